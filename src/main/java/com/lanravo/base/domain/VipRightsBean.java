/*
 * Holds one membership right: use counts as strings, an expiry time, and int flags for expiry and
 * current validity.
 */
package com.lanravo.base.domain;

public class VipRightsBean {
    public String id;
    public String description;
    public String total_use_times;

    /**
     * 剩余可用次数
     */
    public String remain_use_times;
    /**
     * 会员权益过期时间
     */
    public String expires_time;
    /**
     * 是否过期
     */
    public int is_expired;
    /**
     * 是否有效【未到生效时间和已经过期的时候 不能使用】 1可用 0不可用
     */
    public int is_valid;


}
