/*
 * Shows the signed-in user's avatar with a VIP badge, a red dot, an optional promotional popup
 * with a moving highlight, and a coin animation over the avatar. Construction sends a network
 * request whose parsed UserInfo is posted to a LiveData. When the context is a LifecycleOwner,
 * observers reload the badge and avatar, and start or stop the coin animation from the shared coin
 * config LiveData. The popup is driven by RxBus events, attach/detach and visibility changes, and
 * only appears when every showPop condition holds. Red-dot state arrives by local broadcast, is
 * stored in PreferenceUtil and is applied by redStatus.
 */
package com.prirerix.home.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.utils.PreferenceUtil;
import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.MaMaHelp.gifimageview.GifImageView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.utils.ToolCollecteData;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import okhttp3.Call;
import okhttp3.Response;

public class UserFaceView extends RelativeLayout {
    /**
     * Preference keys: SHOW_POP_KEY is written false on click, and RED_DOT_KEY holds the last
     * red-dot status string, read with default "1" (dot visible).
     */
    String                       SHOW_POP_KEY     = "show_pop_key";
    String                       RED_DOT_KEY      = "red_dot_key";
    TextView                     tvPop;
    private PopBackground        popBg;
    PopupWindow                  popupWindow;
    /**
     * True only when the last CoinsInfo carried both non-empty tips and link; cleared by the
     * dismiss event and required by showPop.
     */
    boolean                      showPopFlag;
    ImageView                    ivFace;
    GifImageView                 ivAnim;
    ImageView                    ivRedDot;
    View                         llContent;
    TextView                     tvText;
    boolean                      enableShowPop;
    boolean                      isSupportSwingAnim;
    String                       view_source;
    String                       from;
    /**
     * Set on attach; until then onVisibilityChanged returns early and showPop dismisses instead of
     * showing.
     */
    boolean                      isAttachedToWindow  = false;
    View                         avatarContainer;
    View                         avatar_place_holder;
    private GenericLifecycleObserver animLifecycleObserver;
    /**
     * Filled by postValue from the request callback; postValue may be called from any thread and
     * delivers on the main thread.
     */
    private MutableLiveData<UserInfo> userInfoData   = new MutableLiveData<>();
    /**
     * Last avatar URL handed to the image loader, compared with the current face so the image is
     * reloaded only when the URL changes.
     */
    private String               currFaceUrl="";
    /**
     * Background resource id read from ufv_bg, 0 when the attribute is absent.
     */
    int                          bg;
    public static final String   DISMISS_POP_ACTION  = "com.prirerix.home.main.dismiss_pop_action";
    public static final String   RED_DOT_ACTION      = "com.prirerix.home.main.red_dot_action";
    PreferenceUtil               preferenceUtil;
    RedDotReceiver               dotReceiver;
	private CoinAnimHelper coinAnimHelper;

    /**
     * Every UserFaceView registered on RxBus receives the posted CoinsInfo in receiveShowPopEvent;
     * null is dropped before posting.
     */
    public static void sendPopNotify(CoinsInfo coinsInfo) {
        if (coinsInfo == null) return;
        RxBus.getDefault().post(coinsInfo);
    }

    /**
     * Handled by receiveDismissPopEvent in every registered instance, which clears showPopFlag and
     * hides the popup.
     */
    public static void sendDismissPopNotify() {
        BusData data = new BusData();
        data.setId(DISMISS_POP_ACTION);
        RxBus.getDefault().post(data);
    }

    /**
     * RedDotReceiver in each attached instance stores the "red_point" value and applies it: "1"
     * shows the dot and any other value, null included, hides it.
     */
    public static void sendRedDotBroadcast(Context context, String s) {
        Intent intent = new Intent(RED_DOT_ACTION);
        intent.putExtra("red_point", s);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public UserFaceView(Context context) {
        this(context, null);
    }

    public UserFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The user-info request goes out before inflation, but its result is delivered later on the
     * main thread, after the observers below have been registered.
     */
    public UserFaceView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.requestUserInfo();

        LayoutInflater.from(context).inflate(R.layout.user_face_layout, this);

        ivFace = (ImageView) findViewById(R.id.iv_face);
        ivAnim = (GifImageView) findViewById(R.id.iv_anim);
        ivAnim.setVisibility(GONE);
        avatarContainer = findViewById(R.id.avatar_container);
        // The helper shares ivAnim and avatarContainer and must exist before the observers that
        // call startAvatarAnim and stopAvatarAnim.
        coinAnimHelper = new CoinAnimHelper(ivAnim, avatarContainer);
        avatar_place_holder = findViewById(R.id.avatar_place_holder);
        final ImageView ivVipIcon = (ImageView) findViewById(R.id.iv_vip_mark);

        String userFace = AppManagerWrapper.getInstance().getAppManger().getFace(getContext());
        Log.d("UserFaceView", "userFace1" + userFace);
        if (!currFaceUrl.equals(userFace)) {
            ImageLoaderNew.loadStringRes(ivFace, userFace, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_user_head_round));
        }
        currFaceUrl = userFace;

