/*
 * Shows the message list: a header row for the user's groups, followed by group chats, private
 * chats and menu categories, all loaded from one list endpoint. Requests run on the base class's
 * executor and report back through onSuccess and onFault, keyed by the FLG_ constants, and the
 * replies are fed into the adapter. Each FLG_RELIST reply, success or failure, books the next
 * refresh RATE ms later through the handler, so the list polls until onPause cancels the timer.
 * Long-pressing a row stores it in currentSelectedInfo and opens a bottom dialog whose choice
 * pins, unpins or deletes that row, then reloads the list. A broadcast receiver registered for the
 * fragment's lifetime reapplies the skin or forces a reload.
 */
package com.lanravo.lib_message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.base.ui.BottomSelectedDialog;
import com.lanravo.MaMaHelp.lib_message.model.LibMessageDefine;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.EventNoticeManager;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.NewsChatInfo;
import com.lanravo.base.domain.NewsChatListInfo;
import com.lanravo.base.domain.NewsChatMyGroupInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.MaMaHelp.GroupChatActivity;
import com.lanravo.lib_message.MaMaHelp.MyGroupActivity;
import com.lanravo.lib_message.MaMaHelp.NewsChatSubActivity;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.view.SqCardLine;
import com.lanravo.view.SqSkinLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsChatFragment extends LmbBaseFragment implements LmbRequestCallBack {
    /**
     * Broadcast action that makes the receiver registered in onCreate reload the list with
     * FLG_RELIST; any component can send it to force a refresh.
     */
    public static final String REFRESH_LIST = "com.lanravo.lib_message_refresh_news_list";

    //消息列表
    private LMBPullToRefreshListView mlist;
    /**
     * Kept across onCreateView calls, so the tree, the list and the adapter are built only once
     * per fragment instance.
     */
    private View contentView;//layout的根view
    /**
     * Set from outside through setMsgUnreadNums and read only when the header row binds; values
     * above 99 show as 99+, and zero or less shows the plain clear label.
     */
    private int msgUnreadNums;//信息未读数
    /**
     * Cleared by the first requestData call, which initView makes during the first onCreateView;
     * onResume reloads only once it is false.
     */
    private boolean isFirstVisit = true;
    /**
     * Stops pull-to-refresh and the clear-unread reload from starting a second refresh; it is
     * reset only when a FLG_RELIST request succeeds or fails.
     */
    private boolean isRefreshing = false;
    /**
     * Request codes passed to LmbRequestRunabel and handed back in onSuccess and onFault to tell
     * replies apart; FLG_RELIST is also the handler's message code for the polling timer.
     */
    private static final int FLG_LIST = 0;
    private static final int FLG_RELIST = 1;
    private static final int FLG_SET_TOP = 2;
    private static final int FLG_CANCEL_SET_TOP = 3;
    private static final int FLG_DELETE_MSG = 4;

    /**
     * One-shot flag: when set, the next list request sends clear_mentions=1 and resets it to false
     * before the request runs.
     */
    public static boolean clearMentions = false;
    /**
     * Polling interval in milliseconds: 30 * 1000 = 30000 ms, so 30 s between list refreshes.
     */
    private static final int RATE = 30 * 1000;
    /**
     * One-shot value: the next list request sends it as last_chat_gid and then blanks it, so it is
     * sent at most once.
     */
    public static String lastOpenGroupId;
    private NewsChatAdapter mAdapter;

    //我的群聊
    private NewsChatMyGroupInfo myGroupData = null;
    //群聊列表
    private ArrayList<NewsChatInfo> mNewsChatInfo = null;
    /**
     * Handles only FLG_RELIST: it drops any other queued FLG_RELIST before requesting, so a single
     * tick starts one request and the reply books the next tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLG_RELIST:
                    removeMessages(FLG_RELIST);
                    requestChatList(FLG_RELIST);
                    break;
            }
        }
    };

    /**
     * Registers the receiver before any view exists, so skin changes and REFRESH_LIST broadcasts
     * are heard for the whole fragment lifetime; onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("com.lanravo.skinchange");
        filter.addAction(REFRESH_LIST);
        activity.registerReceiver(newsChatBroadCast, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root is inflated only once. On later calls the cached tree is detached by calling
        // removeAllViews on its old parent, because Android throws when a view that still has a
        // parent is attached again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.news_base_fragment, container, false);
            //消息列表
            mlist = (LMBPullToRefreshListView) contentView.findViewById(R.id.mlist);
            // mlist must be set first, since initView attaches the adapter and the refresh
            // listener to it and starts the first load.
            initView();
            SkinUtil.setBackground(contentView.findViewById(R.id.fragment_bg), "page_backgroud");
            SkinUtil.injectSkin(contentView);
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsChatBroadCast != null) {
            activity.unregisterReceiver(newsChatBroadCast);
        }
    }

    /**
     * Creates the adapter only if none exists, wires pull-to-refresh, then triggers the first load
     * through requestData(false).
     */
    private void initView() {
        if (mAdapter == null) {
            mAdapter = new NewsChatAdapter(activity);
            mlist.setAdapter(mAdapter);
        }
        mlist.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a refresh is in flight starts no second request, but the notice
                // below is still sent. The timer is cancelled first, so a queued poll cannot run
                // alongside the manual refresh; the FLG_RELIST reply books the next one.
                if (isRefreshing == false) {
                    isRefreshing = true;
                    cancelRequestList();
                    requestChatList(FLG_RELIST);
                }
                EventNoticeManager.getNoticeManager().notice(1000);
            }
        });
        requestData(false);
    }

    public void setMsgUnreadNums(int msgUnreadNums) {
        this.msgUnreadNums = msgUnreadNums;
    }

    /**
     * Saves the last loaded header data and list as Serializable under "mygroup" and "chatinfo";
     * each is skipped while it is still null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (myGroupData != null) {
            outState.putSerializable("mygroup", myGroupData);
        }
        if (mNewsChatInfo != null) {
            outState.putSerializable("chatinfo", mNewsChatInfo);
        }
    }

    /**
     * Restores both values and pushes them into the adapter. The adapter setters ignore null, so a
     * missing key leaves whatever the adapter already shows.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            myGroupData = (NewsChatMyGroupInfo) savedInstanceState.getSerializable("mygroup");
            mNewsChatInfo = (ArrayList<NewsChatInfo>) savedInstanceState.getSerializable("chatinfo");
            if (mAdapter != null) {
                mAdapter.setMyGroup(myGroupData);
                mAdapter.setData(mNewsChatInfo);
            }
        }
    }

    /**
     * Loads only on the first visit or when isRefresh is true, then starts the polling timer. The
     * load uses flag 0, which is FLG_LIST, so its reply neither ends a pull animation nor
     * reschedules; the timer started here covers the next poll.
     */
    protected void requestData(boolean isRefresh) {
        if (isFirstVisit || isRefresh) {
            isFirstVisit = false;
            requestChatList(0);
            requestListDelayed();
        }
    }

    /**
     * Builds the list request. The one-shot static fields lastOpenGroupId and clearMentions are
     * added and cleared here, before the request runs. The flag decides how onSuccess treats the
     * reply: FLG_RELIST also ends the pull animation and reschedules polling.
     */
    private void requestChatList(int flag) {
        String url = BaseDefine.group_chat_host + "/msg/menucategory";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mvc", "1");
        if (!StringUtils.isEmpty(lastOpenGroupId)) {
            map.put("last_chat_gid", lastOpenGroupId);
            lastOpenGroupId = "";
        }
        if (clearMentions) {
            map.put("clear_mentions", "1");
            clearMentions = false;
        }
        executorService.execute(new LmbRequestRunabel(getActivity(), flag, url, 1, map, this));
    }

    /**
     * Pins the row picked by the last long press, and does nothing while none is picked. The id
     * sent as stick_menu_id depends on the row type: menu_id for cmsg, pmid for pmsg, gid for
     * gmsg; any other type sends only stick_type.
     */
    private void requestSetTop() {
        if (currentSelectedInfo == null)
            return;
        String url = BaseDefine.group_chat_host + "/msg/menumsgaddstick";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("stick_type", currentSelectedInfo.type);
        if ("cmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.menu_id);
        } else if ("pmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.pmid);
        } else if ("gmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.gid);
        }
        executorService.execute(new LmbRequestRunabel(getActivity(), FLG_SET_TOP, url, map, this));
    }

    /**
     * Same parameters as requestSetTop but against the unpin endpoint; the reply comes back as
     * FLG_CANCEL_SET_TOP.
     */
    private void requestCancelTop() {
        if (currentSelectedInfo == null)
            return;
        String url = BaseDefine.group_chat_host + "/msg/menumsgdelstick";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("stick_type", currentSelectedInfo.type);
        if ("cmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.menu_id);
        } else if ("pmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.pmid);
        } else if ("gmsg".equals(currentSelectedInfo.type)) {
            map.put("stick_menu_id", currentSelectedInfo.gid);
        }
        executorService.execute(new LmbRequestRunabel(getActivity(), FLG_CANCEL_SET_TOP, url, map, this));
    }

    /**
     * Deletes the session of the picked row. Group rows send type 1 with their gid; private rows
     * send type 2 with the row's uid in the gid field. Any other type sends nothing, and the
     * long-press dialog offers no delete for menu rows either.
     */
    private void requestDeleteMsg() {
        if (currentSelectedInfo == null)
            return;
        String url = BaseDefine.group_chat_host + "/msg/delsession";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if ("gmsg".equals(currentSelectedInfo.type)) {
            map.put("type", "1");
            map.put("gid", currentSelectedInfo.gid);
        } else if ("pmsg".equals(currentSelectedInfo.type)) {
            map.put("type", "2");
            map.put("gid", currentSelectedInfo.uid);
        } else {
            return;
        }
        executorService.execute(new LmbRequestRunabel(getActivity(), FLG_DELETE_MSG, url, map, this));
    }

    /**
     * Replaces any pending poll with one due RATE ms from now, so repeated calls never stack
     * timers.
     */
    private void requestListDelayed() {
        mHandler.removeMessages(FLG_RELIST);
        mHandler.sendEmptyMessageDelayed(FLG_RELIST, RATE);
    }

    /**
     * Stops polling until requestListDelayed runs again.
     */
    private void cancelRequestList() {
        mHandler.removeMessages(FLG_RELIST);
    }

    @Override
    public void onSuccess(int flag, String url, Map<String, String> header, String res) {
        switch (flag) {
            case FLG_CANCEL_SET_TOP:
            case FLG_SET_TOP:
            case FLG_DELETE_MSG:
                // An action counts as done only when ret is "0" and msg is non-empty; the list is
                // then reloaded with FLG_RELIST so the pin, unpin or deletion shows. A deletion
                // also sends the same notice as pull-to-refresh.
                try {
                    LmbRequestResult result = GsonDealWith.parseLmbResult(res, LmbRequestResult.class);
                    if (result != null && !TextUtils.isEmpty(result.msg) && "0".equals(result.ret)) {
                        requestChatList(FLG_RELIST);
                        if (flag == FLG_DELETE_MSG) {
                            EventNoticeManager.getNoticeManager().notice(1000);
                        }
                    }
                    // The server message is shown whether or not the action succeeded.
                    if (result != null && result.msg != null) {
                        this.showShortToast(result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showShortToast("数据异常");
                }
                break;
            case FLG_LIST:
            case FLG_RELIST:
                try {
                    // Runs before parsing, so the spinner stops and the next poll is booked even
                    // when the reply cannot be parsed.
                    if (flag == FLG_RELIST) {
                        isRefreshing = false;
                        mlist.onRefreshComplete();
                        requestListDelayed();
                    }
                    LmbRequestResult result = GsonDealWith.parseLmbResult(res, NewsChatListInfo.class);
                    // Only ret "0" updates the data; any other ret shows the server's message and
                    // keeps the current rows.
                    if ("0".equals(result.ret)) {
                        if (result.data != null) {
                            // The header is set before the list, and isShowClearBtn is set before
                            // setData, so the notifyDataSetChanged inside setData redraws the
                            // header with the new flag.
                            myGroupData = ((NewsChatListInfo) result.data).my_group_info;
                            mAdapter.setMyGroup(myGroupData);
                            mNewsChatInfo = ((NewsChatListInfo) result.data).total_list;
                            mAdapter.isShowClearBtn = ((NewsChatListInfo) result.data).is_show_clear_unread == 1;
                            mAdapter.setData(mNewsChatInfo);
                        }
                    } else {
                        this.showShortToast(result.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    this.showShortToast("数据异常");
                }
                break;
        }
    }

    /**
     * Stops the polling timer while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelRequestList();
    }

    /**
     * Reloads whenever isFirstVisit has been cleared. The first onCreateView has already cleared
     * it, so this also runs on the first resume. The FLG_RELIST reply restarts the polling that
     * onPause stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstVisit) {
            requestChatList(FLG_RELIST);
        }
    }

    /**
     * No progress UI is shown when a request starts.
     */
    @Override
    public void onStart(int flag) {
    }

    /**
     * Only a failed FLG_RELIST request is handled: the pull state is reset and polling continues.
     * Failures of FLG_LIST or of the pin, unpin and delete requests show nothing.
     */
    @Override
    public void onFault(int flag, String url, String res) {
        if (flag == FLG_RELIST) {
            isRefreshing = false;
            mlist.onRefreshComplete();
            requestListDelayed();
        }
    }

    /**
     * 长按底部dialog回调
     */
    private BottomSelectedDialog.BottomDialogCallBack dialogCallBack = new BottomSelectedDialog.BottomDialogCallBack() {
        @Override
        public void onDialogSelected(Dialog dialog, int position, String text) {
            // Matches the tapped label to delete, pin or unpin, each acting on
            // currentSelectedInfo. The cancel label matches none of them, so it only closes the
            // dialog.
            if ("删除记录".equals(text)) {
                requestDeleteMsg();
            } else if ("置顶".equals(text)) {
                requestSetTop();
            } else if ("取消置顶".equals(text)) {
                requestCancelTop();
            }
            dialog.dismiss();
        }
    };

    /**
     * Row 0 is always the header for the user's groups; rows 1..n map to mData[0..n-1]. For
     * example, with 3 chats getCount is 4 and position 2 shows mData[1].
     */
    private class NewsChatAdapter extends BaseAdapter {
        private Activity mActivity;

        private NewsChatAdapter(Activity mActivity) {
            this.mActivity = mActivity;
        }

        /**
         * Holds its own copy of the list: setData copies into it, so later changes to the caller's
         * list show only after setData runs again.
         */
        private List<NewsChatInfo> mData = new ArrayList<NewsChatInfo>();
        //我的群聊
        private NewsChatMyGroupInfo myGroup;
        /**
         * Set by the fragment from is_show_clear_unread == 1; it decides whether the header's
         * clear-unread text is visible.
         */
        private boolean isShowClearBtn = false;

        @Override
        public int getCount() {
            // One extra row for the header, so an empty list still shows it.
            return mData.size() + 1;
        }

        public void setData(List<NewsChatInfo> mData) {
            // A null list is ignored and the current rows stay; an empty list clears them.
            if (mData == null) {
                return;
            }
            this.mData.clear();
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }

        private void setMyGroup(NewsChatMyGroupInfo myGroup) {
            // Null is ignored, so the header keeps its last data.
            if (myGroup == null) {
                return;
            }
            this.myGroup = myGroup;
            notifyDataSetChanged();
        }

        @Override
        public NewsChatInfo getItem(int position) {
            // Returns null for the header at position 0 and for any position past the list.
            if (position > 0 && mData.size() > position - 1) {
                return mData.get(position - 1);
            }
            return null;
        }

        private static final int TYPE_MINE_GROUP = 0;
        private static final int TYPE_MENU = 1;
        private static final int TYPE_GROUP = 2;
        private static final int TYPE_PRIVATE = 3;

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // Picks the layout from the entry's type string: gmsg gives a group row, pmsg a
            // private row, cmsg a menu row. Unknown types and positions past the list return -2.
            if (position == 0) {
                return TYPE_MINE_GROUP;
            } else if (mData.size() > position - 1) {
                if ("gmsg".equals(mData.get(position - 1).type)) {
                    return TYPE_GROUP;
                } else if ("pmsg".equals(mData.get(position - 1).type)) {
                    return TYPE_PRIVATE;
                } else if ("cmsg".equals(mData.get(position - 1).type)) {
                    return TYPE_MENU;
                }
            }
            return -2;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * 富文本处理a标签点击
         */
        private void bindATag(TextView jumpTV, String text) {
            // Does nothing for empty text or a missing view. Otherwise it makes the view visible
            // and, only when the text contains an <a tag, colours the link spans with the skin's
            // red_1.
            if (ToolString.isEmpty(text) || jumpTV == null) {
                return;
            }
            jumpTV.setVisibility(View.VISIBLE);
            if (text.contains("<a")) {
                ToolOthers.setTextSpanColorNonJump(text, jumpTV, SkinUtil.getColorByName("red_1"));
            }
        }

        /**
         * Binds the row for its view type, then applies the skin and adjusts the row's divider.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View ret = null;
            int type = getItemViewType(position);
            // The numbers match TYPE_MINE_GROUP (0), TYPE_GROUP (2) and TYPE_MENU (1); every other
            // value, including -2, is bound as a private row.
            if (type == 0) {
                ret = bindMyView(convertView, parent);
            } else if (type == 2) {
                ret = bindGROUP(position, convertView, parent);
            } else if (type == 1) {
                ret = bindMenuView(position, convertView, parent);
            } else {
                ret = bindPrivateView(position, convertView, parent);
            }

            SkinUtil.injectSkin(ret);

            try {
                SqCardLine ll_line = (SqCardLine) ret.findViewById(R.id.sq_line);
                if (ll_line != null) {
                    // position equals mData.size() only for the last row, since rows run from 0 to
                    // size; with 3 chats that is position 3. The last divider spans the full width
                    // at 1 px high, and every other divider is indented 160 px. Any exception here
                    // is printed and the row is still returned.
                    if (position == mData.size()) {
                        ll_line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else {
                        LinearLayout.MarginLayoutParams layoutParams = (LinearLayout.MarginLayoutParams) ll_line.getLayoutParams();
                        layoutParams.leftMargin = 160;
                        ll_line.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return ret;
        }

        /**
         * Binds the header row. It keeps no ViewHolder, so each bind looks its views up again and
         * replaces their click listeners.
         */
        private View bindMyView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.news_chat_fragment_header, parent, false);
                SkinUtil.setTextColor(convertView.findViewById(R.id.mygroup_title), "gray_2");
                SkinUtil.setImageSrc((ImageView) convertView.findViewById(R.id.jump), "jump_30_30");
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.news_chat_fragment_header_bg), "skin_bg_white_selector", "bg_white", "click_press");
            }
            // Face and title are overwritten only when non-empty; an empty value keeps what the
            // recycled view already showed.
            if (myGroup != null) {
                if (!TextUtils.isEmpty(myGroup.face)) {
                    ImageView face = (ImageView) convertView.findViewById(R.id.member_touXiang);
                    ImageLoader.getInstance().displayImage(myGroup.face, face, OptionsManager.roundedOptions);
                }
                if (!TextUtils.isEmpty(myGroup.title)) {
                    TextView title = (TextView) convertView.findViewById(R.id.mygroup_title);
                    title.setText(myGroup.title);
                }
            }

            SqSkinLinearLayout headerBg = (SqSkinLinearLayout) convertView.findViewById(R.id.news_chat_fragment_header_bg);
            final TextView tvUnreadMsg = (TextView) convertView.findViewById(R.id.tv_unread_msg);
            final View view = convertView.findViewById(R.id.sq_view);

            //按服务端标记显示“清空未读消息”字样
            if (isShowClearBtn) {
                tvUnreadMsg.setVisibility(View.VISIBLE);
            } else {
                tvUnreadMsg.setVisibility(View.GONE);
            }

            // Text comes from msgUnreadNums: 120 shows 99+ with the unread suffix, 5 shows 5 with
            // the suffix, and 0 or less shows the plain clear label.
            if (msgUnreadNums > 99) {
                tvUnreadMsg.setText("99+" + "条未读消息");
            } else if (msgUnreadNums <= 0) {
                tvUnreadMsg.setText("清空未读消息");
            } else {
                tvUnreadMsg.setText(msgUnreadNums + "条未读消息");
            }

            //tvUnreadMsg显示扫把图标
            ToolSource.setDrawable2ltrb(mActivity, tvUnreadMsg, 0, 0, R.drawable.pp_5600_xiaoxij_tw_icon_saoba, 0);
            // Tapping asks for confirmation. On confirm, the broom icon is removed, a marking
            // suffix is added to the same count text, and a GET is sent to the clear-unread
            // endpoint.
            tvUnreadMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转扫把统计id
                    ToolCollecteData.collectStringData(mActivity, "21750");
                    ToolWidget.showConfirmDialog(mActivity, "", "是否将所有未读消息标为已读？ ", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToolSource.setDrawable2ltrb(mActivity, tvUnreadMsg, 0, 0, 0, 0);
                            if (msgUnreadNums > 99) {
                                tvUnreadMsg.setText("99+" + "条未读消息 " + " 标为已读中... ");
                            } else if (msgUnreadNums <= 0) {
                                tvUnreadMsg.setText("清空未读消息 " + " 标为已读中... ");
                            } else {
                                tvUnreadMsg.setText(msgUnreadNums + "条未读消息 " + " 标为已读中... ");
                            }
                            //跳转清空未读接口
                            OkGo.get(BaseDefine.group_chat_host + LibMessageDefine.CLEAR_UNREAD).execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    LmbRequestResult mLmbRequestResult = GsonDealWith.parseLmbResult(s, JSONObject.class);
                                    // On ret "0" the list reloads the same way as a
                                    // pull-to-refresh, unless one is already running, and the
                                    // notice is sent. Other results leave the marking text in
                                    // place until the header is next bound.
                                    if ("0".equals(mLmbRequestResult.ret)) {
                                        if (isRefreshing == false) {
                                            isRefreshing = true;
                                            cancelRequestList();
                                            requestChatList(FLG_RELIST);
                                        }
                                        EventNoticeManager.getNoticeManager().notice(1000);
                                    }
                                }
                            });
                        }
                    });
                }
            });

            // Opens the user's group list; the statistic is recorded only under the condition
            // checked in collectPregStringData.
            headerBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectPregStringData("21150");
                    Intent intent = new Intent(getActivity(), MyGroupActivity.class);
                    startActivity(intent);
                }
            });

            // The header background and the sq_view are shown only when the server sets show to
            // "1". Otherwise both are hidden, but the row still counts in getCount.
            if (myGroup != null && "1".equals(myGroup.show)) {
                headerBg.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            } else {
                headerBg.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Binds a group-chat row. All three item binders share the news_chat_fragment_item layout
         * and ViewHolder, and each applies the skin colours and drawables only when it inflates a
         * new view.
         */
        private View bindGROUP(int position, View convertView, ViewGroup parent) {
            // 0 is the value of View.VISIBLE and is used below to show the badges.
            int visable = 0;
            ViewHolder vh;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.news_chat_fragment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntitle), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.content), "gray_5");
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntime), "gray_9");
                SkinUtil.setImageSrc(vh.remind, "z_ld_gb1");
                if (SkinUtil.getNinePatchDrawable("liaotian_yds") != null) {
                    SkinUtil.setBackgroundNinePatch(vh.dot, "liaotian_yds");
                }
                if (SkinUtil.getdrawableByName("liaotian_yd_lmb") != null) {
                    vh.dot_little.setImageDrawable(SkinUtil.getdrawableByName("liaotian_yd_lmb"));
                }
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.new_chat_fragment_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            NewsChatInfo info = getItem(position);

            bindBaseView(vh, convertView, info, position);

            // unread stays 0 unless the string is all digits.
            int unread = 0;
            if (TextUtils.isDigitsOnly(info.unread)) {
                unread = Integer.valueOf(info.unread);
            }
            // Themed groups (theme_type "1") get a red title and, when theme_icon is set, that
            // icon. Other groups use gray_2 and hide the icon with INVISIBLE, so its space is
            // kept.
            if ("1".equals(info.theme_type)) {
                vh.ntitle.setTextColor(mActivity.getResources().getColor(R.color.red_1));
                if (!StringUtils.isEmpty(info.theme_icon)) {
                    vh.ivThemeIcon.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadStringRes(vh.ivThemeIcon, info.theme_icon);
                } else {
                    vh.ivThemeIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                vh.ntitle.setTextColor(mActivity.getResources().getColor(R.color.gray_2));
                vh.ivThemeIcon.setVisibility(View.INVISIBLE);
            }

            // When remind is "1", the title has no drawable and a numeric badge shows when unread
            // > 0: "150" shows 99+ and "7" shows 7. Otherwise the title gets the z_ld_gb1 drawable
            // and only the small dot marks unread messages.
            if ("1".equals(info.remind)) {
                ToolSource.setDrawable2ltrb(mActivity, vh.ntitle, null, null, null, null);
                vh.dot_little.setVisibility(View.GONE);
                vh.dot.setText(unread > 99 ? "99+" : info.unread);
                vh.dot.setVisibility(unread > 0 ? visable : View.GONE);
            } else {
                ToolSource.setDrawable2ltrb(mActivity, vh.ntitle, 0, 0, R.drawable.z_ld_gb1, 0);
                vh.dot.setVisibility(View.GONE);
                vh.dot_little.setVisibility(unread > 0 ? visable : View.GONE);
            }

            return convertView;
        }

        /**
         * Binds a private-chat row. It adds an identity image when identity_icon is set, always
         * hides the small dot, and marks unread messages only with the numeric badge.
         */
        private View bindPrivateView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.news_chat_fragment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntitle), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntime), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.content), "gray_5");
                SkinUtil.setImageSrc(vh.remind, "z_ld_gb1");
                if (SkinUtil.getNinePatchDrawable("liaotian_yds") != null) {
                    SkinUtil.setBackgroundNinePatch(vh.dot, "liaotian_yds");
                }
                if (SkinUtil.getdrawableByName("liaotian_yd_lmb") != null) {
                    vh.dot_little.setImageDrawable(SkinUtil.getdrawableByName("liaotian_yd_lmb"));
                }
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.new_chat_fragment_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            NewsChatInfo info = getItem(position);

            bindBaseView(vh, convertView, info, position);

            if (!TextUtils.isEmpty(info.identity_icon)) {
                vh.identity.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(info.identity_icon, vh.identity);
            } else {
                vh.identity.setVisibility(View.GONE);
            }

            vh.dot_little.setVisibility(View.GONE);
            // Shows the badge only for a positive all-digit count. The raw string is shown up to
            // 99, and larger values as 99+.
            if (TextUtils.isDigitsOnly(info.unread) && Integer.valueOf(info.unread) > 0) {
                int unread = Integer.valueOf(info.unread);
                vh.dot.setVisibility(View.VISIBLE);
                vh.dot.setText((unread > 99) ? "99+" : info.unread);
            } else {
                vh.dot.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Binds a menu-category row with the same badge rule as private rows, except that the
         * count is rebuilt from the parsed number, so "007" shows as 7.
         */
        private View bindMenuView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(R.layout.news_chat_fragment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntitle), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.content), "gray_5");
                SkinUtil.setTextColor(convertView.findViewById(R.id.ntime), "gray_9");
                SkinUtil.setImageSrc(vh.remind, "z_ld_gb1");
                if (SkinUtil.getNinePatchDrawable("liaotian_yds") != null) {
                    SkinUtil.setBackgroundNinePatch(vh.dot, "liaotian_yds");
                }
                if (SkinUtil.getdrawableByName("liaotian_yd_lmb") != null) {
                    vh.dot_little.setImageDrawable(SkinUtil.getdrawableByName("liaotian_yd_lmb"));
                }
                SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.new_chat_fragment_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            NewsChatInfo info = getItem(position);
            bindBaseView(vh, convertView, info, position);

            vh.dot_little.setVisibility(View.GONE);
            if (TextUtils.isDigitsOnly(info.unread) && Integer.valueOf(info.unread) > 0) {
                int unread = Integer.valueOf(info.unread);
                String unreadStr = unread > 99 ? "99+" : String.valueOf(unread);
                vh.dot.setVisibility(View.VISIBLE);
                vh.dot.setText(unreadStr);
            } else {
                vh.dot.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Turns a dateline timestamp string into the text from ToolDate.getDiffByTimeStampString.
         * An empty value gives an empty string, and a non-numeric value makes Long.valueOf throw
         * NumberFormatException.
         */
        private String convertTime(String time) {
            if (!TextUtils.isEmpty(time)) {
                return ToolDate.getDiffByTimeStampString(Long.valueOf(time));
            }
            return "";
        }

        /**
         * Fills the fields all item types share and stores the position for the click handlers. A
         * null info, which getItem returns past the list, leaves the recycled view unchanged.
         */
        private void bindBaseView(ViewHolder vh, View convertView, NewsChatInfo info, int position) {
            if (info == null) {
                return;
            }
            ImageLoader.getInstance().displayImage(info.face, vh.face, OptionsManager.roundedOptions);
            if (!TextUtils.isEmpty(info.title)) {
                EmojiLoadTools.getInstance(mActivity).setEmojiTextView(vh.ntitle, info.title);
            } else {
                vh.ntitle.setText("");
            }

            if (!TextUtils.isEmpty(info.content)) {
                ToolEmoji.setEmojiTextView(vh.content, info.content, false);
            } else {
                vh.content.setText("");
            }

            // An empty dateline hides the time view.
            if (!TextUtils.isEmpty(info.dateline)) {
                vh.ntime.setText(convertTime(info.dateline));
            } else {
                vh.ntime.setVisibility(View.GONE);
            }

            // stick_id > 0 marks a pinned row; the long-press menu uses the same test to offer pin
            // or unpin.
            if (info.stick_id > 0) {
                vh.top_flag.setVisibility(View.VISIBLE);
            } else {
                vh.top_flag.setVisibility(View.GONE);
            }

            // The position is stored under a resource-id key because the default tag already holds
            // the ViewHolder; both click listeners read it back from there.
            convertView.setTag(R.layout.news_chat_fragment_item, position);
            convertView.setOnClickListener(mItemClick);
            convertView.setOnLongClickListener(mItemLongClick);
        }

        /**
         * One listener shared by all item rows; it reads the stored position and forwards it.
         */
        private View.OnClickListener mItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(R.layout.news_chat_fragment_item);
                onItemClick(position);
            }
        };

        /**
         * Opens the chat for the tapped row: private rows open a private message screen with the
         * uid, menu rows their sub-list by menu_id, and group rows the group chat by gid, each
         * followed by its statistics. Clicks are ignored while a refresh is running. The header
         * never calls this, because bindMyView does not attach mItemClick.
         */
        public void onItemClick(int position) {
            // 3: 列表处于非下拉刷新状态
            if (NewsChatFragment.this.mlist.getState() != 3 || isRefreshing) {
                return;
            }
            int type = NewsChatFragment.this.mAdapter.getItemViewType(position);
            NewsChatInfo info = NewsChatFragment.this.mAdapter.getItem(position);
            switch (type) {
                case TYPE_PRIVATE:
                    //私信点击统计
                    if (getActivity() != null) {
                        SendSecretSmsNew.startInstance(getActivity(), info.uid, info.title, "1");
                        ToolCollecteData.collectStringData(getActivity(), "10194", "1| | | | ");
                    }
                    break;
                case TYPE_MENU:
                    //跳转二级列表界面
                    NewsChatSubActivity.startInstance(getActivity(), info.menu_id, info.title);
                    break;
                case TYPE_GROUP:
                    //进入群聊界面统计
                    GroupChatActivity.startInstance(getActivity(), info.gid, info.title, "1");
                    ToolCollecteData.collectStringData(getActivity(), "10088", " | | |1| ");
                    HashMap<String, String> taskParams = new HashMap<String, String>();
                    taskParams.put("Groupchat_to", "1");
                    AnalyticsEvent.collectData_V7(getActivity(), "10088", taskParams);
                    break;
                default:
                    break;
            }
        }

        /**
         * A long press records the row in currentSelectedInfo, which the pin, unpin and delete
         * requests read, and opens a bottom dialog. The first label switches between unpin and pin
         * on stick_id. Menu rows get only that label and cancel; group and private rows also get
         * delete.
         */
        private View.OnLongClickListener mItemLongClick = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int position = (Integer) v.getTag(R.layout.news_chat_fragment_item);
                // Same gate as onItemClick; when it fails, false is returned and the event is not
                // consumed.
                if (mlist.getState() == 3 && !isRefreshing) {
                    NewsChatInfo info = getItem(position);
                    currentSelectedInfo = info;
                    int type = getItemViewType(position);
                    String[] items = null;
                    switch (type) {
                        case TYPE_MENU:
                            items = info.stick_id > 0 ? new String[]{"取消置顶", "取消"} : new String[]{"置顶", "取消"};
                            break;
                        case TYPE_GROUP:
                            items = info.stick_id > 0 ? new String[]{"取消置顶", "删除记录", "取消"} : new String[]{"置顶", "删除记录", "取消"};
                            break;
                        case TYPE_PRIVATE:
                            items = info.stick_id > 0 ? new String[]{"取消置顶", "删除记录", "取消"} : new String[]{"置顶", "删除记录", "取消"};
                            break;
                        default:
                            // Other types return false with no dialog, but currentSelectedInfo has
                            // already been replaced.
                            return false;
                    }

                    BottomSelectedDialog dialog = new BottomSelectedDialog(getActivity());
                    dialog.setItems(items);
                    dialog.setCallBack(dialogCallBack);
                    dialog.show();
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Caches the views of news_chat_fragment_item, so binding a recycled row needs no new
     * findViewById calls.
     */
    private class ViewHolder {
        public ImageView face, noticeState, msgState, dot_little, identity, top_flag, remind;
        public TextView dot, ntitle, content, ntime;
        public ImageView ivThemeIcon;

        public ViewHolder(View view) {
            face = (ImageView) view.findViewById(R.id.face);
            dot = (TextView) view.findViewById(R.id.dot);
            dot_little = (ImageView) view.findViewById(R.id.dot_little);
            content = (TextView) view.findViewById(R.id.content);
            ntitle = (TextView) view.findViewById(R.id.ntitle);
            ntime = (TextView) view.findViewById(R.id.ntime);
            noticeState = (ImageView) view.findViewById(R.id.noticeState);
            msgState = (ImageView) view.findViewById(R.id.msgState);
            identity = (ImageView) view.findViewById(R.id.identity);
            top_flag = (ImageView) view.findViewById(R.id.top_flag);
            remind = (ImageView) view.findViewById(R.id.remind);
            ivThemeIcon = (ImageView) view.findViewById(R.id.iv_theme_icon);
        }
    }

    private void collectPregStringData(String icon_name) {
        //添加孕统计
        if (BaseDefine.isClientFlag("preg") && activity != null) {
            ToolCollecteData.collectStringData(activity, icon_name);
        }
    }

    /**
     * Row picked by the last long press, read by requestSetTop, requestCancelTop and
     * requestDeleteMsg. Only a long press assigns it, so it stays until the next one.
     */
    private NewsChatInfo currentSelectedInfo;

    /**
     * 接受皮肤更换的广播以及刷新列表的广播
     *
     */
    private class NewsChatBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A skin change redraws every row and reskins the list's head view. REFRESH_LIST
            // reloads with FLG_RELIST, whose reply also restarts polling.
            if ("com.lanravo.skinchange".equals(intent.getAction())) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mlist.getHeadView() != null) {
                    SkinUtil.setBackground(mlist.getHeadView(), "page_backgroud");
                    SkinUtil.injectSkin(mlist.getHeadView());
                }
            } else if (REFRESH_LIST.equals(intent.getAction())) {
                requestChatList(FLG_RELIST);
            }
        }
    }

    /**
     * Created with the fragment, so it already exists when onCreate registers it; onDestroy
     * unregisters this same instance.
     */
    public NewsChatBroadCast newsChatBroadCast = new NewsChatBroadCast();
}
