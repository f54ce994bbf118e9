/*
 * Parses a comment-list JSON payload into plain beans with public fields. The outer paseJsonData
 * fills the list header fields, turns each object in the comment array into a PgcListBean, and
 * hands the nested "floor_host_info" object to FloorHostInfo.paseJsonData. Every parser returns
 * null for a null input. All reads use org.json opt* calls, so missing keys become empty strings
 * or 0 instead of throwing.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 标签-评论列表分析
 */
public class PgcCommentListBean {

	/**
	 * Stays null, not empty, when neither "list" nor "comment_list" holds any element, so callers
	 * must check for null before iterating.
	 */
	public List<PgcListBean> list;
	public String title;
    public String keyword;
    public String empty_tips;
    public FloorHostInfo floor_host_info;

	public String type;
	public String bid;
	public String tid;
	public int has_topic;
	public int is_show_other;
	public String other_words;
	public String button_name;
	public int attr_type;

	public static class PgcListBean {

		public String content;

		public String id;

		public String like_num;

		public String like_word;

		public String face;

		public String nick_name;

		public String dateline_desc;

		public String bid;

		public String tid;

		public String uid;

		public int is_like;

		public String floornum;

		public int is_expert;

		public String auth_icon;

		/**
		 * Copies one comment object field by field. Absent string keys become "", absent is_like
		 * and is_expert become 0, and like_num falls back to "0" so a count string is always
		 * present.
		 */
		public static PgcListBean paseJsonData(JSONObject obj){
			if (obj==null)
				return null;
			PgcListBean item=new PgcListBean();
			item.id=obj.optString("id");
			item.bid = obj.optString("bid");
			item.tid = obj.optString("tid");
			item.uid = obj.optString("uid");
			item.content=obj.optString("content");
			item.like_num=obj.optString("like_num", "0");
			item.like_word = obj.optString("like_word");
			item.face = obj.optString("face");
			item.nick_name = obj.optString("nick_name");
			item.dateline_desc = obj.optString("dateline_desc");
			item.is_like = obj.optInt("is_like");
			item.floornum = obj.optString("floornum");
			item.is_expert = obj.optInt("is_expert");
			item.auth_icon = obj.optString("auth_icon");
			return item;
		}

	}

	public static class FloorHostInfo {
		public String tid;
		public String bid;
		public String uid;
		public String nickname;
		public String nick_name;
		public int comments;
		public String title;
		public String button;
		public String view_other;

		/**
		 * Unlike paseJsonData, this takes the enclosing object. It reads tid, bid, uid, nickname
		 * and comments from the nested "floor_host_info", but reads nick_name, title, button and
		 * view_other from the enclosing object itself. It returns null when the nested object is
		 * absent.
		 */
		public static FloorHostInfo paseJsonData2(JSONObject json){
			if (json==null)
				return null;
			FloorHostInfo floor_host_info = null;
			JSONObject obj = json.optJSONObject("floor_host_info");
			if (obj != null){
				floor_host_info = new FloorHostInfo();
				floor_host_info.tid = obj.optString("tid");
				floor_host_info.bid = obj.optString("bid");
				floor_host_info.uid = obj.optString("uid");
				floor_host_info.nickname = obj.optString("nickname");
				if (json.has("nick_name"))
				    floor_host_info.nickname = json.optString("nick_name", "0");
				floor_host_info.comments = obj.optInt("comments");
				floor_host_info.title = json.optString("title");
				floor_host_info.button = json.optString("button");
				floor_host_info.view_other = json.optString("view_other");
			}
			return floor_host_info;
		}

        /**
         * Takes the "floor_host_info" object directly; this is the variant the outer parser calls.
         * When the object has a "nick_name" key, that value replaces "nickname" in the nickname
         * field, and the nick_name field is never assigned here.
         */
        public static FloorHostInfo paseJsonData(JSONObject obj){
            if (obj==null)
                return null;
            FloorHostInfo floor_host_info = new FloorHostInfo();
            floor_host_info.tid = obj.optString("tid");
            floor_host_info.bid = obj.optString("bid");
            floor_host_info.uid = obj.optString("uid");
            floor_host_info.nickname = obj.optString("nickname");
            if (obj.has("nick_name"))
                floor_host_info.nickname = obj.optString("nick_name", "0");
            floor_host_info.comments = obj.optInt("comments");
            floor_host_info.title = obj.optString("title");
            floor_host_info.button = obj.optString("button");
            floor_host_info.view_other = obj.optString("view_other");
            return floor_host_info;
        }
	}

	public static PgcCommentListBean paseJsonData(JSONObject json){
		if (json==null)
			return null;
		PgcCommentListBean bean=new PgcCommentListBean();
		// The comment array is read from "list", or from "comment_list" when "list" is missing or
		// is not an array.
		JSONArray jarr=json.optJSONArray("list");
		if (jarr==null) {
		    jarr = json.optJSONArray("comment_list");
        }
		if (jarr!=null&&jarr.length()>0){
			bean.list=new ArrayList<PgcCommentListBean.PgcListBean>();
			JSONObject tmpJson;
			if (jarr!=null&&jarr.length()>0){
				for (int i = 0; i <jarr.length(); i++) {
					tmpJson=jarr.optJSONObject(i);
					// Entries that are not objects are skipped, so the list can be shorter than
					// the array; for example [{...}, 5, {...}] gives two beans.
					if (tmpJson!=null)
						bean.list.add(PgcListBean.paseJsonData(tmpJson));
				}
			}
		}
		bean.title = json.optString("title");
		bean.keyword = json.optString("keyword");
		// A present "label" key overrides "keyword" even when its value is empty; the same applies
		// to "view_other" over "other_words" below.
		if (json.has("label")){
		    bean.keyword = json.optString("label");
		}
		bean.is_show_other = json.optInt("is_show_other");
		bean.other_words = json.optString("other_words");
		if (json.has("view_other"))
		    bean.other_words = json.optString("view_other");

		bean.button_name = json.optString("button_name");
		bean.has_topic = json.optInt("has_topic");
		bean.attr_type = json.optInt("attr_type");
		bean.tid = json.optString("tid");
        bean.empty_tips = json.optString("empty_tips");
		// A missing or non-object "floor_host_info" leaves this field null.
		bean.floor_host_info = FloorHostInfo.paseJsonData(json.optJSONObject("floor_host_info"));
		return bean;
	}

}
