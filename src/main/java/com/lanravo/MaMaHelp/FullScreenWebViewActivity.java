package com.lanravo.MaMaHelp;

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

import com.cmcc.sdk.CmccDataStatistics;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.tryout.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallOrderCommentList;
import com.lanravo.MaMaMall.MallOrderConfirmActivity;
import com.lanravo.MaMaMall.MallOrderDetailActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.ShoppingCarActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.Mall.MallCouponActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可隐藏标题的WebViewActivity
 */
public class FullScreenWebViewActivity extends WebViewBaseActivity {

	/**
	 * Set from the isfullscreen query parameter and read only in onCreate, where it decides
	 * whether the title window feature is dropped.
	 */
	private boolean	fullscreen	= false;
	/**
	 * Main-thread handler that posts the delayed finish() calls for the showtime auto-close.
	 */
	private Handler	handler;
	/**
	 * Seconds before the screen closes itself; it stays at or below zero when the URL has no
	 * usable showtime, which disables auto-close.
	 */
	private float	showtime	= 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		String url = null;
		Intent intent = getIntent();
		if (intent != null) {
			String urlParam = intent.getStringExtra(KEY_URL_STR);
			if (!TextUtils.isEmpty(urlParam)) {
				url = urlParam;
			}
			if (intent.hasExtra("title")) {
				orgTitle = intent.getStringExtra("title");
				if (!TextUtils.isEmpty(orgTitle)) {
					// Visible titles are capped at eight characters plus an ellipsis, so
					// "ABCDEFGHIJ" becomes "ABCDEFGH...".
					if (orgTitle.length() > 8) {
						orgTitle = orgTitle.substring(0, 8) + "...";
					}
				}
			}
			if (intent.hasExtra("isShowTitle")) {
				String s = intent.getStringExtra("isShowTitle");
				// Only the exact string "1" turns the title bar on; any other value or a missing
				// extra leaves it hidden.
				if (!TextUtils.isEmpty(s) && s.equals("1")) {
					isShowTitle = true;
				}
			}
		}

		// The window feature and timer are decided before setContentView, because
		// requestWindowFeature has no effect once content has been set.
		if (!TextUtils.isEmpty(url)) {
			this.fullscreen = this.isFullScreen(url);
			if (this.fullscreen) {
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			this.showtime = this.getShowtime(url);
			if (this.showtime > 0) {
				// Fallback close that fires showtime plus five seconds after creation even if the
				// page never finishes loading; for example, showtime=3 closes the screen after
				// 8000 ms.
				this.handler.postDelayed(new Runnable() {
					public void run() {
						FullScreenWebViewActivity.this.finish();
					}
				}, (long) ((showtime + 5) * 1000));
			}
		}

		setContentView(R.layout.fullscreenwebview);

		initViews();

		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		if (isShowTitle) {
			title_layout.setVisibility(View.VISIBLE);
		} else {
			title_layout.setVisibility(View.GONE);
		}

		titleNameTV = (TextView) findViewById(R.id.title_name);
		titleNameTV.setText(orgTitle);

		mWebView = (BridgeWebView) findViewById(R.id.web);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Replaces the whole default user agent with the app's semicolon-separated identity string
		// from getWebViewUserAgent.
		webSettings.setUserAgentString(getWebViewUserAgent(this));

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		initWebLocation(webSettings);
		mWebView.requestFocus();
		if (!TextUtils.isEmpty(url)) {
			// URLs on the app's own domains get t_skey, market and device_id appended and cookies
			// synced before loading; other hosts load unchanged.
			Tools.urlCheck(url);
			url = addCookie2Url(this, url);
			mWebView.loadUrl(url);
		}
		// Exposes this activity's JavaScript-interface methods to page scripts under the global
		// name local_web_data.
		mWebView.addJavascriptInterface(this, "local_web_data");
		webCallJavaHandler();
	}

