/*
 * Models the notice screen payload: three header items, a reply list, and nested types for users
 * and for each kind of act_data. Gson leaves a JSON object bound to a field declared as Object as
 * a LinkedTreeMap, so the act_data of each reply item stays an untyped map after binding.
 * parseNoticeActData turns that map into one of five typed nested objects, chosen by the item's
 * act_type string. Callers pass the item's act_type and act_data together; the method creates the
 * result as an inner-class instance tied to this NoticeNewInfo. The method keeps no state, so it
 * can be called again on an already converted value.
 */
package com.lanravo.MaMaHelp.model;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeNewInfo implements Serializable {

	/**
	 * 解析通知list中act_data字段数据（1,2,5,100,101）<br/>
	 * 返回值为各子类，无法解析时返回null<br />
	 * data可能为LinkedTreeMap
	 * 
	 * @param act_type
	 * @param data
	 * @return
	 */
	public Object parseNoticeActData(String act_type, Object data) {
		// Guard: an empty act_type or a null data returns null before any type check, so nothing
		// further is tried.
		if (StringUtils.isEmpty(act_type) || data == null) {
			return null;
		}
		// data已解析过了
		else if (data instanceof NoticeActDataTopicOrReply) {
			// A value that is already one of the five result types is returned unchanged, whatever
			// act_type says, so a second call on the same field gives back the same object.
			return data;
		} else if (data instanceof NoticeActDataUser) {
			return data;
		} else if (data instanceof NoticeActDataMallOrder) {
			return data;
		} else if (data instanceof NoticeActDataGroup) {
			return data;
		} else if (data instanceof NoticeActDataPraise) {
			return data;
		} else if (data instanceof LinkedTreeMap) {
			@SuppressWarnings("unchecked")
			LinkedTreeMap<String, Object> LinkMapData = (LinkedTreeMap<String, Object>) data;
			// Each branch creates a fresh result and copies only the keys that are present, so a
			// missing key leaves that field null. For example, act_type "1" with a map holding
			// only bid and tid gives an object with those two fields set and the other seven null.
			if ("1".equals(act_type)) {
				NoticeActDataTopicOrReply actData = new NoticeActDataTopicOrReply();
				if (LinkMapData.containsKey("bid"))
					actData.bid = (LinkMapData.get("bid").toString());
				if (LinkMapData.containsKey("cid"))
					actData.cid = (LinkMapData.get("cid").toString());
				if (LinkMapData.containsKey("content"))
					actData.content = (LinkMapData.get("content").toString());
				if (LinkMapData.containsKey("floor"))
					actData.floor = (LinkMapData.get("floor").toString());
				// parent_cid, parent_floor and tid pass through Tools.parseIntString; every other
				// field in this branch uses toString on the map value.
				if (LinkMapData.containsKey("parent_cid"))
					actData.parent_cid = (Tools.parseIntString(LinkMapData
							.get("parent_cid")));
				if (LinkMapData.containsKey("parent_floor"))
					actData.parent_floor = (Tools.parseIntString(LinkMapData
							.get("parent_floor")));
				if (LinkMapData.containsKey("tid"))
					actData.tid = (Tools.parseIntString(LinkMapData.get("tid")));
				if (LinkMapData.containsKey("original_content"))
					actData.original_content = (LinkMapData
							.get("original_content").toString());
				if (LinkMapData.containsKey("content_pic"))
					actData.content_pic = (LinkMapData.get("content_pic")
							.toString());
				return actData;
			} else if ("2".equals(act_type)) {
				NoticeActDataUser actData = new NoticeActDataUser();
				if (LinkMapData.containsKey("face"))
					actData.face = (LinkMapData.get("face").toString());
				if (LinkMapData.containsKey("nickname"))
					actData.nickname = (LinkMapData.get("nickname").toString());
				if (LinkMapData.containsKey("uid"))
					actData.uid = (LinkMapData.get("uid").toString());
				// Example: act_type "2" with keys uid and nickname yields a NoticeActDataUser
				// whose face stays null.
				return actData;
			} else if ("5".equals(act_type)) {
				NoticeActDataMallOrder actData = new NoticeActDataMallOrder();
				if (LinkMapData.containsKey("goods_id"))
					actData.goods_id = (LinkMapData.get("goods_id").toString());
				if (LinkMapData.containsKey("goods_name"))
					actData.goods_name = (LinkMapData.get("goods_name")
							.toString());
				if (LinkMapData.containsKey("goods_thumb"))
					actData.goods_thumb = (LinkMapData.get("goods_thumb")
							.toString());
				if (LinkMapData.containsKey("order_sn"))
					actData.order_sn = (LinkMapData.get("order_sn").toString());
				return actData;
			}
			// 100 加群通知
			else if ("100".equals(act_type)) {
				NoticeActDataGroup actData = new NoticeActDataGroup();
				if (LinkMapData.containsKey("content"))
					actData.content = (LinkMapData.get("content").toString());
				if (LinkMapData.containsKey("dateline"))
					actData.dateline = (LinkMapData.get("dateline").toString());
				if (LinkMapData.containsKey("fuid"))
					actData.fuid = (LinkMapData.get("fuid").toString());
				if (LinkMapData.containsKey("gid"))
					actData.gid = (LinkMapData.get("gid").toString());
				if (LinkMapData.containsKey("icon"))
					actData.icon = (LinkMapData.get("icon").toString());
				if (LinkMapData.containsKey("nid"))
					actData.nid = (LinkMapData.get("nid").toString());
				if (LinkMapData.containsKey("state"))
					actData.state = (LinkMapData.get("state").toString());
				if (LinkMapData.containsKey("title"))
					actData.title = (LinkMapData.get("title").toString());
				if (LinkMapData.containsKey("type"))
					actData.type = (LinkMapData.get("type").toString());
				if (LinkMapData.containsKey("uid"))
					actData.uid = (LinkMapData.get("uid").toString());
				return actData;
			}
			// 101 收藏或点赞
			else if ("101".equals(act_type)) {
				NoticeActDataPraise actData = new NoticeActDataPraise();
				if (LinkMapData.containsKey("bid"))
					actData.bid = (LinkMapData.get("bid").toString());
				if (LinkMapData.containsKey("cid"))
					actData.cid = (LinkMapData.get("cid").toString());
				if (LinkMapData.containsKey("content"))
					actData.content = (LinkMapData.get("content").toString());
				if (LinkMapData.containsKey("floor"))
					actData.floor = (LinkMapData.get("floor").toString());
				if (LinkMapData.containsKey("tid"))
					actData.tid = (LinkMapData.get("tid").toString());
				return actData;
			}
		}
		// Reached for an act_type outside the five handled values, for example "3", or for data
		// that is neither a result type nor a LinkedTreeMap.
		return null;
	}

	/**
	 * The three NoticeNewItem fields feed the top of the screen; list carries the individual reply
	 * notices.
	 */
	public NoticeNewItem my_praise;
	public NoticeNewItem new_fans;
	public ArrayList<NoticeNewReplyItem> list;
	public NoticeNewItem group_msg_notify;

	/**
	 * 回复通知
	 */
	public class NoticeNewReplyItem implements Serializable {
		public String notify_id;
		public String act_type; // 1回复 2关注 5商城
		public NoticeNewUser user;
		public String touid;
		public String act_text;
		/**
		 * Declared as Object, so after Gson binding it normally holds a LinkedTreeMap; pass it
		 * with act_type to parseNoticeActData to get a typed object.
		 */
		public Object act_data;
		public String date_time;
		public String dateline;
		public String is_new; // 1新
		public String is_like; // 1已点赞
		public String annex_type;
	}

	/**
	 * Like every nested type here this is an inner class, so each instance holds a reference to
	 * its enclosing NoticeNewInfo, and Java serialization writes that enclosing object too.
	 */
	public class NoticeNewUser implements Serializable {
		public String face;
		public String nickname;
		public String uid;
		public String lv; // lv数字
		public String lvicon; // lv图片
		public String identity_icon; // 身份认证图标
		public String user_bbtype_describe; // 宝宝期、怀孕期等描述
	}

	/**
	 * 顶部item
	 */
	public class NoticeNewItem implements Serializable {
		public String new_num; // 新留言数
		public String title; // 粉丝
		public String icon; // url
		public int item_type; // 0crm_msg 1new_fans 2group_msg_notify 3my_praise
	}

	/**
	 * NoticeActDataTopicOrReply 回复act_data 及 at跳转
	 */
	public class NoticeActDataTopicOrReply implements Serializable {
		/**
		 * Result for act_type "1"; all nine fields are copied from the map when present.
		 */
		public String bid;
		public String cid;
		public String content;
		public String floor;
		public String parent_cid;
		public String parent_floor;
		public String tid;
		public String original_content; // 引用
		public String content_pic; // 图片
	}

	/**
	 * NoticeActDataUser 用户主页act_data
	 */
	public class NoticeActDataUser implements Serializable {
		/**
		 * Result for act_type "2"; holds the three user keys face, nickname and uid.
		 */
		public String face;
		public String nickname;
		public String uid;
	}

	/**
	 * NoticeActDataGroup 群组通知act_data
	 */
	public class NoticeActDataGroup implements Serializable {
		/**
		 * Result for act_type "100"; all ten keys are copied with toString.
		 */
		public String content;
		public String dateline;
		public String fuid;
		public String gid;
		public String icon;
		public String nid;
		public String state;
		public String title;
		public String type;
		public String uid;
	}

	/**
	 * NoticeActDataMallOrder 商城通知act_data
	 */
	public class NoticeActDataMallOrder implements Serializable {
		/**
		 * Result for act_type "5"; holds the four goods and order keys.
		 */
		public String goods_id;
		public String goods_name;
		public String goods_thumb;
		public String order_sn;
	}

	/**
	 * NoticeActDataPraise 收藏通知act_data
	 */
	public class NoticeActDataPraise implements Serializable {
		/**
		 * Result for act_type "101"; unlike the type "1" result, its tid is copied with toString,
		 * not through Tools.parseIntString.
		 */
		public String bid;
		public String cid;
		public String content;
		public String floor;
		public String tid;
	}

}
