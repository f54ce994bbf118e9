package com.lanravo.MaMaHelp.lib_doyen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IAppManager;
import com.lanravo.lib_doyen.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**达人热区fragment
*/
@SuppressLint("ValidFragment")
public class TalentHotFragment extends TabBaseFragment {
    /**
     * Inflated once and kept, so later view creations return the same view and the page is not
     * reloaded; webView lives inside it and is only valid after initViews.
     */
    private View rootView;
    private WebView webView;
    /**
     * typeid codes read from the "typeid" parameter of objc links in processCustomUrl; each value
     * must match what the web page sends, and a code with no case below does nothing but still
     * consumes the link.
     */
    private static final int TYPE_SCORE_ROLE_TAB = 5000;
    private static final int TYPE_SCORE_DETAIL_TAB = 5001;
    private static final int TYPE_BANGDING_PHONE = 5002;
    private static final int TYPE_USER_INFO = 5003;
    private static final int TYPE_NOCOMENT_LIST = 5005;
    private static final int TYPE_VEDIO_DETAIL = 6001;
    private static final int TYPE_ID_INNER_LINK = 1000;
    private static final int TYPE_ID_TOPIC_DETAIL = 1001;
    private static final int TYPE_ID_USER_DETAIL = 1002;
    private static final int TYPE_ID_LINK = 1003;
    private static final int TYPE_ID_MALL = 1004;
    private static final int TYPE_ID_SHARE = 1005;
    private static final int TYPE_ID_BANG = 1006;
    private static final int TYPE_ID_YOUHUI = 1008;
    private static final int TYPE_ID_TRYOUT = 1009;
    private static final int TYPE_ID_TRYOUT_APPLY_GOODS = 1010;
    private static final int TYPE_ID_CHAT_GROUP = 1011;
    private static final int TYPE_SEND_TOPIC = 1012;
    private static final int TYPE_JUMP_MAIN = 1013;
    private static final int TYPE_ALL_BANG = 1014;
    private static final int TYPE_LIVE_ROOM = 1015;
    private static final int TYPE_LIVE_PLAYER = 1016;
    private static final int TYPE_LIVE_PLAYBACK = 1017;
    private static final int TYPE_ID_CLOSED = 8000;//关闭当前页面
    private static final int LOTUS_GOTO_ORDER_CONFIRM = 4000;//青莲跳转订单确认页面
    private static final int TYPE_CHECK_VACCINE = 3001;//疫苗详情页面
    private static final int TYPE_CHECK_HOSPITAL = 3002;//选择城市
    private static final int TYPE_CHECK_TIME = 3003;//产检时间表
    private static final int TYPE_PREG_WEIGHT = 2001;//体重
    private static final int TYPE_PREG_JOIN_CHAT_GROUP = 2002;//加入妈妈群讨论

    private static final int TYPE_FETAL_COUNTER = 3004;//胎动计数器
    private static final int TYPE_EAT_WHAT = 3005;//孕期营养推荐
    private static final int TYPE_MILE_STONE = 3006;//十月里程碑
    private static final int TYPE_COURSE_DETAIL = 4001;//课程详情
    private static final int TYPE_TEMPLATE_DETAIL = 4002;//跳转上课模版页面
    private static final int TYPE_EVALUATION_CENTER = 3007;//评测中心
    private static final int TYPE_PREG_MUSIC = 3008;//优教胎教音乐
    private static final int TYPE_PREG_VIDEO = 3009;//胎教视频
    private static final int TYPE_WEEK_TASK = 3010;//周任务:周任务
    private static final int TYPE_EXPERT_TASK = 3011;//周任务:专家课堂
    private static final int TYPE_GROWTH_REPORT_TASK = 3012;//孕期生长报告
    private static final int TYPE_BABY_GALLERY = 3013;//宝宝相册
    private static final int TYPE_BABY_WEIGHT = 3014;//宝宝体重

