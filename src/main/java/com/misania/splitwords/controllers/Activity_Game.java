package com.misania.splitwords.controllers;

import android.app.Activity;
import android.app.Dialog;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.SoundManager;
import com.misania.splitwords.VG;
import com.misania.splitwords.models.Words;

import java.util.ArrayList;
import java.util.Collections;

public class Activity_Game extends Activity {

	private TextView			scoretext, textlevel, textsyllabes, textcat, pausetext;
	private ProgressBar			timebar;

	private AnimationDrawable	AniFrame;
	private static Animation	animation, scoreanimation;

	private Button				soundbtn, pausebtn, activeButton;
	private Drawable			normalDRA, trueDRA, falseDRA;
	private Bitmap				bg, normalBTN, trueBTN, falseBTN;
	private LinearLayout		layout, layout2, layout5, layout6, contener, contenerbar;
	private ViewGroup			layout3, layout4;
	private RelativeLayout		layoutanim;

	private int					compt		= 0;
	private boolean				scoreCombos	= false;
	private int					scoreLevel	= 0;
	private int					points		= 100;
	private MyCount				timerGame, timerFalse;

	private boolean				ispause		= false;
	private Dialog				pauseDialog;
	private Button				but1		= null;
	private Button				but2		= null;
	private Button				but3		= null;
	private Context				context;

	private ArrayList<String>	wordsCut, motmanquant;

	private ArrayList<Words>	words;

