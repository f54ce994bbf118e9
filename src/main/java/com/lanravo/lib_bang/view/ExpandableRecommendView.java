/*
 * A collapsible card that shows a title and then either a recommended-user list or a
 * recommended-topic list, and animates between a header-only height and its full height. setData
 * picks the branch by type and flags a relayout. The next onMeasure records both heights, and
 * onClick uses them to build an ExpandCollapseAnimation that changes the content's max height and
 * the card's own height on each frame. The collapsed state can be kept per list position in a
 * caller-owned SparseBooleanArray, so a reused row restores it. Skin colours and arrow drawables
 * come from SkinUtil with bundled-resource fallbacks, and changeSkin reapplies them.
 */
package com.lanravo.lib_bang.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.entity.BangRecommend;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.util.List;

public class ExpandableRecommendView extends LinearLayout implements View.OnClickListener {

    /**
     * Length in milliseconds passed to setDuration for every expand and collapse animation.
     */
    private static final int DEFAULT_ANIM_DURATION = 300;
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;
    protected MaxHeightFramelayout mContentLayout;
    private LinearLayout mExpandCollapse, mButton;
    private ImageView mButtonImg, mIconView;
    private TextView mButtonText, mTitleView;

    /**
     * mCollapsed starts false, so findViews first shows the expanded arrow and label. mAnimating
     * is true from onClick until onAnimationEnd.
     */
    private boolean mCollapsed = false, mAnimating;
    /**
     * mCollapsedHeight is the measured height of the expand_collapse block and mTotleHeight is the
     * card's full height. Both are captured in onMeasure after setData. mPosition is the key into
     * mCollapsedStatus.
     */
    private int mTotleHeight, mCollapsedHeight, mPosition;
    private Drawable mCollapseDrawable, mExpandDrawable;
    /**
     * Owned by the caller and set only by the position-aware setData overload.
     */
    private SparseBooleanArray mCollapsedStatus;
    private BangRecommedUserView mBangRecommedUserView;
    private OnExpandStateChangeListener mListener;
    /**
     * Set by setData and consumed by the next onMeasure, so the heights are remeasured once per
     * bind.
     */
    private boolean mRelayout;
    private RecommendTopicView topicView;
    private RecommendUserView userView;
    private ViewStub mUserStub;
    private ViewStub mTopicStub;
    /**
     * Kept so onAnimationEnd can tell a user card ("2") from a topic card.
     */
    private String mType;

    public ExpandableRecommendView(Context context) {
        this(context, null);
    }

    public ExpandableRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ExpandableRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the expand_collapse block are ignored while the expand button is not visible.
        if (mButton.getVisibility() != View.VISIBLE) return;

        mCollapsed = !mCollapsed;
        mButtonImg.setImageDrawable(mCollapsed ? mCollapseDrawable : mExpandDrawable);
        mButtonText.setText(mCollapsed ? "展开" : "收起");

        // This stays null when only the plain setData was used, and then the new state is not
        // remembered per position.
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        // This makes onInterceptTouchEvent swallow touches meant for children until onAnimationEnd
        // resets it.
        mAnimating = true;

        Animation animation;
        // Collapsing runs from the total height to the collapsed height, and expanding runs the
        // reverse. Both values come from the last relayout measurement.
        if (mCollapsed) {
            animation = new ExpandCollapseAnimation(this, mTotleHeight, mCollapsedHeight);
        } else {
            animation = new ExpandCollapseAnimation(this, mCollapsedHeight, mTotleHeight);
        }

