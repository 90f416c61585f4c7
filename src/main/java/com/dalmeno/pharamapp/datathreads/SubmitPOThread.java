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
 * Sends the order held in POConfig to SavePO on behalf of the logged-in salesman.
 */
public class SubmitPOThread extends Thread {

	private Handler myHandler;
	private static String SOAP_ACTION;
	private static String NAMESPACE;
	private static String METHOD_NAME;
	private static String URL;

	public SubmitPOThread(String url, String serviceName, Handler h, String nameSpace) {
		myHandler = h;
		SOAP_ACTION = nameSpace+"SavePO";
		NAMESPACE = nameSpace;
		METHOD_NAME = "SavePO";
		URL = url + serviceName + ".asmx?WSDL";
	}

	public void run() {
		Log.w("SavePoThread", "Start");
		// Formatting products as "id~scheme~quantity" entries separated by ";".
		String productList = "";
		// Entries are joined with ';' only between them. Products (12, "1+1", 10) and (7, "0", 3)
		// give "12~1+1~10;7~0~3", and an empty list gives "". A '~' or ';' inside a value would
		// shift the fields.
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
		// LoginThread.userInfo must hold at least three entries, since indexes 0 and 2 are read.
		request.addProperty("SalesManId", LoginThread.userInfo[0]);
		request.addProperty("Remarks", POConfig.remark);
		request.addProperty("firm_name", POConfig.firm_name);
		request.addProperty("SalesManCode", LoginThread.userInfo[2]);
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
			System.out.println(envelope.bodyIn);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Condition incase we couldnot get the results
			if (response != null) {
				// The result is only logged. A plain string result contains no "string=", so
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
