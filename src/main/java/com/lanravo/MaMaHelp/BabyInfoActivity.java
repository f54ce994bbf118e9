/*
 * Shows the user's list of baby records from the server and lets the user add one, delete one, or
 * choose which record is the default. Each request runs on executorService as an LmbRequestRunabel
 * tagged with a type number: 1 loads the list, 2 switches, 3 deletes. onStart, onSuccess and
 * onFault branch on that number. A successful switch or delete reloads the list and broadcasts so
 * other screens refresh, and a REFRESH_BABY_LIST_INFO broadcast also triggers a reload. The
 * title-bar switch button moves between browse mode and a select mode, where the adapter's
 * onSelectBaby callback stores mSelectBabyId until the same button confirms.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.adapter.BabyInfoListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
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

public class BabyInfoActivity extends LmbBaseActivity implements LmbRequestCallBack,
        BabyInfoListAdapter.BabyInfoItemListener {

    private LMBPullToRefreshListView lmbLvBaby;

    /**
     * Overwritten with the server's baby_icon on each successful non-empty list load; being
     * static, it keeps the last value after this activity is gone.
     */
    public static String babyDefaultIcon = "";
    private BabyInfoListAdapter babyInfoListAdapter;

    /**
     * Passed to ChoiceStateAct as an argument whenever an add is started.
     */
    public static String BABY_SET = "babySet";
    /**
     * Action of the broadcast that RefreshBabyListInfo listens for to reload the list.
     */
    public static String REFRESH_BABY_LIST_INFO = "Refresh_Baby_ListInfo";

    private LinearLayout lin_add_baby;
    private RefreshBabyListInfo refreshBabyListInfo = new RefreshBabyListInfo();
    /**
     * Record count from the last non-empty list response; compared against showLimit before
     * adding. Stays 0 until a list arrives.
     */
    private Integer babySize = 0;
    /**
     * Defaults to 3 until the server's show_limit replaces it. With 3 records and a limit of 3,
     * the check 3 < 3 fails and the limit dialog is shown instead.
     */
    private Integer showLimit = 3;
    public String baby_describe = "";

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance in the task are finished
     * rather than another copy being stacked on top.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BabyInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_info_list);

        // Views and the receiver must exist before the list request is queued, because its success
        // handler fills lmbLvBaby and the title bar.
        initViews();

        getBabyList();
    }


    /**
     * Collects each record's bbtype in list order. Returns null, not an empty list, when the input
     * is null or empty.
     */
    private List<String> getBabyInfoListState(List<BabyInfoListBean.BabyInfo> babyInfoList) {
        List<String> state = new ArrayList<>();
        if (babyInfoList != null && babyInfoList.size() > 0) {
            for (BabyInfoListBean.BabyInfo babyInfo : babyInfoList) {
                state.add(babyInfo.bbtype);
            }
            return state;
        } else {
            return null;
        }
    }


    @Override
    protected void initViews() {
        // An intent extra baby_describe, when non-empty, replaces the default title.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        baby_describe = getIntent().getStringExtra("baby_describe");
        if (!TextUtils.isEmpty(baby_describe)) {
            getTitleHeaderBar().setTitle(baby_describe);
        }else {
            getTitleHeaderBar().setTitle("宝宝信息");
        }
        lmbLvBaby = (LMBPullToRefreshListView) findViewById(R.id.lmbLvBaby);
        SkinUtil.setTextColor(findViewById(R.id.txt_baby_tips), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.btn_add_baby), "red_1");

        lin_add_baby = (LinearLayout) findViewById(R.id.lin_add_baby);
        lin_add_baby.setOnClickListener(this);
        Drawable drawable_bg = SkinUtil.getdrawableByName("bbxx_button");
        if (drawable_bg != null) {
            ToolSource.setBackground(lin_add_baby, drawable_bg);
        }

        //注册广播,用于被编辑的宝宝信息的刷新
        IntentFilter intentFilter = new IntentFilter(REFRESH_BABY_LIST_INFO);
        // Registered here and unregistered in onDestroy, so reloads are only triggered while the
        // activity exists.
        registerReceiver(refreshBabyListInfo, intentFilter);
    }

    @Override
    public void onClick(View v) {
        if (v == lin_add_baby) {
            //切换状态,不能用按钮设置可点,所以对状态做一个过滤
            if (mSwitchBabyBtn != null && "完成".equals(mSwitchBabyBtn.getText().toString())) {
                return;
            }

            // Reports the add tap under event 10131 with a leading 1; confirming a switch reports
            // the same event with a leading 2.
            BaseTools.collectStringData(this, "10131", "1| | | | ");

            // The adapter exists only after a non-empty list response, so taps before the first
            // load do nothing.
            if (babyInfoListAdapter == null) {
                return;
            }
            //添加宝宝逻辑判断
            List<String> babyInfoListState = getBabyInfoListState(babyInfoListAdapter.getBabyInfoList());
            // States are checked in a fixed precedence: "4" blocks adding entirely; otherwise the
            // first of "1", "2", "3" found decides the type passed to ChoiceStateAct. For example,
            // states ["2","1"] match "1" first and start an add with "1". If none of these states
            // is present, the tap does nothing.
            if (babyInfoListState.contains("4")) {
                limitDialog("待字闺中不能添加新状态哦~请在原状态修改");
            } else if (babyInfoListState.contains("1")) {
                // The same count limit applies to each of the three addable states.
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(this, "", "1", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            } else if (babyInfoListState.contains("2")) {
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(this, "", "2", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            } else if (babyInfoListState.contains("3")) {
                if (babySize < showLimit) {
                    ChoiceStateAct.startBabySetFromChoiceStateAct(this, "", "3", "ADD", BABY_SET, "STATE_FIRST_SELECT", 0L);
                } else {
                    limitDialog("最多只能添加" + showLimit + "条状态信息哦~");
                }
            }
        } else if (v == mSwitchBabyBtn) {
            if (babyInfoListAdapter == null) {
                return;
            }
            //切换宝宝状态显示
            if ("切换宝宝".equals(mSwitchBabyBtn.getText().toString())) {
                // Entering select mode: the label becomes the confirm text, and the adapter
                // preselects the current default and shows its selection state.
                mSwitchBabyBtn.setText("完成");
                babyInfoListAdapter.setSelectBbid(mCurrentBabyId);
                babyInfoListAdapter.changeListState(true);
            } else {
                //给出提醒,是否切换
                if (mCurrentBabyId.equals(mSelectBabyId) || BaseTools.isEmpty(mSelectBabyId)) {
                    // With no selection, or the current default re-selected, select mode is left
                    // without any request.
                    resetBabyList();
                    return;
                }
                // The confirmation is shown only while the fetal-movement counter runs; the
                // broadcast, analytics and switch request then happen only inside the positive
                // callback.
                if (FetalMovementUtils.isCounterRunning(this)) {
                    // 列表重置会清空所选ID,先保留给确认回调使用
                    final String selectBabyId = mSelectBabyId;
                    Tools.showConfirmDialog(this, "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n是否继续切换?", "继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBroadcast(new Intent("baby_state_change"));
                            BaseTools.collectStringData(BabyInfoActivity.this, "10131", "2| | | | ");
                            switchBabyInfo(selectBabyId);
                        }
                    }, false);
                    // Select mode is left immediately while the dialog is still open, so declining
                    // sends nothing and the list is already back in browse mode.
                    resetBabyList();
                    return;

                }
                // Other screens are told the baby state changed before the switch request is even
                // queued.
                sendBroadcast(new Intent("baby_state_change"));

                BaseTools.collectStringData(this, "10131", "2| | | | ");
                // Must run before resetBabyList, which clears mSelectBabyId.
                switchBabyInfo(mSelectBabyId);
                resetBabyList();
            }
        }
    }

    /**
     * Leaves select mode. It assumes mSwitchBabyBtn and the adapter are set, which holds on the
     * switch-button path because that path returns early when the adapter is null.
     */
    private void resetBabyList() {
        mSwitchBabyBtn.setText("切换宝宝");
        mSelectBabyId = "";
        babyInfoListAdapter.changeListState(false);
    }

    /**
     * Simple notice dialog whose only button dismisses it.
     */
    private void limitDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(str);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Type 1 request; mvc=1 is sent with all three request kinds.
     */
    public void getBabyList() {
        String url = BaseDefine.host + "/preg-baby/getbabylist";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
    }

    /**
     * Type 2 request; onSuccess reads bbid back from the same params map to save the new default.
     */
    private void switchBabyInfo(String bbid) {
        String url = BaseDefine.host + "/preg-baby/switchBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbid", bbid);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, 2, url, params, this));
    }

    /**
     * Type 3 request; success and failure are reported by toast in the callbacks.
     */
    private void deleteBabyInfo(String bbid) {
        String url = BaseDefine.host + "/preg-baby/delBaby";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bbid", bbid);
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, 3, url, params, this));
    }

    @Override
    public void onStart(int type) {
        // Only switch and delete show a loading dialog; onSuccess dismisses it for those two
        // types.
        if (type == 2 || type == 3) {
            showLoadingDialog(this);
        }
    }

    @Override
    public void onSuccess(int type, String toUrl, Map<String, String> params, String json) {
        // Runs for every request type before branching on it.
        setUnAutoShowReload();
        if (type == 1) {
            LmbRequestResult requestResult = GsonDealWith.parseLmbResult(json, BabyInfoListBean.class);
            // On a parse failure or a non-zero ret, the method returns silently and the previous
            // adapter and counts stay in place.
            if (requestResult == null || !"0".equals(requestResult.ret)) {
                return;
            }
            if (requestResult.data == null
                    || ((BabyInfoListBean) requestResult.data).babylist == null
                    || ((BabyInfoListBean) requestResult.data).babylist.size() <= 0) {
                // An empty list shows the empty state, but babySize, showLimit and the adapter
                // keep their earlier values.
                setLoadDataEmpty();
                return;
            }
            // The count is also saved to preferences for use outside this screen.
            babySize = ((BabyInfoListBean) requestResult.data).babylist.size();
            BabyInfoPreferenceUtil.getInstence(this).saveBabyCount(babySize);
            showLimit = ((BabyInfoListBean) requestResult.data).show_limit;
            babyDefaultIcon = ((BabyInfoListBean) requestResult.data).baby_icon;
            // A new adapter is built on every load, so any selection state from an earlier list is
            // dropped.
            babyInfoListAdapter = new BabyInfoListAdapter(this, ((BabyInfoListBean) requestResult.data).babylist, this);
            babyInfoListAdapter.setEditBabyListener(new BabyInfoListAdapter.OnEditBabyListener() {
                @Override
                public void onSelectBaby(String bbid) {
                    mSelectBabyId = bbid;
                }
            });
            // Records with is_default == 1 become the current baby. The loop does not break, so if
            // several qualify the last one wins; if none does, mCurrentBabyId keeps its previous
            // value.
            for (BabyInfoListBean.BabyInfo babyInfo : ((BabyInfoListBean) requestResult.data).babylist) {
                if (babyInfo.is_default == 1) {
                    mCurrentBabyId = babyInfo.bbid;
                    BabyInfoPreferenceUtil.getInstence(this).saveBabyId(babyInfo.bbid);
                    BabyInfoPreferenceUtil.getInstence(this).saveBBGender(babyInfo.bbgender);
                    if (!BaseTools.isEmpty(babyInfo.bbbirthday)) {
                        // bbbirthday arrives in seconds and is saved in milliseconds, so "120" is
                        // stored as "120000".
                        BabyInfoPreferenceUtil.getInstence(this).saveBBbirthday(String.valueOf(Long.valueOf(babyInfo.bbbirthday) * 1000));
                    }
                }
            }
            // The switch button appears only when there is more than one record. It is created
            // once, added to the parent of the title bar's right container, aligned right with a
            // 15dp margin, and hidden again when the list drops to one record.
            if (((BabyInfoListBean) requestResult.data).babylist.size() > 1) {
                if (mSwitchBabyBtn == null) {
                    RelativeLayout rel_right = (RelativeLayout) getTitleHeaderBar().getRightContainer().getParent();
                    mSwitchBabyBtn = new TextView(this);
                    mSwitchBabyBtn.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    mSwitchBabyBtn.setText("切换宝宝");
                    mSwitchBabyBtn.setOnClickListener(this);
                    mSwitchBabyBtn.setTextSize(15);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.rightMargin = LocalDisplay.dp2px(15);
                    rel_right.addView(mSwitchBabyBtn, lp);
                    SkinUtil.setTextColor(mSwitchBabyBtn, "red_3");
                    SkinUtil.injectSkin(mSwitchBabyBtn);
                }
                mSwitchBabyBtn.setVisibility(View.VISIBLE);
            } else {
                if (mSwitchBabyBtn != null) {
                    mSwitchBabyBtn.setVisibility(View.GONE);
                }
            }
            // The list view gets the adapter only after the current baby and button state have
            // been updated.
            lmbLvBaby.setAdapter(babyInfoListAdapter);

        } else if (type == 2) {
            dismissLoading(this);
            // Switch and delete replies carry no list, so their data is parsed as a plain String.
            LmbRequestResult requestResult = GsonDealWith.parseLmbResult(json, String.class);
            if (requestResult == null || !"0".equals(requestResult.ret)) {
                if (requestResult != null && !TextUtils.isEmpty(requestResult.msg)) {
                    LmbToast.makeText(this, requestResult.msg, Toast.LENGTH_LONG).show();
                }
                return;
            }
            LmbToast.makeText(this, "优先展示设置成功!", Toast.LENGTH_LONG).show();
            //保存当前宝宝ID
            BabyInfoPreferenceUtil.getInstence(this).saveBabyId(params.get("bbid"));

            //发送通知刷新宝宝状态信息
            Intent intent = new Intent("refresh_baby_status_info");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Sent before the reload below, so listeners react before this list is refreshed.
            sendBroadcast(intent);
            //重新请求服务端接口
            getBabyList();

            //发送广播,更新各处的宝宝信息
            Intent pregIntent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
            // Sent as soon as the reload is queued, not after the new list has arrived.
            sendBroadcast(pregIntent);
        } else if (type == 3) {
            dismissLoading(this);
            // Unlike a switch, a delete updates no saved baby ID and sends no
            // GESTATE_CHANGE_ACTION broadcast.
            LmbRequestResult requestResult = GsonDealWith.parseLmbResult(json, String.class);
            if (requestResult == null || !"0".equals(requestResult.ret)) {
                if (requestResult != null && !TextUtils.isEmpty(requestResult.msg)) {
                    LmbToast.makeText(this, requestResult.msg, Toast.LENGTH_LONG).show();
                }
                return;
            }
            LmbToast.makeText(this, "信息删除成功!", Toast.LENGTH_LONG).show();

            //发送通知刷新宝宝状态信息
            Intent intent = new Intent("refresh_baby_status_info");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
            //重新请求服务端接口
            getBabyList();
        }
    }

    /**
     * Inner non-static receiver, so it can call this activity's getBabyList and sendBroadcast
     * directly.
     */
    private class RefreshBabyListInfo extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
                    // Reloads the list and then tells other screens to refresh, the same pair of
                    // steps as a successful switch.
                    if(intent.getAction().equals(BabyInfoActivity.REFRESH_BABY_LIST_INFO)){
                        getBabyList();
                        //发送广播,更新各处的宝宝信息
                        Intent pregIntent = new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION);
                        sendBroadcast(pregIntent);
                    }
        }
    }


    @Override
    public void onFault(int type, String toUrl, String error) {
        // Only switch and delete failures are reported; a failed list load shows nothing here.
        if (type == 2) {
            LmbToast.makeText(this, "优先展示设置失败!", Toast.LENGTH_LONG).show();
        } else if (type == 3) {
            LmbToast.makeText(this, "信息删除失败!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDeleteInfo(String bbid) {
        // Adapter callbacks with an empty bbid are ignored rather than sent to the server.
        if (!TextUtils.isEmpty(bbid)) {
            deleteBabyInfo(bbid);
        }
    }

    @Override
    public void onSwitchBabyInfo(String bbid) {
        if (!TextUtils.isEmpty(bbid)) {
            // A switch from an adapter row goes straight to the server without the select-mode
            // confirmation or the fetal-movement check.
            switchBabyInfo(bbid);
        }
    }

    /**
     * Stays null until a list with more than one record arrives; onClick and resetBabyList compare
     * it or change its label text.
     */
    private TextView mSwitchBabyBtn;
    private String mCurrentBabyId = ""; //当前宝宝ID
    /**
     * Set by the adapter's onSelectBaby callback and cleared by resetBabyList.
     */
    private String mSelectBabyId = ""; //选择切换宝宝ID
    private final String Switch_Normal = "切换宝宝";

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (refreshBabyListInfo != null) {
            // Pairs with the registration in initViews.
            unregisterReceiver(refreshBabyListInfo);
        }

        // 退出时发送广播通知刷新头部信息
        Intent intent = new Intent("com.lanravo.MaMaHelp.head_change");
        // Sent on every destruction of this activity, whether or not anything was changed.
        sendBroadcast(intent);
    }
}
