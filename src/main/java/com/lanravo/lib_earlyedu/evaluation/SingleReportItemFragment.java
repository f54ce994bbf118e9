/*
 * Shows one child-evaluation report: the caller supplies bbid, eid, typeNum, eventId and
 * optionally abilityBean through setters before the view is created, and onCreateView either
 * fetches the report with getInfo or rebinds the singleReportInfo already held by the fragment.
 * getInfo parses the response, stores it, fills the views through bindData, and passes its compare
 * data to a SingleReportActicity host's header. A report analytics event is sent at most once per
 * instance, guarded by isFirst; if collectStringData(Context) runs before data arrives, infoisNull
 * defers the event until bindData. scrollY, which onScroll keeps current, is applied again when
 * views are rebuilt, and getScrollableView hands the scroll view to an outer ScrollableHelper.
 */
package com.lanravo.lib_earlyedu.evaluation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_earlyedu.EarlyEducationDefine;
import com.lanravo.lib_earlyedu.GrowUpMilestonesActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.adapter.ReportEvaluateDetailAdapter;
import com.lanravo.lib_earlyedu.adapter.ReportItemAdapter;
import com.lanravo.lib_earlyedu.adapter.ReportTaskNewAdapter;
import com.lanravo.lib_earlyedu.entity.SingleReportInfo;
import com.lanravo.lib_earlyedu.view.SuspendScrollView;
import com.lanravo.widget.ScrollableHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SingleReportItemFragment extends LmbBaseFragment implements View.OnClickListener, SuspendScrollView.OnScrollListener, ScrollableHelper.ScrollableContainer {
    private View contentView;
    private SuspendScrollView sl;
    /**
     * Last vertical offset reported through onScroll; assignViews scrolls a newly built view back
     * to it.
     */
    private int scrollY;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView tvStatusStr;
    private WrapContentListView listSummary;
    private WrapContentListView listEvaluateDetail;
    private WrapContentListView refList;
    private RelativeLayout rlVeryslowly;
    private TextView tvDesc;
    private ImageView ivPic;
    private String bbid;
    private String eid;
    private SingleReportInfo singleReportInfo;
    private Button btZxek;
    private TextView tvOne2One;
    private SingleReportInfo.AbilityBean abilityBean;
    private LinearLayout e_more_ll;
    private LinearLayout tv_2_ll;

    /**
     * Cleared by whichever of the three send paths sends the report event first, so later calls
     * send nothing.
     */
    public boolean isFirst = true;
    /**
     * Public flag set from outside; when true, the next onResume refetches the report and then
     * clears it.
     */
    public boolean isGotoTask = false;
    private String eventId;
    private boolean isClickable = true;
    /**
     * Set when collectStringData(Context) ran with no report yet, so bindData sends the pending
     * event once data is bound.
     */
    private boolean infoisNull = false;
    private TextView tv1;
    private TextView tv2;
    private String typeNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.single_report_item_layout, null);
        TextView more_text = contentView.findViewById(R.id.more_text);
        // The client flag only picks the color of the "more" text: green for that client, red
        // otherwise.
        if (BaseDefine.isClientFlag("lmbang")) {
            more_text.setTextColor(this.getResources().getColor(R.color.green_1));
        } else {
            more_text.setTextColor(this.getResources().getColor(R.color.red_1));
        }
        assignViews();
        // The report object lives on the fragment instance, so a view rebuilt for the same
        // instance is bound from it without a new request.
        if (singleReportInfo == null) {
            getInfo();
        } else {
            bindData(singleReportInfo);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches so the report reflects anything changed while another screen was in front.
        if (isGotoTask) {
            getInfo();
            isGotoTask = false;
        }
        isClickable = true;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Sends the event for data the caller already has; unlike the overload below it leaves
     * infoisNull alone when info is missing.
     */
    public void collectStringData(Context mContext, SingleReportInfo info) {
        if (isFirst && info != null && mContext != null) {
            // Payload is eid|typeNum|desc_type|bbid| followed by a space; typeNum or eid that were
            // never set appear as "null".
            BaseTools.collectStringData(mContext, eventId, eid + "|" + typeNum + "|" + info.desc_type + "|" + bbid + "| ");
            isFirst = false;
        }
    }

    /**
     * Sends the event from the fragment's own report, or, if none has loaded yet, marks it pending
     * for bindData.
     */
    public void collectStringData(Context mContext) {
        if (singleReportInfo != null) {
            if (isFirst && mContext != null) {
                BaseTools.collectStringData(mContext, eventId, eid + "|" + typeNum + "|" + singleReportInfo.desc_type + "|" + bbid + "| ");
                isFirst = false;
            }
        } else {
            infoisNull = true;
        }
    }

    private void assignViews() {
        sl = contentView.findViewById(R.id.sl1);
        tvStatusStr = contentView.findViewById(R.id.tv_status_str);
        listSummary = contentView.findViewById(R.id.list_summary);
        listEvaluateDetail = contentView.findViewById(R.id.list_evaluate_detail);
        refList = contentView.findViewById(R.id.ref_list);
        rlVeryslowly = contentView.findViewById(R.id.rl_veryslowly);
        tvDesc = contentView.findViewById(R.id.tv_desc);
        ivPic = contentView.findViewById(R.id.iv_pic);
        tv1 = contentView.findViewById(R.id.tv_1);
        tv2 = contentView.findViewById(R.id.tv_2);
        tv_2_ll = contentView.findViewById(R.id.tv_2_ll);
        e_more_ll = contentView.findViewById(R.id.e_more_ll);
        e_more_ll.setOnClickListener(this);
        btZxek = contentView.findViewById(R.id.bt_zxek);
        btZxek.setOnClickListener(this);
        tvOne2One = contentView.findViewById(R.id.tv_one2one);
        tvOne2One.setOnClickListener(this);
        // Restores the offset the previous view had reached; on first creation scrollY is 0 and
        // nothing moves.
        sl.scrollBy(0, scrollY);
        screenToReload = contentView.findViewById(R.id.click_reload);
        // Tapping the reload overlay simply repeats the same request with the current parameters.
        screenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getInfo();
            }
        });
    }

    /**
     * Each section is shown only when its data is non-empty. The whole body sits in one try block,
     * so an exception part way, for example from Color.parseColor on a malformed color, leaves
     * every later section unbound.
     */
    public void bindData(SingleReportInfo info) {
        if (info != null) {
            try {
                // Sends the event that collectStringData deferred because the report had not
                // loaded then.
                if (infoisNull && isFirst) {
                    BaseTools.collectStringData(getActivity(), eventId, eid + "|" + typeNum + "|" + info.desc_type + "|" + bbid + "| ");
                    isFirst = false;
                    infoisNull = false;
                }
                tvStatusStr.setText(info.ability_desc + "");
                if (info.color != null) {
                    // Color.parseColor expects forms such as "#RRGGBB"; anything else throws and
                    // stops binding here.
                    tvStatusStr.setTextColor(Color.parseColor(info.color + ""));
                }

                if (info.evaluate_detail != null && info.evaluate_detail.size() > 0) {
                    // Adapters need an Activity; when the fragment is detached the list is left
                    // empty and tv1 keeps its previous visibility.
                    if (getActivity() != null) {
                        listEvaluateDetail.setAdapter(new ReportEvaluateDetailAdapter(getActivity(), info.evaluate_detail));
                        tv1.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv1.setVisibility(View.GONE);
                }
                if (info.newTasks != null && info.newTasks != null && info.newTasks.size() > 0) {
                    if (getActivity() != null) {
                        refList.setAdapter(new ReportTaskNewAdapter(getActivity(), this, info.newTasks));
                    }
                    tv2.setVisibility(View.VISIBLE);
                    tv_2_ll.setVisibility(View.VISIBLE);
                } else {
                    tv2.setVisibility(View.GONE);
                    tv_2_ll.setVisibility(View.GONE);
                }
                // A value of 1 swaps the summary list for a single picture-and-text block; if
                // summary is null in that case, neither view's visibility is changed.
                if (info.is_veryslowly == 1) {
                    if (info.summary != null) {
                        listSummary.setVisibility(View.GONE);
                        rlVeryslowly.setVisibility(View.VISIBLE);
                        // RoundedBitmapDisplayer(360) rounds corners with a 360 px radius, so
                        // images up to 720 px across come out circular.
                        imageLoader.displayImage(info.summary.pic, ivPic, new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(360)).build());
                        tvDesc.setText(info.summary.desc + "");
                    }
                } else {
                    listSummary.setVisibility(View.VISIBLE);
                    rlVeryslowly.setVisibility(View.GONE);
                    if (info.summary != null && info.summary.list != null) {
                        if (getActivity() != null) {
                            listSummary.setAdapter(new ReportItemAdapter(getActivity(), info.summary.list, "0"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAbilityBean(SingleReportInfo.AbilityBean abilityBean) {
        this.abilityBean = abilityBean;
    }

    /**
     * Overlay covering the content while loading or after a failure; hidden only after a
     * successful response.
     */
    ClickScreenToReload screenToReload;

    /**
     * Requests the single report for bbid and eid with mvc=1; ability_type narrows it to one
     * ability when abilityBean is set.
     */
    private void getInfo() {
        GetRequest getRequest = OkGo.get(BaseDefine.host + EarlyEducationDefine.singleReportInfo);
        getRequest.params("mvc", "1", new boolean[0])
                .params("bbid", bbid, new boolean[0])
                .params("eid", eid, new boolean[0]);
        if (abilityBean != null) {
            getRequest.params("ability_type", abilityBean.id, new boolean[0]);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Shows the loading state, and switches straight to the failure state when no
                // network is available, although the request is still sent.
                screenToReload.setVisibility(View.VISIBLE);
                screenToReload.setLoading();
                if (getActivity() != null && !BaseTools.isNetworkAvailable(getActivity())) {
                    screenToReload.setloadfail();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult mResult = null;
                try {
                    mResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    screenToReload.setloadfail();
                    return;
                }
                // Only ret "0" counts as success; any other ret leaves the overlay in whatever
                // state onBefore left it.
                if (mResult != null && mResult.ret.equals("0")) {
                    screenToReload.setVisibility(View.GONE);
                    JSONObject jsonObject = (JSONObject) mResult.data;
                    singleReportInfo = SingleReportInfo.paseJsonData(jsonObject);
                    bindData(singleReportInfo);
                    // Only a SingleReportActicity host has a header to fill with the comparison
                    // data.
                    if (getActivity() != null && getActivity() instanceof SingleReportActicity) {
                        ((SingleReportActicity) getActivity()).bindHeadView(singleReportInfo.compare);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or HTTP errors show the failure state so the user can tap to reload.
                screenToReload.setloadfail();
            }
        });
    }

    public void setBbid(String bbid) {
        this.bbid = bbid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }


    @Override
    public void onClick(View v) {
        // Both buttons open the same expert list; each first logs its own event, and the tvOne2One
        // event carries the same fields as the report event.
        if (v == btZxek || v == tvOne2One) {
            if (v == btZxek) {
                if(getActivity()==null){
                    return;
                }
                BaseTools.collectStringData(getActivity(), "10169", " | | |" + bbid + "| ");
            } else if (v == tvOne2One) {
                if(getActivity()==null){
                    return;
                }
                BaseTools.collectStringData(getActivity(), "10170", eid + "|" + typeNum + "|" + singleReportInfo.desc_type + "|" + bbid + "| ");
            }
            if (getActivity() != null) {
                AppManagerWrapper.getInstance().getAppManger().startExpertList(getContext(), -1, "2", "10");
            }
        } else if (e_more_ll == v) {
            GrowUpMilestonesActivity.startActivity(getActivity(), bbid, "3");
            BaseTools.collectStringData(getActivity(), "21288");
        }
    }

    public SingleReportInfo getSingleReportInfo() {
        return singleReportInfo;
    }

    public void setTypeNum(String typeNum) {
        this.typeNum = typeNum;
    }

    @Override
    public void onScroll(int y) {
        scrollY = y;
    }

    @Override
    public View getScrollableView() {
        return sl;
    }
}
