/*
 * Checks that SettingActivity, opened from Home's button5, starts RegistrationScreen,
 * ChangePasswordActivity and FavouriteScreen from its three buttons in that order. It also checks
 * that its Back control finishes it.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTest {
	@Test
	public void controlsOpenProfilePasswordAndFavouritesAndBackCloses() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.button5).performClick();
		SettingActivity settings = next(home, SettingActivity.class);
		int[] controls = { R.id.button1, R.id.button2, R.id.button3 };
		Class<?>[] screens = { RegistrationScreen.class, ChangePasswordActivity.class, FavouriteScreen.class };
		for (int i = 0; i < controls.length; i++) {
			// Each click's intent is taken before the next click, so the three targets are
			// compared one at a time.
			settings.findViewById(controls[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		settings.findViewById(R.id.imageView1).performClick();
		assertTrue(settings.isFinishing());
	}
}
