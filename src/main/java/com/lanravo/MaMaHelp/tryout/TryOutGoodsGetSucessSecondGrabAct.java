/*
 * Activity screen shown after a trial item has been grabbed. It loads the claim record for the
 * goodsId in the launching Intent, shows the goods or exchange-code panel and prefills the
 * shipping and payout form, then submits the completed form as an order. getDatas runs the request
 * on the inherited executorService and passes the Gson-parsed record to the main-thread handler,
 * which fills the views. The record is also kept in a shared field that the submit button and
 * tutorial Listener read later. Address and bank choices come back through onActivityResult into
 * prov/city/district and bankId, which the submit sends. MyWatcher groups the bank-card number
 * into blocks of four while it is typed.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.MaMaMall.MallSelectProv;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能描述 领取试用成功 秒抢
 */
public class TryOutGoodsGetSucessSecondGrabAct extends BaseActivity {
    /**
     * Layout containers found in initViews; progress_ll, scrollView1 and apply_rl are toggled
     * together to switch between the loading state and the form.
     */
    private LinearLayout progress_ll, user_address_ll, user_address_detail_ll, taobao_card_number_ll;

    private RelativeLayout apply_rl;
    private RelativeLayout lmall_goods_sucess_rl, taobao_goods_sucess_rl, corse_rl01, corse_rl02, corse_rl03;
    private RelativeLayout apply_sucess_rl, goods_cancel_rl;
    private ScrollView scrollView1;


    //收件人
    private EditText user_name_et;
    //淘宝账号
    private EditText taobao_card_number_et;
    //手机号码
    private EditText user_phone_et;
    //所在区域
    private TextView user_address_et;
    //真实姓名
    private EditText realname_et;
    //详细地址
    private EditText user_address_detail_et;
    //确认卡号
    private EditText confirm_card_number_et;
    //卡号
    private EditText card_number_et;


    private TextView lmall_goods_sucess_tv, lmall_goods_sucess_title_tv;
    private TextView bank_name_tv, select_bank_tv, goods_num_tv, old_price_tv, goods_name_tv, exchange_letter_tv;
    private TextView confirm_card_number_tv, card_number_tv, realname_tv, user_alipay_text;
    private RelativeLayout error_page_rl;
    private ImageView goods_iv;
    private Button buy_btn, show_btn;
    /**
     * Latest claim record. It is written on the worker thread in getDatas and read by the handler,
     * the submit button and Listener; the submit dereferences it, so it is expected to be loaded
     * before the user taps buy.
     */
    TryoutGoodsSucessParser tryoutGoodsSucessParser;


    private Context _mContext;//上下文

    private View taobao_card_number_line;
    /**
     * Set to the succeed endpoint in initViews and replaced with the order endpoint on submit;
     * getDatas reads whichever value the field holds when it runs.
     */
    private String url;
    /**
     * Bank identifier sent as bank_id. It comes from the record's bank_id when a bank name is
     * present, or from the bank picker result.
     */
    String bankId;
    /**
     * Request code for the region picker, matched again in onActivityResult.
     */
    private int GETUSERADRESS = 11012;
    /**
     * Region parts sent as separate order parameters; user_address_et only displays them. They are
     * filled either by the handler, when all three are present in the record, or by the picker.
     */
    String prov, city, district;

