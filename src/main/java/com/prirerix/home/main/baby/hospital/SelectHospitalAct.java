/*
 * Lets the user pick a hospital from a list grouped by area for their city, show the hospital they
 * already have, search for one, or report one that is missing. onCreate finds the views, adds the
 * list header, registers the refresh receiver, resolves a location and loads an ad banner. A
 * location fix, or a city chosen in SelectCityForHospitalAct, leads to getHospitalList, which
 * rebuilds the list, header and adapter from the response. The retry button and the
 * "refresh_select_hospital" broadcast reload the list for the current city. A HospicUpdate event
 * from HospitalEventManage closes the screen, and a successful invite-code bind opens the hospital
 * home and closes it.
 */
package com.prirerix.home.main.baby.hospital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.Hospital;
import com.prirerix.home.entity.SelectHospital;
import com.prirerix.home.main.adapter.SelectHospiatlAdapter;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.main.hospital.HospitalEventManage;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.prirerix.home.main.hospital.MyMchInfoBean;
import com.prirerix.home.main.newhome.entitys.InviteCodeBean;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产检医院选择页面<br/>
 */
public class SelectHospitalAct extends BaseActivity implements HospitalEventManage.IEvent {
    private LayoutInflater inflater;

    private TextView select_city_tv;
    private RelativeLayout select_city_rl;

    private LinearLayout progress_ll;
    private ExpandableListView lv;
    private ErrorPagerView error_page_ll;
    /**
     * Registered in initData and unregistered in onDestroy, so the broadcast only triggers reloads
     * while this screen exists.
     */
    private RefreshSelectHospital mReceiver01;// 接收刷新数据的广播

    /**
     * Replaced with a new empty list at the start of every hospital-list request; each entry is
     * one area group holding that area's hospitals.
     */
    private ArrayList<Hospital> list;
    private Button backBtn;
    private SelectHospiatlAdapter adapter;
    /**
     * Overwritten with each hospital's id while a response is parsed, so after a load it holds the
     * id of the last hospital read.
     */
    private String hospital_id = "1";

    /**
     * City sent to the list endpoint. It is filled from the location fix or the city picker, and
     * the retry button and the refresh broadcast reuse it.
     */
    private String city = "";
    private String uid = "1";
    private Button report_close_btn;
    private Button report_to_us_btn;
    private EditText input_ev;
    private RelativeLayout report_to_us_rl;
    private TextView help_tv;
    /**
     * The selected id and title come from the response's mch_info. lon and lat are the coordinate
     * strings sent with the last list request and passed to the adapter.
     */
    String selected_hospital_id, lon, lat;
    String selected_hospital_title = "";

    TextView title_text_tv;
    private String top_title;

    /**
     * Read from the launch intent and false when absent. It is passed to the adapter, to the
     * search screen and to the collected statistics string.
     */
    private boolean isFromLogin;

    private TextView hospital_title_tv;
    private String my_hospital_title;

    private String face;
    ImageView face_iv;
    RelativeLayout my_hospital_rl;

    TextView hoptial_name_tv;
    ImageView help_icon;
    /**
     * Only ever set to true, when a response carries mch_info. After that, later reloads in this
     * instance keep showing the "already set" header.
     */
    private Boolean hasSetHospital = false;

    private LinearLayout adv_image;
    /**
     * Last location handed to locationResult, or null when none could be obtained. It decides
     * whether coordinates are sent and whether the search entry opens the search screen.
     */
    BDLocation location;
    InviteCodeBean inviteCodeBean;

    /**
     * The three launchers differ only in the extra they add: none, the isFromLogin flag, or an
     * InviteCodeBean under "inviteCodeBean".
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHospitalAct.class);
        context.startActivity(intent);
    }

    public static void startInstance(Context context, boolean isFromLogin) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHospitalAct.class);
        intent.putExtra("isFromLogin", isFromLogin);
        context.startActivity(intent);
    }

    /**
     * putExtra has to accept the bean, so InviteCodeBean must be Parcelable or Serializable for
     * this call to compile.
     */
    public static void startInstance(Context context, InviteCodeBean inviteCodeBean) {
        Intent intent = new Intent();
        intent.setClass(context, SelectHospitalAct.class);
        intent.putExtra("inviteCodeBean", inviteCodeBean);
        context.startActivity(intent);
    }

