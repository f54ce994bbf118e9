/*
 * Wraps a string-keyed map of MonthBean lists, which one PainSpotAdapter shares across its month
 * rows.
 */
package com.prirerix.home.main.painspot.entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthCacheData {
    /**
     * 月龄饮食条目缓存
     */
    public Map<String, List<MonthBean>> monthBeanMap=new HashMap<>();
}
