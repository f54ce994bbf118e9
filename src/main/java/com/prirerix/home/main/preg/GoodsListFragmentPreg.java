/*
 * Shows one goods checklist loaded from the remarklist endpoint, and lets the host GoodsListAct
 * switch it into edit mode and save it. onCreateView reads jumpType and index from the arguments
 * and, when index is present, starts the TYPE_1 load; the error page's retry button repeats that
 * load. The callbacks onStart, onSuccess and onFault are told apart by the what id, and they
 * toggle the progress overlay, the host's finish button and the error page. The public editor()
 * and complete() need goodsListRemarkList and mGoodsListAdapter, which only a successful load
 * creates. complete() posts the adapter data, and its TYPE_3 reply turns edit mode off.
 */
package com.prirerix.home.main.preg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.PinnedHeaderListView;
import com.lanravo.base.LmbRequestRunabel;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragmentPreg extends BaseFragment{
	
	/**
	 * Set only in onDestroy; every callback checks it first, so a reply that arrives after
	 * destruction never touches the views.
	 */
	boolean isExit = false;
	
	/**
	 * Request ids passed as the what argument to LmbRequestRunabel; they come back in the
	 * callbacks to route the reply (1 = list load, 3 = save).
	 */
	private static final int TYPE_1 = 1;
	private static final int TYPE_3 = 3;
	
    public  LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;
    private String index;
    private PinnedHeaderListView lv;
    private String jumpType;
    private GoodsListAdapter mGoodsListAdapter;
    /**
     * Replaced by each TYPE_1 success and set to null after a TYPE_3 reply that has no data key;
     * editor() and complete() walk it.
     */
    public GoodsListRemarkList goodsListRemarkList;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View layout = inflater.inflate(R.layout.goods_list_fragment_preg, container,false);
		
		initView(layout);
		
		Bundle bundle = getArguments();
		
		 // jumpType must be read before the load, because getGoodsListExp sends it as the type
		 // parameter.
		 if(bundle.containsKey("jumpType")){
			 jumpType = bundle.getString("jumpType");
	        }
	     // Without an index no request is made, and the page stays blank.
	     if(bundle.containsKey("index")){
            index = bundle.getString("index");
            getGoodsListExp(index);
        }
		
		return layout;
	}
	
	
	private void initView(View layout) {
		
        lv = (PinnedHeaderListView)layout.findViewById(R.id.lv);
        error_page_ll = (ErrorPagerView)layout.findViewById(R.id.error_page_ll);
        progress_ll = (LinearLayout)layout.findViewById(R.id.progress_ll);
        // Returning true consumes every touch on the overlay, so the list beneath cannot be
        // scrolled or tapped while loading.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                return true;
	            }
	        });
        // Retry reloads with the index stored from the arguments.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            
            @Override
            public void onButtonClickListener() {
                getGoodsListExp(index);
            }
        });
        
        
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		isExit = true;
        
    }
	
	//编辑
	public void editor(){
		// Flags every goods item in every group as editable, then redraws through the adapter.
		for (int i = 0; i < goodsListRemarkList.getRemark_goods_list().size(); i++) {
			for (int j = 0; j < goodsListRemarkList.getRemark_goods_list().get(i).getGoods_list().size(); j++) {
				goodsListRemarkList.getRemark_goods_list().get(i).getGoods_list().get(j).setEditor(true);
			}
		}
		mGoodsListAdapter.notifyDataSetChanged();
	}
	
	//完成
	public void complete(){
		// The string form of the adapter's data is sent as remark_list, together with the same
		// type as the load.
		String jsonStr = mGoodsListAdapter.getData().toString();
		
		String url = PregDefine.host + "/preg/goodsstock/modifremark";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("remark_list", jsonStr);
		params.put("type", jumpType);
		
		// A detached fragment has no activity to build the request with, so the save is dropped
		// silently.
		if(getActivity() == null){
			return;
		}
		requestData(new LmbRequestRunabel(getActivity(), TYPE_3,url,1, params, GoodsListFragmentPreg.this));
	}
	

	 private void getGoodsListExp(String index){
        String url = PregDefine.host + "/preg/goodsstock/remarklist";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("is_ready", index);
        params.put("type", jumpType);
        
        if(getActivity() == null){
        	return;
        }
        
        requestData(new LmbRequestRunabel(getActivity(), TYPE_1,url,1, params, GoodsListFragmentPreg.this));
    }

	@Override
	public void onStart(int what) {
		if (isExit) return;
		
		// Disables the host's finish button while a request runs, so a second save cannot start;
		// onSuccess and onFault enable it again.
		progress_ll.setVisibility(View.VISIBLE);
		((GoodsListAct)getActivity()).goodslist_finidsh_btn.setClickable(false);
		
	}


	@Override
	public void onSuccess(int what, String code, Map<String, String> headers,
			String body) {
		
		 if(isExit)
            return;
		 
		 // Failures here, such as a missing or non-GoodsListAct host, are swallowed so the reply
		 // is still processed.
		 try {
			 ((GoodsListAct)getActivity()).goodslist_finidsh_btn.setClickable(true);
		} catch (Exception e) {}
		 
        progress_ll.setVisibility(View.GONE);
        
        if(TYPE_1 == what){
            try {
                JSONObject jsonObject = new JSONObject(body);
                final  String ret  = jsonObject.optString("ret"); //请求状态值
                final  String msg    = jsonObject.optString("msg");
                // Only ret "0" is handled; any other value leaves the page as it was, apart from
                // the hidden overlay.
                if(ret.equals("0")){
                	final String data = jsonObject.getString("data");
                	goodsListRemarkList = new Gson().fromJson(data, GoodsListRemarkList.class);
                	
            		// An empty result shows a no-content message chosen by index ("0" versus
            		// anything else) and hides the finish button, since there is nothing to save.
            		if(goodsListRemarkList == null || goodsListRemarkList.getRemark_goods_list().size() == 0){
            			
            			if(index.equals("0")){
            				error_page_ll.showNoContentError("去看看还需要些什么？");
            			}else{
            				error_page_ll.showNoContentError("把准备好的都加进来吧~");
            			}
            			((GoodsListAct)getActivity()).goodslist_finidsh_btn.setVisibility(View.GONE);
                    	return;
                    }else{
                    	((GoodsListAct)getActivity()).goodslist_finidsh_btn.setVisibility(View.VISIBLE);
                    }
                	
                	
                	
                	// A new adapter is built for each load; it also serves as the scroll listener.
                	mGoodsListAdapter = new GoodsListAdapter(getActivity(),this);
                	mGoodsListAdapter.addData(goodsListRemarkList.getRemark_goods_list());
                	lv.setAdapter(mGoodsListAdapter);
                	lv.setOnScrollListener(mGoodsListAdapter);
                	 
                }
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        if(TYPE_3 == what){
            try {
                JSONObject jsonObject = new JSONObject(body);
                final  String ret  = jsonObject.optString("ret"); //请求状态值
                final  String msg    = jsonObject.optString("msg");
                // After a successful save every item leaves edit mode and the list redraws.
                if(ret.equals("0")){
                	
                	for (int i = 0; i < goodsListRemarkList.getRemark_goods_list().size(); i++) {
            			for (int j = 0; j < goodsListRemarkList.getRemark_goods_list().get(i).getGoods_list().size(); j++) {
            				goodsListRemarkList.getRemark_goods_list().get(i).getGoods_list().get(j).setEditor(false);
            			}
            		}
            		mGoodsListAdapter.notifyDataSetChanged();
                	
                	
                	// A reply with no data key means the saved list is now empty, so the finish
                	// button is hidden, the empty message shown and the model dropped.
                	if (!jsonObject.has("data")) {
                		((GoodsListAct)getActivity()).goodslist_finidsh_btn.setVisibility(View.GONE);
                		if(index.equals("0")){
            				error_page_ll.showNoContentError("去看看还需要些什么？");
            			}else{
            				error_page_ll.showNoContentError("把准备好的都加进来吧~");
            			}
                		goodsListRemarkList = null;
					}
                	
                }
            } catch (JSONException e) {
				e.printStackTrace();
			}
        }
	}

	@Override
	public void onFault(int what, String code, String errMsg) {
		 
        if(isExit)
            return;
        
        ((GoodsListAct)getActivity()).goodslist_finidsh_btn.setClickable(true);
        progress_ll.setVisibility(View.GONE);
        error_page_ll.showNotNetWorkError();
	}

}
