/*
 * Serializable text settings for a purchase flow; every field starts as an empty string, not null.
 */
package com.prirerix.home.entity;

import java.io.Serializable;

public class PrefWeightBaseData implements Serializable{

    public String buyTitle = ""; // 购买的主标题
    public String buyDesc  = ""; // 購買的副標题
    public String disturbTip  = ""; // 验证码错误的弹框
    public String disturbNum  = ""; // 验证码次数


}
