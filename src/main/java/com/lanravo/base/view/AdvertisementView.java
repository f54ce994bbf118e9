/*
 * Shows the first entry of an ad list as a ratio-sized picture, with an optional close button and
 * corner tag. Sizes and flags come from XML attributes in the constructor and can later change
 * through setCanClose and setShowTag. bindData loads the picture and logs an exposure event.
 * Tapping the picture logs a click event and hands the ad's jump data to the app manager. Tapping
 * close hides the view, calls the close listener and sends a close request. The picture height
 * follows the view's padded width through the configured ratio and is recomputed on every size
 * change.
 */
package com.lanravo.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.ralbero.activity.R;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 埋点：
 * 广告曝光
 * event_id: 10291
 * 广告点击
 * event_id: 10292
 *
 */
public class AdvertisementView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Null until bindData receives a non-empty list; every use reads only element 0.
     */
    private List<AdvertisementBean> mAdvertisementBeans;


    private int mTagWidth = SizeUtils.dp2px(35);
    private int mTagHeight = SizeUtils.dp2px(16);
    private int mCloseWidth = SizeUtils.dp2px(15);
    private int mPicRoundWidth = SizeUtils.dp2px(8);
    /**
     * Vertical corner radius passed to the picture view; mPicRoundWidth is the horizontal one.
     */
    private int mrPicRoundHeight = SizeUtils.dp2px(8);


    private boolean mCanClose = false;
    private boolean mShowTag = false;

    // 默认图片宽高比为 692:210
    private int mRatioWidth = 692;
    /**
     * The picture height is width * mRatioHeight / mRatioWidth, so mRatioWidth must not be zero.
     */
    private int mRatioHeight = 210;


    /**
     * 关闭按钮
     */
    private ImageView ivClose;

    /**
     * 标签
     */
    private TextView ivTag;

    /**
     * 图片
     */
    private RoundAngleImageView rivPic;
    /**
     * Cached layout params of the picture, fetched once from rivPic and then reused by setPicWith.
     */
    private LayoutParams picLayoutParams;
    /**
     * Created once on the first setTagDrawable call and reused afterwards: black at alpha 76 out
     * of 255.
     */
    private GradientDrawable gradientDrawable;


    public AdvertisementView(Context context) {
        this(context, null);
    }

    public AdvertisementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertisementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflating so the inflated children can take the final sizes;
        // each missing attribute keeps the field initializer as its default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AdvertisementView);
        mRatioWidth = ta.getInt(R.styleable.AdvertisementView_ratioWidth, mRatioWidth);
        mRatioHeight = ta.getInt(R.styleable.AdvertisementView_ratioHeight, mRatioHeight);
        mTagWidth = ta.getDimensionPixelSize(R.styleable.AdvertisementView_tagWidth, mTagWidth);
        mTagHeight = ta.getDimensionPixelSize(R.styleable.AdvertisementView_tagHeight, mTagHeight);
        mCloseWidth = ta.getDimensionPixelSize(R.styleable.AdvertisementView_closeWidth, mCloseWidth);
        mPicRoundWidth = ta.getDimensionPixelSize(R.styleable.AdvertisementView_picRoundWidth, mPicRoundWidth);
        mrPicRoundHeight = ta.getDimensionPixelSize(R.styleable.AdvertisementView_picRoundHeight, mrPicRoundHeight);
        mCanClose = ta.getBoolean(R.styleable.AdvertisementView_canClose, mCanClose);
        mShowTag = ta.getBoolean(R.styleable.AdvertisementView_showTag, mShowTag);
        ta.recycle();


        // Inflates into this layout, so the findViewById calls below only work after this line.
        inflate(context, R.layout.view_advertisement, this);
        ivClose = findViewById(R.id.iv_close);
        ivTag = findViewById(R.id.iv_tag);
        rivPic = findViewById(R.id.riv_pic);
        // The round width must be set before setShowTag, because setTagDrawable reads it back from
        // rivPic.
        rivPic.setRoundWidth(mPicRoundWidth);
        rivPic.setRoundHeight(mrPicRoundHeight);


        // The casts assume the layout places these children directly inside this ConstraintLayout.
        LayoutParams closeParams = (LayoutParams) ivClose.getLayoutParams();
        closeParams.width = mCloseWidth;
        closeParams.height = mCloseWidth;
        ivClose.setLayoutParams(closeParams);


        LayoutParams tagParams = (LayoutParams) ivTag.getLayoutParams();
        tagParams.width = mTagWidth;
        tagParams.height = mTagHeight;
        ivTag.setLayoutParams(tagParams);

        // Routed through the setters so the XML values get the same visibility handling as later
        // calls.
        setCanClose(mCanClose);

        setShowTag(mShowTag);


        // At construction getWidth() is still 0, so the picture starts at 0x0 until onSizeChanged
        // runs.
        setPicWith();
        rivPic.setOnClickListener(this);
        ivClose.setOnClickListener(this);

    }

    /**
     * Lazily caches rivPic's layout params; the same object is then edited and set back in
     * setPicWith.
     */
    private LayoutParams getPicLayoutParams() {
        if (picLayoutParams == null) {
            picLayoutParams = (LayoutParams) rivPic.getLayoutParams();
        }
        return picLayoutParams;
    }

    public void setCanClose(boolean canClose) {
        mCanClose = canClose;
        ivClose.setVisibility(canClose ? VISIBLE : GONE);
    }

    public void setShowTag(boolean showTag) {
        mShowTag = showTag;
        if (showTag) {
            setTagDrawable();
            ivTag.setVisibility(VISIBLE);
        } else {
            ivTag.setVisibility(GONE);
        }
    }

    /**
     * Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left. Top-right and
     * bottom-left are rounded, using the picture's round width for both x and y; the other two
     * corners stay square.
     */
    private void setTagDrawable() {
        if (gradientDrawable == null) {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.BLACK);
            gradientDrawable.setAlpha(76);
        }
        int left = rivPic.getRoundWidth();
        int right = rivPic.getRoundWidth();
        gradientDrawable.setCornerRadii(
                new float[]{
                        0, 0, left, right,
                        0, 0, left, right
                });
    }

    @Override
    public void onClick(View v) {
        // Close: the view hides first and notifies the listener, then reports the close only if
        // data was bound.
        if (v == ivClose) {
            setVisibility(GONE);
            if (mOnClickCloseListener != null) {
                mOnClickCloseListener.onClickClose();
            }

            // 广告关闭数据上报
            if (mAdvertisementBeans != null && !mAdvertisementBeans.isEmpty()) {
                AdvertisementBean advertisementBean = mAdvertisementBeans.get(0);
                if (advertisementBean != null) {
                    // Fire-and-forget GET with mvc=1 plus the first ad's pid and ad_id; the
                    // response is ignored.
                    GetRequest request = OkGo.get(BaseDefine.host + "/ad-lmb/close");
                    request.params("mvc", 1);
                    request.params("pid", advertisementBean.pid);
                    request.params("aid", advertisementBean.ad_id);
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {

                        }
                    });
                }

            }
        } else if (v == rivPic) {
            // Picture tap does nothing before bindData has stored a non-empty list.
            if (mAdvertisementBeans != null && !mAdvertisementBeans.isEmpty()) {
                AdvertisementBean advertisementBean = mAdvertisementBeans.get(0);
                if (advertisementBean != null) {
                    // babyInfo is serialized to JSON and passed as the last argument of the jump
                    // call.
                    String dataMap = GsonDealWith.getGson().toJson(advertisementBean.babyInfo);
                    // Click event 10292 with payload "1|pid|ad_id| | ", e.g. pid 7 and ad_id 42
                    // give "1|7|42| | ".
                    ToolCollecteData.collectStringData(getContext(), "10292", "1|" + advertisementBean.pid + "|" + advertisementBean.ad_id + "| | ");
                    AppManagerWrapper.getInstance().getAppManger().startJumpTools(
                            v.getContext(),
                            ToolOthers.inParseInt(advertisementBean.typeid),
                            advertisementBean.url,
                            "", advertisementBean.miniappid,
                            "",
                            advertisementBean.name,
                            1, dataMap
                    );
                }
            }
        }
    }

    /**
     * A null or empty list only hides the view; mAdvertisementBeans keeps any earlier list, so
     * clicks still use that list's first ad.
     */
    public void bindData(List<AdvertisementBean> advertisementBeans) {
        if (advertisementBeans == null || advertisementBeans.isEmpty()) {
            setVisibility(GONE);
        } else {
            mAdvertisementBeans = advertisementBeans;
            setVisibility(VISIBLE);

            ImageLoadConfig config = new ImageLoadConfig.Builder()
                    .setCropType(1)
                    .setAsBitmap(true)
                    .setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                    .setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
                    .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                    .setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
                    .build();

            // Only the first ad's icon is loaded; cropType 1 and the same skin drawable serve as
            // both placeholder and error image.
            ImageLoaderNew.loadStringRes(rivPic, advertisementBeans.get(0).icon, config);
            // Exposure event 10291 is logged on every non-empty bind, with the same payload format
            // as the click event.
            ToolCollecteData.collectStringData(getContext(), "10291", "1|" + advertisementBeans.get(0).pid + "|" + advertisementBeans.get(0).ad_id + "| | ");
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-sizes the picture whenever this view's own size changes, replacing the 0x0 size from
        // construction.
        setPicWith();
    }

    /**
     * Example: width 720 with 14px padding on each side gives 692; with the default ratio, height
     * = 692 * 210 / 692 = 210. Integer division truncates, so 500 gives 151.
     */
    private void setPicWith() {
        int picParentWidth;
        // Start/end padding exists from API 17; older versions fall back to left/right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            picParentWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        } else {
            picParentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }
        LayoutParams picLayoutParams = getPicLayoutParams();
        picLayoutParams.width = picParentWidth;
        picLayoutParams.height = picParentWidth * mRatioHeight / mRatioWidth;
        rivPic.setLayoutParams(picLayoutParams);
    }


    /**
     * Optional; onClick checks for null before calling it.
     */
    private OnClickCloseListener mOnClickCloseListener;

    public OnClickCloseListener getOnClickCloseListener() {
        return mOnClickCloseListener;
    }

    public void setOnClickCloseListener(OnClickCloseListener onClickCloseListener) {
        mOnClickCloseListener = onClickCloseListener;
    }

    /**
     * Called after the view has already been hidden by a tap on the close button.
     */
    public interface OnClickCloseListener {

        void onClickClose();
    }


}
