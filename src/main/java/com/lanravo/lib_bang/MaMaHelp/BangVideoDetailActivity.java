/*
 * Plays one video from a list of videos. It reads the starting video from intent extras, fetches
 * that video's detail from the server, and fills the title, like state, description, join-user
 * strip and playlist before passing the file and cover to the inherited player. The fields
 * bang_video_id and video_id are shared state. Playlist taps, automatic advance on completion and
 * the reload button all overwrite them and then call requestData; its success path calls setData,
 * which rebuilds every view. Likes go to a second endpoint, and the local count changes only after
 * the server replies with ret "0". On back, the current video and player position are returned to
 * the caller as the activity result.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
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
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Extends the player activity and handles clicks for the back image, the join button and the
 * source text in one onClick, which first passes each click to the base class.
 */
@Deprecated
public class BangVideoDetailActivity extends VideoPlayerActivity implements View.OnClickListener {

    private RelativeLayout mVedioLayout;
    private BangExpandableTextView textView_desc;
    private TextView textView_title;
    private TextView textView_playTimes;
    private TextView textView_zan_text;
    private ZanView head_zan_icon;
    private TextView textView_btn;
    private TextView textView_from;
    private HorizontalListView hListView;
    private LinearLayout join_btn;
    private ImageView backImg;
    private ImageView expand_img;
    private ClickScreenToReload mClickScreenToReload;

