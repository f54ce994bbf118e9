/*
 * Shows a full-screen prompt that back presses and outside touches cannot cancel, with three
 * exits: entering the baby's birth details, choosing a due date, or closing through a server call.
 * The first two start other screens and report analytics but leave the dialog open. Only a
 * successful closeSwitch response switches the stored baby type and theme, refreshes the home page
 * and dismisses it.
 */
package com.prirerix.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.baby.list.PPBabySelectDueDateActivity;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AutoSwitchBabyDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView mTxt_set_baby_birth;
    private TextView mTxt_unbaby_birth;
    private ImageView mIv_close_icon;

    public AutoSwitchBabyDialog(Context context){
        super(context, R.style.FirstInto_Dialog_Fullscreen);
        this.mContext = context;

        setContentView(R.layout.auto_switch_baby_dialog);
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    //初始化控件
    private void initView() {
        mTxt_set_baby_birth = (TextView) this.findViewById(R.id.txt_set_baby_birth);
        mTxt_unbaby_birth = (TextView) this.findViewById(R.id.txt_unbaby_birth);
        mIv_close_icon =  (ImageView) this.findViewById(R.id.iv_close_icon);
        mTxt_set_baby_birth.setOnClickListener(this);
        mIv_close_icon.setOnClickListener(this);
        mTxt_unbaby_birth.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        if (v == mTxt_set_baby_birth){
            // Ignores a second tap in quick succession so the next screen is not started twice.
            if (ToolOthers.isFastDoubleClick()){
                return;
            }
            ToolCollecteData.collectStringData(mContext,"21857");
            // The stored birthday string is parsed with Long.valueOf and defaults to "0" when
            // absent; a non-numeric stored value makes this throw NumberFormatException.
            IPregManager.launcher().startSetBabyInfo(mContext,
                    PreferenceUtil.getInstance(mContext).getString("loginUser_bbid", ""),
                    "",
                    Long.valueOf(PreferenceUtil.getInstance(mContext).getString("loginUser_bbbirthday", "0")),0, true);
        }else if (v == mIv_close_icon){
            // Reports the close event before the request starts, whether or not the server later
            // accepts it.
            ToolCollecteData.collectStringData(mContext,"21858");
            closeSwitch();
        }else if (v == mTxt_unbaby_birth){
            if (ToolOthers.isFastDoubleClick()){
                return;
            }
            PPBabySelectDueDateActivity.startInstance(mContext,true,true);
            ToolCollecteData.collectStringData(mContext,"21859");
        }
    }

    private void closeSwitch(){
        // Asynchronous GET to the closeSwitch endpoint with mvc=1; the outcome is handled only in
        // the callback below.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/preg-baby/closeSwitch")
                .params("mvc", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ret = jsonObject.optString("ret");
                    // Only ret "0" counts as success; any other ret, a body that is not JSON, or
                    // an exception during the updates leaves the dialog open and shows nothing.
                    if ("0".equals(ret)) {
                        // Both branches set themeStyle to baby; one client type sets the baby type
                        // to "3" through the app manager and refreshes its pregnancy page, while
                        // the other writes loginUser_bbtype "0" and refreshes the home page.
                        if (BaseDefine.isLmbClient()) {
                            AppManagerWrapper.getInstance().getAppManger().setBBType(getContext(), "3");
                            PreferenceUtil.getInstance(getContext()).saveString("themeStyle", "baby");
                            AppManagerWrapper.getInstance().getAppManger().refreshLmbPregpage(getContext());
                        } else {
                            PreferenceUtil.getInstance(getContext()).saveString("loginUser_bbtype","0");
                            PreferenceUtil.getInstance(getContext()).saveString("themeStyle", "baby");
                            AppManagerWrapper.getInstance().getAppManger().refreshPregHome(getContext());
                        }
                        dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });

    }
}
