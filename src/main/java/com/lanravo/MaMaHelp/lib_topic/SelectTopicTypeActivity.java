/*
 * Lets the user pick where a new post goes: a normal group ("bang") chosen from hot tags or
 * search, an expert bang, a same-city activity, or the categories in the "more" panel. When the
 * network is available, onCreate shows hot bangs cached in a local table, then fetches all bangs
 * and the posting config on the background executor. onSuccess tells the two replies apart by tag,
 * builds the more and search fragments, refreshes the tags and rewrites the cache. Four
 * SelectTopicTypeButton wrappers hold which tab is selected, and the Next button routes by that
 * tab. The fragments are shown and hidden through the public show/close methods, and a picked bang
 * comes back through setSearchTextContent.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitSameCity;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTypeAllBang;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.db.TbHotBangManager;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发贴选贴子分类
 *
 */
public class SelectTopicTypeActivity extends LmbBaseActivity implements LmbRequestCallBack, ClickScreenToReload.Reload {
    /**
     * Request tags passed to LmbRequestRunabel and handed back to onSuccess and onFault, which use
     * them to tell the bang list reply from the config reply.
     */
    public final static int DATY_TYPE_BANG = 0;
    public final static int DATY_TYPE_LIMIT = 1;
    private TextView mNext, mSearchInput, mActionText;
    private ImageView mClose;
    private FlowLayout mTag;
    private SelectTopicTypeButton mTopic, mExport, mAction, mMore;
    private LinearLayout mTopicAndExport;
    private SelectTopicTypeMoreFragment mMoreFragment;
    private SelectTopicTypeSearchFragment mSearchFragment;
    /**
     * Set to true only when the More button shows the more fragment, and reset by
     * closeMoreFragment; setSearchTextContent uses it to decide where a picked bang goes.
     */
    private boolean isShowMore = false;
    /**
     * Stays null until the bang request parses, so the more and search fragments cannot be created
     * before then.
     */
    private SelectTypeAllBang mAllBang = null;
    /**
     * Each tab keeps its own pick, so switching from the expert tab back to the topic tab restores
     * the earlier normal bang.
     */
    private SelectTypeBang mSelectedNormalBang = null, mSelectedExportBang = null;
    private SendTopicLimitAll mLimit = null;
    /**
     * True when the current normal bang came from the search flow and false when it came from a
     * hot tag; the Next button reports it as "1" or "2".
     */
    private boolean isSelectbangFromSearch = false;

    /**
     * The stat is collected only when the "preg" client flag is set; the activity is started in
     * every case.
     */
    public static void startInstance(Context mContext) {
        if (BaseDefine.isClientFlag("preg")) {
            BaseTools.collectStringData(mContext, "21138");
        }
        Intent it = new Intent();
        it.setClass(mContext, SelectTopicTypeActivity.class);
        mContext.startActivity(it);
    }

    private void viewInject() {
        mClose = (ImageView) findViewById(R.id.select_topic_type_home_page_close);
        mTopicAndExport = (LinearLayout) findViewById(R.id.select_topic_type_home_page_topic_extort);
        mSearchInput = (TextView) findViewById(R.id.select_topic_type_home_page_topic_search_input);
        mTag = (FlowLayout) findViewById(R.id.select_topic_type_home_page_topic_tag);
        mActionText = (TextView) findViewById(R.id.select_topic_type_home_page_action);
        mNext = (TextView) findViewById(R.id.select_topic_type_home_page_next_btn);

        SkinUtil.setBackgroundNinePatch(mNext, "select_topic_type_home_page_button");

        mClose.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mSearchInput.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_topic_type_home_page);
        viewInject();
        setClickToReloadListener(this);
        initViews();
        // Offline, even the cached tags are skipped and only the reload view is shown.
        if (BaseTools.isNetworkAvailable(SelectTopicTypeActivity.this)) {
            // Cached hot bangs show at once and are replaced when a fresh hot_bangs list arrives
            // in onSuccess.
            setFlowData(getHotBangDataList(this));
            requesetAllBang();
            requesetLimit();
        } else {
            setReloadVisiable();
        }

        changSkin();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unlike onCreate this does not reread the cache, so the tags fill only when the bang request
     * succeeds.
     */
    @Override
    public void OnReloadClick(View mview) {
        if (BaseTools.isNetworkAvailable(SelectTopicTypeActivity.this)) {
            requesetAllBang();
            requesetLimit();
        } else {
            setReloadVisiable();
        }
    }

