/*
 * Renders a weekly grid of morning and afternoon slots and shows an icon in each slot that a day
 * model marks with "1". The one-argument constructor inflates the grid layout and looks up its
 * fourteen icons. The layout is not attached until showView, which first sets icon visibility and
 * then adds the layout as a child. setView only makes icons visible and never hides them, so an
 * unmarked icon keeps the visibility the layout gave it.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertWorkListDayModel;

/**
 * Desc: 工作表格View
 */
public class WorkTableView extends LinearLayout {

    private Context context;

    /**
     * One icon per day and half-day, seven days by morning and afternoon; setView maps each icon
     * to one getter on the matching model.
     */
    private ImageView iv_monday_am;
    private ImageView iv_monday_pm;
    private ImageView iv_tuesday_am;
    private ImageView iv_tuesday_pm;
    private ImageView iv_wednesday_am;
    private ImageView iv_wednesday_pm;
    private ImageView iv_thursday_am;
    private ImageView iv_thursday_pm;
    private ImageView iv_friday_am;
    private ImageView iv_friday_pm;
    private ImageView iv_saturday_am;
    private ImageView iv_saturday_pm;
    private ImageView iv_sunday_am;
    private ImageView iv_sunday_pm;

    /**
     * Inflated grid held until showView adds it; only the one-argument constructor assigns it.
     */
    private View cView;

    public WorkTableView(Context context) {
        super(context);
        this.context = context;

        // Inflating with a null parent leaves the view detached and ignores its root layout
        // parameters, so showView must add it.
        cView = LayoutInflater.from(context).inflate(R.layout.work_talbe_layout, null);

        iv_monday_am = cView.findViewById(R.id.iv_monday_am);
        iv_monday_pm = cView.findViewById(R.id.iv_monday_pm);
        iv_tuesday_am = cView.findViewById(R.id.iv_tuesday_am);
        iv_tuesday_pm = cView.findViewById(R.id.iv_tuesday_pm);
        iv_wednesday_am = cView.findViewById(R.id.iv_wednesday_am);
        iv_wednesday_pm = cView.findViewById(R.id.iv_wednesday_pm);
        iv_thursday_am = cView.findViewById(R.id.iv_thursday_am);
        iv_thursday_pm = cView.findViewById(R.id.iv_thursday_pm);
        iv_friday_am = cView.findViewById(R.id.iv_friday_am);
        iv_friday_pm = cView.findViewById(R.id.iv_friday_pm);
        iv_saturday_am = cView.findViewById(R.id.iv_saturday_am);
        iv_saturday_pm = cView.findViewById(R.id.iv_saturday_pm);
        iv_sunday_am = cView.findViewById(R.id.iv_sunday_am);
        iv_sunday_pm = cView.findViewById(R.id.iv_sunday_pm);

    }

    /**
     * This constructor and the next only store the context; they do not inflate the grid or assign
     * the icons.
     */
    public WorkTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WorkTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    /**
     * 设置对应图标显示情况
     *
     * @param amModel
     * @param pmModel
     */
    private void setView(ExpertWorkListDayModel amModel, ExpertWorkListDayModel pmModel) {
        // A null model leaves its whole row untouched. Example: amModel with Monday "1" and
        // Tuesday "0" shows only the Monday morning icon; any value other than exactly "1", null
        // included, leaves the icon as it was.
        if (amModel != null) {
            if ("1".equals(amModel.getMonday())) {
                iv_monday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getTuesday())) {
                iv_tuesday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getWednesday())) {
                iv_wednesday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getThursday())) {
                iv_thursday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getFriday())) {
                iv_friday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getSaturday())) {
                iv_saturday_am.setVisibility(View.VISIBLE);
            }
            if ("1".equals(amModel.getSunday())) {
                iv_sunday_am.setVisibility(View.VISIBLE);
            }
        }

        // The afternoon row repeats the morning checks against the afternoon icons.
        if (pmModel != null) {
            if ("1".equals(pmModel.getMonday())) {
                iv_monday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getTuesday())) {
                iv_tuesday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getWednesday())) {
                iv_wednesday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getThursday())) {
                iv_thursday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getFriday())) {
                iv_friday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getSaturday())) {
                iv_saturday_pm.setVisibility(View.VISIBLE);
            }
            if ("1".equals(pmModel.getSunday())) {
                iv_sunday_pm.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示View
     */
    public void showView(ExpertWorkListDayModel amModel, ExpertWorkListDayModel pmModel) {
        // Icon visibility is set before the grid is added, so the grid is already configured when
        // it is attached.
        setView(amModel, pmModel);
        addView(cView);
    }

}