    /**
     * The order matters. initView must find lv before setHeadView adds the header to it, and the
     * views must exist before getPostion can trigger a list load that writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_hospital);
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        initView();
        setHeadView();
        initData();
        // With a cached fix this starts the hospital list request right away; otherwise it runs
        // when the asynchronous location callback arrives.
        getPostion(this);
        getAdv();
        // Paired with removeEvent in onDestroy so that events are not delivered to a destroyed
        // screen.
        HospitalEventManage.getEventManage().addEvent(this);
        // The collected value starts with "1" when opened from login and "2" otherwise, followed
        // by the separators.
        ToolCollecteData.collectStringData(this, "21884", (isFromLogin ? "1" : "2") + "| | | | ");
    }

    /**
     * Uses the location already held by BaiduMapLocation if there is one; otherwise it requests a
     * position. Every outcome ends in locationResult, with null standing for failure.
     */
    private void getPostion(Context mc) {
        BDLocation location = BaiduMapLocation.getInstance().mLocation;
        if (location != null) {
            locationResult(location);
        } else {
            BaiduMapLocation.getInstance().getPosition2(mc, new LMLocationListener() {
                @Override
                public void getLocationSuccess(BDLocation bdLocation) {
                    // A successful callback with a null location is handled the same way as a
                    // failure.
                    if (bdLocation != null)
                        locationResult(bdLocation);
                    else
                        locationResult(null);
                }

                @Override
                public void getLocationFail(BDLocation bdLocation) {
                    locationResult(null);
                }
            });
        }
    }


    /**
     * Only HospicUpdate is handled, and it closes this screen; any other event is ignored.
     */
    @Override
    public void ievent(int event, Object ret) {
        if (event == HospitalHomeActivity.HospicUpdate) {
            finish();
        }
    }

    /**
     * With a fix, the city comes from the location and falls back to "北京" when empty, then the
     * list is loaded. Without one, the coordinates are cleared and the user must choose a city,
     * with the answer arriving in onActivityResult under request code 0x101.
     */
    private void locationResult(BDLocation loctionResult) {
        location = loctionResult;
        if (location != null) {
            city = location.getCity();
            if (TextUtils.isEmpty(city)) {
                city = "北京";
            }
            // city is non-empty at this point because of the fallback above.
            getCityFromBaidu();
        } else {
            lon = "";
            lat = "";
            Intent intent = new Intent();
            intent.setClass(SelectHospitalAct.this, SelectCityForHospitalAct.class);
            startActivityForResult(intent, 0x101);// 选择地址
        }
    }

