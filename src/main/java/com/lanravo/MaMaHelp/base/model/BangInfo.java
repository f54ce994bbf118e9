/*
 * Model of one bang entry as sent by the server, with nested types for a guide modal, contributor
 * summaries and their users. parseArray maps each array element through paseJsonData. That method
 * copies scalar fields using the optString and optInt defaults and passes nested objects to the
 * nested parsers. guide_pop_data is turned into a Banner by GsonDealWith from its JSON text. Each
 * nested parser returns null for a null object, so an absent section leaves its field null.
 */
package com.lanravo.MaMaHelp.base.model;

import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐bang
 *
 */
public class BangInfo implements Serializable {
    private static final long serialVersionUID = 6014080186201153559L;
    /**
     * 分类id
     */
    public String categoryid;
    /**
     * bang id
     */
    public String bid;
    /**
     * bang图片
     */
    public String bpic;
    /**
     * bang讨论（不知道）
     */
    public String bposts;
    /**
     * 创建时间的页面显示
     */
    public String dateline;
    /**
     * bang标题
     */
    public String bname;
    /**
     * bang总贴子数
     */
    public int btopics;
    /**
     * bang每日贴子
     */
    public int daily_topics;
    /**
     * bang描述
     */
    public String descript;
    /**
     * 当前用户是否加入bang（0未加入，1需要审核加入（未加入），2已加入）
     */
    public int isjoin;
    /**
     * 会员
     */
    public String members;
    /**
     * 帖子标题
     */
    public String title;

    /**
     * 广告 标识
     */
    public String show_inter;

    /**
     * 创建者id
     */
    public String admin_uid;
    /**
     * 创建者名称
     */
    public String admin_name;
    /**
     * 创建者头像
     */
    public String admin_face;

    /**
     * 标示玉学堂的课表
     */
    public String type;

    public int bang_type;

    /**
     * 标签话题
     */
    public String topic_name;

    /**
     * 推广标签
     */
    public String inter_name;

    /**
     * 产检标题
     */
    public String preg_title;

    /**
     * 产检图片
     */
    public String preg_small_pic;
    /**
     * 父类名称
     */
    public String pname;

    public String activity_link;

    public int select_baby;

    public String show_type;

    /**
     * Starts as an empty string, and paseJsonData also sets it to an empty string when the key is
     * missing.
     */
    public String ad_backpicture = "";

    /**
     * bang贡献数据
     */
    public BangInnerContribution last_contribution;

    /**
     * 刷礼物链接
     */
    public ArrayList<String> brushurls;

    /**
     * 留住用户 0：不需要 1：需要
     */
    public int record_apply_status;

    /**
     * 大图
     */
    public String url;

    /**
     * 特殊贴发帖泡泡 显示特殊字
     */
    public String enter_bubble;

    /**
     * 入口图
     */
    public String enter_img;

    /**
     * 激活版块任务是否需要显示金币数
     */
    public String task_coin;

    /**
     * 图片曝光服务
     **/
    public ArrayList<String> exposureurls;

    public int channl_vip;

    /**
     * 开屏modal数据
     **/
    public GuidModal guide_modal;

    /**
     * Data for the popup shown on entry. jump_type and jump_value are kept as raw strings for the
     * caller to interpret.
     */
    public static class GuidModal {
        /**
         * 跳转类型 跳转类型 0 默认无跳转，1：帖子详情页，2：订单售卖页面 3 玉帖半列表，4，url,5智能入口,6肿瘤详情页，
         * 7 预产期计算器, 8二胎报告单 9个人中心，10产检报告详情页，11九宫格训练，12 今日安排 13 问医生列表，14 一人一机
         * 15 任课老师 16 积分摇摇乐
         **/
        public String jump_type;
        /**
         * 弹窗显示的图片
         **/
        public String picture;
        /**
         * 跳转的参数
         **/
        public String jump_value;
        public String id;

        /**
         * Returns null for a null object. Every field is read with optString, so missing keys
         * become empty strings.
         */
        public static GuidModal paseJsonData(JSONObject jobject) {
            if (jobject == null)
                return null;

            GuidModal guidModal = new GuidModal();
            guidModal.jump_type = jobject.optString("jump_type");
            guidModal.picture = jobject.optString("picture");
            guidModal.jump_value = jobject.optString("jump_value");
            guidModal.id = jobject.optString("id");

            return guidModal;
        }
    }

    /**
     * 开屏加载数据
     */
    public Banner guide_pop_data;

    public static class BangInnerContribution {
        public List<BangInnerUser> ls = new ArrayList<BangInnerUser>();
        public String is_open;
        /**
         * 贡献信息
         */
        public String msg;

        /**
         * Returns null for a null object. If the ls array is missing, the contribution is returned
         * with an empty list. Elements that are not objects come back as null from optJSONObject,
         * are turned into null users, and are skipped.
         */
        public static BangInnerContribution parseData(JSONObject jobject) {
            if (jobject == null)
                return null;

            BangInnerContribution bangInnerContribution = new BangInnerContribution();
            bangInnerContribution.is_open = jobject.optString("is_open");
            bangInnerContribution.msg = jobject.optString("msg");

            JSONArray datas = jobject.optJSONArray("ls");
            if (datas == null)
                return bangInnerContribution;

            for (int i = 0; i < datas.length(); i++) {
                BangInnerUser bangInnerUser = BangInnerUser.parseData(datas.optJSONObject(i));
                if (bangInnerUser != null)
                    bangInnerContribution.ls.add(bangInnerUser);
            }

            return bangInnerContribution;
        }
    }

