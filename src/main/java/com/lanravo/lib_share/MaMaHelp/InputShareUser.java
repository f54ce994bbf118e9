/*
 * Builds a single row in code with a nickname field and a search button. Both the keyboard's
 * action key and the button call search(). search() rejects blank input with a toast. Otherwise it
 * starts SearchShareUser with a copy of the incoming intent plus the typed text.
 */
package com.lanravo.lib_share.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

/**
 * Sharing to a user: the user's nickname is typed here, and SearchShareUser lists the matches to
 * share to. The extras of the share (shareContent, tid, cid, floor, type) are handed on with the
 * typed text as "search_content".
 */
public class InputShareUser extends LmbBaseActivity {
    private EditText mSearchEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleHeaderBar().setTitle("选择联系人");
        // 12dp in pixels, used as the padding on all four sides of the row.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        mSearchEdit = new EditText(this);
        mSearchEdit.setHint("输入用户昵称");
        mSearchEdit.setSingleLine(true);
        // Shows a search key on the keyboard; the listener below handles it.
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                // Handles every editor action the same way and reports it consumed, whatever
                // actionId is.
                return true;
            }
        });
        root.addView(mSearchEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button searchBtn = new Button(this);
        searchBtn.setText("搜索");
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        root.addView(searchBtn);
        getContentContainer().addView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void search() {
        // The text is trimmed, so input of only spaces counts as empty and gets the toast instead
        // of a search.
        String text = mSearchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            LmbToast.makeText(this, "请输入用户昵称", 0).show();
            return;
        }
        // Copying the incoming intent carries every share extra along without naming each one.
        Intent intent = new Intent(getIntent());
        intent.setClass(this, SearchShareUser.class);
        // Clears any flags copied from the incoming intent so they do not apply to this start.
        intent.setFlags(0);
        intent.putExtra("search_content", text);
        startActivity(intent);
    }
}
