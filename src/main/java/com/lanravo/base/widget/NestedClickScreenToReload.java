/*
 * A scrollable status panel that shows either a loading animation or a message screen with an
 * image, text and a retry button, in place of content that is not ready. Callers move it between
 * states with setLoading, setloadfail, the setloadEmpty and setSearchNull variants, and
 * setloadEnd; each one toggles loadingLayout and reloadlayout. The retry button picks the loading
 * or failure state from network availability and then calls the Reload callback. Images come from
 * the current skin by name, falling back to bundled drawables.
 */
package com.lanravo.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

/**
 * 没有标签时的错误显示页面，预加载和网络错误等等
 * 支持NestedScrollView
 */
public class NestedClickScreenToReload extends NestedScrollView {
	public Context context;
	private boolean isLoadedAnima = false;
	public RelativeLayout loadingLayout;
	public ImageView error_page_iv;
	public TextView error_show_tv;
	public Button show_button;
	public ProgressBar progressBar;
	public TextView loadTextView;
	public RelativeLayout reloadlayout;

	public NestedClickScreenToReload(Context context) {
		super(context);
		this.context = context;
		// Both constructors inflate the layout into this view before init, because init looks up
		// the child views it depends on.
		LayoutInflater.from(context).inflate(R.layout.nested_clickroreload, this, true);
		init();
	}

