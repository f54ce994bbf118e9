/*
 * Shows a full-screen popup calendar covering the months from min_select_time to max_select_time,
 * lets the user page between months and tap a day, and fills each day's progress ring from a
 * server request. Construction builds every month's day beans up front into dateMap, keyed by the
 * strings in listMonth, and gives the adapter the selected month's list. Paging swaps that list
 * and requests the new month's data. Responses write percent values into the beans the adapter
 * holds at that moment. A tap re-marks the selection across all months, reports the day through
 * CalendarSelectData, and dismisses the popup.
 */
package com.prirerix.home.weight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolOthers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CalendarSelectDateView extends PopupWindow implements View.OnClickListener {


    private Context mContext;
    private long max_select_time;
    private long min_select_time;
    private long currentSelectStamp;
    private ImageView ivLeftIcon;
    private TextView txtDate;
    private ImageView ivRightIcon;
    private CalendarSelectData calendarSelectData;
    /**
     * Maps each month key to that month's cells, blank leading cells included; the adapter is
     * given these same list objects, so edits made here show up after a notify.
     */
    private Map<String, List<CalendarDateBean>> dateMap = new HashMap<>();
    private RecyclerView listView;
    /**
     * Index into listMonth of the month being shown; a value of -1 passed to the constructor
     * becomes dateMap.size(), one past the last index, which the arrow handlers treat specially.
     */
    private int selectPager;
    private View vBg;
    /**
     * Set only while the beans are built, to the month holding currentSelectStamp; if no day
     * matches, it stays null and the calendar is left empty.
     */
    private String defaultSelectDate;//默认选中的日期
    private CalendarSelectDateAdapter mDateAdapter;
    private List<String> listMonth;
    private boolean isBloodSugar;//是否为血糖数据

    public interface CalendarSelectData {
        /**
         * @param selectPager 当前选中的是月份列表中的第几个月；
         */
        void dateSelect(String dateSelect, long dateStamp, int selectPager);
    }

    public void setCalendarSelectData(CalendarSelectData calendarSelectData) {
        this.calendarSelectData = calendarSelectData;
    }

    public CalendarSelectDateView(Context context, long max_select_time, long min_select_time, long currentSelectStamp, int selectPager, boolean isBloodSugar) {
        super(context);
        this.mContext = context;
        this.max_select_time = max_select_time;
        this.min_select_time = min_select_time;
        this.currentSelectStamp = currentSelectStamp;
        this.selectPager = selectPager;
        this.isBloodSugar = isBloodSugar;
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_select_date_dialog, null);
        setOutsideTouchable(true);
        //设置弹窗的背景，一般为空
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Bean building in initView reads currentSelectStamp, min_select_time, max_select_time and
        // selectPager, so these must be assigned before this call.
        initView(view);
    }

    /**
     * Requests data for the month of the given stamp; the displayed list and selection stay as
     * they were built in the constructor.
     */
    public void showAsDropDown(View anchor, long currentSelectStamp) {
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            //测量弹窗的屏幕的坐标；不包括状态栏高度；
            Rect rect = new Rect();
            anchor.getWindowVisibleDisplayFrame(rect);
            // The anchor's context is cast to Activity, so the anchor must belong to an Activity
            // or the cast throws.
            Activity activity = (Activity) anchor.getContext();
            //得到屏幕高度；
            Rect screen = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(screen);
            //设置popupwindow的高度为可用高度（屏幕高度-布局底部与屏幕底部高度）
            setHeight(screen.height() - rect.bottom);
        }
        super.showAsDropDown(anchor);
        this.currentSelectStamp = currentSelectStamp;
        String s = ToolDate.timeStampFormatDate("yyyy-MM", this.currentSelectStamp);
        String[] split = s.split("-");
        // Guards against a formatted string without a dash before the year and month are parsed.
        if (split.length >= 2) {
            getBloodSugarCalendarList(Integer.valueOf(split[0]), Integer.valueOf(split[1]));//执行接口请求
        }
    }

    private void initView(View view) {
        ivLeftIcon = view.findViewById(R.id.iv_left_icon);
        txtDate = view.findViewById(R.id.txt_date);
        ivRightIcon = view.findViewById(R.id.iv_right_icon);
        listView = view.findViewById(R.id.list_view);
        vBg = view.findViewById(R.id.v_bg);
        ivLeftIcon.setOnClickListener(this);
        ivRightIcon.setOnClickListener(this);
        vBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Seven columns, one per weekday, which the blank leading cells align to.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 7);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int margin = SizeUtils.dp2px(6);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each cell gets a 6dp top gap; the other sides stay zero.
                outRect.top = margin;
            }
        });
        listView.setLayoutManager(gridLayoutManager);
        mDateAdapter = new CalendarSelectDateAdapter(mContext);
        listView.setAdapter(mDateAdapter);
        mDateAdapter.setItemClick(new CalendarSelectDateAdapter.OnItemClick() {
            @Override
            public void onItemClick(CalendarDateBean calendarDateBean) {
                if (calendarSelectData != null) {
                    // The selection is re-marked before the callback runs, and only when a
                    // callback is set; the popup closes either way.
                    notifyDataSelect(calendarDateBean.dateStamp);
                    calendarSelectData.dateSelect(calendarDateBean.formatDate, calendarDateBean.dateStamp, selectPager);
                }
                dismiss();
            }
        });
        initDateSum();
    }

    @Override
    public void onClick(View v) {
        if (v == ivLeftIcon) {
            // Left arrow: when selectPager equals listMonth.size() it steps back two, otherwise
            // one; at zero it stays put and reloads month zero. For example, with 12 months and a
            // constructor value of -1, selectPager is 12 and one tap moves it to index 10.
            if (selectPager >= 0) {//可以向左切换；
                if (selectPager > 0) {//防止越过第一个月份；
                    if (selectPager == listMonth.size()) {
                        selectPager = selectPager - 2;
                    } else {
                        selectPager--;
                    }
                }
                if (selectPager >= 0) {
                    defaultSelectDate = listMonth.get(selectPager);
                    mDateAdapter.setData(dateMap.get(defaultSelectDate));
                    String[] split = defaultSelectDate.split("-");
                    if (split.length >= 2) {
                        getBloodSugarCalendarList(Integer.valueOf(split[0]), Integer.valueOf(split[1]));//执行接口请求
                    }
                }
                // The icons follow the new index: left is shown disabled at zero, and right is
                // always re-enabled after moving left.
                if (selectPager == 0) {
                    ivLeftIcon.setImageResource(R.drawable.pp_5800_xy_rq_sgy_icon_bkd);//切换成不可以点击的样式；
                } else {
                    ivLeftIcon.setImageResource(R.drawable.pp_5800_xy_rq_sgy_icon);//切换成可点击的点击样式；
                }
                ivRightIcon.setImageResource(R.drawable.pp_5800_xy_rq_xgy_icon);//切换成可点击的点击样式；
                txtDate.setText(defaultSelectDate.replace("-", "月"));
            }
        } else if (v == ivRightIcon) {
            // Right arrow is refused when selectPager is the last index or one past it, so the
            // increment below always lands on a valid index; a negative index does nothing.
            if (!(selectPager == listMonth.size() || selectPager == listMonth.size() - 1)) {//可以向右切换；
                if (selectPager >= 0) {
                    if (selectPager < listMonth.size()) {
                        selectPager++;
                    }
                    if (selectPager < listMonth.size()) {
                        defaultSelectDate = listMonth.get(selectPager);
                        mDateAdapter.setData(dateMap.get(defaultSelectDate));
                        String[] split = defaultSelectDate.split("-");
                        if (split.length >= 2) {
                            getBloodSugarCalendarList(Integer.valueOf(split[0]), Integer.valueOf(split[1]));//执行接口请求
                        }
                    }
                    // Reaching the last index disables the right arrow; the left arrow is always
                    // enabled after a move to the right.
                    if (selectPager == listMonth.size() || selectPager == listMonth.size() - 1) {
                        ivRightIcon.setImageResource(R.drawable.pp_5800_xy_rq_xgy_icon_bkd);//切换成不可以点击的样式；
                    } else {
                        ivRightIcon.setImageResource(R.drawable.pp_5800_xy_rq_xgy_icon);//切换成可点击的样式；
                    }
                    ivLeftIcon.setImageResource(R.drawable.pp_5800_xy_rq_sgy_icon);//切换成可点击的点击样式；
                    txtDate.setText(defaultSelectDate.replace("-", "月"));
                }
            }
        }
    }

    /**
     * 刷新被点击的项目；
     */
    private void notifyDataSelect(long dateStamp) {
        // Clears isSelect on every day of every month except days whose stamp equals the tapped
        // one, so the mark stays correct when the user pages to other months later.
        for (Map.Entry<String, List<CalendarDateBean>> disEntry : dateMap.entrySet()) {
            List<CalendarDateBean> lists = disEntry.getValue();
            int size = lists.size();
            for (int i = 0; i < size; i++) {
                CalendarDateBean calendarDateBean = lists.get(i);
                if (dateStamp == calendarDateBean.dateStamp) {
                    calendarDateBean.isSelect = true;
                } else {
                    calendarDateBean.isSelect = false;
                }
            }
        }
        mDateAdapter.notifyDataSetChanged();
    }

    /**
     * Builds every month's cells, marks the day matching currentSelectStamp and shows its month.
     * An exception, for example from parsing, ends building and keeps only the months finished so
     * far.
     */
    private void initDateSum() {

        //得到起始月份；
        String startMonthDate = ToolDate.timeStampFormatDate("yyyy-MM", min_select_time);
        //得到截止月份
        String endMonthDate = ToolDate.timeStampFormatDate("yyyy-MM", max_select_time);
        try {
            // Each entry must parse with the yyyy-MM pattern and split on its dash into year and
            // month; the order of this list is what selectPager indexes.
            listMonth = ToolDate.getMonthBetween(startMonthDate, endMonthDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            int size = listMonth.size();
            for (int i = 0; i < size; i++) {
                List<CalendarDateBean> days = new ArrayList<>();
                String monthDate = listMonth.get(i);
                String[] split = monthDate.split("-");
                Date date = format.parse(monthDate);
                int dayOfMonth = ToolDate.getDaysOfMonth(date);//查询当前月份总共有多少天；
                for (int j = 1; j <= dayOfMonth; j++) {
                    CalendarDateBean calendarDateBean = new CalendarDateBean();
                    calendarDateBean.day = j;
                    // The day number is not zero-padded, so day 5 builds a string ending in "-5",
                    // which is then parsed with the yyyy-MM-dd pattern.
                    String currentDay = split[0] + "-" + split[1] + "-" + j;
                    // Divided by 1000; today's stamp, currentSelectStamp and server dates are all
                    // compared to this value by equality, so they must share its scale.
                    calendarDateBean.dateStamp = ToolDate.timestampToDate(currentDay, "yyyy-MM-dd") / 1000;
                    //格式化日期；
                    calendarDateBean.formatDate = ToolDate.timeStampFormatDate("yyyy-MM-dd", calendarDateBean.dateStamp);
                    calendarDateBean.is_empty = false;
                    calendarDateBean.weekDate = ToolDate.getDayOfWeekByDate(calendarDateBean.dateStamp);
                    if (calendarDateBean.dateStamp == currentSelectStamp) {
                        calendarDateBean.isSelect = true;
                        defaultSelectDate = monthDate;
                    } else {
                        calendarDateBean.isSelect = false;
                    }
                    // A day is clickable only if it is not after ToolDate.getCurrentTimestamp()
                    // and not before min_select_time; max_select_time only limits which months
                    // exist.
                    if (!(calendarDateBean.dateStamp > ToolDate.getCurrentTimestamp()) && !(calendarDateBean.dateStamp < min_select_time)) {//当前日期在选择范围类；
                        calendarDateBean.color = 0xff222222;
                        calendarDateBean.isOnClick = true;
                    } else {//当前日期超出范围；
                        calendarDateBean.color = 0xffCCCCCC;
                        calendarDateBean.isOnClick = false;//不可被点击；
                    }
                    // Before day 1, weekDate blank cells are added so that day 1 lands in its
                    // weekday column; for example, weekDate 3 gives three blanks, while 0 gives
                    // none.
                    if (j == 1 && calendarDateBean.weekDate > 0) {
                        List<CalendarDateBean> empTies = addEmptyDate(calendarDateBean.weekDate);
                        days.addAll(empTies);
                    }
                    days.add(calendarDateBean);
                }
                dateMap.put(monthDate, days);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is shown unless some month was built and a day matched currentSelectStamp.
        if (dateMap.size() > 0 && !TextUtils.isEmpty(defaultSelectDate)) {//默认显示第一个选中的日期；
            // -1 becomes dateMap.size(), one past the last index; in this branch the arrow icons
            // keep their layout images.
            if (selectPager == -1) {
                selectPager = dateMap.size();
            } else {
                if (selectPager == dateMap.size() - 1) {
                    ivRightIcon.setImageResource(R.drawable.pp_5800_xy_rq_xgy_icon_bkd);//切换成不可以点击的样式；
                } else {
                    ivRightIcon.setImageResource(R.drawable.pp_5800_xy_rq_xgy_icon);//切换成可点击的点击样式；
                }
                if (selectPager == 0) {
                    ivLeftIcon.setImageResource(R.drawable.pp_5800_xy_rq_sgy_icon_bkd);//切换成不可以点击的样式；
                } else {
                    ivLeftIcon.setImageResource(R.drawable.pp_5800_xy_rq_sgy_icon);//切换成可点击的点击样式；
                }
            }
            // Today's stamp is built the same way as each day's, from a yyyy-MM-dd string divided
            // by 1000, so the equality check in the adapter can match it.
            mDateAdapter.setmTodayDateStamp(ToolDate.timestampToDate(ToolDate.getCurrTime("yyyy-MM-dd"), "yyyy-MM-dd") / 1000);
            mDateAdapter.setData(dateMap.get(defaultSelectDate));
            txtDate.setText(defaultSelectDate.replace("-", "月"));
        }
    }

    /**
     * Blank beans carry only is_empty; their other fields keep Java defaults, including a
     * dateStamp of 0.
     */
    private List<CalendarDateBean> addEmptyDate(int count) {
        List<CalendarDateBean> emptyDate = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            CalendarDateBean calendarDateBean = new CalendarDateBean();
            calendarDateBean.is_empty = true;
            emptyDate.add(calendarDateBean);
        }
        return emptyDate;
    }

    private void getBloodSugarCalendarList(int year, int month) {
        // isBloodSugar picks which of two endpoint paths is appended to BaseDefine.host.
        String url = BaseDefine.host + (isBloodSugar ? "/preg-Bloodglucose/calendarList" : "/preg-Bloodpressure/calendar");
        OkGo.post(url)
                .params("mvc", "1")
                .params("year", year)
                .params("month", month)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult lmbRequestResult = ToolOthers.getJsonResult(s, JSONObject.class);
                        // Only a ret of "0" with non-null data is handled; other results, and
                        // onError, change nothing.
                        if ("0".equals(lmbRequestResult.ret) && lmbRequestResult.data != null) {
                            // data is cast to JSONObject, and parserJson may return null, which
                            // the next check covers.
                            List<CalendarBloodSugarListBean> calendarBloodSugarListBeanList = CalendarBloodSugarListBean.parserJson((JSONObject) lmbRequestResult.data);
                            if (calendarBloodSugarListBeanList != null && calendarBloodSugarListBeanList.size() > 0) {
                                // Percent values go into whatever list the adapter holds when the
                                // response arrives. Each server date is matched against each
                                // cell's dateStamp, and the percent string is parsed with
                                // Float.valueOf.
                                int itemCount = mDateAdapter.getItemCount();
                                int size = calendarBloodSugarListBeanList.size();
                                for (int i = 0; i < size; i++) {
                                    CalendarBloodSugarListBean calendarBloodSugarListBean = calendarBloodSugarListBeanList.get(i);
                                    for (int j = 0; j < itemCount; j++) {
                                        CalendarDateBean calendarDateBean = mDateAdapter.getmList().get(j);
                                        if (calendarDateBean.dateStamp == calendarBloodSugarListBean.date) {
                                            calendarDateBean.percent = Float.valueOf(calendarBloodSugarListBean.percent);
                                        }
                                    }
                                }
                                // One refresh after all matches are made redraws the progress
                                // rings.
                                mDateAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }
}
