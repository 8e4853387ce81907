/*
 * Binds each category row to a name from one list and an icon URL from another at the same index,
 * loads the icon through ImageLoader and sends row taps back to the owning Activityforall. The row
 * count comes from the icon list, so the name list must be at least as long.
 */
package com.mirolix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The category rows of Activityforall: the icon and the name at the same index. A row tap is
 * passed to Activityforall.onItemClick with the row's position.
 */
public class LazyImageLoadAdapter extends BaseAdapter {

	private Activityforall activity;
	ArrayList<String> data = new ArrayList<String>();
	ArrayList<String> data2 = new ArrayList<String>();
	private static LayoutInflater inflater = null;
	public ImageLoader imageLoader;

	public LazyImageLoadAdapter(Activityforall activityforall,
			ArrayList<String> arlicon, ArrayList<String> arlname) {
		activity = activityforall;
		data = arlicon;
		data2 = arlname;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listview4cat, null);
		}
		((TextView) vi.findViewById(R.id.textView1)).setText(data2.get(position));
		// DisplayImage records this URL for the view, so a slow download for the row's former URL
		// does not overwrite the new icon.
		imageLoader.DisplayImage(data.get(position), (ImageView) vi.findViewById(R.id.imageView1));
		// The listener is set on every bind, so a recycled view reports the position it now shows,
		// not the one it was created for.
		vi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.onItemClick(position);
			}
		});
		return vi;
	}
}
