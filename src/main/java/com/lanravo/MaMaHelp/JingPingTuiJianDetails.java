/*
 * Shows the details of one recommended app, chosen by the "appid" extra, and lets the user open
 * its download link. onCreate shows a touch-blocking loading overlay and starts a worker thread.
 * That thread posts the appid to the server, parses the JSON reply into the string fields and
 * pic_array, then sends an empty message to a Handler created on the main thread. The Handler
 * copies those fields into the views, fills the Gallery through ImageAdapter and wires the
 * download button. The worker thread then hides the overlay. A nested AsyncTask can also download
 * an APK to external storage, showing a progress notification, and then open the system installer
 * on it.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingPingTuiJianDetails extends LmbBaseActivity implements View.OnClickListener {
    private String tag = "JingPingTuiJianDetails";
    private String appid;
    private TextView soft_name;
    private Gallery gallery;
    private Button download_btn;
    private JingPingTuiJianDetailHandler mJingPingTuiJianDetailHandler;
    private Button back;
    ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
    private TextView name_tv, version_tv, size_tv, soft_description_tv;
    /**
     * Written by the worker thread in getJingPingTuiJianDetails and read only by the Handler,
     * which runs after the message is sent. So the views never see a half-filled set of values
     * from one reply.
     */
    private String name, version, size, description, downurl, icon;
    private ImageView member_touXiang;
    /**
     * Each entry holds "pic" (URL), "height" and "width" from one element of the reply's "pics"
     * array. The list is appended to and never cleared, which is fine because the request runs
     * once per onCreate.
     */
    private ArrayList<HashMap<String, Object>> pic_array = new ArrayList<HashMap<String, Object>>(); //图片
    private LinearLayout progress_ll;
    private ImageButton circleBtn;
    private Animation mAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Stores this screen's tag in a static CrashHandler field. onResume sets it again, so it
        // points back here after the user returns from another screen.
        CrashHandler.current_classname = tag;
        setContentView(R.layout.jing_ping_tui_jian_details);
        soft_name = (TextView) findViewById(R.id.soft_name);
        appid = getIntent().getStringExtra("appid");
        gallery = (Gallery) findViewById(R.id.gallery);
        download_btn = (Button) findViewById(R.id.download_btn);
        mJingPingTuiJianDetailHandler = new JingPingTuiJianDetailHandler();
        back = (Button) findViewById(R.id.back_);
        back.setOnClickListener(this);
        name_tv = (TextView) findViewById(R.id.name_tv);
        version_tv = (TextView) findViewById(R.id.version_tv);
        size_tv = (TextView) findViewById(R.id.size_tv);
        soft_description_tv = (TextView) findViewById(R.id.soft_description_tv);
        member_touXiang = (ImageView) findViewById(R.id.member_touXiang);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // The overlay starts visible and stays up until hideProgress runs after the request
        // finishes, whatever the outcome.
        progress_ll.setVisibility(View.VISIBLE);
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);
        //启动循环动画
        Tools.startCircleLoading(this, circleBtn, mAnimation);
        // Returning true consumes every touch on the overlay, so the views beneath it cannot be
        // used while loading.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The network call cannot run on the main thread. hideProgress is called after it returns,
        // so the overlay also goes away on the success path, where no toast calls it.
        new Thread(new Runnable() {

            @Override
            public void run() {
                getJingPingTuiJianDetails();
                hideProgress();
            }
        }).start();
    }

    /**
     * Safe to call from any thread because the visibility change is posted to the UI thread.
     * Calling it twice, as happens on error paths, just sets GONE again.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            public void run() {
                progress_ll.destroyDrawingCache();
                progress_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求应用详情，成功后通过Handler刷新界面
     * @return
     */
    private boolean getJingPingTuiJianDetails() {
        // With no network, only a toast is shown and no request is made. The method returns false
        // here as on every other path, and the caller ignores the result.
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(JingPingTuiJianDetails.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
        } else {
            // The request body holds a single "appid" parameter; a LinkedHashMap keeps parameters
            // in insertion order.
            String uriAPI = Define.host + "/common/app/detail";
            try {
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
                hashMap.put("appid", appid);
                String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
                JSONObject jsonObject;

                // A reply that is not valid JSON is reported as a busy network, and the method
                // returns early without touching any fields.
                try {
                    jsonObject = new JSONObject(strResult);
                } catch (JSONException e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JingPingTuiJianDetails.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                            hideProgress();
                        }
                    });
                    return false;
                }
                // getString throws JSONException if "ret" or "msg" is missing. That lands in the
                // generic Exception handler below, which toasts the exception message.
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // "0" means success. "100001" sends the user to Login. Any other code shows the
                // server's "msg" text.
                if (ret.equalsIgnoreCase("0")) {
                    icon = jsonObject.getJSONObject("data").getString("icon");
                    description = jsonObject.getJSONObject("data").getString("description");
                    name = jsonObject.getJSONObject("data").getString("name");
                    downurl = jsonObject.getJSONObject("data").getString("downurl");
                    // The integer "size" is divided by 1024 and shown with two decimals. For
                    // example, 5120 becomes 5.0 and is shown as "5.00M", and 1536 is shown as
                    // "1.50M".
                    float raw_size = jsonObject.getJSONObject("data").getInt("size") / 1024f;
                    DecimalFormat df = new DecimalFormat("0.00");
                    size = df.format(raw_size) + "M";
                    version = jsonObject.getJSONObject("data").getString("version");

                    // Pictures are parsed only when "pics" exists and its string form is
                    // non-empty. An empty array "[]" still passes this check (its text has length
                    // 2), but the loop then runs zero times.
                    if (jsonObject.getJSONObject("data").has("pics") && jsonObject.getJSONObject("data").getString("pics").length() > 0) {
                        JSONArray pic_json_array = jsonObject.getJSONObject("data").getJSONArray("pics");
                        for (int i = 0; i < pic_json_array.length(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            JSONObject jsobject = pic_json_array.getJSONObject(i);
                            map.put("pic", jsobject.getString("pic"));
                            map.put("height", jsobject.getInt("height"));
                            map.put("width", jsobject.getInt("width"));
                            pic_array.add(map);
                        }
                    }
                    // Handing off to the main-thread Handler is the only way the parsed values
                    // reach the views; every field above must be set before this send.
                    mJingPingTuiJianDetailHandler.obtainMessage().sendToTarget();
                } else if (ret.equals("100001")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(JingPingTuiJianDetails.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
                        }
                    });
                    // After a login timeout this screen is closed and the login screen is opened
                    // in its place, so returning from login does not land back here.
                    finish();
                    startActivity(new Intent(this, Login.class));
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(JingPingTuiJianDetails.this, msg, Toast.LENGTH_LONG).show();
                            hideProgress();
                        }
                    });
                }
            } catch (final ConnectTimeoutException e1) {
                e1.printStackTrace();

                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(JingPingTuiJianDetails.this, "请求超时", Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            } catch (final Exception e1) {
                e1.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (e1.getMessage() != null && e1.getMessage().toString() != null) {
                            Toast.makeText(JingPingTuiJianDetails.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(JingPingTuiJianDetails.this, R.string.network_request_faild, Toast.LENGTH_LONG).show();
                        }
                        hideProgress();
                    }
                });
            }
        }
        return false;
    }

    /**
     * Created in onCreate on the main thread, so handleMessage runs there and may touch views. The
     * message carries no data; everything is read from the activity's fields.
     */
    class JingPingTuiJianDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            name_tv.setText(name);
            version_tv.setText(version);
            size_tv.setText(size);
            soft_name.setText(name);
            soft_description_tv.setText(description);
            // ImageAdapter overrides getView and reads only "pic" from each map, so the "title"
            // key and R.id.image_iv mapping given to SimpleAdapter do not drive what is shown.
            gallery.setAdapter(new ImageAdapter(JingPingTuiJianDetails.this, pic_array, JingPingTuiJianDetails.this, gallery, R.layout.gallery_item, new String[]{"title"}, new int[]{R.id.image_iv}));
            // The click listener is attached only when a download URL was parsed. It hands the URL
            // to whatever app handles ACTION_VIEW for it, usually a browser.
            if (downurl != null) {
                download_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent i = new Intent("android.intent.action.VIEW");
                        i.setData(Uri.parse(downurl)); //downurl是一个应用的下载地址
                        startActivity(i);
                    }

                });
            }
            if (icon != null) {
                // An empty icon URL, or one equal to the bare host (a URL with no path), falls
                // back to the default icon. So does a load that yields no bitmap.
                if (icon != null && icon.length() > 0 && !icon.equals(Define.host)) {
                    imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (loadedImage == null) {
                                member_touXiang.setImageResource(R.drawable.jing_ping_tui_jianitem_default_icon);
                            } else {
                                member_touXiang.setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else {
                    member_touXiang.setImageResource(R.drawable.jing_ping_tui_jianitem_default_icon);
                }

            }

        }

    }

    /**
     * Gallery adapter that loads each picture asynchronously by URL and uses view tags so a late
     * result lands only in the view that still shows that URL.
     */
    public class ImageAdapter extends SimpleAdapter {
        private Context mContext;
        private Activity mActivity;
        private Gallery lv;
        private LayoutInflater mlayoutInflater;

        /*
         * 图片处理Adapter
         */
        private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();

        public ImageAdapter(Context context, List<? extends Map<String, ?>> data, Activity activity, Gallery gv, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            // The same list passed to SimpleAdapter is kept here so getView can read the "pic" URL
            // for each position.
            al = data;
            lv = gv;
            mContext = context;
            mActivity = activity;
            mlayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Gallery passes back recycled item views; a new one is inflated only when none is
            // offered.
            if (convertView == null) {
                view = mlayoutInflater.inflate(R.layout.gallery_item, parent, false);
            } else {
                view = convertView;
            }
            final String pic = (String) al.get(position).get("pic");
            ImageView image = ((ImageView) view.findViewById(R.id.image_iv));
            if (pic != null) {
                if (pic != null && pic.length() > 0 && !pic.equals(Define.host)) {
                    // The tag is set before loading starts, so a recycled view re-tagged for
                    // another URL no longer matches when this load completes.
                    image.setTag(pic + "_tuijianJingPing");
                    imageLoader.loadImage(pic, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The view is looked up again by tag rather than captured, because by
                            // the time the bitmap arrives the original view may be showing another
                            // position. If no view has the tag, the bitmap is dropped.
                            ImageView imageViewByTag = (ImageView)lv.findViewWithTag(pic + "_tuijianJingPing");
                            if(imageViewByTag != null){
                                imageViewByTag.setImageBitmap(loadedImage);
                            }
                        }
                    });
                } else {
                    // Even without loading, the tag is updated so any pending load for this view's
                    // previous URL will not match it.
                    image.setTag(pic + "_tuijianJingPing");
                }
            }
            return view;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            finish();
        }

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Paired with CmccDataStatistics.onStop in onStop and MobclickAgent.onPause in onPause, so
        // each visible period is reported as a start/stop pair.
        CrashHandler.current_classname = tag;
        CmccDataStatistics.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CmccDataStatistics.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Expects the layout root to have id rl. Detaching drawables and removing views on destroy
        // drops references from views back to this activity.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    //销毁背景图片
    private void unbindDrawables(View view) {
        // Clearing the background's callback breaks the drawable's link to its view. Children are
        // visited before their parent's removeAllViews, so every descendant is cleared.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView subclasses such as Gallery throw UnsupportedOperationException from
        // removeAllViews. The catch absorbs that inside the call for that view only, so the
        // parent's loop continues with its other children.
        try {
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 下载apk并安装
     *
     */
    public class DownloadApkAndInstall extends AsyncTask<String, Integer, String> {
        /**
         *@param String[0] apk的下载url
         *@param String[1] apk的名字
         *@param String[2] apk appid
         */
        File file;

        int HELLO_ID = 1;
        /**
         * nm, notification, rv and mContext are assigned in downloadNotification. onPostExecute
         * and installApk rely on it having run, which doInBackground does before connecting.
         */
        private NotificationManager nm;
        private Notification notification;
        Context mContext;
        CharSequence contentTitle;//通知栏标题
        CharSequence contentText;//通知栏内容
        int icon;// 通知栏图标
        PendingIntent contentIntent;// 通知栏事件
        CharSequence tickerText;// 状态栏显示的通知文本
        long time;// 通知产生的时间，会在通知信息里显示
        //标题
        String apk_name;
        private int appid;
        //apk文件路径
        String file_name;
        private RemoteViews rv;

        @SuppressWarnings("deprecation")
        public void downloadNotification() {
            mContext = getApplicationContext();
            /*
             * PendingIntent 是对Intent的一个包装。这个类的主要目的是把它的拥有者的权限，
             * 赋给另一个应用程序，从而使别的应用程序可以以本应用程序的名义执行Intent的动作。
             */
            nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Intent intent = new Intent();
            PendingIntent pIntent = PendingIntent.getActivity(JingPingTuiJianDetails.this, 0, intent, 0);
            // 第二个参数为请求码，第四个参数为一个标志位
            //设置自定义布局
            rv = new RemoteViews(getPackageName(), R.layout.jingpin_notification);
            //设置进度条，第二个参数是最大值，第三个当前值，第四个是否不确定进度
            rv.setProgressBar(R.id.task_progress, 100, 0, false);
            //得到一个Notification对象
            notification = new Notification(R.drawable.icon, "开始下载...", SystemClock.uptimeMillis());
            //在notification到来时，通过声音提示用户
            notification.defaults = Notification.DEFAULT_SOUND;
            // Ongoing keeps the notification from being swiped away during the download.
            // Only-alert-once plays the sound on the first notify, not on every progress update.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = pIntent;// 添加通知之后的动作
            notification.contentView = rv;//最后将布局嵌入
            //最后一定要重新添加一次进度条
            notification.contentView.setProgressBar(R.id.task_progress, 100, 0, false);
            //设置任务名称
            rv.setTextViewText(R.id.tv, apk_name + "已下载0%...");
            // The parsed appid is the notification id, so downloads for different apps get
            // separate notifications, and the same id is used to update and later cancel it.
            nm.notify(appid, notification);
        }

        /**
         * Expects url[0] as the APK URL, url[1] as the display name and url[2] as a numeric appid.
         * A non-numeric appid throws NumberFormatException, an IllegalArgumentException, which is
         * caught below before any notification exists.
         */
        @Override
        protected String doInBackground(String... url) {
            try {
                apk_name = url[1];
                appid = Integer.parseInt(url[2]);
                URL url2 = new URL(url[0]);

                downloadNotification();
                HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(true);
                connection.connect();
                // 这里把请求到的文件放到 /sdcard/lmbang/下面
                int lengthOfFile = connection.getContentLength();
                // Both branches below resolve the same lmbang folder under external storage and
                // call mkdirs, so the folder exists either way unless creation fails.
                File sdrFolder = new File(Environment.getExternalStorageDirectory() + "/lmbang/");
                boolean exists = false;
                boolean success = false;
                exists = sdrFolder.exists();
                if (!exists) {
                    success = sdrFolder.mkdir();

                }
                if (!success) {
                    String PATH = Environment.getExternalStorageDirectory() + "/lmbang/";
                    file = new File(PATH);
                    file.mkdirs();

                } else {
                    String PATH = Environment.getExternalStorageDirectory() + "/lmbang/";
                    file = new File(PATH);
                    file.mkdirs();

                }
                //取URL路径的最后一段作为文件名
                String[] path = url2.getPath().split("/");
                String file_path = path[path.length - 1];
                File outputFile = new File(file, file_path);
                FileOutputStream fos = new FileOutputStream(outputFile);
                // file_name is set before any bytes are read, so installApk sees a path even if
                // the download stops part way.
                file_name = outputFile.getAbsolutePath();
                InputStream input = connection.getInputStream();
                int old_progress = 0;
                int progress = 0;
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    fos.write(data, 0, count);
                    old_progress = progress;
                    // Percent is computed from the Content-Length header. For example, 512000
                    // bytes read of 1024000 gives 50.
                    progress = (int) (total * 100 / lengthOfFile);
                    publishProgress(progress);
                    // The notification is redrawn only when the whole percent changes, so there
                    // are at most about a hundred updates instead of one per 1024-byte read.
                    if (old_progress != progress) {
                        //更新通知栏
                        notification.contentView.setProgressBar(R.id.task_progress, 100, progress, false);
                        rv.setTextViewText(R.id.tv, apk_name + "已下载" + progress + "%...");
                        nm.notify(appid, notification);
                    }
                }
                fos.close();
                input.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The result is always null, and failures are only logged. onPostExecute therefore
            // runs the same way after success or failure and leaves it to installApk to check the
            // file.
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //移除notification
            nm.cancel(appid);
            // Cancelling first removes the progress notification before the installer screen
            // opens.
            installApk();
        }

        private void installApk() {
            // file_name stays null when the download failed before the output file was created,
            // and installApk then does nothing.
            if (file_name == null) {
                return;
            }
            File apkfile = new File(file_name);
            if (!apkfile.exists()) {
                return;
            }
            Intent i = new Intent(Intent.ACTION_VIEW);
            // 从Application Context启动Activity需要新任务标志
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            mContext.startActivity(i);
        }
    }

}
