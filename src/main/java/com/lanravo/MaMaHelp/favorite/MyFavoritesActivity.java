/*
 * Shows a user's saved favorites as swipeable fragment pages under a row of tab labels, with an
 * indicator image that slides under the selected tab. Creation runs initViews, then initListener,
 * then initData, which reads the uid from the launching intent and picks the pages. The header
 * button can toggle whether the user's favorites are visible: confirming the dialog sends a
 * request, and the callback flips isShowFavorite and its label only when the server reports
 * success.
 */
package com.lanravo.MaMaHelp.favorite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.skin.SkinUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MyFavoritesActivity extends LmbBaseActivity implements LmbRequestCallBack {
	private RelativeLayout tab_title;
	private RelativeLayout rl_split_line_parent;
	private LinearLayout ll_favorite_tab_parent;
	private ViewPager mPager;
	private ArrayList<Fragment> listFragment = new ArrayList<Fragment>();
	private PagerViewAdapter pagerViewAdapter;
	private ImageView mLeftImageView;

	private TextView tvTabGoods;
	private TextView tvTabTopic;						// 我的话题
	private ImageView ivTabIndicator;
	private String uid;
	private String from;
	private TextView tvSetFavorite;
	private TextView tv_knowledge;
	
	/**
	 * Launches nothing when the context is null or the uid is empty, so callers get no error for a
	 * missing uid.
	 */
	public static void startMyFavoritesActivity(Context context, String uid) {
		if (context != null && !Tools.isEmpty(uid)) {
			Intent intent = new Intent(context, MyFavoritesActivity.class);
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		}
	}

	/**
	 * Same as the two-argument form but also passes "from", which initData reads into a field.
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
		setUnAutoShowReload();
		// The layout must be set before initViews, and views must exist before initListener and
		// initData touch them.
		setContentView(R.layout.my_favorites_act);
		initViews();
		initListener();
		initData(savedInstanceState);
	}

	@Override
	protected void initViews() {
			tvTabGoods = (TextView) findViewById(R.id.tv_favotite_tab_goods);
			tvTabTopic = (TextView) findViewById(R.id.tv_favotite_tab_topic);
		mPager = (ViewPager) findViewById(R.id.pager_container);
		tvSetFavorite = (TextView) findViewById(R.id.tvGone);
		ivTabIndicator = (ImageView) findViewById(R.id.iv_favorite_tab_indicator);
		mLeftImageView=(ImageView) findViewById(R.id.fav_back);
		ll_favorite_tab_parent=(LinearLayout) findViewById(R.id.ll_favorite_tab_parent);
		rl_split_line_parent=(RelativeLayout) findViewById(R.id.rl_split_line_parent);
		tab_title = (RelativeLayout) findViewById(R.id.tab_title);

		tv_knowledge = (TextView) findViewById(R.id.tv_knowledge);

		mLeftImageView.setOnClickListener(this);
		SkinUtil.setImageSrc(mLeftImageView, "button_back_hig");

		SkinUtil.setTextColor(tvSetFavorite, "bar_title_color");
		SkinUtil.setBackground(tab_title, "bar_bg_color");
		SkinUtil.setBackground(findViewById(R.id.title_bar), "bar_bg_color");

		SkinUtil.setBackground(rl_split_line_parent,"bar_bg_color");
		SkinUtil.setBackground(ivTabIndicator,"indicator_tab_color");
		// These starting colours mark the topic tab (position 0) as selected, matching the page
		// shown first.
		tvTabTopic.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
		tvTabGoods.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		tv_knowledge.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
	}

	private void initData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		from = intent.getStringExtra("from");
		// Replaces the field's initial list so the adapter below reads only the pages chosen here.
		listFragment = new ArrayList<Fragment>();
		/**
		 * 在我的情况下显示我的收藏
		 * 在别人的情况下显示Ta的收藏
		 */
		if (AppManagerWrapper.getInstance().getAppManger().getUid(this).equals(uid)) {
			// Own favorites with the "preg" client flag get three pages and the knowledge tab, and
			// the visibility toggle is hidden; otherwise two pages and the toggle is shown.
			// Another user's favorites get one page, and the tab row is hidden.
			if(BaseDefine.isClientFlag("preg")) {
				tvSetFavorite.setVisibility(View.INVISIBLE);
				tv_knowledge.setVisibility(View.VISIBLE);
				listFragment.add(FavoriteTopicFragment.newInstance(uid));
				listFragment.add(TopicTagFragment.newInstance());
				listFragment.add(AppManagerWrapper.getInstance().getAppManger().getKnowledgeFragmentNewInstance());
			}
			else{
				tvSetFavorite.setVisibility(View.VISIBLE);
				tv_knowledge.setVisibility(View.GONE);
				listFragment.add(FavoriteTopicFragment.newInstance(uid));
				listFragment.add(TopicTagFragment.newInstance());
			}
		} else {
			rl_split_line_parent.setVisibility(View.GONE);
			tab_title.setVisibility(View.GONE);
			getTitleHeaderBar().setVisibility(View.VISIBLE);
			getTitleHeaderBar().setTitle("她的收藏");
			listFragment.add(FavoriteTopicFragment.newInstance(uid));
		}
		// A limit of 3 keeps every page of the at most three built above alive, so fragments are
		// not destroyed when swiping between them.
		mPager.setOffscreenPageLimit(3);
		pagerViewAdapter = new PagerViewAdapter(getSupportFragmentManager());
		mPager.setAdapter(pagerViewAdapter);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

		});

		mPager.setCurrentItem(0);
		// selectTab reads view edges, which stay zero until layout has run, so the first indicator
		// placement is delayed 200 ms to land under the first tab.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				selectTab(0);
			}
		}, 200);
		
	}

	/**
	 * 设置Fragment集合
	 */
	private class PagerViewAdapter extends FragmentPagerAdapter {

		public PagerViewAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {
			// Page order is the order of listFragment, so tab positions 0, 1, 2 must match the
			// order the fragments were added.
			return listFragment.get(position);
		}

		@Override
		public int getCount() {
			return listFragment.size();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void initListener() {
		tvSetFavorite.setOnClickListener(this);
		// Positions match the page order in listFragment: the topic label is page 0, the goods
		// label page 1 and the knowledge label page 2.
		tvTabTopic.setOnClickListener(new MyFavoriteOnClickListener(0));
		tvTabGoods.setOnClickListener(new MyFavoriteOnClickListener(1));
		tv_knowledge.setOnClickListener(new MyFavoriteOnClickListener(2));
	}

	@Override
	public void onClick(View v) {
		if (v == tvSetFavorite) {
			// The prompt depends on isShowFavorite; confirming sends the request, while cancelling
			// changes nothing.
			BaseTools.showConfirmDialog(this, isShowFavorite ? "确定隐藏收藏内容吗？隐藏后其他辣妈将看不到你的收藏": "确定公开收藏内容吗？公开后其他辣妈都可以看到你的收藏", R.string.dialog_confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					reqHiddenOrOpenMyFavorite();
				}
			}, false);
		}else if (v== mLeftImageView){
			finish();
		}
	}

	public class MyFavoriteOnClickListener implements View.OnClickListener {
		private int position;

		public MyFavoriteOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// setCurrentItem also fires onPageSelected when the page actually changes, so
			// selectTab can run twice; both runs animate to the same target.
			selectTab(position);
			if (mPager != null) {
				mPager.setCurrentItem(position);
			}
		}
	}

	/**
	 * Colours the chosen tab as selected and the others as unchecked, then slides the indicator so
	 * its centre lies under the chosen tab's centre. A position outside 0 to 2 leaves the colours
	 * untouched and left at 0.
	 */
	private void selectTab(int position) {
		int left = 0;
		if (position == 0) {
			// Centre of the tab in its parent's coordinates, for example left 0 and right 200 give
			// 100.
			left = (tvTabTopic.getRight() + tvTabTopic.getLeft()) / 2;

			tvTabTopic.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
			tvTabGoods.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
			tv_knowledge.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		} else if (position == 1){
			left = (tvTabGoods.getRight() + tvTabGoods.getLeft()) / 2;

			tvTabTopic.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
			tvTabGoods.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
			tv_knowledge.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
		}else if (position == 2){
			left = (tv_knowledge.getRight() + tv_knowledge.getLeft()) / 2;

			tvTabTopic.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
			tvTabGoods.setTextColor(SkinUtil.getColorByName("indicator_tab_unchecked_color"));
			tv_knowledge.setTextColor(SkinUtil.getColorByName("indicator_tab_color"));
		}
		// Adds the tab row's left offset and subtracts the indicator's own centre. With a row left
		// of 20 and an indicator spanning 0 to 40 (centre 20), left becomes 100 + 20 - 20 = 100,
		// putting the indicator's centre at 20 + 100 = 120, the tab's centre.
		left += (((View) tvTabTopic.getParent()).getLeft() - (ivTabIndicator.getRight() + ivTabIndicator.getLeft()) / 2);

		// Starts from the current translation so a second call mid-animation continues smoothly
		// instead of jumping.
		ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationX(ivTabIndicator), left).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float left1 = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationX(ivTabIndicator, left1);
			}
		});
		animator.start();
	}

	/**
	 * Has effect only under the "lmbang" client flag. isExist "1" hides the button and returns
	 * without touching isShowFavorite. Otherwise isShow "1" gives false, and any other value
	 * including null gives true.
	 */
	public void setFavBtnHiddenOrShow(String isShow, String isExist) {
		if(BaseDefine.isClientFlag("lmbang")){
		if ("1".equals(isExist)) {
			tvSetFavorite.setVisibility(View.INVISIBLE);
			return;
		}
		isShowFavorite = !"1".equals(isShow);
		setFavImgStatus();
		tvSetFavorite.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The label names the action a tap will request: "公开" (make public) when isShowFavorite is
	 * false, "隐藏" (hide) when it is true.
	 */
	private void setFavImgStatus() {
		if(!isShowFavorite) {
			tvSetFavorite.setText("公开");
		}else {
			tvSetFavorite.setText("隐藏");
		}
	}

	/**
	 * Starts false and changes only in setFavBtnHiddenOrShow or after a successful response in
	 * onSuccess.
	 */
	private boolean isShowFavorite = false;
	/**
	 * 隐藏（打开）我的收藏
	 */
	private void reqHiddenOrOpenMyFavorite() {
		showLoadingDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String url = "";
		// true selects the hide endpoint and false the show endpoint, the same choice the dialog
		// text and label express.
		if (isShowFavorite) {
			url = BaseDefine.host + "/user-detail/myinfohide";
		} else {
			url = BaseDefine.host + "/user-detail/myinfoshow";
		}
		params.put("mvc", "1");
		params.put("type", "0");
		// Request code 1 and this activity as callback; the loading dialog shown above is
		// dismissed in onFault or onSuccess.
		executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
	}

	@Override
	public void onStart(int requestCode) {
	}

	@Override
	public void onFault(int requestCode, String url, String message) {
		dismissLoading(this);
		// Every failure shows the same error text, whatever the message.
		showShortToast(HttpUtils.generateErrCode(-2));
	}

	@Override
	public void onSuccess(int requestCode, String url, Map<String, String> params, String json) {
		dismissLoading(this);
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<LmbRequestResult>() {
			}.getType();
			// Gson returns null for empty input, so the ret read below would throw; the catch then
			// swallows it, leaving the state and label unchanged with no message shown.
			LmbRequestResult result = gson.fromJson(json, type);
			// Only ret "0" counts as success; any other value leaves the state and label unchanged
			// without a message.
			if ("0".equals(result.ret)) {
				if (isShowFavorite) {
					showShortToast("隐藏我的收藏成功");
				} else {
					showShortToast("打开我的收藏成功");
				}
				// The flip happens after the toast so the toast reports the action just requested,
				// not the new state.
				isShowFavorite = !isShowFavorite;
				setFavImgStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown, on every close of this screen.
		AppManagerWrapper.getInstance().getAppManger().refreshUserDetailTabReceiver(this);
	}

	@Override
	public void onSkinChangeListener() {
		super.onSkinChangeListener();
	}

}
