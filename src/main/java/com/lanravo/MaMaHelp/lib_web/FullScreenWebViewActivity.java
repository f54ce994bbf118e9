/*
 * Hosts a JavaScript-enabled bridge web view that loads a url taken from the launching intent, and
 * turns custom links from web pages into native screens. onCreate reads the url, the title and a
 * title-bar switch from the intent. It then chooses full screen and an auto-close delay from query
 * parameters of the url, and decorates the url with session and device parameters through
 * addCookie2Url before loading it. handlerPageFinished sets the title bar for each loaded page and
 * re-arms the auto-close timer. The static processCustomUrl and processCustomJump take the
 * activity to act on as a parameter: they unwrap nested urls, read the typeid parameter with
 * getParameter and start the matching screen through the app manager.
 */
package com.lanravo.MaMaHelp.lib_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mivaro.SuNingFacade;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IAppManager;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_web.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Full-screen-capable web page activity. Besides its own lifecycle, it exposes static helpers for
 * building the user agent, attaching cookies and parameters to urls, and dispatching custom jump
 * links, which take the context or activity as an argument instead of using instance state.
 */
public class FullScreenWebViewActivity extends WebViewBaseActivity {

	/**
	 * Intent extra key under which callers pass the page url; an empty or missing value leaves url
	 * null, and then nothing is loaded.
	 */
	public static final String KEY_URL_STR = "urlStr";
	/**
	 * Set from the isfullscreen url parameter before super.onCreate, because the window feature it
	 * triggers has to be requested before content is set.
	 */
	private boolean fullscreen = false;
	/**
	 * Seconds after which the page closes itself; getShowtime returns -1 when the parameter is
	 * missing or unparsable, and any value of zero or less disables auto-close.
	 */
	private float showtime = 0;
	/**
	 * Created at the start of onCreate on the main thread, so the delayed finish runnables posted
	 * to it run on the UI thread.
	 */
	private Handler handler;
	/**
	 * The constants below are typeid values matched by the switch in processCustomJump. Several of
	 * them, such as this one, lead to a case that only returns true.
	 */
	private static final int LOTUS_GOTO_ORDER_CONFIRM = 4000;//跳到确认订单页
	public static final int TYPE_CHECK_VACCINE = 3001; //疫苗(web跳转接口)
	public static final int TYPE_CHECK_HOSPITAL = 3002;//查医院
	public static final int TYPE_CHECK_TIME = 3003;//产检日程
	public static final int TYPE_FETAL_COUNTER = 3004;//计胎动
	public static final int TYPE_EAT_WHAT = 3005;//史上最全吃什么书
	public static final int TYPE_MILE_STONE = 3006;//育儿评测,宝宝生长里程碑
	public static final int TYPE_EVALUATION_CENTER = 3007;//測测你的宝宝
	public static final int TYPE_PREG_MUSIC = 3008;//音乐
	public static final int TYPE_PREG_VIDEO = 3009;//专家课堂
	public static final int TYPE_WEEK_TASK = 3010;//每周任务
	public static final int TYPE_EXPERT_TASK = 3011;//专家任务
	public static final int TYPE_GROWTH_REPORT_TASK = 3012;//大月龄任务，原：成长报告
	public static final int TYPE_BABY_GALLERY = 3013;//宝宝专属相册
	public static final int TYPE_BABY_WEIGHT = 3014;//宝宝体重评测
	public static final int TYPE_ENCYCLOPEDIA = 3015;//百科
	public static final int TYPE_ID_INNER_LINK = 1000;//内链接
	public static final int TYPE_ID_TOPIC_DETAIL = 1001;//主题详情
	public static final int TYPE_ID_USER_DETAIL = 1002;//用户详情
	public static final int TYPE_ID_LINK = 1003;//外链接
	public static final int TYPE_ID_MALL = 1004;//商品详情
	public static final int TYPE_ID_SHARE = 1005;//分享
	public static final int TYPE_ID_BANG = 1006;//帮详情
	public static final int TYPE_ID_YOUHUI = 1008;//优惠券
	public static final int TYPE_ID_TRYOUT = 1009;//0元试用         列表页
	public static final int TYPE_ID_TRYOUT_APPLY_GOODS = 1010;//0元试用         申请试用
	public static final int TYPE_ID_CHAT_GROUP = 1011;//聊天室
	private static final int TYPE_SEND_TOPIC = 1012;//直接发帖
	private static final int TYPE_JUMP_MAIN = 1013;//直接底部菜单
	private static final int TYPE_ALL_BANG = 1014;//大杂院
	public static final int TYPE_LIVE_ROOM = 1015;//直播间
	public static final int TYPE_LIVE_PLAYER = 1016;//直播播放器
	public static final int TYPE_LIVE_PLAYBACK = 1017;//直播回放
	public static final int TYPE_ID_CHAT_SECRET = 7001;//妈妈帮提问
	public static final int TYPE_EXPERT_INDEX = 8006;//专家主页
	public static final int TYPE_BIND_PHONE = 8008;//绑定手机


	private static final int TYPE_PREG_WEIGHT = 2001;//孕期体重设置
	public static final int TYPE_COURSE_DETAIL = 4001;//私密课堂-课程详情
	public static final int TYPE_TEMPLATE_DETAIL = 4002;//私密课堂-模板使用
	public static final int TYPE_ID_CLOSED = 8000;//关闭当前页面，刷新主页
	public static final int TYPE_EXPERT_CLASSIFICATION_LIST = 8001;//专家列表页
	public static final int TYPE_ON_LINE_EXPERT_LIST = 8002;//在线专家列表页
	public static final int TYPE_ON_LINE_MINE_QA_LIST = 8003;//我的问答列表页
	public static final int TYPE_MUSIC_VIDEO_PLAY = 8004;//音视频播放详情页
	public static final int TYPE_MEMBER_COURSE_DETAIL = 8005;//会员通用专辑详情页
	public static final int TYPE_ASK_EXPERT = 8007;//问专家


