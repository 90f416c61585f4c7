/*
 * Starts a background version check as soon as the screen is created, then handles login taps. A
 * tap checks the two fields, copies them and the chosen user type into LoginThread's static
 * fields, clears LoginThread.userInfo and starts a new LoginThread that posts its reply to
 * myHandler. On the main thread, myHandler reads the shared userInfo array: a "success" reply with
 * at least three fields stores the grade and, for retailers, the retailer id in POConfig, then
 * opens the matching home screen and finishes. A "success" reply with fewer fields counts as a
 * refusal, and any other reply is shown as a toast.
 */
package com.dalmeno.pharamapp;

import anandpharma.pune.R;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.datathreads.VersionCheckThread;
import com.dalmeno.pharamapp.home.DistributorMainActivity;
import com.dalmeno.pharamapp.home.SalesManMainActivity;
import com.dalmeno.pharamapp.po.POConfig;

/**
 * The app's start. It checks the app version with the service, then logs the user in through
 * LoginThread and opens the home screen of the user's type.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userName, password;
    private Spinner userType;
    /**
     * Read once in onCreate and passed to both the version check and every LoginThread, so both
     * talk to the same service.
     */
    private String domainAddress, serviceName, namespace;

    // LoginThread replies "success" or "Unable To Connect Server".
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // userInfo is static and written by LoginThread, so this reads whatever the latest
            // login left there; login() resets it to null before each request.
            String[] info = LoginThread.userInfo;
            if (msg.obj.equals("success") && info != null && info.length > 2) {
                // The fourth field, when the service sends one, is the user's grade.
                if (info.length > 3) {
                    LoginThread.grade = info[3];
                }
                // A retailer orders for itself: AddPO hides the retailer field for user type "3".
                if (LoginThread.userType.equals("3")) {
                    POConfig.RetailerId = info[0];
                }
                Intent home = new Intent();
                // User type "1" opens the distributor home, while "2" and "3" both open the
                // salesman home; for example, spinner position 2 gives "3", which lands here after
                // POConfig.RetailerId is set.
                home.setClass(getApplicationContext(), LoginThread.userType.equals("1")
                        ? DistributorMainActivity.class : SalesManMainActivity.class);
                startActivity(home);
                // Finishing removes the login screen, so Back from the home screen does not return
                // to it.
                finish();
            } else if (msg.obj.equals("success")) {
                Toast.makeText(getApplicationContext(), "Invalid Username or Password", Toast.LENGTH_SHORT).show();
            } else {
                // Replies other than "success", such as "Unable To Connect Server", are shown word
                // for word.
                Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        domainAddress = getResources().getString(R.string.domainAddress);
        serviceName = getResources().getString(R.string.serviceName);
        namespace = getResources().getString(R.string.namespace);

        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        userType = (Spinner) findViewById(R.id.userType);
        // The entry order in R.array.userTypes matters, because login() turns the selected
        // position into the user type number.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.userTypes,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userType.setAdapter(adapter);

        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // The version check runs once per creation, whether or not the user logs in; its result is
        // handled in onPostExecute on the main thread.
        new VersionTask().execute();
    }

    private void login() {
        // Only the user name is trimmed for this check, so a password made only of spaces passes
        // and is sent exactly as typed.
        if (userName.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter User Name", Toast.LENGTH_SHORT).show();
            userName.requestFocus();
        } else if (password.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_SHORT).show();
            password.requestFocus();
        } else {
            LoginThread.userName = userName.getText().toString().trim();
            LoginThread.password = password.getText().toString();
            // Spinner positions 0, 1 and 2 are the user types "1", "2" and "3".
            LoginThread.userType = "" + (userType.getSelectedItemPosition() + 1);
            // Without this reset, a failed request could leave the previous login's info in place
            // for the handler to read.
            LoginThread.userInfo = null;
            // Each valid tap starts a fresh thread; its reply always arrives through myHandler.
            new LoginThread(domainAddress, serviceName, myHandler, namespace).start();
        }
    }

    private class VersionTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // getData is called directly inside doInBackground, so the service call runs on the
            // task's worker thread, and its string result becomes the version passed to
            // onPostExecute.
            return new VersionCheckThread(domainAddress, serviceName, null, myHandler, namespace).getData();
        }

        @Override
        protected void onPostExecute(String version) {
            String appVersion = "";
            try {
                // If the package lookup fails, appVersion stays "", so any non-empty version from
                // the service will differ and show the toast.
                appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An empty reply means the service could not be asked, so there is nothing to compare.
            if (!version.trim().equals("") && !version.trim().equals(appVersion)) {
                // Both sides are compared after trimming; for example, a reply of "2.0 " against a
                // versionName of "1.0" shows "A new version 2.0 is available. Please update the
                // app.".
                Toast.makeText(getApplicationContext(), "A new version " + version.trim()
                        + " is available. Please update the app.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