        // Observers are bound to the context's lifecycle, so LiveData stops delivering once it is
        // destroyed; with any other context the badge, the avatar refresh and the coin animation
        // never update.
        if (context instanceof LifecycleOwner) {
            Observer<UserInfo> infoObserver = new Observer<UserInfo>() {
                @Override
                public void onChanged(@Nullable UserInfo userInfo) {
                    if (userInfo == null) return;
                    // The transparent drawable replaces any badge loaded from an earlier value
                    // when the user is not VIP or has no icon URL.
                    if(userInfo.is_vip==1 && !TextUtils.isEmpty(userInfo.vip_icon)){
                        ImageLoaderNew.loadStringRes(ivVipIcon, userInfo.vip_icon,
                                DefaultImageLoadConfig.defConfigBuilder().build());
                    }else{
                        ivVipIcon.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    String userFace = AppManagerWrapper.getInstance().getAppManger().getFace(getContext());
                    Log.d("UserFaceView", "userFace1" + userFace);
                    if (!currFaceUrl.equals(userFace)) {
                        ImageLoaderNew.loadStringRes(ivFace, userFace, DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_user_head_round));
                    }
                    currFaceUrl = userFace;
                }
            };
            userInfoData.observe((LifecycleOwner) context, infoObserver);

            Observer<HomeAbGroupController.CoinConfBean> observer = new Observer<HomeAbGroupController.CoinConfBean>() {
                @Override
                public void onChanged(@Nullable HomeAbGroupController.CoinConfBean coinConfBean) {
                    // A null config or any my_coin_show other than 1 stops the animation;
                    // startAvatarAnim still checks isSupportSwingAnim and the static config
                    // itself.
                    if (coinConfBean != null && coinConfBean.my_coin_show == 1) {
                        startAvatarAnim();
                    } else {
                    	coinAnimHelper.log("stopAvatarAnim in livedata");
						stopAvatarAnim();
                    }
                }
            };
            HomeAbGroupController.confBeanLiveData.observe((LifecycleOwner) context, observer);
        }

        ivRedDot = (ImageView) findViewById(R.id.iv_red_point);
        llContent = findViewById(R.id.ll_content);
        ((LayoutParams) llContent.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        tvText = (TextView) findViewById(R.id.tv_text);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserFaceView);
        // Both flags start false and can only be changed through the setters below.
        this.enableShowPop = false;
        this.isSupportSwingAnim = false;
        from = typedArray.getString(R.styleable.UserFaceView_ufv_from);
        view_source = typedArray.getString(R.styleable.UserFaceView_view_source);
        bg = typedArray.getResourceId(R.styleable.UserFaceView_ufv_bg, 0);
        typedArray.recycle();
        llContent.setBackgroundResource(bg);
        preferenceUtil = PreferenceUtil.getInstance(context);

