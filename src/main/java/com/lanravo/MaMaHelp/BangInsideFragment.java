/*
 * Fills a scrollable detail page for one board, identified by the "bid" fragment argument, from
 * one index request, then keeps parts of it updated through smaller follow-up requests.
 * onCreateViewComplete injects the views and calls initUI, which queues the index request and
 * configures two ad pagers. The response returns through onSuccess, where initBangInner parses it
 * and shows or hides each section by its is_show flag. Video and article "change" buttons, the
 * four content tabs, the weekly ranking toggle and the tag expand toggle rebuild their adapters
 * through the same init methods. Request ids choose the branch in onStart, onSuccess and onFault,
 * while fields such as daren, rank, tabInfos, showcontentindex, videoindex, acticleindex and
 * closeflow carry state between callbacks and clicks.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.Article;
import com.lanravo.MaMaHelp.model.BangCity;
import com.lanravo.MaMaHelp.model.BangInnerLama;
import com.lanravo.MaMaHelp.model.BangInnerVideos;
import com.lanravo.MaMaHelp.model.BangInside;
import com.lanravo.MaMaHelp.model.BangTag;
import com.lanravo.MaMaHelp.model.Daren;
import com.lanravo.MaMaHelp.model.Group;
import com.lanravo.MaMaHelp.model.GroupInfo;
import com.lanravo.MaMaHelp.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.model.LabelKnowledgeVedioItem;
import com.lanravo.MaMaHelp.model.Rank;
import com.lanravo.MaMaHelp.ui.AdvPagerView;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.MaMaHelp.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.ui.WrapContentListView;
import com.lanravo.MaMaHelp.ui.observablescrollview.ObservableScrollView;
import com.lanravo.adapter.AboutGroupAdapter;
import com.lanravo.adapter.BangInnerExpertAdapter;
import com.lanravo.adapter.BangInsideActicleAdapter;
import com.lanravo.adapter.BangInsideContentAdapter;
import com.lanravo.adapter.BangInsideVideoAdapter;
import com.lanravo.adapter.CityActiveAdapter;
import com.lanravo.adapter.DarenAdapter;
import com.lanravo.adapter.OneWeekAdapter;
import com.lanravo.adapter.RelativeAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.Banner;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.LoadingDialog;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.view.FlowLayout;
import com.lanravo.widget.ClickScreenToReload;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves as the click listener for most controls and as the request callback, so clicks are
 * dispatched by view identity and responses by request id inside this one object.
 */
