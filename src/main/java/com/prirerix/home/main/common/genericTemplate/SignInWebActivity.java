package com.prirerix.home.main.common.genericTemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.tencent.tauth.Tencent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_share.utils.ShareCommonMenu;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;

public class SignInWebActivity extends BaseActivity implements OnClickListener {

	private WebView webView;

	private ProgressBar mProgressBar;          // 进度条

	/**
	 * Key under which goSignInWebActivity stores the simple class name of the launching activity.
	 */
	public static final String EXTRA_FROM_ACTIVITY = "from_activity";

	private boolean isFromMore = false;
	private String type;
	private String brand_name;
	/**
	 * Address loaded at start: getViewId builds it and passes it through addCookie2Url, and the
	 * open-in-browser action later strips its appSign marker.
	 */
	private String url;
	private String jump_url;

	/**
	 * Created on the thread that builds the activity, so close() runs finish() on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Filled from the "flag" extra in onCreate; getViewId maps four known values to fixed titles,
	 * and any other value leaves the title to the page.
	 */
	String flag = "";

	/**
	 * Launches without a url extra, so getViewId falls back to the check-in address; a null
	 * activity is ignored.
	 */
	public static void goSignInWebActivity(Activity activity) {
		if (activity != null) {
			Intent intent = new Intent(activity, SignInWebActivity.class);
			intent.putExtra(EXTRA_FROM_ACTIVITY, activity.getClass().getSimpleName());
			activity.startActivity(intent);
		}
	}

	public static void startInstance(Activity activity, String url) {

		Intent i = new Intent(activity, SignInWebActivity.class);
		i.putExtra("url", url);
		activity.startActivity(i);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_web_view);

		Intent mIntent = getIntent();
		// flag must be read before getViewId runs, because getViewId picks the title from it.
		if (mIntent.hasExtra("flag")) {
			flag = mIntent.getStringExtra("flag");
		}

		getViewId();
		
