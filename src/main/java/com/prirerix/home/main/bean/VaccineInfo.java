/*
 * Public fields describing one vaccine entry, mostly strings, plus a list of VaccineUserInfo
 * records in do_users. is_do and is_free are strings, so they are compared as text.
 */
package com.prirerix.home.main.bean;

import java.util.List;

public class VaccineInfo {
    public String id; // 疫苗id
    public String name; // 疫苗名称
    public String introduce; // 疫苗简介
    public String do_num; // 接种次数
    public String announcement;
    public String prevention;
    public String cate_desc; // 接种次数转中文
    public String user_birthday;// 接种该疫苗的宝宝生日
    public String is_do; // 当前宝宝此疫苗的接种标示 0未接种 1已接种
    public String tempString;
    public String jc;
    public String is_free;      //1免费疫苗 0收费疫苗
    public String jz_date;
    public String pathway; // 接种途径
    public String time_type;
    public List<VaccineUserInfo> do_users;

    /**
     * The only int field; it reads 0 unless it is assigned.
     */
    public int append_ad_tool;
}
