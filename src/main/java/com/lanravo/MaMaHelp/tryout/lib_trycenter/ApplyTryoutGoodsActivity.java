/*
 * Shows the form for applying for a trial product or, when an exchange id is passed in, for
 * redeeming it with exchange coupons, and submits it to the server. Launch extras, filled by the
 * static starter from JSON objects, supply the product id, address, model list, coupon data and
 * word minimum; onCreate reads them before building views, and the goods detail request then fills
 * the product header. The user picks a model through AttrSelectDialog and an address through
 * MallAddressManager, whose result overwrites the address fields. The title bar's submit button
 * validates these fields, may ask the user to confirm automatic topic creation, then calls the
 * apply POST or the exchange GET; on success it sets RESULT_OK, broadcasts a refresh and finishes.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.quatevex.weibo.util.TextUtil;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplyTicketBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.SpannableStringUtils;
import com.lanravo.base.view.EmojiView;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.view.AttrSelectDialog;
import com.lanravo.lib_tryoutcenter.view.ExchangeCouponsDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaMall.mine.MallAddressManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyTryoutGoodsActivity extends MallTryoutBaseActivity implements View.OnClickListener, AttrSelectDialog.OnAttrSelectedListener {

    private EditText apply_manifesto;
    private LinearLayout select_address_ll;
    private MallAddress mallAddress;
    private String prov, city, district, details, phone, name;
    /**
     * Launch item passed as a serialized extra; when present it supplies id_2 and the base view
     * before the detail request runs.
     */
    private TryoutCenterDay.TryoutCenterDayItem day;
    /**
     * Id sent to the detail request; a "tryId" extra overrides the id taken from day.
     */
    private String id_2;
    private EmojiView emoji_container;
    private ImageView emoji_iv;
    private String manifesto;
    public TextView ok_button;
    private InputMethodManager imm;
    private View select_address_result_ll;
    private TextView s_username_tv;
    private TextView s_phone_tv;
    private TextView s_address_tv;
    /**
     * Model choices from the "goods_type" extra; null or empty hides the model row and skips the
     * model check on submit.
     */
    private ArrayList<String> attrList = null;
    private TextView attr_et;
    private LinearLayout attr_rl;
    /**
     * Built from the detail response; it stays null until that request succeeds, and submit stops
     * with a toast while it is null.
     */
    private TryoutGoodsBaseInfo dayItem;
    /**
     * 自定义弹框
     */
    private ExchangeCouponsDialog couponsDialog;
    /**
     * Parsed from the "ticket_str" extra; a non-empty list makes exchange submission show the
     * coupon dialog first and sends the list's ids as ticket_id.
     */
    private ApplyTicketBean applyTicketBean;
    private String ticket_str;
    /**
     * 兑换ID
     */
    private String exchange_id;
    private LinearLayout ll_reason_layout;
    private String goods_thumb = "";
    private Context _context = null;
    private String isCreateTopic;
    private boolean isNotNeedBuyGoods = false;//是否为免购买商品
    private String region, amount;//申请地址, 名额
    /**
     * Coupon count shown in the quota line; it stays 0 when no extra is passed, and the starter's
     * optInt also yields 0 for a missing key.
     */
    private int goods_price;
    private String mAttrStr = null;//已选择的型号
    /**
     * Minimum manifesto length; the default 0 turns off both the length check and the hint suffix.
     */
    public int minWordsNum = 0;
    private ImageView goodsTypeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_applyprobationgoods);
        _context = this;
        imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null) {
            day = (TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra("tryoutcenterdayitem");
            id_2 = day.id;
        }
        // Read after the day item so that an explicit tryId takes precedence.
        if (getIntent().getStringExtra("tryId") != null) {
            id_2 = getIntent().getStringExtra("tryId");
        }
        if (getIntent().hasExtra("isCreateTopic")) {
            isCreateTopic = getIntent().getStringExtra("isCreateTopic");
        }
        if (getIntent().hasExtra("minWordsNum")) {
            minWordsNum = getIntent().getIntExtra("minWordsNum", 0);
        }
        if (getIntent().getStringExtra("isneedbuy") != null) {
            String isNeedBut = getIntent().getStringExtra("isneedbuy");
            if(!TextUtils.isEmpty(isNeedBut)){
                // Only the exact string "1" marks the goods as needing no purchase; any other
                // value, an empty string or a missing extra leaves the flag false.
                if(isNeedBut.equals("1")){
                    isNotNeedBuyGoods = true;
                }
            }
        }
        if (getIntent().getStringExtra("prov") != null) {
            prov = getIntent().getStringExtra("prov");
        }
        if (getIntent().getStringExtra("city") != null) {
            city = getIntent().getStringExtra("city");
        }
        if (getIntent().getStringExtra("district") != null) {
            district = getIntent().getStringExtra("district");
        }
        if (getIntent().hasExtra("details")) {
            details = getIntent().getStringExtra("details");
        }
        if (getIntent().hasExtra("phone")) {
            phone = getIntent().getStringExtra("phone");
        }
        if (getIntent().hasExtra("name")) {
            name = getIntent().getStringExtra("name");
        }
        if (getIntent().hasExtra("goods_thumb")) {
            goods_thumb = getIntent().getStringExtra("goods_thumb");
        }
        if (getIntent().hasExtra("goods_type")) {
            attrList = getIntent().getStringArrayListExtra("goods_type");
        }
        if (getIntent().hasExtra("goods_price")) {
            goods_price = getIntent().getIntExtra("goods_price",-1);
        }
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        // initViews must run before the hint change and the reason-layout toggle below, because it
        // assigns apply_manifesto and ll_reason_layout; it also starts the detail request with the
        // day or id_2 values read above.
        initViews();
        if (minWordsNum > 0) {
            // With minWordsNum 20, "(字数不少于20个字)" is appended to the existing hint.
            String hint = apply_manifesto.getHint().toString() + "(字数不少于" + minWordsNum + "个字)";
            apply_manifesto.setHint(hint);
        }
        if (getIntent().hasExtra("ticket_str")) {
            ticket_str = getIntent().getStringExtra("ticket_str");
            if (!TextUtil.isEmpty(ticket_str)) {
                // A malformed ticket string is caught and leaves applyTicketBean null, so the
                // exchange is then submitted without the coupon dialog or ticket ids.
                try {
                    applyTicketBean = ApplyTicketBean.paseJsonData(new JSONObject(ticket_str));
                } catch (Exception ex) {

                }
            }
        }
        // A non-empty exchange id switches to exchange mode: the manifesto area is hidden and the
        // title replaced. This title is set after initViews set the apply title, so it is the one
        // shown.
        if (getIntent().hasExtra("exchange_id")) {
            exchange_id = getIntent().getStringExtra("exchange_id");
            if (!TextUtil.isEmpty(exchange_id)) {
                ll_reason_layout.setVisibility(View.GONE);
                getTitleHeaderBar().setTitle("提交兑换");
            } else {
                ll_reason_layout.setVisibility(View.VISIBLE);
            }
        } else {
            ll_reason_layout.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Shows the attached coupons; the dialog's confirm button closes it and then submits the
     * exchange, so the exchange only proceeds after that confirmation.
     */
    private void showTicketDialog(ApplyTicketBean applyTicketBean) {
        couponsDialog = new ExchangeCouponsDialog(this, applyTicketBean, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                couponsDialog.dismiss();
                commitDoExchange();
            }
        });
        couponsDialog.show();
    }

    @Override
    protected void initViews() {
        // The detail request is asynchronous, so dayItem stays null until it returns; onClick
        // checks for this.
        if (day != null) {
            initBaseView(day);
            getGoodsInfo(day.id);
        } else if (!StringUtils.isEmpty(id_2)) {
            getGoodsInfo(id_2);
        }
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("申请试用商品");
        // The submit button lives in the title bar; onClick identifies it by comparing the clicked
        // view with this reference.
        ok_button = getTitleHeaderBar().showRightText("提交");
        ok_button.setOnClickListener(this);
        attr_et = (TextView) findViewById(R.id.attr_et);
        attr_et.setOnClickListener(this);
        apply_manifesto = (EditText) findViewById(R.id.apply_manifesto);
        apply_manifesto.setOnClickListener(this);
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        emoji_iv.setOnClickListener(this);
        emoji_container = (EmojiView) findViewById(R.id.emoji_container);
        emoji_container.setEditText(apply_manifesto);
        select_address_result_ll = (View) findViewById(R.id.select_address_result_ll);
        select_address_result_ll.setOnClickListener(this);
        s_username_tv = (TextView) findViewById(R.id.s_username_tv);
        s_address_tv = (TextView) findViewById(R.id.s_address_tv);
        s_phone_tv = (TextView) findViewById(R.id.s_phone_tv);
        attr_rl = (LinearLayout) findViewById(R.id.attr_rl);
        ll_reason_layout = (LinearLayout) findViewById(R.id.ll_reason_layout);
        goodsTypeIcon = (ImageView) findViewById(R.id.goodsTypeIcon);
        if (isNotNeedBuyGoods) {
            goodsTypeIcon.setVisibility(View.VISIBLE);//免购买
        } else {
            goodsTypeIcon.setVisibility(View.GONE);
        }

        if (attrList != null && attrList.size() > 0) {
            attr_rl.setVisibility(View.VISIBLE);
        } else {
            attr_rl.setVisibility(View.GONE);
        }
        select_address_ll = (LinearLayout) findViewById(R.id.select_address_ll);
        select_address_ll.setOnClickListener(this);
        // A prefilled address is used only when both phone and details are present; the summary
        // block then replaces the select prompt.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(details)) {
            select_address_ll.setVisibility(View.GONE);
            select_address_result_ll.setVisibility(View.VISIBLE);
            s_username_tv.setText(TextUtils.isEmpty(name) ? "" : name);
            s_phone_tv.setText(TextUtils.isEmpty(phone) ? "" : phone);
            s_address_tv.setText(prov + city + district + details);
        } else {
            select_address_ll.setVisibility(View.VISIBLE);
            select_address_result_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard only when some view holds focus, then hides the emoji panel; used
     * before submitting and on back press.
     */
    private void setLLGone() {
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        emoji_container.setVisibility(View.GONE);
    }

    /**
     * Fetches product details by id from the mall host and copies them into dayItem, reusing the
     * instance if it already exists.
     */
    private void getGoodsInfo(String goodId) {
        GetRequest request = OkGo.get(BaseDefine.mall_host + "/api-trycenter-goods/detail").params("id", goodId);
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String ret = json.optString("ret");
                    JSONObject dataObj = json.optJSONObject("data");
                    if (dataObj != null) {
                        if (dayItem == null) {
                            dayItem = new TryoutGoodsBaseInfo();
                        }
                        dayItem.id = dataObj.getString("id");
                        dayItem.goods_id = dataObj.optString("goods_id");
                        dayItem.goods_name = dataObj.optString("goods_name");
                        dayItem.goods_price = dataObj.optString("goods_price");
                        // end_time must be numeric text; a missing or non-numeric value throws,
                        // the catch prints it, and the remaining fields, the second base view and
                        // the quota line are then not set.
                        dayItem.end_time = Long.parseLong(dataObj.optString("end_time"));
                        dayItem.amount = dataObj.optString("amount");
                        dayItem.apply_nums = dataObj.optString("apply_nums");
                        dayItem.topic_number = dataObj.optString("topic_number");
                        // The thumbnail comes from the launch extra rather than from the response.
                        dayItem.goods_thumb = goods_thumb;
                        initBaseViewSecond(dayItem);

                        //初始化兑换券兑换
                        if(!TextUtils.isEmpty(exchange_id)){
                            // In exchange mode with a known amount, amount "5" and goods_price 30
                            // render as "名额:5份  至少需要30兑换券", with the numbers in red and the labels
                            // in gray.
                            if(!TextUtils.isEmpty(amount) && goods_price >= 0){
                                tvNum.setText(SpannableStringUtils.getBuilder("名额:",ApplyTryoutGoodsActivity.this).setForegroundColor(getResources().getColor(R.color.gray_5)).append(amount).setForegroundColor(getResources().getColor(R.color.red_1)).append("份" + "  至少需要").setForegroundColor(getResources().getColor(R.color.gray_5))
                                .append(goods_price+"").setForegroundColor(getResources().getColor(R.color.red_1)).append("兑换券").setForegroundColor(getResources().getColor(R.color.gray_5)).create());

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // An error leaves dayItem as it was, so submit keeps reporting missing goods info
                // if no earlier response arrived.
                super.onError(call, response, e);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v == attr_et) {//型号
            // Rapid repeated taps are ignored so that only one model dialog opens.
            if (BaseTools.isFastDoubleClick())//不再弹出
            {
                return;
            }
            AttrSelectDialog dialog = new AttrSelectDialog(this, attrList, this);
            dialog.show();
        } else if (v == ok_button) {
            setLLGone();
            // The analytics event is logged on every submit tap, before any validation.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("SCSYBG", "1");
            MobclickAgent.onEvent(_context, "30022", map);
            manifesto = apply_manifesto.getText().toString();
            // Checks run in order and stop at the first failure: goods info, phone, manifesto
            // (only outside exchange mode), manifesto length, then name for goods that need no
            // purchase.
            if (dayItem == null) {
                showShortToast("未获取到商品信息!");
                return;
            }

            if (StringUtils.isEmpty(dayItem.id)) {
                showShortToast("未获取到商品信息!");
                return;
            } else if (StringUtils.isEmpty(phone)) {
                showShortToast("您需填写手机号码!");
                return;
            } else if (TextUtils.isEmpty(exchange_id) && StringUtils.isEmpty(manifesto)) {
                showShortToast("您需填写宣言内容!");
                return;
            } else if (TextUtils.isEmpty(exchange_id) && manifesto.length() < minWordsNum) {
                showShortToast("申请宣言不少于" + minWordsNum + "个字喔~");
                return;
            } else {
                if (isNotNeedBuyGoods && StringUtils.isEmpty(name)) {
                    showShortToast("免购买商品需填写姓名!");
                    return;
                }
            }
            // A model is required only when choices exist and none has been picked through
            // onAttrSelected.
            if (mAttrStr == null) {//未选择型号
                if (attrList != null && attrList.size() > 0) {
                    showShortToast("请选择型号!");
                    return;
                }
            }
            // When the goods create a topic, the user must confirm first, and the apply call then
            // sends add_topic "1"; the branch without this dialog sends "0".
            if ("1".equals(isCreateTopic)) {
                AppManagerWrapper.getInstance().getAppManger().showConfirmDialog(this, "申请该商品时，系统会自动帮您在“辣妈试用中心帮”发布一条申请帖子。", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.isEmpty(exchange_id)) {
                            commitApply(true);
                        } else {
                            if (applyTicketBean != null && applyTicketBean.list != null && applyTicketBean.list.size() > 0) {
                                showTicketDialog(applyTicketBean);
                            } else {
                                commitDoExchange();
                            }
                        }

                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
            } else {
                // Exchange mode goes straight to submission unless coupons are attached, in which
                // case the coupon dialog asks for confirmation first.
                if (TextUtils.isEmpty(exchange_id)) {
                    commitApply(false);
                } else {
                    if (applyTicketBean != null && applyTicketBean.list != null && applyTicketBean.list.size() > 0) {
                        showTicketDialog(applyTicketBean);
                    } else {
                        commitDoExchange();
                    }
                }
            }

        } else if (v == emoji_iv) {
            // Toggles the emoji panel; opening it hides the keyboard so the two don't show at
            // once.
            if (emoji_container.getVisibility() == View.VISIBLE) {
                emoji_container.setVisibility(View.GONE);
            } else {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                emoji_container.setVisibility(View.VISIBLE);
            }
        }
        // A separate if from the chain above: tapping the manifesto field closes the emoji panel,
        // and the address views open the address manager with request code 200, which
        // onActivityResult handles.
        if (v == apply_manifesto) {
            emoji_container.setVisibility(View.GONE);
        } else if (v == select_address_ll || v == select_address_result_ll) {
            Intent intent = new Intent(this, MallAddressManager.class);
            intent.putExtra("from", 1);
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Redeems coupons with a GET on the main host, always sending the address fields and name;
     * goods_type is sent only when a non-empty model was chosen.
     */
    private void commitDoExchange() {
        GetRequest request = OkGo.get(BaseDefine.host + "/trycenter-goods/doExchange");
        request.params("mvc", "1");
        request.params("exchange_id", exchange_id);
        request.params("phone", phone);
        request.params("prov", prov);
        request.params("city", city);
        request.params("district", district);
        request.params("details", details);
        request.params("name", name);
        if(!TextUtils.isEmpty(mAttrStr)) {
            request.params("goods_type", mAttrStr);
        }
        // Ticket ids are joined with commas and the trailing comma dropped: ids 12 and 34 build
        // "12,34," and send "12,34".
        if (applyTicketBean != null && applyTicketBean.list != null && applyTicketBean.list.size() > 0) {
            StringBuffer ticketId = new StringBuffer();
            for (ApplyTicketBean.TicketListObj ticketListObj : applyTicketBean.list) {
                ticketId.append(ticketListObj.id);
                ticketId.append(",");
            }
            if (ticketId.length() > 0) {
                request.params("ticket_id", ticketId.substring(0, ticketId.length() - 1));
            }
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading dialog is shown before sending and dismissed in both the success and
                // error callbacks.
                showLoadingDialog(ApplyTryoutGoodsActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(ApplyTryoutGoodsActivity.this);
                try {
                    JSONObject json = new JSONObject(s);
                    String ret = json.optString("ret");
                    // ret "0" means success; any other non-empty ret shows the server msg if one
                    // is present; an empty ret does nothing; a body that is not JSON shows the
                    // failure toast.
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals("0")) {
                            showShortToast("兑换成功!");
                            setResult(Activity.RESULT_OK);
                            // Two local broadcasts let list screens refresh; the second is sent
                            // only from the exchange path.
                            LocalBroadcastManager.getInstance(ApplyTryoutGoodsActivity.this).sendBroadcast(new Intent("REFRESHADAPTER"));
                            LocalBroadcastManager.getInstance(ApplyTryoutGoodsActivity.this).sendBroadcast(new Intent("refresh_try_out_all_exchange_list_data"));
                            ApplyTryoutGoodsActivity.this.finish();
                        } else {
                            String msg = json.optString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                showShortToast(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    showShortToast("兑换失败!");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(ApplyTryoutGoodsActivity.this);
                showShortToast("兑换失败!");
            }
        });
    }

    /**
     * Posts the apply request; is_add tells whether the user confirmed topic creation. name and
     * details are sent only for goods that need no purchase.
     */
    private void commitApply(boolean is_add) {
        PostRequest request = OkGo.post(BaseDefine.host + "/trycenter-goods/doapply");
        // dayItem is non-null here because onClick returns early when it is missing.
        request.params("id", dayItem.id);
        request.params("malladd", "0");
        request.params("phone", phone);
        request.params("prov", prov);
        request.params("city", city);
        request.params("district", district);
        request.params("declaration", manifesto);
        request.params("add_topic", is_add ? "1" : "0");
        if (mAttrStr != null) {
            request.params("goods_type", mAttrStr);
        }
        if (isNotNeedBuyGoods) {
            request.params("name", name);
            request.params("details", details);
        }
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(ApplyTryoutGoodsActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(ApplyTryoutGoodsActivity.this);
                try {
                    JSONObject json = new JSONObject(s);
                    String ret = json.optString("ret");
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals("0")) {
                            showShortToast("申请成功!");
                            setResult(Activity.RESULT_OK);
                            LocalBroadcastManager.getInstance(ApplyTryoutGoodsActivity.this).sendBroadcast(new Intent("REFRESHADAPTER"));
                            ApplyTryoutGoodsActivity.this.finish();
                        } else {
                            String msg = json.optString("msg");
                            if (!StringUtils.isEmpty(msg)) {
                                // Server messages show as a long toast here, while the exchange
                                // path uses a short one.
                                showLongToast(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    showShortToast("申请失败，请重试!");
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoading(ApplyTryoutGoodsActivity.this);
                showShortToast("申请失败，请重试!");
            }
        });
    }

    /**
     * Request code for province selection; its result sets city, province and district, the last
     * read from the "couny" extra.
     */
    public static final int SELECT_PROV_FOR_RESULT = 1166;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        emoji_container.setVisibility(View.GONE);
        // Address manager results return with result code 201 rather than RESULT_OK, so they are
        // handled in the else branch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PROV_FOR_RESULT:// 选择省份

                    city = data.getStringExtra("city");
                    prov = data.getStringExtra("prov");
                    district = data.getStringExtra("couny");
                    break;
            }
        } else {
            if (requestCode == 200 && resultCode == 201) {
                // 地址管理 选择地址
                if (data != null) {
                    select_address_result_ll.setVisibility(View.VISIBLE);
                    select_address_ll.setVisibility(View.GONE);
                    // The chosen address replaces every address field, including name and phone,
                    // which submit later checks and sends.
                    mallAddress = (MallAddress) data.getSerializableExtra("address");
                    name = mallAddress.name;
                    s_username_tv.setText(TextUtils.isEmpty(mallAddress.name) ? "": mallAddress.name);
                    phone = mallAddress.phone;
                    s_phone_tv.setText(TextUtils.isEmpty(mallAddress.phone) ? "": mallAddress.phone);
                    prov = mallAddress.prov;
                    city = mallAddress.city;
                    district = mallAddress.district;
                    details = mallAddress.details;
                    s_address_tv.setText(mallAddress.prov + mallAddress.city + mallAddress.district + mallAddress.details);
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page-view statistic each time the screen resumes.
        TryoutTools.collectTryoutPageStringData(this, "SYZX_APPLYLIST_DETAIL_APPLYING", null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open emoji panel and consumes the event; otherwise the screen
            // finishes.
            if (emoji_container.getVisibility() == View.VISIBLE) {
                setLLGone();
                return true;
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttrSelected(String attr) {
        // Callback from AttrSelectDialog; storing the choice here satisfies the model check on
        // submit.
        mAttrStr = attr;
        attr_et.setText(mAttrStr);
    }

    /**
     * 简化页面启动传递的属性参数
     *
     * @param activity
     * @param tryoutObject
     * @param addressObject
     * @param ticketStr
     * @param exchangeId
     */
    public static void startActivityForResult(Activity activity, int minWordsNum, JSONObject tryoutObject, JSONObject addressObject, String ticketStr, String exchangeId, int resultCode) {
        Intent m_intent = new Intent(activity, ApplyTryoutGoodsActivity.class);
        // Clears any activities above an existing instance of this screen in the task.
        m_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setApplyTryoutGoodsIntent(m_intent, minWordsNum, tryoutObject, addressObject, ticketStr, exchangeId);
        // The resultCode argument is used as the request code for startActivityForResult.
        activity.startActivityForResult(m_intent, resultCode);
    }

    /**
     * Maps the goods and address JSON to the extras onCreate reads; a null object or an empty
     * string adds no extras. minWordsNum is only added when tryoutObject is non-null.
     */
    private static Intent setApplyTryoutGoodsIntent(Intent m_intent, int minWordsNum, JSONObject tryoutObject, JSONObject addressObject, String ticketStr, String exchangeId) {
        if (tryoutObject != null) {
            m_intent.putExtra("tryId", tryoutObject.optString("id"));
            m_intent.putExtra("isneedbuy", tryoutObject.optString("isneedbuy"));
            m_intent.putExtra("goods_thumb", tryoutObject.optString("goods_thumb"));
            m_intent.putExtra("minWordsNum", minWordsNum);
            m_intent.putExtra("isCreateTopic",tryoutObject.optString("is_create_topic"));
            m_intent.putExtra("goods_price",tryoutObject.optInt("goods_price"));
            m_intent.putExtra("amount",tryoutObject.optString("amount"));
            // The goods_type array becomes a string list; a missing or empty array adds no extra,
            // which hides the model row.
            JSONArray goodTypeArray = tryoutObject.optJSONArray("goods_type");
            if (goodTypeArray != null && goodTypeArray.length() > 0) {
                ArrayList<String> goodTypeList = new ArrayList<>();
                for (int i = 0; i < goodTypeArray.length(); i++) {
                    goodTypeList.add(goodTypeArray.optString(i));
                }
                m_intent.putExtra("goods_type", goodTypeList);
            }
        }

        if (addressObject != null) {
            // Missing keys become empty strings through optString, so initViews treats them as
            // empty and shows the select prompt when phone or details are missing.
            m_intent.putExtra("prov", addressObject.optString("prov"));
            m_intent.putExtra("city", addressObject.optString("city"));
            m_intent.putExtra("district", addressObject.optString("district"));
            m_intent.putExtra("details", addressObject.optString("details"));
            m_intent.putExtra("phone", addressObject.optString("phone"));
            m_intent.putExtra("name", addressObject.optString("name"));
        }

        if (!TextUtils.isEmpty(ticketStr)) {
            m_intent.putExtra("ticket_str", ticketStr);
        }
        if (!TextUtils.isEmpty(exchangeId)) {
            m_intent.putExtra("exchange_id", exchangeId);
        }
        return m_intent;
    }
}
