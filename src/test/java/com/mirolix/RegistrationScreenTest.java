/*
 * Tests RegistrationScreen, the profile page opened from Settings. It loads the signed-up user's
 * profile with name and email locked, refuses a save without a first name, and saves and finishes;
 * the saved names come back on the next open. It also covers the picture flow, a warning alert
 * followed by a gallery-or-camera dialog, and the refusal to update a user signed in through
 * Facebook.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationScreenTest extends AppTest {
	/** Opens the profile from Settings, as a user does. */
	static RegistrationScreen open() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		settings.findViewById(R.id.button1).performClick();
		return next(settings, RegistrationScreen.class);
	}

	static EditText field(Activity screen, int id) {
		return (EditText) screen.findViewById(id);
	}

	@Test
	public void loadsAndSavesTheProfile() throws Exception {
		signUp("profiler", "pw1");
		RegistrationScreen screen = open();
		// The user name field filling in is the sign that the profile has loaded.
		waitFor(() -> field(screen, R.id.EditText01).getText().toString().equals("profiler"));
		assertEquals("profiler@example.com", field(screen, R.id.EditText06).getText().toString());
		assertFalse(field(screen, R.id.EditText01).isEnabled());
		assertFalse(field(screen, R.id.EditText06).isEnabled());
		// A new user has no first or last name on the server, so these fields are checked by their
		// hints.
		assertEquals("FirstName", field(screen, R.id.EditText04).getHint().toString());
		assertEquals("LastName", field(screen, R.id.EditText07).getHint().toString());
		waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable() != null);
		// Only the last name is typed at first, so the save must stop at the missing first name.
		type(screen, R.id.EditText07, "Lee");
		screen.findViewById(R.id.button1).performClick();
		assertEquals("Enter Firstname", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.EditText04, "Pat");
		screen.findViewById(R.id.button1).performClick();
		// The save goes to the server, so its toast is waited for rather than read at once.
		waitForToast("Your profile is updated");
		assertTrue(screen.isFinishing());
		// A fresh open reloads the profile from the server, showing that the names were stored
		// there and not only in the form.
		RegistrationScreen again = open();
		waitFor(() -> field(again, R.id.EditText04).getText().toString().equals("Pat"));
		assertEquals("Lee", field(again, R.id.EditText07).getText().toString());
	}

	@Test
	public void picturePicksFromGalleryOrCameraAfterTheWarning() throws Exception {
		signUp("pictured", "pw1");
		RegistrationScreen screen = open();
		screen.findViewById(R.id.imageView1).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("warning", shadowOf(warning).getTitle().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the chooser dialog that follows the warning appear before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.gallery).performClick();
		// The gallery choice starts ACTION_PICK for a result and closes the chooser.
		assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
		assertFalse(choose.isShowing());
		screen.findViewById(R.id.imageView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.Camera).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// An 8×8 bitmap is fed back as the camera result's data extra, and the same instance must
		// end up in imageView1.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertSame(photo, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
	}

	@Test
	public void refusesToUpdateAFacebookUser() {
		// A current Facebook access token makes the screen treat the user as a Facebook login. It
		// is cleared in finally so later tests do not inherit it.
		AccessToken.setCurrentAccessToken(new AccessToken());
		try {
			RegistrationScreen screen = open();
			type(screen, R.id.EditText04, "Pat");
			type(screen, R.id.EditText07, "Lee");
			screen.findViewById(R.id.button1).performClick();
			assertEquals("Can't Update Facebook User Info", ShadowToast.getTextOfLatestToast());
		} finally {
			AccessToken.setCurrentAccessToken(null);
		}
	}
}
