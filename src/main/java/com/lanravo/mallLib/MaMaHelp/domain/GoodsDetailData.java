package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The answer of /api-goods/detail: the goods and the server time.
 */
public class GoodsDetailData implements Serializable {
    private static final long serialVersionUID = 1L;
    public GoodsDetail data;
    public long timestamp;
}
