/*
 * Supplies a shared base for the app's screens. onCreate resets the static image-selection state,
 * records the screen size, creates the bitmap helper, registers the activity with ActivityManager
 * and listens on the local broadcast bus for a self-finish action; onDestroy undoes that
 * registration and removes the listener. Subclasses reuse its helpers for login checks, server
 * error messages, loading dialogs, toasts posted to the UI thread, emoji images for Html text,
 * skin backgrounds read from a content provider, and an exit path that adjusts screen brightness
 * and ends the process. Network and emoji work runs on a five-thread pool owned by each activity.
 */
package com.lanravo.mallLib.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.MaMaMall.R;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.utils.AsyncImageLoader;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.db.DBConstantInfo;
import com.lanravo.mallLib.view.EmojiDrawable;
import com.lanravo.mallLib.view.LaMaLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    // 最大可显示的图片数
    public static int maxsize = 5;

    /**
     * Static, so every subclass instance shares the selected images; onCreate keeps or replaces
     * this list depending on isNeedSaveImages.
     */
    public static List<Images> imageChose;
    /**
     * Replaced with a fresh one-slot array in every onCreate, so any path a previous screen stored
     * here is dropped.
     */
    public static String[] photoPath;

    /**
     * 是否保存选择过的图片，用于一个Acitivity进入另外一个选择图片拍照，返回后依然有之前选取的图片
     */
    public static boolean isNeedSaveImages = false;

    /**
     * Filled in onCreate from Tools.getScreenSize, with x as the width and y as the height; both
     * stay zero until onCreate runs.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    public static final int qqAuth = 1938;

    /**
     * Lazily created loader shared across the process by both getter methods and the emoji code;
     * onPause and onStop clear its queue when it exists.
     */
    public static AsyncImageLoader asyncImageLoader;


    /**
     * Created by the first showLoadingDialog call and reused afterwards; it is null until then.
     */
    public LaMaLoadingDialog loadingDialog;

    /**
     * 缓冲图片加载类
     */
    protected FinalBitmap fb;

    Activity activity;
    /**
     * Display settings that skip the memory cache and keep images on disk only.
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true).build();

    /**
     * Brightness value read by exitSystem. Values above 255 take the automatic-mode branch, and
     * values of 1 or less are raised to 1 before they are written.
     */
    public static int light;
    public static boolean prompt = true;
    /**
     * When true, exitSystem switches the system to automatic brightness instead of writing light.
     */
    public static boolean mscreenMode = true;


    /**
     * Preference key under which saveLastActiveTime stores the current epoch time in milliseconds.
     */
    static final String LAST_ACTIVE_TIME = "LastActiveTime";


    /**
     * Both are set by initGeneralReceiver during onCreate and read together in onDestroy to
     * unregister the receiver.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mGeneralReceiver;

    /**
     * Extra key that startActivity fills with the launching class's simple name, so the target
     * screen can tell which screen opened it.
     */
    public static final String FROM_ACTIVITY_NAME = "lmbang_from_activity_name";
    /**
     * Set by cleanPushNotify from the launching intent's ref extra; it stays null when that extra
     * is absent.
     */
    public String ref;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void startActivity(Intent intent) {
        // A null intent is passed on unchanged, so the framework's own handling applies to it.
        if (intent != null) {
            intent.putExtra(FROM_ACTIVITY_NAME, getClass().getSimpleName());
        }
        super.startActivity(intent);
    }

    /**
     * 记录最后一次活动的时间
     */
    private void saveLastActiveTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LAST_ACTIVE_TIME, System.currentTimeMillis());
        // commit writes synchronously on the calling thread and returns only once the value is
        // stored.
        editor.commit();
    }


    /**
     * Each activity instance gets its own pool of five threads, used for emoji downloads, the
     * token request and the delayed notification cancel.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Image getter for Html.fromHtml. Each img source is treated as an emoji name, and a
     * 20dp-square drawable is returned at once. Its bitmap is filled now from the cached file, or
     * later by a pool task.
     */
    public Html.ImageGetter emojiGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // source 为相对URL
            EmojiDrawable emoji = new EmojiDrawable(null);
            int fontSize = Tools.dip2px(BaseActivity.this, 20);
            emoji.setBounds(0, 0, fontSize, fontSize);
            // The cache file name is the MD5 of the full URL, placed under the data directory's
            // emoji folder, so a given source always maps to the same file.
            String url = Define.emoji_prefix + source + ".png";
            String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
                    + MD5.md5(url);
            File file = new File(fullName);
            if (file.exists()) {
                emoji.setBitmap(getAsyncImageLoaderInstance(BaseActivity.this)
                        .loadEmojiFromFile(url, fullName, url));
            } else {
                // The empty drawable goes back to the caller immediately; the runnable sets its
                // bitmap once the loader returns.
                executorService.execute(new EmojiDrawableRunnable(emoji, source));
            }
            return emoji;
        }
    };

    /**
     * Background loader for one emoji drawable. It checks the cache again, because the file can
     * appear between queueing and running.
     */
    private class EmojiDrawableRunnable implements Runnable {
        public EmojiDrawable mEmojiDrawable;
        public String mUrl;

        public EmojiDrawableRunnable(EmojiDrawable mEmojiDrawable, String url) {
            this.mEmojiDrawable = mEmojiDrawable;
            mUrl = url;
        }

        @Override
        public void run() {
            String url = Define.emoji_prefix + mUrl + ".png";
            String fullName = FileUtils.getDataDirPATH() + Define.emoji_path
                    + MD5.md5(url);
            File file = new File(fullName);
            if (file.exists()) {
                mEmojiDrawable
                        .setBitmap(getAsyncImageLoaderInstance(BaseActivity.this)
                                .loadEmojiFromFile(url, fullName, url));
            } else {
                // Download branch: the MD5 of the URL is handed to the loader as the file name to
                // store under.
                final String fileName = MD5.md5(url);
                mEmojiDrawable.setBitmap(getAsyncImageLoaderInstance(
                        BaseActivity.this).loadEmojiFromUrl(url, fileName, url));
            }
        }
    }

    /**
     * Lazy singleton without locking; the first caller's context is kept for the loader's whole
     * lifetime. getAsyncImageLoaderInstance does the same job on the same field.
     */
    public static AsyncImageLoader getAsyncImageLoader(Context context) {
        if (asyncImageLoader == null) {
            asyncImageLoader = new AsyncImageLoader(context);
        }
        return asyncImageLoader;
    }

    /**
     * Posts an empty task to the UI thread, so calling it has no visible effect.
     */
    public void showNoLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Asks whether to log in. Confirming opens the Login screen through this class's
     * startActivity, so the intent also carries FROM_ACTIVITY_NAME; cancel just closes the dialog.
     */
    public void showNologinDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("你还没有登录，是否现在去登录?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent(activity, Login.class);
                                BaseActivity.this.startActivity(intent);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).create();
        alertDialog.show();
    }

    /**
     * Reports not logged in only when the main uid is empty or shorter than three characters and
     * all three third-party uids are empty. For example, uid "12" with no third-party ids gives
     * true, while a weixin_uid alone gives false.
     */
    public boolean isNoLogin(Context context) {
        Logcat.v("startjude");

        String weixin_uid = "";
        String tencent_uid = "";
        String sina_uid = "";
        String uidString = "";

        // The two literals never match, so the values are always read from the default shared
        // preferences in the else branch.
        if ("preg".equals("lmbang")) {
            PreferenceUtil spPreg = PreferenceUtil.getInstance(this);

            weixin_uid = spPreg.getString("weixin_uid", "");
            tencent_uid = spPreg.getString("tencent_uid", "");
            sina_uid = spPreg.getString("sina_uid", "");
            uidString = spPreg.getString("loginUser_uid", "");
        } else {
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(context);

            weixin_uid = sp.getString("weixin_uid", "");
            tencent_uid = sp.getString("tencent_uid", "");
            sina_uid = sp.getString("sina_uid", "");
            uidString = sp.getString("loginUser_uid", "");
        }

        // Called for its side effect; the return value is not used here.
        Tools.getCookie(context);
        Logcat.v("uid  " + uidString);

        return (StringUtils.isEmpty(uidString) || (!StringUtils.isEmpty(uidString) && uidString
                .length() < 3))
                && StringUtils.isEmpty(tencent_uid)
                && StringUtils.isEmpty(sina_uid)
                && StringUtils.isEmpty(weixin_uid);
    }

    /**
     * Reads the ref extra from the launching intent; the value push resets the application's
     * pushSum counter to zero. Any exception is printed and ignored.
     */
    public void cleanPushNotify() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // getExtras is checked first, so an intent without a bundle skips the lookup.
                if (null != intent.getExtras() && intent.hasExtra("ref")) {
                    ref = intent.getStringExtra("ref");
                    Logcat.v("ref" + ref);
                    if ("push".equals(ref)) {
                        AppManagerWrapper.getInstance().getmApplication().pushSum = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化标题栏：返回按钮与标题文字
     */
    public void initTitle(String titleString) {
        // Both views are optional: a layout without a back button or a title view is left alone.
        View vback = findViewById(R.id.back_button);
        if (vback != null) {
            vback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        View vname = findViewById(R.id.tvName);
        if (vname != null) {
            ((TextView) vname).setText(titleString);
        }

    }

    /**
     * Uses the same lazy creation as getAsyncImageLoader on the same static field, so both getters
     * return the same instance.
     */
    public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
        if (asyncImageLoader == null) {
            asyncImageLoader = new AsyncImageLoader(context);
        }
        return asyncImageLoader;
    }

    /**
     * Ends the whole app. It adjusts brightness, saves exit markers, pops every tracked activity,
     * finishes the given one and stops the process with System.exit, so nothing after the call
     * runs.
     */
    private static void exitSystem(Activity activity) {


        if (mscreenMode == true || light > 255) {//判断判读用户是否设置了自有和自己的亮度设置
            try {
                // Mode value 0 is manual, and only then is automatic mode written, so an automatic
                // setting is left untouched. Writing system settings can throw SecurityException
                // without the write-settings permission; the exception is caught and printed.
                if (Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE) == 0) {
                    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }// 设置屏幕为自动调节模式
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("lmbang".equals("lamall")) {
        } else {
            // Writes light as the system brightness and, for values from 20 to 255, also as the
            // window's brightness fraction. For example, light 0 becomes 1 and is written to
            // settings, but the window step is skipped because 1 is below 20.
            try {
                int tmpInt = light;
                if (tmpInt <= 1) {
                    tmpInt = 1;
                }
                //设置当前屏幕的亮度值，0~255
                Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, tmpInt);
                //使上述修改生效
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Log.v("tag", tmpInt / 225f + "tmpInt/225f");
                if (20 <= tmpInt && tmpInt <= 255) {
                    lp.screenBrightness = tmpInt / 225f;
                }
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 退出应用也更改第一次打开app的标识
        SharePersistent.getInstance().savePerference(activity,
                "isfirstexit", "false");

        // Removes the mineclick flag so it does not survive into the next launch.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.edit().remove("mineclick").commit();

        // Tracked activities are popped and this one finished before System.exit ends the process.
        ActivityManager.popall();
        activity.finish();
        System.exit(0);
    }

    /**
     * 显示退出应用的确认Dialog
     */
    public static void showExitDialog(final Activity activity) {
        // Static, so a screen outside this class hierarchy can offer the exit as well; confirming
        // runs exitSystem with the activity passed in.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确定退出辣妈商城？");
        builder.setTitle("退出");

        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSystem(activity);
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Shows a toast only when no network is reported. An OutOfMemoryError is answered with a
     * garbage-collection request instead of being propagated.
     */
    public void judgeNet(Context context) {
        try {
            if (Tools.isNetworkAvailable(context) == false) {
                Toast.makeText(context, R.string.network_no_available, Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param ret 调用的service方法返回的ret
     */
    public void dealMsg(String ret, Activity context) {
        // Stores the activity for the handler to use, then routes the ret string through
        // dealMsgHandler. showdealMsg therefore runs on the handler's thread, which lets worker
        // threads call this method.
        this.activity = context;
        Message message = new Message();
        message.obj = ret;
        message.what = 1;
        dealMsgHandler.sendMessage(message);
    }


    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity,
     * normally the main thread.
     */
    private Handler dealMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mString = (String) msg.obj;
            showdealMsg(mString);
        }
    };


    /**
     * Expects JSON with ret and msg strings. Code 261101 shows a timeout toast, finishes the
     * stored activity and opens Login; 261701 shows a fixed missing-parameter text; any other code
     * toasts msg. Parse errors and missing keys are swallowed silently.
     */
    private void showdealMsg(String ret) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(ret);
            String statusString = jsonObject.getString("ret");
            String msg = jsonObject.getString("msg");
            if (statusString.equals("261101")) {
                Toast.makeText(activity, "没有登录或登录超时", Toast.LENGTH_LONG).show();
                activity.finish();
                startActivity(new Intent(activity, Login.class));
            } else if (statusString.equals("261701")) {
                Toast.makeText(activity, "缺少参数diary_id", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Notification id shared by notify and cancel in showNoNetNotify, so the cancel removes the
     * same notification.
     */
    public int ID = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // When isNeedSaveImages is set, the earlier list survives from screen to screen; otherwise
        // each new activity starts with an empty selection.
        if (isNeedSaveImages) {
            if (imageChose == null) {
                imageChose = new ArrayList<Images>();
            }
        } else {
            imageChose = new ArrayList<Images>();
        }
        photoPath = new String[1];

        Point screen = Tools.getScreenSize(this);
        mScreenWidth = screen.x;
        mScreenHeight = screen.y;

        fb = FinalBitmap.create(this);

        // Paired with ActivityManager.pop in onDestroy; exitSystem relies on this tracking through
        // popall.
        ActivityManager.push(this);

        initGeneralReceiver();


    }

    @Override
    protected void onDestroy() {
        // The pop happens before super.onDestroy, and the receiver is unregistered afterwards. The
        // null checks cover an onCreate that never reached initGeneralReceiver.
        ActivityManager.pop();
        super.onDestroy();

        if (mLocalBroadcastManager != null && mGeneralReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mGeneralReceiver);
        }

    }

    /**
     * Filled asynchronously by the token task in getQiNiuToken; it stays null until a request
     * succeeds.
     */
    public String uptoken = null;

    public void showNoNetNotify() {
        String service = NOTIFICATION_SERVICE;
        final NotificationManager notificationManager = (NotificationManager) getSystemService(service);
        // Built by setting fields directly on a bare Notification; FLAG_AUTO_CANCEL lets a tap
        // dismiss it.
        Notification notification = new Notification();
        String tickerText = getResources().getString(R.string.no_net);
        System.currentTimeMillis();
        notification.icon = R.drawable.lmall_push;
        notification.tickerText = tickerText;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(ID, notification);

        // 一秒后取消无网络通知
        executorService.execute(new Runnable() {
            public void run() {
                try {
                    // The sleep runs on a pool thread so the UI stays responsive, and the cancel
                    // is then posted back to the UI thread. An interrupted sleep simply cancels
                    // early.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        notificationManager.cancel(ID);
                    }
                });

            }
        });

    }

    /**
     * 显示dialog
     */
    public void showLoadingDialog(Context context) {

        // The dialog is created once with the first context passed and then reused, so later calls
        // with a different context still show the original dialog.
        if (null == loadingDialog) {
            loadingDialog = new LaMaLoadingDialog(context, R.style.progressDialog);
        }
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading(Context context) {
        // The context argument is not used; only the stored dialog is checked.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /*
     * 初始化页面里的控件
     */
    protected abstract void initViews();

    @Override
    protected void onResume() {

        // Called before super.onResume on every resume.
        Tools.emulate(this);
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 清空图片加载队列
        if (null != asyncImageLoader) {
            // Drops pending loads so images are not fetched for a screen that has left the
            // foreground.
            asyncImageLoader.cleanQueen();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 清空图片加载队列
        if (null != asyncImageLoader) {
            asyncImageLoader.cleanQueen();
        }
    }


    /**
     * Returns "" when no network is reported. Otherwise it queues a GET on the pool and returns
     * uptoken as it stands at that moment. The request sets the field later, so a caller gets a
     * token from an earlier call, or null on the first one.
     */
    public String getQiNiuToken(final Activity activity) {


        try {
            if (!Tools.isNetworkAvailable(this)) {
                return "";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // 权限接口
                String uriAPI = "http://api.mall.example/third/token";
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

                try {

                    // The request goes out with an empty parameter map through
                    // sendGetRequestWithMd5, on the pool thread so networking stays off the UI
                    // thread.
                    String strResult = HttpRequest.sendGetRequestWithMd5(BaseActivity.this, uriAPI, hashMap);

                    if (!StringUtils.isEmpty(strResult)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strResult);
                        } catch (JSONException e) {
                            // 错误接口
                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(BaseActivity.this
                                                    .getApplicationContext(),
                                            "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            });
                        }
                        String ret = jsonObject.getString("ret");
                        final String msg = jsonObject.getString("msg");
                        jsonObject.getString("timestamp");
                        // ret 0 means success, and data.upload_token is stored in uptoken. 261101
                        // toasts a login timeout, finishes this activity and opens Login; any
                        // other ret toasts msg.
                        if (ret.equalsIgnoreCase("0")) {
                            try {
                                JSONObject jsonObject1 = jsonObject
                                        .getJSONObject("data");
                                uptoken = jsonObject1.getString("upload_token");
                                Logcat.v("uptoken" + uptoken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (ret.equals("261101")) {
                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, "没有登录或登录超时",
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                            // finish and startActivity are called here directly from the pool
                            // thread, while the toast is posted to the UI thread.
                            BaseActivity.this.finish();
                            BaseActivity.this.startActivity(new Intent(activity, Login.class));
                        } else {
                            BaseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, msg, Toast.LENGTH_LONG)
                                            .show();
                                }
                            });

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        return uptoken;
    }

    /**
     * Takes the user info map from Login, drops the AAB and AAH keys, adds DAC=1 and sends the
     * result as analytics event 50003 through MobclickAgent.
     */
    public void statisticsLeave(Context context) {

        HashMap<String, String> hashMapForUM = Login.getUserInfoForUM(context);
        hashMapForUM.remove("AAB");
        hashMapForUM.remove("AAH");
        hashMapForUM.put("DAC", "1");

        MobclickAgent.onEvent(context, "50003", hashMapForUM);

    }

    /**
     * Each toast helper posts to the UI thread, so these four methods can be called from worker
     * threads; the String and resource-id forms differ only in the argument passed to the toast.
     */
    public void showShortToast(final String str) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, str, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShortToast(final int strResId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, strResId, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(final String str) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, str, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLongToast(final int strResId) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseActivity.this, strResId, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before passing the callback on.
        System.gc();
        super.onLowMemory();
    }

    /**
     * Local broadcast action; each activity of this class that has been created and not yet
     * destroyed finishes itself when it receives this action.
     */
    public static final String FINISH_ACTIVITY_MYSELF_ACTION = "android.intent.action.FinishActivityMyselfAction";


    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS with the reason homekey by calling exitSystem, but
     * only while the isfirstexit preference is empty.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();


            String reason;
            String isfirstexit = SharePersistent.getInstance()
                    .getPerference(getApplicationContext(),
                            "isfirstexit");

            // exitSystem saves isfirstexit as false, so once it has run, this check fails on later
            // broadcasts.
            if (StringUtils.isEmpty(isfirstexit)) {

                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    reason = intent.getStringExtra(SYSTEM_REASON);
                    if (reason != null) {
                        if (reason.equals(SYSTEM_HOME_KEY)) {
                            exitSystem(BaseActivity.this);
                            // 重置第一次打开app的标识
                            SharePersistent.getInstance().savePerference(
                                    getApplicationContext(),
                                    "isfirstexit", "false");
                        }

                    }

                }


            }

        }
    }

    /**
     * Local broadcasts stay inside this app. The receiver finishes this activity on
     * FINISH_ACTIVITY_MYSELF_ACTION and ignores any other action.
     */
    private void initGeneralReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(getApplicationContext());
        mGeneralReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (FINISH_ACTIVITY_MYSELF_ACTION.equals(action)) {
                    finish();
                }

            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(FINISH_ACTIVITY_MYSELF_ACTION);
        mLocalBroadcastManager.registerReceiver(mGeneralReceiver, filter);
    }

    /**
     * Set by getCurrentSkinPath from each row it visits. They hold the in-use skin's row when one
     * is found, or the last row read otherwise.
     */
    public String skinid;
    public String skintitle;

    public void changeViewSkin(View[] imageViews, String[] pathStrings) {

        // getCurrentSkinPath runs a content query; when no skin is in use, no view changes.
        if (getCurrentSkinPath() != null) {
            // 存资源的地址
            String currentpathString = getCurrentSkinPath();
            changSkin(imageViews, currentpathString, pathStrings);

        }

    }


    /**
     * The arrays are matched by index and must have equal length, otherwise nothing happens. An
     * empty name clears that view's background, while a name whose file is missing or fails to
     * decode leaves the view as it is. Example: names {"a.png", ""} set view 0 from parentpath
     * plus a.png and clear view 1.
     */
    public void changSkin(View[] imageViews, String parentpath, String[] filepath) {
        if (null != imageViews
                && null != filepath
                && imageViews.length == filepath.length) {
            for (int i = 0; i < filepath.length; i++) {
                if (!StringUtils.isEmpty(filepath[i])) {
                    File file = new File(parentpath + filepath[i]);
                    if (file.exists()) {
                        Bitmap bitmap = convertToBitmap(parentpath + filepath[i]);
                        if (null != bitmap && null != imageViews[i]) {
                            imageViews[i].setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                } else {
                    imageViews[i].setBackgroundDrawable(null);
                }
            }

        }


    }

    /**
     * Returns null when the file cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public Bitmap convertToBitmap(String path) {
        Bitmap bitmap;

        FileInputStream fis;

        try {
            fis = new FileInputStream(path);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;

        }

        return bitmap;
    }

    /**
     * 查询当前用户正在使用的皮肤所在路径
     */
    public String getCurrentSkinPath() {

        String currentpathString = null;
        String columns[] = new String[]{"id",
                "filefolder", "fileunzippath",
                "inuse", "title"};
        ContentResolver resolver = getContentResolver();

        // Rows are limited to the current user's uid and to positive ids. The first row whose
        // inuse is 1 supplies fileunzippath (column 2) as the result; if no row matches, the
        // result is null.
        Cursor cursor = resolver.query(DBConstantInfo.uri1, columns,
                "id>0 and uid=?",
                new String[]{String.valueOf(Login.getUid(this))}, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                skinid = cursor.getString(0);
                String dbfilepath = cursor.getString(2);
                String inuse = cursor.getString(3);
                skintitle = cursor.getString(4);
                if (!TextUtils.isEmpty(inuse) && inuse.equals("1")) { // 正在使用的皮肤对应的路径
                    currentpathString = dbfilepath;
                    break;
                }

            } while (cursor.moveToNext());

        }

        // The cursor is closed after the loop, including after the early break.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return currentpathString;
    }
}
