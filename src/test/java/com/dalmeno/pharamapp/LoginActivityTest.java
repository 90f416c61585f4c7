package com.dalmeno.pharamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.home.DistributorMainActivity;
import com.dalmeno.pharamapp.home.SalesManMainActivity;
import com.dalmeno.pharamapp.po.POConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServiceTestSupport {

    @Test
    public void eachUserTypeReachesItsHomeScreen() {
        android.app.Activity home = logIn(0, "dist", "dist123");
        assertTrue(home instanceof DistributorMainActivity);
        assertEquals(3, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());

        home = logIn(1, "sales", "sales123");
        assertTrue(home instanceof SalesManMainActivity);
        assertEquals(View.GONE, home.findViewById(R.id.outstanding).getVisibility());

        home = logIn(2, "retail", "retail123");
        assertTrue(home instanceof SalesManMainActivity);
        assertEquals(LoginThread.userInfo[0], POConfig.RetailerId);
        Button outstanding = (Button) home.findViewById(R.id.outstanding);
        waitFor("the outstanding amount", () -> outstanding.getText().toString().contains("OutStanding : "));
    }
}
