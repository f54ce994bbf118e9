/*
 * Shows a pop-up picker for the kind of post to publish: normal topic, expert list, local event or
 * Taobao goods, plus a close button and a draft box link. Creation builds the views, plays
 * staggered scale-in animations, reads draft counts and fetches a posting config into
 * topicTypeInfoBean, which the local-event and Taobao branches read later. All clicks pass one
 * clickable gate, and the four type buttons play a short bounce through zoomAnim before acting.
 * The Taobao branch may go through an authorization screen (request code 9992) or a background
 * goods search whose outcome comes back through MyHandler. The activity registers with
 * TopicTypeActivityManage so it can be closed from outside through close().
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_topic.model.TopicTypeInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.DraftTableDao;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectSendTopicTypeActivity extends LmbBaseActivity implements TopicTypeActivityManage.EventCallBack{

    private LinearLayout llTopic,llExpert,llLocal,llTaobao;
    private ImageView ivClose,ivExpert,ivTopic,ivLocal,ivTaobao;
    private TextView tvExpert,tvRemind,tvLocal,tvTopic,tvTaobao,tvDraft;
    /**
     * Number of saved drafts, read in initViews and onResume; onClick uses it to pick which
     * statistic to record for the draft link.
     */
    private int count;
    /**
     * Single gate for all clicks: onClick clears it and it is set back on a network failure, 500
     * ms after any zoomAnim ends, in either Taobao dialog button, and in onResume.
     */
    private boolean clickable = true;
    /**
     * Posting config from getTopicLimit; stays null if the request fails, parses badly or returns
     * a ret other than "0", and both selectLocalType and selectTaobaoType then show a retry toast.
     */
    private TopicTypeInfoBean topicTypeInfoBean;
    private TaoBaoManager mTaoBaoManager;
    /**
     * Receives the outcome of the background Taobao goods search and acts on it on the main
     * thread.
     */
    private MyHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entrance transition is set before super.onCreate; finish sets the matching exit
        // transition.
        setUnAutoShowReload();
        overridePendingTransition(R.anim.window_show, R.anim.window_alpha);
        super.onCreate(savedInstanceState);
        // The handler is built here on the main thread, so its messages are handled on the main
        // looper.
        mHandler = new MyHandler(this);
        initViews();
        // Registration lets TopicTypeActivityManage call close() on this screen; it is undone in
        // onDestroy and before opening the draft list.
        TopicTypeActivityManage.getInstance().add(this);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.select_topic_type_window);
        llTopic=(LinearLayout) findViewById(R.id.ll_topic);
        llExpert=(LinearLayout) findViewById(R.id.ll_expert);
        llLocal=(LinearLayout) findViewById(R.id.ll_local);
        llTaobao=(LinearLayout) findViewById(R.id.ll_taobao);
        ivClose=(ImageView) findViewById(R.id.iv_close);
        tvRemind=(TextView) findViewById(R.id.tv_remind);
        ivExpert=(ImageView) findViewById(R.id.iv_expert);
        ivTaobao=(ImageView) findViewById(R.id.iv_taobao);
        ivTopic=(ImageView) findViewById(R.id.iv_topic);
        ivLocal=(ImageView) findViewById(R.id.iv_local);

        tvDraft=(TextView) findViewById(R.id.tv_draft);
        tvExpert=(TextView) findViewById(R.id.tv_expert);
        tvLocal=(TextView) findViewById(R.id.tv_local);
        tvTopic=(TextView) findViewById(R.id.tv_topic);
        tvTaobao=(TextView) findViewById(R.id.tv_taobao);

        // A skin drawable named "bg" replaces the bundled background when the skin provides one;
        // otherwise the local resource is used.
        if (null!= SkinUtil.getdrawableByName("bg") ){
            findViewById(R.id.rl_bg).setBackgroundDrawable(SkinUtil.getdrawableByName("bg"));
        }else{
            findViewById(R.id.rl_bg).setBackgroundResource(R.drawable.bg);
        }

        tvDraft.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvLocal.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvTopic.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvTaobao.setTextColor(SkinUtil.getColorByName("gray_9"));
        tvExpert.setTextColor(SkinUtil.getColorByName("gray_9"));
        ivClose.setImageDrawable(getResources().getDrawable(R.drawable.syft_close));
        // Same skin-or-fallback rule for the header icon.
        if (null!= SkinUtil.getdrawableByName("icon_cgx") ){
            findViewById(R.id.iv_icon).setBackgroundDrawable(SkinUtil.getdrawableByName("icon_cgx"));
        }else{
            findViewById(R.id.iv_icon).setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_cgx));
        }
        llTopic.setOnClickListener(this);
        llExpert.setOnClickListener(this);
        llTaobao.setOnClickListener(this);
        llLocal.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvDraft.setOnClickListener(this);

        // Entrance bounce: the scale passes through seven keyframes spread evenly over 1000 ms,
        // e.g. 0.1 to 1.3 in the first sixth, then settling at 1.0. The 200, 300, 400 and 500 ms
        // start delays make the four icons pop in one after another.
        zoomAnim(ivTopic, 1000, 200,null
                ,0.1f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 1.0f);

        zoomAnim(ivExpert, 1000, 300,null
                ,0.1f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 1.0f);
        zoomAnim(ivLocal, 1000, 400,null
                ,0.1f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 1.0f);
        zoomAnim(ivTaobao, 1000, 500,null
                ,0.1f, 1.3f, 0.8f, 1.2f, 0.9f, 1.1f, 1.0f);

        // The labels fade to full opacity over 1800 ms only on API levels above 14; on older
        // devices they keep their layout alpha.
        if(Build.VERSION.SDK_INT>14){
            tvTopic.animate().alpha(1).setDuration(1800);
            tvExpert.animate().alpha(1).setDuration(1800);
            tvLocal.animate().alpha(1).setDuration(1800);
            tvTaobao.animate().alpha(1).setDuration(1800);
        }

        // The draft label shows the count in parentheses only when at least one draft exists.
        count = DraftTableDao.getInstance().getDraftListCount(this);
        if(count>0){
            tvDraft.setText("草稿箱("+count+")");
        }else{
            tvDraft.setText("草稿箱");
        }
        // When any draft failed to send, the reminder grows in from its top-left corner half a
        // second after the views are built.
        if(DraftTableDao.getInstance().getFailDraftCount(this)>0){

            tvRemind.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvRemind.startAnimation(moveToViewLocation());
                    tvRemind.setVisibility(View.VISIBLE);
                }
            }, 500);

        }

        // The Taobao manager must be initialized here because selectTaobaoType and
        // onActivityResult read its token state.
        mTaoBaoManager=new TaoBaoManager();
        mTaoBaoManager.init(this);


        getTopicLimit();

        BaseTools.collectStringData(this,"10180");
    }

    //进入普通发帖
    private void selectTopicType() {
        PublishNormalTopicAct.startInstance(this);
    }

    /**
     * Opens the expert list through the app manager; the meaning of its arguments is defined
     * there.
     */
    private void selectExpertType() {
        AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "54");
    }
    @Override
    protected void onResume() {
        // Resets the click gate so the screen responds again after returning from an activity
        // launched by a click, such as the draft list.
        clickable = true;
        super.onResume();
        // Counts are re-read on return because drafts may have been added, sent or removed
        // elsewhere; unlike initViews the reminder is shown or hidden at once without animation.
        count = DraftTableDao.getInstance().getDraftListCount(this);
        if(count>0){
            tvDraft.setText("草稿箱("+count+")");
        }else{
            tvDraft.setText("草稿箱");
        }
        if(DraftTableDao.getInstance().getFailDraftCount(this)>0){
            tvRemind.setVisibility(View.VISIBLE);
        }else{
            tvRemind.setVisibility(View.GONE);
        }
    }

    private void selectLocalType() {
        if(topicTypeInfoBean!=null&&topicTypeInfoBean.activity_data!=null){
            try {
                // Level and limit arrive as strings and are compared as integers, e.g. level "3"
                // with limit "5" shows the LV5 toast, while level "5" opens the event web page. A
                // non-numeric value throws NumberFormatException, which the catch swallows so
                // nothing is shown.
                if(Integer.valueOf(topicTypeInfoBean.activity_data.activity_lv)>=Integer.valueOf(topicTypeInfoBean.activity_data.activity_limit)){
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("url", topicTypeInfoBean.activity_data.activity_link);
                    params.put("title", "同城活动");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(this, params);
                }else{
                    LmbToast.makeText(this,"发布同城活动需LV"+topicTypeInfoBean.activity_data.activity_limit+"及以上哦", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            showShortToast("网络请求失败，请稍后重试");
        }

    }

    /**
     * 请求发帖配置（同城活动、淘宝绑定信息）
     */
    private void getTopicLimit() {
        // The response fills topicTypeInfoBean asynchronously, so a click before it arrives finds
        // the bean still null and gets the retry toast.
        GetRequest request = OkGo.get(BaseDefine.host+ "/topic-add/getconfig");
        request.params("mvc", "1");
        request.setToastMsg(true);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

            }

            @Override
            public void onSuccess(String response, Call call, Response okResponse) {

                LmbRequestResult jsonResult;
                try {
                    jsonResult = BaseTools.getJsonResult(response, JSONObject.class);
                } catch (Exception e) {
                    return;
                }

                // Any result other than ret "0" leaves the previous bean (normally null)
                // untouched.
                if (jsonResult == null || !jsonResult.ret.equals("0")) {
                    return;
                }
                JSONObject json = (JSONObject) jsonResult.data;
                topicTypeInfoBean=TopicTypeInfoBean.paseJsonData(json);
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Drops taps while an earlier click is still being handled, so a double tap cannot start
        // two actions.
        if (!clickable){
            return;
        }
        clickable = false;
        if (v == llExpert) {
            // Each type button checks connectivity first and reopens the gate itself, since no
            // animation will run to do it.
            if (!BaseTools.isNetworkAvailable(this)) {
                showShortToast(HttpUtils.generateErrCode(-2));
                clickable = true;
                return;
            }
            BaseTools.collectStringData(this,"10183","3| | | | ");
            // The action runs from the bounce's end callback, so the chosen screen opens only
            // after the 400 ms press animation (1.0, 0.8, 1.2, 1.0) finishes.
            zoomAnim(ivExpert, 400, 0, new OnClickEvent() {
                @Override
                public void onClick(View view) {
                    selectExpertType();
                }
            }, 1f, 0.8f, 1.2f, 1f);
        }else if (v == llTaobao) {
            if (!BaseTools.isNetworkAvailable(this)) {
                showShortToast(HttpUtils.generateErrCode(-2));
                clickable = true;
                return;
            }
            BaseTools.collectStringData(this,"10183","2| | | | ");
            zoomAnim(ivTaobao, 400, 0, new OnClickEvent() {
                @Override
                public void onClick(View view) {
                    selectTaobaoType();
                }
            }, 1f, 0.8f, 1.2f, 1f);
        } else if (v == llTopic) {
            if (!BaseTools.isNetworkAvailable(this)) {
                showShortToast(HttpUtils.generateErrCode(-2));
                clickable = true;
                return;
            }
            BaseTools.collectStringData(this,"10183","1| | | | ");
            zoomAnim(ivTopic, 400, 0, new OnClickEvent() {
                @Override
                public void onClick(View view) {
                    selectTopicType();
                }
            }, 1f, 0.8f, 1.2f, 1f);
        } else if (v == llLocal) {
            if (!BaseTools.isNetworkAvailable(this)) {
                showShortToast(HttpUtils.generateErrCode(-2));
                clickable = true;
                return;
            }
            BaseTools.collectStringData(this,"10183","4| | | | ");
            zoomAnim(ivLocal, 400, 0, new OnClickEvent() {
                @Override
                public void onClick(View view) {
                    selectLocalType();
                }
            }, 1f, 0.8f, 1.2f, 1f);
        }else if (v == ivClose) {
            // The close and draft branches run no animation, so the gate stays closed until
            // onResume fires again.
            BaseTools.collectStringData(this,"10182"," | | | | ");
            finish();
        } else if (v == tvDraft) {
            if(count>0){
                BaseTools.collectStringData(this,"10181","1| | | | ");
            }else{
                BaseTools.collectStringData(this,"10181","0| | | | ");
            }
            // Deregisters before leaving so closing the topic-type screens from elsewhere does not
            // finish this one while the draft list is open.
            TopicTypeActivityManage.getInstance().remove(this);
            AppManagerWrapper.getInstance().getAppManger().startDraftListActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicTypeActivityManage.getInstance().remove(this);
    }

    private void selectTaobaoType() {
        // Both the config bean and its Taobao section must be present; otherwise a retry toast is
        // shown and nothing else happens.
        if(topicTypeInfoBean!=null&&topicTypeInfoBean.taobao_data!=null){

        }else{
            showShortToast("网络请求失败，请稍后重试");
            return;
        }

        //如果0是未授权
        if("0".equals(topicTypeInfoBean.taobao_data.taobao_binding)){
            BaseTools.showConfirmDialog(this, topicTypeInfoBean.taobao_data.taobao_msg, getString(R.string.dialog_binding), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    //进入授权页面
                    Tao_Bao_Info_Upload.startInstance(SelectSendTopicTypeActivity.this,false);
                    clickable = true;
                }
            }, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clickable = true;
                }
            }, false);

            return;
        }

        //如果1，直接msg toast出去
        if("1".equals(topicTypeInfoBean.taobao_data.taobao_binding)){
            LmbToast.makeText(this, topicTypeInfoBean.taobao_data.taobao_msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // Any other state proceeds: without a stored token the user is sent to authorize, and the
        // result returns to onActivityResult with code 9992.
        if(!mTaoBaoManager.isHaveTaoBaoToken()){
            // 进入授权页面
            Intent intent=new Intent(this, Tao_Bao_Auth.class);
            startActivityForResult(intent, 9992);
        }else{
            // With a token, page 1 of the user's goods is searched with an empty keyword off the
            // main thread. The outcome becomes message 0 for success, 1 for an expired token and 2
            // for any other failure, handled by MyHandler.
            BaseTools.getExecutorService().execute(new Runnable() {

                @Override
                public void run() {
                    Message mListMessage = new Message();
                    try {
                        mTaoBaoManager.searchMyGoods(1, "");
                        mListMessage.what = 0;
                    } catch (TaobaoIneffectException e) {
                        mListMessage.what = 1;
                    } catch (Exception e) {
                        mListMessage.what = 2;
                    }
                    mHandler.sendMessage(mListMessage);
                }
            });

        }
    }

    /**
     * Animates the view's X and Y scale together through the given keyframes after delay ms. The
     * view is disabled while it runs and enabled again at the end, then the optional listener
     * fires and the click gate reopens 500 ms later; this also happens after the entrance
     * animations. A null view is ignored and the listener never runs.
     */
    private void zoomAnim(final View v, int duration, long delay, final OnClickEvent listener, float... values) {
        if(v == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                v.setScaleX(value);
                v.setScaleY(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                v.setEnabled(true);
                if(listener != null) {
                    listener.onClick(v);
                }
                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 500);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                v.setEnabled(false);
                // Forces the view visible when the animation starts, so a view the layout keeps
                // hidden becomes visible once its delayed bounce begins.
                v.setVisibility(View.VISIBLE);
            }
        });
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.start();
    }

    /**
     * Callback run by zoomAnim when its animation ends; the view passed is the animated one.
     */
    interface OnClickEvent {
        public void onClick(View v);
    }
    @Override
    public void close() {
        finish();
    }
    /**
     * Scales from 10% to full size with the pivot at the view's top-left corner over 500 ms; used
     * to reveal the failed-draft reminder.
     */
    public static ScaleAnimation moveToViewLocation() {
        ScaleAnimation mHiddenAction = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(500);
        return mHiddenAction;
    }

    /**
     * Fade-in from transparent to opaque; no duration is set, so the caller must set one.
     */
    public static AlphaAnimation alphaAnimation(){
        return new AlphaAnimation(0,1);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the Taobao authorization result is handled, and only when it succeeded and carries
        // data; a cancelled authorization leaves the manager unchanged.
        if(requestCode == 9992){
            if(resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    // The nickname, user id and access token from the authorization screen are
                    // stored on the manager before the token is checked with getTaoBaoTokenResult.
                    mTaoBaoManager.taobao_nickname = data.getStringExtra("nick");
                    mTaoBaoManager.taobao_uid = data.getStringExtra("userId");
                    mTaoBaoManager.taobao_token = data.getStringExtra("accessToken");
                    showLoadingDialog(this);
                    mTaoBaoManager.getTaoBaoTokenResult(new TaoBaoManager.TaoBaoCheckResultListener() {

                        @Override
                        public void onTaoBaoCheckResult(final boolean isValid, final String msg) {
                            // The result is moved onto the main thread before the loading dialog
                            // is dismissed and the next screen started or the message shown,
                            // whatever thread the listener is called on.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dismissLoading(SelectSendTopicTypeActivity.this);
                                    if(isValid){
                                        Select_TaoBao_Goods.startActivityForSendTopic(SelectSendTopicTypeActivity.this,"",2);
                                    } else{
                                        LmbToast.makeText(SelectSendTopicTypeActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                        }
                    });
                }
            }
        }
    }
    /**
     * Static with a weak reference, so a search finishing after the activity is gone does not keep
     * it alive; such messages are dropped.
     */
    private static class MyHandler extends Handler{
        private WeakReference<SelectSendTopicTypeActivity> ref;

        private MyHandler(SelectSendTopicTypeActivity ref) {
            this.ref = new WeakReference<SelectSendTopicTypeActivity>(ref);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SelectSendTopicTypeActivity activity = ref.get();
            if(activity == null) {
                return;
            }
            if(msg.what == 0) {
                activity.dismissLoading(activity);
                Select_TaoBao_Goods.startActivityForSendTopic(activity,"",2);
            }else if(msg.what == 1) {
                activity.dismissLoading(activity);
                LmbToast.makeText(activity, "淘宝授权已过期", Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(activity, Tao_Bao_Auth.class);
                activity.startActivityForResult(intent, 9992);
            }else if(msg.what == 2){
                activity.dismissLoading(activity);
            }
        }
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.window_alpha, R.anim.window_hide);
    }
    /**
     * Starts the picker from any activity; it takes no extras because everything it needs is
     * loaded on creation.
     */
    public static void startSelectSendTopicTypeActivity(Activity activity){
        Intent intent = new Intent(activity, SelectSendTopicTypeActivity.class);
        activity.startActivity(intent);
    }


}
