/*
 * Shows one category's list of groups ("bang") in a tab, with an optional notice footer. The root
 * view is inflated once and cached. On that first pass the fragment reads the category id, a
 * request flag and a preloaded list from its arguments, binds the list to an adapter, and issues a
 * network request only if none was made yet. The reply comes back through onSuccess or onFault. A
 * ret of "0" refills the same list in place and shows or removes the footer. Any other reply, or a
 * parse error, shows the reload view, whose click sends the request again.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.lanravo.MaMaHelp.model.AllBangItem;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.adapter.CategoryBangAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分类帮列表页面
 */
public class TabCategoryBangFragment extends TabBaseFragment implements LmbRequestCallBack {

	/**
	 * Set in onAttach, which runs before onCreateView, so initView can already use it as the
	 * context for inflating the footer.
	 */
	private Activity mActivity;
	/**
	 * Cached root view: later calls to onCreateViewComplete return it unchanged, so views,
	 * listeners and data are set up only once per fragment instance.
	 */
	private View cacheFragmentView;

	private PullToRefreshListView lvCategoryFragment;

	private int categoryId;
	private boolean hadRequest;
	/**
	 * The same instance is handed to the adapter and later updated only with clear and addAll,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<BangInfo> categoryBangList;
	private CategoryBangAdapter categoryBangAdapter;
	private View mFoolerView;
	private TextView mMsgTv;

	/**
	 * The bundle keys written here must match those read back in initData; the list travels as a
	 * Serializable.
	 */
	public static TabCategoryBangFragment newInstance(int categoryId, boolean hadRequest, ArrayList<BangInfo> categoryBangList) {
		TabCategoryBangFragment bangFragment = new TabCategoryBangFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putInt("categoryId", categoryId);
		argsBundle.putBoolean("hadRequest", hadRequest);
		argsBundle.putSerializable("cateBangList", categoryBangList);
		bangFragment.setArguments(argsBundle);
		return bangFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (null == cacheFragmentView) {
			cacheFragmentView = inflater.inflate(R.layout.category_bang_fragment, null);
			initView(cacheFragmentView);
			initListener();
			initData();
		}
		return cacheFragmentView;
	}

	private void initView(View view) {
		// The footer is created and attached here, before initData calls setAdapter; showCityMsg
		// later either fills it or removes it.
		mFoolerView = View.inflate(mActivity, R.layout.bar_city_bang_floor, null);
		mMsgTv = (TextView) mFoolerView.findViewById(R.id.tv_msg);
		lvCategoryFragment = (PullToRefreshListView) view.findViewById(R.id.lv_category_bang_fragment);
		lvCategoryFragment.addFooterView(mFoolerView);
	}

