/*
 * A mini-player bar, inflated from its own layout, that mirrors and drives the shared
 * MusicPlayerTotalControl singleton. The constructor observes two LiveData streams, using the
 * hosting Context as LifecycleOwner. Current-audio updates set the title, cover and cached
 * musicId, and play-info updates set the play/pause icon, elapsed time and progress bar. Both
 * observers react only to items whose genre is "music". Clicks toggle play/pause, skip to the next
 * track and send a local broadcast, or log an event and open the full player screen.
 */
package com.prirerix.home.music;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

public class MusicPlayButtomControl extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private ProgressBar mPb_music_progress;
    private ImageView mIv_music_img;
    private TextView mTextMusicTitle;
    private TextView mTexttrack_time;
    private ImageView mIv_play_state_music;
    private ImageView mIv_next_music;
    private RelativeLayout mRl_item_control;
    /**
     * Media id of the last music item observed; play(musicId) uses it, and it stays null until a
     * music item arrives.
     */
    private String musicId;

    public MusicPlayButtomControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.music_play_buttom_control, this);
        mPb_music_progress = (ProgressBar) findViewById(R.id.pb_music_progress);
        mIv_music_img = (ImageView) findViewById(R.id.iv_music_img);
        mTextMusicTitle = (TextView) findViewById(R.id.textMusicTitle);
        mTexttrack_time = (TextView) findViewById(R.id.texttrack_time);
        mIv_play_state_music = (ImageView) findViewById(R.id.iv_play_state_music);
        mIv_next_music = (ImageView) findViewById(R.id.iv_next_music);
        mRl_item_control = (RelativeLayout) findViewById(R.id.rl_item_control);
        mIv_play_state_music.setOnClickListener(this);
        mIv_next_music.setOnClickListener(this);
        mRl_item_control.setOnClickListener(this);
        initControlState();
        final MusicPlayerTotalControl instance = MusicPlayerTotalControl.getInstance(mContext);
        LiveData<AudioItem> currentAudio = instance.getCurrentAudio();
        // The cast throws ClassCastException unless the context is a LifecycleOwner; LiveData
        // drops the observers when that owner is destroyed.
        currentAudio.observe((LifecycleOwner) mContext, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                // A null or non-music item leaves the previous title, cover and musicId as they
                // were.
                if (audioItem!=null&&"music".equals(audioItem.getGenre())){
                    mTextMusicTitle.setText(audioItem.getTitle());
                    ImageLoader.getInstance().displayImage(audioItem.getAlbum(), mIv_music_img, PregImageOption.squareSmallGrayOptions);
                    musicId = audioItem.getMediaId();
                }
            }
        });
        LiveData<PlayInfo> playInfo = instance.getPlayInfo();
        playInfo.observe((LifecycleOwner) mContext, new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                if (playInfo != null) {
                    // Genre is checked against the current audio at the moment of the update, not
                    // against the item that produced this play info.
                    AudioItem audioItem = instance.getCurrentAudio().getValue();
                    if (audioItem!=null&&"music".equals(audioItem.getGenre())){
                        // status: 1/2 idle or paused, 3 playing, 7 error
                        if (playInfo.status == 2|| playInfo.status == 1) {
                            mIv_play_state_music.setImageResource(R.drawable.pp_43_audio_miniplayer_play);
                        } else if (playInfo.status == 3) {
                            mIv_play_state_music.setImageResource(R.drawable.pp_43_audio_miniplayer_pulse);
                        }else if (playInfo.status == 7){
                            mIv_play_state_music.setImageResource(R.drawable.pp_43_audio_miniplayer_play);
                            LmbToast.makeText(mContext,"播放失败",Toast.LENGTH_SHORT).show();
                        }
                        // Elapsed time is formatted from the position even when duration is
                        // unknown.
                        mTexttrack_time.setText(DateUtil.formatTime(playInfo.position));
                        if (playInfo.duration != 0) {
                            // Percent is computed in float and then truncated: position 45000 and
                            // duration 180000 give 4500000 / 180000 = 25. A zero duration is
                            // skipped, so there is no divide-by-zero.
                            int progress = (int) ((float) (playInfo.position * 100) / playInfo.duration);
                            mPb_music_progress.setProgress(progress);
                        }
                        // Returning here skips the fallback below, so only null info or a
                        // non-music current item resets the icon to play.
                        return;
                    }
                }
                mIv_play_state_music.setImageResource(R.drawable.pp_43_audio_miniplayer_play);
            }
        });
    }

    private void initControlState() {
    }

    @Override
    public void onClick(View v) {
        if (v == mIv_play_state_music) {
            // The toggle follows the singleton's isPlaying, not the icon currently shown.
            if (MusicPlayerTotalControl.getInstance(mContext).isPlaying()) {
                MusicPlayerTotalControl.getInstance(mContext).pause();
            } else {
                MusicPlayerTotalControl.getInstance(mContext).play(musicId);
            }
        } else if (v == mIv_next_music) {
            // On an empty playlist nothing happens, and no broadcast is sent either.
            if (MusicPlayerTotalControl.getInstance(mContext).isPlayListEmpty()){
                return;
            }
            MusicPlayerTotalControl.getInstance(mContext).playNext();
            // Tells MUSIC_PLAY_ITEM_STATE receivers to refresh item play state after the skip.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LibXmlyDefine.MUSIC_PLAY_ITEM_STATE));
        } else if (v == mRl_item_control) {
            // Event 21244 is logged with prefix 1 in the pregnancy state and 2 otherwise, before
            // the player screen opens.
            if (PregHomeTools.isStateOfPregnancy(mContext)){
                BaseTools.collectStringData(mContext,"21244","1| | | | ");
            }else {
                BaseTools.collectStringData(mContext,"21244","2| | | | ");
            }
            MusicXmlyPlayActivity.startMusicXmlyPlayActivity(mContext);
        }
    }
}
