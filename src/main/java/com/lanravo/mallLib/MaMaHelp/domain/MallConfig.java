package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The mall settings the server hands out (/api-config).
 */
public class MallConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
