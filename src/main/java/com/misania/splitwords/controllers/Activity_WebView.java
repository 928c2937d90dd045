/*
 * Shows a full-screen WebView, built in code, that loads one of two addresses from the string
 * resources, and turns the back key into a move to the credits screen.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.misania.splitwords.R;

/**
 * Web page opened from the credits: the int extra "url" picks the address, 1 (web_url1) or 2
 * (web_url2). The back key returns to the credits.
 */
public class Activity_WebView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webview = new WebView(this);
		setContentView(webview);

		// A missing extra counts as 1, and any value other than 2 loads web_url1.
		if (getIntent().getIntExtra("url", 1) == 2)
			webview.loadUrl(getResources().getString(R.string.web_url2));
		else
			webview.loadUrl(getResources().getString(R.string.web_url1));
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Starting the credits and finishing replaces this screen instead of stacking it;
		// returning true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent general = new Intent().setClass(this, Activity_Credits.class);
			startActivity(general);
			finish();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}
}
