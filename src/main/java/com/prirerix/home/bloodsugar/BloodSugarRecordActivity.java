/*
 * Shows a blood-glucose record screen: each resume posts currentStamp to the index endpoint, and a
 * successful reply stores the selectable time range and fills the top grid, the reference-range
 * text and the expert block. It then loads the bottom table for the selected tab. Changing tabs
 * reloads only the bottom table. Picking another day in the calendar popup changes currentStamp
 * and reloads everything through getTopData. The loading dialog appears only before the first
 * successful top load and is closed by a bottom-table success or by either request's error.
 */
package com.prirerix.home.bloodsugar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.bloodsugar.adapter.BloodSugarRecordAdapter;
import com.prirerix.home.bloodsugar.adapter.BloodSugarTopAdapter;
import com.prirerix.home.bloodsugar.bean.BloodSugarRecordBottomBean;
import com.prirerix.home.bloodsugar.bean.BloodSugarRecordTopBean;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.CalendarSelectDateView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.widget.SlidingTabLayout;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BloodSugarRecordActivity extends BaseActivity implements View.OnClickListener {

    private SlidingTabLayout ll_tab;
    private LinearLayout llTabType;
    private TextView txtWeekDesc;
    private RecyclerView bottomListView;
    private RecyclerView gridLayout;
    private TextView txtBloodSugarDesc;
    private TextView txtDoubt;
    private TextView txtAdvice;
    private TextView txtConsulting;
    private Group expertGroup;
    private BloodSugarTopAdapter topAdapter;
    private BloodSugarRecordAdapter mAdapter;
    private TextView mRight;
    /**
     * 是否已经添加头部
     */
    private boolean isAddHeader = false;

    /**
     * 当前index
     */
    private int currentIndex = 0;

    /**
     * 首次进来加载
     */
    private boolean isFirstLoading = false;

    /**
     * 最大时间
     */
    private long maxSelectTime;

    /**
     * 最小时间
     */
    private long minSelectTime;
    /**
     * Date label of the selected day as sent by the server; it is shown in txtWeekDesc and passed
     * to the add/edit screen.
     */
    private String format_time;
    /**
     * Selected day in seconds, the same unit as minSelectTime and maxSelectTime and the value sent
     * as "time".
     */
    private long currentStamp;
    private CalendarSelectDateView selectDateView;
    /**
     * Calendar page last reported by the popup, -1 until a date is picked; it is passed back so
     * the popup reopens on that page.
     */
    private int mSelectPager = -1;

    /**
     * Starts this screen from any Context with a plain intent and no extras.
     */
    public static void startBloodSugarRecordActivity(Context context) {
        Intent intent = new Intent(context, BloodSugarRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blood_sugar_record_activity);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so records added in the screen opened from
        // the grid show up here without extra wiring.
        getTopData();
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21936");
        // Takes today's "yyyy-MM-dd" string, parses it back to a timestamp and divides by 1000,
        // which gives the start of today in seconds.
        currentStamp = ToolDate.timestampToDate(ToolDate.getCurrTime("yyyy-MM-dd"), "yyyy-MM-dd") / 1000;
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setCustomizedCenterView(R.layout.blood_sugar_title);
        mRight = getTitleHeaderBar().showRightText("历史记录");
        gridLayout = (RecyclerView) findViewById(R.id.grid_layout);
        txtBloodSugarDesc = (TextView) findViewById(R.id.txt_blood_sugar_desc);
        expertGroup = (Group) findViewById(R.id.expert_group);
        txtDoubt = (TextView) findViewById(R.id.txt_doubt);
        txtAdvice = (TextView) findViewById(R.id.txt_advice);
        txtConsulting = (TextView) findViewById(R.id.txt_consulting);
        bottomListView = (RecyclerView) findViewById(R.id.bottom_list_view);
        ll_tab = (SlidingTabLayout) findViewById(R.id.ll_tab);
        llTabType = (LinearLayout) findViewById(R.id.ll_tab_type);
        txtWeekDesc = (TextView) findViewById(R.id.txt_week_desc);
        String[] tabs = new String[3];
        tabs[0] = "最近7天";
        tabs[1] = "最近1个月";
        tabs[2] = "最近3个月";
        ll_tab.setDataList(tabs);


        mRight.setOnClickListener(this);
        txtWeekDesc.setOnClickListener(this);
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridLayout.setLayoutManager(manager);
        topAdapter = new BloodSugarTopAdapter(this);
        gridLayout.setAdapter(topAdapter);
        // Offsets are negative, so the 4 columns are pulled outward and overlap. With margin = -40
        // px, columns 0 to 3 get left/right of 0/-30, -10/-20, -20/-10 and -30/0. Every column
        // loses the same 30 px in total, so the widths stay equal.
        gridLayout.addItemDecoration(new RecyclerView.ItemDecoration() {
            int margin = SizeUtils.dp2px(-15);
            int marginTopBottom = SizeUtils.dp2px(-5);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int index = parent.getChildAdapterPosition(view) % 4;
                outRect.left = index * margin / 4;
                outRect.right = margin - (index + 1) * margin / 4;
                outRect.bottom = outRect.top = marginTopBottom;
            }
        });

        // The analytics payload starts with 2 when the item already has a value and 1 when it is
        // empty, followed by the item type.
        topAdapter.setViewHolderItemClick(new BloodSugarTopAdapter.ViewHolderItemClick() {
            @Override
            public void onItemClick(BloodSugarRecordTopBean.ListTopBean listInfo) {
                boolean isPregnant = PregHomeTools.isStateOfPregnancy(BloodSugarRecordActivity.this);
                ToolCollecteData.collectStringData(BloodSugarRecordActivity.this, "21937", ((!TextUtils.isEmpty(listInfo.value) ? 2 : 1) + "|" + listInfo.type) + "| | | ");
                if (isPregnant) {
                    String value = "";
                    if (!TextUtils.isEmpty(listInfo.value)) {
                        value = listInfo.value;
                    } else {
                        value = listInfo.default_value;
                    }
                    // Day offset of the selected day from the earliest selectable day. For
                    // example, currentStamp = minSelectTime + 2*86400 gives 2. The edit flag is
                    // true only when a value exists, and the default value stands in when it does
                    // not.
                    int index = (int) ((currentStamp - minSelectTime) / (60 * 60 * 24));
                    AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodSugarActivity(BloodSugarRecordActivity.this, !TextUtils.isEmpty(listInfo.value), format_time, listInfo.id, listInfo.type, value, listInfo.type_desc, index);
                } else {
                    showShortToast("怀孕状态下才能记录血糖哦");
                }
            }
        });

        LinearLayoutManager listManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new BloodSugarRecordAdapter(this);
        bottomListView.setAdapter(mAdapter);
        bottomListView.setLayoutManager(listManager);


        // A tab that is already current does not reload. Positions 0 to 2 map to 7 days, 1 month
        // and 3 months, and are sent as type 1 to 3.
        ll_tab.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position != currentIndex) {
                    currentIndex = position;
                    getBottomData(currentIndex);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 获取头部信息
     */
    private void getTopData() {
        OkGo.post(BaseDefine.host + "/preg-Bloodglucose/index")
                .params("mvc", "1")
                .params("time", currentStamp)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // After the first successful load sets isFirstLoading, later reloads from
                        // resume or a date change run without the dialog.
                        if (!isFirstLoading) {
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {

                        LmbRequestResult<BloodSugarRecordTopBean> result = GsonDealWith.parseLmbResult(body, BloodSugarRecordTopBean.class);
                        // A reply with ret other than "0", or without data, leaves the screen and
                        // the stored range unchanged.
                        if ("0".equals(result.ret) && null != result.data) {
                            maxSelectTime = result.data.max_selete_time;
                            minSelectTime = result.data.min_selete_time;
                            isFirstLoading = true;
                            setTopData(result.data);
                            // The bottom table is requested only after the top data succeeds, so
                            // the two requests never overlap from this path.
                            getBottomData(currentIndex);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 设置头部数据
     */
    private void setTopData(final BloodSugarRecordTopBean data) {
        // A null or empty list keeps whatever the grid showed before.
        if (null != data.list && data.list.size() > 0) {
            topAdapter.setData(data.list);
        }
        format_time = data.format_time;
        txtWeekDesc.setText(data.format_time);

        // Three trailing spaces are added, and the last one is covered by the help icon. For
        // example, "3.3-5.3" becomes length 10, and the span covers character 9. When the drawable
        // cannot be loaded, the text is not set at all.
        SpannableString spannableString = new SpannableString(data.reference_ranges + "   ");
        int index = spannableString.length();
        Drawable drawable = ContextCompat.getDrawable(BloodSugarRecordActivity.this, R.drawable.pp_5800_xt_help_info);
        if (null != drawable) {
            Rect rect = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setBounds(rect);
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, index - 1, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            txtBloodSugarDesc.setText(spannableString);
        }


        // The listener is replaced on each call and shows the advice from this reply; it does
        // nothing when the advice is empty.
        txtBloodSugarDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.advise)) {
                    BloodSugarTipsDialog dialog = new BloodSugarTipsDialog(BloodSugarRecordActivity.this, data.advise);
                    dialog.show();
                }
            }
        });

        // The exposure event for channel "63" is sent every time top data arrives with an expert
        // block, including on each resume.
        if (null != data.expert) {
            expertGroup.setVisibility(View.VISIBLE);
            AppManagerWrapper.getInstance().getAppManger().expertExposure(BloodSugarRecordActivity.this, "63", -1, null);
            txtDoubt.setText(data.expert.title);
            txtAdvice.setText(data.expert.sub_title);
            txtConsulting.setText(data.expert.button_text);
            txtConsulting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagerWrapper.getInstance().getAppManger().expertClick(BloodSugarRecordActivity.this, "63", -1, "");
                    AppManagerWrapper.getInstance().getAppManger().startExpertList(BloodSugarRecordActivity.this, -1, "", "63");
                }
            });
        } else {
            expertGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 获取下部数据
     */
    private void getBottomData(int index) {
        // Sends only the range type and no time, so the table does not depend on the day picked in
        // the calendar.
        OkGo.post(BaseDefine.host + "/preg-Bloodglucose/indexTable")
                .params("mvc", "1")
                .params("type", index + 1)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog is dismissed before parsing, so any successful HTTP response
                        // ends the loading state even when ret is not "0".
                        dismissLoadingDialog();
                        LmbRequestResult<BloodSugarRecordBottomBean> result = GsonDealWith.parseLmbResult(body, BloodSugarRecordBottomBean.class);
                        if ("0".equals(result.ret) && null != result.data) {
                            // The column header is built once per activity instance; head lists in
                            // later responses are ignored.
                            if (!isAddHeader && null != result.data.head && result.data.head.size() > 0) {
                                setHeaderData(result.data.head);
                                isAddHeader = true;
                            }
                            // A null or empty list keeps the previous rows instead of clearing
                            // them.
                            if (null != result.data.list && result.data.list.size() > 0) {
                                mAdapter.setData(result.data.list);
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 设置标题数据
     */
    private void setHeaderData(List<BloodSugarRecordBottomBean.ListBottomHeadBean> headList) {
        // Clears the row first, then adds a separator between titles, so n titles produce 2n-1
        // children; for example, 4 titles give 7 views.
        llTabType.removeAllViews();
        int size = headList.size();
        for (int i = 0; i < size; i++) {
            BloodSugarRecordBottomBean.ListBottomHeadBean info = headList.get(i);
            TextView txtTabType = createHeaderView((info.type == 0), info.title);
            llTabType.addView(txtTabType);
            if (i != size - 1) {
                View verticalLine = createVerticalLine();
                llTabType.addView(verticalLine);
            }
        }

    }

    /**
     * A type-0 title gets a fixed 60 dp width. Every other title gets width 0 and weight 1, so
     * they split the remaining space equally. A height of -1 is MATCH_PARENT.
     */
    private TextView createHeaderView(boolean isFiexd, String title) {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(11);
        textView.setTextColor(0xff999999);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(isFiexd ? SizeUtils.dp2px(60) : 0, -1);
        if (!isFiexd) {
            params.weight = 1;
        }
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Builds a 0.5 dp wide light-grey divider that fills the row height.
     */
    private View createVerticalLine() {
        View view = new View(this);
        view.setBackgroundColor(0xffececec);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(0.5f), -1);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onBackPressed() {
        // An open calendar popup consumes the back press before the activity can close.
        if (null != selectDateView && selectDateView.isShowing()) {
            selectDateView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mRight) {
            ToolCollecteData.collectStringData(BloodSugarRecordActivity.this, "21939");
            AppManagerWrapper.getInstance().getAppManger().startBloodSugarHistoryRecordActivity(BloodSugarRecordActivity.this);
        } else if (view == txtWeekDesc) {
            ToolCollecteData.collectStringData(BloodSugarRecordActivity.this, "21940");

            boolean isPregnant = PregHomeTools.isStateOfPregnancy(BloodSugarRecordActivity.this);
            if (!isPregnant) {
                showShortToast("怀孕状态下才能查看记录日历哦");
                return;
            }
            // A new popup is built on each tap from the stored range, the selected day and the
            // last page.
            selectDateView = new CalendarSelectDateView(this, maxSelectTime, minSelectTime, currentStamp, mSelectPager, true);
            selectDateView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    txtWeekDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5800_xt_top_arrow_normal, 0);
                }
            });
            selectDateView.setCalendarSelectData(new CalendarSelectDateView.CalendarSelectData() {
                @Override
                public void dateSelect(String selectTime, long currentStamp, int selectPager) {
                    // Picking the same day does nothing; otherwise the page and day are stored and
                    // getTopData reloads the top data, then the bottom table.
                    if (BloodSugarRecordActivity.this.currentStamp == currentStamp) {
                        return;
                    }
                    mSelectPager = selectPager;
                    BloodSugarRecordActivity.this.currentStamp = currentStamp;
                    getTopData();
                }
            });
            // Opens below the title bar with the arrow switched to its clicked image; the dismiss
            // listener above switches it back to the normal arrow.
            if (selectDateView.isShowing()) {
                selectDateView.dismiss();
            } else {
                selectDateView.showAsDropDown(getTitleHeaderBar(), currentStamp);
                txtWeekDesc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_5800_xt_top_arrow_clicked, 0);
            }
        }
    }
}
