/*
 * Builds a grid of shuffled syllable buttons for the level chosen in VG and lets the player
 * rebuild its words by tapping their syllables in order. onCreate reads the level, category and
 * word list from VG.myDbHelper, sizes the cells from the screen and grid dimensions, splits each
 * word on "/" and spreads the shuffled pieces over six row layouts. Every tap goes through the
 * listener from getOnClickCheck, which keeps the partial word in but1, but2, but3 and activeButton
 * and asks verifSyll whether that prefix starts some word. A wrong tap shows the wrong image until
 * a one-second MyCount clears it. Found words are disabled, animated and hidden, and once all are
 * found the cleared screen opens; the quit button opens the same screen with challengeComplete
 * false.
 */
package com.misania.splitwords.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.SoundManager;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Categorie;
import com.misania.splitwords.models.Level;
import com.misania.splitwords.models.Profile;
import com.misania.splitwords.models.Words;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_ChallengeGame extends Activity 
{

	static Profile profile;
	int idLevel;
	Level level;
	Profile prof;
	Categorie cat; 
	/**
	 * Words of the level as read from the database, each stored as syllables joined by "/";
	 * verifSyll overwrites entries that have been fully found.
	 */
	ArrayList<Words> words;

	private Context context;

	/**
	 * Every syllable of every word, shuffled; index i here is also the id of the i-th button.
	 */
	ArrayList<String> wordsCut;
	ArrayList<String> wordsCut2;
	/**
	 * Number of syllable buttons to create: word count times syllables per word, or 0 if the level
	 * has neither 2 nor 3 syllables.
	 */
	private int limit;
	private LinearLayout layout;
	private LinearLayout layout2;
	private ViewGroup layout3;
	private ViewGroup layout4;
	private LinearLayout layout5;
	private LinearLayout layout6;

	private LinearLayout contener;
	private LinearLayout contenerbar;
	private Button soundbtn;
	private Button quit;

	private Bitmap normalBTN;
	private Bitmap trueBTN;
	private Bitmap falseBTN;
	private Bitmap bg;
	private Drawable normalDRA;
	private Drawable trueDRA;
	private Drawable falseDRA;
	/**
	 * Button whose highlight is current; its tag is "true" for a correct pending syllable and
	 * "false" for a wrong one waiting for the timer to clear it.
	 */
	private Button activeButton;
	/**
	 * Syllables picked so far for the word being built, in tap order; all three are reset to null
	 * once a word completes or a wrong tap breaks the sequence.
	 */
	private Button but1=null;
	private Button but2=null;
	private Button but3=null;

	boolean toujourjuste = false;
	private int width;
	private int height;
	private int textsize;
	private int textsize2;
	private int textsize3;

	public int widthscreen;
	public int heightscreen;
	/**
	 * One-second timer that resets a wrongly tapped button; replaced on each wrong tap after the
	 * previous one is cancelled.
	 */
	private MyCount counter;
	Context mycontext;
	TextView scoretext;
	TextView textlevel;
	TextView textsyllabes;
	TextView textcat;
	TextView wordList;
	AnimationDrawable AniFrame;
	/**
	 * Number of words found so far; reaching the level's word count ends the round.
	 */
	private int compt=0;
	static Animation animation;
	static Animation scoreanimation;
	static Animation pointanimation;
	ArrayList<String> motmanquant;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);//hide la barre du titre/logo
		setContentView(R.layout.challenge);
		context = this;
		
		//volume
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		textlevel = (TextView) findViewById(R.id.textlevel);
		textsyllabes = (TextView) findViewById(R.id.textsyllabes);
		textcat = (TextView) findViewById(R.id.textcat);
		scoretext = (TextView) findViewById(R.id.score);

		layout = (LinearLayout) this.findViewById(R.id.statsviewlayout);
		layout2 = (LinearLayout) this.findViewById(R.id.statsviewlayout2);
		layout3 = (LinearLayout) this.findViewById(R.id.statsviewlayout3);
		layout4 = (LinearLayout) this.findViewById(R.id.statsviewlayout4);
		layout5 = (LinearLayout) this.findViewById(R.id.statsviewlayout5);
		layout6 = (LinearLayout) this.findViewById(R.id.statsviewlayout6);

		contener = (LinearLayout) this.findViewById(R.id.contener);
		contenerbar = (LinearLayout) this.findViewById(R.id.contenerbar);

		//bouton son et bouton stop
		soundbtn = (Button) this.findViewById(R.id.soundbtn);
		quit = (Button) this.findViewById(R.id.quit);

		mycontext = this;

		quit.setTypeface(VG.tf);

		scoretext.setTypeface(VG.tf);
		textsyllabes.setTypeface(VG.tf);
		textcat.setTypeface(VG.tf);

		//bouton sound
		soundbtn.setOnClickListener(mute());

		if(VG.on)
		{
			soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtn));
		}
		else
		{
			soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtnoff));
		}

		LinearLayout rootview = (LinearLayout)findViewById(R.id.rootview);

		bg= VG.openBitmapForDrawable(R.drawable.gamebackground, VG.SCREEN_WIDTH,	VG.SCREEN_HEIGHT);
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));

		// VG.level is set here because the click handler, verifSyll and effaceButtons all read the
		// level through VG rather than through this field.
		level = VG.myDbHelper.getLevelbyId(VG.idLevel);
		VG.level = this.level;
		prof=VG.profile;
		cat=VG.categorie;

		VG.nbSyll = VG.level.getNbSyll();

		////***********
		//recupérations des dimentions de l'écran///
		//***********
		DisplayMetrics metrics = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Default cell text size; every grid width from 3 to 9 overwrites it below.
		textsize = (VG.SCREEN_WIDTH/(level.getGridwidth()*7));
		textsize2 = (VG.SCREEN_WIDTH/34);
		textsize3= (VG.SCREEN_WIDTH/48);

		//infos du haut de l'activité
		RelativeLayout.LayoutParams scoreparam = new RelativeLayout.LayoutParams((VG.SCREEN_HEIGHT*36)/100, (VG.SCREEN_HEIGHT*11)/100);
		scoreparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		scoreparam.setMargins(0, (int) ((float) (VG.SCREEN_HEIGHT*11.54)/100.0F), 0, 0);
		scoretext.setLayoutParams(scoreparam);
		scoretext.setText("");

		//boutonSon
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(VG.SCREEN_HEIGHT/12,  VG.SCREEN_HEIGHT/12);
		LinearLayout.LayoutParams parambar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramquit = new LinearLayout.LayoutParams((VG.SCREEN_WIDTH*18)/100, (VG.SCREEN_HEIGHT*6)/100);
		paramquit.setMargins((VG.SCREEN_WIDTH*3)/100, (VG.SCREEN_HEIGHT*14)/1000, (VG.SCREEN_WIDTH*11)/100, 0);

		quit.setLayoutParams(paramquit);


		//a revoir,
		if(VG.SCREEN_HEIGHT<=700)
		{
			params2.setMargins(60, 11, 10, 15);
			soundbtn.setLayoutParams(params2);
		}

		if(VG.SCREEN_HEIGHT>320)
		{
			params2.setMargins(85, 16, 18, 15);
			soundbtn.setLayoutParams(params2);
		}

		if(VG.SCREEN_HEIGHT>700)
		{
			params.setMargins(0, 0, 0, 0);
			contener.setLayoutParams(params);
			params2.setMargins(100, 0, 10, 0);
			soundbtn.setLayoutParams(params2);
			parambar.setMargins(-30, -70, 0, -20);
			parambar.height=100;
			contenerbar.setLayoutParams(parambar);
			
		}
			// Cell height shrinks with more rows; for an 800 px screen and 3 rows it is
			// (800-130)/3 = 223 minus 800/15 = 53, giving 170. Row counts outside 2 to 6 leave
			// height at its default of 0.
			if(level.getGridheight() == 2)
			{
				if(VG.SCREEN_HEIGHT>=700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/5);
				}
				else if (VG.SCREEN_HEIGHT < 700)
				{
					height = ((VG.SCREEN_HEIGHT-150)/level.getGridheight()) - (VG.SCREEN_HEIGHT/17);
				}
			}

			if(level.getGridheight() == 3 || level.getGridheight() ==4)
			{
				if(VG.SCREEN_HEIGHT>=700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/15);
				}
				else if (VG.SCREEN_HEIGHT < 700)
				{
					height = ((VG.SCREEN_HEIGHT-150)/level.getGridheight()) - (VG.SCREEN_HEIGHT/19);
				}
			}

			if(level.getGridheight() == 5)
			{
				if(VG.SCREEN_HEIGHT>=700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/20);
				}
				else if (VG.SCREEN_HEIGHT < 700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/30);
				}
			}

			if(level.getGridheight() == 6)
			{
				if(VG.SCREEN_HEIGHT>=700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/25);
				}
				if(VG.SCREEN_HEIGHT<700)
				{
					height = ((VG.SCREEN_HEIGHT-130)/level.getGridheight()) - (VG.SCREEN_HEIGHT/30);
				}
			}
	
		//***  3  ****
		if(level.getGridwidth() == 3)
		{
			width   = ((VG.SCREEN_WIDTH/3) - (VG.SCREEN_WIDTH/10));
			textsize = (VG.SCREEN_WIDTH*14/480);
		}

		//****  4  ****
		if(level.getGridwidth() == 4)
		{
			width   = ((VG.SCREEN_WIDTH/4) - (VG.SCREEN_WIDTH/10));
			textsize = (VG.SCREEN_WIDTH*12/480);
		}

		// ****  5  ****
		if(level.getGridwidth() == 5)
		{
			width   = ((VG.SCREEN_WIDTH/5) - (VG.SCREEN_WIDTH/12));
			textsize = (VG.SCREEN_WIDTH*12/480);
		}

		//*****  6  ****
		if(level.getGridwidth() == 6)
		{
			width   = ((VG.SCREEN_WIDTH/5) - (VG.SCREEN_WIDTH/10));
			textsize = (VG.SCREEN_WIDTH*12/480);
		}

		//**** 7  ****
		if(level.getGridwidth() == 7)
		{
			width   = ((VG.SCREEN_WIDTH/5) - (VG.SCREEN_WIDTH/10));
			textsize = (VG.SCREEN_WIDTH*12/480);
		}

		//****  8  ****
		if(level.getGridwidth()==8)
		{
			width   = ((VG.SCREEN_WIDTH/8) - (VG.SCREEN_WIDTH/30));
			textsize = ((VG.SCREEN_WIDTH*12)/480);
		}

		//****  9  ****
		if(level.getGridwidth()==9)
		{
			width   = ((VG.SCREEN_WIDTH/9) - (VG.SCREEN_WIDTH/40));
			textsize = ((VG.SCREEN_WIDTH*11)/480);
		}

		// The three cell images are decoded at the cell size, and each drawable is shared by every
		// button that shows that state.
		normalBTN = VG.openBitmapForDrawable(R.drawable.normal,width,height);
		normalDRA=new BitmapDrawable(normalBTN);

		falseBTN = VG.openBitmapForDrawable(R.drawable.wrong,width,height);
		falseDRA=new BitmapDrawable(falseBTN);

		trueBTN = VG.openBitmapForDrawable(R.drawable.limbo,width,height);
		trueDRA=new BitmapDrawable(trueBTN);

		// One layout parameter object is shared by all buttons, so every cell has the same size
		// and left margin.
		final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, height);

		param.leftMargin=10;

		// Nine columns get a narrower left gap, 6 px instead of 10, so the row fits the screen
		// width.
		if(level.getGridwidth()==9)
		{
			param.leftMargin=6;
		}

		//profil du joueur
		prof= new Profile();
		VG.profile=prof;

		//recupération du level sur lequel le joueur a cliqué
		level = VG.myDbHelper.getLevelbyId(VG.idLevel);
		//recuperation de la catégorie
		cat = VG.myDbHelper.getCatbyLanguageAndSyllFlag(VG.idLanguage, level.getNbSyll());

		scoretext.setText("");
		scoretext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		scoretext.setTextColor(Color.parseColor("#25626d"));

		textsyllabes.setText(String.valueOf(level.getNbSyll())+" "+getResources().getString(R.string.syllabes));
		textsyllabes.setTextColor(Color.parseColor("#25626d"));
		quit.setTextColor(Color.parseColor("#25626d"));
		quit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		textsyllabes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);

		textcat.setText(cat.getNomCat());
		scoretext.setTextColor(Color.parseColor("#25626d"));
		textcat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);
		textcat.setTextColor(Color.parseColor("#25626d"));

		// recuperation de la liste des words du level 
		words= VG.myDbHelper.getWordsbyCat(cat.getCodeCat(), VG.idLanguage,
				VG.level.getNbMot(),VG.level.getNbSyll());


		wordsCut= new ArrayList<String>();

		// Each entry is split on "/", so a two-syllable word "X/Y" adds "X" and "Y"; the split
		// assumes every entry has at least as many pieces as the level's syllable count.
		if(VG.level.getNbSyll()==2)
		{
			for(int i=0;i<words.size();i++)
			{
				String [] mot = words.get(i).getWord().split("/");	
				wordsCut.add(mot[0]);
				wordsCut.add(mot[1]);
			}
			limit=words.size()*2;
		}
		if(VG.level.getNbSyll()==3)
		{
			for(int i=0;i<words.size();i++)
			{
				String [] mot = words.get(i).getWord().split("/");	
				wordsCut.add(mot[0]);
				wordsCut.add(mot[1]);
				wordsCut.add(mot[2]);
			}
			limit=words.size()*3;
		}

		// Shuffling mixes syllables of all words so the grid order gives no hint of which pieces
		// belong together.
		Collections.shuffle(wordsCut);

		// Button i goes to row i / gridwidth for the first five rows, and every remaining index
		// goes to the sixth row; with 4 columns, i = 5 satisfies 6 > 4 and 5 < 8 and lands in the
		// second row.
		for (int i=0 ; i<limit ; i++)
		{	

			//************
			//linearlayout1//
			//************
			if ((i+1)<=(VG.level.getGridwidth()))
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout.addView(button);
			}	

			//****************
			//linearlayout2//
			//**************	
			if ((i+1)>(VG.level.getGridwidth()) 
					&& i<(VG.level.getGridwidth()*2) )
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout2.addView(button);
			}
			//linearlayout3

			if ((i+1)>(VG.level.getGridwidth()*2) 
					&& i < (VG.level.getGridwidth()*3))
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout3.addView(button);

			}
			//linearlayout4

			if ((i+1)>(VG.level.getGridwidth()*3) 
					&& i < (VG.level.getGridwidth()*4))
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout4.addView(button);

			}

			//linearlayout5

			if ((i+1)>(VG.level.getGridwidth()*4) 
					&& i < (VG.level.getGridwidth()*5))
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout5.addView(button);	
			}	
			//linearlayout6
			if ((i+1)>(VG.level.getGridwidth()*5))
			{
				Button button = new Button(this);
				button.setText(wordsCut.get(i));
				button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				button.setTextColor(Color.parseColor("#25626d"));
				button.setId(i);
				button.setLayoutParams(param);
				button.setPadding(0, 0, 0, 2);
				button.setBackgroundDrawable(normalDRA);
				button.setOnClickListener(getOnClickCheck(button));
				layout6.addView(button);	

			}

		}
		//bouton stop
		quit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				VG.restorePref();
				VG.challengeComplete = false;
				Intent general = new Intent().setClass(
						Activity_ChallengeGame.this,
						Activity_ChallengeGameCleared.class);
				startActivity(general);
				finish();
			}
		});
	}
	
	//***methode comparaison syllabe
