/*
 * Android screen that fetches question categories from the topic-add/getexperttags endpoint, lists
 * them in a RecyclerView and sends a tapped tag on to a web page, the expert topic composer or the
 * expert picker. request() writes its outcome into two LiveData fields, and observers registered
 * in onCreate turn those values into reload-view states, adapter data and an optional
 * quick-response header. The startInstance overloads pack extras that onCreate, request and
 * goAskQuestion later read back from the intent. The screen also registers a close callback with
 * TopicTypeActivityManage, which can finish it, and removes that callback when the lifecycle
 * reaches ON_DESTROY.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.base.model.SelectTypeBang;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentList;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentTag;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.adapter.SelectTopicTypeExpertQuestionDepartmentAdapter;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SelectTopicTypeExpertQuestionDepartment extends LmbBaseActivity {

    /**
     * Load status read by the observer in onCreate: null hides the reload view, a
     * NullPointerException shows the empty state, and any other Throwable shows the failure state.
     */
    private MutableLiveData<Throwable> errorFlag = new MutableLiveData<>();
    /**
     * Last parsed category list; besides feeding the adapter, goAskQuestion reads it to pick up a
     * server-supplied expert_info.
     */
    private MutableLiveData<ExpertQuestionDepartmentList> data = new MutableLiveData<>();
    /**
     * Quick-response header view, inflated on first use and reused on later data updates.
     */
    private View header;
    /**
     * Value passed on to the next screens; it is -1 when the launcher supplied no "from" extra.
     */
    private int mFrom;

    /**
     * Does nothing for a null context, and collects event 21135 only when the "preg" client flag
     * is set.
     */
    public static void startInstance(Context context, SelectTypeBang bang, int from) {
        if (context == null) {
            return;
        }
        if (BaseDefine.isClientFlag("preg")) {
            ToolCollecteData.collectStringData(context, "21135");// 埋点：发布问题入口 选择科室页面
        }


        Intent intent = new Intent();
        intent.setClass(context, SelectTopicTypeExpertQuestionDepartment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putParcelable("bang", bang);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Adds eid and report_type. request sends eid to the server, and goAskQuestion uses the
     * eid/report_type picker variant only when both are non-null.
     */
    public static void startInstance(Context context, SelectTypeBang bang, String eid, String report_type, int from) {
        if (context == null) {
            return;
        }
        if (BaseDefine.isClientFlag("preg")) {
            ToolCollecteData.collectStringData(context, "21135");// 埋点：发布问题入口 选择科室页面
        }

        Intent intent = new Intent();
        intent.setClass(context, SelectTopicTypeExpertQuestionDepartment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putString("eid", eid);
        bundle.putString("report_type", report_type);
        bundle.putParcelable("bang", bang);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Passes a preselected expert and collects no event. With an expert set, request sends its
     * uid, the quick-response header is skipped, and a tap opens SendTopicExpertActivity directly.
     */
    public static void startInstance(Context context, SelectTypeBang bang, SelectTopicTypeExpert expert, int from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SelectTopicTypeExpertQuestionDepartment.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putParcelable("bang", bang);
        bundle.putParcelable("expert", expert);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The reload view is not shown automatically; the errorFlag observer below drives its
        // visibility and state instead.
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_topic_type_expert_question_department);

        TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
        titleHeaderBar.setVisibility(View.VISIBLE);
        titleHeaderBar.setDividerVisibility(View.GONE);
        titleHeaderBar.setTitle("选择问题类别");

        mFrom = getIntent().getIntExtra("from", -1);
        RecyclerView recyclerView = findViewById(R.id.select_topic_type_expert_question_department_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        // Divider colour comes from the skin on the "lmbang" client and is a fixed light gray
        // otherwise; the ShapeDrawable height sets a 7dp gap between rows.
        int color = BaseDefine.isClientFlag("lmbang") ? SkinUtil.getColorByName("card_line") : Color.parseColor("#f2f2f2");
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.setIntrinsicHeight(SizeUtils.dp2px(7));
        decoration.setDrawable(shapeDrawable);
        recyclerView.addItemDecoration(decoration);

        SelectTopicTypeExpertQuestionDepartmentAdapter adapter = new SelectTopicTypeExpertQuestionDepartmentAdapter();
        // position indexes the tapped department's own tag list (expertQuestionDepartment.list),
        // not the outer department list.
        adapter.setOnItemClickListener(new SelectTopicTypeExpertQuestionDepartmentAdapter.ItemClickListener() {
            @Override
            public void onClick(int position, ExpertQuestionDepartment expertQuestionDepartment) {
                goAskQuestion(position, expertQuestionDepartment);
            }
        });
        recyclerView.setAdapter(adapter);

        ClickScreenToReload clickScreenToReload = getClickToReload();
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View view) {
                request();
            }
        });

        // A null value means success. A NullPointerException is the marker request() uses for a
        // missing or unparsable response, so it shows the empty state rather than the failure
        // state.
        errorFlag.observe(this, new Observer<Throwable>() {
            @Override
            public void onChanged(@Nullable Throwable throwable) {
                if (throwable == null) {
                    clickScreenToReload.setVisibility(View.GONE);
                } else {
                    if (throwable instanceof NullPointerException) {
                        clickScreenToReload.setloadEmpty();
                    } else {
                        clickScreenToReload.setloadfail();
                    }
                }
            }
        });
        // A null list clears the adapter. A non-null list replaces the rows with tags_data and
        // then adds or removes the header.
        data.observe(this, new Observer<ExpertQuestionDepartmentList>() {
            @Override
            public void onChanged(@Nullable ExpertQuestionDepartmentList expertQuestionDepartmentList) {
                if (expertQuestionDepartmentList != null) {
                    adapter.setNewData(expertQuestionDepartmentList.tags_data);
                    renderQuickResponse(adapter, expertQuestionDepartmentList);
                } else {
                    adapter.setNewData(null);
                }
            }
        });

        // Both the initial load and the reload button go through request().
        request();
        ToolCollecteData.collectStringData(this, "10141");// 埋点：点击发布问题


        registerCloseReceiver("close_send_topic_activity_action");
        // The manager can finish this screen through this callback. The lifecycle observer removes
        // the callback on ON_DESTROY so the manager stops referring to a destroyed activity.
        final TopicTypeActivityManage.EventCallBack eventCallBack = new TopicTypeActivityManage.EventCallBack() {
            @Override
            public void close() {
                SelectTopicTypeExpertQuestionDepartment.this.finish();
            }
        };
        TopicTypeActivityManage.getInstance().add(eventCallBack);
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    TopicTypeActivityManage.getInstance().remove(eventCallBack);
                    unregisterReceiver(mCloseReceiver);
                }
            }
        });
    }

    /**
     * Returns at once when an expert extra exists. Otherwise it shows a header whose title and
     * image come from quick_response, with a tap on the image opening quick_response.link, or
     * removes all headers when the response has no quick_response.
     */
    @SuppressLint("InflateParams")
    private void renderQuickResponse(SelectTopicTypeExpertQuestionDepartmentAdapter adapter, ExpertQuestionDepartmentList data) {
        SelectTopicTypeExpert expert = getIntent().getParcelableExtra("expert");
        if (expert != null) {
            return;
        }
        final ExpertQuestionDepartmentList.QuickResponse quick_response = data.quick_response;
        if (quick_response != null) {
            if (header == null) {
                // The view is inflated and skinned only once. Later calls only rebind its text,
                // image and click target.
                header = LayoutInflater.from(this).inflate(R.layout.select_topic_type_expert_question_department_header, null, false);
                SkinUtil.setTextColor(header.findViewById(R.id.quick_response_title), "gray_2");
                SkinUtil.injectSkin(header);
            }
            TextView quick_response_title = header.findViewById(R.id.quick_response_title);
            ImageView quick_response_img = header.findViewById(R.id.quick_response_img);
            quick_response_title.setText(quick_response.title);
            ImageLoaderNew.loadStringRes(quick_response_img, quick_response.image);
            quick_response_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(v.getContext(), quick_response.link);
                }
            });
            adapter.addHeaderView(header);
        } else {
            adapter.removeAllHeaderView();
        }
    }

    /**
     * Routes a tapped tag in this order. Type "3" opens the tag's link and stops. Next, an expert
     * from server expert_info or from the intent opens SendTopicExpertActivity. Otherwise, when
     * the bang has a bid, it opens the expert picker, using the eid/report_type variant when both
     * are present. With none of these it does nothing.
     */
    private void goAskQuestion(int position, ExpertQuestionDepartment expertQuestionDepartment) {
        // Ignores rapid repeated taps so only one next screen is launched.
        if (ToolOthers.isFastDoubleClick()){
            return;
        }
        ExpertQuestionDepartmentList questionDepartmentList = this.data.getValue();
        SelectTypeBang selectTypeBang = getIntent().getParcelableExtra("bang");

        ExpertQuestionDepartmentTag expertQuestionDepartmentTag = expertQuestionDepartment.list.get(position);
        if ("3".equals(expertQuestionDepartmentTag.type)) {// 网页跳转
            WebActivity.startInstance(this, expertQuestionDepartmentTag.link, true);
            return;
        }

        SelectTopicTypeExpert questionDepartmentExpert = null;
        // Server-supplied expert_info takes priority over the launch extra.
        if (questionDepartmentList != null && questionDepartmentList.expert_info != null) {
            questionDepartmentExpert = questionDepartmentList.expert_info;
            // This writes isInviteExpert = "0" directly onto the object held by the data LiveData.
            questionDepartmentExpert.isInviteExpert = "0";
        } else {
            questionDepartmentExpert = getIntent().getParcelableExtra("expert");
        }
        if (questionDepartmentExpert != null) {// 已指定专家
            SendTopicExpertActivity.startInstance(this, expertQuestionDepartment, selectTypeBang.bid, expertQuestionDepartmentTag, mFrom, questionDepartmentExpert, selectTypeBang.tid);
            return;
        }
        if (selectTypeBang != null && selectTypeBang.bid != null) {
            String eid = getIntent().getStringExtra("eid");
            String report_type = getIntent().getStringExtra("report_type");
            if (eid != null && report_type != null) {
                SelectTopicTypeExpertsActivity.startInstance(this, expertQuestionDepartment, selectTypeBang.bid, expertQuestionDepartmentTag, eid, report_type, mFrom);
                return;
            }

            SelectTopicTypeExpertsActivity.startInstance(this, expertQuestionDepartment, selectTypeBang.bid, expertQuestionDepartmentTag, mFrom, selectTypeBang.tid);
        }
    }

    /**
     * Sends a GET with mvc=1, plus uid when an expert was passed, eid when present, and
     * from=quickening when QuickeningSendTopicUtil holds data.
     */
    private void request() {
        GetRequest request = OkGo.get(BaseDefine.host + "/topic-add/getexperttags");
        request.params("mvc", "1");
        SelectTopicTypeExpert expert = getIntent().getParcelableExtra("expert");
        String eid = getIntent().getStringExtra("eid");
        if (expert != null) {
            request.params("uid", expert.uid);
        }
        if (eid != null) {
            request.params("eid", eid);
        }
        if (QuickeningSendTopicUtil.instance.haveData()) { // 胎动快捷发布帖子
            request.params("from", "quickening");
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null result is treated as empty: errorFlag gets a NullPointerException and the
                // list is cleared.
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                if (result == null) {
                    errorFlag.setValue(new NullPointerException());
                    data.setValue(null);
                    return;
                }
                // Any ret other than "0" is a failure; the server msg travels as the exception
                // message and the list is cleared.
                if (!"0".equals(result.ret)) {
                    errorFlag.setValue(new Exception(result.msg));
                    data.setValue(null);
                    return;
                }
                // This local variable shadows the field, which is why the field is reached through
                // the outer-class reference below.
                ExpertQuestionDepartmentList data = ExpertQuestionDepartmentList.parseJsonData((JSONObject) result.data);
                // A parse failure shows the empty state but leaves any previously loaded list in
                // place.
                if (data == null) {
                    errorFlag.setValue(new NullPointerException());
                    return;
                }
                // The error is cleared before the new data is posted, so the reload view is hidden
                // by the time the adapter is refilled.
                errorFlag.setValue(null);
                SelectTopicTypeExpertQuestionDepartment.this.data.setValue(data);
            }
        });
    }
}
