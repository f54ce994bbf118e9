package com.lanravo.mallLib.MaMaHelp.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.lanravo.base.utils.FileUtils;

import java.io.File;

/**
 * Plays the voice messages of the chats, from the voice folder of the app (files/lmbang/voice),
 * and tells a listener when its state changes or playing fails. state() is IDLE_STATE before and
 * after playing, PLAYING_STATE while playing and PLAYING_PAUSED_STATE once a voice has played to
 * its end; sampleLength() is the length of the last voice in seconds, 0 when none has played.
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int PLAYING_PAUSED_STATE = 3;

	public static final int NO_ERROR = 0;
	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnStateChangedListener listener;
	private MediaPlayer player;
	private int state = IDLE_STATE;
	private int sampleLength = 0;

	public Recorder(Context context) {
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public int state() {
		return state;
	}

	public int sampleLength() {
		return sampleLength;
	}

	/** How far the current voice has played, from 0 to 1; 0 when nothing plays. */
	public synchronized float playProgress() {
		if (player != null && state == PLAYING_STATE) {
			int duration = player.getDuration();
			return duration > 0 ? player.getCurrentPosition() / (float) duration : 0;
		}
		return 0;
	}

	/**
	 * Stops what plays and plays the voice file fileName of the voice folder from the given part
	 * of it (0 to 1).
	 */
	public synchronized void startPlayback2(float percentage, String fileName) {
		stopPlayback();
		File file = new File(FileUtils.getAppFilesDir() + "/lmbang/voice/" + fileName);
		if (!file.exists()) {
			setError(SDCARD_ACCESS_ERROR);
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(file.getAbsolutePath());
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			sampleLength = player.getDuration() / 1000;
			player.seekTo((int) (percentage * player.getDuration()));
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
			player = null;
			setError(INTERNAL_ERROR);
			return;
		}
		setState(PLAYING_STATE);
	}

	public synchronized void stop() {
		stopPlayback();
		setState(IDLE_STATE);
	}

	private void stopPlayback() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp) {
		stopPlayback();
		setState(PLAYING_PAUSED_STATE);
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
		stopPlayback();
		setError(INTERNAL_ERROR);
		return true;
	}

	private void setState(final int newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStateChanged(newState);
				}
			}
		});
	}

	private void setError(final int error) {
		state = IDLE_STATE;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onError(error);
				}
			}
		});
	}
}
