/*
 * Full-screen image viewer that takes an image URL from the "path" extra and loads the bitmap in
 * the background with the shared imageLoader. The bitmap is shown in a zoomable PhotoView sized to
 * the screen width. The save button writes the loaded bitmap as a JPEG named by the MD5 of the URL
 * into a folder on external storage, then requests a media scan. onDestroy recycles the bitmap and
 * detaches drawables from the view tree. The lifecycle methods also report sessions to two
 * analytics services.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.utils.Toast;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.senab.photoview.PhotoView;

/**
 * 查看大图
 * 
 */
public class ViewImage extends BaseActivity {
    private String tag = "ViewImage";
    private Button back;
    private Button save;
    private String mPicUrl;
    private Bitmap mbitmap;
    private PhotoView photoView;
    private int mWidth;
    private int mHeight;

    /**
     * Returns without starting anything when context is null or the URL is empty.
     */
    public static void startViewImage(Context context, String imgUrl) {
        if (context == null || Tools.isEmpty(imgUrl)) {
            return;
        }

        Intent viewImageIntent = new Intent(context, ViewImage.class);
        viewImageIntent.putExtra("path", imgUrl);
        context.startActivity(viewImageIntent);
    }
    private Handler handler=new Handler();
    @Override
	protected void initViews() {}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setUnAutoShowReload();//取消自带刷新
        super.onCreate(savedInstanceState);
        try {
            CrashHandler.current_classname = tag;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.view_image);
            save = (Button) findViewById(R.id.save_btn);
            back = (Button) findViewById(R.id.back_button);
            back.setOnClickListener(this);
            save.setOnClickListener(this);
            mPicUrl = getIntent().getStringExtra("path");
            
            Rect frame = new Rect();  
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
            // The top of the visible window frame is used as the status bar height.
            int statusBarHeight = frame.top;  
            DisplayMetrics metric = new DisplayMetrics(); 
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            mWidth = metric.widthPixels;
            // Height left for the image is the screen height minus the status bar and 44dp. For
            // example, a 1920 px screen with a 75 px bar at density 3 leaves 1920 - 75 - 132 =
            // 1713.
            mHeight = metric.heightPixels-statusBarHeight-Tools.dip2px(getApplicationContext(), 44);
            Logcat.v("path" + mPicUrl);
            
            photoView = (PhotoView) findViewById(R.id.image_view);
            photoView.setScrollbarFadingEnabled(true);

            if (mbitmap != null) {
            	photoView.setImageBitmap(mbitmap);
            }
            try {
            	if (null==mbitmap) {
					// The task is posted to the handler so it starts after onCreate returns.
					// loadImageSync blocks, so it runs in doInBackground, and the bitmap is
					// applied to the view only in onPostExecute on the main thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							new AsyncTask<String, String, String>() {

								@Override
								protected String doInBackground(String... params) {
									// Caches on disk and in memory and applies no scaling. RGB_565
									// uses 2 bytes per pixel instead of ARGB_8888's 4.
									DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
									        .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
									        .bitmapConfig(Bitmap.Config.RGB_565).build();

									mbitmap = imageLoader.loadImageSync(mPicUrl, mOptions);

									return null;
								}

								protected void onPostExecute(String result) {
									if (mbitmap != null) {
										int width = mWidth;

										int height = mHeight;

										// Scales the bitmap height by the same factor that fits
										// its width to the screen, but never below the available
										// height. For example, a 2000x1000 bitmap on a 1080 px
										// width gives 1000 * 0.54 = 540, raised to mHeight, while
										// a 1000x3000 bitmap gives 3240.
										int bitmapHeight = (int) (mbitmap.getHeight()
										        * ((1.0f * mWidth) / mbitmap.getWidth()));
										if (bitmapHeight < mHeight) {
											bitmapHeight = mHeight;
										}

										ViewGroup.LayoutParams params = photoView.getLayoutParams();
										params.width = width;
										params.height = bitmapHeight;

										photoView.setLayoutParams(params);
										
										photoView.setImageBitmap(mbitmap);
									}

								};

							}.execute();
						}
					});
				}
			} catch (java.lang.OutOfMemoryError e1) {

			}
        } catch (Exception e11) {
            e11.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mbitmap!=null)
        	mbitmap.recycle();
        // Walks the tree from R.id.ll, clearing background callbacks and removing children, so
        // drawables stop holding references to views of this activity.
        unbindDrawables(findViewById(R.id.ll));
        System.gc();
    }


    @Override
    public void onClick(View v) {

        if (v == back) {
            finish();
        } else if (v == save) {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File mfile = new File(Environment.getExternalStorageDirectory()
                        + "/lmbang/LMBang/");
                if (!mfile.exists()) {
                    mfile.mkdirs();
                } else {
                    mfile.delete();
                    mfile.mkdirs();
                }
                // The name is the MD5 of the URL plus ".jpg", so saving the same URL again writes
                // to the same file; FileOutputStream truncates it first.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/lmbang/LMBang/",
                        MD5.md5(mPicUrl) + ".jpg");
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    if(mbitmap!=null)
                    mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    Tools.notifyScanFile(this,Uri.parse(file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText_2(this, "图片已保存到LMBang相册", 1).show();
            } else {
                Toast.makeText_2(this, "请插入SD卡", 1).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics calls come in pairs: MobclickAgent onResume with onPause, and
        // CmccDataStatistics onStart with onStop.
        MobclickAgent.onResume(this);
        CrashHandler.current_classname = tag;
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
     * Recurses depth-first, so children are unbound before their parent removes them. Some
     * ViewGroup subclasses, such as AdapterView, throw from removeAllViews, and such exceptions
     * are ignored here.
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

}
