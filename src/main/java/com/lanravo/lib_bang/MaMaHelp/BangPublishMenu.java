/*
 * Shows the publish button of a bang page, either as one animated button or as an arc menu
 * inflated from a ViewStub, and sends taps to the matching posting screen. showPublishBtnArcMenu
 * must run first, because it stores currentBang, which nearly every other method reads. When
 * task_coin is non-empty and not "0", a coin badge loops through a shake in animRotate and a
 * two-half flip in flipViewShow. The fields isFlip and isOnClickAnim steer that loop. The
 * pushTaoBaoInfo and pushCity paths need a config (mLimit) fetched through OkGo; while it is
 * missing, the wanted type is kept in currentType and run again when the response arrives. Guest
 * logins are sent to the login callback by checkGuest.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitSameCity;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitTaoBao;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_bang.view.BangArcMenuView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Inflates bang_publish_menu into itself. The single-button container (mBangEditLayout) is used
 * for bid "10311" and group "E" users, and a BangArcMenuView is used for every other bang.
 */
public class BangPublishMenu extends FrameLayout {

    /**
     * Menu item types passed to clickMenuItem and startMenuActivity. TYPE_GOODS and TYPE_TAO both
     * lead to pushTaoBaoInfo. The values 3 and 4 are also what requesetLimit's success handler
     * switches on through currentType.
     */
    public static final int           TYPE_NOMAL  = 0;
    public static final int           TYPE_EXPORT = 1;
    public static final int           TYPE_GOODS  = 2;
    public static final int           TYPE_TAO    = 3;
    public static final int           TYPE_CITY   = 4;
    private             ImageView     bang_edit;
    private             ImageView     bang_edit_bg;
    /**
     * Starts at -1 and is set to TYPE_TAO or TYPE_CITY only when the config is still missing, so
     * the request callback can resume that action; nothing clears it afterwards.
     */
    private             int        currentType = -1;
    /**
     * Set by showPublishBtnArcMenu and read by the click handlers, the coin checks and every
     * posting path.
     */
    private BangInfo currentBang;

    /**
     * Button container inside the inflated arc menu, found after the stub is inflated; stays null
     * in single-button mode.
     */
    private View bang_edit_parent;
    /**
     * Background view inside the arc menu that spins after the slide-in when there is no coin
     * reward.
     */
    private View bang_edit_bg1;
    /**
     * Single-button container. It starts GONE and is shown by the delayed slide-in, or kept GONE
     * once the arc menu exists.
     */
    private View mBangEditLayout;
    private TextView tvCoin;
    private RelativeLayout rl_coin_tips;
    private TextView mTxt_coin_num ;
    /**
     * Keeps config requests from overlapping; set in onBefore and cleared in onAfter, so a failed
     * request also frees it.
     */
    private boolean   isRequesting = false;

    /**
     * Posting limits parsed from the getconfig response. While it is null, pushTaoBaoInfo and
     * pushCity request it instead of acting.
     */
    private SendTopicLimitAll  mLimit       = null;
    private BangArcMenuView    menuView     = null;
    /**
     * True while the coin badge shows its image side. It is toggled at the end of each first flip
     * half and reset to false by resetAnim.
     */
    private boolean            isFlip       = false;
    private ShowLoginDialogCallback callback;
    private RotateAnimation     rotateAnimation;
    private ObjectAnimator      animator1;
    private ObjectAnimator      animator2;
    /**
     * Set by resetAnim when the menu opens, so animation end callbacks still pending show the
     * closed icon instead of continuing the loop. onClose clears it before restarting the shake.
     */
    private boolean             isOnClickAnim= false;
    /**
     * Copied from the bang in showPublishBtnArcMenu and passed to the apply screen by the record
     * menu item.
     */
    private int record_apply_status;

