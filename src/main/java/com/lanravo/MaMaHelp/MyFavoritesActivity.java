/*
 * Shows one user's favorites in two tabs, topics and goods, and lets the owner hide or show that
 * list. onCreate builds views and listeners, then initData reads the uid and the "from" extra,
 * adds the topic fragment and places the tab indicator. Tab clicks go through
 * MyFavoriteOnClickListener, which recolors the tab, slides the indicator and swaps fragments;
 * currIndex, offset and dx are shared by the indicator methods. The privacy toggle sends a request
 * on a worker executor, and onSuccess flips isHiddenFavorite only when the server returns ret "0".
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.skin.SkinUtil;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的收藏主页面
 */
public class MyFavoritesActivity extends LmbBaseActivity implements LmbRequestCallBack {

	/**
	 * Starts as the topic tab (see initViews) and is swapped by setSelectTabColor so only one tab
	 * is red at a time.
	 */
	private TextView tvCurrTab;// 当前的tab
	private TextView tvTabTopic; // 话题Tab
	private TextView tvTabGoods; // 商品Tab
	private ImageView ivTabIndicator;
	/**
	 * Fragment being shown; switchFragment hides it before showing the next one, so it must be set
	 * by initData before any switch.
	 */
	private Fragment currentTabFragment;
	private FragmentManager fragmentManager;
	private TextView tvSetFavorite; //设置收藏开关

	private String from;

	/**
	 * * Tab 相关
	 */
	private int currIndex = 0;
	/**
	 * Pixel distance between tab positions, half the screen width, set in initTabIndicator.
	 */
	private int offset = 0;
	/**
	 * Left margin that centers the indicator within one half-screen tab.
	 */
	private int dx = 0;
	/**
	 * tab 指示器的宽度(dp)
	 */
	private static final int INDICATOR_W = 66;
	private String uid;

	/**
	 * Makes setFavBtnHiddenOrShow apply its arguments only on the first call.
	 */
	private boolean hadSettedFavorite = false; //是否已经设置过收藏开关的状态
	private boolean isHiddenFavorite = false; //为 true 时点击开关将隐藏我的收藏



	/**
	 * Tags let switchFragment find an already-added fragment and show it again instead of creating
	 * a new one.
	 */
	private static String TAG_TOPIC_FRAGMENT = "topicFragment";
	private static String TAG_GOODS_FRAGMENT = "goodsFragment";

