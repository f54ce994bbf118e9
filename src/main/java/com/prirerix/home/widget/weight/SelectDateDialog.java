/*
 * Builds a bottom-anchored dialog with a cancel/confirm bar and three wheel views carrying the
 * year, month and day ids. It hands the root view, itself as DateChangeListener, and minDate to a
 * SelectDateViewPlugin, whose dateChanged calls keep mYear, mMonth and mDay current. The
 * constructor puts today's date in those fields before the plugin is made, so confirming untouched
 * wheels gives today. Confirm passes the joined date to the listener when one is set, and either
 * button then dismisses the dialog.
 */
package com.prirerix.home.widget.weight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.weight.SelectDateViewPlugin;

import java.util.Calendar;
import java.util.Locale;

/**
 * 从底部弹出的年月日选择框，确定后回调 "yyyy年MM月dd日"。最早可选 minDate（yyyyMMdd）那一年，默认为今天。
 */
public class SelectDateDialog implements SelectDateViewPlugin.DateChangeListener, View.OnClickListener {

    public interface DateSelectListener {
        void dateSelectClick(String date);
    }

    private final Dialog mDialog;
    private final TextView mOk;
    private DateSelectListener mListener;
    private String mYear, mMonth, mDay;

    public SelectDateDialog(Activity activity, String minDate) {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1, and %02d pads, so 5 March gives "03" and
        // "05".
        dateChanged(String.valueOf(now.get(Calendar.YEAR)), String.format(Locale.CHINA, "%02d", now.get(Calendar.MONTH) + 1),
                String.format(Locale.CHINA, "%02d", now.get(Calendar.DAY_OF_MONTH)));

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(activity, "取消");
        mOk = button(activity, "确定");
        View space = new View(activity);
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes all the spare width, pushing cancel to the left
        // edge and confirm to the right.
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(mOk);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(activity);
        int[] ids = {R.id.select_date_view_year, R.id.select_date_view_month, R.id.select_date_view_day};
        for (int id : ids) {
            MyWheelView wheel = new MyWheelView(activity);
            wheel.setId(id);
            // Width 0 with weight 1 gives each of the three wheels an equal third of the row.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);
        // The plugin object is not kept. It is built only after the wheels are inside root and the
        // date fields hold today.
        new SelectDateViewPlugin(activity, root, this, minDate);

        mDialog = new Dialog(activity);
        // Android requires requestWindowFeature before setContentView, or it throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Bottom gravity with full width turns the dialog into a sheet along the screen's lower
        // edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setOnClickListener(this);
        mOk.setOnClickListener(this);
    }

    private static TextView button(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        // Converts 15 dp to pixels; at density 2.0 this gives 30 px.
        int padding = (int) (15 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    public void setListener(DateSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void dateChanged(String year, String month, String day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener set, only dismisses.
        if (v == mOk && mListener != null) {
            // For example "2024年03月05日".
            mListener.dateSelectClick(mYear + "年" + mMonth + "月" + mDay + "日");
        }
        hideDialog();
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void hideDialog() {
        mDialog.dismiss();
    }
}
