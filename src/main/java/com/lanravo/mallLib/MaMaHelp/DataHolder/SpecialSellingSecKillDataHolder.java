package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;

/**
 * The seckill row (a SpecialSelling.Seckill): its name and the time left, counted down each second,
 * to its end_time once started (status "1") or else to its start_time, both in Unix seconds.
 */
public class SpecialSellingSecKillDataHolder extends DataHolder {
	private CountDownTimer mTimer;

	public SpecialSellingSecKillDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {
		TextView item = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		item.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		final SpecialSelling.Seckill seckill = (SpecialSelling.Seckill) data;
		final TextView item = (TextView) view;
		stopCountDownTimer();
		final boolean started = "1".equals(seckill.status);
		long left = 0;
		try {
			left = Long.parseLong(started ? seckill.end_time : seckill.start_time) * 1000 - System.currentTimeMillis();
		} catch (NumberFormatException e) {
		}
		item.setText(seckill.seckill_name);
		if (left <= 0) {
			return;
		}
		mTimer = new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long s = millisUntilFinished / 1000;
				item.setText(String.format("%s  %s %02d:%02d:%02d", seckill.seckill_name, started ? "距结束" : "距开始",
						s / 3600, s / 60 % 60, s % 60));
			}

			@Override
			public void onFinish() {
				item.setText(seckill.seckill_name);
			}
		}.start();
	}

	/** Stops the countdown, so that it does not keep running once the row is gone. */
	public void stopCountDownTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public int getType() {
		return 8;
	}
}
