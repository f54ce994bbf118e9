/*
 * Shows the user's babies and pregnancies, fetched from the server, and lets them switch the
 * active one, change a due date, edit baby details or start adding a new baby. onCreate builds the
 * RecyclerView over mList, then getBabyList fills mList and redraws the adapter. Tapping an entry
 * that is not the default marks it default locally and calls switchBabyInfo; on a successful
 * response saveBabyData writes the chosen id, type and theme to preferences and finishes the
 * screen. mIsOnSwiching blocks further taps while a switch is pending. The "isChangeAct2AddBaby"
 * preference is set to true only on the way to adding a baby, and is reset to false on create, on
 * back and on destroy.
 */
package com.prirerix.home.main.baby.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPBabyListChangeAdapter;
import com.prirerix.home.main.bean.PPBabyListBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.LoadingDialog;
import com.lanravo.MaMaHelp.lib_home.SelectBangDialog;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the close button; list taps arrive through the adapter's
 * listener set in initView.
 */
public class PPBabyListChangeActivity extends Activity implements View.OnClickListener {


    private ImageView mClose = null;
    /**
     * Id of the baby this instance last switched to successfully; it starts empty, so the first
     * switch is never skipped by the equality check in switchBabyInfo.
     */
    private String mCurrentId = "";
    /**
     * Action broadcast after a successful switch, chosen by client flag; it is only sent when the
     * same client flag check in saveBabyData holds.
     */
    public static final String GESTATE_CHANGE_ACTION = BaseDefine.isClientFlag("lmbang") ? "change_babystate_lmbang" : "change_babystate_preg";
    /**
     * True from the moment a switch starts until its response or error arrives, or until "no" is
     * chosen in the confirm dialog; while true, taps on entries are ignored.
     */
    private boolean mIsOnSwiching = false;
    private LoadingDialog loadingDialog = null;
    /**
     * Type string of the entry just switched to, assigned right before saveBabyData reads it; null
     * until a switch succeeds.
     */
    private String bbtype;
    private RecyclerView recyclerView_list;
    private PPBabyListChangeAdapter mAdapter;
    /**
     * List handed to the adapter; it is only cleared and refilled in place, and each change is
     * followed by notifyDataSetChanged, so the adapter must not be given a new list.
     */
    private List<PPBabyListBean> mList = new ArrayList<>();


