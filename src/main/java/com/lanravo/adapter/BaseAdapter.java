/*
 * Acts as the common parent of the list adapters: on its own it reports zero rows, and it supplies
 * shared image settings and emoji rendering. The display options are static and shared by every
 * subclass, while each instance owns a five-thread pool for emoji work. getEmojiContent queues the
 * HTML conversion on that pool. Its image getter loads a cached emoji file at once or queues a
 * download, and EmojiHandler posts the finished text back to the TextView.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.view.EmojiDrawable;
import com.lanravo.utils.FileUtils;
import com.lanravo.widget.EmojiUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseAdapter extends android.widget.BaseAdapter {
	/**
	 * Created lazily by getAsyncImageLoaderInstance with the context of its first caller, then
	 * reused.
	 */
	public static AsyncImageLoader asyncImageLoader;
    // 通用 默认头像
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.default_user_head)
        .showImageOnLoading(R.drawable.default_user_head)
        .showImageOnFail(R.drawable.default_user_head).build();
    // option 节省内存
    public static DisplayImageOptions options565 = new DisplayImageOptions.Builder()
        .resetViewBeforeLoading(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.default_user_head)
        .showImageOnLoading(R.drawable.default_user_head)
        .showImageOnFail(R.drawable.default_user_head).cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    /**
     * Avatar options: RoundedBitmapDisplayer with radius 360 rounds the corners. The round default
     * head covers loading, empty and failed URIs.
     */
    public static DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.default_user_head_round)
        .showImageOnLoading(R.drawable.default_user_head_round)
        .showImageOnFail(R.drawable.default_user_head_round)
        .displayer(new RoundedBitmapDisplayer(360)).build();

    public static DisplayImageOptions optionsNormalPic = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic).build();
    public static DisplayImageOptions roundedGroup_headOptions = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisk(true)
    .showImageForEmptyUri(R.drawable.group_head)
    .showImageOnLoading(R.drawable.group_head)
    .showImageOnFail(R.drawable.group_head)
    .displayer(new RoundedBitmapDisplayer(360)).build();
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	 /**
	  * Each adapter instance creates its own pool of five threads; emoji conversions and downloads
	  * wait in its queue when all five are busy.
	  */
	 public  ExecutorService executorService = Executors.newFixedThreadPool(5);

	@Override
	public int getCount() {
		return 0;
	}
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	/**
	 * Returns the single shared loader and builds it on the first call. The context passed on
	 * later calls is not used.
	 */
	public static AsyncImageLoader getAsyncImageLoaderInstance(
			Context c) {
		if (null == asyncImageLoader) {
			asyncImageLoader = new AsyncImageLoader(c);
		}
		return asyncImageLoader;
	}
	/**
	 * The getter returns a 20 dp square EmojiDrawable at once so Html.fromHtml can lay out the
	 * text. When a file named by the MD5 of the emoji URL exists under the emoji directory, the
	 * bitmap is read from it straight away. Otherwise an EmojiDrawableRunnable with no TextView is
	 * queued; it fills the bitmap later without requesting a relayout.
	 */
	public Html.ImageGetter getImageGetter(Context context) {
    	final Context c = context;
    	final Html.ImageGetter emojiGetter1 = new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(final String source) {
				final EmojiDrawable emoji = new EmojiDrawable(null);
				int dp20 = Tools.dip2px(c, 20);
				emoji.setBounds(0, 0, dp20, dp20);
				String url = BaseActivity.getEmojiUrl(source);
				String fullName = FileUtils.getDataDirPATH()
      					+ Define.emoji_path
      					+ MD5.md5(url);// 获取图片的全路径
				File file = new File(fullName);
				if(file.exists()){
					emoji.setBitmap(BaseAdapter
							.getAsyncImageLoaderInstance(
									 c).loadEmojiFromFile(url,
									fullName, url));
				}else{
					executorService.execute(new EmojiDrawableRunnable(emoji, source, null,context));
				}
				return emoji;
				
			}
    	};
    	
    	return emojiGetter1;
    }
	
	/**
	 * Always returns an empty string; the converted text arrives later through EmojiHandler. That
	 * handler is built without a Looper argument, so it binds to the calling thread's Looper, and
	 * this must be called on a thread that has one. Empty content queues nothing and leaves the
	 * TextView unchanged.
	 */
	protected CharSequence getEmojiContent(final String content,final Context context, final TextView tvEmoji){
		if(!Tools.isEmpty(content)){
			final EmojiHandler emojiHandler = new EmojiHandler(tvEmoji);
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
					String temp_title= EmojiUtils.convertTag(context,content);
					CharSequence emojiText = Html.fromHtml(temp_title, getImageGetter(context), null);
					Message msg = new Message();
					msg.obj = emojiText;
					emojiHandler.sendMessage(msg);
				}
			});
		}
		return "";
	}
	
	/**
	 *  表情多现时
	 * @param content  内容
	 * @param context  getImageGetter(context) 传值需要context
	 * @param tvEmoji  显示内容的TextView
	 */
	protected void setEmojiContent(final String content,final Context context,final TextView tvEmoji){
		getEmojiContent(content,context,tvEmoji);
	}
	private class EmojiDrawableRunnable implements Runnable {
    	
    	/**
    	 * The relayout handler exists only when a TextView is given, and it runs on that view's
    	 * main looper. On API 19 and later, if the view is in a layout pass, the handler re-posts
    	 * itself after 100 ms instead of calling requestLayout.
    	 */
    	public EmojiDrawableRunnable(EmojiDrawable EmojiDrawable, String url, TextView tv,Context c) {
			mEmojiDrawable = EmojiDrawable;
			mUrl = url;
			mTv = tv;
			context=c;
			if (tv != null) {
				mHandler = new Handler(tv.getContext().getMainLooper()) {
					@SuppressLint("NewApi")
					@Override
					public void handleMessage(Message msg) {
						try{
							if (Build.VERSION.SDK_INT >= 19) {
								if (!mTv.isInLayout()) {
									mTv.requestLayout();
								} else {
									sendEmptyMessageDelayed(1, 100);
								}
							} else {
								mTv.requestLayout();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				};
			}
		}
    	
    	public EmojiDrawable mEmojiDrawable;
    	
    	public String mUrl;
    	
    	private TextView mTv = null;
		private Handler mHandler = null;
		private Context context;
    	
    	/**
    	 * Runs on a pool thread. It loads the emoji from its cached file if present, otherwise
    	 * downloads it under the MD5 file name. It then requests a relayout only when both a
    	 * TextView and a handler were supplied.
    	 */
    	public void run() {
			String url = BaseActivity.getEmojiUrl(mUrl);
			String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
					+ MD5.md5(url);// 获取图片的全路径
			File file = new File(fullName);
			if (file.exists()) {
				mEmojiDrawable.setBitmap(BaseAdapter
						.getAsyncImageLoaderInstance(
								 context).loadEmojiFromFile(url,
								fullName, url));
			} else {
				String fileName = MD5.md5(url);
				mEmojiDrawable.setBitmap(BaseAdapter
						.getAsyncImageLoaderInstance(
								 context).loadEmojiFromUrl(url,
								fileName, url));
			}
			if (mTv != null && mHandler != null) {
				mHandler.sendEmptyMessage(1);
			}
		}
    }
	@SuppressLint("HandlerLeak")
	class EmojiHandler extends Handler{
		private TextView tvEmoji;
		public EmojiHandler(TextView tvEmoji){
			this.tvEmoji = tvEmoji;
		}
		@Override
		public void handleMessage(Message msg) {
			// Only CharSequence payloads are applied, on the thread whose Looper the handler was
			// created with.
			if(msg.obj != null && msg.obj instanceof CharSequence){
				tvEmoji.setText((CharSequence)msg.obj);
			}
		}
	}
	
	/**
	 * Draws a loaded bitmap onto the target view. When built as an ad picture, it first passes the
	 * bitmap through Tools.adDeflate with the given width and height. The no-argument constructor
	 * leaves isAdPic false, so the bitmap is used as loaded.
	 */
	class ImageLoadListener implements ImageLoadingListener {
		private boolean isAdPic;
		private int destHeiht;
		private int destWidth;

		public ImageLoadListener() {

		}

		public ImageLoadListener(boolean isAdPic, int destWidth, int destHeiht) {
			this.isAdPic = isAdPic;
			this.destHeiht = destHeiht;
			this.destWidth = destWidth;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String url, View view, Bitmap bmImage) {
			if (view != null && bmImage != null) {
				if (isAdPic) {
					bmImage = Tools.adDeflate(bmImage, destWidth, destHeiht);
				}
				// Targets that are not ImageViews get the bitmap as a background drawable.
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bmImage);
				} else {
					view.setBackgroundDrawable(new BitmapDrawable(bmImage));
				}
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

	}
}
