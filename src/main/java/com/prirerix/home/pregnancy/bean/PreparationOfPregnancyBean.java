/*
 * Turns a JSON response for a pregnancy-preparation home screen into a tree of beans with public
 * fields. The root paseJsonData reads "head" and "list", and each nested class has a static
 * paseJsonData that reads its own object and hands nested objects and arrays down to the matching
 * child parser, so control flows top-down and each level returns a freshly built bean. Every
 * parser returns null for a null input. Scalar fields come from optString and optInt, so absent
 * keys become empty strings or 0 rather than null. Nested objects and lists stay null when their
 * key is absent, holds the wrong JSON type, or (for most lists) is an empty array.
 */
package com.prirerix.home.pregnancy.bean;

import com.prirerix.home.widget.view.AdvertisementBean;
import com.lanravo.base.domain.CoinsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 准备怀孕数据实体类
 */
public class PreparationOfPregnancyBean {
	/**
	 * Header section; stays null when "head" is absent, is not an object, or its parsing throws.
	 */
	public HeadPregnancyBean head;
	/**
	 * Body section; stays null when "list" is absent, is not an object, or parsing stops before it
	 * is reached.
	 */
	public PregarationListBean list;

	/**
	 * Both sections are parsed inside one try whose catch swallows everything, so a failure while
	 * building head also leaves list unparsed. The caller gets a partly filled bean rather than an
	 * exception, and only a null argument yields null.
	 */
	public static PreparationOfPregnancyBean paseJsonData(JSONObject jsonobj) {
		if (jsonobj == null) {
			return null;
		}

		PreparationOfPregnancyBean bean = new PreparationOfPregnancyBean();
		try {
			// has is checked before get because get throws for an absent key. The instanceof test
			// skips a value that is, for example, a string or array instead of an object.
			if (jsonobj.has("head") && jsonobj.get("head") instanceof JSONObject) {
				JSONObject jsonChild = jsonobj.optJSONObject("head");
				if (jsonChild != null) {
					bean.head = HeadPregnancyBean.paseJsonData(jsonChild);
				}
			}

			if (jsonobj.has("list") && jsonobj.get("list") instanceof JSONObject) {
				JSONObject jsonChild = jsonobj.optJSONObject("list");
				if (jsonChild != null) {
					bean.list = PregarationListBean.paseJsonData(jsonChild);
				}
			}

		} catch (Exception e) {
		}
		return bean;
	}

	

	/**
	 * @Description 准备怀孕 --首页头部部分
	 */
	public static class HeadPregnancyBean {
		public String head_content;
		public String picture;
		public String preg_number;
		/**
		 * Built from the "coins_array" object rather than from a key named after this field.
		 */
		public CoinsInfo coinsInfo;

		/**
		 * There is no try here, so an exception raised while reading the coins propagates to the
		 * root parser's catch.
		 */
		public static HeadPregnancyBean paseJsonData(JSONObject jsonobj) {
			if (jsonobj == null) {
				return null;
			}

			HeadPregnancyBean bean = new HeadPregnancyBean();
			// optString gives an empty string, not null, for an absent key, so these three fields
			// are never null after parsing.
			bean.head_content = jsonobj.optString("head_content");
			bean.picture = jsonobj.optString("picture");
			bean.preg_number = jsonobj.optString("preg_number");
			
			//虫币实体
			bean.coinsInfo = CoinsInfo.parseJson(jsonobj.optJSONObject("coins_array"));
			return bean;
		}
	}

	/**
	 * @Description (备孕)准备怀孕 列表 数据
	 */
	public static class PregarationListBean {
		public List<KnowledgeBean> knowledge;
		public CardListBean cardlist;
		public List<FatherModuleList> module_list;
		public SeekListBean seeklist;
		public ArticleBean article;
		public ContainExpertBean expert;
		public BottomTitle bottom_title;
		public PregnancyListChildBean  pregnancy;
		public ContainPregnancyBannerBean banner;

