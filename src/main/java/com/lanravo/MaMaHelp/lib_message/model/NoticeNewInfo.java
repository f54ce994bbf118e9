/*
 * Models the notification center: counts, four summary items and a list of reply items, each item
 * carrying an untyped act_data payload. paseJsonData fills only the four NoticeNewItem summaries
 * and new_notify_count from org.json. parseNoticeActData turns an act_data that arrived as a Gson
 * LinkedTreeMap into one of the typed payload classes chosen by act_type, and returns an
 * already-typed payload unchanged. Most nested classes are inner (non-static), so each instance
 * holds a reference to an enclosing NoticeNewInfo, and parseNoticeActData creates them through the
 * current instance.
 */
package com.lanravo.MaMaHelp.lib_message.model;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

//通知列表对象 总类
public class NoticeNewInfo implements Serializable {

    /**
     * Filled by paseJsonData with optInt, so a missing key gives 0.
     */
    public int new_notify_count;//展示总数,界面使用

    /**
     * Not set by paseJsonData; it stays null after that method.
     */
    public ArrayList<NoticeNewReplyItem> list;
    public NoticeNewItem group_msg_notify;//消息
    public NoticeNewItem my_praise;//点赞
    public NoticeNewItem new_fans;//粉丝
    public NoticeNewItem my_comments;//回复

    /**
     * Being an inner class, it can only be created through an existing NoticeNewInfo instance.
     */
    public class NoticeNewUser implements Serializable {
        public String uid;//有值为非匿名
        public int is_bbaby;//是否是MM  1 是,0不是
        public String face;
        public String nickname;
        public String user_bbtype_describe;
        public String lv;//等级
        public String lvicon;//等级
        public String auth_type;
        public String identity_icon;
    }

    public class NoticeNewReplyItem implements Serializable {
        public String notify_id;
        public String act_text;//事件信息
        public NoticeNewUser user;
        public String act_type;
        /**
         * 通知类型:
         * 1,2,8为balabala消息(接口返回为对应类型)
         * 3,4,6为系统消息(balabala用户信息为官方头像)
         * 100,101,用户变迁信息,头像,昵称
         * 5:邦邦第一天妈怎么看有没有推送消息
         * 102(关注了您，没有其他信息)
         *
         * 100 Action Data: uid, nickname, face(头像)
         * 1	Balabala comment
         * 101 点赞	Action Data:uid,nickname,face(用户data)	act_type=8	与101一起展示
         * 200 处理群通知	Action Data:uid,nickname,face(用户信息)
         *
         * 102 取消关注、新的关注 点击查看新的关注	Action Data:uid,nickname,face
         */
        public int notify_type;
        public String date_time;
        public String touid;

        /**
         * When Gson fills this Object field, a JSON object arrives as a LinkedTreeMap;
         * parseNoticeActData converts it to a typed class.
         */
        public Object act_data;//内嵌结构,使用范型
        public String is_new;//如果是新的信息,有标识
        public String dateline;

        public PushDataBean push_data;

        /**
         * Kept as a string, so comparisons against the listed values must use strings.
         */
        public String annex_type;//通知的附件类型，枚举：0-无附件  1-图片  2-语音  3-视频  4-文件
        public String is_like;//1已点赞0未点赞
    }

    /**
     * These four classes have no members; only their type can tell them apart.
     */
    public static class EmptyType{}
    public static class NoticeTourist{}//游客  占位用
    public static class NewType{}//新消息  占位用
    public static class HistoryType{}//历史

    /**
     * Static nested, unlike the payload classes, so it can be created without an outer instance,
     * as its own paseJsonData does.
     */
    public static class NoticeNewItem implements Serializable {
        public String title;
        public String icon;
        public String new_num;
        public int item_type;//如果为-1表示没有新的数据,否则为其他值,

