/*
 * Holds one topic post while it is being composed. It keeps the chosen board, the title, an
 * ordered list of text and image blocks, vote options, send state and draft metadata. checkAll and
 * its helpers check the post and return numeric result codes. toJson and toBean turn the post into
 * a draft JSON string and back, with toBean taking the id, send status, progress and sign from its
 * arguments when they are non-empty. PublishContent.parseUploadImageData copies server image
 * fields into a block after upload, and TypeContent.generateJsonStr then builds the server-bound
 * content array from the blocks.
 */
package com.lanravo.lib_topic.model;

import android.content.Context;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID, so instances can be passed as a whole, for example
 * through Intent extras.
 */
public class TopicPublishModelNew implements Serializable {
    /**
     * checkContentLegal and getImageNum compare against the literals "text" and "image" rather
     * than these constants, so renaming a value here also means changing those literals.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    private static final long serialVersionUID = 1L;

    /**
     * 基本信息
     */
    public String id;

    /**
     * 发送状态
     */
    public String send_status = "-1";
    /**
     * Progress and status are kept as strings; toBean fills them from its arguments first and
     * falls back to the draft JSON only when an argument is empty.
     */
    public String send_progress = "0";
    public int source_from;//发帖来源

    /**
     * toBean uses a non-empty topic_sign argument over the value stored in the draft.
     */
    public String topic_sign;//发帖唯一标识


    public boolean is_Hide_Help;
    public int active_type;
    public String active_tid;//活动页请求的tid
    public String titleHint;//标题提示
    public String contentHint;//内容提示
    //以下是话题的内容
    public String title;
    /**
     * Starts empty; isSelectedBang needs both bid and bangName to be non-empty, so setting only
     * one counts as no board chosen.
     */
    public String bid = "";
    public int isJoinBang = 1;
    public String bangName;
    public int type = 0;
    public int is_myself;
    public int is_help;
    public String new_tags = "";
    /**
     * Starts as an empty list; toBean appends to it and does not clear it, so restoring into an
     * instance that already holds options duplicates them.
     */
    public List<String> vote = new ArrayList<>();
    /**
     * Ordered blocks of text and images; toBean appends to this list the same way it appends to
     * vote.
     */
    public List<TypeContent> contentList = new ArrayList<>();
    public String errorLog;
    public String tid;
    public String record_id = "";
    public String bbid = "";

    public int has_pic;
    public int has_tag;

    public String zaojiao_task_id = "";
    //扩展字段json
    public String ext = "";

    public int is_edit;
    //是否必须带图
    public boolean isNeedPic = false;
    public int isOld = 0;
    //本地表字段
    public String time = "";              //时间
    /**
     * Rebuilt by toBean from toJson at the end of a restore; toJson itself never writes this
     * field.
     */
    public String draftJsonStr = "";      //草稿内容

    /**
     * Limit on the summed length of all text blocks, counted with CharSequence.length, so each
     * UTF-16 unit counts as one.
     */
    public int contentMaxCount = 10000;
    /**
     * checkAll rejects titles longer than this, and also titles shorter than 3 characters.
     */
    public int titleMaxCount = 50;

    /**
     * 以下是一些基本校验
     */

    public boolean isSelectedBang() {
        return !ToolString.isEmpty(bid) && !ToolString.isEmpty(bangName);
    }

    public boolean isTitleEmpty() {
        return ToolString.isEmpty(title);
    }

    /**
     * 功能描述：检查内容是否合规
     *
     * @return 5 无文字内容，6 文字超长，200 合规
     */
    public int checkContentLegal() {
        // Adds up the lengths of the non-empty text blocks only; image blocks and null entries are
        // skipped. For example, blocks of 4000 and 6500 characters give 10500, which is over
        // 10000, so the result is 6. Exactly 10000 gives 200. An empty list, or a list holding
        // only images, gives 5.
        int ret = 0;
        if (!ToolOthers.isListEmpty(contentList)) {
            int totalWord = 0;
            for (TypeContent typeContent : contentList) {
                if ((typeContent != null) && ("text".equals(typeContent.type)) && (typeContent.info != null) && (typeContent.info.content != null) && (!ToolString.isEmpty(typeContent.info.content.toString()))) {
                    totalWord += typeContent.info.content.length();
                }
            }
            if (totalWord > 0) {
                if (totalWord > contentMaxCount) {
                    ret = 6;
                } else {
                    ret = 200;
                }

            } else {
                ret = 5;
            }
        } else {
            ret = 5;
        }
        return ret;
    }

