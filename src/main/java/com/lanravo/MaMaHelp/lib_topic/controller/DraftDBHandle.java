/*
 * Static helpers for the current user's draft table: some pass straight through to DraftTableDao,
 * others query the content provider at DBConstantInfo.uri directly. Each direct query keeps only
 * rows with id above 0 and the current uid, then appends a caller-supplied SQL fragment.
 * getDataFromDraftTb maps each row to a DraftBean by column position and reverses the order, so
 * getDraftList, which sorts by time, comes back latest first. deleteDraftPicsFile removes draft
 * pictures only when they sit under the draft pictures directory.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.domain.DraftBean;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DraftDBHandle {

    public static void updateDraft(Context context, String bid, String zaojiao_task_id) {
        DraftTableDao.getInstance().updateDraft(context, bid, zaojiao_task_id);
    }

    public static void updateDraft2AllFail(Context context) {
        DraftTableDao.getInstance().updateDraft2AllFail(context);
    }

    public static void updateDraftSendProgress(Context context, String id, String sendProgress) {
        DraftTableDao.getInstance().updateDraftSendProgress(context, id, sendProgress);
    }

    public static void deleteDraft(Context context, String id) {
        DraftTableDao.getInstance().deleteDraft(context, id);
    }

    /**
     * <pre>
     * 删除草稿的图片
     * 只删除本地缓存文件中的草稿图片
     * </pre>
     */
    public static void deleteDraftPicsFile(String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            // Only paths under TopicDefine.DraftPicsFilePath are deleted; any other path is left
            // in place, and a failed delete is not reported.
            if (info.startsWith(TopicDefine.DraftPicsFilePath)) {
                File file = new File(info);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The condition is pasted raw after the uid clause, so it must start with a SQL continuation
     * such as " and ..."; the result is null on any exception and an empty list when no rows
     * match.
     */
    private static ArrayList<DraftBean> getDataFromDraftTb(Context context, String condition) {
        ArrayList<DraftBean> draftBeans = null;
        try {
            // Each getString index below refers to this projection's position, so adding or moving
            // a column means updating both places.
            Cursor cursor = context.getContentResolver().query(DBConstantInfo.uri, new String[]{"id", "title",
                    "content", "image", "type", "isprivate",
                    "choicetagid", "time", "reply_who",
                    "reply_who_content", "reply_who_id", "bid", "bangtype",
                    "bangname", "tid", "topictype",
                    "topictitle", "topicimg", "bbtype",
                    "bbbirthday", "expert_uid", "expert_face",
                    "coin", "ptype", "product_id",
                    "product_pic", "product_name", "product_price", "expert_name",
                    "is_invite_expert", "bbid", "zaojiao_task_id",
                    "uploadPicInfos", "eid", "report_type",
                    "topic_sign", "send_status", "send_progress", "reply_bar_title"},
                    "id>0 and uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(context) + condition, null, null);
            draftBeans = new ArrayList<DraftBean>();
            // moveToFirst runs only when rows exist, so the do-while starts on a valid row and
            // stops when moveToNext reports the end.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    DraftBean draft = new DraftBean();
                    draft.id = cursor.getString(0);
                    draft.title = cursor.getString(1);
                    draft.content = cursor.getString(2);
                    draft.image = cursor.getString(3);
                    draft.type = cursor.getString(4);
                    draft.isprivate = cursor.getString(5);
                    draft.tags_text = cursor.getString(6);
                    draft.time = cursor.getString(7);
                    draft.reply_who = cursor.getString(8);
                    draft.reply_who_content = cursor.getString(9);
                    draft.reply_who_id = cursor.getString(10);
                    draft.bid = cursor.getString(11);
                    draft.bangtype = cursor.getString(12);
                    draft.bangtitle = cursor.getString(13);
                    draft.tid = cursor.getString(14);
                    draft.topictype = cursor.getString(15);
                    draft.topictitle = cursor.getString(16);
                    draft.topicimg = cursor.getString(17);
                    draft.bbtype = cursor.getString(18);
                    draft.bbbirthday = cursor.getString(19);
                    draft.expert_uid = cursor.getString(20);
                    draft.expert_face = cursor.getString(21);
                    draft.coin = cursor.getString(22);
                    draft.ptype = cursor.getString(23);
                    draft.product_id = cursor.getString(24);
                    draft.product_pic = cursor.getString(25);
                    draft.product_name = cursor.getString(26);
                    draft.product_price = cursor.getString(27);
                    draft.expert_name = cursor.getString(28);
                    // The integer read has its own try, so a failure there leaves is_invite_expert
                    // at its default and the rest of the row still loads.
                    try {
                        draft.is_invite_expert = cursor.getInt(29);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    draft.bbid = cursor.getString(30);
                    draft.zaojiao_task_id = cursor.getString(31);
                    // This column stores the upload picture list as a JSON array string; it is
                    // parsed below only when non-empty, else uploadPicInfos keeps its default.
                    String jsonArrayStr = cursor.getString(32);
                    draft.eid = cursor.getString(33);
                    draft.report_type = cursor.getString(34);
                    draft.topic_sign = cursor.getString(35);
                    draft.send_status = cursor.getString(36);
                    draft.send_progress = cursor.getString(37);
                    draft.reply_bar_title = cursor.getString(38);
                    if (!StringUtils.isEmpty(jsonArrayStr)) {
                        draft.uploadPicInfos = TopicUploadPicInfo.paseJsonArray(jsonArrayStr);
                    }
                    draftBeans.add(draft);
                } while (cursor.moveToNext());
            }
            cursor.close();
            // The cursor order is reversed; with getDraftList's ascending ORDER BY time the newest
            // draft ends up first.
            Collections.reverse(draftBeans);
        } catch (Exception e) {
            e.printStackTrace();
            draftBeans = null;
        }
        return draftBeans;
    }

    public static ArrayList<DraftBean> getDraftList(Context context) {
        // Rows whose send_status is '0' are left out of the list.
        return getDataFromDraftTb(context, " and send_status<>'0' ORDER BY time");
    }

    public static ArrayList<TopicPublishModelNew> getAsynSendTopicByBid(Context context, String bid) {
        return DraftTableDao.getInstance().getAsynSendTopicByBid(context, bid);
    }

    /**
     * Counts rows under the same uid filter plus condition; it returns 0 when the cursor is null
     * or the query throws.
     */
    public static int getDraftCount(Context context, String condition) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DBConstantInfo.uri, new String[]{"id", "title",
                    "content", "image", "type"},
                    "id>0 and uid=" + AppManagerWrapper.getInstance().getAppManger().getUid(context) + condition, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public static int getDraftListCount(Context context) {
        return DraftTableDao.getInstance().getDraftListCount(context);
    }

    public static int getFailDraftCount(Context context) {
        return DraftTableDao.getInstance().getFailDraftCount(context);
    }


}
