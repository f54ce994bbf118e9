/*
 * Shows the foods of one category, whose id arrives as the "id" extra, and sends that id to the
 * server's food list endpoint. The request runs on executorService. A successful reply is parsed
 * into food_list and catname, then a message to handler builds the adapter and title on the UI
 * thread. Each row shows name, description, picture and four status icons chosen from codes "1",
 * "2" or "3". Tapping a row logs an analytics event and opens FoodDetailAct with the food's fid.
 * The error page's retry button repeats the same request.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.CommonAdapter;
import com.prirerix.home.main.adapter.ViewHolder;
import com.prirerix.home.main.bean.FoodList;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoodListAct extends BaseActivity{
	private ErrorPagerView error_page_ll;
	private PullToRefreshListView lv;
	private LinearLayout progress_ll;

	private ArrayList<FoodList> food_list;

	private String catid = "";
	private String catname = "";
	
	/**
	 * The handler never checks msg.what, so any message rebuilds the adapter from the current
	 * food_list and sets catname as the title.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			error_page_ll.hideErrorPage();
			getTitleHeaderBar().setTitle(catname);
			// A new adapter is made on every successful load, wrapping the list object that load
			// just created.
			lv.setAdapter(new CommonAdapter<FoodList>(FoodListAct.this, food_list, R.layout.food_list_item) {

				@Override
				public void convert(ViewHolder holder, FoodList item) {
					TextView title_tv = holder.getView(R.id.title_tv);
					TextView desc_tv = holder.getView(R.id.desc_tv);
					ImageView img_iv = holder.getView(R.id.img_iv);
					ImageView monther_iv = holder.getView(R.id.monther_iv);
					ImageView confinement_iv = holder.getView(R.id.confinement_iv);
					ImageView breastfeeding_iv = holder.getView(R.id.breastfeeding_iv);
					ImageView baby_iv = holder.getView(R.id.baby_iv);
					
					title_tv.setText(item.getFname());
					desc_tv.setText(item.getSame());
					ImageLoader.getInstance().displayImage(item.getPicture(), img_iv, PregImageOption.albumDefaultPic9Options);

					// Each of the four codes goes through setBitmap, so a pregid of "2" shows
					// no_eat_mid on monther_iv.
					setBitmap(item.getPregid(),monther_iv);
					setBitmap(item.getYueid(),confinement_iv);
					setBitmap(item.getLactationid(),breastfeeding_iv);
					setBitmap(item.getBbid(),baby_iv);
				}

				

			});
		};
	};

	/**
	 * Maps "1", "2" and "3" to three drawables; any other value, including null or empty, leaves
	 * the view's background as it was.
	 */
	private void setBitmap(String id,ImageView iv) {
		if ("1".equals(id)) {
			iv.setBackgroundResource(R.drawable.yes_eat_mid);
		}else if ("2".equals(id)) {
			iv.setBackgroundResource(R.drawable.no_eat_mid);
		}else if ("3".equals(id)) {
			iv.setBackgroundResource(R.drawable.careful_eat_mid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_layout);
		initView();
		// Without the extra, catid stays "" and that empty value is still sent as the request
		// parameter.
		if (getIntent().hasExtra("id")) {
			catid = getIntent().getStringExtra("id");
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing food_list, so list
				// position 1 reads food_list index 0.
				String fid = food_list.get(position-1).getFid();
				//统计
				HashMap<String, String> maps = PregHomeTools.getUserInfoForUM(FoodListAct.this);
				maps.remove("login");
				maps.remove("nick");
				maps.remove("head");
				maps.remove("city");
				maps.put("FoodID", fid);
				maps.put("toFood", "1");
				MobclickAgent.onEvent(FoodListAct.this, "YQ10019",maps);
					
				Intent intent = new Intent();
				intent.setClass(FoodListAct.this, FoodDetailAct.class);
				intent.putExtra("fid",fid);
				startActivity(intent);
			}
		});
		// The load starts only after catid has been read from the intent, so the request carries
		// it.
		getFoodList();
	}

	private void initView() {
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		// Retry reruns the same request with the current catid.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

			@Override
			public void onButtonClickListener() {
				getFoodList();
			}
		});
		// Returning true consumes every touch on the progress view, so touches do not pass to
		// views behind it while it is shown.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * 获取食物列表
	 */
	private void getFoodList() {
		// The only parameter sent is catid.
		LinkedHashMap<String, String> lhp = new LinkedHashMap<String, String>();
		lhp.put("catid", catid);
		executorService.execute(new LmbRequestRunabel(FoodListAct.this, 1, PregDefine.host + "/preg/food/list", 1, lhp, new LmbRequestCallBack() {

			@Override
			public void onStart(int method) {
				// Any earlier error page is hidden and the progress view shown before the request
				// runs.
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int method, String ret, Map<String, String> headers, String jsonResp) {
				try {
					JSONObject json;
					json = new JSONObject(jsonResp);
					String state = json.optString("ret");
					String msg = json.optString("msg");
					// A ret of "0" means success; any other value only shows msg as a toast and
					// keeps the current list and title.
					if ("0".equals(state)) {
						// A fresh list is built on each success, so a retry replaces the rows
						// rather than appending to them.
						food_list = new ArrayList<FoodList>();
						JSONObject data = json.optJSONObject("data");
						catname = data.optString("catname");
						JSONArray jsonArr = data.optJSONArray("list");
						// If data or list is missing, the opt call returns null and the resulting
						// exception is caught below, so no list is posted.
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject tempJson = jsonArr.optJSONObject(i);
							String id = tempJson.optString("id");
							String name = tempJson.optString("name");
							String same = tempJson.optString("same");
							String picture = tempJson.optString("picture");
							String pregid = tempJson.optString("pregid");
							String yueid = tempJson.optString("yueid");
							String lactationid = tempJson.optString("lactationid");
							String bbid = tempJson.optString("bbid");
							FoodList temp = new FoodList(id,name,same,picture,pregid,yueid,lactationid,bbid);
							food_list.add(temp);
						}
						// Results reach the views only through handler, not from this callback.
						Message msgSend = handler.obtainMessage();
						msgSend.what = 0;
						handler.sendMessage(msgSend);
					}else {
						showShortToast(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// The progress view is hidden on every outcome, including a parse failure.
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFault(int method, String ret, String errorMsg) {
				// On a network failure the progress view is hidden, a toast shown and the
				// no-network page displayed, whose button retries.
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				error_page_ll.showNotNetWorkError();
			}
		}));
	}
}
