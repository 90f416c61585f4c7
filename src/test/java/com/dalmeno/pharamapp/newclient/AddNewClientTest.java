/*
 * Checks the new-client form opened from the salesman home screen. One test fills and submits the
 * form, then confirms the new shop can be found through the retailer lookup on the order screen.
 * The other test confirms that a blank required field stops the form before anything is sent. fill
 * writes its values into FIELDS by position, so every call must pass the values in that order.
 */
package com.dalmeno.pharamapp.newclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;
import com.dalmeno.pharamapp.po.AddPO;
import com.dalmeno.pharamapp.po.POConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddNewClientTest extends ServiceTestSupport {

    /**
     * fill reads values[i] for every index of this array, so each fill call must pass at least ten
     * values or it throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] FIELDS = {R.id.shopName, R.id.address, R.id.contactPerson, R.id.phoneNo,
            R.id.mobileNo, R.id.faxNo, R.id.emailID, R.id.drugLince, R.id.vatNo, R.id.transPort};

    @Test
    public void addedClientIsFoundByTheRetailerLookup() {
        Activity home = logIn(1, "sales", "sales123");
        // Home tile 3 opens the new-client form.
        Activity client = open(home, 3);
        fill(client, "Lotus Pharmacy", "12 MG Road", "Asha Rao", "020-2555", "98220", "", "a@b.in", "DL-77", "VAT-9", "Road");
        client.findViewById(R.id.addClient).performClick();
        // The form finishing is the sign that the server's reply was handled, so the toast is only
        // read after that.
        waitFor("the reply", client::isFinishing);
        assertEquals("Client Added Successfully", ShadowToast.getTextOfLatestToast());

        // Tile 0 opens AddPO, whose retailer lookup should now offer the shop just added.
        AddPO addPO = (AddPO) open(home, 0);
        AutoCompleteTextView retailer = (AutoCompleteTextView) addPO.findViewById(R.id.retailerAutoComplete);
        pick(retailer, "lotus", 0);
        assertEquals("Lotus Pharmacy", retailer.getText().toString());
        // Picking a suggestion stores the retailer's id in the static POConfig.RetailerId, and the
        // test expects 105 for the new shop.
        assertEquals("105", POConfig.RetailerId);
    }

    @Test
    public void requiredFieldsAreCheckedBeforeSending() {
        Activity client = open(logIn(1, "sales", "sales123"), 3);
        // The shop name is blank while address, contact, licence and VAT are set, so the refusal
        // must name the shop name.
        fill(client, "", "12 MG Road", "Asha Rao", "", "", "", "", "DL-77", "VAT-9", "");
        assertRefused(client, "Enter Shop Name", R.id.shopName);
        // The shop name is now filled and VAT is blank, so the refusal moves on to VAT even though
        // phone, mobile and email are also blank.
        fill(client, "Lotus Pharmacy", "12 MG Road", "Asha Rao", "", "", "", "", "DL-77", "", "");
        assertRefused(client, "Enter Vat", R.id.vatNo);
    }

    private static Activity open(Activity home, int tile) {
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, tile, tile);
        return follow(home);
    }

    private static void fill(Activity client, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) client.findViewById(FIELDS[i])).setText(values[i]);
        }
    }

    /**
     * A refusal must do all of these: show the toast, move focus to the bad field, leave the
     * button enabled, keep the progress bar gone and not finish. Together these show that no
     * request went out.
     */
    private static void assertRefused(Activity client, String toast, int field) {
        View add = client.findViewById(R.id.addClient);
        add.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(client.findViewById(field).hasFocus());
        assertTrue("sent anyway", add.isEnabled());
        assertEquals(View.GONE, client.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(client.isFinishing());
    }
}
