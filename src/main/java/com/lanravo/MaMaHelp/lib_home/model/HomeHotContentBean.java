/*
 * Parses the hot-content feed into a refresh-frequency object, a list of content cards and a top-5
 * list. Each nested type has its own static parser, which the top-level paseJsonData calls once
 * per JSON array element. A null input returns null. An absent array key leaves its list null, and
 * array elements that are not objects become null entries.
 */
package com.lanravo.MaMaHelp.lib_home.model;

import com.lanravo.lib_home.domain.Top5;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeHotContentBean implements Serializable {
    public RefreshFrequencyBean refresh_frequency;
    public List<HotContentListBean> list;
    public List<Top5> top5;

    public static HomeHotContentBean paseJsonData(JSONObject obj){
        if (obj == null){
            return null;
        }

        HomeHotContentBean bean = new HomeHotContentBean();
        // A missing refresh_frequency object leaves this field null, so callers must check it
        // before reading company or number.
        bean.refresh_frequency =   RefreshFrequencyBean.paseJsonData(obj.optJSONObject("refresh_frequency"));

        // HotContentList
        JSONArray list = obj.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<HotContentListBean>();
            for (int i = 0; i < list.length(); i++) {
                bean.list.add(HotContentListBean.paseJsonData(list.optJSONObject(i)));
            }
        }

        // top5
        JSONArray top5 = obj.optJSONArray("top5");
        if (top5 != null) {
            bean.top5 = new ArrayList<Top5>();
            for (int i = 0; i < top5.length(); i++) {
                // Top5 entries are parsed one at a time through Top5.paseJsonData, unlike
                // DynamicListBean, which hands the whole array to Top5.parseArray.
                bean.top5.add(Top5.paseJsonData(top5.optJSONObject(i)));
            }
        }
        return bean;
    }

    public static class HotContentListBean implements Serializable{
        public String show_type;//   0纯文字卡片 1一图卡片 2三图卡片 3两图卡片
        public String tid;
        public String title;    // 热点内容的名字
        public String tag; // 内容来源名称
        public String link_url; // 文章url  topic_type =1时有用
        // topic_type = 2 备用字段
        public int topic_type; // 文章类型	1同城帮话题类文章 2同城帮活动
        public int link_type; // 链接类型 0：无链接(白色暂不开放是否设置链接类型 默认都不可点) 1：跳转至web gonow 2：跳转至话题 3：跳转至备孕生化
        public String pic; // 图片字段 多个拼接 不超过3个
        public String sid; // 文章id  link_type单图文章
        public int extra_tag_type; // 1 纯文字标签 2 <img >图片标签 3&<img>带单图文章
        public String extra_tag_pic; // 额外标签中的图片链接 extra_tag_type=2&3时才有

        /**
         * Every field is read with an opt getter, so a card with missing keys still parses:
         * strings come back empty and the int codes come back 0, which for link_type is the
         * no-link case.
         */
        public static HotContentListBean paseJsonData(JSONObject obj){
            if (obj == null){
                return null;
            }
            HotContentListBean bean = new HotContentListBean();
            bean.show_type =   obj.optString("show_type");
            bean.tid =   obj.optString("tid");
            bean.title =   obj.optString("title");
            bean.tag =   obj.optString("tag");
            bean.link_url =   obj.optString("link_url");
            bean.topic_type =   obj.optInt("topic_type");
            bean.link_type =   obj.optInt("link_type");
            bean.pic =   obj.optString("pic");
            bean.sid =   obj.optString("sid");
            bean.extra_tag_type =   obj.optInt("extra_tag_type");
            bean.extra_tag_pic =   obj.optString("extra_tag_pic");
            return bean;
        }
    }

    public static class RefreshFrequencyBean implements Serializable{

        public String company;
        public String number;

        /**
         * Reads company and number as strings; a null input returns null, as
         * HomeBean.RefreshFrequency does.
         */
        public static RefreshFrequencyBean paseJsonData(JSONObject obj){
            if (obj == null){
                return null;
            }
            RefreshFrequencyBean bean = new RefreshFrequencyBean();
            bean.company =   obj.optString("company");
            bean.number =   obj.optString("number");
            return bean;
        }
    }
}
