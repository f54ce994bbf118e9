/*
 * Turns the entry JSON returned by the server into a tree of plain public-field objects. Each type
 * has a static `paseJsonData` that returns null for null input and reads with org.json `opt*`
 * calls. Missing keys therefore give "" for strings, 0 for ints and null for nested objects or
 * arrays. The top-level parser calls the nested parsers for each sub-object and array element.
 * Lists are created only when their array key is present, and any element that is not a JSON
 * object becomes a null entry.
 */
package com.prirerix.home.main.article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaikeArticleInfoBean {

    public BaikeInfoBean baike_info;
    public ShareInfoBean share_info;
    public FeedBackBean feed_back;
    /**
     * The detail screen shows the collected icon only for 1 and treats 0 as "not yet favorited"
     * when toggling.
     */
    public int is_fav;
    /**
     * Null when the key is absent; otherwise it may hold null entries for non-object elements.
     */
    public List<ArtListBean> art_list;
    public List<PeapleCanEatBean> peaple_can_eat;

    public static BaikeArticleInfoBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BaikeArticleInfoBean bean = new BaikeArticleInfoBean();
        bean.baike_info = BaikeInfoBean.paseJsonData(jsonObject.optJSONObject("baike_info"));
        bean.share_info = ShareInfoBean.paseJsonData(jsonObject.optJSONObject("share_info"));
        bean.feed_back = FeedBackBean.paseJsonData(jsonObject.optJSONObject("feed_back"));
        // A missing key gives 0; `optInt` also coerces numeric strings, so `"1"` reads as 1.
        bean.is_fav = jsonObject.optInt("is_fav");
        JSONArray artListJsonObjects = jsonObject.optJSONArray("art_list");
        if (artListJsonObjects != null) {
            bean.art_list = new ArrayList<>();
            for (int i = 0; i < artListJsonObjects.length(); i++) {
                bean.art_list.add(ArtListBean.paseJsonData(artListJsonObjects.optJSONObject(i)));
            }
        }
        JSONArray peaple_can_eatJsonObjects = jsonObject.optJSONArray("peaple_can_eat");
        if (peaple_can_eatJsonObjects != null) {
            bean.peaple_can_eat = new ArrayList<>();
            for (int i = 0; i < peaple_can_eatJsonObjects.length(); i++) {
                bean.peaple_can_eat.add(PeapleCanEatBean.paseJsonData(peaple_can_eatJsonObjects.optJSONObject(i)));
            }
        }
        return bean;
    }

    /**
     * baike_info : {"id":"3","attr_id":"1","name":"胎记","peaple_can_eat":""}
     */

    public static class BaikeInfoBean {
        public String id;
        public String attr_id;
        public String name;
        public String peaple_can_eat;

        /**
         * Each field is read with `optString`, so none is ever null once the bean exists; an
         * absent key gives "".
         */
        public static BaikeInfoBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            BaikeInfoBean bean = new BaikeInfoBean();
            bean.id = jsonObject.optString("id");
            bean.attr_id = jsonObject.optString("attr_id");
            bean.name = jsonObject.optString("name");
            bean.peaple_can_eat = jsonObject.optString("peaple_can_eat");
            return bean;
        }
    }


    /**
     * Implements `IArticleInfo` so `ArticleInfoItemView` can render it directly; the title is also
     * what the detail screen's popup lists.
     */
    public static class ArtListBean implements IArticleInfo {

        public String id;
        public String keywords;
        public String content;
        public String title;
        public String author;
        public String baike_id;
        public String picture;
        public AuthorInfoBean author_info;
        public List<ExtendBean> extend;

        public static ArtListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ArtListBean bean = new ArtListBean();
            bean.id = jsonObject.optString("id");
            bean.keywords = jsonObject.optString("keywords");
            bean.content = jsonObject.optString("content");
            bean.title = jsonObject.optString("title");
            bean.author = jsonObject.optString("author");
            bean.baike_id = jsonObject.optString("baike_id");
            bean.picture = jsonObject.optString("picture");
            // Null when the article has no `author_info` object.
            bean.author_info = AuthorInfoBean.paseJsonData(jsonObject.optJSONObject("author_info"));
            // `extend` stays null when the key is absent, as opposed to an empty list for an empty
            // array.
            JSONArray extendJsonObjects = jsonObject.optJSONArray("extend");
            if (extendJsonObjects != null) {
                bean.extend = new ArrayList<>();
                for (int i = 0; i < extendJsonObjects.length(); i++) {
                    bean.extend.add(ExtendBean.paseJsonData(extendJsonObjects.optJSONObject(i)));
                }
            }
            return bean;
        }

        @Override
        public int getMode() {
            return 2;
        }

        public static class ExtendBean {
            /**
             * relation_id : 1
             * rel_type : 1
             * typeid : 3
             * title : 这里是标题
             * picture : {"s":"/pic/tooimages/doc/shmjim/8358e9d6.jpg","n":"/pic/tooimages/doc/shmjim/105c169f.jpg","b":"/pic/tooimages/doc/shmjim/2a0dc13f.jpg"}
             * is_completed : 2
             */

            public String relation_id;
            public String rel_type;
            public String typeid;
            public String title;
            /**
             * Read with `optString`, so a nested object, like the sample's size map, is kept as
             * its JSON text rather than parsed.
             */
            public String picture;
            public int is_completed;

            public static ExtendBean paseJsonData(JSONObject jsonObject) {
                if (jsonObject == null) {
                    return null;
                }
                ExtendBean bean = new ExtendBean();
                bean.relation_id = jsonObject.optString("relation_id");
                bean.rel_type = jsonObject.optString("rel_type");
                bean.typeid = jsonObject.optString("typeid");
                bean.title = jsonObject.optString("title");
                bean.picture = jsonObject.optString("picture");
                // A missing key gives 0.
                bean.is_completed = jsonObject.optInt("is_completed");
                return bean;
            }
        }
    }

    /**
     * One "can eat" label for the detail screen; `value` is the label text and `can_eat` picks its
     * icon.
     */
    public static class PeapleCanEatBean {
        /**
         * can_eat : 1 //是否能吃 1-能吃  0 -不能吃
         * id : 1
         * value : 宝宝能吃
         */

        public int can_eat;
        public int id;
        public String value;

        public static PeapleCanEatBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            PeapleCanEatBean bean = new PeapleCanEatBean();
            // Absent keys give 0, which the detail screen draws with the "wrong" icon.
            bean.can_eat = jsonObject.optInt("can_eat");
            bean.id = jsonObject.optInt("id");
            bean.value = jsonObject.optString("value");
            return bean;
        }
    }
}
