package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * One parameter of a goods (产品参数).
 */
public class GoodsDetailGoodsParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
