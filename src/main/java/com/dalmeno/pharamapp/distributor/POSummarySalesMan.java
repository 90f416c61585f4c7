/*
 * Collects a date range and a search mode for a purchase-order summary by salesman. It then runs
 * SaleManPOSummaryThread off the main thread and opens ShowPOSummarySalesMan when the thread
 * replies. Each date button opens DatePickerFragment after setting the static dateType, so the
 * picked date lands in the from-date or the to-date label. The search button hands the dates, the
 * spinner choice, both text fields and myHandler to the thread. The handler hides the progress bar
 * and then either shows a toast or starts the result screen.
 */
package com.dalmeno.pharamapp.distributor;

import anandpharma.pune.R;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.SaleManPOSummaryThread;

import java.util.Calendar;

public class POSummarySalesMan extends FragmentActivity {

	/**
	 * dateType is static so DatePickerFragment can read it: 1 is the from-date and 2 the to-date.
	 * The fragment writes into the labels of its own activity.
	 */
	private static int dateType;
	private TextView fromDateLabel, toDateLabel;
	private Spinner searchBY;
	private EditText searchTerm, searchCount;
	private ProgressBar psProgress;
	private String namespace;
	private String domainAddress;
	private String serviceName;
	
	/**
	 * Bound to the main thread's looper, so the worker's message arrives where views may be
	 * changed. The reply "nerror" shows a no-internet toast; any other reply opens the result
	 * screen, and this intent carries no extras.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			psProgress.setVisibility(View.GONE);
			if(msg.obj.equals("nerror"))
			{
				Toast.makeText(getApplicationContext(), "Internet Unavailable", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent i = new Intent();
				i.setClass(getApplicationContext(), ShowPOSummarySalesMan.class);
				startActivity(i);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_posummary);
		// The server address, service name and namespace are read from string resources and passed
		// unchanged to the thread.
		domainAddress = getResources().getString(R.string.domainAddress);
		serviceName = getResources().getString(R.string.serviceName);
		namespace=getResources().getString(R.string.namespace);

		fromDateLabel = (TextView) findViewById(R.id.fromDateLabel);
		toDateLabel = (TextView) findViewById(R.id.toDateLabel);
		searchTerm = (EditText) findViewById(R.id.searchterm);
		searchBY = (Spinner) findViewById(R.id.posummaryBY);
		searchCount = (EditText) findViewById(R.id.searchCount);
		psProgress = (ProgressBar)findViewById(R.id.psProgress);
		
		psProgress.setVisibility(View.GONE);

		// The modes come from R.array.posummaryBy; their positions decide the from-date check and
		// the type sent to the thread.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.posummaryBy,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchBY.setAdapter(adapter);

	
		final Button fromDate = (Button) findViewById(R.id.fromDate);
		fromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showFromDate();
			}
		});

		final Button toDate = (Button) findViewById(R.id.toDate);
		toDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showToDate();
			}
		});
		// The to-date defaults to today as month/day/year. Calendar.MONTH starts at 0 and is shown
		// one higher; for example, index 11 is shown as 12.
		Calendar cal = Calendar.getInstance(); 
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		toDateLabel.setText((month+1) + "/" + day + "/" + year);

		final Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The search runs without a from-date only when the spinner is at position 3. The
				// to-date is never empty, because it starts as today.
				if(fromDateLabel.getText().toString().equals("") && searchBY.getSelectedItemPosition()!=3)
				{
					Toast.makeText(getApplicationContext(), "Select From Date :", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The first position is sent as -1 and every other position as its own index;
					// for example, position 1 sends 1.
					int type=(searchBY.getSelectedItemPosition()==0)?-1:searchBY.getSelectedItemPosition();
					SaleManPOSummaryThread smpost = new SaleManPOSummaryThread(domainAddress, serviceName, "", myHandler, fromDateLabel.getText().toString(), toDateLabel.getText().toString(), type, searchTerm.getText().toString(), searchCount.getText().toString(), namespace);
					smpost.start();
					// The progress bar stays visible until myHandler receives the worker's reply.
					psProgress.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Setting dateType before showing the picker tells onDateSet to fill the to-date label.
	 */
	protected void showToDate() {
		dateType=2;
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");

	}

	protected void showFromDate() {
		dateType=1;
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");

	}

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * Writes the date in the same month-plus-one form as the initial to-date. The cast
		 * requires the fragment to be hosted by POSummarySalesMan.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if(dateType==1)
			{
				((POSummarySalesMan) getActivity()).fromDateLabel.setText((month+1) + "/" + day + "/" + year);
			}
			else
			{
				((POSummarySalesMan) getActivity()).toDateLabel.setText((month+1) + "/" + day + "/" + year);
			}
		}
	}
}
