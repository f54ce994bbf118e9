/*
 * Shows one record image full screen: the item arrives as a serialized bean in the fragment
 * arguments and is read in onAttach, together with the device texture limit. onCreateView chooses
 * between an animated GIF view and a still bitmap view, playing the GIF right away only on Wi-Fi
 * and otherwise showing a tag the user can tap to load it. Both image views share one
 * SlideExitTouch handler that fades the background while dragging and finishes the activity when
 * the drag completes. Taps, long presses and drag events go to the host activity when it
 * implements IEvent or ISlideExitTouchEvent.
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
import android.widget.RelativeLayout;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.bratenix.SimpleLoaderListener;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.SlideExitTouch;
import com.lanravo.record.entity.RecordBigPicBean;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.ProgressView;
import com.lanravo.widget.TouchImageView;

import java.util.Random;

public class RecordDetailsBigPicModeFragment extends Fragment implements View.OnClickListener,View.OnLongClickListener{
    TouchImageView imageView;
    ImageView previewGif;
    ProgressView progressView;
    ImageView ivGifTag;
    RelativeLayout rlContent;
    RecordBigPicBean.InfoBean.ListBean listBean;
    SlideExitTouch slideExitTouch;
    IEvent iEvent;
    ISlideExitTouchEvent iSlideExitTouchEvent;
    /**
     * Texture limit fetched in onAttach and passed to compressFromMaxSize for still images; it
     * stays 0 until the fragment is attached.
     */
    private int maxTexture = 0;
    private static final  String KEY_BEAN = "BEAN";
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof IEvent){
            iEvent = (IEvent) context;
        }
        if(context instanceof ISlideExitTouchEvent){
            iSlideExitTouchEvent = (ISlideExitTouchEvent) context;
        }
        // Arguments must be set, so the fragment has to be built with getInstance; reading them
        // here makes listBean ready before onCreateView uses it.
        listBean = (RecordBigPicBean.InfoBean.ListBean) getArguments().getSerializable(KEY_BEAN);
        maxTexture = ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
    }

    /**
     * Stores the bean in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static RecordDetailsBigPicModeFragment getInstance(RecordBigPicBean.InfoBean.ListBean bean){
        RecordDetailsBigPicModeFragment fragment = new RecordDetailsBigPicModeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BEAN,bean);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Used only by loadGif; the target size is the screen size in pixels, and the source is cached
     * on disk.
     */
    private ImageLoadConfig gifConfig = new ImageLoadConfig.Builder()
            .setAsBitmap(true)
            .setCropType(-1)
            .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS))
            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
            .build();

    private void initSlideExitTouch() {
        slideExitTouch = new SlideExitTouch(this.getContext());
        slideExitTouch.setStateListener(new SlideExitTouch.IStateListener() {
            @Override
            public void onMove(int progerss) {
                int move = Math.abs(progerss);
                // Alpha falls by one for every three pixels of drag, for example a drag of 300
                // gives 255-100=155 and 765 gives 0; larger drags are held at 0 so the alpha never
                // goes negative. mutate() keeps the change from reaching other drawables that
                // share the same state.
                if(move<=765){
                    rlContent.getBackground().mutate().setAlpha(255-move/3);
                }else{
                    rlContent.getBackground().mutate().setAlpha(0);
                }
                // Called on every move event, not only on the first one.
                if(iSlideExitTouchEvent!=null){
                    iSlideExitTouchEvent.slideExitTouchDown();
                }
            }
            @Override
            public void onFinish() {
                rlContent.getBackground().mutate().setAlpha(0);
                getActivity().finish();
            }

            @Override
            public void onUp() {
                // Puts the background back to fully opaque.
                rlContent.getBackground().mutate().setAlpha(255);
                if(iSlideExitTouchEvent!=null){
                    iSlideExitTouchEvent.slideExitTouchUp();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.record_details_big_pic_mode_fragment,container,false);
        imageView = (TouchImageView)root.findViewById(R.id.preview_image);
        rlContent = (RelativeLayout)root.findViewById(R.id.rl_content);
        previewGif = (ImageView)root.findViewById(R.id.preview_gif);
        progressView = (ProgressView)root.findViewById(R.id.progress);
        ivGifTag = (ImageView)root.findViewById(R.id.iv_gif_tag);
        imageView.setOnClickListener(this);
        previewGif.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
        previewGif.setOnLongClickListener(this);
        ivGifTag.setOnClickListener(this);
        // Random sweep from 100 to 349 degrees: nextInt returning 0 gives 100, and 249 gives 349.
        int progessSweepAngle = new Random().nextInt(250)+100;
        progressView.setSweepAngle(progessSweepAngle);
        // With no bean, neither loader runs and the progress view stays visible.
        if(listBean!=null){
            // A GIF plays at once only on Wi-Fi; otherwise the still thumbnail is shown, and for
            // GIFs the tag stays visible so a tap can load it.
            if(listBean.is_gif==1 && ToolPhoneInfo.isWifi(getActivity())){
                loadGif();
            }else{
                if(listBean.is_gif==1){
                    ivGifTag.setVisibility(View.VISIBLE);
                }else{
                    ivGifTag.setVisibility(View.GONE);
                }
                loadPic();
            }
        }
        // The handler is created here, after the views, so that the two setOnTouchListener calls
        // below receive a non-null listener.
        initSlideExitTouch();
        imageView.setOnTouchListener(slideExitTouch);
        previewGif.setOnTouchListener(slideExitTouch);
        return root;
    }

    private void loadPic() {
        previewGif.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        ImageLoaderNew.loadBitmap(getActivity(), listBean.thumb, new SimpleBitmapLoadingListener() {
            @Override
            public void onStart(Object imageUri) {
                super.onStart(imageUri);
            }

            @Override
            public void onSuccess(Object imageUri, Bitmap bitmap) {
                super.onSuccess(imageUri, bitmap);
                // FIT_XY stretches the bitmap to the view bounds; the bitmap is first scaled
                // against maxTexture.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(ToolBitmap.compressFromMaxSize(bitmap,maxTexture));
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Object imageUri) {
                super.onError(imageUri);
                progressView.setVisibility(View.GONE);
            }
        });
    }

    private void loadGif() {
        previewGif.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        // The progress view is hidden on success and on error; the tag is hidden only when the GIF
        // loads.
        ImageLoaderNew.loadGif(previewGif, listBean.img_gif, gifConfig, new SimpleLoaderListener() {
            @Override
            public void onError(Object imageUri) {
                progressView.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(Object imageUri, Object object) {
                progressView.setVisibility(View.GONE);
                ivGifTag.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == imageView || v == previewGif){
            if(iEvent!=null){
                iEvent.fragmentClick();
            }
        }else if(v == ivGifTag){
            // A tap on the tag loads the GIF whatever the network is, and swaps the visible view.
            loadGif();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(v == imageView || v == previewGif){
            if(iEvent!=null){
                iEvent.fragmentLongClick();
            }
        }
        // Returns true for every view, so the long press is consumed and no click follows it.
        return true;
    }

    /**
     * Implemented by the host activity to receive taps and long presses on the image.
     */
    public interface IEvent{
        void fragmentClick();
        void fragmentLongClick();
    }

    /**
     * Implemented by the host activity; slideExitTouchDown fires on every drag move and
     * slideExitTouchUp on release.
     */
    public interface ISlideExitTouchEvent{
        void slideExitTouchDown();
        void slideExitTouchUp();
    }
}
