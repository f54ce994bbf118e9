/*
 * Android screen that loads recommended experts for a department and tag from topic-add/getexperts
 * and shows them in a ListView under a header. The three startInstance overloads and
 * startInstanceForResult pack extras, which onCreate reads into fields and combines into the
 * office label. requesetMineDetail then runs the request on executorService with this activity as
 * the callback. The first successful response builds the header and the adapter over grouped
 * experts. Later responses only refresh the header's user_info and vip_rights. isFirst decides
 * between a full-screen loader and a dialog, and whether a fault shows the empty state.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentTag;
import com.lanravo.MaMaHelp.lib_topic.model.SelectTopicTypeExpertData;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.SelectTopicTypeExpertsAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布话题选择想要提问的专家
 */
public class SelectTopicTypeExpertsActivity extends LmbBaseActivity implements LmbRequestCallBack, ClickScreenToReload.Reload {

    /**
     * Created on the first successful response together with mHeader; null before that.
     */
    private SelectTopicTypeExpertsAdapter mAdapter = null;
    private ListView mList;
    private SelectTopicTypeExpertData mData = null;
    private SelectTopicTypeExpertsHeader mHeader = null;
    private ClickScreenToReload mClickScreenToReload;

    /**
     * Department id as a number. It stays -1 when the id does not parse, and it is sent to the
     * server only when it is greater than 0.
     */
    private int mOfficeId = -1;
    /**
     * Header label: the department office, followed by a space and the tag name when a tag exists.
     */
    private String mOffice;
    private String mBid = "";
    private ExpertQuestionDepartment mDepartment = null;
    private ExpertQuestionDepartmentTag mTag;
    private int mFrom;
    /**
     * True until the first onSuccess finishes; controls the loading style and whether onFault
     * shows the empty state.
     */
    private boolean isFirst = true;
    public static final int RESULT_CODE_FULL = 101;
    public static final int RESULT_CODE_EMPTY = 102;

