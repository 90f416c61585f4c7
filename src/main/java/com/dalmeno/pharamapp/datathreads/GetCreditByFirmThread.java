/*
 * Requests the GetCreditByFirm operation for a retailer and firm over SOAP and returns the reply
 * split into strings. The constructor keeps the codes and sets this class's static target fields.
 * getData adds the login values from LoginThread's statics, blocks on the call and parses the
 * body. Its static fields are separate from those of the GetCreditByFirm class, so the two do not
 * overwrite each other's target or response. The request is made only when getData is called, not
 * when the thread is started.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetCreditByFirmThread extends Thread {
    public static String[] response;
    public static Boolean dataLoaded = false;

    Handler myHandler;
    private String firmId;
    /**
     * These are static target fields, so constructing another instance redirects calls made by
     * earlier ones.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;
    private String retailerCode;

    public GetCreditByFirmThread(String url, String service, String firmId, String retailerCode,
                                 Handler myHandler, String namespace) {
        this.retailerCode = retailerCode;
        this.myHandler = myHandler;
        this.firmId=firmId;
        SOAP_ACTION = namespace + "GetCreditByFirm";
        NAMESPACE = namespace;
        METHOD_NAME = "GetCreditByFirm";
        URL = url + service + ".asmx?WSDL";
    }

    public String[] getData() {
        Log.w("GetDebitByFirm", "Start");
        System.out.println(retailerCode);
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        response = new String[1];
        response[0] = "";

        Request.addProperty("RetailerCode", retailerCode);
        Request.addProperty("FirmId", firmId);

        // These values are read at call time, so LoginThread's fields need to hold the user's
        // login before getData runs.
        Request.addProperty("userType", LoginThread.userType);
        Request.addProperty("username", LoginThread.userName);
        Request.addProperty("password", LoginThread.password);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);

        soapEnvelope.dotNet = true;


        HttpTransportSE httpTransport = new HttpTransportSE(URL);

        try {
            // Any failure here is caught, including a reply body that is not a SoapObject, and
            // getData then returns the [""] set above.
            httpTransport.call(SOAP_ACTION, soapEnvelope);
            SoapObject result = (SoapObject) soapEnvelope.bodyIn;
            String data;

            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                data = data.replace(";", "");
                // When the cleaned text begins with the element marker, the split yields a leading
                // empty entry. For example, "string=A string=B" becomes ["", "A ", "B"].
                response = data.split("string=");
                for (String d1 : response) {
                    Log.w("GetDebitByFirm", d1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("GetDebitByFirm", "End");
        return response;
    }

}
