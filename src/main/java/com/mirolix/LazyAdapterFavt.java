/*
 * Shows a list of favourites from five parallel string lists, copied when the adapter is built.
 * getView inflates a row or reuses a recycled one, fills the name, address and comment count,
 * turns the rating text into five star backgrounds, and passes the thumbnail URL to ImageLoader.
 * Each row gets its own click listener, which hands the row position to the activity's
 * onItemClick. Every list is read at the same position, so each must be at least as long as the
 * thumbnail list, which sets the row count.
 */
package com.mirolix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LazyAdapterFavt extends BaseAdapter implements OnClickListener {

	/**
	 * Used for the inflater, the ImageLoader context and the cast in the row click listener.
	 */
	private Activity activity;
	/**
	 * Thumbnail URLs; its size is the row count, so a shorter name, address, count or rating list
	 * makes get throw IndexOutOfBoundsException for the last rows.
	 */
	ArrayList<String> data = new ArrayList<String>();
	ArrayList<String> data2 = new ArrayList<String>();
	ArrayList<String> arladress1 = new ArrayList<String>();
	ArrayList<String> arlcomentcount1= new ArrayList<String>();
	ArrayList<String> arlstarRating1= new ArrayList<String>();
	
	/**
	 * Static, so every instance shares it, and each constructor call replaces it with one from the
	 * newest activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	/**
	 * A field rather than a local, so it holds only the rating of the row built last.
	 */
	String StrCheckRating;
	public LazyAdapterFavt(Activity favouriteScreen,
			ArrayList<String> arl_thumb_image, ArrayList<String> arlproductname,
			ArrayList<String> arladress,
			ArrayList<String> arlcomentcount,
			ArrayList<String> arlstarRating) {
		activity = favouriteScreen;
		// The lists are copied: the caller clears and refills its own, off the main thread too,
		// while these rows show, and builds a new adapter once they are filled.
		data = new ArrayList<String>(arl_thumb_image);
		data2 = new ArrayList<String>(arlproductname);
		arladress1= new ArrayList<String>(arladress);
		arlcomentcount1= new ArrayList<String>(arlcomentcount);
		arlstarRating1= new ArrayList<String>(arlstarRating);
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader per adapter, built from the application context rather than from the activity
		// itself.
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		// The count follows the thumbnail list only: 3 thumbnails and 5 names give 3 rows.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not row data; a caller that wants the row's values must
		// index the lists itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// builds the row for each favourite: name, address, comment count, star rating and image
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;
		// A null convertView means no recycled row: inflate once, look up the child views once and
		// keep them in a ViewHolder stored as the view's tag, so later reuse skips findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview4detail, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.textView1);
			holder.text1 = (TextView) vi.findViewById(R.id.textView2);
			holder.txtvwComntcount = (TextView) vi.findViewById(R.id.textView4);
			holder.image = (ImageView) vi.findViewById(R.id.imageView1i);
			holder.Imagestr1 = (ImageView) vi.findViewById(R.id.imageView3);
			holder.Imagestr2 = (ImageView) vi.findViewById(R.id.imageView4);
			holder.Imagestr3 = (ImageView) vi.findViewById(R.id.imageView5);
			holder.Imagestr4 = (ImageView) vi.findViewById(R.id.imageView6);
			holder.Imagestr5 = (ImageView) vi.findViewById(R.id.imageView7);
			
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();
		// Every field is set on each call, because a recycled row still shows the values of the
		// row it showed before.
		holder.text.setText(data2.get(position));
		holder.text1.setText(arladress1.get(position));
		holder.txtvwComntcount.setText(arlcomentcount1.get(position));
		StrCheckRating = arlstarRating1.get(position);

		// Only the exact strings "0" to "5" match. For "3", stars one to three get staractive and
		// four and five get starno. Any other text, such as "3.5" or "", changes no star, so a
		// recycled row keeps its old stars. A null entry throws NullPointerException.
		if(StrCheckRating.contentEquals("0"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.starno);
			holder.Imagestr2.setBackgroundResource(R.drawable.starno);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);
		}
		else if(StrCheckRating.contentEquals("1"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.starno);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		}
		else if(StrCheckRating.contentEquals("2"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		}
		else if(StrCheckRating.contentEquals("3"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		}
		else if(StrCheckRating.contentEquals("4"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		}
		else if(StrCheckRating.contentEquals("5"))
		{
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr5.setBackgroundResource(R.drawable.staractive);

		}

		// Runs for every call, so a recycled ImageView is given the URL of its new position.
		imageLoader.DisplayImage(data.get(position), holder.image);
		
		// A new listener is set on every call and replaces the old one on a recycled row, so a
		// click reports the position the row shows now.
		vi.setOnClickListener(new OnItemClickListener(position));
		return vi;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Child views of one row, found once at inflation and reached later through the row's tag.
	 */
	public static class ViewHolder {
		public TextView textWide;
		public TextView text;
		public TextView text1,txtvwComntcount;
		public ImageView image;
		public ImageView Imagestr1,Imagestr2,Imagestr3,Imagestr4,Imagestr5;
	}
	
	/**
	 * Passes clicks to the FavouriteScreen that built the adapter. The cast holds because
	 * LazyImageLoadAdapter2, the one other caller, replaces this listener with its own.
	 */
	private class OnItemClickListener implements OnClickListener {
		/**
		 * Fixed when the listener is made in getView for that row.
		 */
		private int mPosition;

		OnItemClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(View view) {
			// Throws ClassCastException if the adapter was built with an activity that is not a
			// FavouriteScreen.
			FavouriteScreen sct = (FavouriteScreen) activity;
			sct.onItemClick(mPosition);
		}
	}
}
