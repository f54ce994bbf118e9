/*
 * Shows a full-screen chooser of post types that slides up from the bottom. onCreate loads the
 * layout, builds the slide animations, wires the chooser, requests the posting config from the
 * server and applies the skin. Picking an item plays a short scale bounce, opens the matching
 * screen and finishes. Closing, tapping the background or pressing back slides the panel down, and
 * the activity finishes when that slide ends. The config response fills topicTypeInfoBean, which
 * the record and local-activity choices read; a tap that lands before the response arrives sees
 * null.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.lib_topic.model.TopicTypeInfoBean;
import com.lanravo.MaMaHelp.lib_topic.ui.SelectTopicTypeView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.PublicData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 选择帖子类型
 */
public class SelectTopicTypeDialogList extends Activity implements View.OnClickListener {

    /**
     * The chooser panel; besides the item routes, hiding it and playing outAnimation is the only
     * way this activity closes.
     */
    private SelectTopicTypeView mSelectTopicTypeView;
    private RelativeLayout rlRootLayout;

    /**
     * inAnimation slides the panel up from one own-height below into place; outAnimation reverses
     * it and finishes the activity when it ends.
     */
    private TranslateAnimation inAnimation, outAnimation;

    /**
     * Null until the getconfig request succeeds with ret "0", and it stays null after a network
     * error, so every reader must handle null.
     */
    private TopicTypeInfoBean topicTypeInfoBean;

    private SharedPreferences spConfig;

