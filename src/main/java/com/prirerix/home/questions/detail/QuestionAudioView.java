/*
 * Shows one audio answer in a question detail screen as a chat bubble with avatar, time, a play
 * button drawn by a progress drawable, and a duration label. setData stores the message and
 * status, then setupText picks the button label and setupPaoPao picks the bubble type and color
 * before calling setupAudio. When the status allows playback, setupAudio wraps the message's audio
 * URL in a single AudioItem and registers observers on the shared MediaBrowserManager. Those
 * observers redraw progress and label only while the globally current item's media id equals this
 * view's URL. onClick routes to payment, a paying notice, pause, or playback, preferring a cached
 * local copy of the file.
 */
package com.prirerix.home.questions.detail;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.media.session.PlaybackState;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.ChatContent;
import com.prirerix.home.questions.adapter.QuestionDetailAdapter;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.ui.PaoPaoDrawable;
import com.lanravo.mallLib.base.view.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题语音<br>
 */
public class QuestionAudioView extends ConstraintLayout implements View.OnClickListener {

    private TextView            tvTime;
    private RoundImageView      rivPic;
    private TextView            tvPlayAudio;
    private TextView            tvAudioTime;
    /**
     * Receives pay and data-collection callbacks; it may be null, and every use checks for that.
     */
    private QuestionDetailAdapter.ClickBtnListener mClickBtnListener;
    /**
     * Background of the play button; its type selects the bubble look and its progress is set to
     * playback position divided by duration.
     */
    private PaoPaoDrawable      paoPaoDrawable;
    private ChatContent         mChatContent;
    private String              mDetailStatusCode;
    private boolean             mIsOwner;
    private String              mIsVip;
    /**
     * Audio URL of the message, also used as the media id matched against the manager's current
     * audio; setupAudio leaves it unchanged when it skips loading.
     */
    private String              mAudiosUrl;
    /**
     * Holds at most one item for this message; setupPaoPao clears it before setupAudio rebuilds
     * it.
     */
    private List<AudioItem>     mAudios           = new ArrayList<>();
    private MediaBrowserManager mMediaBrowserManager;
    /**
     * Flag shared with the caller; setupPaoPao resets it to null for non-owner views that have a
     * listener.
     */
    private ThreadLocal<Boolean> mIsChange;
    private String               mQuestionId;

    public void setClickBtnListener(QuestionDetailAdapter.ClickBtnListener clickBtnListener) {
        mClickBtnListener = clickBtnListener;

    }

    public QuestionAudioView(Context context) {
        this(context, null);
    }

    public QuestionAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public QuestionAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Taken from the global singleton, so every instance observes the same playback state.
        mMediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        LayoutInflater.from(context).inflate(R.layout.item_question_audio, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTime = findViewById(R.id.tv_time);
        rivPic = findViewById(R.id.riv_pic);
        tvPlayAudio = findViewById(R.id.tv_play_audio);
        tvAudioTime = findViewById(R.id.tv_audio_time);
        paoPaoDrawable = new PaoPaoDrawable(5);
        tvPlayAudio.setBackgroundDrawable(paoPaoDrawable);
        tvPlayAudio.setOnClickListener(this);
    }


