package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Runs the SaleManPOSummary call on its own thread and publishes the rows in the static
 * submittedPO. That field is shared by all instances, so only the latest result set exists at any
 * time.
 */
public class SaleManPOSummaryThread extends Thread {
	public static String[] submittedPO;
	public static Boolean dataLoaded = false;
	private String companyName;
	Handler myHandler;
	// declaring String variables for date, getting them fron constructor.
	private String fromDate;
	private String toDate;
	private int searchBy;
	
	private String searchTerm;
	private String limit;
	/*
	 * Static variables, they contain all information about web service
	 * endpoints and name spaces.
	 */
	private static String SOAP_ACTION;
	private static String METHOD_NAME;
	private static String NAMESPACE;
	private static String URL;

	/*
	 * Constructor, Gets the service URL and the search parameters. My
	 * Handler to communicate to activity for this thread.
	 */
	public SaleManPOSummaryThread(String url, String serviceName, String cName,
			Handler h, String fromDate, String toDate, int searchBy, String searchTerm, String limit, String NameSpace) {
		companyName = cName;
		myHandler = h;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.searchBy = searchBy;
		this.searchTerm = searchTerm;
		this.limit = limit;
		// These statics are shared by every instance, so run() uses whatever the most recently
		// constructed instance stored. NameSpace is joined to the method name with no separator
		// added.
		SOAP_ACTION = NameSpace+"SaleManPOSummary";
		NAMESPACE = NameSpace;
		METHOD_NAME = "SaleManPOSummary";
		// No separator is inserted. A url ending in "/svc/" with serviceName "Sales" gives
		// ".../svc/Sales.asmx?WSDL".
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
		// setting default value for static String[] to "" to avoid
		// Null pointer exception
		submittedPO = new String[] { "" };
		// adding property to soap object.
		request.addProperty("SearchBy", searchBy);
		request.addProperty("SearchTerm", searchTerm);
		// The time parts are appended here to cover whole days from start to end, so fromDate and
		// toDate must be bare dates with no time of their own.
		request.addProperty("FromDate", fromDate+" 00:00:00");
		request.addProperty("ToDate", toDate+" 23:59:59");
		request.addProperty("UserType", LoginThread.userType);
		request.addProperty("username", LoginThread.userName);
		request.addProperty("password", LoginThread.password);
		request.addProperty("Limit", limit);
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
				// The text "anyType{string=A; string=B; }" becomes "string=A string=B " and splits
				// into "", "A ", "B ". Element 0 is always empty and the values keep a trailing
				// space. Any ';' or '}' inside a value is stripped too.
				String records = response.getProperty(0).toString();
				records = records.replace("anyType{", "");
				records = records.replace("}", "");
				records = records.replace(";", "");
				submittedPO = records.split("string=");
				
			}
			// "dloaded" is sent even when the body is null. In that case submittedPO stays as the
			// single empty string set above.
			Message m = myHandler.obtainMessage();
			m.obj = "dloaded";
			myHandler.sendMessage(m);
		} catch (Exception e) {
			e.printStackTrace();
			Message m = myHandler.obtainMessage();
			m.obj = "nerror";
			myHandler.sendMessage(m);
			// sending error message to handler to deal accordingly.
		}
		// Set after both success and failure, so it marks that the attempt finished, not that data
		// arrived.
		dataLoaded = true;
		Log.w("ProductDataThread", "End");
	}
}
