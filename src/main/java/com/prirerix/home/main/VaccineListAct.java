/*
 * Shows a vaccine schedule fetched from the server and lets the user mark a vaccine as done on a
 * chosen date or undo that mark. Each request is built in requestData with its type as the flag,
 * and the shared callbacks onStart, onFault and onSuccess branch on that flag. A list response is
 * flattened by VaccineAdapter into one mixed list of section header strings and VaccineInfo rows.
 * Row clicks open a date picker or a confirm dialog, and these send a DO or CANCEL request; a
 * successful response then patches the matching row in place through changeDate. Fields filled
 * from the list response (birthday_desc, mTools) and lmbHasBaby, set in init, are read by the
 * adapter when it draws rows.
 */
package com.prirerix.home.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.VaccineInfo;
import com.prirerix.home.main.bean.VaccineList;
import com.prirerix.home.main.bean.VaccineListItem;
import com.prirerix.home.main.common.genericTemplate.VaccineDetailAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 疫苗时间表
 *
 */
public class VaccineListAct extends BaseActivity implements
		ErrorPagerView.OnButtonClickListener {

	private static final String TAG = "VaccineListAct";
	/**
	 * Sent as the p parameter, with a fixed page size of 100; onActivityResult resets it to 1
	 * before a full refresh.
	 */
	private int page = 1;
	private int currentType = 1;// 列表类型
	/**
	 * These three types also serve as the request flag, which comes back in onStart, onFault and
	 * onSuccess so that responses can be told apart.
	 */
	private static final int TYPE_LIST_VACCINE = 1;// 请求疫苗列表类型
	private static final int TYPE_LIST_VACCINE_DO = 2;// 已经接种提交类型
	private static final int TYPE_LIST_VACCINE_CANCEL = 3;// 取消接种提交类型
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	private TextView  birthdaydesc;//出生日期
	private ListView mListView;
	private VaccineAdapter mAdapter;
	/**
	 * Filled from user_info in the list response; setDateDialog parses it with the pattern
	 * yyyy年MM月dd日 to set the earliest date the picker allows.
	 */
	private String birthday_desc;
	/**
	 * Vaccine id taken from the launching intent; once the list loads, the list scrolls to that
	 * vaccine's row.
	 */
	private String selectedId;
	private ImageView edit_baby_info;
	private ImageView head_image;
	/**
	 * Set to false in init when the bb type is not "3"; the adapter then hides the done toggle and
	 * the date row on every vaccine row.
	 */
	private boolean lmbHasBaby = true;
	
	//adview
	private ToolsBean mTools;//广告数据

	/**
	 * Tip overlay that showTips shows once; the close button and the help button both hide it.
	 */
	private RelativeLayout help_rl;
	private TextView help_tv;
	private Button help_btn;
	private Button help_close_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_list);
		if(getIntent()!=null){
			selectedId = getIntent().getStringExtra("selectedId");
		}
		// Must run before the adapter is attached, because mListView and the other views stay null
		// until findViewById fills them here.
		init();
		mAdapter = new VaccineAdapter(VaccineListAct.this);
		mListView.setAdapter(mAdapter);
		error_page_ll.setOnButtonClickListener(this);
		// First list load; later loads come from onActivityResult or from the error page's retry
		// button.
		requestData(currentType);

	}

	private void init() {
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		birthdaydesc = (TextView) findViewById(R.id.birthdaydesc);
		mListView = (ListView) findViewById(R.id.mListView);
		edit_baby_info = (ImageView) findViewById(R.id.edit_baby_info);
		head_image = (ImageView) findViewById(R.id.head_image);
		
		help_rl = (RelativeLayout)findViewById(R.id.help_rl);
		help_tv = (TextView)findViewById(R.id.help_tv);
		help_btn = (Button)findViewById(R.id.help_btn);
		help_close_btn = (Button)findViewById(R.id.help_close_btn);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("疫苗时间表");

		// The activity is the listener for these views, but its onClick only acts on the two help
		// buttons.
		edit_baby_info.setOnClickListener(VaccineListAct.this);
		help_btn.setOnClickListener(this);
		help_close_btn.setOnClickListener(this);
		help_rl.setOnClickListener(this);
		
		//宝宝类型不是3时不显示宝宝信息
		if(!"3".equals(AppManagerWrapper.getInstance().getAppManger().getBBType(this))){
			lmbHasBaby = false;
			findViewById(R.id.fl_line_parent).setVisibility(View.GONE);
			findViewById(R.id.ll_bb_info_parent).setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean backBtnClick() {
		// Runs the normal back handling first, then returns whatever the base class decides.
		onBackPressed();
		return super.backBtnClick();
	}

	@Override
	public void onClick(View v) {
		// 点击提示层本身不做处理，只拦截点击
		if(v==help_close_btn){
			help_rl.setVisibility(View.GONE);
		}else if(v==help_btn){
			help_rl.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void requestData(int type) {
		requestData(type, null, 0);
	}

	private void requestData(int type, VaccineInfo vac_info) {
		requestData(type, vac_info, 0);
	}

	/**
	 * Builds the URL and parameters for the given type. DO and CANCEL read vac_info.id, so they
	 * need a non-null vac_info. For DO the last argument is in seconds, not milliseconds:
	 * setDateDialog passes changeTime / 1000. onSuccess later appends "000" to it to turn it back
	 * into milliseconds.
	 */
	private void requestData(int type, VaccineInfo vac_info,
			long currentTimeMillis) {
		String url = "";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		if (TYPE_LIST_VACCINE == type) {
			url = PregDefine.host + "/preg/vaccine/list";
			params.put("p", page + "");
			params.put("ps", "100");
		} else if (TYPE_LIST_VACCINE_DO == type) {
			url = PregDefine.host + "/preg/vaccine/do";
			params.put("status", "1");
			params.put("vid", vac_info.id);
			params.put("jztime", currentTimeMillis + "");
		} else if (TYPE_LIST_VACCINE_CANCEL == type) {
			url = PregDefine.host + "/preg/vaccine/do";
			params.put("status", "0");
			params.put("vid", vac_info.id);
		}
		// The request carries type as its flag; the base requestData runs it and reports back
		// through this activity's onStart, onFault and onSuccess.
		LmbRequestRunabel request = new LmbRequestRunabel(VaccineListAct.this,
				type, url, 1, params, this);
		requestData(request);
	}

	/**
	 * 显示提示
	 *
	 * @param tips 提示内容
	 */
	private void showTips(String tips) {
		// The isshowtips preference is saved only when a non-empty tip is actually displayed, so
		// an empty tip does not use up the one-time display.
		if(!preferenceUtil.getBoolean("isshowtips", false)){
			if(!TextUtils.isEmpty(tips)){
				help_rl.setVisibility(View.VISIBLE);
				help_tv.setText(tips);
				preferenceUtil.saveBoolean("isshowtips", true);
			}
		}
	}

	@Override
	public void onButtonClickListener() {
		error_page_ll.setVisibility(View.GONE);
		String url = "";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		url = PregDefine.host + "/preg/vaccine/list";
		params.put("p", page + "");
		params.put("ps", "100");
		LmbRequestRunabel request = new LmbRequestRunabel(VaccineListAct.this,
				TYPE_LIST_VACCINE, url, 1,
				params, this);
		requestData(request);

	}

	private void setEmpty() {
		error_page_ll.showNoContentError("暂无数据呃");
	}

	@Override
	public void onStart(int flag) {
		progress_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFault(int flag, String msg, String url) {
		// A failed list load shows the full-page network error with its retry button, while a
		// failed DO or CANCEL only shows a toast so the current list stays visible.
		progress_ll.setVisibility(View.GONE);
		if (flag == TYPE_LIST_VACCINE) {
			error_page_ll.showNotNetWorkError();
		} else {
			Toast.makeText(VaccineListAct.this, "网络异常", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onSuccess(int flag, String url,
			Map<String, String> requestParams, String result) {
		progress_ll.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(result)) {
			JSONObject root;
			try {
				root = new JSONObject(result);
				// Success requires a ret value equal to the String "0"; opt returns the raw JSON
				// value, so the comparison is against a String.
				if (root.has("ret") && "0".equals(root.opt("ret"))) {
					// 列表数据
					if (root.has("data") && flag == TYPE_LIST_VACCINE) {
						JSONObject vacc_data = root.optJSONObject("data");
						if (vacc_data.has("user_info")) {
							JSONObject userInfo = vacc_data.getJSONObject("user_info");
							birthday_desc = userInfo.optString("birthday_desc");
							birthdaydesc.setText("出生日期:" + birthday_desc);
						}
						// Gson maps the whole data object onto VaccineList; user_info was already
						// read by hand above.
						VaccineList vacc_list = new Gson().fromJson(
								vacc_data.toString(), VaccineList.class);
						mTools = vacc_list.tools;
						//显示提示
						showTips(vacc_list.tips);
						mAdapter.changeData(vacc_list);
						// A requested selectedId takes priority over the first ad row. A position
						// of 0 means either not found or the top row, and in both cases no scroll
						// is needed.
						if (!TextUtils.isEmpty(selectedId)) {
							int position = mAdapter.getPositionById(selectedId);
							if (position > 0) {
								mListView.setSelection(position);
							}
						}else{
							if(mTools != null){
								int position = mAdapter.getPositionAdById();
								if (position > 0) {
									mListView.setSelection(position);
								}
							}
						}
					} else {
						try {
							if (flag == TYPE_LIST_VACCINE_DO) {
								LmbRequestResult<VaccineInfo> paser = GsonParser
										.parseLmbResult(result,
												VaccineInfo.class);
								if ("0".equals(paser.ret)) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy年MM月dd日");
									// jztime holds seconds, so appending "000" gives milliseconds.
									// For example, "1500000000" becomes "1500000000000", which is
									// then formatted as a yyyy年MM月dd日 string. If parsing fails,
									// ret_str keeps its unformatted value.
									String ret_str = requestParams.get("jztime");
									if (ret_str != null) {
										ret_str = ret_str + "000";
									}
									try {
										ret_str = sdf.format(new Date(Long
												.parseLong(ret_str)));
									} catch (Exception e) {
									}
									// Updates only the matching row's date and marks it done
									// ("1"), with no reload of the whole list.
									mAdapter.changeDate(
											requestParams.get("vid"), ret_str,
											"1");
									Toast.makeText(VaccineListAct.this, "设置成功",
											Toast.LENGTH_SHORT).show();
								}
							} else if (flag == TYPE_LIST_VACCINE_CANCEL) {
								LmbRequestResult<VaccineInfo> paser = GsonParser
										.parseLmbResult(result,
												VaccineInfo.class);
								if ("0".equals(paser.ret)) {
									// Passing a null date leaves jz_date as it was in changeDate;
									// only is_do changes, to "0".
									mAdapter.changeDate(
											requestParams.get("vid"), null, "0");
									Toast.makeText(VaccineListAct.this, "已经取消",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {

						}
					}
				} else {
					// A non-success ret shows the server's msg text as a toast.
					Toast.makeText(VaccineListAct.this, root.optString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 200 with change=true reloads the list, and the old rows stay until the response
		// replaces them. Result 300 empties the adapter first and resets page and type before
		// reloading.
		if (resultCode == 200 && data != null) {// 判断是否要刷新
			boolean isdate = data.getBooleanExtra("change", false);
			if (isdate ) {
				requestData(currentType);
			}
		} else if (resultCode == 300 && data != null) {// 直接刷新列表
			if (mAdapter != null) {
				mAdapter.resetData();
			}
			page = 1;
			currentType = 1;
			requestData(currentType);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 私有内部类
	private class VaccineAdapter extends BaseAdapter implements
			View.OnClickListener {

		private VaccineListAct mContext;
		/**
		 * Mixed list in server order: a String is a section header (time_type_desc) and a
		 * VaccineInfo is a vaccine row. It stays null until changeData or resetData runs, and
		 * getCount returns 0 while it is null.
		 */
		private List<Object> mDatas;
		private LayoutInflater mInflater;

		private static final int TYPE_STRING = 1;// 日期
		private static final int TYPE_VACC = 2;// 疫苗

		public VaccineAdapter(VaccineListAct mContext) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			if (mDatas != null) {
				return mDatas.size();
			}
			return 0;
		}

		public void resetData() {
			if (mDatas == null) {
				mDatas = new ArrayList<Object>();
			}else{
				mDatas.clear();
			}

			notifyDataSetChanged();
		}

		public void changeData(VaccineList vacc_list) {

			// A null body or null list leaves the current rows in place. An empty list shows the
			// no-content page and also keeps the old rows.
			if (vacc_list == null || vacc_list.list == null) {
				return;
			}

			error_page_ll.setVisibility(View.GONE);

			if (vacc_list.list.size() < 1) {
				setEmpty();
				return;
			}

			if (mDatas == null) {
				mDatas = new ArrayList<Object>();
			} else {
				mDatas.clear();
			}

			for (int i = 0, zise = vacc_list.list.size(); i < zise; i++) {
				VaccineListItem list = vacc_list.list.get(i);
				// Groups with no vaccines are skipped along with their header. For example, groups
				// A(2), B(0), C(1) give [A, a1, a2, C, c1].
				if(list.list == null || list.list.size() == 0){
					continue;
				}
				if (!TextUtils.isEmpty(list.time_type_desc)) {
					mDatas.add(new String(list.time_type_desc));
				}
				mDatas.addAll(list.list);
			}

			notifyDataSetChanged();

		}

		/**
		 * requestParams is the vaccine id, string is the new jz_date and status is the new is_do;
		 * an empty value leaves that field unchanged. Only the first row with a matching id is
		 * updated, and each VaccineInfo needs a non-null id for the equals call.
		 */
		public void changeDate(String requestParams, String string,
				String status) {
			if (mDatas != null && mDatas.size() != 0) {
				Iterator<Object> iter = mDatas.iterator();
				while (iter.hasNext()) {
					Object next = iter.next();
					if (next instanceof VaccineInfo) {
						VaccineInfo info = (VaccineInfo) next;
						if (info.id.equals(requestParams)) {
							if (!TextUtils.isEmpty(string)) {
								info.jz_date = string;
							}
							if (!TextUtils.isEmpty(status)) {
								info.is_do = status;
							}
							notifyDataSetChanged();
							return;
						}
					}
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Both kinds of row share one layout, so getView turns on and off the parts each kind
		 * needs instead of using separate view types.
		 */
		public int getItemType(int position) {
			if (mDatas.get(position) instanceof String) {
				return TYPE_STRING;
			} else {
				return TYPE_VACC;
			}
		}

		/**
		 * Returns the index of the first VaccineInfo with that id. An empty id or no match returns
		 * 0, which the caller treats as no scroll.
		 */
		public int getPositionById(String id) {
			if (TextUtils.isEmpty(id)) {
				return 0;
			} else {
				int count = getCount();
				for (int i = 0; i < count; i++) {
					Object data_i = getItem(i);
					if (data_i instanceof VaccineInfo) {
						VaccineInfo temp = (VaccineInfo) data_i;
						if (id.equals(temp.id)) {
							return i;
						}
					}
				}
				return 0;
			}
		}

		/**
		 * Returns the index of the first row flagged append_ad_tool == 1, or 0 when there is none.
		 */
		public int getPositionAdById() {
			int count = getCount();
			if(mDatas != null){
				for (int i = 0; i < count; i++) {
					Object data_i = getItem(i);
					if (data_i instanceof VaccineInfo) {
						VaccineInfo temp = (VaccineInfo) data_i;
						if (temp.append_ad_tool == 1) {
							return i;
						}
					}
				}
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder tag, so each branch sets the visibility of
			// the views it uses rather than relying on the inflated defaults.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.vaccine_list_item,
						null);
				holder = new ViewHolder();
				holder.content_date = (TextView) convertView
						.findViewById(R.id.content_date);
				holder.vac_title = (TextView) convertView
						.findViewById(R.id.vac_title);
				holder.vac_dialog_fm = (FrameLayout) convertView
						.findViewById(R.id.vac_dialog_fm);
				holder.vac_dian_fm = (FrameLayout) convertView
						.findViewById(R.id.vac_dian_fm);
				holder.vac_content_ll = (LinearLayout) convertView
						.findViewById(R.id.vac_content_ll);
				holder.ll_date_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_date_parent);
				holder.vac_prevention = (TextView) convertView
						.findViewById(R.id.vac_prevention);
				holder.vac_jz_date = (TextView) convertView
						.findViewById(R.id.vac_jz_date);
				holder.vac_isdo = (ImageView) convertView
						.findViewById(R.id.vac_isdo);
				holder.vac_jc = (TextView) convertView
						.findViewById(R.id.vac_jc);
				holder.vac_is_free = (TextView) convertView
						.findViewById(R.id.vac_is_free);
				holder.vac_cate_desc = (TextView) convertView
						.findViewById(R.id.vac_cate_desc);
				holder.view_advertisement_view = (AdvertisementView)convertView.findViewById(R.id.view_advertisement_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int type_i = getItemType(position);
			if (type_i == TYPE_STRING) {// 日期
				holder.vac_content_ll.setVisibility(View.GONE);
				holder.vac_dian_fm.setVisibility(View.VISIBLE);
				holder.vac_dialog_fm.setVisibility(View.VISIBLE);
				String content = (String) getItem(position);
				holder.content_date.setText(content);
			} else {
				holder.vac_content_ll.setVisibility(View.VISIBLE);
				holder.vac_dian_fm.setVisibility(View.INVISIBLE);
				holder.vac_dialog_fm.setVisibility(View.GONE);
				final VaccineInfo vacc = (VaccineInfo) getItem(position);
				// setTextView writes "" for empty text so that a recycled row does not keep the
				// previous vaccine's values.
				setTextView(holder.vac_title, vacc.name);
				setTextView(holder.vac_prevention, vacc.prevention);
				setTextView(holder.vac_jz_date, vacc.jz_date);
				if(!TextUtils.isEmpty(vacc.jc)){
					holder.vac_jc.setVisibility(View.VISIBLE);
					holder.vac_jc.setText(vacc.jc);
				}else{
					holder.vac_jc.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(vacc.is_free)){
					holder.vac_is_free.setVisibility(View.VISIBLE);
					holder.vac_is_free.setText(vacc.is_free);
					// Only the exact value "免费" gets the mianfei background; any other non-empty
					// value gets shoufei. cate_desc below follows the same rule with "一类".
					if("免费".equals(vacc.is_free)){
						holder.vac_is_free.setBackgroundResource(R.drawable.mianfei);
					}else{
						holder.vac_is_free.setBackgroundResource(R.drawable.shoufei);
					}
				}else{
					holder.vac_is_free.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(vacc.cate_desc)){
					holder.vac_cate_desc.setVisibility(View.VISIBLE);
					holder.vac_cate_desc.setText(vacc.cate_desc);
					if("一类".equals(vacc.cate_desc)){
						holder.vac_cate_desc.setBackgroundResource(R.drawable.mianfei);
					}else{
						holder.vac_cate_desc.setBackgroundResource(R.drawable.shoufei);
					}
				}else{
					holder.vac_cate_desc.setVisibility(View.GONE);
				}
				// 是否选
				if ("1".equals(vacc.is_do)) {
					holder.vac_isdo.setImageResource(R.drawable.bt_selector_3_f);
				} else {
					holder.vac_isdo.setImageResource(R.drawable.bt_selector_3_n);
				}
				// The VaccineInfo is stored as the tag on both clickable views, so the shared
				// onClick can recover the item without a position.
				holder.vac_isdo.setTag(vacc);
				holder.vac_isdo.setOnClickListener(this);
				holder.vac_content_ll.setOnClickListener(this);
				holder.vac_content_ll.setTag(vacc);
				
				// The ad is shown only when the row is flagged and mTools has ads. Closing it sets
				// the row's flag to 0, so later getView calls for that row take the else branch
				// and hide the ad.
				if (vacc.append_ad_tool == 1 && mTools != null&& mTools.ads.size() > 0) {// 如果是广告显示广告
					holder.view_advertisement_view.bindData(mTools.ads);
					holder.view_advertisement_view
							.setOnClickCloseListener(new AdvertisementView.OnClickCloseListener() {

								@Override
								public void onClickClose() {
									vacc.append_ad_tool = 0;
								}
							});
					
					holder.view_advertisement_view.setVisibility(View.VISIBLE);
					
				} else {// 显示item
					holder.view_advertisement_view.setVisibility(View.GONE);
				}
				
				// Applied last so that, when there is no baby, the row hides its toggle and date
				// no matter what was set above.
				setLmb730StatusVisiable(holder.vac_isdo,holder.ll_date_parent);
			}
			return convertView;
		}

		private void setLmb730StatusVisiable(ImageView vac_isdo,
				LinearLayout ll_date_parent) {
			// lmbHasBaby is fixed in init, so for a given screen every row either hides these
			// views or leaves them untouched.
			if(!lmbHasBaby){
				vac_isdo.setVisibility(View.GONE);
				ll_date_parent.setVisibility(View.GONE);
			}
		}

		class ViewHolder {
			public TextView content_date, vac_title, vac_prevention,
					vac_jz_date,vac_jc,vac_is_free,vac_cate_desc;
			public ImageView vac_isdo;
			public FrameLayout vac_dian_fm, vac_dialog_fm;
			public LinearLayout vac_content_ll,ll_date_parent;
			public AdvertisementView view_advertisement_view;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			final VaccineInfo vacc;
			// Tourist logins get the login dialog instead. Otherwise an is_do of "0" opens the
			// date picker, and any other value, null included, asks whether to undo the mark.
			if (R.id.vac_isdo == id) {// 设置接种日期
				vacc = (VaccineInfo) v.getTag();
				if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext)){
					//登入
					mContext.mLoginDialog.setType(39).showDialog();
				}else{
					if ("0".equals(vacc.is_do)) {// 未接种
						setDateDialog(vacc);
					} else {// 已经接种取消
						cancellDateDialog(vacc);
					}
				}
			} else if (R.id.vac_content_ll == v.getId()) {
				vacc = (VaccineInfo) v.getTag();
				Intent intent = new Intent(mContext, VaccineDetailAct.class);
				intent.putExtra("id", vacc.id);
				intent.putExtra("flag", "list");
				// Opens the detail screen with request code 300; the activity's onActivityResult
				// reacts to result codes 200 and 300 when it returns.
				mContext.startActivityForResult(intent, 300);
			}

		}

		private void setDateDialog(final VaccineInfo vacc) {
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					mContext, "");
			dateTimePicKDialog.setDialogTitle("我在这一天接种了疫苗");
			dateTimePicKDialog.setSureButton("确定");
			// The birthday becomes the minimum pickable date, so a date before birth cannot be
			// chosen; if parsing fails, no minimum is set.
			if (!TextUtils.isEmpty(birthday_desc)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
				try {
					long ret =dateFormat.parse(birthday_desc).getTime();
					dateTimePicKDialog.setMinDate(ret);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}

			dateTimePicKDialog.dateTimePicKDialog(false, "yyyy年MM月dd日",
					new DateTimePickDialogUtil.OnDateChangeListener() {

						@Override
						public void onDateChangeListener(String ret_str) {
							try {
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyy年MM月dd日");
								// The chosen string is kept on the item, and the request sends the
								// date in seconds. For example, a parsed time of 1500000000000 ms
								// is sent as 1500000000.
								vacc.tempString = ret_str;
								long changeTime = df.parse(ret_str).getTime();
								requestData(TYPE_LIST_VACCINE_DO, vacc,
										changeTime / 1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}

		/**
		 * 取消选择
		 *
		 * @param vacc 要恢复为未完成的疫苗
		 */
		private void cancellDateDialog(final VaccineInfo vacc) {
			PregHomeTools.showConfirmDialog(mContext, "温馨提示",
					"恢复为未完成状态吗?", "确定", "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming sends the CANCEL request; the row is updated only after
							// onSuccess sees ret "0".
							requestData(TYPE_LIST_VACCINE_CANCEL, vacc);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

		private void setTextView(TextView view, String text) {
			if (!TextUtils.isEmpty(text)) {
				view.setText(PregHomeTools.stringFilter(text));
			} else {
				view.setText("");
			}
		}

	}

}
