/*
 * Shows submitted purchase orders grouped by salesman, as a table built in code at creation.
 * onCreate sets the layout and calls show, which empties po_table, adds a gray header row of seven
 * column titles, and then adds one row per entry of the static SaleManPOSummaryThread.submittedPO
 * array. Each entry is split on "~" and its first seven fields become the row's cells, starting
 * with the salesman name.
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

import com.dalmeno.pharamapp.datathreads.SaleManPOSummaryThread;

public class ShowPOSummarySalesMan extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// show depends on this layout being set first, since it finds po_table inside it.
		setContentView(R.layout.activity_show_posummary);
		show();
	}

private void show(){
	
	TextView salesmanNameText,firmNameText,shopNameText,orderNoText,orderDateText,statusText,remarksText;
	TableLayout poTable=(TableLayout)findViewById(R.id.po_table);
	// Emptying the table keeps the header as the top row and leaves no rows from an earlier build.
	poTable.removeAllViews();
	String t[]={};
	TableRow rowNew = new TableRow(getApplicationContext());
    rowNew.setId(R.id.random);
    rowNew.setPadding(10,5, 5, 5);
    rowNew.setBackgroundColor(Color.GRAY);
    LayoutParams param=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    rowNew.setLayoutParams(param);
    salesmanNameText = new TextView(getApplicationContext());
    salesmanNameText.setText("Salesman Name");
    // The "Salesman Name" title is the only header cell given white text.
    salesmanNameText.setTextColor(Color.WHITE);
    salesmanNameText.setPadding(5, 5, 5, 5);
    rowNew.addView(salesmanNameText);
    
    firmNameText = new TextView(getApplicationContext());
    firmNameText.setId(R.id.random);
    firmNameText.setText("Firm Name");
    firmNameText.setPadding(5, 5, 5, 5);
    rowNew.addView(firmNameText);
    
    shopNameText = new TextView(getApplicationContext());
    shopNameText.setId(R.id.random);
    shopNameText.setText("Shop Name");
    shopNameText.setPadding(5, 5, 5, 5);
    rowNew.addView(shopNameText);
    
    orderNoText = new TextView(getApplicationContext());
    orderNoText.setId(R.id.random);
    orderNoText.setText("Order No");
    orderNoText.setPadding(5, 5, 5, 5);
    rowNew.addView(orderNoText);
    
    orderDateText = new TextView(getApplicationContext());
    orderDateText.setId(R.id.random);
    orderDateText.setText("Order Date");
    orderDateText.setPadding(5, 5, 5, 5);
    rowNew.addView(orderDateText);
    
    statusText = new TextView(getApplicationContext());
    statusText.setId(R.id.random);
    statusText.setText("Status");
    statusText.setPadding(5, 5, 5, 5);
    rowNew.addView(statusText);
    
    remarksText = new TextView(getApplicationContext());
    remarksText.setId(R.id.random);
    remarksText.setText("Remarks");
    remarksText.setPadding(5, 5, 5, 5);
    rowNew.addView(remarksText);
    
    poTable.addView(rowNew,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
 
    	int i=0;
    	// Entries are read straight from the shared static array in index order; with no entries
    	// the table shows just the header.
    	for (i = 0; i < SaleManPOSummaryThread.submittedPO.length; i++) {
			t=SaleManPOSummaryThread.submittedPO[i].split("~");//t[0]=salesmanName,t[1]=firmName,t[2]=shopName,t[3]=orderNo,t[4]=orderDate,t[5]=status,t[6]=remarks
			// Entries with fewer than seven fields are left out. Because split discards trailing
			// empty strings, an entry ending in an empty remarks field, like "S~F~P~1~D~OK~",
			// gives six fields and is not shown.
			if(t.length>6){
			TableRow rowNew1 = new TableRow(this);
			// Row id is the entry index plus 100, so entry 0 gets id 100.
			rowNew1.setId(i+100);
	        rowNew1.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	        rowNew1.setPadding(10,5, 5, 5);
	        
	                // Only t[0] to t[6] become cells; later fields are dropped.
	                for (int j = 0; j < 7; j++) {
	                  TextView tv = new TextView(this);
	                  tv.setText(t[j]);
	                
	                  // Each cell's tag holds the same field text it displays.
	                  tv.setTag(t[j]);
	                  tv.setPadding(10, 5, 5, 5);
	                  rowNew1.addView(tv);
	                }
	        
			
			  
	                poTable.addView(rowNew1,new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
			}
	      }
}
}
