/*
 * Wraps an AlertDialog holding two number pickers with labels, set up through chained setters and
 * opened with show(). Ranges are written straight into the pickers, while defaults are only stored
 * and applied when show() runs. On confirm, the picked values go to whichever callbacks were
 * registered through getNum1AndNum2 and getNum1; getNum1 also hides the second picker and its
 * label.
 */
package com.prirerix.home.widget.time;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prirerix.home.R;

public class NumSelectPicker {

    private AlertDialog alertDialog;
    private NumberPicker num1;
    private TextView tvNum1;
    private NumberPicker num2;
    private TextView tvNum2;

    private int defNum1 = 0;
    private int defNum2 = 0;

    /**
     * Either callback may stay null; the confirm handler checks each one before calling it.
     */
    private INumResultCallBack INumResultCallBack;
    private INumsResultCallBack INumsResultCallBack;

    /**
     * Inflates the layout once and builds the dialog without showing it, so the setters below act
     * on the same views the dialog later displays.
     */
    public NumSelectPicker(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.num_picker_dialog_layout, null);
        assignViews(view);

        builder.setView(view);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // When both callbacks are set, both fire, the two-value one first.
                if(INumsResultCallBack != null){
                    INumsResultCallBack.nums(num1.getValue(),num2.getValue());
                }
                if(INumResultCallBack != null){
                    INumResultCallBack.num1(num1.getValue());
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        alertDialog = builder.create();
    }

    private void assignViews(View view) {
        num1 = view.findViewById(R.id.num_1);
        tvNum1 = view.findViewById(R.id.tv_num_1);
        num2 = view.findViewById(R.id.num_2);
        tvNum2 = view.findViewById(R.id.tv_num_2);
    }

    /**
     * Only stored here; show() applies it if it lies inside the picker's range at that moment.
     */
    public NumSelectPicker setDefNum1(int defNum1) {
        this.defNum1 = defNum1;
        return this;
    }

    public NumSelectPicker setDefNum2(int defNum2) {
        this.defNum2 = defNum2;
        return this;
    }
    /**
     * The first argument becomes the maximum and the second the minimum, e.g. (10, 1) gives the
     * range 1 to 10.
     */
    public NumSelectPicker setNum1MaxAndMin(int Numbers1,int Numbers2) {
        if (null != this.num1) {
            this.num1.setMaxValue(Numbers1);
            this.num1.setMinValue(Numbers2);
        }
        return this;
    }
    public NumSelectPicker setNum2MaxAndMin(int Numbers1,int Numbers2) {
        if (null != this.num2) {
            this.num2.setMaxValue(Numbers1);
            this.num2.setMinValue(Numbers2);
        }
        return this;
    }
    public NumSelectPicker setTitle(String Title) {
        if (null != this.alertDialog) {
            this.alertDialog.setTitle(Title);
        }
        return this;
    }
    public NumSelectPicker setTvNum1Text(String text) {
        if (null != this.tvNum1) {
            this.tvNum1.setText(text);
        }
        return this;
    }
    public NumSelectPicker setTvNum2Text(String text) {
        if (null != this.tvNum2) {
            this.tvNum2.setText(text);
        }
        return this;
    }

    //是否获取第一个选择器的值
    public NumSelectPicker getNum1(INumResultCallBack INumResultCallBack){
        this.INumResultCallBack = INumResultCallBack;
        // Single-value mode: the second picker and its label disappear from the dialog.
        this.num2.setVisibility(View.GONE);
        this.tvNum2.setVisibility(View.GONE);
        return this;
    }
    public void show(){
        // A default outside the current range is skipped and the picker keeps its value; e.g. with
        // range 1 to 10 the initial default 0 is not applied, so set ranges before calling show().
        if(defNum1 >= num1.getMinValue() && defNum1 <= num1.getMaxValue()){
            num1.setValue(defNum1);
        }
        if(defNum2 >= num2.getMinValue() && defNum2 <= num2.getMaxValue()){
            num2.setValue(defNum2);
        }

        if(null != alertDialog){
            alertDialog.show();
        }
    }
    //获取两个选择器的值的调用方法
    public NumSelectPicker getNum1AndNum2(INumsResultCallBack INumsResultCallBack) {
        this.INumsResultCallBack = INumsResultCallBack;
        return this;
    }
    public interface INumResultCallBack {
        void num1(int num1);
    }

    public interface INumsResultCallBack {
        void nums(int num1,int num2);
    }
}
