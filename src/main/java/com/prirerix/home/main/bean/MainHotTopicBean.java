/*
 * Turns one JSON page of hot-topic entries into a MainHotTopicBean by hand, using org.json. The
 * outer paseJsonData reads the page flags, walks the "list" array and wraps each element in a
 * DataListHeadLine. It hands each element's "data" to HeadLinesType.paseJsonData, either as one
 * object or, for type 3, as an array of them. HeadLinesType.paseJsonData copies flat fields with
 * optString and optInt, so absent keys become "" or 0 rather than null, while its two URL lists
 * stay null unless a non-empty array is present. An exception thrown while walking "list" discards
 * the whole page and yields null.
 */
package com.prirerix.home.main.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainHotTopicBean {


    /**
     * Read with optInt, so 0 when the key is missing; is_show_more_btn works the same way.
     */
    public int  is_last_page;
    public int is_show_more_btn;
    public String btn_name;
    public String left_top_btn_name;
    /**
     * Filled from the "list" array; it reaches callers only on a successful parse, since every
     * other path returns null instead of the bean.
     */
    public List<DataListHeadLine> data;



    /**
     * One element of "list": type decides which of data or dataBang gets filled, and at most one
     * of the two is ever set.
     */
    public static class DataListHeadLine{
        public int type;
        public HeadLinesType data;
        /**
         * Set only for type 3 with a non-empty "data" array; stays null otherwise.
         */
        public List<HeadLinesType> dataBang;
    }


    /**
     * Every field is public and filled only by paseJsonData; String fields read "" and int fields
     * 0 when their key is absent.
     */
    public static class HeadLinesType{
        //head_lines 列表用
        public String pid;
        public String files;
        public String type;
        public String brushurl;
        public String sorts;
        public String stime;
        public String etime;
        public String ctime;
        public String otherfile;
        public String grouponid;
        public String posid;
        public String client;
        public String kind;
        public String ext;
        public String exposureurl;
        /**
         * Null, not empty, when the key is absent, is not an array, or is an empty array;
         * brushurls follows the same rule.
         */
        public ArrayList<String> exposureurls;
        public ArrayList<String> brushurls;
        //"data" : 共用
        public String id;
        public String title;
        public String desc;
        public String url;
        public String thumb;
        public String content;
        public String cid;
        public String cname;
        public String tid;
        public String num;
        public String list_url;
        public int like_num;
        public String uid;
        public String user_face;
        public String bid;
        public int comments;
        public String typeid;
        public String typeDesc;
        public String nickname;
        public String datetime;
        public String datetime_format;
        public int is_solve;
        public int is_recommend; //判断显示 是否推荐精
        public int is_essence;
        public int is_best;
        public String bname;
        public int is_follow;
        public int is_verify;
        public String bpic;

        public int have_video;
        public String course_id;
        public String res_type;
        public String main_image;
        public String episode_id;
        public String column_title;

        public String guid_content;
        public String course_vip_status;
        public int daily_topics;//	每日话题
        public int from;
        public int data_status;
        /**
         * Returns null for null input; otherwise it always returns an object, because failures
         * inside the URL-list block are caught and the later optString/optInt reads cannot throw.
         */
        public static HeadLinesType paseJsonData(JSONObject object_data){
            if (null==object_data){
                return null;
            }
            HeadLinesType headLinesType=new HeadLinesType();
            headLinesType.pid=object_data.optString("pid");
            headLinesType.files=object_data.optString("files");
            headLinesType.type=object_data.optString("type");
            headLinesType.brushurl=object_data.optString("brushurl");
            headLinesType.sorts=object_data.optString("sorts");
            headLinesType.stime=object_data.optString("stime");
            headLinesType.etime=object_data.optString("etime");
            headLinesType.ctime=object_data.optString("ctime");
            headLinesType.otherfile=object_data.optString("otherfile");
            headLinesType.grouponid=object_data.optString("grouponid");
            headLinesType.posid=object_data.optString("posid");
            headLinesType.client=object_data.optString("client");
            headLinesType.kind=object_data.optString("kind");
            headLinesType.ext=object_data.optString("ext");
            headLinesType.exposureurl=object_data.optString("exposureurl");
            // If getString throws partway, the catch keeps the entries already added and skips the
            // rest of this block, so a failure inside exposureurls leaves brushurls null even when
            // that array is well formed.
            try {
                if (object_data.has("exposureurls") && object_data.get("exposureurls") instanceof JSONArray) {
                    JSONArray exposureurls = object_data.optJSONArray("exposureurls");
                    if (null!=exposureurls&&exposureurls.length()>0){
                        headLinesType.exposureurls=new ArrayList<>();
                        int lens=exposureurls.length();
                        for (int k=0;k<lens;k++){
                            headLinesType.exposureurls.add(exposureurls.getString(k));
                        }
                    }
                }

                if (object_data.has("brushurls") && object_data.get("brushurls") instanceof JSONArray) {
                    JSONArray brushurls = object_data.optJSONArray("brushurls");
                    if (null!=brushurls&&brushurls.length()>0) {
                        headLinesType.brushurls=new ArrayList<>();
                        int lens=brushurls.length();
                        for (int k=0;k<lens;k++){
                            headLinesType.brushurls.add(brushurls.getString(k));
                        }
                    }
                }
            }catch (Exception e){

            }



            headLinesType.id=object_data.optString("id");
            headLinesType.title=object_data.optString("title");
            headLinesType.desc=object_data.optString("desc");
            headLinesType.url=object_data.optString("url");
            headLinesType.thumb=object_data.optString("thumb");
            headLinesType.cid=object_data.optString("cid");
            headLinesType.cname=object_data.optString("cname");
            headLinesType.tid=object_data.optString("tid");
            headLinesType.num=object_data.optString("num");
            headLinesType.list_url=object_data.optString("list_url");
            headLinesType.like_num=object_data.optInt("like_num");
            headLinesType.uid=object_data.optString("uid");
            headLinesType.user_face=object_data.optString("user_face");
            headLinesType.bid=object_data.optString("bid");
            headLinesType.comments=object_data.optInt("comments");
            headLinesType.typeid=object_data.optString("typeid");
            headLinesType.typeDesc=object_data.optString("typeDesc");
            headLinesType.nickname=object_data.optString("nickname");
            headLinesType.datetime=object_data.optString("datetime");
            headLinesType.datetime_format=object_data.optString("datetime_format");
            headLinesType.content=object_data.optString("content");
            headLinesType.is_solve=object_data.optInt("is_solve");
            headLinesType.is_recommend=object_data.optInt("is_recommend");
            headLinesType.is_essence=object_data.optInt("is_essence");
            headLinesType.is_best=object_data.optInt("is_best");
            headLinesType.bname=object_data.optString("bname");
            headLinesType.is_follow=object_data.optInt("is_follow");
            headLinesType.is_verify=object_data.optInt("is_verify");
            headLinesType.bpic=object_data.optString("bpic");
            headLinesType.daily_topics=object_data.optInt("daily_topics");
            headLinesType.have_video=object_data.optInt("have_video");
            headLinesType.from=object_data.optInt("from");
            headLinesType.column_title=object_data.optString("column_title");
            headLinesType.course_id=object_data.optString("course_id");
            headLinesType.res_type=object_data.optString("res_type");
            headLinesType.main_image=object_data.optString("main_image");
            headLinesType.episode_id=object_data.optString("episode_id");
            headLinesType.guid_content=object_data.optString("guid_content");
            headLinesType.data_status=object_data.optInt("data_status");
            headLinesType.course_vip_status=object_data.optString("course_vip_status");

            return headLinesType;
        }



    }




    /**
     * Returns null for a null argument and for every outcome except a non-empty "list" array
     * walked without an exception; an empty list, a missing or non-array list, or one bad element
     * all give null, even though the page flags were already read.
     */
    public static MainHotTopicBean paseJsonData(JSONObject object){
        if (null==object){
            return null;
        }
        MainHotTopicBean mainHotTopicBean=new MainHotTopicBean();

        mainHotTopicBean.is_last_page=object.optInt("is_last_page");
        mainHotTopicBean.btn_name=object.optString("btn_name");
        mainHotTopicBean.is_show_more_btn=object.optInt("is_show_more_btn");
        mainHotTopicBean.left_top_btn_name=object.optString("left_top_btn_name");


        // The catch covers the whole walk, so any JSONException or NullPointerException ends
        // parsing and falls through to the final return null.
        try {
            if (object.has("list") && object.get("list") instanceof JSONArray) {
                JSONArray headlines = object.optJSONArray("list");
                // Created before the length check, but an empty array still falls through to
                // return null, so callers never receive an empty data list.
                mainHotTopicBean.data = new ArrayList<>();
                if (null!=headlines&&headlines.length()>0){
                    int length_first=headlines.length();
                    for (int i=0;i<length_first;i++){
                        DataListHeadLine dataListHeadLine=new DataListHeadLine();
                        // optJSONObject(i) is null for an element that is not an object; the
                        // chained call then throws, which lands in the catch and makes the whole
                        // page null.
                        dataListHeadLine.type=headlines.optJSONObject(i).optInt("type");
                        // get, unlike the opt methods, throws when "data" is absent, so an element
                        // without it also makes the whole page null.
                        Object dt=headlines.optJSONObject(i).get("data");
                        // Example: {"type":1,"data":{...}} fills data;
                        // {"type":3,"data":[{...},{...}]} fills dataBang with two records;
                        // {"type":2,"data":[...]} fills neither, but the entry is still added.
                        if (dt instanceof JSONObject) {
                            dataListHeadLine.data = HeadLinesType.paseJsonData(headlines.optJSONObject(i).optJSONObject("data"));
                        }else
                        if (dt instanceof JSONArray){
                            //如果type为3则说明是班级
                            if (3==dataListHeadLine.type){
                                JSONArray datas_class=headlines.optJSONObject(i).optJSONArray("data");
                                if (null!=datas_class&&datas_class.length()>0){
                                    dataListHeadLine.dataBang=new ArrayList<>();
                                    int length=datas_class.length();
                                    for (int j=0;j<length;j++){
                                        // HeadLinesType.paseJsonData returns null for a non-object
                                        // element, so dataBang can hold null entries.
                                        dataListHeadLine.dataBang.add(HeadLinesType.paseJsonData(datas_class.optJSONObject(j)));
                                    }
                                }
                            }
                        }


                        // Added whichever branch ran, so the list has one entry per "list"
                        // element, in the same order.
                        mainHotTopicBean.data.add(dataListHeadLine);
                    }
                    return mainHotTopicBean;
                }
            }
        } catch (Exception e) {
        }

        return  null;
    }



}
