/*
 * Serializable plain data for one tryout goods entry: identifiers, prices, application limits and
 * counts, start and end times, display paths and the purchase link.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;

public class TryOutApplyGoodsItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable while the fields remain
     * compatible.
     */
    public static final long serialVersionUID = 3682393284102498131L;

    public String goodsId;
    // 先申请之后购买的
    public String isNeedBuy;

    public String isremind;
    public String type;
    public String try_goods_type;
    /**
     * 返现金额
     */
    public String try_price;
    public String goodsType;
    // 现金申请价
    public String goodsPrice;
    public long startTime;
    public long endTime;
    public int applyLevel;
    // 试用层级logo
    public String applyLevelIconPath;
    // 申请需要达到的级别
    public String applyDoren;
    // 申请最大次数
    public String applyLimitedTotal;
    // 已经申请次数
    public String appliedNums;
    // 单品总共多少份
    public int goodsNum;
    public String applyStatus;
    // 粉丝量
    public int fansNum;
    // 单品图片
    public String goodsPicPath;
    // 单品名称
    public String goodsName;
    // 试用id
    public String tryoutId;
    public int showTips;
    /**
     * 购买路径
     */
    public String goods_link;
}
