/*
 * Fetches the face-package list from the server, stores it as a JSON string under the "face_data"
 * preference, and prefetches the images it points to. The public getEmojiInfo starts a request
 * with a retry count of five. A successful response is parsed and handed to merge on the caller's
 * executor, away from the network callback. merge matches the new kinds against the previously
 * stored list by title and compares hashes to decide which group and cover images to download. For
 * show_type "1" kinds it also writes a name-to-cover map and a comma-joined code list into
 * EmojiXMLDetail. Another request is chained only while the stored face_data is still empty.
 */
package com.lanravo.MaMaHelp.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.emoji.entity.EmojiInfo;
import com.lanravo.MaMaHelp.emoji.entity.EmojiKind;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.EmojiXML;
import com.lanravo.base.db.EmojiXMLDetail;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolString;

import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmojiManager {
    /**
     * A count of 5 allows up to seven requests in total: onAfter schedules a retry at counts 5
     * through 0, and the chain stops only once the count has dropped below zero.
     */
    public static void getEmojiInfo(final Context context, final ExecutorService executorService) {
        getEmojiInfo(context, executorService, 5);
    }

    private static void getEmojiInfo(final Context context, final ExecutorService executorService, final int tryCount) {
        GetRequest request = OkGo.get(BaseDefine.host + "/tool-facepackage/update");
        // params
        request.params("mvc", "1");

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(final String s, Call call, Response response) {
                // Parsing and merging run as an executor task. Each failed check before merge ends
                // the task without touching the stored data.
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        LmbRequestResult<JSONObject> jsonResult = null;
                        try {
                            jsonResult = BaseTools.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jsonResult == null) {
                            return;
                        }
                        if (!"0".equals(jsonResult.ret)) {
                            return;
                        }
                        if (jsonResult.data == null) {
                            return;
                        }
                        if (!jsonResult.data.has("face_data")) {
                            return;
                        }
                        // optJSONArray gives null when face_data is present but is not an array,
                        // and merge returns early on null.
                        JSONArray face_data = jsonResult.data.optJSONArray("face_data");
                        try {
                            merge(context, face_data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                // Retries are scheduled here whether or not this request succeeded. The decision
                // rests only on the stored preference checked below.
                if (tryCount < 0) {
                    return;
                }
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The one-second pause comes before the check. If merge has not yet
                            // saved face_data by then, another request is sent even though this
                            // one may have succeeded.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // A non-empty face_data left by an earlier run stops the retries, even
                        // when this request failed.
                        if (ToolString.isEmpty(EmojiXML.getInstance().getPerference(context, "face_data"))) {
                            // 拉取数据失败,继续尝试
                            getEmojiInfo(context, executorService, tryCount - 1);
                        }
                    }
                });

            }
        });
    }

    /**
     * Throws on parse errors or unexpected input; the executor task that calls it catches and
     * prints them.
     */
    private static void merge(Context context, JSONArray face_data) throws Exception {
        if (face_data == null) {
            return;
        }
        List<EmojiKind> emojiKindList = EmojiKind.parseJsonArr(face_data);
        if (emojiKindList == null || emojiKindList.isEmpty()) {
            return;
        }
        // The previous list is read before the save below overwrites it. If it fails to parse,
        // list stays null and every kind is treated as new.
        String string = EmojiXML.getInstance().getPerference(context, "face_data");
        List<EmojiKind> list = null;
        if (!TextUtils.isEmpty(string)) {
            // 有json数据,需要判断图片是否需要更新
            try {
                list = EmojiKind.parseJsonArr(new JSONArray(string));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The save happens before any image work. An exception later in this method therefore
        // leaves the new JSON stored while the remaining downloads and code entries are skipped.
        EmojiXML.getInstance().savePerference(context, "face_data", face_data.toString());

        // Collects ",[code]" for each bracketed chs in show_type "1" kinds. For example, "[a]" and
        // "[b]" give ",[a],[b]", and the substring at the end drops the first comma to store
        // "[a],[b]".
        StringBuilder need_show_keyboard = new StringBuilder();
        for (EmojiKind emojiKind : emojiKindList) {
            EmojiKind oldEmojiKind = null;
            if (list != null) {
                // Kinds are matched by title only, so a kind whose title changed counts as new.
                for (EmojiKind item : list) {
                    if (emojiKind.title != null && emojiKind.title.equals(item.title)) {
                        oldEmojiKind = item;
                        break;
                    }
                }
            }
            // The group icon is downloaded again when there is no old kind or its group_hash
            // differs. clearDiskCache is given only the context, not the old image URL.
            if (oldEmojiKind == null || oldEmojiKind.group_hash == null || !oldEmojiKind.group_hash.equals(emojiKind.group_hash)) {
                if (oldEmojiKind != null && oldEmojiKind.group_image != null) {
                    // 删除老的图片缓存
                    ImageLoaderNew.clearDiskCache(context);
                }
                // 下载新的图片
                ImageLoaderNew.downloadOnly(emojiKind.group_image);
            }
            EmojiInfo oldEmojiInfo = null;
            // Covers are compared only when no old kind exists or the kind's package_hash changed.
            // In that case each emoji is matched to its old entry by id and downloaded again when
            // the match is missing or cover2x_hash differs.
            for (EmojiInfo emojiInfo : emojiKind.list) {
                // 如果压缩包的hash值相同,不更新图片
                if ((oldEmojiKind == null || oldEmojiKind.package_hash == null || !oldEmojiKind.package_hash.equals(emojiKind.package_hash))
                        && emojiKind.list != null) {
                    if (oldEmojiKind != null && oldEmojiKind.list != null && !oldEmojiKind.list.isEmpty()) {
                        for (EmojiInfo _emojiInfo : oldEmojiKind.list) {
                            if (_emojiInfo.id != null && _emojiInfo.id.equals(emojiInfo.id)) {
                                oldEmojiInfo = _emojiInfo;
                                break;
                            }
                        }
                    }

                    if (oldEmojiInfo == null || !oldEmojiInfo.cover2x_hash.equals(emojiInfo.cover2x_hash)) {
                        // 如果hash值相同,不更新
                        if (oldEmojiKind != null && oldEmojiInfo != null && oldEmojiInfo.cover2x != null) {
                            // 删除老的图片缓存
                            ImageLoaderNew.clearDiskCache(context);
                        }
                        ImageLoaderNew.downloadOnly(emojiInfo.cover2x);
                    }
                }
                // The name map and code list are rewritten for every show_type "1" emoji on each
                // merge, whether or not its images changed. show_type "2" emojis get no entries.
                if ("1".equals(emojiKind.show_type)) {
                    if (!TextUtils.isEmpty(emojiInfo.chs)) {
                        if (emojiInfo.chs.startsWith("[") && emojiInfo.chs.endsWith("]")) {
                            // replace strips every bracket, so "[smile]" is stored under the key
                            // "smile" with its cover2x URL as the value.
                            EmojiXMLDetail.getInstance().savePerference(context, emojiInfo.chs.replace("[", "").replace("]", ""), emojiInfo.cover2x);
                            need_show_keyboard.append("," + emojiInfo.chs);
                        }
                    }
                } else if ("2".equals(emojiKind.show_type)) {

                }
            }
        }

        // The key is written only when at least one code was collected; otherwise its earlier
        // value remains.
        if (need_show_keyboard.length() > 0) {
            EmojiXMLDetail.getInstance().savePerference(context, "lala", need_show_keyboard.substring(1, need_show_keyboard.length()));
        }
    }
}
