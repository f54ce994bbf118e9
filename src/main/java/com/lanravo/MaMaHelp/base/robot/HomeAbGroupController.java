/*
 * Fetches the after-login home configuration and the coin configuration from two GET endpoints and
 * keeps the parsed results in static fields that the rest of the app reads. getAfterLoginConf
 * parses the response into HomeAbGroupControllerBean and copies gray_group and show_interest into
 * GRAY_GROUP and SHOW_INTEREST. It also stores the raw text in preferences per uid, then chains a
 * getCoinConf call whose result lands in confBean and confBeanLiveData. When the first request
 * fails, the stored text for the same uid is parsed instead. Each paseJsonData returns null for a
 * null object and reads fields with opt methods, so missing plain keys become empty strings or
 * zero instead of throwing.
 */
package com.lanravo.MaMaHelp.base.robot;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分组实验控制类
 * 首页跟小管家
 */

public class HomeAbGroupController {

    /**
     * Prefix of the preference key; the uid is appended, so each user's last successful response
     * is stored separately, e.g. uid 123 gives HomeAbGroupController123, and an empty uid gives
     * the bare prefix.
     */
    private static final String KEY = "HomeAbGroupController";

    /**
     * Defaults used until a config is parsed; afterwards they hold the parsed values, and a
     * response without gray_group sets GRAY_GROUP to an empty string, not back to C.
     */
    public static String GRAY_GROUP = "C";
    public static int SHOW_INTEREST = 0;

    /**
     * Last bean parsed from the network or from the stored copy; null until the first successful
     * parse.
     */
    public static HomeAbGroupControllerBean mHomeAbGroupControllerBean;
    public static CoinConfBean confBean;
    /**
     * Declared as LiveData so readers cannot set it, but created as MutableLiveData so getCoinConf
     * can cast it and post each new CoinConfBean.
     */
    public static LiveData<CoinConfBean> confBeanLiveData = new MutableLiveData<CoinConfBean>();

    /**
     * Compared with the current uid to decide whether the cached bean can be returned without a
     * request.
     */
    private static String currUid = "";

