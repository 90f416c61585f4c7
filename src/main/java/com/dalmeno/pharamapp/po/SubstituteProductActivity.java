/*
 * Lets the user pick a product from a list and hands it back to the screen that started it. The
 * "action" intent extra chooses the mode: "substitute" hides the search box and loads substitutes
 * for the "selectedProduct" extra. Any other value fills an action-bar company list and an
 * autocomplete box, and picking a suggestion loads the products that match it. Background tasks
 * fetch "~"-separated rows from data threads built from the domain, service and namespace strings,
 * then copy their results into the shared lists on the main thread. Tapping a row stores that
 * product in the static field and finishes with RESULT_OK.
 */
package com.dalmeno.pharamapp.po;

import anandpharma.pune.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeno.pharamapp.datathreads.CompaniesDataThread;
import com.dalmeno.pharamapp.datathreads.ContentSearchThread;
import com.dalmeno.pharamapp.datathreads.ProductByContentSearchThread;
import com.dalmeno.pharamapp.datathreads.SubstituteProductDataThread;
import com.dalmeno.pharamapp.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubstituteProductActivity extends AppCompatActivity implements
		ActionBar.OnNavigationListener {

	private String domainAddress;
	private String serviceName;
	private String namespace;
	private ListView listView;
	private List<Product> products;

	private ArrayList<String> companies;
	private ArrayAdapter<String> companiesAdapter;

	private SubstituteArrayAdapter adapter;
	private AutoCompleteTextView searchString;
	/**
	 * Holds "-1" for the "All Companies" entry and a company name otherwise, and is sent with
	 * every suggestion query; it stays null until the navigation callback first fires.
	 */
	private String selectedCompany;
	private String selectedProduct;
	private String action;
	/**
	 * Suggestion rows, each a map with the single key "txt", kept index-aligned with the
	 * autocomplete adapter's result list.
	 */
	protected List<HashMap<String, String>> rdata;

	/**
	 * The chosen product is passed back through this static field, since the result intent carries
	 * only the action "Selected".
	 */
	public static Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sustitute_product);

		listView = (ListView) findViewById(R.id.voterListView);
		searchString = (AutoCompleteTextView) findViewById(R.id.searchString);

		domainAddress = getResources().getString(R.string.domainAddress);
		serviceName = getResources().getString(R.string.serviceName);
		namespace = getResources().getString(R.string.namespace);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		products = new ArrayList<>();
		adapter = new SubstituteArrayAdapter(SubstituteProductActivity.this,
				R.layout.substitu_product_list, products);
		listView.setAdapter(adapter);

		selectedProduct = getIntent().getStringExtra("selectedProduct");
		action = getIntent().getStringExtra("action");

		AutoCompleteAdapter productsAdapter = new AutoCompleteAdapter(this,
				android.R.layout.simple_dropdown_item_1line);
		searchString.setThreshold(1);
		searchString.setAdapter(productsAdapter);

		if (action.equals("substitute")) {
			searchString.setVisibility(View.GONE);
			SubstituteProductTask task = new SubstituteProductTask();
			task.execute(new String[] {});
		} else {
			companies = new ArrayList<String>();
			// Position 0 is this placeholder, which onNavigationItemSelected maps to "-1" instead
			// of a company name.
			companies.add("All Companies");
			companiesAdapter = new ArrayAdapter<String>(getSupportActionBar()
					.getThemedContext(), R.layout.sherlock_spinner_item,
					companies);
			companiesAdapter
					.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

			getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_LIST);
			getSupportActionBar().setListNavigationCallbacks(companiesAdapter,
					this);
			// The spinner stays hidden until CompaniesTask's onPreExecute turns it on.
			setSupportProgressBarIndeterminateVisibility(false);
			CompaniesTask compTask = new CompaniesTask();
			compTask.execute(new String[] {});
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same products list that the adapter shows, so the
				// tapped row and the stored product match.
				product = products.get(position);
				setResult(RESULT_OK, new Intent().setAction("Selected"));
				finish();
			}
		});

		AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// The chosen suggestion text becomes the search term for the content-based product
				// lookup.
				String product = (String) adapterView.getAdapter().getItem(
						position);
				System.out.println(product);
				ProductByContentTask pTask = new ProductByContentTask();
				pTask.execute(new String[] { product });

			}
		};

		searchString.setOnItemClickListener(mAutocompleteClickListener);

	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// For example, picking the entry at position 2 stores companies.get(2), a company name,
		// while position 0 stores "-1".
		if (itemPosition == 0)
			selectedCompany = "-1";
		else
			selectedCompany = companies.get(itemPosition);

		return true;
	}

	/**
	 * Loads the company names off the main thread, drops empty strings and keeps "All Companies"
	 * at index 0 so that the "-1" mapping still holds.
	 */
	private class CompaniesTask extends AsyncTask<String, Void, String> {

		private ArrayList<String> found = new ArrayList<String>();

		@Override
		protected String doInBackground(String... params) {
			CompaniesDataThread cdt = new CompaniesDataThread(domainAddress,
					serviceName, namespace);
			String[] scd = cdt.getData();
			// This is added again because onPostExecute clears the whole list, placeholder
			// included, before copying in found.
			found.add("All Companies");
			for (String sci : scd)
				if (!sci.equals(""))
					found.add(sci);

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The shown list is changed here, on the main thread that the navigation list reads.
			companies.clear();
			companies.addAll(found);
			companiesAdapter.notifyDataSetChanged();
			setSupportProgressBarIndeterminateVisibility(false);
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}

	/**
	 * Fetches the products whose contents match search[0], the suggestion the user picked, and
	 * replaces the listed products with them.
	 */
	private class ProductByContentTask extends AsyncTask<String, Void, String> {

		private String[] productNames;
		private List<Product> found = new ArrayList<>();

		@Override
		protected String doInBackground(String... search) {
			ProductByContentSearchThread pdt = new ProductByContentSearchThread(
					domainAddress, serviceName, search[0], namespace);
			productNames = pdt.getData();
			for (String string : productNames) {
				// Each row is "~"-separated and needs at least 11 fields (indices 0 to 10).
				// Shorter rows are skipped and extra fields are ignored. Scheme is always "0", and
				// field 2 goes to oscheme.
				String pd[] = string.split("~");
				if (pd.length > 10) {
					Product product = new Product();
					product.setProductName(pd[0].trim());
					product.setProductId(pd[1].trim());
					product.setScheme("0");
					product.setOscheme(pd[2].trim());
					product.setCompany(pd[3].trim());
					product.setMrp(pd[4].trim());
					product.setPack(pd[5].trim());
					product.setStock(pd[6].trim());
					product.setContents(pd[7].trim());
					product.setCasePack(pd[8].trim());
					product.setBoxPck(pd[9].trim());
					product.setPtr(pd[10].trim());
					found.add(product);
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter's list is refilled here, on the main thread that the list view reads.
			products.clear();
			products.addAll(found);
			adapter.notifyDataSetChanged();
			setSupportProgressBarIndeterminateVisibility(false);
		}

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

	}

	/**
	 * Parses rows the same way as ProductByContentTask, but queries by the selectedProduct intent
	 * extra; it sets no onPreExecute, so only the hiding of the spinner happens here.
	 */
	private class SubstituteProductTask extends AsyncTask<String, Void, String> {

		private String[] productNames;
		private List<Product> found = new ArrayList<>();

		@Override
		protected String doInBackground(String... search) {

			SubstituteProductDataThread pdt = new SubstituteProductDataThread(
					domainAddress, serviceName, selectedProduct, namespace);
			productNames = pdt.getData();
			for (String string : productNames) {
				String pd[] = string.split("~");
				// Rows with fewer than 11 "~"-separated fields are dropped, and the field layout
				// matches the content search.
				if (pd.length > 10) {
					Product product = new Product();
					product.setProductName(pd[0].trim());
					product.setProductId(pd[1].trim());
					product.setScheme("0");
					product.setOscheme(pd[2].trim());
					product.setCompany(pd[3].trim());
					product.setMrp(pd[4].trim());
					product.setPack(pd[5].trim());
					product.setStock(pd[6].trim());
					product.setContents(pd[7].trim());
					product.setCasePack(pd[8].trim());
					product.setBoxPck(pd[9].trim());
					product.setPtr(pd[10].trim());
					found.add(product);
				}
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// The adapter's list is refilled here, on the main thread that the list view reads.
			products.clear();
			products.addAll(found);
			adapter.notifyDataSetChanged();
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}

	/**
	 * Keeps suggestions in its own resultList instead of the ArrayAdapter's storage, so getCount
	 * and getItem must read that list.
	 */
	private class AutoCompleteAdapter extends ArrayAdapter<String> implements
			Filterable {
		private ArrayList<String> resultList;
		private LayoutInflater mInflater;
		String query;

		public AutoCompleteAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public String getItem(int pos) {
			return resultList.get(pos);
		}

		@Override
		public Filter getFilter() {
			// Under the Filter contract, performFiltering runs on a worker thread, so the network
			// query stays off the main thread; publishResults then runs on the main thread.
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();

					// For a null constraint the results keep null values, so publishResults leaves
					// the old lists in place and invalidates the dropdown.
					if (constraint != null) {
						ContentSearchThread cst = new ContentSearchThread(
								domainAddress, serviceName, constraint + "",
								selectedCompany, namespace);
						String[] sd = cst.getData();
						ArrayList<String> search = new ArrayList<String>();
						// Both lists and the query are assigned in publishResults, on the main
						// thread that reads them.
						List<HashMap<String, String>> rows = new ArrayList<>();
						for (String s : sd) {
							HashMap<String, String> hm = new HashMap<String, String>();
							// Empty strings are skipped in both lists together, so that position N
							// in search and in rows refers to the same suggestion.
							if (!s.equals("")) {
								hm.put("txt", s);
								rows.add(hm);
								search.add(s);
							}
						}
						// Assign the data to the FilterResults
						filterResults.values = new Object[] { search, rows };
						// The count of non-empty suggestions decides in publishResults whether the
						// dropdown is refreshed or invalidated.
						filterResults.count = search.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					if (results != null && results.values != null) {
						// The typed text is kept so that getView can highlight it in each
						// suggestion.
						query = constraint + "";
						resultList = (ArrayList<String>) ((Object[]) results.values)[0];
						rdata = (List<HashMap<String, String>>) ((Object[]) results.values)[1];
					}
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						// With no results the dropdown is invalidated, which hides it, instead of
						// being refreshed.
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if (convertView != null) {
				text = (TextView) convertView;
			} else {
				text = (TextView) mInflater.inflate(
						android.R.layout.simple_dropdown_item_1line, parent,
						false);
			}
			String txt = rdata.get(position).get("txt");
			// BufferType.SPANNABLE makes getText return a Spannable, which the cast below depends
			// on.
			text.setText(this.getItem(position), TextView.BufferType.SPANNABLE);
			text.setTextSize(15.0f);
			text.setSingleLine(false);
			text.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.abs__ab_solid_light_holo));
			text.setPadding(10, 0, 0, 0);

			// highlight all occurrences of the query, ignoring case
			int fromIndex = 0;
			String got = text.getText().toString();
			Spannable spannable = (Spannable) text.getText();
			// Matches are found case-insensitively and never overlap, because fromIndex jumps past
			// each match: for "Paracetamol" and the query "ce", index 4 is found, the span covers
			// 4 to 6, then the search from 6 returns -1.
			while ((fromIndex = got.toLowerCase().indexOf(
					query.toLowerCase(), fromIndex)) != -1) {
				spannable.setSpan(new BackgroundColorSpan(Color.YELLOW),
						fromIndex, fromIndex + query.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fromIndex += query.length();
			}
			// Setting the spannable again makes the view show the newly added highlight spans.
			text.setText(spannable);
			return text;
		}
	}

}
