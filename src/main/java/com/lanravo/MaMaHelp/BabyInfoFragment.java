/*
 * Shows the user's baby status records loaded from the server and lets the user add, delete or
 * choose which record is shown first. Each request runs on executorService as an LmbRequestRunabel
 * tagged with an action number: 1 loads the list, 2 switches, 3 deletes. onStart, onSuccess and
 * onFault branch on that number, and a successful switch or delete reloads the list through
 * getBabyList. The header switch button moves the adapter between normal and selection mode, and
 * the pick is kept in mSelectBabyId until "完成" is pressed. A receiver registered in initViews and
 * unregistered in onDestroy reloads the list whenever REFRESH_BABY_LIST_INFO is broadcast.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.adapter.BabyInfoListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BabyInfoFragment extends TabBaseFragment implements LmbRequestCallBack,
        BabyInfoListAdapter.BabyInfoItemListener, View.OnClickListener {
    /**
     * Passed to ChoiceStateAct as one of its arguments when a new status is added.
     */
    public static String BABY_SET = "babySet";//宝宝设置状态
    private Activity activity;
    private LMBPullToRefreshListView lmbLvBaby;
    private BabyInfoListAdapter babyInfoListAdapter;
    private LinearLayout lin_add_baby;//添加状态自定义内容按钮，最多可添加
    /**
     * The switch button's label doubles as the mode flag: onClick compares it with this text to
     * tell normal mode from selection mode, and resetBabyList writes the same literal back.
     */
    private final String Switch_Normal = "切换宝宝";
    private RefreshBabyListInfo refreshBabyListInfo = new RefreshBabyListInfo();
    /**
     * Set from the list size on every non-empty load and compared with showLimit before an add is
     * allowed.
     */
    private Integer babySize = 0;//宝宝数量
    public static String REFRESH_BABY_LIST_INFO = "Refresh_Baby_ListInfo";//act页面刷新广播
    /**
     * Keeps 3 until a successful load replaces it with the server's show_limit.
     */
    private Integer showLimit = 3;//最多可以添加信息数量
    private TextView mSwitchBabyBtn = null;//头部切换宝宝按钮
    /**
     * Taken from the entry whose is_default is 1 on each load; a load with no such entry leaves
     * the old value.
     */
    private String mCurrentBabyId = "";//当前宝宝ID
    /**
     * Filled by the adapter's select listener while in selection mode and cleared by
     * resetBabyList.
     */
    private String mSelectBabyId = "";//本次选中宝宝ID
    /**
     * Static, so it is shared by all instances and overwritten by every successful load.
     */
    public static String babyDefaultIcon = "";//宝宝默认头像

    View rootView = null;

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the list requested only on first creation; later calls return
        // the cached view without fetching again.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.baby_info_list, null);
            initViews();
            getBabyList();
        }
        return rootView;
    }

    public static BabyInfoFragment newInstance() {
        return new BabyInfoFragment();
    }

    /**
     * Returns each entry's bbtype in list order, or null rather than an empty list when the input
     * is null or empty.
     */
    private List<String> getBabyInfoListState(List<BabyInfoListBean.BabyInfo> babyInfos) {
        List<String> state = new ArrayList<String>();
        if (babyInfos != null && babyInfos.size() > 0) {
            for (BabyInfoListBean.BabyInfo babyInfo : babyInfos) {
                state.add(babyInfo.bbtype);
            }
            return state;
        }
        return null;
    }

    protected void initViews() {
        //初始化listview
        lmbLvBaby = (LMBPullToRefreshListView) rootView.findViewById(R.id.lmbLvBaby);

        //底部字体颜色控制
        SkinUtil.setTextColor(rootView.findViewById(R.id.txt_baby_tips), "gray_9");
        SkinUtil.setTextColor(rootView.findViewById(R.id.btn_add_baby), "red_1");
        //底部按钮背景
        lin_add_baby = (LinearLayout) rootView.findViewById(R.id.lin_add_baby);
        lin_add_baby.setOnClickListener(this);
        Drawable draw = SkinUtil.getdrawableByName("bbxx_button");
        if (draw != null) {
            ToolSource.setBackground(lin_add_baby, draw);
        }
        //注册刷新广播
        IntentFilter filter_receiver = new IntentFilter(REFRESH_BABY_LIST_INFO);
        // Registered on the activity, so it must be unregistered in onDestroy.
        activity.registerReceiver(refreshBabyListInfo, filter_receiver);
    }

    @Override
    public void onClick(View v) {
        if (v == lin_add_baby) {
            // Add taps are ignored while the list is in selection mode.
            if (mSwitchBabyBtn != null && "完成".equals(mSwitchBabyBtn.getText().toString())) {
                return;
            }
            BaseTools.collectStringData(activity, "10131", "1| | | | ");
            if (babyInfoListAdapter == null)
                return;
            List<String> babyListState = getBabyInfoListState(babyInfoListAdapter.getBabyInfoList());
            // Types are checked in a fixed order: "4" blocks adding, otherwise the first of "1",
            // "2" or "3" found is passed on. For example, types ["2","3"] with babySize 2 and
            // showLimit 3 open ChoiceStateAct with "2"; with babySize 3 the limit dialog reads
            // "最多只能添加3条状态信息哦~". If no type matches, nothing happens.
            if (babyListState.contains("4")) {//4：待字闺中
                limitDialog("待字闺中不能添加新状态哦~请在原状态修改");
            } else if (babyListState.contains("1")) {
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(activity, "", "1", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            } else if (babyListState.contains("2")) {
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(activity, "", "2", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            } else if (babyListState.contains("3")) {
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(activity, "", "3", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            }
        } else if (v == mSwitchBabyBtn) {
            if (babyInfoListAdapter == null) {
                return;
            }
            // Entering selection mode; the current baby is preselected so an unchanged pick is
            // recognised on "完成".
            if (Switch_Normal.equals(mSwitchBabyBtn.getText().toString())) {
                mSwitchBabyBtn.setText("完成");
                babyInfoListAdapter.setSelectBbid(mCurrentBabyId);//选中选项默认为当前宝宝
                babyInfoListAdapter.changeListState(true);
            } else {//完成
                // A switch is sent only when a different, non-empty baby was picked.
                if (!mCurrentBabyId.equals(mSelectBabyId) && !BaseTools.isEmpty(mSelectBabyId)) {
                    // While the fetal movement counter runs, the switch waits for the user to
                    // confirm.
                    if (!FetalMovementUtils.isCounterRunning(activity)) {
                        activity.sendBroadcast(new Intent("baby_state_change"));
                        BaseTools.collectStringData(activity, "10131", "2| | | | ");
                        switchBabyInfo(mSelectBabyId);
                    } else {
                        // 列表随后被重置，先保留本次选中的宝宝ID
                        final String selectBabyId = mSelectBabyId;
                        Tools.showConfirmDialog(activity, "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n是否继续切换?", "继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.sendBroadcast(new Intent("baby_state_change"));
                                BaseTools.collectStringData(activity, "10131", "2| | | | ");
                                switchBabyInfo(selectBabyId);
                            }
                        }, false);
                    }
                }
                // Runs at once, even while the confirmation dialog is still open, so the button
                // and adapter return to normal mode whatever the user answers.
                resetBabyList();
            }
        }
    }

    /**
     * @description 重置宝宝列表
     */
    private void resetBabyList() {
        // Must equal Switch_Normal so the next tap enters selection mode again.
        mSwitchBabyBtn.setText("切换宝宝");
        mSelectBabyId = "";
        babyInfoListAdapter.changeListState(false);
    }

    /**
     * A single-button notice used for the add limits.
     */
    private void limitDialog(String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Action 1; its reply is handled in the action == 1 branch of onSuccess, which rebuilds the
     * adapter.
     */
    public void getBabyList() {
        String url = BaseDefine.host + "/preg-baby/getbabylist";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        // Runs off the main thread and reports back to this fragment through the
        // LmbRequestCallBack methods.
        executorService.execute(new LmbRequestRunabel(activity, 1, url, params, this));
    }

    private void switchBabyInfo(String bbid) {
        String url = BaseDefine.host + "/preg-baby/switchBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbid", bbid);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(activity, 2, url, params, this));
    }

    private void deleteBabyInfo(String bbid) {
        String url = BaseDefine.host + "/preg-baby/delBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbid", bbid);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(activity, 3, url, params, this));
    }

    @Override
    public void onStart(int action) {
        // Only switch and delete show a loading dialog; their onSuccess branches dismiss it.
        if (action == 2 || action == 3)
            showLoadingDialog(activity);
    }

    @Override
    public void onSuccess(int action, String URI, Map<String, String> params, String json) {
        if (action == 1) {
            LmbRequestResult result = GsonDealWith.parseLmbResult(json, BabyInfoListBean.class);
            // For a list load, an unparseable reply or a ret other than "0" leaves the screen
            // unchanged.
            if (result != null && "0".equals(result.ret)) {
                // A missing or empty list goes to setLoadDataEmpty and keeps the previous adapter.
                if (result.data != null && ((BabyInfoListBean) result.data).babylist != null && ((BabyInfoListBean) result.data).babylist.size() > 0) {
                    babySize = ((BabyInfoListBean) result.data).babylist.size();
                    BabyInfoPreferenceUtil.getInstence(activity).saveBabyCount(babySize);
                    showLimit = ((BabyInfoListBean) result.data).show_limit;
                    babyDefaultIcon = ((BabyInfoListBean) result.data).baby_icon;
                    // A new adapter is built on every load, so the select listener has to be
                    // attached again each time.
                    babyInfoListAdapter = new BabyInfoListAdapter(activity, ((BabyInfoListBean) result.data).babylist, this);
                    babyInfoListAdapter.setEditBabyListener(new BabyInfoListAdapter.OnEditBabyListener() {
                        @Override
                        public void onSelectBaby(String bbid) {
                            mSelectBabyId = bbid;//记录当前编辑模式下当前选中宝宝ID
                        }
                    });
                    for (BabyInfoListBean.BabyInfo babyInfo : ((BabyInfoListBean) result.data).babylist) {
                        // The is_default entry becomes the current baby, and its id, gender and
                        // birthday are saved to preferences; if several entries are flagged, the
                        // last one wins.
                        if (babyInfo.is_default == 1) {
                            mCurrentBabyId = babyInfo.bbid;
                            //更改bbid
                            BabyInfoPreferenceUtil.getInstence(activity).saveBabyId(babyInfo.bbid);
                            BabyInfoPreferenceUtil.getInstence(activity).saveBBGender(babyInfo.bbgender);
                            if (!BaseTools.isEmpty(babyInfo.bbbirthday)) {
                                // The birthday arrives in seconds and is stored in milliseconds as
                                // a string, e.g. "1500000000" becomes "1500000000000".
                                BabyInfoPreferenceUtil.getInstence(activity).saveBBbirthday(String.valueOf(Long.valueOf(babyInfo.bbbirthday) * 1000));
                            }
                        }
                    }
                    lmbLvBaby.setAdapter(babyInfoListAdapter);
                } else {
                    setLoadDataEmpty();
                }
            }
        } else if (action == 2) {//切换宝宝状态
            dismissLoading();
            LmbRequestResult result = GsonDealWith.parseLmbResult(json, String.class);
            if (result != null && "0".equals(result.ret)) {
                LmbToast.makeText(activity, "优先展示设置成功!", 1).show();
                // The id comes from the request params because the reply is parsed as a plain
                // String and carries no id.
                BabyInfoPreferenceUtil.getInstence(activity).saveBabyId(params.get("bbid"));
                Intent intent = new Intent("refresh_baby_status_info");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.sendBroadcast(intent);
                // The list is reloaded so that is_default and mCurrentBabyId reflect the switch.
                getBabyList();
                Intent gestateChange = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
                activity.sendBroadcast(gestateChange);
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                LmbToast.makeText(activity, result.msg, 1).show();
            }
        } else if (action == 3) {//删除宝宝状态信息
            dismissLoading();
            LmbRequestResult result = GsonDealWith.parseLmbResult(json, String.class);
            if (result != null && "0".equals(result.ret)) {
                LmbToast.makeText(activity, "信息删除成功!", 1).show();
                Intent intent = new Intent("refresh_baby_status_info");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.sendBroadcast(intent);
                getBabyList();
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                LmbToast.makeText(activity, result.msg, 1).show();
            }
        }
    }

    @Override
    public void onFault(int action, String URI, String msg) {
        // A failed list load (action 1) shows no message.
        if (action == 2) {//切换宝宝信息失败
            LmbToast.makeText(activity, "优先展示设置失败!", 1).show();
        } else if (action == 3) {//删除宝宝信息失败
            LmbToast.makeText(activity, "信息删除失败!", 1).show();
        }
    }

    @Override
    public void onDeleteInfo(final String bbid) {
        // Empty ids from the adapter are ignored, so no request is sent.
        if (!TextUtils.isEmpty(bbid)) {
            deleteBabyInfo(bbid);
        }
    }

    @Override
    public void onSwitchBabyInfo(final String bbid) {
        if (!TextUtils.isEmpty(bbid)) {
            switchBabyInfo(bbid);
        }
    }

    private class RefreshBabyListInfo extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list and passes the change on with GESTATE_CHANGE_ACTION.
            if (intent.getAction().equals(REFRESH_BABY_LIST_INFO)) {
                getBabyList();
                Intent registIntent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
                activity.sendBroadcast(registIntent);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshBabyListInfo != null) {
            activity.unregisterReceiver(refreshBabyListInfo);
        }
        // Sent on every destroy, whether or not anything changed.
        activity.sendBroadcast(new Intent("com.lanravo.MaMaHelp.head_change"));
    }
}
