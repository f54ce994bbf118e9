/*
 * An Android screen that shows one course article. It reads a jump type, subject id and type value
 * from the launching Intent and fetches the course detail with an OkGo GET. On success it fills a
 * header picture, a WebView with the article's h5 page and the author block. When the page
 * finishes loading or fails, a delayed step fills the completion button, the avatar row and the
 * related course list. Tapping the button posts a completion request whose reply comes back in
 * onSuccess by tag, which refreshes the count and avatars and broadcasts a course update. Picking
 * another article in the course list reuses this screen by replacing the three request fields and
 * fetching again; picking a video closes it and opens the player.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.CourseDetailInfoBean;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.hospital.TemplateCourseListView;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文章详情
 */
public class PregCourseTemplateArticleDetailAct extends BaseActivity{
    public static final String ARTICLE_DETAIL_UPDATE_TASK = "updateTask";
    private Context mContext;
    private ScrollView svArticleDetail;
    private LinearLayout llHeadContainer;
    private RelativeLayout rlHeadParent;
    private TextView tvArticleStatus;
    private TextView tvArticleMore;
    private TextView tvArticleCompletedRead;
    private ImageView ivArticleFavorite;
    private ImageView ivArticleFoodPic;
    private RelativeLayout rlFoodPicParent;
    private TextView tvArticleFoodDesc;
    private WebView wvArticleDetail;

    private LinearLayout llAuthorParent;
    private ImageView ivAuthorHeadpic;
    private TextView tvAuthorName;
    private TextView tvAuthorPost;

    private ErrorPagerView llErrorPage;
    private LinearLayout llBookInfoParent;
    private ImageView ivBookArrow;
    private ImageView ivBookPic;
    private TextView tvBookAuthorName;
    private TextView tvBookName;
    private TextView tvBookAuthor;
    private TextView tvBookPublish;
    private TextView tvBookCompany;
    private TextView tvBookIntroduce;
    private TextView tvBookStretch;

