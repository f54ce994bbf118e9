/*
 * Parses a JSON array of typed dialog entries into MainDialogItem objects. paseJsonArr reads each
 * element's integer type and hands its info object to the matching parser: UpgradeItem, Banner,
 * RobotItem, TopicDialogItem, PrivateTaskInfo, LevelUpgradeItem, RecordDialogItem or, for type 8,
 * GsonDealWith.parseStringData filling SelectBangDialogItem. Each resulting MainDialogItem carries
 * the type and exactly one non-null payload field that matches it. Elements that are not objects,
 * have an unknown type, lack info or fail to parse are dropped, so the output is an ordered subset
 * of the input.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.base.domain.Banner;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.IDialogItem;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainDialogItem implements Serializable{

    /**
     * Selects which payload field is set: 1 upgradeItem, 2 banner, 3 robotItem, 4 topicDialogItem,
     * 5 taskInfo, 6 levelItem, 7 recordItem, 8 bangList.
     */
    public int type;
    /**
     * Payload fields start null, and paseJsonArr sets only the one that matches type.
     */
    public UpgradeItem upgradeItem=null;
    public Banner banner=null;
    public RobotItem robotItem=null;
    public TopicDialogItem topicDialogItem=null;
    public PrivateTaskInfo taskInfo=null;
    /**
     * 孕期等级升级新增字段
     */
    public MainDialogItem.LevelUpgradeItem levelItem = null;
    /**
     * 禁言弹窗
     */
    public MainDialogItem.RecordDialogItem recordItem = null;
    /**
     * Set only for type 8; it is built from the info object's JSON text rather than by a
     * hand-written parser.
     */
    public SelectBangDialogItem bangList;//修改常订圈


    /**
     * Element type of both lists in SelectBangDialogItem.
     */
    public static class SelectBangDilaogItem implements IDialogItem{
        public String bid;
        public String title;
        public int cancel;// 1 可取消
        public int selected;// 1 默认选中

        /**
         * Maps each array element, in order, to one item with two strings and two ints. A null
         * array gives null, while an empty array gives an empty list.
         */
        static public List<SelectBangDilaogItem> parseJsonData(JSONArray json){
            List<SelectBangDilaogItem> list = new ArrayList<>();
            if(json == null)
                return null;
            SelectBangDilaogItem bangitem;
            for (int i = 0;i<json.length();i++){
                bangitem = new SelectBangDilaogItem();
                JSONObject jsonobj = json.optJSONObject(i);
                bangitem.bid = jsonobj.optString("bid");
                bangitem.title = jsonobj.optString("title");
                bangitem.cancel = jsonobj.optInt("cancel");
                bangitem.selected = jsonobj.optInt("selected");
                list.add(bangitem);
            }
            return list;
        }
    }

    /**
     * Holder for the type 8 payload. It is filled in paseJsonArr from the info object's JSON text
     * and has no parser of its own.
     */
    static public class SelectBangDialogItem implements IDialogItem{
        public List<SelectBangDilaogItem> list;
        public List<SelectBangDilaogItem> default_list;//此字段不为空，则需要弹框选择推荐圈子
    }


    /**
     * 图文话题
     */
    public static class TopicDialogItem implements IDialogItem{
        public String msg;
        public int show_guide;

        /**
         * A null input gives null; msg defaults to an empty string and show_guide to 0 when
         * absent.
         */
        public static TopicDialogItem parseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            TopicDialogItem model = new TopicDialogItem();
            model.msg = json.optString("msg");
            model.show_guide = json.optInt("show_guide");
            return model;
        }
    }

    /**
     * Type 1 payload, read by its own parseJsonData.
     */
    public static class UpgradeItem implements IDialogItem{
        public String ver;//最新的版本号
        public String desc;//升级描述内容
        public String download;//升级地址
        public String size;//文件大小
        public int force_update;//1: 强制升级



        /**
         * A null input gives null. Each field is read on its own, and a missing force_update reads
         * as 0.
         */
        public static UpgradeItem parseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            UpgradeItem model = new UpgradeItem();

            model.ver = json.optString("ver");
            model.desc = json.optString("desc");
            model.download = json.optString("download");
            model.size = json.optString("size");
            model.force_update = json.optInt("force_update");
            return model;
        }
    }

    /**
     * Type 3 payload.
     */
    public static class RobotItem implements IDialogItem{
        public String default_prompt_msg;//运营识别button文字
        public String uid;//小助手uid
        public int is_white;// 1 是白名单
        public int cycle_time;//天数（圈子时间）

        /**
         * A null input gives null; is_white and cycle_time read as 0 when their keys are absent.
         */
        public static RobotItem parseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            RobotItem model = new RobotItem();
            model.default_prompt_msg = json.optString("default_prompt_msg");
            model.uid = json.optString("uid");
            model.is_white = json.optInt("is_white");
            model.cycle_time = json.optInt("cycle_time");
            return model;
        }
    }

    /**
     * Returns null for a null array and an empty list when no element survives. Trace:
     * [{"type":1,"info":{"desc":"x"}}, {"type":9}, {"type":3}] gives one item of type 1, because 9
     * matches no case and the type 3 entry has no info.
     */
    public static List<MainDialogItem> paseJsonArr(JSONArray jsonArr) {
        if (jsonArr == null) {
            return null;
        }
        List<MainDialogItem> list = new ArrayList<>();

        // The length is read once; the array is not changed inside the loop.
        int len=jsonArr.length();

        for (int i = 0; i <len; i++) {
            JSONObject     jsonItem=jsonArr.optJSONObject(i);
            // Non-object elements, including JSON null, are skipped.
            if (null==jsonItem) {
                continue;
            }
            // A missing or non-numeric type reads as 0, which matches no case, so the element is
            // dropped.
            int typeTemp=jsonItem.optInt("type");

            // Stays null unless a case finishes, and only a non-null model is added.
            MainDialogItem model = null;
            switch (typeTemp) {
                // Inside the braces, break leaves the switch itself. An absent info object or a
                // null parse result therefore leaves model null and the element is dropped. Each
                // case below follows the same steps.
                case 1://升级
                {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    UpgradeItem upgradeItem = UpgradeItem.parseJsonData(infoJson);
                    if (null == upgradeItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.upgradeItem = upgradeItem;
                }
                break;

                case 2://banner
                {

                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    // Banner is parsed by its own class; a null result drops the element, as in
                    // the other cases.
                    Banner banner = Banner.paseJsonData(infoJson);
                    if (null == banner) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.banner = banner;
                }
                break;

                case 3:
                {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    RobotItem robotItem = RobotItem.parseJsonData(infoJson);
                    if (null == robotItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.robotItem = robotItem;
                }
                    break;
                case 4:
                {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    TopicDialogItem topicItem = TopicDialogItem.parseJsonData(infoJson);
                    if (null == topicItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.topicDialogItem = topicItem;
                }
                    break;

                case 5: {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    // PrivateTaskInfo uses its own paseJsonObject, and only its null result is
                    // checked here.
                    PrivateTaskInfo taskInfo = PrivateTaskInfo.paseJsonObject(infoJson);
                    if (null == taskInfo) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.taskInfo = taskInfo;
                }
                break;

                case 6: {     //等级升级
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    // Type 6 carries level badge data, and upgrade_info inside it may still be
                    // null.
                    MainDialogItem.LevelUpgradeItem levelItem = MainDialogItem.LevelUpgradeItem.parseJsonData(infoJson);
                    if (null == levelItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.levelItem = levelItem;
                }
                break;

                case 7:  //禁言提醒
                {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    // The type 7 payload holds only a text string, which is empty when the key is
                    // absent.
                    MainDialogItem.RecordDialogItem recordItem = MainDialogItem.RecordDialogItem.parseJsonData(infoJson);
                    if (null == recordItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.recordItem = recordItem;
                }
                break;
                case 8:  //改版推荐常定圈
                {
                    JSONObject infoJson = jsonItem.optJSONObject("info");
                    if (null == infoJson) {
                        break;
                    }
                    // The info object is turned back into JSON text so
                    // GsonDealWith.parseStringData can build a SelectBangDialogItem from it; a
                    // null result drops the element.
                    SelectBangDialogItem bangItem = GsonDealWith.parseStringData(infoJson.toString(),SelectBangDialogItem.class);
                    if (null == bangItem) {
                        break;
                    }
                    model = new MainDialogItem();
                    model.type = typeTemp;
                    model.bangList = bangItem;
                }
                break;
            }

            // Kept elements stay in the order of the input array.
            if (model!=null) {
                list.add(model);
            }


        }
        return list;
    }


    /**
     * Type 6 payload; lv and last_lv read as 0 when absent.
     */
    public static class LevelUpgradeItem implements IDialogItem {
        /**
         * 等级徽章
         */
        public String grade_img;
        /**
         * 图片地址前缀
         */
        public String img_path;
        /**
         * 当前等级
         */
        public int lv;
        /**
         * 上一等级
         */
        public int last_lv;

        /**
         * 等级升级提示
         */
        public MainDialogItem.LevelUpgradeItem.UpgradeInfoBean upgrade_info;

        /**
         * A null input gives null. upgrade_info is null when its key is absent or is not an
         * object, so callers must check it before reading its list.
         */
        public static MainDialogItem.LevelUpgradeItem parseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            MainDialogItem.LevelUpgradeItem model = new MainDialogItem.LevelUpgradeItem();

            model.grade_img = json.optString("grade_img");
            model.img_path = json.optString("img_path");
            model.lv = json.optInt("lv");
            model.last_lv = json.optInt("last_lv");
            model.upgrade_info = MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.paseJsonData(json.optJSONObject("upgrade_info"));
            return model;
        }

        /**
         * Parsed only through LevelUpgradeItem.parseJsonData, from its upgrade_info key.
         */
        public static class UpgradeInfoBean implements Serializable {
            /**
             * 背景图
             */
            public String backgroud_img;
            /**
             * 提示语
             */
            public String tips;
            public List<MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean> list;

            public static MainDialogItem.LevelUpgradeItem.UpgradeInfoBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }

                MainDialogItem.LevelUpgradeItem.UpgradeInfoBean model = new MainDialogItem.LevelUpgradeItem.UpgradeInfoBean();
                model.backgroud_img = json.optString("backgroud_img");
                model.tips = json.optString("tips");
                // list stays null when the key is absent. Otherwise it has one entry per array
                // element, in order, and a non-object element becomes a null entry because
                // ListBean.paseJsonData returns null for it.
                JSONArray jsonA = json.optJSONArray("list");
                if (jsonA != null) {
                    model.list = new ArrayList<>();

                    for (int i = 0; i < jsonA.length(); i++) {
                        model.list.add(MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean.paseJsonData(jsonA.optJSONObject(i)));
                    }
                }
                return model;
            }

            public static class ListBean implements Serializable {
                /**
                 * 徽章小图标
                 */
                public String icon;
                /**
                 * 是否是当前等级
                 */
                public int is_now;
                /**
                 * 等级
                 */
                public int level;

                /**
                 * A null input gives null; is_now and level read as 0 when absent. Example:
                 * {"icon":"a","level":3} gives icon a, level 3 and is_now 0.
                 */
                public static MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean paseJsonData(JSONObject json) {
                    if (json == null) {
                        return null;
                    }

                    MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean model = new MainDialogItem.LevelUpgradeItem.UpgradeInfoBean.ListBean();
                    model.icon = json.optString("icon");
                    model.is_now = json.optInt("is_now");
                    model.level = json.optInt("level");
                    return model;
                }
            }
        }
    }

    /**
     * Type 7 payload with a single text field.
     */
    public static class RecordDialogItem implements IDialogItem {
        /**
         * 提示语
         */
        public String text;

        /**
         * A null input gives null, and an absent text key gives an empty string.
         */
        public static MainDialogItem.RecordDialogItem parseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            MainDialogItem.RecordDialogItem model = new MainDialogItem.RecordDialogItem();

            model.text = json.optString("text");

            return model;
        }
    }
}
