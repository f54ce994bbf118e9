/*
 * Wraps each course of a "you may like" response in a list row whose item type is the you-may-like
 * content code from ModuleBaseBean.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YouMayLikeItemBean implements MultiItemEntity{

    public CourseContentBean data;

    @Override
    public int getItemType() {
        return ModuleBaseBean.ITEM_TYPE_YOU_MAY_LIKE_CONTENT;
    }

    /**
     * Returns a new list with one row per course, in response order; a null response or null
     * course list gives an empty list, never null.
     */
    public static Collection<YouMayLikeItemBean> covert(LearnYouMayLikeBean data) {
        List<YouMayLikeItemBean> result = new ArrayList<>();
        if(data != null && data.data != null){
            for (int i = 0, j = data.data.size(); i < j; i++) {
                CourseContentBean course = data.data.get(i);
                YouMayLikeItemBean youMayLikeItemBean = new YouMayLikeItemBean();
                youMayLikeItemBean.data = course;
                result.add(youMayLikeItemBean);
            }
        }
        return result;
    }
}
