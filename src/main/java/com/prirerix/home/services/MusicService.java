/*
 * Runs a bound background music player that holds a playlist fetched from the server and plays
 * tracks by id, from a downloaded local file when one exists and from the track URL otherwise.
 * Playback is mirrored in an ongoing notification whose buttons send broadcasts back to this
 * service. Clients bind through MusicBinder and register in listener lists for list requests, list
 * changes, player events and downloads. MediaPlayer callbacks, broadcast receivers, a 50 ms
 * polling thread and notification threads all fan out to those lists and share the fields state,
 * currentMusic, listData and mp. onCreate must run first, because it builds the player, the DAOs
 * and the preferences that every later path reads.
 */
package com.prirerix.home.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.dao.MusicDownloadDao;
import com.prirerix.home.dao.MusicPlayListDao;
import com.prirerix.home.filedownload.DownloadListener;
import com.prirerix.home.filedownload.FileDownloader;
import com.prirerix.home.main.bean.PPFetusMainMusicBean;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the MediaPlayer callbacks so the single player built in onCreate reports straight to
 * this object, and implements DownloadListener so each DownloadTask reports here before its events
 * reach registered download listeners.
 */
@SuppressLint("NewApi")
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
        DownloadListener {
    private static final String TAG = "MusicService";
    /**
     * Created in onCreate with this service as every callback; stop() releases it and sets it to
     * null.
     */
    private MediaPlayer mp = null;
    private static final int PROGRESS_CHANGE = 4;
    /**
     * Current playlist as string maps keyed by id, in play order; a successful list fetch replaces
     * it and play(HashMap) moves a track to index 0. Entries carry keys such as id, music_url,
     * music_name, music_pic, hasDown and state.
     */
    private ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
    /**
     * Ids of tracks already downloaded for the logged-in user, loaded from the download DAO by
     * doSetLocalData; addMusicArray uses it to tag matching tracks with hasDown.
     */
    private ArrayList<String> listDataHasDown = new ArrayList<String>();
    /**
     * Listeners told when the list fetch starts, finishes with the raw response text, or fails.
     */
    private ArrayList<MusicServieNetworkRequest> requestListener = new ArrayList<MusicServieNetworkRequest>();
    /**
     * Listeners handed the whole listData after each successful fetch.
     */
    private ArrayList<MusicListChangeListener> listChangeListener = new ArrayList<MusicListChangeListener>();
    /**
     * Listeners receiving the player callbacks plus the 50 ms status updates from the polling
     * thread.
     */
    private ArrayList<MusicPlayerListener> playerListeners = new ArrayList<MusicPlayerListener>();
    /**
     * Keeps the status polling thread looping while true, and tells the phone and user-change
     * receivers that playback has started; stop() and onCompletion clear it, which ends the loop.
     */
    private boolean threadFlag = false;

    // 当前音乐状态
    public static final String PLAYER_STATE_INIT = "init";
    public static final String PLAYER_STATE_PLAYING = "playing";
    public static final String PLAYER_STATE_PAUSE = "pause";
    public static final String PLAYER_STATE_FINISH = "finish";
    /**
     * Starts as finish; play sets init, onPrepared sets playing, pause() toggles playing and
     * pause, stop() and onCompletion set finish. It is also copied into currentMusic under the key
     * state for listeners and the notification.
     */
    private String state = PLAYER_STATE_FINISH;

    // 当前音乐播放模式
    public static final int PLAYER_MODE_ORDER = 0;
    public static final int PLAYER_MODE_RANDOM = 1;
    public static final int PLAYER_MODE_SINGLE = 2;
    /**
     * Reloaded from the playMode preference in onCreate and again on every playNext call, so a
     * mode saved elsewhere takes effect at the next track switch.
     */
    private int palyMode = PLAYER_MODE_ORDER;

    // 当前正在播放的音乐
    private HashMap<String, String> currentMusic;

    /**
     * Set in onCreate; supplies playMode, loginUser_uid and musicbabynotify, the flag recording
     * whether the notification is currently posted.
     */
    private PreferenceUtil preferenceUtil;

    // 播放本地数据操作数据库类
    private MusicDownloadDao musicDownloadDao;
    /**
     * Records each track that reaches onPrepared, together with its formatted duration and the
     * user id.
     */
    private MusicPlayListDao musicPlayListDao;

    // 下载相关
    private ArrayList<DownloadListener> listDownloadListeners = new ArrayList<DownloadListener>();

    private boolean isRegetMusicList = false;

    private static final String MUSIC_LIST = "com.app.list";
    private static final String MUSIC_DURATION = "com.app.duration";
    private static final String MUSIC_UPDATE = "com.app.update";
    private static final String MUSIC_CURRENT = "com.app.currentTime";

    /**
     * Used as both core and maximum size of the download pool, so at most two downloads run at
     * once and the rest wait in the unbounded queue.
     */
    private static final int POOL_NUMBER = 2;
    private static final int MUSIC_PLAY = 1;
    private static final int MUSIC_PAUSE = 2;
    private static final int MUSIC_STOP = 3;

    /**
     * Each action string has two variants chosen by BaseDefine.isClientFlag when the class loads;
     * senders and receivers use the same constants, so within one build they always match.
     */
    public static final String ACTION_STOP_SERVICE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.service.stop_lmbang" : "com.lanravo.service.stop";
    public static final String ACTION_PAUSE_MUSIC_SERVICE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.service.pause_lmbang"
            : "com.lanravo.music.service.pause";
    /**
     * Private action sent by sendBroadcastSaveMusicNotify to ask for the notification to be
     * redrawn.
     */
    private static final String BROADCAST_SAVE_MUSIC_NOTIFY = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.music.notify_lmbang" : "com.lanravo.music.notify";
    public static final String BROADCAST_NEXT = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.music.next_lmbang" : "com.lanravo.music.next";
    public static final String BROADCAST_PRE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.music.pre_lmbang" : "com.lanravo.music.pre";
    public static final String BROADCAST_PLAY = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.music.play_lmbang" : "com.lanravo.music.play";
    public static final String BROADCAST_CLOSE = BaseDefine.isClientFlag("lmbang") ? "com.lanravo.music.close_lmbang" : "com.lanravo.music.close";
    /**
     * Runs the request runnables built in doGetMusicList.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Handles the pause and stop actions registered in onCreate. Pause acts only while playing and
     * never resumes, unlike pause(); stop releases the player and then ends the service.
     */
    private BroadcastReceiver stopService = new BroadcastReceiver() {

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            if (aIntent.getAction().equals(ACTION_PAUSE_MUSIC_SERVICE)) {
                if (mp != null && state == PLAYER_STATE_PLAYING) {
                    mp.pause();
                    state = PLAYER_STATE_PAUSE;
                    // The state change is kept even when no track map exists; only the map update
                    // and notification redraw are skipped.
                    if (currentMusic == null)
                        return;
                    currentMusic.put("state", state);
                    showNotifyView(currentMusic);
                }
            } else if (aIntent.getAction().equals(ACTION_STOP_SERVICE)) {
                stop();
                stopSelf();
            }
        }
    };

    /**
     * On the baby_state_change broadcast rewinds the player, fetches the list for the new state,
     * and calls the history DAO's delete with both arguments null.
     */
    protected BroadcastReceiver UserStateListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context aContext, Intent aIntent) {
            // A false flag means nothing has played since the last stop or completion, so there is
            // nothing to reset.
            if (!threadFlag)
                return;
            stopPlayer();
            doGetMusicList();
            musicPlayListDao.doDeleteMusic(null, null);
        }
    };

    /**
     * Reacts to PHONE_STATE broadcasts, but only once playback has started since the last stop or
     * completion.
     */
    protected BroadcastReceiver PhoneListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!threadFlag)
                return;
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE));
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话中
                    if (state == PLAYER_STATE_PAUSE) {
                        pause();
                    }
                    break;
                // A ringing phone calls pause(), which halts a track that is playing.
                case TelephonyManager.CALL_STATE_RINGING:
                    // 当前响铃中
                    pause();
                    break;
            }
        }
    };

    /**
     * Receives the notification button actions plus the redraw request. Close cancels the
     * notification with the same id showNotifyView posts under, clears musicbabynotify and rewinds
     * the player without releasing it; the other buttons map onto playNext and pause().
     */
    private BroadcastReceiver notifyListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_CLOSE.equals(action)) {
                NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                noti.cancel(BaseDefine.isClientFlag("lmbang") ? 9001 : 9000);
                preferenceUtil.saveBoolean("musicbabynotify", false);
                stopPlayer();
            } else if (BROADCAST_NEXT.equals(action)) {
                playNext(false);
            } else if (BROADCAST_PRE.equals(action)) {
                playNext(true);
            } else if (BROADCAST_PLAY.equals(action)) {
                pause();
            } else if (BROADCAST_SAVE_MUSIC_NOTIFY.equals(action)) {
                // Redraws only while the notification is marked as posted, so the request does not
                // bring back a notification the user closed.
                if (preferenceUtil.getBoolean("musicbabynotify", false)) {
                    Logcat.dLog("showNotifyView");
                    showNotifyView(currentMusic);
                }
            }
        }
    };

    /**
     * Returned from onBind so clients in the same process receive this service instance and call
     * its public methods directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mp != null) {
            mp.reset();
            mp.release();
            mp = null;
        }
        // The audio service handle is kept for requestFocus.
        mAm = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mp = new MediaPlayer();
        mp.setOnCompletionListener(this);
        mp.setOnBufferingUpdateListener(this);
        mp.setOnErrorListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnSeekCompleteListener(this);

        // 注册电话监听service
        IntentFilter phoneFilter = new IntentFilter();
        // These broadcasts drive PhoneListener's call-state check.
        phoneFilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(PhoneListener, phoneFilter);

        // 注册停止音乐的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PAUSE_MUSIC_SERVICE);
        filter.addAction(ACTION_STOP_SERVICE);
        registerReceiver(stopService, filter);

        // 注册用户切换的广播
        IntentFilter baby_state_change = new IntentFilter();
        baby_state_change.addAction("baby_state_change");
        registerReceiver(UserStateListener, baby_state_change);

        // 注册通知广播
        IntentFilter notiSatr = new IntentFilter();
        notiSatr.addAction(BROADCAST_CLOSE);
        registerReceiver(notifyListener, notiSatr);
        IntentFilter notiNext = new IntentFilter();
        notiNext.addAction(BROADCAST_NEXT);
        registerReceiver(notifyListener, notiNext);
        IntentFilter notiPre = new IntentFilter();
        notiPre.addAction(BROADCAST_PRE);
        registerReceiver(notifyListener, notiPre);
        // The filter already registered for the previous action is extended with play and the
        // redraw action and registered again, so those two actions also reach notifyListener.
        notiPre.addAction(BROADCAST_PLAY);
        notiPre.addAction(BROADCAST_SAVE_MUSIC_NOTIFY);
        registerReceiver(notifyListener, notiPre);

        // 本地数据操作
        musicDownloadDao = new MusicDownloadDao(this);
        musicPlayListDao = new MusicPlayListDao(this);
        // Must be set before the two lines below, which both read preferences.
        preferenceUtil = PreferenceUtil.getInstance(this);

        // Restores the saved play mode, defaulting to order when none was saved.
        palyMode = preferenceUtil.getInt("playMode", PLAYER_MODE_ORDER);
        // Loads downloaded ids before the first list arrives, so addMusicArray can mark downloaded
        // tracks.
        doSetLocalData();
    }

    @Override
    public int onStartCommand(Intent aIntent, int aFlags, int aStartId) {
        // Each start request triggers a fresh list fetch; listData is replaced later, when the
        // request succeeds.
        doGetMusicList();
        return super.onStartCommand(aIntent, aFlags, aStartId);
    }

    @Override
    public void unbindService(ServiceConnection aConn) {
        super.unbindService(aConn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and removes the notification before the receivers go away;
        // unregistering notifyListener once removes every filter it was registered with.
        stop();
        if (PhoneListener != null)
            unregisterReceiver(PhoneListener);
        unregisterReceiver(stopService);
        unregisterReceiver(UserStateListener);
        unregisterReceiver(notifyListener);
    }

    @Override
    public IBinder onBind(Intent aArg0) {
        // Every bind returns the same binder instance, created once with the service.
        return musicBinder;
    }

    private MusicBinder musicBinder = new MusicBinder();

    // 播放控制
    // ----------------------------------------播放控制开始-------------------------------------//
    public void play(String musicId) {
        // The network check covers downloaded tracks too, so this overload does nothing offline.
        if (!BaseTools.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接失败，请检测网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Asking for the id already current is ignored, so repeated taps do not restart a track;
        // playNext's single mode clears currentMusic first to get past this.
        if (currentMusic != null && currentMusic.get("id").equals(musicId)) {
            return;
        }
        if (currentMusic != null && currentMusic.get("id").equals(musicId) && PLAYER_STATE_INIT.equals(state)) {
            return;
        }

        state = PLAYER_STATE_INIT;
        // Returns the live map from listData, or null for an unknown id.
        currentMusic = getMusicById(musicId);
        showNotifyView(currentMusic);

        // A missing track or one without a URL moves on through playNext(true) instead of playing.
        if (currentMusic == null || TextUtils.isEmpty(currentMusic.get("music_url"))) {
            playNext(true);
            return;
        }

        // Starts the polling thread if it is not already running; it reports state for
        // currentMusic from here on.
        startStateUpate();

        try {

            if (state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE) {
                mp.stop();
            }

            String musicFilePath = currentMusic.get("music_url");
            // When the track is marked downloaded and external storage is mounted, the path
            // storage root + music_path + music_name + id replaces the URL; for name Lullaby and
            // id 12 the file is Lullaby12 inside that folder. A missing file falls back to
            // streaming the URL.
            if (!TextUtils.isEmpty(currentMusic.get("hasDown"))) {
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    String LocalMusicPath = Environment.getExternalStorageDirectory() + PregDefine.music_path + currentMusic.get("music_name")
                            + currentMusic.get("id");
                    File f = new File(LocalMusicPath);
                    if (f.exists()) {
                        musicFilePath = LocalMusicPath;
                    }
                }
            }
            // reset returns the player to idle so setDataSource is allowed even when a track was
            // loaded before; playback itself starts in onPrepared.
            mp.reset();
            mp.setDataSource(musicFilePath);
            mp.prepareAsync();

            // Listeners hear of the new track right away, before preparation finishes.
            for (MusicPlayerListener listener : playerListeners) {
                listener.onBeginPlay(mp, currentMusic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 起始页音频播放 播放本地音频和网络音频
     *
     * @param music
     */
    public void play(PPFetusMainMusicBean music) {

        // Same flow as play(String) for a start-page item looked up by its id in listData, but
        // with no network check, so it proceeds offline; an item absent from listData goes on to
        // playNext(true).
        if (currentMusic != null && currentMusic.get("id").equals(music.id)) {
            return;
        }
        if (currentMusic != null && currentMusic.get("id").equals(music.id) && PLAYER_STATE_INIT.equals(state)) {
            return;
        }

        state = PLAYER_STATE_INIT;
        currentMusic = getMusicById(music.id);
        showNotifyView(currentMusic);

        if (currentMusic == null || TextUtils.isEmpty(currentMusic.get("music_url"))) {
            playNext(true);
            return;
        }

        startStateUpate();
        try {

            if (state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE) {
                mp.stop();
            }

            String musicFilePath = currentMusic.get("music_url");
            if (!TextUtils.isEmpty(currentMusic.get("hasDown"))) {
                if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                    String LocalMusicPath = Environment.getExternalStorageDirectory() + PregDefine.music_path + currentMusic.get("music_name")
                            + currentMusic.get("id");
                    File f = new File(LocalMusicPath);
                    if (f.exists()) {
                        musicFilePath = LocalMusicPath;
                    }
                }
            }
            mp.reset();
            mp.setDataSource(musicFilePath);
            mp.prepareAsync();

            for (MusicPlayerListener listener : playerListeners) {
                listener.onBeginPlay(mp, currentMusic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the given track at the head of listData, replacing any entry with the same id, then
     * plays it by id. Example: with the list [A, B, C] and music B, the list becomes [B, A, C].
     */
    public void play(HashMap<String, String> music) {
        if (music == null)
            return;
        state = PLAYER_STATE_FINISH;
        for (HashMap<String, String> map : listData) {
            if (map.get("id").equals(music.get("id"))) {
                // The break right after remove leaves the loop before the iterator's next
                // modification check.
                listData.remove(map);
                break;
            }
        }
        // A missing detail picture is filled from music_pic.
        if (!music.containsKey("music_pic_detail")) {
            music.put("music_pic_detail", music.get("music_pic"));
        }
        listData.add(0, music);
        play(music.get("id"));
    }

    /**
     * Toggles: a playing track pauses, any other state calls start(). The state is then stored in
     * currentMusic and the notification redrawn so the play/pause icon matches.
     */
    public void pause() {
        if (mp != null) {

            if (state == PLAYER_STATE_PLAYING) {
                mp.pause();
                state = PLAYER_STATE_PAUSE;
            } else {
                mp.start();
                state = PLAYER_STATE_PLAYING;
            }
            if (currentMusic == null)
                return;
            currentMusic.put("state", state);
            showNotifyView(currentMusic);
        }

    }

    /**
     * Tears playback down for good: sets finish, ends the polling thread, removes the notification
     * and clears musicbabynotify, then stops and releases the player. mp becomes null only if both
     * stop and release succeed.
     */
    private void stop() {
        if (mp != null) {
            state = PLAYER_STATE_FINISH;
            threadFlag = false;
            NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            noti.cancel(BaseDefine.isClientFlag("lmbang") ? 9001 : 9000);
            preferenceUtil.saveBoolean("musicbabynotify", false);

            try {
                mp.stop();
                mp.release();
                mp = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses if playing and rewinds to 0, keeping the player and track loaded so pause() can
     * resume from the start.
     */
    public void stopPlayer() {
        if (mp != null) {
            if (state == PLAYER_STATE_PLAYING) {
                mp.pause();
                state = PLAYER_STATE_PAUSE;
            }
            seek(0);
        }
    }

    public void seek(int msec) {
        // Ignored with no current track or in finish state; completion of the seek is reported
        // through onSeekComplete.
        if (currentMusic == null || PLAYER_STATE_FINISH.equals(state))
            return;
        mp.seekTo(msec);
    }

    /**
     * Switches track by the saved mode. In order mode isFrom true moves to the following index
     * with wraparound and false to the preceding one: with 4 tracks and the current one at index
     * 3, true plays index 0 and false plays index 2. With no current track, order and single modes
     * play index 0.
     */
    public void playNext(boolean isFrom) {

        // An empty list leaves the state untouched and plays nothing.
        if (listData.size() == 0)
            return;

        state = PLAYER_STATE_FINISH;
        palyMode = preferenceUtil.getInt("playMode", PLAYER_MODE_ORDER);
        if (palyMode == PLAYER_MODE_ORDER) {
            if (currentMusic == null) {
                play(listData.get(0).get("id"));
                return;
            } else {
                String id = currentMusic.get("id");
                // If currentMusic's id is no longer in listData, for instance after a refresh, the
                // loop finds no match and nothing starts.
                for (int i = 0; i < listData.size(); i++) {
                    String id2 = listData.get(i).get("id");
                    if (id.equals(id2)) {
                        if (isFrom) {
                            if (i == listData.size() - 1) {
                                play(listData.get(0).get("id"));
                            } else {
                                play(listData.get(i + 1).get("id"));
                            }
                        } else {
                            if (i == 0) {
                                play(listData.get(listData.size() - 1).get("id"));
                            } else {
                                play(listData.get(i - 1).get("id"));
                            }
                        }
                        break;
                    }
                }
            }

        } else if (palyMode == PLAYER_MODE_RANDOM) {

            int playNum = listData.size();
            Random random = new Random();

            if (currentMusic == null) {
                int num = random.nextInt(playNum - 1);
                play(listData.get(num).get("id"));
            } else {
                int i = random.nextInt(playNum - 2);
                if (i < 0) {
                    play(currentMusic.get("id"));
                    return;
                }
                // 可以播放的音乐计数
                int playCount = 0;
                for (int j = 0; j < playNum; j++) {
                    if (!currentMusic.get("id").equals(listData.get(j).get("id"))) {
                        playCount++;
                    }
                    if (playCount == i) {
                        play(listData.get(j).get("id"));
                    }
                }
            }
        } else if (palyMode == PLAYER_MODE_SINGLE) {
            if (currentMusic == null) {
                play(listData.get(0).get("id"));
                return;
            } else {
                String id = currentMusic.get("id");
                // Cleared first because play(String) returns early when asked for the id that is
                // already current; this is how single mode replays the same track.
                currentMusic = null;
                play(id);
            }

        }
    }

    /**
     * Linear search by id that returns the live map from listData, so changes to it show in the
     * list; null for a null or unknown id.
     */
    public HashMap<String, String> getMusicById(String id) {
        if (id == null)
            return null;
        for (HashMap<String, String> map : listData) {
            if (id.equals(map.get("id"))) {
                return map;
            }
        }
        return null;
    }

    /**
     * Static so any Context can ask a running service to redraw its notification; nothing is
     * redrawn unless the notification flag is set.
     */
    public static void sendBroadcastSaveMusicNotify(Context context) {
        Intent intent = new Intent(BROADCAST_SAVE_MUSIC_NOTIFY);
        context.sendBroadcast(intent);
    }

    // ----------------------------------------播放控制结束-------------------------------------//

    // 音乐列表操作
    // ----------------------------------------------音乐列表操作开始----------------------------------//
    public interface MusicServieNetworkRequest {

        public void onRequestStart();

        /**
         * Receives the raw response body, or null, before it is parsed.
         */
        public void onRequestFinish(String response);

        /**
         * The only caller here passes error as null and the error trace as msg.
         */
        public void onError(HttpException error, String msg);
    }

    /**
     * Chooses the endpoint by pregnancy state and posts the request on executorService; callbacks
     * fan out to requestListener, and success goes to setMusicData.
     */
    public void doGetMusicList() {
        boolean isPreg = PregHomeTools.isStateOfPregnancy(this);
        String urlPath = isPreg ? "/preg/teachingmusic/index" : "/preg/teachingmusic/indexearly";
        Runnable runnable = new LmbRequestRunabel(this, 1, PregDefine.host + urlPath, null, new LmbRequestCallBack() {

            @Override
            public void onFault(int arg0, String arg1,String errorTrace) {
                for (MusicServieNetworkRequest listener : requestListener) {
                    listener.onError(null, errorTrace);
                }

            }

            @Override
            public void onStart(int arg0) {
                for (MusicServieNetworkRequest listener : requestListener) {
                    listener.onRequestStart();
                }

            }

            @Override
            public void onSuccess(int arg0, String arg1, Map<String, String> arg2, String arg3) {
                setMusicData(arg3);
            }
        });
        executorService.execute(runnable);
    }

    /**
     * Listeners see the raw result first, even when it is null or an error body. Only ret equal to
     * "0" replaces the list: listData is cleared, the parsed data is added through addMusicArray,
     * then list-change listeners run. A parse failure keeps the old list.
     */
    private void setMusicData(String result) {

        for (MusicServieNetworkRequest listener : requestListener) {
            listener.onRequestFinish(result);
        }
        if (result == null)
            return;
        try {
            JSONObject aJson = new JSONObject(result);
            String resultCode = aJson.optString("ret");
            if (resultCode.equals("0")) {

                listData.clear();
                addMusicArray(Common.doAnalyze(aJson.optJSONObject("data")));
                notifyMusicListChange();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void notifyMusicListChange() {
        // Passes the live listData itself, so listeners see later changes to it.
        for (MusicListChangeListener listener : listChangeListener) {
            listener.musicChange(listData);
        }
    }

    /**
     * Appends only tracks with a non-empty id not already present, tagging those whose id is in
     * listDataHasDown with hasDown=true. Example: with list [1, 2] and input [2, 3, ""], only 3 is
     * added.
     */
    private void addMusicArray(List<HashMap<String, String>> listMusic) {
        if (listMusic == null || listMusic.size() == 0)
            return;
        for (HashMap<String, String> music : listMusic) {
            if (TextUtils.isEmpty(music.get("id")))
                continue;
            boolean isNew = true;
            for (HashMap<String, String> oldMusic : listData) {
                if (!TextUtils.isEmpty(oldMusic.get("id")) && oldMusic.get("id").equals(music.get("id"))) {
                    isNew = false;
                }
            }
            if (isNew) {
                for (String id : listDataHasDown) {
                    if (!TextUtils.isEmpty(id) && id.equals(music.get("id"))) {
                        music.put("hasDown", "true");
                        break;
                    }
                }
                listData.add(music);
            }
        }

    }

    /**
     * Loads downloaded ids for the user id stored in loginUser_uid, with an empty string when
     * unset. It runs only from onCreate, so downloads finishing later are not added to
     * listDataHasDown.
     */
    private void doSetLocalData() {
        List<HashMap<String, String>> listLocal = musicDownloadDao
                .doGetList(preferenceUtil.getString("loginUser_uid", ""));
        listDataHasDown.clear();
        for (int i = 0; i < listLocal.size(); i++) {
            listDataHasDown.add(listLocal.get(i).get("id"));
        }

    }

    /**
     * Returns the live list, so callers that change it change the service's own list.
     */
    public ArrayList<String> getLocalData() {
        return listDataHasDown;
    }

    /**
     * Returns the live playlist, not a copy.
     */
    public ArrayList<HashMap<String, String>> getMusicList() {
        return listData;
    }

    public interface MusicListChangeListener {
        public void musicChange(ArrayList<HashMap<String, String>> listData);
    }

    /**
     * 定时向播放监听者推送当前播放状态
     */
    public void startStateUpate() {
        // A second call while the flag is set returns here, so repeated play calls do not start
        // more loops. Each 50 ms tick writes state into currentMusic and calls every player
        // listener, about 20 updates per second while the flag stays true.
        if (threadFlag) {
            return;
        }
        threadFlag = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (threadFlag) {
                    // Listener calls happen on this background thread, not on the main thread.
                    for (MusicPlayerListener listener : playerListeners) {
                        if (currentMusic != null) {
                            currentMusic.put("state", state);
                            listener.onStateUpdate(mp, currentMusic);
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }
            }
        }).start();
    }

    public void onMusicListChangeListener(MusicListChangeListener listener) {
        // Registering is idempotent: null and repeats are ignored.
        if (listener == null || listChangeListener.contains(listener))
            return;
        listChangeListener.add(listener);
    }

    public void removeMusicListChangeListener(MusicListChangeListener listener) {
        // Unknown or null listeners are ignored.
        if (listener == null || !listChangeListener.contains(listener))
            return;
        listChangeListener.remove(listener);
    }

    public String getState() {
        return state;
    }

    /**
     * Replaces the state without touching the player; pause(), onPrepared, onCompletion and stop()
     * overwrite it later.
     */
    public void setState(String state) {
        this.state = state;
    }

    public MediaPlayer getMp() {
        return mp;
    }

    /**
     * Only replaces the field; this service's callbacks are not attached to the new player.
     */
    public void setMp(MediaPlayer mp) {
        this.mp = mp;
    }

    public HashMap<String, String> getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(HashMap<String, String> currentMusic) {
        this.currentMusic = currentMusic;
    }

    /**
     * Registering is idempotent: null and repeats are ignored.
     */
    public void onRequestListener(MusicServieNetworkRequest listener) {
        if (listener == null || requestListener.contains(listener))
            return;
        requestListener.add(listener);
    }

    public void removeRequestListener(MusicServieNetworkRequest listener) {
        if (listener == null || !requestListener.contains(listener))
            return;
        requestListener.remove(listener);
    }

    // ---------------------------------------------音乐列表操作结束----------------------------------//
    // -----------------------------------------下载操作开始-----------------------------------------//
    private ExecutorService pool;
    /**
     * Created together with the pool on the first download; stopDownTask scans it for tasks still
     * waiting to run.
     */
    private LinkedBlockingQueue<Runnable> queue;

    /**
     * Skips a track whose down_state says downloading or downloaded, creates the two-thread pool
     * on first use, and queues a DownloadTask that reports to this service.
     */
    public void downMusic(HashMap<String, String> info, File saveDir) {
        if (DownloadTask.DOWN_STATE_ING.equals(info.get(DownloadTask.DOWN_STATE))
                || DownloadTask.DOWN_STATE_FINISH.equals(info.get(DownloadTask.DOWN_STATE))) {
            return;
        }
        if (pool == null) {
            queue = new LinkedBlockingQueue<Runnable>();
            pool = new ThreadPoolExecutor(POOL_NUMBER, POOL_NUMBER, // 初始化线程池参数
                    0L, TimeUnit.MILLISECONDS, queue);
        }
        DownloadTask task = new DownloadTask(info, saveDir, this);
        pool.execute(task);
    }

    /**
     * Takes comma-separated ids, such as "3,7": for each it clears hasDown and down_state on
     * matching list entries, then deletes the DAO rows and the files. Files are located through
     * listData names, so an id absent from the list keeps its file.
     */
    public void deleteMusic(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] idsArr = ids.split(",");
        for (String id : idsArr) {
            for (HashMap<String, String> music : listData) {
                if (music.get("id").equals(id)) {
                    music.remove("hasDown");
                    music.remove(DownloadTask.DOWN_STATE);
                }
            }
        }
        musicDownloadDao.doDeleteBatch(ids);
        deleteMusicFile(idsArr);
    }

    // 删除本地音频
    public void deleteMusicFile(String[] idsArr) {
        // Builds the same path play() looks for, storage root + music_path + music_name + id, and
        // deletes the file if present; the first list entry matching each id is used.
        for (String id : idsArr) {
            for (HashMap<String, String> music : listData) {
                if (music.get("id").equals(id)) {
                    try {
                        File file = new File(Environment.getExternalStorageDirectory() + PregDefine.music_path + music.get("music_name") + id);
                        if (file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
        }
    }

    @SuppressWarnings("unused")
    private void stopDownTask(HashMap<String, String> oldMap) {
        if (queue == null) {
            return;
        }
        // Only tasks still waiting in the queue are found here, since a running task has already
        // been taken out of it.
        for (Runnable runnable : queue) {
            DownloadTask task = (DownloadTask) runnable;
            if (task.getInfo().get("id").equals(oldMap.get("id"))) {
                task.exit();
                break;
            }
        }
    }

    /**
     * One download job: announces the start to its listener, then builds a FileDownloader with the
     * track map, target folder and 3 and runs it with the same listener. An exception is printed
     * and the task ends without a finish callback.
     */
    public class DownloadTask implements Runnable {
        /**
         * Key in the track map and its two values; onDownloadStart and onDownloadFinish write them
         * and downMusic checks them.
         */
        public static final String DOWN_STATE = "down_state";
        public static final String DOWN_STATE_ING = "downing";
        public static final String DOWN_STATE_FINISH = "downed";

        private HashMap<String, String> info;
        private File saveDir;
        private FileDownloader loader;
        private DownloadListener mListener;

        public HashMap<String, String> getInfo() {
            return info;
        }

        public void setInfo(HashMap<String, String> info) {
            this.info = info;
        }

        public DownloadTask(HashMap<String, String> info, File saveDir, DownloadListener mListener) {
            this.info = info;
            this.saveDir = saveDir;
            this.mListener = mListener;
        }

        /**
         * Has effect only after run() has created the loader; before that the call does nothing.
         */
        public void exit() {
            if (loader != null) {
                loader.exit();
            }
        }

        @Override
        public void run() {
            try {
                mListener.onDownloadStart(info);
                loader = new FileDownloader(getApplicationContext(), info, saveDir, 3);
                loader.download(mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void onDownloadMusicListener(DownloadListener listener) {
        // Registering is idempotent: null and repeats are ignored.
        if (listener == null || listDownloadListeners.contains(listener))
            return;
        listDownloadListeners.add(listener);
    }

    public void removeDownloadMusicListener(DownloadListener listener) {
        if (listener == null || !listDownloadListeners.contains(listener))
            return;
        listDownloadListeners.remove(listener);
    }

    // -----------------------------------------下载操作结束-----------------------------------------//

    // -----------------------------------------下载回调开始-----------------------------------------//
    @Override
    public void onDownloadSize(HashMap<String, String> info, int downSize, String size) {
        // Progress from the downloader passes straight through to registered listeners.
        for (DownloadListener listener : listDownloadListeners) {
            listener.onDownloadSize(info, downSize, size);
        }
    }

    @Override
    public void onDownloadFinish(HashMap<String, String> info) {
        // Saves the track with the current time in milliseconds and the user id, then marks the
        // map downloaded so downMusic skips it and play() looks for the local file, before
        // listeners are told.
        musicDownloadDao.doAdd(info.get("id"), info.get("music_url"), info.get("music_pic"), info.get("music_name"),
                info.get("play_duration"), new Date().getTime() + "", preferenceUtil.getString("loginUser_uid", ""));
        info.put(DownloadTask.DOWN_STATE, DownloadTask.DOWN_STATE_FINISH);
        info.put("hasDown", "true");
        for (DownloadListener listener : listDownloadListeners) {
            listener.onDownloadFinish(info);
        }
    }

    @Override
    public void onDownloadStart(HashMap<String, String> info) {
        // Marks the map as downloading before listeners run, so downMusic rejects that same map
        // while its task is active.
        info.put(DownloadTask.DOWN_STATE, DownloadTask.DOWN_STATE_ING);
        for (DownloadListener listener : listDownloadListeners) {
            listener.onDownloadStart(info);
        }
    }

    // -----------------------------------------下载回调结束-----------------------------------------//

    public interface MusicPlayerListener {
        public void onPrepared(MediaPlayer mp);

        public void onCompletion(MediaPlayer mp);

        /**
         * Called every 50 ms from the polling thread, with the current state copied into the map.
         */
        public void onStateUpdate(MediaPlayer mp, HashMap<String, String> currentMusic);

        /**
         * Called right after prepareAsync, before onPrepared.
         */
        public void onBeginPlay(MediaPlayer mp, HashMap<String, String> currentMusic);

        public void onBufferingUpdate(MediaPlayer mp, int percent);

        /**
         * The service ignores the returned value and reports every error as handled.
         */
        public boolean onError(MediaPlayer mp, int what, int extra);

        public void onSeekComplete(MediaPlayer mp);
    }

    public void onMusicPlayerListener(MusicPlayerListener listener) {
        if (listener == null || playerListeners.contains(listener))
            return;
        playerListeners.add(listener);
    }

    public void removeMusicPlayerListener(MusicPlayerListener listener) {
        if (listener == null && !playerListeners.contains(listener))
            return;
        playerListeners.remove(listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        state = PLAYER_STATE_PLAYING;
        for (MusicPlayerListener listener : playerListeners) {
            listener.onPrepared(mp);
        }
        showNotifyView(currentMusic);
        final String duration = Common.doGetTime2(mp.getDuration() / 1000);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    musicPlayListDao.doAdd(currentMusic.get("id"), currentMusic.get("music_url"),
                            currentMusic.get("music_pic"), currentMusic.get("music_name"), duration, new Date().getTime() + "",
                            preferenceUtil.getString("loginUser_uid", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (MusicPlayerListener listener : playerListeners) {
            listener.onBufferingUpdate(mp, percent);
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // after it.
        for (MusicPlayerListener listener : playerListeners) {
            listener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the polling loop and lets playNext(true) pick the following track by mode before
        // listeners hear of the completion; play() restarts the polling thread for the new track.
        state = PLAYER_STATE_FINISH;
        threadFlag = false;
        playNext(true);
        for (MusicPlayerListener listener : playerListeners) {
            listener.onCompletion(mp);
        }
    }

    private AudioManager mAm;
    boolean mPausedByTransientLossOfFocus = false;
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mp != null && mp.isPlaying()) {
                    pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (mp != null & mPausedByTransientLossOfFocus) {
                    mPausedByTransientLossOfFocus = false;
                    pause();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (mp != null && mp.isPlaying()) {
                    mPausedByTransientLossOfFocus = false;
                    stopPlayer();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                if (mp != null && mp.isPlaying()) {
                    mPausedByTransientLossOfFocus = true;
                    pause();
                }
            }
        }
    };

    /**
     * Asks for long-lived focus on the music stream with afChangeListener as the callback and
     * reports whether it was granted.
     */
    private boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAm.requestAudioFocus(afChangeListener, // 监听音频焦点变化
                AudioManager.STREAM_MUSIC, // 注意是请求音乐焦点
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Seek completion passes straight through to player listeners.
        for (MusicPlayerListener listener : playerListeners) {
            listener.onSeekComplete(mp);
        }

    }


    /**
     * Builds and posts the ongoing notification on a new thread, because setNotifyData loads the
     * cover image synchronously. Both the expanded and collapsed layouts get the same data, and
     * the id matches the one stop() and the close action cancel. Any failure, including a null
     * track map, is caught and leaves the previous notification as it was.
     */
    public synchronized void showNotifyView(final HashMap<String, String> currentMusic) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                try {
                    String title = BaseDefine.isClientFlag("lmbang") ? "示例应用" : "示例助手";
                    int icon = BaseDefine.isClientFlag("lmbang") ? R.drawable.icon : R.drawable.yunqi_icon;
                    int id = BaseDefine.isClientFlag("lmbang") ? 9001 : 9000;
                    Notification.Builder builder = new Notification.Builder(MusicService.this).setContentTitle(title).setContentText(currentMusic.get("music_name"))
                            .setSmallIcon(icon);
                    Notification notification = builder.build();
                    notification.bigContentView = new RemoteViews(MusicService.this.getPackageName(), R.layout.preg_music_notify);
                    setNotifyData(notification.bigContentView, currentMusic);
                    notification.contentView = new RemoteViews(MusicService.this.getPackageName(), R.layout.preg_music_notify_small);
                    setNotifyData(notification.contentView, currentMusic);
                    notification.priority = Notification.PRIORITY_MAX;
                    notification.flags = notification.flags | Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
                    notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
                    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
                    noti.notify(id, notification);
                    // Set only after posting succeeds, so the redraw broadcast knows a
                    // notification exists.
                    preferenceUtil.saveBoolean("musicbabynotify", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

    /**
     * Fills one layout with the cover bitmap loaded synchronously from music_pic, the title, the
     * duration, the play/pause icon, and a broadcast for each of the four buttons.
     */
    private void setNotifyData(RemoteViews contentView, final HashMap<String, String> currentMusic) {
        Bitmap bp = ImageLoader.getInstance().loadImageSync(currentMusic.get("music_pic"),
                new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.NONE).build());
        contentView.setImageViewBitmap(R.id.music_icon, bp);
        contentView.setTextViewText(R.id.music_title, currentMusic.get("music_name"));

        // duration is divided by 1000 while play_duration is used as is, so duration is read as
        // milliseconds and play_duration as seconds; 185000 and 185 both format 185 seconds.
        String timeSt = currentMusic.get("duration");
        if (TextUtils.isEmpty(timeSt)) {
            timeSt = currentMusic.get("play_duration");
            if (!TextUtils.isEmpty(timeSt)) {
                contentView.setTextViewText(R.id.music_time, Common.doGetTime2(Integer.parseInt(timeSt)));
            }
        } else {
            if (!TextUtils.isEmpty(timeSt)) {
                contentView.setTextViewText(R.id.music_time, Common.doGetTime2(Integer.parseInt(timeSt) / 1000));
            }
        }
        // The icon follows the service state when the view is built: playing shows the pause
        // image, any other state the play image.
        if (PLAYER_STATE_PLAYING.equals(state)) {
            contentView.setImageViewResource(R.id.music_start, R.drawable.music_pause_gray);
        } else {
            contentView.setImageViewResource(R.id.music_start, R.drawable.music_paly_gray);
        }

        Intent closeInt = new Intent(BROADCAST_CLOSE);
        // All four PendingIntents share request code 300 but their actions differ, so they stay
        // separate; FLAG_UPDATE_CURRENT updates an existing one instead of making another.
        PendingIntent closePend = PendingIntent.getBroadcast(MusicService.this, 300, closeInt, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.music_cancel, closePend);

        Intent nextInt = new Intent(BROADCAST_NEXT);
        PendingIntent nextPend = PendingIntent.getBroadcast(MusicService.this, 300, nextInt, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.music_next, nextPend);

        Intent preInt = new Intent(BROADCAST_PRE);
        PendingIntent prePend = PendingIntent.getBroadcast(MusicService.this, 300, preInt, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.music_pre, prePend);

        Intent playInt = new Intent(BROADCAST_PLAY);
        PendingIntent playPend = PendingIntent.getBroadcast(MusicService.this, 300, playInt, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.music_start, playPend);
    }
    // ------------------------------------------播放器相关回调结束----------------------------------

}
