package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeno.pharamapp.model.Product;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Looks up products by name through GetProductData and leaves the resulting names in the static
 * productNames.
 */
public class StockDataThread extends Thread {
	/**
	 * Static variable fields holding the loaded data.
	 */
	public static Map<String, Product> products = new HashMap<String, Product>();
	public static Boolean dataLoaded = false;
	public static String productNames[];
	/*
	 * Request parameters, and non-final static variables that contain all
	 * information about web service endpoints and name spaces.
	 */
	private String productName;
	private String firmId;
	private Handler myHandler;
	private static String SOAP_ACTION;
	private static String METHOD_NAME;
	private static String NAMESPACE;
	private static String URL;

	/*
	 * Constructor, Gets the complete URL and name of product from user. My
	 * Handler to communicate to activity for this thread.
	 */
	public StockDataThread(String url, String serviceName, String pName,
			Handler h, String firmId, String NameSpace) {
		productName = pName;
		this.firmId = firmId;
		myHandler = h;
		// Shared statics: constructing another instance changes the endpoint and action every
		// instance calls.
		SOAP_ACTION = NameSpace+"GetProductData";
		NAMESPACE = NameSpace;
		METHOD_NAME = "GetProductData";
		URL = url + serviceName + ".asmx?WSDL";

	}

	public void run() {
		Log.w("ProductDataThread", "Start");
		// declaring Soap Object, Serialization Envelope, Http Transport
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE androidHttpTransport;
		// creating SoapObject by initializing it with Namespace and Method name
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		// adding property to soap object.
		request.addProperty("Prod_Name", productName);
		// The constant "-1" is sent for company_name whatever the input.
		request.addProperty("company_name", "-1");
		request.addProperty("firmId", firmId);
		request.addProperty("userType", LoginThread.userType);
		request.addProperty("username", LoginThread.userName);
		request.addProperty("password", LoginThread.password);
		// setting Envelope for request and setting Output soap Object to
		// request
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// code to set dotNet to true, since code is developed in .Net.
		envelope.dotNet = true;
		try {
			// befire calling the web service we need to provide the end point,
			// here it is.
			androidHttpTransport = new HttpTransportSE(URL);
			// now we make http call to the web service.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// after calling the webservice as acquired the response and storing
			// it in bodyIn property of Envelope.
			SoapObject response = (SoapObject) envelope.bodyIn;
			if (response != null) {
				String p = response.getProperty(0).toString();
				p = p.replace("anyType{", "");
				p = p.replace("}", "");
				// replaceAll takes a regex, but ';' has no special meaning there, so this removes
				// the literal character like replace does elsewhere.
				p = p.replaceAll(";", "");
				// productNames is not reset before the call, so a failed or empty call leaves the
				// previous result in place, or null before the first success.
				productNames = p.split("string=");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// sending error message to handler to handle it.
			Message m = myHandler.obtainMessage();
			m.obj = "nerror";
			// Queued to the handler's own thread. Success sends no message, so callers learn of
			// completion through dataLoaded.
			myHandler.sendMessage(m);
		}
		// Set on success and failure alike, so it marks completion only.
		dataLoaded = true;
		Log.w("ProductDataThread", "End");

	}
}
