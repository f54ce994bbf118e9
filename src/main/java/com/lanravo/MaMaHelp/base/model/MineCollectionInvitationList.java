/*
 * Turns a JSON array of saved topic records into a list of MineCollectionInvitationList objects,
 * with one object for each JSON object entry. Text fields are copied as strings and flag fields as
 * ints. parseJsonArray is the only entry point. It creates both picture lists for every item
 * before filling them, so callers can iterate them without null checks even when those keys are
 * missing.
 */
package com.lanravo.MaMaHelp.base.model;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MineCollectionInvitationList 
 * @Description: 我的收藏帖子数据类
 *
 */
public class MineCollectionInvitationList {
	/**
	 * These fields are filled with optString, so a missing key gives an empty string rather than
	 * null, and counts such as comments, fav_num and likenum stay as text.
	 */
	public String tid;
	public String title;
	public String content;
	public String time;
	public String comments;
	public String nickname;
	public String topic_time;
	public String face;
	public String bname;
	public String uid;
	public String fav_num;
	public String likenum;
	/** 话题图片的URL地址 */
	public List<String> picture;
	/** 图片原始地址 */
	public List<String> original_picture;
	
	/**
	 * The int fields are read with optInt, so a missing or non-numeric value becomes 0.
	 */
	public int recom;
	public int typeid;
	public int is_solve;/*问题指标;1表示未解决;2表示已解决*/
	
	public int choice; /*1表示精*/
	public int is_ques_yz; /*1表示问专家*/
	
	public int is_active; /*该参数为1时，话题带“活动”标签*/
	public int is_new; /*标签按钮类型, 0: 无标签、1: HOT标签、2：NEW标签*/
	
	/**
	 * Returns an empty list, never null, when array is null or holds no objects. Entries that are
	 * not JSON objects are skipped, so output positions may not match input positions; for
	 * example, [obj, 5, obj] yields two items.
	 */
	public static List<MineCollectionInvitationList> parseJsonArray(JSONArray array) {
		List<MineCollectionInvitationList> list = new ArrayList<MineCollectionInvitationList>();
		for(int i = 0; array != null && i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			if (jsonObject != null) {
				MineCollectionInvitationList item = new MineCollectionInvitationList();
				item.tid = jsonObject.optString("tid");
				item.title = jsonObject.optString("title");
				item.content = jsonObject.optString("content");
				item.time = jsonObject.optString("time");
				item.comments = jsonObject.optString("comments");
				item.nickname = jsonObject.optString("nickname");
				item.topic_time = jsonObject.optString("topic_time");
				item.face = jsonObject.optString("face");
				item.bname = jsonObject.optString("bname");
				item.uid = jsonObject.optString("uid");
				item.fav_num = jsonObject.optString("fav_num");
				item.likenum = jsonObject.optString("likenum");
				item.picture = new ArrayList<String>();
				item.original_picture = new ArrayList<String>();
				item.recom = jsonObject.optInt("recom");
				item.typeid = jsonObject.optInt("typeid");
				item.is_solve = jsonObject.optInt("is_solve");
				item.choice = jsonObject.optInt("choice");
				item.is_ques_yz = jsonObject.optInt("is_ques_yz");
				item.is_active = jsonObject.optInt("is_active");
				item.is_new = jsonObject.optInt("is_new");
				
				// Picture URLs that StringUtils.isEmpty flags are dropped, so picture and
				// original_picture can end up with different lengths and cannot be paired by index
				// without a check.
				JSONArray picArray = jsonObject.optJSONArray("picture");
				for (int j = 0; picArray != null && j < picArray.length(); j++) {
					String pic = picArray.optString(j);
					if (pic != null && !StringUtils.isEmpty(pic)) {
						item.picture.add(pic);
					}
				}
				
				JSONArray ori_picArray = jsonObject.optJSONArray("original_picture");
				for (int j = 0; ori_picArray != null && j < ori_picArray.length(); j++) {
					String pic = ori_picArray.optString(j);
					if (pic != null && !StringUtils.isEmpty(pic)) {
						item.original_picture.add(pic);
					}
				}
				
				list.add(item);
			}
		}
		
		return list;
	}
	
	public static class NewTagType {
	}
}
