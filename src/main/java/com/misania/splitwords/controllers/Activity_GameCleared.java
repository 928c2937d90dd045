/*
 * Shows the level-cleared screen and settles the score state held in VG. onCreate chooses the
 * background by screen size class: small and normal screens get a decoded bitmap, larger ones a
 * looping frame animation. It plays sound 1 when VG.on is set, then loads the level for VG.idLevel
 * and its category from VG.myDbHelper into VG.level and VG.categorie. After showing the level,
 * total and time-bonus scores, it zeroes those three and calls VG.savePref. The menu button
 * returns to Activity_Menu, and onDestroy stops sound 1 and releases whichever background onCreate
 * set up.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.SoundManager;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;

public class Activity_GameCleared extends Activity {
	Button btnmenu;
	TextView levelfinish;
	TextView textpoint;
	AnimationDrawable AniFrame;
	TextView textptsgain;
	private TextView textscore;
	TextView textscoretemps;
	int idLevel;
	Level level;
	Categorie cat;
	private Bitmap bg;
	boolean oneTimeBut = true;
	private int textsize2;
	private int textsize3;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gamecleared);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		btnmenu = (Button) findViewById(R.id.btnmenu);
		levelfinish = (TextView) findViewById(R.id.levelfinish);
		textptsgain = (TextView) findViewById(R.id.textptsgain);
		textpoint = (TextView) findViewById(R.id.textpoint);
		textscore = (TextView) findViewById(R.id.textscore);
		textscoretemps = (TextView) findViewById(R.id.textscoretemps);
	
	
		
		
		// At 800 px tall these give 42 px for the score lines and button, and 64 px for the
		// heading.
		textsize3 = ((VG.SCREEN_HEIGHT*80/100)/15);
		textsize2 = ((VG.SCREEN_HEIGHT*80/100)/10);
		
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		
		
		

		// Depending on this test, onCreate sets exactly one of bg or AniFrame; onDestroy repeats
		// the test so that it releases the one that exists.
		if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			bg=VG.openBitmapForDrawable(R.drawable.wordslitbg1,VG.SCREEN_WIDTH,VG.SCREEN_HEIGHT);
			rootview.setBackgroundDrawable(new BitmapDrawable(bg));
            
		}else{
			rootview.setBackgroundResource(R.drawable.bg_animation);
		      // Get the background, which has been compiled to an AnimationDrawable object.
		        AniFrame = (AnimationDrawable) rootview.getBackground();
		        // Start the animation (looped playback by default).
		        AniFrame.start();
			}
		if(VG.on){
		SoundManager.playSound(1,1);
		}
		btnmenu.setTypeface(VG.tf);
		btnmenu.setTextColor(Color.parseColor("#25626d"));
        levelfinish.setTypeface(VG.tf);
        textptsgain.setTypeface(VG.tf);
        textpoint.setTypeface(VG.tf);
        textscore.setTypeface(VG.tf);
        textscoretemps.setTypeface(VG.tf);
		// The category is looked up by language and by the level's syllable count, and both
		// results are stored in VG.
		level = VG.myDbHelper
				.getLevelbyId(VG.idLevel);
		cat =  VG.myDbHelper
				.getCatbyLanguageAndSyllFlag(VG.idLanguage,level.getNbSyll());
		VG.categorie =cat;
		VG.level = level;
		
		btnmenu.setWidth(VG.SCREEN_WIDTH / 3);
		btnmenu.setHeight(VG.SCREEN_HEIGHT / 7);
	
        

		// The scores are read here for display, before the reset further down clears them.
		textpoint.setText(String.valueOf(VG.scoreniv)+" pts");
		textpoint.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		levelfinish.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize2);
		textscore.setText(getResources().getString(
				R.string.scoreactuel)
				+ " : "
				+ String.valueOf(VG.score));
		textscore.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		textscoretemps.setText(getResources().getString(
				R.string.bonustemps)
				+ " : "
				+ String.valueOf(VG.scoretemps));
		textscoretemps.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		textptsgain.setText(getResources().getString(
				R.string.gagn));
		textptsgain.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		// At 480x800 the button is 130 by 100 px, with a 40 px margin above it.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(VG.SCREEN_WIDTH / 3) - 30,
				VG.SCREEN_HEIGHT / 8);
		param.setMargins(10, 40, 10, 5);
		btnmenu.setLayoutParams(param);
		// The reset and save come only after all three scores have been written into the text
		// views; moving them earlier would display zeros.
		VG.score = 0;
		VG.scoreniv = 0;
		VG.scoretemps = 0;
		VG.savePref();
		btnmenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent general = new Intent().setClass(
						Activity_GameCleared.this, Activity_Menu.class);
				startActivity(general);
				finish();
			}
		});
	}

	protected void onDestroy() {
		// bg.recycle runs only on small and normal screens, where onCreate decoded the bitmap;
		// AniFrame.stop runs only on the others, where the animation was started.
		SoundManager.stopSound(1);
		if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
				|| (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			bg.recycle();
			
		}else{
			AniFrame.stop();
			}
		super.onDestroy();
		unbindDrawables(findViewById(R.id.rootview));
		System.gc();
	}

	/**
	 * Bubble-sorts tableau into descending order and applies each swap to VG.listpseudo and
	 * VG.listnivo at the same indices, keeping the three arrays aligned. Passes repeat until one
	 * makes no swap, and equal values are never swapped. For example, {3, 7, 5} becomes {7, 5, 3}
	 * in one swapping pass plus a final pass that changes nothing. The VG arrays must be at least
	 * as long as tableau.
	 */
	public void triBulleDecroissant(int[] tableau) {
		int longueur = tableau.length;
		int tampon;
		String tamponpseudo;
		int tamponlevel;
		boolean permut;
		do {
			permut = false;
			for (int i = 0; i < longueur - 1; i++) {
				// Teste si 2 éléments successifs sont dans le bon ordre ou
				// non..
				if (tableau[i] < tableau[i + 1]) {
					// s'ils ne sont pas dans l'ordre décroissant on échange leurs
					// positions
					tampon = tableau[i];
					tableau[i] = tableau[i + 1];
					tableau[i + 1] = tampon;

					tamponpseudo = VG.listpseudo[i];
					VG.listpseudo[i] = VG.listpseudo[i + 1];
					VG.listpseudo[i + 1] = tamponpseudo;

					tamponlevel = VG.listnivo[i];
					VG.listnivo[i] = VG.listnivo[i + 1];
					VG.listnivo[i + 1] = tamponlevel;

					permut = true;
				}
			}
		} while (permut);
	}

	/**
	 * Same depth-first walk as the other screens: callbacks are cleared, children are visited,
	 * then the group is emptied once its loop ends.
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
