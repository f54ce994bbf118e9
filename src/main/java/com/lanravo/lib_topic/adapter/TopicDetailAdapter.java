/*
 * Binds the reply list of a topic detail screen to a list view, mixing rows taken from the
 * activity (hot replies, sort bar) with the normal comments held here. getItemViewType, getCount
 * and getItem share one position layout that depends on mSortType, the activity's hot list and
 * whether the sort bar is shown, so all three must change together. getView fills each comment row
 * through a recycled Holder: text with rewritten links, author info, image, floor badge, like,
 * quote, attachment and vote. Accept, vote and delete send OkGo GET requests that show the
 * activity's loading dialog, then parse the reply with ToolOthers.getJsonResult. Many handlers
 * read mTopic.id, so setTopicInfo should run before rows are bound.
 */
package com.lanravo.lib_topic.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleLoaderListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.BigTextActivity;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.CustomURLSpan;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.gallery.GalleryImageActivity;
import com.lanravo.lib_topic.model.ReplyTopicParam;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.lib_topic.widget.TopicDyrenView;
import com.lanravo.lib_topic.widget.TopicPopupWindow;
import com.lanravo.lib_topic.widget.TopicTouchTextView;
import com.lanravo.lib_topic.widget.VoteProgressBar;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;
import com.lanravo.widget.ReportManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * List adapter for the topic detail activity; it keeps only the normal comment list and reads the
 * hot list, sort-bar flag and deleted-comment flag from the activity each time they are needed.
 */
public class TopicDetailAdapter extends BaseAdapter{

    /**
     * View type ids. ListView requires every value returned by getItemViewType to lie in
     * 0..getViewTypeCount()-1, so any new id must stay below TYPE_NUM.
     */
    private static final int ITEM_TYPE_SUSPENSOIN = 0;//悬浮
    private static final int ITEM_TYPE_TITLE = 1;//标题
    private static final int ITEM_TYPE_COMMENT_HOT = 2;//热门
    private static final int ITEM_TYPE_COMMENT = 3;//普通
    private static final int ITEM_TYPE_EMPTY = 4;

    private static final int TYPE_NUM = 5;//typecount
    /**
     * Width in pixels for attachment images, fixed once when the class loads: screen width minus
     * 74dp. For example, a 1080 px screen at density 3 gives 1080 - 222 = 858.
     */
    private static final int PIC_WIDTH = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(74f);

    private LayoutInflater mInflater;
    private TopicDetailActivityNew mActivity;
    /**
     * Sort-bar view handed in by the activity; getView returns this one instance for every
     * sort-bar row instead of inflating a new one.
     */
    private View mSuspentionView;
    /**
     * Normal comments only; hot comments live in the activity's hot list and are merged in by
     * position in getItem.
     */
    private List<TopicDetailModel.TopicCommentsItem> mCommentDatas = new ArrayList<TopicDetailModel.TopicCommentsItem>();
    /**
     * Set by setPromiseComment and read by the reply button and the gallery launch; nothing in
     * this adapter sets it back to false.
     */
    private boolean isUserCanComment = false;//评论权限
    private String mLoginUid;
    private OnAdapertEventCallBack onAdapertEventCallBack;
    /**
     * Vote views waiting for a vote reply, keyed by the vote's cid; created lazily by saveViewById
     * and emptied as getViewById removes entries.
     */
    private HashMap<String, View> saveLikeViewMap;//投票View缓存

    private TopicDetailModel.TopicInfo mTopic;
    private ReportManager reportManager;
    /**
     * 1 selects the layout with a hot-replies section at the top; any other value gives a plain
     * list.
     */
    private int mSortType;
    /**
     * Network type sampled once in the constructor; GIF rows load animated only if this was Wi-Fi
     * when the adapter was made.
     */
    private boolean isWifi = true;


    /**
     * Caches the inflater, the shared sort-bar view, the logged-in uid and the Wi-Fi state; none
     * of these are refreshed later.
     */
    public TopicDetailAdapter(TopicDetailActivityNew activity , View suspentionView) {
        super();
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mSuspentionView = suspentionView;
        mLoginUid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
        isWifi = ToolPhoneInfo.isWifi(mActivity);

    }

    /**
     * Topic whose author uid drives the lord badge, the accept button and setPromiseComment, and
     * whose id is sent by most click handlers.
     */
    public void setTopicInfo(TopicDetailModel.TopicInfo topic) {
        mTopic = topic;
    }

    public List<TopicDetailModel.TopicCommentsItem> getCommentDatas () {
        return mCommentDatas;
    }

