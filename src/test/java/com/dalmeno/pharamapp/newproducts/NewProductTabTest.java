/*
 * Tests the new-products screen reached through home tile 1, which has one tab per firm and fills
 * each tab's list from a background reply. It checks the tab labels, every field of a row, and
 * what happens when two tabs are opened quickly. In that case both fetches finish before either
 * reply is handled, and each tab must still list its own firm's products. products waits for the
 * current tab's adapter and then checks how many rows it has.
 */
package com.dalmeno.pharamapp.newproducts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.NewProductDataThread;

import org.junit.Test;

public class NewProductTabTest extends ServiceTestSupport {

    @Test
    public void eachFirmTabListsThatFirmsNewProducts() {
        Activity home = logIn(1, "sales", "sales123");
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        NewProductTab tabs = (NewProductTab) follow(home);
        // The test data has three firms, so the screen shows three tabs.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("Alpha Pharma", label(tabs, 0));
        assertEquals("Gamma Healthcare", label(tabs, 2));

        // The second argument is the expected row count, not a tab index, and the tab shown at
        // launch lists two products.
        ListView list = products(tabs, 2);
        // Passing a null convertView makes the adapter build a fresh row for position 1, the
        // second product.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Vitazen Plus", text(row, R.id.subhProduct));
        assertEquals("Multivitamin + Zinc", text(row, R.id.subhContent));
        assertEquals("85.00", text(row, R.id.subhMrp));
        assertEquals("15 CAP", text(row, R.id.subhPackage));
        // The company on a row is read separately and can differ from the firm named on the tab.
        assertEquals("Zenith Pharma", text(row, R.id.productCompany));

        // Switching tabs starts a fetch for that firm, and its list holds one product.
        tabs.getTabHost().setCurrentTab(1);
        list = products(tabs, 1);
        assertEquals("Montelux 10", text(list.getAdapter().getView(0, null, list), R.id.subhProduct));
    }

    @Test
    public void tabsOpenedBeforeEitherReplyIsHandledEachListTheirOwnFirm() throws Exception {
        Activity home = logIn(1, "sales", "sales123");
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        NewProductTab tabs = (NewProductTab) follow(home);
        tabs.getTabHost().setCurrentTab(1);
        tabs.getTabHost().setCurrentTab(2);
        // Every live NewProductDataThread is joined, each for at most 15 seconds, so the test goes
        // on only after both fetches have ended.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NewProductDataThread) t.join(15000); // both replies are in before either is handled
        }
        // Tab 2 was selected last, so its one product must be Dolonova 650. Returning to tab 1
        // must then show Montelux 10, which proves the earlier reply was not written into the
        // later tab.
        ListView list = products(tabs, 1);
        assertEquals("Dolonova 650", text(list.getAdapter().getView(0, null, list), R.id.subhProduct));
        tabs.getTabHost().setCurrentTab(1);
        list = products(tabs, 1);
        assertEquals("Montelux 10", text(list.getAdapter().getView(0, null, list), R.id.subhProduct));
    }

    @Test
    public void serverDownIsReported() {
        assertTabReportsServerDown(logIn(1, "sales", "sales123"), 1);
    }

    /**
     * The list is filled asynchronously, so the helper waits for an adapter before counting rows.
     */
    private static ListView products(NewProductTab tabs, int count) {
        ListView list = (ListView) currentTab(tabs).findViewById(R.id.subhlist);
        waitFor("the new products", () -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list;
    }

    private static String label(NewProductTab tabs, int i) {
        // Each tab uses a custom view, and its label is read from the tabsText field, trimmed.
        return text(tabs.getTabWidget().getChildTabViewAt(i), R.id.tabsText);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }
}
