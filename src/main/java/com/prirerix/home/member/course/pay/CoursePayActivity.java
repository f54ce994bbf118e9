/*
 * Shows a course checkout screen where the user can apply a coupon, pick a payment channel and add
 * an optional card, then submits the order and pays through the WeChat or Alipay SDK wrapper.
 * onCreate reads the course id, attaches the observers and then calls getPayData. Each network
 * callback writes into one of four MutableLiveData fields, and the matching observer updates the
 * views or starts the next step. The flow runs from confirm data to paySubmit, then either
 * straight to checkPayState (jump_type 1) or to an SDK payment whose success calls checkPayState,
 * and finally to the order detail screen, after which this screen finishes. srcPayConfirmBean
 * keeps an untouched clone of the last server response, while selectCouponBean, payType and
 * isBuyVip carry the user's choices into the next request.
 */
package com.prirerix.home.member.course.pay;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.member.course.OrderDetailAct;
import com.prirerix.home.member.course.dialog.UseCouponListDialog;
import com.prirerix.home.member.course.entitys.PayConfirmBean;
import com.prirerix.home.member.course.entitys.PayResultCheckBean;
import com.prirerix.home.member.course.entitys.PaySubmitBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.pay.AliPay;
import com.lanravo.MaMaMall.pay.WXPay;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.CustomDialog;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import okhttp3.Call;
import okhttp3.Response;

public class CoursePayActivity extends LmbBaseActivity {

    /**
     * Server payment type codes. They are compared with PayTypeBean.type when the choice rows are
     * built, and with PaySubmitBean.payment_type to decide which SDK to start.
     */
    private static final String PAY_TYPE_WX = "wechat_sdk";
    private static final String PAY_TYPE_ALI = "alipay_sdk";

    private RoundAngleImageView rivCoursePic;
    private TextView tvCourseTitle;
    private TextView tvCoursePrice;
    private TextView tvCoursePriceVirtual;
    private TextView tvUpdateDesc;
    private LinearLayout llPayType;
    private TextView tvRemark;
    private TextView tvPayConfirm;
    private TextView tvCoupon;

    private LinearLayout llVip;
    private ConstraintLayout clAnxinCard;
    private ImageView ivTag;
    private TextView tvVipCardDesc;
    private TextView tvVipCardExplain;
    private TextView tvVipCardPrice;
    private TextView tvVipCardDay;
    private TextView tvVipCardVirtualPrice;
    private CheckBox cbBuyVipCard;

    private String courseId;
    /**
     * Chosen payment type code. It stays null until the confirm observer preselects a row or the
     * user taps one, and the pay button refuses to submit while it is empty.
     */
    private String payType;

    private WXPay wxPay;
    /**
     * Order number from the last submit that needs an SDK payment. The SDK success listeners read
     * it to check the order state, so it must be set before wxPay or aliPay starts.
     */
    private String order_sn;

    private String payFailStr = "支付失败 请重新尝试";
    private String paySure = "确认";
    private AliPay aliPay;
    private String mFrom;

    /**
     * The applied coupon, or null for none. It is reset to null on each fresh confirm response,
     * and its id is sent as voucher_id, or an empty string when it is null.
     */
    private PayConfirmBean.VouchersBean.CouponBean selectCouponBean;
    /**
     * Unmodified clone of the latest confirm response. Choosing a coupon edits the live copy in
     * data, so this clone is what brings back the original price when the coupon is cleared. It is
     * null until the first successful response.
     */
    private PayConfirmBean srcPayConfirmBean;

