/*
 * Replacement for the ksoap2 SOAP client's SoapObject (see org.ksoap2.SoapEnvelope): an element in
 * a namespace whose properties are child elements holding text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	public final String namespace, name;
	/** Name and text of each property, in order. */
	public final List<String[]> properties = new ArrayList<>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new String[] { name, String.valueOf(value) });
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index)[1];
	}
}
