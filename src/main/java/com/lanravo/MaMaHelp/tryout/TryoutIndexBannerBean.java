/*
 * Parses a JSON response into a list of banner beans, one per element of data.list, copying each
 * element's keys into string fields. Empty input, a missing data object or list, and unparseable
 * JSON all yield an empty list.
 */
package com.lanravo.MaMaHelp.tryout;

import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryoutIndexBannerBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String pic;//图片链接
	public String id;
	public String title;
	//商品类型 1:1分钱购,2:团购,3:大转盘, 5:广告,
	public String type;
	public String tid;//帖子id
	public String grouponid;//如果 type为 2，该字段才会出现
	public String url;//地址
	public String exposureurl;//广告专用 广告曝光监测地址
	public String brushurl;//广告专用 广告点击监测地址
	
	public static ArrayList<TryoutIndexBannerBean> parseData(String data) {
		ArrayList<TryoutIndexBannerBean> array = new ArrayList<TryoutIndexBannerBean>();

		// Empty input returns the empty list at once, before any JSON parsing.
		if (StringUtils.isEmpty(data)) {
			return array;
		}

		try {
			JSONObject obj = new JSONObject(data);
			if (obj != null) {
				JSONObject data_obj = obj.optJSONObject("data");
				if (data_obj != null) {
					JSONArray jarr = data_obj.optJSONArray("list");
					if (jarr != null) {
						for (int i = 0; i < jarr.length(); i++) {
							JSONObject jobj = jarr.optJSONObject(i);
							TryoutIndexBannerBean item = new TryoutIndexBannerBean();
							// optString gives an empty string for an absent key, so fields such as
							// grouponid are empty, not null, when the entry omits them.
							item.pic = jobj.optString("pic");
							item.id = jobj.optString("id");
							item.title = jobj.optString("title");
							item.type = jobj.optString("type");
							item.tid = jobj.optString("tid");
							item.grouponid = jobj.optString("grouponid");
							item.url = jobj.optString("url");
							//广告专用
							item.exposureurl =jobj.optString("exposureurl");
							item.brushurl = jobj.optString("brushurl");
							array.add(item);

						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array;
	}

}
