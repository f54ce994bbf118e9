/*
 * Models a search filter response: an envelope of ret, msg and timestamp whose data lists
 * categories, each with a key, a name and id/text items.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.util.ArrayList;
import java.util.List;

public class MallSearchFilterList {

    public String ret;
    public String msg;
    public String timestamp;
    public ArrayList<Category> data;

    public static class Item {

        public String id;
        public String text;

    }

    public static class Category {

        public String key;
        public String name;
        public List<Item> list;

    }
}