        // Fill-after keeps the final frame until onAnimationEnd clears it. The height written into
        // the layout params stays in place after that.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                mAnimating = false;
                if (mListener != null) {
                    // The listener receives the expanded state, which is the inverse of
                    // mCollapsed.
                    mListener.onExpandStateChanged(!mCollapsed);
                }
                // The header user strip shows only on a collapsed type "2" card, the same rule
                // setData applies.
                mBangRecommedUserView.setVisibility("2".equals(mType)&&mCollapsed ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any running animation so two animations never write the height at the same time.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while animating routes touches to this view, so children miss taps during
        // the animation.
        return mAnimating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The full measurement runs once per setData, and only while the card is not GONE.
        // Otherwise the heights from the last relayout remain.
        if (mRelayout && getVisibility() != View.GONE) {
            mRelayout = false;
            // An unlimited max height lets the content measure at its natural size for the total
            // height.
            mContentLayout.setMaxHeight(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            mCollapsedHeight = mExpandCollapse.getMeasuredHeight();
            mTotleHeight = getMeasuredHeight();
            // The second pass clamps the content to zero height, so a collapsed card measures as
            // header only. For example, with a 100px header and 400px total, the collapsed card
            // ends near 100px.
            if (mCollapsed) {
                mContentLayout.setMaxHeight(0);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setOnExpandStateChangeListener(@Nullable OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    /**
     * Type "2" fills the user stub and type "1" fills the topic stub with an optional icon. Any
     * other type hides the whole card. When isExpand is false, the card starts collapsed.
     */
    public void setData(String type,String topicId,int sence_id,boolean isExpand,String icon_url,String title,@Nullable List<BangRecommend> list) {
        mRelayout = true;
        mTitleView.setText(TextUtils.isEmpty(title) ? "" : title);

        SkinUtil.setTextColor(mButtonText,"gray_9");
        // Drops an animation that fill-after left from a previous bind.
        clearAnimation();
        mCollapsed = !isExpand;

        mButtonImg.setImageDrawable(mCollapsed ? mCollapseDrawable : mExpandDrawable);
        mButtonText.setText(mCollapsed ? "展开" : "收起");

        mType = type;
        if("2".equals(type)){
            mIconView.setVisibility(GONE);
            mUserStub.setVisibility(VISIBLE);
            mTopicStub.setVisibility(GONE);
            setVisibility(VISIBLE);
            SkinUtil.setTextColor(mTitleView,"gray_5");

            // Making the ViewStub visible inflates its layout the first time. From then on the
            // inflated view is found by its own id.
            userView = findViewById(R.id.RecommendUserView);

            userView.setOnDataEmptyListener(new RecommendUserView.OnDataEmptyListener() {
                @Override
                public void onDataEmpty() {
                    // An empty user list hides the whole card.
                    setVisibility(View.GONE);
                }
            });
            // The header strip view is handed over together with the data.
            userView.setData(mBangRecommedUserView,topicId,sence_id,list);

            // A collapsed user card shows the header strip in place of the full list.
            if(mCollapsed){
                mBangRecommedUserView.setVisibility(View.VISIBLE);
            }

        }else if("1".equals(type)){

            if (TextUtils.isEmpty(icon_url)) {
                mIconView.setVisibility(GONE);
            }else{
                mIconView.setVisibility(VISIBLE);
                ImageLoadConfig config = DefaultImageLoadConfig.defConfigSmall(1);
                ImageLoaderNew.loadStringRes(mIconView, icon_url, config);
            }
            mUserStub.setVisibility(GONE);
            mTopicStub.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            SkinUtil.setTextColor(mTitleView,"red_1");

            topicView = findViewById(R.id.RecommendTopicView);
            topicView.setData(sence_id,list);
        }else {
            setVisibility(View.GONE);
        }
        SkinUtil.injectSkin(this);
        // The animation leaves a fixed pixel height in the layout params, so it is reset to
        // WRAP_CONTENT here. This needs the card to already have layout params from a parent.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * The call is forwarded only when a user list has been bound and the id list is non-empty.
     * Topic cards ignore it.
     */
    public void focusUsers(List<String> list){
        if(userView != null && list != null && !list.isEmpty()){
            userView.focusUsers(list);
        }
    }

    /**
     * Positions not yet stored default to collapsed. For example, with an empty array and position
     * 5, isCollapsed is true, so isExpand is false.
     */
    public void setData(String type,String topicId,int sence_id,String icon_url,String title,@Nullable List<BangRecommend> list,
                        @NonNull SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        boolean isCollapsed = collapsedStatus.get(position, true);
        setData(type, topicId,sence_id,!isCollapsed,icon_url,title,list);
    }

    /**
     * Runs in every constructor. It inflates the children, sets the rounded background and loads
     * the arrows. The card stays GONE until setData shows it.
     */
    private void init(Context context) {
        inflate(context,R.layout.expandable_layout, this);
        setBackgroundDrawable(ToolSource.getBorder(1, LocalDisplay.dp2px(5), SkinUtil.getColorByName("bg_3"), SkinUtil.getColorByName("bg_3"), 0, 0));

        // The skin drawable is preferred, and the bundled resource is used if the skin lacks it.
        // The "_s" arrow is shown while expanded.
        mExpandDrawable = SkinUtil.getdrawableByName("lmb_7202_bang_jtzk_s");
        if(mExpandDrawable == null){
            mExpandDrawable = getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk_s);
        }

        mCollapseDrawable = SkinUtil.getdrawableByName("lmb_7202_bang_jtzk");
        if(mCollapseDrawable == null){
            mCollapseDrawable = getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk);
        }
        setVisibility(View.GONE);
    }

    /**
     * Called only from onFinishInflate. The click listener covers the whole expand_collapse block,
     * and onClick then checks mButton's visibility.
     */
    private void findViews() {
        mContentLayout = (MaxHeightFramelayout) findViewById(R.id.content);
        mExpandCollapse = (LinearLayout) findViewById(R.id.expand_collapse);
        mButton = (LinearLayout) findViewById(R.id.expandBtn);
        mButtonImg = (ImageView) findViewById(R.id.collapseImg);
        mButtonText = (TextView) findViewById(R.id.collapseText);
        mTitleView = (TextView) findViewById(R.id.titleView);
        mIconView = (ImageView) findViewById(R.id.icon);
        mBangRecommedUserView = (BangRecommedUserView) findViewById(R.id.headUser);
        mUserStub = (ViewStub) findViewById(R.id.user_stub);
        mTopicStub = (ViewStub) findViewById(R.id.topic_stub);

        mButtonImg.setImageDrawable(mCollapsed ? mCollapseDrawable : mExpandDrawable);
        mButtonText.setText(mCollapsed ? "展开" : "收起");

        mExpandCollapse.setOnClickListener(this);
    }

    private static boolean isPostHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isPostLolipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    /**
     * Uses the theme-aware Resources call on API 21 and above, and ContextCompat below that.
     */
    @TargetApi(21)
    private static Drawable getDrawable(@NonNull Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        if (isPostLolipop()) {
            return resources.getDrawable(resId, context.getTheme());
        } else {
            return ContextCompat.getDrawable(context, resId);
        }
    }

    /**
     * Drives both the card's own height and the content's max height from one interpolated value.
     */
    private class ExpandCollapseAnimation extends Animation {
        private final View mTargetView;
        private final int mStartHeight;
        private final int mEndHeight;

        private ExpandCollapseAnimation(View view, int startHeight, int endHeight) {
            mTargetView = view;
            mStartHeight = startHeight;
            mEndHeight = endHeight;
            setDuration(DEFAULT_ANIM_DURATION);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // For example, going from 400 to 100 at time 0.25 gives 325, so the content's max
            // height becomes 325-100=225.
            final int newHeight = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
            mContentLayout.setMaxHeight(newHeight - mCollapsedHeight);
            mTargetView.getLayoutParams().height = newHeight;
            mTargetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        /**
         * Tells the framework that the animation changes the view's bounds.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Called after an expand or collapse animation ends.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(boolean isExpand);
    }

    /**
     * Reapplies the background and arrow drawables and passes the skin change to the inflated
     * topic or user view.
     */
    public void changeSkin(){
        setBackgroundDrawable(ToolSource.getBorder(1, LocalDisplay.dp2px(5), SkinUtil.getColorByName("bg_3"), SkinUtil.getColorByName("bg_3"), 0, 0));

        mExpandDrawable = SkinUtil.getdrawableByName("lmb_7202_bang_jtzk_s");
        if(mExpandDrawable == null){
            mExpandDrawable = getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk_s);
        }
        mCollapseDrawable = SkinUtil.getdrawableByName("lmb_7202_bang_jtzk");
        if(mCollapseDrawable == null){
            mCollapseDrawable = getResources().getDrawable(R.drawable.lmb_7202_bang_jtzk);
        }
        mButtonImg.setImageDrawable(mCollapsed ? mCollapseDrawable : mExpandDrawable);

        if(topicView != null){
            topicView.changeSkin();
        }

        if(userView != null){
            userView.changeSkin();
        }
    }
}
