/*
 * Drives one MediaPlayer at a time through load, start, pause, seek and release, and turns every
 * step into a PlaybackStateCompat pushed to the listener. load chooses between reusing the
 * prepared player, updating a player still preparing, or building a new one. For a new player,
 * asynchronous preparation finishes in onPrepared, which applies the saved start position and play
 * wish. mState, mPrepared and mPlayWhenReady are shared by these paths and by the main-thread
 * updater, which republishes only while the state is playing.
 */
package com.dalravik.player.adapter;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.dalravik.player.PlaybackInfoListener;
import com.dalravik.player.constant.AudioBrowserConstant;

import java.io.File;

/**
 * Plays one item of AudioPlayerService's list with android.media.MediaPlayer and reports every
 * change to the PlaybackInfoListener as a PlaybackStateCompat whose extras hold the duration,
 * position, buffered percentage and whether it plays (the keys of AudioBrowserConstant). While it
 * plays the position is reported every second. The local cached copy is played when it exists.
 */
public class MediaPlayerAdapter {
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final Context mContext;
    private final PlaybackInfoListener mListener;
    /**
     * A main-looper handler, so the position updater runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private MediaMetadataCompat mCurrentMedia;
    private boolean mPrepared;
    /**
     * mPlayWhenReady and mStartProgress hold the request until onPrepared can act on it. pause
     * clears mPlayWhenReady, so a pause during preparation keeps playback from starting.
     */
    private boolean mPlayWhenReady;
    private float mStartProgress;
    private int mBufferPercent;
    private int mState = PlaybackStateCompat.STATE_NONE;

    /**
     * Reposts itself only while mState is playing, so publishing any other state ends the chain at
     * the next tick.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mState == PlaybackStateCompat.STATE_PLAYING) {
                publish(mState);
                mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public MediaPlayerAdapter(Context context, PlaybackInfoListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public MediaMetadataCompat getCurrentMedia() {
        return mCurrentMedia;
    }

    public void prepareFromMedia(MediaMetadataCompat media) {
        load(media, false, 0);
    }

    /** Prepares media and moves to progress (0..1 of its length) without playing. */
    public void prepareFromMedia(MediaMetadataCompat media, float progress) {
        load(media, false, progress);
    }

    public void playFromMedia(MediaMetadataCompat media) {
        load(media, true, 0);
    }

    /** Plays media from progress (0..1 of its length). */
    public void playFromMedia(MediaMetadataCompat media, float progress) {
        load(media, true, progress);
    }

    private void load(MediaMetadataCompat media, boolean play, float progress) {
        // Same media means equal media ids, with null ids compared as empty, and a live player. If
        // that player is prepared, the request is applied at once.
        boolean same = mCurrentMedia != null && media != null && mMediaPlayer != null
                && mediaId(mCurrentMedia).equals(mediaId(media));
        if (same && mPrepared) {
            if (progress > 0) {
                // Example: for a 200000 ms item, progress 0.25 seeks to 50000 ms; a progress of 0
                // keeps the current position.
                mMediaPlayer.seekTo((int) (mMediaPlayer.getDuration() * progress));
            }
            if (play) {
                start();
            } else {
                publish(PlaybackStateCompat.STATE_PAUSED);
            }
            return;
        }
        // Still preparing the same item: only the play wish is updated. A new progress is dropped,
        // because onPrepared uses the progress saved by the first call.
        if (same) {
            mPlayWhenReady = play;
            return;
        }
        // A different item: the old player is released first, so its listeners and the updater
        // stop before the new one starts.
        release();
        mCurrentMedia = media;
        mPlayWhenReady = play;
        mStartProgress = progress;
        mBufferPercent = 0;
        String cached = media.getString(AudioBrowserConstant.KEY_EXTRA_AUDIO_CACHE_URL);
        // The cached file wins only when its path is non-empty and the file exists; otherwise the
        // stream address is played.
        String source = cached != null && cached.length() > 0 && new File(cached).exists()
                ? cached : media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build());
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                // Reads mStartProgress rather than a parameter, because preparation ends
                // asynchronously after load has returned.
                if (mStartProgress > 0) {
                    mp.seekTo((int) (mp.getDuration() * mStartProgress));
                }
                if (mPlayWhenReady) {
                    start();
                } else {
                    publish(PlaybackStateCompat.STATE_PAUSED);
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Published before onPlaybackCompleted, so the listener sees the final paused
                // state first and the updater stops.
                publish(PlaybackStateCompat.STATE_PAUSED);
                mListener.onPlaybackCompleted();
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                publish(PlaybackStateCompat.STATE_ERROR);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(source);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot play " + source, e);
        }
        // CONNECTING is published before prepareAsync. Until preparation ends, publish takes the
        // duration from the metadata and reports position 0.
        publish(PlaybackStateCompat.STATE_CONNECTING);
        mMediaPlayer.prepareAsync();
    }

    private void start() {
        mMediaPlayer.start();
        publish(PlaybackStateCompat.STATE_PLAYING);
        // Removing first keeps a single update chain when start is called while already playing.
        mHandler.removeCallbacks(mUpdater);
        mHandler.postDelayed(mUpdater, UPDATE_INTERVAL_MS);
    }

    public void pause() {
        mPlayWhenReady = false;
        // isPlaying is only asked of a prepared player; the paused state is published even when
        // nothing was playing.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        publish(PlaybackStateCompat.STATE_PAUSED);
    }

    public void stop() {
        release();
        // Published while mCurrentMedia is still set, so the stopped state carries the item's
        // metadata duration.
        publish(PlaybackStateCompat.STATE_STOPPED);
        mCurrentMedia = null;
    }

    /** Moves to position, in milliseconds. */
    public void seekTo(long position) {
        if (mMediaPlayer != null && mPrepared) {
            // The millisecond position is cast to int, and the unchanged state is republished so
            // listeners see the new position.
            mMediaPlayer.seekTo((int) position);
            publish(mState);
        }
    }

    private void release() {
        mHandler.removeCallbacks(mUpdater);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    private void publish(int state) {
        mState = state;
        long position = 0;
        long duration = 0;
        // Example: while an item whose metadata says 180000 ms is preparing, the extras hold
        // duration 180000 and position 0.
        if (mMediaPlayer != null && mPrepared) {
            position = mMediaPlayer.getCurrentPosition();
            duration = mMediaPlayer.getDuration();
        } else if (mCurrentMedia != null) {
            duration = mCurrentMedia.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        }
        Bundle extras = new Bundle();
        extras.putLong(AudioBrowserConstant.KEY_EXTRA_AUDIO_DURATION, duration);
        extras.putLong(AudioBrowserConstant.KEY_EXTRA_AUDIO_POSITION, position);
        extras.putInt(AudioBrowserConstant.KEY_EXTRA_AUDIO_BUFFER_PERCENT, mBufferPercent);
        extras.putBoolean(AudioBrowserConstant.KEY_EXTRA_AUDIO_PLAY_STATUS, state == PlaybackStateCompat.STATE_PLAYING);
        // The same action set is advertised in every state.
        mListener.onPlaybackStateChange(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                        | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, position, 1.0f)
                .setExtras(extras)
                .build());
    }

    private static String mediaId(MediaMetadataCompat media) {
        String id = media.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        return id == null ? "" : id;
    }
}
