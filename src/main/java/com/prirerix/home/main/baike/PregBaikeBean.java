/*
 * Turns the encyclopedia index JSON into a three-level tree: top categories, their second-level
 * children and third-level leaves. Each level has a static paseJsonData that reads its own fields
 * with the lenient opt methods and then parses its child array by calling the next level's parser.
 * Two UI-only flags live in the tree: isCurrent on categories and isExpand on second-level nodes.
 */
package com.prirerix.home.main.baike;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregBaikeBean {


    /**
     * Stays null when the JSON has no baike_list array; an empty array gives an empty list.
     */
    public List<BaikeListBean> baike_list;

    /**
     * Returns null only for null input; otherwise always returns a bean, even if nothing could be
     * read.
     */
    public static PregBaikeBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PregBaikeBean pregBaikeBean = new PregBaikeBean();
        JSONArray baike_list = jsonObject.optJSONArray("baike_list");
        if (baike_list != null) {
            pregBaikeBean.baike_list = new ArrayList<>();
            for (int i = 0; i < baike_list.length(); i++) {
                BaikeListBean baikeListBean = BaikeListBean.paseJsonData(baike_list.optJSONObject(i));
                // The first category is pre-marked as current, so the left list shows a selection
                // before any tap.
                if (i==0){
                    baikeListBean.isCurrent=true;
                }
                pregBaikeBean.baike_list.add(baikeListBean);
            }
        }
        return pregBaikeBean;
    }


    public static class BaikeListBean {

        public String id;
        public String name;
        public String parent_id;
        public int level;
        public List<ChildrenBeanTwo> children;

        /**
         * Selection state for the left list, not read from JSON; PregBaikeActivity.setSelect moves
         * it.
         */
        public boolean isCurrent=false;


        /**
         * Missing string keys read as "" and a missing level reads as 0, because optString and
         * optInt default silently.
         */
        public static BaikeListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            BaikeListBean baikeListBean = new BaikeListBean();
            baikeListBean.id = jsonObject.optString("id");
            baikeListBean.name = jsonObject.optString("name");
            baikeListBean.parent_id = jsonObject.optString("parent_id");
            baikeListBean.level = jsonObject.optInt("level");
            JSONArray children = jsonObject.optJSONArray("children");
            // children stays null when the key is absent, which callers treat like no children.
            if (children != null) {
                baikeListBean.children = new ArrayList<>();
                for (int i = 0; i < children.length(); i++) {
                    baikeListBean.children.add(ChildrenBeanTwo.paseJsonData(children.optJSONObject(i)));
                }
            }
            return baikeListBean;
        }


        public static class ChildrenBeanTwo {

            public String id;
            public String name;
            public String parent_id;
            public int level;
            /**
             * Expand state for the right list, not read from JSON; the activity resets it to false
             * when a category is selected.
             */
            public boolean isExpand=false;
            public List<ChildrenBeanThree> children;
            public static ChildrenBeanTwo paseJsonData(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                ChildrenBeanTwo childrenBeanTwo = new ChildrenBeanTwo();
                childrenBeanTwo.id = jsonObject.optString("id");
                childrenBeanTwo.name = jsonObject.optString("name");
                childrenBeanTwo.parent_id = jsonObject.optString("parent_id");
                childrenBeanTwo.level = jsonObject.optInt("level");
                JSONArray children = jsonObject.optJSONArray("children");
                if (children!=null){
                    childrenBeanTwo.children=new ArrayList<>();
                    for (int i = 0; i < children.length(); i++) {
                        childrenBeanTwo.children.add(ChildrenBeanThree.paseJsonData(children.optJSONObject(i)));
                    }
                }

                return childrenBeanTwo;
            }

            public static class ChildrenBeanThree {

                public String id;
                public String name;
                public String parent_id;
                public int level;
                /**
                 * Read by PregBaikeThreeAdapter: 1 opens the fourth-level list screen, any other
                 * value opens the article detail screen.
                 */
                public int url_type;


                public static ChildrenBeanThree paseJsonData(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        return null;
                    }
                    ChildrenBeanThree childrenBeanThree = new ChildrenBeanThree();
                    childrenBeanThree.id = jsonObject.optString("id");
                    childrenBeanThree.name = jsonObject.optString("name");
                    childrenBeanThree.parent_id = jsonObject.optString("parent_id");
                    childrenBeanThree.level = jsonObject.optInt("level");
                    childrenBeanThree.url_type = jsonObject.optInt("url_type");
                    return childrenBeanThree;
                }
            }
        }
    }
}
