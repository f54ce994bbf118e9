package com.lanravo.MaMaHelp.lib_message.model;

import java.util.ArrayList;

//通知列表对象 总类
public class NoticeNewPraiseInfo {

    /**
     * Kept as a String, as the server sends it, not as a number.
     */
    public String praise_count;
    public ArrayList<NoticeNewPraiseItem> praise_list;

    /**
     * A non-static inner class, so each instance needs an enclosing NoticeNewPraiseInfo.
     */
    public class NoticeNewPraiseUser{
        public String uid;//有值为非匿名
        public int is_bbaby;//是否是MM  1 是,0不是
        public String face;
        public String nickname;
        public String user_bbtype_describe;
        public String lv;//等级
        public String lvicon;//等级
        public String identity_icon;
    }

    public class NoticeNewPraiseItem {
        public String notify_id;
        public String act_text;//事件信息
        public NoticeNewPraiseUser user;
        public String act_type;
        /**
         * 通知类型:
         * 1,2,8为balabala消息(接口返回为对应类型)
         * 3,4,6为系统消息(balabala用户信息为官方头像)
         * 100,101,用户变迁信息,头像,昵称
         * 102(关注了您，没有其他信息)
         *
         * 100 Action Data: uid, nickname, face(头像)
         * 1	Balabala comment
         * 101 点赞	Action Data:uid,nickname,face(用户data)	act_type=8	与101一起展示
         * 200 处理群通知	Action Data:uid,nickname,face(用户信息)
         */

        public String date_time;
        public String touid;

        /**
         * Typed directly, unlike NoticeNewInfo.act_data, so no map conversion step is needed.
         */
        public NoticeNewPraiseActData act_data;//内嵌结构,使用范型
        public String is_new;//如果是新的信息,有标识
        public String dateline;
    }

    public class NoticeNewPraiseActData {
        public String typeid;
        public String tid;
        public String cid;
        public String floor;
        public String is_delete;

        public String content;
        public String parent_cid;//统一Action，要使用nid或者pid分流
        public String parent_floor;
        public String bid;
        public String picture_num;
        public String picture;//图片
    }

}
