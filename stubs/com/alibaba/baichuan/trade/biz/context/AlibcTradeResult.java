// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): the outcome of a trade.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public String payFailedOrders;
    public String paySuccessOrders;
}