    /**
     * Both ids start as empty strings, so if no videoItem extra arrives the first request sends
     * empty id parameters.
     */
    private String bang_video_id = "";
    private String video_id = "";
    /**
     * Stays null until an item supplies a title; setData uses it to tell apart playlist rows that
     * share a video_id.
     */
    private String video_title;
    private PlayListAdapter playListAdapter;
    private WrapContentListView list_view;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private LinearLayout mListShowLayout = null;
    /**
     * Index of the highlighted playlist row; playNext advances it and PlayListAdapter compares
     * each row position against it.
     */
    private int playIndex = 0;
    /**
     * Normalised to "" in onCreate, so later code can test it with TextUtils.isEmpty alone.
     */
    private String mBid;
    private int first_album_id;
    /**
     * Assigned only when a response has ret "0"; a later non-"0" reply leaves the earlier value,
     * so setData runs again with the data already shown.
     */
    private BangVideoDetail mBangVideoDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_vedio_detail);
        // The extra may be absent; each use below is guarded, leaving the ids as "" and
        // video_title null.
        TopicList.VideoItem videoItem = (TopicList.VideoItem) getIntent().getSerializableExtra("videoItem");
        first_album_id = getIntent().getIntExtra("first_album_id", 0);
        mBid = getIntent().getStringExtra("bid");
        mBid = TextUtils.isEmpty(mBid) ? "" : mBid;
        if (videoItem != null) {
            video_id = String.valueOf(videoItem.video_id);
        }
        mVedioLayout = (RelativeLayout) findViewById(R.id.vedio_layout);
        // The player view is attached to its container before initViews, and initViews must run
        // before requestData because requestData uses the reload widget that initViews looks up.
        addVedioView(mVedioLayout);
        initViews();
        if (videoItem != null) {
            bang_video_id = videoItem.bang_video_id + "";
            video_title = videoItem.video_title;
        }

        requestData(bang_video_id, video_id);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is not reference-counted, so one release in onPause undoes any number of
        // acquires from repeated onResume calls.
        wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
        wakeLock.setReferenceCounted(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        mListShowLayout = (LinearLayout) findViewById(R.id.bang_video_detail_list_show);
        join_btn = (LinearLayout) findViewById(R.id.join_btn);

        mClickScreenToReload = getClickToReload();
        // The retry reads the fields at click time, so after playNext or playSelection has changed
        // the ids, a retry loads the new video rather than the first one.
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
        // The expandable text view itself acts as the arrow's click listener, so tapping the arrow
        // toggles the description.
        expand_img.setOnClickListener(textView_desc);
        // The arrow is visible only while the text can expand and is currently collapsed; once
        // expanded, or when the text fits, it is hidden.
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
        textView_from.setOnClickListener(this);
        list_view = (WrapContentListView) findViewById(R.id.list_view);
        backImg = (ImageView) findViewById(R.id.back_img);
        backImg.setOnClickListener(this);
    }

    private void requestData(String bang_video_id, String video_id) {
        // The reload widget covers the content in loading state until a response either hides it
        // or switches it to fail or empty.
        mClickScreenToReload.setVisibility(View.VISIBLE);
        mClickScreenToReload.setLoading();

        GetRequest stringget = OkGo.get(BaseDefine.host + "/bang-video/detail").params("mvc", "1").params("bang_video_id",
                bang_video_id).params("video_id", video_id);
        stringget.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mClickScreenToReload.setLoading();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null body, or one BaseTools cannot turn into a result, goes to the fail state
                // so the user can tap to retry.
                if (s == null) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                LmbRequestResult<JSONObject> result = null;
                try {
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    mClickScreenToReload.setloadfail();
                    return;
                }
                if ("0".equals(result.ret)) {
                    mBangVideoDetail = BangVideoDetail.parseJsonData(result.data);
                }

                // If ret is not "0" and no earlier load succeeded, the field is still null and the
                // empty state is shown instead.
                if (mBangVideoDetail != null) {
                    mClickScreenToReload.setVisibility(View.GONE);
                    setData(mBangVideoDetail);
                } else {
                    mClickScreenToReload.setloadEmpty();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mClickScreenToReload.setloadfail();
            }
        });
    }

    private void setData(final BangVideoDetail mBangVideoDetail) {
        this.mBangVideoDetail = mBangVideoDetail;
        textView_title.setText(TextUtils.isEmpty(mBangVideoDetail.title) ? "" : mBangVideoDetail.title);

        String title = TextUtils.isEmpty(mBangVideoDetail.title) ? "" : mBangVideoDetail.title;
        setFullTitle(title);
        textView_playTimes.setText(TextUtils.isEmpty(mBangVideoDetail.view_num) ? "" : mBangVideoDetail.view_num);
        textView_zan_text.setText("赞 " + mBangVideoDetail.like_num);

        // The click listener holds this same object, and requestLike flips is_like on it, so each
        // tap reads the current state.
        final BangVideoDetail finalBangVideoDetail = mBangVideoDetail;
        head_zan_icon.setImageResource(mBangVideoDetail.is_like == 1 ? R.drawable.lord_like22
                : R.drawable.lord_unlike25);
        head_zan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unliking sends the request at once, while liking plays the ZanView animation
                // first and sends the request only when it ends; the request uses video_id as it
                // is at click time.
                if (finalBangVideoDetail.is_like == 1) {
                    //取赞
                    requestLike(video_id, bang_video_id);
                } else {
                    //赞
                    head_zan_icon.zan(new ZanView.AnimEnd() {
                        @Override
                        public void onEnd() {
                            requestLike(video_id, bang_video_id);
                        }
                    });
                }
            }
        });
        textView_desc.setTvText(TextUtils.isEmpty(mBangVideoDetail.desc) ? "" : mBangVideoDetail.desc);
        textView_from.setText(TextUtils.isEmpty(mBangVideoDetail.second_album_title) ? ""
                : mBangVideoDetail.second_album_title);

        LinearLayout joinUserLayout = (LinearLayout) findViewById(R.id.joinUserLayout);
        // With no join users the whole strip, including the join button, stays hidden and the
        // button gets no click listener.
        if (mBangVideoDetail.join_users == null || mBangVideoDetail.join_users.isEmpty()) {
            joinUserLayout.setVisibility(View.GONE);
        } else {
            joinUserLayout.setVisibility(View.VISIBLE);
            hListView.setAdapter(new HListAdapter(mBangVideoDetail.join_users));
            String btn_text = "";
            if (mBangVideoDetail.join_btn != null && !TextUtils.isEmpty(mBangVideoDetail.join_btn.text)) {
                btn_text = mBangVideoDetail.join_btn.text;
            }
            textView_btn.setText(btn_text);
            join_btn.setOnClickListener(this);
        }

        // The playlist appears only when is_show is the string "1"; any other value or null hides
        // it.
        if ("1".equals(mBangVideoDetail.is_show)) {
            mListShowLayout.setVisibility(View.VISIBLE);
            playListAdapter = new PlayListAdapter(mBangVideoDetail.video_list);
            list_view.setAdapter(playListAdapter);
            // This picks the row whose video_id matches the requested id and whose title matches
            // video_title, or any title if video_title is null. For example, with two rows both
            // having id "7" and video_title "B", the row titled "B" is chosen. If nothing matches,
            // playIndex keeps its earlier value.
            for (int i = 0; i < mBangVideoDetail.video_list.size(); i++) {
                BangVideoDetail.VideoInfo videoInfo = mBangVideoDetail.video_list.get(i);
                if (String.valueOf(video_id).equals(videoInfo.video_id)) {
                    if (video_title == null || video_title.equals(videoInfo.title)) {
                        playIndex = i;
                        playListAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            mListShowLayout.setVisibility(View.GONE);
        }

        // This runs after the playlist match, which compared against the requested id; from here
        // on the server's id is used for likes and play statistics.
        video_id = mBangVideoDetail.video_id + "";
        setVedioData(mBangVideoDetail.file, mBangVideoDetail.pic);
        // Playback starts automatically only on Wi-Fi; on other networks the player waits for the
        // user.
        if (ToolPhoneInfo.isWifi(this)) {
            play();
        }

    }

    @Override
    public void uploadPlayStateStart() {
        // Play state "2" is reported when playback starts and "1" on completion, each with the
        // current pair of ids.
        BangVideoView.uploadPlayState(bang_video_id + "", video_id + "", "2");
        String id = "6_12";
        if (!TextUtils.isEmpty(mBid)) {
            id = "6_11";
        }

        // Builds a pipe-separated record: the bid, or a single space when none is set, an empty
        // field, the video id, the video type, and a tag that depends on whether a bid was passed
        // in.
        ToolCollecteData.collectStringData(this, "10259", (TextUtils.isEmpty(mBid) ? " " : mBid) + "| |" + video_id + "|" + mBangVideoDetail.video_type + "|" + id);
    }

    @Override
    public void onCompletion() {
        BangVideoView.uploadPlayState(bang_video_id + "", video_id + "", "1");
        playNext();
    }

    @Override
    public void playNext() {
        if (mBangVideoDetail.video_list == null || mBangVideoDetail.video_list.size() == 0) {
            return;
        }
        // Resets the inherited position field before the next video is requested.
        position = 0;
        // Advances one row, or wraps to the first row after the last. For example, with three rows
        // and playIndex 2 the next index is 0. playIndex is set here, so the highlight stays
        // correct even when setData's title check finds no row.
        if (mBangVideoDetail != null && mBangVideoDetail.video_list.size() > playIndex + 1) {
            playIndex++;
            BangVideoDetail.VideoInfo videoInfo = mBangVideoDetail.video_list.get(playIndex);
            bang_video_id = videoInfo.bang_video_id;
            video_id = videoInfo.video_id;
            requestData(bang_video_id, video_id);
        } else {
            playIndex = 0;
            BangVideoDetail.VideoInfo videoInfo = mBangVideoDetail.video_list.get(playIndex);
            bang_video_id = videoInfo.bang_video_id;
            video_id = videoInfo.video_id;
            video_title = videoInfo.title;
            requestData(bang_video_id, video_id);
        }
    }

    /**
     * Unlike playNext, this leaves playIndex alone; setData finds the tapped row again by matching
     * its id and title.
     */
    private void playSelection(int index) {
        position = 0;
        BangVideoDetail.VideoInfo videoInfo = mBangVideoDetail.video_list.get(index);
        video_id = videoInfo.video_id;
        bang_video_id = videoInfo.bang_video_id;
        video_title = videoInfo.title;
        requestData(bang_video_id, video_id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backImg) {
            setResult();
            finish();
        } else if (v == join_btn) {
            if (mBangVideoDetail == null || null == mBangVideoDetail.join_btn) {
                return;
            }
            if ("1000".equals(mBangVideoDetail.join_btn.jump_type)) {
                //URL
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, mBangVideoDetail.join_btn.jump_value);
            } else if ("1001".equals(mBangVideoDetail.join_btn.jump_type)) {
                //话题
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, mBangVideoDetail.join_btn.jump_value, 21);
            }

        } else if (v == textView_from) {
            BangVideoDetailListActivity.startInstance(this, String.valueOf(first_album_id), String.valueOf(mBangVideoDetail.second_album_id));
        }
    }

    @Override
    public void onBackPressed() {
        setResult();
        super.onBackPressed();
    }

    /**
     * The playingVideo extra is added only once a detail has loaded, but isPlaying and position
     * are always read from the inherited mediaPlayer.
     */
    private void setResult() {
        Intent intent = new Intent();
        if (mBangVideoDetail != null) {
            TopicList.VideoItem videoItem = new TopicList.VideoItem();
            videoItem.video_id = mBangVideoDetail.video_id;
            videoItem.video_file = mBangVideoDetail.file;
            videoItem.bang_video_id = mBangVideoDetail.bang_video_id;
            videoItem.video_pic = mBangVideoDetail.pic;
            videoItem.video_title = mBangVideoDetail.title;
            videoItem.video_view_num = mBangVideoDetail.view_num;
            videoItem.video_type = mBangVideoDetail.video_type;
            intent.putExtra("playingVideo", videoItem);
        }
        intent.putExtra("isPlaying", mediaPlayer.isPlaying());
        intent.putExtra("position", mediaPlayer.getCurrentPosition());
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Lists the videos, numbers them from 1 and tints the row at playIndex red; the other rows use
     * the grey skin resources.
     */
    private class PlayListAdapter extends BaseAdapter {

        private List<BangVideoDetail.VideoInfo> videos;

        private PlayListAdapter(List<BangVideoDetail.VideoInfo> videos) {
            this.videos = videos;
        }

        @Override
        public int getCount() {
            return null != this.videos ? this.videos.size() : 0;
        }

        @Override
        public BangVideoDetail.VideoInfo getItem(int position) {
            return this.videos.get(position);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Holder holder;
            if (view == null) {
                holder = new Holder();
                // Each row's views are looked up once and kept in a Holder on the view tag, so
                // recycled rows skip findViewById.
                view = BangVideoDetailActivity.this.getLayoutInflater().inflate(R.layout.bang_video_list_item, null);
                holder.indexText = (TextView) view.findViewById(R.id.index);
                holder.titleText = (TextView) view.findViewById(R.id.title);
                holder.imageView = (ImageView) view.findViewById(R.id.imageView);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            BangVideoDetail.VideoInfo item = getItem(position);
            holder.indexText.setText(String.valueOf(position + 1));
            holder.titleText.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            // A new adapter is built on every load, and playNext also calls notifyDataSetChanged,
            // so the red row follows playIndex.
            if (position == BangVideoDetailActivity.this.playIndex) {
                holder.imageView.setImageResource(R.drawable.lam_7301_video_red);
                SkinUtil.clearSkin(holder.imageView);
                holder.titleText.setTextColor(SkinUtil.getColorByName("red_1"));
            } else {
                holder.imageView.setImageResource(R.drawable.lam_7301_video_grey);
                holder.imageView.setImageDrawable(SkinUtil.getdrawableByName("lam_7301_video_grey"));
                SkinUtil.setImageSrc(holder.imageView, "lam_7301_video_grey");
                holder.titleText.setTextColor(SkinUtil.getColorByName("gray_2"));
            }
            // The listener is replaced on every bind, so a recycled row always opens the position
            // it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSelection(position);
                }
            });
            // Reapplies the current skin after the colours above are set.
            SkinUtil.injectSkin(view);
            return view;
        }

    }

    private static class Holder {
        TextView indexText;
        TextView titleText;
        ImageView imageView;
    }


    /**
     * Shows one round avatar per join user in the horizontal strip; tapping an avatar opens that
     * user's page by uid.
     */
    private class HListAdapter extends BaseAdapter {

        private List<BangVideoDetail.JoinUser> users;

        private HListAdapter(List<BangVideoDetail.JoinUser> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return null != this.users ? this.users.size() : 0;
        }

        @Override
        public BangVideoDetail.JoinUser getItem(int position) {
            return this.users.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ImageView imageView;
            // A recycled view is reused only if it is an ImageView; otherwise a new one is
            // created.
            if (convertView == null || !(convertView instanceof ImageView)) {
                view = imageView = new ImageView(BangVideoDetailActivity.this);
                // The view is 29dp wide with 5dp right padding, which leaves a 24 by 24dp image
                // area plus a gap before the next avatar.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(LocalDisplay.dp2px(29), LocalDisplay.dp2px(24)));
                imageView.setPadding(0, 0, LocalDisplay.dp2px(5), 0);
            } else {
                view = convertView;
                imageView = (ImageView) convertView;
            }
            final BangVideoDetail.JoinUser user = getItem(position);
            ImageLoader.getInstance().displayImage(user.face, imageView, OptionsManager.roundedOptions);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(BangVideoDetailActivity.this, null, user.uid, -1);
                }
            });
            return view;
        }

    }

    /**
     * The back image is hidden in landscape and shown again in portrait.
     */
    @Override
    public void changeLandScreen() {
        backImg.setVisibility(View.GONE);
    }

    @Override
    public void changePortraitScreen() {
        backImg.setVisibility(View.VISIBLE);
    }


    /**
     * The type parameter is chosen from the current is_like: a liked video sends "2", which
     * removes the like, and any other state sends "1".
     */
    public void requestLike(String video_id, String bang_video_id) {

        GetRequest stringget = OkGo.get(BaseDefine.host + "/bang-video/doLike").params("mvc", "1").params("video_id",
                video_id).params("bang_video_id", bang_video_id).params("type", mBangVideoDetail.is_like == 1 ? "2" : "1");
        stringget.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> result = null;
                try {
                    // A parse exception or null result returns silently, leaving the icon and
                    // count as they were.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (result == null) {
                    return;
                }
                if ("0".equals(result.ret)) {
                    //点赞成功
                    mBangVideoDetail.is_like = mBangVideoDetail.is_like == 1 ? 0 : 1;
                    if (mBangVideoDetail.is_like == 1) {
                        head_zan_icon.setImageResource(R.drawable.lord_like22);
                        mBangVideoDetail.like_num += 1;
                        textView_zan_text.setText("赞 " + mBangVideoDetail.like_num);
                    } else {
                        head_zan_icon.setImageResource(R.drawable.lord_unlike25);
                        mBangVideoDetail.like_num -= 1;
                        textView_zan_text.setText("赞 " + mBangVideoDetail.like_num);
                    }

                } else {
                    // On a non-"0" ret, the server message is shown as a toast if there is one.
                    if (result.msg != null) {
                        showShortToast(result.msg);
                    }
                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dim-screen wake lock keeps the display on while this activity is in the foreground.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause, paired with the acquire in onResume, lets the screen turn off once
        // the activity leaves the foreground.
        wakeLock.release();
    }

}
