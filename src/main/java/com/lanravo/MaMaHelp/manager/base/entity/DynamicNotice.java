/*
 * Holds one notification: the target user, the action code and its text, the attached ActionData
 * and the acting user, with the time kept as a raw long.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import com.lanravo.base.BaseTools;

import java.io.Serializable;

/**
 * 消息数据
 */
public class DynamicNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    public long notify_id;    //消息notifyid,
    public String touid;    //用户uid,
    public String act_type;    //动作标志(回复:0;点赞:1,"应援"操作:2,圈人:3，关注:4)
    public String act_text;    //动作类型(回复:回复;点赞:赞了,"应援"操作:应援,圈人:圈人，关注:关注)
    private long dateline;    //时间
    public ActionData act_data; // 数据
    public User user;
    /**
     * Page type codes "1" to "6" are exposed as string constants; nothing in this class reads
     * them.
     */
    public static final String LMBECPageTypeMainPage = "1";//MRJXV1HomePageViewController
    public static final String LMBECPageTypeSubjectPage = "2";//MRJXSubjectViewController
    public static final String LMBECPageTypeCategoryPage = "3";//MRJXCategoryPageViewController
    public static final String LMBECPageTypeGoodsDetailPage = "4";//MRJXV3GMGoodsDetailViewController
    public static final String LMBECPageTypeSpecialOfferPage = "5";//MRJXSpecialOfferViewController
    public static final String LMBECPageTypeSeckillDetailPage = "6";//MRJXSecondsActivityViewController

    /**
     * Formats the stored timestamp through BaseTools.getDiffByTimeStampString; a notice whose time
     * was never set passes 0.
     */
    public String getDateline() {
        return BaseTools.getDiffByTimeStampString(dateline);
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }
}
