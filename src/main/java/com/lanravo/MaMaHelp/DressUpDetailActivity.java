/*
 * Shows the detail page for one skin: a ViewPager of preview images with dot indicators, a title
 * and description, and a state button whose label and colours reflect whether the skin can be
 * downloaded, is waiting for review, needs a topic reply, is downloaded or is in use. On create
 * and on each resume it refetches the skin list off the main thread; updateUIHandler swaps in the
 * fresh matching bean, recomputes candownload and calls judeState to redraw the button. A click
 * resets to the default skin, starts a Downloader whose progress messages drive handler, asks the
 * server through judgeCandownLoad, or broadcasts the change-skin action. The ChangSkin receiver
 * applies the unzipped top_bar.png and records the active skin for the current uid in the provider
 * table that judeState reads.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.skin.DownloadProgressListener;
import com.lanravo.MaMaHelp.skin.Downloader;
import com.lanravo.base.db.DBConstantInfo;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.utils.HttpRequest;
import com.lanravo.skin.utils.ZIP;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Background tasks never touch views directly; they post Messages to the three Handler fields,
 * which are created during construction on the main thread and so run there.
 */
@SuppressLint("ResourceAsColor")
public class DressUpDetailActivity extends BaseActivity {
    /**
     * Tag for logging each preview image URL in onCreate.
     */
    String TAG = "GUIDEACTIVITY";
    private ViewPager viewPager; // 用来放置界面切换
    int postion = 0;
    /**
     * True when the skin may be fetched without further steps: type "1", or type "2" with a uid
     * that is non-empty and not "-1". Set by updateUIHandler and judeState and read by the button
     * click and judeState.
     */
    private boolean candownload = false;

    @Override
    protected void initViews() {

    }

    /**
     * Receives the skin list fetched by getCureentSKinData; what 0 (empty or unparsable response)
     * falls to default and changes nothing.
     */
    private Handler updateUIHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaces the bean passed in the intent with the server's copy that has the
                    // same id; if no entry matches, the old bean is kept. Each fetched bean needs
                    // a non-null id here.
                    ArrayList<DressUpBean> dressUpBeans = (ArrayList<DressUpBean>) msg.obj;
                    for (int i = 0; i < dressUpBeans.size(); i++) {
                        DressUpBean d = dressUpBeans.get(i);
                        if (d.id.equals(dressUpBean.id)) {
                            dressUpBean = d;
                            break;
                        }
                    }
                    // Worked cases: type "1" gives true; type "2" with uid "" gives false (must
                    // reply first), uid "-1" gives false (under review), uid "57" gives true. For
                    // any other type candownload keeps its previous value.
                    if (dressUpBean.type.equals("1")) {
                        candownload = true;
                    } else if (dressUpBean.type.equals("2")) {
                        if(StringUtils.isEmpty(dressUpBean.uid)){
                            candownload = false;
                        }else if(dressUpBean.uid.equals("-1")){
                            candownload = false;
                        }else{
                            candownload = true;
                        }
                    }
                    // Redraws the button from the refreshed bean and flag.
                    judeState();
                    break;

