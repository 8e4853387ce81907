/*
 * Shows the signed-in user's profile, and lets a non-Facebook user edit the first and last name
 * and pick a photo. onCreate chooses the mode from the current Facebook AccessToken. Without a
 * token, it takes the username from the last row of the local Login table and fetches the profile
 * from the server with Volley. With a token, it fills the fields from a Graph API me request. Both
 * server calls share pDialog through BuildProgressDialog and CancelProgressDialog. Tapping the
 * image shows a warning, and its OK opens a gallery/camera chooser whose result onActivityResult
 * shows and keeps as JPEG bytes in ba.
 */
package com.mirolix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationScreen extends Activity {
	EditText EdtTxtUsername,EdtTxtEmal,EdttxtFNme,EdtLastName;
	Button BtnSave;
	ImageButton BtnBack;
	ImageView ImgLoadImage;
	public ImageLoader imageLoader; 
	SQLiteDatabase database;
	ProgressDialog pDialog;
	Cursor cursorQuoteFling;
	Bitmap photo;
	byte[] ba;
	String StrImage,StrUsrname,StrUrl,StrSecond,Strminute,Strhour,post,StrUrl2;
	int serverResponseCode = 0;
	int hour;
	int minute;
	int second;
	int box=0;
	boolean isFacebookUser = false;
	/**
	 * Set to "Selected" only by a gallery pick in onActivityResult; a camera capture leaves it
	 * unchanged.
	 */
	String StrimageCheck="noselectedimage";
	String Url, userimage, username, email, firstname, lastname,filefield;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_registration_screen);
		EdtTxtUsername=(EditText)findViewById(R.id.EditText01);
		EdttxtFNme=(EditText)findViewById(R.id.EditText04);
		EdtLastName=(EditText)findViewById(R.id.EditText07);
		EdtTxtEmal=(EditText)findViewById(R.id.EditText06);
		BtnSave=(Button)findViewById(R.id.button1);
		ImgLoadImage=(ImageView)findViewById(R.id.imageView1);
		BtnBack=(ImageButton)findViewById(R.id.imageButton1);
		
		database=openOrCreateDatabase("ORCL",MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
		// The query runs before the Facebook check so that the cursor can be closed below on both
		// paths.
		cursorQuoteFling=database.rawQuery("SELECT * FROM  Login", null);
		//image loader of string url 
		 imageLoader=new ImageLoader(this);
		 
		// Checking if this user logged in with facebook.

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// A non-null current token is the only sign of Facebook mode, and that mode also disables
		// Save and the photo picker.
		if (accessToken != null) {
			isFacebookUser = true;
		}
		if (!isFacebookUser) {
			// Not a facebook user
			/**
			 * Checking login information
			 */

			if (cursorQuoteFling.moveToFirst()) {
				do {
					StrUsrname = cursorQuoteFling.getString(0);

				} while (cursorQuoteFling.moveToNext());
			}

		} else {
			getFacebookUserInformation();
		}
		// Both the cursor and the database are closed here, so nothing later in this activity
		// reads or writes them.
		cursorQuoteFling.close();
		database.close();
	   StrUrl="http://dojolocator.example/wp-content/themes/GeoTheme/app/uploadfile.php";
	   // The stored Username value is sent as the user_email parameter. In Facebook mode
	   // StrUsrname is still null at this point, but this URL is then never requested.
	   StrUrl2="http://www.dojolocator.example/?api=myProfileData&user_email="+JSONParser. encodeURL(StrUsrname);

	   // Get user details once the profile URL is known
	   if (!isFacebookUser) {
		   // Must come after StrUrl2 is assigned, because the request reads that field when it is
		   // built.
		   getUserInformationFromServer();
	   }
	   
	   BtnSave.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (isFacebookUser == false) {

				// Only the name fields are checked here; the username and email are disabled once
				// loaded and are not validated.
				if (EdttxtFNme.getText().toString().contentEquals("")) {
					Toast.makeText(RegistrationScreen.this,
							"Enter Firstname", Toast.LENGTH_SHORT).show();
				} else if (EdtLastName.getText().toString().contentEquals("")) {
					Toast.makeText(RegistrationScreen.this,
							"Enter Lastname", Toast.LENGTH_SHORT).show();
				} else {
					RegisterUpdate();
				}
			}
			else {
				Toast.makeText(RegistrationScreen.this,
						"Can't Update Facebook User Info", Toast.LENGTH_SHORT).show();
			}
		}
	   });
	   
	   BtnBack.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// SettingActivity is started without finishing this screen, so this screen stays on
			// the back stack.
			Intent i1=new Intent(RegistrationScreen.this,SettingActivity.class);
			startActivity(i1);
		}
	   });
	   
	   ImgLoadImage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isFacebookUser == false) {

				showAlertDialog(
						RegistrationScreen.this,
						"warning",
						"BJJ Finder App would like to access your photo gallery",
						false);
			}
		}
	   });
	   
	}
	
	/**
	 * Sends a GET to StrUrl2 and parses the Records array of the reply. Each record overwrites the
	 * username, email, name and image fields, so with several records the last one is shown. A
	 * JSONException stops the parsing, but the fields are still filled with whatever was parsed,
	 * possibly null. The dialog opens just before the request is queued, and each listener closes
	 * it first.
	 */
	private void getUserInformationFromServer() {
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				StrUrl2, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("RESPONSED", response);
						CancelProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(response);

							// Getting JSON Array node
							JSONArray contacts = jsonObj
									.getJSONArray("Records");

							// looping through All Contacts
							for (int i = 0; i < contacts.length(); i++) {
								JSONObject c = contacts.getJSONObject(i);

								email = c.getString("user_email");
								username = c.getString("user_login");
								firstname = c.getString("first_name");
								lastname = c.getString("last_name");
								userimage = c.getString("user_image");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                         EdtTxtUsername.setText(username);
                         EdtTxtEmal.setText(email);

						// The literal text "null" also counts as missing, since getString yields
						// that text for a JSON null.
						if (firstname != null
								&& !firstname.equals("null")) {
							EdttxtFNme.setText(firstname);
						} else {
							EdttxtFNme.setHint("FirstName");
						}
						if (lastname != null
								&& !lastname.equals("null")) {
							EdtLastName.setText(lastname);
						} else {
							EdtLastName.setHint("LastName");
						}

						// Username and email become read-only; only the name fields feed
						// RegisterUpdate.
						EdtTxtUsername.setEnabled(false);
						EdtTxtEmal.setEnabled(false);

							// userimage is appended as a file name under the upload folder; if it
							// was never parsed, string concatenation puts the text "null" at the
							// end.
							Url = "http://www.dojolocator.example/wp-content/themes/GeoTheme/app/upload/"
									+ userimage;
							imageLoader.DisplayImage(Url, ImgLoadImage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("RESPONSED", "" + error.getMessage());
						CancelProgressDialog();
					}
				}) {

		};
		// Each call creates its own RequestQueue.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		BuildProgressDialog();
		requestQueue.add(stringRequest);
	}
	
	/**
	 * POSTs user_name, first_name and last_name as form parameters to StrUrl; Volley calls
	 * getParams when it builds the body. Any reply counts as success: the toast is shown and
	 * onBackPressed leaves the screen. On an error only the dialog is closed, so the user stays on
	 * the form and can retry.
	 */
	private void RegisterUpdate() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				StrUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("RESPONSED", response);
						CancelProgressDialog();
						Toast.makeText(RegistrationScreen.this, 
								"Your profile is updated", Toast.LENGTH_LONG).show();
						onBackPressed();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("RESPONSED", "" + error.getMessage());
						CancelProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The values are taken as typed, without trimming.
				params.put("user_name", EdtTxtUsername.getText().toString());
				params.put("first_name", EdttxtFNme.getText().toString());
				params.put("last_name", EdtLastName.getText().toString());
				return params;
			}
		};
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		BuildProgressDialog();
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Each call replaces pDialog with a new dialog that cannot be cancelled, and
	 * CancelProgressDialog dismisses only the one most recently built.
	 */
	private void BuildProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Wait...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	/**
	 * The null and isShowing checks let both listeners call this even when no dialog is open.
	 */
	private void CancelProgressDialog() {
		if (pDialog != null && pDialog.isShowing())
			pDialog.dismiss();
	}
	
	/**
	 * Asks the Graph API asynchronously for the current user's id, name, email and birthday, and
	 * the callback fills the email and username fields. A null object leaves the fields untouched.
	 * The two reads share one try, so a missing email throws before the name is set.
	 */
	private void getFacebookUserInformation() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {

			GraphRequest request = GraphRequest.newMeRequest(accessToken,
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							Log.v("LoginActivity", response.toString());
							if (object == null) return; // the request failed

							try {
								EdtTxtEmal.setText(object.getString("email"));
								EdtTxtUsername.setText(object.getString("name"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,email,birthday");
			request.setParameters(parameters);
			request.executeAsync();

		}
	}
	
	/**
	 * Shows a full-screen translucent chooser. Gallery and camera start their intents with request
	 * codes 0 and 1, which onActivityResult switches on, and each button dismisses the chooser.
	 */
	protected void select() {
	     View chooseView1=LayoutInflater.from(getApplicationContext()).inflate(R.layout.choosedialog, null);
		 Button gallery=  (Button) chooseView1.findViewById(R.id.gallery);
		 Button camera= (Button) chooseView1.findViewById(R.id.Camera);
		 Button cancel= (Button) chooseView1.findViewById(R.id.Cancel);
		 final Dialog mDialog = new Dialog(RegistrationScreen.this, android.R.style.Theme_Translucent_NoTitleBar);
		 mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 mDialog.setContentView(chooseView1);
		 mDialog.show();

		 gallery.setOnClickListener(new OnClickListener() {	
		 @Override		 
			public void onClick(View v) {				
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 0);
				mDialog.dismiss();
			}
			});

			camera.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);        
                startActivityForResult(cameraIntent, 1);
				mDialog.dismiss();
				}
			});

		 cancel.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();				
			}
		});
}
	
	/**
	 * Other request codes and results other than RESULT_OK fall through without effect.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent returnimage) {		
		super.onActivityResult(requestCode, resultCode, returnimage);
		switch(requestCode) { 
			case 0:
					if(resultCode == RESULT_OK){	
					Uri selectedImage = returnimage.getData();									
							try
							{

								FileInputStream imageStream;
						
									// The cast requires the resolver to return a FileInputStream
									// for this URI.
									imageStream = (FileInputStream) getContentResolver().openInputStream(selectedImage);
									photo = BitmapFactory.decodeStream(imageStream);
									imageStream.close();
									ByteArrayOutputStream bao = new ByteArrayOutputStream();
									// Re-encodes the picture as JPEG at quality 90, and ba keeps
									// those bytes.
									photo.compress(Bitmap.CompressFormat.JPEG, 90, bao);
									ba=bao.toByteArray();
									ImgLoadImage.setImageBitmap(photo);
									StrImage=ba.toString();
									StrimageCheck="Selected";
									}
							catch (IOException e)
									{
										e.printStackTrace();
									}

						}
						break; 
			case 1:
					if(resultCode == RESULT_OK){ 
									
								// The capture intent was started without an output location, so
								// the picture arrives as a small bitmap in the "data" extra.
								Bitmap image = (Bitmap) returnimage.getExtras().get("data"); 
								  ByteArrayOutputStream bao = new ByteArrayOutputStream();
				                  image.compress(Bitmap.CompressFormat.JPEG, 90, bao);
				                  ImgLoadImage.setImageBitmap(image);
				                  ba=bao.toByteArray();
									StrImage=ba.toString();
									}
				break;
		   }
	}

	/**
	 * Works like the alert in Registration2, except that OK opens the photo chooser through
	 * select.
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {

		AlertDialog alertDialog = new AlertDialog.Builder(context).create();

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				select();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}
}