    /**
     * Line count above which the book introduction is clamped with an ellipsis and the expand
     * control is shown; tapping expand lifts the limit.
     */
    private final int BOOK_INTRODUCE_MAX_LINE = 3;
    TemplateCourseListView templateCourseListView;
    /**
     * jumpType, subjectId and typeValue are the query parameters of the detail request; they start
     * from the Intent and are overwritten when another article is picked from the course list.
     */
    private String jumpType;
    private String subjectId;
    private String typeValue;
    /**
     * Last parsed detail response, null until the first successful fetch; the completion click
     * reads it and parseFavoriteOrStatus updates its is_completed flag.
     */
    CourseDetailInfoBean courseDetailInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews finds views, and initListener needs those views;
        // initData runs last because its request callback writes into them.
        setContentView(R.layout.pp_course_template_article_detail_act);
        initViews();
        initListener();
        initData();
    }

    /**
     * The extra keys written here must match the ones initData reads back.
     */
    public static void startActivity(Context context, String jumpType, String subjectId ,String typeValue){
        Intent intent = new Intent(context, PregCourseTemplateArticleDetailAct.class);
        intent.putExtra("jumpType", jumpType);
        intent.putExtra("subjectId", subjectId);
        intent.putExtra("typeValue", typeValue);
        context.startActivity(intent);
    }


    private void initData() {
        // Kept so the course list callback can start the video player from inside an anonymous
        // class.
        mContext = this;
        Intent intent = getIntent();
        jumpType = intent.getStringExtra("jumpType");
        subjectId = intent.getStringExtra("subjectId");
        typeValue = intent.getStringExtra("typeValue");
        requestArticleDetailData();
    }
    @Override
    protected void initViews() {
        svArticleDetail = (ScrollView) findViewById(R.id.sv_article_detail_scrollview);
        llHeadContainer = (LinearLayout) findViewById(R.id.ll_article_detail_head_container);
        rlHeadParent = (RelativeLayout) findViewById(R.id.rl_article_detail_head_parent);
        // The avatar row and completion button stay hidden until data arrives; setHeadList and
        // setArticleDetail make them visible.
        rlHeadParent.setVisibility(View.GONE);
        tvArticleStatus = (TextView) findViewById(R.id.tv_article_detail_status);
        tvArticleStatus.setVisibility(View.GONE);
        tvArticleMore = (TextView) findViewById(R.id.tv_article_detail_more);
        tvArticleCompletedRead = (TextView) findViewById(R.id.tv_article_detail_completed_num);
        ivArticleFavorite = (ImageView) findViewById(R.id.iv_article_detail_favorite);

        ivArticleFoodPic = (ImageView) findViewById(R.id.iv_article_detail_food_pic);
        rlFoodPicParent = (RelativeLayout) findViewById(R.id.rl_rticle_detail_food_pic_parent);
        tvArticleFoodDesc = (TextView) findViewById(R.id.tv_article_detail_food_desc);

        wvArticleDetail = (WebView) findViewById(R.id.wv_article_detail);
        llErrorPage = (ErrorPagerView) findViewById(R.id.ll_template_art_detail_error_page);

        llAuthorParent = (LinearLayout) findViewById(R.id.ll_article_author_info_parent);
        ivAuthorHeadpic = (ImageView) findViewById(R.id.iv_article_author_head);
        tvAuthorName = (TextView) findViewById(R.id.tv_article_author_name);
        tvAuthorPost = (TextView) findViewById(R.id.tv_article_author_post);

        llBookInfoParent = (LinearLayout) findViewById(R.id.ll_article_book_info_parent);
        ivBookArrow = (ImageView) findViewById(R.id.iv_book_arrow);
        ivBookPic = (ImageView) findViewById(R.id.iv_article_book_pic);
        tvBookName = (TextView) findViewById(R.id.tv_article_book_name);
        tvBookAuthor = (TextView) findViewById(R.id.tv_article_book_author);
        tvBookAuthorName = (TextView) findViewById(R.id.tv_article_book_author_name);
        tvBookPublish = (TextView) findViewById(R.id.tv_article_book_publish);
        tvBookCompany = (TextView) findViewById(R.id.tv_article_book_publish_company);
        tvBookIntroduce = (TextView) findViewById(R.id.tv_article_book_introduce);
        tvBookStretch = (TextView) findViewById(R.id.tv_article_book_stretch);

        templateCourseListView = (TemplateCourseListView) findViewById(R.id.tclv_courselist);
        templateCourseListView.hideHintText(true);

    }

    private void initListener() {
        // The back button is routed to onClick, which finds it again by id and compares
        // references.
        findViewById(R.id.btnLeft).setOnClickListener(this);

        tvArticleStatus.setOnClickListener(this);
        ivArticleFavorite.setOnClickListener(this);

        tvBookStretch.setOnClickListener(this);

        // Retry reissues the request with whatever the three request fields currently hold.
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestArticleDetailData();
            }
        });
        // Returning true marks the long press as consumed, so the WebView does not run its own
        // long-press handling.
        wvArticleDetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        templateCourseListView.setDataCallBack(new TemplateCourseListView.DataCallBack<CourseDetailInfoBean.CourseListBean>() {
            @Override
            public void onCallBack(CourseDetailInfoBean.CourseListBean courseListBean) {
                Log.d("PregCourseTemplateArtic","courseListBean:" + courseListBean);
                //点击课程列表
                if (courseListBean != null){
                    // jump_type "1" is a video and "2" an article; any other value, or a null
                    // item, is ignored.
                    if ("1".equals(courseListBean.jump_type)){ //1 视频，2 文章
                        finish();
                        // The empty string is passed as the player's first argument and
                        // jump_target as the second.
                        CourseVideoPlayerDetailActivity.startActivity(mContext , "" ,courseListBean.jump_target);
                    }else if ("2".equals(courseListBean.jump_type)){
                        // The + "" concatenation turns each field into a String; a null field
                        // would become the text "null".
                        jumpType = courseListBean.jump_type + "";
                        subjectId = courseListBean.subject_id + "";
                        typeValue = courseListBean.jump_target + "";
                        // The screen reloads in place; setArticleDetail scrolls back to the top
                        // once the new page has loaded.
                        requestArticleDetailData();
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
        if (v == ivArticleFavorite) {
        } else if (v == tvArticleStatus) {
            // Completion is only sent when the detail is loaded and not already completed; after a
            // successful reply is_completed is set to 1, so later taps send nothing.
            if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
                //设置完成
                if (1 != courseDetailInfoBean.detail.is_completed) {
                    requestFavoritedOrReadedData(2);
                }
            }
        } else if (v == findViewById(R.id.btnLeft)) {
            finish();
        } else if (v == tvBookStretch) {
            //展开
            tvBookStretch.setVisibility(View.GONE);
            // Integer.MAX_VALUE removes the three-line clamp, and requestLayout remeasures the
            // text at full height.
            tvBookIntroduce.setMaxLines(Integer.MAX_VALUE);
            tvBookIntroduce.requestLayout();

        } else if (v == llAuthorParent) {
        }
    }

    @SuppressLint("InflateParams")
    private void setHeadList(List<String> list) {
        if (list == null) {
            rlHeadParent.setVisibility(View.GONE);
            return;
        }

        rlHeadParent.setVisibility(View.VISIBLE);
        llHeadContainer.removeAllViews();
        // All avatars share this one params object: 22dp square, 5dp right margin, centred
        // vertically.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = LocalDisplay.dp2px(5f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.height = layoutParams.width = LocalDisplay.dp2px(22f);

        int size = list.size();
        ImageView imageView;
        for (int i = 0; i < size; i++) {
            imageView = createHeadImageView(list.get(i), layoutParams);
            llHeadContainer.addView(imageView);
        }
    }

    private ImageView createHeadImageView(String picUrl, LinearLayout.LayoutParams layoutParamsImg) {
        // Params are only applied when given; the image is loaded asynchronously through the
        // inherited imageLoader.
        ImageView imageView = new ImageView(this);
        if (layoutParamsImg != null) {
            imageView.setLayoutParams(layoutParamsImg);
        }
        imageLoader.displayImage(picUrl, imageView, PregImageOption.customImageOptions(R.drawable.default_pic, 360));
        return imageView;
    }

    /**
     * 收藏 1;完成 2
     */
    private void requestFavoritedOrReadedData(int type) {
        // Nothing is sent until the detail is loaded. Both endpoints receive the same content_type
        // and content_id. Type 1 goes to the collect path and any other value to the completion
        // URL. The type is also the request tag, so onSuccess can tell the replies apart.
        LinkedHashMap map = new LinkedHashMap();
        if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null){
            map.put("content_type", "" + courseDetailInfoBean.detail.content_type);
            map.put("content_id", courseDetailInfoBean.detail.id);
            if (1 == type) {
                requestData(new LmbRequestRunabel(this, type,
                        PregDefine.host + "/preg-template/collect", map, this));
            } else {
                requestData(new LmbRequestRunabel(this, type,
                        PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL, map, this));
            }
        }
    }

    /**
     * 请求文章详情
     */
    private void requestArticleDetailData() {
        // Besides the three stored fields, the request always carries mvc=1.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-course/getSingleCourseDetail");
        getRequest.params("mvc", 1)
                .params("jump_type",jumpType)
                .params("subject_id",subjectId)
                .params("typevalue",typeValue);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result;
                try {
                    // A response that fails to parse is dropped silently and the screen is left as
                    // it was.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                // Only ret "0" is treated as success; any other ret is ignored without a message.
                if ("0".equals(result.ret)) {
                    // result.data is cast to JSONObject because the result was parsed with
                    // JSONObject.class.
                    courseDetailInfoBean = CourseDetailInfoBean.paseJsonData((JSONObject) result.data);
                    if (courseDetailInfoBean != null){
                        // The header and WebView are only filled when parsing produced a bean;
                        // setExpertInfo runs either way and hides the author block on null.
                        setHeadPic(courseDetailInfoBean.detail);
                        setWebview(courseDetailInfoBean);
                    }
                    setExpertInfo(courseDetailInfoBean != null ? courseDetailInfoBean.detail : null);
                }
            }
        });
    }

    private void setArticleDetail(CourseDetailInfoBean.CourseDetailBean pregTemplateArticleDetailItem) {
        if (pregTemplateArticleDetailItem != null) {
            // Scrolling to the top matters when a different article is loaded into this same
            // screen.
            svArticleDetail.scrollTo(0, 0);
            setHeadList(pregTemplateArticleDetailItem.complete_user_list);

            tvArticleCompletedRead.setText(pregTemplateArticleDetailItem.completed_user_num);

            ivArticleFavorite.setImageResource(R.drawable.favorites_normal);
            // is_completed 1 shows a gray "已完成" button; any other value shows a blue "完成" button.
            // Both use 60dp horizontal and 10dp vertical padding.
            if (1 == pregTemplateArticleDetailItem.is_completed) {
                tvArticleStatus.setText("已完成");
                tvArticleStatus.setBackgroundResource(R.drawable.pp_gray_corner_selected_shape);
                tvArticleStatus.setPadding(LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f), LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f));
            } else {
                tvArticleStatus.setText("完成");
                tvArticleStatus.setBackgroundResource(R.drawable.pp_blue_corner_selected_shape);
                tvArticleStatus.setPadding(LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f), LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f));
            }
            tvArticleStatus.setVisibility(View.VISIBLE);

        }
    }

    private void setExpertInfo(CourseDetailInfoBean.CourseDetailBean pregTemplateArticleDetailItem) {
        // The author block is shown only when both the detail and its author_info exist; otherwise
        // it is hidden.
        if (pregTemplateArticleDetailItem != null && pregTemplateArticleDetailItem.author_info != null) {
            llAuthorParent.setVisibility(View.VISIBLE);
            imageLoader.displayImage(pregTemplateArticleDetailItem.author_info.face, ivAuthorHeadpic, PregImageOption.customImageOptions(R.drawable.default_pic, 360));
            tvAuthorName.setText(pregTemplateArticleDetailItem.author_info.nick_name);
            tvAuthorPost.setText(pregTemplateArticleDetailItem.author_info.personal_description);
        } else {
            llAuthorParent.setVisibility(View.GONE);
        }
    }

    private void setHeadPic(CourseDetailInfoBean.CourseDetailBean pregTemplateArticleDetailItem) {
        rlFoodPicParent.setVisibility(View.VISIBLE);
        tvArticleFoodDesc.setText(pregTemplateArticleDetailItem.title);
        // The header height keeps a 750:400 ratio to screen width. A 1080 px screen gives 1080 *
        // 400 / 750 = 576 px, and 720 px gives 384 px. Multiplying before dividing avoids integer
        // 400 / 750 becoming 0.
        int defaultHeight = LocalDisplay.SCREEN_WIDTH_PIXELS * 400 / 750;
        ViewGroup.LayoutParams layoutParams = rlFoodPicParent.getLayoutParams();
        layoutParams.height = defaultHeight;
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;

        // The image and its parent get the same full-width size, so the picture fills the header.
        layoutParams = ivArticleFoodPic.getLayoutParams();
        layoutParams.height = defaultHeight;
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;

        imageLoader.displayImage(pregTemplateArticleDetailItem.picture, ivArticleFoodPic,PregImageOption.albumDefaultPic9Options );
    }

    private void setWebview(CourseDetailInfoBean vagDetailBean) {
        // The h5 address is passed through FullScreenWebViewActivity.addCookie2Url before loading.
        String url = FullScreenWebViewActivity.addCookie2Url(this, vagDetailBean.detail.h5_url);

        WebSettings webSettings = wvArticleDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js可用
        webSettings.setSupportZoom(true);
        wvArticleDetail.requestFocus();
        wvArticleDetail.loadUrl(url);
        // Both a finished page and a load error lead to showViewAfterWebview, so the rest of the
        // article appears either way. Each page-finished callback schedules another fill, and
        // setHeadList rebuilds its row rather than appending.
        wvArticleDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showViewAfterWebview(vagDetailBean);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showViewAfterWebview(vagDetailBean);
            }
        });
    }

    private void showViewAfterWebview(final CourseDetailInfoBean vagDetailBean) {
        // The fill is posted to the scroll view and runs on the UI thread 300 ms after the page
        // event; a null bean schedules nothing visible.
        svArticleDetail.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (vagDetailBean != null) {
                    setArticleDetail(vagDetailBean.detail);
                    setArticleBookInfo(vagDetailBean.detail);
                    templateCourseListView.setVisibility(View.VISIBLE);
                    // The course list becomes visible only at this point, after the web content
                    // has been handled.
                    templateCourseListView.setItems(vagDetailBean.course_list);
                }
            }
        }, 300);
    }

    private void setArticleBookInfo(CourseDetailInfoBean.CourseDetailBean pregTemplateArticleDetailItem) {

        // The book block and its arrow are hidden whatever detail is passed.
        ivBookArrow.setVisibility(View.GONE);
        llBookInfoParent.setVisibility(View.GONE);
    }

    private SpannableString getTextSpannableString(int color, String text, int endIndex) {
        // Characters from 0 up to, but not including, endIndex get the colour; an endIndex beyond
        // the text length makes setSpan throw. For example, endIndex 3 on a five-character text
        // colours the first three.
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void setBookIntroduceView(TextView tvBookIntroduce1, CharSequence description) {
        // The check is posted because getLineCount only has a real value after the TextView has
        // been laid out with the new text.
        tvBookIntroduce1.setText(description);
        tvBookIntroduce1.post(new StrecthRunnable(tvBookIntroduce1));
    }

    /**
     * Measures the full text before clamping it. Above three lines it limits the text to three
     * with an end ellipsis and shows the expand control; otherwise it hides the control.
     */
    class StrecthRunnable implements Runnable {
        private TextView tvBookDescription;

        public StrecthRunnable(TextView tvBookDescription) {
            this.tvBookDescription = tvBookDescription;
        }

        public void run() {
            if (isStrecthShrink(tvBookDescription)) {
                tvBookDescription.setMaxLines(BOOK_INTRODUCE_MAX_LINE);
                tvBookDescription.setEllipsize(TextUtils.TruncateAt.END);
                tvBookStretch.setVisibility(View.VISIBLE);
            } else {
                tvBookStretch.setVisibility(View.GONE);
            }
        }
    }

    private boolean isStrecthShrink(TextView textView) {
        // True only when the count exceeds the limit: 4 lines gives true, and exactly 3 gives
        // false.
        int lines = textView.getLineCount();
        Logcat.dLog("lines =" + lines);
        if (lines > BOOK_INTRODUCE_MAX_LINE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess(int tag, String url, Map<String, String> header, String json) {
        if (0 == tag) {
        } else if (1 == tag || 2 == tag || 3 == tag) {
            parseFavoriteOrStatus(tag, json);
        }
    }

    @Override
    public void onFault(int what, String url, String errorJson) {
        dismissLoadingDialog();
    }

    private void parseFavoriteOrStatus(int tag, String json) {
        // The gson package's LmbRequestResult is written out in full because a different
        // LmbRequestResult class is imported for the detail request.
        com.prirerix.home.gsonParser.LmbRequestResult<PregTemplateArticleDetailCompletedItem> result =
                GsonDealWith.parseLmbResult(json, PregTemplateArticleDetailCompletedItem.class);
        try {
            // A failed reply that has a message shows it as a toast; a reply that cannot be parsed
            // ends here silently.
            if (result == null || !"0".equals(result.ret)) {
                if (result != null) {
                    showShortToast(result.msg);
                }
                return;
            }


            // Only the completion reply changes the screen; successful tag 1 and 3 replies stop
            // here.
            if (2 == tag) {
                if (courseDetailInfoBean != null && courseDetailInfoBean.detail != null) {
                    // Marking the cached detail as completed stops onClick from sending the
                    // completion request again.
                    courseDetailInfoBean.detail.is_completed = 1;
                }
                tvArticleStatus.setText("已完成");
                tvArticleStatus.setBackgroundResource(R.drawable.pp_fetus_home_analysis_gray);
                tvArticleStatus.setPadding(LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f), LocalDisplay.dp2px(60f), LocalDisplay.dp2px(10f));

                PregTemplateArticleDetailCompletedItem item = result.data;
                if (item != null) {
                    // The avatar list and count from the completion reply replace the ones from
                    // the detail response.
                    setHeadList(result.data.complete_user_list);

                    tvArticleCompletedRead.setText(item.completed_user_num);
                }
                // CourseUpdate is broadcast with no payload, so listeners registered with
                // HospitalEventManage can react to the completion.
                HospitalEventManage.getEventManage().callBacK(HospitalHomeActivity.CourseUpdate, null);
            }

        } catch (Exception e) {
            // Any exception here is printed and swallowed, so the status view may be only partly
            // updated.
            e.printStackTrace();
        }


    }

    private void setLoadingFail(String msg) {
        showShortToast(msg);
    }

}
