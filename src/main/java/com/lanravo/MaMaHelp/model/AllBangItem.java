/*
 * Groups the my-bang list and its count, the category container, recommended bangs and city notice
 * text, and offers a static parser that builds all of them from one JSON string inside the
 * request-result wrapper.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AllBangItem implements Serializable {
	private static final long serialVersionUID = 1721456017148140315L;
	public CityCategoryMsg city_category;
	public ArrayList<MyBangItem> bang_list;/* 我的帮 */
	public int bang_count;/* 帮的数量 */
	public BangCategoryContainerItem bang_category;/* 所有帮的类型 */
	public ArrayList<BangInfo> bang;/* 推荐的帮 */

	/**
	 * Returns null when result is null or empty; otherwise Gson maps the whole text at once, and
	 * malformed JSON surfaces to the caller as an exception.
	 */
	public static LmbRequestResult<AllBangItem> parseBangData(String result) throws Exception {
		LmbRequestResult<AllBangItem> allBangItemLmbResult = null;
		if (TextUtils.isEmpty(result)) {
			return allBangItemLmbResult;
		}
		// The anonymous TypeToken subclass keeps the generic argument AllBangItem at runtime,
		// which Gson needs to build the parameterised wrapper.
		Type type = new TypeToken<LmbRequestResult<AllBangItem>>() {
		}.getType();
		allBangItemLmbResult = new Gson().fromJson(result, type);
		return allBangItemLmbResult;
	}

}
