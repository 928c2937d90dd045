/*
 * Clicks from the menu through every screen the way a player would, taking each started screen
 * from GameHost.openNext after idling the main looper. see gathers the texts of all shown views.
 * It then checks that each expected label is there in full: a button must have a label, and every
 * line must be measured inside its view and the visible screen. The fr flag chooses which half of
 * each label pair is checked, and it is set only once the language switch has taken effect.
 */
package com.misania.splitwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misania.splitwords.controllers.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The game's screens on a landscape screen, with real text measures (native graphics):
 * each opens with its labels, in English and then in French chosen in the options, and no shown
 * label is missing, cut or off screen. Then the instructions and the credits' links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class ScreensTest {
	/**
	 * Tells see to check the French half of each pair; it is false at first, so checks start in
	 * English.
	 */
	private boolean fr;
	private Locale locale;

	@Before
	public void keepLocale() {
		// Saved so that reset can restore whatever default locale the language switch leaves
		// behind.
		locale = Locale.getDefault();
	}

	@After
	public void reset() {
		Locale.setDefault(locale);
		// Statics that the screens opened here can leave set; they are cleared so later tests
		// start from the defaults.
		VG.challengeComplete = false;
		VG.motmanquant = null;
	}

	@Test
	public void everyScreenShowsItsLabelsInEnglishThenInFrench() {
		// The first tour runs in English. Item 0 of the language list is expected to switch to
		// French, which the check on the restarted options screen confirms.
		tour();
		Activity options = go(open(Activity_Menu.class), R.id.btnoptions);
		options.findViewById(R.id.btnlangue).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Set before the check so that see looks for the French half from here on.
		fr = true;
		see(GameHost.openNext(options), "Language", "Langue", "English", "Français");
		tour();
	}

	private void tour() {
		Activity menu = see(open(Activity_Menu.class), "New game", "Nouveau jeu", "Full version", "Jeu complet", "Credits", "Crédits");
		// The same menu is reused for every branch, and each click starts a new screen that go
		// returns.
		Activity preview = see(go(menu, R.id.btnnewgame), "Level : 1", "Niveau : 1", "Start", "Commencer");
		see(go(preview, R.id.btncommencer), "Level 1", "Niveau 1", "Sound", "Son").findViewById(R.id.pausebtn_xml).performClick();
		seeDialog("Pause\nTap to resume", "Pause\nTouchez l'écran pour reprendre");
		// Level 2 gives the plain cleared screen with Next level; level 11 gives the full-version
		// prompt instead.
		VG.idLevel = 2;
		see(open(Activity_GameLevelCleared.class), "Level cleared!", "Niveau terminé !", "Next level", "Suivant");
		VG.idLevel = 11;
		see(open(Activity_GameLevelCleared.class), "Full version", "Jeu complet",
				"Buy the full version to play the next levels.", "Achetez la version complète pour jouer les niveaux suivants.");
		// The missing word is stored with its syllable cut and is expected to show without the
		// slash.
		VG.motmanquant = new ArrayList<String>(Arrays.asList("ma/ison"));
		see(open(Activity_GameOver.class), "Time is up!", "Temps écoulé !", "Missing words: maison", "Mots manquants: maison");
		see(open(Activity_GameCleared.class), "All levels cleared!", "Tous les niveaux sont terminés !");
		// The preview is opened directly, selsyll2 then starts the challenge, and quitting opens
		// the challenge-over screen.
		Activity challenge = see(go(see(open(Activity_ChallengeGamePreview.class), "Challenge", "Défi"), R.id.selsyll2), "Quit", "Quitter");
		see(go(challenge, R.id.quit), "Challenge over", "Défi terminé");
		// btnchallenge opens the instructions, not the challenge.
		see(go(menu, R.id.btnchallenge), "Every second left at the end of a level gives bonus points.",
				"Chaque seconde restante à la fin d'un niveau rapporte des points de bonus.");
		Activity options = see(go(menu, R.id.btnoptions), "Profile", "Profil");
		// Saving with an empty nickname must raise the alert that is checked next.
		see(go(options, R.id.newprof), "Nickname", "Pseudo", "Save", "Enregistrer").findViewById(R.id.enr).performClick();
		seeDialog("Please enter a nickname.", "Veuillez saisir un pseudo.");
		Activity scores = see(go(menu, R.id.btnscore), "My scores", "Mes scores", "Send", "Envoyer");
		// No score server runs here, so only the world screen's labels and its filter dialog are
		// checked.
		see(go(scores, R.id.meillscore), "World scores", "Classement", "Filter", "Filtrer").findViewById(R.id.filtrer).performClick();
		seeDialog("Filter the best scores", "Filtrer les meilleurs scores");
		see(go(menu, R.id.btncredit), "Visit the game's web site", "Visitez le site du jeu", "Menu", "Menu");
	}

	@Test
	public void instructionsOpenFromTheMenuAndLeadBackToIt() {
		Activity menu = open(Activity_Menu.class);
		Activity instructions = see(go(menu, R.id.btnchallenge), "Each level hides words cut into syllables.",
				"Chaque niveau cache des mots coupés en syllabes.", "The challenge has no clock: take your time.",
				"Le défi n'a pas de chrono : prenez votre temps.");
		assertEquals(Activity_Menu.class, go(instructions, R.id.btnmenu).getClass());
		instructions = go(menu, R.id.btnchallenge);
		// Back is sent as a key event, and the screen it starts is expected to be the menu.
		instructions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity_Menu.class, GameHost.openNext(instructions).getClass());
	}

	@Test
	public void creditLinksOpenTheirPagesAndBackReturnsToTheCredits() {
		Activity credits = go(open(Activity_Menu.class), R.id.btncredit);
		String[] pages = { credits.getString(R.string.web_url1), credits.getString(R.string.web_url2) };
		// The pages must differ, or the check of which link loads which page would prove nothing.
		assertNotEquals(pages[0], pages[1]);
		int[] links = { R.id.creditline4, R.id.creditline7 };
		for (int i = 0; i < 2; i++) {
			Activity web = go(credits, links[i]);
			// The web screen's content root holds the WebView as its first child.
			assertEquals(pages[i], shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
			web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// credits is replaced by the screen that back opens, so the second link is clicked
			// there.
			credits = see(GameHost.openNext(web), "More games from the publisher", "Plus de jeux de l'éditeur");
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity open(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** Clicks a view, then opens the screen this asked for. */
	private static Activity go(Activity from, int id) {
		from.findViewById(id).performClick();
		// Idling first lets the work the click posted run before openNext.
		idle();
		return GameHost.openNext(from);
	}

	/** Checks a screen's labels: pairs of the English and the French text it must show. */
	private Activity see(Activity screen, String... pairs) {
		see(screen.getWindow().getDecorView(), pairs);
		return screen;
	}

	private void seeDialog(String... pairs) {
		see(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pairs);
	}

	private void see(View root, String... pairs) {
		// Idling lays out every TextView, so getLayout in assertWhole is not null.
		idle();
		List<String> labels = new ArrayList<String>();
		collect(root, labels);
		// Starts at 1 in French and steps by two. A label must equal one view's whole text, so
		// text split across views is not found.
		for (int i = fr ? 1 : 0; i < pairs.length; i += 2)
			assertTrue(pairs[i] + " not in " + labels, labels.contains(pairs[i]));
	}

	/** Gathers the shown texts; a button without a label, or a text cut or off screen, fails. */
	private static void collect(View v, List<String> labels) {
		// A hidden view skips its whole subtree.
		if (!v.isShown()) return;
		// Edit fields are left out, since their text is input rather than a label.
		if (v instanceof TextView && !(v instanceof EditText)) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			// A button passes if it has a hint; other text views may be empty.
			assertTrue("button without label", s.length() > 0 || t.getHint() != null || !(v instanceof Button));
			if (s.length() > 0) {
				labels.add(s);
				assertWhole(t, s);
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), labels);
	}

	/** The glyphs of every line lie inside the text's box and inside the part of the view on screen. */
	private static void assertWhole(TextView t, String s) {
		Layout l = t.getLayout();
		// box is the height between the extended paddings that the text can fill.
		int box = t.getHeight() - t.getExtendedPaddingTop() - t.getExtendedPaddingBottom();
		int gravity = t.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		// The layout's offset below the top padding follows the vertical gravity. For box 100 and
		// a 40 px layout, bottom gives 60 and center gives 30. A layout at least as tall as the
		// box starts at 0.
		int top = t.getExtendedPaddingTop() + (l.getHeight() >= box || gravity == Gravity.TOP ? 0
				: gravity == Gravity.BOTTOM ? box - l.getHeight() : (box - l.getHeight()) / 2);
		Paint.FontMetricsInt font = t.getPaint().getFontMetricsInt();
		Rect shown = new Rect();
		Point at = new Point();
		// getGlobalVisibleRect is false when no part of the view is on screen; at receives the
		// view's origin in screen coordinates.
		assertTrue(s + " off screen", t.getGlobalVisibleRect(shown, at));
		// When the text is taller than its box, lines past the bottom padding count as cut even
		// though the view is visible.
		if (l.getHeight() > box) shown.bottom = Math.min(shown.bottom, at.y + t.getHeight() - t.getExtendedPaddingBottom());
		// Gives one pixel of slack on every side for the rounding of line bounds.
		shown.inset(-1, -1);
		// The text area lies between the compound paddings, which include any drawables beside the
		// text.
		int x = at.x + t.getCompoundPaddingLeft(), width = t.getWidth() - t.getCompoundPaddingLeft() - t.getCompoundPaddingRight();
		for (int i = 0; i < l.getLineCount(); i++) {
			// ascent is negative, so y + ascent is the top of the line's glyphs.
			int y = at.y + top + l.getLineBaseline(i);
			// A line fails if it is more than one pixel wider than the area, if it is ellipsized,
			// or if its glyph box leaves the visible part.
			assertTrue(s + " cut", l.getLineWidth(i) <= width + 1 && l.getEllipsisCount(i) == 0
					&& shown.contains(new Rect(x + (int) l.getLineLeft(i), y + font.ascent, x + (int) l.getLineRight(i), y + font.descent)));
		}
	}
}
