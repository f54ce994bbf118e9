/*
 * Inflates a profile header layout into this RelativeLayout, keeps references to its child views,
 * and sends image updates to the member update endpoint at BaseDefine.host. The constructor runs
 * initView once the layout is attached. initNormalView, initExpertView and initEditorView look up
 * role-specific views later. Both update methods post a multipart OkGo request, parse the JSON
 * reply and, when ret is "0", copy the returned profile fields into Login's stored values.
 * updateUserInfoWithFace works on its own thread and broadcasts a change, while
 * updateUserInfoWithBackground blocks its caller and returns whether the update succeeded.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.FileUtils;

import java.io.File;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class MineHeaderView extends RelativeLayout {
    ImageView mFace;
    ImageView mLevel;
    TextView mLvText;
    ImageView mGender1, mGender2, mGender3;
    TextView mFans;
    TextView mAttention;
    TextView mAge1, mAge2, mAge3;
    View mDivider, mDivider1, mDivider2;
    TextView mLocation1, mLocation2;
    TextView mSignature;
    View mSignatureLayout;
    ImageView mHeadBgImg;
    ImageView mOpen;
    LinearLayout lin_wrap_address_layout;
    /**
     * initView only stores these three stubs. Nothing in this class inflates them.
     */
    ViewStub mCommonViewStub;
    ViewStub mExpertViewStub;
    ViewStub mEditorViewStub;
    TextView mPostNum, mCollectionNum, mReplyNum;
    LinearLayout mPostNumLayout, mCollectionNumLayout, mReplyNumLayout;
    /**
     * Unlike the other view fields, the like counter and its layout are public, so they can be
     * reached from outside the package.
     */
    public TextView mLikeNum;
    public LinearLayout mLikeNumLayout;
    TextView mRecordNum;
    LinearLayout mRecordNumLayout;
    TextView mExpertQuestion, mExpertOther;
    LinearLayout mExpertQuestionLayout, mExpertOtherLayout;
    Button mEditorReplay;
    FrameLayout mFrameLayout;

    /**
     * Inflating with this as the root attaches the layout as this view's children. That must
     * happen before initView, or every lookup there would return null.
     */
    public MineHeaderView(MineActivity context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.mine_center_frg_child_mine_header, this);
        initView();
    }

    /**
     * Looks up the views that are part of the inflated header layout and fills the fields declared
     * above.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        mFace = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_face);

        mLevel = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_level);
        mLvText = (TextView) findViewById(R.id.lv_text);
        mGender1 = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_gender1);
        mGender2 = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_gender2);
        mGender3 = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_gender3);
        mFans = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_fans);
        mAttention = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_attention);
        mAge1 = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_age1);
        mAge2 = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_age2);
        mAge3 = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_age3);
        mDivider = (View) findViewById(R.id.mine_center_frg_child_mine_header_divider);
        mDivider1 = (View) findViewById(R.id.mine_center_frg_child_mine_header_divider1);
        mDivider2 = (View) findViewById(R.id.mine_center_frg_child_mine_header_divider2);
        lin_wrap_address_layout = (LinearLayout) findViewById(R.id.lin_wrap_address_layout);
        mLocation1 = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_location1);
        mLocation2 = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_location2);
        mSignature = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_signature);
        mSignatureLayout = (View) findViewById(R.id.mine_center_frg_child_mine_header_signature_layout);

        mHeadBgImg = (ImageView) findViewById(R.id.head_bg_img);

        mOpen = (ImageView) findViewById(R.id.mine_center_frg_child_mine_header_open);

        mCommonViewStub = (ViewStub) findViewById(R.id.mine_normal_button_viewstub);
        mExpertViewStub = (ViewStub) findViewById(R.id.mine_expert_button_viewstub);
        mEditorViewStub = (ViewStub) findViewById(R.id.mine_editor_button_viewstub);
    }

    /**
     * findViewById searches only the current hierarchy. These counters are found only if the views
     * holding them were inflated before this call; otherwise the fields are set to null.
     */
    public void initNormalView() {
        mPostNum = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_post_num);
        mCollectionNum = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_collection_num);
        mReplyNum = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_reply_num);
        mPostNumLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_post_num_layout);
        mCollectionNumLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_collection_num_layout);
        mReplyNumLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_reply_num_layout);
        mLikeNum = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_like_num);
        mLikeNumLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_like_num_layout);
        mRecordNum = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_record_num);
        mRecordNumLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_record_num_layout);
    }

    /**
     * Lookups follow the same rule as initNormalView: they return null for views that are not yet
     * in the hierarchy.
     */
    public void initExpertView() {
        mExpertQuestion = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_question_num);
        mExpertOther = (TextView) findViewById(R.id.mine_center_frg_child_mine_header_others_num);
        mExpertQuestionLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_question_num_layout);
        mExpertOtherLayout = (LinearLayout) findViewById(R.id.mine_center_frg_child_mine_header_others_num_layout);
    }

    public void initEditorView() {
        mEditorReplay = (Button) findViewById(R.id.mine_center_frg_child_mine_header_editor_reply);
    }

    /**
     * Uploads the file at imageFileUri as the picture field, or sends the update without a file
     * when it is null. The network call runs on a new thread, and its results are posted back to
     * the activity's UI thread.
     */
    public void updateUserInfoWithFace(final String imageFileUri, final LmbBaseActivity activity) {
        if (!Tools.isNetworkAvailable(activity)) {
            activity.showShortToast(R.string.network_no_available);
        }
        activity.showLoadingDialog(activity);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = BaseDefine.host + "/user/member/update";
                try {
                    PostRequest request = OkGo.post(url);
                    if (imageFileUri != null) {
                        request.params("picture", new File(imageFileUri));
                    }
                    request.params("postype", "2", new boolean[0]);
                    request.params("is_hdhead", "1", new boolean[0]);
                    // s stays empty when there is no response or body. new JSONObject("") then
                    // throws, and the catch below only logs it, so the user sees no message.
                    String s = "";
                    Response response = request.execute();
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            s = body.string();
                            // Closing after string() releases the connection behind the response.
                            body.close();
                        }
                    }

                    final JSONObject jb = new JSONObject(s);
                    // Parsing happens on the worker thread. Only the parsed JSONObject is handed
                    // to the UI thread, where the stored profile and the toasts are updated.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String retString = jb.optString("ret");
                            String msg = jb.optString("msg");
                            // For a reply such as {"ret":"0","data":{...}}, each data field
                            // overwrites the matching stored Login value. An absent string field
                            // becomes an empty string and an absent number becomes 0, through the
                            // opt* defaults.
                            if (retString.equalsIgnoreCase("0")) {
                                Login.setIsPhoto(activity, jb.optJSONObject("data").optInt("isphoto"));
                                Login.setNickname(activity, jb.optJSONObject("data").optString("nickname"));
                                Login.setUid(activity, jb.optJSONObject("data").optString("uid"));
                                Login.setSig(activity, jb.optJSONObject("data").optString("signature"));
                                Login.setProvince(activity, jb.optJSONObject("data").optString("province"));
                                Login.setCity(activity, jb.optJSONObject("data").optString("city"));
                                Login.setBirth(activity, jb.optJSONObject("data").optLong("bbbirthday"));
                                Login.setFace200(activity, jb.optJSONObject("data").optString("face200"));
                                Login.setFace(activity, jb.optJSONObject("data").optString("face"));
                                Login.setFaceAndAccount(activity, jb.optJSONObject("data").optString("face"),
                                        jb.optJSONObject("data").optString("uid"));
                                Login.setSrcFace(activity, jb.optJSONObject("data").optString("srcface"));
                                Login.setIS_hdhead(activity, jb.optJSONObject("data").optInt("is_hdhead"));
                                // bbtype is applied only when non-empty, so an absent or blank
                                // field keeps the current value.
                                String bbType = jb.optJSONObject("data").optString("bbtype");
                                if (!TextUtils.isEmpty(bbType)) {
                                    AppManagerWrapper.getInstance().getAppManger().setBBType(activity, bbType);
                                }
                                // The point object is stored as its JSON text. When it is absent,
                                // the stored value is cleared to an empty string.
                                if (jb.optJSONObject("data").has("point")) {
                                    Login.setPoint(activity, jb.optJSONObject("data").optJSONObject("point")
                                            .toString());
                                } else {
                                    Login.setPoint(activity, "");
                                }
                                // Broadcasts the head_change action so any receiver registered for
                                // it can refresh the avatar it shows.
                                Intent intent = new Intent();
                                intent.setAction("com.lanravo.MaMaHelp.head_change");
                                activity.sendBroadcast(intent);
                                Toast.makeText(activity, "更新资料成功", Toast.LENGTH_SHORT).show();
                            } else if (retString.equals("100001")) {// 失效了
                                // The current screen closes and the Login screen starts in its
                                // place.
                                activity.showShortToast(R.string.network_not_log_or_log_timeout);
                                activity.finish();
                                activity.startActivity(new Intent(activity, Login.class));
                            } else {
                                // Any other ret shows the server's msg text unchanged.
                                activity.showShortToast(msg);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }


            }
        }).start();
    }

    /**
     * Sends the image as the background field and returns true only when the server answers ret
     * "0"; every other outcome returns false. The request blocks the calling thread, while all
     * toasts and navigation are posted through runOnUiThread.
     */
    public boolean updateUserInfoWithBackground(String imageFileUri, LmbBaseActivity activity) {
        String url = BaseDefine.host + "/user/member/update";
        boolean isBool = false;
        try {
            PostRequest request = OkGo.post(url);
            if (imageFileUri != null) {
                try {
                    // If compression throws, the original path is kept and that file is uploaded
                    // as it is.
                    imageFileUri = FileUtils.compressPic7_0_1(activity, imageFileUri, null);
                } catch (Exception e) {
                }
                request.params("background", new File(imageFileUri));
            }
            request.params("postype", "2", new boolean[0]);
            request.params("is_hdhead", "1", new boolean[0]);
            String s = "";
            Response response = request.execute();
            if (response != null) {
                ResponseBody body = response.body();
                if (body != null) {
                    s = body.string();
                    body.close();
                }
            }

            // getString throws when ret or msg is missing, including for an empty reply. That
            // lands in the generic catch below and shows the request-failed toast.
            JSONObject jb = new JSONObject(s);
            String retString = jb.getString("ret");
            String msg = jb.getString("msg");
            // Stores the same profile fields as updateUserInfoWithFace. It leaves the stored point
            // value untouched and sends no broadcast.
            if (retString.equalsIgnoreCase("0")) {
                Login.setIsPhoto(activity, jb.optJSONObject("data").optInt("isphoto"));
                Login.setNickname(activity, jb.optJSONObject("data").optString("nickname"));
                Login.setUid(activity, jb.optJSONObject("data").optString("uid"));
                Login.setSig(activity, jb.optJSONObject("data").optString("signature"));
                Login.setProvince(activity, jb.optJSONObject("data").optString("province"));
                Login.setCity(activity, jb.optJSONObject("data").optString("city"));
                Login.setBirth(activity, jb.optJSONObject("data").optLong("bbbirthday"));
                Login.setFace200(activity, jb.optJSONObject("data").optString("face200"));
                Login.setFace(activity, jb.optJSONObject("data").optString("face"));
                Login.setFaceAndAccount(activity, jb.optJSONObject("data").optString("face"), jb.optJSONObject("data")
                        .optString("uid"));
                Login.setSrcFace(activity, jb.optJSONObject("data").optString("srcface"));
                Login.setIS_hdhead(activity, jb.optJSONObject("data").optInt("is_hdhead"));
                String bbType = jb.optJSONObject("data").optString("bbtype");
                if (!TextUtils.isEmpty(bbType)) {
                    AppManagerWrapper.getInstance().getAppManger().setBBType(activity, bbType);
                }
                // This is the only place the result becomes true.
                isBool = true;
            } else if (retString.equals("100001")) {// 失效了
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.showShortToast(R.string.network_not_log_or_log_timeout);
                        activity.finish();
                        activity.startActivity(new Intent(activity, Login.class));
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        activity.showShortToast(msg);
                    }
                });
            }

        } catch (ConnectTimeoutException e) {
            // A connect timeout is only logged, with no toast, and the method returns false.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, including a JSON parsing error, shows a generic request-failed
            // toast and returns false.
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    activity.showShortToast(R.string.network_request_faild);
                }
            });
        }
        return isBool;
    }


}
