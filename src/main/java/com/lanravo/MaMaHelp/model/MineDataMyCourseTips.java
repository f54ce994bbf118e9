package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

/**
 * Description：我的备孕进展微信分享字段内容说明
  */

public class MineDataMyCourseTips {
    public String desc;//":"1、社区内容运营(如精华、推荐等) + 孕期工具 = 优质社区经验指数 达10点 + 求问贴数1个 +回帖贴数，每一次回复 +0.5点\n 2、签到形成的孕期宝简报中的“新增的知识点”",
    public String tip;//":"友情提示:您可以展示在微信朋友圈，更好地与好友分享交流",
    public int is_show;//":1   是否显示分享微信链接, 1:显示   0：不显示  显示的话 点击desc 可以透出tip内容

    /**
     * Returns null for a null object. is_show is 0 when absent, which means the share link is not
     * shown.
     */
    public static MineDataMyCourseTips paseJsonData(JSONObject json){
        if (json == null) {
            return null;
        }
        MineDataMyCourseTips myCourseTips = new MineDataMyCourseTips();
        myCourseTips.desc = json.optString("desc");
        myCourseTips.tip = json.optString("tip");
        myCourseTips.is_show = json.optInt("is_show");
        return myCourseTips;
    }
}
