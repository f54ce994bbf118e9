/*
 * Shows a chat peer's profile header with the actions for that conversation: open the profile,
 * start a group with the peer, clear history, report, and toggle the blacklist. onCreate reads the
 * peer uid and fires a profile request. Every network call goes through executorService as an
 * LmbRequestRunabel task that reports back to this activity's onStart, onSuccess and onFault, with
 * a flag naming the request that finished. onSuccess fills the header, sets the blacklist label
 * and builds mUserInfo, which the create-group action forwards. The blacklist label text also
 * holds the state that decides which blacklist request a tap sends.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ContactedOrFans;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.BlackConfirmDialog;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.ReportManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupChatDetailActivity extends LmbBaseActivity implements LmbRequestCallBack {

    /**
     * Request flags are passed to each LmbRequestRunabel and echoed back to onSuccess, where they
     * pick the response branch, so they must stay distinct from each other.
     */
    private final static int FLG_INFO = 0;
    private final static int FLG_REPORT = 1;
    private final static int FLG_BLACK = 2;
    private final static int FLG_CLEAR_HISTORY = 3;
    private LinearLayout header_ll;
    private ImageView header_pic;
    private TextView header_name;
    private TextView header_sign;
    private LinearLayout create_group;
    private LinearLayout clear_history;
    private LinearLayout report;
    private LinearLayout add_black;
    private TextView add_black_tv;
    private ImageView identity;
    private ReportManager reportManager;
    /**
     * Built only when the FLG_INFO response carries an info object; until then it is null, and
     * that null is what a create-group tap passes on.
     */
    private ContactedOrFans mUserInfo = null;
    /**
     * uid is the peer id from the launching intent; last_id arrives only through
     * startInstanceForResult and is otherwise null when sent with the clear-history request.
     */
    private String uid, last_id;
    private SecretChatMsgDao secretChatMsgDao;

    public static void startInstance(Context context, String uid) {
        Intent intent = new Intent(context, GroupChatDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Use this launcher when the caller must learn about a clear: a successful clear sets
     * RESULT_OK before finishing, which reaches the caller's onActivityResult with requestCode.
     */
    public static void startInstanceForResult(LmbBaseActivity context, String uid, String lastId, int requestCode) {
        Intent intent = new Intent(context, GroupChatDetailActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("last_id", lastId);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat_detail_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("聊天详情");
        // Views are bound before the intent is read, so the click listeners and text views exist
        // before any response can arrive.
        initViews();
        uid = getIntent().getStringExtra("uid");
        last_id = getIntent().getStringExtra("last_id");
        secretChatMsgDao = new SecretChatMsgDao(GroupChatDetailActivity.this);
        // finish() only schedules closing; the lines after it still run, so the receiver is
        // registered and later matched by the unregister in onDestroy.
        if (TextUtils.isEmpty(uid)) {
            finish();
        }
        // Registered here and unregistered in onDestroy; the two must stay paired or Android
        // reports a leaked receiver or throws on unregister.
        registerReceiver(closeBroadcast, new IntentFilter("com.lmbang.secretsms"));
        requestUserData();
        changeSkin();
    }

    @Override
    protected void initViews()
    {
        header_ll = (LinearLayout) findViewById(R.id.header_ll);
        header_pic = (ImageView) findViewById(R.id.header_pic);
        header_name = (TextView) findViewById(R.id.header_name);
        header_sign = (TextView) findViewById(R.id.header_sign);
        add_black_tv = (TextView) findViewById(R.id.add_black_tv);
        identity = (ImageView) findViewById(R.id.identity);
        create_group = (LinearLayout) findViewById(R.id.create_group);
        clear_history = (LinearLayout) findViewById(R.id.clear_history);
        report = (LinearLayout) findViewById(R.id.report);
        add_black = (LinearLayout) findViewById(R.id.add_black);
        header_ll.setOnClickListener(this);
        create_group.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        report.setOnClickListener(this);
        add_black.setOnClickListener(this);
    }

    private BlackConfirmDialog dialog;
    /**
     * Any broadcast with the action registered in onCreate closes this screen, and its extras are
     * not checked.
     */
    private BroadcastReceiver closeBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeBroadcast);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.header_ll) {
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(GroupChatDetailActivity.this, null, uid, -1);
            BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "1", "1| | | | ");
        } else if (id == R.id.create_group) {
            InviteFansToGroupActivity.startInstanceFromChatDetail(GroupChatDetailActivity.this, mUserInfo, "detail");
            BaseTools.collectStringData(this, "10087", " | | |1| ");
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("StartGroup", "1");
            AnalyticsEvent.collectData_V7(this, "10087", eventMap);
            BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "2", "2| | | | ");
        } else if (id == R.id.clear_history) {
            clearHistory();
            BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "6", "6| | | | ");
        } else if (id == R.id.report) {
            // The manager is created once and reused, but its callback is replaced on every tap;
            // the reason id the user picks is sent by requestReport.
            if (reportManager == null) {
                reportManager = new ReportManager();
            }
            reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
                @Override
                public void onReasonId(String reason) {
                    requestReport(reason);
                }
            });
            reportManager.showSelectLayout(GroupChatDetailActivity.this);
            BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "3", "3| | | | ");
        } else if (id == R.id.add_black) {
            // The label text is the only record of blacklist state: if it reads the
            // remove-from-blacklist text, a tap sends the cancel request, otherwise it opens the
            // confirm dialog. Any change to these strings must match the texts set in onSuccess.
            if ("解除黑名单".equals(add_black_tv.getText().toString())) {
                requestCancelBlack();
                BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "5", "5| | | | ");
            } else {
                // The dialog is created once with this activity as its request callback, so its
                // add-to-blacklist result comes back through onSuccess; the isShowing check keeps
                // a second tap from showing it again.
                if (dialog == null) {
                    dialog = new BlackConfirmDialog(GroupChatDetailActivity.this, uid, executorService, this);
                }
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
            // Logged for both blacklist branches, so a removal records both the "5" and the "4"
            // event.
            BaseTools.dataStatV7(GroupChatDetailActivity.this, "10086", "Message_Detail_to", "4", "4| | | | ");
        }
    }

    private void requestReport(String reasonid) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", uid);
        params.put("reason", reasonid);
        String url = BaseDefine.host + "/user/report";
        executorService.execute(new LmbRequestRunabel(this, FLG_REPORT, url, params, this));
    }

    /**
     * act "1" with fuid is the un-blacklist call; on success onSuccess resets the label to the add
     * text.
     */
    private void requestCancelBlack() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("fuid", uid);
        params.put("act", "1");
        String url = BaseDefine.host + "/user/member/black";
        executorService.execute(new LmbRequestRunabel(this, FLG_BLACK, url, params, this));
    }

    /**
     * The response drives the header, the blacklist label and mUserInfo in the FLG_INFO branch of
     * onSuccess.
     */
    private void requestUserData() {
        String url = BaseDefine.host + "/user-detail/info";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, FLG_INFO, url, params, this));
    }

    /**
     * Goes to group_chat_host rather than host, and passes the peer uid as gid together with type
     * "2" and the last message id.
     */
    private void requestClearHistory() {
        String url = BaseDefine.group_chat_host + "/msg/clear";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("last_id", last_id);
        params.put("type", "2");
        params.put("gid", uid);
        executorService.execute(new LmbRequestRunabel(this, FLG_CLEAR_HISTORY, url, 1, params, this));
    }

    /**
     * Local rows are deleted as soon as the user confirms, keyed by the signed-in user's uid and
     * the peer uid, before the server request runs, so a failed request still leaves the local
     * history empty.
     */
    private void clearHistory() {
        BaseTools.showConfirmDialog(this, "是否清除聊天记录","清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                secretChatMsgDao.clearMsg(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatDetailActivity.this), uid);
                requestClearHistory();
            }
        }, true);
    }

    @Override
    public void onStart(int flg) {
        showLoadingDialog(this);
    }

    @Override
    public void onSuccess(int flg, String url, Map<String, String> requestParams, String response) {
        dismissLoading(this);
        try {
            // The add-to-blacklist result is parsed on its own and returns early; if parsing
            // throws, the exception is printed and the response falls through to the generic JSON
            // handling below.
            if(flg== LibMessageREQ.REQ_ADD_BLANK){
                LmbRequestResult mLmbRequestResult = GsonDealWith.parseLmbResult(response, Object.class);
                if("0".equals(mLmbRequestResult.ret)){
                    add_black_tv.setText("解除黑名单");
                }
                else{
                    showShortToast(mLmbRequestResult.msg!=null?mLmbRequestResult.msg:"");
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only ret "0" reaches the flag branches; any other ret shows the server msg, whatever
            // the flag.
            if ("0".equals(jsonObject.optString("ret"))) {
                if(flg == FLG_INFO)
                {
                    if (jsonObject.has("data")) {
                        // data and info are checked step by step, so a payload without them leaves
                        // the header unchanged.
                        if (jsonObject.getJSONObject("data").has("info")) {
                            JSONObject info = jsonObject.getJSONObject("data").optJSONObject("info");
                            if(info != null) {
                                String nickname = info.optString("nickname");
                                if (!TextUtils.isEmpty(nickname)) {
                                    header_name.setText(nickname);
                                }
                                String signature = info.optString("signature");
                                if (!TextUtils.isEmpty(signature)) {
                                    header_sign.setText(signature);
                                } else {
                                    header_sign.setText("我还未签名");
                                }
                                String userPic = info.optString("face");
                                if (!TextUtils.isEmpty(userPic)) {
                                    imageLoader.displayImage(userPic, header_pic, OptionsManager.roundedOptions);
                                }
                                String identityUrl = info.optString("auth_icon");
                                if (!TextUtils.isEmpty(identityUrl)) {
                                    imageLoader.displayImage(identityUrl, identity);
                                }
                                // status "1" shows the remove label and anything else the add
                                // label, which sets which request the next blacklist tap sends.
                                if ("1".equals(info.optString("status"))) {
                                    add_black_tv.setText("解除黑名单");
                                } else {
                                    add_black_tv.setText("加入黑名单");
                                }
                                mUserInfo = new ContactedOrFans();
                                mUserInfo.face = userPic;
                                mUserInfo.nickname = nickname;
                                mUserInfo.uid = uid;
                                // is_in_group is fixed at "0" for the invite screen, and face may
                                // be empty when no picture was returned.
                                mUserInfo.is_in_group = "0";
                            }
                        }
                    }
                }
                else if (FLG_REPORT == flg)
                {
                    showShortToast(jsonObject.optString("msg"));
                }
                else if (FLG_BLACK == flg)
                {
                    add_black_tv.setText("加入黑名单");
                    showShortToast(jsonObject.optString("msg"));
                }
                else if (FLG_CLEAR_HISTORY == flg)
                {
                    showShortToast(jsonObject.optString("msg"));
                    // RESULT_OK plus finish tells a startInstanceForResult caller that the history
                    // was cleared.
                    setResult(RESULT_OK);
                    finish();
                }
            }
            else
            {
                showShortToast(jsonObject.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int flg, String url, String msg) {
        // A failure only hides the loading dialog; no message is shown and the screen keeps its
        // current state.
        dismissLoading(this);
    }

    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.header_name), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.header_sign), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.title1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.report_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.add_black_tv), "gray_2");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.jump), "jump_30_30");
        Drawable switchDrawable = SkinUtil.getdrawableByName("liaotian_lmb");
        if (switchDrawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is first
            // sized to its minimum width and height.
            switchDrawable.setBounds(0, 0, switchDrawable.getMinimumWidth(), switchDrawable.getMinimumHeight());
            ((TextView)findViewById(R.id.title1)).setCompoundDrawables(switchDrawable, null, null, null);
        }
    }
}
