/*
 * Runs the GetCompanyData call, with no request parameters, on its own thread. companyNames is
 * reset to {""} first, so a null body still sends that array, and the screen shows an empty list
 * with no error. A thrown exception sends a message with no obj instead. dataLoaded is set true
 * after either outcome.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches GetCompanyData into companyNames, then sends them to myHandler as the message's obj.
 */
public class CompaniesThread extends Thread {

    /**
     * Static, so each construction overwrites them for every instance.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    private String companyName;

    Handler myHandler;
    /**
     * Static and shared by every instance; any run that finishes sets it true, and nothing here
     * resets it.
     */
    public static Boolean dataLoaded = false;
    public String[] companyNames;

    public CompaniesThread(String domainAddress,String serviceName,String companyName, Handler myHandler,String namespace){

        this.companyName=companyName;
        this.myHandler=myHandler;
        SOAP_ACTION=namespace+"GetCompanyData";
        NAMESPACE=namespace;
        METHOD_NAME="GetCompanyData";
        URL = domainAddress+serviceName+".asmx?WSDL";
    }

    @Override
    public void run() {

        Log.w("CompaniesThread","Start");
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Reset before the call so a null body yields {""} rather than null.
        companyNames = new String[]{""};

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Log.w("Result", envelope.bodyIn+"");
            SoapObject result = (SoapObject) envelope.bodyIn;
            if (result != null) {

                // A body printed as "anyType{string=A; string=B; }" becomes "string=A string=B ",
                // split into "", "A " and "B ".
                String s = result.getProperty(0).toString().replace("anyType{", "").replace("}", "").replace(";", "");
                companyNames = s.split("string=");

                for(String company : companyNames){
                    Log.w("ProductData",company);
                }

            }

            // The message carries companyNames. When the call throws, it carries no obj.
            Message message = myHandler.obtainMessage();
            message.obj = companyNames;

            myHandler.sendMessage(message);

        } catch (Exception e) {

            e.printStackTrace();
            myHandler.sendMessage(myHandler.obtainMessage());
        }
        // Set after the message is sent, so code reacting to that message may still read false.
        dataLoaded=true;
        Log.w("CompaniesThread","End");

    }
}