		/**
		 * Sections are read in a fixed order: cardlist, seeklist, pregnancy, banner, module_list,
		 * knowledge, article, expert, bottom_title. This all happens inside one try, so if a step
		 * throws, earlier fields keep their values and every later one stays null.
		 */
		public static PregarationListBean paseJsonData(JSONObject jsonobj) {
			if (jsonobj == null) {
				return null;
			}

			PregarationListBean bean = new PregarationListBean();
			try {
				if (jsonobj.has("cardlist") && jsonobj.get("cardlist") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("cardlist");
					if (jsonChild != null) {
						bean.cardlist = CardListBean.paseJsonData(jsonChild);
					}
				}
				if (jsonobj.has("seeklist") && jsonobj.get("seeklist") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("seeklist");
					if (jsonChild != null) {
						bean.seeklist = SeekListBean.paseJsonData(jsonChild);
					}
				}
				if (jsonobj.has("pregnancy") && jsonobj.get("pregnancy") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("pregnancy");
					if (jsonChild != null) {
						bean.pregnancy = PregnancyListChildBean.paseJsonData(jsonChild);
					}
				}
				if(jsonobj.has("banner") && jsonobj.get("banner") instanceof JSONObject){
					JSONObject jsonChild = jsonobj.optJSONObject("banner");
					if(jsonChild!=null){
						bean.banner=ContainPregnancyBannerBean.paseJsonData(jsonChild);
					}
				}
				if (jsonobj.has("module_list") && jsonobj.get("module_list") instanceof JSONArray) {
					JSONArray jsonarray = jsonobj.optJSONArray("module_list");
					// An empty array leaves module_list null instead of an empty list, so readers
					// must null-check it rather than rely on isEmpty.
					if (jsonarray != null && jsonarray.length() > 0) {
						bean.module_list = new ArrayList<PreparationOfPregnancyBean.FatherModuleList>();
						for (int i = 0, len = jsonarray.length(); i < len; i++) {
							// optJSONObject returns null for an element that is not an object, and
							// the child parser then returns null, so the list can hold null
							// entries. For example, [{"id":5},"x"] gives two entries: a bean with
							// id 5 and empty strings, then null.
							bean.module_list.add(FatherModuleList
								.paseJsonData(jsonarray.optJSONObject(i)));
						}
					}
				}
				if (jsonobj.has("knowledge") && jsonobj.get("knowledge") instanceof JSONArray) {
					JSONArray jsonarray = jsonobj.optJSONArray("knowledge");
					if (jsonarray != null && jsonarray.length() > 0) {
						bean.knowledge = new ArrayList<PreparationOfPregnancyBean.KnowledgeBean>();
						for(int i = 0, len = jsonarray.length(); i < len; i++) {
							// As with module_list, an array element that is not an object becomes
							// a null entry, and an empty array leaves knowledge null.
							bean.knowledge.add(KnowledgeBean.paseJsonData(jsonarray.optJSONObject(i)));
						}
					}
				}

				if (jsonobj.has("article") && jsonobj.get("article") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("article");
					if (jsonChild != null) {
						bean.article = ArticleBean.paseJsonData(jsonChild);
					}
				}
				if(jsonobj.has("expert") && jsonobj.get("expert") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("expert");
					if(jsonChild != null) {
						bean.expert = ContainExpertBean.paseJsonData(jsonChild);
					}
				}

				if(jsonobj.has("bottom_title") && jsonobj.get("bottom_title") instanceof JSONObject) {
					JSONObject jsonChild = jsonobj.optJSONObject("bottom_title");
					if(jsonChild != null) {
						bean.bottom_title = BottomTitle.paseJsonData(jsonChild);
					}
				}


			} catch (Exception e) {

			}

			return bean;
		}
	}
	
	public static class ContainPregnancyBannerBean {
		/**
		 * Read from "ad_count" on its own, with no check against ad_list, so a count of 3 beside a
		 * two-item list is kept as given; 0 when absent.
		 */
		public Integer ad_count;
		public List<AdvertisementBean.AdvertisementBeanItem> ad_list;
		
		public static ContainPregnancyBannerBean paseJsonData(JSONObject jsonObj){
			if(jsonObj==null){
				return null;
			}
			ContainPregnancyBannerBean  bean = new ContainPregnancyBannerBean();
			try {
				// ad_count is set before the list is read, so it survives a failure while parsing
				// the items.
				bean.ad_count = jsonObj .optInt("ad_count");
				if(jsonObj.has("ad_list")&& jsonObj.get("ad_list") instanceof JSONArray){
					JSONArray jsonArray =jsonObj.optJSONArray("ad_list");
					if(jsonArray!=null&&jsonArray.length()>0){
						bean.ad_list =new ArrayList<AdvertisementBean.AdvertisementBeanItem>();
						for(int i=0,len=jsonArray.length();i<len;i++){
							// Items are parsed by AdvertisementBean.AdvertisementBeanItem; an
							// element that is not an object is passed to it as null.
							bean.ad_list.add(AdvertisementBean.AdvertisementBeanItem.paseJsonData(jsonArray.optJSONObject(i)));
						}
					}
				}
			} catch (Exception e) {
			}
			return bean;
		}
	}
	