	private void initListener() {

		setReloadListener(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				requestCategroyBang();
			}
		});

		lvCategoryFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 跳过列表头部和底部提示
				int index = position - 1;
				// The list has one row in front of the data, so position 1 maps to index 0. The
				// header (index -1) and the footer row (index equal to size) both return here
				// without navigating.
				if (index < 0 || index >= categoryBangList.size()) {
					return;
				}
				BangInfo info = categoryBangList.get(index);
				BangDetailActivity.startBangAct(mActivity, info.bid);
				collectIntoBangData("4");
			}
		});
	}

	private void initData() {

		Bundle argsBundle = getArguments();
		if (null != argsBundle) {
			// Falls back to 1 when the key is absent, and the flag falls back to false, which
			// forces a request.
			categoryId = argsBundle.getInt("categoryId", 1);
			hadRequest = argsBundle.getBoolean("hadRequest", false);
			categoryBangList = (ArrayList<BangInfo>) argsBundle.getSerializable("cateBangList");
		}
		// An empty or missing preloaded list is replaced by a new one, so the adapter and the
		// parser always have a list to work on.
		if (Tools.isListEmpty(categoryBangList)) {
			categoryBangList = new ArrayList<BangInfo>();
		}
		categoryBangAdapter = new CategoryBangAdapter(mActivity, categoryBangList, categoryId);
		lvCategoryFragment.setAdapter(categoryBangAdapter);
		if (!hadRequest) {
			hadRequest = true;
			requestCategroyBang();
		}
	}

	/**
	 * 请求分类帮
	 */
	public void requestCategroyBang() {
		// Sends request type 1. Missing location or city values are sent as empty strings, so the
		// lon, lat and city keys are always present; for example, an empty mLongitude gives "lon"
		// = "".
		showLoadingDialog(mActivity);
		String url = Define.host + "/bang-index/category";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("cid", categoryId + "");
		params.put("mvc", "1");
		if (TextUtils.isEmpty(mLongitude)) {
			params.put("lon", "");
		} else {
			params.put("lon", mLongitude);
		}
		if (TextUtils.isEmpty(mLatitude)) {
			params.put("lat", "");
		} else {
			params.put("lat", mLatitude);
		}
		if (TextUtils.isEmpty(mCity)) {
			params.put("city", "");
		} else {
			params.put("city", mCity);
		}
		executorService.execute(new LmbRequestRunabel(mActivity, 1, url, params, this));
	}

	private void collectIntoBangData(String collectTag) {

		Logcat.dLog("collectTag = " + collectTag);
		// Builds a pipe-separated record of three blank fields, then the tag, then the group
		// count; tag "4" with bangNumber 3 gives " | | |4|3".
		Tools.collectStringData(mActivity, "10044", " | | |" + collectTag + "|" + AllBangTabAct.bangNumber);
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("MYBANGLIST_To", collectTag);
		analyMap.put("BangNnmber", AllBangTabAct.bangNumber + "");
		AnalyticsEvent.collectData_V7(mActivity, "10044", analyMap);
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onFault(int type, String url, String result) {

		// Any failed request hides the loading dialog and offers the reload view.
		dismissLoading(mActivity);
		setReloadVisiable();
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {

		dismissLoading(mActivity);
		try {
			LmbRequestResult<AllBangItem> lmbResult = AllBangItem.parseBangData(result);
			// Only ret "0" counts as success. Other codes, JSON errors and any other exception all
			// end in the reload view.
			if ("0".equals(lmbResult.ret)) {
				setClickToReloadGone();
				parserCategoryBangResult(lmbResult);
			} else {
				setReloadVisiable();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			setReloadVisiable();
		} catch (Exception e) {
			e.printStackTrace();
			setReloadVisiable();
		}
	}

	/**
	 * 解析分类帮数据
	 * @param r
	 * @throws Exception
	 */
	private void parserCategoryBangResult(LmbRequestResult<AllBangItem> r) throws Exception {

		// If the data is null or has no groups, the empty state is shown and the rows already in
		// the list stay as they were.
		AllBangItem allBangTabItem = r.data;
		if (null != allBangTabItem) {
			if (!Tools.isListEmpty(allBangTabItem.bang)) {
				categoryBangList.clear();
				categoryBangList.addAll(allBangTabItem.bang);
				showCityMsg(allBangTabItem);
				categoryBangAdapter.notifyDataSetChanged();
			} else {
				setLoadDataEmpty();
			}
		} else {
			setLoadDataEmpty();
		}
	}

	/**
	 * The footer stays only when city_category.is_show_text is "1". In every other case, including
	 * a null item or category, the footer is removed from the list.
	 */
	private void showCityMsg(AllBangItem allBangTabItem) {

		if (null != allBangTabItem && null != allBangTabItem.city_category) {
			if ("1".equals(allBangTabItem.city_category.is_show_text)) {
				mMsgTv.setText(allBangTabItem.city_category.notice_text);
				mFoolerView.setVisibility(View.VISIBLE);
			} else {
				lvCategoryFragment.removeFooterView(mFoolerView);
			}
		} else {
			lvCategoryFragment.removeFooterView(mFoolerView);
		}
	}

}
