/*
 * Turns an album-details JSON response into a bean tree and reshapes its date groups for display.
 * paseJsonData builds AlbumDetailsBean, then one ListBean per date group, then one PicBean per
 * picture, and copies the album-wide picture count down into each group. The static transform
 * methods take the parsed groups and produce flat lists: ListTypeBean rows of up to four pictures
 * under a header per group, or SingleTypeBean items that each hold one picture. Missing JSON keys
 * become 0 or an empty string through the org.json opt getters, so they raise no errors.
 */
package com.lanravo.record.entity;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top-level page of an album. list is null when the response has no list array, and it is an empty
 * list when the array is empty.
 */
public class AlbumDetailsBean implements Serializable {
	public int is_last_page;
	public int album_pics_num;
	public String name;
	public int show_record_time;
	public List<ListBean> list;
	
	/**
	 * Returns null for null input. The scalar fields are read first, so album_pics_num is already
	 * set when the loop below copies it into every group.
	 */
	public static AlbumDetailsBean paseJsonData(JSONObject jSonData) {
		if (jSonData == null) {
			return null;
		}
		AlbumDetailsBean bean = new AlbumDetailsBean();
		
		bean.is_last_page = jSonData.optInt("is_last_page");
		bean.album_pics_num = jSonData.optInt("album_pics_num");
		bean.name = jSonData.optString("name");
		bean.show_record_time = jSonData.optInt("show_record_time");
		
		JSONArray lists = jSonData.optJSONArray("list");
		if (lists != null) {
			bean.list = new ArrayList<ListBean>();
			int size = lists.length();
			for (int i = 0; i < size; ++i) {
				ListBean listBean = ListBean.paseJsonData(lists.optJSONObject(i));
				// ListBean.paseJsonData does not read album_pics_num, so each group gets the
				// parent's value here.
				listBean.album_pics_num = bean.album_pics_num;
				bean.list.add(listBean);
			}
		}
		return bean;
	}
	/**
	 * 将list转换为listtypebean
	 * @param list
	 * @return
	 */
	public static List<ListTypeBean> transform(List<ListBean> list){
		// Each group produces one type 1 header holding an empty picture list, followed by its
		// type 2 rows. Example: a group with 6 pictures yields a header, then a row of pictures 0
		// to 3, then a row of pictures 4 and 5, for three entries. A group with null pics adds
		// only its header, and a null input list gives an empty result.
		List<ListTypeBean> newList = new ArrayList<ListTypeBean>();
		if (list != null) {
			int outterSize = list.size();
			for (int i = 0; i < outterSize; i++) {
				ListBean listBean = list.get(i);
				ListTypeBean listTypeBean = new ListTypeBean(1,listBean.date_desc,listBean.record_time,listBean.tid,listBean.total_num,listBean.album_pics_num,new ArrayList<PicBean>());
				newList.add(listTypeBean);
				if (listBean.pics == null) {
					continue;
				}
				int innerSize = listBean.pics.size();
				List<PicBean> innerPics = null;
				for (int j = 0; j < innerSize; j++) {
					// 每4张图片为一行
					if (j % 4 == 0) {
						// At j = 0, 4, 8 and so on, a new row list is opened and added to the
						// output at once. Later pictures are then appended to a row that is
						// already in newList.
						innerPics = new ArrayList<PicBean>();
						ListTypeBean listTypeBean2 = new ListTypeBean(2,listBean.date_desc,listBean.record_time,listBean.tid,listBean.total_num,listBean.album_pics_num,innerPics);
						newList.add(listTypeBean2);
					}
					if (innerPics != null) {
						innerPics.add(listBean.pics.get(j));
					}
				}
			}
		}
		return newList;
	}
	/**
	 * 将list转换为SingleTypeBean集合
	 * @param list
	 * @return
	 */
	public static List<SingleTypeBean> transform2SingleBean(List<ListBean> list){
		// Flattens each picture of every group into its own type 2 item carrying the group's date,
		// time, tid and counts. Groups with null pics contribute nothing, and no header items are
		// made.
		List<SingleTypeBean> newList = new ArrayList<SingleTypeBean>();
		if (list != null) {
			int outterSize = list.size();
			for (int i = 0; i < outterSize; i++) {
				ListBean listBean = list.get(i);
				int innerSize = listBean.pics == null ? 0 : listBean.pics.size();
				for (int j = 0; j < innerSize; j++) {
					SingleTypeBean singleBean = new SingleTypeBean(2,listBean.date_desc,listBean.record_time,listBean.tid,listBean.total_num,listBean.album_pics_num,listBean.pics.get(j));
					newList.add(singleBean);
				}
			}
		}
		return newList;
	}
	
	/**
	 * 将listtypebean转化为singletypebean集合
	 * @param transformList
	 * @return
	 */
	public static List<SingleTypeBean> transformSingleBean(List<ListTypeBean> transformList){
		// Header entries from transform have empty pic lists, so they add nothing here. Running
		// this on transform's output therefore gives the same pictures in the same order as
		// transform2SingleBean on the original groups.
		List<SingleTypeBean> singles = new ArrayList<SingleTypeBean>();
		if (transformList != null) {
			int outterSize = transformList.size();
			for (int i = 0; i < outterSize; i++) {
				ListTypeBean truntbl = transformList.get(i);
				int sizeSec = truntbl.pics == null ? 0 : truntbl.pics.size();
				for (int j = 0; j < sizeSec; j++) {
					SingleTypeBean singT = new SingleTypeBean(2, truntbl.date_desc, truntbl.record_time, truntbl.tid, truntbl.total_num, truntbl.album_pics_num, truntbl.pics.get(j));
					singles.add(singT);
				}
			}
		}
		return singles;
	}
	
