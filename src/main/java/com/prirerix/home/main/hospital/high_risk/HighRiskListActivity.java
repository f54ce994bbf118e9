/*
 * Shows the self-assessment tree fetched from the server in an expandable list and submits the
 * leaves the user has ticked. onCreate builds the title bar, list and adapter, then getData
 * requests the configuration; a successful reply replaces the shared list, sets or removes the
 * header tip and expands every top-level group. The "提交" view gathers the adapter's selection
 * through getParams_2 and posts it in submitData, which opens the result screen on success. A
 * reply code of "666" shows a dialog instead, which either finishes the activity or opens another
 * screen and triggers a refetch when this one starts again.
 */
package com.prirerix.home.main.hospital.high_risk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.main.hospital.BookBuildStatusActivity;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class HighRiskListActivity extends LmbBaseActivity {
    TextView tvHeader;
    RecyclerView rvDataList;
    ClickScreenToReload    clickScreenToReload;
    TextView         tvRight;

    /**
     * Backing list handed to the adapter; getData clears and refills this same instance and then
     * notifies, so it must not be reassigned.
     */
    List<MultiItemEntity> list=new ArrayList<>();
    HighRiskListAdapter highRiskListAdapter;
    /**
     * Last parsed reply, kept so the submit click can read pop_tips when nothing is selected.
     */
    HighRiskListBean highRiskListBean;
    /**
     * Taken from the intent extra and passed to the result and build screens and to the collected
     * events.
     */
    String mchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setUnAutoShowReload();
        setContentView(R.layout.activity_high_risk_list);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("高危自评");
        mchId=getIntent().getStringExtra("mchId");
        tvRight=makeRightView();
        getTitleHeaderBar().setCustomizedRightView(tvRight);
        clickScreenToReload=getClickToReload();
        rvDataList=(RecyclerView)findViewById(R.id.rv_data_list);
        rvDataList.setLayoutManager(new LinearLayoutManager(this));

        tvHeader=makeHeader();
        highRiskListAdapter=new HighRiskListAdapter(list);
        rvDataList.setAdapter(highRiskListAdapter);
        // The header is added after the adapter is attached and is later filled with head_tips or
        // removed by getData.
        highRiskListAdapter.addHeaderView(tvHeader);
        getData();
        initEvent();
    }

    private void initEvent(){
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getData();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means nothing usable is selected; the user then sees pop_tips, or
                // nothing when there is no reply or the tip is empty.
                if(getParams_2()!=null){
                    String[] arr=getParams_2();
                    submitData(arr[0],arr[1]);
                }else{
                    if(highRiskListBean==null || highRiskListBean.ext==null || StringUtils.isEmpty(highRiskListBean.ext.pop_tips))
                        return;
                    LmbToast.makeText(HighRiskListActivity.this,highRiskListBean.ext.pop_tips,Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Builds the comma-joined ids and names of the selected nodes in ascending sort order; for
     * nodes (sort 2, id "5", "B") and (sort 1, id "3", "A") it returns {"3,5", "A,B"}.
     */
    private String[] getParams_2(){
        String[] arr={"",""};
        if(highRiskListAdapter!=null){
            Set<ChildrenBean> set=highRiskListAdapter.getSelectSet();
            // Returning early on an empty selection also keeps the later substring from being
            // called with an end index of -1.
            if(set.size()<=0){
                return null;
            }
            List<ChildrenBean> list=new ArrayList<>(set);
            Collections.sort(list);  //升序

            for(int i=0;i<list.size();i++){
                ChildrenBean childrenBean=list.get(i);
                arr[0]+=childrenBean.node_id+",";
                arr[1]+=childrenBean.node_name+",";
            }

            // Drops the single trailing comma added by the loop.
            arr[0]=arr[0].substring(0,arr[0].length()-1);
            arr[1]=arr[1].substring(0,arr[1].length()-1);

            // A single selected node with an empty id or name trims to an empty string and is
            // treated as no selection.
            if(StringUtils.isEmpty(arr[0])||StringUtils.isEmpty(arr[1])){
                return null;
            }
        }
        return arr;
    }

    /**
     * Posts the ids as zpbm and the names as zpmc; the loading dialog opens in onBefore and is
     * dismissed in onAfter, which runs after success or failure.
     */
    private void submitData(String zpbm,String zpmc){
        OkGo.post(BaseDefine.host+"/preg/mch/gwzp")
                .params("zpbm", zpbm)
                .params("zpmc", zpmc)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog(HighRiskListActivity.this);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        dismissLoading(HighRiskListActivity.this);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult lmbRequestResult=null;
                        try {
                            lmbRequestResult= ToolOthers.getJsonResult(s,JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(lmbRequestResult!=null){
                            // On ret "0" the result screen opens and this screen finishes, so it
                            // leaves the back stack; any other code shows the server's msg, and an
                            // unparseable body shows "提交失败".
                            if("0".equals(lmbRequestResult.ret)){
                                HighRiskResultActivity.startActivity(HighRiskListActivity.this,mchId);
                                finish();
                            }else{
                                LmbToast.makeText(HighRiskListActivity.this,lmbRequestResult.msg,Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            LmbToast.makeText(HighRiskListActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Title-bar view used as the submit button: its width wraps its text and its height fills the
     * bar.
     */
    private TextView makeRightView(){
        TextView tv=new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setPadding(LocalDisplay.dp2px(13f),0,LocalDisplay.dp2px(13f),0);
        tv.setGravity(Gravity.CENTER);
        tv.setText("提交");
        tv.setTextSize(16f);
        tv.setTextColor(getResources().getColor(R.color.gray_2));
        return tv;
    }

    @NonNull
    private TextView makeHeader() {
        TextView tv=new TextView(this);
        tv.setPadding(LocalDisplay.dp2px(12f),LocalDisplay.dp2px(12f),LocalDisplay.dp2px(12f),LocalDisplay.dp2px(12f));
        tv.setTextColor(getResources().getColor(R.color.gray_9));
        tv.setTextSize(12f);
        return tv;
    }

    /**
     * Loads the tree configuration; the reload view shows a loading state before the request, a
     * failure state on network error or an unparseable body, and an empty state when the reply has
     * no nodes or a non-zero code.
     */
    private void getData(){
        OkGo.get(BaseDefine.host+"/preg/mch/getGwzpTplConfig")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setloadfail();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult lmbRequestResult=null;
                        try {
                            lmbRequestResult= ToolOthers.getJsonResult(s,JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(lmbRequestResult!=null){
                            // Hidden as soon as any reply parses; the empty and error branches
                            // show it again, while the "666" branch leaves it hidden behind the
                            // dialog.
                            clickScreenToReload.setVisibility(View.GONE);
                            if ("0".equals(lmbRequestResult.ret)) {
                                highRiskListBean= HighRiskListBean.paseJsonData((JSONObject)lmbRequestResult.data);
                                if(highRiskListBean!=null && highRiskListBean.list!=null&&!highRiskListBean.list.isEmpty()){
                                    SortTool.setSort(highRiskListBean.list);  //设置排序
                                    list.clear();
                                    // The top-level nodes are copied into the adapter's list;
                                    // their children enter it only when expandType0 or a tap
                                    // expands them.
                                    list.addAll(highRiskListBean.list);
                                    highRiskListAdapter.notifyDataSetChanged();
                                    if(highRiskListBean.ext==null || StringUtils.isEmpty(highRiskListBean.ext.head_tips)){
                                        highRiskListAdapter.removeHeaderView(tvHeader);
                                    }else{
                                        tvHeader.setText(highRiskListBean.ext.head_tips);
                                    }
                                    // Runs after the header decision and the notify so each
                                    // top-level row is found at its current adapter position when
                                    // it is expanded.
                                    highRiskListAdapter.expandType0();
                                }else{
                                    clickScreenToReload.setVisibility(View.VISIBLE);
                                    clickScreenToReload.setloadEmpty();
                                }
                            }else if("666".equals(lmbRequestResult.ret)){
                                showWindown();
                            }else{
                                clickScreenToReload.setVisibility(View.VISIBLE);
                                clickScreenToReload.setloadEmpty();
                                LmbToast.makeText(HighRiskListActivity.this,lmbRequestResult.msg,Toast.LENGTH_LONG).show();
                            }
                        }else{
                            clickScreenToReload.setVisibility(View.VISIBLE);
                            clickScreenToReload.setloadfail();
                        }
                    }
                });
    }

    /**
     * Set when the user leaves through the dialog's confirm button; onStart then refetches once on
     * return and clears it.
     */
    boolean   isToBuildBook=false;
    @Override
    protected void onStart() {
        super.onStart();
        if(isToBuildBook){
            getData();
            isToBuildBook=false;
        }
    }

    /**
     * Shows a non-cancelable dialog whose dismiss listener finishes this activity unless the
     * confirm button cleared the flag first; the flag sits in a one-element array so the anonymous
     * listeners can change it.
     */
    private void showWindown(){
        // Records a collected event carrying mchId when the dialog opens; the confirm button
        // records another.
        ToolCollecteData.collectStringData(this, "21534", mchId + "| | | | ");
        final boolean[] closeActivity = {true};
        final CustomDialog dialog=new CustomDialog(this);
        View view= View.inflate(this,R.layout.dialog_high_risk,null);
        TextView tvSure=(TextView)view.findViewById(R.id.tv_sure);
        TextView tvHint=(TextView)view.findViewById(R.id.tv_hint);
        ImageView ivClose=(ImageView)view.findViewById(R.id.iv_close);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookBuildStatusActivity.startActivity(HighRiskListActivity.this,mchId);
                dialog.hide();
                // Cleared before the dismiss listener runs, so the activity stays open while the
                // build screen is shown.
                closeActivity[0] = false;
                ToolCollecteData.collectStringData(HighRiskListActivity.this, "21535", HighRiskListActivity.this.mchId + "| | | | ");
                isToBuildBook=true;
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                closeActivity[0] = true;
            }
        });
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closeActivity[0]) {
                    HighRiskListActivity.this.finish();
                }
            }
        });
        dialog.bindView(view);
        dialog.show();
    }

    /**
     * Calls ActivityManager.finishActivity for this class before starting a new instance, then
     * passes mchId as the "mchId" extra read in onCreate.
     */
    public static void startActivity(Context context,String mchId){
        ActivityManager.finishActivity(HighRiskListActivity.class);
        Intent intent=new Intent(context,HighRiskListActivity.class);
        intent.putExtra("mchId",mchId);
        context.startActivity(intent);
    }
}
