/*
 * Shows the home page's rumor section in one of two modes, chosen by the bound bean's is_init.
 * When is_init is 1 the section is locked and shows an unlock prompt. Otherwise it is unlocked and
 * shows a horizontal row with one card per rumor: answered items get a result card and unanswered
 * items get an answer card. While the view is attached it listens for global events. Events from a
 * detail screen patch the matching item and rebuild the row. A home-page event fetches a new list
 * over HTTP while the section is locked, then switches it to unlocked. The "more" link, the unlock
 * button and scrolling past the end all open LastRumorActivity with the ids of the cards shown.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainRumorBean;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.preg.rumor.LastRumorActivity;
import com.prirerix.home.widget.view.HorizontalScrollMoreView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 首页谣言模块
 */
public class RumorHolderView extends MainItemHolderView implements View.OnClickListener, CustomDataObservable.CustomObserver {

    /********解锁前**********/

    private TextView mRumor_title, mRumor_more;

    //解锁前的父布局
    private LinearLayout mLin_unlock_content_layout;

    //解锁前的底部Title
    private TextView mTxt_unlock_remor;

    //解锁前的按钮
    private TextView mTxt_unlock_expert_remor_btn;

    /********解锁后**********/

    private HorizontalScrollMoreView mHs_remor_horizental_scroll;

    //内容区域
    private LinearLayout mLin_remor_content_layout;


    /**
     * The list the row was last built from. receiveEvent changes its items in place and rebuilds
     * the row from this same instance.
     */
    private List<PPFetusMainRumorCurrentBean> mList;

    //为1时显示解锁前布局
    private int is_init = 0;

    /**
     * Kept because the child cards built in setRumorDataList take a Context.
     */
    private Context mContext;

    /**
     * Bean from the last bindData call. refreshRumorData writes its new state into this object and
     * then calls initViewData again.
     */
    private PPFetusMainRumorBean ppFetusMainRumorBean;

    public RumorHolderView(Context context) {
        super(context);
        mContext = context;
        // initUI runs before mListId exists; that is fine because initUI only finds views and
        // attaches listeners, and the listeners read mListId later.
        initUI(LayoutInflater.from(context).inflate(R.layout.listitem_main_rumor, this));
        mListId = new ArrayList<>();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach means only views on screen receive rumor
        // events.
        CustomDataObservable.getEventManager().registerObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CustomDataObservable.getEventManager().unRegisterObserver(this);
    }

    /**
     * Ids of the cards built last, in display order. It is rebuilt on every setRumorDataList call
     * and is empty if the section has never been shown unlocked.
     */
    private ArrayList<String> mListId;

    @Override
    public void bindData(Object object) {
        // Any other object type is ignored, and the view keeps its previous content.
        if (object instanceof PPFetusMainRumorBean) {
            ppFetusMainRumorBean = (PPFetusMainRumorBean) object;
            initViewData();
        }
    }

    /**
     * 数据初始化
     */
    private void initViewData() {
        mRumor_title.setText(TextUtils.isEmpty(ppFetusMainRumorBean.column_name) ? "" : ppFetusMainRumorBean.column_name);
        // A copy of the lock flag, so onClick and receiveEvent can test it without the bean.
        is_init = ppFetusMainRumorBean.is_init;
        if (ppFetusMainRumorBean.is_init == 1) {//需要解锁
            mLin_unlock_content_layout.setVisibility(View.VISIBLE);
            mTxt_unlock_remor.setText(TextUtils.isEmpty(ppFetusMainRumorBean.title) ? "" : ppFetusMainRumorBean.title);
            mTxt_unlock_expert_remor_btn.setText(TextUtils.isEmpty(ppFetusMainRumorBean.init_tips) ? "" : ppFetusMainRumorBean.init_tips);
            // Locked: the scroll row is hidden, but the cards already built stay in the content
            // layout.
            mHs_remor_horizental_scroll.setVisibility(View.GONE);
        } else {
            mLin_unlock_content_layout.setVisibility(View.GONE);
            // Unlocked: a null or empty list simply hides the row inside setRumorDataList.
            setRumorDataList(ppFetusMainRumorBean.list);

        }
    }

