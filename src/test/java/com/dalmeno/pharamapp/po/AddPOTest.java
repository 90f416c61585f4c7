/*
 * Tests AddPO, the screen where an order starts. Picking a retailer fills its id, grade and
 * outstanding amount. When the firm fetch fails, a toast is shown, login is started and the next
 * button stays disabled. The next button checks the retailer first and the firm second, then saves
 * the static POConfig values to the database and opens SelectProducts as a new order, not a
 * pending one.
 */
package com.dalmeno.pharamapp.po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.LoginActivity;
import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.db.DatabaseController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddPOTest extends ServiceTestSupport {

    @Test
    public void retailerLookupShowsGradeAndOutstanding() {
        logIn(1, "sales", "sales123");
        // AddPO is launched directly with an empty intent, relying on the session left by logIn.
        AddPO addPO = launch(AddPO.class, new Intent());
        AutoCompleteTextView retailer = (AutoCompleteTextView) addPO.findViewById(R.id.retailerAutoComplete);
        pick(retailer, "shree", 0);
        assertEquals("Shree Medical", retailer.getText().toString());
        assertEquals("101", POConfig.RetailerId);
        assertEquals("Grade : B", ((TextView) addPO.findViewById(R.id.grade)).getText().toString());
        Button outstanding = (Button) addPO.findViewById(R.id.outStanding);
        // The outstanding amount arrives after the grade, so the test waits for it.
        waitFor("outstanding", () -> outstanding.getText().toString().equals("OutStanding : 7450.5"));
    }

    @Test
    public void failedFirmsFetchReportsAndLeavesNoFirmToPick() {
        // The user type and retailer id are set directly instead of logging in, because the
        // service is about to be stopped.
        LoginThread.userType = "3";
        POConfig.RetailerId = "101";
        stopService(); // the next test starts it again
        AddPO addPO = launch(AddPO.class, new Intent());
        waitFor("the failure", () -> "Internet Unavailable".equals(ShadowToast.getTextOfLatestToast()));
        // A failed fetch also sends the user to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(addPO).getNextStartedActivity().getComponent().getClassName());
        // With no firms loaded, the next button stays disabled.
        assertFalse(addPO.findViewById(R.id.procuct_select).isEnabled());
    }

    @Test
    public void firmChoiceSavesThePOAndOpensSelectProducts() {
        logIn(1, "sales", "sales123");
        AddPO addPO = launch(AddPO.class, new Intent());
        Spinner firms = (Spinner) addPO.findViewById(R.id.spinner1);
        Button next = (Button) addPO.findViewById(R.id.procuct_select);
        // The four items are the "Select Firm" entry plus three firms.
        waitFor("the firms", () -> next.isEnabled() && firms.getCount() == 4);
        assertEquals("Select Firm", firms.getItemAtPosition(0).toString());

        // With neither a retailer nor a firm chosen, the retailer message comes first, so the
        // retailer is checked before the firm.
        next.performClick();
        assertEquals("Select Retailer Name", ShadowToast.getTextOfLatestToast());
        pick((AutoCompleteTextView) addPO.findViewById(R.id.retailerAutoComplete), "shree", 0);
        next.performClick();
        assertEquals("Please Select Firm Name", ShadowToast.getTextOfLatestToast());
        assertFalse(addPO.isFinishing());

        // Position 2 is the second real firm, Beta Medicals, whose id is 2.
        firms.setSelection(2);
        next.performClick();
        Intent started = shadowOf(addPO).getNextStartedActivity();
        assertEquals(SelectProducts.class.getName(), started.getComponent().getClassName());
        // The default of true means that a missing extra would also fail this assert.
        assertFalse(started.getBooleanExtra("isPending", true));

        // The statics are blanked so that the values asserted below can only come from getPoConfig
        // reading the database, which proves the click saved them.
        POConfig.RetailerId = "-1";
        POConfig.firmId = POConfig.firm_name = POConfig.RetailerName = "";
        assertNotNull(DatabaseController.getInstance(context()).getPoConfig());
        assertEquals("101", POConfig.RetailerId);
        assertEquals("2", POConfig.firmId);
        assertEquals("Beta Medicals", POConfig.firm_name);
        assertEquals("Shree Medical", POConfig.RetailerName);
    }
}
