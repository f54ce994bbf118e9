/*
 * A Serializable tag that pairs an int id with display text; the no-arg constructor leaves id 0
 * and text null.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TagItem implements Serializable {
    private static final long serialVersionUID = 8548049861337658835L;
    public int id;

    public String text;

    public TagItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public TagItem() {
    }
}
