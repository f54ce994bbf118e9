/*
 * Assembles a rumor detail from a JSON response: the rumor itself, its comment list, the next
 * rumor and an optional tools block. Each part is parsed by its own bean's parser.
 */
package com.prirerix.home.main.preg.rumor;

import com.prirerix.home.main.bean.BaseEntity;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.common.genericTemplate.PgcCommentListBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.ToolsBean;

import org.json.JSONObject;

/**
 * 辟谣记录里详情
 */


public class RumorDetail extends BaseEntity {

    /** 辟谣详情*/
    public RumorInfo cutrumor;
    /** 评论列表*/
    public PgcCommentListBean comment_list;
    /**
     * 下一条辟谣
     */
    public PPFetusMainRumorCurrentBean next_cutrumor;

    /** 工具*/
    public ToolsBean tools;

    /**
     * Returns null only for null input. Missing keys give null from optJSONObject, and that null
     * is passed on to each sub-parser. The tools block goes through Gson, and a failure there is
     * swallowed and leaves tools null.
     */
    public static RumorDetail paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        RumorDetail detail = new RumorDetail();
        detail.cutrumor = RumorInfo.paseJsonBean(jsonObject.optJSONObject("cutrumor"));
        detail.comment_list = PgcCommentListBean.paseJsonData(jsonObject.optJSONObject("comment_list"));
        detail.next_cutrumor = PPFetusMainRumorCurrentBean.paseJsonBean(jsonObject.optJSONObject("next_cutrumor"),0);

        JSONObject jsonObjectTools = jsonObject.optJSONObject("tools");
        if (jsonObjectTools != null) {
            try {
                detail.tools = GsonDealWith.getGson().fromJson(jsonObjectTools.toString(), ToolsBean.class);
            } catch (Exception e) {

            }
        }
        return detail;
    }
}
