/*
 * Lists the companies returned by the server's GetCompanyData call. onCreate shows a progress bar
 * and starts a CompaniesThread built from the string resources, an empty company name and
 * myHandler. That thread posts one message whose obj is either the split company names or null
 * when the call threw. myHandler fills listView through CustomListAdapter or shows a connection
 * toast, and hides the bar in both cases. The "company" extra is only logged here.
 */
package com.dalmeno.pharamapp.company;

import anandpharma.pune.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.CompaniesThread;

import java.util.ArrayList;
import java.util.List;

public class CompanyActivity extends Activity {

    private ProgressBar availableProgress;
    private ListView listView;
    private String domainAddress,serviceName,namespace;
    /**
     * This is created on the main thread, so handleMessage runs there. msg.obj holds the
     * companyNames of the CompaniesThread that sent it, or null when its call failed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<String> list;
            String[] companyNames = (String[]) msg.obj;
            if (companyNames == null) {
                availableProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable To Connect Server", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the server body was null, CompaniesThread sends {""}, so this gives an empty list
            // and no toast.
            list = new ArrayList<String>();
            // skip the empty entry left before the first "string=" by the split
            for(int i = 1; i < companyNames.length; i++)
                list.add(companyNames[i]);

            // Each handled message builds a new adapter from a new list, replacing whatever
            // listView showed.
            CustomListAdapter adapter = new CustomListAdapter(CompanyActivity.this, R.layout.custom_list, list);

            listView.setAdapter(adapter);
            // The progress bar is hidden only after the list is set.
            availableProgress.setVisibility(View.GONE);
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available);

        Intent intent = getIntent();

        domainAddress = getResources().getString(R.string.domainAddress);
        serviceName = getResources().getString(R.string.serviceName);
        namespace = getResources().getString(R.string.namespace);

        // The extra is absent when CompanyTab has a single firm; appending "" logs "null" instead
        // of passing null.
        Log.w("Selected Company",intent.getStringExtra("company")+"");
        availableProgress = (ProgressBar)findViewById(R.id.availableProgressBar);
        availableProgress.setVisibility(View.VISIBLE);

        // The empty company name is stored by CompaniesThread, but its request carries no
        // properties.
        CompaniesThread companiesThread = new CompaniesThread(domainAddress,serviceName,"",myHandler,namespace);
        companiesThread.start();



        // Assigned after the thread starts, yet before the handler runs, since the message is
        // handled on the main thread after onCreate ends.
        listView = (ListView) findViewById(R.id.subhlist);
    }

    /**
     * Renders each company name in the custom_list row layout as a styled TextView, reusing
     * recycled rows.
     */
    private class CustomListAdapter extends ArrayAdapter {

        private int id;
        private List<String> items;
        private Context mContext;

        public CustomListAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
            mContext = context;
            id = textViewResourceId;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when convertView is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(id, null);
            }


            TextView tv = (TextView) v.findViewById(R.id.textView);

            // Style is set again on each call because a recycled row may come from any position.
            if (items.get(position) != null ) {
                tv.setTextColor(Color.BLACK);
                tv.setText(items.get(position));
                tv.setPadding(20,10,0,10);
                tv.setTextSize(14);
                tv.setBackgroundResource(R.drawable.text_box_background);
                tv.setTypeface(Typeface.SANS_SERIF);

            }
            return v;
        }
    }
}
