/*
 * Offers three states for a baby record (preparing, pregnant, born) and routes each to its next
 * step. Preparing is shown only when no bbid came in, and it is created directly through
 * addPrepare. Born opens the baby info screen. Pregnant opens PPBabySelectDueDateActivity: add
 * mode for a new record, or edit mode for an existing bbid, in which case setDueDate saves the
 * returned date. A CloseReceiver registered in onCreate and removed in onDestroy lets other
 * screens close this one through sendCloseReceiver.
 */
package com.prirerix.home.main.baby.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PPBabyListBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PPSelectBabyStateAct extends BaseActivity {
    private RelativeLayout mPrepare, mMother, mBaby;
    private Button backBtn = null;
    private boolean mIsStartMainAct = false;
    private CloseReceiver mReceiver = null;
    /**
     * Entry source read from the "from" extra. "1" and "2" choose the statistics tag when born is
     * picked, and "2" also changes where addPrepare leads.
     */
    private String from = "0";
    /**
     * Id of an existing record being changed; null means a new record is being set up.
     */
    private String bbid = null;


    /**
     * Broadcast action matched by CloseReceiver. PPBabySelectDueDateActivity.addBB sends it in the
     * onboarding flow, so this screen finishes as the main screen opens.
     */
    public static String CloseAction = "ClosePPSelectBabyStateAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_list_select_state);
        Intent intent = getIntent();
        if (intent.hasExtra("isStartMainAct")) {
            mIsStartMainAct = intent.getBooleanExtra("isStartMainAct", false);
        }
        if (intent.hasExtra("from")) {
            from = intent.getStringExtra("from");
        }
        if(intent.hasExtra("bbid")){
            bbid = intent.getStringExtra("bbid");
        }
        backBtn = (Button) findViewById(R.id.pp_baby_select_state_back);
        mMother = (RelativeLayout) findViewById(R.id.pp_baby_select_state_pregnant);
        mBaby = (RelativeLayout) findViewById(R.id.pp_baby_select_state_born);
        mPrepare = (RelativeLayout) findViewById(R.id.pp_baby_select_state_prepare);
        // Preparing is offered only when creating a record, not when changing one.
        mPrepare.setVisibility(TextUtils.isEmpty(bbid)? View.VISIBLE:View.GONE);
        backBtn.setOnClickListener(this);
        mMother.setOnClickListener(this);
        mBaby.setOnClickListener(this);
        mPrepare.setOnClickListener(this);


        // Registered here and unregistered in onDestroy when non-null.
        mReceiver = new PPSelectBabyStateAct.CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CloseAction);
        registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            onBackPressed();
        } else if (v == mBaby) {
            // Starts the baby info screen with mIsStartMainAct and bbid, then logs a statistics
            // event with code "21473" whose tag depends on from. Other from values log nothing.
            PPMainLauncher.startBabyInfoAct(this, mIsStartMainAct,bbid, "", 0L, 0);
            if ("1".equals(from)) {
                ToolCollecteData.collectStringData(this, "21473", "4| | | | ");
            } else if ("2".equals(from)) {
                ToolCollecteData.collectStringData(this, "21473", "3| | | | ");
            }
        } else if (v == mMother) {
            // A new record uses add mode without the switch flag, so the due date screen calls
            // addBB itself. An existing record uses edit mode with now in seconds and isChange
            // true. That screen then opens on today's date, skips the hint request and returns the
            // date here via request code 1001.
            if (TextUtils.isEmpty(bbid)) {
                PPBabySelectDueDateActivity.startInstance(this, mIsStartMainAct,false);
            }else{
                PPBabySelectDueDateActivity.startInstance(this, System.currentTimeMillis()/1000,true);
            }

        } else if (v == mPrepare) {
            // Ignores a quick second tap so one double tap does not send two add requests.
            if (BaseTools.isFastDoubleClick()) {
                return;
            }
            addPrepare();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the edit-mode launch uses code 1001, and that screen puts "time" as a String of
        // seconds before setting RESULT_OK.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            String dueDate = data.getStringExtra("time");
            setDueDate(bbid,dueDate);
        }
    }

    /**
     * Updates the existing record to pregnant (bbtype 2) with the returned due date. If it is the
     * logged-in baby, the preferences get bbtype "1" and the "preg" theme. Then a change broadcast
     * is sent, the baby list opens and this screen finishes. A non-"0" ret does nothing beyond
     * hiding the dialog in onAfter.
     */
    private void setDueDate(final String bbid,String duedate) {
        GetRequest request = OkGo.get(PregDefine.host + "/preg-baby/updateBaby");

        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", bbid, new boolean[0]);
        request.params("bbtype", "2", new boolean[0]);
        request.params("bbbirthday", duedate, new boolean[0]);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result  = BaseTools.getJsonResult(s,JSONObject.class);
                if("0".equals(result.ret)){
                    if(bbid.equals(preferenceUtil.getString("loginUser_bbid",""))){
                        preferenceUtil.saveString("loginUser_bbtype","1");
                        preferenceUtil.saveString("themeStyle","preg");
                    }
                    PPBabyListActivity.SendChangeBabyBrocast(PPSelectBabyStateAct.this);
                    PPMainLauncher.startBabyListAct(PPSelectBabyStateAct.this);
                    finish();
                }
            }


            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Creates a preparing record (bbtype 1) with no date. pop_info gets the JSON text of the
     * response's "pop_info" object only when data reports bbtype "1" and that object exists;
     * otherwise null is passed. Both paths end in onAddedPrepareState.
     */
    private void addPrepare() {
        GetRequest request = OkGo.get(PregDefine.host + "/preg-baby/addBaby");

        request.params("mvc", "1", new boolean[0]);
        request.params("bbtype", "1", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                loadingDialog.dismiss();
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret)) {
                    PPBabyListBean bean = PPBabyListBean.parsJsonData((JSONObject) result.data);
                    String pop_info = null;
                    if (result.data != null && "1".equals(((JSONObject) result.data).optString("bbtype")) && ((JSONObject) result.data).has("pop_info")) {
                        JSONObject info = ((JSONObject) result.data).optJSONObject("pop_info");
                        if (info != null) {
                            pop_info = info.toString();
                            onAddedPrepareState(bean,pop_info);
                            return;
                        }
                    }
                    onAddedPrepareState(bean,pop_info);
                } else {
                    showShortToast(result.msg);
                }


            }



            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Both branches store "2" as loginUser_bbtype and refresh the home page. From "2" it shows
     * PPBabyListChangeActivity and the main screen; any other source opens the baby list. Each
     * passes pop_info along.
     */
    private void onAddedPrepareState(PPBabyListBean bean, String pop_info) {
        LmbToast.makeText(PPSelectBabyStateAct.this, "保存成功", Toast.LENGTH_SHORT).show();
        if ("2".equals(from)) {
            PreferenceUtil.getInstance(PPSelectBabyStateAct.this).saveString("loginUser_bbtype", "2");
            AppManagerWrapper.getInstance().getAppManger().refreshPregHome(PPSelectBabyStateAct.this);
            PPBabyListChangeActivity.startInstance(PPSelectBabyStateAct.this,pop_info);
            IPregManager.appLauncher().startMainAct(PPSelectBabyStateAct.this);
            finish();
        } else {
            PreferenceUtil.getInstance(PPSelectBabyStateAct.this).saveString("loginUser_bbtype", "2");
            AppManagerWrapper.getInstance().getAppManger().refreshPregHome(PPSelectBabyStateAct.this);
            PPMainLauncher.startBabyListAct(PPSelectBabyStateAct.this, pop_info);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        super.onDestroy();

    }


    public static void sendCloseReceiver(Context context) {
        Intent intent = new Intent();
        intent.setAction(CloseAction);
        context.sendBroadcast(intent);
    }

    /**
     * Finishes the enclosing activity on any CloseAction broadcast; as an inner class it can reach
     * PPSelectBabyStateAct.this.
     */
    private class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {  //重写onReceive方法

            PPSelectBabyStateAct.this.finish();
        }
    }
}
