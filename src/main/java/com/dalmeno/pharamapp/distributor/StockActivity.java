/*
 * Lets the user build an order of products for one firm. A background task loads the firms into
 * the spinner, and typing in the product box runs a stock lookup for the chosen firm; its
 * "~"-separated records become Product objects for the dropdown. Picking an entry stores its
 * position in selectedProduct and fills the pack and scheme fields, and the add button appends
 * that Product to the static POConfig.products list. loadProducts rebuilds the order table and
 * approximate cost from that list after every add, delete or edit. Every message to myHandler
 * resets the entry fields.
 */
package com.dalmeno.pharamapp.distributor;

import anandpharma.pune.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.FirmsDataThread;
import com.dalmeno.pharamapp.datathreads.RetailerDataThread;
import com.dalmeno.pharamapp.datathreads.StockDataThread;
import com.dalmeno.pharamapp.model.Firms;
import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Product lookups run on the autocomplete filter's worker thread. That thread hands results to the
 * UI through publishResults and signals the form through myHandler; all view callbacks run on the
 * main thread.
 */
public class StockActivity extends AppCompatActivity {
    private AutoCompleteTextView productAutoComplete;
    /**
     * These three values are read from string resources in onCreate and passed to FirmsDataThread
     * and StockDataThread.
     */
    private String serviceName;
    private String domainAddress;
    private String namespace;
    /**
     * Filled in the background by GetFirmsTask in the same order as firms, so a spinner position
     * indexes it. It stays null if the first fetch fails.
     */
    public ArrayList<Firms> firmList;
    /**
     * Latest lookup results, kept in step with the dropdown's resultList; each map holds its
     * Product under the key "txt". It is replaced only in publishResults.
     */
    protected List<HashMap<String, Product>> rdata;
    private TextView boxpack;
    private TextView casepack;
    private TextView oscheme;
    private EditText scheme;
    private EditText quantity;
    private TextView approxCost;
    /**
     * Index into rdata of the product picked from the dropdown, or -1 for none. It is reset by
     * clearFields and at the start of each lookup.
     */
    private  int selectedProduct=-1;
    private Spinner spinner;
    /**
     * Firm names backing the spinner adapter, added in onPostExecute in firmList order.
     */
    private  ArrayList<String> firms;
    private ArrayAdapter<String> adapter;
    /**
     * Created on the main thread along with the activity, so messages sent from the filter's
     * worker thread are handled there. Every message clears the entry fields; only one whose text
     * is "nerror" also shows a toast.
     */
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            clearFields();
            // msg.obj must be non-null, as toString is called on it; the senders in this class use
            // an empty string.
            Log.d("Error", msg.obj.toString());
            if (msg.obj.toString().equals("nerror")) {
                Toast.makeText(getApplicationContext(), "Internet Unavailable", Toast.LENGTH_SHORT).show();
            }


        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock);
        spinner =(Spinner)findViewById(R.id.companyspinner);
        System.out.println(spinner);
        // This local adapter feeds the product box. The field named adapter is a separate one,
        // used for the firm spinner.
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(this, android.R.layout.simple_dropdown_item_1line);
        domainAddress=getResources().getString(R.string.domainAddress);
        serviceName=getResources().getString(R.string.serviceName);
        namespace=getResources().getString(R.string.namespace);
        productAutoComplete=(AutoCompleteTextView) findViewById(R.id.productAutoComplete);
        // Lookups start from the first typed character.
        productAutoComplete.setThreshold(1);
        productAutoComplete.setAdapter(adapter);
        firms=new ArrayList<String>();
        // The spinner adapter wraps the firms list itself, so names added to that list later
        // appear after notifyDataSetChanged.
        this.adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                StockActivity.this.firms);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.spinner.setAdapter(this.adapter);
        // Starts the firm fetch. Its onPostExecute is posted to the main thread, so it cannot run
        // before onCreate returns; the views below are assigned by then.
        new GetFirmsTask().execute();
        this.boxpack = (TextView)findViewById(R.id.boxpack);
        this.casepack = (TextView)findViewById(R.id.casepack);
        this.approxCost = (TextView)findViewById(R.id.aproxCost);
        this.oscheme = (TextView)findViewById(R.id.oscheme);
        this.scheme = (EditText)findViewById(R.id.scheme);
        this.quantity = (EditText)findViewById(R.id.quantity);
        LinearLayout hideme = (LinearLayout) findViewById(R.id.hideme);
        // INVISIBLE hides the layout but keeps its space, unlike GONE.
        hideme.setVisibility(View.INVISIBLE);
        Button addProduct = (Button) findViewById(R.id.add_product);
        Button clearb =(Button) findViewById(R.id.clear);
        addProduct.setOnClickListener(new View.OnClickListener() {



            // The checks run in order: a selected product, then a non-empty quantity, then a
            // whole-number quantity. Only when all pass is the product added, the table rebuilt
            // and the form cleared.
            public void onClick(View view){
                if(selectedProduct==-1) {
                    Toast.makeText(getApplicationContext(), "Select Product", Toast.LENGTH_SHORT).show();
                    productAutoComplete.requestFocus();
                    productAutoComplete.setHint("Product Required");
                    productAutoComplete.setHintTextColor(Color.RED);
                }else if (quantity.getText().toString().trim().equals("")){
                            Toast.makeText(getApplicationContext(),"Select Quantity",Toast.LENGTH_SHORT).show();
                            quantity.requestFocus();
                quantity.setHint("Required");
                quantity.setHintTextColor(Color.RED);
            }
                else if(validate()){
                    // addProduct reads selectedProduct, scheme and quantity, so it must run before
                    // clearFields resets them.
                    addProduct();
                    POConfig.print();
                    loadProducts();
                    // Emptying the product box does not reset selectedProduct; clearFields on the
                    // next line does.
                    productAutoComplete.setText("");
                    clearFields();
                }
            }

            // Returns false and marks the field when parsing fails. For example "12" passes, but
            // "1.5" and " 12" fail, since parseInt does not trim.
            private boolean validate() {
                String quant=quantity.getText().toString();
                try{
                    // Quantity must be a whole number that fits an int, as loadProducts parses it;
                    // the value itself is discarded.
                    Integer.parseInt(quant);
                }
                catch (Exception e){
                    Toast.makeText(getApplicationContext(),"Enter Valid Quantity",Toast.LENGTH_SHORT).show();
                    quantity.setText("");
                    quantity.requestFocus();
                    quantity.setHint("Invalid");
                    quantity.setHintTextColor(Color.RED);
                    return  false;
                }
                return true;
            }


        });
        clearb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the product box and the entry fields but leaves the order list untouched.
                productAutoComplete.setText("");
                clearFields();
            }
        });


        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                // position is the dropdown index. It matches rdata because names and found are
                // appended together in performFiltering.
                Product temp = rdata.get(position).get("txt");
                Log.w("selectedProduct",""+position);
                selectedProduct=position;
                boxpack.setText(temp.getBoxPck());
                casepack.setText(temp.getCasePack());
                oscheme.setText(temp.getScheme());
                // The editable scheme starts at 0; the scheme offered with the product is shown
                // separately in oscheme.
                scheme.setText("0");

            }

        };
        productAutoComplete.setOnItemClickListener(itemClickListener);
        // Builds the table from whatever the static POConfig.products already holds, which need
        // not be empty at this point.
        loadProducts();
    }
    /**
     * Sets the selection to -1 and empties the pack and entry fields, leaving the product box text
     * and oscheme as they are. It is called by both buttons and for every handler message.
     */
    public void clearFields(){
        selectedProduct=-1;
        boxpack.setText("");
        casepack.setText("");
        quantity.setText("");
        scheme.setText("");
    }
    // rebuilds the order table from POConfig.products and updates the approximate cost
    private void loadProducts(){

        TableLayout product_table = (TableLayout) findViewById(R.id.product_table);
        // The whole table is rebuilt on every call, so it always mirrors the current
        // POConfig.products.
        product_table.removeAllViews();
        TableRow headerRow = new TableRow(getApplicationContext());
        headerRow.setId(R.id.random);
        headerRow.setBackgroundColor(Color.GRAY);
        headerRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView label_delete = new TextView(getApplicationContext());
        label_delete.setText("Delete");
        label_delete.setTextColor(Color.WHITE);
        label_delete.setPadding(5, 5, 5, 5);
        headerRow.addView(label_delete);// add the column to the table row here
        TextView label_name = new TextView(getApplicationContext());
        label_name.setId(R.id.random1);
        label_name.setText("Product Name");
        label_name.setPadding(5, 5, 5, 5);
        headerRow.addView(label_name);// add the column to the table row here

        TextView label_quantity = new TextView(getApplicationContext());
        label_quantity.setId(R.id.random2);
        label_quantity.setText("Quantity");
        label_quantity.setPadding(5, 5, 5, 5);
        headerRow.addView(label_quantity); // add the column to the table row here

        TextView label_mrp = new TextView(getApplicationContext());
        label_mrp.setId(R.id.random);
        label_mrp.setText("Mrp.");
        label_mrp.setPadding(5, 5, 5, 5);
        headerRow.addView(label_mrp);// add the column to the table row here
        TextView label_scheme = new TextView(getApplicationContext());
        label_scheme.setId(R.id.random2);
        label_scheme.setText("Scheme");
        label_scheme.setPadding(5, 5, 5, 5);
        headerRow.addView(label_scheme);// add the column to the table row here
        product_table.addView(headerRow, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // i numbers the rows so that each gets id i+100; the first product row gets 100, the
        // second 101.
        int i=0;
        double totalcost=0;
        for(int j=0;j<POConfig.products.size();j++){
            final Product p=POConfig.products.get(j);
            System.out.println(p.getProductId());
            // The quantity must be a whole-number string and the ptr may have decimals, e.g. ptr
            // "12" with quantity "5" adds 60 to the total, which is shown rounded.
            totalcost+=(Double.parseDouble(p.getPtr())*Integer.parseInt(p.getQuantity()));

            TableRow tr = new TableRow(this);
            tr.setId(i + 100);
            tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final Button deleteb=new Button(this);
            deleteb.setText("delete");
            // The tag carries the product id, so the click handler finds the entry by id rather
            // than by a row index that shifts after deletions.
            deleteb.setTag(p.getProductId());
            deleteb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // addProduct refuses ids already in the list, so at most one entry is expected
                    // to match here.
                    for(int k=0;k<POConfig.products.size();k++){
                        if(POConfig.products.get(k).getProductId().equals(deleteb.getTag())){
                            POConfig.products.remove(k);
                        }
                    }
                    // Rebuilding also recomputes the total without the removed product.
                    loadProducts();
                }
            });
            tr.addView(deleteb);
            TextView product = new TextView(this);
            product.setText(p.getProductName());
            product.setPadding(2, 0, 5, 0);
            product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the product name opens the edit dialog for this product's id.
                    viewproduct(p.getProductId());
                }
            });
            tr.addView(product);
            TextView quantity = new TextView(this);
            quantity.setText(p.getQuantity());
            quantity.setPadding(2, 0, 5, 0);
            tr.addView(quantity);

            TextView mrp = new TextView(this);
            mrp.setText(p.getMrp());
            mrp.setPadding(2, 0, 5, 0);
            tr.addView(mrp);


            TextView scheme = new TextView(this);
            scheme.setText(p.getScheme());
            scheme.setPadding(2, 0, 5, 0);
            tr.addView(scheme);


            product_table.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            i++;
        }
        // The total is shown rounded to a whole number.
        approxCost.setText(Math.round(totalcost)+"");
    }

    /**
     * Finds the order entry with this id and shows a dialog to edit its quantity and scheme. The
     * dialog works on the same Product object that POConfig.products holds, so Ok changes the list
     * entry in place, while Cancel leaves it unchanged.
     */
    protected void viewproduct(final String selectedProductId) {
        Log.w("selectedProductId",selectedProductId);
        for(int i=0;i<POConfig.products.size();i++){
            Log.w("productId",POConfig.products.get(i).getProductId());
            final Product p=POConfig.products.get(i);
            if(p.getProductId().equals(selectedProductId)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Update Product");
                // This one lp is shared by the dialog layout and both row layouts.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout dialogLayout = new LinearLayout(this);
                dialogLayout.setLayoutParams(lp);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);

                LinearLayout rowLayout = new LinearLayout(this);
                rowLayout.setLayoutParams(lp);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView label = new TextView(this);
                label.setText("Name : ");
                label.setTextColor(Color.WHITE);
                label.setPadding(5, 10, 5, 5);
                label.setTextSize(15);
                rowLayout.addView(label);
                label = new TextView(this);
                label.setText(p.getProductName());
                label.setTextColor(Color.WHITE);
                label.setPadding(5, 10, 5, 5);
                label.setTextSize(15);
                rowLayout.addView(label);
                dialogLayout.addView(rowLayout);
                rowLayout = new LinearLayout(this);
                rowLayout.setLayoutParams(lp);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                label = new TextView(this);
                label.setText("Quantity : ");
                label.setTextColor(Color.WHITE);
                label.setPadding(5, 10, 5, 5);
                label.setTextSize(15);
                rowLayout.addView(label);
                final EditText quantityEdit=new EditText(this);
                quantityEdit.setText(p.getQuantity());

                quantityEdit.setPadding(5, 10, 5, 5);
                quantityEdit .setTextSize(15);
                quantityEdit.setWidth(30);
                // The number input type only limits the keyboard; the quantity is still parsed
                // before it is stored.
                quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                rowLayout.addView(quantityEdit);
                label = new TextView(this);
                label.setText("Scheme : ");
                label.setTextColor(Color.WHITE);
                label.setPadding(5, 10, 5, 5);
                label.setTextSize(15);
                rowLayout.addView(label);
                final EditText schemeEdit=new EditText(this);
                schemeEdit.setText(p.getScheme());
                schemeEdit.setPadding(5, 10, 5, 5);
                schemeEdit .setTextSize(15);
                schemeEdit.setWidth(30);
                schemeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                rowLayout.addView(schemeEdit);
                dialogLayout.addView(rowLayout);
                builder.setView(dialogLayout);

                builder.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are written back as typed, then the table is rebuilt to refresh
                        // the total. A quantity that is empty or no whole number keeps the old one,
                        // as loadProducts parses it.
                        try{
                            Integer.parseInt(quantityEdit.getText().toString());
                            p.setQuantity(quantityEdit.getText().toString());
                        }catch(NumberFormatException e){}
                        p.setScheme(schemeEdit.getText().toString());
                        loadProducts();
                    }

                });
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.w("cancel","exit");
                    }
                });
                builder.show();

            }
        }
    }
    /**
     * Adds the dropdown product at selectedProduct to the order with the form's scheme and
     * quantity; the caller has already checked that selectedProduct is not -1. The Product object
     * from rdata itself goes into POConfig.products. If its id is already listed, nothing is added
     * and the user is told to update it instead.
     */
    protected void addProduct(){
        Product selectedproduct=rdata.get(selectedProduct).get("txt");
        if(!checkProduct(selectedproduct)){
            selectedproduct.setScheme(this.scheme.getText().toString());
            selectedproduct.setQuantity(quantity.getText().toString());

            POConfig.products.add(selectedproduct);
        }
        else{
            Toast.makeText(getApplicationContext(), "Product Already Added Update It", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Searches POConfig.products linearly and returns true as soon as an entry has the same
     * product id.
     */
    private boolean checkProduct(Product selectedproduct) {
        for(int i=0;i<POConfig.products.size();i++){
            if(selectedproduct.getProductId().equals(POConfig.products.get(i).getProductId())){
                return  true;
            }
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        // POConfig.clear is called only on back press, after the default handling has finished the
        // activity.
        super.onBackPressed();
        POConfig.clear();
        Log.w("PO","Cleared");
    }


    /**
     * Dropdown adapter whose count and items come from resultList, not from the ArrayAdapter's own
     * list. resultList and the activity's rdata are set together in publishResults, so a position
     * means the same product in both.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList;
        /**
         * Used to inflate a dropdown row when no view is recycled.
         */
        private LayoutInflater mInflater;



        public AutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.mInflater=LayoutInflater.from(context);
        }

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


            // Filter runs performFiltering on its worker thread and publishResults on the main
            // thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // No lookup before a firm is chosen, as when the firm list has not loaded
                    // or its request failed.
                    if (constraint != null && spinner.getSelectedItemPosition() >= 0) {
                        // This empty message makes myHandler clear the fields on the main thread,
                        // dropping any selection made from earlier results.
                        Message msg = myHandler.obtainMessage();
                        msg.obj = "";
                        myHandler.sendMessage(msg);
                        // Also reset directly here, since the handler's clear runs later on the
                        // main thread.
                        selectedProduct=-1;
                        // The spinner position indexes firmList because GetFirmsTask adds firm names
                        // to the spinner list in the same order, after firmList is loaded.
                        StockDataThread stockDataThread= new StockDataThread(domainAddress, serviceName, (String)constraint, myHandler,firmList.get(spinner.getSelectedItemPosition()).getFirmId(),namespace);
                        // run is called as a plain method, so the lookup completes on this thread
                        // before the static productNames is read below.
                        stockDataThread.run();
                        ArrayList<String> names= new ArrayList<String>();
                        // Both lists are built here on the filter's thread and handed to the
                        // adapter in publishResults, on the main thread.
                        ArrayList<HashMap<String, Product>> found=new ArrayList<HashMap<String, Product>>();
                        // each entry is "~"-separated: name, id, scheme, company, mrp, pack, stock, contents, case pack, box pack, ptr
                        for(String record:StockDataThread.productNames){
                            String fields[]=record.split("~");
                            // Entries need at least 11 fields. found and names are appended
                            // together, so a dropdown position maps to the same index in rdata.
                            // String.split drops trailing empty strings, so "a~b~c~d~e~f~g~h~i~j~"
                            // gives 10 parts and is skipped.
                            if(fields.length>10){
                                HashMap<String, Product> row = new HashMap<String, Product>();
                                Product product = new Product();
                                product.setProductName(fields[0].trim());
                                product.setProductId(fields[1].trim());
                                // Only an exactly empty scheme field becomes "0"; any other value
                                // is trimmed.
                                if(fields[2].equals("")){
                                    product.setScheme("0");
                                }else{
                                    product.setScheme(fields[2].trim());
                                }
                                product.setCompany(fields[3].trim());
                                product.setMrp(fields[4].trim());
                                product.setPack(fields[5].trim());
                                product.setStock(fields[6].trim());
                                product.setContents(fields[7].trim());
                                product.setCasePack(fields[8].trim());
                                product.setBoxPck(fields[9].trim());
                                product.setPtr(fields[10].trim());
                                row.put("txt", product);
                                found.add(row);
                                names.add(fields[0].trim());

                            }
                        }


                        // Both lists travel in one array so that publishResults can swap them in
                        // together. count is the number of parsed products.
                        filterResults.values = new Object[]{names, found};
                        filterResults.count = names.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // When no lookup ran, values is null and the previous lists are kept.
                    if (results != null && results.values != null) {
                        resultList = (ArrayList<String>) ((Object[]) results.values)[0];
                        rdata = (List<HashMap<String, Product>>) ((Object[]) results.values)[1];
                    }
                    // With no results the dropdown is invalidated; otherwise it is redrawn from
                    // the new lists.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }};
            return filter;		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TextView text;
            // A recycled row is reused as a TextView; otherwise the one-line dropdown layout is
            // inflated.
            if (convertView!= null) {
                text = (TextView) convertView;
            }
            else{
                text = (TextView) mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            Product temp = rdata.get(position).get("txt");
            text.setText(getItem(position)+" : Stock - "+temp.getStock());
            text.setTextSize(12);
            System.out.println(temp.getProductId());
            try{
                // A stock below 1, e.g. "0", turns the row red unless POConfig.firm_name is "C and
                // A", while "12" turns it black. A stock that is not a whole number only prints
                // the exception and leaves the color as it was.
                if(Integer.parseInt(temp.getStock())<1 && !POConfig.firm_name.equals("C and A")){
                    text.setTextColor(Color.RED);
                }else{
                    text.setTextColor(Color.BLACK);
                }
            }catch (Exception e){
                System.out.println(e);
            }
            return text;
        }
    }
    /**
     * Spins on RetailerDataThread.dataLoaded until it is true, then sends an empty message so that
     * myHandler clears the fields. The loop keeps this thread busy for as long as the flag stays
     * false.
     */
    public class RetailerDataCheck extends Thread{
        @Override
        public void run(){
            while (!RetailerDataThread.dataLoaded){}

            Message msg = myHandler.obtainMessage();
            msg.obj = "";
            myHandler.sendMessage(msg);
        }
    }
    /**
     * Fetches the firm list off the main thread and fills the spinner when done. A failed fetch is
     * printed and leaves firmList as it was, so if it was null the spinner gets no names.
     */
    private class GetFirmsTask extends AsyncTask<String, Void, String>{
        private boolean cancel;
        @Override
        protected String doInBackground(String... params) {
            try{
                FirmsDataThread fdt= new FirmsDataThread(domainAddress, serviceName, myHandler,namespace);
                firmList=fdt.getFirms();
            }catch(Exception e){
                e.printStackTrace();
            }

            return "";
        }
        /**
         * Sets a flag that only stops onPostExecute from notifying the spinner adapter; the names
         * are still added to firms.
         */
        public void cancelU(){
            cancel=true;
        }
        @Override
        protected void onPreExecute(){
            // Shows the indeterminate progress indicator while the fetch runs; onPostExecute hides
            // it.
            setSupportProgressBarIndeterminateVisibility(true);

        }

        @Override
        protected void onPostExecute(String result){
            // The spinner's list is filled here, on the main thread.
            for(int i=0;firmList!=null && i<firmList.size(); i++){
                StockActivity.this.firms.add(firmList.get(i).getFirmName());
            }
            if(!cancel){
                adapter.notifyDataSetChanged();
            }
            // Any exception from hiding the indicator is ignored, so the names added above stay in
            // place.
            try{
                setSupportProgressBarIndeterminateVisibility(false);
            }catch(Exception e){}
        }


    }
}
