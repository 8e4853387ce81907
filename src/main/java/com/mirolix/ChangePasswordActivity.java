/*
 * Lets the user change their password. onCreate loads the saved username and password from the
 * local Login table into StrUsrname and Pasword. The Save button validates the three fields
 * against those values before starting a ChangePassword task. That task posts the username and new
 * password to the server in the background and keeps the reply in StrResponse. onPostExecute then
 * reads StrResponse and, on success, rewrites the Login table and opens the home screen.
 */
package com.mirolix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ChangePasswordActivity extends Activity {
	EditText EdtTxtNewPasswrd,EdttxtCoonfirmnewpswrd,EdttxtCurntpassword;
	Cursor cursorQuoteFling;
	/**
	 * StrResponse is overwritten at the start of doInBackground, so its initial value never
	 * reaches onPostExecute; StrUsrname and Pasword are filled from the Login table in onCreate.
	 */
	String StrResponse="dfdfd",StrUsrname,Pasword;
	ProgressDialog pDialog;
	SQLiteDatabase database;
	ConnectionDetector cn;
	RelativeLayout r1;
	ImageView BtnSave,BtnBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		EdttxtCurntpassword=(EditText)findViewById(R.id.editText1);
		EdtTxtNewPasswrd=(EditText)findViewById(R.id.editText2);
		EdttxtCoonfirmnewpswrd=(EditText)findViewById(R.id.editText3);
		
		BtnSave=(ImageView)findViewById(R.id.imageView2);
		BtnBack=(ImageView)findViewById(R.id.imageView1);
		
		// The table is created before the SELECT so the query finds a table even on a first run
		// with an empty database.
		database=openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
		cursorQuoteFling = database.rawQuery("SELECT * FROM  Login", null);	
		
 		// Only the last row's values survive the loop; with no rows, Pasword stays null and the
 		// old-password check in the Save handler can never pass.
 		if (cursorQuoteFling.moveToFirst()) {
			
 			do {
 				Pasword=cursorQuoteFling.getString(1);
 				StrUsrname=cursorQuoteFling.getString(0);
			} while (cursorQuoteFling.moveToNext());
		}
 		cursorQuoteFling.close();
 		EdtTxtNewPasswrd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// This runs before every edit of the new-password field, so the toast appears on
				// each keystroke while the current password is empty; it warns but does not block
				// typing.
				if (EdttxtCurntpassword.getText().toString().contentEquals("")) {
					Toast.makeText(ChangePasswordActivity.this,"Please Enter your old Password first", Toast.LENGTH_SHORT).show();	
				}
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
 		BtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(ChangePasswordActivity.this,SettingActivity.class);
    			startActivity(i1);	
			}
		});
 		BtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The checks run in order and only the first failing one shows a toast; for
				// example, old password correct, new "ab", confirm "ac" reaches the fifth branch
				// and reports a mismatch.
				if (EdttxtCurntpassword.getText().toString().contentEquals("")) {
					Toast.makeText(ChangePasswordActivity.this,"Please Enter your old Password first", Toast.LENGTH_SHORT).show();	
				}else if (EdtTxtNewPasswrd.getText().toString().contentEquals("")) {
					Toast.makeText(ChangePasswordActivity.this,"Please Enter New Password first", Toast.LENGTH_SHORT).show();
				}else if (EdttxtCoonfirmnewpswrd.getText().toString().contentEquals("")) {
					Toast.makeText(ChangePasswordActivity.this,"Please Enter Password For Confirm", Toast.LENGTH_SHORT).show();
				}else if (!EdttxtCurntpassword.getText().toString().equals(Pasword)) {
					Toast.makeText(ChangePasswordActivity.this,"Your old Password Do Not Match", Toast.LENGTH_SHORT).show();
				}else if (!EdtTxtNewPasswrd.getText().toString().contentEquals(EdttxtCoonfirmnewpswrd.getText().toString())) {
					Toast.makeText(ChangePasswordActivity.this,"Your New Password Do Not Match", Toast.LENGTH_SHORT).show();
				}
				else {
					// A new task object is created per click because an AsyncTask instance can be
					// executed only once.
					new ChangePassword().execute();
				}				
			}
		});
	
	}
	
	class ChangePassword extends AsyncTask<String, String, String> {
	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ChangePasswordActivity.this);
			pDialog.setMessage("Wait...");
			pDialog.setIndeterminate(false);
			// Non-cancelable, so the screen stays blocked until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
		}
	
		@Override
		protected String doInBackground(String... arg0) {
			// If execute or reading the body throws, this text remains and is later shown as the
			// failure toast.
			StrResponse = "Password not updated"; // stays when the request fails
			HttpClient httpClient = new DefaultHttpClient();
			// The confirm field is sent, which equals the new-password field once the Save checks
			// have passed.
			HttpPost httpPost = JSONParser.post("http://www.matlocator.example/?api=changePass", "user_email", StrUsrname, "user_pass", EdttxtCoonfirmnewpswrd.getText().toString());
			try {
				HttpResponse response = httpClient.execute(httpPost);
				InputStream is = response.getEntity().getContent();
				StrResponse = getStringFromInputStream(is);
				System.out.println(StrResponse);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The outcome travels through the StrResponse field rather than the return value.
			return null;
		}
	
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			
			// Success is any reply containing the character "1" anywhere in the body.
			if (StrResponse.contains("1")) {
				// Dropping and recreating the table leaves exactly one Login row, holding the
				// username and the new password, which is what later reads of this table pick up.
				database.execSQL("DROP TABLE IF EXISTS Login");
	 			database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
	 			database.execSQL(
						"INSERT INTO Login (Username,Pasword) VALUES(?,?);",
						new Object[] { StrUsrname, EdttxtCoonfirmnewpswrd.getText().toString() });
	 			
	 			EdttxtCurntpassword.setText("");
				EdtTxtNewPasswrd.setText("");
				EdttxtCoonfirmnewpswrd.setText("");
				Toast.makeText(ChangePasswordActivity.this,"Password updated", Toast.LENGTH_LONG).show();
				
				// Opens the home screen without finishing this activity.
				Intent i1 = new Intent(ChangePasswordActivity.this,HomeActivity.class);
    			startActivity(i1);	
					
			}else {
				Toast.makeText(ChangePasswordActivity.this,StrResponse, Toast.LENGTH_LONG).show();
				System.out.print("response is" + StrResponse);
			}
	
		}
	
	}
	/**
	 * Lines are appended without separators, so a body "a\nb" becomes "ab"; on a read error,
	 * whatever was read so far is returned.
	 */
	private static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();

	}

}
