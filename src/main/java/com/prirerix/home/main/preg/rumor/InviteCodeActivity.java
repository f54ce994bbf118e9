/*
 * Lets the user enter a hospital invite code and binds it through a background request. The submit
 * button is enabled only once at least four characters are typed. A click posts the code with
 * fixed flags on the base activity's executor. On ret "0", the returned hospital id picks the next
 * screen. From login it is the main screen. Otherwise it is the hospital home page, plus an event
 * carrying the id and title. An empty id falls back to manual hospital selection.
 */
package com.prirerix.home.main.preg.rumor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.baby.hospital.SelectHospitalAct;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.hospital.MyMchInfoBean;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class InviteCodeActivity extends BaseActivity {

    EditText invitecodeEt;

    TextView loginBt;

    private Context mContext;

    //是否从首次登陆页面进来
    private boolean isFromLogin;
    
    TextView tvNoInviteCode;

    LinearLayout progress_ll;

    protected RelativeLayout titleViewPanl;
    protected TextView btnLeft;
    protected TextView btnRight;
    protected TextView textTitle;
    protected LinearLayout llContentView;

    public static void startInstance(Context context) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes isFromLogin as an extra. The one-argument starter omits it, which onCreate reads as
     * false.
     */
    public static void startInstance(Context context, boolean isFromLogin) {
        Intent intent = new Intent(context, InviteCodeActivity.class);
        intent.putExtra("isFromLogin",isFromLogin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_invitecode_act);

        isFromLogin =  getIntent().getBooleanExtra("isFromLogin", false);

        invitecodeEt = (EditText) findViewById(R.id.invitecode_et);
        loginBt = (TextView)findViewById(R.id.login_bt);
        tvNoInviteCode = (TextView)findViewById(R.id.tv_no_invite_code);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);

        titleViewPanl = (RelativeLayout) findViewById(R.id.titleViewPanl);
        btnLeft = (TextView) findViewById(R.id.btnLeft);
        btnRight = (TextView) findViewById(R.id.btnRight);
        textTitle = (TextView) findViewById(R.id.textTitle);
        llContentView = (LinearLayout) findViewById(R.id.llContentView);

        mContext = this;
        textTitle.setText("医院代码查找");

        // The activity itself is the click listener. onClick dispatches by comparing the clicked
        // view with these fields.
        loginBt.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        tvNoInviteCode.setOnClickListener(this);
        initListener();

        //统计代码：
        //查看医院代码输入界面的次数21886
        //参数1：从登陆界面过来
        //参数2：从其他页面过来
        ToolCollecteData.collectStringData(InviteCodeActivity.this,"21886",""+(isFromLogin?"1":"2")+"| | | | ");
    }

    private void initListener(){
        invitecodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Four characters is the threshold. For example, "abc" leaves the button disabled
                // with one background, while "abcd" enables it and swaps the background. The check
                // runs on every edit, including deletions.
                if(charSequence.length() >= 4){
                    loginBt.setEnabled(true);
                    loginBt.setBackgroundResource(R.drawable.regist_bt_green_f);
                }else{
                    loginBt.setEnabled(false);
                    loginBt.setBackgroundResource(R.drawable.regist_bt_green);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == loginBt) {
           
            // Acts as a second guard against an empty code, since the button is normally disabled
            // below four characters.
            if(!PregHomeTools.isEmpty(invitecodeEt.getText().toString())){
                bindInviteCode(invitecodeEt.getText().toString());
            }else{
                Toast.makeText(mContext, "请输入邀请码", Toast.LENGTH_SHORT).show();
            }
        }else if(v == btnLeft){
            finish();
        }else if(v == tvNoInviteCode){
            SelectHospitalAct.startInstance(mContext);
        }
    }

    /**
     * 绑定医院
     * @param code
     */
    private void bindInviteCode(String code){

        // LinkedHashMap keeps the parameters in insertion order when the request reads them.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("code",code);
        params.put("is_hospital","1");

        params.put("mvc", "1");
        String url = PregDefine.host + PPHttpUrl.bindInviteCode;
        // Submitted to the executor inherited from BaseActivity. The callback below reports the
        // start, the response body or the failure.
        executorService.execute(new LmbRequestRunabel(mContext, 1, url, 1, params,new LmbRequestCallBack() {

            @Override
            public void onStart(int id) {
                // 请求开始回调
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int id, String tag, Map<String, String> requestParms, String result) {
                // 请求成功
                try {
                    // An empty body, or one equal to the fixed marker string, returns at once. The
                    // finally block still hides the progress view.
                    if (TextUtils.isEmpty(result) || "lmbang".equals(result)) {
                      return;
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        if("0".equals(jsonObject.optString("ret"))) {
                            progress_ll.setVisibility(View.GONE);

                            String hospitalId = jsonObject.optJSONObject("data").optString("hospital_id");
                            String hospitalTitle = jsonObject.optJSONObject("data").optString("hospital_title");

                            // With a hospital id, the login flow opens the main screen at index 0.
                            // Other flows open that hospital's home page and broadcast the new
                            // binding.
                            if(!PregHomeTools.isEmpty(hospitalId)){
                                if(isFromLogin) {
                                    IPregManager.launcher().startMainForIndex(mContext, 0);
                                }else{
                                    HospitalHomeActivity.startActivity(mContext, hospitalId, 1);

                                    MyMchInfoBean mMyMchInfoBean = new MyMchInfoBean();
                                    mMyMchInfoBean.id = hospitalId;
                                    mMyMchInfoBean.title = hospitalTitle;
                                    // The event bean carries only id and title. It is delivered to
                                    // listeners registered under the holder view's key.
                                    HospitalEventManage.getEventManage().callBacK(MchInfoHolderView.MchInfoHolderViewKey, mMyMchInfoBean);
                                }
                            }else{
                                SelectHospitalAct.startInstance(mContext);
                            }

                            // The activity finishes on every ret "0" path, including the fallback
                            // to manual selection.
                            finish();

                            // Only the login flow gets a confirmation toast naming the bound
                            // hospital, and only when a title came back.
                            if(isFromLogin && !StringUtils.isEmpty(hospitalTitle)){
                                LmbToast.makeText(mContext, "已绑定\"" + hospitalTitle + "\"" + "为产检医院", Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            // Any other ret shows the server's msg and keeps the user on this
                            // screen to try again.
                            LmbToast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Hides the progress view on every path through onSuccess, including parse
                    // exceptions and the early return.
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int id, String tag, String error) {
                // 请求失败回调
                progress_ll.setVisibility(View.GONE);
                // Transport failures hide the progress view and show the generic request-failed
                // string resource.
                showShortToast(R.string.request_failed);
            }
        }));
        
    }
}
