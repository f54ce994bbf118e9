/*
 * Fetches share information for one id on a background thread: doInBackground sends a signed GET
 * to Define.host + "/common/share" with the id as its only parameter, retries while the reply is
 * empty, and parses the reply into a ShareInfo with Gson. The activity is held only through a
 * WeakReference, so a running task does not keep a closed screen in memory, and the activity
 * passed to the request may be null.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.manager.entity.ShareInfo;
import com.lanravo.utils.HttpRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;

class GetShareInfoTask extends AsyncTask<String, Void, ShareInfo> {

    private final static String TAG = "GetShareInfoTask";
    private WeakReference<Activity> activityRef = null;

    public GetShareInfoTask(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    protected ShareInfo doInBackground(String... params) {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        ShareInfo shareInfo = null;
        // With no id the task returns null and makes no network call.
        if (params == null || params.length < 1) {
            // 参数不合法
        } else {
            String id = params[0];
            // 访问网络以获取数据
            try {
                String strResult = null;
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("id", "" + id);
                // At most three attempts: for example, an empty reply, another empty reply and
                // then a body leaves the body in strResult after the third request.
                int reTryCount = 3;
                while (reTryCount > 0 && TextUtils.isEmpty(strResult)) {
                    reTryCount--;
                    strResult = HttpRequest.sendGetRequestWithMd5(activity, Define.host + "/common/share", hashMap);
                }

                if (strResult != null) {

                    // 解析JSON数据
                    Gson gson = new Gson();
                    Type type = new TypeToken<ShareInfo>() {
                    }.getType();
                    shareInfo = gson.fromJson(strResult, type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return shareInfo;
    }

    protected void onPostExecute(ShareInfo result) {
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }
    }
}
