// Stands in for BaseRecyclerViewAdapterHelper's entity.MultiItemEntity: an item that names its row type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