    /**
     * Builds the tag and department from raw strings. A non-numeric tagid is logged and leaves
     * tagid at its default value.
     */
    public static void startInstance(Context context, String departmentId, String office, String bid, String tagid, String tag, int from, String tid) {
        ExpertQuestionDepartmentTag expertQuestionDepartmentTag = new ExpertQuestionDepartmentTag();
        try {
            expertQuestionDepartmentTag.tagid = Integer.parseInt(tagid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        expertQuestionDepartmentTag.tag = tag;
        ExpertQuestionDepartment expertQuestionDepartment = new ExpertQuestionDepartment();
        expertQuestionDepartment.id = departmentId;
        expertQuestionDepartment.office = office;
        Intent intent = new Intent();
        intent.putExtra("bid", bid);
        intent.putExtra("tag", expertQuestionDepartmentTag);
        intent.putExtra("from", from);
        intent.putExtra("tid", tid);
        intent.putExtra("department", expertQuestionDepartment);
        intent.setClass(context, SelectTopicTypeExpertsActivity.class);
        context.startActivity(intent);
    }

    public static void startInstance(Context context, ExpertQuestionDepartment department, String bid, ExpertQuestionDepartmentTag tag, int from, String tid) {
        Intent intent = new Intent();
        intent.putExtra("bid", bid);
        intent.putExtra("tag", tag);
        intent.putExtra("from", from);
        intent.putExtra("tid", tid);
        intent.putExtra("department", department);
        intent.setClass(context, SelectTopicTypeExpertsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Carries eid and report_type but no tid; onSuccess then hands the adapter an empty tid.
     */
    public static void startInstance(Context context, ExpertQuestionDepartment department, String bid, ExpertQuestionDepartmentTag tag, String eid, String report_type, int from) {
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("bid", bid);
        intent.putExtra("tag", tag);
        intent.putExtra("eid", eid);
        intent.putExtra("report_type", report_type);
        intent.putExtra("from", from);
        intent.setClass(context, SelectTopicTypeExpertsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result with isTopicEdit set, which onSuccess passes to the adapter. No bid or
     * from is passed, so mBid is null and mFrom is -1 in that mode.
     */
    public static void startInstanceForResult(Activity activity,int requestCode,ExpertQuestionDepartment department, ExpertQuestionDepartmentTag tag,String selected_expert_uid){
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("tag", tag);
        intent.putExtra("selected_expert_uid", selected_expert_uid);
        intent.putExtra("isTopicEdit", true);
        intent.setClass(activity, SelectTopicTypeExpertsActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.select_topic_type_expert_question_department);
        mList = findViewById(R.id.select_topic_type_expert_question_department_list);

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("选择提问专家");

        Intent intent = this.getIntent();
        mDepartment = intent.getParcelableExtra("department");
        if (mDepartment != null) {
            try {
                // mOffice is assigned inside the same try, so an unparsable id leaves both
                // mOfficeId at -1 and mOffice null.
                mOfficeId = Integer.valueOf(mDepartment.id);
                mOffice = mDepartment.office;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mBid = intent.getStringExtra("bid");
        mTag = intent.getParcelableExtra("tag");
        mFrom = intent.getIntExtra("from", -1);

        if (mTag != null) {
            if (mTag.tag != null) {
                // Example: office "Pediatrics" with tag "Fever" gives the label "Pediatrics
                // Fever".
                mOffice += " " + mTag.tag;
            }
        }

        // Must run before requesetMineDetail, which uses mClickScreenToReload.
        this.initViews();
        setClickToReloadListener(this);

        registerCloseReceiver("close_send_topic_activity_action");
        BaseTools.collectStringData(this, "10143");// 埋点：智能推荐专家

        this.requesetMineDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up by registerCloseReceiver in onCreate.
        if (mCloseReceiver != null) {
            this.unregisterReceiver(mCloseReceiver);
        }
    }

    /**
     * When offline, shows the failure state and sends no request. Otherwise it shows the
     * full-screen loader on the first load and a dialog on later loads.
     */
    private void requesetMineDetail() {
        if (BaseTools.isNetworkAvailable(this)) {
            if (isFirst) {// 第一次显示loading界面
                mClickScreenToReload.setLoading();
                mClickScreenToReload.setVisibility(View.VISIBLE);
            } else {
                showLoadingDialog(this);
            }
        } else {
            mClickScreenToReload.setloadfail();
            mClickScreenToReload.setVisibility(View.VISIBLE);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        if (mTag != null) {
            // tagid is always sent when a tag exists; office is sent only for a parsed positive
            // id.
            params.put("tagid", mTag.tagid + "");
        }
        if (mOfficeId > 0) {
            params.put("office", String.valueOf(mOfficeId));
        }

        String url = BaseDefine.host + "/topic-add/getexperts";
        // Request id 0 is the id passed back to onStart, onSuccess and onFault.
        LmbRequestRunabel request = new LmbRequestRunabel(this, 0, url, params, this);
        executorService.execute(request);
    }

    @Override
    public void OnReloadClick(View view) {
        requesetMineDetail();
    }

    @Override
    protected void initViews() {
        mClickScreenToReload = getClickToReload();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> params, String ret) {
        // A null body or invalid JSON shows the empty state. A ret other than "0" only shows the
        // server msg as a toast and leaves the screen as it is.
        dismissLoading(this);
        if (ret == null) {
            mClickScreenToReload.setloadEmpty();
            return;
        }

        JSONObject result = null;
        try {
            result = new JSONObject(ret);
        } catch (JSONException e) {
            mClickScreenToReload.setloadEmpty();
            return;
        }

        String resultCode = result.optString("ret");
        if (!"0".equals(resultCode)) {
            Toast.makeText(this, result.optString("msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        SelectTopicTypeExpertData data = SelectTopicTypeExpertData.paseJsonData(result.optJSONObject("data"));
        // First response: the header and the adapter are created once, and the experts are grouped
        // by SelectTopicTypeExpertData.groupingExperts before display.
        if (mData == null) {
            mData = data;
            mHeader = new SelectTopicTypeExpertsHeader(this, mOffice);
            mHeader.setData(mData.user_info, mData.vip_rights);
            mList.addHeaderView(mHeader);

            String eid = this.getIntent().getStringExtra("eid");
            String report_type = this.getIntent().getStringExtra("report_type");
            // The eid/report_type launch carries no tid, so an empty string is used.
            String tid = getIntent().hasExtra("tid") ? this.getIntent().getStringExtra("tid") : "";
            mAdapter = new SelectTopicTypeExpertsAdapter(this, SelectTopicTypeExpertData.groupingExperts(mData.experts), mDepartment, eid, mBid, mTag, mFrom, tid, report_type);
            mAdapter.setTopicEdit(getIntent().getBooleanExtra("isTopicEdit",false));
            mList.setAdapter(mAdapter);

            if (mData == null) {
                mClickScreenToReload.setloadEmpty();
                return;
            } else {
                mClickScreenToReload.setVisibility(View.GONE);
            }
        } else {
            // Later responses keep the existing expert list and refresh only the header's user
            // info and VIP rights.
            mData.user_info = data.user_info;
            mData.vip_rights = data.vip_rights;
            mHeader.setData(mData.user_info, mData.vip_rights);
        }
        isFirst = false;
    }

    @Override
    public void onFault(int id, String url, String ret) {
        dismissLoading(this);
        if (isFirst) {
            mClickScreenToReload.setloadEmpty();
        }
    }

}
