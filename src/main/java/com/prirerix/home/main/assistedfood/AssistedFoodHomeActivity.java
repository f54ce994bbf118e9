/*
 * Drives a food feed screen that first loads header data (greeting, hot tags, full tag tree,
 * publish prompt) from the index endpoint and then pages through a mixed-type list from the
 * foodlist endpoint. The list request is shaped by shared filter state: currentTagid and mCtype
 * from a hot-tag chip or the category panel, and mStype from the sort radio group. A dropdown
 * panel (rlTags) opens under either of two identical filter bars, one inside the list header and
 * one pinned copy (mFilterView), and every label, colour and arrow change is applied to both. Any
 * filter change resets pageNumber and offset and reloads page 1, while load-more only increments
 * pageNumber. isReqeusting and clickTag keep list requests and chip taps from overlapping, and
 * scrolling fades in the title bar and pins the filter bar.
 */
package com.prirerix.home.main.assistedfood;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.widget.FlowLayout;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.widget.TitleHeaderBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 辅食管家
 *
 */

public class AssistedFoodHomeActivity extends BaseActivity {

    /**
     * Header data from the index request; null until getData succeeds, and the share button and
     * showTags both check it before use.
     */
    AssistedFoodHomeTopBean assistedFoodHomeTopBean;
    LinearLayout llToplistContent;
    FlowLayout flowLayout;
    TextView tvWeek;
    TextView tvTime;
    TextView tvGreetings;
    TextView tvAllTopList;
    LMBPullToRefreshListView lsContent;
    /**
     * Each element of the backing list is one whole fetched page, not one row.
     */
    public AssistedFoodHomeAdapter assistedFoodHomeAdapter;

    RelativeLayout rlTags;
    LinearLayout llTop;
    /**
     * Set by a filter tap and cleared by hideTags; the delayed open checks it, so a hide within
     * the delay cancels the pending open.
     */
    boolean showTags = false;

    AssistedFoodAllTagSelectLayout tags;
    RadioGroup mRadioGroup;
    FrameLayout filter_content;
    View vBg;
    int currentTagid = -1;  //默认全部
    /**
     * Position handed to the category panel with currentTagid; set to 0 whenever the filter
     * returns to "all".
     */
    int tagIndex = 0;

    /**
     * 1-based page index; set back to 1 on every filter change so the next response replaces the
     * list instead of appending.
     */
    int pageNumber = 1;
    /**
     * Paging cursor copied from each list response and sent back with the next request; reset to 0
     * together with pageNumber.
     */
    int offset = 0;

    ClickScreenToReload clickScreenToReload;

    /**
     * Category type of the selected tag, 0 for "all"; mStype is the sort order, 0, 1 or 2 from the
     * radio group.
     */
    int mCtype = 0;
    int mStype = 0;

    /**
     * Marks that a panel selection changed the filter; hideTags consumes it after its slide-out
     * ends to reload page 1.
     */
    boolean refresh = false;

    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    List<AssistedFoodMultiTypeListBean> assistedFoodMultiTypeListBeen = new ArrayList<>();

    /**
     * 44dp of scroll over which the title bar fades from transparent to opaque;
     * TITLE_VISIABLE_DISTANCE is the 88dp baseline used in onScroll.
     */
    private static final int TITLE_VISIABLE_RANGE = LocalDisplay.dp2px(44);
    private static final int TITLE_VISIABLE_DISTANCE = LocalDisplay.dp2px(88);
    private RelativeLayout mTitle_bar;
    TextView all_textView;
    private TextView mTitleView;
    ImageView ivBack1;
    private TitleHeaderBar tbTitle;
    private View bottomLine;
    RelativeLayout rlShare;

    /**
     * Maps uid to one user-info object across all loaded pages; created lazily in checkUserInfo.
     */
    private SparseArray<AssistedFoodMultiTypeListBean.Type12.DetailBean.UserInfoBean> userMap = null;
    // 选择标签
    private View mFilterView;
    /**
     * Which panel tab was last opened, 0 for categories and 1 for sort; decides which arrow
     * hideTags and a tab switch rotate back.
     */
    private int mIndex = 0;
    /**
     * The _1 views live in the list header and the _2 views in the pinned copy; each update is
     * written to both pairs.
     */
    private TextView filterText1_1;
    private TextView filterText1_2;
    private TextView filterText2_1;
    private TextView filterText2_2;
    private View filterArrow1_1;
    private View filterArrow1_2;
    private View filterArrow2_1;
    private View filterArrow2_2;

