/*
 * Drives a RecyclerView built from a mixed list of section beans, mapping each object's concrete
 * bean class to one of eight view types and binding it to a matching layout. Sections include a
 * header with a pulsing bubble, a two-tab list of posts with a "more" link, an ad banner, an
 * option grid, daily knowledge cards, expert avatars, horizontally scrolling cards with a daily
 * count, and a message text. Adapter fields carry state between binds and clicks: isSelectIndex is
 * written by the tab clicks and read by the "more" link, isTabIndex makes the default tab click
 * fire only once, and isAdv (set through setAdv) picks the tab section's background. Clicks record
 * collection events and open screens through the app manager, and the help-side "more" link first
 * sends a join request and opens a chat only if the server accepts.
 */
package com.prirerix.home.pregnancy.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.view.ViewHelper;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.common.genericTemplate.RecipesDetailAct;
import com.prirerix.home.pregnancy.ContactGoodPregActivity;
import com.prirerix.home.pregnancy.KnowledgeTextItemLayout;
import com.prirerix.home.pregnancy.NewestHelpChildItemLayout;
import com.prirerix.home.pregnancy.PregMeetGoodChildItem;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;
import com.prirerix.home.widget.nursing.UserFaceListView;
import com.prirerix.home.widget.view.AdvertisementBean;
import com.prirerix.home.widget.view.WeightAdvertisementView;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Each list element is bound by its runtime class, so the order of mListItem is the on-screen
 * order of the sections.
 */
