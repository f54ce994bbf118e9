/*
 * Holds the parsed try-out center home data. TryoutIndexController fills one instance in place and
 * reuses it across responses. The list fields start empty rather than null, and flop is null when
 * the response has no flop object.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TryoutCenterBean {
    public String business;//0 1
    public FlopBeanObj flop;//位置控制

    public Spike spike_list = new Spike();

    public List<ApplyItem> apply_list = new ArrayList<ApplyItem>();
    public List<Herald> herald_list = new ArrayList<Herald>();
    public List<RoundInfo> round_info = new ArrayList<RoundInfo>();//活动列表
    public List<Recommend> tuijian_list = new ArrayList<Recommend>();

    public static class FlopBeanObj {
        public String id;//跳转url
        public String title;//标题
        public String content;//副标题

        /**
         * Null input gives null; each missing key becomes an empty string.
         */
        public static FlopBeanObj paseJsonData(JSONObject o) {
            if (o == null) return null;
            FlopBeanObj bean = new FlopBeanObj();
            bean.id = o.optString("id");
            bean.title = o.optString("title");
            bean.content = o.optString("content");
            return bean;
        }
    }
}
