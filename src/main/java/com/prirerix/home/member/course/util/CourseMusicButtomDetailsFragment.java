/*
 * Shows the lower detail panel of a course page: a web description, a try-listen or try-watch
 * lesson row, an expert card, purchase notices and a grid of recommended courses. A factory or
 * setter stores the course bean and source codes first; onCreateView then runs initView, which
 * binds views and wires listeners, and setData, which fills or hides each section from the bean.
 * setTryData records the try lesson's course and lesson ids, which the playback observer compares
 * with the shared media manager's current audio to swap the play icon. Tapping the icon either
 * toggles the shared player or fetches lesson details and queues them, tagging the queued item
 * with JSON that the observer later reads back.
 */
package com.prirerix.home.member.course.util;

import android.arch.lifecycle.Observer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment for the course detail panel; it must receive its data through newInstance or
 * setIntroduceRecommend before its view is created, because setData reads the fields only once.
 */
public class CourseMusicButtomDetailsFragment extends Fragment {
    private ImageView mIv_epic;
    private TextView mTxt_expert_name;
    private TextView mTxt_expert_title;
    private TextView mTxt_expert_details;
    private LinearLayout mLl_expert_layout;
    private LinearLayout mLl_buy_notice_content_layout;
    private LinearLayout mLl_notice_layout;
    private TextView mTxt_course_catalog;
    private RelativeLayout rl_course_recommend_title_layout;
    private View v_recommend_line;
    private WebView mWb_details;
    private WrapContentGridView mList_view;
    /**
     * Set only when the recommend list is non-empty; the grid click listener checks it before
     * reading items.
     */
    private CourseMusicDetailsRecommendAdapter recommmAdapter;
    private CourseVideoMemberBean courseVideoMemberBean;
    /**
     * Source code passed on to the player screens opened from the try lesson row and icon.
     */
    private int fromSource;
    /**
     * Decides which tracking event the expert card click sends; 1 picks the course-only event.
     */
    private int mFrom;
    private View contentView;
    private LinearLayout mLl_try_course_content_layout;
    private TextView mTxt_all_text_course_num;
    private TextView mTxt_all_text_title;
    private ImageView mIv_play_state;
    private RelativeLayout mRl_play_content_layout;
    private MediaBrowserManager mediaBrowserManager;
    /**
     * Ids of the try lesson, written by setTryData and compared by the playback observer; they
     * stay null when the bean has no try list, so the icon then always shows the non-playing
     * image.
     */
    private String mCourse_id;
    private String mSingle_course_id;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both steps run on every view creation, so listeners and section contents are rebuilt
        // each time the view is recreated.
        contentView = inflater.inflate(R.layout.course_music_details_fragment, null);
        initView();
        setData();
        return contentView;
    }

    private void initView() {
        // Kept in a field because the play icon click and getMusicPlayInfo use the same shared
        // manager.
        mediaBrowserManager= GlobalAudioManager.getInstance().getMediaBrowserManager();
        mIv_epic = (ImageView) contentView.findViewById(R.id.iv_epic);
        mTxt_expert_name = (TextView) contentView.findViewById(R.id.txt_expert_name);
        mTxt_expert_title = (TextView) contentView.findViewById(R.id.txt_expert_title);
        mTxt_expert_details = (TextView) contentView.findViewById(R.id.txt_expert_details);
        mLl_expert_layout = (LinearLayout) contentView.findViewById(R.id.ll_expert_layout);
        mLl_buy_notice_content_layout = (LinearLayout) contentView.findViewById(R.id.ll_buy_notice_content_layout);
        mLl_notice_layout = (LinearLayout) contentView.findViewById(R.id.ll_notice_layout);
        mTxt_course_catalog = (TextView) contentView.findViewById(R.id.txt_course_catalog);
        rl_course_recommend_title_layout = (RelativeLayout) contentView.findViewById(R.id.rl_course_recommend_title_layout);
        v_recommend_line = contentView.findViewById(R.id.v_recommend_line);
        mWb_details = (WebView) contentView.findViewById(R.id.wb_details);

        mList_view = (WrapContentGridView) contentView.findViewById(R.id.list_view);
        mLl_try_course_content_layout = (LinearLayout) contentView.findViewById(R.id.ll_try_course_content_layout);
        mTxt_all_text_title = (TextView) contentView.findViewById(R.id.txt_all_text_title);
        mTxt_all_text_course_num = (TextView) contentView.findViewById(R.id.txt_all_text_course_num);
        mIv_play_state = (ImageView) contentView.findViewById(R.id.iv_play_state);
        mRl_play_content_layout = (RelativeLayout) contentView.findViewById(R.id.rl_play_content_layout);
        mWb_details.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }
        });
        // Mixed content mode exists only from API 21; on API 21 and above it lets the https
        // description page load http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            mWb_details.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        mWb_details.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {


                return true;
            }
        });

        // Final local copy so the anonymous observer can capture it.
        final MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        // Bound to this fragment's lifecycle, so LiveData delivers changes only while the fragment
        // is started and drops the observer when it is destroyed; by the first delivery setData
        // has already stored the try lesson ids.
        mediaBrowserManager.getPlayInfo().observe(this, new Observer <PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                AudioItem curAudioItem = mediaBrowserManager.getCurrentAudio().getValue();
                if (curAudioItem != null) {
                    // The course id comes from the extra JSON that formatJson attached when this
                    // fragment queued the audio.
                    String course_id = curAudioItem.getExtraJsonObj().optString("course_id");
                    boolean isPlaySuc = false;
                    if (!TextUtils.isEmpty(mCourse_id) && mCourse_id.equals(course_id)) {
                        isPlaySuc = true;
                    }

                    boolean isSingleCoursePlaySuc = false;
                    if (!TextUtils.isEmpty(mSingle_course_id) && mSingle_course_id.equals(curAudioItem.getMediaId())) {
                        isSingleCoursePlaySuc = true;
                    }

                    // Short-circuit order matters: playInfo.status is read only after both ids
                    // match, so the pause icon appears only when this exact lesson of this course
                    // is playing.
                    if (isPlaySuc && isSingleCoursePlaySuc && playInfo.status == PlaybackStateCompat.STATE_PLAYING) {
                        mIv_play_state.setImageResource(R.drawable.pp_5500_ffkc_zantingdaquan_icon);
                    } else {
                        mIv_play_state.setImageResource(R.drawable.pp_5500_ffkc_bifangdaquan_icon);
                    }
                }else {
                    mIv_play_state.setImageResource(R.drawable.pp_5500_ffkc_bifangdaquan_icon);
                }
            }
        });

        mList_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter exists only when the bean had recommendations, so the bean is
                // present for the tracking call below.
                if (recommmAdapter != null) {
                    CourseVideoMemberBean.RecommendMemberListBean recommendMemberListBean = (CourseVideoMemberBean.RecommendMemberListBean) recommmAdapter.getItem(i);
                    // Sends a pipe-separated tracking string with the clicked course id, a blank
                    // field and the current course's vip status.
                    ToolCollecteData.collectStringData(getContext(),"21643","22|1|" + recommendMemberListBean.course_id + "| |" + courseVideoMemberBean.course_vip_status);
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(getContext(),recommendMemberListBean.course_id, 22);
                }
            }
        });
    }

    /**
     * Fills each section from the bean; sections whose data is missing are hidden, and if the bean
     * or its introduce block is null the expert, notice, try and web views keep their layout
     * defaults.
     */
    private void setData() {
        if (courseVideoMemberBean != null) {
            CourseVideoMemberBean.IntroduceBean introduce = courseVideoMemberBean.introduce;
            if (introduce != null) {
                if (!TextUtils.isEmpty(introduce.desc_url)) {
                    mWb_details.setVisibility(View.VISIBLE);
                    mWb_details.loadUrl(FullScreenWebViewActivity.addCookie2Url(getContext(), introduce.desc_url));
                }else {
                    mWb_details.setVisibility(View.GONE);
                }

                CourseVideoMemberBean.IntroduceBean.TryListBean try_list = introduce.try_list;

                if (try_list != null) {
                    setTryData(try_list);
                }else {
                    mLl_try_course_content_layout.setVisibility(View.GONE);
                }

                // A uid of "0" is treated as no expert, so the card is hidden.
                if (introduce.expert != null && !"0".equals(introduce.expert.uid)) {
                    setExpertData(introduce.expert);
                }else {
                    mLl_expert_layout.setVisibility(View.GONE);
                }

                if (introduce.notice != null && introduce.notice.size() > 0) {
                    setNoticeData(introduce.notice);
                }else {
                    mLl_buy_notice_content_layout.setVisibility(View.GONE);
                }
            }
        }
        // The recommend title, divider and grid are shown or hidden together.
        if (courseVideoMemberBean != null && courseVideoMemberBean.recommend_list != null && courseVideoMemberBean.recommend_list.size() > 0) {
            rl_course_recommend_title_layout.setVisibility(View.VISIBLE);
            v_recommend_line.setVisibility(View.VISIBLE);
            mList_view.setVisibility(View.VISIBLE);
            recommmAdapter = new CourseMusicDetailsRecommendAdapter(getActivity(),courseVideoMemberBean.recommend_list);
            mList_view.setAdapter(recommmAdapter);
        }else {
            mList_view.setVisibility(View.GONE);
            rl_course_recommend_title_layout.setVisibility(View.GONE);
            v_recommend_line.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the notice list as one styled TextView per HTML string and wires the catalog link
     * to ask the host to switch tabs.
     */
    private void setNoticeData(List<String> notice) {
        mLl_buy_notice_content_layout.setVisibility(View.VISIBLE);
        if (notice != null && notice.size() > 0) {
            // Clearing first stops repeated calls from stacking duplicate notice rows.
            mLl_notice_layout.removeAllViews();
            // One params object is shared by every row, giving each an 8dp bottom margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, LocalDisplay.dp2px(8));

            for (String s : notice) {
                TextView textView = new TextView(getContext());
                textView.setText(Html.fromHtml(s));
                textView.setTextColor(0xFF555555);
                textView.setTextSize(14);
                textView.setLayoutParams(layoutParams);
                // LinkMovementMethod is what lets ClickableSpans in the text receive taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                //去掉现有的链接样式
                CharSequence charSequence = textView.getText();
                // Swaps each HTML link for a NoticeURLSpan over the same range, so links keep
                // their position but lose their URL behaviour; for example a link on characters 0
                // to 7 gets a NoticeURLSpan from 0 to 7.
                if (charSequence instanceof Spannable) {
                    int end = charSequence.length();
                    Spannable spannable = (Spannable) textView.getText();
                    URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(charSequence);
                    // clearSpans drops every span on the copy, including bold or other HTML
                    // formatting, leaving only the spans added below.
                    style.clearSpans();//should clear old spans
                    for (URLSpan url : urls) {
                        NoticeURLSpan mMyURLSpan = new NoticeURLSpan();
                        style.setSpan(mMyURLSpan, spannable.getSpanStart(url),
                                spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    textView.setText(style);
                }
                mLl_notice_layout.addView(textView);
            }
        }
        // The listener is set only when notices exist, since this method runs only for a non-empty
        // list.
        mTxt_course_catalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickTabCallback != null) {
                    // Position 1 is passed to the host, which handles the tab switch.
                    onClickTabCallback.onSelectTabCallBack(1);
                }
            }
        });
    }

    /**
     * Shows the expert card and makes it open the expert's page, then logs a tracking event chosen
     * by mFrom.
     */
    private void setExpertData(final CourseVideoMemberBean.IntroduceBean.CourseExpertBean expert) {
        mLl_expert_layout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(expert.face)) {
            mIv_epic.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(mIv_epic, expert.face,  DefaultImageLoadConfig.optionsPicSmallCircleDefPic(0));
        }else {
            // INVISIBLE rather than GONE keeps the avatar's space so the text does not shift.
            mIv_epic.setVisibility(View.INVISIBLE);
        }
        mTxt_expert_name.setText(expert.nick_name);
        mTxt_expert_title.setText(expert.professional);
        mTxt_expert_details.setText(expert.description);

        mLl_expert_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty uid makes the click do nothing, including no tracking.
                if (!TextUtils.isEmpty(expert.uid)) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(getContext(), expert.uid);
                    if (mFrom == 1) {
                        ToolCollecteData.collectStringData(getContext(), "21650", courseVideoMemberBean.course_id + "| | | | ");
                    } else {
                        ToolCollecteData.collectStringData(getContext(), "21659", courseVideoMemberBean.single_course_id + "|" + courseVideoMemberBean.course_id + "| | | ");
                    }
                }
            }
        });
    }

    /**
     * Fills the try lesson row, tags its title by lesson type, and wires two click targets: the
     * row always opens a full player, while the icon can control audio in place.
     */
    private void setTryData(final CourseVideoMemberBean.IntroduceBean.TryListBean tryBean) {
        // These ids drive the playback observer's icon choice.
        mCourse_id = tryBean.course_id;
        mSingle_course_id = tryBean.single_course_id;
        mLl_try_course_content_layout.setVisibility(View.VISIBLE);
        mTxt_all_text_course_num.setText(tryBean.duration);
        mTxt_all_text_title.setText(tryBean.title);

        // Only lessons flagged with is_try 1 get a tag icon; type "1" gets the watch tag and any
        // other type the listen tag.
        if (tryBean.is_try == 1) {
            if ("1".equals(tryBean.type)) {
                ToolString.addTagText(mTxt_all_text_title,R.drawable.pp_5500_ffkc_shikan_icon);
            }else {
                ToolString.addTagText(mTxt_all_text_title,R.drawable.pp_5500_ffkc_shiting_icon);
            }
        }

        mRl_play_content_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens the video player; every other type opens the audio player.
                if ("1".equals(tryBean.type)) {
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(getContext(), tryBean.course_id, tryBean.single_course_id, true, 0, fromSource);
                }else {
                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(getContext(), tryBean.course_id, tryBean.single_course_id, true, 0.0F,fromSource);
                }

                // The fourth field is 2 for a row click and 1 for an icon click, so the two entry
                // points can be told apart.
                ToolCollecteData.collectStringData(getContext(),"21649",tryBean.course_id + "|" + tryBean.single_course_id + "|" + tryBean.type + "|2| ");
            }
        });

        mIv_play_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type "2" is controlled in place; other types open the video player instead.
                if ("2".equals(tryBean.type)) {
                    AudioItem curAudioItem = mediaBrowserManager.getCurrentAudio().getValue();
                    PlayInfo playInfo = mediaBrowserManager.getPlayInfo().getValue();
                    if (curAudioItem != null && playInfo != null) {
                        String course_id = curAudioItem.getExtraJsonObj().optString("course_id");
                        boolean isPlaySuc = false;
                        // Playback is toggled only if the shared player already holds this lesson
                        // of this course; otherwise the lesson is fetched and queued.
                        if (curAudioItem.getMediaId().equals(tryBean.single_course_id) && course_id.equals(tryBean.course_id)) {
                            isPlaySuc = true;
                        }
                        if (isPlaySuc) {
                            // Exceptions from the transport controls are swallowed, so a failed
                            // toggle leaves the icon state to the observer.
                            try {
                                if (playInfo.status == PlaybackStateCompat.STATE_PLAYING) {
                                    mediaBrowserManager.getTransportControls().pause();
                                }else {
                                    mediaBrowserManager.getTransportControls().play();
                                }
                            }catch (Exception e) {

                            }
                        }else {
                            getMusicPlayInfo(tryBean.course_id, tryBean.single_course_id);
                        }
                    }else {
                        getMusicPlayInfo(tryBean.course_id, tryBean.single_course_id);
                    }
                }else {
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(getContext(), tryBean.course_id, tryBean.single_course_id, true, 0, fromSource);
                }

                ToolCollecteData.collectStringData(getContext(),"21649",tryBean.course_id + "|" + tryBean.single_course_id + "|" + tryBean.type + "|1| ");
            }
        });
    }

    /**
     * Stores the bean and source codes that setData and the click listeners read later; call it
     * before the view is created.
     */
    public void setIntroduceRecommend(CourseVideoMemberBean bean,int from, int fromSource) {
        this.courseVideoMemberBean = bean;
        this.mFrom = from;
        this.fromSource = fromSource;
    }

    /**
     * Data goes through the setter, not the arguments bundle, so a fragment rebuilt by the system
     * through its no-argument constructor has a null bean and shows the layout without course
     * data.
     */
    public static CourseMusicButtomDetailsFragment newInstance(CourseVideoMemberBean bean, int from, int fromSource) {
        CourseMusicButtomDetailsFragment tab1Fragment = new CourseMusicButtomDetailsFragment();
        tab1Fragment.setIntroduceRecommend(bean, from, fromSource);
        return tab1Fragment;
    }

    /**
     * Optional host callback used by the catalog link; it is null-checked before use.
     */
    private OnClickTabCallback onClickTabCallback;
    public interface OnClickTabCallback{
        void onSelectTabCallBack(int position);
    }

    public void setOnClickTabCallback(OnClickTabCallback onClickTabCallback){
        this.onClickTabCallback = onClickTabCallback;
    }

    /**
     * Replacement for HTML links in notices: drawn orange-red without underline, and on tap opens
     * a message screen to the course editor rather than the link's URL.
     */
    private class NoticeURLSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(0xFFFF4500);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Tapping does nothing when the bean has no editor uid.
            if (!TextUtils.isEmpty(courseVideoMemberBean.editor_uid)) {
                AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(getContext(),
                        courseVideoMemberBean.editor_uid, "", courseVideoMemberBean.title, "0");
            }

        }
    }

    /**
     * Builds the extra JSON attached to a queued AudioItem; its course_id key is what the observer
     * and the play icon read back with optString.
     */
    private String formatJson(CourseVideoMemberBean bean) {
        JSONObject textJson = new JSONObject();
        try {
            textJson.put("course_id", bean.course_id);
            textJson.put("next_type", bean.next_type);
            textJson.put("pre_type", bean.pre_type);
            textJson.put("next_id", bean.next_id);
            textJson.put("pre_id", bean.pre_id);
            textJson.put("next_tips", bean.next_tips);
            textJson.put("pre_tips", bean.pre_tips);
            textJson.put("purchase_status", bean.purchase_status);
            textJson.put("is_try", bean.is_try);
        } catch (Exception e) {
        }
        return textJson.toString();
    }

    /**
     * Fetches one lesson's details and, on success, replaces the shared player's list with a
     * single-item queue for that lesson.
     */
    private void getMusicPlayInfo(String course_id, String single_course_id) {
        // A new controller is made for each request; nothing in this fragment keeps it.
        CourseMemberDataController courseMemberDataController = new CourseMemberDataController();
        courseMemberDataController.getSingleCourseDetail(course_id, single_course_id, new CourseMemberDataController.DataCallBack<CourseVideoMemberBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // The server message is shown when present, otherwise a fixed playback-failed
                // message.
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getContext(), "播放失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(CourseVideoMemberBean data) {
                // A null result is ignored silently, with no toast.
                if (data != null) {
                    List<AudioItem> playQueue = new ArrayList<>();
                    AudioItem audioItem = new AudioItem();
                    audioItem.setGenre("course");
                    audioItem.setMediaId(data.single_course_id);
                    audioItem.setAudioUrl(data.url);
                    audioItem.setAlbum(data.image);
                    audioItem.setTitle(data.title);
                    audioItem.setAlbumArtUrl(data.image);
                    // The server gives seconds and AudioItem takes milliseconds, so 180 becomes
                    // 180000.
                    audioItem.setDuration(data.duration_time * 1000);
                    // The extra JSON carries course_id, letting the observer match this item to
                    // mCourse_id, while the media id matches mSingle_course_id.
                    audioItem.setExtra(formatJson(data));
                    playQueue.add(audioItem);
                    // The queue holds only this lesson; once it plays, the observer sees both ids
                    // match and shows the pause icon.
                    mediaBrowserManager.subscriptAudioList(playQueue, 0, true);
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }
}