	/**
	 * One display entry. In transform, type 1 is a group header with no pictures and type 2 is a
	 * row of up to four pictures; pics is stored as the list passed in, not a copy.
	 */
	public static class ListTypeBean implements Serializable{
		public int type;
		public String date_desc;
		public String record_time;
		public int tid;
		public int total_num;		
		public int album_pics_num;
		public List<PicBean> pics;
		
		public ListTypeBean(int type,String date_desc, String record_time,int tid,int total_num,int album_pics_num,List<PicBean> pics) {
			this.type = type;
			this.date_desc = date_desc;
			this.record_time = record_time;
			this.tid = tid;
			this.total_num = total_num;
			this.album_pics_num = album_pics_num;
			this.pics = pics;
		}		
	}
	
	public static class SingleTypeBean implements Serializable{
		public int type;
		public String date_desc;
		public String record_time;
		public int tid;
		public int total_num;		
		public int album_pics_num;
		public int page;
		public PicBean pic;
		
		/**
		 * page is copied from the picture once, at construction. It stays 0 when pic is null,
		 * which is the case for non-object entries in a pics array.
		 */
		public SingleTypeBean(int type,String date_desc, String record_time,int tid,int total_num,int album_pics_num,PicBean pic) {
			this.type = type;
			this.date_desc = date_desc;
			this.record_time = record_time;
			this.tid = tid;
			this.total_num = total_num;
			this.album_pics_num = album_pics_num;
			this.pic = pic;
			if (pic != null) {
				this.page = pic.page;
			}
		}
		
	}
	
	
	public static class ListBean implements Serializable{
		public String date_desc;
		public String record_time;
		public int tid;
		public String pic_type;
		public int total_num;
		public int album_pics_num;
		public List<PicBean> pics;
		
		/**
		 * album_pics_num is left at 0 here; the parent parser fills it in. Each element of the
		 * pics array goes through PicBean.paseJsonData, so an element that is not a JSON object
		 * becomes a null entry in the list.
		 */
		public static ListBean paseJsonData(JSONObject jSonData) {
			if (jSonData == null) {
				return null;
			}
			ListBean listBean = new ListBean();
			listBean.date_desc = jSonData.optString("date_desc");
			listBean.record_time = jSonData.optString("record_time");
			listBean.tid = jSonData.optInt("tid");
			listBean.pic_type = jSonData.optString("pic_type");
			listBean.total_num = jSonData.optInt("total_num");
			
			JSONArray pics = jSonData.optJSONArray("pics");
			if (pics != null) {
				listBean.pics = new ArrayList<PicBean>();
				int size = pics.length();
				for (int i = 0; i < size; ++i) {
					listBean.pics.add(PicBean.paseJsonData(pics.optJSONObject(i)));
				}
			}
			return listBean;
		}
		
		/**
		 * Two groups match only when this group's record_time is non-empty and equal to the
		 * other's. An empty or null record_time gives false, even against an identical group.
		 */
		public boolean equals(ListBean otherListBean) {
			if (otherListBean== null) {
				return false;
			}
			if (!StringUtils.isEmpty(record_time)) {
				return record_time.equals(otherListBean.record_time);
			}
			return false;
		}
	}
	
	public static class PicBean implements Serializable{
		public String id;
		public String uid;
		public String album_id;
		public String record_id;
		public String tid;
		public String publish_time;
		public String publish_day;
		public String record_time;
		public String record_day;
		public String photo_time;
		public String order_value;
		public String is_cover_pic;
		public String pic_type;
		public String picture;
		public int page;
		public int is_long_pic;
		public int current_order;
		public int order;
		public int is_gif;
		public String img_gif;
		
		/**
		 * Every field is read with an opt getter, so a missing key yields an empty string or 0.
		 * tid is kept as a string here, while ListBean.tid is an int.
		 */
		public static PicBean paseJsonData(JSONObject jSonData) {
			if (jSonData == null) {
				return null;
			}
			PicBean bean = new PicBean();
			
			bean.id = jSonData.optString("id");
			bean.uid = jSonData.optString("uid");
			bean.album_id = jSonData.optString("album_id");
			bean.record_id = jSonData.optString("record_id");
			bean.tid = jSonData.optString("tid");
			bean.publish_time = jSonData.optString("publish_time");
			bean.publish_day = jSonData.optString("publish_day");
			bean.record_time = jSonData.optString("record_time");
			bean.record_day = jSonData.optString("record_day");
			bean.photo_time = jSonData.optString("photo_time");
			bean.order_value = jSonData.optString("order_value");
			bean.is_cover_pic = jSonData.optString("is_cover_pic");
			bean.pic_type = jSonData.optString("pic_type");
			bean.picture = jSonData.optString("picture");
			bean.page = jSonData.optInt("page");
			bean.is_long_pic = jSonData.optInt("is_long_pic");
			bean.current_order = jSonData.optInt("current_order");
			bean.order = jSonData.optInt("order");
			bean.is_gif = jSonData.optInt("is_gif");
			bean.img_gif = jSonData.optString("img_gif");
			
			return bean;
		}
	}
}
