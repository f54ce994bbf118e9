/*
 * Builds one horizontal row: a left icon and label, a right area that can show text with a
 * trailing drawable, a toggle button or a pill label, a separate marker image and an arrow. The
 * attribute constructor does all the setup, and the other constructors delegate to it before
 * applying their own values. Sizes come from dp and sp constants converted when the row is built,
 * and left icons are resolved by skin name through SkinUtil.
 */
package com.lanravo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanravo.MaMaHelp.R;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinLinearLayout;

public class MineItemView extends SqSkinLinearLayout {
	/**
	 * Row height, applied through AbsListView.LayoutParams in the constructor.
	 */
	private static final int HEIGHT_DP = 55;
	private static final int PADDING_LEFT_RIGHT_DP = 15;
	private static final int TEXT_SIZE_SP = 16;

	private LayoutInflater mLayoutInflater;

	private ImageView mLeftIcon;

	private TextView mTextView;

	private TextView mRightTextView;
	private RelativeLayout right_layout;
	public ImageView new_icon; 
	private ImageView jump_arrow;

	/**
	 * Runs the full setup first; the icon and label then replace the empty attribute defaults.
	 */
	public MineItemView(Context context, String left_txt, String left_icon) {
		this(context, null);
		setLeftIcon(left_icon);
		setText(left_txt);
	}

	public MineItemView(Context context) {
		this(context, null);
	}

	public MineItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With null attrs, as from the other constructors, the array has no indexes and both
		// strings stay empty.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MineItemView, 0, 0);
		int n = 0;
		String left_txt = "";
		String left_icon = "";
		if (a != null) {
			n = a.getIndexCount();
			for (int i = 0; i < n; i++) {
				int attr = a.getIndex(i);
				// 属性下标 0 为左侧图标，1 为文本
				if (attr == 0) {
					left_icon = a.getString(attr);
				} else if (attr == 1) {
					left_txt = a.getString(attr);
				}
			}
			// The TypedArray is recycled after reading and must not be used after this.
			a.recycle();
		}


		setOrientation(HORIZONTAL);
		// Replaces any layout params with full width and the fixed 55dp height.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				LocalDisplay.dp2px(HEIGHT_DP)));
		int padding = LocalDisplay.dp2px(PADDING_LEFT_RIGHT_DP);
		setPadding(padding, 0, padding, 0);
		setGravity(android.view.Gravity.CENTER_VERTICAL);

		mLayoutInflater = LayoutInflater.from(context);
		// Children are attached to this view, so the findViewById calls below resolve inside the
		// row.
		mLayoutInflater.inflate(R.layout.mine_tab_item, this);
		mLeftIcon = (ImageView) findViewById(R.id.left_icon);
		new_icon = (ImageView) findViewById(R.id.new_icon);
		jump_arrow = (ImageView)findViewById(com.prirerix.home.R.id.jump_arrow);

		mTextView = (TextView) findViewById(R.id.item_text);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);

		mRightTextView = (TextView) findViewById(com.lanravo.R.id.right_text);
		mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
		right_layout = (RelativeLayout) findViewById(com.lanravo.R.id.right_layout);
		setTextAndLeftIcon(left_txt, left_icon);
		SkinUtil.injectSkin(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * An empty or null skin name leaves the current left image unchanged.
	 */
	public void setLeftIcon(String skinName) {
		if (!StringUtils.isEmpty(skinName)) {
			SkinUtil.setImageSrc(mLeftIcon, skinName);
		}
	}

	public void setText(String text) {
		if (text == null) {
			text = "";
		}
		mTextView.setText(text);
	}

	public void setTextAndLeftIcon(String text, String skinName) {
		setLeftIcon(skinName);
		setText(text);
	}

	/**
	 * Null and empty text both clear the right text.
	 */
	public void setRightText(String text) {
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		mRightTextView.setText(text);
	}

	/**
	 * 显示右侧的toggle按钮
	 */
	public ToggleButton showRightToggleButton() {
		// Hides the right text and arrow and replaces right_layout's children with the toggle
		// layout, dropping any pill from addRightPop; the caller sets state and listeners on the
		// returned button.
		mRightTextView.setVisibility(View.GONE);
		jump_arrow.setVisibility(View.GONE);
		right_layout.removeAllViews();
		mLayoutInflater.inflate(R.layout.menuitem_toggle, right_layout);
		// 控件初始化
		ToggleButton mTButton = (ToggleButton) right_layout.findViewById(R.id.ToggleButton);
		return mTButton;
	}

	/**
	 * 设置右侧文本的后置drawable以及文本内容
	 */
	public void setRightUpdateTip(int id, String text) {
		// Id 0 means no trailing drawable; bounds are set by hand because setCompoundDrawables
		// draws with the bounds as given.
		if (id != 0) {
			Drawable drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			mRightTextView.setCompoundDrawablePadding(LocalDisplay.dp2px(3));
			mRightTextView.setCompoundDrawables(null, null, drawable, null);
		} else {
			mRightTextView.setCompoundDrawables(null, null, null, null);
		}
		mRightTextView.setText(text);
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE.
	 */
	public void setNewVisibility(int visibility){
		new_icon.setVisibility(visibility);
	}
	
	/* 在右侧区域添加气泡文字，文字为空时只清空右侧区域 */
	public void addRightPop(String text) {
		right_layout.removeAllViews();
		TextView popTV = new TextView(getContext());
		popTV.setText(text);
		if (StringUtils.isEmpty(text)){
			return;
		}
		// Pill style: centred 11sp white text, 8dp horizontal and 2dp vertical padding, and a 4dp
		// right margin.
		popTV.setGravity(Gravity.CENTER);
		popTV.setTextSize(11);
		popTV.setTextColor(Color.WHITE);
		popTV.setPadding(LocalDisplay.dp2px(8), LocalDisplay.dp2px(2), LocalDisplay.dp2px(8), LocalDisplay.dp2px(2));
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = LocalDisplay.dp2px(4);
		popTV.setBackgroundResource(com.lanravo.R.drawable.f76045_bg_r360);
		right_layout.addView(popTV,layoutParams);
	}

}
