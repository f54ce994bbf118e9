/*
 * Shows the detail of one advertisement task. It is launched with an ad id and an optional week,
 * records an analytics event, requests the detail from the server and fills a title, a
 * description, an optional action button and an optional banner image from the reply. A failed
 * request or a parse error shows an error page whose retry button sends the request again. The
 * action button and the banner each pack a type, url and optional tid into a Bundle and pass it to
 * a jump helper. detailItem is assigned only when a successful reply is shown, and the button
 * handler reads it.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.ADTaskDetail;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvertisementTaskDetailAct extends BaseActivity {

    private ADTaskDetail detailItem;
    private TextView tvAdContent;
    private TextView tvAdTitle;
    private Button btnAdSkip;
    private ImageView tag;
    private ErrorPagerView llErrorPage;

    private String week;
    private String adId;

    /**
     * Does nothing when context is null or adId is empty by PregHomeTools.isEmpty. week may be
     * null or empty; the request then leaves it out.
     */
    public static void startInstance(Context context, String adId, String week) {
        if (context != null && !PregHomeTools.isEmpty(adId)) {
            Intent intent = new Intent(context, AdvertisementTaskDetailAct.class);
            intent.putExtra("adId", adId);
            intent.putExtra("week", week);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_task_detail_act);
        // Views are looked up before listeners are attached to them. The data request comes last
        // because its callbacks write into those views.
        initViews();
        initListener();
        initData();
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("任务详情");

        tvAdContent = (TextView) findViewById(R.id.tv_ad_content);
        tvAdTitle = (TextView) findViewById(R.id.tv_ad_title);
        btnAdSkip = (Button) findViewById(R.id.btn_ad_skip);
        tag = (ImageView) findViewById(R.id.tag);

        llErrorPage = (ErrorPagerView) findViewById(R.id.ll_ad_error_page);
    }

    private void initListener() {
        btnAdSkip.setOnClickListener(this);
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                requestAdTaskDetail();
            }
        });
    }

    private void initData() {
        adId = getIntent().getStringExtra("adId");
        week = getIntent().getStringExtra("week");

        // Records the opening with the ad id followed by pipe-separated blank fields.
        BaseTools.collectStringData(this,"21191",adId+"| | | | ");

        requestAdTaskDetail();
    }

    private void setViewData(final ADTaskDetail detailItem) {
        this.detailItem = detailItem;
        tvAdTitle.setText(detailItem.title);
        tvAdContent.setText(detailItem.desc);
        // An is_show_button of exactly 1 shows both the button and the tag image; any other value
        // hides both.
        btnAdSkip.setVisibility(detailItem.is_show_button == 1 ? View.VISIBLE : View.GONE);
        tag.setVisibility(detailItem.is_show_button == 1 ? View.VISIBLE : View.GONE);
        // An empty buttom keeps the button text from the layout.
        if (!TextUtils.isEmpty(detailItem.buttom)){
            btnAdSkip.setText(detailItem.buttom);
        }
        // Only the first banner is used. With a null or empty list the ad_container view is left
        // as the layout defines it.
        if (detailItem.ad_task_banners != null && detailItem.ad_task_banners.size() > 0) {
            setHospitalAdView(detailItem.ad_task_banners.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ad_skip) {
            // The event is recorded before the ad check, so a click with no ad still records it
            // but does not navigate.
            collectDataV4_2();
            if (detailItem.ad != null){
                Bundle bundle = new Bundle();
                bundle.putString("typeId", detailItem.ad.type);
                bundle.putString("typeValue", detailItem.ad.url);
                // tid is added only when present, so the jump helper sees no tid key otherwise.
                if (!TextUtil.isEmpty(detailItem.ad.tid)) {
                    bundle.putString("tid", detailItem.ad.tid);
                }
                PPAdvertisementCommon.JumpFromAD(AdvertisementTaskDetailAct.this, bundle);
            }
        }
    }

    /**
     * Sends a four-item event: the ad id, "99", a null placeholder and the stored bbid, which
     * falls back to "login_bbid".
     */
    private void collectDataV4_2() {
        List<String> content = new ArrayList<>();
        content.add(adId);
        content.add("99");
        content.add(null);
        content.add(preferenceUtil.getString("loginUser_bbid", "login_bbid"));
        PregHomeTools.collectSDkStringData(this, "21192", content);
    }

    private void requestAdTaskDetail() {
        // Shows the loading dialog, which onSuccess and onFault dismiss. The LinkedHashMap sends
        // id before week. This activity is the callback for request type 0.
        loadingDialog.show();
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("id", adId);
        if (!TextUtils.isEmpty(week)) hashMap.put("week", week);
        LmbRequestRunabel runabel = new LmbRequestRunabel(this, 0,
                PregDefine.host + "/preg/ad/addetail", hashMap, this);
        requestData(runabel);
    }


    @Override
    public void onFault(int type, String className, String error) {
        loadingDialog.dismiss();
        // The no-network page carries the retry button wired in initListener.
        llErrorPage.showNotNetWorkError();
    }

    @Override
    public void onSuccess(int type, String className, Map<String, String> header, String json) {
        super.onSuccess(type, className, header, json);
        loadingDialog.dismiss();
        // The error page is hidden before parsing. If ret is not "0", only a toast with msg
        // appears. Any exception while parsing or filling the views brings the no-network page
        // back.
        llErrorPage.hideErrorPage();
        try {
            LmbRequestResult resultInfo = GsonDealWith.parseLmbResult(json, ADTaskDetail.class);
            if ("0".equals(resultInfo.ret)) {
                if (resultInfo.data != null) {
                    setViewData((ADTaskDetail) resultInfo.data);
                } else {
                    llErrorPage.showNoContentError("亲,没有数据哦");
                }
            } else {
                showShortToast(resultInfo.msg);
            }
        } catch (Exception e) {
            llErrorPage.showNotNetWorkError();
        }
    }

    private void setHospitalAdView(final AdvertisementBean.AdvertisementBeanItem item) {
        ImageView iv = (ImageView) findViewById(R.id.ad_container);
        iv.setVisibility(View.VISIBLE);
        // The banner spans the screen width less 24dp, at a 71:12 ratio. For example, a 1080px
        // screen with dp2px(24) = 72 gives a width of 1008 and a height of 12096 / 71.0 = 170.37,
        // which truncates to 170.
        int width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(24);
        int height = (int) (width * 12 / 71.0f);
        iv.getLayoutParams().height = height;
        ImageLoader.getInstance().displayImage(item.files, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("typeId", item.type);
                bundle.putString("typeValue", item.url);
                bundle.putInt("mFrom", 39);

                // An stime of "1" goes through Common.JumpFromAD with no tid and no exposure call.
                // Otherwise, a type of "1" first reports brushurls through BrushAd, then tid is
                // added if present. Both paths carry mFrom 39.
                if (!TextUtils.isEmpty(item.stime) && "1".equals(item.stime)) {
                    Common.JumpFromAD(AdvertisementTaskDetailAct.this, bundle);
                } else {
                    if ("1".equals(item.type)) {
                        BrushAd.expoSureUrl(AdvertisementTaskDetailAct.this, item.brushurls);
                    }
                    if (!TextUtil.isEmpty(item.tid)) {
                        bundle.putString("tid", item.tid);
                    }
                    PPAdvertisementCommon.JumpFromAD(AdvertisementTaskDetailAct.this, bundle);
                }
            }
        });
    }
}
