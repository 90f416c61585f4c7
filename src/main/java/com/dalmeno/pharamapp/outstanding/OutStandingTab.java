/*
 * Builds one tab per firm from the firm list held statically in SalesManMainActivity. Each tab
 * hosts an OutStandingActivity started with that firm's id and the retailer code this activity
 * received. With exactly one firm its tab is added unconditionally; with several, a firm whose
 * trimmed name is "C AND A" gets no tab. createTabView inflates the tab indicators from the
 * tabs_bg layout.
 */
package com.dalmeno.pharamapp.outstanding;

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

import com.dalmeno.pharamapp.home.SalesManMainActivity;
import com.dalmeno.pharamapp.model.Firms;

import java.util.ArrayList;

public class OutStandingTab extends TabActivity {
	private TabHost mTabHost;
	/**
	 * Must run after setContentView, because the tab host is looked up in the inflated layout, and
	 * before any tab is added.
	 */
	private void setupTabHost() {
	    mTabHost = (TabHost) findViewById(android.R.id.tabhost);
	    mTabHost.setup();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generic_tab);

        setupTabHost();
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        View tabview;
        Intent intent;
        // Read directly from SalesManMainActivity's static field, so that list must be filled
        // before this activity starts; an empty list takes the else branch and adds no tabs.
        ArrayList<Firms> firmList = SalesManMainActivity.firms;
        if(firmList.size()==1){
            String firmName = firmList.get(0).getFirmName();
            tabview = createTabView(mTabHost.getContext(), firmName);
            intent = new Intent().setClass(this,
                    OutStandingActivity.class);
            intent.putExtra("company", firmName);
            // OutStandingActivity reads only firmId and retailerCode, so the company and
            // firmNumber extras have no effect there.
            intent.putExtra("firmNumber", "1");
            intent.putExtra("firmId", firmList.get(0).getFirmId());
            intent.putExtra("retailerCode", getIntent().getStringExtra("retailerCode"));
            TabSpec  spec = mTabHost.newTabSpec(firmName).setIndicator(
                    tabview).setContent(intent);
            mTabHost.addTab(spec);
        }else {
            for (int i = 0; i < firmList.size(); i++) {
                String firmName = firmList.get(i).getFirmName();
                try {
                    // The one-second pause runs on the UI thread for every firm, skipped ones
                    // included, so onCreate takes about one second per firm.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!firmName.trim().equals("C AND A")) {
                    tabview = createTabView(mTabHost.getContext(), firmName);
                    intent = new Intent().setClass(this,
                            OutStandingActivity.class);
                    intent.putExtra("company", firmName);
                    // Here firmNumber is the zero-based list index, while the single-firm branch
                    // sends "1".
                    intent.putExtra("firmNumber", "" + i);
                    intent.putExtra("firmId", firmList.get(i).getFirmId());
                    intent.putExtra("retailerCode", getIntent().getStringExtra("retailerCode"));
                    TabSpec spec = mTabHost.newTabSpec(firmName).setIndicator(
                            tabview).setContent(intent);
                    mTabHost.addTab(spec);
                    }
            }
        }

    }

/**
 * Adds a tab whose content is a view the caller has already built, rather than an activity.
 */
private void setupTab(final View view, final String tag) {
    View tabview = createTabView(mTabHost.getContext(), tag);


    TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
            .setContent(new TabContentFactory() {
                public View createTabContent(String tag) {return view;}
            });
    mTabHost.addTab(setContent);
    }

    /**
     * Inflated without a parent; the label is fixed at two lines so that short and long firm names
     * give tabs of the same height.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        tv.setLines(2);

        return view;
    }
}
