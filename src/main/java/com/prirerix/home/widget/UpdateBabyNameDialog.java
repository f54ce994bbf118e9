/*
 * Dialog for editing a baby's nickname, plus a static helper that sends the change to the server.
 * The constructor wires the two buttons and an input watcher that caps the name at five characters
 * and switches the confirm button between grey and green. Confirming a non-blank name that differs
 * from defName passes the trimmed name to OnResultCallBack and closes the dialog. Cancel or an
 * unchanged name just closes it. updateBabyName sends a GET with the baby id, type and nickname,
 * and reports to OnUpdateCallBack by the returned ret.
 */
package com.prirerix.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateBabyNameDialog extends Dialog implements View.OnClickListener {

    /**
     * Name put in the field when the dialog opens; confirming the same trimmed text closes the
     * dialog without a callback.
     */
    private String defName;//默认昵称
    private Context context;
    Button btCancel;
    Button btSuce;
    EditText editText;
    OnResultCallBack onResultCallBack;
    public UpdateBabyNameDialog(Context context,int theme)
    {
        super(context,theme);
        this.context=context;
        setContentView(R.layout.preg_index_update_baby_name_dialog);
        btCancel=findViewById(R.id.bt_cancel);
        btSuce=findViewById(R.id.bt_sure);
        editText=findViewById(R.id.et_name);
        btCancel.setOnClickListener(this);
        btSuce.setOnClickListener(this);
        Window view = getWindow();
        if(view!=null)
        {
            // Asks for the soft keyboard to be shown when the dialog's window takes input focus.
            view.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Pasting "abcdefg" leaves "abcde" with the cursor at the end. The setText call
                // re-enters this watcher with five characters, which no longer truncates.
                if(s.length()>5)
                {
                    s=s.subSequence(0,5);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
                // Only the background changes; the button stays clickable, and onClick itself
                // ignores blank input.
                if(s.length()<=0)
                {
                    btSuce.setBackgroundResource(R.drawable.cccccc_bg_r360);

                }else
                {
                    btSuce.setBackgroundResource(R.drawable.green_bg_r360);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });



    }
    public void setOnResultCallBack( OnResultCallBack onResultCallBack)
    {
        this.onResultCallBack=onResultCallBack;
    }
    public void setDefName(String name)
    {
        // The literal placeholder name is not copied into the field, so it starts empty with the
        // grey button. defName stays unset, so any non-blank entry counts as a change.
        if("宝宝".equals(name)){
            btSuce.setBackgroundResource(R.drawable.cccccc_bg_r360);
            return;
        }
        this.defName=name;
        editText.setText(name);
        editText.setSelection(name.length());
    }

    @Override
    public void onClick(View v) {
        if(v==btCancel) {
            dismiss();
        }else if(v==btSuce)
        {
            // Trimming makes whitespace-only input count as empty, so the click does nothing.
            if(StringUtils.isEmpty(editText.getText().toString().trim()))
            {
                return;
            }else
            {
                if(editText.getText().toString().trim().equals(defName))
                {
                    dismiss();
                }else
                {
                    // The dialog closes either way; the name is reported only when a listener is
                    // set.
                    if(onResultCallBack!=null)
                    {
                        onResultCallBack.onName(editText.getText().toString().trim());
                        dismiss();
                    }else
                    {
                        dismiss();
                    }

                }
            }


        }

    }

    /**
     * 更新宝宝昵称
     */
    public static void updateBabyName(String bbid, String bbtype, final String bb_nickname, final OnUpdateCallBack onUpdateCallBack) {
        // The parameters are added to the GET request. Only the success path of the request calls
        // onUpdateCallBack.
        GetRequest getRequet = OkGo.get(PregDefine.host+"/preg-baby/updateBabyNickName");
        getRequet.params("bbid",bbid);
        getRequet.params("bbtype",bbtype);
        getRequet.params("bb_nickname", bb_nickname);
        getRequet.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    // A response that fails to parse returns without calling onUpdateCallBack.
                    result = BaseTools.getJsonResult(s,JSONObject.class);
                }catch (Exception e) {
                    return;
                }
                // A ret of "0" marks success, and the nickname that was sent, not a value from the
                // server, is reported back.
                if(result != null && "0".equals(result.ret)){
                    if(onUpdateCallBack != null){
                        onUpdateCallBack.onSuccess(bb_nickname);
                    }
                }else{
                    if(onUpdateCallBack != null){
                        onUpdateCallBack.onfail(result.msg);
                    }
                }

            }
        });

    }
    /**
     * Receives the trimmed name when confirm is pressed with a changed, non-blank name.
     */
    public interface OnResultCallBack
    {
        void onName(String name);
    }

    /**
     * Outcome of updateBabyName; onfail receives the msg field of the parsed result.
     */
    public interface OnUpdateCallBack{
         void onSuccess(String name);
         void onfail(String msg);

    }

}
