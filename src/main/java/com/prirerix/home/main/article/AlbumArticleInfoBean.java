/*
 * Turns an article detail JSON object into beans for the article, its album, feedback, share info,
 * comments and the other articles in the album. The top-level paseJsonData hands each sub-object
 * to the matching bean's own paseJsonData. DetailBean, AlbumInfoBean and ExtendBean each return
 * null when their object is absent, so detail and album_info can be null. Entries of extend are
 * built as ExtendBean but held as IAlbum, which lets the album list show them with a current mark
 * set later through setIsCurrent.
 */
package com.prirerix.home.main.article;

import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 专题文章详情的数据结构
 *
 */
public class AlbumArticleInfoBean  {
	
    /**
     * 文章详细
     */
    public DetailBean detail;

    /**
     * 相关专题
     */
    public AlbumInfoBean album_info;

    /**
     * 相关专题文章
     */
    public List<IAlbum> extend;

    /**
     * 文章反馈
     */
    public FeedBackBean feed_back;

    /**
     * 分享信息
     */
    public ShareInfoBean share_info;

    /**
     * 评论列表
     */
    public PgcCommentListBean comment_list;
    
    /**
     * Returns null only for a null input. Otherwise a bean is returned even if every field inside
     * it ends up null.
     */
    public static AlbumArticleInfoBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) return null;

        AlbumArticleInfoBean infoBean = new AlbumArticleInfoBean();
        infoBean.detail = DetailBean.paseJsonData(jsonObject.optJSONObject("detail"));
        infoBean.album_info = AlbumInfoBean.paseJsonData(jsonObject.optJSONObject("album_info"));
        infoBean.feed_back = FeedBackBean.paseJsonData(jsonObject.optJSONObject("feed_back"));
        infoBean.share_info = ShareInfoBean.paseJsonData(jsonObject.optJSONObject("share_info"));
        JSONArray contentItemsArray = jsonObject.optJSONArray("extend");
        infoBean.comment_list = PgcCommentListBean.paseJsonData(jsonObject.optJSONObject("comment_list"));
        // extend stays null when the key is missing or not an array, and an empty array gives an
        // empty list. An element that is not an object is read as null by optJSONObject, and
        // ExtendBean.paseJsonData then adds a null entry.
        if(null != contentItemsArray) {
            infoBean.extend = new ArrayList<IAlbum>();
            for (int i = 0; i < contentItemsArray.length(); i++) {
                infoBean.extend.add(ExtendBean.paseJsonData(contentItemsArray.optJSONObject(i)));
            }
        }
        return infoBean;
    }
    /**
     * 文章详情
     */
    public static class DetailBean implements IArticleInfo{
        public String id;
        public String title;
        public String author;
        public String content;
        public String picture;
        public String keywords;
        public AuthorInfoBean author_info;
        public int is_completed;
        public int is_fav;
        
        @Override
		public int getMode() {
			return 1;
		}

		public static DetailBean paseJsonData(JSONObject jsonObject) {
        	if (jsonObject == null) return null;

            DetailBean detailBean = new DetailBean();
            // Missing string keys read as empty strings through optString and missing int keys as
            // 0 through optInt, so the string fields here are never null.
            detailBean.author = jsonObject.optString("author");
            detailBean.title = jsonObject.optString("title");
            detailBean.picture = jsonObject.optString("picture");
            detailBean.content = jsonObject.optString("content");
            detailBean.keywords = jsonObject.optString("keywords");
            detailBean.id = jsonObject.optString("id");
            detailBean.author_info = AuthorInfoBean.paseJsonData(jsonObject.optJSONObject("author_info"));
            detailBean.is_completed = jsonObject.optInt("is_completed");
            detailBean.is_fav = jsonObject.optInt("is_fav");
            return detailBean;
        }
    }

    /**
     * 专题信息
     */
    public static class AlbumInfoBean {
        public String albumid;
        public String title;
        public String picture;
        public int is_fav;

        public static AlbumInfoBean paseJsonData(JSONObject jsonObject) {
        	if (jsonObject == null) return null;
        	AlbumInfoBean albumInfoBean = new AlbumInfoBean();
            // The same defaults apply here: missing text becomes an empty string and a missing
            // is_fav becomes 0.
            albumInfoBean.albumid = jsonObject.optString("albumid");
            albumInfoBean.title = jsonObject.optString("title");
            albumInfoBean.picture = jsonObject.optString("picture");
            albumInfoBean.is_fav = jsonObject.optInt("is_fav");
            return albumInfoBean;
        }

    }

    /**
     * 专题扩展列表
     */
    public static class ExtendBean implements IAlbum {
        public String album_id;
        public String id;
        public String title;
        public int is_completed;
        
        /**
         * This flag is not read from JSON. It starts false and changes only through setIsCurrent.
         */
        public boolean isCurrent;

        public static ExtendBean paseJsonData(JSONObject jsonObject) {
        	if (jsonObject == null) return null;
        	ExtendBean extendBean = new ExtendBean();
        	extendBean.album_id = jsonObject.optString("album_id");
            extendBean.id = jsonObject.optString("id");
            extendBean.title = jsonObject.optString("title");
            extendBean.is_completed = jsonObject.optInt("is_completed");
            return extendBean;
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

		@Override
		public boolean isFinish() {
			// Only the exact value 1 counts as finished. A 0, a missing key (read as 0) or any
			// other number does not.
			return is_completed == 1;
		}
		

		@Override
		public int getType() {			
			return 1;
		}
		
		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public void setIsCurrent(boolean current) {
			isCurrent = current;			
		}

		@Override
		public HashMap<String, Object> getExpandParam() {
			return null;
		}
    }	
}
