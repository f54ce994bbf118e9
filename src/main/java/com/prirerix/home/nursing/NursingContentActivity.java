/*
 * Shows a scrollable day-by-day list of nursing items loaded from the "/confinement/index/list"
 * endpoint, with a header title, a birth-type button and a bottom gift bar that follow the scroll
 * position. onCreate does one full load through getDataContent. Pull-to-refresh and load-more call
 * getPagerDataContent, sending the bbtype and bb_day of the first or last loaded item as the
 * anchor. The scroll listener reads items near the top of the screen and from them updates the
 * title, the bottom bar and the birth-type state: mBorn_type_list, mBase_info and the button text.
 * Choosing a born type in the dialog reloads with that type, and a local broadcast bumps counters
 * on the matching item in place.
 */
package com.prirerix.home.nursing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The activity is the click listener for its own header and bottom views, and also the callback
 * target for both nursing dialogs.
 */
public class NursingContentActivity extends BaseActivity implements View.OnClickListener, NursingSelectTypeDialog.SelectBirthTypeDialogInterface, NursingFirstIntoDialog.NursingFirstIntoDialogInterface {
    private LinearLayout mLin_buttom_more;
    private LinearLayout nursing_back;
    private TextView nursing_title_tv;
    private TextView nursing_title_desc_tv;
    private LMBPullToRefreshListView mList_pull_listview;
    private NursingContentActivityAdapterNew mContentAdapter;
    private ErrorPagerView mError_page_ll;
    /**
     * Null until the scroll listener meets the first item with a non-empty born_type_list. It is
     * reset to null after a reload with a born type, so that the next scroll takes the list from
     * the new data.
     */
    private List<NursingItemBornType> mBorn_type_list;
    private TextView mTxt_buttom_text;
    private TextView mTxt_nursing_tips;

    private FrameLayout da_li_bao_fl;
    private TextView da_li_bao_text_tv;
    private View to_today_fl;
    private View da_li_bao_zhanwei_fl;

