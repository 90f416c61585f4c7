package com.dalmeno.pharamapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import anandpharma.pune.R;

import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.db.DatabaseController;
import com.dalmeno.pharamapp.po.POConfig;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import soapstub.SoapService;

/**
 * Runs the app's screens under Robolectric against the web service stand-in, started on the port
 * that R.string.domainAddress names. Tab screens run the framework's own TabHost code, and lookup
 * fields the framework's own Filter, which filters on its own thread as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ServiceTestSupport.RealTabHost.class, ServiceTestSupport.RealTabSpec.class,
        ServiceTestSupport.RealTabActivity.class, ServiceTestSupport.RealActivityGroup.class,
        ServiceTestSupport.NoSdkSandbox.class, ServiceTestSupport.RealFilter.class})
public abstract class ServiceTestSupport {

    protected static SoapService service;

    @Before
    public void startService() throws Exception {
        if (service == null) {
            service = SoapService.start(servicePort());
        }
        LoginThread.userInfo = null;
        POConfig.clearproducts();
        POConfig.RetailerId = "-1";
        POConfig.firm_name = "";
        POConfig.firmId = "";
        POConfig.remark = "";
    }

    @After
    public void releaseDatabase() {
        // The shared instance would otherwise keep the previous test's database open.
        DatabaseController.getInstance(context()).releaseInstance();
    }

    @AfterClass
    public static void stopService() {
        if (service != null) {
            service.stop();
            service = null;
        }
    }

    protected static int servicePort() {
        return URI.create(context().getString(R.string.domainAddress)).getPort();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launches the activity that the given one started last. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen and returns the home screen it opens. */
    protected static Activity logIn(int userTypePosition, String user, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((Spinner) login.findViewById(R.id.userType)).setSelection(userTypePosition);
        ((Button) login.findViewById(R.id.login)).performClick();
        waitFor("the login reply", login::isFinishing);
        return follow(login);
    }

    /** Types into a lookup field, waits for the service's suggestions and picks one. */
    protected static void pick(AutoCompleteTextView field, String typed, int position) {
        field.requestFocus();
        field.setText(typed);
        waitFor("suggestions for " + typed, () -> {
            try {
                // Suggestions contain what was typed, so an earlier lookup's list doesn't count.
                return field.getAdapter().getCount() > position && field.getAdapter().getItem(position)
                        .toString().toLowerCase().contains(typed.toLowerCase());
            } catch (NullPointerException e) {
                return false; // the screens' adapters have no list before their first lookup
            }
        });
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle(); // lays out the dropdown's rows
        field.onCommitCompletion(new CompletionInfo(position, position, null));
    }

    /** Stops the service, opens a home tile's tab screen and checks that its tab reports the failure. */
    protected static void assertTabReportsServerDown(Activity home, int tile) {
        stopService(); // the next test starts it again
        ((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, tile, tile);
        Activity tab = currentTab((TabActivity) follow(home));
        waitFor("the failure", () -> "Unable To Connect Server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, tab.findViewById(R.id.availableProgressBar).getVisibility());
    }

    /** The activity shown in the tab host's current tab. */
    protected static Activity currentTab(TabActivity tabs) {
        TabHost host = tabs.getTabHost();
        return tabs.getLocalActivityManager().getActivity(host.getCurrentTabTag());
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(Filter.class)
    public static class RealFilter {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