    /**
     * True while a list request is in flight; getFoodList, load-more and chip taps all return
     * early while it is set.
     */
    boolean isReqeusting = false;
    /**
     * Blocks further hot-tag taps from the first tap until the request it started succeeds or
     * fails.
     */
    private boolean clickTag = false;
    /**
     * Despite its name, acts as a busy flag: the background tap sets it to ignore repeat taps, and
     * it is cleared when a hide finishes or is skipped, or when showTags has no data.
     */
    private boolean isAnimationFinish = false;    //弹框动画是否完成
    /**
     * Raw Y of the previous touch event, 0 meaning no gesture is being tracked; animationFlag
     * records the share button's last slide (0 none, 1 shown, 2 hidden) so the same slide is not
     * restarted.
     */
    private float startY = 0;
    private int animationFlag = 0;
    private int mTouchSlop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds views, sets up the transparent title bar and header, starts the index request,
        // then wires the filter listeners.
        setContentView(R.layout.activity_assistedfood_home);
        String from = getIntent().getStringExtra("from");
        // Smallest finger movement treated as a drag; the touch listener ignores smaller moves.
        mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        clickScreenToReload = getClickToReload();
        lsContent = (LMBPullToRefreshListView) findViewById(R.id.ls_content);
        tags = (AssistedFoodAllTagSelectLayout) findViewById(R.id.tags);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        rlTags = (RelativeLayout) findViewById(R.id.rl_tags);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        filter_content = (FrameLayout) findViewById(R.id.filter_content);
        vBg = findViewById(R.id.v_bg);
        ivBack1 = (ImageView) findViewById(R.id.txtBackxxx);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mFilterView = findViewById(R.id.filter2);
        // The pinned filter bar stays hidden until onScroll finds the header's filter row scrolled
        // far enough up.
        mFilterView.setVisibility(View.GONE);

        mTitle_bar = (RelativeLayout) findViewById(R.id.title_bar);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        tbTitle.setTitleBgColor(getResources().getColor(R.color.bar_bg_color));
        // mutate gives this bar its own drawable state, so setting alpha to 0 here and fading it
        // later does not change other users of the same drawable.
        tbTitle.getBackground().mutate().setAlpha(0);
        mTitleView.setVisibility(View.GONE);
        ivBack1.setImageResource(R.drawable.back);
        bottomLine = findViewById(R.id.bottom_line);
        bottomLine.setVisibility(View.GONE);
        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Header is inflated and bound first because setHeaderViewData and initFilter look up
        // views inside it.
        View header = View.inflate(this, R.layout.assistedfood_home_header, null);
        initHeaderView(header);
        lsContent.addHeaderView(header);

