// A small stand-in for the ksoap2-android library (which no package registry serves),
// written for this app: holds the request object and the parsed response body.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public int version;
	/** The object sent as the request body. */
	public Object bodyOut;
	/** The parsed response body, set by HttpTransportSE.call. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