	public NestedClickScreenToReload(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.nested_clickroreload, this, true);
		init();
	}

	private void init() {
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		loadTextView = (TextView) findViewById(R.id.loadtextView1);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);
		show_button = (Button) findViewById(R.id.show_btn);
		reloadlayout = (RelativeLayout) findViewById(R.id.reloadlayout);
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);

		// When the client flag check fails, the loading label is hidden and the spinner box gets a
		// fixed 60dp square background instead.
		if (!BaseDefine.isClientFlag("lmbang")) {
			loadTextView.setVisibility(GONE);
			LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout1);
			linear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.preg_loading_bg));
			ViewGroup.LayoutParams lp1 = linear.getLayoutParams();
			lp1.height = LocalDisplay.dp2px(60);
			lp1.width = LocalDisplay.dp2px(60);
		}

		// A no-op default, so the retry button works even when setReloadClick is never called.
		reload = new Reload() {

			@Override
			public void OnReloadClick(View v) {

			}
		};

		show_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state changes before the callback runs, so the callback can override it, for
				// instance by calling setloadEnd.
				if (BaseTools.isNetworkAvailable(context)) {
					setLoading();
				} else {
					setloadfail();
				}
				reload.OnReloadClick(v);
			}
		});
		// Setting a null listener still marks both layouts clickable, which keeps taps from
		// reaching views underneath.
		loadingLayout.setOnClickListener(null);
		reloadlayout.setOnClickListener(null);
		// The panel starts in the loading state.
		setLoading();
		SkinUtil.setTextColor(loadTextView, "gray_9");
		SkinUtil.setTextColor(error_show_tv, "gray_9");
		SkinUtil.setTextColor(show_button, "red_1");
	}

	public interface Reload {
		public void OnReloadClick(View v);
	};

	public Reload reload;

	public void setReloadClick(Reload reload) {
		this.reload = reload;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The container is given this view's height so the status content fills the visible area
		// instead of wrapping. getHeight is the size from the last layout, so the match lags one
		// pass behind a resize.
		View container = this.findViewById(R.id.container);
		ViewGroup.LayoutParams lpc = container.getLayoutParams();
		lpc.height = this.getHeight();
		container.setLayoutParams(lpc);
	};

	public void setLoading() {
		reloadlayout.setVisibility(View.GONE);
		// The animation is built only once. The flag is set only after success, so an
		// OutOfMemoryError or other exception leaves it false and the next call retries.
		if (!isLoadedAnima) {
			try {
				if (BaseDefine.isClientFlag("lmbang")) {
					AnimationDrawable animationdrawable = new AnimationDrawable();
					Resources resources = context.getResources();
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_00), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_03), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_04), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_05), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_07), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_09), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_12), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_13), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_15), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_16), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_18), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_22), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_23), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_24), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_25), 75);
					animationdrawable.addFrame(resources.getDrawable(R.drawable.lmb_jump_26), 75);
					// Sixteen frames at 75 ms each make a 1200 ms cycle that repeats.
					animationdrawable.setOneShot(false);
					progressBar.setIndeterminateDrawable(animationdrawable);
					animationdrawable.start();
				} else {
					progressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.preg_progress_amin));
				}
				isLoadedAnima = true;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The loading layout is shown even if building the animation failed.
		loadingLayout.setVisibility(View.VISIBLE);

	}

	public void setloadfail() {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// A skin drawable of this name takes precedence; the bundled resource is used when the
		// skin returns null.
		Drawable drawable = SkinUtil.getdrawableByName("error_broken_network_bg");

		if (null != drawable) {
			error_page_iv.setImageDrawable(drawable);
		} else {
			error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_broken_network_bg));
		}
		// The failure state keeps the existing message text and shows the retry button.
		setShowButonVisible();
	}

	public void setSearchNull() {
		setSearchNull(getResources().getString(R.string.no_data_search));
	}

	public void setSearchNull(String str) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		show_button.setVisibility(View.INVISIBLE);
		Drawable drawable = SkinUtil.getdrawableByName("error_search_null_bg");

		if (null != drawable) {
			error_page_iv.setImageDrawable(drawable);
		} else {
			error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_search_null_bg));
		}
		error_show_tv.setText(str);
	}

	/**
	 * Sets only the image; the visible state and the text are left unchanged.
	 */
	public void setEmptyDrawable(int draw) {
		error_page_iv.setImageDrawable(context.getResources().getDrawable(draw));
	}

	public ImageView getErrorPageView() {
		return error_page_iv;
	}

	/**
	 * Shows the default no-data text with the retry button removed.
	 */
	public void setloadEmpty() {
		show_button.setVisibility(View.GONE);
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		error_show_tv.setText(context.getResources().getString(R.string.no_data));
		Drawable drawable = SkinUtil.getdrawableByName("error_null_bg");
		if (null != drawable) {
			error_page_iv.setImageDrawable(drawable);
		} else {
			error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
		}
	}

	/**
	 * isShow chooses whether the retry button is shown or removed.
	 */
	public void setloadEmpty(String tishi, boolean isShow) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		Drawable drawable = SkinUtil.getdrawableByName("error_null_bg");
		if (null != drawable) {
			error_page_iv.setImageDrawable(drawable);
		} else {
			error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
		}
		error_show_tv.setText(tishi);

		if (isShow) {
			setShowButonVisible();
		} else {
			setShowButtonGone();
		}

	}

	/**
	 * The parent must be a RelativeLayout, or the cast throws ClassCastException.
	 */
	public void setMarginTop(int margin) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.topMargin = margin;
		setLayoutParams(lp);

	}

	/**
	 * True while the loading layout is visible, whatever the retry layout shows.
	 */
	public boolean isLoadingShow() {
		return loadingLayout.getVisibility() == VISIBLE;
	}

	/**
	 * Same as the two-argument form with isShow false.
	 */
	public void setloadEmpty(String tishi) {
		reloadlayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		Drawable drawable = SkinUtil.getdrawableByName("error_null_bg");

		if (null != drawable) {
			error_page_iv.setImageDrawable(drawable);
		} else {
			error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
		}
		error_show_tv.setText(tishi);

		setShowButtonGone();
	}

	public void setShowButtonGone() {
		show_button.setVisibility(View.GONE);
	}



	/**
	 * Changes only the message text and leaves the current state as it is.
	 */
	public void setErrorTips(String tips) {
		error_show_tv.setText(tips);
	}

	public void setShowButonVisible() {
		show_button.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both layouts, leaving only the empty scroll container.
	 */
	public void setloadEnd() {
		reloadlayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.GONE);
	}

	public Button getTryAgainBtn() {
		return show_button;
	}

	/**
	 * 需要在Activity/Fragment的skinListerner中 调用setTextColor()
	 */
	public void skinListener() {
		loadTextView.setTextColor(SkinUtil.getColorByName("gray_9"));
		error_show_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
		show_button.setTextColor(SkinUtil.getColorByName("red_1"));
	}

}
