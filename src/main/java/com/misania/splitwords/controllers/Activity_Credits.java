/*
 * Shows the credits page and routes taps to other screens. Three listener fields are built with
 * the object: one returns to Activity_Menu, and two open Activity_WebView with an int extra "url"
 * of 1 or 2; each finishes this screen after starting the next. onCreate sizes the menu button,
 * link image, white panel and text box in proportion to the screen and styles seven credit lines
 * with the shared typeface. It hides the third line, attaches the link listeners to the image and
 * to lines four and seven, and adds a label built in code. onDestroy recycles the background
 * bitmap and detaches drawables, and the back key also returns to the menu.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;

public class Activity_Credits extends Activity {

	/**
	 * Full-screen background decoded in onCreate and recycled in onDestroy.
	 */
	private Bitmap bg;
	private Button retour_BTN;
	private ImageView web_IMG;

	  /**
	   * Listener fields are created with the object, before onCreate runs, so they exist when
	   * onCreate attaches them to views.
	   */
	  private OnClickListener retour_OCL = new OnClickListener() {
		    public void onClick(View view) {
		      Intent myIntent = new Intent(view.getContext(), Activity_Menu.class);
		      startActivity(myIntent);finish();
		    }
		  };

		  private OnClickListener web_OCL = new OnClickListener() {
			    public void onClick(View view) {
			      Intent myIntent = new Intent(view.getContext(), Activity_WebView.class);
			      // The WebView screen is told which link to load through the integer extra "url":
			      // this listener sends 1 and web2_OCL sends 2.
			      myIntent.putExtra("url", 1);
			      startActivity(myIntent);finish();
			    }
			  };
			  
			  private OnClickListener web2_OCL = new OnClickListener() {
				    public void onClick(View view) {
				      Intent myIntent = new Intent(view.getContext(), Activity_WebView.class);
				      myIntent.putExtra("url", 2);
				      startActivity(myIntent);finish();
				    }
				  };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.credits);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		RelativeLayout rootview = (RelativeLayout) findViewById(R.id.RootView);

		bg=VG.openBitmapForDrawable(R.drawable.wordslitbg1,VG.SCREEN_WIDTH,VG.SCREEN_HEIGHT);
		rootview.setBackgroundDrawable(new BitmapDrawable(bg));
		// setting up the main menu button
		retour_BTN = (Button) findViewById(R.id.menuprincipal);

		// The button height is 12 % of the screen height and its width is 4.07 times that height.
		// At 800 px tall this gives 96 px high and 390 px wide, pushed 680 px down and centred
		// horizontally.
		LayoutParams params_RL = new RelativeLayout.LayoutParams(
				(int) ((VG.SCREEN_HEIGHT*12/100)*4.07), (VG.SCREEN_HEIGHT*12/100));
		params_RL.setMargins(0, (VG.SCREEN_HEIGHT*85/100), 0, 0);

		params_RL.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		retour_BTN.setLayoutParams(params_RL);

		retour_BTN.setTextColor(Color.parseColor("#25626d"));
		retour_BTN.setTypeface(VG.tf);
		retour_BTN.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*5/100));
		retour_BTN.setSoundEffectsEnabled(false);
		retour_BTN.setOnClickListener(retour_OCL);
		
		// setting up the web image
		web_IMG = (ImageView) findViewById(R.id.imageWeb);
		// The image is sized from the screen height only, 50 % by 25 %, so at 800 px tall it is
		// 400 by 200 px whatever the width.
		LinearLayout.LayoutParams params_LL = new LinearLayout.LayoutParams(VG.SCREEN_HEIGHT*50/100, VG.SCREEN_HEIGHT*25/100);
		web_IMG.setLayoutParams(params_LL);
		
		web_IMG.setSoundEffectsEnabled(false);
		web_IMG.setOnClickListener(web_OCL);

		// setting up the white background for text
		
		View backgroundView2 = findViewById(R.id.background2);
		
		// The white panel is 80 % of the screen width by 77 % of the height and starts 5 % from
		// the top, so it spans 5 % to 82 % of the height.
		RelativeLayout.LayoutParams params_RL1 = new RelativeLayout.LayoutParams(
				VG.SCREEN_WIDTH*80/100, VG.SCREEN_HEIGHT*77/100);
		params_RL1.setMargins(0, (VG.SCREEN_HEIGHT*5/100), 0, 0);
		params_RL1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		backgroundView2.setLayoutParams(params_RL1);
		

		
		//setting up strings
		
		LinearLayout lin_layout = (LinearLayout) findViewById(R.id.box);
		
		// The text box has the same width and centring as the panel but runs from 8 % to 78 % of
		// the height, so it sits wholly inside the panel.
		RelativeLayout.LayoutParams params_RL2 = new RelativeLayout.LayoutParams(
				VG.SCREEN_WIDTH*80/100, VG.SCREEN_HEIGHT*70/100);
		params_RL2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params_RL2.setMargins(0, (VG.SCREEN_HEIGHT*8/100), 0, 0);
		lin_layout.setLayoutParams(params_RL2);
		
		TextView creditLine = (TextView) findViewById(R.id.creditline1);
		
		// Only the first line gets a top margin, 2 % of the screen height (16 px at 800 px), which
		// spaces the list from the top edge of the box.
		LinearLayout.LayoutParams params_LL1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_LL1.setMargins(0, (VG.SCREEN_HEIGHT*2/100), 0, 0);
		creditLine.setLayoutParams(params_LL1);
		
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		
		
		creditLine = (TextView) findViewById(R.id.creditline2);
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		
		creditLine = (TextView) findViewById(R.id.creditline3);
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		// The third line is styled like the others but set to GONE, so it takes no space in the
		// box.
		creditLine.setVisibility(View.GONE);

		creditLine = (TextView) findViewById(R.id.creditline4);
		LinearLayout.LayoutParams params_LL2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		creditLine.setLayoutParams(params_LL2);
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));

		
	// Line four opens the same link as the image, through web_OCL.
	creditLine.setOnClickListener(web_OCL);
		
     
		creditLine = (TextView) findViewById(R.id.creditline5);
		LinearLayout.LayoutParams params_LL3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		creditLine.setLayoutParams(params_LL3);
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		
		
		
		
		creditLine = (TextView) findViewById(R.id.creditline6);
		creditLine.setTypeface(VG.tf);
		
		creditLine.setTextColor(Color.BLACK);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		
		
		
		creditLine = (TextView) findViewById(R.id.creditline7);
		LinearLayout.LayoutParams params_LL4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		creditLine.setLayoutParams(params_LL4);
		// No setTextColor is called for line seven, so it keeps the color it gets from the layout;
		// click sounds are off, as on the button and image.
		creditLine.setSoundEffectsEnabled(false);
		creditLine.setTypeface(VG.tf);
		creditLine.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));
		creditLine.setOnClickListener(web2_OCL);
		
		
		
		// The label is built in code rather than taken from the layout, and placed by margins in
		// the root. It sits 10 % of the width from the left and 75 % of the height from the top,
		// and is 7 % of the height tall.
		TextView version_TV = new TextView(this);
		RelativeLayout.LayoutParams params_RL3 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, VG.SCREEN_HEIGHT*7/100);
		params_RL3.setMargins((VG.SCREEN_WIDTH*10/100), (VG.SCREEN_HEIGHT*75/100), 0, 0);
		version_TV.setLayoutParams(params_RL3);
		version_TV.setTypeface(VG.tf);

		version_TV.setGravity(Gravity.CENTER_HORIZONTAL);
		version_TV.setTextColor(Color.parseColor("#666666"));
		version_TV.setTextSize(TypedValue.COMPLEX_UNIT_PX,(VG.SCREEN_HEIGHT*4/100));


		version_TV.setText("SplitWords v1.1");
		rootview.addView(version_TV);

	}

	protected void onDestroy() {
		super.onDestroy();
		bg.recycle();

		unbindDrawables(findViewById(R.id.RootView));
		System.gc();

	}

	/**
	 * The back key is consumed and leads to Activity_Menu; other keys fall through to the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent general = new Intent().setClass(this, Activity_Menu.class);
			startActivity(general);
			finish();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * Depth-first: clears each background's callback, recurses into the children, then empties a
	 * group once all of its children have been visited.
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
