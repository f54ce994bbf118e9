/*
 * Wraps a wheel date picker that lets the user choose a year, month and day within a given range
 * and passes the confirmed Date to a callback. Builder collects the context and the callback.
 * build passes the initial, earliest and latest dates and a title. The constructor creates the
 * picker at once, so show can be called right away. The callback is copied from the builder at
 * build time, so later changes to the builder do not reach an existing manager.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class ProblemDescDateSelectManager {
    Context context;
    DateCallBack dateCallBack;
    TimePickerView pvTime;

    public interface DateCallBack {
        void onDate(Date date);
    }

    public static class Builder {
        DateCallBack dateCallBack;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDateCallBack(DateCallBack dateCallBack) {
            this.dateCallBack = dateCallBack;
            return this;
        }

        public ProblemDescDateSelectManager build(Calendar selectedDate, Calendar startDate, Calendar endDate, String title) {
            return new ProblemDescDateSelectManager(this, selectedDate,startDate,endDate, title);
        }
    }

    /**
     * The title is appended to a fixed prompt in the picker header.
     */
    public ProblemDescDateSelectManager(final Builder builder, Calendar selectedDate, Calendar startDate, Calendar endDate, String title) {
        //时间选择器
        this.context = builder.context;
        dateCallBack = builder.dateCallBack;


        // Runs when the picker reports a selection, and with no callback the choice is dropped.
        // The type flags below show only the year, month and day columns, so time fields are not
        // picked.
        pvTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (dateCallBack != null) {
                    dateCallBack.onDate(date);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消") //设置取消文字
                .setSubmitText("确定") //设置确认文字
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleText("请选择" + title)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(0xff999999)//标题文字颜色
                .setSubmitColor(0xff222222)//确定按钮文字颜色
                .setCancelColor(0xff999999)//取消按钮文字颜色
                .setTitleBgColor(0xfff8f8f8)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDividerColor(0xffeeeeee)//设置分割线的颜色
                .setDividerType(WheelView.DividerType.FILL)//设置分割线的类型
                .setTextColorCenter(0xffff5f4b) //设置选中项的颜色
                .setTextColorOut(0xff999999)//设置没有被选中项的颜色
                .setDate(selectedDate)//默认选中的日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLineSpacingMultiplier(2.5f)
                .setLabel("年", "月", "日", "时", "分", "秒")//设置各列的单位文字
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式

                .build();
    }

    /**
     * Displays the picker built in the constructor. Repeated calls reuse that same picker.
     */
    public void show() {
        if (pvTime != null) {
            pvTime.show();
        }
    }
}
