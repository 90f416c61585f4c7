/*
 * Covers a retailer's outstanding statement. The home outstanding button shows a total and opens
 * per-firm tabs. Each firm page shows invoice, received and balance sums over debit and credit
 * tables, and a download button writes a PDF to external storage and starts a viewer for it.
 * Further tests check that a password containing '#' still leaves the retailer's name in the PDF,
 * and check the raw '~'-separated rows of the credit fetch.
 */
package com.dalmeno.pharamapp.outstanding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.GetCreditByFirm;
import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.home.SalesManMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class OutStandingTabTest extends ServiceTestSupport {

    @Test
    public void retailerSeesFirmStatementAndDownloadsIt() throws Exception {
        // The static firm list is cleared so that the wait below sees the list loaded by this
        // login, not one left over from an earlier test.
        SalesManMainActivity.firms = null;
        Activity home = logIn(2, "retail", "retail123");
        Button outstanding = (Button) home.findViewById(R.id.outstanding);
        waitFor("the outstanding total", () -> outstanding.getText().toString().equals("B OutStanding : 7450.5"));
        waitFor("the firms", () -> SalesManMainActivity.firms != null);
        outstanding.performClick();
        OutStandingTab tabs = (OutStandingTab) follow(home);
        // The firm tab for Alpha Pharma is at index 1 and is identified by its tag.
        tabs.getTabHost().setCurrentTab(1);
        assertEquals("Alpha Pharma", tabs.getTabHost().getCurrentTabTag().trim());
        Activity firm = currentTab(tabs);
        // Both balances are awaited because the page fills after its fetch. Each balance is
        // invoice minus received: 7750.5 - 2000 = 5750.5 for debit and 350 - 0 = 350 for credit.
        waitFor("the statement", () -> text(firm, R.id.balanceAmount).equals("5750.5") && text(firm, R.id.balanceAmount1).equals("350"));
        assertEquals("7750.5", text(firm, R.id.invoiceAmount));
        assertEquals("2000", text(firm, R.id.receivedAmount));
        assertEquals("350", text(firm, R.id.invoiceAmount1));
        assertEquals("0", text(firm, R.id.receivedAmount1));
        // Cells are number, date, amount, received, balance and name. The two debit rows add up to
        // the sums above: 3250.5 + 4500 = 7750.5 invoiced, 0 + 2000 received, and 3250.5 + 2500 =
        // 5750.5 balance.
        assertEquals("A/1047 2/3/2025 3250.5 0 3250.5 Ravi Kumar", row(firm, R.id.debit_table, "A/1047"));
        assertEquals("A/1021 1/12/2025 4500 2000 2500 Ravi Kumar", row(firm, R.id.debit_table, "A/1021"));
        assertEquals("CN/0012 1/25/2025 350 0 350 Ravi Kumar", row(firm, R.id.credit_table, "CN/0012"));

        // The file name joins the retailer code R101 with firm id 1. It is deleted first so that
        // the bytes checked later come from this download.
        File pdf = new File(Environment.getExternalStorageDirectory(), "R101_1.pdf");
        pdf.delete();
        firm.findViewById(R.id.downloadOutStanding).performClick();
        Intent[] view = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it in a
        // one-element array for the asserts that follow.
        waitFor("the PDF viewer", () -> (view[0] = shadowOf(firm).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        assertEquals(Uri.fromFile(pdf), view[0].getData());
        // ISO-8859-1 maps every byte to one char, so the binary file can be searched as text for
        // the %PDF header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    public void downloadKeepsTheRetailerWhenThePasswordHasAHash() throws Exception {
        logIn(2, "retail", "retail123");
        LoginThread.password = "retail#123"; // as for a user with that password; the PDF page does not check it
        // The firm page is launched directly from the firm id and retailer code extras, without
        // going through the tabs.
        Activity firm = launch(OutStandingActivity.class, new Intent().putExtra("firmId", "1").putExtra("retailerCode", "R101"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "R101_1.pdf");
        pdf.delete();
        firm.findViewById(R.id.downloadOutStanding).performClick();
        waitFor("the PDF viewer", () -> shadowOf(firm).getNextStartedActivity() != null);
        // The retailer's name must still appear in the PDF, which shows the '#' in the password
        // did not lose the retailer.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).contains("Retailer: Shree Medical"));
    }

    @Test
    public void creditByFirmGivesTheCreditNotes() {
        // getData is called straight on the test thread, so its result is ready when the call
        // returns.
        String[] credit = new GetCreditByFirm(context().getString(R.string.domainAddress), context().getString(R.string.serviceName),
                "1", "R101", null, context().getString(R.string.namespace)).getData();
        // Element 1 holds the credit note as '~'-separated fields, the same values shown in the
        // credit table row above.
        assertEquals("CN/0012~1/25/2025~350~0~350~Ravi Kumar", credit[1].trim());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** The cells of the table row whose first cell is the given number, joined by spaces. */
    private static String row(Activity a, int table, String no) {
        // Every child must be a TableRow made of TextViews, or the casts fail. If no row's first
        // cell matches, the test fails with an AssertionError.
        TableLayout t = (TableLayout) a.findViewById(table);
        for (int i = 0; i < t.getChildCount(); i++) {
            TableRow r = (TableRow) t.getChildAt(i);
            if (((TextView) r.getChildAt(0)).getText().toString().trim().equals(no)) {
                StringBuilder cells = new StringBuilder();
                for (int c = 0; c < r.getChildCount(); c++) {
                    cells.append(c > 0 ? " " : "").append(((TextView) r.getChildAt(c)).getText().toString().trim());
                }
                return cells.toString();
            }
        }
        throw new AssertionError(no + " not in the table");
    }
}
