/*
 * Shows a list of topics under a header that holds an ad fragment and a message fragment, all
 * filled from one request to the knowledge-index endpoint. initView builds the header, attaches
 * both child fragments, registers a broadcast receiver and sends the first request. onSuccess
 * parses the reply into mGestateData and passes parts of it to the header fragments, the list
 * adapter and the host activity's baby-count display. The request repeats on resume until a first
 * success, on a reload tap, on either of two broadcast actions, and after a successful profile
 * update that follows an activity result with request code 1001. onDestroy unregisters the
 * receiver that initView registered.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.model.GestateHomePage;
import com.lanravo.MaMaHelp.model.GestateTopic;
import com.lanravo.adapter.GestateTopicListAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.mallLib.MaMaHelp.base.utils.BabyInfoPreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.LamaLogic;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class GestateMainFragment extends LmbBaseFragment implements LmbRequestCallBack, AdapterView.OnItemClickListener,
        ClickScreenToReload.Reload {
    /**
     * Overlay that shows the loading, failure and empty states; onSuccess hides it first and shows
     * it again on each of its error paths.
     */
    private ClickScreenToReload clickScreenReload;
    private ListView mListView;
    /**
     * Header container for the message fragment; it is hidden when the reply has no expert answer,
     * no video data and no expert list data.
     */
    private FrameLayout mMessage = null;
    private GestateHeaderAdFragment mAdFragment = null;
    private GestateHeaderMessageFragment mMessageFragment = null;
    private GestateHomePage mGestateData = null;
    private GestateTopicListAdapter mAdapter = null;
    private UerInfoChangeReceiver mReceiver;
    /**
     * True until the first successful reply hands the ad fragment its data; later replies leave
     * the ad header as it was.
     */
    private boolean flag = true;
    /**
     * Set once a reply with ret "0" has been applied; onResume checks it and stops re-requesting
     * after that.
     */
    public boolean isFirstGetDataWithSuccess = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.gestate_main_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * Registers the receiver here, so onDestroy is the matching place where it must be removed.
     */
    private void initView(View view) {
        clickScreenReload = (ClickScreenToReload) view.findViewById(R.id.clickScreenReload);
        clickScreenReload.setReloadClick(this);
        mListView = (ListView) view.findViewById(R.id.gestate_main_activity_list_view);
        // Inflated with the list as parent but not attached, so the layout params fit a ListView;
        // addHeaderView does the attaching and makes the header list position 0.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.gestate_main_header, mListView, false);
        mMessage = (FrameLayout) headerView.findViewById(R.id.gestate_main_header_container_state_message);
        SkinUtil.injectSkin(headerView);
        mListView.addHeaderView(headerView);
        mAdFragment = new GestateHeaderAdFragment();
        mMessageFragment = new GestateHeaderMessageFragment();
        // Both child fragments go into containers inside the list header; commitAllowingStateLoss
        // lets the commit run even after state has been saved.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.gestate_main_header_container_state_advertisement, mAdFragment);
        transaction.show(mAdFragment);
        transaction.add(R.id.gestate_main_header_container_state_message, mMessageFragment);
        transaction.show(mMessageFragment);
        transaction.commitAllowingStateLoss();
        mListView.setOnItemClickListener(this);
        mReceiver = new UerInfoChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_baby_status_info");
        filter.addAction("login_success");
        activity.registerReceiver(mReceiver, filter);
        // The overlay starts in its loading state; with no network it switches straight to the
        // failure state and no request is sent.
        clickScreenReload.setVisibility(View.VISIBLE);
        clickScreenReload.setLoading();
        if (BaseTools.isNetworkAvailable(activity)) {
            requestData();
        } else {
            clickScreenReload.setVisibility(View.VISIBLE);
            clickScreenReload.setloadfail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries on each resume until a reply has been applied, so a screen first opened offline
        // fills itself when the user returns with a connection.
        if (!isFirstGetDataWithSuccess && BaseTools.isNetworkAvailable(activity)) {
            requestData();
        }
    }

    @Override
    public void onStart(int requestCode) {

    }

    /**
     * Has three outcomes: null data or unparsable JSON shows the empty state, ret "0" fills the
     * screen, and any other ret also shows the empty state. The request code is not checked,
     * because requestData always sends 0.
     */
    @Override
    public void onSuccess(int requestCode, String ali, Map<String, String> map, String data) {
        clickScreenReload.setVisibility(View.GONE);
        if (data == null) {
            clickScreenReload.setVisibility(View.VISIBLE);
            clickScreenReload.setloadEmpty();
            return;
        }
        LmbRequestResult result = null;
        @SuppressWarnings("unchecked")
        LmbRequestResult<JSONObject> result_temp = null;
        // A parse exception is only printed, so result stays null and the next check shows the
        // empty state.
        try {
            result_temp = BaseTools.getJsonResult(data, JSONObject.class);
            result = result_temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            clickScreenReload.setVisibility(View.VISIBLE);
            clickScreenReload.setloadEmpty();
            return;
        }
        if (result != null && "0".equals(result.ret)) {
            mGestateData = GestateHomePage.parseJsonData(result_temp.data);
            // The baby count is both saved to preferences and passed to the host activity, which
            // this cast requires to be a GestateMainActivity.
            BabyInfoPreferenceUtil.getInstence(getActivity()).saveBabyCount(mGestateData.baby_count);
            ((GestateMainActivity) activity).setBabyCount(mGestateData.baby_count, mGestateData.is_show_switch_btn);
            if (mGestateData == null) {
                return;
            }
            // The adapter is created on the first successful reply and reused after that; later
            // replies only swap its topic data.
            if (mAdapter == null) {
                mAdapter = new GestateTopicListAdapter(activity, GestateTopicListAdapter.TYPE_TOPIC);
                mListView.setAdapter(mAdapter);
            }
            setTitleVisiable();
            // Ad data is set only on the first successful reply, so refreshes from broadcasts or
            // reload taps do not pass new data to the ad fragment.
            if (flag) {
                flag = false;
                mAdFragment.setData(mGestateData.config_data, mGestateData.tui_data);
            }
            if (mGestateData.expert_answer != null || mGestateData.video_data != null || mGestateData.expert_list_data != null) {
                mMessage.setVisibility(View.VISIBLE);
                mMessageFragment.setData(mGestateData.bbtype, mGestateData.expert_answer, mGestateData.video_data, mGestateData.expert_list_data, mGestateData.config_bottom_data);
            } else {
                mMessage.setVisibility(View.GONE);
            }
            // A reply without topic data keeps the topics the adapter already shows.
            if (mGestateData.topic_data != null) {
                mAdapter.changeTopicData(mGestateData.topic_data);
            }
            isFirstGetDataWithSuccess = true;
        } else {
            clickScreenReload.setVisibility(View.VISIBLE);
            clickScreenReload.setloadEmpty();
        }
    }

    @Override
    public void onFault(int requestCode, String url, String reasonPhrase) {
        clickScreenReload.setVisibility(View.VISIBLE);
        clickScreenReload.setloadfail();
    }

    /**
     * Queues the request on the shared executor with request code 0, and the reply comes back
     * through onSuccess or onFault. Each call sends a new request, even if one is still in flight.
     */
    public void requestData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        String url = BaseDefine.host + "/knowledge-index/index";
        executorService.execute(new LmbRequestRunabel(activity, 0, url, params, this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The jump type "5" is reported both by this fragment and, after the navigation, by the
        // message fragment.
        collectMessageJumpData("5");
        // Position 0 of the ListView is the header added in initView, so list position 1 maps to
        // topic index 0.
        GestateTopic topic = mGestateData.topic_data.get(position - 1);
        AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, topic.tid, 18);
        mMessageFragment.collectMessageJumpData("5");
    }

    @Override
    public void OnReloadClick(View v) {
        requestData();
    }

    /**
     * Refreshes the screen when either action from the filter in initView arrives; the action
     * check repeats the filter.
     */
    private class UerInfoChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_baby_status_info") || intent.getAction().equals("login_success")) {
                requestData();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            activity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * Reports the jump type under event id 10054 in two forms: as a pipe-delimited string and as a
     * map entry keyed Breed_Tap. A type that ToolString.isEmpty treats as empty sends nothing.
     */
    private void collectMessageJumpData(String jumpType) {
        if (!ToolString.isEmpty(jumpType)) {
            ToolCollecteData.collectStringData(activity, "10054", " | | |" + jumpType + "| ");
            HashMap<String, String> map_data = new HashMap<String, String>();
            map_data.put("Breed_Tap", jumpType);
            AnalyticsEvent.collectData_V7(activity, "10054", map_data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Handles only a RESULT_OK reply to request code 1001; gender and birth default to 0 when
        // their extras are missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            String bbtype = result.getStringExtra("bbtype");
            int gender = result.getIntExtra("gender", 0);
            long birth = result.getLongExtra("birth", 0);
            resetBBStatus(bbtype, gender, birth);
        }
    }

    /**
     * Sends the profile update on a worker thread with the stored nickname, sig, constellation and
     * location, and on ret "0" refreshes the screen. A null bbtype does nothing, and with no
     * network the failure state is shown instead.
     */
    private void resetBBStatus(final String bbtype, final int gender, final long birth) {
        if (bbtype == null) {
            return;
        }
        if (BaseTools.isNetworkAvailable(activity)) {
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    String constellation = Login.getConstellation(activity);
                    // A missing or empty constellation becomes "0" so that Long.parseLong gets a
                    // number; for example "" is sent as 0.
                    if (constellation == null || "".equals(constellation) || "0".equals(constellation)) {
                        constellation = "0";
                    }
                    long cons = Long.parseLong(constellation);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                    String adress = pref.getString("locationaddress", "");
                    LmbRequestResult result = PersonInfoActivity.update_user_info((LmbBaseActivity) activity, GestateMainActivity.class.getSimpleName(), null, Login.getNickname(activity), Login.getSig(activity), "", null, LamaLogic.bbtype2Type(bbtype),
                            birth + "", gender + "", cons + "", adress);
                    if (result != null && result.ret.equalsIgnoreCase("0")) {
                        // The refresh is posted back to the UI thread from the worker; a failed
                        // update leaves the screen unchanged.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestData();
                            }
                        });
                    }
                }
            });
        } else {
            clickScreenReload.setVisibility(View.VISIBLE);
            clickScreenReload.setloadfail();

        }

    }

    private void setTitleVisiable() {
    }
}
