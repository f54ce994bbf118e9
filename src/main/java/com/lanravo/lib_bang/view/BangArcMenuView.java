package com.lanravo.lib_bang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.lib_bang.R;

/**
 * The publish button of a board with its arc menu. The child bang_edit_layout1 (over its
 * background bang_edit_bg1) is the button, in the bottom right corner; the other children are the
 * menu items, which open on a quarter circle around the button. onOpen() opens the menu, or closes
 * it when it is open; a tourist (OnMenuStatusListener.isTourist) can't open it. A tapped item
 * closes the menu and goes to the OnMenuItemClickListener with its index among the items.
 */
public class BangArcMenuView extends ViewGroup {

    public interface OnMenuItemClickListener {
        void onClick(View view, int pos);
    }

    public interface OnMenuStatusListener {
        void onOpen();

        void onClose();

        boolean isTourist();
    }

    private static final int ANIM_DURATION = 200;

    private boolean mOpen = false;
    private boolean mCoin = false;
    private boolean mShowAngleIcon = false;
    private String mImgUrl;
    private OnMenuItemClickListener mItemClickListener;
    private OnMenuStatusListener mStatusListener;

    public BangArcMenuView(Context context) {
        super(context);
    }

    public BangArcMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangArcMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View button = findViewById(R.id.bang_edit_layout1);
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpen();
                }
            });
        }
        int pos = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (isButtonPart(child)) {
                continue;
            }
            final int itemPos = pos++;
            child.setVisibility(GONE);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpen();
                    if (mItemClickListener != null) {
                        mItemClickListener.onClick(child, itemPos);
                    }
                }
            });
        }
    }

    private boolean isButtonPart(View child) {
        return child.getId() == R.id.bang_edit_layout1 || child.getId() == R.id.bang_edit_bg1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int size = 2 * radius() + 2 * maxChildSize();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private int maxChildSize() {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            max = Math.max(max, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        return max;
    }

    private int radius() {
        return (int) (100 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        int buttonW = 0, buttonH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isButtonPart(child)) {
                buttonW = Math.max(buttonW, child.getMeasuredWidth());
                buttonH = Math.max(buttonH, child.getMeasuredHeight());
            }
        }
        int cx = right - buttonW / 2, cy = bottom - buttonH / 2;
        int items = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (!isButtonPart(getChildAt(i))) {
                items++;
            }
        }
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            int x = cx, y = cy;
            if (!isButtonPart(child)) {
                // items spread from straight up (90 degrees) to straight left (180 degrees)
                double angle = Math.PI / 2 + (items == 1 ? 0 : index * (Math.PI / 2) / (items - 1));
                x = cx + (int) (radius() * Math.cos(angle));
                y = cy - (int) (radius() * Math.sin(angle));
                index++;
            }
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    /** Opens the menu, or closes it when it is open. */
    public void onOpen() {
        if (!mOpen && mStatusListener != null && mStatusListener.isTourist()) {
            return;
        }
        mOpen = !mOpen;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (isButtonPart(child)) {
                continue;
            }
            if (mOpen) {
                child.setVisibility(VISIBLE);
                child.setAlpha(0f);
                child.animate().alpha(1f).setDuration(ANIM_DURATION).start();
            } else {
                child.setVisibility(GONE);
            }
        }
        View icon = getImageView();
        if (mShowAngleIcon && icon != null) {
            icon.animate().rotation(mOpen ? 45f : 0f).setDuration(ANIM_DURATION).start();
        }
        if (mStatusListener != null) {
            if (mOpen) {
                mStatusListener.onOpen();
            } else {
                mStatusListener.onClose();
            }
        }
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** When shown, the button's icon turns by 45 degrees while the menu is open. */
    public void isShowAngleIcon(boolean show) {
        mShowAngleIcon = show;
    }

    /** The image of the publish button. */
    public ImageView getImageView() {
        return (ImageView) findFirst(findViewById(R.id.bang_edit_layout1), ImageView.class);
    }

    /** The coin count shown on the publish button for a coin task. */
    public TextView getCoinNum() {
        return (TextView) findFirst(findViewById(R.id.bang_edit_layout1), TextView.class);
    }

    private View findFirst(View view, Class<?> type) {
        if (view == null || type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the button shows a coin task (coin face) rather than its picture. */
    public void setCoin(boolean coin) {
        mCoin = coin;
    }

    /** The picture (enter_img) of the button, shown after the coin face. */
    public void setUrl(String url) {
        mImgUrl = url;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnMenuStatusListener(OnMenuStatusListener listener) {
        mStatusListener = listener;
    }
}
