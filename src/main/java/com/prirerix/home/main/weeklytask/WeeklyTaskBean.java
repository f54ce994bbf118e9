/*
 * Turns the weekly-task home JSON into a tree of plain public-field objects.
 * WeeklyTaskBean.paseJsonData reads its own scalars, then passes the task_progress and cert
 * objects to their parsers and each element of the week and task_list arrays to WeekBean and
 * TaskListBean. TaskListBean does the same for its own list array through ListBean. Each parser
 * shown here returns null for a null argument and otherwise reads with org.json's opt methods, so
 * a missing key gives "" or 0 instead of an exception. No state is shared; every call builds fresh
 * objects.
 */
package com.prirerix.home.main.weeklytask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：孕周任务首页数据实体类
 */

public class WeeklyTaskBean {
    public String banner;
    public String  page_title;
    public String  notice;
    public TaskProgressBean  task_progress;
    public int  this_week;
    public int  is_born;
    public NewWeeklyFinishedBean  cert;
    public List<WeekBean>  week;
    public List<TaskListBean>  task_list;


    /**
     * Returns null only when jsonObject is null. An empty object still yields a bean whose strings
     * are "", whose this_week and is_born are 0, and whose task_progress, week and task_list are
     * null.
     */
    public static WeeklyTaskBean paseJsonData(JSONObject jsonObject){
        if (jsonObject==null){
            return null;
        }
        WeeklyTaskBean result=new WeeklyTaskBean();
        result.banner =jsonObject.optString("banner");
        result.page_title =jsonObject.optString("page_title");
        result.notice =jsonObject.optString("notice");
        // optJSONObject gives null when the key is absent or not an object, and
        // TaskProgressBean.paseJsonData then returns null, so readers must null-check
        // task_progress.
        result.task_progress =TaskProgressBean.paseJsonData(jsonObject.optJSONObject("task_progress"));
        result.this_week =jsonObject.optInt("this_week");
        result.is_born =jsonObject.optInt("is_born");
        result.cert= NewWeeklyFinishedBean.paseJsonData(jsonObject.optJSONObject("cert"));
        JSONArray week=jsonObject.optJSONArray("week");
        // week stays null when the key is missing, but becomes an empty list for [], so the two
        // cases stay distinguishable.
        if (week!=null){
            result.week=new ArrayList<>();
            for (int i = 0; i <week.length() ; i++) {
                // A non-object element comes back from optJSONObject as null and is stored as a
                // null entry, keeping indices aligned with the JSON; e.g. [{...}, 5] gives a
                // two-element list whose second entry is null.
                result.week.add(WeekBean.paseJsonData(week.optJSONObject(i)));
            }
        }
        JSONArray task_list=jsonObject.optJSONArray("task_list");
        // Same null-versus-empty rule and null-entry behaviour as week.
        if (task_list!=null){
            result.task_list=new ArrayList<>();
            for (int i = 0; i <task_list.length() ; i++) {
                result.task_list.add(TaskListBean.paseJsonData(task_list.optJSONObject(i)));
            }
        }
        return result;
    }




    public static class TaskProgressBean {

        public String  take_prize_btn;
        public String  take_prize_url;
        public String  tips_unfinished;
        public String  tips_finished;
        public String  icon;
        public int  take_prize_state;
        public int  task_total;
        public int  task_finished;

        /**
         * Copies eight keys of the same names; task_total and task_finished default to 0, so an
         * absent progress block reads as 0 of 0.
         */
        public static TaskProgressBean paseJsonData(JSONObject jsonObject){
            if (jsonObject==null){
                return null;
            }
            TaskProgressBean result=new TaskProgressBean();
            result.take_prize_btn =jsonObject.optString("take_prize_btn");
            result.take_prize_url =jsonObject.optString("take_prize_url");
            result.tips_unfinished =jsonObject.optString("tips_unfinished");
            result.tips_finished =jsonObject.optString("tips_finished");
            result.icon =jsonObject.optString("icon");
            result.take_prize_state =jsonObject.optInt("take_prize_state");
            result.task_total =jsonObject.optInt("task_total");
            result.task_finished =jsonObject.optInt("task_finished");
            return result;
        }
    }




    public static class WeekBean {

        public String  btn;
        public int  week;
        public int  is_born;

        /**
         * Returns null for null input; otherwise btn defaults to "" and week and is_born to 0.
         */
        public static WeekBean paseJsonData(JSONObject jsonObject){
            if (jsonObject==null){
                return null;
            }
            WeekBean result=new WeekBean();
            result.btn =jsonObject.optString("btn");
            result.week =jsonObject.optInt("week");
            result.is_born =jsonObject.optInt("is_born");
            return result;
        }
    }




    public static class TaskListBean {

        public String  icon;
        public String  name;
        public int  task_type;
        public List<ListBean>  list;

        /**
         * Reads its scalars, then builds list from the list array: list stays null without that
         * key and holds null entries for non-object elements.
         */
        public static TaskListBean paseJsonData(JSONObject jsonObject){
            if (jsonObject==null){
                return null;
            }
            TaskListBean result=new TaskListBean();
            result.icon =jsonObject.optString("icon");
            result.name =jsonObject.optString("name");
            result.task_type =jsonObject.optInt("task_type");
            JSONArray list=jsonObject.optJSONArray("list");
            if (list!=null){
                result.list=new ArrayList<>();
                for (int i = 0; i <list.length() ; i++) {
                    result.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
                }
            }
            return result;
        }


        public static class ListBean {

            public String  id;
            public String  keywords;
            public String  title;
            public String  joins;
            public String  derection;
            public String  week;
            public int  finished;
            public int  is_ad;
            public String  course_id;
            public String  single_course_id;
            public int  res_type;
            public int  type;
            public String  preview_btn_text;
            public String  course_vip_status;
            public int  data_status;

            /**
             * Returns null for null input; every key is read independently, so a missing one only
             * leaves that field at "" or 0.
             */
            public static ListBean paseJsonData(JSONObject jsonObject){
                if (jsonObject==null){
                    return null;
                }
                ListBean result=new ListBean();
                result.id =jsonObject.optString("id");
                result.keywords =jsonObject.optString("keywords");
                result.title =jsonObject.optString("title");
                result.joins=jsonObject.optString("joins");
                result.derection =jsonObject.optString("derection");
                // week is read with optString here although the outer this_week is an int; a JSON
                // number 12 is stored as the string "12".
                result.week =jsonObject.optString("week");
                result.finished =jsonObject.optInt("finished");
                result.is_ad =jsonObject.optInt("is_ad");
                result.course_id =jsonObject.optString("course_id");
                result.single_course_id =jsonObject.optString("single_course_id");
                result.res_type =jsonObject.optInt("res_type");
                result.type=jsonObject.optInt("type");
                result.preview_btn_text=jsonObject.optString("preview_btn_text");
                result.course_vip_status=jsonObject.optString("course_vip_status");
                // data_status, like finished, is_ad, res_type and type, is 0 when missing or not
                // numeric.
                result.data_status=jsonObject.optInt("data_status");
                return result;
            }
        }
    }
}