    /**
     * CLEAR_TOP clears the activities above an existing instance in the task instead of stacking
     * another one; the screen opens without a system transition.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabyListChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Same launch, plus an optional "json" extra that onCreate turns into a join dialog; null or
     * empty json adds no extra.
     */
    public static void startInstance(Context context, String json) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabyListChangeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("json", json);
        }
        context.startActivity(intent);
    }

    public static String ChangeBabyAndRefreshHome = "com.prirerix.ChangeBabyAndRefreshHome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_list_change_act);
        // Fade transition used on entry, matched by the one in onBackPressed.
        overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
        initView();
        // The list request runs on its own and does not wait for the dialog below, or hold it
        // back.
        getBabyList();
        Intent intent = getIntent();
        String json = intent.getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            showDialog(json);
        }
    }

    private void initView() {
        // Clears a true value left over from an earlier visit, so the flag reflects only the
        // current add flow.
        PreferenceUtil.getInstance(this).saveBoolean("isChangeAct2AddBaby", false);
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        recyclerView_list = (RecyclerView) findViewById(R.id.recyclerView_list);
        mClose = (ImageView) findViewById(R.id.pp_baby_list_change_close);
        mClose.setOnClickListener(this);
        recyclerView_list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PPBabyListChangeAdapter(this, mList);
        recyclerView_list.setAdapter(mAdapter);

        mAdapter.setSwitchBabyBirthClickListener(new PPBabyListChangeAdapter.OnChoseSwitchBabyBirthClickListener() {
            @Override
            public void onChoseSwitchBabyBirthClick(final PPBabyListBean data) {
                // An entry of type "1" opens the due date picker, given the current time in
                // seconds; any other type opens the baby info editor.
                if ("1".equals(data.bbtype)){//修改预产期
                    PPBabySelectDueDateActivity.startInstance(PPBabyListChangeActivity.this, System.currentTimeMillis()/1000,false);
                }else { //修改宝宝信息
                    // Analytics events; the ids and pipe-separated payloads are passed through
                    // unchanged.
                    ToolCollecteData.collectStringData(PPBabyListChangeActivity.this, "21384", "4| | | | ");
                    // bbbirthday must be a numeric string here, because Long.valueOf throws on
                    // null or on non-digits and nothing catches it.
                    PPMainLauncher.startBabyInfoAct(PPBabyListChangeActivity.this, true,data.bbid,"", Long.valueOf(data.bbbirthday),data.current_preg_day);
                    ToolCollecteData.collectStringData(PPBabyListChangeActivity.this, "21195", " | | |" + data.bbid + "| ");
                    ToolCollecteData.collectStringData(PPBabyListChangeActivity.this, "21473", "2| | | | ");
                }
            }

            @Override
            public void onChoseBabyClick(final PPBabyListBean data) {
                // Taps are dropped while a switch is pending, and tapping the entry that is
                // already default does nothing.
                if (!mIsOnSwiching) {
                    if (!"1".equals(data.is_default)) {//非默认孕期才可以点击
                        // When the fetal movement counter flag is set, the user must confirm that
                        // its current record will be lost before switching.
                        boolean isCounterRunning = PreferenceUtil.getInstance(PPBabyListChangeActivity.this).getBoolean("is_counter_running", false);
                        mIsOnSwiching = true;
                        if (!isCounterRunning) {
                            // The row is marked default before the request is sent, so the list
                            // shows the choice at once; it is not reverted if the server refuses.
                            notifyDataDefaultBaby(data.bbid);
                            switchBabyInfo(data);
                            ToolCollecteData.collectStringData(PPBabyListChangeActivity.this, "21384", "4| | | | ");
                        } else {
                            // "No" only clears the switching flag; "yes" switches, marks the row
                            // and sends a "baby_state_change" broadcast.
                            PregHomeTools.showConfirmDialog(PPBabyListChangeActivity.this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            mIsOnSwiching = false;
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switchBabyInfo(data);
                                            notifyDataDefaultBaby(data.bbid);
                                            PPBabyListChangeActivity.this.sendBroadcast(new Intent("baby_state_change"));
                                            ToolCollecteData.collectStringData(PPBabyListChangeActivity.this, "21384", "4| | | | ");
                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void onAddBabyClick() {
                // Adding also needs confirmation while the counter runs; "no" does nothing, "yes"
                // broadcasts the state change and then follows the same path as the branch without
                // a running counter.
                boolean isCounterRunning = PreferenceUtil.getInstance(PPBabyListChangeActivity.this).getBoolean("is_counter_running", false);

                if (isCounterRunning) {
                    PregHomeTools.showConfirmDialog(PPBabyListChangeActivity.this, "温馨提示", "胎动计数器正在运行中，新增宝宝会导致本次记录失效，是否继续新增", "否", "是",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PPBabyListChangeActivity.this.sendBroadcast(new Intent("baby_state_change"));
                                    // Set to true just before the state selector opens;
                                    // onBackPressed and onDestroy set it back to false.
                                    PreferenceUtil.getInstance(PPBabyListChangeActivity.this).saveBoolean("isChangeAct2AddBaby", true);
                                    PPMainLauncher.startSelectBabyStateAct(PPBabyListChangeActivity.this, false, "2");
                                }
                            });

                }else {
                    PreferenceUtil.getInstance(PPBabyListChangeActivity.this).saveBoolean("isChangeAct2AddBaby", true);
                    //新增宝宝
                    PPMainLauncher.startSelectBabyStateAct(PPBabyListChangeActivity.this, false, "2");
                }


            }
        });
    }

    /**
     * Sets is_default to "1" on the single row whose typeItem is 0 and whose bbid matches, and to
     * "0" on every other row. Example: rows A, B and the extra row with bbid B give A "0", B "1"
     * and the extra row "0". An empty id or an empty list returns without redrawing.
     */
    private void notifyDataDefaultBaby(String bbid) {
        if (TextUtils.isEmpty(bbid) || mList.size() == 0)
            return;
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            if (mList.get(i).typeItem == 0 && bbid.equals(mList.get(i).bbid)) {
                mList.get(i).is_default = "1";
            } else {
                mList.get(i).is_default = "0";
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void getBabyList() {
        // Requests the list with the fixed parameters mvc=1 and trick=1; the loading dialog is
        // shown in onBefore and hidden on success or error.
        GetRequest request = (GetRequest) OkGo.get(BaseDefine.host + "/preg-baby/getBabyList")
                .params("mvc", "1", new boolean[0])
                .params("trick", "1", new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                try {
                    LmbRequestResult result = GsonParser.parseListResult(s, PPBabyListBean.class);
                    // The list is replaced only when ret is "0" and data is present; any other
                    // result, or a parse exception, leaves the current rows as they are.
                    if ("0".equals(result.ret) && result.data != null) {
                        mList.clear();
                        mList.addAll((Collection<PPBabyListBean>) result.data);
                        // With 0, 1 or 2 entries one extra row built with argument 1 is appended,
                        // and with 3 or more none is. For example, A and B become A, B and the
                        // extra row, while A, B and C stay as they are.
                        if (mList.size() < 3) {
                            mList.add(new PPBabyListBean(1));
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }

        });

    }

    private void switchBabyInfo(final PPBabyListBean data) {
        // Switching to the id already switched to in this instance sends no request.
        if (mCurrentId.equals(data.bbid)) {
            return;
        }
        GetRequest request = (GetRequest) OkGo.get(BaseDefine.host + "/preg-baby/switchBaby")
                .params("mvc", "1", new boolean[0])
                .params("bbid", data.bbid, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // The flag is cleared before parsing, so later taps still work if parsing throws.
                mIsOnSwiching = false;
                try {
                    LmbRequestResult result = GsonParser.parseListResult(s, PPBabyListBean.class);
                    // Only ret "0" persists the choice, through saveBabyData, which also finishes
                    // the screen; a non-empty server message is toasted in both branches.
                    if ("0".equals(result.ret)) {
                        mCurrentId = data.bbid;
                        bbtype = data.bbtype;
                        saveBabyData();
                        if (!TextUtils.isEmpty(result.msg))
                            Toast.makeText(PPBabyListChangeActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TextUtils.isEmpty(result.msg))
                            Toast.makeText(PPBabyListChangeActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                // Without this reset a failed request would leave every later tap ignored.
                mIsOnSwiching = false;
            }
        });


    }


    @Override
    public void onClick(View v) {
        if (v == mClose) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Reset before finishing, so leaving by back or by the close button never leaves the add
        // flag set.
        PreferenceUtil.getInstance(this).saveBoolean("isChangeAct2AddBaby", false);
        finish();
        overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
    }

    @Override
    protected void onDestroy() {
        PreferenceUtil.getInstance(this).saveBoolean("isChangeAct2AddBaby", false);
        super.onDestroy();
    }

    /**
     * Writes the switched-to baby's id, its stored type, its theme and its birthday, refreshes the
     * home screen and finishes. It requires bbtype and mCurrentId to have been set by
     * switchBabyInfo first.
     */
    private void saveBabyData() {


        PreferenceUtil.getInstance(this).saveString("loginUser_bbid", mCurrentId);
        //------bbtype转bbbtype--start---
        if (bbtype.equals("1")) {
            PreferenceUtil.getInstance(this).saveString("loginUser_bbtype", "2");
        } else if (bbtype.equals("3")) {
            PreferenceUtil.getInstance(this).saveString("loginUser_bbtype", "0");
            PreferenceUtil.getInstance(this).saveString("themeStyle", "baby");
        } else if (bbtype.equals("2")) {
            PreferenceUtil.getInstance(this).saveString("loginUser_bbtype", "1");
            PreferenceUtil.getInstance(this).saveString("themeStyle", "preg");
        } else if (bbtype.equals("4")) {
            PreferenceUtil.getInstance(this).saveString("loginUser_bbtype", "3");
        } else if (bbtype.equals("0")) {
            PreferenceUtil.getInstance(this).saveString("loginUser_bbtype", "9");
        }
        //-------bbtype转bbbtype--end----
        for (PPBabyListBean bean : mList) {
            if (!TextUtils.isEmpty(bean.bbid) && (bean.bbid.equals(mCurrentId))) {
                if (Integer.valueOf(bean.bbtype) < 3) {
                    PreferenceUtil.getInstance(this).saveString("themeStyle", "preg");
                } else {
                    PreferenceUtil.getInstance(this).saveString("themeStyle", "baby");
                }
                PreferenceUtil.getInstance(this).saveString("loginUser_bbbirthday", bean.bbbirthday);
            }
        }

        AppManagerWrapper.getInstance().getAppManger().refreshPregHome(this);

        if (BaseDefine.isClientFlag("lmbang")) {
            // Under this client flag the app manager also receives the raw list type rather than
            // the mapped one, and listeners get GESTATE_CHANGE_ACTION.
            AppManagerWrapper.getInstance().getAppManger().setType(this, bbtype);

            sendBroadcast(new Intent(GESTATE_CHANGE_ACTION));
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with code 1001 carries the new due date under "time". It is applied to the
        // first entry of type "1", and if no such entry exists nothing is sent.
        if (requestCode == 1001) {//修改预产期
            if (resultCode == RESULT_OK) {
                String changeBirthdayId = data.getStringExtra("time");
                String babyInfoId = null;
                for (PPBabyListBean bean : mList) {
                    if (!TextUtils.isEmpty(bean.bbtype) && "1".equals(bean.bbtype)) {
                        babyInfoId = bean.bbid;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(babyInfoId))
                    setDueDate(babyInfoId,changeBirthdayId);

            }
        }
    }


    /**
     * 修改预产期
     *
     * @param infoId   bbtype为1的宝宝ID
     * @param birthday 预产期
     */
    private void setDueDate(String infoId, String birthday) {
        // Unlike the other requests this one uses PregDefine.host, and it sends type "2" together
        // with the new birthday for the given id.
        GetRequest request = (GetRequest) OkGo.get(PregDefine.host + "/preg-baby/updateBaby")
                .params("mvc", "1", new boolean[0])
                .params("bbid", infoId, new boolean[0])
                .params("bbtype", "2", new boolean[0])
                .params("bbbirthday", birthday, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();

                com.lanravo.base.jsons.LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);

                // On ret "0" the returned bbid is stored only when no id is stored yet. The stored
                // type becomes "1" with the "preg" theme, then the home screen is refreshed and
                // this screen is relaunched through startInstance.
                if ("0".equals(result.ret)) {
                    if (TextUtils.isEmpty(PreferenceUtil.getInstance(PPBabyListChangeActivity.this).getString("loginUser_bbid", ""))) {
                        //没有宝宝id，就保存
                        PreferenceUtil.getInstance(PPBabyListChangeActivity.this).saveString("loginUser_bbid", ((JSONObject) result.data).optString("bbid"));
                    }
                    PreferenceUtil.getInstance(PPBabyListChangeActivity.this).saveString("loginUser_bbtype", "1");//孕期
                    PreferenceUtil.getInstance(PPBabyListChangeActivity.this).saveString("themeStyle", "preg");//孕期风格

                    AppManagerWrapper.getInstance().getAppManger().refreshPregHome(PPBabyListChangeActivity.this);

                    PPBabyListChangeActivity.startInstance(PPBabyListChangeActivity.this);
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                // onAfter hides the loading dialog whether the request succeeded or failed;
                // nothing is done on a non-"0" ret.
                super.onAfter(s, e);
                dismissLoadingDialog();
            }
        });
    }
    /**
     * Expects a JSON object holding a "bangInfo" object. If the key is missing, optJSONObject
     * returns null, and the resulting exception is swallowed along with any parse error, so no
     * dialog appears.
     */
    private void showDialog(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            MainDialogItem.SelectBangDialogItem bangInfo = GsonDealWith.parseStringData(jsonObject.optJSONObject("bangInfo").toString(), MainDialogItem.SelectBangDialogItem.class);
            if (bangInfo != null) {
                final SelectBangDialog selectBangDialog = new SelectBangDialog(this, bangInfo, -1);
                selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog without its confirm button still calls joinBangs with
                        // "8315"; its refresh callback does nothing.
                        if (!selectBangDialog.isClickSureDismiss()) {
                            //未点确认就关闭时也加入
                            selectBangDialog.joinBangs("8315", new SelectBangDialog.IRefresh() {
                                @Override
                                public void onRefresh() {
                                }
                            });
                        }
                    }
                });
                selectBangDialog.show();
            }
        } catch (Exception e) {
        }
    }
    /**
     * Creates the dialog if needed and shows it only when it is not already showing; an exception
     * from show is printed, not thrown.
     */
    public void showLoadingDialog() {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Dismisses only a showing dialog, and silently ignores an exception thrown by dismiss.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
            }
        }

    }

}
