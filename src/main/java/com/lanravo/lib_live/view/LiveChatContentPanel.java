package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.CustomMessage;
import com.lanravo.lib_live.entity.RemoteExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat list for a live room: it keeps at most MAX_MSG_COUNT messages, follows new ones while
 * auto-scroll is on, and otherwise counts unread "0"-type messages on a "new messages" banner.
 */
public class LiveChatContentPanel extends RelativeLayout implements View.OnClickListener {
    private static final int MAX_MSG_COUNT = 1000;
    private int mRemoveChatCount = 0;
    private Context mContext;
    private ListView mListView;
    private ChatAdapter mAdapter;
    private boolean isAutoScrollToBottom = true;
    private int mCountNewMsg = 0;
    private View mNewMsgView;
    private TextView tvNewCount;
    private List<RemoteExtension> mChatDataList = new ArrayList<>();

    public LiveChatContentPanel(Context context) {
        this(context, null);
    }

    public LiveChatContentPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatContentPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.live_chat_content, this);
        // 10dp left padding, applied in pixels for the current density.
        this.setPadding(BaseTools.dip2px(mContext, 10), 0, 0, 0);
        mListView = (ListView) findViewById(R.id.listView);
        mNewMsgView = findViewById(R.id.lay_new_msg);
        mNewMsgView.setOnClickListener(this);
        tvNewCount = (TextView) findViewById(R.id.tv_msg_count);
        mAdapter = new ChatAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setSelection(0);
        addListener();
    }

    /**
     * 添加一条消息；处于自动滚动状态时滚动到底部，否则更新未读消息数目
     */
    public void addMsg(RemoteExtension msg) {
        if (msg == null) {
            return;
        }

        // 连续的 custom_type 为 4 的消息只保留最新一条
        boolean isReplaceCurMsg = false;
        // Back-to-back custom_type 4 messages share one row: the newest overwrites the previous
        // one instead of appending, so the list does not grow.
        if ("100".equals(msg.msg_type) && 4 == msg.msg_ext.custom_type) {
            int lastIndex = mChatDataList.size() - 1;
            if (mChatDataList.size() > 0) {
                RemoteExtension preDustListMsg = mChatDataList.get(lastIndex);
                if ("100".equals(preDustListMsg.msg_type) && 4 == preDustListMsg.msg_ext.custom_type) {
                    mChatDataList.set(lastIndex, msg);
                    isReplaceCurMsg = true;
                }
            }
        }

        if (!isReplaceCurMsg) {
            mChatDataList.add(msg);
        }

        // Adds at most one row per call, so one removal is enough to hold the cap. The 1001st
        // message drops the oldest row and bumps mRemoveChatCount, which is never reset.
        if (mChatDataList.size() > MAX_MSG_COUNT) {
            mChatDataList.remove(0);
            mRemoveChatCount++;
        }
        mAdapter.notifyDataSetChanged();

        if (isAutoScrollToBottom) { //自动滚动到底部
            mListView.setSelection(mChatDataList.size() - 1);
        } else { //更新未读消息数目
            // Only msg_type "0" messages count as unread. Other types are still added, but the
            // badge count stays the same.
            if ("0".equals(msg.msg_type)) {
                mCountNewMsg++;
            }
            // The banner appears when the count first reaches 1. A non-"0" message arriving at
            // count 0 leaves the banner hidden.
            if (1 == mCountNewMsg) {
                mNewMsgView.setVisibility(View.VISIBLE);
            }
            setTvNewCount();
        }
    }

    private void setTvNewCount() {
        // Caps the badge text: 100 or more shows "99+".
        if (mCountNewMsg <= 99) {
            tvNewCount.setText(mCountNewMsg + "");
        } else if (mCountNewMsg > 99) {
            tvNewCount.setText("99+");
        }
    }

    public void setSelectionBottom() {
        try {
            if (!isAutoScrollToBottom) {
                return;
            }

            if (null == mListView || null == mChatDataList || mChatDataList.size() < 1) {
                return;
            }

            // Any failure while selecting the last row is ignored.
            mListView.setSelection(mChatDataList.size() - 1);
        } catch (Exception e) {

        }
    }

    public void setMheight(int height) {
        if (mListView != null) {
            // Sets the panel's own height. The cast requires the panel to sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setListViewMarginTop() {
        if (mListView != null) {
            RelativeLayout.MarginLayoutParams params = (MarginLayoutParams) mListView.getLayoutParams();
            params.topMargin = (int) getResources().getDimension(R.dimen.chat_content_margin_top);
            mListView.setLayoutParams(params);
        }
    }

    private void addListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch drag or a fling turns auto-scroll off. Going idle does not turn it
                // back on; reaching the bottom in onScroll or tapping the banner does.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState
                        || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    isAutoScrollToBottom = false;
                    if (mCountNewMsg > 0) {
                        mNewMsgView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isAutoScrollToBottom) {
                    return;
                }

                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // lastVisibleItem is one past the last visible row, so it equals totalItemCount
                // when the last row is on screen.
                if (lastVisibleItem == totalItemCount && mCountNewMsg > 0) {
                    setNewMsgViewGone();
                } else {
                    // Counts rows below the visible window, plus every row ever trimmed from the
                    // front. For example, 1000 rows, 5 trimmed, last visible 990 gives 15. The
                    // counter is only ever lowered here, never raised.
                    int newCount = totalItemCount + mRemoveChatCount - lastVisibleItem;
                    if (newCount < mCountNewMsg) {
                        mCountNewMsg = newCount;
                        setTvNewCount();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mNewMsgView) {
            actionScrollBottom();
        }
    }

    public void actionScrollBottom() {
        try {
            // Already following the bottom, so there is nothing to do.
            if (isAutoScrollToBottom) {
                return;
            }
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mChatDataList.size() - 1);
            setNewMsgViewGone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setNewMsgViewGone() {
        // Counter and auto-scroll are reset at once. Only hiding the banner waits 100 ms on
        // mHandler, and onDestroy clears that pending task.
        mCountNewMsg = 0;
        isAutoScrollToBottom = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewMsgView.setVisibility(View.GONE);
            }
        }, 100);
    }

    private class ChatAdapter extends BaseAdapter {
        public int firstVisibleItem = 0;

        @Override
        public int getCount() {
            return mChatDataList.size();
        }

        @Override
        public RemoteExtension getItem(int position) {
            return mChatDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.live_chat_list_item, null);
            }

            TextView tv = (TextView) convertView;
            String headIconUrl = null;//lv_icon
            String name = "";
            String content = "";
            int contentColor = Color.WHITE;
            int nameColor = Color.WHITE;

            RemoteExtension extension = getItem(position);
            CustomMessage custom = extension.msg_ext;
            if (extension.msg_type != null && extension.msg_ext.user_info_ext != null) {
                headIconUrl = extension.msg_ext.user_info_ext.lv_icon;
            }
            if (custom != null && custom.user_info_ext != null && custom.user_info_ext.nickname != null) {
                name = custom.user_info_ext.nickname;
            }

            if ("0".equals(extension.msg_type)) {
                nameColor = Color.parseColor("#A1F4DC");
                name += ": ";
                content = name + extension.msg_content;
            } else if (3 == custom.custom_type) {
                nameColor = Color.parseColor("#D9f1c3");
                contentColor = Color.parseColor("#D9f1c3");
                headIconUrl = null;
                name = "系统消息: ";
                content = name + custom.custom_data.content;
            } else {
                if (custom.custom_data != null && custom.custom_data.default_text != null) {
                    nameColor = Color.parseColor("#A1F4DC");
                    contentColor = Color.parseColor("#ff837e");
                    name += " ";
                    content = custom.custom_data.default_text.replace("{{nickname}}", name);
                }
            }

            setTextViewValue(tv, headIconUrl, name, content,
                    nameColor,
                    contentColor);

            return convertView;
        }
    }

    private void setTextViewValue(final TextView textView, final String headIconUrl, String name,
                                  String content, int nameColor, int contentColor) {
        if (name == null) {
            name = "";
        }
        if (content == null) {
            content = "";
        }

        // The image getter comes from LmbBaseActivity. Under any other context the row's text is
        // not set here.
        if (!(mContext instanceof LmbBaseActivity)) {
            return;
        }

        final SpannableString span = BaseTools.parseSpannableString(content, mContext,
                ((LmbBaseActivity) mContext).getImageGetter(textView));
        // Name color covers the first name.length() chars and content color covers the rest. The
        // content span is skipped when there is nothing after the name.
        span.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (name.length() < content.length()) {
            span.setSpan(new ForegroundColorSpan(contentColor), name.length(), content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        if (headIconUrl != null) {
            ImageLoader.getInstance().loadImage(headIconUrl, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage == null) {
                        return;
                    }

                    try {
                        Drawable bitmapDrawable = new BitmapDrawable(loadedImage);
                        // Icon is sized to the row's current text size.
                        EmojiconSpan imageSpan = new EmojiconSpan(bitmapDrawable, (int) textView.getTextSize());
                        SpannableStringBuilder sb = new SpannableStringBuilder(span);
                        String tmp = "t ";
                        // The two-char prefix shifts the existing color spans right by 2. Char 0
                        // is drawn as the icon and the space separates it from the name.
                        sb.insert(0, tmp);

                        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(sb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private Handler mHandler = new Handler();
}
