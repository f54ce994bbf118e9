package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Built fresh for each spike entry; absent keys become "" or 0.
 */
public class SpikeItem {
    public String fid;//id
    public String title;//标题
    public String picture;//图片
    public String online;//开始时间
    public String onlinetime;//结束时间
    public String product_num;//当前属于第几期
    public String product_price;//产品价格
    public String purl;//购买地址
    public String total_num;//试用总数
    public String tid;//相关帖子id
    public int see;//查看过
    public int isshow; //0 不显示
    public int status;//1:活动尚未开始  2:我要试用-1 3:申请记录 4:活动已结束
    public String button_value;//按钮文字
    public int jump;//1:已达试用上限, 2:你需要买买买, 3:活动已结束
    public String reply_num;
    /**
     * Starts empty, and the parser clears it before adding replies, so it holds only this
     * response's replies.
     */
    public List<ReplyContent> reply_content = new ArrayList<ReplyContent>();
}