	private int					textsize, heightButton, width, textsize2, textsize3, optionButtonHeight, optionButtonWidth, tempsrestantpause, tempsrestant;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.game);

		// Lets the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		context = this;

		textlevel = (TextView) findViewById(R.id.textlevel);
		textsyllabes = (TextView) findViewById(R.id.textsyllabes);
		textcat = (TextView) findViewById(R.id.textcat);
		scoretext = (TextView) findViewById(R.id.score);

		layoutanim = (RelativeLayout) findViewById(R.id.relatiview);

		layout = (LinearLayout) findViewById(R.id.statsviewlayout);
		layout2 = (LinearLayout) findViewById(R.id.statsviewlayout2);
		layout3 = (ViewGroup) findViewById(R.id.statsviewlayout3);
		layout4 = (ViewGroup) findViewById(R.id.statsviewlayout4);
		layout5 = (LinearLayout) findViewById(R.id.statsviewlayout5);
		layout6 = (LinearLayout) findViewById(R.id.statsviewlayout6);

		contener = (LinearLayout) findViewById(R.id.contener);
		contenerbar = (LinearLayout) findViewById(R.id.contenerbar);

		soundbtn = (Button) findViewById(R.id.soundbtn);
		pausebtn = (Button) findViewById(R.id.pausebtn_xml);

		textlevel.setTypeface(VG.tf);
		scoretext.setTypeface(VG.tf);
		textsyllabes.setTypeface(VG.tf);
		textcat.setTypeface(VG.tf);

		soundbtn.setOnClickListener(mute());
		pausebtn.setOnClickListener(pause());

		if (VG.on) soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtn));
		else {
			soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtnoff));
		}

		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);

		bg = VG.openBitmapForDrawable(R.drawable.gamebackground, VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));

		// Copied so the click handler knows after how many syllables a word is complete.
		VG.nbSyll = VG.level.getNbSyll();

		textsize = VG.SCREEN_WIDTH / (VG.level.getGridwidth() * 7);
		textsize2 = VG.SCREEN_WIDTH / 34;
		textsize3 = VG.SCREEN_WIDTH / 48;

		// Sizes come from the screen height, e.g. 480 gives a 172 x 52 box, 55 px from the top
		// (480 * 11.54 / 100 = 55.39).
		LayoutParams scoreparam = new LayoutParams(VG.SCREEN_HEIGHT * 36 / 100, VG.SCREEN_HEIGHT * 11 / 100);
		scoreparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		scoreparam.setMargins(0, (int) ((float) (VG.SCREEN_HEIGHT * 11.54) / 100), 0, 0);

		scoretext.setLayoutParams(scoreparam);

		timebar = (ProgressBar) findViewById(R.id.progressbar);

		timebar.setMax(VG.level.getAllowedtime() * 1000);
		timebar.setProgress(VG.level.getAllowedtime());

		// Counts down the allowed seconds in milliseconds, ticking every 10 ms, which matches the
		// progress bar's maximum of getAllowedtime() * 1000.
		timerGame = new MyCount(VG.level.getAllowedtime() * 1000, 10, 1);
		timerGame.start();

		optionButtonHeight = VG.SCREEN_HEIGHT / 12;
		optionButtonWidth = optionButtonHeight;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams parambar = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams timeparam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 10);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(optionButtonWidth, optionButtonHeight);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(optionButtonWidth, optionButtonHeight);

		if (VG.SCREEN_HEIGHT <= 700) {
			params2.setMargins(60, 11, 10, 15);
			soundbtn.setLayoutParams(params2);
			params3.setMargins(10, 11, 60, 15);
			pausebtn.setLayoutParams(params3);
		}

		// For heights from 321 to 700 these margins replace the ones set in the block above, and
		// above 700 the next block replaces them again.
		if (VG.SCREEN_HEIGHT > 320) {
			params2.setMargins(85, 16, 18, 15);
			soundbtn.setLayoutParams(params2);
			params3.setMargins(18, 16, 83, 15);
			pausebtn.setLayoutParams(params3);
		}

		if (VG.SCREEN_HEIGHT > 700) {
			timeparam.setMargins(0, 28, 0, 0);
			timebar.setLayoutParams(timeparam);
			params.setMargins(0, 0, 0, 0);
			contener.setLayoutParams(params);
			parambar.setMargins(0, -70, 0, -20);
			parambar.height = 100;
			contenerbar.setLayoutParams(parambar);
			params2.setMargins(100, 0, 10, 0);
			soundbtn.setLayoutParams(params2);
			params3.setMargins(10, 0, 98, 0);
			pausebtn.setLayoutParams(params3);
		}

		// Hauteur des boutons pour une grille de deux lignes
		if (VG.level.getGridheight() == 2) {
			if (VG.SCREEN_HEIGHT >= 700) {
				// Integer arithmetic, e.g. height 800 with 2 rows: (800 - 130) / 2 - 800 / 5 = 335
				// - 160 = 175.
				heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 5);
			}
			else if (VG.SCREEN_HEIGHT < 700) {
				heightButton = (VG.SCREEN_HEIGHT - 150) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 17);
			}
		}

		// Hauteur des boutons pour une grille de trois ou quatre lignes
		if (VG.level.getGridheight() == 3 || VG.level.getGridheight() == 4) {
			if (VG.SCREEN_HEIGHT >= 700) {
				// E.g. height 800 with 3 rows: (800 - 130) / 3 - 800 / 15 = 223 - 53 = 170.
				heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 15);
			}
			else if (VG.SCREEN_HEIGHT < 700) {
				heightButton = (VG.SCREEN_HEIGHT - 150) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 19);
			}
		}

		// Hauteur des boutons pour une grille de cinq lignes
		if (VG.level.getGridheight() == 5) {
			if (VG.SCREEN_HEIGHT >= 700) {
				heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 20);
			}
			else if (VG.SCREEN_HEIGHT < 700) {
				heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 30);
			}
		}

		// Hauteur des boutons pour une grille de six lignes
		if (VG.level.getGridheight() == 6) {
			if (VG.SCREEN_HEIGHT >= 700) heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 25);
			if (VG.SCREEN_HEIGHT < 700) heightButton = (VG.SCREEN_HEIGHT - 130) / VG.level.getGridheight() - (VG.SCREEN_HEIGHT / 30);
		}

		// Largeur des boutons et taille de la police pour trois boutons par ligne
		if (VG.level.getGridwidth() == 3) {
			// Replaces the textsize set earlier from the grid width. E.g. width 480: 160 - 48 =
			// 112 px wide, text 14 px.
			width = VG.SCREEN_WIDTH / 3 - VG.SCREEN_WIDTH / 10;
			textsize = (VG.SCREEN_WIDTH * 14) / 480;
		}

		// Largeur des boutons et taille de la police pour quatre boutons par ligne
		if (VG.level.getGridwidth() == 4) {
			// E.g. width 480: 120 - 48 = 72 px wide, text 480 * 12 / 480 = 12 px.
			width = (VG.SCREEN_WIDTH / 4) - (VG.SCREEN_WIDTH / 10);
			textsize = (VG.SCREEN_WIDTH * 12) / 480;
		}

		// Largeur des boutons et taille de la police pour cinq boutons par ligne
		if (VG.level.getGridwidth() == 5) {
			width = VG.SCREEN_WIDTH / 5 - VG.SCREEN_WIDTH / 12;
			textsize = (VG.SCREEN_WIDTH * 12) / 480;
		}

		// Largeur des boutons et taille de la police pour six boutons par ligne
		if (VG.level.getGridwidth() == 6) {
			width = VG.SCREEN_WIDTH / 5 - VG.SCREEN_WIDTH / 10;
			textsize = (VG.SCREEN_WIDTH * 12) / 480;
		}

		// Largeur des boutons et taille de la police pour sept boutons par ligne
		if (VG.level.getGridwidth() == 7) {
			width = VG.SCREEN_WIDTH / 5 - VG.SCREEN_WIDTH / 10;
			textsize = (VG.SCREEN_WIDTH * 12) / 480;
		}

		// Largeur des boutons et taille de la police pour huit boutons par ligne
		if (VG.level.getGridwidth() == 8) {
			width = VG.SCREEN_WIDTH / 8 - (VG.SCREEN_WIDTH / 30);
			textsize = (VG.SCREEN_WIDTH * 12) / 480;
		}

		// Largeur des boutons et taille de la police pour neuf boutons par ligne
		if (VG.level.getGridwidth() == 9) {
			width = VG.SCREEN_WIDTH / 9 - (VG.SCREEN_WIDTH / 40);
			textsize = (VG.SCREEN_WIDTH * 11) / 480;
		}

		// Bitmaps are scaled once to the button size, and the three drawables are shared by every
		// syllable button.
		normalBTN = VG.openBitmapForDrawable(R.drawable.normal, width, heightButton);
		normalDRA = new BitmapDrawable(normalBTN);

		falseBTN = VG.openBitmapForDrawable(R.drawable.wrong, width, heightButton);
		falseDRA = new BitmapDrawable(falseBTN);

		trueBTN = VG.openBitmapForDrawable(R.drawable.limbo, width, heightButton);
		trueDRA = new BitmapDrawable(trueBTN);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, heightButton);
		param.leftMargin = 10;
		if (VG.level.getGridwidth() == 9) param.leftMargin = 6;

		scoretext.setText(String.valueOf(scoreLevel));
		scoretext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		scoretext.setTextColor(Color.parseColor("#25626d"));

		textlevel.setText(getResources().getString(R.string.niveau) + " " + VG.level.getIdLevel());
		textlevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		textlevel.setTextColor(Color.parseColor("#25626d"));

		textsyllabes.setText(VG.level.getNbSyll() + " " + getResources().getString(R.string.syllabes));
		textsyllabes.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		textsyllabes.setTextColor(Color.parseColor("#25626d"));

		textcat.setText(VG.categorie.getNomCat());
		textcat.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);
		textcat.setTextColor(Color.parseColor("#25626d"));

		words = VG.myDbHelper.getWordsbyCat(VG.categorie.getCodeCat(), VG.idLanguage, VG.level.getNbMot(), VG.level.getNbSyll());

		wordsCut = new ArrayList<String>();

		if (VG.level.getNbSyll() == 2) {
			for (int i = 0; i < words.size(); i++) {
				// Each word is stored with its syllables separated by "/" and must have at least
				// nbSyll parts. For any other syllable count, wordsCut stays empty and no buttons
				// are created.
				String[] mot = words.get(i).getWord().split("/");
				wordsCut.add(mot[0]);
				wordsCut.add(mot[1]);
			}
		}

		if (VG.level.getNbSyll() == 3) {
			for (int i = 0; i < words.size(); i++) {
				String[] mot = words.get(i).getWord().split("/");
				wordsCut.add(mot[0]);
				wordsCut.add(mot[1]);
				wordsCut.add(mot[2]);
			}
		}

		// Mélange les syllabes avant de les répartir dans la grille
		Collections.shuffle(wordsCut);

		// Syllable i goes to row r when r * gridwidth <= i < (r + 1) * gridwidth. With gridwidth
		// 4, indices 0-3 go to layout and 4-7 to layout2. layout6 takes every index from 5 *
		// gridwidth on. Each button's id is its index.
		for (int i = 0; i < wordsCut.size(); i++) {
			if (i + 1 <= VG.level.getGridwidth()) {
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
			if (i + 1 > VG.level.getGridwidth() && i < VG.level.getGridwidth() * 2) {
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
			if (i + 1 > VG.level.getGridwidth() * 2 && i < VG.level.getGridwidth() * 3) {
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
			if (i + 1 > VG.level.getGridwidth() * 3 && i < VG.level.getGridwidth() * 4) {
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
			if (i + 1 > VG.level.getGridwidth() * 4 && i < VG.level.getGridwidth() * 5) {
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
			if (i + 1 > VG.level.getGridwidth() * 5) {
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

	}

	/**
	 * Vérifie si la suite de syllabes correspond au début d'un mot de la liste. Un mot complet est marqué comme trouvé.
	 * 
	 * @param index
	 *            le nombre de syllabes contenues dans le string, de une à trois
	 * @param motJ
	 *            syllabes testées, séparées par "/"
	 * @return true si un mot correspond
	 */
	private boolean verifSyll(int index, String motJ) {
		String test;
		// Assumes words holds at least getNbMot() entries. Index 3 needs three parts, which holds
		// because the third click is only reached when nbSyll is not 2.
		for (int i = 0; i < VG.level.getNbMot(); i++) {
			String[] mot = words.get(i).getWord().split("/");
			if (index == 1) {
				test = mot[0];
			}
			else if (index == 2) {
				test = mot[0] + "/" + mot[1];
			}
			else {
				test = mot[0] + "/" + mot[1] + "/" + mot[2];
			}
			if (test.equals(motJ)) {
				// A completed word's text is overwritten with a fixed three-part value, so perdu()
				// later copies that value instead of the word. A prefix check (index 1, or index 2
				// on a three-syllable word) returns true without changing anything.
				if ((mot.length == 2 && index == 2) || (mot.length == 3 && index == 3)) words.get(i).setWord("500/500/500");
				return true;
			}
		}
		return false;
	}

	/**
	 * Crée le listener d'un bouton de syllabe, qui gère la sélection des syllabes et la vérification des mots.
	 * 
	 * @param button
	 *            le bouton de syllabe
	 * @return le listener du bouton
	 */
	View.OnClickListener getOnClickCheck(final Button button) {
		return new OnClickListener() {

			public void onClick(View v) {

				// Reset si l'utilisateur clique de nouveau sur le bouton actif ou sur un autre bouton après une erreur
				if (activeButton != null) {
					if (activeButton == button) {
						if (activeButton.getTag().equals("true")) {
							activeButton.setTag(null);
							activeButton.setBackgroundDrawable(normalDRA);
							if (but2 != null) {
								but2 = null;
								activeButton = but1;
								activeButton.setTag("true");
								return;
							}
							else {
								but1 = null;
								activeButton = null;
								return;
							}
						}
						else {
							// Clicking the red button again restarts its one-second display, then
							// falls through and re-checks it as a first syllable, since but1 was
							// cleared by the error.
							timerFalse.cancel();
							// Duration 1000 ms with a 2000 ms interval: one second of red, then
							// onFinish resets the button; ticks are ignored for this kind.
							timerFalse = new MyCount(1000, 2000, 2);
							timerFalse.start();
						}
					}
					else if (but2 == null || but1 != button) {
						if (activeButton.getTag().equals("false")) {
							timerFalse.cancel();
							timerFalse = null;
							activeButton.setTag(null);
							activeButton.setBackgroundDrawable(normalDRA);
							activeButton = null;
						}
					}
					else {
						return;
					}
				}

				if (but1 == null) {
					if (verifSyll(1, String.valueOf(button.getText()))) {
						if (timerFalse != null) timerFalse.cancel();
						button.setBackgroundDrawable(trueDRA);
						activeButton = button;
						activeButton.setTag("true");
						but1 = button;
					}
					else {
						// A wrong first syllable only flashes red; unlike later steps, it does not
						// call wrong(), so no points are lost.
						button.setBackgroundDrawable(falseDRA);
						activeButton = button;
						activeButton.setTag("false");
						if (timerFalse != null) timerFalse.cancel();
						timerFalse = new MyCount(1000, 2000, 2);
						timerFalse.start();
					}
				}
				else if (but2 == null) {
					if (verifSyll(2, but1.getText() + "/" + button.getText())) {
						button.setBackgroundDrawable(trueDRA);
						but2 = button;
						activeButton = button;
						activeButton.setTag("true");
						// For two-syllable levels the word ends here, so the selection is reset
						// before the next click. For three-syllable levels but2 stays set and the
						// next click is checked as the third syllable.
						if (VG.nbSyll == 2) {
							activeButton.setTag(null);
							activeButton = null;
							isMotComplet(but1, but2, null);
							effaceButtons(but1, but2, null);
							but1 = null;
							but2 = null;
						}
					}
					else {
						but1.setBackgroundDrawable(normalDRA);
						but1 = null;
						button.setBackgroundDrawable(falseDRA);
						activeButton = button;
						activeButton.setTag("false");
						wrong(button);
						if (timerFalse != null) timerFalse.cancel();
						timerFalse = new MyCount(1000, 2000, 2);
						timerFalse.start();
					}
				}
				else if (but3 == null) {
					if (verifSyll(3, but1.getText() + "/" + but2.getText() + "/" + button.getText())) {
						button.setBackgroundDrawable(trueDRA);
						but3 = button;
						activeButton.setTag(null);
						activeButton = null;
						isMotComplet(but1, but2, but3);
						effaceButtons(but1, but2, but3);
						but1 = null;
						but2 = null;
						but3 = null;
					}
					else {
						but1.setBackgroundDrawable(normalDRA);
						but1 = null;
						but2.setBackgroundDrawable(normalDRA);
						but2 = null;
						button.setBackgroundDrawable(falseDRA);
						activeButton = button;
						activeButton.setTag("false");
						wrong(button);
						if (timerFalse != null) timerFalse.cancel();
						timerFalse = new MyCount(1000, 2000, 2);
						timerFalse.start();
					}
				}
			}
		};
	}

	/**
	 * Active ou coupe le son.
	 * 
	 * @return le listener du bouton son
	 */
	private OnClickListener mute() {
		return new OnClickListener() {

			public void onClick(View v) {
				// VG.on is checked before every playSound call in this class.
				if (VG.on) {
					soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtnoff));
					VG.on = false;
				}
				else {
					soundbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.soundbtn));
					VG.on = true;
				}
			}

		};
	}

	private OnClickListener pause() {
		return new OnClickListener() {

			public void onClick(View v) {
				pausegame();
			}

		};
	}

	/**
	 * Met le jeu en pause et affiche la fenêtre de pause.
	 */
	private void pausegame() {
		if (!ispause) {
			ispause = true;
			// Snapshot of the last tick; the resume handlers rebuild timerGame from it.
			tempsrestantpause = tempsrestant;
			pauseDialog = new Dialog(context, R.style.popUpBackground) {

				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true; // pretend we consumed it
					}
					return super.onKeyDown(keyCode, event);
				}
			};

			// Must come before setContentView, or the window feature request fails.
			pauseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pauseDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			pauseDialog.setContentView(R.layout.pause);
			pauseDialog.setCancelable(false);
			pauseDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pauseDialog.show();
			timerGame.cancel();

			pausetext = (TextView) pauseDialog.findViewById(R.id.pause);
			LinearLayout pauselayout = (LinearLayout) pauseDialog.findViewById(R.id.pauseview);

			pausetext.setTypeface(VG.tf);
			// In pixels, like the other text sizes in this class.
			pausetext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);

			pauselayout.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					ispause = false;
					timerGame = new MyCount(tempsrestantpause, 10, 1);
					timerGame.start();
					pauseDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Appelée lors de la fin d'un niveau.
	 */
	private void finLevel() {
		VG.tempsrestant = tempsrestant;
		timerGame.cancel();
		VG.idLevel++;
		// idLevel above 100 means the last level was cleared. Only then is the time bonus added to
		// the total and the high-score table updated. Otherwise scoretemps is just stored in VG.
		if (VG.idLevel > 100) {
			VG.scoreniv = scoreLevel;
			// 25 points per whole second left, e.g. 12 345 ms left gives 12 * 25 = 300.
			VG.scoretemps = (tempsrestant / 1000) * 25;
			VG.score += scoreLevel + VG.scoretemps;
			// The new score replaces the lowest entry only if it beats it, then the sort moves it
			// into place. The stored level is the one just cleared, e.g. 101 - 1 = 100.
			if (VG.score > VG.listscore[VG.listscore.length - 1]) {
				VG.listscore[VG.listscore.length - 1] = VG.score;
				VG.listpseudo[VG.listpseudo.length - 1] = VG.profile.getPseudo();
				VG.listnivo[VG.listnivo.length - 1] = VG.idLevel - 1;
				triBulleDecroissant(VG.listscore);
			}
			VG.saveScorePref();
			VG.idLevel = 1;
			VG.savePref();
			ispause = true;
			Intent general = new Intent().setClass(this, Activity_GameCleared.class);
			startActivity(general);
			finish();
		}
		else {
			VG.scoreniv = scoreLevel;
			VG.scoretemps = (tempsrestant / 1000) * 25;
			VG.score += scoreLevel;
			VG.savePref();
			ispause = true;
			Intent general = new Intent().setClass(this, Activity_GameLevelCleared.class);
			startActivity(general);
			finish();
		}
	}

	/**
	 * Tri à bulle décroissant du tableau des scores ; les pseudos et niveaux associés sont permutés en même temps.
	 * 
	 * @param tableau
	 *            le tableau des scores
	 */
	public void triBulleDecroissant(int[] tableau) {
		// Sorts in place, highest first, and swaps VG.listpseudo and VG.listnivo at the same
		// indexes, so both must be at least as long as tableau. Equal scores are never swapped, so
		// their order is kept.
		int longueur = tableau.length;
		int tampon;
		String tamponpseudo;
		int tamponlevel;
		boolean permut;
		do {
			permut = false;
			for (int i = 0; i < longueur - 1; i++) {
				if (tableau[i] < tableau[i + 1]) {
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
	 * Gère le son et l'animation d'une mauvaise réponse, les bonnes réponses sont gérées dans isMotComplet. De plus on enlève 50 points au
	 * score du niveau.
	 * 
	 * @param button
	 *            bouton cliqué
	 */
	private void wrong(Button button) {
		if (VG.on) SoundManager.playSound(2, 1);
		scoreCombos = false;
		scoreLevel -= 50;
		TextView scoreanim = new TextView(this);
		scoreanim.setText("-50");
		scoreanim.setTypeface(VG.tf);
		scoreanim.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		scoreanim.measure(VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
		LayoutParams animparam = new LayoutParams(VG.SCREEN_WIDTH / 5, (int) (VG.SCREEN_WIDTH / 5 * 0.3));
		scoreanim.setTextColor(Color.parseColor("#25626d"));
		animparam.setMargins(VG.SCREEN_WIDTH / 2 - scoreanim.getMeasuredWidth() / 2, VG.SCREEN_HEIGHT / 5 + 10, 0, 0);
		animparam.addRule(RelativeLayout.ALIGN_LEFT, R.id.textlevel);
		scoreanim.setLayoutParams(animparam);
		layoutanim.addView(scoreanim);
		scoreanimation = AnimationUtils.loadAnimation(context, R.anim.animscore);
		scoreanim.startAnimation(scoreanimation);
		// The animation always shows -50, but the score is clamped so it never drops below 0.
		if (scoreLevel < 0) scoreLevel = 0;
		VG.scoreniv = scoreLevel;
		scoretext.setText(String.valueOf(VG.scoreniv));
	}

	/**
	 * Désactive les boutons d'un mot juste, ajoute les points et lance les animations de bonne réponse.
	 * 
	 * @param button1
	 *            premier bouton cliqué
	 * @param button2
	 *            deuxième bouton cliqué
	 * @param button3
	 *            troisième bouton cliqué, ou null
	 */
	private void isMotComplet(Button button1, Button button2, Button button3) {
		button1.setEnabled(false);
		button2.setEnabled(false);
		if (button3 != null) button3.setEnabled(false);

		animation = AnimationUtils.loadAnimation(context, R.anim.animbutton);

		button1.startAnimation(animation);
		button2.startAnimation(animation);
		if (button3 != null) button3.startAnimation(animation);

		// points is a field, so consecutive correct words score 100, 110, 120 and so on. A mistake
		// resets scoreCombos and the next word scores 100 again.
		if (scoreCombos) points += 10;
		else points = 100;

		scoreLevel += points;
		scoreCombos = true;

		ImageView pointanim = new ImageView(this);

		layoutanim.addView(pointanim);

		pointanim.setBackgroundResource(R.drawable.point_animation);
		AniFrame = (AnimationDrawable) pointanim.getBackground();
		AniFrame.start();

		LayoutParams scoreparam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		pointanim.measure(VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);

		scoreparam.topMargin = (int) (VG.SCREEN_HEIGHT * 0.089);
		scoreparam.width = VG.SCREEN_WIDTH * 34 / 100;
		scoreparam.height = VG.SCREEN_HEIGHT * 24 / 100;
		scoreparam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

		pointanim.setLayoutParams(scoreparam);

		TextView scoreanim = new TextView(this);
		scoreanim.setText("+" + String.valueOf(points));
		scoreanim.setTypeface(VG.tf);
		scoreanim.measure(VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT);
		scoreanim.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);

		LayoutParams animparam = new LayoutParams(VG.SCREEN_WIDTH / 5, (int) (VG.SCREEN_WIDTH / 5 * 0.3));
		scoreanim.setTextColor(Color.parseColor("#25626d"));
		if (VG.SCREEN_HEIGHT >= 320 && VG.SCREEN_HEIGHT < 480) animparam.setMargins(VG.SCREEN_WIDTH / 2 - scoreanim.getMeasuredWidth() / 2 + 4, VG.SCREEN_HEIGHT / 5 + 10, 0, 0);
		else if (VG.SCREEN_HEIGHT >= 480 && VG.SCREEN_HEIGHT < 700) animparam.setMargins(VG.SCREEN_WIDTH / 2 - scoreanim.getMeasuredWidth() / 2, VG.SCREEN_HEIGHT / 5 + 5, 0, 0);
		else if (VG.SCREEN_HEIGHT >= 700) animparam.setMargins(VG.SCREEN_WIDTH / 2 - scoreanim.getMeasuredWidth() / 2 - 12, VG.SCREEN_HEIGHT / 5 + 10, 0, 0);
		scoreanim.setLayoutParams(animparam);
		layoutanim.addView(scoreanim);
		scoreanimation = AnimationUtils.loadAnimation(context, R.anim.animscore);
		scoreanim.startAnimation(scoreanimation);
		VG.scoreniv = scoreLevel;
		scoretext.setText(String.valueOf(VG.scoreniv));
	}

	/**
	 * Cache les boutons d'un mot trouvé et joue le son de réussite. Termine le niveau quand tous les mots sont trouvés.
	 * 
	 * @param b1
	 *            premier bouton cliqué
	 * @param b2
	 *            deuxième bouton cliqué
	 * @param b3
	 *            troisième bouton cliqué, ou null
	 */
	private void effaceButtons(Button b1, Button b2, Button b3) {
		// INVISIBLE: the buttons stay in the layout, so the rest of the grid does not shift.
		b1.setVisibility(View.INVISIBLE);
		b2.setVisibility(View.INVISIBLE);
		if (b3 != null) b3.setVisibility(View.INVISIBLE);

		if (VG.on) SoundManager.playSound(3, 1);

		compt++;
		// Ends the level once the number of found words equals getNbMot().
		if (compt == VG.level.getNbMot()) finLevel();
	}

	/**
	 * Appelée quand le temps est écoulé : garde les mots de la partie et affiche l'écran de fin de partie.
	 */
	private void perdu() {
		ispause = true;
		timerGame.cancel();
		motmanquant = new ArrayList<String>();
		// Found words now hold the fixed replacement value set in verifSyll(), not their
		// syllables.
		for (int i = 0; i < words.size(); i++)
			motmanquant.add(i, words.get(i).getWord());
		VG.motmanquant = motmanquant;
		Intent general = new Intent().setClass(this, Activity_GameOver.class);
		startActivity(general);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Resumes from the time saved when pausing. The pause dialog itself swallows the search
		// key, so this only acts once no dialog has the focus.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && ispause) {
			ispause = false;
			timerGame = new MyCount(tempsrestantpause, 10, 1);
			timerGame.start();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sends the task to the background instead of finishing; that triggers onPause(),
			// which pauses the game.
			moveTaskToBack(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appelée lorsque l'application n'est plus au premier plan : met le jeu en pause.
	 */
	@Override
	protected void onPause() {
		// ispause is also set by finLevel() and perdu(), so leaving for a result screen does not
		// open the pause dialog.
		if (!ispause) pausegame();
		super.onPause();
	}

	/**
	 * Libère la mémoire en quittant le jeu.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are unbound before the bitmaps are recycled, the clock is cancelled so no tick
		// reaches the destroyed activity, and a pause dialog still shown is closed with it.
		unbindDrawables(findViewById(R.id.relatiview));
		timerGame.cancel();
		if (pauseDialog != null) pauseDialog.dismiss();
		bg.recycle();
		normalBTN.recycle();
		trueBTN.recycle();
		falseBTN.recycle();
		System.gc();
	}

	/**
	 * Détache récursivement les drawables des vues pour libérer la mémoire.
	 * 
	 * @param view
	 *            la vue racine
	 */
	private void unbindDrawables(View view) {
		// Clearing the callback drops the drawable's reference to its view. Children are processed
		// before removeAllViews() detaches them.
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
	 * role selects what the timer does: 1 is the game clock (updates tempsrestant and the bar, calls
	 * perdu() at zero), 2 is the red-flash reset of activeButton. A CountDownTimer cannot be
	 * resumed, so pausing cancels it and resuming builds a new one from the remaining time.
	 */
	public class MyCount extends CountDownTimer {

		private int	role;

		public MyCount(long millisInFuture, long countDownInterval, int role) {
			super(millisInFuture, countDownInterval);
			this.role = role;
		}

		@Override
		public void onFinish() {
			if (role == 2) {
				activeButton.setBackgroundDrawable(normalDRA);
				activeButton.setTag(null);
				activeButton = null;
			}
			else if (role == 1) perdu();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (role == 1) {
				tempsrestant = (int) millisUntilFinished;
				timebar.setProgress(tempsrestant);
			}
		}
	}
}
