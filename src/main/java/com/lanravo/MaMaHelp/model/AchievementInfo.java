/*
 * Parses the personal-center response into one object with a field per section: user info, a list
 * of baby states, an ad banner, and several sections that share a text/click/visible shape.
 * parseData opens the top-level "data" object and hands each named child to the matching nested
 * parser. Each nested parser returns null when its child is absent or not an object. Every nested
 * section class except UserInfo and TextInfo holds a TextInfo built by TextInfo.parseData, so a
 * missing "text" child nulls only that one field. Plain string fields come from optString, which
 * yields an empty string for a missing key.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.base.domain.Banner;
import com.lanravo.utils.ToolString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心信息
 * 
 */
public class AchievementInfo implements Serializable {

	public UserInfo user_info;          //个人信息
	public String to_uid_check;      //是否有效 
	public DoyenInfo doyen_data;        //达人区
	public FansInfo fansnum_data;       //粉丝数
	public LevelInfo lv_data;           //等级
	public IntegrationInfo scores_data; //积分
	public List<StateInfo> baby_data;   //宝宝状态
	public SignInfo checkin_data;       //签到
	public BeansInfo coin_data;          //豆子
	public RecommendInfo essence_num_data; //推荐数（推荐主题和晒好货）
	public Banner ad_data;
	public String back_img;
	
	/**
	 * Empty input yields an empty instance with every field null, not null itself. Otherwise the
	 * string is parsed as a JSON object and fields are read from its "data" child. Malformed JSON
	 * surfaces as JSONException, and so does a non-object element inside "baby_data", because
	 * StateInfo.parseList uses getJSONObject.
	 */
	public static AchievementInfo parseData(String json) throws JSONException{
		if(ToolString.isEmpty(json)){
			return new AchievementInfo();
		}
		JSONObject jsonData = new JSONObject(json).optJSONObject("data");
		AchievementInfo result = new AchievementInfo();
		// Each section parser returns null when its key is missing or holds a non-object, so any
		// of these fields can be null even after a successful parse.
		result.user_info = UserInfo.parseInfo(jsonData.optJSONObject("user_info"));
		result.doyen_data = DoyenInfo.parseInfo(jsonData.optJSONObject("doyen_data"));
		result.fansnum_data = FansInfo.parseInfo(jsonData.optJSONObject("fansnum_data"));
		result.lv_data = LevelInfo.parseInfo(jsonData.optJSONObject("lv_data"));
		result.scores_data = IntegrationInfo.parseInfo(jsonData.optJSONObject("scores_data"));
		result.baby_data = StateInfo.parseList(jsonData.optJSONArray("baby_data"));
		result.checkin_data = SignInfo.parseInfo(jsonData.optJSONObject("checkin_data"));
		result.coin_data = BeansInfo.parseInfo(jsonData.optJSONObject("coin_data"));
		result.essence_num_data = RecommendInfo.parseInfo(jsonData.optJSONObject("essence_num_data"));
		result.ad_data = Banner.paseJsonData(jsonData.optJSONObject("ad_data"));
		// These two string fields become empty strings, not null, when their key is absent.
		result.to_uid_check = jsonData.optString("to_uid_check");
		result.back_img = jsonData.optString("back_img");
		return result;
	}
	/**
	 * 推荐信息：推荐主题和晒好货
	 */
	public static class RecommendInfo{
		public TextInfo text; 
		public String click;  //跳转地址
		public String visible; //是否显示
		/**
		 * Null input gives null. Otherwise it copies click and visible as strings and parses the
		 * nested text block; BeansInfo, SignInfo, IntegrationInfo, LevelInfo and FansInfo parse
		 * the same way.
		 */
		public static RecommendInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			RecommendInfo result = new RecommendInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	/**
	 * 兑换的豆子
	 */
	public static class BeansInfo {
		public TextInfo text;
		public String click;  //跳转地址
		public String visible; //是否显示
		
