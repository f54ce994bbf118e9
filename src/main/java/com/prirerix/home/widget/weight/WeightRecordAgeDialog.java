/*
 * A confirmation dialog that shows the entered weight, height and age with units added, plus a
 * back button and a result button. The back key and outside touches cannot close it. A click on
 * back reports left (0) and a click on result reports right (1) to the listener, and then the
 * dialog dismisses.
 */
package com.prirerix.home.widget.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 体重记录计算抽紧年龄提示对话框
 * 
 */
public class WeightRecordAgeDialog extends Dialog implements
    android.view.View.OnClickListener {
  public final static int left = 0;// 左边点击标记
  public final static int right = 1;// 右边点击标记

  private TextView mWeight = null;// 体重
  private TextView mHeight = null;// 身高
  private TextView mAge = null;// 年龄
  private TextView mBack = null;// 返回修改
  private TextView mResult = null;// 结算整孕期
  private AgeDialogClickListener mListener = null;// 点击监听

  /**
   * Only the two buttons, through onClick, can close the dialog.
   */
  public WeightRecordAgeDialog(Context context) {
    super(context, R.style.weight_nutrition_trip_dialog_style);
    setContentView(R.layout.weight_record_age_dialog);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    mWeight = (TextView) findViewById(R.id.weight_record_age_dialog_weight);
    mHeight = (TextView) findViewById(R.id.weight_record_age_dialog_height);
    mAge = (TextView) findViewById(R.id.weight_record_age_dialog_age);
    mBack = (TextView) findViewById(R.id.weight_record_age_dialog_back);
    mResult = (TextView) findViewById(R.id.weight_record_age_dialog_result);
    mBack.setOnClickListener(this);
    mResult.setOnClickListener(this);
  }

  /**
   * 设置数据内容
   * */
  public void setContent(String weight, String height, String age) {
    // The raw strings only get a unit added, e.g. "60", "165" and "28" show as "60kg", "165cm" and
    // "28岁"; no number formatting is done.
    mWeight.setText(weight + "kg");
    mHeight.setText(height + "cm");
    mAge.setText(age + "岁");
  }

  public void setListener(AgeDialogClickListener listener) {
    this.mListener = listener;
  }

  @Override
  public void onClick(View v) {
    // Without a listener the click returns before dismiss, so the dialog stays open, because it
    // cannot be cancelled any other way.
    if (null == mListener) {
      return;
    }
    if (v == mBack) {
      mListener.onItemClick(left);
    } else if (v == mResult) {
      mListener.onItemClick(right);
    }
    dismiss();
  }

  public interface AgeDialogClickListener {
    /**
     * 对话框点击监听事件
     * 
     * @param index
     *          要查看{@link WeightRecordAgeDialog#left}
     *          和{@link WeightRecordAgeDialog#right}
     * */
    void onItemClick(int index);
  }

}
