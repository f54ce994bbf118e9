/*
 * Shows the result page after an order is paid and fills it from the server. onCreate reads
 * order_sn and closes the page if it is missing. Otherwise initViews binds the views and shows a
 * loading overlay that swallows touches, then loadOrderSuccess runs getOrderSuccess on a worker
 * thread. getOrderSuccess makes a blocking request, writes the status, address, express, score and
 * banner fields, then posts a runnable to the UI thread that reads those fields into the views.
 * hideProgress removes the overlay after a 200 ms delay, and ad builds the banner slider with one
 * indicator dot per banner.
 */
package com.lanravo.MaMaMall;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;
import cn.lmbang.common.uimodule.slider.Tricks.ViewPagerEx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.view.slider.SliderLayout;
import com.lanravo.mallLib.view.slider.TextSliderView;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付成功页面
 */
public class MallPayMentSuccess extends LmbBaseActivity implements View.OnClickListener {

    private ImageView 			backIV;
    private TextView 			txtTitle;

    private ImageView 			buySuccessIV;
    private TextView      		buySuccessTV;
    private TextView      		buySuccessTipsTV;
    private Button        		orderDetailBtn;
    private Button        		uploadIdBtn;

    private RelativeLayout      payment_success_rl;

    private TextView      		recipientsNameTV;
    private TextView      		deliveryTV;
    private TextView      		recipientsAddressTV;
    private TextView      		recipientsPhoneTV;

    private RelativeLayout      recipients_address_rl;
    private RelativeLayout      delivery_rl;

    /**
     * Order number from the launching intent; it is required, and it is sent both in the request
     * and in the ID-upload intent.
     */
    private String order_sn;
    /**
     * Filled on the worker thread by getOrderSuccess and read later on the UI thread when the
     * address lines are built.
     */
    private MallAddress mallAddress;
    private String express;
    private String score;

    private Button              scoreTipsBtn;
    private LinearLayout        progress_ll;
    private ImageButton         circleBtn;
    /**
     * Status code from the response. "100" shows the order detail button and "200" shows the
     * upload ID button; any other value leaves both buttons as the layout defines them.
     */
    private String              code;
    private String              title;
    private String              sub_title;
    private String 				has_child;