		public static BeansInfo parseInfo(JSONObject jsonData){

			if(jsonData == null){
				return null;
			}
			BeansInfo result = new BeansInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	/**
	 * 今日签到状态
	 * 
	 */
	public static class SignInfo {
		public TextInfo text;
		public String click;  //跳转地址
		public String visible; //是否显示
		
		public static SignInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			SignInfo result = new SignInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	/**
	 * 宝宝状态
	 */
	public static class StateInfo {
		public TextInfo text;
		public String time;   //日期  格式为:2015/03/02， 用 /0格式分割，做出0的样式，l格式不变，大小变小
		public String click;  //跳转地址
		public String visible; //是否显示
		
		/**
		 * Uses getJSONObject, so a non-object element throws JSONException and aborts the whole
		 * parse rather than being skipped. A null array gives null and an empty array gives an
		 * empty list. For example, [{"visible":"1"},{}] yields two entries, and the second has
		 * empty strings and a null text.
		 */
		public static List<StateInfo> parseList(JSONArray jsonData) throws JSONException{
			if(jsonData == null){
				return null;
			}
			List<StateInfo> result = new ArrayList<AchievementInfo.StateInfo>();
			for(int i=0; i<jsonData.length(); i++){
				result.add(parseInfo(jsonData.getJSONObject(i)));
			}
			return result;
		}
		
		/**
		 * 宝宝状态
		 */
		public static StateInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			StateInfo result = new StateInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.time = jsonData.optString("time");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	
	/**
	 * 积分状况
	 */
	public static class IntegrationInfo {
		public TextInfo text;
		public String click;  //跳转地址
		public String visible; //是否显示
		
		public static IntegrationInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			IntegrationInfo result = new IntegrationInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	
	/**
	 * 等级
	 */
	public static class LevelInfo {
		public TextInfo text;
		public String click;  //跳转地址
		public String visible; //是否显示
		
		public static LevelInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			LevelInfo result = new LevelInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	
	/**
	 * 粉丝数
	 */
	public static class FansInfo {
		public TextInfo text;
		public String click;  //跳转地址
		public String visible; //是否显示
		
		public static FansInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			FansInfo result = new FansInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	
	/**
	 * 达人区
	 */
	public static class DoyenInfo {
		public TextInfo  text;
		public String time; //截至日期
		public String click; //跳转地址
		public String visible; //是否显示
		
		/**
		 * Together with StateInfo, this is one of only two sections that also read a time string;
		 * the rest follows the common trio.
		 */
		public static DoyenInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			DoyenInfo result = new DoyenInfo();
			result.click = jsonData.optString("click");
			result.visible = jsonData.optString("visible");
			result.time = jsonData.optString("time");
			result.text = TextInfo.parseData(jsonData.optJSONObject("text"));
			return result;
		}
	}
	
	
	/**
	 * 个人信息
	 */
	public static class UserInfo {
		public String text; //一级提示 如： 五月的宝妈
		public String nickname; //昵称  没有就显示为：妈妈帮帮* （省略后面的）
		public String face; //头像地址
		
		/**
		 * Unlike the other sections, text here is a plain string read directly, not a nested
		 * TextInfo block.
		 */
		public static UserInfo parseInfo(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			UserInfo result = new UserInfo();
			result.text = jsonData.optString("text");
			result.nickname = jsonData.optString("nickname");
			result.face = jsonData.optString("face");
			return result;
		}
	}
	
	
	/**
	 * 各个模块说明文字
	 */
	public static class TextInfo {
		public String big; //大标题
		public String small; //小标签，如领取积分中有
		
		/**
		 * Used by every section parser for its "text" child. A missing or non-object child gives
		 * null, while a missing big or small key gives an empty string.
		 */
		public static TextInfo parseData(JSONObject jsonData){
			if(jsonData == null){
				return null;
			}
			TextInfo result = new TextInfo();
			result.big = jsonData.optString("big");
			result.small = jsonData.optString("small");
			return result;
		}
	}
	
}
