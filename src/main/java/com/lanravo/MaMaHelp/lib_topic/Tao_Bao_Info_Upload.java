/*
 * Collects a shop owner's name, phone, ID number and an ID photo, confirms through Taobao OAuth
 * that the account owns a shop with consumer protection, and then posts everything as a form to
 * the app's server. onCreate binds every clickable view to onClick. The authorization button
 * launches Tao_Bao_Auth for a result. onActivityResult then stores nick and userId, checks the
 * seller on a background executor, saves the binding in SharedPreferences and asks get_Shop_info
 * to fill sid and title. The photo comes from the album (request code 1) or the camera
 * (CROP_FROM_CAMERA), and both end in the fixed file TopicDefine.taobao_id_card_fileName, which
 * filePath then points to. Submitting needs nick, sid and filePath from those earlier steps, and
 * it runs postTaoBaoInfo on a new thread behind a touch-blocking overlay until hideProgress
 * removes it.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UriUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.utils.IDCardNoUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells taps apart by comparing the clicked
 * view against the stored view fields by reference.
 */
public class Tao_Bao_Info_Upload extends LmbBaseActivity implements View.OnClickListener {
    private EditText name_et;//店铺拥有人
    private EditText phone_et;//手机号
    private EditText id_card_et;//身份证号
    private Button store_auth_btn;// 授权按钮
    private ImageView upload_id_card_iv;// 上传验证照片
    private LinearLayout progress_ll;// 控制大Loading
    private ImageButton circleBtn;// 圆形旋转按钮
    private TextView send;// 发送
    private LinearLayout select_pic_ll;// 选择照片布局
    private Button cancel_select_pic_btn;// 取消照片选择
    private Button select_pic_from_album_btn;// 从相册中选择照片
    private Button select_pic_from_camera_btn;// 从照相机中选择照片
    private Button left_rotate_btn;// 左旋转按钮
    private Button right_rotate_btn;// 右旋转按钮
    private TextView taobao_bind_clause_tv;// “淘宝店铺绑定条款”
    private ImageView id_card_requirement_iv;// 身份证验证条件
    /**
     * Request code sent with the camera capture intent and matched in onActivityResult; the camera
     * writes straight into TopicDefine.taobao_id_card_fileName.
     */
    public final static int CROP_FROM_CAMERA = 1236;// 调用照相机标记
    /**
     * Request code for Tao_Bao_Auth; a RESULT_OK reply carries the nick, userId and accessToken
     * extras.
     */
    public final static int tao_bao_auth = 1237;// 淘宝网开放平台授权
    /**
     * Set from the authorization result before the seller check runs, so it can be filled even
     * when that check later fails; submission is refused while it is null or empty.
     */
    private String nick;// 淘宝帐号昵称
    /**
     * Null until a photo arrives; both the album and camera paths set it to the same fixed file,
     * so a new photo replaces the previous one, and the upload sends this file.
     */
    private String filePath;//身份证路径
    /**
     * Written on an executor thread by get_Shop_info once the shop lookup succeeds; submission
     * stops with a toast while it is empty.
     */
    private String sid;//店铺id
    /**
     * Filled together with sid from the same shop lookup and sent as shop_name.
     */
    private String title;//店铺title
    /**
     * Taken from the authorization result; when it is null the seller check is skipped and the
     * user is asked to authorize first.
     */
    private String userId;//淘宝用户ID
    private Button viewSampleBtn;//查看示例按钮
    RelativeLayout rl;

