/*
 * Holds one content item parsed from server JSON, covering post, course, live-stream and expert
 * fields. paseJsonArr walks a JSON array and hands each object to paseJsonData. paseJsonData
 * copies scalar fields with org.json opt getters, builds the picture, pic_list, brushurls,
 * exposureurls, indentify and extents lists, and parses a nested forward item by calling itself.
 * It passes live_anchor_info and expert_info to the nested parseData helpers. Absent top-level
 * keys do not throw: strings become "", numbers 0, booleans false, and list or object fields stay
 * null. Every nested type is Serializable too, so an item can be serialized together with its
 * lists and nested items.
 */
package com.lanravo.base.domain;

import android.text.TextUtils;

import com.lanravo.utils.ToolString;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicBean implements Serializable{
    private static final long serialVersionUID = 691418106910911849L;
    public long dtype;
	public long uid;
	public String tcontent;
	public String face;
	public String nickname;
	public long bid;
	public String bname;
	public long tid;
	public String ttitle;
	public long comments;
	public String dateline;
	public long id;
	public boolean isfocus;
	public String likenum;
	public String key;
	public String title;
	public String link_url;
	/**
	 * Null until paseJsonData finds a "picture" array. An empty array gives an empty list, so null
	 * and empty mean different things here.
	 */
	public ArrayList<Picture> picture = null;
	/**动态接口使用的图片字段*/
    public ArrayList<Picture> pic_list = null;
	public String name;
	public String content;
	/**
	 * Filled only with the non-empty entries of the "brushurls" array, and null when the key is
	 * absent. exposureurls follows the same rule.
	 */
	public ArrayList<String> brushurls;
	/** 埋点曝光url */
    public ArrayList<String> exposureurls;
	public String exposureurl;
	public String brushurl;
	public String fname;
	/**
	 * Read from the "lv" key, not from "level".
	 */
	public String level;
	public ArrayList<DynamicIdentifyItem> indentify = null;
	public ArrayList<DynamicExtendsItem> extents = null;
	public String subtitle;
	public int from;
	public String is_solve;
    /**
     * Another item of the same type, taken from the "forward" object, and null when that object is
     * absent. Because the same method parses it, it can hold its own forward, as deep as the JSON
     * nests.
     */
    public DynamicBean forward = null;
    public String addtime;
    public String bbbirthday;
    public String reason; // 精彩回答slogan
    public String auth_icon;
    public String auth_type;
    public String reading_num;
    public int data_status;
    public String guid_content;

    /**
     * 直播标题
     */
    public String live_title;
    public String link_type;//直播类型
    public String link_param;//直播列表请求传入的参数
    public String start;//直播预告开始时间



    /** 直播相关 */
    public String room_id;//:直播间id
    public String live_id;//:直播id
    public String live_desc;//:直播描述
    public String live_small_pic;//:直播小图
    public String live_big_pic;//:直播大图
    public String location_time;//:回看时间
    public String show_num;//:参与人数
    public String show_num_desc;//:参与人数描述
    public int status;//:直播状态
    /**
     * paseJsonData does not set this, so parsed items start as unread.
     */
    public boolean isRead = false;
    public String btn_text;// 按钮文字
    public LiveAnchorInfo live_anchor_info;
    public String quest_id;
    public String course_id;//课程ID
    public String course_picture;//课程图片
    public String course_vip_status;
    public ExpertInfo expert_info;
    public String expert_nickname;
    public String expert_mch_name;
    public String expert_job_title;
    public String expert_uid;


	public DynamicBean() {
		super();
	}

	public static class Picture implements Serializable {
		private static final long serialVersionUID = 8651607959301556239L;
		public String picture;
		public String width;
		public String height;
		public String thumb;
		
		/**
		 * Returns null for a null object. Otherwise each missing key reads as an empty string.
		 */
		private static Picture paseJsonData(JSONObject jsonObject){
			if(null == jsonObject){
				return null;
			}
			Picture item = new Picture();
			item.picture = jsonObject.optString("picture");
			item.width = jsonObject.optString("width");
			item.height = jsonObject.optString("height");
			item.thumb = jsonObject.optString("thumb");
			// When "thumb" is absent or empty, the thumbnail comes from the "thumd" key instead.
			// For example, {"thumd":"t.jpg"} gives thumb "t.jpg".
			if (TextUtils.isEmpty(item.thumb)) {
                item.thumb = jsonObject.optString("thumd");
            }
			return item;
		}	
		
	}
	
	/**
	 * A non-static inner class, so each instance is created through an existing DynamicBean
	 * (item.new in paseJsonData) and keeps a reference to it. Serializing an entry therefore
	 * serializes that enclosing item too.
	 */
	public class DynamicExtendsItem implements Serializable {
		private static final long serialVersionUID = -827964220118590652L;
		public String img;
		public String title;
		public String fname;
		public String id;
		public String video;
		public String icon;

		public String type;
		
		/**
		 * Lists every field in braces, and prints null fields as the word null.
		 */
		@Override
		public String toString() {
			return "DynamicExtendsItem{img='" + img + "', title='" + title
					+ "', fname='" + fname + "', id='" + id + "', video='" + video
					+ "', icon='" + icon + "', type='" + type + "'}";
		}

	}
	
	/**
	 * Also an inner class, created the same way and serialized along with its enclosing item.
	 */
	public class DynamicIdentifyItem implements Serializable {
		private static final long serialVersionUID = -7908718871453001310L;
		public String color;
		public String name;
	}

	/**
	 * 直播分享模块，主播信息
	 */
	public static class LiveAnchorInfo implements Serializable {
		public String uid;
		public String nickname;
		public String face;
		public int lv;
		public String lv_icon;

		/**
		 * Returns null for null input, so an item without "live_anchor_info" keeps
		 * live_anchor_info null. A missing lv reads as 0.
		 */
		public static LiveAnchorInfo parseData(JSONObject object) {
			if (null == object) return null;
			LiveAnchorInfo item = new LiveAnchorInfo();
			item.uid = object.optString("uid");
			item.nickname = object.optString("nickname");
			item.face = object.optString("face");
			item.lv = object.optInt("lv");
			item.lv_icon = object.optString("lv_icon");
			return item;
		}
	}

	public static class ExpertInfo implements Serializable{
	   public String name;
	   public String uid;
	   public String face;
	   public String personal_description;
	   public String content; // 动态的内容

	    /**
	     * Follows the same rule of null in, null out, and reads all five fields as strings.
	     */
	    public static ExpertInfo parseData(JSONObject object){
	        if (null == object) return null;
	        ExpertInfo expertInfo = new ExpertInfo();
	        expertInfo.name  = object.optString("name");
	        expertInfo.uid  = object.optString("uid");
	        expertInfo.face  = object.optString("face");
	        expertInfo.personal_description  = object.optString("personal_description");
	        expertInfo.content  = object.optString("content");
	        return  expertInfo;
        }
    }



    /**
     * A null array returns null, not an empty list. An entry that is not a JSON object gives null
     * from optJSONObject, paseJsonData then returns null, and the entry is skipped. For example,
     * [{…}, 5, {…}] yields two items.
     */
    public static ArrayList<DynamicBean> paseJsonArr(JSONArray jsonArr){
		if (null == jsonArr) {
			return null;
		}
		ArrayList<DynamicBean> result = new ArrayList<DynamicBean>();
		for (int i = 0; i < jsonArr.length(); i++) {
			DynamicBean bean = DynamicBean.paseJsonData(jsonArr.optJSONObject(i));
			if(null != bean){
				result.add(bean);
			}
		}
		return result;
	}

	public static DynamicBean paseJsonData(JSONObject jsonObject) {
		if (null == jsonObject) {
			return null;
		}
		// Each scalar uses an opt getter, so absent or unconvertible keys fall back to "", 0 or
		// false instead of throwing.
		DynamicBean item = new DynamicBean();
		item.dtype = jsonObject.optLong("dtype");
		item.uid = jsonObject.optLong("uid");
		item.tcontent = jsonObject.optString("tcontent");
		item.face = jsonObject.optString("face");
		item.nickname = jsonObject.optString("nickname");
		item.bid = jsonObject.optLong("bid");
		item.bname = jsonObject.optString("bname");
		item.tid = jsonObject.optLong("tid");
		item.ttitle = jsonObject.optString("ttitle");
		item.comments = jsonObject.optLong("comments");
		item.dateline = jsonObject.optString("dateline");
		item.isfocus = jsonObject.optBoolean("isfocus");
		item.likenum = jsonObject.optString("likenum");
		item.reason = jsonObject.optString("reason");
		item.key = jsonObject.optString("key");
		item.title = jsonObject.optString("title");
		item.link_url = jsonObject.optString("link_url");
		item.id = jsonObject.optLong("id");
		item.content = jsonObject.optString("content");
		item.is_solve = jsonObject.optString("is_solve");
		// The array is only fetched here. Its list is built further down, after the remaining
		// scalar fields.
		JSONArray jsonPic = jsonObject.optJSONArray("picture");
		item.name = jsonObject.optString("name");
		item.course_id = jsonObject.optString("course_id");
		item.btn_text = jsonObject.optString("btn_text");
		item.reading_num = jsonObject.optString("reading_num");
		item.data_status = jsonObject.optInt("data_status");
		item.guid_content = jsonObject.optString("guid_content");
		item.course_picture = jsonObject.optString("course_picture");
		// Unlike the other strings, a missing course_vip_status becomes a single space rather than
		// "".
		item.course_vip_status = jsonObject.optString("course_vip_status", " ");
		item.quest_id = jsonObject.optString("quest_id");// 精彩回答
		item.expert_nickname = jsonObject.optString("expert_nickname");// 精彩回答
		item.expert_mch_name = jsonObject.optString("expert_mch_name");//医院
		item.expert_job_title = jsonObject.optString("expert_job_title");//job
		item.expert_uid = jsonObject.optString("expert_uid");

		// The list gets one slot per array entry, in array order.
		if (null != jsonPic) {
			item.picture = new ArrayList<Picture>();
			for (int i = 0; i < jsonPic.length(); i++) {
				Picture picture = Picture.paseJsonData(jsonPic.optJSONObject(i));
				item.picture.add(picture);
			}
		}

		JSONArray jsonBigPic = jsonObject.optJSONArray("pic_list");
		if (null != jsonBigPic) {
			item.pic_list = new ArrayList<Picture>();
			for (int i = 0; i < jsonBigPic.length(); i++) {
				Picture picture = Picture.paseJsonData(jsonBigPic.optJSONObject(i));
				item.pic_list.add(picture);
			}
		}
		JSONArray brushurlsArr = jsonObject.optJSONArray("brushurls");
		if (null != brushurlsArr) {
			item.brushurls = new ArrayList<String>();
			// Entries that ToolString.isEmpty rejects are dropped, so the list can be shorter than
			// the array.
			for (int i = 0; i < brushurlsArr.length(); i++) {
				String url = brushurlsArr.optString(i);
				if (!ToolString.isEmpty(url)) {
					item.brushurls.add(url);
				}
			}
		}

		JSONArray exposureArr = jsonObject.optJSONArray("exposureurls");
		if (null != exposureArr) {
			item.exposureurls = new ArrayList<String>();
			for (int i = 0; i < exposureArr.length(); i++) {
				String url = exposureArr.optString(i);
				if (!ToolString.isEmpty(url)) {
					item.exposureurls.add(url);
				}
			}
		}
		item.level = jsonObject.optString("lv");
		item.fname = jsonObject.optString("fname");
		item.from = jsonObject.optInt("from");
		item.link_type = jsonObject.optString("link_type");
		item.link_param = jsonObject.optString("link_param");
		item.addtime = jsonObject.optString("addtime");
        item.bbbirthday = jsonObject.optString("bbbirthday");
        item.start = jsonObject.optString("start");
        item.location_time = jsonObject.optString("location_time");

		JSONArray indentify = jsonObject.optJSONArray("indentify");
		if (null != indentify) {
			item.indentify = new ArrayList<DynamicIdentifyItem>();
			for (int j = 0; j < indentify.length(); j++) {
				JSONObject jsonItem = indentify.optJSONObject(j);
				// item.new binds the subitem to the item being built, which an inner class
				// requires.
				DynamicIdentifyItem subitem = item.new DynamicIdentifyItem();
				subitem.color = jsonItem.optString("color");
				subitem.name = jsonItem.optString("name");
				item.indentify.add(subitem);
			}
		}
		JSONArray extentsArr = jsonObject.optJSONArray("extents");
		if (null != extentsArr) {
			item.extents = new ArrayList<DynamicExtendsItem>();
			for (int j = 0; j < extentsArr.length(); j++) {
				JSONObject json = extentsArr.optJSONObject(j);
				DynamicExtendsItem extentsItem = item.new DynamicExtendsItem();
				extentsItem.img = json.optString("img");
				extentsItem.title = json.optString("title");
				extentsItem.fname = json.optString("fname");
				extentsItem.id = json.optString("id");
				extentsItem.type = json.optString("type");
				extentsItem.video = json.optString("video");
				extentsItem.icon = json.optString("icon");
				item.extents.add(extentsItem);
			}
		}
		// The recursion stops at the first nested object that has no "forward" key.
		JSONObject jsonForward = jsonObject.optJSONObject("forward");
		if (null != jsonForward) {
			item.forward = DynamicBean.paseJsonData(jsonForward);
		}

        item.subtitle = jsonObject.optString("subtitle");

		// The live-stream fields are all read as strings, apart from status, which is an int and 0
		// when absent.
		item.room_id = jsonObject.optString("room_id");
		item.live_id = jsonObject.optString("live_id");
		item.live_title = jsonObject.optString("live_title");
		item.live_desc = jsonObject.optString("live_desc");
		item.live_small_pic = jsonObject.optString("live_small_pic");
		item.live_big_pic = jsonObject.optString("live_big_pic");
		item.show_num = jsonObject.optString("show_num");
		item.show_num_desc = jsonObject.optString("show_num_desc");
		item.status = jsonObject.optInt("status");
		item.live_anchor_info = LiveAnchorInfo.parseData(jsonObject.optJSONObject("live_anchor_info"));

		//专家信息
		item.expert_info = ExpertInfo.parseData(jsonObject.optJSONObject("expert_info"));

		return item;
	}
}
