/*
 * Lists experts in a pull-to-refresh list, filtered by a chosen tag and an online-reply toggle,
 * and pages through ExpertDataController, with the inner DataCallBack receiving each result. Every
 * request goes through reqData with the current onlineReply, a tag id ("0" when no tag is chosen)
 * and page. A filter change resets page to 1, and loading more increments it. The shared fields
 * page, currTag, allTag and onlineReply decide what is requested and how DataCallBack merges the
 * reply into expertList. The tag chooser panel is rebuilt from the tag_list of the latest response
 * each time it opens.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.FlowLayout;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家在线 首页
 */

public class OnlineExpertActivity extends BaseActivity {

    private TextView tvTag;
    /**
     * Flipped by setSelectOnlineStatus and kept in step with onlineReply: true goes with "1",
     * false with "".
     */
    private boolean isOnlineAnswer = false;
    private TextView tvOnlineAnswer;
    private LMBPullToRefreshListView prlsExpertList; // 下载更多数据 列表
    private OnlineExpertListAdapter expertListAdapter;

    /**
     * Backing list given to the adapter when it is created; DataCallBack clears it on page 1 and
     * appends on later pages, so the adapter keeps seeing this same instance.
     */
    private List<OnlineExpertBean.ExpertListBean> expertList = new ArrayList<>();
    private OnlineExpertBean mOnlineExpertBean;

    /**
     * Active tag filter; null means no tag, and requests then send tag id "0". It is compared with
     * allTag by reference, not by tagid.
     */
    private TagBean currTag = null;
    /**
     * One-based page of the latest request. DataCallBack reads this field, not the request
     * argument, when a reply arrives, to decide between replacing and appending the list.
     */
    private int page = 1;
    private ExpertDataController expertDataController;

