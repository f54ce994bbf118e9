/*
 * Runs the coin top-up screen. It requests the confirm data, shows the balance and a grid of
 * purchase options, and lets the user pick an option and a pay mode; it then creates an order and
 * hands the payment to one of three pay SDKs. Network calls run on executorService and report back
 * through the LmbRequestCallBack methods, which tell the calls apart by request id. After an order
 * is created, the payment info is loaded on a worker thread and passed to MyHandler, which calls
 * payMoney. defaultPayMode is state shared by every step from loading the payment info to picking
 * the SDK. A successful payment opens SpicyPayResultActivity with order_sn and closes this screen.
 */
package com.welvirel.spicy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.pay.AliPay;
import com.lanravo.MaMaMall.pay.WXPay;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.domain.MallPaymentPay;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.view.SqSkinRelativeLayout;
import com.lanravo.widget.NoRollingGridView;
import com.lanravo.widget.TitleHeaderBar;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 *
 * 购买孕豆支付界面
 *
 */

public class SpicyPayActivity extends LmbBaseActivity implements LmbRequestCallBack, View.OnClickListener {

    //支付方式_微信
    public static final String MODE_WX = "wechat_sdk";
    //支付方式_支付宝
    public static final String MODE_ALIPAY = "alipay_sdk";
    //支付方式_华为
    public static final String MODE_HUAWEI = "huaweipay_sdk";

    //获取需求性信息
    private static final int REQ_GET_SPICY_CONFIRM = 2001;
    //支付订单
    private static final int REQ_SPICY_PAY_CONFIRM = 2002;

    /**
     * The same object as this, set in onCreate. It is used as the context inside the anonymous
     * listeners.
     */
    private Activity activity;
    private ClickScreenToReload mClickScreenToReload;

    //购买需求链接(孕豆说明)
    private String buy_needknow_Url;

    private ScrollView container_sl;

    /**
     * Created in onCreate, so it is bound to the UI thread. It receives the payment-info result
     * from the worker thread.
     */
    private MyHandler mHandler;

    private ImageView head_iv;
    //创建订单成功返回的订单id
    public String order_sn;
    //昵称
    private TextView nickname_tv;
    //所拥有的辣豆数量
    private TextView coins_icon;
    //微信
    private RelativeLayout wx_pay_rl;
    //支付宝
    private RelativeLayout ali_pay_rl;
    private CheckBox wx_check;
    private CheckBox ali_check;
    private CheckBox huaweiCheck;
    private TextView tip_text_paylaw;

    private NoRollingGridView mGridView;

    private TextView buy_btn;

    //当前选中的sku的p_id与数量
    private String mCurrentPid;
    /**
     * mCurrentPid and mCurrentNumber stay null until a grid cell is tapped. The buy button does
     * nothing while either is null or empty.
     */
    private String mCurrentNumber;
    /**
     * Kept as a field so that onDestroy can unregister its receiver.
     */
    private WXPay wxPay;
    private LinearLayout llPayType;
    private SqSkinRelativeLayout rlHuaweiPay;
    /**
     * Starts as MODE_ALIPAY. onCreate may replace it based on the device and installed apps,
     * bindData may then replace it with history_pay_type, and finally the user's taps on the pay
     * rows can change it.
     */
    public String defaultPayMode = MODE_ALIPAY;


    /**
     * Returns at once for a null context. Otherwise it records a string event through BaseTools
     * and starts this screen.
     */
    public static void startInstance(Context activity) {
        if (activity == null) {
            return;
        }

        BaseTools.collectStringData(activity, "21101");
        Intent intent = new Intent(activity, SpicyPayActivity.class);
        activity.startActivity(intent);
    }


