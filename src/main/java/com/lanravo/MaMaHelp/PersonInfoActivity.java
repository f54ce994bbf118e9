/*
 * Shows and edits the signed-in user's profile. Stored values are read through Login into the
 * fields, while the mall's default address and the user's level and coin count are fetched from
 * the server. Nickname, signature, birthday (which drives the age and star-sign rows), city,
 * address and avatar can all be changed. Any edit reveals the header's Save text, and its
 * visibility is the only "unsaved changes" flag. submit() checks the nickname, then on
 * executorService calls one of the two static update_user_info overloads, which post to the member
 * update endpoint, write the returned profile back through Login setters and broadcast
 * USER_INFO_CHANGE_ACTION. The click handlers, activity results and worker thread share mybirth,
 * birth, province, city, address, tempPath and isChangeFace.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.login.qq.QQTokenKeeper;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every row, the header buttons and the avatar. It is also
 * the request callback for the mall address list, which is told apart by the GET_MALL_ADDRESS
 * request code.
 */
public class PersonInfoActivity extends LmbBaseActivity implements View.OnClickListener, LmbRequestCallBack {
    /**
     * Action of the broadcast that both update_user_info overloads send after a successful save.
     * The avatar-only overload adds the "grade_img" and "isHeadImgUpload" extras to it.
     */
    public static final String USER_INFO_CHANGE_ACTION = "com.lanravo.MaMaHelp.head_change";
    private RelativeLayout account_rl;//账号
    private RelativeLayout city_rl;
    private RelativeLayout age_rl;
    private RelativeLayout bean_rl;
    private RelativeLayout constellation_rl;
    private RelativeLayout grade_rl;
    private RelativeLayout address_rl;
    private TextView age_et;
    /**
     * Id passed to showDialog from the age row; onCreateDialog maps it to the DatePickerDialog.
     * Ids 280 and 299 in the same switch build the two alert dialogs.
     */
    static final int DATE_DIALOG_ID = 0;
    private ImageView back_btn;
    private ImageView headPortraitIV;//头像
    private TextView ok_btn;//保存
    private LinearLayout tag_ll;
    private TextView city_tv;
    private TextView city_tips_btn;
    private TextView account_tv;
    private TextView grade_tv;
    private TextView bean_num_tv;
    private TextView constellationtips_btn;
    private ArrayList<ImageView> tag_tv_array;
    private ImageView account_right_arrow;

    /**
     * Request code used when SelectCity is started for a result. onActivityResult reads
     * "select_city_name" under this code.
     */
    private final int setPlace = 6;
    /**
     * Request code used when the address manager screen is started. The chosen address is picked
     * up in onResume from the "setaddress" Cache entry.
     */
    private final int getPlace = 7;
    private App app = null;

    /**
     * 临时保存图片的路径
     */
    private String tempPath = null;

    /**
     * The user's own birthday in seconds since the epoch, with 0 meaning unset. It is sent as the
     * "constellation" field and drives both the age text and the star sign.
     */
    private long mybirth = 0;
    /**
     * The baby birth date read from Login. It is passed to update_user_info as bbbirthday, which
     * only sends it when the type argument is "GestateMainActivity".
     */
    private long birth = 0;
    /**
     * Chooses between the avatar-only and the full update_user_info overload in submit(). While it
     * is true, refresh() does not reload the stored avatar, so the newly picked image is not
     * overwritten.
     */
    private boolean isChangeFace = false;
    /**
     * Thirteen names indexed by the result of Tools.getAstro. The first and last slots hold the
     * same sign, so index 0 and index 12 display alike. The array must stay index-for-index
     * parallel with CONSTELLATION_IMG_ARR.
     */
    private static final String[] astro = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    private TextView address_textview;

    /**
     * Icons matching astro slot by slot. setAstro uses one index for both arrays, so reordering
     * one without the other shows a wrong icon.
     */
    private static final int[] CONSTELLATION_IMG_ARR = {
            R.drawable.capricorn_icon,
            R.drawable.aquarius_icon,
            R.drawable.pisces_icon,
            R.drawable.aries_icon,
            R.drawable.taurus_icon,
            R.drawable.gemini_icon,
            R.drawable.cancer_icon,
            R.drawable.leo_icon,
            R.drawable.virgo_icon,
            R.drawable.libra_icon,
            R.drawable.scorpio_icon,
            R.drawable.sagittarius_icon,
            R.drawable.capricorn_icon};

    private ImageView constellation_iv;
    /**
     * Request code under which onActivityResult reads bbtype, birth and gender extras.
     */
    private final int choiceState = 5;//选择宝宝状态
    private TextView constellation_tv;
    private EditText nickname_et;
    private EditText sign_et;

    private String bbtype;
    /**
     * -1 means no gender known; update_user_info skips a gender of "-1".
     */
    private int gender = -1;
    /**
     * Full address built by joining province, city, district and details; it is sent to the server
     * under the "localtion" parameter.
     */
    String address;


    /**
     * Date picker state. mMonth is a 0-based Calendar month, so setAstro adds 1 before calling
     * Tools.getAstro.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * province starts empty and city null. update_user_info skips either one when it is null or
     * empty, so neither is sent until the user picks a value.
     */
    private String province = "";
    private String city = null;
    /**
     * Request code that routes the mall address list reply to the branch in onSuccess.
     */
    private int GET_MALL_ADDRESS = 1;

    private Context mContext;
    private Button scoreTipsBtn;

