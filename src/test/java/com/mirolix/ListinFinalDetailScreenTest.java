/*
 * Drives ListinFinalDetailScreen under Robolectric against the local API data. The open helper
 * builds the intent a listing list would send and waits for the title. Each test then checks one
 * behaviour: the filled fields, comment rows and contact links; the "Not Available" placeholders
 * and where Back leads; a failed load; the News layout; favourites and reports reaching the
 * server; and sharing. Tests that need a signed-in user call signUp first, because the favourite
 * and report requests carry that user's name and password.
 */
package com.mirolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubapi.ApiServer;

public class ListinFinalDetailScreenTest extends AppTest {
	/**
	 * The six contact fields in display order: timing, website, email, Facebook, Twitter and
	 * phone, as the first test's expected values show.
	 */
	static final int[] CONTACTS = { R.id.textView10, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8,
			R.id.textView9 };

	/** Opens a listing with the extras that ListingDetail (or, with "Favtscreen", FavouriteScreen) passes. */
	static ListinFinalDetailScreen open(String id, String page, String comentCount, String from)
			throws InterruptedException {
		// The page argument goes in as cityname, the section the listing came from. Passing "News"
		// changes the layout, and the favourites case passes null. Termidarrlist holds a single
		// category id.
		Intent intent = new Intent().putExtra("id", id).putExtra("cityname", page).putExtra("itemname", "Food")
				.putExtra("Checkscreen", from).putExtra("ComentCount", comentCount)
				.putStringArrayListExtra("Termidarrlist", new ArrayList<String>(Arrays.asList("10")));
		ListinFinalDetailScreen screen = Robolectric.buildActivity(ListinFinalDetailScreen.class, intent).setup().get();
		// A non-empty title in textView2 is the sign used here that the listing has loaded.
		waitFor(() -> text(screen, R.id.textView2).length() > 0);
		return screen;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the window's decor view, so screens use the same lookup as the row views passed to
	 * the other overload.
	 */
	static String text(ListinFinalDetailScreen screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void showsTheListingItsCommentsAndOpensContacts() throws Exception {
		// ComentCount "2" matches the two comments listing 101 has. The empty-fields test passes
		// "0" and gets no comment adapter at all.
		ListinFinalDetailScreen screen = open("101", "Listing", "2", "Listing");
		assertEquals("Food", text(screen, R.id.textView1));
		assertEquals("Bean Corner", text(screen, R.id.textView2));
		assertEquals("1 Mill Street", text(screen, R.id.textView3));
		assertEquals("Coffee and cake by the river.", text(screen, R.id.textView4));
		// The header reuses ListingDetailTest.STARS, and a star_rating of 4 must light four of the
		// five.
		assertEquals(4, ListingDetailTest.stars(screen.getWindow().getDecorView(), ListingDetailTest.STARS));
		String[] contacts = { "7am - 6pm", "http://beancorner.example", "hello@beancorner.example",
				"http://facebook.example/beancorner", "http://twitter.example/beancorner", "555-0101" };
		for (int i = 0; i < contacts.length; i++) {
			assertEquals(contacts[i], text(screen, CONTACTS[i]));
		}
		// Listing 101 has a video, so its web view is visible; the empty-fields test expects GONE
		// for listing 102.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.myVideoWeb).getVisibility());
		// The picture is waited for on its own, because the title wait inside open does not cover
		// it.
		waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView9)).getDrawable() != null);
		// The comments become the activity's list adapter, so the wait is for that adapter to hold
		// both rows.
		waitFor(() -> screen.getListAdapter() != null && screen.getListAdapter().getCount() == 2);
		ListView comments = screen.getListView();
		View ann = ListingDetailTest.row(comments, 0);
		assertEquals("Ann", text(ann, R.id.textView1));
		assertEquals("Great cake.", text(ann, R.id.textView2));
		// Comment rows use a different set of star ids from the header, so Ann's five stars and
		// the second row's two are counted with this array.
		int[] commentStars = { R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6 };
		assertEquals(5, ListingDetailTest.stars(ann, commentStars));
		assertEquals(2, ListingDetailTest.stars(ListingDetailTest.row(comments, 1), commentStars));

