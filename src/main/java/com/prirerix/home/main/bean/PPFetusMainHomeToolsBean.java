package com.prirerix.home.main.bean;

import java.io.Serializable;

//首页推荐位实体
public class PPFetusMainHomeToolsBean implements Serializable {
    /**
     * type
     * 证书类型：1-我要备孕，2-我要建档，3-孕妈类型，4-宝妈类型，5-备孕失败类型
     */
    public String type;
    /**
     * typeId
     * 子分类ID：如果type=1；typeid=1-正常备孕，2-患病备孕，3-孕期备孕，4-产后备孕
     */
    public String typeid;
    /**
     *  排序字段
     */
    public String sortid;
    /**
     * 1-可见 0-不可见
     */
    public String is_visible;
    /**
     * 跳转链接
     */
    public String link;
    /**
     * is_birthout
     * 是否允许宝妈使用该tool，0-不允许，1-允许
     */
    public String is_birthout;

    /**
     * Every field here, flags included, is a String. Checks on is_visible, is_birthout or is_tool
     * compare against "1" and "0", not ints.
     */
    public String id;
    public String name;
    public String icon;
    /**
     * url
     * 等同link
     */
    public String url;
    /**
     * is_tool
     * 1-我要备孕，0-导购info
     */
    public String is_tool;
    public String dateline;
    /**
     * client
     * 0-全平台 1 -maternal 2-family 3-skinCare 4-beautyTool 5-we孕记 6-we孕食 7-we宝宝 8-我要备孕 9-mumSch 10-垂直社区 11.产康 12.HOS
     */
    public String client;


}
