/*
 * One group entry from search results, with join state, ids, title, member count and last post
 * text.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

public class SearchBangInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int isjoin;// 1:已加入,0未加入
    public String bid;//邦id
    public String cid;//分类id
    public String title;
    public String members;
    public String lastpost;
    public String bpic;
    public String btopics;
    public String description;

}
