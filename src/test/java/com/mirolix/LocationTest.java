/*
 * Tests the Location city picker. It lists the API's cities, narrows them as text is typed, and
 * stores the tapped city in the Location table before finishing. The near-me control reorders the
 * cities by distance from the device and keeps the old rows until the new ones come.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTest {
	private static String city(ListAdapter adapter, int position) {
		// Each list item is a HashMap whose cityname key holds the shown name.
		return (String) ((HashMap<?, ?>) adapter.getItem(position)).get("cityname");
	}

	@Test
	public void listsFiltersAndStoresTheTappedCity() throws Exception {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.button4).performClick();
		CountDownLatch hold = holdBackground();
		Location location = next(home, Location.class);
		// The filter text is typed while the latch is held and released only afterwards, so the
		// first list shown must already respect it.
		type(location, R.id.editText1, "Riv");
		hold.countDown();
		waitFor(() -> location.getListAdapter() != null && location.getListAdapter().getCount() == 3);
		assertEquals("Riverton", city(location.getListAdapter(), 0));
		type(location, R.id.editText1, "Lak");
		waitFor(() -> location.getListAdapter().getCount() == 1);
		// With only Lakeside left, position 0 is Lakeside, which the toast confirms.
		shadowOf(location.getListView()).performItemClick(0);
		assertEquals("Lakeside", ShadowToast.getTextOfLatestToast());
		assertTrue(location.isFinishing());
		assertEquals(Arrays.asList("2|Lakeside"), table("Location"));
		// The table keeps one id|name row, and choosing again replaces it rather than adding a
		// second.
		chooseCity("Riverton");
		assertEquals(Arrays.asList("1|Riverton"), table("Location"));
	}

	@Test
	public void nearMeListsTheNearestCityFirstAndBackOpensHome() throws Exception {
		// The position lies nearest Hillview, which must head the list once near-me is applied.
		placeDevice(38.6, -77.9);
		Location location = Robolectric.setupActivity(Location.class);
		waitFor(() -> location.getListAdapter() != null && location.getListAdapter().getCount() == 3);
		CountDownLatch hold = holdBackground();
		location.findViewById(R.id.imageView2).performClick();
		// The list's adapter keeps its rows, unchanged under the list, until the new ones arrive.
		assertEquals(3, location.getListAdapter().getCount());
		hold.countDown();
		waitFor(() -> location.getListAdapter().getCount() == 3 && city(location.getListAdapter(), 0).equals("Hillview"));
		assertEquals("Riverton", city(location.getListAdapter(), 1));
		// imageView1 is Back and starts HomeActivity.
		location.findViewById(R.id.imageView1).performClick();
		next(location, HomeActivity.class);
	}
}
