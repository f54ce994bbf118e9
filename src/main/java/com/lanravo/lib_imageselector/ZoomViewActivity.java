/*
 * Shows a swipeable, pinch-zoomable preview of local image files and, when opened for a result,
 * can return the path of the current one. A launcher packs an image list or one path, a start
 * position and an optional view-only flag into the intent, and onCreate turns these into
 * mImageList. The pager adapter then reuses views and loads each page from that list. It first
 * loads a memory-cached copy, then reloads the page that becomes current with the default options.
 * The confirm button exists only when the view-only flag is off.
 */
package com.lanravo.lib_imageselector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_imageselector.bean.ImageBean;
import com.lanravo.lib_imageselector.view.PinchImageView;
import com.lanravo.lib_imageselector.view.PinchImageViewPager;
import com.lanravo.skin.SkinUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZoomViewActivity extends LmbBaseActivity{
    /**
     * Holds PinchImageViews that destroyItem has removed, so that instantiateItem can reuse them
     * instead of creating new ones.
     */
    private LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();
    /**
     * Options for the first load of a page: the view is cleared before loading and the result is
     * kept in memory cache.
     */
    private DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheInMemory(true).build();
    /**
     * Default options, used when a page becomes the current one in setPrimaryItem.
     */
    private DisplayImageOptions originOptions = new DisplayImageOptions.Builder()
            .build();
    private PinchImageViewPager mPager;
    private int mPosition;
    private ImageView mRight;
    private List<ImageBean> mImageList = new ArrayList<ImageBean>();

    /**
     * True when the preview is view-only; initViews then adds no confirm button, so no result is
     * set.
     */
    private boolean isJusetZoom = false;

    /**
     * Starts the preview for a result; the caller gets the chosen path under "select_result". The
     * cast requires the list to be Serializable at runtime, or it throws ClassCastException.
     */
    public static void startInstance(Activity activity, int requestCode, List<ImageBean> paths,
                                     int position) {
        Intent intent = new Intent(activity, ZoomViewActivity.class);
        intent.putExtra("imageList", (Serializable) paths);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 只是显示大图 界面没有选中按钮
     */
    public static void startInstance(Context activity, List<ImageBean> paths, int position) {
        Intent intent = new Intent(activity, ZoomViewActivity.class);
        intent.putExtra("imageList", (Serializable) paths);
        intent.putExtra("position", position);
        intent.putExtra("isJusetZoom", true);
        activity.startActivity(intent);
    }

    /**
     * 只是显示大图 界面没有选中按钮
     * @param path 照片路径
     */
    public static void startInstance(Context contexts, String path) {
        Intent intent = new Intent(contexts, ZoomViewActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isJusetZoom", true);
        contexts.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置不自动显示无网络
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        Intent intent = getIntent();
        if (intent != null) {
            List<ImageBean> imageList = (List<ImageBean>) intent.getSerializableExtra("imageList");
            // A null or empty list leaves mImageList empty, so the pager shows no pages unless a
            // single path is added below.
            if (imageList != null && !imageList.isEmpty()) {
                mImageList.addAll(imageList);

                // The swipe hint appears only once per install: the flag is written with commit
                // (synchronous) the first time a list of two or more images is shown.
                if(mImageList.size()>1) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean isFristInZoom = sp.getBoolean("isFristInZoom", true);
                    if(isFristInZoom) {
                        showLongToast("试试滑动可以看下一张哦");
                        sp.edit().putBoolean("isFristInZoom", false).commit();
                    }

                }
            }
            // Read even when no list was passed; it defaults to 0.
            mPosition = getIntent().getIntExtra("position", 0);

            isJusetZoom = intent.getBooleanExtra("isJusetZoom", false);
            //只传入单张图片路径时
            if(isJusetZoom && intent.hasExtra("path")) {
                String path = intent.getStringExtra("path");

                ImageBean bean = new ImageBean(path, "name", System.currentTimeMillis());
                mImageList.add(bean);
            }
        }

        initViews();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews() {

        getTitleHeaderBar().setTitle("预览图片");
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        // A skin drawable, if present, takes precedence over the bundled button background.
        if(!isJusetZoom) {
            if(SkinUtil.getdrawableByName("ok_select_btn_bg")!=null){
                mRight = getTitleHeaderBar().setRightImageDrawable(SkinUtil.getdrawableByName("ok_select_btn_bg"));
            }else {
                mRight = getTitleHeaderBar().setRightImage(R.drawable.ok_select_btn_bg);
            }

            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectResult();
                }
            });
        }

        mPager = (PinchImageViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mImageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PinchImageView imageView;
                // Views are reused first-in, first-out, and a reused view has reset() called
                // before it gets a new image.
                if (viewCache.size() > 0) {
                    imageView = viewCache.remove();
                    imageView.reset();
                } else {
                    imageView = new PinchImageView(ZoomViewActivity.this);
                }

                ImageBean imageBean = mImageList.get(position);
                getImageLoader(getApplicationContext()).displayImage("file://" + imageBean.path, imageView,
                        thumbOptions);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                container.removeView(imageView);
                // The removed view goes back into the cache, not away, so at most a few views
                // exist however many images there are.
                viewCache.add(imageView);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                PinchImageView imageView = (PinchImageView) object;
                ImageBean bean = mImageList.get(position);

                getImageLoader(getApplicationContext()).displayImage("file://" + bean.path, imageView,
                        originOptions);
                mPager.setMainPinchImageView(imageView);
            }

        });
        // ViewPager clamps an out-of-range index, e.g. position 5 with three images opens page 2.
        mPager.setCurrentItem(mPosition);

    }


    /**
     * 点击了选中按钮
     */
    private void clickSelectResult() {
        Intent data = new Intent();
        int index = mPager.getCurrentItem();
        ImageBean path = mImageList.get(index);
        data.putExtra("select_result", path.path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /** 单例获取ImageLoader. */
    private com.nostra13.universalimageloader.core.ImageLoader getImageLoader(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
            imageLoader.init(configuration);
        }
        return imageLoader;
    }
}
