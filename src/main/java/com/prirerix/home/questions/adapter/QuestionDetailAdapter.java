/*
 * Renders a question's conversation as rows of two custom views, an audio row or a message row.
 * The type is chosen per item from its content type, its user type, and the question's status code
 * and VIP flag. setIsOwnerAndStatusCode and setClickBtnListener store state that row creation,
 * type choice and binding all read, so they belong before setNewData and before rows are created.
 * Each setNewData starts background downloads of eligible audio into a per-question cache folder.
 * If setAutoPlay was called first, it also hands the first eligible audio to the global player.
 */
package com.prirerix.home.questions.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.model.AudioItem;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.entity.ChatContent;
import com.prirerix.home.questions.detail.QuestionAudioView;
import com.prirerix.home.questions.detail.QuestionMessageView;
import com.quatevex.weibo.util.TextUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter extends BaseQuickAdapter<ChatContent, BaseViewHolder> {

    private String mDetailStatusCode;
    private boolean mIsOwner;
    private String mIsVip;
    private ClickBtnListener mClickBtnListener;
    /**
     * This is created on the first setNewData and set to true there, and it is handed to every
     * audio row. Because it is a ThreadLocal, its value is seen only on the thread that set it.
     */
    private ThreadLocal<Boolean> mIsChange;
    private String mQuestionId;

    public QuestionDetailAdapter(String mQuestionId) {
        super(null);
        this.mQuestionId = mQuestionId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatContent item) {
        // Each type maps to the view class built for it in onCreateViewHolder, so the casts hold.
        // Other types are left to the base adapter and are not bound here.
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case AUDIO_EXPERTS_TYPE:
                QuestionAudioView questionAudioView = (QuestionAudioView) helper.itemView;
                questionAudioView.setData(mQuestionId, item, mDetailStatusCode, mIsOwner, mIsVip, mIsChange);
                break;
            case MESSAGE_TYPE:
                QuestionMessageView messageView = (QuestionMessageView) helper.itemView;
                // The flag passed is true when the item's user type is "2".
                messageView.setData(item, "2".equals(item.getUser_type()), mIsOwner);
                break;

        }
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached only when a row is created, so setting the listener later does
        // not reach rows already built.
        mContext = parent.getContext();
        ConstraintLayout itemView = null;
        switch (viewType) {
            case AUDIO_EXPERTS_TYPE:
                QuestionAudioView questionAudioView = new QuestionAudioView(mContext);
                questionAudioView.setClickBtnListener(mClickBtnListener);
                itemView = questionAudioView;
                break;
            case MESSAGE_TYPE:
                QuestionMessageView messageView = new QuestionMessageView(mContext);
                messageView.setClickBtnListener(mClickBtnListener);
                itemView = messageView;
                break;
            default:
                return super.onCreateViewHolder(parent, viewType);

        }

        return new BaseViewHolder(itemView);
    }

    private static final int MESSAGE_TYPE = 0x101;
    private static final int AUDIO_EXPERTS_TYPE = 0x102;

    @Override
    public int getItemViewType(int pos) {
        if (pos < getHeaderLayoutCount()) {
            return super.getItemViewType(pos);
        }
        ChatContent item = getItem(pos - 1);
        if (item != null) {
            // An item counts as audio if its type is "audio", or if its user type is "1" under
            // status "100001" with isVip "0", or if its user type is "1" under status "100004". So
            // a "text" item with user type "1" under "100004" still gets an audio row.
            boolean isAudio = "audio".equals(item.getType());
            boolean isTempAudio = "100001".equals(mDetailStatusCode) && "0".equals(mIsVip) && "1".equals(item.getUser_type());
            boolean isFreeAudio = "100004".equals(mDetailStatusCode) && "1".equals(item.getUser_type());

            if (isAudio || isTempAudio || isFreeAudio) {
                return AUDIO_EXPERTS_TYPE;
            }
            return MESSAGE_TYPE;
        }
        return super.getItemViewType(pos);
    }

    public void setAutoPlay() {
        // This is a one-shot flag: the next setNewData plays the first eligible audio and clears
        // it, and downloadAudio also clears it after its pass even if nothing qualified.
        mIsAutoPlay = true;
    }

    private boolean mIsAutoPlay = false;


    public void setIsOwnerAndStatusCode(boolean isOwner, String status, String isVip) {
        mIsOwner = isOwner;
        mDetailStatusCode = status;
        mIsVip = isVip;
    }

    public void setClickBtnListener(ClickBtnListener clickBtnListener) {
        this.mClickBtnListener = clickBtnListener;
    }

    @Override
    public void setNewData(@Nullable List<ChatContent> data) {
        super.setNewData(data);
        // The download pass runs before mIsChange is set, over the list just handed to the base
        // adapter.
        downloadAudio();
        if (mIsChange == null) {
            mIsChange = new ThreadLocal<>();
        }
        mIsChange.set(true);
    }

    private void downloadAudio() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (final ChatContent chatContent : mData) {
            // Four cases are skipped: text items, items without audio, status "100004", and status
            // "100001" when isVip is "0".
            if ("text".equals(chatContent.getType())) {
                continue;
            }
            if (TextUtil.isEmpty(chatContent.getAudio())) {
                continue;
            }
            if ("100004".equals(mDetailStatusCode)) {
                continue;
            }
            if ("100001".equals(mDetailStatusCode) && "0".equals(mIsVip)) {
                continue;
            }
            // Auto-play is tried before the cache check, so an item that is already cached can
            // still be the one played.
            autoPlay(chatContent);

            final String localAudioPath = getLocalAudioPath(chatContent.getAudio());
            File myFile = new File(localAudioPath);
            // An existing non-empty file counts as cached and is not fetched again.
            if (myFile.exists() && myFile.length() > 0) {
                continue;
            }
            // ThreadUtils' fixed pool of 10 threads runs the fetch off the calling thread. myFile
            // is captured, so the stream is written to the same cache path that was checked above.
            ThreadUtils.getFixedPool(10).submit(new ThreadUtils.SimpleTask<Void>() {
                @Nullable
                @Override
                public Void doInBackground() {
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(chatContent.getAudio());
                        connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        InputStream is = connection.getInputStream();

                        FileIOUtils.writeFileFromIS(myFile, is);

                    } catch (Exception e) {
                        // Failures are printed and dropped; nothing reports back, and onSuccess
                        // does nothing.
                        e.printStackTrace();
                    } finally {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    return null;
                }

                @Override
                public void onSuccess(@Nullable Void result) {

                }
            });

        }
        // Clearing the flag here stops the auto-play request from carrying over to a later
        // setNewData.
        mIsAutoPlay = false;
    }

    private void autoPlay(ChatContent chatContent) {
        if (mIsAutoPlay) {
            mIsAutoPlay = false;
            String emchatId = chatContent.getAudio();
            if (TextUtils.isEmpty(emchatId)) {
                return;
            }
            List<AudioItem> audioItems = new ArrayList<>();
            AudioItem audioItem = new AudioItem();
            audioItem.setMediaId(emchatId);
            // The URL serves as the media id. The stream source is switched to the cached file
            // when one exists, so a downloaded item plays from disk rather than from the network.
            audioItem.setAudioUrl(emchatId);
            audioItem.setGenre("audio");
            audioItem.setDuration(chatContent.getAudio_time());
            if (FileUtils.isFileExists(getLocalAudioPath(emchatId))) {
                audioItem.setAudioUrl(getLocalAudioPath(emchatId));
            }
            audioItems.add(audioItem);
            // The player gets a one-item list starting at index 0, with true passed as the last
            // argument to subscriptAudioList.
            GlobalAudioManager.getInstance().getMediaBrowserManager().subscriptAudioList(audioItems, 0, true);

            // Only non-owners trigger the collect-data callback, with fixed action and content
            // ids.
            if (!mIsOwner) {
                if (mClickBtnListener != null) {
                    mClickBtnListener.needClickCollectData("21734", "2");
                }
            }
        }
    }

    /**
     * These callbacks are shared with every row view; this adapter itself calls only
     * needClickCollectData.
     */
    public interface ClickBtnListener {
        void pay();

        void clickAudioInPaying();

        void clickImage();

        void needClickCollectData(String actionID, String content_id);

    }

    private String getLocalAudioPath(String audioUrl) {
        if (TextUtil.isEmpty(audioUrl)) {
            return "";
        }
        // Keeps only the part after the last slash: "a/b/c.amr" becomes "c.amr", stored at
        // cacheDir/audio/<question id>/c.amr. With no slash, or a slash only at index 0, the
        // string stays whole; an empty URL yields "".
        int index = audioUrl.lastIndexOf("/");
        if (index > 0) {
            audioUrl = audioUrl.substring(index + 1);
        }
        StringBuilder builder1 = new StringBuilder();
        return builder1.append(mContext.getCacheDir()).append("/")
                .append("audio/").append(mQuestionId).append(File.separator).append(audioUrl).toString();
    }
}
