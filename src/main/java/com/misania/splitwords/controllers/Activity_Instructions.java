/*
 * Shows the instructions screen: a title and eight instruction lines sized from the screen height,
 * over the shared background bitmap. Layout details depend on three screen-height bands. The menu
 * button and the back key both return to Activity_Menu and finish this screen. onDestroy recycles
 * the background and detaches drawables from the view tree.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misania.splitwords.R;
import com.misania.splitwords.VG;

public class Activity_Instructions extends Activity {
	
    /**
     * Background bitmap decoded in onCreate and recycled in onDestroy, so it must be set before
     * the activity is destroyed.
     */
    private Bitmap bg = null;
    Button btnmenu;
    TextView instruction,inst1,inst2,inst3,inst4,inst5,inst6,inst7,inst8;
    LinearLayout content;
    private int textsize,textsize2,textsize3;

	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.instruction);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		
		btnmenu=(Button)findViewById(R.id.btnmenu);
		instruction=(TextView)findViewById(R.id.instruction);
		inst1=(TextView)findViewById(R.id.inst1);
		inst2=(TextView)findViewById(R.id.inst2);
		inst3=(TextView)findViewById(R.id.inst3);
		inst4=(TextView)findViewById(R.id.inst4);
		inst5=(TextView)findViewById(R.id.inst5);
		inst6=(TextView)findViewById(R.id.inst6);
		inst7=(TextView)findViewById(R.id.inst7);
		inst8=(TextView)findViewById(R.id.inst8);
		
		content=(LinearLayout)findViewById(R.id.content);
		
		btnmenu.setTypeface(VG.tf);
		instruction.setTypeface(VG.tf);
		inst1.setTypeface(VG.tf);
		inst2.setTypeface(VG.tf);
		inst3.setTypeface(VG.tf);
		inst4.setTypeface(VG.tf);
		inst5.setTypeface(VG.tf);
		inst6.setTypeface(VG.tf);
		inst7.setTypeface(VG.tf);
		inst8.setTypeface(VG.tf);

		LinearLayout rootview= (LinearLayout) findViewById(R.id.rootview);
		
		bg = VG.openBitmapForDrawable(R.drawable.wordslitbg1, VG.SCREEN_WIDTH,  VG.SCREEN_HEIGHT);
    	rootview.setBackgroundDrawable(new BitmapDrawable(bg));
		
    	// One LayoutParams object is shared by all eight instruction lines, so whatever margins it
    	// ends up with apply to every one of them.
    	LinearLayout.LayoutParams paramtext =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    	paramtext.setMargins(20, 2, 20, 2);
		// Height bands: above 700 px the title gets a shadow offset by 4 px, from 480 to 700
		// inclusive the line margins shrink to 10 by 1, and below 480 the title gets a 2 px
		// shadow; the two outer bands keep margins of 20 by 2.
		if (VG.SCREEN_HEIGHT > 700){
			instruction.setShadowLayer(0.1f, 4, 4, Color.parseColor("#25626d"));
        }
		else if(VG.SCREEN_HEIGHT>=480 && VG.SCREEN_HEIGHT<=700){
    		paramtext.setMargins(10, 1, 10, 1);
        }
    	else if(VG.SCREEN_HEIGHT<480){
			instruction.setShadowLayer(0.1f, 2, 2, Color.parseColor("#25626d"));
        }
    	
		// Three pixel sizes from 80% of the screen height, integer-divided by 10, 15 and 22: at
		// 800 px that is 64 for the title, 42 for the button and 29 for the lines.
		textsize2 = VG.SCREEN_HEIGHT*80/100/10;
		textsize3 = VG.SCREEN_HEIGHT*80/100/15;
		textsize = VG.SCREEN_HEIGHT*80/100/22;
		
		instruction.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize2);
		btnmenu.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize3);
		
		inst1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst1.setLayoutParams(paramtext);
		inst2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst2.setLayoutParams(paramtext);
		inst3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst3.setLayoutParams(paramtext);
		inst4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst4.setLayoutParams(paramtext);
		inst5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst5.setLayoutParams(paramtext);
		inst6.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst6.setLayoutParams(paramtext);
		inst7.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst7.setLayoutParams(paramtext);
		inst8.setTextSize(TypedValue.COMPLEX_UNIT_PX,textsize);
		inst8.setLayoutParams(paramtext);
		
		// Menu button is a third of the width less 30 px wide and an eighth of the height tall,
		// centred horizontally.
		LinearLayout.LayoutParams param =  new LinearLayout.LayoutParams(VG.SCREEN_WIDTH/3-30,VG.SCREEN_HEIGHT/8);
		param.gravity=Gravity.CENTER_HORIZONTAL;
		btnmenu.setLayoutParams(param);
		btnmenu.setTextColor(Color.parseColor("#25626d"));
		
	
	btnmenu.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v)
		{
		
			Intent general = new Intent().setClass(Activity_Instructions.this, Activity_Menu.class);
			// Asks for a garbage collection before the menu activity is started.
			System.gc();
			startActivity(general);
			finish();
			
		}
	});
}


    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The bitmap's pixels are freed here, so the root background must not be drawn again.
    	bg.recycle();
    	unbindDrawables(findViewById(R.id.rootview)); 
    	System.gc();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled = false;
        // Back is consumed and routed to the menu, the same as the menu button; other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent general = new Intent().setClass( this, Activity_Menu.class);
			startActivity(general);
			this.finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
	}
	/**
	 * Depth-first teardown: clears each view's background callback, recurses into the children,
	 * then empties every ViewGroup once its children were visited.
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
