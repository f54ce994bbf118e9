/*
 * Shows a postpartum nursing screen built from one GET to /confinement/index: a hidden header with
 * baby info, a pull-to-refresh list of modules, and a bottom button that either starts a new topic
 * or opens an existing one. A successful response fills the header, replaces the module list in
 * place and configures the bottom button, while failures show the error page. The chosen birth
 * type in mBorn_type is reused by every reload, whether it comes from pull-to-refresh, retry,
 * returning from publishing or the new-topic broadcast. mBase_info is null until a response
 * carries base_info, and changing the baby or posting reads it. Label paging shares one page
 * counter across all modules.
 */
package com.prirerix.home.nursing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements callbacks from the adapter (refreshLable) and from the two dialogs (onSelectType,
 * onDismiss), so those components report back here.
 */
public class NursingContentActivity_back extends BaseActivity implements View.OnClickListener ,
        NursingContentActivityAdapter.NursingAdapterInterface,
        NursingSelectTypeDialog.SelectBirthTypeDialogInterface,
        NursingFirstIntoDialog.NursingFirstIntoDialogInterface{
    private NursingSelectTypeDialog mSelectTypedialog;
    private NursingFirstIntoDialog mFirstIntoDialog;
    /**
     * The adapter holds this same list, so it is only cleared and refilled in place; assigning a
     * new list would leave the adapter showing stale data.
     */
    private List<NursingContentBean.NursingBaseModuleInfo> reallyModule;
    private ErrorPagerView mError_page_ll;
    private LinearLayout mLin_buttom_more;
    private TextView mTxt_buttom_text;
    /**
     * Kept from the last response whose list was non-empty; a later empty list does not clear it.
     * A non-empty value gates when the selection dialog may be shown.
     */
    private List<NursingContentBean.BornTypeList> mBorn_type_list;

    /**
     * Null until a response includes base_info; changeBabyType and startSendTopic dereference it.
     */
    private NursingContentBean.NursingBaseBabyInfo mBase_info;
    private View mHeadView;
    private TextView  mTxt_generate_type, mTxt_nursing_days, mTxt_generate_date,mTxt_nursing_describe,mTxt_nursing_tips;
    private NursingContentPullToRefreshListView mList_pull_listview;
    private NursingContentActivityAdapter mContentAdapter;
    /**
     * Empty means no born_type parameter is sent; onSelectType sets it and every later reload
     * reuses it.
     */
    private String mBorn_type = "";
    /**
     * Page number for the "next tag" request, incremented before each call and shared across all
     * modules.
     */
    private int page = 1;
    private RelativeLayout mBottomSendTopic = null;
    private ImageView mBottomImage = null;
    private TextView mBottomTextView = null;
    private NursingContentBean.Confinement mConfinementShow;
    /**
     * Defaults to "3", but onCreate overwrites it from the intent, and it may become null;
     * initView restores "3" in that case.
     */
    private String from  = "3";

    /**
     * With CLEAR_TOP, an existing instance in the task is brought forward and the activities above
     * it are closed. The from value is read back in onCreate.
     */
    public static void startNursingContentActivity(Context context, String from){
        Intent intent = new Intent(context, NursingContentActivity_back.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing_content_activity);
        reallyModule = new ArrayList<NursingContentBean.NursingBaseModuleInfo>();
        // getStringExtra returns null when the extra is absent, which initView then replaces.
        from = getIntent().getStringExtra("from");
        initView();
        // The first load happens only with a network; otherwise the error page offers a retry
        // instead.
        if(BaseTools.isNetworkAvailable(this)){
            getDataContent(mBorn_type);
        }else{
            dataNetWorkError();
        }
        //孕产护理进入
        ToolCollecteData.collectStringData(this, "21358");
        // Registered here and unregistered in onDestroy; each broadcast with this action reloads
        // the content with the current birth type.
        registerReceiver(sendTopicReceiver,
                new IntentFilter("com.lanravo.lib_bang.MaMaHelp.newTopic"));
    }

    private void dataNetWorkError(){
        mError_page_ll.setVisibility(View.VISIBLE);
        mError_page_ll.showNotNetWorkError();
        // The retry button checks the network again on each click, so repeated taps while offline
        // only toast.
        mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                if(!BaseTools.isNetworkAvailable(NursingContentActivity_back.this)){
                    showShortToast("请连接网络");
                }else{
                    getDataContent(mBorn_type);
                }
            }
        });
    }

    /**
     * Must run before getDataContent, because the request callbacks touch these views.
     */
    private void initView(){
        if(TextUtils.isEmpty(from)){
            from = "3";
        }
        // The collected string is from followed by a fixed separator suffix; for example "3"
        // becomes "3| | | | ".
        BaseTools.collectStringData(this, "21355", from +"| | | | ");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);

        mList_pull_listview = (NursingContentPullToRefreshListView) findViewById(R.id.list_pull_listview);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mLin_buttom_more = (LinearLayout) findViewById(R.id.lin_buttom_more);
        mTxt_buttom_text = (TextView) findViewById(R.id.txt_buttom_text);
        mLin_buttom_more.setOnClickListener(this);
        mList_pull_listview.setRefreshable(true);

        // The header is added before setAdapter, which older ListView versions require.
        addHeaderBabyInfo();
        mContentAdapter = new NursingContentActivityAdapter(this,reallyModule,this);
        mList_pull_listview.setAdapter(mContentAdapter);
        mList_pull_listview.setJumpAdEnable(true);
        mList_pull_listview.showPromp();


        mList_pull_listview.setJumpListener(new NursingContentPullToRefreshListView.jumpListener() {
            @Override
            public void jump(String data) {
                //护理pregnancy_status小马甲入口进入
                BaseTools.collectStringData(NursingContentActivity_back.this,"21359");
                // Created lazily and shared with the server-driven guide in getDataContent;
                // show(2) marks entry from this jump, show(1) marks the guide.
                if(mFirstIntoDialog == null){
                    mFirstIntoDialog = new NursingFirstIntoDialog(NursingContentActivity_back.this,NursingContentActivity_back.this);
                }
                mFirstIntoDialog.show(2);
            }
        });

        // Reloads with the current birth type; onSuccess calls onRefreshComplete to end the pull
        // state.
        mList_pull_listview.setonRefreshListener(new NursingContentPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataContent(mBorn_type);
            }
        });
        mBottomSendTopic = (RelativeLayout) findViewById(R.id.nursing_content_bottom_layout);
        mBottomImage = (ImageView) findViewById(R.id.nursing_content_bottom_image);
        mBottomTextView = (TextView) findViewById(R.id.nursing_content_botton_text);
        mBottomSendTopic.setOnClickListener(this);
    }

    private void addHeaderBabyInfo(){
        // Inflated without a parent and kept hidden until setBabyInfoData receives base info.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.nursing_content_item_header, null);
        mTxt_generate_type =(TextView)  mHeadView.findViewById(R.id.txt_generate_type);
        mTxt_nursing_days =(TextView)  mHeadView.findViewById(R.id.txt_nursing_days);
        mTxt_generate_date =(TextView)  mHeadView.findViewById(R.id.txt_generate_date);
        mTxt_nursing_describe= (TextView)  mHeadView.findViewById(R.id.txt_nursing_describe);
        mTxt_nursing_tips = (TextView)  mHeadView.findViewById(R.id.txt_nursing_tips);

        mList_pull_listview.addHeaderView(mHeadView);
        mHeadView.setVisibility(View.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the publish request code reloads the content, whatever the resultCode.
        if (requestCode == PublishNormalTopicAct.GameRequestCode) {
            getDataContent(mBorn_type);
        }
    }

     private void alphaAmin(){
        // Fades from full opacity to none over 2000 ms, then hides the tips view when the
        // animation ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTxt_nursing_tips.setVisibility(View.GONE);
            }
        });
        mTxt_nursing_tips.setAnimation(alphaAnimation);
    }

    /**
     * When bbTypeMsg is non-empty, the type label shows a fixed prompt and a tap opens the
     * baby-info change. Otherwise it shows birth_type_text or is hidden, and a tap opens the type
     * selection when a list exists.
     */
    private void setBabyInfoData(String topTips,String suggestTips,String bbTypeMsg){
        if(mBase_info != null){
            mHeadView.setVisibility(View.VISIBLE);
            if (!ToolString.isEmpty(bbTypeMsg)) {
                mTxt_generate_type.setVisibility(View.VISIBLE);
                mTxt_generate_type.setText("宝宝出生了？");
            }else {
                if(!TextUtils.isEmpty(mBase_info.birth_type_text)){
                    mTxt_generate_type.setVisibility(View.VISIBLE);
                    mTxt_generate_type.setText(mBase_info.birth_type_text);
                }else{
                    mTxt_generate_type.setVisibility(View.GONE);
                }
            }
            // Both values are shown exactly as the server sent them.
            mTxt_nursing_days.setText(mBase_info.user_status);
            mTxt_generate_date.setText(mBase_info.cur_date);
        }
        // The description is always replaced; a null value leaves the TextView empty.
        mTxt_nursing_describe.setText(topTips);
        // Non-empty tips are shown and then faded out; empty tips keep the view hidden.
        if(!TextUtils.isEmpty(suggestTips)){
            mTxt_nursing_tips.setText(suggestTips);
            mTxt_nursing_tips.setVisibility(View.VISIBLE);
            alphaAmin();
        }else{
            mTxt_nursing_tips.setVisibility(View.GONE);
        }

        // The listener is replaced on each refresh, so it uses the bbTypeMsg from the latest
        // response.
        mTxt_generate_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //宝宝资料变更点击
                BaseTools.collectStringData(NursingContentActivity_back.this,"21360");
                if (!ToolString.isEmpty(bbTypeMsg)) {
                    changeBabyType();
                }else {
                    if(mBorn_type_list != null && mBorn_type_list.size() > 0){
                        mSelectTypedialog.show(2);
                    }
                }

            }
        });
    }
    /**
     * 获取主内容数据
     */
    private void getDataContent(String born_type) {
        GetRequest request = OkGo.get(BaseDefine.host + "/confinement/index");
        // The born_type parameter is added only when non-empty, so the first load lets the server
        // choose.
        if(!TextUtils.isEmpty(born_type)){
            request.params("born_type", born_type);
        }
        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog is dismissed in both onSuccess and onError.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Ends the pull-to-refresh state before parsing, so it stops even if parsing
                // throws.
                mList_pull_listview.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    LmbRequestResult jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                    // ret "0" means success. "100022" shows the server's msg, or the default text
                    // when it is empty. Any other code, or any exception while parsing, shows the
                    // generic empty page.
                    if ("0".equals(jsonResult.ret)) {
                        mError_page_ll.setVisibility(View.GONE);
                        NursingContentBean nursingBean = NursingContentBean.paseJsonData((JSONObject) jsonResult.data);
                        // Every response that carries guide_msg shows the guide dialog again.
                        if(nursingBean.guide_msg != null){
                            if(mFirstIntoDialog == null){
                                mFirstIntoDialog = new NursingFirstIntoDialog(NursingContentActivity_back.this,NursingContentActivity_back.this);
                            }
                            mFirstIntoDialog.show(1);
                        }

                        if(nursingBean.born_type_list != null && nursingBean.born_type_list.size() > 0){
                            mBorn_type_list = nursingBean.born_type_list;
                        }
                        // Without base_info, the header keeps the previous baby's data and tips.
                        if (nursingBean.base_info != null) {
                            mBase_info = nursingBean.base_info;
                            setBabyInfoData(nursingBean.top_tips,nursingBean.custom_tips,nursingBean.bbtype_msg);
                        }
                        // Only modules with a non-empty list are kept; for example, modules with
                        // list sizes 2, 0 and 5 leave two entries. If the response has no modules,
                        // the previous list stays untouched.
                        if(nursingBean.module != null && nursingBean.module.size() > 0){
                            reallyModule.clear();
                            int moduleSize = nursingBean.module.size();
                            for(int i = 0; i < moduleSize; i++ ){
                                if(nursingBean.module.get(i).list != null && nursingBean.module.get(i).list.size() > 0){
                                    reallyModule.add(nursingBean.module.get(i));
                                }
                            }
                            // The adapter is notified only when at least one module remains after
                            // filtering.
                            if(reallyModule != null && reallyModule.size() > 0){
                                mContentAdapter.notifyDataSetChanged();
                            }
                        }
                        if (nursingBean.confinement_show != null){
                            mConfinementShow = nursingBean.confinement_show;
                            // The image is visible when is_show_picture equals 0 and hidden for
                            // any other value.
                            mBottomImage.setVisibility(mConfinementShow.is_show_picture == 0 ? View.VISIBLE : View.GONE);
                            mBottomTextView.setText(mConfinementShow.button_name);
                            mBottomSendTopic.setVisibility(View.VISIBLE);
                        }else {
                            mBottomSendTopic.setVisibility(View.GONE);
                        }
                    }else if("100022".equals(jsonResult.ret)) {
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError(TextUtils.isEmpty(jsonResult.msg) ? "暂无数据" :jsonResult.msg);
                    }else{
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError("暂无数据");
                    }
                } catch (Exception e) {
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("暂无数据");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("暂无数据");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by comparing view identity with the stored views.
        if(view == mLin_buttom_more){
            //切换为我的宝宝
            changeBabyType();
        }else if(view == mBottomSendTopic){
            // This stays null until a response carries confinement_show, so taps before then do
            // nothing.
            if (mConfinementShow==null) {
                return;
            }
            ToolCollecteData.collectStringData(this, "21441");
            // 没有帖子 id 时发帖，否则打开帖子详情
            if(ToolString.isEmpty(mConfinementShow.tid) || "0".equals(mConfinementShow.tid)){
                startSendTopic();
            }else {
                // Opens the existing topic, passing the literal 0x53 along with its tid.
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, mConfinementShow.tid, 0x53);
            }
        }
    }

    /**
     * Reads the is_counter_running preference. When it is false, the baby-info screen opens
     * directly. Otherwise a confirm dialog appears first, and only its second button continues.
     * The launcher is chosen by the "preg" client flag. mBase_info must already be set.
     */
    public void changeBabyType() {

        //判断动记器是否在运行，如果在运行的话就弹框提示
        boolean is_counter = preferenceUtil.getBoolean("is_counter_running", false);
        if (!is_counter) {
            if(BaseDefine.isClientFlag("preg")){
                PPMainLauncher.startBabyInfoAct(this, false, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
            }else{
                IPregManager.launcher().startSetBabyInfo(this,mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
            }
            //宝宝切换宝宝
            ToolCollecteData.collectStringData(this, "21384", "2| | | | ");
        }else{
            //自定义提示框
            PregHomeTools.showConfirmDialog(
                    this,
                    "温馨提示",
                    "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换",
                    "否",
                    "是", new DialogInterface.OnClickListener() {
                        // The first button ("否") performs no action here.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Before switching, it broadcasts baby_state_change so listeners can
                            // react to the running counter being abandoned.
                            sendBroadcast(new Intent("baby_state_change"));
                            if(BaseDefine.isClientFlag("preg")){
                                PPMainLauncher.startBabyInfoAct(NursingContentActivity_back.this, false, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
                            }else{
                                IPregManager.launcher().startSetBabyInfo(NursingContentActivity_back.this,mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
                            }
                            ToolCollecteData.collectStringData(NursingContentActivity_back.this, "21384", "2| | | | ");
                        }
                    });


        }
    }



    /**
     * 发布带图文本
     */
    private void startSendTopic() {
        // Needs both mConfinementShow and mBase_info to be non-null. bb_bid is used only for the
        // emptiness check below, and sendContent is always empty.
        String senceId = mConfinementShow.bid;
        String bb_bid = mBase_info.bbid;
        String title = mConfinementShow.topic_title_bold;
        String unBoldTitle = mConfinementShow.topic_title_light;
        String contentText = mConfinementShow.default_content;
        String sendContent = "";

        // If either the scene id or the baby id is empty, it shows a toast and publishes nothing.
        if (StringUtils.isEmpty(senceId) || StringUtils.isEmpty(bb_bid)){
            showShortToast("参数错误");
            return;
        }
        //发帖
        ToolCollecteData.collectStringData(this, "21428");
        // The request code and trailing constants are passed exactly as they are written here.
        PublishNormalTopicAct.startInstanceGame(this,
                senceId,
                title,
                unBoldTitle,
                contentText,
                0x71,
                sendContent,
                34);
    }

    /**
     * 选择模板回调
     */
    @Override
    public void onSelectType(int type) {
        // Converts the chosen type to a string, for example 2 becomes "2", so every later reload
        // sends it as born_type.
        mBorn_type = "" + type;
        getDataContent(mBorn_type);
    }

    @Override
    public void refreshLable(String pid) {
        //点击加载更多标签事件
        BaseTools.collectStringData(this, "21365");
        // Incremented before the request, so the first tap asks for page 2 because page starts at
        // 1.
        page ++;
        refreshLableListData(pid, "10");
    }

    private void refreshLableListData(String moduleId, String pageSize) {
        GetRequest request = OkGo.get(BaseDefine.host + "/confinement/index/nexttag");
        request.params("module_id", moduleId);
        request.params("p", page);
        request.params("ps", pageSize);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoadingDialog();
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                try {
                    LmbRequestResult jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                    if ("0".equals(jsonResult.ret)) {
                        NursingLableListBean nursingLableListBean = NursingLableListBean.paseJsonData((JSONObject) jsonResult.data);
                        // A last-page flag of "1" resets page to 0, so the next tap requests page
                        // 1 again.
                        if(nursingLableListBean != null && !TextUtils.isEmpty(nursingLableListBean.is_last_page) && "1".equals(nursingLableListBean.is_last_page)){
                            page = 0;
                        }
                        // A non-empty list is passed to the adapter; otherwise a "no more labels"
                        // toast appears. A non-"0" ret does neither.
                        if(nursingLableListBean != null && mContentAdapter != null && nursingLableListBean.list!= null && nursingLableListBean.list.size() > 0){
                            mContentAdapter.refreshLableData(nursingLableListBean);
                        }else{
                            showShortToast("没有标签了");
                        }
                    }
                } catch (Exception e) {
                    //没有标签的时候

                    showShortToast("没有标签了");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                //失败的时候
                showShortToast("没有标签了");
            }
        });
    }

    /**
     * 选择框消失的时候再让引导选择框弹出
     */
    @Override
    public void onDismiss() {
        // When the first-into dialog closes, the birth-type selection opens if a type list is
        // available.
        if(mBorn_type_list != null && mBorn_type_list.size() > 0){
            mSelectTypedialog.show(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(sendTopicReceiver);
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver sendTopicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getDataContent(mBorn_type);
        }
    };
}
