/*
 * Wraps a single-column wheel picker over a list of description choices and reports the chosen
 * entry's display text and type value. Builder holds the context and the callback, and build
 * passes the title and the choices. The constructor builds the picker and loads the list right
 * away, so show can follow at once. On confirm, the lookup reads the same list object passed to
 * build, so changing that list afterwards changes what each index maps to.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.prirerix.home.questions.entities.ProblemDescriptionBean;

import java.util.List;

public class ProblemDescOptionSelectManager {
    Context context;
    OptionsPickerView pvOptions;
    DataCallBack dataCallBack;
    /**
     * 可选项
     */
    private List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean> mOptionsItems;


    public interface DataCallBack {
        /**
         * Receives the chosen item's picker text and its type_value.
         */
        void onData(String name, String vaule);
    }

    public static class Builder {
        DataCallBack dataCallBack;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDateCallBack(DataCallBack dataCallBack) {
            this.dataCallBack = dataCallBack;
            return this;
        }

        public ProblemDescOptionSelectManager build(String title, List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean> items) {
            return new ProblemDescOptionSelectManager(this, title, items);
        }
    }


    /**
     * The mOptionsItems parameter shadows the field of the same name, so the listener below
     * captures the parameter. Both refer to the same list.
     */
    public ProblemDescOptionSelectManager(final Builder builder, String title, List<ProblemDescriptionBean.PersionInfoBean.PregBirthoutWomanBabyBean.DescriptionChoicesBean> mOptionsItems) {
        //选项选择器
        this.context = builder.context;
        dataCallBack = builder.dataCallBack;

        this.mOptionsItems = mOptionsItems;


        pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (dataCallBack != null) {
                    // Only the first-column index is used. For example, confirming the third row
                    // gives options1 = 2 and reports item 2's text and type_value. option2 and
                    // options3 are ignored.
                    String name1 = mOptionsItems.get(options1).getPickerViewText();
                    String type_value = mOptionsItems.get(options1).type_value;
                    dataCallBack.onData(name1, type_value);
                }
            }
        }).setCancelText("取消") //设置取消文字
                .setSubmitText("确定") //设置确认文字
                .setTitleSize(16)//标题文字大小
                .setSubCalSize(14)//确定和取消文字大小
                .setTitleText("请选择" + title)//标题文字
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setTitleColor(0xff999999)//标题文字颜色
                .setSubmitColor(0xff222222)//确定按钮文字颜色
                .setCancelColor(0xff999999)//取消按钮文字颜色
                .setTitleBgColor(0xfff8f8f8)//标题背景颜色
                .setBgColor(0xffffffff)//滚轮背景颜色
                .setDividerColor(0xffeeeeee)//设置分割线的颜色
                .setDividerType(WheelView.DividerType.FILL)//设置分割线的类型
                .setTextColorCenter(0xffff5f4b) //设置选中项的颜色
                .setTextColorOut(0xff999999)//设置没有被选中项的颜色
                .setLineSpacingMultiplier(2.5f)
                .isDialog(false)
                .isCenterLabel(false)
                .build();
        // Loads the choices as the picker's only column.
        pvOptions.setPicker(mOptionsItems);
    }

    /**
     * The constructor always builds the picker, so each call shows the same instance.
     */
    public void show() {
        if (pvOptions != null) {
            pvOptions.show();
        }
    }
}
