/*
 * Turns one JSON object into a tree of models for a task's detail: finish state, joined babies,
 * shown games, related tasks, share data and the task itself. The top parseJsonData hands each
 * child key to the matching nested class's parseJsonData or parseJsonArray, and those recurse into
 * deeper keys the same way. Every object parser returns null for a null input, and every array
 * parser returns an empty list for a null array and skips elements that are not JSON objects.
 * Missing string keys become "" and missing or non-numeric ints become 0, as org.json's opt
 * getters do.
 */
package com.lanravo.lib_earlyedu.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskInfoDetail {
    public TaskFinish task_finish;
    public TaskBabyJoin baby_join;
    public List<GameShow> game_show;
    public List<TaskInfo> task_list;
    public ShareInfo shareInfo;
    public TaskInfo task_info;

    /**
     * Returns null only when jsonObject is null. The object fields are null when their key is
     * missing or is not an object, while game_show and task_list are never null because their
     * array parsers always return a list.
     */
    public static TaskInfoDetail parseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TaskInfoDetail model = new TaskInfoDetail();
        model.task_finish = TaskFinish.parseJsonData(jsonObject.optJSONObject("task_finish"));
        model.baby_join = TaskBabyJoin.parseJsonData(jsonObject.optJSONObject("baby_join"));
        model.game_show = GameShow.parseJsonArray(jsonObject.optJSONArray("game_show"));
        model.task_list = TaskInfo.parseJsonArray(jsonObject.optJSONArray("task_list"));
        // This key is the camel-case "shareInfo", unlike the snake_case keys around it, so the
        // lookup only matches a payload that uses that exact spelling.
        model.shareInfo = ShareInfo.parseJsonData(jsonObject.optJSONObject("shareInfo"));
        // task_info and each entry of task_list go through the same TaskInfo parser, so they share
        // one shape and the same defaults.
        model.task_info = TaskInfo.parseJsonData(jsonObject.optJSONObject("task_info"));
        return model;
    }

    /**
     * Holds the status flag and tid exactly as read; status values are not interpreted here, and
     * status is 0 when the key is absent.
     */
    public static class TaskFinish {
        public int status;
        public String tid;

        public static TaskFinish parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TaskFinish model = new TaskFinish();
            model.status = jsonObject.optInt("status");
            model.tid = jsonObject.optString("tid");
            return model;
        }
    }

    public static class TaskBabyJoin {
        public List<TaskBabyJoinItem> list;
        public int total_num;

        public static TaskBabyJoin parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TaskBabyJoin model = new TaskBabyJoin();
            // total_num comes from its own key and is not derived from list, so it can differ from
            // list.size(); for example a count of 12 can arrive with only 5 items.
            model.total_num = jsonObject.optInt("total_num");
            // Never null; it is empty when "list" is absent.
            model.list = TaskBabyJoinItem.parseJsonArray(jsonObject.optJSONArray("list"));
            return model;
        }
    }

    public static class TaskBabyJoinItem {
        public String uid;
        public String bbid;
        public String task_id;
        public int num;
        public String face_icon;

        public static TaskBabyJoinItem parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TaskBabyJoinItem model = new TaskBabyJoinItem();
            model.uid = jsonObject.optString("uid");
            model.bbid = jsonObject.optString("bbid");
            model.task_id = jsonObject.optString("task_id");
            model.num = jsonObject.optInt("num");
            model.face_icon = jsonObject.optString("face_icon");
            return model;
        }

        /**
         * Keeps array order but skips non-objects; for [{...}, 3, {...}] the middle element gives
         * null from optJSONObject, so the result has 2 items and later indexes no longer match the
         * source array.
         */
        public static List<TaskBabyJoinItem> parseJsonArray(JSONArray jsonArray) {
            List<TaskBabyJoinItem> result = new ArrayList<TaskBabyJoinItem>();
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                TaskBabyJoinItem item = parseJsonData(jsonArray.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    public static class GameShow {
        public String id;
        public String tid;
        public String task_id;
        public String uid;
        public String bbid;
        /**
         * topic_info and user_info are each null when their key is missing, so a GameShow can
         * exist with neither.
         */
        public TopicInfo topic_info;
        public UserInfo user_info;

        public static GameShow parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            GameShow model = new GameShow();
            model.id = jsonObject.optString("id");
            model.tid = jsonObject.optString("tid");
            model.task_id = jsonObject.optString("task_id");
            model.uid = jsonObject.optString("uid");
            model.bbid = jsonObject.optString("bbid");
            model.topic_info = TopicInfo.parseJsonData(jsonObject.optJSONObject("topic_info"));
            model.user_info = UserInfo.parseJsonData(jsonObject.optJSONObject("user_info"));
            return model;
        }

        /**
         * Applies the same skip-non-object rule as the other array parsers, so the result holds no
         * nulls.
         */
        public static List<GameShow> parseJsonArray(JSONArray jsonArray) {
            List<GameShow> result = new ArrayList<GameShow>();
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                GameShow item = parseJsonData(jsonArray.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    public static class TopicInfo {
        public String id;
        public String picture;
        public String visible;
        public String uid;
        public String title;
        /**
         * is_like is read as an int but like_num as a String, so a numeric like_num of 7 arrives
         * as "7".
         */
        public int is_like;
        public String like_num;

        public static TopicInfo parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TopicInfo model = new TopicInfo();
            model.id = jsonObject.optString("id");
            model.picture = jsonObject.optString("picture");
            model.visible = jsonObject.optString("visible");
            model.uid = jsonObject.optString("uid");
            model.title = jsonObject.optString("title");
            model.is_like = jsonObject.optInt("is_like");
            model.like_num = jsonObject.optString("like_num");
            return model;
        }
    }

    public static class UserInfo {
        public String uid;
        public String face;
        public String nickname;

        public static UserInfo parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            UserInfo model = new UserInfo();
            model.uid = jsonObject.optString("uid");
            model.face = jsonObject.optString("face");
            model.nickname = jsonObject.optString("nickname");
            return model;
        }
    }

    /**
     * Largest model, used both for the single task_info and for each task_list entry. Its list
     * fields are never null after parsing, while milestone, age_stage and ability can be null.
     */
    public static class TaskInfo {
        public String id;
        public String bbid;
        public String bid;
        public String milestone_id;
        public String task_name;
        public int task_num;
        public int finish_num;
        public int is_finish;
        public String prop_title;
        public String prop_jump_type;
        public String prop_jump_value;
        public String task_desc;
        public List<String> task_pic_arr;
        public String task_vedio;
        public Milestone milestone;
        public List<TaskInfoPre> task_info_arr;
        public AgeStage age_stage;
        public Ability ability;
        public String task_head_pic;
        public String topic_title;

        public static TaskInfo parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TaskInfo model = new TaskInfo();
            model.id = jsonObject.optString("id");
            model.bbid = jsonObject.optString("bbid");
            model.bid = jsonObject.optString("bid");
            model.milestone_id = jsonObject.optString("milestone_id");
            model.task_name = jsonObject.optString("task_name");
            // task_num, finish_num and is_finish default to 0; a payload with task_num 5 and no
            // finish_num reads as 0 of 5 done.
            model.task_num = jsonObject.optInt("task_num");
            model.finish_num = jsonObject.optInt("finish_num");
            model.is_finish = jsonObject.optInt("is_finish");
            model.prop_title = jsonObject.optString("prop_title");
            model.prop_jump_type = jsonObject.optString("prop_jump_type");
            model.prop_jump_value = jsonObject.optString("prop_jump_value");
            model.task_desc = jsonObject.optString("task_desc");
            // The list is created before the loop, so callers get a non-null list even when the
            // key is absent.
            model.task_pic_arr = new ArrayList<String>();
            JSONArray task_pic_arr = jsonObject.optJSONArray("task_pic_arr");
            // The null check sits in the loop condition, so a missing array runs zero iterations.
            // optString(i) turns a non-string element such as 5 into "5" instead of dropping it,
            // unlike the object array parsers.
            for (int i = 0; task_pic_arr != null && i < task_pic_arr.length(); i++) {
                model.task_pic_arr.add(task_pic_arr.optString(i));
            }
            model.task_vedio = jsonObject.optString("task_vedio");
            model.task_head_pic = jsonObject.optString("task_head_pic");
            // milestone, age_stage and ability are null when their key is missing or not an
            // object, whereas task_info_arr is always a list.
            model.milestone = Milestone.parseJsonData(jsonObject.optJSONObject("milestone"));
            model.task_info_arr = TaskInfoPre.parseJsonArray(jsonObject.optJSONArray("task_info_arr"));
            model.age_stage = AgeStage.parseJsonData(jsonObject.optJSONObject("age_stage"));
            model.ability = Ability.parseJsonData(jsonObject.optJSONObject("ability"));
            model.topic_title = jsonObject.optString("topic_title");
            return model;
        }

        public static List<TaskInfo> parseJsonArray(JSONArray jsonArray) {
            List<TaskInfo> result = new ArrayList<TaskInfo>();
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                TaskInfo item = parseJsonData(jsonArray.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    public static class TaskInfoPre {
        public String pic;
        public String desc;
        public int width;
        public int height;

        /**
         * width and height are 0 when absent; {"pic":"a"} gives width 0 and height 0, so a ratio
         * taken from them needs a zero check.
         */
        public static TaskInfoPre parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TaskInfoPre model = new TaskInfoPre();
            model.pic = jsonObject.optString("pic");
            model.desc = jsonObject.optString("desc");
            model.width = jsonObject.optInt("width");
            model.height = jsonObject.optInt("height");
            return model;
        }

        public static List<TaskInfoPre> parseJsonArray(JSONArray jsonArray) {
            List<TaskInfoPre> result = new ArrayList<TaskInfoPre>();
            if (jsonArray == null) {
                return result;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                TaskInfoPre item = parseJsonData(jsonArray.optJSONObject(i));
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * all_task_num stays a String while is_finish and age_stage are ints; this age_stage is a
     * plain number, separate from the AgeStage object on TaskInfo.
     */
    public static class Milestone {
        public String id;
        public String title;
        public String ability_type;
        public String all_task_num;
        public int is_finish;
        public int age_stage;

        public static Milestone parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Milestone model = new Milestone();
            model.id = jsonObject.optString("id");
            model.title = jsonObject.optString("title");
            model.ability_type = jsonObject.optString("ability_type");
            model.all_task_num = jsonObject.optString("all_task_num");
            model.is_finish = jsonObject.optInt("is_finish");
            model.age_stage = jsonObject.optInt("age_stage");
            return model;
        }
    }

    public static class AgeStage {
        public String id;
        public String name;

        /**
         * Reads only id and name; both are "" when missing.
         */
        public static AgeStage parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            AgeStage model = new AgeStage();
            model.id = jsonObject.optString("id");
            model.name = jsonObject.optString("name");
            return model;
        }
    }

    public static class Ability {
        public String id;
        public String name;
        public String color;

        /**
         * color is kept as the raw string from the payload and is not parsed or checked here.
         */
        public static Ability parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            Ability model = new Ability();
            model.id = jsonObject.optString("id");
            model.name = jsonObject.optString("name");
            model.color = jsonObject.optString("color");
            return model;
        }
    }

    public static class ShareInfo {
        public String taskid;
        public String url;
        public String thumb;
        public String title;
        public String content;

        /**
         * Reads the key "taskid" with no underscore, unlike the "task_id" keys in GameShow and
         * TaskBabyJoinItem.
         */
        public static ShareInfo parseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ShareInfo model = new ShareInfo();
            model.taskid = jsonObject.optString("taskid");
            model.url = jsonObject.optString("url");
            model.thumb = jsonObject.optString("thumb");
            model.title = jsonObject.optString("title");
            model.content = jsonObject.optString("content");
            return model;
        }
    }
}