    /**
     * 设置谣言数据列表，根据数据状态
     *
     * @param list 数据源
     */
    private void setRumorDataList(List<PPFetusMainRumorCurrentBean> list) {
        // A null or empty list hides the row and leaves mList and mListId as they were.
        if (list != null && list.size() > 0) {
            //数据处理
            this.mList = list;
            mHs_remor_horizental_scroll.setVisibility(View.VISIBLE);
            // Clearing both the cards and the ids first means a rebuild replaces the row; without
            // this, each event would append duplicate cards and ids.
            mLin_remor_content_layout.removeAllViews();
            mListId.clear();

            int moreCountTag = 1;
            int heightCountTag = 1;

            int dataCount = this.mList.size();
            // A single item gets moreCountTag 3; longer lists use 1. For example, one item builds
            // its card with 3, while two items build each card with 1. heightCountTag is always 1.
            if (dataCount == 1) {
                moreCountTag = 3;
            }
            int count = this.mList.size();
            for (int i = 0; i < count; i++) {
                PPFetusMainRumorCurrentBean bean = this.mList.get(i);
                mListId.add(bean.id);
                // is_finished == 1 selects the result card; any other value selects the answer
                // card.
                if (bean.is_finished == 1) {
                    RumorHolderAlreadyAnswerView view = new RumorHolderAlreadyAnswerView(mContext, heightCountTag, moreCountTag, i);
                    // The last card hides its vertical divider. With 3 items, indexes 0 and 1 show
                    // it and index 2 hides it.
                    if (i == count - 1) {
                        view.setVlineVisibility(View.GONE);
                    } else {
                        view.setVlineVisibility(View.VISIBLE);
                    }
                    view.setData(bean);
                    mLin_remor_content_layout.addView(view);
                } else {
                    RumorHolderAnswerView view = new RumorHolderAnswerView(mContext, moreCountTag, heightCountTag, i);
                    if (i == count - 1) {
                        view.setVlineVisibility(View.GONE);
                    } else {
                        view.setVlineVisibility(View.VISIBLE);
                    }
                    // The answer card receives the shared mList. After an answer, the callback
                    // rebuilds the whole row from the list it is given. A null or empty update is
                    // ignored, so the row is not hidden.
                    view.setData(bean, mList, new RumorHolderAnswerView.RumorDoChoose() {

                        @Override
                        public void updateMainIndexData(List<PPFetusMainRumorCurrentBean> updatemList) {
                            //主界面刷新数据处理
                            if (updatemList != null && updatemList.size() > 0) {
                                setRumorDataList(updatemList);
                            }
                        }

                        // Detail updates reach this view through receiveEvent instead, so this
                        // callback does nothing.
                        @Override
                        public void updateRumorDetailsData(PPFetusMainRumorCurrentBean currentBean) {
                        }
                    });
                    mLin_remor_content_layout.addView(view);
                }
            }
        } else {
            mHs_remor_horizental_scroll.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     *
     * @param v v
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRumor_more) {
            //更多谣言列表
            ToolCollecteData.collectStringData(mActivity, "21016", "1|1| | | ");
            // The lock flag is passed as 1 only when is_init is 1; every other value is sent as 0.
            LastRumorActivity.startLastRumorActivity(mContext, this.mListId, is_init == 1 ? 1 : 0);
        } else if (v == mTxt_unlock_expert_remor_btn) {
            ToolCollecteData.collectStringData(mActivity, "21544");
            //解锁前
            LastRumorActivity.startLastRumorActivity(mContext, this.mListId, 1);
        }
    }

