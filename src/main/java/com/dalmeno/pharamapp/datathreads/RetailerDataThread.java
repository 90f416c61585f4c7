/*
 * Looks up retailers by name through a SOAP service on a background thread and publishes the
 * matches in a static array. run clears dataLoaded, sends the name with LoginThread's login values
 * to GetRetailerData, splits the reply into retailerNames and raises dataLoaded again. Readers
 * poll that flag and then read the array. Only a failure is posted to the handler, as "nerror".
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RetailerDataThread extends Thread {
    String retailerName;
    /**
     * The array starts empty, so a read before any run finishes sees no names rather than null.
     */
    public static String[] retailerNames = {};
    public static Boolean dataLoaded = false;

    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;
    private Handler myHandler;


    public RetailerDataThread(String url, String service, String retailerName, Handler myHandler, String namespace) {
        this.retailerName = retailerName;
        this.myHandler = myHandler;
        SOAP_ACTION = namespace + "GetRetailerData";
        NAMESPACE = namespace;
        METHOD_NAME = "GetRetailerData";
        URL = url + service + ".asmx?WSDL";
    }

    @Override
    public void run() {
        Log.w("RetailerThread", "Start");
        // The flag is cleared at the start of each run, so a reader polling it waits for this
        // run's result.
        dataLoaded = false;
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        Request.addProperty("Retailer_Name", retailerName);

        Request.addProperty("userType", LoginThread.userType);
        Request.addProperty("username", LoginThread.userName);
        Request.addProperty("password", LoginThread.password);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);
        soapEnvelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);

            SoapObject result = (SoapObject) soapEnvelope.bodyIn;
            String data;
            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                // ";" is not removed here, so anyType{string=A; string=B; } yields the entries
                // ["", "A; ", "B; "]. A null body leaves the previous array in place.
                retailerNames = data.split("string=");

            }

        } catch (Exception e) {
            e.printStackTrace();
            Message msg = myHandler.obtainMessage();
            msg.obj = "nerror";
            myHandler.sendMessage(msg);
        }


        // This is raised after success and failure alike, and on failure retailerNames still holds
        // its earlier contents.
        dataLoaded = true;
        Log.w("RetailerThread", "End");

    }
}
