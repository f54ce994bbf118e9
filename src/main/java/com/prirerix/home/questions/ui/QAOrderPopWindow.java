/*
 * Drop-down popup that lets the user pick one of two fixed sort orders for a list of questions. It
 * builds its own view tree: a small triangle arrow above a rounded list of text items. The current
 * choice is held in a LiveData that drives each item's selected look. A second LiveData mirrors
 * whether the popup is showing, because the show overrides and the wrapped dismiss listener keep
 * it updated. A click sets the choice, closes the popup and then calls the optional listener.
 */
package com.prirerix.home.questions.ui;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class QAOrderPopWindow extends PopupWindow {
    /**
     * Filled in the constructor before init runs, because initList builds one row per entry.
     */
    private List<Order> orders = new ArrayList<>();
    /**
     * Holds the Order instances from orders. Row observers compare by reference, so only these
     * exact objects highlight a row.
     */
    private MutableLiveData<Order> currentOrderData = new MutableLiveData<>();
    /**
     * Set true after either show method and false in the dismiss wrapper. Observers see the
     * current visibility.
     */
    private MutableLiveData<Boolean> isShowData = new MutableLiveData<>();
    private onOrderClickListener onOrderClickListener;

    public QAOrderPopWindow(Context context) {
        // The content view is a new vertical LinearLayout that init fills in; the size wraps that
        // content.
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Order order1 = new Order();
        order1.id = 1;
        order1.value = "最新";
        orders.add(order1);

        Order order2 = new Order();
        order2.id = 2;
        order2.value = "旁听人数";
        orders.add(order2);
        // Must run after both orders are added, or initList would create no rows.
        init();
    }

    public void setOnOrderClickListener(QAOrderPopWindow.onOrderClickListener onOrderClickListener) {
        this.onOrderClickListener = onOrderClickListener;
    }

    public LiveData<Order> getCurrentOrderData() {
        return currentOrderData;
    }

    public LiveData<Boolean> getIsShowData() {
        return isShowData;
    }

    /**
     * Posts every order whose id matches. An unknown id changes nothing. postValue delivers later
     * on the main thread, so rows highlight after this returns.
     */
    public void setSelectedOrder(int id) {
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            if (id == order.id) {
                currentOrderData.postValue(order);
            }
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // setValue requires the main thread, as does showing a popup.
        isShowData.setValue(true);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        isShowData.setValue(true);
    }

    /**
     * Every listener passed in is wrapped, null included, so dismissal always sets isShowData to
     * false before the caller's listener runs. A later call replaces the earlier wrapper.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowData.setValue(false);
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    private void init() {
        // Installs the wrapper even though no caller listener exists yet, so visibility tracking
        // works from the start.
        setOnDismissListener(null);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set together with the outside-touchable and focusable flags so
        // touches outside the popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        // The same color fills the arrow and the list background, so the two read as one shape.
        int backgroundColor = Color.parseColor("#FF666666");


        LinearLayout container = ((LinearLayout) getContentView());
        container.setOrientation(LinearLayout.VERTICAL);

        // A 10 by 5 dp arrow, centred above the list.
        View tag = new View(container.getContext());
        tag.setBackgroundDrawable(new ArrowBg(backgroundColor));
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(SizeUtils.dp2px(10), SizeUtils.dp2px(5));
        tagLp.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(tag, tagLp);

        LinearLayout list = new LinearLayout(container.getContext());
        int padding = SizeUtils.dp2px(4);
        list.setPadding(padding, padding, padding, padding);
        list.setOrientation(LinearLayout.VERTICAL);
        // The list is fixed at 75 dp wide and its height wraps the rows.
        container.addView(list, new LinearLayout.LayoutParams(SizeUtils.dp2px(75), LinearLayout.LayoutParams.WRAP_CONTENT));

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(SizeUtils.dp2px(8));
        background.setColor(backgroundColor);
        list.setBackgroundDrawable(background);

        initList(list);
    }

    /**
     * Clears the container and then adds one centred white TextView per order. Each row's
     * background changes with its selected state, which the LiveData observer below drives.
     */
    private void initList(LinearLayout orderContainer) {


        int itemPaddingTB = SizeUtils.dp2px(8);
        int itemMargin = SizeUtils.dp2px(4);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF515151"));
        background.setCornerRadius(SizeUtils.dp2px(6));

        ColorDrawable backgroundNull = new ColorDrawable(0x00000000);


        Context context = orderContainer.getContext();
        orderContainer.removeAllViews();
        for (int i = 0; i < orders.size(); i++) {
            Order order = orders.get(i);
            TextView orderItem = new TextView(context);
            orderItem.setGravity(Gravity.CENTER);
            orderItem.setTextColor(Color.WHITE);
            orderItem.setTextSize(14);
            orderItem.setPadding(0, itemPaddingTB, 0, itemPaddingTB);
            orderItem.setText(order.value);
            StateListDrawable sl = new StateListDrawable();
            // The selected state must be added before the empty state set. A StateListDrawable
            // uses the first match, and the empty set matches every state.
            sl.addState(new int[]{android.R.attr.state_selected}, background);
            sl.addState(new int[]{}, backgroundNull);
            orderItem.setBackgroundDrawable(sl);


            // The observer is registered only when the context is a LifecycleOwner. With any other
            // context, no row ever shows as selected.
            if (context instanceof LifecycleOwner) {
                currentOrderData.observe((LifecycleOwner) context, new Observer<Order>() {
                    @Override
                    public void onChanged(@Nullable Order selectOrder) {
                        // Comparison is by reference: a row highlights only when the posted value
                        // is its own Order object.
                        orderItem.setSelected(selectOrder == order);
                    }
                });
            }

            orderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected does nothing: the popup stays open
                    // and the listener is not called.
                    if (v.isSelected()) return;
                    // The order is set, then the popup closes, then the listener is called. This
                    // means observers and the dismiss wrapper have already run by the time
                    // onSelected fires.
                    currentOrderData.setValue(order);
                    dismiss();
                    if (onOrderClickListener != null) {
                        onOrderClickListener.onSelected(order);
                    }
                }
            });

            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLp.gravity = Gravity.CENTER_HORIZONTAL;
            // Every row except the last gets a 4 dp gap below it. With the two orders, row 0 has
            // the margin and row 1 has none.
            itemLp.bottomMargin = i == orders.size() - 1 ? 0 : itemMargin;
            orderContainer.addView(orderItem, itemLp);
        }

    }


    public static class Order {
        public int id;
        public String value;
    }

    /**
     * Draws a filled triangle that points up, in the paint color, across its bounds.
     */
    private static class ArrowBg extends Drawable {


        Path path = new Path();
        Paint paint = new Paint();

        ArrowBg(int color) {
            paint.setAntiAlias(true);
            paint.setColor(color);
        }


        @Override
        public void draw(@NonNull Canvas canvas) {
            // The apex x is half the width, measured from 0. With bounds 0,0,30,15 the apex is at
            // (15,0) and the base runs from (0,15) to (30,15).
            path.moveTo((getBounds().right - getBounds().left) >> 1, getBounds().top);
            path.lineTo(getBounds().left, getBounds().bottom);
            path.lineTo(getBounds().right, getBounds().bottom);
            path.close();
            canvas.drawPath(path, paint);
        }

        /**
         * Alpha and color filters are ignored, so the arrow always draws in the color it was built
         * with.
         */
        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Called only after a row that was not already selected is clicked, and after the popup has
     * closed.
     */
    public interface onOrderClickListener {
        void onSelected(QAOrderPopWindow.Order order);
    }
}
