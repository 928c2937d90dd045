/*
 * Replacement for ksoap2's SoapEnvelope (ksoap2 is not served by the registries here). Only what
 * the game uses: a SOAP 1.1 envelope whose body goes out as bodyOut and comes back as bodyIn.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes Envelope and Body around writeBody. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Body");
		writeBody(xw);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	/** Reads up to the first element inside Body and hands it to parseBody. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		p.nextTag();
		p.require(XmlPullParser.START_TAG, ENV, "Envelope");
		p.nextTag();
		// A reply with a Header element before Body fails this require, whereas ksoap2 reads past
		// the Header.
		p.require(XmlPullParser.START_TAG, ENV, "Body");
		p.nextTag();
		parseBody(p);
	}

	protected abstract void writeBody(XmlSerializer xw) throws IOException;

	protected abstract void parseBody(XmlPullParser p) throws IOException, XmlPullParserException;
}
