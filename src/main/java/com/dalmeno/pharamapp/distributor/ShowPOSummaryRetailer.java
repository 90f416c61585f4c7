/*
 * Builds a read-only table of retailer purchase-order summaries when the activity is created.
 * onCreate loads the layout and calls show, which clears the po_table layout, adds a gray header
 * row of seven column titles, then adds one row per record in the static
 * RetailerPOSummaryThread.submittedPO array. Each record is a "~"-separated string; its first
 * seven fields fill the row's cells in order.
 */
package com.dalmeno.pharamapp.distributor;

import anandpharma.pune.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dalmeno.pharamapp.datathreads.RetailerPOSummaryThread;

public class ShowPOSummaryRetailer extends Activity{

	/**
	 * The layout must be set before show runs, because show looks up po_table inside it and
	 * findViewById finds nothing before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_posummary);
		show();
	}
private void show(){
		
		TextView firmNameText,customerCodeText,shopNameText,orderNoText,orderDateText,statusText,remarksText;
		TableLayout poTable=(TableLayout)findViewById(R.id.po_table);
		// Clearing first means the header added below is always the first row, even if the table
		// already held rows.
		poTable.removeAllViews();
		String t[]={};
		TableRow rowNew = new TableRow(getApplicationContext());
        rowNew.setId(R.id.random);
        rowNew.setPadding(10,5, 5, 5);
        rowNew.setBackgroundColor(Color.GRAY);
        LayoutParams param=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rowNew.setLayoutParams(param);
        
        firmNameText = new TextView(getApplicationContext());
        firmNameText.setText("Firm Name");
        // Only this first header cell gets white text; the other six header cells keep the default
        // text color.
        firmNameText.setTextColor(Color.WHITE);
        firmNameText.setPadding(5, 5, 5, 5);
        rowNew.addView(firmNameText);
        
        customerCodeText = new TextView(getApplicationContext());
        customerCodeText.setId(R.id.random2);
        customerCodeText.setText("Customer Code");
        customerCodeText.setPadding(5, 5, 5, 5);
        rowNew.addView(customerCodeText);
        
        
        shopNameText = new TextView(getApplicationContext());
        shopNameText.setId(R.id.random1);
        shopNameText.setText("Shop Name");
        shopNameText.setPadding(5, 5, 5, 5);
        rowNew.addView(shopNameText);
        
        orderNoText = new TextView(getApplicationContext());
        orderNoText.setId(R.id.random2);
        orderNoText.setText("Order No");
        orderNoText.setPadding(5, 5, 5, 5);
        rowNew.addView(orderNoText);
        
        orderDateText = new TextView(getApplicationContext());
        orderDateText.setId(R.id.random2);
        orderDateText.setText("Order Date");
        orderDateText.setPadding(5, 5, 5, 5);
        rowNew.addView(orderDateText);
        
        statusText = new TextView(getApplicationContext());
        statusText.setId(R.id.random2);
        statusText.setText("Status");
        statusText.setPadding(5, 5, 5, 5);
        rowNew.addView(statusText);
        
        remarksText = new TextView(getApplicationContext());
        remarksText.setId(R.id.random2);
        remarksText.setText("Remarks");
        remarksText.setPadding(5, 5, 5, 5);
        rowNew.addView(remarksText);
        
        poTable.addView(rowNew,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
     
        	int i=0;
        	// Rows follow the order of the shared static array as it stands when the screen is
        	// built; an empty array leaves only the header.
        	for (i = 0; i < RetailerPOSummaryThread.submittedPO.length; i++) {
				t=RetailerPOSummaryThread.submittedPO[i].split("~");//t[0]=firmName,t[1]=customerCode,t[2]=shopName,t[3]=orderNo,t[4]=orderDate,t[5]=status,t[6]=remarks
				// A record needs at least seven fields or it is skipped. String.split drops
				// trailing empty strings, so "A~B~C~D~E~F~" yields six fields and is skipped even
				// though it holds seven separators.
				if(t.length>6){
				TableRow rowNew1 = new TableRow(this);
				// Data row ids are offset by 100 from the record index, so the third record (i =
				// 2) gets id 102.
				rowNew1.setId(i+100);
		        rowNew1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		        rowNew1.setPadding(10,5, 5, 5);
		        
		                // Exactly seven cells are made per row; any fields past t[6] are ignored.
		                for (int j = 0; j < 7; j++) {
		                  TextView tv = new TextView(this);
		                  tv.setText(t[j]);
		                
		                  // The tag repeats the cell text, so the raw field value can be read back
		                  // from the view.
		                  tv.setTag(t[j]);
		                  tv.setPadding(10, 5, 5, 5);
		                  rowNew1.addView(tv);
		                }
		        
				
				  
		                poTable.addView(rowNew1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				}
		      }
	}
}