        initPop();
        // A click opens the mine page, stores SHOW_POP_KEY as false, records an event tagged with
        // from, and hides the popup in every registered instance.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startPregMineActivity(context);
                preferenceUtil.saveBoolean(SHOW_POP_KEY, false);
                ToolCollecteData.collectStringData(getContext(), "21625", from + "| | | | ");
                sendDismissPopNotify();
            }
        });

        dotReceiver = new RedDotReceiver();

        // Under the "lmbang" client flag, view_source "2" hides the whole view; every other case
        // shows it.
        if (BaseDefine.isClientFlag("lmbang")) {
            if (!TextUtils.isEmpty(view_source) && "2".equals(view_source)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        }else{
            setVisibility(VISIBLE);
        }
    }


    public void setFrom(String from) {
        this.from = from;
    }

    public void setTextColor(int color) {
        tvText.setTextColor(color);
    }

    public void setSupportSwingAnim(boolean isSupportSwingAnim) {
        this.isSupportSwingAnim = isSupportSwingAnim;
        this.isSupportSwingAnim = false;
    }

    public void setShowPop(boolean enableShowPop) {
        this.enableShowPop = enableShowPop;
        this.enableShowPop = false;
        if (!this.enableShowPop) {
            dismissPop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.isAttachedToWindow = true;
        this.post(new Runnable() {
            @Override
            public void run() {
                showPop();
            }
        });
        redStatus(preferenceUtil.getString(RED_DOT_KEY, "1"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dotReceiver, new IntentFilter(RED_DOT_ACTION));
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPop();
        popupWindow = null;
        try {
            if (dotReceiver != null) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dotReceiver);
            }
            RxBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isAttachedToWindow) return;
        boolean isShown = this.isShown();
        if (isShown) {
            requestUserInfo();
        }
        try {
            redStatus(preferenceUtil.getString(RED_DOT_KEY, "1"));
            if (!isShown) {
                dismissPop();
            } else {
                showPop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("InflateParams")
    private void initPop() {
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_fund_pop_container, null, false);
        final View bg = inflate.findViewById(R.id.bg);
        popBg = new PopBackground(getContext(), GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FFB100"), Color.parseColor("#FF7D20")}, SizeUtils.dp2px(20));
        bg.setBackgroundDrawable(popBg);

        inflate.findViewById(R.id.arrow).setBackgroundDrawable(new Drawable() {
            Paint paint = new Paint();
            Path path = new Path();

            @Override
            public void draw(@NonNull Canvas canvas) {
                // The triangle points up. For bounds (0,0,20,10) the path runs (0,10) to (10,0) to
                // (20,10) and closes.
                Rect bounds = getBounds();
                paint.setColor(Color.parseColor("#FFB100"));
                paint.setAntiAlias(true);
                path.reset();
                path.moveTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.centerX(), bounds.top);
                path.lineTo(bounds.right, bounds.bottom);
                path.close();
                canvas.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                // Translucent because the pixels outside the triangle stay transparent.
                return PixelFormat.TRANSLUCENT;
            }
        });
        tvPop = (TextView) inflate.findViewById(R.id.tv);
        ArrowDrawable arrowDrawable = new ArrowDrawable(Color.WHITE, SizeUtils.dp2px(6), SizeUtils.dp2px(10));
        tvPop.setCompoundDrawables(null, null, arrowDrawable, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(40), false);
    }


    /**
     * Runs on the main thread. showPop is called even when the flag ends up false, so a CoinsInfo
     * without tips or link hides a popup that is already shown. The click listener captures this
     * event's link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveShowPopEvent(CoinsInfo coinsInfo) {
        try {
            showPopFlag = coinsInfo != null && !TextUtils.isEmpty(coinsInfo.tips) && !TextUtils.isEmpty(coinsInfo.link);
            if (showPopFlag) {
                tvPop.setText(coinsInfo.tips);
                final String link = coinsInfo.link;
                popupWindow.getContentView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(v.getContext(), "21771");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), link);
                        sendDismissPopNotify();
                    }
                });
            }
            showPop();
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDismissPopEvent(BusData data) {
        // Other BusData ids are ignored.
        if (data == null) return;
        if (DISMISS_POP_ACTION.equals(data.getId())) {
            showPopFlag = false;
            dismissPop();
        }
    }

    private void showPop() {
        // If any condition fails, the popup is dismissed rather than left as it was.
        if (BaseDefine.isClientFlag("lmbang") || !enableShowPop || !isAttachedToWindow || !showPopFlag) {
            dismissPop();
            return;
        }
        try {
            // The event is recorded only when the popup actually appears, anchored under
            // avatar_place_holder and 5dp lower.
            if (popupWindow != null && !popupWindow.isShowing()) {
                ToolCollecteData.collectStringData(getContext(), "21770");
                popupWindow.showAsDropDown(this.avatar_place_holder, 0, LocalDisplay.dp2px(5));
            }
            // Runs on every call even if the popup is already showing; startAnim cancels and
            // restarts the highlight sweep.
            popBg.startAnim();
        } catch (Exception e) {
        }
    }

    private void dismissPop() {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
        if(popBg != null){
            popBg.stopAnim();
        }
    }

    /**
     * Reads the static config snapshot, not the LiveData value that triggered the call.
     */
    private boolean isStartAnim() {
        HomeAbGroupController.CoinConfBean coinConfBean = HomeAbGroupController.confBean;
        if (coinConfBean == null) return false;
        return coinConfBean.my_coin_show == 1;
    }

    private void stopAvatarAnim() {
        ivAnim.setVisibility(GONE);
        if(coinAnimHelper != null) {
			coinAnimHelper.stopAnim();
        }
    }

    /**
     * Three guards apply: the swing flag, the static config and a LifecycleOwner context. The
     * lifecycle observer is added once and kept, so ON_RESUME re-enters this method, where the
     * null check prevents a second registration, and ON_STOP stops the animation. The helper
     * ignores start calls while a cycle is already playing.
     */
    private void startAvatarAnim() {
        if (!isSupportSwingAnim) {
            return;
        }
        if (!isStartAnim()) {
            return;
        }
        if (!(getContext() instanceof LifecycleOwner)) return;
        LifecycleOwner activity = (LifecycleOwner) getContext();

        if (animLifecycleObserver == null) {
            animLifecycleObserver = new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_RESUME) {
                        startAvatarAnim();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                    	coinAnimHelper.log("stopAvatarAnim in lifecycle");
						stopAvatarAnim();
                    }
                }
            };
            activity.getLifecycle().addObserver(animLifecycleObserver);
        }

        ivAnim.setVisibility(VISIBLE);
		coinAnimHelper.startAnim();
    }

    private void requestUserInfo() {
        // The stored push token is sent with the request, or "" when none is saved.
        final String pushToken = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("geTuiPushToken", "");

        OkGo.<String>get(BaseDefine.host + "/user/member/update")
                .params("pushtoken", pushToken)
                .params("postype", "2")
                .params("ub", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // Parse errors are swallowed. A null result.data is posted as null, and
                        // the observer ignores it.
                        try {
                            LmbRequestResult<UserInfo> result = GsonDealWith.parseLmbResult(body, UserInfo.class);
                            userInfoData.postValue(result.data);
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * INVISIBLE rather than GONE keeps the dot's space in the layout.
     */
    private void redStatus(String status) {
        if ("1".equals(status)) {
            ivRedDot.setVisibility(VISIBLE);
        } else {
            ivRedDot.setVisibility(INVISIBLE);
        }

    }

    /**
     * Gson fills these fields by matching the JSON keys of the response data.
     */
    static class UserInfo {
        //is_vip      是否是会员 0否 1是
        //vip_icon    会员标识图标
        int    is_vip;
        String vip_icon;
        String face;
    }

    /**
     * Paints the gradient with rounded corners, then sweeps a highlight bitmap from left to right
     * across it, clipped to the same rounded rectangle. On ON_DESTROY the scaled bitmap is
     * recycled and the animator is stopped.
     */
    static class PopBackground extends GradientDrawable {
        private final Bitmap flashLineBitmap;
        private RectF  roundRectF = new RectF();
        private final Paint paint;
        private PaintFlagsDrawFilter drawFilter;
        private float  radius;
        private Bitmap dstFlashBitmap;
        private Path   path = new Path();
        private float  progress = 0;
        private ValueAnimator valueAnimator;

        public PopBackground(Context context, @Nullable Orientation orientation, @Nullable int[] colors, float radius) {
            super(orientation, colors);
            flashLineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pp_5600_learn_icon_gaog);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#FF7D20"));
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            this.radius = radius;
            this.setCornerRadius(radius);

            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(new GenericLifecycleObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            if (dstFlashBitmap != null && !dstFlashBitmap.isRecycled()) {
                                dstFlashBitmap.recycle();
                            }
                            dstFlashBitmap = null;
                            stopAnim();
                        }
                    }
                });
            }
        }

        /**
         * Rescales the highlight to the bounds height while keeping its aspect ratio, and recycles
         * the previous copy. For example, a 60px-tall, 30px-wide source in 120px-tall bounds gets
         * scale 2 and becomes 60x120.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            if (dstFlashBitmap != null && !dstFlashBitmap.isRecycled()) {
                dstFlashBitmap.recycle();
            }
            Matrix matrix = new Matrix();
            float scale = 1.0f * bounds.height() / flashLineBitmap.getHeight();
            matrix.postScale(scale, scale);
            dstFlashBitmap = Bitmap.createBitmap(flashLineBitmap, 0, 0, flashLineBitmap.getWidth(), flashLineBitmap.getHeight(), matrix, true);

            roundRectF.set(0, 0, bounds.width(), bounds.height());
        }

        /**
         * stopAnim first, so only one animator drives progress. progress runs 0 to 1 over 2000ms
         * and restarts forever.
         */
        public void startAnim() {
            stopAnim();
            valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = ((float) animation.getAnimatedValue());
                    invalidateSelf();
                }
            });
            valueAnimator.setDuration(2000);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.start();
        }

        /**
         * Only a running animator is cancelled and released.
         */
        public void stopAnim() {
            if (valueAnimator == null) return;
            if (!valueAnimator.isRunning()) return;
            valueAnimator.cancel();
            valueAnimator = null;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            super.draw(canvas);

            Rect bounds = getBounds();
            canvas.setDrawFilter(drawFilter);
            path.reset();
            path.addRoundRect(roundRectF, radius, radius, Path.Direction.CCW);
            canvas.clipPath(path);

            int widthOffset = dstFlashBitmap.getWidth();
            int totalWidth = bounds.width() + widthOffset;
            canvas.drawBitmap(dstFlashBitmap, progress * totalWidth - widthOffset, 0, paint);
        }
    }


    /**
     * The value is stored before it is applied, so instances attached later read it back from
     * preferences in onAttachedToWindow.
     */
    private class RedDotReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RED_DOT_ACTION.equals(intent.getAction())) {
                String red_point = intent.getStringExtra("red_point");
                preferenceUtil.saveString(RED_DOT_KEY, red_point);
                redStatus(red_point);
            }
        }
    }

    /**
     * One coin cycle: the gif plays once, then a 300ms animator flips the gif away and scales the
     * avatar back in. After a 500ms pause the cycle restarts while coinAnimPlayingFlag is still
     * set. The flag is the only thing that ends the loop.
     */
    static class CoinAnimHelper implements GifImageView.GifViewEvent {
		private final GifImageView gifView;
		private final View avatarView;
		private ValueAnimator valueAnimator;
		private boolean coinAnimPlayingFlag;

		CoinAnimHelper(GifImageView gifView, View avatarView) {
			this.gifView = gifView;
			this.avatarView = avatarView;
			this.gifView.setOnGifShowOver(this);
		}

		/**
		 * The avatar is scaled to 0 so only the gif shows in its place while the coin plays.
		 */
		private void resetViewState() {
			gifView.setRotationX(0);
			gifView.setRotationY(0);
			avatarView.setScaleX(0f);
			avatarView.setScaleY(0f);
		}

		void startAnim() {
			// The guard keeps a cycle that is already playing from restarting.
			if (this.coinAnimPlayingFlag) return;
			resetViewState();
			this.coinAnimPlayingFlag = true;
			gifView.setResource(R.drawable.home_coin);
			gifView.setPlayOnce(1500);
			gifView.startAnimation();
			log("1 -> start gif anim");
		}

		/**
		 * The flag is cleared first so a pending onPlayComplete or the delayed restart sees false
		 * and stops. The avatar is put back to full size.
		 */
		void stopAnim() {
			this.coinAnimPlayingFlag = false;
			gifView.stopAnimation();
			if(valueAnimator != null) {
				valueAnimator.cancel();
				log("cancel view anim");
			}
			avatarView.setScaleX(1f);
			avatarView.setScaleY(1f);
			log("stop coin anim");
		}

		@Override
		public void onLoadComplete() {
		}

		@Override
		public void onPlayComplete() {
			log("2 -> gif anim finish");
			if (valueAnimator != null) {
				valueAnimator.cancel();
				log("2.5 -> cancel running view anim");
			}
			if (!coinAnimPlayingFlag) {
				log("3 -> finish all anim after gif finish");
				return;
			}
			if (valueAnimator == null) {
				valueAnimator = ValueAnimator.ofFloat(0, 2.0f);
				valueAnimator.setDuration(300);
				valueAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						log("4 -> view anim finish wait for restart gif anim");
						// cancel() also ends the animator and reaches this listener, so the flag
						// check in the delayed runnable decides whether another cycle starts.
						gifView.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (coinAnimPlayingFlag) {
									log("5 -> restart gif anim");
									// The flag is cleared so startAnim's guard lets it run, and
									// startAnim sets it again.
									coinAnimPlayingFlag = false;
									startAnim();
								} else {
									log("5 -> finish all anim");
								}
							}
						}, 500);
					}
				});
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float animatedValue = (float) animation.getAnimatedValue();
						// The value runs 0 to 2. At 0.5 the gif is rotated 45° on X and -36° on Y.
						// At 1.5 the avatar scale is 0.5, and at 2 it reaches 1.
						if (animatedValue <= 1f) {
							float rotationX = 90 * animatedValue;
							gifView.setRotationX(rotationX);
							gifView.setRotationY(-rotationX * 0.8f);
						} else {
							float v = Math.abs(1 - animatedValue);
							avatarView.setScaleY(v);
							avatarView.setScaleX(v);
						}
					}
				});
			}
			log("3 -> start view anim");
			valueAnimator.start();
		}

		@Override
		public void onFailed() {
		}

		private void log(String msg) {
		}

	}
}
