/*
 * Reports course-audio listening progress to a server and records study progress, driven by a
 * permanent observer on the global player's PlayInfo. init must run first: it opens the
 * audio_record preferences once, resends records saved from earlier failed reports, registers the
 * observer and creates the CourseMemberDataController. Each play-info change updates an in-memory
 * Record keyed by media id and course id. A progress report is sent when the track ends or the
 * playback status changes, and failed reports are kept in a list persisted as JSON. A study record
 * is sent when playback passes one minute or ends, unless the controller already holds that course
 * and single course.
 */
package com.prirerix.home.member.course.audio;

import android.app.Application;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.member.course.util.CourseMemberDataController;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseAudioInfoRecorder {
    /**
     * Eagerly created singleton shared by all callers.
     */
    private static CourseAudioInfoRecorder instance = new CourseAudioInfoRecorder();
    private static final String EXTRA_RECORDS = "EXTRA_RECORDS";
    /**
     * One Record per media id and course id pair seen by this instance.
     */
    private List<Record> recordList = new ArrayList<>();
    /**
     * Records whose report failed, persisted under EXTRA_RECORDS so the next init can resend them.
     */
    private List<Record> recordFailedList = new ArrayList<>();

    private SharedPreferences sharedPreferences;
    private Gson gson = new Gson();
    /**
     * Only preference loading and replay are guarded. The observer registration and controller
     * creation below run on every init call.
     */
    private AtomicBoolean initFlag = new AtomicBoolean(false);
    private CourseMemberDataController memberDataController;

    public static CourseAudioInfoRecorder getInstance() {
        return instance;
    }

    private CourseAudioInfoRecorder() {
    }

    public void init(Application application) {
        if (initFlag.compareAndSet(false, true)) {
            sharedPreferences = application.getSharedPreferences("audio_record", Context.MODE_PRIVATE);
            initRecord();
        }

        // init needs GlobalAudioManager to already hold a MediaBrowserManager, since its play info
        // is observed immediately.
        final MediaBrowserManager manager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        // observeForever has no lifecycle owner, so this observer stays registered for as long as
        // the LiveData lives.
        manager.getPlayInfo().observeForever(new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                AudioItem value1 = manager.getCurrentAudio().getValue();
                if (playInfo != null && value1 != null) recordAudioInfo(value1, playInfo);
            }
        });

        memberDataController = new CourseMemberDataController();
    }

    private void initRecord() {
        // A missing key yields an empty JSON array, so a first run resends nothing. Malformed JSON
        // is ignored and leaves the list empty.
        String recordStr = sharedPreferences.getString(EXTRA_RECORDS, "[]");
        recordFailedList.clear();
        try {
            List<Record> list = gson.fromJson(recordStr, new TypeToken<List<Record>>() {
            }.getType());
            recordFailedList.addAll(list);
        } catch (Exception ignore) {
        }
        // Each saved record is resent, and a successful reply removes it from the failed list.
        for(Record record: recordFailedList){
            reportServer(record);
        }
    }

    /**
     * Skips items without a media id, extra JSON or course_id, and play info whose position or
     * duration is not positive. Otherwise it merges the play info into the matching Record.
     */
    private void recordAudioInfo(AudioItem audio, PlayInfo playInfo) {
        final String mediaId = audio.getMediaId();
        if (mediaId == null) return;
        String extra = audio.getExtra();
        if (TextUtils.isEmpty(extra)) return;

        JSONObject extraJsonObj;
        try {
            extraJsonObj = new JSONObject(extra);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final String course_id = extraJsonObj.optString("course_id");
        int isTry = extraJsonObj.optInt("is_try");
        if (course_id == null || course_id.isEmpty()) return;

        long duration = playInfo.duration;
        long position = playInfo.position;
        if (duration <= 0 || position <= 0) return;

        Record record = null;
        for (Record r : recordList) {
            if (mediaId.equals(r.singleCourseId) && course_id.equals(r.courseId)) {
                record = r;
                break;
            }
        }

        // Values from before this update; -1 marks a pair seen for the first time.
        int lastStatus = record == null ? -1 : record.status;
        long lastPosition = record == null ? -1 : record.lastReportPosition;

        if (record == null) {
            record = new Record();
            record.courseId = course_id;
            record.singleCourseId = mediaId;
            recordList.add(record);
        }

        record.position = playInfo.position;
        record.duration = playInfo.duration;
        record.status = playInfo.status;

        // The first update for a new pair only creates its record; reporting starts from the next
        // update.
        if (lastPosition == -1) return;
        // Nothing further happens while the position has not moved since the last report.
        if (record.lastReportPosition == record.position) return;


        boolean save = false;
        // Example: a change from playing to paused at position 45000 reports play_time 45.
        // Reaching position == duration reports even without a status change.
        if (record.position == record.duration) {
            save = true;
        } else if (lastStatus != -1 && lastStatus != record.status) {
            save = true;
        }
        if (save) reportServer(record);

        // 播放超过一分钟或播放结束时记录学习
        if (playInfo == null ||
                playInfo.position <= 60000 && playInfo.position < playInfo.duration) {
            return;
        }

        // The controller keeps the last recorded pair, so the same course and single course are
        // not recorded again until another pair is recorded.
        if (record.courseId.equals(memberDataController.getCourse_id())
                && record.singleCourseId.equals(memberDataController.getSingle_course_id())) {
            return;
        }

        memberDataController.setCourse_id(record.courseId);
        memberDataController.setSingle_course_id(record.singleCourseId);
        // Times are sent as whole seconds by integer division, for example 61500 ms becomes "61".
        memberDataController.recordStudy(record.courseId, record.singleCourseId, "" + position / 1000
                , "" + duration / 1000, isTry, new CourseMemberDataController.DataCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    if (!StringUtils.isEmpty(data)) {
                        // A non-empty success message from the server is shown as a toast.
                        LmbToast.makeText(AppManagerWrapper.getInstance().getmApplication(), data, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String data, String iscache) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });
    }


    /**
     * Overwrites the stored JSON with the whole current failed list.
     */
    private void save2Local() {
        String list = gson.toJson(recordFailedList);
        sharedPreferences.edit().putString(EXTRA_RECORDS, list).apply();
    }

    private void reportServer(final Record record) {
        // lastReportPosition is set before the request, so even a failed report prevents another
        // report at the same position.
        record.lastReportPosition = record.position;
        long playTime = record.position / 1000;
        long totalTime = record.duration / 1000;


        // The request is a GET carrying whole-second play_time and total_time, for example
        // position 125999 ms sends 125.
        OkGo.get("" + BaseDefine.host + "/course-study/record")
                .params("mvc", "1")
                .params("course_id", record.courseId)
                .params("single_id", record.singleCourseId)
                .params("play_time", playTime)
                .params("total_time", totalTime)
                .params("", "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A ret of "0" counts as success and removes the record from the failed
                        // list in memory. Other ret values change nothing.
                        if ("0".equals(GsonDealWith.parseLmbResult(s).ret)) {
                            recordFailedList.remove(record);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A request error appends the record and rewrites the persisted list.
                        recordFailedList.add(record);
                        save2Local();
                    }
                });
    }


    /**
     * Serialized by Gson into preferences, so renaming a field changes its stored JSON key and
     * records saved earlier would no longer fill it.
     */
    private static class Record {
        String courseId;
        String singleCourseId;
        long position;
        long duration;
        long lastReportPosition;
        int status;
    }
}
