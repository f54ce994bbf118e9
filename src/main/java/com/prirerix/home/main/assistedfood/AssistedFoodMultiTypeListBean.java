/*
 * Parses one page of a mixed-type feed into paging fields plus a list of TypeBase items. For each
 * list element, TypeBase.paseJsonData reads the numeric type and dispatches to one TypeN subclass.
 * That subclass parses its own DetailBean from the element's detail key, and then the base parser
 * stamps the shared type and p_id fields onto the result. Type5 and Type11 can also turn their ad
 * details into AdvertisementBean.AdvertisementBeanItem objects through transform. Every parser
 * returns null for a null input and reads keys with org.json opt getters, so missing keys become
 * empty strings, 0 or null rather than exceptions.
 */
package com.prirerix.home.main.assistedfood;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holder for one page of the feed. Both paging ints fall back to 0 when their key is missing or
 * not numeric, because they are read with optInt.
 */
public class AssistedFoodMultiTypeListBean {


    /**
     * Null when the response has no list array. Otherwise it has one entry per array element in
     * the same order: null for an element that is not a JSON object, or else a concrete TypeN
     * subclass that callers tell apart by its type field or with instanceof.
     */
    public List<TypeBase> list;
    /**
     * 是否是最后一页
     */
    public int is_last_page;
    /**
     * 翻页偏移量，下一次请求携带此字段
     */
    public int offset;


    /**
     * Returns null only for a null input. The paging fields are set before the list, but the two
     * reads do not depend on each other.
     */
    public static AssistedFoodMultiTypeListBean paseJsonData(final JSONObject obj) {
        if(obj == null){
            return null;
        }
        AssistedFoodMultiTypeListBean bean = new AssistedFoodMultiTypeListBean();
        bean.is_last_page = obj.optInt("is_last_page");
        bean.offset = obj.optInt("offset");

        JSONArray listArray = obj.optJSONArray("list");
        if(listArray != null){
            bean.list = new ArrayList<>();
            for (int i = 0; i < listArray.length(); i++) {
                bean.list.add(TypeBase.paseJsonData(listArray.optJSONObject(i)));
            }
        }

        return bean;
    }

    /**
     * Shared base for every feed item. Subclass parsers build only the detail part, and the base
     * parser fills type and p_id afterwards, so those two fields are set only when parsing goes
     * through TypeBase.paseJsonData.
     */
    static class TypeBase{
        public int type;
        /**
         * 平台id
         */
        public int p_id;
        /**
         * No parser in this class assigns this field, so it is 0 right after parsing.
         */
        public int index;
        /**
         * Reads type once and uses it both to choose the subclass and to stamp the result. Calling
         * a TypeN parser directly skips the type and p_id assignment below.
         */
        public static TypeBase paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }

            TypeBase typeBase;
            int type = obj.optInt("type");
            // The values 8, 1, 7, 3, 12, 13, 10, 5, 6 and 11 each map to their own subclass, and
            // the order of the cases does not matter because each case ends with break.
            switch (type){
                case 8:
                    typeBase = Type8.paseJsonData(obj);
                    break;
                case 1:
                    typeBase = Type1.paseJsonData(obj);
                    break;
                case 7:
                    typeBase = Type7.paseJsonData(obj);
                    break;
                case 3:
                    typeBase = Type3.paseJsonData(obj);
                    break;
                case 12:
                    typeBase = Type12.paseJsonData(obj);
                    break;
                case 13:
                    typeBase = Type13.paseJsonData(obj);
                    break;
                case 10:
                    typeBase = Type10.paseJsonData(obj);
                    break;
                case 5:
                    typeBase = Type5.paseJsonData(obj);
                    break;
                case 6:
                    typeBase = Type6.paseJsonData(obj);
                    break;
                case 11:
                    typeBase = Type11.paseJsonData(obj);
                    break;
                // Every other value lands here. For example, type 4 gives a Type0, and a missing
                // type (read as 0 by optInt) also gives a Type0.
                default:
                    typeBase = Type0.paseJsonData(obj);
            }

