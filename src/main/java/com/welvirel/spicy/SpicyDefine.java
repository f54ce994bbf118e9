/*
 * Holds relative request paths. Callers put the server host in front, as in BaseDefine.host plus
 * SpicyBuyConfirm.
 */
package com.welvirel.spicy;

public class SpicyDefine {
    //我的辣豆主界面
    public static final String apicy_bean_detail = "/user/coin/detail";
    /**
     * 下单
     */
    public static final String SpicyBuyOrder = "/preg-coin/create";
    /**
     * 确定列表页面
     */
    public static final String SpicyBuyConfirm = "/preg-coin/confirm";
    /**
     * 过期的辣豆
     */
    public static final String EXPIRED_SPICY = "/user/coin/expired";
    /**
     * 任务中心,得豆详情
     */
    public static final String SpicyTask = "/task/profile/newindex";
}
