package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.VideoDetailListAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.KnowledgeDetailVideoList;
import com.lanravo.base.domain.KnowledgeVedioDetail;
import com.lanravo.base.domain.ShareVideoInfo;
import com.lanravo.base.domain.TagInfo;
import com.lanravo.base.domain.VideoInfo;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_share.utils.ShareNormalMenu;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSource;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 视频详情页
 */
public class VideoDetailAct extends LmbBaseActivity {
    /**
     * Text view inside the list header; onResume also uses it to post the delayed enabling of
     * clickable.
     */
    private TextView          tvVideoTips;
    private FlowLayout        tagView;
    private TextView          tvStatement;

    private ListView          mListView;
    /**
     * Next page number to request, starting at 1; it advances only after a full page of ps items
     * arrives.
     */
    private int               p         = 1;
    /**
     * Page size sent as "ps"; a response with fewer items than this marks the end of the list.
     */
    private final int         ps        = 20;
    /**
     * Once true, actionNetListData returns before making any request.
     */
    private boolean           isLoadAll = false;

    /**
     * Id of the video shown now; both requests send it, the player, share menu and adapter receive
     * it, and itemClickChange replaces it.
     */
    private String            detailId;
    /**
     * Set in updateVideoDetail and passed on to the player.
     */
    private String            title;
    private VideoDetailListAdapter mVideoAdapter;
    private Tencent           mTencent;
    private String            mFrom;
    /**
     * Share data from the last detail response; null until that response has been rendered.
     */
    private ShareVideoInfo    shareVideoInfo;
    /**
     * isActionLoading stops the scroll listener from starting a second list request while one is
     * pending; clickable gates the share button.
     */
    private boolean           isActionLoading = false, clickable = false;