    @Override
    protected void initViews() {
        mTopic = new SelectTopicTypeButton(this, findViewById(R.id.select_topic_type_home_page_check_btn_topick));
        mExport = new SelectTopicTypeButton(this, findViewById(R.id.select_topic_type_home_page_check_btn_export));
        mAction = new SelectTopicTypeButton(this, findViewById(R.id.select_topic_type_home_page_check_btn_action));
        mMore = new SelectTopicTypeButton(this, findViewById(R.id.select_topic_type_home_page_check_btn_more));

        mTopic.mTitle.setText("帖子");
        mExport.mTitle.setText("问专家");
        mAction.mTitle.setText("同城活动");
        mMore.mTitle.setText("更多");

        mTopic.mTitle.setOnClickListener(this);
        mExport.mTitle.setOnClickListener(this);
        mAction.mTitle.setOnClickListener(this);
        mMore.mTitle.setOnClickListener(this);

        // Resets all four buttons to unselected and then selects the topic tab, which makes it the
        // default for the Next button.
        setNormalImage();

        mTopic.setImageSelect(R.drawable.syft_topic_selected_lmb);
    }

    private void setNormalImage() {
        mTopic.setImageNormal("syft_topic_selector", R.drawable.syft_topic_selector);
        mExport.setImageNormal("syft_question_selector", R.drawable.syft_question_selector);
        mAction.setImageNormal("syft_activity_selector", R.drawable.syft_activity_selector);
        mMore.setImageNormal("syft_more_selector", R.drawable.syft_more_selector);
    }

    /**
     * Both requests send only "mvc"=1; the reply is delivered to this activity's onSuccess or
     * onFault under the given tag.
     */
    private void requesetAllBang() {
        LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("mvc", "1");
        String url = BaseDefine.host + "/topic-add/getallbangs";
        executorService.execute(new LmbRequestRunabel(this, SelectTopicTypeActivity.DATY_TYPE_BANG, url, parameter,
                this));
    }

    private void requesetLimit() {
        LinkedHashMap<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("mvc", "1");
        String url = BaseDefine.host + "/topic-add/getconfig";
        executorService.execute(new LmbRequestRunabel(this, SelectTopicTypeActivity.DATY_TYPE_LIMIT, url, parameter,
                this));
    }

    @Override
    public void onStart(int tag) {
    }

