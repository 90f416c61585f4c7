/*
 * Builds one tab per firm from the firms string array, each hosting a CompanyActivity. With one
 * firm, that firm gets the single tab and its intent carries no extras. Otherwise index 0 and any
 * firm named "C and A" are skipped, and each other tab's intent carries "company", "firmNumber"
 * and "retailerCode". setupTabHost must run before tabs are added.
 */
package com.dalmeno.pharamapp.company;

import anandpharma.pune.R;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

public class CompanyTab extends TabActivity {
    private TabHost mTabHost;

    /**
     * setup must be called on a TabHost found by id before any addTab call.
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
        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(R.drawable.tab_divider);


        Intent intent;
        TabSpec tabSpec;
        View tabIndicator;

        String[] firmNames;
        // Starts at 1 so index 0 is used only when it is the sole entry.
        int firmNumber = 1;


        firmNames = getResources().getStringArray(R.array.firms);

        if(firmNames.length == 1){
            String firmName = firmNames[0];
            tabIndicator = createTabView(mTabHost.getContext(), firmName);
            // No extras are put here, so CompanyActivity logs "null" for the company.
            intent = new Intent().setClass(this, CompanyActivity.class);
            tabSpec = mTabHost.newTabSpec(firmName).setIndicator(tabIndicator).setContent(intent);
            mTabHost.addTab(tabSpec);
        }else{
        // For {"All", "X", "C and A", "Y"} this adds X with firmNumber "1" and Y with "3".
        for (; firmNumber < firmNames.length; firmNumber++) {

            String firmName = firmNames[firmNumber];

                // The match is exact and case-sensitive.
                if(firmName.equals("C and A")){
                    continue;
                }
            tabIndicator = createTabView(mTabHost.getContext(), firmName);
            intent = new Intent().setClass(this, CompanyActivity.class);
            intent.putExtra("company", firmName);
            intent.putExtra("firmNumber", firmNumber + "");
            intent.putExtra("retailerCode",getIntent().getStringExtra("retailerCode"));
            tabSpec = mTabHost.newTabSpec(firmName).setIndicator(tabIndicator).setContent(intent);
            mTabHost.addTab(tabSpec);
        }
        }
    }

    /**
     * Adds a tab showing the given view, with tag used as both spec tag and label.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        mTabHost.addTab(setContent);
    }

    /**
     * Inflates tabs_bg without a parent and limits the label to two lines.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        tv.setLines(2);
        return view;
    }
}
