/*
 * Shows the mother's weight records in a paged pull-to-refresh list and lets the user delete a
 * record or open it for editing. requestData fetches 25 records for the current page. onSuccess
 * switches on the request type: a non-empty page is appended and page advances, while other
 * outcomes show the empty or error page. A confirmed delete first stores the adapter index in
 * mCurrentPosition, so the success branch can remove that row and then call refreshAll on
 * WeightActivityManager. Opening the editor sets isEidting, so the next onResume reloads from page
 * 1.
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

@SuppressLint("InflateParams")
public class WeightAntenatalDataShowMotherFragment extends WeightAntenatalDataCollectFragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	private LMBPullToRefreshListView mListView;
	/**
	 * Request type codes passed with each request and switched on in onSuccess: 0 loads a page, 1
	 * deletes a record.
	 */
	private final int request_type_get=0;
	private final int request_type_del=1;
	private WeightAntenatalDataMotherAdapter mAdapter=null;
	/**
	 * Rows gathered across all loaded pages. The list is cleared only when a request starts at
	 * page 1, and the whole list goes to the adapter after each change.
	 */
	private List<WeightAntenatalMother> mList=new ArrayList<WeightAntenatalMother>();
	private ErrorPagerView error_page_ll;
	/**
	 * Adapter index of the record being deleted. It is set when the delete is confirmed and read
	 * when the server reports success; it is -1 until then.
	 */
	private int mCurrentPosition=-1;
	/**
	 * Set when the edit screen is opened, so onResume reloads from the first page once and then
	 * clears the flag.
	 */
	private boolean isEidting=false;
	
	/**
	 * Receives the is_antenatal_data value from every parsed page response, before ret is checked.
	 */
	public interface GetAntenatalData{
		public void getIsAntenatalData(int isAtenatalData);
	}
	private GetAntenatalData getAntenatalData;
	public void setGetAntenatalData(GetAntenatalData getAntenatalData) {
		this.getAntenatalData = getAntenatalData;
	}
	/**
	 * Next page to request, counted from 1. It goes up only after a page that returned records.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.weight_antenatal_data_show_mother_fragment, null);
		
		
		initView(view);
		mActivity=getActivity();
		mAdapter=new WeightAntenatalDataMotherAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		initListener();
		// Initial load; page is 1 here, so the list starts empty.
		requestData();
		
		return view;
	}
	private void initListener() {
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
		
		// Reaching the end of the list requests the next page using the current page value.
		mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore(AbsListView view, int lastItemLocation) {
				requestData();
				
			}
		});
		
	}

	@Override
	public void onResume() {
		
		// The same event code is reported with a different value depending on whether the
		// pregnancy state is active.
		if (PregHomeTools.isStateOfPregnancy(getActivity())) {
			BaseTools.collectStringData(getActivity(), "21168", "2| | | | ");
		} else {
			BaseTools.collectStringData(getActivity(), "21168", "1| | | | ");
		}
		super.onResume();
		// Returning from the editor discards the loaded pages and reloads from page 1.
		if (isEidting) {
			page=1;
			requestData();
			isEidting=false;
		}
	}

	private void initView(View view) {
		mListView=(LMBPullToRefreshListView) view.findViewById(R.id.weight_antenatal_data_show_mother_datas);
		error_page_ll=(ErrorPagerView) view.findViewById(R.id.error_page_ll);
	}
	private void requestData(){
		loadingDialog.show();
		// Starting again from page 1 drops earlier rows, so a reload does not duplicate them.
		if (page==1) {
			mList.clear();
		}
		LinkedHashMap<String, String> parasmMap=new LinkedHashMap<String, String>();
		parasmMap.put("mvc", "1");
		parasmMap.put("page", page+"");
		// Asks for 25 records per page.
		parasmMap.put("ps", "25");
		
		if(getActivity()==null){
			return ;
		}
		LmbRequestRunabel requestData=new LmbRequestRunabel(getActivity(), request_type_get, PregDefine.host+"/preg-baby/getWeightList", parasmMap, this);
		requestData(requestData);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result, whatever its codes, reloads the list from the first page.
		page=1;
		requestData();
	}
	
	@Override
	public void onSuccess(int requestType, String url, Map<String, String> paraMap,
			String responseData) {
		loadingDialog.dismiss();
		switch (requestType) {
		case request_type_get:
			
			try {
				JSONObject json=new JSONObject(responseData);
				JSONObject data=json.optJSONObject("data");
				String ret=json.optString("ret");
				String msg=json.optString("msg");
				// If the response has no data object, optJSONObject yields null and this call
				// throws; the catch below absorbs it and the list is left as it was.
				int isAtenatalData = data.optInt("is_antenatal_data");
				if (getAntenatalData!=null) {
					getAntenatalData.getIsAntenatalData(isAtenatalData);
				}
				// For ret 0, an empty page ends paging, or shows the empty page when it is page 1.
				// Otherwise the rows are appended and page advances: after page 1 returns 25 rows,
				// page becomes 2.
				if ("0".equals(ret)) {
					List<WeightAntenatalMother> temp=WeightAntenatalMother.preJson(data);
					if (PregHomeTools.isListEmpty(temp)) {
						setLoadingComplete(true);
					}else {
						error_page_ll.hideErrorPage();
						mList.addAll(temp);
						mAdapter.changeData(mList);
						page++;
						setLoadingComplete(false);
					}
				}else if ("-4".equals(ret)) {
					if (1==page) {
						error_page_ll.showNoContentError("还没有体重记录哦~");
					}else {
						setLoadingComplete(true);
					}
				}else {
					// Any other ret shows the server message on page 1. On later pages it only
					// ends the current load-more without marking the end.
					if (1==page) {
						error_page_ll.showNoContentError(msg);
						showShortToast(msg);
					}else {
						setLoadingComplete(false);
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			
			// Delete response: removes the row at mCurrentPosition and shows the empty page once
			// no rows remain.
			LmbRequestResult result = GsonDealWith.parseLmbResult(responseData);
			if ("0".equals(result.ret)) {
				showShortToast("删除成功");
				mList.remove(mCurrentPosition);
				mAdapter.changeData(mList);
				if (mAdapter.getCount()<=0) {
					error_page_ll.showNoContentError("还没有体重记录哦~");
				}else {
					error_page_ll.hideErrorPage();
				}
				WeightActivityManager.getInstance(getActivity()).refreshAll();
			}else {
				showShortToast(result.msg);
			}
			
			break;
		}
	}

	@Override
	public void onFault(int requestType, String url, String errorMsg) {
		// Both request types share this handler, so a failed delete leaves the list and
		// mCurrentPosition unchanged.
		showShortToast("呀！获取数据失败了！请检查网络连接^_^");
		loadingDialog.dismiss();
	}

	/**
	 * true means no more data: on page 1 it shows the empty page, and otherwise it marks the list
	 * as fully loaded. false only ends the current load-more.
	 */
	private void setLoadingComplete(boolean isComplete){
		try {
			if (isComplete) {
				if (1==page) {
					error_page_ll.showNoContentError("没有相关数据哦~");
				}else {
					mListView.setOnLoadingMoreCompelete(true);
				}
			}else {
				mListView.setOnLoadingMoreCompelete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// List positions are one ahead of adapter indexes, so position 3 maps to adapter item 2.
		// The dialog listener and onItemClick use the same offset.
		final WeightAntenatalMother antenatalMother = mAdapter.getItem(arg2-1);
		if (antenatalMother==null) {
			return false;
		}
		// Records with is_effective equal to 1 get delete and edit buttons; others get delete and
		// cancel.
		if (1 == antenatalMother.is_effective || getActivity() == null) {
			PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "请您选择编辑的类型！", "删除", "修改",
					new DialogListener(1,arg2),
					new DialogListener(2,arg2));
			
		}else {
			PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "请您选择编辑的类型！", "删除", "取消",
					new DialogListener(1,arg2), null);
		}
		
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
	/**
	 * Handles one dialog button. clickPosition 1 deletes and 2 edits; itemPosition is the list
	 * position, reduced by one to index the adapter.
	 */
	class DialogListener implements DialogInterface.OnClickListener{

		private int clickPosition;
		private int itemPosition;
		
		public DialogListener(int clickPosition,int itemPosition) {
			super();
			this.clickPosition = clickPosition;
			this.itemPosition=itemPosition;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (1==clickPosition) {
				collectHistoryWeightData("4");
				loadingDialog.show();
				// Stored before the request is sent, so onSuccess removes this same row once the
				// server confirms.
				mCurrentPosition=itemPosition-1;
				WeightAntenatalMother item = mAdapter.getItem(itemPosition-1);
				LinkedHashMap<String, String> parasmMap=new LinkedHashMap<String, String>();
				parasmMap.put("record_id", item.id);
				if(getActivity()==null){
					return ;
				}
				LmbRequestRunabel requestData=new LmbRequestRunabel(getActivity(), request_type_del, PregDefine.host+"/smartscale-user/delWeightRecord", parasmMap, WeightAntenatalDataShowMotherFragment.this);
				requestData(requestData);
			}else if (2==clickPosition) {
				collectHistoryWeightData("5");
				// Makes onResume reload from page 1 after the edit screen closes.
				isEidting=true;
				WeightAntenatalDataEnteringMotherActivity.startInstance(mActivity, mAdapter.getItem(itemPosition-1));
			}
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A plain tap goes straight to the edit screen, with the same one-position offset and the
		// same reload on resume.
		isEidting = true;
		WeightAntenatalDataEnteringMotherActivity.startInstance(mActivity, mAdapter.getItem(position - 1));
	}
	
}
