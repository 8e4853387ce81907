/*
 * Tests ListingDetail, the paged list of a category's listings, against the API data. open reaches
 * the Food (All) page 0 through Activityforall, and the helpers read row titles and count lit
 * stars. The tests cover loading more by tapping the last row, opening a listing and the map, the
 * three sort controls and searching. Sorting and searching must both restart at page zero, and
 * load-more must keep the current search.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListingDetailTest extends AppTest {
	/** Opens Food (All) from Listing, as a user does, and waits for page 0. */
	static ListingDetail open() throws InterruptedException {
		Activityforall categories = ActivityforallTest.open(R.id.button1);
		// The two taps on row 0 lead to the Food (All) page, whose title the first test checks.
		ActivityforallTest.tap(categories, 0);
		ActivityforallTest.tap(categories, 0);
		ListingDetail screen = next(categories, ListingDetail.class);
		// An adapter with rows marks page 0 as loaded.
		waitFor(() -> screen.getListAdapter() != null && !screen.getListAdapter().isEmpty());
		return screen;
	}

	static View row(ListView list, int position) {
		// Builds the row straight from the adapter with no convert view, so any position can be
		// read or clicked, not only the laid-out ones.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Star ids in order, shared by a list row and the detail screen's header;
	 * ListinFinalDetailScreenTest reuses them.
	 */
	static final int[] STARS = { R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7 };

	/** How many of the star views are lit. */
	static int stars(View view, int... ids) {
		int lit = 0;
		for (int id : ids) {
			// A star counts as lit when its background was inflated from R.drawable.staractive,
			// and any other drawable counts as unlit. A rating of 4 therefore gives 4 matches out
			// of the five ids.
			lit += shadowOf(view.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.staractive ? 1 : 0;
		}
		return lit;
	}

	static List<String> titles(ListingDetail screen) {
		List<String> titles = new ArrayList<String>();
		// Walks every adapter position rather than the visible children, so the whole loaded list
		// is compared.
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			titles.add(text(row(screen.getListView(), i), R.id.textView1));
		}
		return titles;
	}

	@Test
	public void showsPageZeroLoadsMoreAndOpensDetailAndMap() throws Exception {
		ListingDetail screen = open();
		assertEquals("Food (All)", text(screen.getWindow().getDecorView(), R.id.textView1));
		// Page 0 holds five rows, the API's page size.
		assertEquals(Arrays.asList("Bean Corner", "Morning Cup", "The Old Mill", "Noodle Bar", "Green Fork"), titles(screen));
		View first = row(screen.getListView(), 0);
		assertEquals("1 Mill Street", text(first, R.id.textView2));
		// textView4 shows the comment count, 2 for Bean Corner.
		assertEquals("2", text(first, R.id.textView4));
		int[] ratings = { 4, 2, 5, 3, 1 };
		for (int i = 0; i < ratings.length; i++) {
			assertEquals(ratings[i], stars(row(screen.getListView(), i), STARS));
		}
		ListView list = screen.getListView();
		// Clicking the last row appends the next page: 5 rows become 8, so page 1 of Food holds
		// three.
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> screen.getListAdapter().getCount() == 8);
		assertEquals("Lake Cafe", titles(screen).get(7));
		row(list, 2).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ListinFinalDetailScreen.class.getName(), detail.getComponent().getClassName());
		// Row 2 is The Old Mill, listing 103 with three comments. Its intent carries the id, the
		// comment count and the section name.
		assertEquals("103", detail.getStringExtra("id"));
		assertEquals("3", detail.getStringExtra("ComentCount"));
		assertEquals("Listing", detail.getStringExtra("cityname"));
		screen.findViewById(R.id.imageView2).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// With no checktype, MapActivity treats Termidarrlist as listing ids, and here it carries
		// all 8 loaded ones.
		assertNull(map.getStringExtra("checktype"));
		assertEquals(8, map.getStringArrayListExtra("Termidarrlist").size());
	}

	@Test
	public void eachSortRestartsAtPageZero() throws Exception {
		// A device position is placed because the imageView5 sort needs one. The search test shows
		// that without a position it raises the location settings alert instead.
		placeDevice(40.4, -75.4);
		ListingDetail screen = open();
		ListView list = screen.getListView();
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> screen.getListAdapter().getCount() == 8);
		// The latch is still held when the sort is clicked, and the old 8 rows must still be
		// there. The list is therefore not emptied before the new page arrives.
		CountDownLatch hold = holdBackground();
		screen.findViewById(R.id.imageView3).performClick();
		assertEquals(8, screen.getListAdapter().getCount());
		hold.countDown();
		// Each sort answers with five rows, page 0 only, even though 8 were loaded before.
		waitFor(() -> titles(screen).equals(
				Arrays.asList("The Old Mill", "Bean Corner", "Lake Cafe", "Noodle Bar", "Riverside Grill")));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.Rlv).getVisibility());
		screen.findViewById(R.id.imageView4).performClick();
		waitFor(() -> titles(screen).equals(
				Arrays.asList("The Old Mill", "Bean Corner", "Noodle Bar", "Morning Cup", "Green Fork")));
		screen.findViewById(R.id.imageView5).performClick();
		waitFor(() -> titles(screen).equals(
				Arrays.asList("Noodle Bar", "Pizza Place", "Morning Cup", "Riverside Grill", "The Old Mill")));
	}

	@Test
	public void searchesAndAsksForLocationSettingsWithoutAPosition() throws Exception {
		ListingDetail screen = open();
		// No position was placed, so this sort click raises the Location settings alert instead of
		// loading.
		screen.findViewById(R.id.imageView5).performClick();
		assertEquals("Location settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// A search with the field empty leaves the five rows of page 0.
		screen.findViewById(R.id.button2).performClick();
		assertEquals(5, screen.getListAdapter().getCount());
		// Matching ignores case and includes addresses: "MILL" finds The Old Mill by title and
		// Bean Corner by its 1 Mill Street address.
		type(screen, R.id.editText1, "MILL");
		screen.findViewById(R.id.button2).performClick();
		waitFor(() -> titles(screen).equals(Arrays.asList("Bean Corner", "The Old Mill")));
	}

	@Test
	public void searchStartsAtPageZeroAndLoadMoreKeepsTheSearch() throws Exception {
		ListingDetail screen = open();
		ListView list = screen.getListView();
		row(list, list.getAdapter().getCount() - 1).performClick();
		waitFor(() -> screen.getListAdapter().getCount() == 8);
		// The search is typed after a load-more, so its results must start again at page 0 rather
		// than continue from page 1.
		type(screen, R.id.editText1, "a");
		screen.findViewById(R.id.button2).performClick();
		List<String> page0 = Arrays.asList("Bean Corner", "Morning Cup", "Noodle Bar", "Green Fork", "Pizza Place");
		waitFor(() -> titles(screen).equals(page0));
		row(list, list.getAdapter().getCount() - 1).performClick();
		// Loading more after the search must append page 1 of the same search: two more matches,
		// making seven rows.
		waitFor(() -> screen.getListAdapter().getCount() != 5);
		List<String> both = new ArrayList<String>(page0);
		both.addAll(Arrays.asList("Riverside Grill", "Lake Cafe"));
		assertEquals(both, titles(screen));
	}
}
