/*
 * LinearLayout that only stores the form bean passed to setBean. The shorter constructors chain to
 * the three-argument one, which adds no child views, orientation or inflation of its own, so any
 * content must be added by callers.
 */
package com.prirerix.home.main.hospital.formview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirerix.home.main.hospital.BookBuildBean;

public class DynamicFormDetailItemLayout extends LinearLayout{
    private BookBuildBean.BaseBean bean;

    public DynamicFormDetailItemLayout(Context context) {
        this(context, null);
    }

    public DynamicFormDetailItemLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicFormDetailItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setBean(BookBuildBean.BaseBean bean) {
        this.bean = bean;
    }
}
