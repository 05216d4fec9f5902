// Stand-in for the ksoap2 SOAP client (org.ksoap2.SoapFault), which no registry serves: the Fault
// that a SOAP 1.1 service replied with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	/**
	 * The message joins faultcode and faultstring; ksoap2's own SoapFault gives faultstring alone.
	 */
	public SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
