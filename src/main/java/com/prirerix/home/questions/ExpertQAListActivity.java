/*
 * Builds the quality Q&A list screen: one request to the quality-list endpoint returns
 * departments, tags, the first page of questions for the chosen department and an optional
 * monthly-plan banner. The response lands in the data LiveData, whose observer fills the banner,
 * creates one ExpertQAListFragment per department tab and selects the tab matching the requested
 * or located department. Loading and error state travel separately through initFlag and
 * initErrorFlag to the reload overlay. The banner button starts goPay, which fetches payment
 * details and hands them to QAPayManager; a completed payment reloads everything through
 * getData(false).
 */
package com.prirerix.home.questions;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertQAListBean;
import com.prirerix.home.questions.pay.PayBean;
import com.prirerix.home.questions.pay.QAPayManager;
import com.prirerix.home.questions.pay.QAPayResultListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.SlidingTabLayout;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Title: 优质问答列表
 */
public class ExpertQAListActivity extends LmbBaseActivity {

    /**
     * DEPARTMENT_ID and TAG_ID are copied into departmentIdData and tagIdData in onCreate, and
     * from there drive both the request parameters and the initial tab and tag selection.
     */
    public static final String DEPARTMENT_ID = "DEPARTMENT_ID";
    public static final String TAG_ID = "TAG_ID";
    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Banner views assigned in onCreate after setContentView; they are used only by the data
     * observer, which bindData attaches after they are set.
     */
    private ConstraintLayout coinGuideContent;
    private TextView tvGuideAction;
    private TextView tvGuideTxt;

    public static void start(Context mContext, String from) {
        // Empty strings, not null, are passed: the request then still sends office_id and tag_id
        // as empty values, while tab selection treats the empty department id as absent.
        start(mContext, "", "", from);
    }

