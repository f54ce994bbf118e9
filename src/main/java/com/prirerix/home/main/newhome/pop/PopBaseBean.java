/*
 * Holds the data for the home page pop-ups, with one field per pop-up kind plus shared type, name
 * and tips values. It has no parsing logic of its own, so whatever builds it fills the fields it
 * needs and leaves the rest null. milepost and baby_born share one bean type, as do ad and
 * ad_layer.
 */
package com.prirerix.home.main.newhome.pop;

import com.prirerix.home.main.bean.PPFetusInviteCodeBean;
import com.prirerix.home.main.bean.PPFetusMainAdChangeBean;
import com.prirerix.home.main.bean.PPFetusMainHospital;
import com.prirerix.home.main.bean.PPFetusMainMilePost;
import com.prirerix.home.main.bean.PPFrtusMainCheckBean;

/**
 * 首页各种弹窗数据 json解析bean
 */

public class PopBaseBean {
    public UpgradeBean upgradeBean;//升级弹窗
    public PPFetusInviteCodeBean inviteCodeBean;//填写邀请码
    public PPFetusMainHospital hospital;//建档
    public PPFetusMainMilePost milepost;//完善档案
    public PPFrtusMainCheckBean checkBean;//去圈子说说
    public PPFetusMainAdChangeBean ad;//广告弹窗
    public PPFetusMainAdChangeBean ad_layer;//广告浮层
    public PPFetusMainMilePost baby_born;//没孕产经验弹窗
    public int type;
    public String name;
    public String tips;
}
