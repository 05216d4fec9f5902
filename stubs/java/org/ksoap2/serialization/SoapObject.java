// Stand-in for the ksoap2 SOAP client (org.ksoap2.serialization.SoapObject), which no registry
// serves: an element with named properties, the request body or a complex part of a reply.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private String namespace;
	private String name;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/**
	 * These getters are package-private here, while ksoap2's SoapObject makes them public.
	 */
	String getNamespace() {
		return namespace;
	}

	String getName() {
		return name;
	}

	int getPropertyCount() {
		return values.size();
	}

	String getPropertyName(int index) {
		return names.get(index);
	}

	Object getProperty(int index) {
		return values.get(index);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(name + "{");
		for (int i = 0; i < values.size(); i++) {
			buf.append(names.get(i)).append("=").append(values.get(i)).append("; ");
		}
		return buf.append("}").toString();
	}
}