    public SliderLayout mDemoSlider;
    /**
     * Stays null until a long enough ad_list parses, and ad treats null as no banners.
     */
    private ArrayList<SpecialSelling.SpecialSellingAd> banners;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("order_sn")) {
            order_sn = getIntent().getStringExtra("order_sn");
        }
        // A missing or empty order number closes the page before any layout is set, so no views
        // are bound and no request is made.
        if (TextUtils.isEmpty(order_sn)) {
            finish();
            return;
        }
        // The layout must be set before initViews, because every view lookup there depends on it.
        setContentView(R.layout.lmall_mall_payment_success);
        initViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void initViews() {
        scoreTipsBtn = (Button)findViewById(R.id.score_tips_btn);
        progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
        // The overlay starts visible, and its touch listener returns true, so taps never reach the
        // page beneath until hideProgress hides it.
        progress_ll.setVisibility(View.VISIBLE);
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });
        circleBtn = (ImageButton)findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        ToolWidget.startCircleLoading(this, circleBtn);

        // Created before the request starts, because the worker thread writes straight into its
        // fields.
        mallAddress = new MallAddress();

        backIV = (ImageView)findViewById(R.id.back_button);
        backIV.setOnClickListener(this);
        txtTitle = (TextView) this.findViewById(R.id.txt_title_text);
        txtTitle.setText("支付成功");
        
        buySuccessIV = (ImageView) findViewById(R.id.buy_success_iv);
        orderDetailBtn = (Button) findViewById(R.id.order_detail_btn);
        orderDetailBtn.setOnClickListener(this);
        uploadIdBtn = (Button) findViewById(R.id.upload_id_btn);
        uploadIdBtn.setOnClickListener(this);
        
        recipientsNameTV = (TextView)findViewById(R.id.recipients_name_tv);
        deliveryTV = (TextView)findViewById(R.id.delivery_tv);
        recipientsAddressTV = (TextView)findViewById(R.id.recipients_address_tv);
        recipientsPhoneTV = (TextView)findViewById(R.id.recipients_phone_tv);

        buySuccessTipsTV = (TextView) findViewById(R.id.buy_success_tips_tv);
        buySuccessTV = (TextView) findViewById(R.id.buy_success_tv);

        payment_success_rl = (RelativeLayout)findViewById(R.id.payment_success_rl);
        recipients_address_rl = (RelativeLayout)findViewById(R.id.recipients_address_rl);
        delivery_rl = (RelativeLayout)findViewById(R.id.delivery_rl);
        // Runs last so that every view field is assigned before the worker thread's posted
        // runnable touches them.
        loadOrderSuccess(true);
    }

    @Override
    public void onClick(View v) {
        if (v == backIV) {
            finish();
        } else if (v == orderDetailBtn) {
            // the order detail button does nothing here
        } else if (v == uploadIdBtn) {
            // Opens the address/ID input screen in update mode for this order, passing
            // isIdCardMark "2" and order_flag, and asks for a result with request code 390.
            Intent intent = new Intent();
            intent.setClass(this, MallInputAddress.class);
            intent.putExtra("flag", "update");
            intent.putExtra("isIdCardMark", "2");
            intent.putExtra("order_flag", true);
            intent.putExtra("order_sn", order_sn);
            startActivityForResult(intent, 390);
        } else  {
            // Any view not handled above falls through to the base activity's click handling.
            super.onClick(v);
        }
    }


    /**
     * Runs on the worker thread and blocks on the network. It returns true only when ret is "0".
     * The "100001" case, any other ret value and any failure close the page and return false. For
     * example, a reply with ret "0" and a full data object fills the fields, posts the UI update
     * and returns true.
     */
    public Boolean getOrderSuccess(String order_sn, boolean isShowScoreTips) {
        String responseMe = "";
        JSONObject json;
        String path = BaseDefine.mall_host + "/api-user-order/success";
        try {
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("order_sn", order_sn);
            // A blocking network call, which is why this method is only called from
            // loadOrderSuccess's thread.
            responseMe = HttpRequest.sendGetRequestWithMd5(this, path, params);
            try {
                // A reply that is not valid JSON shows a busy toast and closes the page, both on
                // the UI thread.
                json = new JSONObject(responseMe);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallPayMentSuccess.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
                return false;
            }

            // getString throws when ret or msg is absent, and the outer catch then shows the
            // "request failed" toast and closes the page.
            String ret = json.getString("ret");
            String msg = json.getString("msg");

            if ("0".equalsIgnoreCase(ret)) {
                try {
                    // data, status and addr are required. If any is missing, the inner catch hides
                    // the overlay and the method still returns true, but no UI update is posted.
                    JSONObject statusJsonObject = json.getJSONObject("data").getJSONObject("status");
                    JSONObject addrJsonObject = json.getJSONObject("data").getJSONObject("addr");
                    code = statusJsonObject.optString("code");
                    title = statusJsonObject.optString("title");
                    sub_title = statusJsonObject.optString("sub_title");

                    mallAddress.name = addrJsonObject.optString("consignee");
                    mallAddress.details = addrJsonObject.optString("details");
                    mallAddress.phone = addrJsonObject.optString("mobile");
                    mallAddress.city = addrJsonObject.optString("city");
                    mallAddress.prov = addrJsonObject.optString("province");
                    mallAddress.district = addrJsonObject.optString("district");

                    // optString returns "" for a missing key, so a missing score behaves like "0"
                    // in the score-tip check.
                    express = json.getJSONObject("data").optString("express");
                    score = json.getJSONObject("data").optString("score");
                    JSONObject optJSONObject = json.getJSONObject("data");
                    if (optJSONObject.has("has_child")) {
                        has_child = optJSONObject.optString("has_child");
                    }
                    if (optJSONObject.has("ad_list")) {
                        String ad_list = optJSONObject.optString("ad_list");
                        // Lists of 10 characters or fewer are skipped; for example, "[]" is only 2
                        // characters and never reaches Gson. If parsing fails, the stack trace is
                        // printed and banners keeps its previous value.
                        if (!TextUtils.isEmpty(ad_list)&&ad_list.length()>10) {
                            Gson gsonpush = new Gson();

                            try {
                                banners = gsonpush.fromJson(ad_list,
                                        new TypeToken<ArrayList<SpecialSelling.SpecialSellingAd>>() {
                                        }.getType());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    // All shared fields are written before this post, so the runnable reads fully
                    // parsed values.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buySuccessIV.setVisibility(View.VISIBLE);
                            payment_success_rl.setVisibility(View.VISIBLE);
                            recipients_address_rl.setVisibility(View.VISIBLE);
                            delivery_rl.setVisibility(View.VISIBLE);
                            recipientsNameTV.setText("收货人: " + mallAddress.name);
                            recipientsAddressTV.setText("收货地址: " + mallAddress.prov + " " + mallAddress.city + " "
                                    + mallAddress.district + " " + mallAddress.details);
                            recipientsPhoneTV.setText(mallAddress.phone);
                            buySuccessTipsTV.setText(sub_title);
                            buySuccessTV.setText(title);
                            if ("100".equals(code)) {
                                orderDetailBtn.setVisibility(View.VISIBLE);
                                uploadIdBtn.setVisibility(View.GONE);
                            } else if ("200".equals(code)) {
                                orderDetailBtn.setVisibility(View.GONE);
                                uploadIdBtn.setVisibility(View.VISIBLE);
                            }
                            deliveryTV.setText(express);
                            // The "+score" badge appears only when the caller asked for it and
                            // score is neither "0" nor empty; for example, score "5" shows "+5"
                            // with the red background and animation.
                            if (isShowScoreTips && !"0".equals(score) && !"".equals(score)){
                                scoreTipsBtn.setBackgroundResource(R.drawable.lmall_tips_red_bg);
                                scoreTipsBtn.setText("+"+score);
                                BaseTools.scoreTipsAnimation(MallPayMentSuccess.this, scoreTipsBtn);
                            }
                            // ad does nothing when no banners were parsed, so the ad area stays as
                            // the layout defines it.
                            ad(banners);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();
                }
                // loadOrderSuccess calls hideProgress again after this returns, so the overlay is
                // also hidden when parsing fails inside the try.
                hideProgress();
                return true;
            } else if ("100001".equals(ret)){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MallPayMentSuccess.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                    }
                });
                finish();
                AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
            } else {
                // Any other ret value shows the server's msg text and closes the page.
                showShortToast(msg);
                finish();
            }
        } catch (Exception e5) {
            e5.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MallPayMentSuccess.this, "请求失败", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
        return false;
    }


    /**
     * Keeps the blocking request off the main thread. initViews passes true, so the score tip may
     * show on the first load.
     */
    private void loadOrderSuccess(final boolean isShowScoreTips) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    getOrderSuccess(order_sn,isShowScoreTips);
                    // Runs after getOrderSuccess returns on any path, as a second way of removing
                    // the overlay.
                    hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void hideProgress() {
        // The no-argument Handler binds to the calling thread's Looper. Posting through
        // runOnUiThread first makes sure the Handler is created on the main thread even when a
        // worker thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress_ll.destroyDrawingCache();
                        progress_ll.setVisibility(View.GONE);
                    }
                }, 200);
            }
        });
    }

    /**
     * 广告滚动条
     */
    private void ad(ArrayList<SpecialSelling.SpecialSellingAd> banners) {
        // The ad area is only revealed when there is at least one banner.
        if (banners != null && !banners.isEmpty()) {
            findViewById(R.id.rlAd).setVisibility(View.VISIBLE);
            mDemoSlider = (SliderLayout) findViewById(R.id.slider);
            final LinearLayout llPoint = (LinearLayout) findViewById(R.id.llPoint);
            Resources res = getResources();
            int pointSize = res.getDimensionPixelSize(R.dimen.tryout_center_essence_ad_point_width);
            int pointMargin = res.getDimensionPixelSize(R.dimen.lmall_specialselling_item_ad_point_margin);
            // Starts at -1 and is incremented at the top of the loop, so the first banner gets
            // index 0, matching its dot's position in llPoint.
            int index = -1;
            for (SpecialSelling.SpecialSellingAd ad : banners) {
                index++;
                ImageView iv = new ImageView(this);
                // The view must be added first, because addView gives it default
                // LinearLayout.LayoutParams. Before that, getLayoutParams would return null and
                // the cast and setMargins would fail.
                llPoint.addView(iv);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.setMargins(pointMargin, 0, pointMargin, 0);
                layoutParams.height = pointSize;
                layoutParams.width = pointSize;
                iv.setLayoutParams(layoutParams);
                iv.setImageResource(R.drawable.lmall_specialselling_ad_point_hollow);
                TextSliderView textSliderView = new TextSliderView(this, ad, index);
                textSliderView.image(ad.ad_img).setScaleType(BaseSliderView.ScaleType.Fit);
                mDemoSlider.addSlider(textSliderView);
            }
            // With a single banner there is nothing to rotate to, so automatic cycling is stopped.
            if (banners.size() == 1) {
                mDemoSlider.stopAutoCycle();
            }
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
            mDemoSlider.setDuration(3200);
            mDemoSlider.getViewPager().setOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Fills the dot whose index equals the slider's current position and hollows
                    // every other dot. For example, with 3 banners at position 1, dot 1 is solid
                    // and dots 0 and 2 are hollow. All dots start hollow until the first page
                    // change.
                    int currentPosition = mDemoSlider.getCurrentPosition();
                    int childCount = llPoint.getChildCount();
                    ImageView childAt;
                    for (int n = 0; n < childCount; n++) {
                        childAt = (ImageView) llPoint.getChildAt(n);
                        if (currentPosition == n) {
                            childAt.setImageResource(R.drawable.lmall_specialselling_ad_point_solid);
                        } else {
                            childAt.setImageResource(R.drawable.lmall_specialselling_ad_point_hollow);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDemoSlider is only assigned when ad ran with banners, so the null check covers pages
        // that had no ads, and cycling stops when the page is destroyed.
        if (mDemoSlider != null) {
            mDemoSlider.stopAutoCycle();
        }
    }
}
