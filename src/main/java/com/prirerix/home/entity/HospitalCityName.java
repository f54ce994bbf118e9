/*
 * Describes one city entry: its name, a hot flag kept as a string, its first letter, and a boxed
 * flag for membership in the hot-city list.
 */
package com.prirerix.home.entity;

public class HospitalCityName {
    private String  name;// 南京市”,
    /**
     * Holds text such as "1" rather than a boolean, so compare it as a string.
     */
    private String  is_hot;// 1"
    private String first_letter_item;//N"
    //热门城市添加字段
    private Boolean is_hot_city_list;
    /**
     * is_hot_city_list is a boxed Boolean, so if null is passed in, unboxing it in a condition
     * throws.
     */
    public HospitalCityName(String name, String is_hot, String first_letter_item, Boolean is_hot_city_list) {
        this.name = name;
        this.is_hot = is_hot;
        this.first_letter_item = first_letter_item;
        this.is_hot_city_list = is_hot_city_list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getFirst_letter_item() {
        return first_letter_item;
    }

    public void setFirst_letter_item(String first_letter_item) {
        this.first_letter_item = first_letter_item;
    }

    public Boolean getIs_hot_city_list() {
        return is_hot_city_list;
    }

    public void setIs_hot_city_list(Boolean is_hot_city_list) {
        this.is_hot_city_list = is_hot_city_list;
    }
}
