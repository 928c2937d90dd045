/*
 * Shows the top five of the online world leaderboard for the current language, and can first
 * register the player and upload their best local score. onCreate sizes and styles the views from
 * the screen height, then calls compute. compute shows a progress dialog and runs the SOAP calls
 * on a background thread. That thread stores the server reply in the response field and posts
 * MSG_CNF or MSG_ERR to mHandler, whose MSG_CNF case calls worldscore on the UI thread to fill the
 * list. The filter dialog writes the four filtre fields and calls compute again, and each
 * successful load resets those fields to their "all" values.
 */
package com.misania.splitwords.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.misania.splitwords.R;
import com.misania.splitwords.SoapHelper;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Pays;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Suppresses the lint warning for the anonymous Handler subclass mHandler, which as an inner class
 * holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class Activity_ScoresMondiaux extends Activity {
	
	/**
	 * Result of the last goSoap call. It is written on the worker thread in compute and only
	 * compared there against NO_ERROR.
	 */
	private ErrorStatus status;
	
	/**
	 * goSoap returns NO_ERROR when the score query produced a reply and ERROR_1 when response
	 * stayed null.
	 */
	enum ErrorStatus {
		NO_ERROR, ERROR_1, ERROR_2
	}
	
		private LinearLayout layoutcol;
		LinearLayout layoutbtn,content;
		private Bitmap bg;
	    private int textsize,textsize3,textsize2;
	    ImageView fleche,fleche2,fleche3,fleche4;
	    /**
	     * Message codes handled by mHandler: MSG_ERR carries an error text for a toast, MSG_CNF
	     * signals that response holds the scores, and MSG_IND (declared below) carries a new
	     * progress text.
	     */
	    public static final int MSG_ERR=0;
		public static final int MSG_CNF=1;
		Button btnmenu;
		Button bestscore,filtrer;
		private AlertDialog alert;
		Button btnfiltre, btnagefiltre,btnpaysfiltre,btnperiodfiltre,btnsexefiltre;
		TextView filtremeil,pseudotext,paystext,rangtext,scoretext,datetext,nivtext,agetext,sexetext;
		TextView pays,tranch,sexe,period;
		TextView score;
		Context mycontext;
		/**
		 * Replaced by each compute call. mHandler only acts on MSG_CNF and MSG_IND while this
		 * dialog is showing.
		 */
		protected ProgressDialog mProgressDialog;
		public static final int MSG_IND=2; 
		/**
		 * Filter values that goSoap sends to the server. filtreage is the chosen index among five
		 * age ranges, with 0 meaning all. filtresexe is -1 for all, or the gender code 0 or 1 that
		 * worldscore also decodes. filtreperiod is 0 for all, or 1 or 2. filtrepays is 0 for all,
		 * or the profile's country id. mHandler puts all four back to these defaults after each
		 * successful load.
		 */
		int filtreage=0;int filtresexe=-1;int filtreperiod=0;int filtrepays=0;
		/**
		 * Best local score of the profile's pseudo and its level, picked in compute before the
		 * upload. profilscore stays 0 when no local entry matches, and a 0 skips the upload.
		 */
		int niveausend;
		int profilscore=0;
		/**
		 * Read from the launching Intent's uploadScore extra. When true, compute registers and
		 * uploads before querying. It is cleared after the first submission call that does not
		 * throw.
		 */
		private boolean uploadScore;
		ArrayList<Pays> paysitems;
		/**
		 * Last SOAP reply. The worker thread assigns it in register, submit and query, and
		 * worldscore reads it on the UI thread after MSG_CNF.
		 */
		SoapObject response, responseHighScore;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			// The title bar has to be removed before setContentView, which Android requires for
			// window features.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.scoreabsolus);
		    mycontext=this;
		    
		    setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Without extras uploadScore keeps its default false, so only the leaderboard is
			// loaded.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				uploadScore = extras.getBoolean("uploadScore");
			}
			
			btnmenu=(Button)findViewById(R.id.btnmenu);
			bestscore=(Button)findViewById(R.id.meillscore);
			filtrer=(Button)findViewById(R.id.filtrer);
			score=(TextView)findViewById(R.id.score);
			scoretext=(TextView)findViewById(R.id.scoretext);
			pseudotext=(TextView)findViewById(R.id.pseudo);
			nivtext=(TextView)findViewById(R.id.niveau);
			rangtext=(TextView)findViewById(R.id.rangtext);
			agetext=(TextView)findViewById(R.id.agetext);
			paystext=(TextView)findViewById(R.id.paystext);
			sexetext=(TextView)findViewById(R.id.sexetext);
			datetext=(TextView)findViewById(R.id.datetext);
			layoutbtn=(LinearLayout)findViewById(R.id.layoutbtn);
			layoutcol=(LinearLayout)findViewById(R.id.titre);
			content=(LinearLayout)findViewById(R.id.content);
			LinearLayout layout0=(LinearLayout)findViewById(R.id.layout);
			
			
		    // Every visible text on this screen uses the shared typeface VG.tf.
		    scoretext.setTypeface(VG.tf);
		    pseudotext.setTypeface(VG.tf);
			nivtext.setTypeface(VG.tf);
			btnmenu.setTypeface(VG.tf);
			bestscore.setTypeface(VG.tf);
			filtrer.setTypeface(VG.tf);
			score.setTypeface(VG.tf);
		    rangtext.setTypeface(VG.tf);
		    agetext.setTypeface(VG.tf);
		    paystext.setTypeface(VG.tf);
		    sexetext.setTypeface(VG.tf);
		    datetext.setTypeface(VG.tf);

		    //calcul textsize
		    
		    textsize2=(VG.SCREEN_HEIGHT*80/100)/10;
		    // Pixel text sizes derived from 80% of the screen height. For a height of 800 that
		    // gives 640/10 = 64 for the big score title, 640/16 = 40 for the buttons and 640/22 =
		    // 29 (integer division) for the headers.
		    textsize3 = (VG.SCREEN_HEIGHT * 80 / 100) / 16;
			 textsize=(VG.SCREEN_HEIGHT*80/100)/22;
			LinearLayout.LayoutParams paramsoption=new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3,VG.SCREEN_HEIGHT/12);
			LinearLayout.LayoutParams paramtext=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams parambtn=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
			// One LayoutParams object is shared by the three bottom buttons. Each gets a third of
			// the width minus 30 px and an eighth of the height, e.g. 130 by 100 px on a 480 by
			// 800 screen. Any margin set on it below moves all three buttons.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30, VG.SCREEN_HEIGHT/8);
			param.gravity=Gravity.CENTER_HORIZONTAL;
			LinearLayout.LayoutParams paramsresult=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramcol=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
			// The score area takes 90% of the width and 65% of the height. With the 5% side
			// margins set later it is centered, e.g. 432 px wide with 24 px on each side on a 480
			// px wide screen.
			LinearLayout.LayoutParams paramcontent=new LinearLayout.LayoutParams(VG.SCREEN_WIDTH*90/100,VG.SCREEN_HEIGHT*65/100);
		    LinearLayout rootview=(LinearLayout)findViewById(R.id.rootview);
			 // The background is decoded at full screen size and kept in bg so onDestroy can
			 // recycle it.
			 bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1,VG.SCREEN_WIDTH,VG.SCREEN_HEIGHT);
	    	rootview.setBackgroundDrawable(new BitmapDrawable(bg));


	    	// Three size bands by screen height: above 700, 480 to 700 inclusive, and below 480.
	    	// The two smaller bands give the shared button params a negative top margin (-120 or
	    	// -80 px), which pulls the buttons up. Only the largest and smallest bands add a
	    	// shadow to the score title.
	    	if (VG.SCREEN_HEIGHT > 700) {//Xlarge
	    		param.setMargins(5, 5, 5, 5);
	    		paramtext.setMargins(0, 0, 0, 0);
	    		paramsresult.setMargins(30, 0, 10, 0);
	    		paramcol.setMargins(20, 0, 0, 0);
	    		score.setShadowLayer(.1f, 4, 4, Color.parseColor("#25626d"));
	    		paramsoption.setMargins(70, 0, 10, 0);
	    	} else if (VG.SCREEN_HEIGHT >= 480
	    			&& VG.SCREEN_HEIGHT <= 700) {//Large
	    		paramsresult.setMargins(10, 0, 10, 0);
	    		param.setMargins(5, -120, 5, 5);
	    		paramcol.setMargins(5, 0, 0, 0);
	    		paramtext.setMargins(30, 0, 30, 0);
	    	} else if (VG.SCREEN_HEIGHT < 480) {
	    		paramsresult.setMargins(5, 0, 5, 0);
	    		param.setMargins(5, -80, 5, 5);
	    		score.setShadowLayer(.1f, 2, 2, Color.parseColor("#25626d"));
	    		paramcol.setMargins(5, 0, 0, 0);
	    	}
	    	score.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);
	    	rangtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			agetext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			paystext.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
			sexetext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			datetext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			scoretext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			pseudotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			nivtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
			filtrer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
			bestscore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
	    	// The button row starts 5% of the screen height below its neighbour, e.g. 40 px on an
	    	// 800 px screen.
	    	parambtn.setMargins(0, (VG.SCREEN_HEIGHT*5/100), 0, 0);
	    	layoutbtn.setLayoutParams(parambtn);
	    	paramtext.gravity=Gravity.CENTER_HORIZONTAL;
	    	score.setLayoutParams(paramtext);
	    	layoutcol.setLayoutParams(paramcol);
	    	btnmenu.setLayoutParams(param);
	    	filtrer.setLayoutParams(param);
	    	bestscore.setLayoutParams(param);
	    	paramcontent.setMargins(VG.SCREEN_WIDTH*5/100, 0, VG.SCREEN_WIDTH*5/100, 0);
			paramcontent.gravity=Gravity.CENTER_HORIZONTAL;
			content.setLayoutParams(paramcontent);
			layout0.setLayoutParams(paramsresult);
			 btnmenu.setTextColor(Color.parseColor("#25626d"));
			filtrer.setTextColor(Color.parseColor("#25626d"));
			bestscore.setTextColor(Color.parseColor("#25626d"));

			// The first load starts as soon as the views are ready. It is asynchronous, so the
			// list fills only when mHandler receives MSG_CNF.
			compute();

	    	//filtre
	    	filtrer.setOnClickListener(new OnClickListener(){
	    		 // Row containers of the filter dialog, looked up again on every click because
	    		 // each click builds a new dialog.
	    		 private LinearLayout lay1,lay2,lay3,lay4;
				
				public void onClick(View v) {

					// A new filter dialog is built on every click, so the four choice buttons
					// start with their layout texts. This matches the filter fields being reset
					// after each successful load. The key override consumes the search key while
					// the dialog is open.
					Dialog confirmDialog = new Dialog(mycontext,R.style.popUpBackground){
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if(keyCode==KeyEvent.KEYCODE_SEARCH){
								return true;
							}
							else {
								return super.onKeyDown(keyCode, event);
							}
						}
					};
				
		    		// The title is removed before setContentView, for the same reason as on the
		    		// activity.
		    		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		    		confirmDialog.setContentView(R.layout.filtre);
		    		confirmDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    		// The dialog is not cancelable, so the back key does not close it. Only the
		    		// filter button at its bottom dismisses it, and that button also reloads.
		    		confirmDialog.setCancelable(false);
		    		confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		    		
		    		btnagefiltre=(Button)confirmDialog.findViewById(R.id.btnage);
		    		btnpaysfiltre=(Button)confirmDialog.findViewById(R.id.btnpays);
		    		btnsexefiltre=(Button)confirmDialog.findViewById(R.id.btnsexe);
		    		btnperiodfiltre=(Button)confirmDialog.findViewById(R.id.btnperiod);
		    		fleche=(ImageView)confirmDialog.findViewById(R.id.fleche);
		    		fleche2=(ImageView)confirmDialog.findViewById(R.id.fleche2);
		    		fleche3=(ImageView)confirmDialog.findViewById(R.id.fleche3);
		    		fleche4=(ImageView)confirmDialog.findViewById(R.id.fleche4);
		    		pays=(TextView)confirmDialog.findViewById(R.id.paysfiltre);
		    		tranch=(TextView)confirmDialog.findViewById(R.id.agefiltre);
		    		sexe=(TextView)confirmDialog.findViewById(R.id.sexefiltre);
		    		period=(TextView)confirmDialog.findViewById(R.id.periodfiltre);
		    		btnfiltre=(Button)confirmDialog.findViewById(R.id.filtrer);
		    		filtremeil=(TextView)confirmDialog.findViewById(R.id.filtrmeil);
		    		// content and layoutbtn are reassigned to the dialog's views here. From now on
		    		// these fields refer to the dialog and no longer to the activity's own layout.
		    		content=(LinearLayout)confirmDialog.findViewById(R.id.content);
		    		layoutbtn=(LinearLayout)confirmDialog.findViewById(R.id.layoutbtn);
		    		lay1=(LinearLayout)confirmDialog.findViewById(R.id.l1);
		    		lay2=(LinearLayout)confirmDialog.findViewById(R.id.l2);
		    		lay3=(LinearLayout)confirmDialog.findViewById(R.id.l3);
		    		lay4=(LinearLayout)confirmDialog.findViewById(R.id.l4);
		    	 	
		    		
		    		// The four arrow images are squares of 12% of the screen height, e.g. 96 px on
		    		// an 800 px screen.
		    		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(VG.SCREEN_HEIGHT*12/100, VG.SCREEN_HEIGHT*12/100);
		    		LinearLayout.LayoutParams paramsoption=new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3,VG.SCREEN_HEIGHT/12);
		    		LinearLayout.LayoutParams parambtn=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.FILL_PARENT);
		    		LinearLayout.LayoutParams paramlay=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
		    		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30, VG.SCREEN_HEIGHT/8);
		    		param.gravity=Gravity.CENTER_HORIZONTAL;
		    		if (VG.SCREEN_HEIGHT > 700) {
			    		filtremeil.setShadowLayer(.1f, 4, 4, Color.parseColor("#25626d"));
			    		paramsoption.setMargins(70, 0, 10, 0);
		    		}
		    		else if (VG.SCREEN_HEIGHT < 480) {
			    		filtremeil.setShadowLayer(.1f, 2, 2, Color.parseColor("#25626d"));
		    		}
		    		// Each filter row gets side margins of 3% and a top margin of 1% of the screen
		    		// width.
		    		paramlay.setMargins(VG.SCREEN_WIDTH*3/100, VG.SCREEN_WIDTH*1/100, VG.SCREEN_WIDTH*3/100, 0);
		    		lay1.setLayoutParams(paramlay);
		    		lay2.setLayoutParams(paramlay);
		    		lay3.setLayoutParams(paramlay);
		    		lay4.setLayoutParams(paramlay);
		    		parambtn.setMargins(0, (VG.SCREEN_HEIGHT*5/100), 0, 0);
		    		layoutbtn.setLayoutParams(parambtn);
		    		fleche.setLayoutParams(params3);
		    		fleche2.setLayoutParams(params3);
		    		fleche3.setLayoutParams(params3);
		    		fleche4.setLayoutParams(params3);
		    		// The dialog body is 90% wide and 70% tall, with 5% of the width as side and
		    		// top margin.
		    		LinearLayout.LayoutParams paramcontent=new LinearLayout.LayoutParams(VG.SCREEN_WIDTH*90/100,VG.SCREEN_HEIGHT*70/100);
		    		paramcontent.setMargins(VG.SCREEN_WIDTH*5/100, VG.SCREEN_WIDTH*5/100, VG.SCREEN_WIDTH*5/100, 0);
					paramcontent.gravity=Gravity.CENTER_HORIZONTAL;
					content.setLayoutParams(paramcontent);
					btnagefiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					btnpaysfiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					btnperiodfiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					btnsexefiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					btnfiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					pays.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					tranch.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					sexe.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					period.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					// This second call overrides the textsize set a few lines up, so the filter
					// button ends with the larger button size textsize3.
					btnfiltre.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);

					filtremeil.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);
					btnagefiltre.setLayoutParams(paramsoption);
					btnpaysfiltre.setLayoutParams(paramsoption);
					btnperiodfiltre.setLayoutParams(paramsoption);
					btnsexefiltre.setLayoutParams(paramsoption);
					btnfiltre.setLayoutParams(param);
					pays.setTextColor(Color.parseColor("#25626d"));
					tranch.setTextColor(Color.parseColor("#25626d"));
					sexe.setTextColor(Color.parseColor("#25626d"));
					period.setTextColor(Color.parseColor("#25626d"));
					 btnfiltre.setTextColor(Color.parseColor("#25626d"));

					pays.setTypeface(VG.tf);
					tranch.setTypeface(VG.tf);
					sexe.setTypeface(VG.tf);
					period.setTypeface(VG.tf);
					btnfiltre.setTypeface(VG.tf);
					btnagefiltre.setTypeface(VG.tf);
					btnpaysfiltre.setTypeface(VG.tf);
					btnperiodfiltre.setTypeface(VG.tf);
					btnsexefiltre.setTypeface(VG.tf);
					filtremeil.setTypeface(VG.tf);
					
					// Opens a single-choice list of five age ranges. The chosen index is stored as
					// filtreage and its label replaces the button text.
					btnagefiltre.setOnClickListener(new OnClickListener(){

						public void onClick(View view) {
							
							//ici on filtre selon l age
							final ArrayList<String> age = new ArrayList<String>();
							age.add(getResources().getString(R.string.ttage));
							age.add(getResources().getString(R.string.mns20));
							age.add(getResources().getString(R.string.entr20et40));
							age.add(getResources().getString(R.string.entr40et60));
							age.add(getResources().getString(R.string.plus60));
							CharSequence[] items = new CharSequence[age.size()];
							for (int i=0;i<age.size();i++){
								items[i]=age.get(i);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
							builder.setTitle(getResources().getText(R.string.filtreage));
							// -1 preselects no item. The chooser is kept in the shared alert field
							// so that its item listener can dismiss it. Because
							// setCancelable(false) follows show, the chooser closes only when an
							// item is picked.
							builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int item) {
									// Each case copies the index, so filtreage equals item, from 0
									// to 4.
									switch (item) {
									
									case 0:
										filtreage=0;
										break;
									case 1:
										filtreage=1;
										break;
									case 2:
										filtreage=2;
										break;
									case 3:
										filtreage=3;
										break;
									case 4:
										filtreage=4;
										break;

									}btnagefiltre.setText(age.get(item));
									alert.dismiss();   
									
							    }

							});
							alert = builder.create();
							alert.show();
							alert.setCancelable(false);
						}});
					
					
					// Offers only "all countries" plus, when the profile has a non-empty country
					// name, that country. Picking the country stores the profile's numeric country
					// id in filtrepays, not the list index.
					btnpaysfiltre.setOnClickListener(new OnClickListener(){

						public void onClick(View view) {
							
							//ici on filtre selon le pays
							final ArrayList<String> pays = new ArrayList<String>();
							pays.add(getResources().getString(R.string.ttpays));
							// With an empty profile country the list holds only the "all" entry,
							// so only case 0 can be chosen.
							if(!VG.profile.getPays().equals("")){
							pays.add(VG.profile.getPays());
							}
							CharSequence[] items = new CharSequence[pays.size()];
							for (int i=0;i<pays.size();i++){
								items[i]=pays.get(i);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
							builder.setTitle(getResources().getText(R.string.filtrepays));
							builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									
									case 0:
										filtrepays=0;
										break;
									case 1:
										filtrepays=VG.profile.getPaysid();
										break;
									

									}btnpaysfiltre.setText(pays.get(item));
									alert.dismiss();   
									
							    }

							});
							alert = builder.create();
							alert.show();
							alert.setCancelable(false);
						}});
					
					// The chosen index 0, 1 or 2 is stored unchanged in filtreperiod, where 0 is
					// the first, all-periods entry.
					btnperiodfiltre.setOnClickListener(new OnClickListener(){

						public void onClick(View view) {
							
							//ici on filtre selon la durée											
							final ArrayList<String> period = new ArrayList<String>();
							period.add(getResources().getString(R.string.ttperiod));
							period.add(getResources().getString(R.string.semaine));
							period.add(getResources().getString(R.string.mois));
							CharSequence[] items = new CharSequence[period.size()];
							for (int i=0;i<period.size();i++){
								items[i]=period.get(i);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
							builder.setTitle(getResources().getText(R.string.filtreperiod));
							builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									
									case 0:
										filtreperiod=0;
										break;
									case 1:
										filtreperiod=1;
										break;
									case 2:
										filtreperiod=2;
										break;
								

									}btnperiodfiltre.setText(period.get(item));
									alert.dismiss();   
									
							    }

							});
							alert = builder.create();
							alert.show();
							alert.setCancelable(false);
						}});
					
					// The gender list is offset by one: item 0 ("all") stores -1, item 1 stores 0
					// and item 2 stores 1. These are the same codes that worldscore maps back to
					// the homme and femme strings.
					btnsexefiltre.setOnClickListener(new OnClickListener(){

						public void onClick(View view) {
							
							//ici on filtre par sexe
							
							final ArrayList<String> sexe = new ArrayList<String>();
							sexe.add(getResources().getString(R.string.ttsexe));
							sexe.add(getResources().getString(R.string.homme));
							sexe.add(getResources().getString(R.string.femme));
							CharSequence[] items = new CharSequence[sexe.size()];
							for (int i=0;i<sexe.size();i++){
								items[i]=sexe.get(i);
							}
							AlertDialog.Builder builder = new AlertDialog.Builder(mycontext);
							builder.setTitle(getResources().getText(R.string.filtresexe));
							builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int item) {
									switch (item) {
									
									case 0:
										filtresexe=-1;
										break;
									case 1:
										filtresexe=0;
										break;
									case 2:
										filtresexe=1;
										break;
								

									}btnsexefiltre.setText(sexe.get(item));
									alert.dismiss();   
									
							    }

							});
							alert = builder.create();
							alert.show();
							alert.setCancelable(false);
						}});
		    		
		    		 // Dismisses the dialog before compute, so the progress dialog that compute
		    		 // opens is the one in front. The filter fields set by the choosers are then
		    		 // read by goSoap on the worker thread.
		    		 btnfiltre.setOnClickListener(new OnClickListener(){

			    			public void onClick(View view) {							
			    				confirmDialog.dismiss();
			    				compute();
			    			}});
		    		
					confirmDialog.show();
					
					
				}});
	    	
	    	// Opens the personal best-scores screen with a grow and shrink transition. This
	    	// activity is then finished, so it leaves the back stack.
	    	bestscore.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					 //on affiche les meilleures scores perso de l utilisateur
					
					Intent general = new Intent().setClass(Activity_ScoresMondiaux.this,Activity_ScoresPersos.class);
    				System.gc();
					startActivity(general);
					overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
					finish();
				
				}});
				// Returns to the menu screen and finishes this activity, the same as the back key
				// in onKeyDown.
				btnmenu.setOnClickListener(new OnClickListener(){

					public void onClick(View v) {
						Intent general = new Intent().setClass(Activity_ScoresMondiaux.this, Activity_Menu.class);
						    				System.gc();
						startActivity(general);
						finish();

						}});

	    	 
		}
	
		/**
		 * Runs on the worker thread. Without a server account (userid -1) the query is sent with
		 * "0" as the user id. Network and parse errors are only printed; response is cleared
		 * first, so the result is ERROR_1 unless the query itself answered.
		 */
		public ErrorStatus goSoap() {
			SoapHelper scoresoap= new SoapHelper();
			// Cleared first because the register and submit calls in compute also write response.
			// Without this, a failed query would leave their reply in place and be reported as
			// success.
			response = null;

			    try {
					// The six arguments are, in order: language id, country filter, user id, age
					// filter, gender filter and period filter, all as decimal strings.
					if (VG.profile.getUserid() == -1) {
						response = scoresoap
									.soapGetScores(String
											.valueOf(VG.idLanguage),
											String.valueOf(filtrepays),
											"0",
											String.valueOf(filtreage),
											String.valueOf(filtresexe),
											String.valueOf(filtreperiod));
					} else {
						response = scoresoap
									.soapGetScores(String
											.valueOf(VG.idLanguage),
											String.valueOf(filtrepays),
											String.valueOf(VG.profile
													.getUserid()),
											String.valueOf(filtreage),
											String.valueOf(filtresexe),
											String.valueOf(filtreperiod));
					}
						

				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// Both exception types are caught above, so this null test is the only failure
				// signal.
				if (response == null)
					return ErrorStatus.ERROR_1;
	
			return ErrorStatus.NO_ERROR;
		}
		
		/**
		 * Created as a field while the activity is constructed on the main thread. handleMessage
		 * therefore runs on the UI thread and may touch views, which the worker in compute must
		 * not do.
		 */
		@SuppressLint("HandlerLeak")
		final Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				
				// The error text from the worker is shown as a long toast prefixed with "Error: ".
				// The filter fields keep their values in this case.
				switch (msg.what) {
				case MSG_ERR:
					
					String text2display=(String)msg.obj;
					Toast toast;
				    toast = Toast.makeText(mycontext,"Error: "+text2display, Toast.LENGTH_LONG);
					toast.show();
					   	//on ferme la ProgressBarDialog
			  if (mProgressDialog.isShowing()) {	
					mProgressDialog.dismiss();
					}

				break;
				case MSG_CNF:
						
			  // worldscore runs only if the progress dialog is still showing. After it, the
			  // filters return to all ages, all countries, both genders and all periods, so a
			  // later reload without new choices fetches the unfiltered board.
			  if (mProgressDialog.isShowing()) {
				  worldscore();
				  mProgressDialog.dismiss();	
				   	filtreage=0;filtrepays=0;filtresexe=-1;
			       	filtreperiod=0;

			  }

				break;
				case MSG_IND:
			        	// Progress texts that arrive after the dialog has closed are dropped.
			        	if (mProgressDialog.isShowing()) {  
					   	mProgressDialog.setMessage((String)msg.obj);
			        	}

								}
						
					}

				};	
		
			/**
			 * Creates the progress dialog and stores it in mProgressDialog, which mHandler checks
			 * and dismisses, then starts the worker thread. It must be called on the UI thread
			 * because it creates the dialog. Each call overwrites mProgressDialog with a new
			 * dialog.
			 */
			private  void compute(){
		

		        //on creer un runnable dans lequel on va faire travailler notre soap 
			    //on commence l'initialisation
		        mProgressDialog = ProgressDialog.show(this, "Please wait", "Connexion en cours...", true);
		        new Thread(new Runnable() {
		    

	                public void run(){
	                 String progressBarData="Connexion en cours...";

	               	 // This first message only repeats the initial progress text through mHandler.
	               	 Message msg = mHandler.obtainMessage(MSG_IND, progressBarData);
	               	 mHandler.sendMessage(msg);           
	               	 // connexion a la base de données
					if (uploadScore) {
				        		// Scans the parallel arrays listscore, listpseudo and listnivo for
				        		// the highest score under the profile's pseudo. For scores {120,
				        		// 300, 250} all under that pseudo, profilscore ends at 300 and
				        		// niveausend at listnivo[1]. Because profilscore is a field, a
				        		// later pass only replaces it with a higher score.
				        		for (int i=0;i< VG.listscore.length;i++) {
				        			if (profilscore < VG.listscore[i] && VG.listpseudo[i].equals(VG.profile.getPseudo())) {

				        				profilscore = VG.listscore[i];
				        				niveausend=VG.listnivo[i];
				        			}
				        		}
				        		SoapHelper scoresoap= new SoapHelper();

							// Registration sends the pseudo, country id, email, birth date and
							// gender. On success the server's user id is stored in the profile and
							// both preference sets are saved, so later visits skip this step.
							if (VG.profile.getUserid() == -1) {//si l'utilisateur n'existe pas encore sur le serveur
							response = null;
							try {
									String adate, mdate, jdate, date;
								// The stored birth date is read with the day at characters 0–1,
								// the month at 3–4 and the year at 6–9, then reordered to
								// year-month-day. The date must be at least ten characters long.
								adate=VG.profile.getDateNaiss().substring(6, 10);
									mdate=VG.profile.getDateNaiss().substring(3, 5);
								jdate=VG.profile.getDateNaiss().substring(0, 2);
								date = adate+"-"+mdate+"-"+jdate;
								response=scoresoap.soapRegister(VG.profile.getPseudo(),String.valueOf(VG.profile.getPaysid()), VG.profile.getEmail(), date, String.valueOf(VG.profile.getSexe()));
								} catch (IOException e) {
								e.printStackTrace();
								} catch (XmlPullParserException e) {
								e.printStackTrace();
								}
							if(response!=null) {
								String responseSoap=String.valueOf(response);
								// The id is cut from the reply's text form. It starts 7 characters
								// after "userid=" (the length of that key) and runs to the next
								// ";", so reply text containing "userid=42;" yields 42.
								int userid=Integer.valueOf(responseSoap.substring(responseSoap.indexOf("userid=")+7, responseSoap.indexOf(";", responseSoap.indexOf("userid="))));
										VG.profile.setUserid(userid);
										VG.saveProfilPref();
								VG.savePref();
								}
							
				        }
					
					// The value sent is profilscore from the loop above. Once it is sent, later
					// reloads of this screen (filters) do not send it again.
					if (profilscore != 0) {// on ne peut pas soumettre un score a 0
						
					    // Submits the user id, score, level and language id. If registration above
					    // failed, the profile still holds -1 and that value is sent. uploadScore
					    // is cleared only when the call returns without throwing, so a failed
					    // upload runs again on the next compute of this activity.
					    try {
				        	response = scoresoap.soapSubmitScore(
									String.valueOf(VG.profile.getUserid()),
								String.valueOf(profilscore), String.valueOf(niveausend), String.valueOf(VG.idLanguage));
				        	uploadScore = false;
				        } catch (IOException e) {
				            e.printStackTrace();
				        } catch (XmlPullParserException e) {
				            e.printStackTrace();
				        }      

					}
				}
					          
			                 
					// The query runs even if register or submit failed. Only its own result
					// decides between MSG_ERR and MSG_CNF.
					status = goSoap();
					// on gere les erreurs
					if (status != ErrorStatus.NO_ERROR) {
						  msg = mHandler.obtainMessage(MSG_ERR, "Impossible de joindre le serveur");
						  mHandler.sendMessage(msg);             
					}
				
					else {
			        	
			        	msg = mHandler.obtainMessage(MSG_CNF, "OK");
			        mHandler.sendMessage(msg);
					}		           

	                }

		            
	               }).start();
		        	}	 
		
		  /**
		   * Fills list_view from response using list_item2, with at most five top rows, gender
		   * codes and country ids turned into display strings, and dates reformatted. Accounts
		   * with id -1 get only the top rows. Registered accounts also get a separator row and
		   * their own row from userscore when that score is not "0". It is called only from
		   * mHandler, on the UI thread.
		   */
		  private void worldscore(){
		    		 
	            	if (VG.profile.getUserid() == -1) {

	            		if (response != null) {
	            	   					// The scores element holds one child per ranked player,
	            	   					// each with rank, nickname, age, gender, country, date,
	            	   					// score and an extradata/Param value that is shown as the
	            	   					// level.
	            	   					SoapObject soap = (SoapObject) response.getProperty("scores");
	            	   					ListView maListViewPerso = (ListView) findViewById(R.id.list_view);
	            	   					ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

	            	   						Configuration config = getResources()
																.getConfiguration();
	            	   						String localelang = config.locale.getLanguage();
	            	   				    	 paysitems=VG.myDbHelper.getPaysbyLang(localelang);
	            	   						ArrayList<String> pays = new ArrayList<String>();
	            	   						// Country names are resolved in the locale's language
	            	   						// for every returned row. The display loop below reads
	            	   						// only the first five.
	            	   						for (int i = 0; i < soap
	            	   										.getPropertyCount(); ++i) {
	            		
	            	   							
	            	   			        	// A country field that is not an integer throws
	            	   			        	// NumberFormatException here.
	            	   			        	pays.add(VG.myDbHelper.getPaysbyId(Integer.parseInt(((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("country")), localelang));
	            	   			            
	            	   							}
	            	   						// Stops at five rows or at the end of the reply,
	            	   						// whichever comes first.
	            	   						for (int i = 0; i < 5 && i < soap
	            	   										.getPropertyCount(); ++i) {
	            	   							
	            	   							HashMap<String, String> map = new HashMap<String, String>();
	            		   						 map.put("rang",((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("rank"));
	            		   						 map.put("pseudo",((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("nickname"));
	            		   						map.put("age",((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("age"));
	            			             
	            		   						// Gender code "0" shows the homme string, "1" shows
	            		   						// the femme string, and any other value leaves the
	            		   						// cell empty.
	            		   						if (((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("gender").equals("0")) {
	            			                	map.put("gender",getResources().getString(R.string.homme));


												} else if (((SoapObject) soap
				            			                        .getProperty(i)).getPropertyAsString("gender").equals("1")) {
				            			                	map.put("gender",getResources().getString(R.string.femme));
												}
	            			                    else{
	            			                    	map.put("gender","");
	            			                    	
	            			                    }
	            		   				    
	            			            // pays inconnu (-1) : on affiche '?'
	            			            if(pays.get(i).equals("-1")) map.put("country","?");
	            			            else map.put("country",pays.get(i));
	            			            
	            		   						
	            			                
	            			                // The server date is cut by position: characters 8–9,
	            			                // 5–6 and 2–3 become day/month/two-digit year. This
	            			                // fits a text that begins year-month-day, and a value
	            			                // shorter than ten characters throws.
	            			                map.put("date", ((SoapObject) soap
	            					                        .getProperty(i)).getPropertyAsString("date").substring(8, 10)+"/"+((SoapObject) soap
	            					                        .getProperty(i)).getPropertyAsString("date").substring(5, 7)+"/"+((SoapObject) soap
	            					                                .getProperty(i)).getPropertyAsString("date").substring(2, 4));
	            			                // The level is the value field nested under extradata
	            			                // and then Param.
	            			                map.put("niveau",((SoapObject)((SoapObject)((SoapObject) soap
	            			                        .getProperty(i)).getProperty("extradata")).getProperty("Param")).getPropertyAsString("value"));
	            		   						map.put("score",((SoapObject) soap
	            			                        .getProperty(i)).getPropertyAsString("score"));
	            		   					listItem.add(map);
	            			            }
	            		
	            		   					// Keys and view ids are matched by position, so the
	            		   					// eight keys must stay in the same order as the eight
	            		   					// ids of list_item2.
	            		   					SimpleAdapter adapter = new SimpleAdapter(
	            										mycontext, listItem,
	            										R.layout.list_item2,
	            							             new String[] { "rang","pseudo", "age", "gender","country","date","niveau","score" },
	            							             new int[] {R.id.rang, R.id.name, R.id.age,R.id.gender, R.id.country,R.id.date,R.id.level,R.id.score });
	            		   					maListViewPerso.setAdapter(adapter);
	            		

	            		}
	            	} else {
	            		if (response != null) {
	            			// The player's own entry is read without a null check, so for
	            			// registered users the reply must contain a userscore element.
	            			SoapObject soapuser = (SoapObject) response
									.getProperty("userscore");
	            			SoapObject soap = (SoapObject) response.getProperty("scores");
	            			ListView maListViewPerso = (ListView) findViewById(R.id.list_view);
	            	        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
	            	             
	            			    Configuration config = getResources().getConfiguration();
	            	   			String localelang = config.locale.getLanguage();
	            	   				paysitems=VG.myDbHelper.getPaysbyLang(localelang);
	            	   			
	            	   			
	            	 	        ArrayList<String> pays = new ArrayList<String>();
			                	        
			                // Unlike the other branch, countries are resolved only for the
			                // displayed rows. The player's own country is appended last, which is
			                // why it is read at pays.size() - 1 below.
			                for (int i = 0; i < 5 && i < soap.getPropertyCount(); ++i) {
	            	        		pays.add(VG.myDbHelper.getPaysbyId(Integer.parseInt(((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("country")), localelang));
	            	        	}
			                
	            	        pays.add(VG.myDbHelper.getPaysbyId(Integer.parseInt(soapuser.getPropertyAsString("country")), localelang));
			                	      
			                	        for (int i = 0; i < 5 && i < soap.getPropertyCount(); ++i) {
			                	       	    HashMap<String, String> map = new HashMap<String, String>();
			                	       	   map.put("rang",((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("rank"));
			                	       	 map.put("pseudo",((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("nickname"));
			                	       	map.put("age",((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("age"));

												if (((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("gender").equals("0")) {
			                	map.put("gender",getResources().getString(R.string.homme));
			                }else if (((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("gender").equals("1")) {
			                	map.put("gender",getResources().getString(R.string.femme));
			                 }
			                else{
			                	map.put("gender","");
			                	
			                }

				                	       	if (pays.get(i).equals("-1")) map.put("country","?");
												else map.put("country", pays.get(i));
				                	       	map.put("date", ((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("date").substring(8, 10)+"/"+((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("date").substring(5, 7)+"/"+((SoapObject) soap
			                                .getProperty(i)).getPropertyAsString("date").substring(2, 4));
							map.put("niveau",((SoapObject)((SoapObject)((SoapObject)soap
			                        .getProperty(i)).getProperty("extradata")).getProperty("Param")).getPropertyAsString("value"));
			                	       map.put("score",((SoapObject) soap
			                        .getProperty(i)).getPropertyAsString("score"));
			                	       listItem.add(map); //doit etre ajouté dans le SimpleAdapter via listItem
			                	       }
			                	      //profil absent de la liste si son score vaut 0
				    if (!soapuser.getPropertyAsString("score").equals("0")) {
			                    	// Separator row: only the rang column carries the soapprof
			                    	// string, and all the other cells are empty.
			                    	HashMap<String, String> map1 = new HashMap<String, String>();
			                    	map1.put("rang", getResources().getString(R.string.soapprof));
			                    	map1.put("pseudo", "");
			                    	map1.put("age", "");
			                    	map1.put("gender", "");
			                    	map1.put("country", "");
			                    	map1.put("date", "");
			                    	map1.put("niveau", "");
			                    	map1.put("score", "");
			                    	listItem.add(map1);//doit etre ajouté dans le SimpleAdapter via listItem
			                    	
			                    	 HashMap<String, String> map = new HashMap<String, String>();
			                	       	   map.put("rang",soapuser.getPropertyAsString("rank"));
			                	       	 map.put("pseudo",soapuser.getPropertyAsString("nickname"));
			                	       	map.put("age",soapuser.getPropertyAsString("age"));

													if (soapuser.getPropertyAsString("gender").equals("0")) {
							                	map.put("gender",getResources().getString(R.string.homme));
							                }else if (soapuser.getPropertyAsString("gender").equals("1")) {
							                	map.put("gender",getResources().getString(R.string.femme));
							                 }
							                else{
							                	map.put("gender","");
							                	
							                }
			                	       	// le pays de l'utilisateur est le dernier de la liste
			                	       	if (pays.get(pays.size() - 1).equals("-1")) map.put("country","?");
			                	       	else map.put("country",pays.get(pays.size() - 1));
			                	      		        	       	
			                	       	// Same date and level extraction as for the top rows,
			                	       	// applied to the player's own entry.
			                	       	map.put("date", soapuser.getPropertyAsString("date").substring(8, 10)+"/"+soapuser.getPropertyAsString("date").substring(5, 7)+"/"+soapuser.getPropertyAsString("date").substring(2, 4));
							map.put("niveau",((SoapObject)((SoapObject)soapuser.getProperty("extradata")).getProperty("Param")).getPropertyAsString("value"));
			                	       map.put("score",soapuser.getPropertyAsString("score"));
			                	       listItem.add(map); //doit etre ajouté dans le SimpleAdapter via listItem
			                    
			                    
			                }         
			                SimpleAdapter adapter = new SimpleAdapter(
									mycontext, listItem,
									R.layout.list_item2,
						             new String[] { "rang","pseudo", "age", "gender","country","date","niveau","score" },
						             new int[] {R.id.rang, R.id.name, R.id.age,R.id.gender, R.id.country,R.id.date,R.id.level,R.id.score });
			                maListViewPerso.setAdapter(adapter);
			                maListViewPerso.setFocusable(false);

	            	}
	            		
	            	} 
	            	
	            }
		  /*quand on tape le bouton retour*/
			  @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				    // Back returns to the menu screen and finishes this activity. Returning true
				    // consumes the key, so the default back handling does not also run.
				    if(keyCode==KeyEvent.KEYCODE_BACK){

					Intent general = new Intent().setClass(this,Activity_Menu.class);
					startActivity(general);
					finish();
				    return true;
				  }
				  else{
				    return super.onKeyDown(keyCode, event);
				  }
				   
				  }
			@Override
		    protected void onDestroy() {
		        super.onDestroy();
		        // Recycles the background bitmap. unbindDrawables then walks the view tree from
		        // rootview to detach drawables and drop children, and a garbage collection is
		        // requested last.
		        bg.recycle();
				unbindDrawables(findViewById(R.id.rootview));
		        System.gc();
		    }
			/**
			 * Depth-first walk: it clears each background drawable's callback so the drawable no
			 * longer references its view, then recurses into children and removes them.
			 * AdapterView subclasses such as the ListView are skipped for recursion and removal
			 * because AdapterView does not support removeAllViews.
			 */
			private void unbindDrawables(View view) {
				if (view.getBackground() != null) {
					view.getBackground().setCallback(null);
				}
				if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
				}
			}

}
