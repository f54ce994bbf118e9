/*
 * A custom RelativeLayout that builds the top bar of a live stream screen: the anchor's avatar and
 * name, the online and viewer counts, a follow button and a horizontal strip of viewer avatars.
 * After startScanUsers, a handler that holds the panel weakly polls the server every
 * FLUSH_USER_LIST_RATE seconds. Each response passes stream health fields to the registered
 * listener and the viewer list to changeViewUsers, which refills the shared viewers list behind
 * UserHeadAdapter and resizes the strip. setMasterInfo must supply the anchor before the follow
 * button or an avatar tap does anything, and a successful follow request calls setAttentionStatus.
 * The context is cast to LiveMainActivity to report taps, follows and counts, and onDestroy ends
 * the polling loop.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.ViewUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.lib_live.R;
import com.lanravo.lib_live.entity.LiveAnchor;
import com.lanravo.lib_live.entity.LiveViewUser;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LiveTopPanel extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * Polling period in seconds, read again on every reschedule; startScanUsers only starts
     * polling when it is at least 1, and a value of 10 gives a 10000 ms delay.
     */
    public static int FLUSH_USER_LIST_RATE = 10;
    /**
     * Request code passed to the login screen when a tourist taps follow.
     */
    public static final int REQUEST_CODE_ATTENTION = 900;

    /**
     * Backing list that UserHeadAdapter reads directly; its contents are replaced only in
     * changeViewUsers.
     */
    private List<LiveViewUser> viewers = new ArrayList<LiveViewUser>();

    private ImageView mHeadImg;
    private TextView mNameTextView;
    private TextView mOnlineTextView;
    private ShadeHorizontalListView mHorizontalListView;
    private RelativeLayout mAddAttentionLayout;
    private TextView mAddAttentionBtn;
    private OnTopPanelEventListtener mListener;
    private MyHandler mHandler;
    private String live_id;
    private UserHeadAdapter mUserHeadAdapter;
    private LiveAnchor mLiveAnchor;

    /**
     * Set by setAttentionStatus; while true, addAttention sends no follow request.
     */
    private boolean isForcusMaster = false;
    /**
     * Gates the avatar tap handler; it is false by default, so a tap does nothing until this is
     * enabled.
     */
    private boolean isMasterHeadClickable = false;

    public void setMasterHeadClickable(boolean clickable) {
        isMasterHeadClickable = clickable;
    }

    /**
     * Screen mode, one of "player", "camera" or "playback"; it selects the width rule in
     * changeViewUsers and the source value sent on an avatar tap.
     */
    public String flag = "player";//默认播放

    private TextView mObTextView;
    private RelativeLayout headListContainer;

    public void refreshUsers() {
        // The copy is required because changeViewUsers clears viewers before adding; passing
        // viewers itself would empty the list and lose the data.
        List<LiveViewUser> newViewers = new ArrayList<>();
        newViewers.addAll(this.viewers);
        changeViewUsers(newViewers);
    }

    public void hideOnlineView(boolean hide) {
        if (mOnlineTextView != null) {
            mOnlineTextView.setVisibility(hide ? GONE : VISIBLE);
        }
    }

    /**
     * Drives the polling loop; the weak reference lets the panel be collected while messages are
     * still queued, and a cleared reference ends the loop because no new message is sent.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LiveTopPanel> ref;

        private MyHandler(LiveTopPanel mLiveTopPanel) {
            super();
            this.ref = new WeakReference<LiveTopPanel>(mLiveTopPanel);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveTopPanel activity = ref.get();
            if (activity == null) {
                return;
            }

            // When offline the request is skipped, but the message is still rescheduled below, so
            // polling resumes once the network returns.
            if (ToolPhoneInfo.isNetworkAvailable(activity.mContext)) {
                activity.requestOnlineUserInfos(activity.live_id);
            }
            // Reschedules every time, so the loop runs until onDestroy removes the pending message
            // or the panel is collected.
            sendEmptyMessageDelayed(0, FLUSH_USER_LIST_RATE * 1000);
        }
    }

    public LiveTopPanel(Context context) {
        this(context, null);
    }

    public LiveTopPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveTopPanel(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

        // Handler() binds to the looper of the thread running this constructor, so polling
        // callbacks run on that thread.
        mHandler = new MyHandler(this);

        LayoutInflater.from(context).inflate(R.layout.live_top_panel, this);
        headListContainer = (RelativeLayout) findViewById(R.id.headListContainer);
        mAddAttentionBtn = (TextView) findViewById(R.id.add_attetion);
        mAddAttentionLayout = (RelativeLayout) findViewById(R.id.add_attetion_layout);
        mAddAttentionLayout.setOnClickListener(this);

        mHeadImg = (ImageView) findViewById(R.id.user_head);
        mNameTextView = (TextView) findViewById(R.id.name_TextView);
        mObTextView = (TextView) findViewById(R.id.ob_TextView);
        mOnlineTextView = (TextView) findViewById(R.id.online_TextView);

        mHorizontalListView = (ShadeHorizontalListView) findViewById(R.id.user_list);
        mUserHeadAdapter = new UserHeadAdapter();
        mHorizontalListView.setAdapter(mUserHeadAdapter);

        mOnlineTextView.setText("0 在线");

        mHeadImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isMasterHeadClickable) {
                    return;
                }
                // Without an anchor uid there is no profile to open.
                if (mLiveAnchor == null || mLiveAnchor.uid == null) {
                    return;
                }
                //来源：回放为21，其余为20
                int pflag = 20;
                if (!"player".equals(flag)
                        && "playback".equals(flag)) {
                    pflag = 21;
                }
                // Opens the anchor's profile for a result and then reports the tap to the host;
                // the cast below requires the context to be a LiveMainActivity.
                AppManagerWrapper.getInstance().getAppManger().startMineActivityForResult(mContext, mLiveAnchor.uid, 2, pflag);
                ((LiveMainActivity) mContext).collectCheckAnchor(mLiveAnchor.uid);
            }
        });
    }

    /**
     * Replaces the viewer list, refreshes the adapter and sizes the avatar strip to its container.
     * In camera mode with 8 or more users the width is the smaller of user_list_max_width and the
     * container width. Otherwise, in camera and player modes, it is the smaller of the measured
     * item width and the container width, and other modes leave the width unchanged. For example,
     * three 40 px items plus 10 px of padding measure 130, which fits a 300 px container, so the
     * strip becomes 130 px wide.
     */
    public void changeViewUsers(List<LiveViewUser> users) {

        this.viewers.clear();
        // A null list leaves the strip empty instead of failing.
        if (users != null) {
            this.viewers.addAll(users);
        }
        mUserHeadAdapter.notifyDataSetChanged();

        int totalWidth = 0;

        int showWidth = headListContainer.getWidth();
        // Measured after notifyDataSetChanged so that it counts the new viewers; it inflates every
        // item, so the cost grows with the list.
        int listWidth = getHorizontalListViewWidthBasedOnChildren(mHorizontalListView);


        if ("camera".equals(flag)) {
            if (users != null && users.size() >= 8) {
                totalWidth = (int) getResources().getDimension(R.dimen.user_list_max_width);

                if (totalWidth < showWidth) {
                    ViewUtils.setViewWidth(mHorizontalListView, totalWidth);
                } else {
                    ViewUtils.setViewWidth(mHorizontalListView, showWidth);
                }

            } else {
                if (listWidth < showWidth) {
                    totalWidth = listWidth;
                    ViewUtils.setViewWidth(mHorizontalListView, totalWidth);
                } else {
                    totalWidth = showWidth;
                    ViewUtils.setViewWidth(mHorizontalListView, totalWidth);
                }
            }
        } else if ("player".equals(flag)) {
            if (listWidth < showWidth) {
                totalWidth = listWidth;
                ViewUtils.setViewWidth(mHorizontalListView, totalWidth);
            } else {
                totalWidth = showWidth;
                ViewUtils.setViewWidth(mHorizontalListView, totalWidth);
            }
        }
    }

    public void setOnTopPanelEventListener(OnTopPanelEventListtener listtener) {
        mListener = listtener;
    }

    /**
     * Stores the live id that each poll reads and schedules the first poll one period later, not
     * immediately; calling this again queues a second message and so starts a second loop.
     */
    public void startScanUsers(String live_id) {

        this.live_id = live_id;

        if (FLUSH_USER_LIST_RATE >= 1) {
            mHandler.sendEmptyMessageDelayed(0, FLUSH_USER_LIST_RATE * 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mAddAttentionLayout) {
            addAttention();
        }
    }

    /**
     * Follows the current anchor. It needs both a listener and an anchor, sends tourists to login
     * with REQUEST_CODE_ATTENTION instead, and does nothing once already following. The follow is
     * reported to the activity as soon as it is requested, before the server answers.
     */
    public void addAttention() {
        if (mListener != null) {
            if (mLiveAnchor == null)
                return;

            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext)) {
                AppManagerWrapper.getInstance().getAppManger().startLoginForResult(mContext, null, REQUEST_CODE_ATTENTION);
                return;
            }

            String master_id = mLiveAnchor.uid;

            if (!isForcusMaster) {
                requestDoFocus(master_id);
                ((LiveMainActivity) mContext).collectAttentionAnchor(master_id);
            }
        }
    }

    /**
     * Empty or null input shows and reports "0"; any other text is shown as given, so "125"
     * becomes "125 在线".
     */
    public void setOnlineCount(String olineStr) {
        if (mOnlineTextView != null) {
            if (!TextUtil.isEmpty(olineStr)) {
                mOnlineTextView.setText(String.format(Locale.getDefault(), "%s 在线", olineStr));
                ((LiveMainActivity) mContext).collectOnlineCount(olineStr);
            } else {
                mOnlineTextView.setText("0 在线");
                ((LiveMainActivity) mContext).collectOnlineCount("0");
            }
        }
    }

    /***
     * 设置观众数目
     */
    public void setObseverCount(String obCount) {
        // Handles empty input the same way as setOnlineCount, but the viewer count is not reported
        // to the activity.
        if (mObTextView != null) {
            if (!TextUtil.isEmpty(obCount)) {
                mObTextView.setText(String.format(Locale.getDefault(), "%s 观众", obCount));
            } else {
                mObTextView.setText("0 观众");
            }
        }
    }

    /**
     * A null anchor keeps the previous one. The avatar tap and addAttention use the stored anchor,
     * and in camera mode the name slot shows a live status text instead of the nickname.
     */
    public void setMasterInfo(LiveAnchor anchor, String fromFlag) {
        if (anchor == null) {
            return;
        }
        this.mLiveAnchor = anchor;
        String face = anchor.face;
        ImageLoader.getInstance().displayImage(face, mHeadImg, OptionsManager.roundedOptions);
        String nickName = TextUtils.isEmpty(anchor.nickname) ? "" : anchor.nickname;
        if ("camera".equals(fromFlag)) {
            mNameTextView.setText("直播中...");
        } else {
            mNameTextView.setText(nickName);
        }
    }

    /***
     * 隐藏关注按钮
     */
    public void hideAddAttentionBtn(boolean hide) {
        // Only changes visibility; unlike setAttentionStatus, it leaves isForcusMaster unchanged.
        if (mAddAttentionLayout != null) {
            if (hide) {
                mAddAttentionLayout.setVisibility(GONE);
            } else {
                mAddAttentionLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Sends a GET follow request for the given uid. A parse exception is dropped silently, a ret
     * other than "0" shows the server message or a generic failure toast, and success notifies the
     * listener and hides the follow button. mListener is not checked here because addAttention
     * only calls this when it is set.
     */
    private void requestDoFocus(String focusid) {
        GetRequest request =
                OkGo.get(BaseDefine.host + "/haoyou/new")
                        .params("uid", focusid);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (result == null || !result.ret.equals("0")) {
                    if (result != null && result.msg != null) {
                        LmbToast.makeText(mContext, result.msg, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        LmbToast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mListener.onUserForcusMaster();
                    setAttentionStatus(true);
                }
            }
        });
    }

    /**
     * Posts one poll for live_id. On ret "0" with a data object, the view_users array becomes the
     * new viewer list. If a listener is set, it first receives status (1 when missing),
     * stream_status and stream_is_forbidden (0 when missing) and the forbidden text (empty when
     * missing). Errors produce toasts as in requestDoFocus, and a missing data object changes
     * nothing.
     */
    private void requestOnlineUserInfos(String live_id) {
        PostRequest request =
                OkGo.post(BaseDefine.host + "/live-index/recorduser")
                        .params("mvc", "1")
                        .params("live_id", live_id);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (result == null || !result.ret.equals("0")) {
                    if (result != null && result.msg != null) {
                        LmbToast.makeText(mContext, result.msg, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        LmbToast.makeText(mContext, "失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (result.data != null) {
                        JSONObject data = (JSONObject) result.data;
                        List<LiveViewUser> users = LiveViewUser.paseJsonArr(data
                                .optJSONArray("view_users"));
                        if (mListener != null) {
                            //获取直播健康状态
                            int isAlive = data.optInt("status", 1);
                            int streamStatus = data.optInt("stream_status");
                            int streamForbidden = data
                                    .optInt("stream_is_forbidden");
                            String
                                    streamForbiddenDesc =
                                    data.optString(
                                            "stream_forbidden_description");
                            mListener.onStreamStatus(isAlive, streamStatus,
                                    streamForbidden, streamForbiddenDesc);
                        }
                        changeViewUsers(users);
                    }
                }
            }
        });
    }

    /**
     * 设置关注的状态
     */
    public void setAttentionStatus(boolean attentionStatus) {
        // True hides the button and blocks further follow requests; false shows the button again
        // with its label reset.
        if (mAddAttentionLayout == null)
            return;
        if (attentionStatus) {
            mAddAttentionLayout.setVisibility(View.GONE);
            isForcusMaster = true;
        } else {
            mAddAttentionLayout.setVisibility(View.VISIBLE);
            mAddAttentionBtn.setText("+ 关注");
            isForcusMaster = false;
        }
    }


    /**
     * Reads viewers directly, so changes appear after notifyDataSetChanged; item ids are the
     * positions.
     */
    private class UserHeadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return viewers.size();
        }

        @Override
        public LiveViewUser getItem(int position) {
            return viewers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // The item's ImageView is cached in the tag so that recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.live_user_head_item, null);
                imageView = (ImageView) convertView
                        .findViewById(R.id.imageView);
                convertView.setTag(imageView);
            } else {
                imageView = (ImageView) convertView.getTag();
            }
            LiveViewUser user = getItem(position);
            imageLoader.displayImage(user.face, imageView, OptionsManager.roundedOptions);
            return convertView;
        }
    }

    /**
     * Adds up the unconstrained widths of all adapter items plus the list's horizontal padding. A
     * null view or adapter gives 0, and an empty adapter gives only the padding. Each item is
     * inflated fresh with no recycled view, and measure(0, 0) passes UNSPECIFIED specs so each
     * item reports its natural width.
     */
    public static int getHorizontalListViewWidthBasedOnChildren(ShadeHorizontalListView listView) {
        if (listView == null) {
            return 0;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalWidth = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // ViewGroup items get wrap-content params before measuring so that their own content
            // sets the width.
            if (listItem instanceof ViewGroup)
                listItem.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
            listItem.measure(0, 0);
            totalWidth += listItem.getMeasuredWidth();
        }
        totalWidth += listView.getPaddingLeft() + listView.getPaddingRight();
        return totalWidth;
    }

    /**
     * Removes every pending message from the handler, which stops the polling loop.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Hides the online count and the avatar strip for playback; this does not stop polling.
     */
    public void hidePlaybackView() {
        mOnlineTextView.setVisibility(GONE);
        mHorizontalListView.setVisibility(GONE);
    }
}
