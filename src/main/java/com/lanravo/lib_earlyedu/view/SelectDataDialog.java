/*
 * Shows two wheel lists, one for a week from 24 to 42 and one for a day from 0 to 6, and reports
 * the choice as number strings through OnSelectCallback. The adapters repeat their short lists
 * across 2000 rows, so each wheel can scroll a long way in both directions. onCreate starts both
 * wheels near the middle of that range. Back presses are blocked, and the buttons only call the
 * callback, so the dialog never dismisses itself.
 */
package com.lanravo.lib_earlyedu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.lib_earlyedu.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择周数和天数弹框
 */
public class SelectDataDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelListView wlvWeek;
    private WheelListView wlvDay;
    private List<DataBean> weekDatas;
    private List<DataBean> dayDatas;
    private DataAdapter weekAdapter;
    private DataAdapter dayAdapter;
    private Button btCancel;
    private Button btSure;

    public SelectDataDialog(Context context) {
        this(context, R.style.dialog);
    }

    public SelectDataDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_data_dialog);
        setCancelable(false);//不能点其他区域消失
        wlvWeek = (WheelListView) findViewById(R.id.wlv_week);
        wlvDay = (WheelListView) findViewById(R.id.wlv_day);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCancel.setOnClickListener(this);
        btSure = (Button) findViewById(R.id.bt_sure);
        btSure.setOnClickListener(this);
        initDatas();
        weekAdapter = new DataAdapter(context, weekDatas);
        dayAdapter = new DataAdapter(context, dayDatas);
        wlvWeek.setAdapter(weekAdapter);
        wlvDay.setAdapter(dayAdapter);
        // Starting near row 1000 leaves room to scroll both ways. If getSelectPositoin returns the
        // row set here, confirming at once reads index (1005 + 1) % 19 = 18, week 42, and (1000 +
        // 1) % 7 = 0, day 0.
        wlvWeek.setSelection(weekAdapter.maxPosition / 2 + 5);
        wlvDay.setSelection(dayAdapter.maxPosition / 2);
        SkinUtil.setBackgroundNinePatch(findViewById(R.id.ll_bg),"cep_tc_bj");
        SkinUtil.setBackgroundNinePatch(btCancel,"cep_baog_annh");
        SkinUtil.setTextColor(findViewById(R.id.tv_title),"gray_2");
        SkinUtil.setTextColor(findViewById(R.id.tv_text),"gray_5");
    }

    private void initDatas() {
        weekDatas = new ArrayList<>();
        dayDatas = new ArrayList<>();
        // 19 entries give weeks 24 through 42.
        for (int i = 0; i < 19; i++) {
            int j = 24 + i;
            weekDatas.add(new DataBean(j + "", j + "周"));
        }
        for (int i = 0; i < 7; i++) {
            dayDatas.add(new DataBean(i + "", i + "天"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btCancel) {
            if (onSelectCallback != null)
                onSelectCallback.cancel(this);
        } else if (view == btSure) {
            try {
                if (onSelectCallback != null) {
                    // The reported wheel position is offset by one and wrapped by list size to
                    // index the repeating list; position 1010 gives 1011 % 19 = 4, which is week
                    // 28.
                    DataBean weekDataBean = weekDatas.get((wlvWeek.getSelectPositoin() + 1) % weekDatas.size());
                    DataBean dayDataBean = dayDatas.get((wlvDay.getSelectPositoin() + 1) % dayDatas.size());
                    if (weekDataBean != null && dayDataBean != null) {
                        onSelectCallback.sure(this, weekDataBean.num, dayDataBean.num);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If reading the selection throws, the callback still receives week 42 and day 0.
                onSelectCallback.sure(this, "42", "0");
            }
        }
    }

    private OnSelectCallback onSelectCallback;

    /**
     * Returns this so the setter can be chained after construction.
     */
    public SelectDataDialog setOnSelectCallback(OnSelectCallback onSelectCallback) {
        this.onSelectCallback = onSelectCallback;
        return this;
    }

    public interface OnSelectCallback {
        void sure(SelectDataDialog dialog, String week, String day);

        void cancel(SelectDataDialog dialog);
    }

    /**
     * num is the value passed to the callback; numString is the label shown in the wheel.
     */
    class DataBean {
        private String num;
        private String numString;

        public DataBean(String num, String numString) {
            super();
            this.num = num;
            this.numString = numString;
        }

    }

    class DataAdapter extends BaseAdapter {
        private List<DataBean> datas;
        private Context context;
        /**
         * Reported as the row count for any non-null list, whatever its size; rows map to items by
         * position modulo list size.
         */
        public int maxPosition = 2000;

        public DataAdapter(Context context, List<DataBean> list) {
            this.context = context;
            this.datas = list;
        }

        @Override
        public int getCount() {
            return datas != null ? maxPosition : 0;
        }

        @Override
        public DataBean getItem(int position) {
            // Row 20 of the 19-week list returns item 1, which is week 25.
            return datas != null ? datas.get(position % datas.size()) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are centred TextViews of fixed select_line_height; a recycled view is
                // reused, and only its text changes.
                convertView = new TextView(context);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(
                                R.dimen.select_line_height)));
                ((TextView) convertView).setGravity(Gravity.CENTER);
            }
            if (convertView instanceof TextView) {
                DataBean mObject = getItem(position);
                if (mObject != null) {
                    ((TextView) convertView).setText(mObject.numString + "");
                }
            }
            return convertView;
        }

    }
}
