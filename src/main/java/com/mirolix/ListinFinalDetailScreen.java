/*
 * Shows the detail page of one listing and lets the user favorite, share or report it. onCreate
 * reads the listing id and other values from the launching intent and takes the stored user name
 * and password from the local SQLite table Login. From these it builds two request URLs and starts
 * ProgressTask. ProgressTask posts the single-listing URL and parses the JSON into String fields
 * on a background thread; its onPostExecute then fills the views. If the comment count is not "0"
 * it then starts ProgressTask2, which loads comments into four parallel lists for the list
 * adapter. The favorite, share and report handlers read fields that ProgressTask sets (Strfavt,
 * imageUrl, StrTitle), so they only see server values once that task has finished.
 */
package com.mirolix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick below can serve the contact text views;
 * ProgressTask.onPostExecute registers this activity on them only when a value is present.
 */
public class ListinFinalDetailScreen extends ListActivity implements OnClickListener{
	
	SQLiteDatabase database;
	Cursor cursorQuoteFling;
	/**
	 * Key names looked up in the single-listing JSON object by ProgressTask.doInBackground.
	 * star_rating is also read from each comment object by ProgressTask2.
	 */
	private static final String post_type = "post_type";
	private static final String ID = "ID";
	private static final String images = "images";
	private static final String post_title = "post_title";
	private static final String star_rating = "star_rating";
	private static final String address = "address";
	private static final String timing = "timing";
	private static final String facebook = "facebook";
	private static final String twitter = "twitter";
	private static final String email = "email";
	private static final String phone = "phone";
	private static final String website = "website";
	private static final String post_content = "post_content";
	private static final String post_link = "post_link";
	private static final String post_date = "post_date";
	private static final String post_modified = "post_modified";
	private static final String comment_count = "comment_count";
	private static final String avatar = "avatar";
	private static final String owner = "owner";
	private static final String user_id = "user_id";
	private static final String Favt = "fav";
	private static final String videoframe = "video";
		
	/**
	 * Key names for comment objects; ProgressTask2 reads only avatar, comment_author,
	 * comment_content and star_rating from each entry of the comment array.
	 */
	private static final String comment_ID = "comment_ID";
	private static final String comment_post_ID = "comment_post_ID";
	private static final String comment_author = "comment_author";
	private static final String comment_author_email = "comment_author_email";
	private static final String comment_author_url = "comment_author_url";
	private static final String comment_author_IP = "comment_author_IP";
	private static final String comment_date = "comment_date";
	private static final String comment_date_gmt = "comment_date_gmt";
	private static final String comment_content = "comment_content";
	private static final String comment_karma = "comment_karma";
	private static final String comment_approved = "comment_approved";
	private static final String comment_agent = "comment_agent";
	private static final String comment_type = "comment_type";
	private static final String comment_parent = "comment_parent";
	private static final String comment_image = "comment_image";
	private static final String comment_status = "comment_status";
	private static final String star_rating1 = "star_rating";
	
	
	/**
	 * Replaced by the "Termidarrlist" extra when the intent carries one. A map click empties it
	 * and adds only this listing's id before handing it to MapActivity.
	 */
	ArrayList<String>Termid4intent=new ArrayList<String>();
	
	
	ImageView image;
	TextView Title;
	ImageView imgvw;
	TextView TxtVwadrss;
	TextView TxtvwPostContent;
	TextView TxtvwTiming;
	TextView TxtvwHeadr;
	TextView TxtPhone;
	TextView Txtvwemail;
	TextView TxtVwFb;
	TextView TxtVerified,Twtr;
	ImageView Imagestr1,Imagestr2,Imagestr3,Imagestr4,Imagestr5;
	Button BtnAddtofvt;ImageView imgMap,img1,img2,img3,img4,img5,img6;
	/**
	 * Created in onCreate with the application context and used once the listing has loaded, to
	 * show the main image in imgvw.
	 */
	public ImageLoader imageLoader;
	ImageView BtnBack; 	
	Button BtnReportListing;
	Button btnShare;
	WebView videoWeb;
	
