/*
 * Slider page that shows one image URL: each getView call creates a new ImageView, stretched with
 * FIT_XY, and loads the URL into it through ImageLoaderNew.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lmbang.common.uimodule.slider.SliderTypes.BaseSliderView;

import com.bratenix.ImageLoaderNew;

public class AutoImagePagerItem extends BaseSliderView
{
    private String url;

    protected AutoImagePagerItem(Context context, String url)
    {
        super(context);
        this.url = url;
    }

    @Override
    public View getView()
    {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoaderNew.loadStringRes(imageView, url);
        return imageView;
    }
}
