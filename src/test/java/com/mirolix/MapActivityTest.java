/*
 * Tests MapActivity's markers. With a checktype, the Termidarrlist ids are category ids whose
 * listings are marked; without one, they are listing ids. The markers helper returns
 * map.map.markers once that list is no longer empty.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapActivityTest extends AppTest {
	static List<MarkerOptions> markers(String type, String... ids) throws InterruptedException {
		Intent intent = new Intent().putExtra("checktype", type)
				.putStringArrayListExtra("Termidarrlist", new ArrayList<String>(Arrays.asList(ids)));
		MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		waitFor(() -> !map.map.markers.isEmpty());
		return map.map.markers;
	}

	@Test
	public void marksTheListingsOfCategoriesWithATypeAndOfIdsWithout() throws Exception {
		// Categories 20 to 23 of type event hold three listings between them, one marker each.
		assertEquals(3, markers("event", "20", "21", "22", "23").size());
		List<MarkerOptions> listings = markers(null, "103", "201");
		assertEquals(2, listings.size());
		assertEquals("The Old Mill", listings.get(0).getTitle());
		// The marker position comes from the listing's lat_pos and long_pos; 1e-9 allows for
		// floating-point parsing.
		assertEquals(40.05, listings.get(0).getPosition().latitude, 1e-9);
		assertEquals(-75.05, listings.get(0).getPosition().longitude, 1e-9);
		assertEquals("Jazz Night", listings.get(1).getTitle());
	}
}
