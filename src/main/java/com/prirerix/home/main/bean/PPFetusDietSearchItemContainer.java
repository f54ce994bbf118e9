/*
 * Holds a food search result as three lists, search hits, recommendations and others, all of the
 * same item type and null until assigned.
 */
package com.prirerix.home.main.bean;

import java.util.List;

/**
 * ================================================
 * 记录饮食 的搜索食物列表容器
 * ================================================
 */
public class PPFetusDietSearchItemContainer {

    public List<PPFetusDietSearchItem> list; // 搜索标签列表数据
    public List<PPFetusDietSearchItem> recommend; // 推荐标签列表数据
    public List<PPFetusDietSearchItem> other; // 其他标签列表数据
}
