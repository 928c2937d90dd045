/*
 * Runs the options screen, where the user toggles sound, picks the interface language or the
 * active profile, or opens the profile editor or the menu. onCreate finds every view, sizes it in
 * pixels from VG.SCREEN_WIDTH and VG.SCREEN_HEIGHT, and attaches the click listeners. State is
 * shared with the other screens only through static VG fields such as idLanguage, on, profilActif,
 * modif, pseudos and profile. A language choice saves preferences, changes the base context's
 * resource configuration and then restarts this activity. onDestroy recycles the background bitmap
 * and detaches drawables from the view tree.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_Options extends Activity {

	private Context mycontext;
	/**
	 * Starts as VG.idLanguage but is overwritten with the zero-based dialog index, while
	 * VG.idLanguage itself stores that index plus one.
	 */
	int langItem;
	/**
	 * Holds the dialog that is currently shown; both item listeners dismiss it through this field,
	 * so it is assigned right after create().
	 */
	private AlertDialog alert;
	Button btnlangue;
	Button btnprof;
	/**
	 * Gets a value only for the five locale languages tested in onCreate and is not assigned for
	 * any other language.
	 */
	String lang;
	Button btnmenu;
	ImageView soundbtn;
	TextView options;
	TextView son;
	TextView langue;
	TextView profil;
	LinearLayout layoutbtn;
	LinearLayout content;
	LinearLayout lay1;
	LinearLayout lay2;
	LinearLayout lay3;
	Button modifprof;
	Button nouvprof;
	ImageView fleche;
	ImageView fleche2;
	ImageView fleche3;
	/**
	 * Kept as a field so onDestroy can recycle the same bitmap that was set as the background.
	 */
	private Bitmap bg;

    private int textsize;
    private int textsize2;
    private int textsize3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.options);
		// While this screen is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mycontext = this;
		
		btnmenu = (Button) findViewById(R.id.btnmenu);
		
		modifprof = (Button) findViewById(R.id.modifprof);				
		nouvprof = (Button) findViewById(R.id.newprof);				
		options = (TextView) findViewById(R.id.options);
		son = (TextView) findViewById(R.id.son);
		langue = (TextView) findViewById(R.id.langue);
		profil = (TextView) findViewById(R.id.profil);
		btnprof = (Button) findViewById(R.id.btnprof);
		btnlangue = (Button) findViewById(R.id.btnlangue);
		soundbtn = (ImageView) findViewById(R.id.soundbtn);
		layoutbtn = (LinearLayout) findViewById(R.id.layoutbtn);
		content = (LinearLayout) findViewById(R.id.content);
		lay1 = (LinearLayout) findViewById(R.id.lay1);
		lay2 = (LinearLayout) findViewById(R.id.lay2);
		lay3 = (LinearLayout) findViewById(R.id.lay3);
		fleche= (ImageView) findViewById(R.id.fleche);
		fleche2= (ImageView) findViewById(R.id.fleche2);
		fleche3= (ImageView) findViewById(R.id.fleche3);
		langItem= VG.idLanguage;
		
		btnmenu.setTypeface(VG.tf);
		modifprof.setTypeface(VG.tf);		
		nouvprof.setTypeface(VG.tf);		
		options.setTypeface(VG.tf);
		btnlangue.setTypeface(VG.tf);
		langue.setTypeface(VG.tf);
		profil.setTypeface(VG.tf);
		btnprof.setTypeface(VG.tf);
		son.setTypeface(VG.tf);
	
		// Preferences and profile data are reloaded before VG.profile and VG.on are read below.
		// VG.modif is reset so the profile screen opens in its non-modify mode unless modifprof
		// sets it first.
		VG.restorePref();
		VG.restoreProfilPref();
		VG.modif=false;

		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		// The background image is decoded at the full screen size.
		bg = VG.openBitmapForDrawable(
				R.drawable.wordslitbg1, VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);

		rootview.setBackgroundDrawable(new BitmapDrawable(bg));		
		
		Configuration config = getResources().getConfiguration();
		// The current resource locale is mapped to the same display names that the language dialog
		// lists.
		String localelang=config.locale.getLanguage();
		if(localelang.equals("fr")){lang ="Français";}
		else if(localelang.equals("en")){lang ="English";}
		else if(localelang.equals("de")){lang ="Deutsch";}
		else if(localelang.equals("es")){lang ="Español";}
		else if(localelang.equals("nl")){lang ="Nederlands";}
		btnlangue.setText(lang);
		btnprof.setText(VG.profile.getPseudo());
		soundbtn.setOnClickListener(mute());
		if (VG.on){
			soundbtn.setImageDrawable(this.getResources().getDrawable(R.drawable.soundbtn));	
		}
		else {
			soundbtn.setImageDrawable(this.getResources().getDrawable(R.drawable.soundbtnoff));	
		}
		
		//choix de version LinearLayout
		LayoutParams params2 = new LayoutParams(VG.SCREEN_HEIGHT*8/100,VG.SCREEN_HEIGHT*8/100);
		LayoutParams params3 = new LayoutParams(VG.SCREEN_HEIGHT*12/100,VG.SCREEN_HEIGHT*12/100);		
		LayoutParams paramsoption = new LayoutParams(VG.SCREEN_WIDTH*30/100,VG.SCREEN_HEIGHT*8/100);
		LayoutParams paramtext = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		LayoutParams parambtn = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		
		// Width is a third of the screen minus 30 px and height is an eighth; this one object is
		// shared by the three bottom buttons.
		LayoutParams param = new LayoutParams(VG.SCREEN_WIDTH/3-30,VG.SCREEN_HEIGHT/8);		
		LayoutParams paramcontent = new LayoutParams(VG.SCREEN_WIDTH*90/100,VG.SCREEN_HEIGHT*70/100);
		LayoutParams paramlay = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		param.gravity=Gravity.CENTER_HORIZONTAL;
		// Shadow offsets are set only for screens taller than 700 px or shorter than 480 px;
		// heights from 480 to 700 keep the layout's own setting.
		if (VG.SCREEN_HEIGHT > 700){
			options.setShadowLayer(0.1f, 4f, 4f, Color.parseColor("#25626d"));
		}else if(VG.SCREEN_HEIGHT < 480){
			options.setShadowLayer(0.1f, 2f, 2f, Color.parseColor("#25626d"));
		}
		// Sizes are integer fractions of 80% of the screen height. For a height of 800: 640/10 =
		// 64, 640/15 = 42 and 640/20 = 32 pixels.
		textsize2 = VG.SCREEN_HEIGHT * 80 / 100 / 10;
     	textsize3 = VG.SCREEN_HEIGHT * 80 / 100 / 15;
		textsize = VG.SCREEN_HEIGHT * 80 / 100 / 20;
	
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		nouvprof.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);		
		modifprof.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);		
		options.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize2);
		btnprof.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		btnlangue.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		langue.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		profil.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		son.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);		
		
		parambtn.setMargins(0, VG.SCREEN_HEIGHT*5/100, 0, 0);
		param.setMargins(5, 5, 5, 5);
		paramcontent.setMargins(VG.SCREEN_WIDTH*5/100, VG.SCREEN_HEIGHT*5/100, VG.SCREEN_WIDTH*5/100, 0);
		paramcontent.gravity=Gravity.CENTER_HORIZONTAL;
		paramlay.setMargins(VG.SCREEN_WIDTH*4/100, VG.SCREEN_HEIGHT*2/100, VG.SCREEN_WIDTH*4/100, VG.SCREEN_HEIGHT*4/100);
		paramlay.gravity=Gravity.CENTER;
		params2.setMargins(VG.SCREEN_WIDTH*18/100, 0, VG.SCREEN_WIDTH*18/100, 0);
		
		layoutbtn.setLayoutParams(parambtn);
		content.setLayoutParams(paramcontent);
		// This margin is set before paramsoption is applied below, so all three option controls
		// get a 30% by 8% box with the same 18%-of-width left margin.
		paramsoption.setMargins(VG.SCREEN_WIDTH*18/100, 0, 0, 0);
		
		// All three rows share one LayoutParams object and so get identical margins.
		lay1.setLayoutParams(paramlay);
		lay2.setLayoutParams(paramlay);
		lay3.setLayoutParams(paramlay);

		fleche.setLayoutParams(params3);
		fleche2.setLayoutParams(params3);
		fleche3.setLayoutParams(params3);
		
		soundbtn.setLayoutParams(paramsoption);
		soundbtn.setAdjustViewBounds(true);				
		btnlangue.setLayoutParams(paramsoption);
		btnprof.setLayoutParams(paramsoption);
		
		paramtext.gravity=Gravity.CENTER_HORIZONTAL;		
		options.setLayoutParams(paramtext);
		
		btnmenu.setLayoutParams(param);
		nouvprof.setLayoutParams(param);
		modifprof.setLayoutParams(param);
		langue.setTextColor(Color.parseColor("#25626d"));
		profil.setTextColor(Color.parseColor("#25626d"));
		son.setTextColor(Color.parseColor("#25626d"));
		btnmenu.setTextColor(Color.parseColor("#25626d"));
		nouvprof.setTextColor(Color.parseColor("#25626d"));
		modifprof.setTextColor(Color.parseColor("#25626d"));
		// Opens the profile screen with VG.modif still false. finish() drops the options screen
		// from the back stack.
		nouvprof.setOnClickListener(new OnClickListener() {
			public void onClick( View v)
			{
				Intent general = new Intent().setClass(Activity_Options.this, Activity_OptionsProfils.class);
				System.gc(); 
				startActivity(general);
				finish();
			}
		});
		// Sets VG.modif to true before opening the same profile screen that nouvprof opens.
		modifprof.setOnClickListener(new OnClickListener() {
			public void onClick( View v)
			{VG.modif=true;
			Intent general = new Intent().setClass(Activity_Options.this, Activity_OptionsProfils.class);
			System.gc(); 
			startActivity(general);
			finish();
			}
		});
		btnmenu.setOnClickListener(new OnClickListener() {
			public void onClick( View v)
			{Intent general = new Intent().setClass(Activity_Options.this, Activity_Menu.class);
			System.gc(); 
			startActivity(general);
			finish();
			}
		});
		//  btnlangue
		btnlangue.setOnClickListener(new OnClickListener() {
			public void onClick( View v)
			{	final CharSequence[] items = {"Français", "English", "Deutsch", "Español", "Nederlands"};
				AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
				builder.setTitle(getResources().getText(R.string.choilang));
			    builder.setSingleChoiceItems(items, -1, 	new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	alert.dismiss();
			    	btnlangue.setText(items[item]);
		        	langItem=item;
					VG.idLanguage=langItem+1;
					VG.savePref();
			    	ChangeLanguage(item+1);
			        // Restarting this activity lets its strings load under the new configuration;
			        // finish() removes the old instance.
			        Intent general = new Intent(mycontext, Activity_Options.class	);
			        startActivity(general);
			        finish();}	});
			        	
			   // Because the dialog is not cancelable, it closes only when the user picks an item.
			   alert = builder.create(); alert.show(); alert.setCancelable(false); } });
		//  btnprof
		btnprof.setOnClickListener(new OnClickListener() {
			public void onClick( View v)
			{	final ArrayList<String> pseudos = VG.pseudos;			
				CharSequence[] items = new CharSequence[pseudos.size()];	
				for ( int i=0; i<pseudos.size(); i++){	items[i]=pseudos.get(i);}
	
				AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
				builder.setTitle(getResources().getText(R.string.choiprof));
			    builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			    	alert.dismiss();	    	
		        	btnprof.setText(pseudos.get(item));
					VG.profilActif=item;
					VG.savePref();
			    	}});
			   alert = builder.create();alert.show(); alert.setCancelable(false);
	}
		});
	}
