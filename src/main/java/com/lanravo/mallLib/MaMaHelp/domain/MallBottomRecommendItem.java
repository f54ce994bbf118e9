package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A goods recommended at the mall home page bottom.
 */
public class MallBottomRecommendItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
