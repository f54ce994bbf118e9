/*
 * Decodes the baby page response with Gson into five data blocks. Most blocks share
 * GestateBabyContentItem; one is a tab container and one is a tag container.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.lang.reflect.Type;

/**
 * 孕期 - 我家宝宝
 */
public class GestateBabyDataItem implements Serializable {
	private static final long serialVersionUID = 2377812750130398826L;

	// 第一数据块
	public GestateBabyTabContainerItem top_select;

	// 第二数据块
	public GestateBabyContentItem month_data;
	public GestateBabyContentItem early_data;
	public GestateBabyContentItem tuijian_data;

	// 第三数据块
	public GestateBabyTagContainerItem tag_data;

	// 第四数据块
	public GestateBabyContentItem expert_data;//推荐专家团
	public GestateBabyContentItem nutrition_data;//营养计划
	public GestateBabyContentItem bbchange_data;//宝宝日记

	// 第五数据块
	public GestateBabyContentItem expert_video_data; // 专家课堂
	
    	/**
     * 解析宝宝信息数据
     */
    public static LmbRequestResult<GestateBabyDataItem> parseBabyData(String jsonData) throws Exception {
    	// Empty input gives null. Otherwise the whole wrapper is returned, and Gson errors
    	// propagate. JSON keys must match these field names, such as month_data, or that block
    	// stays null.
    	if(TextUtils.isEmpty(jsonData)) return null;
        Type type = new TypeToken<LmbRequestResult<GestateBabyDataItem>>() {}.getType();
        LmbRequestResult<GestateBabyDataItem> result = new Gson().fromJson(jsonData, type);
        return result;
    }
}
