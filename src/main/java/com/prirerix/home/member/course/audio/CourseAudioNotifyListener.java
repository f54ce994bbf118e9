/*
 * Receives player events for course audio and forwards them to a page-supplied listener while that
 * page is alive. The reference is cleared when the page's lifecycle reaches ON_DESTROY. When a
 * track completes and no page listener is set, it reads the next lesson's id from the current
 * AudioItem's extra JSON and fetches that lesson over HTTP. It then either pushes a tip item into
 * the player's current-audio LiveData or subscribes and autoplays the new lesson. getExtraInfo
 * writes the JSON that switchMedia reads on the next completion, so both must use the same keys.
 */
package com.prirerix.home.member.course.audio;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程音频内部回调实现，如果业务界面没有设置
 * {@link MediaBrowserManager.OnMediaNotifyListener}，
 * 则播放完成时自动去请求下一个业务数据或者更新UI
 * 否则交给业务界面处理
 * <p>
 * 通过观察{@link LifecycleOwner} 的生命周期来保证在业务组件销毁时，
 * 将 业务界面回调置空
 */
public class CourseAudioNotifyListener implements MediaBrowserManager.OnMediaNotifyListener {

    private MediaBrowserManager mediaBrowserManager;
    /**
     * Page-supplied listener. It is null when none was passed or after ON_DESTROY; in that case
     * only completion has a fallback and the other events are dropped.
     */
    private MediaBrowserManager.OnMediaNotifyListener listener;

