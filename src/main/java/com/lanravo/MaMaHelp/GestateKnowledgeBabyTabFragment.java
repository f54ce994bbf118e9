/*
 * Shows one baby-growth knowledge tab built from a GestateBabyDataItem: a series of optional
 * content sections (baby change, nutrition, early education, confinement, recommendation, expert
 * lesson, expert video) plus a row of clickable tags. The item comes either from the fragment
 * arguments set by newInstance or, if none was passed, from a GET request keyed by the tab id. The
 * layout is inflated only once, when the tab is visible, and the inflated view is cached.
 * updateViewData then shows or hides each section and attaches a shared click listener that opens
 * a detail screen using an id stored in the view's tag.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.model.GestateBabyDataItem;
import com.lanravo.MaMaHelp.model.GestateBabyTagContainerItem;
import com.lanravo.MaMaHelp.model.GestateBabyTagItem;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Relies on the base class for the shared activity field and for the loading, empty-state, reload
 * and toast helpers.
 */
public class GestateKnowledgeBabyTabFragment extends TabBaseFragment{
    //fragment是否显示了
    private boolean			 isFragmentVisible;
    /**
     * Set to true just before the layout is inflated, so a later setUserVisibleHint(true) does not
     * trigger content creation a second time.
     */
    private boolean          isPrepared;

    /**
     * Holds the single inflated layout; onCreateViewComplete returns it on every call instead of
     * inflating again.
     */
    private View cacheFragmentView;

    private LinearLayout llBabyChangeParent;
    private TextView tvBabyChangeContent;
    private TextView tvBabyChangeTitle;

    private LinearLayout llNutritionParent; //营养
    private TextView tvNutritionContent;
    private TextView tvNutritionTitle;

    private LinearLayout llEarlyParent;
    private TextView tvEarlyTitle;
    private TextView tvEarlyContent;
    private TextView tvEarlyContentTitle;
    private ImageView ivEarlyPic;

    private LinearLayout llConfinementParent;
    private TextView tvConfinementTitle;
    private TextView tvConfinementContentTitle;
    private TextView tvConfinementContent;
    private ImageView ivConfinementHeadPic;

    private LinearLayout llExpertParent;
    private TextView tvExpertTitle;
    private TextView tvExpertContentTitle;
    private ImageView ivExpertHeadPic;
    private TextView tvExpertContent;

    private LinearLayout llRecommendedParent;
    private TextView tvRecommendedTitle;
    private TextView tvRecommendedContentTitle;
    private TextView tvRecommendedContent;
    private ImageView ivRecommendedPic;

    private LinearLayout llVideoParent;
    private TextView tvVideoTitle;
    private TextView tvVideoContent;
    private ImageView ivVideoPic;
    private ImageView ivVideoPlay;

    private LinearLayout llTagParent;
    private TextView tvTagTitle;
    private FlowLayout flowLayoutTag;

    //每个fragment对应的tab id
    private int babyTabId;
    //每个fragment对应的数据
    private GestateBabyDataItem babyDataItem;

    //jump click listener
    private View.OnClickListener clickViewJumpListener = new View.OnClickListener() {
        // One listener serves every clickable section. It picks the destination by comparing the
        // clicked view's identity against the section fields, and reads the id that
        // setViewOnClickListener stored as the view's tag.
        @Override
        public void onClick(View v) {
            // The tag is a String only on views set up through setViewOnClickListener; tag
            // TextViews store a GestateBabyTagItem and use their own listener, so they never reach
            // this cast.
            String tag = (String) v.getTag();
            if(v == llConfinementParent){
                //跳转到月子菜谱详情也
                GestateCookBookDetailAct.startCookBookDetailAct(activity,tag);
            }else if(v == llExpertParent){
                //跳转到孕妈上课详情页
                PregExpertDetailActivity.startPregExpertDetailAct(activity,tag);
            }else if(v == ivVideoPlay){
                //跳转到视频播放页
                VideoDetailAct.openAct(activity,tag,"11");
            }else if(v == llRecommendedParent){
                //宝宝知识推荐
                PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(activity,tag,"6");
            }else if(v == llEarlyParent){
                //宝宝知识
                PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(activity,tag,"6");
            }
        }
    };

