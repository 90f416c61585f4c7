package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The work happens only in getData(), called synchronously. run() is not overridden, so start()
 * performs no request.
 */
public class VersionCheckThread extends Thread {
	public static String[] response;
	public static Boolean dataLoaded = false;
	private String retailerCode;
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
	 * Constructor, Gets the service URL and the retailer code. My
	 * Handler to communicate to activity for this thread.
	 */
	public VersionCheckThread(String url, String serviceName, String retailerCode,
			Handler h, String NameSpace) {
		this.retailerCode = retailerCode;
		myHandler = h;
		// Shared statics: the most recently constructed instance sets the endpoint for all.
		SOAP_ACTION = NameSpace+"GetVersion";
		NAMESPACE = NameSpace;
		METHOD_NAME = "GetVersion";
		URL = url + serviceName + ".asmx?WSDL";
	}

	// gets the version from server.
	public  String getData() {
		Log.w("VersionCheckThread", "Start");
		// declaring Soap Object, Serialization Envelope, Http Transport
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE androidHttpTransport;
		System.out.println(retailerCode);
		// creating SoapObject by initializing it with Namespace and Method name
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		// setting default value for static String[] to "" to avoid
		// Null pointer exception
		response = new String[] { "" };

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
			SoapObject result = (SoapObject) envelope.bodyIn;
			// Condition to avoid Null Pointer Exception.
			if (result != null) {
				String records = result.getProperty(0).toString();
				records = records.replace("anyType{", "");
				records = records.replace("}", "");
				records = records.replace(";", "");
				response = records.split("string=");
				for (String s : response) {
					Log.w("Version", s);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("VersionCheckThread", "End");
		// A plain string result puts the whole text in [0]; an array result gives "" there; after a
		// failure it is "".
		return response[0];
	}
}
