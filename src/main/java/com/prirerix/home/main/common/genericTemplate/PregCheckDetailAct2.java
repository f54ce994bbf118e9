/*
 * Shows the detail of one prenatal check loaded from the server by id, and lets the user mark it
 * done, undo that, or change its visit date. onCreate reads the id and flags from the Intent and
 * sends a detail request. The request callbacks onStart, onFault and onSuccess branch on the
 * request-type constants. A detail response is parsed by Gson into PregCheckDetailInfo and drawn
 * by setData. checkMode holds that model, and the click handlers and success branches read and
 * change it. isRequest is set in onStart and cleared in onFault or onSuccess. While it is true,
 * taps on the date row and the done toggle are ignored.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.ButtonItem;
import com.prirerix.home.entity.PregCheckDetailInfo;
import com.prirerix.home.main.baby.list.PPBabyListChangeActivity;
import com.prirerix.home.main.bean.VaccineUserInfo;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.preg.fetuschange.ExpertCourseLayoutModule;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.FlowLayout;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.AdvertisementView;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产检详情
 */
public class PregCheckDetailAct2 extends BaseActivity implements ErrorPagerView.OnButtonClickListener,View.OnClickListener{
    
    private ErrorPagerView error_page_ll;//请求数据  出错 页面
    private ScrollView vac_content_sv;//最底层的ScrollView
    
    private TextView vac_name;//标题--名称
    private TextView vac_time_type;//标题--类型
    
    private ImageView vac_isdo;//产检开关
    private TextView vac_jz_date;//就诊时间
    
    private TextView vac_do_num;//多少人做过
    private LinearLayout vac_do_num_ll;//多少人做过
    private LinearLayout vac_jz_date_ll;//就诊时间
    
    private LinearLayout vac_introduce_ll;//简介
    private TextView vac_introduce;//简介
    
    private LinearLayout vac_content_ll;//内容
    
    private LinearLayout vac_prevention_ll;//预防
    private FlowLayout vac_prevention_flowLayout;//预防
    
    private LinearLayout vac_pathway_ll;//接种途径
    private FlowLayout vac_pathway_flowLayout;//接种途径
    
    private LinearLayout vac_announcement_ll;//注意事项
    private TextView vac_announcement;//注意事项
    
    private LinearLayout vac_bottom_info_ll;//详细信息下面的分割线
    
    private ImageView vac_is_do_arrow;//箭头
    
    private LinearLayout userhead_ll;//头像容器
    protected ImageLoader imageLoader;
    
    private LinearLayout mLl_course_layout;
    private ExpertCourseLayoutModule mCourse_layout_module;//专家课堂
    private TextView txt_course_title_name;
    private AdvertisementView view_advertisement_view;//底部广告位
    
    /**
     * Check id taken from the "cid" extra. It is sent as "id" for detail requests and as "cid" for
     * do and update requests, and it is returned as "id" when leaving from the list.
     */
    private String id_2 = "";
    /**
     * Only "statistics" and "list" are tested. "statistics" adds a request in onCreate, and "list"
     * makes onExit set a result.
     */
    private String flag = "";//从统计和 列表--来的 界面
    /**
     * Read in onCreate and used only in onExit, where "1" opens the hospital home unless flag is
     * "list".
     */
    private String jumpTag;
    /**
     * From the "mch_id" extra. It is passed to PregCheckTimeListAct2 and copied into
     * DataController.hospitalId on exit.
     */
    private String mchId = "";
    /**
     * Last model passed to setData. The do and cancel success branches change its is_do field in
     * place, so later taps see the new state without waiting for the refresh.
     */
    private PregCheckDetailInfo checkMode;
    /**
     * Picked date text in yyyy年MM月dd日 form. It is shown in vac_jz_date after a successful do or
     * update and returned as the "date" extra. It stays "" until a date is picked.
     */
    private String temp_dataString = "";//相应修改就诊、产检 时间弹框 时间
    private boolean isRequest = false;
    
