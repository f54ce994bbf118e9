/*
 * Builds the search landing page: a row of local search-history chips, a row of hot items, a list
 * of talent users, a block of concern tags and an ask-expert card. onAttach caches the host
 * activity. onCreateView binds the views, starts the find-index request and draws history from the
 * local database straight away. The request callbacks switch between the loading overlay and the
 * data area, and respFindIndexData fills the server-driven sections and then redraws history. Each
 * dynamically built row ends with an extra spacer view, and the delete handler and changeSkinView
 * count children with that spacer in mind.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.bratenix.ImageLoaderNew;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.ui.SearchUiExt;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.DarenInfo;
import com.lanravo.base.domain.FindIndexData;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.HotInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.db.TbSearchOverallManager;
import com.lanravo.lib_search.R;
import com.lanravo.mallLib.base.view.RoundImageView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives results for the find-index request through LmbRequestCallBack and handles taps on three
 * fixed header views through View.OnClickListener.
 */
public class SearchFindIndexFragment extends LmbBaseFragment implements LmbRequestCallBack, View.OnClickListener {
    /**
     * Overlay that shows loading or failure state; it is always shown or hidden opposite to
     * layData.
     */
    private ClickScreenToReload mClickScreenToReload;
    private View layData;

    /**
     * Host activity, used for navigation, keyword entry, login dialog and ad state; set in
     * onAttach.
     */
    private SearchOverallAct mActivity;
    //历史搜索
    private LinearLayout mRecordLay;
    /**
     * Whole history section, hidden when there is nothing to show; mRecordLay above holds only the
     * chips.
     */
    private View vRecordParentLay;
    //猜你想看
    private LinearLayout mHotLay;
    private View vHotParentLay;
    //达人版
    private LinearLayout mTalentLay;
    private View vTalentParentLay;

    /**
     * Concern-tag section root, shown only when the response carries a non-empty tag list.
     */
    private View mConcern;
    private TextView mTvConcernTitle;
    private FlexboxLayout mConcernTagsContainer;

    /**
     * Ask-expert card root, shown only when the response carries an ask_expert object.
     */
    private View mAskExpert;
    private ImageView mIvAskExpert;
    private TextView mTvAskExpertTitle;
    private TextView mTvAskExpertSubTitle;
    private TextView mTvAskExpertBtn;

