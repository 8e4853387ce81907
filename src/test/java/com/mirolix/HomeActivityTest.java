/*
 * Checks that HomeActivity's six buttons each start the screen at the same index in screens. The
 * three that lead to Activityforall must carry the matching "Listing" extra, and the other three
 * carry none.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTest {
	@Test
	public void eachControlOpensItsScreen() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		int[] controls = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 };
		Class<?>[] screens = { Activityforall.class, Activityforall.class, Activityforall.class, Location.class,
				SettingActivity.class, Registration2.class };
		// A null entry expects no "Listing" extra at all, because getStringExtra returns null for
		// a missing key.
		String[] listing = { "Listing", "Events", "News", null, null, null };
		for (int i = 0; i < controls.length; i++) {
			home.findViewById(controls[i]).performClick();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(listing[i], started.getStringExtra("Listing"));
		}
	}
}
