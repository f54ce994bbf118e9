/*
 * Runs a bottom-sheet checkout for a Q&A order, built from a PayBean. The caller chains setters
 * for the data, source, monthly flags and listeners, then calls show(), which fills the sheet and
 * works out the amount. Taps on pay type, ladou deduction, monthly and the ax_card checkbox each
 * change shared selection fields and then call changePrice, which recomputes payTotal and every
 * price label. submitPay posts those selections to paysubmit and then either finishes at once or
 * hands payment_params to WXPay/AliPay, calling syncNotify before it reports success. isPaying
 * blocks a second submit until paySuccess or payFailed clears it, and dismissing the sheet drops
 * the result listener.
 */
package com.prirerix.home.questions.pay;

import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.pay.AliPay;
import com.lanravo.MaMaMall.pay.WXPay;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolSource;
import com.lanravo.widget.BottomPopupWindow;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener so that one onClick handles every tap registered in addEvent, telling
 * the views apart by reference equality.
 */
public class QAPayManager implements View.OnClickListener {
    private LmbBaseActivity activity;
    /**
     * PAY_TYPE_NONE is only the starting value: initPayType always ends by selecting PAY_TYPE_WX
     * or PAY_TYPE_ALI.
     */
    private static final int PAY_TYPE_NONE = -1;
    private static final int PAY_TYPE_WX = 0;
    private static final int PAY_TYPE_ALI = 1;

    /**
     * Ladou deduction choices are compared only inside this class; submitPay turns them into
     * gift_ladou or payment_ladou request params rather than sending these numbers.
     */
    private static final int LADOU_DEDUCTION_TYPE_NONE = -1;
    private static final int LADOU_DEDUCTION_TYPE_GIFT = 1;
    private static final int LADOU_DEDUCTION_TYPE_PAYMENT = 0;


    private PayBean payBean;
    private int payType = PAY_TYPE_NONE;//选择的支付方式
    /**
     * Holds at most one ladou kind at a time, because changeLadouDeductionType replaces the value
     * and re-sets both checkboxes together.
     */
    private int ladouDeductionType = LADOU_DEDUCTION_TYPE_NONE;//选择的辣豆抵扣方式
    private BottomPopupWindow bottomPopupWindow;
    private boolean isBuyAnxinCard = false;//是否购买安心卡
    /**
     * Set only when ticking the ax_card box hides a ladou block that was visible, so unticking it
     * shows the block again only in that case.
     */
    private boolean isHideLadouFromAnxinCard = false;
    /**
     * Amount to pay in yuan, written only by changePrice. changePriceUi shows it, and submitPay
     * sends it times 100: 9.9 goes out as pay_amount "990.0".
     */
    private float payTotal;
    /**
     * Prefix of the confirm button text; the trailing space separates it from the appended price.
     */
    private String payStr = "立即支付 ";
    /**
     * When true and payBean.monthly exists, monthly.amout_yuan replaces payBean.amout_yuan as the
     * base price; submitPay sends monthly=1 whenever this is true.
     */
    private boolean isBayMonthly = false;//是否购买包月
    /**
     * When false, initMonthly makes the monthly row unclickable, so a choice preset with
     * setBayMonthly cannot be toggled off.
     */
    private boolean reversibility = true;//包月是否可以

    private WXPay wxPay;
    private AliPay aliPay;
    /**
     * Set at the start of submitPay and cleared only by paySuccess or payFailed; while it is set,
     * another tap on pay only shows a toast.
     */
    private boolean isPaying = false;//是否在支付中
    private QAPayCallForthListener callForthListener;
    private QAPayResultListener qaPayResultListener;
    /**
     * Analytics code built in submitPay from the pay path plus the ladou choice. Examples: WX with
     * no ladou gives 1 then ++ = 2; Ali with gift ladou gives 5 + 3 = 8; WX with partial payment
     * ladou gives 1 + 2 = 3; full payment ladou gives 9.
     */
    private int payCollectValue = 0;

    /**
     * sourceFrom goes into every analytics string, and the monthly events report 2 when it equals
     * "19" and 1 otherwise.
     */
    public QAPayManager setSourceFrom(String sourceFrom) {
        this.sourceFrom = sourceFrom;
        return this;
    }

    /**
     * Reported as "1" (true) or "2" (false) in show()'s event when pay_reason is 2.
     */
    public QAPayManager setInitiative(boolean initiative) {
        isInitiative = initiative;
        return this;
    }

    private boolean isInitiative = true;
    private String sourceFrom;//支付的来源

