/*
 * Test helpers that let the splash screen draw and hand over to the next screen under Robolectric.
 * The shadow gives every SurfaceView a DrawingHolder, whose canvases all draw into one bitmap and
 * whose posts are counted. runSplash fires the holder's surface callbacks to start and end the
 * splash's drawing, and idles the main looper between polls until a next screen is asked for.
 * openNext turns the last started intent into a live activity, and launch chains the two steps.
 */
package com.misania.splitwords;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.misania.splitwords.controllers.Activity_SplashScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadow.api.Shadow;

/**
 * Plays the host's part for the game under Robolectric, as a device would: the splash screen's
 * surface is created and hands out canvases over a bitmap, and the screen that an activity asks
 * for is opened.
 */
public final class GameHost {

	/** A SurfaceView whose holder draws into a bitmap, so the splash's own thread renders frames. */
	@Implements(SurfaceView.class)
	public static class ShadowDrawingSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per view, returned from both getHolder and getFakeSurfaceHolder, so the
		 * callbacks the app registers are the ones runSplash fires.
		 */
		private final DrawingHolder holder = new DrawingHolder();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		@Override
		public FakeSurfaceHolder getFakeSurfaceHolder() {
			return holder;
		}
	}

	public static class DrawingHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap frame = Bitmap.createBitmap(VG.SCREEN_WIDTH, VG.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		/**
		 * Volatile because the splash's drawing thread increments it while the test thread reads
		 * it.
		 */
		public volatile int posted;

		@Override
		public Canvas lockCanvas() {
			return new Canvas(frame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted++;
		}
	}

	private GameHost() {
	}

	/** Starts the launcher screen, runs its splash on the surface until it asks for the next screen. */
	public static DrawingHolder runSplash(ActivityController<Activity_SplashScreen> splash) throws InterruptedException {
		// Assumes the splash's content is a SurfaceView placed first in the content frame.
		SurfaceView view = (SurfaceView) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
		DrawingHolder holder = (DrawingHolder) ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		// A 20-second cap: if no screen is asked for by then, the loop ends and the holder is
		// returned anyway, and a following openNext finds no intent.
		long end = System.currentTimeMillis() + 20000;
		// peek leaves the intent in place for openNext, which consumes it.
		while (shadowOf(splash.get()).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			// Runs what the splash thread has posted to the main thread; without this, a start
			// posted there would never show up.
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
		return holder;
	}

	/** Opens the screen that an activity asked for last, as the system would. */
	public static Activity openNext(Activity from) {
		// Consumes the intent; if nothing was started, next is null and the lines below throw
		// NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			// The intent is passed on so its extras reach the new screen, and setup takes that
			// screen through create, start and resume.
			return Robolectric.buildActivity(screen, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher screen through to the screen its splash asks for. */
	public static Activity launch() throws InterruptedException {
		ActivityController<Activity_SplashScreen> splash = Robolectric.buildActivity(Activity_SplashScreen.class).setup();
		runSplash(splash);
		Activity next = openNext(splash.get());
		splash.pause().stop().destroy();
		return next;
	}
}
