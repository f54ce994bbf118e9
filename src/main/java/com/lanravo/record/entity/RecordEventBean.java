/*
 * Carries one record's like state, reply count and latest reply text; the constructor takes them
 * in the order record id, like flag, reply count, reply text.
 */
package com.lanravo.record.entity;

public class RecordEventBean {
    public RecordEventBean(String recordid,int links,int reply,String replyContent){
        this.recordId = recordid;
        this.links = links;
        this.reply = reply;
        this.replyContent = replyContent;
    }
    /**
     * 赞：1   赞了
     * 赞：0   未赞
     */
    public int links;
    public String recordId;
    /**
     * 回复数
     */
    public int reply;
    /**
     * 回复当前最后一条语句，便于回到详情页刷新列表是显示最新回复语句
     */
    public String replyContent;
}