    /**
     * Inflates qa_pay_layout once, binds views and listeners, and attaches the layout to the
     * popup. Because the dismiss listener nulls qaPayResultListener, a reused manager needs
     * setQaPayResultListener again before its next show().
     */
    public QAPayManager(LmbBaseActivity activity) {
        this.activity = activity;
        bottomPopupWindow = new BottomPopupWindow(activity);
        View view = View.inflate(activity, R.layout.qa_pay_layout, null);
        assignViews(view);
        addEvent();
        bottomPopupWindow.bindView(view, LocalDisplay.dp2px(150));
        // Every dismissal, whether from close, hide() or outside the sheet, unregisters the WXPay
        // receiver and removes the loading dialog, so neither outlives the sheet.
        bottomPopupWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (wxPay != null) {
                    wxPay.unregisterPayReceiver();
                }
                if (activity != null) {
                    activity.dismissLoading(activity);
                }
                qaPayResultListener = null;
            }
        });
    }

    /**
     * Must run before addEvent and before any method that touches the view fields, because all of
     * them are null until this fills them from the inflated layout.
     */
    private void assignViews(View view) {
        sv = (ScrollView) view.findViewById(R.id.sv);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        llPayType = view.findViewById(R.id.ll_pay_type);
        llWxPay = view.findViewById(R.id.ll_wx_pay);
        cbWxPayCheck = view.findViewById(R.id.cb_wx_pay_check);
        llAliPay = view.findViewById(R.id.ll_ali_pay);
        cbAliPayCheck = view.findViewById(R.id.cb_ali_pay_check);
        llLadouDeduction = view.findViewById(R.id.ll_ladou_deduction);
        llPaymentLadou = view.findViewById(R.id.ll_payment_ladou);
        cbPaymentLadouCheck = view.findViewById(R.id.cb_payment_ladou_check);
        llGiftLadou = view.findViewById(R.id.ll_gift_ladou);
        cbGiftLadouCheck = view.findViewById(R.id.cb_gift_ladou_check);
        tvMorePay = view.findViewById(R.id.tv_more_pay);
        tvPayPriceText = view.findViewById(R.id.tv_pay_price_text);
        tvPayPrice = view.findViewById(R.id.tv_pay_price);
        tvCheckDetail = view.findViewById(R.id.tv_check_detail);
        tvQaTotalPrice = view.findViewById(R.id.tv_qa_total_price);
        tvLadouDeduction = view.findViewById(R.id.tv_ladou_deduction);
        tvPayTotalPrice = view.findViewById(R.id.tv_pay_total_price);
        tvPayConfirm = view.findViewById(R.id.tv_pay_confirm);
        llPayDetail = view.findViewById(R.id.ll_pay_detail);
        ivArrow = view.findViewById(R.id.iv_arrow);
        llLadou = view.findViewById(R.id.ll_ladou);
        tvLadouPaymentTitle = view.findViewById(R.id.tv_ladou_payment_title);
        tvLadouPaymentDesc = view.findViewById(R.id.tv_ladou_payment_desc);
        tvLadouGiftTitle = view.findViewById(R.id.tv_ladou_gift_title);
        tvLadouGiftDesc = view.findViewById(R.id.tv_ladou_gift_desc);
        tvLadouDeductionText = view.findViewById(R.id.tv_ladou_deduction_text);
        tvPayTotalPriceText = view.findViewById(R.id.tv_pay_total_price_text);
        tvQaTotalText = view.findViewById(R.id.tv_qa_total_text);
        llDetail1 = view.findViewById(R.id.ll_detail_1);
        llDetail2 = view.findViewById(R.id.ll_detail_2);
        llDetail3 = view.findViewById(R.id.ll_detail_3);

        clAnxinCard = view.findViewById(R.id.cl_anxin_card);
        ivTag = view.findViewById(R.id.iv_tag);
        tvVipCardDesc = view.findViewById(R.id.tv_vip_card_desc);
        tvVipCardExplain = view.findViewById(R.id.tv_vip_card_explain);
        tvVipCardPrice = view.findViewById(R.id.tv_vip_card_price);
        tvVipCardDay = view.findViewById(R.id.tv_vip_card_day);
        tvVipCardVirtualPrice = view.findViewById(R.id.tv_vip_card_virtual_price);
        cbBuyVipCard = view.findViewById(R.id.cb_buy_vip_card);
        v_ax_card = view.findViewById(R.id.v_ax_card);

        llMonthly = view.findViewById(R.id.ll_monthly);
        tvMonthlyText1 = view.findViewById(R.id.tv_monthly_text1);
        tvMonthlyText2 = view.findViewById(R.id.tv_monthly_text2);
        tvDescription = view.findViewById(R.id.tv_description);
        cbMonthly = view.findViewById(R.id.cb_monthly);
    }

    /**
     * Keeps the two pay checkboxes mutually exclusive; any value other than WX or ALI unchecks
     * both.
     */
    private void changePayType(int payType) {
        this.payType = payType;
        if (payType == PAY_TYPE_WX) {
            cbWxPayCheck.setChecked(true);
            cbAliPayCheck.setChecked(false);
        } else if (payType == PAY_TYPE_ALI) {
            cbWxPayCheck.setChecked(false);
            cbAliPayCheck.setChecked(true);
        } else {
            cbWxPayCheck.setChecked(false);
            cbAliPayCheck.setChecked(false);
        }

        changePrice();
    }

    /**
     * Tapping the kind that is already selected toggles it off: with GIFT selected, another GIFT
     * tap gives NONE, while a PAYMENT tap switches to PAYMENT.
     */
    private void changeLadouDeductionType(int ladouDeductionType) {
        if (this.ladouDeductionType == ladouDeductionType) {
            ladouDeductionType = LADOU_DEDUCTION_TYPE_NONE;
        }
        this.ladouDeductionType = ladouDeductionType;
        if (ladouDeductionType == LADOU_DEDUCTION_TYPE_GIFT) {
            cbGiftLadouCheck.setChecked(true);
            cbPaymentLadouCheck.setChecked(false);
        } else if (ladouDeductionType == LADOU_DEDUCTION_TYPE_PAYMENT) {
            cbGiftLadouCheck.setChecked(false);
            cbPaymentLadouCheck.setChecked(true);
        } else {
            cbGiftLadouCheck.setChecked(false);
            cbPaymentLadouCheck.setChecked(false);
        }

        changePrice();
    }

    /**
     * The ax_card checkbox and card body are wired separately in initAnxinCardInfo, because they
     * depend on data that only show() provides.
     */
    private void addEvent() {
        llWxPay.setOnClickListener(this);
        llAliPay.setOnClickListener(this);
        tvMorePay.setOnClickListener(this);
        llGiftLadou.setOnClickListener(this);
        llPaymentLadou.setOnClickListener(this);
        tvPayConfirm.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvCheckDetail.setOnClickListener(this);
        llMonthly.setOnClickListener(this);
    }

    /**
     * Each branch only updates selection state or visibility; prices are refreshed inside
     * changePayType, changeLadouDeductionType and changeMonthly.
     */
    @Override
    public void onClick(View view) {
        if (view == llWxPay) {//微信支付
            changePayType(PAY_TYPE_WX);
        } else if (view == llAliPay) {//支付宝支付
            changePayType(PAY_TYPE_ALI);
        } else if (view == tvMorePay) {//更多支付
            // The gift ladou row is reachable only this way when both rows qualify, because
            // initLadouInfo hides it whenever the payment row is visible.
            llGiftLadou.setVisibility(View.VISIBLE);
            tvMorePay.setVisibility(View.GONE);
        } else if (view == llGiftLadou) {//礼物辣豆抵扣
            changeLadouDeductionType(LADOU_DEDUCTION_TYPE_GIFT);
        } else if (view == llPaymentLadou) {//充值辣豆抵扣
            changeLadouDeductionType(LADOU_DEDUCTION_TYPE_PAYMENT);
        } else if (view == tvPayConfirm) {//支付
            submitPay();
        } else if (view == ivClose) {//关闭层
            bottomPopupWindow.hide();
        } else if (view == tvCheckDetail) {//查看明细
            // Toggles the price detail block and flips the arrow and label to match.
            if (llPayDetail.getVisibility() == View.VISIBLE) {
                llPayDetail.setVisibility(View.GONE);
                ToolSource.rotateArrow(ivArrow, true);
                tvCheckDetail.setText("查看明细");
            } else {
                llPayDetail.setVisibility(View.VISIBLE);
                tvCheckDetail.setText("收起");
                ToolSource.rotateArrow(ivArrow, false);
                // Scrolling is delayed 100 ms so that the newly visible detail block is laid out
                // before fullScroll moves to the bottom.
                sv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 100);
            }
        } else if (view == llMonthly) {//是否购买包月
            changeMonthly();
        }
    }

    /**
     * Reads payBean.pay_reason, so it relies on show() having run with a non-null payBean. The
     * checkbox and isBayMonthly flip together, so they stay in step.
     */
    private void changeMonthly() {
        if (payBean.pay_reason == 2) {
            ToolCollecteData.collectStringData(activity, "21959", (!"19".equals(sourceFrom) ? 1 : 2) + "| | | | ");
        }
        if (cbMonthly.isChecked()) {
            cbMonthly.setChecked(false);
            isBayMonthly = false;
        } else {
            cbMonthly.setChecked(true);
            isBayMonthly = true;
        }
        changePrice();
    }

    /**
     * setPayBean must be called first; with no bean it only shows a toast. The order is fill the
     * UI, send the view event (event id chosen by pay_reason), then show the popup.
     */
    public void show() {
        if (payBean == null) {
            LmbToast.makeText(activity, "数据格式出错", Toast.LENGTH_SHORT).show();
            return;
        }
        setUIData(payBean);
        if (payBean.pay_reason == 2) {
            ToolCollecteData.collectStringData(activity, "21714", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "|" + payBean.diagnose_id + "|" + (isInitiative ? "1" : "2"));
        } else {
            ToolCollecteData.collectStringData(activity, "21729", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "|" + payBean.diagnose_id + "|" + payBean.ask_visibility_type);
        }
        if (bottomPopupWindow != null) {
            bottomPopupWindow.show();
        }
    }

    public void hide() {
        if (bottomPopupWindow != null) {
            bottomPopupWindow.hide();
        }
    }

    /**
     * Order matters: initPayType can preselect payment ladou through isLadouPay, which reads
     * isBayMonthly, so setBayMonthly must come before show(). Each init step ends up calling
     * changePrice, and the last call wins.
     */
    private void setUIData(PayBean payBean) {
        if (payBean == null) {
            // show() already returns early on a null bean, so this throw is reached only by a call
            // that skips that check.
            throw new NullPointerException("payBean 不能为空");
        }
        initAnxinCardInfo(payBean.ax_card);
        initLadouInfo(payBean.ladou);
        initPayType(payBean);
        initMonthly(payBean.monthly);
    }

    /**
     * Re-applies isBayMonthly and reversibility to the row on every show(); the checkbox state is
     * set even when the row is hidden because monthly is null.
     */
    private void initMonthly(PayBean.MonthlyBean monthly) {
        if (monthly != null) {
            if (payBean.pay_reason == 2) {
                ToolCollecteData.collectStringData(activity, "21958", (!"19".equals(sourceFrom) ? 1 : 2) + "| | | | ");
            }
            llMonthly.setVisibility(View.VISIBLE);
            tvMonthlyText1.setText(monthly.title);
            tvMonthlyText2.setText(monthly.sub_title);
            tvDescription.setText(monthly.description);
        } else {
            llMonthly.setVisibility(View.GONE);
        }
        if (isBayMonthly) {
            cbMonthly.setChecked(true);
        } else {
            cbMonthly.setChecked(false);
        }

        if (!reversibility) {
            llMonthly.setClickable(false);
        } else {
            llMonthly.setClickable(true);
        }

        changePrice();
    }

    /**
     * Picks WX when ToolAppInfo reports it installed and Ali otherwise, in every ladou branch.
     * Payment ladou is also preselected when it covers the whole price: base 20 and payment 25
     * gives PAYMENT.
     */
    private void initPayType(PayBean payBean) {
        boolean isInstallWX = true;
        if (!ToolAppInfo.isInstallWX(activity)) {
            llWxPay.setVisibility(View.GONE);
            isInstallWX = false;
        } else {
            llWxPay.setVisibility(View.VISIBLE);
        }

        if (payBean.ladou != null) {
            if (payBean.ladou.payment != null) {//有充值辣豆
                if (isInstallWX) {//安装微信
                    changePayType(PAY_TYPE_WX);
                } else {
                    changePayType(PAY_TYPE_ALI);
                }

                if (isLadouPay(payBean)) {//辣豆全额抵扣
                    //选中充值辣豆抵扣
                    changeLadouDeductionType(LADOU_DEDUCTION_TYPE_PAYMENT);
                }
            } else {//没有充值辣豆
                if (isInstallWX) {//安装微信
                    changePayType(PAY_TYPE_WX);
                } else {
                    changePayType(PAY_TYPE_ALI);
                }
            }
        } else {//没有辣豆
            if (isInstallWX) {//安装微信
                changePayType(PAY_TYPE_WX);
            } else {
                changePayType(PAY_TYPE_ALI);
            }
        }

        // Repeats the visibility that initAnxinCardInfo already set from the same ax_card field.
        if (payBean.ax_card != null) {//有安心卡
            clAnxinCard.setVisibility(View.VISIBLE);
            v_ax_card.setVisibility(View.VISIBLE);
        } else {
            clAnxinCard.setVisibility(View.GONE);
            v_ax_card.setVisibility(View.GONE);
        }
    }

    /**
     * The only place payTotal is derived; it does nothing until a bean is set. With the ax_card
     * bought, every label shows ax_card.amout_desc and ladou and monthly are ignored. Otherwise
     * the base is the monthly or normal price, minus the selected ladou amount when that ladou
     * part exists: base 30 with gift 5 gives sub(30, 5) = 25, shown as "¥25.0".
     */
    private void changePrice() {
        if (payBean == null) {
            return;
        }
        // This branch writes the button text directly instead of through changePriceUi, so the
        // button shows the server's amout_desc string, not a number formatted from payTotal.
        if (isBuyAnxinCard && payBean.ax_card != null) {//购买了安心卡
            //底部支付去你按钮
            tvPayPrice.setText(payBean.ax_card.amout_desc);
            tvPayConfirm.setText(payStr + payBean.ax_card.amout_desc);

            tvQaTotalText.setText("会员总价");
            tvQaTotalPrice.setText(payBean.ax_card.amout_desc);

            // Hides the ladou deduction row because no ladou is applied while the card is bought.
            llDetail2.setVisibility(View.GONE);
            tvPayTotalPriceText.setText("支付总额");
            tvPayTotalPrice.setText(payBean.ax_card.amout_desc);

            payTotal = payBean.ax_card.amout_yuan;
        } else {//没有购买安心卡
            tvQaTotalText.setText("问答总价");
            if (isBayMonthly && payBean.monthly != null) {//选中包月
                tvQaTotalPrice.setText("¥" + payBean.monthly.amout_yuan);
            } else {
                tvQaTotalPrice.setText("¥" + payBean.amout_yuan);
            }

            tvPayTotalPriceText.setText("支付总额");

            // If the chosen ladou kind has no data in the bean, the deduction row is hidden and
            // the full base price is charged, just as if nothing were selected.
            if (payBean.ladou != null) {//有辣豆
                if (ladouDeductionType == LADOU_DEDUCTION_TYPE_PAYMENT) {//选择充值辣豆抵扣
                    if (payBean.ladou.payment != null) {
                        llDetail2.setVisibility(View.VISIBLE);
                        tvLadouDeductionText.setText("充值辣豆抵扣");
                        tvLadouDeduction.setText("-¥" + payBean.ladou.payment.amout_yuan);
                        if (isBayMonthly && payBean.monthly != null){
                            payTotal = sub(payBean.monthly.amout_yuan, payBean.ladou.payment.amout_yuan);
                        } else {
                            payTotal = sub(payBean.amout_yuan, payBean.ladou.payment.amout_yuan);
                        }
                        changePriceUi();
                    } else {
                        llDetail2.setVisibility(View.GONE);
                        if (isBayMonthly && payBean.monthly != null){
                            payTotal = payBean.monthly.amout_yuan;
                        } else {
                            payTotal = payBean.amout_yuan;
                        }
                        changePriceUi();
                    }
                } else
                if (ladouDeductionType == LADOU_DEDUCTION_TYPE_GIFT) {//选择礼物辣豆抵扣
                    if (payBean.ladou.gift != null) {
                        llDetail2.setVisibility(View.VISIBLE);
                        tvLadouDeductionText.setText("赠送辣豆抵扣");
                        tvLadouDeduction.setText("-¥" + payBean.ladou.gift.amout_yuan);
                        if (isBayMonthly && payBean.monthly != null){
                            payTotal = sub(payBean.monthly.amout_yuan, payBean.ladou.gift.amout_yuan);
                        } else {
                            payTotal = sub(payBean.amout_yuan, payBean.ladou.gift.amout_yuan);
                        }
                        changePriceUi();
                    } else {
                        llDetail2.setVisibility(View.GONE);
                        if (isBayMonthly && payBean.monthly != null){
                            payTotal = payBean.monthly.amout_yuan;
                        } else {
                            payTotal = payBean.amout_yuan;
                        }
                        changePriceUi();
                    }
                } else {//没有选择辣豆抵扣
                    llDetail2.setVisibility(View.GONE);
                    if (isBayMonthly && payBean.monthly != null){
                        payTotal = payBean.monthly.amout_yuan;
                    } else {
                        payTotal = payBean.amout_yuan;
                    }
                    changePriceUi();
                }
            } else {//没有辣豆
                llDetail2.setVisibility(View.GONE);
                if (isBayMonthly && payBean.monthly != null){
                    payTotal = payBean.monthly.amout_yuan;
                } else {
                    payTotal = payBean.amout_yuan;
                }
                changePriceUi();
            }
        }
    }

    /**
     * Formats payTotal by float concatenation, so 25f shows as "¥25.0". When the total is 0 or
     * less, for example 20 - 20 when payment ladou covers everything, the button shows only the
     * prefix.
     */
    private void changePriceUi() {
        if (payTotal > 0) {
            tvPayConfirm.setText(payStr + "¥" + payTotal);
        } else {
            tvPayConfirm.setText(payStr);
        }
        tvPayTotalPrice.setText("¥" + payTotal);
        tvPayPrice.setText("¥" + payTotal);
    }

    /**
     * Full coverage includes equality: payment 20 against price 20 returns true. The price
     * compared is the monthly one when monthly is chosen and exists.
     */
    private boolean isLadouPay(PayBean payBean) {
        //如果充值辣豆数大于等于问答费用
        if (payBean.ladou != null && payBean.ladou.payment != null) {
            if (isBayMonthly && payBean.monthly != null) {
                if (payBean.ladou.payment.amout_yuan >= payBean.monthly.amout_yuan) {
                    return true;
                }
            } else if (payBean.ladou.payment.amout_yuan >= payBean.amout_yuan) {
                return true;
            }
        }
        return false;
    }

    /**
     * A ladou row is shown only when its nums is above 0. isShowDeduction stays true only when
     * both gift and payment qualify; then payment is shown, gift is hidden, and the more link
     * reveals gift. Example: gift nums 3 and payment nums 0 shows gift only and hides the more
     * link.
     */
    private void initLadouInfo(PayBean.LadouBean ladou) {
        if (ladou == null) {
            llLadou.setVisibility(View.GONE);
            return;
        }
        boolean isShowDeduction = true;
        if (ladou.gift != null) {
            if (ladou.gift.nums > 0) {
                llGiftLadou.setVisibility(View.VISIBLE);
                tvLadouGiftTitle.setText(ladou.gift.ladou_title);
                tvLadouGiftDesc.setText(ladou.gift.ladou_desc);
            } else {
                llGiftLadou.setVisibility(View.GONE);
                isShowDeduction = false;
            }
        } else {
            llGiftLadou.setVisibility(View.GONE);
            isShowDeduction = false;
        }

        if (ladou.payment != null) {
            if (ladou.payment.nums > 0) {
                llPaymentLadou.setVisibility(View.VISIBLE);
                tvLadouPaymentTitle.setText(ladou.payment.ladou_title);
                tvLadouPaymentDesc.setText(ladou.payment.ladou_desc);
            } else {
                llPaymentLadou.setVisibility(View.GONE);
                isShowDeduction = false;
            }
        } else {
            llPaymentLadou.setVisibility(View.GONE);
            isShowDeduction = false;
        }

        if (llPaymentLadou.getVisibility() == View.VISIBLE) {
            llGiftLadou.setVisibility(View.GONE);
        }

        if (isShowDeduction) {
            tvMorePay.setVisibility(View.VISIBLE);
        } else {
            tvMorePay.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the ax_card block and sends its view event with a code chosen by pay_reason 1 or not.
     * The card body opens link_url in a web view, and the checkbox listener drives isBuyAnxinCard.
     */
    private void initAnxinCardInfo(final PayBean.AxCardBean ax_card) {
        if (ax_card == null) {
            clAnxinCard.setVisibility(View.GONE);
            v_ax_card.setVisibility(View.GONE);
            return;
        }
        tvVipCardDesc.setText(ax_card.title);
        tvVipCardExplain.setText(ax_card.description);
        tvVipCardPrice.setText(ax_card.amout_desc);
        tvVipCardDay.setText("/" + ax_card.use_days);
        tvVipCardVirtualPrice.setText(ax_card.line_amout);
        tvVipCardVirtualPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        clAnxinCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(activity, ax_card.link_url);
            }
        });
        ToolCollecteData.collectStringData(activity, "21679", "0|"+ (payBean.pay_reason == 1 ? "14" : "15") +"| | | ");
        cbBuyVipCard.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking leaves ladouDeductionType as it is; changePrice and submitPay skip ladou
                // while isBuyAnxinCard is true, so a stale choice has no effect until the box is
                // unticked.
                if (isChecked) {
                    isBuyAnxinCard = true;
                    if (llLadou.getVisibility() == View.VISIBLE) {
                        llLadou.setVisibility(View.GONE);
                        isHideLadouFromAnxinCard = true;
                    }
                    ToolCollecteData.collectStringData(activity, "21680", "0|"+ (payBean.pay_reason == 1 ? "14" : "15") +"| | | ");
                } else {
                    isBuyAnxinCard = false;
                    if (isHideLadouFromAnxinCard) {
                        llLadou.setVisibility(View.VISIBLE);
                    }
                }
                changePrice();
            }
        });
    }

    /**
     * Builds one paysubmit request from the current selections. It must be called after show(),
     * because isLadouPay and payTotal rely on data that show() set up.
     */
    private void submitPay() {
        if (isPaying) {
            LmbToast.makeText(activity, "请勿重复操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payBean == null) {
            return;
        }
        isPaying = true;
        if (activity != null) {
            activity.showLoadingDialog(activity);
        }
        payCollectValue = 0;
        PostRequest register = OkGo.post(BaseDefine.host + "/diagnose-order/paysubmit");
        register.params("mvc", "1");
        //支付方式
        if (!isBuyAnxinCard) {
            // When payment ladou covers the whole price and is selected, no payment_type is sent
            // and the code is 9. If it covers the price but is not selected, a WX or Ali
            // payment_type is sent as usual.
            if (isLadouPay(payBean)) {//是辣豆全额支付
                if (ladouDeductionType != LADOU_DEDUCTION_TYPE_PAYMENT) {
                    if (payType == PAY_TYPE_WX) {
                        register.params("payment_type", "wechat_pay");
                        payCollectValue = 1;
                    }else if (payType == PAY_TYPE_ALI) {
                        register.params("payment_type", "ali_pay");
                        payCollectValue = 5;
                    }
                } else {//辣豆全额支付
                    payCollectValue = 9;
                }
            } else {
                if (payType == PAY_TYPE_WX) {
                    register.params("payment_type", "wechat_pay");
                    payCollectValue = 1;
                }else if (payType == PAY_TYPE_ALI) {
                    register.params("payment_type", "ali_pay");
                    payCollectValue = 5;
                }
            }
        } else {
            if (payType == PAY_TYPE_WX) {
                register.params("payment_type", "wechat_pay");
                payCollectValue = 1;
            }else if (payType == PAY_TYPE_ALI) {
                register.params("payment_type", "ali_pay");
                payCollectValue = 5;
            }
        }



        //是否购买安心卡
        if (isBuyAnxinCard) {
            register.params("ax_card", "1");
            payCollectValue += 0;
        } else {
            register.params("ax_card", "0");
            //使用辣豆
            if (ladouDeductionType == LADOU_DEDUCTION_TYPE_GIFT) {//赠送辣豆
                if (payBean.ladou != null && payBean.ladou.gift != null) {
                    // Ladou amounts are sent in fen (amout_fen), while pay_amount below is derived
                    // from payTotal in yuan.
                    register.params("gift_ladou", "" + payBean.ladou.gift.amout_fen);
                    payCollectValue += 3;
                }
            } else if (ladouDeductionType == LADOU_DEDUCTION_TYPE_PAYMENT) {//充值辣豆
                if (payBean.ladou != null && payBean.ladou.payment != null) {
                    register.params("payment_ladou", "" + payBean.ladou.payment.amout_fen);
                    if (!isLadouPay(payBean)) {//不是辣豆全额支付
                        payCollectValue += 2;
                    }
                }
            } else {//没有使用辣豆
                // Adds 1 to the pay-path code when no ladou is used, so WX alone reports 2 and Ali
                // alone reports 6.
                payCollectValue ++;
            }
        }

        //是否购买包月
        if (isBayMonthly) {
            register.params("monthly", "1");
        } else {
            register.params("monthly", "0");
        }

        register.params("id", payBean.diagnose_id);
        register.params("order_no", payBean.order_no);
        // mul goes through BigDecimal so 25.5 becomes "2550.0"; the value is sent as a float
        // string, not an integer.
        register.params("pay_amount", "" + mul(payTotal, 100));

        if (payBean.pay_reason == 2) {
            ToolCollecteData.collectStringData(activity, "21715", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "_" + payBean.diagnose_id + "|" + payCollectValue + "|" + (isBayMonthly ? 1 : 2));
        } else {
            ToolCollecteData.collectStringData(activity, "21730", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "_" + payBean.diagnose_id + "|" + payBean.ask_visibility_type + "|" + payCollectValue);
        }

        // A response counts as usable only when data is non-null and ret is "0"; anything else
        // shows the server msg and calls payFailed, which clears isPaying so the user can retry.
        register.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<ThirdpartyPayBean> result = GsonDealWith.parseLmbResult(s, ThirdpartyPayBean.class);
                if (result.data == null || !"0".equals(result.ret)) {
                    LmbToast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    payFailed();
                    return;
                }
                // Empty payment_params means the server needs no external payment, as when ladou
                // covers the whole price, so success is reported without calling syncNotify.
                if (StringUtils.isEmpty(result.data.payment_params)) {//无需第三方支付了
                    paySuccess();
                } else if (payType == PAY_TYPE_WX) {
                    wxPay(result.data.payment_params, result.data.order_no);
                } else if (payType == PAY_TYPE_ALI) {
                    aliPay(result.data.payment_params, result.data.order_no);
                }
            }

            // Network or server errors end the attempt the same way as a rejected response, with a
            // toast and payFailed.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LmbToast.makeText(activity, "支付接口访问失败", Toast.LENGTH_SHORT).show();
                payFailed();
            }
        });
    }

    /**
     * Clears the busy state, notifies the listener, and closes the loading dialog. It does not
     * hide the sheet. A "vip_status_change" RxBus event is posted only when the card was part of
     * this purchase.
     */
    private void paySuccess() {
        isPaying = false;
        if (qaPayResultListener != null) {
            qaPayResultListener.onSuccess();
        }
        if (activity != null) {
            activity.dismissLoading(activity);
        }
        if (isBuyAnxinCard) {
            RxBus.getDefault().post(new BusData("vip_status_change", ""));
        }
        if (payBean != null) {
            if (payBean.pay_reason == 2) {
                ToolCollecteData.collectStringData(activity, "21716", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "_" + payBean.diagnose_id + "|" + payCollectValue + "|" + (isBayMonthly ? 1 : 2));
            } else {
                ToolCollecteData.collectStringData(activity, "21704", sourceFrom + "|" + payBean.question_type + "|" + payBean.department_id + "_" + payBean.diagnose_id + "|" + payBean.ask_visibility_type + "|" + payCollectValue);
            }
        }
    }

    /**
     * Resets isPaying so that submitPay accepts another attempt; the sheet stays open with its
     * current selections.
     */
    private void payFailed() {
        isPaying = false;
        if (qaPayResultListener != null) {
            qaPayResultListener.onFailed();
        }
        if (activity != null) {
            activity.dismissLoading(activity);
        }
    }

    /**
     * One WXPay is created lazily and reused; its listener is replaced on every call so the
     * callbacks capture this attempt's order_no. callForthStart and callForthEnd bracket the
     * hand-off in each of the three outcomes.
     */
    private void wxPay(String payment_params, final String order_no) {
        if (callForthListener != null) {
            callForthListener.callForthStart();
        }
        if (wxPay == null) {
            wxPay = new WXPay(activity);
        }
        wxPay.setPayListener(new WXPay.PayListener() {
            @Override
            public void onSuccess() {
                if (callForthListener != null) {
                    callForthListener.callForthEnd();
                }
                checkOrderStatus(order_no);
            }

            @Override
            public void onFailed() {
                if (callForthListener != null) {
                    callForthListener.callForthEnd();
                }
                LmbToast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                payFailed();
            }

            @Override
            public void onCanceled() {
                if (callForthListener != null) {
                    callForthListener.callForthEnd();
                }
                LmbToast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                payFailed();
            }
        });
        wxPay.pay(payment_params);
    }

    /**
     * Same flow as wxPay, but AliPay's listener has only success and failure, so every non-success
     * outcome ends in payFailed with the failure toast.
     */
    private void aliPay(String payment_params, final String order_no) {
        if (callForthListener != null) {
            callForthListener.callForthStart();
        }
        if (aliPay == null) {
            aliPay = new AliPay(activity);
        }
        aliPay.setPayListener(new AliPay.PayListener() {
            @Override
            public void onSuccess() {
                if (callForthListener != null) {
                    callForthListener.callForthEnd();
                }
                checkOrderStatus(order_no);
            }

            @Override
            public void onFailed() {
                if (callForthListener != null) {
                    callForthListener.callForthEnd();
                }
                LmbToast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                payFailed();
            }
        });
        aliPay.pay(payment_params);
    }

    /**
     * Success is reported in onAfter, which OkGo calls once the request finishes whether it
     * succeeded or failed. The syncNotify result therefore never changes the outcome, and an empty
     * order_no skips the request.
     */
    private void checkOrderStatus(String order_no) {
        if (StringUtils.isEmpty(order_no)) {
            LmbToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            paySuccess();
            return;
        }
        PostRequest register = (PostRequest) OkGo.post(BaseDefine.host + "/diagnose-order/syncNotify")
                .params("mvc", "1")
                .params("order_no", order_no);
        register.execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                LmbToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                paySuccess();
            }
        });
    }

    /**
     * Must be called before show() for it to affect the price, the monthly checkbox and
     * initPayType's full-ladou check.
     */
    public QAPayManager setBayMonthly(boolean bayMonthly) {
        isBayMonthly = bayMonthly;
        return this;
    }

    /**
     * Read by initMonthly during show(), so a change made after show() takes effect on the next
     * show().
     */
    public QAPayManager setReversibility(boolean reversibility) {
        this.reversibility = reversibility;
        return this;
    }


    /**
     * View references filled by assignViews from qa_pay_layout and used by the UI methods above.
     */
    private ImageView ivTag;
    private TextView tvVipCardDesc;
    private TextView tvVipCardExplain;
    private TextView tvVipCardPrice;
    private TextView tvVipCardDay;
    private ScrollView sv;
    private ImageView ivClose;
    private TextView tvPayPriceText;
    private TextView tvPayPrice;
    private TextView tvCheckDetail;
    private ImageView ivArrow;
    private LinearLayout llPayDetail;
    private LinearLayout llLadouDeduction;
    private TextView tvQaTotalText;
    private TextView tvQaTotalPrice;
    private TextView tvLadouDeductionText;
    private TextView tvLadouDeduction;
    private TextView tvPayTotalPriceText;
    private TextView tvPayTotalPrice;
    private TextView tvPayConfirm;
    private LinearLayout llPayType;
    private LinearLayout llWxPay;
    private CheckBox cbWxPayCheck;
    private LinearLayout llAliPay;
    private CheckBox cbAliPayCheck;
    private LinearLayout llLadou;
    private LinearLayout llPaymentLadou;
    private TextView tvLadouPaymentTitle;
    private TextView tvLadouPaymentDesc;
    private CheckBox cbPaymentLadouCheck;
    private LinearLayout llGiftLadou;
    private TextView tvLadouGiftTitle;
    private TextView tvLadouGiftDesc;
    private CheckBox cbGiftLadouCheck;
    private TextView tvMorePay;
    private TextView tvVipCardVirtualPrice;
    private LinearLayout llDetail1;
    private LinearLayout llDetail2;
    private LinearLayout llDetail3;
    private ConstraintLayout clAnxinCard;
    private CheckBox cbBuyVipCard;
    private View v_ax_card;
    private LinearLayout llMonthly;
    private TextView tvMonthlyText1;
    private TextView tvMonthlyText2;
    private TextView tvDescription;
    private CheckBox cbMonthly;

    /**
     * Must be called before show(); a null bean makes show() toast and return.
     */
    public QAPayManager setPayBean(PayBean payBean) {
        this.payBean = payBean;
        return this;
    }

    /**
     * Parses JSON with GsonDealWith; if that yields null, show() behaves as if no bean had been
     * set.
     */
    public QAPayManager setPayBean(String payBean) {
        this.payBean = GsonDealWith.parseStringData(payBean, PayBean.class);
        return this;
    }

    /**
     * Cleared whenever the sheet is dismissed, so set it again before each show() that needs
     * result callbacks.
     */
    public QAPayManager setQaPayResultListener(QAPayResultListener qaPayResultListener) {
        this.qaPayResultListener = qaPayResultListener;
        return this;
    }

    /**
     * Notified just before control passes to the external pay SDK and again when that SDK reports
     * back.
     */
    public QAPayManager setCallForthListener(QAPayCallForthListener callForthListener) {
        this.callForthListener = callForthListener;
        return this;
    }



    /**
     * Converting through Float.toString makes BigDecimal use the printed decimal digits, so 0.1 +
     * 0.2 is computed as exactly 0.3 before the final float conversion.
     */
    public static float add(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.add(b2).floatValue();
    }

    /**
     * 提供（相对）精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static float sub(float v1, float v2) {
        // Used by changePrice for ladou deductions: sub(30.5f, 5.2f) works on "30.5" and "5.2" and
        // yields 25.3.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

    /**
     * 提供（相对）精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static float mul(float v1, float v2) {
        // new BigDecimal(19.9f) would carry the float's binary expansion (19.8999996185...); the
        // string route multiplies 19.9 × 100 = 1990.0 exactly before converting back to float.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.multiply(b2).floatValue();
    }
}
