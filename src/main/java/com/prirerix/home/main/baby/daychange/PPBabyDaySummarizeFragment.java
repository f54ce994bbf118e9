/*
 * Shows one day's growth summary inside the day pager: an image, HTML text, an optional bottom bar
 * that opens a linked target, a recommended-course block and a list of recommended content. The
 * day value arrives through getFragment's arguments and is read in onAttach. onCreateView then
 * requests that day's summary each time it runs. paseSummarizeItem fills the views from the
 * response and passes the course and recommendation parts to initExportClass and initPcgComment.
 * Exposure statistics for the recommendations are sent whenever the page becomes visible with a
 * list loaded, and also when a list loads while the page is visible.
 */
package com.prirerix.home.main.baby.daychange;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.article.IRecommend;
import com.prirerix.home.main.article.RecommendItemView;
import com.prirerix.home.main.bean.FetusWeekExpertClassrommBean;
import com.prirerix.home.main.bean.PPBabyDaySummarizeBean;
import com.prirerix.home.main.bean.PPFetusWeekChange;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.prirerix.home.main.preg.fetuschange.ExpertClassRommLayoutModule;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @ClassName: PPBabyDaySummarizeFragment
 * @Description: 宝宝每日成长概述
 */

public class PPBabyDaySummarizeFragment extends LmbBaseFragment {

    private ImageView mImageView = null;
    private TextView mContent = null;
    private ScrollView mScrollView = null;
    private LinearLayout pv;
    /**
     * Last value passed to setUserVisibleHint; initPcgComment checks it to decide whether to send
     * exposure statistics as soon as the list arrives.
     */
    private boolean isVisibleToUser = false;
    private Activity activity;
    /**
     * Day value from the arguments; when it is empty, no request is made and no visibility
     * statistics are sent.
     */
    private String days;
    private ImageLoader imageLoader;
    /**
     * Root view kept across onCreateView calls, so inflation and view lookups happen once per
     * fragment instance.
     */
    private View viewRoot;

    /***底部菜单***/
    private RelativeLayout rlButtomBar;
    private TextView tvButtomTitle;

    /**
     * 推荐课程模块布局
     */
    private View mV_module1;
    private ExpertClassRommLayoutModule mRl_expert_module;

    /**
     * 推荐模块布局
     */
    private View mV_module2;
    private RecommendItemView mRiv_recommend;

