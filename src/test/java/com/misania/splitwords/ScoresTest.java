/*
 * Drives the score screens through Robolectric. It fills VG's static profile and high-score
 * arrays, clicks from the menu to the personal and world score screens, and reads each list back
 * from its adapter. Tests that reach the world list run a local ScoreServer on ScoreServer.PORT
 * and seed other players straight through SoapHelper. They wait for the screen's worker by polling
 * while idling the main looper. One test puts an HTTP relay on that port so that chosen SOAP calls
 * fail. VG, ScoreServer and the relay are all static or shared state, so reset must run after
 * every test.
 */
package com.misania.splitwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.misania.splitwords.controllers.Activity_Menu;
import com.misania.splitwords.controllers.Activity_OptionsProfils;
import com.misania.splitwords.controllers.Activity_ScoresMondiaux;
import com.misania.splitwords.scoreserver.ScoreServer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Personal scores and their "send", world scores against the score-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScoresTest {

	/** Calls that the relay answers with a server error. */
	private final Set<String> failing = ConcurrentHashMap.newKeySet();
	/**
	 * The relay exists only in the test that calls relay(); reset stops it so that the port is
	 * free again.
	 */
	private HttpServer relay;

	@After
	public void reset() {
		// A zero delay releases the port at once, because the next test binds the same port
		// through ScoreServer.start or relay().
		if (relay != null) relay.stop(0);
		ScoreServer.stop();
		// VG holds the profile and its modified flag statically, so clearing them keeps one test's
		// profile out of the next.
		VG.profile = null;
		VG.modif = false;
	}

	/** The active profile, saved as the profile screen saves it (sexe 0 male, 1 female). */
	private static void profile(String pseudo, int paysid, String pays, String date, int sexe) {
		VG.profile.setPseudo(pseudo);
		// -1 marks an unregistered profile; the upload tests expect the first send to replace it
		// with 2, since the seeded player took id 1.
		VG.profile.setUserid(-1);
		VG.profile.setPaysid(paysid);
		VG.profile.setPays(pays);
		VG.profile.setEmail(" ");
		VG.profile.setDateNaiss(date);
		VG.profile.setSexe(sexe);
		// The active slot of the pseudo list is renamed before savePref so the saved list matches;
		// the tests later read the userid from the profil_<pseudo> preferences.
		VG.pseudos.set(VG.profilActif, pseudo);
		VG.savePref();
		VG.saveProfilPref();
	}

	/** The local high-score table: pseudo, score, level triples. */
	private static void table(Object... rows) {
		// Only rows.length / 3 whole triples are written, from slot 0, and a partial trailing
		// triple is dropped. Slots past the last triple keep their old values. Values must be
		// String, Integer, Integer, or the casts throw.
		for (int i = 0; i < rows.length / 3; i++) {
			VG.listpseudo[i] = (String) rows[3 * i];
			VG.listscore[i] = (Integer) rows[3 * i + 1];
			VG.listnivo[i] = (Integer) rows[3 * i + 2];
		}
		VG.saveScorePref();
	}

	/** Menu, then its scores button. */
	private static Activity scoresPersos() {
		// setup() takes the menu through create, start and resume so its button can be clicked;
		// openNext returns the screen the click started.
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		menu.findViewById(R.id.btnscore).performClick();
		return GameHost.openNext(menu);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 10 seconds, sleeping 50 ms and then idling the main looper so that work
		// the worker posted to the UI thread runs. The final assert fails the test on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> rows(ListAdapter adapter) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Each item is expected to be a map of one row, with keys such as pseudo, score, niveau
		// and rang.
		for (int i = 0; i < adapter.getCount(); i++) rows.add((Map<String, String>) adapter.getItem(i));
		return rows;
	}

	/** The world list once the screen's worker has filled it anew. */
	private static List<Map<String, String>> worldList(Activity scores, ListAdapter before) throws InterruptedException {
		ListView list = (ListView) scores.findViewById(R.id.list_view);
		// With before null, any adapter counts (the first load); otherwise only a newly set
		// adapter counts, so a reload that keeps the old adapter times out.
		await(() -> list.getAdapter() != null && list.getAdapter() != before);
		return rows(list.getAdapter());
	}

	private static List<String> pseudos(List<Map<String, String>> rows) {
		List<String> pseudos = new ArrayList<String>();
		for (Map<String, String> row : rows) pseudos.add(row.get("pseudo"));
		return pseudos;
	}

	private static String text(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.confirmtext)).getText().toString();
	}

	/** Another player of the world table, registered and scored as the game does. */
	private static void seed(String pseudo, String paysid, String birth, String sexe, int score) throws Exception {
		SoapHelper soap = new SoapHelper();
		// Uses the game's own SOAP calls, with the birth date already in the yyyy-mm-dd form the
		// server parses; ids are handed out in order, so the first seed gets 1.
		String id = soap.soapRegister(pseudo, paysid, "", birth, sexe).getPropertyAsString("userid");
		// The score is sent in VG.idLanguage because the server only ranks scores in the language
		// that is queried.
		soap.soapSubmitScore(id, String.valueOf(score), "7", String.valueOf(VG.idLanguage));
	}

	@Test
	public void sendChecksTheProfileAndItsScore() {
		// Only another pseudo has a score: send shows the notice.
		table("Bob", 500, 2);
		Activity persos = scoresPersos();
		assertEquals(1, ((ListView) persos.findViewById(R.id.list_view)).getAdapter().getCount());
		persos.findViewById(R.id.envoyer).performClick();
		assertEquals(persos.getString(R.string.noscoreprof), text(ShadowDialog.getLatestDialog()));
		// No screen is started: the notice is all that send does when the current pseudo has no
		// score.
		assertEquals(null, shadowOf(persos).getNextStartedActivity());

		// The default profile has a score: it is asked to create a profile, and yes opens the profile screen.
		table(persos.getString(R.string.def), 900, 4);
		persos = scoresPersos();
		persos.findViewById(R.id.envoyer).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(persos.getString(R.string.creerprof), text(confirm));
		confirm.findViewById(R.id.ouibtn).performClick();
		// Yes on the confirmation starts the profile options screen.
		Activity profils = GameHost.openNext(persos);
		assertEquals(Activity_OptionsProfils.class, profils.getClass());

		// A profile of its own: the table is listed, and send opens the world scores with the upload.
		profile("Alice", 56, "Belgium", "15/06/1990", 1);
		table("Player", 3000, 9, "Alice", 1200, 5);
		persos = scoresPersos();
		List<Map<String, String>> rows = rows(((ListView) persos.findViewById(R.id.list_view)).getAdapter());
		// Rows stay in table order, not score order, and both pseudos are listed.
		assertEquals(Arrays.asList("Player", "Alice"), pseudos(rows));
		assertEquals("1200", rows.get(1).get("score"));
		assertEquals("5", rows.get(1).get("niveau"));
		persos.findViewById(R.id.envoyer).performClick();
		// Only the intent is checked; this test runs no server, so the world screen is never
		// opened.
		Intent next = shadowOf(persos).getNextStartedActivity();
		assertEquals(Activity_ScoresMondiaux.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("uploadScore", false));
	}

	@Test
	public void uploadRegistersOnceSubmitsTheBestScoreAndLists() throws Exception {
		ScoreServer.start(ScoreServer.PORT);
		seed("Bob", "124", "1950-01-01", "0", 5000);
		profile("Alice", 56, "Belgium", "15/06/1990", 1);
		// Two rows carry the profile's pseudo, and only the better one (1200, level 5) is expected
		// on the server; the 3000 under another pseudo is never sent.
		table("Player", 3000, 9, "Alice", 800, 3, "Alice", 1200, 5);

		// A second registration on the second visit would give id 3 and list the profile twice, so
		// an unchanged list and userid 2 show that the id is reused.
		for (int visit = 0; visit < 2; visit++) {
			Activity persos = scoresPersos();
			persos.findViewById(R.id.envoyer).performClick();
			List<Map<String, String>> rows = worldList(GameHost.openNext(persos), null);
			// The top list is the seeded player, then the profile at rank 2 (1200 is below 5000).
			// An empty-pseudo row holding the soapprof text follows, then the profile's own entry.
			assertEquals(Arrays.asList("Bob", "Alice", "", "Alice"), pseudos(rows));
			// The seeded paysid 124 is expected to show as Canada, while the profile's row shows
			// its saved country name.
			assertEquals("Canada", rows.get(0).get("country"));
			assertEquals(persos.getString(R.string.soapprof), rows.get(2).get("rang"));
			Map<String, String> own = rows.get(3);
			assertEquals("2", own.get("rang"));
			assertEquals(String.valueOf(Period.between(LocalDate.of(1990, 6, 15), LocalDate.now()).getYears()), own.get("age"));
			assertEquals(persos.getString(R.string.femme), own.get("gender"));
			assertEquals("Belgium", own.get("country"));
			// The server stamps each submit with today's date, and the list shows it as dd/MM/yy.
			assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yy")), own.get("date"));
			assertEquals("5", own.get("niveau"));
			assertEquals("1200", own.get("score"));
			assertEquals(2, VG.context.getSharedPreferences("profil_Alice", 0).getInt("userid", -1));
		}
	}

	/** Picks item in the filter list behind button, applies the filter, returns the pseudos listed. */
	private static List<String> filter(Activity scores, int button, int item) throws InterruptedException {
		// This is the adapter before the pick, so worldList waits for the one the reload sets.
		ListAdapter before = ((ListView) scores.findViewById(R.id.list_view)).getAdapter();
		scores.findViewById(R.id.filtrer).performClick();
		Dialog filters = ShadowDialog.getLatestDialog();
		filters.findViewById(button).performClick();
		// item is an index in the alert list that the button opened, not a server code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		filters.findViewById(R.id.filtrer).performClick();
		return pseudos(worldList(scores, before));
	}

	@Test
	public void eachFilterNarrowsTheWorldList() throws Exception {
		ScoreServer.start(ScoreServer.PORT);
		seed("Bob", "124", "1950-01-01", "0", 5000);
		seed("Eve", "56", "2012-03-01", "1", 3000);
		seed("Dan", "56", "1995-05-05", "0", 2000);
		profile("Alice", 56, "Belgium", "15/06/1990", 1);

		Activity persos = scoresPersos();
		persos.findViewById(R.id.meillscore).performClick();
		Activity scores = GameHost.openNext(persos);
		// Only the three seeded players are expected, ordered by score, because nothing is
		// uploaded on this path.
		assertEquals(Arrays.asList("Bob", "Eve", "Dan"), pseudos(worldList(scores, null)));
		// Gender item 2 keeps the one seed with sexe 1, and item 1 keeps the two with sexe 0.
		assertEquals(Arrays.asList("Eve"), filter(scores, R.id.btnsexe, 2));
		assertEquals(Arrays.asList("Bob", "Dan"), filter(scores, R.id.btnsexe, 1));
		// This age pick follows the male pick yet lists a female player, so earlier picks are
		// expected not to carry over. Item 1 keeps the youngest seed and item 2 the middle one.
		assertEquals(Arrays.asList("Eve"), filter(scores, R.id.btnage, 1));
		assertEquals(Arrays.asList("Dan"), filter(scores, R.id.btnage, 2));
		// Country item 1 keeps the two seeds whose paysid, 56, is the profile's.
		assertEquals(Arrays.asList("Eve", "Dan"), filter(scores, R.id.btnpays, 1));
	}

	/** The score server one port up, behind a relay at the game's address that fails the calls in failing. */
	private void relay() throws IOException {
		// The server moves one port up so the relay can take ScoreServer.PORT, the port the game
		// calls.
		ScoreServer.start(ScoreServer.PORT + 1);
		relay = HttpServer.create(new InetSocketAddress("127.0.0.1", ScoreServer.PORT), 0);
		// This handler runs on HttpServer threads while the test thread edits failing, which is
		// why failing is a concurrent set.
		relay.createContext("/scores", exchange -> {
			byte[] request = exchange.getRequestBody().readAllBytes();
			int status = 500;
			byte[] reply = {};
			// A call fails when its request body contains any entry of failing, such as register.
			// It then gets status 500 with an empty body and never reaches the server.
			if (failing.stream().noneMatch(call -> new String(request).contains(call))) {
				HttpURLConnection server = (HttpURLConnection) new URL("http://127.0.0.1:" + (ScoreServer.PORT + 1) + "/scores").openConnection();
				server.setDoOutput(true);
				server.getOutputStream().write(request);
				status = server.getResponseCode();
				// The server's status and body, error body included, are passed back unchanged.
				reply = (status == 200 ? server.getInputStream() : server.getErrorStream()).readAllBytes();
			}
			exchange.sendResponseHeaders(status, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		relay.start();
	}

	@Test
	public void aFailedCallLeavesNoEarlierReplyBehind() throws Exception {
		relay();
		seed("Bob", "124", "1950-01-01", "0", 5000);
		profile("Alice", 56, "Belgium", "15/06/1990", 1);
		table("Alice", 1200, 5);

		// Registration fails on the first load and again on a filter's reload, after a listing.
		failing.add("register");
		Activity persos = scoresPersos();
		persos.findViewById(R.id.envoyer).performClick();
		Activity scores = GameHost.openNext(persos);
		// The failed registration does not stop the query: the list still loads with only the
		// seeded player.
		assertEquals(Arrays.asList("Bob"), pseudos(worldList(scores, null)));
		assertEquals(Arrays.asList("Bob"), filter(scores, R.id.btnsexe, 0));

		// Registration and upload now pass, but the query fails: its error shows.
		failing.clear();
		failing.add("getScores");
		// Applying the filters again without a pick starts another reload.
		scores.findViewById(R.id.filtrer).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.filtrer).performClick();
		// No new adapter is awaited here; the toast is the only sign that the reload finished.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error: Impossible de joindre le serveur", ShadowToast.getTextOfLatestToast());
		// userid 2 shows that this reload registered even though the query then failed.
		assertEquals(2, VG.context.getSharedPreferences("profil_Alice", 0).getInt("userid", -1));
	}

	@Test
	public void serverDownShowsTheErrorToast() throws Exception {
		// No server is started, so the world screen cannot connect to ScoreServer.PORT and shows
		// its error toast.
		Activity persos = scoresPersos();
		persos.findViewById(R.id.meillscore).performClick();
		GameHost.openNext(persos);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error: Impossible de joindre le serveur", ShadowToast.getTextOfLatestToast());
	}
}
