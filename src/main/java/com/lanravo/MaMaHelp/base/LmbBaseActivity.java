/*
 * Base screen for the app's activities that supplies a shared title bar, a content container and a
 * load/empty/fail overlay, plus emoji text, toasts, a loading dialog and day/night skin handling.
 * onCreate first sets the base layout, finds the title bar, content container and reload overlay,
 * and registers for skin changes; the overridden setContentView then inflates each subclass layout
 * into that container. Skin changes arrive as a broadcast that re-applies the night mask or
 * removes it. onDestroy undoes the registrations, releases loaders and clears view references the
 * input method service still holds for this activity.
 */
package com.lanravo.MaMaHelp.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.base.view.EmojiDrawable;
import com.lanravo.base.view.LmbLoadingDialog;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.login.view.LoginDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.FixOrientationUtils;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.widget.SystemStatusTool;
import com.lanravo.widget.TitleHeaderBar;
import com.ralbero.activity.R;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

/***
 *
 * @describe 麦麦基类
 *  扩展
 * 1.emoji表情显示 异步获取处理
 * 2.loading加载框
 */
//进行判断androidSdk版本
@SuppressLint("NewApi")
public abstract class LmbBaseActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Shared executor from BaseTools; emojiGetter submits emoji downloads to it when no cached
	 * file exists.
	 */
	public ExecutorService executorService = BaseTools.getExecutorService();
	public static final String LAST_ACTIVE_TIME = "LastActiveTime";// 最后一次活动时间
	//记录界面跳转(上一个activity)
	public static final String FROM_ACTIVITY_NAME = "lmbang_from_activity_name";
	/**
	 * Created lazily by the first showLoadingDialog call and reused afterwards, so the hint passed
	 * on later calls is ignored.
	 */
	public Dialog loadingDialog;

	public LoginDialog mLoginDialog = null;//登录框

	/**
	 * Read in onCreate only, so a subclass must set it to false before super.onCreate runs, for
	 * example in a field initializer.
	 */
	protected boolean mNeedLoginDialog = true;// 如果是游客模式，要弹出是否登录{xxx}的对话框。默认需要显示，有的界面不用。

	public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
		return AsyncImageLoader.getInstence(context); //拿到实例
	}

	public static String getEmojiUrl(Context context, String emoji) {
		return ToolEmoji.getEmojiUrl(context, emoji);
	}

	//emoji资源处理
	@Deprecated
	public Html.ImageGetter emojiGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {//根据uri拿到drawble
			// The drawable is returned at once, even before a bitmap is set, so Html can lay out
			// the text without waiting.
			EmojiDrawable emojiDrawable = new EmojiDrawable(null, null);//创建一个emojiDrawable
			//新建的emojiDrawable中没有bitmap,是空的
			int size = LocalDisplay.dp2px(20);//dp转px
			// Every emoji is bounded to a 20dp square, whatever its image size.
			emojiDrawable.setBounds(0, 0, size, size);

			String emoji_url = getEmojiUrl(LmbBaseActivity.this, source);//根据uri返回url地址
			// Cache path is the app files dir plus the emoji folder plus the MD5 of the emoji URL,
			// so one URL always maps to one file.
			String filePath = FileUtils.getAppFilesDir() + BaseDefine.emoji_path + MD5.md5(emoji_url);//根据url在本地查询对应的表情

			// A cached file is decoded on the calling thread; otherwise the empty drawable is
			// handed to a runnable on the executor.
			if (new File(filePath).exists()) {//如果本地已经存在该表情
				//使用图片加载器进行加载
				emojiDrawable.setBitmap(getAsyncImageLoaderInstance(LmbBaseActivity.this).loadEmojiFromFile(emoji_url,
						filePath,
						emoji_url));
			} else {
				//使用异步任务下载该表情
				executorService.execute(new ToolEmoji.EmojiDrawableRunnable(LmbBaseActivity.this,
						emojiDrawable, source, null));
			}

			// Callers get the same drawable instance in both branches.
			return emojiDrawable;
		}
	};

	/**
	 * Set to the ImageLoader singleton in onCreate; onTrimMemory uses it.
	 */
	protected ImageLoader imageLoader = null;
	/**
	 * 设置emoji文字支持
	 *
	 * @param textView
	 * @param sourceString
	 * @param isTrim       是否去掉尾部空格
	 */
	public void setEmojiTextView(TextView textView, CharSequence sourceString,
			boolean isTrim) {
		// Any exception from the emoji conversion is swallowed, so the TextView may simply keep
		// its old text.
		try {
			ToolEmoji.setEmojiTextView(textView, sourceString, isTrim);
		} catch (Exception e) {
		}
	}

	public void setEmojiTextView(TextView textView, CharSequence sourceString) {
		setEmojiTextView(textView, sourceString, true);
	}

	/**
	 * Unlike the boolean overload, this one lets exceptions from ToolEmoji reach the caller.
	 */
	public void setEmojiTextView(TextView textView, CharSequence sourceString,
			int size) {
		ToolEmoji.setEmojiTextView(textView, sourceString, size);

	}

	/**
	 * Synchronized on the activity, so getters for different TextViews are obtained one at a time.
	 */
	public synchronized Html.ImageGetter getImageGetter(TextView textView) {
		return ToolEmoji.getImageGetter(textView);
	}

	public synchronized Html.ImageGetter getImageGetter(TextView textView,
			int size) {
		return ToolEmoji.getImageGetter(textView, size);
	}

	//接受对应action的广播发送
	protected CloseActivityReceiver mCloseReceiver = new CloseActivityReceiver();

	/**
	 * Static, so it is shared by every activity instance and outlives any single screen.
	 */
	static private Activity firstStartActivity; //进入时界面

	/**
	 * 设置进入时界面
	 *
	 * @param activity
	 */
	public static void setAskFirstStartActivity(Activity activity) {
		// Only the first activity registered is kept; later calls are ignored until the field is
		// cleared by askFinsh or by that activity's onResume.
		if (null != firstStartActivity) {
			return;
		}
		firstStartActivity = activity;
	}

	public static void askFinsh() {
		// Hands the stored activity to ActivityManager once and then clears it, so repeated calls
		// do nothing.
		if (firstStartActivity != null) {
			ActivityManager.finishBeginThisActivity(firstStartActivity);
			firstStartActivity = null;
		}
	}

	/**
	 * When true, setContentView shows the loading state and hides it one second later; subclasses
	 * must call setUnAutoShowReload before setContentView to disable it.
	 */
	private boolean isAutoShowReload = true;

	/**
	 * 关闭setContentView时自动显示的加载视图
	 */
	public void setUnAutoShowReload() {
		isAutoShowReload = false;
	}

	protected void initViews() { //初始化view

	}

	/**
	 * Depends on onCreate having already set mContentContainer, so subclasses must call it after
	 * super.onCreate.
	 */
	@Override
	public void setContentView(int layoutResID) {
		try {
			// Inflated with a null parent and given MATCH_PARENT LinearLayout params, since the
			// container is a LinearLayout.
			View contentView = View.inflate(this, layoutResID, null); //将传递的布局转化为view
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			// The subclass layout is added as a child of the base content area instead of
			// replacing the whole window content.
			mContentContainer.addView(contentView);//将传递的布局view添加到父容器当中(作为子view)
			View viewBack = findViewById(R.id.back_button);//寻找返回按钮
			if (viewBack != null) {//设置监听
				viewBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A subclass returning true from backBtnClick handles the press itself;
						// otherwise the keyboard is hidden and the activity finishes.
						if (!backBtnClick()) {
							BaseTools.hideSoftInputFromWindow(LmbBaseActivity.this,
									getCurrentFocus());
							ActivityManager.startActivity(
									LmbBaseActivity.this, getIntent());
							finish();
						}
					}
				});
			}
			// The overlay shows its loading state and hideLoadingRunable checks after 1000 ms
			// whether it is still in that state.
			if (isAutoShowReload) {
				setLoadingVisiable();//加载显示
				contentView.postDelayed(hideLoadingRunable, 1000);//延时隐藏加载视图
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean enableDefaultBack() { //是否启用默认返回按钮
		return true;
	}

	/**
	 * Override and return true to stop both back handlers from hiding the keyboard and finishing.
	 */
	protected boolean backBtnClick() { //返回true时拦截默认的返回处理
		return false;
	}

	protected TitleHeaderBar getTitleHeaderBar() { //返回头部操作栏
		return (TitleHeaderBar) findViewById(R.id.frame_title_header); //标题操作栏
	}

	protected LinearLayout getContentContainer() { //返回内容控件
		return (LinearLayout) findViewById(R.id.content_frame_content); //内容控件
	}

	private View mNightView = null;

	/**
	 * Applies only when the client flag is "lmbang"; it switches the status bar to dark mode on
	 * every call but adds the overlay only if none exists yet.
	 */
	public void skinNight() {
		if (!BaseDefine.isClientFlag("lmbang")) {//是否是麦麦
			return;
		}
		SystemStatusTool.setStatusBarLightMode(this, false);
		if (mNightView != null) {
			return;
		}
		// The mask is not touchable or focusable, so touches pass through it to the content below.
		WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		//创建夜间遮罩View
		if (mNightView == null) {
			mNightView = new View(this);
			mNightView.setAlpha(0.3f);
			mNightView.setBackgroundColor(SkinUtil.getColorByName(
					"mask_layer"));
		}

		//添加Vew
		try {
			((RelativeLayout) mContentContainer.getParent()).addView(mNightView, mParams);
		} catch (Exception e) {

		}

	}

	public void skinDay() { //是否是麦麦
		if (!BaseDefine.isClientFlag("lmbang")) {
			return;
		}
		SystemStatusTool.setStatusBarLightMode(this, true);
		try {
			// The view is removed from the same RelativeLayout it was added to and then dropped,
			// so the next skinNight builds a new one.
			if (mNightView != null) {
				((RelativeLayout) mContentContainer.getParent()).removeView(mNightView);
				mNightView = null;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// TRIM_MEMORY_MODERATE and any higher level clear the image memory cache; lower levels
		// keep it.
		if (level >= TRIM_MEMORY_MODERATE) {//低内存操作
			imageLoader.clearMemoryCache();
		}
	}

	/**
	 * 页面进入动画
	 */
	public AnimationSet getAnimation() {
		// Slides the view up from one full own height below its place to its final position over
		// 500 ms.
		AnimationSet set = new AnimationSet(true);
		//Y轴从相对自身100%位置处移动到原位置
		TranslateAnimation animationTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationTranslate.setDuration(500); //移动动画时间
		set.addAnimation(animationTranslate);
		return set;
	}

	/**
	 * Shows the overlay in its load-failed state; like the other overlay helpers it does nothing
	 * if no overlay was found.
	 */
	public void setReloadVisiable() {
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.VISIBLE);
		clickToReload.setloadfail();
	}

	/**
	 * 设置刷新按钮可见
	 */
	protected void setReloadButonVisible() {
		if (null == clickToReload) {
			return;
		}
		clickToReload.setShowButonVisible();
	}

	public void setLoadDataEmpty() { //加载数据为空
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.VISIBLE);
		clickToReload.setloadEmpty();
	}

	/**
	 * hint replaces the default empty text and showRefresh controls whether the refresh button
	 * appears.
	 */
	public void setLoadDataEmpty(String hint, boolean showRefresh) { //自定义加载数据为空
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.VISIBLE);
		clickToReload.setloadEmpty(hint, showRefresh);
	}

	/**
	 * 显示搜索无信息提示
	 */
	public void setLoadDataSearchNull(String keyword) {
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.VISIBLE);
		clickToReload.setSearchNull(keyword);
	}

	/**
	 * Found in onCreate by id, may be replaced with setLoadingView, and set to null in onDestroy.
	 */
	private ClickScreenToReload clickToReload;
	private LinearLayout mContentContainer;

	/**
	 * Lets a subclass swap in its own overlay; later overlay calls and hideLoadingRunable then act
	 * on that one.
	 */
	public void setLoadingView(ClickScreenToReload clickTo) {
		clickToReload = clickTo;
	}


	public void setLoadingVisiable() {
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.VISIBLE);
		clickToReload.setLoading();
	}

	public void setclickToReloadGone() {
		if (null == clickToReload) {
			return;
		}
		clickToReload.setVisibility(View.GONE);
	}

	public void setClickToReloadListener(ClickScreenToReload.Reload listener) {
		if (clickToReload != null && listener != null)
			clickToReload.setReloadClick(listener);
	}

	public ClickScreenToReload getClickToReload() {
		return clickToReload;
	}

	/**
	 * Builds display options with memory and disk caching, exact scaling and RGB_565 bitmaps,
	 * which use two bytes per pixel instead of four, then initialises the global ImageLoader;
	 * called from onCreate and onResume.
	 */
	public void initImageLoader(Context context) {
		//Disk Cache
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		//创建图片加载配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).build();
		//图片加载初始化，图片缓存等
		ImageLoader.getInstance().init(config);

	}

	protected Runnable hideLoadingRunable = new Runnable() {
		@Override
		public void run() { //成功经过一定的时间

			// Hides the overlay only if it still shows loading, so a fail or empty state set
			// during that second stays visible.
			if (clickToReload != null && clickToReload.isLoadingShow()) {
				setclickToReloadGone(); //延时消失
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//替换系统栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Window flags are added before super.onCreate and before the layout is set.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initImageLoader(this);
		FixOrientationUtils.fixOrientation(this);

		// The base layout is set through super.setContentView so the override, which expects
		// mContentContainer, is not used here.
		super.onCreate(savedInstanceState);
		//将当前activity放入管理类中
		ActivityManager.getAppManager().addActivity(this);

		//游客模式下创建登录对话框
		if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this) && mNeedLoginDialog) {
			// Created only for tourist logins when the subclass has not turned mNeedLoginDialog
			// off.
			mLoginDialog = new LoginDialog(this); //游客登录对话框
		}

		SkinManager.getInstance().setContext(this); //上下文
		//先将基类的框架搭好，然后再进行子view的搭建
		super.setContentView(R.layout.sq_title_activity_base);
		// The title bar, content container and overlay come from the base layout, so every
		// subclass layout must fit inside it.
		TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
		mContentContainer = getContentContainer();
		clickToReload = (ClickScreenToReload) findViewById(R.id.clickScreenReload);

		// If enableDefaultBack returns false the left image is hidden and no back listener is
		// attached.
		if (enableDefaultBack()) {
			titleHeaderBar.setLeftImage(R.drawable.sq_back).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) { //实现点击事件
							if (!backBtnClick()) {
								BaseTools.hideSoftInputFromWindow(
										LmbBaseActivity.this, getCurrentFocus());
								ActivityManager.startActivity(
										LmbBaseActivity.this, getIntent());
								finish();
							}
						}
					});
		} else {
			titleHeaderBar.hideLeft(); //隐藏元素
		}

		// Applied after the content view is set.
		setTheme(R.style.LMBThemeDefault);
		imageLoader = ImageLoader.getInstance();


		// Paired with unregisterReceiver in onDestroy; it calls onSkinChangeListener on each
		// skin-change broadcast.
		IntentFilter filter = new IntentFilter("com.lanravo.skinchange"); //拦截的action
		registerReceiver(skinBroadCast, filter); //注册接受广播
		
		SkinManager.getInstance().register(this); //注册监听器 皮肤改变的时候通知注册主题的activity change皮肤
		// Sets the content container background from the skin resource named "page_backgroud".
		changeSkin7_14();

		// For any client flag other than "preg", a local broadcast carries this activity's full
		// and simple class names.
		if(!BaseDefine.isClientFlag("preg")){ //不是怀孕客户端的时候
			Intent intent = new Intent();
			intent.setAction("action_activity_start_name");
			intent.putExtra("name", getClass().getName());
			intent.putExtra("simple_name",getClass().getSimpleName());
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		
		if(BaseDefine.DEBUG){
			Log.d("LmbBaseActivity", "----activity---->" + getClass().getSimpleName());
			Log.e("ActivityName", "current=>" + getClass().getSimpleName());
		}
		String activity_name = getClass().getName();
		//特殊处理圈子界面以下的界面,因为它的背景不用改变
		if(!"lmbang".equals(BaseDefine.CLIENT_FLAG)|| !activity_name.contains("com.prirerix")){
			// The title bar background is skinned unless the client is "lmbang" and the class name
			// contains "com.prirerix"; both must hold to skip it.
			SkinUtil.setBackground(titleHeaderBar,"bar_bg_color");
		}

	}

	/**
	 * Refreshes the overlay's skin, then calls onSkinChangeListener, so a subclass override also
	 * runs on every skin change.
	 */
	private class SkinBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { //界面注册对应action处理动作
			if (null != clickToReload)
				clickToReload.skinListener(); //此处触发加载按钮皮肤
			onSkinChangeListener();
		}
	};

	//接受对应action的广播发送finish
	private class CloseActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes only when the broadcast action equals the one given to
			// registerCloseReceiver.
			if (closeAction.equals(intent.getAction())) {
				finish();
			}
		}
	}

	private SkinBroadCast skinBroadCast = new SkinBroadCast(); //皮肤广播

	public RelativeLayout getBaseRootView() {
		return (RelativeLayout) findViewById(R.id.base_root); //记录根view
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs in a fixed order: dialogs, skin registrations and night mask, receivers,
		// manager entry, overlay, input method references, loaders, and super.onDestroy last.
		ActivityManager.startActivity(this, getIntent());
		dismissLoading(this); //dialog
		
		// 登陆调转activity 若加载框没消失，将activity销毁的时候再次隐藏加载框
		if (null != mLoginDialog) {
			mLoginDialog.activityOnDestroy();
		}
		
		SkinManager.getInstance().unregister(this); //销毁注册
		skinDay();
		
		if(null != skinBroadCast){
			unregisterReceiver(skinBroadCast); //解绑广播
		}
		ActivityManager.getAppManager().removeActivity(this); //从管理类中移除
		// The overlay listener is cleared before the field is nulled so the view no longer
		// references the listener.
		clickToReload.setReloadClick(null); //解绑点击事件（隐藏）
		clickToReload = null;
		fixInputMethodManagerLeak(this); //修复InputMethodManager内存泄漏
		// 释放图片加载器占用资源
		AsyncImageLoader.getInstence(this).recycle();
		// 释放emoji加载器占用内存
		EmojiLoadTools.getInstance(this).recycle();
		// Called after the cleanup steps; the debug log below runs after it.
		super.onDestroy();
		if(BaseDefine.DEBUG){
			Log.d("LmbBaseActivity", "----onDestroyActivity---->" + getClass().getSimpleName());
		}
	}

	/**
	 * Uses reflection on three InputMethodManager fields; any field holding a View from this
	 * context is set to null.
	 */
	public void fixInputMethodManagerLeak(Context context) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] arr = new String[] { "mCurRootView", "mServedView", "mNextServedView" };
		Field f = null;
		Object obj_get = null;
		// A failure on one field is printed and the loop goes on to the next name.
		for (int i = 0; i < arr.length; i++) {
			String param = arr[i];
			try {
				f = imm.getClass().getDeclaredField(param);
				if (!f.isAccessible()) {
					f.setAccessible(true); // 设置些属性是可以访问的
				}
				obj_get = f.get(imm);
				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					// If a field holds a View from another context, the loop stops and the
					// remaining fields are left untouched.
					if (v_get.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
						f.set(imm, null); // 置空，破坏掉path to gc节点
					} else {
						// 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
						break;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

	}

	/**
	 * Handles only ids back_button and back; subclasses that use this listener for other views
	 * must override it.
	 */
	@Override
	public void onClick(View v) {
		if (null != v) {
			int id = v.getId();
			if (id == R.id.back_button || id == R.id.back) {
				ActivityManager.startActivity(this, getIntent());
			}
		}
	}

	/**
	 * Night or day mode is re-applied on every resume so a skin change made on another screen is
	 * shown here too.
	 */
	@Override
	protected void onResume() {
		BaseTools.emulate(this);
		super.onResume();
		if (SkinManager.getInstance().isNightMode()) { //白天和夜晚背景处理
			skinNight();
		} else {
			skinDay();
		}
		// 销毁初始化Activity
		if (this == firstStartActivity) {
			// Once the stored first activity resumes itself, the static reference is cleared so
			// askFinsh no longer affects it.
			firstStartActivity = null;
		}
		// Called again on each resume, after the skin mode is applied.
		initImageLoader(this);
	}

	protected void onPause() {
		super.onPause();

	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void showShortToast(final String msg) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(LmbBaseActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showShortToast(final int msgID) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(LmbBaseActivity.this, msgID, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showLongToast(final String msg) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(LmbBaseActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLongToast(final int msgID) {
		try {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LmbToast.makeText(LmbBaseActivity.this, msgID, Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void showLoadingDialog(Context context, String hint) {
		if (context == null) {
			return;
		}
		try {
			// The dialog is built once with the first non-null context and hint and then reused.
			if (loadingDialog == null) { //创建加载dialog
				loadingDialog = LmbLoadingDialog.createLoadingDialog(context,
						hint);
			}
			// Checking isShowing avoids a second show call on a dialog already visible.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示不可取消的加载框
	 * 
	 * @param context
	 * @param hint
	 */
	public void showLoadingDialogNotCancelable(Context context, String hint) {
		if (context == null) {
			return;
		}
		try {
			if (loadingDialog == null) {
				loadingDialog = LmbLoadingDialog.createLoadingDialog(context,
						hint);
			}
			// Cancelable stays false on the shared dialog, so later showLoadingDialog calls also
			// show a dialog that cannot be cancelled.
			loadingDialog.setCancelable(false);
			if (!loadingDialog.isShowing() ) {
				loadingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes a null hint, which only matters if the dialog has not been created yet.
	 */
	public void showLoadingDialog(Context context) {
		showLoadingDialog(context, null);
	}

	/**
	 * The context argument is not used; only the shared loadingDialog is dismissed.
	 */
	public void dismissLoading(Context context) { //关闭加载框
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//重载startActivity
	@Override
	public void startActivity(Intent intent) {
		// Every intent started from a subclass carries the caller's simple class name; a null
		// intent is passed to super unchanged.
		if (null != intent) {
			intent.putExtra(FROM_ACTIVITY_NAME, this.getClass().getSimpleName()); //记录上一个activity记录
		}
		super.startActivity(intent);
	}

	/*
	 * 注册广播接收器，已关闭相应的Activity
	 */
	private String closeAction = "";

	protected void registerCloseReceiver(String action) {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// Only one action is kept; the receiver compares incoming intents against the last action
		// given here.
		closeAction = action;
		IntentFilter filter = new IntentFilter(closeAction);
		registerReceiver(mCloseReceiver, filter); //注册BroadCastReceiver的实体
	}

	/**
	 * 发送关闭Activity广播的方法
	 * 
	 * @param action
	 */
	protected void sendCloseActivityBroadcast(String action) {
		if (TextUtils.isEmpty(action)) {
			return;
		}
		// Sent as a global broadcast, so every activity that registered the same action through
		// registerCloseReceiver finishes.
		sendBroadcast(new Intent(action));
	}
	
	/**子类可进行此方法的覆写，完成Activity中对应的日夜间背景切换*/
	public void onSkinChangeListener(){
		// Default behaviour re-applies the same day or night mask as onResume.
		if (SkinManager.getInstance().isNightMode()) {
			skinNight();
		} else {
			skinDay();
		}
	}
	
	//皮肤
	private void changeSkin7_14() {
		// Looks up the container by id again instead of using mContentContainer.
		SkinUtil.setBackground(getContentContainer(), "page_backgroud");
	}

	// 登录框处理返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only when a login dialog exists, that is for tourist logins.
		if (null != mLoginDialog) {
			mLoginDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls ActivityManager.startActivity first and still passes the event to
		// super, which keeps the default back behaviour.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			ActivityManager.startActivity(this, getIntent());
		}
		return super.onKeyDown(keyCode, event);
	}

}
