/*
 * Holds a list of title entries, a have_record flag and an upload button label. The list starts
 * empty, so it is non-null unless reassigned.
 */
package com.prirerix.home.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 研究中心_营养AI产后
 */

public class WeightBUltrasonicBean {

    public List<WeightBUltrasonicTitleBean> list = new ArrayList<>();
    /**
     * 是否有记录 0 没有记录 大于 0 有记录
     */
    public int have_record;

    /**
     * button_name:上传头部内容按钮
     */

    public String button_name;

}
