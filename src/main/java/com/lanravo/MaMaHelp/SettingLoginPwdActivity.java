/*
 * Lets the user set a login password. Typing toggles clear and show buttons beside the field, the
 * show button switches between masked and plain text, and confirm validates the length before
 * sending the password. Validation requires 6 to 18 characters, and the request is a GET to the
 * setpwd endpoint carrying the MD5 hash of the input. A response ret of "0" shows a success toast;
 * any other ret shows the server's msg.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

public class SettingLoginPwdActivity extends LmbBaseActivity implements View.OnClickListener{

    private TextView tvConfirm, tvName;
    private EditText etInputPwd;
    private ImageView ivClearPwd, ivShowPwd;
    /**
     * isShowIvClearPwd records whether the buttons are currently shown for non-blank text;
     * isPwdHidden starts false and flips on each tap of the show button.
     */
    private boolean isShowIvClearPwd, isPwdHidden;

    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_pwd);
        // Views must be found before listeners are attached and before initData sets the title.
        initViews();
        initOnListener();
        initData();
    }
    @Override
    protected void initViews() {
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
        ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
        tvName = (TextView)findViewById(R.id.tvName);
    }

    private void initData(){
        isPwdHidden = false;
        isShowIvClearPwd = false;
        tvName.setText(R.string.pwd_setting);

        ToolCollecteData.collectNumberData(this,"10026","2");
        AnalyticsEvent.collectSetPwdData( this,"1");
    }

    private void initOnListener(){
        tvConfirm.setOnClickListener(this);
        ivClearPwd.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        etInputPwd.addTextChangedListener(inputEtWatcher);
    }

    private TextWatcher inputEtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            setPwdBtnVisility(s);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){
        }
        @Override
        public void afterTextChanged(Editable s){
        }
    };

    /**
     * The buttons are shown only on the change from blank to non-blank text and hidden once the
     * text becomes blank again; typing further characters leaves them as they are.
     */
    private void setPwdBtnVisility(CharSequence s){
        if(isPwdBtnVisility(s)){
            ivClearPwd.setVisibility(View.VISIBLE);
            ivShowPwd.setVisibility(View.VISIBLE);
        }else{
            if(!isShowIvClearPwd){
                ivClearPwd.setVisibility(View.GONE);
                ivShowPwd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only on the first non-blank text after blank text, for example "" to "a" gives
     * true and "a" to "ab" gives false; blank or null text resets the flag so the next non-blank
     * entry returns true again.
     */
    private boolean isPwdBtnVisility(CharSequence s){
        if(s==null||"".equals(s.toString().trim())){
            isShowIvClearPwd = false;
        }else{
            if(!isShowIvClearPwd){
                isShowIvClearPwd = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_clear_pwd:
                etInputPwd.getText().clear();
                break;
            case R.id.iv_show_pwd:
                setPwdVisility();
                break;
            case R.id.tv_confirm:
                AnalyticsEvent.collectSetPwdData( this,"2");
                postPwd();
                break;
            default:
                break;
        }
    }

    /**
     * Blank input is rejected silently, while other input must be 6 to 18 characters long counting
     * spaces: "abc" (3) shows the too-short toast and a 19-character string shows the too-long
     * toast.
     */
    private boolean isPwdLegal(String pwd){
        if(pwd==null||"".equals(pwd.trim())){
            return false;
        }
        if(pwd.length()<6){
            showShortToast(R.string.pwd_too_short);
            return false;
        }else if(pwd.length()>18){
            showShortToast(R.string.pwd_too_long);
            return false;
        }
        return true;
    }

    private void setPwdVisility(){
        // While isPwdHidden is false a tap reveals the text; the next tap masks it again.
        if(!isPwdHidden){
            etInputPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            etInputPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the cursor, so it is put back at the end of the
        // text.
        etInputPwd.setSelection(etInputPwd.getText().length());
        isPwdHidden = !isPwdHidden;
    }

    /**
     * Nothing is sent if validation fails; only the MD5 digest of the raw input, not the input
     * itself, goes into the password parameter.
     */
    private void postPwd(){
        String pwd = etInputPwd.getText().toString();
        if(isPwdLegal(pwd)){
            GetRequest request = OkGo.get(BaseDefine.host+ "/user-member/setpwd")
                    .params("password",MD5.md5(pwd));
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    LmbRequestResult i = ToolOthers.getJsonResult(s, String.class);
                    // The password counts as set only when ret equals "0".
                    if(i.ret.equals("0")){
                        showShortToast(R.string.setting_pwd_success);
                    }else{
                        showShortToast(i.msg);
                    }
                }
            });
        }
    }

}
