/*
 * Replacement for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by the registries
 * here). The request SoapObject is written as XML elements, and the reply's body element is read
 * back into SoapObjects: an element with child elements, or an empty one, becomes a SoapObject
 * with one property per child; an element holding text becomes a SoapPrimitive.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		xw.setPrefix("n0", request.getNamespace());
		xw.startTag(request.getNamespace(), request.getName());
		writeProperties(xw, request);
		xw.endTag(request.getNamespace(), request.getName());
	}

	private void writeProperties(XmlSerializer xw, SoapObject so) throws IOException {
		for (int i = 0; i < so.getPropertyCount(); i++) {
			Object value = so.getProperty(i);
			xw.startTag("", so.getPropertyName(i));
			if (value instanceof SoapObject) {
				writeProperties(xw, (SoapObject) value);
			} else {
				xw.text(String.valueOf(value));
			}
			xw.endTag("", so.getPropertyName(i));
		}
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		bodyIn = read(p);
	}

	/** Reads the element the parser stands on, up to and including its end tag. */
	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		String namespace = p.getNamespace();
		String name = p.getName();
		SoapObject so = null;
		StringBuilder text = new StringBuilder();
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				if (so == null) {
					so = new SoapObject(namespace, name);
				}
				String child = p.getName();
				so.addProperty(child, read(p));
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		if (so != null) {
			return so;
		}
		if (text.length() == 0) {
			return new SoapObject(namespace, name);
		}
		return new SoapPrimitive(namespace, name, text.toString());
	}
}
