/*
 * Binds each ImageItem to a cell inflated from the given layout, putting its title in R.id.text
 * and its bitmap in R.id.image.
 */
package com.km.photo.cutouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Fills the CutoutsActivity grid: each cell shows an ImageItem's thumbnail and date label.
 */
public class CutoutsViewAdapter extends ArrayAdapter<ImageItem> {

	private int layoutResourceId;

	public CutoutsViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled cell is reused and only its text and image are overwritten. Otherwise a fresh
		// cell is inflated without attaching it to the parent.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		ImageItem item = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
		((ImageView) row.findViewById(R.id.image)).setImageBitmap(item.getImage());
		return row;
	}
}
