/*
 * Drives LoginActivity through the login screen against the running service. The tests cover each
 * user type's home screen, a recycled home tile, the empty-field checks and a refused password, a
 * stopped service, and the version toast. They read and set the static fields of LoginThread and
 * POConfig, so they depend on the base class resetting those before each test;
 * serverDownIsReported stops the shared service, and the next test's setup starts it again.
 */
package com.dalmeno.pharamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
        // Spinner position 0 is user type "1", which opens the distributor home with a grid of
        // three tiles.
        android.app.Activity home = logIn(0, "dist", "dist123");
        assertTrue(home instanceof DistributorMainActivity);
        assertEquals(3, ((GridView) home.findViewById(R.id.gridView1)).getAdapter().getCount());

        home = logIn(1, "sales", "sales123");
        assertTrue(home instanceof SalesManMainActivity);
        // The salesman home (type "2") hides the outstanding button.
        assertEquals(View.GONE, home.findViewById(R.id.outstanding).getVisibility());

        home = logIn(2, "retail", "retail123");
        assertTrue(home instanceof SalesManMainActivity);
        // Logging in as a retailer (type "3") copies the first userInfo field into
        // POConfig.RetailerId.
        assertEquals(LoginThread.userInfo[0], POConfig.RetailerId);
        Button outstanding = (Button) home.findViewById(R.id.outstanding);
        // The outstanding amount is loaded from the service after the screen opens, so the test
        // polls for it.
        waitFor("the outstanding amount", () -> outstanding.getText().toString().contains("OutStanding : "));
    }

    @Test
    public void aRecycledHomeTileShowsItsOwnLabelAndIcon() {
        GridView grid = (GridView) logIn(1, "sales", "sales123").findViewById(R.id.gridView1);
        // Passing tile 0's view as the convertView for position 3 checks that the adapter rebinds
        // the label and icon instead of keeping tile 0's.
        View tile = grid.getAdapter().getView(3, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("New Client", ((TextView) tile.findViewById(R.id.grid_item_label)).getText().toString());
        assertEquals(R.drawable.addcustomer,
                shadowOf(((ImageView) tile.findViewById(R.id.grid_item_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refusedLoginsStayOnTheLoginScreen() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // A marker value: if either empty-field case got past validation, login() would overwrite
        // it with the typed name.
        LoginThread.userName = "unsent";
        submit(login, "", "sales123");
        assertEquals("Enter User Name", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.userName).hasFocus());
        submit(login, "sales", "");
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.password).hasFocus());
        assertEquals("nothing is sent", "unsent", LoginThread.userName);

        // A wrong password shows the refusal toast, and the screen neither finishes nor starts a
        // home screen.
        submit(login, "sales", "wrong");
        waitFor("the refusal", () -> "Invalid Username or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void serverDownIsReported() {
        stopService(); // the next test starts it again
        LoginActivity login = launch(LoginActivity.class, new Intent());
        submit(login, "sales", "sales123");
        waitFor("the failure", () -> "Unable To Connect Server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void versionToastOnlyWhenServiceVersionDiffers() {
        // The service replies with whatever is set in this field.
        service.version = "2.0";
        launch(LoginActivity.class, new Intent());
        waitFor("the version toast", () -> "A new version 2.0 is available. Please update the app."
                .equals(ShadowToast.getTextOfLatestToast()));

        // This value is expected to match the app's versionName, so the check must not add a
        // toast.
        service.version = "1.0";
        int shown = ShadowToast.shownToastCount();
        launch(LoginActivity.class, new Intent());
        // AsyncTask.execute runs tasks one by one: once a later task is done, the version check is too.
        AsyncTask<Void, Void, Void> later = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                return null;
            }
        }.execute();
        // The later task's FINISHED status is set on the main thread after its result message,
        // which is queued behind the version task's result, so onPostExecute has already run.
        waitFor("the version check", () -> later.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /**
     * Always chooses spinner position 1, the salesman type "2".
     */
    private static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Spinner) login.findViewById(R.id.userType)).setSelection(1);
        // performClick runs login() synchronously, so validation toasts and focus changes can be
        // checked straight away.
        login.findViewById(R.id.login).performClick();
    }
}
