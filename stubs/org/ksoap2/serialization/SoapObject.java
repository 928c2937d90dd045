/*
 * Replacement for ksoap2's SoapObject (ksoap2 is not served by the registries here): a named
 * element with ordered, named properties. toString gives "name{key=value; key2=value2; }".
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public int getPropertyCount() {
		return values.size();
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	/** The first property of that name; a missing one throws, as in ksoap2. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		if (index == -1) {
			throw new RuntimeException("illegal property: " + name);
		}
		return values.get(index);
	}

	public String getPropertyAsString(String name) {
		return getProperty(name).toString();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++) {
			buf.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return buf.append('}').toString();
	}
}