	public void handlerPageFinished(WebView view, String url) {
		// The first page to finish is mapped to the intent title. The starting page therefore
		// keeps the caller's title, while later pages show their own document title unless
		// titleMap already holds one for them.
		if (titleMap.isEmpty()) {
			titleMap.put(url, orgTitle);
		}
		String title = view.getTitle();
		if (titleMap.get(url) != null && !TextUtils.isEmpty(titleMap.get(url))) {
			title = titleMap.get(url);
		}
		if (!TextUtils.isEmpty(title)) {
			if (title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
		}
		titleNameTV.setText(title);

		// Each finished page posts another finish after exactly showtime seconds, so a page that
		// loads quickly closes before the onCreate fallback; with showtime=3 the screen closes
		// three seconds after loading.
		if (this.showtime > 0) {
			this.handler.postDelayed(new Runnable() {
				public void run() {
					FullScreenWebViewActivity.this.finish();
				}
			}, (long) (showtime * 1000));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics sessions follow the lifecycle: MobclickAgent resumes and pauses with the
		// activity, and CmccDataStatistics starts on resume and stops on stop.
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
	 * Intent extra carrying the URL to load; an empty value leaves the WebView blank and skips
	 * full-screen and timer handling.
	 */
	public static final String KEY_URL_STR	= "urlStr";

	public static boolean isFullScreen(String url) {
		// True only when the isfullscreen value is "1" after trimming; getParameter yields an
		// empty string when the parameter is absent, so the comparison then fails.
		return "1".equals(getParameter(url, "isfullscreen").trim());
	}

	private float getShowtime(String url) {
		// -1 means no timer. A missing value, or one Float.parseFloat rejects such as "abc", keeps
		// -1, while "2.5" yields 2.5 seconds.
		float showtime = -1;

		String text = getParameter(url, "showtime");
		if (!TextUtils.isEmpty(text)) {
			try {
				showtime = Float.parseFloat(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return showtime;
	}

	/**
	 * Builds "Android;lmbang;<versionName>;<versionCode>;<model>;<package>", joined by semicolons
	 * with no spaces.
	 */
	public static String getWebViewUserAgent(Context context) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Android");
		buffer.append(";");
		buffer.append("lmbang");
		buffer.append(";");
		buffer.append(Tools.getVersionName());
		buffer.append(";");
		buffer.append(Tools.getAppVersionCode(context));
		buffer.append(";");
		buffer.append(Build.MODEL);
		buffer.append(";");
		buffer.append(Tools.getAppPackageName(context));
		return buffer.toString();
	}

	/**
	 * Copies the cookies from the app's HTTP cookie store into the WebView cookie manager for the
	 * given URL; does nothing when the context or store is null or the store returns no list.
	 */
	private static void synCookies(Context context, String _url) {
		List<Cookie> cookies = null;
		if (context != null) {
			CookieStore cookieStore = BaseTools.getCookie(context);
			if (cookieStore != null) {
				cookies = cookieStore.getCookies();
			}
		}

		if (cookies != null) {
			StringBuffer sb = new StringBuffer();
			for (Cookie tmp : cookies) {
				String name = tmp.getName();
				String value = tmp.getValue();
				String domain = tmp.getDomain();
				// All cookies are joined into one "name=value; " string, so a=1 and b=2 give "a=1;
				// b=2; ", which is passed to setCookie in a single call.
				sb.append(name).append('=').append(value).append(';').append(' ');
			}

			// CookieSyncManager must be created before its sync can be called; session cookies are
			// removed first, before the app's cookies are written.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();// 移除
			cookieManager.setCookie(_url, sb.toString());
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Appends login key, market and device id to URLs on the app's own domains, then syncs
	 * cookies; null and other URLs come back unchanged.
	 */
	public static String addCookie2Url(Context context, String url) {
		if (url != null && isOwnHost(url)) {
			String t_skey = "";
			CookieStore cookieStore = BaseTools.getCookie(context);
			List<Cookie> cookies = null;
			if (cookieStore != null) {
				cookies = cookieStore.getCookies();
				if (cookies != null) {
					// The last cookie named t_skey wins. With no such cookie t_skey stays empty,
					// and the steps below append only the separators.
					for (Cookie cookie : cookies) {
						String name = cookie.getName();
						if ("t_skey".equals(name)) {
							t_skey = "t_skey=" + cookie.getValue();
						}
					}
				}

				if (!url.contains("t_skey")) {
					if (!(url.contains("?") || url.contains("%3F"))) {
						url += "?";
						url += t_skey;
					}

					// With an existing query such as "...?x=1", this branch adds "&t_skey=V"
					// instead; a URL whose query holds no '=' gets nothing here.
					if ((url.contains("?") || url.contains("%3F")) && url.contains("=") && !url.contains("t_skey")) {
						url += "&";
						url += t_skey;
					}

				} else {
					// An empty t_skey placeholder, either at the end or followed by '&', is filled
					// with the cookie value; a non-empty t_skey is left alone.
					if (url.endsWith("t_skey=")) {
						url = url.replace("t_skey=", t_skey);
					} else if (url.contains("t_skey=&")) {
						url = url.replace("t_skey=", t_skey);
					}
				}

				// market and device_id use '?' when there is no query yet and '&' otherwise, so
				// the example continues as "...?t_skey=V&market=M&device_id=D".
				String market = "market=" + BaseDefine.getMarket();
				if (!url.contains(market)) {
					if (!(url.contains("?") || url.contains("%3F"))) {
						url += "?";
						url += market;
					}
					if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
						url += "&";
						url += market;
					}
				}

				String imei = "device_id=" + Tools.getIMEI(context);
				if (!url.contains(imei)) {
					if (!(url.contains("?") || url.contains("%3F"))) {
						url += "?";
						url += imei;
					}
					if ((url.contains("?") || url.contains("%3F")) && url.contains("=")) {
						url += "&";
						url += imei;
					}
				}
			}

			// Runs for every own-host URL and uses the final rewritten URL as the cookie target.
			synCookies(context, url);
		}

		return url;
	}

	/**
	 * Accepts a host equal to one of four domains, or ending in "." plus one of them, so
	 * "m.lmbang.com" matches and "xlmbang.com" does not. A URL without a host is rejected.
	 */
	private static boolean isOwnHost(String url) {
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String[] domains = { "lmbang.com", "lamall.com", "welvirel.com", "lamaqun.com" };
		for (String domain : domains) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	public static final int	TYPE_ID_INNER_LINK	= 1000;
	public static final int	TYPE_ID_TOPIC_DETAIL	= 1001;
	public static final int	TYPE_ID_USER_DETAIL	= 1002;
	public static final int	TYPE_ID_LINK		= 1003;
	public static final int	TYPE_ID_MALL		= 1004;
	public static final int	TYPE_ID_SHARE		= 1005;
	public static final int	TYPE_ID_BANG		= 1006;
	public static final int	TYPE_ID_YOUHUI	= 1008;
	public static final int	TYPE_ID_TRYOUT	= 1009;

	/**
	 * typeid that only closes the calling activity.
	 */
	public static final int	TYPE_ID_CLOSED		= 8000;

	/**
	 * topic的跳转方法
	 * 
	 * @param activity
	 * @param url
	 * @return 返回是否进行topic的跳转<br>
	 *         true表示已经进行了跳转没不需要再调用其他方法了<br>
	 *         false表示不需要进行跳转应该调用其他方法进行跳转
	 */
	public static boolean processCustomUrl(final Activity activity, String url) {
		boolean result = false;

		// An .apk URL is handed to the system as a VIEW intent instead of being loaded in the
		// WebView.
		if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			activity.startActivity(intent);
			result = true;
		} else {
			if (!TextUtils.isEmpty(url) && url.startsWith("objc://") && url.contains("goToOCPage")) {
				int firstIndex = url.indexOf("?");
				int lastIndex = url.lastIndexOf("?");
				if (lastIndex != firstIndex) {
					StringBuffer sb = new StringBuffer();
					while ((lastIndex = url.lastIndexOf("?")) != -1) {
						if (firstIndex == lastIndex) {
							sb.insert(0, url);
							url = sb.toString();
							break;
						}
						sb.insert(0, url.substring(lastIndex).replace("=", "((1))"));
						url = url.substring(0, lastIndex);
					}
				}

				// typeid is -1 when absent or not a number, which lands in the default branch.
				int typeID = getParameterAsInt(url, "typeid");
				switch (typeID) {
				case TYPE_ID_INNER_LINK: {
					String param2 = getParameter(url, "typevalue");
					param2 = param2.replaceAll("\\(\\(1\\)\\)", "=");
					HashMap<String, Object> paras2 = new HashMap<String, Object>();
					paras2.put("url", param2);
					BaseWebView.startBy(activity, paras2, true);
					result = true;
					break;
				}
				case TYPE_ID_TOPIC_DETAIL: {
					String param = getParameter(url, "typevalue");
					// brushurl is requested in a WebView that is never added to a layout, with its
					// cache cleared first. This runs on the UI thread, which WebView requires,
					// while the topic screen opens.
					final String brushurl = getParameter(url, "brushurl");
					if (brushurl != null) {
						if (activity != null) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									WebView webView = new WebView(activity);
									webView.setVisibility(View.VISIBLE);
									webView.setWebChromeClient(new WebChromeClient());
									webView.clearCache(true);
									webView.loadUrl(brushurl);
									webView.setVisibility(View.GONE);
								}
							});
						}
					}
					TopicDetailActivity.startTopicDetailAct(activity, param, "12");
					result = true;
					break;
				}
				case TYPE_ID_USER_DETAIL: {
					String param = getParameter(url, "typevalue");
					Intent intent = new Intent(activity, MineActivity.class);
					intent.putExtra("uid", param);
					activity.startActivity(intent);
					result = true;
					break;
				}
				case TYPE_ID_LINK: {

					String param = getParameter(url, "typevalue");
					Tools.openUrlwithBrowsable(activity, param);
					result = true;
					break;
				}
				case TYPE_ID_MALL: {
					// typevalue has the form "type:id", so "4:123" opens goods detail for goods id
					// 123. A value without ':' opens nothing, yet the link still counts as
					// handled.
					String param = getParameter(url, "typevalue");
					if ((!TextUtils.isEmpty(param)) && param.contains(":")) {
						String[] value = param.trim().split(":");

						if (value != null && value.length > 0) {
							String typeStr = value[0];
							String idStr = "";

							if (value.length > 1) {
								idStr = value[1];
							}

							// A type that is not a number stays -1 and matches no case below.
							int type = -1;
							if (typeStr != null) {
								try {
									type = Integer.parseInt(typeStr);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}

							Intent intent = null;
							switch (type) {
							case 1: {
								// Before the mall home opens, an analytics event is sent with the
								// map from Login.getUserInfoForUM, two keys removed and DAA set to
								// "0".
								HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(activity);
								hashMapForUM.remove("AAB");
								hashMapForUM.remove("AAH");
								hashMapForUM.put("DAA", "0");
								MobclickAgent.onEvent(activity, "50001", hashMapForUM);
								intent = new Intent();
								intent.setClass(activity, MallMainActivity.class);
								intent.putExtra("JumpMallRefer", "FullScreenWebViewActivity");
								activity.startActivity(intent);
								break;
							}

							case 2:
								intent = new Intent();
								intent.setClass(activity, MallSpecialStore.class);
								intent.putExtra("special_id", idStr);
								activity.startActivity(intent);
								break;

							case 3:
								intent = new Intent();
								intent.setClass(activity, GoodsListActivity.class);
								Action action = new Action();
								action.put("id", idStr);
								intent.putExtra("android.intent.extra.TITLE_NAME",
										activity.getResources().getString(R.string.goodslist_please_input_keyword));
								intent.putExtra("android.intent.extra.ACTION", action);
								activity.startActivity(intent);
								break;

							case 4:
								intent = new Intent();
								intent.setClass(activity, GoodsDetailActivity.class);
								intent.putExtra("mallrefer", "ad");
								intent.putExtra("goodsId", idStr);
								activity.startActivity(intent);
								break;

							case 5:
								intent = new Intent();
								intent.setClass(activity, SpecialListActivity.class);
								intent.putExtra("id", idStr);
								activity.startActivity(intent);
								break;

							case 6:

								intent = new Intent();
								intent.setClass(activity, SecKillListActivity.class);
								intent.putExtra("id", idStr);
								activity.startActivity(intent);
								break;

							case 7: {
								intent = new Intent(activity, ShoppingCarActivity.class);
								activity.startActivity(intent);
								break;
							}

							case 11: {
								intent = new Intent(activity, MallOrderDetailActivity.class);
								intent.putExtra("order_sn", idStr);
								activity.startActivity(intent);
								break;
							}

							case 12: {
								intent = new Intent();
								intent.setClass(activity, MallOrderList.class);
								activity.startActivity(intent);
								break;
							}

							case 13: {
								intent = new Intent();
								intent.setClass(activity, MallOrderCommentList.class);
								intent.putExtra("order_sn", idStr);
								activity.startActivity(intent);
								break;
							}

							case 20: {
								intent = new Intent(activity, MallOrderDetailActivity.class);
								intent.putExtra("order_sn", idStr);
								intent.putExtra("showNoPayCarefully", true);
								activity.startActivity(intent);
								break;
							}
							case 21: {
								if (activity != null) {
									String id = getParameter(url, "typevalue");
									intent = new Intent(activity, MallCouponActivity.class);
									activity.startActivity(intent);
								}
								break;
							}
							case 22: {
								intent = new Intent(activity, TryOutGoodsDetailActivity.class);
								intent.putExtra("tryId", idStr);
								activity.startActivity(intent);
								break;
							}
							// 试用首页
							case 23: {
								intent = new Intent(activity, TryoutIndexActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(intent);
								break;
							}
							// 试用二次秒杀
							case 25: {
								intent = new Intent(activity, TryoutSecGrabActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(intent);
								break;
							}
							// 历史申请
							case 26: {
								intent = new Intent(activity, TryoutApplyListActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(intent);
								break;
							}
							// 二次秒杀活动
							case 27: {
								intent = new Intent(activity, TryOutGoodsDetailSecondGrabAct.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("goodsid", idStr);
								activity.startActivity(intent);
								break;
							}
							// 申请试用页面
							case 28: {
								intent = new Intent(activity, TryOutGoodsDetailApplyTryOutAct.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.putExtra("tryId", idStr);
								activity.startActivity(intent);
								break;
							}
							// 精华帖页面
							case 29: {
								TryoutEssenceActivity.launchActivity(activity);
								break;
							}
							// 试用报告列表
							case 30: {
								intent = new Intent(activity, TryoutReportListActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("try_id", idStr);
								// This type needs a third field, as in "30:tryId:catid", to supply
								// the catid extra.
								intent.putExtra("catid", value[2]);
								activity.startActivity(intent);
								break;
							}
							case 31: {
								intent = new Intent();
								intent.setClass(activity, MallOrderCommentList.class);
								intent.putExtra("order_sn", idStr);
								activity.startActivity(intent);
								break;
							}
							default:
								break;
							}
						}
					}

					result = true;
					break;
				}
				case TYPE_ID_SHARE: {
					// Sharing is left to whatever receiver handles the "action_share_web_menu"
					// broadcast.
					Intent intent = new Intent("action_share_web_menu");
					activity.sendBroadcast(intent);
					result = true;
					break;
				}

				case TYPE_ID_BANG: {
					if (activity != null) {
						try {

							String param = getParameter(url, "typevalue");
							// For "x:42" only the part after the first ':' is used as the bang id;
							// a value without ':' is passed whole. Errors are caught, and the link
							// still counts as handled.
							if (!TextUtils.isEmpty(param) && param.contains(":")) {
								param = param.split(":")[1];
							}

							Intent intent = new Intent(activity, BangDetailActivity.class);
							intent.putExtra("bid", param);
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					result = true;
					break;
				}

				case TYPE_ID_YOUHUI: {
					if (activity != null) {
						String id = getParameter(url, "typevalue");
						Intent intent = new Intent(activity, MallCouponActivity.class);
						activity.startActivity(intent);
					}

					result = true;
					break;
				}

				// Only typevalue "1" has an effect: it opens the tryout index and finishes the
				// current activity.
				case TYPE_ID_TRYOUT: {
					if (activity != null) {
						String id = getParameter(url, "typevalue");
						if (!TextUtils.isEmpty(id)) {
							if (id.equals("1")) {
								Intent intent = new Intent(activity, TryoutIndexActivity.class);
								activity.startActivity(intent);
								activity.finish();
							}

						}

					}

					result = true;
					break;
				}

				case TYPE_ID_CLOSED:
					if (activity != null) {
						activity.finish();
					}
					result = true;
					break;

				// Builds the order-confirm payload with p_id, number and sku from typevalue, num
				// and sku, each "" when absent, and marks the refer as lotus.
				case LOTUS_GOTO_ORDER_CONFIRM: {
					if (activity != null) {
						String p_id = getParameter(url, "typevalue");
						String num = getParameter(url, "num");
						String sku = getParameter(url, "sku");

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("p_id", p_id);
							jsonObject.put("number", num);
							jsonObject.put("sku", sku);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Intent intent = new Intent(activity, MallOrderConfirmActivity.class);
						intent.putExtra("data", jsonObject.toString());
						intent.putExtra("refer", "lotus");
						activity.startActivity(intent);

					}
					break;
				}
				// 默认方式
				default:
					// An unknown typeid shows a toast and closes the current activity.
					Toast.makeText_2(activity, "processCustomUrl---type---default", 0).show();
					activity.finish();
					break;
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * 分享回调
	 */
	public static class SendShareCallbackTask extends AsyncTask<String, Void, Void> {

		/**
		 * Expects params[0] as the share return value and params[1] as the type; with fewer than
		 * two nothing is sent. The GET goes to Define.host + "/common/sharecallback" off the UI
		 * thread, and the result is discarded.
		 */
		@Override
		protected Void doInBackground(String... params) {
			Activity activity = null;

			if (activityRef != null) {
				activity = activityRef.get();
			}

			if (params != null && params.length >= 2) {
				try {
					String retrunValue = params[0];
					String type = params[1];

					LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
					pms.put("retrunValue", retrunValue);
					pms.put("type", type);

					// The body runs exactly once because reTryCount starts at 1; a non-empty
					// result would stop any further attempts.
					int reTryCount = 1;
					String strResult = null;
					while (reTryCount-- > 0) {
						if (!TextUtils.isEmpty(strResult)) {
							break;
						}

						strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.host + "/common/sharecallback", pms);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		/**
		 * Holds the activity weakly so a pending request does not keep a finished activity alive;
		 * the request may then receive null.
		 */
		private WeakReference<Activity>	activityRef			= null;

		public SendShareCallbackTask(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
		}
	}

	/**
	 * typeid that opens order confirmation directly from a page.
	 */
	private static final int	LOTUS_GOTO_ORDER_CONFIRM	= 4000;
	private RelativeLayout		title_layout;

	private boolean				isShowTitle					= false;

	/**
	 * Maps a page URL to the title shown for it; seeded by handlerPageFinished and
	 * package-private.
	 */
	Map<String, String>	titleMap					= new HashMap<String, String>();

	/**
	 * Returns -1 when the parameter is missing or not an integer, such as "12a".
	 */
	private static int getParameterAsInt(String url, String name) {
		int value = -1;
		String text = getParameter(url, name);
		if (!TextUtils.isEmpty(text)) {
			try {
				value = Integer.parseInt(text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Returns the decoded value of a name=value pair, or "" when it is not found; it never returns
	 * null.
	 */
	private static String getParameter(String url, String name) {
		String value = "";

		try {
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
				// Splits the whole URL on '=' and takes the first segment containing the name
				// anywhere, so matching is by substring. "a?typeid=1000&typevalue=x" splits into
				// "a?typeid", "1000&typevalue" and "x".
				String[] parts = url.split("=");
				for (int i = 0; i < parts.length; i++) {
					if (!TextUtils.isEmpty(parts[i])) {
						if (parts[i].contains(name)) {
							// When the match is the second-to-last segment, the whole last segment
							// is the value, "x" above. Otherwise the value runs up to the last '&'
							// of the next segment, so "1000&typevalue" gives "1000".
							if (i + 2 == parts.length) {
								value = parts[i + 1];
								break;
							} else {
								int end = parts[i + 1].lastIndexOf("&");
								if (end > -1) {
									value = parts[i + 1].substring(0, end);
									break;
								} else {
									value = parts[i + 1];
									break;
								}
							}
						}
					}
				}

				if (!TextUtils.isEmpty(value)) {
					// Decoding runs last. If it fails on a malformed escape, the exception is
					// caught and the raw value is returned.
					value = URLDecoder.decode(value, "utf-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private TextView	titleNameTV;
	/**
	 * Intent title, already truncated, shown for the first page that finishes loading.
	 */
	private String		orgTitle					= "";

}