    /**
     * The bundle keys "babyTabId" and "babyDataItem" must match the keys initData reads back.
     * Passing a null item makes initData fetch the data over the network instead.
     */
    public static GestateKnowledgeBabyTabFragment newInstance(int babyTabId,GestateBabyDataItem babyDataItem){
        GestateKnowledgeBabyTabFragment fragment = new GestateKnowledgeBabyTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("babyTabId",babyTabId);
        bundle.putSerializable("babyDataItem",babyDataItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts content creation once the tab becomes visible to the user, which covers tabs whose
     * view was first requested while hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back from the superclass rather than using the parameter, so the field
        // always mirrors what getUserVisibleHint reports.
        this.isFragmentVisible = getUserVisibleHint();
        // The guard needs a non-null activity for LayoutInflater.from, and it skips the call once
        // isPrepared is set. The container passed is null.
        if (null != activity && isFragmentVisible && !isPrepared) {
            onCreateContentView(LayoutInflater.from(activity),null);
        }
    }

    /**
     * Inflates and fills the layout only when nothing is cached yet and the tab is visible. If the
     * tab is hidden and nothing is cached, the return value is null. Otherwise the same cached
     * view is returned on every call.
     */
    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logcat.dLog("isFragmentVisible = " + isFragmentVisible);
        Logcat.dLog("babyTabId = " + babyTabId);
        if (cacheFragmentView == null && isFragmentVisible) {
            isPrepared = true;
            // attachToRoot is false, so the view returned to the caller is not added to the
            // container here.
            cacheFragmentView = inflater.inflate(R.layout.gestate_baby_knowledge_fragment, container, false);
            activity = getActivity();
            // The order matters. initView must bind the widget fields before initData, because
            // initData may call updateViewData immediately with a passed-in item. changeSkin and
            // injectSkin run last, on the fully built view.
            initView(cacheFragmentView);
            initListener();
            initData();
            changeSkin(cacheFragmentView);
            SkinUtil.injectSkin(cacheFragmentView);
        }
        return cacheFragmentView;
    }

    /**
     * init view
     * @param view
     */
    private void initView(View view) {
        // Each lookup fills a field that updateViewData and the click listener rely on. A view id
        // missing from the layout would leave its field null and fail later, when the section is
        // filled.
        llBabyChangeParent = (LinearLayout)view.findViewById(R.id.ll_baby_change_parent);
        tvBabyChangeContent = (TextView) view.findViewById(R.id.tv_baby_change_content);
        tvBabyChangeTitle = (TextView) view.findViewById(R.id.tv_baby_change_title);

        llNutritionParent = (LinearLayout) view.findViewById(R.id.ll_nutrition_parent);
        tvNutritionTitle = (TextView) view.findViewById(R.id.tv_nutrition_title);
        tvNutritionContent = (TextView) view.findViewById(R.id.tv_nutrition_content);

        llEarlyParent = (LinearLayout) view.findViewById(R.id.ll_early_parent);
        tvEarlyTitle = (TextView) view.findViewById(R.id.tv_early_title);
        tvEarlyContent = (TextView) view.findViewById(R.id.tv_early_content);
        tvEarlyContentTitle = (TextView) view.findViewById(R.id.tv_early_content_title);
        ivEarlyPic = (ImageView) view.findViewById(R.id.iv_early_pic);

        llConfinementParent = (LinearLayout) view.findViewById(R.id.ll_confinement_food_parent);
        tvConfinementTitle = (TextView) view.findViewById(R.id.tv_confinement_title);
        tvConfinementContentTitle = (TextView) view.findViewById(R.id.tv_confinement_content_title);
        ivConfinementHeadPic = (ImageView) view.findViewById(R.id.iv_confinement_pic);
        ivConfinementHeadPic = (ImageView) view.findViewById(R.id.iv_confinement_pic);
        tvConfinementContent = (TextView) view.findViewById(R.id.tv_confinement_content);

        llExpertParent = (LinearLayout) view.findViewById(R.id.ll_expert_parent);
        tvExpertTitle = (TextView) view.findViewById(R.id.tv_expert_title);
        tvExpertContentTitle = (TextView) view.findViewById(R.id.tv_expert_content_title);
        ivExpertHeadPic = (ImageView) view.findViewById(R.id.iv_expert_head_pic);
        tvExpertContent = (TextView) view.findViewById(R.id.tv_expert_content);


        llRecommendedParent = (LinearLayout) view.findViewById(R.id.ll_recommended_baby_parent);
        tvRecommendedTitle = (TextView) view.findViewById(R.id.tv_recommended_baby_title);
        tvRecommendedContentTitle = (TextView) view.findViewById(R.id.tv_recommended_baby_content_title);
        tvRecommendedContent = (TextView) view.findViewById(R.id.tv_recommended_baby_content);
        ivRecommendedPic = (ImageView) view.findViewById(R.id.iv_recommended_baby_pic);


        llVideoParent = (LinearLayout) view.findViewById(R.id.ll_video_parent);
        tvVideoTitle = (TextView) view.findViewById(R.id.tv_video_title);
        tvVideoContent = (TextView) view.findViewById(R.id.tv_video_content);
        ivVideoPic = (ImageView) view.findViewById(R.id.iv_video_pic);
        ivVideoPlay = (ImageView) view.findViewById(R.id.iv_video_play);


        llTagParent = (LinearLayout) view.findViewById(R.id.ll_tag_parent);
        tvTagTitle = (TextView) view.findViewById(R.id.tv_tag_title);
        flowLayoutTag = (FlowLayout) view.findViewById(R.id.flowLayout_baby_tag);
    }

