/*
 * Collects a date range and a search mode for a purchase-order summary by retailer. It then runs
 * RetailerPOSummaryThread in the background and opens ShowPOSummaryRetailer when the thread
 * answers. The two date buttons open DatePickerFragment, which writes the picked date into the
 * label chosen by the static dateType. The search button passes the labels, the spinner choice and
 * both text fields to the thread, together with myHandler. The handler hides the progress bar and
 * then either shows a toast or starts the result screen.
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

import com.dalmeno.pharamapp.datathreads.RetailerPOSummaryThread;

import java.util.Calendar;

public class POSummaryRetailer extends FragmentActivity {

	/**
	 * dateType is static so the static DatePickerFragment can reach it: 1 means the from-date and 2
	 * the to-date. The fragment reaches the labels through its activity.
	 */
	private static int dateType;
	private TextView fromDateLabel, toDateLabel;
	private Spinner searchBY;
	private EditText searchTerm, searchCount;
	private TextView title;
	private ProgressBar psProgress;
	private String namespace;
	private String domainAddress;
	private String serviceName;

	/**
	 * Created on the main thread, so the worker's reply is handled there and may touch views. The
	 * value "nerror" in msg.obj shows a no-internet toast; any other value opens the result
	 * screen, and this intent passes it no extras.
	 */
	final Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			psProgress.setVisibility(View.GONE);
			if (msg.obj.equals("nerror")) {
				Toast.makeText(getApplicationContext(), "Internet Unavailable",
						Toast.LENGTH_SHORT).show();
			} else {

				Intent i = new Intent();
				i.setClass(getApplicationContext(),
						ShowPOSummaryRetailer.class);
				startActivity(i);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_posummary);
		// The server address, service name and namespace come from string resources and are handed
		// unchanged to the thread.
		domainAddress = getResources().getString(R.string.domainAddress);
		serviceName = getResources().getString(R.string.serviceName);
		namespace = getResources().getString(R.string.namespace);

		fromDateLabel = (TextView) findViewById(R.id.fromDateLabel);
		toDateLabel = (TextView) findViewById(R.id.toDateLabel);
		title = (TextView) findViewById(R.id.title);
		searchTerm = (EditText) findViewById(R.id.searchterm);
		searchBY = (Spinner) findViewById(R.id.posummaryBY);
		searchCount = (EditText) findViewById(R.id.searchCount);
		psProgress = (ProgressBar) findViewById(R.id.psProgress);

		title.setText("PO SUMMARY BY RETAILER");
		psProgress.setVisibility(View.GONE);

		// The spinner entries come from R.array.cposummaryBy; their positions drive both the
		// from-date check and the type sent to the thread.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.cposummaryBy,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		searchBY.setAdapter(adapter);
		searchBY.requestFocus();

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
		// The to-date starts as today in month/day/year form. Calendar.MONTH counts from 0, so it
		// is raised by one; for example, index 0 is shown as 1.
		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		toDateLabel.setText((month + 1) + "/" + day + "/" + year);

		final Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A from-date is required unless the spinner is at position 3, the only mode that
				// may search without one. The to-date always has a value, because it starts as
				// today.
				if (fromDateLabel.getText().toString().equals("")
						&& searchBY.getSelectedItemPosition() != 3) {
					Toast.makeText(getApplicationContext(),
							"Select From Date :", Toast.LENGTH_SHORT).show();
				} else {
					// Position 0 is sent as -1 and any other position as its own index; for
					// example, position 2 sends 2.
					int type = (searchBY.getSelectedItemPosition() == 0) ? -1
							: searchBY.getSelectedItemPosition();
					RetailerPOSummaryThread rpost = new RetailerPOSummaryThread(
							domainAddress, serviceName, "", myHandler,
							fromDateLabel.getText().toString(), toDateLabel
									.getText().toString(), type, searchTerm
									.getText().toString(), searchCount
									.getText().toString(), namespace);
					rpost.start();
					// Shown right after the thread starts; myHandler hides it again when the reply
					// arrives.
					psProgress.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * dateType is set before the picker opens, so onDateSet knows which label to fill.
	 */
	protected void showToDate() {
		dateType = 2;
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getSupportFragmentManager(), "datePicker");

	}

	protected void showFromDate() {
		dateType = 1;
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
		 * Uses the same month-plus-one format as the initial to-date. The cast assumes the
		 * fragment is shown by POSummaryRetailer.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (dateType == 1) {
				((POSummaryRetailer) getActivity()).fromDateLabel.setText((month + 1) + "/" + day + "/" + year);
			} else {
				((POSummaryRetailer) getActivity()).toDateLabel.setText((month + 1) + "/" + day + "/" + year);
			}
		}
	}
}