    /**
     * The two replies can come back in either order. If the config arrives first, mLimit is kept
     * and passed in when the more fragment is built from the bang reply. If the bangs arrive
     * first, the fragment is built with a null mLimit and then gets it through setLimitAll. A null
     * result shows the empty state instead.
     */
    @Override
    public void onSuccess(int tag, String url, Map<String, String> mapParams, String result) {
        if (result == null) {
            setLoadDataEmpty();
            return;
        }
        setclickToReloadGone();
        try {
            switch (tag) {
                case DATY_TYPE_BANG:
                    mAllBang = GsonDealWith.parseLmbResultData(result, SelectTypeAllBang.class);
                    if (mAllBang == null) {
                        return;
                    }
                    // The fragments are created only once, so a later bang reply after a reload
                    // does not rebuild them with the new data.
                    if (mMoreFragment == null) {
                        mMoreFragment = SelectTopicTypeMoreFragment.getInstance(mAllBang, mLimit);
                    }
                    if (mSearchFragment == null) {
                        mSearchFragment = SelectTopicTypeSearchFragment.getInstance(mAllBang);
                    }
                    setFlowData(mAllBang.hot_bangs);
                    recordHotBangToTb(this, mAllBang.hot_bangs);
                    break;
                case DATY_TYPE_LIMIT:
                    mLimit = GsonDealWith.parseLmbResultData(result, SendTopicLimitAll.class);
                    if (mLimit == null) {
                        return;
                    }
                    // The more fragment cannot exist without mAllBang, so a config reply that
                    // arrives first is only stored.
                    if (mMoreFragment == null && mAllBang != null) {
                        mMoreFragment = SelectTopicTypeMoreFragment.getInstance(mAllBang, mLimit);
                    } else if (mMoreFragment != null) {
                        mMoreFragment.setLimitAll(mLimit);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Either failure shows the empty state. Only a config failure adds a toast, because posting a
     * same-city activity depends on that config.
     */
    @Override
    public void onFault(int tag, String url, String errorMsg) {
        setLoadDataEmpty();
        switch (tag) {
            case DATY_TYPE_BANG:
                break;
            case DATY_TYPE_LIMIT:
                showShortToast("无法发布同城活动，请检查网络");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab branch calls setNormalImage first, which clears all four flags, so exactly one
        // button is selected when the branch ends.
        if (view == mTopic.mTitle) {
            setNormalImage();
            mTopic.setImageSelect(R.drawable.syft_topic_selected_lmb);
            mTopicAndExport.setVisibility(View.VISIBLE);
            mActionText.setVisibility(View.GONE);
            // Restores this tab's earlier pick, or shows the search hint when nothing has been
            // picked yet.
            if (mSelectedNormalBang != null) {
                mSearchInput.setText(mSelectedNormalBang.name);
            } else {
                mSearchInput.setText("");
                mSearchInput.setHint("搜索帮名称");
                mSelectedNormalBang = null;
            }
            mTag.setVisibility(View.VISIBLE);
            mSearchInput.setClickable(true);
            mSearchInput.setTextColor(SkinUtil.getColorByName("red_1"));

        } else if (view == mExport.mTitle) {
            setNormalImage();
            mExport.setImageSelect(R.drawable.syft_question_selected_lmb);
            mTopicAndExport.setVisibility(View.VISIBLE);
            mActionText.setVisibility(View.GONE);
            mTag.setVisibility(View.GONE);
            if (mSelectedExportBang != null) {
                mSearchInput.setText(mSelectedExportBang.name);
            } else {
                // With no expert pick yet, the first expert bang is picked by default; the text is
                // greyed and made unclickable in this tab.
                if (mAllBang != null && mAllBang.expert_bangs != null && mAllBang.expert_bangs.size() > 0) {
                    mSearchInput.setText(mAllBang.expert_bangs.get(0).name);
                    mSelectedExportBang = mAllBang.expert_bangs.get(0);
                }
            }
            mSearchInput.setClickable(false);
            mSearchInput.setTextColor(getResources().getColor(R.color.gray_9));

        } else if (view == mAction.mTitle) {
            setNormalImage();
            mAction.setImageSelect(R.drawable.syft_activity_selected_lmb);
            mTopicAndExport.setVisibility(View.GONE);
            mActionText.setVisibility(View.VISIBLE);
            mSearchInput.setClickable(true);
        } else if (view == mMore.mTitle) {
            // The more fragment exists only after the bang list has loaded, so before that the tab
            // just shows a toast.
            if (mMoreFragment == null) {
                showShortToast("暂无更多");
                return;
            }
            findViewById(R.id.select_topic_type_home_page_more_container).setVisibility(View.VISIBLE);
            FragmentManager mFragmentManager = this.getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
            // The fragment is added on the first open. Later opens only show it, and onResume is
            // called by hand so it can refresh, since showing a hidden fragment does not run its
            // lifecycle.
            if (!mMoreFragment.isAdded()) {
                mFragmentTransaction.add(R.id.select_topic_type_home_page_more_container, mMoreFragment);
            } else {
                try {
                    mMoreFragment.onResume();
                } catch (Exception e) {
                }
            }
            mFragmentTransaction.show(mMoreFragment);
            mFragmentTransaction.commit();
            isShowMore = true;

        } else if (view == mClose) {
            finish();
        } else if (view == mSearchInput) {
            // 0: normal bang search, 1: expert bang search
            if (mTopic.isSelected()) {
                setSearchFragmentBangType(0);
            } else if (mExport.isSelected()) {
                setSearchFragmentBangType(1);
            }
            showSearchFragment();

        } else if (view == mNext) {
            if (BaseDefine.isClientFlag("preg")) {
                BaseTools.collectStringData(this, "21139");
            }
            // Next routes by the selected tab: to the normal post editor with the picked bang, to
            // the expert list, or to the activity web page.
            if (mTopic.isSelected()) {
                if (mSelectedNormalBang == null) {
                    showShortToast("请先选择发到哪个帮");
                    return;
                }
                PublishNormalTopicAct.startInstance(this, mSelectedNormalBang.bid, -1);
                BaseTools.collectStringData(this, "10111", "" + (isSelectbangFromSearch ? "1" : "2" + "| | | | "));

                HashMap<String, String> value = new HashMap<String, String>();
                value.put("Selectbang_From", isSelectbangFromSearch ? "1" : "2");
                MobclickAgent.onEvent(this, "10111", value);

            } else if (mExport.isSelected()) {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "54");
            } else if (mAction.isSelected()) {
                // Both levels are strings parsed with Integer.valueOf. For example, activity_lv
                // "3" with activity_limit "5" fails the check and shows the need-LV5 toast, while
                // "5" and "5" pass and open activity_link.
                SendTopicLimitSameCity mLimitCity = mLimit.activity_data;
                if (Integer.valueOf(mLimitCity.activity_lv) >= Integer.valueOf(mLimitCity.activity_limit)) {
                    String url = mAllBang.activity_link;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("url", url);
                    params.put("title", "同城活动");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, params);
                    BaseTools.dataStatV7(this, "10075", "HDedit_to", "2", " | | |2| ");
                } else {
                    showShortToast("发布同城活动需LV" + mLimitCity.activity_limit + "以上哦");
                }
            }
        }
    }

    /**
     * While the more panel is hidden, the pick fills the selected tab's text and selection and is
     * marked as coming from search. A topic pick also recolors the hot tags. While the panel is
     * shown, the pick goes to the more fragment.
     */
    public void setSearchTextContent(SelectTypeBang mClickBang) {
        if (!isShowMore) {
            if (mTopic.isSelected()) {
                mSearchInput.setText(mClickBang.name);
                mSelectedNormalBang = mClickBang;
                clearFlowDataColor();
            } else if (mExport.isSelected()) {
                mSearchInput.setText(mClickBang.name);
                mSelectedExportBang = mClickBang;
            }
            isSelectbangFromSearch = true;
        } else {
            if (isShowMore) {
                mMoreFragment.setSearchBang(mClickBang);
            }
        }
    }

    /**
     * Exceptions are caught, which also covers the case where the search fragment has not been
     * created because the bang list never loaded.
     */
    public void setSearchFragmentBangType(int type) {
        try {
            mSearchFragment.setType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The fragment is added first when needed, so the hide in the same transaction has an attached
     * fragment to act on.
     */
    public void closeMoreFragment() {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        if (!mMoreFragment.isAdded()) {
            mFragmentTransaction.add(R.id.select_topic_type_home_page_more_container, mMoreFragment);
        }
        mFragmentTransaction.hide(mMoreFragment);
        mFragmentTransaction.commit();
        isShowMore = false;
    }

    /**
     * The container is made visible even when the search fragment is still null, in which case
     * nothing is committed.
     */
    public void showSearchFragment() {
        findViewById(R.id.select_topic_type_home_page_search_container).setVisibility(View.VISIBLE);
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.slide_up_in_search, R.anim.slide_down_out_search);
        if (mSearchFragment != null) {
            if (!mSearchFragment.isAdded()) {
                mFragmentTransaction.add(R.id.select_topic_type_home_page_search_container, mSearchFragment);
            }
            // The keyboard flag is set before the manual onResume, so the fragment sees it when it
            // refreshes.
            mSearchFragment.mIsShowKeyboard = true;
            mSearchFragment.onResume();
            mFragmentTransaction.show(mSearchFragment);
            mFragmentTransaction.commit();
        }
    }

    public void closeSearchFragment() {
        FragmentManager mFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setCustomAnimations(R.anim.slide_up_in_search, R.anim.slide_down_out_search);
        if (!mSearchFragment.isAdded()) {
            mFragmentTransaction.add(R.id.select_topic_type_home_page_search_container, mSearchFragment);
        }
        mSearchFragment.mIsShowKeyboard = false;
        mFragmentTransaction.hide(mSearchFragment);
        mFragmentTransaction.commit();

    }

    /**
     * Back closes the search fragment first. Otherwise it finishes the activity, even while the
     * more panel is open.
     */
    @Override
    public void onBackPressed() {
        if (mSearchFragment != null && mSearchFragment.isVisible()) {
            closeSearchFragment();
        } else {
            finish();
        }
    }

    /**
     * The back key is consumed here and routed through onBackPressed, so the search fragment
     * closes instead of the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                onBackPressed();
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }


    /**
     * A null or empty list returns early and leaves the current tags in place. Entries without a
     * name or bid are skipped, so every tag view carries a bang whose bid is non-empty, which
     * clearFlowDataColor relies on.
     */
    public void setFlowData(List<SelectTypeBang> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mTag.removeAllViews();
        int mPadding = BaseTools.dip2px(this, 12);
        for (int i = 0; i < list.size(); i++) {
            SelectTypeBang bang = list.get(i);
            String name = bang.name;
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(bang.bid)) {
                continue;
            }
            TextView tag = new TextView(this);
            tag.setTag(bang);
            tag.setText(name);
            tag.setTextColor(SkinUtil.getColorByName("gray_5"));
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(mPadding, 0, mPadding, 0);
            tag.setTextSize(15.0f);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets every tag to gray_5 and then marks only the tapped one red, so at
                    // most one tag is highlighted at a time.
                    for (int i = 0; i < mTag.getChildCount(); i++) {
                        TextView tag = (TextView) mTag.getChildAt(i);
                        tag.setTextColor(SkinUtil.getColorByName("gray_5"));
                    }
                    TextView mTextView = (TextView) view;
                    mTextView.setTextColor(SkinUtil.getColorByName("red_1"));
                    mSelectedNormalBang = (SelectTypeBang) view.getTag();
                    mSearchInput.setText(mSelectedNormalBang.name);
                    // A tag pick replaces any earlier search pick and is reported as "2" on Next.
                    isSelectbangFromSearch = false;
                }
            });
            Drawable mDrawable = SkinUtil.getNinePatchDrawable("tag_button");
            if (mDrawable != null) {
                tag.setBackgroundDrawable(mDrawable);
            } else {
                tag.setBackgroundDrawable(getResources().getDrawable(R.drawable.tag_button));
            }
            mTag.addView(tag);
        }
    }