    protected TextView btnLeft;
    protected ImageView btnRight;
    /**
     * Request codes routed through requestData and the callbacks. TYPE_RECHECK is a quiet refresh,
     * with no loading dialog, no error page and no toast on failure.
     */
    private static final int TYPE_RECHECK = 0;//刷新页面、接种人数、用户头像
    private static final int TYPE_CHECK = 1;
    private static final int TYPE_CHECK_UPDATE = 2;// 修改产检时间
    private static final int TYPE_CHECK_DO = 3;// 结束产检
    private static final int TYPE_CHECK_CANCEL = 4;// 取消结束产检
    /**
     * Used only for the statistics request in onCreate. That request is built with a null last
     * argument, unlike the others, and the requestData(int, long) switch has no branch for it.
     */
    private static final int TYPE_T = 5;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_check_detail);
        // jumpTag is read before the views are bound because it is needed only when leaving.
        if(getIntent().hasExtra("jumpTag")){
            jumpTag=getIntent().getStringExtra("jumpTag") ; 
        }
        viewUtilsInit();
        // Detail content stays hidden until setData receives a non-null model.
        vac_content_ll.setVisibility(View.GONE);//详细信息隐藏、请求数据成功后显示
        
        //TitleHeaderBar部分
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        // The right header icon opens the check time list for mchId.
        btnRight = getTitleHeaderBar().setRightImage(R.drawable.pp_5100_cjxq_icon_chsjb);
        getTitleHeaderBar().setTitle("产检详情");
        btnRight.setOnClickListener(this);
        // getStringExtra returns null for a missing extra, so id_2, flag and mchId can be null.
        // The flag tests call equals on the constant, so a null flag just matches nothing.
        if(getIntent()!=null){
            id_2 = getIntent().getStringExtra("cid");
            flag = getIntent().getStringExtra("flag");
            mchId = getIntent().getStringExtra("mch_id");
        }
        imageLoader = ImageLoader.getInstance();
        error_page_ll.setOnButtonClickListener(this);
        // The first load uses TYPE_CHECK, so it shows the loading dialog and, on failure, the
        // error page.
        requestData(TYPE_CHECK);
        if("statistics".equals(flag)){
            final String url_check = PregDefine.host + "/preg/statistics/index";//产检 有关的接口
            LinkedHashMap<String, String> checkMap = new LinkedHashMap<String, String>();
            checkMap.put("type", "78");
            requestData(new LmbRequestRunabel(this, TYPE_T, url_check, 1, checkMap, null));
        }
        // For any type other than "2", both the date row and the toggle are hidden, so their click
        // branches cannot be reached.
        if(!"2".equals(AppManagerWrapper.getInstance().getAppManger().getBBType(this))){//非"2"类型时隐藏就诊时间和产检开关
            vac_jz_date_ll.setVisibility(View.GONE);
            vac_isdo.setVisibility(View.GONE);
        }
    }
    
    /**
     * Binds every view field and registers this activity as click listener for the date row and
     * toggle. It must run before any field is used, so onCreate calls it right after reading
     * jumpTag.
     */
    private void viewUtilsInit(){
        error_page_ll= (ErrorPagerView)findViewById(R.id.error_page_ll);
        vac_content_sv= (ScrollView)findViewById(R.id.vac_content_sv);
        vac_name= (TextView)findViewById(R.id.vac_name);
        vac_time_type= (TextView)findViewById(R.id.vac_time_type);
        vac_isdo= (ImageView)findViewById(R.id.vac_isdo);
        vac_jz_date= (TextView)findViewById(R.id.vac_jz_date);
        vac_do_num = (TextView)findViewById(R.id.vac_do_num);
        vac_do_num_ll = (LinearLayout)findViewById(R.id.vac_do_num_ll);
        
        vac_jz_date_ll = (LinearLayout)findViewById(R.id.vac_jz_date_ll);

        vac_introduce_ll = (LinearLayout)findViewById(R.id.vac_introduce_ll);
        vac_introduce= (TextView)findViewById(R.id.vac_introduce);
        
        vac_content_ll= (LinearLayout)findViewById(R.id.vac_content_ll);
        
        vac_prevention_ll = (LinearLayout)findViewById(R.id.vac_prevention_ll);
        vac_prevention_flowLayout = (FlowLayout)findViewById(R.id.vac_prevention_flowLayout);
        vac_pathway_ll = (LinearLayout)findViewById(R.id.vac_pathway_ll);
        vac_pathway_flowLayout = (FlowLayout)findViewById(R.id.vac_pathway_flowLayout);
        vac_announcement_ll = (LinearLayout)findViewById(R.id.vac_announcement_ll);
        vac_announcement = (TextView)findViewById(R.id.vac_announcement);
        vac_bottom_info_ll = (LinearLayout)findViewById(R.id.vac_bottom_info_ll);
        vac_is_do_arrow = (ImageView)findViewById(R.id.vac_is_do_arrow);
        userhead_ll= (LinearLayout)findViewById(R.id.userhead_ll);
        mLl_course_layout = (LinearLayout)findViewById(R.id.ll_course_layout);
        mCourse_layout_module = (ExpertCourseLayoutModule) findViewById(R.id.course_layout_module);
        txt_course_title_name = (TextView) findViewById(R.id.txt_course_title_name);
        view_advertisement_view= (AdvertisementView)findViewById(R.id.view_advertisement_view);
        vac_jz_date_ll.setOnClickListener(this);
        vac_isdo.setOnClickListener(this);
    }
    
    /**
     * A null model returns early and keeps whatever is on screen. The four detail sections are
     * only ever switched to visible here, never hidden, so what they show when empty depends on
     * their starting visibility.
     */
    private void setData(PregCheckDetailInfo modules){
        if (modules == null) {
            return ;
        }
        checkMode = modules;
        vac_content_ll.setVisibility(View.VISIBLE);
        // The title is week_count followed by 产检, and the subtitle is 怀孕 followed by week_name.
        setTextViewValue(vac_name, modules.week_count+"产检");
        setTextViewValue(vac_time_type, "怀孕"+modules.week_name);
        
        // An is_do of "1" shows the done icon and hides the arrow. Any other value shows the
        // not-done icon and leaves the arrow as it was.
        if("1".equals(modules.is_do)){
            vac_isdo.setImageResource(R.drawable.btn_selector_4_f);
            vac_is_do_arrow.setVisibility(View.GONE);
        }else{
            vac_isdo.setImageResource(R.drawable.btn_selector_4_n);
        }
        setTextViewValue(vac_jz_date, modules.check_time);
        // A do_num that is empty or "0" hides the count row. Avatars are built only when the count
        // is non-zero.
        if(!TextUtils.isEmpty(modules.do_num)&&!"0".equals(modules.do_num)){
            vac_do_num_ll.setVisibility(View.VISIBLE);
            setTextViewValue(vac_do_num, modules.do_num);
            setUserHead();
        }else{
            vac_do_num_ll.setVisibility(View.GONE);
        }
        // Records whether any of the four sections below had content. If none did, the divider
        // under the details is hidden.
        boolean isHasData = false;
        if(!TextUtils.isEmpty(modules.content)){
            vac_introduce_ll.setVisibility(View.VISIBLE);
            setTextViewValue(vac_introduce, modules.content);
            isHasData = true;
        }
        if(modules.lx_item!=null&&modules.lx_item.size()>0){
            vac_prevention_ll.setVisibility(View.VISIBLE);
            setProjectItem(vac_prevention_flowLayout, modules.lx_item);
            isHasData = true;
        }
        if(modules.dq_item!=null&&modules.dq_item.size()>0){
            vac_pathway_ll.setVisibility(View.VISIBLE);
            setProjectItem(vac_pathway_flowLayout, modules.dq_item);
            isHasData = true;
        }
        if(!TextUtils.isEmpty(modules.note)){
            vac_announcement_ll.setVisibility(View.VISIBLE);
            setTextViewValue(vac_announcement, modules.note);
            isHasData = true;
        }
        if(!isHasData){
            vac_bottom_info_ll.setVisibility(View.GONE);
        }
        // The course block needs a non-null module whose data list is non-empty. Otherwise the
        // whole block is hidden.
        if(modules.expert_course != null 
                && modules.expert_course.data != null 
                && modules.expert_course.data.size() > 0){
            mLl_course_layout.setVisibility(View.VISIBLE);
            txt_course_title_name.setText(modules.expert_course.module_name);
            mCourse_layout_module.setShowTitleBar(false);
            mCourse_layout_module.setData(modules.expert_course.module_name, modules.expert_course.data , 6,"");
        }else{
            mLl_course_layout.setVisibility(View.GONE);
        }
        // Ads are bound before the view is made visible. A missing tools object or an empty ads
        // list hides the ad view.
        if(modules.tools!=null&& modules.tools.ads!=null && modules.tools.ads.size()>0){
            view_advertisement_view.bindData(modules.tools.ads);
            view_advertisement_view.setVisibility(View.VISIBLE);
        }else{
            view_advertisement_view.setVisibility(View.GONE);
        }
    }
    /**
     * 已经做过的人（最多显示5个头像）
     */
    private void setUserHead(){
        // With no model or no users, the avatar row is hidden and nothing is built.
        if(checkMode==null||checkMode.do_users==null||checkMode.do_users.size()==0){
            userhead_ll.setVisibility(View.GONE);
            return ;
        }
        // Clears old avatars first, because every successful detail or refresh response calls
        // setData again.
        userhead_ll.removeAllViews();
        // Avatars are 35dp squares with 2dp margins, converted to pixels for this screen.
        int sizeHeight = (int)PregHomeTools.dip2px2(this, 35);
        int paddingLeft = (int)PregHomeTools.dip2px2(this, 2);
        int len = checkMode.do_users.size();
        
        // Shows at most five users. With 8 users only indexes 0 to 4 get frames, and with 3 users
        // all three do.
        for(int i=0;i<len&&i<5;i++){
            FrameLayout frameLayout = new FrameLayout(this);
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(params1);
            
            ImageView img_user = new ImageView(this);
            img_user.setImageResource(R.drawable.default_face_rect);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(sizeHeight, sizeHeight);
            img_user.setLayoutParams(params2);
            frameLayout.addView(img_user);
            
            // Without a face URL the default face drawable stays in place.
            if(!TextUtils.isEmpty(checkMode.do_users.get(i).face)){
                imageLoader.displayImage(checkMode.do_users.get(i).face, img_user , PregImageOption.albumPicOptions);
            }
            // The tag carries the user object so the shared click code can read its uid.
            img_user.setTag(checkMode.do_users.get(i));
            img_user.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    VaccineUserInfo userInfo = (VaccineUserInfo)v.getTag();
                    IPregManager.launcher().startUserAct(PregCheckDetailAct2.this, userInfo.uid);
                }
            });
            // The frame image is added after the face, so FrameLayout draws it over the face at
            // the same size.
            ImageView img_user_bg = new ImageView(this);
            img_user_bg.setImageResource(R.drawable.face_frame);
            
            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(sizeHeight, sizeHeight);
            img_user_bg.setLayoutParams(params3);
            frameLayout.addView(img_user_bg);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Left and right margins of 2dp each leave 4dp between neighbouring avatars.
            params.leftMargin = paddingLeft;
            params.rightMargin = paddingLeft;
            userhead_ll.addView(frameLayout,params);
        }
    }
    
    /**
     * 设置 项目 数据
     * @param flowLayout
     * @param itemlist
     */
    private void setProjectItem(FlowLayout flowLayout,List<ButtonItem> itemlist){
        // An empty or null list returns without touching the flow layout.
        if(itemlist==null||itemlist.size()==0){
            return ;
        }
        int vpadding = (int)PregHomeTools.dip2px2(this, 6);// 上下偏移
        int leftPadding = (int)PregHomeTools.dip2px2(this, 15);
        
        // Removes old chips before adding new ones, since setData can run several times.
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.VISIBLE);
        for(int i=0;i<itemlist.size();i++){
            TextView textView=new TextView(this);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextColor(Color.parseColor("#767676"));
            textView.setPadding(leftPadding,vpadding,leftPadding ,vpadding);
            textView.setTextSize(14);
            textView.setBackgroundColor(Color.parseColor("#f4fefd"));
            textView.setText(itemlist.get(i).pname);
            // The item id is stored as the tag and cast back to String in the click listener.
            textView.setTag(itemlist.get(i).id );
            // Items with reverse equal to 1 get an icon on the right. setCompoundDrawables needs
            // bounds, so they are set to the drawable's minimum size first.
            if(itemlist.get(i).reverse == 1 ){
                Drawable drawable = getResources().getDrawable(R.drawable.pp_43_check_detail_order);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawablePadding(LocalDisplay.dp2px(5));
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strId = (String)v.getTag();
                    HashMap<String, String> obj_map = PregHomeTools.getUserInfoForUM(PregCheckDetailAct2.this);
                    obj_map.remove("login");
                    obj_map.remove("nick");
                    obj_map.remove("head");
                    obj_map.remove("city");
                    obj_map.remove("fans");
                    obj_map.remove("follow");
                    obj_map.put("toCJitem", "1");
                    // Opens the project detail for the tapped item's id.
                    PregCheckProjectDetailAct.startInstance(PregCheckDetailAct2.this, strId);
                }
            });
            flowLayout.addView(textView);
        }
    }
    /**
     * A requestType of 1 ends the check with the picked date, and any other value updates the
     * visit date. onClick passes 1 from the toggle and 2 from the date row.
     */
    private void setDateDialog(final int requestType){
        DateTimePickDialogUtil  diaUtil = new DateTimePickDialogUtil(this, "");
        // user_birthday is in seconds, so it is multiplied by 1000 to get the picker's millisecond
        // maximum. For example, 1500000000 becomes 1500000000000.
        if (!TextUtils.isEmpty(checkMode.user_birthday)) {
            diaUtil.setMaxDate(Long.parseLong(checkMode.user_birthday)*1000);
        }
        diaUtil.setSureButton("确定");
        diaUtil.dateTimePicKDialog(false, "yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
            
            @Override
            public void onDateChangeListener(String data) {
                try {
                    // Stored before parsing so onSuccess can show the same text. On a parse
                    // failure the text is still stored, but no request is sent.
                    temp_dataString = data;
                    // Uses the dialog's own pattern so the string parses back to a Date. getTime
                    // gives milliseconds, and dividing by 1000 gives the seconds the server takes,
                    // for example 1500000000000 becomes 1500000000.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                    if(requestType==1){
                        requestData(TYPE_CHECK_DO, format.parse(data).getTime()/1000);
                    }else{
                        requestData(TYPE_CHECK_UPDATE, format.parse(data).getTime()/1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        });
    }
    /**
     * An empty or null value clears the view. Other text goes through PregHomeTools.stringFilter
     * before display.
     */
    private void setTextViewValue(TextView txtView,String value){
        if(!TextUtils.isEmpty(value)){
            txtView.setText(PregHomeTools.stringFilter(value));
        }else{
            txtView.setText("");
        }
    }
    @Override
    public void onClick(View v) {
        if(v==btnRight){
            PregCheckTimeListAct2.startActivity(this, mchId);
        }else if(v==vac_jz_date_ll){
            // Ignores the tap while a request is in flight, which stops a second dialog or
            // duplicate request.
            if(isRequest){
                return ;
            }
            // The visit date can be edited only while is_do is exactly "0".
            if(!"0".equals(checkMode.is_do)){//产检完 不可修改
                return ;
            }
            setDateDialog(2);
        }else if(v==vac_isdo){
            if(isRequest){
                return ;
            }
            // When done, the toggle asks whether to undo. Otherwise it opens the date picker, and
            // the picked date ends the check.
            if("1".equals(checkMode.is_do)){
                //产检 已经完成 提示是否马上取消
                cancellDateDialog();
            }else{
                setDateDialog(1);
            }
        }
    }
    public void onBackPressed() {
        onExit();
    };
    /**
     * From the list, sets result code 300 with the picked date, the id and the current is_do.
     * Otherwise a jumpTag of "1" opens the hospital home. The activity finishes in every case.
     */
    private void onExit(){
        if("list".equals(flag)){//列表
            Intent intent = new Intent();
            intent.putExtra("date", temp_dataString);
            intent.putExtra("id", id_2);
            if(checkMode!=null){
                intent.putExtra("isdo", checkMode.is_do);
            }
            setResult(300, intent);
        } else if("1".equals(jumpTag)){
            // hospitalId is overwritten only when mchId is non-null.
            if(mchId != null){
               DataController.hospitalId = mchId;
            }
            HospitalHomeActivity.startActivity(this);
        }
        finish();
    }
    /**
     * Confirming sends TYPE_CHECK_CANCEL, and Cancel only dismisses the dialog.
     */
    private void cancellDateDialog(){
        PregHomeTools.showConfirmDialog(this, "温馨提示", "恢复未完成状态吗?",
                "确定", "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       requestData(TYPE_CHECK_CANCEL);
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                            int which) {
                        dialog.dismiss();
                    }
                });
    }
    
    /**
     * 请求数据，timestamp 为时间戳（秒）
     */
    private void requestData(int requestType) {
        // Types that need no date send 0, which only the do and update branches read.
        requestData(requestType,0);
    }
    /**
     * Picks the endpoint and parameters by type. A type not listed here leaves url empty and sends
     * no parameters.
     */
    private void requestData(int requestType,long timestamp) {
        String url = "";
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        if(TYPE_CHECK == requestType|| TYPE_RECHECK == requestType){
            url = PregDefine.host + "/preg/check/detail";
            map.put("id", id_2);
        }else if(TYPE_CHECK_DO== requestType){
            url = PregDefine.host + "/preg/check/do";
            // Ending and undoing use the same endpoint: status 1 with jztime ends the check, and
            // status 0 undoes it.
            map.put("status", "1");
            map.put("cid", id_2);
            map.put("jztime", ""+timestamp);
        }else if(TYPE_CHECK_CANCEL == requestType){
            url = PregDefine.host + "/preg/check/do";
            map.put("status", "0");
            map.put("cid", id_2);
        }else if(TYPE_CHECK_UPDATE== requestType){
            url = PregDefine.host + "/preg/check/updateCktime";
            map.put("cid", id_2);
            map.put("cktime", ""+timestamp);
        }
        requestData(new LmbRequestRunabel(this, requestType, url, 1, map, this));
    }
    @Override
    public void onButtonClickListener() {
        error_page_ll.setVisibility(View.GONE);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        final String url = PregDefine.host + "/preg/check/detail";
        map.put("id", id_2);
        requestData(new LmbRequestRunabel(this, TYPE_CHECK, url, 1, map, this));
    }
    @Override
    public void onStart(int requestType) {
        // Set for every type, including the quiet refresh, so taps stay blocked until it
        // completes.
        isRequest = true;
        if(requestType==TYPE_RECHECK){
            return ;
        }
        showLoadingDialog();
    }
    @Override
    protected boolean backBtnClick() {
        onExit();
        return super.backBtnClick();
    }
    
    @Override
    public void onFault(int requestType,String errorNo, String msg) {
        isRequest = false;
        if(requestType==TYPE_RECHECK){
            return ;
        }
        dismissLoadingDialog();
        if(requestType==TYPE_CHECK){
            error_page_ll.showNotNetWorkError();
        }else{
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onSuccess(int requestType,String requestUrl, Map<String, String> params,String jsonData) {
        isRequest = false;
        
        // Called for every type, even the quiet refresh that never showed the dialog.
        dismissLoadingDialog();
        // An empty body is ignored, so the screen keeps its current state.
        if(TextUtils.isEmpty(jsonData)){
            return ;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Object state = jsonObject.opt("ret");
            // ret is matched against the String "0", so the body must carry it as a JSON string.
            // Any other ret shows the server's msg.
            if(jsonObject.has("ret") && "0".equals(state)){
                // Detail and refresh responses are parsed only when data is present. If data is
                // missing, the later branches do not match these types, and nothing happens.
                if(jsonObject.has("data")&&(requestType==TYPE_CHECK||requestType==TYPE_RECHECK)){
                    String data = jsonObject.getJSONObject("data").toString();
                    Gson gson = new Gson();
                    PregCheckDetailInfo modules = gson.fromJson(data, PregCheckDetailInfo.class);
                    setData(modules);
                }else if(requestType== TYPE_CHECK_UPDATE){
                    // The shown date changes only after the server accepts it, and a broadcast
                    // asks other screens to refresh.
                    vac_jz_date.setText(temp_dataString);
                    Toast.makeText(PregCheckDetailAct2.this, "修改时间成功", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(PregCheckDetailAct2.this).sendBroadcast(new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome));
                }else if(requestType==TYPE_CHECK_DO){
                    // Updates the local model and icons at once, then a quiet TYPE_RECHECK reloads
                    // the count and avatars without a loading dialog.
                    vac_jz_date.setText(temp_dataString);
                    vac_is_do_arrow.setVisibility(View.GONE);
                    checkMode.is_do = "1";
                    vac_isdo.setImageResource(R.drawable.btn_selector_4_f);
                    Toast.makeText(PregCheckDetailAct2.this, "设置成功", Toast.LENGTH_SHORT).show();
                    requestData(TYPE_RECHECK);
                    
                    LocalBroadcastManager.getInstance(PregCheckDetailAct2.this).sendBroadcast(new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome));
                }else if(requestType==TYPE_CHECK_CANCEL){
                    // Undo brings back the arrow and the not-done state, then refreshes quietly
                    // like the done branch.
                    vac_is_do_arrow.setVisibility(View.VISIBLE);
                    checkMode.is_do = "0";
                    vac_isdo.setImageResource(R.drawable.btn_selector_4_n);
                    Toast.makeText(PregCheckDetailAct2.this, "取消成功", Toast.LENGTH_SHORT).show();
                    requestData(TYPE_RECHECK);
                    
                    LocalBroadcastManager.getInstance(PregCheckDetailAct2.this).sendBroadcast(new Intent(PPBabyListChangeActivity.ChangeBabyAndRefreshHome));
                }
            }else{
                Toast.makeText(PregCheckDetailAct2.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
    }
    /**
     * Only "cid" is set, so flag, jumpTag and mch_id are null. No statistics request or list
     * result happens, and the time list opens with a null mchId.
     */
    public static void startPregCheckDetailAct2(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, PregCheckDetailAct2.class);
        intent.putExtra("cid", id);
        context.startActivity(intent);
    }
}