            // Each subclass parser returns null only for a null obj, which was ruled out above, so
            // typeBase is non-null here. The raw number is stored even for the default branch, so
            // a Type0 can carry any type value, such as 4 in the example above.
            typeBase.type = type;
            // p_id is 0 when the key is absent or not numeric.
            typeBase.p_id = obj.optInt("p_id");

            return typeBase;
        }
    }

    /**
     * 问答
     */
    static class Type8 extends TypeBase{
        /**
         * Null when the element has no detail object.
         */
        public DetailBean detail;

        public static Type8 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type8 type = new Type8();
            // The item keeps its own detail; this detail's keys are read separately and do not
            // feed back into the outer type or p_id.
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            /**
             *问题
             */

            public String  title;
            /**
             * 内容
             */
            public String  description;
            /**
             * 参与多少人
             */

            public String  vote_num_text;
            /**
             * 话题id
             */

            public int  tid;
            /**
             * 头像
             */

            public List<String> vote_uisers;

            /**
             * Not read from JSON. The parser always leaves it at -1, so any background index must
             * be assigned after parsing.
             */
            public int bg_index = -1; // -1 为非置顶问答,其余为固定背景index

            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.title = obj.optString("title");
                bean.description = obj.optString("description");

                bean.vote_num_text = obj.optString("vote_num_text");
                bean.tid = obj.optInt("tid");

                // Null when vote_uisers is absent or not an array. Otherwise it holds one string
                // per element in order, each read with optString.
                JSONArray idsArray = obj.optJSONArray("vote_uisers");
                if(idsArray != null){
                    bean.vote_uisers = new ArrayList<>();
                    for (int i = 0; i < idsArray.length(); i++) {
                        bean.vote_uisers.add(idsArray.optString(i));
                    }
                }
                return bean;
            }
        }
    }
    /**
     * 置顶的问答
     */
    static class Type1 extends TypeBase{
        /**
         * Null when detail is missing or not an object, just like the other single-detail
         * subclasses.
         */
        public DetailBean detail;

        public static Type1 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type1 type = new Type1();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            public int  id;
            /**
             * 图片
             */
            public String  picture;
            /**
             * 标题
             */
            public String  title;
            /**
             * 时间
             */

            public String  time;
            /**
             * 	问题内容
             */
            public String  desc;
            /**
             * 暂定经验贴1，问答贴8
             */
            public int  type;
            /**
             * 参与多少人
             */

            public String  vote_num_text;

            /**
             * 头像
             */

            public List<String> vote_uisers;

            /**
             * The parser never sets this, so every parsed Type1 detail starts at -1 until
             * something assigns an index.
             */
            public int bg_index = -1; // -1 为非置顶问答,其余为固定背景index

            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.id = obj.optInt("id");
                bean.picture = obj.optString("picture");

                bean.title = obj.optString("title");
                bean.time = obj.optString("time");
                bean.desc = obj.optString("desc");
                // This is the detail's own type key. It is separate from the outer TypeBase.type
                // that chose this subclass, and is 0 when absent.
                bean.type = obj.optInt("type");
                bean.vote_num_text = obj.optString("vote_num_text");

                JSONArray idsArray = obj.optJSONArray("vote_uisers");
                if(idsArray != null){
                    bean.vote_uisers = new ArrayList<>();
                    for (int i = 0; i < idsArray.length(); i++) {
                        bean.vote_uisers.add(idsArray.optString(i));
                    }
                }
                return bean;
            }
        }
    }

    /**
     * Reads the same detail keys as Type1, but its DetailBean has no bg_index field.
     */
    static class Type7 extends TypeBase{
        public DetailBean detail;

        public static Type7 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type7 type = new Type7();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            public int  id;
            /**
             * 图片
             */
            public String  picture;
            /**
             * 标题
             */
            public String  title;
            /**
             * 时间
             */

            public String  time;
            /**
             * 	问题内容
             */
            public String  desc;
            /**
             * 暂定经验贴1，问答贴8
             */
            public int  type;
            /**
             * 参与多少人
             */

            public String  vote_num_text;

            /**
             * 头像
             */

            public List<String> vote_uisers;


            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.id = obj.optInt("id");
                bean.picture = obj.optString("picture");

                bean.title = obj.optString("title");
                bean.time = obj.optString("time");
                bean.desc = obj.optString("desc");
                bean.type = obj.optInt("type");
                bean.vote_num_text = obj.optString("vote_num_text");

                JSONArray idsArray = obj.optJSONArray("vote_uisers");
                if(idsArray != null){
                    bean.vote_uisers = new ArrayList<>();
                    for (int i = 0; i < idsArray.length(); i++) {
                        bean.vote_uisers.add(idsArray.optString(i));
                    }
                }
                return bean;
            }
        }
    }

    static class Type3 extends TypeBase{
        public DetailBean detail;

        public static Type3 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            // The wrapper is created first, so a missing detail still returns a Type3, with detail
            // left null.
            Type3 type = new Type3();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            /**
             * 话题ID
             */
            public int  tid;
            /**
             * 图片
             */
            public String  picture;
            /**
             * 标题
             */
            public String  title;



            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.picture = obj.optString("picture");
                bean.title = obj.optString("title");
                // tid is read as an int and falls back to 0 when it is missing or not numeric.
                bean.tid = obj.optInt("tid");


                return bean;
            }
        }
    }

    /**
     * 视频课程
     */
    static class Type12 extends TypeBase{
        /**
         * Unlike the simpler subclasses, this detail nests a user object and a list of sub-items.
         */
        public DetailBean detail;

        public static Type12 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type12 type = new Type12();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            public String  picture;
            /**
             * 标题
             */
            public String  title;
            /**
             * 描述
             */

            public String  description;

            /**
             * Read as a string, unlike the int ids in several other details, so a numeric id in
             * the JSON arrives as its text form.
             */
            public String id;

            public String  uid;

            /**
             * 0 when the key is absent or not numeric.
             */
            public int is_more;

            /**
             * 用户信息
             */

            public UserInfoBean user_info;

            public List<ListBean> list;


            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.picture = obj.optString("picture");
                bean.title = obj.optString("title");
                bean.description = obj.optString("description");
                bean.id = obj.optString("id");
                bean.uid = obj.optString("uid");
                bean.is_more = obj.optInt("is_more");
                // Null when user_info is missing or not an object.
                bean.user_info = UserInfoBean.paseJsonData(obj.optJSONObject("user_info"));

                // Null when the list key is absent. Otherwise a non-object element becomes a null
                // entry, the same rule used for the outer list.
                JSONArray listArray = obj.optJSONArray("list");
                if(listArray != null){
                    bean.list = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); i++) {
                        bean.list.add(ListBean.paseJsonData(listArray.optJSONObject(i)));
                    }
                }


                return bean;
            }

            public static class ListBean {
                public String  picture;
                /**
                 * 标题
                 */
                public String  title;

                public String  value;

                public int type;

                public static ListBean paseJsonData(final JSONObject obj) {
                    if(obj == null){
                        return null;
                    }
                    ListBean bean = new ListBean();
                    bean.picture = obj.optString("picture");
                    bean.title = obj.optString("title");
                    bean.value = obj.optString("value");
                    bean.type = obj.optInt("type");

                    return bean;
                }

            }

            public static class UserInfoBean {
                /**
                 * 头像
                 */
                public String face;
                /**
                 * 昵称
                 */

                public String  nick_name;
                /**
                 * *uid
                 */

                public int  uid;
                /**
                 * 是否关注
                 */

                public int is_follow;

                public static UserInfoBean paseJsonData(final JSONObject obj) {
                    if(obj == null){
                        return null;
                    }
                    UserInfoBean bean = new UserInfoBean();
                    // uid is an int here, so a non-numeric uid becomes 0; ExpertBean reads its uid
                    // as a string instead.
                    bean.uid = obj.optInt("uid");
                    bean.is_follow = obj.optInt("is_follow");
                    bean.face = obj.optString("face");
                    bean.nick_name = obj.optString("nick_name");
                    return bean;
                }

            }
        }
    }
    /**
     * 方法集
     */
    public static class Type13 extends TypeBase{
        /**
         * Null when detail is missing or not an object.
         */
        public DetailBean detail;

        public static Type13 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type13 type = new Type13();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            public String  id;
            /**
             * 课程id(用来跳转)
             */
            public String  course_id;
            /**
             * 课程id(用来调用接口)
             */

            public String  single_course_id;
            /**
             * 方法类型课程
             */

            public int  res_type;
            /**
             * 图片
             */

            public String  picture;
            /**
             * 标题
             */
            public String  title;
            /**
             * 按钮文案
             */

            public String  preview_btn_text;

            /**
             * 是否是新课 0->不是新课   1->是新课
             */

            public int is_course;

            /**
             * 0->正常数据 1->数据被删除
             */

            public int data_status;

            /**
             * Kept as a string, so the raw text from the JSON is kept without numeric conversion.
             */
            public String course_vip_status;

            /**
             * 方法集创建者信息
             */

            public ExpertBean user_info;

            /**
             * The reads are independent of each other. When is_course and data_status are absent
             * they default to 0, which by their field notes means "not a new course" and "normal
             * data".
             */
            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.id = obj.optString("id");
                bean.course_id = obj.optString("course_id");
                bean.single_course_id = obj.optString("single_course_id");
                bean.res_type = obj.optInt("res_type");
                bean.picture = obj.optString("picture");
                bean.title = obj.optString("title");
                bean.preview_btn_text = obj.optString("preview_btn_text");
                bean.course_vip_status = obj.optString("course_vip_status");
                // Null when user_info is missing or not an object.
                bean.user_info = ExpertBean.paseJsonData(obj.optJSONObject("user_info"));
                bean.is_course = obj.optInt("is_course");
                bean.data_status = obj.optInt("data_status");
                return bean;
            }
        }

        /**
         * Creator info for a Type13 detail. All three fields are strings, so a missing uid becomes
         * "" rather than 0.
         */
        public static class ExpertBean {
            /**
             * 昵称
             */
            public String nick_name;

            /**
             * *uid
             */
            public String  uid;

            /**
             * 头像
             */
            public String face;

            public static ExpertBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                ExpertBean bean = new ExpertBean();
                bean.nick_name = obj.optString("nick_name");
                bean.uid = obj.optString("uid");
                bean.face = obj.optString("face");

                return bean;
            }

        }

    }

    /**
     * Holds a bid-keyed detail. bid is 0 when the key is absent.
     */
    static class Type10 extends TypeBase{
        public DetailBean detail;

        public static Type10 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type10 type = new Type10();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            public int  bid;
            /**
             * 图片
             */
            public String picture;
            /**
             * 标题
             */

            public String  title;



            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.picture = obj.optString("picture");
                bean.title = obj.optString("title");
                bean.bid = obj.optInt("bid");


                return bean;
            }
        }
    }

    static class Type5 extends TypeBase{
        public DetailBean detail;

        public static Type5 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type5 type = new Type5();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }

        /**
         * Builds a new ad item from id, pid, type, title, tid, url, files and brushurls. The
         * brushurls list is assigned by reference, so the source and the result share one list
         * object. item must be non-null, because its fields are read directly.
         */
        public static AdvertisementBean.AdvertisementBeanItem transform(DetailBean item) {
            AdvertisementBean.AdvertisementBeanItem toItem = new AdvertisementBean.AdvertisementBeanItem();
            toItem.id = item.id;
            toItem.pid = item.pid;
            toItem.type = item.type;
            toItem.title = item.title;
            toItem.tid = item.tid;
            toItem.url = item.url;
            toItem.files = item.files;
            toItem.brushurls = item.brushurls;
            return toItem;
        }

        public static class DetailBean {
            public String  id;
            /**
             * 广告分类
             */
            public String type;
            /**
             * *标识
             */
            public String pid;
            public String  title;
            public String files;
            public String tid;
            public String url;
            /**
             * Null when the key is absent or not an array, and empty for an empty array; the same
             * holds for exposureurls below.
             */
            public ArrayList<String> brushurls;
            public ArrayList<String> exposureurls;


            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.id = obj.optString("id");
                bean.pid = obj.optString("pid");
                bean.type = obj.optString("type");
                bean.tid = obj.optString("tid");
                bean.url = obj.optString("url");
                bean.title = obj.optString("title");
                bean.files = obj.optString("files");
                // Each URL is read with optString, so the list keeps every element as a string in
                // array order.
                JSONArray brushurlsArray = obj.optJSONArray("brushurls");
                if(brushurlsArray != null){
                    bean.brushurls = new ArrayList<>();
                    for (int i = 0; i < brushurlsArray.length(); i++) {
                        bean.brushurls.add(brushurlsArray.optString(i));
                    }
                }
                JSONArray exposureurlsArray = obj.optJSONArray("exposureurls");
                if(exposureurlsArray != null){
                    bean.exposureurls = new ArrayList<>();
                    for (int i = 0; i < exposureurlsArray.length(); i++) {
                        bean.exposureurls.add(exposureurlsArray.optString(i));
                    }
                }
                return bean;
            }
        }
    }
    /**
     * 直播课
     */
    static class Type6 extends TypeBase{
        public DetailBean detail;

        public static Type6 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type6 type = new Type6();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {
            /**
             * *直播ID
             */


            public int  live_id;
            /**
             *1是正在直播2是直播记录
             */
            public int type;
            /**
             * *直播间背景图
             */
            public String picture;
            /**
             * *直播间名
             */
            public String  title;
            /**
             * *开始直播时间
             */

            public String time;
            /**
             * *上课人数
             */
            public String  views;
            /**
             * *点击帖子跳转得tid
             */

            public String tid;



            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.live_id = obj.optInt("live_id");
                bean.type = obj.optInt("type");
                bean.picture = obj.optString("picture");

                bean.title = obj.optString("title");
                bean.time = obj.optString("time");
                bean.views = obj.optString("views");
                bean.tid = obj.optString("tid");

                return bean;
            }
        }
    }
    /**
     * 广告
     */
    static class Type11 extends TypeBase{
        /**
         * Unlike the other subclasses, detail is a JSON array here. If detail arrives as a single
         * object, optJSONArray gives null and this list stays null.
         */
        public List<DetailBean> detail;

        public static Type11 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type11 type = new Type11();
            // Each element that is not an object is added as null, so the list size matches the
            // array length.
            JSONArray detailArray = obj.optJSONArray("detail");
            if(detailArray != null){
                type.detail = new ArrayList<>();
                for (int i = 0; i < detailArray.length(); i++) {
                    type.detail.add(DetailBean.paseJsonData(detailArray.optJSONObject(i)));
                }
            }
            return type;
        }
        public static class DetailBean {
            public String  id;
            /**
             * 广告分类
             */
            public String type;
            /**
             * *标识
             */
            public String pid;
            public String  title;
            public String files;
            public String tid;
            public String url;
            public ArrayList<String> brushurls;
            public ArrayList<String> exposureurls;


            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.id = obj.optString("id");
                bean.pid = obj.optString("pid");
                bean.type = obj.optString("type");
                bean.tid = obj.optString("tid");
                bean.url = obj.optString("url");
                bean.title = obj.optString("title");
                bean.files = obj.optString("files");
                JSONArray brushurlsArray = obj.optJSONArray("brushurls");
                if(brushurlsArray != null){
                    bean.brushurls = new ArrayList<>();
                    for (int i = 0; i < brushurlsArray.length(); i++) {
                        bean.brushurls.add(brushurlsArray.optString(i));
                    }
                }
                JSONArray exposureurlsArray = obj.optJSONArray("exposureurls");
                if(exposureurlsArray != null){
                    bean.exposureurls = new ArrayList<>();
                    for (int i = 0; i < exposureurlsArray.length(); i++) {
                        bean.exposureurls.add(exposureurlsArray.optString(i));
                    }
                }
                return bean;
            }

            /**
             * Same field-by-field copy as Type5.transform, and brushurls is shared by reference.
             * item must be non-null.
             */
            public static AdvertisementBean.AdvertisementBeanItem transform(DetailBean item) {
                AdvertisementBean.AdvertisementBeanItem toItem = new AdvertisementBean.AdvertisementBeanItem();
                toItem.id = item.id;
                toItem.pid = item.pid;
                toItem.type = item.type;
                toItem.title = item.title;
                toItem.tid = item.tid;
                toItem.url = item.url;
                toItem.files = item.files;
                toItem.brushurls = item.brushurls;
                return toItem;
            }
        }

        /**
         * Returns null for a null input. Otherwise it returns a new list of the same size and
         * order, such as three ad items for three details. Each element goes through
         * DetailBean.transform, so each entry must be non-null.
         */
        public static List<AdvertisementBean.AdvertisementBeanItem> transform(List<DetailBean> items) {
            if(items != null){
                List<AdvertisementBean.AdvertisementBeanItem> toItem = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    toItem.add(DetailBean.transform(items.get(i)));
                }
                return toItem;
            }
            return null;
        }
    }

    /**
     * 经验贴
     */
    static class Type0 extends TypeBase{
        /**
         * Handles every type that has no case of its own in TypeBase.paseJsonData, including an
         * absent type.
         */
        public DetailBean detail;

        public static Type0 paseJsonData(JSONObject obj) {
            if(obj == null){
                return null;
            }
            Type0 type = new Type0();
            type.detail = DetailBean.paseJsonData(obj.optJSONObject("detail"));
            return type;
        }
        public static class DetailBean {

            /**
             * 图片
             */
            public String picture;

            /**
             * Kept as a string, so the raw text from the JSON is kept as it is.
             */
            public String popularity;
            /**
             * 标题
             */

            public String  title;
            /**
             * 话题ID
             */
            public int tid;

            /**
             * Null when user_info is missing or not an object.
             */
            public UserInfoBean user_info;


            public static DetailBean paseJsonData(final JSONObject obj) {
                if(obj == null){
                    return null;
                }
                DetailBean bean = new DetailBean();
                bean.picture = obj.optString("picture");
                bean.popularity = obj.optString("popularity");
                bean.title = obj.optString("title");
                bean.tid = obj.optInt("tid");

                // Parsed last, after the scalar keys, but nothing depends on that order.
                bean.user_info = UserInfoBean.paseJsonData(obj.optJSONObject("user_info"));
                return bean;
            }

            public static class UserInfoBean {
                public int uid;
                /**
                 * 头像
                 */
                public String face;
                /**
                 * 昵称
                 */

                public String  nick_name;


                public static UserInfoBean paseJsonData(final JSONObject obj) {
                    if(obj == null){
                        return null;
                    }
                    UserInfoBean bean = new UserInfoBean();
                    // uid is read as an int and becomes 0 when it is missing or not numeric.
                    bean.uid = obj.optInt("uid");
                    bean.face = obj.optString("face");
                    bean.nick_name = obj.optString("nick_name");
                    return bean;
                }

            }

        }
    }

}
