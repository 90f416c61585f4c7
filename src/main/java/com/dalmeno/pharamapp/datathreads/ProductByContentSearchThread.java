/*
 * Searches products by their contents through a SOAP service and returns the matching names. It is
 * a plain class, not a Thread. The constructor keeps the search text and sets the static target.
 * getData sends the text with the firm id read from POConfig at call time, blocks on the call and
 * splits the reply. No login values are sent with this request.
 */
package com.dalmeno.pharamapp.datathreads;

import android.util.Log;

import com.dalmeno.pharamapp.po.POConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductByContentSearchThread {
    public static String[] productNames;
    public static Boolean dataLoaded = false;


    private String contents;


    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    public ProductByContentSearchThread(String url, String service, String contents, String namespace) {

        this.contents = contents;
        SOAP_ACTION = namespace + "GetProductsByContentsSearch";
        NAMESPACE = namespace;
        METHOD_NAME = "GetProductsByContentsSearch";
        URL = url + service + ".asmx?WSDL";
    }

    public String[] getData() {
        Log.w("SearchContent ", "Start");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        // The static result is reset to [""], so a failed search returns that rather than the
        // previous search's names.
        productNames = new String[1];
        productNames[0] = "";

        Request.addProperty("Contents", contents);
        // The firm id is read when getData runs, so a firm change made after construction still
        // applies.
        Request.addProperty("FirmId", POConfig.firmId);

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
                data = data.replace(";", "");
                // For example, the cleaned text "string=A string=B " splits to ["", "A ", "B "],
                // and callers receive the leading empty entry too.
                productNames = data.split("string=");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("SearchContent ", "End");
        return productNames;
    }
}
