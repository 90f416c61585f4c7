/*
 * Drives SelectProducts, the screen where an order is built, from start to finish. An order starts
 * through home and AddPO, then products are looked up, schemes are worked out from quantities,
 * table rows are edited and deleted, and the order is submitted through the menu's remarks dialog.
 * Afterwards the server's order summary is checked. Further tests cover a failed submit followed
 * by a resend, a retailer's own order, substitute and content-search picks returned as activity
 * results, resuming a pending order from home, and the scheme arithmetic on its own. The order is
 * held both in the POConfig statics and in the local database, so many asserts check both.
 */
package com.dalmeno.pharamapp.po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.RetailerPOSummaryThread;
import com.dalmeno.pharamapp.datathreads.SaleManPOSummaryThread;
import com.dalmeno.pharamapp.db.DatabaseController;
import com.dalmeno.pharamapp.home.SalesManMainActivity;
import com.dalmeno.pharamapp.model.Product;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soapstub.SoapService;

public class SelectProductsTest extends ServiceTestSupport {

    @Test
    public void salesmanBuildsEditsAndSubmitsAnOrder() {
        SelectProducts sp = startOrder(1, "sales", "sales123", 1);
        // The test waits until the action bar's company filter has its five items.
        waitFor("the company filter", () -> sp.getSupportActionBar().getNavigationItemCount() == 5);
        lookUp(sp, "para");
        type(sp, R.id.quantity, "22");
        assertEquals("2", text(sp, R.id.scheme)); // 10+1 on 22
        // Three free units is more than the two the scheme allows on 22, so the add is refused.
        // The table keeps only its first row, which holds no product.
        type(sp, R.id.scheme, "3");
        sp.findViewById(R.id.add_product).performClick();
        assertEquals("Invalid Scheme", ShadowToast.getTextOfLatestToast());
        assertEquals(1, table(sp).getChildCount());
        type(sp, R.id.scheme, "2");
        sp.findViewById(R.id.add_product).performClick();
        add(sp, "amox", "99999999999"); // no whole number of an int, as the table reads it
        assertEquals("Enter Valid Quantity", ShadowToast.getTextOfLatestToast());
        add(sp, "amox", "5");
        // A product already in the table is refused, so the table holds the first row plus two
        // products.
        add(sp, "para", "5");
        assertEquals("Product Already Added Update It", ShadowToast.getTextOfLatestToast());
        assertEquals(3, table(sp).getChildCount());
        assertEquals("636", text(sp, R.id.aproxCost)); // 18 x 22 + 48 x 5
        // Every accepted add is also saved to the database.
        assertEquals(2, db().getProducts().size());

        cell(sp, 1, 1).performClick(); // the product name opens the edit dialog
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Product", shadowOf(edit).getTitle().toString());
        // The dialog's fields alternate between labels and inputs: child 1 is the quantity and
        // child 3 is the scheme. Setting 11 recomputes the scheme as 1, since 10+1 gives one free
        // unit per whole 10.
        ViewGroup fields = (ViewGroup) content(edit).getChildAt(1);
        ((EditText) fields.getChildAt(1)).setText("11");
        assertEquals("1", ((EditText) fields.getChildAt(3)).getText().toString());
        click(edit, AlertDialog.BUTTON_POSITIVE);
        assertEquals("11", ((TextView) cell(sp, 1, 2)).getText().toString());
        // The edit is saved to the database as well, under product id 1001.
        Product saved = db().getProducts().get(0);
        assertEquals("1001 11 1", saved.getProductId() + " " + saved.getQuantity() + " " + saved.getScheme());

        cell(sp, 2, 0).performClick(); // deletes Amoxibest 250
        assertEquals(2, table(sp).getChildCount());
        assertEquals(1, db().getProducts().size());
        // With only Paracip left, the cost is 18 x 11 = 198.
        assertEquals("198", text(sp, R.id.aproxCost));

        // menu builds the options menu fresh and selects the item by its title, so the title must
        // match exactly.
        menu(sp, "SUBMIT PO");
        AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
        Button send = submit.getButton(AlertDialog.BUTTON_POSITIVE);
        send.performClick();
        assertEquals("Please  Type or Select Remarks", ShadowToast.getTextOfLatestToast());
        ((EditText) content(submit).getChildAt(1)).setText("Call before delivery 77");
        send.performClick();
        waitFor("the reply", () -> "PO Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit returns to the home screen.
        assertEquals(SalesManMainActivity.class.getName(),
                shadowOf(sp).getNextStartedActivity().getComponent().getClassName());
        // Both stored order tables come back null, not empty, after a submit.
        assertNull(db().getProducts());
        assertNull(db().getPoConfig());
        // POConfig.products is emptied after the order is sent, so the test waits for it.
        waitFor("the order to be sent", () -> POConfig.products.isEmpty());
        assertEquals("-1", POConfig.RetailerId); // a salesman's next order needs a new retailer

        // run() is called directly, so submittedPO is filled when the call returns.
        new SaleManPOSummaryThread(address(), service(), "", new Handler(Looper.getMainLooper()),
                "", "", 3, "", "1", namespace()).run();
        String last = SaleManPOSummaryThread.submittedPO[1];
        // The summary row is '~'-separated. It starts with salesman, firm and retailer, and ends
        // with status and remarks.
        assertTrue(last, last.startsWith("Ravi Kumar~Alpha Pharma~Shree Medical~"));
        assertTrue(last, last.trim().endsWith("~Pending~Call before delivery 77"));
    }

    @Test
    public void failedSubmitKeepsTheOrderToResend() throws Exception {
        SelectProducts sp = startOrder(1, "sales", "sales123", 1);
        add(sp, "para", "22");
        // With the service stopped, the submit fails.
        stopService();
        send(sp, "Deliver to Store");
        waitFor("the failure", () -> "Internet Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the screen stays open, nothing is started, and the product remains both
        // in memory and in the database, which is what lets the resend work.
        assertFalse(sp.isFinishing());
        assertNull(shadowOf(sp).getNextStartedActivity());
        assertEquals(1, POConfig.products.size());
        assertEquals(1, db().getProducts().size());

        // The stub is started again on the same port and stored in the inherited service field.
        service = SoapService.start(servicePort());
        send(sp, "Deliver to Store");
        waitFor("the reply", () -> "PO Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sp.isFinishing());
        assertNull(db().getProducts());
        assertNull(db().getPoConfig());
    }

    @Test
    public void retailerSubmitsItsOwnOrder() {
        // A retailer starts with the retailer field hidden and picks firm position 2, Beta
        // Medicals.
        SelectProducts sp = startOrder(2, "retail", "retail123", 2);
        menu(sp, "SUBMIT PO");
        // An empty order is refused before any dialog opens.
        assertEquals("Please Select Products", ShadowToast.getTextOfLatestToast());
        add(sp, "feb", "10");
        menu(sp, "SUBMIT PO");
        AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) content(submit).getChildAt(0)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        submit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the order to be sent", () -> POConfig.products.isEmpty());
        assertEquals("101", POConfig.RetailerId); // the retailer keeps its own id

        new RetailerPOSummaryThread(address(), service(), "", new Handler(Looper.getMainLooper()),
                "", "", 3, "", "1", namespace()).run();
        String last = RetailerPOSummaryThread.submittedPO[1];
        // The retailer summary starts with the firm and the retailer's own code and name, and ends
        // with the remark chosen in the spinner.
        assertTrue(last, last.startsWith("Beta Medicals~R101~Shree Medical~"));
        assertTrue(last, last.trim().endsWith("~Pending~Pickup from Counter"));
    }

    @Test
    public void substituteAndContentSearchPickComesBack() {
        SelectProducts sp = startOrder(1, "sales", "sales123", 1);
        // Without a product chosen, the substitute request is refused.
        menu(sp, "Substitute Product");
        assertEquals("Please Select Products", ShadowToast.getTextOfLatestToast());
        lookUp(sp, "para"); // Paracip 500, Paracetamol 500mg
        menu(sp, "Substitute Product");
        // peek leaves the intent queued so that follow can still start it, and the same intent
        // later serves as the request passed to receiveResult.
        Intent request = shadowOf(sp).peekNextStartedActivity();
        Activity sub = follow(sp);
        // When opened for a substitute, the search box is hidden because the list is built from
        // the chosen product.
        assertEquals(View.GONE, sub.findViewById(R.id.searchString).getVisibility());
        choose(sub, 0, sp, request);
        assertEquals("Pyrexon 500", text(sp, R.id.productAutoComplete));
        // oscheme shows the picked product's scheme as it is written.
        assertEquals("5%", text(sp, R.id.oscheme));
        type(sp, R.id.quantity, "10");
        sp.findViewById(R.id.add_product).performClick();
        assertEquals("Pyrexon 500", ((TextView) cell(sp, 1, 1)).getText().toString());

        menu(sp, "Content Search");
        request = shadowOf(sp).peekNextStartedActivity();
        SubstituteProductActivity search = (SubstituteProductActivity) follow(sp);
        // Content search shows the company filter and its own search box.
        waitFor("the company filter", () -> search.getSupportActionBar().getNavigationItemCount() == 5);
        pick((AutoCompleteTextView) search.findViewById(R.id.searchString), "amox", 0);
        choose(search, 1, sp, request);
        assertEquals("Moxicure 250", text(sp, R.id.productAutoComplete));

        // After the content search, an ordinary lookup still fills the product field.
        lookUp(sp, "azi");
        assertEquals("Azitrend 500", text(sp, R.id.productAutoComplete));
    }

    @Test
    public void pendingOrderResumesFromHome() {
        SelectProducts sp = startOrder(1, "sales", "sales123", 1);
        add(sp, "para", "22");
        // Going back leaves the product saved as a pending order.
        sp.onBackPressed();

        // Home shows a pending banner with the retailer's name, and its child 1 resumes the order.
        Activity home = launch(SalesManMainActivity.class, new Intent());
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.pedinglayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("For : Shree Medical", text(home, R.id.retailername));
        banner.getChildAt(1).performClick();
        assertResumed((SelectProducts) follow(home));

        home = launch(SalesManMainActivity.class, new Intent());
        // With an order pending, the ADD PO tile first asks what to do. Yes resumes the order. No
        // discards it, clears both tables and opens AddPO.
        tile(home);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pending Purchase Order", shadowOf(ask).getTitle().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        assertResumed((SelectProducts) follow(home));

        home = launch(SalesManMainActivity.class, new Intent());
        tile(home);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(follow(home) instanceof AddPO);
        assertNull(db().getProducts());
        assertNull(db().getPoConfig());
    }

    @Test
    public void schemeRules() {
        // Launching with isPending false gives a fresh screen on which the scheme methods can be
        // called.
        SelectProducts sp = launch(SelectProducts.class, new Intent().putExtra("isPending", false));
        // On 25 with 10+1 there are 2 whole tens, so 2 units are free. On 9 there is no whole ten,
        // so none are free.
        assertEquals("2", sp.calculateScheme("10+1", "25"));
        assertEquals("0", sp.calculateScheme("10+1", "9"));
        assertEquals("7", sp.calculateScheme("10+1,25+3", "60")); // 2 x 3 on 50, 1 on the 10 left
        // The order in which slabs are written, and a space after the comma, do not change the
        // result.
        assertEquals("7", sp.calculateScheme("25+3,10+1", "60"));
        assertEquals("7", sp.calculateScheme("10+1, 25+3", "60"));
        assertEquals("0", sp.calculateScheme("10+1,25+3", "9"));
        // A percentage scheme is returned as written, and a blank scheme or a blank quantity gives
        // 0.
        assertEquals("5%", sp.calculateScheme("5%", "100"));
        assertEquals("0", sp.calculateScheme("", "50"));
        assertEquals("0", sp.calculateScheme("10+1", ""));

        // The arguments are scheme, entered free units and quantity. Up to the computed number of
        // free units is accepted, and so is a blank entry. A percentage accepts any value, while 3
        // on 25 is more than 2 and shows the toast.
        assertTrue(sp.validateScheme("10+1", "2", "25"));
        assertTrue(sp.validateScheme("10+1", "", "5"));
        assertTrue(sp.validateScheme("5%", "40", "10"));
        assertFalse(sp.validateScheme("10+1", "3", "25"));
        assertEquals("Invalid Scheme", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decimalPtrCountsInTheApproxCost() {
        // With products set in POConfig and isPending true, the screen is rebuilt from the
        // statics. The cost keeps the decimal: 18.5 x 10 = 185.
        Product p = new Product();
        p.setPtr("18.5");
        p.setQuantity("10");
        POConfig.products.add(p);
        SelectProducts sp = launch(SelectProducts.class, new Intent().putExtra("isPending", true));
        assertEquals("185", text(sp, R.id.aproxCost));
    }

    /** Logs in, takes the home screen's ADD PO tile and starts the order in AddPO. */
    private static SelectProducts startOrder(int userType, String user, String password, int firm) {
        Activity home = logIn(userType, user, password);
        // No order is pending at the start, so the tile goes straight to AddPO without asking.
        assertEquals(View.GONE, home.findViewById(R.id.pedinglayout).getVisibility());
        tile(home);
        AddPO addPO = (AddPO) follow(home);
        Button next = (Button) addPO.findViewById(R.id.procuct_select);
        Spinner firms = (Spinner) addPO.findViewById(R.id.spinner1);
        // Waiting until the count is above firm makes sure that position exists before it is
        // selected.
        waitFor("the firms", () -> next.isEnabled() && firms.getCount() > firm);
        View retailer = addPO.findViewById(R.id.retailerAutoComplete);
        // The retailer field is hidden for user type 2 and shown for the other types.
        assertEquals(userType == 2, retailer.getVisibility() == View.GONE);
        if (userType == 1) {
            pick((AutoCompleteTextView) retailer, "shree", 0);
        }
        firms.setSelection(firm);
        next.performClick();
        return (SelectProducts) follow(addPO);
    }

    private static void assertResumed(SelectProducts sp) {
        // A resumed order must bring back one product, retailer 101 and the row Paracip 500 with
        // 22. Pressing back then saves it as pending again for the next check.
        assertEquals(1, POConfig.products.size());
        assertEquals("101", POConfig.RetailerId);
        assertEquals("Paracip 500", ((TextView) cell(sp, 1, 1)).getText().toString());
        assertEquals("22", ((TextView) cell(sp, 1, 2)).getText().toString());
        sp.onBackPressed();
    }

    /** Taps a product in SubstituteProductActivity's list and hands its result to SelectProducts. */
    private static void choose(Activity sub, int position, SelectProducts sp, Intent request) {
        ListView list = (ListView) sub.findViewById(R.id.voterListView);
        // Both lookups used in these tests give exactly two results.
        waitFor("the products", () -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, position, position);
        assertTrue(sub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        // The result is handed to SelectProducts through receiveResult, paired with the original
        // request.
        shadowOf(sp).receiveResult(request, Activity.RESULT_OK, shadowOf(sub).getResultIntent());
    }

    /** Picks the first product found for the text; a lookup with no match first drops the last list. */
    private static void lookUp(Activity sp, String typed) {
        AutoCompleteTextView field = (AutoCompleteTextView) sp.findViewById(R.id.productAutoComplete);
        // Typing "zz" empties the suggestions. Waiting for that makes sure the pick reads the new
        // suggestions and not those of the previous lookup. The adapter can still be null before
        // the first lookup, hence the catch.
        field.setText("zz");
        waitFor("no suggestions", () -> {
            try {
                return field.getAdapter().getCount() == 0;
            } catch (NullPointerException e) {
                return false;
            }
        });
        pick(field, typed, 0);
    }

    private static void add(Activity sp, String typed, String quantity) {
        lookUp(sp, typed);
        type(sp, R.id.quantity, quantity);
        sp.findViewById(R.id.add_product).performClick();
    }

    private static void send(SelectProducts sp, String remark) {
        menu(sp, "SUBMIT PO");
        AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) content(submit).getChildAt(1)).setText(remark);
        submit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void menu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findMenuItem(title));
    }

    private static void tile(Activity home) {
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work the button click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup content(AlertDialog dialog) {
        // The custom frame's first child is the root of the dialog's own layout.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    private static TableLayout table(Activity sp) {
        return (TableLayout) sp.findViewById(R.id.product_table);
    }

    private static View cell(Activity sp, int row, int column) {
        // Row 0 holds no product. In product rows, column 0 deletes the row, column 1 is the name
        // and column 2 the quantity.
        return ((ViewGroup) table(sp).getChildAt(row)).getChildAt(column);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        // Unlike the text helpers in the other test files, this one does not trim.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DatabaseController db() {
        return DatabaseController.getInstance(context());
    }

    private static String address() {
        return context().getString(R.string.domainAddress);
    }

    private static String service() {
        return context().getString(R.string.serviceName);
    }

    private static String namespace() {
        return context().getString(R.string.namespace);
    }
}
