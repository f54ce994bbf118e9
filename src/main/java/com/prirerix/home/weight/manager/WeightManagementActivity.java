/*
 * Runs a pregnancy weight screen: a strip of week cards that snaps one card at a time, with a
 * curve, gain figures, a group chat card and a picture list below it for the selected week. Each
 * onResume posts to indexHead, which fills the header and the week strip, and setTopData then
 * picks a week. Each week pick, whether from a fling, the go-today button or setTopData, posts
 * that week number to curveLine. The curveLine reply is a list of modules that setCurrentData
 * sends to views by module_type, storing per-week state (bigCurve, detailModuleType4, isJoinType,
 * weight_status) that the click handlers read later. The selection fields currentIndex,
 * selectDateStamp, currentWeight and minDateStamp are shared by the snap helper, setTopData,
 * goToday and the screens launched from clicks.
 */
package com.prirerix.home.weight.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.velrano.draw.View.Curve.CurveViewPointBean;
import com.velrano.draw.View.Curve.StaticCurveView;
import com.velrano.draw.utils.ComputeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.entity.WeightData;
import com.prirerix.home.entity.WeightDataPointBean;
import com.prirerix.home.main.adapter.PPFetusSummaryShowPictureAdapter;
import com.prirerix.home.main.bean.PPFetusSummaryHealthyShowItemBean;
import com.prirerix.home.main.preg.summaryanaly.PPFetusSummaryAnalyMainAct;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.activity.WeightAntenatalDataShowActivity;
import com.prirerix.home.weight.activity.WeightCurveMotherActivity;
import com.prirerix.home.weight.activity.WeightMainActivity;
import com.prirerix.home.weight.manager.adapter.WeightTopWeekAdapter;
import com.prirerix.home.weight.manager.bean.WeightCurveLineBean;
import com.prirerix.home.weight.manager.bean.WeightTopWeekBean;
import com.prirerix.home.widget.nursing.UserFaceListView;
import com.prirerix.home.widget.weight.others.EmojiProgress;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * The activity is its own click listener; onClick tells its views apart by reference.
 */
