package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeno.pharamapp.model.Product;
import com.dalmeno.pharamapp.po.POConfig;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends the order in POConfig to SavePOByRetailer. Unlike SubmitPOThread, it sends no salesman id
 * or code.
 */
public class SubmitRetailerPOThread extends Thread {
	private Handler myHandler;
	private static String SOAP_ACTION;
	private static String NAMESPACE;
	private static String METHOD_NAME;
	private static String URL;
	


	/*
	 * Constructor to get the service url, My Handler to communicate to
	 * activity for this thread.
	 */
	public SubmitRetailerPOThread(String url, String serviceName, Handler h, String nameSpace) {
		myHandler = h;
		// Shared statics: the last constructed instance decides the endpoint used by run().
		SOAP_ACTION = nameSpace+"SavePOByRetailer";
		NAMESPACE = nameSpace;
		METHOD_NAME = "SavePOByRetailer";
		URL = url + serviceName + ".asmx?WSDL";
	}

	// run thread to send data to server.
	public void run() {
		Log.w("SubmitRetailerPOThread", "Start");

		// Formatting Products Object list in string object, so to send to web
		// services.
		String productList = "";
		// Entries are joined with ';' only between them. (12, "1+1", 10) and (7, "0", 3) give
		// "12~1+1~10;7~0~3", and no products gives "". A '~' or ';' inside a value would shift the
		// fields.
		for (int i = 0; i < POConfig.products.size(); i++) {
			Product p = POConfig.products.get(i);
			productList += p.getProductId() + "~" + p.getScheme() + "~"
					+ p.getQuantity();
			if (i < POConfig.products.size() - 1)
				productList += ";";
		}
		// declaring Soap Object, Serialization Envelope, Http Transport
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE androidHttpTransport;
		// creating SoapObject by initializing it with Namespace and Method name
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		// adding property to soap object.
		request.addProperty("RetailerId", POConfig.RetailerId);	
		request.addProperty("Remarks", POConfig.remark);
		request.addProperty("firm_name", POConfig.firm_name);
		request.addProperty("Products", productList);
		request.addProperty("userType", LoginThread.userType);
		request.addProperty("username", LoginThread.userName);
		request.addProperty("password", LoginThread.password);
		// setting Envelope for request and setting Output soap Object to
		// request
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// code to set dotNet to true, since code is developed in .Net.
		envelope.dotNet = true;
		// The handler gets "submitted" once the service has answered, and "nerror" otherwise.
		String result = "nerror";
		try {
			androidHttpTransport = new HttpTransportSE(URL);
			// now we make http call to the web service.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			// after calling the webservice as acquired the response and storing
			// it in bodyIn property of Envelope.
			Log.w("Response", ""+envelope.bodyIn);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Condition incase we couldnot get the results
			if (response != null) {
				// The result is only logged. With a plain string result there is no "string=", so
				// element [0] is the whole text.
				String productName = response.getProperty(0).toString();
				productName = productName.replace("anyType{", "");
				productName = productName.replace("}", "");
				productName = productName.split("string=")[0];
				Log.w("", productName);
				// The order is cleared only once the service has answered, so a failed one can be
				// resent.
				POConfig.clear();
				result = "submitted";
			}
		} catch (Exception e) {
			Log.w("Exception", e);
		} 
		Message m = myHandler.obtainMessage();
		m.obj = result;
		myHandler.sendMessage(m);
		Log.w("SavePoThread", "End");
	}
}