		// Website, email and phone each hand off to another app. The website opens as ACTION_VIEW
		// on its URL, the email goes through a chooser whose EXTRA_INTENT holds a mailto intent,
		// and the phone starts an intent with a tel: URI.
		screen.findViewById(R.id.textView5).performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://beancorner.example", browser.getDataString());
		screen.findViewById(R.id.textView6).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto", mail.getScheme());
		assertEquals("hello@beancorner.example", mail.getData().getSchemeSpecificPart());
		screen.findViewById(R.id.textView9).performClick();
		assertEquals(Uri.parse("tel:555-0101"), shadowOf(screen).getNextStartedActivity().getData());
		// imageView1 is the Back control. From a Listing entry it finishes the screen, whereas the
		// Favtscreen case below also starts FavouriteScreen.
		screen.findViewById(R.id.imageView1).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyFieldsReadNotAvailableAndBackReturnsToFavourites() throws Exception {
		// Listing 102's contact fields are expected to be empty. A null page with Checkscreen
		// "Favtscreen" mimics an entry from FavouriteScreen.
		ListinFinalDetailScreen screen = open("102", null, "0", "Favtscreen");
		for (int id : CONTACTS) {
			assertEquals("Not Available", text(screen, id));
			// A field that reads "Not Available" gets no click listener, so tapping it cannot
			// start a browser, mail or dial intent.
			assertFalse(screen.findViewById(id).hasOnClickListeners());
		}
		assertEquals(View.GONE, screen.findViewById(R.id.myVideoWeb).getVisibility());
		// With ComentCount "0", no comment adapter is set at all, not even an empty one.
		assertNull(screen.getListAdapter());
		screen.findViewById(R.id.imageView1).performClick();
		// Coming from Favtscreen, Back starts FavouriteScreen as well as finishing.
		next(screen, FavouriteScreen.class);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedLoadLeavesTheFieldsNotAvailable() throws Exception {
		// No listing has id 999, so the single-listing request gets a 404. The intent also lacks
		// cityname and itemname, which open would set.
		ListinFinalDetailScreen screen = Robolectric.buildActivity(ListinFinalDetailScreen.class,
				new Intent().putExtra("id", "999").putExtra("Checkscreen", "Listing").putExtra("ComentCount", "0")).setup().get();
		// The title wait in open cannot serve here, so this test waits on the phone field showing
		// its placeholder instead.
		waitFor(() -> text(screen, R.id.textView9).equals("Not Available"));
		// The favourite button keeps its add label when the load fails.
		assertEquals("Add To Favorite", text(screen, R.id.button3));
	}

	@Test
	public void newsHidesContactsFavouriteAndIcons() throws Exception {
		// Listing 301 is opened as a News item. The six contact fields, the favourite button and
		// the six icon views must all be GONE.
		ListinFinalDetailScreen screen = open("301", "News", "0", "Listing");
		assertEquals("New Mayor Elected", text(screen, R.id.textView2));
		int[] hidden = { R.id.textView10, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9,
				R.id.button3, R.id.imageView10, R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14,
				R.id.imageView15 };
		for (int id : hidden) {
			assertEquals(View.GONE, screen.findViewById(id).getVisibility());
		}
	}

	/**
	 * Reads the user's favourites through api=home with city 0, which the API treats as any city.
	 * The raw JSON text comes back, "[]" when the user has none.
	 */
	static String favourites(String user) {
		return fetch("http://www.matlocator.example/?api=home&city_id=0&user_name=" + user);
	}

	@Test
	public void favouriteButtonAddsAndRemovesOnTheServer() throws Exception {
		// The server refuses an add or remove whose name and password do not match a stored user,
		// so a real sign-up comes first.
		signUp("favourer", "secret1");
		ListinFinalDetailScreen screen = open("104", "Listing", "1", "Listing");
		assertEquals("Add To Favorite", text(screen, R.id.button3));
		// The label is checked straight after the click, before any wait on the server, so it must
		// change without waiting for the request.
		screen.findViewById(R.id.button3).performClick();
		assertEquals("Remove from Favorite", text(screen, R.id.button3));
		waitFor(() -> favourites("favourer").contains("Noodle Bar"));
		screen.findViewById(R.id.button3).performClick();
		assertEquals("Add To Favorite", text(screen, R.id.button3));
		// After the removal the user has no favourites left, so api=home answers an empty array.
		waitFor(() -> favourites("favourer").equals("[]"));
		assertNoPasswordInUrls();
	}

	@Test
	public void reportSendsTheChosenReasonAndTellsTheOutcome() throws Exception {
		signUp("reporter", "secret2");
		ListinFinalDetailScreen screen = open("103", "Listing", "3", "Listing");
		// button2 opens the reason dialog. Its button4 picks reason "1" and starts Reportlisting
		// with the listing id, the reason and the signed-up name and password as extras.
		screen.findViewById(R.id.button2).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		reasons.findViewById(R.id.button4).performClick();
		Intent report = shadowOf(screen).getNextStartedActivity();
		assertEquals("103", report.getStringExtra("id"));
		assertEquals("1", report.getStringExtra("reason"));
		assertEquals("reporter", report.getStringExtra("username"));
		assertEquals("secret2", report.getStringExtra("Password"));
		// Robolectric records started intents without launching them, so Reportlisting is built by
		// hand from the captured intent.
		Reportlisting sending = Robolectric.buildActivity(Reportlisting.class, report).setup().get();
		waitForToast("Thank you, the listing is reported");
		assertTrue(sending.isFinishing());
		assertNoPasswordInUrls();
		// ApiServer.reports records each accepted report, and the last one must carry this
		// listing, reason and user.
		JSONObject recorded = ApiServer.reports.get(ApiServer.reports.size() - 1);
		assertEquals("103|1|reporter", recorded.getString("post_id") + "|" + recorded.getString("reason") + "|"
				+ recorded.getString("user_name"));
		// The same intent with a wrong password makes the server answer "0", which Reportlisting
		// must report as a failure.
		Robolectric.buildActivity(Reportlisting.class, report.putExtra("Password", "wrong")).setup();
		waitForToast("Report failed");
		// button6 is the dialog's cancel choice and must dismiss it.
		reasons.findViewById(R.id.button6).performClick();
		assertFalse(reasons.isShowing());
	}

	@Test
	public void shareSavesThePictureAndOffersTheChooser() throws Exception {
		ListinFinalDetailScreen screen = open("101", "Listing", "0", "Listing");
		// Sharing twice checks that the second share still works once the picture file from the
		// first exists.
		for (int share = 0; share < 2; share++) {
			screen.findViewById(R.id.btnShare).performClick();
			// The chooser is not started by the click itself, so the test waits until one appears
			// before taking it.
			waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			// The picture is saved as <listing id>.png in a "City Guide" folder under external
			// storage, here 101.png.
			File picture = new File(new File(Environment.getExternalStorageDirectory(), "City Guide"), "101.png");
			assertTrue(picture.isFile());
			assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
			assertEquals("Bean Corner", send.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("City Guide", send.getStringExtra(Intent.EXTRA_SUBJECT));
		}
	}
}
