/*
 * Lets the user pick photos for one week's album, write a description with optional emoji, and
 * publish them. Picked photos collect in imageChose, which a grid adapter shows; that adapter is
 * rebuilt on every onStart. The chosen week and public flag come from the launching intent or from
 * the week picker's result. Tapping the header's upload text starts a Handler-driven chain: each
 * image is compressed, then uploaded on executorService, and its completion posts the next index,
 * so uploads run one after another. When the index reaches the list size, the collected server
 * strings are submitted as the album entry, and broadcasts refresh other screens before the
 * activity finishes or opens the detail page.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.compress.CompressConfig;
import com.luck.picture.lib.compress.CompressImageUtil;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.prirerix.home.R;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.Images;
import com.prirerix.home.entity.Thumbnails;
import com.prirerix.home.main.adapter.PregAlbumAddPicAdapter;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.EmojiView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.ToolString;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孕期相册发布照片页面
 */
public class PregAlbumAddAct extends PregAlbumBaseAct {
    /**
     * Recreated in each onStart over the same imageChose list, so picked images survive a trip to
     * the picker or the week selector.
     */
    PregAlbumAddPicAdapter adapter;
    private EmojiView emoji_container;
    private EditText desc_et;
    private ImageView is_public_iv;
    private GridView gridView;
    /**
     * Its visibility also serves as the busy flag: the upload button ignores taps while it is
     * shown.
     */
    private LinearLayout progress_ll;//上传时进度展示
    private PreferenceUtil preferenceUtil;
    private ImageView input_board_iv;
    private ImageView emoji_iv;
    private TextView week_tv;

    private String from = "";   //来源页面的类名

    private TextView title_text_tv;

    /**
     * Request code for PregAlbumSelectWeekAct; onActivityResult matches on it to read the chosen
     * week instead of passing the result to the base class.
     */
    public static final int SELECT_WEEK = 359;

