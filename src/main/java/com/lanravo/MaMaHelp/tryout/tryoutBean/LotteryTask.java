/*
 * Parses a three-level lottery task tree. LotteryTask holds type, remainder and a Data block; Data
 * holds texts and a list of LotteryTaskInfo; each LotteryTaskInfo holds its own list of
 * LotteryTaskItem. Each level's parseJsonData returns null for null input and calls the next
 * level's parser. Each paseJsonArr returns a non-null list that skips non-object elements, so data
 * may be null when "data" is absent, but any list below it is at least empty.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LotteryTask {

    public int type; //任务类型
    public int remainder; //会叠加到任务的抽奖次数，0表示无
    public Data data;

    /**
     * Missing int keys read as 0, which for remainder matches its field comment that 0 means none.
     */
    public static LotteryTask parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        LotteryTask task = new LotteryTask();
        task.type = obj.optInt("type");
        task.remainder =  obj.optInt("remainder");
        // Null when "data" is missing or is not an object.
        task.data =  Data.parseJsonData(obj.optJSONObject("data"));
        return task;
    }


    public static class Data {
        /**
         * 提示文字【如： 提示：将有任意1个自然好物分享出去，可获得1次抽奖机会！（每天仅限一次）】
         */
        public String msg;
        /**
         * 送给好友分享获得奖品按钮
         */
        public String btn1;
        /**
         * 点击查看官方活动按钮
         */
        public String btn2;
        /**
         * 数组
         */
        public List<LotteryTaskInfo> list;

        /**
         * Returns null for null input; msg, btn1 and btn2 become empty strings when absent.
         */
        public static Data parseJsonData(JSONObject obj) {
            if (obj == null) return null;
            Data data = new Data();
            data.msg = obj.optString("msg");
            data.btn1 = obj.optString("btn1");
            data.btn2 = obj.optString("btn2");
            JSONArray listNeedType4Arr = obj.optJSONArray("list");
            // Never null, even when "list" is absent.
            data.list = LotteryTaskInfo.paseJsonArr(listNeedType4Arr);
            return data;
        }
    }


    public static class LotteryTaskInfo {
        /**
         * 1 11任务编号
         */
        public int task_id;
        /**
         * 更多分享
         */
        public String btn;
        /**
         * 需要完成的次数
         */
        public int default_needs;
        /**
         * 已经完成0/3
         */
        public String msg;
        public String btn_msg;

        public List<LotteryTaskItem> list;

        /**
         * task_id and default_needs default to 0, and the text fields default to empty strings.
         */
        public static LotteryTaskInfo parseJsonData(JSONObject obj) {
            if (obj == null) return null;
            LotteryTaskInfo lotteryTaskInfo = new LotteryTaskInfo();
            lotteryTaskInfo.task_id = obj.optInt("task_id");
            lotteryTaskInfo.btn = obj.optString("btn");
            lotteryTaskInfo.default_needs = obj.optInt("default_needs");
            lotteryTaskInfo.msg = obj.optString("msg");
            lotteryTaskInfo.btn_msg = obj.optString("btn_msg");
            JSONArray listArr = obj.optJSONArray("list");
            lotteryTaskInfo.list = LotteryTaskItem.paseJsonArr(listArr);
            return lotteryTaskInfo;
        }

        /**
         * Empty input gives an empty list. Non-object elements are dropped, so result indexes may
         * not line up with the source array.
         */
        public static List<LotteryTaskInfo> paseJsonArr(JSONArray obj) {
            List<LotteryTaskInfo> list = new ArrayList<LotteryTaskInfo>();
            if (obj == null || obj.length() == 0) {
                return list;
            }
            for (int i = 0; i < obj.length(); i++) {
                JSONObject itemObj = obj.optJSONObject(i);
                if (itemObj != null) {
                    LotteryTaskInfo lotteryTaskInfo = parseJsonData(itemObj);
                    if (lotteryTaskInfo != null) {
                        list.add(lotteryTaskInfo);
                    }
                }
            }
            return list;
        }
    }


    public static class LotteryTaskItem {

        /**
         * 父母加工资分享好物
         */
        public String name;

        public String pic;

        public String id;

        /**
         * Returns null for null input, but paseJsonArr below skips such nulls, so its list never
         * contains them.
         */
        public static LotteryTaskItem parseJsonData(JSONObject obj) {
            if (obj == null) return null;
            LotteryTaskItem item = new LotteryTaskItem();
            item.id = obj.optString("id");
            item.pic = obj.optString("pic");
            item.name = obj.optString("name");
            return item;
        }

        /**
         * Same rules as the other paseJsonArr helpers: the result is non-null and non-object
         * elements are skipped.
         */
        public static List<LotteryTaskItem> paseJsonArr(JSONArray obj) {
            List<LotteryTaskItem> list = new ArrayList<LotteryTaskItem>();
            if (obj == null || obj.length() == 0) {
                return list;
            }
            for (int i = 0; i < obj.length(); i++) {
                JSONObject itemObj = obj.optJSONObject(i);
                if (itemObj != null) {
                    LotteryTaskItem lotteryTaskItem = parseJsonData(itemObj);
                    if (lotteryTaskItem != null) {
                        list.add(lotteryTaskItem);
                    }
                }
            }
            return list;
        }
    }
}