//recuperation du mot cliqué/de la syllabe cliqué et comparaison avec la liste original
	//si le mot est present dans la liste original: bouton bleu
	//sinon bouton rouge
	private boolean verifSyll(int i, String mot) 
	{
		boolean verifSyll=false;
		for (int j = 0 ; j < VG.level.getNbMot() ; j++)
		{
			String [] mots = words.get(j).getWord().split("/");

			String test;
			if (i==1)
			{
				test = mots[0];
			}
			else if(i==2)
			{
				test=mots[0] + "/"+ mots[1];
			}
			else
			{
				test=mots[0] + "/"+ mots[1] + "/" + mots[2];
			}


			if(test.equals(mot))
			{	
			//permet de gerer cas mot en double
				if ((mots.length == 2 && i == 2) 
						|| (mots.length == 3 && i == 3))
				{
					words.get(j).setWord("500/500/500");
				}
				verifSyll=true;
				break;

			}
		}
		return verifSyll;
	}

	// click sur les boutons
	View.OnClickListener getOnClickCheck(final Button button)
	{
		return new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// A pending highlight is dealt with first, then the tap is treated as the next
				// syllable of the current word.
				if (activeButton!=null)
				{
					//si on reclique sur le meme bouton avant que la 2eme syllabe soit cliquée/
					//la couleur disparait et le compteur aussi
					if(activeButton==button)
					{
						// Tapping a correct selection again undoes it: the second syllable steps
						// back to the first, or a lone first syllable clears the whole selection.
						if (activeButton.getTag().equals("true"))
						{
							activeButton.setTag(null);
							activeButton.setBackgroundDrawable(normalDRA);

							if (but2!=null)
							{
								but2=null;
								activeButton=but1;
								activeButton.setTag("true");
								return;
							}
							else
							{
								but1=null;
								activeButton=null;
								return;
							}
						}
						else
						{
							// Tapping the same wrong button restarts its one-second reset, then
							// falls through and is checked again as a first syllable since but1 is
							// null.
							counter.cancel();
							counter = new MyCount(1000, 2000, 2);
							counter.start();
						}
					}
					else
					{
						// cas ou on rajoute une 3ème syllabe et que les 2 premieres sont déjà cliquées
						if(but2!=null && (but1==button))
						{
							return;
						}
						else
						{
							// A wrong highlight on another button is cleared at once, and its
							// timer cancelled, so the new tap starts from a clean state.
							if (activeButton.getTag().equals("false"))
							{
								counter.cancel();
								counter = null;
								activeButton.setTag(null);
								activeButton.setBackgroundDrawable(normalDRA);
								activeButton=null;
							}
						}	
					}
				}
				// 1ere syllabe cliquée
				if(but1==null)
				{
					// A first syllable is accepted if any word begins with it; a correct tap
					// cancels any running reset timer so it cannot clear this new selection.
					if (verifSyll(1,String.valueOf(button.getText())))
					{
						if (counter!=null)
						{
							counter.cancel();
						}

						button.setBackgroundDrawable(trueDRA);

						activeButton=button;
						activeButton.setTag("true");
						but1=button;
						
					}
					else
					{
						button.setBackgroundDrawable(falseDRA);
						activeButton=button;
						activeButton.setTag("false");
						if (counter!=null)
						{
							counter.cancel();
						}
						counter = new MyCount(1000, 2000, 2);
						counter.start();


					}
				}
				//2eme syllabe cliquée
				else if(but2==null)
				{
					// le mot original correspond au mot cliqué==>bouton bleu
					if (verifSyll(2,but1.getText()+"/"+button.getText()))
					{
						button.setBackgroundDrawable(trueDRA);
						but2=button;
						activeButton=button;
						activeButton.setTag("true");
						// For two-syllable levels a correct second tap finishes the word, so the
						// pair is locked, hidden and the selection cleared right away.
						if (VG.nbSyll==2)
						{
							activeButton.setTag(null);
							activeButton=null;
							isMotComplet(but1,but2,null);
							effaceButtons(but1,but2,null);
							but1=null;
							but2=null;
						}
					}//mot cliqué incorrecte==> bouton rouge et minuteur
					else
					{
						// A wrong second syllable drops the first choice as well, so the player
						// must restart the word from its first syllable.
						but1.setBackgroundDrawable(normalDRA);
						but1 = null;
						button.setBackgroundDrawable(falseDRA);
						activeButton=button;
						activeButton.setTag("false");
						if (VG.on)
							SoundManager.playSound(2, 1);
						if (counter!=null)
						{
							counter.cancel();
						}

						counter = new MyCount( 1000, 2000, 2);
						counter.start();
					}
				}
				else if(but3==null)
				{
					// For three-syllable levels all three are joined and compared against full
					// words; a match finishes the word the same way as the two-syllable case.
					if (verifSyll(3,but1.getText()+"/"+but2.getText()+"/"+button.getText()))
					{
						button.setBackgroundDrawable(trueDRA);
						but3=button;
						activeButton.setTag(null);
						activeButton = null;
						isMotComplet(but1,but2,but3);
						effaceButtons(but1,but2,but3);
						but1=null;
						but2=null;
						but3=null;
					}
					else
					{
						// A wrong third syllable resets both earlier choices and only the new
						// button keeps the wrong image until the timer clears it.
						but1.setBackgroundDrawable(normalDRA);
						but1=null;
						but2.setBackgroundDrawable(normalDRA);
						but2=null;
						button.setBackgroundDrawable(falseDRA);
						activeButton=button;
						activeButton.setTag("false");

						if (VG.on)
							SoundManager.playSound(2, 1);
						if (counter!=null)
						{
							counter.cancel();
						}
						counter = new MyCount(1000, 2000, 2);
						counter.start();
					}
				}
			}
		};
	}

	/**
	 * Toggles the global VG.on flag and its icon; every sound played in this activity checks that
	 * flag first.
	 */
	private View.OnClickListener mute() 
	{
		return new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(VG.on)
				{
					soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtnoff));
					VG.on =false;
				}
				else
				{
					soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtn));
					VG.on=true;
				}

			}

		};
	}

	/**
	 * Marks the challenge as complete before opening the cleared screen; this flag is the only
	 * difference from the quit path.
	 */
	private void finLevel() 
	{
		VG.challengeComplete=true;
		Intent general = new Intent().setClass(this,	Activity_ChallengeGameCleared.class);
		startActivity(general);
		finish();
	}

	//recuperation des 2/3 syllabes cliquées
	private void isMotComplet(Button but1, Button but2, Button but3) 
	{
		but1.setEnabled(false);
		but2.setEnabled(false);
		if(but3!=null)
		{
			but3.setEnabled(false);
		}
		animation=AnimationUtils.loadAnimation(mycontext, R.anim.animbutton);
		but1.startAnimation(animation);
		but2.startAnimation(animation);
		if(but3!=null)
		{
			but3.startAnimation(animation);
		}
	}

	//efface les buttons(invisible)
	private void effaceButtons(Button but1, Button but2, Button but3)
	{
		but1.setVisibility(View.INVISIBLE);
		but2.setVisibility(View.INVISIBLE);
		if (but3 !=null)
		{
			but3.setVisibility(View.INVISIBLE);
		}

		//bruit effacement
		if (VG.on)
			SoundManager.playSound(3, 1);
		compt++;

		if (compt==VG.level.getNbMot())
		{
			finLevel();
		}
	}

	//*********************
	//FIN DES BOUTONS///////
	//*********************

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		// The cell and background bitmaps are recycled here because they were decoded for this
		// screen only and are not used after it is destroyed.
		bg.recycle();
		normalBTN.recycle();
		trueBTN.recycle();
		falseBTN.recycle();
		unbindDrawables(findViewById(R.id.rootview));

		System.gc();
	}

	/**
	 * Walks the view tree depth first, detaching each background's callback; children are removed
	 * only after all of them have been visited, since removing inside the loop would shift the
	 * indexes.
	 */
	private void unbindDrawables(View view) 
	{
		if (view.getBackground() != null) 
		{
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Countdown used only to reset a wrong tap; the role passed in picks what onFinish does, and 2
	 * is the only role used here.
	 */
	public class MyCount extends CountDownTimer 
	{
		private int role;

		public MyCount(long millisInFuture, long countDownInterval,int role) 
		{

			super(millisInFuture, countDownInterval);
			this.role=role;
		}

		@Override
		public void onFinish()
		{

			// si faux ou reset
			if (role==2)
			{
				// Relies on activeButton still being the wrong button; the click handler cancels
				// this timer whenever it replaces or clears that selection itself.
				activeButton.setBackgroundDrawable(normalDRA);
				activeButton.setTag(null);
				activeButton=null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) 
		{
		}

	}
}
