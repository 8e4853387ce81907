/*
 * Lets the user pick a city from a list fetched as JSON. onCreate opens the local "ORCL" database,
 * reads the GPS position once and starts ProgressTask for the full city list. The location icon
 * rebuilds the shared url with the saved coordinates and runs the task again. Each run clears the
 * shared jsonlist on the UI thread, fills it on a worker thread, then sets a new SimpleAdapter
 * over a copy of it. Typing filters that adapter, and tapping a row stores that city as the only
 * row of the Location table and closes the screen.
 */
package com.mirolix;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location extends ListActivity {

	/**
	 * Read by doInBackground when a task runs, so it must be set before execute to choose which
	 * list loads.
	 */
	String url;

	// JSON Node names
	private static final String city_id = "city_id";
	/**
	 * Each of the four keys read in doInBackground is used both as the JSON field name and as the
	 * key in the row maps.
	 */
	private static final String cityname = "cityname";
	private static final String city_slug = "city_slug";
	private static final String lng = "lng";
	private static final String lat = "lat";
	private static final String is_zoom_home = "is_zoom_home";
	private static final String home_desc = "home_desc";
	private static final String scall_factor = "scall_factor";
	private static final String is_default = "is_default";
	private static final String cat_ex = "cat_ex";
	private static final String sortorder = "sortorder";
	private static final String categories = "categories";
	ListView lv;
	/**
	 * Null until the first load finishes, which is why the text watcher checks it before
	 * filtering.
	 */
	ListAdapter adapter;
	GPSTracker Gps;
	Double latt;
	Double Lon;
	String StrLon, StrLat;

	EditText EdtTxtSearch;
	ImageView BtnBack, ImgVwlocation;
	/**
	 * Shared by every run of ProgressTask: cleared on the UI thread in onPreExecute and filled on
	 * the worker thread.
	 */
	ArrayList<HashMap<String, String>> jsonlist = new ArrayList<HashMap<String, String>>();
    SQLiteDatabase database;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);
		BtnBack = (ImageView) findViewById(R.id.imageView1);
		EdtTxtSearch = (EditText) findViewById(R.id.editText1);
		ImgVwlocation = (ImageView) findViewById(R.id.imageView2);
		// Opened here and closed in onDestroy. The table is made only if it is absent, so a city
		// saved earlier survives until the next pick.
		database = openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
		Gps = new GPSTracker(Location.this);
		// The position is read once, at creation; the location icon sends these saved strings, not
		// a fresh fix.
		latt = Gps.getLatitude();
		Lon = Gps.getLongitude();
		StrLat = String.valueOf(latt);
		StrLon = String.valueOf(Lon);
		url = "http://api.cityhost.example/?api=city&list=all";

		new ProgressTask(Location.this).execute();

		EdtTxtSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Narrows the shown rows by the typed text, matched against the cityname values
				// the adapter binds.
				if (Location.this.adapter != null) {
					((SimpleAdapter) Location.this.adapter).getFilter().filter(s);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});

		ImgVwlocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The coordinates are URL-encoded into the query, and the new task then clears the
				// list and loads only the cities for this position.
				url = "http://api.cityhost.example/?api=city&lat="
						+ JSONParser.encodeURL(StrLat)
						+ "&lon="
						+ JSONParser.encodeURL(StrLon);
				new ProgressTask(Location.this).execute();

			}
		});

		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter comes from the list, so after filtering the position points into the
				// filtered rows, and getItem returns that row's map.
				SimpleAdapter adapter = (SimpleAdapter) parent.getAdapter();

				@SuppressWarnings("unchecked")
				HashMap<String, Object> hm = (HashMap<String, Object>) adapter
						.getItem(position);
				String cityid = (String) hm.get(city_id);
				String CityName = (String) hm.get(cityname);

				// Dropping and recreating the table before the insert leaves exactly one row: the
				// city picked last.
				database.execSQL("DROP TABLE IF EXISTS Location");
				database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
				// The values are passed as bound arguments, not pasted into the SQL text.
				database.execSQL("INSERT INTO Location (Location,Cityname) VALUES(?,?);",
						new Object[] { cityid, CityName });
				Toast.makeText(Location.this, CityName, Toast.LENGTH_LONG)
						.show();
				finish();

			}
		});
		BtnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts HomeActivity without finishing this one, so this screen stays on the back
				// stack.
				Intent i1 = new Intent(Location.this, HomeActivity.class);
				startActivity(i1);

			}
		});
	}

	@Override
	protected void onDestroy() {
		database.close();
		super.onDestroy();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker, so the
	 * UI is touched only in the first and last.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private ListActivity activity;
		private ProgressDialog dialog;
		private Context context;

		public ProgressTask(ListActivity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
			// Cleared before the fetch, so cities from the previous load do not pile up with the
			// new ones.
			jsonlist.clear();
		}

		protected void onPostExecute(final Boolean success) {
			// Dismissed only if still showing, since the dialog may already have been closed.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			// A new adapter over a copy of the filled list is set after each load, so the next
			// load's clearing and filling leave the shown rows alone. Only the name is shown.
			// The other keys stay in each map, where the item click reads city_id.
			adapter = new SimpleAdapter(context, new ArrayList<HashMap<String, String>>(jsonlist), R.layout.location4layout,
					new String[] { cityname, },
					new int[] { R.id.textView1, });

			// Replaces the adapter of any earlier load, so the list shows only the newest results.
			setListAdapter(adapter);

		}

		protected Boolean doInBackground(final String... args) {

			JSONParser jParser = new JSONParser();
			// Getting JSON from URL
			JSONArray json = jParser.getJSONFromUrl(url);

			// looping through all cities
			for (int i = 0; i < json.length(); i++) {
				// Each city gets its own try, so a city that lacks one of the four fields makes
				// getString throw, is skipped, and the other cities still load.
				try {
					JSONObject c = json.getJSONObject(i);

					// Storing each json item in variable
					String CityName = c.getString(cityname);
					String cityid = c.getString(city_id);
					String slug = c.getString(city_slug);
					String order = c.getString(sortorder);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// adding each child node to HashMap key => value
					map.put(cityname, CityName);
					map.put(city_id, cityid);
					map.put(city_slug, slug);
					map.put(sortorder, order);

					// adding HashMap to ArrayList
					jsonlist.add(map);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// onPostExecute receives this null as success and does not read it.
			return null;
		}

	}
	
}
