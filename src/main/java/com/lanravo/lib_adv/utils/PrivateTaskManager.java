/*
 * Fetches the logged-in user's pop-up tasks from the server and shows those matching a page
 * position, either as a dialog or as a floating view through the app manager. Both show methods
 * read the fetched list, so they do nothing until init has succeeded. State kept on the single
 * instance tracks which task IDs were handled, the current dialog and the position that asked for
 * a dialog; each successful fetch resets the handled set. Each display is logged, and tapping the
 * dialog picture claims the task and navigates by its type, with both requests sent on background
 * threads.
 */
package com.lanravo.lib_adv.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_adv.domain.PrivateTaskInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.ralbero.activity.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * 该类为弹窗类，主要功能就是提供弹窗显示的接口，并且显示相应的弹窗。
 */
public class PrivateTaskManager {

    /**
     * The uid the last fetch was started for; init compares it with the current uid to detect a
     * user switch.
     */
    private String mUid = null;
    /**
     * Created lazily by getInstance, checked again inside the class lock so two racing callers do
     * not both construct it.
     */
    private static PrivateTaskManager instance;
    /**
     * Null until the first successful fetch; each later success replaces the whole list.
     */
    private List<PrivateTaskInfo> mPrivateTaskInfoList;
    /**
     * Task ID as text mapped to true once that task was handled; only pop_type 1 tasks consult it,
     * so floating tasks can appear again on every call.
     */
    private Map<String, Boolean> mHasShowed = new HashMap<>();
    /**
     * The most recent dialog, checked so that no second dialog opens while it is still showing.
     */
    private PrivateTaskDialog mPrivateTaskDialog;
    /**
     * Set only when the server answers ret "0"; while true and the uid is unchanged, init sends no
     * request.
     */
    private boolean mIsInitWithSuccess = false;
    /**
     * Set by showSpecifiedTask when it opens a dialog and read when that dialog's close button is
     * tapped; -1 means no position is waiting.
     */
    private int specifiedPos = -1; // 1首页

