package com.mirolix;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The listing rows of ListingDetail, bound as LazyAdapterFavt binds the favourites. A row tap is
 * passed to ListingDetail.onItemClick with the row's position.
 */
public class LazyImageLoadAdapter2 extends LazyAdapterFavt {

	private ListingDetail listingDetail;

	public LazyImageLoadAdapter2(ListingDetail listingDetail,
			ArrayList<String> arl_thumb_image, ArrayList<String> arlproductname,
			ArrayList<String> arladress, ArrayList<String> arlcomentcount,
			ArrayList<String> arlstarRating, ArrayList<String> arlfeatured) {
		super(listingDetail, arl_thumb_image, arlproductname, arladress,
				arlcomentcount, arlstarRating);
		this.listingDetail = listingDetail;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = super.getView(position, convertView, parent);
		vi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listingDetail.onItemClick(position);
			}
		});
		return vi;
	}
}
