/*
 * Replacement for ksoap2's SoapSerializationEnvelope (ksoap2 is not served by the registries
 * here). The request SoapObject's properties are written as XML elements holding their text, and
 * the reply's body element is read back into SoapObjects: an element with child elements, or an
 * empty one, becomes a SoapObject with one property per child; an element holding text becomes a
 * SoapPrimitive.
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
		for (int i = 0; i < request.getPropertyCount(); i++) {
			xw.startTag("", request.getPropertyName(i));
			// A null value becomes the text null here, whereas ksoap2 marks the element with an
			// xsi null attribute.
			xw.text(String.valueOf(request.getProperty(i)));
			xw.endTag("", request.getPropertyName(i));
		}
		xw.endTag(request.getNamespace(), request.getName());
	}

	@Override
	protected void parseBody(XmlPullParser p) throws IOException, XmlPullParserException {
		// A Fault element is stored here as a plain SoapObject, whereas ksoap2 reads it into a
		// SoapFault.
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
