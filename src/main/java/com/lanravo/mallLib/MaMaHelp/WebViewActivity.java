package com.lanravo.mallLib.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.util.AsyncWeakTask;

import com.cmcc.sdk.CmccDataStatistics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallOrderConfirmActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.R;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.domain.BaseResult;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.mallLib.utils.ShareUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity{
    private static final String TAG = WebViewActivity.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Static, so it outlives one activity and serves the static helpers. It stays null until a
	 * cookie store has been read, and once set, addCookie2Url does not read the store again.
	 */
	private static List<Cookie> mCookies = null; 
	public static final String KEY_URL_STR = "urlStr";
	private WebView webView = null;
	private RelativeLayout title_rl;
	public static final int RESULT_CODE = 1;
	public static final int TYPE_ID_INNER_LINK = 1000;
	public static final int TYPE_ID_TOPIC_DETAIL = 1001;
	public static final int TYPE_ID_USER_DETAIL = 1002;
    public static final int TYPE_ID_LINK = 1003;
    public static final int TYPE_ID_MALL = 1004;
    public static final int TYPE_ID_SHARE = 1005;
    public static final int TYPE_ID_BANG = 1006;
    /**
     * Unlike the typeid constants, this is compared against the page number before the colon in a
     * mall typevalue, not against typeid.
     */
    private static final int TYPE_ID_SHOPPINGCAR = 7;
    private static final int TYPE_ID_YOUHUI = 1008;
    public static final int TYPE_ID_TRYOUT = 1009;
    
    /**
     * A typeid that opens order confirmation with the product id, quantity and sku taken from the
     * URL.
     */
    private static final int LOTUS_GOTO_ORDER_CONFIRM = 4000;//荷塘详情立即购买
    private ImageView back_iv,opermore_iv;
	private TextView close_tv,title_name;
	private String share_id;
    private ImageView share_btn;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only shows dialogs while this
     * activity exists.
     */
    private WxShareReceiver mReceiver;
    
	/** Called when the activity is first created. */
    @SuppressLint("JavascriptInterface")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_webview);
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lmall.shareToWeiXinSuccess");
        mReceiver = new WxShareReceiver();
        registerReceiver(mReceiver, filter);
        
        title_rl=(RelativeLayout)findViewById(R.id.title_rl);
        back_iv=(ImageView)findViewById(R.id.back_iv);
        back_iv.setOnClickListener(this);
        close_tv=(TextView)findViewById(R.id.close_tv);
        close_tv.setOnClickListener(this);
        title_name=(TextView)findViewById(R.id.title_name);
        opermore_iv=(ImageView)findViewById(R.id.opermore_iv);
        opermore_iv.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        // The cookie store chosen here also decides whether the title bar is shown.
        CookieStore mCookieStore = null;
        String flavors="lmbang";
        if(flavors!=null&&flavors.equals("lmbang")){
           mCookieStore = Tools.getCookie(this);
           title_rl.setVisibility(View.VISIBLE);
        }else{
           mCookieStore = Login.getCookie(this);
           title_rl.setBackgroundColor(Color.WHITE);
           title_rl.setVisibility(View.GONE);
        }
        // When no store is returned, mCookies keeps whatever an earlier instance loaded, because
        // the field is static.
        if (mCookieStore != null) {       	
        	mCookies = mCookieStore.getCookies();
        }
        Intent intent=getIntent();
        if(intent.hasExtra("title")){
          String title=intent.getStringExtra("title");
          // Titles longer than eight characters are cut to their first eight plus "...". A
          // ten-character title therefore shows eight characters and the ellipsis.
          if(!TextUtils.isEmpty(title)){if(title.length()>8){title=title.substring(0, 8)+"...";}}
          title_name.setText(title);
        }
        if(!intent.equals(null)){
            Bundle bundle = intent.getExtras();
            if(bundle!=null && bundle.containsKey(KEY_URL_STR)){
            	String url = bundle.getString(KEY_URL_STR);
            	if(url!=null){
            		// A non-empty app_share_id query parameter shows the title bar and the share
            		// button. The button starts an HTML5 share for that id and ignores fast double
            		// taps.
            		share_id=getParameter(url, "app_share_id");
            		if(share_id!=null && !TextUtils.isEmpty(share_id)){
                        title_rl.setVisibility(View.VISIBLE);
                        share_btn=(ImageView)findViewById(R.id.share_btn);
                        share_btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(!Tools.isFastDoubleClick()){
									WebActivity.doHTML5Share(WebViewActivity.this,share_id);
								}
							}
						});
                        share_btn.setVisibility(View.VISIBLE);
            		}
            		// Builds "t_skey=<value>" from the last cookie named t_skey. It stays empty
            		// when there is no such cookie, in which case only a bare "?" or "&" is added.
            		String t_skey="";
            		String name="";
            		if(mCookies!=null){
            			for(int x = 0; x < mCookies.size(); x ++){
            				name=mCookies.get(x).getName();
            				if("t_skey".equals(name)){
            					t_skey="t_skey"+"="+mCookies.get(x).getValue();
            				}
            			}
            		}
                	if(isOwnHost(url) && !url.contains("t_skey")){
                		if(!url.contains("?")){
                		url=url+"?"+t_skey;}
                		if(url.contains("?")&&url.contains("=")&&!url.contains("t_skey")){
                		url=url+"&"+t_skey;}
                	}
            	}
            	WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webSettings.setSupportZoom(true);
                webView.requestFocus();
                
                // If the t_skey step above already added the key, addCookie2Url skips it and only
                // appends market and device_id. It then syncs cookies against the final URL.
                url=addCookie2Url(this, url);
                Tools.urlCheck(url);
                webView.loadUrl(url);
            }
        }
        // Page scripts reach the bridge as window.Methods; the script injected in onPageFinished
        // depends on this name.
        webView.addJavascriptInterface(new JavaScriptInterface(), "Methods");
        WebViewClient client = new WebViewClient() {
        	// 拦截网页中的链接：apk 交给系统打开，自定义 scheme 自行处理，其余补上参数后在当前 WebView 中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Defaults to true, so a URL that fails urlCheck is reported as handled and is not
            	// loaded.
            	boolean b=true;
            	if(Tools.urlCheck(url)){
            		// apk links are opened with ACTION_VIEW and then still reach the super call
            		// below, whose return value decides the outcome.
            		if(!TextUtils.isEmpty(url) && url.endsWith("apk")){
            			Intent intent = new Intent(Intent.ACTION_VIEW,
            					Uri.parse(url));
            			WebViewActivity.this.startActivity(intent);
            		}
            		else if(processCustomUrl(WebViewActivity.this, url, null, false)){
            			return true;  
            		}
            		else{
            			// Besides adding parameters, this writes the stored cookies into the
            			// WebView cookie manager for the link's URL.
            			url=addCookie2Url(WebViewActivity.this, url);
            		}
            		b=super.shouldOverrideUrlLoading(view, url);
            	}
            	return b;
            }
            // 页面加载完成后把页面内容交给 JavaScriptInterface.getHTML
            @Override
            public void onPageFinished(WebView view, String url){
            	Log.i(TAG, "WebView onPageFinished...");
        		// Wraps the body HTML in head tags and passes it to getHTML. This runs after every
        		// finished page load, including later navigations.
        		view.loadUrl("javascript:window.Methods.getHTML('<head>'+document.getElementsByTagName('body')[0].innerHTML+'</head>');");
        		super.onPageFinished(view, url);
        	}
        };
        webView.setWebViewClient(client);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(mReceiver != null){
    		unregisterReceiver(mReceiver);
    	}
    	
    }
    //接收分享到微信的结果显示对话框
    private class WxShareReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the share-success action is acted on. A dialog appears only when the broadcast
			// carries a result with a message.
			if(intent.getAction().equals("com.lmall.shareToWeiXinSuccess")){
				BaseResult result = (BaseResult) intent.getSerializableExtra("result");
				if(result != null && result.msg != null){
					ShareUtil.InfoDialog dialog = new ShareUtil.InfoDialog(WebViewActivity.this, result.msg);
					dialog.show();
				}
			}
		}
    	
    }
    

