// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): how a trade page would be shown, kept as given.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;
    private String clientType = "taobao";

    public OpenType getOpenType() {
        return openType;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }
}
