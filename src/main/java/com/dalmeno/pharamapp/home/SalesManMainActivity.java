/*
 * Runs the salesman's home screen, a four-tile grid whose last tile is New Client, or Companies
 * when LoginThread reports user type "3". For that type, the retailer code from the login info is
 * also used to load the outstanding amount into the top button. On create it starts a background
 * fetch of firms. On create and on every resume it checks the local database for saved products to
 * show or hide the pending-order bar. Tapping ADD PO either starts a fresh order or offers to
 * resume the saved one. Web service threads report connection failure through myHandler, which
 * sends the user back to login.
 */
package com.dalmeno.pharamapp.home;

import anandpharma.pune.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.LoginActivity;
import com.dalmeno.pharamapp.available.AvailableTab;
import com.dalmeno.pharamapp.company.CompanyTab;
import com.dalmeno.pharamapp.datathreads.FirmsDataThread;
import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.datathreads.OutStandingThread;
import com.dalmeno.pharamapp.db.DatabaseController;
import com.dalmeno.pharamapp.model.Firms;
import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.newclient.AddNewClient;
import com.dalmeno.pharamapp.newproducts.NewProductTab;
import com.dalmeno.pharamapp.outstanding.OutStandingTab;
import com.dalmeno.pharamapp.po.AddPO;
import com.dalmeno.pharamapp.po.POConfig;
import com.dalmeno.pharamapp.po.SelectProducts;

import java.io.IOException;
import java.util.ArrayList;

public class SalesManMainActivity extends AppCompatActivity {

	/**
	 * Replaced in onCreate for user type 3 before the adapter is built, and the click handler
	 * reads index 3 to choose the fourth tile's screen.
	 */
	private String[] OPERATIONS = { "ADD PO", "New Products",
			"Shortage Available", "New Client" };

	public Context context;
	/**
	 * Static, so every instance shares one controller, and pendingOrder replaces it with a new
	 * DatabaseController.
	 */
	public static DatabaseController dbc;
	private Button outstanding;
	private ExpandableHeightGridView gridView;
	protected String retailerCode;
	/**
	 * Assigned by GetFirmsTask on a background thread, and only when getFirms returns without
	 * throwing.
	 */
	public static ArrayList<Firms> firms;

	private String domainAddress, serviceName, namespace;
	
	LinearLayout pendingLayout;
	TextView retailerName;
	ArrayList<Product> products;
	
	Boolean isPending=false;

