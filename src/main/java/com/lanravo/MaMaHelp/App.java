package com.lanravo.MaMaHelp;

import android.graphics.Bitmap;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.domain.LmbShareConfigData;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application of the app package. It registers the app's IAppManager (MaAppManagerImpl, which
 * only this package can create) with AppManagerWrapper, so that the other modules reach the app's
 * screens and login state through AppManagerWrapper.getInstance().getAppManger().
 */
public class App extends BaseApplication {

	/** the pictures picked for a post, shared by the picker, the preview and the post screens */
	public static List<Images> imageChose = new ArrayList<Images>();
	/** the default share texts from the server, used where a page brings none */
	public static LmbShareConfigData mDefaultShareData;
	/** the countdown state of TimeButton, kept while its screen is recreated */
	public static Map<String, Long> timermap;

	/** screen brightness to restore on exit; automatic brightness while mscreenMode is set */
	public int light;
	public boolean mscreenMode = true;
	public boolean isShareToWeChat;
	public String picsPath;

	private boolean nightMode;

	@Override
	public void onCreate() {
		super.onCreate();
		AppManagerWrapper.getInstance().init(this, new MaAppManagerImpl());
		initImageLoader();
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/** true in night mode (the reading mode of the share menu) */
	public boolean getAppMode() {
		return nightMode;
	}

	public void SetAppMode(boolean night) {
		nightMode = night;
	}
}
