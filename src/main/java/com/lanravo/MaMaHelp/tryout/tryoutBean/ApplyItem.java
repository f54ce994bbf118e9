/*
 * Plain holder for one applied-for tryout goods entry. Most values stay as received strings, while
 * isnew, time, see and isneedbuy are ints. reply_content starts as an empty list rather than null.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

public class ApplyItem {
    public String id;
    public String amount; //需要的兑换积分
    public String goods_link;
    public String goods_thumb;/* 产品缩略图 */
    public String goods_name;//产品名称
    public String apply_nums;
    public String start_time;//试用开始时间
    public String end_time;//试用结束时间
    public String tid;//试用经验id
    public int isnew;//试用经验是否最新
    public int time;
    public String reply_num;
    public List<ReplyContent> reply_content = new ArrayList<ReplyContent>();
    public int see;   //0待查看,1已查看
    public String try_goods_type; //0试用商品, 1普通商品
    public int isneedbuy; //0不需要购买,1需要购买
}
