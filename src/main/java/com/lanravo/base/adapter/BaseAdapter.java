/*
 * Gives list adapters shared helpers for loading images and rendering emoji-tagged text; its own
 * Adapter methods report an empty list. Text passed to setEmojiContent is converted to Spanned
 * HTML on a worker from executorService. Each image tag in that HTML goes through the ImageGetter,
 * which returns a fixed-size EmojiDrawable at once. The drawable's bitmap comes from a cached file
 * or, through EmojiDrawableRunnable on the same executor, from a file or the network. The finished
 * text is posted through an EmojiHandler and set on the TextView.
 */
package com.lanravo.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.view.EmojiDrawable;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class BaseAdapter extends android.widget.BaseAdapter {

    /**
     * Filled in the constructor from BaseTools and used both for HTML conversion and for emoji
     * fetches, so a subclass constructor must reach this constructor (an implicit super() does).
     */
    public ExecutorService executorService = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Static, so one loader is shared by every adapter; it is created on the first
     * getAsyncImageLoaderInstance call.
     */
    public static AsyncImageLoader asyncImageLoader;


    public BaseAdapter() {
        executorService = BaseTools.getExecutorService();
    }

    /**
     * Only the first caller's context builds the loader; contexts passed on later calls are
     * ignored.
     */
    public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
        if (asyncImageLoader == null) {
            asyncImageLoader = new AsyncImageLoader(context);
        }
        return asyncImageLoader;
    }
 
    /**
     * These four defaults describe an empty list, so a subclass overrides them to show data.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        return null;
    }

    /**
     * Listener for ImageLoader displays. When isAdPic is set, the bitmap is first resized with
     * BaseTools.adDeflate to destWidth by destHeiht. The no-argument constructor leaves isAdPic
     * false, so the bitmap is shown unchanged.
     */
    public class ImageLoadListener implements ImageLoadingListener {
        private boolean isAdPic = false;
        private int destWidth;
        private int destHeiht;

        public ImageLoadListener() {
        }

        public ImageLoadListener(boolean isAdPic, int destWidth, int destHeiht) {
            this.isAdPic = isAdPic;
            this.destHeiht = destHeiht;
            this.destWidth = destWidth;
        }

        @Override
        public void onLoadingCancelled(String arg0, View view) {

        }

        @Override
        public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
            // If the view or the bitmap is null, nothing happens.
            if (null != view && null != arg2) {
                if (isAdPic) {
                    arg2 = BaseTools.adDeflate(arg2, destWidth, destHeiht);
                }
                // An ImageView gets the bitmap as its content; any other view gets it as its
                // background.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(arg2);
                } else {
                    view.setBackgroundDrawable(new BitmapDrawable(arg2));
                }
            }
        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
        }
    }

    // 异步加载网络图片
    public Html.ImageGetter getImageGetter(final Context context) {
        // Html.fromHtml needs a drawable back right away, so an empty EmojiDrawable sized 20dp
        // square is returned and filled in later. At a density of 3, for example, the bounds are
        // 60 by 60 pixels.
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String text) {
                EmojiDrawable d = new EmojiDrawable(null, null);
                int w = BaseTools.dip2px(context, 20);
                d.setBounds(0, 0, w, w);
                String emojiUrl = LmbBaseActivity.getEmojiUrl(context, text);
                // The cache path is the app files dir, then the emoji path, then the MD5 of the
                // resolved URL. EmojiDrawableRunnable.run builds the same path, so both check the
                // same file.
                String filename = FileUtils.getAppFilesDir() + BaseDefine.emoji_path + MD5.md5(emojiUrl);
                File file = new File(filename);
                if (file.exists()) {
                    Bitmap drawable = getAsyncImageLoaderInstance(context).loadEmojiFromFile(emojiUrl, filename, emojiUrl);
                    d.setBitmap(drawable);
                } else {
                    // A null TextView is passed, so no relayout is requested when the background
                    // load fills the bitmap.
                    executorService.execute(new EmojiDrawableRunnable(d, text, null, context));
                }
                return d;
            }
        };
    }


    /**
     * Always returns "", both for empty content and otherwise. The real text reaches the TextView
     * later through EmojiHandler.
     */
    protected CharSequence getEmojiContent(final String content, final Context context, final TextView v) {
        if (BaseTools.isEmpty(content))
            return "";
        // The Handler is created on the calling thread, so that thread needs a Looper, normally
        // the main thread; setText then runs there.
        final EmojiHandler emojiHandler = new EmojiHandler(v);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                CharSequence charSequence = "";
                // This runs on the worker thread. EmojiUtils.convertTag rewrites the emoji tags
                // first, and every image tag calls getDrawable on this same worker.
                Spanned spanned = Html.fromHtml(EmojiUtils.convertTag(context, content), getImageGetter(context), null);
                charSequence = spanned;
                Message msg = new Message();
                msg.obj = charSequence;
                emojiHandler.sendMessage(msg);
            }
        });
        return "";
    }

    @SuppressWarnings("deprecation")
    protected void setEmojiContent(final String content, final Context context, final TextView v) {
        getEmojiContent(content, context, v);

    }

    /**
     * Ignores any message whose obj is not a CharSequence.
     */
    @SuppressLint("HandlerLeak")
    class EmojiHandler extends Handler {

        private TextView tvEmoji;

        public EmojiHandler(TextView tv) {
            tvEmoji = tv;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null && msg.obj instanceof CharSequence) {
                tvEmoji.setText((CharSequence) msg.obj);
            }
        }
    }

    /**
     * Resolves the emoji URL and loads the bitmap from the cached file if one exists, otherwise
     * from the URL keyed by its MD5. It then sets the bitmap on the drawable. A relayout is posted
     * only when a TextView was given.
     */
    private class EmojiDrawableRunnable implements Runnable {
        public EmojiDrawable mEmojiDrawable;
        public String mUrl;
        private Handler mHandler = null;
        private TextView mTv;
        private Context context;

        public EmojiDrawableRunnable(EmojiDrawable drawable, String url, TextView tv, Context context) {
            mEmojiDrawable = drawable;
            mUrl = url;
            mTv = tv;
            this.context = context;
            if (tv != null) {
                mHandler = new Handler(mTv.getContext().getMainLooper()) {
                    @SuppressLint("NewApi")
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            // isInLayout needs API 19. If the view is in the middle of a layout
                            // pass, the request is retried every 100ms instead of being made
                            // during that pass.
                            if (Build.VERSION.SDK_INT >= 19) {
                                if (!mTv.isInLayout()) {
                                    mTv.requestLayout();
                                } else {
                                    sendEmptyMessageDelayed(1, 100);
                                }
                            } else {
                                mTv.requestLayout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
        }

        @Override
        public void run() {
            String non = LmbBaseActivity.getEmojiUrl(context, mUrl);
            String filename = FileUtils.getAppFilesDir() + BaseDefine.emoji_path + MD5.md5(non);
            Bitmap drawable = null;
            if (new File(filename).exists()) {
                drawable = getAsyncImageLoaderInstance(context).loadEmojiFromFile(non, filename, non);

            } else {
                String key = MD5.md5(non);
                drawable = getAsyncImageLoaderInstance(context).loadEmojiFromUrl(non, key, non);
            }
            mEmojiDrawable.setBitmap(drawable);
            // When tv is null, as with getImageGetter, mHandler stays null and nothing is posted.
            if (mTv != null && mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    }
}