    /**
     * Requests the ads for slot pid "42". A "0" ret with a non-empty data.ad_list is turned into
     * an AdvertisementBean and shown in the header; any other ret, or a response without
     * data.ad_list, shows the server message as a toast.
     */
    private void getAdv() {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("pid", "42");
        executorService.execute(new LmbRequestRunabel(SelectHospitalAct.this, 1, PregDefine.host + "/preg/ad/adshow", 1,
                paramsMap, new LmbRequestCallBack() {
            private String msg;

            @Override
            public void onStart(int postion) {
            }

            @Override
            public void onSuccess(int postion, String param, Map<String, String> resHeader, String result) {
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String ret = resultJson.optString("ret");
                    msg = resultJson.optString("msg");

                    // All three conditions must hold. A "0" ret without data.ad_list still reaches
                    // the else branch and toasts msg.
                    if ("0".equals(ret) && resultJson.has("data") && resultJson.getJSONObject("data").has("ad_list")) {
                        JSONArray array = resultJson.getJSONObject("data").getJSONArray("ad_list");
                        if (array != null && array.length() > 0) {
                            AdvertisementBean advertisementBean = new AdvertisementBean();
                            for (int i = 0; i < array.length(); i++) {
                                AdvertisementBean.AdvertisementBeanItem item
                                        = new AdvertisementBean.AdvertisementBeanItem();
                                JSONObject object = array.getJSONObject(i);
                                item.tid = object.optString("ad_id");
                                item.type = object.optString("typeid");
                                item.url = object.optString("typevalue");
                                item.files = object.optString("pic");
                                // The display time is fixed to "1" for every item rather than read
                                // from the response.
                                item.stime = "1";
                                // The brush and exposure URL lists are optional in the response
                                // and stay unset on the item when missing.
                                JSONArray brushurls = object.optJSONArray("brushurls");
                                if (brushurls != null) {
                                    item.brushurls = new ArrayList<>();
                                    for (int j = 0; j < brushurls.length(); j++) {
                                        item.brushurls.add(brushurls.optString(j));
                                    }
                                }
                                JSONArray exposureurls = object.optJSONArray("exposureurls");
                                if (exposureurls != null) {
                                    item.exposureurls = new ArrayList<>();
                                    for (int j = 0; j < exposureurls.length(); j++) {
                                        item.exposureurls.add(exposureurls.optString(j));
                                    }
                                }
                                advertisementBean.ad_list.add(item);
                            }
                            // ad_count equals the number of entries parsed. For example, three
                            // ad_list objects give three items and a count of 3.
                            advertisementBean.ad_ext.ad_count = array.length();

                            addTemplateAdView(advertisementBean);
                        }
                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether parsing succeeded or threw, so the progress overlay never stays
                    // visible because of this request.
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int postion, String param, String result) {
                progress_ll.setVisibility(View.GONE);
            }

        }));
    }

    /**
     * Builds the banner at full screen width with a 200:750 height ratio. For example, a width of
     * 1080 gives 1080 * 200 / 750 = 288 pixels.
     */
    private void addTemplateAdView(AdvertisementBean advertisementBean) {
        WeightAdvertisementView advertisementView = new WeightAdvertisementView(SelectHospitalAct.this);
        advertisementView.setAdData(advertisementBean);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.widthPixels * 200 / 750;
        advertisementView.setAdvLayoutParams(dm.widthPixels, height);
        advertisementView.setLayoutParams(new AbsListView.LayoutParams(dm.widthPixels, height));
        // Any previous banner is removed first, so repeated calls show only the latest ad set.
        adv_image.removeAllViews();
        adv_image.addView(advertisementView);
        adv_image.setVisibility(View.VISIBLE);
        // When the banner reports a change through onChange, the whole container is hidden.
        advertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
            @Override
            public void onChange(View view) {
                adv_image.setVisibility(View.GONE);
            }
        });
        // Exposures forward the brush URLs to BrushAd. Clicks are not handled here.
        advertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
            @Override
            public void onExposure(String url, int showNum, List<String> brushurl) {
                BrushAd.expoSureUrl(SelectHospitalAct.this, brushurl);
            }

