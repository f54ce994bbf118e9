/*
 * Models one node of the self-assessment tree read from JSON: each node stores its depth, parses
 * its "children" array one level deeper, and registers every child both in the plain children list
 * and as an expandable sub-item for the list adapter. Depth and the leaf flag choose the row
 * layout, and compareTo orders selected nodes by sort when they are gathered for submission.
 */
package com.prirerix.home.main.hospital.high_risk;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildrenBean  extends AbstractExpandableItem<ChildrenBean> implements MultiItemEntity ,Comparable<ChildrenBean>{
    public String node_id;
    public String node_name;
    public int    is_leaf; //0 不是叶子 1是叶子
    public int sort;

    public List<ChildrenBean> children;

    public int    itemLv=0;  //从0开始  1,2

    public boolean isSelect;

    /**
     * Returns null for a null object; a children entry that is not an object also parses to null
     * and is still added to both child collections.
     */
    public static ChildrenBean paseJsonData(JSONObject jsonObject,int itemLv){
        if(jsonObject==null) {
            return null;
        }
        ChildrenBean bean=new ChildrenBean();
        bean.node_id=jsonObject.optString("node_id");
        bean.node_name=jsonObject.optString("node_name");
        bean.is_leaf=jsonObject.optInt("is_leaf");
        bean.itemLv=itemLv;

        // A node whose id is exactly "11" starts expanded; every other node starts collapsed.
        if("11".equals(bean.node_id)){
            bean.setExpanded(true);
        }

        JSONArray jsonArray=jsonObject.optJSONArray("children");
        if(jsonArray!=null){
            bean.children=new ArrayList<ChildrenBean>();
            for(int i=0;i<jsonArray.length();i++){
                ChildrenBean childrenBean=paseJsonData(jsonArray.optJSONObject(i),bean.itemLv+1);
                bean.children.add(childrenBean);
                bean.addSubItem(i,childrenBean);
            }
        }

        return bean;
    }


    @Override
    public int getLevel() {
        return itemLv;
    }

    @Override
    public int getItemType() {
        // Level 0 maps to TYPE0 whatever is_leaf says; deeper nodes with is_leaf 0 map to TYPE1,
        // and every other deeper node, including unexpected is_leaf values, maps to TYPE2.
        if(itemLv==0) return HighRiskListAdapter.TYPE0;
        if(itemLv>0&&is_leaf==0) return HighRiskListAdapter.TYPE1;
        return HighRiskListAdapter.TYPE2;
    }

    @Override
    public int compareTo(@NonNull ChildrenBean another) {
        // Ascending by sort, so nodes with sort 1 and 3 come out 1 then 3; equal sort values
        // compare as 0.
        if(this.sort>another.sort) return 1;
        if(this.sort<another.sort) return -1;
        return 0;
    }


}
