/*
 * Turns the JSON text of a bang's inner page into one BangInside holding one section object per
 * page block. parseData reads the text, takes its "data" object and hands each named sub-object to
 * that section's own parser. In the parsers written in this file, a missing block yields a null
 * field rather than an empty object. BangInner, Expert, Doctor and CityActivity are read by hand
 * with org.json, while fast_answer and each expert or doctor entry are handed as JSON text to
 * GsonDealWith.
 */
package com.lanravo.MaMaHelp.base.model;

import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮内页面
 * 每个Bang 下内容
 *
 */
public class BangInside {
	
	/**
	 * parseData reads none of these constants; it reads the data object's keys by their literal
	 * names.
	 */
	public static String SHOW_EXPERT = "show_expert" ;//是否显示问专家
	public static String SHOW_DOCTOR = "doctor" ;//是否显示问医生
	public static String SHOW_QUN = "show_qun" ;//是否显示群组
	public static String SHOW_RANK = "show_rank" ;//是否显示妈妈堂：同龄排行
	public static String SHOW_KNOWLEDGE = "show_knowledge" ;//是否显示百科知识
	public static String SHOW_LAMA = "show_lama" ;//是否显示辣妈
	public static String SHOW_BANG = "show_bang" ;//是否显示帮内话题
	public static String SHOW_CITY_ACTIVITY = "show_city_activity" ;//是否显示同城活动
	public static String SHOW_DOYEN = "show_doyen" ;//是否显示达人俱乐部
	public static String SHOW_FAST_ANSWER = "show_fast_answer" ;//是否显示3分钟回答
	
	public BangInner bang ;
	public Expert expert ;
	public Doctor doctor ;
	/**
	 * 帮内分层tab 排列顺序
	 */
	public List<String> bang_inter_conf_rank ;
	public Group qun ;
	public Rank rank ;
	public Knowledges knowledge ;
	public Daren daren ;
	public BangInnerLama lama ;
	public CityActivity city_activity ;
	
	//3分钟回答
	public FastAnswerBean fast_answer;
	
	/**
	 * 解析帮内数据
	 */
	public static BangInside parseData(String jsonContent){
		BangInside bangInside = new BangInside() ;
		// Returns null in three cases: when StringUtils.isEmpty accepts the input, when the text
		// is not a JSON object, and when "data" is absent or not an object.
		if(StringUtils.isEmpty(jsonContent))
			return null ;
		JSONObject jsonObject = null;
		try {
			// The constructor throws on malformed text or a non-object top level; the error is
			// printed and swallowed, so the caller only sees null.
			jsonObject = new JSONObject(jsonContent);
		} catch (Exception e) {
			e.printStackTrace();
			return null ;
		}
		JSONObject dataObj = jsonObject.optJSONObject("data") ;
		if(dataObj == null)
			return null ;
		
		// Always non-null, and empty when the array is missing; optString turns each entry into
		// text, so an entry 3 is stored as "3".
		bangInside.bang_inter_conf_rank = new ArrayList<String>() ;
		JSONArray conf_rankArray = dataObj.optJSONArray("bang_inter_conf_rank") ;
		for(int i=0;conf_rankArray!=null&&i<conf_rankArray.length();i++){
			bangInside.bang_inter_conf_rank.add(conf_rankArray.optString(i)) ;
		}
		//专家
		JSONObject expertObj = dataObj.optJSONObject("expert") ;
		// optJSONObject gives null when a key is missing or is not an object, and each parser
		// below receives that null as its input.
		bangInside.expert = Expert.parseJsonData(expertObj) ;
		
		//医生
		JSONObject doctorObj = dataObj.optJSONObject("doctor") ;
		bangInside.doctor = Doctor.parseJsonData(doctorObj) ;
		
		//群组
		JSONObject qunObj = dataObj.optJSONObject("qun") ;
		bangInside.qun = Group.paseJsonData(qunObj) ;
		
		//同龄排行
		JSONObject rankObj = dataObj.optJSONObject("rank") ;
		bangInside.rank = Rank.parseJsonData(rankObj) ;
		
		//百科知识
		JSONObject kwObj = dataObj.optJSONObject("knowledge") ;
		bangInside.knowledge = Knowledges.paseJsonData(kwObj) ;
		
		//达人俱乐部
		JSONObject darenObj = dataObj.optJSONObject("daren") ;
		bangInside.daren = Daren.paseJsonObject(darenObj) ;
		
		//帮内Lama
		JSONObject lamaObj = dataObj.optJSONObject("lama") ;
		bangInside.lama = BangInnerLama.parseData(lamaObj) ;
		
		
		//同城活动
		JSONObject city_activityObj = dataObj.optJSONObject("city_activity") ;
		bangInside.city_activity = CityActivity.paseJsonData(city_activityObj) ;
		
		//帮内
		JSONObject bangObj = dataObj.optJSONObject("bang") ;
		bangInside.bang = BangInner.parseJsonData(bangObj) ;
		
		//3分钟回答
		JSONObject fast_answerObj = dataObj.optJSONObject("fast_answer") ;
		// fast_answer is only mapped when present, so the field stays null otherwise.
		if (fast_answerObj!=null){
			bangInside.fast_answer = GsonDealWith.parseStringData(fast_answerObj.toString(),FastAnswerBean.class);
		}
		return bangInside ;
	}
	
