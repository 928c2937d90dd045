/*
 * Runs the main menu: restores saved preferences into VG, lays out the logo and six buttons as
 * fractions of the screen size, and routes each button to another activity, finishing the menu
 * each time. Small and normal screens get a decoded background bitmap, while larger ones run a
 * frame animation. onDestroy repeats the same size test to release whichever was used. In the free
 * version two buttons are repurposed, one of them starting an in-app purchase through VG.mHelper,
 * whose result comes back through onActivityResult. A successful purchase clears VG.freeVersion,
 * saves it and reopens the menu so the full-version listeners are attached.
 */
package com.misania.splitwords.controllers;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Profile;
import com.misania.splitwords.util.IabHelper;
import com.misania.splitwords.util.IabResult;
import com.misania.splitwords.util.Purchase;

public class Activity_Menu extends Activity { 
	
	/**
	 * Frame animation used as the background only on screens larger than normal; onDestroy stops
	 * it in that case.
	 */
	AnimationDrawable AniFrame;
	
	Button btnnewgame,btninstruction,btnscore,btnchallenge,btncredit, btnoptions;
	Context mycontext;
	
	Profile profile;
	private ImageView logo;
	/**
	 * Logo and background bitmaps are decoded in onCreate and recycled in onDestroy; bg exists
	 * only on small and normal screens.
	 */
	private Bitmap logoBmp = null;
	private Bitmap bg = null;
	boolean sonorEffect;
	
    @SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		mycontext=this;
				
		btnchallenge=(Button)findViewById(R.id.btnchallenge);
		btncredit=(Button)findViewById(R.id.btncredit);
		btninstruction=(Button)findViewById(R.id.btninstruction);	
		btnnewgame=(Button)findViewById(R.id.btnnewgame);
		btnoptions=(Button) findViewById(R.id.btnoptions);
		btnscore=(Button)findViewById(R.id.btnscore);
		
		btnchallenge.setTextColor(Color.parseColor("#25626d"));
		btncredit.setTextColor(Color.parseColor("#25626d"));
		btninstruction.setTextColor(Color.parseColor("#25626d"));
		btnnewgame.setTextColor(Color.parseColor("#25626d"));
		btnoptions.setTextColor(Color.parseColor("#25626d"));
		btnscore.setTextColor(Color.parseColor("#25626d"));
		
		btnchallenge.setTypeface(VG.tf);
		btncredit.setTypeface(VG.tf);
		btninstruction.setTypeface(VG.tf);
		btnnewgame.setTypeface(VG.tf);
		btnoptions.setTypeface(VG.tf);
		btnscore.setTypeface(VG.tf);
		
		logo=(ImageView)findViewById(R.id.imagelogo);
		
		// Replaces the shared level with an empty one each time the menu opens.
		VG.level=new Level();
		
		// A profile is created only when VG holds none, so one kept from an earlier visit is
		// reused.
		if(VG.profile==null){
			profile = new Profile();
			VG.profile = profile;
		}
		
		// restore sharedpreferences
		VG.restorePref();
		
		//restore playername
		VG.restoreProfilPref();
		
		// Runs after the restore calls so it sees the level id they leave in VG: any id other than
		// -1 or 1 relabels the new-game button as continue, and -1 is then turned into 1 so the
		// preview screen opens level 1.
		if(VG.idLevel!=-1 && VG.idLevel!=1){
			btnnewgame.setText(getResources().getString(R.string.continuer));
		}
		
		if(VG.idLevel==-1)
			VG.idLevel=1;
    	
