package com.mirolix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The launcher: opens Listing, Events and News, the city choice, the settings and sign-up.
 */
public class HomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		open(this, R.id.button1, Activityforall.class, "Listing");
		open(this, R.id.button2, Activityforall.class, "Events");
		open(this, R.id.button3, Activityforall.class, "News");
		open(this, R.id.button4, Location.class, null);
		open(this, R.id.button5, SettingActivity.class, null);
		open(this, R.id.button6, Registration2.class, null);
	}

	/**
	 * Makes a tap on the control with this id in from open screen, with listing, when given, as the
	 * extra "Listing".
	 */
	static void open(final Activity from, int id, final Class<?> screen, final String listing) {
		from.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(from, screen);
				if (listing != null) {
					i.putExtra("Listing", listing);
				}
				from.startActivity(i);
			}
		});
	}
}
