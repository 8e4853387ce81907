/*
 * Checks FavouriteScreen as reached from SettingActivity. Favourites are stored for the signed-up
 * user straight through the stub API and filtered by the chosen city, and a row tap opens the
 * listing detail and closes the favourites screen.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouriteScreenTest extends AppTest {
	static List<String> titles(FavouriteScreen screen) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.getListAdapter().getCount(); i++) {
			titles.add(ListingDetailTest.text(ListingDetailTest.row(screen.getListView(), i), R.id.textView1));
		}
		return titles;
	}

	@Test
	public void listsFavouritesOfTheChosenCitySortsItsListingsAndOpensDetail() throws Exception {
		signUp("collector", "pw1");
		for (String id : new String[] { "103", "109" }) {
			fetch("http://www.gymdirectory.example/?api_submit=add_fav&post_id=" + id + "&user_name=collector&user_pass=pw1");
		}
		chooseCity("Riverton");
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.button3).performClick();
		FavouriteScreen screen = next(settings, FavouriteScreen.class);
		waitFor(() -> screen.getListAdapter() != null);
		// Of the two stored favourites, only The Old Mill shows once Riverton is chosen.
		assertEquals(Arrays.asList("The Old Mill"), titles(screen));
		// The imageView3 control replaces the favourites with the city's listings, in the order
		// the assertion lists.
		screen.findViewById(R.id.imageView3).performClick();
		waitFor(() -> titles(screen).equals(
				Arrays.asList("The Old Mill", "Jazz Night", "Bean Corner", "Central Park", "Noodle Bar")));
		ListView list = screen.getListView();
		ListingDetailTest.row(list, 1).performClick();
		// peekNextStartedActivity leaves the intent queued, so next() below can still build the
		// detail screen from it.
		Intent detail = shadowOf(screen).peekNextStartedActivity();
		assertEquals("201", detail.getStringExtra("id"));
		assertEquals("Favtscreen", detail.getStringExtra("Checkscreen"));
		assertTrue(screen.isFinishing());
		ListinFinalDetailScreen opened = next(screen, ListinFinalDetailScreen.class);
		opened.findViewById(R.id.imageView2).performClick();
		// The detail's imageView2 control starts a screen whose Termidarrlist holds only this
		// listing's id.
		assertEquals(Arrays.asList("201"), shadowOf(opened).getNextStartedActivity().getStringArrayListExtra("Termidarrlist"));
		screen.findViewById(R.id.imageView1).performClick();
		next(screen, SettingActivity.class);
	}
}
