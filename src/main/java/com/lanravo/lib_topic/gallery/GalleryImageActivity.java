/*
 * Shows a topic's pictures in a swipeable full-screen pager, loading them page by page from the
 * pictureList endpoint, with a bottom bar for liking, replying and jumping back to a floor.
 * Callers start it through one of the static startActivityForResult helpers. onCreate reads the
 * extras, then either requests the first page or, when offline, shows only the passed url image.
 * respPictureListData merges each response into mImageInfoList, which drives the adapter, the
 * title and bar text, and the requests for more pages made when the first or last item is
 * selected. Like requests flip is_like on the stored items and broadcast the change, and a reply
 * result is forwarded as a broadcast.
 */
package com.lanravo.lib_topic.gallery;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.widget.PreviewViewPager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicBigImageItemInfo;
import com.lanravo.MaMaHelp.lib_topic.model.TopicPictureListData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.IToast;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.entity.EventEntity;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements the slide-exit callbacks so that a fragment's drag gesture can hide both bars and
 * make the root background see-through while the drag lasts.
 */
public class GalleryImageActivity extends GalleryImageBaseActivity implements
        GalleryImageItemFragment.ISlideExitTouchEvent {

    private PreviewViewPager mViewPager = null;
    private GalleryImageAdapter mAdapter = null;
    private TextView mTitle = null;
    private TextView mClose = null;
    private ImageView mNotNet = null;
    private ImageView mError;
    private TextView mGoToFloor = null;
    private LinearLayout mZanLayout = null;
    private ImageView mLikeImage = null;
    private TextView mLikeNum = null;
    private ImageView mReply = null;
    private ScrollView mContentScroll = null;
    private TextView mContentTv = null;

    /**
     * Filled from the launch intent in onCreate; the defaults here only hold when the activity was
     * started without an intent.
     */
    private String tTypeid = "";
    private String mTid = "";
    private String cid = "0";
    private String url = "";
    private String comment_guide = "";
    /**
     * A value of -1 means no start position was requested; the first successful load uses any
     * other value once and then resets it to -1.
     */
    private int index = -1;

    private int mTotalNum;
    /**
     * cids whose page request is in flight or has already been made, so that repeated swipes onto
     * an edge item send one request per cid; onError removes a cid so it can be retried, and a
     * first-time success clears the whole list.
     */
    private ArrayList<String> rmIsReqCid = new ArrayList<String>();

    /**
     * All loaded pictures in display order: previous pages are put in front and next pages are
     * appended, so a pager position is always an index into this list.
     */
    private List<TopicBigImageItemInfo> mImageInfoList = new ArrayList<TopicBigImageItemInfo>();
    /**
     * Set when the server reports no further page in that direction, or forced true for both
     * directions once every picture in total_num is loaded.
     */
    private boolean isNextLastPage = false;
    private boolean isPreviousLastPage = false;

    /**
     * Defaults to true, but only the Params launcher passes a canComment extra; the other
     * launchers leave it true.
     */
    private boolean isCanComment = true;
    private RelativeLayout rlRootView;
    private TitleHeaderBar tbTitle;
    private ImageView guideView;

    /**
     * Starts the gallery at the server's current picture; nothing starts when tid or cid is empty,
     * and without an index extra onCreate reads -1.
     */
    public static void startActivityForResult(Activity context, String tid, String cid, String url, int sendCode) {
        if (TextUtil.isEmpty(tid) || TextUtil.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, GalleryImageActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        intent.putExtra("url", url);
        // With SINGLE_TOP, an instance already at the top of the task is reused instead of
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, sendCode);
        // The enter animation set here is paired with the exit animation in finish.
        context.overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
    }

    /**
     * Same as the first launcher, but also passes the pager position to open first.
     */
    public static void startActivityForResult(Activity context, String tid, String cid, String url, int sendCode, int index) {
        if (TextUtil.isEmpty(tid) || TextUtil.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, GalleryImageActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        intent.putExtra("url", url);
        intent.putExtra("index", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivityForResult(intent, sendCode);
        context.overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
    }

    /**
     * Adds tTypeid and comment_guide, which are passed on to the reply screen.
     */
    public static void startActivityForResult(Activity context, String tTypeid,
                                              String tid, String cid, String url, int sendCode, String comment_guide) {
        if (TextUtil.isEmpty(tid) || TextUtil.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, GalleryImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        intent.putExtra("url", url);
        intent.putExtra("tTypeid", tTypeid);
        intent.putExtra("comment_guide", comment_guide);
        context.startActivityForResult(intent, sendCode);
        context.overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
    }

    /**
     * Combines the extras of the two launchers above: tTypeid, comment_guide and a start index.
     */
    public static void startActivityForResult(Activity context, String tTypeid,
                                              String tid, String cid, String url, int sendCode, String comment_guide, int index) {
        if (TextUtil.isEmpty(tid) || TextUtil.isEmpty(cid)) {
            return;
        }
        Intent intent = new Intent(context, GalleryImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", tid);
        intent.putExtra("cid", cid);
        intent.putExtra("url", url);
        intent.putExtra("tTypeid", tTypeid);
        intent.putExtra("index", index);
        intent.putExtra("comment_guide", comment_guide);
        context.startActivityForResult(intent, sendCode);
        context.overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
    }

    /**
     * The only launcher that passes canComment; because Params.canComment defaults to false, a
     * caller that never calls setCanComment opens a gallery where replying is refused. A null
     * params, or an empty tid or cid, starts nothing.
     */
    public static void startActivityForResult(Activity context, Params params) {
        if (params == null) {
            return;
        }
        if (TextUtil.isEmpty(params.tid) || TextUtil.isEmpty(params.cid)) {
            return;
        }
        Intent intent = new Intent(context, GalleryImageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("tid", params.tid);
        intent.putExtra("cid", params.cid);
        intent.putExtra("url", params.url);
        intent.putExtra("tTypeid", params.tTypeid);
        intent.putExtra("index", params.index);
        intent.putExtra("comment_guide", params.comment_guide);
        intent.putExtra("canComment", params.canComment);
        context.startActivityForResult(intent, params.requestCode);
        context.overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
    }

    /**
     * Holder for the launch arguments. Its fields are package-private and read directly by the
     * launcher above, and its setters return nothing, so they cannot be chained.
     */
    public static class Params {
        String tTypeid;
        String tid;
        String cid;
        String comment_guide;
        String url;
        int requestCode;
        int index;
        boolean canComment;

        public void settTypeid(String tTypeid) {
            this.tTypeid = tTypeid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setComment_guide(String comment_guide) {
            this.comment_guide = comment_guide;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setCanComment(boolean canComment) {
            this.canComment = canComment;
        }
    }

    /**
     * The exit animation must be set after super.finish for the transition to apply to this close.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.record_open_out, R.anim.record_close_out);
    }

    /**
     * Delivered on the main thread. For event 10010 the bottom bar and title bar are each toggled
     * by checking their own current visibility and playing the matching hide or show animation.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void eventBus(EventEntity entity) {
        if (entity.what == 10010) {
            if (mBottomBarLayout.getVisibility() == View.VISIBLE) {
                mBottomBarLayout.startAnimation(mHiddenAction2);
                mBottomBarLayout.setVisibility(View.GONE);
            } else {
                mBottomBarLayout.startAnimation(mShowAction2);
                mBottomBarLayout.setVisibility(View.VISIBLE);
            }
            if (tbTitle.getVisibility() == View.VISIBLE) {
                tbTitle.startAnimation(mHiddenAction);
                tbTitle.setVisibility(View.GONE);
            } else {
                tbTitle.startAnimation(mShowAction);
                tbTitle.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * initViews runs before the request is made because both the request callback and the offline
     * path change views such as mBottomBarLayout and tbTitle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_image_activity);
        // The content container is made transparent, so what shows behind the pictures comes from
        // root_view, whose background the slide callbacks switch between black and transparent.
        getContentContainer().setTag(R.id.skin_tag_id, null);
        getContentContainer().setBackgroundColor(Color.TRANSPARENT);
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            mTid = intent.getStringExtra("tid");
            cid = intent.getStringExtra("cid");
            url = intent.getStringExtra("url");
            index = intent.getIntExtra("index", -1);
            comment_guide = intent.getStringExtra("comment_guide");
            tTypeid = intent.getStringExtra("tTypeid");
            isCanComment = intent.getBooleanExtra("canComment", true);
        }
        if (ToolPhoneInfo.isNetworkAvailable(this)) {
            // The first request uses the launch cid, asks for the next page and is marked
            // first-time, so the bottom bar stays hidden until data arrives.
            reqPictureList(cid, true, true);
        } else {
            showNotNetworkImgView(url);
        }
        // The guide appears once per install: the flag is saved as soon as the guide is added,
        // whether or not the user dismisses it.
        if (PreferenceUtil.getInstance(this).getBoolean("isBigImageGuide", false) == false) {
            addGuide();
            PreferenceUtil.getInstance(this).saveBoolean("isBigImageGuide", true);
        }

    }

    /**
     * Creates the guide view once and reuses it, then adds it over the whole root (-1 is
     * MATCH_PARENT for both sides); a tap on it, or the back key in onKeyUp, removes it.
     */
    private void addGuide() {
        if (guideView == null) {
            guideView = new ImageView(this);
            guideView.setBackgroundColor(Color.argb(179, 0, 0, 0));
            guideView.setImageResource(R.drawable.lmb_7550_sjz_dt_zdl);
            guideView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        rlRootView.addView(guideView, new RelativeLayout.LayoutParams(-1, -1));
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlRootView.removeView(guideView);
            }
        });
    }

    /**
     * 显示无网络加载提示图片  有url
     */
    private void showNotNetworkImgView(String url) {
        // The bottom bar is hidden because no picture data exists to fill it; only the title bar
        // stays available.
        mBottomBarLayout.setVisibility(View.GONE);
        tbTitle.setVisibility(View.VISIBLE);
        mNotNet.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(url, mNotNet, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // When the single image cannot be loaded, the error image takes its place.
                mError.setVisibility(View.VISIBLE);
                mNotNet.setVisibility(View.GONE);
            }
        });
    }


    @Override
    protected void initViews() {
        mViewPager = (PreviewViewPager) findViewById(R.id.gallery_image_act_pager);
        mBottomBarLayout = (LinearLayout) findViewById(R.id.gallery_image_act_bottom_layout);
        mError = (ImageView) findViewById(R.id.gallery_image_act_error);
        mNotNet = (ImageView) findViewById(R.id.gallery_image_act_not_net);
        mTitle = (TextView) findViewById(R.id.gallery_image_act_title);
        mClose = (TextView) findViewById(R.id.gallery_image_act_close);
        mGoToFloor = (TextView) findViewById(R.id.gallery_image_act_bottom_goto_floor);
        mZanLayout = (LinearLayout) findViewById(R.id.gallery_image_act_bottom_zan);
        mLikeImage = (ImageView) findViewById(R.id.gallery_image_act_bottom_like);
        mLikeNum = (TextView) findViewById(R.id.gallery_image_act_bottom_num);
        mReply = (ImageView) findViewById(R.id.gallery_image_act_bottom_reply);
        mContentScroll = (ScrollView) findViewById(R.id.gallery_image_act_content_scroll_view);
        mContentTv = (TextView) findViewById(R.id.gallery_image_act_content_tv);
        rlRootView = (RelativeLayout) findViewById(R.id.root_view);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        mClose.setOnClickListener(this);
        mZanLayout.setOnClickListener(this);
        mReply.setOnClickListener(this);
        mGoToFloor.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close always works. The other buttons need the adapter, because they read the item at
        // the pager's current position from mImageInfoList, and any exception on that path is
        // caught and printed.
        if (v == mClose) {
            finish();
        } else {
            try {
                if (mAdapter == null) {
                    return;
                }
                int page = mViewPager.getCurrentItem();
                TopicBigImageItemInfo data = mImageInfoList.get(page);
                if (v == mZanLayout) {
                    // A tourist login gets the login dialog instead of a like or reply request.
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                        mLoginDialog.setType(7).showDialog();
                        return;
                    }
                    // 点赞
                    actionLikeAction(page, data);
                    colloctBigViewData("2");
                } else if (v == mReply) {
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                        mLoginDialog.setType(6).showDialog();
                        return;
                    }
                    // 评论
                    if (!isCanComment) {
                        LmbToast.makeText(GalleryImageActivity.this,
                                "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Request code 12 is the one onActivityResult forwards as a broadcast once the
                    // reply screen returns RESULT_OK.
                    if ("0".equals(data.cid)) {// 回复主题帖
                        ReplyTopicActivity.startActForResult(GalleryImageActivity.this, mTid,
                                "", tTypeid, data.picture,
                                data.nickname, "", comment_guide, 12);
                    } else {// 回复跟帖
                        ReplyTopicActivity.startActForResult(GalleryImageActivity.this,
                                mTid, "", tTypeid, "", "", data.uid,
                                data.cid, data.nickname, data.content, "",
                                data.floornum,
                                12);
                    }
                    colloctBigViewData("3");
                } else if (v == mGoToFloor) {
                    // Returns the current item's floornum to the caller and closes; the collect
                    // call still runs afterwards, because finish does not stop this method.
                    Intent mIntent = new Intent();
                    mIntent.putExtra("floornum", data.floornum);
                    setResult(RESULT_OK, mIntent);
                    finish();
                    colloctBigViewData("4");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取帖子图片列表数据
     */
    private void reqPictureList(String cid, boolean isNextPage) {
        reqPictureList(cid, isNextPage, false);
    }

    /**
     * 获取帖子图片列表数据
     *
     * @param isFirstTime 第一次加载
     */
    private void reqPictureList(String cid, boolean isNextPage, boolean isFirstTime) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        if (rmIsReqCid.contains(cid)) {
            return;
        }
        rmIsReqCid.add(cid);
        StringCallback callback = new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // isFirstTime is the captured parameter; onSuccess reads the same value from the
                // stored extend object.
                if (isFirstTime) {
                    mBottomBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                boolean tempFirstTime = (boolean) getExtendObject("isFirstTime");
                boolean tempIsNextPage = (boolean) getExtendObject("isNext");
                respPictureListData(s, tempIsNextPage, tempFirstTime);
                if (tempFirstTime) {
                    mBottomBarLayout.setVisibility(View.VISIBLE);
                    tbTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                try {
                    String cid = (String) getExtendObject("cid");
                    // Removing the cid lets a later selection of the same edge item try again.
                    rmIsReqCid.remove(cid);
                    //首次加载失败 显示url图片
                    if (isFirstTime && getIntent() != null && getIntent().hasExtra("url")) {
                        showNotNetworkImgView(getIntent().getStringExtra("url"));
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        callback.putExtendObject("isFirstTime", isFirstTime);
        callback.putExtendObject("isNext", isNextPage);
        callback.putExtendObject("cid", cid);
        GetRequest request = OkGo.get(BaseDefine.host + "/topic/content/pictureList")
                .tag(this)
                .params("tid", mTid, new boolean[0])
                .params("cid", cid, new boolean[0])
                .params("page_type", isNextPage ? 1 : 2, new boolean[0])
                .params("page_from", isFirstTime ? 1 : 2, new boolean[0]);
        request.execute(callback);
    }

    /**
     * 响应图片列表数据
     */
    private void respPictureListData(String response, boolean isNextPage, boolean isFirstTime) {
        if (TextUtil.isEmpty(response)) {
            return;
        }
        try {
            LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(response, JSONObject.class);
            if (result == null) {
                return;
            }
            if ("0".equals(result.ret)) {
                TopicPictureListData data = TopicPictureListData.parseJsonData(result.data);
                // A success code without a list is shown as a toast with the server message and
                // nothing changes.
                if (data == null || data.list == null) {
                    showShortToast(result.msg);
                    return;
                }
                mTotalNum = data.total_num;
                isNextLastPage = data.next_is_last_page == 1;
                isPreviousLastPage = data.pre_is_last_page == 1;
                int currentIndex = -1;
                if (isFirstTime) {
                    // A first-time load replaces everything, which also forgets which cids were
                    // already requested.
                    rmIsReqCid.clear();//第一次加载清空
                    mImageInfoList.clear();
                }
                if (isNextPage) { // 加载下一页
                    mImageInfoList.addAll(data.list);
                } else { // 加载上一页
                    List<TopicBigImageItemInfo> list = new ArrayList<>();
                    list.addAll(mImageInfoList);
                    mImageInfoList.clear();
                    mImageInfoList.addAll(data.list);
                    mImageInfoList.addAll(list);
                    currentIndex = data.list.size(); // 数据加载之后跳到当前页
                }

                // The adapter always gets beans for the whole list rebuilt from mImageInfoList,
                // not only the new page.
                List<GalleryImageBean> list = new ArrayList<>();
                for (TopicBigImageItemInfo bean : mImageInfoList) {
                    GalleryImageBean item = new GalleryImageBean();
                    item.picUrl = bean.picture;
                    item.thumb = bean.thumb;
                    item.img_gif= bean.img_gif;
                    item.is_gif= bean.is_gif;
                    list.add(item);
                }

                // On later loads, only a previous page sets currentIndex, so only then does the
                // pager jump to keep the same picture in view, and without animation.
                if (mAdapter != null && !isFirstTime) { // 第二次加载
                    mAdapter.changeDataList(list);
                    if (currentIndex > 0) { // 记住当前页
                        mViewPager.setCurrentItem(currentIndex, false);
                    }
                } else { // 第一次加载
                    // On the first load a caller's index sets the pager and the bar, then is reset
                    // to -1 so that later first-time loads ignore it; current_pic_num is then
                    // applied to the pager whenever it is nonzero.
                    setInitViewPagerAdapter(list, data.current_pic_num);
                    if (index != -1) {
                        mViewPager.setCurrentItem(index);
                        setPageItemInfo(index);
                        index = -1;
                    } else {
                        setPageItemInfo(data.current_pic_num);
                    }
                    if (data.current_pic_num != 0) { // 记住当前页
                        mViewPager.setCurrentItem(data.current_pic_num, false);
                    }
                }
                // For example, with total_num 12 and 12 pictures loaded, both directions are
                // marked as finished and no more requests are made.
                if (data.total_num == mImageInfoList.size()) {
                    isNextLastPage = true;
                    isPreviousLastPage = true;
                }
            } else { // 异常提示
                showShortToast(result.msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置Adapter
     */
    private void setInitViewPagerAdapter(List<GalleryImageBean> list, final int page) {
        if (mAdapter == null) {
            mAdapter = new GalleryImageAdapter(getSupportFragmentManager(), list);
            mViewPager.setAdapter(mAdapter);
            mViewPager.addOnPageChangeListener(mPagerChangeListener);
        } else {
            mAdapter.changeDataList(list);
        }
    }

    /**
     * On each selection it first fills the title and bar for that item, then asks for a
     * neighbouring page if the item is at either end of the list.
     */
    ViewPager.OnPageChangeListener mPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // init base info
            setPageItemInfo(position);
            // 如果为第一页或最后一页 加载上一页或下一页
            actionReqPictureListByPositon(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 设置分页数据
     *
     * @param page 数据的索引
     */
    private void setPageItemInfo(int page) {
        if (page < 0 || page >= mImageInfoList.size()) {
            return;
        }
        TopicBigImageItemInfo data = mImageInfoList.get(page);
        if (data == null) {
            return;
        }
        // 设置标题
        String title = String.format(getString(R.string.num_total), data.serial_num, mTotalNum);
        mTitle.setText(title);
        // 跳转楼层
        mGoToFloor.setText(data.floornum_desc);
        // 设置点赞
        changeLikeView(data);
        // An empty like count, or "0", is shown as no text.
        if (!StringUtils.isEmpty(data.likenum) && !"0".equals(data.likenum)) {
            mLikeNum.setText(data.likenum);
        } else {
            mLikeNum.setText("");
        }
        // 设置内容
        setEmojiTextView(mContentTv, data.content);
        // 滚动到最上面
        mContentScroll.scrollTo(0, 0);
    }

    /**
     * A liked item gets the filled icon with a count colour chosen by the client flag; otherwise
     * it gets the plain icon and a gray count.
     */
    private void changeLikeView(TopicBigImageItemInfo data) {
        if (1 == data.is_like) {
            mLikeImage.setImageResource(R.drawable.big_dianzan20);
            if (BaseDefine.isClientFlag("lmbang")) {
                mLikeNum.setTextColor(getResources()
                        .getColor(R.color.red_1));
            } else {
                mLikeNum.setTextColor(Color.WHITE);
            }
        } else {
            mLikeImage.setImageResource(R.drawable.big_dianzan1);
            mLikeNum.setTextColor(getResources().getColor(R.color.gray_f));
        }
    }

    /**
     * 最后一项的时候加载下一页, 第一项的时候加载上一页
     */
    private void actionReqPictureListByPositon(int position) {
        if (position == mImageInfoList.size() - 1) {
            if (!isNextLastPage) {
                reqPictureList(mImageInfoList.get(position).cid, true);
            }
        } else if (position == 0 && !isPreviousLastPage) {
            reqPictureList(mImageInfoList.get(0).cid, false);
        }
    }

    /**
     * Records event 10204 with page_param as the first field and the rest left empty.
     */
    private void colloctBigViewData(String page_param) {
        BaseTools.collectStringData(GalleryImageActivity.this, "10204", page_param + "| | | | ");
    }

    /**
     * 点赞
     *
     * @param position 位置
     * @param info     帖子数据
     */
    private void actionLikeAction(final int position, final TopicBigImageItemInfo info) {
        if (!BaseTools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        if (info.is_like == 0) { // 点赞
            ValueAnimator anim = TopicUtils.getBigImageLikeAnimation(mLikeImage);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    reqLikeAction(position, info);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        } else {
            reqLikeAction(position, info);
        }
    }

    /**
     * 执行点赞 取消点赞
     *
     * @param position 位置
     * @param info     帖子数据
     */
    private void reqLikeAction(final int position, final TopicBigImageItemInfo info) {
        mZanLayout.setClickable(false);
        StringCallback callback = new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                int tempPosition = (int) getExtendObject("position");
                respChangeLike(tempPosition, s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                try {
                    mZanLayout.setClickable(true);
                    int tempPosition = (int) getExtendObject("position");
                    TopicBigImageItemInfo tempData = mImageInfoList.get(tempPosition);
                    changeLikeView(tempData);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        callback.putExtendObject("position", position);
        GetRequest request = OkGo.get(BaseDefine.host
                + (info.is_like == 0 ? "/like/add" : "/like/unlike"))
                .params("bid", info.bid, new boolean[0])
                .params("pid", mTid, new boolean[0])
                .params("cid", info.cid, new boolean[0])
                .params("floor", info.floornum, new boolean[0]);
        request.execute(callback);
    }

    /**
     * Applies a successful like or unlike to the stored data. Items with floornum 0 are all
     * toggled together and given the same likenum; any other item is toggled alone. The bar and
     * tips toast are only refreshed if the user is still on that position, and the result is then
     * broadcast.
     */
    private void respChangeLike(int position, String response) {
        if (TextUtil.isEmpty(response)) {
            return;
        }
        if (position < 0 || position >= mImageInfoList.size()) {
            return;
        }
        try {
            LmbRequestResult<JSONObject> result = BaseTools.getJsonResult(response, JSONObject.class);
            // result is used without a null check; a null result throws here and is caught and
            // printed below.
            if ("0".equals(result.ret)) {
                TopicBigImageItemInfo data = mImageInfoList.get(position);
                // 执行相应更改
                if (data.floornum == 0) { // 点赞楼主
                    int size = mImageInfoList.size();
                    for (int i = 0; i < size; i++) {
                        TopicBigImageItemInfo topicBigImageItemInfo = mImageInfoList.get(i);
                        if (topicBigImageItemInfo.floornum == 0) {
                            if(topicBigImageItemInfo.is_like == 1){
                                topicBigImageItemInfo.is_like = 0;
                            }else{
                                topicBigImageItemInfo.is_like = 1;
                            }
                            topicBigImageItemInfo.likenum = result.data.optString("likenum");
                        }
                    }
                } else {
                    if(data.is_like == 1){
                        data.is_like = 0;
                    }else{
                        data.is_like = 1;
                    }
                    data.likenum = result.data.optString("likenum");
                }
                if (mViewPager.getCurrentItem() == position) {
                    setPageItemInfo(position);
                    JSONObject tips = result.data.optJSONObject("tips");
                    if (tips != null) {
                        String msg = tips.optString("msg");
                        if (data.is_like == 1) {
                            IToast.showPositiveAnim(this, msg);
                        } else {
                            IToast.showNegativeAnim(this, msg);
                        }
                    }
                }
                String userList = null;
                // The newest liker list is passed on as a JSON array string, or as null when the
                // response lacks it.
                if (result.data != null && result.data.has("newest_like_user"))
                    userList = result.data.optJSONArray("newest_like_user").toString();
                //更新单个话题点赞信息
                TopicUtils.sendBroadcastUpdataTopicLikeInfo(this, data.tid,
                        data.cid, data.likenum, data.is_like,
                        userList, result.data.optString("likenum_desc"));
            } else {
                showShortToast(result.msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * While the guide is on screen, the back key only removes it instead of leaving the gallery.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && rlRootView.indexOfChild(guideView) >= 0) {
            rlRootView.removeView(guideView);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful reply (request code 12) is sent on as a broadcast with its own action,
        // using the returned intent unchanged otherwise.
        if (resultCode == Activity.RESULT_OK) {// 跟帖
            if (requestCode == 12) {
                data.setAction("com.lanravo.MaMaHelp.user_reply");
                sendBroadcast(data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        mViewPager.addOnPageChangeListener(null);
        mPagerChangeListener = null;
        super.onDestroy();
        fixInputMethodManagerLeak(this);
    }

    @Override
    public void slideExitTouchDown() {
        if (mBottomBarLayout.getVisibility() == View.VISIBLE) {
            mBottomBarLayout.setVisibility(View.GONE);
        }
        if (tbTitle.getVisibility() == View.VISIBLE) {
            tbTitle.setVisibility(View.GONE);
        }
        findViewById(R.id.root_view).setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void slideExitTouchUp() {
        findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
    }
}
