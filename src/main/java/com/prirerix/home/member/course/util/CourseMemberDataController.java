/*
 * Sends three GET requests through OkGo to paths under BaseDefine.host: sub-course detail, course
 * detail and a study-progress record. Each request adds mvc=1 plus its ids, and maps OkGo's
 * onBefore, onSuccess, onError and onAfter to the caller's DataCallBack as onStart, onSuccess or
 * onFail, and onEnd. The body is parsed by BaseTools.getJsonResult; ret "0" means success, any
 * other ret goes to onFail with the server msg, and a parse exception, a null result or a
 * transport error gives onFail with code "-1" and a fixed message. The callback may be null, since
 * every call on it is guarded. The course_id and single_course_id fields are not read by the
 * request methods, which take their ids as arguments.
 */
package com.prirerix.home.member.course.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 业务请求(会员相关）
 */

public class CourseMemberDataController {
    /**
     * Listener for one request: onStart comes from OkGo's onBefore, then onSuccess or onFail, then
     * onEnd from onAfter. OkGo runs onAfter after the success or error handler, so cleanup placed
     * in onEnd runs on both outcomes.
     */
    public interface DataCallBack<T> {
        void onStart();

        void onFail(String code, String msg);

        void onSuccess(T data);

        void onEnd();
    }

    //课程ID
    private String course_id;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    //点播课ID
    private String single_course_id;

    public String getSingle_course_id() {
        return single_course_id;
    }

    public void setSingle_course_id(String single_course_id) {
        this.single_course_id = single_course_id;
    }

    //点播课详情
    public void getSingleCourseDetail(String course_id, String single_course_id, DataCallBack<CourseVideoMemberBean> dataCallBack) {
        // Requests one sub-course's detail; mvc is fixed at "1" and both ids are sent as query
        // parameters exactly as given.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-course/singleCourseDetail");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("course_id", course_id, new boolean[0]);
        getRequest.params("single_course_id", single_course_id, new boolean[0]);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A body that getJsonResult cannot parse reports onFail with "-1" and returns
                // early; onAfter still follows, so onEnd is still delivered.
                LmbRequestResult<JSONObject> requestResult = null;
                try {
                    requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                    return;
                }
                if (requestResult != null) {
                    // "0".equals is null-safe, so a missing ret counts as failure and reaches
                    // onFail with a null code.
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // The bean is built from the data object and the server timestamp only
                            // when a callback exists to receive it.
                            CourseVideoMemberBean memberBean = CourseVideoMemberBean.paseJsonData(requestResult.data, requestResult.timestamp);
                            dataCallBack.onSuccess(memberBean);
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret, requestResult.msg);
                        }
                    }
                } else {
                    // A null parse result is handled the same way as a parse exception.
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network and HTTP failures, where response may be null, all become code "-1", so
                // callers cannot tell them apart from parse errors by code.
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail("-1", "出错了");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (dataCallBack != null) {
                    dataCallBack.onEnd();
                }
            }
        });
    }


    //课程详情
    public void getCourseDetail(String course_id, DataCallBack<CourseVideoMemberBean> dataCallBack) {
        // Same flow as getSingleCourseDetail but only course_id is sent, and the response is
        // parsed into the same bean type.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-course/courseDetail");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("course_id", course_id, new boolean[0]);

        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult = null;
                try {
                    requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            CourseVideoMemberBean memberBean = CourseVideoMemberBean.paseJsonData(requestResult.data, requestResult.timestamp);
                            dataCallBack.onSuccess(memberBean);
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret, requestResult.msg);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail("-1", "出错了");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (dataCallBack != null) {
                    dataCallBack.onEnd();
                }
            }
        });
    }


    //子课程正常播放记录
    //play_time 学习到第几秒
    //total_time 播放总时长
    public void recordStudy(String courseId, String singleId, String play_time, String total_time, DataCallBack<String> dataCallBack) {
        // Passes -1 as isTry, so the is_try parameter is left out of the request.
        recordStudy(courseId, singleId, play_time, total_time, -1, dataCallBack);
    }

    //子课程正常播放记录
    //play_time 学习到第几秒
    //total_time 播放总时长
    //isTry: 小于0时不传
    public void recordStudy(String courseId, String singleId, String play_time, String total_time, int isTry, DataCallBack<String> dataCallBack) {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-study/record");
        getRequest.params("mvc", "1", new boolean[0]);
        getRequest.params("course_id", courseId, new boolean[0]);
        getRequest.params("single_id", singleId, new boolean[0]);
        getRequest.params("play_time", play_time, new boolean[0]);
        getRequest.params("total_time", total_time, new boolean[0]);
        // Any value of 0 or above is sent as text, e.g. 0 gives is_try=0 and 1 gives is_try=1;
        // negative values leave the parameter out.
        if (isTry >= 0) {
            getRequest.params("is_try", isTry + "", new boolean[0]);
        }

        // Unlike the detail requests, success here delivers a tip string rather than a parsed
        // bean.
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult = null;
                try {
                    requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // The success value is task_info.tips, e.g. data
                            // {"task_info":{"tips":"Keep going"}} gives "Keep going". A missing
                            // tips key gives "" from optString, and a missing task_info gives ""
                            // from the else branch.
                            JSONObject task_info = requestResult.data.optJSONObject("task_info");
                            if (task_info != null) {
                                String tips = task_info.optString("tips");
                                dataCallBack.onSuccess(tips);
                            } else {
                                dataCallBack.onSuccess("");
                            }
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret, requestResult.msg);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail("-1", "出错了");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail("-1", "出错了");
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                if (dataCallBack != null) {
                    dataCallBack.onEnd();
                }
            }
        });
    }
}
