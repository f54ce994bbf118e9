package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A specification of a goods (e.g. colour or size) and the values to choose from.
 */
public class GoodsDetailAttr implements Serializable {
    private static final long serialVersionUID = 1L;
    public String attr_name;
    public ArrayList<AttrValue> attr_value_list;

    /**
     * One value of a specification. status is set by the detail screen: 0 free to choose, 1 chosen,
     * 2 not to be had with the other choices; typeName is the name of its specification.
     */
    public static class AttrValue implements Serializable {
        private static final long serialVersionUID = 1L;
        public String attr_value_id;
        public String attr_value;
        public int status;
        public String typeName;
    }
}
