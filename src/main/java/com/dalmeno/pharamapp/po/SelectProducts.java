/*
 * Builds a purchase order on screen, one product line at a time. Typing in the product field runs
 * a server lookup on the filter's worker thread, optionally limited by the company picked in the
 * action bar list, and parses the reply into Product rows. Choosing a row fills the entry fields,
 * and typing a quantity computes the free units from the product's scheme string. Added lines go
 * into the static POConfig.products list and the local database, and loadProducts redraws the
 * table and approximate cost after every change. Submitting asks for a remark, then starts a
 * submit thread that reports back through myHandler, which also clears the entry fields for every
 * message it receives.
 */
package com.dalmeno.pharamapp.po;

import anandpharma.pune.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.OnNavigationListener;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

import com.dalmeno.pharamapp.datathreads.CompaniesDataThread;
import com.dalmeno.pharamapp.datathreads.LoginThread;
import com.dalmeno.pharamapp.datathreads.ProductsDataThread;
import com.dalmeno.pharamapp.datathreads.RetailerDataThread;
import com.dalmeno.pharamapp.datathreads.SubmitPOThread;
import com.dalmeno.pharamapp.datathreads.SubmitRetailerPOThread;
import com.dalmeno.pharamapp.db.DatabaseController;
import com.dalmeno.pharamapp.home.SalesManMainActivity;
import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.model.Scheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnNavigationListener so the action bar's company list reports each selection to
 * onNavigationItemSelected, which sets the company filter used by the next product lookup.
 */
public class SelectProducts extends AppCompatActivity implements OnNavigationListener {
    /**
     * Rows parallel to the dropdown's name list: entry i holds, under the key "txt", the Product
     * whose name is at position i. The click listener and getView both index it by dropdown
     * position, so it must always be replaced together with the name list.
     */
    protected ArrayList<HashMap<String, Product>> rdata;
    private TextView pack;
    private DatabaseController db;
    /**
     * The product in the entry fields; null means none is chosen. It is set by a dropdown click or
     * a substitute result, and cleared by clearFields and by every new lookup. The quantity
     * watcher and the add button act on it only when it is non-null.
     */
    private Product selectedProduct = null;
    /**
     * The launching intent must carry extras, since onCreate reads the isPending flag from this
     * bundle without a null check.
     */
    Bundle intentData;
    public Context context;
    private EditText scheme;
    private EditText quantity;
    private TextView oscheme;
    private TextView boxpack;
    private TextView casepack;
    private TextView approxCost;
    private TextView longLabel;
    private TextView balanceAmount;
    private TextView packLabel;
    private View packView;
    private AutoCompleteTextView productAutoComplete;
    private String domainAddress;
    private String serviceName;
    private String namespace;
    private AutoCompleteAdapter myAdapter;
    private AutoCompleteAdapterForProducts productsAdapter;
    /**
     * Resource flags. For the three pack flags, the trimmed text "false" hides the matching views
     * in onCreate. If schemevalidation is exactly "false", validateScheme no longer limits the
     * free units a user may enter.
     */
    private String isPack, isboxPack, iscasePack, schemevalidation;
    /**
     * When true, onCreate draws the existing order table before wiring the views, in addition to
     * the draw it always does at its end.
     */
    Boolean isPending = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The titles also serve as identifiers: onOptionsItemSelected compares these exact
        // strings, so renaming an item here needs the same change there.
        menu.add("SUBMIT PO").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("Substitute Product");
        menu.add("Content Search");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatch is by title text. Submit needs at least one line in the shared order list,
        // substitute needs a chosen product, and content search needs neither.
        if (item.getTitle().equals("SUBMIT PO")) {

            if (POConfig.products.size() == 0) {
                Toast.makeText(getApplicationContext(), "Please Select Products", Toast.LENGTH_LONG).show();
            } else {
                confirmSubmit();
            }

        } else if (item.getTitle().equals("Substitute Product")) {
            if (selectedProduct == null) {
                Toast.makeText(getApplicationContext(), "Please Select Products", Toast.LENGTH_LONG).show();
            } else {
                // Both searches open the same activity, told apart by the action extra, with
                // request code 0. The chosen product comes back through onActivityResult, which
                // reads it from a static field of that activity rather than from the result
                // intent.
                Intent k = new Intent(this, SubstituteProductActivity.class);
                Product p = selectedProduct;
                System.out.println("selectedProduct" + p.getProductId());
                k.putExtra("selectedProduct", p.getProductId());
                k.putExtra("action", "substitute");
                startActivityForResult(k, 0);
            }

        } else if (item.getTitle().equals("Content Search")) {
            Intent k = new Intent(this, SubstituteProductActivity.class);
            k.putExtra("action", "contentSearch");
            startActivityForResult(k, 0);

        }

