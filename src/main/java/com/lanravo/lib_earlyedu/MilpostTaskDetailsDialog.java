/*
 * Full-screen dialog that fetches one milestone's popup data by id and shows its badge, a status
 * line and one row per task. onResume calls loadDetailsDialog each time, and its success path
 * hands the response to parseData. parseData picks one of three states: locked, finished with a
 * rotating background, or unfinished with a progress percentage, and then rebuilds the task rows.
 * A failed request, a ret other than "0", an empty task list, or a null is_lock or is_finish each
 * show a toast and dismiss the dialog. Tapping a task row opens the task activity unless the
 * milestone is locked, and first records a collect event when from is not "0".
 */
package com.lanravo.lib_earlyedu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_earlyedu.entity.MilpostTaskDialogBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 里程碑详情页Dialog
 */

public class MilpostTaskDetailsDialog extends DialogFragment implements View.OnClickListener {

    private ImageView mIv_x;
    private Activity mActivity;
    private ImageView mIv_rotate_bg;
    private ImageView mIv_flag_bg;
    private TextView mTxt_complete_progress;
    private ImageView mIv_flag_icon;
    private TextView mTxt_task_name;
    private TextView mTxt_complete_time;
    private LinearLayout mLin_task_content;
    /**
     * Set only by the two-argument constructor; loadDetailsDialog sends milestone_id as the query
     * id.
     */
    private String milestone_id;
    /**
     * Source tag; "0" turns off the click event recorded in the task rows.
     */
    private String from;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * The framework uses this constructor when it recreates the dialog, and in that case
     * milestone_id and from stay null.
     */
    public MilpostTaskDetailsDialog() {
    }

    /**
     * @param id   里程碑id
     * @param from 来源
     */
    public MilpostTaskDetailsDialog(String id, String from) {
        this.from = from;
        this.milestone_id = id;
    }

