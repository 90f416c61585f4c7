/*
 * Calls GetCompaniesByFirm for the firm in POConfig.firmId, running on the caller's thread, and
 * returns the names it parsed. The result is also kept in the static companies, which getData
 * first resets to {""}. Callers get that one-element array when the body is null or the call
 * throws. In a parsed result, index 0 is the empty text before the first "string=" marker.
 */
package com.dalmeno.pharamapp.datathreads;

import android.util.Log;

import com.dalmeno.pharamapp.po.POConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CompaniesDataThread {

    /**
     * Static, so each construction overwrites them for every instance.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;


    public static Boolean dataLoaded = false;
    /**
     * Shared by all callers; each getData call replaces it.
     */
    public static String[] companies;


    public CompaniesDataThread(String domainAddress,
                               String serviceName,String namespace){
        SOAP_ACTION=namespace+"GetCompaniesByFirm";
        NAMESPACE=namespace;
        METHOD_NAME="GetCompaniesByFirm";
        URL = domainAddress+serviceName+".asmx?WSDL";


    }

    public String[] getData() {

        Log.w("CompaniesDataThread", "Start");
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Reset before the call, so a failed call returns {""} instead of the previous result.
        companies = new String[]{""};

        // POConfig.firmId must be set before getData is called.
        request.addProperty("FirmId", POConfig.firmId);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            if (result != null) {

                // A body printed as "anyType{string=A; string=B; }" becomes "string=A string=B ",
                // which splits into "", "A " and "B ".
                String s = result.getProperty(0).toString().replace("anyType{", "").replace("}", "").replace(";", "");
                companies = s.split("string=");

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        Log.w("CompaniesDataThread", "End");
        return companies;

    }
}