		// The statistics call runs only when the type extra is non-empty, with the type and "0".
		if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
			Common.statistics(this, getIntent().getStringExtra("type"), "0");
		}
	}


	private LinearLayout refresh_ll;//刷新
	private LinearLayout open_in_web_ll;//用浏览器打开
	private RelativeLayout operation_rl;
	private ImageView webpage_back_iv, webpage_forward_iv, webpage_refresh_iv;


	/**
	 * Wires the title bar, the overflow panel and the bottom buttons, configures the WebView and
	 * loads the first URL; onCreate calls it once, after the content view is set.
	 */
	public void getViewId() {
		operation_rl = (RelativeLayout) findViewById(R.id.operation_rl);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().getmLeftImageView().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same refresh broadcast is sent by the hardware back key when the WebView has
				// no history, so the previous screen reloads user details either way.
				LocalBroadcastManager.getInstance(SignInWebActivity.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
				SignInWebActivity.this.finish();
			}
		});
		getTitleHeaderBar().setRightImage(R.drawable.more_dot_white_select).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operation_rl.getVisibility() == View.GONE) {
					operation_rl.setVisibility(View.VISIBLE);
				} else {
					operation_rl.setVisibility(View.GONE);
				}
			}
		});
		refresh_ll = (LinearLayout) findViewById(R.id.refresh_ll);
		open_in_web_ll = (LinearLayout) findViewById(R.id.open_in_web_ll);

		// A touch that reaches the panel itself hides it and consumes the event, so it is not
		// passed on further.
		operation_rl.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				operation_rl.setVisibility(View.GONE);
				return true;
			}
		});
		refresh_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				operation_rl.setVisibility(View.GONE);
				//刷新
				webView.reload();
			}
		});
		open_in_web_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the appSign marker added for preg-angle pages before the URL goes to the
				// browser. "&appSign=preg" is tried first, so "p?x=1&appSign=preg&client_ver=5"
				// becomes "p?x=1&client_ver=5". "?appSign=preg&" keeps the "?". A bare trailing
				// "?appSign=preg" is dropped. The field itself is rewritten.
				if (url.contains("&appSign=preg")) {
					url = url.replaceAll("&appSign=preg", "");

				} else if (url.contains("?appSign=preg&")) {
					url = url.replace("?appSign=preg&", "?");

				} else if (url.contains("?appSign=preg")) {
					url = url.replace("?appSign=preg", "");
				}

				operation_rl.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				SignInWebActivity.this.startActivity(intent);
			}
		});


		webView = (WebView) this.findViewById(R.id.details_webview);
		webView.getSettings().setJavaScriptEnabled(true);


		// 适配5.0不允许http和https混合使用情况
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		// Exposes a JavaScriptinterface object to page scripts under the name android.
		webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		webView.setWebChromeClient(new ChromeClient());

		webView.setWebViewClient(new WebViewClient());
		// true also deletes disk cache files, so each opening fetches the pages again.
		webView.clearCache(true);


		mProgressBar = (ProgressBar) findViewById(R.id.details_progressbar);

		try {
			String t_skey = "";

			// All stored cookies are scanned; if several are named t_skey the last one wins, and
			// with none the value stays empty.
			if (PregHomeTools.getCookie(this) != null) {
				for (int i = 0; i < PregHomeTools.getCookie(this).getCookies().size(); i++) {
					if ("t_skey".equals(PregHomeTools.getCookie(this).getCookies().get(i).getName())) {
						t_skey = PregHomeTools.getCookie(this).getCookies().get(i).getValue();
					}
				}
			}

			String imei = BaseTools.getIMEI(this);

			// The t_skey value is appended right after PregDefine.checkin_key, with no separator
			// added.
			url = PregDefine.checkin_key + t_skey + "&client_ver=" + PregDefine.client_ver + "&market=" + BaseDefine.getMarket() + "&f=" + "preg" + "&os=" + "android"
					+ "&device_id=" + imei + "&b=1";

			// A url extra replaces the default check-in address entirely.
			if (getIntent().hasExtra("url")) {
				url = getIntent().getStringExtra("url");
				if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
					url = "http://" + url;
				}
			}

			url = addCookie2Url(this, url);

			// For preg-angle addresses, '&' is used when a query already exists and '?' otherwise,
			// e.g. "h/p?a=1" becomes "h/p?a=1&appSign=preg&client_ver=" followed by the version.
			if (url != null && url.contains("preg-angle")) {
				if (url != null && url.contains("?")) {
					url = url + "&appSign=preg&client_ver=" + PregDefine.client_ver;
				} else {
					url = url + "?appSign=preg&client_ver=" + PregDefine.client_ver;
				}
			}

			webView.loadUrl(url);

			// Checks each navigation in order. Addresses ending in "apk" open in an ACTION_VIEW
			// intent. Links handled by processCustomUrl stop here. Other non-empty, non-http
			// schemes return false so the WebView handles them. All remaining links get session
			// parameters and cookies through addCookie2Url and are loaded explicitly.
			WebViewClient webViewClient = new WebViewClient() {
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (!TextUtils.isEmpty(url) && url.endsWith("apk")) {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (processCustomUrl(SignInWebActivity.this, url)) {

						return true;
					} else if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
						return false;
					} else {
						url = addCookie2Url(SignInWebActivity.this, url);
						view.loadUrl(url);
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				public void onPageFinished(WebView view, String url) {
					// A non-empty page title replaces any flag-based title; titles over 10
					// characters keep 10 plus "...", so a 12-character title shows 10 characters
					// and the dots.
					String mTitle = view.getTitle();
					if (!TextUtils.isEmpty(mTitle)) {
						if (!TextUtils.isEmpty(mTitle) && (mTitle.length() > 10)) {
							mTitle = mTitle.substring(0, 10) + "...";
						}

						getTitleHeaderBar().setTitle(mTitle);
					}

					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					handler.cancel(); // 证书错误时不继续加载
				}

			};

			webView.setWebViewClient(webViewClient);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//底部按钮
		webpage_back_iv = (ImageView) findViewById(R.id.webpage_back_iv);
		webpage_back_iv.setOnClickListener(this);
		webpage_forward_iv = (ImageView) findViewById(R.id.webpage_forward_iv);
		webpage_forward_iv.setOnClickListener(this);
		webpage_refresh_iv = (ImageView) findViewById(R.id.webpage_refresh_iv);
		webpage_refresh_iv.setOnClickListener(this);

		// These titles show until a loaded page supplies a non-empty title of its own.
		if ("sign_in".equals(flag)) {
			getTitleHeaderBar().setTitle("砸蛋签到");
		} else if ("wait_preg".equals(flag)) {
			getTitleHeaderBar().setTitle("待产包");
		} else if ("evaluation".equals(flag)) {
			getTitleHeaderBar().setTitle("胎儿发育测评");
		} else if ("bb_evaluation".equals(flag)) {
			getTitleHeaderBar().setTitle("宝宝发育测评");
		}

	}


	private void shareTianshi(String shareTitle, String shareContent, String shareThumb, String shareLink) {
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		ShareCommonMenu shareMenu = new ShareCommonMenu(SignInWebActivity.this, mTencent, -1);
		shareMenu.shareId = "";
		shareMenu.shareLink = shareLink;
		shareMenu.shareThumb = shareThumb;
		shareMenu.shareTitle = shareTitle;
		shareMenu.shareContent = shareContent;
		shareMenu.showDialog();
	}

	/**
	 * Object exposed to page scripts as android; it keeps the activity passed in.
	 */
	public class JavaScriptinterface {
		private Activity mContext;

		public JavaScriptinterface(Activity c) {
			mContext = c;

		}

		public void jump(String value) {
		}

	}

	/**
	 * Back with WebView history steps the page back. Otherwise the activity sends the refresh
	 * broadcast and finishes. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			webView.goBack();

		} else {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_userinfo_detail"));

			finish();

		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Bottom buttons are matched by identity, and any other view goes to BaseActivity.onClick.
		// Back and forward show a toast when there is no history in that direction.
		if (v == webpage_back_iv) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				Toast.makeText(SignInWebActivity.this, "最前一页了！", Toast.LENGTH_SHORT).show();
			}
		} else if (v == webpage_forward_iv) {
			if (webView.canGoForward()) {
				webView.goForward();
			} else {
				Toast.makeText(SignInWebActivity.this, "最后一页了！", Toast.LENGTH_SHORT).show();
			}
		} else if (v == webpage_refresh_iv) {
			webView.reload();
		} else {
			super.onClick(v);
		}


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
		// After the WebView is destroyed, the views under the root layout are stripped of drawable
		// callbacks and children.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Depth first: clears each background's callback, recurses into the children, then removes
	 * them from their group. Exceptions are swallowed, such as the one AdapterView throws from
	 * removeAllViews.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	private void close() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				finish();

			}
		});

	}

	class ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
			Log.e("tag", "on Show Custom View >>>>>webView");
		}

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgressBar.setProgress(newProgress);
			// The bar hides once progress reaches its max (100 when max is 100) and shows again at
			// any lower value, so each new load displays it.
			if (newProgress == mProgressBar.getMax()) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Only hosts that pass isCookieHost get the t_skey, market/f/os and device_id parameters and
	 * the cookie sync. Null or non-matching URLs are returned unchanged, and so are all URLs when
	 * no cookie store exists.
	 */
	public static String addCookie2Url(Activity mContext, String url) {
		if (url != null && isCookieHost(url)) {
			String paramt_skey = "";
			CookieStore cookie = PregHomeTools.getCookie(mContext);

			if (cookie != null) {

				List<Cookie> cookies = cookie.getCookies();
				if (cookies != null) {

					for (Cookie count : cookies) {
						if ("t_skey".equals(count.getName())) {
							paramt_skey = "t_skey=" + count.getValue();
						}
					}
				}

				// For a URL that already has a query, e.g. "h/p?a=1" with cookie value k, this
				// adds "&t_skey=k".
				if (!url.contains("?")) {
					url += ("?" + paramt_skey);
				}

				if (url.contains("?") && url.contains("=")) {
					url += ("&" + paramt_skey);

				}

				// The market/f/os and device_id parameters are appended only when that exact text
				// is not already present.
				String paramf = "market=" + BaseDefine.getMarket() + "&f=" + "preg" + "&os=" + "android";
				if (!url.contains(paramf)) {

					if (!url.contains("?")) {
						url += ("?" + paramf);
					}

					if (url.contains("?") && url.contains("=")) {
						url += ("&" + paramf);

					}
				}

				String paramDeviceId = "device_id=" + BaseTools.getIMEI(mContext);
				if (!url.contains(paramDeviceId)) {

					if (!url.contains("?")) {
						url += ("?" + paramDeviceId);
					}

					if (url.contains("?") && url.contains("=")) {
						url += ("&" + paramDeviceId);

					}
				}
			}

			synCookies(mContext, url);
		}

		return url;
	}

	private static boolean isCookieHost(String url) {
		Uri uri = Uri.parse(url);
		if (uri.getScheme() == null) {
			uri = Uri.parse("http://" + url);
		}
		String host = uri.getHost();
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
	 * Joins all stored cookies into one "name=value; " string and sets it on the WebView
	 * CookieManager for url after session cookies are removed. CookieSyncManager.sync flushes it
	 * on older Android versions. Nothing happens without a cookie store or cookie list.
	 */
	private static void synCookies(Context context, String url) {
		if (PregHomeTools.getCookie(context) != null) {

			List<Cookie> cookies = PregHomeTools.getCookie(context).getCookies();
			if (cookies != null) {
				StringBuffer mCookie = new StringBuffer();
				for (Cookie count : cookies) {

					String cookieName = count.getName();

					String cookieValue = count.getValue();

					String cookieDomain = count.getDomain();

					mCookie.append(cookieName);

					mCookie.append('=');

					mCookie.append(cookieValue);

					mCookie.append(';');

					mCookie.append(' ');
				}

				CookieSyncManager.createInstance(context);

				android.webkit.CookieManager chm = android.webkit.CookieManager.getInstance();

				chm.setAcceptCookie(true);

				chm.removeSessionCookie();

				chm.setCookie(url, mCookie.toString());

				CookieSyncManager.getInstance().sync();
			}
		}
	}

	public boolean processCustomUrl(FragmentActivity activity, String url) {
		if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
			return true;
		} else if (!TextUtils.isEmpty(url) && url.startsWith("objc://shareUrl")) {
			String shareTitle = getParameter(url, "title");
			String shareContent = getParameter(url, "desc");
			String shareThumb = getParameter(url, "picture");
			String shareLink = getParameter(url, "url");
			shareTianshi(shareTitle, shareContent, shareThumb, shareLink);

			return true;

		} else if (!TextUtils.isEmpty(url) && url.startsWith("objc://") && url.contains("goToOCPage")) {

			int indexFirst = url.indexOf("?");
			int indexLast = url.lastIndexOf("?");
			if (indexFirst != indexLast) {

				StringBuffer mUrlStr = new StringBuffer();
				int lastIndex = -1;

				while ((lastIndex = url.lastIndexOf("?")) != -1) {

					if (indexFirst == lastIndex) {

						mUrlStr.insert(0, url);

						url = mUrlStr.toString();
						break;
					} else {

						String lastUrlParam = url.substring(lastIndex).replace("=", "((1))");

						mUrlStr.insert(0, lastUrlParam);

						url = url.substring(0, lastIndex);
					}
				}

			}

			// A missing or non-numeric typeid gives -1, which reaches the default branch and
			// finishes the activity.
			int typeId = getParameterAsInt(url, "typeid");

			switch (typeId) {
				case TYPE_ID_TOPIC_DETAIL:// 帖子详情
					String moduleId = getParameter(url, "typevalue");

					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, moduleId, 21);

					break;
				case TYPE_ID_USER_DETAIL:// 个人主页
					String typevalue = getParameter(url, "typevalue");
					IPregManager.launcher().startUserAct(activity, typevalue);
					break;
				case TYPE_ID_SHARE:// 分享
				case TYPE_ID_BANG:

					break;
				case TYPE_ID_MALL:// 商城详情
					String itemId = getParameter(url, "typevalue");
					if (!TextUtils.isEmpty(itemId) && itemId.contains(":")) {

						String[] itemIds = itemId.trim().split(":");

						if (itemIds != null && itemIds.length > 0) {

							String itemString = itemIds[0];

							if (itemIds.length > 1) {
								String sign = itemIds[1];
							}

							if (itemString != null) {

								try {
									Integer.parseInt(itemString);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

							}
						}
					}

					break;
				case TYPE_ID_LINK:// 连接

					String linkUrl = getParameter(url, "typevalue");

					PregHomeTools.openUrlwithBrowsable(activity, linkUrl);

					break;
				// Opens typevalue in WebViewAct under the "urlStr" key, after restoring '=' from
				// the "((1))" marker.
				case TYPE_ID_INNER_LINK:
					String inner_url = getParameter(url, "typevalue");
					if (inner_url.contains("((1))")) {
						inner_url = inner_url.replace("((1))", "=");
					}
					Intent mIntent = new Intent(activity, WebViewAct.class);

					Bundle mBundle = new Bundle();
					mBundle.putString("urlStr", inner_url);

					mIntent.putExtras(mBundle);
					activity.startActivity(mIntent);

					break;
				case TYPE_ID_YOUHUI:
					break;

				// TYPE_ID_CLOSED and unknown ids both finish the activity, while the share, bang
				// and youhui ids do nothing.
				case TYPE_ID_CLOSED:
					if (activity != null) {
						activity.finish();
					}
					break;
				default:
					activity.finish();
					break;
			}

			// Every goToOCPage link counts as handled, whatever its typeid.
			return true;
		}
		return false;
	}

	/**
	 * typeid values read from goToOCPage links by processCustomUrl.
	 */
	public static final int TYPE_ID_INNER_LINK = 1000;
	public static final int TYPE_ID_TOPIC_DETAIL = 1001;
	public static final int TYPE_ID_USER_DETAIL = 1002;
	public static final int TYPE_ID_LINK = 1003;
	public static final int TYPE_ID_MALL = 1004;
	public static final int TYPE_ID_SHARE = 1005;
	public static final int TYPE_ID_BANG = 1006;
	public static final int TYPE_ID_YOUHUI = 1008;
	public static final int TYPE_ID_CLOSED = 8000;

	/**
	 * Returns -1 when the parameter is absent, empty or not an int, e.g. "12a".
	 */
	private static int getParameterAsInt(String url, String key) {

		String val = getParameter(url, key);

		if (!TextUtils.isEmpty(val)) {
			try {

				return Integer.parseInt(val);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return -1;

	}

	/**
	 * Same contract as getParameterAsInt, for long values.
	 */
	private long getParameterAsLong(String url, String key) {

		String val = getParameter(url, key);

		long id = -1;
		if (!TextUtils.isEmpty(val)) {
			try {

				id = Long.parseLong(val);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return id;

	}

	/**
	 * Parses the query of url as UTF-8 and returns the first non-empty value for key, so "?k=&k=5"
	 * gives "5". Returns "" on a null key, no match or an unparseable or null url, and never
	 * returns null.
	 */
	private static String getParameter(String url, String key) {

		String val = "";

		try {
			List<NameValuePair> pairs = URLEncodedUtils.parse(new URI(url), "utf-8");

			if (key != null && pairs != null) {
				for (NameValuePair pair : pairs) {
					String value = pair.getValue();
					if (key.equals(pair.getName())) {
						if (!TextUtils.isEmpty(value)) {
							val = value;
							break;
						}

					}
				}
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		}

		return val;
	}


}