	// Called by the web service threads when the connection fails
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message, whatever its content, shows this toast and opens LoginActivity. The
			// handler is built during construction, so it runs on the main thread.
			Toast.makeText(getApplicationContext(),
					"Internet Unavailable", Toast.LENGTH_SHORT).show();
			Intent newIntent = new Intent();
			newIntent.setClass(getApplicationContext(),
					LoginActivity.class);
			startActivity(newIntent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, and it enables the spinner that OutstandingTask turns
		// on and off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_main);

		setSupportProgressBarIndeterminateVisibility(false);

		domainAddress = getResources().getString(R.string.domainAddress);
		serviceName = getResources().getString(R.string.serviceName);
		namespace = getResources().getString(R.string.namespace);

		context = getApplicationContext();
		dbc = DatabaseController.getInstance(context);

	      System.out.println("Usertype : "+LoginThread.userType);
	      
		 outstanding = (Button) findViewById(R.id.outstanding);
		 
		// userType must be non-null here or this throws, and for type 3 userInfo[2] becomes the
		// retailer code.
		if (LoginThread.userType.equals("3")) {

			 System.out.println("Usertype : 3");
		  OPERATIONS = new String[] { "ADD PO", "New Products",
		  "Shortage Available", "Companies"};
		 
			 retailerCode = LoginThread.userInfo[2];
			 new OutstandingTask().execute(retailerCode);
		} else {
			outstanding.setVisibility(View.GONE);
		}

		 System.out.println("OPERATIONS : "+OPERATIONS.length);
		// Runs for every user type, and its only effect is the static firms field.
		new GetFirmsTask().execute();

		gridView = (ExpandableHeightGridView) findViewById(R.id.gridView1);
		
		pendingLayout=(LinearLayout)findViewById(R.id.pedinglayout);
		retailerName = (TextView) findViewById(R.id.retailername);
		gridView.setExpanded(true);
		// Must follow the user-type check so the adapter gets the array chosen there.
		gridView.setAdapter(new ImageAdapter(this, OPERATIONS));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				if (position == 0) {
					checkDataForMenu();
				}

				if (position == 1) {
					Intent newProductsList = new Intent();
					newProductsList.setClass(getApplicationContext(),
							NewProductTab.class);
					startActivity(newProductsList);
				}

				if (position == 2) {

					Intent available = new Intent();
					available.setClass(getApplicationContext(),
							AvailableTab.class);
					startActivity(available);

				}

				// Testing the label keeps the target in step with the fourth tile: New Client
				// opens AddNewClient, otherwise CompanyTab.
				if (position == 3) {
					Intent company = new Intent();
					company.setClass(getApplicationContext(), OPERATIONS[3]
							.equals("New Client") ? AddNewClient.class : CompanyTab.class);
					startActivity(company);
				}
			}

		});

		outstanding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// While POConfig.RetailerId is "-1" the tap does nothing.
				if (!POConfig.RetailerId.equals("-1")) {
					Intent outstandingTab = new Intent();
					outstandingTab.setClass(getApplicationContext(),
							OutStandingTab.class);
					outstandingTab.putExtra("retailerCode", retailerCode);
					startActivity(outstandingTab);
				}
			}
		});
		checkData();
	}
	/**
	 * Asks whether to resume the saved order. Yes reloads it through pendingOrder, and No deletes
	 * the saved PO products and the PO row, then opens AddPO for a fresh order. show() does not
	 * wait for a choice, so the returned false never reflects the answer.
	 */
	private boolean confirmPending() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pending Purchase Order");
		
		ViewGroup.LayoutParams layoutParamsMM = new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, // width
		ViewGroup.LayoutParams.WRAP_CONTENT); // height

		LinearLayout ll = new LinearLayout(this);
		ll.setLayoutParams(layoutParamsMM);
		ll.setOrientation(LinearLayout.VERTICAL);

		LinearLayout lR = new LinearLayout(this);
		lR.setLayoutParams(layoutParamsMM);
		lR.setOrientation(LinearLayout.HORIZONTAL);

		TextView message = new TextView(this);
		message.setText("Do you want to continue last Pending Order. ");
		message.setTextColor(Color.BLACK);
		message.setPadding(10, 10, 5, 5);
		message.setTextSize(18);
		lR.addView(message);

		ll.addView(lR);
		builder.setView(ll);
		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				pendingOrder();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dbc.deleteALLPoProduct();
				dbc.deletePo();
				
				Intent addPO = new Intent();
				addPO.setClass(getApplicationContext(), AddPO.class);
				startActivity(addPO);
				
			}
		});

		builder.show();
		return false;
	}
	
	/**
	 * With no saved products it deletes the PO record and hides the bar. Otherwise it shows the
	 * bar, naming POConfig.RetailerName for user type 2 and leaving the name blank for other
	 * types.
	 */
	private void checkData() 
	{
		products = dbc.getProducts();

		if (products == null || products.isEmpty()) 
		{
			dbc.deletePo();
			pendingLayout.setVisibility(View.GONE);

		} else
		{
			if(LoginThread.userType.equals("2"))
				retailerName.setText("For : "+POConfig.RetailerName );
			else
				retailerName.setText("");
			pendingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same product check as checkData, but it also acts. With no products it clears the PO and
	 * opens AddPO directly, and with products it asks through confirmPending. It does not set the
	 * retailer name.
	 */
	private void checkDataForMenu() 
	{
		products = dbc.getProducts();

		if (products == null || products.isEmpty()) 
		{
			dbc.deletePo();
			pendingLayout.setVisibility(View.GONE);
			Intent addPO = new Intent();
			addPO.setClass(getApplicationContext(), AddPO.class);
			startActivity(addPO);

		} else
		{
			pendingLayout.setVisibility(View.VISIBLE);
			
			confirmPending();
		}
	}
	
	

	@Override
	protected void onResume() 
	{
		// Runs on every return to this screen, so the bar follows orders saved or cleared
		// elsewhere.
		checkData();
		super.onResume();
	}
	  
	/**
	 * The View parameter gives it the signature a layout onClick attribute needs, and it resumes
	 * the order without the confirmation dialog.
	 */
	public void lastPendingOrder(View view) 
	{
		pendingOrder();
	}
	
	private void pendingOrder()
    {
		try 
		{
			// If either database call throws IOException, the trace is printed and SelectProducts
			// is not opened.
			dbc = new DatabaseController(context);
			dbc.getPoConfig();
			
			
			// Appends the saved products to whatever POConfig.products already holds.
			POConfig.products.addAll(dbc.getProducts());
            Log.d("Product Array Size", "" + POConfig.products.size());
            
            Intent selectProducts = new Intent();
			selectProducts.setClass(getApplicationContext(),SelectProducts.class);
			// The extra is set to true so the opened screen can tell it is continuing a saved
			// order.
			selectProducts.putExtra("isPending", true);
			
			startActivity(selectProducts);
			
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
    }

	/**
	 * Fetches firms off the main thread. Any exception is printed and swallowed, leaving firms as
	 * it was, and the empty String result goes unused.
	 */
	private class GetFirmsTask extends AsyncTask<String, Void, String> {
		private boolean cancel;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				FirmsDataThread fT = new FirmsDataThread(domainAddress,
						serviceName, myHandler, namespace);
				firms = fT.getFirms();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return "";
		}

		public void cancelU() {
			cancel = true;
		}

		@Override
		protected void onPostExecute(String result) {

		}
	}

	/**
	 * Takes the retailer code as its only parameter and fetches the outstanding amount in the
	 * background. The spinner shows before the call and hides after it. The result is written into
	 * the button with LoginThread.grade in front, so grade A and result 500 would read "A
	 * OutStanding : 500".
	 */
	private class OutstandingTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			setSupportProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected String doInBackground(String... params) {
			OutStandingThread outStandingThread = new OutStandingThread(domainAddress,
					serviceName, params[0], myHandler, namespace);
			return outStandingThread.getData();

		}

		@Override
		protected void onPostExecute(String result) {
			outstanding.setText(LoginThread.grade + " OutStanding : " + result);
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
}
