/*
 * Shows a baby's growth history of height, weight and head circumference as a paged list, and lets
 * the user add, edit or delete measurements. Every server call goes through requestData with one
 * of three request codes, and onSuccess branches on that code. The list request appends a page to
 * mList, which the adapter displays, and advances mCurrentPage; the two delete requests patch or
 * drop entries in mList. Delete confirmations store the target position and field index in fields
 * so the response handler knows which entry to change. A dismissible header tip and a once-per-day
 * report dialog are gated by dates saved in preferences.
 */
package com.prirerix.home.main.baby.growth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.PPBabyHistoryRecordBean;
import com.prirerix.home.main.bean.PPBabyHistoryRecordCourseAdvBean;
import com.prirerix.home.main.bean.PPBabyHistoryRecordOldPortalBean;
import com.prirerix.home.main.bean.PPBabyListHistoryRecordBean;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @功能说明:发育曲线主页
 */
public class PPBabyGrowthMainActivity extends BaseActivity implements PPBabyGrowthAdapter.OnItemDeleteListener {

    /**
     * Request codes handed to LmbRequestRunabel; the same value comes back as requestCode in
     * onSuccess and onFault and selects the branch that handles the response.
     */
    private final int TYPE_GET = 0;// 宝宝列表
    /**
     * Clears a single measurement field of a record; on success the record is dropped locally only
     * if all three fields end up at zero.
     */
    private final int TYPE_DELETE = 1;
    /**
     * Deletes a whole record whose is_effective is not 1, using a separate endpoint.
     */
    private final int TYPE_DELETE_ITEM = 2;
    private TextView mRecordHeight = null;
    private TextView mRecordWeight = null;
    private TextView mRecordHead = null;
    private LMBPullToRefreshListView mListView = null;
    private ErrorPagerView mErrorView = null;

    /**
     * Next page to request, starting at 1; it is increased only after a page that actually
     * contains items, so loading more asks for the following page.
     */
    private int mCurrentPage = 1;
    private boolean mIsHasNextPage = false;
    private PPBabyGrowthAdapter mAdapter = null;
    /**
     * Backing list shared with the adapter; every change is followed by notifyDataSetChanged so
     * the list view stays in step.
     */
    private List<PPBabyHistoryRecordBean> mList = new ArrayList<>();
    /**
     * Public and static, so it can be set without a reference to this activity; onResume reloads
     * the list from page 1 when it is true and then resets it.
     */
    public static boolean mIsUpdate = false;

    /**
     * Position and field index of the pending delete, saved when the user confirms and read back
     * in onSuccess; only one pending delete is tracked, so a newer confirmation overwrites them.
     */
    private int mDeletePosition = -1;
    private int mDeleteIndex = -1;

    /**
     * Header tip view; null whenever no tip header is attached, which is how bindHeadTip and
     * closeTips tell whether it is shown.
     */
    private View tipsView;
    private String history_beanid;
    /**
     * Index, within the page that contained it, of the record whose id matches history_beanid;
     * used to scroll the list to that record.
     */
    private int mLocationPostion = -1;