	/**
	 * 轮播图
	 */
	public static class PregnancyBanner{
		public String id;
		public String title;
		public String pic;
		public String pic_suffix;
		public String type;
		public String tid;
		public String url;
		/**
		 * Unlike the other lists in this file, these two are created without a length check, so an
		 * empty JSON array gives an empty list rather than null.
		 */
		public ArrayList<String> brushurls;
		public ArrayList<String> exposureurls;
		public String fix_files;
		public String typevalue;
		
		public static PregnancyBanner paseJsonData(JSONObject jsonObj){
			if(jsonObj==null){
				return null;
			}
			PregnancyBanner bean =new PregnancyBanner();
			// All the string fields are read before the try block, so they stay set even if
			// reading the URL arrays throws.
			bean.pic =jsonObj.optString("pic");
			bean.pic_suffix = jsonObj.optString("pic_suffix");
			bean.id =jsonObj.optString("id");
			bean.title=jsonObj.optString("title");
			bean.type = jsonObj.optString("type");
			bean.tid = jsonObj.optString("tid");
			bean.url = jsonObj.optString("url");
			bean.fix_files = jsonObj.optString("fix_files");
			bean.typevalue = jsonObj.optString("typevalue");
			try {
				if (jsonObj.has("brushurls") && jsonObj.get("brushurls") instanceof JSONArray) {
					JSONArray jsonarray = jsonObj.optJSONArray("brushurls");
					if(jsonarray!=null){
						bean.brushurls=new ArrayList<String>();
						for (int i = 0, len = jsonarray.length(); i < len; i++) {
							// Each element is read with optString, so the list gets exactly one
							// entry per array element.
							bean.brushurls.add(jsonarray.optString(i));
						}
					}
				}

				if (jsonObj.has("exposureurls") && jsonObj.get("exposureurls") instanceof JSONArray) {
					JSONArray jsonarray = jsonObj.optJSONArray("exposureurls");
					if(jsonarray!=null){
						bean.exposureurls=new ArrayList<String>();
						for (int i = 0, len = jsonarray.length(); i < len; i++) {
							bean.exposureurls.add(jsonarray.optString(i));
						}
					}
				}
			} catch (Exception e) {
			}
			return bean;
		}
	}
	
	/**
	 * 模块标题实体
	 */
	public static class FatherModuleList {
		public String icon;
		public String name;
		public String title;
		public String sub_title;
		/**
		 * The Integer fields get optInt values, so after parsing they hold 0 for an absent or
		 * non-numeric key and are never null.
		 */
		public Integer id;
		public Integer jump_type;
		public Integer is_show;

		public static FatherModuleList paseJsonData(JSONObject jsonobj) {
			if (jsonobj == null) {
				return null;
			}
			FatherModuleList bean = new FatherModuleList();
			bean.name = jsonobj.optString("name");
			bean.title = jsonobj.optString("title");
			bean.sub_title = jsonobj.optString("sub_title");
			bean.icon = jsonobj.optString("icon");
			bean.jump_type = jsonobj.optInt("jump_type");
			bean.is_show = jsonobj.optInt("is_show");
			bean.id = jsonobj.optInt("id");
			return bean;
		}
	}

	/**
	 * 模块集合实体
	 */
	public static class ContainFatherModuleList {
		/**
		 * Only wraps an already parsed list: it keeps the reference it is given and does no
		 * parsing or copying of its own.
		 */
		public ContainFatherModuleList(List<FatherModuleList> module_list) {
			this.module_list = module_list;
		}

		public List<FatherModuleList> module_list;

	}

	/**
	 * 怀孕知识库
	 */
	public static class KnowledgeBean {
		public String days;
		public String cur_date;
		public Integer status;
		/**
		 * Entries come from the nested "module_list" array through KnowledgeModuleList. The field
		 * is null when that array is absent or empty, and elements that are not objects become
		 * null entries.
		 */
		public List<KnowledgeModuleList> module_list;

