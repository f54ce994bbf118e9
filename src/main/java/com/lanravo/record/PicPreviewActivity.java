/*
 * Full-screen pager for previewing a list of LocalMedia items, opened at a starting index and
 * closed by tapping any image. startActivity packs the list and index into the intent. onCreate
 * reads them back and gives the pager a FragmentStatePagerAdapter that builds one PreviewFragment
 * per item through getFragment. Each fragment loads its own media: GIFs go to a plain ImageView
 * with the shared gifConfig, and other images load as a bitmap passed through
 * ToolBitmap.compressFromMaxSize into a TouchImageView. The title shows the 1-based position over
 * the total and is updated on each page change.
 */
package com.lanravo.record;

import android.app.Activity;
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
import com.lanravo.utils.ToolBitmap;
import com.lanravo.widget.TouchImageView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.Serializable;
import java.util.List;

public class PicPreviewActivity extends LmbBaseActivity {
    /**
     * Starting page; stays 0 when the intent is null and defaults to 0 when the extra is missing.
     */
    int index;
    private List<LocalMedia> localMedias;
    private ViewPager pv;

    private static final String KEY_DATA_BEAN = "DATA_BEAN";
    private static final String KEY_INDEX = "INDEX";
    /**
     * Built once when the class loads and shared by every fragment; its override size is the
     * screen size read at that moment.
     */
    private static ImageLoadConfig gifConfig = new ImageLoadConfig.Builder().
            setAsBitmap(true).
            setCropType(-1).
            setSize(new ImageLoadConfig.OverrideSize(LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS)).
            setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).
            build();

    private TextView pictureTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.pic_preview_activity);
        pv = findViewById(R.id.vp);
        pictureTitle = findViewById(R.id.picture_title);
        Intent intent = getIntent();
        if (intent != null) {
            // Unchecked cast of the serialized list. If the extra is absent, localMedias stays
            // null, the adapter reports zero pages and the title is left unset.
            localMedias = (List<LocalMedia>) intent.getSerializableExtra(KEY_DATA_BEAN);
            index = intent.getIntExtra(KEY_INDEX, 0);
        }

        pv.setAdapter(new SimpleFragmentAdapter(getSupportFragmentManager()));
        pv.setCurrentItem(index);

        if (localMedias != null && !localMedias.isEmpty()) {
            // Reads the pager's current item rather than index, so the text matches the page
            // actually shown; for example, index 2 with five items reads 3/5.
            pictureTitle.setText((pv.getCurrentItem() + 1) + "/" + localMedias.size());
        }

        pv.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (localMedias != null && !localMedias.isEmpty()) {
                    pictureTitle.setText((pv.getCurrentItem() + 1) + "/" + localMedias.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static void startActivity(Context context, List<LocalMedia> localMedias, int index) {
        Intent intent = new Intent(context, PicPreviewActivity.class);
        // The cast throws ClassCastException unless the given List implementation is Serializable,
        // as ArrayList is.
        intent.putExtra(KEY_DATA_BEAN, (Serializable) localMedias);
        // Negative indices become 0; larger values are passed through unchanged.
        if (index < 0) {
            intent.putExtra(KEY_INDEX, 0);
        } else {
            intent.putExtra(KEY_INDEX, index);
        }
        context.startActivity(intent);
        // Only an Activity can override its transition, so other contexts open the preview with
        // the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish(), as overridePendingTransition requires, so the record
        // exit animation plays instead of the default.
        overridePendingTransition(R.anim.record_open_out, R.anim.record_close_out);
    }

    public static class PreviewFragment extends Fragment implements View.OnClickListener {
        /**
         * Same key string as the outer class, but used only for this fragment's arguments bundle.
         */
        private static final String KEY_DATA_BEAN = "DATA_BEAN";

        TouchImageView imageView;
        ImageView ivGif;
        LocalMedia localMedia;
        private int maxTexture = 0;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Needs the arguments set by getFragment; a fragment created any other way has a null
            // getArguments() here.
            localMedia = (LocalMedia) getArguments().getSerializable(KEY_DATA_BEAN);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.album_details_big_pic_mode_fragment, container, false);
            imageView = view.findViewById(R.id.preview_image);
            ivGif = view.findViewById(R.id.preview_gif);

            imageView.setOnClickListener(this);
            ivGif.setOnClickListener(this);

            // Read before loading starts so the bitmap callback has the limit ready for
            // compressFromMaxSize.
            maxTexture =ToolBitmap.getGLESTextureLimitEqualAboveLollipop();
            if (localMedia != null) {
                // Exactly one of the two views is visible: ivGif for GIFs, imageView for
                // everything else.
                if (localMedia.isGif()) {
                    ImageLoaderNew.loadGif(ivGif, localMedia.getPath(), gifConfig, null);
                    ivGif.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                } else {
                    ivGif.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    ImageLoaderNew.loadBitmap(getActivity(), localMedia.getPath(), new SimpleBitmapLoadingListener() {
                        @Override
                        public void onSuccess(Object loadingKey, Bitmap bitmap) {
                            super.onSuccess(loadingKey, bitmap);
                            // FIT_XY is set before the bitmap so the compressed image fills the
                            // view bounds.
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageView.setImageBitmap(ToolBitmap.compressFromMaxSize(bitmap,maxTexture));
                        }
                    });
                }
            }
            return view;
        }

        public static PreviewFragment getFragment(LocalMedia localMedia) {
            PreviewFragment previewFragment = new PreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_DATA_BEAN, localMedia);
            previewFragment.setArguments(bundle);
            return previewFragment;
        }

        @Override
        public void onClick(View v) {
            // A tap on whichever image is showing closes the whole preview; the null check covers
            // a fragment that is no longer attached.
            if (v == ivGif || v == imageView) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        }
    }

    /**
     * An inner class, not static, so it can read the activity's localMedias; fragments are created
     * on demand through getItem.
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
            // Zero pages when the list is null, so getItem is never asked for an item in that
            // case.
            return localMedias != null ? localMedias.size() : 0;
        }
    }
}
