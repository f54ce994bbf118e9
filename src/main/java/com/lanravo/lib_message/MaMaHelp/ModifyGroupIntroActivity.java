/*
 * Lets the user edit a group's introduction and submit it to the server, then hands the new text
 * back to the screen that opened it. A caller starts it with the group id and the current intro as
 * extras. onCreate reads them, initViews fills the editor and wires the clicks, and the confirm
 * button sends the update through GroupChatDetailMemberNew with this activity as the callback.
 * onSuccess or onFault then closes the loading dialog, and only a ret of "0" sets RESULT_OK and
 * finishes. A text watcher keeps a live count against a 100-character cap.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.Map;

import org.json.JSONObject;

public class ModifyGroupIntroActivity extends LmbBaseActivity implements LmbRequestCallBack {
    private RelativeLayout content_view;
    private EditText editText;
    private TextView num_text;
    private TextView mSure, tvName;
    private ImageView mBackImg;
    private String mGid, mGroupIntro;

    private static final int MAX_LENGTH = 100;

    /**
     * Puts the id under "gid" and the current text under "intro", the keys onCreate reads back;
     * request_code returns to the caller's onActivityResult, where the saved text arrives under
     * "introduction".
     */
    public static void startInstanceFroResult(Activity context, String gid, String intro,int request_code) {
        Intent intent = new Intent(context, ModifyGroupIntroActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("intro", intro);
        context.startActivityForResult(intent,request_code);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it configures is already in place when the
        // base class's onCreate runs.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_intro);
        Intent intent = getIntent();
        // Without a "gid" extra there is no group to update, so the user is told and the activity
        // is finished.
        if (intent == null || !intent.hasExtra("gid")) {
            LmbToast.makeText(this, "群不存在", Toast.LENGTH_SHORT).show();
            finish();
        }
        mGid = intent.getStringExtra("gid");
        mGroupIntro = intent.getStringExtra("intro");
        initViews();
        changSkin();
    }

    @Override
    protected void initViews() {
        mSure = (TextView) findViewById(R.id.edit);
        mBackImg = (ImageView) findViewById(R.id.back_img);
        tvName = (TextView) findViewById(R.id.tvName);
        content_view = (RelativeLayout) findViewById(R.id.content_view);
        editText = (EditText) findViewById(R.id.editText);
        num_text = (TextView) findViewById(R.id.num_text);
        mSure.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        content_view.setOnClickListener(this);

        // The watcher is attached before setText, so prefilling the current intro also runs it and
        // the counter starts at the real length, e.g. "37/100" for a 37-character intro.
        editText.addTextChangedListener(new MyTextWatcher(this, editText, num_text, MAX_LENGTH));
        editText.setText(mGroupIntro);
        // Focus, cursor placement and the keyboard are deferred by one second instead of being
        // done in onCreate; the cursor goes to the end of the prefilled text so typing appends to
        // it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.requestFocus();
                Editable editable = editText.getText();
                Selection.setSelection(editable, editable.length());
                BaseTools.showInputBoard(ModifyGroupIntroActivity.this, editText);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity; any other clicked view gets only the base class's
        // handling.
        if (mSure == v) {
            // The edited text is stored in mGroupIntro before the request, so onSuccess returns
            // exactly what was sent.
            mGroupIntro = editText.getText().toString();
            // Only a zero-length text is rejected; whitespace-only input passes and is submitted.
            if (TextUtils.isEmpty(mGroupIntro)) {
                LmbToast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            BaseTools.hideInputBoard(this, editText);
            modifyGroupIntro();
        } else if (mBackImg == v) {
            BaseTools.hideInputBoard(this, editText);
            finish();
        } else if (content_view == v) {
            BaseTools.hideInputBoard(this, editText);
        }
    }

    private void modifyGroupIntro() {
        // With no network, no dialog is shown and no request goes out, and the user stays on the
        // screen to try again.
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog(this);
        // This activity is passed as the callback, so the result arrives in onSuccess or onFault,
        // and each of them dismisses the loading dialog opened above.
        GroupChatDetailMemberNew.updateGroupIntrduction(this, executorService, this, mGid, mGroupIntro);
    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> headers, String response) {
        dismissLoading(this);
        // A null or unparsable response returns after the dialog closes, with no message, and the
        // screen stays open.
        if(response == null) return;
        LmbRequestResult result = null;
        try {
            result = BaseTools.getJsonResult(response, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result == null) return;
        // ret "0" marks success: the text goes back under "introduction" with RESULT_OK. Any other
        // ret shows the server's msg, or a generic failure text when msg is null.
        if ("0".equals(result.ret)) {
            Intent intent = new Intent();
            intent.putExtra("introduction", mGroupIntro);
            setResult(RESULT_OK, intent);
            BaseTools.hideInputBoard(this, editText);
            finish();
        } else {
            LmbToast.makeText(this, result.msg != null ? result.msg : "失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onFault(int id, String url, String errorMessage) {
        dismissLoading(this);
        LmbToast.makeText(this, "失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows "length/max" in textView after each edit and trims input that goes past maxNum.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView textView;
        private int maxNum;
        private LmbBaseActivity context;

        private MyTextWatcher(LmbBaseActivity context, EditText editText, TextView textView, int maxNum) {
            this.editText = editText;
            this.textView = textView;
            this.maxNum = maxNum;
            this.context = context;
        }

        /**
         * temp holds the text passed to onTextChanged, which TextWatcher calls before
         * afterTextChanged, so afterTextChanged reads the current content through it.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();
            textView.setText(temp.length() + "/" + maxNum);
            if (temp.length() > maxNum) {
                LmbToast.makeText(context, "最多输入" + maxNum + "字", Toast.LENGTH_SHORT).show();
                // Drop the character before the cursor; setText re-triggers this until the limit holds
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                editText.setText(s);
                editText.setSelection(tempSelection);

            }
        }
    }

    /**
     * Applies named skin colors to the title bar, back icon, texts and hint.
     */
    private void changSkin() {
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setImageSrc(mBackImg, "button_back_hig");

        SkinUtil.setTextColor(findViewById(R.id.tvName), "bar_title_color");
        SkinUtil.setTextColor(findViewById(R.id.edit), "red_1");
        SkinUtil.setTextColor(editText, "gray_2");
        SkinUtil.setTextColor(num_text, "gray_9");
        editText.setHintTextColor(SkinUtil.getColorByName("gray_5"));
        // mSure is the same view as R.id.edit, so this later call replaces the red_1 color set
        // above.
        SkinUtil.setTextColor(mSure,"bar_title_color");
        // Only night mode swaps the edit box background for a bordered drawable; in day mode the
        // layout's own background is kept.
        if (SkinManager.getInstance().isNightMode()) {
            editText.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_3"), 0, 0));
        }
    }
}
