package com.prirerix.home.main.hospital.formview;

/**
 * The value of one form item as BookBuildActivity sends it: the attr code, the value (a code where
 * the item is a selection), the input type, extcode (the address code of an address item) and
 * check. attrValue2 holds the item's extra text input.
 */
public class FormItemEntity {
    private String attrCode;
    private String attrValue;
    private String attrValue2;
    private String type;
    private String check;
    private String extcode;

    public String getAttrCode() {
        return attrCode;
    }

    public void setAttrCode(String attrCode) {
        this.attrCode = attrCode;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public void setAttrValue2(String attrValue2) {
        this.attrValue2 = attrValue2;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getExtcode() {
        return extcode;
    }

    public void setExtcode(String extcode) {
        this.extcode = extcode;
    }
}
