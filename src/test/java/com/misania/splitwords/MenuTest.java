/*
 * Checks the launcher and the menu under Robolectric, using the drawing-surface shadow so the
 * splash can run. The menu's labels and targets depend on VG.freeVersion, which VG.onCreate sets
 * from IabHelper's owned SKU. tearDown clears that SKU so later tests start in the free version
 * again. clickOpens builds a new menu for each button, because each click finishes the menu it was
 * made on.
 */
package com.misania.splitwords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.misania.splitwords.controllers.Activity_ChallengeGamePreview;
import com.misania.splitwords.controllers.Activity_Credits;
import com.misania.splitwords.controllers.Activity_GamePreview;
import com.misania.splitwords.controllers.Activity_Instructions;
import com.misania.splitwords.controllers.Activity_Menu;
import com.misania.splitwords.controllers.Activity_Options;
import com.misania.splitwords.controllers.Activity_ScoresPersos;
import com.misania.splitwords.controllers.Activity_SplashScreen;
import com.misania.splitwords.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Start, menu, and the menu's side of the purchase check (buy prompt, challenge). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowDrawingSurfaceView.class)
public class MenuTest {

	@After
	public void tearDown() {
		IabHelper.setOwnedSku(null);
	}

	@Test
	public void splashFadesThenOpensMenu() throws Exception {
		ActivityController<Activity_SplashScreen> splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup();
		GameHost.DrawingHolder surface = GameHost.runSplash(splash);
		// More than 20 posted frames shows the fade was actually drawn, not skipped.
		assertTrue("frames drawn: " + surface.posted, surface.posted > 20);
		assertTrue(splash.get().isFinishing());
		assertEquals(Activity_Menu.class, GameHost.openNext(splash.get()).getClass());
	}

	@Test
	public void freeMenuLeadsToItsScreensAndBuyingFails() {
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		assertEquals("New game", text(menu, R.id.btnnewgame));
		// In the free version, the challenge button carries the instruction label and opens the
		// instructions, and the instruction button becomes the buy button.
		assertEquals(menu.getString(R.string.instruction), text(menu, R.id.btnchallenge));
		assertEquals(menu.getString(R.string.completeVersion), text(menu, R.id.btninstruction));
		assertEquals(Activity_Instructions.class, clickOpens(R.id.btnchallenge));
		assertEquals(Activity_GamePreview.class, clickOpens(R.id.btnnewgame));
		assertEquals(Activity_ScoresPersos.class, clickOpens(R.id.btnscore));
		assertEquals(Activity_Options.class, clickOpens(R.id.btnoptions));
		assertEquals(Activity_Credits.class, clickOpens(R.id.btncredit));

		menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		menu.findViewById(R.id.btninstruction).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));
		assertTrue(VG.freeVersion);
		assertTrue(menu.getSharedPreferences(VG.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getBoolean("version", false));
	}

	@Test
	public void savedLevelPastOneReadsContinue() {
		// A saved level of 5 makes the menu read Continue and makes its preview open at level 5.
		VG.settings.edit().putInt("level", 5).commit();
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		assertEquals(menu.getString(R.string.continuer), text(menu, R.id.btnnewgame));
		menu.findViewById(R.id.btnnewgame).performClick();
		Activity preview = GameHost.openNext(menu);
		assertEquals(preview.getString(R.string.niveau) + " : 5", text(preview, R.id.textlevel));
	}

	@Test
	public void ownedFullVersionGivesFullMenuAfterRestart() {
		IabHelper.setOwnedSku(VG.SKU_FULL);
		((VG) RuntimeEnvironment.getApplication()).onCreate();
		assertFalse(VG.freeVersion);
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		assertEquals(menu.getString(R.string.challenge), text(menu, R.id.btnchallenge));
		assertEquals(menu.getString(R.string.instruction), text(menu, R.id.btninstruction));
		assertEquals(Activity_ChallengeGamePreview.class, clickOpens(R.id.btnchallenge));
		assertEquals(Activity_Instructions.class, clickOpens(R.id.btninstruction));
	}

	private static Class<?> clickOpens(int button) {
		Activity menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		menu.findViewById(button).performClick();
		// Runs the click's posted work before the finish check.
		shadowOf(Looper.getMainLooper()).idle();
		// Every menu button finishes the menu as it opens the next screen.
		assertTrue(menu.isFinishing());
		return GameHost.openNext(menu).getClass();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
