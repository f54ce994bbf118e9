/*
 * Shows the user's coin balance screen: a header filled from one profile request, a title bar that
 * turns opaque as the header scrolls away, and a ViewPager holding a single detail-list fragment.
 * loadUserTask runs on every onResume and on reload taps. It fills the total, the expiry notice
 * and the active and pay balances, and it stores the help page address that onClick later opens.
 * Any outcome other than a fully read success ends in the fail overlay, so the reload tap is the
 * way to recover.
 */
package com.welvirel.spicy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.TabHTopicFragAdapter;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MySpicyDetailActivity extends LmbBaseActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;
    private TitleHeaderBar titleHeaderBar;
    private TextView tvExpiration;
    private Button btnExpert;
    private TextView mySpicyNum;
    private TextView tvActionSpicyNum;
    private TextView tvRechargeSpicyNum;
    private ViewPager vpFragmentsContainer;
    private ClickScreenToReload clickScreenToReload;
    private LinearLayout llSpicyBalance;
    private ImageView ivHelper;

    private TextView barRightText;
    /**
     * Help page address from the latest successful profile response; it is null until then, so
     * help taps do nothing before the first load.
     */
    private String url;

    public static void startMySpicyDetailActivity(Context context) {
        Intent intent = new Intent(context, MySpicyDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUnAutoShowReload();
        // initViews must run after setContentView because every findViewById lookup needs the
        // inflated layout.
        setContentView(R.layout.spicy_my);
        initViews();

        // Two statistics events are recorded once per creation, not on each resume.
        ToolCollecteData.collectStringData(this, "21100"); // 我的辣豆统计
        ToolCollecteData.collectStringData(this, "21102"); // 我的辣豆统计
    }

    @Override
    protected void initViews() {
        appBarLayout = findViewById(R.id.app_bar);
        llSpicyBalance = findViewById(R.id.ll_spicy_balance);
        titleHeaderBar = findViewById(R.id.thb_title_bar);
        tvExpiration = findViewById(R.id.tv_expiration);
        btnExpert = findViewById(R.id.btn_expert);
        mySpicyNum = findViewById(R.id.my_spicy_num);
        tvActionSpicyNum = findViewById(R.id.tv_action_spicy_num);
        tvRechargeSpicyNum = findViewById(R.id.tv_recharge_spicy_num);
        vpFragmentsContainer = findViewById(R.id.vp_fragments_container);
        ivHelper = findViewById(R.id.iv_helper);

        // Uses the base activity's reload overlay rather than one from this layout.
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                loadUserTask();
            }
        });

        btnExpert.setOnClickListener(this);
        ivHelper.setOnClickListener(this);

        initTitleBar();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume keeps the balance current after returning from screens opened
        // here, such as the expert list or the help page.
        loadUserTask();
    }

    private void initViewPager() {

        ArrayList<Fragment> fragments = new ArrayList<>();

        // Type 1 is non-zero, so this fragment shows the coin detail list rather than expired
        // records.
        ExpiredSpicyFragment pastSpicyFragment = ExpiredSpicyFragment.newInstance(1);

        fragments.add(pastSpicyFragment);

        FragmentManager fragmentManager = getSupportFragmentManager();

        TabHTopicFragAdapter fragAdapter = new TabHTopicFragAdapter(fragmentManager, fragments);
        vpFragmentsContainer.setAdapter(fragAdapter);
    }

    private void initTitleBar() {

        // The base activity's own header is hidden, and this layout's titleHeaderBar takes its
        // place so it can fade with the app bar.
        getTitleHeaderBar().setVisibility(View.GONE);

        titleHeaderBar.setTitle("我的辣豆");
        titleHeaderBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        barRightText = titleHeaderBar.showRightText("使用说明");
        barRightText.setOnClickListener(this);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // valueOffset is how far the app bar can scroll before only the title bar remains.
                // Below 1 pixel, for instance before layout has given real heights, the division
                // would be meaningless, so the update is skipped.
                float valueOffset = appBarLayout.getHeight() - titleHeaderBar.getHeight();
                if (valueOffset < 1) return;
                // Example: an app bar of 400 px and a title bar of 100 px give 300; a scroll
                // offset of -150 yields 0.5 * 255 = 127, which is half opaque. Offsets beyond the
                // range are clamped to 255.
                int alpha = (int) ((Math.abs(verticalOffset) / valueOffset) * 255);
                titleHeaderBar.getBackground().setAlpha(alpha > 255 ? 255 : alpha);

                // At full opacity the text and back icon switch to the dark scheme with a divider;
                // below that they stay white on the see-through bar.
                if (alpha >= 255) {
                    setNoTransparentTitleBar();
                } else {
                    setTransparentTitleBar();
                }
            }
        });
    }

    /**
     * White styling, with the divider hidden, for while the bar background is still partly
     * transparent.
     */
    private void setTransparentTitleBar() {
        titleHeaderBar.getTitleTextView().setTextColor(Color.WHITE);
        titleHeaderBar.setLeftImage(R.drawable.back);
        titleHeaderBar.getRightText().setTextColor(Color.WHITE);
        titleHeaderBar.setDividerVisibility(View.GONE);
    }

    /**
     * Opaque styling uses the bar title colour for the text and switches to the dark back icon.
     */
    private void setNoTransparentTitleBar() {
        int colorTitle = ContextCompat.getColor(this, R.color.bar_title_color);
        titleHeaderBar.getTitleTextView().setTextColor(colorTitle);
        titleHeaderBar.setLeftImage(R.drawable.button_back_hig);
        titleHeaderBar.getRightText().setTextColor(colorTitle);
        titleHeaderBar.setDividerVisibility(View.VISIBLE);
    }

    // 任务相关url
    public void loadUserTask() {

        // The overlay is shown before the request and is hidden only by the complete success path
        // below.
        clickScreenToReload.setVisibility(View.VISIBLE);
        clickScreenToReload.setLoading();

        OkGo.get(BaseDefine.host + "/task/profile/newindex")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);

                        if (result != null) {
                            if ("0".equals(result.ret)) {
                                if (result.data != null) {
                                    // A JSON value of an unexpected type makes Gson throw here.
                                    // The exception is swallowed and control falls through to the
                                    // fail state, though views set before the throw keep their new
                                    // text.
                                    try {
                                        JsonObject objectUserinfo = result.data.getAsJsonObject("userinfo");
                                        // Missing keys give null from get and getAsJsonObject, so
                                        // each section is optional and leaves its view untouched
                                        // when absent.
                                        if (objectUserinfo != null) {
                                            JsonElement numLadou = objectUserinfo.get("goldcoin");
                                            if (numLadou != null)
                                                mySpicyNum.setText(numLadou.getAsString());
                                        }

                                        JsonElement jsonDueTips = result.data.get("ladou_going_to_expire");
                                        // The expiry notice is shown only for a non-empty string
                                        // and is hidden otherwise, so an old notice disappears on
                                        // reload.
                                        if (jsonDueTips != null && !TextUtils.isEmpty(jsonDueTips.getAsString())) {
                                            tvExpiration.setVisibility(View.VISIBLE);
                                            tvExpiration.setText(jsonDueTips.getAsString());
                                        } else {
                                            tvExpiration.setVisibility(View.GONE);
                                        }


                                        JsonObject jsonBalance = result.data.getAsJsonObject("ladou_balance");
                                        // The balance row is hidden only when the whole
                                        // ladou_balance object is absent; missing single entries
                                        // just leave their text unchanged.
                                        if (jsonBalance != null) {
                                            llSpicyBalance.setVisibility(View.VISIBLE);

                                            JsonElement jsonActive = jsonBalance.get("active_balance");
                                            if (jsonActive != null)
                                                tvActionSpicyNum.setText(jsonActive.getAsString());

                                            JsonElement jsonPay = jsonBalance.get("pay_balance");
                                            if (jsonPay != null)
                                                tvRechargeSpicyNum.setText(jsonPay.getAsString());
                                        } else {
                                            llSpicyBalance.setVisibility(View.GONE);
                                        }

                                        JsonObject jsonHelper = result.data.getAsJsonObject("coin_desc");
                                        if (jsonHelper != null) {
                                            JsonElement jsonUrl = jsonHelper.get("url");
                                            if (jsonUrl != null)
                                                url = jsonUrl.getAsString();
                                        }

                                        clickScreenToReload.setVisibility(View.GONE);
                                        // Returning here is the only way to avoid the fail overlay
                                        // that is set after these branches.
                                        return;

                                    } catch (Exception e) {
                                    }
                                }
                            } else {
                                // A non-zero ret shows the server's ret and msg as a toast and
                                // still falls through to the fail overlay.
                                ToolWidget.showShortToast(MySpicyDetailActivity.this, result.ret, result.msg);
                            }
                        }
                        // Reached when the result is null, ret is not "0", data is null, or
                        // reading the JSON threw.
                        clickScreenToReload.setloadfail();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                        // Network or HTTP errors show a toast as well as the fail overlay, so the
                        // user can retry with a tap.
                        showShortToast("加载失败");
                        clickScreenToReload.setloadfail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields; the help icon and the title-bar
        // text share one action.
        if (v == btnExpert) {
            AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "15");
        } else if (v == ivHelper || v == barRightText) {
            // Help taps do nothing until a profile response has supplied a non-empty url.
            if (!TextUtils.isEmpty(url)) {
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, url);
            }
        }
    }
}
