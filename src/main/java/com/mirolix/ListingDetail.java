/*
 * Shows a paged list of places, events or blog posts for one city and category, fetched as JSON
 * from a remote list API. onCreate builds a page-0 URL from the extras it receives, wires the
 * header icons, the search button and a Load More footer, and each of them rewrites the shared url
 * field before starting a ProgressTask. The task reads url on a background thread and appends one
 * entry per JSON item to seven parallel lists, then replaces the list adapter on the UI thread.
 * The sort icons and search clear those lists and restart at page 0, while Load More keeps them
 * and asks for the next page, so items accumulate.
 */
package com.mirolix;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingDetail extends ListActivity {
	/**
	 * Rebuilt from the seven parallel lists after every fetch, so each page of results appears in
	 * a new adapter over the same list objects.
	 */
	LazyImageLoadAdapter2 adapter;
	/**
	 * These lists are parallel: index i in arl (thumb), arl2 (title), Arlstid (ID), arladress,
	 * arlcomentcount, arlstarRating and ArlFeaturd all describe the same item. Sort and search
	 * handlers clear all seven together before loading fresh results.
	 */
	ArrayList<String> arl = new ArrayList<String>();
	ArrayList<String> arladress = new ArrayList<String>();
	ArrayList<String> arlcomentcount = new ArrayList<String>();
	ArrayList<String> arlstarRating = new ArrayList<String>();
	ArrayList<String> arl2 = new ArrayList<String>();
	ArrayList<String> Arlstid = new ArrayList<String>();
	ArrayList<String> ArlFeaturd = new ArrayList<String>();
	/**
	 * Received from the starting intent and passed on unchanged to the detail screen opened by
	 * onItemClick.
	 */
	ArrayList<String> Termid4intent = new ArrayList<String>();
	/**
	 * Gets one map per parsed item, holding only its post_title, and is never cleared when the
	 * other lists are.
	 */
	ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
	ListView lv;
	EditText EdtTxtSearch;
	ImageView BtnBack, ImgRatng, ImgComent, ImgLoction, imgMap;
	SQLiteDatabase database;
	// StrCheckStatus holds the sort mode picked from the header icons
	String url, StrngAutoincrement, CheckType, StrName, StrCheckStatus = "Noclick",
			stringLatitude, stringLongitude, Termid, Cityid, StrCheckPage;
	/**
	 * Zero-based page number of the last page requested; StrngAutoincrement holds it as text for
	 * the URL. Any sort icon or a search resets both to 0, and Load More increments them, so two
	 * Load More clicks after a reset request page=2.
	 */
	int intAutoincriment = 0;
	TextView TxtvwHeadr;

	RelativeLayout Rlv;
	Button BtnLoadmr, Btnheadr, Btnsearch;

	private Context context;

	/**
	 * Keys of each JSON object returned by the list API. doInBackground reads post_title, thumb,
	 * star_rating, comment_count, address, ID and featured.
	 */
	private static final String post_title = "post_title";
	private static final String icon = "icon";
	private static final String post_author = "post_author";
	private static final String post_date = "post_date";
	private static final String post_modified = "post_modified";
	private static final String post_type = "post_type";
	private static final String ID = "ID";
	private static final String address = "address";
	private static final String thumb = "thumb";
	private static final String timing = "timing";
	private static final String star_rating = "star_rating";
	private static final String featured = "featured";
	private static final String lat_pos = "lat_pos";
	private static final String long_pos = "long_pos";
	private static final String category_parent = "category_parent";
	private static final String comment_count = "comment_count";
	private static final String comment_status = "comment_status";
	/**
	 * Search text sent with every request. The sort icons reset it to "", and Load More always
	 * appends it as the search parameter, so a search stays in force across later pages.
	 */
	String StrEdtTxtSrch = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listingdetail);
		// Opens or creates the app's private ORCL database and makes sure the Location and
		// FullData tables exist before the Location query below runs.
		database = openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
		database.execSQL("CREATE TABLE IF NOT EXISTS FullData (id Var,Posttitle Var,icon Var,StarRatng Var,Adress Var,Comentcount Var);");
		Btnheadr = (Button) findViewById(R.id.button1);
		ImgRatng = (ImageView) findViewById(R.id.imageView3);
		ImgComent = (ImageView) findViewById(R.id.imageView4);
		ImgLoction = (ImageView) findViewById(R.id.imageView5);
		EdtTxtSearch = (EditText) findViewById(R.id.editText1);
		TxtvwHeadr = (TextView) findViewById(R.id.textView1);
		BtnBack = (ImageView) findViewById(R.id.imageView1);
		Btnsearch = (Button) findViewById(R.id.button2);

		Rlv = (RelativeLayout) findViewById(R.id.Rlv);
		imgMap = (ImageView) findViewById(R.id.imageView2);

		// Declared final because the location icon's listener reads it when clicked.
		final GPSTracker gpsTracker = new GPSTracker(this);
		// Without extras, Termid, Cityid, StrCheckPage, StrName and Termid4intent keep their
		// previous values, which are null on first creation.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Termid = extras.getString("Termid");
			Cityid = extras.getString("Cityid");
			StrCheckPage = extras.getString("CheckPage");
			StrName = extras.getString("itemname");
			Termid4intent = extras.getStringArrayList("Termidarrlist");

		}
		// Both branches set the header to the item name from the extras, so the rows in Location
		// do not change the text shown.
		Cursor cursorQuoteFling = database.rawQuery("SELECT * FROM  Location",
				null);
		if (cursorQuoteFling.moveToFirst()) {
			do {
				TxtvwHeadr.setText(StrName);

			} while (cursorQuoteFling.moveToNext());
		} else {
			TxtvwHeadr.setText(StrName);
		}
		cursorQuoteFling.close();
		// Created in code and added as a list footer, so the button appears after the last row and
		// scrolls with the list.
		Button BtnLoadmr = new Button(this);
		BtnLoadmr.setText("Load More");
		BtnLoadmr.setBackgroundResource(R.drawable.cell);
		getListView().addFooterView(BtnLoadmr);

		// StrCheckPage picks the API type: Listing gives type=place, Events gives type=event and
		// News gives type=blog. Any other value leaves url unset. The first request has no sort
		// and no search, starting at page=0.
		if (StrCheckPage.contentEquals("Listing")) {

			url = "http://www.listings-site.example/?api=list&city_id="
					+ JSONParser.encodeURL(Cityid)
					+ "&type=place&cat_id="
					+ JSONParser.encodeURL(Termid)
					+ "&page=0";
		} else if (StrCheckPage.contentEquals("Events")) {
			url = "http://www.listings-site.example/?api=list&city_id="
					+ JSONParser.encodeURL(Cityid)
					+ "&type=event&cat_id="
					+ JSONParser.encodeURL(Termid)
					+ "&page=0";
		} else if (StrCheckPage.contentEquals("News")) {
			url = "http://www.listings-site.example/?api=list&city_id="
					+ JSONParser.encodeURL(Cityid)
					+ "&type=blog&cat_id="
					+ JSONParser.encodeURL(Termid)
					+ "&page=0";
		}

		BtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Passes the IDs of every item loaded so far, in list order, to the map screen.
		imgMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(ListingDetail.this, MapActivity.class);
				i1.putExtra("checktype", CheckType);
				i1.putStringArrayListExtra("Termidarrlist", Arlstid);
				startActivity(i1);

			}
		});

		// Runs a new search with the text box contents. Empty text is ignored and starts no
		// request. The request keeps the current sort mode.
		Btnsearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StrEdtTxtSrch = EdtTxtSearch.getText().toString();
				if (!StrEdtTxtSrch.contentEquals("")) {
					// The search keeps the current sort mode and, like the sort icons, restarts
					// at page 0.
					intAutoincriment = 0;
					StrngAutoincrement = "0";
					// StrCheckStatus selects the sort parameter. ImgLocation gives sort=distance
					// with the lat and lon last taken from the GPS tracker. imgComent gives
					// sort=review, imgRatinh gives sort=rating, and anything else, including the
					// initial "Noclick", sends no sort. For example, imgComent on the Listing page
					// yields type=place, search=<text>, sort=review, cat_id and page=0.
					if (StrCheckStatus.contentEquals("ImgLocation")) {
						if (StrCheckPage.contentEquals("Listing")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=place&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=distance&lat="
									+ JSONParser.encodeURL(stringLatitude)
									+ "&lon="
									+ JSONParser.encodeURL(stringLongitude)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("Events")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=event&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=distance&lat="
									+ JSONParser.encodeURL(stringLatitude)
									+ "&lon="
									+ JSONParser.encodeURL(stringLongitude)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("News")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=blog&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=distance&lat=" + stringLatitude
									+ "&lon="
									+ JSONParser.encodeURL(stringLongitude)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						}

					} else if (StrCheckStatus.contentEquals("imgComent")) {

						if (StrCheckPage.contentEquals("Listing")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=place&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=review" + "&cat_id=" + Termid
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("Events")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=event&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=review" + "&cat_id=" + Termid
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("News")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=blog&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=review&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						}

					} else if (StrCheckStatus.contentEquals("imgRatinh")) {
						if (StrCheckPage.contentEquals("Listing")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=place&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=rating&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("Events")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=event&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=rating&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						} else if (StrCheckPage.contentEquals("News")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=blog&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&sort=rating&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);
						}
					} else {

						if (StrCheckPage.contentEquals("Listing")) {

							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=place&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);

						} else if (StrCheckPage.contentEquals("Events")) {

							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=event&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);

						} else if (StrCheckPage.contentEquals("News")) {
							url = "http://www.listings-site.example/?api=list&city_id="
									+ JSONParser.encodeURL(Cityid)
									+ "&type=blog&search="
									+ JSONParser.encodeURL(StrEdtTxtSrch)
									+ "&cat_id="
									+ JSONParser.encodeURL(Termid)
									+ "&page="
									+ JSONParser
											.encodeURL(StrngAutoincrement);

						}
					}
					// ProgressTask only appends, so all seven lists are cleared together first.
					// Without this the new results would follow the old ones, and the indexes used
					// by onItemClick would stop matching the rows.
					arl.clear();
					arl2.clear();
					Arlstid.clear();
					arladress.clear();
					arlcomentcount.clear();
					arlstarRating.clear();
					ArlFeaturd.clear();
					new ProgressTask(ListingDetail.this).execute();
				}

			}
		});

		// Requests the next page with the same sort mode. The lists are not cleared, so the new
		// items are appended below those already shown.
		BtnLoadmr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The counter goes up before the URL is built, so the first click after a reset
				// asks for page=1.
				intAutoincriment++;
				StrngAutoincrement = Integer.toString(intAutoincriment);

				if (StrCheckStatus.contentEquals("ImgLocation")) {
					if (StrCheckPage.contentEquals("Listing")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=place&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ stringLongitude + "&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("Events")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=event&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ JSONParser.encodeURL(stringLongitude)
								+ "&cat_id=" + JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("News")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=blog&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ JSONParser.encodeURL(stringLongitude)
								+ "&cat_id=" + JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);

					}

				} else if (StrCheckStatus.contentEquals("imgComent")) {

					if (StrCheckPage.contentEquals("Listing")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=place&sort=review&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("Events")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=event&sort=review&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("News")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=blog&sort=review&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					}

				} else if (StrCheckStatus.contentEquals("imgRatinh")) {
					if (StrCheckPage.contentEquals("Listing")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=place&sort=rating&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("Events")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=event&sort=rating&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("News")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=blog&sort=rating&cat_id="
								+ JSONParser.encodeURL(Termid) + "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					}

				} else {
					if (StrCheckPage.contentEquals("Listing")) {

						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=place&cat_id="
								+ JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);

					} else if (StrCheckPage.contentEquals("Events")) {

						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=event&cat_id="
								+ JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);

					} else if (StrCheckPage.contentEquals("News")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=blog&cat_id="
								+ JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);

					}
				}
				// Added after the sort-specific URL in every branch. When no search is active it
				// carries an empty value, and the next page stays within the current search.
				url = url + "&search=" + JSONParser.encodeURL(StrEdtTxtSrch);
				System.out.println("Value is......" + StrngAutoincrement);

				// execute returns at once, so the scroll below happens before the new page
				// arrives. It moves the list down one row from the first visible position, based
				// on the rows already there.
				new ProgressTask(ListingDetail.this).execute();
				int currentPosition = getListView().getFirstVisiblePosition();
				getListView().setSelectionFromTop(currentPosition + 1, 0);

			}
		});

		// Sorts by distance from the device. Only when the tracker reports a location does it
		// reset paging, store the coordinates, clear the search and reload; otherwise it calls
		// showSettingsAlert and leaves the list untouched.
		ImgLoction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (gpsTracker.canGetLocation()) {
					intAutoincriment = 0;
					StrngAutoincrement = "0";

					// The coordinates are stored as strings so that Load More and search can reuse
					// them in later URLs without reading the tracker again.
					stringLatitude = String.valueOf(gpsTracker.latitude);
					stringLongitude = String.valueOf(gpsTracker.longitude);
					StrCheckStatus = "ImgLocation";
					StrEdtTxtSrch = "";
					System.out.println("Value is......" + stringLatitude + "......"
							+ stringLongitude);

					if (StrCheckPage.contentEquals("Listing")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=place&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ JSONParser.encodeURL(stringLongitude)
								+ "&cat_id=" + JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("Events")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=event&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ JSONParser.encodeURL(stringLongitude)
								+ "&cat_id=" + JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);
					} else if (StrCheckPage.contentEquals("News")) {
						url = "http://www.listings-site.example/?api=list&city_id="
								+ JSONParser.encodeURL(Cityid)
								+ "&type=blog&sort=distance&lat="
								+ JSONParser.encodeURL(stringLatitude) + "&lon="
								+ JSONParser.encodeURL(stringLongitude)
								+ "&cat_id=" + JSONParser.encodeURL(Termid)
								+ "&page="
								+ JSONParser.encodeURL(StrngAutoincrement);

					}
					// Hides the Rlv panel and shows Btnheadr once a sort is chosen; clicking
					// Btnheadr reverses this.
					Rlv.setVisibility(View.INVISIBLE);
					Btnheadr.setVisibility(View.VISIBLE);
					arl.clear();
					arl2.clear();
					Arlstid.clear();
					arladress.clear();
					arlcomentcount.clear();
					arlstarRating.clear();
					ArlFeaturd.clear();
					System.out.println("Value is......" + StrngAutoincrement);
					new ProgressTask(ListingDetail.this).execute();
				} else {
					gpsTracker.showSettingsAlert();
				}
			}
		});
		// Switches to review sort. Like the other sort icons it resets paging to 0, drops any
		// search text, rebuilds the URL for the current page type, clears the parallel lists and
		// reloads.
		ImgComent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intAutoincriment = 0;
				StrngAutoincrement = "0";
				StrCheckStatus = "imgComent";
				StrEdtTxtSrch = "";
				if (StrCheckPage.contentEquals("Listing")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=place&sort=review&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				} else if (StrCheckPage.contentEquals("Events")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=event&sort=review&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				} else if (StrCheckPage.contentEquals("News")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=blog&sort=review&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				}

				Rlv.setVisibility(View.INVISIBLE);
				Btnheadr.setVisibility(View.VISIBLE);
				arl.clear();
				arl2.clear();
				Arlstid.clear();
				arladress.clear();
				arlcomentcount.clear();
				arlstarRating.clear();
				ArlFeaturd.clear();
				System.out.println("Value is......" + StrngAutoincrement);
				new ProgressTask(ListingDetail.this).execute();

			}
		});

		// Same flow as the review icon, but it stores imgRatinh so that later Load More and search
		// requests keep sort=rating.
		ImgRatng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intAutoincriment = 0;
				StrngAutoincrement = "0";
				StrCheckStatus = "imgRatinh";
				StrEdtTxtSrch = "";
				if (StrCheckPage.contentEquals("Listing")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=place&sort=rating&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				} else if (StrCheckPage.contentEquals("Events")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=event&sort=rating&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				} else if (StrCheckPage.contentEquals("News")) {
					url = "http://www.listings-site.example/?api=list&city_id="
							+ JSONParser.encodeURL(Cityid)
							+ "&type=blog&sort=rating&cat_id="
							+ JSONParser.encodeURL(Termid) + "&page="
							+ JSONParser.encodeURL(StrngAutoincrement);
				}

				Rlv.setVisibility(View.INVISIBLE);
				Btnheadr.setVisibility(View.VISIBLE);
				arl.clear();
				arl2.clear();
				Arlstid.clear();

				arladress.clear();
				arlcomentcount.clear();
				arlstarRating.clear();
				ArlFeaturd.clear();
				System.out.println("Value is......" + StrngAutoincrement);
				new ProgressTask(ListingDetail.this).execute();

			}
		});

		// Brings the Rlv panel back and hides this button; the sort icons hide the panel again
		// after they start a load.
		Btnheadr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Rlv.setVisibility(View.VISIBLE);
				Btnheadr.setVisibility(View.INVISIBLE);

			}
		});

		// Loads page 0 using the URL built above, once all listeners are attached.
		new ProgressTask(this).execute();

	}

	/**
	 * Opens the detail screen for the row at mPosition. It looks up the ID and comment count at
	 * the same index in the parallel lists, so the position must refer to a row that is already
	 * loaded. The page type goes out under the cityname key, and Checkscreen is fixed to Listing.
	 */
	public void onItemClick(int mPosition) {
		String id = Arlstid.get(mPosition);
		Intent i = new Intent(ListingDetail.this, ListinFinalDetailScreen.class);
		i.putExtra("id", id);
		i.putExtra("cityname", StrCheckPage);
		i.putExtra("itemname", StrName);
		i.putExtra("Checkscreen", "Listing");

		i.putExtra("ComentCount", arlcomentcount.get(mPosition));
		i.putStringArrayListExtra("Termidarrlist", Termid4intent);

		startActivity(i);
	}

	/**
	 * Fetches the current url and fills the shared lists. Each execution constructs its own
	 * progress dialog, and a new task is started for every load.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ListActivity activity;

		private Context context;

		private ProgressDialog dialog;

		public ProgressTask(ListActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		/**
		 * Runs on the UI thread before the download starts, showing a "Loading..." dialog.
		 */
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		/**
		 * Runs on the UI thread after the download. It dismisses the dialog if it is still
		 * showing, then installs a new adapter over the lists as they now stand; success is not
		 * read.
		 */
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			adapter = new LazyImageLoadAdapter2(ListingDetail.this, arl, arl2,
					arladress, arlcomentcount, arlstarRating, ArlFeaturd);
			setListAdapter(adapter);
		}

		/**
		 * Runs off the UI thread. It reads the url field at the moment it starts, so a listener
		 * that changes url while this runs affects only later tasks.
		 */
		protected Boolean doInBackground(final String... args) {

			JSONParser jParser = new JSONParser();
			JSONArray json = jParser.getJSONFromUrl(url);

			// An empty array adds nothing, and the list then shows whatever the lists already
			// hold: nothing after a sort or search, or the earlier pages after Load More.
			if (json.length() != 0) {
				for (int i = 0; i < json.length(); i++) {
					try {
						// All seven getString calls come before any add. An item missing one of
						// the keys throws JSONException before anything is stored, so it is
						// skipped as a whole and the parallel lists stay the same length.
						JSONObject c = json.getJSONObject(i);
						String title = c.getString(post_title);
						String iconn = c.getString(thumb);
						String StarRatng = c.getString(star_rating);
						String Comentcount = c.getString(comment_count);
						String Adress = c.getString(address);
						String id = c.getString(ID);
						String Fetured = c.getString(featured);

						HashMap<String, String> map = new HashMap<String, String>();
						map.put(post_title, title);
						jsonlist.add(map);
						Arlstid.add(id);
						arl.add(iconn);
						arl2.add(title);
						ArlFeaturd.add(Fetured);
						arladress.add(Adress);
						arlcomentcount.add(Comentcount);
						arlstarRating.add(StarRatng);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

	}

}
