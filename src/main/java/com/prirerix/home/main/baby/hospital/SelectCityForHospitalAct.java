/*
 * Shows a city picker for hospital lookup and returns the chosen city name to the caller as the
 * "select_city_name" result extra. The city list is fetched from the server, with the hot cities
 * first followed by the flattened grouped list, and is shown in a list under a header row for the
 * user's own location. A Baidu LocationClient fills that header with the located city, which
 * becomes tappable. A letter sidebar jumps to the first row for a letter, using an index built
 * after the adapter is set. Going back returns "全部" instead of a city.
 */
package com.prirerix.home.main.baby.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.HospitalCityName;
import com.prirerix.home.main.adapter.HospitalCityListAdapter;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.base.view.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityForHospitalAct extends BaseActivity{
	
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	
	private MyLetterListView letterListView;
	private ListView lv;
	private EditText search_edit_text;
	
	HospitalCityListAdapter adapter;
	
	/**
	 * Message code that tells the handler the city list has been filled and can be bound to the
	 * list view.
	 */
	private static final int SELECT_CITY_ITEM = 0;
	
	/**
	 * Holds only the first index of each run of equal letters. If a letter reappears later in a
	 * different run, put overwrites its index with the later run's start.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Same length as the city list; only the starting index of each letter run holds a value, and
	 * every other slot stays null.
	 */
	private String[] sections;
	private TextView overlay;
	private OverlayThread overlayThread;
	
	//列表头部：我的位置
	private TextView head_alpha;
	private TextView head_name;
	
	private ArrayList<HospitalCityName> city_name_list;
	
	public LocationClient mLocClient = null;
    public MyLocationListenner myListener;
    BDLocation location;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_select_city);
		
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("选择城市");
		
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		lv = (ListView) findViewById(R.id.list_view);
		search_edit_text = (EditText) findViewById(R.id.search_edit);
		overlay = (TextView) findViewById(R.id.overlay);
		
		setHeadView();
		
		// Location runs at the same time as the city list request, so the header can be filled
		// before or after the list arrives.
		getPostion(this);
		
		getCityList();
		
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			
			@Override
			public void onButtonClickListener() {
				getCityList();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 is the "my location" header added in setHeadView. Adapter rows start
				// at 1, so the click index is shifted down by one.
				if(pos < 1){
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("select_city_name", adapter.getList().get(pos - 1).getName());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		search_edit_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (adapter != null && adapter.getFilter() != null) {
					// Typing filters the adapter's contents. The click handler reads
					// adapter.getList(), so the index it uses refers to the list the adapter
					// currently holds.
					adapter.getFilter().filter(s);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	@Override
	protected boolean backBtnClick() {
		// The title bar's back button takes the same path as the system back key, so it returns
		// the same "全部" result.
		onBackPressed();
		return super.backBtnClick();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("select_city_name", "全部");
		// setResult must come before super.onBackPressed finishes the activity, or the caller
		// would not receive this extra.
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	//百度地图
	private void getPostion(Context context) {
		mLocClient = new LocationClient(context);
        myListener = new MyLocationListenner();
        mLocClient.registerLocationListener(myListener);
        setLocationOption();
        // The client is started only if it is not already running.
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
	}
	
	/**
     * 配置定位SDK参数
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Requests GCJ-02 coordinates, a 300 ms scan interval, no cached fix, and full address
        // data; the address data is what getCity reads in getCityFromBaidu.
        option.setCoorType("gcj02"); 
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setScanSpan(300);
        option.disableCache(true);
        option.setAddrType("all");
        mLocClient.setLocOption(option);
    }

	@Override
	protected void onDestroy() {
		// Unregisters and stops the client so no location callback reaches the activity after it
		// is destroyed.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			location = null;
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stores the fix for getCityFromBaidu. A null fix disables the header and shows the
			// failure text.
			SelectCityForHospitalAct.this.location = location;
			if (SelectCityForHospitalAct.this.location != null) {
				getCityFromBaidu();
			} else {
				head_name.setText("定位失败");
				head_name.setEnabled(false);
			}
			// The client stops after the first callback, so only one fix is used despite the 300
			// ms scan interval.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	private void getCityFromBaidu(){
		if(location == null){
			head_name.setText("定位失败");
			head_name.setEnabled(false);
			return;
		}
		final String city = location.getCity();
		// A fix without a city name is treated as a failed location.
		if(TextUtils.isEmpty(city)){
			head_name.setText("定位失败");
			head_name.setEnabled(false);
		}else {
			// The header click returns the located city directly, bypassing the item click
			// listener.
			head_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("select_city_name", city);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			head_name.setEnabled(true);
			head_name.setText(city);
			head_name.setTextColor(getResources().getColor(R.color.text_color_green));
		}
	}
	
	//添加列表头部：我的位置
	private void setHeadView(){
		// Reuses the city row layout so the header looks like a list row. Its text starts as a
		// placeholder until the location callback replaces it.
		View view = LayoutInflater.from(SelectCityForHospitalAct.this).inflate(R.layout.select_city_list_item, null);
		head_alpha = (TextView) view.findViewById(R.id.alpha);
		head_name = (TextView) view.findViewById(R.id.name);
		head_alpha.setText("我的位置");
		head_name.setText("正在查询我的位置...");
		lv.addHeaderView(view);
	}
	
	/**
	 * Builds the letter index over city_name_list in list order. For letters A, A, B it yields
	 * alphaIndexer {A:0, B:2} and sections ["A", null, "B"].
	 */
	private void chooseTitleItemLocation(){
        alphaIndexer = new HashMap<String, Integer>();
		sections = new String[city_name_list.size()];// 存放存在的汉语拼音首字母
		for (int i = 0; i < city_name_list.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = city_name_list.get(i).getFirst_letter_item();
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (i - 1) >= 0 ? city_name_list.get(i - 1).getFirst_letter_item() : " ";
			if (!previewStr.equals(currentStr)) {
				String name = city_name_list.get(i).getFirst_letter_item();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}
	
	
	//获取城市列表
	private void getCityList(){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		executorService.execute(new LmbRequestRunabel(this, 1,
				PregDefine.host + "/preg/mch/citylist",
				1, map,
				new LmbRequestCallBack() {

					@Override
					public void onStart(int what) {
						// A fresh list is created for each request, so a retry does not append to
						// the previous result.
						city_name_list = new ArrayList<HospitalCityName>();
						progress_ll.setVisibility(View.VISIBLE);
						error_page_ll.hideErrorPage();
					}

					@Override
					public void onSuccess(int what, String action, Map<String, String> headers, String content) {
						try {
							JSONObject obj = new JSONObject(content);
							String ret = obj.optString("ret");
							String msg = obj.optString("msg");
							if ("0".equals(ret)) {
								JSONObject data_obj = obj.optJSONObject("data");
								JSONArray list_arr = data_obj.optJSONArray("list");
								JSONArray hos_list_arr = data_obj.optJSONArray("hot_list");
								// Hot cities are added first, flagged true, so they lead the list
								// ahead of the grouped cities.
								for(int i = 0; i < hos_list_arr.length(); i++){
									JSONObject hos_list_arr_obj = hos_list_arr.optJSONObject(i);
									String name = hos_list_arr_obj.optString("name");
									String is_hot = hos_list_arr_obj.optString("is_hot");
									String first_letter_item = hos_list_arr_obj.optString("first_letter");
									HospitalCityName c_n = new HospitalCityName(name, is_hot, first_letter_item, true);
									city_name_list.add(c_n);
								}
								// Each group holds its own "list" array. The nested loop flattens
								// all groups into one list, keeping server order and flagging each
								// city false.
								for (int i = 0; i < list_arr.length(); i++) {
								    JSONObject item = list_arr.getJSONObject(i);
                                    JSONArray sub_list_arr = item.optJSONArray("list");
                                    for(int j = 0; j < sub_list_arr.length(); j++){
                                        JSONObject list_arr_obj = sub_list_arr.getJSONObject(j);
                                        String name = list_arr_obj.optString("name");
                                        String is_hot = list_arr_obj.optString("is_hot");
                                        String first_letter_item = list_arr_obj.optString("first_letter");
                                        HospitalCityName c_n = new HospitalCityName(name, is_hot, first_letter_item, false);
                                        city_name_list.add(c_n);
                                    }
                                }
								// The list is bound in the handler rather than here; the handler
								// creates the adapter and then the letter index.
								Message msg_handler = handler.obtainMessage();
								msg_handler.what = SELECT_CITY_ITEM;
								handler.sendMessage(msg_handler);
							} else {
								// A non-"0" ret only shows the server message, and a parse
								// exception is only logged; neither case shows the error page.
								showShortToast(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							progress_ll.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFault(int what, String action, String content) {
						progress_ll.setVisibility(View.GONE);
						// The error page's button is wired in onCreate to call getCityList again.
						error_page_ll.showNotNetWorkError();
					}
				}));
	}
	
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters not present in the index, or touches before the list has loaded, do nothing.
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// The offset of 1 skips the header row, so the list lands on the letter's first
				// city.
				lv.setSelection(position + 1);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				
				
				overlayThread = new OverlayThread();
				// Each letter change posts another hide task 1500 ms later; earlier tasks stay
				// queued and still run.
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}
	
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SELECT_CITY_ITEM:
				
				// The adapter is created before chooseTitleItemLocation, so the letter index only
				// exists once the list is shown.
				adapter = new HospitalCityListAdapter(SelectCityForHospitalAct.this, city_name_list);
				lv.setAdapter(adapter);
				chooseTitleItemLocation();
				
				break;
			default:
				break;
			}
		};
	};

}
