/*
 * Shows the activity_sync layout in a plain Activity and does nothing else.
 */
package com.dalmeno.pharamapp.sync;

import anandpharma.pune.R;

import android.app.Activity;
import android.os.Bundle;

public class SyncActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync);
	}

}