@SuppressLint("NewApi")
public class BangInsideFragment extends TabBaseFragment implements OnClickListener, LmbRequestCallBack {
    /**
     * Parsed index response, set in initBangInner; the fashion header click reads it later, so
     * that click depends on the index having loaded.
     */
    BangInside bangInside;
    /**
     * When true, every successful response calls scrollToExperAsk so the page moves to the expert
     * section.
     */
    private boolean mIsForMoreExper;
    private Context context;
    @ViewInject(R.id.containlayout)
    private LinearLayout containlayout;
    @ViewInject(R.id.bang_inner_head_ad)
    private AdvPagerView bang_inner_head_ad;
    @ViewInject(R.id.qingdiao_textView)
    private TextView qingdiao_textView;
    @ViewInject(R.id.version_textView)
    private TextView version_textView;
    @ViewInject(R.id.content_imageView)
    private ImageView content_imageView;
    @ViewInject(R.id.know_textView)
    private TextView know_textView;
    @ViewInject(R.id.yunqi_textView)
    private TextView yunqi_textView;
    @ViewInject(R.id.diaoyan_textView)
    private TextView diaoyan_textView;
    @ViewInject(R.id.content_linearLayout)
    private LinearLayout content_linearLayout;
    @ViewInject(R.id.content_listView)
    private WrapContentListView content_listView;
    @ViewInject(R.id.content_lookall_relativeLayout)
    private RelativeLayout content_lookall_relativeLayout;
    @ViewInject(R.id.content_relativeLayout)
    private RelativeLayout content_relativeLayout;
    @ViewInject(R.id.content_title_textView)
    private TextView content_title_textView;
    @ViewInject(R.id.content_RelativeLayout)
    private RelativeLayout content_RelativeLayout;
    @ViewInject(R.id.city_ListView)
    private WrapContentListView city_ListView;
    @ViewInject(R.id.city_active_relativeLayout)
    private RelativeLayout city_active_relativeLayout;
    @ViewInject(R.id.oneweekask_imageView)
    private ImageView oneweekask_imageView;
    @ViewInject(R.id.one_week_relativeLayout)
    private RelativeLayout one_week_relativeLayout;
    @ViewInject(R.id.oneweek_read_textView)
    private TextView oneweek_read_textView;
    @ViewInject(R.id.oneweek_collect_textView)
    private TextView oneweek_collect_textView;
    @ViewInject(R.id.oneweek_listView)
    private WrapContentListView oneweek_listView;
    @ViewInject(R.id.bang_inner_foot_ad)
    private AdvPagerView bang_inner_foot_ad;
    @ViewInject(R.id.like_to_ListView)
    private WrapContentListView like_to_ListView;
    @ViewInject(R.id.vogue_ask_imageView)
    private ImageView vogue_ask_imageView;
    @ViewInject(R.id.vogue_ListView)
    private WrapContentListView vogue_ListView;
    @ViewInject(R.id.like_to_relativeLayout)
    private RelativeLayout like_to_relativeLayout;
    @ViewInject(R.id.about_group_ListView)
    private WrapContentListView about_group_ListView;
    @ViewInject(R.id.about_group_relativeLayout)
    private RelativeLayout about_group_relativeLayout;
    @ViewInject(R.id.fashion_relativeLayout)
    private RelativeLayout fashion_relativeLayout;
    @ViewInject(R.id.video_dashline_imageView1)
    private ImageView video_dashline_imageView1;
    @ViewInject(R.id.article_dash_iv)
    private ImageView article_dash_iv;
    /**
     * Kept by initOneWeek so showOneWeek and its row clicks can switch between the first two
     * ranking entries.
     */
    Rank rank;
    @ViewInject(R.id.scroll)
    private ObservableScrollView scrollView1;
    @ViewInject(R.id.vogue_relativeLayout)
    private LinearLayout vogue_relativeLayout;
    @ViewInject(R.id.ask_relativeLayout)
    private RelativeLayout ask_relativeLayout;
    @ViewInject(R.id.about_top_layout)
    private LinearLayout hot_group_layout;
    @ViewInject(R.id.gv_detail_vedio)
    private WrapContentGridView gv_detail_vedio;
    @ViewInject(R.id.videolayout)
    private RelativeLayout videolayout;
    @ViewInject(R.id.acticlelayout)
    private LinearLayout acticlelayout;
    @ViewInject(R.id.acticle_myListView)
    private WrapContentListView acticle_myListView;
    @ViewInject(R.id.knowledgelayout)
    private LinearLayout knowledgelayout;
    /**
     * Set by initVogueList; both follow handlers update its list in place, and the rule-page click
     * builds its address from its type.
     */
    Daren daren;
    /**
     * Replaced by a new adapter whenever a follow or unfollow result arrives, so rows redraw with
     * the new is_follow value.
     */
    DarenAdapter darenAdapter;
    @ViewInject(R.id.expert_ask_myListView)
    private WrapContentListView expert_ask_myListView;
    private LayoutInflater inflater;
    /**
     * Last content-tab payload passed to initLMcontent.
     */
    BangInnerLama lama;
    @ViewInject(R.id.change_video_relativeLayout)
    private LinearLayout change_video_relativeLayout;
    @ViewInject(R.id.change_acticle_relativeLayout)
    private LinearLayout change_acticle_relativeLayout;
    @ViewInject(R.id.video_refresh_imageView)
    private ImageView video_refresh_imageView;
    @ViewInject(R.id.acticle_refresh_imageView)
    private ImageView acticle_refresh_imageView;
    @ViewInject(R.id.banginner_flowlayout)
    private FlowLayout banginner_flowlayout;
    View view;
    Activity activity;
    /**
     * Board id from the fragment arguments, sent with the index, video and article requests and
     * embedded in the ad ext_data.
     */
    private String bid;
    /**
     * Shown only for the follow-up requests; the index request uses the base class loading view
     * instead.
     */
    Dialog loadingDialog;
    /**
     * Expected video page length: a full page keeps paging forward, a shorter page wraps back to
     * page 1.
     */
    static final int pagesize = 6;
    static final int acticlepagesize = 6;
    /**
     * Next video page to request; it starts at 2 because page 1 is the batch the index response
     * already shows.
     */
    int videoindex = 2;
    /**
     * Next article page to request, starting at 2 for the same reason as videoindex.
     */
    int acticleindex = 2;

    /**
     * Request ids passed to LmbRequestRunabel together with this fragment as callback, and matched
     * again in onStart, onSuccess and onFault.
     */
    private static final int GET_BANG_INNER = 1;
    private static final int GET_BANG_INNER_VIDEO = 2;
    private static final int GET_BANG_INNER_ACTICLE = 3;
    private static final int GET_BANG_INNER_CONTENT = 4;

