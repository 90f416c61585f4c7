/*
 * Loads the list of new products for a company from a SOAP service on a background thread and
 * delivers it through a Handler. The constructor stores the company and handler and sets the
 * static request target. run adds the login values from LoginThread, calls GetNewProduct, splits
 * the reply into names and posts the array as the message object. The names are also left in the
 * instance field productNames, and the static dataLoaded flag is raised when run finishes.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewProductDataThread extends Thread {
    /**
     * This is an instance field, unlike the static result arrays of the other request classes, so
     * each thread object holds its own list.
     */
    public String[] productNames;
    public static Boolean dataLoaded = false;

    Handler myHandler;

    private String companyName;


    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    public NewProductDataThread(String url, String service, String companyName, Handler myHandler, String namespace) {

        this.companyName = companyName;
        this.myHandler = myHandler;
        SOAP_ACTION = namespace + "GetNewProduct";
        NAMESPACE = namespace;
        METHOD_NAME = "GetNewProduct";
        URL = url + service + ".asmx?WSDL";
    }


    @Override
    public void run() {
        Log.w("ProductDataThread", "Start");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Starting from [""] means a null reply body still posts a one-element array, not null.
        productNames = new String[1];
        productNames[0] = "";

        Request.addProperty("company_name", companyName);

        Request.addProperty("userType", LoginThread.userType);
        Request.addProperty("username", LoginThread.userName);
        Request.addProperty("password", LoginThread.password);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);
        soapEnvelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {
            httpTransport.call(SOAP_ACTION, soapEnvelope);

            Log.w("Result", "" + soapEnvelope.bodyIn);
            SoapObject result = (SoapObject) soapEnvelope.bodyIn;
            String data;
            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                data = data.replace(";", "");
                productNames = data.split("string=");
                for (String productName : productNames) {
                    Log.w("ProductData", productName);
                }
            }
            Message msg = myHandler.obtainMessage();
            // The message carries the same array object as productNames, so the handler and this
            // field share it.
            msg.obj = productNames;
            myHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed call sends a message with no obj.
            myHandler.sendMessage(myHandler.obtainMessage());
        }
        // This is set after the message is sent, whether or not the call worked. This class does
        // not reset it, so after the first run it stays true.
        dataLoaded = true;
        Log.w("ProductDataThread", "End");
    }
}
