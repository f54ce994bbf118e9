/*
 * List row that carries a "you may like" heading and reports the matching title item type.
 */
package com.prirerix.home.main.study.entitys;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class YouMayLikeTitleBean implements MultiItemEntity{

    public String title;

    @Override
    public int getItemType() {
        return ModuleBaseBean.ITEM_TYPE_YOU_MAY_LIKE_TITLE;
    }

}
