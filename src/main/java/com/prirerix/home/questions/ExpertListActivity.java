/*
 * Shows a screen of expert lists split into department tabs, with an optional quick-question panel
 * and a membership banner, all built from one GET to /diagnose-expert/index. onCreate reads the
 * launch extras, wires the views and pager, fetches the index and registers for bus events. A
 * membership-status event or a tap on the reload view repeats the fetch. The parsed response is
 * walked item by item: type 4 items rebuild one ExpertListFragment per department, type 3 items
 * fill the quick-question holder, and type 2 items set up the banner. The tab to open comes from
 * the launch department id or, without one, from the server's location office, and only that
 * fragment is handed the experts already in the response. An expert's ask button either returns
 * the expert to the caller, when launched for a result, or opens the question description screen.
 */
package com.prirerix.home.questions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.text.HtmlCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.questions.adapter.viewholder.ExpertQAMainQuickQAHolder;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.prirerix.home.questions.entities.ExpertQAMainBean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.TabHTopicFragAdapter;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.SlidingTabLayout;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ExpertListActivity extends LmbBaseActivity {

    /**
     * Extra key whose presence marks a launch for result; its value is the request code.
     */
    private static final String RESULT_CODE = "RESULT_CODE";
    private static final String DEPARTMENT_ID = "departmentId";
    private SlidingTabLayout     tabLayout;
    private ViewPager            vpFragmentsContainer;
    private LinearLayout         llVip;
    private RelativeLayout       rlVipMsg;
    private TextView             tvViewMsg;
    private ImageView            ivClose;
    private TextView             tvQuickQaTitle;
    private TextView             tvQuickQaMsg;
    private ConstraintLayout     clLayout;
    private RoundAngleImageView  ivImage;
    private LinearLayout         llQuickQa;
    private ClickScreenToReload  clickScreenToReload;
    /**
     * Backing list shared with the pager adapter; it is cleared and refilled on each fetch, so the
     * adapter has to be notified afterwards.
     */
    private ArrayList<Fragment>  mFragments;
    private FragmentPagerAdapter mFragmentPagerAdapter;
    private ExpertQAMainBean     mExpertQAMainBean;
    private ExpertQAMainQuickQAHolder mExpertQAMainQuickQAHolder;
    private String mSourceFrom;
    /**
     * Stays -1 when the launch intent carries no question type; passed unchanged to every
     * department fragment and to the tracking calls.
     */
    private int    question_type = -1;
    /**
     * Department the caller wants opened first; when null or empty, the server's location office
     * decides instead.
     */
    private String departmentId;

    /**
     * Plain launch: no RESULT_CODE extra is put, so a later ask tap opens the description screen
     * instead of finishing with a result.
     */
    public static void start(@NonNull Context context, int questionType, String departmentId, String source_from) {
        Intent intent = new Intent(context, ExpertListActivity.class);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra("source_from", source_from);
        intent.putExtra("question_type", questionType);
        context.startActivity(intent);
    }

    /**
     * Puts the request code under RESULT_CODE as well as passing it to startActivityForResult;
     * addFragment checks only that this extra exists, so an ask tap finishes this screen with
     * section and expert_uid.
     */
    public static void startActivityForResult(@NonNull Activity activity, @Nullable String departmentId, int code, String source_from, int questionType) {
        Intent intent = new Intent(activity, ExpertListActivity.class);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra(RESULT_CODE, code);
        intent.putExtra("source_from", source_from);
        intent.putExtra("question_type", questionType);
        activity.startActivityForResult(intent, code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_expert_list);
        // Extras are read before initView and getData because the fragments created from the
        // response copy question_type, mSourceFrom and departmentId.
        mSourceFrom = getIntent().getStringExtra("source_from");
        question_type = getIntent().getIntExtra("question_type", -1);
        departmentId = getIntent().getStringExtra(DEPARTMENT_ID);
        initView();
        getData();
        // Registered with this activity as lifecycle owner so that refreshVipStatusChanged
        // receives bus events on the main thread.
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipStatusChanged(BusData data) {
        // Other bus ids are ignored; a membership change re-fetches the whole index so the banner
        // and the lists reflect the new status.
        if ("vip_status_change".equals(data.getId())) {
            getData();
        }
    }

    private void fromExposure() {
        AppManagerWrapper.getInstance().getAppManger().rapidlyQuestionsExposure(this, mSourceFrom, question_type);
    }

    private void initView() {
        TitleHeaderBar mTitleHeaderBar = getTitleHeaderBar();
        mTitleHeaderBar.setVisibility(View.VISIBLE);
        mTitleHeaderBar.setTitle("专家列表");
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        vpFragmentsContainer = (ViewPager) findViewById(R.id.vp_fragments_container);
        tvViewMsg = (TextView) findViewById(R.id.tv_view_msg);
        rlVipMsg = (RelativeLayout) findViewById(R.id.rl_vip_msg);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvQuickQaTitle = (TextView) findViewById(R.id.tv_quick_qa_title);
        llVip = (LinearLayout) findViewById(R.id.ll_vip);
        tvQuickQaMsg = (TextView) findViewById(R.id.tv_quick_qa_msg);
        llQuickQa = (LinearLayout) findViewById(R.id.ll_quick_qa);
        clLayout = (ConstraintLayout) findViewById(R.id.cl_layout);
        ivImage = (RoundAngleImageView) findViewById(R.id.iv_image);
        // The reload view serves as loading, empty and failure indicator; tapping it repeats the
        // index request.
        clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        // The pager and the quick-question holder must exist before getData's callback reaches
        // setData, which uses both.
        initViewPager();
        initExpertQAMainQuickQA();
    }

    private void initExpertQAMainQuickQA() {
        // Inflated without a parent, so explicit layout params give it full width before it is
        // added to llQuickQa.
        View quickQAView = LayoutInflater.from(this).inflate(R.layout.question_quick_qa_item, null);
        quickQAView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        llQuickQa.addView(quickQAView);

        // The holder is created once here and refilled by setData on each response.
        BaseViewHolder baseViewHolder = new BaseViewHolder(quickQAView);
        mExpertQAMainQuickQAHolder = new ExpertQAMainQuickQAHolder(baseViewHolder);
    }

    private void initViewPager() {
        mFragments = new ArrayList<>();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The adapter keeps a reference to mFragments, so the clear and add calls in setupExpertQA
        // change what the pager shows once it is notified.
        mFragmentPagerAdapter = new TabHTopicFragAdapter(supportFragmentManager, mFragments);
        vpFragmentsContainer.setAdapter(mFragmentPagerAdapter);
    }

    private void getData() {
        final String url = BaseDefine.host + "/diagnose-expert/index";
        // Failure paths leave the reload view visible: an unparsable body or a non-zero ret shows
        // the empty state, with a non-zero ret also toasting the server message, while a network
        // error shows the failure state.
        OkGo.<String>get(url)
                .params("mvc", "1")
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        clickScreenToReload.setLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult object = GsonDealWith.parseLmbResult(s, JsonObject.class);
                        if (object != null) {
                            if ("0".equals(object.ret) && !(object.data == null)) {
                                // Order matters: setData builds the tabs and panels, collectData
                                // then reads burying_point from the same bean, and only then is
                                // the loading view hidden.
                                mExpertQAMainBean = ExpertQAMainBean.parse((JsonObject) object.data);
                                setData();
                                collectData();
                                clickScreenToReload.setVisibility(View.GONE);
                            } else {
                                ToolWidget.showShortToast(ExpertListActivity.this, object.ret, object.msg);
                                clickScreenToReload.setloadEmpty();
                            }
                        } else {
                            clickScreenToReload.setloadEmpty();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        clickScreenToReload.setloadfail();
                    }
                });
    }

    private void collectData() {
        // Falls back to -1 when the response has no burying_point; for example, source "home" and
        // type 2 produce "home|2| | | ", and a null source is concatenated as "null".
        int questionType = -1;
        if (mExpertQAMainBean != null && mExpertQAMainBean.burying_point != null) {
            questionType = mExpertQAMainBean.burying_point.question_type;
        }
        ToolCollecteData.collectStringData(this, "21738", mSourceFrom + "|" + questionType + "| | | ");
    }

    private void setData() {
        // A null list leaves every panel as it was; items of other types are skipped, and each
        // recognised type is cast to its matching subclass.
        List<ExpertQAMainBean.ItemBean> list = mExpertQAMainBean.list;
        if (list != null) {
            for (ExpertQAMainBean.ItemBean itemBean : list) {
                if (4 == itemBean.getItemType()) {
                    ExpertQAMainBean.ExpertQAItem expertQAItem = (ExpertQAMainBean.ExpertQAItem) itemBean;
                    setupExpertQA(expertQAItem);
                } else if (3 == itemBean.getItemType()) {
                    // Exposure is reported each time a quick-question item is rendered, using the
                    // question_type field from the launch intent.
                    fromExposure();
                    ExpertQAMainBean.QuickQAItem expertQuickQAItem = (ExpertQAMainBean.QuickQAItem) itemBean;
                    // This local shadows the field: the holder receives the item's own question
                    // type, while the fragments and the exposure call keep the launch value.
                    int question_type = expertQuickQAItem.expert_data.question_type;
                    mExpertQAMainQuickQAHolder.convertQuickQA(expertQuickQAItem);
                    mExpertQAMainQuickQAHolder.convertQuestionTypeFrom(question_type,mSourceFrom);
                } else if (2 == itemBean.getItemType()) {
                    ExpertQAMainBean.VipCardItem vipCardItem = (ExpertQAMainBean.VipCardItem) itemBean;
                    setupVip(vipCardItem);
                }
            }
        }
    }

    /**
     * 设置专家问答
     */
    private void setupExpertQA(ExpertQAMainBean.ExpertQAItem expertQAItem) {

        // Without departments, the existing tabs and fragments are left untouched.
        List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> offices = expertQAItem.offices;
        if(offices == null){
            return;
        }
        String[] departments = new String[offices.size()];
        // Cleared before refilling so that a repeated fetch replaces the tabs instead of appending
        // a second set; departments[i] and fragment i stay aligned with offices[i].
        mFragments.clear();
        for (int i = 0, count = offices.size(); i < count; i++) {
            ExpertQAMainBean.ExpertQAItem.DepartmentItem department = offices.get(i);
            addFragment(department.office_id, department.office_name);
            departments[i] = department.office_name;
        }

        tvQuickQaTitle.setText(expertQAItem.module_title);
        tvQuickQaMsg.setText(expertQAItem.module_subTitle);
        tabLayout.setViewPager(vpFragmentsContainer, departments);
        // location_office_id is turned into a string so it can be compared with office_id values
        // and with the launch department id.
        String officeId = String.valueOf(expertQAItem.location_office_id);

        setCurrentItem(expertQAItem, offices, officeId);
    }

    private void addFragment(String officeId, String officeName) {
        // Each fragment gets its own office id as its section, plus the activity-wide question
        // type, source and requested department.
        ExpertListFragment expertListFragment = ExpertListFragment.newInstance(officeId, officeName, question_type,
                mSourceFrom, departmentId);
        expertListFragment.setClickAskBtnListener(new ExpertListFragment.ClickAskBtnListener() {
            @Override
            public void onClickAsk(ExpertInfoBean expertInfoBean, String section) {
                // A null expert is ignored.
                if (expertInfoBean != null) {
                    // The extra exists only when startActivityForResult launched this screen; the
                    // caller then receives the section and expert uid with RESULT_OK, and this
                    // screen closes.
                    if (getIntent().hasExtra(RESULT_CODE)) {
                        Intent intent = new Intent();
                        intent.putExtra("section", section);
                        intent.putExtra("expert_uid", expertInfoBean.expert_uid);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // Otherwise the click is reported and the problem description screen
                        // opens, while this activity stays in the back stack.
                        AppManagerWrapper.getInstance().getAppManger().expertClick(ExpertListActivity.this, mSourceFrom, question_type, departmentId);
                        AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(ExpertListActivity.this,
                                section, expertInfoBean.expert_uid, mSourceFrom);
                    }

                }
            }
        });
        mFragments.add(expertListFragment);
    }

    /**
     * 设置选中项
     */
    private void setCurrentItem(ExpertQAMainBean.ExpertQAItem expertQAItem,
                                List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> offices, String officeId) {


        // Reads the launch department id again; it holds the same value as the departmentId field.
        String departmentId = getIntent().getStringExtra(DEPARTMENT_ID);
        int defaultPosition = -1;
        // With a requested department, the tab opens on it, but its fragment gets the index's
        // experts only when it is also the server's location office. For example, with office ids
        // "11", "12", "13", a request for "12" and location 12 give position 1 with preloaded
        // experts. Location 13 gives position 1 without them, so that fragment requests its own
        // list.
        if (!TextUtils.isEmpty(departmentId)) {

            defaultPosition = getPosition(offices, departmentId);

            if (defaultPosition != -1 && departmentId.equals(officeId)){
                // setListData only takes effect before the fragment's onCreate, where its adapter
                // is built from the stored list; a preloaded fragment then skips its first network
                // request.
                try {
                    ((ExpertListFragment) mFragments.get(defaultPosition)).setListData(expertQAItem.experts);
                } catch (Exception ignored) {
                }
            }
        } else {
            // Without a requested department, the server's location office picks both the tab and
            // the preloaded fragment.
            defaultPosition = getPosition(offices, officeId);
            if (defaultPosition != -1) {
                try {
                    ((ExpertListFragment) mFragments.get(defaultPosition)).setListData(expertQAItem.experts);
                } catch (Exception ignored) {

                }
            }
        }
        // Tells the pager the fragment list changed before a tab is selected; a position of -1
        // leaves the pager on its current item.
        mFragmentPagerAdapter.notifyDataSetChanged();
        if (defaultPosition != -1) {
            vpFragmentsContainer.setCurrentItem(defaultPosition);
        }
    }

    /**
     * 根据科室id 获取该科室在tab中的位置
     */
    private int getPosition(List<ExpertQAMainBean.ExpertQAItem.DepartmentItem> offices, String officeId) {
        // Linear search by office id; returns the first match, or -1 for a null id or when nothing
        // matches.
        if (officeId != null) {
            for (int i = 0, size = offices.size(); i < size; i++) {
                ExpertQAMainBean.ExpertQAItem.DepartmentItem item = offices.get(i);
                if (officeId.equals(item.office_id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 设置会员信息
     */
    private void setupVip(ExpertQAMainBean.VipCardItem vipCardItem) {
        // The container is shown for any vip item, so a null vip_card hides both inner layouts and
        // leaves it empty.
        llVip.setVisibility(View.VISIBLE);

        final ExpertQAMainBean.VipCardItem.Bean vipCard = vipCardItem.vip_card;
        if (vipCard != null) {
            // is_vip 0 shows the promotional image, logs its exposure and opens vipCard.url in a
            // web view on tap; any other value shows the member message instead.
            if (vipCard.is_vip == 0) {
                //不开通时相应的处理
                clLayout.setVisibility(View.VISIBLE);
                rlVipMsg.setVisibility(View.GONE);
                String picture = vipCard.picture;
                // Animated pictures go through the gif loader; other pictures use the static
                // loader.
                if (ToolString.isGif(picture)) {
                    ImageLoaderNew.loadGif(ivImage, picture, null);
                } else {
                    ImageLoaderNew.loadStringRes(ivImage, picture,
                            DefaultImageLoadConfig.optionsPicNotDef());
                }
                clLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToolCollecteData.collectStringData(ivImage.getContext(),
                                "21680", "0|12| | | ");
                        AppManagerWrapper.getInstance().getAppManger().startBaseWebView(view.getContext(),
                                vipCard.url);
                    }
                });
                ToolCollecteData.collectStringData(ivImage.getContext(),
                        "21679", "0|12| | | ");
            } else {
                clLayout.setVisibility(View.GONE);
                rlVipMsg.setVisibility(View.VISIBLE);
                // vip_desc is rendered as HTML, so markup sent by the server shows as styled text.
                tvViewMsg.setText(HtmlCompat.fromHtml(vipCard.vip_desc, HtmlCompat.FROM_HTML_MODE_LEGACY));
                // The close icon appears only when close is "1"; tapping it hides the whole banner
                // locally and tells the server through closeVip.
                ivClose.setVisibility("1".equals(vipCard.close) ? View.VISIBLE : View.GONE);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        llVip.setVisibility(View.GONE);
                        closeVip();
                    }
                });
            }
        } else {
            clLayout.setVisibility(View.GONE);
            rlVipMsg.setVisibility(View.GONE);
        }
    }

    private void closeVip() {
        // The response is ignored, so the banner stays hidden whatever the server answers.
        final String url = BaseDefine.host + "/diagnose-expert/closeviptips";
        OkGo.<String>get(url)
                .params("mvc", "1")
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });
    }


}