/**
 * Flips VG.on and shows the matching icon; this method changes only the flag and the image.
 */
private View.OnClickListener mute(){
	
	return new View.OnClickListener() {
	public void onClick(View v) {if (VG.on){
		soundbtn.setImageDrawable(getResources().getDrawable(R.drawable.soundbtnoff));	
		VG.on = false;}
		else {
			soundbtn.setImageDrawable(getResources().getDrawable(R.drawable.soundbtn));			
			VG.on = true;}}};
}
/**
 * Values 1 to 5 select fr, en, de, es or nl, matching the dialog order plus one. Each case sets
 * the JVM default locale and updates the base context's resources; any other value changes
 * nothing.
 */
public void ChangeLanguage(int item){ switch (item){ 
case 1: Locale locfr = new Locale("fr");// (1)le code de la langue  
Locale.setDefault(locfr); Configuration configfr = new Configuration(); configfr.locale = locfr;  
getBaseContext().getResources().updateConfiguration(configfr,   getBaseContext().getResources().getDisplayMetrics());
break;
case 2: Locale locen = new Locale("en");// (1)le code de la langue  
Locale.setDefault(locen); Configuration confign = new Configuration(); confign.locale = locen;  
getBaseContext().getResources().updateConfiguration(confign,   getBaseContext().getResources().getDisplayMetrics());
break;
case 3: Locale locde = new Locale("de");// (1)le code de la langue  
Locale.setDefault(locde); Configuration configde = new Configuration(); configde.locale = locde;  
getBaseContext().getResources().updateConfiguration(configde,   getBaseContext().getResources().getDisplayMetrics());
break;
case 4: Locale loces = new Locale("es");// (1)le code de la langue  
Locale.setDefault(loces); Configuration configes = new Configuration(); configes.locale = loces;  
getBaseContext().getResources().updateConfiguration(configes,   getBaseContext().getResources().getDisplayMetrics());
break;
case 5: Locale locnl = new Locale("nl");// (1)le code de la langue  
Locale.setDefault(locnl); Configuration confignl = new Configuration(); confignl.locale = locnl;  
getBaseContext().getResources().updateConfiguration(confignl,   getBaseContext().getResources().getDisplayMetrics());
break;
} }
/**
 * Back goes to the menu screen and finishes this one instead of returning to the previous
 * activity; all other keys get the default handling.
 */
public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean handled;
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		Intent general = new Intent().setClass(this, Activity_Menu.class);
		startActivity(general);
		finish();
        handled=true; }
	else {handled= super.onKeyDown(keyCode, event);}
	
	return handled;
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// The bitmap is recycled after super.onDestroy, and the view tree that displayed it is unbound
	// right after.
	bg.recycle();
	unbindDrawables(findViewById(R.id.rootview));
	
	System.gc(); }
   
/**
 * Walks the tree depth-first and clears each background's callback so the drawable no longer
 * refers to its view. Children are visited before removeAllViews, because removing them first
 * would leave nothing to visit.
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
