/*
 * Shows the game-over screen. It folds the level score into the total, offers it to the
 * leaderboard and rewinds progress to level 1. It also lists the words the player missed. All
 * state lives in VG: onCreate reads the scores and VG.motmanquant, fills in the texts, then zeroes
 * and saves the scores. The buttons lead to the menu or to a new game preview. onDestroy recycles
 * the bitmap background and unbinds the view tree.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Profile;

import java.util.ArrayList;

public class Activity_GameOver extends Activity {

	private int textsize3;
	private int textsize2;

	Button nouveaujeu,btnmenu;
	Level level;
	TextView textgameover,textmotmanq,textpoint;
	Categorie cat;
	Profile profile;
	private TextView textscore;
	
	int idLevel;
	private Bitmap bg;
	private ArrayList<String> wordsCut;
	private String motmanquants="";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.gameover);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		btnmenu = (Button) findViewById(R.id.btnmenu);
		nouveaujeu = (Button) findViewById(R.id.nouveaujeu);
		textgameover= (TextView) findViewById(R.id.gameover);
		textmotmanq = (TextView) findViewById(R.id.textmotmanqu);
		textpoint = (TextView) findViewById(R.id.textpoint);
		textscore = (TextView) findViewById(R.id.textscore);
		
		// For an 800 px screen the sizes are 640/15 = 42 px for body text and 640/10 = 64 px for
		// the title.
		textsize3 = (VG.SCREEN_HEIGHT*80/100)/15;
		textsize2 = (VG.SCREEN_HEIGHT*80/100)/10;
		
	
		btnmenu.setTypeface(VG.tf);
		textgameover.setTypeface(VG.tf);
		textmotmanq.setTypeface(VG.tf);
		textpoint.setTypeface(VG.tf);
		textscore.setTypeface(VG.tf);
		nouveaujeu.setTypeface(VG.tf);
		
		btnmenu.setTextColor(Color.parseColor("#25626d"));
		nouveaujeu.setTextColor(Color.parseColor("#25626d"));
		
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		
		// This screen always uses the bitmap background, whatever the screen size, so onDestroy
		// can always recycle it.
		bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));
				
				
		// The level score is added here, unlike the level-cleared screen, which adds the time
		// bonus.
		VG.score += VG.scoreniv;
	
	
				// The score replaces the lowest leaderboard row only if it beats it. Here the row
				// records VG.idLevel itself, before the reset to 1 below.
				if (VG.score > VG.listscore[VG.listscore.length-1]){
	
					VG.listscore[VG.listscore.length-1] = VG.score;
					VG.listpseudo[VG.listpseudo.length-1] = VG.profile.getPseudo();
					VG.listnivo[VG.listnivo.length-1]=VG.idLevel;
		
					triBulleDecroissant(VG.listscore);
				}
				
				VG.saveScorePref();
				
				// Progress restarts at level 1, and the category is taken from that level's
				// syllable count.
				VG.idLevel = 1;
				level = VG.myDbHelper.getLevelbyId(VG.idLevel);

				
				cat = VG.myDbHelper.getCatbyLanguageAndSyllFlag(VG.idLanguage, level.getNbSyll());
				
				
				// The scores are displayed before they are zeroed below, so the text shows this
				// game's values.
				textpoint.setText(String.valueOf(VG.scoreniv)+" "+getResources().getString(R.string.pts));
				textpoint.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
				textgameover.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize2);
				textscore.setText(getResources().getString(R.string.scoreactuel)+" : "+VG.score);
				textscore.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
				textmotmanq.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
				nouveaujeu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
				btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
				
				VG.categorie = cat;
				VG.level=level;
				
				// For a 480×800 screen each button is 130×100 px, centred vertically, and both
				// share one params object.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30,VG.SCREEN_HEIGHT/8 );
				param.setMargins(10,5, 10, 5);
				
				param.gravity=Gravity.CENTER_VERTICAL;
				
				btnmenu.setLayoutParams(param);
				nouveaujeu.setLayoutParams(param);

				
				wordsCut = new ArrayList<String>();
				
				if (VG.nbSyll==2){
					
					for (int i = 0; i < VG.motmanquant.size(); i++) {
						// Each missed word is stored as parts separated by "/"; entries whose
						// first part is "500" are skipped.
						String[] mot = VG.motmanquant.get(i).split("/");
						
						if (!mot[0].equals("500")){
							// Each part is inserted at the front, so indices 0 and 1 always hold
							// the word just split. For example, "chat/eau" adds "chateau, ".
							wordsCut.add(0,mot[0]);
							wordsCut.add(1,mot[1]);
							motmanquants=motmanquants+wordsCut.get(0)+wordsCut.get(1)+", ";
						}
					}
					// The trailing ", " is cut only when at least one word was added, so an empty
					// list stays empty.
					if (motmanquants.length()>0)
					motmanquants=motmanquants.substring(0, motmanquants.length()-2);
				}
					
				else if (VG.nbSyll==3){
					
					for (int i = 0; i < VG.motmanquant.size(); i++) {
						String[] mot = VG.motmanquant.get(i).split("/");
						if (!mot[0].equals("500")){
							// Same as the two-part case with three parts, e.g. "ba/na/ne" adds
							// "banane, ".
							wordsCut.add(0,mot[0]);
							wordsCut.add(1,mot[1]);
							wordsCut.add(2,mot[2]);
							motmanquants=motmanquants+wordsCut.get(0)+wordsCut.get(1)+wordsCut.get(2)+", ";
						}
					}
					if (motmanquants.length()>0)
					motmanquants=motmanquants.substring(0, motmanquants.length()-2);
				}
				
				textmotmanq.setGravity(Gravity.CENTER_HORIZONTAL);
				textmotmanq.setText(getResources().getString(R.string.Motmanqu) + ": "+motmanquants);
				 
				//reset le score
				VG.score = 0;
				VG.scoreniv=0;
				VG.scoretemps=0;
				// Saving after the reset means a later restart also begins with zero scores at
				// level 1.
				VG.savePref();
				//eventListener
				
				btnmenu.setOnClickListener(new OnClickListener() {		
				 public void onClick(View v) {
					 
					 Intent general = new Intent().setClass(Activity_GameOver.this,Activity_Menu.class);
					 startActivity(general);
					 finish();
				 }
				});

				nouveaujeu.setOnClickListener(new OnClickListener() {		
				 
					public void onClick(View v) {
						
					Intent general = new Intent().setClass(Activity_GameOver.this,Activity_GamePreview.class);
					startActivity(general);
					finish();
				}
				});
		 }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// bg is always set in onCreate, so it is recycled here without a screen-size test.
			bg.recycle();
			
			
			
			unbindDrawables(findViewById(R.id.rootview));
			System.gc();
		}


		
		//Fonction appeler lorsque l'on a peut avoir un score interessant, on place l'utilisateur en conconrrance avec les autres
		public void triBulleDecroissant(int tableau[]) {
			// A descending bubble sort that swaps VG.listpseudo and VG.listnivo together with the
			// scores. For example, [90,20,60] becomes [90,60,20], and a final pass with no swap
			// stops the loop.
			int longueur = tableau.length;

			boolean permut;
			do {
				// hypothese: le tableau est trie
				permut = false;
				for (int i = 0; i < longueur - 1; i++) {
					// Teste si 2 elements successifs sont dans le bon ordre ou non
					if (tableau[i] < tableau[i + 1]) {
						// s'ils sont dans le mauvais ordre on les permute
						int tampon = tableau[i];
						tableau[i] = tableau[i + 1];
						tableau[i + 1] = tampon;

						String tamponpseudo = VG.listpseudo[i];
						VG.listpseudo[i] = VG.listpseudo[i + 1];
						VG.listpseudo[i + 1] = tamponpseudo;
						
						int tamponlevel = VG.listnivo[i];
						VG.listnivo[i] = VG.listnivo[i + 1];
						VG.listnivo[i + 1] = tamponlevel;
						// et on signale qu'il y a eu une permutation
						permut = true;
					}
				}
			} while (permut);
		}
		
		/**
		 * Recursively clears background callbacks and empties every view group, so the views can
		 * be freed along with this activity.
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