    /**
     * 统计图片数量，[0] 普通图片，[1] GIF
     */
    public int[] getImageNum() {
        // Index 0 counts images with is_gif other than 1, and index 1 counts GIFs. Image entries
        // with null info are not counted. For example, three images with one GIF among them give
        // {2, 1}.
        int[] ret = new int[2];
        if (!ToolOthers.isListEmpty(contentList)) {
            for (TypeContent typeContent : contentList) {
                if ((typeContent != null) && ("image".equals(typeContent.type)) && (typeContent.info != null)) {
                    if (typeContent.info.is_gif == 1) {
                        ret[1]++;//GIF
                    } else {
                        ret[0]++;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 功能描述：获取第一张图片的本地路径
     */
    public String getFirstImage() {
        // Stops at the first image entry that has info, even if its local_img is null. It returns
        // null when no such entry exists.
        String img = null;
        if (!ToolOthers.isListEmpty(contentList)) {
            for (TypeContent typeContent : contentList) {
                if ((typeContent != null) && ("image".equals(typeContent.type)) && (typeContent.info != null)) {
                    img = typeContent.info.local_img;
                    break;
                }
            }
        }
        return img;
    }

    /**
     * 功能描述：检查
     */
    public int checkAll(Context context) {
        // Checks run in a fixed order and the first failure wins: board (1), empty title (2),
        // content (5 or 6), then title length (3 if under 3 characters, 4 if over titleMaxCount).
        // Title length is only checked after the content passes. So a 1-character title with no
        // text returns 5, not 3. A 3- to 50-character title with valid text returns 200.
        int ret = 0;
        if (!isSelectedBang()) {
            ret = 1;
        } else if (isTitleEmpty()) {
            ret = 2;
        } else {
            int contentCheckRet = checkContentLegal();
            if (5 == contentCheckRet) {
                ret = 5;
            } else if (contentCheckRet == 6) {
                ret = 6;
            } else {
                // Logged before the range check, so the length shows up in the debug log even when
                // the title is then rejected.
                int titleLen = title.length();
                Logcat.dLog("titleng = " + titleLen);
                if (3 > titleLen) {
                    ret = 3;
                } else if (titleMaxCount < titleLen) {
                    ret = 4;
                } else {
                    ret = 200;
                }
            }
        }
        return ret;
    }


    /**
     * 功能描述：话题投票json字符串
     */
    public static String generateVoteJsonStr(List<String> contentList) {
        // Keeps the input order. It returns null, not "[]", for an empty list.
        if (!ToolOthers.isListEmpty(contentList)) {
            JSONArray tmpContentArray = new JSONArray();
            for (String item : contentList) {
                tmpContentArray.put(item);
            }
            return tmpContentArray.toString();
        }
        return null;
    }

    /**
     * 功能描述：自动保存使用
     */
    public String toJson() {
        // For autosave. A field that is null is left out of the object, because org.json drops
        // null values; toBean later reads such keys back as "". If a contentList entry is null,
        // the NullPointerException is caught here, the keys after contentList are not written, and
        // the partial object is returned.
        JSONObject draftJson = new JSONObject();
        try {
            draftJson.put("title", title);
            draftJson.put("bid", bid);
            draftJson.put("bangName", bangName);
            draftJson.put("type", type);
            draftJson.put("is_myself", is_myself);
            draftJson.put("is_help", is_help);
            draftJson.put("is_Hide_Help", is_Hide_Help);
            draftJson.put("new_tags", new_tags);
            draftJson.put("source_from", source_from);
            draftJson.put("ext", ext);
            draftJson.put("isNeedPic", isNeedPic);
            // Vote options are copied one by one so the draft stores them as a JSON array and not
            // as a string.
            JSONArray voteArray = new JSONArray();
            for (int i = 0; i < vote.size(); i++) {
                voteArray.put(vote.get(i));
            }
            draftJson.put("vote", voteArray);
            JSONArray contentArr = new JSONArray();
            for (int i = 0; i < contentList.size(); i++) {
                contentArr.put(contentList.get(i).toJson());
            }
            draftJson.put("contentList", contentArr);
            draftJson.put("errorLog", errorLog);
            draftJson.put("tid", tid);
            draftJson.put("is_edit", is_edit);
            draftJson.put("has_pic", has_pic);
            draftJson.put("has_tag", has_tag);
            draftJson.put("id", id);
            draftJson.put("isOld", isOld);
            draftJson.put("time", time);
            draftJson.put("send_status", send_status);
            draftJson.put("send_progress", send_progress);
            draftJson.put("topic_sign", topic_sign);
            draftJson.put("active_tid", active_tid);
            draftJson.put("active_type", active_type);
            draftJson.put("titleHint", titleHint);
            draftJson.put("contentHint", contentHint);
            draftJson.put("record_id", record_id);
            draftJson.put("zaojiao_task_id", zaojiao_task_id);
            draftJson.put("bbid", bbid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return draftJson.toString();
    }

    /**
     * 功能描述：从草稿json还原，非空参数优先于json中的值
     */
    public TopicPublishModelNew toBean(String jsonStr, String id, String send_status, String send_progress, String topic_sign) {
        try {
            // An invalid jsonStr throws here, before any field is assigned. The catch then returns
            // this unchanged, and draftJsonStr is not refreshed.
            JSONObject jsonObject = new JSONObject(jsonStr);
            // For each of these four fields, a non-empty argument wins over the stored value. For
            // example, passing send_status "1" keeps "1" even if the draft says "-1".
            if (!ToolString.isEmpty(id)) {
                this.id = id;
            } else {
                this.id = jsonObject.optString("id");
            }
            if (!ToolString.isEmpty(send_status)) {
                this.send_status = send_status;
            } else {
                this.send_status = jsonObject.optString("send_status");
            }
            if (!ToolString.isEmpty(send_progress)) {
                this.send_progress = send_progress;
            } else {
                this.send_progress = jsonObject.optString("send_progress");
            }
            if (!ToolString.isEmpty(topic_sign)) {
                this.topic_sign = topic_sign;
            } else {
                this.topic_sign = jsonObject.optString("topic_sign");
            }
            // optString turns missing keys into "", so fields that were null when saved come back
            // as empty strings.
            title = jsonObject.optString("title");
            bid = jsonObject.optString("bid");
            bangName = jsonObject.optString("bangName");
            type = jsonObject.optInt("type");
            is_myself = jsonObject.optInt("is_myself");
            is_help = jsonObject.optInt("is_help");
            new_tags = jsonObject.optString("new_tags");
            source_from = jsonObject.optInt("source_from");
            is_Hide_Help = jsonObject.optBoolean("is_Hide_Help", false);
            active_type = jsonObject.optInt("active_type");
            active_tid = jsonObject.optString("active_tid");
            titleHint = jsonObject.optString("titleHint");
            contentHint = jsonObject.optString("contentHint");
            ext = jsonObject.optString("ext");
            isNeedPic = jsonObject.optBoolean("isNeedPic", false);
            // Added to the existing options and not replacing them.
            JSONArray voteArr = jsonObject.optJSONArray("vote");
            if (voteArr != null) {
                for (int i = 0; i < voteArr.length(); i++) {
                    vote.add(voteArr.optString(i));
                }
            }
            JSONArray contentArr = jsonObject.optJSONArray("contentList");
            if (contentArr != null) {
                for (int i = 0; i < contentArr.length(); i++) {
                    // An element that is not a JSON object gives a null object here, and
                    // TypeContent.toBean then returns a blank entry with type "" and null info.
                    // That entry is still added. The check methods skip such blank entries.
                    contentList.add(new TypeContent().toBean(contentArr.optJSONObject(i)));
                }
            }
            errorLog = jsonObject.optString("errorLog");
            tid = jsonObject.optString("tid");
            is_edit = jsonObject.optInt("is_edit");
            has_pic = jsonObject.optInt("has_pic");
            has_tag = jsonObject.optInt("has_tag");
            isOld = jsonObject.optInt("isOld");
            time = jsonObject.optString("time");
            record_id = jsonObject.optString("record_id");
            zaojiao_task_id = jsonObject.optString("zaojiao_task_id");
            bbid = jsonObject.optString("bbid");
            // Serialized again from the restored fields, so the stored draft string includes the
            // argument overrides and the "" defaults.
            draftJsonStr = this.toJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Payload of one block. Text blocks use content; image blocks use the local and server paths,
     * hashes and dimensions. A GIF upload fills the separate gif_* fields, so a GIF item can carry
     * both its static thumbnail data and its animated data.
     */
    public static class PublishContent implements Serializable {
        public String local_img;//本地图片路径
        public String local_thumb;//本地缩略图路径
        public String service_img;//服务端图片路径
        public String service_thumb;//服务端缩略图路径
        public String local_hash;//本地hash
        public String service_hash;//服务端返回的hash
        public CharSequence content = "";
        public int is_gif;
        public int width;
        public int height;
        public int size;

        public int gif_width;
        public int gif_height;
        public int gif_size;
        public String gif_service_hash;

        /**
         * 功能描述：解析图片相应数据
         *
         * @param uploadRes
         * @return
         */
        public static boolean parseUploadImageData(JSONArray uploadRes, TopicPublishModelNew.PublishContent msg, boolean isGif) {
            // Reads only the first element of uploadRes. It returns true only when the key it
            // needs is non-empty: "original" for a GIF upload and "thumb" otherwise. When it
            // returns false, msg is left unchanged. On the non-GIF path, service_img is written
            // only when msg.is_gif is not 1, so the GIF original stored by the GIF path is kept
            // whichever upload finishes first.
            JSONObject fileJsonInfo = null;
            if (uploadRes != null) {
                fileJsonInfo = uploadRes.optJSONObject(0);
            }
            boolean ret = false;
            if (null != fileJsonInfo) {
                /**
                 *为了处理gif上传逻辑，使用双file_hash字段来处理
                 */
                if (isGif) {
                    String service_img = fileJsonInfo.optString("original");
                    if (!ToolString.isEmpty(service_img)) {
                        //保持gif原图在其中用于保存本地
                        msg.service_img = service_img;
                        msg.gif_service_hash = fileJsonInfo.optString("file_hash");

                        msg.gif_size = fileJsonInfo.optInt("size");
                        msg.gif_width = fileJsonInfo.optInt("width");
                        msg.gif_height = fileJsonInfo.optInt("height");
                        ret = true;
                    } else {
                        ret = false;
                    }
                } else {
                    String service_thumb = fileJsonInfo.optString("thumb");
                    if (!ToolString.isEmpty(service_thumb)) {
                        if (1 != msg.is_gif) {//该 item 不是gif的时候使用该字段
                            msg.service_img = fileJsonInfo.optString("original");
                        }
                        msg.service_thumb = service_thumb;
                        msg.service_hash = fileJsonInfo.optString("file_hash");
                        msg.size = fileJsonInfo.optInt("size");
                        msg.width = fileJsonInfo.optInt("width");
                        msg.height = fileJsonInfo.optInt("height");
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
            }
            return ret;
        }

        /**
         * content is written as its text, so any spans on a CharSequence are not kept. Unlike the
         * other fields, service_hash comes after width and height, but key order does not affect
         * toBean.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("local_img", local_img);
                jsonObject.put("local_thumb", local_thumb);
                jsonObject.put("service_img", service_img);
                jsonObject.put("service_thumb", service_thumb);
                jsonObject.put("local_hash", local_hash);
                jsonObject.put("is_gif", is_gif);
                jsonObject.put("width", width);
                jsonObject.put("height", height);
                jsonObject.put("service_hash", service_hash);
                jsonObject.put("size", size);
                jsonObject.put("gif_width", gif_width);
                jsonObject.put("gif_height", gif_height);
                jsonObject.put("gif_service_hash", gif_service_hash);
                jsonObject.put("gif_size", gif_size);
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * A null object leaves this entry as it is. Missing keys become "" for strings and 0 for
         * numbers, and content always comes back as a plain String.
         */
        public PublishContent toBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                return this;
            }
            local_thumb = jsonObject.optString("local_thumb");
            local_img = jsonObject.optString("local_img");
            service_img = jsonObject.optString("service_img");
            service_thumb = jsonObject.optString("service_thumb");
            local_hash = jsonObject.optString("local_hash");
            is_gif = jsonObject.optInt("is_gif");
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
            service_hash = jsonObject.optString("service_hash");
            size = jsonObject.optInt("size");
            gif_width = jsonObject.optInt("gif_width");
            gif_height = jsonObject.optInt("gif_height");
            gif_service_hash = jsonObject.optString("gif_service_hash");
            gif_size = jsonObject.optInt("gif_size");
            content = jsonObject.optString("content");
            return this;
        }
    }

    /**
     * One block in the post: type selects text or image, info holds the payload, and position is
     * its order key.
     */
    public static class TypeContent implements Serializable {
        public static final int IMAGE_ITEM = 1;
        public static final int EDIT_ITEM = 2;
        public String type = "";
        public PublishContent info;
        public long position;

        public TypeContent() {
        }

        public TypeContent(long position, String type, PublishContent info) {
            if (type != null) {
                this.type = type;
            }
            if (info != null) {
                this.info = info;
            }
            this.position = position;
        }

        /**
         * 功能描述：获取当前item类别
         */
        public int getType() {
            // Any type other than "image", including the "" left by a blank restore, is treated as
            // a text-edit item.
            if (type.equals(TYPE_IMAGE)) {
                return IMAGE_ITEM;
            } else {
                return EDIT_ITEM;
            }
        }

        /**
         * Static, so it is shared by every instance and screen in the process. This class only
         * ever increments it, in createTextInstance.
         */
        public static int edtiTextCount;//当前发帖界面对应的输入框

        /**
         * 功能描述：创建文本对象
         */
        public static TypeContent createTextInstance(long position, CharSequence content) {
            // Counts every text block created this way, even if the block is later thrown away.
            edtiTextCount++;
            TypeContent topicContent;
            PublishContent topicPublished = new PublishContent();
            topicPublished.content = content;
            topicContent = new TypeContent(position, TYPE_TEXT, topicPublished);
            return topicContent;
        }

        /**
         * 功能描述：内容json序列化 ，目前主要用于自动保存
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                // Blocks with null info are saved with type and position only, and toBean later
                // restores them with an empty PublishContent.
                if (info != null) {
                    jsonObject.put("info", info.toJson());
                }
                jsonObject.put("position", position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        public TypeContent toBean(JSONObject jsonObject) {
            if (jsonObject == null) {
                return this;
            }
            type = jsonObject.optString("type");
            position = jsonObject.optLong("position");
            // info is always non-null after this line, because PublishContent.toBean(null) returns
            // the new empty object unchanged.
            info = new PublishContent().toBean(jsonObject.optJSONObject("info"));
            return this;
        }


        public static final String SERVER_REPLACE_BR = "&lt;br /&gt;";
        /**
         * Sent as the content of an empty text block, so the block still produces a row on the
         * server.
         */
        public static final String REPLACE_TO_BR = "<br />";

        /**
         * 功能描述：输出为图文混合的json
         *
         * @param tmpTypeContent
         * @return
         */
        public static String generateJsonStr(List<TypeContent> tmpTypeContent) {
            // Builds the array sent to the server. Text passes through EmojiUtils.convertTag4 with
            // the application's assets, and then "<br/>" is turned into newlines. Images send
            // their server paths, so images must be uploaded first. Entries of any other type
            // produce no row, so a non-empty list made only of such entries gives "[]". Text and
            // image entries need non-null info, because only JSONException is caught here.
            if (!ToolOthers.isListEmpty(tmpTypeContent)) {
                try {
                    JSONArray tmpContentArray = new JSONArray();
                    for (TypeContent content : tmpTypeContent) {
                        JSONObject tmpRowJson = new JSONObject();
                        JSONObject tmpChildJson = null;
                        String tmpType = content.type;
                        PublishContent tmpData = content.info;
                        if (TYPE_TEXT.equals(tmpType)) {

                            tmpChildJson = new JSONObject();
                            if ((tmpData.content != null) && (!ToolString.isEmpty(tmpData.content.toString()))) {
                                tmpChildJson.put("content", EmojiUtils.convertTag4(tmpData.content.toString(), AppManagerWrapper.getInstance().getmApplication().getAssets()).replaceAll("<br/>", "\n"));
                            } else {
                                tmpChildJson.put("content", REPLACE_TO_BR);
                            }
                        } else if (TYPE_IMAGE.equals(tmpType)) {
                            tmpChildJson = new JSONObject();
                            tmpChildJson.put("is_gif", tmpData.is_gif);
                            tmpChildJson.put("width", tmpData.width);
                            tmpChildJson.put("height", tmpData.height);
                            tmpChildJson.put("img", tmpData.service_img);
                            tmpChildJson.put("thumb", tmpData.service_thumb);
                        }
                        if (tmpChildJson != null) {
                            tmpRowJson.put("type", content.type);
                            tmpRowJson.put("info", tmpChildJson);
                            tmpContentArray.put(tmpRowJson);
                        }
                    }
                    if (tmpContentArray.length() >= 0) {
                        return tmpContentArray.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached for a null or empty list, or after a JSONException.
            return null;
        }
    }
}
