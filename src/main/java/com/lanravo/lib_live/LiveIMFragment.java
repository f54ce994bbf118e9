/*
 * Overlays a live-stream screen with a chat list, a top info panel, bottom controls and a like
 * animation, and the "flag" argument (camera, player or playback) decides which of these are shown
 * and how they behave. Incoming chat-room messages are parsed from their remote-extension map into
 * RemoteExtension and routed by message type and custom_type to the chat list, the viewer
 * counters, the like animation or the mute state. Outgoing text and custom messages get their
 * extension from getRemoteExtensionByType, using templates in LiveMainActivity.msgTemplateMap, and
 * are sent through the base class. On success they are echoed into the local chat and synced to
 * the server, except likes. Taps on the screen add to a local like counter, which mHandler flushes
 * to the server every few seconds. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, copies camera, flash and beauty state into the bottom panel.
 */
package com.lanravo.lib_live;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_live.entity.CustomMessage;
import com.lanravo.lib_live.entity.LikeIcon;
import com.lanravo.lib_live.entity.LiveAttachment;
import com.lanravo.lib_live.entity.LiveImInfo;
import com.lanravo.lib_live.entity.LiveInfo;
import com.lanravo.lib_live.entity.LiveInitData;
import com.lanravo.lib_live.entity.RemoteExtension;
import com.lanravo.lib_live.entity.UserInfoExt;
import com.lanravo.lib_live.view.LiveAnimationView;
import com.lanravo.lib_live.view.LiveBottomPanel;
import com.lanravo.lib_live.view.LiveChatContentPanel;
import com.lanravo.lib_live.view.LiveTopPanel;
import com.lanravo.lib_live.view.OnBottomPanelEventListtener;
import com.lanravo.lib_live.view.OnTopPanelEventListtener;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class LiveIMFragment extends LiveIMBaseFragment implements OnBottomPanelEventListtener, OnTopPanelEventListtener, LmbRequestCallBack, View.OnClickListener {

    public LiveBottomPanel mLiveBottomPanel;
    public LiveChatContentPanel mLiveChatContentPanel;
    public LiveTopPanel mLiveTopPanel;
    private LmbBaseActivity mActivity;
    /**
     * Used both to parse incoming extension maps into RemoteExtension and to turn non-string
     * values into JSON in sendDataToServer.
     */
    private Gson mGson = new GsonBuilder().enableComplexMapKeySerialization().create();
    private RelativeLayout mRootView;
    /**
     * dianZhan ignores taps while this is 1; it starts at 2.
     */
    public int mode = 2;
    private LivePlayerFragment playerFragment;
    private LiveAnimationView mLiveAnimationView;
    /**
     * Request flag for the batched like sync; onSuccess only acts on responses that carry this
     * flag.
     */
    public static final int DIANZAN_REQ = 10;
    /**
     * Likes tapped locally but not yet confirmed by the server: dianZhan increments it and a
     * successful DIANZAN_REQ response resets it to 0.
     */
    private int locDianZanNum = 0;
    private LiveCameraFragment cameraFragment;
    /**
     * Request code checked in onActivityResult to update the follow button.
     */
    public static final int FOLLOW_REQ_CODE = 2;
    private View chat_content_rl;
    /**
     * Read from the arguments with a default of 10 and passed to setSpecialRate, which accepts
     * only 1 to 100.
     */
    private int spec_pic_rate;
    /**
     * Three quarters of the screen width, e.g. 1080 px wide gives 810 px; subtracted from the chat
     * area height in player and playback modes.
     */
    private int videoHeight;
    /**
     * Seconds between like flushes; replaced only by a positive value given to
     * startDianZanToServer.
     */
    private int time = 2;
    /**
     * Request flag for sendUserExitRoomToServer; onSuccess does nothing for it.
     */
    public static final int USER_EXIT_ROOM = 2;

    @Override
    public void updateChatRoomInfo(ChatRoomInfo chatRoomInfo) {

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be an LmbBaseActivity, or this cast throws when the fragment
        // attaches.
        mActivity = (LmbBaseActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the chat list scrolled to the newest message after returning to the screen, then
        // refreshes the viewer avatars 100 ms later.
        mLiveChatContentPanel.setSelectionBottom();
        mLiveTopPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLiveTopPanel.refreshUsers();
            }
        },100);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The arguments are read before super.onCreate so flag, the live and IM info and roomId
        // are ready for the base class and for onCreateView; each keyed object is optional and
        // stays unset when absent.
        if (getArguments() != null) {
            flag = getArguments().getString("flag");

            if (getArguments().containsKey("LiveInfo")) {
                mLiveInfo = (LiveInfo) getArguments().getSerializable("LiveInfo");
            }
            if (getArguments().containsKey("LiveInitData")) {
                liveInitData = (LiveInitData) getArguments().getSerializable("LiveInitData");
            }
            if (getArguments().containsKey("LiveImInfo")) {
                mLiveImInfo = (LiveImInfo) getArguments().getSerializable("LiveImInfo");
                if (mLiveImInfo != null) {
                    // roomId comes from the IM group id and goes into every outgoing message and
                    // extension.
                    roomId = mLiveImInfo.gid;
                }
            }
            if (getArguments().containsKey("LikeIcon")) {
                likeIcon = (LikeIcon) getArguments().getSerializable("LikeIcon");
            }

            spec_pic_rate = getArguments().getInt("spec_pic_rate",10);
        }
        // Registered here and unregistered in onDestroy; the two must stay paired or the activity
        // leaks the receiver or throws on unregister.
        IntentFilter intentFilter = new IntentFilter("broadcast_camera_switch");
        getActivity().registerReceiver(cameraBroadcast, intentFilter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoHeight = getResources().getDisplayMetrics().widthPixels*3/4;
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_im_fragment, null);

        // Sibling fragments looked up by tag; which of them exists depends on the mode, so every
        // later use checks for null.
        cameraFragment = (LiveCameraFragment) getFragmentManager().findFragmentByTag("camera");
        playerFragment = (LivePlayerFragment) getFragmentManager().findFragmentByTag("play");

        mLiveTopPanel = (LiveTopPanel) view.findViewById(R.id.topPanel);
        mLiveTopPanel.setOnTopPanelEventListener(this);

        mLiveAnimationView = (LiveAnimationView) view.findViewById(R.id.animationView);
        mLiveAnimationView.setOnClickListener(this);

        mLiveChatContentPanel = (LiveChatContentPanel) view.findViewById(R.id.chatPanel);

        mLiveBottomPanel = (LiveBottomPanel) view.findViewById(R.id.bottom_panel);
        mLiveBottomPanel.setOnPanelEventListener(this);
        mLiveBottomPanel.setLiveChatPanel(mLiveChatContentPanel);
        mRootView = (RelativeLayout) view.findViewById(R.id.rootView);

        chat_content_rl = view.findViewById(R.id.chat_content_rl);
        chat_content_rl.setOnClickListener(this);
        // Posted so that it runs after the first layout pass, when chat_content_rl has a real
        // height to subtract from.
        chat_content_rl.post(setChatHeightRunable);

        if ("camera".equals(flag)) {

            // The broadcaster's chat list takes half the screen height; other modes push the list
            // down with a top margin.
            mLiveChatContentPanel.setMheight(BaseTools.getScreenSize(mActivity).y / 2);
        } else {
            mLiveChatContentPanel.setListViewMarginTop();
        }

        mLiveTopPanel.flag = flag;
        if (mLiveInfo != null && mLiveInfo.anchor_info != null) {
            mLiveTopPanel.setMasterInfo(mLiveInfo.anchor_info, flag);

            // The viewer list is applied 500 ms later, and only if the init data carried one.
            mLiveTopPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (liveInitData != null && liveInitData.view_users != null) {
                        mLiveTopPanel.changeViewUsers(liveInitData.view_users);
                    }
                }
            },500);

            mLiveTopPanel.setAttentionStatus(mLiveInfo.anchor_info.is_follow == 1);

            mLiveBottomPanel.setmLiveInfo(mLiveInfo);
            // The topic button is hidden only when tid is exactly "0"; a null or any other tid
            // leaves it visible.
            if (mLiveInfo.tid != null && !mLiveInfo.tid.equals("") && mLiveInfo.tid.equals("0")) {
                mLiveBottomPanel.hideTopicBtn(true);
            }
        }


        // Seeds the counters and like number from the IM info; type 2 messages update them later.
        if (mLiveImInfo != null && mLiveImInfo.statistics_data != null) {
            mLiveTopPanel.setObseverCount(mLiveImInfo.statistics_data.total_num);
            mLiveTopPanel.setOnlineCount(mLiveImInfo.statistics_data.online_num);
            mLiveAnimationView.setLikeNum(mLiveImInfo.statistics_data.like_num);
            // A show_online_num of 0 hides the online count view.
            mLiveTopPanel.hideOnlineView(mLiveImInfo.statistics_data.show_online_num==0);
        }


        // Playback hides chat and likes and shows video controls; camera shows the broadcaster's
        // controls and hides the follow button; player keeps chat and likes.
        if ("playback".equals(flag)) {
            mLiveChatContentPanel.setVisibility(View.GONE);
            mLiveAnimationView.setVisibility(View.GONE);
            mLiveBottomPanel.initVideoControlerView();
            mLiveTopPanel.setMasterHeadClickable(true);
            mLiveTopPanel.hidePlaybackView();
        } else if ("camera".equals(flag)) {
            mLiveBottomPanel.setCameraControllerVisible();
            mLiveTopPanel.startScanUsers(mLiveInfo.live_id);
            mLiveTopPanel.setMasterHeadClickable(false);
            mLiveTopPanel.hideAddAttentionBtn(true);
        } else {
            // In player mode the user scan only starts when anchor info is present.
            if (mLiveInfo != null && mLiveInfo.anchor_info != null) {
                mLiveTopPanel.startScanUsers(mLiveInfo.live_id);
            }

            mLiveTopPanel.setMasterHeadClickable(true);
        }
        if (likeIcon != null) {
            mLiveAnimationView.downloadIcon(likeIcon);
        }
        setSpecialRate(spec_pic_rate);
        return view;
    }

    /**
     * Shrinks the chat container below the video. For example, a height of 1800 px, a videoHeight
     * of 810 px and a 100 px top margin give 890 px in player or playback mode, or 1700 px in
     * camera mode. Any exception is printed and the height is left as it was.
     */
    private Runnable setChatHeightRunable = new Runnable() {
        @Override
        public void run() {
            try {
                if ("player".equals(flag) || "playback".equals(flag)) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chat_content_rl.getLayoutParams();
                    layoutParams.height = chat_content_rl.getHeight() - videoHeight-(int)getResources().getDimension(R.dimen.video_margin_top);
                }else if("camera".equals(flag)){
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chat_content_rl.getLayoutParams();
                    layoutParams.height = chat_content_rl.getHeight() - (int)getResources().getDimension(R.dimen.video_margin_top);
                }
            } catch (Exception  e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 处理收到的信息
     *
     * @param chatRoomMessages 消息
     */

    @Override
    public void onIncomingMessage(List<ChatRoomMessage> chatRoomMessages) {
        // Each message is handled on its own, and onIncomingSingleMessage catches its own errors,
        // so one bad message does not stop the rest.
        for (ChatRoomMessage chatRoomMessage : chatRoomMessages) {
            onIncomingSingleMessage(chatRoomMessage);
        }
    }

    private void onIncomingSingleMessage(ChatRoomMessage chatRoomMessage) {
        try {
            Map<String, Object> extensionMap = chatRoomMessage.getRemoteExtension();
            RemoteExtension remoteExtension = RemoteExtension.mapToRemoteExtension(mGson, extensionMap);
            // Messages whose extension cannot be parsed are dropped silently.
            if (remoteExtension == null) {
                return;
            }
            // Text messages are always shown; custom messages are shown only when their template
            // says is_show is "1", and are then also acted on by custom_type.
            if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                mLiveChatContentPanel.addMsg(remoteExtension);
            } else if (chatRoomMessage.getMsgType() == MsgTypeEnum.custom) {
                if ( "1".equals(remoteExtension.msg_ext.custom_data.is_show) ) {
                    mLiveChatContentPanel.addMsg(remoteExtension);
                }
                //点赞
                if (1 == remoteExtension.msg_ext.custom_type) {

                    // b is true when the like came from this user, whose own like was already
                    // animated in dianZhan, so only other users' likes start the animation here.
                    boolean b = remoteExtension.msg_ext.user_info_ext!=null&&remoteExtension.msg_ext.user_info_ext.uid!=null
                            &&mLiveInfo!=null&&mLiveImInfo.user_info!=null&&mLiveImInfo.user_info.uid !=null
                            &&remoteExtension.msg_ext.user_info_ext.uid.equals(mLiveImInfo.user_info.uid);
                    if(!b){
                        mLiveAnimationView.startViewAnim(true);
                    }
                    //在线  累计观看
                } else if (2 == remoteExtension.msg_ext.custom_type) {
                    mLiveTopPanel.setOnlineCount(remoteExtension.msg_ext.custom_data.ext_data.online_num);
                    mLiveTopPanel.setObseverCount(remoteExtension.msg_ext.custom_data.ext_data.total_num);
                    // compareLikeNum runs before setLikeNum so the animation view can still
                    // compare the new total against the old one.
                    mLiveAnimationView.compareLikeNum(mActivity,remoteExtension.msg_ext.custom_data.ext_data.like_num);
                    mLiveAnimationView.setLikeNum(remoteExtension.msg_ext.custom_data.ext_data.like_num);
                    Log.d("LiveIMFragment","ext.msg_ext.custom_data.ext_data:"+remoteExtension.msg_ext.custom_data.ext_data);
                    mLiveTopPanel.hideOnlineView(remoteExtension.msg_ext.custom_data.ext_data.show_online_num==0);
                    //闭麦  解封
                } else if (8 == remoteExtension.msg_ext.custom_type) {
                    // Types 8 and 9 mute or unmute the input only when the message targets this
                    // user's uid; messages about other users are ignored.
                    if(remoteExtension.msg_ext.user_info_ext.uid.equals(mLiveImInfo.uid)){
                        mLiveBottomPanel.setIsMute(true);
                    }
                } else if (9 == remoteExtension.msg_ext.custom_type) {

                    if(remoteExtension.msg_ext.user_info_ext.uid.equals(mLiveImInfo.uid)){
                        mLiveBottomPanel.setIsMute(false);
                    }
                }
            }
        } catch (Exception e) {
            // Missing nested fields, such as a null custom_data or user_info_ext, end up here and
            // the message is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public boolean sendChatMessage(String content) {
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        // Text messages use type 0: msg_type "0", no template custom_data, and the typed text as
        // content.
        RemoteExtension remoteExtension = getRemoteExtensionByType(0, content);

        Map<String, Object> map = remoteExtension.createMapData();
        textMessage.setRemoteExtension(map);

        return sendMessage(textMessage);

    }

    @Override
    public boolean setFaceBeauty(boolean isOpen) {
        // Camera actions are forwarded only when a camera fragment exists; without one, the
        // toggles report false.
        if (cameraFragment != null) {
            return cameraFragment.setFaceBeauty(isOpen);
        } else {
            return false;
        }
    }

    @Override
    public void setCameraSwitch() {
        if (cameraFragment != null) {
            cameraFragment.setCameraSwitch();
        }
    }

    @Override
    public boolean setTorch(boolean isOpen) {
        if (cameraFragment != null) {
            return cameraFragment.setTorch(isOpen);
        } else {
            return false;
        }
    }

    @Override
    public void onShowSoftKeyboard(boolean isShow) {

        // While the keyboard is up, the top panel and the player's scale button are hidden so they
        // do not cover the input.
        if (isShow) {
            mLiveTopPanel.setVisibility(View.GONE);

            if(playerFragment != null){
                playerFragment.hideLiveScaleImg(true);
            }
        } else {
            mLiveTopPanel.setVisibility(View.VISIBLE);

            if(playerFragment != null){
                playerFragment.hideLiveScaleImg(false);
            }
        }
    }

    /**
     * 发送一些特殊的消息，比如点赞
     *
     * @param type 类型
     */
    private boolean sendCustomMessage(int type) {

        LiveAttachment liveAttachment = new LiveAttachment();
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, liveAttachment);
        // The message is built first, but nothing is sent and false is returned when no template
        // exists for the type.
        if (LiveMainActivity.msgTemplateMap == null || !LiveMainActivity.msgTemplateMap.containsKey(String.valueOf(type))) {
            return false;
        }
        RemoteExtension remoteExtension = getRemoteExtensionByType(type, "");

        Map<String, Object> map = remoteExtension.createMapData();
        textMessage.setRemoteExtension(map);
        return sendMessage(textMessage);


    }

    /**
     * 修改批量点赞数量
     *
     * @param msg_num 需要+msg_num
     */
    private ChatRoomMessage createDianzanInfo(int msg_num) {

        // Builds a type 1 extension carrying msg_num likes. It is never sent to the chat room;
        // only its extension map goes to the server through executionDianZanToServer.
        LiveAttachment liveAttachment = new LiveAttachment();
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, liveAttachment);
        if (LiveMainActivity.msgTemplateMap == null || !LiveMainActivity.msgTemplateMap.containsKey(String.valueOf(1))) {
            return null;
        }
        RemoteExtension remoteExtension = new RemoteExtension();


        remoteExtension.gid = roomId;
        remoteExtension.live_id = mLiveInfo.live_id;
        // Same fixed content and "100" message type that getRemoteExtensionByType gives a type 1
        // message with empty content.
        remoteExtension.msg_content = "xx";
        remoteExtension.msg_type = "100";

        remoteExtension.msg_ext = new CustomMessage();
        remoteExtension.msg_ext.custom_data = LiveMainActivity.msgTemplateMap.get(String.valueOf(1)).custom_data;
        remoteExtension.msg_ext.user_info_ext = getUserInfoExt();
        remoteExtension.msg_ext.custom_type = 1;

        remoteExtension.msg_ext.custom_data.ext_data.msg_num = msg_num;

        Map<String, Object> map = remoteExtension.createMapData();
        textMessage.setRemoteExtension(map);
        return textMessage;


    }


    /**
     * 送点赞消息
     */
    public void onUserDianZan() {
        // Sends one type 1 chat message per tap; the batched count goes to the server separately
        // through mHandler.
        sendCustomMessage(1);
    }

    /**
     * 用户进入直播间 不含主播
     */
    @Override
    public void onUserEnter() {
        // The broadcaster (camera mode) does not announce entry; any other viewer sends a type 4
        // message.
        if("camera".equals(flag)){
            return;
        }
        sendCustomMessage(4);

    }



    @Override
    public void onMessageSendSuccess(ChatRoomMessage msg) {
        // The sent message goes through the incoming path so it appears in this user's own chat.
        // Likes (type 1) are not synced one by one because their count is batched; everything else
        // is synced with request flag 0.
        onIncomingSingleMessage(msg);
        if (getMessageType(msg) == 1) {
            return;
        }
        sendDataToServer(msg.getRemoteExtension(), 0);
    }

    /**
     * Returns custom_type for custom messages, and -1 for text messages or an extension that
     * cannot be parsed, so a text message never matches the like check.
     */
    private int getMessageType(ChatRoomMessage msg) {

        Map<String, Object> remoteExtension = msg.getRemoteExtension();
        RemoteExtension remoteExtension1 = RemoteExtension.mapToRemoteExtension(mGson, remoteExtension);
        if (remoteExtension1 == null) {
            return -1;
        }
        if (msg.getMsgType() == MsgTypeEnum.custom) {
            return remoteExtension1.msg_ext.custom_type;
        } else {
            return -1;
        }

    }

    @Override
    public void onMessageSendFaied(int code) {

        // Only failure code 13004 switches the input to muted; other failures are ignored.
        if (code == 13004) {
            mLiveBottomPanel.setIsMute(true);
        }

    }

    @Override
    protected void IMerror() {
        // Any IM error leaves the input muted.
        mLiveBottomPanel.setIsMute(true);
    }

    @Override
    public void onStreamStatus(int status, int all, int cur, String lmb_msg) {
        // In camera mode, cur == 1 shows lmb_msg, or the built-in text when it is empty, and
        // closes the activity. Other camera statuses pass `all` to the camera fragment, and player
        // mode passes status and `all` to the player; playback ignores the call.
        if (getActivity() != null && flag.equals("camera") && cur == 1) {

                String msg = lmb_msg;
                if(TextUtil.isEmpty(msg)){
                    msg = "直播权限异常，请联系客服";
                }
                LmbToast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                getActivity().finish();
           }else if(getActivity() != null && flag.equals("camera") ){
            if(cameraFragment != null){
                cameraFragment.onLmbStreamStatus(all);
            }

        }else if (getActivity() != null && flag.equals("player") ) {
               if(playerFragment != null){
                   playerFragment.onLmbStreamStatus(status,all);
               }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the input board so it is not left open when the screen returns.
        mLiveBottomPanel.hideInputBoard();
    }

    @Override
    public void onStart(int requestFlag) {

    }

    /**
     * 关注主播
     */
    @Override
    public void onUserForcusMaster() {
        // Following the anchor sends a type 6 message, except during playback.
        if("playback".equals(flag)){
            return;
        }
        sendCustomMessage(6);
    }

    /**
     * 用户退出直播间
     */
    @Override
    public void onUserExit() {

    }

    /**
     * 线上接口 发送数据至后台
     *
     * @param remoteExtensionMap map extension
     */
    public void sendDataToServer(Map<String, Object> remoteExtensionMap, int flag) {

        // String values are sent as they are and any other value as JSON, e.g. an Integer 5
        // becomes "5" and a nested map becomes a JSON object string. mvc=1 is added and the
        // request runs on executorService; the flag comes back as requestFlag in onSuccess.
        if (remoteExtensionMap== null) {
            return;
        }
        LinkedHashMap<String, String> parms = new LinkedHashMap<>();
        Set<String> strings = remoteExtensionMap.keySet();
        for (String key : strings) {
            Object value = remoteExtensionMap.get(key);
            if(value instanceof String){
                parms.put(key,value.toString());
            }else{
                parms.put(key, mGson.toJson(value));
            }
        }
        parms.put("mvc", "1");
        String url = BaseDefine.host + "/live-netim/syncchatmsg";
        executorService.execute(new LmbRequestRunabel(getActivity(), flag, url, 1, parms, this));

    }

    private void getRoomUserInfo(String roomId, String account) {
        List<String> accounts = new ArrayList<String>();
        accounts.add(account);
        // Asks for one member and trusts the result only on code 200 with a non-empty list; the
        // first member's mute state then sets the input.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, accounts).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                boolean success = (i == 200 && chatRoomMembers != null && !chatRoomMembers.isEmpty());
                if (success) {
                    ChatRoomMember chatRoomMember = chatRoomMembers.get(0);
                    if (chatRoomMember != null) {
                        mLiveBottomPanel.setIsMute(chatRoomMember.isMuted());
                    }
                }

            }
        });
    }


    private void getRoomMembers(String roomId) {
        // Fetches up to 20 guest members starting at offset 0 and only logs their accounts and
        // mute state.
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, MemberQueryType.GUEST, 0, 20).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                if (chatRoomMembers != null) {
                    for (ChatRoomMember chatRoomMember : chatRoomMembers) {
                        Log.d("LiveIMFragment", "chatRoomMembers:" + chatRoomMember.getAccount() + ";isMuted:" + chatRoomMember.isMuted());
                    }
                }
            }
        });

    }

    public void getRoomInfo() {
        // Only logs the room's online user count.
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallbackWrapper<ChatRoomInfo>() {
            @Override
            public void onResult(int i, ChatRoomInfo chatRoomInfo, Throwable throwable) {
                Log.d("LiveIMFragment", "chatRoomInfo.getOnlineUserCount():" + chatRoomInfo.getOnlineUserCount());
            }
        });
    }

    /**
     * 用户退出房间
     */
    public void sendUserExitRoomToServer() {
        LinkedHashMap<String, String> parms = new LinkedHashMap<>();
        parms.put("mvc", "1");
        // live_id is added only when live info is known; mvc=1 is always sent.
        if(mLiveInfo!=null){
            parms.put("live_id",mLiveInfo.live_id);
        }
        String url = BaseDefine.host + "/live-index/reduceuser";
        executorService.execute(new LmbRequestRunabel(getActivity(), USER_EXIT_ROOM, url, 1, parms, this));
    }

    @Override
    public void onSuccess(int requestFlag, String mark, Map<String, String> responseHeaders, String response) {

        if (requestFlag == DIANZAN_REQ) {

            // Responses that cannot be parsed leave the counter untouched, so the same count is
            // sent again on the next flush; ret "0" clears it.
            LmbRequestResult<JSONObject> jsonResult = null;
            try {
                jsonResult = BaseTools.getJsonResult(response, JSONObject.class);
            } catch (Exception e) {
                return;
            }
            if (jsonResult.ret.equals("0")) {
                locDianZanNum = 0;
            }
        }
    }

    @Override
    public void onFault(int requestFlag, String mark, String error) {

    }

    /**
     * 生成 remoteExtension 一些必要信息
     *
     * @param special_msg_type int
     * @return RemoteExtension
     */
    private RemoteExtension getRemoteExtensionByType(int special_msg_type, String content) {
        // Type 0 gives msg_type "0" and no custom_data; any positive type gives "100" and the
        // template's custom_data. For example, type 4 with empty content gives msg_type "100",
        // custom_type 4 and content "xx". Callers of nonzero types must make sure the template
        // exists, and mLiveInfo must not be null.
        RemoteExtension remoteExtension = new RemoteExtension();
        remoteExtension.gid = roomId;
        remoteExtension.live_id = mLiveInfo.live_id;
        remoteExtension.msg_content = StringUtils.isEmpty(content) ? "xx" : content;
        remoteExtension.msg_type = special_msg_type > 0 ? "100" : "0";
        remoteExtension.msg_ext = new CustomMessage();
        if(special_msg_type != 0){
            remoteExtension.msg_ext.custom_data = LiveMainActivity.msgTemplateMap.get(String.valueOf(special_msg_type)).custom_data;
        }

        remoteExtension.msg_ext.user_info_ext = getUserInfoExt();
        remoteExtension.msg_ext.custom_type = special_msg_type;

        return remoteExtension;

    }

    private UserInfoExt getUserInfoExt() {
        // Returns null when the IM user info is missing; otherwise the level number is turned into
        // a string and the second field is left null.
        if(mLiveImInfo!=null &&mLiveImInfo.user_info!=null){
            String uid = mLiveImInfo.user_info.uid;
            String  lv_score = String.valueOf(mLiveImInfo.user_info.lv);
            String name = mLiveImInfo.user_info.nickname;
            String lv_icon = mLiveImInfo.user_info.lv_icon;
            return new UserInfoExt(uid, null, lv_score, name, lv_icon);
        }else{
            return null;
        }


    }

    public void setPlaybackAction(PLVideoTextureView plVideoTextureView) {
        mLiveBottomPanel.setVideoView();
    }

    @Override
    public void onDestroy() {
        // Tears down in order: the panels stop their own work, the pending height runnable and the
        // receiver are removed, and the handler queue is cleared so no more like flushes run.
        if (mLiveTopPanel != null) {
            mLiveTopPanel.onDestroy();
        }

        if (mLiveChatContentPanel != null) {
            mLiveChatContentPanel.onDestroy();
        }
        chat_content_rl.removeCallbacks(setChatHeightRunable);
        getActivity().unregisterReceiver(cameraBroadcast);
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void dianZhan(){
        // A tap counts as a like only in player mode, when the user is not muted, mode is not 1
        // and the player is not full screen. It then animates locally, adds to the batch counter
        // and sends the chat message.
        if(!"playback".equals(flag) && !"camera".equals(flag) && !mLiveBottomPanel.isMute() && mode !=1){
            if(playerFragment != null && playerFragment.isFullScreen){
                return;
            }

            if(mLiveAnimationView != null) {
                mLiveAnimationView.startMyViewAnim();
            }
            locDianZanNum++;
            onUserDianZan();
        }
    }
    @Override
    public void onClick(View v) {
        // Taps on either the like animation or the empty chat area count as likes.
        if(v == mLiveAnimationView || v == chat_content_rl){
            dianZhan();
        }
    }

    public void setSpecialRate(int rate){
        // Rates outside 1 to 100 are ignored and the animation keeps its current rate.
        if(mLiveAnimationView != null && rate > 0  && rate <= 100){
            mLiveAnimationView.setSpecialRate(rate);
        }
    }

    /**
     * Every message, whatever its what, flushes the like count and schedules the next one time
     * seconds later, e.g. every 2000 ms by default. Once started, the loop only stops when
     * onDestroy clears the queue.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            executionDianZanToServer();
            mHandler.sendEmptyMessageDelayed(0,time*1000);
        }
    };

    private BroadcastReceiver cameraBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && intent.hasExtra("flashlight")){
                // Flash shows as on only when the extra says "on" and the camera is not the front
                // one; any other value shows it off.
                if("on".equals(intent.getStringExtra("flashlight")) && !"front".equals(intent.getStringExtra("camera"))){
                    mLiveBottomPanel.setFlash(true);
                }
                else {
                    mLiveBottomPanel.setFlash(false);
                }
            }
            if(intent != null && intent.hasExtra("camera")){
                if("front".equals(intent.getStringExtra("camera"))){
                    mLiveBottomPanel.setCameraSwitch(true);
                }
                else {
                    mLiveBottomPanel.setCameraSwitch(false);
                }
            }

            if(intent != null && intent.hasExtra("beauty")){
                if("on".equals(intent.getStringExtra("beauty"))){
                    mLiveBottomPanel.setFaceBeauty(true);
                }
                else {
                    mLiveBottomPanel.setFaceBeauty(false);
                }
            }
        }
    };

    public LiveTopPanel getmLiveTopPanel() {
        return mLiveTopPanel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 111 marks the anchor as followed and 112 as unfollowed; other result codes leave
        // the button as it is.
        if(requestCode ==  FOLLOW_REQ_CODE){
            if(resultCode == 111){//加关注
                mLiveTopPanel.setAttentionStatus(true);
            }

            if(resultCode == 112){//取消关注
                mLiveTopPanel.setAttentionStatus(false);
            }
        }
    }

    public void reSetData(LiveInfo liveInfo,LiveImInfo imInfo) {
        // Both objects must be non-null or nothing changes. In player mode the IM session logs in
        // again with the new account and token.
        if(imInfo != null && liveInfo != null){
            mLiveInfo = liveInfo;
            mLiveImInfo = imInfo;
            if ( mLiveInfo.anchor_info != null) {
                mLiveTopPanel.setAttentionStatus(mLiveInfo.anchor_info.is_follow == 1);
            }
            if("player".equals(flag)){
                IMagainLogin(imInfo.accid,imInfo.token);
            }
        }
    }

   public void startDianZanToServer(int time){
       // A zero or negative time keeps the previous interval; the first flush happens one interval
       // after this call.
       if(time > 0){
           this.time = time;
       }
       mHandler.sendEmptyMessageDelayed(1,this.time*1000);
    }

    public void executionDianZanToServer(){
        // With no pending likes or no network nothing is sent, and the counter is kept so the next
        // tick tries again.
        if(locDianZanNum > 0){
            boolean networkAvailable = BaseTools.isNetworkAvailable(mActivity);
            if(networkAvailable) {
                ChatRoomMessage chatRoomMessage = createDianzanInfo(locDianZanNum);
                if(chatRoomMessage != null){
                    sendDataToServer(chatRoomMessage.getRemoteExtension(), DIANZAN_REQ);
                }
            }
        }
    }
}
