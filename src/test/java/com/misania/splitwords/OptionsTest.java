/*
 * Drives the options screen and the profile form under Robolectric, reading results back from VG
 * and the shared preferences. Profiles are listed through the nbProfil and profil_N keys. Each
 * profile's details live in a preference file named profil_ plus its pseudo, and the high-score
 * names sit in the score preferences. A rename or a delete must therefore update all three places.
 * The helpers click through single-choice dialogs, confirm dialogs and refusal notices, and each
 * step that leaves a screen opens what it started through GameHost.openNext. tearDown resets the
 * static sound, edit and profile fields.
 */
package com.misania.splitwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.misania.splitwords.controllers.Activity_GamePreview;
import com.misania.splitwords.controllers.Activity_Options;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Options (sound, language, active profile) and profiles (create, edit, delete, refusals). */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@After
	public void tearDown() {
		VG.on = true;
		VG.modif = false;
		VG.profile = null;
	}

	@Test
	public void soundLanguageAndProfileChoice() {
		// Two profiles, the second saved under profil_2; the list shows the default Player first.
		VG.settings.edit().putInt("nbProfil", 2).putString("profil_2", "Alice").commit();
		Activity options = Robolectric.buildActivity(Activity_Options.class).setup().get();
		ImageView sound = (ImageView) options.findViewById(R.id.soundbtn);
		sound.performClick();
		assertFalse(VG.on);
		assertEquals(R.drawable.soundbtnoff, shadowOf(sound.getDrawable()).getCreatedFromResId());
		sound.performClick();
		assertTrue(VG.on);

		assertEquals("Player", text(options, R.id.btnprof));
		AlertDialog choice = pick(options, R.id.btnprof, 1);
		assertEquals(Arrays.asList("Player", "Alice"), Arrays.asList(shadowOf(choice).getItems()));
		assertEquals("Alice", text(options, R.id.btnprof));
		// Picking list index 1 makes the second profile active, stored as 1 in profilActif.
		assertEquals(1, VG.profilActif);
		assertEquals(1, VG.settings.getInt("profilActif", 0));

		String[] names = { "Français", "English", "Deutsch", "Español", "Nederlands" };
		String[] labels = { "Langue", "Language", "Sprache", "Idioma", "Taal" };
		String[] themes = { "Animaux|Fruits et légumes", "Animals|Fruits and vegetables", "Tiere|Obst und Gemüse",
				"Animales|Frutas y verduras", "Dieren|Groente en fruit" };
		// Each language pick finishes the options screen and opens a new one in that language,
		// storing idLanguage as the list index plus 1, so Dutch, item 4, is stored as 5.
		for (int i = 0; i < 5; i++) {
			pick(options, R.id.btnlangue, i);
			assertTrue(options.isFinishing());
			options = GameHost.openNext(options);
			assertEquals(labels[i], text(options, R.id.langue));
			assertEquals(names[i], text(options, R.id.btnlangue));
			assertEquals(i + 1, VG.settings.getInt("idLanguage", 0));
			Activity preview = Robolectric.buildActivity(Activity_GamePreview.class).setup().get();
			// The theme is matched as a regular expression, so the check passes for either listed
			// theme name of that language.
			assertTrue(text(preview, R.id.textcat), text(preview, R.id.textcat).matches(".* : (" + themes[i] + ")"));
		}
		// The level's grid holds syllables of the Dutch words only.
		Activity preview = Robolectric.buildActivity(Activity_GamePreview.class).setup().get();
		preview.findViewById(R.id.btncommencer).performClick();
		Activity game = GameHost.openNext(preview);
		Set<String> dutch = syllables(5);
		// The game's syllable buttons have ids from 0 up to words × syllables − 1, and each one
		// must show a syllable of a language-5 word.
		for (int id = 0; id < VG.level.getNbMot() * VG.level.getNbSyll(); id++)
			assertTrue(text(game, id), dutch.contains(text(game, id)));

		// A restart on an English device: VG applies the saved language.
		RuntimeEnvironment.setQualifiers("en");
		assertEquals("Language", VG.context.getString(R.string.langue));
		((VG) RuntimeEnvironment.getApplication()).onCreate();
		options = Robolectric.buildActivity(Activity_Options.class).setup().get();
		assertEquals("Taal", text(options, R.id.langue));
		assertEquals("Nederlands", text(options, R.id.btnlangue));
	}

	@Test
	@Config(qualifiers = "fr")
	public void createEditAndDeleteProfile() {
		// A high-score entry under the same name, so the later rename must also rename it in the
		// score preferences, as pseudo2.
		VG.listpseudo[2] = "Alice";
		Activity options = Robolectric.buildActivity(Activity_Options.class).setup().get();
		Activity form = open(options, R.id.newprof);
		edit(form, R.id.pseudoedit, "Alice");
		AlertDialog countries = pick(form, R.id.paysedit, 0);
		CharSequence[] list = shadowOf(countries).getItems();
		// The French country list holds 35 names; the id of the picked country is saved as paysid,
		// e.g. 276 for Allemagne.
		assertEquals(35, list.length);
		assertEquals("Afrique du Sud", list[0]);
		pick(form, R.id.paysedit, Arrays.asList(list).indexOf("Allemagne"));
		pick(form, R.id.sexedit, 1);
		assertEquals("Femme", text(form, R.id.sexedit));
		form.findViewById(R.id.datedit).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is shown as 05; the form writes day/month/year
		// followed by a space.
		picker.updateDate(1990, 4, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07/05/1990 ", text(form, R.id.datedit));
		edit(form, R.id.emailedit, "alice@example.org");
		options = confirm(form, R.id.enr, R.string.confirmodif);

		// Saving a new profile also makes it the active one, at index 1.
		assertEquals("Alice", text(options, R.id.btnprof));
		assertEquals(1, VG.settings.getInt("profilActif", 0));
		assertEquals("Alice", VG.settings.getString("profil_2", null));
		SharedPreferences alice = prefs("profil_Alice");
		assertEquals("Allemagne", alice.getString("pays", null));
		assertEquals(276, alice.getInt("paysid", 0));
		assertEquals(1, alice.getInt("sexe", 0));
		assertEquals("07/05/1990 ", alice.getString("date", null));
		assertEquals("alice@example.org", alice.getString("email", null));
		assertTrue(Arrays.asList(shadowOf(pick(options, R.id.btnprof, 1)).getItems()).contains("Alice"));

		form = open(options, R.id.modifprof);
		assertEquals("Alice", text(form, R.id.pseudoedit));
		assertEquals("Allemagne", text(form, R.id.paysedit));
		assertEquals("Femme", text(form, R.id.sexedit));
		assertEquals("07/05/1990 ", text(form, R.id.datedit));
		assertEquals("alice@example.org", text(form, R.id.emailedit));
		// Renaming moves the details file to the new name, empties the old file, and renames both
		// the profile slot and the high-score name.
		edit(form, R.id.pseudoedit, "Bob");
		options = confirm(form, R.id.enr, R.string.confirmodif);
		assertEquals("Bob", text(options, R.id.btnprof));
		assertEquals("Bob", VG.settings.getString("profil_2", null));
		assertEquals("Bob", prefs(VG.PREFERENCE_SCORE).getString("pseudo2", null));
		assertEquals(276, prefs("profil_Bob").getInt("paysid", 0));
		assertTrue(prefs("profil_Alice").getAll().isEmpty());

		// Deleting the only added profile leaves just the default, which becomes active again.
		options = confirm(open(options, R.id.modifprof), R.id.supr, R.string.confirmsupr);
		assertEquals("Player", text(options, R.id.btnprof));
		assertEquals(1, VG.settings.getInt("nbProfil", 0));
		assertEquals(Arrays.asList("Player"), VG.pseudos);
		assertTrue(prefs("profil_Bob").getAll().isEmpty());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void emptyOrLongPseudoAndLastProfileRefused() {
		Activity options = Robolectric.buildActivity(Activity_Options.class).setup().get();
		Activity form = open(options, R.id.newprof);
		refused(form, R.id.enr, R.string.nomprofil);
		// 21 characters are refused and 20 accepted, so the pseudo limit is 20.
		edit(form, R.id.pseudoedit, "abcdefghijklmnopqrstu");
		refused(form, R.id.enr, R.string.toolong);
		edit(form, R.id.pseudoedit, "abcdefghijklmnopqrst");
		form.findViewById(R.id.enr).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(form.getString(R.string.confirmodif), text(confirm, R.id.confirmtext));
		// Answering no keeps the form open and saves nothing.
		confirm.findViewById(R.id.nonbtn).performClick();
		assertNull(shadowOf(form).getNextStartedActivity());
		assertEquals(1, VG.settings.getInt("nbProfil", 1));
		assertTrue(prefs("profil_abcdefghijklmnopqrst").getAll().isEmpty());

		form = open(options, R.id.modifprof);
		// The default profile cannot be deleted when it is the only one left.
		refused(form, R.id.supr, R.string.dernierprofil);
		assertEquals(Arrays.asList("Player"), VG.pseudos);
		assertEquals(1, VG.settings.getInt("nbProfil", 1));
	}

	/** Clicks a button that opens a single-choice dialog and picks an entry. */
	private static AlertDialog pick(Activity a, int button, int item) {
		a.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// clickOnItem picks the entry, and idling then runs what the choice posted.
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static Activity open(Activity a, int button) {
		a.findViewById(button).performClick();
		return GameHost.openNext(a);
	}

	/** Clicks the button, checks the confirm dialog's question, answers yes and opens what follows. */
	private static Activity confirm(Activity a, int button, int question) {
		a.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(question), text(dialog, R.id.confirmtext));
		dialog.findViewById(R.id.ouibtn).performClick();
		// The yes answer must have started a screen, which is opened and returned.
		return GameHost.openNext(a);
	}

	/** Clicks the button, checks the notice, closes it, and checks the form stays open. */
	private static void refused(Activity a, int button, int notice) {
		a.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(notice), text(dialog, R.id.confirmtext));
		// The notice's text is as large in pixels as the form's, whatever the screen's density.
		assertEquals(((TextView) a.findViewById(R.id.pseudoedit)).getTextSize(),
				((TextView) dialog.findViewById(R.id.confirmtext)).getTextSize(), 0.5f);
		dialog.findViewById(R.id.ouibtn).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	private static void edit(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private static SharedPreferences prefs(String name) {
		return VG.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static Set<String> syllables(int language) {
		Set<String> all = new HashSet<String>();
		// Opens the database file directly and read-only, rather than through VG.myDbHelper, and
		// splits every word of the language into its syllables.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(VG.context.getDatabasePath("SplitWordsData.sqlite").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("SELECT word FROM words WHERE language = ?", new String[] { String.valueOf(language) });
		while (c.moveToNext()) all.addAll(Arrays.asList(c.getString(0).split("/")));
		c.close();
		db.close();
		return all;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