    private DataCallBack dataCallBack;
    private String onlineReply = "";
    private LinearLayout llSelectBar;
    private LinearLayout llSelectLayout;
    private TextView tvAll;
    private FlowLayout flTags;
    /**
     * The tag named "全部问题" from the first response that carries one. It is shown through tvAll
     * rather than as a chip, and stays null until showSelectLayout has run with a non-empty tag
     * list.
     */
    private TagBean allTag = null;
    ErrorPagerView llErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_expert);
        getTitleHeaderBar().setVisibility(View.VISIBLE) ;
        getTitleHeaderBar().setTitle("全部专家");
        assignViews();
        initEvent();
        // The instanceof check also rejects a missing extra, which leaves currTag null.
        if (getIntent().getSerializableExtra("tagbean") instanceof TagBean) {
            currTag = (TagBean) getIntent().getSerializableExtra("tagbean");
        }
        // Defaults to true, so a launch through the plain startActivity(Context) turns the online
        // filter on; it is read only when no tag was passed.
        selectOnline = getIntent().getBooleanExtra("selectOnline", true);
        expertDataController = new ExpertDataController(OnlineExpertActivity.this);
        dataCallBack = new DataCallBack();
        // With a tag from the intent, the first request uses its id and the online filter stays
        // off. Without one, the filter is toggled on first (isOnlineAnswer goes from false to
        // true, onlineReply becomes "1") and then tag "0" is requested.
        if (currTag != null) {
            tvTag.setText(currTag.tag_name);
            tvTag.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
            BaseTools.setDrawable2ltrb(this, tvTag, 0, 0, R.drawable.pp_v5000_expertonline_arrowdown_blue, 0);
            reqData(onlineReply, currTag.tagid, page);
        } else {
            if (selectOnline) {
                setSelectOnlineStatus();
            }
            reqData(onlineReply, "0", page);
        }
        BaseTools.collectStringData(this, "21265");
    }

    /**
     * Does nothing if expertDataController has not been created yet. Results arrive in
     * dataCallBack.
     */
    public void reqData(String onlineReply, String tagid, int page) {
        if (expertDataController != null) {
            expertDataController.getExpertOnlineInfo(onlineReply, tagid, page, dataCallBack);
        }
    }

    private void assignViews() {
        llSelectBar = (LinearLayout) findViewById(R.id.ll_select_bar);
        tvOnlineAnswer = (TextView) findViewById(R.id.tv_online_answer);
        tvTag = (TextView) findViewById(R.id.tv_tag);
        prlsExpertList = (LMBPullToRefreshListView) findViewById(R.id.prls_expert_list);
        tvAll = (TextView) findViewById(R.id.tv_all);
        flTags = (FlowLayout) findViewById(R.id.fl_tags);
        llSelectLayout = (LinearLayout) findViewById(R.id.ll_select_layout);
        llErrorPage = (ErrorPagerView) findViewById(R.id.ll_error_page);
        svSelect = (ScrollView) findViewById(R.id.sv_select);
    }

    private void initEvent() {
        tvAll.setOnClickListener(this);
        tvTag.setOnClickListener(this);
        llSelectLayout.setOnClickListener(this);
        tvOnlineAnswer.setOnClickListener(this);
        prlsExpertList.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView absListView, int below) {
                // Incremented before the request so that DataCallBack sees page > 1 and appends;
                // for example, after page 1 the next scroll asks for page 2. A tag with an empty
                // tagid falls back to "0".
                page++;
                if (currTag != null && !StringUtils.isEmpty(currTag.tagid)) {
                    reqData(onlineReply, currTag.tagid, page);
                } else {
                    reqData(onlineReply, "0", page);
                }
            }
        });
        // Retries with the current filters and the current page, without resetting it.
        llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                if (currTag != null && !StringUtils.isEmpty(currTag.tagid)) {
                    reqData(onlineReply, currTag.tagid, page);
                } else {
                    reqData(onlineReply, "0", page);
                }
            }
        });
        svSelect.setOnClickListener(this);
    }

    /**
     * Each of the three launchers returns without starting anything when context is null.
     */
    public static void startActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OnlineExpertActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, boolean selectOnline) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OnlineExpertActivity.class);
        intent.putExtra("selectOnline", selectOnline);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, TagBean currTag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, OnlineExpertActivity.class);
        intent.putExtra("tagbean", currTag);
        context.startActivity(intent);
    }

    private boolean selectOnline = true;
    private ScrollView svSelect;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tapping the tag label opens or closes the chooser panel, depending on whether it is
        // currently visible.
        if (view == tvTag) {
            if (llSelectLayout.getVisibility() == View.GONE) {
                showSelectLayout();
                BaseTools.collectStringData(this, "21267");
            } else {
                selectLayoutHide();
            }
        } else if (view == tvOnlineAnswer) {
            selectLayoutHide();
            setSelectOnlineStatus();
            if (currTag != null) {
                reqData(onlineReply, currTag.tagid, page);
            } else {
                reqData(onlineReply, "0", page);
            }
        } else if (view == tvAll) {
            if (allTag == null) {
                return;
            }
            currTag = allTag;
            selectLayoutHide();
            tvAll.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
            tvAll.setBackgroundResource(R.drawable.green_border_r360);
            page = 1;
            reqData(onlineReply, currTag.tagid, page);
            tvTag.setText(currTag.tag_name);
            tvTag.setTextColor(getResources().getColor(R.color.text_color_555));
        } else if (view == llSelectLayout || view == svSelect) {
            selectLayoutHide();
        }
    }

    /**
     * Each call flips the filter. Off clears onlineReply to "" and on sets it to "1"; either way
     * page goes back to 1 so the next reply replaces the list. It sends no request itself.
     */
    private void setSelectOnlineStatus() {
        if (isOnlineAnswer) {
            isOnlineAnswer = false;
            BaseTools.setDrawable2ltrb(this, tvOnlineAnswer, 0, 0, R.drawable.pp_v5000_expertonline_unchoose, 0);
            tvOnlineAnswer.setTextColor(getResources().getColor(R.color.text_color_555));
            onlineReply = "";
            page = 1;
        } else {
            isOnlineAnswer = true;
            BaseTools.setDrawable2ltrb(this, tvOnlineAnswer, 0, 0, R.drawable.pp_v5000_expertonline_choose, 0);
            tvOnlineAnswer.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
            onlineReply = "1";
            page = 1;
            BaseTools.collectStringData(this, "21266");
        }
    }

    /**
     * The arrow is grey when currTag is the same reference as allTag (including both being null
     * before any tags arrive), and blue for any other tag.
     */
    private void selectLayoutHide() {
        llSelectLayout.setVisibility(View.GONE);
        if (currTag == allTag) {
            BaseTools.setDrawable2ltrb(this, tvTag, 0, 0, R.drawable.pp_v5000_expertonline_arrowdown_grey, 0);
        } else {
            BaseTools.setDrawable2ltrb(this, tvTag, 0, 0, R.drawable.pp_v5000_expertonline_arrowdown_blue, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open chooser panel first; only the next press leaves the screen.
        if (llSelectLayout.getVisibility() == View.VISIBLE) {
            selectLayoutHide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Updates the arrow, then returns before building chips if no response or no tags are
     * available, so the panel shows only tvAll.
     */
    public void showSelectLayout() {
        llSelectLayout.setVisibility(View.VISIBLE);
        if (currTag == allTag) {
            BaseTools.setDrawable2ltrb(this, tvTag, 0, 0, R.drawable.pp_v5000_expertonline_arrowup_grey, 0);
        } else {
            BaseTools.setDrawable2ltrb(this, tvTag, 0, 0, R.drawable.pp_v5000_expertonline_arrowup_blue, 0);
        }
        if (mOnlineExpertBean == null || mOnlineExpertBean.tag_list == null || mOnlineExpertBean.tag_list.size() <= 0) {
            return;
        }

        int paddingLeft = LocalDisplay.dp2px(15);
        int tagHeight = LocalDisplay.dp2px(30);
        if (currTag == allTag) {  // 全部已选中
            tvAll.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
            tvAll.setBackgroundResource(R.drawable.green_border_r360);
        } else {
            tvAll.setTextColor(getResources().getColor(R.color.text_color_555));
            tvAll.setBackgroundResource(R.drawable.gray_border_r360);
        }
        flTags.removeAllViews();  // 防止重新加载时 超过两个flowLayout 重叠显示了
        for (int i = 0; i < mOnlineExpertBean.tag_list.size(); i++) {
            TagBean bean = mOnlineExpertBean.tag_list.get(i);
            // The "all" tag is matched by name and kept as the first one seen. It becomes the
            // default selection only when nothing was chosen, and it gets no chip of its own.
            if ("全部问题".equals(bean.tag_name)) {
                if (allTag == null) {
                    allTag = bean;
                }
                if (currTag == null) { // 进页面未选中
                    currTag = allTag;
                }
            } else {
                final TextView textView = new TextView(OnlineExpertActivity.this);
                final TagBean tagBean = bean;
                textView.setText(bean.tag_name);
                textView.setBackgroundResource(R.drawable.gray_border_r360);
                textView.setTextColor(getResources().getColor(R.color.text_color_555));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setPadding(paddingLeft, 0, paddingLeft, 0);
                FlowLayout.LayoutParams layout = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, tagHeight);
                textView.setLayoutParams(layout);
                textView.setGravity(Gravity.CENTER);
                // Highlights by tagid equality, so a matching tag is found even when currTag is
                // not the same object as bean.
                if (currTag != null && currTag.tagid.equals(bean.tagid)) { // 已选中
                    textView.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
                    textView.setBackgroundResource(R.drawable.green_border_r360);
                }
                // Each chip captures its own tag and view. Selecting one hides the panel, turns
                // the chip green, resets to page 1 and requests that tag. Chips highlighted
                // earlier stay green until the panel is rebuilt on the next open.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currTag = tagBean;
                        selectLayoutHide();
                        textView.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
                        textView.setBackgroundResource(R.drawable.green_border_r360);
                        page = 1;
                        reqData(onlineReply, currTag.tagid, page);
                        tvTag.setText(tagBean.tag_name);
                        tvTag.setTextColor(getResources().getColor(R.color.text_color_52d0c6));
                    }
                });
                flTags.addView(textView);
            }
        }
    }

    /**
     * Handles the reply to every reqData call; all three callbacks depend on the activity's page
     * field as it stands when the reply arrives.
     */
    class DataCallBack implements ExpertDataController.DataCallBack<OnlineExpertBean> {

        @Override
        public void onStart() {
            // The error page is hidden at the start of each request, so a retry or a new filter
            // clears an earlier error.
            showLoadingDialog();
            llErrorPage.hideErrorPage();
        }

        @Override
        public void onSuccess(OnlineExpertBean data) {
            dismissLoadingDialog();
            if (data != null) {
                // Kept so that showSelectLayout can build tags from the latest response; a null
                // reply leaves all state unchanged apart from closing the dialog.
                mOnlineExpertBean = data;
                if (data.expert_list != null) {
                    // Page 1 replaces the list and later pages append; for example, page 1 with 10
                    // experts and then page 2 with 10 gives 20 rows.
                    if (page == 1) { // 加载主数据
                        expertList.clear();
                    }
                    expertList.addAll(data.expert_list);
                    if (expertListAdapter == null) {
                        expertListAdapter = new OnlineExpertListAdapter(OnlineExpertActivity.this, expertList);
                        prlsExpertList.setAdapter(expertListAdapter);
                    }
                    expertListAdapter.notifyDataSetChanged();
                    // An is_last_page value of 1 tells the list that no more pages exist; any
                    // other value keeps load-more enabled.
                    if (data.is_last_page == 1) {  //加载完成
                        prlsExpertList.setOnLoadingMoreCompelete(true);
                    } else {
                        prlsExpertList.setOnLoadingMoreCompelete(false);
                    }
                    if (page == 1){
                        prlsExpertList.setSelection(0);  //回到列表顶部
                    }
                    // An empty first page shows the no-content page and hides the footer; an empty
                    // later page simply appends nothing.
                    if (page == 1 && expertList.size() == 0) { //请求数据为空
                        llErrorPage.showNoContentError("没有专家哟~");
                        prlsExpertList.hiddenFootView();
                    }
                } else {
                    // When expert_list is missing, page 1 shows the no-content page, while a later
                    // page ends the load-more call with a second argument of true.
                    if (page == 1) {
                        llErrorPage.showNoContentError("没有专家哟~");
                    }else {
                        prlsExpertList.setOnLoadingMoreCompelete(false,true);
                    }
                }
            }

        }

        @Override
        public void onFail(String reason) {
            dismissLoadingDialog();
            if (page == 1) {
                llErrorPage.showNotNetWorkError(); // 错误页
            } else { // 分页加载
                prlsExpertList.setOnLoadingMoreCompelete(false,true);
            }
        }
    }
}
