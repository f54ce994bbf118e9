/*
 * Shared contract for dynamic form rows: configure the label, hint, type and default; check the
 * required state; show errors by attribute code; and export the row as a FormItemEntity.
 */
package com.prirerix.home.main.hospital.formview;

public interface IDynamicFormLayoutBase {
    void setAttrName(String attrCode, String attrName);

    void setExplain(String explain);

    void checkNeedUi();

    boolean isEmpty();

    boolean checkNeed();

    void setHintText(String hintText);

    void setType(String type);

    String getType();

    boolean isNeed();

    void setNeed(boolean isNeed);

    String getAttrName();

    String getAttrCode();

    void setError(String attrCode, String errorText);

    void setDefValue(String value);

    FormItemEntity getData();
}
