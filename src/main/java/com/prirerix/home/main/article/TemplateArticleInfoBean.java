/*
 * Parses an article detail response into a tree of beans: detail, share info, feedback, comments
 * and a recommend list. Each nested bean has a static paseJsonData that returns null for a null
 * object, so any absent section becomes a null field instead of an error. RecommendListBean
 * implements IRecommend, and its getType picks the row variant that RecommendListAdapter draws.
 */
package com.prirerix.home.main.article;

import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateArticleInfoBean  {
	public int is_fav;
	public int is_new;
	public ShareInfoBean share_info;
	public FeedBackBean feed_back;
	public PgcCommentListBean comment_list;
	public DetailBean detail;
	/**
	 * Filled from the JSON key "list". It stays null when that key is absent, which
	 * RecommendListAdapter treats as zero rows.
	 */
	public List<IRecommend> extend;

	public static TemplateArticleInfoBean paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		TemplateArticleInfoBean bean = new TemplateArticleInfoBean();
		bean.is_fav = jsonObject.optInt("is_fav");
		bean.is_new = jsonObject.optInt("is_new");
		// optJSONObject returns null for a missing or non-object key, and each nested parser turns
		// that into a null field.
		bean.detail = DetailBean.paseJsonData(jsonObject.optJSONObject("detail"));
		bean.share_info = ShareInfoBean.paseJsonData(jsonObject.optJSONObject("share_info"));
		bean.feed_back = FeedBackBean.paseJsonData(jsonObject.optJSONObject("feed_back"));
		bean.comment_list = PgcCommentListBean.paseJsonData(jsonObject.optJSONObject("comment_list"));

		// An entry that is not a JSON object parses to null and is still added, so extend can hold
		// null elements.
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (jsonArray != null) {
			bean.extend = new ArrayList<>();
			for (int i = 0; i < jsonArray.length(); i++) {
				bean.extend.add(RecommendListBean.paseJsonData(jsonArray.optJSONObject(i)));
			}
		}
		return bean;
	}


	// 文章详情
	public static class DetailBean implements IArticleInfo{
		public String id;
		public String title;
		public String theme_id;
		public String author;
		public String content;
		public String picture;
		public String related_book_id;
		public String keywords;
		public String view_times;
		public String have_help;
		public String origin_article_id;
		public String ext_2;
		public String ext_3;
		public String expert_uid;
		public String h5_url;
		public String view_times_format;
		public String completed_user_num;
		public int is_completed;
		public AuthorInfoBean author_info;
		public BookInfoBean book_info;

		/**
		 * All fields are read as strings except is_completed. Missing keys give empty strings, and
		 * the author and book sub-objects may be null.
		 */
		public static DetailBean paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			DetailBean bean = new DetailBean();
			bean.id = jsonObject.optString("id");
			bean.title = jsonObject.optString("title");
			bean.theme_id = jsonObject.optString("theme_id");
			bean.author = jsonObject.optString("author");
			bean.content = jsonObject.optString("content");
			bean.picture = jsonObject.optString("picture");
			bean.related_book_id = jsonObject.optString("related_book_id");
			bean.keywords = jsonObject.optString("keywords");
			bean.view_times = jsonObject.optString("view_times");
			bean.have_help = jsonObject.optString("have_help");
			bean.origin_article_id = jsonObject.optString("origin_article_id");
			bean.ext_2 = jsonObject.optString("ext_2");
			bean.ext_3 = jsonObject.optString("ext_3");
			bean.expert_uid = jsonObject.optString("expert_uid");
			bean.h5_url = jsonObject.optString("h5_url");
			bean.view_times_format = jsonObject.optString("view_times_format");
			bean.completed_user_num = jsonObject.optString("completed_user_num");
			bean.is_completed = jsonObject.optInt("is_completed");
			bean.author_info = AuthorInfoBean.paseJsonData(jsonObject.optJSONObject("author_info"));
			bean.book_info = BookInfoBean.paseJsonData(jsonObject.optJSONObject("book_info"));
			return bean;
		}


		/**
		 * Reports the fixed mode value 3 to IArticleInfo callers.
		 */
		@Override
		public int getMode() {
			return 3;
		}


		public static class BookInfoBean implements IBookInfo{
			public String id;
			public String title;
			public String author;
			public String description;
			public String cover;
			public String title_name;
			public String author_name;
			public String press;
			public String press_name;
			public String description_name;

			/**
			 * The interface getters expose only id, title, author, press, cover and description.
			 * getAuthorName returns author, not author_name, and the *_name fields are reachable
			 * only as public fields.
			 */
			public static BookInfoBean paseJsonData(JSONObject jsonObject) {
				if (jsonObject == null) {
					return null;
				}
				BookInfoBean bean = new BookInfoBean();
				bean.id = jsonObject.optString("id");
				bean.title = jsonObject.optString("title");
				bean.author = jsonObject.optString("author");
				bean.description = jsonObject.optString("description");
				bean.cover = jsonObject.optString("cover");
				bean.title_name = jsonObject.optString("title_name");
				bean.author_name = jsonObject.optString("author_name");
				bean.press = jsonObject.optString("press");
				bean.press_name = jsonObject.optString("press_name");
				bean.description_name = jsonObject.optString("description_name");
				return bean;
			}

			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getAuthorName() {
				return author;
			}

			@Override
			public String getPress() {
				return press;
			}

			@Override
			public String getCover() {
				return cover;
			}

			@Override
			public String getTitle() {
				return title;
			}

			@Override
			public String getDescription() {
				return description;
			}
		}
	}


	/**
	 * 推荐文章
	 */
	public static class RecommendListBean implements IRecommend {
		public String picture;
		public String id;
		public String title;
		public Integer rel_type;
		public String view_times_format;
		public String favs;
		public int is_completed;
		public int  sub_title_id;
		public int subject_id;

		/**
		 * rel_type is boxed from optInt, so after parsing it is never null; a missing key gives 0.
		 */
		public static RecommendListBean paseJsonData(JSONObject jsonObject) {
			if (jsonObject == null) {
				return null;
			}
			RecommendListBean bean = new RecommendListBean();
			bean.picture = jsonObject.optString("picture");
			bean.id = jsonObject.optString("id");
			bean.title = jsonObject.optString("title");
			bean.rel_type = jsonObject.optInt("rel_type");
			bean.view_times_format = jsonObject.optString("view_times_format");
			bean.favs = jsonObject.optString("favs");
			bean.is_completed = jsonObject.optInt("is_completed");
			bean.sub_title_id = jsonObject.optInt("sub_title_id");
			bean.subject_id = jsonObject.optInt("subject_id");
			return bean;
		}


		/**
		 * rel_type 0 maps to type 0 (picture with video tag), 7 maps to 2 (link row), and any
		 * other value maps to 1, so rel_type 3 yields 1.
		 */
		@Override
		public int getType() {
			if (rel_type == 0) {
				return 0;
			}else if (7 == rel_type) {
				return 2;
			}
			return 1;
		}

		@Override
		public String getPicPath() {
			return picture;
		}

		@Override
		public String getTitle() {
			return title;
		}

		@Override
		public String getBrowseNum() {
			return view_times_format;
		}

		@Override
		public String getCollectNum() {
			return favs;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public Integer getRelType() {
			return rel_type;
		}

		@Override
		public String getLink() {
			return null;
		}

		/**
		 * Only the exact value 1 counts as finished; 0, 2 or a missing key all give false.
		 */
		@Override
		public boolean isFinish() {
			return is_completed == 1;
		}

		@Override
		public int getSubTitleId() {
			return sub_title_id;
		}

		@Override
		public int getSubjectId() {
			return subject_id;
		}

		@Override
		public HashMap<String, Object> getExpandParam() {
			return null;
		}

		@Override
		public String getVideoUri() {
			return null;
		}
	}
}
