/*
 * Holds one page of the hot-topic list as raw JSON objects and turns them into typed rows for
 * HotRankAdapter. parseList looks at each object's is_ad field and builds either an AdvItem or a
 * TopicItem with the shared Gson instance; each type's getItemType returns the constant the
 * adapter uses to pick a layout. parsedList must be rebuilt through parseList after list changes.
 */
package com.lanravo.MaMaHelp.lib_topic.hot;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

public class HotTopicListEntity {

    /**
     * Layout keys returned by getItemType and registered in HotRankAdapter; they must stay
     * distinct.
     */
    public static final int TYPE_TOPIC = 0;
    public static final int TYPE_ADV = 1;

    public int is_last_page;
    public List<Banner> ad_banner;
    public List<JsonObject> list;

    public List<Item> parsedList;

    /**
     * Requires list to be non-null; reuses parsedList by clearing it, so references held to it see
     * the new contents.
     */
    public void parseList() {
        if (parsedList == null)
            parsedList = new ArrayList<>();
        else
            parsedList.clear();

        for (int i = 0; i < list.size(); i++) {
            JsonObject jo = list.get(i);
            // Only is_ad equal to 1 makes an advert; a missing field or any other number gives a
            // topic.
            if (jo.has("is_ad") && jo.get("is_ad").getAsInt() == 1) {
                AdvItem advItem = GsonDealWith.getGson().fromJson(jo, AdvItem.class);
                parsedList.add(advItem);
            } else {
                TopicItem item = GsonDealWith.getGson().fromJson(jo, TopicItem.class);
                parsedList.add(item);
            }
        }
    }

    public static abstract class Item implements MultiItemEntity {
    }

    public static class TopicItem extends Item {
        public String tid;
        public String title;
        public String content;
        public User user_info;
        public String likenum;
        public String comments;
        /**
         * Rank read from JSON; the adapter shows it and uses it as the exposure dedup key.
         */
        public int number;

        public int getItemType() {
            return TYPE_TOPIC;
        }
    }

    public static class AdvItem extends Item {
        public int pid;
        public int is_ad;
        public String title;
        public String content;
        public User user_info;
        public String likenum;
        public String comments;
        public String type;
        public String type_value;
        public String kind;
        public int ad_id;
        /**
         * Not set from JSON in practice; the adapter overwrites it with the row's layout position
         * when binding.
         */
        public int number;

        @Override
        public int getItemType() {
            return TYPE_ADV;
        }
    }

    public static class User {
        public String uid;
        public String nick_name;
        public String face;
    }


}
