/*
 * Shows one hospital's detail page. The hospital record is loaded from the server on every resume,
 * on a refresh_hospital broadcast and on an error-page retry; it is parsed into the HospitalDetail
 * held in hospital, and initUiData then fills the header, the patient-experience rows, the
 * optional topic labels and the bottom buttons. The hasSeted flag, derived from that response,
 * decides whether the set-hospital button registers this hospital through setMyHospital or checks
 * the hospital group chat and joins or opens it. Every request runs on the shared executorService
 * and shows the touch-blocking progress_ll overlay from onStart until success or fault. initView
 * must run before any request, because every callback writes to the views it binds.
 */
package com.prirerix.home.main.baby.hospital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.HospitalDetail;
import com.prirerix.home.entity.Patient;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.lib_message.MaMaHelp.GroupChatPlaceShow;
import com.lanravo.utils.ToolIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is the one click listener for the detail rows, the bottom buttons and the ten topic
 * labels; onClick tells them apart by comparing the tapped view with the bound fields.
 */
public class AboutHospitalAct extends BaseActivity implements View.OnClickListener {
    private RelativeLayout phone_number_rl, address_detail_rl, set_my_hospital_rl, about_hospital_rl, write_my_experience_rl, fu_lian_rl;
    private ImageView more_experience_iv, write_my_experience_iv, set_my_hospital_iv, img_iv;
    private HorizontalScrollView horizontalScrollView;
    /**
     * telphoneNumber is read again from the displayed phone text on each tap. gid starts empty and
     * holds the group id from the latest membership or join response, replaced each time.
     */
    private String telphoneNumber = "", gid = "";
    private TextView experience_num_tv, phone_number_tv, set_my_hospital_tv, hospital_patient_tv,
            hospital_name_tv, address_detail_tv, write_my_experience_tv, recommendation_num_tv, hospital_rank_tv, hospital_distance_tv;
    private TextView hospital_label_tv1, hospital_label_tv2, hospital_label_tv3, hospital_label_tv4, hospital_label_tv5, hospital_label_tv6,
            hospital_label_tv8, hospital_label_tv7, hospital_label_tv9, hospital_label_tv10;
    /**
     * Copied from the hospital-set response. It stays null until setMyHospital succeeds, and
     * showOrNotHospitalFromAct reads it only after that assignment.
     */
    private String has_set;
    /**
     * True when my_mch_info in the detail response carries this page's id, or after setMyHospital
     * succeeds. It switches the set-hospital button between registering this hospital and going to
     * its group chat.
     */
    private Boolean hasSeted = false;
    private LinearLayout progress_ll, hospital_patient_ll, bottom_ll;
    /**
     * Keeps "000" when no hospital_id extra arrives. It is overwritten by the extra in initData
     * and then by the id in each detail response, so later requests and screens use the server's
     * id.
     */
    private String hospital_id = "000";
    /**
     * Null until the first successful detail response and replaced whole on each reload.
     * initUiData, onClick and the group-chat requests all read it, so they depend on a finished
     * load.
     */
    private HospitalDetail hospital;
    /**
     * Sent with the detail request. Each value comes from the launch extras or, when the extra is
     * absent, from stored preferences.
     */
    private String latitude = "", longitude = "";
    /**
     * Device id sent with setMyHospital.
     */
    private String mobile_imei = "";
    /**
     * Taken from the latest detail response and passed on to the introduction screen.
     */
    private String site_url;
    private ScrollView scroll;

    private RelativeLayout guid_hospital_rl;
    private RatingBar hospital_rb;
    private ErrorPagerView error_page_ll;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    RefreshAboutHospital mReceiver;

    /**
     * Launch helper. A coordinate is added only when it is non-empty, so initData falls back to
     * the stored value for a missing one. The longitude goes under the "jingdu" key and the
     * latitude under "weidu". Example: startActivity(ctx, "12", "", "31.2") sends only hospital_id
     * and weidu, so the longitude comes from the "lon" preference.
     */
    public static void startActivity(Context context, String hospitalId, String longitude, String latitude) {
        Intent intent = new Intent();
        intent.putExtra("hospital_id", hospitalId);
        if (!BaseTools.isEmpty(longitude))
            intent.putExtra("jingdu", longitude);
        if (!BaseTools.isEmpty(latitude))
            intent.putExtra("weidu", latitude);
        intent.setClass(context, AboutHospitalAct.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_hospital_act);
        // initData only reads the intent and initView only binds views; neither sends a request.
        // The first detail load happens in onResume, after both have run.
        initData();
        initView();
        // The receiver uses the global broadcast channel, not the local one, so another screen can
        // force this page to reload while it exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_hospital");
        mReceiver = new RefreshAboutHospital();
        registerReceiver(mReceiver, intentFilter);


    }