    @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_detail);

        initViews();
        // SDK instance handed to the share menu; its results return through onActivityResult.
        mTencent = Tencent.createInstance("100317189", getApplicationContext());
        // The detail and the first list page are requested in parallel, so neither render method
        // can assume the other response has arrived.
        actionNetDetailData();
        actionNetListData();
        collectVedioDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Share taps are ignored until 500 ms after each resume, and onStop turns them off again.
        tvVideoTips.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        clickable = false;
    }

    protected void initViews() {
        mFrom = getIntent().getStringExtra("from");
        detailId = getIntent().getStringExtra("id");
        tvStatement = (TextView) findViewById(R.id.txt_describe);
        if (TextUtils.isEmpty(detailId)) {
            showShortToast("id error.");
            finish();
            return;
        }

        // Keeps the cover area at 16:9 of the screen width; for example, a width of 1080 px gives
        // 1080 * 9 / 16 = 607 px in integer math.
        findViewById(R.id.title_layout).getLayoutParams().height = LocalDisplay.SCREEN_WIDTH_PIXELS * 9 / 16;

        mListView = (ListView) findViewById(R.id.listview);
        // Inflated with the list as parent but left unattached so addHeaderView can take it; from
        // then on the header counts as a row in getCount.
        View headerView = LayoutInflater.from(this).inflate(R.layout.bar_video_detail_tips_header, mListView, false);
        mListView.addHeaderView(headerView);
        tvVideoTips = (TextView) headerView.findViewById(R.id.tvVideoTips);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = view.getCount() - 1; // 数据集最后一项的索引
                int lastIndex = view.getLastVisiblePosition(); // 最后一项可见Item的位置
                // Loads the next page only when scrolling has stopped, the last row (header
                // included in the count) is visible, and no scroll-started request is pending.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastIndex == itemsLastIndex && !isActionLoading) {
                    isActionLoading = true;
                    actionNetListData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.ivVideoAction).setOnClickListener(this);

        tagView = (FlowLayout) findViewById(R.id.tagView);
    }

    private void showCoyeright(String copr) {
        if (TextUtils.isEmpty(copr)) {
            String text = "视频版权归示例星河数字传媒集团总部所有，未经许可不得转载\n视频内容不代表本公司立场";
            int startPosition = text.indexOf("示例星河数字传媒集团总部");
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#222222"));
            // The span covers the 12 characters of the default holder's name, starting where
            // indexOf found it.
            ssb.setSpan(fcs, startPosition, startPosition + 12, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvStatement.setText(ssb);
        } else {
            String text = "视频版权归" + copr + "所有，未经许可不得转载\n视频内容不代表本公司立场";
            // The span starts at the first occurrence of the holder in the text and runs for the
            // holder's full length.
            int startPosition = text.indexOf(copr);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#222222"));
            ssb.setSpan(fcs, startPosition, startPosition + copr.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvStatement.setText(ssb);
        }
    }

    /**
     * Called with a video picked from the related list. It updates the header at once from the
     * item's own fields, then refetches the detail for tags, tips and share info; the related list
     * is not reloaded.
     */
    public void itemClickChange(VideoInfo item) {
        if (item == null) return;
        detailId = item.id;
        updateVideoDetail(item);
        actionNetDetailData();
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                // Taps are ignored while clickable is false; see onResume and onStop.
                if (clickable)
                    showShareDialog();
                break;
            case R.id.ivVideoAction:
                playVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the share info from the last detail response into the menu; 1011 and detailId are
     * passed to the menu as they are.
     */
    private void showShareDialog() {
        ShareNormalMenu mMenu = new ShareNormalMenu(this, mTencent, 1011, detailId);
        mMenu.setShowType(1);
        mMenu.shareTitle = shareVideoInfo.title;
        mMenu.shareContent = shareVideoInfo.content;
        mMenu.shareLink = shareVideoInfo.url;
        mMenu.shareThumb = shareVideoInfo.thumb;
        mMenu.shareFrom = shareVideoInfo.from;
        mMenu.showDialog();
    }


    /**
     * Passes activity results to the Tencent SDK so its share flow can finish; any exception from
     * it is only printed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast instead of opening the player when no network is available.
     */
    private void playVideo() {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            showShortToast("当前网络不可用");
            return;
        }
        Intent mIntent = new Intent(this, VideoPlayerAct.class);
        // With CLEAR_TOP, if the player is already in the task, the activities above it are
        // cleared before it is shown.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mIntent.putExtra("id", detailId);
        mIntent.putExtra("title", title);
        startActivity(mIntent);
    }


    /**
     * Reapplies the current skin's tag background and text color to every tag TextView already
     * added, using the bundled tag_button drawable when the skin has none.
     */
    @Override
    public void onSkinChangeListener() {
        super.onSkinChangeListener();
        Drawable tagBackground = SkinUtil.getNinePatchDrawable("tag_button");

        if (tagView != null) {
            for (int i = 0; i < tagView.getChildCount(); i++) {
                if (tagView.getChildAt(i) instanceof TextView) {
                    TextView tv = (TextView) tagView.getChildAt(i);
                    tv.setTextColor(SkinUtil.getColorByName("gray_5"));
                    if (tagBackground != null) {
                        ToolSource.setBackground(tv, tagBackground);
                    } else {
                        tv.setBackgroundResource(R.drawable.tag_button);
                    }
                }
            }
        }
    }


    /**
     * Renders a parsed detail response: the header through updateVideoDetail, then the tag chips,
     * tips text and share visibility. It changes nothing when data or its info is null.
     */
    private void updataDetailView(KnowledgeVedioDetail data) {
        if (data == null || data.info == null) return;
        updateVideoDetail(data.info);


        if (data.tags.size() <= 0) {
            findViewById(R.id.layTags).setVisibility(View.GONE);

            // Shows the empty page only when there are no tags, no list request is pending, and
            // the list has no items yet; if the list response arrives later, updataListViewData
            // makes this choice instead.
            if (!isActionLoading && (mVideoAdapter == null || mVideoAdapter.getCount() == 0)) {
                findViewById(R.id.layDetail).setVisibility(View.GONE);
                findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.layTags).setVisibility(View.VISIBLE);
            tagView = (FlowLayout) findViewById(R.id.tagView);
            int padding = LocalDisplay.dp2px(12);
            // Old chips are cleared because this method runs again after each itemClickChange.
            tagView.removeAllViews();
            for (int i = 0; i < data.tags.size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(data.tags.get(i).name);
                textView.setGravity(Gravity.CENTER);
                Drawable tagBackground = SkinUtil.getNinePatchDrawable("tag_button");
                if (tagBackground != null) {
                    ToolSource.setBackground(textView, tagBackground);
                } else {
                    textView.setBackgroundResource(R.drawable.tag_button);
                }
                textView.setTextSize(13);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The TagInfo comes from the setTag call below, so each chip opens the
                        // label page for its own tag.
                        TagInfo selectTagInfo = (TagInfo) v.getTag();
                        KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(VideoDetailAct.this, String.valueOf(selectTagInfo.id), selectTagInfo.name, "4", "Breed_VIDEODETAIL");
                    }
                });

                textView.setTextColor(SkinUtil.getColorByName("gray_5"));
                tagView.addView(textView);
                textView.setPadding(padding, 0, padding, 0);
                textView.setTag(data.tags.get(i));
                // One analytics record is sent for each chip added.
                ToolCollecteData.collectStringData(this, "10196", "4| | | | ");
            }
        }
        String video_tips = data.video_tips;
        tvVideoTips.setText(video_tips);


        shareVideoInfo = data.share_info;
        // Sharing is shown only when is_show equals 1; otherwise the icon is set INVISIBLE, which
        // keeps its space in the layout.
        if (shareVideoInfo != null && 1 == shareVideoInfo.is_show) {
            findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ivShare).setVisibility(View.INVISIBLE);
        }
    }

    private void updateVideoDetail(VideoInfo data) {
        title = data.title;
        TextView titleText = (TextView) findViewById(R.id.tvVideoTitle);
        titleText.setText(title);
        SkinUtil.setTextColor(titleText, "gray_f1");
        String bg = data.thumb;
        // An empty thumb leaves the previous background in place.
        if (!TextUtils.isEmpty(bg))
            displayBackgroupImg(bg, findViewById(R.id.ivBgVideo));
        // Extra analytics are sent only when the page was opened with from equal to "13".
        if ("13".equals(mFrom)) {
            ToolCollecteData.collectStringData(this, "10259", " | |" + data.id + "|2|" + "7_13");
        }
        showCoyeright(data.copr);
    }


    /**
     * Adds one page of related videos: the first call creates the adapter and scrolls to the
     * current video, and later calls append. For example, 20 items with ps 20 moves p from 1 to 2,
     * while 7 items sets isLoadAll.
     */
    private void updataListViewData(KnowledgeDetailVideoList data) {
        // Cleared before the null check so the next scroll can request again even when this page
        // is unusable.
        isActionLoading = false;
        if (data == null || data.list == null) return;
        // An empty first page hides the list; the empty page replaces the detail only when no tags
        // are shown.
        if (p == 1 && data.list.size() <= 0) {
            mListView.setVisibility(View.GONE);

            if (!findViewById(R.id.layTags).isShown()) {
                findViewById(R.id.layDetail).setVisibility(View.GONE);
                findViewById(R.id.layEmpty).setVisibility(View.VISIBLE);
            }
            return;
        }
        if (mVideoAdapter == null) {
            mVideoAdapter = new VideoDetailListAdapter(this, data.list, detailId);
            mListView.setAdapter(mVideoAdapter);
            scrollToSelectListItem();
        } else {
            mVideoAdapter.addList(data.list);
        }

        if (ps > data.list.size()) {
            isLoadAll = true;
        } else {
            p = p + 1;
        }
    }

    /**
     * Scans the adapter for the item whose id matches detailId and moves the list selection to
     * that index; nothing happens if no item matches.
     */
    private void scrollToSelectListItem() {
        if (mVideoAdapter == null || mVideoAdapter.getCount() < 1) return;
        int count = mVideoAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Object obj = mVideoAdapter.getItem(i);
            if (obj instanceof VideoInfo && ((VideoInfo) obj).id.equals(detailId)) {
                mListView.setSelection(i);
                break;
            }
        }
    }


    /**
     * 展示背景图片
     */
    private void displayBackgroupImg(String url, final View view) {
        // The image loads asynchronously; when it finishes, a bitmap becomes the view's
        // background, and without one the gray4 color is used instead.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap bmp) {
                if (bmp != null) {
                    BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);
                    view.setBackgroundDrawable(bd);
                } else {
                    view.setBackgroundColor(getResources().getColor(R.color.gray4));
                }
            }
        });
    }

    /**
     * 请求视频详情
     */
    private void actionNetDetailData() {
        // Sends id and source_from. A ret of "0" with a data object is parsed and rendered;
        // anything else shows the server's msg. A missing msg makes getString throw, and the catch
        // prints it only in debug builds.
        OkGo.get(BaseDefine.host + "/knowledge-vedio/detail").params("id", detailId, new boolean[0]).params("source_from", mFrom, new boolean[0]).execute(new StringCallback() {


            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String ret = jsonObject.optString("ret");
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    if ("0".equals(ret) && jsonObj != null) {
                        KnowledgeVedioDetail data = KnowledgeVedioDetail.responeData(jsonObj);
                        updataDetailView(data);
                    } else {
                        showShortToast(jsonObject.getString("msg"));
                    }
                } catch (Exception ex) {
                    if (BaseDefine.DEBUG) ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求相关视频列表
     */
    private void actionNetListData() {
        // Stops once a short page has been seen; otherwise requests page p with size ps.
        if (isLoadAll) return;
        OkGo.get(BaseDefine.host + "/knowledge-vedio/detailVideo").params("id", detailId, new boolean[0]).params("p", String.valueOf(p), new boolean[0]).params("ps", String.valueOf(ps), new boolean[0]).execute(new StringCallback() {




            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject jobj = new JSONObject(s);
                    String ret = jobj.optString("ret");
                    JSONObject data = jobj.optJSONObject("data");
                    if ("0".equals(ret) && data != null) {
                        KnowledgeDetailVideoList detailVideoList = KnowledgeDetailVideoList.responeData(data);
                        updataListViewData(detailVideoList);
                    } else {
                        // Unlike the detail request, this uses optString, so a missing msg does
                        // not throw.
                        showShortToast(jobj.optString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Entry point for other screens; initViews reads the "id" and "from" extras set here.
     */
    public static void openAct(Context context, String videoId, String from) {
        Intent mIntent = new Intent(context, VideoDetailAct.class);
        mIntent.putExtra("id", videoId);
        mIntent.putExtra("from", from);
        context.startActivity(mIntent);
    }

    /**
     * 统计视频详情页访问数据
     */
    private void collectVedioDetailData() {
        // Sends the visit event twice under the same event id, once as a pipe-joined string and
        // once as a key-value map; any failure is logged only in debug builds.
        try {
            String type = Login.getType(this);
            long birth = Login.getBirth(this);
            ToolCollecteData.collectStringData(this, "10055", mFrom + "|" + detailId + "| |" + type + "|" + birth);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("Videodetail_from", mFrom);
            map.put("Video_ID", detailId);
            map.put("UserType", type);
            map.put("BabyBrithday", birth + "");
            AnalyticsEvent.collectData_V7(VideoDetailAct.this, "10055", map);
        } catch (Exception e) {
            if (BaseDefine.DEBUG) e.printStackTrace();
        }
    }
}
