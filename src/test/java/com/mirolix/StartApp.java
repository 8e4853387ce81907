/*
 * Loads the launcher class by name from the package manager's launch intent, so the run follows
 * whatever the manifest names. The decor view is drawn into a bitmap of its laid-out size, and the
 * NATIVE graphics mode is what gives that drawing real pixels under Robolectric. The text dump
 * then walks the view tree depth first, printing shown TextViews.
 */
package com.mirolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubapi.ApiServer;

/**
 * Starts the app as its users do: the stub web API, then the manifest's launcher activity under
 * Robolectric. Saves the screen to target/screen.png and prints the texts it shows.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ApiServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// The size comes from the layout done during setup; a zero width or height would make
		// createBitmap throw.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		// The path is relative to the working directory the test runs in.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + "; the screen is in target/screen.png");
		print(root);
	}

	private static void print(View view) {
		// Buttons and EditTexts extend TextView, so their labels print too. A view inside a hidden
		// parent is not shown either, so it is skipped even though the walk still reaches it.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + ((TextView) view).getText());
		}
		// The ViewGroup check sits in the loop condition, so a plain view simply has no children
		// to visit.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
