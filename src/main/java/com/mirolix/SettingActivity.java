/*
 * Wires three buttons through HomeActivity.open, with no extras, to RegistrationScreen,
 * ChangePasswordActivity and FavouriteScreen, and adds a back image that closes this screen.
 */
package com.mirolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Opens the profile, the password change and the favourites.
 */
public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		HomeActivity.open(this, R.id.button1, RegistrationScreen.class, null);
		HomeActivity.open(this, R.id.button2, ChangePasswordActivity.class, null);
		HomeActivity.open(this, R.id.button3, FavouriteScreen.class, null);
		// Finishing returns to whichever screen started this one instead of starting a new one.
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
