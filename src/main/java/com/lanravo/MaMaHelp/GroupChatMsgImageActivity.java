/*
 * Shows one image file from the "path" extra in a zoomable view and returns result code -1 with a
 * "flag" extra of "back" or "ok". onCreate first reads only the image bounds, picks a sample size
 * from them against 1024x1024, and decodes in RGB_565. It then sizes the view to the screen minus
 * the status bar and 44 dp. A bitmap wider than tall makes the file itself get rotated 90 degrees
 * and decoded again for display. onDestroy recycles the sampled bitmap and detaches the view tree,
 * and onResume, onPause and onStop report to two analytics SDKs.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.view.MultiPointTouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 单击查看图片的界面
 */
public class GroupChatMsgImageActivity extends BaseActivity implements View.OnClickListener {
	private String path;
	private Button save;
	private Button back;
	private String tag = "ViewImage";
	/**
	 * The sampled decode; for a landscape image it only supplies the dimensions, and a second
	 * bitmap is shown.
	 */
	private Bitmap mbitmap;
	private RelativeLayout mHallPicShowLay;
	private int mWidth;
	private int mHeight;
	/**
	 * Points at mbitmap and is cleared together with it in onDestroy.
	 */
	WeakReference<Bitmap> weak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is only printed, leaving whatever views were already added.
		try {
			CrashHandler.current_classname=tag;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.preview_image);

			save = (Button) findViewById(R.id.save_btn);
			back = (Button) findViewById(R.id.back_button);
			back.setOnClickListener(this);
			save.setOnClickListener(this);
			mHallPicShowLay = (RelativeLayout)findViewById(R.id.hallPicShowLay);

			path = getIntent().getStringExtra("path");
			Logcat.v("path" + path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// In bounds-only mode decodeFile returns null and fills just outWidth and outHeight,
			// so the real decode follows.
			opts.inJustDecodeBounds = true;// 只加载图片的约束，不加载图片。
			mbitmap = BitmapFactory.decodeFile(path, opts);
			int originalWidth = opts.outWidth;// 获取图片的宽
			int originalHeight = opts.outHeight;// 获取图片的高
			opts.inPreferredConfig = Bitmap.Config.RGB_565; // 色彩模式
			opts.inPurgeable = true;// 同时设置才会有效
			opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收。
			opts.inJustDecodeBounds = false;// 此时解码图片
			// The sample size comes from the true dimensions against a 1024x1024 target via
			// Tools.getFitSample.
			opts.inSampleSize = Tools.getFitSample(originalWidth,originalHeight,1024,1024);
			try {
				InputStream is = new FileInputStream(new File(path));
				// On OutOfMemoryError or a missing file mbitmap stays null, and no view is added
				// below.
				mbitmap = BitmapFactory.decodeStream(is,null,opts);
				weak = new WeakReference<Bitmap>(mbitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (java.lang.OutOfMemoryError e) {}
			
			Rect rectangle = new Rect();
			Window window = getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);

			// The visible frame's top edge gives the status bar height.
			int statusBarHeight = rectangle.top;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mWidth = dm.widthPixels;
			// Space left for the image, e.g. a 1920 px screen, a 50 px status bar and 44 dp at
			// density 3 (132 px) leave 1738 px.
			mHeight = dm.heightPixels-statusBarHeight-Tools.dip2px(getApplicationContext(), 44);

			if (mbitmap != null) {
				MultiPointTouchImageView mView = new MultiPointTouchImageView(this,mWidth,mHeight);
				int width1 = mbitmap.getWidth();
				int height1 = mbitmap.getHeight();
				Logcat.v("width1" + width1+ "height1" + height1);
				// Only width greater than height takes the rotation path; square and portrait
				// images show the sampled bitmap directly.
				if (width1 > height1) {
					if (path != null) {
						Bitmap bitmap = null;
						BitmapFactory.Options options = new BitmapFactory.Options();
						try {
							// Rewrites the file on disk turned 90 degrees, then re-reads it
							// without inSampleSize, so the displayed bitmap is the rotated file at
							// full resolution.
							Tools.rotateImg(path,90);
							InputStream is = new FileInputStream(new File(path));
							options.inPreferredConfig = Bitmap.Config.RGB_565;
							options.inPurgeable = true;
							options.inInputShareable = true;
							bitmap = BitmapFactory.decodeStream(is, null,options);
							mView.setImageBitmap(bitmap);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}catch (java.lang.OutOfMemoryError e) {}
					}
				}else{
					mView.setImageBitmap(mbitmap);
				}

				mHallPicShowLay.addView(mView);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the sampled bitmap held in mbitmap is recycled here.
		if(mbitmap!=null&&!mbitmap.isRecycled()){
			mbitmap.recycle();
			mbitmap = null;
			weak = null;
		}
		// Detaches the view tree under R.id.ll.
		unbindDrawables(findViewById(R.id.ll));
		System.gc();
	}
	
	@Override
	protected void initViews() {
		
	}
	
	@Override
	public void onClick(View v) {
		if(v == back){
			Intent i = new Intent();
			i.putExtra("flag", "back");
			// -1 is the value of Activity.RESULT_OK; the caller tells the two buttons apart only
			// by the flag extra.
			setResult(-1, i);
			finish();
		}else if(v == save){
			Intent i = new Intent();
			i.putExtra("flag", "ok");
			setResult(-1, i);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Restores this screen's tag in the shared static field on every return to it.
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
	 * Depth first, clears background callbacks and removes each group's children after recursing
	 * into them; errors inside the walk are swallowed.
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
	    }catch(Exception e){}
	}
}
