package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The promotions that hold for the goods chosen in the cart.
 */
public class ShoppingCarPromote implements Serializable {
    private static final long serialVersionUID = 1L;
}
