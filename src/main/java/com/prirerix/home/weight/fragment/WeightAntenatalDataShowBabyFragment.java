/*
 * Shows the user's records from the getPcuRecord endpoint in a pull-to-refresh list and lets a
 * long press delete or edit one. Both requests use this fragment as the callback, and onSuccess
 * tells them apart by request type. A delete saves the adapter index in mCurrentPosition so the
 * success callback can drop that row locally and refresh the other weight screens. Editing opens
 * another activity and sets isEidting, so onResume reloads the list on return.
 */
package com.prirerix.home.weight.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightAntenatalBaby;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.adapter.WeightAntenatalDataBabyAdapter;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * B超记录
 */
@SuppressLint("InflateParams")
public class WeightAntenatalDataShowBabyFragment extends WeightAntenatalDataCollectFragment implements AdapterView.OnItemLongClickListener{

    private LMBPullToRefreshListView mListView;
    private ErrorPagerView error_page_ll;
    /**
     * Request types passed to LmbRequestRunabel and returned in onSuccess to choose how the reply
     * is parsed.
     */
    private final int request_type_get = 0;
    private final int request_type_del = 1;
 
    private WeightAntenatalDataBabyAdapter mAdapter = null;
    private List<WeightAntenatalBaby> mList = new ArrayList<WeightAntenatalBaby>();
    
    /**
     * Index into mList of the record being deleted; it is set when the delete is sent and read on
     * success.
     */
    private int mCurrentPosition = -1;
    private boolean isEidting = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.weight_antenatal_data_show_baby_fragment, null);
	initView(view);
	mActivity = getActivity();
	mAdapter = new WeightAntenatalDataBabyAdapter(mActivity);
	mListView.setAdapter(mAdapter);
	mListView.setOnItemLongClickListener(this);
	requestData();
	return view;
    }
    
    private void initView(View contentView){
	mListView = (LMBPullToRefreshListView) contentView.findViewById(R.id.weight_antenatal_data_show_baby_datas);
	error_page_ll = (ErrorPagerView) contentView.findViewById(R.id.error_page_ll);
    }
    
    private void requestData(){
	loadingDialog.show();
	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	// Always requests page 0; no further pages are fetched here.
	params.put("page", "0");
	if (getActivity() == null) {
	    return;
	}
	LmbRequestRunabel runnabel = new LmbRequestRunabel(getActivity(), request_type_get,
		PregDefine.host + "/smartscale-user/getPcuRecord", params, this);
	requestData(runnabel);
    }

    @Override
    public void onResume() {
	super.onResume();
	if(isEidting){
	    requestData();
	    isEidting = false;
	}
    }
    
    /**
     * Reloads the list on every result, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	//刷新数据
	requestData();
    }

    @Override
    public void onSuccess(int requestType, String requestUrl, Map<String, String> params, String data) {
	loadingDialog.dismiss();
	if (requestType == request_type_get) {
	    LmbRequestResult<List<WeightAntenatalBaby>> LmbRequestResult = GsonDealWith.parseListResult(data, WeightAntenatalBaby.class);
	    // Both ret 0 with an empty list and ret -5 show the empty-state page. Other codes show the
	    // server message on the page and as a toast.
	    if ("0".equals(LmbRequestResult.ret) ) {
		    if (LmbRequestResult.data.size() <= 0) {
			error_page_ll.showNoContentError("还没有B超记录哦~");
		    } else {
			// The list is replaced, not appended to.
			mList.clear();
			mList.addAll(LmbRequestResult.data);
			error_page_ll.hideErrorPage();
			mAdapter.changeData(mList);
		    }
		} else if ("-5".equals(LmbRequestResult.ret)) {
		    error_page_ll.showNoContentError("还没有B超记录哦~");
		} else {
		    error_page_ll.showNoContentError(LmbRequestResult.msg);
		    showShortToast(LmbRequestResult.msg);
		}
		
		
	} else {
	    LmbRequestResult LmbRequestResult = GsonDealWith.parseLmbResult(data);
	    if ("0".equals(LmbRequestResult.ret)) {
		showShortToast("删除成功");
		// Removes the row by the index saved when delete was chosen, then shows the empty page if
		// that was the last record.
		mList.remove(mCurrentPosition);
		if (mList.size() <= 0) {
		    error_page_ll.showNoContentError("还没有B超记录哦~");
		} else {
		    error_page_ll.hideErrorPage();
		    mAdapter.changeData(mList);
		}
		WeightActivityManager.getInstance(getActivity()).refreshAll();
	    } else {
		showShortToast(LmbRequestResult.msg);
	    }
	}
    }

    @Override
    public void onFault(int requestType, String requestUrl, String error) {
	// The loading dialog is dismissed when either request type fails.
	showShortToast("呀！获取数据失败了！请检查网络连接^_^");
	loadingDialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	// Positions here are one ahead of adapter indexes, so position 1 is adapter item 0.
	// DialogListener applies the same offset.
	if (null == mAdapter.getItem(position - 1)) {
	    return false;
	}
	// Records whose is_effective is not 1 get only a delete option; the others get delete and
	// modify.
	if (1 != mAdapter.getItem(position - 1).is_effective && getActivity() != null) {
        	PregHomeTools.showConfirmDialog(mActivity, "温馨提示",
        		"请您选择编辑的类型！", "删除", "取消",
        		new DialogListener(1, position), null);
	} else {
	    PregHomeTools.showConfirmDialog(mActivity, "温馨提示",
		    "请您选择编辑的类型！", "删除", "修改",
		    new DialogListener(1, position),
		    new DialogListener(2, position));
	}
	
	// Returns false, so the long press is not consumed.
	return false;
    }
    
    private class DialogListener implements DialogInterface.OnClickListener{
	/**
	 * 1 for the delete button, 2 for modify.
	 */
	private int clickPosition;
	private int itemPosition;
	public DialogListener(int click, int item){
	    this.clickPosition = click;
	    this.itemPosition = item;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    if(1 == clickPosition){
		collectHistoryWeightData("4");
		loadingDialog.show();
		// Saved before the request is sent so that onSuccess removes the same row.
		mCurrentPosition = itemPosition - 1;
		WeightAntenatalBaby item = mList.get(itemPosition - 1);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("record_id", item.id);
		if (getActivity() == null) {
		    return;
		}
		LmbRequestRunabel runnabel = new LmbRequestRunabel(getActivity(), request_type_del, PregDefine.host+ "/smartscale-user/delPcuRecord",
				params, WeightAntenatalDataShowBabyFragment.this);
		requestData(runnabel);
	    } else if(2 == clickPosition){
		collectHistoryWeightData("5");
		// Makes onResume reload the list when the user comes back from the edit screen.
		isEidting = true;
		WeightAntenatalDataEnteringBabyActivity.startInstance(mActivity, mList.get(itemPosition - 1));
	    }
	}
    
    }
    
}
