package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The search keywords the mall offers; box holds the word shown in the empty search box.
 */
public class KeywordSearch implements Serializable {
    private static final long serialVersionUID = 1L;
    public Box box;

    public static class Box implements Serializable {
        private static final long serialVersionUID = 1L;
        public String word;
    }
}