    /**
     * Replaces the normal comments and the sort mode together, then redraws; a null or empty list
     * leaves the adapter with no normal comments.
     */
    public void changeCommentsData(int sortType , List<TopicDetailModel.TopicCommentsItem> dataList) {
        mSortType = sortType;
        mCommentDatas.clear();
        if (dataList != null && !dataList.isEmpty()) {
            mCommentDatas.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    public void setOnAdapertEventCallBack(OnAdapertEventCallBack onAdapertEventCallBack) {
        this.onAdapertEventCallBack = onAdapertEventCallBack;
    }

    /**
     * 设置评论权限
     *
     * @param isCommnet 是否可以
     */
    public void setPromiseComment(int isCommnet) {
        // A value of 1 grants commenting; otherwise it is granted only when the logged-in uid
        // equals the topic author's uid. Neither branch sets the flag to false, so a right granted
        // earlier stays.
        if (1 == isCommnet) {
            isUserCanComment = true;
        } else if (mTopic != null && mTopic.user_info != null) {
            if (!ToolString.isEmpty(mTopic.user_info.uid) && mTopic.user_info.uid.equals(mLoginUid)) {
                isUserCanComment = true;
            }

        }
    }

    /**
     * Appends a page of comments to the end of the normal list and redraws; null or empty input
     * only triggers a redraw.
     */
    public void addDatas(List<TopicDetailModel.TopicCommentsItem> datas) {

        if (datas != null && !datas.isEmpty()){
            mCommentDatas.addAll(datas);
        }

        notifyDataSetChanged();
    }

    /**
     * True when there are no comments, or when deleted comments are hidden and no comment has
     * visible == 1. With deleted comments shown, only an empty list counts as empty. Example:
     * three comments with visible 0, 0, 0 and hiding on gives true; 0, 1, 0 gives false at the
     * second item.
     */
    public boolean isCommentEmpty() {
        boolean isEmpty = mCommentDatas.isEmpty();
        if (isEmpty || mActivity.isDelededCommentShow()) return isEmpty;
        for (TopicDetailModel.TopicCommentsItem commentsItem : mCommentDatas) {
            if (commentsItem.visible == 1) {
                isEmpty = false;
                break;
            } else {
                isEmpty = true;
            }
        }
        return isEmpty;
    }

    /**
     * Hot status is derived from the view type, so it follows the same position layout as
     * getItemViewType.
     */
    private boolean isHot(int position) {
        return getItemViewType(position) == ITEM_TYPE_COMMENT_HOT;
    }

    /**
     * True for the last hot row: a hot row followed by a non-hot one. With three hot replies,
     * position 3 is hot and position 4 is not, so isHotEnd(3) is true.
     */
    private boolean isHotEnd(int position) {
        return isHot(position) && !isHot(position + 1);
    }

    /**
     * In hot mode with H hot replies the layout is: 0 title, 1..H hot replies, H+1 sort bar when
     * shown, then normal comments. Example H = 3: positions 1-3 are hot, 4 is the sort bar and 5
     * onward are comments. Otherwise position 0 is the sort bar when shown and every other
     * position is a comment.
     */
    @Override
    public int getItemViewType(int position) {
        if (mSortType == 1 && mActivity.getHotList() != null && !mActivity.getHotList().isEmpty()) {
            if (position == 0) {
                return ITEM_TYPE_TITLE;
            } else if (position > 0 && position < mActivity.getHotList().size() + 1) {
                return ITEM_TYPE_COMMENT_HOT;
            } else if (position == mActivity.getHotList().size() + 1 && mActivity.getIsShowSortView()) {
                return ITEM_TYPE_SUSPENSOIN;
            } else {
                return ITEM_TYPE_COMMENT;
            }
        } else if (position == 0 && mActivity.getIsShowSortView()) {
            return ITEM_TYPE_SUSPENSOIN;
        } else {
            return ITEM_TYPE_COMMENT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_NUM;
    }

    /**
     * Hot mode adds the title and sort-bar rows to both lists: H = 3 and 10 comments gives 3 + 10
     * + 2 = 15. Otherwise it is the comment count plus one when the sort bar is shown. With
     * nothing visible and no sort bar it returns 0. This branch tests isShowHotList while the
     * other methods test the hot list directly.
     */
    @Override
    public int getCount() {
        if (isCommentEmpty() && !mActivity.getIsShowSortView()) return 0;
        return mSortType == 1 && mActivity.isShowHotList() ? mActivity.getHotList().size() + mCommentDatas.size() + 2
                :  mCommentDatas.size() + (mActivity.getIsShowSortView() ? 1 : 0);
    }

    /**
     * First adapter position holding a normal comment: H + 2 in hot mode (5 for three hot
     * replies), otherwise 1, the slot after the sort bar.
     */
    public int getNormalCommentStartPosition() {
        if (mSortType == 1 && mActivity.getHotList() != null && !mActivity.getHotList().isEmpty()) {
            return mActivity.getHotList().size() + 2;
        } else {
            return 1;
        }
    }

    /**
     * Maps positions onto the same layout as getItemViewType. The title row yields the hot-section
     * title string, the sort-bar slot yields Integer 0, hot rows yield hotList[position - 1] and
     * comment rows yield mCommentDatas[position - H - 2] in hot mode or [position - 1] otherwise.
     * Positions past either list yield null.
     */
    @Override
    public Object getItem(int position) {
        if (mSortType == 1 && mActivity.getHotList() != null && !mActivity.getHotList().isEmpty()) {
            if (position == 0) {
                return "最热回复";
            } else if (position > 0 && position < mActivity.getHotList().size() + 1) {
                return mActivity.getHotList().get(position - 1);
            } else if (position == mActivity.getHotList().size() + 1) {
                return 0;
            } else if (position - mActivity.getHotList().size() - 2 < mCommentDatas.size()) {
                return mCommentDatas.get(position - mActivity.getHotList().size() - 2);
            }
        } else if (position == 0 && mActivity.getIsShowSortView()) {
            return 0;
        } else if (position - 1 >= 0 && position - 1 <= mCommentDatas.size() - 1) {
            return mCommentDatas.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sort-bar and title rows return early; everything else must be a comment item or gets an
     * empty placeholder View. Comment rows reuse a Holder stored in the view tag and rebind every
     * field, because recycled rows still carry the previous comment's state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View ret = convertView;
        final Holder holder;
        final TopicDetailModel.TopicCommentsItem mItem;
        final int type = getItemViewType( position );
        // convertView is ignored here, so the list always gets the activity's own sort-bar view;
        // the skin is reapplied on each bind.
        if( type == ITEM_TYPE_SUSPENSOIN ) {
            SkinUtil.injectSkin(mSuspentionView);
            return mSuspentionView;
        }

        // Title rows are inflated fresh each time rather than recycled; the hot-section title
        // string picks the hot icon, and any other text gets the second icon.
        if (type == ITEM_TYPE_TITLE) {
            ret = mInflater.inflate(R.layout.topic_item_title, parent, false);
            Object title = getItem(position);
            String titleStr = "";
            if (title != null && title instanceof String) {
                titleStr = (String) title;
            }
            TextView textView = (TextView) ret.findViewById(R.id.title_text);
            ImageView icon = (ImageView) ret.findViewById(R.id.icon);
            textView.setText(titleStr);
            icon.setImageResource(titleStr.equals("最热回复") ? R.drawable.icon_tzxq_zrhf : R.drawable.icon_tzxq_qbhf);
            SkinUtil.injectSkin(ret);
            return ret;
        }
        // Integer 0 from the sort-bar slot or null from an out-of-range position both end up as an
        // empty View here.
        Object item = getItem(position);
        if (item == null ||!(item instanceof TopicDetailModel.TopicCommentsItem)) {
            return new View(mActivity);
        } else {
            mItem = (TopicDetailModel.TopicCommentsItem) item;
            // Deleted comments (visible != 1) collapse to an empty View unless the activity is
            // showing deleted comments.
            if (mItem.visible != 1 && !mActivity.isDelededCommentShow()) {
                return new View(mActivity);
            }
        }

        // A convertView is reused only if it holds topic_item_new. An empty placeholder View from
        // the early returns lacks that id, so a fresh layout is inflated and a new Holder is
        // tagged onto it.
        if( ret == null || ret.findViewById(R.id.topic_item_new) == null) {
            ret = mInflater.inflate(R.layout.topic_detail_item, parent, false);
            holder = new Holder(ret);
            ret.setTag(holder);
        }else {
            holder = (Holder)ret.getTag();
        }

        // Hot rows get a flat white background, no side padding and no spacer, and a divider that
        // ends on the last hot row. Normal rows get the nine-patch bubble, 10dp side padding and
        // no hot dividers. Both branches set every one of these views, so a recycled row cannot
        // keep the other style.
        if (isHot(position)) {
            holder.rootView.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            holder.comment_bg.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
            SkinUtil.setBackground(holder.rootView, "bg_white");
            SkinUtil.setBackground(holder.comment_bg, "bg_white");
            holder.ll_bg.setPadding(0, 0, 0, 0);
            holder.sp.setVisibility(View.GONE);
            if (isHotEnd(position)) {
                ret.findViewById(R.id.hot_line_end).setVisibility(View.VISIBLE);
                ret.findViewById(R.id.hot_line).setVisibility(View.GONE);
            } else {
                ret.findViewById(R.id.hot_line).setVisibility(View.VISIBLE);
                ret.findViewById(R.id.hot_line_end).setVisibility(View.GONE);
            }
        } else {
            holder.rootView.setBackgroundResource(0);
            SkinUtil.setBackgroundNinePatch(holder.comment_bg, "bg_tzxq_lc_qp");
            holder.ll_bg.setPadding(LocalDisplay.dp2px(10), 0, LocalDisplay.dp2px(10), 0);
            holder.sp.setVisibility(View.VISIBLE);
            ret.findViewById(R.id.hot_line_end).setVisibility(View.GONE);
            ret.findViewById(R.id.hot_line).setVisibility(View.GONE);
        }

        // Hot rows sit at positions 1..H, so position H is the last hot reply; only that row shows
        // the extra padding view. With H = 3 it is position 3.
        if (mSortType == 1 && mActivity.getHotList() != null && !mActivity.getHotList().isEmpty()) {
            if (position == mActivity.getHotList().size()) {
                holder.vPadding.setVisibility(View.VISIBLE);
            } else {
                holder.vPadding.setVisibility(View.GONE);
            }
        } else {
            holder.vPadding.setVisibility(View.GONE);
        }

        /*回复内容*/
        ToolEmoji.setEmojiTextViewHtml(holder.reply_text, StringUtils.isEmpty(mItem.content) ? "" : mItem.content);
        // LinkMovementMethod lets link spans in the HTML text receive taps. Each URLSpan is then
        // swapped for MyURLSpan on a copy, using start and end offsets read from the original
        // text, so link taps go through the app's URL handler.
        holder.reply_text.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = holder.reply_text.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable spanText = (Spannable) holder.reply_text.getText();
            URLSpan[] urlSpans = spanText.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (URLSpan span : urlSpans) {
                CustomURLSpan mSpan = new MyURLSpan(span.getURL());
                ssb.setSpan(mSpan, spanText.getSpanStart(span),
                        spanText.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.removeSpan(span); // 移除真实的urlSpan值
            }
            holder.reply_text.setText(ssb);
        }

        // Solve-type tags are added after the spans are rewritten, because the setText above would
        // discard them. Types other than 1 and 2 add no tag.
        if (mItem.help_topic_solve_type == 1) {
            ToolString.addTagText(holder.reply_text, R.drawable.icon_tzxq_lc_tj);
        } else if(mItem.help_topic_solve_type == 2){
            ToolString.addTagText(holder.reply_text, R.drawable.icon_tzxq_lc_cn);
        }

        // Tapping the text of a deleted floor does nothing. Otherwise the action popup opens only
        // when none is open, since mActionPopupWindow is set back to null in the popup's dismiss
        // listener.
        holder.reply_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItem.visible == 0) return;
                synchronized (mLock) {
                    if (mActionPopupWindow == null) {
                        synchronized (mLock) {
                            showTextActionPopup((TopicTouchTextView) v, mItem);
                        }
                    }
                }
            }
        });
        imageLoader.displayImage(mItem.face, holder.userHeadImg, OptionsManager.roundedOptions);
        String vipIcon = mItem.vip_icon;
        String lvIcon = mItem.auth_icon;
        // VIP rows show only the VIP icon; other rows show the level icon, or hide it when its URL
        // is empty.
        if (mItem.is_vip == 1 && !TextUtils.isEmpty(vipIcon)) {
            //如果显示vip标识,就不显示等级标识了
            holder.userRoleImg.setVisibility(View.GONE);
            holder.userVipImg.setVisibility(View.VISIBLE);
            ImageLoaderNew.loadStringRes(holder.userVipImg, vipIcon,
                    DefaultImageLoadConfig.defConfigBuilder().build());
        } else {
            int visbility = TextUtils.isEmpty(lvIcon) ? View.GONE : View.VISIBLE;
            holder.userRoleImg.setVisibility(visbility);
            holder.userVipImg.setVisibility(View.GONE);
            ImageLoaderNew.loadStringRes(holder.userRoleImg, lvIcon,
                    DefaultImageLoadConfig.optionsUserLv());
        }
        imageLoader.displayImage(mItem.auth_icon, holder.userRoleImg, OptionsManager.optionsUserLv);
        holder.userRoleImg.setVisibility(StringUtils.isEmpty(mItem.auth_icon) ? View.GONE : View.VISIBLE);
        mActivity.setEmojiTextView(holder.userNickName, StringUtils.isEmpty(mItem.nickname) ? "" : mItem.nickname);
        holder.userNickName.requestLayout();

        ToolBitmap.displyLvIcon(mActivity, mItem.lvicon, holder.userLevelImg);
        // The medal view opens a web page for the comment author's uid, titled for the current
        // user or for someone else; the handler reads mTopic.id for analytics.
        holder.userDyrenView.setData(imageLoader, mItem.doyen);
        holder.userDyrenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "37");
                String type;
                if (TopicUtils.isMyself(mActivity, mItem.uid)) {
                    type = "我的达人勋章";
                } else {
                    type = "她的达人勋章";
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, WebActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("url", TopicDefine.doyen_url + "&uid=" + mItem.uid);
                intent.putExtra("title", type);
                mActivity.startActivity(intent);
            }
        });

        holder.userBBText.setText(StringUtils.isEmpty(mItem.birth_desc) ? "" : mItem.birth_desc);
        // Avatar, nickname and baby text share the same action: auth_type 2 opens the expert page
        // for the uid with "-1", and every other value opens the user page.
        holder.userHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mActivity.getTid(), "18");
                if (2 == mItem.auth_type) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(
                            mActivity, mItem.uid + "", "-1");
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                            mActivity, null, mItem.uid, 1);
                }
            }
        });

        holder.userNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mActivity.getTid(), "18");
                if (2 == mItem.auth_type) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(
                            mActivity, mItem.uid + "", "-1");
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                            mActivity, null, mItem.uid, 1);
                }
            }
        });

        holder.userBBText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mActivity.getTid(), "18");
                if (2 == mItem.auth_type) {
                    AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(
                            mActivity, mItem.uid + "", "-1");
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startUserActivity(
                            mActivity, null, mItem.uid, 1);
                }
            }
        });
        // Hot rows lack the bubble padding, so their image width subtracts 74dp against 100dp for
        // normal rows. On a 1080 px screen at density 3 that gives 858 px against 780 px.
        if (isHot(position)) {
            setCommentImg(mItem, holder.userImgLayout, holder.commentImg, holder.commentLongImgTag, holder.commentGifTag,
                    LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(74f));
        } else {
            setCommentImg(mItem, holder.userImgLayout, holder.commentImg, holder.commentLongImgTag, holder.commentGifTag,
                    LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(100f));
        }
        holder.floorText.setText(StringUtils.isEmpty(mItem.floor_desc) ? "" : mItem.floor_desc);
        // Only floors 1 to 3 get a badge; other floors hide it. Floor 1 falls back to the bundled
        // drawable when the skin has none, while floors 2 and 3 use the skin drawable as returned.
        if (mItem.floornum == 1) {
            holder.floor_icon.setVisibility(View.VISIBLE);
            Drawable drawable6 = SkinUtil.getdrawableByName("icon_lc_shafa6");
            if (drawable6 != null) {
                holder.floor_icon.setImageDrawable(drawable6);
                SkinUtil.setImageSrc(holder.floor_icon, "icon_lc_shafa6");
            } else {
                holder.floor_icon.setImageResource(R.drawable.icon_lc_shafa6);
            }
        } else if (mItem.floornum == 2) {
            holder.floor_icon.setVisibility(View.VISIBLE);
            holder.floor_icon.setImageDrawable(SkinUtil.getdrawableByName("icon_lc_yizi"));
            SkinUtil.setImageSrc(holder.floor_icon, "icon_lc_yizi");
        } else if (mItem.floornum == 3) {
            holder.floor_icon.setVisibility(View.VISIBLE);
            holder.floor_icon.setImageDrawable(SkinUtil.getdrawableByName("icon_lc_bandeng"));
            SkinUtil.setImageSrc(holder.floor_icon, "icon_lc_bandeng");
        } else {
            holder.floor_icon.setVisibility(View.GONE);
        }

        holder.hot_icon.setVisibility(isHot(position) ? View.VISIBLE : View.GONE);

        holder.reply_time.setText(StringUtils.isEmpty(mItem.dateline_desc) ? "" : mItem.dateline_desc);
        final ImageView dianzan_icon = holder.dianzan_icon;
        // Checks run in order: deleted floor, visitor login (login dialog type 7), no network.
        // Only a logged-in user on a live floor with a connection reaches the like request.
        holder.zanLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "16");
                if (mItem.visible == 0) {
                    showShortToast("该楼层已被删除");
                    return;
                }
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                    mActivity.mLoginDialog.setType(7).showDialog();
                    return;
                }
                if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
                    LmbToast.makeText(mActivity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();

                    return;
                }
                // Only liking plays the animation; unliking calls requestLike at once. In both
                // cases the activity gets the current is_like, the position and the icon.
                if (mItem.is_like != 1) {
                    ImageView animIcon = (ImageView) v.findViewById(R.id.dianzan_icon);
                    ValueAnimator animator = TopicUtils.getCommentLikeAnimation(animIcon);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // is_like is checked again when the animation ends, so the analytics
                            // event is recorded only if the item is still unliked at that moment;
                            // the value sent marks hot rows as 1 and others as 2.
                            if (mItem.is_like != 1) {
                                ToolCollecteData.collectStringData(mActivity, "10206", mTopic.id + "|" + mItem.floornum + "|" + (isHot(position) ? 1 : 2) + "| | ");
                            }
                            mActivity.requestLike(mItem.id, String.valueOf(mItem.floornum), mItem.is_like, position, dianzan_icon);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                } else {
                    mActivity.requestLike(mItem.id, String.valueOf(mItem.floornum), mItem.is_like, position, dianzan_icon);
                }

            }
        });



        /*引用回复*/
        initQuoteComment(holder, mItem);

        setSkipTypeData(mItem.attr_info, holder, position);
        initVoteView(mItem.voting_info, holder, position);
        // INVISIBLE rather than GONE keeps the count's space, so the like icon does not move when
        // the count is empty or "0".
        holder.dianzan_text.setText(StringUtils.isEmpty(mItem.likenum) ? "" : mItem.likenum);
        if (StringUtils.isEmpty(mItem.likenum) || "0".equals(mItem.likenum)) {
            holder.dianzan_text.setVisibility(View.INVISIBLE);
        } else {
            holder.dianzan_text.setVisibility(View.VISIBLE);
        }
        // The liked color depends on the client flag; unliked counts and the other client both use
        // gray_9.
        if (mItem.is_like == 1) {
            if (BaseDefine.isClientFlag("lmbang")) {
                holder.dianzan_text.setTextColor(SkinUtil.getColorByName("red_1"));
                SkinUtil.setTextColor(holder.dianzan_text, "red_1");
            } else {
                holder.dianzan_text.setTextColor(SkinUtil.getColorByName("gray_9"));
                SkinUtil.setTextColor(holder.dianzan_text, "gray_9");
            }
        } else {
            holder.dianzan_text.setTextColor(SkinUtil.getColorByName("gray_9"));
            SkinUtil.setTextColor(holder.dianzan_text, "gray_9");
        }
        // The skin drawable is used when the skin provides one; otherwise the bundled resource is
        // set and the skin binding is cleared from the icon.
        Drawable drawable3 = SkinUtil.getdrawableByName(mItem.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
        if (drawable3 != null) {
            holder.dianzan_icon.setImageDrawable(drawable3);
            SkinUtil.setImageSrc(holder.dianzan_icon, mItem.is_like == 1 ? "btn_tzxq_lb_yizan" : "btn_tzxq_lb_zan");
        } else {
            holder.dianzan_icon
                    .setImageResource(mItem.is_like == 1 ? R.drawable.btn_tzxq_lb_yizan : R.drawable.btn_tzxq_lb_zan);
            SkinUtil.clearSkin(holder.dianzan_icon);
        }
        // The lord badge marks comments whose uid equals the topic author's uid; a null topic,
        // author or comment uid hides it.
        boolean isLord = mTopic != null && mTopic.user_info != null && mItem.uid != null
                && (mItem.uid.equals(mTopic.user_info.uid) ? true : false);
        holder.lordIcon.setVisibility(isLord ? View.VISIBLE : View.GONE);
        // Expert answer wins over expert question when both flags are 1; the tag is added after
        // the solve-type tag, so a row can carry both.
        if (1 == mItem.is_expert_answer) {
            ToolString.addTagText(holder.reply_text, R.drawable.tzxq_wd_a);
        } else if (1 == mItem.is_expert_question) {
            ToolString.addTagText(holder.reply_text, R.drawable.tzxq_wd_q);
        }
        // Accept shows only on a visible, acceptable comment when the viewer wrote the topic and
        // not the comment. Any exception, for example from a null mTopic or user_info, hides the
        // button.
        try {
            if (1 == mItem.visible && 1 == mItem.is_can_accept
                    && TopicUtils.isMyself(mActivity, mTopic.user_info.uid)
                    && !TopicUtils.isMyself(mActivity, mItem.uid)) {
                holder.tv_detail_item_accept.setVisibility(View.VISIBLE);
                holder.tv_detail_item_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestAccept(mItem.id, mTopic != null ? mTopic.id : "");
                    }
                });
            } else {
                holder.tv_detail_item_accept.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.tv_detail_item_accept.setVisibility(View.GONE);
        }
        // Checks run in order: deleted floor, visitor login (login dialog type 6), comment
        // permission. The reply screen opens with request code 12 and the topic and comment
        // details.
        holder.comment_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AnalyticsEvent.collectTopicDetailClick(mActivity, mActivity.getTid(), "5");

                if (mItem.visible == 0) {
                    LmbToast.makeText(mActivity, "该楼层已删除", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                    mActivity.mLoginDialog.setType(6).showDialog();

                    return;
                }
                TopicDetailModel.TopicBangInfo topicBang = mActivity.getTopicBang();
                // When the user flag is false and the board is missing or has isComment == 0, the
                // board's message is shown, or a default when it is empty. When the board allows
                // comments but the user flag is false, the closed-replies toast in the last branch
                // is shown instead.
                if (!isUserCanComment && (topicBang == null || topicBang.isComment == 0)) {
                    String alertMsg = topicBang == null || StringUtils.isEmpty(topicBang.noCommentMsg) ? "专家回复解决问题后，妈妈们可参与讨论"
                            : topicBang.noCommentMsg;
                    LmbToast.makeText(mActivity, alertMsg,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isUserCanComment) {
                    if (mActivity.getTopicInfo() == null)
                        return;
                    String tid = mActivity.getTopicInfo().id;
                    String tTitle = mActivity.getTopicInfo().title;
                    String tTypeid = mActivity.getTopicInfo().typeid;
                    String tPicture = mActivity.getTopicInfo().picture;
                    String tNickName = mActivity.getTopicInfo().user_info != null ? mActivity.getTopicInfo().user_info.nickname
                            : "";
                    String cUid = mItem.uid;
                    String cid = mItem.id;
                    String cNikeName = mItem.nickname;
                    String cContent = mItem.content;

                    ReplyTopicParam replyTopicParam = new ReplyTopicParam();
                    replyTopicParam.setTid(tid).settTitle(tTitle).settTypeid(tTypeid).settPicture(tPicture)
                            .settNickName(tNickName).setcUid(cUid).setCid(cid).setcNikeName(cNikeName)
                            .setcContent(cContent).setBid(mActivity.getTopicInfo().bid).setFloorNum(mItem.floornum).setSource_from("2");
                    ReplyTopicActivity.startActForResult(mActivity, replyTopicParam, 12);
                } else {
                    LmbToast.makeText(mActivity, "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。",
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        SkinUtil.injectSkin(ret);
        return ret;
    }

    /**
     * Asks for confirmation, then sends tid and cid to the accept endpoint. On ret "0" it shows a
     * toast and reloads the topic through getTopicDetailFirst; on any other ret it shows the
     * server message when there is one.
     */
    private void requestAccept(String cid, String tid){
        ToolWidget.showConfirmDialog(mActivity, "您确定要采纳此回复为答案吗？", R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        OkGo.get(BaseDefine.host + "/topic-detail/accept").params("mvc", "1").
                                      params("tid", tid).params("cid", cid).execute(new StringCallback() {
                            @Override
                            public void onBefore(BaseRequest request) {
                                super.onBefore(request);
                                mActivity.showLoadingDialog(mActivity);
                            }

                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The loading dialog is closed before parsing, so a reply that
                                // fails to parse still clears it and then is dropped without a
                                // message.
                                mActivity.dismissLoading(mActivity);
                                LmbRequestResult result = null;
                                try {
                                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if( result == null ) {
                                    return;
                                }
                                if( "0".equals(result.ret)) {
                                    LmbToast.makeText(mActivity, "采纳成功", Toast.LENGTH_SHORT).show();
                                    mActivity.getTopicDetailFirst();
                                } else {
                                    if (result.msg != null) {
                                        showShortToast(result.msg);
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                mActivity.dismissLoading(mActivity);
                            }
                        });
                    }
                }, false);
    }

    /**
     * 引用回复
     * @param holder
     * @param item
     */
    private void initQuoteComment(Holder holder, TopicDetailModel.TopicCommentsItem item) {
        // The quote block shows only when qvisible is "1" and the quote, its id and its content
        // are all non-null. Setting VISIBLE on a ViewStub inflates it the first time and
        // afterwards sets the visibility of the view it inflated, so recycled rows can toggle it
        // freely.
        if ("1".equals(item.qvisible) && item.quote != null && item.quote.id != null && item.quote.content != null) {
            holder.mQuoteStub.setVisibility(View.VISIBLE);
            // The inflated layout replaces the stub in the row, so its views are found from
            // rootView rather than through the stub.
            LinearLayout quoteLayout = (LinearLayout) holder.rootView.findViewById(R.id.quote_layout);
            TextView commentContentView = (TextView) quoteLayout.findViewById(R.id.comment_content);
            TextView tvNickName = (TextView) quoteLayout.findViewById(R.id.tv_user_name);
            TextView replyFloorView = (TextView) quoteLayout.findViewById(R.id.floor);
            ImageView lordIconView = (ImageView) quoteLayout.findViewById(R.id.lord_icon);
            mActivity.setEmojiTextView(commentContentView, item.quote.content);
            mActivity.setEmojiTextView(tvNickName, StringUtils.isEmpty(item.quote.nickname) ? "" : item.quote.nickname);
            replyFloorView.setText(StringUtils.isEmpty(item.quote.floor_desc) ? "" : item.quote.floor_desc);
            lordIconView.setVisibility(StringUtils.isEmpty(item.quote.floor_host) ? View.GONE: View.VISIBLE);
            SkinUtil.injectSkin(quoteLayout);
        } else {
            holder.mQuoteStub.setVisibility(View.GONE);
        }
    }
    /**
     * 按附加内容类型展示对应的视图
     */
    private void setSkipTypeData(TopicDetailModel.TopicAttrInfo topicAttrInfo, Holder holder, int position) {

        // Every attachment stub is hidden first, so a recycled row never shows the previous
        // comment's attachment; the matching case then reveals one.
        holder.mLinkViewStub.setVisibility(View.GONE);
        holder.mGoodsLayoutStub.setVisibility(View.GONE);
        holder.mBangLayoutStub.setVisibility(View.GONE);
        holder.mTryoutLayoutStub.setVisibility(View.GONE);
        holder.mVideoStub.setVisibility(View.GONE);
        holder.mBangLayoutStub.setVisibility(View.GONE);
        holder.mSpecialGoodsStub.setVisibility(View.GONE);
        holder.mMilesEvaCenterViewStub.setVisibility(View.GONE);
        holder.m6Types730VersionStub.setVisibility(View.GONE);
        holder.typesElevator.setVisibility(View.GONE);
        holder.miniProgramStub.setVisibility(View.GONE);
        holder.courseLayoutStub.setVisibility(View.GONE);
        // With no attr info the row keeps all attachments hidden; so does an unknown typeid, since
        // the switch has no default.
        if (topicAttrInfo == null) return;
        int typeid = topicAttrInfo.typeid;
        switch (typeid) {


            case 0: {
                // 无skip_data
            }
                break;

            // Link-style types: the adapter reveals the link stub itself, and initLink fills the
            // views from rootView using PIC_WIDTH.
            case 2:// 单品
            case 3:// 文章
            case 5:// h5
            case 6:// app
            case 10:
            case 15:
            case 100: {
                holder.mLinkViewStub.setVisibility(View.VISIBLE);
                TopicUtils.initLink(mActivity, topicAttrInfo, holder.rootView, PIC_WIDTH);
            }
            break;
            // Topic and board types pass their stub to the helper, which decides how to show it.
            case 4:// 话题
            case 7:// 用户话题
            case 8://论坛话题
            case 104:
            {
                TopicUtils.initBangOrTopicData(mActivity, topicAttrInfo, holder.rootView, holder.mBangLayoutStub);
            }
            break;
            case 105:// 层主挂件
            {
                TopicUtils.init6Types730Version(mActivity, topicAttrInfo, holder.rootView, holder.m6Types730VersionStub);
            }
                break;

            case 9: // 视频
            {
                TopicUtils.initVideo(mActivity, topicAttrInfo, holder.rootView, holder.mVideoStub, PIC_WIDTH);
            }
                break;
            // Goods cards are used for types 1 and 20, for 122 and 124 below, and for mall types
            // "6" and "4" under type 11.
            case 1:
            case 20:
            {
                TopicUtils.initGoods(mActivity, topicAttrInfo, holder.rootView, holder.mGoodsLayoutStub);
            }
                break;
            case 11:// 商城新类型
            {
                // Mall type selects the card: "27" or "28" try-out, "6" or "4" goods, "5" special
                // sale, anything else a plain link. A null or empty mall type leaves all
                // attachments hidden.
                String mall_type = topicAttrInfo.mall_type;// 5 特卖 6 单品 4 组合购 27 申请试用 28 清单试用
                if (mall_type == null || ToolString.isEmpty(mall_type)) {
                    return;
                }
                if ("27".equals(mall_type) || "28".equals(mall_type)) {// 试用27 28
                    TopicUtils.initTryout(mActivity, topicAttrInfo, holder.rootView, holder.mTryoutLayoutStub);
                } else if ("6".equals(mall_type) || "4".equals(mall_type)) {
                    TopicUtils.initGoods(mActivity, topicAttrInfo, holder.rootView, holder.mGoodsLayoutStub);
                } else if ("5".equals(mall_type)) { // 特卖
                    TopicUtils.initSpecialGoods(mActivity, topicAttrInfo, holder.rootView,
                            holder.mSpecialGoodsStub, PIC_WIDTH);
                } else {
                    holder.mLinkViewStub.setVisibility(View.VISIBLE);
                    TopicUtils.initLink(mActivity, topicAttrInfo, holder.rootView, PIC_WIDTH);
                }
            }
                break;
            case 108:
            case 109:
            case 110:
            case 120:
            case 123:
            case 125:
            {
                holder.mLinkViewStub.setVisibility(View.VISIBLE);
                TopicUtils.initLink(mActivity, topicAttrInfo, holder.rootView, PIC_WIDTH);
            }
            break;
            case 111:
                TopicUtils.initElevator(mActivity, topicAttrInfo, holder.rootView, holder.typesElevator, onAdapertEventCallBack);
                break;
            case 122:
            case 124:
                TopicUtils.initGoods(mActivity, topicAttrInfo, holder.rootView, holder.mGoodsLayoutStub);
                break;
            case 121: {
                // Unlike the other cases, the mini-program width follows the row style, 74dp
                // margin for hot rows and 100dp for normal ones, the same widths as the comment
                // image; the helper also gets mTopic.id.
                int pic_width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(isHot(position) ? 74f : 100f);
                TopicUtils.initMiniProgram(mActivity, topicAttrInfo, holder.rootView, holder.miniProgramStub, pic_width, mTopic.id);
                break;
            }
            // The course helper takes the stub before rootView, the reverse of the other helpers'
            // argument order.
            case 126:
                TopicUtils.addCourseLinkItem(mActivity, topicAttrInfo, holder.courseLayoutStub, holder.rootView);
                break;
            case 550:
            case 551:
                TopicUtils.initMileEvaCenter(mActivity, topicAttrInfo, holder.rootView, holder.mMilesEvaCenterViewStub);
                break;
        }
    }

    /**
     * Link span installed by getView in place of each plain URLSpan; it keeps its URL for getUrl
     * and for the click.
     */
    private class MyURLSpan extends CustomURLSpan {
        String url;
        private MyURLSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void onClick(View widget) {
            // The widget context is cast to Activity, so this span must sit in a TextView hosted
            // by an Activity; the click also records an analytics event.
            FullScreenWebViewActivity.processCustomUrl((Activity) widget.getContext(), url);
            ToolCollecteData.collectStringData(mActivity, "10243", 8 + "| | | | ");
        }
    }

    private void initVoteView(final TopicDetailModel.TopicVoteDataInfo vote_info, final Holder holder, final int position){
        // The vote block needs both the vote and its option list; otherwise the vote stub is
        // hidden. Open votes that the user has not voted in get selectable options, and everything
        // else gets the results view.
        if (vote_info != null && vote_info.options != null) {
            AnalyticsEvent.collectTopicLinkClick(mActivity, 11 + "");//调取投票接口(展示)
            holder.mVoteViewStub.setVisibility(View.VISIBLE);
            // The stub is inflated by the setVisibility call above, so vote_view and btn_vote can
            // be looked up from rootView only after it.
            holder.mVoteView = holder.rootView.findViewById(R.id.vote_view);
            holder.mBtnVote = (Button) holder.rootView.findViewById(R.id.btn_vote);
            holder.mVoteView.setVisibility(View.VISIBLE);
            holder.mVoteView.setBackgroundColor(SkinUtil.getColorByName("vote_bg"));
            AnalyticsEvent.collectTopicLinkClick(mActivity, 11 + "");// 展示点击统计
            if (!vote_info.isVoted() && !vote_info.isOutDate()) {
                TextView voteTitle = (TextView) holder.mVoteView.findViewById(R.id.tv_vote_title);
                TextView voteMaxCount = (TextView) holder.mVoteView.findViewById(R.id.tv_max_count);
                TextView voteEndTime = (TextView) holder.mVoteView.findViewById(R.id.tv_end_time);
                TextView voteInTotal = (TextView) holder.mVoteView.findViewById(R.id.tv_in_total);
                holder.mBtnVote = (Button) holder.mVoteView.findViewById(R.id.btn_vote);
                holder.mBtnVote.setVisibility(View.VISIBLE);
                holder.mVoteView.findViewById(R.id.lay_recent_user).setVisibility(View.GONE);
                voteTitle.setText(vote_info.title);
                voteMaxCount.setText(vote_info.max_count_text);
                voteEndTime.setText(vote_info.end_time_text);
                voteInTotal.setText(new StringBuilder(vote_info.total).append(" 人参与"));
                if (vote_info.options != null) {
                    LinearLayout lay_vote_chice = (LinearLayout) holder.mVoteView.findViewById(R.id.lay_vote_chice);
                    // Recycled rows already hold option views from an earlier bind, so they are
                    // cleared before this vote's options are added.
                    lay_vote_chice.removeAllViews(); // 防重复
                    for (int i = 0; i < vote_info.options.size(); i++) {
                        final TopicDetailModel.TopicVoteDataInfo.Options vote_info_item = vote_info.options.get(i);
                        View vote_item = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, lay_vote_chice,
                                false);
                        // Both the option row and its select icon carry the option object;
                        // clickItemSelectVote reads it back from the icon's tag.
                        vote_item.setTag(vote_info_item);
                        lay_vote_chice.addView(vote_item);
                        ImageView iv_vote_pic = (ImageView) vote_item.findViewById(R.id.iv_vote_pic);
                        ImageView iv_vote_select = (ImageView) vote_item.findViewById(R.id.iv_vote_select);
                        TextView tv_vote_content = (TextView) vote_item.findViewById(R.id.tv_vote_content);
                        tv_vote_content.setText(vote_info_item.text);
                        if (!TextUtil.isEmpty(vote_info_item.img)) {
                            iv_vote_pic.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(vote_info_item.img, iv_vote_pic);
                        }
                        iv_vote_select.setTag(vote_info_item);
                        iv_vote_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickItemSelectVote((ImageView)v , holder , vote_info);
                            }
                        });
                        // isItemChecked lives on the option model, so a choice survives scrolling;
                        // unchecked icons keep the layout's default image.
                        if (vote_info_item.isItemChecked) {
                            if (SkinUtil.getdrawableByName("vote_select") != null) {
                                iv_vote_select.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                            } else {
                                iv_vote_select.setImageResource(R.drawable.vote_select);
                            }
                        }
                        SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_vote_content), "gray_2");
                        SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_option_count), "gray_9");
                        SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_option_percent), "vote_text");
                        SkinUtil.setBackground(vote_item.findViewById(R.id.item_bg), "vote2");
                        SkinUtil.injectSkin(vote_item);
                    }
                }

                // Visitors get the login dialog with type 11; logged-in users submit the current
                // selection.
                holder.mBtnVote.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
                            mActivity.mLoginDialog.setType(11).showDialog();
                        } else {
                            clickDoVote(holder.mVoteView, vote_info, position);
                        }

                    }
                });
                // Must run after setOnClickListener: Android makes a view clickable again when a
                // listener is set, and this call turns clickability off when nothing is selected.
                changeBtnVote(holder, vote_info);// 刷新投票按钮

            } else {
                initIsVotedView(vote_info, holder.mVoteView);
            }
        } else {
            holder.mVoteViewStub.setVisibility(View.GONE);
        }
    }

    private void initIsVotedView(TopicDetailModel.TopicVoteDataInfo vote_info, View tzxqVoteView) {
        // A null view is possible when a vote reply arrives for a cid that has no saved view; then
        // nothing is redrawn.
        if (tzxqVoteView == null) {
            return;
        }
        TextView voteTitle = (TextView) tzxqVoteView.findViewById(R.id.tv_vote_title);
        TextView voteMaxCount = (TextView) tzxqVoteView.findViewById(R.id.tv_max_count);
        TextView voteEndTime = (TextView) tzxqVoteView.findViewById(R.id.tv_end_time);
        TextView voteInTotal = (TextView) tzxqVoteView.findViewById(R.id.tv_in_total);
        tzxqVoteView.findViewById(R.id.btn_vote).setVisibility(View.GONE);
        voteTitle.setText(vote_info.title);
        voteMaxCount.setText(vote_info.max_count_text);
        voteEndTime.setText(vote_info.end_time_text);
        voteInTotal.setText(new StringBuilder(vote_info.total).append(" 人参与"));
        if (vote_info.options != null) {
            LinearLayout lay_vote_chice = (LinearLayout) tzxqVoteView.findViewById(R.id.lay_vote_chice);
            // The option rows are rebuilt from scratch, so the same view can switch from
            // selectable options to results without leftover rows.
            lay_vote_chice.removeAllViews(); // 防重复
            for (int j = 0; j < vote_info.options.size(); j++) {
                final TopicDetailModel.TopicVoteDataInfo.Options vote_info_item = vote_info.options.get(j);
                View vote_item = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, lay_vote_chice, false);
                vote_item.setTag(vote_info_item);
                lay_vote_chice.addView(vote_item);
                ImageView iv_vote_pic = (ImageView) vote_item.findViewById(R.id.iv_vote_pic);
                TextView tv_vote_content = (TextView) vote_item.findViewById(R.id.tv_vote_content);
                vote_item.findViewById(R.id.iv_vote_select).setVisibility(View.GONE);
                VoteProgressBar pb_vote = (VoteProgressBar) vote_item.findViewById(R.id.pb_vote);
                vote_item.findViewById(R.id.lay_vote_select_result).setVisibility(View.VISIBLE);
                ImageView iv_vote_is_select = (ImageView) vote_item.findViewById(R.id.iv_vote_is_select);
                TextView tv_option_count = (TextView) vote_item.findViewById(R.id.tv_option_count);
                TextView tv_option_percent = (TextView) vote_item.findViewById(R.id.tv_option_percent);
                tv_vote_content.setText(vote_info_item.text);
                // Each option row shows its percent as the bar progress, the count with the vote
                // unit and the percent with a % sign; for example, percent 40 shows "40%".
                pb_vote.setProgress(vote_info_item.percent);
                tv_option_count.setText(new StringBuilder(vote_info_item.count).append(" 票"));
                tv_option_percent.setText(new StringBuilder("" + vote_info_item.percent).append("%"));
                if (!TextUtil.isEmpty(vote_info_item.img)) {
                    iv_vote_pic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(vote_info_item.img, iv_vote_pic);
                }
                // Marks the options the current user picked; other rows keep the layout's default
                // visibility for this mark.
                if (1 == vote_info_item.is_selected) {// 是否为我点的选项
                    iv_vote_is_select.setVisibility(View.VISIBLE);
                }

                SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(vote_item.findViewById(R.id.tv_option_percent), "vote_text");
                SkinUtil.setBackground(vote_item.findViewById(R.id.item_bg), "vote2");
                SkinUtil.injectSkin(vote_item);
            }
        }

    }

    // 投票选项点击回调，单独刷新相关View
    private void clickItemSelectVote(ImageView mVoteSelectImg, Holder holder, final TopicDetailModel.TopicVoteDataInfo vote_info) {
        // Multi-select toggles the tapped value in mVoteSelectItems; single-select keeps at most
        // one value and swaps the previously chosen icon back to normal.
        TopicDetailModel.TopicVoteDataInfo.Options vote_info_item = (TopicDetailModel.TopicVoteDataInfo.Options) mVoteSelectImg.getTag();
        String vote_val = vote_info_item.val;
        if (!vote_info.isSingleSelection()) {
            boolean isVoted = false;
            for (String val : vote_info.mVoteSelectItems) {
                if (val.equals(vote_val)) {
                    isVoted = true;
                    break;
                }
            }
            if (isVoted) {
                vote_info_item.isItemChecked = false;
                vote_info.mVoteSelectItems.remove(vote_val);
                mVoteSelectImg.setImageResource(R.drawable.vote_normal);
            } else {// 没投票
                // The limit applies only when adding. With max_count 2 and "a" and "b" selected,
                // tapping "c" shows max_count_text and changes nothing, while tapping "a" removes
                // it.
                if (!vote_info.isSingleSelection() && vote_info.max_count == vote_info.mVoteSelectItems.size()) {
                    mActivity.showShortToast(vote_info.max_count_text);
                } else {
                    vote_info_item.isItemChecked = true;
                    vote_info.mVoteSelectItems.add(vote_val);
                    if (SkinUtil.getdrawableByName("vote_select") != null) {
                        mVoteSelectImg.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                    } else {
                        mVoteSelectImg.setImageResource(R.drawable.vote_select);
                    }
                }
            }
        } else {// 单选
            // Tapping the single chosen option again clears it and forgets the remembered icon,
            // leaving no option selected.
            if (vote_info.mVoteSelectItems.size() == 1 && vote_val.equals(vote_info.mVoteSelectItems.get(0))) {
                // 选择相同的item 取消选中
                vote_info_item.isItemChecked = false;
                vote_info.mVoteSelectItems.remove(vote_val);
                mVoteSelectImg.setImageResource(R.drawable.vote_normal);
                holder.mOldSingleImg = null;
            } else {
                // mOldSingleImg is the icon chosen earlier in this row; its option is unchecked
                // and removed before the new value is added.
                if (holder.mOldSingleImg != null) {
                    TopicDetailModel.TopicVoteDataInfo.Options vote_info_item_old = (TopicDetailModel.TopicVoteDataInfo.Options) holder.mOldSingleImg.getTag();
                    String val = vote_info_item_old.val;
                    vote_info_item_old.isItemChecked = false;
                    vote_info.mVoteSelectItems.remove(val);
                    holder.mOldSingleImg.setImageResource(R.drawable.vote_normal);
                }
                vote_info_item.isItemChecked = true;
                vote_info.mVoteSelectItems.add(vote_val);
                if (SkinUtil.getdrawableByName("vote_select") != null) {
                    mVoteSelectImg.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                } else {
                    mVoteSelectImg.setImageResource(R.drawable.vote_select);
                }
                holder.mOldSingleImg = mVoteSelectImg;
            }
        }
        // The vote button is refreshed after every tap, so it becomes clickable only while
        // something is selected.
        changeBtnVote(holder, vote_info);
    }

    private void changeBtnVote(Holder holder, TopicDetailModel.TopicVoteDataInfo vote_info) {
        // Both states keep the gray_f text color and differ in background and clickability; each
        // uses the skin nine-patch when one exists and the bundled drawable otherwise.
        if (vote_info.mVoteSelectItems.isEmpty()) {
            holder.mBtnVote.setClickable(false);
            if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_bkdj") != null) {
                SkinUtil.setBackgroundNinePatch(holder.mBtnVote, "lmb_7510_tzxq_btn_bkdj");
            } else {
                holder.mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_bkdj);
            }
            holder.mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        } else {
            holder.mBtnVote.setClickable(true);
            if (SkinUtil.getNinePatchDrawable("lmb_7510_tzxq_btn_kdj") != null) {
                SkinUtil.setBackgroundNinePatch(holder.mBtnVote, "lmb_7510_tzxq_btn_kdj");
            } else {
                holder.mBtnVote.setBackgroundResource(R.drawable.lmb_7510_tzxq_btn_kdj);
            }
            holder.mBtnVote.setTextColor(SkinUtil.getColorByName("gray_f"));
        }
    }

    private void clickDoVote(View vote_view, TopicDetailModel.TopicVoteDataInfo vote_info, int position) {
        // An empty selection only shows a hint; no request is sent.
        if (vote_info.mVoteSelectItems.size() == 0) {
            mActivity.showShortToast("请选择投票选项");
            return;
        }
        // Joins the selected values with commas and no trailing comma: ["2", "5"] becomes "2,5".
        StringBuilder vote_options = new StringBuilder();
        for (int k = 0; k < vote_info.mVoteSelectItems.size(); k++) {
            vote_options.append(vote_info.mVoteSelectItems.get(k));
            if (k < vote_info.mVoteSelectItems.size() - 1) {
                vote_options.append(",");
            }
        }
        // The vote view is saved under the vote's cid before the request, so the reply can redraw
        // it even if the row has scrolled away.
        saveViewById(vote_info.cid, vote_view);
        actionReqVoteResult(mLoginUid, mTopic.id, vote_info.cid, vote_options.toString(), position);
        AnalyticsEvent.collectTopicLinkClick(mActivity, 12 + "");// 投票点击统计
    }

    private void saveViewById(String vote_id, View vote_view) {
        // The map is created only when the first vote view is saved.
        if (saveLikeViewMap == null) {
            saveLikeViewMap = new HashMap<String, View>();
        }
        saveLikeViewMap.put(vote_id, vote_view);
    }

    private View getViewById(String vote_id) {
        if (saveLikeViewMap == null || ToolString.isEmpty(vote_id)) {
            return null;
        }
        // Remove, not get: each saved view is used by one reply at most, and a missing map or
        // empty id gives null.
        return saveLikeViewMap.remove(vote_id);
    }

    // 投票请求
    private void actionReqVoteResult(String uid, String tid, final String cid, String options, final int position) {

        //投票结果
        OkGo.get(BaseDefine.host + "/topic-vote/result").params("mvc", "1")
                .params("uid", uid).params("tid", tid).params("cid", cid).params("options", options)
                .params("position", position + "")
                .execute(new StringCallback() {
                    // Sends uid, tid, cid, the comma-joined options and the row position to the
                    // vote result endpoint; onBefore shows the loading dialog and onSuccess and
                    // onError close it.
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mActivity.showLoadingDialog(mActivity);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        mActivity.dismissLoading(mActivity);
                        mActivity.dismissLoading(mActivity);
                        LmbRequestResult result = null;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A reply that cannot be parsed is dropped silently after the dialog
                        // closes.
                        if( result == null ) {
                            return;
                        }
                        // On ret "0" the returned vote data redraws the saved view as results and
                        // is written back to the comment model, so later binds also show results.
                        if ("0".equals(result.ret)) {
                            TopicDetailModel.TopicVoteDataInfo voteData = TopicDetailModel.TopicVoteDataInfo
                                    .pasJsonData((JSONObject) result.data);
                            // 刷新vote
                            View vote_view = getViewById(cid);
                            initIsVotedView(voteData, vote_view);
                            // Write-back is guarded: the position must still be in range and hold
                            // a comment that already has voting_info.
                            if (position > -1 && position < getCount()) {
                                Object item = getItem(position);
                                if (item != null &&  item instanceof TopicDetailModel.TopicCommentsItem) {
                                    if (((TopicDetailModel.TopicCommentsItem) item).voting_info != null) {
                                        ((TopicDetailModel.TopicCommentsItem) getItem(position)).voting_info = voteData;
                                    }
                                }
                            }
                        } else if ("1004".equals(result.ret) || "1010".equals(result.ret)) {
                            if (result.msg != null) {
                                showShortToast(result.msg);
                            }
                            if (result.data == null) {
                                return;
                            }
                            TopicDetailModel.TopicVoteDataInfo voteData = TopicDetailModel.TopicVoteDataInfo
                                    .pasJsonData((JSONObject) result.data);
                            // 刷新vote
                            View vote_view = getViewById(cid);
                            initIsVotedView(voteData, vote_view);
                            if (position > -1 && position < getCount()) {
                                Object item = getItem(position);
                                if (item != null &&  item instanceof TopicDetailModel.TopicCommentsItem) {
                                    if (((TopicDetailModel.TopicCommentsItem) item).voting_info != null) {
                                        ((TopicDetailModel.TopicCommentsItem) getItem(position)).voting_info = voteData;
                                    }
                                }
                            }
                        } else {
                            // Any other ret only shows the server message; the saved view stays in
                            // the map.
                            if (result.msg != null) {
                                showShortToast(result.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mActivity.dismissLoading(mActivity);
                    }
                });
    }

    /**
     * Row holder stored in the view tag; the constructor looks up every view once so rebinding
     * avoids repeated findViewById calls.
     */
    private static class Holder {
        View rootView;
        TopicTouchTextView reply_text;
        ImageView userHeadImg;
        ImageView userRoleImg;// 角色
        ImageView userVipImg;
        ImageView comment_icon;
        TextView userNickName;// 用户 名称
        TextView userBBText;
        TextView floorText;

        ImageView floor_icon;
        ImageView userLevelImg;
        TopicDyrenView userDyrenView;
        RelativeLayout userImgLayout;
        ImageView commentImg;//主要图片
        ImageView commentLongImgTag;// 长图标签
        ImageView commentGifTag;// gif标签
        ImageView hot_icon; //最热标签
        TextView reply_time;
        LinearLayout zanLayout; // 赞
        TextView dianzan_text;
        TextView tv_detail_item_accept;
        ImageView dianzan_icon;

        ImageView lordIcon;
        ViewStub mLinkViewStub;
        ViewStub mQuoteStub;
        ViewStub mGoodsLayoutStub;
        ViewStub mBangLayoutStub;
        ViewStub mTryoutLayoutStub;
        ViewStub mSpecialGoodsStub;
        ViewStub mVideoStub;
        ViewStub mVoteViewStub;
        ViewStub mMilesEvaCenterViewStub;
        ViewStub m6Types730VersionStub;
        ViewStub miniProgramStub;
        ViewStub courseLayoutStub;
        ViewStub typesElevator;

        LinearLayout comment_bg;//背景
        LinearLayout ll_bg;//内容外层容器
        Space sp;

        //投票相关
        private View mVoteView;
        /**
         * The vote fields are filled by initVoteView, not by the constructor; mOldSingleImg
         * remembers the chosen icon for single-select votes in this row.
         */
        private Button mBtnVote;
        private ImageView mOldSingleImg;
        View vPadding;
        /**
         * The ViewStub fields keep pointing at the stubs; calling setVisibility on them later
         * inflates the stub the first time or acts on the inflated view afterwards.
         */
        Holder(View view) {
            rootView = view;
            vPadding = rootView.findViewById(R.id.v_padding);
            reply_text = (TopicTouchTextView) rootView.findViewById(R.id.reply_text);
            userHeadImg = (ImageView) rootView.findViewById(R.id.headImageView);
            userRoleImg = (ImageView) rootView.findViewById(R.id.role_img);
            userVipImg = (ImageView) rootView.findViewById(R.id.iv_vip_mark);
            comment_icon = (ImageView) rootView.findViewById(R.id.comment_icon);
            userNickName = (TextView) rootView.findViewById(R.id.name_text);
            userBBText = (TextView) rootView.findViewById(R.id.baby_text);
            floorText = (TextView) rootView.findViewById(R.id.floor_text);
            floor_icon = (ImageView) rootView.findViewById(R.id.floor_icon);
            userLevelImg = (ImageView) rootView.findViewById(R.id.iv_detail_level);
            userDyrenView = (TopicDyrenView) rootView.findViewById(R.id.dyrenView);
            userImgLayout = (RelativeLayout) rootView.findViewById(R.id.topic_pic_layout);
            commentImg = (ImageView) rootView.findViewById(R.id.picture_view);
            commentLongImgTag = (ImageView) rootView.findViewById(R.id.iv_topic_long_pic_tip);
            commentGifTag = (ImageView) rootView.findViewById(R.id.iv_gif_tag);
            hot_icon = (ImageView) rootView.findViewById(R.id.hot_icon);
            reply_time = (TextView) rootView.findViewById(R.id.reply_time);
            zanLayout = (LinearLayout) rootView.findViewById(R.id.dianzan_layout);
            dianzan_text = (TextView) rootView.findViewById(R.id.dianzan_text);
            tv_detail_item_accept = (TextView) rootView.findViewById(R.id.tv_detail_item_accept);
            dianzan_icon = (ImageView) rootView.findViewById(R.id.dianzan_icon);
            lordIcon = (ImageView) rootView.findViewById(R.id.lord_icon);
            mLinkViewStub = (ViewStub) rootView.findViewById(R.id.linkViewStub);
            mQuoteStub = (ViewStub) rootView.findViewById(R.id.quoteStub);
            mGoodsLayoutStub = (ViewStub) rootView.findViewById(R.id.goodsStub);
            mBangLayoutStub = (ViewStub) rootView.findViewById(R.id.bangStub);
            mTryoutLayoutStub = (ViewStub) rootView.findViewById(R.id.tryoutStub);
            mSpecialGoodsStub = (ViewStub) rootView.findViewById(R.id.specialGoodsStub);
            mVideoStub = (ViewStub) rootView.findViewById(R.id.videoStub);
            mVoteViewStub = (ViewStub) rootView.findViewById(R.id.voteStub);
            mMilesEvaCenterViewStub = (ViewStub) rootView.findViewById(R.id.mile_evacenter_stub);
            m6Types730VersionStub = (ViewStub) rootView.findViewById(R.id.types_6_stub);
            miniProgramStub = (ViewStub) rootView.findViewById(R.id.mini_program_stub);
            courseLayoutStub = (ViewStub) rootView.findViewById(R.id.course_layout_stub);
            typesElevator = (ViewStub) rootView.findViewById(R.id.types_elevator);
            comment_bg = (LinearLayout) rootView.findViewById(R.id.comment_bg);
            ll_bg = (LinearLayout) rootView.findViewById(R.id.ll_bg);
            sp = (Space) rootView.findViewById(R.id.sp);
        }
    }

    /**
     * 楼层跳转回调接口
     */
    public interface OnAdapertEventCallBack{
        void jumpToFloor(int floorNum);
    }

    /**
     * 图片设置
     *
     */
    private void setCommentImg(final TopicDetailModel.TopicCommentsItem mItem, View layout, ImageView commentPic, View longPicTag, View commentGifTag, int piceWidth) {
        // Deleted floors show no image at all.
        if (mItem.visible == 0) {
            layout.setVisibility(View.GONE);
            return;
        }
        // Both tags are reset first so a recycled row never keeps the previous comment's tags.
        longPicTag.setVisibility(View.GONE);
        commentGifTag.setVisibility(View.GONE);
        // URL precedence: picture, then long_picture for long images, then img_gif, which wins
        // when both flags are set.
        String url = mItem.picture;
        if(1 == mItem.is_long_pic){
            longPicTag.setVisibility(View.VISIBLE);
            url = mItem.long_picture;
        }
        if (1 == mItem.is_gif) {
            commentGifTag.setVisibility(View.VISIBLE);
            url = mItem.img_gif;
        }
        int targetWidth;
        int targetHeight;
        // Height keeps the source aspect ratio at the given width. For width 800, height 600 and a
        // 1000 px target: 600 * 1000 / 800 = 750. A zero dimension yields height 0.
        if(mItem.is_long_pic == 1){
            targetWidth = piceWidth;
            if(mItem.long_picture_height == 0 || mItem.long_picture_width == 0){
                targetHeight = 0;
            }else{
                targetHeight = (int)((float)(mItem.long_picture_height * piceWidth) / (float)mItem.long_picture_width);
            }
        }else{
            targetWidth = piceWidth;
            if(mItem.height == 0 || mItem.width == 0){
                targetHeight = 0;
            }else{
                targetHeight = (int)((float)(mItem.height * piceWidth) / (float)mItem.width);
            }
        }
        // The layout params change only when both sizes are non-zero; otherwise the image view
        // keeps whatever size it already had.
        if(targetWidth != 0 && targetHeight != 0){
            commentPic.getLayoutParams().width = targetWidth;
            commentPic.getLayoutParams().height = targetHeight;
        }

        layout.setBackgroundColor(SkinUtil.getColorByName("bg_4"));

        // An empty chosen URL hides the whole image block.
        if (ToolString.isEmpty(url)) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            boolean isGif = mItem.is_gif == 1;
            boolean isLongPic = mItem.is_long_pic == 1;
            ImageLoadConfig imageLoadConfig;
            //gif又是长图
            if (mItem.is_gif == 1 && mItem.is_long_pic == 1) {
                // A GIF that is also a long image is loaded as the static long picture with result
                // caching.
                imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(targetWidth, targetHeight))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(commentPic,mItem.long_picture ,imageLoadConfig,null);
            }
            else if (isGif) {
                // Animated loading only when the adapter was created on Wi-Fi. The GIF tag shows
                // while loading and hides on success or error; the source is cached on disk.
                if (isWifi) {
                    imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                            .setCropType(0)
                            .setSize(new ImageLoadConfig.OverrideSize(targetWidth, targetHeight))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                            .build();
                    ImageLoaderNew.loadGif(commentPic, mItem.img_gif, imageLoadConfig, new SimpleLoaderListener() {
                        @Override
                        public void onStart(Object source) {
                            commentGifTag.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onSuccess(Object source, Object o) {
                            commentGifTag.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Object source) {
                            commentGifTag.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // Off Wi-Fi the GIF URL goes through the plain loader with result caching, and
                    // onStart keeps the tag visible since is_gif is 1 here.
                    imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                            .setCropType(0)
                            .setSize(new ImageLoadConfig.OverrideSize(targetWidth, targetHeight))
                            .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                            .build();
                    ImageLoaderNew.loadStringRes(commentPic, mItem.img_gif, imageLoadConfig, new SimpleLoaderListener() {

                        @Override
                        public void onStart(Object source) {
                            if (mItem.is_gif == 1) {
                                commentGifTag.setVisibility(View.VISIBLE);
                            } else {
                                commentGifTag.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }else if (isLongPic) {
                imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(targetWidth, targetHeight))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(commentPic, mItem.long_picture, imageLoadConfig, null);
            }else{
                imageLoadConfig = ImageLoadConfig.parseBuilder(DefaultImageLoadConfig.defConfig())
                        .setCropType(0)
                        .setSize(new ImageLoadConfig.OverrideSize(targetWidth, targetHeight))
                        .setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT)
                        .build();
                ImageLoaderNew.loadStringRes(commentPic, mItem.picture, imageLoadConfig, null);
            }

            // Normal and GIF images open the gallery with the thumb for GIFs and the picture
            // otherwise, request code 10 and the comment right; long images open it with tid, cid,
            // the long picture and code 10.
            commentPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryImageActivity.Params params = new GalleryImageActivity.Params();
                    if(mItem.is_long_pic == 0){
                        params.setTid(mTopic.id);
                        params.setCid(mItem.id);
                        params.setUrl(mItem.is_gif == 1 ? mItem.thumb : mItem.picture);
                        params.setRequestCode(10);
                        params.setCanComment(isUserCanComment);
                        GalleryImageActivity.startActivityForResult(mActivity,params);
                    }else{
                        params.setTid(mTopic.id);
                        params.setCid(mItem.id);
                        params.setUrl(mItem.long_picture);
                        params.setRequestCode(10);
                        params.setCanComment(isUserCanComment);
                        GalleryImageActivity.startActivityForResult(mActivity ,
                                mTopic.id , mItem.id , mItem.long_picture , 10);
                    }

                }
            });
        }
    }

    /**
     * Action popup currently open for reply text, or null; the reply text click handler opens a
     * new one only while this is null.
     */
    private TopicPopupWindow mActionPopupWindow =null;
    /**
     * Lock object used around the popup check in the reply text click handler.
     */
    private final Object mLock = new Object();

    /**
     * text 操作弹出
     *
     * @param textView
     */
    private synchronized void showTextActionPopup(TopicTouchTextView textView, final TopicDetailModel.TopicCommentsItem item) {


        // Each menu action records its own analytics code. Sign needs login and goes to
        // requestSign; copy puts the content on the clipboard; enlarge opens the big-text screen
        // at size 20; delete asks for confirmation first; report collects a reason.
        mActionPopupWindow = TopicPopupWindow.createTextActoinPopup(mInflater, new TopicPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onSorItemClick(TopicPopupWindow.ItemClickPosition position) {
                if (position == TopicPopupWindow.ItemClickPosition.ACTION_SIGN) {
                    AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "23");
                    if (TopicUtils.isJumpLoginAct(mActivity)) return;
                    TopicUtils.requestSign(mActivity, item.id, mActivity.getTid(), item.floornum + "");
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_COPY) {
                    AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "22");
                    ToolWidget.copyTextToClipboard(mActivity, item.content);
                } else if(position == TopicPopupWindow.ItemClickPosition.ACTION_ENLARGE){
                    AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "41");
                    BigTextActivity.startBigTextAct(mActivity, item.content, 20);
                }else if (position == TopicPopupWindow.ItemClickPosition.ACTION_DELETE) {
                    AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "24");
                    ToolWidget.showConfirmDialog(mActivity, "您确定删除该回复？", R.string.dialog_confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    requestCommentDelete(item);
                                }
                            }, false);
                } else if (position == TopicPopupWindow.ItemClickPosition.ACTION_REPORT) {
                    AnalyticsEvent.collectTopicDetailClick(mActivity, mTopic.id, "17");
                    // ReportManager is created once and reused; its callback is replaced on each
                    // report so the reason goes to the item just tapped.
                    if (reportManager == null) {
                        reportManager = new ReportManager();
                    }
                    reportManager.setiDataCallBack(new ReportManager.IDataCallBack() {
                        @Override
                        public void onReasonId(String reasonId) {
                            TopicUtils.requestReport(mActivity, mActivity.getTid(), item.id, item.floornum + "", reasonId);
                        }
                    });
                    reportManager.showSelectLayout(mActivity);
                }
            }

        });
        // A popup created just above would normally not be showing yet, so this dismiss rarely
        // runs.
        if (mActionPopupWindow.isShowing()) {
            mActionPopupWindow.dismiss();
        }
        // Clearing the field on dismiss lets the next tap on the reply text open the popup again.
        mActionPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mActionPopupWindow = null;
            }
        });
        View mPopupView = mActionPopupWindow.getContentView();
        if (mPopupView != null) {
            TextView delteText = (TextView) mPopupView.findViewById(R.id.delete);
            TextView reportText = (TextView) mPopupView.findViewById(R.id.report);
            // Authors of the comment see Delete and not Report, everyone else the reverse; the uid
            // is read fresh here and not from mLoginUid.
            String uid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
            boolean isMe = false;
            if (uid != null && uid.equals(item.uid)) {
                isMe = true;
            }
            if (delteText != null) {
                delteText.setVisibility(isMe ? View.VISIBLE : View.GONE);
            }
            if (reportText != null) {
                reportText.setVisibility(isMe ? View.GONE : View.VISIBLE);
            }
        }
        mActionPopupWindow.setFocusable(true); // 获取焦点，否则无法点击弹出框中的选项

        int[] xy = new int[2];
        textView.getLocationOnScreen(xy);
        // y is the text view's top on screen; the anchor x adds the view's x offset to its screen
        // x.
        int y = xy[1];
        int middleX = (int) textView.getX() + xy[0];

        // popupX keeps the popup at least 15dp inside both screen edges. With a 300 px popup, a
        // 1080 px screen and 15dp = 45 px: an anchor of 100 gives 45, an anchor of 1000 gives 1035
        // - 300 = 735, and an anchor of 500 gives 350.
        int popupX = (middleX - TopicPopupWindow.ACTION_POPUP_WIDTH / 2 < LocalDisplay.dp2px(15)) ? LocalDisplay.dp2px(15) :
                (middleX + TopicPopupWindow.ACTION_POPUP_WIDTH / 2 > LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15)) ?
                        (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15) - TopicPopupWindow.ACTION_POPUP_WIDTH) : (middleX - TopicPopupWindow.ACTION_POPUP_WIDTH / 2);
        int popupY;
        // Text in the top third of the screen gets the popup below its top with the down-arrow
        // background; lower text gets it raised by the popup height with the other background and
        // animation.
        if (y <= LocalDisplay.SCREEN_HEIGHT_PIXELS / 3) {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc_2);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown1);
            popupY = y + (int) textView.getY();
        } else {
            mActionPopupWindow.getContentView().setBackgroundResource(R.drawable.bg_fc);
            mActionPopupWindow.setAnimationStyle(R.style.popup_animation_dropdown2);
            popupY = y + (int) textView.getY() - TopicPopupWindow.ACTION_POPUP_HETIGHT;
        }

        // Shown in absolute screen coordinates against the activity's content frame.
        mActionPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.content_frame_content), Gravity.NO_GRAVITY, popupX, popupY);
    }

    private void showShortToast(String tips) {
        LmbToast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
    }

    public void syncZanState(int position) {
        // Only hot mode has two lists that can hold the same comment.
        if (mSortType != 1){
            return;
        }
        List<TopicDetailModel.TopicCommentsItem> targetList;
        // The item at a hot position is copied into the normal list, and a normal item into the
        // hot list, replacing the first entry with the same id so both rows show the same like
        // state.
        if (isHot(position)) {
            targetList = mCommentDatas;
        } else {
            targetList = mActivity.getHotList();
        }
        TopicDetailModel.TopicCommentsItem item = (TopicDetailModel.TopicCommentsItem) getItem(position);
        // Nothing happens when the other list is missing or empty.
        if (targetList == null || targetList.size() == 0) {
            return;
        }
        for (int i = 0; i < targetList.size(); i++) {
            if (item.id.equals(targetList.get(i).id)) {
                targetList.set(i, item);
                break;
            }
        }

    }

    private void requestCommentDelete(final TopicDetailModel.TopicCommentsItem item) {
        // No network shows a toast and sends nothing.
        if (!ToolPhoneInfo.isNetworkAvailable(mActivity)) {
            LmbToast.makeText(mActivity, R.string.network_request_faild, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sends cid and tid, or an empty tid when no topic is set, to the delete endpoint, with
        // the loading dialog shown and closed around the call.
        OkGo.get(BaseDefine.host + "/user/request/delcomment").params("cid" , item.id).
                params("tid", mTopic != null ? mTopic.id : "").execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mActivity.showLoadingDialog(mActivity);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                mActivity.dismissLoading(mActivity);
                LmbRequestResult result = null;
                try {
                    result = ToolOthers.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if( result == null ){
                    return;
                }
                if ("0".equals(result.ret)) {
                    // Success without data stops here, so the list is not updated.
                    if (result.data == null) {
                        return;
                    }
                    // Checks whether any other visible comment remains in the normal list;
                    // hot-list entries are not counted.
                    boolean isOnlyThis = true;
                    for (TopicDetailModel.TopicCommentsItem commentsItem : getCommentDatas()) {
                        if (!item.id.equals(commentsItem.id) && commentsItem.visible == 1) {
                            isOnlyThis = false;
                            break;
                        }
                    }
                    // If this was the last visible comment, the whole topic is reloaded so the
                    // empty state appears; otherwise the activity is told the id, the item is
                    // removed locally and the list redraws.
                    if (isOnlyThis) {
                        mActivity.getTopicDetailFirst();
                    } else {
                        mActivity.syncDeleteComment(item.id);
                        mCommentDatas.remove(item);
                        notifyDataSetChanged();
                    }
                    // After deletion the optional tips message in the reply's data is shown as an
                    // animated toast.
                    JSONObject jsonObject = (JSONObject) result.data;
                    JSONObject jo = jsonObject.optJSONObject("tips");
                    if (null != jo) {
                        String tips = jo.optString("msg");
                        IToast.showNegativeAnim(mActivity, tips);
                    }
                } else {
                    if (result.msg != null) {
                        showShortToast(result.msg);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mActivity.dismissLoading(mActivity);
            }
        });
    }
}
