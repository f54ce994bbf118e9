/*
 * Turns the home page JSON into an invite code, a pull-down prompt and an ordered list of column
 * beans. paseJsonData parses the two top-level objects first and then hands the same JSON to
 * addColumnList, passing along the parsed invite code. addColumnList walks the "column_list" array
 * and picks a parser for each entry by its "column_name_en" value. Each result that is not null is
 * stored as a ColumnListBean, in array order.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PregHomeBean {
    /**
     * Only the string values, not the constant names, are matched against "column_name_en", so
     * each value must equal the server's key character for character.
     */
    public static final String TYPE_HOSPITAL = "hospital";//产检本
    public static final String TYPE_HEALTH_MANAGEMENT = "health_management";//健康管理
    public static final String TYPE_PREG_INFO = "preg_info";//孕周信息（胎儿发育等）
    public static final String TYPE_WEEKLY_TASK = "preg_notice";//本周任务
    public static final String TYPE_TODAY_KNOWLEDGE = "today_knowledage";//今日知识
    public static final String TYPE_DIVIDING_LINE = "dividing_line";//分割线
    public static final String TYPE_CUTRUMOR = "cutrumor";//辟谣
    public static final String TYPE_EXPERT_FTF = "face_to_face";//面对面
    public static final String TYPE_EXPERT_COURSE = "course";//课程
    public static final String TYPE_EXPERT_ONLINE = "expert_online";//在线
    public static final String TYPE_QUSETION_ONLINE = "qusetion_online";//提问

    public static final String TYPE_SUPERMARKET = "preg_supermarket";//超市
    public static final String TYPE_INDEX_AD = "index_ad";//投放广告,3D彩超
    public static final String TYPE_INDEX_AD_TOOLS = "index_ad_tool";//投放广告,大家都在用
    public static final String TYPE_SPECIAL_SUBJECT = "special_subject";//专题瀑布流

    //邀请
    public InviteCodeBean invite_code;
    public PullDownInfoBean pull_down_info;
    /**
     * Null until addColumnList sees a "column_list" array; holds only the entries whose type
     * matched a case and whose parser returned non-null.
     */
    public List<ColumnListBean> columnListBeen;

    /**
     * Returns null only for null input. The invite code is parsed before the columns because the
     * hospital column is given this same InviteCodeBean reference.
     */
    public static PregHomeBean paseJsonData(JSONObject object) {
        if (null == object) return null;
        PregHomeBean bean = new PregHomeBean();
        bean.invite_code = InviteCodeBean.paseJsonData(object.optJSONObject("invite_code"));
        bean.pull_down_info = PullDownInfoBean.paseJsonData(object.optJSONObject("pull_down_info"));
        bean.addColumnList(object,bean.invite_code);
        return bean;
    }
    /**
     * Appends to columnListBeen rather than replacing it, so calling this twice with the same
     * object adds every column twice. The list is created lazily, only when a "column_list" array
     * exists.
     */
    public void addColumnList(JSONObject object , InviteCodeBean inviteCodeBean) {
        if (null == object) return;
        JSONArray array = object.optJSONArray("column_list");
        if (null != array) {
            if (null == columnListBeen) {
                columnListBeen = new ArrayList<>();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jData = array.optJSONObject(i);
                String type = jData.optString("column_name_en");
                // optString gives "" for a missing key, so entries without a type are skipped
                // here.
                if (StringUtils.isEmpty(type)) continue;
                Object child = null;
                // A type that matches no case leaves child null, so that entry is silently
                // dropped.
                switch (type) {
                    case TYPE_HOSPITAL :
                        // The hospital bean is built from the nested "hospital_info" object, while
                        // its column names and check week are read from the outer entry
                        // afterwards.
                        child = HospitalBean.paseJsonData(jData.optJSONObject("hospital_info"));
                        if (null != child) {
                            HospitalBean hospitalBean = (HospitalBean) child;
                            hospitalBean.inviteCodeBean = inviteCodeBean;
                            JSONObject checkWeek = jData.optJSONObject("check_week");
                            // When "check_week" is absent, an empty string is passed to the Gson
                            // helper instead of calling toString on null.
                            hospitalBean.check_week = GsonDealWith.parseStringData((checkWeek!=null?checkWeek.toString():""), HospitalBean.CheckWeekBean.class);
                            hospitalBean.column_name = jData.optString("column_name");
                            hospitalBean.column_name_en = jData.optString("column_name_en");
                        }
                        break;
                    case TYPE_HEALTH_MANAGEMENT :
                        child = HealthManagementBean.paseJsonData(jData);
                        break;
                    case TYPE_PREG_INFO :
                        child = PregInfoBean.paseJsonData(jData);
                        break;
                    case TYPE_WEEKLY_TASK :
                        child = WeeklyTaskBean.paseJsonData(jData);
                        break;
                    case TYPE_TODAY_KNOWLEDGE :
                        child = TodayKnowledgeBean.paseJsonData(jData);
                        break;
                    case TYPE_DIVIDING_LINE :
                        child = DividingLineBean.paseJsonData(jData);
                        break;
                    case TYPE_CUTRUMOR :
                        child = CutrumorBean.paseJsonData(jData);
                        break;
                    case TYPE_EXPERT_FTF :
                        child = ExpertFaceToFaceBean.paseJsonData(jData);
                        break;
                    case TYPE_EXPERT_COURSE :
                        child = ExpertCourseBean.paseJsonData(jData);
                        break;
                    case TYPE_EXPERT_ONLINE :
                        child = ExpertOnlineBean.paseJsonData(jData);
                        break;
                    case TYPE_QUSETION_ONLINE:
                        child = QusetionOnlineBean.paseJsonData(jData);
                        break;
                    case TYPE_SUPERMARKET:
                        child = SuperMarketBean.paseJsonData(jData);
                        break;
                    case TYPE_INDEX_AD:
                        child = IndexAdBean.paseJsonData(jData);
                        break;
                    case TYPE_INDEX_AD_TOOLS:
                        child = IndexAdToolBean.paseJsonData(jData);
                        break;
                    case TYPE_SPECIAL_SUBJECT:
                        // Gson fills SpecialSubjectBean from the whole entry text, so its field
                        // names must match the JSON keys, unlike the other columns, which have
                        // hand-written parsers.
                        child = GsonDealWith.parseStringData(jData.toString()
                                ,SpecialSubjectBean.class);
                        break;
                }
                if (null != child) {
                    // Every parser in the switch must return a ColumnListBean subclass, otherwise
                    // this cast throws ClassCastException.
                    columnListBeen.add((ColumnListBean) child);
                }
            }
        }

    }
}
