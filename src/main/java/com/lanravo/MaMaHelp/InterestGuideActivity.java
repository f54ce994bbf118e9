/*
 * Lets the user pick interests shown in a fixed set of twenty tag views, loading the choices from
 * the interestguide endpoint and saving them to interestsave. onCreate injects the annotated
 * views, collects the twenty TextViews in order and sends the load request. initTagView shows one
 * tag per returned interest and preselects those whose is_check is "1". Tapping a tag toggles it
 * in mSelectDatas, and the commit button sends the selected ids joined by commas. A ret "0" reply
 * to the save opens MainTab and finishes this screen; both requests share the same callbacks and
 * are told apart by request code.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.Interest;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InterestGuideActivity extends LmbBaseActivity implements
		LmbRequestCallBack {
	//兴趣引导导航页
	@ViewInject(R.id.interlayout)
	LinearLayout interlayout;
	@ViewInject(R.id.textView1)
	TextView textView1;
	@ViewInject(R.id.textView2)
	TextView textView2;
	@ViewInject(R.id.textView3)
	TextView textView3;
	@ViewInject(R.id.textView4)
	TextView textView4;
	@ViewInject(R.id.textView5)
	TextView textView5;
	@ViewInject(R.id.textView6)
	TextView textView6;
	@ViewInject(R.id.textView7)
	TextView textView7;
	@ViewInject(R.id.textView8)
	TextView textView8;
	@ViewInject(R.id.textView9)
	TextView textView9;
	@ViewInject(R.id.textView10)
	TextView textView10;
	@ViewInject(R.id.textView11)
	TextView textView11;
	@ViewInject(R.id.textView12)
	TextView textView12;
	@ViewInject(R.id.textView13)
	TextView textView13;
	@ViewInject(R.id.textView14)
	TextView textView14;
	@ViewInject(R.id.textView15)
	TextView textView15;
	@ViewInject(R.id.textView16)
	TextView textView16;
	@ViewInject(R.id.textView17)
	TextView textView17;
	@ViewInject(R.id.textView18)
	TextView textView18;
	@ViewInject(R.id.textView19)
	TextView textView19;
	@ViewInject(R.id.textView20)
	TextView textView20;
	/**
	 * The twenty injected tags in layout order; initTagView shows interest i in the i-th view.
	 */
	ArrayList<TextView> arrayList = new ArrayList<TextView>();
	Button commit_button;
	/**
	 * Reused to join the selected ids on each submit; it is created in onCreate, before any click
	 * can reach it.
	 */
	StringBuilder stringBuilder;
	private static final int INTERST_GUIDE = 1;
	private static final int INTERST_GUIDE_SAVE = 2;
	/**
	 * The interests currently selected, seeded from the preselected server data and kept in step
	 * with tag taps; contains and remove rely on Interest's equals.
	 */
	private ArrayList<Interest> mSelectDatas = new ArrayList<Interest>();
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interestlayout);
		// Must run before initViews, which reads the injected fields into arrayList.
		ViewInjectUtils.inject(this);
		initViews();
		loadData();
		changeSkin();
		stringBuilder = new StringBuilder();
	}

	private void loadData() {
		LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
		parmas.put("mvc", "1");
		String url = BaseDefine.host + "/user-detail/interestguide";
		executorService.execute(new LmbRequestRunabel(this, INTERST_GUIDE, url,
				parmas, this));
	}
	@Override
	protected void initViews() {
		TextView view = (TextView) this.findViewById(R.id.tvName);
		LinearLayout back_layout = (LinearLayout) findViewById(R.id.back_button);
		ImageView imageView = (ImageView)findViewById(R.id.iv_back_button);
		SkinUtil.setBackground(imageView, "button_back_hig");
		back_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		view.setText("我的兴趣");
		arrayList.add(textView1);
		arrayList.add(textView2);
		arrayList.add(textView3);
		arrayList.add(textView4);
		arrayList.add(textView5);
		arrayList.add(textView6);
		arrayList.add(textView7);
		arrayList.add(textView8);
		arrayList.add(textView9);
		arrayList.add(textView10);
		arrayList.add(textView11);
		arrayList.add(textView12);
		arrayList.add(textView13);
		arrayList.add(textView14);
		arrayList.add(textView15);
		arrayList.add(textView16);
		arrayList.add(textView17);
		arrayList.add(textView18);
		arrayList.add(textView19);
		arrayList.add(textView20);
		commit_button = (Button) findViewById(R.id.commit_button);
		commit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// rebuild the id list from the current selection on every submit
				stringBuilder.setLength(0);
				// Each id gets a leading comma, so ids 3 and 7 build ",3,7", and substring(1)
				// later sends "3,7".
				for (int i = 0; i < mSelectDatas.size(); i++) {
					String id = mSelectDatas.get(i).id;
					stringBuilder.append("," + id);
				}
				LinkedHashMap<String, String> parmas = new LinkedHashMap<String, String>();
				parmas.put("mvc", "1");
				// With nothing selected the builder stays empty, and the ids parameter is left out
				// of the save request.
				if (stringBuilder.length() > 1 &&
						!StringUtils.isEmpty(stringBuilder.substring(1, stringBuilder.length()))) {
					parmas.put("ids", stringBuilder.substring(1, stringBuilder.length()));
				}
				String url2 = BaseDefine.host + "/user-detail/interestsave";
				executorService.execute(new LmbRequestRunabel(InterestGuideActivity
						.this, INTERST_GUIDE_SAVE, url2, parmas,
						InterestGuideActivity.this));
				// The close broadcast goes out as soon as the save is queued, before its reply
				// arrives.
				Intent closeACT = new Intent("close_activity_action");
				sendBroadcast(closeACT);
			}
		});

	}

	@Override
	public void onStart(int requestCode) {
		// Shows the loading dialog when either request starts; onSuccess and onFault both dismiss
		// it.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int requestCode, String ali, Map<String, String> map,
			String data) {
		dismissLoading(this);
		if (requestCode == INTERST_GUIDE) {
			try {
				// Any parse failure or missing data field lands in the catch and shows the
				// load-failure toast.
				LmbRequestResult<Interest.InterestList> result = Interest.parseData(data);
				Interest.InterestList list = result.data;
				if (list.list != null && list.list.size() > 0) {
					initTagView(list.list);
				}
			} catch (Exception e) {
				showShortToast("获取兴趣引导失败");
				e.printStackTrace();
			}
		}else if(requestCode == INTERST_GUIDE_SAVE){
			try{
				LmbRequestResult result = Interest.parseDataSecond(data);
				String ret = result.ret;
				String msg = result.msg;
				// Only ret "0" moves on to MainTab; otherwise the server message is shown and the
				// user stays on this screen to retry.
				if(ret.equals("0")){
					Intent intent = new Intent(InterestGuideActivity.this,MainTab.class);
					startActivity(intent);
					finish();
				}else {
					showShortToast(msg);
				}
			}catch (Exception e){
				showShortToast("保存失败请重试");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int requestCode, String url, String reasonPhrase) {
		dismissLoading(this);
		// A failed save only dismisses the dialog; only a failed load shows a toast.
		if (requestCode == INTERST_GUIDE) {
			showShortToast("获取兴趣引导失败");
		}

	}

	/**
	 * All twenty tags are hidden first, so a shorter list does not leave earlier tags visible;
	 * then interest i fills arrayList.get(i).
	 */
	private void initTagView(ArrayList<Interest> datas) {
		if (datas == null || datas.size() == 0) {
			interlayout.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < arrayList.size(); i++) {
				arrayList.get(i).setVisibility(View.GONE);
			}
			interlayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < datas.size(); i++) {
				TextView textView = arrayList.get(i);
				textView.setVisibility(View.VISIBLE);
				textView.setText(datas.get(i).title != null ? datas
						.get(i).title : "未知");
				//设置字体的颜色
				if ("1".equals(datas.get(i).is_check)) {
					textView.setSelected(true);
					textView.setTextColor(ToolOthers
							.parseColor(datas.get(i).font_color));
					// Preselected interests join mSelectDatas once, and the contains check stops a
					// repeated load from adding duplicates.
					if (!mSelectDatas.contains(datas.get(i))) {
						mSelectDatas.add(datas.get(i));
					}
				} else {
					textView.setSelected(false);
					textView.setTextColor(getResources().getColor(
							R.color.gray_7));
				}
				textView.setBackgroundResource(R.drawable.tag_button);
				textView.setGravity(Gravity.CENTER);
				// The handler reads its interest from the view's tag, set below, rather than from
				// the loop index, so each tag toggles its own Interest.
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TextView textView1 = (TextView) v;
						Interest interest = (Interest) textView1.getTag();
						// Flips is_check on the shared Interest object, so the tag's selection,
						// colour and membership in mSelectDatas change together.
						if (!"1".equals(interest.is_check)) {
							textView1.setSelected(true);
							textView1.setTextColor(ToolOthers
									.parseColor(interest.font_color));
							interest.is_check = "1";//选中状态
							if (!mSelectDatas.contains(interest)) {
								mSelectDatas.add(interest);
							}
						} else {
							textView1.setSelected(false);
							textView1.setTextColor(getResources().getColor(
									R.color.gray_7));
							interest.is_check = "0";//未选中状态
							if (mSelectDatas.contains(interest)) {
								mSelectDatas.remove(interest);
							}
						}
						v.setTag(interest);
					}
				});
				// Set right after the listener and before any click, which is what the handler's
				// getTag depends on.
				textView.setTag(datas.get(i));
			}
		}

	}
	private void changeSkin(){
		SkinUtil.setBackground(findViewById(R.id.title_layout), "bg_white");
		SkinUtil.setTextColor(findViewById(R.id.tvName), "gray_2");
	}
}
