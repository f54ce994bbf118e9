package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A filter chosen on the goods list: the attribute (key) and the chosen value (childId).
 */
public class GoodsListAttrChoice implements Serializable {
    private static final long serialVersionUID = 1L;
    public String key;
    public String childId;
}