    /**
     * Each LiveData is set from a network callback and observed in observeData, so view updates
     * follow the activity lifecycle.
     */
    private MutableLiveData<PayConfirmBean> data = new MutableLiveData<>();
    private MutableLiveData<PaySubmitBean> paySubmitData = new MutableLiveData<>();
    private MutableLiveData<PayResultCheckBean> payCheckData = new MutableLiveData<>();
    private MutableLiveData<String> payInfoError = new MutableLiveData<>();
    /**
     * Set when a submit starts and cleared in onAfter, so repeated taps on the pay button during a
     * request are ignored.
     */
    private boolean isPaying = false;
    /**
     * Whether the card add-on is ticked. It is sent as is_buy_vip 1 or 0 on both the confirm and
     * submit requests.
     */
    private boolean isBuyVip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_pay);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setDividerVisibility(View.GONE);

        assignViews();

        // Both extras come from startActivity. mFrom may be empty; it is echoed into the analytics
        // strings and into source_from on submit.
        courseId = getIntent().getStringExtra("courseId");
        mFrom = getIntent().getStringExtra("mFrom");
        // The observers are attached before the first request, so the value that the response sets
        // is drawn.
        observeData();
        getPayData(courseId);
    }

    private void assignViews() {
        rivCoursePic = findViewById(R.id.riv_course_pic);
        tvCourseTitle = findViewById(R.id.tv_course_title);
        tvCoursePrice = findViewById(R.id.tv_course_price);
        tvCoursePriceVirtual = findViewById(R.id.tv_course_price_virtual);
        tvUpdateDesc = findViewById(R.id.tv_update_desc);
        llPayType = findViewById(R.id.ll_pay_type);
        tvRemark = findViewById(R.id.tv_remark);
        tvPayConfirm = findViewById(R.id.tv_pay_confirm);
        tvCoupon = findViewById(R.id.tv_coupon);

        llVip = findViewById(R.id.ll_vip);
        clAnxinCard = findViewById(R.id.cl_anxin_card);
        ivTag = findViewById(R.id.iv_tag);
        tvVipCardDesc = findViewById(R.id.tv_vip_card_desc);
        tvVipCardExplain = findViewById(R.id.tv_vip_card_explain);
        tvVipCardPrice = findViewById(R.id.tv_vip_card_price);
        tvVipCardDay = findViewById(R.id.tv_vip_card_day);
        tvVipCardVirtualPrice = findViewById(R.id.tv_vip_card_virtual_price);
        cbBuyVipCard = findViewById(R.id.cb_buy_vip_card);

        tvCoupon.setOnClickListener(this);
        tvPayConfirm.setOnClickListener(this);
    }

    /**
     * Convenience overload that passes an empty source.
     */
    public static void startActivity(Context context, String courseId) {
        startActivity(context, courseId, "");
    }

    /**
     * Does nothing when the context is null or the course id is empty, so the screen never opens
     * without an id to load.
     */
    public static void startActivity(Context context, String courseId, String from) {
        if (context == null) return;
        if (StringUtils.isEmpty(courseId)) return;
        Intent intent = new Intent(context, CoursePayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("mFrom", from);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A coupon tap is ignored until confirm data has loaded, because the dialog needs the
        // voucher list.
        if (v == tvCoupon) {
            if (data.getValue() == null) return;
            UseCouponListDialog dialog
                    = UseCouponListDialog.createInstance(data.getValue().vouchers, selectCouponBean);
            dialog.setOnCouponSelectedListener(new UseCouponListDialog.OnCouponSelectedListener() {
                @Override
                public void onSelected(Object coupon) {
                    // A CouponBean means a coupon was chosen. The live bean's button price is
                    // overwritten with its price_diff and posted again, so the observer redraws
                    // the button and, now that selectCouponBean is set, shows the coupon's
                    // tab_price. Any other value, including null, clears the choice and posts a
                    // fresh clone of srcPayConfirmBean to bring back the original price.
                    if (coupon instanceof PayConfirmBean.VouchersBean.CouponBean) {
                        selectCouponBean = (PayConfirmBean.VouchersBean.CouponBean) coupon;
                        if (data.getValue() != null && data.getValue().btn != null) {
                            data.getValue().btn.price = selectCouponBean.price_diff;
                            data.postValue(data.getValue());
                        }
                    } else {
                        selectCouponBean = null;
                        data.postValue(srcPayConfirmBean.clone());
                    }
                }
            });
            dialog.show(this);
        } else if (v == tvPayConfirm) {
            // A pay tap is blocked while a submit is in flight and until a payment type is set.
            if (isPaying) return;
            if (StringUtils.isEmpty(payType)) {
                LmbToast.makeText(this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                return;
            }
            // Analytics event built from mFrom and course_vip_status; for example, mFrom "list"
            // with status 1 gives " |list|1| | ".
            if (srcPayConfirmBean.goods != null) {
                ToolCollecteData.collectStringData(this, "21667", " |"
                        + mFrom + "|" + srcPayConfirmBean.goods.course_vip_status + "| | ");
            }
            // The voucher id is an empty string when no coupon is applied.
            paySubmit(courseId, payType, selectCouponBean != null ? selectCouponBean.id : "");
        }
    }

    private void observeData() {
        data.observe(this, new Observer<PayConfirmBean>() {
            @Override
            public void onChanged(@Nullable PayConfirmBean payConfirmBean) {
                // Redraws the whole screen from a confirm bean. It runs on each server response
                // and on each coupon change, so every block must give the same result when it runs
                // again.
                if (payConfirmBean == null) return;

                //标题
                getTitleHeaderBar().setTitle(payConfirmBean.title);
                //商品
                if (payConfirmBean.goods != null) {
                    ToolCollecteData.collectStringData(CoursePayActivity.this, "21665", " |"
                            + mFrom + "|" + payConfirmBean.goods.course_vip_status + "| | ");
                    ImageLoaderNew.loadStringRes(rivCoursePic, payConfirmBean.goods.pic);
                    // is_vip 1 colours the price with the DE9C40 resource; every other value uses
                    // F76045.
                    if (payConfirmBean.goods.is_vip == 1) {
                        tvCoursePrice.setTextColor(getResources().getColor(R.color.DE9C40));
                    } else {
                        tvCoursePrice.setTextColor(getResources().getColor(R.color.F76045));
                    }
                    tvCoursePrice.setText(payConfirmBean.goods.new_price_str);
                    tvCoursePriceVirtual.setText(payConfirmBean.goods.origin_price);
                    // setFlags replaces all paint flags, so anti-alias is set again together with
                    // strike-through on the original price.
                    tvCoursePriceVirtual.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                    tvCourseTitle.setText(payConfirmBean.goods.title);
                    tvUpdateDesc.setText(payConfirmBean.goods.update_desc);
                }
                //提示
                tvRemark.setText(payConfirmBean.input_tips);
                //底部
                if (payConfirmBean.btn != null) {
                    // The button text joins the label and the price; for example, pay "Pay" with
                    // price "9.9" gives "Pay | ¥9.9".
                    tvPayConfirm.setText(payConfirmBean.btn.pay + " | ¥" + payConfirmBean.btn.price);
                }
                // With no coupon applied, the text shows the available count, grey when the count
                // is zero or less and accent-coloured otherwise; when vouchers is null only the
                // colour turns grey. With a coupon applied, it shows the coupon's tab_price.
                if (selectCouponBean == null) {
                    if (payConfirmBean.vouchers != null) {
                        tvCoupon.setText(payConfirmBean.vouchers.allow_amount + "张可用");
                        if (payConfirmBean.vouchers.allow_amount <= 0) {
                            tvCoupon.setTextColor(getResources().getColor(R.color.gray_9));
                        } else {
                            tvCoupon.setTextColor(getResources().getColor(R.color.F76045));
                        }
                    } else {
                        tvCoupon.setTextColor(getResources().getColor(R.color.gray_9));
                    }
                } else {
                    tvCoupon.setText(selectCouponBean.tab_price);
                    tvCoupon.setTextColor(getResources().getColor(R.color.F76045));
                }
                //会员
                if (payConfirmBean.ax_card != null) {
                    initAnxinCardInfo(payConfirmBean.ax_card);
                } else {
                    clAnxinCard.setVisibility(View.GONE);
                }
                //支付方式
                if (payConfirmBean.pay_type != null) {
                    int size = payConfirmBean.pay_type.size();
                    // The rows are rebuilt from scratch on each update. The array holds every
                    // row's checkbox so that a tap can uncheck all of them before checking its
                    // own.
                    llPayType.removeAllViews();
                    CheckBox[] checkBoxes = new CheckBox[size];
                    for (int i = 0; i < size; i++) {
                        View itemView = View.inflate(CoursePayActivity.this, R.layout.course_pay_type_item, null);
                        ImageView ivPayTypeIcon = itemView.findViewById(R.id.iv_pay_type_icon);
                        TextView tvPayName = itemView.findViewById(R.id.tv_pay_name);
                        final CheckBox cbPayTypeCheck = itemView.findViewById(R.id.cb_pay_type_check);
                        checkBoxes[i] = cbPayTypeCheck;
                        final PayConfirmBean.PayTypeBean payTypeBean = payConfirmBean.pay_type.get(i);
                        ImageLoaderNew.loadStringRes(ivPayTypeIcon, payTypeBean.pic);
                        // Preselection rules: the WeChat row is checked and chosen only when
                        // WeChat is installed, and is hidden otherwise. The Alipay row is
                        // preselected only when WeChat is not installed, and every other row
                        // starts unchecked.
                        if (PAY_TYPE_WX.equals(payTypeBean.type)) {
                            if (!ToolAppInfo.isInstallWX(CoursePayActivity.this)) {
                                itemView.setVisibility(View.GONE);
                            } else {
                                cbPayTypeCheck.setChecked(true);
                                payType = payTypeBean.type;
                            }
                        } else {
                            if (!ToolAppInfo.isInstallWX(CoursePayActivity.this)
                                    && PAY_TYPE_ALI.equals(payTypeBean.type)) {
                                cbPayTypeCheck.setChecked(true);
                                payType = payTypeBean.type;
                            } else {
                                cbPayTypeCheck.setChecked(false);
                            }
                        }
                        tvPayName.setText(payTypeBean.name);
                        // Tapping a row makes it the only checked option and records its type for
                        // the next submit.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for (CheckBox checkBox : checkBoxes) {
                                    checkBox.setChecked(false);
                                }
                                cbPayTypeCheck.setChecked(true);
                                payType = payTypeBean.type;
                            }
                        });
                        llPayType.addView(itemView);
                    }
                }
            }
        });
        paySubmitData.observe(this, new Observer<PaySubmitBean>() {
            @Override
            public void onChanged(@Nullable PaySubmitBean paySubmitBean) {
                if (paySubmitBean == null) return;
                // jump_type 1 needs no SDK step, so the order state is checked at once. Otherwise
                // the order number is stored for the SDK listeners, and payment_type picks WeChat
                // (payment_wx) or Alipay (payment_url); any other type does nothing.
                if (paySubmitBean.jump_type == 1) {
                    checkPayState(paySubmitBean.order_sn);
                } else {
                    order_sn = paySubmitBean.order_sn;
                    if (PAY_TYPE_WX.equals(paySubmitBean.payment_type)) {
                        wxPay(paySubmitBean.payment_wx);
                    } else if (PAY_TYPE_ALI.equals(paySubmitBean.payment_type)) {
                        aliPay(paySubmitBean.payment_url);
                    }
                }
            }
        });
        payCheckData.observe(this, new Observer<PayResultCheckBean>() {
            @Override
            public void onChanged(@Nullable PayResultCheckBean payResultCheckBean) {
                if (payResultCheckBean == null) return;
                // A successful state check opens the order detail and closes this screen.
                OrderDetailAct.start(CoursePayActivity.this, payResultCheckBean.order_id);
                CoursePayActivity.this.finish();
            }
        });
        payInfoError.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String message) {
                // Submit failures arrive here. An empty server message falls back to a fixed
                // notice, and the confirm data is reloaded in every case, which also drops any
                // applied coupon.
                if (StringUtils.isEmpty(message)) {
                    LmbToast.makeText(CoursePayActivity.this, "商品信息发生变化，请刷新页面", Toast.LENGTH_SHORT).show();
                } else {
                    LmbToast.makeText(CoursePayActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                getPayData(courseId);
            }
        });
    }

    private void getPayData(String courseId) {
        // Loads confirm data for the course as goods_type 2, with is_buy_vip taken from the
        // checkbox state. The request is skipped when the id is empty.
        if (StringUtils.isEmpty(courseId)) return;
        OkGo.<String>get(BaseDefine.host + "/preg-coupon/payConfirm")
                .params("mvc", "1")
                .params("goods_id", courseId)
                .params("goods_type", "2")
                .params("is_buy_vip", (isBuyVip ? "1" : "0"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<PayConfirmBean> result
                                = GsonDealWith.parseLmbResult(s, PayConfirmBean.class);
                        // Only ret "0" is applied. The clone is saved before the original goes
                        // into data, and the coupon is cleared because the new prices come without
                        // it. Any other result leaves the screen as it was.
                        if ("0".equals(result.ret)) {
                            srcPayConfirmBean = result.data.clone();
                            selectCouponBean = null;
                            data.setValue(result.data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

    private void paySubmit(String goodsId, String payType, String voucherId) {
        // isPaying is set before the request and cleared in onAfter, which OkGo calls after either
        // success or error.
        isPaying = true;
        OkGo.<String>post(BaseDefine.host + "/preg-order/paySubmit")
                .params("mvc", "1")
                .params("goods_id", goodsId)
                .params("goods_type", "2")
                .params("payment_type", payType)
                .params("voucher_id", voucherId)
                .params("source_from", mFrom)
                .params("is_buy_vip", (isBuyVip ? "1" : "0"))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<PaySubmitBean> result = GsonDealWith.parseLmbResult(s, PaySubmitBean.class);
                        // A non-zero ret passes the server message to payInfoError. A network
                        // error posts null instead, which shows the fallback notice.
                        if ("0".equals(result.ret)) {
                            paySubmitData.setValue(result.data);
                        } else {
                            payInfoError.setValue(result.msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        payInfoError.setValue(null);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        isPaying = false;
                    }
                });
    }


    /**
     * Fills the card add-on block, which is hidden when ax_card is null. It runs on each confirm
     * update, so the click and checked listeners are replaced each time.
     */
    private void initAnxinCardInfo(final PayConfirmBean.AxCardBean card) {
        if (card == null) {
            clAnxinCard.setVisibility(View.GONE);
            return;
        }

        // The event string embeds the course id; for example, id 123 gives "0|7|123| | ".
        ToolCollecteData.collectStringData(this, "21679", 0 + "|" + 7 + "|" + courseId + "| | ");
        tvVipCardDesc.setText(card.title);
        tvVipCardExplain.setText(card.description);
        tvVipCardPrice.setText(card.amout_desc);
        tvVipCardDay.setText("/" + card.use_days);

        tvVipCardVirtualPrice.setText(card.line_amout);
        tvVipCardVirtualPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        clAnxinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(CoursePayActivity.this,
                        card.link_url);
            }
        });
        // Toggling the checkbox stores the new state and reloads the confirm data, so the server
        // returns prices with or without the card. The reload also drops any applied coupon.
        cbBuyVipCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isBuyVip != isChecked) {
                    isBuyVip = isChecked;
                }
                getPayData(courseId);
                if (isBuyVip) {
                    ToolCollecteData.collectStringData(CoursePayActivity.this, "21680", 0 + "|" + 7 + "|" + courseId + "| | ");
                }
            }
        });
    }


    /**
     * Asks the server for the order state with status 1. On ret "0" the result goes to
     * payCheckData, which opens the order detail, and a success Bundle (course id, status OK, type
     * course) is sent through PayStatusManager. On any other ret an error Bundle is sent instead.
     */
    private void checkPayState(String order_sn) {
        OkGo.<String>post(BaseDefine.host + "/preg-order/checkOrderState")
                .params("mvc", "1")
                .params("order_sn", order_sn)
                .params("status", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult<PayResultCheckBean> result = GsonDealWith.parseLmbResult(s, PayResultCheckBean.class);
                        if ("0".equals(result.ret)) {
                            payCheckData.setValue(result.data);
                            Bundle bundle = new Bundle();
                            bundle.putString(PayStatusManager.KEY_ID, courseId);
                            bundle.putString(PayStatusManager.KEY_STATUS, PayStatusManager.KET_STATUS_OK);
                            bundle.putString(PayStatusManager.KEY_TYPE, PayStatusManager.TYPE_COURSE);
                            PayStatusManager.getPayStatusManager().notifyChange(bundle);
                            // The vip_status_change bus event is sent only when the card add-on
                            // was ticked for this purchase.
                            if (isBuyVip) {
                                RxBus.getDefault().post(new BusData("vip_status_change", ""));
                            }
                        } else {
                            onError(call, null, null);
                            Bundle bundle = new Bundle();
                            bundle.putString(PayStatusManager.KEY_ID, courseId);
                            bundle.putString(PayStatusManager.KEY_STATUS, PayStatusManager.KET_STATUS_ERROR);
                            bundle.putString(PayStatusManager.KEY_TYPE, PayStatusManager.TYPE_COURSE);
                            PayStatusManager.getPayStatusManager().notifyChange(bundle);
                        }
                    }
                });
    }

    /**
     * The WXPay instance is created once and reused. The listener is set again on each call:
     * success checks the order state with the stored order_sn, while failure or cancel shows the
     * failure dialog.
     */
    private void wxPay(String payInfo) {
        if (wxPay == null) {
            wxPay = new WXPay(this);
        }
        wxPay.setPayListener(new WXPay.PayListener() {
            @Override
            public void onSuccess() {
                checkPayState(order_sn);
            }

            @Override
            public void onFailed() {
                errorAction(payFailStr, paySure, 0);
            }

            @Override
            public void onCanceled() {
                errorAction(payFailStr, paySure, 0);
            }
        });
        wxPay.pay(payInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WeChat wrapper's receiver, but only if a WeChat payment was ever started.
        if (wxPay != null) wxPay.unregisterPayReceiver();
    }

    /**
     * Alipay counterpart of wxPay. Its listener has no cancel callback, so only success and
     * failure are handled.
     */
    private void aliPay(String info) {
        if (aliPay == null) {
            aliPay = new AliPay(this);
        }
        aliPay.setPayListener(new AliPay.PayListener() {
            @Override
            public void onSuccess() {
                checkPayState(order_sn);
            }

            @Override
            public void onFailed() {
                errorAction(payFailStr, paySure, 0);
            }
        });
        aliPay.pay(info);
    }

    /**
     * Shows a dialog with the given message and button text. The close icon and the button share
     * one listener that hides the dialog; type 1 also reloads the confirm data, and every call
     * here passes 0.
     */
    private void errorAction(String msg, String btn, final int type) {
        final CustomDialog customDialog = new CustomDialog(this);
        View errorView = View.inflate(this, R.layout.course_pay_result_dialog, null);
        TextView tvContent = (TextView) errorView.findViewById(R.id.tv_content);
        TextView tvSure = (TextView) errorView.findViewById(R.id.tv_sure);
        ImageView ivClose = (ImageView) errorView.findViewById(R.id.iv_close);
        tvContent.setText(msg);
        tvSure.setText(btn);
        customDialog.bindView(errorView);
        // With cancelable set to false, the back key and outside taps do not close the dialog, so
        // only the two views can.
        customDialog.getDialog().setCancelable(false);
        customDialog.show();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
                if (type == 1) {
                    getPayData(courseId);
                }
            }
        };
        ivClose.setOnClickListener(onClickListener);
        tvSure.setOnClickListener(onClickListener);
    }

}
