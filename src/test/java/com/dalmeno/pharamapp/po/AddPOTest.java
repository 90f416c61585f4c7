package com.dalmeno.pharamapp.po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.ServiceTestSupport;

import org.junit.Test;

public class AddPOTest extends ServiceTestSupport {

    @Test
    public void retailerLookupShowsGradeAndOutstanding() {
        logIn(1, "sales", "sales123");
        AddPO addPO = launch(AddPO.class, new Intent());
        AutoCompleteTextView retailer = (AutoCompleteTextView) addPO.findViewById(R.id.retailerAutoComplete);
        pick(retailer, "shree", 0);
        assertEquals("Shree Medical", retailer.getText().toString());
        assertEquals("101", POConfig.RetailerId);
        assertEquals("Grade : B", ((TextView) addPO.findViewById(R.id.grade)).getText().toString());
        Button outstanding = (Button) addPO.findViewById(R.id.outStanding);
        waitFor("outstanding", () -> outstanding.getText().toString().equals("OutStanding : 7450.5"));
    }
}