    /**
     * 更新view的内容
     */
    private void updateViewData(GestateBabyDataItem dataItem) {
        // A null item switches the page to the empty state and stops here. A non-null item hides
        // the click-to-reload view before the sections are filled.
        if(dataItem != null){
            setClickToReloadGone();
        }else{
            setLoadDataEmpty();
            return;
        }
        //宝宝变化
        if(dataItem.bbchange_data != null && !Tools.isEmpty(dataItem.bbchange_data.title)){
            llBabyChangeParent.setVisibility(View.VISIBLE);
            tvBabyChangeContent.setText(dataItem.bbchange_data.text);
            tvBabyChangeTitle.setText(dataItem.bbchange_data.title);
        }else{
            llBabyChangeParent.setVisibility(View.GONE);
        }
        //营养
        if(dataItem.nutrition_data != null && !Tools.isEmpty(dataItem.nutrition_data.title)){
            llNutritionParent.setVisibility(View.VISIBLE);
            tvNutritionContent.setText(dataItem.nutrition_data.text);
            tvNutritionTitle.setText(dataItem.nutrition_data.title);
        }else{
            llNutritionParent.setVisibility(View.GONE);
        }

        //早教
        if(dataItem.early_data != null && !Tools.isEmpty(dataItem.early_data.title)){
            llEarlyParent.setVisibility(View.VISIBLE);
            // The early-education, confinement and recommendation bodies are rendered as HTML
            // through Html.fromHtml. Baby-change, nutrition and expert text is set as plain text.
            tvEarlyContent.setText(Html.fromHtml(dataItem.early_data.text));
            tvEarlyTitle.setText(dataItem.early_data.title);
            tvEarlyContentTitle.setText(dataItem.early_data.small_title);
            ImageLoader.getInstance().displayImage(dataItem.early_data.pic, ivEarlyPic, OptionsManager.optionsPicMidle);

            // The click id travels on the section's parent layout, so a tap anywhere in the block
            // opens the detail screen.
            setViewOnClickListener(llEarlyParent,dataItem.early_data.id);
        }else{
            llEarlyParent.setVisibility(View.GONE);
        }
        //月子
        if(dataItem.month_data != null && !Tools.isEmpty(dataItem.month_data.title)){
            llConfinementParent.setVisibility(View.VISIBLE);
            tvConfinementTitle.setText(dataItem.month_data.title);
            tvConfinementContentTitle.setText(dataItem.month_data.small_title);
            tvConfinementContent.setText(Html.fromHtml(dataItem.month_data.text));
            ImageLoader.getInstance().displayImage(dataItem.month_data.pic, ivConfinementHeadPic, OptionsManager.optionsPicMidle);

            setViewOnClickListener(llConfinementParent,dataItem.month_data.id);

        }else{
            llConfinementParent.setVisibility(View.GONE);
        }

        //宝宝推荐
        if(dataItem.tuijian_data != null && !Tools.isEmpty(dataItem.tuijian_data.title)){
            llRecommendedParent.setVisibility(View.VISIBLE);
            tvRecommendedTitle.setText(dataItem.tuijian_data.title);
            tvRecommendedContentTitle.setText(dataItem.tuijian_data.small_title);
            tvRecommendedContent.setText(Html.fromHtml(dataItem.tuijian_data.text));
            ImageLoader.getInstance().displayImage(dataItem.tuijian_data.pic,ivRecommendedPic, OptionsManager.optionsPicMidle);

            setViewOnClickListener(llRecommendedParent,dataItem.tuijian_data.id);
        }else{
            llRecommendedParent.setVisibility(View.GONE);
        }
        //孕妈上课expert
        if(dataItem.expert_data != null && !Tools.isEmpty(dataItem.expert_data.title)){
            llExpertParent.setVisibility(View.VISIBLE);
            tvExpertTitle.setText(dataItem.expert_data.title);
            tvExpertContentTitle.setText(dataItem.expert_data.small_title);
            tvExpertContent.setText(dataItem.expert_data.text);
            ImageLoader.getInstance().displayImage(dataItem.expert_data.pic,ivExpertHeadPic, OptionsManager.optionsPicMidle);

            setViewOnClickListener(llExpertParent,dataItem.expert_data.id);
        }else{
            llExpertParent.setVisibility(View.GONE);
        }
        //expert video
        if(dataItem.expert_video_data != null && !Tools.isEmpty(dataItem.expert_video_data.title)){
            llVideoParent.setVisibility(View.VISIBLE);
            tvVideoTitle.setText(dataItem.expert_video_data.title);
            tvVideoContent.setText(dataItem.expert_video_data.small_title);
            // The video cover goes through setBigImageView, unlike the other sections, which load
            // through ImageLoader with the medium picture options.
            setBigImageView(dataItem.expert_video_data.pic,ivVideoPic);

            // Only the play icon is clickable in the video section. The surrounding llVideoParent
            // gets no listener.
            setViewOnClickListener(ivVideoPlay,dataItem.expert_video_data.id);
        }else{
            llVideoParent.setVisibility(View.GONE);
        }

        //add jiaoyu tag
        addTagView(dataItem.tag_data,flowLayoutTag);
    }

