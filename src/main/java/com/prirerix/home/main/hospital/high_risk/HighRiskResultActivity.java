/*
 * Shows a list of high-risk score records, each with a level, time, pregnancy week and a nested
 * list of scored items, under a header that shows the response's tips text. The data comes either
 * from the launching Intent or, when that is absent, from the getGwzpList request in getListData.
 * Both paths end in setUiData, which refills listBeanList, the same list object the adapter
 * displays. Long-pressing a row opens a bottom popup whose delete action calls delGwzp and removes
 * the row locally. The isReload flag is written by the load, setUiData and delete paths, and it
 * decides whether the reload view retries the request or opens HighRiskListActivity.
 */
package com.prirerix.home.main.hospital.high_risk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.BottomPopupWindow;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 高危评分结果列表
 */
public class HighRiskResultActivity extends LmbBaseActivity {
    DataAdapter dataAdapter;
    RecyclerView rvDatas;
    TextView tvHeader;
    TextView tvTest;
    HighRiskResultBean highRiskResultBean;
    /**
     * This is the same list object passed to DataAdapter, so clearing, refilling or removing from
     * it changes what the adapter shows. Reassigning the field would leave the adapter showing the
     * old list.
     */
    List<HighRiskResultBean.ListBean> listBeanList=new ArrayList<>();
    String mchId;
    ClickScreenToReload clickScreenToReload;
    /**
     * True while a tap on the reload view should retry the request. It is set to false when the
     * server returns no list or a deletion empties the list, so the tap then opens
     * HighRiskListActivity instead.
     */
    boolean isReload=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_high_risk_result);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("高危评分");
        // mchId is only forwarded to HighRiskListActivity; none of the requests in this class send
        // it.
        mchId=getIntent().getStringExtra("mchId");
        highRiskResultBean = (HighRiskResultBean) getIntent().getSerializableExtra("highRiskResultBean");

        clickScreenToReload=getClickToReload();
        rvDatas = (RecyclerView)findViewById(R.id.rv_datas);
        tvTest = (TextView)findViewById(R.id.tv_test);

        rvDatas.setLayoutManager(new LinearLayoutManager(this));
        tvHeader=makeHeader();
        dataAdapter=new DataAdapter(listBeanList);
        // The header takes one adapter slot ahead of the rows, so list index i sits at layout
        // position i plus the header count. Deletion relies on this offset.
        dataAdapter.addHeaderView(tvHeader);
        // A blank footer 30dp high leaves space below the last row.
        View footView=new View(this);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(30)));
        dataAdapter.addFooterView(footView);
        rvDatas.setAdapter(dataAdapter);
        // A bean passed in the Intent, as startActivityFromRequest does, is shown without a second
        // request. Otherwise the list is fetched here.
        if(highRiskResultBean==null){
            getListData();
        }else{
            setUiData();
        }
        initEvent();
    }

    private void initEvent() {
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                // When isReload is false, the list is known to be empty. In that case the empty
                // state and its button text are reapplied and self-assessment is opened, instead
                // of requesting again.
                if(isReload){
                    getListData();
                }else{
                    clickScreenToReload.setloadEnd();
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadEmpty("内容为空",true);
                    clickScreenToReload.getTryAgainBtn().setText("进行高危自评");
                    HighRiskListActivity.startActivity(HighRiskResultActivity.this,mchId);
                }
            }
        });
        tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighRiskListActivity.startActivity(HighRiskResultActivity.this,mchId);
            }
        });
    }

    @NonNull
    private TextView makeHeader() {
        TextView header=new TextView(this);
        header.setPadding(LocalDisplay.dp2px(15),LocalDisplay.dp2px(20),LocalDisplay.dp2px(15),LocalDisplay.dp2px(15));
        header.setTextColor(getResources().getColor(R.color.gray_9));
        header.setTextSize(12);
        return header;
    }

    /**
     * Binds each ListBean to high_risk_result_list_item. A long press on the ll_item child,
     * registered in convert, opens the delete popup for that row.
     */
    private class DataAdapter extends BaseQuickAdapter<HighRiskResultBean.ListBean,BaseViewHolder> {

        public DataAdapter(@Nullable List<HighRiskResultBean.ListBean> data) {
            super(R.layout.high_risk_result_list_item, data);
            setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                    // data is listBeanList, so position indexes the current list directly. The
                    // layout position adds the header count; for example, row 2 with one header
                    // becomes layout position 3 for notifyItemRemoved.
                    if(data!=null){
                        showDelAction(position,adapter.getHeaderLayoutCount()+position,data.get(position).id);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, HighRiskResultBean.ListBean item) {
            TextView tvTime=(TextView) helper. getView(R.id.tv_time);
            TextView tvLv=(TextView) helper. getView(R.id.tv_lv);
            TextView tvLvDesc=(TextView) helper. getView(R.id.tv_lv_desc);

            TextView tvPregWeek=(TextView) helper. getView(R.id.tv_preg_week);
            LinearLayout llContentList=(LinearLayout) helper. getView(R.id.ll_content_list);

            tvLv.setText(item.level);
            tvLv.setTextColor(Color.parseColor(item.color));
            tvTime.setText(item.zp_time);
            tvLvDesc.setText(item.level_desc);
            tvPregWeek.setText(item.preg_week);
            if(item.gw_detail!=null){
                // A recycled holder still carries the detail rows of the item it showed before, so
                // the container is emptied before rows are inflated for this item.
                llContentList.removeAllViews();
                for (int i=0;i<item.gw_detail.size();i++){
                    // The row is inflated against llContentList without attaching, so it gets the
                    // parent's layout params, and addView below attaches it.
                    View contentItem=LayoutInflater.from(mContext).inflate(R.layout.high_risk_result_list_desc_item,llContentList,false);
                    TextView tvZpName=(TextView)contentItem. findViewById(R.id.tv_zp_name);
                    TextView tvZpValue=(TextView)contentItem. findViewById(R.id.tv_zp_value);
                    HighRiskResultBean.ListBean.GwDetailBean gwDetailBean=item.gw_detail.get(i);
                    tvZpName.setText(gwDetailBean.zp_name);

                    tvZpValue.setTextColor(Color.parseColor(gwDetailBean.color));
                    tvZpValue.setText(gwDetailBean.zp_value);
                    llContentList.addView(contentItem);
                }
            }
            // This registers ll_item with the child long-click listener set in the constructor.
            helper.addOnLongClickListener(R.id.ll_item);
        }
    }

    public static void startActivity(Context context, String mchId) {
        // ActivityManager is asked to finish any open HighRiskResultActivity before a new one is
        // launched, which then loads its own data.
        ActivityManager.finishActivity(HighRiskResultActivity.class);
        Intent intent=new Intent(context,HighRiskResultActivity.class);
        intent.putExtra("mchId",mchId);
        context.startActivity(intent);
    }

    /**
     * This variant carries the bean, so the new screen skips its initial request. The bean crosses
     * the Intent through Serializable, which is why every nested bean class implements it.
     */
    public static void startActivity(Context context, String mchId,HighRiskResultBean highRiskResultBean) {
        ActivityManager.finishActivity(HighRiskResultActivity.class);
        Intent intent=new Intent(context,HighRiskResultActivity.class);
        intent.putExtra("mchId",mchId);
        intent.putExtra("highRiskResultBean",highRiskResultBean);
        context.startActivity(intent);
    }

    /**
     * Fetches the list first to choose a screen. A "0" ret with a parsed, non-empty list opens
     * this activity with the bean. An unparseable body, another ret, a null bean, a missing or
     * empty list, or a network error each open HighRiskListActivity. The loading dialog is shown
     * only when context is an LmbBaseActivity.
     */
    public static void startActivityFromRequest(final Context context, final String mchId) {
        OkGo.<String>get(BaseDefine.host+"/preg/mch/getGwzpList")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if(context instanceof LmbBaseActivity){
                            ((LmbBaseActivity)context).showLoadingDialog(context);
                        }
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONObject> lmbRequestResult=null;
                        try{
                            lmbRequestResult=ToolOthers.getJsonResult(s,JSONObject.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // ret "0" is the only value treated as success; a parse exception leaves
                        // the result null and falls through to the else branch.
                        if(lmbRequestResult!=null&& "0".equals(lmbRequestResult.ret)){
                            HighRiskResultBean highRiskResultBean = HighRiskResultBean.paseJsonData(lmbRequestResult.data);
                            if(highRiskResultBean!=null){
                                if(highRiskResultBean.list!=null&&!highRiskResultBean.list.isEmpty()){
                                    startActivity(context,mchId,highRiskResultBean);
                                }else{
                                    HighRiskListActivity.startActivity(context,mchId);
                                }
                            }else{
                                HighRiskListActivity.startActivity(context,mchId);
                            }
                        }else{
                            HighRiskListActivity.startActivity(context,mchId);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        HighRiskListActivity.startActivity(context,mchId);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        if(context instanceof LmbBaseActivity){
                            ((LmbBaseActivity)context).dismissLoading(context);
                        }
                    }
                });
    }

    private void getListData() {
        OkGo.<String>get(BaseDefine.host+"/preg/mch/getGwzpList")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The reload view is shown in its loading state for the whole request and
                        // is hidden only by setUiData when a list arrives.
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONObject> lmbRequestResult=null;
                        try{
                            lmbRequestResult=ToolOthers.getJsonResult(s,JSONObject.class);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                       if(lmbRequestResult!=null&& "0".equals(lmbRequestResult.ret)){
                           highRiskResultBean = HighRiskResultBean.paseJsonData(lmbRequestResult.data);
                           if(highRiskResultBean!=null){
                               setUiData();
                           }else{
                               clickScreenToReload.setVisibility(View.VISIBLE);
                               clickScreenToReload.setloadfail();
                               isReload=true;
                           }
                       }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                        isReload=true;
                    }
                });
    }

    /**
     * A list that is present, even an empty one, hides the reload view and replaces all rows, then
     * sets the header tips. A null list, meaning the "list" key was absent or not an array, shows
     * the empty state and sets isReload to false, so the reload button becomes the self-assessment
     * entry.
     */
    private void setUiData() {
        if(highRiskResultBean.list!=null){
            listBeanList.clear();
            clickScreenToReload.setVisibility(View.GONE);
            listBeanList.addAll(highRiskResultBean.list);
            dataAdapter.notifyDataSetChanged();
            tvHeader.setText(highRiskResultBean.tips);
        }else{
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setloadEmpty("内容为空",true);
            clickScreenToReload.getTryAgainBtn().setText("进行高危自评");
            isReload=false;
        }
    }

    /**
     * Builds the delete popup for one row. Cancel only hides it, while delete starts the request
     * and hides the popup at once, without waiting for the response.
     */
    private void showDelAction(final int position, final int layoutPosition, final String id) {
        final   BottomPopupWindow bottomPopupWindow=new BottomPopupWindow(this);
        final   View contentView=LayoutInflater.from(this).inflate(R.layout.high_risk_result_del_pop,null);
        final  TextView tvDel=(TextView)contentView.findViewById(R.id.tv_del);
        TextView tvCancle=(TextView)contentView.findViewById(R.id.tv_cancle);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                del(position,layoutPosition,id);
                bottomPopupWindow.hide();
            }
        });
        bottomPopupWindow.bindView(contentView);
        bottomPopupWindow.show();

    }

    /**
     * On ret "0", removes the row at position from listBeanList and animates the removal at
     * layoutPosition. For example, with position 0 and one header, index 0 is removed and layout
     * position 1 is notified. If the list becomes empty, the empty state is shown and isReload
     * becomes false.
     */
    private void del(final int position, final int layoutPosition, String id) {
        OkGo.<String>get(BaseDefine.host+"/preg/mch/delGwzp")
                .params("id",id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<JSONObject> lmbRequestResult = null;
                        try {
                            lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (lmbRequestResult != null) {
                            if ("0".equals(lmbRequestResult.ret)) {
                                // The server's msg is toasted for both success and other ret
                                // values. Only an unparseable body gets the fixed failure text.
                                LmbToast.makeText(HighRiskResultActivity.this, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();

                                if(dataAdapter!=null){
                                    listBeanList.remove(position);
                                    dataAdapter.notifyItemRemoved(layoutPosition);
                                    if(listBeanList.size()<=0){
                                        clickScreenToReload.setVisibility(View.VISIBLE);
                                        clickScreenToReload.setloadEmpty("内容为空",true);
                                        clickScreenToReload.getTryAgainBtn().setText("进行高危自评");
                                        isReload=false;
                                    }
                                }
                            } else {
                             LmbToast.makeText(HighRiskResultActivity.this, lmbRequestResult.msg, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                           LmbToast.makeText(HighRiskResultActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }
}
