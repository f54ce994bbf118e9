/*
 * A Serializable holder for a consignee address record. One constructor sets every field; the
 * no-argument one leaves all fields null.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class GroupAddress implements Serializable {

    public String consignee_id;

    public String uId;
    public String consignee_name;
    public String consignee_phone;
    public String consignee_address;
    public String consignee_default;

    /**
     * Arguments go in field order: consignee id, user id, name, phone, address, default flag.
     */
    public GroupAddress(String consignee_id, String uId, String consignee_name,
            String consignee_phone, String consignee_address,
            String consignee_default) {
        super();
        this.consignee_id = consignee_id;
        this.uId = uId;
        this.consignee_name = consignee_name;
        this.consignee_phone = consignee_phone;
        this.consignee_address = consignee_address;
        this.consignee_default = consignee_default;
    }

    public GroupAddress() {
        super();
    }
}
