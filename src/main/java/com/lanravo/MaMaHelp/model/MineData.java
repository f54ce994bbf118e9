/*
 * Builds a MineData from a profile response object. Flags and ids are copied with optInt and
 * optString, and nested objects go to MineUserInfo, MineUserLiveInfo and the inner CheckIn parser.
 * The user_locus_data array is flattened into one mixed list. Each nested parser receives whatever
 * optJSONObject returns, which is null when the key is absent.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineData {

    public List<String> doyen;
    public int in_black;//  ""  [0- 非黑名单  1-黑名单]
    public int is_checkin;//":1       "是否显示签到状态 [0- 不显示   1-显示]"
    public int show_doyen;//":0     "判断是否展示达人（0-不展示 1-展示）"
    public int is_verify;//   "[ 0-  未认证  1-非认证 ]"
    public int is_myself;//  "[ 1-  是用户自己   0-不是 ]"
    public int isfollow;//是否已关注(双向关注）（1-已关注  0-未关注 -1-登录用户）  -1 : 自己
    public String login_uid;//登录用户的id
    public String user_identity_type;//用户身份  ( 无    未设置 yunqi  园区认证专家 meiduoqa 美多达人
                                /*                tech 技术大咖 lahuoxing 创业大咖",*/
    public int bbaby_tips;         //0 提示类型 分页提示/底部提示等

    public MineUserInfo userinfo;  // 个人信息
    public String expert_bid; // 专家帖关注时存在，关注后传递此字段，若验证通过，进入专家帖界面
    public String record_user_group; //是否拥有查看历史孕期的权限   0-老用户，1-普通用户，2-黑名单
    public int record_gray_user; //特殊灰名单用户，1-灰名单用户（需要查看指南），0-普通用户
    public int is_last_page; //是否最后一页， 1最后一页，0其他页

    /**
     * A mixed list of year strings interleaved with the entries that
     * MineUserLocus.parseResultListData returns, which is why its element type is Object.
     */
    public List<Object>  user_locus_data; // 个人足迹
    /**
     * Built from the checkin object, not from the is_checkin int.
     */
    public CheckIn checkIn;                // 左上角签到icon信息
    public MineUserLiveInfo  liveInfo;     // 直播信息

    /**
     * Returns null only for a null input.
     */
    public static MineData parseResultData(JSONObject json){
        if(json == null){
            return null;
        }
        MineData mineData = new MineData();
        mineData.show_doyen = json.optInt("show_doyen");
        mineData.in_black = json.optInt("in_black");
        mineData.is_checkin = json.optInt("is_checkin");
        mineData.is_verify = json.optInt("is_verify");

        mineData.is_myself = json.optInt("is_myself");
        mineData.isfollow = json.optInt("isfollow");
        mineData.login_uid = json.optString("login_uid");
        mineData.user_identity_type = json.optString("user_identity_type");

        mineData.expert_bid = json.optString("expert_bid");
        mineData.bbaby_tips = json.optInt("bbaby_tips");
        mineData.record_user_group = json.optString("record_user_group");
        mineData.record_gray_user = json.optInt("record_gray_user");

        mineData.is_last_page=json.optInt("is_last_page");
        mineData.userinfo = MineUserInfo.parseResultData(json.optJSONObject("userinfo"));

        // Always created, so it is empty rather than null when user_locus_data is missing.
        mineData.user_locus_data = new ArrayList<>();
        JSONArray jsonArrLocus = json.optJSONArray("user_locus_data");
        if(jsonArrLocus != null){
            // Each element adds its year first, then its list entries, which flattens the groups
            // into one sequence. Example: [{"year":"y1","list":[a,b]},{"year":"y2","list":[c]}]
            // gives y1, the entries for a and b, y2, then the entries for c. An element without
            // year adds only its entries.
            for (int i = 0; i < jsonArrLocus.length(); i++) {
                JSONObject jsonLocusObj = jsonArrLocus.optJSONObject(i);
                if(jsonLocusObj.has("year")){
                    mineData.user_locus_data.add(jsonLocusObj.optString("year"));
                }

                if(jsonLocusObj.has("list")){
                    mineData.user_locus_data.addAll(MineUserLocus.parseResultListData(jsonLocusObj.optJSONArray
                            ("list")));
                }
            }

        }

        // Unlike user_locus_data, doyen stays null when the array is absent.
        JSONArray jsonArrDoyen = json.optJSONArray("doyen");
        if(jsonArrDoyen != null){
            mineData.doyen = new ArrayList<>();
            for (int i = 0; i < jsonArrDoyen.length(); i++) {
                mineData.doyen.add(jsonArrDoyen.optString(i));
            }
        }

        // The JSON keys live_info and checkin differ from the field names liveInfo and checkIn.
        mineData.liveInfo = MineUserLiveInfo.parseResultData(json.optJSONObject("live_info"));
        mineData.checkIn = CheckIn.parseResultData(json.optJSONObject("checkin"));



        return mineData;
    }

    public static class CheckIn {
        public int isShow;//是否设置了签到
        public String picture;//设置了签到，显示的图片

        /**
         * A null input gives null. The JSON key isshow is lowercase while the field is isShow, and
         * it reads as 0 when absent.
         */
        public static CheckIn parseResultData(JSONObject json){
            if(null == json){
                return null;
            }

            CheckIn checkIn = new CheckIn();
            checkIn.isShow = json.optInt("isshow");
            checkIn.picture = json.optString("picture");
            return checkIn;
        }
    }
}