    /**
     * @param context
     * @param isNeedLoadCode 是否需要加载资料
     */
    public static void startInstance(Context context,boolean isNeedLoadCode){
        Intent intent = new Intent(context,Tao_Bao_Info_Upload.class);
        intent.putExtra("isNeedLoadInfo",isNeedLoadCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tao_bao_info_upload);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("淘宝店铺认证");
        // showRightText returns the header's text view, which is kept as send so that onClick can
        // recognize a tap on the submit text.
        send = getTitleHeaderBar().showRightText("提交");
        send.setOnClickListener(this);

        left_rotate_btn = (Button) findViewById(R.id.left_rotate_btn);
        right_rotate_btn = (Button) findViewById(R.id.right_rotate_btn);
        left_rotate_btn.setOnClickListener(this);
        right_rotate_btn.setOnClickListener(this);

        id_card_requirement_iv = (ImageView) findViewById(R.id.id_card_requirement_iv);
        id_card_requirement_iv.setOnClickListener(this);

        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        TextView show_tv = (TextView) progress_ll.findViewById(R.id.show_tv);
        show_tv.setText("提交资料中...");
        // 加载中时拦截触摸事件
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        circleBtn = (ImageButton) findViewById(R.id.circle_btn);
        circleBtn.setOnClickListener(this);

        name_et = (EditText) findViewById(R.id.name_et);
        phone_et = (EditText) findViewById(R.id.phone_et);
        id_card_et = (EditText) findViewById(R.id.id_card_et);


        cancel_select_pic_btn = (Button) findViewById(R.id.cancel_select_pic_btn);
        cancel_select_pic_btn.setOnClickListener(this);


        select_pic_from_album_btn = (Button) findViewById(R.id.select_pic_from_album_btn);
        select_pic_from_album_btn.setOnClickListener(this);

        select_pic_from_camera_btn = (Button) findViewById(R.id.select_pic_from_camera_btn);
        select_pic_from_camera_btn.setOnClickListener(this);

        select_pic_ll = (LinearLayout) findViewById(R.id.select_pic_ll);
        // Consuming touches on the photo-source panel keeps taps from falling through to the form
        // underneath while the panel is showing.
        select_pic_ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        upload_id_card_iv = (ImageView) findViewById(R.id.upload_id_card_iv);
        upload_id_card_iv.setOnClickListener(this);

        store_auth_btn = (Button) findViewById(R.id.store_auth_btn);
        SkinUtil.setBackground(store_auth_btn, "red_1");
        store_auth_btn.setOnClickListener(this);

        rl = (RelativeLayout) findViewById(R.id.rl);

        viewSampleBtn = (Button) findViewById(R.id.view_sample_btn);
        viewSampleBtn.setOnClickListener(this);

        taobao_bind_clause_tv = (TextView) findViewById(R.id.taobao_bind_clause_tv);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        taobao_bind_clause_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        taobao_bind_clause_tv.getPaint().setAntiAlias(true);
        taobao_bind_clause_tv.setOnClickListener(this);
        // Runs after every view has been found, because changeSkin looks the views up by id
        // itself.
        changeSkin();

    }

