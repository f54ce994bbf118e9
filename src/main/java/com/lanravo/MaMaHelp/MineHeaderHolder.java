/*
 * Binds the views of a user profile header and sends signed multipart updates of the user's
 * profile picture or header background to the member update endpoint. The one-argument constructor
 * resolves the header views and three ViewStubs, and initNormalView, initExpertView and
 * initEditorView resolve the button views afterwards. Both update methods build the same text
 * fields and sign them with an MD5 of the key-sorted pairs plus a key. Each then executes the POST
 * synchronously with the activity's cookies and, when ret is 0, copies the returned profile data
 * into Login's stored values. The face update also shows the new image, broadcasts a head change
 * and manages a loading dialog, while the background update compresses its image first and reports
 * success through its return value.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import com.lanravo.lib_adv.utils.OptionsManager;

/**
 * The update methods touch only one view, mFace, which they read when showing a new picture; all
 * other fields are plain view references.
 */
public class MineHeaderHolder {

    /**
     * Root searched by every findViewById call here; only the one-argument constructor assigns it,
     * so the init methods rely on that constructor having been used.
     */
    View rootView;

    //头部信息控件
    FrameLayout mHeaderView;//背景View
    ImageView mFace;//头像
    ImageView mLevel;//等级
    TextView mLvText;//等级
    ImageView mGender;//性别
    TextView mFans;//粉丝个数
    TextView mAttention;//关注个数
    TextView mAge;//年龄
    View mDivider;//竖线
    TextView mLocation;//地址
    TextView mSignature;//签名
    View mSignatureLayout;//签名
    ImageView mHeadBgImg;//头部背景图片
    ImageView mHeadMeng;//头部背景朦层
    ImageView mOpen;
    //普通状态的按钮
    TextView mPostNum;//帖子数
    TextView mCollectionNum;//收藏数
    TextView mReplyNum;//回复数
    TextView mRecodeNum;//浏览记录数
    LinearLayout mPostNumLayout;//帖子数点击
    LinearLayout mCollectionNumLayout;
    LinearLayout mReplyNumLayout;
    LinearLayout mRecodeNumLayout;

    //ViewStub 专家状态的 跟 普通状态的 跟 编辑状态的
    ViewStub mCommonViewStub;
    ViewStub mExpertViewStub;
    ViewStub mEditorViewStub;

    //编辑成员
    Button mEditorReplay;

    //专家成员
    TextView mExpertQuestion;
    TextView mExpertOther;
    LinearLayout mExpertQuestionLayout;
    LinearLayout mExpertOtherLayout;

    /**
     * Binding is delegated to ViewInjectUtils with the given context and root; none of this
     * class's fields, rootView included, are assigned directly here.
     */
    public MineHeaderHolder(Context context,View rootView)
    {
        ViewInjectUtils.inject(context,rootView);
    }

