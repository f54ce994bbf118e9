/*
 * Shows a food card fetched from the server by the id passed to startInstance: image, name,
 * description, a nutrition grid and a grid of partner foods. onCreate sends the getFoodCard
 * request, onSuccess parses it into mData, and showData fills the views. A nutrition list longer
 * than eight starts collapsed to its first eight entries, with a toggle to expand and collapse it.
 * Tapping a partner logs the click and opens the recipe screen for its first recommended cookbook.
 */
package com.prirerix.home.weight.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightFoodCard;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightDietFoodNutritionAdapter;
import com.prirerix.home.main.adapter.WeightDietFoodPartnerAdapter;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.widget.NoRollingGridView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeightDietFoodActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	private ImageView mBack;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mDescribe;
	private NoRollingGridView mNutrition;
	private TextView mLoadMore;
	private RelativeLayout mLoadMoreLayout;
	private NoRollingGridView mPartner;
	
	private WeightFoodCard mData = null;
	private WeightDietFoodNutritionAdapter mNutritionAdapter = null;
	private WeightDietFoodPartnerAdapter mPartnerAdapter = null;
	/**
	 * Holds the first eight nutrition entries, shown when the grid is collapsed.
	 */
	private List<WeightFoodCard.WeightFoodNutrition> mTempList = new ArrayList<WeightFoodCard.WeightFoodNutrition>();
	
	public static void startInstance(Context context, String foodId) {
		Intent intent = new Intent();
		intent.setClass(context, WeightDietFoodActivity.class);
		intent.putExtra("foodId", foodId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_diet_food_act);
		initView();
		
		mNutritionAdapter = new WeightDietFoodNutritionAdapter(this);
		mNutrition.setAdapter(mNutritionAdapter);
		mPartnerAdapter = new WeightDietFoodPartnerAdapter(this);
		mPartner.setAdapter(mPartnerAdapter);
		mPartner.setOnItemClickListener(this);
		
		// Sends food_id with request id 0; the loading dialog is closed in onSuccess or onFault.
		if(getIntent() != null) {
			loadingDialog.show();
			LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
			paras.put("food_id", getIntent().getStringExtra("foodId"));
			LmbRequestRunabel req = new LmbRequestRunabel(this, 0, PregDefine.host + "/smartscale-diet/getFoodCard", paras, this);
			requestData(req);
		}
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.weight_diet_food_back);
		mImage = (ImageView) findViewById(R.id.weight_diet_food_image);
		mTitle = (TextView) findViewById(R.id.weight_diet_food_title);
		mDescribe = (TextView) findViewById(R.id.weight_diet_food_describe);
		mNutrition = (NoRollingGridView) findViewById(R.id.weight_diet_food_nutrition);
		mLoadMoreLayout = (RelativeLayout) findViewById(R.id.weight_diet_food_load_more);
		mLoadMore = (TextView) findViewById(R.id.weight_diet_food_load_more_text);
		mPartner = (NoRollingGridView) findViewById(R.id.weight_diet_food_best_partner);
		
		mBack.setOnClickListener(this);
		mLoadMoreLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == mBack)
			finish();
		else if (v == mLoadMoreLayout) {
			// More than eight items in the adapter means the full list is showing, so this
			// collapses to the saved eight; otherwise it expands to the full list. The arrow and
			// label switch to match.
			if(mNutritionAdapter.getCount() > 8) {
				mNutritionAdapter.changeData(mTempList);
				mLoadMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.food_down), null);
				mLoadMore.setText("查看全部元素");
			} else {
				mNutritionAdapter.changeData(mData.nutritionList); 
				mLoadMore.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.food_up), null);
				mLoadMore.setText("收起全部元素");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each check guards one level of the nested partner data; a null, short or empty level
		// makes the tap do nothing.
		if (mData.bestPartnerList == null) {
			return;
		} else if (mData.bestPartnerList.size() < position + 1) {
			return;
		} else if (mData.bestPartnerList.get(position) == null) {
			return;
		} else if (mData.bestPartnerList.get(position).recommendCookBook == null) {
			return;
		} else if (mData.bestPartnerList.get(position).recommendCookBook.size() <= 0) {
			return;
		} else if (mData.bestPartnerList.get(position).recommendCookBook.get(0) == null) {
			return;
		} else if (TextUtils.isEmpty(mData.bestPartnerList.get(position).recommendCookBook.get(0).cookBook_id)) {
			return;
		}
		String cookBookId = mData.bestPartnerList.get(position).recommendCookBook.get(0).cookBook_id;
		// Type "1" files the id under clickZJDP before the recipe opens.
		collectDietFoodData("1", cookBookId);
		WeightDietFoodRecipeActivity.startInstance(this, cookBookId);
	}
	
	/**
	 * Logs type "2", which files the id under clickTJSP, before starting a screen through this
	 * class's startInstance.
	 */
	public void onItemBtnClick(int position, String cookBookId) {
		collectDietFoodData("2", cookBookId);
		startInstance(this, cookBookId);
	}

	@Override
	public void onSuccess(int id, String sign, Map<String, String> request, String result) {
		loadingDialog.dismiss();
		LmbRequestResult res = GsonDealWith.parseLmbResult(result, WeightFoodCard.class);
		if ("0".equals(res.ret)) {
			mData = (WeightFoodCard) res.data;
			showData();
		} else {
			showShortToast(res.msg);
		}
	}

	@Override
	public void onFault(int id, String sign, String result) {
			// Dismisses the dialog so the screen isn't left blocked after a network failure.
			showShortToast("呀！获取数据失败了！请检查网络连接^_^");
			loadingDialog.dismiss();
	}
	
	private void showData() {
		// An empty image or name leaves the layout's default, while an empty description hides its
		// view.
		if (!BaseTools.isEmpty(mData.imgUrl)) {
			imageLoader.displayImage(mData.imgUrl, mImage);
		}
		if (!BaseTools.isEmpty(mData.name)) {
			mTitle.setText(mData.name);
		}
		if (!BaseTools.isEmpty(mData.desc)) {
			mDescribe.setText(mData.desc);
		} else {
			mDescribe.setVisibility(View.GONE);
		}
		if(mData.nutritionList != null) {
			// Twelve entries show entries 0 to 7 with the toggle visible; eight or fewer show all
			// of them and hide it.
			if(mData.nutritionList.size() > 8) {
				for(int i = 0; i < 8; i++) 
					mTempList.add(mData.nutritionList.get(i));
				mNutritionAdapter.changeData(mTempList);
				mLoadMoreLayout.setVisibility(View.VISIBLE);
			} else {
				mNutritionAdapter.changeData(mData.nutritionList);
				mLoadMoreLayout.setVisibility(View.GONE);
			}
		}
		if (mData.bestPartnerList != null) {
			mPartnerAdapter.changeData(mData.bestPartnerList);
		}
	}
	
	/**
	 * Type "1" records the id under clickZJDP and any other type under clickTJSP, in a single
	 * event.
	 */
	private void collectDietFoodData(String type, String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("toJGYS", type);
		if("1".equals(type))
			map.put("clickZJDP", id);
		else
			map.put("clickTJSP", id);
		AnalyticsEvent.collectWeightData(this, "YQ10095", map);
	}
}
