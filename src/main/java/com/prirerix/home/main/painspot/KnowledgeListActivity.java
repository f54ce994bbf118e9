/*
 * Shows a list of knowledge items related to one knowledge id, which comes from the launching
 * intent, and renders them through KnowledgesAdapter. onCreate reads the id, wires the reload
 * widget and the list click handlers in initView, then calls getData. CallBack then does one of
 * two things: it stores the parsed KnowledgeListBean and fills the title and list in setupContent,
 * or it leaves the reload widget in an empty or failed state whose tap calls getData again. Each
 * navigation from a handled row or its tag also records a pipe-separated analytics string that
 * begins with the knowledge id.
 */
package com.prirerix.home.main.painspot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.ExpertIntroductionAct;
import com.prirerix.home.main.mmchange.ContentAggregateActivity;
import com.prirerix.home.main.painspot.adapter.KnowledgesAdapter;
import com.prirerix.home.main.painspot.entities.KnowledgeListBean;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_live.LiveMainActivity;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 痛点搜索 - 更多相关知识
 */
public class KnowledgeListActivity extends LmbBaseActivity {

    /**
     * Read once from the "knowledgeId" extra in onCreate; it is both the query parameter for the
     * request and the first field of every analytics string, and it is null if the extra is
     * absent.
     */
    private String mKnowledgeId;

    private ClickScreenToReload mClickToReload;

    private KnowledgesAdapter mKnowledgesAdapter;

    /**
     * Set only after a response with ret "0" and non-null data, so setupContent can dereference it
     * without a check.
     */
    private KnowledgeListBean mKnowledgeListBean;

    /**
     * Launches this screen; the knowledgeId extra is the one onCreate reads back.
     */
    public static void start(Context context, String knowledgeId, String from) {
        Intent intent = new Intent(context, KnowledgeListActivity.class);
        intent.putExtra("knowledgeId", knowledgeId);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.activity_knowledage_list);

        mKnowledgeId = getIntent().getStringExtra("knowledgeId");

