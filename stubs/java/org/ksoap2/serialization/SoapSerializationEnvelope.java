// Stand-in for the ksoap2 SOAP client (org.ksoap2.serialization.SoapSerializationEnvelope), which
// no registry serves: writes the SOAP 1.1 envelope around bodyOut and reads the reply's body back
// into bodyIn. Simple values go out as their text and come back as String; elements with children
// come back as SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Vector;

public class SoapSerializationEnvelope {

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** 110 is SOAP 1.1, the only version written here. */
	public int version;
	public Object bodyOut;
	public Object bodyIn;
	/** Properties in the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The reply's single value, a Vector when it has several, null when none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject reply = (SoapObject) bodyIn;
		if (reply == null || reply.getPropertyCount() == 0) {
			return null;
		}
		if (reply.getPropertyCount() == 1) {
			return reply.getProperty(0);
		}
		Vector<Object> all = new Vector<Object>();
		for (int i = 0; i < reply.getPropertyCount(); i++) {
			all.add(reply.getProperty(i));
		}
		return all;
	}

	/**
	 * Returns the envelope as a string; ksoap2's envelope writes to an XmlSerializer passed in
	 * instead.
	 */
	public String write() {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"");
		xml.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"");
		xml.append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\"");
		xml.append(" xmlns:v=\"").append(ENV).append("\">");
		xml.append("<v:Header />");
		xml.append("<v:Body>");
		SoapObject body = (SoapObject) bodyOut;
		if (dotNet) {
			xml.append("<").append(body.getName()).append(" xmlns=\"").append(escape(body.getNamespace())).append("\">");
			writeProperties(xml, body);
			xml.append("</").append(body.getName()).append(">");
		} else {
			xml.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(escape(body.getNamespace())).append("\">");
			writeProperties(xml, body);
			xml.append("</n0:").append(body.getName()).append(">");
		}
		xml.append("</v:Body>");
		xml.append("</v:Envelope>");
		return xml.toString();
	}

	private void writeProperties(StringBuilder xml, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.getPropertyName(i);
			Object value = object.getProperty(i);
			xml.append("<").append(name);
			if (value == null) {
				xml.append(" i:nil=\"true\" />");
			} else if (value instanceof SoapObject) {
				xml.append(">");
				writeProperties(xml, (SoapObject) value);
				xml.append("</").append(name).append(">");
			} else {
				// Values go out with no i:type attribute, unlike ksoap2, which writes one unless
				// implicitTypes is set.
				xml.append(">").append(escape(value.toString())).append("</").append(name).append(">");
			}
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Reads a reply envelope; the parser is namespace aware and has not started. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && ENV.equals(parser.getNamespace())
					&& parser.getName().equals("Body")) {
				break;
			}
		}
		bodyIn = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			if (ENV.equals(parser.getNamespace()) && parser.getName().equals("Fault")) {
				SoapObject fault = (SoapObject) readElement(parser);
				bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
			} else {
				Object reply = readElement(parser);
				if (bodyIn == null) {
					bodyIn = reply instanceof SoapObject ? reply
							: new SoapObject(parser.getNamespace(), parser.getName());
				}
			}
		}
	}

	private static String text(SoapObject object, String name) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			if (object.getPropertyName(i).equals(name)) {
				return String.valueOf(object.getProperty(i));
			}
		}
		return null;
	}

	/** The element at the parser, read to its end tag: its text, or a SoapObject of its children. */
	private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		boolean nil = "true".equals(parser.getAttributeValue("http://www.w3.org/2001/XMLSchema-instance", "nil"));
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				hasChildren = true;
				String name = parser.getName();
				object.addProperty(name, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			}
		}
		if (hasChildren) {
			return object;
		}
		return nil ? null : text.toString();
	}
}
