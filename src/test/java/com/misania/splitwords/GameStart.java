/*
 * A single smoke test. The score server runs on ScoreServer.PORT for the whole test and is stopped
 * in finally even when the launch throws. The printed line holds the opened screen's simple class
 * name, then each label in brackets.
 */
package com.misania.splitwords;

import android.app.Activity;
import android.widget.Button;

import com.misania.splitwords.scoreserver.ScoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The game's start under Robolectric, its host here: the score-server stand-in starts on this
 * machine, the launcher screen's splash runs on its surface, then the menu it asks for opens and its six button labels are printed.
 * Run it with: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHost.ShadowDrawingSurfaceView.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ScoreServer.start(ScoreServer.PORT);
		try {
			Activity menu = GameHost.launch();
			StringBuilder labels = new StringBuilder(menu.getClass().getSimpleName() + ":");
			// Each of the six ids is looked up on the opened screen and cast to Button, so a
			// screen lacking any of them fails the test.
			for (int id : new int[] { R.id.btnchallenge, R.id.btnnewgame, R.id.btninstruction, R.id.btnscore, R.id.btnoptions, R.id.btncredit })
				labels.append(" [").append(((Button) menu.findViewById(id)).getText()).append(']');
			System.out.println(labels);
		} finally {
			ScoreServer.stop();
		}
	}
}
