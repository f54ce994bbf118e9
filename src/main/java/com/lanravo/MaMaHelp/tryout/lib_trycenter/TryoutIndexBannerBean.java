/*
 * Parses a banner list response into TryoutIndexBannerBean records, one per element of data.list.
 * Each record keeps nine string fields read with optString, so missing keys become empty strings.
 * The records include the activity type and the exposure and click reporting URLs described below.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryoutIndexBannerBean implements Serializable {
	private static final long serialVersionUID = 1L;
    /**pic     图片
    *id      记录id
    *title   标题
    	 type    活动类型
    		        14为品牌团		13为体验团
    		            12为秒杀		    11为聚划算
    		        8为新套餐		     7为日常卖场
    		        6为超级返		    5为精选
    		        2为招牌套餐	    1为8.9=1
    	 tid    活动tid
    	 grouponid 品牌团id
    	 url 如果不为空的话就有活动的 url
    	 exposureurl 统计曝光用的接口
    	 brushurl 统计点击图用的接口
    	 */
	
	public String pic;
	public String id;
	public String title;
	public String type;
	public String tid;
	public String grouponid;
	public String url;
	public String brushurl;
	public String exposureurl;
	
	
	/**
	 * Always returns a list, never null. Input that StringUtils.isEmpty rejects, a missing data
	 * object or list, or malformed JSON (the constructor's JSONException is caught) all give an
	 * empty list.
	 */
	public static ArrayList<TryoutIndexBannerBean> parseData(String data) {
		ArrayList<TryoutIndexBannerBean> arrayList = new ArrayList<TryoutIndexBannerBean>();
		if (!StringUtils.isEmpty(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONObject jsonObject2 = jsonObject.optJSONObject("data");
				if (jsonObject2 != null) {
					JSONArray array = jsonObject2.optJSONArray("list");
					if(array !=null){
						// Beans keep the array order: a list of three objects gives three beans in
						// the same sequence.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject3 = array.optJSONObject(i);
							TryoutIndexBannerBean item = new TryoutIndexBannerBean();
							item.pic = jsonObject3.optString("pic");
							item.id = jsonObject3.optString("id");
							item.title = jsonObject3.optString("title");
							item.type = jsonObject3.optString("type");
							item.tid = jsonObject3.optString("tid");
							item.grouponid = jsonObject3.optString("grouponid");
							item.url = jsonObject3.optString("url");
							item.exposureurl = jsonObject3.optString("exposureurl");
							item.brushurl = jsonObject3.optString("brushurl");
							arrayList.add(item);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return arrayList;
	}

}
