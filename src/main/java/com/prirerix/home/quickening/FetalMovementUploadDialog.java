/*
 * Shows a popup that cannot be cancelled and summarises one fetal-movement record, using a
 * FetalMovementUploadBean that startDialog reads from the "bean" intent extra. The constructor
 * reads the host activity's orientation, then fills one of two layout sections. Status 1 gets the
 * abnormal section, with a join-group button and an ask button. Any other status gets the normal
 * section, with a share toggle and a confirm button. onClick routes each button. Confirm hands the
 * shown content view to FetalMovementUtil.getViewFile while sharing is on. Buttons of the section
 * not chosen stay null, so they never match a clicked view and initData skips their labels.
 */
package com.prirerix.home.quickening;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FetalMovementUploadDialog extends Dialog implements View.OnClickListener {
    private TextView mBtnMainPage = null;
    private ImageView mBtnClose = null;

    private TextView mDayTitle;
    private TextView mBirthday;
    private TextView mNum;
    private TextView mDay;

    //正常判断
    private TextView mBtnCheck;
    private TextView mBtnSure;
    //异常判断
    private TextView mRemind;
    private TextView mBtnGroup;
    private TextView mBtnAsk;

    private View mContentView = null;

    private Context mContext;

    private FetalMovementUploadBean mBean;

    /**
     * Share toggle state. It starts true, so confirming without touching the toggle still uploads
     * the snapshot; each tap on mBtnCheck flips it.
     */
    private boolean mNormalCheckBox = true;

    /**
     * Holds the host activity's requested orientation, read in the constructor; initViews uses it
     * to shrink the dialog in landscape.
     */
    private int mActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public FetalMovementUploadDialog(Context context, FetalMovementUploadBean bean) {
        super(context, R.style.weight_nutrition_trip_dialog_style);
        setContentView(R.layout.fetal_movement_upload_dialog);
        // The context must be an Activity, because its requested orientation is read here before
        // anything else.
        mActivityOrientation = ((Activity) context).getRequestedOrientation();
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mBean = bean;
        // With a null bean the layout is set but neither initViews nor initData runs, so no
        // listeners are attached and no text is filled.
        if(mBean==null) return;

        initViews();
        initData();
    }

    /**
     * Does nothing when the activity is null, finishing or destroyed. Otherwise it builds the
     * dialog from the "bean" extra, records collection event "21503" and shows the dialog.
     */
    public static void startDialog(Activity activity, Intent intent){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so the check is gated on the
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        // A missing extra gives a null bean, which the constructor handles by returning early.
        FetalMovementUploadBean data = (FetalMovementUploadBean) intent.getSerializableExtra("bean");
        FetalMovementUploadDialog fetalMovementUploadDialog = new FetalMovementUploadDialog(activity,data);
        ToolCollecteData.collectStringData(activity, "21503");
        fetalMovementUploadDialog.show();
    }

    private void initViews(){
        ScrollView sv = (ScrollView) findViewById(R.id.fetal_movement_upload_dialog_scroll);
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the scroll view's touch events keeps the user from dragging it, so the
                // content stays fixed.
                return true;
            }
        });

        final View root = (View) findViewById(R.id.fetal_movement_upload_dialog_root);

        // Only the exact LANDSCAPE value matches. Sensor or reverse landscape keep full size,
        // while plain landscape shrinks the root to 80% on both axes.
        if (mActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            root.setScaleX(0.8f);
            root.setScaleY(0.8f);
        }

        mBtnMainPage = (TextView) findViewById(R.id.fetal_movement_upload_dialog_main);
        mBtnClose = (ImageView) findViewById(R.id.fetal_movement_upload_dialog_close);
        mBtnMainPage.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);

        //status == 1 异常判断， status=0/2 正常判断
        if(mBean.status!=1) {
            View normal = (View) findViewById(R.id.fetal_movement_upload_dialog_normal);
            normal.setVisibility(View.VISIBLE);

            mBtnCheck = (TextView) findViewById(R.id.fetal_movement_upload_dialog_check);
            mBtnSure = (TextView) findViewById(R.id.fetal_movement_upload_dialog_sure);
            mBtnCheck.setOnClickListener(this);
            mBtnSure.setOnClickListener(this);

            mContentView = normal.findViewById(R.id.fetal_movement_upload_dialog_content_view2);

            // Both sections reuse the same child ids, so these lookups are scoped to the chosen
            // section; a dialog-wide lookup would return the first match in the layout.
            mBirthday = normal.findViewById(R.id.fetal_movement_upload_dialog_birthday);
            mNum = normal.findViewById(R.id.fetal_movement_upload_dialog_num);
            mDayTitle = normal.findViewById(R.id.fetal_movement_upload_dialog_day_title);
            mDay = normal.findViewById(R.id.fetal_movement_upload_dialog_day);
        }else{
            View unnormal = (View) findViewById(R.id.fetal_movement_upload_dialog_un_normal);
            unnormal.setVisibility(View.VISIBLE);

            //提示
            mRemind = (TextView) findViewById(R.id.fetal_movement_upload_dialog_remind);

            //按钮
            mBtnGroup = (TextView) findViewById(R.id.fetal_movement_upload_dialog_group);
            mBtnAsk = (TextView) findViewById(R.id.fetal_movement_upload_dialog_ask);
            mBtnGroup.setOnClickListener(this);
            mBtnAsk.setOnClickListener(this);

            //内容
            mContentView = unnormal.findViewById(R.id.fetal_movement_upload_dialog_content_view1);
            mBirthday = unnormal.findViewById(R.id.fetal_movement_upload_dialog_birthday);
            mNum = unnormal.findViewById(R.id.fetal_movement_upload_dialog_num);
            mDayTitle = unnormal.findViewById(R.id.fetal_movement_upload_dialog_day_title);
            mDay = unnormal.findViewById(R.id.fetal_movement_upload_dialog_day);
        }
    }

    /**
     * Fills the labels. For a bean with count 12 and keep_days 3, the text reads "胎动12次" and "3天".
     * In the abnormal case, group_info and topic_word must be non-null for the button labels.
     */
    private void initData(){
        if(mBtnGroup!=null){
            mBtnGroup.setText(mBean.group_info.group_button);
        }
        if (mBtnAsk != null) {
            mBtnAsk.setText(mBean.topic_word.button_name);
        }

        mBirthday.setText(mBean.preg_desc);
        mNum.setText("胎动" + mBean.count + "次");
        mDay.setText(mBean.keep_days + "天");
        // Picks the right-hand icon by status: 0 gets one drawable, 2 another, and any other value
        // (status 1) a third.
        if(mBean.status==0){
            mNum.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_normal),null);
        }else if(2 == mBean.status){
            mNum.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_zhuyi),null);
        }else{
            mNum.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.drawable.pp_v5032_td_list_yichang),null);
        }
    }

    @Override
    public void onClick(View v){
        if(v==mBtnMainPage){//主页
            FetalMovementMainAct.startInstance(mContext);
            dismiss();
        }else if(v==mBtnClose){//取消
            dismiss();
        }else if(v==mBtnCheck){//保存记录到圈子
            // Swaps the icon to match the state it is about to enter, then flips the flag. When
            // on, it shows the unchoose drawable and becomes false.
            if(mNormalCheckBox){
                mBtnCheck.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_v5032_td_pop_share_unchoose),null,null,null);
            }else{
                mBtnCheck.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.pp_v5032_td_pop_share_choose),null,null,null);
            }
            mNormalCheckBox = !mNormalCheckBox;
        }else if(v==mBtnSure){//确定

            // getViewFile renders the view at once and does the upload on a background executor,
            // so the dialog can be dismissed without waiting.
            if(mNormalCheckBox){
                FetalMovementUtil.getViewFile(mContentView,mBean.id);
            }

            dismiss();
        }else if(v==mBtnGroup){//参加胎动交流群
            // have_join_group 0 means not yet joined, so a join request with the group id is
            // posted. Any other value opens the group chat directly.
            if (mBean.group_info.have_join_group == 0) {
                PostRequest stringPostRequest = OkGo.post(BaseDefine.group_chat_host + "/user/joinquickening");
                stringPostRequest.params("gid", mBean.group_info.group_id);
                stringPostRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult mHttpResult = null;
                        try {
                            mHttpResult = BaseTools.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A body that fails to parse, or parses to null, ends the callback
                        // silently with no toast.
                        if (mHttpResult == null) {
                            return;
                        }

                        // ret "0" means success. A reload broadcast goes out for listeners to
                        // refresh, and the bean takes the returned status and gid, so the next tap
                        // with a non-zero status opens the chat instead.
                        if ("0".equals(mHttpResult.ret)) {

                            Intent intent = new Intent();
                            intent.setAction("com.prirerix.home.quickening.reload");
                            mContext.sendBroadcast(intent);

                            JSONObject json = (JSONObject) mHttpResult.data;
                            if(json!=null) {
                                String status = json.optString("status");
                                String gid = json.optString("gid");
                                // The returned status must be numeric text, because
                                // Integer.valueOf throws on anything else.
                                mBean.group_info.have_join_group = Integer.valueOf(status);
                                mBean.group_info.group_id = gid;
                                // The label is updated through runOnUiThread only when the context
                                // is an Activity; other contexts keep the old label.
                                if (mContext instanceof Activity) {
                                    ((Activity)mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtnGroup.setText("胎动交流群");
                                        }
                                    });
                                }
                            }

                            // Falls back to a fixed "application sent, awaiting admin approval"
                            // message when the server gives no msg.
                            LmbToast.makeText(mContext, mHttpResult.msg != null ? mHttpResult.msg : "申请已发送，等待管理员审核通过", Toast.LENGTH_LONG).show();
                        } else {
                            LmbToast.makeText(mContext, mHttpResult.msg != null ? mHttpResult.msg : "申请失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Opens the group chat for the stored group id with the "preg" tag, then closes
                // the dialog.
                AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mContext, mBean.group_info.group_id, "", "preg");
                dismiss();
            }
        }else if(v==mBtnAsk){//问专家
            // Opens the expert list with fixed arguments and closes the dialog.
            AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext,-1,"","54");
            dismiss();
        }
    }
}
