/*
 * Builds one tab per firm from the firms string array, and each tab hosts an AvailableActivity for
 * that firm. With a single firm, that firm gets the only tab. Otherwise index 0 is skipped, as is
 * the firm named "C and A", and every other firm gets a tab. Each tab's intent carries the firm
 * name as "company", a number as "firmNumber" and the retailerCode extra copied from this
 * activity's own intent. setupTabHost must run before any tab is added.
 */
package com.dalmeno.pharamapp.available;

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

public class AvailableTab extends TabActivity {
    private TabHost mTabHost;

    /**
     * A TabHost found by id must have setup called before addTab, or adding tabs fails.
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
        // Starts at 1 because index 0 is used only when the array has one element.
        int firmNumber = 1;


        firmNames = getResources().getStringArray(R.array.firms);

        if(firmNames.length == 1){
            String firmName = firmNames[0];
            tabIndicator = createTabView(mTabHost.getContext(), firmName);
            intent = new Intent().setClass(this, AvailableActivity.class);
            intent.putExtra("company", firmName);
            // Here firmNumber is still "1", although the firm came from index 0.
            intent.putExtra("firmNumber", firmNumber + "");
            intent.putExtra("retailerCode",getIntent().getStringExtra("retailerCode"));
            tabSpec = mTabHost.newTabSpec(firmName).setIndicator(tabIndicator).setContent(intent);
            mTabHost.addTab(tabSpec);
        }else{
            // For {"All", "X", "C and A", "Y"} this adds X with firmNumber "1" and Y with "3".
            for (; firmNumber < firmNames.length; firmNumber++) {

                String firmName = firmNames[firmNumber];

                // The comparison is exact and case-sensitive, so "C And A" would still get a tab.
                if(firmName.equals("C and A")){
                    continue;
                }
                tabIndicator = createTabView(mTabHost.getContext(), firmName);
                intent = new Intent().setClass(this, AvailableActivity.class);
                intent.putExtra("company", firmName);
                intent.putExtra("firmNumber", firmNumber + "");
                intent.putExtra("retailerCode",getIntent().getStringExtra("retailerCode"));
                tabSpec = mTabHost.newTabSpec(firmName).setIndicator(tabIndicator).setContent(intent);
                mTabHost.addTab(tabSpec);
            }
        }
    }

    /**
     * Adds a tab whose content is the given view, with tag used both as the spec tag and as the
     * label text.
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
     * Inflates tabs_bg with no parent and fixes the label at two lines, so a long firm name wraps
     * instead of widening the tab.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        tv.setLines(2);
        return view;
    }
}
