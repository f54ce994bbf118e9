/*
 * Drives three wheel views for year, month and day that it finds in a given root view, and reports
 * the selected date to a listener. The year wheel runs from the year of a minimum date (yyyyMMdd)
 * up to the current year. The month wheel cycles through 12 entries. The day wheel is rebuilt for
 * the chosen year and month each time a wheel changes. Every wheel change recomputes the day range
 * first, then builds zero-padded month and day strings and passes them to the listener with the
 * year. All wheels start on today's date.
 */
package com.prirerix.home.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.widget.weight.MyWheelView;
import com.lanravo.view.base.wheelview.ArrayWheelAdapter;
import com.lanravo.view.base.wheelview.NumericWheelAdapter;
import com.lanravo.view.base.wheelview.OnWheelChangedListener;
import com.lanravo.view.base.wheelview.WheelView;

import java.util.Calendar;

/**
 * 日期选择控件
 */
public class SelectDateViewPlugin implements OnWheelChangedListener {
    private final String[] mMonths = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    /**
     * Index of the current year on the year wheel; the year for index i is currentYear + i -
     * mCurItem, which equals minYear + i because index 0 is the minimum year.
     */
    private int mCurItem = 0;
    private Context mContext = null;
    private View mRootView = null;
    private MyWheelView mYear = null;
    private MyWheelView mMonth = null;
    private MyWheelView mDay = null;
    private DateChangeListener mListener = null;
    private Calendar mCurCalendar = null;
    private Calendar mMinCalendar = null;


    /**
     * The year arrives unpadded, while month and day are always two digits, e.g. "2024", "03",
     * "07".
     */
    public interface DateChangeListener {
        void dateChanged(String year, String month, String day);
    }

    /**
     * 日期选择控件
     *
     * @param context  上下文环境
     * @param rootView 包含年月日滚轮的根视图
     * @param listener 日期变化监听
     * @param minDate  最小日期，格式 yyyyMMdd
     */
    public SelectDateViewPlugin(Context context, View rootView, DateChangeListener listener, String minDate) {
        mContext = context;
        mListener = listener;
        mRootView = rootView;

        mYear = (MyWheelView) mRootView.findViewById(R.id.select_date_view_year);
        mMonth = (MyWheelView) mRootView.findViewById(R.id.select_date_view_month);
        mDay = (MyWheelView) mRootView.findViewById(R.id.select_date_view_day);

        mCurCalendar = Calendar.getInstance();
        mMinCalendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1, e.g. "20150307" gives 2015, month index 2,
        // day 7; a string shorter than 8 characters or with non-digits throws here, and the time
        // of day stays at the current time.
        mMinCalendar.set(Integer.valueOf(minDate.substring(0, 4)), Integer.valueOf(minDate.substring(4, 6)) - 1, Integer.valueOf(minDate.substring(6, 8)));
        setDate();
    }

