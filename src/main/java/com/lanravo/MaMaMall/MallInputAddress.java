/*
 * Activity screen that adds or edits a mall shipping address, or attaches identity-card data to an
 * existing order, depending on its intent extras. onCreate reads "flag", "isIdCardMark" and
 * "order_flag". It fills the form from a serialized MallAddress or from a background order lookup,
 * and shows or hides the ID-card sections to match. Saving copies the fields into shared instance
 * fields and validates them with checkInput. It then either uploads both photo files through
 * submitPicture or posts message 0 straight to the handler. The handler starts a thread that posts
 * to the edit, add or addidcard endpoint; on success that call broadcasts "refresh_order_list",
 * sets RESULT_OK and finishes.
 */
package com.lanravo.MaMaMall;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.base.view.ClearEditText;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCodes;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MallInputAddress extends LmbBaseActivity {
    /**
     * Request code for MallSelectProv. onActivityResult reads the "prov", "city" and "couny"
     * extras back when it returns RESULT_OK.
     */
    public static final int SELECT_PROV_FOR_RESULT = 1166;
    private TextView regional_et;
    private ClearEditText phone_et;
    private EditText name_et;
    private EditText details_et;
    private TextView txtRight;
    private Button slipBtn;
    /**
     * Form values shared between the UI thread and the worker threads. They are filled from the
     * intent, from the order lookup or from the edit fields on save, then passed as arguments to
     * the network methods.
     */
    private String prov;
    private String city;
    private String district;
    private String details;
    private String phone;
    private String name;
    private String address_id;
    /**
     * Bottom sheet with the camera, album and cancel buttons. It slides in when either ID image is
     * tapped and slides out when a choice is made or cancelled.
     */
    private LinearLayout select_pic_ll;
    private Button select_pic_from_camera_btn;
    private Button cancel_select_pic_btn;
    private Button select_pic_from_album_btn;
    private ImageView id_card_img_iv1;
    private ImageView id_card_img_iv2;
    private LinearLayout id_card_ll;
    private LinearLayout ll_consignee;
    private EditText id_card_no_et;
    /**
     * Request codes for the camera capture and album pick. Both are handled in onActivityResult,
     * and both write to the same idCard_<select_pic_flag>.jpg file.
     */
    public static final int select_photo_from_camera = 1167;
    public static final int select_photo_from_album = 1168;
    /**
     * Set to "zheng" by a tap on id_card_img_iv1 or to "bei" by a tap on id_card_img_iv2. It names
     * the file the picture goes to, and onActivityResult uses it to choose which preview and which
     * ready flag to set.
     */
    private String select_pic_flag = "";
    /**
     * "update" selects the edit endpoint and prefills from the intent's address; any other value,
     * including null from a missing extra, runs the add path.
     */
    private String flag = "add";
    /**
     * When true, the screen only attaches ID data to the order order_sn. Region, phone and details
     * come from the server and are locked.
     */
    private boolean order_flag = false;
    /**
     * Unmasked ID number. It is set on save only when the field holds no "*", so a masked display
     * value never overwrites it.
     */
    private String id_card = "";
    /**
     * Values returned in "picture" by the upload endpoint, or copied from a getidcard lookup, and
     * sent as id_photo and id_photo_contrary.
     */
    private String id_photo = "";
    private String id_photo_contrary = "";
    private String id_name = "";
    /**
     * Sent as the "default" parameter. It is toggled between "1" and "0" by slipBtn and taken from
     * the address's default_setting in update mode.
     */
    private String defaults = "0";
    private RelativeLayout setting_default_rl;
    private RelativeLayout input_id_card_img_rl;
    private RelativeLayout input_id_card_no_rl;
    /**
     * Each becomes true only after a decoded preview for that side is shown. Both true makes save
     * upload the two files first. A getIdCard lookup with no related record resets both to false.
     */
    private boolean isBei = false;
    private boolean isZheng = false;
    /**
     * Non-null only in update mode. The checks use its is_idcard to skip validating an ID that the
     * address already has stored.
     */
    private MallAddress address;
    private String order_sn = "";
    private String isIdCardMark = "-1";//-1=选填，0=不需要，1=仅输入身份证号码，2=必须上传身份证照片

    /**
     * Created during construction on the main thread, so handleMessage runs there. what 0 means
     * the data is ready to send, either after both uploads or with no upload needed; what 1 means
     * an upload failed. The network calls are blocking, so each one gets its own new thread.
     */
    private Handler handler = new Handler() {// 图片上传结果回调
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Order mode goes to udpateIdCard with order_sn. Otherwise "update" goes to
                    // the edit call and any other flag goes to the add call. All take the current
                    // field values at the time the thread runs.
                    if (!order_flag) {
                        if ("update".equals(flag)) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateAddressById(address_id, prov, city, district, details, phone, name, defaults, id_card, id_name, id_photo, id_photo_contrary);
                                }
                            }).start();
                        } else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    addAddress(prov, city, district, details, phone, name, defaults, id_card, id_name, id_photo, id_photo_contrary);
                                }
                            }).start();
                        }
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                udpateIdCard(order_sn, id_card, id_name, id_photo, id_photo_contrary);
                            }
                        }).start();
                    }

                    break;
                case 1:
                    // Reached only from submitPicture when either upload returns false. The
                    // loading dialog shown by onClick is left as is here.
                    Toast.makeText(MallInputAddress.this, "保存失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lmall_mall_input_address);
        // Views must be bound before the intent handling below, which writes text and visibility
        // into them.
        initViews();

        // getStringExtra returns null for an absent key rather than throwing, so flag can become
        // null here. The comparisons use "update".equals(flag) so that null reads as add mode.
        try {
            flag = getIntent().getStringExtra("flag");
            isIdCardMark = getIntent().getStringExtra("isIdCardMark");
            order_flag = getIntent().getBooleanExtra("order_flag", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!order_flag) {
            if ("update".equals(flag)) {
                getTitleHeaderBar().setTitle("修改地址");
                // Update mode copies every field of the passed address. prov, city and district
                // are sent unchanged unless the region picker returns new ones; name, phone and
                // details are re-read from the fields on save.
                address = (MallAddress) getIntent().getSerializableExtra("address");
                address_id = address.address_id;
                prov = address.prov;
                city = address.city;
                district = address.district;
                details = address.details;
                phone = address.phone;
                name = address.name;
                id_card = address.id_card;
                name_et.setText(address.name);
                regional_et.setText(address.prov + "" + "   " + address.city + "   " + address.district);
                details_et.setText(address.details);
                phone_et.setText(address.phone);
                defaults = address.default_setting;
                // An address that is already the default hides the default row, so it cannot be
                // switched off from this screen.
                if ("1".equals(defaults)) {
                    setting_default_rl.setVisibility(View.GONE);
                    slipBtn.setBackgroundResource(R.drawable.lmall_addr_on);
                } else {
                    slipBtn.setBackgroundResource(R.drawable.lmall_addr_off);
                }

                // is_idcard "1" or "2" means a number is already stored for this address, so the
                // field is locked and shows only a masked value.
                if (address.is_idcard.equals("1") || address.is_idcard.equals("2")) {
                    id_card_no_et.setFocusable(false);
                    id_card_no_et.setEnabled(false);
                    if (!StringUtils.isJsonEmpty(id_card)) {
                        try {
                            // Keeps characters 0–2 and 15 onward and replaces the twelve between.
                            // An 18-character "ABC123456789012XYZ" shows as "ABC************XYZ".
                            // A value shorter than 15 characters throws in substring, and the
                            // catch shows it unmasked.
                            String id_card_center = id_card.substring(3, 15);
                            String id_card_tmp = id_card.replace(id_card_center, "************");
                            id_card_no_et.setText(id_card_tmp);
                        } catch (Exception e) {
                            id_card_no_et.setText(id_card);
                        }
                        id_card_no_et.setEnabled(false);
                    }
                }

                // Photos already stored: both image buttons are disabled and show the "ok"
                // drawable. isZheng and isBei stay false, so saving uploads nothing.
                if (address.is_idcard.equals("2")) {
                    id_card_img_iv1.setEnabled(false);
                    id_card_img_iv1.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
                    id_card_img_iv2.setEnabled(false);
                    id_card_img_iv2.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
                }

            } else {
                getTitleHeaderBar().setTitle("添加新地址");

                // Add mode only: when the name field loses focus, getIdCard looks up stored ID
                // data for that name and may prefill or clear the ID section.
                name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            getIdCard(name_et.getText().toString());
                        }
                    }
                });

            }
        } else {
            // Order mode: the order's address is fetched on a new thread while a loading dialog
            // shows. getAddressByOrderSn hides the dialog on every path it takes.
            order_sn = getIntent().getStringExtra("order_sn");
            showLoadingDialog(MallInputAddress.this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getAddressByOrderSn(order_sn);
                }
            }).start();
        }

        // Applies the isIdCardMark mode to the ID section. Mode "0" hides it entirely; "-1" keeps
        // it with an optional hint.
        if (isIdCardMark.equals("-1")) {
            id_card_no_et.setHint("选填");
        } else if (isIdCardMark.equals("0")) {
            id_card_ll.setVisibility(View.GONE);
        } else if (isIdCardMark.equals("1")) {
            // Update with mode "1": only the ID-number row stays. If the address already has an ID
            // ("1" or "2"), the consignee block comes back and the number row is hidden instead,
            // leaving a plain address edit.
            if ("update".equals(flag)) {
                id_card_ll.setVisibility(View.VISIBLE);
                id_card_no_et.setHint("请输入身份证号码");
                ll_consignee.setVisibility(View.GONE);
                setting_default_rl.setVisibility(View.GONE);
                input_id_card_img_rl.setVisibility(View.GONE);
                if (address != null) {
                    if ("1".equals(address.is_idcard) || "2".equals(address.is_idcard)) {
                        ll_consignee.setVisibility(View.VISIBLE);
                        input_id_card_no_rl.setVisibility(View.GONE);
                    }
                }

            } else {
                id_card_ll.setVisibility(View.VISIBLE);
                input_id_card_img_rl.setVisibility(View.GONE);
            }
        } else if (isIdCardMark.equals("2")) {
            // Update with mode "2": the number and photo rows show and the consignee block hides.
            // Only when the address already has photos ("2") is the consignee block restored and
            // both ID rows hidden.
            if ("update".equals(flag)) {
                id_card_ll.setVisibility(View.VISIBLE);
                input_id_card_img_rl.setVisibility(View.VISIBLE);
                ll_consignee.setVisibility(View.GONE);
                setting_default_rl.setVisibility(View.GONE);
                if (address != null) {
                    if ("2".equals(address.is_idcard)) {
                        ll_consignee.setVisibility(View.VISIBLE);
                        input_id_card_no_rl.setVisibility(View.GONE);
                        input_id_card_img_rl.setVisibility(View.GONE);
                    }
                }

            } else {
                id_card_ll.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initViews() {
        // Binds every view and routes their clicks to onClick. The header's right text "保存" (Save)
        // acts as the save button.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        name_et = findViewById(R.id.consignee_et);
        regional_et = findViewById(R.id.regional_et);
        regional_et.setOnClickListener(this);
        details_et = findViewById(R.id.detail_address_et);
        phone_et = findViewById(R.id.phone_number_et);
        phone_et.showType = true;
        phone_et.showMobileType = true;
        slipBtn = findViewById(R.id.slip_btn);
        slipBtn.setOnClickListener(this);
        txtRight = getTitleHeaderBar().showRightText("保存");
        txtRight.setTextSize(14);
        txtRight.setTextColor(0xff50d0c6);
        txtRight.setOnClickListener(this);

        input_id_card_img_rl = findViewById(R.id.input_id_card_img_rl);
        id_card_img_iv1 = findViewById(R.id.id_card_img_iv1);
        id_card_img_iv2 = findViewById(R.id.id_card_img_iv2);
        id_card_img_iv1.setOnClickListener(this);
        id_card_img_iv2.setOnClickListener(this);
        id_card_no_et = findViewById(R.id.id_card_no_et);

        select_pic_ll = findViewById(R.id.select_pic_ll);
        select_pic_from_camera_btn = findViewById(R.id.select_pic_from_camera_btn);
        cancel_select_pic_btn = findViewById(R.id.cancel_select_pic_btn);
        select_pic_from_album_btn = findViewById(R.id.select_pic_from_album_btn);
        select_pic_from_camera_btn.setOnClickListener(this);
        cancel_select_pic_btn.setOnClickListener(this);
        select_pic_from_album_btn.setOnClickListener(this);
        id_card_ll = findViewById(R.id.id_card_ll);
        ll_consignee = findViewById(R.id.ll_consignee);
        setting_default_rl = findViewById(R.id.setting_default_rl);
        input_id_card_no_rl = findViewById(R.id.input_id_card_no_rl);
        // A tap on the content background hides the soft keyboard. onClick handles it as its first
        // branch.
        findViewById(R.id.content_view).setOnClickListener(this);

    }

    // 修改收货地址
    private boolean updateAddressById(String address_id, String prov, String city, String district, String details, String phone,
                                      String name, String defaults, String id_card, String id_name, String id_photo, String id_photo_contrary) {
        // Runs on a worker thread started by the handler. The parameters go into a LinkedHashMap,
        // so insertion order is kept, together with "v"="5". It returns true only when ret is "0";
        // every other outcome returns false after a toast or silently.
        String url = BaseDefine.mall_host + "/api-user-address/edit";
        try {
            String result = "";
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("address_id", address_id);
            hashMap.put("prov", prov);
            hashMap.put("city", city);
            hashMap.put("district", district);
            hashMap.put("details", details);
            hashMap.put("phone", phone);
            hashMap.put("default", defaults);
            hashMap.put("id_card", id_card);
            hashMap.put("id_name", id_name);
            hashMap.put("id_photo", id_photo);
            hashMap.put("id_photo_contrary", id_photo_contrary);
            hashMap.put("name", name);
            hashMap.put("v", "5");
            // http请求
            result = HttpRequest.sendPostRequestWithMd5(this, url, hashMap);

            Logcat.v("update_address" + result);
            JSONObject object = null;
            try {
                // A body that is not JSON, such as an empty one, shows the "network busy" toast
                // and returns false without checking ret.
                object = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            String ret = object.optString("ret");
            final String msg = object.optString("msg");
            // Success path on the UI thread: hide the dialog, broadcast "refresh_order_list" and
            // return RESULT_OK with "isOk"="1" to the caller before finishing.
            if (ret.equalsIgnoreCase("0")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Intent intent = new Intent("refresh_order_list");
                        sendBroadcast(intent);
                        Intent data = new Intent();
                        data.putExtra("isOk", "1");
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                return true;
            } else if (ret.equals("261101")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
                hideProgress();
            } else if (ret.equals("261701")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MallInputAddress.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        // Common tail for every path that did not return early. It always reports failure to the
        // caller.
        hideProgress();
        return false;
    }

    // 添加收货地址
    private boolean addAddress(String prov, String city, String district, String details, String phone, String name, String defaults, String id_card, String id_name, String id_photo, String id_photo_contrary) {
        // Same flow and ret handling as updateAddressById, minus address_id and against the add
        // endpoint. Its generic failure toast uses HttpUtils.generateErrCode(-2) instead of a
        // fixed text.
        String url = BaseDefine.mall_host + "/api-user-address/add";
        try {
            String result = "";
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("prov", prov);
            hashMap.put("city", city);
            hashMap.put("district", district);
            hashMap.put("details", details);
            hashMap.put("phone", phone);
            hashMap.put("default", defaults);
            hashMap.put("id_card", id_card);
            hashMap.put("id_name", id_name);
            hashMap.put("id_photo", id_photo);
            hashMap.put("id_photo_contrary", id_photo_contrary);
            hashMap.put("name", name);
            hashMap.put("v", "5");
            // http请求
            result = HttpRequest.sendPostRequestWithMd5(this, url, hashMap);

            Logcat.v("add_address" + result);
            JSONObject object = null;
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            String ret = object.optString("ret");
            final String msg = object.optString("msg");
            if (ret.equalsIgnoreCase("0")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("refresh_order_list");
                        sendBroadcast(intent);
                        hideProgress();
                        Intent data = new Intent();
                        data.putExtra("isOk", "1");
                        setResult(RESULT_OK, data);
                        finish();

                    }
                });
                return true;
            } else if (ret.equals("261101")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
                hideProgress();
            } else if (ret.equals("261701")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(HttpUtils.generateErrCode(-2));
                }
            });
        }
        hideProgress();
        return false;
    }

    /**
     * All dialog dismissal goes through this, from both the UI thread and the worker threads.
     */
    private void hideProgress() {
        dismissLoading(this);
    }

    /**
     * Back finishes the screen and the key is still passed to super. No result is set, so a caller
     * waiting for RESULT_OK receives a cancel.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
            }
            break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.content_view) {
            ToolSoftInput.hideInputBoard(this);
        } else if (view.getId() == R.id.back_layout) {//返回
            finish();
        } else if (view == txtRight) {//点击保存按钮
            // Save: collects the field values. Spaces are stripped from the phone, so "123 4567
            // 8901" is sent as "12345678901".
            details = details_et.getText().toString().trim();
            phone = phone_et.getText().toString().trim();
            if (phone != null) {
                phone = phone.replace(" ", "");
            } else {
                phone = "";
            }
            name = name_et.getText().toString().trim();
            // A prefilled number is shown masked with "*". Only a freshly typed value, which has
            // no "*", replaces the stored id_card.
            String id_card_center = id_card_no_et.getText().toString().trim();
            if (!id_card_center.contains("*")) {
                id_card = id_card_center;
            }
            // The ID name is always the consignee name; there is no separate field for it.
            id_name = name_et.getText().toString().trim();
            if (!order_flag) {
                if (checkInput()) {
                    showLoadingDialog(this);
                    // Both photos chosen: upload first, and the handler continues only once both
                    // succeed. Otherwise message 0 is posted at once, sending whatever id_photo
                    // values are already held (empty, or copied by getIdCard).
                    if (isBei && isZheng) {
                        submitPicture();
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }

                }
            } else {
                // Order mode requires two freshly chosen photos. Without both, the dialog just
                // shown is hidden again and a "please complete" toast appears.
                if (checkInput()) {
                    showLoadingDialog(this);
                    if (isBei && isZheng) {
                        submitPicture();
                    } else {
                        hideProgress();
                        Toast.makeText(MallInputAddress.this, "请完善信息后保存。", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (view == slipBtn) {
            // Toggles between "1" and "0" and swaps the switch drawable to match. The value is
            // sent only on save.
            if ("1".equals(defaults)) {
                slipBtn.setBackgroundResource(R.drawable.lmall_addr_off);
                defaults = "0";
            } else {
                slipBtn.setBackgroundResource(R.drawable.lmall_addr_on);
                defaults = "1";
            }
        } else if (view == regional_et) {
            // Opens the region picker with the current values. The district travels under the key
            // "couny" both ways.
            Intent intent = new Intent();
            intent.setClass(MallInputAddress.this, MallSelectProv.class);
            intent.putExtra("city", city);
            intent.putExtra("prov", prov);
            intent.putExtra("couny", district);
            startActivityForResult(intent, SELECT_PROV_FOR_RESULT);
        } else if (view == id_card_img_iv1) {//正面照片
            ToolSoftInput.hideInputBoard(this, id_card_img_iv1);
            select_pic_flag = "zheng";
            select_pic_ll.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation anima = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            anima.setDuration(500);
            set.addAnimation(anima);
            select_pic_ll.startAnimation(set);

        } else if (view == id_card_img_iv2) {//国徽面照片
            ToolSoftInput.hideInputBoard(this, id_card_img_iv2);
            select_pic_flag = "bei";
            select_pic_ll.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            Animation anima = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            anima.setDuration(500);
            set.addAnimation(anima);
            select_pic_ll.startAnimation(set);
        } else if (view == cancel_select_pic_btn) {
            // Slides the sheet down over 500 ms. Visibility is set to GONE right away in the same
            // call.
            AnimationSet set = new AnimationSet(true);
            Animation anima = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            anima.setDuration(500);
            set.addAnimation(anima);
            select_pic_ll.startAnimation(set);
            select_pic_ll.setVisibility(View.GONE);
        } else if (view == select_pic_from_album_btn) {
            // Album choice: after storage permission is granted, the sheet hides and the system
            // picker opens on MediaStore images, but only when external storage reports
            // MEDIA_MOUNTED.
            PermissionUtils.permission("android.permission-group.STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {

                        @Override
                        public void onGranted() {
                            AnimationSet set = new AnimationSet(true);
                            Animation anima = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f);
                            anima.setDuration(500);
                            set.addAnimation(anima);
                            select_pic_ll.startAnimation(set);
                            select_pic_ll.setVisibility(View.GONE);
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                Intent innerIntent = new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(innerIntent,
                                        select_photo_from_album);// 打开相册
                            } else {
                                Toast.makeText(MallInputAddress.this, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onDenied() {
                            Toast.makeText(MallInputAddress.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                        }
                    })
                    .request();
        } else if (view == select_pic_from_camera_btn) {
            // Camera choice needs both permission groups. On grant it makes sure
            // Define.msgfileName exists as a directory, then starts capture with EXTRA_OUTPUT set
            // to <sd>/lmbang/idCard_<flag>.jpg, the same path the camera result reads back.
            PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.FullCallback() {

                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            AnimationSet set = new AnimationSet(true);
                            Animation anima = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f);
                            anima.setDuration(500);
                            set.addAnimation(anima);
                            select_pic_ll.startAnimation(set);
                            select_pic_ll.setVisibility(View.GONE);
                            if (Environment.getExternalStorageState().equals(
                                    Environment.MEDIA_MOUNTED)) {
                                File file = new File(Define.msgfileName);
                                if (!file.exists()) {
                                    boolean creat = file.mkdirs();
                                    if (!creat) {
                                        Logcat.d("文件创建失败");
                                    }
                                }
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);// 照相的Action
                                intent.putExtra("scale", true);
                                intent.putExtra("noFaceDetection", true);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(new File(getSDPath() + File.separator + "lmbang" + File.separator + "idCard_" + select_pic_flag + ".jpg")));
                                startActivityForResult(intent,
                                        select_photo_from_camera);// 启动相机
                            } else {
                                Toast.makeText(MallInputAddress.this, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // The denial toast is chosen by whether either storage permission is
                            // in the denied list. If neither is, the camera permission is blamed.
                            if (!permissionsDenied.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    !permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(MallInputAddress.this, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MallInputAddress.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .request();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture leaves the previews and ready
        // flags unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_PROV_FOR_RESULT:
                    // Shows as many parts as came back non-null. For example, prov and city
                    // without a district shows "prov   city".
                    prov = data.getStringExtra("prov");
                    city = data.getStringExtra("city");
                    district = data.getStringExtra("couny");
                    if (prov != null && city != null && district != null) {
                        regional_et.setText(prov + "   " + city + "   " + district);
                    } else if (prov != null && city != null && district == null) {
                        regional_et.setText(prov + "   " + city);
                    } else if (prov != null) {
                        regional_et.setText(prov);
                    }

                    break;
                case select_photo_from_camera:
                    try {
                        // The captured file is passed through ToolBitmap.saveBitmapAndGetPath. A
                        // null result skips the preview, and that side stays not ready.
                        String path = ToolBitmap.saveBitmapAndGetPath(this, getSDPath() + File.separator + "lmbang" + File.separator + "idCard_" + select_pic_flag + ".jpg");
                        if (path != null) {
                            FileInputStream fis = null;
                            try {
                                try {
                                    fis = new FileInputStream(new File(path));
                                    final BitmapFactory.Options options = new BitmapFactory.Options();
                                    // First decode pass reads only the dimensions into options.
                                    // The real decode follows with inJustDecodeBounds switched
                                    // back off.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(getSDPath() + File.separator + "lmbang" + File.separator + "idCard_" + select_pic_flag + ".jpg",
                                            options);
                                    ToolBitmap.getFitSample1(options.outWidth, options.outHeight, 100, 100);
                                    options.inJustDecodeBounds = false; // 设置为false
                                    // Decoding from the open stream. A non-null bitmap becomes the
                                    // preview for the side in select_pic_flag and marks that side
                                    // ready. Out of memory leaves both unchanged.
                                    Bitmap bmp = BitmapFactory.decodeStream(fis, null, options);
                                    if (bmp != null) {
                                        if (select_pic_flag.equals("zheng")) {
                                            id_card_img_iv1.setImageBitmap(bmp);
                                            isZheng = true;
                                        } else {
                                            id_card_img_iv2.setImageBitmap(bmp);
                                            isBei = true;
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    // 内存不足时不显示预览
                                } finally {
                                    // The stream is closed whatever happened. An IOException from
                                    // close is caught by the outer try.
                                    if (fis != null) {
                                        fis.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case select_photo_from_album:
                    // The picked image's URI is written by saveBitmapAndGetPath to the same
                    // idCard_<flag>.jpg path, which is then opened for the preview decode.
                    Uri uri = data.getData();
                    try {
                        String path = ToolBitmap.saveBitmapAndGetPath(this, getSDPath() + File.separator + "lmbang" + File.separator + "idCard_" + select_pic_flag + ".jpg", uri);
                        if (path != null) {
                            FileInputStream fis = null;
                            try {
                                try {
                                    fis = new FileInputStream(new File(getSDPath() + File.separator + "lmbang" + File.separator + "idCard_" + select_pic_flag + ".jpg"));
                                    final BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(Define.fileName,options);
                                    ToolBitmap.getFitSample1(options.outWidth, options.outHeight, 100, 100);
                                    options.inJustDecodeBounds = false;
                                    Bitmap bmp = BitmapFactory.decodeStream(fis, null, options);
                                    if (bmp != null) {
                                        if (select_pic_flag.equals("zheng")) {
                                            id_card_img_iv1.setImageBitmap(bmp);
                                            isZheng = true;
                                        } else {
                                            id_card_img_iv2.setImageBitmap(bmp);
                                            isBei = true;
                                        }
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } finally {
                                    if (fis != null) {
                                        fis.close();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }


        }
    }

    /**
     * Returns the external storage root, or "" when it is not mounted. With "" the photo paths
     * become "/lmbang/idCard_zheng.jpg" and similar.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals( android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        if (sdDir != null) {
            return sdDir.toString();
        } else {
            return "";
        }
    }

    /**
     * Runs on a worker thread in order mode. With no network it toasts, hides the dialog and
     * returns false; otherwise it GETs the order's address by order_sn.
     */
    private boolean getAddressByOrderSn(String order_number) {
        try {
            if (!ToolPhoneInfo.isNetworkAvailable(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            String url = BaseDefine.mall_host + "/api-user-order/getaddr";
            String result = "";
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("order_sn", order_number);

            // http请求
            result = HttpRequest.sendGetRequestWithMd5(this, url, hashMap);

            Logcat.v("getaddressByOrderSn" + result);
            JSONObject object = null;
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            String ret = object.optString("ret");
            final String msg = object.optString("msg");
            // On ret "0" the address parts are stored in the shared fields and shown. Region,
            // phone and details are disabled so that only the ID data can be entered. Any
            // exception while reading data is printed and the method still returns true.
            if (ret.equalsIgnoreCase("0")) {
                try {
                    JSONObject data = object.optJSONObject("data");
                    final String consignee = data.optString("consignee");
                    prov = data.optString("province");
                    city = data.optString("city");
                    district = data.optString("district");
                    details = data.optString("details");
                    phone = data.optString("mobile");
                    hideProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            regional_et.setText(prov + "  " + city + "  " + district);
                            phone_et.setText(phone);
                            name_et.setText(consignee);
                            details_et.setText(details);
                            phone_et.setClickable(false);
                            phone_et.setEnabled(false);
                            regional_et.setClickable(false);
                            regional_et.setEnabled(false);
                            details_et.setClickable(false);
                            details_et.setEnabled(false);
                            setting_default_rl.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (ret.equals("261101")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
                hideProgress();
            } else if (ret.equals("261701")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MallInputAddress.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        hideProgress();
        return false;
    }

    //上传身份证照片
    private boolean uploadImage(String file_path, final String type) {
        if (!ToolString.isEmpty(file_path)) {
            File file = new File(file_path);
            if (!file.exists()) {
                return false;
            }
            PostRequest request = OkGo.post(BaseDefine.mall_host + "/upload");// 发起post请求
            request.params("Filedata", file);
            request.connTimeOut(60 * 1000);
            request.readTimeOut(60 * 1000);
            request.writeTimeOut(60 * 1000);
            try {
                String result = "";
                Response response = request.execute();
                if (response != null) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        result = body.string();
                        body.close();
                    }
                }

                // A null response or body leaves result "", which fails JSON parsing and lands in
                // the catch as false.
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("ret");
                final String msg = jsonObject.optString("msg");
                if (ret.equals("0")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if ("0".equals(type)) {
                        id_photo = data.optString("picture");
                    } else {
                        id_photo_contrary = data.optString("picture");
                    }

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MallInputAddress.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // The local file is removed whatever the outcome, so a side must be captured or
                // picked again before another upload of it can find the file.
                file.delete();
            }


            return true;
        } else {
            return false;
        }


    }

    /**
     * 提交图片
     *
     * @return
     */
    public boolean submitPicture() {
        // Both paths are fixed per side, matching the names the camera and album results write to.
        final String picture_path_zheng = getSDPath() + File.separator + "lmbang" + File.separator + "idCard_zheng" + ".jpg";// 地址
        final String picture_path_bei = getSDPath() + File.separator + "lmbang" + File.separator + "idCard_bei" + ".jpg";// 地址

        // The uploads run one after the other on a new thread, "zheng" first. The "bei" upload
        // runs only if the first succeeds, and one message, 0 or 1, reports the combined outcome.
        // The method itself returns false at once; the handler carries the real result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (uploadImage(picture_path_zheng, "0")) {
                    if (uploadImage(picture_path_bei, "1")) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        }).start();
        return false;
    }

    //保存身份证信息
    private boolean udpateIdCard(String order_number, String id_card, String id_name, String id_photo, String id_photo_contrary) {
        try {
            if (!ToolPhoneInfo.isNetworkAvailable(this)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                        hideProgress();
                    }
                });
                return false;
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BaseDefine.mall_host + "/api-user-address/addidcard";
        try {
            String result = "";
            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
            hashMap.put("order_sn", order_number);
            hashMap.put("id_card", id_card);
            hashMap.put("id_name", id_name);
            hashMap.put("id_photo", id_photo);
            hashMap.put("id_photo_contrary", id_photo_contrary);
            // http请求
            result = HttpRequest.sendPostRequestWithMd5(this, url, hashMap);

            Logcat.v("update_idcard" + result);
            JSONObject object = null;
            try {
                object = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                });
                hideProgress();
                return false;
            }
            String ret = object.optString("ret");
            final String msg = object.optString("msg");
            if (ret.equalsIgnoreCase("0")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        Intent intent = new Intent("refresh_order_list");
                        sendBroadcast(intent);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                return true;
            } else if (ret.equals("261101")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
                hideProgress();
            } else if (ret.equals("261701")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallInputAddress.this, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MallInputAddress.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            });
        }
        hideProgress();
        return false;
    }

    /**
     * 验证收货人输入信息
     *
     * @return
     */
    private boolean checkConsignee() {
        if (name == null || "".equals(name) || name.length() <= 0) {
            Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
            return false;
        } else if (name.length() > 15) {
            Toast.makeText(this, "收货人太长,请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        } else if (phone == null || "".equals(phone)) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return false;
        } else if (prov == null || "".equals(prov)) {
            Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
            return false;
        } else if (details == null || "".equals(details)) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证身份证输入信息
     *
     * @return
     */
    private boolean checkIdCard() {
        if (id_name == null || "".equals(id_name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (id_name.length() > 15) {
            Toast.makeText(this, "姓名太长,请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(id_card)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (id_card.length() != 18) {
            Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((address == null || !address.is_idcard.equals("1") && !address.is_idcard.equals("2")) && !ToolCodes.doVerify(id_card)) {
            Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证身份证照片输入信息
     *
     * @return
     */
    private boolean checkIdCardPicture() {
        if (id_name == null || "".equals(id_name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return false;
        } else if (id_name.length() > 15) {
            Toast.makeText(this, "姓名太长,请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(id_card)) {
            Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (id_card.length() != 18) {
            Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if ((address == null || !address.is_idcard.equals("1") && !address.is_idcard.equals("2")) && !ToolCodes.doVerify(id_card)) {
            Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isZheng) {
            Toast.makeText(this, "请上传身份证头像照片", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!isBei) {
            Toast.makeText(this, "请上传身份证国徽面照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 验证输入信息
     *
     * @return
     */
    private boolean checkInput() {
        if (isIdCardMark.equals("-1")) {
            if (!checkConsignee()) {
                return false;
            }
            if (!TextUtils.isEmpty(id_card)) {
                if (id_card.length() != 18) {
                    Toast.makeText(this, "请输入18位身份证号", Toast.LENGTH_SHORT).show();
                    return false;
                } else if ((address == null || !address.is_idcard.equals("1") && !address.is_idcard.equals("2")) && !ToolCodes.doVerify(id_card)) {
                    Toast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (!isBei && isZheng) {
                    Toast.makeText(this, "请添加证件国徽面照片", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (isBei && !isZheng) {
                    Toast.makeText(this, "请添加证件头像面照片", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } else if (isIdCardMark.equals("0")) {
            return checkConsignee();
        } else if (isIdCardMark.equals("1")) {
            // Mode "1": a new address checks consignee and ID. An update whose address lacks
            // is_idcard "1" checks only the ID, since the consignee block is hidden then. An
            // update that already has one needs no checks.
            if (address == null) {
                if (!checkConsignee() || !checkIdCard()) {
                    return false;
                }
            } else if (!address.is_idcard.equals("1")) {
                if (!checkIdCard()) {
                    return false;
                }
            }
        } else if (isIdCardMark.equals("2")) {
            // Mode "2" mirrors mode "1" with photos required. An update whose address already has
            // is_idcard "2" passes without checks.
            if (address != null) {
                if (!address.is_idcard.equals("2")) {
                    if (!checkIdCardPicture()) {
                        return false;
                    }
                }
            } else {
                if (!checkConsignee() || !checkIdCardPicture()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //获取身份证信息
    private void getIdCard(final String idName) {
        if (idName == null || TextUtils.isEmpty(idName)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String url = BaseDefine.mall_host + "/api-user-address/getidcard";
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("id_name", idName);
                try {
                    String result = HttpRequest.sendGetRequestWithMd5(MallInputAddress.this, url, hashMap);
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                    } catch (JSONException e) {
                        return;
                    }
                    String ret = object.getString("ret");
                    final String is_related;
                    final String id_card;
                    final String id_front;
                    final String id_contrary;
                    final JSONObject jsonObject = object.getJSONObject("data");
                    if (ret.equalsIgnoreCase("0") && jsonObject != null) {
                        if (jsonObject.has("is_related")) {
                            is_related = jsonObject.getString("is_related");
                        } else {
                            is_related = "0";
                        }

                        if (jsonObject.has("id_card")) {
                            id_card = jsonObject.getString("id_card");
                        } else {
                            id_card = "";
                        }

                        if (jsonObject.has("id_front")) {
                            id_front = jsonObject.getString("id_front");
                        } else {
                            id_front = "";
                        }

                        if (jsonObject.has("id_contrary")) {
                            id_contrary = jsonObject.getString("id_contrary");
                        } else {
                            id_contrary = "";
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // is_related "1": the returned number is stored unmasked and shown
                                // masked, e.g. "ABC************XYZ", and the field is locked.
                                if (is_related != null && is_related.equals("1")) {
                                    MallInputAddress.this.id_card = id_card;
                                    String id_card_center = id_card.substring(3, 15);
                                    String id_card_tmp = id_card.replace(id_card_center, "************");
                                    id_card_no_et.setText(id_card_tmp);
                                    id_card_no_et.setEnabled(false);
                                } else if (is_related != null && is_related.equals("2")) {
                                    MallInputAddress.this.id_card = id_card;
                                    String id_card_center = id_card.substring(3, 15);
                                    String id_card_tmp = id_card.replace(id_card_center, "************");
                                    id_card_no_et.setText(id_card_tmp);
                                    id_card_no_et.setEnabled(false);
                                    if (id_front != null && !TextUtils.isEmpty(id_front)) {
                                        id_card_img_iv1.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
                                        id_card_img_iv1.setEnabled(false);
                                    }
                                    if (id_contrary != null && !TextUtils.isEmpty(id_contrary)) {
                                        id_card_img_iv2.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_ok);
                                        id_card_img_iv2.setEnabled(false);
                                    }
                                    id_photo = id_front;
                                    id_photo_contrary = id_contrary;
                                } else {
                                    id_card_no_et.setText("");
                                    id_card_img_iv1.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_head);
                                    id_card_img_iv2.setImageResource(R.drawable.lmall_mall_evaluation_add_img_btn_guohui);
                                    isBei = false;
                                    isZheng = false;
                                    id_photo = "";
                                    id_photo_contrary = "";
                                    MallInputAddress.this.id_card = "";
                                    id_card_no_et.setEnabled(true);
                                    id_card_img_iv1.setEnabled(true);
                                    id_card_img_iv2.setEnabled(true);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