    /**
     * Receives follow results for the fashion list and is handed to DarenAdapter together with
     * canclehandler. A positive what means failure, with msg.obj as the toast text; any other
     * value means success, with arg1 as the row position whose is_follow becomes "1".
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Dismissed before either branch, because both outcomes end the wait that the follow
            // tap started.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            String message = (String) msg.obj;
            if (msg.what > 0) {
                Toast.makeText_2(context, message, 1000).show();
            } else {
                // arg1 must be a valid index into daren.list; for example, arg1 = 2 marks the
                // third talent as followed.
                daren.list.get(msg.arg1).is_follow = "1";
                // The new adapter gets the same dialog and both handlers, so taps on the rebuilt
                // rows still report back here.
                darenAdapter = new DarenAdapter(daren.list, context, inflater, loadingDialog, handler, canclehandler);
                vogue_ListView.setAdapter(darenAdapter);
                darenAdapter.notifyDataSetInvalidated();
                vogue_ListView.invalidate();
                Toast.makeText_2(context, "关注成功", 1000).show();
            }
        }
    };
    /**
     * Mirror of handler for unfollow results: the same failure rule on what, but a success sets
     * is_follow to "0" for the row at arg1.
     */
    private Handler canclehandler = new Handler() {
        public void handleMessage(Message msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            String message = (String) msg.obj;
            if (msg.what > 0) {
                Toast.makeText_2(context, message, 1000).show();
            } else {
                daren.list.get(msg.arg1).is_follow = "0";
                darenAdapter = new DarenAdapter(daren.list, context, inflater, loadingDialog, handler, canclehandler);
                vogue_ListView.setAdapter(darenAdapter);
                darenAdapter.notifyDataSetInvalidated();
                vogue_ListView.invalidate();
                Toast.makeText_2(context, "取消关注成功", 1000).show();
            }
        }
    };
    /**
     * Raw text of the last successful index response.
     */
    String result;
    /**
     * Content tabs of the current payload; tab clicks and the view-all link index into it, so it
     * needs an entry for each tab that can be tapped.
     */
    ArrayList<BangInnerLama.LamaTabInfo> tabInfos = new ArrayList<BangInnerLama.LamaTabInfo>();
    /**
     * Selected content tab, kept across payloads, so initLMcontent reopens whichever tab was
     * active before.
     */
    private int showcontentindex = 0;

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because builders and click handlers use this Activity for resources, dialogs and
        // starting screens.
        this.activity = activity;
    }

    @Override
    public View onCreateViewComplete(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context becomes the context used by adapters, toasts and request
        // runnables.
        context = inflater.getContext();
        this.inflater = inflater;
        view = inflater.inflate(R.layout.banginside, null);
        // Injection must run before initUI, because initUI and every callback it triggers use the
        // annotated view fields.
        ViewInjectUtils.inject(this, view);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The host activity is cast to BangDetailActivity and must contain R.id.container; the
        // scroll view reports its scroll events to the activity and lets that container intercept
        // touches.
        scrollView1.setScrollViewCallbacks((BangDetailActivity) getActivity());
        scrollView1.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.container));

        // getArguments() must be non-null and carry "bid"; a missing isForMoreExper boolean reads
        // as false.
        bid = getArguments().getString("bid");
        mIsForMoreExper = getArguments().getBoolean("isForMoreExper");

        initUI();

        // Created after initUI has already queued requests, which is why each use of loadingDialog
        // checks it for null.
        loadingDialog = LoadingDialog.createLoadingDialog(activity, "请稍候...");

        return view;
    }

    /**
     * Registers the section click targets, then starts the index request and the ad setup; the
     * other click targets are bound later, once their data exists.
     */
    private void initUI() {
        change_video_relativeLayout.setOnClickListener(this);
        change_acticle_relativeLayout.setOnClickListener(this);
        vogue_relativeLayout.setOnClickListener(this);
        hot_group_layout.setOnClickListener(this);
        oneweekask_imageView.setOnClickListener(this);
        vogue_ask_imageView.setOnClickListener(this);

        getBangInnerData();
        getAdvData();
    }

    /**
     * Queues the index request on executorService; it is also the reload action after a failed
     * index load, and the response comes back under GET_BANG_INNER.
     */
    private void getBangInnerData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("bid", bid);
        map.put("mvc", "1");
        String url = Define.host + "/bang-index/inter";
        executorService.execute(new LmbRequestRunabel(context, GET_BANG_INNER, url, map, this));
    }

    /** 获取广告数据 **/
    private void getAdvData() {
        // 顶部
        bang_inner_head_ad.setAdSize(2);
        // Both pagers get a close control and an ad size, and a query with mvc, a placement id and
        // ext_data; only pid differs between top and bottom.
        bang_inner_head_ad.hasClose(true);
        LinkedHashMap<String, String> map1 = new LinkedHashMap<String, String>();
        map1.put("mvc", "1");
        map1.put("pid", "150");

        /* bid作为扩展广告参数传递给后端 */
        try {
            // ext_data is the JSON text {"bid":<bid>} with bid inserted unquoted, then
            // URL-encoded; for bid 123 this gives %7B%22bid%22%3A123%7D. If encoding throws, the
            // key is left out and the ad request is still configured.
            map1.put("ext_data", URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bang_inner_head_ad.setUrl(Define.host + "/ad-lmb/adshow", map1);
        // 底部
        bang_inner_foot_ad.setAdSize(2);
        bang_inner_foot_ad.hasClose(true);
        LinkedHashMap<String, String> map2 = new LinkedHashMap<String, String>();
        map2.put("mvc", "1");
        map2.put("pid", "151");

        /* bid作为扩展广告参数传递给后端 */
        try {
            map2.put("ext_data", URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bang_inner_foot_ad.setUrl(Define.host + "/ad-lmb/adshow", map2);
    }

    /**
     * Requests content tabs for the given type; the response comes back as GET_BANG_INNER_CONTENT,
     * is parsed as BangInnerLama and bound through initLMcontent.
     */
    private void getLmContent(String str) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("type", str);
        map.put("mvc", "1");
        String url = Define.host + "/bang-index/youliao";

        executorService.execute(new LmbRequestRunabel(context, GET_BANG_INNER_CONTENT, url, map, this));
    }

    /**
     * Requests page videoindex with pagesize items; onSuccess moves videoindex on or wraps it once
     * the page has arrived.
     */
    private void getBangVedio() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("bid", bid);
        map.put("mvc", "1");
        map.put("p", videoindex + "");
        map.put("ps", pagesize + "");
        String url = Define.host + "/bang-index/video";

        executorService.execute(new LmbRequestRunabel(context, GET_BANG_INNER_VIDEO, url, map, this));
    }

    /**
     * Requests page acticleindex with acticlepagesize items; onSuccess moves acticleindex on the
     * same way as the video paging.
     */
    private void getBangActicle() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("bid", bid);
        map.put("mvc", "1");
        map.put("p", acticleindex + "");
        map.put("ps", acticlepagesize + "");
        String url = Define.host + "/bang-index/article";
        executorService.execute(new LmbRequestRunabel(context, GET_BANG_INNER_ACTICLE, url, map, this));
    }

    /**
     * The index request hides the page and shows the base loading state; the three follow-up
     * requests show the dialog only if it is not already up, so overlapping requests share one
     * dialog.
     */
    @Override
    public void onStart(int id) {
        switch (id) {
        case GET_BANG_INNER:
            setLoadingVisiable();
            scrollView1.setVisibility(View.GONE);
            break;
        case GET_BANG_INNER_VIDEO:
        case GET_BANG_INNER_ACTICLE:
        case GET_BANG_INNER_CONTENT:
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            break;
        }
    }

    /**
     * Any exception while parsing or binding is printed and swallowed, leaving the page as it was,
     * and the expert scroll below still runs.
     */
    @Override
    public void onSuccess(int id, String url, Map<String, String> map, String result) {
        try {
            switch (id) {
            case GET_BANG_INNER:
                // The raw text is kept before parsing, so it is stored even if initBangInner then
                // fails.
                this.result = result;
                initBangInner(result);
                break;
            case GET_BANG_INNER_VIDEO:
                dismissLoadingDialog();
                ArrayList<LabelKnowledgeVedioItem> list = BangInnerVideos.parseData(result);
                initVedio(list, gv_detail_vedio);
                // Paging example: pages 2 and 3 return 6 items each, moving the index to 4; page 4
                // returns 3 items, so the next tap asks for page 1 again.
                if (list.size() < pagesize) {
                    videoindex = 1;
                } else {
                    videoindex++;
                }
                break;
            case GET_BANG_INNER_ACTICLE:
                dismissLoadingDialog();
                ArrayList<LabelKnowledgeArticleItem> actlist = Article.parseData(result);
                initActicleList(actlist, acticle_myListView);
                // Same rule as videos: a short article page means the last page was reached, so
                // the next request starts over at page 1.
                if (actlist.size() < acticlepagesize) {
                    acticleindex = 1;
                } else {
                    acticleindex++;
                }
                break;
            case GET_BANG_INNER_CONTENT:
                dismissLoadingDialog();
                BangInnerLama inner = BangInnerLama.parseData(result);
                initLMcontent(inner);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every successful request, not only the index one, so later video, article and
        // content loads also scroll to the expert section.
        if (mIsForMoreExper) {
            scrollToExperAsk();
        }
    }

    /**
     * Dismisses only a showing dialog, so calling it when no request is pending has no effect.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * An index failure hides the page and offers a reload screen; a follow-up failure only closes
     * the dialog and shows a toast.
     */
    @Override
    public void onFault(int id, String url, String result) {
        switch (id) {
        case GET_BANG_INNER:
            scrollView1.setVisibility(View.GONE);
            setReloadVisiable();
            // Reload repeats the index request; onStart hides the page again and onSuccess or
            // onFault then run as on the first load.
            setReloadListener(new ClickScreenToReload.Reload() {

                @Override
                public void OnReloadClick(View v) {
                    getBangInnerData();
                }
            });
            break;
        case GET_BANG_INNER_VIDEO:
        case GET_BANG_INNER_ACTICLE:
        case GET_BANG_INNER_CONTENT:
            // The toast depends on the dialog still being visible, so a failure that arrives after
            // the dialog was closed gives no message.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                showShortToast("请求失败，请重试");
            }
            break;
        }
    }

    /**
     * Parses the index response and drives each section from its is_show flag: 1 shows and binds
     * the section, any other value hides it. The expert and fashion sections also hide when their
     * list is null or empty.
     */
    private void initBangInner(String result) {
        // The page is made visible and the reload screen removed before parsing, so a parse
        // exception leaves a visible but partly bound page.
        scrollView1.setVisibility(View.VISIBLE);
        setClickToReloadGone();
        bangInside = BangInside.parseData(result);

        if (bangInside.knowledge.is_show == 1) {
            ArrayList<BangTag> tags = bangInside.knowledge.tags;
            if (tags != null && tags.size() > 0) {
                initTagView(tags, banginner_flowlayout);
            }
            if (bangInside.knowledge.videos.list != null && bangInside.knowledge.videos.list.size() > 0) {
                // The change button appears only when the first batch filled a page: 6 or more
                // videos means more pages may exist, while fewer means there is nothing to page
                // through.
                if (bangInside.knowledge.videos.list.size() >= pagesize) {
                    change_video_relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    change_video_relativeLayout.setVisibility(View.GONE);
                }
                initVedio(bangInside.knowledge.videos.list, gv_detail_vedio);
                video_dashline_imageView1.setVisibility(View.VISIBLE);
            } else {
                videolayout.setVisibility(View.GONE);
            }

            if (bangInside.knowledge.article.list != null && bangInside.knowledge.article.list.size() > 0) {
                // Compares against pagesize, which has the same value as acticlepagesize, so the
                // article button follows the same 6-item rule.
                if (bangInside.knowledge.article.list.size() >= pagesize) {
                    change_acticle_relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    change_acticle_relativeLayout.setVisibility(View.GONE);
                }
                article_dash_iv.setVisibility(View.VISIBLE);
                initActicleList(bangInside.knowledge.article.list, acticle_myListView);
            } else {
                acticlelayout.setVisibility(View.GONE);
            }
            // The knowledge block stays visible even when both its video and article parts were
            // hidden above.
            knowledgelayout.setVisibility(View.VISIBLE);
        } else {
            knowledgelayout.setVisibility(View.GONE);
        }
        if (bangInside.lama.is_show == 1) {
            content_RelativeLayout.setVisibility(View.VISIBLE);
            BangInnerLama lm = bangInside.lama;
            // With a null list the tab strip is shown but left unfilled.
            if (lm.list != null) {
                initLMcontent(lm);
            }
        } else {
            content_RelativeLayout.setVisibility(View.GONE);
        }
        if (bangInside.rank.is_show == 1) {
            one_week_relativeLayout.setVisibility(View.VISIBLE);
            // initOneWeek needs rank.list to hold at least two entries.
            initOneWeek(bangInside.rank);
        } else {
            one_week_relativeLayout.setVisibility(View.GONE);
        }
        if (bangInside.city_activity.is_show == 1) {
            city_active_relativeLayout.setVisibility(View.VISIBLE);
            initCityActive(city_ListView, bangInside.city_activity);
        } else {
            city_active_relativeLayout.setVisibility(View.GONE);
        }
        if (bangInside.expert.is_show == 1 && bangInside.expert.list != null) {
            if (bangInside.expert.list.size() > 0) {
                ask_relativeLayout.setVisibility(View.VISIBLE);
                initExpertList(expert_ask_myListView, bangInside.expert);
            } else {
                ask_relativeLayout.setVisibility(View.GONE);
            }
        } else {
            ask_relativeLayout.setVisibility(View.GONE);
        }

        if (bangInside.daren.is_show == 1 && bangInside.daren.list != null) {
            if (bangInside.daren.list.size() > 0) {
                fashion_relativeLayout.setVisibility(View.VISIBLE);
                TextView tv = (TextView) fashion_relativeLayout.findViewById(R.id.textView1);
                // Falls back to a fixed heading when the payload has no title.
                if (bangInside.daren == null || TextUtils.isEmpty(bangInside.daren.title)) {
                    tv.setText("时尚达人");
                } else {
                    tv.setText(bangInside.daren.title);
                }
                initVogueList(vogue_ListView, bangInside.daren);
            } else {
                fashion_relativeLayout.setVisibility(View.GONE);
            }
        } else {
            fashion_relativeLayout.setVisibility(View.GONE);
        }
        // Tapping a row in this list opens another BangDetailActivity for that row's bid.
        if (bangInside.bang.is_show == 1) {
            like_to_relativeLayout.setVisibility(View.VISIBLE);
            initRelative(like_to_ListView, bangInside.bang);
        } else {
            like_to_relativeLayout.setVisibility(View.GONE);
        }
        if (bangInside.qun.is_show == 1) {
            about_group_relativeLayout.setVisibility(View.VISIBLE);
            initAboutGroup(about_group_ListView, bangInside.qun);
        } else {
            about_group_relativeLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Joined groups, with isJoin equal to "1", open the chat directly; other groups open the
     * member detail screen through the context field with FLAG_ACTIVITY_NEW_TASK and a flag naming
     * the caller.
     */
    private void initAboutGroup(WrapContentListView myListView, final Group group) {
        AboutGroupAdapter aboutGroupAdapter = new AboutGroupAdapter(group.list, context, inflater);
        myListView.setAdapter(aboutGroupAdapter);
        myListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo info = group.list.get(position);
                if ("1".equals(info.isJoin)) {
                    GroupChatActivity.startInstance(context, info.gid, info.title, "4");
                } else {
                    Intent gintent = new Intent();
                    gintent.setClass(context, GroupChatDetailMemberNew.class);
                    gintent.putExtra("gid", group.list.get(position).gid);
                    gintent.putExtra("flag", "BangHotGroupChatAdapter");
                    gintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(gintent);
                }
            }
        });
    }

    /**
     * Binds related boards; each row click starts BangDetailActivity with that row's bid.
     */
    private void initRelative(WrapContentListView myListView, final BangInside.BangInner bangInner) {
        RelativeAdapter relativeAdapter = new RelativeAdapter(bangInner.list, context, inflater);
        myListView.setAdapter(relativeAdapter);
        myListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, BangDetailActivity.class);
                intent.putExtra("bid", bangInner.list.get(position).bid);
                startActivity(intent);
            }
        });
    }

    /**
     * Stores daren so the follow handlers and the rule-page click can reach the same list and type
     * later.
     */
    private void initVogueList(WrapContentListView myListView, Daren daren) {
        this.daren = daren;
        darenAdapter = new DarenAdapter(daren.list, context, inflater, loadingDialog, handler, canclehandler);
        myListView.setAdapter(darenAdapter);
    }

    /**
     * Binds the expert rows without a click listener here.
     */
    private void initExpertList(WrapContentListView myListView, BangInside.Expert expert) {
        BangInnerExpertAdapter expertAdapter = new BangInnerExpertAdapter(expert.list, context, inflater);
        myListView.setAdapter(expertAdapter);
    }

    /**
     * The click handler checks that the position is within the list and skips null rows before
     * opening the topic.
     */
    private void initCityActive(WrapContentListView myListView, final BangInside.CityActivity cityActivity) {
        CityActiveAdapter cityActiveAdapter = new CityActiveAdapter(cityActivity.list, context, inflater);
        myListView.setAdapter(cityActiveAdapter);
        myListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (cityActivity != null && cityActivity.list != null && cityActivity.list.size() > position) {
                    BangCity bc = cityActivity.list.get(position);
                    if (bc != null) {
                        TopicDetailActivity.startTopicDetailAct(activity, bc.tid, "21");
                    }
                }
            }
        });
    }

    /**
     * Requires rank.list to have at least two entries: entry 0 labels the read tab and entry 1 the
     * collect tab. The read tab is selected first.
     */
    private void initOneWeek(Rank rank) {
        this.rank = rank;
        oneweek_read_textView.setText(rank.list.get(0).title);
        oneweek_collect_textView.setText(rank.list.get(1).title);
        oneweek_read_textView.setOnClickListener(this);
        oneweek_collect_textView.setOnClickListener(this);
        showOneWeek(true);
    }

    /**
     * The selected tab gets 18sp red text and the other 14sp gray, and the list shows the topics
     * of the matching rank entry.
     */
    private void showOneWeek(final boolean isshowread) {
        OneWeekAdapter siftAdapter;
        if (isshowread) {
            oneweek_read_textView.setTextSize(18);
            oneweek_read_textView.setTextColor(getResources().getColor(R.color.red_1));
            oneweek_collect_textView.setTextSize(14);
            oneweek_collect_textView.setTextColor(getResources().getColor(R.color.gray_7));
            siftAdapter = new OneWeekAdapter(rank.list.get(0).topic, context, inflater);
            oneweek_listView.setAdapter(siftAdapter);
        } else {
            oneweek_collect_textView.setTextSize(18);
            oneweek_collect_textView.setTextColor(getResources().getColor(R.color.red_1));
            oneweek_read_textView.setTextSize(14);
            oneweek_read_textView.setTextColor(getResources().getColor(R.color.gray_7));
            siftAdapter = new OneWeekAdapter(rank.list.get(1).topic, context, inflater);
            oneweek_listView.setAdapter(siftAdapter);
        }
        oneweek_listView.invalidate();
        // isshowread is captured, so clicks read ids from the list the adapter shows; position 3
        // in the collect view opens rank.list.get(1).topic.get(3).
        oneweek_listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tid;
                if (isshowread) {
                    tid = rank.list.get(0).topic.get(position).id;
                } else {
                    tid = rank.list.get(1).topic.get(position).id;
                }
                TopicDetailActivity.startTopicDetailAct(activity, tid, "21");
            }
        });
    }

    /**
     * Replaces tabInfos; only when exactly four tabs arrive are their titles written, otherwise
     * the tab views keep their previous text. It then redraws the tab at showcontentindex and
     * binds the four tab clicks.
     */
    private void initLMcontent(BangInnerLama lm) {
        tabInfos = lm.list;
        lama = lm;
        if (tabInfos.size() == 4) {
            qingdiao_textView.setText(tabInfos.get(0).title);
            know_textView.setText(tabInfos.get(1).title);
            yunqi_textView.setText(tabInfos.get(2).title);
            diaoyan_textView.setText(tabInfos.get(3).title);
        }
        showContent(tabInfos, showcontentindex);
        qingdiao_textView.setOnClickListener(this);
        know_textView.setOnClickListener(this);
        yunqi_textView.setOnClickListener(this);
        diaoyan_textView.setOnClickListener(this);

    }

    /**
     * Not cancelable, so only the confirm button closes it; the button handler does nothing beyond
     * that.
     */
    private void showOneWeekDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setMessage("一周排行分别按帮内帖子在前7天内的阅读数，收藏数排名，每日更新。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Dispatches by view identity; each branch expects the data behind its view to have been bound
     * already.
     */
    @Override
    public void onClick(View v) {
        if (v == vogue_ask_imageView) {
            Banner bean = new Banner();
            // The rule page address is built from daren.type, so this needs initVogueList to have
            // run.
            bean.url = "http://m.app.example/doyen/rule/id-" + daren.type + ".html";
            bean.type = "0";
            Tools.jumpAD(activity, bean, activity, null);
        } else if (v == oneweekask_imageView) {
            showOneWeekDialog();
        } else if (v == qingdiao_textView) {
            // The four tab views map to tab indices 0 to 3 in that order.
            showContent(tabInfos, 0);
        } else if (v == know_textView) {
            showContent(tabInfos, 1);
        } else if (v == yunqi_textView) {
            showContent(tabInfos, 2);
        } else if (v == diaoyan_textView) {
            showContent(tabInfos, 3);
        }
        /** 全部查看 **/
        else if (v == content_lookall_relativeLayout) {
            AnalyticsEvent.collectData_V7(activity, "10070", "youliao_click", "3");
            Tools.collectStringData(activity, "10070", " | | |3| ");
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The view-all link passes the id of the currently selected tab as the type query
            // parameter.
            hashMap.put("url", "http://ad.app.example/qiangdiao/?type=" + tabInfos.get(showcontentindex).id);
            BaseWebView.startBy(context, hashMap);

        } else if (v == oneweek_read_textView) {
            showOneWeek(true);
        } else if (v == oneweek_collect_textView) {
            showOneWeek(false);
        } else if (v == change_video_relativeLayout) {
            // Each tap requests the page in videoindex, so repeated taps step through pages and
            // wrap after the last one.
            getBangVedio();
        } else if (v == change_acticle_relativeLayout) {
            getBangActicle();
        } else if (v == vogue_relativeLayout) {
            Intent intent = new Intent(activity, TalentListActivity.class);
            // Reads type and title from the index payload, not from the stored daren.
            intent.putExtra("type", bangInside.daren.type);
            intent.putExtra("title", bangInside.daren.title);
            startActivity(intent);
        } else if (v == hot_group_layout) {
            Intent intent = new Intent(activity, GroupChatBangHot.class);
            intent.putExtra("bid", bid);
            startActivity(intent);
        }
    }

    /**
     * 展示内容
     * 
     * @param tabInfos
     * @param curr
     */
    private void showContent(final ArrayList<BangInnerLama.LamaTabInfo> tabInfos, int curr) {
        // Binds the view-all click on every call, so it becomes active once any tab has been
        // shown.
        content_lookall_relativeLayout.setOnClickListener(this);
        showcontentindex = curr;
        // Resets all four tab titles to gray and clears their backgrounds, then highlights only
        // the tab at curr; a curr outside 0 to 3 leaves none highlighted.
        int titleDefaultColor = activity.getResources().getColor(R.color.gray_7);
        qingdiao_textView.setTextColor(titleDefaultColor);
        know_textView.setTextColor(titleDefaultColor);
        yunqi_textView.setTextColor(titleDefaultColor);
        diaoyan_textView.setTextColor(titleDefaultColor);

        titleDefaultColor = activity.getResources().getColor(R.color.red_1);
        qingdiao_textView.setBackground(null);
        know_textView.setBackground(null);
        yunqi_textView.setBackground(null);
        diaoyan_textView.setBackground(null);
        if (curr == 0) {
            qingdiao_textView.setTextColor(titleDefaultColor);
            qingdiao_textView.setBackgroundResource(R.drawable.bang_lmyl_selected);
        } else if (curr == 1) {
            know_textView.setTextColor(titleDefaultColor);
            know_textView.setBackgroundResource(R.drawable.bang_lmyl_selected);
        } else if (curr == 2) {
            yunqi_textView.setTextColor(titleDefaultColor);
            yunqi_textView.setBackgroundResource(R.drawable.bang_lmyl_selected);
        } else if (curr == 3) {
            diaoyan_textView.setTextColor(titleDefaultColor);
            diaoyan_textView.setBackgroundResource(R.drawable.bang_lmyl_selected);
        }

        // The tab's first item is the featured entry with image, period and title; items from
        // index 1 on go into the list. With 5 items, item 0 is the feature and items 1 to 4 become
        // list rows 0 to 3.
        if (tabInfos.get(showcontentindex).list.size() > 0) {
            content_relativeLayout.setVisibility(View.VISIBLE);
            content_listView.setVisibility(View.VISIBLE);
            final ArrayList<BangInnerLama.LmaInfo> arrayList = new ArrayList<BangInnerLama.LmaInfo>();
            for (int i = 0; i < tabInfos.get(showcontentindex).list.size(); i++) {
                if (i > 0) {
                    arrayList.add(tabInfos.get(showcontentindex).list.get(i));
                }
            }

            BangInsideContentAdapter bangInsideContentAdapter = new BangInsideContentAdapter(arrayList, context, inflater);
            content_listView.setAdapter(bangInsideContentAdapter);
            content_listView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    AnalyticsEvent.collectData_V7(activity, "10070", "youliao_click", "2");
                    Tools.collectStringData(activity, "10070", " | | |2| ");

                    // Row positions map to arrayList, which is already shifted by one. Type "0"
                    // opens the item's url in a web view; any other type opens the topic by tid.
                    if (arrayList.get(arg2).type.equals("0")) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("url", arrayList.get(arg2).url);
                        BaseWebView.startBy(activity, hashMap);
                    } else {

                        TopicDetailActivity.startTopicDetailAct(activity, arrayList.get(arg2).tid, "21");
                    }
                }
            });
            // The featured image loads asynchronously and is set as the image view's background
            // when complete; a failure leaves the previous background in place.
            imageLoader.loadImage(tabInfos.get(showcontentindex).list.get(0).thumb, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    content_imageView.setBackgroundDrawable(new BitmapDrawable(arg2));
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
            // Reads showcontentindex at click time, so a tap on the featured image follows
            // whichever tab is selected at that moment.
            content_imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsEvent.collectData_V7(activity, "10070", "youliao_click", "1");
                    Tools.collectStringData(activity, "10070", " | | |1| ");
                    if (tabInfos.get(showcontentindex).list.get(0).type.equals("0")) {
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("url", tabInfos.get(showcontentindex).list.get(0).url);
                        BaseWebView.startBy(activity, hashMap);
                    } else {
                        TopicDetailActivity.startTopicDetailAct(activity, tabInfos.get(showcontentindex).list.get(0).tid,
                                "21");
                    }
                }
            });
            version_textView.setText(tabInfos.get(showcontentindex).list.get(0).periods);
            content_title_textView.setText(tabInfos.get(showcontentindex).list.get(0).title);
            content_imageView.setVisibility(View.VISIBLE);
            version_textView.setVisibility(View.VISIBLE);
            content_title_textView.setVisibility(View.VISIBLE);
        } else {
            content_imageView.setVisibility(View.GONE);
            version_textView.setVisibility(View.GONE);
            content_title_textView.setVisibility(View.GONE);
            content_listView.setVisibility(View.GONE);
            content_relativeLayout.setVisibility(View.GONE);
        }
    }

    private void initActicleList(final ArrayList<LabelKnowledgeArticleItem> list, WrapContentListView myListView) {
        BangInsideActicleAdapter acticleAdapter = new BangInsideActicleAdapter(list, context, inflater);
        myListView.setAdapter(acticleAdapter);
    }

    /**
     * Each grid cell opens the video detail screen with that item's id; the adapter is rebuilt for
     * every new page.
     */
    private void initVedio(final ArrayList<LabelKnowledgeVedioItem> arrayList, WrapContentGridView myGridView) {

        BangInsideVideoAdapter vedioAdapter = new BangInsideVideoAdapter(arrayList, activity);
        myGridView.setAdapter(vedioAdapter);
        myGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                VideoDetailAct.openAct(activity, arrayList.get(arg2).id, "6");
            }
        });
    }

    /**
     * True while the tag cloud is collapsed; the toggle view flips it, and initTagView reads it to
     * decide how many tags to add.
     */
    private boolean closeflow = true;
    private int clickindex;

    /**
     * 初始化标签视图
     * 
     * @param tags
     * @param mLayout
     */
    private void initTagView(final ArrayList<BangTag> tags, final FlowLayout mLayout) {
        // Hides the layout and returns early when there are no tags.
        if (tags == null || tags.size() == 0) {
            mLayout.setVisibility(View.GONE);
            return;
        }

        // Removes all previous children, including the old toggle view, so a rebuild after a
        // toggle starts from an empty layout.
        mLayout.removeAllViews();
        mLayout.setVisibility(View.VISIBLE);

        // Every tag and the toggle get 12dp of horizontal padding.
        int padding = Tools.dip2px(activity, 12);

        for (int i = 0; i < tags.size(); i++) {
            clickindex = i;
            final TextView bt = new TextView(activity);
            bt.setText(tags.get(i).tag != null ? tags.get(i).tag : "未知");
            bt.setTextColor(this.getResources().getColorStateList(R.color.tag_text_selector));
            bt.setGravity(Gravity.CENTER);
            bt.setBackgroundResource(R.drawable.bang_tag_button);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the BangTag stored on the view; setTag runs only for the views that
                    // are actually added.
                    BangTag bangtag = (BangTag) bt.getTag();

                    Intent intent = new Intent(context, KnowledgeLabelDetailActivity.class);
                    intent.putExtra("tagId", bangtag.tagid);
                    intent.putExtra("title", bangtag.tag);
                    Logcat.v("test", bangtag.tag);
                    context.startActivity(intent);

                }
            });
            // Collapsed, only indices 0 to 10 are added, which is 11 tags; expanded, all are
            // added. With 15 tags, collapsed shows 11 plus the toggle and expanded shows 15 plus
            // the toggle.
            if (closeflow) {
                if (i <= 10) {
                    mLayout.addView(bt);
                    bt.setPadding(padding, 0, padding, 0);
                    bt.setTag(tags.get(i));
                }
            } else {
                mLayout.addView(bt);
                bt.setPadding(padding, 0, padding, 0);
                bt.setTag(tags.get(i));
            }
        }

        // The toggle appears only at 12 or more tags; with exactly 11, all of them fit the
        // collapsed view and no toggle is added.
        if (tags.size() >= 12) {
            addMoreTextView(mLayout, tags);
        }

    }

    /**
     * Appends the expand or collapse control; its label and arrow follow closeflow, and a tap
     * flips closeflow and rebuilds the whole cloud.
     */
    private void addMoreTextView(final FlowLayout mLayout, final ArrayList<BangTag> tags) {

        int padding;
        padding = Tools.dip2px(activity, 12);

        View moretagview = inflater.inflate(R.layout.moretag, null);
        final TextView showmoreTextView = (TextView) moretagview.findViewById(R.id.more_tag_textView);
        final ImageView moreImageView = (ImageView) moretagview.findViewById(R.id.more_tag_imageView);
        if (closeflow) {
            showmoreTextView.setText("更多标签");
            moreImageView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_down));
        } else {
            showmoreTextView.setText("收起标签");
            moreImageView.setImageDrawable(getResources().getDrawable(R.drawable.more_tag_up));
        }
        moretagview.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (closeflow) {
                    closeflow = false;
                } else {
                    closeflow = true;
                }
                // Rebuilding through initTagView also re-adds a fresh toggle view, so its label
                // always matches the new state.
                initTagView(tags, mLayout);
            }
        });
        mLayout.addView(moretagview);
        moretagview.setPadding(padding, 0, padding, 0);
        mLayout.invalidate();
        view.invalidate();
    }

    /**
     * 设置tag点击效果
     * 
     * @param currTextView
     *            当前TextView
     * @param view
     *            容器
     */
    private void setTagTextColor(TextView currTextView, ViewGroup view) {
        // Marks only currTextView as selected among the direct TextView children of view; other
        // child types are skipped, so the selector text color picks out the current tag.
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            if (view.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) view.getChildAt(i);
                if (currTextView == tv) {
                    tv.setSelected(true);
                } else {
                    tv.setSelected(false);
                }
            }
        }
    }

    /**
     * After a one-second delay, scrolls by the expert section's top offset if it is visible;
     * scrollBy is relative, so it lands on the section only if the scroll view is still at its
     * top.
     */
    public void scrollToExperAsk() {
        ask_relativeLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (ask_relativeLayout != null && ask_relativeLayout.getVisibility() == View.VISIBLE) {
                    scrollView1.scrollBy(0, ask_relativeLayout.getTop());
                }
            }
        }, 1000);
    }

}
