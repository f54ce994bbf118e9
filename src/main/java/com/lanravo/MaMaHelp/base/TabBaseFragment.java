/*
 * Base class for tab fragments. It inflates a shared layout once, keeps its RelativeLayout
 * container, and fills it with the view the subclass returns from onCreateViewComplete. A
 * ClickScreenToReload overlay is stacked above that view to show the loading, failure and empty
 * states. Every state helper acts on the overlay and does nothing when it is null. onAttach copies
 * the stored longitude, latitude and city into fields for subclasses to read. setBigImageView
 * loads a picture and resizes its ImageView to match the picture.
 */
package com.lanravo.MaMaHelp.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

public abstract class TabBaseFragment extends LmbBaseFragment {

    /**
     * Created hidden on each content build while reload is enabled. It is null until the first
     * build, and stays null if reload was disabled at that time.
     */
    public ClickScreenToReload clickToReload;

    // View容器
    private RelativeLayout mViewContainer;
    // 是否开启发错请求页面
    private boolean mClickToReloadEnable = true;
    /**
     * 经度
     **/
    protected String mLongitude;
    /**
     * 纬度
     **/
    protected String mLatitude;
    /**
     * 市
     **/
    protected String mCity;

    /**
     * 屏幕宽度的三分之一
     **/
    private int screenWidthThirdOne = LocalDisplay.SCREEN_WIDTH_PIXELS / 3;

    /**
     * The flag is read only in onCreateContentView, so it must be set before the view is built to
     * take effect.
     */
    public void setClickToReloadEnable(boolean clickToReloadEnable) {
        this.mClickToReloadEnable = clickToReloadEnable;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // These values are read once per attach, so a location stored later is not seen until the
        // fragment attaches again.
        mLongitude = SharePersistent.getInstance().getPerference(activity, "lon");
        mLatitude = SharePersistent.getInstance().getPerference(activity, "lat");
        mCity = SharePersistent.getInstance().getPerference(activity, "city");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is inflated only on the first call. Later calls reuse the same instance
        // and rebuild only its children.
        if (mViewContainer == null) {
            // The inflated root serves only to reach base_container; the container itself is what
            // gets returned.
            View contanier = inflater.inflate(R.layout.mam_base_main, container, false);
            mViewContainer = (RelativeLayout) contanier.findViewById(R.id.base_container);
        }
        onCreateContentView(inflater, savedInstanceState);
        return mViewContainer;
    }

    public void onCreateContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Guards direct calls made before onCreateView has created the container.
        if (mViewContainer == null) {
            return;
        }
        // Clearing first keeps a rebuild from stacking a second copy of the content view and
        // overlay.
        mViewContainer.removeAllViews();
        if (mClickToReloadEnable) {
            clickToReload = new ClickScreenToReload(activity);
            clickToReload.setVisibility(View.GONE);
        }
        // The subclass view is added before the overlay, so the overlay sits above it in drawing
        // order.
        View userView = onCreateViewComplete(inflater, mViewContainer, savedInstanceState);
        if (userView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mViewContainer.addView(userView, params);
        }
        // If reload was disabled after an earlier build, this reference still holds the old
        // overlay, which is added again.
        if (clickToReload != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mViewContainer.addView(clickToReload, params);
            SkinUtil.injectSkin(clickToReload);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept container from its old parent lets the next onCreateView return it
        // again. An Android view can have only one parent, so adding it to a new one while still
        // attached fails.
        ViewGroup parent = (ViewGroup) mViewContainer.getParent();
        if (parent != null) {
            mViewContainer.removeAllViewsInLayout();
            parent.removeView(mViewContainer);
        }
    }

    /**
     * Shows the overlay in its failure state, which carries the reload control wired by
     * setReloadListener.
     */
    protected void setReloadVisiable() {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setVisibility(View.VISIBLE);
        clickToReload.setloadfail();
    }