    /**
     * Marks red the tag whose bid matches mSelectedNormalBang and greys the rest with gray_2. The
     * caller must set mSelectedNormalBang first, because its bid is read for each tag.
     */
    private void clearFlowDataColor() {
        for (int i = 0; i < mTag.getChildCount(); i++) {
            TextView tag = (TextView) mTag.getChildAt(i);
            SelectTypeBang bang = (SelectTypeBang) tag.getTag();
            if (bang.bid.equals(mSelectedNormalBang.bid)) {
                tag.setTextColor(SkinUtil.getColorByName("red_1"));
            } else {
                tag.setTextColor(SkinUtil.getColorByName("gray_2"));
            }
        }
    }

    /**
     * Replaces the whole cached table with the latest hot list; an empty or null list leaves the
     * old cache untouched.
     */
    private void recordHotBangToTb(Context context, List<SelectTypeBang> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            TbHotBangManager mTbHotBangManager = new TbHotBangManager(context);
            mTbHotBangManager.openDataBase();
            mTbHotBangManager.deleteAll();
            mTbHotBangManager.writeListInTable(list);
            mTbHotBangManager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the read throws, which setFlowData treats as nothing to show.
     */
    private ArrayList<SelectTypeBang> getHotBangDataList(Context context) {
        ArrayList<SelectTypeBang> list = null;
        try {
            TbHotBangManager mTbHotBangManager = new TbHotBangManager(context);
            mTbHotBangManager.openDataBase();
            list = mTbHotBangManager.readListFromTable();
            mTbHotBangManager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Applies the current skin's colors and images to the views found in the layout, after
     * initViews has set up the buttons.
     */
    private void changSkin() {
        SkinUtil.setBackground(findViewById(R.id.mscroller), "bg_white");
        SkinUtil.setTextColor(findViewById(R.id.sTitle), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.sTitle2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.select_topic_type_home_page_check_btn_export).findViewById(R.id.select_topic_type_home_page_check_btn_text), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.select_topic_type_home_page_check_btn_topick).findViewById(R.id.select_topic_type_home_page_check_btn_text), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.select_topic_type_home_page_check_btn_action).findViewById(R.id.select_topic_type_home_page_check_btn_text), "gray_9");
        View v = findViewById(R.id.select_topic_type_home_page_check_btn_more);
        SkinUtil.setTextColor(v.findViewById(R.id.select_topic_type_home_page_check_btn_text), "gray_9");
        SkinUtil.setImageSrc(mClose, "syft_close_topic_public");

        mSearchInput.setHintTextColor(SkinUtil.getColorByName("gray_9"));
        SkinUtil.setTextColor(mSearchInput, "red_1");
        SkinUtil.setTextColor(mActionText, "gray_9");
        SkinUtil.setBackgroundNinePatch(v.findViewById(R.id.lin_input_bg), "search_input_lmb");
    }
}
