/*
 * Runs the splash screen's draw loop on its own thread. While running is true it locks the surface
 * canvas, has the view update and render, then sleeps to hold about 30 frames per second. The view
 * starts it in surfaceCreated and stops it in surfaceDestroyed by clearing running and joining.
 */
package com.misania.splitwords.views;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class Thread_SplashScreen extends Thread {
	private static final int MAX_FPS = 30;
	private static final int MAX_FRAME_SKIPS = 5;
	/**
	 * Integer division gives 33 ms per frame, so the real cap is slightly above 30 fps.
	 */
	private static final int FRAME_PERIOD = 1000 / MAX_FPS;

	private SurfaceHolder surfaceHolder;
	private View_SplashScreen gamePanel;
	/**
	 * volatile so setRunning(false) called from another thread is seen by this loop.
	 */
	private volatile boolean running;
	public void setRunning(boolean running) {
		this.running = running;
	}

	public Thread_SplashScreen(SurfaceHolder surfaceHolder, View_SplashScreen gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	@Override

	public void run() {
		Canvas canvas;
		long beginTime;
		long timeDiff;
		int sleepTime;
		int framesSkipped;
		beginTime = 0;
		sleepTime = 0;
		while (running) {
			canvas = null;
			try {
				canvas = this.surfaceHolder.lockCanvas();
				if (canvas != null) {
					synchronized (surfaceHolder) {
						beginTime = System.currentTimeMillis();
						framesSkipped = 0;
							this.gamePanel.update();
							this.gamePanel.render(canvas);
							timeDiff = System.currentTimeMillis() - beginTime;
							// Example: a 10 ms frame gives 33 - 10 = 23 ms of sleep, and an 80 ms
							// frame gives -47.
							sleepTime = (int) (FRAME_PERIOD - timeDiff);
							if (sleepTime > 0) {
								try {
									// An interrupt only cuts the sleep short, and the loop
									// continues while running is true.
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
								}
							}
							// catch up on updates when the frame took too long, without rendering
							while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
								// With sleepTime -47 this runs twice (-47, -14, 19), and never
								// more than MAX_FRAME_SKIPS times per frame.
								this.gamePanel.update();
								sleepTime += FRAME_PERIOD;
								framesSkipped++;
							}
					}
				}
			} finally {
				// Posting in finally releases the canvas even if update or render throws, so the
				// surface never stays locked.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}        
	}
}
