/*
 * Starts a purchase order: the user picks a retailer from a search-as-you-type list and a firm
 * from a spinner, then moves on to product selection. Retailer matches come from a
 * RetailerDataThread run inside the adapter's filter, and picking one fills the grade and starts
 * an OutstandingTask for that retailer's balance. Firms load once through GetFirmsTask, which
 * enables the Select Product button when any arrive. Choices go into the static POConfig fields,
 * which the next screen shares, and POConfig.RetailerId stays "-1" until a retailer is picked from
 * the list.
 */
package com.dalmeno.pharamapp.po;

import anandpharma.pune.R;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.LoginActivity;
import com.dalmeno.pharamapp.datathreads.FirmsDataThread;
import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.datathreads.OutStandingThread;
import com.dalmeno.pharamapp.datathreads.RetailerDataThread;
import com.dalmeno.pharamapp.db.DatabaseController;
import com.dalmeno.pharamapp.model.Firms;
import com.dalmeno.pharamapp.model.Retailer;
import com.dalmeno.pharamapp.outstanding.OutStandingTab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddPO extends AppCompatActivity {

    private AutoCompleteTextView retailerAutoComplete;
    private Button btnSelectProduct;
    private TextView grade;
    private Button outstanding;
    private ArrayAdapter<String> adapter;

    protected String retailerCode;
    private String namespace;
    private String domainAddress;
    private String serviceName;
    public Context context;
    /**
     * Parallel to the adapter's resultList: index i here holds, under key "txt", the Retailer for
     * the name shown at dropdown position i.
     */
    protected List<HashMap<String, Retailer>> rdata;
    public static DatabaseController db;

    public ArrayList<Firms> firmList;
    private ProgressBar retailerProgress;
    /**
     * Messages reach the main thread here from the data threads and the filter. Only the text
     * "clearGrade" resets the grade and outstanding labels; every other message shows the
     * no-internet toast and opens LoginActivity.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj.toString().equals("clearGrade")) {
                clearGrade();
            } else {
                Toast.makeText(getApplicationContext(), "Internet Unavailable", Toast.LENGTH_SHORT).show();
                Intent i = new Intent();
                i.setClass(getApplicationContext(), LoginActivity.class);
                startActivity(i);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_add_po);

        domainAddress = getResources().getString(R.string.domainAddress);
        serviceName = getResources().getString(R.string.serviceName);
        namespace = getResources().getString(R.string.namespace);

        btnSelectProduct = (Button) findViewById(R.id.procuct_select);
        btnSelectProduct.setEnabled(false);

        retailerProgress = (ProgressBar) findViewById(R.id.progressBar1);

        grade = (TextView) findViewById(R.id.grade);
        // Its filter queries the service for each typed text, and a threshold of 1 starts a search
        // from the first character.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
        retailerAutoComplete = (AutoCompleteTextView) findViewById(R.id.retailerAutoComplete);
        retailerAutoComplete.setThreshold(1);
        retailerAutoComplete.setAdapter(adapter);
        context = getApplicationContext();
        outstanding = (Button) findViewById(R.id.outStanding);

        // For user type "3" the retailer search, grade and outstanding views are hidden, so the
        // Select Product check below depends on whatever POConfig.RetailerId already holds.
        if (LoginThread.userType.equals("3")) {
            retailerAutoComplete.setVisibility(View.GONE);
            grade.setVisibility(View.GONE);
            outstanding.setVisibility(View.GONE);
        }

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes rdata, which publishResults replaced together with the
                // displayed names, so the row matches the clicked name.
                Log.w("RetailerId", "" + rdata.get(position).get("txt").getRetailerId());
                POConfig.RetailerId = "" + rdata.get(position).get("txt").getRetailerId();
                grade.setText("Grade : " + rdata.get(position).get("txt").getGrade());
                retailerCode = rdata.get(position).get("txt").getRetailerCode();
                // The outstanding service is queried with the retailer code, not the id.
                new OutstandingTask().execute(retailerCode);

                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(retailerAutoComplete.getWindowToken(), 0);
            }
        };
        retailerAutoComplete.setOnItemClickListener(itemClickListener);

        final Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // The spinner shows firm names in the order of firmList, so a spinner position also indexes
        // firmList.
        firms = new ArrayList<>();
        this.adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, firms);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(this.adapter);

        // The Select Product button stays disabled until this task has brought the firms.
        new GetFirmsTask().execute();

        btnSelectProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                System.out.println("RetailerId : " + POConfig.RetailerId);
                // Both "-1" (reset on every new search text) and the empty string count as no
                // retailer, so typed text that was never picked from the list is refused.
                if ((!(POConfig.RetailerId.equals("-1"))) && (!(POConfig.RetailerId.equals("")))) {
                    // Matches a placeholder entry by its text; the list built from firmList holds
                    // such an entry only if the service returns one.
                    if (spinner.getSelectedItem().toString().equals("Select Firm")) {
                        Toast.makeText(getApplicationContext(), "Please Select Firm Name", Toast.LENGTH_SHORT).show();
                    } else {
                        POConfig.firm_name = firmList.get(spinner.getSelectedItemPosition()).getFirmName();
                        POConfig.firmId = firmList.get(spinner.getSelectedItemPosition()).getFirmId();
                        // The retailer name is read from the text box as the user left it after
                        // picking.
                        POConfig.RetailerName = retailerAutoComplete.getText().toString().trim();
                        POConfig.print();
                        // A failed database write is only printed; the screen still opens
                        // SelectProducts.
                        try {
                            db = new DatabaseController(context);
                            db.addPoInDB(null);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent();
                        i.setClass(getApplicationContext(), SelectProducts.class);
                        i.putExtra("isPending", false);
                        startActivity(i);
                        // finish removes this screen, so going back from SelectProducts does not
                        // return here.
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Select Retailer Name", Toast.LENGTH_SHORT).show();
                }
            }
        });

        outstanding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Only a picked retailer opens the outstanding tabs, which are passed the code of
                // the last selection.
                if (!POConfig.RetailerId.equals("-1")) {
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), OutStandingTab.class);
                    i.putExtra("retailerCode", retailerCode);
                    startActivity(i);
                }

            }
        });
    }

    /**
     * Static, so it outlives this activity; onCreate replaces it with a new empty list each time
     * before GetFirmsTask fills it.
     */
    private static ArrayList<String> firms;

    private class GetFirmsTask extends AsyncTask<String, Void, String> {

        /**
         * When set through cancelU, onPostExecute still adds the names and updates the button but
         * skips notifying the spinner.
         */
        private boolean cancel = false;

        @Override
        protected void onPreExecute() {
            setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Runs off the main thread. Any failure is only logged, and the empty string is
                // returned either way; onPostExecute adds the names.
                FirmsDataThread r = new FirmsDataThread(
                        domainAddress, serviceName, myHandler,
                        namespace);
                firmList = r.getFirms();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        public void cancelU() {
            cancel = true;
        }

        @Override
        protected void onPostExecute(String serviceResponse) {
            // The names are added here, on the main thread that the spinner reads them from.
            for (int i = 0; firmList != null && i < firmList.size(); i++) {
                firms.add(firmList.get(i).getFirmName());
            }
            if (!cancel) {
                adapter.notifyDataSetChanged();
            }
            try {
                // A failed fetch leaves the spinner empty, so the button stays disabled.
                btnSelectProduct.setEnabled(!firms.isEmpty());
                retailerProgress.setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Loops until RetailerDataThread.dataLoaded turns true, then posts a message with empty text,
     * which the handler treats as the no-internet case.
     */
    public class RetailerDataCheck extends Thread {

        public void run() {
            while (!RetailerDataThread.dataLoaded) {
            }
            Message msg = myHandler.obtainMessage();
            msg.obj = "";
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Called through the handler whenever the search text changes, so a grade or balance from an
     * earlier retailer is not shown against new text.
     */
    public void clearGrade() {
        grade.setText("");
        outstanding.setText("Outstanding");
    }

    private class OutstandingTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            setSupportProgressBarIndeterminateVisibility(true);
        }

        @Override
        protected String doInBackground(String... urls) {
            // urls[0] is the retailer code passed by the item click; this runs on the background
            // thread and the returned text is shown as is.
            return new OutStandingThread(
                    domainAddress, serviceName, urls[0], myHandler,
                    namespace).getData();
        }

        @Override
        protected void onPostExecute(String serviceResponse) {
            setSupportProgressBarIndeterminateVisibility(false);
            // Example: a response "1500" shows "OutStanding : 1500"; clearGrade later resets the
            // label to "Outstanding".
            outstanding.setText("OutStanding : " + serviceResponse);
        }
    }

    /**
     * Backs the retailer dropdown with resultList instead of the ArrayAdapter's own items, so
     * getCount and getItem read only what the last publishResults assigned.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements
            Filterable {
        private ArrayList<String> resultList;

        public AutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            mInflater = LayoutInflater.from(context);
        }

        private LayoutInflater mInflater;

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        // Any new text drops the previous pick until the user selects again.
                        POConfig.RetailerId = "-1";
                        Message msg = myHandler.obtainMessage();
                        msg.obj = "clearGrade";
                        myHandler.sendMessage(msg);
                        RetailerDataThread rdt = new RetailerDataThread(
                                domainAddress, serviceName,
                                (String) constraint, myHandler,
                                namespace);
                        // run is called directly, so the lookup happens on this filter thread and
                        // retailerNames is read only after it returns.
                        rdt.run();
                        String data[] = RetailerDataThread.retailerNames;
                        List<String> items = new ArrayList<String>();
                        // Both lists are assigned in publishResults, on the main thread that
                        // reads them.
                        List<HashMap<String, Retailer>> rows = new ArrayList<HashMap<String, Retailer>>();

                        for (String s : data) {
                            // Each record is "name;id;grade;code"; e.g. "City Medical ;42;A;R17"
                            // shows "City Medical" with id 42, grade A and code R17. Records with
                            // fewer than four fields are skipped, and fields past the fourth are
                            // ignored.
                            String[] temp = s.split(";");
                            if (temp.length > 3) {

                                HashMap<String, Retailer> hm = new HashMap<String, Retailer>();
                                Retailer r = new Retailer();
                                r.setRetailerId(temp[1]);
                                r.setGrade(temp[2]);
                                r.setRetailerCode(temp[3]);
                                hm.put("txt", r);
                                rows.add(hm);
                                items.add(temp[0].trim());
                            }
                        }
                        // Assign the data to the FilterResults
                        filterResults.values = new Object[]{items, rows};
                        filterResults.count = items.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // A null constraint leaves values null, so the old lists stay in place.
                    if (results != null && results.values != null) {
                        resultList = (ArrayList<String>) ((Object[]) results.values)[0];
                        rdata = (List<HashMap<String, Retailer>>) ((Object[]) results.values)[1];
                    }
                    // Zero matches invalidates the data set, which closes the dropdown.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        /**
         * Reuses the recycled TextView when one is given and shows each name at 12sp.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            if (convertView != null) {
                view = (TextView) convertView;
            } else {
                view = (TextView) mInflater.inflate(
                        android.R.layout.simple_dropdown_item_1line, parent,
                        false);
            }
            view.setText(getItem(position));
            view.setTextSize(12); //sp
            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        POConfig.clearproducts();
    }
}
