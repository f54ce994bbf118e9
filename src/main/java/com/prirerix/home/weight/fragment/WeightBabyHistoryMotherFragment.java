/*
 * Shows the mother's weight history as a paged list and lets the user delete or edit single
 * records. requestData asks the weight-list endpoint for one page, and onSuccess appends that page
 * to mList and advances page. Loading more reuses the stored page, and a return from editing or
 * any activity result starts again from page 1. A long click opens a dialog whose DialogListener
 * either sends a delete request, which onSuccess answers by removing the stored index, or opens
 * the entry screen and sets isEidting so onResume reloads.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightAntenatalMother;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightAntenatalDataMotherAdapter;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringMotherActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 体重历史记录列表界面
 */
@SuppressLint("InflateParams")
public class WeightBabyHistoryMotherFragment extends WeightAntenatalDataCollectFragment implements AdapterView.OnItemLongClickListener {

	private LMBPullToRefreshListView mListView;					// 体重列表
	private ErrorPagerView error_page_ll;						// 异常视图

	/**
	 * onSuccess checks the request type against request_type_get only, so any other type is
	 * handled as a delete response.
	 */
	private final int request_type_get = 0;
	private final int request_type_del = 1;
	private WeightAntenatalDataMotherAdapter mAdapter = null;	// 数据列表适配器
	/**
	 * Holds every page loaded so far, and the adapter is handed this whole list after each change;
	 * a page-1 request clears it first.
	 */
	private List<WeightAntenatalMother> mList = new ArrayList<WeightAntenatalMother>();;	// 数据源
	/**
	 * Adapter index of the record being deleted. DialogListener sets it before sending the
	 * request, and onSuccess removes that index when the server confirms.
	 */
	private int mCurrentPosition = -1;							// 选中的条目
	/**
	 * Set when the edit screen is opened, so the next onResume reloads from page 1 to pick up the
	 * edited record.
	 */
	private boolean isEidting = false;							// 是否是编辑状态
	/**
	 * Next page to request. It starts at 1 and only moves on after a page that returned records,
	 * so after two non-empty pages it is 3.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.weight_antenatal_data_show_mother_fragment, null);
		initView(view);
		// mActivity has to be set before the adapter is built, because the adapter receives it.
		mActivity = getActivity();
		mAdapter = new WeightAntenatalDataMotherAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		initListener();
		requestData();
		return view;
	}

	private void initListener() {
		mListView.setOnItemLongClickListener(this);
		// Load-more requests whatever page is stored now, without resetting it.
		mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				requestData();
			}
		});

	}

	private void initView(View view) {
		mListView = (LMBPullToRefreshListView) view.findViewById(R.id.weight_antenatal_data_show_mother_datas);
		error_page_ll = (ErrorPagerView) view.findViewById(R.id.error_page_ll);
	}

	@Override
	public void onResume() {
		BaseTools.collectStringData(getActivity(), "21168", "3| | | | ");
		super.onResume();
		// Reloads from the first page only once after an edit, so ordinary resumes keep the pages
		// already loaded.
		if(isEidting) {
			page = 1;
			requestData();
			isEidting = false;
		}
	}


	/**
	 * 请求数据
	 */
	private void requestData() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}

		// Restarting at page 1 discards the records gathered so far, so the response replaces the
		// list instead of being appended to it.
		if(1 == page){
			mList.clear();
		}

		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mvc", "1");
		params.put("page", page+"");
		// Asks for 25 records per page.
		params.put("ps", "25");
		if (getActivity() == null) {
			return;
		}
		LmbRequestRunabel runable = new LmbRequestRunabel(getActivity(), request_type_get, PregDefine.host + "/preg-baby/getWeightList", params, this);
		requestData(runable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any activity result, whatever its codes, triggers a reload from page 1.
		page = 1;
		requestData();
	}

	@Override
	public void onSuccess(int requestType, String url, Map<String, String> params, String response) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (requestType == request_type_get) {
			try {
				JSONObject jsonObj = new JSONObject(response);
				JSONObject dataObj = jsonObj.optJSONObject("data");
				String ret = jsonObj.optString("ret");
				String msg = jsonObj.optString("msg");
				dataObj.optInt("is_antenatal_data");
				if("0".equals(ret)) {
					// A successful response with no records means there are no more pages, or no
					// records at all when page is still 1.
					List<WeightAntenatalMother> list = WeightAntenatalMother.preJson(dataObj);
					if(PregHomeTools.isListEmpty(list)){
						setLoadingComplete(true);
					} else {
						error_page_ll.hideErrorPage();
						mList.addAll(list);
						mAdapter.changeData(mList);
						// The page advances only after records were added, so an empty or failed
						// page is requested again on the next load-more.
						page ++ ;
						setLoadingComplete(false);
					}
				}else if("-4".equals(ret)){
					if(1 == page){
						error_page_ll.showNoContentError("还没有体重记录哦~");
					}else{
						setLoadingComplete(true);
					}
				} else {
					// Any other code shows the server message on the first page. On later pages it
					// only ends the current load-more, so the user can retry.
					if(1 == page){
						error_page_ll.showNoContentError(msg);
						showShortToast(msg);
					}else{
						setLoadingComplete(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LmbRequestResult result = GsonDealWith.parseLmbResult(response);
			if ("0".equals(result.ret)) {
				showShortToast("删除成功");
				// Removes by the adapter index stored in mCurrentPosition when the delete was
				// chosen.
				mList.remove(mCurrentPosition);
				mAdapter.changeData(mList);
				if (mAdapter.getCount() <= 0) {
					error_page_ll.showNoContentError("还没有体重记录哦~");
				} else {
					error_page_ll.hideErrorPage();
				}
				// After a delete succeeds, asks WeightActivityManager to refresh everything it
				// manages.
				WeightActivityManager.getInstance(getActivity()).refreshAll();
			} else {
				showShortToast(result.msg);
			}
		}
	}

	/**
	 * b true means no more data: on page 1 the empty-state view is shown, and later the list is
	 * marked finished. b false ends the current load-more so another can start.
	 */
	private void setLoadingComplete(boolean b){
		try {
			if(b){
				if(1 == page){
					error_page_ll.showNoContentError("还没有体重记录哦~");
				}else{
					mListView.setOnLoadingMoreCompelete(true);
				}
			}else{
				mListView.setOnLoadingMoreCompelete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFault(int requestType, String url, String error) {
		showShortToast("呀！获取数据失败了！请检查网络连接^_^");
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions start at 1 for records, so positions 1 to getCount() map to adapter index
		// position - 1, and any other position is ignored.
		if (position >= 1 && position <= mAdapter.getCount()) {
			WeightAntenatalMother record =  mAdapter.getItem(position - 1);
			if(record == null){
				return false;
			}
			// Only records with is_born 1 and is_effective 1 offer modify. All others get delete
			// with a plain cancel button.
			if(record.is_born == 1 && 1 == mAdapter.getItem(position - 1).is_effective && getActivity() != null) {
				PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "请您选择编辑的类型！", "删除", "修改", new DialogListener(1, position), new DialogListener(2, position));
			} else {
				PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "请您选择编辑的类型！", "删除", "取消", new DialogListener(1, position), null);
			}
		}
		// Always returns false, so the long click is reported as not consumed.
		return false;
	}

	/**
	 * 将已出生的记录排在前面，并在第一条未出生的记录前插入一个 null 作为分隔
	 *
	 * @param list 体重记录列表
	 */
	public void setReviewTitleFlag(List<WeightAntenatalMother> list) {
		List<WeightAntenatalMother> born_list = new ArrayList<WeightAntenatalMother>();
		List<WeightAntenatalMother> not_born_list = new ArrayList<WeightAntenatalMother>();
		for (WeightAntenatalMother record : list) {
			if (1 == record.is_born) {
				born_list.add(record);
			} else {
				not_born_list.add(record);
			}
		}
		list.clear();
		list.addAll(born_list);
		list.addAll(not_born_list);

		// Example: [A(is_born 0), B(1), C(0)] is regrouped to [B, A, C], then a null is inserted
		// before A, giving [B, null, A, C].
		int size = list.size();
		for(int i = 0; i< size; i++) {
			WeightAntenatalMother record = list.get(i);
			// A null means a separator is already present, so the method stops.
			if(record == null) {
				return ;
			}
			// Inserting at i puts the separator before the first record with is_born 0. Returning
			// right away avoids walking the list after it has grown by one.
			if(record.is_born == 0) {
				list.add(i, null);
				return ;
			}
		}
	}

	/**
	 * 编辑类型对话框点击listener，1为删除，2为修改
	 */
	class DialogListener implements DialogInterface.OnClickListener {
		/**
		 * 1 selects delete and 2 selects modify. Any other value does nothing on click.
		 */
		private int clickPosition;
		/**
		 * List view position, which is one more than the adapter index.
		 */
		private int itemPosition;

		public DialogListener(int clickPosition, int itemPosition) {
			this.clickPosition = clickPosition;
			this.itemPosition = itemPosition;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (1 == clickPosition) {
				collectHistoryWeightData("4");
				if (loadingDialog != null) {
					loadingDialog.show();
				}
				// Stored before the request so that onSuccess knows which entry to remove.
				mCurrentPosition = itemPosition - 1;
				WeightAntenatalMother record = mAdapter.getItem(itemPosition - 1);
				final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("record_id", record.id);
				if (getActivity() == null) {
					return;
				}
				LmbRequestRunabel runable = new LmbRequestRunabel(getActivity(), request_type_del, PregDefine.host + "/smartscale-user/delWeightRecord", params, WeightBabyHistoryMotherFragment.this);
				requestData(runable);
			} else {
				if(2 == clickPosition){
					collectHistoryWeightData("5");
					// Makes onResume reload from page 1 after the edit screen closes.
					isEidting = true;
					WeightAntenatalDataEnteringMotherActivity.startInstance(mActivity, mAdapter.getItem(itemPosition - 1));
				}
			}
		}
	}
}