		RelativeLayout rootview= (RelativeLayout) findViewById(R.id.rootview);
		// screenLayout is masked to its size bits; small and normal sizes get a static bitmap
		// scaled to the screen, anything larger gets the animated background. onDestroy repeats
		// this exact test, so the two must stay in step.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL 
				||(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH,  VG.SCREEN_HEIGHT);
	    	rootview.setBackgroundDrawable(new BitmapDrawable(bg));
		}else{
			rootview.setBackgroundResource(R.drawable.bg_animation);
			AniFrame = (AnimationDrawable) rootview.getBackground();
			AniFrame.start();
		}
			
		
		// Logo box is 40% of the screen height tall and 2.11 times that wide; at a height of 800
		// that is 320 by 675 px, and the bitmap is decoded at the same size.
		RelativeLayout.LayoutParams paramsRL = new RelativeLayout.LayoutParams((int) (VG.SCREEN_HEIGHT*40/100*2.11),VG.SCREEN_HEIGHT*40/100);
		paramsRL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		paramsRL.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		
		logoBmp = VG.openBitmapForDrawable(R.drawable.mainmenulogo,(int) (VG.SCREEN_HEIGHT*40/100*2.11),VG.SCREEN_HEIGHT*40/100);
		logo.setImageDrawable(new BitmapDrawable(logoBmp));
		logo.setLayoutParams(paramsRL);
	
		// Six buttons, each 30% of the width and an eighth of the height, placed by margins: left
		// edges at 2%, 35% and 68% of the width, the top row at 2%, 1% and 2% of the height and
		// the bottom row at 84%, 85% and 84%.
		RelativeLayout.LayoutParams paramsRL1 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
    	paramsRL1.setMargins(VG.SCREEN_WIDTH*2/100, VG.SCREEN_HEIGHT*2/100, 0, 0);
       	btnchallenge.setLayoutParams(paramsRL1);
       	
		RelativeLayout.LayoutParams paramsRL2 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
    	paramsRL2.setMargins(VG.SCREEN_WIDTH*35/100, VG.SCREEN_HEIGHT*1/100, 0, 0);
       	btnnewgame.setLayoutParams(paramsRL2);
       	
		RelativeLayout.LayoutParams paramsRL3 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
		paramsRL3.setMargins(VG.SCREEN_WIDTH*68/100, VG.SCREEN_HEIGHT*2/100, 0, 0);
        btninstruction.setLayoutParams(paramsRL3);   
        
        RelativeLayout.LayoutParams paramsRL4 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
		paramsRL4.setMargins(VG.SCREEN_WIDTH*2/100, VG.SCREEN_HEIGHT*84/100, 0, 0);
        btnscore.setLayoutParams(paramsRL4);
        
        RelativeLayout.LayoutParams paramsRL5 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
    	paramsRL5.setMargins(VG.SCREEN_WIDTH*35/100, VG.SCREEN_HEIGHT*85/100, 0, 0);
       	btnoptions.setLayoutParams(paramsRL5);
       	
        RelativeLayout.LayoutParams paramsRL6 = new RelativeLayout.LayoutParams(VG.SCREEN_WIDTH*30/100, VG.SCREEN_HEIGHT/8);
        paramsRL6.setMargins(VG.SCREEN_WIDTH*68/100, VG.SCREEN_HEIGHT*84/100,0, 0);
       	btncredit.setLayoutParams(paramsRL6);
       	
       	// Button text is 5% of the screen height in pixels, 40 px at a height of 800.
       	btnoptions.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);
        btnchallenge.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);
        btnscore.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);
        btnnewgame.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);
		btninstruction.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);
		btncredit.setTextSize(TypedValue.COMPLEX_UNIT_PX,VG.SCREEN_HEIGHT*5/100);

	btnnewgame.setOnClickListener(new View.OnClickListener() 
	{	
		public void onClick(View view)
		{
			
			Intent general = new Intent().setClass(Activity_Menu.this, Activity_GamePreview.class);
			startActivity(general);
			finish();
			
		}
	});
	btncredit.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View view)
		{
			Intent general = new Intent().setClass(Activity_Menu.this, Activity_Credits.class);
			startActivity(general);
			finish();
		}
	});
	btnoptions.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View view){		
			Intent general = new Intent().setClass( Activity_Menu.this, Activity_Options.class);
			startActivity(general);
			finish();
		}
	});
	btnscore.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View view){		
			Intent general = new Intent().setClass( Activity_Menu.this, Activity_ScoresPersos.class);
			startActivity(general);
			finish();
		}
	});
	// Only the full version wires the instructions and challenge buttons to their own screens.
	if(!VG.freeVersion){
		btninstruction.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				Intent general = new Intent().setClass(Activity_Menu.this, Activity_Instructions.class);
				startActivity(general);
				finish();
			}
		});
		btnchallenge.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				Intent general = new Intent().setClass(Activity_Menu.this, Activity_ChallengeGamePreview.class);
				startActivity(general);
				finish();
			}
		});
	}
	else //if free version we inform it
	{	// change text of button Buy version 
		// In the free version the instructions button becomes the upgrade button, and the
		// challenge button takes over opening the instructions.
		btninstruction.setText(getResources().getString(R.string.completeVersion));
		//add pop up message to buy with button
		btninstruction.setOnClickListener(new View.OnClickListener() 
		{
			// Rechecks VG.freeVersion at click time, then gates the purchase on VG.billingState: a
			// null helper or -1 reports an error, 1 or 2 asks the user to wait, 3 starts the
			// purchase, and any other value does nothing.
			public void onClick(View v)
			{	
				// The button should only be enable if the free version is true (locked feature)
				if(!VG.freeVersion){
					VG.alert("Already purchased ! Try to restart the application !");
				}else{
					if(VG.mHelper==null || VG.billingState==-1){
						VG.alert("Billing Service error");
					} else if (VG.billingState==1 || VG.billingState==2){
						VG.alert("Billing Service is currently updating, please wait !");
					}else if (VG.freeVersion && VG.billingState==3){
						onUpgradeAppButtonClicked();
					}
				}
				
			}
		});
		// Relabelled so that the instructions stay reachable after the upgrade button displaced
		// them.
		btnchallenge.setText(getResources().getString(R.string.instruction));
		btnchallenge.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view)
			{
				Intent general = new Intent().setClass(Activity_Menu.this, Activity_Instructions.class);
				startActivity(general);
				finish();
			}
		});
	}
}
	 
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL 
				||(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){
			// Only the background chosen in onCreate is released: bg on small and normal screens,
			// AniFrame on the rest.
			bg.recycle();
		}else{
			AniFrame.stop();
		}
        // The logo bitmap is decoded on every screen size, so it is always recycled.
        logoBmp.recycle();
    	unbindDrawables(findViewById(R.id.rootview)); 
    	System.gc();
    }
    
	/**
	 * Recursive teardown: clears background callbacks depth first and empties every ViewGroup
	 * after visiting its children.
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
	 * Starts the purchase flow for the product id below through the shared helper; the outcome
	 * reaches mPurchaseFinishedListener after onActivityResult forwards it.
	 */
	public void onUpgradeAppButtonClicked() {
	   String payload = "";

	    if(VG.mHelper!=null){
	    	VG.mHelper.flagEndAsync();
	    }
	    VG.mHelper.launchPurchaseFlow(this, "unlock_002",25690,
	    		mPurchaseFinishedListener, payload);
	}

	/**
	 * Purchase callback: it returns early if the helper is gone and alerts on failure. On success
	 * it clears VG.freeVersion, persists it and starts a fresh Activity_Menu from VG.context;
	 * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may not be
	 * an activity.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener 
	   = new IabHelper.OnIabPurchaseFinishedListener() {
		    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		       // if we were disposed of in the meantime, quit.
		       if (VG.mHelper == null) return;
		       if (result.isFailure()) {
		    	  VG.alert("Error purchasing: " + result);
		          return;
		       }
		       else
		       {	
			       VG.freeVersion = false;
			       VG.savePref();
			       // Restart Activity for complete version
			       Intent i = new Intent(VG.context, Activity_Menu.class);
			       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			       VG.context.startActivity(i);	        
		       }
		    }
		};


		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   Log.d("TestA", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		   // The helper sees every result first; only results it does not claim reach the default
		   // handling.
		   if (VG.mHelper.handleActivityResult(requestCode, resultCode, data)) {
		      Log.d("TestA", "onActivityResult handled by IABUtil.");
		   } else	 {
		      super.onActivityResult(requestCode, resultCode, data);
		   }
		}
}
