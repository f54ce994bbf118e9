package com.lanravo.domain;

import java.util.ArrayList;

/**
 * Holds only a list of TagInfo entries, which is null until assigned.
 */
public class TagListPreg {
    public ArrayList<TagInfo> list;
}
