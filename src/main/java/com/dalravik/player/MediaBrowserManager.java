/*
 * Connects to AudioPlayerService through a MediaBrowserCompat and exposes the service's state as
 * LiveData: play info, the current audio item, the audio list and the list mode.
 * subscriptAudioList pushes a playlist. Before a controller exists, the bundle is stashed on the
 * connection callback and the browser connects. Once connected, the bundle is sent as a
 * subscription whose id carries a timestamp. Other commands go through
 * MediaControllerCompat.sendCommand and are dropped while no controller exists. Session events are
 * decoded from JSON with Gson into the LiveData or forwarded to an OnMediaNotifyListener, and
 * onStop resets the LiveData to null.
 */
package com.dalravik.player;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MediaBrowserManager {

    private static final String TAG = "MediaBrowserManager";
    private final Context mContext;
    /**
     * A single instance is reused across connections. Its init field carries the playlist bundle
     * to send once connected.
     */
    private final MediaBrowserConnectionCallback mMediaBrowserConnectionCallback = new MediaBrowserConnectionCallback();

    private MediaBrowserCompat mMediaBrowserCompat;

    private final MediaControllerCallback mMediaControllerCallback = new MediaControllerCallback();

    /**
     * Non-null only from onConnected until onStop. Every command method checks it first.
     */
    @Nullable
    private MediaControllerCompat mMediaController;
    /**
     * Holds at most one listener, and the setter replaces it. Events arriving while it is null are
     * dropped.
     */
    private OnMediaNotifyListener mMediaStatusChangeListener;

    private MediaBrowserSubscriptionCallback subscriptionCallback = new MediaBrowserSubscriptionCallback();

    private MutableLiveData<PlayInfo> playInfoLiveData = new MutableLiveData<>();

    private MutableLiveData<AudioItem> currentAudioLiveData = new MutableLiveData<>();

    private MutableLiveData<List<AudioItem>> audioListLiveData = new MutableLiveData<>();

    /**
     * Exposed as MutableLiveData, unlike the others, so callers can also write to it.
     */
    private MutableLiveData<Integer> audioListModeLiveData = new MutableLiveData<>();


    /**
     * Package-private; GlobalAudioManager.init creates it with the Application. The forever
     * observer keeps the current item's duration equal to the latest play info duration and is
     * never removed.
     */
    MediaBrowserManager(Context context) {
        mContext = context.getApplicationContext();
        getPlayInfo().observeForever(new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                if (playInfo != null) {
                    AudioItem audioItem = getCurrentAudio().getValue();
                    if (audioItem != null) {
                        audioItem.setDuration(playInfo.duration);
                    }
                }
            }
        });
    }

    /**
     * The overload chain fills in defaults: no autoplay, progress 0 and start index 0.
     */
    public void subscriptAudioList(List<AudioItem> list, int mode) {
        subscriptAudioList(list, mode, false);
    }

    public void subscriptAudioList(List<AudioItem> list, int mode, boolean autoPlay) {
        subscriptAudioList(list, mode, autoPlay, 0f);
    }

    public void subscriptAudioList(List<AudioItem> list, int mode, boolean autoPlay, float initProgress) {
        subscriptAudioList(list, mode, 0, autoPlay, initProgress);
    }

    public void subscriptAudioList(List<AudioItem> list, int mode, int initPosition, boolean autoPlay, float initProgress) {
        // Re-enables the float bar, which hideBar otherwise keeps hidden while the flag is false.
        GlobalAudioManager.getInstance().setFloatingFlag(true);
        //传递播放列表给后台服务
        Bundle bundle = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList needs one. A null list is sent
        // as an empty list.
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        if (list != null) {
            audioItems.addAll(list);
        }
        bundle.putParcelableArrayList("KEY_EXTRA_AUDIO_ITEMS", audioItems);
        bundle.putInt("KEY_EXTRA_AUDIO_MODE", mode);
        bundle.putBoolean("KEY_EXTRA_AUDIO_AUTO_PLAY", autoPlay);
        bundle.putFloat("KEY_EXTRA_AUDIO_INIT_PROGRESS", initProgress);
        bundle.putInt("KEY_EXTRA_AUDIO_INIT_INDEX", initPosition);
        if (mMediaController != null) {
            // The millisecond timestamp makes each subscription id differ from earlier ones, e.g.
            // two calls a few ms apart get two distinct ids.
            String key = "COMMAND_RESET_AUDIO_LIST_" + System.currentTimeMillis();
            mMediaBrowserCompat.subscribe(key, bundle, subscriptionCallback);
        } else {
            // Not yet connected: the bundle is handed to onStart and sent from onConnected.
            onStart(bundle);
        }
    }

    public void seekTo(int index) {
        seekTo(index, true, 0f);
    }

    /**
     * Ignored when not connected. No command is queued.
     */
    public void seekTo(int index, boolean autoPlay, float initProgress) {
        if (mMediaController != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_EXTRA_AUDIO_INIT_INDEX", index);
            bundle.putBoolean("KEY_EXTRA_AUDIO_AUTO_PLAY", autoPlay);
            bundle.putFloat("KEY_EXTRA_AUDIO_INIT_PROGRESS", initProgress);
            mMediaController.sendCommand("COMMAND_SEEK_TO_ANOTHER_AUDIO", bundle, null);
        }
    }


    public void resetAudioMode(int mode) {
        if (mMediaController != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("KEY_EXTRA_AUDIO_MODE", mode);
            mMediaController.sendCommand("COMMAND_CHANGE_AUDIO_LIST_MODE", bundle, null);
        }
    }

    /**
     * Only the item is put in the bundle. genre is not sent.
     */
    public void updateMediaInfo(String genre, AudioItem audioItem) {
        if (mMediaController != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_EXTRA_AUDIO_ITEM", audioItem);
            mMediaController.sendCommand("COMMAND_UPDATE_AUDIO_INFO", bundle, null);
        }
    }

    /**
     * Sends an empty list, then releases the controller, disconnects and clears the LiveData.
     */
    public void clearAudioList() {
        subscriptAudioList(null, 0);
        onStop();
    }


    private void onStart(Bundle bundle) {
        // Builds and connects only once. If a browser already exists but has not connected yet,
        // this bundle is not stored, so the earlier pending one is the one sent.
        if (mMediaBrowserCompat == null) {
            MediaBrowserConnectionCallback connectionCallback = mMediaBrowserConnectionCallback;
            connectionCallback.init = bundle;
            mMediaBrowserCompat =
                    new MediaBrowserCompat(mContext,
                            new ComponentName(mContext, AudioPlayerService.class),
                            mMediaBrowserConnectionCallback,
                            null);
            mMediaBrowserCompat.connect();
        }
        Log.d(TAG, "onStart: Creating MediaBrowser, and connecting");
    }

    private void onStop() {

        // Unregisters before dropping the reference, so no further controller callbacks update the
        // LiveData.
        if (mMediaController != null) {
            mMediaController.unregisterCallback(mMediaControllerCallback);
            mMediaController = null;
        }
        // The browser is disconnected and nulled only when it reports being connected.
        if (mMediaBrowserCompat != null && mMediaBrowserCompat.isConnected()) {
            mMediaBrowserCompat.disconnect();
            mMediaBrowserCompat = null;
        }

        // postValue delivers on the main thread, so onStop may run from any thread. Observers see
        // null, and GlobalAudioManager then hides the bar.
        currentAudioLiveData.postValue(null);
        audioListLiveData.postValue(null);
        playInfoLiveData.postValue(null);

        Log.d(TAG, "onStop: Releasing MediaController, Disconnecting from MediaBrowser");
    }

    /**
     * Throws IllegalStateException when not connected, so callers must only use it after the
     * connection is up.
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        if (mMediaController == null) {
            Log.d(TAG, "getTransportControls: MediaController is null!");
            throw new IllegalStateException();
        }
        return mMediaController.getTransportControls();
    }

    public void setOnMediaStatusListener(OnMediaNotifyListener listener) {
        this.mMediaStatusChangeListener = listener;
    }

    public MutableLiveData<Integer> getAudioListMode() {
        return audioListModeLiveData;
    }

    public LiveData<PlayInfo> getPlayInfo() {
        return playInfoLiveData;
    }

    public LiveData<AudioItem> getCurrentAudio() {
        return currentAudioLiveData;
    }

    public LiveData<List<AudioItem>> getAudioList() {
        return audioListLiveData;
    }

    public class MediaBrowserConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        /**
         * Pending playlist bundle from onStart. It is consumed and cleared on the first
         * onConnected.
         */
        private Bundle init;

        @Override
        public void onConnected() {
            try {
                // Order matters: the controller is built from the session token, the callback is
                // registered, initial info is requested, and then the current state is pushed by
                // hand so play info has a value without waiting for a change.
                MediaSessionCompat.Token token = mMediaBrowserCompat.getSessionToken();
                mMediaController = new MediaControllerCompat(mContext, token);
                mMediaController.registerCallback(mMediaControllerCallback);
                mMediaController.sendCommand("COMMAND_INIT_AUDIO_INFO", null, null);
                mMediaControllerCallback.onPlaybackStateChanged(mMediaController.getPlaybackState());

            } catch (RemoteException e) {
                Log.d(TAG, String.format("onConnected: Problem: %s", e.toString()));
                // RemoteException is logged and rethrown unchecked, so the subscribe below is
                // skipped.
                throw new RuntimeException(e);
            }
            // A pending playlist is sent once under a timestamped id. Otherwise the browser
            // subscribes to its root.
            if (init != null) {
                String key = "COMMAND_RESET_AUDIO_LIST_" + System.currentTimeMillis();
                mMediaBrowserCompat.subscribe(key, init, subscriptionCallback);
                init = null;
            } else {
                mMediaBrowserCompat.subscribe(mMediaBrowserCompat.getRoot(), subscriptionCallback);

            }
        }
    }

    public class MediaControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(@Nullable PlaybackStateCompat state) {
            // Mutates the existing PlayInfo instance when there is one, so observers may receive
            // the same object again.
            PlayInfo playInfo = playInfoLiveData.getValue();
            if (playInfo == null) playInfo = new PlayInfo();
            if (state != null && state.getExtras() != null) {


                Bundle extras = state.getExtras();

                // Missing keys read as 0, so absent extras zero the duration, position and buffer.
                playInfo.duration = extras.getLong("KEY_EXTRA_AUDIO_DURATION");
                playInfo.position = extras.getLong("KEY_EXTRA_AUDIO_POSITION");
                playInfo.bufferPercent = extras.getInt("KEY_EXTRA_AUDIO_BUFFER_PERCENT");
                playInfo.originStatus = state.getState();
                // status comes from the boolean extra, not from the session state, which is kept
                // separately in originStatus.
                playInfo.status = extras.getBoolean("KEY_EXTRA_AUDIO_PLAY_STATUS", false) ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            } else {
                // With no extras, only position and status reset. Duration and buffer keep their
                // previous values.
                playInfo.position = 0;
                playInfo.status = PlaybackStateCompat.STATE_PAUSED;
            }
            playInfoLiveData.postValue(playInfo);
        }

        //音频改变会回调这里
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
            if ("ACTION_AUDIO_LIST_CHANGED".equals(event)) {
                try {
                    String json = extras.getString("KEY_EXTRA_AUDIO_ITEMS");
                    Gson gson = new Gson();
                    Type type = new TypeToken<ArrayList<AudioItem>>() {
                    }.getType();
                    // A parse exception is logged and leaves the list unchanged. A null json
                    // string makes Gson return null, which is posted.
                    ArrayList<AudioItem> audioItems = gson.fromJson(json, type);
                    audioListLiveData.postValue(audioItems);
                } catch (Exception e) {
                    Log.e("audio", "", e);
                }
            } else if ("ACTION_CURRENT_AUDIO_CHANGED".equals(event)) {
                try {
                    String json = extras.getString("KEY_EXTRA_AUDIO_ITEM");
                    Gson gson = new Gson();
                    AudioItem audioItem = gson.fromJson(json, AudioItem.class);
                    currentAudioLiveData.postValue(audioItem);
                } catch (Exception e) {
                    // Any decode failure clears the current item, which hides the float bar
                    // through its observers.
                    currentAudioLiveData.postValue(null);
                }
            } else if ("ACTION_NOT_NEXT_AUDIO".equals(event)) {
                if (mMediaStatusChangeListener != null) {
                    mMediaStatusChangeListener.noNextAudio();
                }
            } else if ("ACTION_NOT_PREVIOUS_AUDIO".equals(event)) {
                if (mMediaStatusChangeListener != null) {
                    mMediaStatusChangeListener.noPreAudio();
                }
            } else if ("ACTION_CURRENT_AUDIO_COMPLETED".equals(event)) {
                if (mMediaStatusChangeListener != null) {
                    mMediaStatusChangeListener.onAudioPlayCompleted();
                }
            } else if ("ACTION_AUDIO_URL_ERROR".equals(event)) {
                if (mMediaStatusChangeListener != null) {
                    mMediaStatusChangeListener.onAudioError();
                }
            } else if ("ACTION_AUDIO_LIST_MODE_CHANGED".equals(event)) {
                // Defaults to mode 0 when the key is absent.
                int mode = extras.getInt("KEY_EXTRA_AUDIO_MODE", 0);
                audioListModeLiveData.postValue(mode);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // A destroyed session is treated as no state: position 0 and paused.
            onPlaybackStateChanged(null);
        }
    }

    public class MediaBrowserSubscriptionCallback extends MediaBrowserCompat.SubscriptionCallback {

        @Override
        public void onChildrenLoaded(@NonNull String parentId, @NonNull List<MediaBrowserCompat.MediaItem> children) {

        }

        @Override
        public void onError(@NonNull String id) {
            super.onError(id);

        }
    }

    /**
     * Callbacks for service events that have no LiveData. They are called on whatever thread
     * delivers the session event.
     */
    public interface OnMediaNotifyListener {
        void noNextAudio();

        void noPreAudio();

        void onAudioPlayCompleted();

        void onAudioError();
    }

}
