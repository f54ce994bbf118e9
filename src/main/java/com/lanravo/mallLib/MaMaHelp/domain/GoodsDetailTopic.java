package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A community topic about a goods.
 */
public class GoodsDetailTopic implements Serializable {
    private static final long serialVersionUID = 1L;
}
