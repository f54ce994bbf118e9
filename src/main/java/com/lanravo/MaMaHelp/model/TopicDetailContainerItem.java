/*
 * Holds the whole payload of a topic detail page, which Gson fills into public fields whose names
 * match the JSON keys. respData takes the raw response, unwraps the data part of an
 * LmbRequestResult envelope and returns it. isBangEmpty lets callers check whether a usable bang
 * block came back. The nested topic, recommendation, tag and comment types are separate classes.
 */
package com.lanravo.MaMaHelp.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.base.jsons.LmbRequestResult;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class TopicDetailContainerItem implements Serializable {

    public static final long serialVersionUID = -1050606116977185825L;

    public int comment_count;
    public int publish_type;
    public String uid;
    public int is_myself;//			是否是自己 1：是
    public int isfav;
    public int is_can_comment;
    public int is_verify;
    public String isjoin;//string 0从未参加,1,从未参加过右上角显示参加按钮 2参加右上角显示取消按钮 3已经参加过右上角显示参加按钮

    public TopicDetailADItem ad_info;//广告数据
    public TopicActive activity;
    public TopicItem topic;
    public TopicDetailBangItem bang;
    public TopicDetailRecommendListItem recommend;
    public List<TopicDetailTagItem> tags;//		标签
    public List<TopicDetailCommentsItem> comment_list;//最热评论
    public List<TopicDetailHelpSolutionItem> solved_comment;
    public List<TopicDetailCommentsItem> quest_other_comment;


    /**
     * Returns null when result is null or empty, when parsing throws, or when the JSON has no data
     * key, so callers must null-check.
     */
    public static TopicDetailContainerItem respData(String result) {
        TopicDetailContainerItem topicDetailContainer = null;
        if (!TextUtils.isEmpty(result)) {
            try {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds data
                // as a TopicDetailContainerItem and not as a map.
                Type type = new TypeToken<LmbRequestResult<TopicDetailContainerItem>>() {
                }.getType();
                LmbRequestResult<TopicDetailContainerItem> r = new Gson().fromJson(result, type);
                topicDetailContainer = r.data;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return topicDetailContainer;
    }

    public boolean isBangEmpty() {
        // A bang object without a bid is treated the same as a missing one.
        if (bang == null || bang.bid == null) {
            return true;
        }
        return false;
    }

}
