/*
 * Status overlay that switches between a loading layer with a looping frame animation and a
 * message layer with an image, a text and a retry button. Callers move it between states by
 * calling setLoading, setloadfail, the empty-data and search-empty variants, and setloadEnd. Each
 * call shows one layer and hides the other, or hides both. The retry button first runs the Reload
 * callback and then picks the loading or failure state based on network availability. Skin images
 * are read from disk only when getCurrentSkinPath returns a path, which this class never does
 * unless the method is overridden.
 */
package com.lanravo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ClickScreenToReload extends FrameLayout {

	public ProgressBar progressBar;
	public TextView loadTextView;
	private RelativeLayout loadingLayout; // 加载层
	private RelativeLayout reloadlayout;
	public ImageView error_page_iv;
	public TextView error_show_tv;
	/**
	 * init sets this to a no-op, so the retry click can call it even if setReloadClick was never
	 * used.
	 */
	public Reload reload;
	/**
	 * Guards setLoading so the animation is built only once. It stays false if building failed, so
	 * the next call tries again.
	 */
	private boolean isLoadedAnima = false;
	public Button show_button;// 重新加载
	Context context;

	public ClickScreenToReload(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.clickroreload, this, true);
		init();
	}

	public ClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.clickroreload, this, true);
		init();
	}

	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		loadTextView = (TextView) findViewById(R.id.loadtextView1);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
		reloadlayout = (RelativeLayout) findViewById(R.id.reloadlayout);
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
		// getCurrentSkinPath returns null in this class, so this branch runs only when an override
		// supplies a path. A skin file found there replaces the image from the layout.
		if (getCurrentSkinPath() != null) {
			String root = getCurrentSkinPath();
			File file = new File(root + "/error_broken_network_bg.png");
			if (file.exists()) {
				// 根据皮肤显示不同界面
				Bitmap bmp = convertToBitmap(root
						+ "/error_broken_network_bg.png");
				BitmapDrawable d = new BitmapDrawable(bmp);
				error_page_iv.setBackgroundDrawable(d);
			}
		}
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);
		reload = new Reload() {
			@Override
			public void OnReloadClick(View view) {

			}
		};
		show_button = (Button) findViewById(R.id.show_btn);
		show_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback runs before the network check, so any state the callback sets is
				// overwritten by the check that follows.
				reload.OnReloadClick(arg0);
				if (Tools.isNetworkAvailable(context)) {
					setLoading();
				} else {
					setloadfail();
				}
			}
		});
		
		// A new instance therefore starts in the loading state.
		setLoading();
	}

	public void setLoading() {
		reloadlayout.setVisibility(View.GONE);
		if (!isLoadedAnima) {
			try {
				AnimationDrawable animation = new AnimationDrawable();
				Resources res = context.getResources();
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_00), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_03), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_04), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_05), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_07), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_09), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_12), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_13), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_15), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_16), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_18), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_22), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_23), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_24), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_25), 50);
				animation.addFrame(res.getDrawable(R.drawable.lmb_jump_26), 50);
				// Sixteen frames of 50 ms make an 800 ms loop that repeats.
				animation.setOneShot(false);
				progressBar.setIndeterminateDrawable(animation);
				animation.start();
				isLoadedAnima = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The retry button's visibility is not changed here; setloadfail makes it visible again.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载失败
	 */
	public void setloadfail() {
		// The image and the message stay as they were after earlier state calls, or as the layout
		// set them at first.
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		setShowButonVisible();
	}

	/**
	 * 搜索为空
	 */
	public void setSearchNull() {
		setSearchNull(getResources().getString(R.string.no_data_search));
	}

	public void setSearchNull(String text) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// INVISIBLE keeps the button's space, unlike the GONE used by the empty-data variants, so
		// the message sits in a different position.
		show_button.setVisibility(View.INVISIBLE);
		// The resource image is set first, so a skin image, when found, replaces it.
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.error_search_null_bg));
		if (getCurrentSkinPath() != null) {
			String root = getCurrentSkinPath();
			File file = new File(root + "/error_search_null_bg.png");
			if (file.exists()) {
				// 根据皮肤显示不同界面
				Bitmap bmp = convertToBitmap(root + "/error_search_null_bg.png");
				BitmapDrawable d = new BitmapDrawable(bmp);
				error_page_iv.setBackgroundDrawable(d);
			}
		}
		try {
			findViewById(R.id.emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		error_show_tv.setText(text);
	}

	/**
	 * 数据为空
	 */
	public void setloadEmpty() {
		// Hides the retry button and shows the default no-data message.
		show_button.setVisibility(View.GONE);
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.error_null_bg));
		if (getCurrentSkinPath() != null) {
			String root = getCurrentSkinPath();
			File file = new File(root + "/error_null_bg.png");
			if (file.exists()) {
				// 根据皮肤显示不同界面
				Bitmap bmp = convertToBitmap(root + "/error_null_bg.png");
				BitmapDrawable d = new BitmapDrawable(bmp);
				error_page_iv.setBackgroundDrawable(d);
			}
		}
		try {
			findViewById(R.id.emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		error_show_tv
				.setText(context.getResources().getString(R.string.no_data));
	}

	/**
	 * 数据为空
	 */
	public void setloadEmpty(String msg, boolean isShow) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.error_null_bg));
		if (getCurrentSkinPath() != null) {
			String root = getCurrentSkinPath();
			File file = new File(root + "/error_null_bg.png");
			if (file.exists()) {
				// 根据皮肤显示不同界面
				Bitmap bmp = convertToBitmap(root + "/error_null_bg.png");
				BitmapDrawable d = new BitmapDrawable(bmp);
				error_page_iv.setBackgroundDrawable(d);
			}
		}
		try {
			findViewById(R.id.emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		error_show_tv.setText(msg);
		// isShow decides whether the retry button appears with the message.
		if (isShow) {
			setShowButonVisible();
		} else {
			setShowButtonGone();
		}
	}

	public void setMarginTop(int top) {
		// The layout params are cast, so the view must sit in a RelativeLayout and already have
		// params, or this line throws.
		RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
		rp.topMargin = top;
		setLayoutParams(rp);
	}

	public boolean isLoadingShow() {
		// True only while the loading layer is VISIBLE. After setloadEnd both layers are gone and
		// this returns false.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public void setloadEmpty(String msg) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_page_iv.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.error_null_bg));
		if (getCurrentSkinPath() != null) {
			String root = getCurrentSkinPath();
			File file = new File(root + "/error_null_bg.png");
			if (file.exists()) {
				// 根据皮肤显示不同界面
				Bitmap bmp = convertToBitmap(root + "/error_null_bg.png");
				BitmapDrawable d = new BitmapDrawable(bmp);
				error_page_iv.setBackgroundDrawable(d);
			}
		}
		try {
			findViewById(R.id.emptyView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		error_show_tv.setText(msg);
		setShowButtonGone();
	}

	public void setShowButtonGone() {
		show_button.setVisibility(View.GONE);
	}

	/**
	 * This changes only the text. The empty-data and search-empty methods overwrite the text, so
	 * call this after them.
	 */
	public void setErrorTips(String errMsg) {
		error_show_tv.setText(errMsg);
	}

	public void setShowButonVisible() {
		show_button.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both layers, so the frame shows neither the loading state nor a message.
	 */
	public void setloadEnd() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Replaces the no-op default. Passing null here makes the retry click throw.
	 */
	public void setReloadClick(Reload reload) {
		this.reload = reload;
	}

	public interface Reload {
		public void OnReloadClick(View view);
	}

	/**
	 * Returns null in this class. An override that returns a directory makes the state methods
	 * look up the named png files inside it.
	 */
	public String getCurrentSkinPath() {
		return null;
	}

	/**
	 * 将图片文件解析成Bitmap
	 * 
	 * @param path
	 * @return
	 */
	public Bitmap convertToBitmap(String path) {
		// 打开文件
		Bitmap bitmap = null;
		// Returns null when the file is missing (the exception is printed) or when BitmapFactory
		// cannot decode the data.
		try {
			FileInputStream inStream = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(inStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

}
