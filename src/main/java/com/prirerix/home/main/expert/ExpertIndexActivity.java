/*
 * Shows an expert's profile page. A header holds the avatar, counts, tags, an ask button, an
 * optional ad and a course section, and below it sits a paged list of the expert's answered
 * questions. onCreate inflates the header into the pull-to-refresh list and requests the top info.
 * ExpertTopDataCallBack fills the header from that info, then requests answer page `page`, and
 * ExpertIndexListDataCallBack appends each page to expertAnswerListBeen, which the adapter reads.
 * The page counter, expertInfoBean and the adapter are shared by both callbacks and the click
 * handler. Scrolling fades the title bar in over the header.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.preg.fetuschange.ExpertCourseLayoutModule;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.weight.activity.UserTopicListNewAct;
import com.prirerix.home.widget.FlowLayout;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.FocusAndFansEnum;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.MaMaHelp.SendSecretSmsNew;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.TitleHeaderBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Itself the click listener for the header views: initEvent registers `this`, and onClick
 * dispatches by comparing the clicked view to the stored fields.
 */
public class ExpertIndexActivity extends BaseActivity {

    private ImageView   ivBg;
    private ImageView   ivHeadIcon;
    private RelativeLayout rlAttention;
    private LinearLayout llLeft;
    private TextView tvName;
    private TextView tvDescribe;
    private View line;
    private LinearLayout llFans;
    private TextView tvNum;
    private TextView tvFans;
    private TextView tvIntroduce;
    private FlowLayout flTags;
    private RelativeLayout rlArticle;
    private RelativeLayout rlVedio;
    private RelativeLayout rlTopic;
    private RelativeLayout rlOnline;
    private TextView tvAnswerNum;
    private TextView tvMoreQa;
    private TextView tvAsk;
    private TextView tvAnswerPrice;
    private TextView tvLadou;
    private LinearLayout llAsk;
    private TextView tvArticleNum;
    private TextView tvAttention;
    private TextView tvVedioNum;
    private TextView tvTopicNum;
    private TextView tvOnline;
    private LMBPullToRefreshListView prlsExpert;
    private TitleHeaderBar tbTitle;
    private RelativeLayout rlListTop;
    private TextView tvArticleStr;
    private TextView tvOnlineStr;
    private TextView tvTopicStr;
    private TextView tvVedioStr;
    private TextView tvChat;
    private LinearLayout llMyInfo;
    /**
     * Full-screen loading/failure overlay supplied by the base activity. Its reload click resets
     * paging and refetches the top info.
     */
    ClickScreenToReload clickScreenToReload;
    ArticleListAdapter articleListAdapter;
    private View headerView;
    private ViewStub mAdSub;
    // 课程栏目布局
    private ExpertCourseLayoutModule course_layout_module;
    /**
     * Backing list handed to ExptertIndexAskListAdapter by reference. Clearing or appending here
     * and then calling notifyDataSetChanged is how the list on screen is updated.
     */
    private List<ExpertQAFeaturesBean> expertAnswerListBeen = new ArrayList<>();
    private List<ArticleListBean> articleListBeen=new ArrayList<>();
    private ExpertDataController expertDataController;
    ExpertTopDataCallBack expertTopDataCallBack;
    ExpertIndexListDataCallBack expertIndexListDataCallBack;
    /**
     * Last loaded expert profile. It stays null until the first successful top-info response, so
     * click paths that read it check for null first.
     */
    ExpertTopInfoBean.ExpertInfoBean expertInfoBean;
    ExptertIndexAskListAdapter exptertIndexAskListAdapter;

    private String expertId = null;//专家id
    /**
     * One-based page of the answer list. It is incremented before each load-more request and
     * decremented when that request fails.
     */
    int page=1;
    /**
     * When true, onStart of the top-info request does not show the loading overlay.
     */
    boolean isRefresh=false;
    /**
     * Makes showAd run its setup at most once for the life of the activity, even when the top info
     * is reloaded.
     */
    private boolean isAdInit=false;

