package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * When a goods comment was last seen, by part (the header, its pictures, its text), for the
 * statistics of comment views.
 */
public class GoodsCommentStatistic implements Serializable {
    private static final long serialVersionUID = 1L;
    public String commentId;
    public int headTime;
    public int picTime;
    public int showTime;
}
