/*
 * Uploads local files to Qiniu cloud storage through one shared UploadManager and reports a public
 * URL or an error on the Android main thread. Each upload needs the static uploadToken. When the
 * token is empty, it is fetched over HTTP first and the same upload is retried from onAfter. A
 * failed upload clears the token, so the next call fetches a fresh one. The constructor sets up a
 * file recorder so that chunked uploads can resume. getKey builds an object key from the file
 * name, the time and the device ID.
 */
package com.lanravo.base.picture_upload.qiniu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.picture_upload.LmbFileUploader;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class QiNiuUploadHelper
{

    private UploadManager uploadManager;
    /**
     * Shared by every upload; empty or null means a token must be fetched before the next put.
     */
    private static String uploadToken = "";

    private static volatile QiNiuUploadHelper instance;

    public static QiNiuUploadHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (QiNiuUploadHelper.class)
            {
                if (instance == null)
                {
                    instance = new QiNiuUploadHelper();
                }
            }
        }
        return instance;
    }

    private QiNiuUploadHelper()
    {
        // 确定分片上传及断点续传时已上传分片的记录保存路径
        FileRecorder fileRecorder = null;
        // If creating the temp file throws, fileRecorder stays null and is passed to the
        // configuration as null.
        try
        {
            // 记录保存在临时文件所在目录下
            File tempFile = File.createTempFile("qiniu_xxxx", ".tmp");
            // Only the directory that holds the temp file is used, as the folder for the resume
            // records.
            String fileRecord = tempFile.getParent();
            fileRecorder = new FileRecorder(fileRecord);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // 指定缓存记录文件保存路径的KeyGen
        KeyGenerator keyGen = new KeyGenerator()
        {
            public String gen(String key, File file)
            {
                // The record name joins the upload key and the reversed absolute path, e.g. key
                // abc and /a/b.jpg give abc_._gpj.b/a/, so one file uploaded under different keys
                // gets separate records.
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };
        // 创建Configuration配置对象
        Configuration config = new Configuration.Builder()
                .recorder(fileRecorder, keyGen).build();
        // 重用uploadManager一般情况下只需要创建一个uploadManager对象
        uploadManager = new UploadManager(config);
    }

    public void upload(String filePath, final LmbFileUploader.OnUploadCallback callback)
    {
        upload(null, filePath, callback);
    }

    public void upload(String fileKey, final String filePath, final LmbFileUploader.OnUploadCallback callback)
    {
        // Public uploads pass isCancel as false, so they are never cancelled.
        upload(fileKey, filePath, false, callback);
    }

    private void upload(final String fileKey, final String filePath, final boolean isCancel, final LmbFileUploader.OnUploadCallback callback)
    {
        // The token check comes first because put needs it. The fetch is asynchronous, so this
        // call returns at once and the upload happens later from onAfter.
        if (TextUtils.isEmpty(uploadToken))
        {
            OkGo.get(BaseDefine.group_chat_host + "/third/token").execute(new StringCallback()
            {
                @Override
                public void onSuccess(String s, Call call, Response response)
                {
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    // Only ret "0" with an upload_token field stores a token; any other answer
                    // leaves the token as it was.
                    if ("0".equals(result.ret))
                    {
                        if (result.data != null && ((JSONObject) result.data).has("upload_token"))
                        {
                            uploadToken = ((JSONObject) result.data).optString("upload_token");
                        }
                    }
                }

                @Override
                public void onAfter(String s, Exception e)
                {
                    super.onAfter(s, e);
                    // onAfter runs after success or failure, so the upload is retried either way;
                    // if no token was stored, the retry starts another fetch.
                    upload(fileKey, filePath, isCancel, callback);
                }
            });
        }
        else
        {
            final HashMap<String, String> params = new HashMap<String, String>();
            uploadManager.put(filePath, fileKey, uploadToken, new UpCompletionHandler()
            {
                @SuppressLint("CheckResult")
                public void complete(final String key, final ResponseInfo info, final JSONObject res)
                {
                    //res包含hash、key等信息，具体字段取决于上传策略的设置
                    Logcat.d("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                    // Flowable.just(0) observed on the main thread moves the result handling onto
                    // the Android main thread, so onComplete and onError run there whatever thread
                    // complete was called on.
                    Flowable.just(0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>()
                            {
                                @Override
                                public void accept(Integer integer) throws Exception
                                {
                                    try
                                    {
                                        if (info.isOK())
                                        {
                                            if (callback != null)
                                            {
                                                callback.onComplete(getUrlByKey(key));
                                            }
                                        }
                                        else
                                        {
                                            // Clearing the token makes the next upload fetch a new
                                            // one. The error text is the JSON response, or an
                                            // empty string when there is none.
                                            uploadToken = null;
                                            if (callback != null)
                                            {
                                                callback.onError(res != null ? res.toString() : "");
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }
                            });
                }
            }, new UploadOptions(params, null, false, new UpProgressHandler()
            {
                public void progress(String key, double percent)
                {
                    Logcat.d("qiniu", key + ": " + percent);
                }
            }, new UpCancellationSignal()
            {
                @Override
                public boolean isCancelled()
                {
                    // isCancel is captured once at call time, so the upload cannot be cancelled
                    // after it starts.
                    return isCancel;
                }
            }));
        }
    }

    private static String getUrlByKey(String key)
    {
        return "http://s09.images.example/" + key;
    }

    public static String getKey(Context context, String fileName)
    {
        // The key is the MD5 of name, current millis and IMEI, with the plain file name appended;
        // the time part gives repeated uploads of one name different keys.
        return MD5.md5(fileName + System.currentTimeMillis() + ToolPhoneInfo.getIMEI(context.getApplicationContext())) + fileName;
    }

}
