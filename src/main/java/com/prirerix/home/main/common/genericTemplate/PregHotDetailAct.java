/*
 * An Android screen for one tag, identified by the "tagid" intent extra, that shows the tag's
 * description, image and favourite state, users' experience posts with like toggles, related
 * topics and a paged expert Q&A block, plus a box for posting a new experience. onCreate binds
 * views, and every onResume requests the detail. The detail response is parsed into a
 * PregHotDetail and a first batch of expert asks, then rendered by the handler on message 0. The
 * expert block is driven by shared flags (isFirstRquest, isPause, isExitMore, isExertEnd,
 * expert_count, page) that decide what each "more" tap shows or fetches. Like, favourite and post
 * actions each send their own request and update the views when the server returns ret "0".
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.PregExpertAsk;
import com.prirerix.home.main.bean.PregHotDetail;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.Emoji;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.MTextView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for the send button, the experience "more" button, the
 * description arrow and the expert "more" row; onClick tells them apart by comparing view
 * identity.
 */
@SuppressLint("NewApi")
public class PregHotDetailAct extends BaseActivity implements View.OnClickListener
{
    /**
     * View references filled by initView(); they are null until onCreate has called setContentView
     * and then initView, so nothing may touch them earlier.
     */
    private TextView content_top_tv;
    private TextView content_bottom_tv;
    private ImageView bottom_arrow_iv;
    private Button more_dot_btn;
    private LinearLayout preg_experience_content_ll;
    private LinearLayout about_topic_content_ll;
    private ImageView img_iv;
    private Button send_btn;
    private EditText content_et;
    private TextView hint_tv;
    private LinearLayout progress_ll;
    private RelativeLayout preg_experience_rl;
    private RelativeLayout about_topic_rl;
    private RelativeLayout preg_zhuanjia_rl;
    private LinearLayout preg_zhuanjia_content_ll;
    private LinearLayout preg_zhuanjia_more;
    private TextView preg_zhuanjia_more_txt;
    private RelativeLayout send_rl;
    private ScrollView scroll_view;
    private ErrorPagerView error_page_ll;


    /**
     * Request codes handed to LmbRequestRunabel. MyHttpListener dispatches on DETAIL and EXPERT.
     * addExperience, addFavorites and cancleFavorites also pass HTTP_TYPE_DETAIL, but their own
     * anonymous callbacks never look at the code.
     */
    private static final int    HTTP_TYPE_DETAIL = 1;
    private static final int    HTTP_TYPE_EXPERT = 2;
    private static final int    HTTP_TYPE_LIKE  =  3;
    private static final int    HTTP_TYPE_UNLIKE  =  4;          // 取消
    /**
     * Mirrors the title-bar favourite icon. It is set from is_fav in the detail response and after
     * a successful fav or cancelFav call, and the right-image click uses it to choose which of
     * those two requests to send.
     */
    private        boolean      isFav            = false;
    /**
     * Tag id read from the "tagid" intent extra, or left empty when the extra is missing; it is
     * sent as "id" or "tagid" by every request on this screen.
     */
    String       tagid            =        "";
    /**
     * Written into CrashHandler.current_classname in onCreate.
     */
    private        String       tag              = "PregHotDetailAct";
    /**
     * Starts at 1 and becomes -1 on the first expert "more" tap. While it is 1, the tap shows the
     * rest of the cached first batch instead of fetching, and addExpertAskView treats an empty
     * list as "no expert section".
     */
    private                int         expert_count =   1;//第一次
    /**
     * First batch of expert asks from the detail response's askList, cached on the first render so
     * the first "more" tap can show the remaining items without a request.
     */
    private List<PregExpertAsk> expert_temp_arr = null;
    /**
     * Every expert ask that addExpertAskView renders is appended here.
     */
    private List<PregExpertAsk> expert_list =new ArrayList<PregExpertAsk>();   //临时存储专家内容
    /**
     * Page size sent as "ps" to listask. addExpertAskView compares fetched page sizes with 3 to
     * decide whether another page may exist.
     */
    private static final int expert_pagecount = 3;//专家每一组3条
    /**
     * Next listask page to request. It starts at 2 because page 1 arrives inside the detail
     * response as askList, and it is incremented on each successful listask response.
     */
    private int page=2;//专家内容分页
    /**
     * Button that opens the expert list through MyOnClick; initView() picks its background from
     * the pregnancy state.
     */
    private ImageView  zhuanjia_more_btn;//专家更多按钮
    /**
     * Shared callback that dispatches on request code; the request methods shown here each pass
     * their own anonymous callback instead.
     */
    private MyHttpListener myHttpListener = new MyHttpListener();
    private LayoutInflater          mInfalter;
    private TextView                preg_experience_title_txt;
    /**
     * exp_count from tagInfo; the handler shows it in the experience section title only when it is
     * non-empty.
     */
    private String expCount;

    /**
     * One listener instance shared by every expert row, both avatar images and the ask-expert
     * button; it branches on the clicked view's id.
     */
    MyOnClick myOnClick = new MyOnClick();
    /**
     * Built by initView(String) on each successful detail response. The handler reads it to
     * render, and addExperience reads its experience count to decide whether to refetch.
     */
    PregHotDetail pregHotDetail;
    private JSONObject       coinInfo;
    /**
     * Read once in onCreate; it only selects the ask-expert button background in initView().
     */
    boolean isStateOfPregnancy=false;//是否是孕期状态
    /**
     * Set once addExpertAskView finds no further page. After that, a "more" tap only re-shows the
     * hidden rows instead of requesting another page.
     */
    boolean isExertEnd=false;
    /**
     * True until addExpertAskView first passes its guards. The first render caches the batch and
     * stops after one row.
     */
    boolean isFirstRquest =true;
    /**
     * Whether another expert page may exist. It chooses between the "更多专家解答" and "收起" labels at
     * the end of addExpertAskView.
     */
    boolean isExitMore=false;
    /**
     * Set by onPause and consumed by the next addExpertAskView call, which returns without
     * rendering. After a resume, onResume refetches the detail, whose askList would otherwise
     * append the first batch again to a container that is never cleared.
     */
    boolean isPause=false;