    public static final PrivateTaskManager getInstance() {
        if (instance == null) {
            synchronized (PrivateTaskManager.class) {
                if (instance == null) {
                    instance = new PrivateTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns early when no token is stored or no uid is known. A uid different from the last one
     * clears the success flag so the new user's tasks are fetched, while the same uid after a
     * success returns at once. mUid is stored before the reply arrives, so a failed request leaves
     * the flag false and the next call tries again.
     */
    public void init(Context context) {
        if (BaseTools.getTokenKey(context) == null || StringUtils.isEmpty(BaseTools.getTokenKey(context))) {//未登录
            return;
        }
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
        if (context == null || uid == null) {
            return;
        }
        if (mUid != null && !StringUtils.isEmpty(mUid)) {
            if (!mUid.equals(uid)) {
                //用户与之前的不一样
                mIsInitWithSuccess = false;
            }
        }
        if(mIsInitWithSuccess){//初始化成功，停止本次初始化请求
            return;
        }
        mUid = uid;
        String pathUrl = BaseDefine.host + "/user-pop/getpop";
        OkGo.get(pathUrl)
                .params("mvc", "1")
                .params("uid", uid).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if(s == null){
                    return;
                }
                LmbRequestResult lmbRequestResult = null;
                try {
                    lmbRequestResult = BaseTools.getJsonResult(s, JSONArray.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only ret "0" counts as success; a parse error or any other ret keeps the old
                // list and flag, so a later init retries.
                if (lmbRequestResult != null && "0".equals(lmbRequestResult.ret)) {
                    mPrivateTaskInfoList = PrivateTaskInfo.paseJsonArray((JSONArray) lmbRequestResult.data);
                    mIsInitWithSuccess = true;
                    // Clearing after the new list arrives lets every dialog task show once again
                    // for this fetch.
                    mHasShowed.clear();
                }
            }
        });
    }

    //显示弹窗UI
    public void showTaskUI(Activity activity, int position) {
      // Passes targetId 0, so at positions 6 and 7 any task with a positive target_id is skipped,
      // since 0 never equals it.
      showTaskUI(activity, position, 0);
    }

    /**
     * Walks the tasks in fetched order, showing those whose position matches; floats need the home
     * activity, and a dialog task is passed over while an earlier dialog is still showing.
     */
    public void showTaskUI(Activity activity, int position, int targetId) {
        //判断页面是否正在显示
        if (!BaseTools.isActivityRuning(activity)) {
            return;
        }
        if (mPrivateTaskInfoList == null){
            return;
        }

        for (PrivateTaskInfo taskInfo: mPrivateTaskInfoList) {
            Boolean hasShow = false;
            // A task with no entry counts as not yet shown.
            if (!mHasShowed.isEmpty() && mHasShowed.get(taskInfo.task_id + "") != null) {
                hasShow = mHasShowed.get(taskInfo.task_id + "");
            }
            if(taskInfo == null || taskInfo.position != position || (taskInfo.pop_type == 1 && hasShow)){
                continue;
            }
            // The task is recorded before the target, dialog and home checks below, so a task
            // skipped by them is still marked. Example: position 6, targetId 5 and task target_id
            // 9 marks the task and skips it, and as a dialog it will not return until the next
            // successful init.
            mHasShowed.put(taskInfo.task_id + "", true);

            // 位置为6或7时，如果targetId与任务的target_id不一致，不显示
            if ((position == 6
                    || position == 7)
                    && taskInfo.target_id > 0
                    && targetId != taskInfo.target_id) {
                continue;
            }
            //弹窗显示
            if (taskInfo.pop_type == 1) {
                // A second dialog is dropped rather than queued.
                if (mPrivateTaskDialog != null && mPrivateTaskDialog.isShowing()) {
                    continue;
                }
                mPrivateTaskDialog = new PrivateTaskDialog(activity, taskInfo);
                mPrivateTaskDialog.show();
                logPop(activity, taskInfo);
            } else if (taskInfo.pop_type == 2) {//浮窗显示
                //判断是否是首页
                if(!AppManagerWrapper.getInstance().getAppManger().isHomeActivity(activity)){
                    // Floats show only on the home activity; elsewhere they are skipped.
                    continue;
                }
                AppManagerWrapper.getInstance().getAppManger().initFloatTask(activity, taskInfo);
                logPop(activity, taskInfo);
            }
        }
    }

    /**
     * 兼容弹窗优先级做的特殊处理，只显示指定位置的任务
     * return: 是否弹出了优先级较高弹窗
     */
    public boolean showSpecifiedTask(Activity activity, int specifiedPos, PrivateTaskInfo taskInfo) {
        // Handles one given task only when its position equals specifiedPos, and returns true only
        // when it opened a dialog, so the caller knows a higher-priority pop-up took the screen. A
        // float, a repeated dialog task or a busy dialog returns false. Unlike showTaskUI, floats
        // here are not limited to the home activity.
        if (!BaseTools.isActivityRuning(activity) || taskInfo == null) {
            return false;
        }
        Boolean hasShow = false;
        if (!mHasShowed.isEmpty() && mHasShowed.get(taskInfo.task_id + "") != null) {
            hasShow = mHasShowed.get(taskInfo.task_id + "");
        }

        if (taskInfo.position != specifiedPos || (taskInfo.pop_type == 1 && hasShow)) {
            return false;
        }
        mHasShowed.put(taskInfo.task_id + "", true);
        //弹窗显示
        if (taskInfo.pop_type == 1) {
            if (mPrivateTaskDialog != null && mPrivateTaskDialog.isShowing()) {
                return false;
            }
            // Stores the requesting position so closing this dialog can hand control back; with 1,
            // the close button calls mainDialogNext.
            this.specifiedPos = specifiedPos;
            mPrivateTaskDialog = new PrivateTaskDialog(activity, taskInfo);
            mPrivateTaskDialog.show();
            logPop(activity, taskInfo);
            return true;
        } else if (taskInfo.pop_type == 2) {//浮窗显示
            AppManagerWrapper.getInstance().getAppManger().initFloatTask(activity, taskInfo);
            logPop(activity, taskInfo);
            return false;
        }
        return false;
    }

    /**
     * 日志上报
     */
    private static void logPop(Context context, PrivateTaskInfo taskInfo) {
        // Sends the report on a new thread without waiting; every callback is empty, so a failed
        // log is neither retried nor reported.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("task_id", String.valueOf(taskInfo.task_id));
        params.put("pop_id", String.valueOf(taskInfo.pop_id));
        params.put("pop_type", String.valueOf(taskInfo.pop_type));
        params.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
        String Url = BaseDefine.host + "/user-pop/logpop";
        new Thread(new LmbRequestRunabel(context, 1, Url, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestAsyncTaskId) {

            }

            @Override
            public void onSuccess(int requestAsyncTaskId, String method,
                                  Map<String, String> mHeaders,
                                  String resultStr) {
            }

            @Override
            public void onFault(int requestAsyncTaskId, String method,
                                String resultStr) {
            }
        })).start();
    }

    /**
     * 领取任务
     */
    public static void claim(Context context, PrivateTaskInfo taskInfo) {
        // Same pattern as logPop; taskJump calls it for every jump, whatever the task type.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("task_id", String.valueOf(taskInfo.task_id));
        params.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(context));
        String Url = BaseDefine.host + "/user-pop/claim";
        new Thread(new LmbRequestRunabel(context, 1, Url, params, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestAsyncTaskId) {

            }

            @Override
            public void onSuccess(int requestAsyncTaskId, String method,
                                  Map<String, String> mHeaders,
                                  String resultStr) {
            }

            @Override
            public void onFault(int requestAsyncTaskId, String method,
                                String resultStr) {
            }
        })).start();
    }

    /**
     * Inner class rather than static, so its click handler can read and reset the manager's
     * specifiedPos.
     */
    private class PrivateTaskDialog extends Dialog implements View.OnClickListener {
        private PrivateTaskInfo mTaskInfo;
        private ImageView mCloseImg;
        private ImageView mContentImg;
        private Context mContext;

        public PrivateTaskDialog(Context context, PrivateTaskInfo taskInfo) {
            // Chaining to the one-argument constructor first inflates the layout and finds
            // mContentImg, which the image load below needs.
            this(context);
            mContext = context;
            mTaskInfo = taskInfo;
            ImageLoader.getInstance().displayImage(mTaskInfo.picture, mContentImg);
        }

        public PrivateTaskDialog(Context context) {
            super(context, R.style.dialog);
            // A tap outside the dialog does not close it; the close image or the picture closes
            // it.
            setCanceledOnTouchOutside(false);
            setContentView(LayoutInflater.from(context).inflate(R.layout.sq_task_dialog, null));
            mCloseImg = (ImageView) findViewById(R.id.close_img);
            mContentImg = (ImageView) findViewById(R.id.content_img);

            mCloseImg.setOnClickListener(this);
            mContentImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mCloseImg) {
                dismiss();

                // Only a dialog opened by showSpecifiedTask for position 1 resumes the home dialog
                // sequence; resetting to -1 first keeps a later dialog from setting it off again.
                if (1 == specifiedPos) {
                    // 关闭后继续显示首页的下一个弹窗
                    specifiedPos = -1;
                    AppManagerWrapper.getInstance().getAppManger().mainDialogNext();
                }
            } else if (v == mContentImg) {
                // Navigates first and then dismisses; taskJump also claims the task.
                taskJump(mContext, mTaskInfo);
                dismiss();
            }
        }
    }

    /**
     * 跳转相关
     */
    public static void taskJump(Context context, PrivateTaskInfo taskInfo) {
        // Claims first, so a task_type with no case below is still claimed, with no navigation.
        // task_note goes to startTopicDetail for 2 and 4, is the web view url for 6, and is the
        // tryId extra for 9; 10 and 11 both open the sign-in page.
        claim(context, taskInfo);
        switch (taskInfo.task_type) {
            // Opens the main tab and sends the GoToHomePageAction broadcast only when not already
            // on the home activity.
            case 3:
                // 主页
                if(!AppManagerWrapper.getInstance().getAppManger().isHomeActivity(context)){
                    Intent pregMainIntent = new Intent();
                    AppManagerWrapper.getInstance().getAppManger().startMainTab(context, pregMainIntent);
                    context.sendBroadcast(new Intent("android.intent.action.GoToHomePageAction"));
                }
                break;
            case 2:
            case 4:
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, taskInfo.task_note, 21);
                break;
            case 6:
                HashMap<String, Object> activiyParm = new HashMap<>();
                activiyParm.put("url", taskInfo.task_note);
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(context, activiyParm);
                break;
            case 7:
                Intent personIntent = new Intent();
                AppManagerWrapper.getInstance().getAppManger().startPersonInfoActivity(context, personIntent);
                break;
            case 8:
                Intent indexIntent = new Intent();
                // SINGLE_TOP reuses the activity when it is already on top of its task instead of
                // stacking a second copy.
                indexIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(context, indexIntent);
                break;
            case 9:
                Intent tryOutIntent = new Intent();
                tryOutIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                tryOutIntent.putExtra("tryId", taskInfo.task_note);

                AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOutAct(context, tryOutIntent);
                break;
            case 10:
                AppManagerWrapper.getInstance().getAppManger().startSignInWebActivity(context);
				break;
			case 11:
                AppManagerWrapper.getInstance().getAppManger().startSignInWebActivity(context);
                break;
        }
    }
}