            @Override
            public void onclick(View v, int showNum, String url, List<String> clickbrushurl) {

            }
        });
    }

    /**
     * With a location and a non-empty city, it shows the city and loads its hospitals. With a
     * location but an empty city, it shows the default name and the network error page. Without a
     * location, it opens the city picker.
     */
    private void getCityFromBaidu() {
        if (location != null) {
            if (!StringUtils.isEmpty(city)) {
                select_city_tv.setText(city);
                getHospitalList(city);
            } else {
                select_city_tv.setText("北京");
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);
            }
        } else {
            select_city_tv.setText("北京");
            Intent intent = new Intent();
            intent.setClass(this, SelectCityForHospitalAct.class);
            startActivityForResult(intent, 0x101);// 选择地址
        }
    }

    /**
     * Undoes both registrations made in onCreate. A receiver left registered past destroy would
     * leak the activity and keep calling getHospitalList on it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mReceiver01) {
            unregisterReceiver(mReceiver01);
        }
        HospitalEventManage.getEventManage().removeEvent(this);
    }


    /**
     * Both touch listeners return true, so the report overlay and the progress overlay consume
     * every touch and block the list underneath while visible.
     */
    private void initView() {
        init();

        report_to_us_rl.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Retry reloads with whatever city is current; it does not request the location again.
        error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {

            @Override
            public void onButtonClickListener() {
                getHospitalList(city);
            }
        });
    }

    private void initData() {
        IntentFilter filter01 = new IntentFilter("refresh_select_hospital");
        mReceiver01 = new RefreshSelectHospital();
        registerReceiver(mReceiver01, filter01);
    }

    /**
     * Matches on the action string again even though the filter only admits
     * "refresh_select_hospital", so only that action reloads the list.
     */
    private class RefreshSelectHospital extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_select_hospital")) {
                getHospitalList(city);
            }
        }
    }

    /**
     * Coordinates are sent as the string form of the doubles (for example 39.9 becomes "39.9"), or
     * as empty strings without a fix. bbid is added only when the cache holds one. A "0" ret with
     * data rebuilds the list; anything else sends the user to the city picker.
     */
    private void getHospitalList(String city) {
        if (location != null) {
            lat = location.getLatitude() + "";
            lon = location.getLongitude() + "";
        } else {
            lat = "";
            lon = "";
        }

        PostRequest postRequest = OkGo.post(PregDefine.host + "/preg/mch/hospitallist")
                .params("city_name", city)
                .params("latitude", lat)
                .params("longitude", lon);

        if (!TextUtil.isEmpty(CommonCache.bbid))
            postRequest.params("bbid", CommonCache.bbid);

        // Callback order: onBefore resets the list and shows progress, then onSuccess or onError
        // runs, then onAfter hides the progress overlay in both cases.
        postRequest.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Starting from a fresh list on each request keeps groups from piling up across
                // reloads and retries.
                list = new ArrayList<Hospital>();
                error_page_ll.hideErrorPage();
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result= ToolOthers.getJsonResult(s, JSONObject.class);
                if ("0".equals(result.ret) && result.data != null) {

                    // Server titles replace the local page and header titles only when they are
                    // non-empty.
                    top_title = ((JSONObject) result.data).optString("top_title");
                    my_hospital_title = ((JSONObject) result.data).optString("my_hospital_title");
                    if (!TextUtils.isEmpty(top_title)) {
                        title_text_tv.setText(top_title);
                    }
                    if (!TextUtils.isEmpty(my_hospital_title)) {
                        hospital_title_tv.setText(my_hospital_title);
                    }
                    // The uid and avatar URL come from user_info; face is loaded into the header
                    // avatar further down.
                    JSONObject userInfo = ((JSONObject) result.data).optJSONObject("user_info");
                    uid = userInfo.optString("uid");
                    face = userInfo.optString("face");

                    // The presence of mch_info means the user already has a hospital. Its id and
                    // title drive the header row and the click that opens that hospital.
                    JSONObject defaultCityInfo = ((JSONObject) result.data).optJSONObject("mch_info");
                    if (defaultCityInfo != null) {
                        hasSetHospital = true;
                        selected_hospital_id = defaultCityInfo.optString("id");
                        selected_hospital_title = defaultCityInfo.optString("title");
                    }

                    // The response nests hospitals inside areas. Each area becomes a Hospital
                    // group of SelectHospital children. For example, areas with 3 and 2 hospitals
                    // give 2 groups of sizes 3 and 2.
                    JSONArray cityList = ((JSONObject) result.data).optJSONArray("list");
                    // The null checks in both loop conditions turn a missing "list" into zero
                    // groups or an empty group instead of an exception.
                    for (int i = 0; cityList != null && i < cityList.length(); i++) {
                        JSONObject info = (JSONObject) cityList.optJSONObject(i);
                        String city_name = info.optString("area");
                        JSONArray hospitalList = info.optJSONArray("list");
                        ArrayList<SelectHospital> hospitalArrayList = new ArrayList<SelectHospital>();
                        for (int j = 0; hospitalList != null && j < hospitalList.length(); j++) {
                            JSONObject obj = (JSONObject) hospitalList.optJSONObject(j);
                            hospital_id = obj.optString("id");
                            String title = obj.optString("title");
                            String level = obj.optString("level");
                            String orderby = obj.optString("orderby");
                            String thumb = obj.optString("thumb");
                            String area = obj.optString("area");


                            String jingdu = obj.optString("jingdu");
                            String weidu = obj.optString("weidu");
                            String distance = obj.optString("distance");

                            SelectHospital selectHospital = new SelectHospital(hospital_id, title, level,
                                    orderby, thumb, area, jingdu, weidu, distance);
                            hospitalArrayList.add(selectHospital);

                        }
                        Hospital hospital = new Hospital(city_name, hospitalArrayList);
                        list.add(hospital);
                    }

                    // With a hospital set, the row shows its title in green and opens its home
                    // page. Otherwise it shows a prompt, and the help icon opens the report
                    // overlay.
                    if (hasSetHospital) {
                        help_icon.setBackgroundResource(R.drawable.right_arrow);
                        hoptial_name_tv.setText(selected_hospital_title);
                        hoptial_name_tv.setTextColor(getResources().getColor(R.color.text_color_green));
                        my_hospital_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HashMap<String, String> event = new HashMap<String, String>();
                                event.put("toyyxq", "2");
                                MobclickAgent.onEvent(SelectHospitalAct.this, "YQ10050", event);
                                // Opens the hospital home with the id taken from mch_info, after
                                // logging the analytics event.
                                HospitalHomeActivity.startActivity(SelectHospitalAct.this, selected_hospital_id);
                            }
                        });
                    } else {
                        help_icon.setBackgroundResource(R.drawable.help_icon);
                        hoptial_name_tv.setText("请通过目录或搜索查找您的医院");
                        help_icon.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                report_to_us_rl.setVisibility(View.VISIBLE);
                            }


                        });
                    }
                    ImageLoader.getInstance().displayImage(face, face_iv, PregImageOption.roundedBlueOptions);
                    // The adapter is rebuilt on each successful load with the new list and the
                    // coordinate strings sent in that request.
                    adapter = new SelectHospiatlAdapter(SelectHospitalAct.this, list, lon, lat);
                    adapter.setCallBind(isFromLogin);
                    lv.setAdapter(adapter);
                    // 默认展开
                    for (int i = 0; i < list.size(); i++) {
                        lv.expandGroup(i);
                    }
                } else {
                    // A non-"0" ret or missing data does not show an error page; the user is asked
                    // to pick a city instead.
                    Intent intent = new Intent();
                    intent.setClass(SelectHospitalAct.this, SelectCityForHospitalAct.class);
                    startActivityForResult(intent, 0x101);// 选择地址
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                progress_ll.setVisibility(View.GONE);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast(R.string.request_failed);
                error_page_ll.showNotNetWorkError();
                progress_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Inflates the list header and keeps references to its views for later updates after loading.
     * It must run after init because it adds the header to lv.
     */
    private void setHeadView() {
        inflater = LayoutInflater.from(this);
        View headView = (View) inflater.inflate(R.layout.select_hospital_head, null);
        LinearLayout search_hospital_ll = (LinearLayout) headView.findViewById(R.id.search_hospital_ll);
        my_hospital_rl = (RelativeLayout) headView.findViewById(R.id.my_hospital_rl);
        face_iv = (ImageView) headView.findViewById(R.id.face_iv);
        hoptial_name_tv = (TextView) headView.findViewById(R.id.hoptial_name_tv);
        help_icon = (ImageView) headView.findViewById(R.id.help_icon);
        adv_image = (LinearLayout) headView.findViewById(R.id.adv_image);
        hospital_title_tv = (TextView) headView.findViewById(R.id.hospital_title_tv);
        // This local title is only a default; a non-empty my_hospital_title from the server
        // replaces it.
        if (PregHomeTools.isStateOfPregnancy(this)) {
            hospital_title_tv.setText("我的产检医院");
        } else {
            hospital_title_tv.setText("我的儿保医院");
        }
        lv.addHeaderView(headView);
        search_hospital_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen opens only when a location is known, but the analytics event
                // is logged either way.
                if (location != null) {
                    Intent intent = new Intent();
                    intent.putExtra("longitude", location.getLongitude() + "");
                    intent.putExtra("latitude", location.getLatitude() + "");
                    intent.setClass(SelectHospitalAct.this, SearchHospitalAct.class);
                    intent.putExtra("isFromLogin", isFromLogin);
                    startActivity(intent);
                }
                HashMap<String, String> event = new HashMap<String, String>();
                event.put("search", "5");
                MobclickAgent.onEvent(SelectHospitalAct.this, "YQ10033", event);
            }
        });
        progress_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Finds the main views and routes their clicks to onClick. The page title and help text come
     * from the cached baby type when a bbid is cached, and otherwise from the pregnancy state.
     */
    private void init() {
        report_to_us_rl = (RelativeLayout) findViewById(R.id.report_to_us_rl);
        help_tv = (TextView) findViewById(R.id.help_tv);
        report_close_btn = (Button) findViewById(R.id.report_close_btn);
        report_to_us_btn = (Button) findViewById(R.id.report_to_us_btn);
        input_ev = (EditText) findViewById(R.id.input_ev);
        backBtn = (Button) findViewById(R.id.select_hospital_back);
        select_city_rl = (RelativeLayout) findViewById(R.id.select_city_rl);
        select_city_tv = (TextView) findViewById(R.id.select_city_tv);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        lv = (ExpandableListView) findViewById(R.id.lv);
        title_text_tv = (TextView) findViewById(R.id.title_text_tv);

        backBtn.setOnClickListener(this);
        select_city_rl.setOnClickListener(this);
        report_to_us_btn.setOnClickListener(this);
        report_close_btn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        if (!TextUtil.isEmpty(CommonCache.bbid)) {
            int bbType = 0;
            try {
                // For example, "4" becomes 4 and selects the child-care title. A non-numeric value
                // throws, bbType stays 0, and the prenatal title is used.
                bbType = Integer.valueOf(CommonCache.bbType);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (bbType >= 3) {
                title_text_tv.setText("儿保医院");
                help_tv.setText("亲，宝宝已经出生啦，快来绑定你的儿保医院吧！请通过目录或搜索找到指定医院，并【设为医院】。");
            } else
                title_text_tv.setText("产检医院");
        } else {
            if (PregHomeTools.isStateOfPregnancy(this)) {
                title_text_tv.setText("产检医院");
            } else {
                title_text_tv.setText("儿保医院");
                help_tv.setText("亲，宝宝已经出生啦，快来绑定你的儿保医院吧！请通过目录或搜索找到指定医院，并【设为医院】。");
            }
        }
    }

    /**
     * Dispatches by view identity: back closes the screen, the city row opens the picker, and the
     * two report buttons submit or dismiss the overlay.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backBtn) {
            finish();
        } else if (v == select_city_rl) {
            Intent intent = new Intent();
            intent.setClass(SelectHospitalAct.this, SelectCityForHospitalAct.class);
            startActivityForResult(intent, 0x101);// 选择地址
        } else if (v == report_to_us_btn) {
            String value = input_ev.getText().toString();
            value = value.trim();
            // Input is trimmed first, so an input of only spaces is rejected. Valid input is sent
            // and the overlay closes at once, without waiting for the response.
            if ("".equals(value) || value.length() <= 0) {
                showShortToast("请填写产检医院名称");
            } else {
                reportToUs(value);
                report_to_us_rl.setVisibility(View.GONE);
            }
        } else if (v == report_close_btn) {
            report_to_us_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Anything other than RESULT_OK is ignored, including a cancelled picker. For 0x101, a real
     * city name replaces the current one and reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0x101:// 切换城市
                String selCity = data.getStringExtra("select_city_name");
                // An empty name or "全部" is not used as a city. If no city was ever set, the
                // no-content page asks the user to choose one manually.
                if (!PregHomeTools.isEmpty(selCity) && !"全部".equals(selCity)) {
                    city = selCity;
                    select_city_tv.setText(city);
                    getHospitalList(city);
                } else if (PregHomeTools.isEmpty(city)) {
                    error_page_ll.showNoContentError("请手动选择您所在的城市");
                }
                break;
        }
    }

    /**
     * 问题医院反馈
     *
     * @param hospital_name
     */
    private void reportToUs(String hospital_name) {
        // Sends the typed hospital name to the report endpoint. Progress is shown on start and
        // hidden on every outcome, and a "0" ret shows "提交成功" while other rets show the server
        // message.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
        paramsMap.put("keyword", hospital_name);
        executorService.execute(new LmbRequestRunabel(SelectHospitalAct.this, 1, PregDefine.host
                + "/preg/mch/searchreport", 1, paramsMap, new LmbRequestCallBack() {
            private String msg;

            @Override
            public void onStart(int postion) {
                progress_ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int postion, String param, Map<String, String> resHeader, String result) {

                try {
                    JSONObject resultJson = new JSONObject(result);
                    String ret = resultJson.optString("ret");
                    msg = resultJson.optString("msg");

                    if ("0".equals(ret)) {
                        showShortToast("提交成功");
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
            public void onFault(int postion, String param, String result) {
                showShortToast(R.string.request_failed);
                progress_ll.setVisibility(View.GONE);
            }

        }));
    }


    /**
     * Builds a custom dialog from the bean's title and description. Submit rejects an empty code
     * and otherwise calls bindInviteCode with this dialog, so a successful bind can hide it; the
     * close icon hides it.
     */
    private void showInviteCodeDialog(Context context, InviteCodeBean bean) {
        final CustomDialog customDialog = new CustomDialog(context);
        View view = View.inflate(context, R.layout.bind_hospital_invite_code_dialog, null);
        TextView tvInviteCodeTitle = (TextView) view.findViewById(R.id.tv_invite_code_title);
        TextView tvInviteCodeDesc = (TextView) view.findViewById(R.id.tv_invite_code_desc);
        TextView tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_invite_code_close);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        View viewInviteCodeLine = view.findViewById(R.id.view_invite_code_line);
        // Looks up the same id as ivClose, so both variables refer to one view and the later
        // listener is the one that stays.
        ImageView ivInviteCodeClose = (ImageView) view.findViewById(R.id.iv_invite_code_close);
        tvInviteCodeTitle.setText(bean.title);
        tvInviteCodeDesc.setText(bean.desc);
        customDialog.bindView(view);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(etCode.getText().toString())) {
                    Toast.makeText(SelectHospitalAct.this, "请输入邀请码", Toast.LENGTH_SHORT).show();
                    return;
                }
                bindInviteCode(etCode.getText().toString(), customDialog);
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
            }
        });
        ivInviteCodeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
            }
        });
        customDialog.show();
    }

    /**
     * 绑定邀请码
     */
    private void bindInviteCode(String code, final CustomDialog customDialog) {
        // Posts the code with is_hospital and mvc set to "1". On a "0" ret with a hospital_id, it
        // opens that hospital, publishes it under MchInfoHolderViewKey and closes this screen.
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        paramsMap.put("code", code);
        paramsMap.put("is_hospital", "1");
        paramsMap.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(SelectHospitalAct.this, 1, PregDefine.host + PPHttpUrl.bindInviteCode, 1,
                paramsMap, new LmbRequestCallBack() {
            @Override
            public void onStart(int postion) {
            }

            @Override
            public void onSuccess(int postion, String param, Map<String, String> resHeader, String result) {
                try {
                    // Empty responses and the literal "lmbang" are skipped without any toast.
                    if (!TextUtils.isEmpty(result) && !"lmbang".equals(result)) {
                        JSONObject resultJson = new JSONObject(result);

                        String ret = resultJson.optString("ret");
                        if ("0".equals(ret)) {
                            if (customDialog != null)
                                customDialog.hide();
                            // optJSONObject("data") is read twice, once for each field, from the
                            // same response object.
                            String hospital_id = resultJson.optJSONObject("data").optString("hospital_id");
                            String hospital_title = resultJson.optJSONObject("data").optString("hospital_title");
                            if (!PregHomeTools.isEmpty(hospital_id)) {
                                HospitalHomeActivity.startActivity(SelectHospitalAct.this, hospital_id, 1);
                                MyMchInfoBean myMchInfoBean = new MyMchInfoBean();
                                myMchInfoBean.id = hospital_id;
                                myMchInfoBean.title = hospital_title;
                                HospitalEventManage.getEventManage().callBacK(MchInfoHolderView.MchInfoHolderViewKey, myMchInfoBean);
                                finish();
                            }
                            // Fired for every "0" ret, whether or not a hospital id came back.
                            HospitalEventManage.getEventManage().callBacK(10000, null);
                        }
                        // Runs for both success and failure rets, so the server message is shown
                        // in both cases.
                        Toast.makeText(SelectHospitalAct.this, resultJson.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(int postion, String param, String result) {
                // Network failure leaves the dialog open so the code can be submitted again.
                showShortToast(R.string.request_failed);
            }

        }));
    }
}
