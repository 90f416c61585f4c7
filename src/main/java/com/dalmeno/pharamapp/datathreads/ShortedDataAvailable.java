package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Fetches data through GetShortageData, stores the pieces in this instance's productNames and sends
 * them to myHandler as the message's obj.
 */
public class ShortedDataAvailable extends Thread {
	public String[] productNames;
	public static Boolean dataLoaded = false;
	private String companyName;
	Handler myHandler;

	/*
	 * Static variables, they contain all information about web service
	 * endpoints and name spaces.
	 */
	private static String SOAP_ACTION;
	private static String METHOD_NAME;
	private static String NAMESPACE;
	private static String URL;

	/*
	 * Constructor, Gets the service URL and the company name. My
	 * Handler to communicate to activity for this thread.
	 */
	public ShortedDataAvailable(String url, String serviceName, String cName,
			Handler h, String NameSpace) {
		companyName = cName;
		myHandler = h;
		// Shared statics: the values from the most recently constructed instance are the ones
		// run() uses.
		SOAP_ACTION = NameSpace+"GetShortageData";
		NAMESPACE = NameSpace;
		METHOD_NAME = "GetShortageData";
		URL = url + serviceName + ".asmx?WSDL";
	}

	// run thread to get data from server.
	public void run() {
		Log.w("ProductDataThread", "Start");
		// declaring Soap Object, Serialization Envelope, Http Transport
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE androidHttpTransport;
		// creating SoapObject by initializing it with Namespace and Method name
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		// setting default value for String[] to "" to avoid
		// Null pointer exception
		productNames = new String[] { "" };
		// adding property to soap object.
		request.addProperty("company", companyName);
		// Credentials are read from LoginThread statics, so the login must have filled them before
		// this thread starts.
		request.addProperty("userType", LoginThread.userType);
		request.addProperty("username", LoginThread.userName);
		request.addProperty("password", LoginThread.password);
		// setting Envelope for request and setting Output SoapObject to request
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// setting attribute envelope.dotNet to true, because developed in .Net
		envelope.dotNet = true;
		try {
			// setting Http Transport Endpoint and making call to Web Service.
			androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// Getting Response from server and storing it.
			Log.w("Result", "" + envelope.bodyIn);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Condition to avoid Null Pointer Exception.
			if (response != null) {
				// Same split as the other threads: "anyType{string=A; string=B; }" yields "", "A
				// ", "B ", so element 0 is empty.
				String products = response.getProperty(0).toString();
				products = products.replace("anyType{", "");
				products = products.replace("}", "");
				products = products.replace(";", "");
				productNames = products.split("string=");
				// code for debug purposes
				for (String s : productNames) {
					Log.w("ProductData", s);
				}
			}
			// The message carries this thread's productNames when the call completes.
			Message m = myHandler.obtainMessage();
			m.obj = productNames;
			myHandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the message carries no obj.
			myHandler.sendMessage(myHandler.obtainMessage());
		}
		// Set on success and failure alike, so it means finished, not succeeded.
		dataLoaded = true;
		Log.w("ProductDataThread", "End");
	}
}