    /**
     * Posts its work to the UI thread, so it can be called from the upload thread and from UI
     * callbacks alike; hiding an overlay that is already GONE again changes nothing visible.
     */
    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_ll.destroyDrawingCache();
                progress_ll.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {

        if(view==store_auth_btn){
            //淘宝网授权
            Tao_Bao_Auth.startActForResult(this, tao_bao_auth,"淘宝网授权");

        }else if(view==send){//发送

            // The texts are copied into final locals so that the worker thread posts exactly the
            // values that were on screen at tap time.
            final String name = name_et.getText().toString();
            final String phone = phone_et.getText().toString();
            final String id_card = id_card_et.getText().toString();

            // The checks run in order and stop at the first failure with a toast: name, phone, ID
            // number format through IDCardNoUtil, photo path, authorized nick, then sid. For
            // example, a complete form with a valid ID but no photo stops at the photo message and
            // never starts the upload.
            if (name.length() <= 0) {
                LmbToast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (phone.length() <= 0) {
                LmbToast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (!IDCardNoUtil.isIDCardNo(id_card)) {
                LmbToast.makeText(this, "请输入有效身份证号", Toast.LENGTH_SHORT).show();
                return;
            } else if (id_card.length() <= 0) {
                LmbToast.makeText(this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (filePath == null || filePath.length() <= 0) {
                LmbToast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
                return;
            } else if (filePath == null || filePath.length() <= 0) {
                LmbToast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
                return;
            } else if (nick == null || nick.length() <= 0) {
                LmbToast.makeText(this, "淘宝帐号不能为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (StringUtils.isEmpty(sid)){
                LmbToast.makeText(this,"店铺未认证或认证失败",Toast.LENGTH_SHORT).show();
                return;
            }

            // The overlay and spinner are shown on the UI thread before the worker starts, so
            // touches are already blocked when the request begins.
            progress_ll.setVisibility(View.VISIBLE);
            BaseTools.startCircleLoading(Tao_Bao_Info_Upload.this, circleBtn);

            // The network call blocks, so it runs on its own thread. hideProgress only posts to
            // the UI thread, so calling it after postTaoBaoInfo returns is harmless even when that
            // method has already queued its own hide.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postTaoBaoInfo(name,phone,id_card,nick);
                    hideProgress();
                }
            }).start();

        }else if(view==upload_id_card_iv){//上传照片
            // The panel is made visible first, then slides up from one of its own heights below
            // its place (Y fraction 1 to 0) over 500 ms.
            select_pic_ll.setVisibility(View.VISIBLE);
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(500);
            set.addAnimation(animation);
            select_pic_ll.startAnimation(set);
        }else if(view==cancel_select_pic_btn){//取消选择照片
            // Slides the panel down by its own height over 500 ms, then sets it GONE.
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
            animation.setDuration(500);
            set.addAnimation(animation);
            select_pic_ll.startAnimation(set);
            select_pic_ll.setVisibility(View.GONE);
        }else if (view == select_pic_from_album_btn) {

            // Asks for the storage permission group through PermissionUtils. When granted, it
            // opens the gallery picker with request code 1, whose result onActivityResult copies
            // into the fixed photo file.
            PermissionUtils.permission("android.permission-group.STORAGE").callback(new PermissionUtils.SimpleCallback() {

                @Override
                public void onGranted() {
                    //选择相册
                    Intent startPicChooser = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(startPicChooser, 1);
                    select_pic_ll.setVisibility(View.GONE);
                }

                @Override
                public void onDenied() {
                    Toast.makeText(Tao_Bao_Info_Upload.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                }
            }).request();
        } else if (view == select_pic_from_camera_btn) {

            // Requests both the camera and storage groups. EXTRA_OUTPUT points at
            // TopicDefine.taobao_id_card_fileName through UriUtils.file2Uri, so the photo lands in
            // the same file the album path uses.
            PermissionUtils.permission("android.permission-group.CAMERA",
                    "android.permission-group.STORAGE")
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra("scale", true);
                            intent.putExtra("noFaceDetection", true);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(new File(TopicDefine.taobao_id_card_fileName)));
                            startActivityForResult(intent, CROP_FROM_CAMERA);
                            select_pic_ll.setVisibility(View.GONE);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            // If neither storage permission is among the denied ones, the refusal
                            // must be the camera, so the camera message is shown; otherwise the
                            // storage message is shown.
                            if (!permissionsDenied.contains(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                    !permissionsDenied.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Toast.makeText(Tao_Bao_Info_Upload.this, com.ralbero.activity.R.string.cube_photo_not_use_camera_permission, Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(Tao_Bao_Info_Upload.this, com.ralbero.activity.R.string.cube_photo_not_storage_permission, Toast.LENGTH_LONG).show();
                            }
                        }
                    }).request();
        } else if(view==id_card_requirement_iv){//身份证验证条件
            // The in-app web view is opened through AppManagerWrapper with a map that carries the
            // page url and the header title.
            HashMap<String,Object> map = new HashMap<>();
            map.put("url","http://www.app-host.example/other/taobao_identity.html");
            map.put("title","照片示例");
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(Tao_Bao_Info_Upload.this, map);
        }else if(view==viewSampleBtn){
            HashMap<String,Object> map = new HashMap<>();
            map.put("url","http://www.app-host.example/other/taobao_identity.html");
            map.put("title","照片示例");
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(Tao_Bao_Info_Upload.this, map);
        }else if(view==taobao_bind_clause_tv){//淘宝店铺绑定条款
            HashMap<String,Object> map = new HashMap<>();
            map.put("url","http://www.app-host.example/other/taobao_agreement.html");
            map.put("title","用户协议");
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(Tao_Bao_Info_Upload.this, map);
        }else if (view == left_rotate_btn) {
            // Rotates the photo file itself on disk by -90 degrees through BaseTools.rotateImg,
            // then decodes the fixed photo file again to refresh the preview. RGB_565 uses two
            // bytes per pixel instead of four, so a 4000x3000 photo takes about 24 MB instead of
            // 48 MB. An OutOfMemoryError is swallowed and leaves the old preview in place.
            if (filePath != null) {
                FileInputStream fis = null;

                BitmapFactory.Options opt = new BitmapFactory.Options();
                try {
                    BaseTools.rotateImg(filePath, -90);
                    fis = new FileInputStream(new File(TopicDefine.taobao_id_card_fileName));
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);

                    upload_id_card_iv.setImageBitmap(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {

                } finally {
                    // The finally block closes the stream whether the decode succeeded, ran out of
                    // memory or never opened the file.
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }

            }
        } else if (view == right_rotate_btn) {
            // Mirrors the left branch with +90 degrees. Because each tap rotates the stored file
            // rather than just the preview, one left tap and one right tap return the file to its
            // starting orientation.
            if (filePath != null) {
                FileInputStream fis = null;

                BitmapFactory.Options opt = new BitmapFactory.Options();
                try {
                    BaseTools.rotateImg(filePath, 90);
                    fis = new FileInputStream(new File(TopicDefine.taobao_id_card_fileName));
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inPurgeable = true;
                    opt.inInputShareable = true;
                    Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opt);
                    upload_id_card_iv.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {

                } finally {
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }

            }
        }

    }

    /**
     * 淘宝认证资料提交
     * @param name
     * @param phone
     * @param idCardNo
     * @param nickname
     */
    private Boolean postTaoBaoInfo(String name, String phone,
                                 String idCardNo,String nickname) {

        // 检查网络
        boolean check = BaseTools.isNetworkAvailable(this);
        // Without a network the method stops before building any request, toasts the no-network
        // string and hides the overlay.
        if (!check) {
            this.showShortToast(R.string.network_no_available);
            hideProgress();
            return false;
        }
        // Posts the form synchronously to BaseDefine.host plus /taobao/verify and reports the
        // outcome through toasts posted to the UI thread. Every return path gives false, so the
        // result reaches the user only through those toasts.
        String requestURL = BaseDefine.host+"/taobao/verify";

        String resultString = "";// 返回结果
        Response response = null;


        try {
            // 发布参数赋值
            PostRequest request = OkGo.post(requestURL);
            // The field values go out under the server's keys: the ID number as cart, sid as
            // shop_id and the shop title as shop_name.
            request.params("username", name, new boolean[0]);
            request.params("mobile", phone, new boolean[0]);
            request.params("cart", idCardNo, new boolean[0]);
            request.params("shop_id", sid, new boolean[0]);
            request.params("shop_name", title, new boolean[0]);
            request.params("nickname", nickname, new boolean[0]);

            // The photo is attached as a file part only when a path exists, together with thumb
            // set to "1".
            if(filePath != null && filePath.length()>0){
                request.params("picture", new File(filePath));
                request.params("thumb", "1", new boolean[0]);
            }

            //完成发布
            response =  request.execute();
            //生成返回值实体赋值给resultString
            if (response != null) {
                // If the response or its body is missing, resultString keeps its initial value,
                // the JSONObject constructor below throws JSONException, and the busy message is
                // shown.
                ResponseBody responseBody = response.body();
                if(responseBody!=null){
                    resultString =responseBody.string();
                    // The body can be read only once, so it is closed right after string() has
                    // taken its content.
                    responseBody.close();
                }
            }

            JSONObject jsonObject = new JSONObject(resultString);

            // getString throws JSONException when ret or msg is missing, which leads to the same
            // busy message as unparseable text.
            final String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");


            // Success requires ret to equal "0", ignoring case; any other value shows the server's
            // msg and leaves the screen open so the user can correct and resend.
            if ((ret!=null)&&(ret.equalsIgnoreCase("0"))) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this,"上传成功", Toast.LENGTH_LONG).show();
                        Intent sendIntent = new Intent();
                        // Sends the broadcast action Refresh_my_bang_action so that listening
                        // screens can reload, then closes this screen.
                        sendIntent.setAction("Refresh_my_bang_action");
                        sendBroadcast(sendIntent);
                        hideProgress();
                        finish();
                    }
                });

            } else {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this,  msg, Toast.LENGTH_LONG).show();
                        hideProgress();
                    }
                });
            }

        } catch (JSONException e1) {
            // Unparseable or incomplete replies end here with a generic busy toast, and the method
            // returns immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(Tao_Bao_Info_Upload.this,
                            "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            });
            return false;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // Shows the exception's own message when it has one, otherwise the request-failed
            // string resource.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (e.getMessage() != null
                            && e.getMessage().toString() != null) {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this, e.getMessage()
                                        .toString(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this, R.string.network_request_faild,
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            // A connection timeout gets its own timeout toast instead of the exception message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LmbToast.makeText(Tao_Bao_Info_Upload.this, "请求超时", Toast.LENGTH_LONG)
                            .show();
                    hideProgress();
                }
            });

        } catch (final Exception e1) {
            e1.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (e1 != null && e1.getMessage() != null
                            && e1.getMessage().toString() != null) {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this, e1.getMessage()
                                        .toString(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        LmbToast.makeText(Tao_Bao_Info_Upload.this, "发布失败",
                                Toast.LENGTH_LONG).show();
                    }
                    hideProgress();
                }
            });

        }

        return false;

    }


    /**
     * 处理淘宝授权、相册和拍照的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes are handled: the authorization reply, the album pick (1) and the
        // camera capture; any other code is ignored.
        switch (requestCode) {
            case tao_bao_auth:
                if(resultCode == RESULT_OK){
                    nick = data.getStringExtra("nick");
                    userId = data.getStringExtra("userId");
                    final String accessToken = data.getStringExtra("accessToken");
                    // Asks taobao.user.seller.get for only the has_shop and consumer_protection
                    // fields, using the access token from the authorization reply.
                    final Map<String, String> param = new HashMap<>();
                    param.put("method", "taobao.user.seller.get");
                    param.put("access_token",accessToken);
                    param.put("format","json");
                    param.put("v","2.0");
                    param.put("fields","consumer_protection,has_shop");
                    if(userId != null ){
                        // The POST runs on the inherited executorService, and parsing and every
                        // widget change happen back on the UI thread through runOnUiThread.
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    final String responseJson = WebUtils.doPost(Tao_Bao_Info_Upload.this,
                                            "https://eco.taobao.com/router/rest",
                                            param,
                                            null,null,3000,3000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                final JSONObject jsonObject = new JSONObject(responseJson);
                                                // An error_response object means the platform
                                                // refused the call, and its sub_msg is shown as is.
                                                if (jsonObject.has("error_response")) {
                                                    LmbToast.makeText(Tao_Bao_Info_Upload.this, jsonObject.getJSONObject("error_response").getString("sub_msg"), 1).show();
                                                } else {
                                                    // getBoolean throws if either field is missing. The
                                                    // exception is caught below and only printed, so no
                                                    // toast appears and sid stays empty.
                                                    Boolean hasShop = jsonObject.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("has_shop");//是否拥有店铺
                                                    Boolean consumer_protection = jsonObject.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("consumer_protection");//是否加入消保
                                                    // Three outcomes: both true binds the shop; has_shop
                                                    // false shows the no-shop message whatever
                                                    // consumer_protection says; has_shop true with
                                                    // consumer_protection false shows the no-protection
                                                    // message.
                                                    if (hasShop && consumer_protection) {
                                                        LmbToast.makeText(Tao_Bao_Info_Upload.this, "认证成功", 1).show();
                                                        // After success the button shows the authorized
                                                        // image and loses its listener, so the authorization
                                                        // flow cannot be started again from this screen.
                                                        store_auth_btn.setBackgroundResource(R.drawable.has_auth);
                                                        store_auth_btn.setOnClickListener(null);
                                                        store_auth_btn.setText("");

                                                        //储存淘宝用户信息
                                                        saveTaoBaoInfo(nick, accessToken, userId);

                                                        //获取店铺Id
                                                        Map<String, String> shop_info = new HashMap<>();
                                                        // The shop lookup needs the nick taken from the
                                                        // authorization reply; get_Shop_info fills sid and
                                                        // title later, on another thread.
                                                        shop_info.put("method", "taobao.shop.get");
                                                        shop_info.put("access_token", accessToken);
                                                        shop_info.put("format", "json");
                                                        shop_info.put("v", "2.0");
                                                        shop_info.put("nick", nick);
                                                        shop_info.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
                                                        get_Shop_info(shop_info);
                                                    } else if (!hasShop) {
                                                        LmbToast.makeText(Tao_Bao_Info_Upload.this, "认证失败，该用户没有店铺", 1).show();
                                                    } else {
                                                        LmbToast.makeText(Tao_Bao_Info_Upload.this, "认证失败，该用户没有参加消保", 1).show();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    }else{
                        LmbToast.makeText(Tao_Bao_Info_Upload.this, "请先授权", Toast.LENGTH_SHORT).show();
                    }

                }else if(resultCode == RESULT_CANCELED){
                    // A cancelled authorization without data gives no message at all.
                    if (data == null){
                        return;
                    }
                    // When the authorization screen reports needPurchase, a dialog explains this,
                    // and its positive button opens the purchase page through ACTION_VIEW outside
                    // the app.
                    Boolean needPurchase = data.getBooleanExtra("needPurchase",false);
                    if(needPurchase){
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("购买示例商户助手");
                        builder.setMessage("您当前没有购买示例商户助手，请点击购买按钮跳转到购买页。\r详情请查看物品信息发布帮置顶帖子\"淘宝店铺绑定功能正式上线！\"");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri =Uri.parse("http://fuwu.taobao.com/ser/detail.htm?spm=0.0.0.0.P2hJmy&service_code=FW_GOODS-1858015");
                                Tao_Bao_Info_Upload.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        });
                        builder.setNegativeButton("取消",null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
                break;
            // Copies the picked image into the fixed photo file, so later rotations and the upload
            // act on the copy and not on the user's original. filePath is assigned only after the
            // copy, so if something throws first it keeps its previous value. The preview loads
            // from the original uri.
            case 1:// 取得相册中的图片

                try {
                    if(resultCode == RESULT_OK){
                        Uri uri = data.getData();
                        if (uri != null) {
                            FileUtils.copyFile(UriUtils.uri2File(uri), new File(TopicDefine.taobao_id_card_fileName));
                            filePath = TopicDefine.taobao_id_card_fileName;
                            imageLoader.displayImage(uri.toString(), upload_id_card_iv);
                            left_rotate_btn.setVisibility(View.VISIBLE);
                            right_rotate_btn.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


            // The camera already wrote into the fixed file, so filePath is simply pointed at it
            // and the preview is decoded through TryoutTools.rotateBitmap.
            case CROP_FROM_CAMERA:// 从照相机中选择照片
                if(resultCode == RESULT_OK) {
                    filePath = TopicDefine.taobao_id_card_fileName;
                    Bitmap bitmap = TryoutTools.rotateBitmap(filePath, 0, 1024, 100);
                    if (filePath != null) {
                        try{
                            upload_id_card_iv.setImageBitmap(bitmap);
                            // The rotate buttons appear only when a bitmap was actually decoded;
                            // an OutOfMemoryError below is swallowed and leaves the previous
                            // preview.
                            if (bitmap != null) {
                                left_rotate_btn.setVisibility(View.VISIBLE);
                                right_rotate_btn.setVisibility(View.VISIBLE);
                                upload_id_card_iv.setImageBitmap(bitmap);
                            }
                        }catch (OutOfMemoryError e){

                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a JSON list of bound accounts under the key TaoBaoInfo in the default
     * SharedPreferences, newest first, with one entry per nickname. For example, if [A, B] is
     * stored and B is saved again, the new B goes first, the loop keeps A and skips the old B,
     * giving [B, A].
     */
    private void saveTaoBaoInfo(String taobao_nickname, String tabao_token, String taobao_uid){
        SharedPreferences sp;
        try {
            sp = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Falls back to an object with an empty TaoBaoInfo array, so the first save starts
            // from an empty list instead of failing to parse.
            String loginUserInfolWeltap = sp.getString("TaoBaoInfo",
                    "{\"TaoBaoInfo\":[]}");
            JSONObject loginUserObject = new JSONObject(loginUserInfolWeltap);
            JSONArray userInfoArray = loginUserObject
                    .getJSONArray("TaoBaoInfo");
            JSONObject newUser = new JSONObject();
            JSONArray newUserArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("taobao_token",tabao_token);
            jsonObject.put("taobao_nickname",taobao_nickname);
            jsonObject.put("taobao_uid",taobao_uid);
            // The app's own user id is stored alongside, so each stored binding records which app
            // user made it.
            jsonObject.put("uid",AppManagerWrapper.getInstance().getAppManger().getUid(Tao_Bao_Info_Upload.this));//把当前的uid也保存，便于找回
            newUserArray.put(jsonObject);
            for (int i = 0; i < userInfoArray.length(); i++) {//原有的记录加在新增的后面
                // If any old entry lacks one of the four keys, getString throws, and the whole
                // save is abandoned before anything is written.
                String oldTaoBaoNickname = ((JSONObject) userInfoArray.get(i))
                        .getString("taobao_nickname");
                String oldTaoBaoToken = ((JSONObject) userInfoArray.get(i))
                        .getString("taobao_token");
                String oldTaoBaoUid = ((JSONObject) userInfoArray.get(i))
                        .getString("taobao_uid");
                String uid = ((JSONObject) userInfoArray.get(i))
                        .getString("uid");
                // Entries are matched on nickname only, so re-binding the same nickname replaces
                // its token and ids instead of adding a duplicate entry.
                if(!oldTaoBaoNickname.equals(taobao_nickname)){//如果不相同才添加（相同的前面已加过）
                    JSONObject tempJsonObject = new JSONObject();
                    tempJsonObject.put("taobao_token",oldTaoBaoToken);
                    tempJsonObject.put("taobao_nickname",oldTaoBaoNickname);
                    tempJsonObject.put("taobao_uid",oldTaoBaoUid);
                    tempJsonObject.put("uid",uid);
                    newUserArray.put(tempJsonObject);
                }
            }
            newUser.put("TaoBaoInfo", newUserArray);

            SharedPreferences.Editor editor = sp.edit();
            // Besides the list, the last bound nickname is stored on its own; apply writes to
            // storage in the background.
            editor.putString("TaoBaoInfo", newUser.toString());
            editor.putString("loginUser_taobao_nickname",taobao_nickname);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the shop record on the executor and stores sid and title in fields that submission
     * reads. On an error_response it toasts sub_msg on the UI thread and leaves sid unset, so
     * submission stays blocked; other failures are only logged.
     */
    private void get_Shop_info(final Map<String, String> shop_info){
        //获取店铺Id
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                try{
                    final String responseJson = WebUtils.doPost(Tao_Bao_Info_Upload.this,
                            "https://eco.taobao.com/router/rest",
                            shop_info,
                            null,null,3000,3000);

                    final JSONObject jsonObject = new JSONObject(responseJson);
                    if(jsonObject.has("error_response")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LmbToast.makeText(Tao_Bao_Info_Upload.this, jsonObject.getJSONObject("error_response").getString("sub_msg"), 1).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }else{
                        // A successful lookup shows no message; the user learns of it only when
                        // submission passes the sid check.
                        sid = jsonObject.getJSONObject("shop_get_response").getJSONObject("shop").getString("sid");
                        title = jsonObject.getJSONObject("shop_get_response").getJSONObject("shop").getString("title");

                    }

                }catch (Exception e){
                    //TODO:展示错误信息
                    Log.d("淘宝认证","ERROR:"+e.getMessage());
                }
            }
        });
    }

    /**
     * Applies skin colour keys to the section titles, the clause link and the three input fields
     * by looking each view up by id.
     */
    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.title1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title3), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.title4), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.taobao_bind_clause_tv), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.name_et), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.phone_et), "gray_5");
        SkinUtil.setTextColor(findViewById(R.id.id_card_et), "gray_5");
    }

    /**
     * Left empty; all view binding happens in onCreate.
     */
    @Override
    protected void initViews() {
    }
}
