// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): a trade page.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