    /**
     * Inflates the layout into this view and hides the single button and its background until a
     * slide-in reveals them. Tapping the button logs a stat and then runs bang_edit, so
     * currentBang must be set before the first tap.
     */
    public BangPublishMenu(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.bang_publish_menu, this);
        bang_edit = (ImageView) findViewById(R.id.iv_bang_edit);
        bang_edit_bg = (ImageView) findViewById(R.id.bang_edit_bg);
        tvCoin= (TextView) findViewById(R.id.txt_coin);
        rl_coin_tips = (RelativeLayout) findViewById(R.id.rl_coin_tips);
        mBangEditLayout = findViewById(R.id.bang_edit_layout);
        mBangEditLayout.setVisibility(GONE);
        bang_edit_bg.setVisibility(INVISIBLE);
        mTxt_coin_num = (TextView) findViewById(R.id.txt_coin_num);
        mBangEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collectDataBtn();
                // For bid "10311", the hosting BangDetailActivity is registered with
                // TopicTypeActivityManage before publishing continues.
                if ("10311".equals(currentBang.bid) && getContext() instanceof BangDetailActivity) {
                    TopicTypeActivityManage.getInstance().add((BangDetailActivity) getContext());
                }
                bang_edit();
            }
        });
        // For clients without the "lmbang" flag, the edit icon is taken from the skin instead of
        // the layout.
        if (!BaseDefine.isClientFlag("lmbang")) {
            SkinUtil.setImageSrc(bang_edit, "bang_button_edit_lmb");
        }
    }

    /**
     * Logs stat 10224 with the bid and a coin flag. The flag is "2" when task_coin parses to a
     * positive int and "1" otherwise. A null, blank or non-numeric task_coin throws inside the try
     * and leaves the flag at "1". Example: bid "88" with task_coin "5" logs "88|2| | | ".
     */
    private void collectDataBtn() {
        String coinIsUsed="1";
        try{
            if(Integer.valueOf(currentBang.task_coin)>0){
                coinIsUsed = "2";
            }
        }catch (Exception e){

        }
        ToolCollecteData.collectStringData(getContext(), "10224",
                currentBang.bid + "|" + coinIsUsed + "| | | ");
    }

    /**
     * Picks the layout. Bid "10311" gets the question image and group "E" users get the post
     * image, both on the single button through setPublishImage. Every other bang inflates an arc
     * menu: bang_type 4 uses the three-item city stub with its angle icon shown, and other types
     * use the two-item stub.
     */
    public void showPublishBtnArcMenu(BangInfo currentBang) {
        this.currentBang = currentBang;
        // Kept apart from the bang so setRecord_apply_status can change it without touching
        // currentBang.
        this.record_apply_status = this.currentBang.record_apply_status;
        if ("10311".equals(this.currentBang.bid)) {
            setPublishImage(R.drawable.lmb_7202_bang_tiwen);
            showMenuGuide(bang_edit);
        } else if ("E".equalsIgnoreCase(PublicData.record_user_group)) {
            setPublishImage(R.drawable.lmb_7202_bang_fatie);
            showMenuGuide(bang_edit);
        } else {
            if (null == this.currentBang) {
                setPublishImage(R.drawable.lmb_7202_bang_fatie);
                showMenuGuide(bang_edit);
                return;
            }
            ViewStub viewStub;
            boolean isShow;
            if (4 == this.currentBang.bang_type) {
                viewStub = (ViewStub) findViewById(R.id.viewStub3CityMenu);
                isShow = true;
            } else {
                viewStub = (ViewStub) findViewById(R.id.viewStub2Menu);
                isShow = false;
            }
            // Hides the single button so only the arc menu shows, and removes any dim background.
            mBangEditLayout.setVisibility(GONE);
            setBackgroundResource(0);
            // Making the ViewStub visible inflates it, so the arcmenu lookup on the next line
            // finds the inflated view.
            viewStub.setVisibility(View.VISIBLE);
            menuView = (BangArcMenuView) findViewById(R.id.arcmenu);
            menuView.isShowAngleIcon(isShow);
            // Each item logs stat 10311 with its own code (40, 41, 44 or 43) before it acts. After
            // any item, the dim background and the coin tip are cleared.
            menuView.setOnMenuItemClickListener(new BangArcMenuView.OnMenuItemClickListener() {
                @Override
                public void onClick(View view, int pos) {
                    int id = view.getId();
                    if (id == R.id.ll_publish_topic_menu) {
                        ToolCollecteData.collectStringData(getContext(), "10311", 40 + "| | | | ");
                        clickMenuItem(0);
                    } else if (id == R.id.rl_publish_record_menu) {
                        ToolCollecteData.collectStringData(getContext(), "10311", 41 + "| | | | ");
                        // When record_gray_user is 0, the record item opens the apply screen with
                        // record_apply_status, but only if the context is an Activity. Otherwise
                        // it goes straight to the send-record screen with the bang's bid and
                        // select_baby.
                        if(PublicData.record_gray_user == 0){
                            if(getContext() instanceof Activity){
                                AppManagerWrapper.getInstance().getAppManger().startForResultApplyForOpenRecordActivity((Activity) getContext(), record_apply_status);
                            }
                        }else{
                            AppManagerWrapper.getInstance().getAppManger().startSendRecordActivity(getContext(),
                                    currentBang.bid, currentBang.select_baby, "41", "41");
                        }
                    } else if (id == R.id.ll_city_active_menu) {
                        ToolCollecteData.collectStringData(getContext(), "10311", 44 + "| | | | ");
                        clickMenuItem(4);
                    } else if (id == R.id.ll_taobao_menu) {
                        ToolCollecteData.collectStringData(getContext(), "10311", 43 + "| | | | ");
                        clickMenuItem(3);
                    }
                    setBackgroundResource(0);
                    rl_coin_tips.setVisibility(View.GONE);
                }
            });

            // Open and close hooks of the arc menu. They dim this view and capture touches while
            // the menu is open, and they stop and restart the coin loop around it.
            menuView.setOnMenuStatusListener(new BangArcMenuView.OnMenuStatusListener() {
                @Override
                public void onOpen() {
                    // With a coin reward, the badge loop is stopped while the menu is open.
                    if(!TextUtils.isEmpty(currentBang.task_coin)&&!"0".equals(currentBang.task_coin)){
                        resetAnim();
                    }
                    setBackgroundColor(getResources().getColor(R.color.alpha_99_gray));
                    //避免点击到了底部view
                    setOnTouchListener(new OnTouchListener() {
                        private int mTouchSlopSquare = ViewConfiguration.getTouchSlop() * ViewConfiguration.getTouchSlop();
                        private float mDownFocusX;
                        private float mDownFocusY;

                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int action = motionEvent.getAction();
                            switch (action) {

                                case MotionEvent.ACTION_DOWN:
                                    mDownFocusX = motionEvent.getX();
                                    mDownFocusY = motionEvent.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // The offsets are cast to int before squaring, so sub-pixel
                                    // moves round toward zero.
                                    int dx = (int) (motionEvent.getX() - mDownFocusX);
                                    int dy = (int) (motionEvent.getY() - mDownFocusY);
                                    boolean isEffectiveTouch = (dx * dx + dy * dy <= mTouchSlopSquare);
                                    if (isEffectiveTouch) {
                                        menuView.onOpen();
                                    }
                                    break;
                            }
                            return true;
                        }
                    });
                    // Places and pops the coin tip over the topic item, then logs the button stat
                    // a second time for the open action.
                    showTopicShow(menuView.findViewById(R.id.ll_publish_topic_menu), rl_coin_tips);
                    collectDataBtn();
                }

                @Override
                public void onClose() {
                    setBackgroundResource(0);
                    setOnTouchListener(null);
                    rl_coin_tips.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(currentBang.task_coin)&&!"0".equals(currentBang.task_coin)){
                        // isOnClickAnim is cleared first so animRotate's end callback continues
                        // into the flip loop instead of showing the closed icon.
                        isOnClickAnim =false;
                        animRotate(bang_edit_parent,menuView.getImageView(),menuView.getCoinNum());
                    }
                }

                @Override
                public boolean isTourist() {
                    return checkGuest();
                }
            });
            //默认是第一个按钮的位置
            showMenuGuide(menuView.getChildAt(0));
            // Both views belong to the inflated menu and start invisible, so the delayed slide-in
            // of animCoinView or bangEditAnim is what reveals them.
            bang_edit_parent = (View) menuView.findViewById(R.id.bang_edit_layout1);
            bang_edit_parent.setVisibility(INVISIBLE);
            bang_edit_bg1 = (View) menuView.findViewById(R.id.bang_edit_bg1);
            bang_edit_bg1.setVisibility(INVISIBLE);

            // With a coin reward, the badge shows the count and the coin icon and stores enter_img
            // for the flip's image side, then starts the slide, shake and flip chain. Otherwise
            // enter_img, if present, is loaded, and the slide-in and spin run whether the load
            // succeeds or fails.
            if(!TextUtils.isEmpty(currentBang.task_coin)&&!"0".equals(currentBang.task_coin)){
                menuView.getCoinNum().setVisibility(View.VISIBLE);
                menuView.setCoin(true);
                menuView.getCoinNum().setText(currentBang.task_coin);
                menuView.getImageView().setImageResource(R.drawable.pp_5530_fachuan_tw_icon_jinbi);
                menuView.setUrl(currentBang.enter_img);
                animCoinView(bang_edit_parent,menuView.getImageView(),menuView.getCoinNum());
            }else {
                menuView.getCoinNum().setVisibility(View.GONE);
                menuView.setCoin(false);
                if (!ToolString.isEmpty(currentBang.enter_img)) {
                    menuView.setUrl(currentBang.enter_img);
                    ImageLoaderNew.loadStringRes(menuView.getImageView(), currentBang.enter_img, new SimpleLoaderListener() {
                        @Override
                        public void onSuccess(Object arg0, Object arg1) {
                            bangEditAnim(bang_edit_parent, bang_edit_bg1);
                        }

                        @Override
                        public void onError(Object arg0) {
                            bangEditAnim(bang_edit_parent, bang_edit_bg1);
                        }
                    });
                }else {
                    bangEditAnim(bang_edit_parent, bang_edit_bg1);
                }
            }
        }

    }

    //金币显示
    private void animCoinView(final View mBangEditLayout, final ImageView image, final TextView txtCoinNum){
        // After 500 ms the container becomes visible and slides up over 800 ms, starting one
        // own-height below its place (fromY 1 relative to self). When the slide ends, animRotate
        // starts the loop.
        mBangEditLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBangEditLayout.setVisibility(View.VISIBLE);
                TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
                trans.setDuration(800);
                trans.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animRotate(mBangEditLayout,image,txtCoinNum);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mBangEditLayout.startAnimation(trans);

            }
        }, 500);
    }
    /**
     * Stops the coin badge loop. It clears the view animations on both containers, cancels the two
     * flip animators and the shake and drops their listeners, resets isFlip so a later restart
     * begins on the coin side, and sets isOnClickAnim, which the loop's end callbacks check before
     * going on. Needs bang_edit_parent, so it is only used once the arc menu exists.
     */
    private void resetAnim(){
        bang_edit_parent.clearAnimation();
        mBangEditLayout.clearAnimation();
        if(animator1!=null){
            animator1.cancel();
            animator1.removeAllListeners();
        }
        if (animator2!=null){
            animator2.cancel();
            animator2.removeAllListeners();
        }
        if(rotateAnimation!=null){
            rotateAnimation.cancel();
            rotateAnimation.setAnimationListener(null);
        }
        isFlip =false;
        isOnClickAnim = true;
    }
    //晃动的动画
    private void animRotate(final View mBangEditLayout, final ImageView image, final TextView txtCoinNum) {
        // The shake rotates from 0 to 10 degrees about the center, and CycleInterpolator(4) turns
        // that into four back-and-forth swings within 1000 ms. At the end it starts a flip, or
        // shows the closed icon and hides the count if isOnClickAnim was set in the meantime.
        mBangEditLayout.clearAnimation();
        rotateAnimation = new RotateAnimation(0,10f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setInterpolator(new CycleInterpolator(4));
        rotateAnimation.setDuration(1000);
        mBangEditLayout.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!isOnClickAnim){
                    flipViewShow(mBangEditLayout,image,txtCoinNum);
                }else {
                    txtCoinNum.setVisibility(GONE);
                    image.setImageResource(R.drawable.lmb_7520_bnfb_icon_gb);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    //翻转的View
    public void flipViewShow( final View mBangEditLayout, final ImageView image, final TextView txtCoinNum){
        // Each flip has two halves. animator1 turns the container edge-on (rotationY 0 to 90), the
        // content is swapped while it cannot be seen, then animator2 turns it back from -90 to 0.
        // Each half waits 500 ms and runs for 1000 ms. New animators are made on every call and
        // stored in fields so resetAnim can cancel the current pair.
        mBangEditLayout.clearAnimation();
        animator1 = ObjectAnimator.ofFloat(mBangEditLayout,"rotationY",0,90);
        animator2 = ObjectAnimator.ofFloat(mBangEditLayout,"rotationY",-90,0);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap alternates on isFlip. From the coin side, the count is hidden and the
                // image side shows menuView's stored URL or the fallback icon. From the image
                // side, the coin icon and count come back.
                if(!isOnClickAnim){
                    if(!isFlip){
                        isFlip =true;
                        txtCoinNum.setVisibility(GONE);
                        if(!TextUtils.isEmpty(menuView.getImgUrl())){
                            String url =menuView.getImgUrl();
                            ImageLoaderNew.loadStringRes(image,url);
                        }else {
                            image.setImageResource(R.drawable.lmb_7520_bnfb_icon_fb);
                        }
                    }else {
                        isFlip =false;
                        txtCoinNum.setVisibility(View.VISIBLE);
                        image.setImageResource(R.drawable.pp_5530_fachuan_tw_icon_jinbi);
                    }
                    animator2.setDuration(1000);
                    animator2.setStartDelay(500);
                    animator2.start();
                }else {
                    txtCoinNum.setVisibility(GONE);
                    image.setImageResource(R.drawable.lmb_7520_bnfb_icon_gb);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled half leaves the closed-state icon with no count.
                txtCoinNum.setVisibility(GONE);
                image.setImageResource(R.drawable.lmb_7520_bnfb_icon_gb);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Loop control. After turning to the image side, another flip follows right away
                // to turn back. After returning to the coin side, a shake runs first. The cycle is
                // therefore shake, flip to image, flip to coin, shake, and so on, until
                // isOnClickAnim is set.
                if(!isOnClickAnim){
                    if(isFlip){
                        flipViewShow(mBangEditLayout,image,txtCoinNum);
                    }else {
                        animRotate(mBangEditLayout,image,txtCoinNum);
                    }
                }else {
                    txtCoinNum.setVisibility(GONE);
                    image.setImageResource(R.drawable.lmb_7520_bnfb_icon_gb);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                txtCoinNum.setVisibility(GONE);
                image.setImageResource(R.drawable.lmb_7520_bnfb_icon_gb);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator1.setDuration(1000);
        animator1.setStartDelay(500);
        animator1.start();

    }
    /**
     * Shows the coin tip above the given item. After 200 ms it scales up from nothing about its
     * bottom-right corner over 500 ms. Its margins come from the item's screen position: x = itemX
     * − tipWidth/2 + 15dp and y = itemY − tipHeight. Example: an item at (300, 1200), a 120×60 px
     * tip and 15dp = 45 px give margins (285, 1140). The tip's layout params must be
     * FrameLayout.LayoutParams for the cast to hold.
     */
    public void showTopicShow(final View view, View coinView) {
        final View coinLayout = coinView;
        if (coinLayout == null || view == null) {
            return;
        }
        if (!TextUtils.isEmpty(currentBang.task_coin)&&!"0".equals(currentBang.task_coin)) {
            //展示金币提示，并且播放动画
            tvCoin.setText("+" + currentBang.task_coin);
            coinLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    coinLayout.setVisibility(View.VISIBLE);
                    //参数1，2表示X值变化范围，参数3，4表示的是Y值变化范围
                    //pivotXType和pivotYType分别表示缩放中心点X坐标和Y坐标的模式，取值是ABSOLUTE，RELATIVE_TO_SELF，RELATIVE_TO_PARENT中的一个;
                    //pivotXValue和pivotYValue分别表示缩放中心点X坐标和Y坐标的值；
                    ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
                            ScaleAnimation.RELATIVE_TO_SELF, 1f,
                            ScaleAnimation.RELATIVE_TO_SELF, 1f);
                    scale.setDuration(500);
                    scale.start();
                    coinLayout.startAnimation(scale);
                }
            }, 200);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int width = coinLayout.getMeasuredWidth();
            width = width / 2;
            x = x - width + LocalDisplay.dp2px(15);

            int y = location[1];
            int height = coinLayout.getMeasuredHeight();
            y = y - height;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coinLayout.getLayoutParams();
            params.setMargins(x, y, 0, 0);
            coinLayout.requestLayout();
        } else {
            rl_coin_tips.setVisibility(View.GONE);
        }
    }

    public void setRecord_apply_status(int record_apply_status) {
        this.record_apply_status = record_apply_status;
    }

    /**
     * After 100 ms, shows guide 1020 for bid "10311" or guide 1021 otherwise, anchored on the
     * given view. The context is cast to Activity for this.
     */
    private void showMenuGuide(final View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if("10311".equals(currentBang.bid)){
                    AppManagerWrapper.getInstance().getAppManger().showGuidView((Activity) getContext(), 1020, view);
                }else{
                    AppManagerWrapper.getInstance().getAppManger().showGuidView((Activity) getContext(), 1021, view);
                }
            }
        }, 100);
    }

    /**
     * Single-button setup. With a coin reward, it shows the count and the coin icon and starts the
     * coin loop with bang_edit_bg as the swapped image. Without one, enter_img is loaded into
     * bang_edit, with the given drawable set on load error, or set directly when there is no
     * enter_img. The slide-in and spin start in each of these cases.
     */
    private void setPublishImage(final int drawable) {
        if(!TextUtils.isEmpty(currentBang.task_coin)&&!"0".equals(currentBang.task_coin)){
            mTxt_coin_num.setVisibility(View.VISIBLE);
            mTxt_coin_num.setText(currentBang.task_coin);
            bang_edit.setImageResource(R.drawable.pp_5530_fachuan_tw_icon_jinbi);
            animCoinView(mBangEditLayout,bang_edit_bg,mTxt_coin_num);
        }else {
            mTxt_coin_num.setVisibility(View.GONE);
            //图片路径存在时。读取图片路径
            if (currentBang != null && !ToolString.isEmpty(currentBang.enter_img)) {
                ImageLoaderNew.loadStringRes(bang_edit, currentBang.enter_img, new SimpleLoaderListener() {
                    @Override
                    public void onSuccess(Object arg0, Object arg1) {
                        bang_edit.setVisibility(View.VISIBLE);
                        bangEditAnim(mBangEditLayout, bang_edit_bg);
                    }

                    @Override
                    public void onError(Object arg0) {
                        bang_edit.setVisibility(View.GONE);
                        bang_edit.setImageResource(drawable);
                        bangEditAnim(mBangEditLayout, bang_edit_bg);
                    }
                });
            } else {
                bang_edit.setVisibility(View.VISIBLE);
                bang_edit.setImageResource(drawable);
                bangEditAnim(mBangEditLayout, bang_edit_bg);
            }
        }
    }
        //添加一个延迟显示效果
        private void bangEditAnim(final View mBangEditLayout, final View afterAnimView){
            // After 500 ms, reveals the container with the same 800 ms slide-up as animCoinView.
            // It then spins afterAnimView a full turn three times (one run plus repeatCount 2) at
            // 600 ms each, 1800 ms in all.
            mBangEditLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBangEditLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0.0f);
                    trans.setDuration(800);
                    trans.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            result();
                        }
                        private void result(){
                            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setInterpolator(new LinearInterpolator());
                            rotateAnimation.setDuration(600);
                            rotateAnimation.setRepeatCount(2);
                            afterAnimView.startAnimation(rotateAnimation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    mBangEditLayout.startAnimation(trans);

                }
            }, 500);
        }

        /**
         * Does nothing until a bang is set. The type is one of the TYPE_ constants and is handled
         * by startMenuActivity.
         */
        public void clickMenuItem ( int type){
            if (null != currentBang) {
                startMenuActivity(type);
            }
        }

        /**
         * Once the arc menu exists, the menu is what gets shown or hidden and the single button
         * stays gone.
         */
        protected void setPublishBtnVisiable ( int visibility){
            if (null == menuView) {
                mBangEditLayout.setVisibility(visibility);
            } else {
                mBangEditLayout.setVisibility(GONE);
                menuView.setVisibility(visibility);
            }
        }

        /**
         * Single-button tap. bang_type 1 or a user in group "E" goes straight to
         * publishInfomation. Otherwise the arc menu is opened if it exists and is closed.
         */
        public void bang_edit () {
            if (null != currentBang) {
                if (1 == currentBang.bang_type ||
                        "E".equalsIgnoreCase(PublicData.record_user_group)) {
                    publishInfomation();
                } else if (null != menuView && !menuView.isOpen()) {
                    menuView.onOpen();
                }
            }
        }

        /**
         * Call when the host is torn down. It detaches the arc menu's listeners and removes its
         * children, and it does nothing in single-button mode.
         */
        public void onDestroy () {
            if (null != menuView) {
                menuView.setOnMenuItemClickListener(null);
                menuView.setOnMenuStatusListener(null);
                menuView.removeAllViews();
            }
        }

        /**
         * Guests stop here after the login prompt. TYPE_NOMAL opens normal topic posting for the
         * bid with argument 2. TYPE_EXPORT opens the expert list. Goods and TAO share
         * pushTaoBaoInfo, and TYPE_CITY goes to pushCity.
         */
        private void startMenuActivity ( int type){
            if (checkGuest()) {
                return;
            }

            switch (type) {
                case TYPE_NOMAL:
                    collectPregStringData("21128");
                    AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(getContext(), currentBang.bid, 2);
                    break;
                case TYPE_EXPORT:
                    collectPregStringData("21125");
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(getContext(), -1, "", "54");
                    break;
                case TYPE_GOODS:
                case TYPE_TAO:
                    pushTaoBaoInfo();
                    break;
                case TYPE_CITY:
                    pushCity();
                    break;
            }
        }

        /**
         * Direct posting chosen by bang_type. Type 0 opens a normal topic. Type 1 opens expert
         * topic selection when channl_vip is 1, and otherwise logs stats and opens the expert
         * list. Types 2 and 3 show a chooser between a normal post and pushTaoBaoInfo, and type 4
         * a chooser between a normal post and pushCity. Any other type does nothing.
         */
        private void publishInfomation () {
            if (checkGuest()) {
                return;
            }

            if (null == currentBang) {
                return;
            }

            switch (currentBang.bang_type) {
                case 0:
                    collectPregStringData("21128");
                    AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(getContext(), currentBang.bid, 2);
                    break;
                case 1:
                    if (currentBang.channl_vip == 1) {
                        AppManagerWrapper.getInstance().getAppManger().startSelectTopicTypeExpertsActivity(getContext(),
                                null, null, currentBang.bid, null, null, -1, null);
                    } else {
                        BaseTools.collectStringData(getContext(), "10311", 42 + "| | | | ");
                        collectPregStringData("21125");
                        AppManagerWrapper.getInstance().getAppManger().startExpertList(getContext(), -1, "", "54");
                    }
                    break;
                case 2:
                case 3:
                    showSelectDialog(new String[]{"普通帖子", "淘宝商品"});
                    break;
                case 4:
                    showSelectDialog(new String[]{"普通帖子", "同城活动"});
                    break;

            }
        }

        /**
         * Returns true for tourist logins and shows the login dialog through the callback when one
         * is set. Callers return early on true.
         */
        private boolean checkGuest () {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(getContext())) {
                if (null != callback) {
                    callback.showLoginDialog();
                }
                return true;
            }
            return false;
        }

        /**
         * Fetches the posting config from host + "/topic-add/getconfig" with mvc=1, unless a
         * request is already running. On success it parses into mLimit and reruns the saved
         * action: 3 leads to pushTaoBaoInfo and 4 to pushCity. If the request fails, mLimit stays
         * null, so the next tap requests again.
         */
        private void requesetLimit () {
            if (isRequesting) {
                return;
            }
            OkGo.get(BaseDefine.host + "/topic-add/getconfig")
                    .params("mvc", "1")
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            isRequesting = true;
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            mLimit = GsonDealWith.parseLmbResultData(s, SendTopicLimitAll.class);
                            switch (currentType) {
                                case 3:
                                    pushTaoBaoInfo();
                                    break;
                                case 4:
                                    pushCity();
                                    break;
                            }

                        }

                        @Override
                        public void onAfter(String s, Exception e) {
                            super.onAfter(s, e);
                            isRequesting = false;
                        }
                    });

        }

        /**
         * Two-item chooser. Index 0 opens normal topic posting and logs 21126. Index 1 goes to
         * pushCity for bang_type 4 and to pushTaoBaoInfo otherwise. The dialog is dismissed after
         * either choice.
         */
        private void showSelectDialog( final String[] array){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("选择发帖类型");

        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    AppManagerWrapper.getInstance().getAppManger().startSendTopicNormalActivity(getContext(), currentBang.bid, 2);
                    collectPregStringData("21126");

                } else if (which == 1) {
                    if (currentBang.bang_type == 4) {
                        pushCity();
                    } else {
                        pushTaoBaoInfo();
                    }
                }
                dialog.dismiss();
            }
        });

        builder.show();
    }

        /**
         * Without config, requests it and marks TYPE_TAO to be run again. With config,
         * taobao_binding is read through parseSimpleObject with -1 as the default. Status 2 opens
         * send-topic with argument 1. Status 0 shows a confirm dialog with taobao_msg that leads
         * to the upload screen. Status 1 shows taobao_msg as a toast. Any other value does
         * nothing.
         */
        private void pushTaoBaoInfo () {
            if (null == mLimit) {
                requesetLimit();
                currentType = TYPE_TAO;
            } else {

                SendTopicLimitTaoBao bean = mLimit.taobao_data;

                int status = (int) BaseTools.parseSimpleObject(bean.taobao_binding, -1);

                if (status == 2) {
                    AppManagerWrapper.getInstance().getAppManger().startActivityForSendTopic(getContext(),
                            currentBang.bid, 1);
                } else if (status == 0) {
                    BaseTools.showConfirmDialog(getContext(), bean.taobao_msg,
                            R.string.dialog_binding, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppManagerWrapper.getInstance().getAppManger().startTao_Bao_Info_Upload(getContext(), false);
                                }
                            }, false);

                } else if (status == 1) {
                   LmbToast.makeText(getContext(), bean.taobao_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Without config, requests it and marks TYPE_CITY to be run again. With config, it needs
         * activity_lv >= activity_limit, both parsed from strings. Example: lv "3" with limit "5"
         * shows a toast naming LV5. Lv "5" opens the bang's activity_link in a web view and logs
         * two stats.
         */
        public void pushCity () {
            if (null == mLimit) {
                requesetLimit();
                currentType = TYPE_CITY;
            } else {
                SendTopicLimitSameCity bean = mLimit.activity_data;
                int activityLv = Integer.valueOf(bean.activity_lv);
                int limit = Integer.valueOf(bean.activity_limit);
                if (activityLv >= limit) {
                    String url = currentBang.activity_link;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    params.put("title", "同城活动");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), params);
                    BaseTools.dataStatV7(getContext(), "10075", "HDedit_to", "1", " | | |1| ");
                    collectPregStringData("21127");

                } else {
                    LmbToast.makeText(getContext(), "发布同城活动需LV" + bean.activity_limit + "以上哦", Toast
                            .LENGTH_SHORT).show
                            ();
                }

            }
        }

        /**
         * Logs the action only for clients with the "preg" flag, using the application context.
         */
        private void collectPregStringData(String actionID) {
            if (BaseDefine.isClientFlag("preg")) {
                BaseTools.collectStringData(AppManagerWrapper.getInstance().getmApplication(), actionID);
            }
        }

        /**
         * Implemented by the host to show a login prompt when a guest taps a posting action.
         */
        public interface ShowLoginDialogCallback {
            public void showLoginDialog();
        }

        public void setShowLoginDialogCallback (ShowLoginDialogCallback callback){
            this.callback = callback;
        }
    }
