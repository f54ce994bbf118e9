// Stands in for the in-house slider's SliderTypes.BaseSliderView: one page of a slider, with its image URL and
// how the image is scaled.
package cn.lmbang.common.uimodule.slider.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    protected Context mContext;
    private String mUrl;
    private ScaleType mScaleType = ScaleType.Fit;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    /** The page's view; the adapter asks for it each time the page is shown. */
    public abstract View getView();

    /** Scales the target as set and loads the image URL into it. */
    protected void bindEventAndShow(View v, ImageView target) {
        switch (mScaleType) {
            case CenterCrop:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            case FitCenterCrop:
                target.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
        }
        if (mUrl != null && ImageLoader.getInstance().isInited()) ImageLoader.getInstance().displayImage(mUrl, target);
    }
}
