package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubapi.ApiServer;

/** Starts the stub web API for each test and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The app's AsyncTasks, one at a time as AsyncTask.execute runs them, and how many are running. */
	static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
	static final AtomicInteger running = new AtomicInteger();

	@Before
	public void startServer() throws Exception {
		ApiServer.start();
		ApiServer.queries.clear();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			BACKGROUND.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
	}

	/**
	 * Runs the main looper until condition holds, as background tasks post their results. The
	 * looper waits while a task runs, so that each task's result arrives whole.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (running.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	/** Keeps the app's background tasks waiting, as a slow server does, until the latch counts down (5 s at most). */
	static CountDownLatch holdBackground() {
		CountDownLatch hold = new CountDownLatch(1);
		BACKGROUND.execute(() -> {
			try {
				hold.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		return hold;
	}

	/** No request of this test carried a password in its URL, which a server's logs keep. */
	static void assertNoPasswordInUrls() {
		assertFalse(ApiServer.queries.toString(), ApiServer.queries.toString().contains("user_pass"));
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity that from started last, built and shown as the app would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Chooses the city through the Location screen, as a user does from HomeActivity. */
	static void chooseCity(String name) throws InterruptedException {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.button4).performClick();
		Location location = next(home, Location.class);
		waitFor(() -> location.getListAdapter() != null && location.getListAdapter().getCount() > 0);
		type(location, R.id.editText1, name);
		waitFor(() -> location.getListAdapter().getCount() == 1);
		shadowOf(location.getListView()).performItemClick(0);
	}

	/** Signs up through Registration2, as a user does from HomeActivity, which it opens again. */
	static void signUp(String name, String password) throws InterruptedException {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.button6).performClick();
		Registration2 form = next(home, Registration2.class);
		type(form, R.id.EditText01, name);
		type(form, R.id.EditText04, name + "@example.com");
		type(form, R.id.EditText07, password);
		type(form, R.id.EditText06, password);
		form.findViewById(R.id.imageView2).performClick();
		waitFor(form::isFinishing);
		next(form, HomeActivity.class);
	}

	/** The stub web API's answer to url, to check what the server holds. */
	static String fetch(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Gives the device a last known position. */
	static void placeDevice(double latitude, double longitude) {
		android.location.Location position = new android.location.Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(latitude);
		position.setLongitude(longitude);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(position);
	}

	/** The rows of a table of the app's database, each as "column|column". */
	static List<String> table(String name) {
		List<String> rows = new ArrayList<String>();
		try (SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("ORCL", Context.MODE_PRIVATE, null);
				Cursor cursor = database.rawQuery("SELECT * FROM " + name, null)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0) + "|" + cursor.getString(1));
			}
		}
		return rows;
	}
}
