/*
 * Represents a dynamic or notice entry whose act_data payload is kept untyped and copied into an
 * ActionData on request. getRealActionData reads the payload only when Gson produced a
 * LinkedTreeMap for it. getDateline formats the stored dateline through
 * Tools.getDiffByTimeStampString.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.google.gson.internal.LinkedTreeMap;
import com.lanravo.MaMaHelp.manager.entity.User;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;
import java.util.Map;

/**
 * 动态 或通知 信息
 */
public class DynamicNotice implements Serializable {

    public static final String LMBECPageTypeMainPage = "1"; // 主会淘
    public static final String LMBECPageTypeSubjectPage = "2"; // 专题
    public static final String LMBECPageTypeCategoryPage = "3"; // 分类
    public static final String LMBECPageTypeGoodsDetailPage = "4"; // 商品详情
    public static final String LMBECPageTypeSpecialOfferPage = "5"; // 特价
    public static final String LMBECPageTypeSeckillDetailPage = "6"; // 秒杀商品详情
    public static final long serialVersionUID = 1L;
    public User user;
    public String touid;
    public String act_text; // 操作描述
    /**
     * Left as Object so Gson stores whatever JSON it receives; for a JSON object that is a
     * LinkedTreeMap, which getRealActionData reads later.
     */
    public Object act_data;
    public long notify_id; // 通知id
    public String act_type; // <int>; // 操作类型 // 1->帖子评论提示 // 2->评论回复提示
    // 3->评论点赞提示 // 4->帖子点赞提示 //5->打赏提示 // 6->订单打赏 // 7->主题打赏/ 主题点赞
    public long dateline; // <int>; // 通知时间
    
    /**
     * Returns null when act_data is null or is not a LinkedTreeMap, for example after a caller
     * assigns another type. Otherwise each call fills a new ActionData from the matching keys.
     */
    public ActionData getRealActionData() {
    	ActionData data = null;
		if (act_data != null) {
			if (act_data instanceof com.google.gson.internal.LinkedTreeMap<?, ?>) {
				@SuppressWarnings("unchecked")
				LinkedTreeMap<String, String> map = (com.google.gson.internal.LinkedTreeMap<String, String>)act_data;
				data = new ActionData();
				// Keys outside the thirteen handled names are ignored, and entries with null
				// values are skipped, so those ActionData fields stay null.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					Object value = entry.getValue();
					if (value != null) {
						if ("tid".equals(key)) {
							// Each value is read as Object and turned into text with
							// String.valueOf, so a non-string value is stored as its string form.
							data.tid = String.valueOf(value);
						} else if ("bid".equals(key)) {
							data.bid = String.valueOf(value);
						} else if ("cid".equals(key)) {
							data.cid = String.valueOf(value);
						} else if ("content".equals(key)) {
							data.content = String.valueOf(value);
						} else if ("floor".equals(key)) {
							data.floor = String.valueOf(value);
						} else if ("uid".equals(key)) {
							data.uid = String.valueOf(value);
						} else if ("gid".equals(key)) {
							data.gid = String.valueOf(value);
						}  else if ("desc".equals(key)) {
							data.desc = String.valueOf(value);
						}  else if ("nickname".equals(key)) {
							data.nickname = String.valueOf(value);
						}  else if ("face".equals(key)) {
							data.face = String.valueOf(value);
						}  else if ("goods_name".equals(key)) {
							data.goods_name = String.valueOf(value);
						}  else if ("order_sn".equals(key)) {
							data.order_sn = String.valueOf(value);
						} else if ("id".equals(key)) {
							data.id = String.valueOf(value);
						}
					}
				}
			}
		}
    	return data;
    }

    /**
     * Returns text derived from dateline by Tools rather than the raw number; the long field
     * itself can still be read directly.
     */
    public String getDateline() {
        return Tools.getDiffByTimeStampString(dateline);
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

}
