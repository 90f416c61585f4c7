/*
 * Shows the distributor's home screen as a grid of three tiles built from OPERATIONS through
 * ImageAdapter, and each tile opens its own screen when tapped. The tile position picks the
 * target, not its label: 0 opens the salesman PO summary, 1 the retailer PO summary and 2 the
 * stock screen. The layout is the same one SalesManMainActivity uses, so its outstanding button
 * exists here but is hidden.
 */
package com.dalmeno.pharamapp.home;

import anandpharma.pune.R;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dalmeno.pharamapp.distributor.POSummaryRetailer;
import com.dalmeno.pharamapp.distributor.POSummarySalesMan;
import com.dalmeno.pharamapp.distributor.StockActivity;

public class DistributorMainActivity extends AppCompatActivity {
    /**
     * Order matters, because the click handler maps positions 0, 1 and 2 to these labels' screens,
     * and ImageAdapter picks each icon by matching these exact strings.
     */
    static final String[] OPERATIONS = new String[]{"SalesMan PO", "Customer PO", "Stock"};
    private Button outstanding;

    private ExpandableHeightGridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gridView = (ExpandableHeightGridView) findViewById(R.id.gridView1);
        gridView.setExpanded(true);
        gridView.setAdapter(new ImageAdapter(this, OPERATIONS));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {


                // Any new tile needs its own position check here, because a position with no
                // branch does nothing when tapped.
                if (position == 0) {
                    Intent salesmanSummary = new Intent();
                    salesmanSummary.setClass(getApplicationContext(),
                            POSummarySalesMan.class);
                    startActivity(salesmanSummary);
                }
                if (position == 1) {
                    Intent customerSummary = new Intent();
                    customerSummary.setClass(getApplicationContext(),
                            POSummaryRetailer.class);
                    startActivity(customerSummary);
                }

                if (position == 2) {

                    Intent stock = new Intent();
                    stock.setClass(getApplicationContext(),
                            StockActivity.class);
                    startActivity(stock);

                }
            }
        });
        // activity_main is shared with the salesman screen, so a distributor gets this button too
        // and it has to be removed here.
        outstanding = (Button) findViewById(R.id.outstanding);
        outstanding.setVisibility(View.GONE);
    }
}
