/*
 * An abstract base activity that loads the user's baby list from the server, lets the user pick
 * which baby is the default, and provides pulse animations and a loading dialog for subclasses.
 * Requests are handed to the inherited executor, and each result comes back in onSuccess or
 * onFault with the request code it was sent with. A first list load hands a non-empty list to the
 * subclass's showBabyList. A successful switch stores the new id, broadcasts refreshes and reloads
 * the list with a second code; that reload saves the default baby's details and closes the
 * activity. mCurrentId carries the chosen id from switchBaby to onSuccess, and mLastId stops the
 * same baby being switched to twice.
 */
package com.lanravo.MaMaHelp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirerix.home.services.MusicService;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.widget.LoadingDialog;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.BabyInfoListBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ChoiceBabyListController extends LmbBaseActivity implements LmbRequestCallBack {
    /**
     * The three request codes are the only thing onSuccess uses to tell the responses apart, so
     * each must stay distinct.
     */
    protected final int Request_Baby_List = 0;
    protected final int Request_Baby_List_Again = 2;
    private final int Request_Baby_Switch = 1;    // 切换宝宝接口
    /**
     * Used only by the three-argument bubbleAnim.
     */
    protected final Long Anim_Duration = 600L;

    /**
     * Passed as the activity to setBBType when the reloaded list names a default baby.
     */
    protected Activity mActivity;
    /**
     * Called only from the Request_Baby_List branch, and only when babylist has at least one
     * entry.
     */
    protected abstract void showBabyList(BabyInfoListBean bean);

    /**
     * Set back to false when any request succeeds or fails.
     */
    protected boolean mIsOnSwiching = false;
    /**
     * Holds the bbid of the switch in flight, so onSuccess can store it once the server accepts
     * it.
     */
    private String mCurrentId = "";
    /**
     * Starts empty, so the first selection always sends a switch request.
     */
    protected String mLastId = "";
    /**
     * Becomes true once a switch succeeds and is never reset here.
     */
    protected boolean isSwitchBaby = false;

    protected LoadingDialog loadingDialog = null;

    @Override
    protected void initViews() {

    }

    // 记录是否点击进入了添加宝宝页面
    protected void setEditState(Boolean bl) {
        // Reset to false in onDestroy, so the flag does not outlive this screen.
        PreferenceUtil.getInstance(this).saveBoolean("isChangeAct2AddBaby", bl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        // showLoadingDialog also creates the dialog if it is missing, so creating it here only
        // avoids doing that on the first request.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        // Retrying always uses Request_Baby_List. After a failed switch or a failed reload, the
        // user gets a fresh list rather than a repeat of that request.
        getClickToReload().setReloadClick(new ClickScreenToReload.Reload() {

            @Override
            public void OnReloadClick(View v) {
                getBabyList(Request_Baby_List);
            }
        });
    }

    @Override
    protected void onDestroy() {
        setEditState(false);
        super.onDestroy();
    }

    /**
     * Both list codes call the same endpoint. Only the code decides whether onSuccess displays the
     * list or saves the default baby and finishes.
     */
    protected void getBabyList(int requestCode) {
        showLoadingDialog();
        String url = BaseDefine.host + "/preg-baby/getbabylist";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        executorService.execute(new LmbRequestRunabel(this, requestCode, url, params, this));
    }

    protected void switchBaby(BabyInfoListBean.BabyInfo babyInfo, List<ImageView> flowers) {
        // Every flower is hidden before the equality check, so tapping the baby that is already
        // current still hides them.
        for (int i = 0; i < flowers.size(); i++) {
            flowers.get(i).setVisibility(View.GONE);
        }
        // No request is sent when the chosen bbid equals the last one that was switched to
        // successfully.
        if (mLastId.equals(babyInfo.bbid)) {
            return;
        }
        showLoadingDialog();
        mCurrentId = babyInfo.bbid;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        params.put("bbid", babyInfo.bbid);
        String url = BaseDefine.host + "/preg-baby/switchBaby";
        executorService.execute(new LmbRequestRunabel(this, Request_Baby_Switch, url, params, this));
    }

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String str) {
        // Every successful response, whatever its code, closes the dialog, clears the switching
        // flag and hides the reload view before it is parsed.
        dismissLoadingDialog();
        mIsOnSwiching = false;
        setclickToReloadGone();
        if (requestCode == Request_Baby_List) {
            LmbRequestResult<BabyInfoListBean> result = GsonDealWith.parseLmbResult(str, BabyInfoListBean.class);
            // If parsing fails or ret is not "0", nothing is shown and the screen stays as it was.
            if (result != null && "0".equals(result.ret)) {
                if (result.data != null && result.data.babylist != null && result.data.babylist.size() > 0) {
                    // The count is saved before the subclass renders the list.
                    BabyInfoPreferenceUtil.getInstence(this).saveBabyCount(result.data.babylist.size());
                    showBabyList(result.data);
                } else {
                    setLoadDataEmpty();
                }
            }
        } else if (Request_Baby_Switch == requestCode) {
            LmbRequestResult<String> result = GsonDealWith.parseLmbResult(str, String.class);
            if (result != null && "0".equals(result.ret)) {
                LmbToast.makeText(this, "优先展示设置成功!", Toast.LENGTH_LONG).show();
                Intent intent = new Intent("refresh_baby_status_info");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.sendBroadcast(intent);

                this.sendBroadcast(new Intent(GestateMainActivity.GESTATE_CHANGE_ACTION));

                // mLastId changes only here, after the server confirms, so a failed switch can be
                // retried with the same baby.
                PreferenceUtil.getInstance(this).saveString("loginUser_bbid", mCurrentId);
                mLastId = mCurrentId;
                BabyInfoPreferenceUtil.getInstence(this).saveBabyId(params.get("bbid"));
                isSwitchBaby = true;
                // The list is reloaded with Request_Baby_List_Again so the new default baby's
                // details are saved before the activity closes.
                getBabyList(Request_Baby_List_Again);
            } else if (result != null && !TextUtils.isEmpty(result.msg)) {
                LmbToast.makeText(this, result.msg, Toast.LENGTH_LONG).show();
            }
        } else if (Request_Baby_List_Again == requestCode) {
            LmbRequestResult<BabyInfoListBean> result = GsonDealWith.parseLmbResult(str, BabyInfoListBean.class);
            if (result != null && "0".equals(result.ret)) {
                if (result != null && result.data != null && result.data.babylist != null && result.data.babylist.size() > 0) {
                    for (BabyInfoListBean.BabyInfo baby : result.data.babylist) {
                        // Each entry flagged as default overwrites the saved values, so if several
                        // are flagged, the last one wins.
                        if (baby.is_default == 1) {
                            AppManagerWrapper.getInstance().getAppManger().setBBType(mActivity, baby.bbtype);
                            BabyInfoPreferenceUtil.getInstence(this).saveBBGender(baby.bbgender);
                            if (!BaseTools.isEmpty(baby.bbbirthday)) {
                                // The birthday arrives in seconds and is stored as milliseconds;
                                // for example "1500000000" becomes "1500000000000". Long.valueOf
                                // throws NumberFormatException on non-numeric text.
                                BabyInfoPreferenceUtil.getInstence(this).saveBBbirthday(String.valueOf(Long.valueOf(baby.bbbirthday) * 1000));
                            }
                        }
                    }
                }
            }
            // The activity closes even when the reload fails to parse or returns a non-"0" ret.
            finish();
        }
    }


    @Override
    public void onFault(int requestCode, String url, String str) {
        dismissLoadingDialog();
        mIsOnSwiching = false;
        // A failure of any request shows the reload view, whose click starts a fresh list load.
        setReloadVisiable();
    }

    /**
     * Static, so it can be called without an instance of this activity. It cancels every
     * notification this app has posted before asking for the music notice and the pregnancy home
     * to refresh.
     */
    public static void SendChangeBabyBrocast(Context context) {
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        MusicService.sendBroadcastSaveMusicNotify(context);
        AppManagerWrapper.getInstance().getAppManger().refreshPregHome(context);

    }

    /**
     * Starts at once and repeats forever, scaling 1 to 1.1 to 1 every 2000 ms. No animator is
     * returned, so the caller cannot stop it through this method.
     */
    protected void bubbleAnim(View img) {
        ObjectAnimator objectAnimator  = ObjectAnimator.ofPropertyValuesHolder(img,
            PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        objectAnimator.setDuration(2000);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.start();
    }

    /**
     * Plays once from `from` to `to` and back over Anim_Duration. The animator is returned
     * unstarted, so the caller must call start().
     */
    protected ObjectAnimator bubbleAnim(View img, final FrameLayout state, final float from, float to) {
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(img,
                PropertyValuesHolder.ofFloat("scaleX", from, to, from),
                PropertyValuesHolder.ofFloat("scaleY", from, to, from));
        objectAnimator.setDuration(Anim_Duration);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.setRepeatCount(0);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // state may be null. Otherwise it is revealed at a fixed scale when the pulse
                // ends.
                if (state != null) {
                    state.setVisibility(View.VISIBLE);
                    state.setScaleX(0.8888889f);
                    state.setScaleY(0.8888889f);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return objectAnimator;
    }

    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