    /**
     * Only the list lives in the activity layout. Every other view is looked up inside the
     * inflated header by initHeaderView.
     */
    private void assignViews() {
        prlsExpert = (LMBPullToRefreshListView) findViewById(R.id.prls_expert);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: the header views must exist before initEvent attaches listeners to
        // them and before any callback fills them. tbTitle must also be found before the scroll
        // listener uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert);
        clickScreenToReload=getClickToReload();
        assignViews();
        expertId = getIntent().getStringExtra("expertId");
        expertDataController=new ExpertDataController(this);
        expertTopDataCallBack =new ExpertTopDataCallBack();
        expertIndexListDataCallBack=new ExpertIndexListDataCallBack();
        // Starts the load chain. On success the top-info callback also triggers the first
        // answer-list request.
        expertDataController.getExpertTopInfo(expertId, expertTopDataCallBack);

        headerView = LayoutInflater.from(this).inflate(R.layout.expert_index_top_layout, null);
        initHeaderView(headerView);
        prlsExpert.addHeaderView(headerView);
        tbTitle = (TitleHeaderBar)findViewById(R.id.tb_title);
        tbTitle.setTitleBgColor(this.getResources().getColor(R.color.bar_bg_color));
        // mutate() gives this bar its own drawable state, so setting alpha to 0 here, and later in
        // the scroll listener, does not change other views sharing the same background resource.
        tbTitle.getBackground().mutate().setAlpha(0);
        initEvent();

        BaseTools.collectStringData(this, "21271");
    }


