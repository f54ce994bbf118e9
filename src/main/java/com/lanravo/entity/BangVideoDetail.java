/*
 * Builds a video detail object from one JSON object. Scalar fields are read with opt getters, and
 * nested lists and objects are handed to each nested class's static parser. The list parsers
 * differ on a missing array: VideoInfo and JoinUser return null, while VideoAdGoods returns an
 * empty list. After parsing, video_list and join_users may therefore be null, but goods_list is
 * not. All three list parsers skip elements that are not JSON objects, and JoinBtn and ShareInfo
 * are null when their key is absent.
 */
package com.lanravo.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频详情实体
 * 
 */
public class BangVideoDetail {

	/**
	 * Null when video_list is missing from the JSON.
	 */
	public List<VideoInfo> video_list;
	public List<JoinUser> join_users;
	public JoinBtn join_btn;
	public ShareInfo share_info;
	/**
	 * The 0/1 style flags are ints and read as 0 when missing.
	 */
	public int is_skip_opening;
	public int is_like;
	public int is_skip_ending;
	public int like_num;
	public int video_id;
	public int second_album_id;
	/**
	 * The durations are kept as the raw strings from the JSON, "" when absent.
	 */
	public String ending_duration;
	public String opening_duration;
	public String is_show;
	public String title;
	public String copr;
	public String desc;
	public String pic;
	public String file;
	public String video_type;
	public String view_num;
	public String second_album_title;
	/**
	 * Read separately from video_id. Both are ints at this level, while VideoInfo keeps its ids as
	 * strings.
	 */
	public int bang_video_id;
	// 视频广告商品
    public List<VideoAdGoods> goods_list = new ArrayList<>();

	/*
	 * 描述:把json 转换为javabean
	 */
	public static BangVideoDetail parseJsonData(JSONObject obj) {

		if (obj == null) {
			return null;
		}
		BangVideoDetail bvd = new BangVideoDetail();
		bvd.video_id = obj.optInt("video_id");
		bvd.bang_video_id = obj.optInt("bang_video_id");
		bvd.like_num = obj.optInt("like_num");
		bvd.is_like = obj.optInt("is_like");
		bvd.is_skip_opening = obj.optInt("is_skip_opening");
		bvd.is_skip_ending = obj.optInt("is_skip_ending");
		bvd.copr = obj.optString("copr");
		bvd.second_album_id = obj.optInt("second_album_id");
		bvd.ending_duration = obj.optString("ending_duration");
		bvd.opening_duration = obj.optString("opening_duration");
		bvd.title = obj.optString("title");
		bvd.desc = obj.optString("desc");
		bvd.pic = obj.optString("pic");
		bvd.is_show = obj.optString("is_show");
		bvd.file = obj.optString("file");
		bvd.video_type = obj.optString("video_type");
		bvd.view_num = obj.optString("view_num");
		bvd.second_album_title = obj.optString("second_album_title");
		// Null when join_users is absent, unlike goods_list below.
		bvd.join_users = JoinUser.paseJsonArr(obj.optJSONArray("join_users"));
		// 视频列表
		bvd.video_list = VideoInfo.paseJsonArr(obj.optJSONArray("video_list"));
		bvd.join_btn = JoinBtn.parseJsonData(obj.optJSONObject("join_btn"));
		// 分享信息
		bvd.share_info = ShareInfo.parseJsonData(obj.optJSONObject("share_info"));
        bvd.goods_list = VideoAdGoods.parseList(obj.optJSONArray("goods_list"));
		return bvd;
	}

	/**
	 * One entry of the related video list. All of its fields are strings, including the ids.
	 */
	public static class VideoInfo {
		public String video_id;
		public String type;
		public String bang_video_id;
		public String title;

