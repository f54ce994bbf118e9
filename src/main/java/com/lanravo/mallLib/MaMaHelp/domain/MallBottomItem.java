package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A block of the mall home page bottom: its title and its recommended goods.
 */
public class MallBottomItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public ArrayList<MallBottomRecommendItem> list;
}
