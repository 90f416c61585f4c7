/*
 * Lists the new products of the company named by the "company" extra. onCreate reads server
 * settings from resources, shows the progress bar and starts NewProductDataThread, which reports
 * back through myHandler. The handler splits each returned string into a NewProduct and binds the
 * resulting list to a NewProductAdapter.
 */
package com.dalmeno.pharamapp.newproducts;

import anandpharma.pune.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.NewProductDataThread;
import com.dalmeno.pharamapp.model.NewProduct;

import java.util.ArrayList;
import java.util.List;

public class NewProductActivity extends Activity {

	private ListView listView;
	private String domainAddress;
	private String serviceName;
	private String namespace;
	private ProgressBar availableProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_available);
		Intent intent = getIntent();
		Resources resources = getResources();
		domainAddress = resources.getString(R.string.domainAddress);
		serviceName = resources.getString(R.string.serviceName);
		namespace = resources.getString(R.string.namespace);
		availableProgress = (ProgressBar) findViewById(R.id.availableProgressBar);
		availableProgress.setVisibility(View.VISIBLE);
		// The thread starts before listView is looked up. The result still finds listView set,
		// because myHandler's messages run on the main thread only after onCreate returns.
		NewProductDataThread productDataThread = new NewProductDataThread(
				domainAddress, serviceName, intent.getStringExtra("company"),
				myHandler, namespace);
		productDataThread.start();
		listView = (ListView) findViewById(R.id.subhlist);
	}

	/**
	 * Created during the activity's construction, so it is bound to the main thread's looper and
	 * can update the list and progress bar directly.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The result is the sending thread's productNames, carried in the message, or null
			// when its call failed.
			String[] data = (String[]) msg.obj;
			// On failure the list is left without an adapter, so the screen shows only the toast.
			if (data == null) {
				availableProgress.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Unable To Connect Server", Toast.LENGTH_SHORT).show();
				return;
			}
			System.out.println(data.length);
			availableProgress.setVisibility(View.GONE);
			List<NewProduct> newProductArr = new ArrayList<NewProduct>();
			String temparr[];

			// each entry is "product~content~mrp~package~company"
			for (int i = 0; i < data.length; i++) {
				temparr = data[i].split("~");
				// Entries with fewer than five parts are dropped, and parts past the fifth are
				// ignored. "A~B~C~D~E" gives product A, content B, mrp C, package D, company E.
				// split drops trailing empty strings, so "A~B~C~D~" yields four parts and is
				// skipped.
				if (temparr.length > 4) {
					NewProduct product = new NewProduct(temparr[0], temparr[2],
							temparr[3], temparr[1], temparr[4]);
					newProductArr.add(product);
				}
			}

			// A new adapter is built from the application context on every message and replaces
			// any earlier one.
			NewProductAdapter adapter = new NewProductAdapter(
					getApplicationContext(), R.layout.new_products,
					newProductArr);

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	};

	private class CustomListAdapter extends ArrayAdapter<String> {

		private Context mContext;
		private int id;
		private List<String> items;

		public CustomListAdapter(Context context, int textViewResourceId,
				List<String> objects) {
			super(context, textViewResourceId, objects);
			mContext = context;
			id = textViewResourceId;
			items = objects;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View mView = v;
			if (mView == null) {
				LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mView = vi.inflate(id, null);
			}
			TextView text = (TextView) mView.findViewById(R.id.textView);
			if (items.get(position) != null) {
				text.setTextColor(Color.BLACK);
				text.setText(items.get(position));
				text.setPadding(20, 10, 0, 10);
				text.setTextSize(14);
				text.setBackgroundResource(R.drawable.text_box_background);
				text.setTypeface(Typeface.SANS_SERIF);
			}
			return mView;
		}

	}

}
