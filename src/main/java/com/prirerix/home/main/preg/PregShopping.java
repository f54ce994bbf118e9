/*
 * Bundles the data for a shopping screen: a list of categories, a list of ads and a text count.
 * The two lists come in through the constructor, while the count can only be filled in later
 * through its setter.
 */
package com.prirerix.home.main.preg;

import com.prirerix.home.main.bean.AdInfo;

import java.util.ArrayList;

public class PregShopping {

    private ArrayList<CategoryListItem> category_list;
    private ArrayList<AdInfo> ad_list;
    /**
     * Not set by the constructor, so it stays null until setMy_manifest_count is called.
     */
    private String my_manifest_count;

    /**
     * Stores both list references as given, null included; it does not copy them.
     */
    public PregShopping(ArrayList<CategoryListItem> category_list, ArrayList<AdInfo> ad_list) {
        this.category_list = category_list;
        this.ad_list = ad_list;
    }

    public ArrayList<CategoryListItem> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(ArrayList<CategoryListItem> category_list) {
        this.category_list = category_list;
    }

    public ArrayList<AdInfo> getAd_list() {
        return ad_list;
    }

    public void setAd_list(ArrayList<AdInfo> ad_list) {
        this.ad_list = ad_list;
    }

    public String getMy_manifest_count() {
        return my_manifest_count;
    }

    public void setMy_manifest_count(String my_manifest_count) {
        this.my_manifest_count = my_manifest_count;
    }

}
