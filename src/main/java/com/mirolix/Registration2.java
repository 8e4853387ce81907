/*
 * Collects a username, email and password, checks them on the UI thread, and posts them to the
 * registration endpoint from a background AsyncTask. The Save listener runs its checks in a fixed
 * order and starts Register only once every field is filled, the passwords match, the
 * ConnectionDetector check passes and the email matches emailPattern. Register's doInBackground
 * stores the raw server reply in the shared StrResponse field, and onPostExecute reads that field
 * to decide the outcome. On success the Login table in the local ORCL database is rebuilt to hold
 * just the new credentials, and control passes to HomeActivity.
 */
package com.mirolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class Registration2 extends Activity {
	EditText EdtTxtUsername,EdtTxtEmal,EdtTxtPassword,EdttxtConfirmPassword;
	ImageView BtnSave,ImgBack;
	TextView Txtvw;
	ProgressDialog pDialog;
	SQLiteDatabase database;
	/**
	 * Holds the last server reply, which onPostExecute tests for "true"; if the request throws
	 * before any reply arrives, this starting text is what gets tested, and it leads to the
	 * failure toast.
	 */
	String StrResponse="dfdfd";
	ConnectionDetector cn;
	String emailPattern;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration2);
		
		Txtvw=(TextView)findViewById(R.id.textView2);
		Txtvw.setText("By signing in, I agree to the Terms of Use,Privacy Policy & Comunity Guidelines");
		
		EdtTxtUsername=(EditText)findViewById(R.id.EditText01);
		EdtTxtPassword=(EditText)findViewById(R.id.EditText07);
		EdttxtConfirmPassword=(EditText)findViewById(R.id.EditText06);
		EdtTxtEmal=(EditText)findViewById(R.id.EditText04);
		BtnSave=(ImageView)findViewById(R.id.imageView2);
		ImgBack=(ImageView)findViewById(R.id.ImageView01);
		
		// The Login table is created here so that the insert in onPostExecute always has a table,
		// even before the first successful registration.
		database=openOrCreateDatabase("ORCL",MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");

		cn=new ConnectionDetector(this);
		emailPattern="[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
		
		BtnSave.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first failing check shows its toast and ends the handler; the passwords are
				// compared untrimmed here but sent trimmed.
				if(EdtTxtUsername.getText().toString().contentEquals("")){
					Toast.makeText(Registration2.this, "Enter UserName", Toast.LENGTH_SHORT).show();
				}
				else if(EdtTxtEmal.getText().toString().contentEquals("")){
					Toast.makeText(Registration2.this, "Enter Email", Toast.LENGTH_SHORT).show();
				}
				else if(EdtTxtPassword.getText().toString().contentEquals("")){
					Toast.makeText(Registration2.this, "Enter Password", Toast.LENGTH_SHORT).show();
				}
				else if(EdttxtConfirmPassword.getText().toString().contentEquals("")){
					Toast.makeText(Registration2.this, "Enter ConfirmPassword", Toast.LENGTH_SHORT).show();
				}
				else if(!(EdtTxtPassword.getText().toString().contentEquals(EdttxtConfirmPassword.getText().toString()))){
					Toast.makeText(Registration2.this, "Password Do Not Match", Toast.LENGTH_SHORT).show();
				}
				else if (cn.isConnectingToInternet()){
				       String email = EdtTxtEmal.getText().toString().trim();
				       if(email.matches(emailPattern)){
				    	   new Register().execute();  
				       }else{
				    	   Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
				       }
					}
					else{
						 showAlertDialog(Registration2.this, "No Internet Connection",
	                                "You don't have internet connection.", false);
					}
				
			}
		});
		ImgBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 /**
	  * Runs the registration POST off the UI thread. Its String result is always null, so the
	  * outcome reaches onPostExecute through StrResponse instead.
	  */
	 class Register extends AsyncTask<String, String, String> {
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	            // The dialog cannot be cancelled, so the form is blocked until onPostExecute
	            // dismisses it.
	            pDialog = new ProgressDialog(Registration2.this);
	            pDialog.setMessage("Wait...");
	            pDialog.setIndeterminate(false);
	            pDialog.setCancelable(false);
	            pDialog.show();
	        }
	        protected String doInBackground(String... args) {
	            try {
	            	HttpClient httpClient = new DefaultHttpClient();
    		        // The field text is read on the background thread and trimmed, so " pass " is
    		        // sent as "pass".
    		        HttpPost httpPost = JSONParser.post("http://www.dojolocator.example/?api=user_reg", "user_name", EdtTxtUsername.getText().toString().trim(),
    		        		"user_pass", EdtTxtPassword.getText().toString().trim(),
    		        		"user_email", EdtTxtEmal.getText().toString().trim());
    		        HttpResponse response = httpClient.execute(httpPost);
    		        InputStream is = response.getEntity().getContent();
    		        // The whole body replaces StrResponse. On ClientProtocolException or
    		        // IOException the field keeps its previous value.
    		        StrResponse = getStringFromInputStream(is);
	                System.out.println(StrResponse);
	            } catch (ClientProtocolException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(String file_url) {
	            super.onPostExecute(file_url);
	            pDialog.dismiss();
	            // Any reply containing "true" anywhere counts as success; the body is not parsed.
	            if (StrResponse.contains("true")){
	            	// Dropping and recreating the table leaves exactly one row, which
	            	// RegistrationScreen later reads as the current user. The values are bound
	            	// through ? placeholders and stored untrimmed.
	            	database.execSQL("DROP TABLE IF EXISTS Login");
	            	database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
                	database.execSQL("INSERT INTO Login (Username,Pasword) VALUES(?,?);",
                			new Object[]{EdtTxtUsername.getText().toString(), EdtTxtPassword.getText().toString()});
	             
	                EdtTxtUsername.setText("");
		            EdtTxtEmal.setText("");
	                EdtTxtPassword.setText("");
	                EdttxtConfirmPassword.setText("");
	                Intent i1=new Intent(Registration2.this,HomeActivity.class);
					startActivity(i1);
					// finish removes this form, so Back from HomeActivity does not return to it.
					finish();
	            }
	            else{
	                Toast.makeText(Registration2.this, "registration failed", Toast.LENGTH_LONG).show();
	            }	
	        }
	    }
	/**
	 * Reads the stream line by line in the platform default charset and joins the lines without
	 * their terminators, so "a\nb" becomes "ab". A read error is printed, and the text gathered so
	 * far is returned. Closing the reader in finally also closes the stream.
	 */
	private static String getStringFromInputStream(InputStream is) 
	    {
	        BufferedReader br = null;
	        StringBuilder sb = new StringBuilder();
	        String line;
	        try 
	        {
	 br = new BufferedReader(new InputStreamReader(is));
	            while ((line = br.readLine()) != null) 
	            {
	                sb.append(line);
	            }
	        } 
	        catch (IOException e) 
	        {
	            e.printStackTrace();
	        } 
	        finally 
	        {
	            if (br != null) 
	            {
	                try 
	                {
	                    br.close();
	                } 
	                catch (IOException e) 
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
 
	        return sb.toString();
	  }
	/**
	 * Shows a one-button alert whose OK handler adds nothing to the default dismiss; here it
	 * carries the no-connection message.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		  
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
 
        
 
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
 
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
	}
}