    /**
     * Request id passed to LmbRequestRunabel and checked again in onSuccess to route the body.
     */
    private static final int REQ_FIND_INDEX = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity;
        // every later method dereferences mActivity.
        mActivity = (SearchOverallAct) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_find_index, container, false);
        initView(view);
        // History is drawn from the local database right after the request starts, so it appears
        // even without network; respFindIndexData redraws it once the response arrives.
        reqFindIndex();
        setRecordDataView();
        // Records the search-entry event 10057 with source "1" in both analytics channels.
        AnalyticsEvent.collectData_V7(mActivity, "10057", "Search_from", "1");
        BaseTools.collectStringData(mActivity, "10057", "1| | | | ");
        // Static header texts get their skin colour by name here; injectSkin then applies the skin
        // to the rest of the inflated tree.
        SkinUtil.setTextColor(view.findViewById(R.id.tv_history_search), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.tv_del_all), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.search_fine_text01), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.search_fine_text02), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.tv_talent_rank), "gray_9");
        SkinUtil.setTextColor(view.findViewById(R.id.tv_concern_title), "gray_9");
        SkinUtil.injectSkin(view);
        return view;
    }

    private void initView(View v) {
        layData = v.findViewById(R.id.lay_data);
        //历史搜索
        mRecordLay = (LinearLayout) v.findViewById(R.id.lay_record);
        vRecordParentLay = (View) v.findViewById(R.id.lay_item_record);

        mHotLay = (LinearLayout) v.findViewById(R.id.lay_hot);
        vHotParentLay = (View) v.findViewById(R.id.lay_item_hot);

        mTalentLay = (LinearLayout) v.findViewById(R.id.lay_talent);
        vTalentParentLay = (View) v.findViewById(R.id.lay_item_talent);

        mConcern = v.findViewById(R.id.lay_item_concern);
        mTvConcernTitle = v.findViewById(R.id.tv_concern_title);
        mConcernTagsContainer = v.findViewById(R.id.lay_concern_tags_container);

        mAskExpert = v.findViewById(R.id.lay_item_ask_expert);
        mIvAskExpert = v.findViewById(R.id.iv_ask_img);
        mTvAskExpertTitle = v.findViewById(R.id.tv_title);
        mTvAskExpertSubTitle = v.findViewById(R.id.tv_sub_title);
        mTvAskExpertBtn = v.findViewById(R.id.btn_ask_expert);

        // The clear-history, recently-viewed and talent-rank headers all route to onClick below.
        v.findViewById(R.id.tv_del_all).setOnClickListener(this);
        v.findViewById(R.id.recently_view).setOnClickListener(this);
        v.findViewById(R.id.tv_talent_rank).setOnClickListener(this);
        mClickScreenToReload = (ClickScreenToReload) v.findViewById(R.id.click_to_reload);
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                // While offline a reload tap does nothing, so the overlay stays in its failed
                // state.
                if (!BaseTools.isNetworkAvailable(mActivity)) {
                    return;
                }
                reqFindIndex();
            }
        });
    }

    @Override
    public void onClick(View v) {
        try {
            // Any exception thrown while handling a tap is printed and swallowed.
            int id = v.getId();
            // Clearing wipes every history row from the table and hides the section; the chips
            // stay inside mRecordLay until the next redraw.
            if (id == R.id.tv_del_all) {
                deleteAllTbSearchOverall(mActivity);
                vRecordParentLay.setVisibility(View.GONE);
            } else if (id == R.id.tv_talent_rank) {//达人榜
                AppManagerWrapper.getInstance().getAppManger().startTalentActivity(mActivity, null);
            } else if (id == R.id.recently_view) {
                // Tourist logins get the login dialog of type 20 instead of the recently-viewed
                // screen.
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                    mActivity.mLoginDialog.setType(20).showDialog();
                    return;
                }
                AppManagerWrapper.getInstance().getAppManger().startRecentlyViewedTopicActivity(mActivity, 2);
                BaseTools.collectStringData(activity, "10227");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqFindIndex() {
        // Posts mvc=1 to the find-index path via the executor; this fragment is the callback for
        // onStart, onSuccess and onFault.
        String url = BaseDefine.host + "/find-index";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(mActivity, REQ_FIND_INDEX, url, params, this));
    }

    @Override
    public void onStart(int reqId) {
        // Any request start, whatever its id, switches to the loading overlay.
        setLoadingView();
    }

    @Override
    public void onSuccess(int reqId, String url, Map<String, String> head, String body) {
        // Only the find-index body is parsed, but the overlay is closed and the keyboard shown for
        // any successful request.
        if (REQ_FIND_INDEX == reqId) {
            respFindIndexData(body);
        }
        setLoadingFinish();
        mActivity.showKeyboard();
    }

    @Override
    public void onFault(int reqId, String url, String msg) {
        // Any failure shows the overlay with its reload button; tapping it re-enters reqFindIndex.
        setLoadFail();
    }

    /**
     * Parses the response and fills hot, talent, concern and ask-expert sections, then stores the
     * ad keyword. An exception in one section skips all later sections, but history is still
     * redrawn because that call sits outside the try.
     */
    private void respFindIndexData(String body) {
        try {
            LmbRequestResult<FindIndexData> result = GsonDealWith.parseLmbResult(body, FindIndexData.class);
            // Only ret "0" counts as success; any other value leaves the server sections as they
            // were.
            if ("0".equals(result.ret)) {
                setHotDataView(result.data.hot);
                setTalentDataView(result.data.daren);
                FindIndexData.CareFor care_for = result.data.care_for;
                // The concern block needs a non-null care_for with at least one tag; otherwise it
                // is hidden.
                if (care_for != null && care_for.tag_list != null && !care_for.tag_list.isEmpty()) {
                    mTvConcernTitle.setText(care_for.title);
                    mConcern.setVisibility(View.VISIBLE);
                    // Old tags are removed first so a reload does not stack duplicates.
                    mConcernTagsContainer.removeAllViews();

                    List<FindIndexData.CareFor.Tag> tag_list = care_for.tag_list;
                    int size = tag_list == null ? 0 : tag_list.size();
                    for (int i = 0; i < size; i++) {
                        FindIndexData.CareFor.Tag tag = tag_list.get(i);
                        // Each tag's click logs event 21871 with the tag id, runs a search for the
                        // tag name and puts that name in the keyword box.
                        SearchUiExt.createTag(mConcernTagsContainer, tag.name, tag.icon, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToolCollecteData.collectStringData(v.getContext(), "21871", tag.id + "| | | | ");
                                mActivity.startSearch(tag.name);
                                mActivity.setEtKeywordText(tag.name);
                            }
                        });
                    }
                } else
                    mConcern.setVisibility(View.GONE);

                FindIndexData.AskExpert ask_expert = result.data.ask_expert;
                if (ask_expert != null) {
                    mAskExpert.setVisibility(View.VISIBLE);
                    // The icon, texts and button label come straight from the response; the button
                    // opens the expert list and logs event 21872.
                    ImageLoaderNew.loadStringRes(mIvAskExpert, ask_expert.icon);
                    mTvAskExpertTitle.setText(ask_expert.title);
                    mTvAskExpertSubTitle.setText(ask_expert.sub_title);
                    mTvAskExpertBtn.setText(ask_expert.submit_button);
                    mTvAskExpertBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(v.getContext(), "21872");
                            AppManagerWrapper.getInstance().getAppManger().startExpertList(v.getContext(), -1, "", null);
                        }
                    });
                } else {
                    mAskExpert.setVisibility(View.GONE);
                }

                // The ad info is stored even when null, which clears any earlier value; the hint
                // changes only when the ad keyword is non-empty.
                mActivity.mAdKwInfo = result.data.ad;
                if (result.data.ad != null && !TextUtil.isEmpty(result.data.ad.kw)) {
                    mActivity.etKeyword.setHint(result.data.ad.kw);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Redraws history so the chips match the table after the response, whatever the parse
        // outcome.
        setRecordDataView();
    }

    /**
     * Rebuilds the history chips from the table, newest first. Each chip's tag is its keyword,
     * which both its click and its delete icon read. Public so the activity can refresh history.
     */
    public void setRecordDataView() {
        // Null when the database read fails; null and empty both hide the section.
        ArrayList<String> listData = getRecordDataList(mActivity);
        if (null != listData && listData.size() != 0) {
            mRecordLay.removeAllViews();
            // One LayoutParams instance with a 15dp right margin is shared by all chips.
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.rightMargin = BaseTools.dip2px(mActivity, 15);
            for (int i = 0; i < listData.size(); i++) {
                String data = listData.get(i);
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_search_record, null);
                Drawable drawable = SkinUtil.getNinePatchDrawable("bg_item_search_record");
                if (drawable != null) {
                    v.setBackgroundDrawable(drawable);
                }
                mRecordLay.addView(v, textLp);
                // After the last chip a 15dp square spacer is appended, so three records give four
                // children.
                if (i == listData.size() - 1) {
                    View editView = new View(mActivity);
                    int padding = BaseTools.dip2px(mActivity, 15);
                    editView.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
                    mRecordLay.addView(editView);
                }
                TextView tvRecord = (TextView) v.findViewById(R.id.tv_content);
                tvRecord.setText(data);
                tvRecord.setTextColor(SkinUtil.getColorByName("gray_5"));
                // The keyword stored as the tag is what both the click handler and the delete
                // handler read back.
                v.setTag(data);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String content = (String) v.getTag();
                            mActivity.startSearch(content);
                            mActivity.setEtKeywordText(content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                ImageView vDel = (ImageView) v.findViewById(R.id.v_del);
                // The delete icon's tag is its chip, so the handler can reach the chip and through
                // it the keyword.
                vDel.setTag(v);
                vDel.setImageDrawable(SkinUtil.getdrawableByName("ss_close_lmb"));
                vDel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            View vParent = (View) v.getTag();
                            String content = (String) vParent.getTag();
                            // Deletes the keyword's row from the table, then removes the chip. For
                            // example, with one chip left, two children drop to one and the
                            // section is hidden.
                            deleteFromTbSearchOverall(mActivity, content);
                            mRecordLay.removeView(vParent);
                            // only the trailing spacer view is left
                            if (mRecordLay.getChildCount() == 1) {
                                vRecordParentLay.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            vRecordParentLay.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the table, trims it with deleteDbOnlyHave10, reads all rows, closes it and reverses
     * the list so the last stored keyword comes first. If any step throws, the list read so far,
     * or null, is returned.
     */
    private ArrayList<String> getRecordDataList(Context context) {
        ArrayList<String> list = null;
        try {
            TbSearchOverallManager manager = new TbSearchOverallManager(context);
            manager.openDataBase();
            manager.deleteDbOnlyHave10();
            list = manager.readListFromTable();
            manager.closeDataBase();
            Collections.reverse(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes the rows matching this keyword from the history table; any error is printed and
     * swallowed.
     */
    private void deleteFromTbSearchOverall(Context context, String content) {
        try {
            TbSearchOverallManager manager = new TbSearchOverallManager(context);
            manager.openDataBase();
            manager.deleteByKeywords(content);
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the history table; any error is printed and swallowed.
     */
    private void deleteAllTbSearchOverall(Context context) {
        try {
            TbSearchOverallManager manager = new TbSearchOverallManager(context);
            manager.openDataBase();
            manager.deleteAll();
            manager.closeDataBase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hot row layout: child 0 is a fixed image opening EssenceTopicActivity, then one view per
     * HotInfo, then a spacer, so n items give n + 2 children. A null or empty list hides the
     * section.
     */
    private void setHotDataView(ArrayList<HotInfo> mHotList) {
        if (null != mHotList && mHotList.size() != 0) {
            mHotLay.removeAllViews();
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.rightMargin = BaseTools.dip2px(mActivity, 10);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_search_overall_img, null);
            mHotLay.addView(view, textLp);
            ImageView pic = (ImageView) view.findViewById(R.id.hot_pic);
            // The skin's drawable is used when it exists; otherwise the bundled ss_qbjh_lmb
            // resource is the fallback.
            if (SkinUtil.getdrawableByName("ss_qbjh_lmb") != null)
                pic.setImageDrawable(SkinUtil.getdrawableByName("ss_qbjh_lmb"));
            else
                pic.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ss_qbjh_lmb));
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EssenceTopicActivity.startAct(mActivity);
                }
            });
            for (int i = 0; i < mHotList.size(); i++) {
                HotInfo hot = mHotList.get(i);
                // 1-based position stored on the item for click analytics; the third item gets
                // index 3.
                hot.index = i+1;
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_search_overall_hot, null);
                mHotLay.addView(v, textLp);
                if (i == mHotList.size() - 1) {
                    View editView = new View(mActivity);
                    int padding = BaseTools.dip2px(mActivity, 15);
                    editView.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
                    mHotLay.addView(editView);
                }
                ImageView hot_pic = (ImageView) v.findViewById(R.id.hot_pic);
                // Copied into a final local so the listener can report this item's exposure URL
                // each time its image finishes loading.
                final String exposureurl = hot.exposureurl;
                ImageLoader.getInstance().displayImage(hot.img, hot_pic, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, exposureurl);
                    }
                });
                TextView tvHot = (TextView) v.findViewById(R.id.hot_title);
                // A null title is shown as empty text.
                if (hot.title != null)
                    tvHot.setText(hot.title);
                else
                    tvHot.setText("");
                tvHot.setTextColor(SkinUtil.getColorByName("gray_f1"));
                // The HotInfo itself is the tag, so the click handler can read its link, id, index
                // and brushurl.
                v.setTag(hot);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        HotInfo activityitem = (HotInfo) v.getTag();
                        // Navigates first, then logs event 10059 with the item id and 1-based
                        // position, then reports the click URL.
                        jumpRecommend(activityitem);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Search_Hotspot_ID", activityitem.id);
                        map.put("Search_Hotspot", activityitem.index + "");
                        AnalyticsEvent.collectData_V7(mActivity, "10059", map);
                        BaseTools.collectStringData(mActivity, "10059", " |" + activityitem.id + "| |" + activityitem.index + "| ");
                        AppManagerWrapper.getInstance().getAppManger().advExpoSureUrl(mActivity, activityitem.brushurl);
                    }
                });

            }
        } else {
            vHotParentLay.setVisibility(View.GONE);
        }
    }

    /**
     * link_type "1" opens a topic, "2" opens a web view with link_param as the url, and "3" opens
     * a knowledge category and logs 10196. A null item or any other type does nothing.
     */
    private void jumpRecommend(HotInfo mHotInfo) {
        if (mHotInfo == null) {
            return;
        }
        if ("1".equals(mHotInfo.link_type)) {
            //话题
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, mHotInfo.link_param, 14);
        } else if ("2".equals(mHotInfo.link_type)) {
            String url = mHotInfo.link_param;
            //h5
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("url", url);
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(mActivity, map);
        } else if ("3".equals(mHotInfo.link_type)) {
            //找宝典类目
            AppManagerWrapper.getInstance().getAppManger().startKnowledgeLabelDetailActivity(mActivity, mHotInfo.link_param, mHotInfo.title, "7", null);
            BaseTools.collectStringData(mActivity, "10196", "7| | | | ");
        }
    }

    /**
     * One row per DarenInfo, tagged with its uid, plus a trailing spacer. A null or empty list
     * hides the section. The last row's divider is made invisible, so it keeps its space.
     */
    private void setTalentDataView(ArrayList<DarenInfo> mTalentList) {
        if (null != mTalentList && mTalentList.size() != 0) {
            mTalentLay.removeAllViews();
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // One 18dp square LayoutParams is shared by every small picture in every row.
            int size = BaseTools.dip2px(mActivity, 18);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);

            for (int i = 0; i < mTalentList.size(); i++) {
                DarenInfo darenInfo = mTalentList.get(i);
                View v = LayoutInflater.from(mActivity).inflate(R.layout.item_recommend_talent, null);
                mTalentLay.addView(v, textLp);

                if (i == mTalentList.size() - 1) {
                    View editView = new View(mActivity);
                    int padding = BaseTools.dip2px(mActivity, 15);
                    editView.setLayoutParams(new LinearLayout.LayoutParams(padding, padding));
                    mTalentLay.addView(editView);
                }

                v.setTag(darenInfo.uid);
                ImageView ivHead = (ImageView) v.findViewById(R.id.iv_user_head);
                TextView tvName = (TextView) v.findViewById(R.id.tv_talent_name);
                TextView tvDesc = (TextView) v.findViewById(R.id.tv_talent_desc);
                LinearLayout lvContent = (LinearLayout) v.findViewById(R.id.lay_talent_icon);

                // An empty or null face URL shows the default head instead of loading an image.
                if (TextUtils.isEmpty(darenInfo.face))
                    ivHead.setImageResource(R.drawable.default_user_head);
                else
                    ImageLoader.getInstance().displayImage(darenInfo.face, ivHead);
                tvName.setText(darenInfo.nickname);
                tvDesc.setText(darenInfo.doyen_desc);
                tvName.setTextColor(SkinUtil.getColorByName("gray_2"));
                tvDesc.setTextColor(SkinUtil.getColorByName("gray_9"));
                // Each doyen picture becomes a round image appended to the row's icon strip; a
                // null list adds none.
                if (darenInfo.doyen_pics != null) {
                    for (String pic : darenInfo.doyen_pics) {
                        RoundImageView img = new RoundImageView(mActivity);
                        img.setLayoutParams(lp);
                        ImageLoader.getInstance().displayImage(pic, img);
                        lvContent.addView(img);
                    }
                }
                if (i == mTalentList.size() - 1) {
                    v.findViewById(R.id.lay_line).setVisibility(View.INVISIBLE);
                }
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            String uid = (String) v.getTag();
                            // Opens the user page for the row's uid, then logs event 10060 with
                            // that uid.
                            AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, uid, 10);
                            AnalyticsEvent.collectData_V7(mActivity, "10060", "Search_TopMan_ID", uid);
                            BaseTools.collectStringData(mActivity, "10060", " |" + uid + "| | | ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                SkinUtil.setBackgroundSelector(v.findViewById(R.id.item_recommend_talent_content), "bg_nor_white_pre_f7", "bg_white", "click_press");
                SkinUtil.injectSkin(v);
            }

        } else {
            vTalentParentLay.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the data area and shows the overlay in its loading state.
     */
    private void setLoadingView() {
        layData.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setLoading();
    }

    /**
     * Hides the data area and shows the overlay in its failed state with the reload button
     * visible.
     */
    private void setLoadFail() {
        layData.setVisibility(View.GONE);
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setShowButonVisible();
        mClickScreenToReload.setloadfail();
    }

    /**
     * Hides the overlay and shows the data area.
     */
    private void setLoadingFinish() {
        mClickScreenToReload.setVisibility(View.GONE);
        layData.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies skin colours and drawables to the dynamically built rows. Each loop stops at
     * getChildCount() - 1, which skips the trailing spacer; an empty layout gives -1 and the loop
     * does not run.
     */
    public void changeSkinView() {
        if (mRecordLay != null) {
            for (int i = 0; i < mRecordLay.getChildCount() - 1; i++) {
                View child = mRecordLay.getChildAt(i);
                Drawable drawable = SkinUtil.getNinePatchDrawable("bg_item_search_record");
                if (drawable != null) {
                    child.setBackgroundDrawable(drawable);
                }
                TextView tvRecord = (TextView) child.findViewById(R.id.tv_content);
                tvRecord.setTextColor(SkinUtil.getColorByName("gray_5"));
                ImageView vDel = (ImageView) child.findViewById(R.id.v_del);
                vDel.setImageDrawable(SkinUtil.getdrawableByName("ss_close_lmb"));
            }
        }
        if (mHotLay != null) {
            for (int i = 0; i < mHotLay.getChildCount() - 1; i++) {
                View child = mHotLay.getChildAt(i);
                // In the hot row, child 0 is the fixed essence image and only needs its drawable;
                // every other child is a hot item whose title colour is reset.
                if (i == 0) {
                    ImageView pic = (ImageView) child.findViewById(R.id.hot_pic);
                    if (SkinUtil.getdrawableByName("ss_qbjh_lmb") != null)
                        pic.setImageDrawable(SkinUtil.getdrawableByName("ss_qbjh_lmb"));
                    else
                        pic.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ss_qbjh_lmb));
                } else {
                    TextView tvHot = (TextView) child.findViewById(R.id.hot_title);
                    tvHot.setTextColor(SkinUtil.getColorByName("gray_f1"));
                }
            }
        }
        if (mTalentLay != null) {
            for (int i = 0; i < mTalentLay.getChildCount() - 1; i++) {
                View v = mTalentLay.getChildAt(i);
                TextView tvName = (TextView) v.findViewById(R.id.tv_talent_name);
                TextView tvDesc = (TextView) v.findViewById(R.id.tv_talent_desc);
                tvName.setTextColor(SkinUtil.getColorByName("gray_2"));
                tvDesc.setTextColor(SkinUtil.getColorByName("gray_9"));
                SkinUtil.setBackgroundSelector(v.findViewById(R.id.item_recommend_talent_content), "bg_nor_white_pre_f7", "bg_white", "click_press");
            }
        }
    }
}
