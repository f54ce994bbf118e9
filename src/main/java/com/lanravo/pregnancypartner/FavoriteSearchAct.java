/*
 * A search entry screen with a keyword field, a clear icon and a button. The button reads "取消"
 * while the trimmed text is empty and "搜索" otherwise. Both the keyboard's search action and the
 * button go through `startSearch`. When the keyword is non-empty, `startSearch` stores it in
 * `mKeyword`, hides the keyboard and stops the field from taking focus by touch. Clicks from the
 * clear icon and the button are routed through this activity's own `onClick`, dispatched by view
 * id.
 */
package com.lanravo.pregnancypartner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.base.BaseTools;

/**
 * Description: (搜索界面)
 */
public class FavoriteSearchAct extends BaseActivity {
    public EditText etKeyword;
    private ImageView mClose;
    private TextView txtSearchCancel;
    public String mKeyword;

    /**
     * The `key` extra is always present; a null or empty keyword becomes the empty string.
     */
    public static void start(Activity from, String keyWord) {
        Intent intent = new Intent(from, FavoriteSearchAct.class);
        if (!TextUtils.isEmpty(keyWord)) {
            intent.putExtra("key", keyWord);
        } else {
            intent.putExtra("key", "");
        }
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_search_act);
        getTitleHeaderBar().setVisibility(View.GONE);

        initViews();
    }

    @Override
    protected void initViews() {
        etKeyword = (EditText) findViewById(R.id.keyword);
        // Selecting all on focus lets new typing replace the previous keyword in one step.
        etKeyword.setSelectAllOnFocus(true);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);
        txtSearchCancel = (TextView) findViewById(R.id.cancel);
        txtSearchCancel.setOnClickListener(this);
        etKeyword.requestFocus();
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The result of `startSearch` is returned, so an empty keyword leaves the search
                // action unconsumed (false) after the toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“SEARCH”键
                    String keyword = etKeyword.getText().toString().trim();
                    return startSearch(keyword);
                }
                return false;
            }
        });

        etKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. For example, "  " shows "取消" and hides the
                // clear icon.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    txtSearchCancel.setText("取消");
                    mClose.setVisibility(View.GONE);
                } else {
                    txtSearchCancel.setText("搜索");
                    mClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel view doubles as the search button. With empty text it hides the keyboard and
        // closes the screen; otherwise it runs the search.
        if (id == R.id.cancel) {
            String keyWord = etKeyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyWord)) {
                hideKeyboard();
                finish();
            } else {
                startSearch(keyWord);
            }
        } else if (id == R.id.close) {
            // Setting empty text fires `onTextChanged`, which switches the label back to "取消" and
            // hides this icon.
            etKeyword.setText("");
        }
    }

    /**
     * Returns false with a toast for an empty key. For a non-empty key it returns true after
     * storing it in `mKeyword`.
     */
    public boolean startSearch(String key) {
        if (TextUtils.isEmpty(key)) {
            showShortToast("请输入关键字");
            return false;
        } else {
            mKeyword = key;
            // The keyboard is hidden while the field still holds focus, before `clearFocus`,
            // because `hideKeyboard` passes `getCurrentFocus()`.
            hideKeyboard();
            etKeyword.clearFocus();
            // After this, a touch no longer gives the field focus.
            etKeyword.setFocusableInTouchMode(false);
        }
        return true;
    }

    public void hideKeyboard() {
        BaseTools.hideInputBoard(this, getCurrentFocus());
    }

    public void showKeyboard() {
        BaseTools.showInputBoard(this, getCurrentFocus());
    }
}
