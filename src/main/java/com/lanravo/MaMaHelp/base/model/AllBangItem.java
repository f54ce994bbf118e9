/*
 * Parses the server response for the bang screen into a request result whose data gathers several
 * parts: the category container, the joined bangs, the recommended bangs, a total count and the
 * city categories. parseBangData reads the envelope and hands each part of the data object to the
 * matching model's parser.
 */
package com.lanravo.MaMaHelp.base.model;

import android.text.TextUtils;

import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 所有bang数据
 * 
 */
public class AllBangItem implements Serializable {

    private static final long serialVersionUID = 1721456017148140315L;

    /**
     * bang分类容器
     */
    public BangCategoryContainerItem bang_category;

    /**
     * 已加入bang
     */
    public ArrayList<MyBangItem> bang_list;

    /**
     * 推荐bang
     */
    public ArrayList<BangInfo> bang;

    /**
     * bang总分类
     */
    public int bang_count;

    public CityCategoryMsg city_category;

    /**
     * 解析BANG数据
     *
     * @param jsonStr 请求的返回的Json格式数据
     */
    public static LmbRequestResult<AllBangItem> parseBangData(String jsonStr) throws Exception {
        if (TextUtils.isEmpty(jsonStr))
            return null;

        JSONObject jobject = new JSONObject(jsonStr);
        LmbRequestResult<AllBangItem> result = new LmbRequestResult<AllBangItem>();
        result.msg = jobject.optString("msg");
        result.ret = jobject.optString("ret");
        result.timestamp = jobject.optString("timestamp");
        if (jobject.has("data")) {
            JSONObject dataJobject = jobject.optJSONObject("data");
            if (dataJobject == null)
                return result;

            AllBangItem bangItem = new AllBangItem();

            JSONObject bangObj = dataJobject.optJSONObject("bang_category");
            // A missing bang_category leaves that field null.
            if (bangObj != null)
                bangItem.bang_category = BangCategoryContainerItem.parseData(bangObj);

            bangItem.bang_list = MyBangItem.parseArray(dataJobject.optJSONArray("bang_list"));

            // A missing bang array makes BangInfo.parseArray return null, not an empty list.
            bangItem.bang = BangInfo.parseArray(dataJobject.optJSONArray("bang"));

            // Defaults to 0 when the key is missing.
            bangItem.bang_count = dataJobject.optInt("bang_count");

            bangItem.city_category = CityCategoryMsg.parseData(dataJobject.optJSONObject("city_category"));
            result.data = bangItem;
        }

        return result;
    }

}
