package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * What sharing a goods sends: title, texts for the different targets, picture and link.
 */
public class GoodsShareContent implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String content;
    public String content1;
    public String content2;
    public String content3;
    public String thumb;
    public String link;
}