    /**
     * 20 dp converted to pixels in onCreate.
     */
    private int fontSize;
    /**
     * Renders pregHotDetail when initView(String) posts message 0. Any exception thrown during
     * rendering is printed and swallowed, leaving whatever was drawn so far.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // Runs for every message, so a successful reload clears a network error page left by
            // an earlier failed request.
            error_page_ll.hideErrorPage();
            if(msg.what==0){
                try
                {
                    // The send bar appears only once a detail has loaded, so posting is possible
                    // only after pregHotDetail exists.
                    send_rl.setVisibility(View.VISIBLE);
                    // The description is passed through PregHomeTools.stringFilter when present
                    // and stored in text; drawImageViewDone then puts text into content_top_tv.
                    text = pregHotDetail.getDescription();
                    if (text!=null){
                        text = PregHomeTools.stringFilter(text);
                    }
                    drawImageViewDone(LocalDisplay.dp2px(100), LocalDisplay.dp2px(100));

                    getTitleHeaderBar().setTitle(pregHotDetail.getTagname());
                    // is_fav "1" means favourited and shows the selected icon; any other value,
                    // including empty, shows the plain icon.
                    if ("1".equals(pregHotDetail.getIsFav())) {
                        getTitleHeaderBar().setRightImage(R.drawable.collection_small_icon_select);
                        isFav = true;
                    } else {
                        getTitleHeaderBar().setRightImage(R.drawable.collect);
                        isFav = false;
                    }
                    String imgUrl =pregHotDetail.getPicture();
                    // picture comes from optString, so it is empty rather than null when the field
                    // is missing; no image load is started then.
                    if(!"".equals(imgUrl)&&imgUrl.length()>0){
                        imageLoader.displayImage(imgUrl, img_iv);
                    }
                    if (!TextUtils.isEmpty(expCount))
                    {
                        preg_experience_title_txt.setText("孕育经验(" + expCount + "条)");
                    }
                    // The list is cleared before it is rebuilt because every onResume reloads the
                    // detail; without this the rows would pile up on each return to the screen.
                    preg_experience_content_ll.removeAllViews();

                    // Each map from expList becomes one inflated row. All values are strings put
                    // there by initView(String).
                    if (pregHotDetail.getExpList().size() > 0)
                    {
                        for (int i = 0; i < pregHotDetail.getExpList().size(); i++)
                        {
                            View v = mInfalter.inflate(R.layout.preg_experience_list_item, null);
                            TextView nicknameTxt = (TextView) v.findViewById(R.id.nickname_tv);
                            TextView titleTxt = (TextView) v.findViewById(R.id.title_tv);
                            TextView timeTxt = (TextView) v.findViewById(R.id.time_tv);
                            TextView zanNumTxt = (TextView) v.findViewById(R.id.zan_num_tv);
                            ImageView face_iv = v.findViewById(R.id.face_iv);
                            ImageView zanImg=v.findViewById(R.id.zan_iv);
                            ImageView  auth_iv = v.findViewById(R.id.auth_iv);
                            View slipview=v.findViewById(R.id.slip_view);
                            titleTxt.setText((String) pregHotDetail.getExpList().get(i).get("content"));
                            nicknameTxt.setText((String) pregHotDetail.getExpList().get(i).get("nickname"));
                            timeTxt.setText((String) pregHotDetail.getExpList().get(i).get("dateline"));
                            // A blank like_num leaves the layout's default count text in place.
                            String likeNum=(String) pregHotDetail.getExpList().get(i).get("like_num");
                            if (!TextUtils.isEmpty(likeNum)){
                                zanNumTxt.setText(likeNum);
                            }
                            // is_like was built with optInt, so it is "0" when missing. A "1"
                            // colours the count, shows the liked icon and stores "1" under
                            // R.id.zan_iv, which LikeListener reads to choose unlike instead of
                            // like.
                            if ("1".equals(pregHotDetail.getExpList().get(i).get("is_like"))){
                                zanNumTxt.setTextColor(Color.parseColor("#fe983d"));
                                zanImg.setBackgroundResource(R.drawable.zan_ok);
                                zanImg.setTag(R.id.zan_iv,"1");
                            }
                            // The untagged slot holds the experience_id that LikeListener sends,
                            // and the R.id.zan_num_tv slot holds the count view so the like
                            // callbacks can change the number. The icon and the count both get a
                            // listener bound to the icon, so tapping either toggles the same
                            // state.
                            zanImg.setTag(pregHotDetail.getExpList().get(i).get("experience_id"));
                            zanImg.setTag(R.id.zan_num_tv,zanNumTxt);
                            zanImg.setOnClickListener(new LikeListener(zanImg));
                            zanNumTxt.setOnClickListener(new LikeListener(zanImg));
                            // An empty face URL falls back to the default round head image.
                            String facestr = pregHotDetail.getExpList().get(i).get("face") ;
                            if(!"".equals(facestr)&&facestr.length()>0){
                                imageLoader.displayImage(facestr, face_iv, PregImageOption.roundedBlueOptions);
                            }else{
                                face_iv.setBackgroundResource(R.drawable.default_user_head_round);
                            }
                            PregHomeTools.setAuthBackground(auth_iv, pregHotDetail.getExpList().get(i).get("localauth"));
                            // uid is copied into a final local so the avatar click handler opens
                            // that user's page.
                            final String uid= pregHotDetail.getExpList().get(i).get("uid") ;
                            face_iv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v) {
                                    IPregManager.launcher().startUserAct(PregHotDetailAct.this, uid);
                                }
                            });
                            // The last row hides its divider so the list doesn't end with a
                            // separator line.
                            if (i == (pregHotDetail.getExpList().size() - 1))
                            {
                                slipview.setVisibility(View.INVISIBLE);

                            }
                            preg_experience_content_ll.addView(v);
                        }
                        // With at least one experience, the more button is enabled to open the
                        // full list.
                        more_dot_btn.setClickable(true);
                        preg_experience_rl.setVisibility(View.VISIBLE);
                    } else
                    {
                        // With no experiences, the "more" button is removed and a centred prompt
                        // is added; tapping the prompt toggles the soft keyboard so the user can
                        // type into the box below.
                        preg_experience_rl.setVisibility(View.VISIBLE);
                        more_dot_btn.setVisibility(View.GONE);
                        TextView tv = new TextView(PregHotDetailAct.this);
                        tv.setText("分享您这方面的经验给孕期姐妹吧");
                        android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tv.setLayoutParams(params);
                        tv.setTextColor(getResources().getColor(R.color.text_color_mid));
                        tv.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));
                        tv.setTextSize(16);
                        tv.setGravity(Gravity.CENTER);
                        tv.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        });
                        more_dot_btn.setClickable(false);
                        preg_experience_content_ll.addView(tv);
                    }
                    ///////////////////加载主题////////////////////
                    if (pregHotDetail.getTopic().size() > 0)
                    {
                        about_topic_content_ll.removeAllViews();
                        for (int i = 0; i < pregHotDetail.getTopic().size(); i++)
                        {
                            View v = mInfalter.inflate(R.layout.preg_hot_topic_list_item, null);
                            Emoji topid_title_tv = (Emoji) v.findViewById(R.id.topid_title_tv);
                            View slipview=v.findViewById(R.id.slip_view);
                            topid_title_tv.setEmojiText(pregHotDetail.getTopic().get(i).get("title").toString());
                            final String tid = (String) pregHotDetail.getTopic().get(i).get("id");
                            v.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Before opening the topic, an analytics event is sent with
                                    // the user info map, minus four identity keys and plus
                                    // toTopic=6. The topic detail is then started with the topic
                                    // id and 21.
                                    HashMap<String, String> map = PregHomeTools.getUserInfoForUM(PregHotDetailAct.this);
                                    map.remove("login");
                                    map.remove("nick");
                                    map.remove("head");
                                    map.remove("city");
                                    map.put("toTopic", 6+"");
                                    MobclickAgent.onEvent(PregHotDetailAct.this, "YQ10005", map);
                                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PregHotDetailAct.this, tid, 21);
                                }
                            });
                            if (i == (pregHotDetail.getTopic().size() - 1))
                            {
                                slipview.setVisibility(View.INVISIBLE);

                            }
                            about_topic_content_ll.addView(v);
                        }
                        about_topic_rl.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        about_topic_rl.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * State used only by measureText: count is the current prefix length of text, and
     * textTotalWidth and textWidth are the available width and an estimated width per character,
     * measured with p.
     */
    int count = 0;
    float textTotalWidth = 0;
    float textWidth = 0;
    Paint p = new Paint();
    private String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setContentView must run before initView(), because initView() finds views by id in this
        // layout.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.preg_hot_detail_act);
        CrashHandler.current_classname = tag;
        fontSize = LocalDisplay.dp2px(20);
        if (this.getIntent().hasExtra("tagid"))
        {
            // Without the extra, tagid stays empty and every request sends an empty id.
            tagid = this.getIntent().getStringExtra("tagid");
        }
        mInfalter=LayoutInflater.from(this);
        isStateOfPregnancy=PregHomeTools.isStateOfPregnancy(this);
        initView();
    }

    @Override
    protected void onResume()
    {
        // The detail is fetched on every resume, not just on creation, so returning from the
        // experience list or a topic shows fresh counts. isPause keeps that refetch from
        // duplicating the expert rows.
        super.onResume();
        getHotDetail(tagid);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Makes the next addExpertAskView call skip rendering; see the isPause field.
        isPause=true;
    }
    @Override
    public void onClick(View v)
    {
        // The arrow toggles the second half of the description and swaps between the down and up
        // arrow images to match.
        if (v == bottom_arrow_iv)
        {
            if (content_bottom_tv.getVisibility() == View.VISIBLE)
            {
                content_bottom_tv.setVisibility(View.GONE);
                bottom_arrow_iv.setBackgroundResource(R.drawable.bottom_arrow);
            } else
            {
                content_bottom_tv.setVisibility(View.VISIBLE);
                bottom_arrow_iv.setBackgroundResource(R.drawable.top_arrow);
            }

        }
        else if(v==send_btn)
        {
            // Only a completely empty input is rejected; whitespace is sent as typed. The keyboard
            // is hidden before the request starts.
            String content = content_et.getText().toString();
            if (content.length() < 1 || "".equals(content))
            {
                showShortToast("请输入内容");
                return;
            } else
            {
                BaseTools.hideInputBoard(this);
                addExperience(tagid, content);
            }
        }
        else if(v==more_dot_btn)
        {
            // Sends an analytics event with TagID and toYYJY=1, then opens the experience list for
            // this tag.
            HashMap<String, String> map = PregHomeTools.getUserInfoForUM(this);
            map.remove("login");
            map.remove("nick");
            map.remove("head");
            map.remove("city");
            map.put("TagID",tagid);
            map.put("toYYJY", "1");
            MobclickAgent.onEvent(this, "YQ10017", map);
            Intent intent=new Intent();
            intent.putExtra("tagid", tagid);
            intent.setClass(this, PregExperienceListAct.class);
            this.startActivity(intent);
        }
        else if(v==preg_zhuanjia_more)
        {

            // The label decides the action. The first tap (expert_count 1) drops index 0, the ask
            // already shown, from the cached batch and renders the rest with isOne=true. For
            // example, a cached batch of 3 renders the other 2. Later "更多专家解答" taps either re-show
            // hidden rows once everything is loaded or fetch the next page, and "收起" hides all
            // rows but the first.
            if (expert_count == 1&&"更多专家解答".equals(preg_zhuanjia_more_txt.getText().toString())){
                expert_count = -1;
                if (expert_temp_arr != null && expert_temp_arr.size() > 1)
                    expert_temp_arr.remove(0);
                addExpertAskView(expert_temp_arr,true);
            } else if("更多专家解答".equals(preg_zhuanjia_more_txt.getText().toString()))
            {
                if (isExertEnd){
                    showExpertView(View.VISIBLE);
                }else{
                    getExpertAskList();
                }
            }
            else if("收起".equals(preg_zhuanjia_more_txt.getText().toString()))
            {
                showExpertView(View.GONE);
            }
        }
    }

    /**
     * 获取详情
     */
    private void getHotDetail(String tagid)
    {
        // The detail request shows the progress overlay on start. On success, initView(String)
        // parses the body and hides the overlay itself. On failure it shows the network error
        // page, whose retry button calls this method again.
        String url = PregDefine.host + "/preg/tags/detail";
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<String, String>();
        paramMaps.put("id", tagid);
        executorService.execute(new LmbRequestRunabel(this, HTTP_TYPE_DETAIL, url, 1, paramMaps,new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                initView(responseString);
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
            }
        }));
    }


    /**
     * 获取孕育专家列表
     */
    private void getExpertAskList()
    {

        // Requests expert page p = page with ps = 3. On success, page is advanced before parsing,
        // so the next "more" tap asks for the following page.
        String url = PregDefine.host + "/preg/tags/listask";
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<String, String>();
        paramMaps.put("id", tagid);
        paramMaps.put("p", page+"");
        paramMaps.put("ps", expert_pagecount+"");
        executorService.execute(new LmbRequestRunabel(this,HTTP_TYPE_EXPERT, url, 1, paramMaps,new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                progress_ll.setVisibility(View.GONE);
                page++;
                doExpertData(responseString);
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
            }
        }));
    }

    /**
     * An empty body returns at once. Success requires ret "0"; any other ret shows msg as a toast.
     * A JSONException is printed, and the progress overlay is hidden at the end in both cases.
     */
    private void initView(String response)
    {
        if(TextUtils.isEmpty(response))return;
        try
        {
            JSONObject rootObject= new JSONObject(response);
            String ret = rootObject.optString("ret");
            String msg = rootObject.optString("msg");
            if("0".equals(ret)){
                JSONObject dataObject = rootObject.optJSONObject("data");
                // tagInfo supplies the header fields; expList, topic and the optional askList
                // arrays come straight from data.
                JSONObject tagInfoObject = dataObject.optJSONObject("tagInfo");
                String id = tagInfoObject.optString("id");
                String tagname = tagInfoObject.optString("tagname");
                String picture = tagInfoObject.optString("picture");
                String is_fav = tagInfoObject.optString("is_fav");
                String description = tagInfoObject.optString("description");
                expCount = tagInfoObject.optString("exp_count");
                JSONArray expListArray = dataObject.optJSONArray("expList");
                JSONArray topicArray = dataObject.optJSONArray("topic");
                JSONArray expertArray = dataObject.optJSONArray("askList");


                // askList is optional. When it is missing, addExpertAskView is not called and the
                // expert section keeps its current state. Each element is mapped to PregExpertAsk
                // with Gson.
                if(expertArray!=null){
                    List<PregExpertAsk> expertList = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < expertArray.length(); i++)
                    {
                        JSONObject object = expertArray.getJSONObject(i);
                        expertList.add(gson.fromJson(object.toString(), PregExpertAsk.class));
                    }
                    addExpertAskView(expertList,false);
                }

                coinInfo = dataObject.optJSONObject("coinInfo");
                // Despite its name, expertList holds the experience rows that the handler renders,
                // one string map per expList entry.
                ArrayList<HashMap<String, String>> expertList = new ArrayList<HashMap<String, String>>();
                ArrayList<HashMap<String, Object>> topicList = new ArrayList<HashMap<String, Object>>();
                for(int i=0;i<expListArray.length();i++){
                    JSONObject object = expListArray.optJSONObject(i);
                    String expid = object.optString("experience_id");
                    String content = object.optString("content");
                    String tid = object.optString("tagid");
                    String likenum = object.optString("like_num");
                    String dateline = object.optString("dateline");
                    String is_recommend = object.optString("is_recommend");
                    String nickname = object.optString("nickname");
                    // optInt yields 0 when is_like is missing, so the stored flag is "0" or the
                    // number the server sent, never empty.
                    String islike= object.optInt("is_like")+"";
                    String face = object.optString("face");
                    final String uid= object.optString("uid") ;
                    String auth= object.optString("localauth") ;
                    HashMap<String, String> tempMap = new HashMap<String, String>();
                    tempMap.put("experience_id", expid);
                    tempMap.put("content", content);
                    tempMap.put("tagid", tid);
                    tempMap.put("like_num", likenum);
                    tempMap.put("is_like", islike);
                    tempMap.put("dateline", dateline);
                    tempMap.put("is_recommend", is_recommend);
                    tempMap.put("nickname", nickname);
                    tempMap.put("face", face);
                    tempMap.put("uid", uid);
                    tempMap.put("localauth", auth);
                    expertList.add(tempMap);
                }
                for (int i = 0; i < topicArray.length(); i++) {
                    JSONObject object = topicArray.optJSONObject(i);
                    String title = object.optString("title");
                    String id2 = object.optString("id");
                    HashMap<String, Object> tempMap = new HashMap<>();
                    tempMap.put("id", id2);
                    tempMap.put("title", title);
                    topicList.add(tempMap);
                }
                // pregHotDetail is replaced before message 0 is queued, so the handler always
                // renders the latest response.
                pregHotDetail = new PregHotDetail(id, tagname, picture, description, is_fav, expertList, topicList);
                scroll_view.setVisibility(View.VISIBLE);
                Message msg2 = handler.obtainMessage();
                msg2.what = 0;
                handler.sendMessage(msg2);
            }
            else
            {
                showShortToast(msg);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        progress_ll.setVisibility(View.GONE);
    }

    /**
     * 处理专家CALLBACK
     */
    private synchronized void doExpertData(String jsonString)
    {
        if (jsonString != null)
        {
            try
            {
                JSONObject ret_obj=new JSONObject(jsonString);
                if(ret_obj.has("ret")&&"0".equals(ret_obj.get("ret"))&&ret_obj.has("data")&&ret_obj.optJSONObject("data").has("list")){
                    JSONArray   json_array = ret_obj.optJSONObject("data").getJSONArray("list");
                    List<PregExpertAsk> expertList = new ArrayList<>();
                    Gson gson = new Gson();
                    for (int i = 0; i < json_array.length(); i++)
                    {
                        JSONObject object = json_array.getJSONObject(i);
                        expertList.add(gson.fromJson(object.toString(), PregExpertAsk.class));
                    }
                    addExpertAskView(expertList,false);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * 点击更多显示专家相关内容
     */
    private void showExpertView(int visibility)
    {
        // Child 0 is the ask shown from the first batch and stays visible. Only children 1 onward
        // are toggled, and with fewer than 2 children nothing changes, label included.
        int size= preg_zhuanjia_content_ll.getChildCount();
        if(size<2)return;
        for (int i = 1; i < size; i++)
        {
            preg_zhuanjia_content_ll.getChildAt(i).setVisibility(visibility);
        }

        // The label and arrow are set to the opposite action: after hiding, the row offers
        // "更多专家解答"; after showing, it offers "收起".
        if (View.GONE == visibility)
        {
            preg_zhuanjia_more_txt.setText("更多专家解答");
            Drawable drawable= getResources().getDrawable(R.drawable.bt_zhankai);
            preg_zhuanjia_more_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }else
        {
            preg_zhuanjia_more_txt.setText("收起");
            Drawable drawable= getResources().getDrawable(R.drawable.bt_shouqi);
            preg_zhuanjia_more_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        }
    }

    /**
     * 初始化添加专家控件
     */
    private void addExpertAskView(List<PregExpertAsk> expert_temp_arr,boolean isOne )
    {
        // A null list always hides the section. An empty list hides it only before the first
        // "more" tap (expert_count 1), so an empty later page does not remove asks already shown.
        if( expert_temp_arr == null||(expert_temp_arr.size() == 0&&this.expert_count==1))
        {
            preg_zhuanjia_rl.setVisibility(View.GONE);
            return;
        }
        if(isPause){
            isPause=false;
            return;
        }
        // On the first render the batch is cached for the first "more" tap, and more rows exist
        // whenever it holds over one ask.
        if(isFirstRquest){
            this.expert_temp_arr =expert_temp_arr;
            if (expert_temp_arr.size() > 1)
            {
                isExitMore=true;
            }
        }else{
            // Later, another page may exist only if this one was full: 3 asks for a fetched page,
            // or 2 for the first batch's remainder, which lost the ask already shown. For example,
            // a fetched page of 2 sets isExitMore false.
            if ((expert_temp_arr.size()<3&&!isOne)||(expert_temp_arr.size()<2&&isOne))
            {
                isExitMore=false;
            }else{
                isExitMore=true;
            }

        }
        preg_zhuanjia_rl.setVisibility(View.VISIBLE);

        try
        {
            PregExpertAsk temp;
            for (int j = 0; j < expert_temp_arr.size(); j++)
            {
                temp = expert_temp_arr.get(j);

                // The first render stops once the container holds one child, so initially only one
                // ask is visible and the rest wait for the "more" tap.
                if(isFirstRquest&&preg_zhuanjia_content_ll.getChildCount()==1)
                {
                    break;
                }

                expert_list.add(temp);
                View item_view = this.getLayoutInflater().inflate(R.layout.preg_expert_adk_list_item, null);
                ImageView ex_touxiang_a = (ImageView) item_view.findViewById(R.id.ex_touxiang_a);
                if (temp.ask_face!=null){
                    imageLoader.displayImage(temp.ask_face, ex_touxiang_a);
                }

                TextView ex_title_a = (TextView) item_view.findViewById(R.id.ex_title_a);
                ex_title_a.setText(temp.ask_nickname == null ? "" : temp.ask_nickname);
                MTextView ex_content_a = (MTextView) item_view.findViewById(R.id.ex_content_a);
                // The prefix "提问:  " is 5 characters (two characters, a colon and two spaces), so
                // the span 0..5 colours exactly the prefix; "回复:  " below is also 5.
                SpannableStringBuilder ssb = new SpannableStringBuilder("提问:  " + temp.ask_title);
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9a01")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ex_content_a.setTextColor(Color.parseColor("#333333"));
                ex_content_a.setMText( ssb);

                //初始化回复
                ImageView ex_touxiang_b = (ImageView) item_view.findViewById(R.id.ex_touxiang_b);
                if (temp.exp_face!=null){
                    imageLoader.displayImage(temp.exp_face,ex_touxiang_b);
                }

                // Without a profession, the title is just the expert nickname. With one, it
                // becomes nickname, two spaces, profession, and only the profession is greyed:
                // nickname "Ann" and a 4-character profession give the span 5..9. A null nickname
                // with a profession leaves the layout's title text.
                if (TextUtils.isEmpty(temp.exp_profession))
                {
                    TextView ex_title_b = (TextView) item_view.findViewById(R.id.ex_title_b);
                    ex_title_b.setText(temp.exp_nickname == null ? "" : temp.exp_nickname);
                }
                else
                {
                    if (temp.exp_nickname != null)
                    {
                        SpannableStringBuilder ssb_title = new SpannableStringBuilder(temp.exp_nickname + "  " + temp.exp_profession);
                        ssb_title.setSpan(new ForegroundColorSpan(Color.parseColor("#8a8989")), temp.exp_nickname.length() + 2, (temp.exp_nickname.length() + 2 + temp.exp_profession.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        TextView ex_title_b = (TextView) item_view.findViewById(R.id.ex_title_b);
                        ex_title_b.setText(ssb_title);
                    }

                }

                MTextView ex_content_b = (MTextView) item_view.findViewById(R.id.ex_content_b);
                SpannableStringBuilder ssb1 = new SpannableStringBuilder("回复:  " + temp.exp_content);
                ssb1.setSpan(new ForegroundColorSpan(Color.parseColor("#4cbeb7")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ex_content_a.setTextColor(Color.parseColor("#333333"));
                ex_content_b.setMText(ssb1);
                preg_zhuanjia_content_ll.addView(item_view);
                // Both row halves and both avatars carry the ask as their tag, which MyOnClick
                // reads to find the topic id or the user id.
                preg_zhuanjia_content_ll.setTag(temp);
                item_view.findViewById(R.id.ex_adk_ll_1).setTag(temp);
                item_view.findViewById(R.id.ex_adk_ll_2).setTag(temp);
                item_view.findViewById(R.id.ex_adk_ll_1).setOnClickListener(myOnClick);
                item_view.findViewById(R.id.ex_adk_ll_2).setOnClickListener(myOnClick);
                item_view.findViewById(R.id.ex_touxiang_a).setTag(temp);
                item_view.findViewById(R.id.ex_touxiang_a).setOnClickListener(myOnClick);
                item_view.findViewById(R.id.ex_touxiang_b).setTag(temp);
                item_view.findViewById(R.id.ex_touxiang_b).setOnClickListener(myOnClick);
            }
            // A first batch of exactly one ask has nothing more to show, so the "more" row is
            // hidden.
            if (expert_temp_arr.size() == 1 &&isFirstRquest)
            {
                preg_zhuanjia_more.setVisibility(View.GONE);
            }
            else
            {
                //是否有分页数据
                if (isExitMore)
                {
                    preg_zhuanjia_more_txt.setText("更多专家解答");
                    Drawable drawable= getResources().getDrawable(R.drawable.bt_zhankai);
                    preg_zhuanjia_more_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                else
                {
                    // With no further page, everything is loaded: isExertEnd stops further fetches
                    // and the row offers "收起" because all asks are visible.
                    isExertEnd=true;
                    preg_zhuanjia_more_txt.setText("收起");
                    Drawable drawable= getResources().getDrawable(R.drawable.bt_shouqi);
                    preg_zhuanjia_more_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                }

            }
            //加载更多按钮
            isFirstRquest=  false;
            // isFirstRquest is cleared only after rendering succeeds. If an exception interrupts
            // rendering, the section is hidden and the next call still counts as the first.
            findViewById(R.id.zhuanjia_more_btn).setOnClickListener(myOnClick);

        }catch(Exception e){
            e.printStackTrace();
            preg_zhuanjia_rl.setVisibility(View.GONE);
        }

    }

    /**
     * 喜欢某条孕育经验
     */
    private void likeExperience(final View likeView, String expid)
    {
        // Like request for one experience. Only on ret "0" are the liked tag, count and colours
        // changed; the count is updated only when the count view holds text, and that text is
        // parsed as an int, for example "12" becomes "13".
        String url = PregDefine.host + "/preg/experience/like";
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<>();
        paramMaps.put("id", expid);
        requestData(new LmbRequestRunabel(this,HTTP_TYPE_LIKE, url, 0, paramMaps, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                try
                {
                    JSONObject rootObject = new JSONObject(responseString);
                    if (rootObject.has("ret") && "0".equals(rootObject.get("ret")))
                    {
                        //变换图片、同时更新赞的数量
                        ((ImageView) likeView).setTag(R.id.zan_iv, "1");
                        TextView zanNumTxt = (TextView) likeView.getTag(R.id.zan_num_tv);
                        String zanNum = zanNumTxt.getText().toString();
                        if (!TextUtils.isEmpty(zanNum))
                        {
                            zanNum = Integer.parseInt(zanNum) + 1 + "";
                            zanNumTxt.setText( zanNum);
                            zanNumTxt.setTextColor(Color.parseColor("#fe983d"));
                            ((ImageView) likeView).setBackgroundResource(R.drawable.zan_ok);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }finally
                {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    /**
     * 取消喜欢某条孕育经验
     */
    private void unlikeExperience(final View likeView, String expid)
    {
        // Unlike request. On ret "0" the tag becomes "2"; LikeListener treats any value other than
        // "1" as not liked. A non-empty count is decremented, for example "12" becomes "11", and
        // shown grey with the plain icon.
        String url = PregDefine.host + "/preg/experience/cancelLike";
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<>();
        paramMaps.put("id", expid);
        requestData(new LmbRequestRunabel(this,HTTP_TYPE_UNLIKE, url, 0, paramMaps, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                try
                {
                    JSONObject rootObject = new JSONObject(responseString);
                    if (rootObject.has("ret") && "0".equals(rootObject.get("ret"))) {
                        likeView.setTag(R.id.zan_iv, "2");
                        TextView zanNumTxt = (TextView) likeView.getTag(R.id.zan_num_tv);
                        String zanNum = zanNumTxt.getText().toString();
                        if (!TextUtils.isEmpty(zanNum))
                        {
                            zanNum = Integer.parseInt(zanNum) - 1 + "";
                            zanNumTxt.setText(zanNum);
                            zanNumTxt.setTextColor(Color.parseColor("#8e8e93"));
                            ((ImageView) likeView).setBackgroundResource(R.drawable.zan_no);
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    /**
     * 点赞、取消点赞
     */
    class LikeListener implements View.OnClickListener
    {
        private ImageView ivLikeView;

        public LikeListener(ImageView ivLikeView)
        {
            this.ivLikeView = ivLikeView;
        }

        @Override
        public void onClick(View view)
        {
            String tagId = (String) ivLikeView.getTag();
            String is_like = (String) ivLikeView.getTag(R.id.zan_iv);
            // An icon with no experience id does nothing.
            if (!TextUtils.isEmpty(tagId))
            {
                if ("1".equals(is_like))
                {
                    unlikeExperience(ivLikeView, tagId);
                } else
                {
                    likeExperience(ivLikeView, tagId);
                }
            }
        }
    }


    /**
     * 提交孕育经验
     */
    private void addExperience(String tagid,String content)
    {
        // Posts the typed content for the given tag. On ret "0" it sends an analytics event,
        // clears the box and opens the experience list. With fewer than 2 experiences loaded it
        // also refetches the detail so the empty placeholder is replaced; otherwise msg is shown
        // as a toast.
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<>();
        paramMaps.put("tagid", tagid);
        paramMaps.put("content", content);
        executorService.execute(new LmbRequestRunabel(this,HTTP_TYPE_DETAIL, PregDefine.host + "/preg/experience/add",1, paramMaps, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                try
                {
                    JSONObject rootObject = new JSONObject(responseString);
                    String ret=rootObject.optString("ret");
                    String msg=rootObject.optString("msg");
                    if("0".equals(ret)){
                        HashMap<String, String> map= PregHomeTools.getUserInfoForUM(PregHotDetailAct.this);
                        map.remove("login");
                        map.remove("nick");
                        map.remove("head");
                        map.remove("city");
                        map.put("TagID", tagid);
                        MobclickAgent.onEvent(PregHotDetailAct.this, "YQ10018", map);
                        content_et.setText("");
                        showShortToast("感谢您的分享");
				  /*跳去孕育经验列表页*/
                        Intent intent=new Intent();
                        intent.setClass(PregHotDetailAct.this, PregExperienceListAct.class);
                        intent.putExtra("tagid", tagid);
                        PregHotDetailAct.this.startActivity(intent);
				  /*如果经验小于两条重新刷新页面*/
                        if (pregHotDetail.getExpList().size()<2){
                            getHotDetail(tagid);
                        }
                    }else{
                        showShortToast(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally
                {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    /**
     * 加入收藏夹
     */
    private void addFavorites(String tagid){
        // Adds the tag to favourites. On ret "0" the title icon and isFav switch to favourited;
        // otherwise the server's msg is shown.
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<>();
        paramMaps.put("id", tagid);
        executorService.execute(new LmbRequestRunabel(this,HTTP_TYPE_DETAIL, PregDefine.host + "/preg/tags/fav",1, paramMaps, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                try
                {
                    JSONObject rootObject = new JSONObject(responseString);
                    String ret=rootObject.optString("ret");
                    String msg=rootObject.optString("msg");
                    if("0".equals(ret)){
                        getTitleHeaderBar().setRightImage(R.drawable.collection_small_icon_select);
                        isFav=true;
                    }else{
                        showShortToast(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally
                {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }


    /**
     * 取消收藏
     */
    private void cancleFavorites(String tagid){
        // Removes the favourite. On ret "0" the plain icon and isFav = false are restored;
        // otherwise msg is shown.
        LinkedHashMap<String, String> paramMaps = new LinkedHashMap<>();
        paramMaps.put("id", tagid);
        executorService.execute(new LmbRequestRunabel(this,HTTP_TYPE_DETAIL, PregDefine.host + "/preg/tags/cancelFav",1, paramMaps, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString) {
                try
                {
                    JSONObject rootObject = new JSONObject(responseString);
                    String ret=rootObject.optString("ret");
                    String msg=rootObject.optString("msg");
                    if("0".equals(ret)){
                        getTitleHeaderBar().setRightImage(R.drawable.collect);
                        isFav=false;
                    }else{
                        showShortToast(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }finally
                {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String errorString) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    /*InitView*/
    private void initView()
    {
        // The title bar shows a generic title until the handler replaces it with the tag name. The
        // right image's click reads isFav at tap time to choose between cancel and add.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("孕育经验");
        getTitleHeaderBar().setRightImage(R.drawable.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFav){
                    cancleFavorites(tagid);
                }else {
                    addFavorites(tagid);
                }
            }
        });

        img_iv =  findViewById(R.id.img_iv);
        content_top_tv =  findViewById(R.id.content_top_tv);
        content_bottom_tv =  findViewById(R.id.content_bottom_tv);
        bottom_arrow_iv =  findViewById(R.id.bottom_arrow_iv);
        more_dot_btn =  findViewById(R.id.more_dot_btn);
        preg_experience_content_ll =  findViewById(R.id.preg_experience_content_ll);
        about_topic_content_ll =  findViewById(R.id.about_topic_content_ll);
        send_btn =  findViewById(R.id.send_btn);
        content_et =  findViewById(R.id.content_et);
        hint_tv =  findViewById(R.id.hint_tv);
        progress_ll =  findViewById(R.id.progress_ll);
        preg_experience_rl =  findViewById(R.id.preg_experience_rl);
        about_topic_rl =  findViewById(R.id.about_topic_rl);
        preg_zhuanjia_rl =  findViewById(R.id.preg_zhuanjia_rl);
        zhuanjia_more_btn =  findViewById(R.id.zhuanjia_more_btn);
        preg_zhuanjia_content_ll =  findViewById(R.id.preg_zhuanjia_content_ll);
        preg_zhuanjia_more =  findViewById(R.id.preg_zhuanjia_more);
        preg_zhuanjia_more_txt =  findViewById(R.id.preg_zhuanjia_more_txt);
        send_rl =  findViewById(R.id.send_rl);
        scroll_view =  findViewById(R.id.scroll_view);
        error_page_ll =  findViewById(R.id.error_page_ll);
        preg_experience_title_txt =  findViewById(R.id.preg_experience_title_txt);

        // These four views share the activity's onClick, which identifies them by reference, so
        // their fields must be bound first.
        send_btn.setOnClickListener(this);
        more_dot_btn.setOnClickListener(this);
        bottom_arrow_iv.setOnClickListener(this);
        preg_zhuanjia_more.setOnClickListener(this);
        //隐藏输入法
        scroll_view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                BaseTools.hideInputBoard(PregHotDetailAct.this);
                return false;
            }
        });
        // The progress overlay consumes every touch by returning true, so views underneath can't
        // be tapped while a request runs.
        progress_ll.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        //输入框监听
        content_et.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Shows the current length against 140 on each change, for example "37/140".
                hint_tv.setText(s.length() + "/140");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        //重试按钮
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
        {
            @Override
            public void onButtonClickListener()
            {
                getHotDetail(tagid);
            }
        });
        // The ask-expert button uses one of two background images, depending on whether the user
        // is in the pregnancy state.
        if(isStateOfPregnancy)
        {
            zhuanjia_more_btn.setBackgroundResource(R.drawable.bt_zhuanjiatiwen);
        }
        else
        {
            zhuanjia_more_btn.setBackgroundResource(R.drawable.bt_zhuanjiatiwen_red);

        }
    }
    /**
     * Grows count until the prefix fills textTotalWidth. Each pass measures the current prefix,
     * adds as many characters as the leftover width holds at textWidth each, and recurses. For
     * example, total 300, prefix 100 and width 20 add 10. The loop stops when less than one
     * character's width remains; count must stay within text's length for substring to succeed.
     */
    private void measureText() {
        String text2 = text.substring(0, count);
        float measureText = p.measureText(text2);
        int n = (int)((textTotalWidth-measureText)/textWidth);
        if(n>0){
            count += n;
            measureText();
        }
    }
    /**
     * Sets the description text on content_top_tv.
     */
    private void drawImageViewDone(final int targetWidth, final int targetHeight) {
        content_top_tv.setText(text);
    }
    /**
     * Generic callback: DETAIL responses go to initView(String) and EXPERT responses advance page
     * and go to doExpertData. Any other code only hides the progress overlay.
     */
    private class MyHttpListener implements LmbRequestCallBack
    {
        @Override
        public void onStart(int requestCode)
        {
            error_page_ll.hideErrorPage();
            progress_ll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFault(int requestCode, String requestUrl, String errorString)
        {
            progress_ll.setVisibility(View.GONE);
            showShortToast(R.string.request_failed);
            error_page_ll.showNotNetWorkError();
        }

        @Override
        public void onSuccess(int requestCode, String requestUrl, Map<String, String> params, String responseString)
        {
            progress_ll.setVisibility(View.GONE);
            if (requestCode == HTTP_TYPE_DETAIL)
            {
                initView(responseString);
            } else if (requestCode == HTTP_TYPE_EXPERT)
            {

                page++;
                doExpertData(responseString);

            }

        }
    }

    /**
     * 专家问答条目、头像及提问按钮的点击
     */
    class MyOnClick implements View.OnClickListener
    {

        /**
         * Either half of an expert row opens the topic with the ask's tid and 21. The asker avatar
         * (a) opens ask_uid's expert index page and the expert avatar (b) opens exp_uid's, both
         * with "-1". The ask button records "21174" through ToolCollecteData and opens the expert
         * list.
         */
        @Override
        public void onClick(View v)
        {
            int id=v.getId();
            if(id==R.id.ex_adk_ll_1||id==R.id.ex_adk_ll_2){
                PregExpertAsk tag = (PregExpertAsk) v.getTag();
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(PregHotDetailAct.this, tag.tid, 21);
            }else if(id==R.id.ex_touxiang_b||id==R.id.ex_touxiang_a){
                PregExpertAsk tag = (PregExpertAsk) v.getTag();
                String userId=tag.ask_uid;
                if (id == R.id.ex_touxiang_b) {
                    userId=tag.exp_uid;
                }
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(PregHotDetailAct.this, userId,"-1");
            }else if (id==R.id.zhuanjia_more_btn){
                ToolCollecteData.collectStringData(PregHotDetailAct.this, "21174");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(PregHotDetailAct.this,-1,"","54");
            }

        }
    }
}