    /**
     * Read from the "goodsId" Intent extra in onCreate and sent as "id" to both endpoints.
     */
    String goodsId;
    /**
     * The no-argument Handler binds to the looper of the thread that creates it; Activity fields
     * are initialized on the main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In the shown code only getDatas posts here, always with what 0 and a non-null
            // record.
            TryoutGoodsSucessParser tryoutGoodsSucessParser = (TryoutGoodsSucessParser) msg.obj;
            switch (msg.what) {
                case 0:
                    // A type of exactly "1" shows the goods panel. Any other value, including
                    // null, hides the goods panel and shows the exchange code text instead.
                    if (tryoutGoodsSucessParser.type != null && tryoutGoodsSucessParser.type.equals("1")) {// 商品页   
                        taobao_goods_sucess_rl.setVisibility(View.GONE);
                        taobao_card_number_ll.setVisibility(View.GONE);
                        taobao_card_number_line.setVisibility(View.GONE);
                        imageLoader.displayImage(tryoutGoodsSucessParser.goods_thumb, goods_iv);
                        goods_name_tv.setText(tryoutGoodsSucessParser.goods_name);
                        // For example, goods_price "59" shows as "¥59", and num "3" shows as
                        // "免费3份".
                        old_price_tv.setText("¥" + tryoutGoodsSucessParser.goods_price);
                        goods_num_tv.setText("免费" + tryoutGoodsSucessParser.num + "份");
                    } else {// 兑换页   
                        lmall_goods_sucess_rl.setVisibility(View.GONE);
                        taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
                        exchange_letter_tv.setText(tryoutGoodsSucessParser.exchange);
                    }
                    // Each field is prefilled only when the record has a non-empty value, so empty
                    // values leave the existing hint visible.
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.name)) {// 收件人
                        user_name_et.setText(tryoutGoodsSucessParser.name);
                    }
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.taobao_name)) {// 淘宝用户
                        taobao_card_number_et.setText(tryoutGoodsSucessParser.taobao_name);
                    }
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.phone)) {// 手机号码
                        user_phone_et.setText(tryoutGoodsSucessParser.phone);
                    }
                    // The region is applied only when all three parts are present; a partial
                    // region leaves both the display and prov/city/district untouched. Here the
                    // parts are joined without separators, unlike the picker path.
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.prov) && !TextUtils.isEmpty(tryoutGoodsSucessParser.city) && !TextUtils.isEmpty(tryoutGoodsSucessParser.district)) {// 所在地区
                        user_address_et.setText(tryoutGoodsSucessParser.prov + tryoutGoodsSucessParser.city + tryoutGoodsSucessParser.district);
                        prov = tryoutGoodsSucessParser.prov;
                        city = tryoutGoodsSucessParser.city;
                        district = tryoutGoodsSucessParser.district;
                    }
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.details)) {// 详细地址 
                        user_address_detail_et.setText(tryoutGoodsSucessParser.details);
                    }
                    // flow_content is filled only when the top-level response carried a
                    // flow_content key; it supplies the titles and texts of the three tutorial
                    // steps.
                    if (tryoutGoodsSucessParser.flow_content != null) {
                        TextView buy_goods_tv01 = (TextView) findViewById(R.id.buy_goods_tv01);
                        buy_goods_tv01.setText(tryoutGoodsSucessParser.flow_content.text_one);
                        TextView tv_01 = (TextView) findViewById(R.id.tv_01);
                        tv_01.setText(tryoutGoodsSucessParser.flow_content.title_one);
                        TextView tv_02 = (TextView) findViewById(R.id.tv_02);
                        tv_02.setText(tryoutGoodsSucessParser.flow_content.title_two);
                        TextView buy_goods_tv02 = (TextView) findViewById(R.id.buy_goods_tv02);
                        buy_goods_tv02.setText(tryoutGoodsSucessParser.flow_content.text_two);
                        TextView tv_03 = (TextView) findViewById(R.id.tv_03);
                        tv_03.setText(tryoutGoodsSucessParser.flow_content.title_three);
                        TextView buy_goods_tv03 = (TextView) findViewById(R.id.buy_goods_tv03);
                        buy_goods_tv03.setText(tryoutGoodsSucessParser.flow_content.text_three);

                    }
                    // When the record has no Alipay notice text, the whole parent row is hidden
                    // rather than left blank.
                    TextView ali_tv = (TextView) findViewById(R.id.user_alipay_text);
                    if (!TextUtils.isEmpty(tryoutGoodsSucessParser.user_alipay_text)) {
                        ali_tv.setText(tryoutGoodsSucessParser.user_alipay_text);
                    } else {
                        ((View) ali_tv.getParent()).setVisibility(View.GONE);
                    }
                    // Type "1" switches the payout section to Alipay. It hides the bank row and
                    // relabels the account, confirmation and real-name fields. A real name
                    // supplied by the server is locked against editing.
                    if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {//用支付宝
                        ((View) bank_name_tv.getParent()).setVisibility(View.GONE);
                        card_number_tv.setText("支付宝帐号");
                        confirm_card_number_tv.setText("确认帐号");
                        realname_tv.setText("真实姓名");
                        realname_et.setHint("请填写支付宝对应的真实姓名");
                        card_number_et.setHint("请输入您的支付宝帐号");
                        confirm_card_number_et.setHint("请确认您的支付帐号");
                        if (!TextUtils.isEmpty(tryoutGoodsSucessParser.user_alipay_acount)) {
                            card_number_et.setText(tryoutGoodsSucessParser.user_alipay_acount);
                            confirm_card_number_et.setText(tryoutGoodsSucessParser.user_alipay_acount);
                        }
                        if (!TextUtils.isEmpty(tryoutGoodsSucessParser.user_alipay_real_name)) {
                            realname_et.setText(tryoutGoodsSucessParser.user_alipay_real_name);
                            realname_et.setEnabled(false);
                        }
                    } else {//银行卡
                        // The watchers are attached before the prefilled account is set, so
                        // setText runs through MyWatcher and a stored number longer than three
                        // characters shows up already grouped in fours.
                        confirm_card_number_et.addTextChangedListener(new MyWatcher(confirm_card_number_et));
                        card_number_et.addTextChangedListener(new MyWatcher(card_number_et));
                        if (!TextUtils.isEmpty(tryoutGoodsSucessParser.bank)) {// 银行信息
                            bank_name_tv.setText(tryoutGoodsSucessParser.bank);
                            bankId = tryoutGoodsSucessParser.bank_id;
                        }
                        if (!TextUtils.isEmpty(tryoutGoodsSucessParser.bank_account)) {// 银行卡号
                            card_number_et.setText(tryoutGoodsSucessParser.bank_account);
                            confirm_card_number_et.setText(tryoutGoodsSucessParser.bank_account);
                        }
                        if (!TextUtils.isEmpty(tryoutGoodsSucessParser.realname)) {// 真实姓名
                            realname_et.setText(tryoutGoodsSucessParser.realname);
                        }
                    }
                    break;
                default:
                    break;
            }
            // These lines run for every message, ending the loading state started in getDatas.
            progress_ll.setVisibility(View.GONE);
            scrollView1.setVisibility(View.VISIBLE);
            apply_rl.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Page identifier reported in onResume.
     */
    public static final String pageName = "SYZX_MQLIST_ONGOING_SUC";//领取试用成功

