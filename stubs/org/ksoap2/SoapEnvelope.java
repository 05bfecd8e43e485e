/*
 * Replacement for the ksoap2 SOAP client, which no registry here serves: the envelope that
 * HttpTransportSE sends (bodyOut) and fills with the answer (bodyIn). It is always SOAP 1.1.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER10 = 100;

	public Object bodyIn;
	public Object bodyOut;
}
