/*
 * Posts a listing report in the background while a non-cancellable progress dialog blocks the
 * screen, then shows a toast and finishes. The listing id and the reason travel in the query
 * string. The user name and password come from the starting intent's extras and go in the form
 * body instead.
 */
package com.mirolix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends the report that ListinFinalDetailScreen starts it with (extras id, reason, username and
 * Password), tells the user the outcome and closes.
 */
public class Reportlisting extends Activity {
	ProgressDialog pDialog;
	String StrUrl, StrResponse = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras();
		StrUrl = "http://www.gymdirectory.example/?api_submit=report_listing"
				+ "&post_id=" + JSONParser.encodeURL(extras.getString("id"))
				+ "&reason=" + JSONParser.encodeURL(extras.getString("reason"));
		new Report().execute();
	}

	class Report extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Reportlisting.this);
			pDialog.setMessage("Wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				// An IOException, which BasicResponseHandler also raises for an error status, is
				// only logged and leaves StrResponse empty, so the toast reports a failure.
				StrResponse = new DefaultHttpClient().execute(JSONParser.post(StrUrl, "user_name",
						getIntent().getStringExtra("username"), "user_pass", getIntent().getStringExtra("Password")),
						new BasicResponseHandler());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Any response text containing the character 1 counts as success.
			Toast.makeText(Reportlisting.this,
					StrResponse.contains("1") ? "Thank you, the listing is reported" : "Report failed",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
