/*
 * Full-screen, swipeable preview of a list of LocalMedia images. Callers use the static
 * startActivity, which puts the list and a start index into the Intent; onCreate reads them back,
 * shows the list in a ViewPager and keeps a "position/total" title in sync. Each page is a
 * PreviewFragment built through getFragment, which shows a GIF or a touch-zoomable bitmap. Tapping
 * either image view closes the whole activity.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.widget.TouchImageView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

public class TryoutPicPreviewActivity extends LmbBaseActivity {
    private TextView pictureTitle;
    private ViewPager pv;
    /**
     * Shared by startActivity and onCreate. PreviewFragment has its own key with the same text for
     * its arguments bundle.
     */
    private static final String KEY_DATA_BEAN = "DATA_BEAN";
    private static final String KEY_INDEX = "INDEX";
    private List<LocalMedia> localMedias;
    int index;
     /**
      * Built once when the class is first loaded, using the screen size at that moment, and shared
      * by every fragment's GIF load.
      */
     private static ImageLoadConfig gifConfig = new ImageLoadConfig.Builder()
             .setAsBitmap(true)
             .setCropType(-1)
             .setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS))
             .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
             .build();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.tryout_pic_preview_activity);
         pv = (ViewPager) findViewById(R.id.vp);
         pictureTitle = (TextView) findViewById(R.id.picture_title);
         Intent intent = getIntent();
         if (intent != null) {
             // Unchecked cast. A missing extra leaves localMedias null, so getCount returns 0 and
             // no page is built.
             localMedias = (List<LocalMedia>) intent.getSerializableExtra(KEY_DATA_BEAN);
             index = intent.getIntExtra(KEY_INDEX, 0);
         }
         pv.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
         pv.setCurrentItem(index);
         if (localMedias != null && !localMedias.isEmpty()) {
             // Integer addition happens before string concatenation, so index 2 in a 5-item list
             // shows "3/5".
             pictureTitle.setText(pv.getCurrentItem() + 1 + "/" + localMedias.size());
         }
         pv.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
             }

             @Override
             public void onPageSelected(int position) {
                 if (localMedias != null && !localMedias.isEmpty()) {
                     pictureTitle.setText(pv.getCurrentItem() + 1 + "/" + localMedias.size());
                 }
             }

             @Override
             public void onPageScrollStateChanged(int state) {

             }
         });
    }
    public static void startActivity(Context context, List<LocalMedia> localMedias, int index){
        Intent intent=new Intent(context,TryoutPicPreviewActivity.class);
        // The cast requires a serializable list such as ArrayList; otherwise a ClassCastException
        // is thrown here.
        intent.putExtra(KEY_DATA_BEAN, (Serializable) localMedias);
        // A negative index is clamped, so -1 opens the first picture.
        if(index<0){
            intent.putExtra(KEY_INDEX, 0);
        }else {
            intent.putExtra(KEY_INDEX, index);
        }

        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * A state pager adapter builds pages through getItem as the user swipes, each from its
     * LocalMedia by position.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LocalMedia localMedia = localMedias.get(position);
             return PreviewFragment.getFragment(localMedia);
        }

        @Override
        public int getCount() {
            return localMedias != null ? localMedias.size() : 0;
        }
    }

    /**
     * 预览图片fragment
     */
    public static class PreviewFragment extends Fragment implements View.OnClickListener {
        private static final String KEY_DATA_BEAN = "DATA_BEAN";

        TouchImageView imageView;
        ImageView ivGif;
        LocalMedia localMedia;
        private int maxTexture = 0;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Reads the bundle set by getFragment, so a fragment created any other way has no
            // arguments here.
            localMedia = (LocalMedia) getArguments().getSerializable(KEY_DATA_BEAN);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View viewByMode = inflater.inflate(R.layout.tryout_album_details_big_pic_mode_fragment, container, false);
             imageView = (TouchImageView) viewByMode.findViewById(R.id.preview_image);
            ivGif = (ImageView) viewByMode.findViewById(R.id.preview_gif);
            imageView.setOnClickListener(this);
            ivGif.setOnClickListener(this);
            // Queried before loading starts so the bitmap callback below can use the limit.
            maxTexture=ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
            if (localMedia != null) {
                // Exactly one of the two views is made visible: the GIF view for GIF media, the
                // TouchImageView otherwise.
                if (localMedia.isGif()) {
                    ImageLoaderNew.loadGif(ivGif,localMedia.getPath(),gifConfig,null);
                    ivGif.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    ivGif.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadBitmap(getActivity(), localMedia.getPath(), new SimpleBitmapLoadingListener() {
                        @Override
                        public void onSuccess(Object model, Bitmap result) {
                            super.onSuccess(model, result);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The loaded bitmap is passed through ToolBitmap.compressFromMaxSize
                            // with the texture limit before display.
                            imageView.setImageBitmap(ToolBitmap.compressFromMaxSize(result,maxTexture));
                        }
                    });

                }
            }
            return viewByMode;
        }
        /**
         * Factory that stores the media in the arguments bundle, which onAttach needs.
         */
        public static PreviewFragment getFragment(LocalMedia dataBean) {
            PreviewFragment fragment = new PreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_DATA_BEAN, dataBean);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onClick(View v) {
            // Tapping either image closes the preview activity.
            if(v==ivGif||v==imageView){
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        }
    }
}
