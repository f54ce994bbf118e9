/*
 * Shows the user's babies as fetched from the server and lets the user open one, add one, make one
 * current or delete one. onCreate builds the title bar, the list and the long-press dialog, then
 * requests the list. onSuccess branches on the request code (list, switch or delete) and keeps
 * mList, the adapter and several preference keys in step with each reply. mCurrentId holds the
 * baby that a pending switch or delete applies to. mTheLastChangeBabyId records a successful
 * switch, so that leaving the screen saves it and sends ChangeBabyAction.
 */
package com.prirerix.home.main.baby.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.PPBabyListAdapter;
import com.prirerix.home.main.bean.PPBabyListBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PPHandleBabyDialog;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_home.SelectBangDialog;
import com.lanravo.MaMaHelp.model.MainDialogItem;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click and long-click listener for the list and as the callback for
 * PPHandleBabyDialog. It also receives onSuccess and onFault, because it is passed as the last
 * argument of every LmbRequestRunabel it creates.
 */
public class PPBabyListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PPHandleBabyDialog.OnBabyItemLongClickListener {

    /**
     * Sent as a local broadcast after a delete succeeds, and when the screen is left after a
     * switch succeeded.
     */
    public static String ChangeBabyAction = "com.prirerix.ChangeBaby";
    /**
     * These request codes are handed to LmbRequestRunabel and come back in onSuccess, where they
     * choose which reply branch runs.
     */
    private final int Request_Baby_List = 0;
    private final int Request_Baby_Delete = 1;
    private final int Request_Baby_Switch = 2;
    private TextView mAdd = null;

