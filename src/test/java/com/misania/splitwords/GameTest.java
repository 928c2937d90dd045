/*
 * Plays whole levels and the challenge under Robolectric, using the paused main looper as the game
 * clock: pass advances it by the given seconds so timers fire, and tap idles it after each click.
 * play opens a level through its preview, and grid lists the syllable buttons still visible.
 * wordsOnGrid reads from the database which words of the shown theme the grid can form, and pick
 * and solve tap those words. Game state lives in VG's static fields, which reset puts back after
 * each test.
 */
package com.misania.splitwords;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misania.splitwords.controllers.Activity_ChallengeGameCleared;
import com.misania.splitwords.controllers.Activity_GameCleared;
import com.misania.splitwords.controllers.Activity_GameOver;
import com.misania.splitwords.controllers.Activity_GamePreview;
import com.misania.splitwords.controllers.Activity_Menu;
import com.misania.splitwords.util.IabHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Levels and the challenge as a player plays them, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@After
	public void reset() {
		VG.on = true;
		IabHelper.setOwnedSku(null);
	}

	private static void tap(View v) {
		v.performClick();
		// Runs the work the click posted to the main thread before the next step checks the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	private static void pass(double seconds) {
		// E.g. pass(70.5) moves the clock 70 500 ms, past the limit of a 70-second level.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The preview of a level, then its start button: the game screen. */
	private static Activity play(int level) {
		// The preview takes its level from VG.idLevel, so that field must be set first.
		VG.idLevel = level;
		Activity preview = Robolectric.buildActivity(Activity_GamePreview.class).setup().get();
		tap(preview, R.id.btncommencer);
		return GameHost.openNext(preview);
	}

	/** The syllable buttons the grid still shows. */
	private static List<Button> grid(Activity game) {
		List<Button> shown = new ArrayList<>();
		// A found word's buttons are hidden, not removed, so only visible children count.
		for (int id : new int[] { R.id.statsviewlayout, R.id.statsviewlayout2, R.id.statsviewlayout3, R.id.statsviewlayout4, R.id.statsviewlayout5, R.id.statsviewlayout6 }) {
			ViewGroup row = (ViewGroup) game.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++)
				if (row.getChildAt(i).getVisibility() == View.VISIBLE) shown.add((Button) row.getChildAt(i));
		}
		return shown;
	}

	/** The words of the theme the screen names, from the database, whose syllables all show on the grid. */
	private static List<String[]> wordsOnGrid(Activity game) {
		List<String> shown = new ArrayList<>();
		for (Button b : grid(game)) shown.add(b.getText().toString());
		List<String[]> words = new ArrayList<>();
		// Matches the theme against the text the game screen shows in textcat, with the language
		// and syllable count taken from VG.
		Cursor c = VG.myDbHelper.getReadableDatabase().rawQuery("SELECT word FROM words WHERE language = ? AND nbsyllables = ? AND codecat = "
				+ "(SELECT codecat FROM categories_" + VG.idLanguage + " WHERE category = ?)",
				new String[] { "" + VG.idLanguage, "" + VG.nbSyll, text(game, R.id.textcat) });
		while (c.moveToNext()) {
			String[] word = c.getString(0).split("/");
			// Each word is checked against a fresh copy of the grid, and remove takes one
			// occurrence at a time, so a repeated syllable must show twice: a grid of ba, na, na,
			// to fits ba/na/na, while ba, na, to does not.
			List<String> left = new ArrayList<>(shown);
			boolean all = true;
			for (String s : word) all &= left.remove(s);
			if (all) words.add(word);
		}
		c.close();
		// Guards the setup: if more or fewer theme words fit the grid than the level holds, the
		// picks that follow would be wrong.
		assertEquals(VG.level.getNbMot(), words.size());
		return words;
	}

	/** Taps syllables in order, each on a grid button not tapped yet in this pick. */
	private static void pick(Activity game, String... syllables) {
		// used keeps a repeated syllable from landing on the same button twice; a syllable with no
		// free button is skipped without notice.
		List<Button> used = new ArrayList<>();
		for (String s : syllables)
			for (Button b : grid(game))
				if (!used.contains(b) && b.getText().toString().equals(s)) {
					used.add(b);
					tap(b);
					break;
				}
	}

	private static void solve(Activity game) {
		for (String[] word : wordsOnGrid(game)) pick(game, word);
	}

	/** 25 points per whole second the time bar still showed when the level ended. */
	private static int bonus(Activity game) {
		// The bar's progress is in milliseconds: 61 400 ms left gives 61 whole seconds, worth 1
		// 525 points.
		return ((ProgressBar) game.findViewById(R.id.progressbar)).getProgress() / 1000 * 25;
	}

	@Test
	public void previewShowsTheLevelFromTheDatabase() {
		VG.idLevel = 30;
		Activity preview = Robolectric.buildActivity(Activity_GamePreview.class).setup().get();
		// Level 30's row in the shipped database: four three-syllable words in 125 seconds, with
		// the syllable count shown in red.
		assertEquals("Level : 30", text(preview, R.id.textlevel));
		assertEquals("4 words", text(preview, R.id.textnbmot));
		assertEquals("125 seconds", text(preview, R.id.texttime));
		assertEquals("3 syllables", text(preview, R.id.textsyllabes));
		assertEquals(Color.RED, ((TextView) preview.findViewById(R.id.textsyllabes)).getCurrentTextColor());
		// a theme of this language that has three-syllable words
		assertTrue(Arrays.asList("Theme : Animals", "Theme : Jobs").contains(text(preview, R.id.textcat)));
	}

	@Test
	public void levelScoresCombosAndMistakesThenOpensTheNextLevel() {
		Activity game = play(1); // 3 words of 2 syllables, 70 s
		assertEquals("Level 1", text(game, R.id.textlevel));
		List<String[]> w = wordsOnGrid(game);
		String[] a = w.get(0), b = w.get(1), c = w.get(2);
		Drawable normal = grid(game).get(0).getBackground();
		// a wrong first syllable flashes red for a second and costs nothing
		String notFirst = null;
		// Ends holding a second syllable that begins none of the three words, so tapping it first
		// is a wrong start.
		for (String[] x : w) if (!a[0].equals(x[1]) && !b[0].equals(x[1]) && !c[0].equals(x[1])) notFirst = x[1];
		pick(game, notFirst);
		Button red = null;
		// The flashed button is the one whose background is no longer the shared normal drawable.
		for (Button x : grid(game)) if (x.getBackground() != normal) red = x;
		assertEquals("0", text(game, R.id.score));
		pass(1);
		assertSame(normal, red.getBackground());
		// a wrong second syllable costs 50, but the score stays at 0 or above
		pick(game, a[0], b[1].equals(a[1]) ? c[1] : b[1]);
		assertEquals("0", text(game, R.id.score));
		pick(game, a);
		assertEquals("100", text(game, R.id.score));
		// The same move after b's first syllable, which takes the score from 100 to 50.
		pick(game, b[0], c[1].equals(b[1]) ? c[0] : c[1]);
		assertEquals("50", text(game, R.id.score));
		pick(game, b); // the mistake ended the combo
		assertEquals("150", text(game, R.id.score));
		pick(game, c); // a word in a row: 10 more
		Activity cleared = GameHost.openNext(game);
		// Word points only: 0, then 100, 50, 150, and finally 150 + 110 = 260.
		assertEquals("260 pts", text(cleared, R.id.textpoint));
		int bonus = bonus(game);
		// Only about a second of game time has passed, so more than 60 of the 70 seconds remain,
		// giving over 1 500 points.
		assertTrue(bonus > 60 * 25);
		assertEquals("Time bonus : " + bonus, text(cleared, R.id.textscoretemps));
		assertEquals("Total score : " + (260 + bonus), text(cleared, R.id.textscore));
		tap(cleared, R.id.btnnivsuivant);
		assertEquals("Level : 2", text(GameHost.openNext(cleared), R.id.textlevel));
	}

	@Test
	public void timeOutListsMissingWordsAndKeepsTheSortedHighScores() {
		// A saved table of three scores, with the empty slots marked -1 and given blank names.
		VG.listscore = new int[] { 900, 300, 50, -1, -1, -1 };
		VG.listpseudo = new String[] { "ann", "bob", "cy", "", "", "" };
		VG.listnivo = new int[] { 12, 5, 2, 0, 0, 0 };
		VG.saveScorePref();
		// Emptying the in-memory table makes the check below depend on onCreate reading the saved
		// table back.
		VG.listscore = new int[6]; // a new start reads the saved table back
		((VG) RuntimeEnvironment.getApplication()).onCreate();
		Activity game = play(1); // 3 words, 70 s
		List<String[]> w = wordsOnGrid(game);
		pick(game, w.get(0));
		// At 70.5 s the 70-second limit has passed with two words still unfound.
		pass(70.5);
		Activity over = GameHost.openNext(game);
		assertTrue(over instanceof Activity_GameOver);
		String missing = text(over, R.id.textmotmanqu);
		assertTrue(missing.startsWith("Missing words: "));
		assertEquals(new HashSet<>(Arrays.asList(String.join("", w.get(1)), String.join("", w.get(2)))),
				new HashSet<>(Arrays.asList(missing.substring(15).split(", "))));
		assertEquals("100 pts", text(over, R.id.textpoint));
		assertEquals("Total score : 100", text(over, R.id.textscore));
		// The run's 100 lands between 300 and 50, under the default name Player at level 1, and
		// one empty slot drops off the end.
		int[] scores = { 900, 300, 100, 50, -1, -1 };
		String[] pseudos = { "ann", "bob", "Player", "cy", "", "" };
		int[] levels = { 12, 5, 1, 2, 0, 0 };
		VG.listscore = new int[6];
		VG.listpseudo = new String[6];
		VG.listnivo = new int[6];
		VG.restoreScorePref();
		assertArrayEquals(scores, VG.listscore);
		assertArrayEquals(pseudos, VG.listpseudo);
		assertArrayEquals(levels, VG.listnivo);
		// After a game over, the saved run score goes back to 0.
		assertEquals(0, VG.settings.getInt("score", -1));
		tap(over, R.id.nouveaujeu);
		assertEquals("Level : 1", text(GameHost.openNext(over), R.id.textlevel));
		// The same game-over screen serves both taps, since openNext consumes each started intent.
		tap(over, R.id.btnmenu);
		assertTrue(GameHost.openNext(over) instanceof Activity_Menu);
	}

	@Test
	public void timeBonusStaysWhenTheClearedLevelIsLeftThroughTheMenu() {
		Activity game = play(1);
		solve(game);
		Activity cleared = GameHost.openNext(game);
		String total = text(cleared, R.id.textscore);
		tap(cleared, R.id.btnmenu);
		Activity menu = GameHost.openNext(cleared);
		// The level saved after the clear is 2, so the menu reads Continue.
		assertEquals("Continue", text(menu, R.id.btnnewgame));
		tap(menu, R.id.btnnewgame);
		Activity preview = GameHost.openNext(menu);
		assertEquals("Level : 2", text(preview, R.id.textlevel)); // 70 s, nothing picked
		tap(preview, R.id.btncommencer);
		game = GameHost.openNext(preview);
		pass(70.5);
		Activity over = GameHost.openNext(game);
		// Level 2 earns nothing, so the shown total and the top high score both equal level 1's
		// total with its bonus, which proves the bonus was carried into the run.
		assertEquals("0 pts", text(over, R.id.textpoint));
		assertEquals(total, text(over, R.id.textscore));
		assertEquals(total, "Total score : " + VG.listscore[0]);
	}

	@Test
	public void pauseStopsTheClockAndSoundButtonMutes() {
		Activity game = play(1);
		List<String[]> w = wordsOnGrid(game);
		ProgressBar bar = (ProgressBar) game.findViewById(R.id.progressbar);
		pass(5.5);
		tap(game, R.id.pausebtn_xml);
		Dialog pause = ShadowDialog.getLatestDialog();
		assertTrue(pause.isShowing());
		int left = bar.getProgress();
		// 100 s of pause neither moves the bar nor ends the 70-second level.
		pass(100);
		assertEquals(left, bar.getProgress());
		assertNull(shadowOf(game).getNextStartedActivity());
		tap(pause.findViewById(R.id.pauseview));
		assertFalse(pause.isShowing());
		pass(2);
		assertTrue(bar.getProgress() < left - 1900);

		// The pool sits in a private static field, reached by reflection so its shadow can report
		// which sounds played.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
		Button sound = (Button) game.findViewById(R.id.soundbtn);
		tap(sound);
		assertFalse(VG.on);
		assertEquals(R.drawable.soundbtnoff, shadowOf(sound.getBackground()).getCreatedFromResId());
		pick(game, w.get(0));
		assertFalse(pool.wasResourcePlayed(R.raw.word_found));
		tap(sound);
		assertTrue(VG.on);
		assertEquals(R.drawable.soundbtn, shadowOf(sound.getBackground()).getCreatedFromResId());
		pick(game, w.get(1));
		assertTrue(pool.wasResourcePlayed(R.raw.word_found));
		// 5.5 + 2 + 63 = 70.5 s of running time; the 100 paused seconds do not count, so the level
		// times out here.
		pass(63);
		assertTrue(GameHost.openNext(game) instanceof Activity_GameOver);
	}

	@Test
	public void levelTenLeadsToTheBuyPromptInTheFreeVersionAndToLevelElevenInTheFull() {
		// A run already at 1 000 points; level 10's three words found in a row give 100 + 110 +
		// 120 = 330.
		VG.score = 1000;
		Activity game = play(10); // 3 words, 70 s
		pass(10.5);
		solve(game);
		Activity cleared = GameHost.openNext(game);
		int total = 1000 + 330 + bonus(game);
		assertEquals("330 pts", text(cleared, R.id.textpoint));
		assertEquals("Total score : " + total, text(cleared, R.id.textscore));
		assertEquals("Full version", text(cleared, R.id.btnnivsuivant));
		assertEquals("Buy the full version to play the next levels.", text(cleared, R.id.version));
		// the run's score is recorded, and the run starts again from level 1
		assertEquals(total, VG.listscore[0]);
		assertEquals(10, VG.listnivo[0]);
		assertEquals(1, VG.settings.getInt("level", -1));
		assertEquals(0, VG.settings.getInt("score", -1));
		tap(cleared, R.id.btnnivsuivant);
		// The purchase fails here, so only a toast shows and no screen opens.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		assertNull(shadowOf(cleared).getNextStartedActivity());

		// Owning the full-version SKU takes effect only when VG.onCreate runs again, as on a
		// restart.
		IabHelper.setOwnedSku(VG.SKU_FULL);
		((VG) RuntimeEnvironment.getApplication()).onCreate();
		assertFalse(VG.freeVersion);
		game = play(10);
		pass(10.5);
		solve(game);
		cleared = GameHost.openNext(game);
		assertEquals("Next level", text(cleared, R.id.btnnivsuivant));
		tap(cleared, R.id.btnnivsuivant);
		assertEquals("Level : 11", text(GameHost.openNext(cleared), R.id.textlevel));
	}

	@Test
	public void lastLevelClearedOpensTheGameClearedScreenAndRecordsTheScore() {
		VG.score = 5000;
		Activity game = play(100); // 8 words, 105 s
		pass(5.5);
		solve(game);
		Activity cleared = GameHost.openNext(game);
		assertTrue(cleared instanceof Activity_GameCleared);
		int total = 5000 + 1080 + bonus(game); // 100 + 110 + ... + 170 points
		assertEquals("1080 pts", text(cleared, R.id.textpoint));
		assertEquals("Total score : " + total, text(cleared, R.id.textscore));
		assertEquals(total, VG.listscore[0]);
		assertEquals(100, VG.listnivo[0]);
		assertEquals("Player", VG.listpseudo[0]);
		// Clearing the last level ends the run, so the saved level goes back to 1.
		assertEquals(1, VG.settings.getInt("level", -1));
	}

	@Test
	public void challengeIsUntimedAndEndsOnItsResultScreen() {
		IabHelper.setOwnedSku(VG.SKU_FULL);
		((VG) RuntimeEnvironment.getApplication()).onCreate();
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		tap(menu, R.id.btnchallenge);
		Activity preview = GameHost.openNext(menu);
		tap(preview, R.id.selsyll2);
		Activity game = GameHost.openNext(preview);
		// Choosing two syllables loads level 97; choosing three syllables, below, loads level 96.
		assertEquals(97, VG.level.getIdLevel());
		assertEquals("2 syllables", text(game, R.id.textsyllabes));
		// Ten minutes pass with no screen change, which shows the challenge has no clock.
		pass(600);
		assertNull(shadowOf(game).getNextStartedActivity());
		// With sound off, the level-cleared sound must not be played.
		VG.on = false;
		solve(game);
		Activity result = GameHost.openNext(game);
		assertTrue(result instanceof Activity_ChallengeGameCleared);
		assertEquals("Level cleared!", text(result, R.id.gameover));
		assertFalse(shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool")).wasResourcePlayed(R.raw.level_cleared));
		tap(result, R.id.btnmenu);
		menu = GameHost.openNext(result);
		// The default profile is still the active one after the challenge.
		assertEquals("Player", VG.profile.getPseudo());

		tap(menu, R.id.btnchallenge);
		preview = GameHost.openNext(menu);
		tap(preview, R.id.selsyll3);
		game = GameHost.openNext(preview);
		assertEquals(96, VG.level.getIdLevel());
		assertEquals("3 syllables", text(game, R.id.textsyllabes));
		pick(game, wordsOnGrid(game).get(0));
		// Finding one three-syllable word hides three buttons.
		assertEquals(VG.level.getNbMot() * 3 - 3, grid(game).size());
		// Quitting in mid-challenge opens the same result screen, showing its over text.
		tap(game, R.id.quit);
		assertEquals("Challenge over", text(GameHost.openNext(game), R.id.gameover));
	}
}
