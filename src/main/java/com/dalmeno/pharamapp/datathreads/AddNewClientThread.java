/*
 * Sends one AddNewClient SOAP request and reports the result to myHandler. The request holds the
 * shop details given to the constructor plus the user fields read from LoginThread's statics. The
 * constructor stores the fields and sets the endpoint. run, on this thread, builds the request,
 * calls the service and posts a message whose obj is the response string. That string is empty
 * when the body was null or the call threw.
 */
package com.dalmeno.pharamapp.datathreads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddNewClientThread extends Thread {
    /**
     * Shop details kept from the constructor and added to the request in run under the service's
     * parameter names.
     */
    private String shopName, Address, Name, Phone, Mobile, Fax, Email, DrugLicence, Vat, Transport,firmName;
    private Handler myHandler;

    public static Boolean dataLoaded = false;

    /**
     * Static, so each construction sets these for every instance of the class.
     */
    private static String SOAP_ACTION;
    private static String NAMESPACE;
    private static String METHOD_NAME;
    private static String URL;
    /**
     * Starts empty and changes only when the call returns a non-null body.
     */
    public String response = "";

    public AddNewClientThread(String domainAddress, String serviceName, String shopName, String address, String name,
                              String phone, String mobile, String fax, String email, String drugLicence, String vat,
                              String transport, Handler myHandler,String namespace){
        this.shopName=shopName;
        Address=address;
        Name=name;
        Phone=phone;
        Mobile=mobile;
        Fax=fax;
        Email=email;
        DrugLicence=drugLicence;
        Vat=vat;
        Transport=transport;
        this.myHandler = myHandler;

        // namespace is joined directly to the method name, so it must already end with whatever
        // separator the service expects.
        SOAP_ACTION=namespace+"AddNewClient";
        NAMESPACE=namespace;
        METHOD_NAME="AddNewClient";
        // The pieces are concatenated as is: domainAddress must end where serviceName begins, e.g.
        // "base/" and "Svc" give "base/Svc.asmx?WSDL".
        URL = domainAddress+serviceName+".asmx?WSDL";
    }
    @Override
    public void run() {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        // LoginThread's userInfo, userType, userName and password must be filled before run; index
        // 0 is sent as SalesCode and index 1 as SalesManName.
        request.addProperty("SalesManName",LoginThread.userInfo[1]);
        request.addProperty("SalesCode",LoginThread.userInfo[0]);
        request.addProperty("ShopName",shopName);
        request.addProperty("Address",Address);
        request.addProperty("Name",Name);
        request.addProperty("Phone",Phone);
        request.addProperty("Mobile",Mobile);
        request.addProperty("Fax",Fax);
        request.addProperty("Email",Email);
        request.addProperty("DrugLicence",DrugLicence);
        request.addProperty("Vat",Vat);
        request.addProperty("Transport",Transport);
        request.addProperty("userType",LoginThread.userType);
        request.addProperty("username", LoginThread.userName);
        request.addProperty("password", LoginThread.password);


        System.out.println("ADDNewClientThread Started");
        // SOAP 1.1 with dotNet set makes ksoap2 write parameters in the namespace form ASMX
        // services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        envelope.dotNet=true;

        try {
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION,envelope);
            Log.w("BodyIn", envelope.bodyIn+"");
            SoapObject result = (SoapObject)envelope.bodyIn;
            if(result!=null){
                // This strips ksoap2's "anyType{...}" wrapping. When bodyIn is null, response stays
                // empty, which the handler reports as a failure.
                response = result.getProperty(0).toString().replace("anyType{", "").replace("}", "");
            }
            System.out.println(response);
            // The message is handled on the handler's looper, not on this thread.
            Message message = myHandler.obtainMessage();
            message.obj = response;
            myHandler.sendMessage(message);

        } catch (Exception e) {
            // Failure sends "", the same obj as a null body, so the handler cannot tell the two
            // apart.
            System.out.println(e);
            Message message = myHandler.obtainMessage();
            message.obj = "";
            myHandler.sendMessage(message);
        }
    }
}
