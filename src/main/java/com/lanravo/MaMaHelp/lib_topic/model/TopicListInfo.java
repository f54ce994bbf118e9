/*
 * Turns a JSON object into a topic list: paseJsonData reads the prompt text and hands each of the
 * topic_list and list arrays to TopicListItemInfo.paseJsonArray. That method builds one item per
 * object entry, copies its scalar fields and both picture arrays, and passes its edit_info object
 * to getEditModel. When getEditModel returns a model, the item's id, bid, bname and typeid are
 * copied into it and is_edit is set to 1. An item therefore carries an edit model only when
 * edit_info was present and parsed without error.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListInfo {
    public String text;//发布帖子控件提示语
    public List<TopicListItemInfo> topic_list, list;

    /**
     * Returns null only for a null object; missing keys give an empty text and, through
     * paseJsonArray, empty lists rather than null.
     */
    public static TopicListInfo paseJsonData(JSONObject json) {
        if (json==null) {
            return null;
        }
        TopicListInfo data=new TopicListInfo();
        data.text=json.optString("text");
        // Both arrays go through the same item parser, so items in either list carry the same
        // fields.
        data.topic_list= TopicListItemInfo.paseJsonArray(json.optJSONArray("topic_list"));
        data.list=TopicListItemInfo.paseJsonArray(json.optJSONArray("list"));
        return data;
    }

    /**
     * 帖子列表
     */
    public static class TopicListItemInfo {
        public String id, title, comments, dateline, content, bname, bid, favorites, likenum;
        public int choice, recom, vote_show,  is_solve, typeid, is_ques_yz,
                is_active, task_coin;// 0审核中 1 未审核 2已审核
        public int edit_is_open;//1 表示添加的话题可编辑  微聊日记
        public String edit_toast_msg; //edit_is_open =1 时此字段有值
        //图片地址，没有则长度为0
        public ArrayList<String> picture;
        //图片地址，没有则长度为0
        public ArrayList<String> original_picture;
        //编辑UI数据
        public TopicPublishModelNew modelNew;

        /**
         * Never returns null: a null array gives an empty list, and entries that are not JSON
         * objects are skipped, so the result can be shorter than the array.
         */
        public static List<TopicListItemInfo> paseJsonArray(JSONArray arr) {
            List<TopicListItemInfo> list = new ArrayList<TopicListItemInfo>();
            for (int i = 0; arr!= null&&i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    TopicListItemInfo tnf = new TopicListItemInfo();
                    tnf.id = obj.optString("id");
                    tnf.title = obj.optString("title");
                    tnf.comments = obj.optString("comments");
                    tnf.dateline = obj.optString("dateline");
                    tnf.content = obj.optString("content");
                    tnf.choice = obj.optInt("choice");
                    tnf.recom = obj.optInt("recom");
                    tnf.vote_show = obj.optInt("vote_show");
                    tnf.is_solve = obj.optInt("is_solve");
                    tnf.typeid = obj.optInt("typeid");
                    tnf.is_ques_yz = obj.optInt("is_ques_yz");
                    tnf.is_active = obj.optInt("is_active");
                    tnf.bname = obj.optString("bname");
                    tnf.bid = obj.optString("bid");
                    tnf.favorites = obj.optString("favorites");
                    tnf.likenum = obj.optString("likenum");
                    tnf.task_coin = obj.optInt("task_coin");
                    tnf.edit_is_open = obj.optInt("edit_is_open");
                    tnf.edit_toast_msg = obj.optString("edit_toast_msg");

                    // picture and original_picture are always created, so they are empty rather
                    // than null when a key is missing; the two are filled separately and need not
                    // have the same length.
                    tnf.picture = new ArrayList<String>();
                    JSONArray picArr = obj.optJSONArray("picture");
                    for (int j = 0; picArr!= null&&j < picArr.length(); j++) {
                        tnf.picture.add(picArr.optString(j));
                    }
                    tnf.original_picture = new ArrayList<String>();
                    JSONArray picArrOriginal = obj.optJSONArray("original_picture");
                    for (int j = 0; picArrOriginal!= null&&j < picArrOriginal.length(); j++) {
                        tnf.original_picture.add(picArrOriginal.optString(j));
                    }

                    // getEditModel returns null for a missing edit_info, which leaves modelNew
                    // null.
                    JSONObject  editJson=obj.optJSONObject("edit_info");
                    TopicPublishModelNew modelNewTemp=getEditModel(editJson);
                    // getEditModel does not read tid, bid, bang name or type from edit_info, so
                    // they are taken from the list item here.
                    if (modelNewTemp!=null){
                        modelNewTemp.tid=tnf.id;
                        modelNewTemp.is_edit=1;
                        modelNewTemp.bid = tnf.bid;
                        modelNewTemp.bangName=tnf.bname;
                        modelNewTemp.type=tnf.typeid;

                        tnf.modelNew=modelNewTemp;
                    }

                    list.add(tnf);
                }
            }
            return list;
        }
    }

    /**
     * Builds a TopicPublishModelNew from an edit_info object: scalar flags first, then tag ids
     * when has_tag is 1, then the ordered content blocks. Returns null for a null object or when
     * any step throws.
     */
    public static TopicPublishModelNew getEditModel(JSONObject editJson){
        if (editJson==null){
            return null;
        }
        try {
            TopicPublishModelNew  model=new TopicPublishModelNew();
            model.title = editJson.optString("title");
            model.has_pic = editJson.optInt("has_pic");
            model.has_tag= editJson.optInt("has_tag");
            model.is_myself=editJson.optInt("is_myself");
            model.is_help=editJson.optInt("is_help");
            // Tags are read only when has_tag is exactly 1; otherwise new_tags is left as the new
            // model set it.
            if (1==model.has_tag){
                JSONArray arrTag=editJson.optJSONArray("tag_id");
                if (arrTag!=null){
                    int arrTagLit = arrTag.length();
                    StringBuilder sbBuilder = new StringBuilder();
                    // Non-empty ids are joined with commas: for ["12", "", "34"], index 0 appends
                    // "12,", index 1 is skipped, and index 2 is the last index so it adds no
                    // comma, giving "12,34".
                    for (int i = 0; i < arrTagLit; i++) {
                        String tagId = arrTag.optString(i);
                        if (!ToolString.isEmpty(tagId)) {
                            sbBuilder.append(tagId);
                            if (i != (arrTagLit - 1)) {
                                sbBuilder.append(",");
                            }
                        }
                    }
                    // new_tags is set only when at least one id was kept, so an array of empty ids
                    // leaves it unset.
                    if (sbBuilder.length() > 0) {
                        model.new_tags = sbBuilder.toString();
                    }
                }

            }
             // contentList keeps the order of topic_content; without that array it is not assigned
             // at all.
             JSONArray arr=editJson.optJSONArray("topic_content");
            if (arr!=null){
                ArrayList<TopicPublishModelNew.TypeContent> listTemp=new ArrayList<TopicPublishModelNew.TypeContent>();
                int arrLit=arr.length();
                for (int j = 0; j < arrLit; j++) {
                    JSONObject objContent = arr.optJSONObject(j);
                    if (objContent != null) {
                        TopicPublishModelNew.TypeContent typeContentTemp=new TopicPublishModelNew.TypeContent();
                        typeContentTemp.type=objContent.optString("type");
                        JSONObject objInfo=objContent.optJSONObject("info");
                        TopicPublishModelNew.PublishContent  publishContent=new TopicPublishModelNew.PublishContent();
                        // With an info object present, only image and text blocks are kept: image
                        // blocks take the server image, thumbnail, width, height and gif flag,
                        // text blocks take the content string.
                        if (objInfo!=null){
                            if ("image".equals(typeContentTemp.type)){
                                publishContent.service_img=objInfo.optString("img");
                                publishContent.service_thumb=objInfo.optString("thumb");
                                publishContent.width=objInfo.optInt("width");
                                publishContent.height=objInfo.optInt("height");
                                publishContent.is_gif=objInfo.optInt("is_gif");
                            }else if ("text".equals(typeContentTemp.type)){
                                publishContent.content=objInfo.optString("content");
                            }else {
                                // An info object with any other type drops the whole block. A
                                // block with no info is still added, with an empty PublishContent,
                                // whatever its type.
                                continue;
                            }
                        }
                        typeContentTemp.info=publishContent;

                        listTemp.add(typeContentTemp);
                    }
                }
                model.contentList=listTemp;
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