		/**
		 * The scalars are read before the nested array, so if reading module_list throws, days,
		 * cur_date and status keep their values. status is 0 when absent.
		 */
		public static KnowledgeBean paseJsonData(JSONObject jsonobj) {
			if (jsonobj == null) {
				return null;
			}
			
			KnowledgeBean bean = new KnowledgeBean();
			try {
				bean.days = jsonobj.optString("days");
				bean.cur_date = jsonobj.optString("cur_date");
				bean.status = jsonobj.optInt("status");

				if (jsonobj.has("module_list") && jsonobj.get("module_list") instanceof JSONArray) {
					JSONArray jsonarray = jsonobj.optJSONArray("module_list");
					if (jsonarray != null && jsonarray.length() > 0) {
						bean.module_list = new ArrayList<PreparationOfPregnancyBean.KnowledgeModuleList>();
						for (int i = 0, len = jsonarray.length(); i < len; i++) {
							bean.module_list.add(KnowledgeModuleList.paseJsonData(jsonarray.optJSONObject(i)));
						}
					}
				}
			} catch (Exception e) {

			}
			return bean;
		}
	}

	public static class ExpertBean {
		public String fid;
		public String type;
		public String face;

		/**
		 * Flat parser with no try; every field is read with optString and so is an empty string
		 * when missing.
		 */
		public static ExpertBean paseJsonData(JSONObject jsonobj) {
			if(jsonobj == null)
				return null;

			ExpertBean bean = new ExpertBean();
			bean.face = jsonobj.optString("face");
			bean.type = jsonobj.optString("type");
			bean.fid = jsonobj.optString("fid");
			return bean;
		}
	}

	public static class ContainExpertBean {
		public String title;
		/**
		 * Null when "list" is absent, is not an array, or is empty. Elements that are not objects
		 * become null entries.
		 */
		public List<ExpertBean> list;

		public static ContainExpertBean paseJsonData(JSONObject jsonobj) {
			if(jsonobj == null)
				return null;

			ContainExpertBean bean = new ContainExpertBean();
			try {
				// title is read first, so it stays set even if building the list fails.
				bean.title = jsonobj.optString("title");
				if(jsonobj.has("list") && jsonobj.get("list") instanceof JSONArray) {
					JSONArray array = jsonobj.optJSONArray("list");
					if(array != null && array.length() > 0) {
						bean.list = new ArrayList<ExpertBean>();
						for(int i= 0 , len = array.length(); i < len ; i++) {
							bean.list.add(ExpertBean.paseJsonData(array.optJSONObject(i)));
						}
					}
				}
			} catch(Exception e) {

			}
			return bean;
		}
	}


	public static class BottomTitle {
		public String msg;
		public Integer is_show;
		public Integer bbid;

		/**
		 * is_show and bbid come from optInt and are 0 when absent; msg is an empty string when
		 * absent.
		 */
		public static BottomTitle paseJsonData(JSONObject jsonobj) {
			if(jsonobj == null)
				return null;
			BottomTitle bean = new BottomTitle();
			bean.is_show = jsonobj.optInt("is_show");
			bean.msg = jsonobj.optString("msg");
			bean.bbid = jsonobj.optInt("bbid");
			return bean;
		}
	}

	/**
	 * 知识库 Item数据
	 */
	public static class KnowledgeModuleList {
		public String title;
		/**
		 * Filled from the JSON key "lable" in exactly that spelling.
		 */
		public String lable;
		public String content_type;
		public String content_id;
		public String picture;

		public static KnowledgeModuleList paseJsonData(JSONObject jsonobj) {
			if (jsonobj == null) {
				return null;
			}
			KnowledgeModuleList bean = new KnowledgeModuleList();
			bean.title = jsonobj.optString("title");
			bean.lable = jsonobj.optString("lable");
			bean.content_type = jsonobj.optString("content_type");
			bean.content_id = jsonobj.optString("content_id");
			bean.picture = jsonobj.optString("picture");

			return bean;
		}
	}

	public static class ArticleBean {
		public String content;

		/**
		 * Keeps only the "content" string; an absent key gives an empty string.
		 */
		public static ArticleBean paseJsonData(JSONObject jsonobj) {
			if(jsonobj == null)
				return null;

			ArticleBean bean = new ArticleBean();
			bean.content = jsonobj.optString("content");
			return bean;
		}
	}
	
