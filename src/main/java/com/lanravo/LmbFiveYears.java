/*
 * Shows an optional downloaded picture on a text view, keyed by a URL and hash pair kept in
 * preferences. saveData stores the server's current picture and hash, and setTextView asks
 * showImage for a drawable, falling back to a left icon when none is ready. showImage looks for a
 * cached file named after the MD5 of the current hash. If the file is missing it starts an
 * asynchronous download; if the file exists but the hash differs from the last recorded success,
 * it starts a refresh download. The "last" keys are written only when a download succeeds, so
 * saveData has to run first, and the picture appears only on a later call once the file is on
 * disk.
 */
package com.lanravo;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class LmbFiveYears {


    /**
     * Preference keys for what the server currently offers; saveData writes them.
     */
    private static String mCurrentUrlKey = "five_years_image_current";
    private static String mCurrentHashKey = "five_years_image_hash_current";

    /**
     * Preference keys for the URL and hash of the last successful download; showImage compares
     * these with the current pair to decide whether to refresh.
     */
    private static String mKeyUrlLast = "five_years_image";
    private static String mKeyHashLast = "five_years_image_hash";

    public static void saveData(JSONObject jsonObject){
        if (jsonObject == null){
            return ;
        }

        // optString yields an empty string for a missing key, and that empty value later stops
        // showImage from starting any download.
        PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mCurrentUrlKey, jsonObject.optString("picture"));
        PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mCurrentHashKey, jsonObject.optString("hash"));

    }

    public static void setTextView(TextView textView){
        // The gray colour is applied before branching, so the fallback icon branch also gets it.
        SkinUtil.setTextColor(textView,"gray_5");

        Drawable drawable = showImage();
        if (drawable != null){
            // The picture replaces the whole label: the text is cleared and any compound icon is
            // removed so only the background shows.
            textView.setBackgroundDrawable(drawable);
            textView.setText("");
            textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            SkinUtil.setTextColor(textView,"gray_5");
        }else {
            // With no picture yet, the view shows the default left icon tinted gray instead.
            SkinUtil.setDrawableLeftAndColor(textView, "home_bang_lmb", 5, "gray_5");
        }
    }

    private static Drawable showImage() {
        String mCurrentUrl = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString(mCurrentUrlKey,"");
        String mCurrentHash = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString(mCurrentHashKey,"");

        String mLastUrl = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString(mKeyUrlLast,"");
        String mLastHash = PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getString(mKeyHashLast,"");


        String pref_url = "";

        // The client flag picks the cache subfolder, so each client build keeps its own copy of
        // the file.
        if(BaseDefine.isClientFlag("lmbang")){
            pref_url = "lmbang/LmbFiveYears/";
        }else
            pref_url = "preg/LmbFiveYears/";

        // The file name is derived from the hash, so a new hash from saveData points to a new file
        // and the old one is no longer found.
        File file = new File(FileUtils.getCacheDir() + File.separator + pref_url + MD5.md5(mCurrentHash));


        // A zero-length file, for example one left by an interrupted download, is treated as
        // missing, which sends the code down the download branch.
        if (file.exists() && file.length() != 0){

            Drawable drawable = BaseTools.getDrawableFromFile(AppManagerWrapper.getInstance().getmApplication(),"",file);

            // The cached image is still shown, but the server hash differs from the last recorded
            // success, so a fresh download is started.
            if (!mCurrentHash.equals(mLastHash)){

                if (!BaseTools.isEmpty(mCurrentHash) && !BaseTools.isEmpty(mCurrentUrl)) {
                    GetRequest req_get = OkGo.get(mCurrentUrl);
                    // The request is sent without the library's common parameters, so the picture
                    // URL is fetched exactly as stored.
                    req_get.setHasCommonParams(false);
                    req_get.execute((new FileCallback(ToolPhoneInfo.getSDPath(AppManagerWrapper.getInstance().getmApplication()) + File.separator + pref_url, MD5.md5(mCurrentHash)) {
                                        @Override
                                        public void onSuccess(File file, Call call, Response response) {
                                            // The last URL and hash are recorded only after a file
                                            // arrives, so a failed download is retried on the next
                                            // call.
                                            if (file != null) {
                                                //下载成功
                                                PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyUrlLast,mCurrentUrl);
                                                PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyHashLast,mCurrentHash);
                                            }
                                        }
                                        @Override
                                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                                        }
                                    }));
                } else {
                    // With no current URL or hash, the last pair is cleared so the stored state
                    // matches the empty server data.
                    PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyUrlLast, "");
                    PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyHashLast, "");
                }
            }

            // The existing drawable is returned at once, even while a refresh is still downloading
            // in the background.
            return drawable;

        }else {
            //本地没有,需要下载
            if (!BaseTools.isEmpty(mCurrentHash) && !BaseTools.isEmpty(mCurrentUrl)){
                GetRequest req_get = OkGo.get(mCurrentUrl);
                req_get.setHasCommonParams(false);
                // The file is written to the same cache folder and name that the lookup above
                // checks, so the next call finds and shows it.
                req_get.execute((new FileCallback(FileUtils.getCacheDir() + File.separator + pref_url, MD5.md5(mCurrentHash)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                        if (file != null) {
                                            //下载成功
                                            PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyUrlLast,mCurrentUrl);
                                            PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).saveString(mKeyHashLast,mCurrentHash);
                                        }
                                    }
                                    @Override
                                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                    }
                                }));
            }
        }
        // Nothing is on disk yet, so the caller falls back to the default icon until a later call
        // finds the finished download.
        return null;
    }
}
