/*
 * Shows one image from a URL as a pager page. Paths ending in "gif" load as animations into a
 * plain ImageView. Other paths load as a bitmap into a zoomable TouchImageView after being shrunk
 * to a maximum size. The path arrives through the argument bundle built by getInstance and is read
 * in onAttach, before onCreateView needs it. Taps and long presses on either view go to the host
 * activity when it implements IEvent.
 */
package com.lanravo.MaMaHelp.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.base.LocalDisplay;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.widget.TouchImageView;
import com.ralbero.activity.R;

/**
 * 宿主 Activity 实现 IEvent 时接收点击、长按事件
 */
public class GeneralBigPicModeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private static final String KEY_BEAN = "BEAN";
    String srcUrl;
    TouchImageView imageView;
    ImageView ivGif;
    /**
     * Size cap passed to compressFromMaxSize; it is 0 until onAttach fills it.
     */
    private int maxTexture = 0;
    /**
     * Host activity as listener, or null when the host does not implement IEvent, in which case
     * touches are ignored.
     */
    IEvent iEvent;
    /**
     * Loads at full screen width and height and caches the source on disk.
     */
    private ImageLoadConfig gifConfig = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(-1)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build();

    public interface IEvent {
        void fragmentClick();

        void fragmentLongClick();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof IEvent) {
            iEvent = (IEvent) activity;
        }

        // The arguments must hold the bundle set by getInstance; a fragment made any other way has
        // no arguments to read here.
        srcUrl = (String) getArguments().getSerializable(KEY_BEAN);
        maxTexture = ToolBitmap.getGLESTextureLimitEqualAboveLollipop();

    }

    public static GeneralBigPicModeFragment getInstance(String b) {
        GeneralBigPicModeFragment fragment = new GeneralBigPicModeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BEAN, b);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.general_big_pic_mode_fragment, container, false);
        imageView = (TouchImageView) view.findViewById(R.id.preview_image);
        ivGif = (ImageView) view.findViewById(R.id.preview_gif);
        imageView.setOnClickListener(this);
        ivGif.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
        ivGif.setOnLongClickListener(this);
        if (!TextUtils.isEmpty(srcUrl)) {
            // The check is case-sensitive, so "a.gif" takes this branch but "a.GIF" loads as a
            // still bitmap.
            if (srcUrl.endsWith("gif")) {
                ImageLoaderNew.loadGif(ivGif, srcUrl, gifConfig,null);
                ivGif.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                ivGif.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                ImageLoaderNew.loadBitmap(getActivity(), srcUrl, new SimpleBitmapLoadingListener(){
                    @Override
                    public void onSuccess(Object source, Bitmap loadedImage) {
                        super.onSuccess(source, loadedImage);
                        // FIT_XY stretches the bitmap to fill the view without keeping its aspect
                        // ratio.
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        Bitmap bitmap = ToolBitmap.compressFromMaxSize(loadedImage, maxTexture);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view == imageView || view == ivGif) {
            if (iEvent != null) {
                iEvent.fragmentClick();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v == imageView || v == ivGif) {
            if (iEvent != null) {
                iEvent.fragmentLongClick();
            }
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