    /**
     * Reuses the overlay's current layout params when it has them, so only the margins change. For
     * example, a top of 100 leaves a 100-pixel strip of the content above the overlay uncovered.
     */
    protected void setclickToReloadMargin(int left, int top, int right, int bottom) {
        if (clickToReload != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) clickToReload.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            params.leftMargin = left;
            params.topMargin = top;
            params.rightMargin = right;
            params.bottomMargin = bottom;
            clickToReload.setLayoutParams(params);
        }
    }

    /**
     * 设置显示空水印
     */
    public void setLoadDataEmpty() {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setVisibility(View.VISIBLE);
        clickToReload.setloadEmpty();
    }

    /**
     * Passes the text and flag straight to the overlay, which decides how they are shown.
     */
    public void setLoadDataEmpty(String text, boolean empty) {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setVisibility(View.VISIBLE);
        clickToReload.setloadEmpty(text, empty);
    }

    /**
     * Changes only the message text and leaves visibility unchanged, as do setShowButtonGone and
     * setEmptyDrawable.
     */
    public void setErrorTips(String errorMsg) {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setErrorTips(errorMsg);
    }

    public void setShowButtonGone() {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setShowButtonGone();
    }

    public void setEmptyDrawable(int id) {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setEmptyDrawable(id);
    }

    /**
     * Makes the overlay visible and switches it to its loading state.
     */
    protected void setLoadingVisiable() {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setVisibility(View.VISIBLE);
        clickToReload.setLoading();
    }

    /**
     * Hides the overlay so the content view underneath is seen again.
     */
    protected void setClickToReloadGone() {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setVisibility(View.GONE);
    }

    /**
     * The listener is attached only if the overlay exists when this runs. A later rebuild creates
     * a new overlay that does not have it.
     */
    protected void setReloadListener(ClickScreenToReload.Reload listener) {
        if (clickToReload == null) {
            return;
        }
        clickToReload.setReloadClick(listener);
    }

    /**
     * 加载用户大头像
     *
     * @param url
     * @param ivPic
     */
    protected void setBigImageView(String url, final ImageView ivPic) {
        // Uses the large-picture display options. Both a null bitmap and a failed load fall back
        // to the default head image set as the background.
        ImageLoader.getInstance().displayImage(url, ivPic, OptionsManager.optionsPicLarge, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                if (null != loadedImage) {
                    // Sizing is posted to the view so it runs after layout, when getMeasuredWidth
                    // has a value.
                    ivPic.post(new Runnable() {

                        @Override
                        public void run() {
                            int imgViewWidth = ivPic.getMeasuredWidth();
                            ViewGroup.LayoutParams linearParams = ivPic.getLayoutParams();
                            // 根据屏幕比例适配
                            int imgWidth = loadedImage.getWidth();
                            // Pictures narrower than a third of the screen keep their own width.
                            // For example, on a 1080-pixel screen the limit is 360, so a 300-pixel
                            // picture is shown 300 wide with wrap-content height.
                            if (imgWidth < screenWidthThirdOne) {
                                linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                linearParams.width = imgWidth;
                            } else if (imgViewWidth > 0) {
                                // Otherwise the height follows the picture's aspect ratio at the
                                // view's width. A 1000x500 picture in a 720-pixel view gets
                                // 720*500/1000 = 360. If the view is unmeasured (width 0), its
                                // params are left as they were.
                                linearParams.height = imgViewWidth * loadedImage.getHeight() / imgWidth;
                                linearParams.width = imgViewWidth;
                            }
                            // Clears any placeholder background so it does not show around the
                            // scaled picture.
                            ivPic.setBackgroundDrawable(null);
                            ivPic.setImageDrawable(new BitmapDrawable(loadedImage));
                        }
                    });
                } else {
                    // A null bitmap is handled the same way as a failed load.
                    ivPic.setImageDrawable(null);
                    ivPic.setBackgroundResource(R.drawable.default_user_head);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ivPic.setImageDrawable(null);
                ivPic.setBackgroundResource(R.drawable.default_user_head);
            }
        });
    }

    /**
     * 创建子类的内容view，添加到容器中
     */
    public abstract View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
