/*
 * Turns one JSON response object into a tree of plain beans. The outer paseJsonData reads each
 * top-level key and hands the nested object or array to the matching nested class's static
 * paseJsonData, which copies fields with optString and optInt. Every parser returns null for null
 * input, so a missing or non-object key leaves its field null. The lists course_list, extend,
 * FeedBackObject.data and complete_user_list are created even when their array is absent, and are
 * only filled when it exists. ExtendList and FeedBackData also carry selection state (isCurrent,
 * isSelect) that callers set after parsing through the IAlbum and IFeedBack interfaces.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.article.IAlbum;
import com.prirerix.home.main.article.IFeedBack;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailInfoBean implements Serializable{
	public CourseDetailBean detail;
	public NextCourseBean next_video;
	public List<CourseListBean> course_list;
	/**
	 * Holds ExtendList instances viewed through IAlbum, so consumers only see the interface
	 * methods.
	 */
	public List<IAlbum> extend;
	public AlbumInfo album_info;
	public FeedBackObject feed_back;
	public ShareInfoVideoBean share_info;
	public PgcCommentListBean comment_list;
	
	/**
	 * Returns null only for a null argument; otherwise it returns an object whose sub-beans are
	 * each null when their key is missing or not a JSON object.
	 */
	public static CourseDetailInfoBean paseJsonData(JSONObject json){
		if(json == null){
			return null;
		}
		CourseDetailInfoBean d = new CourseDetailInfoBean();
		JSONObject jsonobj = null;
		JSONArray jsonarr = null;
		JSONArray jsonarr1 = null;
		
		jsonobj = json.optJSONObject("detail");
		d.detail = CourseDetailBean.paseJsonData(jsonobj);
		
		// json.get throws when "next_video" is absent, and the empty catch then leaves next_video
		// null. The instanceof test skips values such as "" or [] that are present but are not
		// objects.
		try {
			if(json.get("next_video") instanceof JSONObject){
				jsonobj = json.optJSONObject("next_video");
				d.next_video = NextCourseBean.paseJsonData(jsonobj);
			}
		} catch (Exception e) {
			
		}
		
		// Created before the array is read, so callers get an empty list rather than null when
		// "course_list" is missing. An array element that is not an object becomes a null entry,
		// because optJSONObject returns null and the item parser passes null through.
		d.course_list = new ArrayList<CourseDetailInfoBean.CourseListBean>();
		jsonarr = json.optJSONArray("course_list");
		if(jsonarr != null){
		int l = jsonarr.length();
		for(int i = 0;i < l;i++){
			d.course_list.add(CourseListBean.paseJsonData(jsonarr.optJSONObject(i)));
		}
		}

		// Same pattern as course_list: "extend" missing gives an empty list, and a non-object
		// element gives a null entry.
		jsonarr1 = json.optJSONArray("extend");
		d.extend = new ArrayList<>();
		if(jsonarr1 != null){
			int l = jsonarr1.length();
			for(int i = 0;i < l;i++){
				d.extend.add(ExtendList.paseJsonData(jsonarr1.optJSONObject(i)));
			}
		}
		
		jsonobj = json.optJSONObject("album_info");
		d.album_info = AlbumInfo.paseJsonData(jsonobj);
		jsonobj = json.optJSONObject("feed_back");
		d.feed_back = FeedBackObject.paseJsonData(jsonobj);
		
		jsonobj = json.optJSONObject("share_info");
		d.share_info = ShareInfoVideoBean.paseJsonData(jsonobj);
		// Parsed inline through PgcCommentListBean's own static parser, reading the "comment_list"
		// object directly.
		d.comment_list = PgcCommentListBean.paseJsonData(json.optJSONObject("comment_list"));
		return d;
	}

    //专辑列表
	public static class CourseListBean{
		public String id;//"388",
		public String subject_id;//"41",
		public String priority;//"0",
		public String style_type;//"1",
		public String jump_type;//"3",
        public String jump_type_text;//"专辑",
		public String jump_target;//"38",
		public String jump_extra;//""
		public String title;//""
		public String summary;//""
		public String image;//""
		public String visible;//
		public JumpTargetInfoBean jump_target_info;//视频course/info
		public int is_now_Playing;// 1在播放,0没播放
		public int is_finished;// 1在播完,0没播放完

		/**
		 * Missing string keys become "" through optString, and missing int keys become 0 through
		 * optInt. So an absent "is_now_Playing" reads as 0, which the field comment treats as not
		 * playing.
		 */
		public static CourseListBean paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			CourseListBean b = new CourseListBean();
			JSONObject jsonobj = null;
			b.id = json.optString("id");
			b.subject_id = json.optString("subject_id");
			b.priority = json.optString("priority");
			b.style_type = json.optString("style_type");
			b.jump_type = json.optString("jump_type");
			b.jump_target = json.optString("jump_target");
			b.jump_extra = json.optString("jump_extra");
			b.title = json.optString("title");
			b.summary = json.optString("summary");
			b.image = json.optString("image");
			b.visible = json.optString("visible");
            b.jump_type_text = json.optString("jump_type_text");

			// Stays null when "jump_target_info" is missing or not an object, so readers must
			// check it before use.
			jsonobj = json.optJSONObject("jump_target_info");
			b.jump_target_info = JumpTargetInfoBean.paseJsonData(jsonobj);
			b.is_now_Playing = json.optInt("is_now_Playing");
			b.is_finished = json.optInt("is_finished");
			return b;
		}
		public static class JumpTargetInfoBean{
			public String id;//
			public String preg_week;//"0",//适合孕周-起始周
			public String preg_stage;//"0",//阶段id
			public String preg_days;//"0",//怀孕天数
			public String title;//
			public String introduction;//
			public String content;//
			public String picture;//
			public String video;//
			public String video_thumb;//
			public String fit_status;//
			public String duration;//
			public String view_times;//
			public String fake_view_times;//
			public String visible;//
			public String remark;//
			public String create_time;//
			public String create_user;//
			public String update_time;//
			public String update_user;//

			/**
			 * Copies twenty string fields one-to-one from the matching keys, and any key that is
			 * absent yields "".
			 */
			public static JumpTargetInfoBean paseJsonData(JSONObject json){
				if(json == null){
					return null;
				}
				JumpTargetInfoBean b = new JumpTargetInfoBean();

				b.id = json.optString("id");
				b.preg_week = json.optString("preg_week");
				b.preg_stage = json.optString("preg_stage");
				b.preg_days = json.optString("preg_days");
				b.title = json.optString("title");
				b.introduction = json.optString("introduction");
				b.content = json.optString("content");
				b.picture = json.optString("picture");
				b.video = json.optString("video");
				b.video_thumb = json.optString("video_thumb");
				b.fit_status = json.optString("fit_status");
				b.duration = json.optString("duration");
				b.view_times = json.optString("view_times");
				b.fake_view_times = json.optString("fake_view_times");
				b.visible = json.optString("visible");
				b.remark = json.optString("remark");
				b.create_time = json.optString("create_time");
				b.create_user = json.optString("create_user");
				b.update_time = json.optString("update_time");
				b.update_user = json.optString("update_user");

				return b;
			}
		}
	}

	//下章跳转
	public static class NextCourseBean{
		public String album_id;//"50",
		public String id;//"414",
		public String title;//""

		/**
		 * Reached only when the outer parser found "next_video" to be a JSON object.
		 */
		public static NextCourseBean paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			NextCourseBean b = new NextCourseBean();
			b.album_id = json.optString("album_id");
			b.id = json.optString("id");
			b.title = json.optString("title");;
			return b;
		}
	}

	//视频内容
	public static class CourseDetailBean{
		public String id;//
		public String preg_week;//"0",//适合孕周-起始周
		public String preg_stage;//"0",//阶段id
		public String preg_days;//"0",//怀孕天数
		public String title;//
		public String introduction;//
		public String content;//
		public String picture;//
		public String video;//
		public String video_thumb;//
		public String fit_status;//
		public String duration;//
		public String view_times;//
		public String visible;//
		public String remark;//
		public String create_time;//
		public String create_user;//
		public String update_time;//
		public String update_user;//
		public String h5_url;
		public String view_times_format;//"2786"
		public String completed_user_num;//"0"
		public String summary;//"这个视频讲述了孕8周时准妈妈们需要注意的事项"
		public String related_bookid;//"0"
		public String is_push;//"1"
		public String author;
		public int is_completed;//完成度
		public int content_type;// 内容首内容尾类型(0.首尾未开通状态/1.首未完成状态/2.首完成状态/3开尾完成/4.尾完成/5首尾都完成)
		public String is_jump_title_tail;// 专辑新闻详情页跳转标题尾部5标记（1.跳标头/标尾/标尾标头）
		public String title_length;//  标题标头5时长（秒）
		public String tail_length;// 标题标尾5时长（秒）
		public int is_fav;//是否收藏
		public AuthorinfoBean author_info;
		public String copr;
		public List<String> complete_user_list;
		/**
		 * Mirrors JumpTargetInfoBean for the shared fields and adds the detail-only ones. Numeric
		 * flags such as is_completed, content_type and is_fav are read with optInt, so they are 0
		 * when absent or not numeric.
		 */
		public static CourseDetailBean paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			CourseDetailBean b = new CourseDetailBean();
			JSONObject jsonobj = null;
			JSONArray jsonarr = null;

			b.id = json.optString("id");
			b.preg_week = json.optString("preg_week");
			b.preg_stage = json.optString("preg_stage");
			b.preg_days = json.optString("preg_days");
			b.title = json.optString("title");
			b.introduction = json.optString("introduction");
			b.content = json.optString("content");
			b.picture = json.optString("picture");
			b.video = json.optString("video");
			b.video_thumb = json.optString("video_thumb");
			b.fit_status = json.optString("fit_status");
			b.duration = json.optString("duration");
			b.view_times = json.optString("view_times");
			b.visible = json.optString("visible");
			b.remark = json.optString("remark");
			b.create_time = json.optString("create_time");
			b.create_user = json.optString("create_user");
			b.update_time = json.optString("update_time");
			b.update_user = json.optString("update_user");
			b.h5_url = json.optString("h5_url");;
			b.view_times_format = json.optString("view_times_format");
			b.completed_user_num = json.optString("completed_user_num");
			b.summary = json.optString("summary");
			b.related_bookid = json.optString("related_bookid");
			b.is_push = json.optString("is_push");;
			b.author = json.optString("author");
			b.is_completed = json.optInt("is_completed");
			b.content_type = json.optInt("content_type");
			b.is_jump_title_tail = json.optString("is_jump_title_tail");
			b.title_length = json.optString("title_length");
			b.tail_length = json.optString("tail_length");
			b.is_fav = json.optInt("is_fav");
			b.copr = json.optString("copr");
			// Guarded like next_video in the outer parser: a missing key throws inside get and is
			// swallowed, and a non-object value is skipped. In both cases author_info stays null.
			try {
				if(json.get("author_info") instanceof JSONObject){
					jsonobj = json.optJSONObject("author_info");
					b.author_info = AuthorinfoBean.paseJsoData(jsonobj);
				}
			} catch (Exception e) {

			}
			// Always a non-null list after parsing. Each array element is converted with
			// optString, so a number such as 42 is stored as "42".
			b.complete_user_list = new ArrayList<String>();
			jsonarr = json.optJSONArray("complete_user_list");
			if(jsonarr != null){
				int l = jsonarr.length();
				for(int i = 0;i < l;i++){
					b.complete_user_list.add(jsonarr.optString(i));
				}
			}
			return b;
		}
		/**
		 * ("author_info") _: {"uid","face","nick_name","personal_description" }
		 */
		public static class AuthorinfoBean{
			public String uid;
			public String face;
			public String nick_name;
			public String personal_description;

			/**
			 * Copies four strings, with "" for any missing key; null input gives null.
			 */
			public static AuthorinfoBean paseJsoData(JSONObject json){
				if(json == null){
					return null;
				}
				AuthorinfoBean b = new AuthorinfoBean();
				b.uid  = json.optString("uid");
				b.face  = json.optString("face");
				b.nick_name  = json.optString("nick_name");
				b.personal_description  = json.optString("personal_description");
				return b;
			}
		}
	}
	

	public static class AlbumInfo implements Serializable {
		public String albumid;
		public String picture;
		public String title;
		public Integer is_fav;
		
		/**
		 * is_fav is boxed from optInt, so after parsing it is never null; an absent key gives 0.
		 */
		public static AlbumInfo paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			AlbumInfo b = new AlbumInfo();
			b.title = json.optString("title");
			b.picture = json.optString("picture");
			b.albumid = json.optString("albumid");
			b.is_fav = json.optInt("is_fav");
			return b;
		}
	}

	public static class ShareInfoVideoBean implements Serializable {
		public Integer id;
		public String url;
		public String thumb;
		public String title;
		public String content;
		
		/**
		 * id comes from optInt and is boxed, so a missing "id" yields 0 rather than null.
		 */
		public static ShareInfoVideoBean paseJsonData(JSONObject json) {
			if (json == null) {
				return null;
			}
			ShareInfoVideoBean b = new ShareInfoVideoBean();
			b.id = json.optInt("id");
			b.url = json.optString("url");
			b.thumb = json.optString("thumb");
			b.title = json.optString("title");
			b.content = json.optString("content");
			return b;
		}
	}

	public static class FeedBackObject implements Serializable{

		public Integer is_show;
		public List<IFeedBack> data;
		
		/**
		 * is_show defaults to 0 when absent. data is created before the array is read, so a
		 * missing "data" array leaves it empty, not null.
		 */
		public static FeedBackObject paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			FeedBackObject d = new FeedBackObject();
			d.is_show = json.optInt("is_show");
			JSONArray jsonarr = null;
			 d.data = new ArrayList<IFeedBack>();
			jsonarr = json.optJSONArray("data");
			if(jsonarr != null){
			int l = jsonarr.length();
			for(int i = 0;i < l;i++){
				d.data.add(FeedBackData.paseJsonData(jsonarr.optJSONObject(i)));
			}
			}
			return d;
		}



		public static class FeedBackData implements Serializable, IFeedBack{

			public Integer id;
			public String title;
			public boolean isSelect;

			/**
			 * Builds the string by concatenation, e.g. id 7 gives "7"; an unset Integer id would
			 * give "null".
			 */
			@Override
			public String getId() {
				return id + "";
			}

			@Override
			public String getTitle() {
				return title;
			}
			@Override
			public boolean isSelect() {
				return isSelect;
			}
			/**
			 * Selection is client-side state only; the parser never sets it, so it starts false.
			 */
			@Override
			public void setSelect(boolean isSelect) {
				this.isSelect = isSelect;
				
			}
			public static FeedBackData paseJsonData(JSONObject json) {
				if (json == null) {
					return null;
				}
				FeedBackData b = new FeedBackData();
				b.id = json.optInt("id");
				b.title = json.optString("title");
				return b;
			}
			/**
			 * Returns null, so callers of getExpandParam must handle a null map.
			 */
			@Override
			public HashMap<String, Object> getExpandParam() {
				return null;
			}
		}
		
	}
	public static class ExtendList implements Serializable, IAlbum{
		public String album_id;//": "31",
		public String id;//": "306",
		public String title;//": "",
		public Integer is_completed;

		/**
		 * Returns the constant 0 for every instance.
		 */
		@Override
		public int getType() {
			return 0;
		}

		@Override
		public String getId() {
			return id;
		}
		@Override
		public String getAlbumId() {
			return album_id;
		}
		@Override
		public boolean isCurrent() {
			return isCurrent;
		}
		/**
		 * Compares after unboxing is_completed. Parsed instances always hold an optInt value, so 1
		 * gives true and 0 or 2 give false.
		 */
		@Override
		public boolean isFinish() {
			return 1 == is_completed;
		}
		@Override
		public String getTitle() {
			return title;
		}
		/**
		 * The parser never sets this flag; callers set it to mark which album entry is the current
		 * one.
		 */
		@Override
		public void setIsCurrent(boolean isCurrent) {
			this.isCurrent = isCurrent;
		}
		public static ExtendList paseJsonData(JSONObject json){
			if(json == null){
				return null;
			}
			ExtendList b = new ExtendList();
			b.album_id = json.optString("album_id");
			b.id = json.optString("id");
			b.title = json.optString("title");
			b.is_completed = json.optInt("is_completed");
			return b;
		}
		@Override
		public HashMap<String, Object> getExpandParam() {
			return null;
		}
		//自定义属性
		public boolean isCurrent;
	}
}