    private void loadDetailsDialog(String milestoneId) {
        // Requests the popup data for a single milestone; mvc=1 is sent just as the list request
        // sends it.
        GetRequest request = (GetRequest) OkGo.get(BaseDefine.host + EarlyEducationDefine.MILESTONE_MILEPOP)
                .params("milestone_id", milestoneId, new boolean[0])
                .params("mvc", "1", new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                //解析数据
                parseData(result);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LmbToast.makeText(mActivity, "获取数据失败", 0).show();
                // On error the dialog closes itself, so an empty dialog never stays on screen.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params do not apply; onStart sizes the
        // window to fill the screen instead.
        View frameLayout = LayoutInflater.from(mActivity).inflate(R.layout.milpost_task_details_dialog, null);
        mIv_x = (ImageView) frameLayout.findViewById(R.id.iv_x);
        mIv_rotate_bg = (ImageView) frameLayout.findViewById(R.id.iv_rotate_bg);
        mIv_flag_bg = (ImageView) frameLayout.findViewById(R.id.iv_flag_bg);
        mTxt_complete_progress = (TextView) frameLayout.findViewById(R.id.txt_complete_progress);
        mIv_flag_icon = (ImageView) frameLayout.findViewById(R.id.iv_flag_icon);
        mTxt_task_name = (TextView) frameLayout.findViewById(R.id.txt_task_name);
        mTxt_complete_time = (TextView) frameLayout.findViewById(R.id.txt_complete_time);
        mLin_task_content = (LinearLayout) frameLayout.findViewById(R.id.lin_task_content);
        mIv_x.setOnClickListener(this);
        return frameLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the dialog resumes, for example when returning from a task screen, so
        // the counts shown are refreshed.
        loadDetailsDialog(milestone_id);
    }

    private void parseData(String result) {
        // Declared final so the row click listeners can read the same result later.
        final LmbRequestResult<MilpostTaskDialogBean> dataResult = GsonDealWith.parseLmbResult(result, MilpostTaskDialogBean.class);
        if ("0".equals(dataResult.ret)  && dataResult.data!=null
                && ((MilpostTaskDialogBean) dataResult.data).task_list != null && !((MilpostTaskDialogBean) dataResult.data).task_list.isEmpty()) {
            // Both flags are compared as numbers below, so a null value would fail during
            // unboxing; the dialog closes here instead.
            if (((MilpostTaskDialogBean) dataResult.data).is_lock == null || ((MilpostTaskDialogBean) dataResult.data).is_finish == null) {
                LmbToast.makeText(mActivity, "获取数据失败", 0).show();
                dismiss();
                return;
            }
            //里程碑名称
            if (!TextUtils.isEmpty(((MilpostTaskDialogBean) dataResult.data).title)) {
                mTxt_task_name.setText(((MilpostTaskDialogBean) dataResult.data).title);
            }
            // The lock check comes first, so a locked milestone shows the locked state even if
            // is_finish is 1.
            if (1 == ((MilpostTaskDialogBean) dataResult.data).is_lock) {
                //已锁定
                mTxt_complete_time.setText("宝宝" + ((MilpostTaskDialogBean) dataResult.data).remain_time + "个月后解锁");
                mIv_flag_icon.setBackgroundResource(R.drawable.pp_v5000_education_badge_unlocked);
                mIv_rotate_bg.setVisibility(View.INVISIBLE);
                mIv_flag_bg.setVisibility(View.INVISIBLE);
                mTxt_complete_progress.setVisibility(View.GONE);
            } else if (1 == ((MilpostTaskDialogBean) dataResult.data).is_finish) {
                //已完成
                mTxt_complete_time.setText(((MilpostTaskDialogBean) dataResult.data).complete_time + "达成");
                mIv_flag_icon.setBackgroundResource(R.drawable.pp_v5000_education_badge_finished);
                mIv_rotate_bg.setVisibility(View.VISIBLE);
                mIv_flag_bg.setVisibility(View.VISIBLE);
                mTxt_complete_progress.setVisibility(View.GONE);
                //开启动画
                startAnimationRotate();
            } else if (((MilpostTaskDialogBean) dataResult.data).is_finish == 0) {
                //未完成
                mIv_flag_icon.setBackgroundResource(R.drawable.pp_v5000_education_badge_unfinished);
                mIv_rotate_bg.setVisibility(View.INVISIBLE);
                mIv_flag_bg.setVisibility(View.INVISIBLE);
                mTxt_complete_progress.setVisibility(View.VISIBLE);
                mTxt_complete_time.setText("已完成");
                // For example, a progress of 40 shows "40%" beside the "已完成" label.
                mTxt_complete_progress.setText(((MilpostTaskDialogBean) dataResult.data).progress + "%");
            }
            //任务列表
            if (((MilpostTaskDialogBean) dataResult.data).task_list != null && ((MilpostTaskDialogBean) dataResult.data).task_list.size() > 0) {
                // Clears the old rows so that reloading on each resume does not duplicate them.
                mLin_task_content.removeAllViews();
                for (MilpostTaskDialogBean.TaskDialogList taskObjList : ((MilpostTaskDialogBean) dataResult.data).task_list) {
                    View taskView = LayoutInflater.from(mActivity).inflate(R.layout.milpost_task_details_dialog_item, null);
                    TextView mTxt_complete_name = (TextView) taskView.findViewById(R.id.txt_complete_name);
                    TextView mTxt_complete_num = (TextView) taskView.findViewById(R.id.txt_complete_num);
                    TextView mTxt_complete_not_num = (TextView) taskView.findViewById(R.id.txt_complete_not_num);
                    mTxt_complete_name.setText(taskObjList.task_name);
                    // For example, 2 finished out of 5 tasks shows "2" and "/5" as two separate
                    // texts.
                    mTxt_complete_num.setText("" + taskObjList.finished_num);
                    mTxt_complete_not_num.setText("/" + taskObjList.task_num);
                    // 未完成任务数为0时用灰色
                    if (taskObjList.finished_num == 0) {
                        mTxt_complete_num.setTextColor(0xFFC2C2C2);
                    } else {
                        mTxt_complete_num.setTextColor(0xFF50D0C6);
                    }

                    taskView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //点击条目
                            if (1 == ((MilpostTaskDialogBean) dataResult.data).is_lock) {
                                //已锁定
                                return;
                            }
                            // When from is "0" no event is recorded. Otherwise a finished
                            // milestone is logged with 0 in the second slot and an unfinished one
                            // with 1.
                            if (!"0".equals(from)) {
                                if (1 == ((MilpostTaskDialogBean) dataResult.data).is_finish) {
                                    //已完成
                                    BaseTools.collectStringData(mActivity, "21303", from + "|0|" + milestone_id + "| | ");
                                } else if (((MilpostTaskDialogBean) dataResult.data).is_finish == 0) {
                                    //未完成
                                    BaseTools.collectStringData(mActivity, "21303", from + "|1|" + milestone_id + "| | ");
                                }
                            }
                            // The task id is passed as a string together with the fixed value "4";
                            // this step runs for every source once the lock check has passed.
                            AppManagerWrapper.getInstance().getAppManger()
                                    .startEarlyEduTaskActivity(mActivity, taskObjList.id + "", "4");
                        }
                    });
                    mLin_task_content.addView(taskView);
                }
            }
        } else {
            LmbToast.makeText(mActivity, "获取数据失败", 0).show();
            dismiss();
        }
    }

    private void startAnimationRotate() {
        // Clears any running rotation so that a repeated call restarts it cleanly.
        mIv_rotate_bg.clearAnimation();
        Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.milpots_image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mIv_rotate_bg.startAnimation(operatingAnim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied in onCreate because setStyle has to run before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        //点击Dialog外部区域不关闭
        getDialog().setCanceledOnTouchOutside(false);
        // Makes the window fill the screen with a transparent background, so only the inflated
        // layout is visible; the close icon is the way to dismiss.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes((WindowManager.LayoutParams) params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, and it dismisses the dialog.
        if (v == mIv_x) {
            this.dismiss();
        }
    }
}
