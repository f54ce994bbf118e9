/*
 * Holds a question's payment and reply state as server codes in strings, with helpers that test
 * those codes. status_code and detail_status_code are read together; the block comment below tells
 * which one applies in which range. Each helper puts the literal or constant on the left of
 * equals, so a null field gives false rather than an exception.
 */
package com.prirerix.home.entity;

public class StateInfo {

    //未付款
    public static final String NON_PAYMENT = "100001";
    //已预付
    public static final String PREPAID = "100002";
    //VIP免费
    public static final String VIP_FREE = "100003";
    //待付款
    public static final String PAYING = "100004";

    /**
     * status_code 0:没有状态 10000：专家响应中
     * detail_status_code 状态小于10000使用这个 0:没有状态(问句上不显示状态) 1:待回复 2:待用户回复
     * status_code 状态大于10000使用这个(详细状态) 100001:待付款(未付款) 100002:已预付 100003:vip免费 100004:专家响应中(付款后状态)
     */

    private String detail_status_code;
    private int is_quality; //申请仲裁
    private String quality_time;//申请仲裁时间
    private String supplement_warnning_msg;
    private String supplement_warning_time; //补充时间
    private long countdown_time;  //未付款 还有x分钟回复  一分钟以内 “稍后更新” 用秒单位
    private String warnning_msg;
    private String warnning_time; // 未读取
    private String refound_time;
    private String status_msg;        //状态

    //0:未开过vip,1:开过，现在正在开或者开的时候没开vip
    private String is_vip;

    /**
     * Kept as a String, and the helpers match its exact text, so a value with spaces or leading
     * zeros will not match.
     */
    private String status_code;

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getDetail_status_code() {
        return detail_status_code;
    }

    public void setDetail_status_code(String detail_status_code) {
        this.detail_status_code = detail_status_code;
    }

    public int getIs_quality() {
        return is_quality;
    }

    public void setIs_quality(int is_quality) {
        this.is_quality = is_quality;
    }

    public String getQuality_time() {
        return quality_time;
    }

    public void setQuality_time(String quality_time) {
        this.quality_time = quality_time;
    }

    public String getSupplement_warnning_msg() {
        return supplement_warnning_msg;
    }

    public void setSupplement_warnning_msg(String supplement_warnning_msg) {
        this.supplement_warnning_msg = supplement_warnning_msg;
    }

    public String getSupplement_warning_time() {
        return supplement_warning_time;
    }

    public void setSupplement_warning_time(String supplement_warning_time) {
        this.supplement_warning_time = supplement_warning_time;
    }

    public long getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(long countdown_time) {
        this.countdown_time = countdown_time;
    }

    public String getWarnning_msg() {
        return warnning_msg;
    }

    public void setWarnning_msg(String warnning_msg) {
        this.warnning_msg = warnning_msg;
    }

    public String getWarnning_time() {
        return warnning_time;
    }

    public void setWarnning_time(String warnning_time) {
        this.warnning_time = warnning_time;
    }

    public String getRefound_time() {
        return refound_time;
    }

    public void setRefound_time(String refound_time) {
        this.refound_time = refound_time;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * True for any status_code except "10000", null included. For example, "0" gives true and
     * "10000" gives false.
     */
    public boolean isOwner(){
        return !"10000".equals(status_code);
    }

    /**
     * True only when detail_status_code is exactly "100002"; is_vip and status_code play no part.
     */
    public boolean isPrepaid(){
        return PREPAID.equals(detail_status_code);
    }

    /**
     * Needs both is_vip "0" and detail_status_code "100001"; with is_vip "1", the same detail code
     * gives false.
     */
    public boolean isNonPayment(){
        return "0".equals(is_vip) && NON_PAYMENT.equals(detail_status_code);
    }

    /**
     * && binds tighter than ||, so this is true only for the pair ("0", "1") or the pair ("10000",
     * "10004"). For example, status_code "0" with detail "1" gives true, but status_code "0" with
     * detail "10004" gives false.
     */
    public boolean isPaying(){
        return "0".equals(status_code) && "1".equals(detail_status_code)
                || "10000".equals(status_code) && "10004".equals(detail_status_code);
    }

}