    /**
     * Resolves the fixed header views and the three ViewStubs; the counters and buttons are left
     * null until the matching init method runs.
     */
    MineHeaderHolder(View rootView)
    {
        this.rootView = rootView;
        mHeaderView = (FrameLayout) rootView.findViewById(R.id.mine_center_frg_child_mine_header_bg);
        mFace = (ImageView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_face);
        mLevel = (ImageView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_level);
        mLvText = (TextView)rootView.findViewById(R.id.lv_text);
        mGender = (ImageView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_gender);
        mFans = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_fans);
        mAttention = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_attention);
        mAge = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_age);
        mDivider = rootView.findViewById(R.id.mine_center_frg_child_mine_header_divider);
        mLocation = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_location);
        mSignature = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_signature);
        mSignatureLayout = rootView.findViewById(R.id.mine_center_frg_child_mine_header_signature_layout);
        mHeadBgImg = (ImageView)rootView.findViewById(R.id.head_bg_img);
        mHeadMeng = (ImageView)rootView.findViewById(R.id.meng_img);
        mOpen = (ImageView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_open);
        mCommonViewStub = (ViewStub)rootView.findViewById(R.id.mine_normal_button_viewstub);
        mExpertViewStub = (ViewStub)rootView.findViewById(R.id.mine_expert_button_viewstub);
        mEditorViewStub = (ViewStub)rootView.findViewById(R.id.mine_editor_button_viewstub);
    }
    /**
     * Looks up the post, collection, reply and browse-record counters and their click areas under
     * rootView. A view that sits in a ViewStub layout that has not been inflated yet is not found,
     * and its field stays null, so call this after that layout is in the hierarchy.
     */
    public void initNormalView(){
        mPostNum = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_post_num);
        mCollectionNum = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_collection_num);
        mReplyNum = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_reply_num);
        mRecodeNum = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_recode_num);
        mPostNumLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_post_num_layout);
        mCollectionNumLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_collection_num_layout);
        mReplyNumLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_reply_num_layout);
        mRecodeNumLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_recode_num_layout);
    }
    /**
     * Same lookup rule as initNormalView, for the question and other counters and their click
     * areas.
     */
    public void initExpertView(){
        mExpertQuestion = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_question_num);
        mExpertOther = (TextView)rootView.findViewById(R.id.mine_center_frg_child_mine_header_others_num);
        mExpertQuestionLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_question_num_layout) ;
        mExpertOtherLayout = (LinearLayout)rootView.findViewById(R.id.mine_center_frg_child_mine_header_others_num_layout);
    }
    /**
     * Same lookup rule as initNormalView, for the single reply button.
     */
    public void initEditorView(){
        mEditorReplay = (Button)rootView.findViewById(R.id.mine_center_frg_child_mine_header_editor_reply);
    }

    /**
     * 更新用户头像
     * @param uri
     * @param activity
     * @param tempFile
     * @return
     */
    public boolean updateUserInfoWithFace(String uri, final LmbBaseActivity activity, final File tempFile){
        // 判断是否有网络
        if (!Tools.isNetworkAvailable(activity)) {
            // Without a network only a toast is shown; no dialog was opened, so nothing is
            // dismissed, and the method falls through to return false.
            activity.showShortToast(R.string.network_no_available);
        } else {
            // The dialog opened here is dismissed after the try block, once the request has
            // succeeded or a caught exception has been handled.
            activity.showLoadingDialog(activity);
            // Same endpoint as the background update; the part names sent decide which profile
            // field the server changes.
            String uriAPI = Define.host + "/user/member/update";
            DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
            // 创建HttpPost对象
            HttpPost httpRequest = new HttpPost(uriAPI);
            // Both timeouts are in milliseconds: 60 s to read from the socket, 45 s to connect.
            // They are written into the params of the client object returned by getHttpClient, so
            // they stay set on that object after this call.
            httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
            httpclient.getParams().setIntParameter("http.connection.timeout", 45000);

            try {
                MultipartEntity entity = new MultipartEntity();
                // Without a uri, the request carries no picture part but still sends the signed
                // text fields.
                if (uri != null) {
                    entity.addPart("picture", new FileBody(new File(uri)));
                }
                // Unix time in whole seconds; for example, 12345678 ms becomes "12345".
                String timestamp = System.currentTimeMillis() / 1000 + "";
                entity.addPart("postype", new StringBody("2"));
                entity.addPart("is_hdhead", new StringBody("1"));
                entity.addPart("os", new StringBody("android"));
                entity.addPart("timestamp", new StringBody(timestamp));
                entity.addPart("client_flag", new StringBody("lmbang"));
                String version = Tools.getAppVersionName(activity);
                // client_ver is added to the form only when a version name is found.
                if (version != null) {
                    entity.addPart("client_ver", new StringBody(version));
                }
                entity.addPart("vendor", new StringBody(BaseTools.replaceUrl(android.os.Build.MODEL)));
                entity.addPart("osver", new StringBody(android.os.Build.VERSION.RELEASE));

                // 用于签名的hash
                Hashtable<String, String> hsPost = new Hashtable<String, String>();
                // The signature covers the same text fields as the form but not the picture file,
                // so the uploaded file does not change the sign value.
                hsPost.put("postype", "2");
                hsPost.put("is_hdhead", "1");
                hsPost.put("os", "android");
                hsPost.put("timestamp", timestamp);
                hsPost.put("client_flag", "lmbang");
                hsPost.put("client_ver", version);
                hsPost.put("vendor", BaseTools.replaceUrl(android.os.Build.MODEL));
                hsPost.put("osver", android.os.Build.VERSION.RELEASE);
                // The pairs are signed in the order this helper returns them, and the server must
                // build the string in the same order for the sign to match.
                Map.Entry<String, String>[] postKeys = Tools.getSortedHashtableByKey(hsPost);
                String postToMd5 = "";
                // Each pair becomes key=value followed by '&'; with the entries a=1 and b=2 in
                // that order, the loop gives "a=1&b=2&".
                for (int j = 0; j < postKeys.length; j++) {
                    postToMd5 += postKeys[j].getKey().toString() + "=" + postKeys[j].getValue().toString() + "&";
                }
                // The key pair is added last and has no trailing '&', so the hashed text ends
                // "...&key=" plus the key.
                postToMd5 += "key=" + HttpRequest.myKey;
                entity.addPart("sign", new StringBody(MD5.md5(postToMd5)));
                httpRequest.setEntity(entity);
                // 取得HttpResponse
                httpclient.setCookieStore(BaseTools.getCookie(activity));
                // Blocking call on the caller's thread, sent with the cookies set just above. The
                // whole body is read as a string and parsed as JSON whose ret and msg are required
                // strings.
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // 取得返回的字符串
                String strResult = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonObject = new JSONObject(strResult);
                String ret = jsonObject.getString("ret");
                String msg = jsonObject.getString("msg");
                // ret "0" means success; "100001" means the login is missing or has expired; any
                // other value is an error described by msg.
                if (ret.equalsIgnoreCase("0")) {
                    // Each getX call throws when its key is missing. An incomplete data object
                    // therefore stops partway, leaves the setters that already ran in effect, and
                    // ends in the request-failed toast.
                    Login.setIsPhoto(activity, jsonObject.getJSONObject("data").getInt("isphoto"));
                    Login.setNickname(activity, jsonObject.getJSONObject("data").getString("nickname"));
                    Login.setUid(activity, jsonObject.getJSONObject("data").getString("uid"));
                    Login.setSig(activity, jsonObject.getJSONObject("data").getString("signature"));
                    Login.setProvince(activity, jsonObject.getJSONObject("data").getString("province"));
                    Login.setCity(activity, jsonObject.getJSONObject("data").getString("city"));
                    Login.setBirth(activity, jsonObject.getJSONObject("data").getLong("bbbirthday"));
                    Login.setFace200(activity, jsonObject.getJSONObject("data").getString("face200"));
                    Login.setFace(activity, jsonObject.getJSONObject("data").getString("face"));
                    Login.setFaceAndAccount(activity, jsonObject.getJSONObject("data").getString("face"), jsonObject.getJSONObject("data").getString("uid"));
                    Login.setSrcFace(activity, jsonObject.getJSONObject("data").getString("srcface"));
                    Login.setIS_hdhead(activity, jsonObject.getJSONObject("data").getInt("is_hdhead"));
                    String type = jsonObject.getJSONObject("data").getString("bbtype");
                    // An empty bbtype keeps the previously stored type rather than overwriting it.
                    if (!TextUtils.isEmpty(type)) {
                        Login.setType(activity, type);
                    }
                    // When the point object is absent, an empty string is stored, so a value saved
                    // earlier does not linger.
                    if (jsonObject.getJSONObject("data").has("point")) {
                        Login.setPoint(activity, jsonObject.getJSONObject("data").getJSONObject("point").toString());
                    } else {
                        Login.setPoint(activity, "");
                    }

                    // The image, broadcast and toast run on the UI thread. The image shown comes
                    // from tempFile, not from the uri that was uploaded.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {

                            ImageLoader.getInstance().displayImage("file://" + tempFile.getAbsolutePath(), mFace, OptionsManager.roundedOptions);
                            Intent broadcast = new Intent();
                            broadcast.setAction("com.lanravo.MaMaHelp.head_change");
                            activity.sendBroadcast(broadcast);

                            Toast.makeText(activity, "更新资料成功", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else if (ret.equals("100001")) {// 需要重新登陆
                    // On an expired session the current activity is finished and the login screen
                    // is started; the stored profile values are left as they were.
                    activity.showShortToast(R.string.network_not_log_or_log_timeout);
                    activity.finish();
                    activity.startActivity(new Intent(activity, Login.class));
                } else {
                    // Any other ret shows the server's msg text unchanged.
                    activity.showShortToast(msg);
                }
            } catch (ConnectTimeoutException e){
                // Only connect timeouts reach this branch; a socket read timeout is a different
                // exception and falls to the generic catch below.
                e.printStackTrace();
                activity.showShortToast("请求超时");
            } catch (Exception e) {
                // Catches I/O failures, malformed JSON and missing keys, all reported with the
                // same request-failed message.
                e.printStackTrace();
                activity.showShortToast(R.string.network_request_faild);
            }
            activity.dismissLoading(activity);
        }
        // Every path in this method returns false, so success is visible only through the stored
        // values, the broadcast and the toast.
        return false;
    }

    /**
     * Unlike the face update, this method makes no network check and shows no loading dialog. It
     * returns true only when the server answers ret "0"; tempFile is not read.
     */
    public boolean updateUserInfoWithBackground(String uri, final LmbBaseActivity activity, File tempFile){
        String uriAPI = Define.host + "/user/member/update";
        DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
        // 创建HttpPost对象
        HttpPost httpRequest = new HttpPost(uriAPI);
        httpclient.getParams().setIntParameter("http.socket.timeout", 60000);
        httpclient.getParams().setIntParameter("http.connection.timeout", 45000);

        try {
            String timestamp = System.currentTimeMillis() / 1000 + "";
            MultipartEntity entity = new MultipartEntity();
            if (uri != null) {
                String compressPicPath = uri;
                try {
                    // Any exception during compression is swallowed and the original path is
                    // uploaded instead, so a compression failure never aborts the request.
                    compressPicPath = FileUtils.compressPic7_0_1(activity,
                            uri, null);
                } catch (Exception e) {
                    // 压缩失败时使用原图
                }
                // The image goes in the "background" part instead of "picture"; the signed text
                // fields are the same as in the face update.
                entity.addPart("background", new FileBody(new File(
                        compressPicPath)));
            }

            entity.addPart("postype", new StringBody("2"));
            entity.addPart("is_hdhead", new StringBody("1"));
            entity.addPart("os", new StringBody("android"));
            entity.addPart("timestamp", new StringBody(timestamp));
            entity.addPart("client_flag", new StringBody("lmbang"));
            String version = Tools.getAppVersionName(activity);
            if (version != null) {
                entity.addPart("client_ver", new StringBody(version));
            }
            entity.addPart("vendor", new StringBody(BaseTools.replaceUrl(Build.MODEL)));
            entity.addPart("osver", new StringBody(Build.VERSION.RELEASE));

            // 用于签名的hash
            Hashtable<String, String> hsPost = new Hashtable<String, String>();
            hsPost.put("postype", "2");
            hsPost.put("is_hdhead", "1");
            hsPost.put("os", "android");
            hsPost.put("timestamp", timestamp);
            hsPost.put("client_flag", "lmbang");
            hsPost.put("client_ver", version);
            hsPost.put("vendor", BaseTools.replaceUrl(android.os.Build.MODEL));
            hsPost.put("osver", android.os.Build.VERSION.RELEASE);
            Map.Entry<String, String>[] postKeys = Tools.getSortedHashtableByKey(hsPost);
            String postToMd5 = "";
            for (int j = 0; j < postKeys.length; j++) {
                postToMd5 += postKeys[j].getKey().toString() + "=" + postKeys[j].getValue().toString() + "&";
            }
            postToMd5 += "key=" + HttpRequest.myKey;
            entity.addPart("sign", new StringBody(MD5.md5(postToMd5)));
            httpRequest.setEntity(entity);
            // 取得HttpResponse
            httpclient.setCookieStore(BaseTools.getCookie(activity));
            // Blocking call on the caller's thread; the response is parsed with the same ret and
            // msg rules as in the face update.
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // 取得返回的字符串
            String strResult = EntityUtils.toString(httpResponse.getEntity());
            JSONObject jsonObject = new JSONObject(strResult);
            String ret = jsonObject.getString("ret");
            // Declared final so the error Runnable below can read it.
            final String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                // Stores the same profile fields as the face update, apart from point, which this
                // method leaves untouched; a missing key throws here and leaves the earlier
                // setters applied.
                Login.setIsPhoto(activity, jsonObject.getJSONObject("data").getInt("isphoto"));
                Login.setNickname(activity, jsonObject.getJSONObject("data").getString("nickname"));
                Login.setUid(activity, jsonObject.getJSONObject("data").getString("uid"));
                Login.setSig(activity, jsonObject.getJSONObject("data").getString("signature"));
                Login.setProvince(activity, jsonObject.getJSONObject("data").getString("province"));
                Login.setCity(activity, jsonObject.getJSONObject("data").getString("city"));
                Login.setBirth(activity, jsonObject.getJSONObject("data").getLong("bbbirthday"));
                Login.setFace200(activity, jsonObject.getJSONObject("data").getString("face200"));
                Login.setFace(activity, jsonObject.getJSONObject("data").getString("face"));
                Login.setFaceAndAccount(activity, jsonObject.getJSONObject("data").getString("face"), jsonObject.getJSONObject("data").getString("uid"));
                Login.setSrcFace(activity, jsonObject.getJSONObject("data").getString("srcface"));
                Login.setIS_hdhead(activity, jsonObject.getJSONObject("data").getInt("is_hdhead"));
                String type = jsonObject.getJSONObject("data").getString("bbtype");
                if (!TextUtils.isEmpty(type)) {
                    Login.setType(activity, type);
                }

                // On success nothing is shown to the user, so any feedback is up to the caller
                // that checks this true result.
                return true;
            } else if (ret.equals("100001")) {// 需要重新登陆
                // The toast, finish and login start are posted to the UI thread here, whereas the
                // face update calls them directly.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        activity.showShortToast(R.string.network_not_log_or_log_timeout);
                        activity.finish();
                        activity.startActivity(new Intent(activity, Login.class));
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    public void run() {
                        activity.showShortToast(msg);
                    }
                });
            }
        }catch (ConnectTimeoutException e) {
            // A connect timeout is only logged: the user sees no message, and the method returns
            // false.
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            // Other failures, including compression-independent I/O and JSON errors, post the
            // request-failed toast to the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showShortToast(R.string.network_request_faild);
                }
            });
        }
        // Reached for every outcome except ret "0", including an expired session and a server
        // error.
        return false;
    }
}