    /**
     * The URL is stored under the "url" key, the same key initData reads, so the fragment should
     * be created here rather than with the bare constructor.
     */
    public static TalentHotFragment newInstance(String url) {
        TalentHotFragment fragment = new TalentHotFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes inflation, view lookup and the first page load happen only on the
        // first call; inflating with a null parent means layout_* attributes on the layout's root
        // view are not applied against the container.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.talent_hot_fragment, null);
            // initViews must run before initData, because initData dereferences webView.
            initViews();
            initData();
        }
        return rootView;
    }

    protected void initViews() {
        webView = (WebView) rootView.findViewById(R.id.wv_talent_hot);
    }

    private void initData() {
       // A missing "url" argument becomes "", which addCookie2Url returns unchanged because no
       // host matches an empty string.
       String url= addCookie2Url(activity,getArguments().getString("url",""));
        webView.loadUrl(url);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);


        // With a wide viewport and overview mode the page is laid out at its declared viewport
        // width and then scaled to fit the screen.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(false);
        setting.setSupportZoom(true);
        // The default WebView user agent is replaced entirely, not extended, so the server sees
        // only the fields built by getWebViewUserAgent.
        setting.setUserAgentString(getWebViewUserAgent(activity));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A true result means a native screen or the system took the URL and the WebView
                // must not load it.
                boolean b = processCustomUrl(activity, url);
                if (!b) {
                    // Other URLs get the same cookie and parameter decoration as the first page
                    // and are loaded explicitly into the same view.
                    String str = addCookie2Url(activity, url);
                    view.loadUrl(str);
                    // str is rewritten after it was loaded, so the prefix replacement only reaches
                    // the value passed to super.
                    if (str.contains("http://taobao//")) {
                        str = str.replace("http://taobao//", "http://");
                    }
                    return super.shouldOverrideUrlLoading(view, str);
                }
                return b;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Joins six fields with ";": the literal "Android", the client flag, the version name, the
     * version code, the device model and the package name, for example
     * "Android;flag;1.2;12;Model;package".
     */
    private static String getWebViewUserAgent(Context context){
        String appVersion = BaseTools.getVersionName();
        StringBuffer userAgent=new StringBuffer();
        userAgent.append("Android").append(";").append(BaseDefine.CLIENT_FLAG).append(";")
                .append(appVersion).append(";").append(BaseTools.getAppVersionCode(context)).append(";")
                .append(android.os.Build.MODEL).append(";").append(BaseTools.getAppPackageName(context));
        return userAgent.toString();
    }
    /**
     * Returns true for ".apk" links and for every objc link containing "goToOCPage", including
     * ones whose typeid matches no case; everything else returns false so the caller loads it.
     * Static, so all state comes from the arguments and the app manager.
     */
    private  static boolean processCustomUrl(final Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            // ACTION_VIEW with the raw URL lets the system pick an app to handle the package file.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        // Both the scheme and the marker must be present; an objc link without "goToOCPage" falls
        // through and returns false.
        if (!TextUtils.isEmpty(url) && url.startsWith("objc://") && url.contains("goToOCPage")) {
            int position1 = url.indexOf("?");
            int position2 = url.lastIndexOf("?");
            if (position1 != position2) {
                // 把后续 "?" 段中的 "=" 暂时替换掉，避免干扰参数解析
                StringBuffer temp = new StringBuffer();
                while (true) {
                    position2 = url.lastIndexOf("?");
                    if (position2 == -1) {

                        break;
                    } else if (position1 == position2) {
                        temp.insert(0, url);
                        url = temp.toString();

                        break;
                    } else {
                        temp.insert(0, url.substring(position2).replace("=", "((1))"));
                        url = url.substring(0, position2);
                    }
                }
            }
            // getParameterAsInt yields -1 when typeid is missing or not numeric; no case matches
            // -1.
            int typeid = getParameterAsInt(url, "typeid");
            // Every native screen below is started through this one manager instance.
            final IAppManager iAppManger = AppManagerWrapper.getInstance().getAppManger();
            switch (typeid) {
                case TYPE_ID_INNER_LINK:
                    String typevalue = getParameter(url, "typevalue");
                    typevalue = typevalue.replaceAll("\\(\\(1\\)\\)", "=");
                    iAppManger.startBaseWebView(activity, typevalue);

                    break;
                case TYPE_ID_TOPIC_DETAIL://话题帖子详情
                    String forumIdAbbr = getParameter(url, "typevalue");
                    String brushurl = getParameter(url, "brushurl");
                    // getParameter returns "" rather than null for an absent key, so this block
                    // runs for every topic link.
                    if(brushurl!=null){
                        final String finalBrushurl = brushurl;
                        if (activity!=null){
                            // A WebView must be created and used on the UI thread; this one is
                            // never attached to a layout, is hidden, and only issues a request to
                            // brushurl with an empty header map and a cleared cache.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WebView webView = new WebView(activity);
                                    webView.setVisibility(View.VISIBLE);
                                    webView.setWebChromeClient(new WebChromeClient());
                                    webView.clearCache(true);
                                    HashMap<String, String> header = new HashMap<String, String>();
                                    webView.loadUrl(finalBrushurl,header);
                                    webView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    // The topic screen is started whether or not a brushurl was given.
                    iAppManger.startTopicDetail(activity, forumIdAbbr, 34);
                    break;
                case TYPE_ID_USER_DETAIL://最终类型，都统一由uid进入用户详情页来处理
                    String uid = getParameter(url, "typevalue");
                    // Uses typevalue directly as the user id; the null and -1 arguments are passed
                    // as they stand.
                    iAppManger.startUserActivity(activity, null, uid, -1);
                    break;
                case TYPE_ID_LINK:
                    String uri = getParameter(url, "typevalue");
                    // typevalue is handed to BaseTools to open outside this WebView.
                    BaseTools.openUrlwithBrowsable(activity, uri);
                    break;
                case TYPE_ID_MALL:
                    String mallInfo = getParameter(url, "typevalue");
                    // Expects "type:param" such as "27:123", which gives typeInt 27 and paramStr
                    // "123"; a value without ":" does nothing, and a non-numeric type stays -1 and
                    // falls to default.
                    if (!TextUtils.isEmpty(mallInfo) && mallInfo.contains(":")) {
                        String[] str = mallInfo.trim().split(":");
                        String typeStr = "";
                        String paramStr = "";
                        if (str != null && str.length > 0) {
                            typeStr = str[0];
                            if (str.length > 1) {
                                paramStr = str[1];
                            }
                            int typeInt = -1;
                            if(typeStr!=null){
                                try {
                                    typeInt = Integer.parseInt(typeStr);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            switch (typeInt) {
                                case 27:		//二次秒杀
                                    Intent intent = new Intent();
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("goodsid", paramStr);
                                    iAppManger.startTryOutGoodsDetailSecondGrabAct(activity, intent);
                                    break;
                                case 28:		//申请试用
                                    Intent intent2 = new Intent();
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent2.putExtra("tryId", paramStr);
                                    iAppManger.startTryOutGoodsDetailApplyTryOutAct(activity, intent2);
                                    break;
                                case 29://精华榜试用期报告列表
                                    iAppManger.startTryoutEssenceActivity(activity,null);
                                    break;
                                case 30://商品试用期报告列表
                                    // Case 30 reads a third ":" segment, so "30:88:5" passes "88"
                                    // and "5".
                                    iAppManger.startTryoutReportListActivity(activity,paramStr,str[2]);
                                    break;
                                case 22:	//预告	跳转到商品详情
                                    iAppManger.startTryOutGoodsDetailActivity(activity, paramStr);
                                    break;
                                case 23://0点 跳转到试用
                                    Intent intent3 = new Intent();
                                    intent3.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    iAppManger.startTryoutIndexActivity(activity,intent3);
                                    break;
                                case 25://二次秒杀 跳转到试用
                                    Intent intent31 = new Intent();
                                    intent31.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    iAppManger.startTryoutSecGrabActivity(activity,intent31);
                                    break;
                                case 26://试用申请中
                                    Intent intent32 = new Intent();
                                    intent32.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    iAppManger.startTryoutApplyListActivity(activity,intent32);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    break;
                case TYPE_ID_SHARE:
                    // Only broadcasts the action; whatever registered for "action_share_web_menu"
                    // does the sharing.
                    activity.sendBroadcast(new Intent("action_share_web_menu"));
                    break;
                case TYPE_ID_BANG:
                    if (activity != null) {
                        try {
                            String id = getParameter(url, "typevalue");
                            // A "prefix:id" value keeps the part after the first ":", so "bang:42"
                            // gives "42", while a plain "42" is used as is; any exception while
                            // parsing or starting is logged and skips the screen.
                            if (!TextUtils.isEmpty(id) && id.contains(":")) {
                                String[] str = id.split(":");
                                id = str[1];
                            }
                            iAppManger.startBangDetailActivity(activity, id, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case TYPE_ID_CHAT_GROUP://跳转群聊
                    if (activity != null) {
                        try {
                            // Same "prefix:id" parsing as the bang case; the chat is opened with
                            // an empty second argument and the "preg" tag.
                            String id = getParameter(url, "typevalue");
                            if (!TextUtils.isEmpty(id) && id.contains(":")) {
                                String[] str = id.split(":");
                                id = str[1];
                            }
                            iAppManger.startGroupChatActivity(activity, id, "", "preg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;

                case TYPE_ID_TRYOUT:
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        // Only typevalue "1" opens the tryout index; any other value is consumed
                        // silently.
                        if (!TextUtils.isEmpty(typevalue) && typevalue.equals("1")) {
                            Intent intent = new Intent();
                            iAppManger.startTryoutIndexActivity(activity, intent);
                        }
                    }
                    break;

                case TYPE_ID_TRYOUT_APPLY_GOODS://跳转试用
                    // The fixed arguments are passed unchanged; no value from the URL is used for
                    // this case.
                    int sourceFrom = 369;
                    String possibleWeeks = "";
                    String possibleBabies = "";
                    iAppManger.startApplyTryoutGoodsActivity(activity, 0, null, null, possibleWeeks, possibleBabies, sourceFrom);
                    break;
                case TYPE_SEND_TOPIC://跳转发帖
                    if (activity != null) {
                        iAppManger.selectSendTopicTypeActivity(activity);
                    }
                    break;
                case TYPE_JUMP_MAIN://跳转主页
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        Intent intent = new Intent();
                        // CLEAR_TOP brings an existing main screen forward; typevalue "1" to "5"
                        // selects tab index 0 to 4, and any other value starts it with no "index"
                        // extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if ("1".equals(typevalue)) {
                            intent.putExtra("index", 0);
                        } else if ("2".equals(typevalue)) {
                            intent.putExtra("index", 1);

                        } else if ("3".equals(typevalue)) {
                            intent.putExtra("index", 2);

                        } else if ("4".equals(typevalue)) {
                            intent.putExtra("index", 3);

                        } else if ("5".equals(typevalue)) {
                            intent.putExtra("index", 4);
                        }
                        iAppManger.startMainTab(activity, intent);
                    }


                    break;
                case TYPE_ALL_BANG://跳全部帮
                    if (activity != null) {
                        iAppManger.startAllBangTabAct(activity, true, 1);
                    }
                    break;
                case TYPE_LIVE_ROOM://跳直播间
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        // The three live cases pass typevalue as the id together with the same
                        // fixed "11" argument.
                        iAppManger.startActivityPlayerByRoomId(activity,typevalue,"11");
                    }
                    break;
                case TYPE_LIVE_PLAYER://跳直播
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        iAppManger.startLivePlayerActivity(activity,typevalue,"11");
                    }
                    break;
                case TYPE_LIVE_PLAYBACK://跳直播回看
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        iAppManger.startLivePlaybackActivity(activity,typevalue,"11");
                    }
                    break;
                case TYPE_ID_CLOSED:

                    if (activity != null) {
                        // Closes the hosting activity, not just this fragment.
                        activity.finish();
                    }
                    break;
                case TYPE_SCORE_ROLE_TAB:
                    // The score, phone binding, user info and video cases below start their
                    // screens without the null check the other cases use.
                    iAppManger.startScoreTabActivityCheckedSecond(activity);
                    break;
                case TYPE_SCORE_DETAIL_TAB:
                    iAppManger.startScoreTabActivity(activity);
                    break;
                case TYPE_NOCOMENT_LIST:
                    iAppManger.startNoCommetTopicListActivity(activity);
                    break;
                case TYPE_BANGDING_PHONE:
                    iAppManger.startPhoneBindActivity(activity);
                    break;
                case TYPE_USER_INFO:
                    iAppManger.startPersonInfoActivity(activity, null);
                    break;
                case TYPE_VEDIO_DETAIL:
                    typevalue = getParameter(url, "typevalue");
                    // typevalue is the video id; the other arguments are fixed.
                    iAppManger.startPregVideoDetailAct(activity, typevalue, "",1,"-1");
                    break;

                case TYPE_CHECK_HOSPITAL:
                    if (activity != null) {
                        iAppManger.startSelectCityForHospitalAct(activity);
                    }
                    break;
                case TYPE_CHECK_TIME:
                    if (activity != null) {
                        iAppManger.startPregCheckTimeListAct(activity);
                    }
                    break;
                case TYPE_CHECK_VACCINE:
                    if (activity != null) {
                        iAppManger.startVaccineDetailAct(activity);
                    }
                    break;
                case TYPE_PREG_WEIGHT:
                    if (activity != null) {
                        String type = getParameter(url, "typevalue");
                        // "1" opens weight management, "2" and "3" open the mother-and-baby screen
                        // with that number, and any other value does nothing.
                        if ("1".equals(type)){
                            iAppManger.startWeightManagementActivity(activity);
                        }else if ("2".equals(type)){
                            iAppManger.startWeightMotherAndBaby(activity,2);
                        }else if ("3".equals(type)){
                            iAppManger.startWeightMotherAndBaby(activity,3);
                        }

                    }
                    break;
                case TYPE_PREG_JOIN_CHAT_GROUP:
                    if (activity != null) {
                        try {
                            String typeValue = getParameter(url, "typevalue");
                            if (!TextUtils.isEmpty(typeValue) && typeValue.contains(":")) {
                                String groupId = typeValue.split(":")[1];
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TYPE_FETAL_COUNTER:
                    if (activity != null) {
                        iAppManger.startFetalMovementActivity(activity);
                    }
                    break;
                case TYPE_EAT_WHAT:
                    if (activity != null) {
                        iAppManger.startEatWhat(activity);
                    }
                    break;
                case TYPE_MILE_STONE:

                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        // getParameter already returns "" for a missing key, so this guard only
                        // normalises the value before it is passed on.
                        if (TextUtils.isEmpty(typevalue)) {
                            typevalue = "";
                        }
                        iAppManger.startGrowUpMilestonesActivity(activity, typevalue, "0");
                    }
                    break;
                case TYPE_COURSE_DETAIL:
                    // All three parameters must be non-empty; note they are passed as jump_type,
                    // subject_id, then typevalue.
                    String left = getParameter(url, "typevalue");
                    String center = getParameter(url, "jump_type");
                    String right = getParameter(url, "subject_id");

                    if (!TextUtil.isEmpty(left) && !TextUtil.isEmpty(center)&& !TextUtil.isEmpty(right)){
                        iAppManger.startCourseDetailActivity(activity, center, right, left);
                    }
                    break;
                case TYPE_EVALUATION_CENTER:
                    if (activity != null) {
                        typevalue = getParameter(url, "typevalue");
                        if (TextUtils.isEmpty(typevalue)) {
                            typevalue = "";
                        }
                        iAppManger.startEvaluationActivity(activity, typevalue);
                    }
                    break;
                case TYPE_PREG_MUSIC:
                    if (activity != null) {
                        iAppManger.startPrenatalDucate(activity);
                    }

                    break;
                case TYPE_PREG_VIDEO:
                    if (activity != null) {
                        iAppManger.startExpertVideoListAct(activity, true);
                    }
                    break;

                case TYPE_WEEK_TASK:
                    if(activity!=null){
                        iAppManger.startWeeklyTask(activity);
                    }
                    break;
                case TYPE_EXPERT_TASK:
                    if(activity!=null){
                        iAppManger.startExpertVideoListAct(activity,false);
                    }
                    break;
                case TYPE_GROWTH_REPORT_TASK:
                    if (activity!=null){
                        iAppManger.startPPBabyGrowthMainActivity(activity);
                    }
                    break;
                case TYPE_BABY_GALLERY:
                    if (activity!=null){
                        iAppManger.startPregAlbumAct(activity);
                    }
                    break;
                case TYPE_BABY_WEIGHT:
                    if (activity!=null){
                        iAppManger.startWeightAntenatalDataEnteringBabyActivity(activity);
                    }
                    break;


            }
            // Reached for every objc goToOCPage link, so the WebView never tries to load these
            // scheme URLs itself.
            return true;
        }

        return false;
    }
    /**
     * Example: "typeid=1000&..." gives 1000, while "typeid=abc" or a missing key gives -1, with
     * the parse error only logged.
     */
    private static int getParameterAsInt(String url, String type) {
        String parameter = getParameter(url, type);
        int i = -1;
        if (!TextUtils.isEmpty(parameter)) {
            try {
                i = Integer.parseInt(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return i;
    }
    private static String getParameter(String url, String type) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(type)) {
                String[] split = url.split("=");
                for (int i = 0; i < split.length; i++) {
                    String str = split[i];
                    if (!TextUtils.isEmpty(str) && str.contains(type)) {
                        // When the matching piece is second to last, the next piece is the final
                        // value and holds no further key, so it is taken whole.
                        if (i + 2 == split.length) {
                            result = split[i + 1];
                        } else {
                            String s = split[i + 1];
                            int index = s.lastIndexOf("&");
                            // lastIndexOf means a value that itself contains "&" keeps everything
                            // up to the last "&" of that piece.
                            if (index > -1) {
                                result = s.substring(0, index);

                            } else {
                                result = split[i + 1];
                            }
                        }
                        break;
                    }
                }
                // Decoding happens after the split, so a "%3D" inside a value does not create an
                // extra piece; a decode failure is logged and leaves the raw text in result.
                if (!TextUtils.isEmpty(result)) {
                    result = URLDecoder.decode(result, "utf-8");
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * URLs on the app's own domain only get cookies synced and are returned unchanged; URLs on the
     * listed hosts get a t_skey value and client parameters appended and are then synced; any
     * other URL, including null, is returned untouched without syncing.
     */
    private static String addCookie2Url(Context context, String url) {
        String domain = AppManagerWrapper.getInstance().getAppManger().getDomain(context);
        if (isHostOf(url, domain)) {
            synCookies(context, url);
            return url;
        }
        if (url != null && (isHostOf(url, "lmbang.com") || isHostOf(url, "lamall.com") || isHostOf(url, "welvirel.com") || isHostOf(url, "lamaqun.com") || isHostOf(url, "lamaqun.com"))) {
            String cookie_str = "";
            org.apache.http.client.CookieStore cookieStore = null;
            // The "preg" client reads its cookie store from Tools, other clients from BaseTools
            // for this URL.
            if (BaseDefine.isClientFlag("preg")) {
                cookieStore = Tools.getCookie(context);
            } else {
                cookieStore = BaseTools.getCookie(context, url);
            }
            if (cookieStore != null) {
                List<org.apache.http.cookie.Cookie> cookies = cookieStore.getCookies();
                if (cookies != null) {
                    for (org.apache.http.cookie.Cookie c : cookies) {
                        String name = c.getName();
                        // Only the t_skey cookie is used; if several exist the last one wins, and
                        // with none cookie_str stays "".
                        if ("t_skey".equals(name)) {
                            cookie_str = "t_skey=" + c.getValue();
                        }
                    }
                }
                // An existing empty t_skey parameter is filled in place, so "...?t_skey=" becomes
                // "...?t_skey=abc"; a t_skey that already has a value is left as is.
                if (url.contains("t_skey")) {
                    if (url.endsWith("t_skey=")) {
                        url = url.replace("t_skey=", cookie_str);
                    } else if (url.contains("t_skey=&")) {
                        url = url.replace("t_skey=", cookie_str);
                    }
                } else {
                    // "%3F" counts as a query mark too, so percent-encoded URLs are treated as
                    // already having a query.
                    if (!url.contains("?") && !url.contains("%3F")) {
                        url = url + "?" + cookie_str;
                    }
                    if ((url.contains("?") || url.contains("%3F")) && url.contains("=") && !url.contains("t_skey")) {
                        url = url + "&" + cookie_str;
                    }
                }
            }
            // Each block below is appended only when its exact "name=value" text is missing from
            // the URL, and the same "?" and "%3F" rules decide the separator.
            String str = "market=" + BaseDefine.getMarket();
            if (!url.contains(str)) {
                if (!url.contains("?") && !url.contains("%3F")) {
                    url = url + "?" + str;
                }
                if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
                    url = url + "&" + str;
                }
            }
            // The device id comes from BaseTools.getIMEI for this context.
            str = "device_id=" + BaseTools.getIMEI(context);
            if (!url.contains(str)) {
                if (!url.contains("?") && !url.contains("%3F")) {
                    url = url + "?" + str;
                }
                if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
                    url = url + "&" + str;
                }
            }
            str = "client_flag=" + BaseDefine.CLIENT_FLAG;
            if (!url.contains(str)) {
                if (!url.contains("?") && !url.contains("%3F")) {
                    url = url + "?" + str;
                }
                if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
                    url = url + "&" + str;
                }
            }

            String os = "os=android";
            if (!url.contains(os)) {
                if (!url.contains("?") && !url.contains("%3F")) {
                    url = url + "?" + os;
                }
                if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
                    url = url + "&" + os;
                }
            }
            String app_version = null;
            app_version = BaseTools.getAppVersionName(context);
            // A null version name becomes "", so the block below still reads
            // "v=&...client_ver=...".
            if (app_version == null) {
                app_version = "";
            }
            // These five parameters are checked and appended as one string, so a URL carrying only
            // some of them still gets the whole block.
            str = "f=" + BaseDefine.CLIENT_FLAG + "&v=" + app_version + "&o=android&client_ver=" + app_version + "&network_type=" + BaseTools.getNetworkType(context);
            if (!url.contains(str)) {
                if (!url.contains("?") && !url.contains("%3F")) {
                    url = url + "?" + str;
                }
                if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
                    url = url + "&" + str;
                }
            }
            // Cookies are synced against the final decorated URL, the same string the caller then
            // loads.
            synCookies(context, url);
        }
        return url;
    }

    private static boolean isHostOf(String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // URLs without a host, such as relative paths, never match.
        if (host == null) {
            return false;
        }
        String base = Uri.parse(domain).getHost();
        if (base == null) {
            base = domain;
        }
        host = host.toLowerCase(java.util.Locale.US);
        base = base.toLowerCase(java.util.Locale.US);
        return host.equals(base) || host.endsWith("." + base);
    }

    /**
     * Copies each cookie of the BaseTools store for this URL into the WebView CookieManager as
     * "name=value;path=/;domain=d;", after the app manager's resetDomain rewrites the text. With a
     * null context or no store nothing is written.
     */
    private static void synCookies(Context context, String url) {
        org.apache.http.client.CookieStore cookie = context != null ? BaseTools.getCookie(context, url) : null;
        List<org.apache.http.cookie.Cookie> cookies = null;
        if (context != null && cookie != null) {
            cookies = cookie.getCookies();
        } else {
            cookies = null;
        }
        if (cookies != null) {
            // createInstance must run before CookieSyncManager.getInstance below, which throws
            // otherwise.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            for (org.apache.http.cookie.Cookie c : cookies) {
                StringBuffer sb = new StringBuffer();
                String key = c.getName();
                String value = c.getValue();
                String domain = c.getDomain();
                sb.append(key).append('=').append(value).append(';').append("path=/;").append("domain").append('=').append(domain).append(';');
                String cookieString = AppManagerWrapper.getInstance().getAppManger().resetDomain(context, url, sb).toString();
                cookieManager.setCookie(url, cookieString);
            }
            // sync pushes the cookies set in the loop to the WebView's persistent store.
            CookieSyncManager.getInstance().sync();
        }
    }
}
