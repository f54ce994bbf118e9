/*
 * Shows the detail screen of one subject album, whose data is fetched from the server by the id
 * passed to start(). onCreate reads that id, initViews looks up views and wires listeners and a
 * local broadcast receiver, and then requestDetail loads the JSON into detailBean. A response with
 * ret "0" fills the header, the style-typed content modules, the comment block and the attention
 * section, in that order. Module items and their clicks go through jump(), which routes by
 * jump_type. Scroll callbacks fade in the title bar and slide the bottom comment button, and a
 * reply broadcast reloads the data without a loading indicator.
 */
package com.prirerix.home.subject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.article.PgcCommentItemView;
import com.prirerix.home.main.article.PgcSendCommentButtonView;
import com.prirerix.home.main.article.TemplateArticleDetailActivity;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.subject.bean.SubjectDetailBean;
import com.prirerix.home.subject.bean.SubjectDetailModuleBean;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollViewCallbacks;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ScrollState;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.utils.ShareZaoJiao;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 专辑栏目详情
 */
public class SubjectDetailAct extends LmbBaseActivity implements ObservableScrollViewCallbacks {


    /**
     * Logs the open event with the subject id, then launches this screen. The id travels under the
     * "subject_id" extra, which onCreate reads back, so that key must match on both sides.
     */
    public static void start(Context context, String subject_id) {
        //专辑详情页
        BaseTools.collectStringData(context, "21352", subject_id + "| | | | ");
        Intent it = new Intent(context, SubjectDetailAct.class);
        it.putExtra("subject_id", subject_id);
        context.startActivity(it);
    }

