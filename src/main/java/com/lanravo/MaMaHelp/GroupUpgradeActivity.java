/*
 * Checks whether a private group can be upgraded to a public one, and submits the upgrade. On
 * start, the gid from the intent is sent to a condition endpoint. The reply supplies the user's
 * level, public-group quota and usage, an info-completeness flag and a header image, and together
 * these decide whether the commit button is enabled. Commit asks for confirmation and then posts
 * the upgrade; success returns RESULT_OK and closes the screen. Both requests share onSuccess and
 * onFault, routed by type, and each reply path closes the loading dialog its request opened.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.AnalyticsEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群升级检测页面
 */
public class GroupUpgradeActivity extends BaseActivity implements LmbRequestCallBack {

    /**
     * These type codes route the condition load and the upgrade commit through the shared
     * callbacks.
     */
    private static final int TYPE_REQUEST_GROUP_UPGRADE = 1;
    private static final int TYPE_REQUEST_COMMITE = 2;

    @ViewInject(R.id.close_img)
    private ImageView mCloseView;

    @ViewInject(R.id.item1)
    private RelativeLayout mGorupNumLayuout;

    @ViewInject(R.id.title1)
    private TextView mNumTitleText;

    @ViewInject(R.id.content1)
    private TextView mNumContentText;

    @ViewInject(R.id.item2)
    private RelativeLayout mGorupInfoLayuout;

    @ViewInject(R.id.title2)
    private TextView mInfoTitleText;

    @ViewInject(R.id.content2)
    private TextView mInfoContentText;

    @ViewInject(R.id.bottom_btn)
    private Button mCommitBtn;

    @ViewInject(R.id.head_bg)
    private ImageView mTopImageView;

    private String mGid;

    /**
     * These fields are filled from the condition reply: level, the user's public-group count and
     * its limit, the info flag, the header image URL and the quota status text.
     */
    private int mLv;
    private int mMyCount;
    private int mLimit;
    private int mCount;
    private String mTopimg;
    private String mStr;

    public static void startInstanceForResult(BaseActivity activity, String gid, int requestCode) {
        Intent intent = new Intent(activity, GroupUpgradeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance in the task, so a
        // repeated launch brings back that instance rather than stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_upgrade);
        initViews();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("gid")) {
            mGid = intent.getStringExtra("gid");
            loadInfo();
        } else {
            Toast.makeText_2(this, "群不存在", 0).show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        ViewInjectUtils.inject(this);
    }

    @Override
    @ViewOnClick({ R.id.close_img, R.id.item1, R.id.item2, R.id.bottom_btn })
    public void onClick(View v) {
        super.onClick(v);

        if (v == mCloseView) {
            finish();
        } else if (v == mGorupNumLayuout) {
            //跳转到等级说明页面
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://product.example/dengji/");
            intent.putExtra("title", "等级和积分说明");
            startActivity(intent);
        } else if (v == mGorupInfoLayuout) {
            Intent intent = new Intent(this, GroupChatDetailMemberNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("gid", mGid);
            startActivity(intent);
        } else if (v == mCommitBtn) {
            // Commit does not send anything directly; the upgrade request is sent only from the
            // confirm dialog's listener.
            showComfirm();
        }
    }

    private void showComfirm() {
        // The prompt warns that after upgrading to a public group it can't be turned back to
        // private.
        Tools.showConfirmDialog(this, "升级到公开群后将不可再转回私密", R.string.app_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                groupUpgrade();
            }
        }, false);
    }

    @Override
    public void onStart(int type) {
    }

    private void loadInfo() {
        // When offline, only a toast shows: no request or loading dialog starts, so the fields
        // keep their default 0 values and the labels are not filled.
        if (!Tools.isNetworkAvailable(this)) {
            Toast.makeText_2(this, "网络连接失败", 0).show();
        } else {
            showLoadingDialog(this);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("gid", mGid);
            String url = Define.group_chat_host + "/admin/getusercondition";
            executorService.execute(new LmbRequestRunabel(GroupUpgradeActivity.this, TYPE_REQUEST_GROUP_UPGRADE, url, params, this));
        }
    }

