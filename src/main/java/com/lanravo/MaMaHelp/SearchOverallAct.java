/*
 * Runs a search screen that swaps three fragments inside one container: a start page, a result
 * page and a related-words page. Typed text drives the swaps. Empty text returns to the result
 * page if a search has been made, otherwise to the start page. Non-empty text shows related words,
 * and submitting stores the keyword, shows results, saves it to history and closes the keyboard.
 * Fragments are created on first use and afterwards only hidden or shown, so each keeps its state.
 * Touches outside the focused input close the keyboard.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.FindIndexData;
import com.lanravo.db.TbSearchOverallManager;
import com.lanravo.lib_search.R;
import com.lanravo.skin.SkinUtil;

public class SearchOverallAct extends LmbBaseActivity {

    /**
     * selectionFragment compares its argument with these three constants by equals to pick which
     * fragment to show.
     */
    private final String ACTION_FIND_INDEX = "ACTION_FIND_INDEX";

    private final String ACTION_SEARCH_RESULT = "ACTION_SEARCH_RESULT";

    private final String ACTION_RELATION_KW = "ACTION_RELATION_KW";

    public EditText etKeyword;

    private TextView txtSearchCancel;

    private ImageView mClose;

    /**
     * Read from the "from" extra in onCreate.
     */
    public String from;

    /** 当前输板框的数据 */
    public String mKeyword;

    /** 广告信息 */
    public FindIndexData.AdKwInfo mAdKwInfo;

    /**
     * Fetched in onCreate before initViews and the first selectionFragment call, because both use
     * it.
     */
    private FragmentManager mFragmentManager;

    /**
     * Each of these three stays null until its fragment is first selected, which is why every use
     * of them is null-checked.
     */
    private SearchFindIndexFragment mFindIndexFragment;

    private SearchOverallResultFragment mResultFragment;

    private SearchRelationFragment mRelationFragment;

    /**
     * The tabType value travels as the "tab_type" extra and is later put into the result
     * fragment's arguments, with 1 used when the extra is missing.
     */
    public static void startAct(Context context, int tabType, String from) {
        Intent intent = new Intent(context, SearchOverallAct.class);
        intent.putExtra("tab_type", tabType);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_overall);
        overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
        from = getIntent().getStringExtra("from");
        mFragmentManager = getSupportFragmentManager();
        initViews();
        // The start page is the first fragment added. changeSkin runs after initViews because it
        // styles views found there.
        selectionFragment(ACTION_FIND_INDEX);
        changeSkin();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, since no fragment transaction here is added to a back stack.
        finish();
        overridePendingTransition(R.anim.alpha_shade_fade_in, R.anim.alpha_shade_fade_out);
    }

    @Override
    protected void initViews() {
        etKeyword = (EditText) findViewById(R.id.keyword);
        etKeyword.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName("lmb_7510_home_icon_search"), null, null, null);
        etKeyword.setSelectAllOnFocus(true);
        mClose = (ImageView) findViewById(R.id.close);
        mClose.setOnClickListener(this);

        txtSearchCancel = (TextView) findViewById(R.id.cancel);
        txtSearchCancel.setOnClickListener(this);

        etKeyword.requestFocus();
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. Returning startSearch's result
                // leaves the event unconsumed when there is nothing to search for.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String keyword = etKeyword.getText().toString().trim();
                    return startSearch(keyword);
                }
                return false;
            }
        });
        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This also fires for text set from code, such as setText("") in onClick or
                // setText(keyword) in startSearch.
                String keyword = s.toString().trim();// 输板框内相关词
                if (TextUtils.isEmpty(keyword)) {
                    txtSearchCancel.setText("取消");

                    mClose.setVisibility(View.GONE);
                    recoverFragmeent();
                } else {
                    txtSearchCancel.setText("搜索");

                    mClose.setVisibility(View.VISIBLE);

                    /*
                     * 当前文本内容和已经搜索的不一样，或者相关词Fragment是显示状态时，
                     * 在网络可用的情况下显示相关词页面
                     */
                    if (!keyword.equals(mKeyword) || (mRelationFragment != null && mRelationFragment.isVisible())) {
                        // When offline, whatever fragment is showing stays.
                        if (BaseTools.isNetworkAvailable(SearchOverallAct.this)) {
                            selectionFragment(ACTION_RELATION_KW);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        etKeyword.setOnClickListener(this);
    }

    /**
     * Hides everything, then shows the result page once a search has been made, else the start
     * page. The start page is non-null here because onCreate creates it.
     */
    private void recoverFragmeent() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideAllFragment(transaction);
        if (mResultFragment != null) {
            transaction.show(mResultFragment);
        } else {
            transaction.show(mFindIndexFragment);
        }
        transaction.commit();
    }

    /**
     * Empty input falls back to the hint. If the hint is empty or equals the default hint string,
     * a toast is shown and false is returned. Otherwise the hint text becomes the keyword and is
     * copied into the input.
     */
    public boolean startSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keyword = etKeyword.getHint().toString();
            if (TextUtil.isEmpty(keyword) || getString(R.string.search_overall_et_hint).equals(keyword)) {
                showShortToast("请输入关键字");
                return false;
            } else {
                etKeyword.setText(keyword);
            }
        }

        mKeyword = keyword;
        selectionFragment(ACTION_SEARCH_RESULT);

        recordToTbSearchOverall(this, keyword);

        // 隐藏键盘，搜索框失去焦点
        hideKeyboard();
        etKeyword.clearFocus();
        // Turning off touch focus sends the next tap on the input to onClick, which turns it back
        // on.
        etKeyword.setFocusableInTouchMode(false);

        BaseTools.collectStringData(this, "10058", " |" + keyword + "| | | "); // 搜索
        return true;
    }

    public String getAdkwId() {
        // Concatenating with "" turns adid into a string. Without ad info the result is empty.
        return mAdKwInfo == null ? "" : mAdKwInfo.adid + "";
    }

    public void setEtKeywordText(String text) {
        if (etKeyword == null) {
            return;
        }
        etKeyword.setText(text);
        // Puts the cursor after the new text.
        etKeyword.setSelection(etKeyword.length());
    }

    public void hideKeyboard() {
        BaseTools.hideInputBoard(SearchOverallAct.this, getCurrentFocus());
    }

    public void showKeyboard() {
        BaseTools.showInputBoard(this, getCurrentFocus());
    }

    /**
     * Builds one transaction that hides every existing fragment and then adds or shows the chosen
     * one, so only one is visible after commit.
     */
    private void selectionFragment(String action) {

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideAllFragment(transaction);

        if (ACTION_FIND_INDEX.equals(action)) {

            if (mFindIndexFragment == null) {
                mFindIndexFragment = new SearchFindIndexFragment();
                transaction.add(R.id.content, mFindIndexFragment);
            } else {
                // A start page that already exists is refreshed through setRecordDataView before
                // it is shown again.
                mFindIndexFragment.setRecordDataView();
                transaction.show(mFindIndexFragment);
            }

        } else if (ACTION_SEARCH_RESULT.equals(action)) {

            if (mResultFragment == null) {
                mResultFragment = new SearchOverallResultFragment();
                transaction.add(R.id.content, mResultFragment);

                Bundle bundle = new Bundle();
                bundle.putString("keyword", mKeyword);
                // Arguments are only set when the fragment is first created. Later searches go
                // through reSearchData instead.
                bundle.putInt("tab_type", getIntent().getIntExtra("tab_type", 1));
                bundle.putString("from", getIntent().getStringExtra("from"));
                mResultFragment.setArguments(bundle);
            } else {
                transaction.show(mResultFragment);
                mResultFragment.reSearchData(mKeyword);

                BaseTools.dataStatV7(this, "10062", "Search_Results_To", "1", " | | |1| "); // 搜索结果页，从搜索结果又一次进入到搜索结果页
            }

        } else if (ACTION_RELATION_KW.equals(action)) {
            // Related words are requested for the live input text, not for mKeyword.
            String content = etKeyword.getText().toString().trim();
            if (mRelationFragment == null) {
                mRelationFragment = SearchRelationFragment.getInstance(content);
                transaction.add(R.id.content, mRelationFragment);
            } else {
                mRelationFragment.reqWordList(content);
                transaction.show(mRelationFragment);
            }
        }

        transaction.commit();
    }

    private void hideAllFragment(FragmentTransaction transaction) {
        if (mFindIndexFragment != null) {
            transaction.hide(mFindIndexFragment);
        }
        if (mResultFragment != null) {
            transaction.hide(mResultFragment);
        }
        if (mRelationFragment != null) {
            transaction.hide(mRelationFragment);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The cancel button reads "取消" when the input is empty and closes the screen. Otherwise it
        // reads "搜索" and runs the search.
        if (id == R.id.cancel) {
            String keyword = etKeyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                hideKeyboard();
                onBackPressed();
            } else {
                startSearch(keyword);
                BaseTools.collectStringData(SearchOverallAct.this, "10208", keyword + "| | | | ");// 开始做用户搜索行为统计
            }
        } else if (id == R.id.close) {
            // Clearing the text triggers onTextChanged's empty branch, which hides the close icon
            // and restores the earlier page.
            etKeyword.setText("");
        } else if (v == etKeyword) {
            if (mRelationFragment != null && mRelationFragment.isVisible()) {
                // do nothing
            } else {
                String content = etKeyword.getText().toString();
                // Restores the touch focus removed by startSearch. Setting the same text again
                // fires onTextChanged with the current keyword.
                etKeyword.setFocusableInTouchMode(true);
                etKeyword.requestFocus();
                etKeyword.setText(content);
                etKeyword.setSelection(etKeyword.length());
                BaseTools.showInputBoard(SearchOverallAct.this, etKeyword);

                // Unlike onTextChanged, this path shows related words without checking the
                // network.
                if (!TextUtils.isEmpty(content)) {
                    selectionFragment(ACTION_RELATION_KW);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the keyboard from staying open while the screen is paused.
        hideKeyboard();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the initial press is checked, and the event is always passed on through super, so
        // taps still reach their views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its
     * bounds. Example: left 40, top 100, width 600, height 80 gives x in (40, 640) and y in (100,
     * 180). A touch at y 300 returns true, and a touch exactly on an edge counts as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void recordToTbSearchOverall(Context context, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        try {
            // Any failure while saving history is printed and swallowed, so the search itself
            // still completes.
            TbSearchOverallManager manager = new TbSearchOverallManager(context);
            // 记录搜索记录，只保留最近10条
            manager.openDataBase();
            // Trimming runs before the new keyword is written.
            manager.deleteDbOnlyHave10();
            manager.writeListInTable(keyword);
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换搜索结果的子页面并重新搜索
     * 
     * @param position
     *            子页面索引
     */
    @Deprecated
    public void selectPagerIndex(int position) {
        // Needs a prior search, since mResultFragment is created only by selectionFragment's
        // search branch.
        mResultFragment.mViewPager.setCurrentItem(position);
        mResultFragment.reSearchData(mKeyword, position);
    }

    /**
     * The top bar uses the skin's top_background drawable when there is one, else the bar_bg_color
     * resource.
     */
    private void changeSkin() {
        SkinUtil.setBackground(findViewById(R.id.search_main), "page_backgroud");
        if (SkinUtil.getdrawableByName("top_background") != null){
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
        } else {
            SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
        }
        SkinUtil.setEditTextColorHint(etKeyword, "gray_9");
        SkinUtil.setTextColor(etKeyword, "gray_2");
        SkinUtil.setTextColor(txtSearchCancel,"bar_title_color");
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.search_common_edite_bg), "search_input_lmb");
    }

    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        try {
            changeSkin();
            // Only fragments that exist and are not hidden are reskinned here. Errors are printed
            // and ignored, so a failed reskin leaves the screen as it was.
            if (mFindIndexFragment != null && !mFindIndexFragment.isHidden()) {
                mFindIndexFragment.changeSkinView();
            }
            if (mResultFragment != null && !mResultFragment.isHidden()) {
                mResultFragment.changeSkinView();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
