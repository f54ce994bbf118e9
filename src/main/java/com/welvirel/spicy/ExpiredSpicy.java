/*
 * Holds one record of the expired-coin list as plain fields. ExpiredSpicyFragment parses the
 * server's JSON array into these with a Gson TypeToken, and ExpiredSpicyAdapter reads them. Field
 * names mirror the server's snake_case keys so the JSON maps straight onto them, and renaming one
 * breaks that match. Nearly every value is kept as text, so amounts and times reach the UI exactly
 * as the server sent them, with no parsing or formatting here.
 */
package com.welvirel.spicy;

public class ExpiredSpicy {

    private String id;
    private String uid;
    /**
     * Displayed verbatim in the count column; because it is a string, signed or decimal amounts
     * pass through unchanged.
     */
    private String amount;
    private String earn_type;
    private String record_type;
    private String expire_time;
    private String create_time;
    private String remark;
    private String original_typeid;
    private String status;
    private String countable;
    private String last_amount;
    private String total_amount;
    private String original_id;
    /**
     * The only numeric field. ExpiredSpicyAdapter treats exactly 1 as expired and greys the row.
     * It gets the active colours for 0, which is also the default when the key is absent, and for
     * any other value.
     */
    private int is_expired;
    /**
     * Human-readable expiry text, shown beside the amount in each row.
     */
    private String expire_desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEarn_type() {
        return earn_type;
    }

    public void setEarn_type(String earn_type) {
        this.earn_type = earn_type;
    }

    public String getRecord_type() {
        return record_type;
    }

    public void setRecord_type(String record_type) {
        this.record_type = record_type;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOriginal_typeid() {
        return original_typeid;
    }

    public void setOriginal_typeid(String original_typeid) {
        this.original_typeid = original_typeid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCountable() {
        return countable;
    }

    public void setCountable(String countable) {
        this.countable = countable;
    }

    public String getLast_amount() {
        return last_amount;
    }

    public void setLast_amount(String last_amount) {
        this.last_amount = last_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getOriginal_id() {
        return original_id;
    }

    public void setOriginal_id(String original_id) {
        this.original_id = original_id;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public String getExpire_desc() {
        return expire_desc;
    }

    public void setExpire_desc(String expire_desc) {
        this.expire_desc = expire_desc;
    }
}
