package com.lanravo.lib_share.bean;

/**
 * A user from search results. It extends ShareListBean, so every item also carries that class's
 * fan, history and combined lists.
 */
public class SearchItemBean extends ShareListBean {
    public String idolnum;  //关注数量
    public String bangs;    //帮次数量
    public String posts;    //帖子数量
    public String sharings; //分享数
    public String favorites;//收藏数量
    public String fansnum;  //粉丝数量
    public String topics;   //话题数量
    public String jingdu;   //经度
    public String beblacklist;//是否在黑名单
    public String usertype;
    public String bbgender;
    public String signature;//个性签名
    public String city;
    public String homecity;//家乡
    public String localauth;
    public String weidu; //纬度
    public String version;
    public String username; //用户名
}
