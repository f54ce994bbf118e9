/*
 * Lets the user pick a city from a fixed, letter-grouped list or take the located city, saving it
 * in default SharedPreferences and returning it as the activity result. loadCity merges four
 * parallel string arrays into gloable_list, which ListAdapter shows under a header row for the
 * current location; its Filter narrows that list as the search box changes, and the letter bar
 * jumps to a group via alphaIndexer. A location from BaiduMapLocation writes select_city and
 * select_city_name, and sendData reads those keys back on the exit paths.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.mallLib.base.view.MyLetterListView;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectCity extends LmbBaseActivity implements View.OnClickListener {
	private String tag = "SelectCity";
	private ImageView back;
	private ListView personList;
	private TextView overlay; // 对话框首字母TextView
	private MyLetterListView letterListView; // A-Z listview
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private Handler handler;
	private OverlayThread overlayThread; // 隐藏首字母对话框
	private String[] sections;// 存放存在的汉语拼音首字母
	private EditText search_edit_text;
	private ListAdapter adapter;
	String[] quan_chen; // 全称
	String[] first_char; // 首字母
	String[] xian_name; // 县名
	private TextView head_alpha;
	private TextView head_name;
	/**
	 * Set only when a location is resolved; they stay 0 otherwise and are still returned by
	 * sendData.
	 */
	private float mLat, mLng;
	String[] xian_id;

	/**
	 * Full city list in array order; the filter always starts from it, while the adapter's own
	 * list may be a filtered subset.
	 */
	List<HashMap<String, Object>> gloable_list = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, hence before super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("选择城市");
		back = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		back.setOnClickListener(this);
		// The four arrays are read as parallel: entry i of each describes the same city, so each
		// must be at least as long as xian_name.
		quan_chen = getResources().getStringArray(R.array.quan_chen);
		first_char = getResources().getStringArray(R.array.first_char);
		xian_name = getResources().getStringArray(R.array.xian_name);
		xian_id = getResources().getStringArray(R.array.xian_id);

		overlay = (TextView) findViewById(R.id.overlay);
		personList = (ListView) findViewById(R.id.list_view);
		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());

		View head_view = LayoutInflater.from(this).inflate(
				R.layout.select_city_list_item, null);
		head_alpha = (TextView) head_view.findViewById(R.id.alpha);
		head_name = (TextView) head_view.findViewById(R.id.name);
		head_name.setOnClickListener(this);
		SkinUtil.setBackgroudAndColor(head_alpha, "page_backgroud", "gray_2");
		SkinUtil.setBackgroudAndColor(head_name, "bg_white", "gray_2");
		SkinUtil.injectSkin(head_view);
		head_alpha.setText("我的位置");
		head_name.setText("正在查询我的位置...");
		// The header occupies list position 0, so each adapter index is shifted by one in the
		// ListView; LetterListViewListener adds that one back.
		personList.addHeaderView(head_view);
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// loadCity creates the adapter before the TextWatcher is added, since the watcher calls
		// adapter.getFilter() on every change.
		loadCity();
		search_edit_text = (EditText) findViewById(R.id.search_edit);
		search_edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		getPostion(getApplicationContext());
	}

	private void getPostion(Context context) {
		// A location already cached in the BaiduMapLocation singleton is used at once; otherwise
		// one is requested, and on failure the header keeps its searching text.
		BDLocation location = BaiduMapLocation.getInstance().mLocation;
		if (location != null) {
			locationSuccess(location);
		} else {
			BaiduMapLocation.getInstance().getPosition(context,
					new LMLocationListener() {

						@Override
						public void getLocationSuccess(BDLocation location) {
							if (location != null) {
								locationSuccess(location);
							} else {
								head_name.setText("查询不到我的位置");
							}
						}

						@Override
						public void getLocationFail(BDLocation location) {
						}
					});
		}

	}

	private void locationSuccess(final BDLocation location) {
		// The work goes to executorService, but getCityFromBaidu at once posts it back to the UI
		// thread, where the views and preferences are updated.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				getCityFromBaidu(location);
			}
		});
	}

	private void getCityFromBaidu(final BDLocation location) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mLat = (float) location.getLatitude();
				mLng = (float) location.getLongitude();
				String city = location.getCity();
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(SelectCity.this).edit();
				// A name ending in 县 or 市 loses that last character, e.g. a three-character name
				// ending in 市 keeps its first two, and is stored with the location's city code; an
				// empty or other name stores id "1" and "全部".
				if (!BaseTools.isEmpty(city)
						&& (city.endsWith("县") || city.endsWith("市"))) {
					city = city.substring(0, city.length() - 1);
					editor.putString("select_city", location.getCityCode());
					editor.putString("select_city_name", city);
					head_name.setText(city);
				} else {
					editor.putString("select_city", "1");
					editor.putString("select_city_name", "全部");
					head_name.setText("查询不到我的位置");
				}
				// commit writes synchronously, so sendData reading the same keys afterwards sees
				// these values.
				editor.commit();
			}
		});
	}

	private void loadCity() {
		for (int i = 0; i < xian_name.length; i++) {
			HashMap<String, Object> xian = new HashMap<String, Object>();
			xian.put("name", xian_name[i]);
			xian.put("first_char", first_char[i]);
			xian.put("quan_chen", quan_chen[i]);
			xian.put("xian_id", xian_id[i]);
			// Groups come purely from the array index, so the ranges must match the order of the
			// resource arrays: e.g. i = 19 is past 18 and within 40, so it gets "B"; indices 0 to
			// 5 form the 热门 group.
			if (i <= 5) {
				xian.put("alpha", "热门");
			} else if (i <= 18) {
				xian.put("alpha", "A");
			} else if (i <= 40) {
				xian.put("alpha", "B");
			} else if (i <= 61) {
				xian.put("alpha", "C");
			} else if (i <= 78) {
				xian.put("alpha", "D");
			} else if (i <= 81) {
				xian.put("alpha", "E");
			} else if (i <= 88) {
				xian.put("alpha", "F");
			} else if (i <= 99) {
				xian.put("alpha", "G");
			} else if (i <= 135) {
				xian.put("alpha", "H");
			} else if (i <= 158) {
				xian.put("alpha", "J");
			} else if (i <= 165) {
				xian.put("alpha", "K");
			} else if (i <= 196) {
				xian.put("alpha", "L");
			} else if (i <= 203) {
				xian.put("alpha", "M");
			} else if (i <= 216) {
				xian.put("alpha", "N");
			} else if (i <= 224) {
				xian.put("alpha", "P");
			} else if (i <= 240) {
				xian.put("alpha", "Q");
			} else if (i <= 242) {
				xian.put("alpha", "R");
			} else if (i <= 274) {
				xian.put("alpha", "S");
			} else if (i <= 294) {
				xian.put("alpha", "T");
			} else if (i <= 312) {
				xian.put("alpha", "W");
			} else if (i <= 333) {
				xian.put("alpha", "X");
			} else if (i <= 358) {
				xian.put("alpha", "Y");
			} else if (i <= 379) {
				xian.put("alpha", "Z");
			}
			gloable_list.add(xian);
		}
		setAdapter(gloable_list);
	}

	private void setAdapter(List<HashMap<String, Object>> list) {
		// Each call builds a new adapter, whose constructor also rebuilds alphaIndexer and
		// sections.
		adapter = new ListAdapter(this, list);
		personList.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		BaseTools.hideInputBoard(this, back);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, walking the root layout to release background callbacks and
		// detach children.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 销毁图片资源
	 * 
	 * @param view
	 *            含有背景图片的根view
	 */
	private void unbindDrawables(View view) {
		// Clearing the callback drops the drawable's link back to its view; children are handled
		// depth-first before their parent removes them.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping back or the location header returns whatever selection is in preferences, either
		// the located city or an earlier choice.
		if (v == back || v == head_name) {
			sendData();
			finish();
		}
	}

	@Override
	protected boolean backBtnClick() {
		// Runs sendData so the title-bar back path returns a result like the other exits.
		sendData();
		return super.backBtnClick();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is fully handled here by sendData and finish, so the base class
		// never sees it; other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			sendData();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void sendData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		String place_id = sp.getString("select_city", "");
		String place = sp.getString("select_city_name", "");
		// Both keys must be non-empty to return the stored choice with lat and lng; otherwise id
		// "1" and "全部" are saved and returned without coordinates.
		if (!"".equals(place_id) && !"".equals(place)) {
			Intent intent = new Intent();
			intent.putExtra("city_id", place_id);
			intent.putExtra("select_city_name", place);
			intent.putExtra("lat", mLat);
			intent.putExtra("lng", mLng);
			setResult(RESULT_OK, intent);
			return;
		} else {
			Intent intent = new Intent();
			intent.putExtra("city_id", "1");
			intent.putExtra("select_city_name", "全部");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("select_city", "1");
			editor.putString("select_city_name", "全部");
			editor.commit();
			setResult(RESULT_OK, intent);
			return;
		}
	}

	@Override
	protected void initViews() {
	}

	// 隐藏汉语拼音首字母提示框
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Runs on the main thread, since the Handler was created there in onCreate.
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * a-z的text改变监听器
	 */

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no group in alphaIndexer are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// One is added for the header row: e.g. if "A" starts at adapter index 6, the list
				// scrolls to position 7 and sections[6] supplies "A" for the overlay.
				position = position + 1;
				personList.setSelection(position);
				overlay.setText(sections[position - 1]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first means each new letter restarts the 1.5-second
				// timer instead of hiding early.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	// 适配器
	private class ListAdapter extends BaseAdapter implements Filterable {
		private LayoutInflater inflater;
		private List<HashMap<String, Object>> list;

		public ListAdapter(Context context,
				List<HashMap<String, Object>> _list) {
			inflater = LayoutInflater.from(context);
			this.list = _list;
			// alphaIndexer and sections belong to the activity but are rebuilt here from this
			// adapter's list, recording the first index of each alpha group; sections stays null
			// at indices that do not start a group.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// 当前汉语拼音首字母
				String currentStr = (String) list.get(i).get("alpha");
				// 上一个汉语拼音首字母，如果不存在为" "
				String previewStr = (i - 1) >= 0 ? (String) list.get(i - 1)
						.get("alpha") : " ";
				if (!previewStr.equals(currentStr)) {
					String name = (String) list.get(i).get("alpha");
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.select_city_list_item,
						null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				SkinUtil.setBackgroudAndColor(holder.alpha, "page_backgroud",
						"gray_2");
				SkinUtil.setBackgroudAndColor(holder.name, "bg_white",
						"gray_2");
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final String city_name = (String) list.get(position).get("name");// 拿到城市的名字
			holder.name.setText(city_name);
			String currentStr = (String) list.get(position).get("alpha");

			final String xian_id = (String) list.get(position).get("xian_id");// 拿到城市的ID，保存数据时用
			// 上一个汉语拼音首字母，如果不存在为" "
			String previewStr = (position - 1) >= 0 ? (String) list
					.get(position - 1).get("alpha") : " ";
			// The group label shows only on the first row of each alpha run in the current list,
			// so after filtering it appears on the first match of each group.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			// The click stores the chosen id and name under the same preference keys sendData
			// uses, then returns them directly and closes the screen.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("city_id", xian_id);
					intent.putExtra("select_city_name", city_name);
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(SelectCity.this);

					SharedPreferences.Editor editor = sp.edit();

					editor.putString("select_city", xian_id);
					editor.putString("select_city_name", city_name);
					editor.commit();
					SelectCity.this.setResult(RESULT_OK, intent);
					SelectCity.this.finish();
				}
			});

			SkinUtil.injectSkin(convertView);
			return convertView;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence text) {
					// Matching is a case-insensitive prefix test: a row is kept when its
					// quan_chen, name or first_char starts with the upper-cased text, e.g. typing
					// "b" keeps any row whose first_char starts with "B".
					String constraint = text.toString().toUpperCase();
					FilterResults results = new FilterResults();
					// An empty query restores gloable_list itself rather than a copy.
					if (TextUtils.isEmpty(constraint)) {
						results.values = gloable_list;
						results.count = gloable_list.size();
						return results;
					}
					List<HashMap<String, Object>> hashList = new ArrayList<HashMap<String, Object>>();
					for (int i = 0; i < gloable_list.size(); i++) {
						HashMap<String, Object> hash = gloable_list.get(i);// 拿出一个hash
						if (hash == null) {
							continue;
						}
						String quan_chen = ((String) hash.get("quan_chen"))
								.toUpperCase();
						String name = ((String) hash.get("name"))
								.toUpperCase();
						String first_char = ((String) hash.get("first_char"))
								.toUpperCase();
						boolean add = quan_chen.startsWith(constraint)
								| name.startsWith(constraint)
								| first_char.startsWith(constraint);
						if (add) {
							hashList.add(hash);
						}
					}
					results.values = hashList;
					results.count = hashList.size();
					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// The filtered list replaces the adapter's list; an empty result invalidates
					// the list view instead of just refreshing it.
					list = (List<HashMap<String, Object>>) results.values;
					if (list != null && list.size() > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}

		private class ViewHolder {
			TextView name;
			TextView alpha;
		}

	}
}
