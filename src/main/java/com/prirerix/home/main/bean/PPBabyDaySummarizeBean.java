/*
 * Parses one JSON summary object into public fields using org.json, delegating the expert_course
 * and pgc_recommend objects to their own classes' parsers.
 */
package com.prirerix.home.main.bean;

import org.json.JSONObject;

public class PPBabyDaySummarizeBean {
    /**
     * title : PGC独家报道来了
     * type_desc : 查看详情
     * type_value : 7
     * type : 1
     */

    public String title;
    public String content;
    public String picture_url;
    public String type_desc;
    public String type_value;
    public String type;
    public FetusWeekExpertClassrommBean expert_course;
    /**
     * pgc_recommend : {"is_pgc":1}
     */

    public PPFetusWeekChange.PgcRecommendData pgc_recommend;

    /**
     * Returns null for null input; absent strings become "", and a numeric value such as
     * type_value 7 is kept as the text "7". The two nested parsers receive null when their key is
     * missing or is not an object.
     */
    public static PPBabyDaySummarizeBean paseJsonBean(JSONObject obj){

        if(null == obj){
            return null;
        }
        PPBabyDaySummarizeBean bean = new PPBabyDaySummarizeBean();
        bean.title = obj.optString("title");
        bean.content = obj.optString("content");
        bean.picture_url = obj.optString("picture_url");
        bean.type_desc = obj.optString("type_desc");
        bean.type_value = obj.optString("type_value");
        bean.type = obj.optString("type");

        bean.expert_course = FetusWeekExpertClassrommBean.paseJsonBean(obj.optJSONObject("expert_course"));
        bean.pgc_recommend = PPFetusWeekChange.PgcRecommendData.paseJsonBean(obj.optJSONObject("pgc_recommend"));

        return bean;
    }
}
