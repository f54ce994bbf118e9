/*
 * Public fields for one ingredient entry; the int fields default to 0.
 */
package com.prirerix.home.main.bean;

public class WeightDietIngredient {
    public int type_id; //类型
    public String name; //食物名称
    public String desc; // 单位与换算
    public int number; //数量
    public int indexValue;
}
