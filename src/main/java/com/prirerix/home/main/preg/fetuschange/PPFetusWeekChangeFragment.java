/*
 * Shows one day's fetus-development page inside a host activity, using the day count and born
 * status that getFragment puts in the arguments and onAttach reads back. Each onCreateView sends a
 * GET request. When the reply has ret "0", the parsed PPFetusWeekChange bean feeds three
 * renderers: the summary (image, HTML text, birth-notice row, 3D data for the host), the
 * expert-course module and the recommendation list. The progress bar is shown before the request
 * and hidden after it. Exposure data for the recommendation list is sent when the fragment becomes
 * visible after the list has loaded, or when the list loads while the fragment is already visible.
 * Tapping the birth-notice row opens baby-info setup, after a confirm dialog if the fetal-movement
 * counter is running.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.article.IRecommend;
import com.prirerix.home.main.article.RecommendItemView;
import com.prirerix.home.main.bean.PPFetusWeekChange;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregHomeTools;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PPFetusWeekChangeFragment extends LmbBaseFragment implements View.OnClickListener {
    /**
     * Cached root view: onCreateView inflates and looks up children only while this is null, then
     * returns the same hierarchy on later calls.
     */
    private View view;
    private ImageView mImageView = null;
    private TextView mContent = null;
    /**
     * Last bean passed to paseSummarizeItem; its fetus_3d field is handed to the host activity.
     */
    private PPFetusWeekChange mCurrentBean = null;
    private LinearLayout pv;
    private String days;                                // 当前的天数
    private int is_born;                                // 是否已出生
    private RelativeLayout rl_baby_birth;      // 宝宝出生时间组件
    private TextView txt_baby_birth_text;       // 宝宝出生时间
    private ExpertClassRommLayoutModule rl_expert_module;   // 专家课程数据模版
    /**
     * Set by initPcgComment only when the reply holds a non-empty list, and read by
     * collectStringData; it stays null until such a reply arrives, so exposure collection does
     * nothing before then.
     */
    public List<IRecommend> listItem;    // 列表的数据
    private RecommendItemView pgc_recommend;    //推荐组件
    private View v_module1;
    private View v_module2;
    /**
     * Mirrors the last setUserVisibleHint value and starts false; initPcgComment checks it to
     * decide whether to send exposure data as soon as the list arrives.
     */
    private boolean isVisibleToUser = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The inherited activity field is used by every collection and launch call below; the cast
        // throws ClassCastException if the attaching context is not an Activity.
        this.activity = (Activity) context;

        // Without arguments, days stays null and is_born stays 0, so onCreateView never sends the
        // request.
        if (getArguments() != null) {
            days = getArguments().getString("days");
            is_born = getArguments().getInt("is_born");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Factory that stores both values in the argument bundle, which survives fragment recreation
     * and is read back in onAttach; status becomes is_born.
     */
    public static PPFetusWeekChangeFragment getFragment(String days, int status) {
        PPFetusWeekChangeFragment f = new PPFetusWeekChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("days", days);
        bundle.putInt("is_born", status);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The children are found and the click listener is set only on first inflation, so a
        // reused view does not register the listener twice.
        if (view == null) {
            view = inflater.inflate(R.layout.pp_week_change_fragment, null);
            mImageView = (ImageView) view.findViewById(R.id.pp_week_change_image);
            mContent = (TextView) view.findViewById(R.id.pp_week_change_text);
            pv = (LinearLayout) view.findViewById(R.id.progress_ll);
            rl_baby_birth = (RelativeLayout) view.findViewById(R.id.rl_baby_birth);
            rl_expert_module = (ExpertClassRommLayoutModule) view.findViewById(R.id.rl_expert_module);
            txt_baby_birth_text = (TextView) view.findViewById(R.id.txt_baby_birth_text);
            pgc_recommend = (RecommendItemView) view.findViewById(R.id.riv_recommend);
            v_module1 = (View) view.findViewById(R.id.v_module1);
            v_module2 = (View) view.findViewById(R.id.v_module2);

            rl_baby_birth.setOnClickListener(this);
        }

        // The request runs on every onCreateView, including when the cached view is reused, so
        // returning to the fragment reloads the data; with null or empty days the page stays as
        // inflated.
        if (!StringUtils.isEmpty(days)) {
            getItemDetail(days, is_born);
        }

        ToolCollecteData.collectStringData(getContext(), "");

        return view;
    }


    /**
     * 数据请求
     */
    public void getItemDetail(String days, int is_born) {
        // All three query values go out as strings: is_born is turned into text by concatenation
        // (1 becomes "1") and mvc is always "1".
        GetRequest request = OkGo.get(PregDefine.host + "/preg-fetusdesc/getDesc");

        request.params("days", days, new boolean[0]);
        request.params("is_born", is_born + "", new boolean[0]);
        request.params("mvc", "1", new boolean[0]);

        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                /**
                 * 请求前显示加载进度
                 */
                pv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // Only ret "0" renders anything; other values leave the views as they were.
                    // Any exception is caught and printed, so a failure in one renderer stops the
                    // ones after it, for example the recommendations are skipped if
                    // initExportClass throws.
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    if ("0".equals(result.ret)) {
                        PPFetusWeekChange bean = PPFetusWeekChange.paseJsonBean((JSONObject) result.data);
                        paseSummarizeItem(bean);
                        initExportClass(bean);
                        initPcgComment(bean.pgc_recommend);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * 请求完成后隐藏加载进度
             */
            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // onAfter runs on both success and failure, so the progress bar is hidden either
                // way.
                pv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化专家课程
     */
    private void initExportClass(PPFetusWeekChange bean) {
        // The module and its divider v_module1 are shown only when expert_course and its data are
        // both present; otherwise both are hidden.
        if (bean != null && bean.expert_course != null && bean.expert_course.data != null) {
            // A positive learn_episode_id marks an episode (type 2) and becomes the id, while
            // anything else is a course (type 1) using learn_course_id. Example: learn_episode_id
            // 35 gives type 2 and id "35", so the collected payload starts "1|2|35| |".
            int type = 1;
            if (bean.expert_course.data.learn_episode_id > 0) {
                type = 2;
            }

            String id;
            if (type == 2) {
                id = bean.expert_course.data.learn_episode_id + "";
            } else {
                //课程时使用课程ID
                id = bean.expert_course.data.learn_course_id;
            }

            //专家课程采集
            ToolCollecteData.collectStringData(activity, "21571", "1|" + type + "|" + id + "| |" + bean.expert_course.data.course_vip_status + "");
            //专家课程模版数据赋值
            rl_expert_module.setData(bean.expert_course, 1, 1);

            // Shown only after setData has filled the module, so it never appears empty.
            rl_expert_module.setVisibility(View.VISIBLE);
            v_module1.setVisibility(View.VISIBLE);
        } else {
            rl_expert_module.setVisibility(View.GONE);
            v_module1.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before collection so that initPcgComment, if the list arrives later, sees the
        // latest visibility.
        this.isVisibleToUser = isVisibleToUser;
        /**
         * 数据采集 -- 可见列表内容
         */
        if (isVisibleToUser) {
            // Every switch to visible resends exposure for the whole list; before data arrives,
            // listItem is null and nothing is sent.
            if (!TextUtils.isEmpty(days)) {
                collectStringData();
            }
        }
    }

    private void collectStringData() {
        // Rel types 1 and 2 are reported with "1|2|id" and type 3 with "1|1|id"; items of any
        // other rel type are not reported.
        if (listItem != null && listItem.size() > 0) {
            for (IRecommend mRecommend : listItem) {
                if (1 == mRecommend.getRelType() || 2 == mRecommend.getRelType()) {  //1百科文章  2模板文章
                    ToolCollecteData.collectStringData(activity, "21573", "1|2|" + mRecommend.getId() + "| | ");
                } else if (3 == mRecommend.getRelType()) { //3话题
                    ToolCollecteData.collectStringData(activity, "21573", "1|1|" + mRecommend.getId() + "| | ");
                }
            }
        }
    }

    /**
     * 初始化pcg推荐
     *
     * @param pgc_recommend pcg数据集合
     */
    private void initPcgComment(PPFetusWeekChange.PgcRecommendData pgc_recommend) {
        // An empty or missing list hides the view and divider v_module2 but leaves listItem at its
        // previous value.
        if (pgc_recommend != null && pgc_recommend.list != null && pgc_recommend.list.size() > 0) {
            listItem = pgc_recommend.list;
            this.pgc_recommend.setTitle(pgc_recommend.module_name);
            this.pgc_recommend.setContentList(pgc_recommend.list, 2);
            this.pgc_recommend.setVisibility(View.VISIBLE);
            v_module2.setVisibility(View.VISIBLE);

            // Each click first records collection data for rel types 1 to 3, then opens the target
            // chosen by rel type.
            this.pgc_recommend.setRecommendItemViewItemOnClickListener(new RecommendItemView.RecommendItemViewItemOnClickListener() {
                @Override
                public void recommendItemViewOnClickListener(IRecommend item, int position) {
                    if (item != null) {
                        // Articles (rel types 1 and 2) also get an article-collection record
                        // before the shared event.
                        if (1 == item.getRelType() || 2 == item.getRelType()) {  //1百科文章  2模板文章

                            CourseArticleCollectData.articleCollectStringData(activity, 6, "", item.getId());
                            //采集
                            ToolCollecteData.collectStringData(activity, "21574", "1|2|" + item.getId() + "| | ");
                        } else if (3 == item.getRelType()) { //3话题
                            //采集
                            ToolCollecteData.collectStringData(activity, "21574", "1|1|" + item.getId() + "| | ");
                        }

                        // The rel types 1 to 7 are checked first, so the ad branch on getType() 3
                        // is reached only for items whose rel type is none of them; rel types 5
                        // and 6 do nothing.
                        if (1 == item.getRelType()) {
                            AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(activity, item.getId());
                        } else if (2 == item.getRelType()) {
                            AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(activity, item.getId(), item.getSubjectId() + "", item.getSubTitleId() + "");
                        } else if (3 == item.getRelType()) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, item.getId(), -1);
                        } else if (4 == item.getRelType()) {
                            VideoPlayerDetailActivity.startVideoPlayerDetailActivity(activity, item.getId(), item.getSubjectId() + "", item.getSubTitleId() + "");
                        } else if (5 == item.getRelType() || 6 == item.getRelType()) {

                        } else if (7 == item.getRelType()) { //7产品链接
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, item.getLink());
                        } else if (item.getType() == 3) {   //工具包广告
                            // Ad data is read only from PgcRecommendList items with a non-null
                            // ad_tool. typeid is converted with ToolOthers.inParseInt, and
                            // babyInfo is passed as its toString or as "".
                            if (item instanceof PPFetusWeekChange.PgcRecommendList) {
                                PPFetusWeekChange.PgcRecommendList recommendList = (PPFetusWeekChange.PgcRecommendList) item;
                                if (recommendList.ad_tool != null) {
                                    ToolCollecteData.collectStringData(getContext(), "10292", "1|" + recommendList.ad_tool.pid + "|" + recommendList.ad_tool.ad_id + "| | ");
                                    AppManagerWrapper.getInstance().getAppManger().startJumpTools(activity, ToolOthers.inParseInt(recommendList.ad_tool.typeid), recommendList.ad_tool.url, "", recommendList.ad_tool.miniappid, recommendList.ad_tool.tips, recommendList.ad_tool.name, -1, recommendList.ad_tool.babyInfo != null ? recommendList.ad_tool.babyInfo.toString() : "");
                                }

                            }
                        }
                    }
                }
            });

            // Covers the case where the fragment was already visible before the reply; otherwise
            // exposure is sent later from setUserVisibleHint.
            if (isVisibleToUser) {
                collectStringData();
            }
        } else {
            this.pgc_recommend.setVisibility(View.GONE);
            v_module2.setVisibility(View.GONE);
        }
    }

    /**
     * A null bean returns at once and keeps whatever is on screen.
     */
    public void paseSummarizeItem(PPFetusWeekChange bean) {
        if (bean == null) {
            return;
        }
        mCurrentBean = bean;
        // 设置展示的图片
        if (!TextUtils.isEmpty(bean.picture)) {
            if (mImageView != null) {
                mImageView.setVisibility(View.VISIBLE);
                // The image is loaded asynchronously and then sized to the full screen width,
                // keeping its aspect ratio.
                ImageLoader.getInstance().loadImage(bean.picture, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View loadedView,
                                                  Bitmap bitmap) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // Integer math multiplies before dividing to keep precision. Example: a
                        // 750x1000 bitmap on a 1080-pixel-wide screen gives 1080*1000/750 = 1440.
                        int h = LocalDisplay.SCREEN_WIDTH_PIXELS * height / width;

                        // Checked again because the view or its layout params may be gone by the
                        // time the load finishes.
                        if (mImageView != null && mImageView.getLayoutParams() != null) {
                            mImageView.getLayoutParams().height = h;
                            mImageView.getLayoutParams().width = LocalDisplay.SCREEN_WIDTH_PIXELS;
                            mImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        } else {
            if (mImageView != null) {
                mImageView.setVisibility(View.GONE);
            }
        }

        // The text is indented with a tab and full-width spaces, then rendered as HTML; an empty
        // bbchange keeps the earlier text.
        if (!TextUtil.isEmpty(bean.bbchange)) {
            mContent.setText(Html.fromHtml("\t　　" + bean.bbchange));
        }

        // The notice text alone decides whether the birth row is shown.
        if (!TextUtils.isEmpty(bean.notice)) {
            rl_baby_birth.setVisibility(View.VISIBLE);
            txt_baby_birth_text.setText(bean.notice);
        } else {
            rl_baby_birth.setVisibility(View.GONE);
        }
        // Only a PPFetusWeekChangeActivity host receives the 3D data; other hosts skip it.
        if (activity instanceof PPFetusWeekChangeActivity) {
            ((PPFetusWeekChangeActivity) activity).set3Dbean(mCurrentBean.fetus_3d);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == rl_baby_birth) {
            // The flag is read from preferences and defaults to false, so without a stored value
            // the setup screen opens at once.
            boolean isCounterRuning = PreferenceUtil.getInstance(activity).getBoolean("is_counter_running", false);
            if (!isCounterRuning) {
                // Baby id, birthday and pregnancy days all come from preferences. The birthday
                // string defaults to "0", so Long.valueOf gives 0 when it is unset.
                IPregManager.launcher().startSetBabyInfo(activity,
                        PreferenceUtil.getInstance(activity).getString("loginUser_bbid", ""),
                        "",
                        Long.valueOf(PreferenceUtil.getInstance(activity).getString("loginUser_bbbirthday", "0")),
                        PreferenceUtil.getInstance(activity).getInt("realPregDays", 0));
                //设置宝宝信息点击采集
                collectDataV4_2();
                ToolCollecteData.collectStringData(activity, "21384", "6| | | | ");
                ToolCollecteData.collectStringData(activity, "21473", "6| | | | ");
            } else {
                //胎动计数器运行中，确认后再切换
                PregHomeTools.showConfirmDialog(activity, "温馨提示", "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The "baby_state_change" broadcast is sent before the setup screen is
                        // launched.
                        activity.sendBroadcast(new Intent("baby_state_change"));
                        IPregManager.launcher().startSetBabyInfo(activity,
                                PreferenceUtil.getInstance(activity).getString("loginUser_bbid", ""),
                                "",
                                Long.valueOf(PreferenceUtil.getInstance(activity).getString("loginUser_bbbirthday", "0")),
                                PreferenceUtil.getInstance(activity).getInt("realPregDays", 0));
                        ToolCollecteData.collectStringData(activity, "21384", "6| | | | ");
                        ToolCollecteData.collectStringData(activity, "21473", "6| | | | ");
                        collectDataV4_2();
                    }
                });
            }
        }

    }

    /**
     * bid：宝宝id
     */
    private void collectDataV4_2() {
        // Four fields are collected: the first three null and the baby id fourth, defaulting to
        // "login_bbid" when no id is stored.
        List<String> stringList = new ArrayList<>();
        stringList.add(null);
        stringList.add(null);
        stringList.add(null);
        stringList.add(PreferenceUtil.getInstance(activity).getString("loginUser_bbid", "login_bbid"));
        PregHomeTools.collectSDkStringData(activity, "21196", stringList);
    }
}
