package com.dalmeno.pharamapp.datathreads;

import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Not a Thread, despite the name. getData() makes the network call on the caller's thread and
 * blocks until it finishes or fails.
 */
public class SubstituteProductDataThread {
	// Public variables holding the productName list
	// when call to getData()
	public static String[] productNames;
	public static Boolean dataLoaded = false;

	// variable to take product id from calling method.
	private String productId;

	// variables to carry all necessary information to communicate with web
	// service.
	private static String SOAP_ACTION;
	private static String METHOD_NAME;
	private static String NAMESPACE;
	private static String URL;

	/**
	 * Constructor to get the service information and the product id.
	 * 
	 * @param url
	 *            , Endpoint for web service.
	 * @param serviceName
	 *            , name of service for web service
	 * @param pId
	 *            , product id to find substitute of.
	 * @param NameSpace
	 *            , name space of the web service
	 */
	public SubstituteProductDataThread(String url, String serviceName,
			String pId, String NameSpace) {
		productId = pId;
		// These statics are shared, so a newer instance's constructor changes where every
		// instance's getData() sends its request.
		SOAP_ACTION = NameSpace+"GetSubstituteProducts";
		NAMESPACE = NameSpace;
		METHOD_NAME = "GetSubstituteProducts";
		URL = url + serviceName + ".asmx?WSDL";
	}

	// fetches the substitute products of the product from the server.
	public String[] getData() {
		Log.w("GetSubstituteProducts", "Start");
		// declaring Soap Object, Serialization Envelope, Http Transport
		SoapObject request;
		SoapSerializationEnvelope envelope;
		HttpTransportSE androidHttpTransport;
		// creating SoapObject by initializing it with Namespace and Method name
		request = new SoapObject(NAMESPACE, METHOD_NAME);
		// setting default value for static String[] to "" to avoid Null Pointer
		// Exception.
		productNames = new String[] { "" };
		// adding property to soap object.
		System.out.println("productId : " + productId);
		request.addProperty("ProductId", productId);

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
			Log.w("Result", "" + envelope.bodyIn);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// Condition is to avoid Exception incase we couldnot get the
			// results
			if (response != null) {
				// "anyType{string=A; string=B; }" becomes "string=A string=B " and splits into "",
				// "A ", "B ". Element 0 is always empty, and any ';' or '}' inside a name is lost.
				String products = response.getProperty(0).toString();
				products = products.replace("anyType{", "");
				products = products.replace("}", "");
				products = products.replace(";", "");
				productNames = products.split("string=");
				for (String s : productNames) {
					Log.w("ProductData", s);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.w("GetSubstituteProducts", "End");
		// Returns the static array itself, so a later getData() from any instance replaces what
		// callers see through productNames. After a failure it holds the single empty string.
		return productNames;
	}
}