        // Returns true for every item, including titles not matched above.
        return true;
    }

    /**
     * A user type of "2" selects the salesman submit thread and any other value the retailer one.
     * Both are given only the service settings and the handler, not the order lines.
     */
    private void submitPO() {
        if (LoginThread.userType.equals("2")) {

            SubmitPOThread po = new SubmitPOThread(domainAddress, serviceName, myHandler, namespace);
            po.start();
        } else {
            SubmitRetailerPOThread po = new SubmitRetailerPOThread(domainAddress, serviceName, myHandler, namespace);
            po.start();
        }
        // Success is shown, and the local order rows deleted, by myHandler once the service has
        // answered; a failed submit keeps the order so it can be sent again.
    }

    /**
     * Shows a dialog with a preset remark spinner above a free-text remark field. Picking a preset
     * copies it into the field, and Submit proceeds only when the trimmed field is non-empty. The
     * method always returns false, and its caller ignores the value.
     */
    private boolean confirmSubmit() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The first entry is a placeholder that onSelect ignores, so while it is selected the text
        // field keeps whatever the user typed.
        final String[] remarks = {"Select remark", "Pickup from Counter", "Deliver to Store"};
        alertDialog.setTitle("Sumbit Purchase Order");
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout l2 = new LinearLayout(this);
        l2.setLayoutParams(lp);
        l2.setPadding(5, 5, 5, 5);
        l2.setOrientation(LinearLayout.VERTICAL);
        final Spinner remar = new Spinner(this);
        ArrayAdapter<String> adap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, remarks);

        adap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remar.setAdapter(adap);
        remar.setPadding(5, 10, 0, 5);
        l2.addView(remar);

        final EditText input = new EditText(this);
        input.setHint("Remark");
        // The later setView call with the l2 container replaces this one, so the field appears
        // inside l2, below the spinner.
        alertDialog.setView(input);
        l2.addView(input);
        alertDialog.setView(l2);

        onSelect(remar, input);

        // A null listener still makes the dialog create the button, which getButton needs after
        // show().
        alertDialog.setPositiveButton("Submit", null);
        // No only closes the dialog; the remark and the order are left as they were.
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {

            }
        });
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Positive button is wired after show() so an empty remark keeps the dialog open
        Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remark is stored before the emptiness check, so a blank attempt still
                // overwrites POConfig.remark with an empty string.
                POConfig.remark = input.getText().toString().trim();
                if (!POConfig.remark.equals("")) {
                    dialog.dismiss();
                    submitPO();
                } else {
                    Toast.makeText(getApplicationContext(), "Please  Type or Select Remarks", Toast.LENGTH_LONG).show();
                }
            }
        });

        return false;
    }

    /**
     * Copies each non-placeholder choice into the text field and moves the cursor to its end, so
     * typing continues after the preset. When the placeholder is reported, the field is left
     * untouched.
     */
    private void onSelect(final Spinner remar, final EditText input) {
        remar.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> arg0, final View arg1,
                                       final int arg2, final long arg3) {
                if (!remar.getSelectedItem().toString().equals("Select remark")) {
                    input.setText(remar.getSelectedItem().toString());
                    input.setSelection(input.getText().length());
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Reads the service settings and display flags from resources and sets up company list
     * navigation, with a placeholder entry while CompaniesTask fetches the real list. Then binds
     * the entry views and their listeners, and draws the order table from POConfig.products.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_products);
        domainAddress = getResources().getString(R.string.domainAddress);
        serviceName = getResources().getString(R.string.serviceName);
        namespace = getResources().getString(R.string.namespace);
        isPack = getResources().getString(R.string.pack);
        isboxPack = getResources().getString(R.string.boxPack);
        iscasePack = getResources().getString(R.string.casePack);
        schemevalidation = getResources().getString(R.string.schemevalidation);
        context = getApplicationContext();
        db = DatabaseController.getInstance(context);
        intentData = getIntent().getExtras();
        isPending = intentData.getBoolean("isPending");
        // The list starts with only the placeholder, so position 0 exists at once;
        // onNavigationItemSelected maps that position to "-1".
        companies = new ArrayList<String>();
        companies.add("All Companies");
        companiesAdapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), R.layout.sherlock_spinner_item, companies);
        // onPostExecute cannot run until onCreate returns, since both use the main thread, so the
        // adapter is fully configured and attached below before its list changes.
        new CompaniesTask().execute();
        companiesAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        getSupportActionBar().setListNavigationCallbacks(companiesAdapter, this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        productsAdapter = new AutoCompleteAdapterForProducts(this, R.layout.products_row);

        productAutoComplete = (AutoCompleteTextView) findViewById(R.id.productAutoComplete);
        // A threshold of 1 starts a server lookup after the first typed character.
        productAutoComplete.setThreshold(1);
        productAutoComplete.setAdapter(productsAdapter);
        boxpack = (TextView) findViewById(R.id.boxpack);
        casepack = (TextView) findViewById(R.id.casepack);
        approxCost = (TextView) findViewById(R.id.aproxCost);
        pack = (TextView) findViewById(R.id.pack);
        longLabel = (TextView) findViewById(R.id.longLabel);
        balanceAmount = (TextView) findViewById(R.id.balanceAmount);
        packLabel = (TextView) findViewById(R.id.packLable);
        packView = findViewById(R.id.packView);
        oscheme = (TextView) findViewById(R.id.oscheme);
        scheme = (EditText) findViewById(R.id.scheme);
        quantity = (EditText) findViewById(R.id.quantity);
        if (isPending)
            loadProducts();
        Button add = (Button) findViewById(R.id.add_product);
        Button clear = (Button) findViewById(R.id.clear);
        // Each flag hides its value view together with its label views; the other flags keep their
        // views visible.
        if (isPack.trim().equals("false")) {

            pack.setVisibility(View.GONE);
            packLabel.setVisibility(View.GONE);
            packView.setVisibility(View.GONE);
        }
        if (isboxPack.trim().equals("false")) {

            boxpack.setVisibility(View.GONE);
            longLabel.setVisibility(View.GONE);
        }
        if (iscasePack.trim().equals("false")) {

            casepack.setVisibility(View.GONE);
            balanceAmount.setVisibility(View.GONE);
        }

        // Each edit recomputes the free units from the chosen product's scheme string and
        // overwrites both the product's scheme and the scheme field, so a hand-typed scheme is
        // replaced whenever the quantity changes. It relies on the text being empty or an integer,
        // because calculateScheme parses it.
        quantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (selectedProduct != null) {

                    Product selectedProduct2 = selectedProduct;
                    String oscheme2 = selectedProduct2.getOscheme();
                    String quantity1 = quantity.getText().toString();
                    String totalfree = calculateScheme(oscheme2, quantity1);
                    System.out.println("totalfree : " + totalfree);
                    // Writes into the chosen Product object itself. For a percentage scheme the
                    // original scheme text is copied into scheme unchanged.
                    selectedProduct2.setScheme("" + totalfree);
                    scheme.setText(selectedProduct2.getScheme());
                }
            }
        });
        // The checks run in order: a product must be chosen, the quantity must be non-blank and
        // then a valid int, and the entered scheme must be within the allowed free units unless
        // the scheme is a percentage. Only when all of them pass is the product added, the table
        // redrawn and the entry area reset.
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (selectedProduct == null) {
                    Toast.makeText(getApplicationContext(), "Select Product", Toast.LENGTH_SHORT).show();
                    productAutoComplete.requestFocus();
                    productAutoComplete.setHint("Product Required");
                    productAutoComplete.setHintTextColor(Color.RED);
                } else if (quantity.getText().toString().trim().equals("")) {
                    Toast.makeText(getApplicationContext(), "Select Quantity", Toast.LENGTH_SHORT).show();
                    quantity.requestFocus();
                    quantity.setHint("Req");
                    quantity.setHintTextColor(Color.RED);

                } else if (validate()) {
                    Product selectedProduct2 = selectedProduct;
                    String oscheme2 = selectedProduct2.getOscheme();
                    // The percentage test short-circuits, so validateScheme, and its parsing of
                    // the scheme field, runs only for plain "on+free" schemes.
                    if (oscheme2.contains("%") || validateScheme(oscheme2, scheme.getText().toString(), quantity.getText().toString())) {

                        // addProduct may refuse a duplicate with a toast; the entry fields are
                        // cleared either way.
                        addProduct();
                        POConfig.print();
                        loadProducts();
                        productAutoComplete.setText("");
                        clearFields();
                        productAutoComplete.requestFocus();
                    }
                }
            }


            private boolean validate() {
                String entry = quantity.getText().toString();
                try {
                    // The quantity must be a whole number that fits an int, as calculateScheme
                    // and loadProducts parse it.
                    Integer.parseInt(entry);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                    // Clearing the text fires the quantity watcher, which resets the scheme field
                    // to 0, or to the percentage text for such schemes.
                    quantity.setText("");
                    quantity.requestFocus();
                    quantity.setHint("Invalid");
                    quantity.setHintTextColor(Color.RED);
                    return false;
                }
                return true;
            }
        });

        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                productAutoComplete.setText("");
                clearFields();
            }
        });
        // The position indexes rdata, which publishResults replaced together with the name list,
        // so the Product matches the name the user tapped.
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> av, final View arg1, final int position, final long arg3) {
                HashMap<String, Product> item = rdata.get(position);
                Product selected = item.get("txt");

                Log.w("selectedProduct", position + "");

                selectedProduct = selected;
                boxpack.setText(selectedProduct.getBoxPck());
                casepack.setText(selectedProduct.getCasePack());
                oscheme.setText(selectedProduct.getOscheme());
                // The scheme starts at zero until a quantity is typed, when the quantity watcher
                // fills it in.
                scheme.setText("0");
                pack.setText(selectedProduct.getPack());

                quantity.requestFocus();
                // A percentage scheme disables the scheme field. It is enabled again only when a
                // new lookup publishes results.
                if ((selected.getOscheme().contains("%"))) {

                    scheme.setEnabled(false);

                }
            }
        };
        productAutoComplete.setOnItemClickListener(listener);

        loadProducts();
    }

    /**
     * Returns false, with a toast, only when the scheme is not a percentage, validation is not
     * switched off, and the entered free units exceed what calculateScheme allows. Example: scheme
     * "10+1", quantity 25, entered 3 gives an allowed value of 2, so the check fails; entering 2
     * passes. A blank entry counts as 0.
     */
    protected boolean validateScheme(String oscheme, String scheme, String quantity) {
        boolean valid = true;
        int enteredFree = 0;
        if (!scheme.equals("")) {
            enteredFree = Integer.parseInt(scheme);
        }
        String allowedFree = calculateScheme(oscheme, quantity);
        if (!oscheme.contains("%") && (enteredFree > Integer.parseInt(allowedFree) && !schemevalidation.equals("false"))) {
            Toast.makeText(getApplicationContext(), "Invalid Scheme", Toast.LENGTH_LONG).show();
            valid = false;
        }

        return valid;
    }

    /**
     * Turns a scheme string into the number of free units for a quantity, returned as decimal
     * text. A string containing % is returned unchanged, and an empty string gives "0". Otherwise
     * the string is a single "on+free" pair or several pairs separated by commas, and a blank
     * quantity counts as 0.
     */
    protected String calculateScheme(String oscheme2, String quantity1) {
        System.out.println("quantity : " + quantity1);
        System.out.println("oscheme1 : " + oscheme2);

        int q = 0;
        int free = 0;
        int on = 0;
        Scheme schemeDetailsObj = null;
        if (oscheme2.contains("%")) {
            // A percentage is passed back as-is; callers test for % themselves and never parse it
            // as a number.
            return oscheme2;
        }
        int totalfree = 0;
        // An empty scheme skips all parsing, including the quantity, and yields "0".
        if (!oscheme2.equals("")) {
            String[] schemes = oscheme2.split(",");
            if (quantity1.equals(""))
                q = 0;
            else
                q = Integer.parseInt(quantity1);

            System.out.println("schemes length : " + schemes.length);

            // Several pairs are applied greedily from the largest "on" down, each taking what is
            // left of the quantity. Example "10+1,50+7" with quantity 65: 65/50 = 1 gives 7 free
            // with 15 left, then 15/10 = 1 gives 1 more with 5 left, so the total is 8.
            if (schemes.length > 1) {
                ArrayList<Scheme> schemeDetails = new ArrayList<Scheme>();
                for (int i1 = 0; i1 < schemes.length; i1++) {
                    schemeDetailsObj = new Scheme();
                    // The plus sign is escaped because split takes a regular expression. Each pair
                    // needs a number on both sides, and surrounding spaces are trimmed.
                    String[] split = schemes[i1].split("\\+");
                    on = Integer.parseInt(split[0].trim());

                    free = Integer.parseInt(split[1].trim());
                    schemeDetailsObj.setOn(on);
                    schemeDetailsObj.setFree(free);
                    schemeDetails.add(schemeDetailsObj);
                }

                // sort schemes descending order
                ArrayList<Scheme> sortedSchemeDetails = new ArrayList<Scheme>();
                // Insertion sort by "on", largest first. A scheme is placed before the first entry
                // with a smaller "on", so entries with equal values keep their input order.
                for (int i1 = 0; i1 < schemeDetails.size(); i1++) {
                    Scheme scheme = schemeDetails.get(i1);
                    int j;
                    for (j = 0; j < sortedSchemeDetails.size(); j++) {
                        Scheme sch = sortedSchemeDetails.get(j);
                        if (scheme.getOn() > sch.getOn()) {
                            sortedSchemeDetails.add(j, scheme);
                            break;
                        }
                    }
                    // Reaching the end means no smaller entry was found, so the scheme goes last.
                    if (j == sortedSchemeDetails.size())
                        sortedSchemeDetails.add(scheme);
                }

                for (int i1 = 0; i1 < sortedSchemeDetails.size(); i1++) {
                    Scheme scheme = sortedSchemeDetails.get(i1);
                    System.out.println(scheme.getOn() + " + " + scheme.getFree());
                    int integer = q / scheme.getOn();
                    if (integer > 0) {
                        totalfree += (scheme.getFree() * integer);
                    }
                    // The remainder carries on to the next, smaller pair; anything left below the
                    // smallest "on" earns nothing.
                    q = q % scheme.getOn();
                }
                System.out.println(totalfree);
            } else {
                // A single pair such as "10+1" with quantity 25 gives 25/10 = 2, so 2 free. Below
                // the "on" value nothing is free. Spaces around the numbers are trimmed, as above.
                String[] split = oscheme2.split("\\+");
                on = Integer.parseInt(split[0].trim());
                free = Integer.parseInt(split[1].trim());
                System.out.println("q : " + q);
                System.out.println("on : " + on);
                System.out.println("free : " + free);

                if (q >= on) {
                    int integer = q / on;

                    totalfree = integer * free;
                }
            }
        }
        // Returned as text because callers put it straight into the scheme field and the Product.
        return "" + totalfree;
    }

    /**
     * Resets the entry area and forgets the chosen product. It leaves the autocomplete text and
     * the scheme field's enabled state alone, so callers that want the text gone set it themselves
     * first.
     */
    public void clearFields() {
        selectedProduct = null;

        boxpack.setText("");
        casepack.setText("");
        quantity.setText("");
        scheme.setText("");
        oscheme.setText("");
        pack.setText("");
        productAutoComplete.requestFocus();
    }

    /**
     * Rebuilds the whole order table from POConfig.products: a header row, then one row per line
     * with a delete button, a name that opens the edit dialog, and the quantity, MRP, scheme and
     * original scheme. It also recomputes the approximate cost. Every change to the list is
     * followed by a call here.
     */
    private void loadProducts() {
        TextView v;
        TableRow tableRow;
        TableLayout tableLayout = (TableLayout) findViewById(R.id.product_table);
        // Every row, header included, is removed first, so repeated calls do not stack duplicate
        // rows.
        tableLayout.removeAllViews();
        tableRow = new TableRow(getApplicationContext());
        tableRow.setId(R.id.random);
        tableRow.setBackgroundColor(Color.argb(70, 44, 91, 224));
        tableRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        tableRow.setPadding(0, 15, 0, 15);

        // Delete
        v = new TextView(getApplicationContext());
        v.setText("Delete");
        v.setTextColor(Color.WHITE);
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);

        // Productname
        v = new TextView(getApplicationContext());
        v.setId(R.id.random2);
        v.setText("Product Name");
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);
        // quantity
        v = new TextView(getApplicationContext());
        v.setId(R.id.random2);
        v.setText("Quantity");
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);
        // mrp
        v = new TextView(getApplicationContext());
        v.setId(R.id.random);
        v.setText("Mrp.");
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);
        // scheme
        v = new TextView(getApplicationContext());
        v.setId(R.id.random);
        v.setText("Scheme");
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);
        // oscheme
        v = new TextView(getApplicationContext());
        v.setId(R.id.random);
        v.setText("Origional_Scheme");
        v.setPadding(5, 5, 5, 5);
        tableRow.addView(v);

        tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));


        double cost = 0;
        for (int i = 0; i < POConfig.products.size(); i++) {
            final Product p = POConfig.products.get(i);
            System.out.println(p.getProductId());

            // The approximate cost is the sum of PTR times quantity, shown rounded to a whole
            // number. For example, PTR 12 with quantity 5 and PTR 7.5 with quantity 3 gives
            // 60 + 22.5, shown as 83. The PTR may have decimals; the quantity must be an integer.
            cost += Double.parseDouble(p.getPtr()) * Integer.parseInt(p.getQuantity());

            tableRow = new TableRow(this);
            // Row ids start at 100 and follow list position, so they shift when a line above is
            // deleted.
            tableRow.setId(i + 100);
            tableRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

            final Button delete = new Button(this);
            delete.setText("delete");
            // The tag carries the product id, so the click handler finds the line by id rather
            // than by its position when the table was drawn.
            delete.setTag(p.getProductId());
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View arg0) {

                    // Removes the matching line from the shared list and from the local database.
                    // addProduct refuses duplicate ids, so a single match is expected.
                    for (int i1 = 0; i1 < POConfig.products.size(); i1++) {

                        Product product = POConfig.products.get(i1);
                        if (product.getProductId().equals(delete.getTag())) {
                            POConfig.products.remove(i1);
                            db.DeleteProduct(product.getProductId());
                        }
                    }
                    // Redraws the table so the row and the cost reflect the deletion.
                    loadProducts();
                }
            });
            tableRow.addView(delete);


            // Product Name
            v = new TextView(this);
            v.setText(p.getProductName());
            v.setPadding(2, 0, 5, 0);
            // Tapping a name opens the edit dialog for that line, found again by id.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    viewproduct(p.getProductId());
                }
            });
            tableRow.addView(v);

            // Quantity
            v = new TextView(this);
            v.setText(p.getQuantity());
            v.setPadding(2, 0, 5, 0);
            tableRow.addView(v);

            // MRP
            v = new TextView(this);
            v.setText(p.getMrp());
            v.setPadding(2, 0, 5, 0);
            tableRow.addView(v);
            //Scheme
            v = new TextView(this);
            v.setText(p.getScheme());
            v.setPadding(2, 0, 5, 0);
            tableRow.addView(v);

            //Original Scheme
            v = new TextView(this);
            v.setText(p.getOscheme());
            v.setPadding(2, 0, 5, 0);
            tableRow.addView(v);

            tableLayout.addView(tableRow, new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));

        }
        approxCost.setText("" + Math.round(cost));
    }

    /**
     * Finds the line by product id in the shared list and opens an edit dialog for its quantity
     * and scheme. Editing the quantity recomputes the scheme, as in the main entry area. Ok stores
     * the quantity, then the scheme if it passes validateScheme, redraws the table and writes both
     * values to the local database.
     */
    protected void viewproduct(final String productId) {
        Log.w("selectedProductId", productId);
        for (int i = 0; i < POConfig.products.size(); i++) {
            Log.w("productId", POConfig.products.get(i).getProductId());
            final Product p = POConfig.products.get(i);
            if (p.getProductId().equals(productId)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Update Product");
                LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                LinearLayout l = new LinearLayout(this);
                l.setLayoutParams(lp);
                l.setOrientation(LinearLayout.VERTICAL);

                LinearLayout l1 = new LinearLayout(this);
                l1.setLayoutParams(lp);
                l1.setOrientation(LinearLayout.HORIZONTAL);

                TextView v = new TextView(this);
                v.setText("Name : ");
                v.setTextColor(Color.BLACK);
                v.setPadding(5, 10, 5, 5);
                v.setTextSize(15);
                l1.addView(v);
                v = new TextView(this);
                v.setText(p.getProductName());
                v.setTextColor(Color.BLACK);
                v.setPadding(5, 10, 5, 5);
                v.setTextSize(15);
                l1.addView(v);
                l.addView(l1);

                l1 = new LinearLayout(this);
                l1.setLayoutParams(lp);
                l1.setOrientation(LinearLayout.HORIZONTAL);

                v = new TextView(this);
                v.setText("Quantity : ");
                v.setTextColor(Color.BLACK);
                v.setPadding(5, 10, 5, 5);
                v.setTextSize(15);
                l1.addView(v);
                // These local fields shadow the activity's quantity and scheme fields; the watcher
                // and buttons below use only the dialog's own fields.
                final EditText quantity = new EditText(this);
                quantity.setText(p.getQuantity());
                quantity.setPadding(5, 10, 5, 5);
                quantity.setTextSize(15);

                // Number input asks for a digits-only keyboard, which keeps the text in the form
                // calculateScheme parses.
                quantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                l1.addView(quantity);

                v = new TextView(this);
                v.setText("Scheme : ");
                v.setTextColor(Color.BLACK);
                v.setPadding(5, 10, 5, 5);
                v.setTextSize(15);
                l1.addView(v);
                final EditText scheme = new EditText(this);
                scheme.setText(p.getScheme());
                scheme.setPadding(5, 10, 5, 5);
                scheme.setTextSize(15);
                scheme.setInputType(InputType.TYPE_CLASS_NUMBER);
                l1.addView(scheme);

                l.addView(l1);

                quantity.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void afterTextChanged(final Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    }

                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                        // An emptied field leaves the shown scheme as it was. The Product's scheme
                        // is updated on each edit, so the recomputed value stays on the line even
                        // if the dialog is then cancelled.
                        if (!quantity.getText().toString().equals("")) {
                            String oscheme2 = p.getOscheme();
                            String quantity1 = quantity.getText().toString();
                            String totalfree = calculateScheme(oscheme2, quantity1);

                            System.out.println("totalfree : " + totalfree);
                            p.setScheme("" + totalfree);
                            scheme.setText(p.getScheme());
                        }
                    }
                });

                alert.setView(l);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        // The quantity is stored before the scheme check, so a rejected scheme
                        // keeps the new quantity with the scheme as last set. The redraw and the
                        // database update run in every branch, including a blank quantity.
                        if (!quantity.getText().toString().equals("")) {

                            p.setQuantity(quantity.getText().toString());
                            if (!p.getOscheme().contains("%") && !(validateScheme(p.getOscheme(), scheme.getText().toString(), quantity.getText().toString()))) {
                                Toast.makeText(getApplicationContext(), "Invalid Scheme", Toast.LENGTH_LONG).show();
                            } else {
                                if (scheme.getText().toString().equals(""))
                                    p.setScheme("");
                                else
                                    p.setScheme(scheme.getText().toString());
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Quantity", Toast.LENGTH_LONG).show();
                        }
                        loadProducts();
                        // The local row is keyed by product id and receives the values now held on
                        // the Product, whichever branch ran above.
                        db.updateProduct(p.getQuantity(), p.getScheme(), p.getProductId());
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        // Canceled.
                        Log.w("cancel", "exit");
                    }
                });

                alert.show();
            }
        }

    }

    /**
     * Adds the chosen product once: if its id is already in POConfig.products, it only warns. A
     * blank scheme is stored as "0". The selected Product object itself goes into the list, and
     * clearFields later just drops the field's reference to it.
     */
    protected void addProduct() {

        Product selectedProduct2 = selectedProduct;
        if (!checkProduct(selectedProduct2)) {
            if (scheme.getText().toString().equals(""))
                selectedProduct2.setScheme("0");
            else
                selectedProduct2.setScheme(scheme.getText().toString());

            selectedProduct2.setQuantity(quantity.getText().toString());
            POConfig.products.add(selectedProduct2);
            try {
                // Replaces the controller obtained in onCreate, so later deletes and updates go
                // through this new instance. An IOException is only printed, which leaves the line
                // in the list without a stored copy.
                db = new DatabaseController(context);
                db.addPo_ProductsInDB(selectedProduct2);
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Product Already Added Update It", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Linear search by product id, used to keep each id at most once in the order list.
     */
    private boolean checkProduct(final Product product) {
        Product temp;
        for (int i = 0; i < POConfig.products.size(); i++) {
            temp = POConfig.products.get(i);
            if (product.getProductId().equals(temp.getProductId())) {
                return true;
            }
        }


        return false;
    }

    /**
     * Edits POConfig.remark in a plain dialog prefilled with the current value. Unlike
     * confirmSubmit, it accepts an empty remark.
     */
    private void setRemark() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle("Remark");

        final EditText input = new EditText(this);
        input.setText(POConfig.remark);
        alert.setView(input);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                POConfig.remark = input.getText().toString();

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
                // Canceled.
            }
        });

        alert.show();

    }

    /**
     * Leaving by back empties the shared order state in POConfig; the lines saved in the local
     * database are not deleted here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        POConfig.clear();
        Log.w("PO", "Cleared");
    }

    /**
     * The chosen product is read from SubstituteProductActivity's static field, and the intent
     * only has to be non-null with RESULT_OK. Unlike a dropdown click, this path fills neither the
     * pack field nor the percentage check on the scheme field.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            System.out.println(data.getAction());
            selectedProduct = SubstituteProductActivity.product;
            // Detach the adapter so setting the text does not trigger a lookup
            productAutoComplete.setAdapter(null);
            productAutoComplete.setText(selectedProduct.getProductName());
            boxpack.setText(selectedProduct.getBoxPck());
            casepack.setText(selectedProduct.getCasePack());
            oscheme.setText(selectedProduct.getOscheme());
            scheme.setText("0");
            quantity.requestFocus();
            productAutoComplete.setAdapter(productsAdapter);
        }
    }

    /**
     * Created in a field initializer on the main thread, so messages are handled there. Every
     * message clears the entry fields, and msg.obj must be non-null. The "nerror" message
     * additionally reports no connection; "submitted", from the submit threads, ends the order.
     */
    final Handler myHandler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            // This runs for every message, including the empty ones the filters post before each
            // lookup, which is how starting a new search resets the entry fields.
            clearFields();
            Log.d("Error", msg.obj.toString());
            String string = msg.obj.toString();
            if (string.equals("nerror")) {
                Toast.makeText(getApplicationContext(), "Internet Unavailable", Toast.LENGTH_SHORT).show();
            } else if (string.equals("submitted")) {
                Toast.makeText(getApplicationContext(), "PO Submitted Successfully", Toast.LENGTH_LONG).show();
                // Only a successful submit deletes the stored order and its product lines, then
                // opens the main screen. finish() removes this activity, so back does not return
                // to the sent order.
                db.deleteALLPoProduct();
                db.deletePo();
                Intent i = new Intent();
                i.setClass(getApplicationContext(), SalesManMainActivity.class);
                startActivity(i);
                finish();
            }


        }
    };

    /**
     * Loops until RetailerDataThread.dataLoaded becomes true, then posts an empty message, which
     * makes the handler clear the entry fields.
     */
    public class RetailerDataCheck extends Thread {

        @Override
        public void run() {
            while (!RetailerDataThread.dataLoaded) {

            }
            Message msg = myHandler.obtainMessage();
            msg.obj = "";
            myHandler.sendMessage(msg);
        }
    }

    /**
     * A one-line dropdown variant of the product lookup. Its filter fetches and parses records the
     * same way as the adapter below, but assigns rdata and its name list directly on the filter
     * thread.
     */
    private class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList;
        private LayoutInflater mInflater;

        public AutoCompleteAdapter(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(final int index) {
            return resultList.get(index);
        }


        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns empty results and leaves both lists as they were.
                    if (constraint != null) {


                        // Posts an empty message so the handler clears the entry fields on the
                        // main thread, then drops the chosen product before the new list arrives.
                        Message msg = myHandler.obtainMessage();
                        msg.obj = "";
                        myHandler.sendMessage(msg);
                        selectedProduct = null;
                        // The lookup runs synchronously through a direct run() call on the
                        // filter's worker thread. Its records are then read from the static
                        // ProductsDataThread.productNames.
                        new ProductsDataThread(domainAddress, serviceName, constraint.toString(), selectedCompany, myHandler, namespace).run();

                        ArrayList<String> names = new ArrayList<String>();

                        rdata = new ArrayList<HashMap<String, Product>>();
                        for (String temp : ProductsDataThread.productNames) {
                            // Each record is '~'-separated with at least eleven fields: name, id,
                            // original scheme, company, MRP, pack, stock, contents, case pack, box
                            // pack and PTR. Shorter records are skipped, and each new Product
                            // starts with scheme "0".
                            String[] split = temp.split("~");
                            if (split.length > 10) {
                                HashMap<String, Product> hashMap = new HashMap<String, Product>();
                                Product product = new Product();
                                product.setProductName(split[0].trim());
                                product.setProductId(split[1].trim());
                                product.setScheme("0");
                                product.setOscheme(split[2].trim());
                                product.setCompany(split[3].trim());
                                product.setMrp(split[4].trim());
                                product.setPack(split[5].trim());
                                product.setStock(split[6].trim());
                                product.setContents(split[7].trim());
                                product.setCasePack(split[8].trim());
                                product.setBoxPck(split[9].trim());
                                product.setPtr(split[10].trim());
                                hashMap.put("txt", product);
                                rdata.add(hashMap);
                                names.add(split[0].trim());
                            }
                        }
                        resultList = names;
                        // Assign the data to the FilterResults
                        filterResults.values = resultList;
                        filterResults.count = resultList.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(final CharSequence constraint, final FilterResults results) {
                    // A non-empty result refreshes the dropdown, while an empty one invalidates it
                    // so no stale rows are shown.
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
         * Shows the name followed by the stock. Stock below 1 is shown in red unless
         * POConfig.firm_name matches the one firm string tested, and in green otherwise. A stock
         * value that is not an integer leaves the text colour unchanged and is only printed.
         */
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Inflate a view template
            View view = convertView;
            TextView text;
            if (view == null) {
                view = mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);

            }
            HashMap<String, Product> hashMap = rdata.get(position);
            Product next = hashMap.get("txt");
            text = (TextView) view;
            text.setText(getItem(position) + " (qty :" + next.getStock() + ")");
            text.setTextSize(15);
            text.setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__ab_solid_light_holo));
            text.setPadding(10, 0, 0, 0);
            System.out.println(next.getProductId());
            try {
                if (Integer.parseInt(next.getStock()) < 1 && !POConfig.firm_name.equals("C and A")) {
                    text.setTextColor(Color.RED);
                } else {
                    text.setTextColor(Color.rgb(0, 153, 0));
                }
            } catch (Exception e) {
                System.out.println(e);
            }

            return view;
        }


    }

    /**
     * The adapter attached to the product field. Its filter runs the lookup and builds both lists
     * on the worker thread, then publishResults swaps rdata and resultList together on the main
     * thread, so positions stay aligned in getView and in the click listener. Rows use a layout
     * showing name, pack and stock.
     */
    private class AutoCompleteAdapterForProducts extends ArrayAdapter<String> implements Filterable {
        private LayoutInflater mInflater;
        private ArrayList<String> resultList;
        private Context c;
        private int id;

        public AutoCompleteAdapterForProducts(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);
            mInflater = LayoutInflater.from(context);
            this.c = context;
            id = textViewResourceId;

        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(final int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(final CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        Message msg = myHandler.obtainMessage();
                        msg.obj = "";
                        myHandler.sendMessage(msg);
                        selectedProduct = null;
                        new ProductsDataThread(domainAddress, serviceName, constraint.toString(), selectedCompany, myHandler, namespace).run();

                        ArrayList<String> names = new ArrayList<String>();

                        // Both lists are built here and assigned in publishResults, on the main
                        // thread that reads them.
                        ArrayList<HashMap<String, Product>> rows = new ArrayList<HashMap<String, Product>>();
                        for (String temp : ProductsDataThread.productNames) {
                            // Uses the same eleven-field record layout as the other adapter;
                            // records with fewer fields are dropped.
                            String[] split = temp.split("~");
                            if (split.length > 10) {
                                HashMap<String, Product> hashMap = new HashMap<String, Product>();

                                Product product = new Product();

                                product.setProductName(split[0].trim());
                                product.setProductId(split[1].trim());
                                product.setScheme("0");
                                product.setOscheme(split[2].trim());
                                product.setCompany(split[3].trim());
                                product.setMrp(split[4].trim());
                                product.setPack(split[5].trim());
                                product.setStock(split[6].trim());
                                product.setContents(split[7].trim());
                                product.setCasePack(split[8].trim());
                                product.setBoxPck(split[9].trim());
                                product.setPtr(split[10].trim());
                                hashMap.put("txt", product);
                                rows.add(hashMap);
                                names.add(split[0].trim());
                            }
                        }
                        // Assign the data to the FilterResults
                        filterResults.values = new Object[]{names, rows};
                        filterResults.count = names.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(final CharSequence constraint, final FilterResults results) {
                    if (results != null && results.values != null) {
                        // A fresh result re-enables the scheme field that a percentage scheme may
                        // have disabled.
                        scheme.setEnabled(true);
                        resultList = (ArrayList<String>) ((Object[]) results.values)[0];
                        rdata = (ArrayList<HashMap<String, Product>>) ((Object[]) results.values)[1];
                    }
                    // An empty result invalidates the dropdown so it closes instead of showing the
                    // old rows.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Inflate a view template
            View view = convertView;

            if (view == null) {
                // A row view is inflated only when none is offered for reuse; a reused view gets
                // the same three child views filled in below.
                LayoutInflater vi = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(id, null);
            }
            HashMap<String, Product> hashMap = rdata.get(position);
            Product next = hashMap.get("txt");

            TextView productName = (TextView) view.findViewById(R.id.productName);
            TextView productMrp = (TextView) view.findViewById(R.id.productMrp);
            TextView productCount = (TextView) view.findViewById(R.id.productCount);

            productName.setText(getItem(position));
            productMrp.setText("pack : " + next.getPack());
            productCount.setText(" (Qty :  " + next.getStock() + ")");

            productName.setTextSize(15);
            productMrp.setTextSize(15);
            productName.setPadding(10, 0, 0, 0);
            System.out.println(next.getProductId());
            try {
                // Uses the same stock colour rule as the other adapter; a stock that is not an
                // integer leaves the colour unchanged.
                if (Integer.parseInt(next.getStock()) < 1 && !POConfig.firm_name.equals("C and A")) {
                    productName.setTextColor(Color.RED);
                } else {
                    productName.setTextColor(Color.rgb(0, 153, 0));
                }
            } catch (Exception e) {
                System.out.println(e);
            }
            return view;
        }

    }

    /**
     * "-1" stands for all companies; any other value is the company name exactly as listed. Each
     * product lookup passes it to the service.
     */
    private String selectedCompany = "-1";

    /**
     * Position 0 is the placeholder; other positions pass the company name text itself. A change
     * affects only the next lookup, not results already shown.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        if (itemPosition == 0) {
            selectedCompany = "-1";
        } else {
            selectedCompany = companies.get(itemPosition);
        }
        return true;
    }

    /**
     * Fetches company names off the main thread into its own list, skipping empty strings and
     * putting the placeholder first, then copies them into the shared list on the main thread. It
     * shows the action bar progress indicator while running.
     */
    private class CompaniesTask extends AsyncTask<String, Void, String> {
        private ArrayList<String> found = new ArrayList<String>();

        @Override
        protected String doInBackground(String... args) {
            CompaniesDataThread companiesDataThread = new CompaniesDataThread(domainAddress, serviceName, namespace);
            String[] companiesData = companiesDataThread.getData();
            found.add("All Companies");
            for (String company : companiesData) {
                if (!company.equals("")) {
                    found.add(company);
                }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // The list is refilled and the adapter notified in onPostExecute, which runs on the
            // main thread that the navigation list reads from.
            companies.clear();
            companies.addAll(found);
            companiesAdapter.notifyDataSetChanged();
            // Hides the indicator that onPreExecute turned on once the list has been refilled.
            setSupportProgressBarIndeterminateVisibility(false);
        }

        @Override
        protected void onPreExecute() {
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    /**
     * Backing list of companiesAdapter. Position 0 is always the placeholder, in the initial list
     * and after each refill, which onNavigationItemSelected relies on.
     */
    private ArrayList<String> companies;
    private ArrayAdapter<String> companiesAdapter;
}
