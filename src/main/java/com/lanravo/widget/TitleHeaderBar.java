/*
 * Builds a reusable title bar. The constructor inflates sq_head_title_bar into this RelativeLayout
 * and caches its child views. It then picks plain or skinned colors from the skin_mode attribute
 * and the client flag, and applies background color, alpha and status-bar padding from the other
 * attributes. The public methods let the owning screen change what the left, center and right
 * containers show: either the built-in back icon, text and title, or views it supplies. Other
 * methods replace the bar's colors or background, and several call SkinUtil.clearSkin before
 * setting a value by hand.
 */
package com.lanravo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

/**
 * 通用标题栏
 */
public class TitleHeaderBar extends RelativeLayout {
//	居中的标题
	private TextView mCenterTitleTextView;

	//左、右icon
	private ImageView mLeftImageView;
	private ImageView mRightImageView;

	private RelativeLayout mLeftViewContainer;
	private RelativeLayout mRightViewContainer;
	private RelativeLayout mCenterViewContainer;

	private View titleBottomLine;
	private RelativeLayout titleBg;

	private TextView mRightText ;
	private TextView mLeftText;
	private String mTitle;

	public TitleHeaderBar(Context context) {
		this(context,null);
	}

	public TitleHeaderBar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public TitleHeaderBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.WHITE);
		// Inflating with this as root attaches the layout's content directly to the bar, so every
		// findViewById below searches that content; most later methods use these fields without
		// null checks.
		LayoutInflater.from(context).inflate(R.layout.sq_head_title_bar, this);
		mCenterTitleTextView = (TextView) findViewById(R.id.title);
		mLeftImageView = (ImageView) findViewById(R.id.back);
		mRightImageView = (ImageView) findViewById(R.id.right_icon);
		mLeftViewContainer = (RelativeLayout) findViewById(R.id.leftContainer);
		mRightViewContainer = (RelativeLayout) findViewById(R.id.rightContainer);
		mCenterViewContainer = (RelativeLayout) findViewById(R.id.centerContainer);
		titleBottomLine = findViewById(R.id.title_bottom_line);
		mRightText = (TextView) findViewById(R.id.right_text);
		mLeftText = (TextView) findViewById(R.id.left_text);
		titleBg = (RelativeLayout) findViewById(R.id.bg);
		// Every attribute read happens between here and the recycle call further down; the
		// TypedArray must not be used after it is recycled.
		TypedArray tArray = context.obtainStyledAttributes(attrs,
				R.styleable.TitleHeaderBar);

		// An absent attribute gives 2. A value of 0 forces skinMode and 1 forces normalMode. Any
		// other value defers to the client flag: a context class name containing com.prirerix gets
		// normalMode, other lmbang contexts get skinMode, and other clients get neither, keeping
		// the layout's own colors.
		int skinFlag = tArray.getInt(R.styleable.TitleHeaderBar_skin_mode, 2);

		if(skinFlag == 0){
			skinMode();
		}else if(skinFlag == 1){
			normalMode();
		}else{
			String className = context.getClass().getName();
			if("lmbang".equals(BaseDefine.CLIENT_FLAG) && className.contains("com.prirerix")){
				normalMode();
			}else if("lmbang".equals(BaseDefine.CLIENT_FLAG)){
				skinMode();
			}
		}

		// Alpha runs from 0 to 255; the default 255 keeps the background opaque, while 128 would
		// make it about half transparent. title_status_dark defaults to true, and the background
		// color defaults to bar_bg_color.
		int alphaValue = tArray.getInt(R.styleable.TitleHeaderBar_title_alpha, 255);
		boolean darkStyle = tArray.getBoolean(R.styleable.TitleHeaderBar_title_status_dark, true);
		// setTitleBgColor puts bgColor on this view and makes titleBg transparent, so the
		// background chosen by normalMode or skinMode is overwritten here; only their title, icon
		// and divider colors remain.
		int bgColor = tArray.getColor(R.styleable.TitleHeaderBar_title_status_bg_color ,getResources().getColor(R.color.bar_bg_color));
		//设置标题栏背景
		setTitleBgColor(bgColor);
		// mutate gives this view its own copy of the background drawable, so the alpha change does
		// not reach other users of the same drawable state.
		getBackground().mutate().setAlpha(alphaValue);
		tArray.recycle();
		// From KitKat on, the top padding equals the status bar height, for example 72 px, pushing
		// the content down by that much. The status icons are then set dark or light per
		// darkStyle. Both calls cast the context to Activity, so on these versions the bar must be
		// created with an Activity context or the cast throws ClassCastException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// A non-positive cached height means it has not been read yet, so
			// LocalDisplay.getStatusBarHeight is called before the static field is used.
			if(LocalDisplay.STATUS_BAR_HEIGHT<=0){
				LocalDisplay.getStatusBarHeight((Activity)context);
			}
			setPadding(0, LocalDisplay.STATUS_BAR_HEIGHT, 0, 0);
			SystemStatusTool.setStatusBarLightMode((Activity)context,darkStyle);
		}
	}

	/**
	 * Applies fixed colors: a white inner background, near-black title, the standard back icon and
	 * a light gray divider.
	 */
	private void normalMode(){
		titleBg.setBackgroundColor(Color.WHITE);
		mCenterTitleTextView.setTextColor(0xff222222);
		mLeftImageView.setImageResource(R.drawable.button_back_hig);
		titleBottomLine.setBackgroundColor(0xffd2d2d2);
	}
	/**
	 * Skinned colors come from SkinUtil by resource name. top_background is preferred for the bar,
	 * and bar_bg_color is used when the skin has no such drawable. The skin goes on this view,
	 * whereas normalMode colors titleBg.
	 */
	private void skinMode(){
		if(SkinUtil.getdrawableByName("top_background")!=null){
			SkinUtil.setBackground(this, "top_background");
		}else{
			SkinUtil.setBackground(this, "bar_bg_color");
		}
		SkinUtil.setTextColor(mCenterTitleTextView, "bar_title_color");
		SkinUtil.setImageSrc(mLeftImageView,"button_back_hig");
		SkinUtil.setBackground(titleBottomLine, "bar_bg_line_color");
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.d("TitleHeaderBar", "getChildCount():"+getChildCount());
		// Children written inside this tag in a layout file are added after the constructor has
		// run. When more than one child is present, titleBg is removed, so the bar's own layout
		// gives way to those children.
		if (getChildCount()>1) {
			removeView(titleBg);
		}
	}

	public ImageView getmLeftImageView() {
		return mLeftImageView;
	}
	public ImageView getmRightImageView() {
		return mRightImageView;
	}
	/**
	 * // 标题栏线可见性
	 * @param visibility
	 */
	public void setDividerVisibility(int visibility) {
		if (titleBottomLine == null) {
			return;
		}
		titleBottomLine.setVisibility(visibility);
	}
	/**
	 * 设置标题栏右边文字
	 * @return
	 */
	public TextView showRightText(String showText) {
		// The right container is shown and the icon hidden, so the text takes the icon's place;
		// the TextView is returned for further setup.
		showRight();
		mRightImageView.setVisibility(View.GONE);
		mRightText.setVisibility(View.VISIBLE);
		String className = getContext().getClass().getName();
		// Inside com.prirerix activities of the "lmbang" client, fixed colors replace skin colors. The
		// same check recurs in showLeftText, setLeftImage and setLeftImageDrawable.
		if("lmbang".equals(BaseDefine.CLIENT_FLAG) && className.contains("com.prirerix")){
			mRightText.setTextColor(0xff222222);
		}else{
			mRightText.setTextColor(SkinUtil.getColorByName("bar_side_color"));
		}
		mRightText.setText(showText);
		return mRightText;
	}
	public TextView getRightText(){
		return mRightText;
	}
	/**
	 * 设置标题栏左边文字
	 * @return
	 */
	public TextView showLeftText(String showText) {
		// Unlike showRightText, this leaves the left container's visibility unchanged, so text set
		// after hideLeft stays hidden until showLeft is called.
		mLeftImageView.setVisibility(View.GONE);
		mLeftText.setVisibility(View.VISIBLE);
		String className = getContext().getClass().getName();
		if("lmbang".equals(BaseDefine.CLIENT_FLAG) && className.contains("com.prirerix")){
			mLeftText.setTextColor(Color.parseColor("#555555"));
		}else{
			mLeftText.setTextColor(SkinUtil.getColorByName("gray_5"));
		}
		mLeftText.setText(showText);
		return mLeftText;
	}
	/**
	 * 设置标题栏左边文字（默认为取消）
	 * @return
	 */
	public TextView showLeftText() {
		// Falls back to the app_cancel string.
		return showLeftText(getResources().getString(R.string.app_cancel));
	}

	public void hideLeft() {
		mLeftViewContainer.setVisibility(View.GONE);
	}

	public void hideRight() {
		mRightViewContainer.setVisibility(View.GONE);
	}

	public void showLeft() {
		mLeftViewContainer.setVisibility(View.VISIBLE);
	}

	public void showRight() {
		mRightViewContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置左边图片
	 * @param resId
	 */
	public ImageView setLeftImage(int resId) {
		showLeft();
		// The com.prirerix path sets the image without clearing the skin binding first.
		String className = getContext().getClass().getName();
		if("lmbang".equals(BaseDefine.CLIENT_FLAG) && className.contains("com.prirerix")){
			mLeftImageView.setImageResource(resId);
			return mLeftImageView;
		}
		if (mLeftImageView != null) {
			SkinUtil.clearSkin(mLeftImageView);
			mLeftImageView.setImageResource(resId);
		}
		return mLeftImageView;
	}

	/**
	 * Follows the same branching as setLeftImage, for a Drawable instead of a resource id.
	 */
	public ImageView setLeftImageDrawable(Drawable drawable){
		showLeft();
		String className = getContext().getClass().getName();
		if("lmbang".equals(BaseDefine.CLIENT_FLAG) &&className.contains("com.prirerix")){
			mLeftImageView.setImageDrawable(drawable);
			return mLeftImageView;
		}
		if (mLeftImageView != null){
			SkinUtil.clearSkin(mLeftImageView);
			mLeftImageView.setImageDrawable(drawable);
		}
		return mLeftImageView;
	}

	/**
	 * 设置右边图片
	 * @param resId
	 */
	public ImageView setRightImage(int resId) {
		// Showing the icon hides the right text, the reverse of showRightText, so these methods
		// never leave both visible at once.
		showRight();
		if (mRightImageView != null) {
			SkinUtil.clearSkin(mRightImageView);
			mRightImageView.setImageResource(resId);
		}
		mRightText.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.VISIBLE);
		return mRightImageView;
	}

	public ImageView setRightImageDrawable(Drawable drawable) {
		showRight();
		if (mRightImageView != null) {
			SkinUtil.clearSkin(mRightImageView);
			mRightImageView.setImageDrawable(drawable);
		}
		mRightText.setVisibility(View.GONE);
		mRightImageView.setVisibility(View.VISIBLE);
		return mRightImageView;
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title) {
		// The title is kept in mTitle even when no title view exists, so getTitle returns the last
		// value passed here rather than the TextView's current text.
		mTitle = title;
		if (mCenterTitleTextView != null) {
			mCenterTitleTextView.setText(title);
		}
	}
	
	/**
	 * 设置标题颜色
	 * @param color
	 */
	public void setTitleTextColor(int color) {
		if (mCenterTitleTextView != null) {
			// The title's skin color, set by skinMode, is cleared before the explicit color is
			// applied.
			SkinUtil.clearSkin(mCenterTitleTextView);
			mCenterTitleTextView.setTextColor(color);
		}
	}
	
	/**
	 * true gives the gray_2 title with the button_back_hig icon, false the gray_f title with the
	 * back icon. Both paths go through setLeftImage, so the left side is also made visible.
	 */
	public void setTitleBarLightMode(boolean lightMode){
		if(lightMode){
			setTitleTextColor(getResources().getColor(R.color.gray_2));
			setLeftImage(R.drawable.button_back_hig);
		}else{
			setTitleTextColor(getResources().getColor(R.color.gray_f));
			setLeftImage(R.drawable.back);
		}
	}
	/**
	 * 获取标题文本
	 * @return
	 */
	public String getTitle(){
		return mTitle;
	}

	/**
	 * Copies only width and height from the view's existing params, dropping margins and rules. A
	 * view without params, such as one inflated with a null root, gets WRAP_CONTENT width and
	 * MATCH_PARENT height.
	 */
	private RelativeLayout.LayoutParams makeLayoutParams(View view){
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		RelativeLayout.LayoutParams rllp = null;
		if(lp == null){
			rllp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		}else{
			rllp = new RelativeLayout.LayoutParams(lp.width,lp.height);
		}
		return rllp;
	}

	/**
	 * 左上角的自定义View
	 * @param view
	 */
	public void setCustomizedLeftView(View view){
		// Adds the view beside whatever the left container already holds and only hides the back
		// icon, so repeated calls stack views.
		mLeftImageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams llp = makeLayoutParams(view);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLeftViewContainer.addView(view,llp);
	}
	/**
	 * 左上角的自定义View，替换原有内容
	 * @param view
	 */
	public void setCustomizedLeftView(View view, int marginleft){
		mLeftImageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams llp = makeLayoutParams(view);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		llp.leftMargin = marginleft;
		// This overload empties the left container first, so repeated calls replace the view
		// instead of stacking.
		mLeftViewContainer.removeAllViews();
		mLeftViewContainer.addView(view,llp);
	}

	public void removeLeftChildren(){
		if (mLeftViewContainer != null) {
			mLeftViewContainer.removeAllViews();
		}
	}
	
	/**
	 * 获取中间标题    TextView
	 * @return
	 */
	public TextView getTitleTextView(){
		return mCenterTitleTextView;
	}
	/**
	 * 左上角的自定义View
	 * @param layoutResID
	 */
	public void setCustomizedLeftView(int layoutResID){
		// Inflating with a null root leaves the view without layout params, so makeLayoutParams
		// falls back to wrap width and full height.
		setCustomizedLeftView(inflate(getContext(), layoutResID, null));
	}
	/**
	 * 中间自定义的View，为subtitle形式，不是文本View
	 * @param view
	 */
	public void setCustomizedCenterView(View view) {
		// The title TextView is hidden, not removed, so a later setTitle updates text that stays
		// invisible.
		mCenterTitleTextView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = makeLayoutParams(view);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mCenterViewContainer.addView(view, lp);
	}

	/**
	 * 中间自定义的View，为subtitle形式,View全屏的
	 * @param view
	 */
	public void setCustomizedCenterViewMath(View view) {
		// Both side containers and the title are hidden, and the view fills the center container
		// in both directions; the container's margins are zeroed so none remain around it.
		mLeftViewContainer.setVisibility(View.GONE);
		mRightViewContainer.setVisibility(View.GONE);
		mCenterTitleTextView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mCenterViewContainer.addView(view, lp);
		if (mCenterViewContainer.getLayoutParams() != null) {
			((MarginLayoutParams)mCenterViewContainer.getLayoutParams()).setMargins(0 ,0 ,0 ,0);
		}
	}
	/**
	 * 替换新标题
	 * @param view
	 */
	public void addNewTitleBar(View view){
		// Swaps everything inside titleBg for the given view; a null view or a missing titleBg
		// leaves the bar unchanged.
		if (view != null && titleBg != null) {
			titleBg.removeAllViews();
			titleBg.addView(view);
		}
	}
	/**
	 * 替换新标题
	 * @param layoutResID
	 */
	public void addNewTitleBar(int layoutResID){
		// Inflating against this with attachToRoot false keeps the layout's own width and height
		// in its params without attaching it here.
		addNewTitleBar(LayoutInflater.from(getContext()).inflate(layoutResID, this, false));
	}

	/**
	 * 中间自定义的View，为subtitle形式,不是文本View
	 * @param layoutResID
	 */
	public void setCustomizedCenterView(int layoutResID) {
		setCustomizedCenterView(LayoutInflater.from(getContext()).inflate(layoutResID, mCenterViewContainer, false));
	}
	/**
	 * 中间自定义的View，为subtitle形式,不是文本View;View全屏
	 * @param layoutResID
	 */
	public void setCustomizedCenterViewMath(int layoutResID) {
		setCustomizedCenterViewMath(LayoutInflater.from(getContext()).inflate(layoutResID, mCenterViewContainer, false));
	}

	/**
	 * 设置右边的自定义View
	 */
	public void setCustomizedRightView(View view){
		mRightImageView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams llp = makeLayoutParams(view);
		llp.addRule(RelativeLayout.CENTER_VERTICAL);
		llp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Unlike the left version, this also makes the right container visible, undoing hideRight.
		mRightViewContainer.setVisibility(View.VISIBLE);
		mRightViewContainer.addView(view,llp);
	}

	/**
	 * 设置右边的自定义View
	 */
	public void setCustomizedRightView(int layoutResID){
		setCustomizedRightView(inflate(getContext(), layoutResID, null));
	}

	/**
	 * 获取右部的容器
	 * @return
	 */
	public RelativeLayout getRightContainer() {
		return mRightViewContainer;
	}

	public void setTitleBgColor(int color){
		// The color goes on the outer view, and titleBg, after its skin is cleared, is made
		// transparent so that color shows through.
		setBackgroundColor(color);
		if (titleBg != null) {
			SkinUtil.clearSkin(titleBg);
			titleBg.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void setTitleBg(int drawable){
		// Same as setTitleBgColor, with a drawable resource in place of a color.
		setBackgroundResource(drawable);
		if (titleBg != null) {
			SkinUtil.clearSkin(titleBg);
			titleBg.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	public void setTitleBg(Drawable drawable){
		setBackgroundDrawable(drawable);
		if (titleBg != null) {
			SkinUtil.clearSkin(titleBg);
			titleBg.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	public View getTitleBottomLine(){
		return titleBottomLine;
	}

}
