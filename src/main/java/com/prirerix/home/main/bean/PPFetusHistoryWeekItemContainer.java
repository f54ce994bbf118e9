package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * ================================================
 * 提交历史记录 单个列表bean
 * ================================================
 */
public class PPFetusHistoryWeekItemContainer implements Serializable {
    // 列表数据
    public List<PPFetusHistoryWeekItem> list;
}
