/*
 * List adapter that turns each NewProduct into a row inflated from the layout given to the
 * constructor. It copies the product, company, MRP, package size and content into five TextViews.
 */
package com.dalmeno.pharamapp.newproducts;

import anandpharma.pune.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalmeno.pharamapp.model.NewProduct;

import java.util.List;

public class NewProductAdapter extends ArrayAdapter {
	private int resource;
	private LayoutInflater inflater;
	private Context context;

	public NewProductAdapter(Context context, int resourceId, List objects) {
		super(context, resourceId, objects);
		resource = resourceId;
		inflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so no row can keep
		// text from an earlier position.
		convertView = inflater.inflate(resource, null);

		// The cast requires every item to be a NewProduct. The raw ArrayAdapter accepts any list,
		// and any other item type throws ClassCastException here.
		NewProduct subhProduct = (NewProduct) getItem(position);
		TextView product = (TextView) convertView
				.findViewById(R.id.subhProduct);
		product.setText(subhProduct.getProduct());
		TextView productCompany = (TextView) convertView
				.findViewById(R.id.productCompany);
		productCompany.setText(subhProduct.getProductCompany());
		TextView mrp = (TextView) convertView.findViewById(R.id.subhMrp);
		mrp.setText(subhProduct.getMrp());
		TextView packageSize = (TextView) convertView
				.findViewById(R.id.subhPackage);
		packageSize.setText(subhProduct.getPackagesize());
		TextView contentN = (TextView) convertView
				.findViewById(R.id.subhContent);
		contentN.setText(subhProduct.getContent());
		return convertView;
	}

}
