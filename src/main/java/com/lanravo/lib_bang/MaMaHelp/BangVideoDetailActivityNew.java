/*
 * Shows one album video with its player, like control, joined-user avatars, join button, a
 * playlist of sibling videos and a horizontal row of goods ads. Intent extras pick the first
 * video, requestData fetches its detail JSON, and on success setData fills every section, tells
 * the player which video comes next and rebuilds the ad row. Playlist taps, the player's
 * next-video callback and the reload screen all go back through requestData, so this one activity
 * re-renders for each new video. mBangVideoDetail, playIndex and the next-video ids are written by
 * setData and read later by the click handlers, the like request and the player callback. Leaving
 * returns the current video and playback position as the activity result.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.mediamodule.PiliVideoPlayerControl;
import com.lanravo.MaMaHelp.base.mediamodule.VideoMediaPlayerParams;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.entity.BangVideoDetail;
import com.lanravo.entity.TopicList;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.view.BangExpandableTextView;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Acts as the player's callback for next-video and full-screen events, and as the click listener
 * for the back, share, album-link and join views.
 */
public class BangVideoDetailActivityNew extends LmbBaseActivity implements PiliVideoPlayerControl.VideoControlCallBack, View.OnClickListener {
    private PiliVideoPlayerControl mVideo_player_control;
    private ZanView head_zan_icon;
    private TextView textView_title;
    private TextView textView_playTimes;
    private TextView textView_zan_text, textView_from, textView_btn;
    private ImageView iv_video_share, ivIcon;
    /**
     * Album ids come from the intent; first_album_id is reused for the share menu, for event
     * reports and when opening the album list.
     */
    private String first_album_id;
    private String second_album_id;
    private HorizontalListView hListView;
    private WrapContentListView list_view;
    private LinearLayout join_btn;
    /**
     * Playback offset from the caller's "position" extra; it applies only to the first video
     * rendered, because setData sets it back to 0.
     */
    private int startPosition = 0;
    private ClickScreenToReload mClickScreenToReload;
    private LinearLayout mListShowLayout = null;
    private BangVideoDetail mBangVideoDetail;
    private PlayListAdapter playListAdapter;
    private String mBid;
    private LinearLayout mAdViewLayout = null;
    private LinearLayout mAdViewContainer = null;
    /**
     * Goods ids already reported as shown; it is never cleared, so each id is reported at most
     * once while this activity lives, even across videos.
     */
    private List<String> mAlreadyCollect = new ArrayList<>();
    private ImageView backImg;
    /**
     * Replaced by the goods_list of each rendered detail; the scroll listener indexes it by ad
     * column, so its order must match the views in mAdViewContainer.
     */
    private List<BangVideoDetail.VideoAdGoods> mGoodsList = new ArrayList<>();
    private RelativeLayout title_layout;
    private TextView txt_coyeright;
    /**
     * Pixel width of one ad item, read from the first child on the first settled scroll; 0 means
     * not yet measured and stops exposure reporting.
     */
    private int mChildWidth = 0;
    private BangExpandableTextView textView_desc;
    private ImageView expand_img;
    private LayoutInflater mInflater = null;
    private ImageView textViewFromImg = null;

    /**
     * Puts four string extras only; "position" and "bid" are left unset, so onCreate reads them as
     * 0 and empty.
     */
    public static void startInstance(Context context, String first_album_id, String second_album_id, String bang_video_id, String video_id) {
        Intent intent = new Intent(context, BangVideoDetailActivityNew.class);
        intent.putExtra("first_album_id", first_album_id);
        intent.putExtra("second_album_id", second_album_id);
        intent.putExtra("bang_video_id", bang_video_id);
        intent.putExtra("video_id", video_id);
        context.startActivity(intent);
    }