    private void groupUpgrade() {
        if (!Tools.isNetworkAvailable(this)) {
            Toast.makeText_2(this, "网络连接失败", 0).show();
        } else {
            showLoadingDialog(this);
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            params.put("gid", mGid);
            String url = Define.group_chat_host + "/admin/upgradenew";
            executorService.execute(new LmbRequestRunabel(GroupUpgradeActivity.this, TYPE_REQUEST_COMMITE, url, 1, params, this));
        }
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        if (type == TYPE_REQUEST_GROUP_UPGRADE) {
            if (result == null) {
                dismissLoading(this);
            } else {
                LmbRequestResult<JSONObject> data = null;
                try {
                    data = Tools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                }
                if (data == null) {
                    dismissLoading(this);
                } else {
                    if ("0".equals(data.ret)) {
                        // The values are read with opt methods, so a missing key yields 0 or an
                        // empty string instead of throwing.
                        mLv = data.data.optInt("lv");
                        mMyCount = data.data.optInt("my_count");
                        mLimit = data.data.optInt("limit");
                        mCount = data.data.optInt("count");
                        mTopimg = data.data.optString("top_img");
                        mStr = data.data.optString("str");

                        // For example, level 3 with limit 2 gives the title 您的等级LV3可以拥有2个公开群.
                        String title1 = "您的等级LV" + mLv + "可以拥有" + mLimit + "个公开群";
                        mNumTitleText.setText(title1);
                        mNumContentText.setText(mStr);
                        // Only the exact status text 已满 (full) is highlighted; any other text is
                        // shown in gray.
                        if ("已满".equals(mStr)) {
                            mNumContentText.setTextColor(getResources().getColor(R.color.expert_name));
                        } else {
                            mNumContentText.setTextColor(getResources().getColor(R.color.gray_9));
                        }
                        // An mCount of 1 marks the info item as incomplete and highlights it; any
                        // other value, not just 0, shows it as complete.
                        if (1 == mCount) {
                            mInfoContentText.setText("待完善");
                            mInfoContentText.setTextColor(getResources().getColor(R.color.expert_name));
                        } else {
                            mInfoContentText.setText("完整");
                            mInfoContentText.setTextColor(getResources().getColor(R.color.gray_9));
                        }

                        // The header image loads asynchronously, and its completion callback sizes
                        // the view to the screen width while keeping the bitmap's aspect ratio.
                        imageLoader.loadImage(mTopimg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                            }

                            @Override
                            public void onLoadingCancelled(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                int sw = Tools.getScreenSize(GroupUpgradeActivity.this).x;
                                // The height scales with the width: a 1080-pixel-wide screen and a
                                // 720x360 bitmap give 1080*360/720 = 540.
                                int h = (int) (1.0f * sw * arg2.getHeight() / arg2.getWidth());

                                ViewGroup.LayoutParams layoutParams = null;
                                // The existing layout params are reused so their parent-specific
                                // type is kept; new generic params are created only when none are
                                // set.
                                if (mTopImageView.getLayoutParams() != null) {
                                    layoutParams = mTopImageView.getLayoutParams();
                                } else {
                                    layoutParams = new ViewGroup.LayoutParams(sw, h);
                                }
                                layoutParams.width = sw;
                                layoutParams.height = h;

                                mTopImageView.setLayoutParams(layoutParams);
                                mTopImageView.setImageBitmap(arg2);
                            }
                        });

                        //当公开群达到上限或未完善信息时，升级按钮置灰       1没有完善  0完善了
                        mCommitBtn.setEnabled(mMyCount < mLimit && (mCount == 0));

                        // Both analytics values are derived from the same inputs as the button
                        // rule. Group_detail is "2" when mCount is 1 and "1" otherwise. IFupgrade
                        // is "1" exactly when the commit button was enabled and "2" otherwise.
                        String Group_detail = null;
                        if (mCount == 1) {
                            //没有完善
                            Group_detail = "2";
                        } else {
                            //完善了
                            Group_detail = "1";
                        }
                        String s_IFupgrade = null;
                        if (mMyCount < mLimit && (mCount == 0)) {
                            //可以升级
                            s_IFupgrade = "1";
                        } else {
                            //不可以升级
                            s_IFupgrade = "2";
                        }
                        // The same two values are reported through two channels: a pipe-joined
                        // string with leading blank fields, and a keyed map.
                        Tools.collectStringData(this, "10090", " | | |" + Group_detail + "|" + s_IFupgrade);//数据统计
                        HashMap<String, String> analyMap = new HashMap<String, String>();
                        analyMap.put("Group_detail", Group_detail);
                        analyMap.put("IFupgrade", s_IFupgrade);
                        AnalyticsEvent.collectData_V7(this, "10090", analyMap);
                    }
                    // The dialog is closed for both a success and a non-zero ret. A non-zero ret
                    // shows no message and leaves the labels as laid out.
                    dismissLoading(this);
                }
            }
        } else if (type == TYPE_REQUEST_COMMITE) {
            if (result == null) {
                dismissLoading(this);
            } else {
                LmbRequestResult<JSONObject> data = null;
                try {
                    data = Tools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                }
                if (data == null) {
                    dismissLoading(this);
                } else {
                    // On success the caller gets RESULT_OK and the screen closes. Otherwise the
                    // server's message, or a generic failure text, is shown and the screen stays
                    // open for another try.
                    if ("0".equals(data.ret)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText_2(this, data.msg != null ? data.msg : "失败", 0).show();
                    }
                    dismissLoading(this);
                }
            }
        }
    }

    @Override
    public void onFault(int type, String url, String result) {
        // One handler covers both request types: it shows a failure toast and closes the loading
        // dialog, leaving the screen open.
        Toast.makeText_2(this, "失败", 0).show();
        dismissLoading(this);
    }
}
