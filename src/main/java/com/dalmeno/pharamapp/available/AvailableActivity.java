/*
 * Shows the products of one company, named by the "company" intent extra, in a list. onCreate
 * shows a progress bar and starts a ShortedDataAvailable thread built from the server settings in
 * string resources and myHandler. That thread later posts a message, and myHandler turns its obj
 * into a CustomListAdapter on listView and hides the bar. A null obj instead hides the bar and
 * shows a connection toast. listView is looked up after the thread starts; the handler can still
 * use it because the message is handled on the main thread, after onCreate has returned.
 */
package com.dalmeno.pharamapp.available;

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

import com.dalmeno.pharamapp.datathreads.ShortedDataAvailable;

import java.util.ArrayList;
import java.util.List;

public class AvailableActivity extends Activity {

    /**
     * Shown in onCreate and hidden again on both handler outcomes, success and failure.
     */
    private ProgressBar availableProgress;
    private ListView listView;
    /**
     * Read from string resources in onCreate and handed to the data thread, which builds its SOAP
     * endpoint from them.
     */
    private String domainAddress,serviceName,namespace;
    /**
     * This is created while the activity is constructed on the main thread, so handleMessage runs
     * there and may touch the views. msg.obj holds the productNames of the thread that sent it, or
     * null when its call failed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<String> list;
            String[] productNames = (String[]) msg.obj;
            if (productNames == null) {
                availableProgress.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Unable To Connect Server", Toast.LENGTH_SHORT).show();
                return;
            }
            // For an obj of {"", "A ", "B "}, list becomes ["A ", "B "]. An obj with one element
            // gives an empty list, so nothing is shown but the bar is still hidden and no toast
            // appears.
            list = new ArrayList<String>();
            // skip the empty entry left before the first "string=" by the split
            for(int i = 1; i < productNames.length; i++)
                list.add(productNames[i]);

            CustomListAdapter adapter = new CustomListAdapter(AvailableActivity.this, R.layout.custom_list, list);

            listView.setAdapter(adapter);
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

        // The extra may be absent; appending "" makes the log show "null" instead of passing null
        // to Log.w.
        Log.w("Selected Company",intent.getStringExtra("company")+"");
        availableProgress = (ProgressBar)findViewById(R.id.availableProgressBar);
        availableProgress.setVisibility(View.VISIBLE);

        // The thread gets the company name and myHandler, and its result reaches this activity
        // only as a message to myHandler.
        ShortedDataAvailable dataThread = new ShortedDataAvailable(domainAddress,serviceName,intent.getStringExtra("company"),myHandler,namespace);
        dataThread.start();



        // Assigned after the thread starts, but before the handler runs, since that message is
        // handled on the main thread after onCreate finishes.
        listView = (ListView) findViewById(R.id.subhlist);
    }

    /**
     * Draws each string in the given row layout as a styled TextView. items is the same list given
     * to ArrayAdapter, so the row count and the rows drawn agree.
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
            // A recycled row is reused as is; a new row is inflated only when there is none to
            // reuse.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(id, null);
            }


            TextView tv = (TextView) v.findViewById(R.id.textView);

            // Style is set again on every call because a recycled row may come from any earlier
            // position.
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
