/*
 * Builds one SOAP request per score-server operation and sends it through the shared call method.
 * Each public method names its operation in the urn:scores namespace, adds its arguments as string
 * properties under the server's field names, and hands the request to call. call wraps the request
 * in a SOAP 1.1 envelope, posts it and returns the reply body. No state is kept between calls,
 * since each call builds its own envelope and transport. VG.context must be set before the first
 * call, because the server address is read from it.
 */
package com.misania.splitwords;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls to the world score server, each a SOAP 1.1 request posted to the address in
 * R.string.score_server_url. Each returns the body of the reply; IOException when the server
 * cannot be reached.
 */
public class SoapHelper {

	private static final String NAMESPACE = "urn:scores";

	/**
	 * Registers a player. The reply prints as "registerResponse{userid=N; }".
	 * date is the birth date as yyyy-mm-dd.
	 */
	public SoapObject soapRegister(String pseudo, String paysid, String email, String date, String sexe)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(NAMESPACE, "register");
		request.addProperty("pseudo", pseudo);
		request.addProperty("paysid", paysid);
		request.addProperty("email", email);
		// The date argument goes out under the field name birthdate, not date.
		request.addProperty("birthdate", date);
		request.addProperty("sexe", sexe);
		return call(request);
	}

	/** Submits a score of the registered player userid. */
	public SoapObject soapSubmitScore(String userid, String score, String level, String language)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(NAMESPACE, "submitScore");
		request.addProperty("userid", userid);
		request.addProperty("score", score);
		request.addProperty("level", level);
		request.addProperty("language", language);
		return call(request);
	}

	/**
	 * Asks for the score table of a language, filtered by country, age range, sex and period.
	 * The reply holds "scores" (the ranked entries) and, for a userid other than -1, "userscore".
	 */
	public SoapObject soapGetScores(String language, String country, String userid, String age, String sexe, String period)
			throws IOException, XmlPullParserException {
		SoapObject request = new SoapObject(NAMESPACE, "getScores");
		request.addProperty("language", language);
		request.addProperty("country", country);
		request.addProperty("userid", userid);
		request.addProperty("age", age);
		request.addProperty("sexe", sexe);
		request.addProperty("period", period);
		return call(request);
	}

	private SoapObject call(SoapObject request) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		// A new transport is made for every call, and the address is looked up in the resources
		// each time.
		HttpTransportSE transport = new HttpTransportSE(VG.context.getString(R.string.score_server_url));
		// The SOAP action is the namespace and the operation name joined by a colon, e.g.
		// urn:scores:submitScore for soapSubmitScore.
		transport.call(NAMESPACE + ":" + request.getName(), envelope);
		return (SoapObject) envelope.bodyIn;
	}
}
