package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A status of an order goods.
 */
public class MallStatusCode implements Serializable {
    private static final long serialVersionUID = 1L;
}