    /**
     * Built once in onCreate with the first video's ids; setShareData overwrites its title, link,
     * thumb and content for every rendered video.
     */
    private ShareCommonMenu shareBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_vedio_detail_new);
        mInflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        first_album_id = intent.getStringExtra("first_album_id");
        second_album_id = intent.getStringExtra("second_album_id");
        final String bang_video_id = intent.getStringExtra("bang_video_id");
        final String video_id = intent.getStringExtra("video_id");
        // position and bid are read although startInstance never sets them, so other callers can
        // pass a start offset and a bid.
        startPosition = getIntent().getIntExtra("position", 0);
        mBid = getIntent().getStringExtra("bid");
        // Null becomes "", so later checks only have to handle the empty form.
        mBid = TextUtils.isEmpty(mBid) ? "" : mBid;
        mVideo_player_control = (PiliVideoPlayerControl) findViewById(R.id.video_player_control);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        iv_video_share = (ImageView) findViewById(R.id.share_img);
        iv_video_share.setOnClickListener(this);
        mVideo_player_control.setVideoControlCallBack(this);
        join_btn = (LinearLayout) findViewById(R.id.join_btn);
        // Retry always re-requests the ids captured from the intent, not the video that was
        // loading when the failure happened.
        mClickScreenToReload = getClickToReload();
        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                requestData(bang_video_id, video_id);
            }
        });

        head_zan_icon = (ZanView) findViewById(R.id.head_zan_icon);
        textView_title = (TextView) findViewById(R.id.video_title);
        textView_playTimes = (TextView) findViewById(R.id.play_times);
        textView_zan_text = (TextView) findViewById(R.id.zan_text);
        textView_desc = (BangExpandableTextView) findViewById(R.id.title2);
        expand_img = (ImageView) findViewById(R.id.expand_img);
        // The expand arrow forwards its click to the text view, which is itself the click listener
        // that toggles the text.
        expand_img.setOnClickListener(textView_desc);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);

        // Keeps the arrow visible only while the text can expand and is collapsed; expanding hides
        // it, and non-expandable text never shows it.
        textView_desc.setOnExpandStateChangeListener(new BangExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                expand_img.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
            }

            @Override
            public void setExpandable() {
                expand_img.setVisibility(View.VISIBLE);
            }

            @Override
            public void setUnExpandable() {
                expand_img.setVisibility(View.GONE);
            }
        });

        hListView = (HorizontalListView) findViewById(R.id.hListView);
        textView_btn = (TextView) findViewById(R.id.btn_text);
        textView_from = (TextView) findViewById(R.id.from_text);
        textViewFromImg = (ImageView) findViewById(R.id.from_text_img);
        textView_from.setOnClickListener(this);

        list_view = (WrapContentListView) findViewById(R.id.list_view);
        txt_coyeright = (TextView) findViewById(R.id.txt_coyeright);

        mAdViewLayout = (LinearLayout) findViewById(R.id.bang_video_detail_ad_view);
        mAdViewContainer = (LinearLayout) findViewById(R.id.bang_video_detail_ad_container);
        mListShowLayout = (LinearLayout) findViewById(R.id.bang_video_detail_list_show);
        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);

        // The share menu gets this Tencent instance, the constant 1006, the video id and the first
        // album id.
        Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, 1006, video_id, first_album_id);

        requestData(bang_video_id, video_id);
        // Reports a page-view event once per creation; fields are pipe-separated and the trailing
        // "| | " fills the unused slots with spaces.
        BaseTools.collectStringData(this, "10283", first_album_id + "|" + second_album_id + "|" + video_id + "| | ");

        ObservableScrollView listView = (ObservableScrollView) findViewById(R.id.bang_video_detail_ad_container_scroll);
        // The scroll view gets a Handler bound to the main thread.
        listView.setHandler(new Handler());
        listView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        ObservableScrollView.ScrollType scrollType, int x, int y) {
                // Exposure statistics are only collected once scrolling has settled
                if (ObservableScrollView.ScrollType.TOUCH_SCROLL == scrollType || ObservableScrollView.ScrollType.FLING == scrollType) {
                    return;
                }
                // The width is read here rather than when items are added, since views only have a
                // measured width after layout has run.
                if (mAdViewContainer.getChildCount() > 0 && mChildWidth == 0) {
                    mChildWidth = mAdViewContainer.getChildAt(0).getMeasuredWidth();
                }
                if (mChildWidth == 0) {
                    return;
                }

                // left is the first ad column at least half on screen, right the last one; with a
                // 300 px item, x = 400 and a 1080 px screen, left = 550 / 300 = 1 and right = 1330
                // / 300 = 4.
                int left = (x + mChildWidth / 2) / mChildWidth;
                int right = (x + LocalDisplay.SCREEN_WIDTH_PIXELS - mChildWidth / 2) / mChildWidth;
                // The left edge item is reported the first time it becomes visible.
                if (!mAlreadyCollect.contains(mGoodsList.get(left).id)) {
                    mAlreadyCollect.add(mGoodsList.get(left).id);
                    ToolCollecteData.collectStringData(BangVideoDetailActivityNew.this, "10305", mGoodsList.get(left).id + "|" + mBangVideoDetail.second_album_id + "|" + (TextUtils.isEmpty(mBid) ? " " : mBid) + "| | ");
                }
                // right can run past the last item near the end of the row, hence the size check;
                // when left equals right the same item was handled above.
                if (!mAlreadyCollect.contains(mGoodsList.get(right).id) && left != right && right < mGoodsList.size()) {
                    mAlreadyCollect.add(mGoodsList.get(right).id);
                    ToolCollecteData.collectStringData(BangVideoDetailActivityNew.this, "10305", mGoodsList.get(right).id + "|" + mBangVideoDetail.second_album_id + "|" + (!TextUtils.isEmpty(mBid) ? mBid : " ") + "| | ");
                }
            }
        });
    }

    /**
     * Shows the loading overlay, then GETs /bang-video/detail with mvc=1 and both ids; only a ret
     * of "0" replaces mBangVideoDetail, so another ret re-renders whatever detail was already
     * stored, or shows the empty state if none was.
     */
    private void requestData(String bang_video_id, final String video_id) {
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setLoading();
        GetRequest req = (GetRequest) OkGo.get(BaseDefine.host + "/bang-video/detail")
                .params("mvc", "1")
                .params("bang_video_id", bang_video_id)
                .params("video_id", video_id);
        req.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mClickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {

                // A null body is shown as a load failure.
                if (s == null) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                LmbRequestResult result;
                try {
                    // An unparsable body also shows the failure state and leaves the stored detail
                    // untouched.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                if ("0".equals(result.ret)) {
                    JSONObject json = (JSONObject) result.data;
                    mBangVideoDetail = BangVideoDetail.parseJsonData(json);
                }

                if (mBangVideoDetail != null) {
                    mClickScreenToReload.setVisibility(View.GONE);
                    setData(mBangVideoDetail);
                    showCoyeright(mBangVideoDetail.copr);
                } else {
                    mClickScreenToReload.setloadEmpty();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network errors only switch the overlay to its failure state; content from an
                // earlier video stays underneath.
                mClickScreenToReload.setloadfail();
            }
        });
    }

    private void showCoyeright(String copyright) {
        if (TextUtils.isEmpty(copyright)) {
            String companyName = "示例传媒集团";
            String str = "视频版权归示例传媒集团所有，未经许可不得转载\n视频内容不代表本公司立场";
            int index = str.indexOf(companyName);

            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), index, index + companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_coyeright.setText(ssb);
        } else {
            String str = "视频版权归" + copyright + "所有，未经许可不得转载\n视频内容不代表本公司立场";
            int index = str.indexOf(copyright);

            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), index, index + copyright.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_coyeright.setText(ssb);
        }
    }

    /**
     * Fills every section from one detail; setShareData runs first and reads share_info, so a
     * detail without share_info stops rendering at that point.
     */
    private void setData(final BangVideoDetail bangVideoDetail) {
        mBangVideoDetail = bangVideoDetail;
        setShareData();
        //基本信息
        textView_title.setText(TextUtils.isEmpty(bangVideoDetail.title) ? "" : bangVideoDetail.title);
        textView_playTimes.setText(TextUtils.isEmpty(bangVideoDetail.view_num) ? "" : bangVideoDetail.view_num);
        textView_zan_text.setText("赞 " + bangVideoDetail.like_num);
        // is_like 1 shows the liked icon, any other value the unliked one.
        head_zan_icon.setImageResource(bangVideoDetail.is_like == 1 ? R.drawable.lord_like22 : R.drawable.lord_unlike25);
        head_zan_icon.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Liking plays the animation first and sends the request when it ends; unliking
                // sends at once. requestLike picks like or unlike from is_like at send time.
                if (bangVideoDetail.is_like != 1) {
                    head_zan_icon.zan(new ZanView.AnimEnd() {

                        @Override
                        public void onEnd() {
                            requestLike(String.valueOf(bangVideoDetail.video_id), String.valueOf(bangVideoDetail.bang_video_id));
                        }
                    });
                } else {
                    requestLike(String.valueOf(bangVideoDetail.video_id), String.valueOf(bangVideoDetail.bang_video_id));
                }
            }

        });
        textView_desc.setTvText(TextUtils.isEmpty(bangVideoDetail.desc) ? "" : bangVideoDetail.desc);
        // The album link and its icon are hidden when there is no second album title, so
        // textView_from can only be tapped when a title exists.
        if(ToolString.isEmpty(bangVideoDetail.second_album_title)){
            textViewFromImg.setVisibility(View.GONE);
            textView_from.setVisibility(View.GONE);
        }else{
            textViewFromImg.setVisibility(View.VISIBLE);
            textView_from.setVisibility(View.VISIBLE);
            textView_from.setText(bangVideoDetail.second_album_title);
        }


        //联合挑战
        LinearLayout joinUserLayout = (LinearLayout) findViewById(R.id.joinUserLayout);
        // Avatars are shown only for a non-empty list; INVISIBLE rather than GONE is used, and the
        // collapse check below depends on that exact value.
        if (bangVideoDetail.join_users != null && !bangVideoDetail.join_users.isEmpty()) {
            findViewById(R.id.tv_text).setVisibility(View.VISIBLE);
            hListView.setVisibility(View.VISIBLE);
            hListView.setAdapter(new HListAdapter(bangVideoDetail.join_users));

        } else {

            findViewById(R.id.tv_text).setVisibility(View.INVISIBLE);
            hListView.setVisibility(View.INVISIBLE);

        }

        String btnText = (bangVideoDetail.join_btn != null && !TextUtils.isEmpty(bangVideoDetail.join_btn.text) ? bangVideoDetail.join_btn.text : "");
        if (StringUtils.isEmpty(btnText)) {
            join_btn.setVisibility(View.GONE);
        } else {
            join_btn.setVisibility(View.VISIBLE);
        }
        textView_btn.setText(btnText);
        // The whole join row collapses only when the button is gone and the avatar strip is
        // invisible; either one visible keeps it shown.
        if (join_btn.getVisibility() == View.GONE && hListView.getVisibility() == View.INVISIBLE) {
            joinUserLayout.setVisibility(View.GONE);
        } else {
            joinUserLayout.setVisibility(View.VISIBLE);
        }
        // Uses the server icon when join_btn supplies one, otherwise the red play icon.
        if (bangVideoDetail.join_btn != null && !StringUtils.isEmpty(bangVideoDetail.join_btn.text_icon)) {
            ImageLoaderNew.loadStringRes(ivIcon, bangVideoDetail.join_btn.text_icon);
        } else {
            ivIcon.setImageResource(R.drawable.lam_7301_video_red);
        }
        join_btn.setOnClickListener(this);

        //当前时段视频列表

        if ("1".equals(bangVideoDetail.is_show)) {
            mListShowLayout.setVisibility(View.VISIBLE);
            playListAdapter = new PlayListAdapter(bangVideoDetail.video_list);
            list_view.setAdapter(playListAdapter);
            if (bangVideoDetail.video_list != null) {
                for (int i = 0; i < bangVideoDetail.video_list.size(); i++) {
                    BangVideoDetail.VideoInfo info = bangVideoDetail.video_list.get(i);
                    // video_id on the detail is not a String, so it is turned into one before
                    // comparing with the list entry's id.
                    if (String.valueOf(String.valueOf(bangVideoDetail.video_id)).equals(info.video_id)) {
                        playIndex = i;
                        playListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            mListShowLayout.setVisibility(View.GONE);
        }

        // Player settings: the skip-opening flag, opening and ending lengths, the file, the title
        // and the start offset.
        VideoMediaPlayerParams vmp = new VideoMediaPlayerParams();
        vmp.setIs_jump(String.valueOf(bangVideoDetail.is_skip_opening));
        vmp.setTitle_length(bangVideoDetail.opening_duration);
        vmp.setTail_length(bangVideoDetail.ending_duration);
        vmp.setVideoPath(bangVideoDetail.file);
        vmp.setVideoTitle(bangVideoDetail.title);
        vmp.setStartPosition(startPosition);
        // Reset so that videos loaded later in this activity start from the beginning.
        startPosition = 0;
        // playIndex moves to the following entry and wraps to 0 after the last; with three entries
        // and the current one at 2, 3 > 3 fails, so the next video is entry 0.
        if (mBangVideoDetail.video_list != null && mBangVideoDetail.video_list.size() >= 0) {
            if (mBangVideoDetail.video_list.size() > (playIndex + 1)) {
                playIndex++;
            } else {
                playIndex = 0;
            }
            BangVideoDetail.VideoInfo info = mBangVideoDetail.video_list.get(playIndex);
            nextVideoId = info.video_id;
            next_bang_video_id = info.bang_video_id;
            // The player offers a next video only when the list holds more than one entry.
            vmp.setNextVideo(mBangVideoDetail.video_list.size() > 1);
            vmp.setNextVideoTitle(info.title);
        } else {
            // Without a list the "next" video is the current one again, and next is still enabled.
            nextVideoId = "" + mBangVideoDetail.video_id;
            next_bang_video_id = "" + mBangVideoDetail.bang_video_id;
            vmp.setNextVideo(true);
            vmp.setNextVideoTitle(mBangVideoDetail.title);

        }
        mVideo_player_control.setVideoMediaPlayerParams(vmp);
        // Play start is reported every time a detail is rendered, including replays through
        // next-video.
        uploadPlayStateStart();
        mGoodsList.clear();
        mAdViewContainer.removeAllViews();
        // The old ad views are removed first, so the container and mGoodsList stay aligned by
        // index.
        mGoodsList = mBangVideoDetail.goods_list;
        if (mGoodsList.size() <= 0) {
            mAdViewLayout.setVisibility(View.GONE);
        } else {
            // A single goods item uses the long layout at full screen width and is reported at
            // once; several use the short layout, and here only the first is reported, the rest
            // being left to the scroll listener.
            if (mGoodsList.size() == 1) {
                ToolCollecteData.collectStringData(this, "10305", mGoodsList.get(0).id + "|" + mBangVideoDetail.second_album_id + "|" + (TextUtils.isEmpty(mBid) ? " " : mBid) + "| | ");
                mAdViewLayout.setVisibility(View.VISIBLE);
                mAdViewContainer.addView(new BangVideoAdItem(mGoodsList.get(0)).rootView);
            } else {
                mAdViewLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mGoodsList.size(); i++) {
                    mAdViewContainer.addView(new BangVideoAdItem(i, mGoodsList.get(i)).rootView);
                }
                ToolCollecteData.collectStringData(this, "10305", mGoodsList.get(0).id + "|" + mBangVideoDetail.second_album_id + "|" + (TextUtils.isEmpty(mBid) ? " " : mBid) + "| | ");
            }

        }
        // Exactly one of the two divider lines is shown: the first when there are no ads but the
        // playlist is visible, the second otherwise.
        if (mAdViewLayout.getVisibility() != View.VISIBLE && mListShowLayout.getVisibility() != View.GONE) {
            findViewById(R.id.bang_video_detail_list_line).setVisibility(View.VISIBLE);
            findViewById(R.id.bang_video_detail_list_line_2).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bang_video_detail_list_line).setVisibility(View.GONE);
            findViewById(R.id.bang_video_detail_list_line_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports play state "2" for the current video and a play event whose last field depends on
     * whether a bid was passed; does nothing before a detail has loaded.
     */
    public void uploadPlayStateStart() {
        if (mBangVideoDetail != null) {
            BangVideoView.uploadPlayState(mBangVideoDetail.bang_video_id + "", mBangVideoDetail.video_id + "", "2");
            String from = TextUtils.isEmpty(mBid) ? "6_12" : "6_11";
            ToolCollecteData.collectStringData(this, "10259", (TextUtils.isEmpty(mBid) ? " " : mBid) + "| |" + mBangVideoDetail.video_id + "|" + mBangVideoDetail.video_type + "|" + from);
        }
    }

    /**
     * Ignores positions outside the list; a valid tap reloads this same activity through
     * requestData.
     */
    private void playSelection(int position) {
        if (mBangVideoDetail != null && mBangVideoDetail.video_list != null && position >= 0 && position < mBangVideoDetail.video_list.size()) {
            BangVideoDetail.VideoInfo video = mBangVideoDetail.video_list.get(position);
            requestData(video.bang_video_id, video.video_id);
        }
    }

    /**
     * The base class handles the click first; the branches then compare the view with the fields
     * set in onCreate and setData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backImg) {
            setResult();
            finish();
        } else if (v == join_btn) {
            if (mBangVideoDetail != null
                    && mBangVideoDetail.join_btn != null) {
                // Jump type "1000" opens jump_value in a web view, "1001" opens it as a topic
                // detail with source 21; other types do nothing.
                if ("1000".equals(mBangVideoDetail.join_btn.jump_type)) {

                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, mBangVideoDetail.join_btn.jump_value);

                } else if ("1001".equals(mBangVideoDetail.join_btn.jump_type)) {

                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, mBangVideoDetail.join_btn.jump_value, 21);
                }
            }
        } else if (v == textView_from) {
            // Opens the album list with the first album id from the intent and the second album id
            // of the current detail.
            BangVideoDetailListActivity.startInstance(this, first_album_id + "", mBangVideoDetail.second_album_id + "");
        } else if (v == iv_video_share) {
            if(shareBase != null){
                shareBase.showDialog();
            }
        }
    }

    /**
     * Returns the playing video as "playingVideo" only once a detail has loaded, but always sends
     * "isPlaying" and "position", so the caller can resume at the same point.
     */
    private void setResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (mBangVideoDetail != null) {
            TopicList.VideoItem videoItem = new TopicList.VideoItem();
            videoItem.video_id = mBangVideoDetail.video_id;
            videoItem.video_file = mBangVideoDetail.file;
            videoItem.bang_video_id = mBangVideoDetail.bang_video_id;
            videoItem.video_pic = mBangVideoDetail.pic;
            videoItem.video_title = mBangVideoDetail.title;
            videoItem.video_view_num = mBangVideoDetail.view_num;
            videoItem.video_type = mBangVideoDetail.video_type;
            bundle.putSerializable("playingVideo", videoItem);

        }
        bundle.putBoolean("isPlaying", mVideo_player_control.isPlaying());
        bundle.putInt("position", mVideo_player_control.getCurrentPosition());
        intent.putExtras(bundle);
        super.setResult(RESULT_OK, intent);
    }

    /**
     * Index into video_list; the adapter highlights this row and setData leaves it pointing at the
     * entry that plays next.
     */
    private int playIndex = 0;

    /**
     * Rows come from the detail's video_list; a null list gives zero rows.
     */
    private class PlayListAdapter extends BaseAdapter {
        private List<BangVideoDetail.VideoInfo> videos;

        public PlayListAdapter(List<BangVideoDetail.VideoInfo> videos) {
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return videos != null ? videos.size() : 0;
        }

        @Override
        public BangVideoDetail.VideoInfo getItem(int i) {
            return videos.get(i);
        }

        /**
         * Rows reuse a Holder stored in the view tag; each row shows its 1-based number, e.g.
         * position 0 shows "1", and a tap plays that position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.bang_video_list_item, null);
                holder.indexText = (TextView) convertView.findViewById(R.id.index);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            BangVideoDetail.VideoInfo video = getItem(position);
            holder.indexText.setText(String.valueOf(position + 1));
            holder.titleText.setText((TextUtils.isEmpty(video.title) ? "" : video.title));
            // The playIndex row gets the red icon and red text after its skin cache is cleared;
            // other rows get the grey icon and grey text from the skin.
            if (position == playIndex) {
                holder.imageView.setImageResource(R.drawable.lam_7301_video_red);
                // 清除对应视图的缓存.
                SkinUtil.clearSkin(holder.imageView);
                holder.titleText.setTextColor(SkinUtil.getColorByName("red_1"));
            } else {
                holder.imageView.setImageResource(R.drawable.lam_7301_video_grey);
                holder.imageView.setImageDrawable(SkinUtil
                        .getdrawableByName("lam_7301_video_grey"));
                SkinUtil.setImageSrc(holder.imageView, "lam_7301_video_grey");
                holder.titleText.setTextColor(SkinUtil.getColorByName("gray_2"));

            }
            // The listener is set on every bind, so a recycled row always plays its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSelection(position);
                }
            });
            // 注入皮肤
            SkinUtil.injectSkin(convertView);
            return convertView;
        }
    }

    private static class Holder {
        ImageView imageView;
        TextView indexText;
        TextView titleText;
    }

    /**
     * Wraps one inflated ad view; the constructor with an index builds a short item for a
     * scrolling row, the other a long item for a single ad.
     */
    private class BangVideoAdItem {
        private View rootView = null;
        private ImageView pic = null;
        private TextView title = null;
        private TextView btn = null;


        public BangVideoAdItem(final int index, final BangVideoDetail.VideoAdGoods goods) {
            rootView = mInflater.inflate(R.layout.bang_vedio_detail_ad_item_short, null);
            // The first short item hides its divider so the row does not begin with a line.
            if (index == 0) {
                rootView.findViewById(R.id.bang_vedio_detail_ad_item_line).setVisibility(View.GONE);
            }
            initView(goods);
            SkinUtil.injectSkin(rootView);
        }

        public BangVideoAdItem(final BangVideoDetail.VideoAdGoods goods) {
            rootView = mInflater.inflate(R.layout.bang_vedio_detail_ad_item_long, null);
            initView(goods);
            ((FrameLayout.LayoutParams) rootView.findViewById(R.id.bang_vedio_detail_ad_item_layout).getLayoutParams()).width = LocalDisplay.SCREEN_WIDTH_PIXELS;
            rootView.findViewById(R.id.bang_vedio_detail_ad_item_layout).requestLayout();
            SkinUtil.injectSkin(rootView);
        }

        private void initView(final BangVideoDetail.VideoAdGoods goods) {
            pic = (ImageView) rootView.findViewById(R.id.bang_vedio_detail_ad_item_picture);
            title = (TextView) rootView.findViewById(R.id.bang_vedio_detail_ad_item_title);
            btn = (TextView) rootView.findViewById(R.id.bang_vedio_detail_ad_item_btn);

            // Name, button text and cover come from the goods entry; the cover uses the mid-size
            // picture options.
            title.setText(goods.goods_name);
            btn.setText(goods.goods_btn);

            imageLoader.displayImage(goods.goods_cover, pic, OptionsManager.optionsPicMidle);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap reports a click event; only type "1" then opens goods_link in an
                    // in-app web view.
                    ToolCollecteData.collectStringData(BangVideoDetailActivityNew.this, "10306", goods.id + "|" + mBangVideoDetail.second_album_id + "|" + (TextUtils.isEmpty(mBid) ? " " : mBid) + "| | ");
                    if ("1".equals(goods.type)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", goods.goods_link);
                        AppManagerWrapper.getInstance().getAppManger().startInsideWebView(BangVideoDetailActivityNew.this, intent);
                    }
                }
            });
        }

    }

    /**
     * Shows joined users as small round avatars in the horizontal list.
     */
    private class HListAdapter extends BaseAdapter {

        private List<BangVideoDetail.JoinUser> users;

        public HListAdapter(List<BangVideoDetail.JoinUser> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public BangVideoDetail.JoinUser getItem(int i) {
            return users.get(i);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ImageView imageView;

            // Only an ImageView is reused; anything else gets a new view.
            if (view != null && view instanceof ImageView) {
                imageView = (ImageView) view;

            } else {

                imageView = new ImageView(BangVideoDetailActivityNew.this);
                // 29 dp wide with 5 dp right padding leaves a 24 by 24 dp image plus a 5 dp gap
                // between avatars.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(LocalDisplay.dp2px(29f), LocalDisplay.dp2px(24f)));
                imageView.setPadding(0, 0, LocalDisplay.dp2px(5f), 0);
                view = imageView;
            }

            final BangVideoDetail.JoinUser user = getItem(i);
            ImageLoader.getInstance().displayImage(user.face, imageView, OptionsManager.roundedOptions);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an avatar opens that user's page by uid, with null and -1 as the
                    // other arguments.
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                            BangVideoDetailActivityNew.this, null, user.uid, -1);
                }
            });
            return view;
        }
    }

    /**
     * Sends type "2" when the video is liked now and "1" otherwise; on ret "0" it flips is_like
     * and moves the count by one, e.g. like_num 10 with is_like 0 becomes is_like 1 and 11.
     */
    public void requestLike(String video_id, String bang_video_id) {

        OkGo.get(BaseDefine.host + "/bang-video/doLike")
                .params("mvc", "1")
                .params("video_id", video_id)
                .params("bang_video_id", bang_video_id)
                .params("type", mBangVideoDetail.is_like == 1 ? "2" : "1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = null;
                        try {
                            result = BaseTools.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            return;
                        }
                        // Icon and count change only after the server confirms; another ret shows
                        // the server message if there is one.
                        if ("0".equals(result.ret)) {
                            mBangVideoDetail.is_like = mBangVideoDetail.is_like == 1 ? 0 : 1;
                            if (mBangVideoDetail.is_like == 1) {
                                head_zan_icon.setImageResource(R.drawable.lord_like22);
                                mBangVideoDetail.like_num++;
                                textView_zan_text.setText("赞 " + mBangVideoDetail.like_num);
                            } else {
                                head_zan_icon.setImageResource(R.drawable.lord_unlike25);
                                mBangVideoDetail.like_num--;
                                textView_zan_text.setText("赞 " + mBangVideoDetail.like_num);
                            }
                        } else {
                            if (result.msg != null)
                                showShortToast(result.msg);
                        }
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network errors leave the like state and count unchanged without a
                        // message.
                        super.onError(call, response, e);
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // In full screen, Back only returns to portrait; otherwise it stores the result and
        // leaves.
        if (mVideo_player_control.isFullScreen())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else {
            setResult();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released after the base teardown.
        super.onDestroy();
        if (mVideo_player_control != null) {
            mVideo_player_control.videoOnDestroy();
        }
    }

    @Override
    protected void onResume() {
        // The player resumes before super.onResume runs and pauses after super.onPause.
        if (mVideo_player_control != null) {
            mVideo_player_control.videoOnResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo_player_control != null)
            mVideo_player_control.videoOnPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当前为横向，叠加处理
            if (mVideo_player_control != null)
                mVideo_player_control.horizontalVideoPlayer();
            // The title bar is hidden in landscape so the player can fill the screen, and shown
            // again in portrait.
            title_layout.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当前为竖屏，缩小处理
            if (mVideo_player_control != null)
                mVideo_player_control.verticalVideoPlayer();
            title_layout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Written by setData each time a detail renders and read by requestNextVideo; both are null
     * before the first load.
     */
    private String nextVideoId;
    private String next_bang_video_id;

    @Override
    public void requestNextVideo() {
        if (mBangVideoDetail != null) {
            BangVideoView.uploadPlayState(mBangVideoDetail.bang_video_id + "", mBangVideoDetail.video_id + "", "1");
        }
        requestData(next_bang_video_id, nextVideoId);
    }

    @Override
    public void fullBtnCallBack() {
        // The full-screen button forces portrait; onConfigurationChanged then shrinks the player
        // and shows the title bar.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void playProgress(int progress) {

    }

    /**
     * Copies share_info into the menu; both the share id and the link are set to the share url.
     */
    private void setShareData() {
        BangVideoDetail.ShareInfo shareInfo = mBangVideoDetail.share_info;
        shareBase.shareId = shareInfo.url;
        shareBase.shareLink = shareInfo.url;
        shareBase.shareThumb = shareInfo.thumb;
        shareBase.shareTitle = shareInfo.title;
        shareBase.shareContent = shareInfo.content;
    }

}
