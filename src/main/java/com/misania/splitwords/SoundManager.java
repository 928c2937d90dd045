/*
 * Holds one SoundPool and two index maps in static fields, so the instance from getInstance
 * carries no state of its own. initSounds must run first, because it creates the pool and the
 * maps. loadSounds then binds indexes 1 to 3 to loaded sounds. playSound records the stream it
 * starts for each index, and stopSound stops that stream.
 */
package com.misania.splitwords;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the game's short sounds through one SoundPool. Sound indexes: 1 a level or challenge
 * cleared, 2 a wrong syllable, 3 a word found.
 */
public class SoundManager {

	private static SoundManager					instance;
	private static SoundPool					mSoundPool;
	// sound index -> sound id given by SoundPool.load
	private static HashMap<Integer, Integer>	mSoundPoolMap;
	// sound index -> stream id of its last play, which stopSound needs
	private static HashMap<Integer, Integer>	mStreams;
	private static Context						mContext;

	private SoundManager() {

	}

	public static synchronized SoundManager getInstance() {
		if (instance == null) instance = new SoundManager();
		return instance;
	}

	public static void initSounds(Context context) {
		mContext = context;
		// On the music stream, which the game screens' volume keys control.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mStreams = new HashMap<Integer, Integer>();
	}

	public static void loadSounds() {
		// SoundPool.load works asynchronously, so a sound played before its load completes stays
		// silent.
		mSoundPoolMap.put(1, mSoundPool.load(mContext, R.raw.level_cleared, 1));
		mSoundPoolMap.put(2, mSoundPool.load(mContext, R.raw.wrong, 1));
		mSoundPoolMap.put(3, mSoundPool.load(mContext, R.raw.word_found, 1));
	}

	/**
	 * @param index
	 *            1, 2 or 3
	 * @param speed
	 *            playback rate, 1 for normal
	 */
	public static void playSound(int index, float speed) {
		// An index with no loaded sound makes get return null, and unboxing that null throws
		// NullPointerException; a known sound plays once (loop 0) at full volume on both sides.
		int streamId = mSoundPool.play(mSoundPoolMap.get(index), 1f, 1f, 1, 0, speed);
		// Only the latest stream of each index is kept, so stopSound reaches only the most recent
		// play.
		mStreams.put(index, streamId);
	}

	public static void stopSound(int index) {
		Integer streamId = mStreams.get(index);
		if (streamId != null) mSoundPool.stop(streamId);
	}
}
