/*
 * Shows a retailer's outstanding debit and credit invoices for one firm, and lets the user
 * download them as a PDF. onCreate starts two background tasks. Each task fetches a record array
 * through a fetcher object and stores it in a field. Each task's onPostExecute then runs on the UI
 * thread, rebuilds one table from that field and fills three summary views from the array's final
 * record. A separate task downloads a report to external storage and opens it in a PDF viewer.
 */
package com.dalmeno.pharamapp.outstanding;

import anandpharma.pune.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmeno.pharamapp.datathreads.GetCreditByFirmThread;
import com.dalmeno.pharamapp.datathreads.GetDebitByFirmThread;
import com.dalmeno.pharamapp.datathreads.LoginThread;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class OutStandingActivity extends Activity {

    /**
     * Records from the debit fetcher, each a "~"-separated row, where the last element holds
     * totals rather than an invoice; it is written on a worker thread by GetDebitByFirmThreadTask
     * and read by showDebitByFirm on the UI thread.
     */
    String[] debitByFirm;
    String[] creditByFirm;
    private String domainAddress;
    private String serviceName;
    ProgressDialog mProgressDialog;
    private ProgressDialog mLoadingDialog;
    /**
     * Holds the same value as firm once onCreate runs, and is sent as the Firm parameter of the
     * download URL.
     */
    protected String firmNumber;
    private String retailerCode;
    private String firm;
    private String namespace;
    private TextView invoiceAmount;
    private TextView receivedAmount;
    private TextView balanceAmount;
    private TextView invoiceAmount1;
    private TextView receivedAmount1;
    private TextView balanceAmount1;

    /**
     * handleMessage is empty, so any message the fetchers post through this handler has no effect.
     */
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Reads the firmId and retailerCode extras set by the tab host; a missing extra is null, is
     * passed on to the fetchers and appears as the text "null" in the download URL.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_standing);
        domainAddress = getResources().getString(R.string.domainAddress);
        serviceName = getResources().getString(R.string.serviceName);
        namespace = getResources().getString(R.string.namespace);
        Intent intent = getIntent();
        firm = intent.getStringExtra("firmId");
        retailerCode = intent.getStringExtra("retailerCode");
        firmNumber = firm;
        // The tasks start before the summary views and dialogs are assigned below; this works
        // because their onPostExecute callbacks run on this same UI thread and cannot run until
        // onCreate has returned.
        new GetDebitByFirmThreadTask().execute(firm,retailerCode);
        new GetCreditByFirmThreadTask().execute(firm,intent.getStringExtra("retailerCode"));
        invoiceAmount = (TextView) findViewById(R.id.invoiceAmount);
        receivedAmount = (TextView) findViewById(R.id.receivedAmount);
        balanceAmount = (TextView) findViewById(R.id.balanceAmount);
        invoiceAmount1 = (TextView) findViewById(R.id.invoiceAmount1);
        receivedAmount1 = (TextView) findViewById(R.id.receivedAmount1);
        balanceAmount1 = (TextView) findViewById(R.id.balanceAmount1);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog = new ProgressDialog(this);
        mLoadingDialog.setMessage("Loading");
        mLoadingDialog.setIndeterminate(true);
        mLoadingDialog.setMax(100);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        Button btn = (Button)findViewById(R.id.downloadOutStanding);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name and password come from LoginThread's static fields and are
                // URI-encoded, while firmNumber and retailerCode are concatenated unencoded;
                // "Outstandings.aspx" follows serviceName with no separator, so any slash must be
                // part of that resource.
                new DownloadFile().execute(domainAddress+"/"+serviceName+"Outstandings.aspx?UserType="+ LoginThread.userType+"&Firm="+firmNumber+"&Username="+Uri.encode(LoginThread.userName)
                        +"&Password="+Uri.encode(LoginThread.password)+"&RetailerCode="+retailerCode);
            }
        });
        // Only the debit task's callback dismisses this dialog.
        mLoadingDialog.show();
    }

    /**
     * Rebuilds the debit table from scratch: removeAllViews drops earlier rows, then a grey header
     * row of eight cells (two of them blank) is added, followed by one row per record. The header
     * has a fixed column count, while each data row gets one cell per "~"-separated field.
     */
    private void showDebitByFirm() {

        TableRow tr;
        TextView c1,c2;
        System.out.println("showDebitByFirmTable");
        TableLayout firmTable = (TableLayout) findViewById(R.id.debit_table);
        firmTable.removeAllViews();
        tr= new TableRow(getApplicationContext());
        tr.setId(10);
        tr.setBackgroundColor(Color.GRAY);
        tr.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        c1 = new TextView(getApplicationContext());
        c1.setText("Invoice No.");
        c1.setTextColor(Color.WHITE);
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(20);
        c1.setText("InvoiceDate");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(21);
        c1.setText("Invoice Amount");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Received");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Balance");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("");
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Salesman");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("");
        tr.addView(c1);

        firmTable.addView(tr, new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Stops one short of the end because the last record carries totals; a single-element
        // array produces no data rows.
        for (int i = 0;
             i < debitByFirm.length-1; i++) {
            String debitByFirms[] = debitByFirm[i].split("~");

            tr = new TableRow(this);


            for (String s : debitByFirms) {
                c2 = new TextView(this);
                c2.setText(s);
                c2.setPadding(5, 5, 5, 5);
                tr.addView(c2);
            }

            firmTable.addView(tr, new TableLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        // Example: a final record "Total~~1500~500~1000" splits into five fields, so the views
        // show invoice 1500, received 500 and balance 1000. String.split drops trailing empty
        // fields, so "Total~~1500~500~" yields only four fields and all three views show "N.A.".
        String total[] = debitByFirm[debitByFirm.length-1].split("~");
        if(total.length>4){
            invoiceAmount.setText(total[2]);
            receivedAmount.setText(total[3]);
            balanceAmount.setText(total[4]);
        }else{
            invoiceAmount.setText("N.A.");
            receivedAmount.setText("N.A.");
            balanceAmount.setText("N.A.");
        }
    }

    /**
     * Same procedure as showDebitByFirm, applied to credit_table with a six-cell header and the
     * second set of summary views.
     */
    private void showCreditByFirm() {

        TableRow tr;
        TextView c1,c2;
        System.out.println("showDebitByFirmTable");
        TableLayout firmTable = (TableLayout) findViewById(R.id.credit_table);
        firmTable.removeAllViews();
        tr= new TableRow(getApplicationContext());
        tr.setId(10);
        tr.setBackgroundColor(Color.GRAY);
        tr.setLayoutParams(new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        c1 = new TextView(getApplicationContext());
        c1.setText("Invoice No.");
        c1.setTextColor(Color.WHITE);
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(20);
        c1.setText("InvoiceDate");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(21);
        c1.setText("Invoice Amount");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Received");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Balance");
        c1.setPadding(5, 5, 5, 5);
        tr.addView(c1);
        c1 = new TextView(getApplicationContext());
        c1.setId(22);
        c1.setText("Salesman");
        tr.addView(c1);

        firmTable.addView(tr, new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        for (int i = 0;
             i < creditByFirm.length-1; i++) {
            String creditByFirms[] = creditByFirm[i].split("~");

            tr = new TableRow(this);


            for (String s : creditByFirms) {
                c2 = new TextView(this);
                c2.setText(s);
                c2.setPadding(5, 5, 5, 5);
                tr.addView(c2);
            }

            firmTable.addView(tr, new TableLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT));
        }
        String total[] = creditByFirm[creditByFirm.length-1].split("~");
        if(total.length>4){
            invoiceAmount1.setText(total[2]);
            receivedAmount1.setText(total[3]);
            balanceAmount1.setText(total[4]);
        }else{
            invoiceAmount1.setText("N.A.");
            receivedAmount1.setText("N.A.");
            balanceAmount1.setText("N.A.");
        }
    }
    /**
     * Loads debit records off the UI thread, then renders them; onPostExecute ignores the empty
     * string that doInBackground returns.
     */
    private class GetDebitByFirmThreadTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            GetDebitByFirmThread getDebitByFirmThread = new GetDebitByFirmThread(domainAddress, serviceName,
                    params[0], params[1],myHandler,namespace);
            // getData is called synchronously on the worker thread, and its array replaces
            // debitByFirm before onPostExecute reads it.
            debitByFirm = getDebitByFirmThread.getData();
            return "";
        }


        @Override
        protected void onPostExecute(final String success) {
            showDebitByFirm();
            // The loading dialog closes once the debit rows are drawn, whether or not the credit
            // task has finished; any exception from dismiss is caught and ignored.
            try {
               mLoadingDialog.dismiss();
            }catch (Exception e){

            }

        }
    }
    /**
     * Credit counterpart of GetDebitByFirmThreadTask; its callback leaves the loading dialog open.
     */
    private class GetCreditByFirmThreadTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {
            GetCreditByFirmThread getCreditByFirmThread = new GetCreditByFirmThread(domainAddress, serviceName,
                    params[0], params[1],myHandler,namespace);
            creditByFirm = getCreditByFirmThread.getData();
            return "";
        }


        @Override
        protected void onPostExecute(final String success) {
            showCreditByFirm();

        }
    }
    /**
     * Downloads the outstanding report to retailerCode_firm.pdf in the external storage root and
     * opens it; doInBackground returns null on success or a message on any exception, and
     * onPostExecute branches on that.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url = new URL(sUrl[0]);
                // This connection only supplies the content length; the body is read through
                // url.openStream, which opens a second connection.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                System.out.println("Downloading  : "+retailerCode+"_"+firm+".pdf");

                // download the file
                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream truncates an existing file, so a repeat download replaces the
                // earlier report for the same retailer and firm.
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()+"/"+retailerCode+"_"+firm+".pdf");

                // Copies in chunks of up to 30000 bytes until read returns -1 at end of stream.
                byte data[] = new byte[30000];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress is total * 100 / fileLength; for example, 15000 of 60000 bytes
                    // gives 25. A content length of zero throws ArithmeticException here, and the
                    // catch turns it into "Download Failed".
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                    System.out.println(count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                return "Download Failed";
            }
            // A null result tells onPostExecute the file is complete and can be opened.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {

            mProgressDialog.dismiss();
            // A failed download has no file to open.
            if (result != null) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Rebuilds the same path that doInBackground wrote, so the two expressions must change
            // together.
            File file = new File(Environment.getExternalStorageDirectory()+"/"+retailerCode+"_"+firm+".pdf");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/pdf");
            // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress values arrive here but are not displayed; the dialog remains an
            // indeterminate spinner.
            super.onProgressUpdate(progress);

        }
    }
}