    private void initEvent() {

        // Ties the title bar's opacity to how far the header has scrolled, measured from the first
        // child's top edge.
        prlsExpert.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The pixel offset is only meaningful while the header is among the first visible
                // positions. Once it is scrolled past, the bar is forced fully opaque.
                if (firstVisibleItem <= 1) {
                    View firstView = prlsExpert.getChildAt(0);
                    if (firstView != null) {
                        // getTop() is negative once the child scrolls up, so negating it gives the
                        // scrolled distance in pixels.
                        int top = -firstView.getTop();
                        if (top > 0) {
                            // Offsets of 1..255 map directly to background alpha, and title alpha
                            // is the same value over 255. For example, 100 px scrolled gives
                            // background alpha 100 and title alpha about 0.39, with the back icon
                            // unchanged and the divider hidden.
                            if (top<=255) {
                                tbTitle.getBackground().mutate().setAlpha(top);
                                tbTitle.getTitleTextView().setAlpha(top/255f);
                                tbTitle.setLeftImage(R.drawable.back);
                                tbTitle.setDividerVisibility(View.GONE);
                            }else{
                                tbTitle.getBackground().mutate().setAlpha(255);
                                tbTitle.getTitleTextView().setAlpha(1f);
                                tbTitle.setLeftImage(R.drawable.button_back_hig);
                                tbTitle.setDividerVisibility(View.VISIBLE);

                            }
                        }else{
                            tbTitle.getBackground().mutate().setAlpha(0);
                            tbTitle.getTitleTextView().setAlpha(0f);
                            tbTitle.setLeftImage(R.drawable.back);
                            tbTitle.setDividerVisibility(View.GONE);
                        }
                    }
                } else {
                    tbTitle.getBackground().mutate().setAlpha(255);
                    tbTitle.getTitleTextView().setAlpha(1f);
                    tbTitle.setLeftImage(R.drawable.button_back_hig);
                    tbTitle.setDividerVisibility(View.VISIBLE);
                }
            }
        });

        rlVedio.setOnClickListener(this);

        rlArticle.setOnClickListener(this);
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // Resetting to page 1 makes the answer request, fired from the next top-info
                // success, clear and refill the list.
                page=1;
                expertDataController.getExpertTopInfo(expertId, expertTopDataCallBack);
            }
        });

        tvAttention.setOnClickListener(this);
        rlTopic.setOnClickListener(this);
        rlOnline.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        llFans.setOnClickListener(this);
        tvMoreQa.setOnClickListener(this);
        llAsk.setOnClickListener(this);
        tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Handles the expert profile response. It switches between the overlay and the content, fills
     * every header view, installs the list adapter and load-more listener, and kicks off the
     * answer-list request.
     */
    class ExpertTopDataCallBack extends ExpertDataController.DataCallBackAdapter<ExpertTopInfoBean>{
        @Override
        public void onStart() {
            super.onStart();
            if(! isRefresh){
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }
        }
        @Override
        public void onSuccess(final ExpertTopInfoBean result) {
            super.onSuccess(result);
            // The pull-to-refresh indicator is ended first, whether or not the response carries
            // data.
            prlsExpert.onRefreshComplete();
            if(result != null && result.expert_info != null){
                clickScreenToReload.setVisibility(View.GONE);
                // The base activity's own title bar is hidden while tbTitle overlays the content.
                // The failure branches below show it again together with the error overlay.
                getTitleHeaderBar().setVisibility(View.GONE);
                expertInfoBean=result.expert_info;
                // A non-empty avatar URL is loaded asynchronously with the default image as
                // placeholder. Otherwise a cornered default drawable is shown directly.
                if(! StringUtils.isEmpty(expertInfoBean.face)){
                    imageLoader.displayImage(expertInfoBean.face,ivHeadIcon,
                            PregImageOption.customImageOptions(R.drawable.pp_5000_default_exper, 360));
                }else{
                    ivHeadIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(ExpertIndexActivity.this,R.drawable.pp_5000_default_exper, LocalDisplay.px2dp(360)));
                }
                tvName.setText(""+expertInfoBean.nick_name);
                tvNum.setText(""+expertInfoBean.fansnum);
                tvIntroduce.setText(""+expertInfoBean.description);
                tvDescribe.setText(""+expertInfoBean.personal_description);
                // article_count, video_count, topics and posts arrive as strings and are compared
                // with "0". live_count is numeric and is compared with 0.
                if("0".equals(expertInfoBean.article_count)){
                    rlArticle.setVisibility(View.GONE);
                }else{
                    rlArticle.setVisibility(View.VISIBLE);
                }
                if("0".equals(expertInfoBean.video_count)){
                    rlVedio.setVisibility(View.GONE);
                }else{
                    rlVedio.setVisibility(View.VISIBLE);
                }
                // The topic entry hides only when both topic and post counts are "0".
                if("0".equals(expertInfoBean.topics)&&"0".equals(expertInfoBean.posts)){
                    rlTopic.setVisibility(View.GONE);
                }else{
                    rlTopic.setVisibility(View.VISIBLE);
                }
                if(expertInfoBean.live_count==0){
                    rlOnline.setVisibility(View.GONE);
                }else {
                    rlOnline.setVisibility(View.VISIBLE);
                }
                // The whole info block hides only when all five counts are zero. Concatenating
                // with "" turns the numeric counts into text so the same "0" test applies to them.
                if("0".equals(expertInfoBean.article_count)
                        &&"0".equals(""+expertInfoBean.video_count)
                        &&"0".equals(expertInfoBean.topics)
                        &&"0".equals(""+expertInfoBean.live_count)
                        &&"0".equals(expertInfoBean.posts)){
                    llMyInfo.setVisibility(View.GONE);
                }else {
                    llMyInfo.setVisibility(View.VISIBLE);
                }
                tvArticleNum.setText(""+expertInfoBean.article_count);
                tvVedioNum.setText(""+expertInfoBean.video_count);
                tvTopicNum.setText(""+expertInfoBean.topics);
                tvOnline.setText(""+expertInfoBean.live_count);
                tvArticleStr.setText(""+expertInfoBean.article_btn);
                tvVedioStr.setText(""+expertInfoBean.video_btn);
                tvTopicStr.setText(""+expertInfoBean.topic_btn);
                tvFans.setText(""+expertInfoBean.notice_btn);
                tbTitle.setTitle(""+expertInfoBean.nick_name);
                // The private-message button is shown only when sixin_btn is 1.
                if(result.expert_info.sixin_btn==1){
                    tvChat.setVisibility(View.VISIBLE);
                }else {
                    tvChat.setVisibility(View.GONE);
                }

                setFollowedStatus();
                tvLadou.setVisibility(View.GONE);
                // Color.parseColor throws on a missing or malformed color string. The catch keeps
                // that from stopping the rest of this callback, leaving the ask button with
                // whatever was applied before the failure.
                try{
                    tvAsk.setText(expertInfoBean.button_text);
                    tvAsk.setTextColor(Color.parseColor(expertInfoBean.text_hexColor));
                    llAsk.setBackground(ToolSource.getBorder(LocalDisplay.dp2px(1), 360, Color.parseColor(expertInfoBean.border_hexColor), Color.WHITE,0,0));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A non-empty answer price is drawn struck through. An empty one hides the price
                // view.
                if(StringUtils.isEmpty(result.expert_info.answer_price)){
                    tvAnswerPrice.setVisibility(View.GONE);
                }else{
                    tvAnswerPrice.setVisibility(View.VISIBLE);
                    tvAnswerPrice.setText(result.expert_info.answer_price);
                    tvAnswerPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }
                AppManagerWrapper.getInstance().getAppManger().expertExposure(ExpertIndexActivity.this,
                        "52",
                        expertInfoBean.question_type, expertInfoBean.section);

                if(expertInfoBean.tags_info != null && result.expert_info != null) {
                    // Old tags are removed first, so each reload rebuilds the tag row instead of
                    // appending duplicates.
                    flTags.removeAllViews();
                    // Each tag is a 24dp-high pill with 12dp horizontal padding, centred text and
                    // a width that wraps its name.
                    int padding = LocalDisplay.dp2px(12);
                    int height = LocalDisplay.dp2px(24);
                    for(int i=0;i<expertInfoBean.tags_info.size();i++){
                        TextView textView=new TextView(ExpertIndexActivity.this);
                        final TagBean tagBean=  expertInfoBean.tags_info.get(i);
                        textView.setText(tagBean.tag_name);
                        textView.setBackgroundResource(R.drawable.gray_border_r360);
                        textView.setTextColor(getResources().getColor(R.color.text_color_555));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setPadding(padding, 0, padding, 0);
                        textView.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
                        textView.setGravity(Gravity.CENTER);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToolCollecteData.collectStringData(ExpertIndexActivity.this, "21272","4| | | | ");
                                // Opens the question list for this expert's section, filtered by
                                // the clicked tag's id. tagBean and result are captured as finals
                                // for the listener.
                                AppManagerWrapper.getInstance().getAppManger().startQAListAct(ExpertIndexActivity.this,result.expert_info.section,tagBean.tagid,"-1");
                            }
                        });
                        flTags.addView(textView);
                    }
                }
                // 展示广告
                showAd(result.ad_pid);


                // The course section is shown only when the response has at least one course
                // entry. With a null or empty list it is hidden.
                if(result.course != null && result.course.data != null && result.course.data.size() > 0){
                    course_layout_module.setVisibility(View.VISIBLE);
                    course_layout_module.setData(result.course.module_name, result.course.data, 16, result.expert_info.uid);
                }else {
                    course_layout_module.setVisibility(View.GONE);
                }

                // The adapter is created once. Department and status are taken from the first
                // response and not updated on later reloads.
                if(exptertIndexAskListAdapter == null){
                    exptertIndexAskListAdapter=new ExptertIndexAskListAdapter(ExpertIndexActivity.this, expertAnswerListBeen);
                    if(result.expert_info != null){
                        exptertIndexAskListAdapter.setDepartmentId(result.expert_info.section);
                        exptertIndexAskListAdapter.setStatus(String.valueOf(result.expert_info.question_type));
                    }
                    prlsExpert.setAdapter(exptertIndexAskListAdapter);
                }
                exptertIndexAskListAdapter.notifyDataSetChanged();

                // Requests the current page, which is 1 on first load and after a reload.
                // ExpertIndexListDataCallBack then fills the list.
                expertDataController.getExpertAnswerList(expertId, page, expertIndexListDataCallBack);


                // Registered on every success. Each load-more moves to the next page before
                // requesting it, so a failure must step page back.
                prlsExpert.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
                    @Override
                    public void onLoadingMore(AbsListView view, int id) {
                        page++;
                        expertDataController.getExpertAnswerList(expertId, page, expertIndexListDataCallBack);
                    }
                });
            }else{
                // A response without expert_info is treated like a failure: the overlay switches
                // to its failed state, from which a click reloads.
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onFail(String error) {
            super.onFail(error);
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setloadfail();
            getTitleHeaderBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles one page of answers. Page 1 replaces the list and sets the header's total, while
     * later pages append and load-more completion follows is_last_page.
     */
    class ExpertIndexListDataCallBack extends ExpertDataController.DataCallBackAdapter<ExpertAnswerListItemBean> {

        @Override
        public void onSuccess(ExpertAnswerListItemBean result) {
            super.onSuccess(result);
            if(result!=null&&result.list!=null){
                // Clearing only on page 1 makes a reload replace the list, while load-more pages
                // accumulate.
                if(page==1)expertAnswerListBeen.clear();
                if(page==1){
                    if(result.total_nums !=null ){
                        if(StringUtils.isEmpty(result.total_nums.total_nums)){
                            rlListTop.setVisibility(View.GONE);
                        }else{
                            // Builds the header text from the total, for example a total of "35"
                            // gives 优质问答（35条）.
                            tvAnswerNum.setText("优质问答（"+result.total_nums.total_nums+"条）");
                        }
                    }else{
                        rlListTop.setVisibility(View.GONE);
                    }
                }
                expertAnswerListBeen.addAll(result.list);
                // Covers a list response that could arrive before an adapter exists. This adapter
                // gets no department or status.
                if(exptertIndexAskListAdapter==null){
                    exptertIndexAskListAdapter=new ExptertIndexAskListAdapter(ExpertIndexActivity.this, expertAnswerListBeen);
                    prlsExpert.setAdapter(exptertIndexAskListAdapter);
                }
                exptertIndexAskListAdapter.notifyDataSetChanged();
                // is_last_page == 1 tells the list there is nothing more to load. Any other value
                // leaves load-more enabled.
                if(result.is_last_page==1){
                    prlsExpert.setOnLoadingMoreCompelete(true);
                }else{
                    prlsExpert.setOnLoadingMoreCompelete(false);
                }
                // 第一页没有数据时结束加载并隐藏底部
                if (page==1 && result.list.size() <= 0) {
                    prlsExpert.setOnLoadingMoreCompelete(true);
                    prlsExpert.hiddenFootView();

                }
            }
        }

        @Override
        public void onFail(String error) {
            super.onFail(error);
            // Undoes the increment made before the failed request, so the next load-more retries
            // the same page. For example, a failed page 3 returns page to 2, and the next attempt
            // asks for 3 again.
            if (page>0){
                prlsExpert.setOnLoadingMoreCompelete(false, true);
                page--;
            }

        }
    }

    /**
     * Starts the page for the given expert. The id reaches onCreate through the "expertId" extra.
     */
    public static void startActivity(Context context,String expertId,String loginUid){
        Intent intent=new Intent(context,ExpertIndexActivity.class);
        intent.putExtra("expertId",expertId);
        context.startActivity(intent);
    }

    /**
     * Refuses an empty expert id with a toast and starts nothing.
     */
    public static void startActivity(Context context,String expertId){
        if(StringUtils.isEmpty(expertId)){
            BaseTools.showShortToast(context,"参数错误");
            return;
        }
        Intent intent=new Intent(context,ExpertIndexActivity.class);
        intent.putExtra("expertId",expertId);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch below records a click event with its own code before or after acting. Where
        // a branch needs expertInfoBean it returns early while that is still null.
        if(v == rlVedio){
            ExpertVideoListActivity.startActivity(this,expertId);
            BaseTools.collectStringData(this, "21272","7| | | | ");
        }else if(v == rlArticle){
            ExpertAritcleListActivity.startActivity(this,expertId);
            BaseTools.collectStringData(this, "21272","6| | | | ");
        }else if(v == tvAttention){
            BaseTools.collectStringData(this, "21272","3| | | | ");
            // Tourists get the login dialog instead of following. The login check runs before the
            // null check on the profile.
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                this.mLoginDialog.setType(18).showDialog();
                return;
            }
            if(expertInfoBean==null)return;
            // Unfollowing asks for confirmation first. Following is sent straight away.
            if(expertInfoBean.is_followed==1){
                BaseTools.showConfirmDialog(ExpertIndexActivity.this, "确认要取消关注该专家吗?" , "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        expertDataController.cancleAttentionUser( expertId,
                                new ExpertDataController.DataCallBackAdapter<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        try{
                                            // The fan count is adjusted locally instead of
                                            // reloaded, for example "120" becomes "119". A
                                            // non-numeric count leaves the text as it was, but the
                                            // followed state still flips below.
                                            int num=Integer.parseInt(expertInfoBean.fansnum);
                                            expertInfoBean.fansnum = String.valueOf(num-1);
                                            tvNum.setText(""+ expertInfoBean.fansnum);
                                        }catch (NumberFormatException e){
                                            e.printStackTrace();
                                        }

                                        expertInfoBean.is_followed = 0;
                                        setFollowedStatus();
                                    }

                                    @Override
                                    public void onFail(String error) {
                                        super.onFail(error);
                                        // The server's error text is shown when present, otherwise
                                        // a fixed network hint.
                                        if (!StringUtils.isEmpty(error))
                                            BaseTools.showShortToast(ExpertIndexActivity.this, error);
                                        else
                                            BaseTools.showShortToast(ExpertIndexActivity.this, "取消关注失败，请检查网络");
                                    }
                                });
                    }
                },true);
            }else{
                expertDataController.attentionUser( expertId,
                        new ExpertDataController.DataCallBackAdapter<String>() {
                            @Override
                            public void onSuccess(String result) {
                                super.onSuccess(result);
                                try{
                                    // Same local adjustment in the other direction, for example
                                    // "120" becomes "121".
                                    int num=Integer.parseInt(expertInfoBean.fansnum);
                                    expertInfoBean.fansnum = String.valueOf(num+1);
                                    tvNum.setText(""+ expertInfoBean.fansnum);
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                }

                                expertInfoBean.is_followed=1;
                                setFollowedStatus();
                            }

                            @Override
                            public void onFail(String error) {
                                super.onFail(error);
                                if (!StringUtils.isEmpty(error))
                                    BaseTools.showShortToast(ExpertIndexActivity.this, error);
                                else
                                    BaseTools.showShortToast(ExpertIndexActivity.this, "关注失败，请检查网络");
                            }
                        });
            }
        }else if(v== llAsk){
            // Here the null check comes before the tourist check, so nothing happens until the
            // profile has loaded.
            if(expertInfoBean==null)return;
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                this.mLoginDialog.setType(3).showDialog();
                return;
            }
            // button_type picks the outcome. 1 shows a not-available toast, 2, 3 and 5 report the
            // click and open the question form, and 4 shows a quota-full toast. Any other value
            // does nothing.
            if(expertInfoBean.button_type==1){
                BaseTools.showShortToast(this,"暂不提供问答服务，请咨询其他专家");
                return;
            }
            if(expertInfoBean.button_type==2||expertInfoBean.button_type==3||expertInfoBean.button_type==5){
                // 上报专家点击
                AppManagerWrapper.getInstance().getAppManger().expertClick(ExpertIndexActivity.this,
                        "52",
                        expertInfoBean.question_type,
                        expertInfoBean.section);
                AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(ExpertIndexActivity.this,
                        expertInfoBean.section, expertInfoBean.uid, "52");
            }else if(expertInfoBean.button_type==4){
                BaseTools.showShortToast(this,"今日名额已满，请咨询其他专家");
            }
        }else if(v == rlTopic){
            BaseTools.collectStringData(this, "21272","8| | | | ");
            UserTopicListNewAct.start(this, expertId);
        }else if(v == tvChat){
            BaseTools.collectStringData(this, "21272","2| | | | ");
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                this.mLoginDialog.setType(19).showDialog();
                return;
            }
            if(expertInfoBean!=null){
                SendSecretSmsNew.startInstance(this,expertId,expertInfoBean.nick_name,"-1");
            }
        }else if(v == rlOnline){
            BaseTools.collectStringData(this, "21272","9| | | | ");
            // With no text lives the live page opens on its "tag_Right" tab. Otherwise, and also
            // while the profile is still null, it opens on "tag_left".
            if (expertInfoBean != null && expertInfoBean.text_live_count<=0) {
                ExpertLiveMainActivity.startActivity(this,expertId,"tag_Right");
            }else{
                ExpertLiveMainActivity.startActivity(this,expertId,"tag_left");
            }
        }else if(v == llFans){
            BaseTools.collectStringData(this, "21272","1| | | | ");
            AppManagerWrapper.getInstance().getAppManger().startFocusAndFansActivity(ExpertIndexActivity.this,expertId, FocusAndFansEnum.Fans);
        }else if(v == tvMoreQa){
            // Opens the general question list with an empty argument, not one filtered to this
            // expert.
            AppManagerWrapper.getInstance().getAppManger().startQAListAct(ExpertIndexActivity.this,"");
        }
    }

    /**
     * Binds every header field from the inflated header layout. It must run before initEvent and
     * before any callback writes to these views.
     */
    private void initHeaderView(View headerView){
        ivBg=(ImageView)headerView.findViewById(R.id.iv_bg);
        ivHeadIcon=(ImageView)headerView.findViewById(R.id.iv_head_icon);
        rlAttention=(RelativeLayout)headerView.findViewById(R.id.rl_attention);
        llLeft=(LinearLayout)headerView.findViewById(R.id.ll_left);
        tvName=(TextView)headerView.findViewById(R.id.tv_name);
        tvDescribe=(TextView)headerView.findViewById(R.id.tv_describe);
        line=(View)headerView.findViewById(R.id.line);
        llFans=(LinearLayout)headerView.findViewById(R.id.ll_fans);
        tvNum=(TextView)headerView.findViewById(R.id.tv_num);
        tvFans=(TextView)headerView.findViewById(R.id.tv_fans);
        tvIntroduce=(TextView)headerView.findViewById(R.id.tv_introduce);
        flTags=(FlowLayout)headerView.findViewById(R.id.fl_tags);
        rlArticle=(RelativeLayout)headerView.findViewById(R.id.rl_article);
        tvArticleNum=(TextView)headerView.findViewById(R.id.tv_article_num);
        rlVedio=(RelativeLayout)headerView.findViewById(R.id.rl_vedio);
        tvVedioNum=(TextView)headerView.findViewById(R.id.tv_vedio_num);
        rlTopic=(RelativeLayout)headerView.findViewById(R.id.rl_topic);
        tvTopicNum=(TextView)headerView.findViewById(R.id.tv_topic_num);
        rlOnline=(RelativeLayout)headerView.findViewById(R.id.rl_online);
        tvOnline=(TextView)headerView.findViewById(R.id.tv_online);
        tvAnswerNum=(TextView)headerView.findViewById(R.id.tv_answer_num);
        tvMoreQa=(TextView)headerView.findViewById(R.id.tv_more_qa);
        tvAsk=(TextView)headerView.findViewById(R.id.tv_ask);
        tvAnswerPrice=(TextView)headerView.findViewById(R.id.tv_answer_price);
        tvLadou=(TextView)headerView.findViewById(R.id.tv_ladou);
        llAsk=(LinearLayout)headerView.findViewById(R.id.ll_ask);
        tvAttention=(TextView)headerView.findViewById(R.id.tv_attention);
        tvArticleStr=(TextView)headerView.findViewById(R.id.tv_article_str);
        tvOnlineStr=(TextView)headerView.findViewById(R.id.tv_online_str);
        tvTopicStr=(TextView)headerView.findViewById(R.id.tv_topic_str);
        tvVedioStr=(TextView)headerView.findViewById(R.id.tv_vedio_str);
        tvChat=(TextView)headerView.findViewById(R.id.tv_chat);
        rlListTop=(RelativeLayout)headerView.findViewById(R.id.rl_list_top);
        llMyInfo=(LinearLayout)headerView.findViewById(R.id.ll_my_info);
        mAdSub = (ViewStub) headerView.findViewById(R.id.ad_stub);
        course_layout_module = (ExpertCourseLayoutModule) headerView.findViewById(R.id.course_layout_module);
    }

    /**
     * Runs its setup once (see isAdInit). Making the stub visible inflates it, and only then can
     * the ad view be found in the header.
     */
    private void showAd(int pid) {
        if(isAdInit){
            return;
        }
        isAdInit=true;
        mAdSub.setVisibility(View.VISIBLE);
        AdvPagerView lmbAdvPagerView = (AdvPagerView)headerView.findViewById(R.id.adView);
        // Configures the pager and the query: fixed "mvc" value, the placement id from the
        // response, and an encoded JSON ext_data with the expert id.
        lmbAdvPagerView.setAdSize(2);
        lmbAdvPagerView.hasClose(false);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("pid", pid + "");
        try{
            // For id 123 this encodes {"expert_uid":123}. If encoding throws, ext_data is simply
            // left out of the parameters.
            params.put("ext_data", URLEncoder.encode( "{\"expert_uid\":"+expertId+"}", "utf-8"));
        }catch (Exception e) {
            e.printStackTrace();
        }
        lmbAdvPagerView.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);
    }

    /**
     * Reflects expertInfoBean.is_followed on the follow button, so expertInfoBean must already be
     * set. It is called after each load and after each follow or unfollow succeeds.
     */
    private void setFollowedStatus() {
        if (expertInfoBean.is_followed==1){
            rlAttention.setBackgroundResource(R.drawable.white_bg_r360_a60);
            tvAttention.setCompoundDrawables(null, null, null, null);
            tvAttention.setText("已关注");
        }else{
            rlAttention.setBackgroundResource(R.drawable.white_bg_r360);
            Drawable drawable = getResources().getDrawable(R.drawable.pp_v5000_expertpage_guanzhu_add);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first. Without this the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAttention.setCompoundDrawables(drawable, null, null, null);
            tvAttention.setCompoundDrawablePadding(LocalDisplay.dp2px(4));
            tvAttention.setText("关注");
        }
    }

}