    /**
     * overridePendingTransition(0, 0) right after startActivity turns off the system transition,
     * so only the panel's own slide is seen.
     */
    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity,SelectTopicTypeDialogList.class));
        activity.overridePendingTransition(0, 0);//取消Activity过渡动画
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_topic_type_dialog_list);
        // initAnim must run before initView, because the delayed runnable and the close handlers
        // set up there use inAnimation and outAnimation.
        initAnim();
        initView();
        getTopicLimit();    //获取帖子限制
        SkinUtil.injectSkin(rlRootLayout);
    }

    @Override
    protected void onPause() {
        // Also turns off the system transition when the activity leaves the foreground.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * 帖子多功能布局动画
     */
    private void initAnim() {
        // The Y offset goes from 1.0 to 0.0 of the panel's own height, so the panel rises from
        // just below its final place.
        inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
              Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setDuration(200);  //动画持续的时间为200ms
        outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
               Animation.RELATIVE_TO_SELF, 1.0f);
        // Calling finish() only at animation end lets the slide-down play fully; onClose, the
        // background tap and back all depend on this to close.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outAnimation.setDuration(200);
    }

    /**
     * 进行选择发贴的布局初始化的过程，动画过程
     */
    private void initView() {
        ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this, "10180");
        spConfig = PreferenceManager.getDefaultSharedPreferences(this);
        mSelectTopicTypeView = (SelectTopicTypeView) findViewById(R.id.SelectTopicTypeView);
        rlRootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        rlRootLayout.setOnClickListener(this);
        // The panel is made visible and slid up 50 ms after setup, not at once.
        mSelectTopicTypeView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectTopicTypeView.setVisibility(View.VISIBLE);       //显示视图
                mSelectTopicTypeView.startAnimation(inAnimation);       //对于视图运行从下往上的一个动画
            }
        }, 50);
        mSelectTopicTypeView.setItemChildOnClick(new SelectTopicTypeView.ItemChildOnClick() {
            @Override
            public void onItemClick(View itemChild, final int res) {
                // The item scales 1 → 0.8 → 1.04 → 1 over 400 ms with no delay. The routing below
                // runs only when that ends, and the item is disabled during it.
                zoomAnim(itemChild, itemChild, 400, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (res == R.drawable.icon_fbht) {  //发表话题
                            // Event "10183" carries a leading digit per choice: 1 topic, 5 record
                            // allowed, 6 record apply, 7 icon_lmqz, 2 expert, 4 local activity.
                            ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this, "10183", "1| | | | ");//区分统计点击	"1| | | | "
                            PublishNormalTopicAct.startInstance(SelectTopicTypeDialogList.this, "", 1);
                            finish();
                        } else if (res == R.drawable.icon_recordj) {    //发表育儿记录
                            // Only users with record_gray_user == 1 go to the record editor; all
                            // others go to the apply screen.
                            if (PublicData.record_gray_user == 1) {     //有记录权限的
                                ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                                        "10183", "5| | | | ");//区分统计点击	"5| | | | "
                                // The counter key includes the uid, so each account keeps its own
                                // count; it is read with default 0 and incremented, so the first
                                // tap stores 1 and the third stores 3.
                                int num = spConfig.getInt("record_item_onclick_num_" + AppManagerWrapper.getInstance().getAppManger().getUid(SelectTopicTypeDialogList.this), 0) + 1;
                                SharedPreferences.Editor editor = spConfig.edit();     //记录点击次数
                                editor.putInt("record_item_onclick_num_" + AppManagerWrapper.getInstance().getAppManger().getUid(SelectTopicTypeDialogList.this), num);
                                editor.apply();
                                AppManagerWrapper.getInstance().getAppManger().
                                        startSendRecordActivity(SelectTopicTypeDialogList.this, "36","36");
                            } else {
                                ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                                        "10183", "6| | | | ");//区分统计点击	"6| | | | "
                                // If the config has loaded, its record_apply_status is passed to
                                // the apply screen; otherwise 0 is passed.
                                if (topicTypeInfoBean != null) {        //已获取到配置，带上申请状态
                                    AppManagerWrapper.getInstance().getAppManger().
                                            startApplyForOpenRecordActivity(SelectTopicTypeDialogList.this,topicTypeInfoBean.record_apply_status);
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().
                                            startApplyForOpenRecordActivity(SelectTopicTypeDialogList.this,0);//申请育儿记录权限
                                }
                            }
                            // Finishes after either record route.
                            finish();
                        } else if (res == R.drawable.icon_lmqz) {
                            ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                                    "10183", "7| | | | ");//区分统计点击	"7| | | | "
                            PublishNormalTopicAct.startInstanceForHint(SelectTopicTypeDialogList.this, "", "", "", "", false, 1,1);
                            finish();
                        } else if (res == R.drawable.icon_twzj) {       //选择专家
                            ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                                    "10183", "2| | | | ");//区分统计点击	"2| | | | "
                            selectExpertType();
                            finish();
                        } else if (res == R.drawable.icon_tchd) {       //同城活动
                            ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                                    "10183", "4| | | | ");//区分统计点击	"4| | | | "
                            // finish() runs even when selectLocalType only shows a toast, so the
                            // chooser closes in both cases.
                            selectLocalType();
                            finish();
                        }
                    }
                }, 1f, 0.8f, 1.04f, 1f);

            }

            @Override
            public void onClose() {
                ToolCollecteData.collectStringData(SelectTopicTypeDialogList.this,
                        "10182");//点关闭的次数	"10182"
                mSelectTopicTypeView.setVisibility(View.GONE);
                mSelectTopicTypeView.startAnimation(outAnimation);

            }
        });

    }

    // 获取发帖的限制
    private void getTopicLimit() {
        // GET to host + "/topic-add/getconfig" with mvc=1; setToastMsg(true) is set on the
        // request.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/topic-add/getconfig");
        getRequest.params("mvc", "1");
        getRequest.setToastMsg(true);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            /**
             * 成功请求数据，获取帖子的详细参数等json数据
             * @param data  请求返回的数据
             */
            @Override
            public void onSuccess(String data, Call call, Response response) {
                LmbRequestResult requestResult = null;
                try {
                    // If parsing throws, the callback returns without calling startAnim. A non-"0"
                    // ret also skips startAnim, so only a ret "0" success or onError reaches it.
                    requestResult = ToolOthers.getJsonResult(data, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                if (requestResult != null && requestResult.ret.equals("0")) {
                    topicTypeInfoBean = TopicTypeInfoBean.paseJsonData((JSONObject) requestResult.data);
                    //获取到数据后显示发帖话题布局
                    mSelectTopicTypeView.startAnim();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On a network error the panel animation still starts, and topicTypeInfoBean stays
                // null.
                mSelectTopicTypeView.startAnim();
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
            }
        });
    }

    private void selectExpertType() {
        //选中话题类型-跳转选择专家
        AppManagerWrapper.getInstance().getAppManger().startExpertList(this, -1, "", "2");
    }

    /**
     * 同城活动跳转到同城活动
     */
    private void selectLocalType() {
        // With no config, or config without activity_data, a retry toast is shown instead.
        if (topicTypeInfoBean == null || topicTypeInfoBean.activity_data == null) {
            LmbToast.makeText(this, "网络请求失败，请稍后重试", 0).show();
        } else {
            try {
                // The user's level must reach the limit. For example, lv 3 with limit 3 opens the
                // web view, while lv 2 with limit 3 shows the toast asking for LV3.
                if(topicTypeInfoBean.activity_data.activity_lv >= topicTypeInfoBean.activity_data.activity_limit){
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("url", topicTypeInfoBean.activity_data.activity_link);
                    map.put("title", "同城活动");
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(SelectTopicTypeDialogList.this, map);
                } else {
                    LmbToast.makeText(this, "发布同城活动需LV" + topicTypeInfoBean.activity_data.activity_limit + "及以上哦", 0).show();
                }
            } catch (Exception e) {
                // Any exception during the check or the launch is only printed.
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the root layout itself dismisses the panel, using the same path as
        // onClose.
        if (v == rlRootLayout) {
            mSelectTopicTypeView.setVisibility(View.GONE);
            mSelectTopicTypeView.startAnimation(outAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not finish the activity at once; finish waits for
        // outAnimation to end.
        mSelectTopicTypeView.setVisibility(View.GONE);
        mSelectTopicTypeView.startAnimation(outAnimation);
    }

    /**
     * 点击缩放动画，动画结束后回调点击事件
     *
     * @param clickView   被点击的视图，动画期间不可点击
     * @param animView    执行缩放的视图
     * @param during      动画时长
     * @param delay       动画延迟
     * @param listener    动画结束后的回调
     * @param floatValues 缩放比例序列
     */
    private void zoomAnim(final View clickView, final View animView, int during, long delay,
                          final View.OnClickListener listener, float... floatValues) {
        // If either view is null, nothing animates and the listener never fires, so that click
        // does nothing.
        if (clickView != null && animView != null) {
            // The animator moves through all given values in turn, spread evenly over the
            // duration.
            ValueAnimator va = ValueAnimator.ofFloat(floatValues);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same value is applied to both axes, so the view scales evenly.
                    Float values = (Float) animation.getAnimatedValue();
                    animView.setScaleX(values);
                    animView.setScaleY(values);
                }
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view is re-enabled before the listener runs, so it is usable again if
                    // the activity stays open.
                    clickView.setEnabled(true);
                    if (listener != null)
                        listener.onClick(clickView);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Disabling the clicked view for the whole animation keeps repeat taps from
                    // starting another bounce or firing the listener twice.
                    clickView.setEnabled(false);
                    animView.setVisibility(View.VISIBLE);
                }
            });
            va.setDuration(during);
            // The start delay holds off onAnimationStart too, so the view stays enabled until the
            // delay has passed.
            va.setStartDelay(delay);
            va.start();
        }
    }
}
