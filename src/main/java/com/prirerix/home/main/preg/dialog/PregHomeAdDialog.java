/*
 * Shows a full-screen advertising image from a PPFetusMainAdBean, reporting the banner's exposure
 * URLs when built and its brush URLs when the image is tapped. The one-argument constructor only
 * builds the views and wires the two images; the banner constructor chains to it, then stores the
 * context and banner and loads the image. The content branch of onClick reads mContext and
 * mBanner, which only the two-argument form sets.
 */
package com.prirerix.home.main.preg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.main.bean.PPFetusMainAdBean;
import com.prirerix.home.utils.Common;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_home.R;
import com.lanravo.utils.ToolString;

public class PregHomeAdDialog extends Dialog implements View.OnClickListener{
    private ImageView mCloseImg;
    private ImageView mContentImg;
    private Context mContext;
    private PPFetusMainAdBean mBanner;
    /**
     * One configuration, loading as a bitmap at high priority with source disk caching, is shared
     * by both the GIF and the static image loads.
     */
    private ImageLoadConfig imageLoadConfig = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(1)
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .setSize(new ImageLoadConfig.OverrideSize(Integer.MIN_VALUE, Integer.MIN_VALUE))
            .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
            .build();

    public PregHomeAdDialog(final Context mContext) {
        super(mContext,R.style.dialog);
        // Outside taps are ignored, leaving the close and content images as the on-screen ways to
        // leave.
        setCanceledOnTouchOutside(false);
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.home_ad_dialog,null));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mCloseImg = (ImageView) findViewById(R.id.close_img);
        mContentImg = (ImageView) findViewById(R.id.content_img);
        mCloseImg.setOnClickListener(this);
        mContentImg.setOnClickListener(this);
    }

    public PregHomeAdDialog(Context context,PPFetusMainAdBean banner) {
        this(context);
        mContext = context;
        this.mBanner = banner;
        // Exposure URLs are reported at construction, before show() is ever called.
        BrushAd.expoSureUrl(getContext(), mBanner.exposureurls);
        // The files string picks the loader: a GIF goes to loadGif, anything else to
        // loadStringRes.
        if(ToolString.isGif(mBanner.files)){
            ImageLoaderNew.loadGif(mContentImg, mBanner.files,imageLoadConfig,null);
        }else {
            ImageLoaderNew.loadStringRes(mContentImg, mBanner.files,imageLoadConfig);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the close path calls mainDialogNext; a content tap dismisses without it.
        if(v == mCloseImg){
            dismiss();
            AppManagerWrapper.getInstance().getAppManger().mainDialogNext();
        }else if(v == mContentImg){
            Bundle bundle = new Bundle();
            bundle.putString("typeId", mBanner.type);
            // Type "1" sends the tid as typeValue and any other type sends the url, next to
            // typeId, for JumpFromAD to route on.
            if("1".equals(mBanner.type)){
                bundle.putString("typeValue", mBanner.tid);
            }else{
                bundle.putString("typeValue", mBanner.url);
            }
            Common.JumpFromAD(mContext, bundle);
            BrushAd.expoSureUrl(getContext(), mBanner.brushurls);
            dismiss();
        }
    }
}