    /**
     * Entry source from the launching intent, defaulting to -1; onResume reports it to analytics
     * only when it is positive.
     */
    private int mFrom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_growth_main_activity);

        initViews();
        // The activity is passed both as context and as the OnItemDeleteListener that receives
        // delete and edit taps.
        mAdapter = new PPBabyGrowthAdapter(this, this, mList);
        mListView.setAdapter(mAdapter);
        //加载更多
        mListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastItemPosition) {
                // Uses mCurrentPage as already advanced by the previous successful page.
                getHistoryList();
            }
        });
        mCurrentPage = 1;
        mList.clear();
        Intent intent = getIntent();
        // Optional id of a record to scroll to once it appears in a loaded page.
        if (intent != null && intent.hasExtra("history_beanid")) {
            history_beanid = intent.getStringExtra("history_beanid");
        }

        // The first request runs with mCurrentPage at 1 and an empty list, as reset just above.
        getHistoryList();

        if (null != getIntent()) {
            mFrom = getIntent().getIntExtra("from", -1);
        }
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("发育曲线");
        ((RelativeLayout.LayoutParams) getTitleHeaderBar().getRightContainer().getLayoutParams()).rightMargin = LocalDisplay.dp2px(8);

        mRecordHeight = (TextView) findViewById(R.id.pp_baby_growth_main_height);
        mRecordWeight = (TextView) findViewById(R.id.pp_baby_growth_main_weight);
        mRecordHead = (TextView) findViewById(R.id.pp_baby_growth_main_head);
        mListView = (LMBPullToRefreshListView) findViewById(R.id.pp_baby_growth_main_list);
        mErrorView = (ErrorPagerView) findViewById(R.id.pp_baby_growth_main_error);
        mErrorView.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                // Retry from the error page requests page 1 again.
                mCurrentPage = 1;
                getHistoryList();
            }
        });
        mRecordHead.setOnClickListener(this);
        mRecordWeight.setOnClickListener(this);
        mRecordHeight.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // All three record buttons share the same guards: a tourist login opens the login dialog
        // and a pregnancy state shows a toast, and only otherwise is the entry screen opened. The
        // first argument to growthEnteringAct picks the measurement: 0 height, 1 weight, 2 head.
        if (v == mRecordHeight) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(PPBabyGrowthMainActivity.this)) {
                mLoginDialog.setType(29).showDialog();
                return;
            }
            if (AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(this)) {
                Toast.makeText(this, "妈妈不要急，宝宝出生后才来记录哦", Toast.LENGTH_SHORT).show();
                return;
            }
            PPMainLauncher.growthEnteringAct(this, 0, true);
            // Opening an entry screen also closes the header tip and counts it as a manual close.
            closeTips(true);
        } else if (v == mRecordWeight) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(PPBabyGrowthMainActivity.this)) {
                mLoginDialog.setType(30).showDialog();
                return;
            }
            if (AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(this)) {
                Toast.makeText(this, "妈妈不要急，宝宝出生后才来记录哦", Toast.LENGTH_SHORT).show();
                return;
            }
            // On the "preg" client build, weight is entered through the Bluetooth measuring screen
            // instead of the plain entry screen.
            if (BaseDefine.isClientFlag("preg")) {
                // 蓝牙测量
                PPMainLauncher.startFetusWeightEnteringBluetoothAct(this, false, true);
            } else {
                PPMainLauncher.growthEnteringAct(this, 1);
            }
            closeTips(true);
        } else if (v == mRecordHead) {
            if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(PPBabyGrowthMainActivity.this)) {
                mLoginDialog.setType(31).showDialog();
                return;
            }
            if (AppManagerWrapper.getInstance().getAppManger().isStateOfPregnancy(this)) {
                Toast.makeText(this, "妈妈不要急，宝宝出生后才来记录哦", Toast.LENGTH_SHORT).show();
                return;
            }
            PPMainLauncher.growthEnteringAct(this, 2, true);
            closeTips(true);
        }
    }

    /**
     * 宝宝记录历史接口
     */
    private void getHistoryList() {
        // Requests one page of ten records; the page size here must match the less-than-10 end
        // check in onSuccess.
        loadingDialog.show();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", String.valueOf(mCurrentPage));
        map.put("pagesize", "10");
        LmbRequestRunabel request = new LmbRequestRunabel(PPBabyGrowthMainActivity.this, TYPE_GET, PregDefine.host + PPHttpUrl.getBabyRecordData, map, this);
        requestData(request);
    }

    // 作废记录 删除item的某一项
    @Override
    public void onItemDelete(final int position, final int index) {
        // Ignores positions past the end of the list, which can happen if the list changed after
        // the tap.
        if (position > mList.size() - 1) return;
        // Records whose is_effective is not 1 cannot be partly edited, so any tap on them offers
        // to delete the whole record instead.
        if (1 != mList.get(position).is_effective) {
            deleteEffective(position);
            return;
        }
        // Counts the measurements that are present and above zero. With more than one, only the
        // chosen field is deleted; with one or none, the user is warned that the whole record
        // goes. Example: height 70, weight empty, head 40 gives size 2, so deleting height leaves
        // the record with head 40.
        int size = 0;
        PPBabyHistoryRecordBean item = mList.get(position);
        if (!TextUtils.isEmpty(item.weight) && Float.valueOf(item.weight) > 0)
            size++;
        if (!TextUtils.isEmpty(item.height) && Float.valueOf(item.height) > 0)
            size++;
        if (!TextUtils.isEmpty(item.head_perimeter) && Float.valueOf(item.head_perimeter) > 0)
            size++;

        // Saved before the dialog so that onSuccess can find the entry after the asynchronous
        // delete returns.
        mDeletePosition = position;
        mDeleteIndex = index;
        String message = "";
        // Index 0 is height, 1 weight, 2 head circumference; any other index leaves the message
        // empty.
        switch (index) {
            case 0:
                message = "是否确认删除身高?";
                break;
            case 1:
                message = "是否确认删除体重?";
                break;
            case 2:
                message = "是否确认删除头围?";
                break;
        }
        if (size > 1) {
            PregHomeTools.showConfirmDialog(this, "温馨提示", message, "是", "否",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Maps the index to the server field name, defaulting to height.
                            String field = "height";
                            switch (index) {
                                case 0:
                                    field = "height";
                                    break;
                                case 1:
                                    field = "weight";
                                    break;
                                case 2:
                                    field = "head_perimeter";
                                    break;
                            }

                            loadingDialog.show();
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("record_id", mList.get(position).id);
                            map.put("field", field);
                            LmbRequestRunabel request = new LmbRequestRunabel(PPBabyGrowthMainActivity.this, TYPE_DELETE, PregDefine.host + PPHttpUrl.delBabyRecordData, map, PPBabyGrowthMainActivity.this);
                            requestData(request);
                        }
                    }, null);
        } else {
            // Even for a whole-record warning the request only clears one field; the entry leaves
            // the list because onSuccess removes a record once all its fields are zero. Example:
            // only height 70 is set, so it is cleared and all three fields read as zero
            // afterwards.
            PregHomeTools.showConfirmDialog(this, "温馨提示", "您确定要删除整条记录吗？删\n除后照片将不再展示，您可以在我\n的-帖子里面查看。", "是", "否",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadingDialog.show();
                            String field = "height";
                            switch (index) {
                                case 0:
                                    field = "height";
                                    break;
                                case 1:
                                    field = "weight";
                                    break;
                                case 2:
                                    field = "head_perimeter";
                                    break;
                            }
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("record_id", mList.get(position).id);
                            map.put("field", field);
                            LmbRequestRunabel request = new LmbRequestRunabel(PPBabyGrowthMainActivity.this, TYPE_DELETE, PregDefine.host + PPHttpUrl.delBabyRecordData, map, PPBabyGrowthMainActivity.this);
                            requestData(request);
                        }
                    }, null);
        }
    }

    // 编辑记录
    @Override
    public void onItemEdit(int position, int index) {
        // Opens the entry screen in edit mode with the record's date and the current value of the
        // chosen field; indexes other than 0, 1 and 2 do nothing.
        if (position > mList.size() - 1) return;
        if (1 != mList.get(position).is_effective) {
            deleteEffective(position);
            return;
        }
        switch (index) {
            case 0:// 身高
                PPMainLauncher.growthEnteringActForEdit(this, 0, mList.get(position).rtime_format, mList.get(position).height, false);
                break;
            case 1:// 体重
                PPMainLauncher.growthEnteringActForEdit(this, 1, mList.get(position).rtime_format, mList.get(position).weight, false);
                break;
            case 2:// 头围
                PPMainLauncher.growthEnteringActForEdit(this, 2, mList.get(position).rtime_format, mList.get(position).head_perimeter, false);
                break;
        }
    }

    /**
     * Confirms and then deletes the entire record at position through the item endpoint; only
     * mDeletePosition is set, since no field index is involved.
     */
    private void deleteEffective(final int position) {
        // 删除无效数据
        PregHomeTools.showConfirmDialog(PPBabyGrowthMainActivity.this,
                "温馨提示", "是否删除当前宝宝记录！", "删除", "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        loadingDialog.show();
                        mDeletePosition = position;
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("record_id", mList.get(position).id);
                        LmbRequestRunabel request = new LmbRequestRunabel(PPBabyGrowthMainActivity.this, TYPE_DELETE_ITEM, PregDefine.host + PPHttpUrl.delBabyRecordItem, map, PPBabyGrowthMainActivity.this);
                        requestData(request);
                    }
                },
                null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reports the entry source once for each resume while it is positive.
        if (mFrom > 0) {
            ToolCollecteData.collectStringData(PPBabyGrowthMainActivity.this, "21429", mFrom + "| | | | ");
        }

        // Reloading from page 1 requires clearing mList first, because onSuccess appends each
        // page.
        if (mIsUpdate) {// 编辑返回时候刷新数据
            mIsUpdate = false;
            mCurrentPage = 1;
            mList.clear();
            getHistoryList();
        }

        // Runs on each resume, so a report saved by another screen is shown as soon as this one
        // returns to the foreground.
        showSendTopicDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either a request code of 2 or a result code of 2 triggers a full reload from page 1.
        if (requestCode == 2 || resultCode == 2) {
            mCurrentPage = 1;
            mList.clear();
            getHistoryList();
        }

    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> params, String result) {
        // The loading dialog is dismissed first for every request type.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        if (requestCode == TYPE_GET) {
            LmbRequestResult retbean = GsonParser.parseLmbResult(result, PPBabyListHistoryRecordBean.class);
            if ("0".equals(retbean.ret)) {
                PPBabyListHistoryRecordBean data = (PPBabyListHistoryRecordBean) retbean.data;
                // The tip is bound only when the server flags it and its text is not empty;
                // bindHeadTip may still suppress it for today.
                if (null != data && 1 == data.is_show_tip && !TextUtils.isEmpty(data.tip)) {
                    bindHeadTip(data.tip);
                }
                // A non-empty page advances mCurrentPage and is appended. Example: page 1 returns
                // 10 items, so the next request is page 2; if page 2 returns 4, the count is below
                // 10 and loading more is switched off.
                if (null != data && null != data.list && data.list.size() > 0) {
                    mListView.setOnLoadingMoreCompelete();
                    mCurrentPage++;

                    for (int i = 0; i < data.list.size(); i++) {
                        // Searches only the newly returned page; the stored index is relative to
                        // that page, and the loop stops at the first match.
                        if (!TextUtils.isEmpty(history_beanid) && history_beanid.equals(data.list.get(i).id)) {
                            mLocationPostion = i;
                            break;
                        }
                    }

                    mList.addAll(data.list);
                    mAdapter.notifyDataSetChanged();
                    if (mLocationPostion >= 0) {
                        mListView.setSelection(mLocationPostion);
                    }
                    mIsHasNextPage = true;
                    mErrorView.hideErrorPage();
                    if (data.list.size() < 10) {
                        mIsHasNextPage = false;
                        mListView.setOnLoadingMoreCompelete(true, false);
                    }
                } else {
                    // An empty first page means there are no records at all, so the no-content
                    // page is shown; an empty later page just ends loading more.
                    if (mCurrentPage == 1) {
                        // 没有数据的时候不能加载更多
                        mListView.setOnLoadingMoreCompelete(true, false);
                        mIsHasNextPage = false;
                        mErrorView.showNoContentError("做一个了解宝宝的妈妈\n从今天开始记录宝宝发育情况吧");
                    } else {
                        mListView.setOnLoadingMoreCompelete(true, false);
                    }
                }
                // When the server sends a portal title, a right-side title text is created that
                // carries the portal bean as its tag; its click opens the bean's web_url, or the
                // login dialog for tourists.
                if (null != data && null != data.oldportal && !TextUtils.isEmpty(data.oldportal.portal_titile)) {
                    TextView tv = getTitleHeaderBar().showRightText(data.oldportal.portal_titile);
                    tv.setTag(data.oldportal);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PPBabyHistoryRecordOldPortalBean bean = (PPBabyHistoryRecordOldPortalBean) v.getTag();
                            if (!TextUtils.isEmpty(bean.web_url)) {
                                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(PPBabyGrowthMainActivity.this)) {
                                    mLoginDialog.setType(32).showDialog();
                                    return;
                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startBaseWebView(PPBabyGrowthMainActivity.this, bean.web_url);

                                }
                            }
                        }
                    });
                    tv.setVisibility(View.GONE);
                }
            } else if ("-5".equals(retbean.ret)) {
                mIsHasNextPage = false;
                if (mList.size() <= 0) {
                    mErrorView.showNoContentError("做一个了解宝宝的妈妈\n从今天开始记录宝宝发育情况吧");
                } else {
                    mListView.setOnLoadingMoreCompelete(true, false);
                }
            }
        } else if (TYPE_DELETE == requestCode) {
            //删除
            LmbRequestResult retbean = GsonParser.parseLmbResult(result);
            if ("0".equals(retbean.ret)) {
                // Mirrors the server deletion locally by setting the chosen field to "0" instead
                // of refetching the page.
                switch (mDeleteIndex) {
                    case 0:
                        mList.get(mDeletePosition).height = "0";
                        break;
                    case 1:
                        mList.get(mDeletePosition).weight = "0";
                        break;
                    case 2:
                        mList.get(mDeletePosition).head_perimeter = "0";
                        break;
                }
                PPBabyHistoryRecordBean item = mList.get(mDeletePosition);
                // A record is removed only when all three fields are empty or not above zero after
                // the update.
                if ((TextUtils.isEmpty(item.height) || Float.valueOf(item.height) <= 0)
                        && (TextUtils.isEmpty(item.weight) || Float.valueOf(item.weight) <= 0)
                        && (TextUtils.isEmpty(item.head_perimeter) || Float.valueOf(item.head_perimeter) <= 0)) {
                    mList.remove(mDeletePosition);
                }
                // 迁移推荐模块到第一条
                PPBabyHistoryRecordCourseAdvBean adv = item.recommend;
                if (null != adv) {
                    if (mList.size() > 0) {
                        mList.get(0).recommend = adv;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Deleting the last record switches to the no-content page.
                if (mList.size() <= 0) {
                    // 没有数据的时候不能加载更多
                    mIsHasNextPage = false;
                    mErrorView.showNoContentError("做一个了解宝宝的妈妈\n从今天开始记录宝宝发育情况吧");
                }
            } else {
                showShortToast(retbean.msg);
            }
        } else if (TYPE_DELETE_ITEM == requestCode) {
            LmbRequestResult retbean = GsonParser.parseLmbResult(result);
            if ("0".equals(retbean.ret)) {
                // Whole-record delete succeeded, so the entry at the saved position is removed
                // directly.
                mList.remove(mDeletePosition);
                mAdapter.notifyDataSetChanged();
            } else {
                showShortToast(retbean.msg);
            }
        }
    }

    private void bindHeadTip(String tip) {

        // The tip stays hidden for the rest of the day once it was closed today; the comparison
        // uses the same yyyy-MM-dd string that closeTips saves.
        String closeDate = preferenceUtil.getString("baby_tip_close_date", "");
        if (getCurrentData().equals(closeDate))
            return;

        // The header is inflated and attached only once; later calls reuse it and only update the
        // text.
        if (null == tipsView) {
            BaseTools.collectStringData(PPBabyGrowthMainActivity.this, "21284");
            tipsView = LayoutInflater.from(this).inflate(R.layout.pp_baby_growth_main_tips, null);
            tipsView.findViewById(R.id.tips_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeTips(false);
                    BaseTools.collectStringData(PPBabyGrowthMainActivity.this, "21283");
                }
            });
            mListView.addHeaderView(tipsView);
        }

        if (!TextUtils.isEmpty(tip)) {
            TextView tv = (TextView) tipsView.findViewById(R.id.tips_txt);
            tv.setText(tip);
        }
    }

    /**
     * Does nothing when no tip is attached. Otherwise it records today's date so bindHeadTip skips
     * the tip until the date changes, removes the header, and clears tipsView so a later bind
     * inflates a new one.
     */
    public void closeTips(boolean isManualClose) {
        if (null == tipsView)
            return;

        // Only closes caused by opening an entry screen send this event; the close button sends
        // its own event instead.
        if (isManualClose) {
            BaseTools.collectStringData(PPBabyGrowthMainActivity.this, "21282");
        }

        String date = getCurrentData();
        preferenceUtil.saveString("baby_tip_close_date", date);
        mListView.removeHeaderView(tipsView);
        tipsView = null;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    private String getCurrentData() {
        // Formats the current day with the device's default locale and time zone, giving a
        // day-level key for the close check.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currentData = dateFormat.format(date);
        return currentData;
    }

    @Override
    public void onFault(int requestCode, String url, String result) {
        // Any failure cancels the loading dialog and shows a toast; the network error page is
        // shown only for request code 1.
        loadingDialog.cancel();
        showShortToast(R.string.request_failed);
        if (1 == requestCode) {
            mErrorView.showNotNetWorkError();
        }
    }

    /**
     * 弹窗
     */
    private void showSendTopicDialog() {
        // Any exception in the dialog setup is printed and swallowed, so a missing or partial
        // TipsInfo does not break onResume.
        try {
            // The per-baby preference key combines the stored baby id with a suffix, so the
            // once-a-day limit applies separately to each baby id.
            String bbid = preferenceUtil.getString("loginUser_bbid", "login_bbid");
            TipsInfo info = (TipsInfo) preferenceUtil.readObject(PPBabyGrowthMainActivity.this, "recordBabyTipsInfo");
            String week = ToolDate.getCurrTime("yyyy-MM-dd");
            // The dialog appears only when a stored report has a non-empty id and it has not
            // already been shown today for this baby id.
            if (info != null && !ToolString.isEmpty(info.id) && !week.equals(preferenceUtil.getString(bbid
                    + "is_show_dialog", ""))) {
                ToolCollecteData.collectStringData(PPBabyGrowthMainActivity.this, "21433");
                final Dialog dialog = new Dialog(this, R.style.weight_nutrition_trip_dialog_style);
                dialog.setContentView(R.layout.pp_baby_growth_report_dialog);
                ImageView closeImg = (ImageView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_close);
                TextView tipView = (TextView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_title);
                TextView checkView = (TextView) dialog.findViewById(R.id.pp_baby_growth_report_dialog_btn);
                dialog.setCanceledOnTouchOutside(false);

                // The compare message is rendered as HTML text.
                tipView.setText(Html.fromHtml(info.tips.compare_msg));

                closeImg.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        clearTipsInfo(PPBabyGrowthMainActivity.this);
                    }
                });

                checkView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToolCollecteData.collectStringData(PPBabyGrowthMainActivity.this, "21435");
                        // Opens the analysis screen for the stored report id, then clears the
                        // stored report so it is not offered again.
                        PPMainLauncher.growthAnalysisAct(PPBabyGrowthMainActivity.this, info.id, 2);
                        clearTipsInfo(PPBabyGrowthMainActivity.this);
                        dialog.cancel();
                    }
                });

                dialog.show();

                // Saving today's date here limits the dialog to once per day for this baby id.
                preferenceUtil.saveString(bbid
                        + "is_show_dialog", week);
            }
            // The stored report is cleared on every call, whether or not the dialog was shown, so
            // each report gets one chance to appear.
            clearTipsInfo(PPBabyGrowthMainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the report shown by showSendTopicDialog on the next resume; a null info is ignored
     * and leaves any earlier report in place.
     */
    public static void saveTipsInfo(Context context, TipsInfo info) {
        if (null != info) {
            PreferenceUtil.getInstance(context).saveObject(context, "recordBabyTipsInfo", info);
        }
    }

    /**
     * Overwrites the stored report with a newly constructed TipsInfo instead of removing the key.
     */
    public static void clearTipsInfo(Context context) {
        PreferenceUtil.getInstance(context).saveObject(context, "recordBabyTipsInfo", new TipsInfo());
    }
}
