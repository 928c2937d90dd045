/*
 * Shows the end screen of a challenge run. onCreate inflates the layout, paints a screen-sized
 * background bitmap and styles the title and menu button with the shared VG typeface and screen
 * size. When VG.challengeComplete is set, it swaps in the finished-level text and plays sound 1 if
 * VG.on allows. The menu button starts Activity_Menu and finishes this screen. onDestroy recycles
 * the bitmap made in onCreate, then walks the view tree with unbindDrawables.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.SoundManager;
import com.misania.splitwords.VG;

public class Activity_ChallengeGameCleared extends Activity {
	Button btnmenu;
	TextView textgameover;
	private Bitmap bg;



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.finchallenge);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		btnmenu = (Button) findViewById(R.id.btnmenu);
		textgameover = (TextView) findViewById(R.id.gameover);

		btnmenu.setTextColor(Color.parseColor("#25626d"));
		textgameover.setTextColor(Color.parseColor("#25626d"));
		
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		
			bg=VG.openBitmapForDrawable(R.drawable.wordslitbg1,VG.SCREEN_WIDTH,VG.SCREEN_HEIGHT);
			
			rootview.setBackgroundDrawable(new BitmapDrawable(bg));


		btnmenu.setTypeface(VG.tf);
		textgameover.setTypeface(VG.tf);
		// Without the flag the title keeps the text the layout gives it, and no sound plays.
		if(VG.challengeComplete){
			textgameover.setText(getResources().getString(
					R.string.levelfinish));
			if (VG.on)
				SoundManager.playSound(1, 1);
		}
		// Text sizes in pixels follow screen height. At 800 px tall the title is 112 px and the
		// button 40 px.
		textgameover.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*14/100));
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*5/100));
		
		// The button is a third of the screen width less 30 px and an eighth of the height; at
		// 480x800 that is 130 by 100 px.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(VG.SCREEN_WIDTH / 3) - 30,
				VG.SCREEN_HEIGHT / 8);
		param.setMargins(10, 5, 10, 5);
		param.gravity =  Gravity.CENTER_VERTICAL;
		btnmenu.setLayoutParams(param);

		
		
		btnmenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent general = new Intent().setClass(
						Activity_ChallengeGameCleared.this, Activity_Menu.class);
				startActivity(general);
				finish();
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		// bg is assigned on every path through onCreate, so recycling it here needs no null check.
		bg.recycle();
		unbindDrawables(findViewById(R.id.rootview));
		System.gc();
		
	}

	/**
	 * Depth first: clears the callback of each view's background and recurses into the children. A
	 * group is emptied only after its loop has visited every child, so the loop index stays valid
	 * while it runs.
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
