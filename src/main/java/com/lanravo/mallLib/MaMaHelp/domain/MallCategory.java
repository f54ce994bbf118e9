package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A category block of a special sale page.
 */
public class MallCategory implements Serializable {
    private static final long serialVersionUID = 1L;
}
