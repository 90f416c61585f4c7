/*
 * Runs the distributor's home tiles through the login screen and the service: the salesman and
 * customer order summaries with their from-date, search-by and count rules, the stock list's
 * product lookup, rows and approximate cost, and the sync screen. The helpers are used in a fixed
 * order. openTile logs in and follows the screen the tile starts; setFromDate or the date picker
 * fills the from-date label; search sets the options, taps Search, waits for the started activity
 * and returns its table; row flattens one table row for comparison. Several tests stop the shared
 * service, and the next test's setup restarts it.
 */
package com.dalmeno.pharamapp.distributor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.SaleManPOSummaryThread;
import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;
import com.dalmeno.pharamapp.sync.SyncActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DistributorJobsTest extends ServiceTestSupport {

    /**
     * Month and day have no leading zeros and the year has four digits, the same format the
     * from-date label and the summary rows show.
     */
    private static String daysAgo(int n) {
        return LocalDate.now().minusDays(n).format(DateTimeFormatter.ofPattern("M/d/yyyy"));
    }

    /** Logs in as the distributor and taps a home tile; returns the screen it opens. */
    private static Activity openTile(int tile) {
        Activity home = logIn(0, "dist", "dist123");
        GridView grid = (GridView) home.findViewById(R.id.gridView1);
        // The click passes the tile's own view and its position, which is enough for the home
        // grid's listener to start that tile's screen.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, 0);
        return follow(home);
    }

    /**
     * Search reads the from-date from this label, so setting its text skips the date dialog.
     */
    private static void setFromDate(Activity screen, String date) {
        ((TextView) screen.findViewById(R.id.fromDateLabel)).setText(date); // as onDateSet does
    }

    /** Sets the search options, taps Search and returns the summary table it opens. */
    private static TableLayout search(Activity screen, int by, String term, String count) {
        ((Spinner) screen.findViewById(R.id.posummaryBY)).setSelection(by);
        ((EditText) screen.findViewById(R.id.searchterm)).setText(term);
        ((EditText) screen.findViewById(R.id.searchCount)).setText(count);
        // The search runs in the background; peekNextStartedActivity leaves the intent in place,
        // so follow can still take it afterwards.
        screen.findViewById(R.id.search).performClick();
        waitFor("the summary screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return (TableLayout) follow(screen).findViewById(R.id.po_table);
    }

    /** A table row's cells joined with "~" (values trimmed). */
    private static String row(TableLayout table, int index) {
        // Every cell is read as a TextView; row 0 is the header.
        TableRow r = (TableRow) table.getChildAt(index);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < r.getChildCount(); i++) {
            s.append(i == 0 ? "" : "~").append(((TextView) r.getChildAt(i)).getText().toString().trim());
        }
        return s.toString();
    }

    @Test
    public void salesmanPOSummaryListsSalesmenOrdersInTheDateRange() {
        FragmentActivity screen = (FragmentActivity) openTile(0);
        assertTrue(screen instanceof POSummarySalesMan);
        screen.findViewById(R.id.fromDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker dialog is reached through the fragment tagged "datePicker", which the
        // from-date button shows.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        LocalDate from = LocalDate.now().minusDays(7);
        // DatePickerDialog months start at zero, hence the minus one.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(daysAgo(7), ((TextView) screen.findViewById(R.id.fromDateLabel)).getText().toString());

        TableLayout table = search(screen, 0, "", "");
        assertEquals("Salesman Name~Firm Name~Shop Name~Order No~Order Date~Status~Remarks", row(table, 0));
        // The table has the header and two orders, with order 5003 from one day ago before order
        // 5001 from three days ago.
        assertEquals(3, table.getChildCount());
        // An empty remark leaves a trailing "~" in the joined row.
        assertEquals("Anil Patil~Gamma Healthcare~City Care Chemists~5003~" + daysAgo(1) + "~Pending~", row(table, 1));
        assertEquals("Ravi Kumar~Alpha Pharma~Sai Medico~5001~" + daysAgo(3) + "~Delivered~Urgent delivery",
                row(table, 2));
    }

    @Test
    public void customerPOSummaryListsRetailersOrders() {
        Activity screen = openTile(1);
        assertTrue(screen instanceof POSummaryRetailer);
        setFromDate(screen, daysAgo(7));
        TableLayout table = search(screen, 0, "", "");
        assertEquals("Firm Name~Customer Code~Shop Name~Order No~Order Date~Status~Remarks", row(table, 0));
        // The header and one retailer order.
        assertEquals(2, table.getChildCount());
        assertEquals("Beta Medicals~R101~Shree Medical~5002~" + daysAgo(2) + "~Pending~Send with next delivery",
                row(table, 1));
    }

    @Test
    public void stockListAddsRowsWithApproxCostAndDeletesThem() {
        Activity stock = openTile(2);
        Spinner firms = (Spinner) stock.findViewById(R.id.companyspinner);
        // The firm spinner fills in asynchronously; the test waits until it has four entries, of
        // which index 1 is Alpha Pharma.
        waitFor("the firms", () -> firms.getAdapter().getCount() == 4);
        assertEquals("Alpha Pharma", firms.getAdapter().getItem(1).toString().trim());
        firms.setSelection(1);
        AutoCompleteTextView product = (AutoCompleteTextView) stock.findViewById(R.id.productAutoComplete);
        TextView cost = (TextView) stock.findViewById(R.id.aproxCost);
        TableLayout table = (TableLayout) stock.findViewById(R.id.product_table);

        // Picking the second suggestion for "para" fills the box pack, case pack and offered
        // scheme fields.
        pick(product, "para", 1);
        assertEquals("6", ((TextView) stock.findViewById(R.id.boxpack)).getText().toString());
        assertEquals("12", ((TextView) stock.findViewById(R.id.casepack)).getText().toString());
        assertEquals("10+1,25+3", ((TextView) stock.findViewById(R.id.oscheme)).getText().toString());
        ((EditText) stock.findViewById(R.id.quantity)).setText("5");
        stock.findViewById(R.id.add_product).performClick();
        assertEquals(2, table.getChildCount());
        // Each added row has five cells, the first being the delete cell.
        assertEquals("delete~Paracold~5~32.00~0", row(table, 1));
        assertEquals("120", cost.getText().toString()); // ptr 24 x 5

        // position 3 is past the 2 earlier suggestions, so pick waits for the new ones
        pick(product, "p", 3);
        ((EditText) stock.findViewById(R.id.quantity)).setText("2");
        stock.findViewById(R.id.add_product).performClick();
        assertEquals(3, table.getChildCount());
        assertEquals("260", cost.getText().toString()); // + ptr 70 x 2

        ((TableRow) table.getChildAt(1)).getChildAt(0).performClick();
        // Tapping the delete cell of the first product row removes Paracold, so Pantozen moves up
        // and the cost drops from 260 to 140.
        assertEquals(2, table.getChildCount());
        assertEquals("delete~Pantozen 40~2~95.00~0", row(table, 1));
        assertEquals("140", cost.getText().toString());
    }

    @Test
    public void stockListLookupWithServerDownSaysInternetUnavailable() {
        Activity stock = openTile(2);
        Spinner firms = (Spinner) stock.findViewById(R.id.companyspinner);
        waitFor("the firms", () -> firms.getAdapter().getCount() == 4);
        stopService(); // the next test starts it again
        ((AutoCompleteTextView) stock.findViewById(R.id.productAutoComplete)).setText("para");
        // A failed product lookup shows this toast instead of suggestions.
        waitFor("the error toast", () -> "Internet Unavailable".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stockListKeepsTotalWithOverlongOrClearedQuantity() {
        Activity stock = openTile(2);
        Spinner firms = (Spinner) stock.findViewById(R.id.companyspinner);
        waitFor("the firms", () -> firms.getAdapter().getCount() == 4);
        firms.setSelection(1);
        AutoCompleteTextView product = (AutoCompleteTextView) stock.findViewById(R.id.productAutoComplete);
        TextView cost = (TextView) stock.findViewById(R.id.aproxCost);
        TableLayout table = (TableLayout) stock.findViewById(R.id.product_table);
        pick(product, "para", 1);
        ((EditText) stock.findViewById(R.id.quantity)).setText("99999999999");
        // An eleven-digit quantity, larger than an int can hold, is refused with a toast and adds
        // no row.
        stock.findViewById(R.id.add_product).performClick();
        assertEquals("Enter Valid Quantity", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table.getChildCount());
        ((EditText) stock.findViewById(R.id.quantity)).setText("5");
        stock.findViewById(R.id.add_product).performClick();
        ((TableRow) table.getChildAt(1)).getChildAt(1).performClick();
        // Tapping the quantity cell of the added row opens an edit dialog.
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The quantity field is the second child of the second child of the dialog's custom view.
        ViewGroup fields = (ViewGroup) ((ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(1);
        ((EditText) fields.getChildAt(1)).setText(""); // quantity cleared
        // Confirming with the quantity cleared leaves the row at 5 and the total at 120.
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("delete~Paracold~5~32.00~0", row(table, 1));
        assertEquals("120", cost.getText().toString());
    }

    @Test
    public void stockListCountsADecimalPtr() {
        Product p = new Product();
        p.setPtr("18.5");
        p.setQuantity("10");
        POConfig.products.add(p);
        Activity stock = launch(StockActivity.class, new Intent());
        // A product already in POConfig.products when the screen opens is counted in the total: a
        // ptr of 18.5 times 10 shows as "185", with no decimal part.
        assertEquals("185", ((TextView) stock.findViewById(R.id.aproxCost)).getText().toString());
    }

    @Test
    public void syncScreenOpens() {
        Activity sync = launch(SyncActivity.class, new Intent());
        ViewGroup content = (ViewGroup) sync.findViewById(android.R.id.content);
        // The first child of the screen's root layout shows the title "Sync".
        assertEquals("Sync", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void summarySearchRules() {
        // From-date required: a toast, no search.
        Activity screen = openTile(0);
        screen.findViewById(R.id.search).performClick();
        assertEquals("Select From Date :", ShadowToast.getTextOfLatestToast());
        // The progress bar stays hidden and no summary screen starts.
        assertEquals(View.GONE, screen.findViewById(R.id.psProgress).getVisibility());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        // Last N orders needs no from-date; the count limits the rows, newest first.
        TableLayout table = search(screen, 3, "", "1");
        // The header plus exactly one order, the newest one (5003).
        assertEquals(2, table.getChildCount());
        assertTrue(row(table, 1).startsWith("Anil Patil~Gamma Healthcare~City Care Chemists~5003~"));

        // Salesman name and shop name filters (SearchBy 1 and 2).
        screen = openTile(0);
        setFromDate(screen, daysAgo(7));
        // The lower-case term "ravi" still finds Ravi Kumar's order 5001.
        table = search(screen, 1, "ravi", "");
        assertEquals(2, table.getChildCount());
        assertTrue(row(table, 1).contains("~5001~"));
        table = search(screen, 2, "city", "");
        assertEquals(2, table.getChildCount());
        assertTrue(row(table, 1).contains("~5003~"));

        // Retailer summary: order no filter (SearchBy 2), and a salesman's order no finds nothing.
        screen = openTile(1);
        setFromDate(screen, daysAgo(7));
        table = search(screen, 2, "5002", "");
        assertEquals(2, table.getChildCount());
        assertTrue(row(table, 1).contains("~Shree Medical~5002~"));
        // Order 5001 is a salesman's order, so the retailer summary shows only its header.
        assertEquals(1, search(screen, 2, "5001", "").getChildCount());
    }

    @Test
    public void summaryLeavesOutShortRecords() {
        logIn(0, "dist", "dist123");
        // One empty record, two seven-field records and one with only three fields; the empty and
        // the short record give no row, and the trailing space in "r " is removed by row()'s trim.
        SaleManPOSummaryThread.submittedPO = new String[] {"", "A~F~S~1~1/2/2025~Pending~r ", "C~F~S", "D~F~S~4~1/2/2025~Pending~x"};
        // The summary screen builds its table from the static submittedPO array, so it is launched
        // directly with no search.
        TableLayout table = (TableLayout) launch(ShowPOSummarySalesMan.class, new Intent()).findViewById(R.id.po_table);
        // The header plus the two seven-field records.
        assertEquals(3, table.getChildCount());
        assertEquals("A~F~S~1~1/2/2025~Pending~r", row(table, 1));
        assertEquals("D~F~S~4~1/2/2025~Pending~x", row(table, 2));
    }

    @Test
    public void summarySearchWithServerDownSaysInternetUnavailable() {
        Activity screen = openTile(0);
        setFromDate(screen, daysAgo(7));
        stopService(); // the next test starts it again
        screen.findViewById(R.id.search).performClick();
        waitFor("the error toast", () -> "Internet Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the progress bar is hidden again, and no summary screen is started.
        assertEquals(View.GONE, screen.findViewById(R.id.psProgress).getVisibility());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }
}
