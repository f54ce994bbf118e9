/*
 * A full-screen dialog that shows one advertisement image and reports on it. Showing the dialog
 * sends the item's exposure URLs and records a data event. Tapping the image routes to one of two
 * jump helpers, sends the click URLs, records a second event and dismisses. Any other tap only
 * dismisses. The item field is shared by show and onClick, and update swaps it. While it is null,
 * no image is loaded, nothing is reported, and tapping the image just closes the dialog.
 */
package com.prirerix.home.main.study.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.common.PPAdvertisementCommon;
import com.prirerix.home.utils.Common;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.utils.ToolCollecteData;

public class PregStudyAdDialog extends Dialog implements View.OnClickListener {

    private ConstraintLayout rootView;
    private ImageView ivAdPic;
    private ImageView ivClose;
    private AdvertisementBean.AdvertisementBeanItem advertisementBeanItem;

    private void assignViews() {
        rootView = findViewById(R.id.root_view);
        ivAdPic = findViewById(R.id.iv_ad_pic);
        ivClose = findViewById(R.id.iv_close);

    }


    /**
     * The order matters: setContentView must come before assignViews so the lookups find views,
     * and the views must exist before listeners and the image are set.
     */
    public PregStudyAdDialog(Context context, AdvertisementBean.AdvertisementBeanItem advertisementBeanItem) {
        super(context, R.style.dialog);
        this.advertisementBeanItem = advertisementBeanItem;
        setContentView(R.layout.preg_study_ad_dialog);
        assignViews();
        rootView.setOnClickListener(this);
        ivAdPic.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        if (advertisementBeanItem != null) {
            ImageLoaderNew.loadStringRes(ivAdPic, advertisementBeanItem.files);
        }
        setWindowSize();
    }

    /**
     * Replaces the item that later show and click handling use. Passing null does not clear the
     * image already shown, but it turns off reporting and routing.
     */
    public void update(AdvertisementBean.AdvertisementBeanItem advertisementBeanItem){
        this.advertisementBeanItem=advertisementBeanItem;
        if (advertisementBeanItem != null) {
            ImageLoaderNew.loadStringRes(ivAdPic, advertisementBeanItem.files);
        }

    }

    @Override
    public void show() {
        // Exposure is reported after the dialog is shown, and it is reported again on every call
        // to show.
        super.show();
        if (advertisementBeanItem == null) {
            return;
        }
        BrushAd.expoSureUrl(getContext(),advertisementBeanItem.exposureurls);
        // The event string is "1|" followed by pid and id joined by "|", then "| | ". For example,
        // pid 7 and id 42 give "1|7|42| | ".
        ToolCollecteData.collectStringData(getContext(),"10291","1|"+advertisementBeanItem.pid+"|"+advertisementBeanItem.id+"| | ");
    }

    @Override
    public void onClick(View view) {
        if (view == rootView) {
            dismiss();
        } else if (view == ivAdPic) {
            if (advertisementBeanItem == null) {
                dismiss();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("typeId", advertisementBeanItem.type);
            bundle.putString("typeValue", advertisementBeanItem.url);
            // Only an stime of exactly "1" takes the else branch, which jumps through Common
            // without a tid. Any other value, including null or empty, goes through
            // PPAdvertisementCommon.
            if (TextUtils.isEmpty(advertisementBeanItem.stime) || !"1".equals(advertisementBeanItem.stime)) {

                // For type "1" the click URLs are passed to expoSureUrl here, and again after the
                // branch.
                if ("1".equals(advertisementBeanItem.type)) {
                    //点击接口请求
                    BrushAd.expoSureUrl(getContext(),advertisementBeanItem.brushurls);
                }

                // The tid is added to the bundle only when it is non-empty.
                if (!TextUtil.isEmpty(advertisementBeanItem.tid)) {
                    bundle.putString("tid", advertisementBeanItem.tid);
                }
                PPAdvertisementCommon.JumpFromAD(getContext(), bundle);
            } else {
                Common.JumpFromAD(getContext(), bundle);
            }

            //点击接口请求
            BrushAd.expoSureUrl(getContext(), advertisementBeanItem.brushurls);
            // Uses the same string format as the exposure event in show, under a different event
            // code.
            ToolCollecteData.collectStringData(getContext(),"10292","1|"+advertisementBeanItem.pid+"|"+advertisementBeanItem.id+"| | ");
            dismiss();


        } else if (view == ivClose) {
            dismiss();
        } else {
            dismiss();
        }

    }

    /**
     * Stretches the dialog window to the screen's pixel size as read from LocalDisplay. If the
     * dialog has no window, nothing is changed.
     */
    private void setWindowSize() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
        attributes.height = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        window.setAttributes(attributes);
    }
}
