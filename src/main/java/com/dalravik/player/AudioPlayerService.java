/*
 * Runs a background audio player that media-browser clients drive through a media session, keeping
 * a playlist, a current index and a loop mode. Clients load a playlist by subscribing to a parent
 * id that starts with COMMAND_RESET_AUDIO_LIST, with the items in the options bundle, and send
 * transport controls or custom commands. The session callback resolves the queue entry at the
 * current index to its metadata and hands it to the player adapter. Player state changes come back
 * through the listener, which moves the service into or out of the foreground with one
 * notification. Playlist and current-track changes are pushed to clients as session events that
 * carry Gson JSON.
 */
package com.dalravik.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.dalravik.player.adapter.MediaPlayerAdapter;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.notification.INotificationManager;
import com.dalravik.player.notification.NotificationFactory;
import com.dalravik.player.util.AudioMapperUtil;
import com.google.gson.Gson;
import com.lanravo.base.BaseDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioPlayerService extends MediaBrowserServiceCompat {

    private static final String TAG = "AudioPlayerService";

    /**
     * 媒体会话回调
     */
    private MediaSessionCallback sessionCallback;

    /**
     * 播放列表
     */
    private ArrayList<MediaMetadataCompat> audioItems = new ArrayList<>();

    /**
     * 媒体会话
     */
    private MediaSessionCompat mMediaSessionCompat;
    /**
     * 播放器封装类
     */
    private MediaPlayerAdapter mMediaPlayerManager;


    /**
     * 通知管理类
     */
    @Nullable
    private INotificationManager mMediaNotificationManager;

    /**
     * 接受命令
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * 服务是否已处于启动状态
     */
    private boolean mServiceInStartedState;

    public static final String ACTION_STOP = "com.lanravo.music.service.stop";
    public static final String ACTION_PAUSE = "com.lanravo.music.service.pause";
    /**
     * The action string is picked once, at class load, from a client-flag check on BaseDefine, so
     * only one variant is ever registered.
     */
    public static final String ACTION_STOP_SERVICE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.service.stop_lmbang" : "com.lanravo.service.stop_preg";
    public static final String ACTION_PAUSE_MUSIC_SERVICE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.service.pause_lmbang" : "com.lanravo.music.service.pause_preg";


    @Override
    public void onCreate() {
        super.onCreate();


        // The session is created before anything else because the callback, the browser token and
        // the receiver below all use it.
        mMediaSessionCompat = new MediaSessionCompat(this, AudioPlayerService.TAG);
        // 设置回调
        sessionCallback = new MediaSessionCallback();
        mMediaSessionCompat.setCallback(sessionCallback);
        // 设置Session 标志
        mMediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS
                | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
                | MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);
        // Publishing the token is what lets MediaBrowserCompat clients connect and obtain a
        // controller for this session.
        setSessionToken(mMediaSessionCompat.getSessionToken());

        // The adapter reports state changes and completion to MediaPlayerListener, which drives
        // the foreground notification and auto-advance.
        mMediaPlayerManager = new MediaPlayerAdapter(this, new MediaPlayerListener());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STOP_SERVICE);
        filter.addAction(ACTION_PAUSE_MUSIC_SERVICE);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_STOP);
        // All four actions are handled the same way: they issue a transport stop, which clears the
        // playlist and stops playback through MediaSessionCallback.onStop.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    mMediaSessionCompat.getController().getTransportControls().stop();
                } catch (Exception e) {
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Swiping the app's task away ends the service together with its playback.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown releases the receiver, then the notification manager, then the player, and
        // releases the session last.
        unregisterReceiver(broadcastReceiver);

        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.onDestroy();
        }

        // Service is being killed, so make sure we release our resources
        mMediaPlayerManager.stop();
        mMediaSessionCompat.release();
    }


    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client is accepted and gets the same root id, with its own hints echoed back.
        return new BrowserRoot("root", rootHints);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result, @NonNull Bundle options) {
        // A reset subscription carries the new playlist in its options bundle, so the list is
        // rebuilt before the base class answers.
        if (parentId.startsWith("COMMAND_RESET_AUDIO_LIST")) {
            resetPlayList(options);
        }
        // The base implementation falls back to the two-argument overload below, which then sends
        // the rebuilt list.
        super.onLoadChildren(parentId, result, options);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Every stored item is sent as playable; an empty list is sent when nothing is loaded.
        List<MediaBrowserCompat.MediaItem> mediaItems = new ArrayList<>();
        for (MediaMetadataCompat audioItem : audioItems) {
            mediaItems.add(new MediaBrowserCompat.MediaItem(audioItem.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }

        result.sendResult(mediaItems);
        // For a reset, the new list is also pushed as a session event so that clients listening to
        // events are updated.
        if (parentId.startsWith("COMMAND_RESET_AUDIO_LIST")) {
            notifyPlayList();
        }
    }

    /**
     * 重置播放列表
     */
    private void resetPlayList(Bundle params) {
        if (null == params) {
            return;
        }
        // Expects AudioItem parcelables under KEY_EXTRA_AUDIO_ITEMS; the other keys hold the loop
        // mode, the autoplay flag, the start index and the start progress.
        ArrayList<AudioItem> audioItems = params.getParcelableArrayList("KEY_EXTRA_AUDIO_ITEMS");
        MediaControllerCompat controller = mMediaSessionCompat.getController();


        sessionCallback.loopMode = params.getInt("KEY_EXTRA_AUDIO_MODE", 0);
        boolean isAutoPlay = params.getBoolean("KEY_EXTRA_AUDIO_AUTO_PLAY", false);

        // 清空播放列表
        clearPlayList();

        // 如果没有传入音频信息，那么认为停止该服务即可
        if (null == audioItems || audioItems.isEmpty()) {
            // An empty or missing list after the clear leaves the service with nothing to play, so
            // it stops itself.
            stopSelf();
            return;
        }

        // The old notification manager is discarded because a new one is chosen from the genre of
        // the first item.
        if (mMediaNotificationManager != null) {
            mMediaNotificationManager.onDestroy();
        }
        AudioItem audioItem = audioItems.get(0);
        if (audioItem != null) {
            String genre = audioItem.getGenre();
            mMediaNotificationManager = NotificationFactory.getInstance().createInstance(genre);
            //初始化上下文
            if (mMediaNotificationManager != null) {
                mMediaNotificationManager.initContext(this);
            }
        }

        // 添加音乐进入队列
        for (AudioItem audioItem1 : audioItems) {
            if (null == audioItem1) {
                continue;
            }
            MediaMetadataCompat audioMetadataCompat = AudioMapperUtil.map(audioItem1);
            this.audioItems.add(audioMetadataCompat);
            MediaDescriptionCompat description = audioMetadataCompat.getDescription();
            // Adding through the controller routes each description to
            // MediaSessionCallback.onAddQueueItem, which builds the session's queue.
            controller.addQueueItem(description);
        }

        int index = params.getInt("KEY_EXTRA_AUDIO_INIT_INDEX", 0);

        // 初始化播放列表索引
        if (index >= 0 && index < audioItems.size()) {
            sessionCallback.mQueueIndex = index;
        } else {
            sessionCallback.mQueueIndex = 0;
        }

        // 初始化进度
        float progress = params.getFloat("KEY_EXTRA_AUDIO_INIT_PROGRESS", 0.0f);
        // A non-zero progress sets the flag to false, which marks it as pending; the next prepare
        // or play consumes it once through compareAndSet.
        if (progress != 0.0f) {
            sessionCallback.initProgress = progress;
            sessionCallback.initProgressFlag.set(false);
        }

        if (isAutoPlay) {
            controller.getTransportControls().play();
        } else {
            controller.getTransportControls().prepare();
        }
    }

    /**
     * 清除播放列表
     */
    private void clearPlayList() {
        // Resetting the queue, the prepared media and the metadata list together keeps the index
        // lookup in initPreparedMedia from finding stale entries.
        sessionCallback.mPlaylist.clear();
        sessionCallback.mPreparedMedia = null;
        audioItems.clear();

        // Clients receive an empty current item and an empty list.
        notifyCurrentPlayAudio();
        notifyPlayList();
    }

    /**
     * 通知当前的音频是哪个
     */
    private void notifyCurrentPlayAudio() {
        // With no prepared media, the event carries an empty string instead of JSON so that
        // clients can detect the cleared state.
        MediaMetadataCompat metadata1 = sessionCallback.mPreparedMedia;
        Bundle bundle = new Bundle();
        if (metadata1 != null) {
            AudioItem currentPlayAudioItem = AudioMapperUtil.mapFromBundle(metadata1.getBundle());
            bundle.putString("KEY_EXTRA_AUDIO_ITEM", new Gson().toJson(currentPlayAudioItem));
        } else {
            bundle.putString("KEY_EXTRA_AUDIO_ITEM", "");
        }
        mMediaSessionCompat.sendSessionEvent("ACTION_CURRENT_AUDIO_CHANGED", bundle);
    }

    /**
     * 通知客户端播放列表
     */
    private void notifyPlayList() {
        Bundle bundle = new Bundle();

        ArrayList<AudioItem> audioItems1 = new ArrayList<>();
        for (MediaMetadataCompat audioItem : audioItems) {
            // Each metadata bundle is mapped back to an AudioItem, so clients get the same shape
            // they sent in.
            AudioItem audio = AudioMapperUtil.mapFromBundle(audioItem.getBundle());
            audioItems1.add(audio);
        }

        // 将音频列表换成JSON，这么做需要客户端与服务端的AudioItem统一
        String audioItemsJson = new Gson().toJson(audioItems1);
        bundle.putString("KEY_EXTRA_AUDIO_ITEMS", audioItemsJson);
        mMediaSessionCompat.sendSessionEvent("ACTION_AUDIO_LIST_CHANGED", bundle);
    }


    /**
     * 媒体播放器状态监听类
     */
    public class MediaPlayerListener extends PlaybackInfoListener {

        /**
         * The last duration and state seen are kept so that repeated PLAYING reports neither
         * restart the foreground service nor rebuild the notification unless something changed.
         */
        private long originDuration;
        private int originState;

        private final ServiceManager mServiceManager;

        MediaPlayerListener() {
            mServiceManager = new ServiceManager();
        }

        @Override
        @SuppressLint("SwitchIntDef")
        public void onPlaybackStateChange(PlaybackStateCompat state) {
            // Report the state to the MediaSession.
            mMediaSessionCompat.setPlaybackState(state);
            long duration = 0;
            if (state.getExtras() != null) {
                // The duration arrives as an extra on the state; it stays 0 when there are no
                // extras.
                duration = state.getExtras().getLong("KEY_EXTRA_AUDIO_DURATION");
            }

            // Manage the started state of this service.
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    if (state.getState() != originState) { //确保不重复执行
                        // This runs only when moving into PLAYING from another state; for example,
                        // PAUSED to PLAYING starts the foreground, while PLAYING to PLAYING does
                        // not.
                        mServiceManager.moveServiceToStartedState(state);
                    }
                    if (duration != originDuration) {
                        originDuration = duration;
                        // A new duration while playing, such as when the length becomes known
                        // after start, refreshes the notification through the same path used for
                        // pause.
                        mServiceManager.updateNotificationForPause(state);
                    }
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    mServiceManager.updateNotificationForPause(state);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    mServiceManager.moveServiceOutOfStartedState(state);
                    break;
                case PlaybackStateCompat.STATE_CONNECTING:
                    // CONNECTING marks the start of loading a track, so the current item is
                    // announced then.
                    notifyCurrentPlayAudio();
                    break;
            }
            originState = state.getState();
        }

        @Override
        public void onPlaybackCompleted() {
            // Loop mode 2 replays the same track from 0; mode 0 advances only if this is not the
            // last track; every other mode goes to onSkipToNext, which handles 1 and 3 and ignores
            // unknown values.
            int loopMode = sessionCallback.loopMode;
            if (2 == loopMode) {
                // 重新播放
                sessionCallback.onSeekTo(0);
                sessionCallback.onPlay();
            } else if (0 == loopMode) {
                // 如果不是最后一首
                if (sessionCallback.mQueueIndex < sessionCallback.mPlaylist.size() - 1) {
                    sessionCallback.onSkipToNext();
                }
            } else {
                sessionCallback.onSkipToNext();
            }

            // The completed event is sent in every mode, after any skip or replay has been
            // started.
            mMediaSessionCompat.sendSessionEvent("ACTION_CURRENT_AUDIO_COMPLETED", null);
        }

        class ServiceManager {

            /**
             * 将服务移到开始状态
             */
            private void moveServiceToStartedState(PlaybackStateCompat state) {
                try {
                    // Without a notification manager no notification can be built, so the service
                    // is neither started nor put in the foreground.
                    if (mMediaNotificationManager == null) {
                        return;
                    }
                    Notification notification = mMediaNotificationManager.getNotification(
                            mMediaPlayerManager.getCurrentMedia(), state, getSessionToken());

                    if (!mServiceInStartedState) {
                        // Starting the service itself, once, keeps it alive after clients unbind;
                        // the flag prevents repeated start calls while it is already started.
                        ContextCompat.startForegroundService(
                                AudioPlayerService.this,
                                new Intent(AudioPlayerService.this, AudioPlayerService.class));
                        mServiceInStartedState = true;
                    }

                    // Calling startForeground() and passing in a notification is required when
                    // startForegroundService() is used to start the service.
                    if (null != notification) {
                        // The id 7999 is shared with the pause and stop paths so that all of them
                        // update or remove the same notification.
                        startForeground(7999, notification);
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 当服务被暂停时，通知其改变
             */
            private void updateNotificationForPause(PlaybackStateCompat state) {
                try {
                    // Passing false leaves foreground mode but keeps the notification, which is
                    // then re-posted with the new state under the same id.
                    stopForeground(false);
                    if (mMediaNotificationManager != null) {
                        Notification notification = mMediaNotificationManager.getNotification(
                                mMediaPlayerManager.getCurrentMedia(), state, getSessionToken());
                        if (null != notification) {
                            mMediaNotificationManager.getNotificationManager()
                                    .notify(7999, notification);
                        }
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 服务停止，移出通知
             */
            private void moveServiceOutOfStartedState(PlaybackStateCompat state) {
                try {
                    if (mMediaNotificationManager != null) {
                        // The notification is cancelled first, then the foreground is dropped with
                        // its notification removed, and then the service stops.
                        mMediaNotificationManager.getNotificationManager().cancel(7999);
                    }
                    stopForeground(true);
                    stopSelf();
                    // Resetting the flag lets the next PLAYING state start the service again.
                    mServiceInStartedState = false;
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * 媒体会话回调类
     */
    public class MediaSessionCallback extends MediaSessionCompat.Callback {


        /**
         * The session queue holds one entry per loaded item; mQueueIndex points into it and is -1
         * when it is empty.
         */
        private final List<MediaSessionCompat.QueueItem> mPlaylist = new ArrayList<>();
        private int mQueueIndex = -1;
        /**
         * 循环方式：0 顺序播放，1 列表循环，2 单曲循环，3 随机播放
         */
        private int loopMode;
        private float initProgress;
        /**
         * False means that initProgress is waiting to be applied; compareAndSet flips it to true
         * so that only the first prepare or play after a reset or seek uses it.
         */
        private AtomicBoolean initProgressFlag = new AtomicBoolean(false);
        /**
         * The metadata that was last handed to the player; notifyCurrentPlayAudio reports it and
         * the skip methods null it before choosing a new track.
         */
        private MediaMetadataCompat mPreparedMedia;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            // The description's hashCode serves as the queue id, and the first item added moves
            // the index from -1 to 0.
            mPlaylist.add(new MediaSessionCompat.QueueItem(description, description.hashCode()));
            mQueueIndex = (mQueueIndex == -1) ? 0 : mQueueIndex;
        }

        @Override
        public void onRemoveQueueItem(MediaDescriptionCompat description) {
            for (MediaSessionCompat.QueueItem mediaItem : mPlaylist) {
                String mediaId = description.getMediaId();
                // A description without a media id cannot match anything, so nothing is removed.
                if (mediaId == null) {
                    return;
                }
                if (description.getMediaId().equals(mediaItem.getDescription().getMediaId())) {
                    mPlaylist.remove(mediaItem);
                    mQueueIndex = (mPlaylist.isEmpty()) ? -1 : mQueueIndex;
                    // Leaving the loop right after the removal means iteration never continues
                    // over a list that was changed during the loop.
                    break;
                }
            }
        }

        @Override
        public void onPrepare() {
            // Returns only when there is both no index and no queue; after that, initPreparedMedia
            // reads the queue at mQueueIndex.
            if (mQueueIndex < 0 && mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }

            initPreparedMedia();
            notifyCurrentPlayAudio();

            // The session is activated before the first prepare or play so that controllers and
            // media buttons reach it.
            if (!mMediaSessionCompat.isActive()) {
                mMediaSessionCompat.setActive(true);
            }


            try {
                if (initProgressFlag.compareAndSet(false, true)) {
                    mMediaPlayerManager.prepareFromMedia(mPreparedMedia, initProgress);
                } else {
                    mMediaPlayerManager.prepareFromMedia(mPreparedMedia);
                }
            } catch (Exception e) {
                // A failed prepare or play, such as a bad audio URL, is reported to clients as an
                // event, and the player is then paused.
                mMediaSessionCompat.sendSessionEvent("ACTION_AUDIO_URL_ERROR", null);
                onPause();
            }
        }

        @Override
        public void onPlay() {
            // Requires a non-empty queue, so calls made after a stop or clear do nothing.
            if (!isReadyToPlay()) {
                // Nothing to play.
                return;
            }

            if (mQueueIndex < 0 && mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }

            initPreparedMedia();
            notifyCurrentPlayAudio();

            if (!mMediaSessionCompat.isActive()) {
                mMediaSessionCompat.setActive(true);
            }

            try {
                if (initProgressFlag.compareAndSet(false, true)) {
                    mMediaPlayerManager.playFromMedia(mPreparedMedia, initProgress);
                } else {
                    mMediaPlayerManager.playFromMedia(mPreparedMedia);
                }
                // A successful play start also sets the floating flag on the shared
                // GlobalAudioManager.
                GlobalAudioManager.getInstance().setFloatingFlag(true);
            } catch (Exception e) {
                mMediaSessionCompat.sendSessionEvent("ACTION_AUDIO_URL_ERROR", null);
                onPause();
            }
        }

        @Override
        public void onPause() {
            mMediaPlayerManager.pause();
        }

        @Override
        public void onStop() {
            // Stop empties the playlist and tells clients before the player stops and the session
            // goes inactive.
            clearPlayList();

            mMediaPlayerManager.stop();
            mMediaSessionCompat.setActive(false);
        }

        @Override
        public void onSkipToNext() {
            if (mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }

            if (1 == loopMode || 2 == loopMode) {
                // Modes 1 and 2 wrap around: with 3 items at index 2 the next index is 0.
                mQueueIndex = (++mQueueIndex % mPlaylist.size());
            } else if (0 == loopMode) {
                if (mQueueIndex + 1 >= mPlaylist.size()) {
                    //顺序
                    mMediaSessionCompat.sendSessionEvent("ACTION_NOT_NEXT_AUDIO", null);
                    return;
                } else {
                    mQueueIndex = mQueueIndex + 1;
                }
            } else if (3 == loopMode) {
                if (mPlaylist.size() == 1) {
                    mQueueIndex = 0;
                } else {
                    int temp = mPlaylist.size() - 1;
                    int offset = new Random().nextInt(temp);
                    // In random mode the offset lies between 0 and size minus 2; for example, size
                    // 4, index 3 and offset 2 give (3 + 2) % 4 = 1.
                    mQueueIndex = (mQueueIndex + offset) % mPlaylist.size();
                }
            } else {
                return;
            }

            // Clearing the prepared media before onPlay makes the new index the one that is
            // resolved and announced.
            mPreparedMedia = null;
            onPlay();
        }

        @Override
        public void onSkipToPrevious() {
            if (mPlaylist.isEmpty()) {
                // Nothing to play.
                return;
            }

            if (1 == loopMode) {
                // In mode 1 index 0 wraps to the end: with 3 items, 0 is first set to 3 and then
                // decremented to 2.
                mQueueIndex = mQueueIndex > 0 ? mQueueIndex : mPlaylist.size();
                mQueueIndex--;
            } else if (0 == loopMode) {
                if (mQueueIndex - 1 < 0) {
                    //逆序
                    mMediaSessionCompat.sendSessionEvent("ACTION_NOT_PREVIOUS_AUDIO", null);
                    return;
                } else {
                    mQueueIndex = mQueueIndex - 1;
                }
            } else if (3 == loopMode) {
                if (mPlaylist.size() == 1) {
                    mQueueIndex = 0;
                } else {
                    int temp = mPlaylist.size() - 1;
                    int offset = new Random().nextInt(temp);
                    mQueueIndex = (mQueueIndex + offset) % mPlaylist.size();
                }
            } else {
                return;
            }
            mPreparedMedia = null;
            onPlay();
        }

        @Override
        public void onSeekTo(long position) {
            // Seeking is ignored when no playlist is loaded.
            if (mPlaylist.isEmpty()) {
                return;
            }

            mMediaPlayerManager.seekTo(position);
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            super.onCommand(command, extras, cb);
            // Sent by a client that has just connected, so that it receives the current list and
            // track without a reset.
            if ("COMMAND_INIT_AUDIO_INFO".equals(command)) {
                // 初始化
                notifyPlayList();
                notifyCurrentPlayAudio();
                return;
            }
            if ("COMMAND_CHANGE_AUDIO_LIST_MODE".equals(command)) {
                // 改变当前循环方式
                loopMode = extras.getInt("KEY_EXTRA_AUDIO_MODE", 0);
                // The same extras are echoed back so that every connected client learns the new
                // mode.
                mMediaSessionCompat.sendSessionEvent("ACTION_AUDIO_LIST_MODE_CHANGED", extras);
            } else if ("COMMAND_SEEK_TO_ANOTHER_AUDIO".equals(command)) {
                // 跳转到播放列表中的另外一首
                int queueIndexExtra = extras.getInt("KEY_EXTRA_AUDIO_INIT_INDEX", -1);
                // 如果索引不正确，播放将没有任何意义
                if (queueIndexExtra < 0 || queueIndexExtra >= sessionCallback.mPlaylist.size()) {
                    return;
                }
                // 获取是否自动播放及初始进度
                boolean autoPlayExtra = extras.getBoolean("KEY_EXTRA_AUDIO_AUTO_PLAY", true);
                float progressExtra = extras.getFloat("KEY_EXTRA_AUDIO_INIT_PROGRESS", 0f);

                MediaSessionCallback.this.mQueueIndex = queueIndexExtra;
                if (progressExtra != 0.0f) {
                    sessionCallback.initProgressFlag.set(false);
                    sessionCallback.initProgress = progressExtra;
                }
                MediaControllerCompat controller = mMediaSessionCompat.getController();
                // Pausing first stops the current track before the controller plays or prepares
                // the entry at the new index.
                controller.getTransportControls().pause();
                if (autoPlayExtra) {
                    controller.getTransportControls().play();
                } else {
                    controller.getTransportControls().prepare();
                }
            } else if ("COMMAND_UPDATE_AUDIO_INFO".equals(command)) {
                Parcelable audioItemParcelable = extras.getParcelable("KEY_EXTRA_AUDIO_ITEM");
                // Only an AudioItem parcelable is accepted; anything else is ignored.
                if (audioItems == null || !(audioItemParcelable instanceof AudioItem)) {
                    return;
                }
                AudioItem audioItem = (AudioItem) audioItemParcelable;
                MediaMetadataCompat metadataCompat = AudioMapperUtil.map(audioItem);
                for (int i = 0; i < audioItems.size(); i++) {
                    MediaMetadataCompat item = audioItems.get(i);
                    String mediaId = item.getBundle().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    // The metadata that has a matching media id is replaced in place, so its
                    // position in the list is kept; the queue entry's description is not changed.
                    if (audioItem.getMediaId().equals(mediaId)) {
                        audioItems.remove(i);
                        audioItems.add(i, metadataCompat);
                        return;
                    }
                }
            }
        }

        /**
         * 初始化当前准备播放的媒体
         */
        private void initPreparedMedia() {
            // Requires mQueueIndex to be within the queue; if no stored metadata has the same
            // media id, mPreparedMedia keeps its earlier value.
            String mediaId = mPlaylist.get(mQueueIndex).getDescription().getMediaId();
            for (MediaMetadataCompat audioItem : audioItems) {
                if (mediaId != null && mediaId.equals(audioItem.getDescription().getMediaId())) {
                    mPreparedMedia = audioItem;
                    break;
                }
            }
        }

        private boolean isReadyToPlay() {
            // Ready means only that the queue has at least one entry; whether a track can actually
            // be prepared is not checked here.
            return !mPlaylist.isEmpty();
        }
    }
}
