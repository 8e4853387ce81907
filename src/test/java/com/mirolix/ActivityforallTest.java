/*
 * Drives Activityforall from HomeActivity's buttons against the stub web API. It checks the
 * category rows, the title, the drill-down into subcategories, the extras that ListingDetail and
 * MapActivity are started with, and the behaviour without a connection. The helpers read and tap
 * rows through the adapter's own views, since LazyImageLoadAdapter puts the tap listener on each
 * row view.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ActivityforallTest extends AppTest {
	/** Opens Listing, Events or News from HomeActivity and waits for the categories. */
	static Activityforall open(int control) throws InterruptedException {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(control).performClick();
		// next builds the screen from the intent the home button produced, so the Listing extra
		// arrives as it does in the app. waitFor then runs the main looper until the background
		// fetch has installed an adapter.
		Activityforall screen = next(home, Activityforall.class);
		waitFor(() -> screen.getListAdapter() != null);
		return screen;
	}

	static List<String> rows(Activityforall screen) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			// Each call binds a fresh view with no convertView, so the names reflect the adapter's
			// current data.
			names.add(((TextView) screen.getListAdapter().getView(i, null, screen.getListView())
					.findViewById(R.id.textView1)).getText().toString());
		}
		return names;
	}

	static void tap(Activityforall screen, int row) {
		screen.getListAdapter().getView(row, null, screen.getListView()).performClick();
	}

	@Test
	public void listingDrillsIntoSubcategoriesAndOpensListingsAndMap() throws Exception {
		Activityforall screen = open(R.id.button1);
		assertEquals("Listing-Everywhere", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals(Arrays.asList("Food", "Parks"), rows(screen));
		ImageView icon = (ImageView) screen.getListAdapter().getView(0, null, null).findViewById(R.id.imageView1);
		// The icon download runs on ImageLoader's own pool, outside AppTest's counted executor, so
		// waitFor keeps idling the looper until the posted bitmap lands.
		waitFor(() -> icon.getDrawable() != null);
		tap(screen, 0);
		// Tapping a top-level category with children swaps the rows in place: an (All) row first,
		// then its children.
		assertEquals(Arrays.asList("Food (All)", "Cafes", "Restaurants"), rows(screen));
		tap(screen, 1);
		Intent leaf = shadowOf(screen).getNextStartedActivity();
		assertEquals(ListingDetail.class.getName(), leaf.getComponent().getClassName());
		assertEquals("11", leaf.getStringExtra("Termid"));
		// No city has been chosen in this test, so the city id is 0, matching the Everywhere
		// title.
		assertEquals("0", leaf.getStringExtra("Cityid"));
		assertEquals("Listing", leaf.getStringExtra("CheckPage"));
		assertEquals("Cafes", leaf.getStringExtra("itemname"));
		// The (All) row opens the listings under the parent's id, 10 for Food, whereas Cafes gave
		// its own id, 11.
		tap(screen, 0);
		assertEquals("10", shadowOf(screen).getNextStartedActivity().getStringExtra("Termid"));
		screen.findViewById(R.id.imageButton1).performClick();
		Intent map = shadowOf(screen).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("place", map.getStringExtra("checktype"));
		// containsAll lets the map's id list hold further ids, in any order, beyond 10 to 13.
		assertTrue(map.getStringArrayListExtra("Termidarrlist").containsAll(Arrays.asList("10", "11", "12", "13")));
	}

	@Test
	public void eventsBackReturnsToTopLevelWhereTapsOpenTheTappedCategory() throws Exception {
		chooseCity("Riverton");
		Activityforall screen = open(R.id.button2);
		assertEquals("Events - Riverton", ((TextView) screen.findViewById(R.id.textView1)).getText().toString());
		assertEquals(Arrays.asList("Music", "Sports"), rows(screen));
		tap(screen, 0);
		assertEquals(Arrays.asList("Music (All)", "Concerts", "Festivals"), rows(screen));
		// The back key returns to the top level, whose rows may arrive through the looper, hence
		// waitFor.
		screen.onBackPressed();
		waitFor(() -> rows(screen).equals(Arrays.asList("Music", "Sports")));
		tap(screen, 1);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals("23", opened.getStringExtra("Termid"));
		assertEquals("1", opened.getStringExtra("Cityid"));
		tap(screen, 0);
		screen.findViewById(R.id.imageView1).performClick();
		waitFor(() -> rows(screen).equals(Arrays.asList("Music", "Sports")));
		tap(screen, 1);
		assertEquals("23", shadowOf(screen).getNextStartedActivity().getStringExtra("Termid"));
	}

	@Test
	public void withoutAConnectionOnlyTheAlertShows() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// The original network info is kept and restored at the end of the test; with none active,
		// ConnectionDetector reports false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		ActivityController<Activityforall> controller = Robolectric.buildActivity(Activityforall.class,
				new Intent().putExtra("Listing", "News")).setup();
		Activityforall screen = controller.get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Internet Connection", shadowOf(alert).getTitle().toString());
		assertNull(screen.getListAdapter());
		// With no adapter loaded, the map button starts nothing.
		screen.findViewById(R.id.imageButton1).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		shadowOf(connectivity).setActiveNetworkInfo(online);
		controller.destroy();
	}
}
