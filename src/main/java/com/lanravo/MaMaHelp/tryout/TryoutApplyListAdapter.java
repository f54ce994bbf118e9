/*
 * Binds trial goods into list rows and runs the free-apply request. getView reuses row views
 * through ApplyGoodsViewHolder, and initApplyGoodsData fills each row and attaches click handlers.
 * Tapping the apply button records the position in TryoutApplyListActivity.startItemIndex and
 * calls requestApplyFreeCondition. That method sends a GET through
 * HttpRequest.sendGetRequestWithMd5 on executorService and passes the outcome to mHandler as a
 * Message. mHandler either shows a toast or starts ApplyTryoutGoodsActivity for a result, and
 * notifyUpdateApplyStatus marks an item applied so its button redraws.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TryoutApplyListAdapter extends BaseAdapter {
    protected static final String TAG = "TryoutApplyListAdapter";
    
    /**
     * The hosting screen: used to inflate rows, read colors, show the loading dialog and toasts,
     * and start the next activity.
     */
    private BaseActivity activity;
    /**
     * Never null after construction; it holds the caller's own list, so items changed here are
     * seen by the caller too.
     */
    private List<TryOutApplyGoodsItem> applyDataList;
    
    /**
     * Built once in the constructor. The view is cleared before each load, so a reused row never
     * shows the previous goods image. Images are cached on disk only, and RGB_565 halves bitmap
     * memory compared with ARGB_8888.
     */
    private DisplayImageOptions options;
    
    public TryoutApplyListAdapter(BaseActivity activity, List<TryOutApplyGoodsItem> applyDataList) {
        this.activity = activity;
        setApplyDataList(applyDataList);
        options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.lmall_ic_empty)
		.showImageOnFail(R.drawable.lmall_ic_error)
		.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).build();
    }
    
    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    private void setApplyDataList(List<TryOutApplyGoodsItem> applyDataList) {
        if (applyDataList != null) {
            this.applyDataList = applyDataList;
        } else {
            this.applyDataList = new ArrayList<TryOutApplyGoodsItem>();
        }
    }
    
    @Override
    public int getCount() {
        return applyDataList.size();
    }
    
    @Override
    public TryOutApplyGoodsItem getItem(int position) {
        return applyDataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
    
    /**
     * 根据当前点击的item，在界面更新状态
     * @param position
     */
    public void notifyUpdateApplyStatus(int position){
        // Position must be below getCount; negative values are ignored.
        if(position >= 0){
            TryOutApplyGoodsItem tryOutApplyGoodsItem = this.getItem(position);
            if(tryOutApplyGoodsItem != null){
                // The change is made on the shared item, so it lasts across rebinds, and
                // notifyDataSetChanged makes getView redraw the button as already applied.
                tryOutApplyGoodsItem.applyStatus = "1";
                this.notifyDataSetChanged();
            }
        }
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyGoodsViewHolder slideGoodsVH;
        
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the row's XML root are
            // dropped.
            convertView = LayoutInflater.from(activity).inflate(R.layout.lmall_tryout_apply_list_item, null);
            slideGoodsVH = new ApplyGoodsViewHolder(convertView);
            convertView.setTag(slideGoodsVH);
        } else {
            slideGoodsVH = (ApplyGoodsViewHolder) convertView.getTag();
        }
        
        // Every field is set on every bind, because a recycled row still holds the previous item's
        // values.
        initApplyGoodsData(position, slideGoodsVH);
        
        return convertView;
    }
    
    private void initApplyGoodsData(final int position, ApplyGoodsViewHolder applyGoodsHolder) {
        
        final TryOutApplyGoodsItem applyGoodsItem = applyDataList.get(position);

        applyGoodsHolder.tvGoodsName.setText(applyGoodsItem.goodsName);
        applyGoodsHolder.tvGoodsPrice.setText("￥ " + applyGoodsItem.goodsPrice);
        applyGoodsHolder.tvGoodsAppiedNum.setText(applyGoodsItem.appliedNums + "人已申请");
        applyGoodsHolder.tvGoodsFreeCount.setText("限量" + applyGoodsItem.applyLimitedTotal + "份");
        // A level of 0 or below hides the badge but keeps its space; the text is set either way.
        if(applyGoodsItem.applyLevel <= 0){
        	applyGoodsHolder.tvLevel.setVisibility(View.INVISIBLE);
        }else{
        	applyGoodsHolder.tvLevel.setVisibility(View.VISIBLE);
        }
	    applyGoodsHolder.tvLevel.setText("LV."+applyGoodsItem.applyLevel);
    	
	    // Any doren value other than "0", null included, shows that label. A level badge already
	    // hidden is then collapsed to GONE so it takes no space: level 0 with a doren value leaves
	    // only the doren label.
	    if(!"0".equals(applyGoodsItem.applyDoren)){
	    	applyGoodsHolder.tvDoren.setVisibility(View.VISIBLE);
	    	applyGoodsHolder.tvDoren.setText(applyGoodsItem.applyDoren);
	    	if(View.INVISIBLE == applyGoodsHolder.tvLevel.getVisibility()){
	    		applyGoodsHolder.tvLevel.setVisibility(View.GONE);
	    	}
	    }else{
	    	applyGoodsHolder.tvDoren.setVisibility(View.GONE);
	        
	    }
	    
        // Status "1" means this goods was already applied for: the button is drawn disabled with
        // gray text, and the click handler below then does nothing.
        if ("1".equals(applyGoodsItem.applyStatus)) {
            applyGoodsHolder.tvGoodsApplyFree.setBackgroundResource(R.drawable.lmall_tryout_secgrab_disable_select);
            applyGoodsHolder.tvGoodsApplyFree.setText("已申请");
            applyGoodsHolder.tvGoodsApplyFree.setTextColor(activity.getResources().getColor(R.color.lmall_tryout_gray3));
        } else {
            applyGoodsHolder.tvGoodsApplyFree.setBackgroundResource(R.drawable.lmall_tryout_apply_free_btn);
            applyGoodsHolder.tvGoodsApplyFree.setText("免费申请");
            applyGoodsHolder.tvGoodsApplyFree.setTextColor(activity.getResources().getColor(R.color.lmall_white));
        }
        // Loaded with the options above; no loading listener is given.
        imageLoader.displayImage(applyGoodsItem.goodsPicPath, applyGoodsHolder.ivGoodsPic,options,null);
        // The free-pay icon shows only when isNeedBuy equals "1".
        if ("1".equals(applyGoodsItem.isNeedBuy)) {
            applyGoodsHolder.ivFreePay.setVisibility(View.VISIBLE);
        } else {
            applyGoodsHolder.ivFreePay.setVisibility(View.GONE);
        }
        
        // Listeners are replaced on each bind, so they capture this row's current item and
        // position rather than those of the view's earlier item.
        applyGoodsHolder.tvGoodsApplyFree.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!"1".equals(applyGoodsItem.applyStatus)) {
                    AnalyticsEvent.applyListAnalyticsEvent(activity, "1");
                    Logcat.d("SlideGoodsViewHolder", "position = " + applyGoodsItem.goodsName);
                    // Stores the tapped row's position in a static field of
                    // TryoutApplyListActivity before the request starts.
                    TryoutApplyListActivity.startItemIndex = position;
                    requestApplyFreeCondition(applyGoodsItem);
                }
            }
        });
        
        applyGoodsHolder.rlItemParent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AnalyticsEvent.applyListAnalyticsEvent(activity, "2");
                // A row tap always opens the detail screen, whatever the apply status.
                TryoutTools.collectTryoutBtnStringData(activity,
						"SYZX_APPLYLIST", null, "SYZXB_APPLYLIST_DETAIL_ONGOING");
                TryOutGoodsDetailApplyTryOutAct.startThisAct(activity, applyGoodsItem.tryoutId, false);
            }
        });
        
    }
    
    /**
     * 请求申请免费的条件
     *
     * @param applyGoodsItem
     */
    private void requestApplyFreeCondition(final TryOutApplyGoodsItem applyGoodsItem) {
        // The loading dialog opened here is closed by mHandler in both of its cases. The request
        // runs on executorService because Android does not allow network calls on the main thread.
        activity.showLoadingDialog(activity);
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    // The only parameter is the trial id of the tapped goods.
                    params.put("id", applyGoodsItem.tryoutId);

                    String result = HttpRequest.sendGetRequestWithMd5(activity,
                            Define.mall_host + "/api-trycenter-goods/" + "apply", params);

                    // A ret of "0" becomes message 1 carrying the data object, which may be null;
                    // any other ret becomes message 0 carrying the server's msg. optString returns
                    // an empty string for a missing ret, so that case also goes to message 0.
                    JSONObject info = new JSONObject(result);
                    String ret = info.optString("ret");
                    String msg = info.optString("msg");
                    Message message = new Message();
                    if (ret.equals("0")) {
                        message.what = 1;
                        message.obj = info.optJSONObject("data");
                    } else {
                        message.what = 0;
                        message.obj = msg;
                    }
                    mHandler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported as message 0 with a fixed failure
                    // text.
                    Message message = new Message();
                    message.what = 0;
                    message.obj = "请求失败!";
                    mHandler.sendMessage(message);
                }

            }
        });
    }
    
    /**
     * Created without a Looper, so it handles messages on the thread that builds the adapter; this
     * is how the worker's results reach the UI.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Case 0 closes the loading dialog and toasts the text in msg.obj, if there is any.
            switch (msg.what) {
                case 0:
                    activity.dismissLoading(activity);
                    if (msg.obj != null) {
                        activity.showShortToast((String) msg.obj);
                    }
                    break;
                case 1:

                    if (msg.obj != null) {
                        // The data object is turned back into text and parsed again through
                        // TryoutTools; a null result skips the launch.
                        JSONObject result = TryoutTools.parseJSONObject(msg.obj.toString());
                        if (result != null) {
                            JSONObject addressObject = result.optJSONObject("address");
                            JSONObject goodsObject = result.optJSONObject("goods");

                            Intent applyTryoutGoodsAct = new Intent(activity, ApplyTryoutGoodsActivity.class);
                            // If ApplyTryoutGoodsActivity is already in the task, the activities
                            // above it are cleared instead of a second copy being stacked.
                            applyTryoutGoodsAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Goods extras and address extras are each added only when that object
                            // is present; otherwise the next screen gets none of those keys.
                            if (goodsObject != null) {
                                applyTryoutGoodsAct.putExtra("tryId", goodsObject.optString("id"));
                                applyTryoutGoodsAct.putExtra("isneedbuy", goodsObject.optString("isneedbuy"));
                                applyTryoutGoodsAct.putExtra("goods_thumb", goodsObject.optString("goods_thumb"));
                            }

                            if (addressObject != null) {
                                applyTryoutGoodsAct.putExtra("prov", addressObject.optString("prov"));
                                applyTryoutGoodsAct.putExtra("city", addressObject.optString("city"));
                                applyTryoutGoodsAct.putExtra("district", addressObject.optString("district"));
                                applyTryoutGoodsAct.putExtra("details", addressObject.optString("details"));
                                applyTryoutGoodsAct.putExtra("phone", addressObject.optString("phone"));
                                applyTryoutGoodsAct.putExtra("name", addressObject.optString("name"));
                            }
                            // The outcome comes back to the activity's onActivityResult under
                            // request code 10.
                            activity.startActivityForResult(applyTryoutGoodsAct, 10);
                        }
                    }
                    // The dialog closes here even when no screen was started.
                    activity.dismissLoading(activity);
                    break;
            }
        }

    };
    
    /**
     * Caches the row's views from lmall_tryout_apply_list_item so each bind avoids repeated
     * lookups.
     */
    static class ApplyGoodsViewHolder {

        public RelativeLayout rlTitleParent;

        public ImageView ivGoodsPic;
        public ImageView ivFreePay;
        
        public TextView tvGoodsName;
        public TextView tvGoodsPrice;
        public TextView tvGoodsFreeCount;
        public TextView tvGoodsAppiedNum;
        public TextView tvGoodsApplyFree;
        public TextView tvLevel;
        public TextView tvDoren;

        RelativeLayout rlItemParent;

        public ApplyGoodsViewHolder(View convertView) {
            ivGoodsPic = (ImageView) convertView.findViewById(R.id.iv_apply_goods_pic);
            ivFreePay = (ImageView) convertView.findViewById(R.id.iv_free_pay);
            tvGoodsName = (TextView) convertView.findViewById(R.id.tv_apply_name);
            tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_apply_price);
            tvGoodsFreeCount = (TextView) convertView.findViewById(R.id.tv_apply_free_count);
            tvGoodsAppiedNum = (TextView) convertView.findViewById(R.id.tv_apply_num);
            tvGoodsApplyFree = (TextView) convertView.findViewById(R.id.tv_apply_free);
            tvLevel = (TextView) convertView.findViewById(R.id.tv_apply_level);
            tvDoren = (TextView) convertView.findViewById(R.id.tv_apply_doren);
            rlItemParent = (RelativeLayout) convertView.findViewById(R.id.rl_item_parent);
        }

    }
}