    //header view
    private ImageView detail_bg_img;
    private TitleHeaderBar tbTitle;
    private LinearLayout detail_user_ll;
    private ImageView user_head_img;
    private ImageView user_icon_img;
    private TextView user_name_tv, subject_description;
    private LinearLayout subject_module_ll, subject_attention_ll;
    private PgcSendCommentButtonView mPgcAlbumSendComment;
    private PgcCommentItemView pgcCommentItemView;
    private View pgc_separate;
    //数据
    private SubjectDetailBean detailBean;
    /**
     * oldScrolY keeps the previous scrollY so onScrollChanged can tell the scroll direction.
     * animationFlag holds the last button state started by animBottomBt: 0 before any animation, 1
     * shown, 2 hidden.
     */
    private int oldScrolY = 0, animationFlag = 0;
    private ObservableScrollView mscroll;
    /**
     * Created and registered in initViews, and unregistered in onDestroy.
     */
    private RefreshAlbumArticleData mRefreshData;
    private String subject_id;
    ShareZaoJiao fayuShare;
    private Tencent mTencent;
    ErrorPagerView error_page_ll;
    private boolean isInitModule = false;//数据是否添加，防止重复添加数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.subject_detail_activity);
        // The base class's own header bar stays hidden, because this screen draws tbTitle from its
        // layout. requestDetail shows the base bar again only on its error paths.
        getTitleHeaderBar().setVisibility(View.GONE);
        subject_id = getIntent().getStringExtra("subject_id");
        initViews();
        // initViews must run first: the request callbacks bind into the views it looks up. Passing
        // true shows the loading indicator for this first load.
        requestDetail(true);
    }


    @Override
    protected void initViews() {
        // Touch slop in pixels. onScrollChanged uses it as the smallest per-event movement that
        // counts as a change of direction.
        slop = ViewConfiguration.getTouchSlop();
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mscroll = (ObservableScrollView) findViewById(R.id.mscroll);
        // Sends scroll events to this activity's onScrollChanged and the two motion callbacks.
        mscroll.setScrollViewCallbacks(this);
        pgc_separate = findViewById(R.id.pgc_separate);
        detail_bg_img = (ImageView) findViewById(R.id.detail_bg_img);

        //标题栏相关
        tbTitle.setTitleBgColor(Color.WHITE);
        // mutate() keeps the alpha change on this bar's drawable only, so other users of a shared
        // drawable are not affected. Alpha starts at 0 (transparent), and onScrollChanged raises
        // it up to 255.
        tbTitle.getBackground().mutate().setAlpha(0);
        tbTitle.setTitleBarLightMode(false);
        tbTitle.setRightImage(R.drawable.pp_share_white);
        tbTitle.setDividerVisibility(View.GONE);
        tbTitle.getTitleTextView().setAlpha(0);//设置透明begin
        //headerView
        detail_user_ll = (LinearLayout) findViewById(R.id.detail_user_ll);
        user_head_img = (ImageView) findViewById(R.id.s_user_head_img);
        // Both this view and subject_description dispatch to this activity's onClick.
        user_head_img.setOnClickListener(this);
        user_icon_img = (ImageView) findViewById(R.id.s_user_icon_img);
        user_name_tv = (TextView) findViewById(R.id.s_user_name_tv);
        subject_description = (TextView) findViewById(R.id.subject_description);
        subject_description.setOnClickListener(this);
        subject_module_ll = (LinearLayout) findViewById(R.id.subject_module_ll);
        pgcCommentItemView = (PgcCommentItemView) findViewById(R.id.pgc_commentItemView);
        mPgcAlbumSendComment = (PgcSendCommentButtonView) findViewById(R.id.pgc_send_comment_album_article_button_view);
        //刷新回复广播
        mRefreshData = new RefreshAlbumArticleData();
        IntentFilter filter = new IntentFilter("com.lanravo.MaMaHelp.replyTopic");
        // Any local broadcast with this action makes RefreshAlbumArticleData call
        // requestDetail(false), a silent reload.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRefreshData, filter);
        subject_attention_ll = (LinearLayout) findViewById(R.id.subject_attention_ll);

        //分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext()); // QQApp Id
        // One share helper is created per screen. Its share fields are filled from detailBean on
        // each share click, not here.
        fayuShare = new ShareZaoJiao(this, mTencent, -1, "");
        // Tapping the reload view repeats the first request, with the loading indicator shown.
        setClickToReloadListener(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                requestDetail(true);
            }
        });

        // The share click is always logged. The dialog opens only after a successful load that
        // carried share_info; before that, the tap does nothing more.
        tbTitle.getRightContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享按钮点击
                ToolCollecteData.collectStringData(SubjectDetailAct.this,
                        "21354", subject_id + "| | | | ");
                if (fayuShare != null && detailBean != null && detailBean.share_info != null) {
                    fayuShare.shareId = detailBean.share_info.url;
                    fayuShare.shareLink = detailBean.share_info.url;
                    fayuShare.shareTitle = detailBean.share_info.title;
                    fayuShare.shareThumb = detailBean.share_info.thumb;
                    fayuShare.shareContent = detailBean.share_info.content;
                    fayuShare.extendShareType = "39";
                    fayuShare.extendShareId = subject_id;
                    // Falls back to a single space when no bbid is stored in preferences.
                    fayuShare.bbid = PreferenceUtil.getInstance(SubjectDetailAct.this).getString("loginUser_bbid", " ");
                    fayuShare.showDialog();
                }
            }
        });
        // The left icon only finishes the activity; there is no other back handling here.
        tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initViews, so the receiver does not outlive the
        // activity.
        if (mRefreshData != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRefreshData);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches need a loaded detailBean and ignore taps before it exists. The avatar
        // branch also requires user_info.
        if (user_head_img == v) {
            //用户头像点击跳转个人中心
            if (detailBean == null || detailBean.user_info == null) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startUserActivity(this, null, detailBean.user_info.uid, -1);
        } else if (subject_description == v) {
            //描述链接跳转话题页
            if (detailBean == null) {
                return;
            }
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, detailBean.tid, -1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Hands activity results to the Tencent SDK so share results can reach it; a null
            // listener is passed. Any exception is printed and swallowed so result delivery cannot
            // crash the screen.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindHeaderView() {
        // Called only after a ret "0" response, so detailBean is non-null here.
        ImageLoader.getInstance().displayImage(detailBean.banner, detail_bg_img);

        // The title is set only when non-empty, so an empty title keeps whatever text the bar
        // already shows.
        if (!TextUtils.isEmpty(detailBean.title)) {
            tbTitle.setTitle(detailBean.title);
        }
        // With user info present, the avatar container and name are shown. Without it, both are
        // hidden, and the top margin of detail_user_ll depends on the description: 12 designed dp
        // if one exists, 0 if not.
        if (detailBean.user_info != null) {
            user_name_tv.setVisibility(View.VISIBLE);
            ((View) user_head_img.getParent()).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(detailBean.user_info.face, user_head_img, PregImageOption.roundedBlueOptions);
            ImageLoader.getInstance().displayImage(detailBean.user_info.auth_icon, user_icon_img);
            user_name_tv.setText(TextUtils.isEmpty(detailBean.user_info.username) ? "" : detailBean.user_info.username);
        } else {
            if (!TextUtils.isEmpty(detailBean.description)) {
                ((RelativeLayout.LayoutParams) detail_user_ll.getLayoutParams()).topMargin = LocalDisplay.designedDP2px(12);
            } else {
                ((RelativeLayout.LayoutParams) detail_user_ll.getLayoutParams()).topMargin = LocalDisplay.designedDP2px(0);
            }

            user_name_tv.setVisibility(View.GONE);
            ((View) user_head_img.getParent()).setVisibility(View.GONE);
        }

        // Hides the description line when the server sends none.
        if (TextUtils.isEmpty(detailBean.description)) {
            subject_description.setVisibility(View.GONE);
        } else {
            subject_description.setVisibility(View.VISIBLE);
            subject_description.setText(detailBean.description);
        }

    }

    /**
     * 渲染module数据
     */
    private void bindModule() {
        // Missing or empty modules hide the whole container and return. This check runs before the
        // isInitModule guard, so a later refresh with no modules still hides modules drawn
        // earlier.
        if (detailBean == null || detailBean.module == null || detailBean.module.size() == 0) {
            subject_module_ll.setVisibility(View.GONE);
            return;
        }
        // The flag is set before the loop and never cleared. After the first successful bind,
        // every refresh keeps the views already appended and adds nothing, so module content
        // cannot be duplicated.
        if (isInitModule) {
            return;
        } else {
            isInitModule = true;
        }
        // Modules are appended in server order. Style types 1 to 4 use the builder of the same
        // number, 5 uses Type_6 (list layout) and 6 uses Type_5 (multi-column). Any other
        // style_type is skipped with no view.
        for (final SubjectDetailModuleBean detailModuleBean : detailBean.module) {
            switch (detailModuleBean.style_type) {
                case 1:
                    addOneModule_Type_1(detailModuleBean);
                    break;
                case 2:
                    addOneModule_Type_2(detailModuleBean);
                    break;
                case 3:
                    addOneModule_Type_3(detailModuleBean);
                    break;
                case 4:
                    addOneModule_Type_4(detailModuleBean);
                    break;
                case 5://5:系列专辑 (列表结构)
                    addOneModule_Type_6(detailModuleBean);
                    break;
                case 6://6:系列专辑 (多列结构)
                    addOneModule_Type_5(detailModuleBean);
                    break;
            }
        }
    }

    private void bindAttention() {
        // Needs both attention and its spec_list; otherwise the section is hidden.
        if (detailBean == null || detailBean.attention == null || detailBean.attention.spec_list == null) {
            subject_attention_ll.setVisibility(View.GONE);
            return;
        }
        // Clears the container before adding a fresh segment view, so re-binding on refresh
        // replaces the section instead of stacking another copy.
        subject_attention_ll.removeAllViews();
        subject_attention_ll.setVisibility(View.VISIBLE);
        SubjectIndexSegmentView attentionView = new SubjectIndexSegmentView(this);
        subject_attention_ll.addView(attentionView);
        attentionView.setSeriesSubjectData(detailBean.attention, true);
    }

    /**
     * PGC
     */
    private void bindPGCModule() {
        // With no comment data, both the comment list and the send button are hidden.
        if (detailBean == null || detailBean.comments == null) {
            pgcCommentItemView.setVisibility(View.GONE);
            mPgcAlbumSendComment.setVisibility(View.GONE);
            return;
        }
        if (detailBean.comments.floor_host_info != null) {
            // The send button is set up only when floor_host_info carries a tid. Otherwise its
            // visibility is left unchanged.
            if (!TextUtils.isEmpty(detailBean.comments.floor_host_info.tid)) {
                mPgcAlbumSendComment.setVisibility(View.VISIBLE);
                // Uses the server's button text, or the fixed label "我要评论" when that text is
                // empty.
                mPgcAlbumSendComment.setSendBtnText(TextUtils.isEmpty(detailBean.comments.floor_host_info.button) ? "我要评论" : detailBean.comments.floor_host_info.button);
                mPgcAlbumSendComment.setPgcSendCommentOnClickListener(new PgcSendCommentButtonView.PgcSendCommentOnClickListener() {
                    @Override
                    public void pgcSendCommentClick() {
                        ToolCollecteData.collectStringData(SubjectDetailAct.this, "21353",
                                subject_id + "| | | | ");
                        // A tourist login opens the login dialog (type 73) instead of the reply
                        // screen. A real login starts the reply activity for result with request
                        // code 12, passing the host tid and nickname.
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(SubjectDetailAct.this)) {
                            mLoginDialog.setType(73).showDialog();
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startReplyTopicActivityForResult(
                                    SubjectDetailAct.this, detailBean.comments.floor_host_info.tid, "", "", "",
                                    detailBean.comments.floor_host_info.nickname, "", "0", detailBean.comments.floor_host_info.nickname, "", "", -1,
                                    12);
                        }
                    }
                });
            }
            // With host info but no comments, the list is hidden. The return also skips the final
            // block, so setContentList is never called with an empty list.
            if (detailBean.comments.list == null || detailBean.comments.list.size() == 0) {
                pgcCommentItemView.setVisibility(View.GONE);
                return;
            } else {
                if (!TextUtils.isEmpty(detailBean.comments.floor_host_info.view_other)) {
                    pgcCommentItemView.setMoreText(detailBean.comments.floor_host_info.view_other);
                }
                // Styles the "more" link in a fixed teal and sets its arrow image and title from
                // the host info.
                pgcCommentItemView.setMoreTextColor(0xff50d0c6);
                pgcCommentItemView.setMoreArrowImage(R.drawable.pp_v5020_article_detail_pgc_more_arrow);
                pgcCommentItemView.setKeywordTitle("", detailBean.comments.floor_host_info.title);
                pgcCommentItemView.setPgcCommentItemViewMoreOnClickListener(new PgcCommentItemView.PgcCommentItemViewMoreOnClickListener() {

                    @Override
                    public void moreOnClickListener() {
                        // Checked again at click time because this branch runs even when tid is
                        // empty. In that case the "more" link does nothing.
                        if (!TextUtils.isEmpty(detailBean.comments.floor_host_info.tid)) {
                            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(SubjectDetailAct.this, detailBean.comments.floor_host_info.tid, -1);
                        }
                    }
                });
            }
        }

        // Reached when there is no host info, or when the host info came with a non-empty list.
        // Either way, the list is shown only if it has items.
        if (detailBean.comments.list == null || detailBean.comments.list.size() == 0) {
            return;
        }
        pgcCommentItemView.setVisibility(View.VISIBLE);
        pgcCommentItemView.setContentList(detailBean.comments.list, "");
    }

    /**
     * 单个大图
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_1(final SubjectDetailModuleBean detailModuleBean) {
        // An empty list adds no view. Only the first item of the module is displayed, even if the
        // list holds more.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }
        final SubjectDetailModuleBean bean = detailModuleBean.list.get(0);
        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_1, null);
        //图片
        RoundAngleImageView head_img = (RoundAngleImageView) view.findViewById(R.id.head_img);
        //动态设置imageView大小
        if (bean.image_height != 0) {
            head_img.setAspectRatio((bean.image_width * 1.0f) / bean.image_height);
        }
        ImageLoader.getInstance().displayImage(bean.image, head_img, PregImageOption.customImageOptions(R.drawable.def_big_bg));
        TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        EmojiLoadTools.getInstance(this).setEmojiTextView(title_tv, bean.title);
        //副标题
        TextView summary_tv = (TextView) view.findViewById(R.id.summary_tv);
        EmojiLoadTools.getInstance(this).setEmojiTextView(summary_tv, bean.summary);

        //用户信息 包括 跳转类型1.视频 2.专辑 3.育儿帮 4.话题 5.X5,跳转类型3.5不需要展示浏览数
        bindUserInfoView(view, bean);
        //视频图标
        ImageView video_tag_img = (ImageView) view.findViewById(R.id.video_tag_img);
        // jump_type "1" is video in jump(), so only those items get the play badge.
        if ("1".equals(bean.jump_type)) {
            video_tag_img.setVisibility(View.VISIBLE);
        } else {
            video_tag_img.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(bean);
            }
        });

        // The ad label is only ever turned on. Each module view is freshly inflated, so a non-ad
        // item never inherits a visible label.
        if (bean.is_ad == 1) {
            view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }
        // Appended to the container, so the module appears in loop order after those added before
        // it.
        subject_module_ll.addView(view);
    }

    /**
     * 一左一右
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_2(final SubjectDetailModuleBean detailModuleBean) {
        // Builds the left/right module: a title-and-summary widget beside a small image. Like type
        // 1, it uses only the first list item.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }
        final SubjectDetailModuleBean bean = detailModuleBean.list.get(0);
        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_2, null);
        //标题 摘要
        TitleAndContentView2 title_content = (TitleAndContentView2) view.findViewById(R.id.title_content);
        title_content.setText(this, bean.title, bean.summary, null);
        //图片
        ImageView picture_img = (ImageView) view.findViewById(R.id.picture_img);
        ImageLoader.getInstance().displayImage(bean.image, picture_img, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small));
        //视频图标
        ImageView video_tag_img = (ImageView) view.findViewById(R.id.video_tag_img);
        if ("1".equals(bean.jump_type)) {
            video_tag_img.setVisibility(View.VISIBLE);
        } else {
            video_tag_img.setVisibility(View.GONE);
        }
        //用户信息
        bindUserInfoView(view, bean);
        if (bean.is_ad == 1) {
            view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }
        // The view is added before its click listener is set. Both steps run on the UI thread
        // before any tap can arrive, so the order does not matter.
        subject_module_ll.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(bean);
            }
        });
    }

    /**
     * 横排大图
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_3(final SubjectDetailModuleBean detailModuleBean) {
        // Builds the banner-only module from the first item. The image's own listener receives
        // taps on the image, and the surrounding view's listener covers the rest; both call jump
        // with the same bean.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }
        final SubjectDetailModuleBean bean = detailModuleBean.list.get(0);
        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_3, null);
        //图片
        RoundAngleImageView banner_img = (RoundAngleImageView) view.findViewById(R.id.banner_img);
        // Same aspect-ratio rule as type 1, skipped when the height is zero.
        if (bean.image_height != 0) {
            banner_img.setAspectRatio((bean.image_width * 1.0f) / bean.image_height);
        }
        ImageLoader.getInstance().displayImage(bean.image, banner_img, PregImageOption.customImageOptions(R.drawable.default_pic));
        banner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(bean);
            }
        });

        if (bean.is_ad == 1) {
            view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }

        subject_module_ll.addView(view);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(bean);
            }
        });
    }


    /**
     * 两列网格，最多显示两项
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_4(final SubjectDetailModuleBean detailModuleBean) {
        // A two-column grid backed by ModuleTypeAdapter in type 0, which caps the count at two. A
        // module with 5 items shows only the first 2.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }

        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_4, null);
        WrapContentGridView content_gridview = (WrapContentGridView) view.findViewById(R.id.content_gridview);
        content_gridview.setAdapter(new ModuleTypeAdapter(detailModuleBean.list, 0));

        content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards the position against a list shorter than the grid before indexing the
                // module list directly, since the adapter's getItem returns null.
                if (detailModuleBean == null || detailModuleBean.list == null || detailModuleBean.list.size() <= position) {
                    return;
                }
                jump(detailModuleBean.list.get(position));
            }
        });
        subject_module_ll.addView(view);
    }

    /**
     * Builds one grid cell. The adapter calls it on every getView, and it inflates a new view each
     * time.
     */
    private View addOneModule_Type_4_item(SubjectDetailModuleBean bean) {
        View item_view = LayoutInflater.from(this).inflate(R.layout.subject_module_type_4_item, null);
        ImageView picture_img = (ImageView) item_view.findViewById(R.id.picture_img);
        ImageLoader.getInstance().displayImage(bean.image, picture_img, PregImageOption.customImageOptions(R.drawable.def_big_bg));
        TextView title_tv = (TextView) item_view.findViewById(R.id.title_tv);
        EmojiLoadTools.getInstance(this).setEmojiTextView(title_tv, bean.title);

        //用户信息
        bindUserInfoView(item_view, bean);
        //视频图标
        ImageView video_tag_img = (ImageView) item_view.findViewById(R.id.video_tag_img);
        if ("1".equals(bean.jump_type)) {
            video_tag_img.setVisibility(View.VISIBLE);
        } else {
            video_tag_img.setVisibility(View.GONE);
        }
        if (bean.is_ad == 1) {
            item_view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }
        return item_view;
    }

    /**
     * 多列
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_5(final SubjectDetailModuleBean detailModuleBean) {
        // A vertical list backed by ModuleTypeAdapter in type 1, so every item is shown with no
        // cap. The field name says gridview, but the view is a WrapContentListView.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }

        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_5, null);
        WrapContentListView content_gridview = (WrapContentListView) view.findViewById(R.id.content_gridview);
        content_gridview.setAdapter(new ModuleTypeAdapter(detailModuleBean.list, 1));
        subject_module_ll.addView(view);
        content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (detailModuleBean == null || detailModuleBean.list == null || detailModuleBean.list.size() <= position) {
                    return;
                }
                jump(detailModuleBean.list.get(position));
            }
        });
    }

    private View addOneModule_Type_5_item(SubjectDetailModuleBean bean) {
        View item_view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_5_item, null);
        ImageView picture_img = (ImageView) item_view.findViewById(R.id.picture_img);
        ImageLoader.getInstance().displayImage(bean.image, picture_img, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small));
        TextView title_tv = (TextView) item_view.findViewById(R.id.title_tv);
        EmojiLoadTools.getInstance(this).setEmojiTextView(title_tv, bean.title);
        TextView visitor_tv = (TextView) item_view.findViewById(R.id.subject_index_segment_item_visitor);
        // Hides the visitor count for jump types 3 and 5; other types show the views text as sent.
        if ("3".equals(bean.jump_type) || "5".equals(bean.jump_type)) { // 3 育儿帮,5.x5
            visitor_tv.setVisibility(View.GONE);
        } else {
            visitor_tv.setText(bean.views);
        }
        //视频图标
        ImageView video_tag_img = (ImageView) item_view.findViewById(R.id.video_tag_img);
        if ("1".equals(bean.jump_type)) {
            video_tag_img.setVisibility(View.VISIBLE);
        } else {
            video_tag_img.setVisibility(View.GONE);
        }
        if (bean.is_ad == 1) {
            item_view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }

        return item_view;
    }

    /**
     * 系列专辑 (列表结构)
     *
     * @param detailModuleBean
     */
    private void addOneModule_Type_6(final SubjectDetailModuleBean detailModuleBean) {
        // Same structure as type 2 (title/summary, small image, user row, video badge, ad label)
        // but inflated from its own layout, and again only the first item is used.
        if (detailModuleBean.list == null || detailModuleBean.list.size() == 0) {
            return;
        }
        final SubjectDetailModuleBean bean = detailModuleBean.list.get(0);
        View view = LayoutInflater.from(SubjectDetailAct.this).inflate(R.layout.subject_module_type_6, null);
        //标题 摘要
        TitleAndContentView2 title_content = (TitleAndContentView2) view.findViewById(R.id.title_content);
        title_content.setText(this, bean.title, bean.summary, null);
        //图片
        ImageView picture_img = (ImageView) view.findViewById(R.id.picture_img);
        ImageLoader.getInstance().displayImage(bean.image, picture_img, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small));
        //用户信息
        bindUserInfoView(view, bean);
        //视频图标
        ImageView video_tag_img = (ImageView) view.findViewById(R.id.video_tag_img);
        if ("1".equals(bean.jump_type)) {
            video_tag_img.setVisibility(View.VISIBLE);
        } else {
            video_tag_img.setVisibility(View.GONE);
        }
        if (bean.is_ad == 1) {
            view.findViewById(R.id.ad_tv).setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(bean);
            }
        });
        subject_module_ll.addView(view);
    }

    /**
     * @param view
     * @param bean
     */
    private void bindUserInfoView(View view, final SubjectDetailModuleBean bean) {
        // 用户信息 包括： 1.视频 2,专辑 3.育儿帮 4.话题 5.x5，3和5不展示
        TextView views = (TextView) view.findViewById(R.id.user_views_tv);
        // The view count is written before the type check, so it is filled in even when its row is
        // then hidden.
        views.setText(String.valueOf(bean.views));
        // For jump types 3 and 5, the whole parent row (count and user info) is hidden.
        if ("3".equals(bean.jump_type) || "5".equals(bean.jump_type)) {
            ((View) views.getParent()).setVisibility(View.GONE);
        } else {

            views.setVisibility(View.VISIBLE);
            // Topic items swap the count's left drawable to a comment icon. Other types keep the
            // layout's drawable.
            if ("4".equals(bean.jump_type)) {
                views.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pp_v5020_special_list_comment, 0, 0, 0);
            }
            ImageView user_img = (ImageView) view.findViewById(R.id.user_head_img);
            TextView user_name = (TextView) view.findViewById(R.id.user_username_tv);
            // An avatar and name are shown only for a topic item with user data; a tap on the
            // avatar opens that user's page. Every other case hides the avatar but leaves the name
            // view untouched.
            if (bean.user != null && "4".equals(bean.jump_type)) {  //话题
                ImageLoader.getInstance().displayImage(bean.user.face, user_img, PregImageOption.roundedBlueOptions);
                EmojiUtils.setEmojiText(this, user_name, TextUtils.isEmpty(bean.user.username) ? "" : bean.user.username);
                user_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean == null || bean.user == null) {
                            return;
                        }
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(SubjectDetailAct.this, null, bean.user.uid, -1);
                    }
                });
            } else {
                user_img.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 网络请求
     *
     * @param isShowloading
     */
    private void requestDetail(final boolean isShowloading) {
        // A GET to the host's special-info path with subject_id as the only parameter. The same
        // call serves the first load, reload taps and broadcast refreshes.
        String url = BaseDefine.host + "/preg/special/info";
        GetRequest getRequest = OkGo.get(url).params("subject_id", subject_id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // Only the first load and reload taps pass true. Broadcast refreshes reload
                // silently.
                if (isShowloading) {
                    setLoadingVisiable();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Any HTTP success clears the reload and error views and hides the base header bar
                // before parsing.
                setclickToReloadGone();
                getTitleHeaderBar().setVisibility(View.GONE);
                error_page_ll.setVisibility(View.GONE);
                // Each success replaces detailBean with a fresh parse, so click handlers that read
                // detailBean see the newest data even though module views are not rebuilt.
                detailBean = new SubjectDetailBean();
                detailBean.parserJSON(s);
                // ret "0" binds everything: header, modules, comments, attention. For any other
                // ret, the no-content page, base header bar and toast appear only when msg is
                // non-empty; an empty msg leaves the screen as it was.
                if ("0".equals(detailBean.ret)) {
                    bindHeaderView();
                    bindModule();
                    bindPGCModule();
                    bindAttention();
                } else {
                    if (!TextUtils.isEmpty(detailBean.msg)) {

                        error_page_ll.showNoContentError("暂无数据");
                        getTitleHeaderBar().setVisibility(View.VISIBLE);
                        showShortToast(detailBean.msg);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network failure shows the reload view and the base header bar.
                setReloadVisiable();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Feeds the two multi-item modules: type 0 is the two-column grid, capped at two items, and
     * type 1 is the uncapped list. getItem returns null and getItemId returns 0, so click handlers
     * read the module list by position instead.
     */
    private class ModuleTypeAdapter extends BaseAdapter {
        private ArrayList<SubjectDetailModuleBean> mData;
        private int type = 0;

        public ModuleTypeAdapter(ArrayList<SubjectDetailModuleBean> mData, int type) {
            this.mData = mData;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Examples: a null list gives 0; 5 items in type 0 give 2; 5 items in type 1 give 5; 1
            // item in either type gives 1.
            return mData == null ? 0 : ((mData.size() > 2 && type == 0) ? 2 : mData.size());
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored, so every call builds a new item view through the activity's
            // item builders.
            if (type == 1) {
                return addOneModule_Type_5_item(mData.get(position));
            } else {
                return addOneModule_Type_4_item(mData.get(position));
            }

        }


    }

    /**
     * 跳转
     *
     * @param bean
     */
    private void jump(SubjectDetailModuleBean bean) {
        // A null bean is ignored. jump_target is the destination id or link for every type except
        // 7, which opens the food home screen with an empty argument. Types 5 and 8 both open a
        // web view. Fixed extra arguments are passed to the bang and topic screens. Unlisted types
        // do nothing.
        if (bean == null) {
            return;
        }
        if ("1".equals(bean.jump_type)) {
            //jump_type:1,视频 2,专辑 3,育儿帮 4,话题 5,x5
            VideoPlayerDetailActivity.startVideoPlayerDetailActivity(this, bean.jump_target, null, null);
        } else if ("2".equals(bean.jump_type)) {
            TemplateArticleDetailActivity.startTemplateDetailActivity(this, bean.jump_target);
        } else if ("3".equals(bean.jump_type)) {
            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(this, bean.jump_target, "23_36");
        } else if ("4".equals(bean.jump_type)) {
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, bean.jump_target, 78);
        } else if ("5".equals(bean.jump_type)) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, bean.jump_target);
        } else if ("7".equals(bean.jump_type)) {
            //辅食周课列表
            AssistedFoodHomeActivity.startActivity(this, "");
        } else if ("8".equals(bean.jump_type)) {
            //系列专辑
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, bean.jump_target);
        }
    }

    /**
     * Set from ViewConfiguration in initViews; 0 until then.
     */
    private int slop = 0;
    //停止滚动1秒后显示底部评论按钮
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            animBottomBt(true);
        }
    };

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Direction is judged only while dragging, and only when the move since the last event
        // exceeds the slop. Scrolling down (scrollY growing) hides the button, and scrolling up
        // shows it.
        if (dragging && Math.abs(scrollY - oldScrolY) > slop) {
            if (scrollY > oldScrolY) {
                animBottomBt(false);
            } else if (scrollY < oldScrolY) {
                animBottomBt(true);
            }
        }
        //设置等待任务
        scrollHandler.removeMessages(1);

        // Near the bottom, the button is shown at once and no delayed message is queued. Example:
        // content 3000, viewport 1000, button 100 gives a threshold of 3000−1000−50 = 1950, so
        // scrollY ≥ 1950 shows it.
        if (mscroll.getChildAt(0).getHeight() - mscroll.getHeight() - mPgcAlbumSendComment.getHeight() / 2 <= scrollY) {
            animBottomBt(true);
        } else {
            scrollHandler.sendEmptyMessageDelayed(1, 1 * 1000);
        }

        // 随着滚动的变化 动态改变主题颜色 分界是255像素

        if (255 > scrollY) {
            // Below 255 px, scrollY itself becomes the background alpha and scrollY/255 the title
            // alpha: scrollY 102 gives a background alpha of 102 and a title alpha of 0.4.
            // Negative overscroll is clamped to 0 first, because the alpha range starts at 0.
            if (scrollY < 0) {
                scrollY = 0;
            }
            tbTitle.getBackground().mutate().setAlpha(scrollY);
            tbTitle.setLeftImage(R.drawable.back);
            tbTitle.setRightImage(R.drawable.pp_share_white);
            tbTitle.setDividerVisibility(View.GONE);
            tbTitle.getTitleTextView().setAlpha(scrollY / 255F);
            tbTitle.getTitleTextView().setTextColor(Color.WHITE);
        } else {
            // From 255 px on, the bar is fully opaque, with dark back and share icons, a visible
            // divider and a dark title.
            tbTitle.getBackground().mutate().setAlpha(255);
            tbTitle.setLeftImage(R.drawable.button_back_hig);
            tbTitle.setRightImage(R.drawable.pp_share_black);
            tbTitle.setDividerVisibility(View.VISIBLE);
            tbTitle.getTitleTextView().setAlpha(1);
            tbTitle.getTitleTextView().setTextColor(0xff222222);
        }
        // Stores the clamped value, so after a negative overscroll the next direction check
        // compares against 0.
        oldScrolY = scrollY;
    }

    /**
     * Required by ObservableScrollViewCallbacks; no action is needed on touch down.
     */
    @Override
    public void onDownMotionEvent() {

    }

    /**
     * Required by the same interface; release and cancel are not handled.
     */
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * Slides the bottom comment button by its own height over 300 ms: true moves it from its
     * height to 0 (into view), false moves it from 0 to its height. animationFlag skips a call
     * that asks for the state already started, so repeated scroll events don't restart the
     * animation.
     */
    private void animBottomBt(boolean isBottom) {
        if (isBottom) {
            if (animationFlag != 1) {
                animationFlag = 1;
                ObjectAnimator translationY = ObjectAnimator
                        .ofFloat(mPgcAlbumSendComment, "translationY",
                                mPgcAlbumSendComment.getHeight(), 0);
                translationY.setDuration(300);
                translationY.start();
            }
        } else {
            if (animationFlag != 2) {
                animationFlag = 2;
                ObjectAnimator translationY = ObjectAnimator
                        .ofFloat(mPgcAlbumSendComment, "translationY", 0,
                                mPgcAlbumSendComment.getHeight());
                translationY.setDuration(300);
                translationY.start();
            }
        }
    }

    /**
     * Reloads the detail silently whenever a reply broadcast arrives. The action is checked again
     * even though the registered filter already matches only that action.
     */
    private class RefreshAlbumArticleData extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("com.lanravo.MaMaHelp.replyTopic".equals(action)) {
                    //刷新回复列表
                    requestDetail(false);
                }
            }
        }
    }
}
