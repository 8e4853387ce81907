/*
 * Builds one map query from the checktype extra and the Termidarrlist ids joined by commas, then
 * fetches the JSON array in the background. For each entry it adds a marker titled post_title at
 * lat_pos and long_pos. The map is read in onCreate before the task starts, so onPostExecute can
 * draw on it on the main thread.
 */
package com.mirolix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts a marker at each listing that Termidarrlist stands for: the listings of those categories
 * when checktype names a type (from Activityforall), else the listings with those ids.
 */
public class MapActivity extends Activity {
	GoogleMap map;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		map = ((MapView) findViewById(R.id.mapView)).getMap();
		Bundle extras = getIntent().getExtras();
		// Both values go through encodeURL, so a missing checktype becomes an empty type, and the
		// commas of the id list are percent-encoded.
		url = "http://www.listings-site.example/?api=map&type="
				+ JSONParser.encodeURL(extras.getString("checktype")) + "&ids="
				+ JSONParser.encodeURL(TextUtils.join(",", extras.getStringArrayList("Termidarrlist")));
		new ProgressTask().execute();
	}

	private class ProgressTask extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... args) {
			return new JSONParser().getJSONFromUrl(url);
		}

		@Override
		protected void onPostExecute(JSONArray json) {
			// A null array from a failed fetch or parse leaves the map without markers. An entry
			// missing a field is logged and skipped.
			for (int i = 0; json != null && i < json.length(); i++) {
				try {
					JSONObject c = json.getJSONObject(i);
					LatLng position = new LatLng(Double.parseDouble(c.getString("lat_pos")),
							Double.parseDouble(c.getString("long_pos")));
					map.addMarker(new MarkerOptions().position(position).title(c.getString("post_title")));
					// The camera centres on the first entry at zoom level 11, and only when that
					// entry's fields could be read.
					if (i == 0) {
						map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 11));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
