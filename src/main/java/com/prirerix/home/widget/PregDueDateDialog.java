/*
 * A dialog that works out an expected due date from the first day of the last period and a cycle
 * length in days, which defaults to 28. Tapping the date field opens a date picker and then a
 * cycle picker. Tapping the cycle field opens only the cycle picker, limited to 20 to 45 days.
 * check keeps the confirm button grey and disabled until both fields have text. Confirming passes
 * the result to the callback set with setiResultCallBack and then closes the dialog.
 */
package com.prirerix.home.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.time.NumSelectPicker;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PregDueDateDialog extends Dialog implements View.OnClickListener {
	private final static String TAG = "PregDueDateDialog";
	private TextView tvLastMenstruation;
	private ImageView ivClose;
	private TextView tvCycle;
	private Button btSure;
	private Context context;

	/**
	 * Kept in step with the cycle field: each picker result updates both.
	 */
	private int cycle = 28;

	private IResultCallBack iResultCallBack;

	public PregDueDateDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(R.layout.preg_due_date_dialog);
		assignViews();
	}

	private void assignViews() {
		tvLastMenstruation = (TextView) findViewById(R.id.tv_last_menstruation);
		tvCycle = (TextView) findViewById(R.id.tv_cycle);
		btSure = (Button) findViewById(R.id.bt_sure);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		btSure.setOnClickListener(this);
		tvCycle.setOnClickListener(this);
		tvLastMenstruation.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		// The cycle field has text from here on, so check in effect waits only for the date.
		tvCycle.setText(cycle + "天");
		check();
	}

	@Override
	public void onClick(View v) {
		if (v == tvCycle) {
			new NumSelectPicker(context).setNum1MaxAndMin(45, 20).setDefNum1(cycle).setTitle(
					"月经周期").setTvNum1Text("天").getNum1(new NumSelectPicker.INumResultCallBack() {
				@Override
				public void num1(int result) {
					cycle = result;
					tvCycle.setText(result + "天");
					check();
				}
			}).show();
		} else if (v == tvLastMenstruation) {
			Calendar calendar = Calendar.getInstance();
			// Passes today's date in the same pattern as the text, along with the current time and
			// the time 280 days earlier (280 * 86400000 ms).
			DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(
					(Activity) context, new SimpleDateFormat("yyyy年MM月dd日").format(System
					.currentTimeMillis()), calendar.getTimeInMillis(), calendar
					.getTimeInMillis() - 280 * 86400000L, 0, "末次月经");
			dateTimePickDialogUtil.setSureButton("下一项");
			// 开始设置时间起止和默认时间
			dateTimePickDialogUtil.dateTimePicKDialog(false, "yyyy年MM月dd日",
					new DateTimePickDialogUtil.OnDateChangeListener() {
						@Override
						public void onDateChangeListener(String time) {
							tvLastMenstruation.setText(time);
							check();
							// Picking a date leads straight on to the cycle picker, starting from
							// the current cycle.
							new NumSelectPicker(context).setNum1MaxAndMin(45, 20)
									.setTitle("周期").setDefNum1(cycle).setTvNum1Text("天")
									.getNum1(new NumSelectPicker.INumResultCallBack() {
										@Override
										public void num1(int result) {
											cycle = result;
											tvCycle.setText(result + "天");
											check();
										}
									}).show();
						}
					}).show();
		} else if (v == btSure) {
			// If a field is empty, the dialog just closes without calling back.
			if (StringUtils.isEmpty(tvLastMenstruation.getText().toString())
					|| StringUtils.isEmpty(tvCycle.getText().toString())) {
				dismiss();
				return;
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				// The parsed date is converted to seconds and 280 days are added. The value passed
				// on is in seconds since the epoch.
				long timeMillis = simpleDateFormat.parse(tvLastMenstruation.getText().toString())
						.getTime() / 1000 + 280 * 86400L;
				// Both branches add (cycle - 28) days. A 32-day cycle gives 284 days after the
				// date; a 25-day cycle gives 277.
				if (cycle < 28) {
					timeMillis -= (28 - cycle) * 86400L;
				} else {
					timeMillis += (cycle - 28) * 86400L;
				}
				Log.d(TAG, "countTime:" + timeMillis);
				if (iResultCallBack != null) {
					iResultCallBack.onResult(timeMillis);
				}
				dismiss();
			} catch (ParseException e) {
				// If the text does not parse, no callback runs and the dialog stays open.
				e.printStackTrace();
			}
		} else if (v == ivClose) {
			dismiss();
		}
	}

	public PregDueDateDialog setiResultCallBack(IResultCallBack iResultCallBack) {
		this.iResultCallBack = iResultCallBack;
		return this;
	}

	private void check() {
		if (StringUtils.isEmpty(tvCycle.getText().toString())
				|| StringUtils.isEmpty(tvLastMenstruation.getText().toString())) {
			// Disabling the button as well as greying it stops the confirm branch of onClick from
			// running.
			btSure.setBackgroundResource(R.drawable.cccccc_bg_r360);
			btSure.setEnabled(false);
		} else {
			btSure.setBackgroundResource(R.drawable.green_bg_r360);
			btSure.setEnabled(true);
		}
	}

	public interface IResultCallBack {
		void onResult(long countTime);
	}
}
