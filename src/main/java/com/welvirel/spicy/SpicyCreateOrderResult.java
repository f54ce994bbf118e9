/*
 * Holds the order number and price returned when an order is created.
 */
package com.welvirel.spicy;

import java.io.Serializable;

public class SpicyCreateOrderResult implements Serializable {

    public String order_sn;
    public String order_price;
}
