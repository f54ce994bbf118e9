/*
 * Shows a topic's pictures in a full-screen swipe pager, where each picture belongs to one floor
 * of the topic, and loads them from the server in pages around the floor named in the launching
 * Intent. initViews reads tid, cid and url, shows url as a thumbnail and makes the first request
 * through reqPictureList. respPictureListData merges each response into mImageInfoList and
 * rebuilds the adapter's URL list. The adapter's item-change callback then asks for more pages at
 * either end and refreshes the top and bottom panels through setPageItemInfo. Like, reply,
 * go-to-floor and save all act on the item at the adapter's current position, so mImageInfoList
 * must stay index-aligned with the adapter's URLs.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.TopicBigImageItemInfo;
import com.lanravo.MaMaHelp.lib_topic.model.TopicPictureListData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.SaveImageDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.widget.IToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;
import ru.truba.touchgallery.TouchView.TouchImageView;

public class TopicBigImageActivity extends LmbBaseActivity {

    private GalleryViewPager mViewPager;
    private UrlPagerAdapter mPagerAdapter;
    private TouchImageView iv_thumb_pic;

    private RelativeLayout layTop;
    private LinearLayout layBottom;
    private ScrollView scroll_view;

    private TextView tvNumTotal;
    private TextView tvContent;
    private TextView tvGotoFloor;

    ProgressBar progressBar;

    /**
     * 赞
     */
    private TextView tvZanNum;
    private ImageView ivLikeIcon;
    private View layZan;

    private String mTid;

    private int mTotalNum;
    private String comment_guide;

    /**
     * 数据信息
     */
    private List<TopicBigImageItemInfo> mImageInfoList = new ArrayList<>();


    /**
     * Opens GalleryImageActivity, not this class, and passes every argument through unchanged.
     */
    public static void startActivityForResult(Activity act,
                                              String cid,
                                              String tid,
                                              String picId,
                                              int requestCode) {
        GalleryImageActivity.startActivityForResult(act, cid, tid, picId, requestCode);
    }

    /**
     * Same as the overload above, but also forwards the type id and comment guide to
     * GalleryImageActivity.
     */
    public static void startActivityForResult(Activity act,
                                              String cid,
                                              String tid,
                                              String picId,
                                              String tTypeid,
                                              int requestCode,
                                              String comment_guide) {
        GalleryImageActivity.startActivityForResult(act, cid, tid, picId, tTypeid, requestCode, comment_guide);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_big_image_activity);
        initViews();
        //数据采集
        colloctBigViewData("1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity. Only the picture-list requests
        // in reqPictureList set that tag, so their callbacks are dropped once the activity is
        // destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void initViews() {

        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // Without the pager the activity finishes before any other view or field is set up. Every
        // later method assumes mViewPager is non-null.
        if (null == mViewPager) {
            finish();
            return;
        }

        // Keeps two pages on each side of the current one alive, so nearby pictures stay loaded
        // while the user swipes.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.pic_page_margin));

        iv_thumb_pic = (TouchImageView) findViewById(R.id.iv_thumb_pic);
        layTop = (RelativeLayout) findViewById(R.id.lay_top);
        layBottom = (LinearLayout) findViewById(R.id.lay_bottom);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        tvNumTotal = (TextView) findViewById(R.id.tv_num_total);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvGotoFloor = (TextView) findViewById(R.id.tv_goto_floor);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        tvGotoFloor.setOnClickListener(this);

        tvZanNum = (TextView) findViewById(R.id.tv_zan_num);
        ivLikeIcon = (ImageView) findViewById(R.id.iv_like);
        layZan = findViewById(R.id.lay_zan);
        layZan.setOnClickListener(this);
        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.iv_reply).setOnClickListener(this);

        // setOnClickListener marks a view clickable even when the listener is null. Taps on the
        // two panels are therefore consumed there and don't fall through to the pager, which would
        // toggle the panels.
        layTop.setOnClickListener(null);
        layBottom.setOnClickListener(null);

        // cid stays "0" only when there is no Intent. With an Intent that lacks "cid",
        // getStringExtra gives null, and reqPictureList then returns without sending a request.
        String cid = "0";

        Intent intent = getIntent();
        if (intent != null) {
            mTid = intent.getStringExtra("tid");
            cid = intent.getStringExtra("cid");

            // url is the picture the caller already showed. It serves as the placeholder
            // thumbnail, as the cached picture for the starting page in setInitViewPagerAdapter,
            // and as the offline fallback.
            this.url = intent.getStringExtra("url");
            this.comment_guide = intent.getStringExtra("comment_guide");
            this.tTypeid = intent.getStringExtra("tTypeid");
            //加载中央图片
            imageLoader.displayImage(url,
                    iv_thumb_pic, OptionsManager.options);
            //默认首次加载数据时 显示
            iv_thumb_pic.setVisibility(View.VISIBLE);
        }

        // 先请求该楼
        if (BaseTools.isNetworkAvailable(this)) {
            // The first load sends isNextPage true and isFirstTimer true, so the request carries
            // page_type 1 and page_from 1.
            reqPictureList(cid, true, true);
        } else {
            // With no network the pager is never filled and mPagerAdapter stays null. onClick then
            // ignores every button except close.
            showNotNetworkImgView(url);
        }
    }

    /**
     * 再没有网络时 显示图片,提示图片加载失败,展示返回,回复
     */
    private void showNotNetworkImgView(String url) {
        // The bottom panel is hidden because it holds per-item data, which doesn't exist offline.
        // The top panel stays visible so close and reply remain reachable.
        layBottom.setVisibility(View.GONE);
        layTop.setVisibility(View.VISIBLE);

        final ImageView ivNotNet = (ImageView) findViewById(R.id.iv_not_net);
        ivNotNet.setVisibility(View.VISIBLE);
        // If the picture fails to load, the error image replaces the offline view. On success the
        // offline view simply shows the picture.
        ImageLoader.getInstance().displayImage(url, ivNotNet, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                findViewById(R.id.iv_error).setVisibility(View.VISIBLE);
                ivNotNet.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Overridden so that every exit, including the early finish in initViews and the go-to-floor
     * result, plays the same closing transition.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.record_open_out, R.anim.record_close_out);
    }

    public void onClick(View view) {
        super.onClick(view);
        try {
            int id = view.getId();
            if (R.id.tv_close == id) {
                finish();
            } else {

                // Like, reply and go-to-floor need an item. Items exist only after the first
                // successful list response creates the adapter.
                if (null == mPagerAdapter) {
                    return;
                }
                // The adapter's position is used directly as an index into mImageInfoList. This
                // depends on respPictureListData building the URL list in the same order.
                int position = mPagerAdapter.getCurrentPosition();
                TopicBigImageItemInfo info = mImageInfoList.get(position);

                if (R.id.lay_zan == id) {
                    // Tourist users get the login dialog instead of the action: type 7 for a like
                    // here, type 6 for a reply below.
                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                        mLoginDialog.setType(7)
                                .showDialog();
                        return;
                    }
                    actionLikeAction(position, info);
                    //数据采集
                    colloctBigViewData("2");
                } else if (R.id.iv_reply == id) {

                    if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                        mLoginDialog.setType(6)
                                .showDialog();
                        return;
                    }

                    // For an item whose cid is "0", the reply screen gets the picture and
                    // nickname. Otherwise it gets the floor's uid, cid, nickname, content and
                    // floor number. Both use request code 12, which onActivityResult rebroadcasts.
                    if ("0".equals(info.cid)) {
                        ReplyTopicActivity.startActForResult(this,
                                mTid,
                                "",
                                tTypeid,
                                info.picture,
                                info.nickname,
                                "",
                                comment_guide,
                                12);
                    } else {
                        ReplyTopicActivity.startActForResult(this,
                                mTid,
                                "",
                                tTypeid,
                                "",
                                "",
                                info.uid,
                                info.cid,
                                info.nickname,
                                info.content,
                                "",
                                info.floornum,
                                12);
                    }
                    //数据采集
                    colloctBigViewData("3");
                } else if (R.id.tv_goto_floor == id) {

                    // Returns the current item's floor number to the caller with RESULT_OK.
                    // finish() doesn't end this method, so the analytics call after it still runs.
                    Intent intent = new Intent();
                    intent.putExtra("floornum", info.floornum);
                    setResult(RESULT_OK, intent);
                    finish();

                    //数据采集
                    colloctBigViewData("4");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 页面数据采集
     */
    private void colloctBigViewData(String eventParentSN) {
        // The action code ("1" open, "2" like, "3" reply, "4" go to floor, per the call sites) is
        // prefixed to a fixed suffix and sent under a fixed event id.
        String eventSetValue = eventParentSN + "| | | | ";
        BaseTools.collectStringData(this, "10204", eventSetValue);
    }

    /**
     * True while both panels are on screen. Each tap on a picture flips it and animates the panels
     * to match.
     */
    private boolean isShowBoth = true;

    /**
     * 隐藏显示 两边的view
     */
    private void showBothSidesView() {

        // Heights are read on every toggle, so the slide distance follows the current layout. A
        // 120px top bar moves from 0 to -120 when hiding and from -120 back to 0 when showing,
        // while the bottom bar moves down by its own height.
        int layTopHeight = layTop.getHeight();
        int layBottomHeight = layBottom.getHeight();

        ObjectAnimator aTop;
        ObjectAnimator aBottom;

        if (isShowBoth) {
            isShowBoth = false;
            aTop = ObjectAnimator.ofFloat(layTop, "translationY", 0, -layTopHeight);
            aBottom = ObjectAnimator.ofFloat(layBottom, "translationY", 0, layBottomHeight);
        } else {
            isShowBoth = true;
            aTop = ObjectAnimator.ofFloat(layTop, "translationY", -layTopHeight, 0);
            aBottom = ObjectAnimator.ofFloat(layBottom, "translationY", layBottomHeight, 0);
        }

        AnimatorSet as = new AnimatorSet();
        as.playTogether(aTop, aBottom);
        as.setInterpolator(new LinearInterpolator());
        as.setDuration(300);
        as.start();
    }

    /**
     * Holds the cids already requested or in flight, so each edge page is fetched once. A cid is
     * added before sending, removed on error so it can be retried, and the whole set is cleared
     * after a successful first-time load.
     */
    private ArrayList<String> rmIsReqCid = new ArrayList<>();

    /**
     * @param cid        楼id
     * @param isNextPage 是否是下一页
     */
    private void reqPictureList(final String cid, final boolean isNextPage) {
        // Used for edge paging from the item-change callback, where isFirstTimer is always false.
        reqPictureList(cid, isNextPage, false);
    }

    /**
     * @param cid          楼 id
     * @param isNextPage   是否是下一页
     * @param isFirstTimer 是否是首次加载
     */
    private void reqPictureList(final String cid, final boolean isNextPage, final boolean isFirstTimer) {

        if (TextUtils.isEmpty(cid)) return;

        // A duplicate cid returns silently. Swiping back to the same edge therefore doesn't send
        // the same page request twice.
        if (!rmIsReqCid.contains(cid)) {
            rmIsReqCid.add(cid);
        } else {
            return;
        }

        StringCallback callback = new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Only the first load hides the bottom panel and shows the spinner. Paging
                // requests run without visible progress.
                if (isFirstTimer) {
                    layBottom.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The flags are read back from the values stored on the callback at the end of
                // this method. These are the same values as the captured parameters, and they are
                // unboxed when passed on.
                Boolean isFirstTimer = (Boolean) getExtendObject("isFirstTime");
                Boolean isNextPage = (Boolean) getExtendObject("isNext");
                //2. 在请求成功的地方, 获取保存的数据
                TopicBigImageActivity.this.respPictureListData(s, isNextPage, isFirstTimer);
                if (isFirstTimer) {
                    layBottom.setVisibility(View.VISIBLE);
                    layTop.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                // Any success hides the placeholder thumbnail, because the pager now shows the
                // real pictures.
                iv_thumb_pic.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                try {
                    iv_thumb_pic.setVisibility(View.GONE);
                    //失败 需要移除请求
                    String cid = (String) getExtendObject("cid");
                    // Removing the cid allows the same edge to be requested again the next time
                    // the user reaches it.
                    rmIsReqCid.remove(cid);
                    if (isFirstTimer) {
                        progressBar.setVisibility(View.GONE);
                        // A failed first load falls back to the offline view using the url from
                        // the Intent, if there is one.
                        if (getIntent() != null && getIntent().hasExtra("url")) {
                            showNotNetworkImgView(getIntent().getStringExtra("url"));
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        callback.putExtendObject("isFirstTime", isFirstTimer);
        callback.putExtendObject("isNext", isNextPage);
        callback.putExtendObject("cid", cid);

        // page_type selects direction: 1 asks for the page after cid, 2 for the page before it.
        // page_from is 1 only for first or full reloads.
        OkGo.get(BaseDefine.host + "/topic/content/pictureList")
                .tag(this)
                .params("tid", mTid)
                .params("cid", cid)
                .params("page_type", isNextPage ? 1 : 2)
                .params("page_from", isFirstTimer ? 1 : 2)
                .execute(callback);
    }

    private void respPictureListData(String response, boolean isNextPage, boolean isFirstTimer) {

        // An empty body is ignored. The list, the paging flags and rmIsReqCid's entry for this cid
        // all stay unchanged.
        if (TextUtil.isEmpty(response)) {
            return;
        }

        try {

            LmbRequestResult resResult = BaseTools.getJsonResult(response, JSONObject.class);
            if (null == resResult) {
                return;
            }

            // The request counts as successful only when ret is "0". Any other ret, or a missing
            // list, shows the server's msg as a toast.
            if ("0".equals(resResult.ret)) {
                JSONObject dataObj = (JSONObject) resResult.data;
                TopicPictureListData data = TopicPictureListData.parseJsonData(dataObj);
                if (null != data && null != data.list) {

                    //总楼层数
                    mTotalNum = data.total_num;
                    //是否是下一页的最后一页
                    isNextPageLast = (data.next_is_last_page == 1);
                    //是否是上一页的最后一页
                    isPrePageLast = (data.pre_is_last_page == 1);

                    //新请求成功数据 需要清楚 已经请求的cid 集合
                    if (isFirstTimer) {
                        // On a first or full reload, clearing both collections means the list is
                        // rebuilt from this response alone and edge cids can be requested again.
                        rmIsReqCid.clear();
                        mImageInfoList.clear();
                    }

                    int afterPageNum = -1;
                    //将新数据添加到viewPager adapter的数据集合中并刷新
                    if (isNextPage) {
                        mImageInfoList.addAll(data.list);
                    } else {
                        // Older pictures are prepended. With 5 items loaded and 3 arriving, the
                        // list becomes the 3 new items followed by the 5 old ones. afterPageNum 3
                        // then moves the pager to where the previously first picture now sits, so
                        // the user stays on the same picture.
                        List<TopicBigImageItemInfo> tmpList = new ArrayList<>();
                        tmpList.addAll(mImageInfoList);
                        mImageInfoList.clear();
                        mImageInfoList.addAll(data.list);
                        mImageInfoList.addAll(tmpList);
                        afterPageNum = data.list.size();
                    }

                    // The URL list is rebuilt from the whole item list each time, which keeps
                    // adapter positions equal to list indexes.
                    List<String> urlList = new ArrayList<>();
                    for (TopicBigImageItemInfo info : mImageInfoList) {
                        urlList.add(info.picture);
                    }

                    //第一次加载数据
                    if (null == mPagerAdapter || isFirstTimer) {
                        // current_pic_num is the index of the starting picture in this response.
                        // The explicit jump is skipped when it is 0.
                        setInitViewPagerAdapter(urlList, data.current_pic_num);
                        //设置 当前浏览楼信息
                        setPageItemInfo(data.current_pic_num);
                        if (data.current_pic_num != 0)
                            mViewPager.setCurrentItem(data.current_pic_num, false);
                    } else {
                        mPagerAdapter.changeDataList(urlList);
                        if (afterPageNum > 0) {
                            mViewPager.setCurrentItem(afterPageNum, false);
                        }
                    }

                    // Once every picture is loaded (for example total 6 with 6 items), both edge
                    // flags are forced true so no more paging requests are sent.
                    if (data.total_num == mImageInfoList.size()) {
                        isNextPageLast = true;
                        isPrePageLast = true;
                    }

                } else {
                    showShortToast(resResult.msg);
                }

            } else {
                showShortToast(resResult.msg);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * viewPager初始化
     */
    private void setInitViewPagerAdapter(List<String> dataList, int current_pic_num) {
        // The adapter and its three listeners are created once. Later calls only swap the URL
        // list.
        if (null == mPagerAdapter) {
            mPagerAdapter = new UrlPagerAdapter(this, dataList);
            //首次默认的缓存图片显示在最前面的位置 再加载本身的数据
            mPagerAdapter.setThumbChachePic(current_pic_num, url);
            mViewPager.setAdapter(mPagerAdapter);
            mPagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
                @Override
                public void onItemChange(int currentPosition) {
                    try {
                        // Resetting the touch-move flag on each page change lets the long-click
                        // check below work on the newly shown page.
                        mViewPager.isOnTouchMove = false;
                        //1. 实时更新显示的数据
                        actionReqPictureListByPositon(currentPosition);
                        // 2. 当前页的顶部和底部显示的示数据
                        setPageItemInfo(currentPosition);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            mPagerAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A long press also produces a click when released. That click is swallowed
                    // once so the panels don't toggle after the save dialog opens.
                    if (isLongClick) {
                        isLongClick = false;
                        return;
                    }
                    //显示
                    showBothSidesView();
                }
            });

            mPagerAdapter.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //长按 显示保存dialog
                    if (!mViewPager.isOnTouchMove) {
                        isLongClick = true;
                        showSaveDialog();
                    }
                    return true;
                }
            });
        } else {
            mPagerAdapter.changeDataList(dataList);
        }
    }

    private boolean isLongClick = false;

    /**
     * A result with this request code triggers a full reload in onActivityResult.
     */
    private final int REQUEST_CODE_ZAN = 0x61F;

    /**
     * 是否是下一页最后一页 最后一页 不再加载数据
     */
    private boolean isNextPageLast = false;

    /**
     * 是否是上一页最后一页 最后一页 不再加载数据
     */
    private boolean isPrePageLast = false;


    /**
     * @param position 请求楼的集合
     *                 判断是否是 上一页最后 或者下一页最后
     */
    private void actionReqPictureListByPositon(int position) {
        // Only the two ends trigger a request. With a single item, position 0 is also size-1, so
        // only the next-page branch runs.
        if (position == mImageInfoList.size() - 1) {
            //加载下一页
            if (!isNextPageLast) {
                // The next page is keyed by the last item's cid and the previous page by the first
                // item's cid, so the server pages relative to what is already loaded.
                reqPictureList(mImageInfoList.get(position).cid, true);
            }
        } else if (position == 0) {
            //加载完后需要重新加载上一页
            if (!isPrePageLast) {
                reqPictureList(mImageInfoList.get(0).cid, false);
            }
        }
    }

    /**
     * 设置当前所浏览楼信息
     *
     * @param position 楼 position
     */
    private void setPageItemInfo(int position) {
        if (position < 0 || position > mImageInfoList.size()) {
            return;
        }

        TopicBigImageItemInfo info = mImageInfoList.get(position);
        if (null == info) return;
        // Fills the num_total format with the item's serial number and the total from the latest
        // response, for example picture 3 of 20.
        String title = String.format(getString(R.string.num_total), info.serial_num, mTotalNum);

        tvNumTotal.setText(title);

        tvGotoFloor.setText(info.floornum_desc);

        //设置赞的信息
        changeLikeView(info);

        // An empty or "0" like count shows no number at all.
        if (StringUtils.isEmpty(info.likenum) || "0".equals(info.likenum)) {
            tvZanNum.setText("");
        } else {
            tvZanNum.setText(info.likenum);
        }

        setEmojiTextView(tvContent, info.content);
        // Each new item's text starts at the top of the scroll view, not at the previous item's
        // scroll offset.
        scroll_view.scrollTo(0, 0);
    }


    /**
     * 改变 赞 样式
     */
    private void changeLikeView(TopicBigImageItemInfo info) {
        // For a liked item only the count colour changes, and it depends on the client flag. The
        // icon keeps its current drawable, such as the one left by the like animation. Unliked
        // items reset the icon and use gray.
        if (1 == info.is_like) {
            if (BaseDefine.isClientFlag("lmbang")) {
                tvZanNum.setTextColor(getResources().getColor(R.color.red_1));
            } else {
                tvZanNum.setTextColor(getResources().getColor(R.color.gray_f));
            }
        } else {
            ivLikeIcon.setImageResource(R.drawable.big_dianzan1);
            tvZanNum.setTextColor(getResources().getColor(R.color.gray_f));
        }
    }

    /**
     * 显示 保存 图片dialog
     */
    private void showSaveDialog() {
        // Saving reloads the current page's URL with the large-picture options and saves the
        // bitmap only when loading completes. A failed load saves nothing.
        SaveImageDialog dialog = new SaveImageDialog(this, true, new SaveImageDialog.OnSaveImageClickListener() {
            @Override
            public void OnSaveImageClick() {
                String currentUrl = mPagerAdapter.getCurrentPageUrl();
                ImageLoader.getInstance().loadImage(currentUrl, OptionsManager.optionsPicBig, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, final View view, final Bitmap bitmap) {
                        BaseTools.saveBitmapToLmbang(TopicBigImageActivity.this, bitmap, imageUri);
                    }
                });
            }
        });
        dialog.show();
    }

    String url = null;
    private String tTypeid;

    /**
     * 赞请求
     */
    private void actionLikeAction(final int position, final TopicBigImageItemInfo info) {
        // Without a network the toast is shown, and neither the animation nor the request runs.
        if (!BaseTools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_request_faild);
            return;
        }
        //赞的动画
        if (info.is_like == 0) {
            // Only a new like plays the animation, and its request is sent from onAnimationEnd, so
            // the request waits for the animation. An unlike is sent at once.
            ValueAnimator am = TopicUtils.getBigImageLikeAnimation(ivLikeIcon);
            am.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android calls onAnimationEnd after a cancel too, so the like request is
                    // still sent if the animation is cancelled.
                    reqLikeAction(position, info);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            am.start();
        } else {
            reqLikeAction(position, info);
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void reqLikeAction(final int position, final TopicBigImageItemInfo info) {

        //请求期间不可点击
        layZan.setClickable(false);

        // The position travels on the callback. onAfter runs on both success and failure,
        // re-enables the like button and redraws it from the list item.
        StringCallback callback = new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                //2. 在请求成功的地方, 获取保存的数据
                int position = (int) getExtendObject("position");
                TopicBigImageActivity.this.respChangeLike(position, s);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                try {
                    layZan.setClickable(true);
                    int position = (int) getExtendObject("position");
                    TopicBigImageItemInfo info = mImageInfoList.get(position);
                    //更新按钮上的赞状态 和 赞数量
                    changeLikeView(info);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        callback.putExtendObject("position", position);

        // The endpoint follows the item's current state: is_like 0 calls /like/add, anything else
        // calls /like/unlike. The state is flipped only later in respChangeLike.
        OkGo.get(BaseDefine.host + (info.is_like == 0 ? "/like/add" : "/like/unlike"))
                .params("bid", info.bid)
                .params("pid", mTid)
                .params("cid", info.cid)
                .params("floor", info.floornum)
                .execute(callback);
    }

    /**
     * 更新赞状态
     */
    private void respChangeLike(int position, String s) {
        if (TextUtil.isEmpty(s)) return;
        if (position < 0 || position > mImageInfoList.size()) return;
        try {
            LmbRequestResult resResult = BaseTools.getJsonResult(s, JSONObject.class);
            // is_like is toggled and likenum is replaced from the server only when ret is "0". On
            // failure the item stays as it was and the msg is shown.
            if ("0".equals(resResult.ret)) {
                TopicBigImageItemInfo info = mImageInfoList.get(position);
                if (info.is_like == 1) {
                    info.is_like = 0;
                } else {
                    info.is_like = 1;
                }
                //更新当前赞数量
                info.likenum = ((JSONObject) resResult.data).optString("likenum");
                //更新按钮上的赞状态 和 赞数量
                if (mPagerAdapter.getCurrentPosition() == position) {
                    // The panel and the toast are refreshed only if the user is still on the liked
                    // page. The list item is updated either way.
                    setPageItemInfo(position);
                    //toast 成功提示条
                    JSONObject tips = ((JSONObject) resResult.data).optJSONObject("tips");
                    if (null != tips) {
                        String msg = tips.optString("msg");
                        if (info.is_like == 1) {
                            IToast.showPositiveAnim(this, msg);
                        } else {
                            IToast.showNegativeAnim(this, msg);
                        }
                    }
                }
                // newest_like_user is sent as its JSON array text when present, and null
                // otherwise. The broadcast then passes tid, cid, count, state and likenum_desc to
                // other screens.
                String newestLikeUser = null;
                if (resResult.data != null && ((JSONObject) resResult.data).has("newest_like_user")) {
                    newestLikeUser = ((JSONObject) resResult.data).optJSONArray("newest_like_user").toString();
                }
                //更新本地 点赞数据
                TopicUtils.sendBroadcastUpdataTopicLikeInfo(this, info.tid, info.cid, info.likenum, info.is_like, newestLikeUser, ((JSONObject) resResult.data).optString("likenum_desc"));

            } else {
                showShortToast(resResult.msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A reply result (request code 12) is re-sent as a broadcast with the user_reply
            // action, carrying the reply screen's returned extras.
            if (requestCode == 12) {
                data.setAction("com.lanravo.MaMaHelp.user_reply");
                sendBroadcast(data);
            } else if (requestCode == REQUEST_CODE_ZAN) {
                //需要重新请求
                actionChangeUserReqAllData();
            }
        }
    }

    /**
     * 状态有变动 需要重新请求
     */
    private void actionChangeUserReqAllData() {
        // Reloads around the current item's cid with the first-time flags, so a successful
        // response clears and rebuilds the list and dedupe set from that floor.
        int currentPosition = mPagerAdapter.getCurrentPosition();
        reqPictureList(mImageInfoList.get(currentPosition).cid, true, true);
    }

}
