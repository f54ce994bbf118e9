/*
 * Binds a hot-topic ranking list that mixes ordinary topic rows and advertising rows, each with
 * its own layout chosen by the item's getItemType. Skin colours and backgrounds are applied once
 * when a holder is created; convert then fills title, counts, author and rank, and sets click
 * handlers that open user, topic, web or course screens. Each row's first bind sends an exposure
 * event, and each topic click sends a click event; the event codes depend on the tab id given to
 * the constructor. The set of already-reported item numbers lives for as long as the adapter does.
 */
package com.lanravo.MaMaHelp.lib_topic.hot;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.IAppManager;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class HotRankAdapter extends BaseMultiItemQuickAdapter<HotTopicListEntity.Item, BaseViewHolder> {

    /**
     * Widest width in pixels a title may take before it counts as more than one line; if dp2px(75)
     * gives 225 on a 1080-pixel screen, this is 855.
     */
    private int TITLE_MAX_WIDTH;

    /**
     * Tab id that picks the event codes and the page id sent when a topic is opened; only 0, 2, 3
     * and 4 have codes.
     */
    private int mTabId;

    /**
     * Item numbers whose exposure event has already been sent, so scrolling a row back into view
     * does not report it again. Topic and advert numbers share this list.
     */
    private List<Integer> mAlreadyCollect = new ArrayList<>();

    /**
     * Starts with an empty list; items must be added through the base adapter's data methods.
     */
    public HotRankAdapter(int tabId) {
        super(new ArrayList<HotTopicListEntity.Item>());
        addItemType(HotTopicListEntity.TYPE_TOPIC, R.layout.hot_rank_list_item);
        addItemType(HotTopicListEntity.TYPE_ADV, R.layout.hot_rank_list_item_adv);

        TITLE_MAX_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(75);
        mTabId = tabId;
    }

    /**
     * Runs the skin setup once per new holder instead of on every bind.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        if (viewType == HotTopicListEntity.TYPE_TOPIC) {
            initTopicHolder(baseViewHolder);
        } else if (viewType == HotTopicListEntity.TYPE_ADV) {
            initAdvHolder(baseViewHolder);
        }
        return baseViewHolder;
    }

    @Override
    protected void convert(BaseViewHolder helper, HotTopicListEntity.Item item) {
        // indexOf compares by equals, which Item does not override, so this finds the row by
        // identity; only the first row hides its top divider.
        int pos = getData().indexOf(item);

        View divider = helper.getView(R.id.divider);
        if (divider != null) {
            if (pos == 0) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }

        if (item instanceof HotTopicListEntity.AdvItem) {
            HotTopicListEntity.AdvItem advItem = (HotTopicListEntity.AdvItem) item;
            // Adverts have no rank in the JSON, so their number is taken from the layout position;
            // it keys the exposure dedup below.
            advItem.number = helper.getLayoutPosition();
            covertAdvItem(helper, advItem);
        } else if (item instanceof HotTopicListEntity.TopicItem) {
            covertTopicItem(helper, (HotTopicListEntity.TopicItem) item);
        }
    }

    /**
     * Fills a topic row; item.number is both the displayed rank and the dedup key for its exposure
     * event.
     */
    private void covertTopicItem(BaseViewHolder helper, final HotTopicListEntity.TopicItem item) {
        final Context context = helper.itemView.getContext();
        TextView tvHotTitle = helper.getView(R.id.tv_hot_title);
        TextView tvHotContent = helper.getView(R.id.tv_hot_content);
        TextView tvCommentCount = helper.getView(R.id.tv_comment_count);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);
        TextView tvRankNum = helper.getView(R.id.tv_rank_num);
        ImageView ivTop3Pic = helper.getView(R.id.iv_top3_pic);
        TextView tvHotName = helper.getView(R.id.tv_hot_name);
        ImageView ivHotHead = helper.getView(R.id.iv_hot_head);
        // Set before the counts because it decides whether the content line is shown at all.
        setTitleAndContent(tvHotTitle, tvHotContent, item.title, item.content);
        tvCommentCount.setText(item.comments);
        tvLikeCount.setText(item.likenum);
        setTopRank(item.number, tvRankNum, ivTop3Pic);
        final HotTopicListEntity.User user_info = item.user_info;
        // Without user_info, the name, avatar and head click listener keep whatever a previously
        // bound row left.
        if (user_info != null) {
            EmojiLoadTools.getInstance(context).setEmojiTextView(tvHotName, user_info.nick_name);
            ImageLoaderNew.loadStringRes(ivHotHead, user_info.face,
                    DefaultImageLoadConfig.roundedOptions());

            final String uid = user_info.uid;
            helper.getView(R.id.rl_head_portrait).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, -1);
                }
            });
        }

        final String tid = item.tid;
        // Captured as the position value sent with each click event.
        final int collectPos = item.number;
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Default page id for tabs with no entry below, such as tab 1, which also sends no
                // click event.
                int pageid = 21;
                if (mTabId == 0) {
                    pageid = 66;
                    ToolCollecteData.collectStringData(context, "10272", tid + "|" + collectPos + "| | | ");
                } else if (2 == mTabId) {
                    pageid = 67;
                    ToolCollecteData.collectStringData(context, "10274", tid + "|" + collectPos + "| | | ");
                } else if (3 == mTabId) {
                    pageid = 68;
                    ToolCollecteData.collectStringData(context, "10276", tid + "|" + collectPos + "| | | ");
                } else if (4 == mTabId) {
                    pageid = 69;
                    ToolCollecteData.collectStringData(context, "10278", tid + "|" + collectPos + " | | | ");
                }
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, tid, pageid);

            }
        });

        // Exposure event sent only on the first bind of this number; for tab 1, for example,
        // nothing is sent but the number is still recorded.
        if (!mAlreadyCollect.contains(item.number)) {
            if (mTabId == 0) {
                ToolCollecteData.collectStringData(context, "10271", tid + "|" + collectPos + "| | | ");
            } else if (2 == mTabId) {
                ToolCollecteData.collectStringData(context, "10273", tid + "|" + collectPos + "| | | ");
            } else if (3 == mTabId) {
                ToolCollecteData.collectStringData(context, "10275", tid + "|" + collectPos + "| | | ");
            } else if (4 == mTabId) {
                ToolCollecteData.collectStringData(context, "10277", tid + "|" + collectPos + "| | | ");
            }
            mAlreadyCollect.add(item.number);
        }
    }

    /**
     * Fills an advert row; unlike topics it has no rank and checks name and avatar for empty
     * before setting them.
     */
    private void covertAdvItem(BaseViewHolder helper, final HotTopicListEntity.AdvItem item) {
        final Context context = helper.itemView.getContext();
        TextView tvHotTitle = helper.getView(R.id.tv_hot_title);
        TextView tvHotContent = helper.getView(R.id.tv_hot_content);

        setTitleAndContent(tvHotTitle, tvHotContent, item.title, item.content);

        TextView tvHotName = helper.getView(R.id.tv_hot_name);
        ImageView ivHotHead = helper.getView(R.id.iv_hot_head);
        TextView tvCommentCount = helper.getView(R.id.tv_comment_count);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);
        ImageView ivAd = helper.getView(R.id.iv_ad);
        // Advert kind "1" shows the ad marker; any other kind hides it.
        ivAd.setVisibility("1".equals(item.kind) ? View.VISIBLE : View.GONE);

        // Only advert type "1" shows the author, comment and like block; all other types hide it.
        if ("1".equals(item.type)) {
            helper.getView(R.id.ll_user_info).setVisibility(View.VISIBLE);

            tvCommentCount.setText(item.comments);
            tvLikeCount.setText(item.likenum);
            final HotTopicListEntity.User user_info = item.user_info;
            if (user_info != null) {
                if (!TextUtils.isEmpty(user_info.nick_name)) {
                    EmojiLoadTools.getInstance(context).setEmojiTextView(tvHotName, user_info.nick_name);
                }
                if (!TextUtils.isEmpty(user_info.face)) {
                    ImageLoaderNew.loadStringRes(ivHotHead, user_info.face,
                            DefaultImageLoadConfig.roundedOptions());
                }

                final String uid = user_info.uid;
                helper.getView(R.id.rl_head_portrait).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Ignores taps when the advert's user has no uid.
                        if (TextUtils.isEmpty(uid)) {
                            return;
                        }
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(context, null, uid, -1);
                    }
                });
            }
        } else {
            helper.getView(R.id.ll_user_info).setVisibility(View.GONE);
        }

        // Advert exposure is reported once per layout position, with pid and ad id in the payload.
        if (!mAlreadyCollect.contains(item.number)) {
            ToolCollecteData.collectStringData(context, "10291", "1|" + item.pid + "|" + item.ad_id + "| | ");
            mAlreadyCollect.add(item.number);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = view.getContext();
                IAppManager manager = AppManagerWrapper.getInstance().getAppManger();
                String type = item.type;
                // Type "0" opens type_value as a web page, "1" as a topic id, "126" as a course
                // id; any other type opens nothing but still sends the click event.
                if ("0".equals(type)) {
                    manager.startBaseWebView(context, item.type_value);
                } else if ("1".equals(type)) {
                    manager.startTopicDetail(context, item.type_value, -1);
                } else if ("126".equals(type)) {
                    manager.startCourseDetailsActivity(context, item.type_value, -1);
                }

                ToolCollecteData.collectStringData(context, "10292", "1|" + item.pid + "|" + item.ad_id + "| | ");
            }
        });
    }

    /**
     * Hides the content line when the title wraps past one line at TITLE_MAX_WIDTH, so each row
     * shows at most a one-line title plus content, or a longer title alone.
     */
    private void setTitleAndContent(TextView tvHotTitle, TextView tvHotContent, String titleStr, String contentStr) {
        Context context = tvHotTitle.getContext();
        EmojiLoadTools.getInstance(context).setEmojiTextView(
                tvHotTitle, titleStr);
        int lines = ToolString.getTextLines(tvHotTitle.getPaint(), titleStr, TITLE_MAX_WIDTH);
        if (lines > 1) {
            tvHotContent.setVisibility(View.GONE);
        } else {
            tvHotContent.setVisibility(View.VISIBLE);
            EmojiLoadTools.getInstance(context).setEmojiTextView(
                    tvHotContent, contentStr);
        }
    }

    /**
     * Ranks above 3 show the number as text; ranks 1 to 3 show a medal image; 0 or a negative rank
     * hides both views.
     */
    private void setTopRank(int rank, TextView tvRankNum, ImageView ivTop3Pic) {
        if (rank > 3) {
            tvRankNum.setVisibility(View.VISIBLE);
            ivTop3Pic.setVisibility(View.GONE);
            tvRankNum.setText(String.valueOf(rank));
        } else {
            tvRankNum.setVisibility(View.GONE);
            ivTop3Pic.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    ivTop3Pic.setImageResource(R.drawable.lmb_7500_rmht_top1);
                    break;
                case 2:
                    ivTop3Pic.setImageResource(R.drawable.lmb_7500_rmht_top2);
                    break;
                case 3:
                    ivTop3Pic.setImageResource(R.drawable.lmb_7500_rmht_top3);
                    break;
                default:
                    ivTop3Pic.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Applies skin text colours and a pressed-state background to a topic row; injectSkin runs
     * last so those settings are applied to the view.
     */
    private void initTopicHolder(BaseViewHolder helper) {
        View view = helper.itemView;
        TextView tvHotTitle = helper.getView(R.id.tv_hot_title);
        TextView tvHotContent = helper.getView(R.id.tv_hot_content);
        TextView tvRankNum = helper.getView(R.id.tv_rank_num);
        TextView tvHotName = helper.getView(R.id.tv_hot_name);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);
        TextView tvCommentCount = helper.getView(R.id.tv_comment_count);

        SkinUtil.setTextColor(tvHotTitle, "gray_2");
        SkinUtil.setTextColor(tvHotContent, "gray_9");
        SkinUtil.setTextColor(tvRankNum, "gray_d5");
        SkinUtil.setTextColor(tvLikeCount, "gray_9");
        SkinUtil.setTextColor(tvCommentCount, "gray_9");
        SkinUtil.setTextColor(tvHotName, "gray_9");

        SkinUtil.setBackgroundSelector(view,"skin_bg_white_selector","bg_white","click_press");
        SkinUtil.injectSkin(view);
    }

    /**
     * Same skin setup as a topic row, without the rank number, which the advert layout is not
     * styled for.
     */
    private void initAdvHolder(BaseViewHolder helper) {
        View view = helper.itemView;
        TextView tvHotTitle = helper.getView(R.id.tv_hot_title);
        TextView tvHotContent = helper.getView(R.id.tv_hot_content);
        TextView tvHotName = helper.getView(R.id.tv_hot_name);
        TextView tvLikeCount = helper.getView(R.id.tv_like_count);
        TextView tvCommentCount = helper.getView(R.id.tv_comment_count);

        SkinUtil.setTextColor(tvHotTitle, "gray_2");
        SkinUtil.setTextColor(tvHotContent, "gray_9");
        SkinUtil.setTextColor(tvLikeCount, "gray_9");
        SkinUtil.setTextColor(tvCommentCount, "gray_9");
        SkinUtil.setTextColor(tvHotName, "gray_9");

        SkinUtil.setBackgroundSelector(view,"skin_bg_white_selector","bg_white","click_press");
        SkinUtil.injectSkin(view);
    }
}
