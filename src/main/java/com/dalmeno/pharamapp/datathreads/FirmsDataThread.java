/*
 * Fetches all firms through a GetAllFirms SOAP call and parses them into Firms objects. getFirms
 * runs the call on the thread that invokes it and returns the list. myHandler is used only to post
 * "nerror" when the call throws, and getFirms then still returns whatever was parsed before the
 * failure, often nothing. Each "string=" entry is split on "~" into an id and a name.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeno.pharamapp.model.Firms;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FirmsDataThread extends Thread {

    /**
     * Static, so each construction sets them for every instance.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;

    private String selectedCompany;
    private Handler myHandler;
    public static Boolean dataLoaded = false;

    public FirmsDataThread(String domainAddress,String serviceName, Handler myHandler,String namespace){

        this.myHandler=myHandler;
        SOAP_ACTION=namespace+"GetAllFirms ";
        NAMESPACE=namespace;
        METHOD_NAME="GetAllFirms ";
        URL = domainAddress+serviceName+".asmx?WSDL";


    }
    public ArrayList<Firms> getFirms(){
        Log.w("ProductDataThread","Start");
        // Returned even on failure, so callers get an empty list rather than null.
        ArrayList<Firms> firmList = new ArrayList<Firms>();
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        System.out.println("selectedCompany : "+selectedCompany);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = true;
        String s = "";
        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject result = (SoapObject) envelope.bodyIn;
            if (result != null) {
                s = result.getProperty(0).toString().replace("anyType{", "")
                        .replace("}", "").replaceAll(";", "");

                String[] data;


                data = s.split("string=");// each entry is "firmId~firmName"

                for(String firmData : data) {
                    System.out.println(firmData);

                    // Only entries splitting into exactly two parts are kept: "7~Main Store "
                    // gives id "7" and name "Main Store", while the empty leading entry, or "7~"
                    // with its trailing empty part dropped, has length 1 and is skipped.
                    String[] d = firmData.split("~");
                    System.out.println(firmData+" "+d.length);
                    Firms firms;
                    if(d.length==2){
                        firms = new Firms();
                        firms.setFirmId(d[0]);
                        firms.setFirmName(d[1].trim());
                        firmList.add(firms);
                    }

                }





            }

        } catch (Exception e) {

            e.printStackTrace();
            Message message = myHandler.obtainMessage();
            message.obj="nerror";
            // Sent to the handler's looper, whose screen code runs on the main thread. "nerror"
            // marks the failure.
            myHandler.sendMessage(message);

        }
        // Set true after failures too, so it marks a finished attempt, not a successful load.
        dataLoaded = true;
        Log.w("ProductDataThread", "End");
        return firmList;

    }
}
