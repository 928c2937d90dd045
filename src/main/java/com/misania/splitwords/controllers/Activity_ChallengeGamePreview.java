/*
 * Lets the player choose the challenge mode before it starts. onCreate wires up the layout, sizes
 * every text and button from VG.SCREEN_HEIGHT and VG.SCREEN_WIDTH, and installs three click
 * handlers. The two choice buttons write a level id into the shared VG.idLevel, start
 * Activity_ChallengeGame and finish this screen. The menu button and the back key both go to
 * Activity_Menu instead. onDestroy recycles the background bitmap and detaches drawable callbacks
 * through unbindDrawables.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;

public class Activity_ChallengeGamePreview extends Activity {

	Button btnmenu;
	Button syll2;
	Button syll3;
	TextView challenge;
	TextView challengedef;
	TextView plaisir;
	TextView selectsyll;
	/**
	 * Pixel text sizes, set in onCreate from 80 % of the screen height.
	 */
	private int textsize2;
	private int textsize3;
	private int textsize;
	private Bitmap bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.challengerapide);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		btnmenu = (Button) findViewById(R.id.btnmenu);
		challenge = (TextView) findViewById(R.id.challenge);
		challengedef = (TextView) findViewById(R.id.challengedef);
		plaisir = (TextView) findViewById(R.id.plaisir);
		selectsyll = (TextView) findViewById(R.id.selectsyll);
		syll2 = (Button) findViewById(R.id.selsyll2);
		syll3 = (Button) findViewById(R.id.selsyll3);
		
		btnmenu.setTypeface(VG.tf);
		syll3.setTypeface(VG.tf);
		syll2.setTypeface(VG.tf);
		challenge.setTypeface(VG.tf);
		challengedef.setTypeface(VG.tf);
		plaisir.setTypeface(VG.tf);
		selectsyll.setTypeface(VG.tf);
		
	
		// At 800 px tall, 80 % is 640 px. Integer division then gives 64 px for the title, 42 px
		// for the buttons and 29 px for the body text, because 42.67 and 29.09 are truncated.
		textsize2 = ((VG.SCREEN_HEIGHT*80/100)/10);
		textsize3 = ((VG.SCREEN_HEIGHT*80/100)/15);
		textsize = ((VG.SCREEN_HEIGHT*80/100)/22);
		
		// The shadow is drawn only on screens taller than 700 px; shorter screens show the title
		// flat.
		if(VG.SCREEN_HEIGHT>700){
			challenge.setShadowLayer(0.1f, 4.0f, 4.0f,Color.parseColor("#25626d"));
		}
		

		// All three buttons share one params object, and its gravity is assigned after the
		// syllable buttons receive it. Because they hold the same instance, those buttons also
		// carry CENTER_HORIZONTAL.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(VG.SCREEN_WIDTH / 3) - 30,
				VG.SCREEN_HEIGHT / 8);
		param.setMargins(30, 7, 40, 0);
		syll2.setLayoutParams(param);
		syll3.setLayoutParams(param);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		btnmenu.setLayoutParams(param);
		
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		
		bg=VG.openBitmapForDrawable(R.drawable.wordslitbg1,VG.SCREEN_WIDTH,VG.SCREEN_HEIGHT);
		
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));
      
		btnmenu.setTextColor(Color.parseColor("#25626d"));
		syll2.setTextColor(Color.parseColor("#25626d"));
		syll3.setTextColor(Color.parseColor("#25626d"));
		
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		syll2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		syll3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		challenge.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize2);
		challengedef.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		plaisir.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		selectsyll.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		challengedef.setGravity(Gravity.CENTER);
		
		btnmenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent general = new Intent().setClass(
						Activity_ChallengeGamePreview.this, Activity_Menu.class);
				startActivity(general);
				finish();
			}
		});

		// Each syllable button stores its own level id in VG before starting the game activity, so
		// the id is set by the time that screen opens.
		syll2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VG.idLevel=97;
				Intent general = new Intent().setClass(
						Activity_ChallengeGamePreview.this, Activity_ChallengeGame.class);
				startActivity(general);
				finish();
			}
		});
		
		syll3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				VG.idLevel=96;
				Intent general = new Intent().setClass(
						Activity_ChallengeGamePreview.this, Activity_ChallengeGame.class);
				startActivity(general);
				finish();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		bg.recycle();
		
		unbindDrawables(findViewById(R.id.rootview));
		System.gc();
		
	}

	/**
	 * The back key is consumed (true) and leads to the menu rather than the previous screen. Other
	 * keys go to the default handling, and its result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent general = new Intent().setClass(this, Activity_Menu.class);
			startActivity(general);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Depth-first walk: clears each background's callback, visits all children, then empties the
	 * group once its loop ends.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}
}
