/*
 * Turns a task JSON object into a TryoutGoodsDetailTaskMini. Its user_list is built element by
 * element through the nested TaskUserListBean parser, which maps uid and face.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutGoodsDetailTaskMini {

	public String  task_type;//_consume 二回购任务
	/*wechat_number	微信编号
	task_desc	下面文本介绍
	task_title	左上角标题
	btn_status	按钮状态,1：由于本次活动过于火爆，名额已经达到上限，2：完成步骤,3：晒图，4：已完成
	user_list	已完成用户头像list
	schedule_desc	左上角活动当前的状态*/
	public String wechat_number;
	public String task_desc;
	public String task_title;
	public int btn_status;
	public String schedule_desc;
	public String pic;
	public String is_more;//true 显示朋友圈等内容
	public List<TaskUserListBean> user_list;
	public String assistance_number;

	/**
	 * Returns null only for a null argument; otherwise an instance always comes back. If anything
	 * throws part way, the fields set before the failure are kept and the rest stay at their
	 * defaults.
	 */
	public static TryoutGoodsDetailTaskMini paseJsonData(JSONObject json) {
		if (json == null){
			return null;
		}
		TryoutGoodsDetailTaskMini instence = new TryoutGoodsDetailTaskMini();
		try {
			instence.task_type = json.optString("task_type");
			instence.schedule_desc = json.optString("schedule_desc");
			instence.pic = json.optString("pic");
			instence.wechat_number = json.optString("wechat_number");
			instence.task_desc = json.optString("task_desc");
			instence.task_title = json.optString("task_title");
			// optInt yields 0 when btn_status is missing or not numeric, which is outside the 1 to
			// 4 states listed above.
			instence.btn_status = json.optInt("btn_status");
			instence.is_more = json.optString("is_more");
			instence.assistance_number = json.optString("assistance_number");
			// user_list stays null unless the key holds a non-empty array, so callers see null
			// alike for a missing key, another type or an empty array.
			if(json.has("user_list")){
				if(json.get("user_list") instanceof JSONArray){
					JSONArray user_list_json = json.optJSONArray("user_list");
					if(user_list_json != null){
						if(user_list_json.length() > 0){
							instence.user_list = new ArrayList<TaskUserListBean>();
							for(int i = 0; i < user_list_json.length(); i++){
								// An element that is not an object gives a null entry, because
								// optJSONObject returns null and the nested parser returns null
								// for it.
								instence.user_list.add(TaskUserListBean.paseJsonData(user_list_json.optJSONObject(i)));
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}

		return instence;
	}
	public static class TaskUserListBean{
		public String uid;
		public String face;

		public static TaskUserListBean paseJsonData(JSONObject json){
			if (json == null){
				return null;
			}
			TaskUserListBean instence = new TaskUserListBean();
			instence.uid = json.optString("uid");
			instence.face = json.optString("face");
			return instence;
		}
	}

}
