package com.prirerix.home.main.bean;

import java.util.List;

/**
 * ================================================
 *  宝宝基本信息接口数据
 * ================================================
 */
public class PPBabyInfoDetailBean {

    // 宝宝名称
    public String bb_nickname;
    //bbid
    public String bbid;
    public String bid;
    //生产
    public String bbbirthday;
    //生产格式化
    public String bbbirthday_format;
    //1男 0女 2未知
    public String bbgender;
    public String bbweight;
    //birth_type 2,计划中 1,怀孕中 0宝妈非怀孕期
    public String birth_type;
    //当前是怀孕第几周
    public String preg_days;
    //当前有多少天
    public int current_preg_day;
    //confinement_id 此字段是母子记录孕妇住院信息的, 不为0时代表孕妇住院订阅过
    public String mch_id;
    //宝宝头像
    public String baby_icon;
    /**
     * Has no default, so it may be null, unlike the fields inside PPBabyHospitalBean, which start
     * as empty strings.
     */
    public PPBabyHospitalBean my_mch_info;
    //未发布过记录bbtype
    public String bbtype;
    //未发过记录时是否第一次进入
    public int is_pop;
    //文案
    public String notice;
    //孕期产检模块是否有购买记录
    public String isAntenatalData;
    // 孕期产检 状态 购买后 1  未购买 0
    public String antenatal_data_setting;
    // 孕期数据 发布成功后  未发过bbtype时  中间描述
    public String desc;
    // 重新绑定医院
    public BindMchConfigBean bind_mch_config;

    /**
     * Static nested, so it can be created without an enclosing PPBabyInfoDetailBean.
     */
    public static class BindMchConfigBean {
        /**
         * Primitive flags here read as 0 when unset.
         */
        public int is_show;
        // 按钮文案
        public List<String> btn_name;
        // 气泡文案
        public String title;
        // 跳转简书 文案内容
        public String desc;
        public int is_third_reg;
    }

}
