/*
 * Parses a subject detail response string into ret and msg from the root, then, from the data
 * object, the author, the subject text fields, share info, a list of module beans, a series
 * attention block and comments built by PgcCommentListBean.paseJsonData. Each object-valued block
 * is optional, and its field stays null on a fresh bean when the key is missing.
 */
package com.prirerix.home.subject.bean;

import android.text.TextUtils;

import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectDetailBean implements Serializable{
	
	public String ret;
	public String msg="";

	public SubjectUserBean user_info;
	
	public String description;
	public String tid;
	public String title;
	public String banner;
	
	public SubjectShareInfo share_info;
	
	public ArrayList<SubjectDetailModuleBean> module;
	
	public SeriesSubjectBean attention;
	
	public PgcCommentListBean comments;
	
	/**
	 * Any parse exception is caught and printed, so a malformed string leaves ret and the other
	 * fields unset, and a failure partway through keeps whatever fields were filled before it.
	 */
	public void parserJSON(String data){
		
		if (TextUtils.isEmpty(data)) {
			return;
		}
		
		try {
			JSONObject root = new JSONObject(data);
			ret = root.optString("ret");
			msg = root.optString("msg");
			
			JSONObject dataObject = root.optJSONObject("data");
			
			// When data is missing, only ret and msg are filled; msg becomes an empty string if
			// the root has no msg key.
			if(dataObject == null){
				return;
			}
			
			// - user_info：
			JSONObject tempJsonObject = dataObject.optJSONObject("user_info");
			if(tempJsonObject != null){
				user_info = new SubjectUserBean();
				user_info.parserJson(tempJsonObject);
			}
			
			// - subject_info
			tempJsonObject = dataObject.optJSONObject("subject_info");
			if(tempJsonObject != null){
				banner = tempJsonObject.optString("banner");
				description = tempJsonObject.optString("description");
				tid = tempJsonObject.optString("tid");
				title = tempJsonObject.optString("title");
			}
			
			tempJsonObject = dataObject.optJSONObject("share_info");
			if (tempJsonObject != null) {
				share_info = new SubjectShareInfo();
				share_info.parserJson(tempJsonObject);
			}
			
			// module stays null for a missing or empty array, and array elements that are not
			// objects are dropped.
			JSONArray array = dataObject.optJSONArray("module");
			if(array != null && array.length()>0){
				module = new ArrayList<SubjectDetailModuleBean>();
				
				int size = array.length();
				for(int i = 0 ; i<size ; i++){
					JSONObject itemObject = array.optJSONObject(i);
					if(itemObject != null){
						SubjectDetailModuleBean item = new SubjectDetailModuleBean();
						item.parserJson(itemObject);
						module.add(item);
					}
				}
				
			}
			
			// - attention
			tempJsonObject = dataObject.optJSONObject("attention");
			
			if (tempJsonObject != null) {
				attention = new SeriesSubjectBean();
				attention.parserJson(tempJsonObject);
			}
			
			JSONObject jsonObject = dataObject.optJSONObject("comments");
			if (jsonObject != null) {
				comments = PgcCommentListBean.paseJsonData(jsonObject);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
