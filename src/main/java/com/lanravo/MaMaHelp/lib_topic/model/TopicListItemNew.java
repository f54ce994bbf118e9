/*
 * Parses a recommendation list: parse walks the list array of a response and copies each object's
 * display and link fields into a TopicListItemNew. For the same object it calls UserHead.parse,
 * which reads that entry's own user_list array into uid and face pairs. The show_type, is_more and
 * link_type values are stored as read, for the display rules given on those fields.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListItemNew implements Serializable{

    public String sid;// 推荐ID
    public String tid;// 要跳转的帖子ID 推话题直接跳转；链接推荐是additional 字段的值中的一个
    public String tag;// 推荐标签
    public String title;// 推荐标题
    public String join_num;// 参与人数，show_type = 3 的时候才显示
    public List<UserHead> user_list;
    public int show_type;// 推荐显示类型 链接推荐定A B C D -- 1 2  3  4 --  话题推荐 E
//    showtype是1链接推荐 一般用于头部展示， 对应图标A，此类只显示数据不能点击
//    showtype是2链接推荐 一般用于Banner位置， 对应图标B，此类可点击有跳转
//    showtype是3链接推荐且is_more是0时 一般用于内容中间， 对应图标C，此类可点击有跳转
//    showtype是3链接推荐且is_more是1时 一般用于内容中间且有查看更多， 对应图标D，此类可点击有跳转
//    showtype是4话题推荐 一般用于内容中间， 对应图标E，此类可点击有跳转
    public int link_type;// 1链接该内容，0为话题ID  是运营的推荐就是1   是点击推荐就是0
    public int is_more;// 是否有“查看更多” 实例有备注 没备注为0
    public String link_url;//链接地址
    public String likenum;//点赞数

    /**
     * Returns null only for a null object; a missing list array gives an empty list, and entries
     * that are not objects are skipped.
     */
    public static List<TopicListItemNew> parse(JSONObject obj) {
        if (obj==null) {
            return null;
        }
        JSONArray arr=obj.optJSONArray("list");
        List<TopicListItemNew> list=new ArrayList<TopicListItemNew>();
        for (int i = 0; arr!=null&&i <arr.length(); i++) {
            JSONObject object=arr.optJSONObject(i);
            if (object!=null) {
                TopicListItemNew temp=new TopicListItemNew();
                temp.show_type=object.optInt("show_type");
                temp.join_num=object.optString("join_num");
                temp.link_type=object.optInt("link_type");
                temp.is_more=object.optInt("is_more");
                temp.link_url=object.optString("link_url");
                temp.tid=object.optString("tid");
                temp.sid=object.optString("sid");
                temp.title=object.optString("title");
                temp.tag=object.optString("tag");
                // UserHead.parse receives the item object itself and reads its user_list key, so
                // each item gets its own avatar list, empty when the key is absent.
                temp.user_list=UserHead.parse(object);
                list.add(temp);
            }
        }
        return list;
    }

    public static class UserHead{
        public String uid;
        public String face;

        /**
         * Same pattern as the outer parse: null only for a null object, an empty list for a
         * missing array, and entries that are not objects skipped.
         */
        public static List<UserHead> parse(JSONObject obj) {
            if (obj==null) {
                return null;
            }
            JSONArray arr=obj.optJSONArray("user_list");
            List<UserHead> list=new ArrayList<UserHead>();
            for (int i = 0; arr!=null&&i <arr.length(); i++) {
                JSONObject object=arr.optJSONObject(i);
                if (object!=null) {
                    UserHead temp=new UserHead();
                    temp.uid=object.optString("uid");
                    temp.face=object.optString("face");
                    list.add(temp);
                }
            }
            return list;
        }
    }
}
