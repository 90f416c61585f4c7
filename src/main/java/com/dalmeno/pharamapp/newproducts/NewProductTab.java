/*
 * Tab screen with one NewProductActivity tab per firm from the firms string array. Each tab's
 * intent carries the firm name as "company", its index as "firmNumber", and the retailerCode this
 * activity was started with. With a single firm, that firm gets the only tab; otherwise the first
 * entry is skipped, and so is any firm named "C and A".
 */
package com.dalmeno.pharamapp.newproducts;

import anandpharma.pune.R;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

public class NewProductTab extends TabActivity {
	private TabHost mTabHost;

	private void setupTabHost() {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before any tab is added, because the TabHost is found by id rather than
		// through getTabHost().
		mTabHost.setup();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generic_tab);
		setupTabHost();
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		String[] tabs = getResources().getStringArray(R.array.firms);

		if (tabs.length == 1) {
			String string = tabs[0];
			View tabview = createTabView(mTabHost.getContext(), string);
			Intent intent = new Intent().setClass(this,
					NewProductActivity.class);
			intent.putExtra("company", string);
			intent.putExtra("firmNumber", "1");
			intent.putExtra("retailerCode", getIntent().getStringExtra(
					"retailerCode"));
			TabSpec setContent = mTabHost.newTabSpec(string)
					.setIndicator(tabview).setContent(intent);
			mTabHost.addTab(setContent);
		} else {

			// Starting at 1 leaves out tabs[0], and firmNumber keeps the array index. For firms
			// {X, Y, Z}, the tabs are Y with firmNumber "1" and Z with "2".
			for (int i = 1; i < tabs.length; i++) {
				String string = tabs[i];
				if (!string.equals("C and A")) {
					View tabview = createTabView(mTabHost.getContext(), string);
					Intent intent = new Intent().setClass(this,
							NewProductActivity.class);
					intent.putExtra("company", string);
					intent.putExtra("firmNumber", "" + i);
					intent.putExtra("retailerCode", getIntent().getStringExtra(
							"retailerCode"));
					TabSpec setContent = mTabHost.newTabSpec(string)
							.setIndicator(tabview).setContent(intent);
					mTabHost.addTab(setContent);

				}
			}
		}
	}

	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(new TabContentFactory() {
					public View createTabContent(String tag) {
						return view;
					}
				});
		mTabHost.addTab(setContent);

	}

	/**
	 * Builds a label from tabs_bg with the text fixed at exactly two lines, so every tab label has
	 * the same height.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setLines(2);
		return view;
	}

}
