/*
 * Replacement for ksoap2's HttpTransportSE (ksoap2 is not served by the registries here): posts
 * the envelope as XML over HTTP and parses the reply into the same envelope.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** An unreachable server or an HTTP error status throws IOException. */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", soapAction);
			OutputStream os = connection.getOutputStream();
			XmlSerializer xw = factory.newSerializer();
			xw.setOutput(os, "UTF-8");
			xw.startDocument("UTF-8", null);
			envelope.write(xw);
			xw.endDocument();
			os.close();
			// An error status throws here before any parsing, so a fault sent with it is lost,
			// whereas ksoap2 parses such a reply from the error stream.
			InputStream is = connection.getInputStream();
			XmlPullParser xp = factory.newPullParser();
			xp.setInput(is, null);
			envelope.parse(xp);
			is.close();
		} finally {
			connection.disconnect();
		}
	}
}