	/**
	 * Built in onCreate: StrUrl asks for the single listing together with the user name, and
	 * StrUrl2 asks for the listing's comments.
	 */
	String StrUrl;
	String StrUrl2;
	String StrItemName;
	LazyimageloadrAdapter4detail adapter;
    /**
     * Parallel lists: index i in all four describes the same comment. ProgressTask2 clears and
     * refills them together, and the adapter receives all four.
     */
    ArrayList<String> arlpic=new ArrayList<String>();
	ArrayList<String> arlcomntauthor=new ArrayList<String>();
	ArrayList<String> arlcomncontnt=new ArrayList<String>();
	ArrayList<String> arlcomnratng=new ArrayList<String>();
	/**
	 * Taken from the last row of the Login table. Both stay null when that table has no rows.
	 */
	String StrUsrname;
	String Pasword;
	/**
	 * Set by the favorite click just before ProgressTaskAddTofvt starts; that task reads it on its
	 * background thread.
	 */
	String StrUrlAddtofvt;
	String id;
	// Read in onPostExecute, so each keeps this value when the request or one of its keys fails.
	String Strphone="";String StrEmail="";String StrFb="";
	String StrTxtverified="";
	String StrTwtr="";
	String StrTitle;
	/**
	 * Drives the five star images; only the exact strings "0" to "5" change them.
	 */
	String StrRatng="0";
	/**
	 * "false" means the listing is not a favorite. Any other value, such as "FavtAdded" set by a
	 * click or a value from the server, counts as favorited, both for the button label and for the
	 * toggle.
	 */
	String Strfavt="false";
	String StrAdrss;
	String StrTiming="";
	String StrPostContent="";
	/**
	 * HTML from the "video" key, loaded into videoWeb. When it is null or empty the WebView is
	 * hidden.
	 */
	String StrVideo;
	/**
	 * Cleaned value of the "images" key, used for the main image and for sharing. It stays null
	 * until ProgressTask succeeds.
	 */
	String imageUrl;
	String StrCheckFact;
	/**
	 * Holds the "cityname" extra. The value "News" (any case) hides the contact fields, the
	 * favorite button and six images.
	 */
	String Checkpage;
	/**
	 * Holds the "ComentCount" extra. Comments are fetched only when it differs from "0".
	 */
	String StrComentCount;
	/**
	 * Holds the "Checkscreen" extra. "Favtscreen" makes the back button reopen FavouriteScreen.
	 */
	String StrCheckScreen;
	ListView Lv;
	String CheckType; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Process-wide default handler: any uncaught exception on any thread is logged and the
		// process exits with status 2.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			 @Override
			 public void uncaughtException(Thread thread, Throwable e) 
			{
				 Log.i("Userinfo Exception", "" + Log.getStackTraceString(e));
	 		  System.exit(2);   
			}
		});
		// Must run before setContentView; Android rejects window feature requests after content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_listin_final_detail_screen);
		
		Title=(TextView) findViewById(R.id.textView2);
		imgvw=(ImageView) findViewById(R.id.imageView9);
		TxtVwadrss=(TextView) findViewById(R.id.textView3);
		TxtvwPostContent=(TextView) findViewById(R.id.textView4);
		TxtvwTiming=(TextView) findViewById(R.id.textView10);
		TxtPhone=(TextView) findViewById(R.id.textView9);
		Txtvwemail=(TextView) findViewById(R.id.textView6);
		TxtVwFb=(TextView) findViewById(R.id.textView7);
		TxtVerified=(TextView) findViewById(R.id.textView5);
		Imagestr1=(ImageView) findViewById(R.id.imageView3);
		Imagestr2=(ImageView) findViewById(R.id.imageView4);
		Imagestr3=(ImageView) findViewById(R.id.imageView5);
		Imagestr4=(ImageView) findViewById(R.id.imageView6);
		Imagestr5=(ImageView) findViewById(R.id.imageView7);
		TxtvwHeadr=(TextView) findViewById(R.id.textView1);
		BtnAddtofvt=(Button) findViewById(R.id.button3);
		BtnBack=(ImageView) findViewById(R.id.imageView1);
		BtnReportListing=(Button) findViewById(R.id.button2);
		btnShare= (Button) findViewById(R.id.btnShare);
		imgMap=(ImageView) findViewById(R.id.imageView2);
		img1=(ImageView) findViewById(R.id.imageView10);
		img2=(ImageView) findViewById(R.id.imageView11);
		img3=(ImageView) findViewById(R.id.imageView12);
		img4=(ImageView) findViewById(R.id.imageView13);
		img5=(ImageView) findViewById(R.id.imageView14);
		img6=(ImageView) findViewById(R.id.imageView15);
		Twtr=(TextView) findViewById(R.id.textView8);
		videoWeb = (WebView) findViewById(R.id.myVideoWeb);

	    
		imageLoader=new ImageLoader(getApplicationContext());
		// Without extras, id, StrItemName and the other extras stay null and Termid4intent keeps
		// its empty list.
		Bundle extras=getIntent().getExtras();
		if(extras!=null)
		{
			id=extras.getString("id");
			StrItemName=extras.getString("itemname");
			Checkpage=extras.getString("cityname");
			StrComentCount=extras.getString("ComentCount");
			StrCheckScreen=extras.getString("Checkscreen");
			Termid4intent=extras.getStringArrayList("Termidarrlist");
			System.out.println("id is ......"+id);
		}
		// Both tables are created if absent, so the SELECTs below work on a fresh install.
		database = openOrCreateDatabase("ORCL", MODE_PRIVATE, null);
		database.execSQL("CREATE TABLE IF NOT EXISTS Login (Username Var,Pasword Var);");
		database.execSQL("CREATE TABLE IF NOT EXISTS Location (Location Var,Cityname Var);");
		cursorQuoteFling = database.rawQuery("SELECT * FROM  Login", null);
		// Every row overwrites the previous one, so the last stored login wins.
		if (cursorQuoteFling.moveToFirst()) {
			do
				{
					this.Pasword=cursorQuoteFling.getString(1);
					this.StrUsrname=cursorQuoteFling.getString(0);
				}
			while (cursorQuoteFling.moveToNext());
		}
		cursorQuoteFling.close();
		// Built only after the Login read because it embeds StrUsrname; id and user name go
		// through JSONParser.encodeURL.
		StrUrl="http://www.gymdirectory.example/?api=single&p_id="+JSONParser.encodeURL(id)+"&custom=1&user_name="+JSONParser.encodeURL(StrUsrname);
		StrUrl2="http://www.gymdirectory.example/?api=com&p_id="+JSONParser.encodeURL(id)+"&custom=1";
		// Both branches set the same header text, and the Location rows themselves are not read.
		Cursor cursorQuoteFling = database.rawQuery("SELECT * FROM  Location", null);
		if(cursorQuoteFling.moveToFirst())
		{
			do
			{
				TxtvwHeadr.setText(StrItemName);
			} while (cursorQuoteFling.moveToNext());
		}
		else{
			TxtvwHeadr.setText(StrItemName);
		}		
		cursorQuoteFling.close();
		
		// Opens the map for this single listing, passing CheckType and a list that holds only id.
		imgMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Termid4intent.clear();
				Termid4intent.add(id);
				
				Intent i1=new Intent(ListinFinalDetailScreen.this,MapActivity.class);
				i1.putExtra("checktype", CheckType);
				i1.putStringArrayListExtra("Termidarrlist", Termid4intent);
				startActivity(i1);				
			}
		});
		// Coming from the favorites screen, a fresh FavouriteScreen is started before this one
		// finishes; otherwise this screen just finishes.
		BtnBack.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) 
			{
				if(StrCheckScreen.equalsIgnoreCase("Favtscreen"))
				{
					Intent i1=new Intent(ListinFinalDetailScreen.this,FavouriteScreen.class);
					startActivity(i1);
					finish();
				}else{
					finish();
				}
			}
		});
		// Opens the report dialog built in select().
		BtnReportListing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				select();
			}
		});
		// Starts the listing load. The listeners below work with defaults (for example Strfavt
		// "false") until it completes.
		new ProgressTask(this).execute();
		// Toggles immediately: the label and Strfavt flip before the request runs, and the
		// server's reply is only printed. For example, a click while Strfavt is "false" sends
		// add_fav and sets "FavtAdded".
		BtnAddtofvt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				System.out.println("check Fav"+Strfavt);
				if(Strfavt.equalsIgnoreCase("false"))
				{
					StrUrlAddtofvt="http://www.gymdirectory.example/?api_submit=add_fav"+"&post_id="+JSONParser.encodeURL(id);
					new ProgressTaskAddTofvt().execute();
					Strfavt="FavtAdded";
					BtnAddtofvt.setText("Remove from Favorite");					
				}
				else
				{
					StrUrlAddtofvt="http://www.gymdirectory.example/?api_submit=remove_fav"+"&post_id="+JSONParser.encodeURL(id);					
					new ProgressTaskAddTofvt().execute();
					Strfavt="false";
					BtnAddtofvt.setText("Add To Favorite");
				}
			}
		});
		btnShare.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				
				// Shared images are kept in a folder named after the app on external storage. The
				// result of mkdir is not checked.
				final File folder=new File(Environment.getExternalStorageDirectory(),getString(R.string.app_name));
				if(!folder.isDirectory())
					folder.mkdir();
				
				// Cached per listing id, so a second share of the same listing reuses the saved
				// PNG without downloading.
				final File outfile=new File(folder,id+".png");
				if(outfile.isFile())
				{
					shareContent(outfile);
				}else{
					// Anonymous subclass: super.onPostExecute runs first to dismiss the progress
					// dialog, then the bitmap is written as PNG, for which the quality argument 90
					// is ignored.
					LoadImageFromServer task=new LoadImageFromServer() {
						@Override
						protected void onPostExecute(Bitmap bitmap) {
							super.onPostExecute(bitmap);
							if(bitmap!=null)
							{
								try {
									FileOutputStream out = new FileOutputStream(outfile);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);									
									out.flush();									
									out.close();									
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}                    
							}
							// Runs even when the download or write failed; shareContent then
							// leaves out the image and shares only the title text.
							shareContent(outfile);
						}
					};
					// Uses imageUrl as loaded by ProgressTask; if that is null, the download fails
					// inside doInBackground and yields a null bitmap.
					task.execute(imageUrl);
				}
			}
			
			// Sends StrTitle as text and the app name as subject. The file is attached as a stream
			// only if it exists, with read permission granted to the receiver.
			private void shareContent(File outfile)
			{
					Intent intent=new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_TEXT, StrTitle); 
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)); 
					if(outfile!=null && outfile.isFile())
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outfile)); 
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(intent,"Share"));
			}
		});
	
	}
	@Override
	public void onPause() {
		super.onPause();
		try{
			// Pauses the WebView so any video in it stops playing while the activity is in the
			// background; errors are only printed.
			videoWeb.onPause();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) 
	{
		// This local id shadows the listing id field inside this method.
		int id = v.getId();
		switch (id) 
		{
			// textView5 is TxtVerified, which shows the website value; it is opened as a URI in a
			// browser.
			case R.id.textView5: 
			try
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrTxtverified));
				startActivity(browserIntent);
			} catch (ActivityNotFoundException anfe) 
			{
				anfe.printStackTrace();
			}
			break;
			// textView6 shows the email; the mailto URI carries StrEmail as the recipient, through
			// a chooser.
			case R.id.textView6:
				startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO,Uri.fromParts("mailto", StrEmail, null)),"Send email..."));
				break;
			// textView7 shows the facebook value and textView8 the twitter value; both are opened
			// as URIs.
			case R.id.textView7:
				try
				{
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrFb));
					startActivity(browserIntent);
				} catch (ActivityNotFoundException anfe) 
				{
					anfe.printStackTrace();
				}
				break;
			case R.id.textView8:
			try
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrTwtr));
				startActivity(browserIntent);
			} catch (ActivityNotFoundException anfe) 
			{
				anfe.printStackTrace();
			}
			break;
			// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
			case R.id.textView9:
			try
			{
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse("tel:"+Strphone));
				startActivity(callIntent);
			}catch(Exception e){
				e.printStackTrace();
			}
		}            
	}
	
	
	
	/**
	 * Loads the listing's comments from StrUrl2 in the background, then binds them to the list on
	 * the UI thread.
	 */
	private class ProgressTask2 extends AsyncTask<String, Void, Boolean> 
	{
	    private ProgressDialog dialog;
	    private Activity activity;
	    private Context context;
		public ProgressTask2(ListinFinalDetailScreen Listing) 
		{
	        this.activity = Listing;
	        context = Listing;
	        dialog = new ProgressDialog(context);
	    }
		
		@Override
	     protected void onPreExecute() 
		{
	        this.dialog.setMessage("Loading...");
	        this.dialog.show();
			}
	     @Override
	    protected void onPostExecute(final Boolean success)
	     {
	    	 if (dialog.isShowing()) 
		 		{
	            dialog.dismiss();
		 		}
	    	 // A new adapter is built on the four refilled lists each time this runs.
	    	 adapter=new LazyimageloadrAdapter4detail(ListinFinalDetailScreen.this,arlpic,arlcomntauthor,arlcomncontnt,arlcomnratng);
			 setListAdapter(adapter);
			 // Sizes the ListView to the full height of its rows.
			 setListViewHeightBasedOnChildren(getListView());	    	   		 
	    }
	    @Override
		protected Boolean doInBackground(final String... args)
	 	{
				// Cleared first so that a repeated run does not append duplicates.
				arlpic.clear();arlcomntauthor.clear();arlcomncontnt.clear();arlcomnratng.clear();
				JSONParser jParser=new JSONParser();				
				JSONArray json=jParser.getJSONFromUrl(StrUrl2);
				String pic;
				String authorname;
				String comntcont;
				String Rating;
				for(int i=0;i<json.length();i++)
				{
					// All four values are read before any list is changed, so an object missing a
					// key adds nothing and the lists stay aligned.
					try {
						JSONObject c=json.getJSONObject(i);					    
						pic=c.getString(avatar);
						authorname=c.getString(comment_author);
						comntcont=c.getString(comment_content);
						Rating=c.getString(star_rating);
						arlpic.add(pic);
						arlcomntauthor.add(authorname);
						arlcomncontnt.add(comntcont);
						arlcomnratng.add(Rating);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// onPostExecute does not read the Boolean result.
				return null;
		 }
	}
	
	/**
	 * Loads the single listing. doInBackground fills the String fields, and onPostExecute pushes
	 * them into the views and may start ProgressTask2.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> 
	{
		private ProgressDialog dialog;
		private Activity activity;
		private Context context;
		public ProgressTask(ListinFinalDetailScreen Listing) 
		{
	        this.activity = Listing;
	        context = Listing;
	        dialog = new ProgressDialog(context);
	    }
		 @Override
	     protected void onPreExecute() 
		 {
	        this.dialog.setMessage("Loading...");
	        this.dialog.show();
		 }
	     @Override
	    protected void onPostExecute(final Boolean success)
	     {
	    	 if (dialog.isShowing()) 
		 		{
	            dialog.dismiss();
		 		}
	    	 // Runs on the UI thread after doInBackground; AsyncTask makes the fields written
	    	 // there visible here.
	    	 Title.setText(StrTitle);	    	
	    	 imageLoader.DisplayImage(imageUrl,imgvw);	    	 
	    	 TxtVwadrss.setText(StrAdrss);
	    	
	    	 // strip HTML spaces and stray encoding characters from the description
	    	 if(StrPostContent.contains("&nbsp;") || StrPostContent.contains("&nbsp;\r\n\r\n\r\n") || StrPostContent.contains("\u00c2") || StrPostContent.contains("\u00c3"))
	    	 {
	    		 // Once the condition holds, each listed sequence is removed wherever it occurs,
	    		 // in this order.
	    		 StrPostContent =StrPostContent.replace("&nbsp;","");
	    		 StrPostContent = StrPostContent.replace("\u00c2","");
	    		 StrPostContent = StrPostContent.replace("\u00c3\u00a9","");
	    		 StrPostContent = StrPostContent.replace("\u00c5","");
	    		 StrPostContent = StrPostContent.replace("\u00c3\u00a7","");
	    	 }
	    	 TxtvwPostContent.setText(StrPostContent);
	    	 // A missing "cityname" extra gives the same full layout as any value other than
	    	 // "News".
	    	 if(!(Checkpage==null))
	    	 {
	    		if(Checkpage.equalsIgnoreCase("News")) 
	    		{
		    		 TxtvwTiming.setVisibility(View.GONE);
		    		 TxtVwFb.setVisibility(View.GONE);
		    		 Txtvwemail.setVisibility(View.GONE);
		    		 TxtPhone.setVisibility(View.GONE);
		    		 TxtVerified.setVisibility(View.GONE);
		    		 Twtr.setVisibility(View.GONE);
		    		 BtnAddtofvt.setVisibility(View.GONE);
		    		 img1.setVisibility(View.GONE);
		    		 img2.setVisibility(View.GONE);
		    		 img3.setVisibility(View.GONE);
		    		 img4.setVisibility(View.GONE);
		    		 img5.setVisibility(View.GONE);
		    		 img6.setVisibility(View.GONE);
	    		}
	    		else{
	    			TxtvwTiming.setVisibility(View.VISIBLE);
		    		 TxtVwFb.setVisibility(View.VISIBLE);
		    		 TxtVwFb.setOnClickListener(ListinFinalDetailScreen.this);
		    		 Txtvwemail.setVisibility(View.VISIBLE);
		    		 Txtvwemail.setOnClickListener(ListinFinalDetailScreen.this);
		    		 TxtPhone.setVisibility(View.VISIBLE);
		    		 TxtPhone.setOnClickListener(ListinFinalDetailScreen.this);
		    		 TxtVerified.setVisibility(View.VISIBLE);
		    		 TxtVerified.setOnClickListener(ListinFinalDetailScreen.this);
		    		 Twtr.setVisibility(View.VISIBLE);
		    		 Twtr.setOnClickListener(ListinFinalDetailScreen.this);
		    		 BtnAddtofvt.setVisibility(View.VISIBLE);
		    		 img1.setVisibility(View.VISIBLE);
		    		 img2.setVisibility(View.VISIBLE);
		    		 img3.setVisibility(View.VISIBLE);
		    		 img4.setVisibility(View.VISIBLE);
		    		 img5.setVisibility(View.VISIBLE);
		    		 img6.setVisibility(View.VISIBLE);
	    		}
	    	 }
	    	 else{
	    		 TxtvwTiming.setVisibility(View.VISIBLE);
	    		 TxtVwFb.setVisibility(View.VISIBLE);
	    		 TxtVwFb.setOnClickListener(ListinFinalDetailScreen.this);
	    		 Txtvwemail.setVisibility(View.VISIBLE);
	    		 Txtvwemail.setOnClickListener(ListinFinalDetailScreen.this);
	    		 TxtPhone.setVisibility(View.VISIBLE);
	    		 TxtPhone.setOnClickListener(ListinFinalDetailScreen.this);
	    		 TxtVerified.setVisibility(View.VISIBLE);
	    		 TxtVerified.setOnClickListener(ListinFinalDetailScreen.this);
	    		 Twtr.setVisibility(View.VISIBLE);
	    		 Twtr.setOnClickListener(ListinFinalDetailScreen.this);
	    		 BtnAddtofvt.setVisibility(View.VISIBLE);
	    		 img1.setVisibility(View.VISIBLE);
	    		 img2.setVisibility(View.VISIBLE);
	    		 img3.setVisibility(View.VISIBLE);
	    		 img4.setVisibility(View.VISIBLE);
	    		 img5.setVisibility(View.VISIBLE);
	    		 img6.setVisibility(View.VISIBLE);
	    	 }
	    	 	    	 
	    	 // Empty values become "Not Available", and their click listeners are removed so a tap
	    	 // cannot launch an intent with the placeholder. Timing has no listener to remove.
	    	 if(StrTiming.equalsIgnoreCase(""))
	    	 {
	    		 StrTiming="Not Available";
	    	 }
	    	 if(StrTwtr.equalsIgnoreCase(""))
	    	 {
	    		 StrTwtr="Not Available";
	    		 Twtr.setOnClickListener(null);
	    	 }
	    	 if(StrFb.equalsIgnoreCase(""))
	    	 {
	    		 StrFb="Not Available";
	    		 TxtVwFb.setOnClickListener(null);
	    	 }
	    	 if(StrEmail.equalsIgnoreCase(""))
	    	 {
	    		 StrEmail="Not Available";
	    		 Txtvwemail.setOnClickListener(null);
	    	 }
	    	 if(Strphone.equalsIgnoreCase(""))
	    	 {
	    		 Strphone="Not Available";
	    		 TxtPhone.setOnClickListener(null);
	    	 }
	    	if(StrTxtverified.equalsIgnoreCase(""))
	    	 {
	    		StrTxtverified="Not Available";
	    		TxtVerified.setOnClickListener(null);
	    	 }
	    	 TxtvwTiming.setText(StrTiming);
	    	 TxtVwFb.setText(StrFb);
	    	 Txtvwemail.setText(StrEmail);
	    	 TxtPhone.setText(Strphone);
	    	 TxtVerified.setText(StrTxtverified);
	    	 Twtr.setText(StrTwtr);
	    	
	    	 // Exact string match only. For example, "3" lights the first three stars, while
	    	 // values like "3.5" or "" match no branch and leave the layout's backgrounds.
	    	 if(StrRatng.equalsIgnoreCase("0"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.starno);
	    		 Imagestr2.setBackgroundResource(R.drawable.starno);
	    		 Imagestr3.setBackgroundResource(R.drawable.starno);
	    		 Imagestr4.setBackgroundResource(R.drawable.starno);
	    		 Imagestr5.setBackgroundResource(R.drawable.starno);
	    	 }
	    	 else if(StrRatng.equalsIgnoreCase("1"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr2.setBackgroundResource(R.drawable.starno);
	    		 Imagestr3.setBackgroundResource(R.drawable.starno);
	    		 Imagestr4.setBackgroundResource(R.drawable.starno);
	    		 Imagestr5.setBackgroundResource(R.drawable.starno);
	    	 }
	    	 else if(StrRatng.equalsIgnoreCase("2"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr2.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr3.setBackgroundResource(R.drawable.starno);
	    		 Imagestr4.setBackgroundResource(R.drawable.starno);
	    		 Imagestr5.setBackgroundResource(R.drawable.starno);
	    	 }
	    	 else if(StrRatng.equalsIgnoreCase("3"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr2.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr3.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr4.setBackgroundResource(R.drawable.starno);
	    		 Imagestr5.setBackgroundResource(R.drawable.starno);
	    	 }
	    	 else if(StrRatng.equalsIgnoreCase("4"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr2.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr3.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr4.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr5.setBackgroundResource(R.drawable.starno);
	    	 }
	    	 else if(StrRatng.equalsIgnoreCase("5"))
	    	 {
	    		 Imagestr1.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr2.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr3.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr4.setBackgroundResource(R.drawable.staractive);
	    		 Imagestr5.setBackgroundResource(R.drawable.staractive);
	    	 }
	    	 // Repeats the rule of the favorite click: only "false" is treated as not favorited.
	    	 if(Strfavt.equalsIgnoreCase("false"))
	    	 {
	    		 BtnAddtofvt.setText("Add To Favorite");
	    	 }
	    	 else
	    	 {
	    		 BtnAddtofvt.setText("Remove from Favorite"); 
	    	 }
	    	 
	    	 // Comments are fetched only after the listing has loaded, so the two requests never
	    	 // overlap.
	    	 if(!StrComentCount.equalsIgnoreCase("0"))
	    	 {
	    		 new ProgressTask2(ListinFinalDetailScreen.this).execute();
	    	 }	    	 
	    	 // The video HTML is loaded with JavaScript enabled. The second setPluginState call
	    	 // replaces the first, so ON_DEMAND is the setting in effect.
	    	 if(StrVideo != null && StrVideo.length() > 0)
	    	 {
	    		videoWeb.setWebChromeClient(new WebChromeClient());
	    		videoWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
	    		videoWeb.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
	    		videoWeb.setWebViewClient(new WebViewClient());
	    		videoWeb.getSettings().setJavaScriptEnabled(true);
	    		try {
	    			videoWeb.loadData(StrVideo, "text/html","utf-8");
	    			videoWeb.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}	    
			}
	    	else{
	    		videoWeb.setVisibility(View.GONE);
	    	}
	    }

	  

		@Override
		protected Boolean doInBackground(final String... args) {
			JSONParser jParser=new JSONParser();
		
			// A POST with JSON headers and no body; BasicResponseHandler returns the body as a
			// String and throws for error status codes.
			DefaultHttpClient httpclient = new DefaultHttpClient();
    		HttpPost httpost = new HttpPost(StrUrl);
    		httpost.setHeader("Accept", "application/json");
    		httpost.setHeader("Content-type", "application/json");
    		ResponseHandler <String> responseHandler=new BasicResponseHandler();
			String response = "{}"; // an empty listing when the request fails
				try {
					response = httpclient.execute(httpost, responseHandler);
					Log.e("RESPONSE", ""+response);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} 
			
			try {
				// Keys are read in order, and the first missing key ends the block. For example, a
				// missing "timing" leaves StrTiming and every later field at its earlier value.
				// With the fallback "{}", the first read fails, so all fields keep their defaults.
				JSONObject jsonResponse = new JSONObject(response);
				imageUrl=jsonResponse.getString(images);
				// Turns a JSON array text into one plain string. For example, ["a\/b.png"] becomes
				// a/b.png once brackets, quotes and backslashes are removed.
				imageUrl=imageUrl.replaceAll("\\[", "").replaceAll("\\]","");	
				imageUrl=imageUrl.replace("\"", "");																
				imageUrl=imageUrl.replace("\\", "");
				
				StrTitle=jsonResponse.getString(post_title);	
				StrRatng=jsonResponse.getString(star_rating);
				StrAdrss=jsonResponse.getString(address);
				StrTiming=jsonResponse.getString(timing);
				StrFb=jsonResponse.getString(facebook);
				StrEmail=jsonResponse.getString(email);
				Strphone=jsonResponse.getString(phone);
				StrTxtverified=jsonResponse.getString(website);
				StrPostContent=jsonResponse.getString(post_content);
				StrTwtr=jsonResponse.getString(twitter);
				Strfavt=jsonResponse.getString(Favt);
				System.out.println("Favt is ........" + Strfavt);
				StrVideo = jsonResponse.getString(videoframe);
			} catch (JSONException e) {
				e.printStackTrace();
			}			
			return null;
		}
		
	    
  }
		@SuppressWarnings("deprecation")
		private void setListViewHeightBasedOnChildren(final ListView listView) {
	        LazyimageloadrAdapter4detail listAdapter = (LazyimageloadrAdapter4detail) listView.getAdapter();
	        if (listAdapter == null || listAdapter.getCount() <= 1) {
	            return;
	        }
	        int totalHeight = 0;
	        final int desiredWidth = MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.AT_MOST);
	        View listItem = null;
	        for (int i = 0; i < listAdapter.getCount(); i++) {
	            listItem = listAdapter.getView(i, listItem, listView);
	            listItem.measure(desiredWidth, MeasureSpec.UNSPECIFIED);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = listView.getLayoutParams();
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	        listView.setLayoutParams(params);
	        listView.requestLayout();
	    }
		
		/**
		 * Joins all lines without line separators, so "a\nb" becomes "ab". On an IOException it
		 * returns what was read so far, and the reader is always closed.
		 */
		private static String getStringFromInputStream(final InputStream is) {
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
		
		/**
		 * Posts the user name and password to StrUrlAddtofvt through JSONParser.post. The reply is
		 * only printed and does not change Strfavt or the button.
		 */
		private class ProgressTaskAddTofvt extends AsyncTask<String, Void, Boolean> 
		{
			private ProgressDialog dialog;
		    private Activity activity;
		    private Context context;
			 @Override
		     protected Boolean doInBackground(final String... args)
		     {
				 HttpClient httpClient = new DefaultHttpClient();
			        HttpPost httpPost = JSONParser.post(StrUrlAddtofvt, "user_name", StrUsrname, "user_pass", Pasword); 
			        try {
			            HttpResponse response = httpClient.execute(httpPost);
			            String StrResponse=getStringFromInputStream(response.getEntity().getContent());
			            System.out.println(StrResponse);
			        } catch (ClientProtocolException e) {
			            e.printStackTrace();
			        } catch (IOException e) {
			            e.printStackTrace();
			        } 
			        return null;
		     }
		}
	/**
	 * Opens a full-screen translucent dialog with five reason buttons and a cancel button. Each
	 * reason button starts Reportlisting with the listing id, a reason code, the user name and the
	 * password. Only cancel dismisses the dialog.
	 */
	protected void select() 
	{
		final Dialog mDialog;
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View choose = inflater.inflate(R.layout.activity_reportlisting, null);	
		Button Comennt=(Button) choose.findViewById(R.id.button1);
		Button images=(Button) choose.findViewById(R.id.button2);
		Button Closeddown=(Button) choose.findViewById(R.id.button3);
		Button Spam=(Button) choose.findViewById(R.id.button4);
		Button Language=(Button) choose.findViewById(R.id.button5);
		Button cancel=(Button) choose.findViewById(R.id.button6);
		
			mDialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);			
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
		mDialog.setContentView(choose);
		mDialog.show();
		// button1 sends reason "3", button2 "4", button4 "1", button5 "2" and button3 "5".
		Comennt.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intreport=new Intent(ListinFinalDetailScreen.this,Reportlisting.class);
				intreport.putExtra("id", id);
				intreport.putExtra("reason", "3");
				intreport.putExtra("username", StrUsrname);
				intreport.putExtra("Password", Pasword);
				startActivity(intreport);								
			}
		});
		images.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intreport=new Intent(ListinFinalDetailScreen.this,Reportlisting.class);
				intreport.putExtra("id", id);
				intreport.putExtra("reason", "4");
				intreport.putExtra("username", StrUsrname);
				intreport.putExtra("Password", Pasword);
				startActivity(intreport);									
			}
		});
		Spam.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intreport=new Intent(ListinFinalDetailScreen.this,Reportlisting.class);
				intreport.putExtra("id", id);
				intreport.putExtra("reason", "1");
				intreport.putExtra("username", StrUsrname);
				intreport.putExtra("Password", Pasword);
				startActivity(intreport);									
			}
		});
		Language.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intreport=new Intent(ListinFinalDetailScreen.this,Reportlisting.class);
				intreport.putExtra("id", id);
				intreport.putExtra("reason", "2");
				intreport.putExtra("username", StrUsrname);
				intreport.putExtra("Password", Pasword);
				startActivity(intreport);									
			}
		});
		Closeddown.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				Intent intreport=new Intent(ListinFinalDetailScreen.this,Reportlisting.class);
				intreport.putExtra("id", id);
				intreport.putExtra("reason", "5");
				intreport.putExtra("username", StrUsrname);
				intreport.putExtra("Password", Pasword);
				startActivity(intreport);									
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				mDialog.dismiss();											
			}
		});
		
	}
	/**
	 * Downloads and decodes one image while a progress dialog is shown. Any failure gives a null
	 * Bitmap, which the share handler checks.
	 */
	private class LoadImageFromServer extends AsyncTask<String, Void, Bitmap> 
	{
		ProgressDialog pDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ListinFinalDetailScreen.this);
			pDialog.setMessage("Loading Image ....");
			pDialog.show();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try 
			{
				// URL.getContent is cast to an InputStream and decoded. A null or unreadable URL
				// throws, which is caught so that null is returned.
				bitmap = BitmapFactory.decodeStream((InputStream) new URL(
						params[0]).getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Exceptions from dismissing the dialog are ignored.
			try {
				pDialog.dismiss();
			} catch (Exception e) {
			}

		}
	}
}
