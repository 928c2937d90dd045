/*
 * Splash screen that fills the window with View_SplashScreen, passing this activity and the screen
 * size so that view can call next(). next() opens the menu and finishes the splash, while back
 * sends the whole task to the background instead of closing it.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.misania.splitwords.VG;
import com.misania.splitwords.models.Profile;
import com.misania.splitwords.views.View_SplashScreen;

public class Activity_SplashScreen extends Activity {
	Context m_context;
	Profile profile;
	static final String TAG = "BillingService";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		m_context = this;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(new View_SplashScreen(this, this, VG.SCREEN_WIDTH,
				VG.SCREEN_HEIGHT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts true so the back key counts as consumed after moveTaskToBack.
		boolean status = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
		} else
			status = super.onKeyDown(keyCode, event);

		return status;
	}

	public void next() {

		Intent myIntent = new Intent(m_context, Activity_Menu.class);

		startActivity(myIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
