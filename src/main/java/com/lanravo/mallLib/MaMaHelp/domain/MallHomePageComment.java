package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A buyer comment shown on a mall category page.
 */
public class MallHomePageComment implements Serializable {
    private static final long serialVersionUID = 1L;
}
