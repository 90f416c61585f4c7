/*
 * Checks a user's login against a SOAP service and keeps the returned user details in a static
 * array. The caller sets the static userType, userName and password before starting the thread.
 * run sends them to GetUserData, splits the first reply entry on "~" into userInfo and posts a
 * result string to the handler.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginThread extends Thread {

    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;
    public static String[] userInfo;
    /**
     * These are written by the caller before start. Every other request class in this package
     * except ProductByContentSearchThread copies them into each of its requests.
     */
    public static String userName, password, grade, userType;

    private Handler myHandler;

    public LoginThread(String url, String service, Handler myHandler, String namespace) {
        this.myHandler = myHandler;
        SOAP_ACTION = namespace + "GetUserData";
        NAMESPACE = namespace;
        METHOD_NAME = "GetUserData";
        URL = url + service + ".asmx?WSDL";
    }

    @Override
    public void run() {
        Log.w("LoginThread", "Start");
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        Request.addProperty("UserType", userType);
        Request.addProperty("username", userName);
        Request.addProperty("password", password);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.setOutputSoapObject(Request);
        soapEnvelope.dotNet = true;
        HttpTransportSE httpTransport = new HttpTransportSE(URL);
        try {

            httpTransport.call(SOAP_ACTION, soapEnvelope);

            SoapObject result = (SoapObject) soapEnvelope.bodyIn;
            String data;
            String[] data2;
            if (result != null) {
                data = result.getProperty(0).toString();
                data = data.replace("anyType{", "");
                data = data.replace("}", "");
                // With a property text of a~b~c there is no marker to split on, so data2[0] is the
                // whole text and userInfo becomes [a, b, c]. ";" is not removed here, so any ";"
                // would stay in the last field.
                data2 = data.split("string=");
                userInfo = data2[0].split("~");
                Log.w("userInfo : ", "u : " + data2[0]);
            }

            // "success" is posted even when the body is null, in which case userInfo keeps its
            // earlier value. The handler tells the outcomes apart only by this string.
            Message msg = myHandler.obtainMessage();
            msg.obj = "success";
            myHandler.sendMessage(msg);
        } catch (Exception e) {
            Log.w("Exception", e);
            // Any exception, including a network failure, is reported with this fixed text instead
            // of "success".
            Message msg = myHandler.obtainMessage();
            msg.obj = "Unable To Connect Server";
            myHandler.sendMessage(msg);
        }
        Log.w("LoginThread", "End");
    }


}