    /**
     * addPicPath is put only when non-empty, because onCreate checks hasExtra and would otherwise
     * add an image entry with an empty path.
     */
    public static void startInstance(Context context, String from, String week_id, String curPublic, String addPicPath) {
        Intent intent = new Intent();
        intent.setClass(context, PregAlbumAddAct.class);
        intent.putExtra("from", from);
        intent.putExtra("week_id", week_id);
        intent.putExtra("curPublic", curPublic);
        if (!Tools.isEmpty(addPicPath)) {
            intent.putExtra("addPicPath", addPicPath);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_album_add_act);
        // Must run before emoji_container.init and the label updates below, since it is what
        // assigns the view fields.
        initView();
        preferenceUtil = PreferenceUtil.getInstance(this);
        emoji_container.init(desc_et);

        // A preselected photo becomes the first grid entry, wrapped the same way addImageChose
        // wraps picked paths.
        if (getIntent().hasExtra("addPicPath")) {//传递过来的数据
            Images images = new Images();
            images.setThumbnails(new Thumbnails());
            images.set_data(getIntent().getStringExtra("addPicPath"));
            imageChose.add(images);
        }

        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }
        if (getIntent().hasExtra("week_id")) {
            curWeek = getIntent().getStringExtra("week_id");
        }
        if (getIntent().hasExtra("curPublic")) {
            curPublic = getIntent().getStringExtra("curPublic");
        }
        // The title reads "N周孕照相册" during pregnancy and "N周宝宝相册" otherwise. The icon shows public
        // for "1" and private for "0", and is hidden for any other value. With no week, the label
        // prompts the user to choose an album.
        if (curWeek != null && !"".equals(curWeek)) {
            if (PregHomeTools.isStateOfPregnancy(this)) {
                week_tv.setText(curWeek + "周孕照相册");
            } else {
                week_tv.setText(curWeek + "周宝宝相册");
            }
            if ("1".equals(curPublic)) {
                is_public_iv.setBackgroundResource(R.drawable.public_small_icon);
            } else if ("0".equals(curPublic)) {
                is_public_iv.setBackgroundResource(R.drawable.private_small_icon);
            } else {//没有返回 不显示
                is_public_iv.setVisibility(View.GONE);
            }
        } else {
            week_tv.setText("请选择相册");
            is_public_iv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == week_tv) {
            Intent intent = new Intent();
            intent.setClass(this, PregAlbumSelectWeekAct.class);
            startActivityForResult(intent, SELECT_WEEK);
        } else if (v == input_board_iv) {
            InputMethodManager inputManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag values follow InputMethodManager: 2 is SHOW_FORCED, and in toggleSoftInput 1 is
            // HIDE_IMPLICIT_ONLY. Showing the keyboard also swaps the emoji and keyboard buttons
            // back.
            inputManager.showSoftInput(desc_et, 2);
            inputManager.toggleSoftInput(2, 1);
            emoji_container.setVisibility(View.GONE);
            input_board_iv.setVisibility(View.GONE);
            emoji_iv.setVisibility(View.VISIBLE);
        } else if (v == emoji_iv) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(desc_et.getWindowToken(), 0);
            if (emoji_container.getVisibility() == View.VISIBLE) {
                emoji_container.setVisibility(View.GONE);
            } else {
                // The panel appears 200 ms after the hide request so the soft keyboard has time to
                // close. Otherwise both could be on screen and the layout would jump.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emoji_container.setVisibility(View.VISIBLE);
                        emoji_iv.setVisibility(View.GONE);
                        input_board_iv.setVisibility(View.VISIBLE);
                    }
                }, 200);
            }

        } else if (v == desc_et) {
            emoji_container.setVisibility(View.GONE);
            input_board_iv.setVisibility(View.GONE);
            emoji_iv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initFlowLayout();
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list so a later instance starts without leftovers.
        imageChose.clear();
        super.onDestroy();
    }

    // 初始化图片网格
    private void initFlowLayout() {
        adapter = new PregAlbumAddPicAdapter(PregAlbumAddAct.this, imageChose,
                LocalDisplay.SCREEN_WIDTH_PIXELS, LocalDisplay.SCREEN_HEIGHT_PIXELS, new PregAlbumAddAct.SelectedPhotoListener() {
            @Override
            public void selectedPhoto() {
                Tools.closeKeybord(desc_et, PregAlbumAddAct.this);
                emoji_container.setVisibility(View.GONE);
                // Opens the picker for a single image with compression on and GIFs off. Only the
                // first returned path is used, and empty or null results add nothing.
                PhotoSelectorManager.getInstance().setCompress(true).supportGif(false).selectPhoto(PregAlbumAddAct.this, 1, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result != null && !result.isEmpty()) {
                            String path = result.get(0).getPath();
                            if (!StringUtils.isEmpty(path)) {
                                addImageChose(path);
                            }
                        }
                    }
                });
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onPictureSelected(String photo_current_uri) {

        // Request codes 0, 2 and 3 all append the returned path; any other code is ignored.
        if (requestCodePicture == 2) {
            addImageChose(photo_current_uri);
        } else if (requestCodePicture == 0) {
            addImageChose(photo_current_uri);
        } else if (requestCodePicture == 3) {
            addImageChose(photo_current_uri);
        }
    }

    /**
     * 添加所选图片
     */
    private void addImageChose(String imagePath) {
        // Each pick is wrapped in an Images entry with an empty Thumbnails and the path in _data.
        // The handler later reads _data to compress and upload. Requires the adapter, which
        // onStart has already created.
        Images images = new Images();
        images.setThumbnails(new Thumbnails());
        images.set_data(imagePath);
        imageChose.add(images);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results return before reaching super, so the base class never sees cancelled
        // requests either.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == SELECT_WEEK) {
            if (data != null) {
                curWeek = data.getStringExtra("week_id");
                curPublic = data.getStringExtra("is_public");
                if (PregHomeTools.isStateOfPregnancy(PregAlbumAddAct.this)) {
                    week_tv.setText(curWeek + "周孕照相册");
                } else {
                    week_tv.setText(curWeek + "周宝宝相册");
                }
                // The icon is made visible first because onCreate may have hidden it. It is hidden
                // again if is_public is neither "1" nor "0".
                is_public_iv.setVisibility(View.VISIBLE);
                if ("1".equals(curPublic)) {
                    is_public_iv.setBackgroundResource(R.drawable.public_small_icon);
                } else if ("0".equals(curPublic)) {
                    is_public_iv.setBackgroundResource(R.drawable.private_small_icon);
                } else {//没有返回 不显示
                    is_public_iv.setVisibility(View.GONE);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel if it is open. A second back then leaves at once when
        // there are no images and the raw text is exactly empty. Otherwise it asks first, so
        // whitespace-only text still triggers the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            input_board_iv.setVisibility(View.GONE);
            emoji_iv.setVisibility(View.VISIBLE);
            if (emoji_container.getVisibility() == View.VISIBLE) {
                emoji_container.setVisibility(View.GONE);
            } else {
                if (imageChose.size() <= 0 && "".equals(desc_et.getText().toString())) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        }
        // Returned for every key, including back, after the logic above; super.onKeyDown is not
        // called.
        return false;
    }

    /**
     * 提示退出对话框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您要放弃上传吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("放弃", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Abandoning clears the picked images before finishing.
                imageChose.clear();
                finish();
            }

        });
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();
    }

    /**
     * Callback handed to the grid adapter; initFlowLayout's implementation closes the keyboard and
     * opens the photo picker.
     */
    public interface SelectedPhotoListener {
        public void selectedPhoto();
    }

    /**
     * Shared by the adapter, the upload chain and the back/exit checks. Index order is upload
     * order, and the upload progress total is its size.
     */
    private List<Images> imageChose = new ArrayList<Images>();

    /**
     * Trimmed description captured when upload is tapped; sent as the description field.
     */
    private String content = "";

    /**
     * Final step of the chain: sends week_id, description and pictures, where pictures is the JSON
     * text {"list":[...]} built from pictureList. The endpoint is the pregnancy album or the
     * after-birth album, depending on the current state.
     */
    private void addAlbumPhoto() {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("week_id", curWeek);
        map.put("description", content);
        map.put("pictures", initDate().toString());

        String url;
        if (PregHomeTools.isStateOfPregnancy(this)) {
            url = PregDefine.host + "/preg/album/addPhoto";
        } else {
            url = PregDefine.host + "/preg/albumbirthout/addPhoto";
        }

        executorService.execute(new LmbRequestRunabel(this, 1, url, 1, map, new LmbRequestCallBack() {
            @Override
            public void onStart(int requestCode) {
                progress_ll.setVisibility(View.VISIBLE);
                title_text_tv.setText("上传照片");
            }

            @Override
            public void onSuccess(int requestcode, String requestUrl, Map<String, String> responseHeaders, String response) {

                try {
                    JSONObject object = new JSONObject(response);
                    String ret = object.optString("ret");
                    String msg = object.optString("msg");
                    // ret "0" means success. The analytics event carries the user info minus
                    // login, nick, head and city, plus the upload count and the week. The list is
                    // cleared before finishing so the exit logic and onDestroy find nothing
                    // pending.
                    if ("0".equals(ret)) {
                        //umeng统计上传孕期相册照片的行为
                        HashMap<String, String> params = PregHomeTools.getUserInfoForUM(PregAlbumAddAct.this);
                        params.remove("login");
                        params.remove("nick");
                        params.remove("head");
                        params.remove("city");

                        params.put("upload_num", pictureList.size() + "");
                        params.put("Albums", curWeek);
                        MobclickAgent.onEvent(PregAlbumAddAct.this, "YQ10023", params);

                        imageChose.clear();
                        showShortToast("您已上传成功" + pictureList.size() + "张照片");
                        sendBroadcast(new Intent("refresh_gestationalage"));
                        LocalBroadcastManager.getInstance(PregAlbumAddAct.this).sendBroadcast(new Intent("refresh_userinfo_detail"));
                        //后续操作:
                        if ("PregAlbumAct".equals(from)) {//相册列表 -> 添加 -> 跳转详情
                            sendBroadcast(new Intent("refresh_preg_album_list"));

                            Intent intent = new Intent();
                            intent.setClass(PregAlbumAddAct.this, PregAlbumDetailAct.class);
                            intent.putExtra("wid", curWeek);
                            intent.putExtra("isBaby", !PregHomeTools.isStateOfPregnancy(PregAlbumAddAct.this));
                            intent.putExtra("uid", preferenceUtil.getString("loginUser_uid", "-21"));
                            startActivity(intent);
                            finish();
                        } else {//相册详情 -> 添加
                            //刷新当前孕周的相册详情
                            PregAlbumDetailAct.sendRefreshAlbumDetailReceiver(PregAlbumAddAct.this, curWeek);
                            sendBroadcast(new Intent("refresh_preg_album_list"));
                            finish();
                        }

                    } else {
                        showShortToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and server errors, so the busy flag is cleared and
                    // the upload button works again.
                    progress_ll.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFault(int requestCode, String requestUrl, String error) {
                progress_ll.setVisibility(View.GONE);
                showShortToast(R.string.request_failed);
            }
        }));
    }

    /**
     * Filled with the msg string returned for each successful upload, in completion order, and
     * turned into the pictures list by initDate.
     */
    private ArrayList<String> pictureList = new ArrayList<String>();
    // 逐张压缩并上传图片，全部处理完后提交相册
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                final int position = (Integer) msg.obj;
                if (position < imageChose.size()) {
                    if (!ToolString.isEmpty(imageChose.get(position).get_data())) {
                        CompressConfig config = CompressConfig.ofDefaultConfig();
                        config.setMaxSize(306176);
                        config.enablePixelCompress(true);
                        config.enableQualityCompress(true);
                        config.setMaxSize(config.getMaxSize());
                        CompressImageUtil compressImageUtil = new CompressImageUtil(AppManagerWrapper.getInstance().getmApplication(), config);
                        // A failed compression still uploads whatever path the failure callback
                        // reports, so one bad image does not stop the chain.
                        compressImageUtil.compress(imageChose.get(position).get_data(), new CompressImageUtil.CompressListener() {
                            @Override
                            public void onCompressSuccess(String outputFile) {
                                upload(outputFile, position);
                            }

                            @Override
                            public void onCompressFailed(String outputFile, String info) {
                                upload(outputFile, position);
                            }
                        }, false);
                    }
                }
                // All images have been tried. If none succeeded, a network hint is shown, and the
                // album request is still sent with an empty list.
                if (position == imageChose.size()) {
                    if (pictureList.size() < 1) {
                        showShortToast("请检查您的网络，稍等再试。");
                    }
                    addAlbumPhoto();
                }
            }
        }
    };

    /**
     * Sends one file as the "file_name" part under category preg. The upload endpoint is the same
     * in both pregnancy states.
     */
    private void upload(final String file, final int position) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("category", "preg");
        executorService.execute(new LmbRequestRunabel(this, 1,
                PregDefine.host + "/preg/album/upload",
                params, "file_name", file, null,
                new LmbRequestCallBack() {
                    @Override
                    public void onStart(int requestCode) {
                        // For example, position 0 of 3 images shows "正在上传1/3张".
                        title_text_tv.setText("正在上传" + (position + 1) + "/" + imageChose.size() + "张");
                    }

                    @Override
                    public void onSuccess(int requestcode, String requestUrl,
                                          Map<String, String> responseHeaders, String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            String ret = object.optString("ret");
                            String msg = object.optString("msg");
                            // Only ret "0" adds the returned msg. Any other result shows msg and
                            // the image is skipped, because the finally block still advances the
                            // chain.
                            if ("0".equals(ret)) {// 成功
                                pictureList.add(msg);
                            } else {
                                showShortToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = (position + 1);
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFault(int requestCode, String requestUrl,
                                        String error) {
                        // A failed request also advances to the next index, so the chain never
                        // waits on a failed image.
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = (position + 1);
                        handler.sendMessage(msg);

                    }
                }));
    }

    /**
     * Copies pictureList into a JSONArray under "list". An empty list gives {"list":[]}. JSON
     * errors are only printed, and whatever was built is returned.
     */
    private JSONObject initDate() {

        JSONObject object = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < pictureList.size(); i++) {
                array.put(i, pictureList.get(i));
            }
            object.put("list", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns silently if the source is missing, is not a file or cannot be read. Missing parent
     * folders of the target are created. With rewrite true an existing target is deleted and
     * recreated. With rewrite false, FileOutputStream still truncates and overwrites it. Data is
     * copied in 1024-byte chunks until read returns no more bytes, and errors are printed, not
     * thrown.
     */
    public static void copyfile(File fromFile, File toFile, Boolean rewrite) {

        if (!fromFile.exists()) {
            return;
        }

        if (!fromFile.isFile()) {
            return;
        }
        if (!fromFile.canRead()) {
            return;
        }
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        if (toFile.exists() && rewrite) {
            toFile.delete();
            try {
                toFile.createNewFile();
            } catch (IOException e) {

            }
        }

        try {
            FileInputStream fosfrom = new FileInputStream(fromFile);
            FileOutputStream fosto = new FileOutputStream(toFile);

            byte bt[] = new byte[1024];
            int c;
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("上传照片");
        getTitleHeaderBar().showRightText("上传").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while an upload is running, so a second chain cannot start in
                // parallel.
                if (progress_ll.getVisibility() == View.VISIBLE) {
                    return;
                }

                content = desc_et.getText().toString().trim();

                if (imageChose.size() <= 0) {
                    showShortToast("请添加图片");
                    return;
                }

                // Rejects an empty week and the literal string "null", which a missing week value
                // can produce when concatenated or stored as text.
                if ("".equals(curWeek) || curWeek.length() < 1 || "null".equals(curWeek)) {
                    showShortToast("请选择您要上传的孕周相册");
                    return;
                }

                // The progress view is shown before the first message so that repeated taps are
                // blocked at once.
                progress_ll.setVisibility(View.VISIBLE);

                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = 0;
                handler.sendMessage(msg);
            }
        });
        getTitleHeaderBar().getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same leave-or-confirm rule as the back key, minus the emoji-panel step.
                if (imageChose.size() <= 0 && "".equals(desc_et.getText().toString())) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
        week_tv = (TextView) findViewById(R.id.week_tv);
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        desc_et = (EditText) findViewById(R.id.desc_et);
        gridView = (GridView) findViewById(R.id.grid_view);
        is_public_iv = (ImageView) findViewById(R.id.is_public_iv);
        emoji_container = (EmojiView) findViewById(R.id.emoji_container);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        // The header's own title view is reused to show upload progress, overwriting "上传照片" during
        // uploads.
        title_text_tv = getTitleHeaderBar().getTitleTextView();
        input_board_iv = (ImageView) findViewById(R.id.input_board_iv);

        desc_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the emoji panel, so it and the keyboard are not shown
                // together.
                if (hasFocus) {
                    emoji_container.setVisibility(View.GONE);
                }
            }
        });

        // These four views are routed to this activity's onClick, which tells them apart by
        // reference.
        week_tv.setOnClickListener(this);
        input_board_iv.setOnClickListener(this);
        emoji_iv.setOnClickListener(this);
        desc_et.setOnClickListener(this);
    }

}
