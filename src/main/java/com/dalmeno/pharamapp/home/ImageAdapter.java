/*
 * Feeds a grid with one tile per label. Each tile shows its label in cyan and an icon chosen by
 * comparing the label with a fixed set of strings. A tile is inflated from the thumb layout only
 * when the grid offers no view to reuse. getCount gives the number of labels, while getItem and
 * getItemId return no real data, so the activities act on the click position instead.
 */
package com.dalmeno.pharamapp.home;

import anandpharma.pune.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
	private Context context;
	private final String[] labels;
	public ImageAdapter(Context context, String[] labels) {
		this.context = context;
		this.labels = labels;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			// With a null parent, the root layout params of thumb are not resolved against the
			// grid.
			grid = inflater.inflate(R.layout.thumb, null);
		} else {
			grid = convertView;
		}
		// A recycled tile gets this position's label and icon too.
		TextView textView = (TextView) grid.findViewById(R.id.grid_item_label);
		textView.setText(labels[position]);
		textView.setTextColor(Color.CYAN);
		ImageView imageView = (ImageView) grid.findViewById(R.id.grid_item_image);
		imageView.setMaxHeight(30);

		String i = labels[position];
		// Matching is exact and case-sensitive, and any label not listed here falls back to the
		// android_logo icon.
		if (i.equals("ADD PO"))
			imageView.setImageResource(R.drawable.add_po);
		else if (i.equals("New Products"))
			imageView.setImageResource(R.drawable.new2);
		else if (i.equals("New Client"))
			imageView.setImageResource(R.drawable.addcustomer);
		else if (i.equals("Shortage Available"))
			imageView.setImageResource(R.drawable.shortage_available);
		else if (i.equals("SalesMan PO"))
			imageView.setImageResource(R.drawable.posummary);
		else if (i.equals("Stock"))
			imageView.setImageResource(R.drawable.stockandsales);
		else if (i.equals("Customer PO"))
			imageView.setImageResource(R.drawable.posummary);
		else if (i.equals("Companies"))
			imageView.setImageResource(R.drawable.companies);
		else
			imageView.setImageResource(R.drawable.android_logo);
		return grid;
	}
	@Override
	public int getCount() {
		return labels.length;
	}

	/**
	 * Returns null for every position, so listeners cannot fetch the label from the adapter and
	 * must rely on the position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
