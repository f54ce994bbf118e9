/*
 * Parses the lottery home payload into one object and hands nested parts to LotteryTask,
 * LotteryShare, LotteryItemInfo and LotteryTryoutGoods. Lists built by the paseJsonArr helpers are
 * never null. task and sharing are null when their key is absent, and my_prize_list and
 * my_tryout_list stay null unless their wrapper object exists.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页抽奖的bean
 */

public class LotteryInfo {

    // 初始化的抽奖次数
    public int remainder;

    // 分享得奖品按钮的数据
    public LotteryTask task;

    // 抽奖通知
    public List<String> prize_notice;

    // 我的分享的数据
    public LotteryShare sharing;

    // 会出现在概率面板的数据
    public List<LotteryItemInfo> prize_list;

    // 我的奖品
    public List<LotteryItemInfo> my_prize_list;
    // 查看更多的链接
    public String prize_url_view_more;

    // 我的试用
    public List<LotteryTryoutGoods> my_tryout_list;
    public String tryout_url_view_more;


    /**
     * 我的分享的数据
     */
    public static class LotteryShare {
        public String title;
        public String description;
        public String url;
        public String pic;

        /**
         * Returns null for null input; missing keys become empty strings.
         */
        public static LotteryShare parseJsonData(JSONObject obj) {
            if (obj == null) return null;
            LotteryShare share = new LotteryShare();
            share.title = obj.optString("title");
            share.description = obj.optString("description");
            share.url = obj.optString("url");
            share.pic = obj.optString("pic");

            return share;
        }
    }


    /**
     * Returns null only for null input; a missing remainder reads as 0.
     */
    public static LotteryInfo parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        LotteryInfo lotteryInfo = new LotteryInfo();
        lotteryInfo.remainder = obj.optInt("remainder");
        lotteryInfo.task = LotteryTask.parseJsonData(obj.optJSONObject("task"));
        // Created up front so prize_notice is empty, not null, when the array is missing.
        lotteryInfo.prize_notice = new ArrayList<String>();
        JSONArray prizeNoticeArr = obj.optJSONArray("prize_notice");
        // The null test sits in the loop condition, so a missing array runs the loop zero times.
        for (int i = 0; prizeNoticeArr != null && i < prizeNoticeArr.length(); i++) {
            lotteryInfo.prize_notice.add(prizeNoticeArr.optString(i));
        }
        lotteryInfo.sharing = LotteryShare.parseJsonData(obj.optJSONObject("sharing"));
        // Never null, because paseJsonArr returns an empty list for a missing or empty array.
        lotteryInfo.prize_list = LotteryItemInfo.paseJsonArr(obj.optJSONArray("prize_list"));
        // The my_prizes wrapper carries both the view-more url and the list; if it is absent, both
        // fields stay null.
        JSONObject prizeObj = obj.optJSONObject("my_prizes");
        if (prizeObj != null) {
            lotteryInfo.prize_url_view_more = prizeObj.optString("url_view_more");
            JSONArray listArr = prizeObj.optJSONArray("list");
            lotteryInfo.my_prize_list = LotteryItemInfo.paseJsonArr(listArr);
        }
        // Same shape as my_prizes: try_goods supplies tryout_url_view_more and my_tryout_list.
        JSONObject tryoutObj = obj.optJSONObject("try_goods");
        if (tryoutObj != null) {
            lotteryInfo.tryout_url_view_more = tryoutObj.optString("url_view_more");
            JSONArray listArr = tryoutObj.optJSONArray("list");
            lotteryInfo.my_tryout_list = LotteryTryoutGoods.paseJsonArr(listArr);
        }
        return lotteryInfo;
    }
}
