/*
 * Shows every picture message of one chat as a swipeable full-screen gallery and lets the user
 * save the long-pressed picture to the device. onCreate reads the chat id, chat kind and the
 * opened message's databaseId from the intent, then initViews builds the DAOs, lists and listeners
 * before a background thread queries picture rows. That thread converts the rows with getData,
 * which also finds the opened message's index, and posts message 339 or 340 to the handler so the
 * adapter is attached on the main thread. Each adapter view loads its picture from a local file
 * when one exists, otherwise from the network. The save button writes either the file at
 * savePosition or the last bitmap kept in bmpWeak to the album.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.db.lib_message.dao.GroupChatMsgDao;
import com.lanravo.db.lib_message.dao.SecretChatMsgDao;
import com.lanravo.lib_message.R;
import com.lanravo.lib_message.domain.GroupChatMsg;
import com.lanravo.lib_message.domain.GroupChatMsgDb;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.GroupChatPhotoImageView;
import com.lanravo.utils.ToolBitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatMsgImgActivity extends LmbBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Horizontal picture strip; its adapter is set only when the handler gets message 339.
     */
    Gallery gallery;
    /**
     * Tapping this view closes the screen, but its click listener is attached only when the query
     * found no pictures (message 340).
     */
    private ImageView group_chat_msg_pic_iv;
    /**
     * Shows the "current/total" counter, for example "3/5".
     */
    private TextView picNumTv;

    /**
     * Bottom panel holding the save and cancel buttons; shown on long press and hidden after save
     * or cancel.
     */
    private LinearLayout save_pic_ll;
    private Button save_btn;
    private Button cancel_btn;

    /**
     * Holds the most recently built prompt so its OK button can dismiss it.
     */
    AlertDialog promptAlertDialog;

    private GroupChatMsgDao groupChatMsgDao;
    /**
     * Raw picture rows from the database; replaced by the background query and read on the main
     * thread for the counter total.
     */
    private List<GroupChatMsgDb> groupChatMsgDbs;
    private SecretChatMsgDao secretChatMsgDao;
    /**
     * Picture messages converted from the rows by getData, in the same order; the adapter count
     * and the save path both index into this list.
     */
    private List<GroupChatMsg> groupChatMsgs;
    private String myGid;

    /**
     * Index of the message whose databaseId matches the one in the intent; stays 0 when none
     * matches, so the gallery then opens on the first picture.
     */
    private int selection = 0;
    // 标示 是群聊还是保密群
    private String flag = "";

    /**
     * Never null after onCreate, because a missing extra becomes an empty string; getData compares
     * it against each row's databaseId.
     */
    private String myDatabaseId = "";// 传过来的
    /**
     * Index of the picture last long-pressed; onClick reads it to pick the picture to save.
     */
    private int savePosition = 0;

    /**
     * Shared loader used only for pictures that have no local file.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_chat_msg_picture_list);

        try {

            if (getIntent() != null) {
                flag = getIntent().getStringExtra("flag");
                if (flag == null) flag = "";
                myGid = getIntent().getStringExtra("myGid");
                if (myGid == null) myGid = "";
                myDatabaseId = getIntent().getStringExtra("databaseId");
                if (myDatabaseId == null) myDatabaseId = "";
                Logcat.v("myDatabaseId" + myDatabaseId);
            }

            initViews();

            // Runs the database query off the main thread; results reach the UI only through the
            // handler, which is created on the main thread while the activity is constructed.
            new Thread() {
                @Override
                public void run() {
                    Logcat.v("myGid" + myGid);
                    // Only the exact flag "SendSecretSmsNew" selects the secret-chat table; any
                    // other value, including the empty default, reads the normal group table.
                    if ("SendSecretSmsNew".equals(flag)) {
                        // 保密群
                        groupChatMsgDbs = secretChatMsgDao.findPicAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgImgActivity.this),
                                myGid);
                    } else {
                        // 正常群聊
                        groupChatMsgDbs = groupChatMsgDao.findPicAll(AppManagerWrapper.getInstance().getAppManger().getUid(GroupChatMsgImgActivity.this),
                                myGid);
                    }
                    Logcat.v("groupChatMsgDbs.size()" + groupChatMsgDbs.size());
                    // Clearing before getData keeps entries from appearing twice in groupChatMsgs
                    // if the list already held items.
                    if (groupChatMsgDbs.size() > 0) {
                        groupChatMsgs.clear();
                        getData(groupChatMsgDbs);
                        Message msg = Message.obtain();
                        msg.what = 339;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 340;
                        handler.sendMessage(msg);
                    }
                }
            }.start();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initViews() {

        groupChatMsgs = new ArrayList<GroupChatMsg>();

        groupChatMsgDao = new GroupChatMsgDao(this);
        secretChatMsgDao = new SecretChatMsgDao(this);

        groupChatMsgDbs = new ArrayList<GroupChatMsgDb>();

        group_chat_msg_pic_iv = (ImageView) findViewById(R.id.group_chat_msg_pic_iv);
        picNumTv = (TextView) findViewById(R.id.group_chat_msg_pic_num_tv);
        picNumTv.setOnClickListener(this);

        save_pic_ll = (LinearLayout) findViewById(R.id.save_pic_ll);
        save_btn = (Button) findViewById(R.id.save_btn);
        save_btn.setOnClickListener(this);
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);

        // Returning true consumes every touch on the save panel, so taps on it do not reach the
        // gallery underneath and close the screen.
        save_pic_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Settings for network pictures: cached on disk but not in memory, scaled exactly to the
        // view and decoded as RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888, then
        // faded in over 100 ms. Placeholders cover an empty URI and a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();

        gallery = (Gallery) findViewById(R.id.group_chat_msg_pic_gy);
        gallery.setVerticalFadingEdgeEnabled(false);
        // 用于设置当gallery处理事件时，是否应该对边框设置阴影。
        gallery.setHorizontalFadingEdgeEnabled(false);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the index equal to position sets the text, so this yields position + 1 over
                // the row count; for example position 2 of 5 rows shows "3/5".
                for (int i = 0; i < groupChatMsgDbs.size(); i++) {
                    if (position == i) {
                        picNumTv.setText((i + 1) + "/" + groupChatMsgDbs.size());
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A single tap on any picture closes the screen.
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                finish();
            }
        });

        gallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers which picture the save button will act on.
                savePosition = position;
                save_pic_ll.setVisibility(View.VISIBLE);
                AnimationSet set = new AnimationSet(true);

                // The Y offset goes from 1 to 0 of the panel's own height, so the panel slides up
                // from just below its resting place over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(500);
                set.addAnimation(translateAnimation);
                save_pic_ll.startAnimation(set);

                return true;
            }
        });
    }

    /**
     * Holds the bitmap from the latest getMyImage call; weak references let the garbage collector
     * reclaim it once no view holds it.
     */
    WeakReference<Bitmap> mBitmapWeak;
    /**
     * Holds whichever bitmap getView decoded or downloaded most recently; the save button falls
     * back to it when the file for savePosition does not exist.
     */
    WeakReference<Bitmap> bmpWeak;

    /**
     * Decodes the file at url in two passes, first reading only the dimensions and then decoding a
     * subsampled copy, and returns that copy or null. The result is also left in mBitmapWeak,
     * which getView reads right after the call.
     */
    public Bitmap getMyImage(String url) {
        try {
            Log.v("tag", "url" + url);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns
            // null, so mBitmapWeak holds null until the second decode succeeds.
            opt.inJustDecodeBounds = true;
            mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(url, opt));
            int imageWidth = opt.outWidth;
            int imageHeight = opt.outHeight;
            // RGB_565 halves memory per pixel compared with ARGB_8888 and drops the alpha channel.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            opt.inJustDecodeBounds = false;
            // The sample comes from the image size against a 480 by 800 target. inSampleSize
            // divides each side by that value; with a sample of 2, a 1920 by 1080 image decodes as
            // 960 by 540.
            int sample = BaseTools.getFitSample(imageWidth, imageHeight,480,800);
            opt.inSampleSize = sample;

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(new File(url));
                mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeStream(inputStream, null, opt));

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (java.lang.OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmapWeak.get();
    }

    @Override
    public void onClick(View v) {
        // Only active when no pictures were found, since that is the only case in which this view
        // gets the listener.
        if (v == group_chat_msg_pic_iv) {
            finish();
        } else if (v == save_btn) {

            // Nothing is written unless external storage is mounted, but the panel is hidden below
            // either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    // Ensures the app folder exists. If it already exists it is deleted and
                    // recreated; File.delete only succeeds on an empty directory, so a folder that
                    // still holds files stays in place.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang");
                    if (!file.exists()) {
                        file.mkdirs();
                    } else {
                        file.delete();
                        file.mkdirs();
                    }

                    String saveUrl = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // Mirrors the path rule in getView: a stored name is looked up under the pic
                    // subfolder, while a value containing "msgPic" is already a full path and is
                    // used as is.
                    String path = saveUrl + "/lmbang/pic/" + groupChatMsgs.get(savePosition).imageUrl;
                    if (groupChatMsgs.get(savePosition).imageUrl.contains("msgPic")) {
                        path = groupChatMsgs.get(savePosition).imageUrl;
                    }
                    File mfile = new File(path);
                    // The file case decodes a fresh subsampled copy. Otherwise the bitmap most
                    // recently shown or downloaded by getView is saved.
                    if (mfile.exists()) {
                        Bitmap bitmap = getMyImage(path);
                        if (bitmap != null) {
                            // From Android Q on, the picture goes to the album through ToolBitmap
                            // under the file's own name, and its boolean result picks the success
                            // or failure prompt. Older versions write a JPEG into the app folder
                            // instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                if (ToolBitmap.addPictureToAlbum(this, bitmap, mfile.getName())) {
                                    showpromptDialog("图片已保存");
                                } else {
                                    showpromptDialog("图片保存失败！");
                                }
                            } else {
                                saveBitMap2Pic(bitmap);
                            }
                        } else {
                            showpromptDialog("图片保存失败！");
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (ToolBitmap.addPictureToAlbum(this, bmpWeak.get(), mfile.getName())) {
                                showpromptDialog("图片已保存");
                            } else {
                                showpromptDialog("图片保存失败！");
                            }
                        } else {
                            saveBitMap2Pic(bmpWeak.get());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            save_pic_ll.setVisibility(View.GONE);
        } else if (v == cancel_btn) {
            // The reverse of the long-press animation: the panel slides down by its own height
            // over 500 ms. It is set to GONE at once, while the animation still plays on it.
            AnimationSet set = new AnimationSet(true);

            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
            translateAnimation.setDuration(500);
            set.addAnimation(translateAnimation);
            save_pic_ll.startAnimation(set);
            save_pic_ll.setVisibility(View.GONE);
        } else {
            super.onClick(v);
        }
    }

    /**
     * 保存图片
     *
     * @param mBitmap
     */
    private void saveBitMap2Pic(Bitmap mBitmap) {
        Logcat.v("bitmap!=null");
        try {
            String name = System.currentTimeMillis() + ".jpg";
            if (name.contains("storage/emulated/0/lmbang")) {
                name = name.replace("storage/emulated/0/lmbang", "");
            }
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang";
            File appDir = new File(path);
            if (!appDir.exists()) {
                // mkdir creates only this last folder level, so it relies on the external storage
                // root existing.
                appDir.mkdir();
            }
            File file = new File(path, name);
            FileOutputStream fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            String saveUrl = file.getAbsolutePath();
            // Only for the message shown to the user: the standard primary-storage prefix is
            // replaced by a short label, so a path under that prefix reads as a location on the SD
            // card.
            if (saveUrl.contains("/storage/emulated/0/")) {
                saveUrl = saveUrl.replace("/storage/emulated/0/", " SD卡/");
            }
            showpromptDialog("图片已保存到" + saveUrl);
            fos.flush();
            fos.close();
            BaseTools.exportToGallery(this, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showpromptDialog(String content) {
        // Each call builds a new dialog and replaces the field, so the OK button dismisses the
        // newest prompt.
        promptAlertDialog = new AlertDialog.Builder(GroupChatMsgImgActivity.this).setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        promptAlertDialog.dismiss();
                    }
                }).create();
        promptAlertDialog.show();
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 339 means the query returned pictures and 340 means it returned none, as the log
            // lines say; both arrive from the query thread.
            switch (msg.what) {
                case 339:
                    Logcat.v("UI_EVENT_GET_MSG_PIC_SUCCESS");
                    // selection was set by getData before this message was posted, so the counter
                    // and the first shown picture both match the opened message.
                    picNumTv.setText((selection + 1) + "/" + groupChatMsgDbs.size());
                    ImageDetailsAdapter imageDetailsAdapter = new ImageDetailsAdapter(GroupChatMsgImgActivity.this);
                    gallery.setAdapter(imageDetailsAdapter);
                    // Jumps straight to the message the user opened instead of the first picture.
                    gallery.setSelection(selection, true);
                    break;

                case 340:
                    Logcat.v("UI_EVENT_GET_MSG_PIC_FAILURE");
                    group_chat_msg_pic_iv.setOnClickListener(GroupChatMsgImgActivity.this);
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to the analytics agent so it can record time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBitmapWeak = null;
        bmpWeak = null;
        // Walks the view tree from the root layout to release drawables before a garbage
        // collection is requested.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Depth-first: children are handled before their parent's views are removed.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing the callback stops the drawable from keeping a reference back to its view.
            view.getBackground().setCallback(null);
        }
        try {

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each database row into a GroupChatMsg appended to groupChatMsgs in the same order,
     * and records the index of the row matching myDatabaseId in selection. A JSONException from
     * any row ends the loop, keeping only the entries already added.
     */
    public void getData(List<GroupChatMsgDb> groupChatMsgDbs) {
        try {
            for (int i = 0; i < groupChatMsgDbs.size(); i++) {
                String messageType = groupChatMsgDbs.get(i).mtype;
                String json = groupChatMsgDbs.get(i).myJson;
                String uname = groupChatMsgDbs.get(i).uname;
                String cid = groupChatMsgDbs.get(i).cid;
                String iconUrl = groupChatMsgDbs.get(i).face;
                String nowTime = groupChatMsgDbs.get(i).timestamp;
                String tId = groupChatMsgDbs.get(i).id;
                String sendOr = groupChatMsgDbs.get(i).sendOr;
                String content = groupChatMsgDbs.get(i).text;
                String auid = groupChatMsgDbs.get(i).uid;
                String databaseId = groupChatMsgDbs.get(i).databaseId;
                String unread = groupChatMsgDbs.get(i).unread;
                Logcat.v("+++json++" + json);
                Logcat.v("+++uid++" + auid);

                GroupChatMsg entity = new GroupChatMsg();
                String pic_url = "";
                String audioUrl = "";
                String audioTime = "";

                String t = "";
                double width = 0;
                double height = 0;
                // Type "101" is read here as a picture: fname gives the image name or path, w and
                // h its size, and t the source marker that getView checks.
                if ("101".equals(messageType)) {
                    if (json != null && !"".equals(json)) {
                        JSONObject jsonlook = new JSONObject(json);
                        pic_url = jsonlook.optString("fname");
                        try {
                            // A missing or non-numeric size leaves 0; getView later replaces any
                            // size below 1 with 200. For example w "640" with an empty h gives 640
                            // by 200.
                            width = Double.parseDouble(jsonlook.optString("w"));
                        } catch (Exception e) {
                            // do nthing
                        }
                        try {
                            height = Double.parseDouble(jsonlook.optString("h"));
                        } catch (Exception e) {
                            // do nthing
                        }
                        t = jsonlook.optString("t");
                    }
                } else if ("102".equals(messageType)) {
                    if (json != null && !"".equals(json)) {
                        JSONObject jsonlook = new JSONObject(json);
                        audioUrl = jsonlook.optString("fname");
                        audioTime = jsonlook.optString("rt");
                        t = jsonlook.optString("t");
                    }
                } else if ("103".equals(messageType)) {
                    if (json != null && !"".equals(json)) {
                        JSONObject jsonlook = new JSONObject(json);
                        String id = jsonlook.optString("id");
                        String title = jsonlook.optString("title");
                        String type1 = jsonlook.optString("type");
                        String desc = jsonlook.optString("desc");
                        String pic = jsonlook.optString("pic");
                        int width1 = jsonlook.optInt("width");
                        int height1 = jsonlook.optInt("height");
                        int floor = jsonlook.optInt("floor");
                        String miniappurl = jsonlook.optString("miniappurl");
                        String ext = jsonlook.optString("ext");

                        entity.tid = id;
                        entity.title = title;
                        entity.type = type1;
                        entity.desc = desc;
                        entity.pic = pic;
                        entity.twidth = width1;
                        entity.theight = height1;
                        entity.floor = floor;
                        entity.miniappurl = miniappurl;
                        entity.ext = ext;

                    }
                }


                try {
                    // If several rows share the databaseId, the last one wins.
                    if (myDatabaseId.equals(databaseId)) {
                        selection = i;
                        Logcat.v("myDatabaseIdselection" + selection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                entity.messageType = messageType;
                entity.text = content;
                entity.uid = auid;
                entity.audioTime = audioTime;
                entity.userIcon = iconUrl;
                entity.audioUrl = audioUrl;
                entity.sendOr = sendOr;
                entity.nickname = uname;
                entity.imageUrl = pic_url;
                // A row with an empty timestamp takes its cid as the date value instead.
                if (!"".equals(nowTime)) {
                    entity.dateline = nowTime;
                } else {
                    entity.dateline = cid;
                }
                entity.width = width;
                entity.height = height;
                entity.t = t;
                entity.id = tId;
                entity.cid = cid;
                // dbId and id both come from the row's id field.
                entity.dbId = groupChatMsgDbs.get(i).id;
                entity.unread = unread;
                entity.databaseId = databaseId;
                groupChatMsgs.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the two child views of a recycled gallery item so getView need not look them up
     * again.
     */
    private static class ViewHolder {

        GroupChatPhotoImageView touchView;
        ProgressBar pb;
    }

    /**
     * Builds one gallery page per entry in groupChatMsgs; the count follows that list, while the
     * counter text uses the row list.
     */
    private class ImageDetailsAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;

        private ImageDetailsAdapter(Context activity) {
            mLayoutInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return groupChatMsgs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; items are read straight from groupChatMsgs by index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.group_chat_show_big_image_gy_items, parent, false);
                holder = new ViewHolder();
                holder.touchView = (GroupChatPhotoImageView) convertView.findViewById(R.id.micro_diary_show_max_image_iv);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.ProgressBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both views are tagged with the databaseId, or with the current time in milliseconds
            // when that is null.
            String tag = groupChatMsgs.get(position).databaseId;
            if (groupChatMsgs.get(position).databaseId != null) {
                holder.touchView.setTag(tag);
            } else {
                tag = System.currentTimeMillis() + "";
                holder.touchView.setTag(tag);
            }
            holder.pb.setTag(tag);
            Logcat.v("groupChatMsgs.get(position).getImageUrl()" + groupChatMsgs.get(position).imageUrl);
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/pic/" + groupChatMsgs.get(position).imageUrl;
            // The same rule as in onClick: a value containing "msgPic" is a full path, and
            // anything else is a name under the pic subfolder.
            if (groupChatMsgs.get(position).imageUrl.contains("msgPic")) {
                picPath = groupChatMsgs.get(position).imageUrl;
            }
            File file = new File(picPath);
            if (file.exists()) {
                Logcat.v("file.exists()");
                try {
                    getMyImage(picPath);
                    // Copies the new decode into bmpWeak so saving can reuse it without decoding
                    // again.
                    bmpWeak = new WeakReference<Bitmap>(mBitmapWeak.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (mBitmapWeak.get() != null) {
                        // The progress bar is shown and hidden within the same call on this
                        // branch.
                        holder.pb.setVisibility(View.VISIBLE);
                        if (mBitmapWeak.get() != null) {
                            Log.v("tag", "bitmap" + mBitmapWeak.get().getWidth() + "bitmap.getHeight()" + mBitmapWeak.get().getHeight());
                            holder.touchView.setImageSize(mBitmapWeak.get().getWidth(), mBitmapWeak.get().getHeight());
                            holder.touchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            holder.touchView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                            holder.touchView.setImageBitmap(mBitmapWeak.get());
                        }
                        Log.v("tag", "bitmap");
                        holder.pb.setVisibility(View.GONE);
                    } else {
                        // A file that exists but fails to decode gets the error image.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    holder.touchView.setImageResource(R.drawable.ic_error);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Logcat.v("!file.exists()");
                    String url;
                    // A t value of "lm" marks imageUrl as a complete URL; any other value is
                    // treated as a name joined onto a fixed image host.
                    if ("lm".equals(groupChatMsgs.get(position).t)) {
                        url = groupChatMsgs.get(position).imageUrl;
                    } else {
                        url = "http://img.example/" + groupChatMsgs.get(position).imageUrl;
                    }
                    // Skips loading when the URL is empty or equals the base host, which then just
                    // hides the progress bar.
                    if (url != null && !"".equals(url) && !url.equals(BaseDefine.host)) {
                        holder.pb.setVisibility(View.VISIBLE);
                        Logcat.v("+++pic_url+++" + url);
                        double width = groupChatMsgs.get(position).width;
                        double height = groupChatMsgs.get(position).height;
                        // Sizes below 1 are treated as unknown and replaced with 200, so a message
                        // with no stored size starts as 200 by 200 until the real image arrives.
                        if (width < 1) {
                            width = 200;
                        }
                        if (height < 1) {
                            height = 200;
                        }
                        holder.touchView.setImageSize((int) width, (int) height);
                        imageLoader.displayImage(url, holder.touchView, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                holder.pb.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                holder.pb.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Logcat.v("loadedImage" + loadedImage);
                                Logcat.v("loadedImage.getWidth()" + loadedImage.getWidth());
                                Logcat.v("loadedImage.getHeight()" + loadedImage.getHeight());
                                // A finished download replaces bmpWeak, and the view is resized to
                                // the real image size.
                                bmpWeak = new WeakReference<Bitmap>(loadedImage);
                                holder.touchView.setImageSize(loadedImage.getWidth(), loadedImage.getHeight());
                                holder.touchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                holder.touchView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                                holder.pb.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        holder.pb.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while setting up the load shows the error image.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            holder.touchView.setImageResource(R.drawable.ic_error);
                        }
                    });
                }
            }
            return convertView;
        }
    }
}
