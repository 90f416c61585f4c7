/*
 * Shows each Product as one row whose name is colored by stock, red when out of stock and green
 * otherwise. The list passed in is kept, so getProduct returns the item at a row position.
 */
package com.dalmeno.pharamapp.po;

import anandpharma.pune.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalmeno.pharamapp.model.Product;

import java.util.List;

public class SubstituteArrayAdapter extends ArrayAdapter<Product> {
    private Context c;
    private int id;
    private List<Product> products;

    public SubstituteArrayAdapter(Context context, int textViewResourceId,
                                  List<Product> objects) {
        super(context, textViewResourceId, objects);
        c = context;
        id = textViewResourceId;
        products = objects;
    }

    public Product getProduct(int i) {
        return products.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's layout parameters from the row layout are
            // not applied.
            v = vi.inflate(id, null);
        }
        /**
         * Product object at position in products array
         */
        final Product product = products.get(position);

        if (product != null) {
            TextView productName = (TextView) v
                    .findViewById(R.id.substituteProductName);
            productName.setText(product.getProductName());
            try {
                // Stock below 1 is red unless firm_name is "C and A": stock "0" for firm "X" is
                // red, and for "C and A" it is green. Stock text that is not a whole number
                // throws, is printed, and leaves the view's earlier color, which on a reused row
                // is the previous product's.
                if (Integer.parseInt(product.getStock()) < 1
                        && !POConfig.firm_name.equals("C and A"))
                    productName.setTextColor(Color.RED);
                else
                    productName.setTextColor(Color.rgb(0, 153, 0));
            } catch (Exception e) {
                System.out.println(e);
            }
        }

        return v;
    }
}
