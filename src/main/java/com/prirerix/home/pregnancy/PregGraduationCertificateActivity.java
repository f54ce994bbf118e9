/*
 * Shows a certificate screen filled partly from a JSON string passed in the launch intent and
 * partly from a server request, and lets the user save it as an image or move on. initView reads
 * the intent and binds the views, then getData fills the name, declaration, date and tips line.
 * initView must run first because the request callback reads bangInfo and the view fields it sets.
 * The save button captures the window into a bitmap and writes it under the public DCIM folder.
 * The close and publish buttons both send GESTATE_CHANGE_ACTION before navigating.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSoftInput;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class PregGraduationCertificateActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTxt_save_pic;
    private ImageView mIv_close;
    private ImageView mIv_bg_center;
    private LinearLayout mLl_user_layout;
    private TextView mTxt_dear_name;
    private EditText edit_user_name;
    private TextView mTxt_declaration;
    private TextView mTxt_date;
    private TextView txt_tips;
    private TextView mTxt_goto_happy_news;
    private RelativeLayout rl_certificate_layout;
    private String select_id;
    private int tag_id;
    private String init_blog_title;
    private String init_blog_content;
    /**
     * The broadcast action is picked once per instance from the client flag; close and publish
     * send this same action string.
     */
    String GESTATE_CHANGE_ACTION = BaseDefine.isClientFlag("lmbang") ? "change_babystate_lmbang" : "change_babystate_preg";
    private String bangInfo;

    /**
     * The JSON text travels under the "jsonStr" extra, which initView parses; a null or empty
     * string just leaves the launch fields unset.
     */
    public static void startPregGraduationCertificateActivity(Context context, String jsonStr) {
        Intent intent = new Intent(context, PregGraduationCertificateActivity.class);
        intent.putExtra("jsonStr", jsonStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_graduation_certificate_activity);

        initView();
        getData();

    }

    private void initView() {
        mTxt_save_pic = (TextView) findViewById(R.id.txt_save_pic);
        mIv_close = (ImageView) findViewById(R.id.iv_close);
        mIv_bg_center = (ImageView) findViewById(R.id.iv_bg_center);
        mLl_user_layout = (LinearLayout) findViewById(R.id.ll_user_layout);
        mTxt_dear_name = (TextView) findViewById(R.id.txt_dear_name);
        edit_user_name = (EditText) findViewById(R.id.edit_user_name);
        mTxt_declaration = (TextView) findViewById(R.id.txt_declaration);
        mTxt_date = (TextView) findViewById(R.id.txt_date);
        txt_tips = (TextView) findViewById(R.id.txt_tips);
        mTxt_goto_happy_news = (TextView) findViewById(R.id.txt_goto_happy_news);
        rl_certificate_layout = (RelativeLayout) findViewById(R.id.rl_certificate_layout);
        // The cursor stays hidden until the name field is tapped; onClick shows it again and hides
        // it on a tap on the certificate body.
        edit_user_name.setCursorVisible(false);

        mTxt_save_pic.setOnClickListener(this);
        mIv_close.setOnClickListener(this);
        mTxt_goto_happy_news.setOnClickListener(this);
        edit_user_name.setOnClickListener(this);
        rl_certificate_layout.setOnClickListener(this);

        // A missing extra or unparsable JSON leaves object null, so select_id and the three
        // strings stay null and tag_id stays 0.
        String jsonStr = getIntent().getStringExtra("jsonStr");
        JSONObject object = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                object = new JSONObject(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (object != null) {
            JSONObject select_bang = object.optJSONObject("select_bang");
            // Without a select_bang object the id is null and tag_id is 0, which the publish
            // button later passes on as the string "0".
            select_id = select_bang != null ? select_bang.optString("id") : null;
            tag_id = select_bang != null ? select_bang.optInt("tag_id") : 0;

            // org.json optString returns an empty string for absent keys, so these fields are
            // never null once object parsed.
            init_blog_title = object.optString("init_blog_title");
            init_blog_content = object.optString("init_blog_content");
            bangInfo = object.optString("bangInfo");
        }
    }

    private void getData() {
        // GET to the host path with mvc=1; onError only defers to the superclass, so on failure
        // the certificate keeps its layout defaults.
        GetRequest params = OkGo.get(BaseDefine.host + "/bang-pregnant/gradua");
        params.params("mvc","1");
        params.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    // Only ret "0" fills the views; any other ret, or any exception such as data
                    // not being a JSONObject, leaves them untouched without notice.
                    if ("0".equals(result.ret)) {
                        JSONObject object = new JSONObject(((JSONObject)result.data).toString());
                        String content = object.optString("content");
                        String time = object.optString("time");
                        String name = object.optString("name");
                        // INVISIBLE rather than GONE keeps the tips line's space, so the
                        // certificate layout does not shift when bangInfo is empty.
                        if(!TextUtils.isEmpty(bangInfo)){
                            txt_tips.setVisibility(View.VISIBLE);
                            txt_tips.setText(bangInfo);
                        }else {
                            txt_tips.setVisibility(View.INVISIBLE);
                        }

                        edit_user_name.setText(name);
                        // The date text is one of two fixed labels chosen by the client flag, a
                        // line break, then the server's time string.
                        if (BaseDefine.isClientFlag("lmbang")) {
                            mTxt_date.setText("辣妈帮\n" + time);
                        } else {
                            mTxt_date.setText("孕期伴侣\n" + time);
                        }

                        mTxt_declaration.setText(content);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == mTxt_save_pic){
            // The permission is checked on every tap; without it this tap only requests it with
            // request code 1 and captures nothing.
            if (ToolOthers.hasPermission(PregGraduationCertificateActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Bitmap bitmap = takeScreenShot();
                saveImageToGallery(bitmap);
            } else {
                requestPermission(1, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }else if(v == mIv_close){
            // Close notifies listeners, opens the main tab and finishes; with the Back key
            // swallowed this is the screen's way out.
            sendBroadcast(new Intent(GESTATE_CHANGE_ACTION));
            AppManagerWrapper.getInstance().getAppManger().startMainTab(PregGraduationCertificateActivity.this, null);
            finish();
        }else if(v == mTxt_goto_happy_news){
            sendBroadcast(new Intent(GESTATE_CHANGE_ACTION));
            // Publishing also notifies listeners but does not finish, so returning from the
            // publish screen lands here again.
            PublishNormalTopicAct.startInstanceForCongratulate(PregGraduationCertificateActivity.this,
                    select_id, init_blog_title,
                    init_blog_content,
                    String.valueOf(tag_id));
        }else if(v == edit_user_name){
            edit_user_name.setCursorVisible(true);
            ToolSoftInput.showInputBoard(PregGraduationCertificateActivity.this, edit_user_name);
        }else if(v == rl_certificate_layout){
            edit_user_name.setCursorVisible(false);
            ToolSoftInput.hideInputBoard(PregGraduationCertificateActivity.this, edit_user_name);
        }
    }

    protected void requestPermission(int requestCode, String... permissions) {
        // Request the permission. The result will be received in onRequestPermissionsResult().
        ActivityCompat.requestPermissions(PregGraduationCertificateActivity.this, permissions, requestCode);
    }

    /**
     * 截图
     */
    private Bitmap takeScreenShot() {
        // The three action controls are hidden before the capture so they are not part of the
        // saved image, and restored right after it.
        mTxt_save_pic.setVisibility(View.GONE);
        mIv_close.setVisibility(View.GONE);
        mTxt_goto_happy_news.setVisibility(View.GONE);
        // View是你需要截图的View
        View view = this.getWindow().getDecorView();
        // The decor view's drawing cache holds the whole window, status bar included, which the
        // crop below removes.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame equals the status bar height, used as the crop's
        // starting y.
        int statusBarHeight = frame.top;

        // 获取屏幕长和高
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay()
                .getHeight();
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height
                - statusBarHeight);
        view.destroyDrawingCache();
        mTxt_save_pic.setVisibility(View.VISIBLE);
        mIv_close.setVisibility(View.VISIBLE);
        mTxt_goto_happy_news.setVisibility(View.VISIBLE);
        return b;
    }

    public void saveImageToGallery(Bitmap bmp) {
        // Images go into the public DCIM directory root, created with mkdir if it does not exist
        // yet.
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        File file = new File(root);
        if (!file.exists()) {
            file.mkdir();
        }
        // The current time in milliseconds names the file, so each save makes a new file rather
        // than overwriting.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(file, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // The bitmap is encoded as PNG, for which Android ignores the quality argument of 90.
            boolean compress = bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(imageFile);
            // The media scanner broadcast lets gallery apps list the file; it is sent whether or
            // not compress succeeded.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (compress) {
                LmbToast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            } else {
                LmbToast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            // An IOException only prints a stack trace, so the user gets no toast in that case.
            e.printStackTrace();
        }
    }

    /**
     * 屏蔽Back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key-down event, Back included, so Back never leaves this
        // screen.
        return true;
    }

}