	/**
	 * 帮内
	 *
	 */
	public static class BangInner{
		/**
		 * optInt gives 0 when the key is missing or not numeric; BangSimple.paseJsonArr returns an
		 * empty list, not null, when "list" is absent.
		 */
		public int is_show ;
		public List<BangSimple> list ;
		
		public static BangInner parseJsonData(JSONObject bangObj){
			if(bangObj == null)
				return null ;
			BangInner bang = new BangInner() ;
			bang.is_show = bangObj.optInt("is_show") ;
			bang.list = BangSimple.paseJsonArr(bangObj.optJSONArray("list")) ;
			return bang ;
		}
	}
	
	/**
	 * 专家
	 *
	 */
	public static class Expert{
		public int is_show  ;//是否显示
		public int limit  ; //是否限量
		public int question_type; //问答类型
		public String bid  ;
		public ArrayList<ExpertList> list ;//专家列表
		
		/**
		 * Builds grouped expert lists: each element of "list" is a titled group with its own inner
		 * "list". A group whose inner array is missing or empty is dropped. For example,
		 * [{title:"A",list:[]},{title:"B",list:[{...}]}] yields a single ExpertList titled "B".
		 */
		public static Expert parseJsonData(JSONObject expObj){
			if(expObj == null)
				return null ;
			Expert ext = new Expert() ;
			ext.is_show = expObj.optInt("is_show") ;
			ext.limit = expObj.optInt("limit") ;
			ext.bid = expObj.optString("bid") ;
			ext.question_type = expObj.optInt("question_type");
			ext.list = new ArrayList<ExpertList>() ;
			JSONArray listArray = expObj.optJSONArray("list") ;
			for(int i=0;listArray!=null && i<listArray.length();i++){
				JSONObject itemObj = listArray.optJSONObject(i) ;
				if(itemObj==null){
					continue;
				}
				ExpertList extList = new ExpertList() ;
				extList.title = itemObj.optString("title") ;
				extList.list = new ArrayList<ExpertInfoBeanBase>() ;
				JSONArray listItemArray = itemObj.optJSONArray("list") ;
				for(int j=0;listItemArray!=null&&j<listItemArray.length();j++){
					JSONObject listItemObj = listItemArray.optJSONObject(j) ;
					if(listItemObj!=null){
						// An entry that GsonDealWith maps to null is skipped.
						ExpertInfoBeanBase expBean = GsonDealWith.parseStringData(listItemObj.toString(), ExpertInfoBeanBase.class) ;
						if(expBean!=null)
							extList.list.add(expBean) ;
					}
				}
				// This test uses the raw array length, not the number of mapped entries, so a
				// group whose entries were all skipped is still kept with an empty list.
				if(listItemArray!=null&&listItemArray.length()>0)
					ext.list.add(extList) ;
			}
			return ext;
		}
	}
	
	/**
	 * 医生
	 */
	public static class Doctor{
		public int is_show  ;//是否显示
		public int limit  ; //是否限量
		public String bid ;
		public String tab_name ;
		public int question_type; //问答类型
		public List<ExpertInfoBeanBase> list ;//医生列表
		
		/**
		 * Unlike Expert, the list is flat. Elements that are not objects are skipped, and each
		 * object is handed as text to GsonDealWith.
		 */
		public static Doctor parseJsonData(JSONObject expObj){
			if(expObj == null)
				return null ;
			Doctor ext = new Doctor() ;
			ext.is_show = expObj.optInt("is_show") ;
			ext.limit = expObj.optInt("limit") ;
			ext.bid = expObj.optString("bid");
			ext.tab_name = expObj.optString("tab_name");
			ext.question_type = expObj.optInt("question_type");
			ext.list = new ArrayList<ExpertInfoBeanBase>() ;
			JSONArray listArray = expObj.optJSONArray("list") ;
			for(int i=0;listArray!=null && i<listArray.length();i++){
				JSONObject itemObj = listArray.optJSONObject(i) ;
				ExpertInfoBeanBase fetalBean ;
				if(itemObj!=null){
					fetalBean = GsonDealWith.parseStringData(itemObj.toString(), ExpertInfoBeanBase.class);
					ext.list.add(fetalBean);
				}

			}
			return ext;
		}
	}
	
	/**
	 * 同城活动
	 */
	public static class CityActivity{
		public int is_show ;
		public ArrayList<BangCity> list ;
		/**
		 * Returns null for null input; the list comes from BangCity.paseJsonArr.
		 */
		public static CityActivity paseJsonData(JSONObject jsonObj){
			if(jsonObj == null)
				return null ;
			CityActivity citAcitiviy = new CityActivity() ;
			citAcitiviy.is_show = jsonObj.optInt("is_show") ;
			citAcitiviy.list = BangCity.paseJsonArr(jsonObj.optJSONArray("list")) ;
			return citAcitiviy ;
		}
	}
	
	/**
	 * This class has no parser of its own; parseData fills it only through GsonDealWith from the
	 * fast_answer object.
	 */
	public static class FastAnswerBean{
		public int is_show ;// 1 显示 0不显示
		public InfoBean info;

		public static class InfoBean{
			public String title;
			public String expert_title;
			public String discount;
			public String sub_title;
			public String expert_desc;
			public String expert_face;
			public int ask_price;
			public int question_type; //问答类型
			public String price_desc;
			public String submit_desc;
			public String link;
			public String vip_state;
			public String vip_ask_count;
			public String text_hexColor;
			public String border_hexColor;
		}
	}
}
