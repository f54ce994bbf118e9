package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A category entry at the top of the mall home page.
 */
public class MallTopCategory implements Serializable {
    private static final long serialVersionUID = 1L;
}