        assistedFoodHomeAdapter = new AssistedFoodHomeAdapter(this, assistedFoodMultiTypeListBeen);
        lsContent.setAdapter(assistedFoodHomeAdapter);
        // getData answers asynchronously, so initFilter finishes assigning the filter text fields
        // before the chip listeners that use them can run.
        getData();
        initFilter(header);
        // Records the entry source with ToolCollecteData, using "3" when the "from" extra is
        // missing or empty.
        ToolCollecteData.collectStringData(AssistedFoodHomeActivity.this, "21401", (TextUtils.isEmpty(from) ? "3" : from) + "| | | | ");

    }

    /**
     * Binds header views; rlTypes is the filter row whose on-screen position drives both the
     * scroll-to-filter jump and the title fade.
     */
    private void initHeaderView(View view) {
        llToplistContent = (LinearLayout) view.findViewById(R.id.ll_toplist_content);
        flowLayout = (FlowLayout) view.findViewById(R.id.fl_tags);
        tvWeek = (TextView) view.findViewById(R.id.tv_week);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvGreetings = (TextView) view.findViewById(R.id.tv_greetings);
        tvAllTopList = (TextView) view.findViewById(R.id.tv_all_top_list);
        rlTypes = (LinearLayout) view.findViewById(R.id.rl_types);
        llTop = (LinearLayout) view.findViewById(R.id.ll_top);
    }

    /**
     * Fills the header from index data and returns at once on null; title text goes both into the
     * header and into the toolbar title.
     */
    public void setHeaderViewData(AssistedFoodHomeTopBean data) {
        if (data == null) {
            return;
        }
        if (data.head_info != null) {
            tvGreetings.setText(data.head_info.greetings);
            tvTime.setText(data.head_info.time);
            tvWeek.setText(data.head_info.title);
            mTitleView.setText(data.head_info.title);
        }

        // The publish button keeps its layout label unless the server sends a non-empty one.
        if (!TextUtils.isEmpty(data.add_blog_button)) {
            TextView tvAddBlog = (TextView) findViewById(R.id.rl_share_bt);
            tvAddBlog.setText(data.add_blog_button);
        }

        // Builds the hot-tag chips, then wires the link to the full top list.
        rLayoutTags(data);
        tvAllTopList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssistedFoodTopActivity.startActivity(AssistedFoodHomeActivity.this);
            }
        });

    }

    /**
     * Rebuilds every chip from scratch on each call, highlighting the one whose id equals
     * currentTagid; callers rerun it after any selection so the highlight follows the filter. An
     * empty or missing tag list hides the flow layout.
     */
    private void rLayoutTags(final AssistedFoodHomeTopBean assistedFoodHomeTopBean) {
        int itemPaddingLR = LocalDisplay.dp2px(12);
        int height = LocalDisplay.dp2px(28);
        if (assistedFoodHomeTopBean.hot_food_tags != null && assistedFoodHomeTopBean.hot_food_tags.size() > 0) {
            flowLayout.removeAllViews();
            for (int i = 0; i < assistedFoodHomeTopBean.hot_food_tags.size(); i++) {
                final AssistedFoodHomeTopBean.HotFoodTagsBean hotFoodTagsBean = assistedFoodHomeTopBean.hot_food_tags.get(i);
                final TextView itemView = new TextView(this);
                itemView.setText(hotFoodTagsBean.name);
                if (hotFoodTagsBean.id == currentTagid) {
                    itemView.setBackgroundResource(R.drawable._50d0c6_border_r360);
                    itemView.setTextColor(getResources().getColor(R.color.color_52d0c6));
                } else {
                    itemView.setBackgroundResource(R.drawable.e2e2e2_border_r360);
                    itemView.setTextColor(getResources().getColor(R.color.text_color_555));
                }
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                itemView.setPadding(itemPaddingLR, 0, itemPaddingLR, 0);
                itemView.setLayoutParams(new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, height));
                itemView.setGravity(Gravity.CENTER);
                // Remembers the "all" chip (id -1, inserted by getData) so tap handlers can
                // restyle it directly.
                if (hotFoodTagsBean.id == -1) {
                    all_textView = itemView;
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Drops taps while a previous chip request or any list request is still
                        // running.
                        if (clickTag || isReqeusting) {
                            return;
                        }
                        clickTag = true;
                        // Tapping the selected chip toggles back to "all": with currentTagid 5,
                        // tapping chip 5 sets currentTagid to -1 and mCtype to 0. Tapping "all"
                        // while already on "all" is a no-op and releases clickTag.
                        if (currentTagid == hotFoodTagsBean.id) {
                            if (currentTagid == -1) {   //已经是全部
                                clickTag = false;
                                return;
                            }
                            all_textView.setBackgroundResource(R.drawable._50d0c6_border_r360);
                            all_textView.setTextColor(getResources().getColor(R.color.color_52d0c6));
                            filterText1_1.setText("全部分类");
                            filterText1_2.setText("全部分类");
                            currentTagid = -1;
                            mCtype = 0;
                            // Re-enables load-more, which a previous final page may have turned
                            // off.
                            lsContent.setOnLoadingMoreCompelete(false);
                        } else {
                            // Any other chip becomes the filter; both filter bars show its name,
                            // or "全部分类" when it is the "all" chip.
                            currentTagid = hotFoodTagsBean.id;
                            all_textView.setBackgroundResource(R.drawable.e2e2e2_border_r360);
                            all_textView.setTextColor(getResources().getColor(R.color.text_color_555));
                            mCtype = hotFoodTagsBean.ctype;
                            if (currentTagid == -1) {   //选择全部
                                filterText1_1.setText("全部分类");
                                filterText1_2.setText("全部分类");
                            } else {
                                filterText1_1.setText(hotFoodTagsBean.name);
                                filterText1_2.setText(hotFoodTagsBean.name);
                            }
                        }
                        // Restart paging for the new filter; tagIndex goes to 0 because a chip
                        // does not know its position in the full tag tree.
                        pageNumber = 1;
                        tagIndex = 0;
                        offset = 0;
                        getFoodList();
                        // Records the chosen tag id only for a specific tag, not for "all".
                        if (currentTagid > -1) {
                            ToolCollecteData.collectStringData(AssistedFoodHomeActivity.this, "21404", currentTagid + "| | | | ");
                        }
                        // Redraws the chips so the highlight moves to the new selection.
                        rLayoutTags(assistedFoodHomeTopBean);
                    }
                });
                flowLayout.addView(itemView);
            }
        } else {
            flowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Filter row in the header, bound in initHeaderView.
     */
    LinearLayout rlTypes;

    /**
     * Wires the four filter bar items (two per bar) to one listener, plus the panel, load-more,
     * reload, share, sort, touch and scroll handlers.
     */
    private void initFilter(View header) {
        BaseTools.collectStringData(this, "21493", " | | | | ");
        final View filterItem1_1 = header.findViewById(R.id.filter_item1);
        final View filterItem1_2 = mFilterView.findViewById(R.id.filter_item1);

        final View filterItem2_1 = header.findViewById(R.id.filter_item2);
        final View filterItem2_2 = mFilterView.findViewById(R.id.filter_item2);

        filterText1_1 = (TextView) header.findViewById(R.id.tv_current_tag);
        filterText1_2 = (TextView) mFilterView.findViewById(R.id.tv_current_tag);

        filterText2_1 = (TextView) header.findViewById(R.id.tv_current_tag2);
        filterText2_2 = (TextView) mFilterView.findViewById(R.id.tv_current_tag2);

        filterArrow1_1 = header.findViewById(R.id.arrow_1);
        filterArrow1_2 = mFilterView.findViewById(R.id.arrow_1);

        filterArrow2_1 = header.findViewById(R.id.arrow_2);
        filterArrow2_2 = mFilterView.findViewById(R.id.arrow_2);

        View.OnClickListener filterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either copy of the first item picks tab 0 (categories); anything else is tab 1
                // (sort).
                final int index = (v == filterItem1_1 || v == filterItem1_2) ? 0 : 1;
                if (index == 1) {
                    BaseTools.collectStringData(AssistedFoodHomeActivity.this, "21491", " | | | | ");
                }
                // Only taps in the header copy scroll the list, moving the filter row to 40dp
                // below the status bar. Example: row at y=600, status bar 50px, 40dp=120px gives a
                // 430px scroll over 300ms.
                if (v == filterItem1_1 || v == filterItem2_1) {
                    int[] xy1 = new int[2];
                    rlTypes.getLocationInWindow(xy1);
                    int c = xy1[1] - LocalDisplay.STATUS_BAR_HEIGHT - LocalDisplay.dp2px(40);
                    lsContent.smoothScrollBy(c, 300);
                }
                showTags = true;

                // The tapped tab's label turns highlight colour in both bars and the other tab's
                // label turns grey.
                filterText1_1.setTextColor(getResources().getColor(index == 0 ? R.color.color_52d0c6 : R.color.text_color_555));
                filterText1_2.setTextColor(getResources().getColor(index == 0 ? R.color.color_52d0c6 : R.color.text_color_555));

                filterText2_1.setTextColor(getResources().getColor(index == 1 ? R.color.color_52d0c6 : R.color.text_color_555));
                filterText2_2.setTextColor(getResources().getColor(index == 1 ? R.color.color_52d0c6 : R.color.text_color_555));

                // Flips the tapped tab's arrow down only if its panel content is not already
                // showing.
                if (index == 0 && (rlTags.getVisibility() != View.VISIBLE || tags.getVisibility() != View.VISIBLE)) {
                    filterArrow1_1.startAnimation(getRotateAnimation(0, 180));
                    filterArrow1_2.startAnimation(getRotateAnimation(0, 180));
                } else if (index == 1 && (rlTags.getVisibility() != View.VISIBLE || mRadioGroup.getVisibility() != View.VISIBLE)) {
                    filterArrow2_1.startAnimation(getRotateAnimation(0, 180));
                    filterArrow2_2.startAnimation(getRotateAnimation(0, 180));
                }

                // With the panel open, tapping the other tab rotates the old tab's arrow back and
                // falls through to reopen with new content; tapping the open tab closes the panel.
                if (rlTags.getVisibility() == View.VISIBLE) {
                    if (mIndex == 0 && index == 1) {
                        filterArrow1_1.startAnimation(getRotateAnimation(180, 0));
                        filterArrow1_2.startAnimation(getRotateAnimation(180, 0));
                    } else if (mIndex == 1 && index == 0) {
                        filterArrow2_1.startAnimation(getRotateAnimation(180, 0));
                        filterArrow2_2.startAnimation(getRotateAnimation(180, 0));
                    } else {
                        hideTags();
                        return;
                    }
                }
                // Opens 310ms later, just after the 300ms scroll and arrow rotation; the showTags
                // check lets a close in the meantime cancel it.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showTags) {
                            showTags(index);
                        }
                    }
                }, 310);
            }
        };
        filterItem1_1.setOnClickListener(filterClickListener);
        filterItem1_2.setOnClickListener(filterClickListener);
        filterItem2_1.setOnClickListener(filterClickListener);
        filterItem2_2.setOnClickListener(filterClickListener);

        // Tapping the dimmed background closes the panel once; the flag ignores repeated taps
        // until the hide completes.
        vBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAnimationFinish) {
                    isAnimationFinish = true;
                    hideTags();
                }

            }
        });
        // A pick in the category panel updates the filter, closes the panel, and leaves the reload
        // to hideTags through refresh.
        tags.setiSelectCallBack(new AssistedFoodAllTagSelectLayout.ISelectCallBack() {
            @Override
            public void onSelect(String tagName, int ctype, int cid, int tagIndex) {
                // Picking the tag already in force sets refresh false, so closing the panel does
                // not reload.
                if (currentTagid == cid) {   //选择了当前标签,不刷新
                    refresh = false;
                } else {
                    refresh = true;
                    currentTagid = cid;
                }
                // Picking "all" (-1) resets label, tagIndex and ctype, and re-enables load-more.
                if (currentTagid == -1) {   //-1是全部,全部的时候需要显示全部分类
                    filterText1_1.setText("全部分类");
                    filterText1_2.setText("全部分类");
                    AssistedFoodHomeActivity.this.tagIndex = 0;
                    mCtype = 0;
                    currentTagid = -1;
                    lsContent.setOnLoadingMoreCompelete(false);
                    hideTags();
                } else {
                    filterText1_1.setText(tagName);
                    filterText1_2.setText(tagName);
                    mCtype = ctype;
                    AssistedFoodHomeActivity.this.tagIndex = tagIndex;
                    hideTags();
                }
                ToolCollecteData.collectStringData(AssistedFoodHomeActivity.this, "21407", currentTagid + "| | | | ");
                // Redraws the header chips so they match the panel's choice.
                rLayoutTags(assistedFoodHomeTopBean);

            }
        });

        // Load-more asks for the next page unless a request is already running; pageNumber rises
        // only when the request can start.
        lsContent.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int last_item) {
                if (isReqeusting) {
                    return;
                }
                pageNumber++;
                getFoodList();
            }
        });
        ivBack1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reload screen repeats the whole sequence from the index request.
        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {
                getData();
            }
        });
        // Opens the publish page only after header data with a publish prompt has arrived;
        // otherwise the tap does nothing.
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assistedFoodHomeTopBean != null && assistedFoodHomeTopBean.topic_ent_msg != null) {
                    PublishNormalTopicAct.startInstanceForHint(AssistedFoodHomeActivity.this, assistedFoodHomeTopBean.topic_ent_msg.bid + "", assistedFoodHomeTopBean.topic_ent_msg.title, assistedFoodHomeTopBean.topic_ent_msg.desc, "", false, 21);
                    ToolCollecteData.collectStringData(AssistedFoodHomeActivity.this, "21351");
                }
            }
        });
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        // Each sort choice sets refresh, so the list reloads once the panel finishes closing.
        // Labels map to stype 0 latest, 1 most collected, 2 most popular.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                refresh = true;
                if (checkedId == R.id.radio_1) {
                    filterText2_1.setText("最新发布");
                    filterText2_2.setText("最新发布");
                    mStype = 0;
                } else if (checkedId == R.id.radio_2) {
                    filterText2_1.setText("最多收藏");
                    filterText2_2.setText("最多收藏");
                    mStype = 1;
                } else {
                    filterText2_1.setText("最高人气");
                    filterText2_2.setText("最高人气");
                    mStype = 2;
                }
                // Sends the sort choice as 1 to 3, that is mStype plus one.
                BaseTools.collectStringData(AssistedFoodHomeActivity.this, "21492", (mStype + 1) + "| | | | ");
                hideTags();
            }
        });

        // Slides the share button out when the finger moves up and back in when it moves down;
        // returning false leaves the event to the list for scrolling.
        lsContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        startY = 0;
                        break;
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Direction comes from the change since the previous event, and only moves
                        // larger than the touch slop count; startY > 0 requires an earlier down
                        // event.
                        if (Math.abs(event.getRawY() - startY) > mTouchSlop && startY > 0) {
                            if (event.getRawY() - startY < 0) {
                                if (animationFlag != 2) {
                                    animationFlag = 2;
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(rlShare, "translationY", 0, rlShare.getHeight());
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            } else {
                                if (animationFlag != 1) {
                                    animationFlag = 1;
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(rlShare, "translationY", rlShare.getHeight(), 0);
                                    animator.setDuration(300);
                                    animator.start();
                                }
                            }
                        }
                        startY = event.getRawY();
                        break;
                }
                return false;
            }
        });

        // PauseOnScrollListener pauses image loading while scrolling and flinging, and forwards
        // scroll events to the inner listener.
        lsContent.setOnScrollListenerExtra(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] xy = new int[2];
                rlTypes.getLocationInWindow(xy);

                // Grows as the filter row moves up. Example at density 3: 88dp=264px, range 132px,
                // status bar 72px, row at y=300 gives 264-300+72=36, so alpha is 36/132*255=69. At
                // y ≤ 204 the distance reaches 132 and the bar pins.
                int scrollYDistance = TITLE_VISIABLE_DISTANCE - xy[1] + LocalDisplay.STATUS_BAR_HEIGHT;
                Log.d("AssistedFoodHomeActivit", "xy[1]:" + xy[1]);
                Log.d("AssistedFoodHomeActivit", "scrollY:" + scrollYDistance);

                // Past the range the pinned filter bar, opaque title, dark back icon and divider
                // appear together.
                if (scrollYDistance >= TITLE_VISIABLE_RANGE) {
                    mFilterView.setVisibility(View.VISIBLE);
                    tbTitle.getBackground().mutate().setAlpha(255);
                    mTitleView.setVisibility(View.VISIBLE);
                    ivBack1.setImageResource(R.drawable.button_back_hig);
                    bottomLine.setVisibility(View.VISIBLE);
                } else {
                    mFilterView.setVisibility(View.GONE);
                    if (scrollYDistance > 0) {
                        // Inside the range, title bar opacity grows in step with scrollYDistance;
                        // a negative distance stays fully transparent.
                        tbTitle.getBackground().mutate().setAlpha((int) ((1.0f * scrollYDistance) / (1.0f * TITLE_VISIABLE_RANGE) * 255));
                    } else {
                        tbTitle.getBackground().mutate().setAlpha(0);
                    }
                    mTitleView.setVisibility(View.GONE);
                    ivBack1.setImageResource(R.drawable.back);
                    bottomLine.setVisibility(View.GONE);
                }
            }
        }));
    }

    //隐藏弹框
    private void hideTags() {
        // Already hidden: only release the busy flag.
        if (rlTags.getVisibility() == View.GONE) {
            isAnimationFinish = false;
            return;
        }
        // Slides the panel up by its own height while the background fades out.
        TranslateAnimation hidden = getTranslateAnimation(0, 0, 0, -1);
        filter_content.startAnimation(hidden);
        filter_content.setVisibility(View.GONE);
        vBg.startAnimation(getAlphaAnimation(1.0f, 0.0f));
        // Cancels any open still waiting on its delayed runnable.
        showTags = false;

        // Rotates back the arrow of the tab whose panel was open.
        if (mIndex == 0) {
            filterArrow1_1.startAnimation(getRotateAnimation(180, 0));
            filterArrow1_2.startAnimation(getRotateAnimation(180, 0));
        } else {
            filterArrow2_1.startAnimation(getRotateAnimation(180, 0));
            filterArrow2_2.startAnimation(getRotateAnimation(180, 0));
        }
        // Animation holds a single listener, so this replaces the one set in
        // getTranslateAnimation; its end handler therefore resets isAnimationFinish itself.
        hidden.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // rlTags becomes GONE only at the end, so visibility checks made during the slide
                // still see the panel as open.
                rlTags.setVisibility(View.GONE);
                filterText1_1.setTextColor(getResources().getColor(R.color.text_color_555));
                filterText1_2.setTextColor(getResources().getColor(R.color.text_color_555));

                filterText2_1.setTextColor(getResources().getColor(R.color.text_color_555));
                filterText2_2.setTextColor(getResources().getColor(R.color.text_color_555));
                isAnimationFinish = false;
                // Reloads page 1 only when a selection set refresh, then clears it.
                if (refresh) {
                    pageNumber = 1;
                    offset = 0;
                    getFoodList();
                    refresh = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    //显示弹框
    private void showTags(int index) {
        // Without header data the panel cannot be filled, so nothing opens and the busy flag is
        // released.
        if (assistedFoodHomeTopBean != null) {
            tbTitle.getBackground().mutate().setAlpha(255);
            mIndex = index;
            if (index == 0) {
                ToolCollecteData.collectStringData(this, "21405");
                ToolCollecteData.collectStringData(this, "21406");
                tags.setVisibility(View.VISIBLE);
                mRadioGroup.setVisibility(View.GONE);
                // Fills the category panel from the full tag tree, marking the current tag and its
                // position.
                tags.setListData(assistedFoodHomeTopBean.all_food_tags, currentTagid, tagIndex);
            } else {
                tags.setVisibility(View.GONE);
                mRadioGroup.setVisibility(View.VISIBLE);
                BaseTools.collectStringData(AssistedFoodHomeActivity.this, "21494", " | | | | ");
            }

            // If the panel is already open (a tab switch), only the content swaps; the slide-in
            // and fade run only when opening from hidden.
            if (rlTags.getVisibility() != View.VISIBLE) {
                rlTags.setVisibility(View.VISIBLE);
                vBg.startAnimation(getAlphaAnimation(0.0f, 1.0f));
                Animation show = getTranslateAnimation(0, 0, -1, 0);
                filter_content.startAnimation(show);
                filter_content.setVisibility(View.VISIBLE);

            }
        } else {
            isAnimationFinish = false;
        }

    }

    /**
     * Deltas are fractions of the view's own size: (0,0,-1,0) slides in from one height above,
     * (0,0,0,-1) slides out upward. Its end listener clears isAnimationFinish unless a caller
     * replaces it.
     */
    private TranslateAnimation getTranslateAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
        TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, fromXDelta, TranslateAnimation.RELATIVE_TO_SELF, toXDelta, TranslateAnimation.RELATIVE_TO_SELF, fromYDelta, TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        animation.setDuration(300);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimationFinish = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * 300ms fade matching the panel slide.
     */
    private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(300);
        animation.start();
        return animation;
    }

    /**
     * Rotates about the view's centre; fillAfter keeps the final angle, so an arrow stays flipped
     * after the animation.
     */
    private RotateAnimation getRotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.start();
        return rotateAnimation;
    }

    /**
     * Loads header data; on success it builds the header and starts the first list request.
     */
    private void getData() {
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-assistedfood/index");
        getRequest.params("mvc", "1");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(final BaseRequest request) {
                super.onBefore(request);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
                getTitleHeaderBar().setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);

                // A ret of "0" means success; data is parsed as a JSON object.
                if (result != null && "0".equals(result.ret)) {
                    assistedFoodHomeTopBean = AssistedFoodHomeTopBean.paseJsonData((JSONObject) result.data);
                    // Prepends a synthetic "all" chip (id -1, ctype 0) only when the server sent
                    // hot tags, so chip lists always start with it.
                    if (assistedFoodHomeTopBean != null && assistedFoodHomeTopBean.hot_food_tags != null && assistedFoodHomeTopBean.hot_food_tags.size() > 0) {
                        AssistedFoodHomeTopBean.HotFoodTagsBean allHotFoodTagsBean = new AssistedFoodHomeTopBean.HotFoodTagsBean();
                        allHotFoodTagsBean.id = -1;
                        allHotFoodTagsBean.name = "全部";
                        allHotFoodTagsBean.ctype = 0;
                        allHotFoodTagsBean.icon_type = 0;
                        assistedFoodHomeTopBean.hot_food_tags.add(0, allHotFoodTagsBean);
                    }

                    setHeaderViewData(assistedFoodHomeTopBean);
                    getFoodList();
                } else if (result != null) {
                    clickScreenToReload.setVisibility(View.VISIBLE);
                    clickScreenToReload.setloadEmpty(result.msg);
                    getTitleHeaderBar().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                getTitleHeaderBar().setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Requests one page of the list for the current filter; returns at once if a request is
     * already in flight.
     */
    private void getFoodList() {
        if (isReqeusting)
            return;
        isReqeusting = true;
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-assistedfood/foodlist");
        getRequest.params("mvc", "1");
        // cid is sent only for a specific tag; "all" omits it.
        if (currentTagid != -1) {
            getRequest.params("cid", currentTagid);
        }
        getRequest.params("p", pageNumber);
        getRequest.params("offset", offset + "");
        getRequest.params("ctype", mCtype + "");
        getRequest.params("stype", mStype + "");


        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                    if (result != null && "0".equals(result.ret)) {
                        clickScreenToReload.setVisibility(View.GONE);
                        getTitleHeaderBar().setVisibility(View.GONE);
                        AssistedFoodMultiTypeListBean assistedFoodMultiTypeListBean = AssistedFoodMultiTypeListBean.paseJsonData((JSONObject) result.data);
                        if (assistedFoodMultiTypeListBean != null) {
                            // Page 1 replaces the content and clears the adapter's collect flags;
                            // later pages append.
                            if (pageNumber == 1) {
                                assistedFoodMultiTypeListBeen.clear();
                                assistedFoodHomeAdapter.clearCollectFlag();
                            }
                            // Stores the server cursor for the next page.
                            offset = assistedFoodMultiTypeListBean.offset;
                            // Empty pages are not stored, so every stored page has at least one
                            // item.
                            if (assistedFoodMultiTypeListBean.list != null && assistedFoodMultiTypeListBean.list.size() > 0) {
                                assistedFoodMultiTypeListBeen.add(assistedFoodMultiTypeListBean);
                                checkUserInfo(assistedFoodMultiTypeListBean);
                            }
                            assistedFoodHomeAdapter.notifyDataSetChanged();
                            // Returns to the top after a first-page load, such as after a filter
                            // change.
                            if (assistedFoodHomeAdapter.getCount() > 0 && pageNumber == 1) {
                                lsContent.setSelection(0);
                            }
                            // Load-more stops when the server marks the last page or a page comes
                            // back empty.
                            if (assistedFoodMultiTypeListBean.is_last_page == 1 || assistedFoodMultiTypeListBean.list.size() == 0) {
                                lsContent.setOnLoadingMoreCompelete(true);
                            } else {
                                lsContent.setOnLoadingMoreCompelete(false);
                            }
                        } else {
                            lsContent.setOnLoadingMoreCompelete(true);
                        }
                    } else {
                        lsContent.setOnLoadingMoreCompelete(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Releases both guards whether parsing succeeded or threw.
                    clickTag = false;
                    isReqeusting = false;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                clickScreenToReload.setVisibility(View.VISIBLE);
                getTitleHeaderBar().setVisibility(View.VISIBLE);
                clickScreenToReload.setloadfail();
                clickTag = false;
                isReqeusting = false;
            }
        });

    }

    /**
     * Launches the screen; "from" feeds the entry record in onCreate.
     */
    public static void startActivity(Context context, String from) {
        Intent intent = new Intent(context, AssistedFoodHomeActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Makes items by the same user share one user-info object: the first object seen for a uid is
     * kept, and later type 12 items with that uid are pointed at it. Example: uid 7 on page 1 is
     * stored, and a page 2 item with uid 7 gets page 1's object. The map is never cleared, so this
     * spans refreshes too.
     */
    private void checkUserInfo(AssistedFoodMultiTypeListBean assistedFoodMultiTypeListBean) {
        if (userMap == null) {
            userMap = new SparseArray<>();
        }

        int size = assistedFoodMultiTypeListBean.list.size();
        for (int i = 0; i < size; i++) {
            AssistedFoodMultiTypeListBean.TypeBase base = assistedFoodMultiTypeListBean.list.get(i);
            // Only type 12 entries that really are Type12 and carry detail and user_info take
            // part.
            if (base.type == 12 && base instanceof AssistedFoodMultiTypeListBean.Type12) {
                AssistedFoodMultiTypeListBean.Type12 type12 = (AssistedFoodMultiTypeListBean.Type12) base;
                if (type12.detail != null && type12.detail.user_info != null) {
                    if (userMap.get(type12.detail.user_info.uid) != null) {
                        ((AssistedFoodMultiTypeListBean.Type12) (assistedFoodMultiTypeListBean.list.get(i))).detail.user_info = userMap.get(type12.detail.user_info.uid);
                    } else {
                        userMap.put(type12.detail.user_info.uid, type12.detail.user_info);
                    }
                }
            }
        }
    }

}
