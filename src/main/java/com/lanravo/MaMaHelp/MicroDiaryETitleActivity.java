/*
 * Edits the title text of one micro diary entry, given by the "diary_id" extra, and may prefill it
 * from a "text" extra. OK checks that the field is not empty, then updateDiaryThread calls
 * updateMicroDiary on a new thread, and a success message goes to the main-thread handler. The
 * handler returns the edited text as the activity result and finishes. Back with non-empty text
 * opens SaveDraft for a result, and a cancel there closes this screen.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SaveDraft;
import com.lanravo.base.BaseDefine;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MicroDiaryETitleActivity extends LmbBaseActivity implements
        View.OnClickListener {
    /**
     * Sent unchanged as "diary_id"; if the extra is absent it stays null.
     */
    private String diary_id;
    private String tag = "MicroDiaryETitleActivity";
    private Button okBtn;
    /**
     * @Fields backBtn : 返回按钮
     */
    private View backBtn;
    /**
     * @Fields contentET : 内容框
     */
    private EditText contentET;
    /**
     * Holds the prefilled title only; the saved value is always read from contentET.
     */
    private String text = "";

    /**
     * Only the success code is handled here: it toasts, puts the current field text under "text"
     * in the result intent with RESULT_OK, and finishes.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0x0000011F:
                    Toast.makeText(MicroDiaryETitleActivity.this, "编辑标题成功！",
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("text", contentET.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.micro_diary_title_edit);
        getViewId();
        diary_id = getIntent().getStringExtra("diary_id");
        // Prefills only for a non-null, non-empty extra, so an empty extra leaves the field blank.
        if (getIntent().getStringExtra("text") != null
                && !"".equals(getIntent().getStringExtra("text"))) {
            text = getIntent().getStringExtra("text");
            contentET.setText(text);
        }
    }

    /**
     * 
     * @Description : 控件初使化
     */
    public void getViewId() {
        backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.micro_diary_new_ok_btn);
        okBtn.setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.content);
    }

    /**
     * Blocks on the network off the main thread and reports only success or failure to the handler
     * by message code.
     */
    public void updateDiaryThread() {
        new Thread() {
            @Override
            public void run() {
                if (updateMicroDiary(MicroDiaryETitleActivity.this)) {
                    Message msg = Message.obtain();
                    msg.what = 0x0000011F;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0x00000120;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Returns true only when the server's ret is "0". Every failure path shows its own toast on
     * the UI thread and returns false; the one exception is OutOfMemoryError, which shows none.
     */
    private boolean updateMicroDiary(final Context ctx) {
        if (!Tools.isNetworkAvailable(MicroDiaryETitleActivity.this)) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(MicroDiaryETitleActivity.this, R.string.network_no_available, Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return false;
        }

        String url = BaseDefine.host + "/diary/update";
        try {
            LinkedHashMap<String, String> sParamsMap = new LinkedHashMap<String, String>();
            sParamsMap.put("diary_id", diary_id);
            // Adds "text" only when non-empty; onClick already refuses an empty field, so in
            // practice the text is always sent.
            if (null != contentET.getText().toString() && !"".equals(contentET.getText().toString())) {
                sParamsMap.put("text", contentET.getText().toString());
            }
            String result = HttpRequest.sendPostRequestWithMd5(MicroDiaryETitleActivity.this, url, sParamsMap);
            JSONObject json = null;
            // A reply that is not JSON gets its own "busy" toast, apart from the generic exception
            // path.
            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(MicroDiaryETitleActivity.this, "网络繁忙,请稍后再试！",
                                Toast.LENGTH_SHORT).show();

                    }
                });
                return false;
            }
            String ret = json.getString("ret");
            final String msg = json.getString("msg");
            // The value is ignored, but a reply without "timestamp" throws here and lands in the
            // catch at 531, which toasts the exception message.
            json.getString("timestamp");

            Log.v("tag", ret + "ret");
            if (ret.equalsIgnoreCase("0")) {
                return true;
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
        catch (OutOfMemoryError e) {// 内存溢出
            System.gc();
        } catch (final Exception e) {
            e.printStackTrace();

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != e && null != e.getMessage() && null != e.getMessage().toString()) {
                        Toast.makeText(ctx, e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ctx, "更新日记失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        return false;

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            Tools.hideInputBoard(this);
            // Leaving with an empty field finishes at once; otherwise SaveDraft is asked first,
            // with request code draft.
            if (TextUtils.isEmpty(contentET.getText().toString())) {
                finish();
            } else {

                Intent intentsave = new Intent(
                        MicroDiaryETitleActivity.this,
                        SaveDraft.class);
                startActivityForResult(intentsave, draft);

            }
        } else if (v == okBtn) {
            Tools.hideInputBoard(this);
            // Blocks an empty title with a toast, so no request starts.
            if (null == contentET.getText().toString() || "".equals(contentET.getText().toString())) {
                Toast.makeText(this, "微日记标题为空!", Toast.LENGTH_SHORT).show();
            } else {
                updateDiaryThread();
            }
        } else {
            // Clicks on other views go to the base activity's handler.
            super.onClick(v);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key follows the back button: it is consumed when SaveDraft is launched
        // and passed to super when the field is empty.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(contentET.getText().toString())) {
                return super.onKeyDown(keyCode, event);
            } else {
                Intent intentsave = new Intent(
                        MicroDiaryETitleActivity.this,
                        SaveDraft.class);
                startActivityForResult(intentsave, draft);

                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 保存草稿参数
     */
    public static final int draft = 7;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_CANCELED from SaveDraft finishes this screen; any other result keeps the
        // editor open.
        if (requestCode == draft) {

            if (resultCode == RESULT_CANCELED) {// 不保存草稿

                finish();
            }
        }
    }
}