    private ListView mListView = null;
    /**
     * Replaced as a whole by a list reply and changed in place by switch and delete replies; each
     * change is handed to the adapter through changeData.
     */
    private List<PPBabyListBean> mList = new ArrayList<>();
    private PPBabyListAdapter mAdapter = null;
    /**
     * Hidden on every successful reply; onFault shows its no-network state, and its button runs
     * the list request again.
     */
    private ErrorPagerView llErrorPage;
    //当前要处理的宝宝id
    private String mCurrentId = "";
    //当前选中切换的宝宝的ID,没有切换成功以前不保存
    private String mTheLastChangeBabyId = "";
    //宝宝的类型
    private String bbtype;
    private RefreshBaByInfoListInfoReceiver receiver;
    /**
     * onClick opens the add flow only when the list holds at least one entry and fewer than this
     * limit. With 3, sizes 1 and 2 proceed, size 3 or more shows a toast, and an empty list does
     * nothing.
     */
    private int add_baby_limit = 3;//最多增加的宝宝数
    /**
     * Created once in initViews and reused for every long press; setData binds the pressed bean
     * before show.
     */
    private PPHandleBabyDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_list_activity);
        initViews();
        // The list is requested before the optional join dialog is shown, so both run on first
        // open.
        requestHistoryList();
        // The json extra, when present, must hold a "bangInfo" object; showDialog reads it.
        String json = getIntent().getStringExtra("json");
        if(!TextUtils.isEmpty(json)){//如果这个值不空，就显示选择加入帮的弹窗
            showDialog(json);
        }
    }


    @Override
    protected void initViews() {
        // The right container of the title bar is widened to 82dp before the add label and its
        // icon are placed in it.
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) getTitleHeaderBar().getRightContainer().getLayoutParams();
        rightParams.width = LocalDisplay.dp2px(82);
        mAdd = getTitleHeaderBar().showRightText("添加宝宝");
        mAdd.setTextColor(0xff50d0c6);
        mAdd.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pp_baby_list_add, 0, 0, 0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdd.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.rightMargin = LocalDisplay.dp2px(5);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("宝宝信息");
        mListView = (ListView) findViewById(R.id.pp_baby_list_children);
        llErrorPage = (ErrorPagerView) this.findViewById(R.id.pp_baby_list_error);
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                requestHistoryList();
            }
        });

        mAdd.setOnClickListener(this);
        mAdapter = new PPBabyListAdapter(PPBabyListActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mDialog = new PPHandleBabyDialog(this,this);
        mDialog.setTexts("设为当前","删除","取消");
        // The "set as current" entry stays disabled unless PP_Show_Switch_btn is stored as true; a
        // missing key counts as false.
        if (!preferenceUtil.getBoolean(WeightPreferenceKeys.PP_Show_Switch_btn,false)){
            mDialog.setCurrentDisable();
        }
        // Registered here and unregistered in onDestroy; while registered, each matching local
        // broadcast fetches the list again.
        IntentFilter _Filter = new IntentFilter("refresh_baby_info_list_data");
        receiver = new RefreshBaByInfoListInfoReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, _Filter);
    }

    @Override
    public void onClick(View v) {
        if (v == mAdd) {
            if (mList.size() > 0 && mList.size() < add_baby_limit) {
                // While the fetal-movement counter flag is set, the user must confirm first. "是"
                // sends the global "baby_state_change" broadcast before opening the add flow, and
                // "否" does nothing.
                if(preferenceUtil.getBoolean("is_counter_running",false)){
                    PregHomeTools.showConfirmDialog(this, "温馨提示", "胎动计数器正在运行中，新增宝宝会导致本次记录失效，是否继续新增", "否", "是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendBroadcast(new Intent("baby_state_change"));//如果计数器在运行，发送广播，记录胎动计数器关闭
                            PPMainLauncher.startSelectBabyStateAct(PPBabyListActivity.this, false, "1");
                        }
                    });
                }else{
                    PPMainLauncher.startSelectBabyStateAct(PPBabyListActivity.this, false, "1");
                }
            } else if (mList.size() > 0) {
                showShortToast("最多可以添加" + add_baby_limit + "个宝宝的信息");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backBtnClick saves any pending switch before finish() closes the screen.
        backBtnClick();
        finish();
    }

    @Override
    protected boolean backBtnClick() {
        // Runs only after a switch succeeded on this screen. For the matching bean, bbtype below 3
        // stores themeStyle "preg" and other values store "baby". For example, "2" gives "preg"
        // and "4" gives "baby". Its birthday is saved too, then the id, then ChangeBabyAction is
        // sent.
        if (!TextUtil.isEmpty(mTheLastChangeBabyId)) {
            for (PPBabyListBean bean : mList) {
                if (bean.bbid.equals(mTheLastChangeBabyId)) {
                    if (Integer.valueOf(bean.bbtype) < 3) {
                        preferenceUtil.saveString("themeStyle", "preg");
                    } else {
                        preferenceUtil.saveString("themeStyle", "baby");
                    }
                    preferenceUtil.saveString("loginUser_bbbirthday", bean.bbbirthday);
                }
            }
            preferenceUtil.saveString("loginUser_bbid", mTheLastChangeBabyId);
            SendChangeBabyBrocast(this);
        }
        return super.backBtnClick();
    }

    @Override
    protected void onDestroy() {
        // Clears the cached id and asks user-detail screens to refresh before the receiver is
        // removed.
        CommonCache.bbid = "";
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_userinfo_detail"));//通知刷新用户详情
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chooses the screen to open by bbtype. A value of 3 or more opens the born-baby detail.
        // "1" reopens the state-selection flow with this bbid. Any other value, such as "0" or
        // "2", opens the unborn detail. CommonCache.bbType is set first in every branch.
        PPBabyListBean bean = mList.get(position);
        if(Integer.valueOf(bean.bbtype) >= 3){
            CommonCache.bbType = bean.bbtype;
            PPBabyDetailBirthActivity.startInstance(this,bean.bbid);
        }else{
            if("1".equals(String.valueOf(bean.bbtype))){
                CommonCache.bbType = bean.bbtype;
                PPMainLauncher.startSelectBabyStateAct(this,false, "1", bean.bbid);
            }else{
                CommonCache.bbType = bean.bbtype;
                PPBabyDetailUnBirthActivity.startInstance(this,bean.bbid);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        PPBabyListBean bean = mList.get(position);
        // mCurrentId is set here. A delete reply later uses it to find the row to remove, and
        // switchBabyData uses it to choose the new default.
        mCurrentId = bean.bbid;
        mDialog.setData(bean).show();
        // Returning true consumes the long press, so onItemClick is not also fired for it.
        return true;
    }

    @Override
    public void onBabySelect(PPHandleBabyDialog.ITEM item, final PPBabyListBean bean) {
        // SET_CURRENT goes to switchBaby. DELETE asks for confirmation, then posts delBaby with
        // mvc=1 and the bean's bbid; cancelling does nothing.
        if (item == PPHandleBabyDialog.ITEM.SET_CURRENT) {
            switchBaby(bean);
        } else if(item == PPHandleBabyDialog.ITEM.DELETE){
            PregHomeTools.showConfirmDialog(PPBabyListActivity.this, "温馨提示", "确定删除" + bean.bb_nickname + "的信息吗？", "取消", "是",  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                    hashMap.put("mvc", "1");
                    hashMap.put("bbid", bean.bbid);
                    requestData(new LmbRequestRunabel(PPBabyListActivity.this, Request_Baby_Delete, PregDefine.host + "/preg-baby/delBaby", hashMap, PPBabyListActivity.this));
                }
            });
        }
    }


    private void switchBaby(final PPBabyListBean item) {
        //在切换宝宝信息的时候判断胎动计时器有没有开启，开启了先关闭
        if(!preferenceUtil.getBoolean("is_counter_running",false)){
            // bbtype is stored before the request because switchBabyData reads it when the reply
            // arrives.
            bbtype = item.bbtype;
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("mvc", "1");
            hashMap.put("bbid", item.bbid);
            requestData(new LmbRequestRunabel(PPBabyListActivity.this, Request_Baby_Switch, PregDefine.host + "/preg-baby/switchBaby", hashMap, PPBabyListActivity.this));
        }else{
            // As in onClick, while the counter flag is set, the switch is sent only after "是",
            // which first sends "baby_state_change".
            PregHomeTools.showConfirmDialog(this, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    bbtype = item.bbtype;
                    sendBroadcast(new Intent("baby_state_change"));//如果计数器在运行，发送广播，记录胎动计数器关闭
                    LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                    hashMap.put("mvc", "1");
                    hashMap.put("bbid", item.bbid);
                    requestData(new LmbRequestRunabel(PPBabyListActivity.this, Request_Baby_Switch, PregDefine.host + "/preg-baby/switchBaby", hashMap, PPBabyListActivity.this));
                }
            });
        }
    }

    /**
     * 获取列表
     */
    private void requestHistoryList() {
        // isDestroyed exists only from API level 17, so older devices skip the check. On newer
        // ones no request starts after the screen is destroyed.
        if(Build.VERSION.SDK_INT >= 17){
            if(isDestroyed()){
                return;
            }
        }
        // The loading dialog is dismissed in onSuccess or in onFault.
        showLoadingDialog();
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("mvc", "1");
        requestData(new LmbRequestRunabel(PPBabyListActivity.this, Request_Baby_List, PregDefine.host + "/preg-baby/getBabyList", hashMap, PPBabyListActivity.this));
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> headMap, String json) {
        // The same guard drops replies that arrive after the screen is destroyed.
        if(Build.VERSION.SDK_INT >= 17){
            if(isDestroyed()){
                return;
            }
        }
        dismissLoadingDialog();
        llErrorPage.hideErrorPage();
        if (Request_Baby_List == requestCode) {
            try {
                LmbRequestResult lmbRequest = GsonParser.parseListResult(json, PPBabyListBean.class);
                if ("0".equals(lmbRequest.ret)) {
                    if (lmbRequest.data != null) {
                        mList.clear();
                        // The parsed data is added through a raw Collection cast, so its items are
                        // taken as PPBabyListBean objects as parsed.
                        mList.addAll((Collection) lmbRequest.data);
                        mAdapter.changeData(mList);
                        for (PPBabyListBean bean : mList) {
                            // Only the entry marked is_default "1" updates preferences. Its
                            // birthday is saved when bbtype is below 3. If its id differs from the
                            // stored loginUser_bbid, it is treated as a switch. For example,
                            // stored "A" and server default "B" run switchBabyData with mCurrentId
                            // "B".
                            if ("1".equals(bean.is_default)) {
                                if (Integer.valueOf(bean.bbtype) < 3) {
                                    preferenceUtil.saveString("loginUser_bbbirthday", bean.bbbirthday);
                                }
                            }
                            if ("1".equals(bean.is_default)) {
                                mCurrentId = bean.bbid;
                                String _bbid = preferenceUtil.getString("loginUser_bbid", "");
                                if (!_bbid.equals(bean.bbid)) {
                                    bbtype = bean.bbtype;
                                    switchBabyData();
                                }
                                preferenceUtil.saveString("loginUser_bbid", bean.bbid);
                            }
                        }
                    } else {
                        // A null data field with ret "0" shows the empty page; a ret other than
                        // "0" shows the server's message instead.
                        llErrorPage.showNoContentError("历史记录为空");
                    }
                }else{
                    llErrorPage.showNoContentError(lmbRequest.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(Request_Baby_Switch == requestCode){
            // Runs for every switch reply, before ret is checked.
            AppManagerWrapper.getInstance().getAppManger().setUterineWindowState(false);//关闭胎动记录
            try {
                LmbRequestResult lmbRequest = GsonParser.parseLmbResult(json);
                if ("0".equals(lmbRequest.ret)) {
                    showShortToast(lmbRequest.msg);
                    // Marks the long-pressed baby (mCurrentId) as default and stores its type
                    // mappings.
                    switchBabyData();
                } else {
                    showShortToast(lmbRequest.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Request_Baby_Delete == requestCode) {
            try {
                LmbRequestResult lmbRequest = GsonParser.parseLmbResult(json);
                if ("0".equals(lmbRequest.ret)) {
                    // The deleted baby's rows are removed by matching mCurrentId. Stored
                    // preferences such as loginUser_bbid are not changed here.
                    SendChangeBabyBrocast(this);
                    showShortToast(lmbRequest.msg);
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).bbid.equals(mCurrentId)) {
                            mList.remove(i);
                        }
                    }
                    mAdapter.changeData(mList);
                } else {
                    showShortToast(lmbRequest.msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets is_default "1" on rows whose id equals mCurrentId and "" on all others. It records the
     * switch in mTheLastChangeBabyId and saves the id. It then maps bbtype to loginUser_bbtype:
     * "1"→"2", "3"→"0", "2"→"1", "4"→"3", "0"→"9". themeStyle is set only for "3" ("baby") and "2"
     * ("preg"), and any other bbtype leaves both keys unchanged. bbtype must be set by the caller
     * first.
     */
    private void switchBabyData(){
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).bbid.equals(mCurrentId)) {
                mList.get(i).is_default = "1";
            } else {
                mList.get(i).is_default = "";
            }
        }
        mTheLastChangeBabyId = mCurrentId;
        preferenceUtil.saveString("loginUser_bbid", mTheLastChangeBabyId);
        if (bbtype.equals("1")) {
            preferenceUtil.saveString("loginUser_bbtype", "2");
        } else if (bbtype.equals("3")) {
            preferenceUtil.saveString("loginUser_bbtype", "0");
            preferenceUtil.saveString("themeStyle", "baby");
        } else if (bbtype.equals("2")) {
            preferenceUtil.saveString("loginUser_bbtype", "1");
            preferenceUtil.saveString("themeStyle", "preg");
        } else if (bbtype.equals("4")) {
            preferenceUtil.saveString("loginUser_bbtype", "3");
        } else if (bbtype.equals("0")) {
            preferenceUtil.saveString("loginUser_bbtype", "9");
        }
        mAdapter.changeData(mList);
    }

    @Override
    public void onFault(int requestCode, String url, String message) {
        if(Build.VERSION.SDK_INT >= 17){
            if(isDestroyed()){
                return;
            }
        }
        dismissLoadingDialog();
        // The no-network page is shown whatever the request code, including failed switch and
        // delete requests.
        llErrorPage.showNotNetWorkError();
    }

    /**
     * Static so any Context can send it; it goes through LocalBroadcastManager, so only receivers
     * registered in this process get it.
     */
    public static void SendChangeBabyBrocast(Context context) {
        Intent intentBroad = new Intent(ChangeBabyAction);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroad);
    }

    private class RefreshBaByInfoListInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter already limits the action; this check runs the list request again only
            // for that exact action.
            if (intent.getAction().equals("refresh_baby_info_list_data")) {
                requestHistoryList();
            }
        }
    }
    /**
     * Builds the join dialog from the "bangInfo" object in the json extra. If it is closed without
     * the confirm button, joinBangs runs with a fixed id and an empty refresh callback. Any parse
     * or lookup exception is swallowed, so no dialog appears.
     */
    private void showDialog(String json){
        try {
            JSONObject obj = new JSONObject(json);
            MainDialogItem.SelectBangDialogItem item = GsonDealWith.parseStringData(obj.optJSONObject("bangInfo").toString(), MainDialogItem.SelectBangDialogItem.class);
            if (item != null) {
                final SelectBangDialog selectBangDialog = new SelectBangDialog(this, item, -1);
                selectBangDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!selectBangDialog.isClickSureDismiss()) {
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
        }catch (Exception e){

        }
    }
}
