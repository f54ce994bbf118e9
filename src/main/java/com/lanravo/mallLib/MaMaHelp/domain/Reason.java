package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A reason to choose for a refund.
 */
public class Reason implements Serializable {
    private static final long serialVersionUID = 1L;
}
