// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): the SDK's life cycle; there is nothing to start or free here.
package com.alibaba.baichuan.android.trade;

public class AlibcTradeSDK {
    public static void destory() {
    }
}