	public static final int TYPE_TOP_TOPIC_LIST = 9000;//帖子排行榜列表
	public static final int TYPE_MANGO_WEB = 9001;//芒果H5跳转
	public static final int TYPE_QA_LIST2 = 9002;//问答二期主列表
	public static final int TYPE_QA_EXPERT_QA_MAIN = 9003;//专家问答主页
	public static final int TYPE_QA_EXPERT_LIST = 9004;//入驻问答的专家列表
	public static final int TYPE_QA_PROBLEM_DESCRIPTION = 9005;//问题描述页
	public static final int TYPE_QA_EXPERT_QA_LIST = 9006;//问答第二期专家列表
	public static final int TYPE_QA_QUESTION_DETAIL = 9007;//问答详情页



	public static final int TYPE_QA_LIST = 300;//问答列表页

	public static final int TYPE_VEDIO_DETAIL = 6001;//孕期专区视频详情
	public static final int TYPE_SEARCH_ALL = 6002;//搜索
	public static final int TYPE_SUBJECT_DETAIL = 6003;//专题
	public static final int TYPE_SEND_RECORD = 6004;//发布纪录
	public static final int TYPE_ALLTIMEAXIS_RECORD = 6005;//全部纪录
	public static final int TYPE_TOPIC_LIST = 6006;//孕期专区帖子列表
	public static final int TYPE_UTERINE_CONTRACTION = 6007;//宫缩计数器
	public static final int TYPE_SEND_TOPIC_EXT = 6008;//通用发帖

	public static final int TYPE_NOCOMENT_LIST = 5005;//未认证列表

	public static final int TYPE_SCORE_ROLE_TAB = 5000;
	public static final int TYPE_SCORE_DETAIL_TAB = 5001;
	public static final int TYPE_BANGDING_PHONE = 5002;//绑定手机
	public static final int TYPE_USER_INFO = 5003;//用户信息

	public static final int TYPE_PREG_JOIN_CHAT_GROUP = 2002;//孕期加入帮

	public static final int TYPE_APPLY_TRY_DETAIL = 211;//审核截图

	/**
	 * Public static list shared by every instance of this class.
	 */
	public static ArrayList<String> cookisHost = new ArrayList<String>();

	private TextView titleNameTV;
	private String orgTitle = "";
	private boolean isShowTitle = false;
	private RelativeLayout title_layout;

	/**
	 * Maps a page url to a title that overrides the page's own title. handlerPageFinished fills it
	 * once, with the first finished url and the intent title.
	 */
	Map<String,String> titleMap = new HashMap<>();
	/**
	 * Page url from the intent. onCreate replaces it with the decorated form, and the reload click
	 * handler reads that decorated form.
	 */
	String url = null;