    /**
     * Binds every view and attaches listeners. It must finish before the first request, because
     * the request callbacks write to these fields.
     */
    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("关于医院");
        bottom_ll = (LinearLayout) findViewById(R.id.bottom_ll);
        scroll = (ScrollView) findViewById(R.id.scroll);
        guid_hospital_rl = (RelativeLayout) findViewById(R.id.guid_hospital_rl);
        hospital_patient_tv = (TextView) findViewById(R.id.hospital_patient_tv);
        hospital_patient_ll = (LinearLayout) findViewById(R.id.hospital_patient_ll);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
        hospital_rb = (RatingBar) findViewById(R.id.hospital_rb);
        recommendation_num_tv = (TextView) findViewById(R.id.recommendation_num_tv);
        experience_num_tv = (TextView) findViewById(R.id.experience_num_tv);
        hospital_label_tv1 = (TextView) findViewById(R.id.hospital_label_tv1);
        hospital_label_tv2 = (TextView) findViewById(R.id.hospital_label_tv2);
        hospital_label_tv3 = (TextView) findViewById(R.id.hospital_label_tv3);
        hospital_label_tv4 = (TextView) findViewById(R.id.hospital_label_tv4);
        hospital_label_tv5 = (TextView) findViewById(R.id.hospital_label_tv5);
        hospital_label_tv6 = (TextView) findViewById(R.id.hospital_label_tv6);
        hospital_label_tv7 = (TextView) findViewById(R.id.hospital_label_tv7);
        hospital_label_tv8 = (TextView) findViewById(R.id.hospital_label_tv8);
        hospital_label_tv9 = (TextView) findViewById(R.id.hospital_label_tv9);
        hospital_label_tv10 = (TextView) findViewById(R.id.hospital_label_tv10);


        more_experience_iv = (ImageView) findViewById(R.id.more_experience_iv);
        fu_lian_rl = (RelativeLayout) findViewById(R.id.fu_lian_rl);
        write_my_experience_rl = (RelativeLayout) findViewById(R.id.write_my_experience_rl);
        write_my_experience_tv = (TextView) findViewById(R.id.write_my_experience_tv);
        write_my_experience_iv = (ImageView) findViewById(R.id.write_my_experience_iv);
        set_my_hospital_tv = (TextView) findViewById(R.id.set_my_hospital_tv);
        set_my_hospital_iv = (ImageView) findViewById(R.id.set_my_hospital_iv);
        about_hospital_rl = (RelativeLayout) findViewById(R.id.about_hospital_rl);
        set_my_hospital_rl = (RelativeLayout) findViewById(R.id.set_my_hospital_rl);
        address_detail_rl = (RelativeLayout) findViewById(R.id.address_detail_rl);
        phone_number_rl = (RelativeLayout) findViewById(R.id.phone_number_rl);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        hospital_name_tv = (TextView) findViewById(R.id.hospital_name_tv);
        hospital_rank_tv = (TextView) findViewById(R.id.hospital_rank_tv);
        address_detail_tv = (TextView) findViewById(R.id.address_detail_tv);
        hospital_distance_tv = (TextView) findViewById(R.id.hospital_distance_tv);
        phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
        img_iv = (ImageView) findViewById(R.id.img_iv);


        // Each of these registers this activity as the listener, and onClick dispatches on the
        // view reference.
        phone_number_rl.setOnClickListener(this);
        set_my_hospital_rl.setOnClickListener(this);
        about_hospital_rl.setOnClickListener(this);
        address_detail_rl.setOnClickListener(this);
        write_my_experience_rl.setOnClickListener(this);
        more_experience_iv.setOnClickListener(this);
        fu_lian_rl.setOnClickListener(this);
        hospital_label_tv1.setOnClickListener(this);
        hospital_label_tv2.setOnClickListener(this);
        hospital_label_tv3.setOnClickListener(this);
        hospital_label_tv4.setOnClickListener(this);
        hospital_label_tv5.setOnClickListener(this);
        hospital_label_tv6.setOnClickListener(this);
        hospital_label_tv7.setOnClickListener(this);
        hospital_label_tv8.setOnClickListener(this);
        hospital_label_tv9.setOnClickListener(this);
        hospital_label_tv10.setOnClickListener(this);

