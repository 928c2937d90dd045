/*
 * Shows the level-cleared screen: it adds the time bonus to the running score, shows the level and
 * total scores, and offers either the next level or, once a free-version player passes level 10,
 * an in-app purchase. onCreate reads and writes the shared game state in VG (level, category,
 * scores, leaderboard arrays) and saves it through VG.savePref. onCreate also wires both buttons.
 * A purchase goes through VG.mHelper: onUpgradeAppButtonClicked starts the flow, onActivityResult
 * hands the result back to the helper, and mPurchaseFinishedListener receives the outcome.
 * onDestroy frees whichever background onCreate set up, using the same screen-size test.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.misania.splitwords.util.IabHelper;
import com.misania.splitwords.util.IabHelper.OnIabPurchaseFinishedListener;
import com.misania.splitwords.util.IabResult;
import com.misania.splitwords.util.Purchase;

/**
 * The click handlers finish this activity after starting the next one, so it is never left on the
 * back stack behind the menu or preview screen.
 */
public class Activity_GameLevelCleared extends Activity {

	private TextView textscore, textpoint;
	private int textsize3;
	//button
	Button nivsuivant,btnmenu;
	Level level;
	//Label
	TextView levelfinish,textptsgain,textscoretemps,versiontext;
	/**
	 * Only set on screens larger than normal, and only then stopped in onDestroy.
	 */
	AnimationDrawable AniFrame;
	Categorie cat;
	/**
	 * Only set on small or normal screens, and only then recycled in onDestroy.
	 */
	private Bitmap bg;
	int idLevel;
	
	boolean oneTimeBut = true;
	
	
	
