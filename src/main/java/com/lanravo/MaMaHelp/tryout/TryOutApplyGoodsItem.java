/*
 * Serializable record for one tryout goods entry, with public fields that callers fill directly:
 * identity, price and image, stock and fan counts, apply limits, level and status, the start and
 * end times, and the reminder flag.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryOutApplyGoodsItem implements Serializable {

	public static final long serialVersionUID = 3682393284102498131L;
	public String goodsId;
	public String goodsName;
	public String goodsPrice;
	public String goodsPicPath;
	public int goodsNum;
	public int fansNum;
	public String appliedNums;
	public String applyLimitedTotal;
	public String applyDoren;
	public int applyLevel;
	public String applyStatus;
	public String isNeedBuy;
	
	public String tryoutId;
	public int showTips;
	public String applyLevelIconPath;

	public long startTime;
	public long endTime;	
	public String isremind;
	public String goodsType;
}
