/*
 * Exercises ChangePasswordActivity as opened from SettingActivity. It covers the order of its
 * local refusals, a successful change that reaches both the server and the local Login table, a
 * refusal from the server, and a lost connection. Most tests sign up first, so that a stored login
 * exists to compare against.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubapi.ApiServer;

public class ChangePasswordActivityTest extends AppTest {
	/** Opens the screen from Settings, fills it in and taps Save. */
	static ChangePasswordActivity save(String old, String password, String confirm) {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.button2).performClick();
		ChangePasswordActivity screen = next(settings, ChangePasswordActivity.class);
		type(screen, R.id.editText1, old);
		type(screen, R.id.editText2, password);
		type(screen, R.id.editText3, confirm);
		screen.findViewById(R.id.imageView2).performClick();
		return screen;
	}

	@Test
	public void refusesInTheCodesOrder() throws Exception {
		// Before any sign-up there is no stored login, so even matching new passwords are refused
		// on the old password.
		save("first1", "n1", "n1");
		assertEquals("Your old Password Do Not Match", ShadowToast.getTextOfLatestToast());
		signUp("passorder", "first1");
		// Each row fills in just enough to pass the checks before it, so the expected message
		// shows which check comes next: old empty, new empty, confirm empty, old wrong, then new
		// and confirm differing.
		String[][] refusals = { { "", "", "", "Please Enter your old Password first" },
				{ "wrong", "", "", "Please Enter New Password first" },
				{ "wrong", "n1", "", "Please Enter Password For Confirm" },
				{ "wrong", "n1", "n2", "Your old Password Do Not Match" },
				{ "first1", "n1", "n2", "Your New Password Do Not Match" } };
		for (String[] refusal : refusals) {
			save(refusal[0], refusal[1], refusal[2]);
			assertEquals(refusal[3], ShadowToast.getTextOfLatestToast());
		}
		ChangePasswordActivity screen = save("", "", "");
		screen.findViewById(R.id.imageView1).performClick();
		next(screen, SettingActivity.class);
	}

	@Test
	public void changesThePasswordOnTheServerAndInLogin() throws Exception {
		signUp("passchange", "first1");
		ChangePasswordActivity screen = save("first1", "second2", "second2");
		waitForToast("Password updated");
		next(screen, HomeActivity.class);
		// The stored login now holds the new password, and no request carried user_pass in its
		// URL.
		assertEquals(Arrays.asList("passchange|second2"), table("Login"));
		assertNoPasswordInUrls();
		// The server checks the password itself: add_fav answers 0 for the old one and 1 for the
		// new one.
		String favourite = "http://www.gymdirectory.example/?api_submit=add_fav&post_id=101&user_name=passchange&user_pass=";
		assertEquals("0", fetch(favourite + "first1"));
		assertEquals("1", fetch(favourite + "second2"));
	}

	@Test
	public void showsTheServersRefusal() throws Exception {
		signUp("passgone", "first1");
		// A login that the server does not know.
		try (SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("ORCL", Context.MODE_PRIVATE, null)) {
			database.execSQL("UPDATE Login SET Username = 'nobody'");
		}
		// With the stored name unknown to the server, the server's own refusal text reaches the
		// toast and no screen opens.
		ChangePasswordActivity screen = save("first1", "second2", "second2");
		waitForToast("No such user, or no new password");
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void aLostConnectionChangesNothing() throws Exception {
		signUp("passlost", "first1");
		ApiServer.stop();
		try {
			ChangePasswordActivity screen = save("first1", "second2", "second2");
			waitForToast("Password not updated");
			assertNull(shadowOf(screen).getNextStartedActivity());
			assertEquals(Arrays.asList("passlost|first1"), table("Login"));
		} finally {
			// Restarted in finally, so the server is up again even when an assertion fails.
			ApiServer.start();
		}
	}
}
