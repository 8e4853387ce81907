/*
 * Shows a list of comments from four parallel string lists, held by reference and not copied.
 * getView inflates or reuses a row and sets the author and comment text. It turns the rating text
 * into five star backgrounds and passes the picture URL to ImageLoader. The row count comes from
 * the picture list, and the other lists are read at the same position. No click listener is put on
 * the rows.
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

public class LazyimageloadrAdapter4detail extends BaseAdapter implements
		OnClickListener {

	private Activity activity;
	/**
	 * These initial lists are replaced in the constructor by the caller's lists.
	 */
	ArrayList<String> Pic = new ArrayList<String>();
	ArrayList<String> Authorname = new ArrayList<String>();
	ArrayList<String> comentcontnt = new ArrayList<String>();
	ArrayList<String> Rating = new ArrayList<String>();

	ArrayList<String> arlstarRating1 = new ArrayList<String>();

	/**
	 * Static and shared by all instances; each constructor call sets it again from the newest
	 * activity.
	 */
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	String StrCheckRating;

	public LazyimageloadrAdapter4detail(
			ListinFinalDetailScreen listinFinalDetailScreen,
			ArrayList<String> arlpic, ArrayList<String> arlcomntauthor,
			ArrayList<String> arlcomncontnt, ArrayList<String> arlcomnratng) {
		// These clear only the empty lists made by the field initializers, before the fields are
		// pointed at the caller's lists, so the caller's data is left as it is.
		Pic.clear();
		Authorname.clear();
		comentcontnt.clear();
		Rating.clear();
		activity = listinFinalDetailScreen;
		// The fields now share the caller's lists, so any later change to those lists changes what
		// getCount and getView return.
		Pic = arlpic;
		Authorname = arlcomntauthor;
		comentcontnt = arlcomncontnt;
		Rating = arlcomnratng;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());

	}

	@Override
	public int getCount() {
		// The row count follows the picture list alone; author, content or rating lists shorter
		// than it make get throw IndexOutOfBoundsException.
		return Pic.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the comment data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// builds the row for each comment: author, text, star rating and picture
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		ViewHolder holder;
		// With no recycled view, the row is inflated and its child views are cached in a
		// ViewHolder set as the tag; a recycled row gives its holder back through getTag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.detailscrnlistvw, null);

			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.textView1);
			holder.text1 = (TextView) vi.findViewById(R.id.textView2);
			holder.image = (ImageView) vi.findViewById(R.id.imageView1);
			holder.Imagestr1 = (ImageView) vi.findViewById(R.id.imageView2);
			holder.Imagestr2 = (ImageView) vi.findViewById(R.id.imageView3);
			holder.Imagestr3 = (ImageView) vi.findViewById(R.id.imageView4);
			holder.Imagestr4 = (ImageView) vi.findViewById(R.id.imageView5);
			holder.Imagestr5 = (ImageView) vi.findViewById(R.id.imageView6);

			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// Both texts are set on each call, so a recycled row never keeps the previous comment.
		holder.text.setText(Authorname.get(position));
		holder.text1.setText(comentcontnt.get(position));

		StrCheckRating = Rating.get(position);

		// Exact text match only: "4" gives stars one to four staractive and the fifth starno. Text
		// outside "0" to "5" changes no star, so a recycled row keeps its old stars. A null entry
		// throws NullPointerException.
		if (StrCheckRating.contentEquals("0")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.starno);
			holder.Imagestr2.setBackgroundResource(R.drawable.starno);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		} else if (StrCheckRating.contentEquals("1")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.starno);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		} else if (StrCheckRating.contentEquals("2")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.starno);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		} else if (StrCheckRating.contentEquals("3")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.starno);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		} else if (StrCheckRating.contentEquals("4")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr5.setBackgroundResource(R.drawable.starno);

		} else if (StrCheckRating.contentEquals("5")) {
			holder.Imagestr1.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr2.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr3.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr4.setBackgroundResource(R.drawable.staractive);
			holder.Imagestr5.setBackgroundResource(R.drawable.staractive);

		}

		// Called for every row, recycled or new, so the image view gets the picture URL of its
		// current position.
		imageLoader.DisplayImage(Pic.get(position), holder.image);

		return vi;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Child views of one row, found once at inflation and read back from the row's tag on reuse.
	 */
	public static class ViewHolder {
		public TextView textWide;
		public TextView text;
		public TextView text1, txtvwComntcount;
		public ImageView image;
		public ImageView Imagestr1, Imagestr2, Imagestr3, Imagestr4, Imagestr5;
	}

}
