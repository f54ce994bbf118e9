/*
 * Models one feed item and parses a JSON response into a list of them. parseData reads data.list,
 * fills each item's scalar fields, then builds optional Picture, DynamicIdentifyItem and
 * DynamicExtendsItem lists and an optional forwarded topic. DynamicIdentifyItem,
 * DynamicExtendsItem and DynamicTransmitedTopic are inner classes created through their owning
 * bean, while Picture is static. On any parse error the stack trace is printed and the items
 * finished so far are returned.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicBean implements Serializable {

	/**
	 * 动态信息界面实体类
	 */
	private static final long serialVersionUID = 691418106910911849L;
	
	//动态类型
	public long dtype;
	//uid
	public long uid;
	//动态内容
	public String tcontent;
	//发话题或评论用户的头像
	public String face;
	//发话题或评论用户的昵称
	public String nickname;
	//bid: 论坛id
	public long bid;
	//bname: 论坛名称
	public String bname;
	//tid: 话题id
	public long tid;
	//ttitle: 话题标题
	public String ttitle;
	//comments: 评论数
	public long comments;
	//dateline: 时间
	public String dateline;
	//isfocus: 是否关注该用户
	public boolean isfocus;
	//likenum: 点赞数
	public String likenum;
	//id: 动态id
	public long id;
	//content: 动态内容
	public String content;
	//picture: 多图
	public ArrayList<Picture> picture = null;
	
	
	//lv: 等级
	public String level;
	//fname: 科室
	public String fname;
	//from: 是否是医生
	public int from;
	//link_type: 特殊类型
	public String link_type; 
	//link_param: 参数
	public String link_param;
	//addtime: 添加时间
	public String addtime;
	//bbbirthday: 宝宝生日或者预产期
	public String bbbirthday;
	//start: 状态等等
	public String start;
	//location_time: 排期时间
	public String location_time;
	//indentify: 标识信息
	public ArrayList<DynamicIdentifyItem> indentify = null;
	//extents: 点击跳转
	public ArrayList<DynamicExtendsItem> extents = null;
	/**
	 * Stays null unless the item has a forward object; parseData keeps at most one of its
	 * pictures.
	 */
	public DynamicTransmitedTopic forward = null;
	//exposureurl: 是要回调的
	public String exposureurl;
	//brushurl 刷党的
	public String brushurl;
    /**
     * 医生认证的图标
     */
    public String auth_type;
    public String auth_icon;

	
	/**
	 * Inner class, built as bean.new DynamicIdentifyItem(), so each item holds a reference to its
	 * DynamicBean, and serializing the item writes the bean too.
	 */
	public class DynamicIdentifyItem implements Serializable{

		private static final long serialVersionUID = -7908718871453001310L;
		//color: 颜色
		public String color;
		//name: 名称
		public String name;
	}
	
	public class DynamicExtendsItem implements Serializable{
		
		private static final long serialVersionUID = -827964220118590652L;
		//extents: 拓展数据
		//img: 拓展图片
		public String img;
		//title: 拓展标题
		public String title;
		//fname: 拓展科室
		public String fname;
		//id: 拓展id
		public String id;
		public String video;
		
		public String type;
	}
	
	/**
	 * Static nested, so parseData creates it with plain new Picture(); it sets thumb only on
	 * forwarded pictures.
	 */
	public static class Picture implements Serializable{
		
        private static final long serialVersionUID = 8651607959301556239L;
		//picture: 图片大地址
		public String picture;
		//thumb: 图片小地址
		public String thumb;
		//width: 图片宽度
		public String width;
		//height: 图片高度
		public String height;
	}
	
	/**
	 * Inner class for the forwarded topic; its comments is an int while DynamicBean.comments is a
	 * long.
	 */
	public class DynamicTransmitedTopic implements Serializable{
		

		private static final long serialVersionUID = -827964220118590652L;
		//uid: 副本uid
		public String uid;
		//face: 副本头像
		public String face;
		//nickname: 副本昵称
		public String nickname;
		//tid: 副本话题id
		public String tid;
		//bid: 副本论坛id
		public String bid;
		//lv: 副本等级
		public String lv;
		//ttitle: 副本话题标题
		public String ttitle;
		//comments: 副本评论数
		public int comments;
		//tcontent: 副本话题内容
		public String tcontent;
		//bname: 副本话题所在论坛名称
		public String bname;
		//picture:副本多图
		public ArrayList<Picture> picture;
		/**
		 * 医生认证的图标
		 */
		public  String auth_icon;
	}
	
	/**
	 * Expects a JSON object text with a data object holding a list array. Never returns null: an
	 * absent list gives an empty list, and invalid JSON or a missing data object throws inside the
	 * try, is printed, and also yields an empty list.
	 */
	public static ArrayList<DynamicBean> parseData(String result){
		ArrayList<DynamicBean> dArrayList = new ArrayList<DynamicBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.optJSONObject("data");
			JSONArray array = data.optJSONArray("list");
			// optJSONArray also returns null when list is present but not an array, so that case
			// returns empty without error.
			if (array == null) {
				return dArrayList;
			}
			
			for (int i = 0; i < array.length(); i++) {
				DynamicBean dBean = new DynamicBean();
				// getJSONObject throws for a non-object element, which ends the whole loop; items
				// added earlier stay in the result and the current one is dropped.
				JSONObject jsonObject2 = array.getJSONObject(i);
				// The opt getters return 0, false or an empty string for missing or unconvertible
				// keys; a numeric string such as "42" still becomes 42.
				dBean.dtype = jsonObject2.optLong("dtype");
				dBean.uid = jsonObject2.optLong("uid");
				dBean.tcontent = jsonObject2.optString("tcontent");
				dBean.face = jsonObject2.optString("face");
				dBean.nickname = jsonObject2.optString("nickname");
				dBean.bid = jsonObject2.optLong("bid");
				dBean.bname = jsonObject2.optString("bname");
				
				dBean.tid = jsonObject2.optLong("tid");
				dBean.ttitle = jsonObject2.optString("ttitle");
				dBean.comments = jsonObject2.optLong("comments");
				dBean.dateline = jsonObject2.optString("dateline");
				// optBoolean accepts true or the string "true"; a numeric 1 gives false.
				dBean.isfocus = jsonObject2.optBoolean("isfocus");
				
				dBean.likenum =jsonObject2.optString("likenum");
				dBean.id = jsonObject2.optLong("id");
				dBean.content = jsonObject2.optString("content");
				// picture stays null, not empty, when the key is missing.
				if (jsonObject2.optJSONArray("picture") != null) {
					JSONArray picArray = jsonObject2.optJSONArray("picture");
					ArrayList<Picture> picarrayList = new ArrayList<Picture>();
					
					for (int j = 0; j < picArray.length(); j++) {
						JSONObject jsonObject3 = picArray.optJSONObject(j);
						Picture picture = new Picture();
						// thumb is not read here, so these pictures carry only picture, width and
						// height, all as strings.
						picture.picture = jsonObject3.optString("picture");
						picture.width = jsonObject3.optString("width");
						picture.height = jsonObject3.optString("height");
						
						picarrayList.add(picture);
					}
					dBean.picture = picarrayList;
				}
				// Of the keys parsed here, only "lv" goes to a field with a different name, level.
				dBean.level = jsonObject2.optString("lv");
				dBean.fname = jsonObject2.optString("fname");
				dBean.from = jsonObject2.optInt("from");
				
				dBean.link_type = jsonObject2.optString("link_type");
				dBean.link_param = jsonObject2.optString("link_param");
				dBean.addtime = jsonObject2.optString("addtime");
				
				dBean.bbbirthday = jsonObject2.optString("bbbirthday");
				dBean.start = jsonObject2.optString("start");
				dBean.location_time = jsonObject2.optString("location_time");
				
				
				// indentify and extents stay null, not empty, when their arrays are absent.
				if (jsonObject2.optJSONArray("indentify") != null) {
					//indentify
					JSONArray indentArray = jsonObject2.optJSONArray("indentify");
					dBean.indentify = new ArrayList<DynamicBean.DynamicIdentifyItem>();
					for (int l = 0; l < indentArray.length(); l++) {
						// Needs dBean.new because the class is an inner class bound to this bean.
						DynamicIdentifyItem identifyItem = dBean.new DynamicIdentifyItem();
						JSONObject jsonObject3 = indentArray.optJSONObject(l);
						identifyItem.color = jsonObject3.optString("color");
						identifyItem.name = jsonObject3.optString("name");
						
						dBean.indentify.add(identifyItem);
						
					}
				}
				
				if (jsonObject2.optJSONArray("extents") != null) {
					// extents
					JSONArray indentArray = jsonObject2.optJSONArray("extents");
					dBean.extents = new ArrayList<DynamicBean.DynamicExtendsItem>();
					for (int k = 0; k < indentArray.length(); k++) {
						JSONObject jsonObject3 = indentArray.optJSONObject(k);
						DynamicExtendsItem dynamicExtendsItem = dBean.new DynamicExtendsItem();
						dynamicExtendsItem.img = jsonObject3.optString("img");
						dynamicExtendsItem.title = jsonObject3
								.optString("title");
						dynamicExtendsItem.fname = jsonObject3
								.optString("fname");
						dynamicExtendsItem.id = jsonObject3.optString("id");
						dynamicExtendsItem.type = jsonObject3.optString("type");
						dynamicExtendsItem.video = jsonObject3.optString("video");

						
						dBean.extents.add(dynamicExtendsItem);
					}

				}
				// forward is built only when the key holds a JSON object.
				if (jsonObject2.optJSONObject("forward") != null) {
					JSONObject jsonObject3 = jsonObject2.optJSONObject("forward");
					dBean.forward = dBean.new DynamicTransmitedTopic();
					
					dBean.forward.uid =jsonObject3.optString("uid");
					dBean.forward.face =  jsonObject3.optString("face");
					dBean.forward.nickname = jsonObject3.optString("nickname");
					
					dBean.forward.tid = jsonObject3.optString("tid");
					dBean.forward.bid = jsonObject3.optString("bid");
					dBean.forward.lv = jsonObject3.optString("lv");
					
					dBean.forward.ttitle = jsonObject3.optString("ttitle");
					dBean.forward.comments = jsonObject3.optInt("comments");
					dBean.forward.tcontent = jsonObject3.optString("tcontent");
					
					dBean.forward.bname = jsonObject3.optString("bname");
					
					if (jsonObject3.optJSONArray("picture") != null) {
						JSONArray jsonArray = jsonObject3.optJSONArray("picture");
						// Only the first forwarded picture is kept: pictures [A, B, C] give a
						// one-item list built from A, and an empty array leaves forward.picture
						// null.
						if (jsonArray.length()>0) {
							JSONObject jsonObject4 = jsonArray.optJSONObject(0);
							dBean.forward.picture = new ArrayList<Picture>();
							Picture pic = new Picture();
							// The Picture is added before its fields are set; the list holds that
							// same object, so the assignments below still show in it.
							dBean.forward.picture.add(pic);
							pic.picture = jsonObject4.optString("picture");
							pic.thumb = jsonObject4.optString("thumd");
							pic.width = jsonObject4.optString("width");
							pic.height = jsonObject4.optString("height");
						}
					}
				}
				
				// exposureurl, brushurl, auth_type and auth_icon are not read above and stay null
				// in parsed items.
				dArrayList.add(dBean);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		return dArrayList;
	}
}
