/*
 * Checks the Available screen that opens from the salesman's home tile 2: it has one tab per firm,
 * each tab lists only its own firm's products, even when two tabs' replies come back before either
 * is handled, and a stopped service is reported. names() waits for the current tab's list adapter,
 * checks that the progress bar is hidden, and joins the trimmed row texts with commas.
 */
package com.dalmeno.pharamapp.available;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.ShortedDataAvailable;

import org.junit.Test;

public class AvailableTabTest extends ServiceTestSupport {

    @Test
    public void eachFirmTabListsItsShortProductsNowInStock() {
        Activity home = logIn(1, "sales", "sales123");
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        // Three tabs, one per firm that the service returns.
        AvailableTab tabs = (AvailableTab) follow(home);
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("Paracold", names(tabs));
        // Switching tabs starts a separate lookup for that tab's firm.
        tabs.getTabHost().setCurrentTab(1);
        assertEquals("Alercet 10", names(tabs));
    }

    @Test
    public void tabsOpenedBeforeEitherReplyIsHandledEachListTheirOwnFirm() throws Exception {
        Activity home = logIn(1, "sales", "sales123");
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        AvailableTab tabs = (AvailableTab) follow(home);
        // Opening tabs 1 and 2 back to back starts two ShortedDataAvailable requests, whose
        // replies may come back in either order.
        tabs.getTabHost().setCurrentTab(1);
        tabs.getTabHost().setCurrentTab(2);
        // The test holds no reference to those threads, so it finds them by scanning every live
        // thread in the JVM.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ShortedDataAvailable) t.join(15000); // both replies are in before either is handled
        }
        // Tab 2 is current, so it must show its own firm's product and not the reply meant for tab
        // 1.
        assertEquals("Metforal 500", names(tabs));
        tabs.getTabHost().setCurrentTab(1);
        assertEquals("Alercet 10", names(tabs));
    }

    @Test
    public void serverDownIsReported() {
        assertTabReportsServerDown(logIn(1, "sales", "sales123"), 2);
    }

    /** The names listed in the current tab, joined by commas, once the service has answered. */
    private static String names(AvailableTab tabs) {
        Activity tab = currentTab(tabs);
        ListView list = (ListView) tab.findViewById(R.id.subhlist);
        waitFor("the product list", () -> list.getAdapter() != null);
        assertEquals(View.GONE, tab.findViewById(R.id.availableProgressBar).getVisibility());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row view is created from the adapter and its text is trimmed; a single row
            // gives just its name, with no comma.
            names.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.textView)).getText().toString().trim());
        }
        return names.toString();
    }
}
