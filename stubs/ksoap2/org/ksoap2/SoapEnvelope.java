// Stand-in for the ksoap2 library, written for this app's calls only.
package org.ksoap2;

/** Base envelope; only carries the SOAP version the app asks for. */
public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