//****************************************************
// 同步Cookie
//****************************************************
    private static void synCookies(Context context, String url){      
    	// With no stored cookies nothing is cleared, so the WebView keeps its own cookies.
    	if(mCookies!=null){
    		CookieSyncManager.createInstance(context);         
    		CookieManager cookieManager= CookieManager.getInstance();        
    		cookieManager.setAcceptCookie(true);        
    		// All existing cookies are removed first, so the WebView holds only the stored set.
    		// Each cookie is written as "name=value; " against the given URL, and only the name
    		// and value are carried over.
    		cookieManager.removeSessionCookie();        
    		cookieManager.removeAllCookie();
    		for(Cookie cookie:mCookies){               
    			StringBuffer sb=new StringBuffer();                
    			String cookieName=cookie.getName();                
    			String cookieValue=cookie.getValue();                
    			cookie.getDomain();                
    			sb.append(cookieName).append('=').append(cookieValue).append(';').append(' ');                
    			cookieManager.setCookie(url, sb.toString());           
    		}       
    	}       
    }
    
    /**
     * Matches the exact host or any subdomain, ignoring case. For a listed domain d, the host
     * "m.d" matches, but "xd" does not, because the suffix check needs a leading dot.
     */
    private static boolean isOwnHost(String url) {
		if (url == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		// Relative or malformed strings have no host and are treated as foreign.
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String[] domains = {"lmbang.com", "lamall.com", "welvirel.com", "lamaqun.com"};
		for (String domain : domains) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Returns the URL unchanged when it is null or on a foreign host. Otherwise it returns the URL
     * with t_skey, market and device_id appended, each only when missing, and syncs cookies as a
     * side effect.
     */
    public static String addCookie2Url(Activity activity, String url) {
		if (url != null && isOwnHost(url)) {
			String t_skey = "";
			// Loads the cookie list lazily the first time it is needed.
			if (mCookies == null) {
				// 同步本地cookie
				CookieStore mCookieStore = Tools.getCookie(activity);
				if (mCookieStore != null) {
					mCookies = mCookieStore.getCookies();
				}
			}
			String name = "";
			if (mCookies != null) {
				for (int x = 0; x < mCookies.size(); x++) {
					name = mCookies.get(x).getName();
					if ("t_skey".equals(name)) {
						t_skey = "t_skey" + "=" + mCookies.get(x).getValue();
					}
				}
			}

			// cookie
			if (!url.contains("t_skey")) {
				if (!url.contains("?")) {
					url = url + "?" + t_skey;
				}
				if (url.contains("?") && url.contains("=")
						&& !url.contains("t_skey")) {
					url = url + "&" + t_skey;
				}
			}
			// market
			String market = "market=" + Define.getMarket();
			if (!url.contains(market)) {
				if (!url.contains("?")) {
					url = url + "?" + market;
				}
				if (url.contains("?") && url.contains("=")) {
					url = url + "&" + market;
				}
			}
			// device_id
			String device_id = "device_id=" + Tools.getIMEI(activity);
			if (!url.contains(device_id)) {
				if (!url.contains("?")) {
					url = url + "?" + device_id;
				}
				if (url.contains("?") && url.contains("=")) {
					url = url + "&" + device_id;
				}
			}
			// Runs after the URL is final, so the cookies are tied to the exact address being
			// loaded.
			synCookies(activity, url);
		}
		return url;
	}

	
	/**
	 * 处理自定义scheme
	 * @param url
	 * @param refer 从地址中获取不到的刷新，添加此参数
	 * @return 是否处理了url
	 */
	public static boolean processCustomUrl(Activity activity, String url, String refer, boolean isFromSign){
		boolean bReturn = false;
		if(!TextUtils.isEmpty(url) && url.startsWith("objc://") && url.contains("goToOCPage")){
			bReturn = true;
			Intent intent;
			// A missing or non-numeric typeid gives -1, which reaches default and finishes the
			// activity.
			int type = getParameterAsInt(url, "typeid");
			switch (type) {
				case TYPE_ID_INNER_LINK:
					String innerUrl = getParameter(url, "typevalue");
					intent = new Intent(activity,WebViewActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(WebViewActivity.KEY_URL_STR, innerUrl);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					break;
			    case TYPE_ID_MALL:
			    	String mall_typevalues = getParameter(url, "typevalue");
                    // The typevalue has the form "<page>:<id>"; for example, "4:123" opens goods
                    // detail for 123. A value without a colon opens nothing but still counts as
                    // handled.
                    if(!TextUtils.isEmpty(mall_typevalues)&&mall_typevalues.contains(":")){
                   	    String[] values=mall_typevalues.trim().split(":");
//                        values[0]=1:商城首页；values[0]=2:专题商品展示页；values[0]=3:分类商品展示页；
//                        values[0]=4:商品详情页；values[0]=5:主题完整版；values[0]=6:秒杀单品页；values[0]=7:购物车
                   	    if(values!=null&&values.length>0){
                   		  String values0=values[0];
                   		  String values1="";
                   		  if(values.length>1){
                   		    values1=values[1];
                   		  }
                   		 // A page number that does not parse stays -1 and matches no case, so
                   		 // nothing opens.
                   		 int v0=-1; 
                   		  if(values0!=null){
							try {
								v0=Integer.parseInt(values0);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}}
                   		  switch(v0){
                   		  // Records an analytics event with the user info, minus two keys, before
                   		  // opening the mall home screen.
                   		  case 1:HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(activity);
                               hashMapForUM.remove("AAB");
                               hashMapForUM.remove("AAH");
                               hashMapForUM.put("DAA", "0");//商城首页
                               MobclickAgent.onEvent(activity, "50001", hashMapForUM);//50001点击商城入口
                   			   intent = new Intent();
                        	   intent.setClass(activity, MallMainActivity.class);
                        	   activity.startActivity(intent);
                        	   break;
						// Cases 2 to 5 forward refer as the mallrefer extra when it is given, and
						// set isFromSign to "yes" when the flag is true.
						case 2:intent = new Intent();
							   intent.setClass(activity, MallSpecialStore.class);
						       intent.putExtra("special_id", values1);
                               if(refer != null){
                            	   intent.putExtra("mallrefer", refer);
                      	  	   }
                               if(isFromSign){
                            	   intent.putExtra("isFromSign", "yes");
                        	   }
						       activity.startActivity(intent);
							   break;
						case 3:intent = new Intent();
	                        	intent.setClass(activity, GoodsListActivity.class);
	                        	intent.putExtra("id", values1);
	   	                        if(refer != null){
	   	                      	  intent.putExtra("mallrefer", refer);
	   	                        }
	   	                        if(isFromSign){
	   	                      	  	intent.putExtra("isFromSign", "yes");
	   	                        }
	                            // The goods list receives the id both as an extra and inside an
	                            // Action, together with a keyword prompt as its title.
	                            Action action=new Action();
	                            action.put("id", values1);
	   	                        intent.putExtra("android.intent.extra.TITLE_NAME", activity.getResources().getString(R.string.goodslist_please_input_keyword));
	   	                        intent.putExtra("android.intent.extra.ACTION",action);
	                        	activity.startActivity(intent);
	                        	break;
						case 4:if("lmbang".equals("lamall")){
                                   Tools.collectStringData(activity,"30013",values1+"|7");
                               }
						       intent = new Intent();
				        	   intent.setClass(activity, GoodsDetailActivity.class);
				        	   intent.putExtra("goodsId", values1);
	   	                       if(refer != null){
	   	                      	  intent.putExtra("mallrefer", refer);
	   	                       }
	   	                       if(isFromSign){
	   	                      	  	intent.putExtra("isFromSign", "yes");
	   	                        }
				        	   activity.startActivity(intent);
				        	   break;
						case 5:intent = new Intent(activity,SpecialListActivity.class);
							   intent.putExtra("id", values1);
	   	                       if(refer != null){
	   	                      	  intent.putExtra("mallrefer", refer);
	   	                       }
	   	                       if(isFromSign){
	   	                      	  	intent.putExtra("isFromSign", "yes");
	   	                       }
						       activity.startActivity(intent);
							   break;
						case 6:
							   intent = new Intent();
							   intent.setClass(activity, SecKillListActivity.class);
							   intent.putExtra("id", values1);
							   activity.startActivity(intent);
						default:
							   break;
						case TYPE_ID_SHOPPINGCAR:
							// The jump is posted to a Handler on the current thread's looper. The
							// tab-switch broadcast (tabType 3) and finish therefore run after
							// processCustomUrl has returned.
							Handler mJumpHandler = new Handler(){
								@Override
								public void handleMessage(Message msg) {
									int mWhat = msg.what;
									switch (mWhat) {
									case 0:
										Intent intent = new Intent("android.intent.action.GotoTabAction");
										intent.putExtra("tabType", 3);
										activity.sendBroadcast(intent);
										activity.finish();
										break;
									default:
										break;
									}
								}
							};
							Message mGotomessage = mJumpHandler.obtainMessage();
							mGotomessage.what = 0;
							mJumpHandler.sendMessage(mGotomessage);
							break;
                   		  }
                   	   }
                    }
				break;
			    // Opens the typevalue address through Tools.openUrlwithBrowsable.
			    case TYPE_ID_LINK:
				String redirectUrl = getParameter(url, "typevalue");
				Tools.openUrlwithBrowsable(activity, redirectUrl);
			    break;
			// These typeids are accepted with no action, so the link is reported as handled and
			// the activity stays open.
			case TYPE_ID_TOPIC_DETAIL:
				break;
			case TYPE_ID_USER_DETAIL:
				break;
			case TYPE_ID_TRYOUT:
				break;
    		case TYPE_ID_SHARE:
    			// typevalue holds the share id that showShare fetches content for.
    			if (activity != null){
    				//objc://goToOCPage/?typeid=1005&typevalue=39765c6c8c6395fd
    				String id = getParameter(url, "typevalue");
    				showShare(activity,id);
    			}
    			break;
    		case TYPE_ID_YOUHUI:
    			// Opens the coupon screen.
    			if (activity != null){
    				String coupon_id = getParameter(url, "typevalue");
    				intent = new Intent(activity,MallCouponActivity.class);
    				activity.startActivity(intent);
    			}
    			break;
    		case LOTUS_GOTO_ORDER_CONFIRM:
    			if (activity != null){
    				String p_id = getParameter(url, "typevalue");
    				String num = getParameter(url, "num");
    				String sku = getParameter(url,"sku");
    				// Each field is the raw query string. Missing parameters become empty strings,
    				// because getParameter never returns null.
    				JSONObject jsonObject = new JSONObject();
    				try {
						jsonObject.put("p_id", p_id);
						jsonObject.put("number", num);
						jsonObject.put("sku", sku);
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				intent = new Intent(activity,MallOrderConfirmActivity.class);
    				intent.putExtra("data", jsonObject.toString());
    				intent.putExtra("refer", "lotus");
    				activity.startActivity(intent);
    			}
    			break;
			default:
				// An unknown typeid closes the calling activity.
				activity.finish();
			break;
			}
		}
		return bReturn;
	}

	
	/**
	 * True only for isfullscreen=1. getParameter returns "" rather than null, so trim cannot fail
	 * here.
	 */
	public static boolean isFullScreen(String url){
		return "1".equals(getParameter(url,"isfullscreen").trim());
	}
	
	/**
	 * Returns -1 when the parameter is missing, empty or not an int.
	 */
	private static int getParameterAsInt(String url, String key){
		String result = getParameter(url,key);
		int iResult = -1;
		if(!TextUtils.isEmpty(result)){
			try{
				iResult = Integer.parseInt(result);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return iResult;
	}

	/**
	 * Same as getParameterAsInt, but parses a long.
	 */
	private long getParameterAsLong(String url, String key){
		String result = getParameter(url,key);
		long iResult = -1;
		if(!TextUtils.isEmpty(result)){
			try{
				iResult = Long.parseLong(result);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		return iResult;
	}
	
	public static String getParameter(String url,String name){
		String result = "";
		
				try{
					List<NameValuePair> list = URLEncodedUtils.parse(new URI(url),"utf-8");
					if(name != null && list != null){
						for(NameValuePair nvp : list){
							String value = nvp.getValue();
							String nvpname = nvp.getName();
							if(name.equals(nvpname) && !TextUtils.isEmpty(value)){
								result = value;
								break;
							}
						}
					}
				}
				catch(URISyntaxException e){
					e.printStackTrace();
				}
				catch(Exception e){
					e.printStackTrace();
				}
		
		return result;
		
	}

	@Override
	protected void initViews() {
		
	}
    @Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions start here and end in onPause and onStop.
		MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
        CmccDataStatistics.onStop(this);
	}
	
	/**
	 * Fetches share content for shareId in the background while a loading dialog is shown, then
	 * opens the share dialog. Dismissing the loading dialog sets isCanceled, so a later result or
	 * error is ignored.
	 */
	static void showShare(Activity context,String shareId){
		new AsyncWeakTask<String, Object, GoodsShareContent>(context, shareId){
			Dialog dialog;
			boolean isCanceled;
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				// objs[0] is cast to Context here and to Activity in onPostExecute, and obj[1] is
				// cast to the share id string.
				dialog = LoadingDialog.createLoadingDialog((Context)objs[0], "加载中");
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}

			@Override
			protected GoodsShareContent doInBackgroundImpl(String... params)
					throws Exception {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", params[0]);
				// The response is parsed only when ret equals "0". Otherwise, or on any parse
				// failure, the result is null and that null is handed to ShareUtil.
				String strResult = HttpRequest.sendGetRequestWithMd5(null, Define.host+"/common/share", pms);
				
				GoodsShareContent goodsShareContent = null;
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					if(jsonObject.getString("ret").equalsIgnoreCase("0")) {
						String data = jsonObject.getString("data");
						Gson gson = new Gson();
						goodsShareContent = gson.fromJson(data, new TypeToken<GoodsShareContent>() {}.getType());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				
				return goodsShareContent;
			}

			@Override
			protected void onPostExecute(Object[] obj, GoodsShareContent result) {
				super.onPostExecute(obj, result);
				// Dismisses the dialog only if the user has not already dismissed it, then shows
				// sharing for the fetched content.
				if (!isCanceled) {
					dialog.dismiss();
					Activity context = (Activity) obj[0];
					ShareUtil shareUtil = new ShareUtil(context, result, (String)obj[1]);
					shareUtil.showShareDialog();
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					dialog.dismiss();
				}
			}
		}.execute(shareId);
	}


    // 供页面脚本回调，从页面内容中取出授权码并返回
    public class JavaScriptInterface {
        private static final String TAG = "MainActivity";

        /**
         * When the page contains a code, the activity finishes with RESULT_CODE and a verifier
         * extra. Otherwise the page stays open.
         */
        public void getHTML(String html) {
            String verifier=getVerifier(html);

            if(!TextUtil.isEmpty(verifier)) {
                Log.i(TAG, "verifier:" + verifier);
                Intent intent = new Intent();
                intent.putExtra("verifier", verifier);
                setResult(RESULT_CODE, intent);
                finish();
            }

        }

        public String getVerifier(String html) {
            String ret = "";
            // The label before the digits is four characters long, so substring(4) keeps only the
            // six digits; for example, "授权码：123456" gives "123456". Only the first match is used,
            // and "" means none was found.
            String regEx = "授权码：[0-9]{6}";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(html);
            boolean result = m.find();
            if(result) {
                String temp = m.group(0);
                ret = temp.substring(4);
            }
            return ret;

        }
    }
    
}
