/*
 * Holds a title, a week string, an int value and a list of RecipesChild entries on top of
 * BaseEntity. The constructor sets only the list and the title. week and is_born are set
 * afterwards through setters that return this, so those calls can be chained.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;

public class RecipesParent extends BaseEntity {

    /**
     * Reads 0 when setIs_born is never called.
     */
    private int is_born;
    private String week_title;
    private String week;
    private ArrayList<RecipesChild> child_list;

    public RecipesParent(ArrayList<RecipesChild> child_list,
                      String week_title) {
        super();
        this.child_list = child_list;
        this.week_title = week_title;
    }

    public String getWeek_title() {
        return week_title;
    }

    public void setWeek_title(String week_title) {
        this.week_title = week_title;
    }

    public ArrayList<RecipesChild> getChild_list() {
        return child_list;
    }

    public void setChild_list(ArrayList<RecipesChild> child_list) {
        this.child_list = child_list;
    }

    public String getWeek() {
        return week;
    }

    public RecipesParent setWeek(String week) {
        this.week = week;
        return this;
    }

    public int getIs_born() {
        return is_born;
    }

    public RecipesParent setIs_born(int is_born) {
        this.is_born = is_born;
        return this;
    }



}
