/*
 * Parses a time-axis record page response into one bean with nested beans for share info,
 * background, user, baby, record entries and choice lists. paseJsonData reads the scalar flags
 * first. It then reads each optional block only when the key exists and holds the expected JSON
 * type, handing it to that nested class's own paseJsonData. Each nested parser returns null for
 * null input and fills its fields through opt getters, so missing keys become empty strings or 0.
 * List fields are created only for non-empty arrays, so callers must expect null rather than an
 * empty list.
 */
package com.lanravo.record.entity;

import com.lanravo.MaMaHelp.base.model.RecordSceneBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTimeAxisRecordBean {
	public int is_myself;
	public int album_id;
	public int is_first_page;
	public int is_last_page;
	public int record_doyen;
	public String record_doyen_url;
	public ArrayList<BabyAddGude> baby_add_guide;
	public ArrayList<RecordAxisDataList> record_data_list;
	public WeixinShareInfo weixin_share_info;
	public BackgroundPicture background_picture;
	public UserInfoAllTimeAxis userinfo;
	public BabyInfoAllTimeAxis babyinfo;
	public ArrayList<RecordChoiceList> record_choice_list;
	public RecordSceneBean scene_data;
	
	/**
	 * Returns null for null input. Otherwise it returns a bean, which may be only partly filled.
	 */
	public static AllTimeAxisRecordBean paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		AllTimeAxisRecordBean bean = new AllTimeAxisRecordBean();
		// JSONObject.get declares the checked JSONException, so the reads sit in this try. Each
		// get is guarded by has, so it is not reached for a missing key.
		try {
			bean.is_myself = jsonObject.optInt("is_myself");
			bean.album_id = jsonObject.optInt("album_id");
			bean.is_last_page = jsonObject.optInt("is_last_page");
			bean.is_first_page = jsonObject.optInt("is_first_page");
			bean.record_doyen = jsonObject.optInt("record_doyen");
			bean.record_doyen_url = jsonObject.optString("record_doyen_url");
			// The has plus instanceof test skips a key that is present with another type, such as
			// a string or JSON null, and the field stays null. Elements that are not objects
			// become null entries, because BabyAddGude.paseJsonData returns null for them.
			if (jsonObject.has("baby_add_guide") && jsonObject.get("baby_add_guide") instanceof JSONArray) {
				JSONArray array = jsonObject.optJSONArray("baby_add_guide");
				if (array != null && array.length() > 0) {
					bean.baby_add_guide = new ArrayList<AllTimeAxisRecordBean.BabyAddGude>();
					for (int i = 0; i < array.length(); ++i) {
						BabyAddGude babyAddGude = BabyAddGude.paseJsonData(array.optJSONObject(i));
						bean.baby_add_guide.add(babyAddGude);
					}
				}
			}
			
			// Follows the same pattern as baby_add_guide. An empty array leaves record_data_list
			// null, and each element is parsed by RecordAxisDataList.paseJsonData together with
			// its own nested lists.
			if (jsonObject.has("record_data_list") && jsonObject.get("record_data_list") instanceof JSONArray) {
				JSONArray array = jsonObject.optJSONArray("record_data_list");
				if (array != null && array.length() > 0) {
					bean.record_data_list = new ArrayList<RecordAxisDataList>();
					for (int i = 0; i < array.length(); ++i) {
						RecordAxisDataList recordAxisDataList = RecordAxisDataList.paseJsonData(array.optJSONObject(i));
						bean.record_data_list.add(recordAxisDataList);
					}
				}

			}
			// Each single-object block below is parsed only when the value is a JSON object;
			// otherwise the field keeps its null default.
			if (jsonObject.has("weixin_share_info") && jsonObject.get("weixin_share_info") instanceof JSONObject) {
				JSONObject object = jsonObject.optJSONObject("weixin_share_info");
				if (object != null) {
					WeixinShareInfo weixinShareInfo = WeixinShareInfo.paseJsonData(object);
					bean.weixin_share_info = weixinShareInfo;
				}
			}
			if (jsonObject.has("background_picture") && jsonObject.get("background_picture") instanceof JSONObject) {
				JSONObject object = jsonObject.optJSONObject("background_picture");
				if (object != null) {
					BackgroundPicture backgroundPicture = BackgroundPicture.paseJsonData(object);
					bean.background_picture = backgroundPicture;
				}
			}
			if (jsonObject.has("userinfo") && jsonObject.get("userinfo") instanceof JSONObject) {
				JSONObject object = jsonObject.optJSONObject("userinfo");
				if (object != null) {
					UserInfoAllTimeAxis userinfo = UserInfoAllTimeAxis.paseJsonData(object);
					bean.userinfo = userinfo;
				}
			}
			if (jsonObject.has("babyinfo") && jsonObject.get("babyinfo") instanceof JSONObject) {
				JSONObject object = jsonObject.optJSONObject("babyinfo");
				if (object != null) {
					BabyInfoAllTimeAxis babyinfo = BabyInfoAllTimeAxis.paseJsonData(object);
					bean.babyinfo = babyinfo;
				}
			}
			if (jsonObject.has("record_choice_list") && jsonObject.get("record_choice_list") instanceof JSONArray) {
				JSONArray array = jsonObject.optJSONArray("record_choice_list");
				if (array != null && array.length() > 0) {
					bean.record_choice_list = new ArrayList<RecordChoiceList>();
					for (int i = 0; i < array.length(); i++) {
						RecordChoiceList choiceList = RecordChoiceList.paseJsonData(array.optJSONObject(i));
						bean.record_choice_list.add(choiceList);
					}
				}
			}
			
			// The object is passed to RecordSceneBean.paseJsonDataList, and whatever that returns,
			// including null, is stored as is.
			if (jsonObject.has("scene_data")&&jsonObject.get("scene_data") instanceof JSONObject) {
				JSONObject object = jsonObject.optJSONObject("scene_data");
				RecordSceneBean bean2 = RecordSceneBean.paseJsonDataList(object);
				bean.scene_data = bean2;
			}
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	/**
	 * Entry of record_choice_list with a name, count text, bbid and picture. is_current is 0 when
	 * its key is missing.
	 */
	public static class RecordChoiceList {
		public String name;
		public String count_desc;
		public String bbid;
		public String picture;
		public int is_current;
		
		public static RecordChoiceList paseJsonData(JSONObject jsonObject){
			if (jsonObject == null) {
				return null;
			}
			RecordChoiceList choiceList = new RecordChoiceList();
			choiceList.name = jsonObject.optString("name");
			choiceList.count_desc = jsonObject.optString("count_desc");
			choiceList.bbid = jsonObject.optString("bbid");
			choiceList.picture = jsonObject.optString("picture");
			choiceList.is_current = jsonObject.optInt("is_current");
			return choiceList;
		}
	}
	
	// 宝宝信息
	public static class BabyInfoAllTimeAxis {
		public String uid;
		public String bbid;
		public int bbtype;
		public String bbtype_describe;
		public int bbgender;
		public String bbbirthday; // 宝宝的生日
		public String bb_nickname;
		public String face; // 宝宝头像地址

		/**
		 * bbtype and bbgender are read as ints, while uid and bbid are read as strings. A missing
		 * number reads as 0.
		 */
		public static BabyInfoAllTimeAxis paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			BabyInfoAllTimeAxis axis = new BabyInfoAllTimeAxis();
			axis.uid = jsonObject.optString("uid");
			axis.bbid = jsonObject.optString("bbid");
			axis.bbtype = jsonObject.optInt("bbtype");
			axis.bbtype_describe = jsonObject.optString("bbtype_describe");
			axis.bbgender = jsonObject.optInt("bbgender");
			axis.bbbirthday = jsonObject.optString("bbbirthday");
			axis.bb_nickname = jsonObject.optString("bb_nickname");
			axis.face = jsonObject.optString("face");
			return axis;
		}
	}
	
	// 用户信息
	public static class UserInfoAllTimeAxis {
		public String uid;
		public String face;
		public String nickname;
		public int user_identity_type; // 用户身份
		public int lv; // 用户等级
		public String lvicon; // 用户等级图标
		public String user_identity_icon; // 用户身份图标

		/**
		 * Identity type and level are read as ints and their icons as strings. Absent keys give 0
		 * or an empty string.
		 */
		public static UserInfoAllTimeAxis paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			UserInfoAllTimeAxis userInfo = new UserInfoAllTimeAxis();
			userInfo.uid = jsonObject.optString("uid");
			userInfo.face = jsonObject.optString("face");
			userInfo.nickname = jsonObject.optString("nickname");
			userInfo.user_identity_type = jsonObject
					.optInt("user_identity_type");
			userInfo.user_identity_icon = jsonObject
					.optString("user_identity_icon");
			userInfo.lv = jsonObject.optInt("lv");
			userInfo.lvicon = jsonObject.optString("lvicon");
			return userInfo;
		}
	}
	
	// 背景图片信息
		public static class BackgroundPicture {
			/**
			 * Width and height are stored as strings; optString turns a numeric JSON value into
			 * its text form.
			 */
			public String bpic;
			public String width;
			public String heigth;

			public static BackgroundPicture paseJsonData(JSONObject jsonObject) {
				if (jsonObject == null) {
					return null;
				}
				BackgroundPicture backgroundPicture = new BackgroundPicture();
				backgroundPicture.bpic = jsonObject.optString("bpic");
				backgroundPicture.width = jsonObject.optString("width");
				backgroundPicture.heigth = jsonObject.optString("heigth");
				return backgroundPicture;
			}
		}
		
		
	// 微信分享信息
	public static class WeixinShareInfo {
		public int is_open;
		public String share_data;
		public ArrayList<String> pic_list;

		/**
		 * pic_list is filled only from a non-empty array and otherwise stays null. optString(i)
		 * turns each element into text, so a non-string element is stored as its string form.
		 */
		public static WeixinShareInfo paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			WeixinShareInfo shareInfo = new WeixinShareInfo();
			shareInfo.is_open = jsonObject.optInt("is_open");
			shareInfo.share_data = jsonObject.optString("share_data");
			JSONArray array = jsonObject.optJSONArray("pic_list");
			if (array != null && array.length() > 0) {
				shareInfo.pic_list = new ArrayList<String>();
				for (int i = 0; i < array.length(); ++i) {
					shareInfo.pic_list.add(array.optString(i));
				}
			}
			return shareInfo;
		}
	}
	
	/**
	 * One time-axis entry. Most counters, such as likenum and comments, are kept as strings, while
	 * is_like and type are ints.
	 */
	public static class RecordAxisDataList {
		public String record_id;
		public String record_content; // 记录的内容
		public String bid;
		public String tid;
		public String record_time; // 记录时间戳
		public String publish_time;
		public String is_open;
		public String likenum; // 点赞次数
		public String comments; // 评论条数
		public String pic_total_nums;
		public String bbid;
		public String baby_delete;
		public String publish_time_text;
		public int is_like;
		public String age_desc;
		public String day_desc;
		public String guide_msg;
		public String bpic;
		public int type;
		public String location;
		public String day;
		public String month;
		public String year;
		public String bbtype;
		public String first_time;
		public TimeDesc time_desc;
		public ArrayList<PicListsObj> pic_lists;
		public ArrayList<NewestLikeUser> newest_like_user_list;
		public ArrayList<NewestComment> newest_comment_list;
		public String pic_nums;
		public ShareInfo share_info; //分享
		/**
		 * Scalars are read first. The nested time_desc and share_info objects follow, only when
		 * present as objects, and the three lists only when their arrays are non-empty.
		 * optJSONObject and optJSONArray return null for a value of the wrong type, so a mistyped
		 * value is skipped without an exception.
		 */
		public static RecordAxisDataList paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			RecordAxisDataList dataList = new RecordAxisDataList();
			dataList.record_id = jsonObject.optString("record_id");
			dataList.record_content = jsonObject.optString("record_content");
			dataList.bid = jsonObject.optString("bid");
			dataList.tid = jsonObject.optString("tid");
			dataList.record_time = jsonObject.optString("record_time");
			dataList.publish_time = jsonObject.optString("publish_time");
			dataList.is_open = jsonObject.optString("is_open");
			dataList.likenum = jsonObject.optString("likenum");
			dataList.comments = jsonObject.optString("comments");
			dataList.pic_total_nums = jsonObject.optString("pic_total_nums");
			dataList.bbid = jsonObject.optString("bbid");
			dataList.baby_delete = jsonObject.optString("baby_delete");
			dataList.publish_time_text = jsonObject
					.optString("publish_time_text");
			dataList.is_like = jsonObject.optInt("is_like");
			dataList.age_desc = jsonObject.optString("age_desc");
			dataList.day_desc = jsonObject.optString("day_desc");
			dataList.guide_msg = jsonObject.optString("guide_msg");
			dataList.bpic = jsonObject.optString("bpic");
			dataList.type = jsonObject.optInt("type");
			dataList.location = jsonObject.optString("location");
			dataList.day = jsonObject.optString("day");
			dataList.month = jsonObject.optString("month");
			dataList.year = jsonObject.optString("year");
			dataList.first_time = jsonObject.optString("first_time");
			dataList.bbtype = jsonObject.optString("bbtype");
			JSONObject json = jsonObject.optJSONObject("time_desc");
			if (json != null) {
				dataList.time_desc = TimeDesc.paseJsonData(json);
			}
			JSONArray array = jsonObject.optJSONArray("pic_lists");
			if (array != null && array.length() > 0) {
				dataList.pic_lists = new ArrayList<PicListsObj>();
				// Elements that are not objects are stored as null entries, since
				// PicListsObj.paseJsonData returns null for null input. The like and comment lists
				// below follow the same rule.
				for (int i = 0; i < array.length(); ++i) {
					PicListsObj obj = PicListsObj.paseJsonData(array
							.optJSONObject(i));
					dataList.pic_lists.add(obj);
				}
			}
			JSONArray array2 = jsonObject.optJSONArray("newest_like_user_list");
			if (array2 != null && array2.length() > 0) {
				dataList.newest_like_user_list = new ArrayList<NewestLikeUser>();
				for (int i = 0; i < array2.length(); ++i) {
					NewestLikeUser obj = NewestLikeUser.paseJsonData(array2
							.optJSONObject(i));
					dataList.newest_like_user_list.add(obj);
				}
			}
			JSONArray array3 = jsonObject.optJSONArray("newest_comment_list");
			if (array3 != null && array3.length() > 0) {
				dataList.newest_comment_list = new ArrayList<NewestComment>();
				for (int i = 0; i < array3.length(); ++i) {
					NewestComment obj = NewestComment.paseJsonData(array3
							.optJSONObject(i));
					dataList.newest_comment_list.add(obj);
				}
			}
			dataList.pic_nums = jsonObject.optString("pic_nums");
			JSONObject share = jsonObject.optJSONObject("share_info");
			if (share != null) {
				dataList.share_info = ShareInfo.paseJsonData(share);
			}
			return dataList;
		}
	}
	/**
	 * 分享
	 */
	public static class ShareInfo {
		public String url;
		public String thumb;
		public String title;
		public String content;
		public String id;
		
		public static ShareInfo paseJsonData(JSONObject jsob){
			if (jsob == null) {
				return null;
			}
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.url = jsob.optString("url");
			shareInfo.thumb = jsob.optString("thumb");
			shareInfo.title = jsob.optString("title");
			shareInfo.content = jsob.optString("content");
			shareInfo.id = jsob.optString("id");
			return shareInfo;
		}
		
		
	}

	/**
	 * Text and icon pair. paseJsonData uses the no-argument constructor; the two-argument one lets
	 * callers build an entry without JSON.
	 */
	public static class TimeDesc {
		public String text;
		public String icon;
		
		public TimeDesc() {
		}
		public TimeDesc(String text,String icon) {
			this.text = text;
			this.icon = icon;
		}

			public static TimeDesc paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			TimeDesc timeDesc = new TimeDesc();
			timeDesc.text = jsonObject.optString("text");
			timeDesc.icon = jsonObject.optString("icon");
			return timeDesc;
		}
	}

	/**
	 * Has no JSON parser and is built only through its constructor. Its fields match the year,
	 * month, day, time_desc and age_desc fields of RecordAxisDataList.
	 */
	public static class DateTimeRecordItem {
		public String year;
		public String month;
		public String day;
		public TimeDesc time_desc;
		public String age_desc;
		
		public DateTimeRecordItem(String year,String month,String day,TimeDesc time_desc,String age_desc) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.time_desc = time_desc;
			this.age_desc = age_desc;
		}
	}

	/**
	 * Picture entry of a record. Every field, including the is_gif and is_long_picture flags, is
	 * kept as a string.
	 */
	public static class PicListsObj {
		public String id;
		public String pic;
		public String width;
		public String heigth;
		public String gif;
		public String is_gif;
		public String is_long_picture;

		public static PicListsObj paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			PicListsObj obj = new PicListsObj();
			obj.id = jsonObject.optString("id");
			obj.pic = jsonObject.optString("pic");
			obj.width = jsonObject.optString("width");
			obj.heigth = jsonObject.optString("heigth");
			obj.gif = jsonObject.optString("gif");
			obj.is_gif = jsonObject.optString("is_gif");
			obj.is_long_picture = jsonObject.optString("is_long_picture");
			return obj;
		}
	}

	/**
	 * Both fields are read with optString, so missing keys give empty strings.
	 */
	public static class NewestLikeUser {
		public String uid;
		public String nick_name;

		public static NewestLikeUser paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			NewestLikeUser likeUser = new NewestLikeUser();
			likeUser.uid = jsonObject.optString("uid");
			likeUser.nick_name = jsonObject.optString("nick_name");
			return likeUser;
		}
	}

	/**
	 * Comment preview with the author's uid and nick_name and the comment text, all read with
	 * optString.
	 */
	public static class NewestComment {
		public String uid;
		public String nick_name;
		public String content; // 评论内容

		public static NewestComment paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			NewestComment comment = new NewestComment();
			comment.uid = jsonObject.optString("uid");
			comment.nick_name = jsonObject.optString("nick_name");
			comment.content = jsonObject.optString("content");
			return comment;
		}
	}

	/**
	 * type and record_time are boxed Integers, but optInt always supplies a value. After parsing
	 * they are never null, and a missing key gives 0.
	 */
	public static class BabyAddGude {
		public Integer type;
		public Integer record_time;
		public String bbid;
		public String age_desc;
		public String guide_text;

		public static BabyAddGude paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}

			BabyAddGude babyAddGude = new BabyAddGude();
			babyAddGude.type = jsonObject.optInt("type");
			babyAddGude.record_time = jsonObject.optInt("record_time");
			babyAddGude.bbid = jsonObject.optString("bbid");
			babyAddGude.age_desc = jsonObject.optString("age_desc");
			babyAddGude.guide_text = jsonObject.optString("guide_text");
			return babyAddGude;
		}
	}
}
