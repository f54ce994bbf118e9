/*
 * Lets the user rename a group: the new title is sent to the server and handed back to the opening
 * screen. The caller passes the group id and current name as extras. initViews prefills the
 * editor, and the confirm button calls modifyGroupName, which requests the change through
 * GroupChatDetailMemberNew with this activity as the callback. The callbacks close the loading
 * dialog, and a ret of "0" returns the title with RESULT_OK and finishes. A text watcher caps
 * input at 30 characters and shows the running count.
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

public class ModifyGroupNameActivity extends LmbBaseActivity implements LmbRequestCallBack {
    private RelativeLayout content_view;
    private EditText editText;
    private TextView num_text;
    private TextView mSure, tvName;
    private ImageView mBackImg;
    private String mGid, mGroupName;

    private static final int MAX_LENGTH = 30;

    /**
     * Extras use the keys "gid" and "name" that onCreate reads; on success the caller receives the
     * saved name under "title" in onActivityResult for request_code.
     */
    public static void startInstanceFroResult(Activity context, String gid, String name,int request_code) {
        Intent intent = new Intent(context, ModifyGroupNameActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("name", name);
        context.startActivityForResult(intent,request_code);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so its setting is in effect when the base class's onCreate
        // executes.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_name);
        Intent intent = getIntent();
        // A missing "gid" extra means there is no group to rename, so a toast is shown and the
        // activity finishes.
        if (intent == null || !intent.hasExtra("gid")) {
            LmbToast.makeText(this, "群不存在", Toast.LENGTH_SHORT).show();
            finish();
        }
        mGid = intent.getStringExtra("gid");
        mGroupName = intent.getStringExtra("name");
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
        // Adding the watcher before prefilling with setText makes the counter start at the current
        // name's length, e.g. "12/30" for a 12-character name.
        editText.addTextChangedListener(new MyTextWatcher(this, editText, num_text, MAX_LENGTH));
        editText.setText(mGroupName);
        // After a one-second delay the editor gets focus, the cursor moves to the end of the
        // prefilled name and the keyboard opens.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setFocusable(true);
                editText.requestFocus();
                Editable editable = editText.getText();
                Selection.setSelection(editable, editable.length());
                BaseTools.showInputBoard(ModifyGroupNameActivity.this, editText);
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicked views are compared by identity; other views get only the base class's onClick.
        if (mSure == v) {
            // Kept in mGroupName so onSuccess can return the same text that was submitted.
            mGroupName = editText.getText().toString();
            // Only an empty string is refused; a name made of spaces is sent as is.
            if (TextUtils.isEmpty(mGroupName)) {
                LmbToast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            BaseTools.hideInputBoard(this, editText);
            modifyGroupName(mGroupName);
        } else if (mBackImg == v) {
            BaseTools.hideInputBoard(this, editText);
            finish();
        } else if (content_view == v) {
            BaseTools.hideInputBoard(this, editText);
        }
    }

    private void modifyGroupName(String name) {
        // With no network, the request is skipped before any loading dialog appears.
        if (!BaseTools.isNetworkAvailable(this)) {
            LmbToast.makeText(this, "网络连接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadingDialog(this);
        // Responses come back to onSuccess or onFault on this activity, and both close the dialog
        // opened above.
        GroupChatDetailMemberNew.updateGroupTitle(this, executorService, this, mGid, name);

    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> headers, String response) {
        dismissLoading(this);
        // A null response or one that fails to parse ends here silently, after the dialog is
        // dismissed.
        if(response == null) return;
        LmbRequestResult result = null;
        try {
            result = BaseTools.getJsonResult(response, JSONObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(result == null) return;
        // ret "0" is success and returns the name as "title"; otherwise the server's msg is shown,
        // or a generic failure text if msg is null.
        if ("0".equals(result.ret)) {
            Intent intent = new Intent();
            intent.putExtra("title", mGroupName);
            setResult(RESULT_OK, intent);
            BaseTools.hideInputBoard(ModifyGroupNameActivity.this, editText);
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
     * Keeps the "length/max" label in textView current and cuts input back when it exceeds maxNum.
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
         * temp is filled in onTextChanged, which runs before afterTextChanged, and
         * afterTextChanged takes the current length from it.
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
     * Sets skin colors by name on the title bar, title, confirm text, editor text and hint, and
     * the back icon.
     */
    private void changSkin() {
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setTextColor(findViewById(R.id.tvName), "bar_title_color");
        SkinUtil.setTextColor(findViewById(R.id.edit), "bar_title_color");
        SkinUtil.setTextColor(editText, "gray_2");
        SkinUtil.setTextColor(num_text, "gray_9");
        editText.setHintTextColor(SkinUtil.getColorByName("gray_5"));
        SkinUtil.setImageSrc(mBackImg, "button_back_hig");
        // In night mode the editor gets a bordered background built from skin colors; otherwise
        // the layout's background stays.
        if (SkinManager.getInstance().isNightMode()) {
            editText.setBackgroundDrawable(BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"), SkinUtil.getColorByName("bg_3"), 0, 0));
        }

    }
}