	public static class PregnancyListChildBean{
		public String module_name;
		public Integer today_count;
		/**
		 * Null when the nested "module_list" is absent or empty. Elements that are not objects
		 * become null entries.
		 */
		public List<PregModuleChildList> module_list;
		public AdBean ad;
		public static PregnancyListChildBean paseJsonData(JSONObject jsonobj){
			if(jsonobj==null){
				return null;
			}
			PregnancyListChildBean  bean=new PregnancyListChildBean();
			try {
				bean.module_name=jsonobj.optString("module_name");
				// optInt yields 0 when "today_count" is absent, so 0 cannot tell a missing count
				// from a real zero.
				bean.today_count=jsonobj.optInt("today_count");
				if(jsonobj.has("module_list")&&jsonobj.get("module_list") instanceof JSONArray){
					JSONArray jsonArray=jsonobj.optJSONArray("module_list");
					if(jsonArray!=null&&jsonArray.length()>0){
						bean.module_list =new ArrayList<PreparationOfPregnancyBean.PregModuleChildList>();
						for(int i=0,len=jsonArray.length();i<len;i++){
							bean.module_list.add(PregModuleChildList.paseJsonData(jsonArray.optJSONObject(i)));
						}
					}
				}
				
				// There is no has or instanceof guard here: optJSONObject yields null for an
				// absent or non-object "ad", and AdBean.paseJsonData then returns null. Because
				// this runs last, an earlier failure also leaves ad null.
				bean.ad =AdBean.paseJsonData(jsonobj.optJSONObject("ad"));
			} catch (Exception e) {
			}
			return bean;
		}
		
		public static class AdBean{
			public String files;
			public String id;
			public String title;
			public String otherfile;
			/**
			 * All four fields are strings from optString, each empty when its key is missing.
			 */
			public static AdBean paseJsonData(JSONObject jsonobj){
				if(jsonobj==null){
					return null;
				}
				AdBean  bean=new AdBean();
				bean.files=jsonobj.optString("files");
				bean.id=jsonobj.optString("id");
				bean.title=jsonobj.optString("title");
				bean.otherfile=jsonobj.optString("otherfile");
				return bean;
			}
			
		}

	}
	
	/**
	 * Item子实体
	 */
	public static class PregModuleChildList{
		
		public String title;
		public String nick_name;
		public String face;
		public String bg_color;
		public String typeid;
		public String tid;
		public String uid;
		public String auto_comment;
		public Integer status;
		/**
		 * Flat parser with no try; only status is numeric (0 when absent), and every other field
		 * is an empty string when missing.
		 */
		public static PregModuleChildList paseJsonData(JSONObject jsonobj){
			if(jsonobj==null){
				return null;
			}
			PregModuleChildList bean =new PregModuleChildList();
			bean.title=jsonobj.optString("title");
			bean.nick_name=jsonobj.optString("nick_name");
			bean.face =jsonobj.optString("face");
			bean.bg_color=jsonobj.optString("bg_color");
			bean.status=jsonobj.optInt("status");
			bean.tid = jsonobj.optString("tid");
			bean.uid= jsonobj.optString("uid");
			bean.auto_comment=jsonobj.optString("auto_comment");
			bean.typeid= jsonobj.optString("typeid");
			return bean;
		}
	}
	

	/**
	 * Shared element type for both CardListBean.list and SeekListBean.list. Every field except
	 * status is kept as a string, including likenum and comments, so callers must convert any
	 * counts themselves.
	 */
	public static class CardSeekListChildBean{
		public String tag_name;
		public String title;
		public String id;
		public String choice;
		public String picture;
		public String likenum;
		public String comments;
		public String content;
		public String recom;
		public String content_id;
		public String typeid;
		public String comment_content;
		public Integer status;

		public static CardSeekListChildBean paseJsonData(JSONObject jsonobj){
			if(jsonobj==null){
				return null;
			}
			CardSeekListChildBean bean=new CardSeekListChildBean();
			bean.id=jsonobj.optString("id");
			bean.content_id=jsonobj.optString("content_id");
			bean.title=jsonobj.optString("title");
			bean.content=jsonobj.optString("content");
			bean.typeid=jsonobj.optString("typeid");
			bean.picture=jsonobj.optString("picture");
			bean.likenum=jsonobj.optString("likenum");
			bean.comments=jsonobj.optString("comments");
			bean.recom=jsonobj.optString("recom");
			bean.choice=jsonobj.optString("choice");
			bean.tag_name=jsonobj.optString("tag_name");
			bean.comment_content=jsonobj.optString("comment_content");
			bean.status=jsonobj.optInt("status");
			return bean;
		}

	}
	
