/*
 * Models one post or floor of a topic, built from an org.json object field by field. paseJsonData
 * reads every key with the opt accessors, so missing keys give defaults instead of exceptions, and
 * paseJsonArray applies it to each element of an array. Several activity flags are private and
 * reach callers only through getTipIcon, which turns eleven integer flags into booleans for
 * ToolSource.getTopicTags.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import com.lanravo.utils.ToolSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicDetailInfo implements Serializable {
    public String id;//楼章ID
    public String uid;//用户id
    public long dateline; //评论时间
    public String content; //楼主文章内容
    public String picture; //楼主照片
    public int width; //照片宽度
    public int height;//照片高度
    public String cid; //分类ID
    public int visible; //是否为打宝贝评分帖
    public String like_num;//点赞总数
    public String product_id; //商品ID
    public String product_price;//商品价格（单位分）
    public String username;//用户名
    public String nickname;//昵称
    public String face;//头像
    public String bbtype; //宝宝类型
    public String bbbirthday;//宝宝生日 格式：12-01-01
    public String lv;//级别
    public String lvicon;//级别图标
    public String daren; //资深宝妈
    public String weight; //权重。0为普通帖子，1为精华，2为置顶，3为活动
    public int typeid; //话题分享还是发言  0为话题分享，1为发言
    public String[] attr; //是否带攻略、剧透
    public int authtype; //明星标签状态(0 为非明星 1为明星)
    public String auth_icon;//明星标签图片
    public int bbgender; //宝宝性别(保密 0 女孩 1 男孩 2)
    public String[] doyen;  //达人认证(达人认证信息 显示处)
    public String floornum;     //用户楼层
    public String bid;           //分类id
    public String tid;           //回复贴id
    public String title;         //标题
    public int favorites;
    public int comments;
    public String bpic;
    public String bangname;    //分类名称
    public String price;
    public String shareid;
    /**
     * Like is_gongyi_activity, is_hehua, is_taobao and is_ques_solve, this private flag is set
     * only by paseJsonData and read only by getTipIcon.
     */
    private int is_city_activity;//是否同城活动
    private int is_gongyi_activity;//是否是公益活动
    public int recom;//1为推荐
    public int choice;//: 0为常规帖, 1为精选,
    public int tagid;//标签id
    public String tag;//用户客户端自定义的标签
    public int is_show;//首页显示状态，1显示首页
    public String tips;//客户端自定义标签的展示内容
    public int is_help;//是否是救急热线 1：是 0：否
    private int is_hehua;//荷花合作 是否荷花合作 1：是 0：否
    public int is_ques_yz;//1为问题验证
    public int vote_show; //是否是健康投票
    private int is_taobao; //是否是有淘宝商品的帖子
    private int is_ques_solve;    //是否是问题验证类型
    /**
     * Defaults to false and is overwritten from the JSON "isRead" key when parsed.
     */
    public boolean isRead = false;
    public int is_active;//1是活动帖
    public String pic_total_nums;
    /**
     * Never null after paseJsonData; it is empty when the JSON has no usable picture_list array.
     */
    public ArrayList<String> picture_list;
    public int is_record; //0表示直接进帖子详情，1表示打爸类型的帖子详情
    public int record_id;
    public int is_bbid_record;//0表示直接进帖子详情，1表示打妈或者创造宝宝类型的帖子
    public String record_msg;////审核状态 "1" 为审核通过
    public int isjoin;//0表示未加入 1表示加入

    /**
     * Each flag counts as set only when it equals exactly 1, so a value of 2 counts as unset; the
     * arguments are positional booleans, so their order must match getTopicTags.
     */
    public List<Integer> getTipIcon() {
        return ToolSource.getTopicTags(choice == 1, recom == 1,
                is_ques_yz == 1, is_city_activity == 1, is_taobao == 1,
                vote_show == 1, is_ques_solve == 1, is_help == 1, is_hehua == 1, is_active == 1, is_gongyi_activity == 1);
    }

    /**
     * Returns null for a null object; otherwise each missing key falls back to its opt default, ""
     * for strings, 0 for numbers and false for isRead, so a partial object still parses.
     */
    public static TopicDetailInfo paseJsonData(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        TopicDetailInfo obj = new TopicDetailInfo();
        obj.id = jsonObj.optString("id");
        obj.uid = jsonObj.optString("uid");
        obj.dateline = jsonObj.optLong("dateline");
        obj.content = jsonObj.optString("content");
        obj.picture = jsonObj.optString("picture");
        obj.width = jsonObj.optInt("width");
        obj.height = jsonObj.optInt("height");
        obj.cid = jsonObj.optString("cid");
        obj.visible = jsonObj.optInt("visible");
        obj.like_num = jsonObj.optString("like_num");
        obj.product_id = jsonObj.optString("product_id");
        obj.product_price = jsonObj.optString("product_price");
        obj.username = jsonObj.optString("username");
        obj.nickname = jsonObj.optString("nickname");
        obj.face = jsonObj.optString("face");
        obj.bbtype = jsonObj.optString("bbtype");
        obj.bbbirthday = jsonObj.optString("bbbirthday");
        obj.lv = jsonObj.optString("lv");
        obj.lvicon = jsonObj.optString("lvicon");
        obj.daren = jsonObj.optString("daren");
        obj.weight = jsonObj.optString("weight");
        obj.typeid = jsonObj.optInt("typeid");
        // attr stays null unless the key holds a non-empty array; for ["a","b"] it becomes a
        // two-element String array, so callers must check for null.
        JSONArray arr = jsonObj.optJSONArray("attr");
        if(arr != null && arr.length() > 0){
            obj.attr = new String[arr.length()];
            for(int i = 0;i< arr.length() ;i++){
                obj.attr[i] = arr.optString(i);
            }
        }
        obj.authtype = jsonObj.optInt("authtype");
        obj.auth_icon = jsonObj.optString("auth_icon");
        obj.bbgender = jsonObj.optInt("bbgender");
        // The same local array is reused for doyen, with the same rule that an absent or empty
        // array leaves the field null.
        arr = jsonObj.optJSONArray("doyen");
        if(arr != null && arr.length() > 0){
            obj.doyen = new String[arr.length()];
            for(int i = 0;i< arr.length() ;i++){
                obj.doyen[i] = arr.optString(i);
            }
        }
        obj.floornum = jsonObj.optString("floornum");
        obj.bid = jsonObj.optString("bid");
        obj.tid = jsonObj.optString("tid");
        obj.title = jsonObj.optString("title");
        obj.favorites = jsonObj.optInt("favorites");
        obj.comments = jsonObj.optInt("comments");
        obj.bpic = jsonObj.optString("bpic");
        obj.bangname = jsonObj.optString("bangname");
        obj.price = jsonObj.optString("price");
        obj.shareid = jsonObj.optString("shareid");
        obj.is_city_activity = jsonObj.optInt("is_city_activity");
        obj.is_gongyi_activity=jsonObj.optInt("is_gongyi_activity");
        obj.recom = jsonObj.optInt("recom");
        obj.choice = jsonObj.optInt("choice");
        obj.tagid = jsonObj.optInt("tagid");
        obj.tag = jsonObj.optString("tag");
        obj.is_show = jsonObj.optInt("is_show");
        obj.tips = jsonObj.optString("tips");
        obj.is_help = jsonObj.optInt("is_help");
        obj.is_hehua = jsonObj.optInt("is_hehua");
        obj.is_ques_yz = jsonObj.optInt("is_ques_yz");
        obj.is_taobao = jsonObj.optInt("is_taobao");
        obj.is_ques_solve = jsonObj.optInt("is_ques_solve");
        obj.is_active = jsonObj.optInt("is_active");
        obj.vote_show = jsonObj.optInt("vote_show");
        obj.isRead = jsonObj.optBoolean("isRead");
        // The list is created before the key check, so an absent key or a non-array value leaves
        // it empty rather than null.
        obj.picture_list = new ArrayList<>();
        if (jsonObj.has("picture_list")) {
            JSONArray picArr = jsonObj.optJSONArray("picture_list");
            // picArr is null when the key exists but does not hold an array, which the loop
            // condition guards against.
            for(int i = 0; picArr != null && i< picArr.length(); i++){
                obj.picture_list.add(picArr.optString(i));
            }
        }
        obj.is_record = jsonObj.optInt("is_record");
        obj.record_id = jsonObj.optInt("record_id");
        obj.pic_total_nums = jsonObj.optString("pic_total_nums");
        obj.is_bbid_record = jsonObj.optInt("is_bbid_record");
        obj.record_msg = jsonObj.optString("record_msg");
        obj.isjoin = jsonObj.optInt("isjoin");
        return obj;
    }

    /**
     * Returns null for a null array; elements that are not JSON objects make paseJsonData return
     * null and are skipped, so [obj, 5, obj] yields a list of two.
     */
    public static List<TopicDetailInfo> paseJsonArray(JSONArray jsonArr) {
        if (null == jsonArr) {
            return null;
        }
        List<TopicDetailInfo> arr = new ArrayList<TopicDetailInfo>();
        TopicDetailInfo obj = null;
        for (int i = 0; i < jsonArr.length(); i++) {
            obj = paseJsonData(jsonArr.optJSONObject(i));
            if (null != obj) {
                arr.add(obj);
            }
        }
        return arr;
    }
}
