/*
 * Wraps a shared MediaBrowserManager, obtained from GlobalAudioManager in init(), behind a
 * process-wide singleton that keeps the current music play list and forwards transport commands.
 * Every command and query checks that init() has run first; until then commands do nothing and
 * queries return 0, false, null or an empty list. The stored audioItems list is the one last
 * passed to playList or setPlayList, and lookups by media id or position and the favorite and
 * download updates all search that list. Items whose genre is "music" belong to this list, and
 * isPlaying, skipTo and getCurrSoundNotifyList treat any other genre as something else playing.
 * Creating the singleton also registers a connectivity receiver on the application context, which
 * warns when the network drops and pauses music on mobile data.
 */
package com.prirerix.home.music;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.blankj.utilcode.util.Utils;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MusicPlayerTotalControl {

    /**
     * Genre value that marks an AudioItem as part of this music list; it is compared with
     * getGenre() in several checks.
     */
    public static final String MUSIC_GENRE = "music";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static  volatile MusicPlayerTotalControl  sInstance;
    /**
     * Zero-length array used only as the monitor that guards creation of the singleton.
     */
    private static byte[] sLock = new byte[0];
    /**
     * Application context rather than the caller's, so the long-lived singleton holds no Activity;
     * the receiver is registered on it.
     */
    private Context mAppCtx;
    /**
     * Null until init() is called, and every public method guards on it.
     */
    private MediaBrowserManager mMediaBrowserManager;
    /**
     * Last list handed to playList or setPlayList; release sets it back to null.
     */
    private List<AudioItem> audioItems;
    public NetWorkTypeChangeReceiver netChangeReceiver;


    /**
     * Runs only on the first getInstance call, so the connectivity receiver is registered once per
     * process.
     */
    private MusicPlayerTotalControl(Context context) {
        this.mAppCtx = context.getApplicationContext();
        netChangeReceiver=new NetWorkTypeChangeReceiver();
        IntentFilter intentFilter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mAppCtx.registerReceiver(netChangeReceiver,intentFilter);
    }

    /**
     * The context is used only on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static MusicPlayerTotalControl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new MusicPlayerTotalControl(context);
                }
            }
        }

        return sInstance;
    }

    /**
     * Fetches the manager only once, so repeated calls are harmless; call it before any playback
     * method or those methods silently do nothing.
     */
    public void init() {
        if (mMediaBrowserManager == null) {
            mMediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        }
    }

    /**
     * Stores the list, then subscribes it with the current play mode starting at index; it differs
     * from setPlayList only in passing true rather than false as the fourth argument.
     */
    public void playList(List<AudioItem> audioItems, int index) {
        if (mMediaBrowserManager != null) {
            this.audioItems = audioItems;
            mMediaBrowserManager.subscriptAudioList(audioItems, getPlayMode(), index, true ,0f);
        }
    }

    /**
     * percent is a fraction of the duration: a duration of 200000 with percent 0.25 gives
     * seekTo(50000); with no PlayInfo the duration is 0, so it seeks to 0.
     */
    public void seekToByPercent(float percent) {
        if (mMediaBrowserManager != null) {
            int duration = getDuration();
            float position = duration*percent;
            mMediaBrowserManager.getTransportControls().seekTo((long) position);
        }
    }

    public void play() {
        try {
        if (mMediaBrowserManager != null) {
                // With nothing current, the stored list starts from its first item; otherwise the
                // current item resumes.
                if (getCurrentAudio().getValue() == null){
                    playList(getPlayList(),0);
                }else {
                    mMediaBrowserManager.getTransportControls().play();
                }
        }
        } catch (Exception e) {
            // Any exception, including a null LiveData from getCurrentAudio, is printed and
            // swallowed.
            e.printStackTrace();
        }

    }

    /**
     * audioId matters only when nothing is current; an id not in the stored list maps to position
     * 0 through getPositionById.
     */
    public void play(String audioId) {
        try {
            if (mMediaBrowserManager != null) {
                if (getCurrentAudio().getValue() == null){
                            playList(getPlayList(),getPositionById(audioId));
                }else {
                    mMediaBrowserManager.getTransportControls().play();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void skipTo(int position){
        if (mMediaBrowserManager != null) {
            try {

                AudioItem value = getCurrentAudio().getValue();
                // A non-music current item restarts the stored music list at position instead of
                // seeking within the other queue.
                if (value==null||!MUSIC_GENRE.equals(value.getGenre())){//当前没有播放音乐
                    playList(getPlayList(),position);
                }else{
                    mMediaBrowserManager.seekTo(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pause, stop, playNext and playPre all swallow any exception without logging.
     */
    public void pause() {
        if (mMediaBrowserManager != null) {
            try {
                mMediaBrowserManager.getTransportControls().pause();
            } catch (Exception e) {

            }

        }
    }

    public void stop() {
        if (mMediaBrowserManager != null) {
            try {
                mMediaBrowserManager.getTransportControls().stop();
            } catch (Exception e) {

            }

        }
    }

    public void playNext() {
        if (mMediaBrowserManager != null) {
            try {
                mMediaBrowserManager.getTransportControls().skipToNext();
            } catch (Exception e) {

            }

        }
    }

    public void playPre() {
        if (mMediaBrowserManager != null) {
            try {
                mMediaBrowserManager.getTransportControls().skipToPrevious();
            } catch (Exception e) {

            }

        }
    }

    /**
     * Returns the stored list itself, not a copy; before init or after release it returns a new
     * empty list, never null.
     */
    public List<AudioItem> getPlayList() {
        if (mMediaBrowserManager != null && audioItems != null) {
            return audioItems;
        }
        return new ArrayList<AudioItem>();
    }

    /**
     * True before init, after release, or when the stored list has no items.
     */
    public boolean isPlayListEmpty() {
        return getPlayList() == null || getPlayList().size() == 0;
    }

    /**
     * Reads the manager's current mode and falls back to 0 when the manager, its LiveData or the
     * value is missing; playList and setPlayList pass this along.
     */
    public int getPlayMode() {
        if (mMediaBrowserManager != null) {
            MutableLiveData<Integer> audioListMode = mMediaBrowserManager.getAudioListMode();
            if (audioListMode != null) {
                Integer value = audioListMode.getValue();
                if (value != null) {
                    return value;
                }
            }
        }
        return 0;
    }

    public void setPlayMode(int audioListMode) {
        if (mMediaBrowserManager != null) {
            mMediaBrowserManager.resetAudioMode(audioListMode);
        }
    }

    public boolean isPlaying() {
        boolean ret = false;
        if (mMediaBrowserManager != null) {
            PlayInfo value = mMediaBrowserManager.getPlayInfo().getValue();
            AudioItem audioItem = getCurrentAudio().getValue();
            // True only when the PlayInfo status equals 3 and the current item has the music
            // genre; another genre playing yields false.
            if (value != null&&value.status ==3 &&audioItem!=null && MUSIC_GENRE.equals(audioItem.getGenre()))
                ret = true;
        }

        return ret;
    }

    public void setPlayList(List<AudioItem> allAudios, int position) {
        if (mMediaBrowserManager != null) {
            this.audioItems = allAudios;
            mMediaBrowserManager.subscriptAudioList(allAudios, getPlayMode(), position, false, 0.0f);
        }
    }

    /**
     * Returns null before init; MusicXmlyLocalListActivity calls observe on the result directly,
     * so init must have run before that screen opens.
     */
    public LiveData<AudioItem> getCurrentAudio() {
        if (mMediaBrowserManager != null) {
            return mMediaBrowserManager.getCurrentAudio();
        }
        return null;
    }

    public LiveData<PlayInfo> getPlayInfo() {
        if (mMediaBrowserManager != null) {
            return mMediaBrowserManager.getPlayInfo();
        }
        return null;
    }

    /**
     * Returns the stored-list entry whose media id matches the current item, and only when that
     * item is music; otherwise null, including when the id is not in the stored list.
     */
    public AudioItem getCurrSoundNotifyList() {
        if (mMediaBrowserManager != null) {
            AudioItem audioItem = mMediaBrowserManager.getCurrentAudio().getValue();
            if (audioItem!=null&&MUSIC_GENRE.equals(audioItem.getGenre())){//判断当前播放类型 是否为音乐 如果是音乐用的音乐播放列表
                String mediaId = audioItem.getMediaId();
                return getAudioById(mediaId);
            }
        }


        return null;
    }

    /**
     * Linear search of the stored list in which the first match wins; returns null for an empty
     * id, for no match, or before init.
     */
    public AudioItem getAudioById(String mediaId){
        if (mMediaBrowserManager != null&& !TextUtil.isEmpty(mediaId)) {

            List<AudioItem> currAudioList = getPlayList();

            if (currAudioList!=null){
                for (AudioItem audioItem : currAudioList) {
                    if (mediaId.equals(audioItem.getMediaId())){
                        return audioItem;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Narrows PlayInfo's position to int, and returns 0 when there is no PlayInfo yet.
     */
    public int getPlayCurrPostion() {
        if (mMediaBrowserManager != null) {
            PlayInfo value = getPlayInfo().getValue();
            if (value != null) {
                return (int) value.position;
            }
        }
        return 0;
    }

    /**
     * Same narrowing for the duration; seekToByPercent relies on the 0 fallback.
     */
    public int getDuration() {
        if (mMediaBrowserManager != null) {
            PlayInfo value = mMediaBrowserManager.getPlayInfo().getValue();
            if (value != null) {
                return (int) value.duration;
            }
        }
        return 0;
    }

    /**
     * Drops the stored list and asks the manager to clear its queue; the singleton and its
     * receiver stay in place.
     */
    public void release(){
        if (mMediaBrowserManager!=null){
            audioItems=null;
            mMediaBrowserManager.clearAudioList();
        }

    }

    /**
     * 根据重新更新的collect 刷新audioList
     */
    public void updateAudioItemFavorite(String mediaId, int favoriteStatus) {
        if (mMediaBrowserManager != null&& !TextUtils.isEmpty(mediaId)) {
            try {
                // Edits the item inside the stored list in place by rewriting its extra JSON;
                // unlike the download update, it does not call updateMediaInfo.
                AudioItem audioItem =  getAudioById(mediaId);
                if (audioItem!=null){
                    JSONObject jsonObject = audioItem.getExtraJsonObj();
                    jsonObject.put("isFavorite",favoriteStatus);
                    audioItem.setExtra(jsonObject.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 根据重新更新的download 刷新audioList
     */
    public void updateAudioItemDownload(String mediaId) {
        if (mMediaBrowserManager != null&& !TextUtils.isEmpty(mediaId)) {
            try {
                AudioItem audioItem = getAudioById(mediaId);
                if (audioItem!=null){
                    JSONObject jsonObject = audioItem.getExtraJsonObj();
                    // The downloaded file name is the title followed by the media id, the same
                    // name the local list screen deletes; the cache URL prefixes that name with
                    // the value from isPregMusicPath.
                    if (MusicXmlyBeanUtil.isMusicFile(Utils.getApp(),audioItem.getTitle()+audioItem.getMediaId())){
                        audioItem.setCacheAudioUrl(MusicXmlyBeanUtil.isPregMusicPath(Utils.getApp())+audioItem.getTitle()+audioItem.getMediaId());
                        jsonObject.put("isDownload",true);
                    }else {
                        jsonObject.put("isDownload",false);
                    }
                    audioItem.setExtra(jsonObject.toString());
                    // Pushes the rewritten item to the manager, keyed by media id.
                    mMediaBrowserManager.updateMediaInfo(mediaId,audioItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Index of the first item with this media id; it returns 0 both for the first item and for an
     * id that isn't found, so a missing id plays from the start.
     */
    public int getPositionById(String  mediaId){
        List<AudioItem> playList = getPlayList();
        if (playList != null && !TextUtils.isEmpty(mediaId)) {
            int len = playList.size();
            for (int i=0 ;i<len;i++){
                if (mediaId.equals(playList.get(i).getMediaId())){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Reads the manager without a null check, so init() must have run before this is called.
     */
    public boolean isPlayingOther(){
        AudioItem audioItem = mMediaBrowserManager.getCurrentAudio().getValue();
        if (audioItem!=null&&!MUSIC_GENRE.equals(audioItem.getGenre())){
            return true;
        }
        return false;
    }

    /**
     * Inner, non-static class so it can call isPlaying and pause on the enclosing singleton.
     */
    public class NetWorkTypeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // With no connection it only shows a toast while music plays; playback is not paused
            // here.
            if (activeNetInfo == null || !activeNetInfo.isConnected()) {
                if (MusicPlayerTotalControl.this.isPlaying()) {
                    LmbToast.makeText(mAppCtx, "网络连接已断开", Toast.LENGTH_SHORT).show();
                }
            }else {
                // A mobile connection while music plays shows a toast and pauses playback; Wi-Fi
                // and other types change nothing.
                if(activeNetInfo.getType()==ConnectivityManager.TYPE_MOBILE){
                    if (MusicPlayerTotalControl.this.isPlaying()){
                        LmbToast.makeText(mAppCtx, "您正在使用数据流量", Toast.LENGTH_SHORT).show();
                        MusicPlayerTotalControl.this.pause();
                    }

                }
            }
        }
    }
}
