/*
 * Shows whether a group chat, identified by the gid extra, can be upgraded to a public group, and
 * submits the upgrade. onCreate builds the views and, when a gid is present, calls loadInfo. Its
 * asynchronous reply reaches onSuccess under the load task id, which fills the two status rows,
 * resizes the header image and enables the commit button only when the rules allow. The commit
 * button opens a confirmation dialog whose positive action calls groupUpgrade; that reply also
 * comes back through onSuccess, under the commit task id, and on success returns RESULT_OK to the
 * caller and closes. Both requests show a loading dialog that every response path dismisses.
 */
package com.lanravo.lib_message.MaMaHelp;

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
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GroupUpgradeActivity extends LmbBaseActivity implements LmbRequestCallBack{

    /**
     * Task ids passed to LmbRequestRunabel and echoed back to onSuccess and onFault, where they
     * select which response branch runs, so the two values must stay distinct.
     */
    private static final int TYPE_REQUEST_GROUP_UPGRADE = 1;
    private static final int TYPE_REQUEST_COMMITE = 2;
    private ImageView mCloseView;
    private TextView mNumTitleText;
    private TextView mInfoTitleText;
    private TextView mNumContentText;
    private TextView mInfoContentText;
    private Button mCommitBtn;
    private RelativeLayout mGorupNumLayuout;
    private RelativeLayout mGorupInfoLayuout;
    
    /**
     * These values are copied from the load response in onSuccess and stay 0 or null until a
     * response with ret "0" arrives.
     */
    private int mLv;
    private int mMyCount;
    private int mLimit;
    private int mCount;
    private String mTopimg;
    private String mStr;
    private String mGid;
    private ImageView mTopImageView;
    
    
    /**
     * Entry point for callers that want the outcome: after a successful upgrade the caller
     * receives RESULT_OK through onActivityResult with reqCode. The gid extra is required; without
     * it onCreate shows a toast and finishes at once.
     */
    public static void startInstanceForResult(LmbBaseActivity activity, String gid,int reqCode){
        Intent intent = new Intent(activity, GroupUpgradeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("gid", gid);
        activity.startActivityForResult(intent, reqCode);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_upgrade);
        initViews();
        Intent intent = getIntent();
        // Both the request and the skin colours depend on gid, so they run only on this branch;
        // without it the screen closes before any network call is made.
        if(intent != null && intent.hasExtra("gid")){
            mGid = intent.getStringExtra("gid");
            loadInfo();
            changeSkin();
        }else{
            LmbToast.makeText(this, "群不存在", 0).show();
            finish();
        }
    }

    @Override
    protected void initViews() {
        mCloseView = (ImageView) findViewById(R.id.close_img);
        mGorupNumLayuout = (RelativeLayout) findViewById(R.id.item1);
        mGorupInfoLayuout = (RelativeLayout) findViewById(R.id.item2);
        mNumTitleText = (TextView) findViewById(R.id.title1);
        mInfoTitleText = (TextView) findViewById(R.id.title2);
        mNumContentText = (TextView) findViewById(R.id.content1);
        mInfoContentText = (TextView) findViewById(R.id.content2);
        mTopImageView = (ImageView) findViewById(R.id.head_bg);
        mCommitBtn = (Button) findViewById(R.id.bottom_btn);
        
        // All four views route to this activity's onClick, which tells them apart by reference.
        mCloseView.setOnClickListener(this);
        mGorupNumLayuout.setOnClickListener(this);
        mGorupInfoLayuout.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mCloseView){
            finish();
        }else if(v == mGorupNumLayuout){
            // The group-count row opens the score tab screen through the app manager rather than a
            // screen in this module.
            AppManagerWrapper.getInstance().getAppManger().startScoreTabActivityCheckedSecond(GroupUpgradeActivity.this);
        }else if(v == mGorupInfoLayuout){
            Intent intent = new Intent(GroupUpgradeActivity.this,GroupChatDetailMemberNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("gid", mGid);
            startActivity(intent);
        }else if(v == mCommitBtn){
            showComfirm();
        }
    }
    
    private void showComfirm(){
        // This dialog is the only caller of groupUpgrade, so an upgrade is never sent unless the
        // user accepts the dialog.
        BaseTools.showConfirmDialog(this, "升级到公开群后将不可再转回私密", R.string.app_continue,new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                groupUpgrade();
            }
        },false);
    }
    
    private void loadInfo(){
        // With no network the method returns before showing the loading dialog, so nothing needs
        // dismissing and the rows keep their layout defaults.
        if(!BaseTools.isNetworkAvailable(this)){
            LmbToast.makeText(this, "网络连接失败", 0).show();   
            return;
        }
        this.showLoadingDialog(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/admin/getusercondition";
        // The request runs on the shared executor, and its result reaches onSuccess or onFault
        // with TYPE_REQUEST_GROUP_UPGRADE as the task id.
        executorService.execute(new LmbRequestRunabel(this,TYPE_REQUEST_GROUP_UPGRADE,url, params, GroupUpgradeActivity.this)); 
    }
    
    private void groupUpgrade(){
        if(!BaseTools.isNetworkAvailable(this)){
            LmbToast.makeText(this, "网络连接失败", 0).show();   
            return;
        }
        this.showLoadingDialog(this);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("gid", mGid);
        String url = BaseDefine.group_chat_host + "/admin/upgradenew";
        // Unlike loadInfo, this constructor call passes an extra argument 1; the reply is
        // dispatched under TYPE_REQUEST_COMMITE.
        executorService.execute(new LmbRequestRunabel(this,TYPE_REQUEST_COMMITE,url, 1, params, GroupUpgradeActivity.this));
    }
    
    /**
     * Nothing is needed when a request starts, because the method that sends each request has
     * already shown the loading dialog.
     */
    @Override
    public void onStart(int taskId) {
        
    }

    @Override
    public void onSuccess(int taskId, String md5Str, Map<String, String> headers, String result) {
        // Shared by both branches, it stays null if parsing throws, because the catch block
        // ignores the exception; the null check below then ends the branch.
        LmbRequestResult dataResult = null;
        if(taskId == TYPE_REQUEST_GROUP_UPGRADE){
            if(null == result){
                this.dismissLoading(this);
                return;
            }
            try {
                dataResult = BaseTools.getJsonResult(result,JSONObject.class);
            } catch (Exception e) {
                
            }
            if (null == dataResult) {
                this.dismissLoading(this);
                return;
            }
            // Any ret other than "0" leaves the screen unchanged and only closes the loading
            // dialog, with no message for the user.
            if ("0".equals(dataResult.ret)) {
                mLv = ((JSONObject)dataResult.data).optInt("lv");
                mMyCount = ((JSONObject)dataResult.data).optInt("my_count");
                mLimit = ((JSONObject)dataResult.data).optInt("limit");
                mCount = ((JSONObject)dataResult.data).optInt("count");
                mTopimg = ((JSONObject)dataResult.data).optString("top_img");
                mStr = ((JSONObject)dataResult.data).optString("str");
                String title1 = "您的等级LV" + mLv + "可以拥有" + mLimit + "个公开群";
                mNumTitleText.setText(title1);
                mNumContentText.setText(mStr);
                // The count row turns red only when the server text equals this exact string; any
                // other text uses the gray colour.
                if("已满".equals(mStr)){
                    mNumContentText.setTextColor(SkinUtil.getColorByName("red_1"));
                }else{
                    mNumContentText.setTextColor(SkinUtil.getColorByName("gray_9"));
                }
                // Only a count of 1 marks the info row red; every other value counts as complete,
                // including 0, which optInt returns when the field is missing.
                if(1 == mCount){ //未完善
                    mInfoContentText.setText("待完善");
                    mInfoContentText.setTextColor(SkinUtil.getColorByName("red_1"));
                }else{
                    mInfoContentText.setText("完整");
                    mInfoContentText.setTextColor(SkinUtil.getColorByName("gray_9"));
                }
                imageLoader.loadImage(mTopimg, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        int screenWidth = BaseTools.getScreenSize(GroupUpgradeActivity.this).x;
                        // The header is scaled to the full screen width while keeping the bitmap's
                        // aspect ratio: a width of 1080 and a 750x300 bitmap give 1080*300/750 =
                        // 432. The 1.0f factor makes the arithmetic float, so the ratio is not
                        // truncated by integer division.
                        int img1H = (int) (1.0f * screenWidth *loadedImage.getHeight() /loadedImage.getWidth());
                        ViewGroup.LayoutParams layoutParams1 = null;
                        // Existing layout params are reused so their type matches the parent
                        // layout; new ones are created only when the view has none.
                        if (null != mTopImageView.getLayoutParams()) {
                            layoutParams1 = mTopImageView.getLayoutParams();
                        } else {
                            layoutParams1 = new ViewGroup.LayoutParams(
                                    screenWidth, img1H);
                        }
                        layoutParams1.width = screenWidth;
                        layoutParams1.height = img1H;
                        mTopImageView.setLayoutParams(layoutParams1);
                        mTopImageView.setImageBitmap(loadedImage);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        
                    }
                });
                // Upgrade is allowed only when the user still has free public-group slots and the
                // info row is complete. With limit 3, my_count 2 and count 0 the button is
                // enabled; my_count 3 or count 1 disables it.
                mCommitBtn.setEnabled((mMyCount < mLimit && mCount == 0));
                //统计
                String group_detail = mCount == 1 ? "2" : "1";
                String ifupgrade = (mMyCount < mLimit && mCount == 0) ? "1" : "2";
                // The same two values are reported twice, once as a pipe-separated string and once
                // as a named map.
                BaseTools.collectStringData(this, "10090", " | | |"+ group_detail +"|"+ ifupgrade );
                Map<String, String> map = new HashMap<String, String>();
                map.put("Group_detail", group_detail);
                map.put("IFupgrade", ifupgrade);
                AnalyticsEvent.collectData_V7(this, "10090", map);
            }
            // Dismissal sits outside the ret check, so it also runs when the server reports an
            // error.
            this.dismissLoading(this);
        }else if(taskId == TYPE_REQUEST_COMMITE){
            if(null == result){
                this.dismissLoading(this);
                return;
            }
            try {
                dataResult = BaseTools.getJsonResult(result,JSONObject.class);
            } catch (Exception e) {
                
            }
            if (null == dataResult) {
                this.dismissLoading(this);
                return;
            }
            // On success the caller gets RESULT_OK and this screen finishes; otherwise the screen
            // stays open and shows the server's msg, or a generic failure text when msg is null.
            if ("0".equals(dataResult.ret)) {
                GroupUpgradeActivity.this.setResult(RESULT_OK);
                finish();
            }else{
                LmbToast.makeText(this, dataResult.msg != null ? dataResult.msg : "失败", 0).show();
            }
            this.dismissLoading(this);
        }
    }

    /**
     * Both task ids land here, so a failed load and a failed upgrade show the same toast.
     */
    @Override
    public void onFault(int taskId, String md5Str, String result) {
        LmbToast.makeText(this, "失败", 0).show();
        this.dismissLoading(this);
    }
    
    /**
     * Sets the starting colours from the active skin; onSuccess later overwrites both content
     * colours according to the response.
     */
    private void changeSkin(){
        SkinUtil.setTextColor(mNumTitleText, "gray_2");
        SkinUtil.setTextColor(mNumContentText, "gray_9");
        SkinUtil.setTextColor(mInfoTitleText, "gray_2");
        SkinUtil.setTextColor(mInfoContentText, "red_1");
        SkinUtil.setBackground(findViewById(R.id.mScrollView), "bg_white");
        SkinUtil.setTextColor(mCommitBtn, "gray_f");
    }
    
}
