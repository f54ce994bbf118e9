/*
 * Shows one recipe fetched by the cookbook id passed to startInstance: image, name, description,
 * an ingredient grid and numbered preparation steps. onCreate sends the getCookBookDetail request,
 * onSuccess parses it into mFoodDetails, and setData fills the views, while onFault only shows a
 * toast.
 */
package com.prirerix.home.weight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightFoodDetails;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightDietFoodDetailsAdapter;
import com.prirerix.home.widget.NoRollingGridView;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeightDietFoodRecipeActivity extends BaseActivity {
	
	private ImageView mBack;
	private ImageView mImage;
	private TextView mTitle;
	private TextView mDescribe;
	private NoRollingGridView mNutrition;
	private LinearLayout mStepList;
	
	private WeightDietFoodDetailsAdapter mAdapter = null;
	
	private WeightFoodDetails mFoodDetails = null;
	
	public static void startInstance(Activity context, String cookBookId) {
		Intent intent = new Intent();
		intent.setClass(context, WeightDietFoodRecipeActivity.class);
		intent.putExtra("cookBookId", cookBookId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weight_diet_food_details_act);
		mBack = (ImageView) findViewById(R.id.weight_diet_food_details_back);
		mBack.setOnClickListener(this);
		
		mImage = (ImageView) findViewById(R.id.weight_diet_food_details_image);
		mTitle = (TextView) findViewById(R.id.weight_diet_food_details_title);
		mDescribe = (TextView) findViewById(R.id.weight_diet_food_details_describe);
		mNutrition = (NoRollingGridView) findViewById(R.id.weight_diet_food_details_nutrition);
		mStepList = (LinearLayout) findViewById(R.id.weight_diet_food_details_step_list);
		
		mAdapter = new WeightDietFoodDetailsAdapter(this);
		mNutrition.setAdapter(mAdapter);
		
		// Sends cookBook_id with request id 0; the loading dialog closes in onSuccess or onFault.
		if(getIntent() != null) {
			loadingDialog.show();
			LinkedHashMap<String, String> paras = new LinkedHashMap<String, String>();
			paras.put("cookBook_id", getIntent().getStringExtra("cookBookId"));
			LmbRequestRunabel req = new LmbRequestRunabel(this, 0, PregDefine.host + "/smartscale-diet/getCookBookDetail", paras, this);
			requestData(req);
		}
	}

	@Override
	public void onClick(View v) {
		if(v == mBack)
			finish();
	}
	
	@Override
	public void onSuccess(int id, String sign, Map<String, String> request, String result) {
		loadingDialog.dismiss();
		LmbRequestResult res = GsonDealWith.parseLmbResult(result, WeightFoodDetails.class);
		// ret "0" means success; otherwise the server's message is shown and the views keep their
		// layout defaults.
		if ("0".equals(res.ret)) {
			mFoodDetails = (WeightFoodDetails) res.data;
			setData();
		} else {
			showShortToast(res.msg);
		}
	}

	@Override
	public void onFault(int id, String sign, String result) {
			showShortToast("呀！获取数据失败了！请检查网络连接^_^");
			loadingDialog.dismiss();
		
	}
	
	private void setData() {
		// An empty image or name leaves that view as laid out, while an empty description hides
		// its view.
		if(!Tools.isEmpty(mFoodDetails.imgUrl))
			imageLoader.displayImage(mFoodDetails.imgUrl, mImage);
		if(!Tools.isEmpty(mFoodDetails.name))
			mTitle.setText(mFoodDetails.name);
		if(!Tools.isEmpty(mFoodDetails.desc))
			mDescribe.setText(mFoodDetails.desc);
		else 
			mDescribe.setVisibility(View.GONE);
		// The ingredient grid receives burdeningList as is.
		mAdapter.changeData(mFoodDetails.burdeningList);
		// Cleared first so a second successful response replaces the steps instead of adding to
		// them.
		mStepList.removeAllViews();
		int i = 0;
		// One inflated row per entry in practice, numbered from 1; three entries give rows "1.",
		// "2." and "3.". The index advances inside the get call, after the number is set.
		while(i < mFoodDetails.practice.size()) {
			View vw = LayoutInflater.from(this).inflate(R.layout.weight_diet_food_details_step, null);
			TextView number = (TextView) vw.findViewById(R.id.weight_diet_food_details_step_num);
			TextView step = (TextView) vw.findViewById(R.id.weight_diet_food_details_step_content);
			number.setText(String.valueOf(i + 1) + ".");
			step.setText(mFoodDetails.practice.get(i++));
			// Rows are appended in list order at wrap-content size.
			mStepList.addView(vw, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}
}
