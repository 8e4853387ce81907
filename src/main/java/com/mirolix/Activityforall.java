/*
 * Shows a drill-down list of categories for places, events or news, chosen by the "Listing" extra
 * and narrowed to the city stored in the local Location table. On create, the FullData table is
 * rebuilt empty, and ProgressTask downloads the category array and stores one row per item. It
 * then fills the list with the rows whose parentid equals Parentidstr, which is "0" at first.
 * Tapping a category that has children swaps the list for an "(All)" row followed by those
 * children; tapping a leaf or an "(All)" row opens ListingDetail. The lists arl, arl2, Termid,
 * Parentid and intprimarykey must stay index-aligned with the adapter's rows, because onItemClick
 * reads them by position.
 */
package com.mirolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activityforall extends ListActivity {
	private int listIndex = -1;
	/**
	 * arl holds icon values and arl2 display names. Together with Termid, Parentid and
	 * intprimarykey they form parallel lists, where index n describes list row n.
	 */
	ArrayList<String> arl = new ArrayList<String>();
	ArrayList<String> arl2 = new ArrayList<String>();
	ArrayList<String> Termid = new ArrayList<String>();
	ArrayList<String> getcount = new ArrayList<String>();
	ArrayList<String> Parentid = new ArrayList<String>();
	/**
	 * Scratch lists for onItemClick's lookup by termid; arln, arl2n and Termidn keep growing
	 * across clicks, so only their last entries are read.
	 */
	ArrayList<String> arln = new ArrayList<String>();
	ArrayList<String> arl2n = new ArrayList<String>();
	ArrayList<String> Termidn = new ArrayList<String>();
	ArrayList<String> getcountn = new ArrayList<String>();
	ArrayList<String> Parentidn = new ArrayList<String>();
	ArrayList<String> AccordingTermid = new ArrayList<String>();
	/**
	 * Every termid in FullData after a load, passed to both MapActivity and ListingDetail.
	 */
	ArrayList<String> Termid4intent = new ArrayList<String>();
	ArrayList<String> intprimarykey = new ArrayList<String>();
	ArrayList<String> ArlistCheckid = new ArrayList<String>();
	ArrayList<String> ParentidAll = new ArrayList<String>();
	TextView TxtvwHeadr;
	LazyImageLoadAdapter adapter;
	private Context context;
	
	String NewUrl4map;
	int sizeTerm;
	ImageButton imgMap;
	String StrParentid = "0";
	/**
	 * The parentid whose children the list currently shows; "0" selects the top level.
	 */
	String Parentidstr = "0";
	String CheckType;
	/**
	 * Becomes "yes" after any item click, which tells back navigation on Events and News to reload
	 * the top level instead of closing.
	 */
	String CheckClick = "no";
	String Cityid = "0";
	Cursor CrsrTermid;
	
	/**
	 * Keys read from each JSON item of the download.
	 */
	private static final String name = "name";
	private static final String term_id = "term_id";
	private static final String term_order = "term_order";
	private static final String parent = "parent";
	private static final String term_icon = "term_icon";
	private static final String category_parent = "category_parent";
	private static final String category_description = "category_description";
	private static final String count = "count";
	String data;
	SQLiteDatabase database;

	String url;

	/**
	 * Keeps counting across reloads and is never reset, so a reload of 5 items after a first load
	 * of 5 gets keys 6 to 10.
	 */
	int Primarykey = 0;

	ImageView BtnBack;
	ConnectionDetector cn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activityforall);

		database = openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
		// Dropping FullData before creating it means the table holds only this screen's download,
		// with no rows left from an earlier visit.
		database.execSQL("DROP TABLE IF EXISTS FullData");
		database.execSQL("CREATE TABLE IF NOT EXISTS FullData (Primarykeyy int,id Var,name Var,parentid Var,termid Var);");
		TxtvwHeadr = (TextView) findViewById(R.id.textView1);
		imgMap = (ImageButton)findViewById(R.id.imageButton1);
		BtnBack = (ImageView) findViewById(R.id.imageView1);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			data = extras.getString("Listing");
			System.out.println("My data value" + data);
		}
		cn = new ConnectionDetector(this);
		// When offline, only the alert is shown: no click listeners are set and no download
		// starts, so the list stays empty.
		if (!cn.isConnectingToInternet()) {
			showAlertDialog(Activityforall.this, "No Internet Connection",
					"You don't have internet connection.", false);
		} else {
			imgMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent i1 = new Intent(Activityforall.this, MapActivity.class);
					i1.putExtra("checktype", CheckType);
					i1.putStringArrayListExtra("Termidarrlist",Termid4intent);
					startActivity(i1);
				}
			});
			BtnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same rule as onBackPressed: Events and News reload the top level after a
					// drill-down, and every other type closes.
					if (data.contentEquals("Events")
							|| data.contentEquals("News")) {
						if (CheckClick.contentEquals("yes")) {
							arl.clear();
							arl2.clear();
							Termid.clear();
							Parentid.clear();
							intprimarykey.clear();
							Parentidstr = "0";
							CheckClick = "no";
							database.execSQL("DROP TABLE IF EXISTS FullData");
							database.execSQL("CREATE TABLE IF NOT EXISTS FullData (Primarykeyy int,id Var,name Var,parentid Var,termid Var);");
							new ProgressTask(Activityforall.this).execute();
						} else {
							finish();
						}

					} else {
						finish();
					}
				}
			});
			if (data.contentEquals("Listing")) {
				Cursor cursorQuoteFling = database.rawQuery(
						"SELECT * FROM  Location", null);
				// Each row overwrites Cityid and the header, so the last Location row wins; with no
				// rows Cityid stays "0".
				if (cursorQuoteFling.moveToFirst()) {
					do {
						String CityName = cursorQuoteFling.getString(1);
						Cityid = cursorQuoteFling.getString(0);
						TxtvwHeadr.setText("Listing - " + CityName);
					} while (cursorQuoteFling.moveToNext());
				} else {
					TxtvwHeadr.setText("Listing-Everywhere");
				}
				url = "http://www.mirolix.com/?api=cat&list=all&type=place&city_id="
						+ JSONParser.encodeURL(Cityid);
				CheckType = "place";
			} else if (data.contentEquals("Events")) {
				// As in the Listing branch, the last Location row sets Cityid; this branch also
				// shows each city id it reads in a toast.
				Cursor cursorQuoteFling = database.rawQuery(
						"SELECT * FROM  Location", null);
				if (cursorQuoteFling.moveToFirst()) {
					do {
						String CityName = cursorQuoteFling.getString(1);
						Cityid = cursorQuoteFling.getString(0);
						Toast.makeText(this, Cityid, Toast.LENGTH_LONG).show();
						TxtvwHeadr.setText("Events - " + CityName);
					} while (cursorQuoteFling.moveToNext());
				} else {
					TxtvwHeadr.setText("Events - Everywhere");
				}
				url = "http://www.mirolix.com/?api=cat&list=all&type=event&city_id="
						+ JSONParser.encodeURL(Cityid);
				CheckType = "event";
			} else if (data.contentEquals("News")) {
				Cursor cursorQuoteFling = database.rawQuery(
						"SELECT * FROM  Location", null);
				if (cursorQuoteFling.moveToFirst()) {
					do {
						String CityName = cursorQuoteFling.getString(1);
						Cityid = cursorQuoteFling.getString(0);
						Toast.makeText(this, Cityid, Toast.LENGTH_LONG).show();
						TxtvwHeadr.setText("News - " + CityName);
					} while (cursorQuoteFling.moveToNext());
				} else {
					TxtvwHeadr.setText("News - Everywhere");
				}
				url = "http://www.mirolix.com/?api=cat&list=all&type=blog&city_id="
						+ JSONParser.encodeURL(Cityid);
				CheckType = "blog";
			}
			new ProgressTask(this).execute();
		}
	}

	/**
	 * Called with the position of the tapped row. A row with at least one child in FullData and a
	 * parentid other than "-1" replaces the list with its children; any other row opens
	 * ListingDetail. For example, tapping termid "12" when some rows have parentid "12" builds
	 * "Name (All)" followed by those rows.
	 */
	public void onItemClick(int mPosition) {
		String Termidstr = Termid.get(mPosition);
		ArlistCheckid.add(Termidstr);
		sizeTerm = ArlistCheckid.size();		
		CheckClick = "yes";
		String Parentidstrlocal = Parentid.get(mPosition);
		getcount.clear();

		// Only the number of child rows matters here; their parentid values are collected just to
		// count them.
		Cursor cursorQuote1 = database.rawQuery(
				"SELECT * FROM  FullData where parentid = ?",
				new String[] { Termidstr });
		if (cursorQuote1.moveToFirst()) {
			do {
				getcount.add(cursorQuote1.getString(3));
			} while (cursorQuote1.moveToNext());
		}

		int size = getcount.size();
		if (size != 0 && (!Parentidstrlocal.contentEquals("-1"))) {
			Parentidstr = Termidstr;
			arl.clear();
			arl2.clear();
			Termid.clear();
			Parentid.clear();
			// Parentidstr now equals the tapped termid, so this branch runs for every termid
			// except "0".
			if (!Parentidstr.contentEquals("0")) {
				Cursor cursorQuote14termid = database.rawQuery(
						"SELECT * FROM  FullData where termid = ?",
						new String[] { Termidstr });
				if (cursorQuote14termid.moveToFirst()) {
					do {

						arln.add(cursorQuote14termid.getString(1));
						arl2n.add(cursorQuote14termid.getString(2));
						Termidn.add(cursorQuote14termid.getString(4));
						Parentidn.add(cursorQuote14termid.getString(3));

					} while (cursorQuote14termid.moveToNext());
				}
				// The last appended entry comes from this query's final row. Its icon and termid,
				// and its name with " (All)" added, become row 0 of the new list.
				int sizearray = arl2n.size();
				String Strnamenew = arl2n.get(sizearray - 1) + " (All)";
				arl.add(arln.get(sizearray - 1));
				arl2.add(Strnamenew);
				Termid.add(Termidn.get(sizearray - 1));
				Parentid.add(Parentidn.get(0));

				// parentid "-1" makes the next click on this row open its detail page
				String StrPrimarkeyPosition = intprimarykey.get(mPosition);
				ContentValues cv = new ContentValues();
				cv.put("parentid", "-1");
				database.update("FullData", cv,
						"Primarykeyy = ?", new String[] { StrPrimarkeyPosition });

				Cursor cursorQuote14termid2 = database.rawQuery(
						"SELECT * FROM  FullData where Primarykeyy = ?",
						new String[] { StrPrimarkeyPosition });

				// Parentid and intprimarykey are rebuilt from the updated row, so row 0 carries
				// parentid "-1" and the tapped row's key. A later tap on row 0 therefore goes to
				// ListingDetail.
				Parentid.clear();
				Parentidn.clear();
				intprimarykey.clear();
				if (cursorQuote14termid2.moveToFirst()) {
					do {
						arln.add(cursorQuote14termid2.getString(1));
						arl2n.add(cursorQuote14termid2.getString(2));
						Termidn.add(cursorQuote14termid2.getString(4));
						Parentid.add(cursorQuote14termid2.getString(3));
						intprimarykey.add(String.valueOf(cursorQuote14termid2.getInt(0)));

					} while (cursorQuote14termid2.moveToNext());
				}
			}

			// Children of the tapped term are appended after the "(All)" row, which keeps all five
			// lists aligned with the adapter's positions.
			Cursor cursorQuote1new = database.rawQuery(
					"SELECT * FROM  FullData where parentid = ?",
					new String[] { Parentidstr });
			if (cursorQuote1new.moveToFirst()) {
				do {
					arl.add(cursorQuote1new.getString(1));
					arl2.add(cursorQuote1new.getString(2));
					Termid.add(cursorQuote1new.getString(4));
					Parentid.add(cursorQuote1new.getString(3));
					intprimarykey.add(String.valueOf(cursorQuote1new.getInt(0)));

				} while (cursorQuote1new.moveToNext());
			}
			adapter = new LazyImageLoadAdapter(Activityforall.this, arl, arl2);
			setListAdapter(adapter);
		} else {
			// Leaf rows and "(All)" rows open the detail page with the term, the city, the row's
			// name and every loaded termid.
			Intent i = new Intent(this, ListingDetail.class);
			i.putExtra("CheckPage", data);
			i.putExtra("Termid", Termidstr);
			i.putExtra("Cityid", Cityid);
			i.putExtra("itemname", arl2.get(mPosition));
			i.putStringArrayListExtra("Termidarrlist",Termid4intent);
			startActivity(i);
		}

	}

	@Override
	public void onBackPressed() {
		// Only Events and News step back out of a drill-down. After a click they rebuild FullData
		// from an empty table and download again, because the drill-down wrote "-1" into the
		// parentid of each tapped row.
		if (data.contentEquals("Events") || data.contentEquals("News")) {
			if (CheckClick.contentEquals("yes")) {
				arl.clear();
				arl2.clear();
				Termid.clear();
				Parentid.clear();
				intprimarykey.clear();
				Parentidstr = "0";
				CheckClick = "no";

				database.execSQL("DROP TABLE IF EXISTS FullData");
				database.execSQL("CREATE TABLE IF NOT EXISTS FullData (Primarykeyy int,id Var,name Var,parentid Var,termid Var);");
				new ProgressTask(Activityforall.this).execute();
			} else {
				finish();
			}

		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	public void onDestroy() {
		

		// The adapter is created only in onPostExecute: a screen started offline, or closed
		// before its first load has ended, has none, and its task may still be writing.
		if (adapter != null) {
			adapter.imageLoader.clearCache();
			adapter.notifyDataSetChanged();
			database.close();
		}
		super.onDestroy();
	}

	/**
	 * Downloads the category array off the main thread into FullData, then builds the top-level
	 * list on the main thread. FullData must exist and url must be set before execute is called.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private Activity activity;
		private Context context;

		public ProgressTask(ListActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		/**
		 * Rows are appended rather than replaced, so callers clear the lists first, as back
		 * navigation does.
		 */
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Cursor cursorQuote1 = database.rawQuery(
					"SELECT * FROM  FullData where parentid = ?",
					new String[] { Parentidstr });
			if (cursorQuote1.moveToFirst()) {
				do {
					arl.add(cursorQuote1.getString(1));
					arl2.add(cursorQuote1.getString(2));
					Termid.add(cursorQuote1.getString(4));
					Parentid.add(cursorQuote1.getString(3));
					intprimarykey.add(String.valueOf(cursorQuote1.getInt(0)));
				} while (cursorQuote1.moveToNext());
			}
			// Termid4intent is cleared and refilled from all rows, while ParentidAll is only
			// appended to.
			Termid4intent.clear();
			CrsrTermid = database.rawQuery("SELECT * FROM  FullData", null);
			if (CrsrTermid.moveToFirst()) {
				do {
					Termid4intent.add(CrsrTermid.getString(4));
					ParentidAll.add(CrsrTermid.getString(3));
				} while (CrsrTermid.moveToNext());
			}
			adapter = new LazyImageLoadAdapter(Activityforall.this, arl, arl2);
			setListAdapter(adapter);
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			JSONParser jParser = new JSONParser();
			// Each item becomes one row: term_icon is stored in id and category_parent in
			// parentid. The values of term_order and parent are discarded, but an item that lacks
			// any of the six keys throws before Primarykey is incremented, so it is skipped
			// without using up a key.
			JSONArray json = jParser.getJSONFromUrl(url);
			for (int i = 0; i < json.length(); i++) {
				try {
					JSONObject c = json.getJSONObject(i);
					String name = c.getString(Activityforall.name);
					String termid = c.getString(Activityforall.term_id);
					c.getString(Activityforall.term_order);
					c.getString(Activityforall.parent);
					String termicon = c.getString(Activityforall.term_icon);
					String catagoryParent = c
							.getString(Activityforall.category_parent);
					Primarykey = Primarykey + 1;
					database.execSQL("INSERT INTO FullData (Primarykeyy,id,name,parentid,termid) VALUES(?,?,?,?,?);",
							new Object[] { Primarykey, termicon, name,
									catagoryParent, termid });

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// onPostExecute does not read this result; it loads whatever rows reached FullData.
			return null;
		}
	}
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		// The dialog is built from the given context, and tapping OK only closes it.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

}