	/**
	 * Does nothing when the context is null or the uid is empty, so the page never opens without a
	 * uid.
	 */
	public static void startMyFavoritesActivity(Context context, String uid) {
		if (context != null && !Tools.isEmpty(uid)) {
			Intent intent = new Intent(context, MyFavoritesActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		}
	}

	/**
	 * A non-empty from makes onCreate open directly on the goods tab.
	 */
	public static void startMyFavoritesActivity(Context context, String uid, String from) {
		if (context != null && !Tools.isEmpty(uid)) {
			Intent intent = new Intent(context, MyFavoritesActivity.class);
			intent.putExtra("uid", uid);
			intent.putExtra("from", from);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_favorites_act);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		// Views must exist before initListener attaches handlers and initData sizes the indicator.
		initViews();
		initListener();
		// from is only read here, so the goods-tab check below must come after this call; it also
		// relies on fragmentManager and currentTabFragment set here.
		initData(savedInstanceState);

		//带 from 进入时直接切到商品 tab
		if (!TextUtils.isEmpty(from)) {
			// Index 1 is the goods tab; startTabIndicatorAnim also sets currIndex to 1 so a later
			// goods click is ignored.
			switchFragment(1);
			startTabIndicatorAnim(1);
		}

		changeSkin();
	}

	@Override
	protected void initViews() {
		tvSetFavorite = getTitleHeaderBar().showRightText("隐藏");
		tvTabGoods = (TextView) findViewById(R.id.tv_favotite_tab_goods);
		// Chained assignment: tvCurrTab and tvTabTopic refer to the same topic TextView.
		tvCurrTab = 
		tvTabTopic = (TextView) findViewById(R.id.tv_favotite_tab_topic);
		ivTabIndicator = (ImageView) findViewById(R.id.iv_favorite_tab_indicator);

	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		from = intent.getStringExtra("from");

		// Title says "my favorites" when the uid matches the logged-in user, otherwise the other
		// user's favorites.
		if (Login.getUid(this).equals(uid)) {
			getTitleHeaderBar().setTitle("我的收藏");
		} else {
			getTitleHeaderBar().setTitle("她的收藏");
		}

		fragmentManager = getSupportFragmentManager();
		currentTabFragment = FavoriteTopicFragment.newInstance(uid); //默认是话题tab
		// The topic fragment is added under its tag so switchFragment can find it later.
		fragmentManager.beginTransaction().add(R.id.fl_favorite_fragment_container, currentTabFragment, TAG_TOPIC_FRAGMENT).commit();

		initTabIndicator();
	}

	private void initListener() {
		tvSetFavorite.setOnClickListener(this);
		tvTabTopic.setOnClickListener(new MyFavoriteOnClickListener(0));
		tvTabGoods.setOnClickListener(new MyFavoriteOnClickListener(1));
	}

	@Override
	public void onClick(View v) {
		// Tab views use their own listeners, so only the privacy toggle reaches this handler.
		if (v == tvSetFavorite) {
			reqHiddenOrOpenMyFavorite();
		}
	}


	/**
	 * 设置收藏按钮
	 *
	 * @param isHideFav     为 "1" 时按钮显示为公开
	 * @param toUidCheck    为 "1" 时不显示按钮
	 */
	protected void setFavBtnHiddenOrShow(String isHideFav, String toUidCheck) {
		// After the first call, later calls change nothing, even with different values.
		if(!hadSettedFavorite){
			hadSettedFavorite = true;
			if("1".equals(toUidCheck)){
				//不显示收藏开关
				tvSetFavorite.setVisibility(View.GONE);
			}else{
				// "1" means the list is currently hidden, so the next click should make it public
				// (isHiddenFavorite false, text "公开").
				if("1".equals(isHideFav)){
					isHiddenFavorite = false;
				}
				else{
					isHiddenFavorite = true;
				}
				setFavImgStatus();
				tvSetFavorite.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The label shows the action the next click performs: false gives "公开", true gives "隐藏".
	 */
	private void setFavImgStatus() {
		if(!isHiddenFavorite){

			tvSetFavorite.setText("公开");
		}else{

			tvSetFavorite.setText("隐藏");
		}
	}

	/** 设置隐私按钮 点击更改状态 */
	private void reqHiddenOrOpenMyFavorite() {
		showLoadingDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url;
		// The endpoint follows the flag: true calls the hide endpoint, false calls the show
		// endpoint; the flag itself changes only in onSuccess.
		if(isHiddenFavorite){
			url = Define.host + "/user-detail/myinfohide";
		}else{
			url = Define.host + "/user-detail/myinfoshow";
		}
		params.put("mvc", "1");
		params.put("type", "0");
		// Type 1 tags this request; onSuccess and onFault do not branch on it.
		executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
	}


	@Override
	public void onStart(int type) {

	}

	@Override
	public void onFault(int type, String url, String result) {
		// The toggle flag is left as it was, so a retry sends the same request.
		dismissLoading(this);
		showShortToast("请求失败，请点击重试");
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);

		try {
			Type classOfT = new TypeToken<LmbRequestResult>() {}.getType();
			LmbRequestResult bean = new Gson().fromJson(result, classOfT);
			// Any other ret only closes the loading dialog, and the button state stays the same.
			if ("0".equals(bean.ret)) {
				// 确认修改
				if (isHiddenFavorite) {
					showShortToast("隐藏我的收藏成功");
				}
				else{
					showShortToast("打开我的收藏成功");
				}
				isHiddenFavorite = !isHiddenFavorite;
				//下一点击反应 则为这之相反~
				setFavImgStatus(); //修改按钮状态
			}

		} catch (Exception e) {
			// Parse failures, including a null result, are printed and leave the toggle unchanged.
			e.printStackTrace();
		}
	}



	public class MyFavoriteOnClickListener implements View.OnClickListener {
		private int tabIndex;

		public MyFavoriteOnClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// A click on the tab already shown is ignored.
			if (tabIndex != currIndex) {
				setSelectTabColor((TextView) v);
				// Must run before switchFragment's result is relied on, because it updates
				// currIndex, which this check reads.
				startTabIndicatorAnim(tabIndex);
				switchFragment(tabIndex);
			}
		}
	}

	private void setSelectTabColor(TextView tvSelectedTab) {
		if(tvCurrTab != null && tvSelectedTab != null) {
			tvCurrTab.setTextColor(SkinUtil.getColorByName("gray_9"));
			tvCurrTab = tvSelectedTab;
			tvSelectedTab.setTextColor(SkinUtil.getColorByName("red_1"));
		}
	}


	private void switchFragment(int tabIndex) {
		// Each switch runs in a new transaction with fade animations; hide/show keeps both
		// fragments and their state alive.
		FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		//话题
		if (tabIndex == 0) {

			FavoriteTopicFragment fragment = (FavoriteTopicFragment) fragmentManager.findFragmentByTag(TAG_TOPIC_FRAGMENT);
			// First visit creates and adds the fragment; later visits only show the instance found
			// by its tag.
			if (fragment == null) {
				fragment = FavoriteTopicFragment.newInstance(uid);
				transaction.hide(currentTabFragment).add(R.id.fl_favorite_fragment_container, fragment, TAG_TOPIC_FRAGMENT).commit();
			} else {
				transaction.hide(currentTabFragment).show(fragment).commit();
			}
			currentTabFragment = fragment;
		}
		//商品
		else {
			FavoriteGoodsFragment fragment = (FavoriteGoodsFragment) fragmentManager.findFragmentByTag(TAG_GOODS_FRAGMENT);
			if (fragment == null) {
				fragment = FavoriteGoodsFragment.newInstance(uid);
				transaction.hide(currentTabFragment).add(R.id.fl_favorite_fragment_container, fragment, TAG_GOODS_FRAGMENT).commit();
			} else {
				transaction.hide(currentTabFragment).show(fragment).commit();
			}
			currentTabFragment = fragment;
		}

	}

	/** 开始tab indicator 的动画 */

	private void startTabIndicatorAnim(int selectedIndex) {
		// With screen 1080px at density 3, offset is 540 and dx is 171; moving from tab 0 to 1
		// gives startX 171 and toX 711.
		int startX = offset * Math.abs(currIndex) + dx;
		int toX;
		if (currIndex > selectedIndex) {

			toX = startX - (currIndex - selectedIndex) * offset;
		} else {
			toX = startX + (selectedIndex - currIndex) * offset;

		}
		// currIndex must be read for startX before it is updated here.
		currIndex = selectedIndex;
		Animation animation = new TranslateAnimation(startX, toX, 0, 0);
		// Keeps the indicator at toX after the animation, since the view itself is not moved.
		animation.setFillAfter(true);
		animation.setDuration(300);
		ivTabIndicator.startAnimation(animation);

	}

	private void initTabIndicator() {
		int screenW = Tools.getScreenSize(this).x;
		// Two tabs, so each tab takes half the screen.
		offset = screenW / 2;
		ivTabIndicator.getLayoutParams().width = Tools.dip2px(this, INDICATOR_W);
		Matrix matrix = new Matrix();
		// For a 1080px screen at density 3 the indicator is 198px wide, so dx = (540 - 198) / 2 =
		// 171.
		dx = (int) ((screenW / 2.0f - Tools.dip2px(this, INDICATOR_W)) / 2);
		matrix.postTranslate(dx, 0);
		ivTabIndicator.setImageMatrix(matrix);
		// A 1 ms animation that holds its end places the indicator under the first tab before it
		// becomes visible.
		Animation animation = new TranslateAnimation(dx, dx, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(1);
		ivTabIndicator.startAnimation(animation);
		ivTabIndicator.setVisibility(View.VISIBLE);
	}


	private void changeSkin() {
		// Colors assume the topic tab is selected.
		tvTabTopic.setTextColor(SkinUtil.getColorByName("red_1"));
		tvTabGoods.setTextColor(SkinUtil.getColorByName("gray_9"));
		tvSetFavorite.setTextColor(SkinUtil.getColorByName("gray_9"));
		SkinUtil.setBackground(ivTabIndicator, "red_1");
	}
}