    /**
     * Must run before the button is clicked, since onClick reads the stored message and statuses.
     */
    public void setData(String questionId, ChatContent chatContent, String detailStatusCode, boolean isOwner, String vipStatusNew, ThreadLocal<Boolean> isChange) {
        mChatContent = chatContent;
        mDetailStatusCode = detailStatusCode;
        mIsOwner = isOwner;
        mIsVip = vipStatusNew;
        mIsChange = isChange;
        mQuestionId = questionId;
        ImageLoaderNew.loadStringRes(rivPic, chatContent.getFace(), DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
        tvTime.setText(chatContent.getTime());
        setupText();
        setupPaoPao();
    }

    /**
     * Picks bubble type and text color: the owner gets type 5 in gray_5; a non-owner audio message
     * gets type 2 in red when the VIP status is "0", otherwise type 4 in gold; any other message
     * type gets type 1 in red with an empty duration.
     */
    private void setupPaoPao() {
        int type;
        int color;
        // Progress and the item list are reset first so nothing from previously bound data is
        // shown.
        paoPaoDrawable.setProgress(0);
        mAudios.clear();
        if (mIsOwner) {
            color = ContextCompat.getColor(getContext(), R.color.gray_5);
            type = 5;
            tvAudioTime.setText(mChatContent.getPlay_length());
        } else {
            if ("audio".equalsIgnoreCase(mChatContent.getType())) {

                tvAudioTime.setText(mChatContent.getPlay_length());
                if ("0".equals(mIsVip)) {
                    type = 2;
                    color = ContextCompat.getColor(getContext(), R.color.color_F76045);
                } else {
                    type = 4;
                    color = ContextCompat.getColor(getContext(), R.color.DE9C40);
                }
            } else {
                tvAudioTime.setText("");
                type = 1;
                color = ContextCompat.getColor(getContext(), R.color.color_F76045);
            }
        }
        paoPaoDrawable.setType(type);
        paoPaoDrawable.invalidateSelf();
        // -1 is the ARGB value of opaque white, so a resolved white color is replaced by gray_5.
        if (color == -1) {
            color = ContextCompat.getColor(getContext(), R.color.gray_5);
        }
        tvPlayAudio.setTextColor(color);
        if (!mIsOwner && mClickBtnListener != null && mIsChange != null) {
            if (mIsChange.get() != null) {
                mIsChange.set(null);
            }
        }
        setupAudio();

    }


    private void setupAudio() {
        // These are the same two states that onClick intercepts for payment or the paying notice.
        if (!("0".equals(mIsVip) && "100001".equals(mDetailStatusCode)) && !"100004".equals(mDetailStatusCode)) {//非会员待支付、支付中时不加载音频
            mAudiosUrl = mChatContent.getAudio();
            if (!TextUtils.isEmpty(mAudiosUrl)) {
                AudioItem item = new AudioItem();
                item.setMediaId(mAudiosUrl);
                item.setAudioUrl(mAudiosUrl);
                item.setGenre("audio");
                // The item's duration comes from getAudio_time, while the visible label uses
                // getPlay_length.
                item.setDuration(mChatContent.getAudio_time());
                mAudios.add(item);
            }

            // The play-info observer must exist before the audio-item observer is registered,
            // because LiveData can deliver the current value at once and that callback attaches
            // mPlayInfoObserver.
            setupPlayInfoObserver();
            setupAudioItemObserver();
        }
        // Restores progress when this message is already the current audio, e.g. position 30000 of
        // duration 60000 gives progress 0.5.
        LiveData<AudioItem> currentAudio = mMediaBrowserManager.getCurrentAudio();
        if (currentAudio != null) {
            AudioItem value = currentAudio.getValue();
            if (value != null && mAudiosUrl != null) {
                if (mAudiosUrl.equals(value.getMediaId())) {
                    PlayInfo playInfo = mMediaBrowserManager.getPlayInfo().getValue();
                    if (playInfo != null) {
                        paoPaoDrawable.setProgress((float) playInfo.position / playInfo.duration);
                        return;
                    }
                }
            }
        }

        // Reached when this audio is not current or no play info exists yet.
        paoPaoDrawable.setProgress(0);

    }

    /**
     * An already played message shows the generic play label; otherwise it shows the
     * server-supplied button text.
     */
    private void setupText() {
        if (mChatContent.isPlayed()) {
            tvPlayAudio.setText("点击播放");
        } else {
            tvPlayAudio.setText(mChatContent.getButton_msg());
        }
    }


    /**
     * Created and registered once per view, with the context cast to LifecycleOwner, so the view
     * must live in a lifecycle-owning context.
     */
    private void setupAudioItemObserver() {
        if (mAudioItemObserver == null) {
            mAudioItemObserver = new Observer<AudioItem>() {
                @Override
                public void onChanged(@Nullable AudioItem audioItem) {
                    // Play info is only followed while this view's audio is the current item.
                    if (audioItem != null && mAudiosUrl != null && mAudiosUrl.equals(audioItem.getMediaId())) {
                        mMediaBrowserManager.getPlayInfo().observe(((LifecycleOwner) getContext()), mPlayInfoObserver);
                    } else {
                        // Another item became current, so this view stops following play info and
                        // falls back to its idle look.
                        mMediaBrowserManager.getPlayInfo().removeObserver(mPlayInfoObserver);
                        paoPaoDrawable.setProgress(0);
                        setupText();

                    }
                }
            };
            mMediaBrowserManager.getCurrentAudio().observe(((LifecycleOwner) getContext()), mAudioItemObserver);
        }
    }

    private Observer<PlayInfo> mPlayInfoObserver;
    private Observer<AudioItem> mAudioItemObserver;

    /**
     * Only created here; the audio-item observer attaches and detaches it.
     */
    private void setupPlayInfoObserver() {
        if (mPlayInfoObserver == null) {
            mPlayInfoObserver = new Observer<PlayInfo>() {

                @Override
                public void onChanged(@Nullable PlayInfo playInfo) {
                    if (playInfo != null) {
                        // While playing, the bubble tracks progress, shows the pause label and
                        // marks the message played, so later idle labels read as play.
                        if (playInfo.status == PlaybackState.STATE_PLAYING) {
                            paoPaoDrawable.setProgress((float) playInfo.position / playInfo.duration);
                            //                正在播放，更新UI
                            tvPlayAudio.setText("点击暂停");
                            mChatContent.setPlayed(true);
                            return;
                        }
                        // Progress resets only when playback reached the end; a paused item keeps
                        // its partial progress.
                        if (playInfo.position == playInfo.duration) {
                            paoPaoDrawable.setProgress(0);
                        }
                    }
                    setupText();

                }
            };
        }
    }

    /**
     * Builds cacheDir/audio/<questionId>/<last URL segment>, e.g. ".../x/b.mp3" with question id 7
     * gives cacheDir/audio/7/b.mp3; if the only slash is at index 0 or there is none, the whole
     * URL is appended.
     */
    private String getLocalAudioPath() {
        if (TextUtil.isEmpty(mAudiosUrl)) {
            return "";
        }

        int lastIndexOf = mAudiosUrl.lastIndexOf("/");
        StringBuilder path = new StringBuilder();
        path.append(getContext().getCacheDir()).append("/audio/").append(mQuestionId).append(File.separator).append((lastIndexOf > 0) ? mAudiosUrl.substring(lastIndexOf + 1) : mAudiosUrl);
        return path.toString();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: payment needed, payment in progress, pause if this audio is
        // playing, otherwise start playback.
        if (v == tvPlayAudio) {
            if ("0".equals(mIsVip) && "100001".equals(mDetailStatusCode)) {
                if (mClickBtnListener != null) {
                    mClickBtnListener.pay();
                    mClickBtnListener.needClickCollectData("21734","1");
                }
                return;
            } else if ("100004".equals(mDetailStatusCode)) {

                ToastUtils.showLong("支付中，请稍等");
                if (mClickBtnListener != null) {

                    mClickBtnListener.clickAudioInPaying();
                }
                return;
            }
            PlayInfo playInfo = mMediaBrowserManager.getPlayInfo().getValue();
            // Pauses only when the playing item is this message; if another item is playing, the
            // code falls through and this one is played instead.
            if (playInfo != null && playInfo.status == PlaybackState.STATE_PLAYING) {
                //                是播放中
                AudioItem audioItem = mMediaBrowserManager.getCurrentAudio().getValue();
                if (audioItem != null && mAudiosUrl != null && mAudiosUrl.equals(audioItem.getMediaId())) {
                    mMediaBrowserManager.getTransportControls().pause();

                    return;
                }
            }
            // The local copy is checked on every click, so a file cached after binding is used
            // next time.
            if (!mAudios.isEmpty()) {
                AudioItem audioItem = mAudios.get(0);
                String localAudioPath = getLocalAudioPath();
                if (FileUtils.isFileExists(localAudioPath)) {
                    audioItem.setAudioUrl(localAudioPath);
                } else {
                    audioItem.setAudioUrl(mAudiosUrl);
                }
            }

            mMediaBrowserManager.subscriptAudioList(mAudios, 0, true);

            // The first play by a non-owner reports two data-collection events.
            if (!mIsOwner && !mChatContent.isPlayed()) {
                if (mClickBtnListener != null) {
                    mClickBtnListener.needClickCollectData("21734","1");
                    mClickBtnListener.needClickCollectData("21717",null);
                }

            }
        }
    }
}
