/*
 * Receives a broadcast carrying a string list under the "weekTask" extra and hands that list to
 * the listener supplied at construction.
 */
package com.prirerix.home.main.preg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 每周任务的 广播
 */
public class UpdateWeeklyTaskReceiver extends BroadcastReceiver {

	// 回调的listener
	private UpdateWeeklyTaskListener mListener = null;

	/**
	 * With a null listener, each broadcast is read and then ignored.
	 */
	public UpdateWeeklyTaskReceiver(UpdateWeeklyTaskListener listener) {
		this.mListener = listener;
	}

	/**
	 * Public, static and not final, so any code can reassign this action name.
	 */
	public static String WeeklyTaskAction = "WeeklyTaskAction";

	/**
	 * 接收广播回调
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 得到传递过来的 每周任务数据
		ArrayList<String> weekTasks = intent.getExtras().getStringArrayList(
				"weekTask");
		
		// 回调 接口
		if (mListener != null) {
			// weekTasks is null when the extras hold no "weekTask" list, and the listener receives
			// it unchanged.
			mListener.updateWeeklyTask(weekTasks);
		}

	}

	public interface UpdateWeeklyTaskListener {
		public void updateWeeklyTask(ArrayList<String> weekTasks);
	}

}
