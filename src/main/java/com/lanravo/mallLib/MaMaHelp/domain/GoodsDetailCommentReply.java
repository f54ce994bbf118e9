package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The shop's reply to a goods comment.
 */
public class GoodsDetailCommentReply implements Serializable {
    private static final long serialVersionUID = 1L;
    public String content;
}