        // Guide overlay. The first touch anywhere on it hides it and stores the flag that
        // initUiData checks, so it appears only until it is dismissed once. Returning true
        // consumes the touch so it does not reach the views below.
        guid_hospital_rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                guid_hospital_rl.setVisibility(View.GONE);
                preferenceUtil.saveBoolean("sp_guide_hospital", true);
                return true;
            }
        });

        // The retry button on the error page sends the detail request again, and that request
        // hides the error page in its onStart.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                getHospitalDetail();
            }
        });

        // Consumes every touch while the progress overlay is visible, so the page underneath
        // cannot be tapped during a request.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    /**
     * Fills the request inputs from the launch extras. A missing coordinate falls back to the
     * "lon" or "lat" preference, with "00" as the default string. hospital_id keeps "000" if no
     * extra was given.
     */
    private void initData() {
        if (getIntent().hasExtra("hospital_id")) {
            hospital_id = getIntent().getStringExtra("hospital_id");
        }
        if (getIntent().hasExtra("jingdu")) {
            longitude = getIntent().getStringExtra("jingdu");
        } else {
            longitude = preferenceUtil.getString("lon", "00");
        }
        if (getIntent().hasExtra("weidu")) {
            latitude = getIntent().getStringExtra("weidu");
        } else {
            latitude = preferenceUtil.getString("lat", "00");
        }
        // Read once here and sent later by setMyHospital.
        mobile_imei = BaseTools.getIMEI(this);

    }

    // 判断用户是否加入了该医院群
    private void IsJoinHospitalGroup() {
        // The membership check is keyed by the hospital's title, so hospital must already be
        // loaded. Only onClick calls this, when hasSeted is true.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // 取相应医院的标题
        params.put("title", hospital.getTitle());
        executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.group_chat_host + "/user/isJoinHospital", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int connectIndex) {
                // onStart clears any earlier error page before the overlay appears, so a failed
                // earlier request does not stay visible.
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    // ret "0" means success. Any other ret shows the server's msg as a toast and
                    // changes nothing.
                    if ("0".equals(ret)) {
                        if (jobj.has("data")) {
                            JSONObject data = jobj.optJSONObject("data");
                            gid = data.optString("gid");
                            // gid is parsed as an integer. 0 means the user is not yet a member,
                            // so the join request follows; any other value is used as the group id
                            // to open the chat. Example: gid "0" leads to JoinHospitalGroup, and
                            // gid "345" opens the chat for "345". An empty or non-numeric gid
                            // throws NumberFormatException, which the catch below logs; the
                            // finally block then only hides the overlay.
                            if (Integer.valueOf(gid) == 0) {
                                JoinHospitalGroup();
                            } else {
                                AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(AboutHospitalAct.this, gid, "", "preg");
                            }

                        }

                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block hides the overlay on every success path, including parse
                    // failures.
                    progress_ll.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                // A network failure shows the no-network page. That page's retry button reloads
                // the hospital detail, not this membership check.
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);

            }
        }));

    }

    // 用户加入医院群
    protected void JoinHospitalGroup() {
        // The join request sends no parameters of its own. On success it only stores the returned
        // gid; a later tap on the button repeats the membership check, which opens the chat when
        // the server returns a non-zero gid.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.group_chat_host + "/user/joinHospital", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int connectIndex) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    if ("0".equals(ret)) {
                        if (jobj.has("data")) {
                            JSONObject data = jobj.optJSONObject("data");
                            gid = data.optString("gid");
                        }
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);

            }
        }));

    }


    /**
     * Loads this hospital's detail using the current id and coordinates. onResume, the error-page
     * retry and the refresh receiver all call it, so it can run many times; each success rebuilds
     * hospital and the whole UI.
     */
    private void getHospitalDetail() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", hospital_id);
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        // The server's response format, read below, is ret, msg and a data object holding every
        // hospital field.
        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/mch/detail", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int connectIndex) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
                try {
                    JSONObject job = new JSONObject(body);
                    String ret = job.optString("ret");
                    String msg = job.optString("msg");
                    String id = "", title = "", address = "", desc = "", level = "";
                    String orderby = "", jingdu = "", weidu = "";
                    String phone = "", thumb = "", is_fulian = "";
                    String is_volunteer = "", province = "", city = "";
                    String area = "", distance = "";
                    String has_filing_process = "", has_check_flow = "", has_production_process = "", has_curriculum = "", has_exporder_visits = "", my_patient_id = "", patient_count = "";
                    String has_dynamic, has_thyroid_screening = "", has_tang_screening = "", has_prepare = "", has_visit_rules = "";
                    // A ret "0" response without a data object leaves data null, so the first
                    // optString throws NullPointerException. The catch logs it and the page keeps
                    // its previous content.
                    if ("0".equals(ret)) {
                        JSONObject data = job.optJSONObject("data");
                        id = data.optString("id");
                        // hospital_id takes the server's id before the my_mch_info comparison
                        // below, so that comparison and every later request use the returned id.
                        hospital_id = id;
                        title = data.optString("title");
                        address = data.optString("address");
                        desc = data.optString("desc");
                        level = data.optString("level");
                        orderby = data.optString("orderby");
                        jingdu = data.optString("jingdu");
                        weidu = data.optString("weidu");
                        phone = data.optString("phone");
                        thumb = data.optString("thumb");
                        is_fulian = data.optString("is_fulian");
                        is_volunteer = data.optString("is_volunteer");
                        province = data.optString("province");
                        city = data.optString("city");
                        area = data.optString("area");
                        distance = data.optString("distance");
                        has_filing_process = data.optString("has_filing_process");
                        has_check_flow = data.optString("has_check_flow");
                        has_production_process = data.optString("has_production_process");
                        has_curriculum = data.optString("has_curriculum");
                        has_exporder_visits = data.optString("has_exporder_visits");
                        has_dynamic = data.optString("has_dynamic");
                        has_thyroid_screening = data.optString("has_thyroid_screening");
                        has_tang_screening = data.optString("has_tang_screening");
                        has_prepare = data.optString("has_prepare");
                        has_visit_rules = data.optString("has_visit_rules");
                        my_patient_id = data.optString("my_patient_id");
                        patient_count = data.optString("patient_count");
                        String patient_star_num = data.optString("patient_star_num");
                        String patient_star_num_show = data.optString("patient_star_num_show");
                        String mch_introduce_url = data.optString("mch_introduce_url");
                        String filing_process = data.optString("filing_process");
                        String check_flow = data.optString("check_flow");
                        String production_process = data.optString("production_process");
                        String curriculum = data.optString("curriculum");
                        // patient_list stays null when the response has no patient_list key;
                        // initUiData treats null and an empty list the same way.
                        ArrayList<Patient> patient_list = null;
                        site_url = data.optString("site_url");
                        if (data.has("patient_list")) {
                            JSONArray patientList = data.optJSONArray("patient_list");
                            patient_list = new ArrayList<Patient>();
                            // getJSONObject, unlike optJSONObject, throws when an element is not
                            // an object. That aborts the whole parse into the catch, so one
                            // malformed entry leaves the page unrefreshed.
                            for (int z = 0; z < patientList.length(); z++) {
                                JSONObject js = patientList.getJSONObject(z);
                                String patField_id = js.optString("id");
                                String patField_uid = js.optString("uid");
                                String patField_mch_id = js.optString("mch_id");
                                String patField_mch_name = js.optString("mch_name");
                                String patField_content = js.optString("content");
                                String patField_good_star_num = js.optString("good_star_num");
                                String patField_praise_num = js.optString("praise_num");
                                String patField_dateline = js.optString("dateline");
                                String patField_has_addpraise = js.optString("has_addpraise");
                                String patField_is_my_experience = js.optString("is_my_experience");
                                String patField_user_face = js.optString("user_face");
                                String patField_user_nick = js.optString("user_nick");
                                Patient patient = new Patient(patField_id, patField_uid, patField_mch_id,
                                        patField_mch_name, patField_content, patField_good_star_num, patField_praise_num,
                                        patField_dateline, patField_has_addpraise, patField_is_my_experience, patField_user_face,
                                        patField_user_nick);
                                patient_list.add(patient);
                            }
                        }
                        // hasSeted is derived here: it is true only when my_mch_info exists and
                        // its id equals this hospital's id. Example: page id "12" with
                        // my_mch_info.id "12" gives true, while "7" or a missing my_mch_info gives
                        // false.
                        JSONObject my_mch_info = data.optJSONObject("my_mch_info");
                        if (my_mch_info != null) {
                            String hosId = my_mch_info.optString("id");
                            if (hosId.equals(hospital_id)) {
                                hasSeted = true;
                            } else {
                                hasSeted = false;
                            }
                        } else {
                            hasSeted = false;
                        }
                        // The five extra flags and their texts are not constructor arguments, so
                        // they are set as public fields right after construction.
                        hospital = new HospitalDetail(id, title, desc, address, level, orderby, jingdu, weidu, phone, thumb, is_fulian, is_volunteer,
                                province, city, area, distance, hasSeted, has_filing_process, has_check_flow, has_production_process, has_curriculum,
                                has_exporder_visits, my_patient_id, patient_count, patient_list, patient_star_num, patient_star_num_show, mch_introduce_url,
                                filing_process, check_flow, production_process, curriculum);
                        hospital.has_dynamic = has_dynamic;
                        hospital.has_thyroid_screening = has_thyroid_screening;
                        hospital.has_tang_screening = has_tang_screening;
                        hospital.has_prepare = has_prepare;
                        hospital.has_visit_rules = has_visit_rules;
                        // Each optional text is read only when its flag is exactly "1"; otherwise
                        // the field keeps the default HospitalDetail gives it.
                        if ("1".equals(has_dynamic)) {
                            hospital.dynamic = data.optString("dynamic");
                        }
                        if ("1".equals(has_thyroid_screening)) {
                            hospital.thyroid_screening = data.optString("thyroid_screening");
                        }
                        if ("1".equals(has_tang_screening)) {
                            hospital.tang_screening = data.optString("tang_screening");
                        }
                        if ("1".equals(has_prepare)) {
                            hospital.prepare = data.optString("prepare");
                        }
                        if ("1".equals(has_visit_rules)) {
                            hospital.visit_rules = data.optString("visit_rules");
                        }
                        // The UI is filled only after hospital is fully built, because initUiData
                        // reads nearly every part of it.
                        initUiData();
                    } else {
                        showShortToast(msg);
                        // 返回"02"时稍后关闭页面
                        if (ret.equals("02")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 1000);
                        }

                    }
                } catch (Exception e) {
                    // Any parse or rendering exception, including one thrown inside initUiData,
                    // ends here and is only logged. The error page is shown only by onFault.
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Renders the current hospital into the views, so call it only after hospital is set. Repeated
     * calls do not duplicate anything: the patient rows are cleared and rebuilt, and each
     * visibility is set explicitly.
     */
    private void initUiData() {
        // The guide shows until the user touches it once (see the touch listener in initView).
        boolean isGuidHospital = preferenceUtil.getBoolean("sp_guide_hospital", false);
        if (!isGuidHospital) {
            guid_hospital_rl.setVisibility(View.VISIBLE);
        } else {
            guid_hospital_rl.setVisibility(View.GONE);
        }
        scroll.setVisibility(View.VISIBLE);
        bottom_ll.setVisibility(View.VISIBLE);
        error_page_ll.hideErrorPage();
        ArrayList<Patient> patient_list = hospital.getPatient_list();
        // Default state before the list is examined: the placeholder text is shown and the row
        // container is emptied and hidden. A non-empty list reverses both.
        hospital_patient_tv.setVisibility(View.VISIBLE);
        hospital_patient_ll.removeAllViews();
        hospital_patient_ll.setVisibility(View.GONE);
        if (patient_list != null && patient_list.size() > 0) {
            hospital_patient_tv.setVisibility(View.GONE);
            hospital_patient_ll.setVisibility(View.VISIBLE);
            for (int i = 0; i < patient_list.size(); i++) {
                final Patient patient = patient_list.get(i);
                // One row per experience, inflated without a parent and appended in list order.
                View view = LayoutInflater.from(this).inflate(R.layout.hospital_patient_experience, null);
                TextView content_tv = (TextView) view.findViewById(R.id.tv_content);
                ImageView cai_head_iv = (ImageView) view.findViewById(R.id.iv_head);
                TextView user_nick_name_tv = (TextView) view.findViewById(R.id.user_nick_name_tv);
                TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
                TextView zan_num_tv = (TextView) view.findViewById(R.id.zan_num_tv);
                RatingBar rb = (RatingBar) view.findViewById(R.id.rb_tm);
                final ImageView zan_iv = (ImageView) view.findViewById(R.id.zan_iv);
                RelativeLayout iv_rl = (RelativeLayout) view.findViewById(R.id.iv_rl);
                RelativeLayout zan_rl = (RelativeLayout) view.findViewById(R.id.zan_rl);

                content_tv.setText(patient.getContent());
                ImageLoader.getInstance().displayImage(patient.getUser_face(), cai_head_iv, PregImageOption.roundedBlueOptions);
                user_nick_name_tv.setText(patient.getUser_nick());
                time_tv.setText(patient.getDateline());
                zan_num_tv.setText(patient.getPraise_num());
                // The star count arrives as a string and goes through Float.valueOf, so "4"
                // becomes 4.0 stars. Non-numeric text throws out of initUiData into the detail
                // callback's catch, and the remaining rows and fields are not filled.
                rb.setRating(Float.valueOf(patient.getGood_star_num()));
                // Only the liked state gets its own icon here; an unliked row keeps the layout's
                // default.
                if (patient_list.get(i).getHas_addpraise().equals("1")) {
                    zan_iv.setBackgroundResource(R.drawable.zan_ok);
                }
                final String expUid = patient.getUid();
                // Each tap builds a fresh ActionPraise bound to the tapped view and this row's
                // Patient. The current has_addpraise decides the request: "0" adds a like, "1"
                // cancels it, and any other value sends nothing. Success flips the flag on the
                // same Patient object, so the next tap on this row sends the opposite request.
                zan_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionPraise ap = new ActionPraise(v, patient);
                        if ("0".equals(patient.getHas_addpraise())) {
                            ap.addPraise(patient.getId());
                        }
                        if ("1".equals(patient.getHas_addpraise())) {
                            ap.cancelPraise(patient.getId());
                        }

                    }
                });
                // The avatar opens the author's user page, using the uid captured as expUid for
                // this row.
                iv_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转用户主页
                        IPregManager.launcher().startUserAct(AboutHospitalAct.this, expUid);
                    }
                });
                // Rows are added in the order the server returned them.
                hospital_patient_ll.addView(view);
            }
        }
        // The topic strip is hidden only when all ten flags are exactly "0". Otherwise each label
        // is shown only when its flag is "1", so a flag that is neither, such as an empty string,
        // keeps the strip visible but hides that label. Example: every flag "0" except
        // has_curriculum "1" shows the strip with only hospital_label_tv5.
        if (hospital.getHas_filing_process().equals("0") && hospital.getHas_check_flow().equals("0") && hospital.getHas_production_process().equals("0") && hospital.getHas_curriculum().equals("0") && hospital.getHas_exporder_visits().equals("0") && (hospital.has_dynamic.equals("0")) && (hospital.has_tang_screening.equals("0")) && (hospital.has_thyroid_screening.equals("0")) && (hospital.has_prepare.equals("0")) && (hospital.has_visit_rules.equals("0"))) {
            horizontalScrollView.setVisibility(View.GONE);
        } else {
            horizontalScrollView.setVisibility(View.VISIBLE);
            // Label pairing: tv1 follows has_exporder_visits, tv2 has_filing_process, tv3
            // has_check_flow, tv4 has_production_process, tv5 has_curriculum, tv6 has_dynamic, tv7
            // has_tang_screening, tv8 has_thyroid_screening, tv9 has_prepare, tv10
            // has_visit_rules. onClick uses the same pairing.
            if (hospital.getHas_exporder_visits().equals("1")) {
                hospital_label_tv1.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv1.setVisibility(View.GONE);
            }
            if (hospital.getHas_filing_process().equals("1")) {
                hospital_label_tv2.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv2.setVisibility(View.GONE);
            }
            if (hospital.getHas_check_flow().equals("1")) {
                hospital_label_tv3.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv3.setVisibility(View.GONE);
            }
            if (hospital.getHas_production_process().equals("1")) {
                hospital_label_tv4.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv4.setVisibility(View.GONE);
            }
            if (hospital.getHas_curriculum().equals("1")) {
                hospital_label_tv5.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv5.setVisibility(View.GONE);
            }
            if (hospital.has_dynamic.equals("1")) {
                hospital_label_tv6.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv6.setVisibility(View.GONE);
            }
            if (hospital.has_tang_screening.equals("1")) {
                hospital_label_tv7.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv7.setVisibility(View.GONE);
            }
            if (hospital.has_thyroid_screening.equals("1")) {
                hospital_label_tv8.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv8.setVisibility(View.GONE);
            }
            if (hospital.has_prepare.equals("1")) {
                hospital_label_tv9.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv9.setVisibility(View.GONE);
            }
            if (hospital.has_visit_rules.equals("1")) {
                hospital_label_tv10.setVisibility(View.VISIBLE);
            } else {
                hospital_label_tv10.setVisibility(View.GONE);
            }

        }
        // The row that opens mch_introduce_url in a web page is shown only when is_fulian is "1".
        if (hospital.getIs_fulian().equals("1")) {
            fu_lian_rl.setVisibility(View.VISIBLE);
        } else {
            fu_lian_rl.setVisibility(View.GONE);
        }
        // The button's icon and text follow hasSeted: a set hospital offers its group chat, and
        // otherwise the button offers to make this hospital the user's own. onClick branches on
        // the same flag.
        if (hasSeted) {
            set_my_hospital_iv.setBackgroundResource(R.drawable.hospital_group);
            set_my_hospital_tv.setText("同医院产检群");
        } else {
            set_my_hospital_iv.setBackgroundResource(R.drawable.set_my_hospital);
            set_my_hospital_tv.setText("设为我的医院");
        }
        // "0" means the user has not written an experience yet, so the row offers to write one;
        // any other value labels it as the user's existing experience.
        if (hospital.getHas_my_patient().equals("0")) {
            write_my_experience_iv.setBackgroundResource(R.drawable.write_my_experience);
            write_my_experience_tv.setText("发就医经验");
        } else {

            write_my_experience_iv.setBackgroundResource(R.drawable.my_patient_icon);
            write_my_experience_tv.setText("我的就医经验");
        }
        // A score of "0" is shown as a no-rating-yet text instead of the number.
        if (hospital.getPatient_star_num().equals("0")) {
            recommendation_num_tv.setText("暂无评分");
        } else {
            recommendation_num_tv.setText(hospital.getPatient_star_num());
        }
        // The rating bar is left unchanged when the display value is empty. Otherwise the value is
        // parsed as a float, so "4.5" shows 4.5 stars.
        if (!hospital.getPatient_star_num_show().equals("")) {
            hospital_rb.setRating(Float.valueOf(hospital.getPatient_star_num_show()));
        }
        // The link to the full experience list is hidden when the count is "0", but the heading
        // below still prints the count.
        if (hospital.getPatient_count().equals("0")) {
            more_experience_iv.setVisibility(View.GONE);
        } else {
            more_experience_iv.setVisibility(View.VISIBLE);
        }
        // The count is put into the heading as received, so "3" gives a heading ending in "(3条)".
        experience_num_tv.setText("妇产科就医经验(" + hospital.getPatient_count() + "条)");
        hospital_name_tv.setText(hospital.getTitle());
        hospital_rank_tv.setText(hospital.getLevel());
        // An empty level hides the rank view instead of leaving an empty label.
        if ("".equals(hospital.getLevel())) {
            hospital_rank_tv.setVisibility(View.GONE);
        }
        address_detail_tv.setText(hospital.getAddress());
        hospital_distance_tv.setText("距离" + hospital.getDistance());
        phone_number_tv.setText(hospital.getPhone());
        // The image loads only when thumb is non-empty; otherwise img_iv keeps whatever it showed
        // before.
        if (!"".equals(hospital.getThumb()) && hospital.getThumb().length() > 0) {
            ImageLoader.getInstance().displayImage(hospital.getThumb(), img_iv);
        }

    }

    /**
     * Dispatches by view reference. Most branches read hospital or hospital_id, so they rely on a
     * finished detail load.
     */
    @Override
    public void onClick(View v) {
        if (v == phone_number_rl) {
            // The number comes from the displayed text, that is, whatever the last initUiData
            // wrote. Empty text gives a number-unknown toast instead of a call.
            telphoneNumber = phone_number_tv.getText().toString().trim();
            if (!TextUtils.isEmpty(telphoneNumber)) {
                ToolIntent.callPhone(this, telphoneNumber);
            } else {
                showShortToast("电话号码未知");
            }
        } else if (v == set_my_hospital_rl) {
            // With hasSeted true, the button checks group membership and records an analytics
            // event whose failure is ignored. Otherwise it registers this hospital.
            if (hasSeted) {
                IsJoinHospitalGroup();
                try {
                    MobclickAgent.onEvent(this, "YQ10053");
                } catch (Exception e) {
                }
            } else {
                // This passes the id taken from the latest detail response, not necessarily the
                // launch extra.
                setMyHospital(hospital_id);
            }
        } else if (v == about_hospital_rl) {
            Intent intent = new Intent();
            // Full-width commas in the description are replaced with ASCII commas before it is
            // passed on.
            intent.putExtra("introduce_detail", hospital.getDesc().replaceAll("，", ","));
            intent.putExtra("site_url", site_url);
            intent.setClass(this, HospitalIntroduceAct.class);
            startActivity(intent);
        } else if (v == address_detail_rl) {
            Intent intent = new Intent();
            // The map screen gets the hospital's own coordinates from the response, not the user's
            // location used for the detail request.
            intent.putExtra("lon", hospital.getJingdu());
            intent.putExtra("lat", hospital.getWeidu());
            intent.putExtra("from", "hospital");
            intent.putExtra("groupName", hospital.getTitle());
            intent.setClass(this, GroupChatPlaceShow.class);
            startActivity(intent);

        } else if (v == write_my_experience_rl) {
            Intent intent = new Intent();
            // The experience editor receives the has_my_patient value together with the current
            // hospital id.
            intent.putExtra("has_my_patient", hospital.getHas_my_patient());
            intent.putExtra("hospital_id", hospital_id);
            intent.putExtra("my_patient_id", hospital.getHas_my_patient());
            intent.setClass(this, PatientExpEditAct.class);
            startActivity(intent);
        } else if (v == more_experience_iv) {
            Intent intent = new Intent();
            // The full experience list is keyed by the current hospital id.
            intent.putExtra("mch_id", hospital_id);
            intent.setClass(this, PatientExpListAct.class);
            startActivity(intent);
        } else if (v == fu_lian_rl) {
            Intent intent = new Intent();
            // Opens the hospital's introduction address in the shared web screen.
            intent.putExtra("url", hospital.getMch_introduce_url());
            intent.setClass(this, WebActivity.class);
            startActivity(intent);
        } else if (v == hospital_label_tv1) {
            Intent intent = new Intent();
            intent.putExtra("hospital_id", hospital_id);
            intent.setClass(this, ExpertWorkListAct.class);
            startActivity(intent);
            report("902054");
        } else if (v == hospital_label_tv2) {
            // Text topics open HospitalIntroduceAct with a title and the matching text from the
            // detail response.
            HospitalIntroduceAct.startInstance(this, "建档流程", hospital.getFiling_process());
            report("902055");
        } else if (v == hospital_label_tv3) {
            HospitalIntroduceAct.startInstance(this, "产检流程", hospital.getCheck_flow());
            report("902056");
        } else if (v == hospital_label_tv4) {
            HospitalIntroduceAct.startInstance(this, "入院生产流程", hospital.getProduction_process());
            report("902057");
        } else if (v == hospital_label_tv5) {
            // The curriculum value is passed to the picture viewer as a url rather than shown as
            // text.
            Intent intent = new Intent();
            intent.setClass(this, PictureViewerAct.class);
            intent.putExtra("url", hospital.getCurriculum());
            startActivity(intent);
            report("902058");
        } else if (v == hospital_label_tv6) {
            // These fields hold text only when their flag was "1", which is also the only case in
            // which the label is visible.
            HospitalIntroduceAct.startInstance(this, "科室动态", hospital.dynamic);
        } else if (v == hospital_label_tv7) {
            HospitalIntroduceAct.startInstance(this, "唐氏筛查", hospital.tang_screening);
        } else if (v == hospital_label_tv8) {
            HospitalIntroduceAct.startInstance(this, "甲状腺功能筛查", hospital.thyroid_screening);
        } else if (v == hospital_label_tv9) {
            HospitalIntroduceAct.startInstance(this, "待产准备", hospital.prepare);
        } else if (v == hospital_label_tv10) {
            HospitalIntroduceAct.startInstance(this, "陪住/探视制度", hospital.visit_rules);
        }
    }

    /**
     * Statistics request that stores no result. It still shows the progress overlay, and a
     * non-zero ret surfaces the server message as a toast.
     */
    private void report(String log_type) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("log_type", log_type);
        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/statistics/report",
                params, new LmbRequestCallBack() {
            public void onStart(int connectIndex) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            public void onSuccess(int connectIndex, String connectUrl, java.util.Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    if (!"0".equals(ret)) {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                // A fault here shows a request-failed toast instead of the error page, so the
                // loaded detail stays on screen.
                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Registers the given id as the user's hospital; the parameter shadows the field of the same
     * name.
     */
    private void setMyHospital(final String hospital_id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", hospital_id);
        params.put("mobile_imei", mobile_imei);
        // bbid is sent only when the cached value is non-empty.
        if (!TextUtil.isEmpty(CommonCache.bbid)) {
            params.put("bbid", CommonCache.bbid);
        }
        executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/mch/hospitalset", 1, params, new LmbRequestCallBack() {
            public void onStart(int connectIndex) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            public void onSuccess(int connectIndex, String connectUrl, java.util.Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    JSONObject data = null;
                    if ("0".equals(ret)) {
                        PregHomeTools.showIToast(AboutHospitalAct.this, body);
                        data = jobj.optJSONObject("data");
                        // has_set must be stored before showOrNotHospitalFromAct, which reads it.
                        // If the response has no data object, optString throws here and none of
                        // the updates below run.
                        has_set = data.optString("has_set");
                        // Local state and the button switch to the group-chat form at once,
                        // without reloading the detail.
                        hasSeted = true;
                        set_my_hospital_iv.setBackgroundResource(R.drawable.hospital_group);
                        set_my_hospital_tv.setText("同医院产检群");
                        // A follow-up membership check that joins the group when needed but never
                        // opens the chat.
                        IsJoinHospitalGroup01();
                        // May open the how-did-you-hear page, depending on is_volunteer and the
                        // has_set just stored.
                        showOrNotHospitalFromAct();
                        // The title is stored under "sp_hospital". Then a local broadcast
                        // refreshes user info and a global one refreshes the hospital selection;
                        // this page's own receiver listens for neither action.
                        preferenceUtil.saveString("sp_hospital", hospital.getTitle());
                        LocalBroadcastManager.getInstance(AboutHospitalAct.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
                        sendBroadcast(new Intent("refresh_select_hospital"));
                    } else {
                        showShortToast(msg);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }
            }

            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }
        }));
    }

    // 判断用户是否加入了该医院群
    protected void IsJoinHospitalGroup01() {
        // Used after setMyHospital. It sends the same request as IsJoinHospitalGroup, but a
        // non-zero gid is only stored and no chat is opened.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // 取相应医院的标题
        params.put("title", hospital.getTitle());
        executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.group_chat_host + "/user/isJoinHospital", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int connectIndex) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    if ("0".equals(ret)) {
                        if (jobj.has("data")) {
                            JSONObject data = jobj.optJSONObject("data");
                            gid = data.optString("gid");
                            // gid "0" triggers the join. A non-numeric gid throws
                            // NumberFormatException, which the catch below logs.
                            if (Integer.valueOf(gid) == 0) {
                                JoinHospitalGroup01();
                            }

                        }

                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);

            }
        }));

    }

    // 用户加入医院群
    protected void JoinHospitalGroup01() {
        // Sends the same empty-parameter join request as JoinHospitalGroup; success only updates
        // gid.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        executorService.execute(new LmbRequestRunabel(this, 1, BaseDefine.group_chat_host + "/user/joinHospital", 1, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int connectIndex) {
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
                try {
                    JSONObject jobj = new JSONObject(body);
                    String ret = jobj.optString("ret");
                    String msg = jobj.optString("msg");
                    if ("0".equals(ret)) {
                        if (jobj.has("data")) {
                            JSONObject data = jobj.optJSONObject("data");
                            gid = data.optString("gid");

                        }
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_ll.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFault(int connectIndex, String connectUrl, String errorMessage) {
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);

            }
        }));

    }

    // 选择完我的医院 判断是否展示从何得知
    private void showOrNotHospitalFromAct() {
        // Example: is_volunteer "1" with has_set "0" opens HospitalFromAct; any other combination
        // does nothing. It must run after has_set is assigned, because a null has_set makes equals
        // throw once is_volunteer is "1".
        if ("1".equals(hospital.getIs_volunteer())) {
            // has_set为"0"时跳转"从何得知"页
            if (has_set.equals("0")) {
                Intent intent = new Intent();
                intent.setClass(this, HospitalFromAct.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Callback for one like or unlike on one experience row. The same instance is the callback for
     * both request types, so connectIndex (TYPE_1 for add, TYPE_2 for cancel) routes each response
     * to its handler.
     */
    class ActionPraise implements LmbRequestCallBack {
        private static final int TYPE_1 = 1;
        private static final int TYPE_2 = 2;
        /**
         * view is the tapped view, searched for the count text and the icon to update. pem is the
         * row's Patient, whose has_addpraise is flipped on success.
         */
        private View view;
        private Patient pem;

        public ActionPraise(View view, Patient pem) {
            this.view = view;
            this.pem = pem;
        }

        @Override
        public void onStart(int connectIndex) {
            System.out.println("@@@@@@@@@@开始");
            progress_ll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int connectIndex, String connectUrl, Map<String, String> header, String body) {
            // A connectIndex other than the two types runs neither handler, and only the overlay
            // is hidden.
            if (TYPE_1 == connectIndex) {
                System.out.println("@@@@@@@@点赞");
                afterAddPraisePost(body);
            }
            if (TYPE_2 == connectIndex) {
                System.out.println("@@@@@@@@取消");
                aftercancelPraise(body);
            }
            // The overlay is hidden after either handler, even when the body failed to parse.
            progress_ll.setVisibility(View.GONE);
        }

        @Override
        public void onFault(int connectIndex, String connectUrl, String errorMessage) {
            progress_ll.setVisibility(View.GONE);
        }

        private void addPraise(String experience_id) {
            String host = PregDefine.host;
            String path = "/preg/experiencepatient/addpraise";
            String url = host + path;
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("experience_id", experience_id);
            // Passing TYPE_1 as connectIndex is what makes onSuccess choose afterAddPraisePost.
            executorService.execute(new LmbRequestRunabel(AboutHospitalAct.this, TYPE_1, url, 1, params, this));

        }

        /**
         * Uses getString, which throws on any missing key; values read before the failing key keep
         * their values. So ret can already be "0" while praise_num is still null if a later key
         * such as add_score was missing.
         */
        private void afterAddPraisePost(String body) {
            String ret = null, msg = null, timestamp = null, data = null;
            String add_score = null, praise_num = null;
            try {
                JSONObject json = new JSONObject(body);
                ret = json.getString("ret");
                msg = json.getString("msg");
                timestamp = json.getString("timestamp");
                data = json.getString("data");
                JSONObject j_data = new JSONObject(data);
                add_score = j_data.getString("add_score");
                praise_num = j_data.optString("praise_num");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success updates this row in place: the server's new count, the liked icon, and the
            // Patient flag so the next tap cancels.
            if (ret != null && "0".equals(ret)) {
                TextView zan_num_tv = (TextView) view.findViewById(R.id.zan_num_tv);
                ImageView zan_iv = (ImageView) view.findViewById(R.id.zan_iv);
                zan_num_tv.setText(praise_num);
                zan_iv.setBackgroundResource(R.drawable.zan_ok);
                pem.setHas_addpraise("1");
            } else {
                // The failure toast shows msg, which appears as the text "null" if it was never
                // read. A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(AboutHospitalAct.this, "" + msg, 0).show();
            }
        }

        private void cancelPraise(String experience_id) {
            String host = PregDefine.host;
            String path = "/preg/experiencepatient/cancelpraise";
            String url = host + path;
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("experience_id", experience_id);
            // Passing TYPE_2 as connectIndex routes the response to aftercancelPraise.
            executorService.execute(new LmbRequestRunabel(AboutHospitalAct.this, TYPE_2, url, 1,
                    params, this));

        }

        /**
         * Mirrors afterAddPraisePost. ret, msg, timestamp and data must be present, while
         * decrease_score and praise_num are optional and become "" when missing.
         */
        private void aftercancelPraise(String body) {
            String ret = null, msg = null, timestamp = null, data = null;
            String praise_num = null, decrease_score = null;
            try {
                JSONObject json = new JSONObject(body);
                ret = json.getString("ret");
                msg = json.getString("msg");
                timestamp = json.getString("timestamp");
                data = json.getString("data");
                JSONObject j_data = new JSONObject(data);
                decrease_score = j_data.optString("decrease_score");
                praise_num = j_data.optString("praise_num");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ret != null && "0".equals(ret)) {
                TextView zan_num_tv = (TextView) view.findViewById(R.id.zan_num_tv);
                ImageView zan_iv = (ImageView) view.findViewById(R.id.zan_iv);
                zan_iv.setBackgroundResource(R.drawable.zan_no);
                zan_num_tv.setText(praise_num);
                // The flag is reset to "0", so the next tap on the row adds a like again.
                pem.setHas_addpraise("0");
            } else {
                Toast.makeText(AboutHospitalAct.this, "" + msg, 0).show();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first after onCreate, so changes made on screens
        // opened from here show when the user returns.
        getHospitalDetail();
    }

    /**
     * Reloads the detail when another part of the app sends the "refresh_hospital" action on the
     * global channel.
     */
    class RefreshAboutHospital extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_hospital")) {
                getHospitalDetail();

            }
        }
    }


}
