package com.prirerix.home.weight;

public class CalendarDateBean {

    public int day;//日期
    public int color;//日期颜色；
    public boolean isOnClick;//是否可以被点击
    public boolean isSelect;//默认选中的日期
    public long dateStamp;//以天为单位的日期
    public int weekDate;//星期几；
    public String formatDate;
    public boolean is_empty;//是否为空白数据

    /**
     * This is a fraction. The adapter scales it by 100 and hides the ring when it is 0 or below.
     */
    public float percent;//整体进度值
}
