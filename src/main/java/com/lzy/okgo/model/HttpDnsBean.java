/*
 * Caches one host-to-IP mapping with the time it was stored; isExpire is true once more than
 * OkGo.DNS_EXPIRE milliseconds have passed.
 */
package com.lzy.okgo.model;

import com.lzy.okgo.OkGo;

import java.io.Serializable;

public class HttpDnsBean implements Serializable {

    public String host;
    public String ip;
    public long timestamp = 0;

    /**
     * 超过OkGo.DNS_EXPIRE时，认为过期了
     */
    public boolean isExpire(){
        return System.currentTimeMillis() - timestamp > OkGo.DNS_EXPIRE;
    }
}
