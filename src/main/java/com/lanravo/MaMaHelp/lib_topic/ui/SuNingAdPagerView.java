/*
 * Shows a rotating image banner of SuNingGoods. bindData uses a single-page AdPagerAdapter for one
 * item. For several items it uses an infinite slider, adds a dot indicator and starts a handler
 * loop that moves one page every timer ms. Each finished image load and each click sends a
 * tracking string with the item index, mTid and the goods url to BaseTools.collectStringData, and
 * a click also opens that url in WebActivity. dispatchTouchEvent keeps horizontal drags inside the
 * banner and hands vertical drags to the parent.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.lmbang.common.uimodule.slider.SliderAdapter;
import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.InfinitePagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.lib_topic.model.SuNingGoods;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.AdPagerAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;

import java.util.ArrayList;
import java.util.List;

public class SuNingAdPagerView extends RelativeLayout implements IHandler.ICallBack {

	protected static final String TAG = "SuNingAdPagerView";
	private Context mContext;
	private ViewPager mViewPager;
	private RadioGroup rg;
	private boolean isShowDot = true;
	/**
	 * Milliseconds between automatic page advances; also the delay used when a page selection
	 * restarts the countdown.
	 */
	private int timer = 3000;
	public static final int SIZE_224_750 = 1;// 224 : 750 图片比例：上下宽高比
	private int mAdSize = SIZE_224_750;
	/**
	 * 2 places the dots at the bottom right; any other value centres them. Read only when the dot
	 * layout is first created, so set it before the first multi-item bindData.
	 */
	private int mDotAlign = 2;// 2：小点右对齐
	/**
	 * Delivers TYPE_START messages back to iHandleMessage on this view.
	 */
	private IHandler<SuNingAdPagerView> mHandler = null;
	private final static int TYPE_START = 1;

	public SuNingAdPagerView(Context context) {
		super(context);
		initView(context);
	}

	public SuNingAdPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SuNingAdPagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The pager fills the whole view; the dot layout is added later, after it, so it is drawn on
	 * top.
	 */
	private void initView(Context context) {
		mContext = context;
		mHandler = new IHandler<SuNingAdPagerView>(this);

		mViewPager = new ViewPager(getContext());
		LayoutParams vpParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mViewPager, vpParams);
	}

	private LinearLayout mDianLayout;

	/**
	 * 设置广告图尺寸
	 * 
	 * @param adSize
	 */
	public void setAdSize(int adSize) {
		this.mAdSize = adSize;
		// Height is the screen width scaled by 224/750, e.g. 1080px wide gives 1080*224/750 =
		// 322px after integer division. getLayoutParams() must already be non-null here, so call
		// this once the view has layout params.
		if (mAdSize == SIZE_224_750 && LocalDisplay.SCREEN_WIDTH_PIXELS > 0) {
			getLayoutParams().height = LocalDisplay.SCREEN_WIDTH_PIXELS * 224 / 750;
			invalidate();
		}

	}

	/**
	 * 设置点的显示位置，一般是跟按钮对齐
	 * 
	 * @param align
	 */
	public void setDotAlign(int align) {
		mDotAlign = align;
	}

	private float mDownX, mDownY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;

		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void iHandleMessage(Message msg, String tag) {
		// Each message advances one page and schedules the next, so the loop runs until pending
		// messages are removed.
		if (msg.what == TYPE_START) {
			int nextIndex = mViewPager.getCurrentItem() + 1;
			mViewPager.setCurrentItem(nextIndex);
			mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
		}
	}

	private class PagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A page selection, manual or automatic, clears the pending advance and starts a fresh
			// full interval, so a swipe resets the countdown.
			mHandler.removeMessages(TYPE_START);
			mHandler.sendEmptyMessageDelayed(TYPE_START, timer);
			changRadioButton(position);
		}
	}

	private void changRadioButton(int position) {
		// The dot index is the pager position modulo the dot count, e.g. position 301 with 3 dots
		// checks dot 1. Positions 0 and 1 leave the dots unchanged.
		if (isShowDot && position >= 2) {
			int c = rg.getChildCount();
			int index = position % c;
			((RadioButton) rg.getChildAt(index)).setChecked(true);
		}
	}

	/**
	 * The dot container and radio group are built once and reused. Each call rebuilds one radio
	 * button per item and checks the first.
	 */
	private void addDotLayout(List<SuNingGoods> list) {
		if (mDianLayout == null) {
			mDianLayout = new LinearLayout(getContext());
			mDianLayout.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutpa = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (mDotAlign == 2) {
				layoutpa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutpa.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutpa.rightMargin = LocalDisplay.dp2px(10);
			} else {
				layoutpa.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutpa.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			addView(mDianLayout, layoutpa);
			rg = new RadioGroup(getContext());
			rg.setOrientation(RadioGroup.HORIZONTAL);
			LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
			groupParams.gravity = Gravity.CENTER_HORIZONTAL;
			mDianLayout.addView(rg, groupParams);
		}
		rg.removeAllViews();
		int size = list.size();
		Resources r = getResources();
		// The 2dp gap on each side of a dot is converted to pixels for the current screen density.
		int pd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
		for (int i = 0; i < size; i++) {
			RadioButton mRadioButton = new RadioButton(getContext());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = pd;
			params.rightMargin = pd;
			mRadioButton.setButtonDrawable(getResources().getDrawable(R.drawable.home_dian_selector_lmb));
			rg.addView(mRadioButton, params);
			if (i == 0) {
				mRadioButton.setChecked(true);
			}
		}
	}

	/**
	 * With one item there are no dots, no page listener and no auto-advance. With several items
	 * the pager starts at list.size()*100-1, e.g. 3 items give 299, far from page 0.
	 */
	public synchronized void bindData(List<SuNingGoods> list, String tid) {
		this.mTid = tid;
		if (list.size() == 1) {
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The goods object is stored as the view's tag so the load listener and click listener
			// can get it back from the view.
			img.setTag(list.get(0));
			ImageLoader.getInstance().displayImage(list.get(0).picture, img, OptionsManager.optionsPicMidle,
			    new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					    if (view != null && view.getTag() != null) {
						    Object data = view.getTag();
						    if (data instanceof SuNingGoods) {
							    SuNingGoods goods = (SuNingGoods) data;
							    goodsShow(goods, 0);
						    }
					    }
				    }
			    });
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getTag() != null) {
						Object data = v.getTag();
						if (data instanceof SuNingGoods) {
							SuNingGoods goods = (SuNingGoods) data;
							goodsClick(goods, 0);
						}
					}

				}
			});
			ArrayList<ImageView> listImg = new ArrayList<>();
			listImg.add(img);
			AdPagerAdapter adapter = new AdPagerAdapter(listImg);
			mViewPager.setAdapter(adapter);
		} else {
			SliderAdapter adapter = new SliderAdapter(getContext());
			for (int i = 0; i < list.size(); i++) {
				// Each slide keeps its list index, which is the index reported in its tracking
				// strings.
				adapter.addSlider(new AdPageItem(getContext(), list.get(i), i));
			}
			InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(adapter);
			mViewPager.setAdapter(infiniteAdapter);
		}
		if (list.size() == 1) {
			return;
		}
		addDotLayout(list);// 自己画的小点
		mViewPager.setCurrentItem(list.size() * 100 - 1);
		mViewPager.addOnPageChangeListener(new PagerChangerListener());
		// Sent with no delay, so the first advance runs as soon as the handler handles it; later
		// advances follow every timer ms.
		mHandler.sendEmptyMessage(TYPE_START);

	}

	private class AdPageItem extends BaseSliderView {

		private SuNingGoods mGoods;
		private int index;

		protected AdPageItem(Context context, SuNingGoods objs, int i) {
			super(context);
			this.mGoods = objs;
			this.index = i;
		}

		@Override
		public View getView() {
			// A new ImageView is created on each getView call; its show and click events carry
			// this slide's goods and index.
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(mGoods.picture, img, OptionsManager.optionsPicMidle,
			    new SimpleImageLoadingListener() {
				    @Override
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					    super.onLoadingComplete(imageUri, view, loadedImage);
					    // The show event is recorded only when the image finishes loading, so an
					    // image that never loads is not reported.
					    goodsShow(mGoods, index);
				    }
			    });
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goodsClick(mGoods, index);
				}
			});
			return img;
		}
	}

	/**
	 * Starts as "" so tracking strings have an empty tid field until bindData sets it.
	 */
	private String mTid = "";

	private void goodsShow(SuNingGoods ad, int index) {
		// Builds "index|tid|url| | " under code 10229, e.g. index 1, tid "42", url "u" gives
		// "1|42| u| | " without the space after the second bar.
		BaseTools.collectStringData(mContext, "10229", index + "|" + mTid + "|" + ad.url + "| | ");
	}

	private void goodsClick(SuNingGoods ad, int index) {
		// Click tracking uses the same field layout as goodsShow but code 10230, and runs before
		// the page opens.
		BaseTools.collectStringData(mContext, "10230", index + "|" + mTid + "|" + ad.url + "| | ");
		// The url is trimmed before it is opened, so leading or trailing spaces in the data do not
		// reach WebActivity.
		WebActivity.startInstance(mContext, ad.url.trim());
	}
}
