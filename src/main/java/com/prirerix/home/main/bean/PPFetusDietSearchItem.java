package com.prirerix.home.main.bean;

/**
 * ================================================
 * 记录饮食 的单个搜索的食物的信息
 * ================================================
 */
public class PPFetusDietSearchItem {

    public String food_id; // 食物id
    public String food_name; // 食物名称
    public String title; // 展现的title 也是食物名称
    public int typeId; // 类型
    /**
     * An int flag rather than a boolean; 0 when unset.
     */
    public int isSelected; // 选中状态
}
