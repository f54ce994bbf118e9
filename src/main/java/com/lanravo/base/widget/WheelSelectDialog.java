/*
 * A bottom-anchored dialog that hosts a WheelDialogView for picking either a gestational week or a
 * baby's age in years and months, then passes the chosen numbers to a callback. The constructor
 * only stores the type, initial values and listener. onCreate builds the view, sizes the window to
 * the screen width and calls configData, which sets the title and wheel ranges from those stored
 * fields. Confirm sends getSelectValue to the listener and dismisses; cancel only dismisses. The
 * static helpers build and show the dialog in one call.
 */
package com.lanravo.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.ralbero.activity.R;

/**
 * 滚轮选择器
 */
public class WheelSelectDialog extends Dialog implements View.OnClickListener {
	/**
	 * mType defaults to 0, so a dialog made with the one-argument constructor runs in
	 * gestational-age mode.
	 */
	public static final int TYPE_OF_SELECT_GESTATIONAL_AGE = 0; // 孕周选择
	public static final int TYPE_OF_SELECT_BABY_AGE = 1; // 月龄选择

	private Context mContext;
	private WheelDialogView mWheelDialogView;
	private Button select_cancle_btn;
	private Button select_confirm_btn;
	private TextView select_wheel_title_tv;

	private int mType;
	private int[] mInitValues;
	private OnSelectedReusltListener mListener;// 回调对象

	/**
	 * @param mListener
	 *            回调对象
	 * @param type
	 *            显示类型 TYPE_OF_XXX
	 * @param initValue
	 *            初始选中值
	 */
	public WheelSelectDialog(Context context,
			OnSelectedReusltListener mListener, int type, int[] initValue) {
		// The fields are set after the base constructor but before show, which is when onCreate
		// reads them.
		this(context);
		this.mType = type;
		this.mListener = mListener;
		mInitValues = initValue;
	}

	public WheelSelectDialog(Context context) {
		super(context, R.style.attr_dialog);
		this.setCanceledOnTouchOutside(true);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWheelDialogView = new WheelDialogView(mContext);
		setContentView(mWheelDialogView);
		select_cancle_btn = (Button) mWheelDialogView.findViewById(R.id.select_cancle_btn);
		select_confirm_btn = (Button) mWheelDialogView.findViewById(R.id.select_confirm_btn);
		select_wheel_title_tv = (TextView) mWheelDialogView.findViewById(R.id.select_wheel_title_tv);
		select_cancle_btn.setOnClickListener(this);
		select_confirm_btn.setOnClickListener(this);

		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is the x of BaseTools.getScreenSize, and with Gravity.BOTTOM the dialog sits
		// along the bottom edge.
		lp.width = (int) (BaseTools.getScreenSize(getContext()).x);
		window.setAttributes(lp);
		configData();
	}

	private void setDialogTitle(String value) {
		if (StringUtils.isEmpty(value)) {
			// Anything StringUtils.isEmpty accepts becomes an empty title.
			value = "";
		}
		select_wheel_title_tv.setText(value);
	}

	@Override
	public void onClick(View v) {
		if (v == select_cancle_btn) {
			dismiss();
		} else if (v == select_confirm_btn) {
			int[] value = mWheelDialogView.getSelectValue();
			if (value != null && value.length > 0) {
				if (mListener != null) {
					// The listener gets all three wheel values, e.g. {2, 5, 0} for 2 years 5
					// months.
					mListener.onSelectedReuslt(value);
				}
			}
			this.dismiss();
		}
	}

	/**
	 * 设置显示内容
	 */
	private void configData() {
		String title = "";
		if(mType == TYPE_OF_SELECT_GESTATIONAL_AGE) {
			title = "选择怀孕周数";
		}else if(mType == TYPE_OF_SELECT_BABY_AGE) {
			title = "选择宝宝大小(岁,月)";
		}
		setDialogTitle(title);
		// Must run after the views exist, which is why it is called at the end of onCreate.
		mWheelDialogView.setWheelDatasWithType(mType, mInitValues);
	}

	/**
	 * 显示孕周选择弹窗
	 * 
	 * @param context
	 * @param listener
	 * @param currentPosition
	 */
	public static void showWithSelectGestationalAge(Context context,
			OnSelectedReusltListener listener, int currentPosition) {
		int[] values = new int[] { currentPosition };
		new WheelSelectDialog(context, listener, TYPE_OF_SELECT_GESTATIONAL_AGE, values).show();
	}

	/**
	 * 显示宝宝月龄选择弹窗
	 * 
	 * @param context
	 * @param listener
	 */
	public static void showWithSelectBabyAge(Context context,
			OnSelectedReusltListener listener, int selectedYear, int selectedMonth) {
		// The year goes to the first wheel and the month to the second.
		int[] values = new int[] { selectedYear, selectedMonth };
		new WheelSelectDialog(context, listener, TYPE_OF_SELECT_BABY_AGE, values).show();
	}

	public interface OnSelectedReusltListener {
		void onSelectedReuslt(int[] selectedValue);
	}
}