                default:
                    break;
            }
        }


    };
    /**
     * main is the inflated root layout; group is the container that receives one dot per page.
     */
    private ViewGroup main,group;
    /**
     * One dot per entry of pageViews, in the same order, so a page index is also a dot index.
     */
    private ImageView[] imageViews;
    private ImageView imageView;// 页面指示点
    /**
     * Holds only previews with a non-empty URL, so it can be shorter than the bean's pic list.
     */
    private ArrayList<View> pageViews;
    private RelativeLayout statelayout;
    /**
     * Taken from the bean's android field in judeState; its last path segment names both the
     * archive and the unzip folder.
     */
    String downloadurl;
    private boolean isdownloading;
    /**
     * Skin directory on external storage, created by the click handler and passed to Downloader as
     * the download target.
     */
    File file;
    String filepathString;
    /**
     * Archive file name up to its first dot, e.g. "pink.v2.zip" gives "pink"; used for the unzip
     * folder and the top_bar.png path.
     */
    String filefoldername ;
    String fileunzippath;
    Downloader loader;
    /**
     * True once the default skin is shown or the unzipped folder is found; the click then switches
     * skins instead of downloading.
     */
    private boolean fileexists = false;
    /**
     * True when this skin is the one currently applied; stops the click from re-broadcasting the
     * change.
     */
    private boolean isusingskin = false; // 是否在使用中
    @SuppressLint("ResourceAsColor")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Byte count shown as whole kilobytes by integer division, e.g. 5120 gives
                    // "(5K)" and 1023 gives "(0K)".
                    int size = msg.getData().getInt("size");
                    isdownloading = true;
                    statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.downloadskin));
                    usestate_textView.setText("下载中");
                    size_textView.setText("("+size/1024+"K)");
                    usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
                    size_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
                    try {
                        // A count at or above the total reported by the Downloader is taken as
                        // completion: it records success, switches the button to the change-skin
                        // look and unzips the archive.
                        if (size >= loader.getFileSize()) {
                            collectSkinInstallState("1");
                            showLongToast("下载成功");
                            changeSkinColor();
                            isusingskin = false;
                            fileexists = true;
                            size_textView.setVisibility(View.GONE);
                            String fileparentpathString = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/lmbang/skin/";
                            File fileparent = new File(fileparentpathString);
                            String[] strings = fileparent.list();
                            // This local path shadows the field of the same name and points at the
                            // downloaded archive itself, not the skin directory.
                            String filename = loader.getFileName();
                            String filepathString = Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + "/lmbang/skin/" + filename;
                            File file = new File(filepathString);
                            if (file.exists()) {
                                try {
                                    String state = Environment.getExternalStorageState();
                                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                                        // 判断文件夹是否存在，不存在就新建文件夹，可能会自动创建文件夹，没有就新建
                                        String dirpathString = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/skin/" + filefoldername + "/";
                                        File dirfile = new File(dirpathString);

                                        if (!dirfile.exists()) {
                                            dirfile.mkdirs();
                                        }
                                        // Extraction happens only when every archive entry
                                        // resolves inside the target folder; otherwise the whole
                                        // unzip is skipped without a message and the folder stays
                                        // empty.
                                        if (entriesStayInFolder(filepathString, dirpathString)) {
                                            ZIP.UnZipFolder(filepathString,
                                                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/skin/" + filefoldername + "/");
                                        }
                                    } else {
                                        showShortToast("无sd卡");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case -1:
                    // Records failure ("0") and clears isdownloading so a later click can start a
                    // fresh download.
                    collectSkinInstallState("0");

                    isdownloading = false;
                    showShortToast("下载失败");
                    break;
            }
        }

    };
    /**
     * Handles the checkSkinTime reply. The loading dialog shown by judgeCandownLoad is dismissed
     * first, so it also closes for what 0 (empty response or exception).
     */
    private Handler judgeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ret = jsonObject.getString("ret");
                        // ret "0" opens the topic named by the bean's extid so the user can reply;
                        // any other ret shows the server's data.msg text. A reply that is not JSON
                        // or lacks these keys is caught and only logged.
                        if(!StringUtils.isEmpty(ret) && ret.equals("0")){
                            // Skin id "3" alone records an extra statistics event before the topic
                            // opens.
                            if("3".equals(dressUpBean.id)){
                                Tools.collectNumberData(DressUpDetailActivity.this, "10014", "12318868");
                            }
                            TopicDetailActivity.startTopicDetailAct(DressUpDetailActivity.this, dressUpBean.extid, 2);
                            showShortToast("回复帖子开放下载");
                        }else{
                            JSONObject json = jsonObject.getJSONObject("data");
                            String msgStr = json.getString("msg");
                            showLongToast(msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup depends on the "dressUpBean" extra; without it no content view is set,
        // though the receiver below is still registered.
        if(getIntent().getSerializableExtra("dressUpBean") != null){
            dressUpBean = (DressUpBean) getIntent().getSerializableExtra("dressUpBean");
            LayoutInflater mLi = getLayoutInflater();

            pageViews = new ArrayList<View>();
            int pagesize = dressUpBean.pic.size();
            for (int i = 0; i < pagesize; i++) {
                // postion ends up as the index of the last preview.
                postion = i;
                View view = null;
                view = mLi.inflate(R.layout.guideitem, null);
                ImageView imageView = (ImageView) view
                        .findViewById(R.id.adimageview);

                String url = dressUpBean.pic.get(i);
                Logcat.v(TAG,url);
                // Previews with an empty URL get no page and no click listener.
                if(!StringUtils.isEmpty(url)){
                    imageLoader.displayImage(url, imageView,options);
                    pageViews.add(view);

                    view.setOnClickListener(clickGuidePageListener);
                }
            }
            // Sized after the loop so there is exactly one dot per shown page.
            imageViews = new ImageView[pageViews.size()];
            main = (ViewGroup) mLi.inflate(R.layout.dressdetail, null);
            // Created here, shown by judgeCandownLoad and dismissed by judgeHandler.
            loadingDialog = LoadingDialog.createLoadingDialog(this,
                    "请稍后...");
            group = (ViewGroup) main.findViewById(R.id.viewGroup);
            viewPager = (ViewPager) main.findViewById(R.id.guidePages);
            //创建点的视图
            for (int i = 0; i < pageViews.size(); i++) {
                imageView = new ImageView(DressUpDetailActivity.this);
                // Each dot is 20x20 pixels with 20 pixels of horizontal padding.
                imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                imageView.setPadding(20, 0, 20, 0);
                imageViews[i] = imageView;
                // The first dot starts highlighted to match page 0; onPageSelected moves the
                // highlight later.
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
                group.addView(imageViews[i]);
            }
            setContentView(main);
            // Must run before judeState, which sets backgrounds on basenormaLayout bound here.
            initBseNomalTitle(main, dressUpBean.title);
            stateLinearLayout = (LinearLayout) main.findViewById(R.id.linearLayout1);
            titleTextView = (TextView) main.findViewById(R.id.titletextView1);
            subtitleTextView = (TextView) main.findViewById(R.id.subtitletextView2);
            statelayout = (RelativeLayout) main.findViewById(R.id.statelayout);
            usestate_textView = (TextView) main.findViewById(R.id.usestate_textView);
            size_textView = (TextView) main.findViewById(R.id.size_textView);
            // The fetch is asynchronous; judeState below first draws from the intent's bean, and
            // updateUIHandler redraws when the server copy arrives.
            getCureentSKinData();

            judeState();

            statelayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Records the label shown before the click, so the statistic reflects the
                    // state the user acted on.
                    collectSkinStateData();

                    // Default skin: restores the built-in title bar, back button and title colour,
                    // deletes every skin row for the current uid so no downloaded skin is marked
                    // in use, then shows the in-use look.
                    if (!StringUtils.isEmpty(dressUpBean.is_default)&& dressUpBean.is_default.equals("1")) {
                        basenormaLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.top_bar));
                        getContentResolver().delete(DBConstantInfo.uri1, "id>0 and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null);

                        View backView = DressUpDetailActivity.this.findViewById(R.id.back_button);
                        if(backView != null){
                            backView.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_normal_bg));
                        }
                        TextView tvName = (TextView) DressUpDetailActivity.this.findViewById(R.id.tvName);
                        if(tvName != null){
                            tvName.setTextColor(Color.parseColor("#000000"));
                        }

                        usingSkin();
                    } else {
                        if (!fileexists) {

                            String state = Environment.getExternalStorageState();
                            if (state.equals(Environment.MEDIA_MOUNTED)) {
                                // 判断文件夹是否存在，不存在就新建文件夹，可能会自动创建文件夹，没有就新建
                                filepathString = Environment.getExternalStorageDirectory()
                                        .getAbsolutePath() + "/lmbang/skin";
                                file = new File(filepathString);

                                if (!file.exists()) {
                                    file.mkdirs();
                                }

                                // 没有下载过的，下载
                                if (candownload) {
                                    // 下载
                                    if (!isdownloading) {
                                        download();
                                    } else {
                                        showShortToast("下载中,请稍后...");
                                    }
                                } else {
                                    // Type "2" not yet downloadable: an empty uid asks the server
                                    // whether the topic was replied to, "-1" means waiting for
                                    // review, and a positive uid downloads.
                                    if(dressUpBean.type.equals("2")){
                                        int uid = 0;
                                        if(!StringUtils.isEmpty(dressUpBean.uid)){
                                            uid = Integer.parseInt(dressUpBean.uid);
                                        }

                                        if(StringUtils.isEmpty(dressUpBean.uid)){
                                            //需要判断该帖子是否有回复过
                                            judgeCandownLoad();
                                        }else if(dressUpBean.uid.equals("-1")){
                                            //提示判断还未审核
                                            showShortToast("请等待审核...");
                                        }else if(uid > 0){//下载换肤
                                            if(!isdownloading){
                                                download();
                                            }else{
                                                showShortToast("下载中,请稍后...");
                                            }
                                        }
                                    }
                                }
                            } else {
                                showShortToast("无sd卡");
                            }
                        } else {
                            // Already downloaded but not applied: the broadcast is received by
                            // this activity's ChangSkin, which applies and records the skin.
                            if (!isusingskin) {
                                Intent intent111 = new Intent();
                                intent111.setAction("com.lanravo.changeskin");
                                sendBroadcast(intent111);
                            }
                        }
                    }

                }
            });

            viewPager.setAdapter(new GuidePageAdapter());
            viewPager.setOnPageChangeListener(new GuidePageChangeListener());

            titleTextView.setText(dressUpBean.title);
            subtitleTextView.setText(dressUpBean.desc);
        }

        //注册广播接受者
        IntentFilter changeskIntentFilter = new IntentFilter("com.lanravo.changeskin");
        changSkin = new ChangSkin();
        registerReceiver(changSkin, changeskIntentFilter);
        //皮肤浏览
        Tools.collectStringData(getApplicationContext(),"10015", "170302");
    }

    /**
     * 采集用户皮肤
     */
    private void collectSkinStateData(){
        // Maps the current button label to a step code: "去获取" gives 1, "回帖下载" gives 2, the three
        // change labels give 3 and the two in-use labels give 4. Labels such as "下载", "待审核", "下载中"
        // or a server-supplied text not listed leave the code empty and nothing is recorded.
        String skinPathId = "";
        CharSequence charSequence = usestate_textView.getText();
        if(charSequence != null){
            String status = charSequence.toString();
            if("去获取".equals(status)){
                skinPathId = "1";
            }else if("回帖下载".equals(status)){
                skinPathId = "2";
            }else if("换肤".equals(status)){
                skinPathId = "3";
            }else if("可换肤".equals(status)){
                skinPathId = "3";
            }else if("更换皮肤".equals(status)){
                skinPathId = "3";
            }else if("正在使用".equals(status)){
                skinPathId = "4";
            }else if("使用中".equals(status)){
                skinPathId = "4";
            }
            if(!"".equals(skinPathId)){
                String skinId = dressUpBean.id;
                // Sent as "skinId|code", e.g. "12|3" for skin 12 in a change state.
                Tools.collectStringData(DressUpDetailActivity.this, "10012", skinId + "|" + skinPathId);
            }

        }
    }

    /**
     * Checks a zip before extraction: resolves each entry name against the canonical target folder
     * and returns false at the first one landing outside it. With folder /sd/skin/pink,
     * "a/../b.png" resolves to /sd/skin/pink/b.png and passes, while "../x.png" resolves to
     * /sd/skin/x.png and fails. The trailing separator on the base stops a sibling such as
     * /sd/skin/pinkish from matching by prefix. The zip is closed in finally; an IOException
     * reaches the caller's catch and the unzip is skipped.
     */
    private static boolean entriesStayInFolder(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath).getCanonicalFile();
        String base = dir.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String path = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.startsWith(base) && !path.equals(dir.getPath())) {
                    return false;
                }
            }
        } finally {
            zipFile.close();
        }
        return true;
    }

    /**
     * 采集用户皮肤安装状态 状态：0：失败 1：成功
     */
    private void collectSkinInstallState(String state){
        // Sent as "skinId|state", with state "1" from a finished download and "0" from a failed
        // one.
        String skinId = dressUpBean.id;
        Tools.collectStringData(DressUpDetailActivity.this, "10013", skinId + "|" + state);
    }

    /**
     * Shows the downloaded but not in use look; a server-supplied change_status in setSkin's
     * format replaces the built-in background, colour and "更换皮肤" label.
     */
    private void changeSkinColor(){
        String change_status = dressUpBean.change_status;
        if (StringUtils.isEmpty(change_status)) {
            statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.downloadskin));
            usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
            usestate_textView.setText("更换皮肤");
        } else {
            setSkin(change_status);
        }
    }

    /**
     * Shows the in-use look, with the server's using_status taking precedence over the built-in
     * gray "正在使用" style.
     */
    private void usingSkin(){
        String using_status = dressUpBean.using_status;
        if (StringUtils.isEmpty(using_status)) {
            statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.usingskin));
            usestate_textView.setText("正在使用");
            usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_gray));
        } else {
            setSkin(using_status);
        }
    }

    /**
     * Chooses the button state from the bean, the unzip folder on external storage and the
     * provider rows for the current uid. Any later call in the chosen branch overrides the look
     * set earlier in the same run.
     */
    private void judeState() {

        downloadurl = dressUpBean.android;

        // Default skin: it counts as in use exactly when the current uid has no skin rows, because
        // ChangSkin writes a row whenever a downloaded skin is applied and the default click
        // deletes them.
        if (!StringUtils.isEmpty(dressUpBean.is_default)&& dressUpBean.is_default.equals("1")) {
            changeSkinColor();
            size_textView.setVisibility(View.GONE);
            fileexists = true;
            //判断是否正在使用中
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(DBConstantInfo.uri1, new String[] {
                    "id", "filefolder", "fileunzippath", "inuse" }, "id>0 and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null, null);
            if (cursor.getCount() < 1) {
                isusingskin = true;
                usingSkin();
            } else {
                //更换皮肤
                changeSkinColor();
                size_textView.setVisibility(View.GONE);
            }
            if (cursor != null) {

                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Example: url ".../skins/pink.zip" gives "pink.zip" and folder "pink". The file name
            // needs a dot, or substring with index -1 throws.
            String filefullnameString = downloadurl.substring(downloadurl.lastIndexOf('/') + 1);
            filefoldername = filefullnameString.substring(0,
                    filefullnameString.indexOf("."));

            String state = Environment.getExternalStorageState();

            // Without mounted external storage neither branch runs and the button keeps its
            // previous look.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                fileunzippath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/lmbang/skin/" + filefoldername;

                File foldereFile = new File(fileunzippath);

                // An existing folder only counts as downloaded when candownload is true, so a type
                // "2" skin that is not approved still shows its reply or review state.
                if (foldereFile.exists() && candownload) {// 已解压过则查询数据库中的使用状态
                    fileexists = true;
                    ContentResolver contentResolver = getContentResolver();
                    Cursor cursor = contentResolver.query(DBConstantInfo.uri1, new String[] {
                            "id", "filefolder", "fileunzippath", "inuse" }, "id>0 and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            String filepathDbString = cursor.getString(2);
                            String inuse = cursor.getString(3);
                            // A row marks this skin in use when its stored unzip path equals this
                            // folder's path and inuse is "1"; the scan stops at the first such
                            // row.
                            if (!TextUtils.isEmpty(filepathDbString)
                                    && filepathDbString.equals(fileunzippath) && !TextUtils.isEmpty(inuse)
                                    && inuse.equals("1")) {
                                usingSkin();//正在使用
                                isusingskin = true;
                                String[] theName = {filepathDbString + "/top_bar.png"};
                                changSkin(new View[] { basenormaLayout }, filepathDbString, theName);
                                break;
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        try {

                            cursor.close();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    // Repeats the in-use look and loads top_bar.png from this folder into the
                    // title bar, if the file exists and decodes.
                    if (isusingskin) {
                        usingSkin();//正在使用

                        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/skin/" + filefoldername + "/top_bar.png";
                        File file = new File(filepath);
                        if (file.exists()) {
                            Bitmap bitmap = convertToBitmap(filepath);
                            if (bitmap != null) {
                                basenormaLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            }
                        }
                    } else {
                        // Downloaded but not in use: free skins offer a change; type "2" falls
                        // back to get, review or change states by uid, as in updateUIHandler.
                        if (dressUpBean.type.equals("1")) {
                            changeSkinColor();
                            size_textView.setVisibility(View.GONE);
                        } else if (dressUpBean.type.equals("2")) {
                            if(StringUtils.isEmpty(dressUpBean.uid)){
                                candownload = false;
                                String status = dressUpBean.catch_status;
                                if (StringUtils.isEmpty(status)) {
                                    getSkin();
                                } else {
                                    setSkin(status);
                                }
                            }else if(dressUpBean.uid.equals("-1")){
                                candownload = false;
                                waiteCheck();
                            }else {
                                candownload = true;
                                changeSkinColor();
                            }
                        }
                    }
                } else {
                    // Folder missing: shows the download, reply-to-download or review state, each
                    // one replaceable by the matching server status string.
                    fileexists = false;

                    if (dressUpBean.type.equals("1")) {
                        candownload = true;
                        downloadSkin();
                    } else if (dressUpBean.type.equals("2")) {
                        if(StringUtils.isEmpty(dressUpBean.uid)){
                            candownload = false;
                            String status = dressUpBean.catch_status;
                            if (StringUtils.isEmpty(status)) {
                                statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.getskin));
                                usestate_textView.setText("回帖下载");
                                usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
                            } else {
                                setSkin(status);
                            }
                        }else if(dressUpBean.uid.equals("-1")){
                            candownload = false;
                            String status = dressUpBean.check_status;
                            if (StringUtils.isEmpty(status)) {
                                //展示待审核
                                waiteCheck();
                            } else {
                                setSkin(status);
                            }
                        }else {
                            candownload = true;
                            downloadSkin();
                        }
                    }
                }
            }
        }

    }

    /**
     * Shows the waiting-for-review state ("待审核") unless check_status supplies its own style.
     */
    private void waiteCheck() {
        String status = dressUpBean.check_status;
        if (StringUtils.isEmpty(status)) {
            statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.getskin));
            usestate_textView.setText("待审核");
            usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
        } else {
            setSkin(status);
        }
    }

    /**
     * Shows the download state ("下载") unless down_status supplies its own style.
     */
    private void downloadSkin() {
        String status = dressUpBean.down_status;
        if (StringUtils.isEmpty(status)) {
            statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.getskin));
            usestate_textView.setText("下载");
            usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
        } else {
            setSkin(status);
        }
    }

    /**
     * Shows the go-get state ("去获取") unless catch_status supplies its own style.
     */
    private void getSkin() {
        String status = dressUpBean.catch_status;
        if (StringUtils.isEmpty(status)) {
            statelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.getskin));
            usestate_textView.setText("去获取");
            usestate_textView.setTextColor(getResources().getColor(R.color.skin_text_white));
        } else {
            setSkin(status);
        }
    }

    /**
     * Applies a server status string "background|textColor|label" through Tools.parseColor, e.g.
     * "#FF6699|#FFFFFF|换肤" sets that background, white text and the label. Fields apply in order;
     * with fewer than three parts the index exception is caught, so "#FF6699|#FFFFFF" sets both
     * colours but keeps the old label.
     */
    private void setSkin(String status) {
        try {
            String[] usingStrings = status.split("\\|");
            if (usingStrings != null && usingStrings[0] != null) {
                String usingbeijing = usingStrings[0];
                Logcat.v("test", usingbeijing);
                statelayout.setBackgroundColor(Tools.parseColor(usingbeijing));
            }
            if (usingStrings != null && usingStrings[1] != null) {
                String usingcode = usingStrings[1];
                Logcat.v("test", usingcode);
                usestate_textView.setTextColor(Tools.parseColor(usingcode));
            }
            if (usingStrings != null && usingStrings[2] != null) {
                String usingwenzi = usingStrings[2];
                Logcat.v("test", usingwenzi);
                usestate_textView.setText(usingwenzi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (changSkin != null) {
            unregisterReceiver(changSkin);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Refetches each time the page returns to the foreground, e.g. after the topic page opened
        // by judgeHandler, and redraws the button from the fresh bean. The first show fetches
        // twice, once from onCreate and once here.
        super.onResume();
        getCureentSKinData();
    }

    /**
     * Requests the skin list with no parameters on the executor thread and hands it to
     * updateUIHandler; an empty body or a null parse result becomes what 0.
     */
    private void getCureentSKinData() {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                String url = Define.host + "/user-main/getSkin";
                String result = HttpRequest.sendGetRequestWithMd5(DressUpDetailActivity.this, url, params);
                if (!StringUtils.isEmpty(result)) {
                    ArrayList<DressUpBean> dressUpBeans = DressUpBean.parseData(result);
                    if (dressUpBeans != null) {
                        msg.what = 1;
                        msg.obj = dressUpBeans;
                    } else {
                        msg.what = 0;
                    }
                } else {
                    msg.what = 0;
                }

                updateUIHandler.sendMessage(msg);
            }
        });
    }

    private void judgeCandownLoad(){
        // The dialog is shown before the request so the user cannot act until judgeHandler
        // dismisses it.
        loadingDialog.show();
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                try{
                    // Sends the skin id to checkSkinTime; an empty body or any exception becomes
                    // what 0, which still reaches judgeHandler and closes the dialog.
                    String url = Define.host + "/user-main/checkSkinTime";
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("id", dressUpBean.id);
                    String resultString = HttpRequest.sendGetRequestWithMd5(DressUpDetailActivity.this, url, params);
                    if (!StringUtils.isEmpty(resultString)) {
                        msg.what = 1;
                        msg.obj = resultString;
                    } else {
                        msg.what = 0;
                    }

                }catch (Exception e) {
                    msg.what = 0;
                    e.printStackTrace();
                }

                judgeHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Runs the whole download on the executor thread: builds the Downloader for downloadurl into
     * the skin directory and streams progress to handler as what 1 messages.
     */
    private void download() {
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    loader = new Downloader(DressUpDetailActivity.this, downloadurl, file, 5);
                    String filefolderString = loader.getFileName().substring(0,loader.getFileName().indexOf("."));
                    // Sets fileunzippath from the name the Downloader reports, which ChangSkin
                    // later stores in the provider row.
                    fileunzippath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/skin/" + loader.getFileName().substring(0,loader.getFileName().indexOf("."));
                    int length = loader.getFileSize();

                    // Set before the transfer starts so a second click sees it and waits.
                    isdownloading = true;
                    loader.download(new DownloadProgressListener() {

                        @Override
                        public void onDownloadSize(int size) {
                            Message msg = new Message();
                            msg.what = 1;
                            // handler compares this count with the total file size, so completion
                            // is recognised from the progress stream itself.
                            msg.getData().putInt("size", size);
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    // Any exception in setup or transfer posts what -1, which records the failure
                    // and allows a retry.
                    Message msg = new Message();
                    msg.what = -1;
                    msg.getData().putString("error", "下载失败");
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * 指引页面Adapter
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Pages are the prebuilt views in pageViews, removed and re-added rather than recreated.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        /**
         * Returns the view itself as the page key, which is what the identity check in
         * isViewFromObject expects.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Nothing is saved, so restoreState has nothing to read back.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }


    /**
     * 指引页面更改事件监听器
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the dot for the selected page and resets every other dot; relies on
            // imageViews and pageViews having the same length.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }

    }


    private View.OnClickListener clickGuidePageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the large-image viewer at the current page with the whole bean.
            Intent intent = DressUpDetailBigImgActivity.getDressUpDetailBigImgActivityIntent(DressUpDetailActivity.this, viewPager.getCurrentItem(), dressUpBean);
            startActivity(intent);
        }
    };

    /**
     * Binds the title text and title bar layout from the given root; with a null root nothing is
     * bound and later background changes on basenormaLayout have no target.
     */
    public void initBseNomalTitle(View view, String string) {
        if (view != null) {
            basenormalTitleTextView = (TextView) view.findViewById(R.id.tvName);
            basenormalTitleTextView.setText(string);
            basenormaLayout = (RelativeLayout) view.findViewById(R.id.title_layout);

        }

    }

    public TextView basenormalTitleTextView;
    /**
     * Title bar whose background judeState, the click handler and ChangSkin replace with
     * top_bar.png or the built-in drawable.
     */
    public RelativeLayout basenormaLayout;
    ChangSkin changSkin;
    TextView titleTextView, subtitleTextView, usestate_textView, size_textView;
    /**
     * Applies a downloaded skin when the change-skin broadcast arrives; nothing changes unless
     * top_bar.png in this skin's folder exists and decodes to a bitmap.
     */
    @SuppressLint("ResourceAsColor")
    class ChangSkin extends BroadcastReceiver {
        @SuppressWarnings("deprecation")
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equals("com.lanravo.changeskin")) {
                String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/skin/" + filefoldername + "/top_bar.png";
                File file = new File(filepath);
                if (file.exists()) {
                    Bitmap bitmap = convertToBitmap(filepath);
                    if (bitmap != null) {
                        basenormaLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

                        isusingskin = true;
                        usingSkin();
                        ContentResolver contentResolver = getContentResolver();
                        // Clears the uid's rows first; the query below uses the same selection, so
                        // it normally finds nothing and a new in-use row is inserted.
                        contentResolver.delete(DBConstantInfo.uri1, "id>0 and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null);
                        Cursor cursor = contentResolver.query(DBConstantInfo.uri1, new String[] {
                                "id", "filefolder", "fileunzippath", "inuse" }, "id>0 and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null, null);
                        ContentValues values = new ContentValues();
                        values.put("filefolder", filefoldername);
                        values.put("fileunzippath", fileunzippath);
                        values.put("inuse", "1");
                        values.put("title", dressUpBean.title);
                        values.put("uid", Login.getUid(DressUpDetailActivity.this));
                        // If rows remain, the last row's id is the one updated with this skin's
                        // folder, path and title.
                        if (cursor != null && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String id = null;
                            do {
                                id = cursor.getString(0);
                            } while (cursor.moveToNext());
                            contentResolver.update(DBConstantInfo.uri1, values, "id='" + id + "' and uid='" + Login.getUid(DressUpDetailActivity.this) + "'", null);
                        } else {
                            contentResolver.insert(DBConstantInfo.uri1, values);
                        }

                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            View backView = DressUpDetailActivity.this.findViewById(R.id.back_button);
                            if(backView != null){
                                // Reskins the back button from back_normal_bg.png in the skin
                                // folder; exceptions here are swallowed so a missing file does not
                                // undo the title bar change.
                                changeViewSkin(new View[] { backView }, new String[] { "/back_normal_bg.png" });
                            }
                            TextView tvName = (TextView) DressUpDetailActivity.this.findViewById(R.id.tvName);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }


    LinearLayout stateLinearLayout;
    /**
     * Set from the intent in onCreate and replaced by the server copy in updateUIHandler; every
     * state method reads it.
     */
    private DressUpBean dressUpBean;
    /**
     * Null until onCreate runs with the bean extra; judgeHandler checks for null before
     * dismissing.
     */
    Dialog loadingDialog;

}