public class PreparationOfPregnancyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference and read on every call, so the caller must notify the adapter after
     * changing this list.
     */
    private List<Object> mListItem;
    private LayoutInflater mLayoutInflater;

    /**
     * Once true, bindNewestAndHelpData no longer schedules the automatic click on the help tab,
     * even when the section is bound again into a new holder.
     */
    private boolean isTabIndex = false;
    /**
     * Tab chosen last: 1 for the newest tab (cardlist), 0 for the help tab (seeklist); the "more"
     * link reads it to choose where to go, and it starts at 0.
     */
    private int isSelectIndex = 0;

    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, so both must
     * change together.
     */
    private static final int HEADER_ITEM = 0;
    private static final int NEWEST_HELP_ITEM = 1;
    private static final int ADV_ITEM = 2;
    private static final int GRID_OPTION_ITEM = 3;
    private static final int EVERYDAY_KNOWLEDGE_ITEM = 4;
    private static final int EXPERT_ITEM = 5;
    private static final int MEET_GOOD_ITEM = 6;
    private static final int LAMA_LETTER_ITEM = 7;

    public PreparationOfPregnancyAdapter(Context context, List<Object> listItem) {
        this.mContext = context;
        this.mListItem = listItem;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    /**
     * Chooses the background of the tab section: true leaves it without a background resource,
     * false applies the section drawable.
     */
    private boolean isAdv = true;
    /**
     * Only affects sections bound after the call; it does not trigger a rebind.
     */
    public void setAdv(boolean isAdv){
        this.isAdv = isAdv;
    }

    /**
     * Inflates the layout for the view type without attaching it (attachToRoot false), leaving
     * that to the RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_ITEM) {
            return new PregnancyHeaderViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_header_item, parent, false));
        } else if (viewType == NEWEST_HELP_ITEM) {
            return new NewestAndHelpViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_newest_and_help_item, parent, false));
        } else if (viewType == ADV_ITEM) {
            return new PregnancyAdvViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_adv_item, parent, false));
        } else if (viewType == GRID_OPTION_ITEM) {
            return new PregnancyGridOptionViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_grid_option_item, parent, false));
        } else if (viewType == EVERYDAY_KNOWLEDGE_ITEM) {
            return new PregnancyEverydayKnowledgeViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_everyday_knowledge_big_image_item, parent, false));
        } else if (viewType == EXPERT_ITEM) {
            return new PregnancyExpertViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_expert_item, parent, false));
        } else if (viewType == MEET_GOOD_ITEM) {
            return new PregnancyMeetGoodPregViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_meet_good_preg_item, parent, false));
        } else if (viewType == LAMA_LETTER_ITEM) {
            return new PregnancyLamaLetterViewHolder(mLayoutInflater.inflate(R.layout.pregaration_of_pregnancy_lama_letter_item, parent, false));
        }
        return null;
    }

    /**
     * Chooses the view type from the element's class, checked in this order.
     */
    @Override
    public int getItemViewType(int position) {
        Object object = mListItem.get(position);
        if (object instanceof PreparationOfPregnancyBean.HeadPregnancyBean) {
            return HEADER_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.ContainCardSeekListBean) {
            return NEWEST_HELP_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.ContainPregnancyBannerBean) {
            return ADV_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.ContainFatherModuleList) {
            return GRID_OPTION_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.KnowledgeBean) {
            return EVERYDAY_KNOWLEDGE_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.ContainExpertBean) {
            return EXPERT_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.PregnancyListChildBean) {
            return MEET_GOOD_ITEM;
        } else if (object instanceof PreparationOfPregnancyBean.ArticleBean) {
            return LAMA_LETTER_ITEM;
        }
        // The base class returns 0 here, the same value as HEADER_ITEM, so every element must be
        // one of the eight bean classes checked above for onBindViewHolder's casts to hold.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mListItem == null ? 0 : mListItem.size();
    }

    /**
     * Dispatches on the holder's class, and each branch casts the element at the same position to
     * the bean class that getItemViewType paired with that holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PregnancyHeaderViewHolder) {//头部
            PregnancyHeaderViewHolder pregnancyHeaderViewHolder = (PregnancyHeaderViewHolder) holder;
            // Starts an endless scale pulse on the bubble image each time the header is bound.
            bubbleAnim(pregnancyHeaderViewHolder.mIv_fetus_bubble);
            final PreparationOfPregnancyBean.HeadPregnancyBean headPregnancyBean = (PreparationOfPregnancyBean.HeadPregnancyBean) mListItem.get(position);
            ImageLoader.getInstance().displayImage(headPregnancyBean.picture, pregnancyHeaderViewHolder.mIv_fetus_image);
            // Null or empty bean strings become "" so that a reused holder never keeps text from
            // an earlier bind.
            pregnancyHeaderViewHolder.mTxt_description.setText(!TextUtils.isEmpty(headPregnancyBean.head_content) ? headPregnancyBean.head_content : "");
            pregnancyHeaderViewHolder.mTxt_mom_number.setText(!TextUtils.isEmpty(headPregnancyBean.preg_number) ? headPregnancyBean.preg_number : "");

            // From API 19 the header extends under the status bar, so its top padding is the
            // status bar height plus 44dp; below that it is 44dp alone.
            if (Build.VERSION.SDK_INT >= 19) {
                pregnancyHeaderViewHolder.flHeader.setPadding(0, LocalDisplay.STATUS_BAR_HEIGHT + LocalDisplay.dp2px(44), 0, 0);
            } else {
                pregnancyHeaderViewHolder.flHeader.setPadding(0, LocalDisplay.dp2px(44), 0, 0);
            }
        } else if (holder instanceof NewestAndHelpViewHolder) {//最新和求帮
            bindNewestAndHelpData((NewestAndHelpViewHolder) holder, (PreparationOfPregnancyBean.ContainCardSeekListBean) mListItem.get(position));
        } else if (holder instanceof PregnancyAdvViewHolder) {//广告
            bindAdvData((PregnancyAdvViewHolder) holder, (PreparationOfPregnancyBean.ContainPregnancyBannerBean) mListItem.get(position));
        } else if (holder instanceof PregnancyGridOptionViewHolder) {//准爸爸模块
            PregnancyGridOptionViewHolder pregnancyGridOptionViewHolder = (PregnancyGridOptionViewHolder) holder;
            PreparationOfPregnancyBean.ContainFatherModuleList containFatherModuleList = (PreparationOfPregnancyBean.ContainFatherModuleList) mListItem.get(position);
            // A new grid adapter is created and set on every bind, replacing the one from the
            // holder's previous use.
            PregnancyGridOptionItemAdapter itemAdapter = new PregnancyGridOptionItemAdapter(mContext, containFatherModuleList.module_list);
            pregnancyGridOptionViewHolder.mGv_option_grid.setAdapter(itemAdapter);
            // Records a collection event each time this grid section is bound.
            ToolCollecteData.collectStringData(mContext, "10420");
        } else if (holder instanceof PregnancyEverydayKnowledgeViewHolder) {//每日知识
            bindKnowledgeData((PregnancyEverydayKnowledgeViewHolder) holder, (PreparationOfPregnancyBean.KnowledgeBean) mListItem.get(position), position);
        } else if (holder instanceof PregnancyExpertViewHolder) {//咨询专家
            bindExpertData((PregnancyExpertViewHolder) holder, (PreparationOfPregnancyBean.ContainExpertBean) mListItem.get(position));
        } else if (holder instanceof PregnancyMeetGoodPregViewHolder) {//遇见好孕
            bindMeetGoodData((PregnancyMeetGoodPregViewHolder) holder, (PreparationOfPregnancyBean.PregnancyListChildBean) mListItem.get(position));
        } else if (holder instanceof PregnancyLamaLetterViewHolder) {//妈妈寄语
            PregnancyLamaLetterViewHolder pregnancyLamaLetterViewHolder = (PregnancyLamaLetterViewHolder) holder;
            final PreparationOfPregnancyBean.ArticleBean articleBean = (PreparationOfPregnancyBean.ArticleBean) mListItem.get(position);
            pregnancyLamaLetterViewHolder.mTxt_message_desc.setText(!TextUtils.isEmpty(articleBean.content) ? articleBean.content : "");
        }
    }


    /**
     * Partial bind: with no payloads it falls back to a full bind, otherwise it updates only what
     * the payload names.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Only the first payload is read and it must be a String; any other type throws
            // ClassCastException.
            String o = (String) payloads.get(0);
            // "meetgoodpreg" refreshes only the daily count line of the card section, leaving its
            // cards and icon untouched; any other string changes nothing.
            if ("meetgoodpreg".equals(o) ) {//遇见好孕

                if (holder instanceof PregnancyMeetGoodPregViewHolder) {

                    PregnancyMeetGoodPregViewHolder meetGoodPregViewHolder = (PregnancyMeetGoodPregViewHolder) holder;

                    final PreparationOfPregnancyBean.PregnancyListChildBean pList = (PreparationOfPregnancyBean.PregnancyListChildBean) mListItem.get(position);
                    // Same rule as bindMeetGoodData: a positive count shows the number in colour
                    // with an arrow drawable 6dp from the text, zero or less shows the plain text
                    // with no drawable and no padding.
                    if (pList.today_count > 0) {
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setText(Html.fromHtml("今日已接 <font color=\"#50d0c6\">" + pList.today_count + "</font> 次好孕"));
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_v7600_wdxq_zxjt), null);
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
                    } else {
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setText("今日还未接好孕");
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablePadding(0);
                    }
                }
            }
        }
    }

    /**
     * 绑定最新和知道
     *
     * @param andHelpViewHolder
     * @param cardSeekListBean
     */
    private void bindNewestAndHelpData(final NewestAndHelpViewHolder andHelpViewHolder, final PreparationOfPregnancyBean.ContainCardSeekListBean cardSeekListBean) {
        // Sets or clears the background explicitly in both cases, because the holder may be reused
        // from an earlier bind.
        if(!this.isAdv){
            andHelpViewHolder.mLl_new_help_layout.setBackgroundResource(R.drawable.main_seconditem_bg);
        }else{
            andHelpViewHolder.mLl_new_help_layout.setBackgroundResource(0);
        }
        // Tab labels come from the two list titles; a missing list or title gives an empty label.
        andHelpViewHolder.mTxt_news_tab.setText(cardSeekListBean.cardlist != null && !TextUtils.isEmpty(cardSeekListBean.cardlist.title) ? cardSeekListBean.cardlist.title : "");
        andHelpViewHolder.mTxt_help_tab.setText(cardSeekListBean.seeklist != null && !TextUtils.isEmpty(cardSeekListBean.seeklist.title) ? cardSeekListBean.seeklist.title : "");

        // Newest tab: marks index 1, moves the indicator, then rebuilds the child rows from
        // cardlist.
        andHelpViewHolder.mTxt_news_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //最新埋点
                ToolCollecteData.collectStringData(mContext, "10415", "0| | | | ");
                ToolCollecteData.collectStringData(mContext, "10416", "1| | | | ");

                // Written before selectTab and before any "more" click, so the link always follows
                // the last tab that was clicked.
                isSelectIndex = 1;
                selectTab(isSelectIndex, andHelpViewHolder.mIv_tab_indicator, andHelpViewHolder.mTxt_help_tab, andHelpViewHolder.mTxt_news_tab);
                // Clears the previous tab's rows; without this, rows from both tabs would pile up
                // in the same container.
                andHelpViewHolder.mLl_list_layout.removeAllViews();
                if (cardSeekListBean.cardlist != null && cardSeekListBean.cardlist.list != null) {
                    int size = cardSeekListBean.cardlist.list.size();
                    for (int i = 0; i < size; i++) {
                        NewestHelpChildItemLayout newestHelpChildItemLayout = new NewestHelpChildItemLayout(mContext);
                        // The first argument of setData tells each row which list it came from: 0
                        // for cardlist here, 1 for seeklist in the help tab.
                        newestHelpChildItemLayout.setData(0, cardSeekListBean.cardlist.list.get(i));
                        andHelpViewHolder.mLl_list_layout.addView(newestHelpChildItemLayout);
                    }
                }
                // The "more" label changes only when bang_card exists; otherwise it keeps the text
                // set by the other tab.
                if (cardSeekListBean.cardlist != null && cardSeekListBean.cardlist.bang_card != null) {
                    andHelpViewHolder.mTxt_go_more.setText(!TextUtils.isEmpty(cardSeekListBean.cardlist.bang_card.title) ? cardSeekListBean.cardlist.bang_card.title : "");
                }
            }
        });
        // Help tab: mirror of the newest tab, marking index 0 and filling rows from seeklist with
        // bang_seek as the "more" label.
        andHelpViewHolder.mTxt_help_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //知道埋点
                ToolCollecteData.collectStringData(mContext, "10415", "1| | | | ");
                ToolCollecteData.collectStringData(mContext, "10416", "2| | | | ");

                isSelectIndex = 0;
                selectTab(isSelectIndex, andHelpViewHolder.mIv_tab_indicator, andHelpViewHolder.mTxt_help_tab, andHelpViewHolder.mTxt_news_tab);
                andHelpViewHolder.mLl_list_layout.removeAllViews();
                if (cardSeekListBean.seeklist != null && cardSeekListBean.seeklist.list != null) {
                    int size = cardSeekListBean.seeklist.list.size();
                    for (int i = 0; i < size; i++) {
                        NewestHelpChildItemLayout newestHelpChildItemLayout = new NewestHelpChildItemLayout(mContext);
                        newestHelpChildItemLayout.setData(1, cardSeekListBean.seeklist.list.get(i));
                        andHelpViewHolder.mLl_list_layout.addView(newestHelpChildItemLayout);
                    }
                }
                if (cardSeekListBean.seeklist != null && cardSeekListBean.seeklist.bang_seek != null) {
                    andHelpViewHolder.mTxt_go_more.setText(!TextUtils.isEmpty(cardSeekListBean.seeklist.bang_seek.title) ? cardSeekListBean.seeklist.bang_seek.title : "");
                }
            }
        });

        // Reads the shared isSelectIndex when clicked, not when bound, so it reflects whichever
        // tab was clicked last.
        andHelpViewHolder.mTxt_go_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 opens the detail screen for bang_card's bid; every other value,
                // including the starting 0, takes the help branch and tries to join bang_seek's
                // group.
                if (isSelectIndex == 1) {//最新
                    ToolCollecteData.collectStringData(mContext, "10419", "1| | | | ");
                    if (cardSeekListBean.cardlist != null && cardSeekListBean.cardlist.bang_card != null) {
                        AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity(mContext, cardSeekListBean.cardlist.bang_card.bid, "");
                    }
                } else {//知道
                    ToolCollecteData.collectStringData(mContext, "10419", "2| | | | ");
                    if (cardSeekListBean.seeklist != null && cardSeekListBean.seeklist.bang_seek != null) {
                        joinGroup(cardSeekListBean.seeklist.bang_seek.qid, cardSeekListBean.seeklist.bang_seek.title);
                    }
                }
            }
        });

        // Opens the help tab automatically on the first bind only; later binds show whatever the
        // container holds until a tab is clicked.
        if (!isTabIndex) {
            isTabIndex = true;
            // A Handler created here posts to the main looper, since binding runs on the UI
            // thread. selectTab reads view positions, which are zero before layout, and the 100ms
            // delay gives layout a chance to happen first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    andHelpViewHolder.mTxt_help_tab.performClick();
                }
            }, 100);

        }
    }

    /**
     * 加入求知圈
     *
     * @param gid
     * @param title
     */
    private void joinGroup(final String gid, final String title) {
        PostRequest post = OkGo.post(BaseDefine.group_chat_host + "/user/joinquickening");
        post.params("gid", gid);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = null;
                try {
                    // A parse failure leaves result null and is only printed to the log.
                    result = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns silently when the body could not be parsed, so the user sees no toast in
                // that case.
                if (result == null) return;
                // Success needs both ret "0" and a data object; the chat is opened with the gid
                // returned in data, not the one that was sent.
                if ("0".equals(result.ret) && result.data != null) {//成功
                    String gid = ((JSONObject) result.data).optString("gid");
                    Intent intent = new Intent();
                    intent.putExtra("gid", gid);
                    intent.putExtra("have_join_group", "1");
                    // Sends a local broadcast with action "exit_group" and have_join_group "1" so
                    // receivers in this process learn the group was joined, before the chat screen
                    // starts.
                    intent.setAction("exit_group");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mContext, gid, title, "preg");
                } else {//失败
                    // Shows the server's message when one exists, otherwise a fixed failure text.
                    if (result.msg != null) {
                        LmbToast.makeText(mContext, result.msg, 1).show();
                    } else {
                        LmbToast.makeText(mContext, "申请失败", 1).show();
                    }
                }
            }

        });
    }

    /**
     * 每日知识
     *
     * @param klb
     */
    private void bindKnowledgeData(final PregnancyEverydayKnowledgeViewHolder holder, final PreparationOfPregnancyBean.KnowledgeBean klb, int position) {
        //每日知识埋点
        ToolCollecteData.collectStringData(mContext, "10417");
        // The cycle row appears only when status is not 1 and the section is not at adapter
        // position 4. For example, status 0 at position 3 shows "day N of the cycle" with
        // cur_date, while status 1, or any status at position 4, shows txt_days_names instead.
        if (1 != klb.status && 4 != position) {
            holder.mRl_cycle_week_layout.setVisibility(View.VISIBLE);
            holder.txt_days_names.setVisibility(View.GONE);
            holder.mTxt_cycle_week.setText("月经周期第" + klb.days + "天");
            holder.mTxt_date_value.setText(klb.cur_date);
        } else {
            holder.mRl_cycle_week_layout.setVisibility(View.GONE);
            holder.txt_days_names.setVisibility(View.VISIBLE);
        }
        // The rows are cleared and rebuilt only when there is at least one module; with a null or
        // empty list nothing here runs.
        if (klb.module_list != null && klb.module_list.size() > 0) {
            holder.mLl_item_text_layout.removeAllViews();
            int size = klb.module_list.size();
            for (int i = 0; i < size; i++) {
                // Module 0 fills the large cover image, its title and the video badge; modules 1
                // and onward become text rows below it.
                if (i == 0) {
                    ImageLoaderNew.loadStringRes(holder.mIv_bg_cover, klb.module_list.get(i).picture, DefaultImageLoadConfig.defConfigMidle());
                    holder.mTxt_text_cover.setText(!TextUtils.isEmpty(klb.module_list.get(i).title) ? klb.module_list.get(i).title : "");
                    // content_type "2" shows the video badge; every other type hides it, since a
                    // reused holder may have had it visible.
                    if ("2".equals(klb.module_list.get(i).content_type)) {//视频
                        holder.iv_video.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_video.setVisibility(View.GONE);
                    }
                    // Copies the loop index into a final local so the click listener can capture
                    // it; the module is looked up only when the click happens.
                    final int indexPosition = i;
                    holder.mIv_bg_cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setKnowledgeItemClick(klb.module_list.get(indexPosition));
                        }
                    });

                } else {
                    // A new text row is created for each module after the first, and each opens
                    // its own module through setKnowledgeItemClick.
                    KnowledgeTextItemLayout knowledgeTextItemLayout = new KnowledgeTextItemLayout(mContext);
                    knowledgeTextItemLayout.setData(klb.module_list.get(i));
                    final int indexPosition = i;
                    knowledgeTextItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setKnowledgeItemClick(klb.module_list.get(indexPosition));
                        }
                    });
                    holder.mLl_item_text_layout.addView(knowledgeTextItemLayout);
                }
            }
        }
    }

    /**
     * Records the tapped content id, then opens a screen chosen by content_type: "1" template, "2"
     * video, "3" encyclopedia entry, "4" topic, "5" recipe. Any other type records the event and
     * opens nothing.
     */
    private void setKnowledgeItemClick(PreparationOfPregnancyBean.KnowledgeModuleList knowledgeModuleList){
        // A null module returns before the collection event is recorded.
        if(knowledgeModuleList == null)return;
        //每日知识具体条目埋点
        ToolCollecteData.collectStringData(mContext, "10418", knowledgeModuleList.content_id + "| | | | ");
        if ("1".equals(knowledgeModuleList.content_type)) {//跳转模板页
            AppManagerWrapper.getInstance().getAppManger().startTemplateDetailActivity(mContext, knowledgeModuleList.content_id);
        } else if ("2".equals(knowledgeModuleList.content_type)) {//跳到视频详情
            AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(mContext, knowledgeModuleList.content_id, "", "");
        } else if ("3".equals(knowledgeModuleList.content_type)) {//跳到百科详情
            AppManagerWrapper.getInstance().getAppManger().startBaikeDetailActivity(mContext, knowledgeModuleList.content_id);
        } else if ("4".equals(knowledgeModuleList.content_type)) {//跳到话题详情
            // The topic screen is opened with the fixed source value 21.
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, knowledgeModuleList.content_id, 21);
        } else if ("5".equals(knowledgeModuleList.content_type)) {//跳到菜谱详情
            RecipesDetailAct.startInstance(mContext, knowledgeModuleList.content_id, false);
        }
    }

    /**
     * 绑定专家数据
     *
     * @param holder
     * @param bean
     */
    private void bindExpertData(PregnancyExpertViewHolder holder, PreparationOfPregnancyBean.ContainExpertBean bean) {

        holder.mTxt_expert_title.setText(!TextUtils.isEmpty(bean.title) ? bean.title : "");
        List<String> faceUrl = new ArrayList<>();
        if (bean.list != null && bean.list.size() > 0) {
            int listsize = bean.list.size();
            // Caps the avatars at three: with five experts only faces 0, 1 and 2 are passed, and
            // with two experts both are passed.
            int max = 3;
            for (int i = 0; i < listsize; i++) {
                if (i >= max) {
                    break;
                }
                faceUrl.add(bean.list.get(i).face);
            }
        }
        // With no experts setUserFaces is not called, so a reused holder keeps the faces it showed
        // before.
        if (faceUrl.size() > 0) {
            holder.mUser_face_v.setUserFaces(faceUrl, LocalDisplay.dp2px(30.0f));//显示头像
        }

        // Records the click, then opens the list, both with the fixed type "3" and index -1.
        holder.mTxt_consultation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().expertClick(mContext, "3", -1, "");
                AppManagerWrapper.getInstance().getAppManger().startExpertList(mContext, -1, "", "3");
            }
        });

    }

    /**
     * 已遇见的好孕
     *
     * @param meetGoodPregViewHolder
     */
    private void bindMeetGoodData(final PregnancyMeetGoodPregViewHolder meetGoodPregViewHolder, final PreparationOfPregnancyBean.PregnancyListChildBean pList) {

        meetGoodPregViewHolder.mF_title_tv.setText(!TextUtils.isEmpty(pList.module_name) ? pList.module_name : "");

        // A positive today_count shows the number in colour through Html.fromHtml with a right
        // arrow 6dp away; zero or less shows the "none yet" text with the arrow and padding
        // removed.
        if (pList.today_count > 0) {
            meetGoodPregViewHolder.mF_ttoday_count_tv.setText(Html.fromHtml("今日已接 <font color=\"#50d0c6\">" + pList.today_count + "</font> 次好孕"));
            meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.pp_v7600_wdxq_zxjt), null);
            meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablePadding(LocalDisplay.dp2px(6));
        } else {
            meetGoodPregViewHolder.mF_ttoday_count_tv.setText("今日还未接好孕");
            meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            meetGoodPregViewHolder.mF_ttoday_count_tv.setCompoundDrawablePadding(0);
        }

        // Uses the local icon when there is no ad or its otherfile is empty, otherwise loads the
        // image from otherfile.
        if (pList.ad == null || StringUtils.isEmpty(pList.ad.otherfile))
            meetGoodPregViewHolder.mF_icon_img.setImageResource(R.drawable.pp_v5032_ygzmm_qfd_icon);
        else
            ImageLoaderNew.loadStringRes(meetGoodPregViewHolder.mF_icon_img, pList.ad.otherfile);

        // A collection event is recorded only when there is at least one card to show.
        if (pList.module_list != null && pList.module_list.size() > 0) {
            ToolCollecteData.collectStringData(mContext, "10422");
            meetGoodPregViewHolder.mHs_inner_container.setVisibility(View.VISIBLE);
            // Converted once here and captured by every posted task below.
            final int margin15 = LocalDisplay.dp2px(15);
            final int margin10 = LocalDisplay.dp2px(10);
            meetGoodPregViewHolder.mLl_inner_container.removeAllViews();
            int size = pList.module_list.size();

            // Each card is added by a task posted i*50ms later, so four cards arrive at 0, 50, 100
            // and 150ms, in list order.
            for (int i = 0; i < size; i++) {
                final int index = i;
                // The posted tasks are tied to the container, not the holder's position, so they
                // add their cards whenever they run.
                meetGoodPregViewHolder.mLl_inner_container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PregMeetGoodChildItem pregMeetGoodChildItem = new PregMeetGoodChildItem(mContext);
                        pregMeetGoodChildItem.setData(pList.module_list.get(index), pList.module_list, pList.ad);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = margin10;
                        // Every card gets a 10dp right margin; the first also gets a 15dp left
                        // margin and the last a 15dp right margin. A single card therefore gets
                        // 15dp on both sides.
                        if (index == 0) {
                            layoutParams.leftMargin = margin15;
                        }
                        if (index == pList.module_list.size() - 1) {
                            layoutParams.rightMargin = margin15;
                        }
                        meetGoodPregViewHolder.mLl_inner_container.addView(pregMeetGoodChildItem, layoutParams);
                    }
                }, i * 50);
            }


            meetGoodPregViewHolder.mRl_empty.setVisibility(View.GONE);
        } else {
            meetGoodPregViewHolder.mHs_inner_container.setVisibility(View.GONE);
            meetGoodPregViewHolder.mRl_empty.setVisibility(View.VISIBLE);
        }

        // The count line reacts only when today_count is positive, matching the arrow shown in
        // that case.
        meetGoodPregViewHolder.ll_count.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pList.today_count > 0) {
                    ContactGoodPregActivity.startContactGoodPregActivity(mContext);
                }
            }
        });


    }

    /**
     * 绑定广告数据
     *
     * @param pregnancyAdvViewHolder
     * @param pregnancyBannerBean
     */
    public void bindAdvData(final PregnancyAdvViewHolder pregnancyAdvViewHolder, final PreparationOfPregnancyBean.ContainPregnancyBannerBean pregnancyBannerBean) {
        // Made visible on each bind because the change listener below may have hidden this
        // container in an earlier use.
        pregnancyAdvViewHolder.mAdvertisement.setVisibility(View.VISIBLE);
        WeightAdvertisementView weightAdvertisementView = new WeightAdvertisementView(mContext);
        AdvertisementBean advertisementBean = new AdvertisementBean();
        advertisementBean.ad_list = pregnancyBannerBean.ad_list;
        // Copies the ad list and ad count from the section bean into the bean the ad view expects.
        advertisementBean.ad_ext.ad_count = pregnancyBannerBean.ad_count;
        weightAdvertisementView.setAdData(advertisementBean);
        // Height follows a 726:220 width-to-height ratio. For example, with a 1080px screen and
        // 12dp equal to 36px, (1080 - 36) * 220 / 726 = 316 after integer division.
        int height = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(12)) * 220 / 726;
        weightAdvertisementView.setAdvLayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(12), height);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(12), height);
        pregnancyAdvViewHolder.ll_adv_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        weightAdvertisementView.setLayoutParams(layoutParams);
        // Removes the previous ad view so each bind leaves exactly one.
        pregnancyAdvViewHolder.mAdvertisement.removeAllViews();
        pregnancyAdvViewHolder.mAdvertisement.addView(weightAdvertisementView);
        // When the ad view reports a change, the whole ad container is hidden.
        weightAdvertisementView.setChangeListioner(new WeightAdvertisementView.ChangeListioner() {
            @Override
            public void onChange(View view) {
                pregnancyAdvViewHolder.mAdvertisement.setVisibility(View.GONE);
            }
        });
        weightAdvertisementView.setAdListener(new WeightAdvertisementView.ADListener() {
            @Override
            public void onclick(View v, int position, String ad_type, List<String> click_monitor) {
            }

            @Override
            public void onExposure(String ad_type, int position, List<String> exposure_monitor) {
            }
        });
    }


    /**
     * 气泡动画
     *
     * @param view
     */
    private void bubbleAnim(View view) {
        // Each cycle scales from 1 to 1.1 and back to 1 on both axes.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY);
        // One pulse lasts 2000ms, repeats without end from the start and runs at a constant rate.
        mObjectAnimator.setDuration(2000);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.start();
    }

    /**
     * 选项卡切换动画
     *
     * @param i
     */
    private void selectTab(int i, ImageView mTab_indicator, TextView tb, TextView tb2) {
        int indexCenter = 0;
        if (i == 0) {//知道
            indexCenter = (tb.getRight() + tb.getLeft()) / 2;
            tb.setTextColor(0xff50d0c6);
            tb2.setTextColor(0xff555555);
        } else if (i == 1) {//最新
            indexCenter = (tb2.getRight() + tb2.getLeft()) / 2;
            tb.setTextColor(0xff555555);
            tb2.setTextColor(0xff50d0c6);
        }
        // Turns the tab's centre, measured in its parent, into the indicator's coordinates and
        // subtracts the indicator's own centre. For example, a tab from 100 to 200 gives centre
        // 150; with the parent at left 20 that is 170, and an indicator spanning 0 to 40 (centre
        // 20) needs a shift of 150.
        final int marginOffset = indexCenter + ((View) tb.getParent()).getLeft() - (mTab_indicator.getRight() + mTab_indicator.getLeft()) / 2;
        // Animates translationX from its current value to the target over 200ms, so repeated
        // clicks slide from wherever the indicator is instead of jumping.
        ValueAnimator a = ValueAnimator.ofFloat(ViewHelper.getTranslationX(mTab_indicator), (float) marginOffset).setDuration(200);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationX(mTab_indicator, x);
            }
        });
        a.start();
    }


    /**
     * Views for the header: fetus image, pulsing bubble, count and description texts, and the
     * frame that gets the status-bar padding.
     */
    private static class PregnancyHeaderViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIv_fetus_image;
        private ImageView mIv_fetus_bubble;
        private TextView mTxt_mom_number;
        private TextView mTxt_description;
        private FrameLayout flHeader;

        public PregnancyHeaderViewHolder(View itemView) {
            super(itemView);

            mIv_fetus_image = (ImageView) itemView.findViewById(R.id.iv_fetus_image);
            mIv_fetus_bubble = (ImageView) itemView.findViewById(R.id.iv_fetus_bubble);
            mTxt_mom_number = (TextView) itemView.findViewById(R.id.txt_mom_number);
            mTxt_description = (TextView) itemView.findViewById(R.id.txt_description);
            flHeader = (FrameLayout) itemView.findViewById(R.id.fl_header);

        }
    }

    /**
     * Views for the two-tab section; mLl_list_layout holds the child rows that the tab clicks
     * rebuild.
     */
    private static class NewestAndHelpViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mLl_new_help_layout;
        private ImageView mIv_tab_indicator;
        private LinearLayout mLl_list_layout;
        private TextView mTxt_go_more;//更多
        private TextView mTxt_news_tab;
        private TextView mTxt_help_tab;

        public NewestAndHelpViewHolder(View itemView) {
            super(itemView);

            mLl_new_help_layout = (RelativeLayout) itemView.findViewById(R.id.ll_new_help_layout);
            mIv_tab_indicator = (ImageView) itemView.findViewById(R.id.iv_tab_indicator);
            mLl_list_layout = (LinearLayout) itemView.findViewById(R.id.ll_list_layout);
            mTxt_go_more = (TextView) itemView.findViewById(R.id.txt_go_more);
            mTxt_news_tab = (TextView) itemView.findViewById(R.id.txt_news_tab);
            mTxt_help_tab = (TextView) itemView.findViewById(R.id.txt_help_tab);

        }
    }

    /**
     * mAdvertisement receives the ad view and is hidden by its change listener; ll_adv_layout is
     * given the computed banner height.
     */
    private static class PregnancyAdvViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mAdvertisement;
        private LinearLayout ll_adv_layout;

        public PregnancyAdvViewHolder(View itemView) {
            super(itemView);

            mAdvertisement = (LinearLayout) itemView.findViewById(R.id.pp_baby_main_advertisement);
            ll_adv_layout = (LinearLayout) itemView.findViewById(R.id.ll_adv_layout);
        }
    }

    /**
     * Holds the grid that receives a new item adapter on each bind.
     */
    private static class PregnancyGridOptionViewHolder extends RecyclerView.ViewHolder {

        private WrapContentGridView mGv_option_grid;

        private PregnancyGridOptionViewHolder(View itemView) {
            super(itemView);

            mGv_option_grid = (WrapContentGridView) itemView.findViewById(R.id.gv_option_grid);

        }
    }

    /**
     * Views for the daily knowledge section: the cycle row and its alternate label, the cover
     * image with title and video badge, and the container for the text rows.
     */
    private static class PregnancyEverydayKnowledgeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mRl_cycle_week_layout;
        private TextView mTxt_cycle_week;
        private ImageView mIv_bg_cover;
        private TextView mTxt_text_cover;
        private LinearLayout mLl_item_text_layout;
        private TextView mTxt_date_value;
        private ImageView iv_video;
        private TextView txt_days_names;

        public PregnancyEverydayKnowledgeViewHolder(View view) {
            super(view);

            mRl_cycle_week_layout = (RelativeLayout) view.findViewById(R.id.rl_cycle_week_layout);
            mTxt_cycle_week = (TextView) view.findViewById(R.id.txt_cycle_week);
            mIv_bg_cover = (ImageView) view.findViewById(R.id.iv_bg_cover);
            mTxt_text_cover = (TextView) view.findViewById(R.id.txt_text_cover);
            mLl_item_text_layout = (LinearLayout) view.findViewById(R.id.ll_item_text_layout);
            mTxt_date_value = (TextView) view.findViewById(R.id.txt_date_value);
            iv_video = (ImageView) view.findViewById(R.id.iv_video);
            txt_days_names = (TextView) view.findViewById(R.id.txt_days_names);

        }
    }

    /**
     * 咨询专家
     */
    private static class PregnancyExpertViewHolder extends RecyclerView.ViewHolder {

        private UserFaceListView mUser_face_v;
        private TextView mTxt_expert_title;
        private TextView mTxt_consultation;

        public PregnancyExpertViewHolder(View itemView) {
            super(itemView);

            mUser_face_v = (UserFaceListView) itemView.findViewById(R.id.user_face_v);
            mTxt_expert_title = (TextView) itemView.findViewById(R.id.txt_expert_title);
            mTxt_consultation = (TextView) itemView.findViewById(R.id.txt_consultation);
        }
    }

    /**
     * Views for the card section: count line and its clickable parent, icon and title, the
     * horizontal scroll with its card container, and the empty-state layout.
     */
    private static class PregnancyMeetGoodPregViewHolder extends RecyclerView.ViewHolder {

        private ImageView mF_icon_img;
        private TextView mF_title_tv;
        private TextView mF_ttoday_count_tv;
        private HorizontalScrollView mHs_inner_container;
        private LinearLayout mLl_inner_container;
        private RelativeLayout mRl_empty;
        private RoundAngleImageView mBg_empty_img;
        private LinearLayout ll_count;

        public PregnancyMeetGoodPregViewHolder(View view) {
            super(view);

            mF_icon_img = (ImageView) view.findViewById(R.id.f_icon_img);
            mF_title_tv = (TextView) view.findViewById(R.id.f_title_tv);
            mF_ttoday_count_tv = (TextView) view.findViewById(R.id.f_ttoday_count_tv);
            mHs_inner_container = (HorizontalScrollView) view.findViewById(R.id.hs_inner_container);
            mLl_inner_container = (LinearLayout) view.findViewById(R.id.ll_inner_container);
            mRl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
            mBg_empty_img = (RoundAngleImageView) view.findViewById(R.id.bg_empty_img);
            ll_count = (LinearLayout) view.findViewById(R.id.ll_count);
        }
    }

    /**
     * Holds the single text view for the message section.
     */
    private static class PregnancyLamaLetterViewHolder extends RecyclerView.ViewHolder {

        private TextView mTxt_message_desc;

        public PregnancyLamaLetterViewHolder(View itemView) {
            super(itemView);

            mTxt_message_desc = (TextView) itemView.findViewById(R.id.txt_message_desc);
        }
    }


}
