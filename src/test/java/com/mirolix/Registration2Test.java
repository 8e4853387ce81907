/*
 * Tests the Registration2 sign-up form. form fills the four fields and taps submit. The tests
 * check each validation toast, the no-network alert, a successful sign-up kept both in the Login
 * table and on the server, and the refusal of a taken name.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class Registration2Test extends AppTest {
	static Registration2 form(String name, String email, String password, String confirm) {
		Registration2 form = Robolectric.setupActivity(Registration2.class);
		type(form, R.id.EditText01, name);
		type(form, R.id.EditText04, email);
		type(form, R.id.EditText07, password);
		type(form, R.id.EditText06, confirm);
		form.findViewById(R.id.imageView2).performClick();
		return form;
	}

	@Test
	public void refusesEachMistakeWithItsMessage() {
		// Each row holds name, email, password, confirm and the expected toast, with exactly one
		// mistake per row. The last two rows show that an uppercase letter in the address and a
		// missing @ both count as an invalid email.
		String[][] mistakes = { { "", "a@b.com", "pw", "pw", "Enter UserName" },
				{ "kim", "", "pw", "pw", "Enter Email" }, { "kim", "a@b.com", "", "pw", "Enter Password" },
				{ "kim", "a@b.com", "pw", "", "Enter ConfirmPassword" },
				{ "kim", "a@b.com", "pw", "px", "Password Do Not Match" },
				{ "kim", "kim@Example.com", "pw", "pw", "Invalid email address" },
				{ "kim", "kim.example.com", "pw", "pw", "Invalid email address" } };
		for (String[] mistake : mistakes) {
			form(mistake[0], mistake[1], mistake[2], mistake[3]);
			assertEquals(mistake[4], ShadowToast.getTextOfLatestToast());
		}
		// With no active network, a fully valid form raises the No Internet Connection alert and
		// starts nothing.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		form("kim", "kim@example.com", "pw", "pw");
		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registersStoresTheLoginAndRefusesATakenName() throws Exception {
		signUp("newcomer", "pw1");
		assertNoPasswordInUrls();
		assertEquals(Arrays.asList("newcomer|pw1"), table("Login"));
		// myProfileData is looked up by the user name here, since the API matches either a name or
		// an email.
		assertTrue(fetch("http://www.dojolocator.example/?api=myProfileData&user_email=newcomer").contains("newcomer@example.com"));
		// A second sign-up with the same name is refused by the server, and the Login table keeps
		// the first login unchanged.
		form("newcomer", "other@example.com", "pw2", "pw2");
		waitForToast("registration failed");
		assertEquals(Arrays.asList("newcomer|pw1"), table("Login"));
	}
}
