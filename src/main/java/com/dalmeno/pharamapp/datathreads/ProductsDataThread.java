/*
 * Fetches product data matching a name and company from a SOAP service on a background thread and
 * publishes it in static fields. The constructor captures the firm id from POConfig and sets the
 * static target to GetProductData. run sends the product name, company, firm id and LoginThread's
 * login values, then splits the reply into productNames. Success posts no message: a reader sees
 * the static dataLoaded flag rise and then reads productNames. A failure posts "nerror" to the
 * handler.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductsDataThread extends Thread {
    public static String[] productNames;
    public static Map<String, Product> products = new HashMap<>();
    public static Boolean dataLoaded = false;

    private Handler myHandler;

    private String productName;
    private String firmId;
    private String selectedCompany;


    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    public ProductsDataThread(String url, String service, String productName, String companyName, Handler myHandler, String namespace) {

        this.productName = productName;
        // The firm id is copied at construction, so a firm change in POConfig after this point
        // does not affect the request.
        this.firmId=POConfig.firmId;
        this.myHandler = myHandler;
        this.selectedCompany = companyName;
        SOAP_ACTION = namespace + "GetProductData";
        NAMESPACE = namespace;
        METHOD_NAME = "GetProductData";
        URL = url + service + ".asmx?WSDL";
    }


    @Override
    public void run() {
        Log.w("ProductDataThread", "Start");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        System.out.println("firmId : "+firmId);
        Request.addProperty("Prod_Name", productName);
        Request.addProperty("company_name", selectedCompany);
        Request.addProperty("firmId",firmId);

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
            System.out.println(result);
            String data;
            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                data = data.replaceAll(";", "");
                // productNames is not reset before the call, so a null body leaves the previous
                // result in place. replaceAll with ";" behaves like replace because ";" has no
                // special regex meaning.
                productNames = data.split("string=");

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Only failures reach the handler, and they do so with the text "nerror".
            Message msg = myHandler.obtainMessage();
            msg.obj = "nerror";
            myHandler.sendMessage(msg);
        }

        // This is raised after success and failure alike and is not cleared in this class. Once
        // set, it stays true across later runs unless another class resets it.
        dataLoaded = true;
        Log.w("ProductDataThread", "End");
    }
}