	//context
	Context mycontext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.levelfinish);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mycontext=this;
		
		nivsuivant = (Button) findViewById(R.id.btnnivsuivant);
		btnmenu = (Button) findViewById(R.id.btnmenu);
		levelfinish= (TextView) findViewById(R.id.levelfinish);
		textptsgain=(TextView) findViewById(R.id.textptsgain);
		textpoint = (TextView) findViewById(R.id.textpoint);
		textscore = (TextView) findViewById(R.id.textscore);
		textscoretemps = (TextView) findViewById(R.id.textscoretemps);
		versiontext = (TextView) findViewById(R.id.version);
		
		// Text size is a fifteenth of 80% of the screen height; for an 800 px screen that is
		// 640/15 = 42 px, integer division dropping the remainder.
		textsize3 = (VG.SCREEN_HEIGHT*80/100)/15;	
		
		// The level is reloaded from the database by id and published to VG.level so later screens
		// read the same object.
		level = VG.myDbHelper.getLevelbyId(VG.idLevel);
		VG.level = level;
		
		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		
		
		
		//On choisi le background en fonction du type de tablette
		
			if (((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)||
				(getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				//Si on est a l'etat reduit de tablette ou de smartphone
				
				bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
				rootview.setBackgroundDrawable(new BitmapDrawable(bg));
		    	  
			} else {			
				
				// The cast on the next line relies on this resource being an animation-list
				// drawable; the reference is kept so onDestroy can stop it.
				rootview.setBackgroundResource(R.drawable.bg_animation);
				
				AniFrame = (AnimationDrawable) rootview.getBackground();
				AniFrame.start();
		    }
			
		
		if (VG.on){
				
			// Sound id 1 is stopped again in onDestroy.
			SoundManager.playSound(1, 1);
		}
		
		//FONT
		versiontext.setTypeface(VG.tf);
		btnmenu.setTypeface(VG.tf);btnmenu.setTextColor(Color.parseColor("#25626d"));
		levelfinish.setTypeface(VG.tf);
		textptsgain.setTypeface(VG.tf);
		textpoint.setTypeface(VG.tf);
		textscore.setTypeface(VG.tf);
		nivsuivant.setTypeface(VG.tf);textscoretemps.setTypeface(VG.tf);
		nivsuivant.setTextColor(Color.parseColor("#25626d"));
		
		// Added once: a recreated screen (savedInstanceState set) already counted it.
		if (savedInstanceState == null) {
			VG.score+=VG.scoretemps;
		}
		// Saved right after the bonus is added, so the new total survives even if the user leaves
		// without pressing a button.
		VG.savePref();
		
		
		// The category is looked up from the current language and the syllable count of the level
		// just loaded, and shared through VG.categorie.
		cat = VG.myDbHelper.getCatbyLanguageAndSyllFlag(VG.idLanguage, level.getNbSyll());
		VG.categorie=cat;
		
		
		btnmenu.setWidth(VG.SCREEN_WIDTH/3);
		btnmenu.setHeight(VG.SCREEN_HEIGHT/7);
		
		textpoint.setText(String.valueOf(VG.scoreniv)+" pts");
		textpoint.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		versiontext.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		levelfinish.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		// These texts show the score as it is now, before the free-version branch below may reset
		// it to zero.
		textscore.setText(getResources().getString(R.string.scoreactuel)+" : "+VG.score);
		textscore.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		textscoretemps.setText(getResources().getString(R.string.bonustemps)+" : "+VG.scoretemps);
		textscoretemps.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		textptsgain.setText(getResources().getString(R.string.gagn));
		textptsgain.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		nivsuivant.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		
		// One LayoutParams object serves both buttons: for a 480×800 screen each is 480/3-30 = 130
		// px wide and 800/8 = 100 px high.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30,VG.SCREEN_HEIGHT/8 );
		
	
		
		param.setMargins(10,40, 10, 5);
		
		btnmenu.setLayoutParams(param);
		nivsuivant.setLayoutParams(param);
		
		
		
		//Gestion des clic des boutons
		btnmenu.setOnClickListener(new OnClickListener() {		
		 public void onClick(View v) {
			 
			 // The level score is cleared before leaving so the menu does not carry it over.
			 VG.scoreniv=0;
			 Intent general = new Intent().setClass(Activity_GameLevelCleared.this,Activity_Menu.class);
			 startActivity(general);
			 finish();
		 }
		});
		
		
		//Condition de la version libre -> si on a atteint la derniere categorie de la version libre alors on ne peut plus y jouer
		if(VG.freeVersion&& VG.level.getIdLevel()>10){
			
			nivsuivant.setText(getResources().getString(R.string.completeVersion));
			versiontext.setText(getResources().getString(R.string.buycompleteVersion));
			
			
			// The current score can only enter the leaderboard by replacing its last (lowest)
			// entry; the sort then moves it up to its rank, carrying the pseudo and level with it.
			if (VG.score > VG.listscore[VG.listscore.length-1]){
	
				VG.listscore[VG.listscore.length-1] = VG.score;
				VG.listpseudo[VG.listpseudo.length-1] = VG.profile.getPseudo();
				VG.listnivo[VG.listnivo.length-1]=VG.idLevel-1;
				triBulleDecroissant(VG.listscore);
			}
			
			VG.saveScorePref();
			
			// Progress is rewound to level 1, with the matching level and category, and every
			// score is zeroed and saved, so the next game starts from the beginning.
			VG.idLevel = 1;
			level = VG.myDbHelper.getLevelbyId(VG.idLevel);
			
			cat = VG.myDbHelper.getCatbyLanguageAndSyllFlag(VG.idLanguage, level.getNbSyll());
			
			VG.categorie = cat;
			VG.level=level;
			
			VG.score = 0;
			VG.scoreniv = 0;
			VG.scoretemps = 0;
			VG.savePref();
			
			nivsuivant.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					
					if (!VG.freeVersion){
						VG.alert("Already purchased ! Try to restart the application !");
					}
					else {
						
						// billingState is checked in order: -1 (or no helper) gives an error, 1 or
						// 2 asks the user to wait, and only 3 starts the purchase; any other value
						// does nothing.
						if (VG.mHelper == null || VG.billingState == -1) {
						    VG.alert("Billing Service error");
						    return;
						} 
						
						if (VG.billingState == 1||VG.billingState == 2) {
						    VG.alert("Billing Service is currently updating, please wait !");
						    return;
						} 
						
							
						if (VG.freeVersion&& VG.billingState == 3){
							onUpgradeAppButtonClicked();
						}
					}
				}
			});
			
		}
		
		else {
			if (oneTimeBut){
				
				nivsuivant.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						
						// The button is disabled on the first tap so a quick second tap cannot
						// start a second preview screen.
						oneTimeBut=false;
						nivsuivant.setEnabled(false);
						
						VG.scoreniv=0;
						Intent general = new Intent().setClass(Activity_GameLevelCleared.this,Activity_GamePreview.class);
						startActivity(general);
						finish();		 
					}
				});		
			}
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		
		// The sound is stopped before teardown so it does not keep playing after the screen is
		// gone.
		SoundManager.stopSound(1);
		super.onDestroy();
		//On purge la mémoire on recycle le background
		
		if (((getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)||
				(getResources().getConfiguration().screenLayout  & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			
			bg.recycle();
			
		} else {			
				
			AniFrame.stop();
				
			
		}
		
		unbindDrawables(findViewById(R.id.rootview));
		System.gc();
	}
	
	//Fonction appeler lorsque l'on a peut avoir un score interessant, on place l'utilisateur en conconrrance avec les autres
	public void triBulleDecroissant(int tableau[]) {
		// Sorts the scores in descending order with bubble passes, swapping VG.listpseudo and
		// VG.listnivo at the same index so each row stays together. It repeats until a pass makes
		// no swap, e.g. [50,30,40] becomes [50,40,30] after one pass, and a second pass ends the
		// loop.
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
	 * Walks the view tree depth-first. It detaches each background drawable's callback so the
	 * drawable no longer points to its view, then removes every child from each group.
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
	
	/**
	 * Does nothing once the helper is gone. On success it clears the free-version flag, saves it
	 * and opens the menu from VG.context. The NEW_TASK flag lets startActivity work when that
	 * context is not an Activity.
	 */
	OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        	if (VG.mHelper == null) return;

        if (result.isFailure()) {
			VG.alert("Error purchasing: " + result);
			
        }
        else 
        	{
			VG.freeVersion = false;
			VG.savePref();
			Intent i = new Intent(VG.context, Activity_Menu.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			VG.context.startActivity(i);
        	}
        }
	};
	
	/**
	 * flagEndAsync is called first so that an unfinished earlier operation does not stop
	 * launchPurchaseFlow from starting a new flow.
	 */
	public void onUpgradeAppButtonClicked() {

		String payload="";
		if(VG.mHelper != null) VG.mHelper.flagEndAsync();
		VG.mHelper.launchPurchaseFlow(this, "unlock_002", 25690, mPurchaseFinishedListener, payload);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("TestA", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
	    // Pass on the activity result to the helper for handling
	    if (!VG.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        // not handled, so handle it ourselves
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	    else {
	        Log.d("TestA", "onActivityResult handled by IABUtil.");
	    }
	}
}