    /**
     * Stores the id on the view for clickViewJumpListener to read. Calling it again on the same
     * view replaces the previous id.
     */
    private void setViewOnClickListener(View view,String id){
        view.setTag(id);
        view.setOnClickListener(clickViewJumpListener);
    }

    /**
     * 添加标签
     */
    private void addTagView(GestateBabyTagContainerItem tagContainer, FlowLayout flowLayoutTag) {
        // The tag section is hidden when there is no container, no title or no tag items. For
        // example, a container with a title but an empty list still hides the section.
        if(tagContainer == null || Tools.isEmpty(tagContainer.title) || ToolOthers.isListEmpty(tagContainer.list)){
            llTagParent.setVisibility(View.GONE);
            return;
        }

        List<GestateBabyTagItem> tagItems = tagContainer.list;

        // Existing tags are cleared first, so refilling the view after a reload does not duplicate
        // them.
        flowLayoutTag.removeAllViews();
        //set tag title
        llTagParent.setVisibility(View.VISIBLE);
        tvTagTitle.setText(tagContainer.title);

        // The value is converted from 12 dp to pixels and used as both the left and right padding
        // of each tag.
        int marginEspace = Tools.dip2px(activity,12);

        for (int i = 0, size = tagItems.size(); i < size; i++) {
            final GestateBabyTagItem tagItem = tagItems.get(i);
            TextView tagTextView = new TextView(activity);
            // A null small_title falls back to the fixed placeholder label. The tag item itself is
            // stored on the view, so the click handler reads the id and title from the clicked
            // view rather than from the loop variable.
            tagTextView.setText(tagItem.small_title != null?tagItem.small_title:"未知");
            tagTextView.setTextColor(getResources().getColor(R.color.tag_text_selector));
            tagTextView.setGravity(Gravity.CENTER);
            tagTextView.setBackgroundResource(R.drawable.bang_tag_button_extend);
            // setTextSize with a single float argument is interpreted in scaled pixels (sp).
            tagTextView.setTextSize(13);
            tagTextView.setPadding(marginEspace, 0, marginEspace, 0);
            tagTextView.setTag(tagItem);

            tagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GestateBabyTagItem item = (GestateBabyTagItem) v.getTag();
                    String jiaoyuTagId = item.id;
                    String title = item.small_title;
                    // The title passed on comes from small_title and may be null, even though a
                    // placeholder was shown on the tag.
                    KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(activity,jiaoyuTagId,title,"2",null);
                }
            });
            flowLayoutTag.addView(tagTextView);
        }
    }


    /**
     * 初始化listener
     */
    private void initListener(){
        // A tap on the reload screen repeats the same network request, using the current
        // babyTabId.
        setReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestBabyKnowledgeData();
            }
        });
    }

    /**
     * 初始化data
     */
    private void initData() {
        // Without arguments, babyTabId keeps its previous value and babyDataItem stays null, which
        // forces a network request. A bundle that lacks the id key gives 1.
        Bundle bundle = getArguments();
        if(bundle != null){
            babyTabId = bundle.getInt("babyTabId",1);
            babyDataItem = (GestateBabyDataItem) bundle.getSerializable("babyDataItem");
        }

        if(babyDataItem == null){
            requestBabyKnowledgeData();
        }else{
            updateViewData(babyDataItem);
        }
    }

    /**
     * 重新请求数据
     */
    private void requestBabyKnowledgeData() {
        // A GET request sends the tab id and mvc=1 as query parameters. The response is handled by
        // the StringCallback below.
        String url = BaseDefine.host + "/knowledge-index/grow";
        OkGo.get(url)
                .params("id",""+babyTabId)
                .params("mvc", "1").execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // ret "0" means success, and the parsed data is rendered. For any other ret,
                    // the server's msg is shown as a toast. If parsing returns null, the message
                    // comes from HttpUtils.generateErrCode(-2). Any exception thrown while parsing
                    // or rendering only reveals the reload view.
                    LmbRequestResult result = GestateBabyDataItem.parseBabyData(s);
                    if(result != null && "0".equals(result.ret)){
                        updateViewData((GestateBabyDataItem) result.data);
                    }else if(result != null){
                        setLoadingFail(result.msg);
                    }else {
                        setLoadingFail(HttpUtils.generateErrCode(-2));
                    }
                } catch (Exception e) {
                    setReloadVisiable();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // When the request fails, the loading indicator is closed and the reload view is
                // shown, so the user can retry through initListener's callback.
                super.onError(call, response, e);
                dismissLoading();
                setReloadVisiable();
            }

            @Override
            public void onAfter(String s, Exception e) {
                // This runs after either outcome, so the loading indicator is closed even on the
                // success path.
                super.onAfter(s, e);
                dismissLoading();
            }
        });
    }

    /**
     * 加载失败，展示错误页面
     * @param msg
     */
    private void setLoadingFail(String msg) {
        // The reload view is shown before the toast, so the page can be retried while the message
        // is on screen.
        setReloadVisiable();
        showShortToast(msg);
    }

    /**
     * 皮肤的color
     */
    private void changeSkin(View fragmentView) {

        // Section titles get the "red_1" skin key and their subtitles and bodies get "gray_5".
        // Views are looked up by id from the passed root, so this works before or after initView.
        // SkinUtil.injectSkin is called on the same root right after this method.
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_baby_change_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_baby_change_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_nutrition_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_nutrition_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_early_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_early_content_title),"gray_5");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_early_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_confinement_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_confinement_content_title),"gray_5");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_confinement_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_expert_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_expert_content_title),"gray_5");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_expert_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_recommended_baby_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_recommended_baby_content_title),"gray_5");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_recommended_baby_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_video_title),"red_1");
        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_video_content),"gray_5");

        SkinUtil.setTextColor(fragmentView.findViewById(R.id.tv_tag_title),"red_1");
    }
}