    /***列表数据-统计要用的***/
    public List<IRecommend> listItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        imageLoader = ImageLoader.getInstance();
        // The host is cast to Activity; click handlers and statistics calls later use this
        // reference.
        activity = (Activity) context;
        if (getArguments() != null) {
            days = getArguments().getString("days");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewRoot == null) {
            viewRoot = inflater.inflate(R.layout.pp_baby_day_summarize_fragment, null);
            mImageView = (ImageView) viewRoot.findViewById(R.id.pp_baby_day_summarize_image);
            mContent = (TextView) viewRoot.findViewById(R.id.pp_baby_day_summarize_text);
            mScrollView = (ScrollView) viewRoot.findViewById(R.id.pp_baby_day_summarize_scroll);


            rlButtomBar = (RelativeLayout) viewRoot.findViewById(R.id.rl_buttom_bar);
            tvButtomTitle = (TextView) viewRoot.findViewById(R.id.tv_buttom_title);
            pv = (LinearLayout) viewRoot.findViewById(R.id.progress_ll);

            /**
             * 推荐课程模块布局
             */
            mV_module1 = viewRoot.findViewById(R.id.v_module1);
            mRl_expert_module = (ExpertClassRommLayoutModule) viewRoot.findViewById(R.id.rl_expert_module);

            /**
             * 推荐模块布局
             */
            mV_module2 = viewRoot.findViewById(R.id.v_module2);
            mRiv_recommend = (RecommendItemView) viewRoot.findViewById(R.id.riv_recommend);
        }
        // The request runs on every onCreateView call, including when the cached root is reused,
        // so the content is refetched each time the pager recreates this page's view.
        if (!StringUtils.isEmpty(days)) {
            getItemDetail(days);
        }
        return viewRoot;
    }

    public void getItemDetail(String days) {
        // Fetches one day's summary, with days sent as a query parameter.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-template/getBabyGrowthSummary");
        getRequest.params("days", days);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                pv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String resStr, Call call, Response response) {
                try {
                    LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(resStr, JSONObject.class);
                    // Only ret "0" counts as success; any other value, or an exception while
                    // parsing or filling views, leaves the current content as it is.
                    if ("0".equals(result.ret)) {
                        paseSummarizeItem(result.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter hides the progress view after both success and failure.
                pv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 创建带天数参数的Fragment
     *
     * @return
     */
    public static PPBabyDaySummarizeFragment getFragment(String days) {
        // The day goes into the arguments rather than a field so it survives the system recreating
        // the fragment; onAttach reads the same "days" key.
        PPBabyDaySummarizeFragment fragment = new PPBabyDaySummarizeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("days", days);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 解析返回参数
     *
     * @param data
     */
    private void paseSummarizeItem(JSONObject data) {
        final PPBabyDaySummarizeBean result = PPBabyDaySummarizeBean.paseJsonBean(data);
        // A null bean skips every view update, so earlier content stays on screen.
        if (result != null) {
            if (!TextUtils.isEmpty(result.picture_url))
                imageLoader.displayImage(result.picture_url, mImageView);
            if (!TextUtils.isEmpty(result.content)) {
                mContent.setText(Html.fromHtml(result.content));
            }
            // The bar is shown only when type_desc is non-empty, but its click handler is attached
            // either way.
            if (!StringUtils.isEmpty(result.type_desc)) {
                rlButtomBar.setVisibility(View.VISIBLE);
            } else {
                rlButtomBar.setVisibility(View.GONE);
            }
            tvButtomTitle.setText(result.type_desc);
            rlButtomBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseTools.collectStringData(activity, "21275");
                    // mType stays -1 when type is missing or not an integer, which reaches the
                    // default branch and does nothing.
                    int mType = -1;
                    try {
                        mType = Integer.valueOf(result.type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty type_value ends the click here for every type, including 3012,
                    // whose branch does not use it.
                    if(StringUtils.isEmpty(result.type_value)) {
                        return;
                    }
                    // 1001 opens a topic by id, 1000 opens a web page with type_value as its URL,
                    // 3006, 3007 and 4002 pass type_value to the milestone, evaluation and video
                    // screens, and 3012 opens the growth main screen; any other code is ignored.
                    switch (mType) {
                        case 1001:
                            //话题
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, result.type_value, -1);
                            break;
                        case 1000:
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("url", result.type_value);
                            BaseWebView.startBy(activity, map, true);
                            break;
                        case 3006:
                            //生长发育里程碑
                            if(activity!=null){
                                AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(activity,result.type_value,"0");
                            }
                            break;
                        case 3012:
                            //跳转月龄里程碑
                            if(activity!=null){
                                AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(activity);
                            }
                            break;
                        case 3007:
                            //跳转专业评估
                            if(activity!=null){
                                AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(activity,result.type_value);
                            }
                            break;
                        case 4002:
                            //跳转视频
                            if(activity!=null){
                                AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(activity,result.type_value,"","");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // Both modules are updated on every response, and each hides itself when its part of
            // the response is missing.
            initExportClass(result.expert_course);

            initPcgComment(result.pgc_recommend);
        }
    }

    /**
     * 推荐课程模块布局(展示头部)
     *
     * @param exportClass
     */
    private void initExportClass(FetusWeekExpertClassrommBean exportClass) {
        if (exportClass != null && exportClass.data != null) {
            int mModuleType = 1;
            String courseid = "";
            // A positive episode id makes this an episode module (type 2) reported by episode id;
            // otherwise it is a course module (type 1) reported by learn_course_id.
            if (exportClass.data.learn_episode_id > 0) {
                mModuleType = 2; //小节
                courseid = courseid + exportClass.data.learn_episode_id;
            } else {
                mModuleType = 1; //课程
                courseid = exportClass.data.learn_course_id;
            }
            //统计，模块类型、课程ID、课程购买状态
            ToolCollecteData.collectStringData(activity, "21571", "2|" + mModuleType + "|" + courseid + "| |" + exportClass.data.course_vip_status);
            mRl_expert_module.setData(exportClass, 1, 2);
            mRl_expert_module.setVisibility(View.VISIBLE);
            mV_module1.setVisibility(View.VISIBLE);
        } else {
            mRl_expert_module.setVisibility(View.GONE);
            mV_module1.setVisibility(View.GONE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored even when days is empty, so a later initPcgComment still sees the
        // current visibility.
        this.isVisibleToUser = isVisibleToUser;
        // Fires each time the page turns visible, so returning to a page reports its
        // recommendations again; before the list loads, listItem is null and nothing is sent.
        if (isVisibleToUser && !TextUtils.isEmpty(days)) {
            collectStringData();
        }
    }

    /***
     * 统计
     */
    private void collectStringData() {
        if (listItem != null && listItem.size() > 0) {
            for (IRecommend recommendList : listItem) {
                // relType 1 and 2 are reported as articles (second field 2), 3 as topics (second
                // field 1), and other types send nothing; a topic with id 88 sends "2|1|88| | ".
                if (1 == recommendList.getRelType() || 2 == recommendList.getRelType()) {
                    //文章    （1：百科  2：妈妈帮模板）
                    ToolCollecteData.collectStringData(activity, "21573", "2|2|" + recommendList.getId() + "| | ");
                } else if (3 == recommendList.getRelType()) {
                    //话题
                    ToolCollecteData.collectStringData(activity, "21573", "2|1|" + recommendList.getId() + "| | ");
                }

            }
        }
    }


    /**
     * pcgComment
     *
     * @param pcgComment
     */
    private void initPcgComment(final PPFetusWeekChange.PgcRecommendData pcgComment) {
        if (pcgComment != null && pcgComment.list != null && pcgComment.list.size() > 0) {
            // Stored so setUserVisibleHint can report exposure when the page becomes visible
            // later.
            listItem = pcgComment.list;
            mRiv_recommend.setTitle(pcgComment.module_name);
            mRiv_recommend.setContentList(pcgComment.list, 2);
            mRiv_recommend.setVisibility(View.VISIBLE);
            mV_module2.setVisibility(View.VISIBLE);

            // On a click, statistics are recorded first (only for relType 1 to 3), then the item
            // is opened according to its relType.
            mRiv_recommend.setRecommendItemViewItemOnClickListener(new RecommendItemView.RecommendItemViewItemOnClickListener() {
                @Override
                public void recommendItemViewOnClickListener(IRecommend data, int index) {
                    if (data != null) {
                        if (1 == data.getRelType() || 2 == data.getRelType()) {
                            //文章
                            CourseArticleCollectData.articleCollectStringData(activity, 7, "", data.getId());
                            ToolCollecteData.collectStringData(activity, "21574", "2|2|" + data.getId() + "| | ");
                        } else if (3 == data.getRelType()) {
                            //话题
                            ToolCollecteData.collectStringData(activity, "21574", "2|1|" + data.getId() + "| | ");
                        }

                        // relType 5 and 6 do nothing; getType() == 3 is checked only when relType
                        // is none of 1 to 7, and then only a PgcRecommendList carrying an ad_tool
                        // opens anything.
                        if (1 == data.getRelType()) {
                            //百科
                            AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(activity, data.getId());
                        } else if (2 == data.getRelType()) {
                            //妈妈帮模板
                            AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(activity, data.getId(), data.getSubjectId() + "", data.getSubTitleId() + "");
                        } else if (3 == data.getRelType()) {
                            //帖子
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, data.getId(), -1);
                        } else if (4 == data.getRelType()) {
                            //视频
                            VideoPlayerDetailActivity.startVideoPlayerDetailActivity(activity, data.getId(), data.getSubjectId() + "", data.getSubTitleId() + "");
                        } else if (5 == data.getRelType()){
                            //课程
                        }else if (6 == data.getRelType()){
                            //小节
                        } else if (7 == data.getRelType()){
                            //URL类型
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity,data.getLink());
                        }else if(data.getType() == 3){
                            if(data instanceof PPFetusWeekChange.PgcRecommendList){
                                PPFetusWeekChange.PgcRecommendList pgcRecommendList = (PPFetusWeekChange.PgcRecommendList) data;
                                if(pgcRecommendList.ad_tool!=null){
                                    // The ad click is reported as "1|pid|ad_id| | " before the
                                    // jump; typeid is converted with inParseInt, and babyInfo is
                                    // passed as its string or "" when absent.
                                    ToolCollecteData.collectStringData(getContext(), "10292", "1|"+pgcRecommendList.ad_tool.pid+"|"+pgcRecommendList.ad_tool.ad_id+"| | ");
                                    AppManagerWrapper.getInstance().getAppManger().startJumpTools(
                                            activity, ToolOthers.inParseInt(pgcRecommendList.ad_tool.typeid),
                                            pgcRecommendList.ad_tool.url, "", pgcRecommendList.ad_tool.miniappid, pgcRecommendList.ad_tool.tips, pgcRecommendList.ad_tool.name, -1,
                                            pgcRecommendList.ad_tool.babyInfo != null ? pgcRecommendList.ad_tool.babyInfo.toString() : "");
                                }
                            }
                        }
                    }
                }
            });

            // Covers the page becoming visible before the list arrived, when collectStringData
            // found listItem null and sent nothing.
            if (isVisibleToUser) {
                collectStringData();
            }
        } else {
            // A missing or empty list hides the block but leaves listItem as it was, so an earlier
            // list can still be reported.
            mRiv_recommend.setVisibility(View.GONE);
            mV_module2.setVisibility(View.GONE);
        }
    }


}
