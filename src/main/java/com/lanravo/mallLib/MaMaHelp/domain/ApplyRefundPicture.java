package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A picture of a refund request; isAdd marks the "add a picture" cell.
 */
public class ApplyRefundPicture implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isAdd;
}
