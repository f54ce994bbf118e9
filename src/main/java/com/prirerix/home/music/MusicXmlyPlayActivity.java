/*
 * Shows a player screen for the track held by the shared MusicPlayerTotalControl instance, mirrors
 * its state and sends user taps back to it. onCreate binds the views. initMusicPlayState then
 * paints the current track once and registers two LiveData observers. One refreshes the title,
 * cover, intro text and the download and favourite icons when the track changes. The other
 * refreshes the play icon, the times and the seek bar on playback updates. Fields such as musicId,
 * fileName, downUrl, favTitle, favPic, favType and is_fav are written by the track-loading code
 * and read by the click handlers, so a tap before any track loads sees nulls or defaults.
 */
package com.prirerix.home.music;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.preg.mediamodule.FavoriteController;
import com.prirerix.home.music.bean.MusicXmlyBeanUtil;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.widget.TitleHeaderBar;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listeners itself, so a single onClick routes every tap by comparing the view
 * against the stored fields, and the seek bar callbacks decide when playback updates may move the
 * thumb.
 */
public class MusicXmlyPlayActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private static final String TAG = MusicXmlyPlayActivity.class.getSimpleName();
    private TitleHeaderBar title_bar;
    private ImageView mIv_music_bg;
    private TextView mTxtMsg;
    private RelativeLayout rl_detail_msg;
    private SeekBar mSb_musicProgress;
    private ImageView mIv_Left;
    private ImageView mIv_Right;
    private ImageView iv_favorite;
    private TextView mTxtPalyTime;
    private TextView mTxtTotalTime;
    private TextView mTxtMusicTitle;

    private ImageView mIv_play_order;//循环方式
    private ImageView mIv_play_left;//上一首
    private ImageView mIv_play_state;//播放暂停
    private ImageView mIv_play_right;//下一首
    private ImageView mIv_list;//列表

    private ImageView mIv_xmly_icon;
    private TextView mTxt_source;
    private RelativeLayout rl_detail_content;

    /**
     * Cleared while the user drags the seek bar so PlayInfo updates don't pull the thumb away, and
     * set again once the seek has been sent.
     */
    private boolean mUpdateProgress = true;
    /**
     * Created on the first list tap and reused afterwards; the track observer also uses it to
     * refresh the list while it is visible.
     */
    private MusicXmlyPlayDialogList musicXmlyPlayDialogList;
    /**
     * Set when a download starts and cleared on success or error; while set, further download taps
     * are ignored for any track.
     */
    private boolean isDown = false;
    /**
     * The saved file is named fileName + musicId, the same key MusicXmlyBeanUtil.isMusicFile is
     * asked about.
     */
    private String fileName;
    private String downUrl;
    private String musicId;

    /**
     * Decides whether a favourite tap adds or removes; taken from the track's isFavorite extra and
     * changed after a successful favourite request.
     */
    private boolean is_fav;
    private String favPic = "";
    private String favTitle = "";
    private String favType = "";


    private FavoriteController favoriteController;//收藏类

    /**
     * Starts the screen with no extras; everything shown comes from the player singleton.
     */
    public static void startMusicXmlyPlayActivity(Context context) {
        Intent intent = new Intent(context, MusicXmlyPlayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initMusicPlayState writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_xmly_play);
        initView();
        initMusicPlayState();
        BaseTools.collectStringData(this, "21253", " | | | | ");
    }


    private void initView() {
        title_bar = (TitleHeaderBar) findViewById(R.id.title_bar);
        title_bar.setBackgroundColor(Color.WHITE);
        // mutate() gives this title bar its own copy of the drawable, so alpha 0 makes only this
        // bar transparent and leaves other users of the same drawable alone.
        title_bar.getBackground().mutate().setAlpha(0);
        mIv_music_bg = (ImageView) findViewById(R.id.iv_music_bg);
        mTxtMsg = (TextView) findViewById(R.id.txtMsg);
        rl_detail_msg = (RelativeLayout) findViewById(R.id.rl_detail_msg);
        // Lets long intro text scroll inside the TextView instead of being cut off.
        mTxtMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        mSb_musicProgress = (SeekBar) findViewById(R.id.sb_musicProgress);
        mIv_Left = (ImageView) findViewById(R.id.iv_Left);
        mIv_Right = (ImageView) findViewById(R.id.iv_Right);
        iv_favorite = (ImageView) findViewById(R.id.iv_favorite);
        mTxtPalyTime = (TextView) findViewById(R.id.txtPalyTime);
        mTxtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        mTxtMusicTitle = (TextView) findViewById(R.id.txtMusicTitle);
        mIv_play_order = (ImageView) findViewById(R.id.iv_play_order);
        mIv_play_left = (ImageView) findViewById(R.id.iv_play_left);
        mIv_play_state = (ImageView) findViewById(R.id.iv_play_state);
        mIv_play_right = (ImageView) findViewById(R.id.iv_play_right);
        mIv_list = (ImageView) findViewById(R.id.iv_list);
        mIv_xmly_icon = (ImageView) findViewById(R.id.iv_xmly_icon);
        mTxt_source = (TextView) findViewById(R.id.txt_source);
        rl_detail_content = (RelativeLayout) findViewById(R.id.rl_detail_content);
        // Both the content area and the message text toggle the detail panel in onClick.
        rl_detail_content.setOnClickListener(this);

        mTxtMsg.setOnClickListener(this);
        mIv_Left.setOnClickListener(this);
        mIv_Right.setOnClickListener(this);
        iv_favorite.setOnClickListener(this);
        mIv_play_order.setOnClickListener(this);
        mIv_play_left.setOnClickListener(this);
        mIv_play_state.setOnClickListener(this);
        mIv_play_right.setOnClickListener(this);
        mIv_list.setOnClickListener(this);
        mSb_musicProgress.setOnSeekBarChangeListener(this);

        //收藏
        favoriteController = new FavoriteController();


    }

    /**
     * Paints the current player state once, then subscribes to its LiveData. The observers are
     * tied to this activity's lifecycle, so they stop delivering when it is destroyed.
     */
    private void initMusicPlayState() {
        final MusicPlayerTotalControl instance = MusicPlayerTotalControl.getInstance(this);
        // The pulse drawable is used as the pause button while playing; otherwise the play
        // drawable shows.
        if (instance.isPlaying()) {
            mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_pulse);
        } else {
            mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_play);
        }

        // Modes 0, 3 and 2 pick the list-repeat, random and single-repeat icons; onClick cycles
        // through the same three values.
        if (instance.getPlayMode() == 0) {
            mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_repeatlist);
        } else if (instance.getPlayMode() == 3) {
            mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_random);
        } else if (instance.getPlayMode() == 2) {
            mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_repeat);
        }


        // Null when nothing is loaded, in which case the else branch resets both times and the
        // bar.
        AudioItem currSoundNotifyList = instance.getCurrSoundNotifyList();
        if (currSoundNotifyList != null) {
            int currPostion = instance.getPlayCurrPostion();
            int duration = instance.getDuration();
            if (currPostion != 0 && currPostion > 0) {
                mTxtPalyTime.setText(DateUtil.formatTime(currPostion));
            } else {
                mTxtPalyTime.setText("00:00");
            }
            if (duration != 0 && duration > 0) {
                mTxtTotalTime.setText(DateUtil.formatTime(duration));
            } else {
                mTxtTotalTime.setText("00:00");
            }
            // Progress is a whole percent: position 45000 and duration 180000 give 45000 * 100 /
            // 180000 = 25. The duration check keeps the division away from zero.
            if (!(currPostion == 0 || currPostion < 0 || duration <= 0)) {
                mSb_musicProgress.setProgress(currPostion * 100 / duration);
            }
            favPic = currSoundNotifyList.getAlbum();
            String name = currSoundNotifyList.getTitle();
            //获取扩展值
            JSONObject extraJsonObj = currSoundNotifyList.getExtraJsonObj();
            String intro = null;
            int isFavorite = 0;
            // Keys are read in order and the first missing one throws, so later values keep their
            // defaults; for example, a missing isFavorite leaves isFavorite at 0 and favType
            // unchanged.
            try {
                intro = extraJsonObj.getString("intro");
                isFavorite = extraJsonObj.getInt("isFavorite");
                favType = extraJsonObj.getString("favType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageLoader.getInstance().displayImage(favPic, mIv_music_bg, PregImageOption.squareSmallGrayOptions);
            mTxtMusicTitle.setText(name);
            // Intro text is only shown with a network connection. An empty intro shows the
            // no-lyrics placeholder, and HTML in it is rendered through Html.fromHtml.
            if (BaseTools.isNetworkAvailable(this)) {
                if (TextUtils.isEmpty(intro)) {
                    mTxtMsg.setText("-暂无歌词-");
                } else {
                    mTxtMsg.setText(Html.fromHtml(intro));
                }
            } else {
                mTxtMsg.setText("请连接网络");
            }
            downUrl = currSoundNotifyList.getAudioUrl();
            fileName = name;
            musicId = currSoundNotifyList.getMediaId();
            favTitle = name;
            // Title + mediaId is the same key downloadPregMusic saves under, so the done icon
            // appears only for a file already saved that way.
            if (MusicXmlyBeanUtil.isMusicFile(this, name + currSoundNotifyList.getMediaId())) {
                mIv_Right.setImageResource(R.drawable.pp_43_audio_list_btndl_done);
            } else {
                mIv_Right.setImageResource(R.drawable.pp_43_audio_list_btndl_white);
            }
            iv_favorite.setVisibility(View.VISIBLE);
            if (1 == isFavorite) {
                is_fav = true;
                iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
            } else {
                is_fav = false;
                iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
            }
            mIv_Right.setVisibility(View.VISIBLE);
            // The source icon and label stay hidden but keep their space because INVISIBLE is used
            // instead of GONE.
            mIv_xmly_icon.setVisibility(View.INVISIBLE);
            mTxt_source.setVisibility(View.INVISIBLE);
        } else {
            mTxtPalyTime.setText("00:00");
            mTxtTotalTime.setText("00:00");
            mSb_musicProgress.setProgress(0);
        }


        /**
         * 通过liveData感知播放歌曲的变化
         */
        instance.getCurrentAudio().observe(this, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                // Only genre "music" items are handled; others leave the previous track's UI in
                // place. Details are read from getCurrSoundNotifyList, not from the emitted item.
                if (audioItem != null && "music".equals(audioItem.getGenre())) {
                    AudioItem currSoundNotifyList = instance.getCurrSoundNotifyList();
                    if (currSoundNotifyList == null) {
                        return;
                    }
                    String name = currSoundNotifyList.getTitle();
                    String albumPic = currSoundNotifyList.getAlbum();
                    //获取扩展值
                    JSONObject extraJsonObj = currSoundNotifyList.getExtraJsonObj();
                    boolean musicFile = MusicXmlyBeanUtil.isMusicFile(MusicXmlyPlayActivity.this, currSoundNotifyList.getTitle() + currSoundNotifyList.getMediaId());
                    String intro = null;
                    int isFavorite = 0;
                    try {
                        intro = extraJsonObj.getString("intro");
                        isFavorite = extraJsonObj.getInt("isFavorite");
                        // Writes the on-disk result back into the item's extra so the stored item
                        // matches the file. It runs after the two reads, so it is skipped if
                        // either key is missing.
                        extraJsonObj.put("isDownload", musicFile);//更新是否下载
                        currSoundNotifyList.setExtra(extraJsonObj.toString());//更新音频数据，将下载状态更新！
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    downUrl = currSoundNotifyList.getAudioUrl();
                    fileName = name;
                    musicId = currSoundNotifyList.getMediaId();
                    mTxtMusicTitle.setText(name);
                    favPic = albumPic;
                    favTitle = name;
                    if (BaseTools.isNetworkAvailable(MusicXmlyPlayActivity.this)) {
                        if (TextUtils.isEmpty(intro)) {
                            mTxtMsg.setText("-暂无歌词-");
                        } else {
                            mTxtMsg.setText(Html.fromHtml(intro));
                        }
                    } else {
                        mTxtMsg.setText("请连接网络");
                    }
                    if (musicFile) {
                        mIv_Right.setImageResource(R.drawable.pp_43_audio_list_btndl_done);
                    } else {
                        mIv_Right.setImageResource(R.drawable.pp_43_audio_list_btndl_white);
                    }
                    ImageLoader.getInstance().displayImage(albumPic, mIv_music_bg, PregImageOption.squareSmallGrayOptions);
                    if (musicXmlyPlayDialogList != null && musicXmlyPlayDialogList.isVisible()) {
                        //更新打开dialog中列表的播放状态
                        musicXmlyPlayDialogList.updatePlayState();
                    }
                    // Keeps is_fav in step with the icon so the next favourite tap picks add or
                    // remove correctly.
                    if (1 == isFavorite) {
                        iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                        is_fav = true;
                    } else {
                        iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                        is_fav = false;
                    }

                }
            }
        });

        /**
         * 通过liveData感知音频播放状态的变化
         */
        instance.getPlayInfo().observe(this, new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                // With no info or no track, only the play icon is reset and the times stay as they
                // were.
                if (playInfo == null || instance.getCurrSoundNotifyList() == null) {
                    mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_play);
                    return;
                }
                // Statuses 1 and 2 show the play button, 3 shows the pause button, and 7 shows
                // play plus a playback-failed toast; other statuses keep the current icon.
                if (playInfo.status == 2 || playInfo.status == 1) {

                    mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_play);
                } else if (playInfo.status == 3) {
                    mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_pulse);

                } else if (playInfo.status == 7) {
                    mIv_play_state.setImageResource(R.drawable.pp_43_audio_player_play);
                    LmbToast.makeText(MusicXmlyPlayActivity.this, "播放失败", 0).show();
                }

                // Times are refreshed for every status, including the ones that leave the icon
                // untouched.
                mTxtPalyTime.setText(DateUtil.formatTime(playInfo.position));
                mTxtTotalTime.setText(DateUtil.formatTime(playInfo.duration));
                // The multiplication is done in long and the division in float, then truncated:
                // position 30000 and duration 120000 give 3000000 / 120000 = 25.
                if (mUpdateProgress && playInfo.duration != 0L) {
                    mSb_musicProgress.setProgress((int) ((float) (playInfo.position * 100L) / playInfo.duration));
                }
            }
        });

    }

    /**
     * Fades out over 300 ms with setFillAfter keeping the final alpha. The visibility flag changes
     * at once, and that flag is what onClick reads for the next toggle.
     */
    private void alphaAnimationGone(View tarView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        tarView.startAnimation(alphaAnimation);
        tarView.setVisibility(View.GONE);
    }

    /**
     * Mirror of alphaAnimationGone: fades in over 300 ms and marks the view VISIBLE at once.
     */
    private void alphaAnimationVisible(View tarView) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        tarView.startAnimation(alphaAnimation);
        tarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == mIv_Left) {
            this.finish();
        } else if (view == iv_favorite) {
            // Favourite taps do nothing until a track has set musicId.
            if (musicId == null) {
                return;
            }
            if (!is_fav) {
                // Request type 1 means add and 0 means remove; the callback uses it to choose the
                // icon, the stored flag and the message.
                favoriteController.favoriteAddNew(iv_favorite, musicId, favTitle, favPic, favType, "", new FavoriteMusicCallBack(1));
            } else {
                favoriteController.removeFavorite(musicId, favType, new FavoriteMusicCallBack(0));//取消收藏
            }
        } else if (view == mIv_Right) {
            // Three guards run in order: rapid repeat taps, a download already running, and a file
            // already on disk, which gets an already-downloaded toast.
            if (BaseTools.isFastDoubleClick()) {
                return;
            }
            if (isDown) {
                return;
            }
            if (MusicXmlyBeanUtil.isMusicFile(MusicXmlyPlayActivity.this, fileName + musicId)) {
                LmbToast.makeText(MusicXmlyPlayActivity.this, "该音乐已下载", 0).show();
                return;
            }
            // isDown is set before the request so a second tap during the network call is ignored.
            isDown = true;
            downloadPregMusic(downUrl, fileName + musicId);
        } else if (view == rl_detail_content || view == mTxtMsg) {
            // The toggle is decided by the visibility flag, which the animation helpers set at
            // once rather than when the fade ends.
            if (rl_detail_msg.getVisibility() == View.GONE) {
                alphaAnimationVisible(rl_detail_msg);
            } else {
                alphaAnimationGone(rl_detail_msg);
            }

        } else if (view == mIv_play_order) {
            // Each tap moves 0 -> 3 -> 2 -> 0 (list, random, single repeat), updating the toast,
            // the icon and the player mode together.
            if (MusicPlayerTotalControl.getInstance(this).getPlayMode() == 0) {
                showShortToast("随机播放");
                mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_random);
                MusicPlayerTotalControl.getInstance(this).setPlayMode(3);
            } else if (MusicPlayerTotalControl.getInstance(this).getPlayMode() == 3) {
                showShortToast("单曲循环");
                mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_repeat);
                MusicPlayerTotalControl.getInstance(this).setPlayMode(2);
            } else if (MusicPlayerTotalControl.getInstance(this).getPlayMode() == 2) {
                showShortToast("列表播放");
                mIv_play_order.setImageResource(R.drawable.pp_43_audio_player_order_repeatlist);
                MusicPlayerTotalControl.getInstance(this).setPlayMode(0);
            }
        } else if (view == mIv_play_left) {
            MusicPlayerTotalControl.getInstance(this).playPre();
        } else if (view == mIv_play_state) {
            // Only the player is told to pause or play; the button icon changes later through the
            // PlayInfo observer.
            if (MusicPlayerTotalControl.getInstance(this).isPlaying()) {
                MusicPlayerTotalControl.getInstance(this).pause();
            } else {
                MusicPlayerTotalControl.getInstance(this).play(musicId);
            }

        } else if (view == mIv_play_right) {
            MusicPlayerTotalControl.getInstance(this).playNext();
        } else if (view == mIv_list) {
            // The isAdded check stops the same fragment instance from being shown a second time
            // while it is already attached.
            if (musicXmlyPlayDialogList == null) {
                musicXmlyPlayDialogList = new MusicXmlyPlayDialogList();
                musicXmlyPlayDialogList.show(getSupportFragmentManager(), "MusicXmlyPlayDialogList");
            } else if (!musicXmlyPlayDialogList.isAdded()) {
                musicXmlyPlayDialogList.show(getSupportFragmentManager(), "MusicXmlyPlayDialogList");
            }
        }
    }

    /**
     * Fetches url with OkGo and lets FileCallback write it into the folder from isPregMusicPath
     * under fileName. On success the player's stored item is marked downloaded and a local
     * broadcast carries the track id.
     */
    public void downloadPregMusic(String url, final String fileName) {
        // An empty URL starts nothing and shows no toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkGo.get(url, false).execute(new FileCallback(MusicXmlyBeanUtil.isPregMusicPath(this), fileName) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                LmbToast.makeText(MusicXmlyPlayActivity.this, "开始下载", 0).show();
            }

            @Override
            public void onSuccess(File file, Call call, Response response) {
                LmbToast.makeText(MusicXmlyPlayActivity.this, "下载成功", 0).show();
                isDown = false;
                mIv_Right.setImageResource(R.drawable.pp_43_audio_list_btndl_done);
                // Marks the player's stored item as downloaded so other screens reading it see the
                // new state.
                MusicPlayerTotalControl.getInstance(MusicXmlyPlayActivity.this).updateAudioItemDownload(musicId);//更新数据表为下载状态
                // Other screens listening for this action receive the downloaded track's id under
                // data_id.
                Intent broadcast = new Intent("refresh_preg_music_state_num");
                broadcast.putExtra("data_id", musicId);
                LocalBroadcastManager.getInstance(MusicXmlyPlayActivity.this).sendBroadcast(broadcast);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.downloadProgress(currentSize, totalSize, progress, networkSpeed);

            }

            // Clearing isDown lets the user tap download again after a failure; no message is
            // shown here.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                isDown = false;
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Stops PlayInfo updates from moving the thumb while the finger is down.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mUpdateProgress = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the thumb to a fraction, for example 40 of max 100 gives 0.4. The float cast is
        // needed because int division would give 0 for every position below the end.
        MusicPlayerTotalControl.getInstance(this).seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
        mUpdateProgress = true;
    }


    /**
     * Handles the favourite request's result for either direction; requestType 1 means add and any
     * other value means remove.
     */
    private class FavoriteMusicCallBack implements FavoriteController.FavoriteControllerCallBack<String> {
        private int requestType;

        public FavoriteMusicCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onStart() {
            // Shows a loading dialog that onSuccess and onFail both dismiss.
            showLoadingDialog();
        }

        @Override
        public void onSuccess(String o) {
            dismissLoadingDialog();
            // Only the result "0" counts as success. It updates is_fav, the icon and the player's
            // stored flag, then broadcasts refresh_preg_music_favorite_state with data_id and
            // is_fav.
            if ("0".equals(o)) {
                Intent broadcast = new Intent("refresh_preg_music_favorite_state");
                broadcast.putExtra("data_id", musicId);
                if (1 == requestType) {
                    is_fav = true;
                    iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collected_button);
                    updateFavoriteState(1);
                    broadcast.putExtra("is_fav", 1);
                    Toast.makeText(MusicXmlyPlayActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    is_fav = false;
                    iv_favorite.setImageResource(R.drawable.pp_v5010_navigationbar_collection_button);
                    updateFavoriteState(0);
                    broadcast.putExtra("is_fav", 0);
                    Toast.makeText(MusicXmlyPlayActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                }
                LocalBroadcastManager.getInstance(MusicXmlyPlayActivity.this).sendBroadcast(broadcast);
            } else {
                // Any other result is shown as a failure with the same network message that onFail
                // uses.
                if (1 == requestType) {
                    Toast.makeText(MusicXmlyPlayActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MusicXmlyPlayActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFail(String o) {
            // The request failed outright; the dialog is closed and a direction-specific failure
            // message is shown.
            dismissLoadingDialog();
            if (1 == requestType) {
                Toast.makeText(MusicXmlyPlayActivity.this, "收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MusicXmlyPlayActivity.this, "取消收藏失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores the favourite flag for the current musicId through the player singleton, so its saved
     * data matches the icon.
     */
    private void updateFavoriteState(int isFav) {
        //更新数据库
        MusicPlayerTotalControl.getInstance(this).updateAudioItemFavorite(musicId, isFav);
    }


}