    public static class BangInnerUser {
        public String uid;
        public String face;

        /**
         * Returns null for a null object, which lets the contribution parser skip bad elements.
         */
        public static BangInnerUser parseData(JSONObject jobject) {
            if (jobject == null)
                return null;

            BangInnerUser bangInnerUser = new BangInnerUser();
            bangInnerUser.uid = jobject.optString("uid");
            bangInnerUser.face = jobject.optString("face");

            return bangInnerUser;
        }
    }

    /**
     * Returns null, not an empty list, when the array is null. An element that is not an object
     * makes paseJsonData return null, and that null is still added, so the list can hold null
     * entries.
     */
    public static ArrayList<BangInfo> parseArray(JSONArray bangs) {
        if (bangs == null)
            return null;

        ArrayList<BangInfo> bangInfos = new ArrayList<BangInfo>();
        for (int i = 0; i < bangs.length(); i++) {
            BangInfo bangInfo = paseJsonData(bangs.optJSONObject(i));
            bangInfos.add(bangInfo);
        }
        return bangInfos;
    }


    /**
     * Returns null for a null object. Missing string keys become empty strings and missing int
     * keys become 0.
     */
    public static BangInfo paseJsonData(JSONObject jobject) {
        if (jobject == null)
            return null;

        BangInfo bangInfo = new BangInfo();
        bangInfo.bid = jobject.optString("bid");
        bangInfo.categoryid = jobject.optString("categoryid");
        bangInfo.bpic = jobject.optString("bpic");
        bangInfo.members = jobject.optString("members");
        bangInfo.bname = jobject.optString("bname");
        bangInfo.btopics = jobject.optInt("btopics");
        bangInfo.daily_topics = jobject.optInt("daily_topics");
        bangInfo.descript = jobject.optString("descript");
        bangInfo.isjoin = jobject.optInt("isjoin");
        bangInfo.bposts = jobject.optString("bposts");
        bangInfo.dateline = jobject.optString("dateline");
        bangInfo.title = jobject.optString("title");

        bangInfo.show_inter = jobject.optString("show_inter");

        bangInfo.admin_uid = jobject.optString("admin_uid");
        bangInfo.admin_name = jobject.optString("admin_name");
        bangInfo.admin_face = jobject.optString("admin_face");
        bangInfo.type = jobject.optString("type");
        bangInfo.bang_type = jobject.optInt("bang_type");

        bangInfo.activity_link = jobject.optString("activity_link");

        bangInfo.show_type = jobject.optString("show_type");

        bangInfo.topic_name = jobject.optString("topic_name");
        bangInfo.inter_name = jobject.optString("inter_name");
        bangInfo.preg_title = jobject.optString("preg_title");
        bangInfo.preg_small_pic = jobject.optString("preg_small_pic");
        bangInfo.pname = jobject.optString("pname");
        bangInfo.ad_backpicture = jobject.optString("ad_backpicture");
        bangInfo.url = jobject.optString("url");
        bangInfo.enter_bubble = jobject.optString("enter_bubble");
        bangInfo.enter_img = jobject.optString("enter_img");
        bangInfo.select_baby = jobject.optInt("select_baby");
        bangInfo.channl_vip = jobject.optInt("channl_vip");

        // The URL lists stay null when their arrays are missing and become lists, possibly empty,
        // when present. Each element is read with optString.
        JSONArray urls = jobject.optJSONArray("brushurls");
        bangInfo.record_apply_status = jobject.optInt("record_apply_status");
        bangInfo.task_coin = jobject.optString("task_coin");

        if (urls != null) {
            bangInfo.brushurls = new ArrayList<String>();
            for (int i = 0; i < urls.length(); i++) {
                bangInfo.brushurls.add(urls.optString(i));
            }
        }

        // A missing last_contribution leaves this field null.
        bangInfo.last_contribution = BangInnerContribution.parseData(jobject.optJSONObject("last_contribution"));

        JSONArray exposureurls = jobject.optJSONArray("exposureurls");
        if (null != exposureurls) {
            bangInfo.exposureurls = new ArrayList<String>();
            for (int i = 0; i < exposureurls.length(); i++) {
                bangInfo.exposureurls.add(exposureurls.optString(i));
            }
        }
        bangInfo.guide_modal = GuidModal.paseJsonData(jobject.optJSONObject("guide_modal"));
        JSONObject guide_pop_data = jobject.optJSONObject("guide_pop_data");
        // guide_pop_data stays null unless the key holds an object.
        if (guide_pop_data != null) {
            bangInfo.guide_pop_data = GsonDealWith.parseStringData(guide_pop_data.toString(), Banner.class);
        }

        return bangInfo;
    }
}
