/*
 * Fetches RetailerPOSummary rows for a date range and search term from a SOAP service on a
 * background thread. The constructor stores the search settings and sets the static target. run
 * sends the search type, term, date bounds, LoginThread's login values and the limit, then splits
 * the reply into the static submittedPO array. It posts "dloaded" to the handler, or "nerror" if
 * an exception occurs. Because submittedPO is written before "dloaded" is sent, a handler that
 * receives that message finds the rows already in place.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetailerPOSummaryThread extends Thread {
    public static String[] submittedPO;
    public static Boolean dataLoaded = false;

    Handler myHandler;

    private String companyName;
    private String searchTerm, fromDate, toDate;
    private int searchBy;
    private String limit;


    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;


    public RetailerPOSummaryThread(String url, String service, String companyName, Handler myHandler, String fromDate,
                                   String toDate, int searchBy, String searchTerm, String limit, String namespace) {

        this.companyName = companyName;
        this.myHandler = myHandler;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.searchBy = searchBy;
        this.searchTerm = searchTerm;
        this.limit = limit;
        SOAP_ACTION = namespace + "RetailerPOSummary";
        NAMESPACE = namespace;
        METHOD_NAME = "RetailerPOSummary";
        URL = url + service + ".asmx?WSDL";
    }


    @Override
    public void run() {
        Log.w("ProductDataThread", "Start");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        submittedPO = new String[1];
        // The [""] default means a null body still yields a one-element array when "dloaded"
        // arrives.
        submittedPO[0] = "";
        Request.addProperty("SearchBy", searchBy);
        Request.addProperty("SearchTerm", searchTerm);
        // Times are appended to the dates, so a fromDate of D and a toDate of E cover D 00:00:00
        // through E 23:59:59, with both whole days included.
        Request.addProperty("FromDate", fromDate + " 00:00:00");
        Request.addProperty("ToDate", toDate + " 23:59:59");
        // The key here is "UserType", capitalized as in LoginThread's request, whereas the other
        // request classes use "userType".
        Request.addProperty("UserType", LoginThread.userType);
        Request.addProperty("username", LoginThread.userName);
        Request.addProperty("password", LoginThread.password);
        Request.addProperty("Limit", limit);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);
        soapEnvelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        Message msg;
        String data;
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            Log.w("Result", "" + soapEnvelope.bodyIn);
            SoapObject result = (SoapObject) soapEnvelope.bodyIn;

            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                data = data.replace(";", "");
                submittedPO = data.split("string=");
            }

            // This is sent even when the body is null, after submittedPO has been set, so the
            // handler can read the array as soon as the message arrives.
            msg = myHandler.obtainMessage();
            msg.obj = "dloaded";
            myHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
            msg = myHandler.obtainMessage();
            msg.obj = "nerror";
            myHandler.sendMessage(msg);
        }
        // This is set after either message is sent and is not cleared in this class, so it stays
        // true after the first run.
        dataLoaded = true;
        Log.w("ProductDataThread", "End");
    }
}