    private NursingSelectTypeDialog mSelectTypedialog;
    private NursingFirstIntoDialog mFirstIntoDialog;
    /**
     * An empty value means no born_type parameter is sent. onSelectType sets it, and a successful
     * load that sent a born type resets it to "".
     */
    private String mBorn_type = "";
    private TextView mTxt_generate_type;
    /**
     * Assigned together with mBorn_type_list in updateTopBBTypeButton. changeBabyType reads its
     * fields without a null check, so it must be set before that method runs.
     */
    private NursingItemBaseBabyInfo mBase_info;
    private int page = 1;
    /**
     * The same list instance is handed to the adapter in initView, so every add or clear here must
     * be followed by a notify on mContentAdapter. Network callbacks, the scroll listener and the
     * broadcast receiver all read or modify it.
     */
    public volatile List<NursingItemBaseBean> itemBeanList = Collections.synchronizedList(new ArrayList<NursingItemBaseBean>());
    /**
     * Overwritten in onCreate by the "from" extra, which may be null; initView puts the default
     * "3" back in that case.
     */
    private String from = "3";
    private BroadcastReceiver sendTopicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getDataContent(mBorn_type);
        }
    };


    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance in the task
     * instead of stacking a second copy on top of them.
     */
    public static void startNursingContentActivity(Context context, String from) {
        Intent intent = new Intent(context, NursingContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nursing_content_activity_new);
        // This can be null when the caller did not pass the extra.
        from = getIntent().getStringExtra("from");

        initView();

        // The first load sends an empty born type. The response is therefore appended without
        // clearing, and no tips are shown.
        if (BaseTools.isNetworkAvailable(this)) {
            getDataContent("");
        } else {
            dataNetWorkError();
        }
        ToolCollecteData.collectStringData(this, "21526");

        // Registered only with LocalBroadcastManager, so only in-process local broadcasts reach
        // fadongListBroadcast. onDestroy unregisters it with the same manager.
        IntentFilter filter = new IntentFilter("nursing_fa_dong_broadcast");
        LocalBroadcastManager.getInstance(this).registerReceiver(fadongListBroadcast, filter);
    }

    /**
     * Shows the no-network page. Its retry button checks connectivity again and reloads with the
     * current mBorn_type, or shows a "please connect" toast when still offline.
     */
    private void dataNetWorkError() {
        mError_page_ll.setVisibility(View.VISIBLE);
        mError_page_ll.showNotNetWorkError();
        mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                if (!BaseTools.isNetworkAvailable(NursingContentActivity.this)) {
                    showShortToast("请连接网络");
                    return;
                }
                getDataContent(mBorn_type);
            }
        });
    }

    private void initView() {
        // Restores the default when the extra was missing or empty, before the value is used in
        // the string built just below.
        if (TextUtils.isEmpty(from)) from = "3";
        BaseTools.collectStringData(this, "21355", from + "| | | | ");
        // The base title bar and its bottom line are hidden, because this layout draws its own
        // header with nursing_title_tv and nursing_title_desc_tv.
        getTitleHeaderBar().setVisibility(View.GONE);
        findViewById(R.id.title_bottom_line).setVisibility(View.GONE);
        nursing_back = (LinearLayout) findViewById(R.id.nursing_back);
        nursing_back.setOnClickListener(this);
        nursing_title_tv = (TextView) findViewById(R.id.nursing_title_tv);
        nursing_title_desc_tv = (TextView) findViewById(R.id.nursing_title_desc_tv);
        mList_pull_listview = (LMBPullToRefreshListView) findViewById(R.id.list_pull_listview);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);

        mLin_buttom_more = (LinearLayout) findViewById(R.id.lin_buttom_more);
        mTxt_buttom_text = (TextView) findViewById(R.id.txt_buttom_text);
        mLin_buttom_more.setOnClickListener(this);
        to_today_fl = findViewById(R.id.to_today_fl);
        to_today_fl.setOnClickListener(this);
        da_li_bao_fl = (FrameLayout) findViewById(R.id.da_li_bao_fl);
        da_li_bao_fl.setOnClickListener(this);
        da_li_bao_text_tv = (TextView) findViewById(R.id.da_li_bao_text_tv);
        da_li_bao_zhanwei_fl = findViewById(R.id.da_li_bao_zhanwei_fl);
        addHeaderBabyInfo();
        // The adapter shares itemBeanList rather than a copy, so the list and the adapter stay in
        // step only through the notify calls.
        mContentAdapter = new NursingContentActivityAdapterNew(this, itemBeanList);
        mList_pull_listview.setAdapter(mContentAdapter);
        // Pull-to-refresh asks for items before the first loaded one ("up"). When the list is
        // empty, no request is made.
        mList_pull_listview.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (itemBeanList != null && itemBeanList.size() > 0) {
                    NursingItemBaseBean itemBaseBean = itemBeanList.get(0);
                    getPagerDataContent("up", itemBaseBean.bbtype, itemBaseBean.bb_day, mBorn_type);
                }
            }
        });
        // Load-more asks for items after the last loaded one ("down"), using that item's bbtype
        // and bb_day as the anchor.
        mList_pull_listview.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int page) {
                if (itemBeanList != null && itemBeanList.size() > 0) {
                    NursingItemBaseBean itemBaseBean = itemBeanList.get(itemBeanList.size() - 1);
                    getPagerDataContent("down", itemBaseBean.bbtype, itemBaseBean.bb_day, mBorn_type);
                }
            }
        });

        // Every scroll recomputes the header title, the bottom gift bar and the birth-type button
        // from the item at the top of the visible area.
        mList_pull_listview.setOnScrollListenerExtra(new AbsListView.OnScrollListener() {
            int index = 0;
            NursingItemBaseBean itemBaseBean;

            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }


            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (itemBeanList != null && itemBeanList.size() > firstVisibleItem) {
                    try {
                        // The index is one less than the first visible position, clamped at 0. For
                        // example, firstVisibleItem 0 or 1 both give index 0, and 5 gives 4.
                        index = firstVisibleItem - 1;
                        index = index < 0 ? 0 : index;
                        itemBaseBean = itemBeanList.get(index);
                        updateBottomToolsText(index);
                        //顶部标题
                        setTitle(itemBaseBean.title, itemBaseBean.cur_date);
                        //切换生日按钮
                        updateTopBBTypeButton((index + visibleItemCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        });
    }

    private void addHeaderBabyInfo() {
        mTxt_generate_type = (TextView) findViewById(R.id.txt_generate_type);
        mTxt_nursing_tips = (TextView) findViewById(R.id.txt_nursing_tips);
    }

    /**
     * Fades the tips view from fully opaque to transparent over 2.5 seconds. When the fade ends
     * the view is set to GONE, so it does not come back at full alpha. setAnimation attaches the
     * animation, which runs when the view is next drawn.
     */
    private void alphaAmin() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(2500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //当动画结束后,将此View隐藏
                mTxt_nursing_tips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTxt_nursing_tips.setAnimation(anim);
    }

    /**
     * The button text comes from three cases in order. A non-empty bbTypeMsg shows a fixed prompt;
     * otherwise a non-empty birth_type_text is shown; otherwise the button is hidden. None of this
     * runs while mBase_info is null, but the click listener is always set.
     */
    private void setBabyInfoData(final String bbTypeMsg) {

        if (mBase_info != null) {
            if (!ToolString.isEmpty(bbTypeMsg)) {
                mTxt_generate_type.setVisibility(View.VISIBLE);
                mTxt_generate_type.setText("宝宝出生了？");
            } else if (!TextUtils.isEmpty(mBase_info.birth_type_text)) {
                mTxt_generate_type.setVisibility(View.VISIBLE);
                mTxt_generate_type.setText(mBase_info.birth_type_text);
            } else {
                mTxt_generate_type.setVisibility(View.GONE);
            }

        }

        // The click follows the same split as the text. With bbTypeMsg set, it opens the baby-info
        // flow through changeBabyType. Otherwise it shows the type dialog in mode 2, which is
        // created once and reused by onDismiss.
        mTxt_generate_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseTools.collectStringData(NursingContentActivity.this, "21360");
                if (!ToolString.isEmpty(bbTypeMsg)) {
                    changeBabyType();
                } else {
                    if (mBorn_type_list != null && mBorn_type_list.size() > 0) {
                        if (mSelectTypedialog == null) {
                            mSelectTypedialog = new NursingSelectTypeDialog(NursingContentActivity.this, mBorn_type_list, NursingContentActivity.this);
                        }
                        mSelectTypedialog.show(2);
                    }

                }
            }
        });

    }

    /**
     * 展示顶部 温馨提示
     */
    private void showTips(NursingNetworkParser parser) {
        // Takes custom_tips from the first parsed item that has a non-empty value. If none has
        // one, the tips view is hidden.
        if (parser == null || parser.itemBeanList == null) return;
        String tips = "";
        for (NursingItemBaseBean bean : parser.itemBeanList) {
            if (!TextUtils.isEmpty(bean.custom_tips)) {
                tips = bean.custom_tips;
                break;
            }
        }
        if (TextUtils.isEmpty(tips)) {
            mTxt_nursing_tips.setVisibility(View.GONE);
        } else {
            mTxt_nursing_tips.setText(tips);
            mTxt_nursing_tips.setVisibility(View.VISIBLE);
            alphaAmin();
        }


    }

    /**
     * 获取列表数据
     */
    private void getDataContent(final String born_type) {
        // Performs a full load. A loading dialog is shown in onBefore and dismissed on both
        // success and error. A ret of 0 fills the list and schedules a jump to today. A ret of
        // 100022 shows the server's msg, or "暂无数据" when msg is empty. Any other ret, or a parse
        // exception, shows the generic empty page.
        GetRequest request = OkGo.get(BaseDefine.host + "/confinement/index/list");
        if (!TextUtils.isEmpty(born_type)) {
            request.params("born_type", born_type);
        }
        request.params("bbid", preferenceUtil.getString("loginUser_bbid", ""));
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String data, Call call, Response response) {
                mList_pull_listview.onRefreshComplete();
                dismissLoadingDialog();
                try {
                    NursingNetworkParser parser = new NursingNetworkParser();
                    parser.parserString(data);
                    if (parser.ret == 0) {
                        to_today_fl.setVisibility(View.VISIBLE);
                        mError_page_ll.setVisibility(View.GONE);
                        //弹框类型引导
                        if (!TextUtils.isEmpty(parser.guide_msg)) {
                            // The first-into dialog is created once and shown in mode 1 each time
                            // the response carries a guide_msg.
                            if (mFirstIntoDialog == null)
                                mFirstIntoDialog = new NursingFirstIntoDialog(NursingContentActivity.this, NursingContentActivity.this);
                            mFirstIntoDialog.show(1);
                        }
                        //重新加载数据时，需要清空原有数据
                        if (!TextUtils.isEmpty(born_type)) {
                            mBorn_type = "";
                            showTips(parser);
                            itemBeanList.clear();
                            // Clearing these lets updateTopBBTypeButton take the born-type list
                            // and baby info from the freshly loaded items.
                            mBorn_type_list = null;
                            mBase_info = null;
                        }
                        if (parser.itemBeanList != null && parser.itemBeanList.size() > 0) {
                            itemBeanList.addAll(parser.itemBeanList);
                            mContentAdapter.notifyDataSetChanged();
                            // The false form is called after new items arrive. The no-argument
                            // form is used in getPagerDataContent when a page returns no items or
                            // a non-zero ret.
                            mList_pull_listview.setOnLoadingMoreCompelete(false);
                        }
                        // The jump to today is deferred 250 ms through the list view's
                        // postDelayed, instead of running right after notifyDataSetChanged.
                        mList_pull_listview.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toTodayItem();
                            }
                        }, 250);
                    } else if (100022 == parser.ret) {
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError(!TextUtils.isEmpty(parser.msg) ? parser.msg : "暂无数据");
                    } else {
                        mError_page_ll.setVisibility(View.VISIBLE);
                        mError_page_ll.showNoContentError("暂无数据");
                    }
                } catch (Exception e) {
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("暂无数据");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("暂无数据");
            }
        });

    }

    /**
     * 分页加载列表数据
     *
     * @param action up 或 down
     */
    private void getPagerDataContent(final String action, int bbType, int bbDays, String bornType) {
        // Requests a page from the same endpoint. "do" gives the direction, and bb_type and
        // bb_days give the anchor item. Only onSuccess is handled here, and every success path
        // calls onRefreshComplete.
        GetRequest request = OkGo.get(BaseDefine.host + "/confinement/index/list");
        if (!TextUtils.isEmpty(bornType)) {
            request.params("born_type", bornType);
        }
        request.params("do", action);
        request.params("bb_type", bbType);
        request.params("bb_days", bbDays);
        request.params("bbid", preferenceUtil.getString("loginUser_bbid", ""));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                mList_pull_listview.onRefreshComplete();
                NursingNetworkParser parser = new NursingNetworkParser();
                parser.parserString(data);
                if (parser.ret == 0) {
                    if ("up".equals(action)) {
                        // A null item list on "up" turns off pull-to-refresh, so no further
                        // earlier pages are requested.
                        if (parser.itemBeanList == null)
                            mList_pull_listview.setRefreshable(false);
                        else {
                            // Inserting at 0 keeps chronological order: the earlier page ends up
                            // before the previous first item.
                            itemBeanList.addAll(0, parser.itemBeanList);
                            mContentAdapter.notifyDataSetChanged();
                        }
                    } else if ("down".equals(action)) {
                        // A null item list on "down" marks load-more as complete through the
                        // no-argument call.
                        if (parser.itemBeanList == null)
                            mList_pull_listview.setOnLoadingMoreCompelete();
                        else {
                            itemBeanList.addAll(parser.itemBeanList);
                            mList_pull_listview.setOnLoadingMoreCompelete(false);
                            mContentAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    mList_pull_listview.setOnLoadingMoreCompelete();
                }

            }
        });
    }


    /**
     * Views are matched by identity against the fields set in initView. Any other view is ignored.
     */
    @Override
    public void onClick(View v) {

        if (v == mLin_buttom_more) {

            changeBabyType();

        } else if (nursing_back == v) {

            NursingContentActivity.this.finish();

        } else if (to_today_fl == v) {

            toTodayItem();

        } else if (da_li_bao_fl == v) {

            // bottomBean is null whenever the item at the current scroll index has no bottom bean,
            // so the gift bar then does nothing.
            if (bottomBean == null) return;
            ToolCollecteData.collectStringData(this, "21519");

            // updateBottomToolsText sets the tag. "-1" means unlocked, and the link_val URL opens
            // in WebActivity. Any other tag is the t_toast text, shown as a toast.
            String tag = (String) v.getTag();
            if (!"-1".equals(tag)) {
                showShortToast(tag);
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", bottomBean.link_val);
                intent.setClass(this, WebActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * 跳转今天
     */
    private void toTodayItem() {
        // Finds the first item whose is_today equals 0, or keeps 0 if none matches, then selects
        // two rows further on. For example, a match at position 3 selects row 5 and takes the
        // title from item 5. If item index+2 does not exist, only the selection moves.
        int index = 0;
        try {
            for (int i = 0; i < itemBeanList.size(); i++) {
                if (itemBeanList.get(i).is_today == 0) {
                    index = i;
                    break;
                }
            }
            mList_pull_listview.setSelection(index + 2);
            if (itemBeanList != null && itemBeanList.size() > (index + 2) && index >= -2) {
                NursingItemBaseBean itemBaseBean = itemBeanList.get(index + 2);
                setTitle(itemBaseBean.title, itemBaseBean.cur_date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the "is_counter_running" preference is false, it opens the baby-info screen at once.
     * Otherwise a confirm dialog asks first, and only the second button ("是") proceeds. The
     * isClientFlag("preg") check picks between PPMainLauncher and the IPregManager launcher.
     */
    public void changeBabyType() {
        if (!preferenceUtil.getBoolean("is_counter_running", false)) {
            if (BaseDefine.isClientFlag("preg")) {
                PPMainLauncher.startBabyInfoAct(NursingContentActivity.this, false, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);

            } else {
                IPregManager.launcher().startSetBabyInfo(NursingContentActivity.this, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
            }
            ToolCollecteData.collectStringData(this, "21384", "2| | | | ");
        } else {
            PregHomeTools.showConfirmDialog(NursingContentActivity.this, "温馨提示",
                    "胎动计数器正在运行中，切换宝宝会导致本次记录失效，是否继续切换", "否", "是",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // This goes out through the context's sendBroadcast, not
                            // LocalBroadcastManager. It is sent before the baby-info screen is
                            // launched.
                            sendBroadcast(new Intent("baby_state_change"));
                            if (BaseDefine.isClientFlag("preg")) {
                                PPMainLauncher.startBabyInfoAct(NursingContentActivity.this, false, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);

                            } else {
                                IPregManager.launcher().startSetBabyInfo(NursingContentActivity.this, mBase_info.bbid, "", mBase_info.bbbirthday, mBase_info.days);
                            }
                            ToolCollecteData.collectStringData(NursingContentActivity.this, "21384", "2| | | | ");
                        }
                    });
        }
    }

    /**
     * 选择新宝宝生产bb_type
     *
     * @param type
     */
    @Override
    public void onSelectType(int type) {
        mBorn_type = type + "";
        getDataContent(mBorn_type);
    }

    /**
     * Reopens the type selector in mode 1, but only once born types have been loaded from the
     * items. It shares the lazily created dialog instance with setBabyInfoData.
     */
    @Override
    public void onDismiss() {
        if (mBorn_type_list != null && mBorn_type_list.size() > 0) {
            if (mSelectTypedialog == null) {
                mSelectTypedialog = new NursingSelectTypeDialog(NursingContentActivity.this, mBorn_type_list, NursingContentActivity.this);
            }
            mSelectTypedialog.show(1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fadongListBroadcast);
    }


    /**
     * Both views change only when month is non-empty and differs from the current title. For
     * example, scrolling between two items with the same title but different cur_date leaves the
     * date line unchanged.
     */
    private void setTitle(String month, String value) {
        if (!TextUtils.isEmpty(month) && !month.equals(nursing_title_tv.getText())) {
            nursing_title_tv.setText(TextUtils.isEmpty(month) ? "" : month);
            nursing_title_desc_tv.setText(TextUtils.isEmpty(value) ? "" : value);
        }
    }

    /**
     * Holds the bottom bean of the item at the current scroll index. goneBottomTools sets it to
     * null, and onClick reads it.
     */
    private NursingItemBottomBean bottomBean;

    /**
     * 设置底部内容
     *
     * @param index
     */
    private void updateBottomToolsText(int index) {
        if (itemBeanList.size() <= index) return;
        try {
            NursingItemBaseBean itemBaseBean = itemBeanList.get(index);
            if (itemBaseBean == null || itemBaseBean.headBean == null || itemBaseBean.headBean.bottomBean == null) {
                goneBottomTools();
                return;
            }
            visibleBottomTools();
            bottomBean = itemBaseBean.headBean.bottomBean;
            String cur_Name = da_li_bao_text_tv.getText().toString();
            // An is_lock of "0" stores the toast text as the tag. Any other value, including null,
            // stores "-1", which onClick treats as openable.
            if ("0".equals(itemBaseBean.headBean.bottomBean.is_lock)) {
                da_li_bao_fl.setTag("" + itemBaseBean.headBean.bottomBean.t_toast);
            } else {
                da_li_bao_fl.setTag("-1");
            }
            // Skips setText when the same title is already shown. The tag and bottomBean above are
            // still refreshed.
            if (!TextUtils.isEmpty(cur_Name) && cur_Name.equals(itemBaseBean.headBean.bottomBean.title)) {
                return;
            }
            da_li_bao_text_tv.setText(itemBaseBean.headBean.bottomBean.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏底部 大礼包
     */
    private void goneBottomTools() {
        if (da_li_bao_fl.getVisibility() != View.GONE) {
            da_li_bao_fl.setVisibility(View.GONE);
            da_li_bao_zhanwei_fl.setVisibility(View.GONE);
        }
        bottomBean = null;
    }

    /**
     * 显示底部 大礼包
     */
    private void visibleBottomTools() {
        // The placeholder follows the bar. The code "21518" is passed to collectStringData only on
        // the first reveal during this activity's lifetime, guarded by isToolsExport.
        if (da_li_bao_fl.getVisibility() != View.VISIBLE) {
            da_li_bao_fl.setVisibility(View.VISIBLE);
            da_li_bao_zhanwei_fl.setVisibility(View.VISIBLE);
            if (!isToolsExport) {
                isToolsExport = true;
                ToolCollecteData.collectStringData(this, "21518");
            }
        }
    }

    /**
     * Returns when the index is past the end of the list. Otherwise it uses the item at the index:
     * the first item with born types and mBB_info initializes mBorn_type_list, mBase_info and the
     * button text, and later qualifying items only make sure the button is visible.
     */
    private void updateTopBBTypeButton(int index) {
        try {
            if (itemBeanList.size() <= index) {
                if (itemBeanList.size() > index) {
                    if (mTxt_generate_type.getVisibility() != View.GONE && itemBeanList.get(index).bbtype != 3) {
                        mTxt_generate_type.setVisibility(View.GONE);
                    }
                }

                return;
            }
            NursingItemBaseBean itemBaseBean = itemBeanList.get(index);

            // Items without born types or baby info leave the button exactly as it was.
            if (itemBaseBean.born_type_list == null || itemBaseBean.born_type_list.size() == 0 || itemBaseBean.mBB_info == null)
                return;
            if (mBorn_type_list == null) {
                mBorn_type_list = itemBaseBean.born_type_list;
                mBase_info = itemBaseBean.mBB_info;
                setBabyInfoData(itemBaseBean.bbtype_msg);
            }
            if (mTxt_generate_type.getVisibility() == View.GONE) {
                mTxt_generate_type.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads "type" and "tid" extras, defaulting to -1. It finds the first item whose v_type.VAL
     * equals type and that is a NursingItemFaDongBean, and increments its today_count. Matching
     * items of other classes are skipped and the loop goes on.
     */
    private BroadcastReceiver fadongListBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || itemBeanList == null) return;
            int type = intent.getIntExtra("type", -1);
            int tid = intent.getIntExtra("tid", -1);
            for (NursingItemBaseBean bean : itemBeanList) {
                if (bean.v_type.VAL == type) {
                    if (bean instanceof NursingItemFaDongBean) {
                        ((NursingItemFaDongBean) bean).today_count += 1;
                        // When tid is positive, the sub item with that id is marked status 1,
                        // moved to the end of module_list, and refreshed through the adapter's
                        // type-specific notify. Otherwise the whole adapter is refreshed.
                        if (tid > 0 && ((NursingItemFaDongBean) bean).module_list != null && ((NursingItemFaDongBean) bean).module_list.size() > 0) {
                            for (NursingItemFaDongSubBean subBean : ((NursingItemFaDongBean) bean).module_list) {
                                if (subBean.id == tid) {
                                    // Removing and re-adding moves the sub item to the end. The
                                    // return right after stops the for-each loop before it touches
                                    // the modified list again, which would otherwise throw
                                    // ConcurrentModificationException.
                                    subBean.status = 1;
                                    ((NursingItemFaDongBean) bean).module_list.remove(subBean);
                                    ((NursingItemFaDongBean) bean).module_list.add(subBean);
                                    mContentAdapter.notifyDataSetChanged(true, type);
                                    return;
                                }
                            }
                        }
                        mContentAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    };
    /**
     * Set once by visibleBottomTools and never reset, so the reveal code is recorded at most once
     * per activity instance.
     */
    private boolean isToolsExport = false;
}
