package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A search keyword offered by the mall.
 */
public class KeywordSearch implements Serializable {
    private static final long serialVersionUID = 1L;
}