        initView();
        // getData must run after initView, because it uses mClickToReload, which initView assigns.
        getData();
        // Records the page view with the knowledge id as the first field and the remaining fields
        // blank.
        ToolCollecteData.collectStringData(this,"21812",mKnowledgeId + "| | | | ");
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);

        mClickToReload = getClickToReload();
        // A tap on the failure or empty state reruns the whole request with the same id.
        mClickToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mKnowledgesAdapter = new KnowledgesAdapter();
        mKnowledgesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, hence the guard.
                KnowledgeListBean.ItemBean item = (KnowledgeListBean.ItemBean) adapter.getItem(position);
                if (item != null) {
                    // Each item type is cast to its matching bean subclass, so a bean whose
                    // getItemType disagrees with its class would throw here; types outside 2 to 5
                    // are ignored. The second field of the logged string is not the item type: it
                    // is 2 for articles, 1 for videos, 4 for courses and 3 for expert-online
                    // items.
                    switch (item.getItemType()) {
                        case 2:
                            KnowledgeListBean.ArticleBean articleBean = (KnowledgeListBean.ArticleBean) item;
                            ExpertIntroductionAct.startActivity(view.getContext(), articleBean.getId());
                            ToolCollecteData.collectStringData(view.getContext(),"21813",mKnowledgeId + "|2|" + articleBean.getId() + "| | ");
                            break;
                        case 3:
                            KnowledgeListBean.VideoBean videoBean = (KnowledgeListBean.VideoBean) item;
                            AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(
                                    view.getContext(),
                                    videoBean.getId(),
                                    "", ""
                            );
                            ToolCollecteData.collectStringData(view.getContext(),"21813",mKnowledgeId + "|1|" + videoBean.getId() + "| | ");
                            break;
                        case 4:
                            KnowledgeListBean.CourseBean courseBean = (KnowledgeListBean.CourseBean) item;
                            AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(view.getContext(), courseBean.getId(), -1);
                            ToolCollecteData.collectStringData(view.getContext(),"21813",mKnowledgeId + "|4|" + courseBean.getId() + "| | ");
                            break;
                        case 5:
                            KnowledgeListBean.ExpertOnlineBean onlineBean = (KnowledgeListBean.ExpertOnlineBean) item;
                            clickExpertOnlineAction(onlineBean, view.getContext());
                            ToolCollecteData.collectStringData(view.getContext(),"21813",mKnowledgeId + "|3|" + onlineBean.getId() + "| | ");
                            break;
                    }
                }
            }
        });
        // Clicks on a row's registered child views all go to clickTag with that bean's tag, for
        // the same four item types as the row click.
        mKnowledgesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KnowledgeListBean.ItemBean item = (KnowledgeListBean.ItemBean) adapter.getItem(position);
                if (item != null) {
                    switch (item.getItemType()) {
                        case 2:
                            KnowledgeListBean.ArticleBean articleBean = (KnowledgeListBean.ArticleBean) item;
                            clickTag(articleBean.getTag());
                            break;
                        case 3:
                            KnowledgeListBean.VideoBean videoBean = (KnowledgeListBean.VideoBean) item;
                            clickTag(videoBean.getTag());
                            break;
                        case 4:
                            KnowledgeListBean.CourseBean courseBean = (KnowledgeListBean.CourseBean) item;
                            clickTag(courseBean.getTag());
                            break;
                        case 5:
                            KnowledgeListBean.ExpertOnlineBean onlineBean = (KnowledgeListBean.ExpertOnlineBean) item;
                            clickTag(onlineBean.getTag());
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(mKnowledgesAdapter);
    }

    /**
     * 点击了专家进行时
     * @param bean 专家直播bean
     * @param ctx 上下文
     */
    private void clickExpertOnlineAction(KnowledgeListBean.ExpertOnlineBean bean, Context ctx) {
        String liveType = bean.getLive_type();
        // Any other live_type, including null, navigates nowhere, though the item click handler
        // that called this still records its event.
        if ("1".equals(liveType)) {
            // 专家在线
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(ctx, bean.getTid(),0);
        } else if ("2".equals(liveType)) {
            // 直播
            int liveStatus = bean.getLive_status();
            // Live status picks the screen: 2 opens the player, 0 the playback, and 1 the topic
            // detail with -1 instead of 0; any other status does nothing.
            if (2 == liveStatus) {
                // 进入直播间
                LiveMainActivity.startActivityPlayer(ctx, bean.getLive_id(), "");
            } else if (0 == liveStatus) {
                LiveMainActivity.startActivityPlayback(ctx, bean.getLive_id(), "");
            } else if (1 == liveStatus) {
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(ctx, bean.getTid(),-1);
            }
        }
    }

    /**
     * 点击了TagView
     * @param bean TagBean
     */
    private void clickTag(KnowledgeListBean.TagBean bean) {
        // A missing tag skips both the navigation and the analytics event.
        if (bean != null) {
            ContentAggregateActivity.startContentAggregateActivity(
                    this, "", bean.getId()
            );
            ToolCollecteData.collectStringData(this,"21814",mKnowledgeId + "|" + bean.getId() + "| | | ");
        }
    }

    private void getData() {
        // Without a network the request is not sent; the failure state is shown directly, and its
        // reload tap retries.
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            mClickToReload.setVisibility(View.VISIBLE);
            mClickToReload.setloadfail();
            return;
        }
        // GET to the host's more-knowledge endpoint with the knowledge id as the knowledge_id
        // parameter; the outcome arrives through CallBack.
        OkGo.get(BaseDefine.host + "/subject/subject/moreKnowledgeArt")
            .params("knowledge_id", mKnowledgeId)
            .execute(new CallBack());
    }

    /**
     * onBefore shows the loading state, onSuccess either fills the content or leaves an empty
     * state, and onError leaves the failure state.
     */
    private class CallBack extends StringCallback {
        @Override
        public void onBefore(BaseRequest request) {
            mClickToReload.setVisibility(View.VISIBLE);
            mClickToReload.setLoading();
        }

        @Override
        public void onSuccess(String s, Call call, Response response) {
            // Only a non-empty body with ret "0" and non-null data returns early; every other
            // path, including an error ret after its toast, falls through to the empty state
            // below.
            if (!TextUtils.isEmpty(s)) {
                LmbRequestResult<KnowledgeListBean> result = GsonDealWith.parseLmbResult(
                        s, KnowledgeListBean.class
                );
                if (result != null) {
                    if ("0".equals(result.ret)) {
                        // success
                        if (result.data != null) {
                            mKnowledgeListBean = result.data;
                            setupContent();
                            mClickToReload.setVisibility(View.GONE);
                            return;
                        }
                    } else {
                        ToolWidget.showShortToast(KnowledgeListActivity.this, result.ret, result.msg);
                    }
                }
            }
            mClickToReload.setloadEmpty();
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            super.onError(call, response, e);
            // This is the same failure state that getData shows when there is no network, so the
            // reload tap retries from here too.
            mClickToReload.setloadfail();
        }
    }

    private void setupContent() {
        getTitleHeaderBar().setTitle(mKnowledgeListBean.getTitle());
        // setNewData replaces any earlier items, so a reload does not append to the old list.
        mKnowledgesAdapter.setNewData(mKnowledgeListBean.modulesToItemBeans());
    }
}