    /**
     * 初始化组件默认显示时间 (当前时间)
     */
    private void setDate() {
        int year = mCurCalendar.get(Calendar.YEAR);
        int minYear = mMinCalendar.get(Calendar.YEAR);
        // E.g. current year 2024 and minimum 2015 give mCurItem 9, so the wheel shows 2015 to 2024
        // and starts on its last item.
        mCurItem = year - minYear;
        mYear.setViewAdapter(new DateYearAdapter(mContext, minYear, year, mCurItem, DateYearAdapter.Year));
        mYear.setCurrentItem(mCurItem);
        mYear.setCyclic(false);
        mYear.addChangingListener(this);

        // Calendar.MONTH is zero-based, so it is used directly as an index into mMonths.
        int month = mCurCalendar.get(Calendar.MONTH);
        mMonth.setViewAdapter(new DateArrayAdapter(mContext, mMonths, month));
        mMonth.setCurrentItem(month);
        mMonth.setCyclic(true);
        mMonth.addChangingListener(this);

        // Must run after the year and month wheels are positioned, because updateDays reads their
        // current items to size the day wheel.
        updateDays(mYear, mMonth, mDay);

        int day = mCurCalendar.get(Calendar.DAY_OF_MONTH);
        // Day of month to zero-based index, e.g. the 15th is item 14.
        mDay.setCurrentItem(day - 1);
        mDay.addChangingListener(this);
        mDay.setCyclic(true);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Rebuilding the days first clamps the day wheel (31 to 30 when switching to a 30-day
        // month) before its item is read below.
        updateDays(mYear, mMonth, mDay);
        String month = mMonths[mMonth.getCurrentItem()];
        // Pads single digits to two, e.g. "3" becomes "03"; "10" to "12" stay as they are.
        if (Integer.valueOf(month) < 10) {
            month = "0" + month;
        }
        String day = "" + (mDay.getCurrentItem() + 1);
        if (Integer.valueOf(day) < 10) {
            day = "0" + day;
        }
        // E.g. current year 2024, mCurItem 9 and year item 4 give "2019".
        String year = (mCurCalendar.get(Calendar.YEAR) + mYear.getCurrentItem() - mCurItem) + "";
        if (null != mListener) {
            mListener.dateChanged(year, month, day);
        }
    }

    /**
     * 刷新天组件<br/>
     */
    private void updateDays(MyWheelView year, MyWheelView month, MyWheelView day) {
        Calendar calendar = Calendar.getInstance();
        // Starts from now and replaces only the year and month, so getActualMaximum returns the
        // length of the selected month, e.g. 29 for February 2024.
        calendar.set(Calendar.YEAR,
                calendar.get(Calendar.YEAR) + year.getCurrentItem() - mCurItem);
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        DateYearAdapter adapter = new DateYearAdapter(mContext, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1, DateYearAdapter.Day);
        day.setViewAdapter(adapter);
        // Keeps the previous day if it exists in the new month, otherwise takes the last day; item
        // 30 (the 31st) moving to a 30-day month becomes item 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * 年、日组件适配
     */
    private class DateYearAdapter extends NumericWheelAdapter {
        // 当前项
        int currentItem;

        int currentValue;
        int type = -1;
        static final int Year = 0;
        static final int Day = 1;

        /**
         * For the year wheel the range is minYear to the current year; for the day wheel it is 1
         * to the month length.
         */
        public DateYearAdapter(Context context, int minValue, int maxValue,
                               int current, int type) {
            super(context, minValue, maxValue);

            this.currentValue = current;
            this.type = type;
            setTextSize(23);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextColor(0xff666666);// 设置字体颜色
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            View view = super.getItem(index, cachedView, parent);
            // Handles item layouts that are a bare TextView as well as ones that hold the text
            // view under itemTextResourceId.
            TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
            String str;
            // type picks the unit appended after the number, " 年" for the year wheel and " 日" for
            // the day wheel, e.g. "2024 年".
            if (type == Year) {
                str = " 年";
            } else {
                str = " 日";
            }

            textView.setText(textView.getText().toString() + str);

            return view;
        }
    }

    /**
     * 月份组件适配
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // 当前项
        int currentItem;
        // 当前值
        int currentValue;

        /**
         * 字符串数组动态适配器
         *
         * @param context      上下文环境
         * @param months       待显示字符串数组
         * @param currentValue 当前下标
         */
        public DateArrayAdapter(Context context, String[] months, int currentValue) {
            // The array entries become the wheel items in order, so item i shows month i + 1.
            super(context, months);
            this.currentValue = currentValue;
            setTextSize(23);// 设置滚轮字体大小
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            view.setTextColor(0xff666666);// 设置字体颜色
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            View view = super.getItem(index, cachedView, parent);
            TextView textView = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
            // Each month label gets the " 月" unit appended, e.g. "3 月".
            String str = " 月";

            textView.setText(textView.getText().toString() + str);

            return view;
        }
    }
}