        /**
         * Null input gives null. Missing text keys become empty strings through optString, and a
         * missing item_type gives -1.
         */
        public static NoticeNewItem paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) return null;
            NoticeNewItem info = new NoticeNewItem();
            info.title = jsonObject.optString("title");
            info.icon = jsonObject.optString("icon");
            info.new_num = jsonObject.optString("new_num");
            info.item_type = jsonObject.optInt("item_type", -1);
            return info;
        }
    }

    public class NoticeActDataPraise implements Serializable {
        public String bid;
        public String tid;
        public String cid;
        public String floor;
        public String content;
    }

    public class NoticeActDataGroup implements Serializable {

        public String uid;
        public String gid;
        public String type;
        public String nid;
        public String fuid;
        public String state;

        public String icon;
        public String dateline;
        public String title;
        public String content;
    }

    //订单信息
    public class NoticeActDataMallOrder implements Serializable {

        public String order_sn;
        public String goods_id;
        public String goods_name;
        public String goods_thumb;
    }


    public class NoticeActDataUser implements Serializable {
        public String face;
        public String nickname;
        public String uid;
    }

    public class NoticeActDataTopicOrReply implements Serializable {
        public int log_type;
        public String title;
        public String tid;//赋值给,跳转线程类型
        public String cid;//评论id

        public String floor;
        public String content;
        public String original_content;//使用，此分割线下面的内容

        public String parent_cid;//统一Action，要使用nid或者pid分流
        public String parent_floor;
        public String bid;
        public String content_pic;//附件类型为图片的 url
    }

    //消息内容
    public static class PushDataBean {
        public String id;
        public int uid;
        public String p_id;
        public String p_msg_id;
        public String p_from;
        public int p_type;//疑似消息种类
        public int p_content_type;
        public int p_time;
        public int p_msg_type;
        public int type;//  结构类型,
//           * 100 (点赞，关注)
//           * 200 (处理群通知)
    }


    /**
     * Null input gives null. Each summary key that is absent or not an object leaves its field
     * null, and list is not read here.
     */
    public static NoticeNewInfo paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        NoticeNewInfo info = new NoticeNewInfo();

        info.group_msg_notify = NoticeNewItem.paseJsonData(jsonObject.optJSONObject("group_msg_notify"));

        info.my_praise = NoticeNewItem.paseJsonData(jsonObject.optJSONObject("my_praise"));
        info.new_fans = NoticeNewItem.paseJsonData(jsonObject.optJSONObject("new_fans"));
        info.my_comments = NoticeNewItem.paseJsonData(jsonObject.optJSONObject("my_comments"));
        info.new_notify_count = jsonObject.optInt("new_notify_count");

        return info;
    }


    /**
     * Returns a typed payload for act_data, or null. Typed payloads pass through unchanged
     * whatever act_type says; a LinkedTreeMap is copied key by key into the class chosen by
     * act_type, with absent keys leaving fields null.
     */
    public Object parseNoticeActData(String act_type, Object act_data) {
        if (StringUtils.isEmpty(act_type) || act_data == null) return null;
        // These checks come before the map branch so data that was already converted is never
        // rebuilt.
        if (act_data instanceof NoticeActDataTopicOrReply) {
            return act_data;
        }
        if (act_data instanceof NoticeActDataUser) {
            return act_data;
        }
        if (act_data instanceof NoticeActDataMallOrder) {
            return act_data;
        }
        if (act_data instanceof NoticeActDataGroup) {
            return act_data;
        }
        if (act_data instanceof NoticeActDataPraise) {
            return act_data;
        }
        if (act_data instanceof LinkedTreeMap) {//未能成功匹配
            //未匹配上的处理
            NoticeActDataTopicOrReply data = null;
            LinkedTreeMap tempMap = (LinkedTreeMap) act_data;
            // Types 1 and 8 share the topic-or-reply payload.
            if ("1".equals(act_type) || "8".equals(act_type)) {
                data = new NoticeActDataTopicOrReply();
                if (tempMap.containsKey("bid"))
                    data.bid = tempMap.get("bid").toString();
                if (tempMap.containsKey("cid"))
                    data.cid = tempMap.get("cid").toString();

                if (tempMap.containsKey("content"))
                    data.content = tempMap.get("content").toString();
                if (tempMap.containsKey("floor"))
                    data.floor = tempMap.get("floor").toString();

                // These three go through BaseTools.parseIntString while the other fields use
                // toString; with toString a JSON number read by Gson as a Double gives text such
                // as "12.0" for 12.
                if (tempMap.containsKey("parent_cid"))
                    data.parent_cid = BaseTools.parseIntString(tempMap.get("parent_cid"));
                if (tempMap.containsKey("parent_floor"))
                    data.parent_floor = BaseTools.parseIntString(tempMap.get("parent_floor"));
                if (tempMap.containsKey("tid"))
                    data.tid = BaseTools.parseIntString(tempMap.get("tid"));

                if (tempMap.containsKey("original_content"))
                    data.original_content = tempMap.get("original_content").toString();

                // Accepts Integer or Double: Gson normally reads a JSON 2 as 2.0, which the cast
                // truncates to 2. Any other type, such as a string, leaves log_type at 0.
                if (tempMap.containsKey("log_type") && tempMap.get("log_type") instanceof Integer)
                    data.log_type = ((Integer) tempMap.get("log_type")).intValue();
                else if (tempMap.containsKey("log_type") && tempMap.get("log_type") instanceof Double)
                    data.log_type = (int) (1.0 * (Double) tempMap.get("log_type"));
                if (tempMap.containsKey("content_pic"))
                    data.content_pic = tempMap.get("content_pic").toString();
                if (tempMap.containsKey("title"))
                    data.title = tempMap.get("title").toString();
                return data;
            } else if ("2".equals(act_type)) {
                NoticeActDataUser userData = new NoticeActDataUser();

                if (tempMap.containsKey("face"))
                    userData.face = tempMap.get("face").toString();
                if (tempMap.containsKey("nickname"))
                    userData.nickname = tempMap.get("nickname").toString();
                if (tempMap.containsKey("uid"))

                    userData.uid = tempMap.get("uid").toString();

                return userData;
            } else if ("5".equals(act_type)) {
                NoticeActDataMallOrder orderData = new NoticeActDataMallOrder();

                if (tempMap.containsKey("goods_id"))
                    orderData.goods_id = tempMap.get("goods_id").toString();
                if (tempMap.containsKey("goods_name"))
                    orderData.goods_name = tempMap.get("goods_name").toString();
                if (tempMap.containsKey("goods_thumb"))
                    orderData.goods_thumb = tempMap.get("goods_thumb").toString();
                if (tempMap.containsKey("order_sn"))
                    orderData.order_sn = tempMap.get("order_sn").toString();
                return orderData;
            } else if ("100".equals(act_type)) {
                NoticeActDataGroup groupData = new NoticeActDataGroup();

                if (tempMap.containsKey("content"))
                    groupData.content = tempMap.get("content").toString();
                if (tempMap.containsKey("dateline"))
                    groupData.dateline = tempMap.get("dateline").toString();
                if (tempMap.containsKey("fuid"))
                    groupData.fuid = tempMap.get("fuid").toString();
                if (tempMap.containsKey("gid"))
                    groupData.gid = tempMap.get("gid").toString();
                if (tempMap.containsKey("icon"))
                    groupData.icon = tempMap.get("icon").toString();
                if (tempMap.containsKey("nid"))
                    groupData.nid = tempMap.get("nid").toString();
                if (tempMap.containsKey("state"))
                    groupData.state = tempMap.get("state").toString();

                if (tempMap.containsKey("title"))
                    groupData.title = tempMap.get("title").toString();
                if (tempMap.containsKey("type"))
                    groupData.type = tempMap.get("type").toString();
                if (tempMap.containsKey("uid"))
                    groupData.uid = tempMap.get("uid").toString();

                return groupData;
            } else if ("101".equals(act_type)) {
                NoticeActDataPraise praiseData = new NoticeActDataPraise();

                if (tempMap.containsKey("bid"))
                    praiseData.bid = tempMap.get("bid").toString();
                if (tempMap.containsKey("cid"))
                    praiseData.cid = tempMap.get("cid").toString();
                if (tempMap.containsKey("content"))
                    praiseData.content = tempMap.get("content").toString();
                if (tempMap.containsKey("floor"))
                    praiseData.floor = tempMap.get("floor").toString();
                if (tempMap.containsKey("tid"))
                    praiseData.tid = tempMap.get("tid").toString();
                return praiseData;
            }
        }
        // Reached for empty act_type, null act_data, any other act_type such as "3" with a map, or
        // an act_data of any other class.
        return null;
    }
}