    /**
     * Left empty, so results from activities started here are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spicy_pay_main);

        activity = this;
        mHandler = new MyHandler(this);

        initViews();

        mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                // A retry tap is ignored while the device reports no network.
                if (!BaseTools.isNetworkAvailable(activity)) {
                    return;
                }
                getSpicyConfirmInfo();
            }
        });

        // The content stays hidden behind the reload view until the confirm data arrives. The
        // first request is posted to run later on the UI thread rather than inside onCreate.
        showContentView(false);
        mClickScreenToReload.post(new Runnable() {

            @Override
            public void run() {
                getSpicyConfirmInfo();
            }
        });

        // The device check comes before the installed-app check. When ToolPhoneInfo.isHuawei is
        // true, MODE_HUAWEI is chosen and the wx row's visibility is not touched. On other devices
        // the wx row is shown only if the package check passes.
        if (ToolPhoneInfo.isHuawei()) {
            defaultPayMode = MODE_HUAWEI;
        } else if (isWeixinAvilible(activity)) {
            wx_pay_rl.setVisibility(View.VISIBLE);
            defaultPayMode = MODE_WX;
        } else {
            wx_pay_rl.setVisibility(View.GONE);
            defaultPayMode = MODE_ALIPAY;
        }

    }

    @Override
    protected void initViews() {
        mClickScreenToReload = getClickToReload();
        TitleHeaderBar title = getTitleHeaderBar();
        title.setVisibility(View.VISIBLE);
        title.setTitle("辣豆充值");
        title.getmLeftImageView().setOnClickListener(this);

        head_iv = (ImageView) findViewById(R.id.head_iv);
        container_sl = (ScrollView) findViewById(R.id.container_sl);
        tip_text_paylaw = (TextView) findViewById(R.id.tip_text_paylaw);
        tip_text_paylaw.setOnClickListener(this);

        nickname_tv = (TextView) findViewById(R.id.nickname_tv);
        coins_icon = (TextView) findViewById(R.id.coins_icon);


        wx_pay_rl = (RelativeLayout) findViewById(R.id.wx_pay_rl);
        wx_pay_rl.setOnClickListener(this);
        ali_pay_rl = (RelativeLayout) findViewById(R.id.ali_pay_rl);
        ali_pay_rl.setOnClickListener(this);
        wx_check = (CheckBox) findViewById(R.id.wx_check);
        wx_check.setOnClickListener(this);
        ali_check = (CheckBox) findViewById(R.id.ali_check);
        ali_check.setOnClickListener(this);
        huaweiCheck = (CheckBox) findViewById(R.id.huawei_check);


        buy_btn = (TextView) findViewById(R.id.buy_btn);
        mGridView = (NoRollingGridView) findViewById(R.id.gv_paymoney);
        llPayType = (LinearLayout) findViewById(R.id.ll_pay_type);
        rlHuaweiPay = (SqSkinRelativeLayout) findViewById(R.id.rl_huawei_pay);

        SkinUtil.setTextColor(nickname_tv, "gray_2");
        SkinUtil.setTextColor(coins_icon, "red_1");
        SkinUtil.setTextColor(findViewById(R.id.tip_text_pay), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.tip_text_paytype), "gray_9");
        SkinUtil.setTextColor(tip_text_paylaw, "gray_9");
        SkinUtil.setBackground(mGridView, "bg_white");

        // 支付方式
        SkinUtil.setTextColor(findViewById(R.id.wx_text), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.ali_text), "gray_2");
        // The buy button starts gray and turns red_1 once a grid cell is tapped.
        buy_btn.setBackgroundColor(SkinUtil.getColorByName("gray_d5"));

        wx_check.setButtonDrawable(getCheckBoxButtonDrawable());
        ali_check.setButtonDrawable(getCheckBoxButtonDrawable());
        huaweiCheck.setButtonDrawable(getCheckBoxButtonDrawable());
        // Uses the same device check as onCreate. Exactly one of the two panels is visible: the
        // two-option pay panel or the single rl_huawei_pay row.
        if (ToolPhoneInfo.isHuawei()) {
            llPayType.setVisibility(View.GONE);
            rlHuaweiPay.setVisibility(View.VISIBLE);
        } else {
            llPayType.setVisibility(View.VISIBLE);
            rlHuaweiPay.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new StateListDrawable on each call, so each CheckBox gets its own instance, with
     * one skin image for checked and another for unchecked.
     */
    private Drawable getCheckBoxButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, SkinUtil.getdrawableByName("department_expert_select"));
        drawable.addState(new int[]{-android.R.attr.state_checked}, SkinUtil.getdrawableByName("send_select_expert"));
        return drawable;
    }

    /**
     * Sets the two checkboxes to match defaultPayMode. For MODE_HUAWEI both are cleared, and
     * huaweiCheck is never changed here.
     */
    private void setChechBoxStatus() {
        if (defaultPayMode.equals(MODE_WX)) {
            wx_check.setChecked(true);
            ali_check.setChecked(false);
        } else if (defaultPayMode.equals(MODE_ALIPAY)) {
            wx_check.setChecked(false);
            ali_check.setChecked(true);
        } else {
            wx_check.setChecked(false);
            ali_check.setChecked(false);
        }
    }

    /**
     * 获取需求性信息
     */
    private void getSpicyConfirmInfo() {
        // The request id REQ_GET_SPICY_CONFIRM sends the response to the confirm branch of
        // onSuccess. The only parameter is mvc=1.
        String url = BaseDefine.host + SpicyDefine.SpicyBuyConfirm;
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(activity, REQ_GET_SPICY_CONFIRM, url, map, this));

    }

    /**
     * The content and the reload view are shown inversely: true shows the scroll view and buy
     * button and hides the reload view.
     */
    private void showContentView(boolean isShow) {
        container_sl.setVisibility(isShow ? View.VISIBLE : View.GONE);
        buy_btn.setVisibility(isShow ? View.VISIBLE : View.GONE);

        mClickScreenToReload.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart(int requestId) {
        // Runs for both request ids, so the reload view shows its loading state during either
        // call.
        mClickScreenToReload.setLoading();
    }


    @Override
    public void onSuccess(int requestId, final String url, final Map<String, String> headers, final String response) {
        if (requestId == REQ_GET_SPICY_CONFIRM) {
            LmbRequestResult result = GsonDealWith.parseLmbResult(response, SpicyDetailInfo.class);
            // Success needs a parsed result whose ret is the string "0". Any other ret hides the
            // content and toasts the server msg. A null parse result hides the content with no
            // toast.
            if (result != null && "0".equals(result.ret)) {
                mClickScreenToReload.setloadEnd();
                showContentView(true);
                bindData((SpicyDetailInfo) result.data);
            } else {
                showContentView(false);
                if (result != null) {
                    LmbToast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestId == REQ_SPICY_PAY_CONFIRM) {
            LmbRequestResult result = GsonDealWith.parseLmbResult(response, SpicyCreateOrderResult.class);
            // When the order is created, order_sn is stored on the activity so the payment
            // listeners can pass it on to the result screen.
            if (result != null && "0".equals(result.ret)) {
                mClickScreenToReload.setLoading();
                final SpicyCreateOrderResult orderResult = (SpicyCreateOrderResult) result.data;
                order_sn = orderResult.order_sn;
                // MallNetManager.loadPayInfo runs on a worker thread, using the current
                // defaultPayMode and the new order number. Its outcome goes to mHandler as what
                // 398 with the payment object, or as 397 if the call threw.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The message is filled in on both paths before it is sent, so the handler
                        // always receives one of the two codes.
                        Message msg = new Message();
                        try {
                            MallPaymentPay mallPaymentPay = MallNetManager.loadPayInfo(activity, defaultPayMode, orderResult.order_sn);
                            msg.what = 398;
                            msg.obj = mallPaymentPay;
                        } catch (Exception e) {
                            msg.what = 397;
                        }

                        mHandler.sendMessage(msg);
                    }
                });
            } else {
                if (result != null) {
                    LmbToast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
                // When ordering fails, loading ends but the content stays visible, so the user can
                // try again with the same choice.
                mClickScreenToReload.setloadEnd();
            }
        }
    }


    /**
     * 调起支付sdk
     */
    private void payMoney(final MallPaymentPay aliPay) {
        // Branches on defaultPayMode. At most one SDK is started, and a mode that matches none of
        // the three constants starts nothing.
        try {
            if (MODE_ALIPAY.equals(defaultPayMode)) {
                final AliPay pay = new AliPay(activity);
                // The Alipay listener ends loading on success, opens SpicyPayResultActivity with
                // order_sn and closes this screen. On failure it only toasts, so the user stays on
                // the form. The SDK gets payment_url from the loaded info.
                pay.setPayListener(new AliPay.PayListener() {
                    @Override
                    public void onSuccess() {
                        mClickScreenToReload.setloadEnd();
                        //跳转支付成功页面
                        Intent intent = new Intent(activity, SpicyPayResultActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onFailed() {
                        mClickScreenToReload.setloadEnd();
                        LmbToast.makeText(activity, "支付宝支付失败,请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                pay.pay(aliPay.payment_url);
            } else if (MODE_WX.equals(defaultPayMode)) {
                // Stored in wxPay so that onDestroy can unregister it. Unlike the Alipay branch,
                // this listener also handles a cancel, with its own toast. The SDK gets
                // payment_wx.
                wxPay = new WXPay(activity);
                wxPay.setPayListener(new WXPay.PayListener() {
                    @Override
                    public void onSuccess() {
                        mClickScreenToReload.setloadEnd();
                        //跳转支付成功页面
                        Intent intent = new Intent(activity, SpicyPayResultActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        activity.startActivity(intent);
                        activity.finish();
                    }

                    @Override
                    public void onFailed() {
                        mClickScreenToReload.setloadEnd();
                        LmbToast.makeText(activity, "微信支付失败,请重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCanceled() {
                        mClickScreenToReload.setloadEnd();
                        LmbToast.makeText(activity, "您已放弃付款", Toast.LENGTH_SHORT).show();
                    }
                });
                wxPay.pay(aliPay.payment_wx);
            } else if (MODE_HUAWEI.equals(defaultPayMode)) {
                // HuaweiPayHelper.huaweiPay gets payment_huawei and reports to the observer. In
                // the Bundle, a payResult of 1 opens the result screen and 2 shows the abandon
                // toast. Any other value, or an argument that is not a Bundle, is shown as a
                // failure.
                HuaweiPayHelper.huaweiPay(aliPay.payment_huawei, new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        Log.d("SpicyPayActivity", "Thread.currentThread():" + Thread.currentThread());
                        mClickScreenToReload.setloadEnd();
                        if (arg instanceof Bundle) {
                            int payResult = ((Bundle) arg).getInt("payResult");

                            if (payResult == 1) {
                                //跳转支付成功页面
                                Intent intent = new Intent(activity, SpicyPayResultActivity.class);
                                intent.putExtra("order_sn", order_sn);
                                activity.startActivity(intent);
                                activity.finish();
                            } else if (payResult == 2) {
                                LmbToast.makeText(activity, "您已放弃付款", Toast.LENGTH_SHORT).show();

                            } else {
                                LmbToast.makeText(activity, "华为支付失败,请重试", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            LmbToast.makeText(activity, "华为支付失败,请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        } catch (Exception e) {
            // Any exception thrown while an SDK is being started ends loading and shows a general
            // error toast. Listener callbacks that fire later are outside this try.
            mClickScreenToReload.setloadEnd();
            e.printStackTrace();
            LmbToast.makeText(activity, "哎呀支付出错了,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Only the WeChat branch creates wxPay, so it stays null unless that mode was used to pay.
        if (wxPay != null) wxPay.unregisterPayReceiver();
        super.onDestroy();
    }

    @Override
    public void onFault(int requestId, String msg, String responseString) {
        // Loading ends for either request, but only a failed confirm request puts the reload view
        // into its failure state. A failed order leaves the form usable.
        mClickScreenToReload.setloadEnd();
        if (requestId == REQ_GET_SPICY_CONFIRM)
            mClickScreenToReload.setloadfail();
    }


    /**
     * Fills the header from the confirm data and sets up the grid. The adapter and the click
     * listener share the same attrs list, so the tapped position points to the same entry in both.
     */
    private void bindData(final SpicyDetailInfo noticeInfo) {
        nickname_tv.setText(noticeInfo.nickname);
        imageLoader.displayImage(noticeInfo.face, head_iv, OptionsManager.roundedOptions);
        coins_icon.setText(noticeInfo.coin);

        final SpicyAttrSkuAdapter skuAdapter = new SpicyAttrSkuAdapter(noticeInfo.goods.attrs, activity);
        mGridView.setAdapter(skuAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap highlights the cell by id and turns the buy button red_1 with the price.
                // For example, a shop_price of "30" gives 确认支付30元. It also stores p_id and number
                // for the order.
                skuAdapter.choseSelectItem(noticeInfo.goods.attrs.get(i).id);
                buy_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
                buy_btn.setText("确认支付" + noticeInfo.goods.attrs.get(i).shop_price+"元");
                mCurrentPid = noticeInfo.goods.attrs.get(i).p_id;
                mCurrentNumber = noticeInfo.goods.attrs.get(i).number;
            }
        });
        buy_needknow_Url = noticeInfo.buylink;
        buy_btn.setOnClickListener(this);
        tip_text_paylaw.setOnClickListener(this);

        // A saved history_pay_type replaces the current mode only if it equals MODE_ALIPAY or
        // MODE_WX. Any other value keeps the mode chosen in onCreate, MODE_HUAWEI included.
        if (noticeInfo.history_pay_type.equals(MODE_ALIPAY)) {
            defaultPayMode = MODE_ALIPAY;
        } else if (noticeInfo.history_pay_type.equals(MODE_WX)) {
            defaultPayMode = MODE_WX;
        }
        setChechBoxStatus();
    }


    @Override
    public void onClick(View view) {
        if (view == buy_btn) {
            // Taps are ignored until a cell has been chosen, because both p_id and number come
            // from the chosen cell.
            if (mCurrentPid == null || mCurrentPid.equals("") || mCurrentNumber == null || mCurrentNumber.equals(""))
                return;
            //下单
            mClickScreenToReload.setLoading();
            String sub_url = BaseDefine.host + SpicyDefine.SpicyBuyOrder;
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("mvc", "1");
            params.put("p_id", mCurrentPid);
            params.put("number", mCurrentNumber);
            // Uses the LmbRequestRunabel constructor that takes an extra int, here 1, unlike the
            // confirm request. The response comes back under REQ_SPICY_PAY_CONFIRM.
            executorService.execute(new LmbRequestRunabel(activity, REQ_SPICY_PAY_CONFIRM, sub_url, 1, params, this));

        } else if (view == getTitleHeaderBar().getmLeftImageView()) {
            activity.finish();
        } else if (view == wx_check || view == wx_pay_rl) {
            // A tap on the row or on the checkbox selects the mode. Calling setChechBoxStatus
            // again resets whichever box the tap toggled, so both boxes always follow
            // defaultPayMode.
            defaultPayMode = MODE_WX;
            setChechBoxStatus();
        } else if (view == ali_check || view == ali_pay_rl) {
            defaultPayMode = MODE_ALIPAY;
            setChechBoxStatus();
        } else if (view == tip_text_paylaw) {
            // Opens buy_needknow_Url in the in-app web view. The listener is also set in
            // initViews, and until bindData has run the url is still null.
            Intent intentWeb = new Intent();
            intentWeb.putExtra("url", buy_needknow_Url);
            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(activity, intentWeb);
        }

    }


    /**
     * Walks the list of installed packages and returns true at the first package whose name equals
     * the compared name. A null list or no match gives false.
     */
    public boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static and holding the activity only through a WeakReference, so a queued message does not
     * keep a closed screen reachable. Once the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<SpicyPayActivity> ref;

        private MyHandler(SpicyPayActivity activity) {
            ref = new WeakReference<>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            SpicyPayActivity activity = ref.get();
            if (activity == null) {
                return;
            }
            // Runs on the UI thread, where the handler was created. 398 ends loading and starts
            // the SDK with the loaded payment info; 397 ends loading and shows a purchase-error
            // toast.
            if (msg.what == 398) {
                activity.mClickScreenToReload.setloadEnd();
                activity.payMoney((MallPaymentPay) msg.obj);
            } else if (msg.what == 397) {
                activity.mClickScreenToReload.setloadEnd();
                LmbToast.makeText(activity, "购买出错了,请重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

}
