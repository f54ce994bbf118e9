/*
 * Lets the user request the record feature and reflects whether a request was already made. The
 * caller passes the current status in the "record_apply_status" extra; 0 shows the request button,
 * 1 shows the completed state, and any other value leaves the layout as inflated. Tapping the
 * button while the status is 0 posts to the apply endpoint, and a ret of "0" in the reply flips
 * the status to 1 and redraws the completed state. Leaving through the title-bar back button or
 * the hardware back key sets the current status as the activity result under the same extra name.
 */
package com.lanravo.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ApplyForOpenRecordActivity extends LmbBaseActivity implements View.OnClickListener {

    private TextView mTxt_apply_open;
    private TextView mTxt_apply_complete;
    private TextView mTxt_apply_desc;
    private ImageView mIv_icon_bg;
    /**
     * 0 means not yet requested, 1 requested, -1 when the extra is absent; updated after a
     * successful request and returned by sendData.
     */
    private int record_apply_status;

    /**
     * The status is stored under the same key that initView reads and sendData writes back.
     */
    public static void startApplyForOpenRecordActivity(Context context, int status) {
        Intent intent = new Intent(context, ApplyForOpenRecordActivity.class);
        intent.putExtra("record_apply_status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_for_open_record_activity);
        initView();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("申请开通印迹功能");
        mIv_icon_bg = (ImageView) findViewById(R.id.iv_icon_bg);
        mTxt_apply_open = (TextView) findViewById(R.id.txt_apply_open);
        mTxt_apply_desc = (TextView) findViewById(R.id.txt_apply_desc);
        mTxt_apply_complete = (TextView) findViewById(R.id.txt_apply_complete);
        mTxt_apply_open.setOnClickListener(this);
        // Without an intent the field keeps its default 0 and the not-requested state is shown;
        // with an intent but no extra it becomes -1 and neither state method runs.
        if (getIntent() != null) {
            record_apply_status = getIntent().getIntExtra("record_apply_status", -1);
        }
        if (0 == record_apply_status) {
            notApply();
        } else if (1 == record_apply_status) {
            alreadyApply();
        }
        // Skin text colors are applied after the state methods and do not depend on the status.
        SkinUtil.setTextColor(mTxt_apply_complete, "gray_2");
        SkinUtil.setTextColor(mTxt_apply_open, "gray_f");
        SkinUtil.setTextColor(mTxt_apply_desc, "gray_d5");
    }

    @Override
    protected boolean backBtnClick() {
        // The result is set first so it is already in place when the base class handles the back
        // press.
        sendData();
        return super.backBtnClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here instead of in super: the result is set, the activity finishes and the key
        // is consumed, so the default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendData() {
        Intent intent = new Intent();
        intent.putExtra("record_apply_status", record_apply_status);
        setResult(RESULT_OK, intent);
    }

    private void alreadyApply() {
        mTxt_apply_open.setText("已申请");
        mTxt_apply_complete.setVisibility(View.VISIBLE);
        mTxt_apply_desc.setVisibility(View.GONE);
        mIv_icon_bg.setImageResource(R.drawable.lmb_7520_sqktjl_icon_wancheng);
        // Replaces the red button background used by notApply with one built by
        // BaseTools.getBorder from the skin's bar line color.
        mTxt_apply_open.setBackgroundDrawable(BaseTools.getBorder(0, LocalDisplay.dp2px(4), SkinUtil.getColorByName("bar_bg_line_color")
                , SkinUtil.getColorByName("bar_bg_line_color"), 0, 0));
    }

    private void notApply() {
        mTxt_apply_open.setText("申请开通");
        mTxt_apply_complete.setVisibility(View.GONE);
        mTxt_apply_desc.setVisibility(View.VISIBLE);
        mIv_icon_bg.setImageResource(R.drawable.lmb_7520_sqktjl_bg);
        mTxt_apply_open.setBackgroundDrawable(getResources().getDrawable(R.drawable.apply_for_red_button_bg));
    }

    @Override
    public void onClick(View view) {
        if (view == mTxt_apply_open) {
            // Only status 0 sends a request, so taps in the requested or an unknown state do
            // nothing, and a second tap after success is ignored.
            if (0 == record_apply_status) {
                addApplyRecord();
            }
        }
    }

    private void addApplyRecord() {
        PostRequest post = OkGo.post(BaseDefine.host + "/record-add/apply");
        post.params("mvc", "1", new boolean[0]);
        post.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoadingDialog(ApplyForOpenRecordActivity.this);//dialogshow
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Loading is dismissed both here and in onAfter, which runs on success and error
                // alike, so a failed request still closes the dialog.
                dismissLoading(ApplyForOpenRecordActivity.this);//dismiss dialog
                try {
                    // A parse failure or any ret other than "0" leaves the status and the screen
                    // unchanged without telling the user.
                    LmbRequestResult<JSONObject> object = BaseTools.getJsonResult(s, JSONObject.class);
                    if ("0".equals(object.ret)) {
                        // The status is updated before the redraw so a later back press reports 1
                        // and further taps no longer send requests.
                        record_apply_status = 1;
                        alreadyApply();
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissLoading(ApplyForOpenRecordActivity.this);//dismiss dialog
            }
        });
    }
}
