/*
 * A shared base for the app's screens that wraps each page layout in a common container with a
 * loading, empty and reload overlay, and applies a night or default theme and an optional skin. It
 * renders emoji markup in TextViews, showing placeholder drawables that a five-thread pool fills
 * in once the images load. It also handles the push broadcast about phone binding, the
 * press-twice-to-exit flow, toasts, loading dialogs and image-loader display options. The static
 * activity reference, mExitHandler and isRealExit are shared by every subclass instance, and
 * onCreate must run before setContentView, exitApp or sendQQInfoToWeb, because it creates the
 * handler and preference editor they use.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.BaseDefine;
import com.lanravo.db.EmojiXMLDetail;
import com.lanravo.db.OpenHelper;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.base.view.EmojiDrawable;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.view.LmbLoadingDialog;
import com.lanravo.widget.ClickScreenToReload;
import com.lanravo.widget.EmojiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import com.lanravo.MaMaHelp.base.ActivityManager;

/**
 * Abstract base activity that also acts as a click listener. Subclasses implement initViews and
 * may override getCurrentSkinPath and backBtnClick to change skinning and back-button behaviour.
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity implements
		OnClickListener {

	public final String CHANGE_SKIN = "com.lanravo.changeskin";
	
	private pushReceiver _pushReceiver;
	App app;
	public String ref, skintitle, skinid;
	private Dialog loadingDialog;
	/**
	 * Holds the most recently created BaseActivity. onCreate sets it, and the static getEmojiUrl
	 * and the emoji conversion in setEmojiTextView use it as their context.
	 */
	private static Activity activity;
	private static String TAG = "BaseActivity";
	private ClickScreenToReload clickToReload;
	/**
	 * Static and replaced on each onCreate. It clears the exit flag and runs the delayed
	 * hideLoadingRunable, so every instance uses whichever handler was created last.
	 */
	public static Handler mExitHandler = null;
	/**
	 * Static flag for the press-twice-to-exit flow. It is true only during the three seconds after
	 * the first press.
	 */
	private static boolean isRealExit = false;
	private SharedPreferences.Editor mEditor;
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected FinalBitmap fb;
	protected ImageLoader imageLoader = null;
	/**
	 * Each activity instance has its own pool of five threads, which runs emoji downloads and the
	 * binding request in the background.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	private boolean mClickToReloadEnable = true;
	/**
	 * Posted one second after setContentView. It hides the overlay only while the overlay still
	 * shows its loading state, so a fail or empty state set in the meantime stays visible.
	 */
	protected Runnable hideLoadingRunable = new Runnable() {

		@Override
		public void run() {
			if (clickToReload != null
					&& clickToReload.isLoadingShow()) {
				setclickToReloadGone();
			}
		}
	};
	/**
	 * Takes effect only if it is cleared before setContentView, which is the only place it is
	 * read.
	 */
	private boolean isAutoShowReload = true;

	/**
	 * Cancels the pending auto-hide so a subclass can keep the loading overlay up past the default
	 * one second.
	 */
	protected void removeLoadingRunnable() {
		if (mExitHandler != null) {
			mExitHandler.removeCallbacks(hideLoadingRunable);
		}
	}

	public void setUnAutoShowReload() {
		isAutoShowReload = false;
	}

	/**
	 * Turns emoji tags into img HTML with newlines as br, then parses it. Html.fromHtml asks
	 * getImageGetter for each img, which returns an empty EmojiDrawable and queues its download.
	 * Each resulting ImageSpan is then swapped for an EmojiconSpan sized to the TextView's text
	 * size. A null or empty input just clears the text.
	 */
	public void setEmojiTextView(TextView tv, CharSequence str) {
		// 转 换成表情
		if (str == null || Tools.isEmpty(str.toString())) {
			tv.setText("");
		} else {
			String emojiStr = EmojiUtils.convertTag(activity,
					Tools.convertNtoBr(str.toString()));
			Logcat.v(TAG, "emojiStr" + emojiStr);
			// The cast relies on Html.fromHtml returning a SpannableStringBuilder, which makes the
			// spans editable in place.
			SpannableStringBuilder s = (SpannableStringBuilder) Html.fromHtml(
					emojiStr, getImageGetter(tv), null);
			ImageSpan[] oldSpans = s
					.getSpans(0, s.length(), ImageSpan.class);
			// A new span set on the exact same range replaces the image span's rendering with the
			// drawable that the getter already returned, so the asynchronous bitmap still lands in
			// it.
			for (ImageSpan imageSpan : oldSpans) {
				int start = s.getSpanStart(imageSpan);
				int end = s.getSpanEnd(imageSpan);
				s.setSpan(new EmojiconSpan(imageSpan.getDrawable(), (int) tv
						.getTextSize()), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(s);
		}
	}

	/**
	 * Follows the same conversion steps as the two-argument version, also using the default-size
	 * image getter.
	 */
	public void setEmojiTextView(TextView tv, CharSequence str, int size) {
		if (str == null || Tools.isEmpty(str.toString())) {
			tv.setText("");
		} else {
			String emojiStr = EmojiUtils.convertTag(activity,
					Tools.convertNtoBr(str.toString()));
			Logcat.v(TAG, "emojiStr" + emojiStr);
			SpannableStringBuilder s = (SpannableStringBuilder) Html.fromHtml(
					emojiStr, getImageGetter(tv), null);
			ImageSpan[] oldSpans = s
					.getSpans(0, s.length(), ImageSpan.class);
			for (ImageSpan imageSpan : oldSpans) {
				int start = s.getSpanStart(imageSpan);
				int end = s.getSpanEnd(imageSpan);
				s.setSpan(new EmojiconSpan(imageSpan.getDrawable(), (int) tv
						.getTextSize()), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(s);
		}
	}

	public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
		return AsyncImageLoader.getInstence(context);
	}

	/**
	 * Sizes each emoji to 20 dp. When the MD5-named file for the resolved URL is already cached
	 * under the data directory, it loads the bitmap synchronously. Otherwise it queues a worker
	 * with no TextView, so nothing is posted back to this drawable.
	 */
	@Deprecated
	public Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			EmojiDrawable emoji = new EmojiDrawable(null, null);
			int fontSize = Tools.dip2px(BaseActivity.this, 20);
			emoji.setBounds(0, 0, fontSize, fontSize);

			String url = getEmojiUrl(source);
			// The cache name is the MD5 of the resolved URL, so different source strings that
			// resolve to the same URL share one file.
			String fullName = FileUtils.getDataDirPATH()
					+ BaseDefine.emoji_path + MD5.md5(url);
			File file = new File(fullName);
			if (file.exists()) {
				emoji.setBitmap(getAsyncImageLoaderInstance(BaseActivity.this)
						.loadEmojiFromFile(url, fullName, url));
			} else {
				executorService.execute(new EmojiDrawableRunnable(emoji, source,
						null));
			}
			return emoji;
		}
	};

	/**
	 * Strips the trailing quote-slash-bracket from the source. Text that the regex check sees as
	 * Chinese is looked up through EmojiXMLDetail to get its URL. Any other text is built as the
	 * emoji prefix plus the source plus ".png".
	 */
	public static String getEmojiUrl(String source) {
		source.replace("<img src=\"", "");
		String changesource = source.replace("\"/>", "");
		Logcat.v(TAG, changesource);
		String url;
		if (EmojiUtils.isChineseByREG(changesource)) {
			url = EmojiXMLDetail
					.getInstance().getPerference(activity,
							changesource);
		} else {
			url = Define.emoji_prefix
					+ source + ".png";
		}
		return url;
	}

	/**
	 * Runs on the pool: it resolves the emoji URL, loads the bitmap through AsyncImageLoader under
	 * the URL's MD5 name, and hands the result to the main thread.
	 */
	private class EmojiDrawableRunnable implements Runnable {
		public EmojiDrawable mEmojiDrawable;
		public String mUrl;
		private TextView mTv;
		private Handler mHandler = null;

		public EmojiDrawableRunnable(EmojiDrawable mEmojiDrawable, String url,
				TextView tv) {
			this.mEmojiDrawable = mEmojiDrawable;
			this.mUrl = url;
			this.mTv = tv;
			if (tv != null) {
				// The handler is bound to the TextView's main looper, so setBitmap runs on the UI
				// thread. Non-bitmap or null results are ignored, leaving the placeholder empty.
				mHandler = new Handler(tv.getContext().getMainLooper()) {

					@Override
					public void handleMessage(android.os.Message msg) {
						try {
							if (msg.obj != null && msg.obj instanceof Bitmap) {
								Bitmap bitmap = (Bitmap) msg.obj;
								if (bitmap != null) {

									mEmojiDrawable.setBitmap(bitmap);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
			}
		}

		/**
		 * Blocks the pool thread during the load. With no TextView there is no handler, and the
		 * bitmap is only fetched through the loader.
		 */
		@Override
		public void run() {
			String url = getEmojiUrl(mUrl);
			String fileName = MD5.md5(url);
			Bitmap bitmap = getAsyncImageLoaderInstance(BaseActivity.this)
					.loadEmojiFromUrl(url, fileName, url);
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.obj = bitmap;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Image getter used by setEmojiTextView. Each img tag gets a fresh EmojiDrawable bound to the
	 * TextView, sized to size dp (18 by default), with a background load queued for it.
	 */
	public class LmbImageGetter implements Html.ImageGetter {
		private TextView mTv;
		private int size = 18;

		public LmbImageGetter(TextView tv) {
			this.mTv = tv;
		}

		public LmbImageGetter(TextView tv, int size) {
			this.mTv = tv;
			this.size = size;
		}

		@Override
		public Drawable getDrawable(String source) {
			Logcat.v(TAG, "source-->" + source);
			EmojiDrawable emoji = new EmojiDrawable(mTv, null);
			int fontSize = Tools.dip2px(BaseActivity.this, size);
			emoji.setBounds(0, 0, fontSize, fontSize);
			executorService.execute(new EmojiDrawableRunnable(emoji, source,
					mTv));
			return emoji;
		}

	};

	/**
	 * Returns a new getter on every call, so getters never share state between TextViews.
	 */
	public synchronized Html.ImageGetter getImageGetter(TextView tv) {
		return new LmbImageGetter(tv);
	}

	public synchronized Html.ImageGetter getImageGetter(TextView tv, int size) {
		return new LmbImageGetter(tv, size);
	}

	protected abstract void initViews();

	/**
	 * Ignores the usual root and always sets the base layout, then inflates the requested layout
	 * into base_container at full size. It adds the reload overlay afterwards so it draws on top.
	 * Call setClickToReloadEnable(false) or setUnAutoShowReload beforehand to change this
	 * behaviour. Any failure is printed and swallowed.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.mam_base_main);
		try {
			RelativeLayout mViewContainer = (RelativeLayout) findViewById(R.id.base_container);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mViewContainer.addView(getLayoutInflater().inflate(layoutResID,
					null), lp);
			// With the overlay disabled, clickToReload stays null unless setLoadingView supplies
			// one, and every overlay helper then does nothing.
			if (mClickToReloadEnable) {
				clickToReload = new ClickScreenToReload(this);
				clickToReload.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mViewContainer.addView(clickToReload, lp1);
			}
			View btnBack = findViewById(R.id.back_button);
			if (btnBack != null) {
				btnBack.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A subclass returns true from backBtnClick to consume the press.
						// Otherwise the keyboard is hidden and the activity finishes.
						if (!backBtnClick()) {
							Tools.hideSoftInputFromWindow(BaseActivity.this,getCurrentFocus());
							finish();
						}
					}
				});
			}
			// Shows the loading state straight away and hides it after 1000 ms through
			// mExitHandler, which exists only once onCreate has run.
			if (isAutoShowReload && mClickToReloadEnable) {
				setLoadingVisiable();
				mExitHandler.postDelayed(hideLoadingRunable, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * At TRIM_MEMORY_MODERATE or any higher level, it drops the image loader's in-memory cache.
	 * Its disk cache is kept.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (level >= TRIM_MEMORY_MODERATE) {
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * Hook for the back button added in setContentView. Returning true stops the default finish.
	 */
	protected boolean backBtnClick() {
		return false;
	}

	/**
	 * Slides the view up from one full view height below its place (Y from 1.0 to 0 relative to
	 * itself) over 500 ms.
	 */
	public AnimationSet getAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF,
				0);
		translateAnimation.setDuration(500);
		animationSet.addAnimation(translateAnimation);
		return animationSet;
	}

	/**
	 * Titles longer than eight characters are cut. For example, a ten-character title keeps its
	 * first eight characters plus "...", giving eleven characters. Empty or null titles leave the
	 * current text unchanged.
	 */
	public void setContentTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			if (title.length() > 8) {
				title = title.substring(0, 8) + "...";
			}
			View tvName = findViewById(R.id.tvName);
			if (tvName != null) {
				try {
					((TextView) tvName).setText(title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setContentTitleColor(int color) {
		View tvName = findViewById(R.id.tvName);
		if (tvName != null) {
			try {
				((TextView) tvName).setTextColor(color);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setReloadViewMarginTop(int topMargin) {
		if (clickToReload != null) {
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) clickToReload
					.getLayoutParams();
			rl.topMargin = topMargin;
		}
	}

	/**
	 * Offsets the overlay by 44 dp, which leaves a standard title bar uncovered.
	 */
	public void setReloadViewMarginTitleView() {
		setReloadViewMarginTop(Tools.dip2px(this, 44));
	}

	/**
	 * Shows the overlay in its load-failed state, where a listener set through
	 * setClickToReloadListener can react to a tap.
	 */
	protected void setReloadVisiable() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setloadfail();
		}
	}

	protected void setLoadDataEmpty() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setloadEmpty();
		}
	}

	protected void setLoadDataEmpty(String msg, boolean showReload) {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setloadEmpty(msg, showReload);
		}
	}

	protected void setMarginTop(int top) {
		if (clickToReload != null) {
			clickToReload.setMarginTop(top);
		}
	}

	/**
	 * Lets a subclass replace the overlay used by all the show and hide helpers, for example when
	 * the built-in one is disabled.
	 */
	public void setLoadingView(ClickScreenToReload clickToReload) {
		this.clickToReload = clickToReload;
	}

	protected void setLoadingVisiable() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.VISIBLE);
			clickToReload.setLoading();
		}
	}

	protected void setclickToReloadGone() {
		if (clickToReload != null) {
			clickToReload.setVisibility(View.GONE);
		}
	}

	protected void setClickToReloadListener(
			ClickScreenToReload.Reload reloadListener) {
		if (clickToReload != null && reloadListener != null) {
			clickToReload.setReloadClick(reloadListener);
		}
	}

	/**
	 * Read only inside setContentView, so it must be called before that to take effect.
	 */
	public void setClickToReloadEnable(boolean mClickToReloadEnable) {
		this.mClickToReloadEnable = mClickToReloadEnable;
	}

	/**
	 * Stores the "ref" extra in the public ref field and resets the app's push counter to 0 when
	 * the screen was opened from a push. Intents without extras leave ref unchanged.
	 */
	public void cleanPushNotify(App app) {
		Intent intent = getIntent();
		if (intent != null) {
			try {
				if (intent.getExtras() != null) {
					if (intent.hasExtra("ref")) {
						ref = intent.getStringExtra("ref");
						Logcat.v("ref" + ref);
						if ("push".equals(ref)) {
							app.pushSum = 0;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送用户信息至网站
	 * 
	 * @param activity
	 */
	public void sendQQInfoToWeb(final Activity activity) {
		// Runs only for the "qq11_Zhuangqb" market build and only for a logged-in user. When the
		// reply's ret is "0", it records "ok" under the market key in default preferences. Network
		// or JSON errors are printed and dropped.
		if (BaseDefine.getMarket().equals("qq11_Zhuangqb")) {
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					try {
						LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
						String uid = Login.getUid(activity);
						if (!StringUtils.isEmpty(uid)) {
							hashMap.put("uid", uid);
							String result = HttpRequest
									.sendGetRequestWithMd5(
											activity,
											Define.web_host
													+ "/activity-qtask/bind",
											hashMap);
							JSONObject jb = new JSONObject(result);
							if (jb.getString("ret").equals("0")) {
								mEditor.putString("qq11_Zhuangqb", "ok");
								mEditor.commit();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	/**
	 * 清除H5的cookie
	 */
	public void cleanH5Cookie() {
		// Builds WebView storage paths by replacing "files" in the app's files-dir path, so
		// ".../files" becomes ".../app_webview/Cookies". It deletes the cookie and Web Data files
		// and their journals if present, then tries the files directory and the cache's
		// webviewCache directory.
		String path = getApplicationContext().getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Cookies");
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		String path1 = getApplicationContext().getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Cookies-journal");
		File file1 = new File(path1);
		if (file1.exists()) {
			file1.delete();
		}
		String path2 = getApplicationContext().getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Web Data");
		File file2 = new File(path2);
		if (file2.exists()) {
			file2.delete();
		}
		String path3 = getApplicationContext().getFilesDir().getAbsolutePath()
				.replace("files", "app_webview/Web Data-journal");
		File file3 = new File(path3);
		if (file3.exists()) {
			file3.delete();
		}
		File clearF = new File(getApplicationContext().getFilesDir()
				.getAbsolutePath());
		File clearF2 = new File(getApplicationContext().getCacheDir()
				.getAbsolutePath() + "/webviewCache");
		if (clearF.exists()) {
			clearF.delete();
		}
		if (clearF2.exists()) {
			clearF2.delete();
		}
	}

	/**
	 * Returns null here, which turns off all skinning in onResume and changeViewSkin. A subclass
	 * returns a directory path to enable it.
	 */
	public String getCurrentSkinPath() {
		return null;
	}

	/**
	 * Applies skin images from the current skin directory to the given views, pairing views and
	 * file names by index.
	 */
	public void changeViewSkin(View[] views, String[] filename) {
		if (getCurrentSkinPath() != null) {
			String currentpathString = getCurrentSkinPath();
			changSkin(views, currentpathString, filename);

		}
	}

	/**
	 * Closes the shared database helper first. If the app is in auto-brightness mode or stores a
	 * level above 255, it switches the system setting back to automatic when it is manual (0).
	 * Otherwise it writes the saved level, raised to at least 1, as the system brightness and
	 * applies it to the window.
	 */
	private static void processExitApp(Activity activity, App app) {
		OpenHelper helper = OpenHelper.getInstance();
		if (helper != null) {
			helper.close();
		}
		if (app.mscreenMode || app.light > 255) {
			try {
				if (android.provider.Settings.System
						.getInt(activity.getContentResolver(),
								"screen_brightness_mode") == 0) {
					android.provider.Settings.System.putInt(
							activity.getContentResolver(),
							"screen_brightness_mode", 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			int tmpInt = app.light;
			tmpInt = tmpInt <= 1 ? 1 : tmpInt;
			android.provider.Settings.System.putInt(activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS, tmpInt);
			// 获得当前亮度的LayoutParams
			android.view.WindowManager.LayoutParams lp = activity.getWindow()
					.getAttributes();
			Log.v("tag", (tmpInt / 225f) + "tmpInt/225f");
			// 将相应的值传给亮度
			if (20 <= tmpInt && tmpInt <= 255) {
				// Only levels from 20 to 255 change the window; for example, 112 gives 112 / 225 ≈
				// 0.5. Lower levels keep the window's current brightness.
				lp.screenBrightness = tmpInt / 225f;
			}
			activity.getWindow().setAttributes(lp); // 并将值应用
			activity.finish();
		}
		activity.finish();
	}

	/**
	 * The first press sets isRealExit, shows the toast and posts message 1 to arrive 3000 ms
	 * later, when the handler clears the flag. A second press within those three seconds exits
	 * through processExitApp. If onCreate has not made a handler yet, the first press exits at
	 * once.
	 */
	public static void exitApp(Activity activity, App app) {
		if (!isRealExit && mExitHandler != null) {
			isRealExit = true;
			Tools.showShortToast(activity, "再点一次退出辣妈帮");
			mExitHandler.sendEmptyMessageDelayed(1, 3000);
		} else {
			processExitApp(activity, app);
		}
	}

	/**
	 * Preference key under which saveLastActiveTime stores a millisecond timestamp.
	 */
	static final String LAST_ACTIVE_TIME = "LastActiveTime";

	/**
	 * Returns null when the file is missing. BitmapFactory also yields null for data it cannot
	 * decode, so callers check the result.
	 */
	public Bitmap convertToBitmap(String path) {
		Bitmap bitmap = null;
		FileInputStream fis;
		try {
			fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	/**
	 * Finishes and restarts this screen with its own intent, using fade in and fade out for both
	 * transitions.
	 */
	public void restartActivity(Activity activity) {
		if (activity != null) {
			int enter_anim = android.R.anim.fade_in;
			int exit_anim = android.R.anim.fade_out;
			activity.overridePendingTransition(enter_anim, exit_anim);
			activity.finish();
			activity.overridePendingTransition(enter_anim, exit_anim);
			activity.startActivity(activity.getIntent());
		}
	}

	/**
	 * Keeps the screen on and picks the night or default theme before any content view exists. It
	 * then fills the shared static state and the preference editor, and registers the push
	 * receiver and the activity with ActivityManager. onDestroy undoes the last two.
	 */
	@SuppressLint({ "NewApi", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		app = (App) this.getApplication();
		
			// setTheme must come before setContentView for the theme to apply to the inflated
			// views.
			if (app.getAppMode()) {
				setTheme(R.style.LMBThemeNight);
			} else {
				setTheme(R.style.LMBThemeDefault);
			}
		
		activity = this;
		// On API 11 and up, StrictMode logs disk and network use on the main thread and all
		// VM-level violations. It only logs and does not crash.
		if (Build.VERSION.SDK_INT >= 11) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectAll().penaltyLog().build());
		}
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		mEditor = sp.edit();
		// Message 1 is the delayed reset posted by exitApp. hideLoadingRunable is also posted on
		// this handler.
		mExitHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					isRealExit = false;
				}
			}
		};
		Point screen = Tools.getScreenSize(this);
		mScreenWidth = screen.x;
		mScreenHeight = screen.y;
		fb = FinalBitmap.create(this);
		imageLoader = ImageLoader.getInstance();
		// Listens for the phone-binding broadcast while this activity exists.
		IntentFilter _pushIntentFilter = new IntentFilter(
				"mobile_bind_push_received");
		_pushReceiver = new pushReceiver();
		registerReceiver(_pushReceiver, _pushIntentFilter);
		ActivityManager.addActivity(this);
		mLaLa = EmojiXMLDetail.getInstance().getLaLa(activity);
	}

	/**
	 * When a user is logged in, shows a dialog saying the bound phone number was taken by another
	 * account. "重新绑定" opens PhoneBindActivity and "取消" just closes it. Broadcasts with no action
	 * or no logged-in uid are ignored.
	 */
	public class pushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			final Context _context = context;
			String intentAction = intent.getAction();
			if (TextUtils.isEmpty(intentAction)) {
				return;
			}
			String _wangUid = Login.getUid(_context);
			if (TextUtils.isEmpty(_wangUid)) {
				return;
			}
			if (intentAction.equals("mobile_bind_push_received")) {
				// The dialog is built on the receiver's context.
				AlertDialog.Builder builder = new AlertDialog.Builder(_context);
				builder.setMessage("您当前的绑定手机号码已被其他用户绑定，请注意账号安全。"
						+ "如非本人操作，请点击进入重新绑定。如手机已变更，建议重新绑定其他手机，保障账号安全，"
						+ "如无法登录可联系客服QQ：123456789");
				builder.setTitle("推送通知");
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("重新绑定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent turnIntent = new Intent(_context,
										PhoneBindActivity.class);
								startActivity(turnIntent);
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}

	/**
	 * Shared avatar options with both memory and disk caching. The default head image is shown
	 * while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_user_head)
			.showImageOnLoading(R.drawable.default_user_head)
			.showImageOnFail(R.drawable.default_user_head).build();

	public String mLaLa;

	/**
	 * Like options, but clears the view before each load and scales to the exact target size. It
	 * decodes to RGB_565, which has two bytes per pixel and no alpha, and honours EXIF rotation.
	 */
	public static DisplayImageOptions options565 = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_user_head)
			.showImageOnLoading(R.drawable.default_user_head)
			.showImageOnFail(R.drawable.default_user_head).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.build();

	/**
	 * Avatar options that draw through a rounded displayer with a 360 px corner radius, using the
	 * round default head for placeholders.
	 */
	public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_user_head_round)
			.showImageOnLoading(R.drawable.default_user_head_round)
			.showImageOnFail(R.drawable.default_user_head_round)
			.displayer(new RoundedBitmapDisplayer(360)).build();

	/**
	 * Does nothing when either array is null or their lengths differ. For each index, an empty
	 * name clears that view's background. Otherwise an existing file at parentpath plus the name
	 * becomes the background, and missing or undecodable files leave it unchanged.
	 */
	public void changSkin(final View[] views, String parentpath,
			String[] filepath) {
		if (views == null || filepath == null
				|| views.length != filepath.length) {
			return;
		} else {
			for (int i = 0; i < filepath.length; i++) {
				if (!StringUtils.isEmpty(filepath[i])) {
					File file = new File(parentpath + filepath[i]);
					if (file.exists()) {
						Bitmap bitmap = convertToBitmap(parentpath
								+ filepath[i]);
						if (bitmap != null && views[i] != null) {
							views[i].setBackgroundDrawable(new BitmapDrawable(
									bitmap));
						}
					}
				} else {
					views[i].setBackgroundDrawable(null);
				}
			}
		}
	}

	/**
	 * Closes any loading dialog first so its window is released before the activity goes away. It
	 * then drops the push receiver and the ActivityManager entry added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		dismissLoading(this);
		if (_pushReceiver != null) {
			unregisterReceiver(_pushReceiver);
			_pushReceiver = null;
		}
		ActivityManager.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * When a skin path is set, it restyles the common title-bar, back-button, title-text,
	 * error-page and loading views if the layout has them. Each group is wrapped in its own try,
	 * so one failure does not stop the rest. super.onResume runs last, after this restyling.
	 */
	@Override
	protected void onResume() {
		Tools.emulate(this);
		if (!StringUtils.isEmpty(getCurrentSkinPath())) {
			try {
				View titlelayout = findViewById(R.id.title_layout);
				if (titlelayout != null) {
					changeViewSkin(new View[] { titlelayout },
							new String[] { "/top_bar.png" });
				}
				View back = findViewById(R.id.back);
				if (back != null) {
					changeViewSkin(new View[] { back },
							new String[] { "/back_normal_bg.png" });
				}
				View back_btn = findViewById(R.id.back_btn);
				if (back_btn != null) {
					changeViewSkin(new View[] { back_btn },
							new String[] { "/back_normal_bg.png" });
				}
				View back_button = findViewById(R.id.back_button);
				if (back_button != null) {
					changeViewSkin(new View[] { back_button },
							new String[] { "/back_normal_bg.png" });
				}
				View back_iv = findViewById(R.id.back_iv);
				if (back_iv != null) {
					changeViewSkin(new View[] { back_iv },
							new String[] { "/back_normal_bg.png" });
				}
				View group_chat_back = findViewById(R.id.group_chat_back);
				if (group_chat_back != null) {
					changeViewSkin(new View[] { group_chat_back },
							new String[] { "/back_normal_bg.png" });
				}
				View close_tv = findViewById(R.id.close_tv);
				if (close_tv != null) {

					changeViewSkin(new View[] { close_tv },
							new String[] { "/back_normal_bg.png" });
				}
				TextView tvName = (TextView) findViewById(R.id.tvName);
				if (tvName != null) {
					Tools.changSkinTextColor(getApplicationContext(), new TextView[] { tvName },
							new String[] { "basetitlecolor" });
				}
				TextView bang_name = (TextView) findViewById(R.id.bang_name);
				if (bang_name != null) {
					Tools.changSkinTextColor(getApplicationContext(),
							new TextView[] { bang_name },
							new String[] { "basetitlecolor" });
				}
				TextView sort_tv = (TextView) findViewById(R.id.sort_tv);
				if (sort_tv != null) {
					Tools.changSkinTextColor(getApplicationContext(), new TextView[] { sort_tv },
							new String[] { "basetitlecolor" });
				}
				TextView title_name_tv = (TextView) findViewById(R.id.title_name_tv);
				if (title_name_tv != null) {
					Tools.changSkinTextColor(getApplicationContext(),
							new TextView[] { title_name_tv },
							new String[] { "basetitlecolor" });
				}
				TextView title_tv = (TextView) findViewById(R.id.title_tv);
				if (title_tv != null) {
					// 只处理左边界为0的标题
					if (title_tv.getLeft() == 0){ 
						Tools.changSkinTextColor(getApplicationContext(),
							new TextView[] { title_tv },
							new String[] { "basetitlecolor" });
					}
					
				}
				TextView title_name = (TextView) findViewById(R.id.title_name);
				if (title_name != null) {
					Tools.changSkinTextColor(getApplicationContext(),
							new TextView[] { title_name },
							new String[] { "basetitlecolor" });
				}
				TextView close_textview = (TextView) findViewById(R.id.close_textview);
				if (close_textview != null) {
					Tools.changSkinTextColor(getApplicationContext(),
							new TextView[] { close_textview },
							new String[] { "basetitlecolor" });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Swaps the broken-network picture for the skin's version when the layout has an error
			// page.
			try {
				ImageView error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
				if (error_page_iv != null) {
					changeViewSkin(new View[] { error_page_iv },
							new String[] { "/error_broken_network_bg.png" });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Builds a looping loading animation from the skin's seven frames, loading01.png to
			// loading07.png, at 150 ms each, which gives a 1050 ms cycle. If installing it throws,
			// the built-in init_loading_progress drawable is used instead.
			try {
				ProgressBar init_circleProgressBar = (ProgressBar) findViewById(R.id.init_circleProgressBar);
				try {
					AnimationDrawable animation = new AnimationDrawable();
					if (!StringUtils.isEmpty(getCurrentSkinPath())) {
						String path = getCurrentSkinPath();
						Drawable drawable = null;
						for (int i = 1; i < 8; i++) {
							drawable = Drawable.createFromPath(path
									+ "/loading0" + i + ".png");
							animation.addFrame(drawable, 150);
						}
						animation.setOneShot(false);
						if (init_circleProgressBar != null) {
							try {
								init_circleProgressBar
										.setIndeterminateDrawable(animation);
								animation.start();
							} catch (Exception e) {
								if (init_circleProgressBar != null) {
									init_circleProgressBar
											.setIndeterminateDrawable(getResources()
													.getDrawable(
															R.drawable.init_loading_progress));
									animation.start();
								}
							}
						}
					} else {
						if (init_circleProgressBar != null) {
							init_circleProgressBar
									.setIndeterminateDrawable(getResources()
											.getDrawable(
													R.drawable.init_loading_progress));
							animation.start();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Stores the current time in milliseconds under LastActiveTime. apply writes to disk
	 * asynchronously.
	 */
	private void saveLastActiveTime() {
		mEditor.putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
		mEditor.apply();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sends Umeng event "50003" with the user's info map, after removing the AAB and AAH keys and
	 * setting DAC to "1".
	 */
	public void statisticsLeave(Context context) {
		HashMap<String, String> hashMapForUM = Login
				.getUserInfoForUM(context);
		hashMapForUM.remove("AAB");
		hashMapForUM.remove("AAH");
		hashMapForUM.put("DAC", "1");
		MobclickAgent.onEvent(context, "50003", hashMapForUM);
	}

	/**
	 * Posts to the UI thread, so any thread may call it. The duration argument is 0 here and 1 in
	 * the long variants.
	 */
	public void showShortToast(final String str) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_2(BaseActivity.this, str, 0)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showShortToast(final int strResId) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(BaseActivity.this, strResId,
							0).show();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showLongToast(final String str) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_2(BaseActivity.this, str, 1)
							.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showLongToast(final int strResId) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText_3(BaseActivity.this, strResId,
							1).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The dialog is created once per activity, so msg only matters on the first call and later
	 * messages are ignored. Calling it while the dialog is already showing does nothing.
	 */
	public void showLoadingDialog(Context context, String msg) {
		if (loadingDialog == null) {
			loadingDialog = LmbLoadingDialog.createLoadingDialog(context, msg);
		}
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Turns off cancelling on the shared dialog. This setting carries over to later
	 * showLoadingDialog calls.
	 */
	public void showLoadingDialogNotCancelable(Context context, String msg) {
		if (loadingDialog == null) {
			loadingDialog = LmbLoadingDialog.createLoadingDialog(context, msg);
		}
		loadingDialog.setCancelable(false);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void showLoadingDialog(Context context) {
		showLoadingDialog(context, null);
	}

	/**
	 * Errors during dismissal, for example from a window that is no longer attached, are printed
	 * and swallowed.
	 */
	public void dismissLoading(Context context) {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the back listener from setContentView with a plain finish. This skips the
	 * backBtnClick hook and the keyboard hiding.
	 */
	public void initTitle(String titleString) {
		View vback = findViewById(R.id.back_button);
		if (vback != null) {
			vback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		View vname = findViewById(R.id.tvName);
		if (vname != null) {
			((TextView) vname).setText(titleString);
		}
	}

	/**
	 * Tags every outgoing intent with the caller's simple class name under FROM_ACTIVITY_NAME, so
	 * the target can tell which screen opened it.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (intent != null) {
			intent.putExtra(FROM_ACTIVITY_NAME, this.getClass().getSimpleName());
		}
		super.startActivity(intent);
	}

	public static final String FROM_ACTIVITY_NAME = "lmbang_from_activity_name";

	/**
	 * Sets the title text to white. It assumes the layout has tvName.
	 */
	protected void setCurrPageBackground(int drawResId, int titleColorResId) {
		findViewById(R.id.title_layout);
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setTextColor(this.getResources().getColor(R.color.white));
	}
	
	/**
	 * Registered only through registerCloseReceiver, which lets another component close this
	 * screen by broadcasting the chosen action.
	 */
	protected CloseActivityReceiver mCloseReceiver = new CloseActivityReceiver();
	private String closeAction = "";
	/**
	 * An empty or null action registers nothing. Only the most recent action is kept for the match
	 * in onReceive.
	 */
	protected void registerCloseReceiver(String action) {
		if (!TextUtils.isEmpty(action)) {
			closeAction = action;
			IntentFilter filter = new IntentFilter(closeAction);
			registerReceiver(mCloseReceiver, filter);
		}
	}
	
	/**
	 * Finishes the activity only when the broadcast action equals the stored close action.
	 */
	private class CloseActivityReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (closeAction.equals(intent.getAction())) {
				finish();
			}
		}
	}
	
}