public class WeightManagementActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with no extras, since everything it shows is fetched after it starts.
     */
    public static void startWeightManagementActivity(Context context){
        Intent intent = new Intent(context,WeightManagementActivity.class);
        context.startActivity(intent);
    }

    private View vTopItem;
    private ConstraintLayout constBgTopPop;
    private ImageView ivDownUpIcon;
    private ImageView ivDownUpIconSpeed;
    private EmojiProgress weightProgressThisWeek;
    private EmojiProgress weightGrowthSpeed;
    private View v_weight_bg_curve;
    private ImageView ivUserIcon;
    private TextView txtGoToday;
    private TextView txtHistoryCurve;
    private TextView txtWeekDesc;
    private TextView txtWeightTips;
    private TextView txtRightArrow;
    private TextView txtDayWeightDesc;
    private TextView txtHealthDesc;
    private ImageView ivRightPopIcon;
    private StaticCurveView curveView;
    private TextView txtDataSource;
    private TextView txtThisWeekNum;
    private TextView txtStateWeight;
    private TextView txtGrowthSpeedNum;
    private UserFaceListView userFaceV;
    private TextView txtChatName;
    private TextView txtChatNum;
    private TextView txtGoChat;
    private TextView txtPhotoTitle;
    private TextView txtPhotoIcon;
    private WrapContentGridView showPregnantPictureList;
    private Group group_user_list;

    private RecyclerView recyclerList;

    private LinearLayoutManager mLinearManager;
    private PagerSnapHelper mPagerSnapHelper;
    private WeightTopWeekAdapter mAdapter;

    /**
     * Seconds per week (604800). showDayCurve divides a time offset by this to get a 0-based week
     * index, so rtime and conceived_date must be in seconds.
     */
    private long oneWeek = 60*60*24*7;
    /**
     * Step between the 295 daily curve points built in showDayCurve.
     */
    private long oneDay = 60*60*24;//一天的秒数

    /**
     * Set in setCurveMother from whether mother_weight_data.real_list has entries, and passed to
     * the full curve screen when the curve is tapped.
     */
    private boolean haveData;//是否是有数据的

    /**
     * Becomes true after the first successful indexHead reply, so later onResume reloads skip the
     * loading dialog.
     */
    private boolean isFirst = false;
    /**
     * Position of the selected week card. -1 means no week has been chosen yet, and setTopData
     * reads that as the first load.
     */
    private int currentIndex = -1 ;
    /**
     * Set only when today's week is selected in setTopData. Comparing currentIndex with it tells
     * whether the user has moved off today's week.
     */
    private int currentDayWeek;//今天所在的位置
    private View vBottomBtn;
    private TextView txtStateGrowthSpeed;
    /**
     * Built from module type 2 and handed to WeightCurveMotherActivity. It stays null until a
     * curve reply arrives, which the curve click checks.
     */
    private WeightData bigCurve;

    /**
     * Conception time from indexHead, in the same seconds unit as oneDay; it is day 0 of the daily
     * curve.
     */
    private long conceivedDay;
    private String antenatal_weight;
    private int is_antenatal_data;//0校正孕期身高体重 1已校正
    /**
     * Set to the first week's week_start_time and passed to WeightMainActivity as the earliest
     * selectable date.
     */
    private int minDateStamp;//控制选择日期最小范围
    private TextView mRight;//右边设置提醒
    /**
     * Start time of the selected week, passed to data entry together with minDateStamp.
     */
    private int selectDateStamp; //当前选择的日期
    /**
     * Weight of the selected card. The value "0" makes a type-1 top pop open the dialog as type 2.
     */
    private String currentWeight="0";//当前选择的日期的体重
    /**
     * Detail of the picture module, read when the photo icon is clicked; null until a type-4
     * module arrives.
     */
    private WeightCurveLineBean.WeightCurveDetail detailModuleType4;
    /**
     * Created with the first picture list and reused for later weeks.
     */
    private PPFetusSummaryShowPictureAdapter showPictureAdapter;

    /**
     * Card type from module 3. A value of 1 opens the member detail page; any other value opens
     * the chat itself.
     */
    private int isJoinType;
    /**
     * Sent as an extra when the member detail page is opened.
     */
    private int weight_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_managemet_activity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the page after returning from data entry or info
        // screens. setTopData then uses the WeightActivityManager flags to choose which week to
        // show.
        getIndexHead();
    }

    protected void initView() {
        ToolCollecteData.collectStringData(this,"21891");

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // The returned view is kept so onClick can match it by reference.
        mRight = getTitleHeaderBar().showRightText("设置提醒");
        mRight.setOnClickListener(this);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.weight_management_title);

        vTopItem = findViewById(R.id.v_top_item);
        txtWeekDesc = findViewById(R.id.txt_week_desc);
        ivUserIcon = findViewById(R.id.iv_user_icon);
        txtWeightTips = findViewById(R.id.txt_weight_tips);
        txtRightArrow = findViewById(R.id.txt_right_arrow);
        recyclerList = findViewById(R.id.recycler_list);
        txtGoToday = findViewById(R.id.txt_go_today);

        constBgTopPop = findViewById(R.id.const_bg_top_pop);
        txtDayWeightDesc = findViewById(R.id.txt_day_weight_desc);
        txtHealthDesc = findViewById(R.id.txt_health_desc);
        ivRightPopIcon = findViewById(R.id.iv_right_pop_icon);

        txtHistoryCurve = findViewById(R.id.txt_history_curve);
        curveView = findViewById(R.id.curve_View);

        txtDataSource = findViewById(R.id.txt_data_source);
        txtThisWeekNum = findViewById(R.id.txt_this_week_num);
        txtStateWeight = findViewById(R.id.txt_state_weight);
        ivDownUpIcon = findViewById(R.id.iv_down_up_icon);
        weightProgressThisWeek = findViewById(R.id.weight_progress_this_week);

        txtGrowthSpeedNum = findViewById(R.id.txt_growth_speed_num);
        txtStateGrowthSpeed= findViewById(R.id.txt_state_growth_speed);
        ivDownUpIconSpeed = findViewById(R.id.iv_down_up_icon_speed);
        weightGrowthSpeed = findViewById(R.id.weight_growth_speed);
        userFaceV = findViewById(R.id.user_face_v);

        txtChatName = findViewById(R.id.txt_chat_name);
        txtChatNum = findViewById(R.id.txt_chat_num);
        txtGoChat = findViewById(R.id.txt_go_chat);
        txtPhotoTitle = findViewById(R.id.txt_photo_title);
        txtPhotoIcon = findViewById(R.id.txt_photo_icon);
        showPregnantPictureList = findViewById(R.id.show_pregnant_picture_list);
        vBottomBtn = findViewById(R.id.v_bottom_btn);
        group_user_list = findViewById(R.id.group_user_list);
        v_weight_bg_curve = findViewById(R.id.v_weight_bg_curve);


        // Horizontal and not reversed, so adapter position 0 is the leftmost card.
        mLinearManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerList.setLayoutManager(mLinearManager);

        txtGoToday.setOnClickListener(this);
        txtGoChat.setOnClickListener(this);
        txtHistoryCurve.setOnClickListener(this);
        ivDownUpIcon.setOnClickListener(this);
        ivDownUpIconSpeed.setOnClickListener(this);
        vBottomBtn.setOnClickListener(this);
        curveView.setOnClickListener(this);
        txtPhotoIcon.setOnClickListener(this);
        vTopItem.setOnClickListener(this);
        weightProgressThisWeek.setDrawProgress(R.drawable.pp_5800_tzgl_qx_data_range);
        weightGrowthSpeed.setDrawProgress(R.drawable.pp_5800_tzgl_qx_data_range);

        // Overrides snap target lookup so that every fling settling on a card also selects its
        // week. It records the date, index and weight, toggles the go-today button and the value
        // pop by is_now_week, and fetches that week's curve.
        mPagerSnapHelper = new PagerSnapHelper(){

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int targetPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // 这里可以得到当前的target position, 就是snap之后的position, 根据这个position你可以做你想要做的事情
                if (targetPosition < 0 || targetPosition >=  mAdapter.getWeek_list().size())
                    return targetPosition;

                WeightTopWeekBean.WeekListBean bean = mAdapter.getWeek_list().get(targetPosition);
                selectDateStamp = bean.week_start_time;
                if(bean.is_now_week == 1){//当前周
                    txtGoToday.setVisibility(View.GONE);
                    curveView.setShowValuePop(true);
                }else{
                    txtGoToday.setVisibility(View.VISIBLE);
                    curveView.setShowValuePop(false);
                }
                currentIndex = targetPosition;
                currentWeight = bean.weight;
                // The request fires as soon as the target is known, before the snap animation
                // ends.
                getCurveLine(bean.week);
                return targetPosition;
            }
        };
        mAdapter = new WeightTopWeekAdapter(this);
        recyclerList.setAdapter(mAdapter);
        mPagerSnapHelper.attachToRecyclerView(recyclerList);
        // Adds side margins to the first and last cards; see ViewItemDecoration.
        recyclerList.addItemDecoration(new ViewItemDecoration());

        // Tapping a card does not select it; it goes through jumpTypeActivity to data entry or to
        // the height and weight dialog.
        mAdapter.setOnItemClickListener(new WeightTopWeekAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(WeightTopWeekBean.WeekListBean weekListBean, int position) {
                ToolCollecteData.collectStringData(WeightManagementActivity.this,"21894",weekListBean.week+"| | | | ");
                jumpTypeActivity();
            }
        });
    }

    /**
     * 顶部数据
     */
    private void getIndexHead() {
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/preg-Weight/indexHead")
                .params("mvc","1");
        postRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // This dialog is closed by getCurveLine's success handler or by onError below, not
                // by this request's own success.
                if(!isFirst){
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                isFirst = true;
                String json = s;
                LmbRequestResult<WeightTopWeekBean> result = GsonDealWith.parseLmbResult(
                        json, WeightTopWeekBean.class);
                // ret "0" marks success. Any other code is ignored, and the page keeps what it
                // showed before.
                if ("0".equals(result.ret) && result.data != null) {
                    ImageLoaderNew.loadStringRes(ivUserIcon, result.data.face, DefaultImageLoadConfig.roundedOptions());
                    txtWeekDesc.setText(Html.fromHtml(""+result.data.continuous_num_desc));
                    txtWeightTips.setText(Html.fromHtml(""+result.data.total_gain_desc));
                    conceivedDay = result.data.conceived_date;
                    antenatal_weight = result.data.antenatal_weight;
                    is_antenatal_data = result.data.is_antenatal_data;
                    if(1 == result.data.is_antenatal_data){//已设置孕期数据
                        txtRightArrow.setText("");
                    }else{
                        txtRightArrow.setText("设置孕前信息");
                    }
                    // An empty or missing week list leaves the strip and the selection untouched,
                    // so no curve request is made.
                    if(result.data != null  && result.data.week_list != null && result.data.week_list.size()>0){
                        mAdapter.setData(result.data.week_list);
                        minDateStamp = result.data.week_list.get(0).week_start_time;

                        setTopData(result.data.week_list);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Chooses the week to show after indexHead. On first load, or while the user is still on
     * today's week, it selects the is_now_week card, jumps there without animation and fetches its
     * curve. Otherwise it keeps the user's week, with two exceptions: a pending isChangeWeight
     * flag moves to the first card marked is_new_update_week, and a pending isChangePregInfo flag
     * refetches the current week. For example, with currentIndex 3, currentDayWeek 5,
     * isChangeWeight true and card 7 flagged, it scrolls smoothly to 7 and fetches card 7's week.
     */
    private void setTopData(List<WeightTopWeekBean.WeekListBean> data) {
        for (int a = 0; a < data.size(); a++) {
            WeightTopWeekBean.WeekListBean bean = data.get(a);
            //不是首次加载，首次加载currentIndex = -1, currentIndex != currentDayWeek ，代表本次进来是从最外面跳进来的
            if(currentIndex != -1 &&
                    currentIndex != currentDayWeek){
                // The shared flag is cleared before acting, so a later resume does not jump again.
                if(bean.is_new_update_week == 1 && WeightActivityManager.getInstance(this).isChangeWeight){
                    WeightActivityManager.getInstance(this).isChangeWeight = false;

                    recyclerList.smoothScrollToPosition(a);
                    getCurveLine(bean.week);
                    selectDateStamp = bean.week_start_time;
                    currentWeight = bean.weight;
                    txtGoToday.setVisibility(View.VISIBLE);
                    return;
                }else if(WeightActivityManager.getInstance(this).isChangePregInfo){
                    //孕期信息有变化时刷新当前页
                    WeightActivityManager.getInstance(this).isChangePregInfo = false;
                    if(currentIndex >= 0){
                        getCurveLine(data.get(currentIndex).week);
                    }
                }
            } else if (bean.is_now_week == 1) {
                selectDateStamp = bean.week_start_time;
                // scrollToPosition jumps without animation, unlike the smooth scroll used
                // elsewhere.
                recyclerList.scrollToPosition(a);
                currentIndex = a;
                currentDayWeek = a;
                currentWeight = bean.weight;
                getCurveLine(bean.week);
                txtGoToday.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * 获取曲线数据
     * @param week
     */
    private void getCurveLine(final int week) {
        // The same week number later places the curve window in setCurveMother, so it is captured
        // as final for the callback.
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/preg-Weight/curveLine")
                .params("mvc","1")
                .params("week",week);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Closes the loading dialog that the first indexHead request opened.
                dismissLoadingDialog();
                String json = s;
                // The data is read as a raw JSONArray, and WeightCurveLineBean.parse turns it into
                // the module list.
                LmbRequestResult<JSONArray> result = ToolOthers.getJsonResult(json,
                        JSONArray.class);
                if (result != null && "0".equals(result.ret) && result.data != null) {
                    List<WeightCurveLineBean> test = WeightCurveLineBean.parse(result.data);

                    setCurrentData(week,test);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
            }
        });
    }

    private void setCurrentData(final int week, List<WeightCurveLineBean> test ){
        // A null or empty module list keeps the previous week's views as they are.
        if(test == null || test.size() == 0)
            return;
        // The top pop is hidden first and shown again only if this reply contains a type-1 module.
        constBgTopPop.setVisibility(View.GONE);
        final int size = test.size();
        for(int i = 0;i < size;i++){
            WeightCurveLineBean bean = test.get(i);
            // Modules are handled in reply order, and unknown types are skipped. A view whose
            // module is absent from the reply keeps its old content; for example, without a type-3
            // module, group_user_list keeps its last visibility.
            switch (bean.module_type){
                case 1:
                    constBgTopPop.setVisibility(View.VISIBLE);
                    setBgTopPop(bean.detail);
                    break;
                case 2:
                    // bigCurve must be rebuilt before setCurveMother, because showDayCurve reads
                    // bigCurve.conceivedday.
                    this.bigCurve = new WeightData();
                    this.bigCurve.mother_detail_weight_data = bean.detail.mother_detail_weight_data;
                    this.bigCurve.conceivedday = conceivedDay;
                    this.bigCurve.antenatal_weight = antenatal_weight;
                    setCurveBottomData(bean.detail);
                    setCurveMother(week,bean.detail);
                    break;
                case 3:
                    if(bean.detail != null && bean.detail.members != null && bean.detail.members.size() > 0){
                        group_user_list.setVisibility(View.VISIBLE);
                        setUserMembers(bean.detail);
                        // Stored for the member detail page opened from txtGoChat.
                        weight_status = bean.detail.weight_status;
                    }else{
                        group_user_list.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    // Kept for txtPhotoIcon clicks; module_title and module_subTitle label the
                    // section.
                    detailModuleType4 = bean.detail;
                    txtPhotoTitle.setText(bean.module_title);
                    txtPhotoIcon.setText(bean.module_subTitle);
                    if (bean.detail.list != null && bean.detail.list.size() > 0) {
                        ToolCollecteData.collectStringData(this,"21951");
                        showPregnantPictureList.setVisibility(View.VISIBLE);
                        setTopicPictureData(bean.detail.list);
                    } else {
                        showPregnantPictureList.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Fills two rows, this week's gain and the gain rate, with the same pattern. An empty value
     * shows "--" and hides the label, arrow and bar. Otherwise status -1, 0 or 1 picks a label and
     * background, and the bar receives the value with its lower and upper bounds. A status outside
     * -1..1 leaves the previous week's label text.
     */
    private void setCurveBottomData(WeightCurveLineBean.WeightCurveDetail test ){
        txtDataSource.setText(test.data_source_desc);
        if(TextUtils.isEmpty(test.total_gain)){//本周增重
            txtThisWeekNum.setText("--");
            txtStateWeight.setVisibility(View.GONE);
            ivDownUpIcon.setVisibility(View.GONE);
            // The else branch below never makes the bar visible, so it stays collapsed until its
            // arrow is tapped.
            weightProgressThisWeek.setVisibility(View.GONE);
        }else{
            txtThisWeekNum.setText(test.total_gain);
            txtStateWeight.setVisibility(View.VISIBLE);
            ivDownUpIcon.setVisibility(View.VISIBLE);
            if(-1 == test.total_gain_status){//本周增重状态
                txtStateWeight.setText("偏低");
                txtStateWeight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ff853d_bg_r4));
            }else if(test.total_gain_status == 0){
                txtStateWeight.setText("正常");
                txtStateWeight.setBackgroundDrawable(getResources().getDrawable(R.drawable.b7c950_bg_r4));
            }else if(1 == test.total_gain_status){
                txtStateWeight.setText("偏高");
                txtStateWeight.setBackgroundDrawable(getResources().getDrawable(R.drawable.ff853d_bg_r4));
            }
            // The status is passed as text; for example, -1 becomes "-1".
            weightProgressThisWeek.setData(String.valueOf(test.total_gain_status),test.total_gain,test.preg_lower_gain_weight,test.preg_upper_gain_weight);
        }

        if(TextUtils.isEmpty(test.week_gain_weight)){//增速
            txtGrowthSpeedNum.setText("--");
            txtStateGrowthSpeed.setVisibility(View.GONE);
            ivDownUpIconSpeed.setVisibility(View.GONE);
            weightGrowthSpeed.setVisibility(View.GONE);
        }else{
            txtGrowthSpeedNum.setText(test.week_gain_weight);
            txtStateGrowthSpeed.setVisibility(View.VISIBLE);
            ivDownUpIconSpeed.setVisibility(View.VISIBLE);
            if(-1 == test.week_gain_status){//体重增加速度状态
                txtStateGrowthSpeed.setText("过缓");
                txtStateGrowthSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.ff853d_bg_r4));
            }else if(test.week_gain_status == 0){
                txtStateGrowthSpeed.setText("正常");
                txtStateGrowthSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.b7c950_bg_r4));
            }else if(1 == test.week_gain_status){
                txtStateGrowthSpeed.setText("过快");
                txtStateGrowthSpeed.setBackgroundDrawable(getResources().getDrawable(R.drawable.ff853d_bg_r4));
            }
            weightGrowthSpeed.setData(String.valueOf(test.week_gain_status),test.week_gain_weight,test.week_lower_gain_weight,test.week_upper_gain_weight);
        }
    }

    /**
     * The adapter is built once with the first list. Later weeks swap their data in through
     * changeDatas, so the listener set here keeps working.
     */
    private void setTopicPictureData(List<PPFetusSummaryHealthyShowItemBean>data) {

        if (showPictureAdapter == null) {
            showPictureAdapter = new PPFetusSummaryShowPictureAdapter(this, data, "");
            showPregnantPictureList.setAdapter(showPictureAdapter);
            showPregnantPictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from the adapter's current list rather than the list passed at
                    // creation, so positions match after changeDatas.
                    PPFetusSummaryHealthyShowItemBean itemBean = showPictureAdapter.getmDatas().get(position);
                    AppManagerWrapper.getInstance().getAppManger().startTopicDetail(WeightManagementActivity.this, itemBean.tid, 75);
                    ToolCollecteData.collectStringData(WeightManagementActivity.this,"21904",itemBean.tid+"| | | | ");
                }
            });
        } else {
            showPictureAdapter.changeDatas(data);
        }
    }

    /**
     * Builds the seven-week window shown on the small curve. The daily curve and the top and
     * bottom baselines are each padded with seven empty points at both ends, and then 49
     * consecutive points chosen by the week are copied into the display lists. The background and
     * colours depend on whether the real list has points.
     */
    private void setCurveMother(final int week,WeightCurveLineBean.WeightCurveDetail test ){

        //真实的list
        List<CurveViewPointBean> totleDate = new ArrayList<>();
        //上下限basline
        List<CurveViewPointBean> topList = new ArrayList<>();
        List<CurveViewPointBean> bottomList = new ArrayList<>();
        //展示的list数据
        List<CurveViewPointBean> shows = new ArrayList<>();
        List<CurveViewPointBean> topShows = new ArrayList<>();
        List<CurveViewPointBean> bottomShows = new ArrayList<>();

        //根据basline的数据，点断开连线
        ArrayList<List<Integer>> lineIndex = new ArrayList<>();

        if(test.mother_detail_weight_data.normal_list != null) {
            // Fills topList and bottomList from the normal range. When normal_list is null they
            // stay empty, and only the real curve is drawn.
            ComputeUtils.computDayTopAndBottomLinePoint(test.mother_detail_weight_data.normal_list,topList,bottomList);
        }

        // Rebuilds totleDate as 295 daily points starting at conceivedDay.
        showDayCurve(test,totleDate);

        // Both ComputeUtils passes run on the unpadded list, before the padding shifts every index
        // by seven.
        ComputeUtils.dividePointIndex(lineIndex,totleDate);
        ComputeUtils.computeNoWeightPoint(lineIndex,totleDate);

        List<CurveViewPointBean> topend = new ArrayList<>();

        // Seven placeholder points with DefaultValue and the label "-1周", making one week of
        // padding.
        for(int i = 0;i < 7;i++) {
            CurveViewPointBean bean = new CurveViewPointBean();
            bean.value = CurveViewPointBean.DefaultValue;
            bean.dateFormat = "-1周";
            topend.add(bean);
        }

        // The same seven point objects go to the front and back of all three lists. Afterwards
        // index j holds day j-7, and totleDate grows from 295 to 309 points.
        totleDate.addAll(0,topend);
        topList.addAll(0,topend);
        bottomList.addAll(0,topend);
        totleDate.addAll(topend);
        topList.addAll(topend);
        bottomList.addAll(topend);


        // Clamps the week into 4..41; for example, week 2 becomes 4 and week 45 becomes 41.
        int i = week < 4?4:week > 41?41:week;
        //这里守护一下特殊情况，没有在规定的4-41之间，就默认修正成其中，避免没有数据展示

        int begin = 7*(i-5)+7;
        //只显示49个点，也就是7周的数据
        for(int j = begin;j < begin + 49;j++){
            // begin = 7*(i-5)+7 = 7*(i-4), so with the seven-point shift the window covers days
            // 7*(i-5) to 7*(i-5)+48, which is weeks i-5 to i+1. For week 10, j runs 42..90, which
            // is days 35..83. Week 4 starts in the front padding and week 41 ends in the back
            // padding. Any out-of-range j is skipped.
            if(j<0 || j >= totleDate.size())
                continue;
            shows.add(totleDate.get(j));

            // topList and bottomList are sized by the normal range and can be shorter than
            // totleDate, so each is bounds-checked on its own.
            if(j < topList.size()) {
                topShows.add(topList.get(j));
            }
            if(j < bottomList.size()) {
                bottomShows.add(bottomList.get(j));
            }
        }

        List<Float> yList = test.mother_detail_weight_data.yList;
        // Takes yList's last element as the top of the Y axis and its first as the bottom,
        // truncated to int. yList must hold at least one element.
        int maxValue =  (int)yList.get(yList.size()-1).floatValue();
        int minValue =  (int)yList.get(0).floatValue();

        //判断是否曲线图是否有数据,显示和隐藏不同背景图片
        if(test.mother_weight_data.real_list == null || test.mother_weight_data.real_list.size() == 0){
            // Emptiness is judged on mother_weight_data.real_list, while the plotted points come
            // from mother_detail_weight_data.
            haveData = false;
            curveView.setBackgroundColor(0xfff2f2f2);
            curveView.setNothingDataColor();
            v_weight_bg_curve.setBackgroundColor(0xffececec);
        }else {
            haveData = true;
            curveView.setBackgroundDrawable(getResources().getDrawable(R.drawable.curve_bg));
            curveView.setHaveDataColor();
            v_weight_bg_curve.setBackgroundColor(0xffe6fbf8);
        }
        curveView.setData(test.mother_detail_weight_data.unitY, maxValue, minValue, shows,topShows,bottomShows);
    }

    /**
     * Turns the raw weight records into 295 daily points from conceivedDay. It may insert a
     * pre-pregnancy point, keeps one record per week, and places each record on the day whose
     * timestamp it matches exactly. Any exception, such as a weight that fails to parse, is
     * printed and ends the rebuild. The caller passes a fresh list, so a failure before step 03
     * leaves that list empty.
     */
    private void showDayCurve(WeightCurveLineBean.WeightCurveDetail test, List<CurveViewPointBean> totleDate){
        try {
            //01.假如孕期数据0-1周的体重数据没有，加上这一天的妊娠前体重
            if((test.mother_detail_weight_data.real_list.size()<=0 || test.mother_detail_weight_data.real_list.size() > 0  && Long.valueOf(test.mother_detail_weight_data.real_list.get(0).rtime).longValue()!=bigCurve.conceivedday)
                    && Float.valueOf(antenatal_weight)>0){
                // The point is inserted at index 0 of the server list itself, at time conceivedday
                // with week 0 and day 0. This happens when the list is empty or its first record
                // is not at conception, and antenatal_weight parses above zero.
                WeightDataPointBean pointBean = new WeightDataPointBean();
                pointBean.weight = antenatal_weight;
                pointBean.rtime = String.valueOf(bigCurve.conceivedday);
                pointBean.day = 0;
                pointBean.week = 0;
                test.mother_detail_weight_data.real_list.add(0,pointBean);
            }


            //02.计算每一周的体重数据，取该周最晚一条
            List<WeightDataPointBean> finalRealList = new ArrayList<>();
            // Index 0 is always kept, even if a later record falls in the same week, because the
            // weekly scan below starts at index 1.
            if(test.mother_detail_weight_data.real_list.size()>0){
                finalRealList.add(test.mother_detail_weight_data.real_list.get(0));
            }

            // For each week 0..41, the last record in list order with that week index wins. For
            // example, an rtime of conceivedDay + 900000 gives 900000/604800 = 1, which is week 1.
            for(int j = 0; j<42;j++){
                int findIndex = -1;
                for(int i =1;i < test.mother_detail_weight_data.real_list.size();i++){
                    WeightDataPointBean pointBean = test.mother_detail_weight_data.real_list.get(i);
                    int dayWeek = (int)((Long.valueOf(pointBean.rtime)-conceivedDay)/oneWeek);//第几周
                    if(dayWeek == j){
                        findIndex = i;
                    }
                }
                if(-1 != findIndex){
                    finalRealList.add(test.mother_detail_weight_data.real_list.get(findIndex));
                }
            }

            //03.假如有周为缺失的，创建带有geting状态的点
            totleDate.clear();
            // 295 days is 42 full weeks plus one day. Day i is labelled i/7 followed by "周", so
            // day 20 is "2周".
            for(int i =0 ;i < 295;i++){//共295天
                CurveViewPointBean pointBean = new CurveViewPointBean();
                pointBean.dateFormat = i/7+"周";
                pointBean.time = conceivedDay+i*oneDay;
                pointBean.value = CurveViewPointBean.DefaultValue;
                pointBean.tag = -1;
                for(WeightDataPointBean weightPoint : finalRealList){
                    // A record is placed only if its rtime equals conceivedDay + i*oneDay exactly;
                    // a record at any other second of that day is not drawn. tag 0 marks a real
                    // point and -1 an empty one.
                    if(pointBean.time == Long.valueOf(weightPoint.rtime)){
                        pointBean.value = Float.valueOf(weightPoint.weight);
                        pointBean.tag = 0;
                    }
                }
                totleDate.add(pointBean);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Image options for the top pop icon: crop type 1, source disk caching and high priority.
     */
    public ImageLoadConfig defConfig(){
        return new ImageLoadConfig.Builder()
                .setCropType(1)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                .build();
    }

    /**
     * Fills the top pop from a type-1 module and rebinds its click listener each time, so the
     * listener uses this week's detail and the current selection. The click routes by test.type: 1
     * opens the height and weight dialog, 2 opens data entry for the selected week, and 3 opens
     * the summary with currentIndex as text.
     */
    private void setBgTopPop(final WeightCurveLineBean.WeightCurveDetail test) {
        txtDayWeightDesc.setText(Html.fromHtml(test.title));
        txtHealthDesc.setText(test.subtitle);
        if (!TextUtils.isEmpty(test.img)) {
            ivRightPopIcon.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(ivRightPopIcon, test.img, defConfig());
        } else {
            ivRightPopIcon.setVisibility(View.GONE);
        }
        constBgTopPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (test.type == 1) {//设置身高和孕前体重
                    ToolCollecteData.collectStringData(WeightManagementActivity.this,"21895","1| | | | ");
                } else {
                    // Type 2 is reported as 1, and any other type except 1 is reported as 2.
                    int isSet = test.type == 2 ? 1 : 2;
                    ToolCollecteData.collectStringData(WeightManagementActivity.this,"21895","2|"+isSet+"| | | ");
                }
                if (test.type == 1) {
                    // When the week has no weight ("0"), the dialog opens as type 2 and leads on
                    // to data entry when it closes; otherwise it opens as type 1.
                    showSetHeightWeight("0".equals(currentWeight) ?  2: 1);
                } else if (test.type == 2) {//输入数据
                    WeightMainActivity.startInstance(WeightManagementActivity.this,true,false,minDateStamp,selectDateStamp);
                } else if (test.type == 3) {//总结分析
                    PPFetusSummaryAnalyMainAct.startInstance(WeightManagementActivity.this, ""+currentIndex, true);
                }
            }
        });

    }

    /**
     * Collects the member face URLs in order for a row of 30 dp avatars. The group id is stored as
     * txtGoChat's tag, and onClick casts it back to Integer.
     */
    private void setUserMembers(WeightCurveLineBean.WeightCurveDetail test) {
        List<String> reads = new ArrayList<>();
        for(int i = 0, len = test.members.size(); i < len; i++) {
            reads.add(test.members.get(i).face);
        }
        txtChatName.setText(test.name);
        txtChatNum.setText(test.tips);
        txtGoChat.setText(test.button_name);
        txtGoChat.setTag(test.id);
        isJoinType = test.type;
        userFaceV.setUserFaces(reads, SizeUtils.dp2px(30));
    }


    /**
     * Pads the first card on the left and the last card on the right by (SCREEN_WIDTH_DP - 230)/2
     * dp, leaving 230 dp between the two paddings; a 360 dp screen gives 65 dp. The margins are
     * written into the child's layout params, and outRect is left to the default.
     */
    public class ViewItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Computed once, from the screen width at the time the decoration is created.
         */
        int mLeftWidth = (LocalDisplay.SCREEN_WIDTH_DP - 230)/2;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();
            int mLeft = (position == 0) ? SizeUtils.dp2px(mLeftWidth) : 0;
            int mRight = (position == itemCount - 1) ? SizeUtils.dp2px(mLeftWidth) : 0;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            params.setMargins(mLeft, 0, mRight, 0);
            view.setLayoutParams(params);
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Selects the is_now_week card the same way the snap callback does, but with an animated
     * scroll. If no card is flagged, nothing changes.
     */
    private void goToday() {
        for (int a = 0; a < mAdapter.getWeek_list().size(); a++) {
            WeightTopWeekBean.WeekListBean dataBean = mAdapter.getWeek_list().get(a);
            if (dataBean.is_now_week == 1) {
                recyclerList.smoothScrollToPosition(a);
                currentWeight = dataBean.weight;
                currentIndex = a;
                selectDateStamp = dataBean.week_start_time;
                getCurveLine(dataBean.week);
                txtGoToday.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Branches match views by reference to the listeners set in initView, or to the title bar
        // text for mRight.
        if(v == mRight){
            SetWeightNoticeActivity.startSetWeightNoticeActivity(this);
            ToolCollecteData.collectStringData(this,"21892");
        }else if(v == txtGoToday){
            goToday();
        }else if(v == txtGoChat){
            // The tag is set only in setUserMembers, so before a type-3 module arrives this click
            // does nothing.
            if (txtGoChat.getTag() != null) {
                Integer gidTag = (Integer)txtGoChat.getTag();
                ToolCollecteData.collectStringData(this,"21898",""+isJoinType+"|"+gidTag+"| | | ");
                if (isJoinType == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("gid", String.valueOf(gidTag));
                    intent.putExtra("weight_status", weight_status);
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNew(this, intent);
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(
                            this, String.valueOf(gidTag), txtChatName.getText().toString(), "");
                }
            }
        }else if(v == txtHistoryCurve){//查看历史曲线
            ToolCollecteData.collectStringData(this,"21896");
            WeightAntenatalDataShowActivity.startInstance(this, 1);
        }else if(v == ivDownUpIcon){//展开
            // Toggles the bar and swaps the arrow between up (bar shown) and down (bar hidden).
            if(weightProgressThisWeek.getVisibility() == View.GONE){
                weightProgressThisWeek.setVisibility(View.VISIBLE);
                ivDownUpIcon.setImageResource(R.drawable.pp_5800_tzgl_qx_data_up);
            }else{
                weightProgressThisWeek.setVisibility(View.GONE);
                ivDownUpIcon.setImageResource(R.drawable.pp_5800_tzgl_qx_data_down);
            }
        }else if(v == ivDownUpIconSpeed){
            if(weightGrowthSpeed.getVisibility() == View.GONE){
                weightGrowthSpeed.setVisibility(View.VISIBLE);
                ivDownUpIconSpeed.setImageResource(R.drawable.pp_5800_tzgl_qx_data_up);
            }else{
                weightGrowthSpeed.setVisibility(View.GONE);
                ivDownUpIconSpeed.setImageResource(R.drawable.pp_5800_tzgl_qx_data_down);
            }
        } else if(v == vTopItem) {
            // When the value is 0, the dialog opens as type 1, which does not go on to data entry
            // when it closes.
            if (is_antenatal_data == 0) {//校正孕期身高体重
                showSetHeightWeight(1);
                ToolCollecteData.collectStringData(this,"21893","1| | | | ");
            } else {//修改体重评估
                WeightAssessActivity.startWeightAssessActivity(this);
                ToolCollecteData.collectStringData(this,"21893","2| | | | ");
            }
        }else if(v == vBottomBtn){//底部按钮
            ToolCollecteData.collectStringData(this,"21905");
            jumpTypeActivity();
        }else if(v == curveView){
            ToolCollecteData.collectStringData(this,"21897");
            // bigCurve stays null until a curve reply with module type 2 arrives.
            if(bigCurve != null){
                WeightCurveMotherActivity.startInstance(this,haveData,bigCurve);
            }
        } else if (v == txtPhotoIcon) {
            ToolCollecteData.collectStringData(this,"21901");
            // Nothing happens before a type-4 module has arrived.
            if (detailModuleType4 == null) {
                return;
            }
            // is_show_picture 0 opens the publishing screen; any other value opens the topic
            // detail for detailModuleType4.tid.
            if (detailModuleType4.is_show_picture == 0) {
                startSendTopic();
            } else {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(
                        this, String.valueOf(detailModuleType4.tid),21);
            }
        }
    }

    /**
     * Opens the topic publisher for the module's board bid with topic_title_word and
     * default_content. An empty board id shows a toast instead.
     */
    private void startSendTopic() {
        String boardIdString = String.valueOf(detailModuleType4.bid);
        String activityId = detailModuleType4.topic_title_word;
        String rangeString = detailModuleType4.default_content;
        if (TextUtils.isEmpty(boardIdString)) {
            showShortToast("参数错误");
            return;
        }

        PublishNormalTopicAct.startInstanceGame(this,
                boardIdString,
                activityId,
                "",
                rangeString,
                109,
                "",
                26);
    }

    /**
     * Once pre-pregnancy data is set (1), data entry opens directly and receives the selected
     * week's weight. Otherwise the dialog runs first as type 2.
     */
    private void jumpTypeActivity(){
        if(is_antenatal_data == 1){
            WeightMainActivity.startInstance(this,true,false,minDateStamp,selectDateStamp,currentWeight);
        }else{
            showSetHeightWeight(2);
        }
    }

    /**
     * @param type 1设置身高体重 2数据录入
     */
    private void showSetHeightWeight(final int type) {
        SetHeightWeightDialog setHeightWeightDialog = new SetHeightWeightDialog(WeightManagementActivity.this,"","");
        // Success opens the assessment screen, passing true only for type 2. For type 2, closing
        // the dialog also opens data entry with minDateStamp and selectDateStamp; type 1 leads
        // only to the assessment.
        setHeightWeightDialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
            @Override
            public void setOnSuccess(String height, String weight) {
                WeightAssessActivity.startWeightAssessActivity(WeightManagementActivity.this,type == 2);
            }

            @Override
            public void onDismissDialog() {
                if(type == 2) {//第一次点击完成填写孕期身高体重，直接进入数据填写页面
                    WeightMainActivity.startInstance(WeightManagementActivity.this,true,false,minDateStamp,selectDateStamp);
                }
            }
        });
        setHeightWeightDialog.show();
        ToolCollecteData.collectStringData(this,"21906","1| | | | ");
    }
}
