/*
 * Searches products by content for the chosen company and the firm in POConfig.firmId through
 * SearchProductsByContent, running on the caller's thread. getData sends Contents, company_name
 * and FirmId, splits the returned text on "string=" into the static productNames and returns it.
 * Index 0 is the empty text before the first marker. On a null body or any exception the result is
 * the reset value {""}.
 */
package com.dalmeno.pharamapp.datathreads;

import android.util.Log;

import com.dalmeno.pharamapp.po.POConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ContentSearchThread {

    /**
     * Static, so each construction sets them for every instance.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    private String searchString,selectedCompany;

    public static Boolean dataLoaded = false;
    /**
     * Shared by all callers; every getData call replaces it.
     */
    public static String[] productNames;


    public ContentSearchThread(String domainAddress,String serviceName,String searchString,String selectedCompany,String namespace){
        this.searchString=searchString;
        this.selectedCompany=selectedCompany;
        SOAP_ACTION=namespace+"SearchProductsByContent";
        NAMESPACE=namespace;
        METHOD_NAME="SearchProductsByContent";
        URL = domainAddress+serviceName+".asmx?WSDL";


    }

    public String[] getData() {

        Log.w("SearchContent ", "Start");
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // Reset first so a failed search returns {""} rather than an earlier result.
        productNames = new String[]{""};

        // Property names must match the service's parameter names exactly.
        request.addProperty("Contents",searchString);
        request.addProperty("company_name", selectedCompany);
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
                productNames = s.split("string=");


            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        Log.w("SearchContent ", "End");
        return productNames;
    }
}