    /**
     * On the network path the callback sees onBefore, then onSuccess or onError, then onAfter; the
     * cached path calls only onSuccess.
     */
    public static void getAfterLoginConf(final Context context, final HomeAbGroupControllerCallBack<HomeAbGroupControllerBean> dataCallBack) {
        String uid = AppManagerWrapper.getInstance().getAppManger().getUid(context);
        // The cached bean is returned only when currUid matches and a callback was given; with a
        // null callback the request is always sent.
        if (mHomeAbGroupControllerBean != null && currUid.equals(uid)) {
            currUid = uid;
            if (dataCallBack != null) {
                GRAY_GROUP = mHomeAbGroupControllerBean.gray_group;
                SHOW_INTEREST = mHomeAbGroupControllerBean.show_interest;
                dataCallBack.onSuccess(mHomeAbGroupControllerBean);
                return;
            }
        }

        String url = BaseDefine.host + "/tool-cnf/afterLoginConf";
        GetRequest request = OkGo.<String>get(url);
        request.params("mvc", "1");
        // The uid parameter is left out when there is no uid, and the same uid string also forms
        // the preference key used below.
        if (!TextUtils.isEmpty(uid))
            request.params("uid", uid);

        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null)
                    dataCallBack.onBefore();

            }


            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult requestResult = null;
                // A parse exception reports onError and returns before getCoinConf, so the coin
                // config is not refreshed for an unreadable body.
                try {
                    requestResult = ToolOthers.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null)
                        dataCallBack.onError(null);
                    return;
                }
                // Only ret "0" counts as success; any other code reports onError without touching
                // the cached bean or the stored copy.
                if ("0".equals(requestResult.ret)) {

                    // The raw text is saved before parsing, so the onError fallback replays
                    // exactly this body through the same parser.
                    PreferenceUtil.getInstance(context).saveString(KEY + uid, result);
                    HomeAbGroupControllerBean bean = HomeAbGroupControllerBean.paseJsonData((JSONObject) requestResult.data);
                    if (bean != null) {
                        mHomeAbGroupControllerBean = bean;
                        GRAY_GROUP = mHomeAbGroupControllerBean.gray_group;
                        SHOW_INTEREST = mHomeAbGroupControllerBean.show_interest;
                        if (dataCallBack != null)
                            dataCallBack.onSuccess(bean);
                    } else {
                        if (dataCallBack != null)
                            dataCallBack.onError(null);
                    }
                } else {
                    if (dataCallBack != null)
                        dataCallBack.onError(null);
                }
                // Runs after both a success and a non-zero ret, with no callback, so only confBean
                // and confBeanLiveData change.
                getCoinConf(null);
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Falls back to the last body stored for this uid; when there is none, or it
                // parses to a null bean, neither onSuccess nor onError reaches the callback and
                // only onAfter follows.
                String result = PreferenceUtil.getInstance(context).getString(KEY + uid, null);
                if (!StringUtils.isEmpty(result)) {
                    try {
                        HomeAbGroupControllerBean bean = HomeAbGroupControllerBean.paseJsonData((JSONObject) ToolOthers.getJsonResult(result, JSONObject.class).data);
                        if (bean != null) {
                            mHomeAbGroupControllerBean = bean;
                            GRAY_GROUP = mHomeAbGroupControllerBean.gray_group;
                            SHOW_INTEREST = mHomeAbGroupControllerBean.show_interest;
                            if (dataCallBack != null)
                                dataCallBack.onSuccess(bean);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (dataCallBack != null)
                            dataCallBack.onError(null);
                    }
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                // Mirrors onBefore on the network path; the cached path in getAfterLoginConf calls
                // neither.
                super.onAfter(s, e);
                if (dataCallBack != null)
                    dataCallBack.onAfter();
            }


        });
    }

    /**
     * Loads the coin configuration; a null callback is allowed, and then only the static fields
     * are updated.
     */
    public static void getCoinConf(final HomeAbGroupControllerCallBack<CoinConfBean> dataCallBack) {

        String url = BaseDefine.host + "/tool-cnf/getcoinConf";
        GetRequest request = OkGo.<String>get(url);
        request.params("mvc", "1");
        request.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }


            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult requestResult = null;
                try {
                    // An unreadable body is dropped silently: no callback fires and confBean keeps
                    // its previous value.
                    requestResult = ToolOthers.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    return;
                }
                // A non-zero ret invokes no callback at all.
                if ("0".equals(requestResult.ret)) {

                    // postValue may be called from the network callback thread and delivers to
                    // observers on the main thread.
                    CoinConfBean bean = CoinConfBean.paseJsonData((JSONObject) requestResult.data);
                    if (bean != null) {
                        confBean = bean;
                        ((MutableLiveData<CoinConfBean>) confBeanLiveData).postValue(confBean);
                    }
                    // A null bean leaves confBean and the LiveData unchanged, yet onSuccess still
                    // receives null, so callers must check for it.
                    if (dataCallBack != null)
                        dataCallBack.onSuccess(bean);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null)
                    dataCallBack.onError(null);
            }

        });
    }

    /**
     * Result callbacks for both requests; every onError call in this class passes null rather than
     * a T.
     */
    public interface HomeAbGroupControllerCallBack<T> {
        void onBefore();

        void onAfter();

        void onError(T t);

        void onSuccess(T t);
    }


    /**
     * Parsed after-login configuration; robot and privacy_clause_modal are null when their objects
     * are absent from the JSON.
     */
    public static class HomeAbGroupControllerBean {
        public int is_test;
        public String gray_group;
        public int show_interest;
        public int is_new_index;
        public PrivacyClauseModalBean privacy_clause_modal;
        public RobotBean robot;
        public int preg_test;

        public static class PrivacyClauseModalBean {
            public int show;
            public String content;
            public String deny_tips;


            public static PrivacyClauseModalBean paseJsonData(JSONObject optJSONObject) {

                if (optJSONObject == null)
                    return null;
                PrivacyClauseModalBean bean = new PrivacyClauseModalBean();
                bean.show = optJSONObject.optInt("show");
                bean.content = optJSONObject.optString("content");
                bean.deny_tips = optJSONObject.optString("deny_tips");

                return bean;
            }


        }


        public static class RobotBean {
            public int is_white;
            public int cycle_time;
            public int uid;
            public String default_prompt_msg;
            public int preg_page_is_open;


            public static RobotBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }
                RobotBean bean = new RobotBean();
                bean.is_white = json.optInt("is_white");
                bean.cycle_time = json.optInt("cycle_time");
                bean.uid = json.optInt("uid");
                bean.preg_page_is_open = json.optInt("preg_page_is_open");
                bean.default_prompt_msg = json.optString("default_prompt_msg");
                return bean;
            }


            /**
             * Writes the same keys that paseJsonData reads, so the result can be parsed back;
             * returns null if a put fails.
             */
            public JSONObject toJsonObject() {
                JSONObject object = new JSONObject();
                try {
                    object.put("is_white", is_white);
                    object.put("default_prompt_msg", default_prompt_msg);
                    object.put("cycle_time", cycle_time);
                    object.put("uid", uid);
                    object.put("preg_page_is_open", preg_page_is_open);

                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                return object;
            }
        }

        /**
         * Keys are read independently, so a missing one leaves its default instead of failing the
         * whole parse.
         */
        public static HomeAbGroupControllerBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            HomeAbGroupControllerBean bean = new HomeAbGroupControllerBean();
            bean.gray_group = json.optString("gray_group");
            bean.robot = RobotBean.paseJsonData(json.optJSONObject("robot"));
            bean.show_interest = json.optInt("show_interest");
            bean.is_new_index = json.optInt("is_new_index");
            bean.privacy_clause_modal = PrivacyClauseModalBean.paseJsonData(json.optJSONObject("privacy_clause_modal"));
            bean.is_test = json.optInt("is_test");
            bean.preg_test = json.optInt("preg_test");
            bean.coins_array = CoinsInfo.parseJson(json.optJSONObject("coins_array"));

            return bean;
        }

        public CoinsInfo coins_array;


    }

    /**
     * my_coin_show is read with optInt, so it is 0 when the key is absent.
     */
    public static class CoinConfBean {
        public int my_coin_show;//我的妈妈币按钮是否可以显示
        public CommentTopicAddTopicCoinBean comment_topic_coin;
        public CommentTopicAddTopicCoinBean add_topic_coin;

        public static CoinConfBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            CoinConfBean bean = new CoinConfBean();
            bean.my_coin_show = jsonObject.optInt("my_coin_show");
            bean.comment_topic_coin = CommentTopicAddTopicCoinBean.paseJsonData(jsonObject.optJSONObject("comment_topic_coin"));
            bean.add_topic_coin = CommentTopicAddTopicCoinBean.paseJsonData(jsonObject.optJSONObject("add_topic_coin"));
            return bean;
        }

        /**
         * Coin task entry shared by the comment and add-topic configs; numeric-looking values such
         * as coins and goal_amount are kept as strings.
         */
        public static class CommentTopicAddTopicCoinBean {
            public String id;
            public String title;
            public String task_type;
            public String coins;
            public String task_type_detail;
            public String task_rule;
            public String jump_type;
            public String target_id;
            /**
             * 目标资源数
             */
            public String goal_amount;
            /**
             * 当前提交成功的资源数
             */
            public String current_amount;
            /**
             * 自己的任务id
             */
            public String user_task_id;
            /**
             * 提示语
             */
            public String tips;
            //获得妈妈币文案
            public String ext_rule;

            /**
             * Every field uses optString, so a missing key gives an empty string and a JSON number
             * arrives as text, e.g. 5 becomes "5".
             */
            public static CommentTopicAddTopicCoinBean paseJsonData(JSONObject jsObj) {
                if (jsObj == null) {
                    return null;
                }
                CommentTopicAddTopicCoinBean bean = new CommentTopicAddTopicCoinBean();
                bean.id = jsObj.optString("id");
                bean.title = jsObj.optString("title");
                bean.task_type = jsObj.optString("task_type");
                bean.coins = jsObj.optString("coins");
                bean.task_type_detail = jsObj.optString("task_type_detail");
                bean.task_rule = jsObj.optString("task_rule");
                bean.jump_type = jsObj.optString("jump_type");
                bean.target_id = jsObj.optString("target_id");
                bean.goal_amount = jsObj.optString("goal_amount");
                bean.current_amount = jsObj.optString("current_amount");
                bean.user_task_id = jsObj.optString("user_task_id");
                bean.tips = jsObj.optString("tips");
                bean.ext_rule = jsObj.optString("ext_rule");
                return bean;
            }
        }
    }
}
