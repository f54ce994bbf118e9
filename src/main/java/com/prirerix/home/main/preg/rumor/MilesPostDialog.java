/*
 * Shows a dialog holding one milestone image, loaded with ImageLoader, plus a close button.
 * Tapping the image records a collect event with the post id and the stored baby id, then chooses
 * the next screen from milePost.type. Types 1 and 2 start a web page or a topic detail through the
 * local startActivity helper, and types 4 to 19 call their own launchers. Type 3 and any unknown
 * type return without closing the dialog. Every other branch ends in dismiss.
 */
package com.prirerix.home.main.preg.rumor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.assistedfood.AssistedFoodHomeActivity;
import com.prirerix.home.main.bean.PPFetusMainMilePost;
import com.prirerix.home.main.common.genericTemplate.EatWhatAct;
import com.prirerix.home.quickening.FetalMovementMainAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.weight.activity.WeightAntenatalDataEnteringBabyActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.utils.ToolCollecteData;

public class MilesPostDialog extends Dialog implements View.OnClickListener {

    public PPFetusMainMilePost getMilePost() {
        return milePost;
    }

    /**
     * Set once in the constructor and read by the click handler and by getMilePost.
     */
    private PPFetusMainMilePost milePost;
    private ImageView icon;

    private Context  mContext;
    private ImageView close;
    public MilesPostDialog(final Context context, final PPFetusMainMilePost milePost) {
        // The layout is set before findViewById, so the close and icon views exist when listeners
        // are attached.
        super(context, R.style.weight_nutrition_trip_dialog_style);
        mContext = context;
        this.milePost = milePost;
        setContentView(R.layout.pp_dialog_milespost);
        // Touching outside the dialog cancels it, the same as the close button.
        this.setCanceledOnTouchOutside(true);

        close = (ImageView)findViewById(R.id.iv_close);
        icon = (ImageView)findViewById(R.id.icon);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageLoader.getInstance().displayImage(milePost.pic, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The baby id falls back to the literal "login_bbid" when nothing is stored, so
                // the event string always has four fields.
                BaseTools.collectStringData(context, "21194", milePost.id + "| | |" + PreferenceUtil.getInstance(context).getString("loginUser_bbid", "login_bbid") + "| ");
                Intent intent = new Intent();
                // For web and topic types, milePost.url carries the page address or the topic id,
                // sent as the "url" or "tid" extra.
                if (milePost.type == 1) {
                    intent.putExtra("url", milePost.url);
                    intent.setClass(context, WebActivity.class);
                    startActivity(context,intent);
                } else if (milePost.type == 2) {
                    intent.setClass(context, TopicDetailActivityNew.class);
                    intent.putExtra("tid", milePost.url);
                    startActivity(context,intent);
                } else if (milePost.type == 3) {
                    // Returning here skips the dismiss call at the end, so the dialog stays open.
                    return;
                } else if (milePost.type == 4) { //切换宝宝
                    // When the fetal movement counter is running, switching baby is confirmed
                    // first; the milestone dialog is still dismissed at once, while the confirm
                    // dialog waits.
                    if(FetalMovementUtils.isCounterRunning(mContext)) {
                        BaseTools.showConfirmDialog(mContext,"\u80ce\u52a8\u8ba1\u6570\u5668\u6b63\u5728\u8fd0\u884c\u4e2d\uff0c\u5207\u6362\u5b9d\u5b9d\u4f1a\u5bfc\u81f4\u672c\u6b21\u8bb0\u5f55\u5931\u6548\uff0c\n\u662f\u5426\u7ee7\u7eed\u5207\u6362?","\u7ee7\u7eed",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The broadcast goes out only on the confirmed path, before the
                                // set-baby screen opens.
                                mContext.sendBroadcast(new Intent("baby_state_change"));
                                // Long.valueOf needs the stored birthday to be a decimal string;
                                // when nothing is stored it parses the default "0".
                                IPregManager.launcher().startSetBabyInfo(context,
                                        PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""), "",
                                        Long.valueOf(PreferenceUtil.getInstance(context).getString("loginUser_bbbirthday", "0")),
                                        PreferenceUtil.getInstance(context).getInt("realPregDays", 0));
                                ToolCollecteData.collectStringData(context, "21384", "7| | | | ");
                            }
                        },false);
                    }else {
                        IPregManager.launcher().startSetBabyInfo(context,
                                PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""), "",
                                Long.valueOf(PreferenceUtil.getInstance(context).getString("loginUser_bbbirthday", "0")),
                                PreferenceUtil.getInstance(context).getInt("realPregDays", 0));
                        ToolCollecteData.collectStringData(context, "21384", "7| | | | ");
                    }
                } else if (milePost.type == 5) { // 跳转到产前称量界面
                    WeightAntenatalDataEnteringBabyActivity.startInstance(context);
                } else if (milePost.type == 6) {  //jump to weight management
                    AppManagerWrapper.getInstance().getAppManger().startWeightManagementActivity(context);
                } else if (milePost.type == 7) {
                    AppManagerWrapper.getInstance().getAppManger().startSubjectDetailAct(context, milePost.url);
                } else if(milePost.type == 8) {
                    // Types 8 and 9 read the stored baby id with an empty string as fallback and
                    // pass it to the target screen.
                    String bb_id = PreferenceUtil.getInstance(context).getString("loginUser_bbid", "");
                    GrowUpMilestonesActivity.startActivity(context, bb_id, "0");
                } else if (milePost.type == 9) {
                    String bb_id = PreferenceUtil.getInstance(context).getString("loginUser_bbid", "");
                    AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(context, bb_id);
                } else if(milePost.type == 10) {//辅食添加
                    AssistedFoodHomeActivity.startActivity(context, "");
                } else if (milePost.type == 11) {// 申请试用
                    AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOut(context, milePost.url);
                } else if (milePost.type == 12) {
                    AppManagerWrapper.getInstance().getAppManger().startUterineContractionCounterActivity(context);
                } else if (milePost.type == 13) {
                    AppManagerWrapper.getInstance().getAppManger().startYouzanWebActivity(mContext, milePost.url);
                }else if(milePost.type ==14){
                    AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, milePost.url, -1);
                } else if (milePost.type == 15) {
                    FetalMovementMainAct.startInstance(context);
                } else if (milePost.type == 16) {
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(context, milePost.url, "", "-1");
                } else if(milePost.type == 17) {//试用列表界面
                    AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(context, null);
                } else if(milePost.type == 18) {
                    EatWhatAct.startEatWhatAct(context);
                } else if (milePost.type == 19) {// 进入话题列表页
                    AppManagerWrapper.getInstance().getAppManger().startSubjectActivity(context, milePost.url, "");
                } else {
                    // Unknown types leave the dialog open, like type 3.
                    return;
                }
                dismiss();
            }
        });
    }
    
    /**
     * An Activity context starts the screen for a result with request code 5000, so the result
     * goes back to that Activity; any other context uses plain startActivity. Any exception while
     * starting is caught and printed, so a failed launch does not end the click handler.
     */
    private void startActivity(Context context,Intent intent){
        try {
            if(context instanceof  Activity){
                Activity activity = (Activity)context;
                activity.startActivityForResult(intent, 5000);
            }else {
                context.startActivity(intent);
            }
        }catch (Exception e){
                e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
