/*
 * Shows the preview screen for the level whose id is in VG.idLevel before a game starts. onCreate
 * loads that level from VG.myDbHelper, then looks up the category for the current language and the
 * level's syllable count. It fills the labels with word count, level id, allowed time, syllables
 * and theme, and stores the level and category in VG.level and VG.categorie. The start button
 * opens Activity_Game and the back key returns to Activity_Menu, each finishing this screen.
 * onDestroy frees the background bitmap and detaches drawables from the view tree.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Context;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Profile;

public class Activity_GamePreview extends Activity {
	
	/**
	 * Full-screen background bitmap decoded in onCreate; onDestroy recycles it, so it must be set
	 * by then.
	 */
	private Bitmap bg = null;
	
	Level level;
	Categorie cat;
	Button btncommencer;
	TextView textlevel,textsyllabes,textcat,texttime;
	private TextView textnbmot;
	private Context context;
	int idLevel;
	private int  textsize3;
	Profile profile;
	
	boolean oneTimeBut = true;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commencer);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		context=this;
		
		btncommencer=(Button)findViewById(R.id.btncommencer);
		textlevel=(TextView)findViewById(R.id.textlevel);
		textsyllabes=(TextView)findViewById(R.id.textsyllabes);
		textcat=(TextView)findViewById(R.id.textcat);
		texttime=(TextView)findViewById(R.id.texttime);
		textnbmot=(TextView)findViewById(R.id.textnbmot);
		
		textlevel.setTypeface(VG.tf);
		btncommencer.setTypeface(VG.tf);
		btncommencer.setTextColor(Color.parseColor("#25626d"));
		textsyllabes.setTypeface(VG.tf);	
		textcat.setTypeface(VG.tf);	
		texttime.setTypeface(VG.tf);
		textnbmot.setTypeface(VG.tf);	
		
		// Text size in pixels is one fifteenth of 80% of the screen height, in integer arithmetic:
		// a height of 800 gives 640, then 42 px.
		textsize3 = VG.SCREEN_HEIGHT*80/100/15;
		
		LinearLayout rootview= (LinearLayout) findViewById(R.id.rootview);
		bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH,  VG.SCREEN_HEIGHT);
    	rootview.setBackgroundDrawable(new BitmapDrawable(bg));
    	    	
		level=VG.myDbHelper.getLevelbyId(VG.idLevel);
		
		// The category depends on the loaded level, so this lookup must follow getLevelbyId; the
		// level's syllable count is the flag that selects it.
		cat = VG.myDbHelper.getCatbyLanguageAndSyllFlag(VG.idLanguage,level.getNbSyll());
			
		textnbmot.setText(level.getNbMot()+" "+getResources().getString(R.string.mots));
		textnbmot.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		textlevel.setText(getResources().getString(R.string.niveau)+" : "+level.getIdLevel());
		textlevel.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		texttime.setText(level.getAllowedtime()+" "+getResources().getString(R.string.secondes));
		texttime.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		textsyllabes.setText(level.getNbSyll()+" "+getResources().getString(R.string.syllabes));
		
		// Three-syllable levels get a red, animated syllable label to set them apart.
		if(level.getNbSyll()==3)
		{
			textsyllabes.setTextColor(Color.RED);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.animsyllabes);
				
			textsyllabes.startAnimation(animation);
		}
		textsyllabes.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		textcat.setText(getResources().getString(R.string.theme)+" : "+cat.getNomCat());
		textcat.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		btncommencer.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		// Publishes the loaded level and category into VG's shared fields, where they stay after
		// this activity finishes.
		VG.categorie=cat;
		VG.level=level;
		
		btncommencer.setText(getResources().getString(R.string.commencer));
		
		// Start button sized from the screen: a third of the width less 30 px, and an eighth of
		// the height; on a 1280x800 screen that is 396 by 100 px.
		LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30,VG.SCREEN_HEIGHT/8);
		param.setMargins(10, 5, 10, 5);
		param.gravity=Gravity.CENTER_HORIZONTAL;
		btncommencer.setLayoutParams(param);
	
		if(oneTimeBut){
			btncommencer.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					// Clearing the flag and disabling the button keep a second tap from starting
					// Activity_Game again before finish takes effect.
					oneTimeBut = false;
					btncommencer.setEnabled(false);
					Intent general = new Intent().setClass( Activity_GamePreview.this, Activity_Game.class);
					startActivity(general);
					finish();
				}
			});
		}
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back opens the menu and finishes this screen, consuming the key; every other key goes to
		// the default handling.
		boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
        	Intent general = new Intent().setClass( this, Activity_Menu.class);
			startActivity(general);
			this.finish();
            handled = true;
        }
        else 
        {
            handled = super.onKeyDown(keyCode, event);
        }     
        return handled;
	}
    
    
    @Override
    protected void onDestroy() {
    	// Releases the background bitmap's pixels; nothing may draw it after this point.
    	bg.recycle();
    	super.onDestroy();
    	unbindDrawables(findViewById(R.id.rootview)); 
    	System.gc();
    }
    
    /**
     * Walks the view tree depth first: clears each background drawable's callback so it no longer
     * refers to its view, recurses into every child, then removes all children of each group.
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