    /**
     * @param mContext
     * @param department_id 科室id
     * @param tag_id        标签
     * @param from          入口
     */
    public static void start(Context mContext, String department_id, String tag_id, String from) {
        Intent intent = new Intent(mContext, ExpertQAListActivity.class);
        intent.putExtra(DEPARTMENT_ID, department_id);
        intent.putExtra(TAG_ID, tag_id);
        intent.putExtra(EXTRA_FROM, from);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids are stored before getData runs because getData reads them for its parameters.
        departmentIdData.setValue(getIntent().getStringExtra(DEPARTMENT_ID));
        tagIdData.setValue(getIntent().getStringExtra(TAG_ID));
        // The first request starts before the layout; its loading, error and data values are held
        // by their LiveData and handed over when bindData attaches the observers.
        getData(false);
        setContentView(R.layout.activity_expert_qa_list);
        // Tapping the reload overlay repeats the full request, so tabs are rebuilt from the new
        // response.
        getClickToReload().setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                getData(false);
            }
        });
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("问答列表");
        getTitleHeaderBar().setDividerVisibility(View.GONE);
        tvGuideAction = findViewById(R.id.tv_guide_action);
        tvGuideTxt = findViewById(R.id.tv_guide_txt);
        coinGuideContent = findViewById(R.id.coin_guide_content);
        ImageView ivSearch = new ImageView(this);
        int leftRightPadding = SizeUtils.dp2px(15);
        int topBottomPadding = SizeUtils.dp2px(6);
        ivSearch.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
        ivSearch.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(50), ViewGroup.LayoutParams.MATCH_PARENT));
        ivSearch.setImageResource(R.drawable.pp_5600_yywd_top_ss);
        getTitleHeaderBar().setCustomizedRightView(ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//搜索
                AppManagerWrapper.getInstance().getAppManger().startSearchOverallAct(v.getContext(), 11, "");
            }
        });
        // Hidden at first; the initFlag observer shows it as a loading indicator when bindData
        // passes on the pending request state.
        getClickToReload().setVisibility(View.GONE);
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to 1, so the neighbours of the current page are still
        // kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Any exception here, such as a failed cast, is swallowed so a tab change
                    // never crashes; otherwise the selected fragment scrolls its list to the top.
                    FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
                    ExpertQAListFragment fragment = null;
                    if (adapter != null) {
                        fragment = (ExpertQAListFragment) adapter.getItem(position);
                    }
                    if (fragment != null) {
                        fragment.scrollToTop();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bindData(tabLayout, viewPager);
        RxBus.getDefault().registerLifeOwner(this, this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshVipStatusChanged(BusData busData) {
        if ("vip_status_change".equals(busData.getId())) {
            // With justVipInfo set, a successful response only clears the error state; its parsed
            // data is not published, so tabs and banner stay as they were.
            getData(true);
        }
    }

    /**************************************************************data**************************************************************/
    private MutableLiveData<ExpertQAListBean> data = new MutableLiveData<>();
    private MutableLiveData<String> departmentIdData = new MutableLiveData<>();
    private MutableLiveData<String> tagIdData = new MutableLiveData<>();

    /**
     * Only true is acted on, by showing the loading overlay; hiding it is left to the
     * initErrorFlag observer.
     */
    private MutableLiveData<Boolean> initFlag = new MutableLiveData<>();//初始化flag
    /**
     * null means the last request succeeded and hides the overlay; a non-null value shows the
     * failure state with reload.
     */
    private MutableLiveData<Throwable> initErrorFlag = new MutableLiveData<>();//初始化错误

    private void bindData(final SlidingTabLayout tabLayout, final ViewPager viewPager) {
        initFlag.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean loading) {
                if (loading != null && loading) {
                    getClickToReload().setVisibility(View.VISIBLE);
                    getClickToReload().setLoading();
                }
            }
        });
        initErrorFlag.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable error) {
                if (error != null) {
                    getClickToReload().setVisibility(View.VISIBLE);
                    getClickToReload().setloadfail();
                } else {
                    getClickToReload().setVisibility(View.GONE);
                    getClickToReload().setloadEnd();
                }
            }
        });
        data.observe(this, new Observer<ExpertQAListBean>() {
            @Override
            public void onChanged(@Nullable ExpertQAListBean data) {
                if (data == null) {
                    return;
                }
                List<ExpertQAListBean.Department> departments = data.offices;
                List<ExpertQAListBean.Tag> tags = data.tags;
                String departmentId = departmentIdData.getValue();
                final ExpertQAListBean.MonthlyInfoBean monthly_info = data.monthly_info;
                // The banner appears only when monthly_info is present, and its impression is
                // logged each time data arrives.
                if (monthly_info != null) {
                    coinGuideContent.setVisibility(View.VISIBLE);
                    tvGuideTxt.setText(monthly_info.tips);
                    tvGuideAction.setText(monthly_info.btn_text);
                    ToolCollecteData.collectStringData(ExpertQAListActivity.this, "21960", monthly_info.type + "|2| | | ");
                    // Type 3 hides the action button and shows the tip in red; every other type
                    // shows the button with dark text.
                    if (monthly_info.type != 3) {
                        tvGuideAction.setVisibility(View.VISIBLE);
                        tvGuideTxt.setTextColor(Color.parseColor("#222222"));
                    } else {
                        tvGuideAction.setVisibility(View.GONE);
                        tvGuideTxt.setTextColor(Color.parseColor("#F76045"));
                    }
                    // The listener captures this response's monthly_info, so the click log uses
                    // the type from the response that filled the banner.
                    tvGuideAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToolCollecteData.collectStringData(ExpertQAListActivity.this, "21961", monthly_info.type + "|2| | | ");
                            goPay();
                        }
                    });
                } else {
                    coinGuideContent.setVisibility(View.GONE);
                }
                // Stays 0 when the response has no department list, so the pager falls back to its
                // first page.
                int index = 0;
                if (departments != null) {
                    ArrayList<Fragment> fragmentList = new ArrayList<>();
                    String[] departmentNames = new String[departments.size()];
                    boolean haveDepartmentId = !TextUtils.isEmpty(departmentId);
                    int indexByDepartmentId = -1;
                    int indexByLocation = 0;
                    // If ids repeat, both matches take the last matching department. Example:
                    // office ids 5, 8, 12 with requested "8" and location 12 select index 1; with
                    // an empty requested id they select 2; with neither matching they select 0.
                    for (int j = 0; j < departments.size(); j++) {
                        ExpertQAListBean.Department department = departments.get(j);
                        // office_id is compared as text because the requested id arrives as an
                        // Intent string.
                        if (haveDepartmentId && departmentId.equals(String.valueOf(department.office_id))) {
                            indexByDepartmentId = j;
                        }
                        if (data.location_office_id == department.office_id) {
                            indexByLocation = j;
                        }
                    }
                    // 没有匹配的科室时选中定位科室
                    if (indexByDepartmentId == -1) {
                        indexByDepartmentId = indexByLocation;
                    }
                    // Only the selected department's fragment receives the tags, the tag matching
                    // tagIdData and the already fetched list with its last-page flag; the others
                    // get just their department.
                    for (int i = 0; i < departments.size(); i++) {
                        ExpertQAListBean.Department department = departments.get(i);
                        departmentNames[i] = department.office_name;
                        ExpertQAListFragment instance;
                        if (indexByDepartmentId == i) {
                            ExpertQAListBean.Tag recommend_tag_info = null;
                            if (tags != null) {
                                // The first tag whose id equals the requested tag id becomes
                                // recommend_tag_info; with no match it stays null.
                                for (ExpertQAListBean.Tag tag : tags) {
                                    if (tag.tag_id.equals(tagIdData.getValue())) {
                                        recommend_tag_info = tag;
                                        break;
                                    }
                                }
                            }
                            instance = ExpertQAListFragment.createInstance(department, tags, recommend_tag_info, data.list, data.is_last_page);
                        } else {
                            instance = ExpertQAListFragment.createInstance(department);
                        }
                        fragmentList.add(instance);
                    }
                    // Existing fragments are cleared before the new set is attached, since every
                    // data value rebuilds the whole tab list.
                    tabLayout.clearAllFragment(getSupportFragmentManager());
                    tabLayout.setViewPager(viewPager, departmentNames, ExpertQAListActivity.this, fragmentList);
                    index = indexByDepartmentId;
                }
                viewPager.setCurrentItem(index);
            }
        });
    }

    /**
     * justVipInfo only decides whether a successful response is published; the request is the same
     * either way. It always asks for page 1 with 20 items and adds the department and tag ids when
     * they are not null. Its callbacks drive initFlag and initErrorFlag in both modes, so even a
     * VIP refresh shows the loading overlay.
     */
    private void getData(final boolean justVipInfo) {
        GetRequest request = OkGo.get(BaseDefine.host + "/diagnose-index/qualitylist");
        request.params("mvc", "1");
        request.params("page", "1");
        request.params("page_size", 20);
        if (departmentIdData.getValue() != null) {
            request.params("office_id", departmentIdData.getValue());
        }
        if (tagIdData.getValue() != null) {
            request.params("tag_id", tagIdData.getValue());
        }
        request.params("tag_id", tagIdData.getValue());
        request.params("sort", 2);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                // initFlag turns true before sending and false afterwards; the false value changes
                // nothing on screen.
                initFlag.setValue(true);
            }

            @Override
            public void onAfter(String s, Exception e) {
                initFlag.setValue(false);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = GsonDealWith.parseLmbResult(s, JsonObject.class);
                ExpertQAListBean data;
                // ret "0" means success: the error flag is cleared first, which hides the overlay,
                // and only then is the data published, unless justVipInfo is set.
                if ("0".equals(result.ret)) {
                    data = GsonDealWith.getGson().fromJson((JsonElement) result.data, ExpertQAListBean.class);
                    initErrorFlag.setValue(null);
                    if (justVipInfo) {//不刷新列表
                        return;
                    }
                    ExpertQAListActivity.this.data.setValue(data);
                } else {
                    // A non-zero ret turns the server message into an error value that shows the
                    // failure overlay; the previous data stays in place.
                    initErrorFlag.setValue(new Exception(result.msg));
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network exception is passed to the same error path.
                initErrorFlag.setValue(e);
            }
        });
    }


    /**
     * Requests payment details for the monthly offer behind a loading dialog, which is dismissed
     * on both success and error. A usable payload goes to payResult; otherwise the server message
     * is toasted, and a network error only removes the dialog.
     */
    private void goPay() {
        GetRequest request = OkGo.get(BaseDefine.host + "/diagnose-listen/submit");
        request.params("mvc", 1);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                showLoadingDialog(ExpertQAListActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoading(ExpertQAListActivity.this);
                com.prirerix.home.gsonParser.LmbRequestResult result = com.prirerix.home.gsonParser.GsonDealWith.parseLmbResult(s, PayBean.class);
                if ("0".equals(result.ret) && result.data != null) {
                    payResult((PayBean) result.data);
                } else {
                    Toast.makeText(ExpertQAListActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                dismissLoading(ExpertQAListActivity.this);
            }
        });
    }

    /**
     * Configures and shows a QAPayManager for this bean. On success it hides the manager and calls
     * getData(false), so tabs and banner are rebuilt from a fresh response; on failure it only
     * hides it.
     */
    private void payResult(PayBean bean) {
        if (bean != null) {
            QAPayManager payManager = new QAPayManager(this);
            payManager.setPayBean(bean);
            payManager.setSourceFrom("21");
            payManager.setInitiative(true);
            payManager.setBayMonthly(true);
            payManager.setReversibility(false);
            payManager.setQaPayResultListener(new QAPayResultListener() {
                @Override
                public void onSuccess() {
                    payManager.hide();
                    getData(false);
                }

                @Override
                public void onFailed() {
                    payManager.hide();
                }
            });
            payManager.show();
        }
    }
}
