/*
 * Hosts a JS-bridge web view and builds its share menu from page data or from app-wide defaults.
 * On create it requests default share settings into App.mDefaultShareData, unless defaults with an
 * image are already held. A page switches on bridge mode by sending "0" to the checkBridge
 * handler; after that the menu button asks the page's onShare handler for share JSON. Without
 * bridge mode, the menu uses the page title, the current URL and those defaults. The nested
 * ChromeClient drives the progress bar and title, asks about geolocation and opens image picking
 * for file inputs. The chosen photo returns through onPhotoReady, is compressed off the main
 * thread and handed to the pending upload callback.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.model.WebShareInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.domain.LmbShareConfigData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.FileUtils;
import com.lanravo.utils.ShareBase;
import com.lanravo.utils.ShareWebViewMenu;
import com.lanravo.utils.photo.PhotoReadyHandler;
import com.lanravo.utils.photo.SelectPhotoManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public abstract class WebViewBaseActivity extends BaseActivity implements PhotoReadyHandler{
	
	/**
	 * Broadcasting this action to a live instance opens the share menu through webMenuReceiver,
	 * the same way as tapping the menu button.
	 */
	protected final static String ACTION_SHARE_WEB_MENU = "action_share_web_menu";
	
	protected BridgeWebView mWebView;
	protected ImageView closeIV;
	protected ImageView backIV;
	protected ImageView refreshIV;
	protected TextView titleNameTV;
	
	private ShareWebViewMenu mShareWebMenu;
	private Tencent mTencent;
	
	/**
	 * The share menu refuses to open until this is true; nothing in this class sets it, so
	 * whatever loads the page has to.
	 */
	public boolean isLoadingFinish = false;
	/**
	 * Set only when the page sends "0" to checkBridge; it then picks the bridge path in
	 * actionShareMenu and stops getShareDataFormWeb from injecting the title script.
	 */
	private boolean isHaveJsData = false;
	/**
	 * Page title pushed in through setShareTitleByWeb; it is the first fallback for the share
	 * title, ahead of the default title.
	 */
	private String shareTitleByWeb;
	
	protected ProgressBar mProgressBar;
	
	 protected SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();
	
	String imagePaths;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The same Tencent instance goes to the share menu and receives results forwarded in
		// onActivityResult.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WebViewBaseActivity.this);

		mShareWebMenu = new ShareWebViewMenu(this, mTencent);
		
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		registerWebMenuReceiver();
		
		reqShareDefaultData(this, executorService);
	}
	
	/**
	 * Static so that any screen can warm the defaults. The request is skipped while defaults with
	 * a non-empty image exist. App.mDefaultShareData is replaced only when ret is "0" and data is
	 * non-null; parse errors and faults just leave the old value.
	 */
	public static void reqShareDefaultData(Context context, ExecutorService executorService){
		try {
			if(App.mDefaultShareData == null || TextUtils.isEmpty(App.mDefaultShareData.img)){
				String url = Define.host + "/tool-aboutlmbang/default";
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("mvc", "1");
				executorService.execute(new LmbRequestRunabel(context, 10, url, params, new LmbRequestCallBack(){

					@Override
					public void onSuccess(int type, String url, Map<String, String> params, String result) {
						try {
							LmbRequestResult<LmbShareConfigData> repData = GsonDealWith.parseLmbResult(result, LmbShareConfigData.class);
							if( "0".equals(repData.ret) && repData.data != null){
								App.mDefaultShareData = repData.data;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


					@Override
					public void onStart(int type) {}
					
					@Override
					public void onFault(int type, String url , String result) {}
				}));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void initViews() {
		backIV = (ImageView) findViewById(R.id.back_iv);
		backIV.setOnClickListener(this);

		// Compares exact class names, so only FullScreenWebViewActivity itself wires the close
		// text, not its subclasses.
		if(this.getClass().getName().equals(FullScreenWebViewActivity.class.getName())){
			findViewById(R.id.close_textview).setOnClickListener(this);
		}
		closeIV = (ImageView) findViewById(R.id.close_iv);
		closeIV.setOnClickListener(this);
		
		refreshIV = (ImageView) findViewById(R.id.refresh_iv);
		refreshIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back walks the web history before closing. The view named refreshIV opens the share
		// menu. web_refresh and web_open first dismiss the share dialog, then reload the page or
		// hand the URL to an outside app.
		if (v == backIV) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		} else if (v == closeIV || R.id.close_textview == v.getId()) {
			finish();
		} else if (v == refreshIV) {
			actionShareMenu();
			
			
		} else if(R.id.web_refresh == v.getId()) {
			mShareWebMenu.cancelDialog();
			mWebView.reload();
		} else if(R.id.web_open == v.getId()) {
			mShareWebMenu.cancelDialog();
			
			openBrowser(mWebView.getUrl());
		}
	}

	private void openBrowser(String url) {
		try {
			// A bad URL, or no app able to handle the view intent, lands in the catch and is only
			// logged.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is torn down after super.onDestroy, and the receiver is released so it
		// isn't leaked.
		Tools.destroyWebView(mWebView);
		unregisterReceiver(webMenuReceiver);
	}
	
	/**
	 * Last-resort channel list, used when neither the page nor the defaults name any share types.
	 */
	private static final String[] DEFAULT_SHARE_TYPES = {"LMBQ", "LMBF", "QQF", "WCHATF", "WCHATFQ","SINA"};
	/**
	 * Subclasses must call this once mWebView exists. Only the exact string "0" turns bridge mode
	 * on; any other value leaves the flag as it was. The page always gets the same fixed reply.
	 */
	protected void webCallJavaHandler() {
		mWebView.registerHandler("checkBridge", new BridgeHandler() {
			
			@Override
			public void handler(String data, CallBackFunction function) {
				if("0".equals(data)){
					isHaveJsData = true;
				}
				function.onCallBack("response data from android");
			}
		});
	}
	
	private void callJscriptHandler(){
		// The page's reply goes to respWebJsData; if the page never calls back, no menu appears.
		mWebView.callHandler("onShare", "data from android",new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				respWebJsData(data);
			}
		});
	}
	
	/**
	 * Three cases: page still loading gives a toast, bridge mode asks the page, otherwise the
	 * default-based menu is built directly.
	 */
	protected void actionShareMenu(){
		try {
			if(!isLoadingFinish){
				showShortToast("页面还没有加载好，暂时不能分享哦~");
			}else{
				if(isHaveJsData){
					callJscriptHandler();
				}else{
					showMenuDialog();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty reply shows nothing, and JSON that parses to null falls back to the default menu.
	 * Each empty field is filled in turn. The id comes from the default returnValue, then "0". The
	 * title comes from the page title, then the default. Content and link come from the current
	 * URL, then the defaults. The image comes from the defaults. Parse failures are logged and no
	 * menu is shown.
	 */
	private void respWebJsData(String data){
		if(!TextUtils.isEmpty(data)){
			try {
				WebShareInfo shareInfo = new Gson().fromJson(data, WebShareInfo.class);
				if(shareInfo == null){
					
					showMenuDialog();
				}else{
					if(TextUtils.isEmpty(shareInfo.id)){
						shareInfo.id = App.mDefaultShareData.returnValue;//默认值
						if(TextUtils.isEmpty(shareInfo.id)){
							shareInfo.id = "0";
						}
					}
					if(TextUtils.isEmpty(shareInfo.title)){
						shareInfo.title = shareTitleByWeb;
						if(TextUtils.isEmpty(shareTitleByWeb)){
							shareInfo.title = App.mDefaultShareData.title;//默认值
						}
					}
					if(TextUtils.isEmpty(shareInfo.content)){
						shareInfo.content = mWebView.getUrl();
						if(TextUtils.isEmpty(shareInfo.content)){
							shareInfo.content = App.mDefaultShareData.content; //默认值
						}
					}
					
					if(TextUtils.isEmpty(shareInfo.link)){
						shareInfo.link = mWebView.getUrl();
						if(TextUtils.isEmpty(shareInfo.link)){
							shareInfo.link = App.mDefaultShareData.link; //默认值
						}
					}
					if(TextUtils.isEmpty(shareInfo.img)){
						shareInfo.img = App.mDefaultShareData.img; //默认值
					}
					
					mShareWebMenu.shareId = shareInfo.id;
					mShareWebMenu.shareTitle = shareInfo.title;
					mShareWebMenu.shareContent = shareInfo.content;
					mShareWebMenu.shareThumb = shareInfo.img;
					mShareWebMenu.shareLink = shareInfo.link;
					
					// Static value that the sharing code reads after the user shares, so it must
					// match the id just put on the menu.
					ShareBase.shareReturnValue=shareInfo.id;
					
					
					// A comma list such as "QQF,SINA" becomes the two items "QQF" and "SINA".
					if(!TextUtils.isEmpty(shareInfo.share_type)){
						mShareWebMenu.configItems = shareInfo.share_type.split(",");
					}else{
						if(App.mDefaultShareData != null && App.mDefaultShareData.share_type != null){
							mShareWebMenu.configItems = App.mDefaultShareData.share_type;
						}else{
							mShareWebMenu.configItems = DEFAULT_SHARE_TYPES;
						}
					}
					
					mShareWebMenu.showDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	
	
	/**
	 * Same fallbacks as respWebJsData but with no page data at all. Here an empty default
	 * share_type array also falls back to DEFAULT_SHARE_TYPES.
	 */
	private void showMenuDialog(){
		mShareWebMenu.shareId = App.mDefaultShareData.returnValue;
		if(TextUtils.isEmpty(mShareWebMenu.shareId)){
			mShareWebMenu.shareId = "0";
		}
		
		mShareWebMenu.shareTitle = shareTitleByWeb;
		if(TextUtils.isEmpty(shareTitleByWeb)){
			mShareWebMenu.shareTitle = App.mDefaultShareData.title;
		}
		
		mShareWebMenu.shareContent = mWebView.getUrl();
		if(TextUtils.isEmpty(mShareWebMenu.shareContent)){
			mShareWebMenu.shareContent = App.mDefaultShareData.content;
		}
		
		mShareWebMenu.shareLink = mWebView.getUrl();
		if(TextUtils.isEmpty(mShareWebMenu.shareLink)){
			mShareWebMenu.shareLink = App.mDefaultShareData.link;
		}
		
		mShareWebMenu.shareThumb = App.mDefaultShareData.img;
		
		if(App.mDefaultShareData.share_type != null && App.mDefaultShareData.share_type.length > 0){
			mShareWebMenu.configItems = App.mDefaultShareData.share_type;
		}else{
			mShareWebMenu.configItems = DEFAULT_SHARE_TYPES;
		}
		ShareBase.shareReturnValue=App.mDefaultShareData.returnValue;
		mShareWebMenu.showDialog();
	}
	
	private void registerWebMenuReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SHARE_WEB_MENU);
		registerReceiver(webMenuReceiver, intentFilter);
	}
	
	private BroadcastReceiver webMenuReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(ACTION_SHARE_WEB_MENU.equals(intent.getAction())){
				actionShareMenu();
			}
		}
	};
	
	/**
	 * Runs script that passes document.title to local_web_data.setShareTitleByWeb. The title only
	 * arrives if an object bound under that name forwards to setShareTitleByWeb. It is skipped
	 * once the bridge supplies data.
	 */
	public void getShareDataFormWeb(WebView webView){
		if(!isHaveJsData && webView != null){
			webView.loadUrl("javascript:window.local_web_data.setShareTitleByWeb(document.title);");
		}
	}
	
	public void setShareTitleByWeb(String shareTitle){
		shareTitleByWeb = shareTitle;
	}
		
	
	
	public class ChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view,
				CustomViewCallback callback) {
			super.onShowCustomView(view, callback);

		}
		
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The bar hides when progress reaches its maximum, for example 100 out of 100; any
			// lower value shows it again.
			mProgressBar.setProgress(newProgress);
			if (newProgress == mProgressBar.getMax()) {
				mProgressBar.setVisibility(View.GONE);
			}else{
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Only one upload callback may be pending. A second request while one is waiting returns
		 * early without answering it. All three overloads end here, and acceptType is ignored.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage != null) return;
            mUploadMessage = uploadMsg;
            selectImage();
        }
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {   
	            openFileChooser(uploadMsg, "");
	    }
		
		@Override
	    public void openFileChooser(
	                                                  ValueCallback<Uri> uploadMsg, String acceptType,
	                                                  String capture) {
	            openFileChooser(uploadMsg, acceptType);
	    }
		
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(titleNameTV != null && !TextUtils.isEmpty(title)){
				String mTitle = title;
				// A 10-character title is cut to its first 8 characters plus "...", giving 11.
				if(mTitle.length() > 8){
					mTitle = mTitle.substring(0, 8) + "...";
				}
				titleNameTV.setText(mTitle);
			}
		}
		
		
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Allow and deny both pass retain=false, so the choice isn't remembered. Dismissing
			// the dialog counts as deny.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			AlertDialog.Builder builder = new AlertDialog.Builder(WebViewBaseActivity.this);
			builder.setMessage(origin + " 请求获取您的位置信息，是否允许？");
			builder.setPositiveButton("允许", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, true, false);
				}
			});
			builder.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.invoke(origin, false, false);
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					callback.invoke(origin, false, false);
				}
			});
			builder.setCancelable(true);
			builder.show();
		}
	}
	
	
	protected void initWebLocation(WebSettings mWebSettings) {
		mWebSettings.setDatabaseEnabled(true);
		// Geolocation data is stored in the app's private "database" directory.
		String dir = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();

		// 启用地理定位
		mWebSettings.setGeolocationEnabled(true);
		// 设置定位的数据库路径
		mWebSettings.setGeolocationDatabasePath(dir);

		mWebSettings.setDomStorageEnabled(true);
	}
	
	
	 /**
     * 判断是否存在SDCard卡
     */
	public final boolean checkSDcard() {
		// Shows a toast when external storage isn't mounted, so callers need only check the
		// result.
		boolean flag = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText_2(this, "请插入手机存储卡再使用本功能", 0).show();
		}
		return flag;
	}
	
	//web 网页回调控件
	ValueCallback<Uri> mUploadMessage;
	Uri cameraUri;
	
	protected final void selectImage() {
		if (!checkSDcard()) {
			return;
		}
		
		// Index 0 starts the camera and index 1 the album; the choice matches the switch below by
		// position.
		String[] selectPicTypeStr = { "camera","photo" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							selectPhotoManager.startToCamera(WebViewBaseActivity.this);
							break;
						case 1:
							selectPhotoManager.startToAlbum(WebViewBaseActivity.this);
							break;
						default:
							break;
						}
					}
				});
		
		// Cancelling answers the page with null, so the file input can be used again.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mUploadMessage != null) {
		            mUploadMessage.onReceiveValue(null);
		            mUploadMessage = null;
		        }
			}
		});
		builder.setCancelable(true);
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passed to Tencent first, so QQ share results are handled whatever else follows.
		if(mTencent != null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		//web 网页回调
		if (mUploadMessage != null) {
			// A failed or cancelled pick answers null and clears the callback. A successful one
			// goes to selectPhotoManager, which reports back through onPhotoReady.
			if (resultCode != RESULT_OK) {
				mUploadMessage.onReceiveValue(null);
	            mUploadMessage = null;
				return;
			}
			
			selectPhotoManager.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onPhotoReady(int from, final String imgPath) {
		
		new AsyncTask<String, String, String>() {

			@Override
			protected void onPreExecute() {
				try {
					showLoadingDialog(WebViewBaseActivity.this);
				} catch (Exception e) {
					// If the loading dialog can't be shown the task is cancelled, so onPostExecute
					// is skipped.
					cancel(true);
				}
			}

			@Override
			protected String doInBackground(String... params) {
				String shrinkPicPath = null;
				if (params != null && params.length > 0 && params[0] != null) {
					try {
						shrinkPicPath = FileUtils.compressPic7_0_1(
								WebViewBaseActivity.this, params[0], null);
					} catch (Exception e) {
						// If compression throws, the original uncompressed path is uploaded
						// instead.
						shrinkPicPath = params[0];
					}
				}
				return shrinkPicPath;
			}

			@Override
			protected void onPostExecute(String results) {
				// A null or empty path is delivered as a null Uri, which tells the page that no
				// file was chosen.
				Uri realUri = null;
				if (null != results && !TextUtils.isEmpty(results)) {
					realUri = Uri.fromFile(new File(results));
				}
				mUploadMessage.onReceiveValue(realUri);
	            mUploadMessage = null;
				dismissLoading(WebViewBaseActivity.this);

			}

		}.execute(imgPath);

	}
	
}
