/*
 * Serializable model of trial goods split into started and not-started lists. Each item turns its
 * start or end timestamp into a countdown text of days, hours and minutes.
 */
package com.lanravo.MaMaHelp.tryout;

import com.lanravo.mallLib.view.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterDay implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<TryoutCenterDayItem> start;
	public ArrayList<TryoutCenterDayItem> unstart;

	public class TryoutCenterDayItem implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String goods_id;
		public String goods_name;
		public String goods_price;
		public String goods_thumb;
		public int isStart; // 0按结束时间倒计时，其他按开始时间倒计时
		public long start_time; // 开始倒计时的时间（单位：秒）
		public long end_time;// 结束时间，当isStart=0时倒计时长度为end_time-当前时间戳
		public String status;
		public String apply_nums; // 申请数量
		public String amount; // 拥有总量
		
		/**
		 * 获取倒计时文本（天、时、分）
		 * 
		 * @return
		 */
		public String getDate() {
			long time = 0;
			try {
				// isStart 0 counts down to end_time, and any other value to start_time. Seconds
				// times 1000 minus the current time gives the milliseconds left, which is negative
				// once that moment has passed.
				if (isStart == 0) {
					time = end_time * 1000 - System.currentTimeMillis();
				} else {
					time = start_time * 1000 - System.currentTimeMillis();
				}

				long day = Utilities.getDifferDay(time);
				StringBuffer sb = new StringBuffer();
				// Each part above 9 prints as is, 1 to 9 gets a leading zero, and 0 or less prints
				// 00. If the Utilities calls return 2, 5 and 30, the text is 02天05时30分.
				if (day > 9)
					sb.append(day).append("天");
				else if (day > 0 && day <= 9)
					sb.append(0).append(day).append("天");
				else 
					sb.append("00").append("天");

				long hour = Utilities.getDifferHours(time);
				if (hour > 9)
					sb.append(hour).append("时");
				else if (hour > 0 && hour <= 9)
					sb.append(0).append(hour).append("时");
				else 
					sb.append("00").append("时");

				// When days and hours are both exactly 0 and minutes are not positive, 01分 is
				// shown instead of 00分.
				long minute = Utilities.getDifferMinute(time);
				if (minute > 9)
					sb.append(minute).append("分");
				else if (minute > 0 && minute <= 9)
					sb.append(0).append(minute).append("分");
				else if (day == 0 && hour == 0)
					sb.append("01").append("分");
				else
					sb.append("00").append("分");

				return sb.toString();
			} catch (Exception e) {
				// Any exception during the calculation yields an empty string.
				e.printStackTrace();
			}
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return "";
		}
	}
}