	public static class BangCard{
		public String title;
		public String bid;
		public static BangCard paseJsonData(JSONObject jsonobj){
			if(jsonobj==null){
				return null;
			}
			BangCard bean=new BangCard();
			bean.title=jsonobj.optString("title");
			bean.bid=jsonobj.optString("bid");
			return bean;
		}
	}
	
	public static class CardListBean{
		public String title;
		public List<CardSeekListChildBean> list;
		public BangCard bang_card;
		/**
		 * Reads title, then bang_card, then list. A failure part way through keeps the fields
		 * already set.
		 */
		public static CardListBean paseJsonData(JSONObject jsonObj){
			if(jsonObj==null){
				return null;
			}
			CardListBean  bean=new CardListBean();
			try {
				bean.title=jsonObj.optString("title");
				if(jsonObj.has("bang_card")&&jsonObj.get("bang_card") instanceof JSONObject){
					JSONObject jsonchild=jsonObj.optJSONObject("bang_card");
					if(jsonchild!=null){
						bean.bang_card=BangCard.paseJsonData(jsonchild);
					}
				}
				

				if(jsonObj.has("list")&& jsonObj.get("list") instanceof JSONArray){
					JSONArray jsonArray = jsonObj.optJSONArray("list");
					if(jsonArray!=null&&jsonArray.length()>0){
						bean.list=new ArrayList<PreparationOfPregnancyBean.CardSeekListChildBean>();
						for(int i=0,len=jsonArray.length();i<len;i++){
							// Elements that are not objects become null entries. An empty array
							// leaves list null rather than empty.
							bean.list.add(CardSeekListChildBean.paseJsonData(jsonArray.optJSONObject(i)));
						}
					}
				}
			} catch (Exception e) {
			}
			return bean;
		}
	
	}
	
	public static class BangSeek{
		public String title;
		public Integer have_join_group;
		public String qid;
		public static BangSeek paseJsonData(JSONObject jsonobj){
			if(jsonobj==null){
				return null;
			}
			BangSeek bean=new BangSeek();
			bean.title=jsonobj.optString("title");
			bean.qid=jsonobj.optString("qid");
			// 0 when "have_join_group" is absent or not numeric.
			bean.have_join_group=jsonobj.optInt("have_join_group");
			return bean;
		}
	}
	
	public static class SeekListBean{
		public String title;
		public BangSeek bang_seek;
		public List<CardSeekListChildBean> list;
		
		public static SeekListBean paseJsonData(JSONObject jsonObj){
			if(jsonObj ==null){
				return null;
			}
			SeekListBean bean =new SeekListBean();
			try {
				bean.title =jsonObj.optString("title");
				if(jsonObj.has("bang_seek") && jsonObj.get("bang_seek") instanceof JSONObject){
					// No separate null check is needed because BangSeek.paseJsonData returns null
					// for a null argument.
					bean.bang_seek =BangSeek.paseJsonData(jsonObj.optJSONObject("bang_seek"));
				}
				if(jsonObj.has("list") && jsonObj.get("list") instanceof JSONArray){
					JSONArray jsonarray =jsonObj.optJSONArray("list");
					if(jsonarray !=null && jsonarray.length()>0){
						bean.list =new ArrayList<PreparationOfPregnancyBean.CardSeekListChildBean>();
						for(int i=0,len=jsonarray.length();i<len;i++){
							// Uses the same element parser as CardListBean, so the same null-entry
							// and empty-array rules apply.
							bean.list.add(CardSeekListChildBean.paseJsonData(jsonarray.optJSONObject(i)));
						}
					}
				}
			} catch (Exception e) {
			}
			return bean;
		}
		
	}
	
	public static class ContainCardSeekListBean{
		public SeekListBean  seeklist;
		public CardListBean  cardlist;
		
		/**
		 * The constructor takes cardlist first and then seeklist, the reverse of the field order.
		 * It stores both references as given.
		 */
		public ContainCardSeekListBean(CardListBean cardlist,SeekListBean  seeklist) {
			this.seeklist=seeklist;
			this.cardlist=cardlist;
		}
	}
}