    /**
     * Puts the screen into its loading state, then fetches the claim record off the main thread. A
     * successful response needs ret "0" and a JSON object under "data". That object is parsed with
     * Gson, and the top-level flow_content is attached before the record is handed to the handler.
     */
    private void getDatas() {
        progress_ll.setVisibility(View.VISIBLE);
        scrollView1.setVisibility(View.GONE);
        apply_rl.setVisibility(View.GONE);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
                    parms.put("id", goodsId);
                    String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessSecondGrabAct.this, url, parms);

                    JSONObject json = new JSONObject(result);
                    String ret = json.getString("ret");
                    String msg = json.getString("msg");
                    // A ret other than "0", or a missing or non-object data, shows the server msg
                    // and only hides the spinner, so the form and action bar stay hidden.
                    if (ret.equals("0") && json.has("data") && json.optJSONObject("data") != null) {
                        JSONObject data = json.optJSONObject("data");
                        Gson gson = new Gson();
                        tryoutGoodsSucessParser = gson.fromJson(data.toString(), TryoutGoodsSucessParser.class);
                        // flow_content is read from the top level of the response, not from inside
                        // data.
                        if (json.has("flow_content")) {
                            tryoutGoodsSucessParser.flow_content = gson.fromJson(json.optJSONObject("flow_content").toString(), TryoutGoodsFlowContent.class);
                        }
                        Message message = handler.obtainMessage();
                        message.obj = tryoutGoodsSucessParser;
                        message.what = 0;
                        handler.sendMessage(message);
                    } else {
                        showShortToast(msg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progress_ll.setVisibility(View.GONE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            error_page_rl.setVisibility(View.VISIBLE);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        // Must be set before onCreate calls getDatas, which reads this field.
        url = Define.host + "/trycenter-spike/succeed";
        confirm_card_number_et = (EditText) findViewById(R.id.confirm_card_number_et);
        card_number_et = (EditText) findViewById(R.id.card_number_et);

        user_name_et = (EditText) findViewById(R.id.user_name_et);
        confirm_card_number_tv = (TextView) findViewById(R.id.confirm_card_number_tv);
        card_number_tv = (TextView) findViewById(R.id.card_number_tv);
        realname_tv = (TextView) findViewById(R.id.realname_tv);
        user_alipay_text = (TextView) findViewById(R.id.user_alipay_text);
        taobao_card_number_et = (EditText) findViewById(R.id.taobao_card_number_et);
        user_phone_et = (EditText) findViewById(R.id.user_phone_et);
        user_address_et = (TextView) findViewById(R.id.user_address_et);
        realname_et = (EditText) findViewById(R.id.realname_et);
        user_address_detail_et = (EditText) findViewById(R.id.user_address_detail_et);
        lmall_goods_sucess_tv = (TextView) findViewById(R.id.lmall_goods_sucess_tv);
        lmall_goods_sucess_title_tv = (TextView) findViewById(R.id.lmall_goods_sucess_title_tv);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
        taobao_card_number_ll = (LinearLayout) findViewById(R.id.taobao_card_number_ll);

        user_address_detail_ll = (LinearLayout) findViewById(R.id.user_address_detail_ll);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        lmall_goods_sucess_rl = (RelativeLayout) findViewById(R.id.lmall_goods_sucess_rl);
        taobao_goods_sucess_rl = (RelativeLayout) findViewById(R.id.taobao_goods_sucess_rl);

        goods_cancel_rl = (RelativeLayout) findViewById(R.id.goods_cancel_rl);
        apply_sucess_rl = (RelativeLayout) findViewById(R.id.apply_sucess_rl);
        apply_rl = (RelativeLayout) findViewById(R.id.apply_rl);
        error_page_rl = (RelativeLayout) findViewById(R.id.error_page_rl);

        corse_rl01 = (RelativeLayout) findViewById(R.id.corse_rl01);
        corse_rl02 = (RelativeLayout) findViewById(R.id.corse_rl02);
        corse_rl03 = (RelativeLayout) findViewById(R.id.corse_rl03);

        exchange_letter_tv = (TextView) findViewById(R.id.exchange_letter_tv);
        // A long press copies the exchange code to the clipboard. Returning false leaves the long
        // click unconsumed.
        exchange_letter_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TryoutTools.CopyToClipBoard(_mContext, exchange_letter_tv.getText().toString());
                TryoutTools.showShortToast(TryOutGoodsGetSucessSecondGrabAct.this, "已成功复制到剪贴板");
                return false;
            }
        });

        goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
        old_price_tv = (TextView) findViewById(R.id.old_price_tv);
        goods_num_tv = (TextView) findViewById(R.id.goods_num_tv);
        bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
        select_bank_tv = (TextView) findViewById(R.id.select_bank_tv);
        goods_iv = (ImageView) findViewById(R.id.goods_iv);
        buy_btn = (Button) findViewById(R.id.buy_btn);
        show_btn = (Button) findViewById(R.id.show_btn);
        taobao_card_number_line = findViewById(R.id.taobao_card_number_line);

        // Starting state: the exchange panel is visible and the goods panel hidden; the handler
        // adjusts this once the record arrives.
        taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
        lmall_goods_sucess_rl.setVisibility(View.GONE);

        lmall_goods_sucess_tv.setText("试用资格5小时有效,否则过期作废,赶紧去拍下该商品吧");
        lmall_goods_sucess_title_tv.setText("恭喜您成功抢到到该商品");

        //地址选择
        user_address_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TryOutGoodsGetSucessSecondGrabAct.this, MallSelectProv.class);
                startActivityForResult(intent, GETUSERADRESS);

            }
        });

        //选择银行卡
        select_bank_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(TryOutGoodsGetSucessSecondGrabAct.this, TryoutChoiceBankCardActivity.class);
                startActivityForResult(intent, 103);
            }
        });

        //重新获取信息
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                error_page_rl.setVisibility(View.GONE);
                getDatas();
            }
        });
        //提交订单
        buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(user_name_et.getText())) {
                    showShortToast("请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(taobao_card_number_et.getText().toString().trim())) {
                    showShortToast("请填写淘宝账号");
                    return;
                }
                if (TextUtils.isEmpty(user_phone_et.getText())) {
                    showShortToast("请填写手机号");
                    return;
                }
                if (!StringUtils.isCellphone(user_phone_et.getText().toString())) {
                    showShortToast("请填写正确的手机号码!");
                    return;
                }
                if (TextUtils.isEmpty(user_address_et.getText())) {
                    showShortToast("请填写区域");
                    return;
                }
                if (TextUtils.isEmpty(user_address_detail_et.getText())) {
                    showShortToast("请填写详细地址");
                    return;
                }

                // Bank selection is required only when open_acount_type is exactly "0"; other
                // non-"1" values get the bank layout but skip this check.
                if ("0".equals(tryoutGoodsSucessParser.open_acount_type) && TextUtils.isEmpty(bank_name_tv.getText())) {
                    showShortToast("请选择银行卡");
                    return;
                }
                if (TextUtils.isEmpty(card_number_et.getText())) {
                    if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {
                        showShortToast("请输入支付宝帐号");
                        return;
                    }
                    showShortToast("请输入银行卡卡号");
                    return;
                }
                if (TextUtils.isEmpty(confirm_card_number_et.getText())) {
                    if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {
                        showShortToast("请确认支付宝帐号");
                        return;
                    }
                    showShortToast("请确认银行卡卡号");
                    return;
                }


                if (TextUtils.isEmpty(realname_et.getText())) {
                    if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {
                        showShortToast("请填写支付宝姓名");
                        return;
                    }
                    showShortToast("请填写开户人姓名");
                    return;
                }
                // Both fields compare with their display spaces included. MyWatcher formats them
                // the same way, so the same digits compare equal.
                if (!confirm_card_number_et.getText().toString().equals(card_number_et.getText().toString())) {

                    if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {
                        showShortToast("支付宝帐号请保持一致");
                        return;
                    }
                    showShortToast("银行卡号请保持一致");
                    return;
                }

                // The order request runs on the executor because the network call cannot run on
                // the main thread.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
                            parms.put("id", goodsId);
                            parms.put("uid", Login.getUid(TryOutGoodsGetSucessSecondGrabAct.this));
                            // Each text value is trimmed and stripped of every space. For example,
                            // "6222 0000 1111 2222" is sent as "6222000011112222".
                            parms.put("name", user_name_et.getText().toString().trim().replaceAll(" ", ""));
                            parms.put("taobao_name", taobao_card_number_et.getText().toString().trim().replaceAll(" ", ""));
                            parms.put("phone", user_phone_et.getText().toString().trim().replaceAll(" ", ""));
                            parms.put("prov", prov);
                            parms.put("city", city);
                            parms.put("district", district);
                            parms.put("details", user_address_detail_et.getText().toString().trim().replaceAll(" ", ""));
                            // For Alipay, the confirmation entry goes as user_alipay_acount and
                            // the first entry as user_alipay_acount_k. The bank branch mirrors
                            // this with bank_account/bank_account_k and adds bank_id and realname.
                            if ("1".equals(tryoutGoodsSucessParser.open_acount_type)) {//用支付宝
                                String bank_account;
                                bank_account = confirm_card_number_et.getText().toString().trim().replaceAll(" ", "");
                                parms.put("user_alipay_acount", bank_account);
                                parms.put("user_alipay_acount_k", card_number_et.getText().toString().trim().replaceAll(" ", ""));
                                parms.put("user_alipay_real_name", realname_et.getText().toString().trim().replaceAll(" ", ""));
                            } else {
                                String bank_account;
                                bank_account = confirm_card_number_et.getText().toString().trim().replaceAll(" ", "");
                                parms.put("bank_account", bank_account);
                                parms.put("bank_account_k", card_number_et.getText().toString().trim().replaceAll(" ", ""));
                                parms.put("bank_id", bankId);
                                parms.put("realname", realname_et.getText().toString().trim().replaceAll(" ", ""));
                            }
                            // Replaces the field value, so a later getDatas call would use this
                            // order endpoint.
                            url = Define.host + "/trycenter-spike/order";
                            String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessSecondGrabAct.this, url, parms);
                            JSONObject json = new JSONObject(result);
                            String ret = json.getString("ret");
                            String msg = json.getString("msg");
                            // Success requires ret "0" and then data.status "1", which opens the
                            // record's goods_link in the web view. Otherwise the inner data msg,
                            // or the top-level msg when ret is not "0", is toasted.
                            if (ret.equals("0")) {
                                JSONObject json1 = json.optJSONObject("data");
                                String status = json1.optString("status");
                                String msg1 = json1.optString("msg");
                                if (status.equals("1")) {
                                    HashMap<String, Object> paras = new HashMap<String, Object>();
                                    paras.put("url", tryoutGoodsSucessParser.goods_link);
                                    BaseWebView.startBy(TryOutGoodsGetSucessSecondGrabAct.this, paras);
                                } else {
                                    showShortToast(msg1);
                                }
                            } else {
                                showShortToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // One shared listener serves all three tutorial rows, since each opens the same tutorial
        // page.
        Listener listener = new Listener();
        corse_rl01.setOnClickListener(listener);
        corse_rl02.setOnClickListener(listener);
        corse_rl03.setOnClickListener(listener);
    }

    /**
     * Receives the picker results. The bank picker must answer request 103 with result code 102
     * and a Serializable TryoutBankInfo extra. The region picker returns "city", "prov" and
     * "couny" extras with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {

        if (requestcode == 103 && resultcode == 102) {
            TryoutBankInfo bi = (TryoutBankInfo) intent.getSerializableExtra("TryoutBankInfo");
            bank_name_tv.setText(bi.name);
            bankId = bi.bank_id;
        }
        if (requestcode == GETUSERADRESS) {
            if (resultcode == RESULT_OK) {
                city = intent.getStringExtra("city");
                prov = intent.getStringExtra("prov");
                district = intent.getStringExtra("couny");
                // Here the parts are joined with three spaces each. For example, "A", "B" and "C"
                // show as "A   B   C".
                user_address_et.setText(prov + "   " + city + "   " + district);
            }
        }
    }

    /**
     * 页面创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews looks up views, and goodsId, url
        // and the views must all exist before getDatas starts the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmall_tryout_goods_getsucess);
        _mContext = this;
        Intent intent = getIntent();
        goodsId = intent.getStringExtra("goodsId");
        initTitle("秒抢成功");
        initViews();
        getDatas();
    }

    /**
     * 私有的class，打开教程页面
     */
    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            HashMap<String, Object> paras = new HashMap<String, Object>();
            if (tryoutGoodsSucessParser != null && !TextUtils.isEmpty(tryoutGoodsSucessParser.tutorial)) {
                paras.put("url", tryoutGoodsSucessParser.tutorial);
            }
            BaseWebView.startBy(TryOutGoodsGetSucessSecondGrabAct.this, paras);
        }

    }


    /**
     * 卡号输入时每4位插入一个空格
     */
    class MyWatcher implements TextWatcher {
        private EditText etAccount;

        public MyWatcher(EditText etAccount) {
            this.etAccount = etAccount;
        }

        /**
         * beforeTextLength and onTextLength are the lengths before and after the edit. isChanged
         * marks a pending reformat and also suppresses the nested callbacks caused by the
         * watcher's own setText.
         */
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        /**
         * Number of spaces in the text before the edit, compared with the new count to shift the
         * cursor.
         */
        int konggeNumberB = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The buffer is cleared here so that onTextChanged fills it with only the post-edit
            // text.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') {
                    konggeNumberB++;
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextLength = s.length();
            buffer.append(s.toString());
            // No reformat happens when the length did not change (for example, one character
            // replaced by another), when three or fewer characters remain, or when this callback
            // comes from the watcher's own setText. In that last case the flag is reset so the
            // nested afterTextChanged does nothing.
            if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                isChanged = false;
                return;
            }
            isChanged = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                // The cursor position is taken before the rebuild so it can be shifted by the
                // spaces added.
                location = etAccount.getSelectionEnd();
                int index = 0;
                // First pass removes every existing space. Deleting does not advance the index,
                // because the next character shifts into the same slot.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }

                index = 0;
                int konggeNumberC = 0;
                while (index < buffer.length()) {
                    // Second pass inserts a space at 4, 9, 14 and 19. Each check happens after
                    // earlier insertions have shifted the text, giving groups of four; for
                    // example, "123456789" becomes "1234 5678 9". Only these four positions exist,
                    // so digits past the twentieth stay in one run.
                    if ((index == 4 || index == 9 || index == 14 || index == 19)) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // The cursor moves right only when spaces were added. For example, typing a fifth
                // digit into "1234" gives "1234 5" with one new space, so the cursor goes from 5
                // to 6. Deletions do not move it left.
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String tmp = buffer.toString();
                // The cursor is clamped to the new text so setSelection cannot go out of range.
                if (location > tmp.length()) {
                    location = tmp.length();
                } else if (location < 0) {
                    location = 0;
                }

                // This setText re-enters the watcher; onTextChanged sees isChanged true and
                // returns, which stops the recursion.
                etAccount.setText(tmp);
                Editable etable = etAccount.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }

        }
    }

    /**
     * Reports a page view under pageName each time the screen becomes visible again.
     */
    @Override
    protected void onResume() {
        TryoutTools.collectTryoutPageStringData(getApplicationContext(), pageName, null, null);
        super.onResume();
    }
}
