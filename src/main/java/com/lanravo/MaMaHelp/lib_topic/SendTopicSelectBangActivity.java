/*
 * Lets the user pick a bang, swapping between a recommended-bang fragment and a search fragment as
 * the keyword box changes. Callers open it for a result through startForResult, passing a type;
 * type 2 hides the search bar and shows a titled header. Both fragments share one container, and
 * actionSelectFragment hides both before adding or showing one. The search fragment reads
 * mSearchKeyword and calls back into this activity's loading, reload and empty-result methods.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class SendTopicSelectBangActivity extends LmbBaseActivity {

    /**
     * Request code passed to startActivityForResult, which the caller matches in onActivityResult.
     */
    public static final int REQURES_CODE_SELECT_BANG = 7789;

    private TextView tvSearchCancel;
    private ImageView ivClose;
    private EditText etKeyword;

    private FragmentManager mFragmentManager;
    private final int ACTION_CODE_RECOMMEND = 10;
    private final int ACTION_CODE_SEARCH = 15;
    private SendTopicRecommendBangFragment mRecommendBangFragment;
    private SendTopicSearchBangFragment mSearchBangFragment;
    /**
     * Trimmed text of the keyword box, updated on every change and read by the search fragment
     * each time it loads a page.
     */
    public String mSearchKeyword;
    /**
     * Defaults to 1 when the intent has no type extra; 2 hides the search bar.
     */
    public int mType = 1;


    public static void startForResult(Activity activity, int type) {
        Intent mIntent = new Intent(activity, SendTopicSelectBangActivity.class);
        mIntent.putExtra("type", type);
        activity.startActivityForResult(mIntent, REQURES_CODE_SELECT_BANG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already made when the base class's
        // onCreate runs.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_topic_select_bang_activity);
        mFragmentManager = getSupportFragmentManager();

        mType = getIntent().getIntExtra("type", 1);
        initViews();
        if (2 == mType) {
            findViewById(R.id.search_common_fl).setVisibility(View.GONE);
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            getTitleHeaderBar().setTitle("选择帮");
        }
        // The recommended list is shown first for every type.
        actionSelectFragment(ACTION_CODE_RECOMMEND);
    }

    @Override
    protected void initViews() {
        etKeyword = (EditText) findViewById(R.id.keyword);
        ivClose = (ImageView) findViewById(R.id.close);
        ivClose.setOnClickListener(this);
        tvSearchCancel = (TextView) findViewById(R.id.cancel);
        tvSearchCancel.setOnClickListener(this);
        etKeyword.setHint("请输入关键字");
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input trims to empty and counts as no keyword.
                mSearchKeyword = s.toString().trim();
                if (TextUtils.isEmpty(mSearchKeyword)) {
                    ivClose.setVisibility(View.GONE);
                    actionSelectFragment(ACTION_CODE_RECOMMEND);
                } else {
                    ivClose.setVisibility(View.VISIBLE);
                    // Runs on every keystroke while text is present, so typing two letters starts
                    // two searches, each from page 1.
                    actionSelectFragment(ACTION_CODE_SEARCH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Moves initial focus off the keyword box onto the et_get_focus field.
        etKeyword.clearFocus();
        EditText tvGetFocus = (EditText) findViewById(R.id.et_get_focus);
        tvGetFocus.requestFocus();
        tvGetFocus.setFocusable(true);
        tvGetFocus.setFocusableInTouchMode(true);
        changeSkin();
    }

    private void actionSelectFragment(int actionCode) {
        // Hiding both fragments first and then showing or adding one leaves exactly one visible.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mRecommendBangFragment != null) {
            transaction.hide(mRecommendBangFragment);
        }
        if (mSearchBangFragment != null) {
            transaction.hide(mSearchBangFragment);
        }

        if (ACTION_CODE_RECOMMEND == actionCode) {
            if (mRecommendBangFragment == null) {
                mRecommendBangFragment = new SendTopicRecommendBangFragment();
                transaction.add(R.id.lay_content, mRecommendBangFragment);
            } else {
                transaction.show(mRecommendBangFragment);
            }
        } else if (ACTION_CODE_SEARCH == actionCode) {
            if (mSearchBangFragment == null) {
                // A new search fragment runs its first search in onCreateView, so searchAction is
                // called only on an existing one.
                mSearchBangFragment = SendTopicSearchBangFragment.getFragment(mSearchKeyword);
                transaction.add(R.id.lay_content, mSearchBangFragment);
            } else {
                mSearchBangFragment.searchAction(mSearchKeyword);
                transaction.show(mSearchBangFragment);
            }
        }
        transaction.commit();
    }

    private void changeSkin() {
        SkinUtil.setEditTextColorHint(etKeyword, "gray_9");
        SkinUtil.setTextColor(etKeyword, "gray_2");
        SkinUtil.setTextColor(ivClose, "gray_5");
        SkinUtil.setTextColor(tvSearchCancel, "bar_title_color");
        View editBg = findViewById(R.id.search_common_edite_bg);
        SkinUtil.setBackgroundNinePatch(editBg, "search_input_lmb");
        // Falls back to the bar_bg_color background when the skin provides no top_background
        // drawable.
        if (SkinUtil.getdrawableByName("top_background") != null) {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
        } else {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == tvSearchCancel) {
            finish();
        } else if (view == ivClose) {
            // Clearing the text fires the TextWatcher, which hides this button and switches back
            // to the recommended list.
            etKeyword.setText("");
        }
    }

}