    /**
     * Seeds the date picker with today. refresh() overwrites these fields when a stored birthday
     * exists, so the picker then opens on the saved date.
     */
    private void initDate() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
    }

    //更新日期显示
    private void updateDisplay() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(mYear, mMonth, mDay, 0, 0, 0);
            mybirth = (calendar.getTime().getTime()) / 1000;
            constellationtips_btn.setVisibility(View.GONE);
            // setAstro reads mMonth and mDay, which the date listener has just stored, so the age
            // text and sign follow the new date.
            setAstro(mybirth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plain launcher with no extras. The screen loads everything it shows from Login and the
     * server.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens a screen from a list that is shown in a tab: the tab (fromTab) goes on with it, so
     * that the screen, like the list, knows it belongs to that tab.
     */
    public static void startGroupActivity(Context context, Intent intent, String fromTab) {
        intent.putExtra("fromTab", fromTab);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_de);
        // chageSkin looks views up by id, so it has to follow setContentView.
        chageSkin();
        app = (App) getApplication();
        mContext = this;
        initDate();
        initUI();
        // Fills the fields from stored values on the main thread. This lets the medal rows that
        // refresh posts with runOnUiThread run immediately.
        refresh();
        // getScoreUser makes a blocking HTTP call, so it runs on its own thread and posts the
        // level and coin text back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getScoreUser();
            }
        }).start();
        getRegion();
    }

    private void getRegion() {
        // Only starts the region request in MallNetManager; this class does not read the result.
        MallNetManager.getRegion();
    }

    /**
     * Sends an empty parameter map on executorService. The reply comes back through onSuccess with
     * GET_MALL_ADDRESS as its request code.
     */
    private void getMallAddress() {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<>();
        String urlStr = BaseDefine.mall_host + "/api-user-address/list";
        executorService.execute(new LmbRequestRunabel(this, GET_MALL_ADDRESS, urlStr, parameters, this));
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, String urlStr, Map<String, String> parameters, String result) {
        if (requestCode == GET_MALL_ADDRESS) {
            try {
                JSONObject obj = new JSONObject(result);
                String rets = obj.optString("ret");
                String msgs = obj.optString("msg");
                if (rets.equalsIgnoreCase("0")) {
                    try {
                        if (obj.get("data") instanceof JSONObject) {
                            JSONObject dataObj = obj.optJSONObject("data");
                            if (dataObj.has("address_list") && dataObj.get("address_list") instanceof JSONArray) {
                                JSONArray addressList = dataObj.optJSONArray("address_list");

                                // Each entry overwrites malladdress, and the loop stops at the
                                // first one whose is_default is "1". The result is the default
                                // address or, when none is flagged, the last entry. For example,
                                // flags 0,1,0 pick the second entry.
                                for (int i = 0; i < addressList.length(); i++) {
                                    JSONObject address = addressList.optJSONObject(i);
                                    String address_id = address.optString("address_id");
                                    String name = address.optString("name");
                                    String prov = address.optString("prov");
                                    String city = address.optString("city");
                                    String district = address.optString("district");
                                    String details = address.optString("details");
                                    String phone = address.optString("phone");
                                    String id_card = address.optString("id_card");
                                    String id_photo = address.optString("id_photo");
                                    String id_name = address.optString("id_name");
                                    String is_photo_contrary = address.optString("is_photo_contrary");
                                    String is_idcard = address.optString("is_idcard");
                                    String is_default = address.optString("is_default");
                                    malladdress = new MallAddress(address_id, prov, city, district, details, phone, name, is_default, id_card, id_name, id_photo, is_photo_contrary, is_idcard);
                                    if (is_default.equals("1")) {
                                        break;
                                    }
                                }
                            }
                            // Parts are joined with no separator. optString gives an empty string
                            // for a missing key, so absent parts drop out. If no entry was ever
                            // parsed, this line throws and the inner catch leaves the text as it
                            // was.
                            address = malladdress.prov + malladdress.city + malladdress.district + malladdress.details;
                            if (!StringUtils.isEmpty(address)) {
                                address_textview.setText(address);
                            } else {
                                address_textview.setText("未填写");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast(msgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last address parsed by onSuccess; it keeps its value between calls.
     */
    MallAddress malladdress;

    @Override
    public void onFault(int requestCode, String urlStr, String result) {
    }

    /**
     * Looks up the views and wires the click handlers. Save starts hidden, and every edit path
     * makes it visible; the back handling uses that visibility to decide whether to ask before
     * leaving.
     */
    private void initUI() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("个人资料");
        back_btn = getTitleHeaderBar().setLeftImage(R.drawable.button_back_hig);
        SkinUtil.setImageSrc(back_btn, "button_back_hig");
        back_btn.setOnClickListener(this);
        ok_btn = getTitleHeaderBar().showRightText("保存");
        SkinUtil.setTextColor(ok_btn, "bar_title_color");
        ok_btn.setOnClickListener(this);
        ok_btn.setVisibility(View.GONE);
        SkinUtil.setBackground(findViewById(R.id.head_portrait_rl), "page_backgroud");

        address_rl = (RelativeLayout) findViewById(R.id.address_rl);
        address_rl.setOnClickListener(this);

        address_textview = (TextView) findViewById(R.id.address_textview);

        age_et = (TextView) findViewById(R.id.age_tv);
        age_rl = (RelativeLayout) findViewById(R.id.age_rl);
        age_rl.setOnClickListener(this);
        scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);
        bean_rl = (RelativeLayout) findViewById(R.id.bean_rl);
        bean_rl.setOnClickListener(this);
        city_rl = (RelativeLayout) findViewById(R.id.city_rl);
        city_rl.setOnClickListener(this);
        constellation_rl = (RelativeLayout) findViewById(R.id.constellation_rl);
        constellation_rl.setOnClickListener(this);
        account_rl = (RelativeLayout) findViewById(R.id.account_rl);
        account_rl.setOnClickListener(this);
        grade_rl = (RelativeLayout) findViewById(R.id.grade_rl);
        grade_rl.setOnClickListener(this);

        city_tv = (TextView) findViewById(R.id.city_tv);
        constellation_tv = (TextView) findViewById(R.id.constellation_tv);
        constellation_iv = (ImageView) findViewById(R.id.constellation_iv);
        city_tips_btn = (TextView) findViewById(R.id.city_tips_btn);
        constellationtips_btn = (TextView) findViewById(R.id.constellationtips_btn);

        account_tv = (TextView) findViewById(R.id.account_tv);
        grade_tv = (TextView) findViewById(R.id.grade_tv);
        bean_num_tv = (TextView) findViewById(R.id.bean_num_tv);
        headPortraitIV = (ImageView) findViewById(R.id.head_portrait_iv);
        headPortraitIV.setOnClickListener(this);
        nickname_et = (EditText) findViewById(R.id.nickname_et);
        nickname_et.setOnClickListener(this);
        // Each field gets its own watcher, and that watcher only ever shows Save, never hides it.
        nickname_et.addTextChangedListener(new METextWatcher(nickname_et));
        sign_et = (EditText) findViewById(R.id.sign_et);
        sign_et.setOnClickListener(this);
        sign_et.addTextChangedListener(new METextWatcher(sign_et));
        // NEXT on the nickname moves focus to the signature, and DONE on the signature closes the
        // keyboard.
        nickname_et.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        sign_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        Tools.hideInputBoard(this);
        tag_ll = (LinearLayout) findViewById(R.id.tag_ll);
        // Filled by refresh with one ImageView per medal, in the same order as the stored medal
        // array, so index i matches medal i.
        tag_tv_array = new ArrayList<ImageView>();
        account_right_arrow = (ImageView) findViewById(R.id.account_right_arrow);

        SkinUtil.setBackgroundSelector(address_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(age_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(city_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(bean_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(constellation_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(account_rl, "skin_bg_white_selector", "bg_white", "click_press");
        SkinUtil.setBackgroundSelector(grade_rl, "skin_bg_white_selector", "bg_white", "click_press");
    }

    /**
     * 初始化数据
     */
    private void refresh() {
        getMallAddress();
        if (null == Login.getType(mContext)) {
            return;
        }
        String touxiang_url = "";

        //导入保存的用户信息

        nickname_et.setText(Login.getNickname(mContext));
        sign_et.setText(Login.getSig(mContext));


        city_tv.setText(Login.getCity(mContext));
        bbtype = Login.getType(mContext);
        gender = Login.getGender(mContext);
        try {
            birth = Login.getBirth(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tourists see a sign-in label and an arrow; clicking the row opens Login. Other accounts
        // show the kind of third-party login or, failing all of those, the username.
        if (Login.isTouristLogin(this)) {
            account_tv.setText("登录/注册");
            account_right_arrow.setVisibility(View.VISIBLE);
        } else {
            account_right_arrow.setVisibility(View.GONE);
            if (Login.isQQLogin(this)) {
                account_tv.setText("QQ帐号");
            } else if (Login.isWechatLogin(this)) {
                account_tv.setText("微信帐号");
            } else if (Login.isTencentWeiboLogin(this)) {
                account_tv.setText("腾讯微博帐号");
            } else if (Login.isWeiboLogin(this)) {
                account_tv.setText("微博帐号");
            } else {
                account_tv.setText(Login.getUsername(mContext));
            }
        }

        grade_tv.setText("Lv." + Login.getLevel(mContext));

        city_tv.setText(Login.getCity(mContext));

        // The stored value is seconds since the epoch as text, and an empty string or "0" means
        // unset. For example, "946656000" becomes 946656000000 ms, which at UTC+8 gives mYear
        // 2000, mMonth 0 and mDay 1.
        String mybirthStr = Login.getConstellation(mContext);

        if (mybirthStr != null && !"".equals(mybirthStr) && !"0".equals(mybirthStr)) {
            mybirth = Long.parseLong(mybirthStr);
            Calendar tempCal = Calendar.getInstance();
            tempCal.setTimeInMillis(mybirth * 1000);
            mYear = tempCal.get(Calendar.YEAR);
            mMonth = tempCal.get(Calendar.MONTH);
            mDay = tempCal.get(Calendar.DATE);
            setAstro(mybirth);
        }


        city_tips_btn = (TextView) findViewById(R.id.city_tips_btn);
        constellationtips_btn = (TextView) findViewById(R.id.constellationtips_btn);

        // The stored point JSON maps field names to the points they earn. The "+N分" text is
        // prepared, but every branch here hides both tip views.
        try {
            String pointStr = Login.getPoint(mContext);
            if (!TextUtils.isEmpty(pointStr)) {
                JSONObject pointObj = new JSONObject(pointStr);
                if (pointObj.has("constellation")) {
                    String constellationStr = pointObj.optString("constellation");
                    if (constellationStr != null && !"".equals(constellationStr)) {
                        constellationtips_btn.setVisibility(View.GONE);
                        constellationtips_btn.setText("+" + constellationStr + "分");
                    } else {
                        constellationtips_btn.setVisibility(View.GONE);
                    }
                } else {
                    constellationtips_btn.setVisibility(View.GONE);
                }

                if (pointObj.has("city")) {
                    String cityStr = pointObj.optString("city");
                    if (cityStr != null && !"".equals(cityStr)) {
                        city_tips_btn.setVisibility(View.GONE);
                        city_tips_btn.setText("+" + cityStr + "分");
                    } else {
                        city_tips_btn.setVisibility(View.GONE);
                    }
                } else {
                    city_tips_btn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prefers the 200px face URL and falls back to the plain one. A URL equal to
        // BaseDefine.host is treated as no image, and the default round head is shown instead.
        if (!isChangeFace) {
            if (Login.face200 != null && !TextUtils.isEmpty(Login.face200)) {
                touxiang_url = Login.face200;
            } else {
                touxiang_url = Login.face;
            }

            if (touxiang_url != null && !TextUtils.isEmpty(touxiang_url) && !touxiang_url.equals(BaseDefine.host)) {
                imageLoader.loadImage(touxiang_url, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        headPortraitIV.setImageBitmap(loadedImage);
                    }
                });
            } else {
                headPortraitIV.setImageResource(R.drawable.default_user_head_round);
            }
        }
        // The stored medal list is a JSON array of ids. For each id, a row is inflated and its
        // ImageView is added to tag_tv_array, then the image is loaded from a URL built from the
        // id.
        JSONArray jsonArray = null;

        try {
            if (Login.getDyen(mContext) != null) {
                jsonArray = new JSONArray(Login.getDyen(mContext));
            }

            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {

                //添加达人勋章
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        View view = LayoutInflater.from(PersonInfoActivity.this).inflate(R.layout.ge_ren_zi_liao_small_doyen_list_item, null);
                        ImageView doyenIV = (ImageView) view.findViewById(R.id.doyen_iv);
                        tag_tv_array.add(doyenIV);
                        // Every medal row opens the same medal page in WebActivity, whichever
                        // medal was tapped.
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setClass(PersonInfoActivity.this, WebActivity.class);
                                    intent.putExtra("type", "我的达人勋章");
                                    intent.putExtra("url", "http://m.app.example/doyen/");
                                    intent.putExtra("title", "我的达人勋章");
                                    PersonInfoActivity.this.startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        tag_ll.addView(view);

                    }
                });

                try {
                    ImageView mImageView = tag_tv_array.get(i);

                    // For example, id "12" yields ".../daren/12.png". A missing entry becomes an
                    // empty id, because optString returns an empty string.
                    String url = "http://s01.app.example/static/images/daren/" + jsonArray.optString(i) + ".png";
                    if (!"".equals(url) && !url.equals(BaseDefine.host)) {
                        imageLoader.displayImage(url, mImageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ok_btn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == age_rl) {
            Tools.hideInputBoard(this);
            // Save is shown as soon as the picker opens, before any date is chosen.
            ok_btn.setVisibility(View.VISIBLE);

            showDialog(DATE_DIALOG_ID);

        } else if (view == address_rl) {
            Tools.hideInputBoard(this);
            Intent intent = new Intent(this, LMBAddressManager.class);
            // The address chosen on that screen is applied in onResume from the "setaddress" Cache
            // entry.
            startActivityForResult(intent, getPlace);
            // Records an analytics event with fixed codes, which are passed through as they stand.
            BaseTools.collectStringData(this, "10015", "170202");
        }

        if (view == ok_btn) {
            submit();
        } else if (view == back_btn) {
            Tools.hideInputBoard(this);

            if (ok_btn.getVisibility() == View.VISIBLE) {
                showComfirmDialog();
            } else {
                finish();
            }
        } else if (view == nickname_et) {
            // 输入框点击不做处理
        } else if (view == sign_et) {
            // 输入框点击不做处理
        } else if (view == headPortraitIV) {

            Tools.hideInputBoard(this);
            // Opens the picker for one photo with a 200x200 circular crop, no GIFs and no
            // compression. The callback reads the cropped path, marks the avatar as changed and
            // calls submit() right away, so the avatar is saved without pressing Save.
            PhotoSelectorManager.getInstance().setEnableCrop(true).setCircularCut(true).setCropH(200).setCropW(200).supportGif(false).setCompress(false).setCropMode(11)
                    .selectPhoto(this, 1, new PhotoSelectorManager.OnResultCallback() {
                        @Override
                        public void onResult(List<LocalMedia> list) {
                            if (list != null && !list.isEmpty()) {
                                String photo = list.get(0).getCutPath();
                                // An empty crop path leaves isChangeFace unchanged and starts no
                                // upload.
                                if (!com.prirerix.home.utils.StringUtils.isEmpty(photo)) {
                                    tempPath = photo;
                                    isChangeFace = true;
                                    submit();
                                }
                            }
                        }
                    });
        } else if (view == city_rl) {
            Tools.hideInputBoard(this);
            ok_btn.setVisibility(View.VISIBLE);
            Intent intent = new Intent(this, SelectCity.class);
            startActivityForResult(intent, setPlace);

            BaseTools.collectStringData(getApplicationContext(), "10015", "170202");
        } else if (view == constellation_rl) {
            // 星座由生日自动计算，点击不做处理
        } else if (view == account_rl) {
            Tools.hideInputBoard(this);

            if (Login.isTouristLogin(this)) {
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
                finish();
            }

        } else if (view == grade_rl) {
            // Opens the score screen and records an analytics event.
            ScoreTabActivity.startActivtyCheckedSecond(mContext);
            BaseTools.collectStringData(getApplicationContext(), "10015", "170204");
        } else if (view == bean_rl) {
            // Sends an analytics event, then opens the coin screen through the app manager.
            ToolCollecteData.collectStringData(this, "10176", "11| | | | ");
            AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(mContext);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Runs on the main thread. It hides the keyboard, shows the loading dialog and checks the
     * nickname before any request starts. Every early return dismisses the loading dialog again.
     */
    private void submit() {
        Tools.hideInputBoard(this);
        showLoadingDialog(mContext);
        // Creates the directory named by Define.msgfileName if it is missing. mkdirs also creates
        // any missing parent directories.
        File files = new File(Define.msgfileName);
        if (!files.exists()) {
            files.mkdirs();
        }
        String nickName = nickname_et.getText().toString();
        nickName = EmojiUtils.convertTag4(nickName, getAssets());
        nickName = nickName.replaceAll("<br/>", "\n");
        if (!TextUtils.isEmpty(nickName)) {
            // The length is counted in GBK bytes, where common Chinese characters take two bytes
            // and ASCII takes one. So 12 Chinese or 24 Latin characters pass. A 13-character
            // Chinese nickname counts 26 and is refused.
            if (Tools.getGBKStringBytesLenth(nickName) > 24) {
                showLongToast("昵称过长,不能多于12个汉字或24个英文字符");
                dismissLoading(mContext);
                return;
            }
        }

        // Offline, the avatar state is cleared and the method stops silently. The full
        // update_user_info repeats this network check and reports it with its own toast.
        if (!Tools.isNetworkAvailable(this)) {
            isChangeFace = false;
            tempPath = null;
            dismissLoading(mContext);
            return;
        } else {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    LmbRequestResult<String> result = null;
                    // The avatar-only overload uploads just the picture. The full overload gets an
                    // empty type and a null picture, so its type-gated fields (type, gender, birth
                    // or edo) and its picture upload are skipped.
                    if (isChangeFace) {
                        result = update_user_info(PersonInfoActivity.this, tempPath);
                    } else {
                        result = update_user_info(PersonInfoActivity.this, "",
                                null,
                                PersonInfoActivity.this.nickname_et.getText().toString(),//昵称
                                PersonInfoActivity.this.sign_et.getText().toString(),//签名
                                PersonInfoActivity.this.province,
                                PersonInfoActivity.this.city,
                                LamaLogic.bbtype2Type(bbtype), birth + "", gender + "", mybirth + "", address);
                    }
                    // A null result is reported as a failed connection, and the avatar state is
                    // cleared.
                    if (result == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showShortToast("网络连接失败");
                                isChangeFace = false;
                                tempPath = null;
                            }
                        });
                        return;
                    }
                    // data holds the total points earned by the changed fields, as computed in
                    // update_user_info. It is parsed in the UI Runnable, where a value that fails
                    // to parse counts as 0.
                    final String strScore = (String) result.data;
                    if (result.ret.equalsIgnoreCase("0")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                int score = 0;
                                try {
                                    score = Integer.parseInt(strScore);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // When points were earned, the score animation plays and the
                                // screen closes when it ends.
                                if (score > 0) {
                                    scoreTipsBtn.setText("修改资料成功");
                                    Tools.scoreTipsAnimation(PersonInfoActivity.this, scoreTipsBtn, new ToolWidget.AnimationExeListener() {
                                        @Override
                                        public void onAnimationStart() {

                                        }

                                        @Override
                                        public void onAnimationEnd() {
                                            finish();
                                        }
                                    });
                                } else {
                                    scoreTipsBtn.setText("修改资料成功");
                                    Tools.scoreTipsAnimation(PersonInfoActivity.this, scoreTipsBtn);
                                    // With no points, the fields are reloaded from the values just
                                    // stored by update_user_info. An avatar change is then shown
                                    // from the local file and the screen stays open; any other
                                    // save closes it.
                                    refresh();
                                    dismissLoading(mContext);
                                    ok_btn.setVisibility(View.GONE);
                                    if (isChangeFace) {
                                        headPortraitIV.setImageDrawable(Drawable.createFromPath(tempPath));
                                        isChangeFace = false;
                                        tempPath = null;
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        });
                    } else if (result.ret.equals("100001")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showLongToast(R.string.network_not_log_or_log_timeout);
                                Intent intent = new Intent(PersonInfoActivity.this, Login.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    } else {
                        final String msg = result.msg;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showLongToast(msg);
                            }
                        });
                        // Any other server error shows its message and clears the avatar state, so
                        // the next Save sends the full profile again.
                        isChangeFace = false;
                        tempPath = null;
                    }
                    // Posted on every path that reaches here, so the loading dialog closes for
                    // success, session expiry and error alike.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoading(mContext);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, R.style.DatePickerDialogTheme, mDateSetListener, mYear, mMonth, mDay);
                break;
            // Logout confirmation. Confirming closes the database helper, then a background thread
            // signs out of the Tencent SDK and calls logout(), which makes a blocking HTTP
            // request.
            case 280:
                dialog = new AlertDialog.Builder(PersonInfoActivity.this)
                        .setIcon(R.drawable.ic_dialog_menu_generic)
                        .setTitle("退出辣妈帮")
                        .setMessage("是否退出辣妈帮？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        OpenHelper openHelper = OpenHelper.getInstance();
                                        if (openHelper != null) {
                                            openHelper.close();
                                        }
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                QQTokenKeeper.clear(PersonInfoActivity.this);
                                                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", PersonInfoActivity.this);
                                                mTencent.logout(PersonInfoActivity.this);
                                                logout(true, PersonInfoActivity.this, getApplicationContext(), BaseDefine.host + "/user/member/logout");
                                            }
                                        }).start();
                                    }
                                }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // removeDialog discards the cached dialog, so the next showDialog
                                // with this id builds it again.
                                removeDialog(280);
                            }
                        }).create();
                break;
            // Prompt to bind an account; confirming opens Login and keeps this screen open.
            case 299:
                dialog = new AlertDialog.Builder(PersonInfoActivity.this)
                        .setIcon(R.drawable.ic_dialog_menu_generic)
                        .setTitle("提示")
                        .setMessage("您还没绑定帐号，信息可能会丢失，是否现在绑定？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(PersonInfoActivity.this, Login.class);
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("稍后再说",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                removeDialog(299);

                            }
                        }).create();
                break;
        }
        return dialog;
    }

    //Set the display date
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;

                    updateDisplay();
                }
            };

    @Override
    protected void onPause() {
        super.onPause();
        Tools.hideInputBoard(this);
        MobclickAgent.onPause(this);
        View view = getCurrentFocus();
        if (null != view) {
            view.clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        if (Cache.getCache("setaddress") != null) {
            MallAddress addressmodel = (MallAddress) Cache.getCache("setaddress");
            if (!StringUtils.isEmpty(addressmodel.details)) {
                address = addressmodel.prov + addressmodel.city + addressmodel.district + addressmodel.details;
                province = addressmodel.prov;
                city = addressmodel.city;
                address_textview.setText(address);
            } else {
                address_textview.setText("无法获取地址，请确认打开GPS");
            }
            ok_btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示年龄和星座
     *
     * @param time（秒）
     */
    public void setAstro(long time) {
        try {
            int s = Tools.getAstro(mMonth + 1, mDay);
            age_et.setText(Tools.formatMomStampString(mContext, time, false));
            constellation_tv.setText(astro[s]);
            constellation_iv.setImageResource(CONSTELLATION_IMG_ARR[s]);
            constellationtips_btn.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 1166 carries a MallAddress extra. Only its details text is shown, and none
        // of the fields that submit sends are changed.
        if (requestCode == 1166) {// 如有地址
            if (data.getSerializableExtra("address") != null) {
                MallAddress addressmodel = (MallAddress) data.getSerializableExtra("address");
                if (!StringUtils.isEmpty(addressmodel.details)) {
                    address_textview.setText(addressmodel.details);
                } else {
                    address_textview.setText("无法获取地址，请确认打开GPS");
                }
            }
            return;
        }
        switch (requestCode) {
            case choiceState:
                bbtype = data.getStringExtra("bbtype");
                // birth keeps its current value when the extra is missing, while gender falls back
                // to -1, which update_user_info treats as not set.
                birth = data.getLongExtra("birth", birth);
                gender = data.getIntExtra("gender", -1);
                break;
            case setPlace:
                city_tips_btn.setVisibility(View.GONE);
                String cityName = data.getStringExtra("select_city_name");
                // The "全部" (all) choice is ignored, so the previous city stays.
                if (!cityName.equals("全部")) {
                    city = cityName;
                    city_tv.setText(city);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Walks the root layout to detach background callbacks and remove child views once the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.ll));
    }

    /**
     * 释放视图树中的背景回调并移除子视图
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows Save when the text differs from what Login has stored. It checks the nickname first
     * and the signature second, and checks both fields whichever one fired.
     */
    private class METextWatcher implements TextWatcher {
        EditText editText = null;
        String sign_sEditable;
        String edit_sEditable;

        METextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The converted copies only decide whether a field is empty. The comparison with the
            // stored nickname and signature uses the plain trimmed text.
            edit_sEditable = editText.getText().toString().trim();
            sign_sEditable = sign_et.getText().toString().trim();
            //转换为标准格式
            edit_sEditable = EmojiUtils.convertTag4(edit_sEditable, getAssets());
            edit_sEditable = edit_sEditable.replaceAll("<br/>", "\n");

            sign_sEditable = EmojiUtils.convertTag4(sign_sEditable, getAssets());
            sign_sEditable = sign_sEditable.replaceAll("<br/>", "\n");

            if (edit_sEditable != null && !"".equals(edit_sEditable) &&
                    !Login.getNickname(mContext).equals(nickname_et.getText().toString().trim())) {
                ok_btn.setVisibility(View.VISIBLE);
            } else if (sign_sEditable != null && !"".equals(sign_sEditable) &&
                    !Login.getSig(mContext).equals(sign_et.getText().toString().trim())) {
                ok_btn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 职能：修改个人资料
     */
    public static LmbRequestResult<String> update_user_info(final LmbBaseActivity mContext, String type, String picture, String nickname, String signature, String province, String city, String bbtype,
                                                            String bbbirthday, String gender, String mybirth, String address) {
        String nicknameStr = nickname;
        String signatureStr = signature;
        // 将nickname转换为标准格式
        nicknameStr = EmojiUtils.convertTag4(nicknameStr, mContext.getAssets());
        nicknameStr = nicknameStr.replaceAll("<br/>", "\n");

        signatureStr = EmojiUtils.convertTag4(signatureStr, mContext.getAssets());
        signatureStr = signatureStr.replaceAll("<br/>", "\n");

        LmbRequestResult<String> result = new LmbRequestResult<String>();

        // Offline, the method returns ret "1" with the no-network message before any request is
        // built.
        if (!Tools.isNetworkAvailable(mContext)) {
            mContext.showShortToast(R.string.network_no_available);
            result.ret = "1";
            result.msg = mContext.getResources().getString(R.string.network_no_available);
            return result;
        }
        int grade_img = 0;
        String urlStr = BaseDefine.host + "/user/member/update";
        PostRequest request = OkGo.post(urlStr);
        try {
            String pointStr = Login.getPoint(mContext);
            JSONObject pointOBJ = null;
            if (pointStr != null && !"".equals(pointStr)) {
                pointOBJ = new JSONObject(pointStr);
            } else {
                pointOBJ = new JSONObject("{}");
            }
            // The picture is sent as a file part together with is_hdhead "1". The face points
            // count only when a picture path is given.
            if (picture != null && !"".equals(picture)) { //上传头像
                request.params("picture", new File(picture));
                request.params("is_hdhead", "1");

                if (pointOBJ.has("face")) {
                    String faceStr = pointOBJ.optString("face");
                    if (faceStr != null && !"".equals(faceStr)) {
                        grade_img = grade_img + Integer.parseInt(faceStr);
                    }
                }

            }

            // type, gender and baby birth are only sent for this one caller name. submit() passes
            // an empty type, so it never sends them.
            if ("GestateMainActivity".equals(type)) {
                request.params("type", bbtype + "");
            }

            if (bbtype != null && !"".equals(bbtype)) {
                if (pointOBJ.has("baby")) {
                    String babyStr = pointOBJ.optString("baby");
                    if (babyStr != null && !"".equals(babyStr)) {
                        grade_img = grade_img + Integer.parseInt(babyStr);
                    }
                }
            }

            // The nickname is sent only when it is non-empty and differs from the stored one, so
            // an unchanged nickname earns no points.
            if (nicknameStr != null && !"".equals(nicknameStr) && !nicknameStr.equals(Login.getNickname(mContext))) {
                request.params("nickname", nicknameStr + "");

                if (pointOBJ.has("nickname") && !nicknameStr.equals(Login.getNickname(mContext))) {
                    String nicknameStr11 = pointOBJ.optString("nickname");
                    if (nicknameStr11 != null && !"".equals(nicknameStr11)) {
                        grade_img = grade_img + Integer.parseInt(nicknameStr11);
                    }
                }
            }

            // Only this activity sends the signature. A cleared signature is sent as the ".empty."
            // marker, so the server can tell a cleared signature from an untouched one.
            if (mContext instanceof PersonInfoActivity) {
                if (signatureStr == null || "".equals(signatureStr)) {
                    signatureStr = ".empty.";
                }
                if (!signatureStr.equals(Login.getSig(mContext))) {
                    request.params("signature", signatureStr);
                    if (pointOBJ.has("signature") && !signatureStr.equals(Login.getSig(mContext))) {
                        String signatureStr1 = pointOBJ.optString("signature");
                        if (signatureStr1 != null && !"".equals(signatureStr1) && !"".equals(signatureStr)) {
                            grade_img = grade_img + Integer.parseInt(signatureStr1);
                        }
                    }
                }
            }
            // The birthday is always sent when set, but it earns constellation points only when it
            // differs from the stored value.
            if (mybirth != null && !"0".equals(mybirth)) {
                request.params("constellation", mybirth);
                if (pointOBJ.has("constellation") && !mybirth.equals(Login.getConstellation(mContext))) {
                    String mybirth1 = pointOBJ.optString("constellation");
                    if (mybirth1 != null && !"".equals(mybirth1)) {
                        grade_img = grade_img + Integer.parseInt(mybirth1);
                    }
                }
            }

            if ("GestateMainActivity".equals(type) && gender != null && !"-1".equals(gender)) {
                request.params("gender", gender);
            }

            if ("GestateMainActivity".equals(type)) {
                if (bbbirthday != null && !"0".equals(bbbirthday)) {
                    // bbtype "0" sends the date as birth and "1" sends it as edo; any other type
                    // sends neither.
                    if ("0".equals(bbtype)) {
                        request.params("birth", bbbirthday);
                    } else if ("1".equals(bbtype)) {
                        request.params("edo", bbbirthday);
                    }
                }
            }

            if (province != null && !"".equals(province)) {
                request.params("province", province);
            }
            if (address != null && !"".equals(address)) {
                request.params("localtion", address);
            }
            if (city != null && !"".equals(city)) {

                request.params("city", city);
                if (pointOBJ.has("city") && !city.equals(Login.getCity(mContext))) {
                    String city1 = pointOBJ.optString("city");
                    if (city1 != null && !"".equals(city1)) {
                        grade_img = grade_img + Integer.parseInt(city1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added outside the try, so it is always part of the request, even when building the
        // parameters failed partway.
        request.params("postype", "2");

        try {

            // execute() blocks until the response arrives. The body is read fully, then closed.
            Response response = request.execute();
            String jsonResult = "";

            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    jsonResult = body.string();
                    body.close();
                }
            }


            Logcat.v("++update_user_info" + jsonResult);
            // An empty or non-JSON body, or one without ret and msg, throws here and falls into
            // the generic save-failed branch.
            JSONObject jsonObject = new JSONObject(jsonResult);

            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");

            result.ret = ret;
            result.msg = msg;
            result.data = String.valueOf(grade_img);
            // Only on ret "0" with a data object: every profile field is written back through
            // Login. A missing key is stored as an empty string or 0, so stale values do not
            // survive. The broadcast then lets other screens reload.
            if ("0".equalsIgnoreCase(result.ret) && jsonObject.has("data")) {
                JSONObject data_json = jsonObject.optJSONObject("data");


                Login.setGender(mContext, data_json.optInt("bbgender"));
                Login.setIsPhoto(mContext, data_json.optInt("isphoto"));
                Login.setNickname(mContext, data_json.optString("nickname"));
                Login.setUid(mContext, data_json.optString("uid"));
                Login.setFace200(mContext, data_json.optString("face200"));
                Login.setFace(mContext, data_json.optString("face"));
                Login.setFaceAndAccount(mContext, data_json.optString("face"), data_json.optString("uid"));
                Login.setSrcFace(mContext, data_json.optString("srcface"));
                Login.setSig(mContext, data_json.optString("signature"));
                Login.setProvince(mContext, data_json.optString("province"));
                Login.setCity(mContext, data_json.optString("city"));
                Login.setBirth(mContext, data_json.optLong("bbbirthday"));
                Login.setIS_hdhead(mContext, data_json.optInt("is_hdhead"));
                Login.bbtype_describe = jsonObject.optJSONObject("data").optString("bbdesc");
                JSONObject json = jsonObject.optJSONObject("data");
                if (json.has("bbdesc")) {
                    Login.setBbtype_describe(mContext, json.optString("bbdesc"));
                } else {
                    Login.setBbtype_describe(mContext, "");
                }
                String bbtypestr = data_json.optString("bbtype");

                if (data_json.has("taouid")) {
                    Login.setTaoBao_nickname(mContext, data_json.optString("taouid"));
                } else {
                    Login.setTaoBao_nickname(mContext, "");
                }

                if (data_json.has("gid")) {
                    Login.setTaoBao_gid(mContext, data_json.optString("gid"));
                } else {
                    Login.setTaoBao_gid(mContext, "");
                }

                if (!TextUtils.isEmpty(bbtypestr)) {
                    AppManagerWrapper.getInstance().getAppManger().setBBType(mContext, bbtypestr);
                }

                if (data_json.has("bbbirthday")) {
                    Login.setEdo(mContext, data_json.optString("bbbirthday"));
                }

                if (data_json.has("scores")) {
                    Login.setScores(mContext, data_json.optString("scores"));
                } else {
                    Login.setScores(mContext, "");
                }

                if (data_json.has("username")) {
                    Login.setUsername(mContext, data_json.optString("username"));
                } else {
                    Login.setUsername(mContext, "");
                }

                if (data_json.has("ischeckin")) {
                    Login.setIscheckin(mContext, data_json.optString("ischeckin"));
                } else {
                    Login.setIscheckin(mContext, "");
                }

                if (data_json.has("doyen")) {
                    Login.setDoyen(mContext, data_json.getJSONArray("doyen").toString());
                } else {
                    Login.setDoyen(mContext, "");
                }

                if (data_json.has("point")) {
                    Login.setPoint(mContext, data_json.getJSONObject("point").toString());
                } else {
                    Login.setPoint(mContext, "");
                }

                if (data_json.has("constellation")) {
                    Login.setConstellation(mContext, data_json.optString("constellation").toString());
                } else {
                    Login.setConstellation(mContext, "");
                }

                if (data_json.has("lv")) {
                    Login.setLv(mContext, data_json.optString("lv"));
                } else {
                    Login.setLv(mContext, "");
                }

                if (data_json.has("lvicon")) {
                    Login.setLvicon(mContext, data_json.optString("lvicon"));
                } else {
                    Login.setLvicon(mContext, "");
                }

                Intent intent = new Intent();
                intent.setAction(USER_INFO_CHANGE_ACTION);
                mContext.sendBroadcast(intent);
            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result.ret = "1";
            result.msg = mContext.getResources().getString(R.string.network_connect_timeout);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.ret = "1";
            result.msg = "保存失败";
            return result;
        }
        return result;
    }

    /**
     * 职能：上传头像
     *
     * @param mContext
     * @param mDatas   头像图片路径
     * @return
     */
    public static LmbRequestResult<String> update_user_info(final LmbBaseActivity mContext, String mDatas) {
        LmbRequestResult<String> result = new LmbRequestResult<String>();

        String urlStr = BaseDefine.host + "/user/member/update";
        PostRequest request = OkGo.post(urlStr);
        int grade_img = 0;
        String picturePath = mDatas;
        try {
            String pointStr = Login.getPoint(mContext);
            JSONObject pointOBJ = null;
            if (pointStr != null && !"".equals(pointStr)) {
                pointOBJ = new JSONObject(pointStr);
            } else {
                pointOBJ = new JSONObject("{}");
            }
            // An empty path sends a request with only postype, which still returns and stores the
            // current profile.
            if (mDatas != null && !"".equals(mDatas)) { //上传头像
                try {
                    picturePath = FileUtils.compressPic7_0_1(mContext, mDatas, null);
                } catch (Exception e) {
                    // 压缩失败时使用原图
                }

                request.params("picture", new File(picturePath));
                request.params("is_hdhead", "1");

                if (pointOBJ.has("face")) {
                    String faceStr = pointOBJ.optString("face");
                    if (faceStr != null && !"".equals(faceStr)) {
                        grade_img = grade_img + Integer.parseInt(faceStr);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            request.params("postype", "2");

            Response response = request.execute();
            String jsonResult = "";

            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    jsonResult = body.string();
                    body.close();
                }

            }


            Logcat.v("++update_user_info" + jsonResult);
            JSONObject jsonObject = new JSONObject(jsonResult);

            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");

            result.ret = ret;
            result.msg = msg;
            result.data = String.valueOf(grade_img);
            if ("0".equalsIgnoreCase(result.ret) && jsonObject.has("data")) {
                JSONObject data_json = jsonObject.getJSONObject("data");
                Login.setGender(mContext, data_json.optInt("bbgender"));
                Login.setIsPhoto(mContext, data_json.optInt("isphoto"));
                Login.setNickname(mContext, data_json.optString("nickname"));
                Login.setUid(mContext, data_json.optString("uid"));
                Login.setFace200(mContext, data_json.optString("face200"));
                Login.setFace(mContext, data_json.optString("face"));
                Login.setFaceAndAccount(mContext, data_json.optString("face"), data_json.optString("uid"));
                Login.setSrcFace(mContext, data_json.optString("srcface"));
                Login.setSig(mContext, data_json.optString("signature"));

                Login.setProvince(mContext, data_json.optString("province"));
                Login.setCity(mContext, data_json.optString("city"));
                Login.setBirth(mContext, data_json.optLong("bbbirthday"));
                Login.setIS_hdhead(mContext, data_json.optInt("is_hdhead"));
                Login.bbtype_describe = jsonObject.optJSONObject("data").optString("bbdesc");
                String bbtypestr = data_json.optString("bbtype");

                if (data_json.has("taouid")) {
                    Login.setTaoBao_nickname(mContext, data_json.optString("taouid"));
                } else {
                    Login.setTaoBao_nickname(mContext, "");
                }

                if (data_json.has("gid")) {
                    Login.setTaoBao_gid(mContext, data_json.optString("gid"));
                } else {
                    Login.setTaoBao_gid(mContext, "");
                }

                if (!TextUtils.isEmpty(bbtypestr)) {
                    AppManagerWrapper.getInstance().getAppManger().setBBType(mContext, bbtypestr);
                }

                if (data_json.has("bbbirthday")) {
                    Login.setEdo(mContext, data_json.optString("bbbirthday"));
                }

                if (data_json.has("scores")) {
                    Login.setScores(mContext, data_json.optString("scores"));
                } else {
                    Login.setScores(mContext, "");
                }

                if (data_json.has("username")) {
                    Login.setUsername(mContext, data_json.optString("username"));
                } else {
                    Login.setUsername(mContext, "");
                }

                if (data_json.has("ischeckin")) {
                    Login.setIscheckin(mContext, data_json.optString("ischeckin"));
                } else {
                    Login.setIscheckin(mContext, "");
                }

                if (data_json.has("doyen")) {
                    Login.setDoyen(mContext, data_json.getJSONArray("doyen").toString());
                } else {
                    Login.setDoyen(mContext, "");
                }

                if (data_json.has("point")) {
                    Login.setPoint(mContext, data_json.getJSONObject("point").toString());
                } else {
                    Login.setPoint(mContext, "");
                }

                if (data_json.has("constellation")) {
                    Login.setConstellation(mContext, data_json.optString("constellation").toString());
                } else {
                    Login.setConstellation(mContext, "");
                }

                if (data_json.has("lv")) {
                    Login.setLv(mContext, data_json.optString("lv"));
                } else {
                    Login.setLv(mContext, "");
                }

                if (data_json.has("lvicon")) {
                    Login.setLvicon(mContext, data_json.optString("lvicon"));
                } else {
                    Login.setLvicon(mContext, "");
                }

                Intent intent = new Intent();
                intent.putExtra("grade_img", mDatas);
                intent.putExtra("isHeadImgUpload", true);
                intent.setAction(USER_INFO_CHANGE_ACTION);
                mContext.sendBroadcast(intent);

            }
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            result.ret = "1";
            result.msg = mContext.getResources().getString(R.string.network_connect_timeout);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.ret = "1";
            result.msg = "保存失败";
            return result;
        }
        return result;
    }


    /*
     * 退出
     */
    public void logout(boolean backToLoginAty, Activity mActivity, Context baseContext, String urlStr) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
        editor.putBoolean("isNeedAutoLogin", false);
        editor.putString("password", "");
        editor.putString("password", "");
        //清空新浪的用户数据
        editor.putString("sina_uid", "");
        editor.putString("sina_token", "");
        editor.putString("sina_secret", "");
        editor.putString("sina_nickname", "");
        // 清空 腾讯的用户数据
        editor.putString("tencent_nickname", "");
        editor.putString("tencent_uid", "");
        editor.putString("tencent_accessToken", "");

        editor.putInt("loginType", -1);

        editor.putBoolean("checkin_tips", true);
        editor.commit();

        try {
            final Tencent mTencent;
            // 创建Tencent实例
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
            mTencent.logout(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Login.setTaoBao_nickname(mActivity, "");
        IWXAPI api = WXAPIFactory.createWXAPI(baseContext, TencentMMLogin.WX_APP_ID, true);
        api.unregisterApp();

        SharedPreferences qqInfo = getSharedPreferences("AccessToken", 0);
        SharedPreferences.Editor qqEditor = qqInfo.edit();
        qqEditor.putString("accessToken", "");
        qqEditor.putString("accessTokenSecret", "");
        qqEditor.putString("fentalio_nickname", "");
        qqEditor.putString("fentalio_uid", "");
        qqEditor.commit();

        // Offline, no server call is made; the cookie clearing, broadcast and finish are posted to
        // the UI thread.
        if (!Tools.isNetworkAvailable(baseContext)) {
            final boolean isbacktoLogin = backToLoginAty;
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (isbacktoLogin == true) {
                        Tools.clearCookie(getApplicationContext());
                        sendBroadcast(new Intent("Back_To_Login_Activity"));
                        finish();
                    }
                }
            });
            return;
        } else {

            try {
                // Sends a GET to the logout URL with no parameters. Only after it returns are the
                // stored info and cookies cleared, the login broadcast sent and the screen closed.
                HttpRequest.sendGetRequest(this, urlStr, new LinkedHashMap<String, String>());
                if (backToLoginAty == true) {
                    AppManagerWrapper.getInstance().getAppManger().clearAllinfo(baseContext);
                    Tools.clearCookie(baseContext);
                    BaseTools.clearCookie(getApplicationContext());
                    sendBroadcast(new Intent("Back_To_Login_Activity"));
                    finish();
                }
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                final boolean isbacktoLogin = backToLoginAty;
                final Context context = baseContext;
                final Activity activity = mActivity;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finish();
                        if (isbacktoLogin == true) {
                            AppManagerWrapper.getInstance().getAppManger().clearAllinfo(context);
                            BaseTools.clearCookie(context);
                            Tools.clearCookie(getApplicationContext());
                            sendBroadcast(new Intent("Back_To_Login_Activity"));
                            finish();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                final boolean isbacktoLogin = backToLoginAty;
                final Context context = baseContext;
                final Activity activity = mActivity;
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.finish();
                        if (isbacktoLogin == true) {
                            AppManagerWrapper.getInstance().getAppManger().clearAllinfo(context);
                            com.lanravo.mallLib.MaMaHelp.utils.Tools.clearCookie(context);
                            Tools.clearCookie(getApplicationContext());
                            sendBroadcast(new Intent("Back_To_Login_Activity"));
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Blocking; onCreate calls it from a plain thread. It returns true only after the level and
     * coin text are posted. Any network, parse or server error returns false with a toast.
     */
    public boolean getScoreUser() {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            return false;
        }
        String urlStr = BaseDefine.host + "/user/score/user";
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        try {
            String strResult = HttpRequest.sendPostRequestWithMd5(this, urlStr, parameters);
            Logcat.v(strResult + "strResult");
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(strResult);
            } catch (JSONException e) {
                showShortToast(R.string.network_busy_wait);
                return false;
            }
            String ret = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if ("0".equalsIgnoreCase(ret)) {
                try {
                    JSONObject userObject = jsonObject.getJSONObject("data");
                    // A missing coin reads as 0, and the coin count is only shown when it is above
                    // 0, so the layout text stays otherwise.
                    final String lv = userObject.optString("lv");
                    final int coin = userObject.optInt("coin");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            grade_tv.setText("Lv." + lv);
                            if (coin > 0) {
                                bean_num_tv.setText(coin + "");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dismissLoading(mContext);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (ret.equals("100001")) {
                showLongToast(R.string.network_not_log_or_log_timeout);
                finish();
                Intent intent = new Intent(this, Login.class);
                startActivity(intent);
                return false;
            } else {
                showLongToast(msg);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast(R.string.network_request_faild);
            return false;
        }
        return true;
    }

    //监听back键
    @Override
    public void onBackPressed() {
        if (ok_btn.getVisibility() == View.VISIBLE) {
            showComfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming closes the screen and drops the edits; otherwise the user stays on the page.
     */
    private void showComfirmDialog() {
        Tools.showConfirmDialog(mContext, "您刚才编辑了个人资料，是否真的要返回？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false);
    }

    /**
     * Applies the current skin's named images and text colours to the rows, using the resource
     * names given here. The views must already be inflated.
     */
    private void chageSkin() {
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.account_image), "registration");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.mail_image), "mailbox");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.sign_image), "signature");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.age_image), "age");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.city_image), "city");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.constellation_image), "constellation");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.grade_image), "rating");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.address_image), "address");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.bean_image), "nd");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.account_right_arrow), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.age_jump_30_30_lmb), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.city_jump_30_30_lmb), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.address_jump_30_30_lmb), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.grade_jump_30_30_lmb), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.bean_jump_30_30_lmb), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.roundImageView2), "editor_56_56_lmb");
        SkinUtil.setTextColor(findViewById(R.id.nickname_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.bean_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.nickname_et), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.account_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.account_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.sign_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.sign_et), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.age_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.age_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.city_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.city_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.constellation_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.constellation_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.grade_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.grade_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.address_title_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.address_textview), "gray_9");
        ((TextView) findViewById(R.id.nickname_et)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        ((TextView) findViewById(R.id.account_tv)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        ((TextView) findViewById(R.id.sign_et)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        ((TextView) findViewById(R.id.constellation_tv)).setHintTextColor(SkinUtil.getColorByName("gray_d5"));
    }
}
