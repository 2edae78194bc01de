/*
 * Backs a list view whose rows each show a label and a drawable. The row layout is fixed per
 * adapter: a checkable music layout, a deletable layout, or the plain item layout. Images are
 * looked up at draw time from drawable resource names, either one shared name for every row or one
 * name per row.
 */
package com.syvalio.pff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

//custom list view
class CustomAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] values;
	private final String image;
	private final String[] images;
	private Boolean checkable;
	private Boolean deletable;

	/**
	 * Every row gets the same image name. Passing true for checkable selects the music-item row
	 * layout.
	 */
	public CustomAdapter(Context context, String[] values, String image, Boolean checkable) {
		super(context, R.layout.activity_list_item, values);
		this.context = context;
		this.values = values;
		this.image = image;
		this.images = null;
		this.checkable=checkable;
		this.deletable=false;
	}
	
	public CustomAdapter(Context context, String[] values, String[] images) {
		super(context, R.layout.activity_list_item, values);
		this.context = context;
		this.values = values;
		this.image = null;
		this.images = images;
		this.checkable=false;
		this.deletable=false;
	}
	
	/**
	 * Passing any int as the fourth argument picks this overload, which turns on the deletable row
	 * layout.
	 */
	public CustomAdapter(Context context, String[] values, String[] images, int x) {
		super(context, R.layout.activity_list_item, values);
		this.context = context;
		this.values = values;
		this.image = null;
		this.images = images;
		this.checkable=false;
		this.deletable=true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView;
		
		// Checkable wins over deletable. Every layout used here must hold views with the ids
		// textview and imageview.
		if (checkable) {
			rowView = inflater.inflate(R.layout.activity_musiclist_item, parent, false);
		} else if (deletable) {
			rowView = inflater.inflate(R.layout.activity_list_deletable, parent, false);
		} else {
			rowView = inflater.inflate(R.layout.activity_list_item, parent, false);
		}
		TextView textView = (TextView) rowView.findViewById(R.id.textview);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageview);
		
		textView.setText(values[position]);

		// A shared name takes priority. Otherwise the images array must have an entry for every
		// position in values.
		if (image != null) {
			int resID = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
			imageView.setImageResource(resID);
		} else {
			int resID = context.getResources().getIdentifier(images[position], "drawable", context.getPackageName());
			imageView.setImageResource(resID);
		}

		return rowView;
	}
}
