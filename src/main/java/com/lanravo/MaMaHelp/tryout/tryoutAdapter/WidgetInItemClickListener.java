/*
 * Lets a card widget report a click to its host, with skipType taken from the four constants
 * declared here and position giving the top-level card.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

public interface WidgetInItemClickListener {
	int GOODS_DETAIL = 0;
	int SECOND_VIE = 1;
	int COMMEND_LIST = 2;
	int TRY_OUT_LIST = 3;
	/**
	 * data 是参数
	 * @param position (position是指第一级的卡片position)
     */
    void skipByType(int skipType, int goodsSourcePageinfo, int position, Object data);
}
