/*
 * Opens the company screen from the retailer's home tile 3, checks that its first tab lists five
 * companies in the expected alphabetical order, and checks that a stopped service is reported
 * through the base class helper.
 */
package com.dalmeno.pharamapp.company;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;

import org.junit.Test;

public class CompanyTabTest extends ServiceTestSupport {

    @Test
    public void retailerSeesAllCompanies() {
        Activity home = logIn(2, "retail", "retail123");
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 3, 3);
        CompanyTab tabs = (CompanyTab) follow(home);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        ListView list = (ListView) currentTab(tabs).findViewById(R.id.subhlist);
        waitFor("the companies", () -> list.getAdapter() != null);
        // Five rows, each read by building its view from the adapter.
        assertEquals(5, list.getAdapter().getCount());
        String[] expected = {"Medicure Ltd", "Nova Remedies", "Orbit Lifesciences", "Sunrise Labs", "Zenith Pharma"};
        for (int i = 0; i < expected.length; i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textView);
            assertEquals(expected[i], row.getText().toString().trim());
        }
    }

    @Test
    public void serverDownIsReported() {
        // Tile 3 of the retailer's home is the company screen.
        assertTabReportsServerDown(logIn(2, "retail", "retail123"), 3);
    }
}
