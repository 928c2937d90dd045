/*
 * Stand-in for the game's world score server (the real one is not rebuilt here): a plain HTTP
 * server on this machine that answers SoapHelper's three SOAP calls, keeping players and scores
 * in memory. start(port)/stop() for tests; main starts it on PORT (or the port given) until killed.
 * It serves http://127.0.0.1:PORT/scores, the address in res/values/settings.xml.
 */
package com.misania.splitwords.scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {

	public static final int PORT = 8089;
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** How many of the best entries a query returns. */
	static final int TOP = 10;

	static class Player {
		int id, paysid, sexe;
		String pseudo;
		LocalDate birth;
	}

	static class Score {
		Player player;
		int score;
		String level, language;
		LocalDate date;
	}

	private static HttpServer server;
	private static final List<Player> players = new ArrayList<Player>();
	private static final List<Score> scores = new ArrayList<Score>();

	/** Starts a fresh server, with no players and no scores, on 127.0.0.1:port. */
	public static synchronized void start(int port) throws IOException {
		players.clear();
		scores.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/scores", ScoreServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("Score server on http://127.0.0.1:" + port + "/scores");
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		int status = 200;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			Element call = element(doc.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild());
			Map<String, String> args = new HashMap<String, String>();
			for (Element e = element(call.getFirstChild()); e != null; e = element(e.getNextSibling())) {
				args.put(e.getLocalName(), e.getTextContent());
			}
			String body;
			synchronized (ScoreServer.class) {
				switch (call.getLocalName()) {
				case "register":
					body = register(args);
					break;
				case "submitScore":
					body = submitScore(args);
					break;
				case "getScores":
					body = getScores(args);
					break;
				default:
					throw new IllegalArgumentException(call.getLocalName());
				}
			}
			reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>"
					+ body + "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream os = exchange.getResponseBody();
		os.write(reply);
		os.close();
	}

	/** node itself, or the first element after it among its siblings; null when there is none. */
	private static Element element(Node node) {
		while (node != null && !(node instanceof Element)) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}

	/** pseudo, paysid, birthdate (yyyy-mm-dd), sexe (the email is not kept): a new player with the next id. */
	private static String register(Map<String, String> a) {
		Player p = new Player();
		p.id = players.size() + 1;
		p.pseudo = a.get("pseudo");
		p.paysid = Integer.parseInt(a.get("paysid"));
		p.birth = LocalDate.parse(a.get("birthdate"));
		p.sexe = Integer.parseInt(a.get("sexe"));
		players.add(p);
		return "<registerResponse><userid>" + p.id + "</userid></registerResponse>";
	}

	/** userid, score, level, language: kept with today's date. */
	private static String submitScore(Map<String, String> a) {
		Score s = new Score();
		s.player = player(Integer.parseInt(a.get("userid")));
		if (s.player == null) {
			throw new IllegalArgumentException("unknown userid");
		}
		s.score = Integer.parseInt(a.get("score"));
		s.level = a.get("level");
		s.language = a.get("language");
		s.date = LocalDate.now();
		scores.add(s);
		return "<submitScoreResponse><result>ok</result></submitScoreResponse>";
	}

	private static Player player(int id) {
		return id >= 1 && id <= players.size() ? players.get(id - 1) : null;
	}

	/**
	 * language, country (0 all), userid (-1 none), age (0 all, 1 under 20, 2 20-39, 3 40-59,
	 * 4 60 and over), sexe (-1 all), period (0 all, 1 last week, 2 last month): each player's best
	 * score in that language among the matching ones, ranked; the top ones as "scores", and the
	 * player's own as "userscore" unless userid is -1.
	 */
	private static String getScores(Map<String, String> a) {
		String language = a.get("language");
		int country = Integer.parseInt(a.get("country"));
		int userid = Integer.parseInt(a.get("userid"));
		int age = Integer.parseInt(a.get("age"));
		int sexe = Integer.parseInt(a.get("sexe"));
		int period = Integer.parseInt(a.get("period"));
		LocalDate today = LocalDate.now();
		LocalDate since = period == 1 ? today.minusWeeks(1) : period == 2 ? today.minusMonths(1) : LocalDate.MIN;

		Map<Player, Score> best = new HashMap<Player, Score>();
		for (Score s : scores) {
			Player p = s.player;
			int years = age(p);
			boolean ageOk = age == 0 || (age == 1 && years < 20) || (age == 2 && years >= 20 && years < 40)
					|| (age == 3 && years >= 40 && years < 60) || (age == 4 && years >= 60);
			if (s.language.equals(language) && (country == 0 || p.paysid == country) && ageOk
					&& (sexe == -1 || p.sexe == sexe) && !s.date.isBefore(since)) {
				Score b = best.get(p);
				if (b == null || s.score > b.score) {
					best.put(p, s);
				}
			}
		}
		List<Score> ranking = new ArrayList<Score>(best.values());
		ranking.sort(Comparator.comparingInt((Score s) -> -s.score).thenComparing(s -> s.date)
				.thenComparingInt(s -> s.player.id));

		StringBuilder xml = new StringBuilder("<getScoresResponse><scores>");
		for (int i = 0; i < TOP && i < ranking.size(); i++) {
			entry(xml, "entry", i + 1, ranking.get(i).player, ranking.get(i));
		}
		xml.append("</scores>");
		if (userid != -1) {
			Player p = player(userid);
			Score own = p == null ? null : best.get(p);
			entry(xml, "userscore", own == null ? 0 : ranking.indexOf(own) + 1, p, own);
		}
		return xml.append("</getScoresResponse>").toString();
	}

	private static int age(Player p) {
		return Period.between(p.birth, LocalDate.now()).getYears();
	}

	/** One ranked entry; without a score (or a known player) its score is 0 and country a number. */
	private static void entry(StringBuilder xml, String tag, int rank, Player p, Score s) {
		xml.append('<').append(tag).append('>');
		field(xml, "rank", String.valueOf(rank));
		field(xml, "nickname", p == null ? "" : p.pseudo);
		field(xml, "age", p == null ? "0" : String.valueOf(age(p)));
		field(xml, "gender", p == null ? "-1" : String.valueOf(p.sexe));
		field(xml, "country", p == null ? "0" : String.valueOf(p.paysid));
		field(xml, "date", s == null ? "0000-00-00" : s.date.toString());
		xml.append("<extradata><Param><name>level</name>");
		field(xml, "value", s == null ? "0" : s.level);
		xml.append("</Param></extradata>");
		field(xml, "score", s == null ? "0" : String.valueOf(s.score));
		xml.append("</").append(tag).append('>');
	}

	private static void field(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>')
				.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}
}
