/*
 * Shows one hospital's details screen. It is opened with a hospital id extra, asks DataController
 * for the details, and the callback fills each section or hides it depending on which fields came
 * back. While loading, and after an empty or failed result, the reload overlay is shown, and
 * tapping it repeats the request with the same stored id. The address, website and introduction
 * rows open a map or web screen from the stored result. The scroll listener fades the custom title
 * bar from transparent to opaque white over the first 255 units of scroll.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.lib_message.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.widget.TitleHeaderBar;

public class HospitalAboutHospitalActivity extends BaseActivity implements SuspendScrollView.OnScrollListener {

    private TitleHeaderBar tbTitle;
    private TextView tvHospitalName;
    private TextView tvHospitalLevel;
    private ImageView ivPhoneIcon;
    private ImageView ivLocIcon;
    private TextView tvLoc;
    private TextView tvHospitalIntroduce;
    private ImageView ivBack;
    private ImageView ivBg;
    private TextView tvHospitalSetting;
    private SuspendScrollView suspendScrollView;
    private RelativeLayout rlHomePage;
    private RelativeLayout rlLoc;
    private LinearLayout llIsfulian;
    private LinearLayout llHospitalIntroduce;
    private LinearLayout llPhones;
    private ClickScreenToReload clickScreenToReload;
    /**
     * Created in assignViews before the first request, so the reload click in initEvent can always
     * reuse it.
     */
    private DataController dataController;
    /**
     * Stays null until a non-null result arrives; every row click handler checks it before reading
     * fields.
     */
    private AboutHospitalInfo aboutHospitalInfo;
    /**
     * The hospital id read from the "id" extra, kept so a reload click requests the same hospital
     * again.
     */
    private String id_2;

    private void assignViews() {
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        tbTitle.setDividerVisibility(View.GONE);
        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // mutate() gives this bar its own drawable state, so setting alpha 0 here does not fade
        // other views that share the same background drawable; the bar starts fully transparent to
        // match onScroll at offset 0.
        tbTitle.getBackground().mutate().setAlpha(0);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvHospitalLevel = (TextView) findViewById(R.id.tv_hospital_level);
        ivPhoneIcon = (ImageView) findViewById(R.id.iv_phone_icon);
        ivLocIcon = (ImageView) findViewById(R.id.iv_loc_icon);
        tvLoc = (TextView) findViewById(R.id.tv_loc);
        tvHospitalIntroduce = (TextView) findViewById(R.id.tv_hospital_introduce);
        ivBack = tbTitle.setLeftImage(R.drawable.back);
        tvHospitalSetting = tbTitle.getTitleTextView();
        tvHospitalSetting.setText("关于医院");
        tvHospitalSetting.setTextColor(Color.WHITE);
        // The title starts invisible and only becomes visible as onScroll raises its alpha.
        tvHospitalSetting.setAlpha(0f);
        ivBg = (ImageView) findViewById(R.id.iv_bg);
        suspendScrollView = (SuspendScrollView) findViewById(R.id.ssl);
        rlHomePage = (RelativeLayout) findViewById(R.id.rl_home_page);
        rlLoc = (RelativeLayout) findViewById(R.id.rl_loc);
        llIsfulian = (LinearLayout) findViewById(R.id.ll_isfulian);
        llHospitalIntroduce = (LinearLayout) findViewById(R.id.ll_hospital_introduce);
        llPhones = (LinearLayout) findViewById(R.id.ll_phones);
        clickScreenToReload = getClickToReload();
        dataController = new DataController(this);
        id_2 = getIntent().getStringExtra("id");
        // The request starts here, before initEvent registers the reload click, so the overlay
        // listener is in place by the time any callback reports failure.
        getData(id_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hospital_about_hospital_layout);
        assignViews();
        initEvent();
    }

    private void getData(String hospitalId) {
        // An empty id sends no request, so none of the callbacks below run.
        if (StringUtils.isEmpty(hospitalId))
            return;

        dataController.getAboutHospitalInfo(hospitalId, new AboutHospitalInfoCallback());
    }

    /**
     * onStart shows the loading overlay. onSuccess with a null bean is treated as an empty result,
     * and onFail shows the failure state. The base activity's header bar is hidden once data
     * arrives, when tbTitle takes over, and shown again on the empty and failure paths.
     */
    class AboutHospitalInfoCallback extends DataController.DataCallBackAdapter<AboutHospitalInfo> {
        @Override
        public void onStart() {
            super.onStart();
            clickScreenToReload.setVisibility(View.VISIBLE);
            clickScreenToReload.setLoading();
        }

        @Override
        public void onSuccess(AboutHospitalInfo bean) {
            super.onSuccess(bean);
            if (null != bean) {
                aboutHospitalInfo = bean;
                getTitleHeaderBar().setVisibility(View.GONE);
                clickScreenToReload.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(aboutHospitalInfo.thumb)) {
                    imageLoader.displayImage(aboutHospitalInfo.thumb, ivBg, PregImageOption.customImageOptions(R.drawable.pp_43_hospital_img_default));
                } else {
                    ivBg.setImageResource(R.drawable.pp_43_hospital_img_default);
                }
                tvHospitalName.setText(aboutHospitalInfo.title);
                if (StringUtils.isEmpty(aboutHospitalInfo.level)) {
                    tvHospitalLevel.setVisibility(View.GONE);
                } else {
                    tvHospitalLevel.setVisibility(View.VISIBLE);
                    tvHospitalLevel.setText(aboutHospitalInfo.level);
                }
                if (StringUtils.isEmpty(aboutHospitalInfo.phone)) {
                    llPhones.setVisibility(View.GONE);
                } else {
                    // Several numbers come as one comma-separated string: "111,222" gives two
                    // rows, each dialling its own number. A string of only commas such as ","
                    // splits into zero parts, because trailing empty strings are dropped, and that
                    // case falls into the else branch that hides the list.
                    final String[] phones = aboutHospitalInfo.phone.split(",");
                    if (phones.length > 0) {
                        // Cleared first so that a second successful load does not append the same
                        // rows again.
                        llPhones.removeAllViews();
                        //添加手机号
                        for (int i = 0; i < phones.length; i++) {
                            // A final local per row, so each click listener captures its own
                            // number rather than a shared loop value.
                            final String phone = phones[i];
                            View view = View.inflate(HospitalAboutHospitalActivity.this, R.layout.hospital_about_hospital_phones_item, null);
                            TextView tvPhoneNum = (TextView) view.findViewById(R.id.tv_phone_num);
                            tvPhoneNum.setText(phone);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    BaseTools.callPhone(HospitalAboutHospitalActivity.this, phone);
                                }
                            });
                            llPhones.addView(view);
                        }
                    } else {
                        llPhones.setVisibility(View.GONE);
                    }
                }

                //显示/隐藏箭头
                if (!StringUtils.isEmpty(aboutHospitalInfo.jingdu) && !StringUtils.isEmpty(aboutHospitalInfo.weidu)) {
                    findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                }
                //显示/隐藏地址
                if (!StringUtils.isEmpty(aboutHospitalInfo.address)) {
                    tvLoc.setText(aboutHospitalInfo.address);
                    rlLoc.setVisibility(View.VISIBLE);
                } else {
                    rlLoc.setVisibility(View.GONE);
                }
                //显示/隐藏 医院介绍
                if (!StringUtils.isEmpty(aboutHospitalInfo.desc)) {
                    llHospitalIntroduce.setVisibility(View.VISIBLE);
                    tvHospitalIntroduce.setText(aboutHospitalInfo.desc);
                } else {
                    llHospitalIntroduce.setVisibility(View.GONE);
                }
                //显示/隐藏网站
                if (!StringUtils.isEmpty(aboutHospitalInfo.site_url)) {
                    rlHomePage.setVisibility(View.VISIBLE);
                } else {
                    rlHomePage.setVisibility(View.GONE);
                }
                //显示/隐藏 介绍链接入口
                if ("1".equals(aboutHospitalInfo.is_fulian)) {
                    llIsfulian.setVisibility(View.VISIBLE);
                } else {
                    llIsfulian.setVisibility(View.GONE);
                }
            } else {
                getTitleHeaderBar().setVisibility(View.VISIBLE);
                clickScreenToReload.setloadEmpty();
            }
        }

        @Override
        public void onFail(String statusInfo) {
            super.onFail(statusInfo);
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            clickScreenToReload.setloadfail();
        }
    }

    private void initEvent() {
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                getData(id_2);
            }
        });
        suspendScrollView.setOnScrollListener(this);
        // The activity itself handles these clicks, and onClick tells them apart by comparing view
        // identity.
        ivBack.setOnClickListener(this);
        rlLoc.setOnClickListener(this);
        rlHomePage.setOnClickListener(this);
        llIsfulian.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == ivBack) {
            finish();
            return;
        }
        //跳转到地图
        if (v == rlLoc) {
            // Both coordinates are required. jingdu is passed as "lon" and weidu as "lat", with
            // "hospital" as the source marker.
            if (aboutHospitalInfo == null || StringUtils.isEmpty(aboutHospitalInfo.weidu)
                    || StringUtils.isEmpty(aboutHospitalInfo.jingdu)) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("lon", aboutHospitalInfo.jingdu);
            intent.putExtra("lat", aboutHospitalInfo.weidu);
            intent.putExtra("from", "hospital");
            intent.putExtra("groupName", aboutHospitalInfo.title);
            intent.setClass(this, GroupChatPlaceShow.class);
            startActivity(intent);
            return;

        }
        //跳转到网页
        if (v == rlHomePage) {
            if (aboutHospitalInfo == null || StringUtils.isEmpty(aboutHospitalInfo.site_url)) {
                return;
            }
            WebActivity.startInstance(this, aboutHospitalInfo.site_url);
            return;
        }
        //跳转到介绍页
        if (v == llIsfulian) {
            if (aboutHospitalInfo == null || StringUtils.isEmpty(aboutHospitalInfo.mch_introduce_url)) {
                return;
            }
            WebActivity.startInstance(this, aboutHospitalInfo.mch_introduce_url);
            return;
        }
    }

    /**
     * Launch helper: an empty id starts nothing, because the screen could not load anything
     * without one.
     */
    public static void startActivity(Context context, String id) {
        if (StringUtils.isEmpty(id))
            return;

        Intent intent = new Intent(context, HospitalAboutHospitalActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public void onScroll(int scrollY) {
        // Worked example: scrollY 128 gives a white background with alpha 128, roughly half
        // opaque, and title alpha 128/255 ≈ 0.50, still with white text. Past 255 the bar is fully
        // opaque, the title turns dark grey and the divider and alternate back icon appear. At 0
        // or below, everything resets to the transparent starting look.
        if (scrollY > 0) {
            if (scrollY <= 255) {
                tbTitle.setTitleBgColor(Color.argb(scrollY, 255, 255, 255));
                tvHospitalSetting.setAlpha((float) scrollY / 255);
                tvHospitalSetting.setTextColor(Color.WHITE);
                tbTitle.setDividerVisibility(View.GONE);
                ivBack.setImageResource(R.drawable.back);
            } else {
                tbTitle.setTitleBgColor(Color.argb(255, 255, 255, 255));
                tvHospitalSetting.setAlpha(1);
                tbTitle.setDividerVisibility(View.VISIBLE);
                tvHospitalSetting.setTextColor(0xFF222222);
                ivBack.setImageResource(R.drawable.button_back_hig);
            }
        } else {
            tbTitle.setTitleBgColor(Color.argb(0, 255, 255, 255));
            tbTitle.setDividerVisibility(View.GONE);
            tvHospitalSetting.setTextColor(Color.WHITE);
            tvHospitalSetting.setAlpha(0f);
            ivBack.setImageResource(R.drawable.back);
        }
    }
}
