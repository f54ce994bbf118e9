/*
 * A loading and error panel: it inflates a layout with a loading area (progress bar and text) and
 * a reload area (image, message and retry button). Its public setters switch between loading, load
 * failure, empty search, empty data and hidden states by toggling those two areas. The retry
 * button re-checks the network, switches to loading or failure, then calls the Reload callback.
 * That callback does nothing until setReloadClick replaces it. Images come from a skin drawable by
 * name when SkinUtil returns one, otherwise from the bundled resource.
 */
package com.lanravo.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;
import com.lanravo.view.SqSkinFrameLayout;
import com.ralbero.activity.R;

public class ClickScreenToReload extends SqSkinFrameLayout {


    /**
     * Set once the progress drawable is installed so later setLoading calls skip rebuilding it; if
     * building threw, it stays false and the next call retries.
     */
    private boolean isLoadedAnima = false;
    public Context context;
    public RelativeLayout loadingLayout;
    public TextView loadTextView;
    public ProgressBar progressBar;
    public RelativeLayout reloadlayout;
    public Reload reload;
    public TextView error_show_tv;
    public Button show_button;

    public ImageView error_page_iv;
    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, which
     * init's findViewById calls rely on.
     */
    public ClickScreenToReload(Context context)
    {
        super(context);

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.clickroreload, this, true);
        init();
    }

    public ClickScreenToReload(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.clickroreload, this, true);
        init();
    }

    private void init() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        loadTextView = (TextView) findViewById(R.id.loadtextView1);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadinglayout);
        error_show_tv = (TextView) findViewById(R.id.error_show_tv);
        show_button = (Button) findViewById(R.id.show_btn);
        reloadlayout = (RelativeLayout) findViewById(R.id.reloadlayout);
        error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
        // For clients other than "lmbang", the loading text is hidden and the inner layout gets a
        // background and a 60 dp square size, set by editing its existing params object.
        if (!BaseDefine.isClientFlag("lmbang")) {
            loadTextView.setVisibility(View.GONE);
            LinearLayout minLayout = (LinearLayout) findViewById(R.id.linearLayout1);
            Drawable getdrawable = context.getResources().getDrawable(R.drawable.preg_loading_bg);
            minLayout.setBackgroundDrawable(getdrawable);
            ViewGroup.LayoutParams layoutParams = minLayout.getLayoutParams();
            layoutParams.height = LocalDisplay.dp2px(60);
            layoutParams.width = LocalDisplay.dp2px(60);
        }

        // The default no-op callback lets the click handler call reload without a null check;
        // setReloadClick must be given a non-null value for the same reason.
        reload = new Reload() {

            @Override
            public void OnReloadClick(View v) {

            }
        };
        // The state switch runs before the callback, so the callback sees loading already shown
        // when the network is available and can change it.
        show_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if(BaseTools.isNetworkAvailable(context)){
                    setLoading();
                }else{
                    setloadfail();
				}
                reload.OnReloadClick(v);
            }
        });
        // setOnClickListener makes a view clickable even with a null listener, so both areas
        // consume taps instead of letting them reach views beneath.
        loadingLayout.setOnClickListener(null);
        reloadlayout.setOnClickListener(null);
        // Every instance starts in the loading state.
        setLoading();
        SkinUtil.setTextColor(loadTextView,"gray_9");
        SkinUtil.setTextColor(error_show_tv,"gray_9");
        SkinUtil.setTextColor(show_button,"red_1");

    }

    /**
     * For "lmbang" the drawable is 16 frames of 75 ms each, looping every 1200 ms; otherwise a
     * resource animation is used. Either way the loading area is shown afterwards, even if
     * building failed.
     */
    public void setLoading() {
        reloadlayout.setVisibility(View.GONE);
        if (!isLoadedAnima) {
            try {
                if(BaseDefine.isClientFlag("lmbang")){
                    AnimationDrawable lmbAnimationDrawable = new AnimationDrawable();

                    Resources res = context.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.lmb_jump_00);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_03);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_04);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_05);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_07);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_09);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_12);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_13);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_15);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_16);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_18);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_22);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_23);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_24);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_25);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    drawable = res.getDrawable(R.drawable.lmb_jump_26);
                    lmbAnimationDrawable.addFrame(drawable, 75);
                    lmbAnimationDrawable.setOneShot(false);

                    progressBar.setIndeterminateDrawable(lmbAnimationDrawable);
                    lmbAnimationDrawable.start();
                }else{
                    progressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.preg_progress_amin));
                }
                isLoadedAnima = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadingLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the failure state with the network-error image and makes the retry button visible; the
     * message text is left as it was.
     */
    public void setloadfail() {

        reloadlayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (SkinUtil.getdrawableByName("error_broken_network_bg")!=null){
            error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_broken_network_bg"));
        }else {
            error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_broken_network_bg));
        }

        setShowButonVisible();
    }
    public void setSearchNull() {

        // Uses the default no-results string from resources.
        setSearchNull(getResources().getString(R.string.no_data_search));
    }
    public void setSearchNull(String msg) {

        reloadlayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

        // INVISIBLE keeps the button's space in the layout, unlike the GONE used by the empty
        // states.
        show_button.setVisibility(INVISIBLE);
        if (SkinUtil.getdrawableByName("error_search_null_bg")!=null){
            error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_search_null_bg"));
        }else {
            error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_search_null_bg));
        }

        error_show_tv.setText(msg);


    }
    /**
     * Replaces only the image; visibility and text stay as they are. res must be a drawable
     * resource id.
     */
    public void setEmptyDrawable(int res){
        error_page_iv.setImageDrawable(context.getResources().getDrawable(res));
    }
    public ImageView getErrorPageView(){
        return error_page_iv;
    }

    /**
     * Empty state with the standard no-data message and no retry button.
     */
    public void setloadEmpty() {

        show_button.setVisibility(View.GONE);
        reloadlayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        error_show_tv.setText(context.getResources().getString(R.string.no_data));
        if (SkinUtil.getdrawableByName("error_null_bg")!=null){
            error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
        }else {
            error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
        }


    }
    public void setloadEmpty(String Str,boolean isTryAgain) {
        reloadlayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (SkinUtil.getdrawableByName("error_null_bg")!=null){
            error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
        } else{
            error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
        }
        error_show_tv.setText(Str);
        // isTryAgain decides whether the retry button is shown.
        if(isTryAgain){
            setShowButonVisible();
        }else{
            setShowButtonGone();
        }

    }

    public void setMarginTop(int marginTop) {
        // The parent must give RelativeLayout params or the cast throws; the margin change applies
        // through setLayoutParams.
        RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) getLayoutParams();
        old.topMargin = marginTop;
        setLayoutParams(old);
    }

    /**
     * Checks only the loading area's own visibility, not whether this view itself is shown.
     */
    public boolean isLoadingShow() {
        return loadingLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Like the two-argument form with isTryAgain false.
     */
    public void setloadEmpty(String Str) {
        reloadlayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        if (SkinUtil.getdrawableByName("error_null_bg")!=null){
            error_page_iv.setImageDrawable(SkinUtil.getdrawableByName("error_null_bg"));
        }else {
            error_page_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.error_null_bg));
        }

        error_show_tv.setText(Str);
        setShowButtonGone();
    }

    public void setShowButtonGone() {
        show_button.setVisibility(View.GONE);

    }

    public void setErrorTips(String info){
        error_show_tv.setText(info);
    }

    public void setShowButonVisible() {
        show_button.setVisibility(View.VISIBLE);

    }

    /**
     * Hides both areas, leaving this view in place but showing nothing.
     */
    public void setloadEnd() {

        reloadlayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public Button getTryAgainBtn(){
        return show_button;
    }

    public interface Reload{
        public void OnReloadClick(View v);
    }

    /**
     * Re-reads the same color names init applied, taking their current values from SkinUtil.
     */
    public void skinListener(){
        loadTextView.setTextColor(SkinUtil.getColorByName("gray_9"));
        error_show_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
        show_button.setTextColor(SkinUtil.getColorByName("red_1"));
    }

    public void setReloadClick(Reload reload){
        this.reload = reload;
    }
}
