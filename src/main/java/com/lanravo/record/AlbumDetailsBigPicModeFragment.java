/*
 * Shows one album picture full-screen, either as an animated image in a plain ImageView or as a
 * zoomable still bitmap in a TouchImageView, choosing by the bean's is_gif flag. The bean travels
 * in the argument bundle built by getInstance and is read back in onAttach, together with the GL
 * texture size limit, before onCreateView uses them. Taps and long presses on whichever view is
 * shown go to the host activity, but only if it implements IEvent.
 */
package com.lanravo.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.base.LocalDisplay;
import com.lanravo.record.entity.AlbumDetailsBean;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.widget.TouchImageView;

public class AlbumDetailsBigPicModeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    private static final String KEY_BEAN = "BEAN";

    AlbumDetailsBean.SingleTypeBean singleTypeBean;
    ImageView ivGif;
    TouchImageView imageView;
    IEvent iEvent;

    private int maxTexture = 0;

    /**
     * Animated images are decoded at full screen size and their source is cached on disk; the
     * config is built once per fragment instance.
     */
    private ImageLoadConfig gifConfig = new ImageLoadConfig.Builder().setAsBitmap(true).setCropType(-1)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).build();

    /**
     * Host callback contract; onAttach keeps it only when the attaching Context implements it,
     * otherwise clicks reach no one.
     */
    public interface IEvent {
        void fragmentClick();

        void fragmentLongClick();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IEvent) {
            iEvent = (IEvent) context;
        }

        // getArguments() must be non-null here, so the fragment has to be created through
        // getInstance; a missing key leaves singleTypeBean null and onCreateView then shows the
        // empty layout.
        singleTypeBean = (AlbumDetailsBean.SingleTypeBean) getArguments().getSerializable(KEY_BEAN);
        // Upper bound in pixels later passed to compressFromMaxSize, so a decoded bitmap stays
        // within the texture size the GPU can draw.
        maxTexture = ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
    }

    /**
     * Stores the bean in the arguments bundle so it survives the system recreating the fragment;
     * the bean must therefore be Serializable.
     */
    public static AlbumDetailsBigPicModeFragment getInstance(AlbumDetailsBean.SingleTypeBean singleTypeBean) {
        AlbumDetailsBigPicModeFragment fragment = new AlbumDetailsBigPicModeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BEAN, singleTypeBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.album_details_big_pic_mode_fragment, container, false);
        imageView = (TouchImageView) view.findViewById(R.id.preview_image);
        ivGif = (ImageView) view.findViewById(R.id.preview_gif);
        imageView.setOnClickListener(this);
        ivGif.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
        ivGif.setOnLongClickListener(this);

        if (singleTypeBean != null && singleTypeBean.pic != null) {
            // Only is_gif == 1 takes the animated path; 0 or any other value loads a still bitmap.
            if (singleTypeBean.pic.is_gif == 1) {
                //gif
                ImageLoaderNew.loadGif(ivGif, singleTypeBean.pic.img_gif, gifConfig, null);
                ivGif.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                //非gif
                ivGif.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The load is asynchronous, so onSuccess may run after onCreateView has returned;
                // it reads imageView and maxTexture from the fragment's fields.
                ImageLoaderNew.loadBitmap(getActivity(), singleTypeBean.pic.picture, new SimpleBitmapLoadingListener() {
                    @Override
                    public void onSuccess(Object requestCreator, Bitmap bitmap) {
                        super.onSuccess(requestCreator, bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The bitmap is scaled down against maxTexture before display so oversized
                        // pictures can still be rendered.
                        imageView.setImageBitmap(ToolBitmap.compressFromMaxSize(bitmap, maxTexture));
                    }
                });
            }

        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Both views share this listener; the check keeps any other view wired to it from reaching
        // the host.
        if (view == imageView || view == ivGif) {
            if (iEvent != null) {
                iEvent.fragmentClick();
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (view == imageView || view == ivGif) {
            if (iEvent != null) {
                iEvent.fragmentLongClick();
            }
        }
        // Always reports the long press as consumed, even with no host, so Android does not also
        // deliver a click afterwards.
        return true;
    }
}
