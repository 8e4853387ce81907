/*
 * Shows a list of places fetched as a JSON array from the server. onCreate reads the city id
 * (default "0") from the Location table and the username from the Login table, builds the initial
 * url and starts a ProgressTask. The task fills six parallel lists, one entry per JSON object at
 * the same index, and hands five of them to a LazyAdapterFavt. The location, comment and rating
 * buttons each rebuild url with a different sort and rerun the task. onItemClick maps a tapped row
 * back to its id through the same index.
 */
package com.mirolix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteScreen extends ListActivity {
	
	private static final String icon = "icon";
	private static final String post_title = "post_title";
	private static final String address = "address";
	private static final String comment_count = "comment_count";
	private static final String star_rating = "star_rating";
	private static final String category_parent = "category_parent";
	private static final String ID = "ID";
	private static final String post_date="post_date",post_modified="post_modified",post_type="post_type",comment_status="comment_status",lat_pos="lat_pos",long_pos="long_pos",thumb="thumb",timing="timing",post_author="post_author";
	String username,cityid,stringLongitude,stringLatitude,url,StrCheckPage,StrngAutoincrement,Termid,Cityid;
	private Context context;
	ListView lv;
	LazyAdapterFavt adapter;
	Button Btnsearch,Btnheadr,BtnLoadmr;
	ImageView ImgRatng,ImgComent,ImgLoction,BtnBack;
	RelativeLayout Rlv;
	/**
	 * arl holds thumb values, arl2 titles; together with the next four lists, index i in every
	 * list refers to the same JSON object.
	 */
	ArrayList<String> arl=new ArrayList<String>();
	ArrayList<String> arladress=new ArrayList<String>();
	ArrayList<String> arlcomentcount=new ArrayList<String>();
	ArrayList<String> arlstarRating=new ArrayList<String>();
	ArrayList<String> arl2=new ArrayList<String>();
	ArrayList<String> Arlstid=new ArrayList<String>();
	
	/**
	 * Reset to 0 by each sort button before a new load.
	 */
	int intAutoincriment=0;	
	SQLiteDatabase database;
	/**
	 * Set to a label naming the sort button last tapped.
	 */
	String StrCheckStatus="Noclick",StrEdtTxtSrch="";
	EditText EdtTxtSearch;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favourite_screen);
		
		database=openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
		database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
		
		Btnheadr=(Button)findViewById(R.id.button1);	
		ImgRatng=(ImageView)findViewById(R.id.imageView3);
		ImgComent=(ImageView)findViewById(R.id.imageView4);
		ImgLoction=(ImageView)findViewById(R.id.imageView5);
		BtnBack=(ImageView)findViewById(R.id.imageView1);
		Rlv=(RelativeLayout)findViewById(R.id.Rlv);
		// Declared final so the location click listener can read it.
		final GPSTracker gpsTracker  = new GPSTracker(FavouriteScreen.this);
		
		Cursor cursorQuoteFlin = database.rawQuery("SELECT * FROM  Location", null);        		
		// Keeps the first column of the last Location row; an empty table gives "0".
		if (cursorQuoteFlin.moveToFirst()) {

			do {								
				cityid=cursorQuoteFlin.getString(0);
			} while (cursorQuoteFlin.moveToNext());
		}
		else
		{
			cityid="0";
		}
		cursorQuoteFlin.close();
		Cursor c = database.rawQuery("SELECT * FROM  Login", null);        		
		if (c.moveToFirst()) {

			do {								
				username=c.getString(0);															
			} while (c.moveToNext());
		}
		c.close();
		// Starting query; each sort button replaces url before rerunning the task.
		url = "http://www.matlocator.example/?api=home" + "&city_id=" + JSONParser.encodeURL(cityid)+"&user_name=" + JSONParser.encodeURL(username);
		ImgLoction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sorting by distance needs a location fix; without one the tracker's settings
				// alert is shown and nothing is loaded.
				if (gpsTracker.canGetLocation()) {
					intAutoincriment=0;
					StrngAutoincrement="0";
					double latitude = gpsTracker.latitude;
					double longitude = gpsTracker.longitude;
					stringLatitude = String.valueOf(latitude);
					stringLongitude = String.valueOf(longitude);
					StrCheckStatus="ImgLocation";
						System.out.println("Value is......" + stringLatitude+"......"+stringLongitude);
						// Adds the tracker's latitude and longitude, sort=distance and the
						// category value Termid as cat_id.
						url = "http://www.matlocator.example/?api=list" + "&city_id=" + JSONParser.encodeURL(cityid)+"&sort=distance"+"&lat=" + JSONParser.encodeURL(stringLatitude)+"&lon=" + JSONParser.encodeURL(stringLongitude)+"&cat_id=" + JSONParser.encodeURL(Termid);
						// Hides the filter panel and shows the header button, whose click handler
						// makes the panel visible again.
						Rlv.setVisibility(View.INVISIBLE);
						Btnheadr.setVisibility(View.VISIBLE);
						arl.clear();
						arl2.clear();
						arladress.clear();
						arlcomentcount.clear();
						arlstarRating.clear();
						System.out.println("Value is......" + StrngAutoincrement);
					new ProgressTask(FavouriteScreen.this).execute();
						} else {
					gpsTracker.showSettingsAlert();
					}	
			}
		});
		BtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i1 = new Intent(FavouriteScreen.this,SettingActivity.class);
				startActivity(i1);				
			}
		});
		ImgComent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				intAutoincriment=0;
				StrngAutoincrement="0";
				StrCheckStatus="imgComent";
				url = "http://www.matlocator.example/?api=list" + "&city_id=" + JSONParser.encodeURL(cityid)+"&sort=review"+"&cat_id=" + JSONParser.encodeURL(Termid);
				Rlv.setVisibility(View.INVISIBLE);
				Btnheadr.setVisibility(View.VISIBLE);
				arl.clear();
				arl2.clear();
				arladress.clear();
				arlcomentcount.clear();
				arlstarRating.clear();
				System.out.println("Value is......" + StrngAutoincrement);
			new ProgressTask(FavouriteScreen.this).execute();
			}
		});
		ImgRatng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intAutoincriment=0;
				StrngAutoincrement="0";
				StrCheckStatus="imgRatinh";
				url = "http://www.matlocator.example/?api=list" + "&city_id=" + JSONParser.encodeURL(cityid)+"&sort=rating"+"&cat_id=" + JSONParser.encodeURL(Termid);
				Rlv.setVisibility(View.INVISIBLE);
				Btnheadr.setVisibility(View.VISIBLE);
				arl.clear();
				arl2.clear();
				arladress.clear();
				arlcomentcount.clear();
				arlstarRating.clear();
				System.out.println("Value is......" + StrngAutoincrement);
			new ProgressTask(FavouriteScreen.this).execute();
			}
		});
		
		Btnheadr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rlv.setVisibility(View.VISIBLE);
				Btnheadr.setVisibility(View.INVISIBLE);
			}
		});
		
		// First load uses the home url built above.
		new ProgressTask(FavouriteScreen.this).execute();
	}	
	/**
	 * mPosition indexes the lists from the last completed load; the activity is finished, so going
	 * back from the detail screen does not return here.
	 */
	public void onItemClick(int mPosition) {
		String id = Arlstid.get(mPosition);		
		String ComentCount = arlcomentcount.get(mPosition);
		Intent i = new Intent(FavouriteScreen.this,ListinFinalDetailScreen.class);
		i.putExtra("id",id);
		i.putExtra("Checkscreen","Favtscreen");
		i.putExtra("ComentCount",ComentCount);
		i.putStringArrayListExtra("Termidarrlist",new ArrayList<String>());
		startActivity(i);
		FavouriteScreen.this.finish();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * all sharing the outer lists and url.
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
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
			// Clearing here keeps repeated loads from appending to old results; the click handlers
			// do not clear Arlstid, so this is where the ids are reset.
			Arlstid.clear();
			arl.clear();
			arl2.clear();
			arladress.clear();
			arlcomentcount.clear();
			arlstarRating.clear();
		}

		@Override
		protected void onPostExecute(final Boolean success) {	
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}			
			// A new adapter is built on the same list objects after every load; Arlstid is not
			// passed in and is read only by onItemClick.
			adapter = new LazyAdapterFavt(FavouriteScreen.this, arl, arl2,arladress,arlcomentcount,arlstarRating);
			setListAdapter(adapter);
		}

		@Override
		protected Boolean doInBackground(final String... args) {
			JSONParser jParser = new JSONParser();
			String title;
			
			JSONArray json = jParser.getJSONFromUrl(url);
			// A null array leaves every list empty, so the screen shows an empty list.
			if (json==null) {
				Arlstid.clear();
				arl.clear();
				arl2.clear();
				arladress.clear();
				arlcomentcount.clear();
				arlstarRating.clear();
			} else {
					
			for (int i = 0; i < json.length(); i++) {
				JSONObject c;
				// All six fields are read before anything is added, so an object missing a key
				// throws before any add and is skipped whole; for example, if object 2 has no
				// address, the lists hold objects 0, 1 and 3, still aligned.
				try {
					c = json.getJSONObject(i);
					
					title = c.getString(post_title);
					String iconn = c.getString(thumb);
					String StarRatng = c.getString(star_rating);
					String Comentcount = c.getString(comment_count);		
					String Adress = c.getString(address);
					String id = c.getString(ID);
					
					Arlstid.add(id);
					arl.add(iconn);
					arl2.add(title);
					arladress.add(Adress);
					arlcomentcount.add(Comentcount);
					arlstarRating.add(StarRatng);
					 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
			// onPostExecute does not read this value.
			return null;
		}

		
	}
	/**
	 * The status argument is not read; the dialog's only button closes this activity.
	 */
	public void showAlertDialog(Context context, String title,
			String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
 
        // Setting Dialog Title
        alertDialog.setTitle(title);
 
        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Finishes the activity whatever the title or message was.
            	finish();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
	}

}
