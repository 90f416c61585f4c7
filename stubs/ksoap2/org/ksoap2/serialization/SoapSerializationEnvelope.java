// Stand-in for the ksoap2 library, written for this app's calls only.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/** Holds the outgoing request object and, after a call, the parsed response element. */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the app's callers; the request is always written .NET style (unprefixed, default xmlns). */
    public boolean dotNet;

    /** The response element as a SoapObject, set by HttpTransportSE.call. */
    public Object bodyIn;

    /** The request object, set by setOutputSoapObject. */
    public Object bodyOut;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