    @Override
    void initUI(View view) {
        mRumor_title = (TextView) findViewById(R.id.rumor_title);
        mRumor_more = (TextView) findViewById(R.id.rumor_more);

        //解锁前
        mLin_unlock_content_layout = (LinearLayout) findViewById(R.id.lin_unlock_content_layout);
        mTxt_unlock_remor = (TextView) findViewById(R.id.txt_unlock_remor);
        mTxt_unlock_expert_remor_btn = (TextView) findViewById(R.id.txt_unlock_expert_remor_btn);

        //解锁后
        mHs_remor_horizental_scroll = (HorizontalScrollMoreView) findViewById(R.id.hs_remor_horizental_scroll);
        mLin_remor_content_layout = (LinearLayout) findViewById(R.id.lin_remor_content_layout);

        mRumor_more.setOnClickListener(this);
        mTxt_unlock_expert_remor_btn.setOnClickListener(this);

        mHs_remor_horizental_scroll.setLoadingMoreListener(new HorizontalScrollMoreView.HorizontalLoadingMoreListener() {

            @Override
            public void loadingMore() {
                // Scrolling past the end opens the list only when there are at least two items;
                // with 0 or 1 items nothing happens.
                if (mList != null && mList.size() != 0 && mList.size() != 1) {
                    //更多谣言列表
                    ToolCollecteData.collectStringData(mActivity, "21016", "1|2| | | ");
                    LastRumorActivity.startLastRumorActivity(mContext, mListId, 0);
                }
            }
        });
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTage, Object obj) {
        // Both event tags carry an updated single item and are handled the same way.
        if (eventTage == CustomDataObservable.EventTage.UPDATE_RUMOR_DATA || eventTage == CustomDataObservable.EventTage.UPDATE_DATAILS_MAIN_DATA) {//详情页回来更新本页面数据源
            if (obj == null) {
                return;
            }
            PPFetusMainRumorCurrentBean currentBean = (PPFetusMainRumorCurrentBean) obj;

            if (null == currentBean) {
                return;
            }

            if (mList == null) {
                return;
            }

            int dataCount = mList.size();

            for (int i = 0; i < dataCount; i++) {
                PPFetusMainRumorCurrentBean remorbean = mList.get(i);
                // Only the first item with a matching id is updated. Its fields are copied onto
                // the existing object, so every card holding mList sees the change. The row is
                // then rebuilt and the method returns. If no id matches, the row is left
                // unchanged.
                if (remorbean.id.equals(currentBean.id)) {
                    remorbean.is_finished = currentBean.is_finished;
                    remorbean.title = currentBean.title;
                    remorbean.content = currentBean.content;
                    remorbean.answer_desc = currentBean.answer_desc;
                    remorbean.percentage = currentBean.percentage;
                    remorbean.answer = currentBean.answer;
                    remorbean.do_answer = currentBean.do_answer;
                    remorbean.baike_article_id = currentBean.baike_article_id;
                    setRumorDataList(mList);
                    return;
                }
            }
        } else if (eventTage == CustomDataObservable.EventTage.UPDATE_OPEN_INDEX_RUMOR && is_init == 1) {
            //首页更新通知，未解锁时刷新数据
            refreshRumorData();
        }
    }

    private void refreshRumorData() {
        String rumorUrl = BaseDefine.host + "/preg/newindex/newCutrumor";
        // GET request with the current fetus week from CommonCache as the only parameter.
        OkGo.get(rumorUrl).params("week", CommonCache.fetusWeeks).execute(new StringCallback() {

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    // Only ret "0" is treated as success; any other ret leaves the view unchanged.
                    if ("0".equals(result.ret)) {
                        JSONObject obj = (JSONObject) result.data;
                        List<PPFetusMainRumorCurrentBean> list = PPFetusMainRumorCurrentBean.paseJsonBean(obj);
                        if (list != null && list.size() > 0) {
                            // The bean is flipped to unlocked only when the new list has items.
                            // initViewData then takes the unlocked branch and sets is_init to 0.
                            // An empty result keeps the section locked.
                            ppFetusMainRumorBean.is_init = 0;
                            ppFetusMainRumorBean.list = list;
                            initViewData();
                        }
                    }
                } catch (Exception e) {
                    // Parse failures are printed and the view stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Failures only go to the base callback; the locked layout stays on screen.
                super.onError(call, response, e);
            }
        });
    }
}
