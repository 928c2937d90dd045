/*
 * Shows the locally saved score table and leads to the world-score screen, the menu or the profile
 * options. onCreate reloads the shared arrays in VG, turns every slot with a positive score into a
 * list row, sizes the views from the screen dimensions, then finds the current profile's best
 * score. That best score decides what the send button does: an information dialog when it is zero,
 * a profile prompt when the profile still uses the default pseudo, otherwise the world-score
 * screen asked to upload. Leaving by the menu button or back key returns to the menu, and
 * onDestroy frees the background bitmap and detaches drawables.
 */
package com.misania.splitwords.controllers;

import static com.misania.splitwords.VG.SCREEN_HEIGHT;
import static com.misania.splitwords.VG.SCREEN_WIDTH;
import static com.misania.splitwords.VG.listnivo;
import static com.misania.splitwords.VG.listpseudo;
import static com.misania.splitwords.VG.listscore;
import static com.misania.splitwords.VG.modif;
import static com.misania.splitwords.VG.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class Activity_ScoresPersos extends Activity {

	Button btnmenu, bestscore, envoyer;
	TextView score, scoretext, pseudotext, nivtext;
	LinearLayout layoutbtn, content;

	/**
	 * Kept so the anonymous click listeners can build dialogs on this activity.
	 */
	Context mycontext;
	SoapObject response;

	/**
	 * Background decoded at full screen size; it must stay alive while the root view draws it and
	 * is recycled only in onDestroy.
	 */
	private Bitmap bg;

	/**
	 * Pixel sizes derived from 80% of the screen height: textsize for labels and dialogs,
	 * textsize2 for the title, textsize3 for the buttons.
	 */
	private int textsize, textsize2, textsize3;

	/**
	 * profilscore is the highest listed score whose pseudo equals the current profile's, with 0
	 * meaning none was found; niveausend is that entry's level.
	 */
	int profilscore = 0, niveausend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.score);

		mycontext = this;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		btnmenu = (Button) findViewById(R.id.btnmenu);
		bestscore = (Button) findViewById(R.id.meillscore);
		envoyer = (Button) findViewById(R.id.envoyer);

		score = (TextView) findViewById(R.id.score);
		scoretext = (TextView) findViewById(R.id.scoretext);
		pseudotext = (TextView) findViewById(R.id.pseudo);
		nivtext = (TextView) findViewById(R.id.niveau);

		layoutbtn = (LinearLayout) findViewById(R.id.layoutbtn);
		content = (LinearLayout) findViewById(R.id.content);

		LinearLayout rootview = (LinearLayout) findViewById(R.id.rootview);
		bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1,
				SCREEN_WIDTH, SCREEN_HEIGHT);
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));

		scoretext.setTypeface(VG.tf);
		pseudotext.setTypeface(VG.tf);
		nivtext.setTypeface(VG.tf);
		btnmenu.setTypeface(VG.tf);
		bestscore.setTypeface(VG.tf);
		envoyer.setTypeface(VG.tf);
		score.setTypeface(VG.tf);

		// Must run before the loops below, which read listscore, listnivo and listpseudo as
		// parallel arrays indexed by slot.
		VG.restoreScorePref();

		ListView maListViewPerso = (ListView) findViewById(R.id.list_view);

		// Chaque ligne est composée d'un level, d'un pseudo et d'un score
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

		int i;
		for (i = 0; i < listscore.length; i++) {

			// Slots with a score of 0 or less are left out, so the list shows only played entries.
			if (listscore[i] > 0) {

				// on ajoute chaque item dans un HashMap ( = tableau associatif)
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("niveau", String.valueOf(listnivo[i]));

				map.put("score",
						String.valueOf(listscore[i]));

				map.put("pseudo", listpseudo[i]);

				listItem.add(map);
			}
		}

		// Keys and view ids pair up by position: niveau goes to textView2, score to textView3 and
		// pseudo to textView1.
		SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(),
				listItem, R.layout.list_item, new String[] { "niveau", "score",
						"pseudo" }, new int[] { R.id.textView2, R.id.textView3,
						R.id.textView1, });

		maListViewPerso.setAdapter(adapter);
		maListViewPerso.setFocusable(false);
		maListViewPerso.setTextFilterEnabled(true);

		// Integer arithmetic, e.g. a height of 800 gives 640, so textsize2 = 64, textsize3 = 40
		// and textsize = 29 (640 / 22 truncated).
		textsize2 = (SCREEN_HEIGHT * 80 / 100) / 10;
		textsize3 = (SCREEN_HEIGHT * 80 / 100) / 16;
		textsize = (SCREEN_HEIGHT * 80 / 100) / 22;

		// sizing and layout
		LinearLayout.LayoutParams paramsoption = new LinearLayout.LayoutParams(
				(SCREEN_WIDTH / 3), (SCREEN_HEIGHT / 12));

		LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout.LayoutParams parambtn = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Shared by all three bottom buttons: a third of the width less 30 px, an eighth of the
		// height.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				(SCREEN_WIDTH / 3) - 30, (SCREEN_HEIGHT / 8));

		LinearLayout.LayoutParams paramcontent = new LinearLayout.LayoutParams(
				(SCREEN_WIDTH * 90 / 100), (SCREEN_HEIGHT * 65 / 100));

		param.gravity = Gravity.CENTER_HORIZONTAL;

		// sizing on min and max
		if (SCREEN_HEIGHT > 700) {
			score.setShadowLayer(0.1f, 4, 4, Color.parseColor("#25626d"));
			paramsoption.setMargins(70, 0, 10, 0);
		}
		else if ((SCREEN_HEIGHT >= 480) && (SCREEN_HEIGHT <= 700)) {
			LinearLayout.LayoutParams parampseudo = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			parampseudo.weight = 0.9f;
			parampseudo.setMargins(-20, 0, 0, 0);
			pseudotext.setLayoutParams(parampseudo);

			parampseudo = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parampseudo.weight = 1.6f;
			parampseudo.setMargins(30, 0, 0, 0);
			scoretext.setLayoutParams(parampseudo);
		}
		else if ((SCREEN_HEIGHT < 480)) {
			score.setShadowLayer(0.1f, 2, 2, Color.parseColor("#25626d"));

			LinearLayout.LayoutParams parampseudo = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			parampseudo.weight = 0.9f;
			parampseudo.setMargins(-100, 0, 0, 0);
			pseudotext.setLayoutParams(parampseudo);

			parampseudo = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parampseudo.weight = 1.6f;
			parampseudo.setMargins(0, 0, 0, 0);
			scoretext.setLayoutParams(parampseudo);
		}

		param.setMargins(5, 5, 5, 5);
		parambtn.setMargins(0, (SCREEN_HEIGHT * 5 / 100), 0, 0);

		paramtext.gravity = Gravity.CENTER_HORIZONTAL;
		score.setLayoutParams(paramtext);
		layoutbtn.setLayoutParams(parambtn);
		// 5% margins on each side plus the 90% width fill the screen width exactly.
		paramcontent.setMargins(((SCREEN_WIDTH * 5 / 100)), 0,
				((SCREEN_WIDTH * 5 / 100)), 0);
		paramcontent.gravity = Gravity.CENTER_HORIZONTAL;
		content.setLayoutParams(paramcontent);
		btnmenu.setLayoutParams(param);
		envoyer.setLayoutParams(param);
		bestscore.setLayoutParams(param);

		scoretext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		pseudotext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		nivtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		envoyer.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);
		bestscore.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3);

		score.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2);

		// text color
		btnmenu.setTextColor(Color.parseColor("#25626d"));
		envoyer.setTextColor(Color.parseColor("#25626d"));
		bestscore.setTextColor(Color.parseColor("#25626d"));


		// Strict comparison keeps the first of equal scores; e.g. the profile's entries 120 then
		// 300 give profilscore 300 and that entry's level.
		for (i = 0; i < listscore.length; i++) {
			if (profilscore < listscore[i] && listpseudo[i].equals(profile.getPseudo())) {
				profilscore = listscore[i];
				niveausend = listnivo[i];
			}
		}

		envoyer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Zero means the current profile has no positive score in the table, so there is
				// nothing to send.
				if (profilscore == 0) {

					final Dialog scoreDialog = new Dialog(mycontext,
							R.style.popUpBackground) {
						// Consumes the search key so it cannot act while the dialog is up; other
						// keys keep default handling.
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH) {
								return true;
							}

							return super.onKeyDown(keyCode, event);
						}

					};

					scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					scoreDialog.setContentView(R.layout.noscore);

					scoreDialog.getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);

					// Not cancelable, so the back key does not close it and only the OK button
					// dismisses it.
					scoreDialog.setCancelable(false);
					scoreDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					
					Button okbtn = (Button) scoreDialog.findViewById(R.id.ouibtn);

					TextView confirm = (TextView) scoreDialog
							.findViewById(R.id.confirmtext);

					// On tall screens the message block gets fixed 100/200 px margins so it does
					// not stretch edge to edge.
					if (SCREEN_HEIGHT > 700) {
						LinearLayout contentconf = (LinearLayout) scoreDialog
								.findViewById(R.id.confcontent);

						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						param.setMargins(100, 200, 100, 200);
						contentconf.setLayoutParams(param);
					}

					confirm.setTypeface(VG.tf);
					okbtn.setTypeface(VG.tf);


					// In pixels, like the other text sizes on this screen.
					confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
					okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

					confirm.setText(getResources().getString(R.string.noscoreprof));

					okbtn.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							scoreDialog.dismiss();
						}
					});

					scoreDialog.show();

				}

				else if (listscore[0] > 0) {

					// A profile still named with the default pseudo string gets a yes/no prompt
					// instead of opening the world scores.
					if (profile.getPseudo().equals(
							getResources().getString(R.string.def))) {

						final Dialog confirmDialog = new Dialog(mycontext,
								R.style.popUpBackground) {
							public boolean onKeyDown(int keyCode,
									KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_SEARCH) {
									return true;
								}

								return super.onKeyDown(keyCode, event);
							}

						};

						confirmDialog
								.requestWindowFeature(Window.FEATURE_NO_TITLE);
						confirmDialog.setContentView(R.layout.confirm);
						confirmDialog.setCancelable(false);
						confirmDialog
								.getWindow()
								.setFlags(
										WindowManager.LayoutParams.FLAG_FULLSCREEN,
										WindowManager.LayoutParams.FLAG_FULLSCREEN);

						confirmDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

						// Yes and no buttons each take 30% of the width and 12% of the height,
						// with 1% width margins.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								(SCREEN_WIDTH * 30 / 100),
								(SCREEN_HEIGHT * 12 / 100));
						param.setMargins(SCREEN_WIDTH * 1 / 100, 0,
								SCREEN_WIDTH * 1 / 100, 0);

						Button ouibtn = (Button) confirmDialog
								.findViewById(R.id.ouibtn);

						Button nonbtn = (Button) confirmDialog
								.findViewById(R.id.nonbtn);
						TextView confirm = (TextView) confirmDialog
								.findViewById(R.id.confirmtext);

						if (SCREEN_HEIGHT > 700) {
							LinearLayout contentconf = (LinearLayout) confirmDialog
									.findViewById(R.id.confcontent);

							LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							param2.setMargins(100, 200, 100, 200);
							contentconf.setLayoutParams(param2);
						}

						confirm.setTypeface(VG.tf);
						
						nonbtn.setLayoutParams(param);
						ouibtn.setLayoutParams(param);

						ouibtn.setTypeface(VG.tf);
						nonbtn.setTypeface(VG.tf);

						confirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						ouibtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
						nonbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

						confirm.setText(getResources().getString(R.string.creerprof));

						ouibtn.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								// The shared VG.modif flag is set before profile options are
								// opened and this screen is finished.
								modif = true;
								confirmDialog.dismiss();
								Intent general = new Intent().setClass(
										Activity_ScoresPersos.this, Activity_OptionsProfils.class);

								System.gc();

								startActivity(general);
								finish();
							}
						});

						nonbtn.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								confirmDialog.dismiss();
							}
						});

						confirmDialog.show();

					} else {
						Intent general = new Intent().setClass(
								Activity_ScoresPersos.this, Activity_ScoresMondiaux.class);

						// Opened with uploadScore true here; the best-scores button opens the same
						// screen with false.
						general.putExtra("uploadScore", true);

						System.gc();

						startActivity(general);
						finish();
					}
				}
			}

		});

		bestscore.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent general = new Intent().setClass(
						Activity_ScoresPersos.this, Activity_ScoresMondiaux.class);
				
				general.putExtra("uploadScore", false);

				System.gc();

				startActivity(general);
				// Called after startActivity so the grow and shrink animation applies to this
				// switch.
				overridePendingTransition(R.anim.grow_from_middle,
						R.anim.shrink_to_middle);
				
				finish();
			}
		});

		btnmenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent general = new Intent().setClass(Activity_ScoresPersos.this,
						Activity_Menu.class);
				System.gc();

				startActivity(general);
				finish();
			}
		});

	}

	/**
	 * Back starts the menu and finishes this screen instead of returning to whatever was below it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean status = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent general = new Intent().setClass(this, Activity_Menu.class);
			startActivity(general);
			finish();
			status = true;
		} else
			status = super.onKeyDown(keyCode, event);

		return status;
	}

	/**
	 * Only what == 1 is handled, opening the world-score screen with no uploadScore extra; other
	 * messages are ignored.
	 */
	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				Intent general = new Intent().setClass(Activity_ScoresPersos.this,
								Activity_ScoresMondiaux.class);

				System.gc();

				startActivity(general);
				finish();

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap is recycled before the views are detached, and unbindDrawables still reaches
		// the root view after super.onDestroy.
		bg.recycle();
		unbindDrawables(findViewById(R.id.rootview));
		System.gc();
	}

	/**
	 * Walks the tree depth first, clearing each background's callback so drawables stop
	 * referencing their views, then empties every group after its children were visited.
	 * AdapterView is skipped because removeAllViews is unsupported there and throws.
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