	@SuppressLint("JavascriptInterface") @Override
	public void onCreate(Bundle savedInstanceState) {
		// Must exist before the auto-close runnable is posted a few lines below.
		handler = new Handler();
		Intent intent = getIntent();
		if(intent != null)
		{
			String urlStr = intent.getStringExtra(KEY_URL_STR);
			if(!TextUtils.isEmpty(urlStr))
			{
				url = urlStr;
			}

			// Titles longer than 8 characters are cut to 8 and given an ellipsis. For example, a
			// 12-character title keeps its first 8 characters followed by "...".
			if(intent.hasExtra("title"))
			{
				orgTitle = intent.getStringExtra("title");
				if(!TextUtils.isEmpty(orgTitle) && orgTitle.length() > 8){
					orgTitle = orgTitle.substring(0, 8) + "...";
				}
			}

			// Only the exact string "1" shows the title bar; any other value, or no extra, keeps
			// it hidden.
			if(intent.hasExtra("isShowTitle"))
			{
				String isShowTitleStr = intent.getStringExtra("isShowTitle");
				if(!TextUtils.isEmpty(isShowTitleStr) && isShowTitleStr.equals("1") )
				{
					isShowTitle = true;
				}
			}
		}

		if(!TextUtils.isEmpty(url))
		{
			// Runs before super.onCreate and setContentView, since requestWindowFeature throws
			// once content has been added to the window.
			fullscreen = isFullScreen(url);
			if(fullscreen){
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			// First auto-close timer, started before any page loads: it waits 5 extra seconds on
			// top of showtime. For example, showtime 3 finishes the activity after (5 + 3) * 1000
			// = 8000 ms unless handlerPageFinished's shorter timer fires first.
			showtime = getShowtime(url);
			if(showtime > 0){
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						FullScreenWebViewActivity.this.finish();
					}
				}, (long) ((5 + showtime) * 1000));
			}

		}


		// Called only after the window feature request above, for the reason given there.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenwebview);
		initViews();
		// Title bar visibility is decided once here from the intent and is not changed by later
		// page loads.
		title_layout = (RelativeLayout) this.findViewById(R.id.title_layout);

		if(isShowTitle)
		{
			title_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			title_layout.setVisibility(View.GONE);
		}

		titleNameTV = (TextView) this.findViewById(R.id.title_name);
		// Shows the intent title, or an empty title, until the first page finishes loading.
		setTitle(orgTitle);

		mWebView = (BridgeWebView) this.findViewById(R.id.web);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Custom user agent string, so pages served to this view can recognise the client, its
		// version and device.
		String ua = getWebViewUserAgent(this);
		webSettings.setUserAgentString(ua);
		// Lets page script open windows without a user gesture; zoom support is also enabled for
		// user scaling.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		initWebLocation(webSettings);
		mWebView.requestFocus();
		if(!TextUtils.isEmpty(url))
		{
			BaseTools.urlCheck(url);
			// The cookie and parameter decoration runs before appendUrl, so appendUrl receives the
			// url that already carries those parameters.
			url = addCookie2Url(this, url);
			// Always empty. It is declared final so the reload handler below can send the same
			// headers again.
			final Map<String, String > extraHeaders = new HashMap<String, String>();
			url = SuNingFacade.getInstance(this).appendUrl(this, url);
			// When offline, the load is skipped and the offline view is shown. The reload click
			// then checks connectivity again before loading.
			if (ToolPhoneInfo.isNetworkAvailable(this)) {
				mWebView.loadUrl(url, extraHeaders);
			} else {
			    onNetworkOffline();
			}
			mReload.setReloadClick(new ClickScreenToReload.Reload(){

                @Override
                public void OnReloadClick(View v) {
                    if (ToolPhoneInfo.isNetworkAvailable(FullScreenWebViewActivity.this)) {
                        // Clears the old title so a failed reload does not leave the previous
                        // page's title showing.
                        setTitle("");
                        mWebView.loadUrl(url, extraHeaders);
                    } else {
                        onNetworkOffline();
                    }
                }
            });
		}
		// Registers this activity as a script-visible object named local_web_data on the page's
		// window.
		mWebView.addJavascriptInterface(this, "local_web_data");
		webCallJavaHandler();
	}


	/**
	 * 页面加载完成处理类
	 * @param view
	 * @param url
	 */
	public void handlerPageFinished(WebView view, String url) {
		// Only the first finished url is mapped to the intent title. Later pages, including
		// redirects to a new url, show their own titles.
		if(titleMap.isEmpty()){
			titleMap.put(url, orgTitle);
		}
		String title = view.getTitle();
		if(titleMap.get(url) != null && !TextUtils.isEmpty(titleMap.get(url))){
			title = titleMap.get(url);
		}
		// A null page title reaches setTitle and is ignored there, so the previous title stays
		// visible.
		setTitle(title);

		// Each finished page posts another finish after showtime seconds. For example, showtime 2
		// closes the activity 2000 ms after the first page finishes, earlier than the 7000 ms
		// timer from onCreate.
		if(showtime > 0){
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					FullScreenWebViewActivity.this.finish();
				}
			}, (long) (showtime * 1000));
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent is paired with onPause below so it can measure time spent on this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	@Override
	public void setTitle(String tt) {
		if (tt == null){
			return;
		}
		if(!TextUtils.isEmpty(tt) && tt.length() > 8){
			tt = tt.substring(0, 8) + "...";
		}
		this.titleNameTV.setText(tt);
	}


	/**
	 * 是否全屏显示
	 */
	public static boolean isFullScreen(String url){
		String fullscreen = getParameter(url, "isfullscreen");
		if("1".equals(fullscreen.trim())){
			return true;
		}
		return false;
	}

	/**
	 * Returns the showtime parameter as seconds, for example "2.5" gives 2.5f. A missing value or
	 * a number that fails to parse keeps the -1 default.
	 */
	private float getShowtime(String url){
		float timeer = -1;
		String time = getParameter(url, "showtime");
		if(!TextUtils.isEmpty(time)){
			try {
				timeer = Float.parseFloat(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return timeer;
	}

	/**
	 * Builds a semicolon-separated user agent: Android, client flag, version name, version code,
	 * device model and package name. For example, the parts come out as
	 * Android;flag;name;code;model;package. A replacement model from the app manager takes the
	 * place of Build.MODEL when it is non-empty.
	 */
	public static String getWebViewUserAgent(Context context){
		StringBuffer sb = new StringBuffer();
		sb.append("Android");
		sb.append(";");
		sb.append(BaseDefine.CLIENT_FLAG);
		sb.append(";");
		sb.append(BaseTools.getVersionName());
		sb.append(";");
		sb.append(BaseTools.getAppVersionCode(context));
		sb.append(";");
		String appModel = AppManagerWrapper.getInstance().getAppManger().getReplaceModel();
		if(TextUtils.isEmpty(appModel))
		{
			sb.append(Build.MODEL);
		}
		else
		{
			sb.append(appModel);
		}

		sb.append(";");
		sb.append(BaseTools.getAppPackageName(context));
		return sb.toString();
	}


	/**
	 * Copies cookies stored locally for the url into the platform CookieManager. Each cookie is
	 * written as name=value;path=/;domain=...; and then passed through resetDomain before it is
	 * set on the url. When there is no context or no stored store, nothing happens.
	 */
	private static void synCookies(Context context, String url) {
		List<Cookie> cookies = null ;
	    CookieStore cookieStore  = null ;
		if(context!=null&&(cookieStore=BaseTools.getCookie(context, url))!=null){//设置cookie 为本地存储的cookie 信息。
			cookies=cookieStore.getCookies();
		}
        if (cookies != null) {
        	// CookieSyncManager.getInstance throws unless createInstance has been called, which is
        	// why this happens before the sync at the end.
        	CookieSyncManager.createInstance(context);
   		 	CookieManager cookieManager = CookieManager.getInstance();
	        cookieManager.setAcceptCookie(true);
	        for (Cookie cookie : cookies) {
	            StringBuffer sbCookie=new StringBuffer();
	            String name =cookie.getName();
	            String value =cookie.getValue();
	            String domain = cookie.getDomain();
	            sbCookie.append(name);
	            sbCookie.append('=');
	            sbCookie.append(value);
	            sbCookie.append(';');
	            sbCookie.append("path=/;");
	            sbCookie.append("domain");
	            sbCookie.append('=');
	            sbCookie.append(domain);
	            sbCookie.append(';');
	            StringBuffer cookies2 = SuNingFacade.getInstance(context).resetDomain(url, sbCookie);
	            cookieManager.setCookie(url,cookies2.toString());
	        }
	        // Syncs once, after every cookie in the list has been set.
	        CookieSyncManager.getInstance().sync();
        }
	}

	/**
	 * Returns the url to load, decorated according to its host. Urls that contain the facade's
	 * domain only get their cookies synced and are returned unchanged. Urls whose host is one of
	 * the listed domains, or a subdomain of one, get a session key, market, device ids, client
	 * flag, os, version and network type appended, and then their cookies synced. Other urls are
	 * returned as they are.
	 */
	public static String addCookie2Url(Context context,String url){
		if (url.contains(SuNingFacade.getInstance(context).getDomain())) {
			synCookies(context, url);
		}else {
			if (url != null && isHostInDomains(url, "lmbang.com", "lamall.com", "welvirel.com", "lamaqun.com")) {
				CookieStore cookie;
				// For the client flag preg, the session cookie store is looked up without the url;
				// other clients look it up for this url.
				if (BaseDefine.isClientFlag("preg")) {
					cookie = BaseTools.getCookie(context);
				} else {
					cookie = BaseTools.getCookie(context, url);
				}
			    if(cookie!=null){
			    	List<Cookie> cks=cookie.getCookies();
			    	   String value="";
			    	// If several cookies are named t_skey, the last one wins. If none are, value
			    	// stays empty.
			    	if(cks!=null){
						for (Cookie cookie2 : cks) {
							String name=cookie2.getName();
							if("t_skey".equals(name)){
								String value2=cookie2.getValue();
								value="t_skey"+"="+value2;
							}
						}
					}
			    	// When the url has no t_skey yet, the pair is appended. When the url already
			    	// ends with "t_skey=" or has "t_skey=&", the empty value is filled in place. A
			    	// t_skey that already has a value is left alone.
			    	if(!url.contains("t_skey")){
			    		// Both a literal question mark and its encoded form %3F count as an
			    		// existing query, so a url nested in an encoded parameter is treated as
			    		// having a query.
			    		if(!url.contains("?")&&!url.contains("%3F")){
			    			url=url+"?"+value;
			    		}
			    		if((url.contains("?")||url.contains("%3F"))&&url.contains("=")&&!url.contains("t_skey")){
			    			url=url+"&"+value;
			    		}
			    	}else{
			    		if(url.endsWith("t_skey=")){
			    			url=url.replace("t_skey=", value);
			    		}else if(url.contains("t_skey=&")){
			    			url=url.replace("t_skey=", value);
			    		}

			    	}
			    }

				// Every block below uses the same two checks. The pair is skipped if the url
				// already contains that exact text. With no query marker, it is added after "?".
				// The second check then runs on the updated url and adds the pair after "&" when a
				// query marker and an equals sign are present.
				String marketStr= "market=" + BaseDefine.getMarket();

				if(!url.contains(marketStr)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+marketStr;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+marketStr;
					}
				}
				String android_idStr= "android_id=" + ToolPhoneInfo.getAndroidID(context);

				if(!url.contains(android_idStr)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+android_idStr;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+android_idStr;
					}
				}
				String android_id_token= "android_id_token=" + ToolPhoneInfo.getUniquePseudoID(context);

				if(!url.contains(android_id_token)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+android_id_token;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+android_id_token;
					}
				}

				String device_id= "device_id=" + BaseTools.getIMEI(context);

				if(!url.contains(device_id)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+device_id;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+device_id;
					}
				}
				String client_flag= "client_flag=" + BaseDefine.CLIENT_FLAG;
				if(!url.contains(client_flag)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+client_flag;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+client_flag;
					}
				}

				String os=	"os=android";
				if(!url.contains(os)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+os;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+os;
					}
				}
				// A null version name becomes empty so the combined string does not contain the
				// text "null".
				String versionName = BaseTools.getAppVersionName(context);
				if (versionName == null){versionName="";}
				// This block adds five parameters at once, and they are skipped only if the url
				// already contains all five in this order with these values.
				String value2= "f="+ BaseDefine.CLIENT_FLAG + "&v=" + versionName
					+ "&o=android&client_ver=" + versionName
					+ "&network_type=" + BaseTools.getNetworkType(context);
				if(!url.contains(value2)){
					if(!url.contains("?")&&!url.contains("%3F")){
						url=url+"?"+value2;
					}
					if((url.contains("?")||url.contains("%3F"))&&url.contains("=")){
						url=url+"&"+value2;
					}
				}
				// Syncs cookies for the final decorated url, so the cookies are set for the same
				// url that is loaded.
				synCookies(context, url);
			}
		}
		return url;
	}

	/**
	 * Matches the url's host, lower-cased with Locale.US, against each domain exactly or as a
	 * dot-separated suffix. For example, shop.example.com matches example.com but otherexample.com
	 * does not. Urls without a host, such as a relative path, return false.
	 */
	private static boolean isHostInDomains(String url, String... domains) {
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		for (String domain : domains) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * 处理自定义链接（apk下载、客户端跳转）
	 */
	public static boolean processCustomUrl(Activity activity,String url){
		if(!TextUtils.isEmpty(url) && url.endsWith(".apk"))
		{//跳转到网页下载apk
			Uri uri = Uri.parse(url);
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			activity.startActivity(i);
			return true;
		}
		if(!TextUtils.isEmpty(url) && url.startsWith("objc://") && url.contains("goToOCPage"))
		{//IOS 跳转链接
			return processCustomJump(activity, url);
		}

		return false;
	}


	/**
	 * Always returns true, including for unknown or missing typeid values, which launch nothing.
	 */
	public static boolean processCustomJump(Activity activity,String url){
		int focusString = url.indexOf("?");//第一个?
		int lastString = url.lastIndexOf("?");//最后一个？
		StringBuffer stringBuffer = new StringBuffer();
		String urltemp = url;
		if(focusString != lastString)
		{
			// 把第一个?之后嵌套链接中的"="替换为"((1))"，避免参数解析出错
			int tempString;
			do {
				// The loop stops once the scanned "?" is the first one; the remaining prefix, with
				// its own "=" signs intact, is then put in front of the rewritten tail.
				tempString = urltemp.lastIndexOf("?");
				if(tempString == -1)
				{
					break;
				}
				else if(focusString == tempString)
				{
					stringBuffer.insert(0, urltemp);
					urltemp = stringBuffer.toString();
					break;
				}

				stringBuffer.insert(0, urltemp.substring(tempString).replace("=", "((1))"));
				urltemp = urltemp.substring(0,tempString);
			} while (tempString != focusString);
		}

		IAppManager appManager = AppManagerWrapper.getInstance().getAppManger();
		// A missing or non-numeric typeid gives -1, which matches no case.
		int typeID = getParameterAsInt(urltemp, "typeid");
		switch (typeID) {
			case TYPE_ID_INNER_LINK:
				String url1 = getParameter(urltemp, "typevalue");
				// Undoes the "((1))" substitution from above, so the inner-link page receives the
				// nested url with its original "=" signs.
				url1 = url1.replaceAll("\\(\\(1\\)\\)", "=");
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("url", url1);
				BaseWebView.startBy(activity, map, true);
				return true;
			case TYPE_ID_TOPIC_DETAIL:
				String topicID = getParameter(urltemp, "typevalue");
				String brushurl = getParameter(urltemp, "brushurl");

				if(brushurl!=null&&activity!=null){
					// The web view that loads brushurl is created on the UI thread, since WebView
					// must be built and used there. It is hidden right after the load call.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							WebView tempWebView = new WebView(activity);
							tempWebView.setVisibility(View.VISIBLE);
							tempWebView.setWebChromeClient(new WebChromeClient());
							tempWebView.clearCache(true);
							Map<String, String> extraHeaders = new HashMap<String, String>();
							tempWebView.loadUrl(brushurl, extraHeaders);
							tempWebView.setVisibility(View.GONE);
						}
					});

				}
				// The source code given to the topic screen depends on fromPreg: 34 when it is 1,
				// otherwise 91.
				if(1==fromPreg){
					appManager.startTopicDetail(activity, topicID, 34);
				}else{
					appManager.startTopicDetail(activity, topicID, 91);
				}
				return true;
			case TYPE_ID_USER_DETAIL:
				String userUId = getParameter(urltemp, "typevalue");
				AppManagerWrapper.getInstance().getAppManger().startUserActivity(activity, null, userUId, -1);
				return true;
			case TYPE_ID_LINK:
				String typevalue2 = getParameter(urltemp, "typevalue");
				BaseTools.openUrlwithBrowsable(activity, typevalue2);
				return true;
			case TYPE_ID_CLOSED:
				if(activity != null)
				{
					AppManagerWrapper.getInstance().getAppManger().refreshActiveWebV(activity);
					activity.finish();
				}
				return true;
			case TYPE_ID_MALL:
				String typevalue3 = getParameter(urltemp, "typevalue");
				// typevalue has the form type:param, for example "27:123", which starts the
				// second-grab goods screen with goodsid 123. A value without ":" returns without
				// launching anything.
				if(!TextUtils.isEmpty(typevalue3) && typevalue3.contains(":"))
				{
					String temp[] = typevalue3.trim().split(":");
					String ttype = null,tupParam = "";
					if(temp != null && temp.length > 0)
					{
						ttype = temp[0];
						if(temp.length > 1)
						{
							tupParam = temp[1];
						}
					}
					else{
						return true;
					}

					// A type that is not a number stays -1 and falls to the default case, which
					// does nothing.
					int type = -1;
					try {
						if(ttype != null)
						{
							type =  Integer.parseInt(ttype);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					switch (type) {
						// Type 1 only records analytics event 50001 with DAA set to 0 and opens no
						// screen.
						case 1://试用
							HashMap<String,String> mapMama893 = new HashMap<String, String>();
							mapMama893.remove("AAB");
							mapMama893.remove("AAH");
							mapMama893.put("DAA", "0");
							MobclickAgent.onEvent(activity, "50001", mapMama893);
							break;
						case 22://中list
							appManager.startTryOutGoodsDetailApplyTryOut(activity, tupParam);
							break;
						case 23:
							intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							appManager.startTryoutIndexActivity(activity, intent);//非新用户必拼 中大list页
							break;
						case 25://爆款二次抢购
							intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							appManager.startTryoutSecGrabActivity(activity, intent);
							break;
						case 26://申请报告页面
							intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							appManager.startTryoutApplyListActivity(activity, intent);
							break;
						case 27://0元试用         申请试用
							intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("goodsid", tupParam);
							appManager.startTryOutGoodsDetailSecondGrabAct(activity, intent);
							break;
						case 28://二次申请报告页  （二次申请页面）
							intent = new Intent();
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.putExtra("tryId",tupParam);
							appManager.startTryOutGoodsDetailApplyTryOutAct(activity, intent);
							break;
						case 29://试用精华主页面
							appManager.startTryoutEssenceActivity(activity, null);
							break;
						case 30://试用报告主页面
							// Type 30 reads a third colon-separated part, as in 30:param:extra.
							appManager.startTryoutReportListActivity(activity,tupParam,temp[2]);
							break;
						default:
							break;
					}
					return true;
				}
				return true;
			case TYPE_ID_CHAT_SECRET:
				if(activity != null)
				{
					try {
						String typevalueNew = getParameter(urltemp, "typevalue");
						if(!TextUtils.isEmpty(typevalueNew))
						{
							AppManagerWrapper.getInstance().getAppManger().startSendSecretSmsNew(activity, typevalueNew, "", "-1");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				return true;
			case TYPE_ID_SHARE:
				// Broadcasts the share action so whichever web screen listens for it can show its
				// share menu.
				Intent shareIntent = new Intent("action_share_web_menu");
				activity.sendBroadcast(shareIntent);
				return true;
			case TYPE_ID_BANG:
				if(activity != null)
				{
					try {
						String bangID = getParameter(urltemp, "typevalue");
						// Accepts either a plain id or prefix:id. With ":" the second part is
						// used, so "x:42" gives 42.
						if(!TextUtils.isEmpty(bangID) && bangID.contains(":"))
						{
							String temp[] = bangID.split(":");
							bangID = temp[1];
						}
						AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(activity, bangID, "19_34");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return true;
			case TYPE_ID_YOUHUI:
				return true;
			case TYPE_ID_TRYOUT:
				if(activity != null)
				{
					appManager.startTryoutIndexActivity(activity, new Intent());
				}
				return true;
			case TYPE_ID_TRYOUT_APPLY_GOODS:
				// Only WebActivity hosts know how to start the apply screen; for other activities
				// this link does nothing.
				if(activity instanceof WebActivity){
					((WebActivity)activity).startApplyActivity();
				}
				return true;
			case TYPE_ID_CHAT_GROUP:
				if(activity != null)
				{
					try {
						String bangID = getParameter(urltemp, "typevalue");
						if(!TextUtils.isEmpty(bangID) && bangID.contains(":"))
						{
							String temp[] = bangID.split(":");
							bangID = temp[1];
						}
						AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(activity, bangID, "","preg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			case TYPE_SEND_TOPIC://发布主题
				if(activity != null)
				{
					String sendTopic = getParameter(urltemp, "typevalue");
					if(!TextUtils.isEmpty(sendTopic))
					{
						String[] result = sendTopic.split(":");
						if(result.length == 2)
						{
							AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(activity, result[0], null,null,null,!"1".equals(result[1]), 1,19);
							// After launching, this activity is removed from the topic-type
							// callback registry, if it is in it.
							if(activity instanceof TopicTypeActivityManage.EventCallBack){
								TopicTypeActivityManage.getInstance().remove((TopicTypeActivityManage.EventCallBack)activity);
							}
						}
					}
					else{
						AppManagerWrapper.getInstance().getAppManger().selectSendTopicTypeActivity(activity);
					}
				}
				return true;
			case TYPE_JUMP_MAIN:
				if(activity != null)
				{
					String master = getParameter(urltemp, "typevalue");
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Values "1" to "5" select main tab index 0 to 4; any other value starts the
					// main tab with no index extra.
					if("1".equals(master))
					{
						intent.putExtra("index", 0);
					}
					else if("2".equals(master))
					{
						intent.putExtra("index", 1);
					}
					else if("3".equals(master))
					{
						intent.putExtra("index", 2);
					}
					else if("4".equals(master))
					{
						intent.putExtra("index", 3);
					}
					else if("5".equals(master))
					{
						intent.putExtra("index", 4);
					}
					AppManagerWrapper.getInstance().getAppManger().startMainTab(activity,intent );
				}
				return true;
			case TYPE_ALL_BANG:
				if(activity != null)
				{
					AppManagerWrapper.getInstance().getAppManger().startAllBangTabAct(activity, true,1);
				}
				return true;
			case TYPE_LIVE_ROOM:
				if(activity!=null){
					String roomid = getParameter(urltemp, "typevalue");
					AppManagerWrapper.getInstance().getAppManger().startActivityPlayerByRoomId(activity, roomid, "11");
				}
				return true;

			case TYPE_LIVE_PLAYER:
				if(activity!=null){
					String liveid = getParameter(urltemp, "typevalue");
					AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(activity, liveid, "11");
				}
				return true;

			case TYPE_LIVE_PLAYBACK:
				if(activity!=null){
					String liveid = getParameter(urltemp, "typevalue");
					AppManagerWrapper.getInstance().getAppManger().startLivePlaybackActivity(activity, liveid, "11");
				}
				return true;

			case TYPE_ASK_EXPERT:
                AppManagerWrapper.getInstance().getAppManger().startSelectTopicTypeExpertsActivity(activity, null, null, "10311", null, null, -1, null);
                return true;
			case TYPE_COURSE_DETAIL:
				String type = getParameter(urltemp, "typevalue");
				String channel = getParameter(urltemp, "jump_type");
				String specialId = getParameter(urltemp, "subject_id");
				// All three parameters must be present, otherwise nothing is started.
				if (!TextUtil.isEmpty(type) && !TextUtil.isEmpty(channel) && !TextUtil.isEmpty(specialId)){
					AppManagerWrapper.getInstance().getAppManger().startCourseDetailActivity(activity, channel, specialId, type);
				}
				return true;

			/********************孕期加入帮********************************/
			case TYPE_PREG_JOIN_CHAT_GROUP:
				if(activity != null) {
					try {
						String bangID = getParameter(urltemp, "typevalue");
						if(!TextUtils.isEmpty(bangID) && bangID.contains(":")) {
							String temp[] = bangID.split(":");
							bangID = temp[1];
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;

			/*****************跳转到订单确认页*************************/
			case LOTUS_GOTO_ORDER_CONFIRM:
				return true;

			case TYPE_PREG_WEIGHT:
				if(activity != null) {
					AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(activity);
				}
				return true;
			case TYPE_ON_LINE_EXPERT_LIST:
                AppManagerWrapper.getInstance().getAppManger().startOnlineExpertActivity(activity, true);
                return true;
			case TYPE_ON_LINE_MINE_QA_LIST:
                AppManagerWrapper.getInstance().getAppManger().startMineQAndAActivity(activity);
                return true;
	  		case TYPE_MUSIC_VIDEO_PLAY:
				String play = getParameter(urltemp, "typevalue");
				// The three parts are passed in the order first, third, second. For example,
				// "a:b:c" passes a, c, b. Fewer than three parts do nothing.
				if (!TextUtils.isEmpty(play) && play.contains(":")) {
					String[] arr = play.split(":");
					if (arr.length >= 3) {
						AppManagerWrapper.getInstance().getAppManger().startMemberVideoMusicActivity(activity, arr[0], arr[2], arr[1], 30);
					}
				}
				return true;

			case TYPE_MEMBER_COURSE_DETAIL:
				String details = getParameter(urltemp, "typevalue");
				AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(activity, details, 30);
				return true;
			case TYPE_CHECK_VACCINE://疫苗（web跳转接口）
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startVaccineDetailAct(activity);
				}
				return true;
			case TYPE_CHECK_HOSPITAL://查医院
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startSelectCityForHospitalAct(activity);
				}
				return true;
			case TYPE_CHECK_TIME://产检日程
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startPregCheckTimeListAct(activity);
				}
				return true;
			case TYPE_FETAL_COUNTER://计胎动
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startFetalMovementActivity(activity);
				}
				return true;
			case TYPE_EAT_WHAT://史上最全吃什么书
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startEatWhat(activity);
				}
				return true;
			case TYPE_MILE_STONE://育儿评测,宝宝生长里程碑
				if(activity!=null){
					String month = getParameter(urltemp, "typevalue");
					// A missing month is passed as an empty string.
					if(TextUtils.isEmpty(month)){
						month = "";
					}
					AppManagerWrapper.getInstance().getAppManger().startGrowUpMilestonesActivity(activity,month,"0");
				}
				return true;
			case TYPE_EVALUATION_CENTER://育儿评测,測测你的宝宝
				if(activity!=null){
					String month = getParameter(urltemp, "typevalue");
					if(TextUtils.isEmpty(month)){
						month = "";
					}
					AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(activity,month );
				}
				return true;
			case TYPE_SEARCH_ALL://搜索
				AppManagerWrapper.getInstance().getAppManger().startSearchTopicInBang(activity,"-2");
				return true;
			case TYPE_PREG_VIDEO://专家视频
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startExpertVideoListAct(activity, true);
				}
				return true;
			case TYPE_EXPERT_TASK://专家任务
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startExpertVideoListAct(activity, false);
				}
				return true;
			case TYPE_PREG_MUSIC://音乐
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startPrenatalDucate(activity);
				}
				return true;
			case TYPE_WEEK_TASK://每周任务
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startWeeklyTask(activity);
				}
				return true;
			case TYPE_GROWTH_REPORT_TASK://大月龄任务
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(activity);
				}
				return true;
			case TYPE_BABY_GALLERY://宝宝专属相册
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startPregAlbumAct(activity);
				}
				return true;
			case TYPE_BABY_WEIGHT://宝宝体重评测
				if(activity != null){
					AppManagerWrapper.getInstance().getAppManger().startFetusEvaluateRecordAct(activity);
				}
				return true;
			case TYPE_VEDIO_DETAIL://孕期专区视频详情
				String vedioId = getParameter(urltemp, "typevalue");
				AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(activity, vedioId, "", 1,"-1");
				// Sets the shared refresh flag so the web view can reload when the user returns.
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_SUBJECT_DETAIL://孕期专区专题详情
				String typevalue5 = getParameter(urltemp, "typevalue");
				AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(activity,typevalue5);
				return true;
			case TYPE_SEND_RECORD://发布纪录
				AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(activity, "52","52");
				return true;
			case TYPE_ALLTIMEAXIS_RECORD://全部纪录
				String uid = getParameter(urltemp, "typevalue");
				// An empty typevalue falls back to the current user's uid.
				if(StringUtils.isEmpty(uid)){
					uid = AppManagerWrapper.getInstance().getAppManger().getUid(activity);
				}
				appManager.startAllTimeAxisRecordActivity(activity,uid);
				return true;
			case TYPE_TOPIC_LIST://孕期专区 帖子列表
				// The lmbang client opens main tab index 0 for this link; other clients open index
				// 1.
				if(BaseDefine.isClientFlag("lmbang"))
				{
					Intent intent2=new Intent();
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("index", 0);
					AppManagerWrapper.getInstance().getAppManger().startMainTab(activity, intent2);
				}
				else{
					Intent intent2=new Intent();
					intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent2.putExtra("index", 1);
					AppManagerWrapper.getInstance().getAppManger().startMainTab(activity, intent2);
				}
				return true;
			case TYPE_APPLY_TRY_DETAIL://审核截图
				appManager.startTryOutGoodsDetailApplyTryOut(activity, getParameter(urltemp, "typevalue"));
				return true;
			case TYPE_UTERINE_CONTRACTION://宫缩记数
				AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(activity);
				return true;

			/**********************专家团队部分**********************/
			case TYPE_EXPERT_CLASSIFICATION_LIST://专家分类
				AppManagerWrapper.getInstance().getAppManger().startExpertList(activity, -1, "", "54");
				return true;
			// Both question-and-answer list types open the same screen.
			case TYPE_QA_LIST:
			case TYPE_QA_LIST2:
				AppManagerWrapper.getInstance().getAppManger().startMineQAActivityNew(activity);
				return true;
			case TYPE_BIND_PHONE:
				AppManagerWrapper.getInstance().getAppManger().startPhoneBindActivity(activity);
				return true;
			case TYPE_TOP_TOPIC_LIST:
				AppManagerWrapper.getInstance().getAppManger().startHotTopicRankAct(activity,"");
				return true;
			case TYPE_MANGO_WEB:
				String mangoUrl = getParameter(urltemp, "typevalue");
				AppManagerWrapper.getInstance().getAppManger().startMangoActivity(activity,mangoUrl );
				return true;
			case TYPE_ENCYCLOPEDIA:
				if(activity != null){
					String encycUrl = getParameter(urltemp, "typevalue");
					AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(activity, encycUrl);
				}
				return true;
			case TYPE_SEND_TOPIC_EXT:
				String value = getParameter(urltemp, "typevalue");
                if (!TextUtils.isEmpty(value)) {
                    String[] arr = value.split(":");
                    // At least seven colon-separated parts are required. Parts 0, 1, 2 and 6 are
                    // passed as they are, and parts 4 and 5 become booleans that are true only for
                    // "1". Part 3 is not read. Shorter values open a plain send-topic screen.
                    if (arr.length>=7) {
                        AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivityByExt(activity, arr[2], arr[0], arr[1], "1".equals(arr[4]), "1".equals(arr[5]), arr[6], -1);
                        if (activity instanceof TopicTypeActivityManage.EventCallBack) {
                            TopicTypeActivityManage.getInstance().remove(
                                    (TopicTypeActivityManage.EventCallBack) activity);
                        }
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(activity, "", 1);
                    }
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(activity, "", 1);
                }
				return true;
			case TYPE_NOCOMENT_LIST:
				appManager.startNoCommetTopicListActivity(activity);
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_SCORE_ROLE_TAB:
				appManager.startScoreTabActivityCheckedSecond(activity);
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_SCORE_DETAIL_TAB:
				appManager.startScoreTabActivity(activity);
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_BANGDING_PHONE:
				appManager.startPhoneBindActivity(activity);
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_USER_INFO:
				appManager.startPersonInfoActivity(activity,null);
				BaseWebView.isNeedRefresh = true;
				return true;
			case TYPE_EXPERT_INDEX:
                String typevalue = getParameter(urltemp, "typevalue");
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(activity, typevalue);
		    return true;
			case TYPE_QA_QUESTION_DETAIL:
                String typevalue86 = getParameter(urltemp, "typevalue");
                AppManagerWrapper.getInstance().getAppManger().startQuestionDetailActivity(activity, typevalue86, false, false, "17");
		    return true;
			case TYPE_QA_EXPERT_LIST:
                String typevalue88 = getParameter(urltemp, "typevalue");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(activity,-1,typevalue88, "54");
		    return true;
			case TYPE_QA_EXPERT_QA_LIST:
                String typevalue89 = getParameter(urltemp, "typevalue");
                // "a:b" passes a and b. A value without ":" or with a single part, such as "a:",
                // which splits to one element, passes nulls.
                if (!TextUtils.isEmpty(typevalue89) && typevalue89.contains(":")) {
                    String[] arr = typevalue89.split(":");
                    if (arr.length>=2) {
                        AppManagerWrapper.getInstance().getAppManger().startQAListAct(activity, arr[0], arr[1], "");
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startQAListAct(activity, null, null, "");
                    }
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startQAListAct(activity, null, null, "");
                }
		    return true;
			case TYPE_QA_EXPERT_QA_MAIN:
                AppManagerWrapper.getInstance().getAppManger().startExpertQAMainAct(activity, "8");
		    return true;
			case TYPE_QA_PROBLEM_DESCRIPTION:
                String typevalue87 = getParameter(urltemp, "typevalue");
                // Needs at least two parts. The first part is logged as the expert click and then
                // used, with the second part, to open the description screen; otherwise nothing
                // happens.
                if (!TextUtils.isEmpty(typevalue87) && typevalue87.contains(":")) {
                    String[] arr = typevalue87.split(":");
                    if (arr.length>=2) {
                        AppManagerWrapper.getInstance().getAppManger().expertClick(activity, "53", -1,arr[0]);
                        AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(activity, arr[0], arr[1], "53");
                    }
                }
		    return true;
		}
		return true;
	}
	
	/**
	 * Parses the named parameter as an int. A missing, empty or non-numeric value gives -1.
	 */
	private static int getParameterAsInt(String urlStr,String name) {
		String result = getParameter(urlStr, name);
		if (!TextUtils.isEmpty(result)) {
			try {
				return Integer.parseInt(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 取链接中第一个名称包含q的参数值（已解码）
	 */
	private static String getParameter(String url,String q){
		String result = "";
		String url2=url;
		try {
			if ((TextUtils.isEmpty(url2) || TextUtils.isEmpty(q))) {
				return "";
			}
			String[] split = url2.split("=");
			for (int i = 0; i < split.length; i++) {
				if(TextUtils.isEmpty(split[i])){
					continue;
				}
				if(split[i].contains(q)){
					// The last piece has no following name, so it is taken whole when it holds no
					// "&".
					if(i+2 == split.length && !(split[i+1].contains("&"))){
						result = split[i+1];
						break;
					}else{
						result = split[i+1];
						int lastIndexOf = result.lastIndexOf("&");
						if(lastIndexOf > -1){
							result = result.substring(0, lastIndexOf);
						}
						break;
					}
				}
			}
			if(!TextUtils.isEmpty(result)){
				// The result is URL-decoded as UTF-8. Decoding errors, like any other exception
				// here, are printed and whatever result was set is returned undecoded.
				result = URLDecoder.decode(result, "utf-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 发送分享状态
	 */
	public static class SendShareCallbackTask extends AsyncTask<String, Void, Void>
	{

		/**
		 * Holds the activity weakly so a request still running does not keep a finished activity
		 * in memory. The activity may therefore be null when it is passed to the request.
		 */
		private WeakReference<Activity> ref = null;

		public SendShareCallbackTask(Activity activity)
		{
			ref = new WeakReference<Activity>(activity);
		}

		@Override
		protected Void doInBackground(String... params) {

			Activity activity = null;
			if(ref != null)
			{
				activity = ref.get();
			}
			// Expects the return value in params[0] and the share type in params[1]. With fewer
			// than two parameters, nothing is sent.
			if(params != null && params.length >= 2)
			{
				String retrunValue = params[0];
				String type = params[1];
				try {
					LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
					maps.put("retrunValue", retrunValue);
					maps.put("type", type);
					String back = null;
					// The counter starts at 1 and is decremented before the request, so exactly
					// one GET is sent to the share-callback path on the configured host, and the
					// loop then exits.
					int i = 1;
					while(i > 0)
					{
						if(TextUtils.isEmpty(back))
						{
							i--;
							back = HttpRequest.sendGetRequestWithMd5(activity, BaseDefine.host + "/common/sharecallback",maps);
						}
						else
						{
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

	}

}
