/*
 * Carries one comment's display durations for a goods item so callers can record how long each
 * part was shown.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * 评论数据记账实体
 */

public class GoodsCommentStatistic implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goodsId;//商品id
    public int headTime;//头部展示时长
    public int picTime;//图片显示时长
    public int showTime;//评论显示时长
    public String commentId;//评论id
}
