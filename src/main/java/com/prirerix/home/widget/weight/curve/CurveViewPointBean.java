package com.prirerix.home.widget.weight.curve;

public class CurveViewPointBean {
    //x轴显示值
    public String date = "0";
    //x轴日期序号
    public String dateIndex = "0";
    //日期时间戳
    public long time = 0;
    //Y轴数值
    public String weight = "-10000";
    //0正常
    public int tag = 0;
    public float x = 0;
    public float y = 0;
    public float percent = 0;

    /**
     *
     * @param max Y轴最大刻度
     * @param min Y轴最小刻度
     * @param yHeight Y轴共计显示高度
     * @param paddingTop 顶部和Canvas顶部间距
     */
    public void compute(int max, int min, float yHeight, float paddingTop) {
        // Weight 60 on a 40–80 scale gives percent 0.5. With yHeight 200 and paddingTop 20, y is
        // 120. Heavier means higher.
        percent = (Float.valueOf(weight) - min) / (max - min);
        y = (1 - percent) * yHeight + paddingTop;
    }

}
