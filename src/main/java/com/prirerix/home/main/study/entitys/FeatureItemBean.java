/*
 * Wraps each course of a column as one adapter row whose item type is 0x100200 plus the column's
 * numeric style, so the adapter can pick a layout per style. covert builds the rows and uses
 * setType to store the style offset.
 */
package com.prirerix.home.main.study.entitys;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.prirerix.home.R;

import java.util.ArrayList;
import java.util.List;

public class FeatureItemBean implements MultiItemEntity {
    public LearnCourseDataBean data;
    public String typeId;

    public int featureCount;
    public int featureIndex;

    /**
     * Maps style keys to layouts; the adapter registers one item type per key, and covert drops
     * columns whose numeric style has no entry here.
     */
    public static final SparseIntArray typeArr = new SparseIntArray();

    static {
        typeArr.put(1, R.layout.preg_learn_list_item_type1);
        typeArr.put(2, R.layout.preg_learn_list_item_type2);
        typeArr.put(3, R.layout.preg_learn_list_item_type3);
        typeArr.put(4, R.layout.preg_learn_list_item_type4);
        typeArr.put(5, R.layout.preg_learn_list_item_type5);
        typeArr.put(6, R.layout.preg_learn_list_item_type7);
    }

    private int type_offset;

    @Override
    public int getItemType() {
        // Example: style "3" gives 0x100203, while a non-numeric style leaves the offset at 0 and
        // gives 0x100200.
        return 0x100200 | type_offset;
    }

    protected void setType(String adapterType) {
        try {
            type_offset = Integer.parseInt(adapterType);
        } catch (Exception e) {
            // 非数字样式保留默认偏移
        }
    }

    /**
     * Returns an empty list for null input. The style is the same for the whole column, so the
     * filter keeps all courses or none. featureIndex is the source position and featureCount the
     * full list size; for example, three courses give indexes 0 to 2, each with count 3.
     */
    public static List<FeatureItemBean> covert(LearnColumnBean data) {
        ArrayList<FeatureItemBean> result = new ArrayList<>();
        if (data == null || data.data == null) return result;
        List<LearnCourseDataBean> listData = data.data.data;
        for (int i = 0; i < listData.size(); i++) {
            String style = data.data.style;
            try {
                // A null or non-numeric style throws here, which skips the filter and keeps the
                // course.
                int styleType = Integer.valueOf(style);
                if (typeArr.get(styleType, -1) == -1) {
                    continue;
                }
            } catch (Exception e) {
                // 非数字样式不做过滤
            }
            LearnCourseDataBean courseData = listData.get(i);
            FeatureItemBean e = new FeatureItemBean();
            e.data = courseData;
            e.typeId = data.data.id;
            e.featureIndex = i;
            e.featureCount = listData.size();
            e.setType(style);
            result.add(e);
        }
        return result;
    }
}
