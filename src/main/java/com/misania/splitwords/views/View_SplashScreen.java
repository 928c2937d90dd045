/*
 * Shows the splash logo on a SurfaceView, fades it in and out, then hands control back to the
 * activity. The constructor scales the logo to the screen width and centres it vertically.
 * surfaceCreated starts a Thread_SplashScreen that repeatedly calls update, which steps the alpha,
 * and render, which draws the logo with that alpha. surfaceDestroyed stops and joins the thread.
 * When the fade-out reaches zero, update calls activity.next() once.
 */
package com.misania.splitwords.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.misania.splitwords.controllers.Activity_SplashScreen;

public class View_SplashScreen extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * A new thread is built in each surfaceCreated, since a finished Thread cannot be restarted.
	 */
	public Thread_SplashScreen thread;
	private Activity_SplashScreen activity;
	private Bitmap logo;
	private int logoWidth;
	private int logoHeight;
	private int logoX;
	private int logoY;
	private int alpha;
	private Paint paint;
	/**
	 * Start of the current phase; it is reset when fade-in completes, so the 1500 ms hold counts
	 * from full opacity.
	 */
	private long time;
	private boolean animDebut=true;
	/**
	 * Guards activity.next() so it runs only once, even though update keeps being called
	 * afterwards.
	 */
	private boolean finish=false;

	public View_SplashScreen(Context context, Activity_SplashScreen act, int SCREEN_WIDTH, int SCREEN_HEIGHT) {
		super(context);
		getHolder().addCallback(this);
		this.activity=act;

		getHolder().setFormat(PixelFormat.TRANSPARENT);
		setFocusable(true);

		alpha=0;
		paint=new Paint();
		paint.setAlpha(alpha);
		time = System.currentTimeMillis();



		logoX=0;
		logoY=0;
		logoWidth=SCREEN_WIDTH;
		// 4:3 logo scaled to screen width, centered vertically
		logoHeight= (int)(logoWidth/1.3333334f);
		// Example: a 900-pixel-high logo on a 1920-pixel screen gives logoY = -(900 - 1920) / 2 =
		// 510.
		logoY-=(logoHeight-SCREEN_HEIGHT)/2;
		// The drawable is looked up by the name splashscreen at runtime, not through a
		// compile-time R constant.
		int id = context.getResources().getIdentifier("splashscreen", "drawable", context.getPackageName());
		logo=BitmapFactory.decodeResource(context.getResources(), id);
		logo=Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread_SplashScreen(getHolder(), this);
		thread.setRunning(true);
		thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The join is retried after interrupts, so this returns only once the draw thread has
		// stopped touching the surface.
		boolean retry = true;
		thread.setRunning(false);
		while (retry) {
			try {
				thread.join();
				retry=false;
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch, so taps have no effect during the splash.
		return true;
	}

	public void render(Canvas canvas) {
		// White is drawn first to clear the previous frame under the partly transparent logo.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(logo, logoX, logoY, paint);	
	}

	// fade in after 500 ms, hold, then fade out and move on to the next screen
	public void update() {
		// Fade-in starts 500 ms after construction at 10 alpha per update: 0, 10, ..., 250, then
		// 255 on the 26th update, under a second at 30 fps.
		if((time+500<System.currentTimeMillis()) && animDebut) {
			if(alpha+10 < 255) alpha+=10;
			else {
				alpha=255;
				time=System.currentTimeMillis();
				animDebut=false;
			}
			paint.setAlpha(alpha);
		}
		else if(time+1500<System.currentTimeMillis()) {
			// Between phases neither branch runs, so the logo holds at 255. After 1500 ms alpha
			// falls 255, 245, ..., 5, then 0.
			if(alpha-10 > 0) alpha-=10;
			else if(!finish){
				alpha=0;
				finish=true;
				// Later updates keep alpha at 0 without calling next again, since finish is now
				// true.
				activity.next();
			}
			paint.setAlpha(alpha);
		}
	}
	
	/**
	 * Size changes are ignored, so the logo keeps the geometry computed in the constructor.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}


}
