package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A goods in a goods list.
 */
public class GoodsListInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
