/*
 * Edits a nickname for the screen that launched it: it starts for result with request code 10001
 * and the current name, and pre-fills the field with that name. Confirming returns the trimmed
 * text under "name" with RESULT_OK, and the clear button empties the field.
 */
package com.prirerix.home.main.baby.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;

public class PPBabyNicknameActivity extends BaseActivity {
    private EditText mNickname;
    private ImageView mEmptyBtn;
    private TextView mSureBtn;

    /**
     * The caller must handle request code 10001 in its onActivityResult to receive the new name.
     */
    public static void startInstance(Activity context, String name) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabyNicknameActivity.class);
        intent.putExtra("name", name);
        context.startActivityForResult(intent, 10001);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_nickname_act);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("昵称");
        mSureBtn = getTitleHeaderBar().showRightText("确定");
        mNickname = (EditText) findViewById(R.id.pp_baby_nickname_edit);
        mEmptyBtn = (ImageView) findViewById(R.id.pp_baby_nickname_empty);

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("name")) {
            mNickname.setText(intent.getStringExtra("name"));
        }

        mSureBtn.setOnClickListener(this);
        mEmptyBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == mSureBtn) {
            // Text is trimmed, so input of only spaces counts as empty; it shows a toast and keeps
            // the screen open.
            String text = mNickname.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showShortToast("请输入内容...");
            } else {
                Intent intent = new Intent();
                intent.putExtra("name", text);
                setResult(Activity.RESULT_OK, intent);
                // onBackPressed only finishes the screen, so the result set just before is
                // delivered.
                onBackPressed();
            }
        } else if (v == mEmptyBtn) {
            mNickname.setText("");
        }
    }


}