		/**
		 * Private, so it is reached only through paseJsonArr, which drops its null results.
		 */
		private static VideoInfo parseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}
			VideoInfo vinfo = new VideoInfo();
			vinfo.video_id = obj.optString("video_id");
			vinfo.type = obj.optString("type");
			vinfo.bang_video_id = obj.optString("bang_video_id");
			vinfo.title = obj.optString("title");
			return vinfo;
		}

		public static List<VideoInfo> paseJsonArr(JSONArray jsonArr) {
			if (jsonArr == null) {
				return null;
			}
			List<VideoInfo> mlistViewinfo = new ArrayList<VideoInfo>();
			for (int i = 0; i < jsonArr.length(); i++) {
				// optJSONObject returns null for a non-object element, which parseJsonData passes
				// back. Such entries are skipped, so the list can be shorter than the array: [obj,
				// 5, obj] gives two entries.
				VideoInfo vi = parseJsonData(jsonArr.optJSONObject(i));
				if (vi != null) {
					mlistViewinfo.add(vi);
				}
			}

			return mlistViewinfo;
		}
	}

	public static class JoinUser {
		public String uid;
		public String face;

		private static JoinUser parseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}
			JoinUser ju = new JoinUser();
			ju.uid = obj.optString("uid");
			ju.face = obj.optString("face");
			return ju;
		}

		/**
		 * Same pattern as VideoInfo: null for a missing array, and non-object elements are
		 * skipped.
		 */
		public static List<JoinUser> paseJsonArr(JSONArray jsonArr) {
			if (jsonArr == null) {
				return null;
			}
			List<JoinUser> mlistuser = new ArrayList<JoinUser>();
			for (int i = 0; i < jsonArr.length(); i++) {
				JoinUser ju = parseJsonData(jsonArr.optJSONObject(i));
				if (ju != null) {
					mlistuser.add(ju);
				}
			}
			return mlistuser;

		}

	}

	public static class JoinBtn {
		public String text;
		public String jump_type;
		public String jump_value;
		public String text_icon;

		/**
		 * Null when join_btn is absent. jump_type and jump_value stay raw strings.
		 */
		private static JoinBtn parseJsonData(JSONObject obj) {
			if (obj == null) {
				return null;
			}
			JoinBtn jb = new JoinBtn();
			jb.text = obj.optString("text");
			jb.jump_type = obj.optString("jump_type");
			jb.jump_value = obj.optString("jump_value");
			jb.text_icon = obj.optString("text_icon");
			return jb;
		}

	}

	public static class ShareInfo {
		public String title;
		public String content;
		public String thumb;
		public String url;
		/**
		 * The share id is an int and becomes 0 when it is missing or not numeric.
		 */
		public int id;

		private static ShareInfo parseJsonData(JSONObject object) {
			if (object == null) {
				return null;
			}
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.content = object.optString("content");
			shareInfo.id = object.optInt("id");
			shareInfo.title = object.optString("title");
			shareInfo.thumb = object.optString("thumb");
			shareInfo.url = object.optString("url");
			return shareInfo;
		}
	}
	
	public static class VideoAdGoods {
        public String id;
        public String goods_name;
        public String goods_cover;
        public String goods_link;
        public String goods_btn;
        public String goods_module_name;
        public String type;

        /**
         * Returns an empty list for a null array, so goods_list is never null after parsing.
         */
        public static List<VideoAdGoods> parseList(JSONArray jsonArray) {
            List<VideoAdGoods> list = new ArrayList<>();
            if (jsonArray == null) {
                return list;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoAdGoods videoAdGoods = VideoAdGoods.parseData(jsonArray.optJSONObject(i));
                if (videoAdGoods != null) {
                    list.add(videoAdGoods);
                }
            }
            return list;
        }

        /**
         * Public, unlike the other element parsers, so a single goods object can be parsed
         * directly. Null input returns null.
         */
        public static VideoAdGoods parseData(JSONObject object) {

            if (object == null) {
                return null;
            }
            VideoAdGoods videoAdGoods = new VideoAdGoods();
            videoAdGoods.id = object.optString("id");
            videoAdGoods.goods_name = object.optString("goods_name");
            videoAdGoods.goods_cover = object.optString("goods_cover");
            videoAdGoods.goods_link = object.optString("goods_link");
            videoAdGoods.goods_btn = object.optString("goods_btn");
            videoAdGoods.goods_module_name = object.optString("goods_module_name");
            videoAdGoods.type = object.optString("type");
            return videoAdGoods;
        }
    }

}
