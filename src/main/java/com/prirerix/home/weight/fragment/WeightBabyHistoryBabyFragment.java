/*
 * Shows the baby's weight history in a paged list, with delete and edit reached by a long press.
 * requestData sends the current page number, and onSuccess parses a list result: records are
 * appended and page advances, or the empty or error page is shown. A confirmed delete stores the
 * adapter index so the success branch can remove that row and call refreshAll. Editing converts
 * the record's rtime, in seconds, to a yyyy/MM/dd date and passes it with the weight to the growth
 * entry screen. It also sets isEidting, so onResume reloads from page 1.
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
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示宝宝体重记录界面
 */
@SuppressLint("InflateParams")
public class WeightBabyHistoryBabyFragment extends WeightAntenatalDataCollectFragment implements AdapterView.OnItemLongClickListener {
	private LMBPullToRefreshListView mListView;
	/**
	 * Request type codes switched on in onSuccess: 0 loads a page, 1 deletes a record.
	 */
	private final int request_type_get=0;
	private final int request_type_del=1;
	private WeightAntenatalDataMotherAdapter mAdapter=null;
	/**
	 * Rows from all loaded pages, cleared only when a request starts at page 1.
	 */
	private List<WeightAntenatalMother> mList=new ArrayList<WeightAntenatalMother>();
	private ErrorPagerView error_page_ll;
	/**
	 * Adapter index of the record whose delete is in flight, read by the delete success branch.
	 */
	private int mCurrentPosition=-1;
	private boolean isEidting=false;
	/**
	 * Next page to request, counted from 1, advanced only after a page that returned records.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.weight_antenatal_data_show_mother_fragment , null);
		
		
		initView(view);
		mActivity=getActivity();
		mAdapter=new WeightAntenatalDataMotherAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
		
		// Reaching the end of the list requests the page currently held in page.
		mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			
			@Override
			public void onLoadingMore(AbsListView view, int lastItemLocation) {
				requestData();
				
			}
		});
		
		requestData();
		
		return view;
	}

	private void initView(View view) {
		mListView=(LMBPullToRefreshListView) view.findViewById(R.id.weight_antenatal_data_show_mother_datas);
		error_page_ll=(ErrorPagerView) view.findViewById(R.id.error_page_ll);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the growth entry screen reloads from the first page once.
		if (isEidting) {
			page=1;
			requestData();
			isEidting=false;
		}
	}
	
	private void requestData(){
		loadingDialog.show();
		// Dropping old rows on page 1 keeps a reload from duplicating entries.
		if (page==1) {
			mList.clear();
		}
		LinkedHashMap<String, String> parasmMap=new LinkedHashMap<String, String>();
		// No page size is sent here, only the page number.
		parasmMap.put("page", page+"");
		if(getActivity()==null){
			return ;
		}
		LmbRequestRunabel requestData=new LmbRequestRunabel(getActivity(), request_type_get, PregDefine.host+PPHttpUrl.getBabyWeightHistory, parasmMap, this);
		requestData(requestData);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning result reloads from page 1.
		page=1;
		requestData();
	}
	
	@Override
	public void onSuccess(int requestType, String url, Map<String, String> paraMap,
			String responseData) {
		loadingDialog.dismiss();
		
		switch (requestType) {
		
		
		case request_type_get:
			// The response is parsed as a list of WeightAntenatalMother, and result.data is cast
			// to a List or Collection below.
			LmbRequestResult result = GsonDealWith.parseListResult(responseData, WeightAntenatalMother.class);
			
			// For ret 0, an empty page ends paging; otherwise the rows are appended and page
			// advances, so a first page of records moves page from 1 to 2.
			if ("0".equals(result.ret)) {
				if (PregHomeTools.isListEmpty((List) result.data)) {
					setLoadingComplete(true);
				}else {
					error_page_ll.hideErrorPage();
					mList.addAll((Collection) result.data);
					mAdapter.changeData(mList);
					page++;
					setLoadingComplete(false);
				}
			}else if ("-4".equals(result.ret)) {
						if (1==page) {
							error_page_ll.showNoContentError("还没有宝宝体重记录哦~");
						}else {
							setLoadingComplete(true);
						}
			}else {
				if (1==page) {
					error_page_ll.showNoContentError(result.msg);
					showShortToast(result.msg);
				}else {
					setLoadingComplete(false);
				}
			}
			
			break;
		default:
			
			// The result variable is reused for the delete response.
			result = GsonDealWith.parseLmbResult(responseData);
			
			if ("0".equals(result.ret)) {
				showShortToast("删除成功");
				// Removes the row confirmed deleted, then shows the empty page if none remain.
				mList.remove(mCurrentPosition);
				mAdapter.changeData(mList);
				if (mAdapter.getCount()<=0) {
					error_page_ll.showNoContentError("还没有宝宝体重记录哦~");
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
		showShortToast("呀！获取数据失败了！请检查网络连接^_^");
		loadingDialog.dismiss();
	}

	/**
	 * true on page 1 shows the empty page, and on later pages marks the list as fully loaded.
	 * false only ends the current load-more.
	 */
	private void setLoadingComplete(boolean isComplete){
		try {
			if (isComplete) {
				if (1==page) {
					error_page_ll.showNoContentError("还没有B超记录哦~");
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
		// Adapter indexes are one behind list positions, so position 2 maps to item 1.
		if (mAdapter.getItem(arg2-1)==null) {
			return false;
		}
		
		// Effective records (is_effective 1) can be deleted or edited; others only deleted or
		// cancelled.
		if (1 == mAdapter.getItem(arg2-1).is_effective || getActivity() == null) {
			PregHomeTools.showConfirmDialog(mActivity, "温馨提示", "请您选择编辑的类型！", "删除", "修改",
					new DialogListener(1,arg2),
					new DialogListener(2,arg2));
			
		}else {
			PregHomeTools.showConfirmDialog(getActivity(), "温馨提示", "是否删除当前记录！", "删除", "取消",
					new DialogListener(1,arg2), null);
		}
		
		// The press is reported as not consumed; no item click listener is set on this list.
		return false;
	}
	
	/**
	 * clickPosition picks the action: 1 deletes, 2 edits. itemPosition is the list position,
	 * shifted down by one for the adapter.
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
				mCurrentPosition=itemPosition-1;
				WeightAntenatalMother item = mAdapter.getItem(itemPosition-1);
				LinkedHashMap<String, String> parasmMap=new LinkedHashMap<String, String>();
				parasmMap.put("record_id", item.id);
				// The delete request sends the field name weight alongside the record id.
				parasmMap.put("field", "weight");
				if(getActivity()==null){
					return ;
				}
				LmbRequestRunabel requestData=new LmbRequestRunabel(getActivity(), request_type_del, PregDefine.host+PPHttpUrl.deleteBabyWeightHistory, parasmMap, WeightBabyHistoryBabyFragment.this);
				requestData(requestData);
			}else if (2==clickPosition) {
				collectHistoryWeightData("5");
				
				isEidting=true;
				// rtime is in seconds, so it is multiplied by 1000 for Date. For example, 86400
				// becomes 86400000 ms, one day after the epoch, formatted in the device time zone.
				// Long.valueOf throws if rtime is not numeric.
				String str = new SimpleDateFormat ("yyyy/MM/dd").format(new Date(Long.valueOf(mAdapter.getItem(itemPosition-1).rtime) * 1000));
				// Opens the growth entry screen for editing, with the formatted date and this
				// record's weight.
				PPMainLauncher.growthEnteringActForEdit(mActivity, 1, str, mAdapter.getItem(itemPosition - 1).weight, true);
			}
		}
		
	}
}