    public CourseAudioNotifyListener(LifecycleOwner owner, MediaBrowserManager.OnMediaNotifyListener listener) {
        // Taken from the global audio singleton at construction, and used for every later player
        // call.
        mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        this.listener = listener;
        // Clears the page listener on ON_DESTROY, so events arriving after the page is gone are
        // not delivered to it.
        owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event.equals(Lifecycle.Event.ON_DESTROY)) {
                    CourseAudioNotifyListener.this.listener = null;
                }
            }
        });
    }

    @Override
    public void noNextAudio() {
        // The field is read once into a local, so it cannot turn null between the check and the
        // call.
        MediaBrowserManager.OnMediaNotifyListener listener = this.listener;
        if (listener != null) {
            listener.noNextAudio();
        }
    }

    @Override
    public void noPreAudio() {
        MediaBrowserManager.OnMediaNotifyListener listener = this.listener;
        if (listener != null) {
            listener.noPreAudio();
        }
    }

    @Override
    public void onAudioPlayCompleted() {
        MediaBrowserManager.OnMediaNotifyListener listener = this.listener;
        if (listener != null) {
            listener.onAudioPlayCompleted();
        } else {
            // With no page listener, completion advances to the next lesson on its own.
            switchMedia();
        }
    }

    @Override
    public void onAudioError() {
        MediaBrowserManager.OnMediaNotifyListener listener = this.listener;
        if (listener != null) {
            listener.onAudioError();
        }
    }

    private void switchMedia() {
        // Nothing happens if no audio is current. Extra JSON that fails to parse also ends the
        // switch without effect.
        AudioItem audioItem = mediaBrowserManager.getCurrentAudio().getValue();
        if (audioItem != null) {
            String extraInfo = audioItem.getExtra();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extraInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // optInt returns 0 for missing keys, so an item without next_id makes no request. For
            // example, {"next_id":12,"next_type":0,"course_id":"7"} requests lesson 12 of course
            // 7, while next_type 1 or next_id 0 stops here.
            int nextId = jsonObject.optInt("next_id");
            int nextType = jsonObject.optInt("next_type");
            String courseId = jsonObject.optString("course_id");

            if (nextId > 0 && nextType != 1) {
                requestMediaInfo(courseId, String.valueOf(nextId), new DataCallBack<CourseVideoMemberBean>() {
                    @Override
                    public void onSuccess(CourseVideoMemberBean response) {
                        // A purchased lesson with a tip replaces the current item in the LiveData
                        // without subscribing; if the cast or setValue throws, the player's list
                        // is cleared instead. Because this branch already satisfies hasAuth, the
                        // next branch runs only when the tip is empty, or when purchase_status is
                        // 0 and is_try is 1.
                        if (response.purchase_status != 0 && !TextUtils.isEmpty(response.top_tips)) {
                            try {
                                //如果有提示，则更新UI，否则使用播放器内部UI
                                ((MutableLiveData<AudioItem>) mediaBrowserManager.getCurrentAudio()).setValue(getAudioItem(response));
                            } catch (Exception e) {
                                mediaBrowserManager.clearAudioList();
                            }
                        } else if (hasAuth(response)) {
                            subscriptAudio(response, true);
                        }
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        try {
                            //请求失败，默认重新播放
                            mediaBrowserManager.getTransportControls().seekTo(0);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
    }

    private boolean hasAuth(CourseVideoMemberBean response) {
        // Access means a trial lesson (is_try 1) or any non-zero purchase status. A null response
        // counts as no access.
        return response != null && (response.is_try == 1 || response.purchase_status != 0);
    }

    /**
     * 订阅当前媒体课程信息
     *
     * @param data      数据对象信息
     * @param autoPlay: 立即播放
     */
    private void subscriptAudio(CourseVideoMemberBean data, boolean autoPlay) {
        AudioItem recentItem = mediaBrowserManager.getCurrentAudio().getValue();
        // Returns early when the lesson id equals the current item's media id, so the same track
        // is not subscribed again.
        if (recentItem != null && data.single_course_id.equals(recentItem.getMediaId())) {
            //订阅了相同的数据，不执行操作
            return;
        }
        // Subscribes a one-item list and starts it at index 0.
        List<AudioItem> audioList = new ArrayList<>();
        audioList.add(getAudioItem(data));
        mediaBrowserManager.subscriptAudioList(audioList, 0, autoPlay);
    }

    private AudioItem getAudioItem(CourseVideoMemberBean data) {
        AudioItem audioItem = new AudioItem();
        audioItem.setGenre("course");
        audioItem.setMediaId(data.single_course_id);
        audioItem.setAudioUrl(data.url);
        audioItem.setAlbum(data.image);
        audioItem.setTitle(data.title);
        audioItem.setAlbumArtUrl(data.image);
        // duration_time is in seconds while AudioItem duration is in milliseconds. For example, 90
        // becomes 90000, which the notification formats as 01:30.
        audioItem.setDuration(data.duration_time * 1000);
        // The notification reads course_id from this JSON for its content intent, and switchMedia
        // reads next_id, next_type and course_id from it.
        audioItem.setExtra(getExtraInfo(data));
        return audioItem;
    }

    private String getExtraInfo(CourseVideoMemberBean data) {
        JSONObject jsonObject = new JSONObject();
        // A put failure is swallowed, leaving only the keys written before it. The string is
        // returned either way.
        try {
            jsonObject.put("course_id", data.course_id);
            jsonObject.put("top_tips", data.top_tips);
            jsonObject.put("next_type", data.next_type);
            jsonObject.put("pre_type", data.pre_type);
            jsonObject.put("next_id", data.next_id);
            jsonObject.put("pre_id", data.pre_id);
            jsonObject.put("next_tips", data.next_tips);
            jsonObject.put("pre_tips", data.pre_tips);
            jsonObject.put("purchase_status", data.purchase_status);
            jsonObject.put("is_try", data.is_try);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    /**
     * 请求其他课程信息
     *
     * @param otherSingleCourseId 其他课程单课id
     */
    private void requestMediaInfo(String courseId, String otherSingleCourseId, final CourseAudioNotifyListener.DataCallBack<CourseVideoMemberBean> dataCallBack) {
        String url = BaseDefine.host + "/course-course/singleCourseDetail";
        // Sends a GET request with mvc=1 plus the course id and single-course id.
        GetRequest params = OkGo.get(url).params("mvc", "1", new boolean[0]);
        params.params("course_id", courseId, new boolean[0]);
        params.params("single_course_id", otherSingleCourseId, new boolean[0]);
        params.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An unparseable body or a null result reports code -1. A ret other than "0"
                // reports that ret with the server message. A ret of "0" whose data fails to parse
                // reports a parse error; otherwise onSuccess gets the parsed bean.
                LmbRequestResult<JsonObject> requestResult;
                try {
                    requestResult = GsonDealWith.parseLmbResult(s, JsonObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                    return;
                }
                if (null != requestResult) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            try {
                                CourseVideoMemberBean courseVideoMemberBean = GsonDealWith.parseExactModel(requestResult.data.toString(), CourseVideoMemberBean.class);
                                dataCallBack.onSuccess(courseVideoMemberBean);
                            } catch (Exception e) {
                                dataCallBack.onFail(requestResult.ret, "解析错误");
                            }
                        }
                    } else if (dataCallBack != null) {
                        dataCallBack.onFail(requestResult.ret, requestResult.msg);
                    }
                } else if (dataCallBack != null) {
                    dataCallBack.onFail("-1", "出错了");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP errors run the base handler first, then report -1 to the caller.
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail("-1", "出错了");
                }
            }
        });
    }

    /**
     * 回调接口
     *
     * @param <T> 返回对象的数据类型
     */
    public interface DataCallBack<T> {
        /**
         * @param response 返回的数据
         */
        void onSuccess(T response);

        /**
         * @param code 返回码
         * @param msg  信息
         */
        void onFail(String code, String msg);
    }
}
