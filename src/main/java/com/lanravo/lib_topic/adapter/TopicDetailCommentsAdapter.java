/*
 * Renders the comment floors of one topic in a list, binding each comment's author, text, picture,
 * quoted floor, link card and optional vote into a recycled row held by a ViewHolder. getView
 * picks a row layout from topicTypeId and then calls initCommentListData, which hands off to the
 * image, link-card and vote helpers. Taps on like, reply, report, accept, delete, mark and vote go
 * through confirm dialogs or login checks and then queue a network request with an int type flag.
 * The adapter is its own request callback, so onSuccess switches on that flag. The clicked view is
 * parked in saveLikeViewMap under the comment id so the async response can find and update the
 * right row.
 */
package com.lanravo.lib_topic.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.base.model.TopicDetailAttrInfoItem;
import com.lanravo.MaMaHelp.base.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.base.model.TopicItem;
import com.lanravo.MaMaHelp.base.model.VoteDataInfo;
import com.lanravo.MaMaHelp.lib_topic.ReplyTopicActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailBaseFragment;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.widget.VoteProgressBar;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every request built here passes this adapter as the LmbRequestCallBack. onStart, onFault and
 * onSuccess therefore see all of them and tell them apart only by the int type given when each
 * request was queued: 1 report, 2 delete, 3 mark, 4 like, 5 accept, and REQ_TYPE_VOTE_RESULT for
 * votes.
 */
public class TopicDetailCommentsAdapter extends BaseAdapter implements LmbRequestCallBack{
    /**
     * The constructor stores the caller's list object itself, not a copy. A successful delete
     * removes the item from it, so the caller's list shrinks too.
     */
    private List<TopicDetailCommentsItem> allCommentList;
    private LmbBaseActivity mActivity;
    //点击采纳问答的监听器
    private View.OnClickListener adoptListener;

    /**
     * Bridges a click to its later network response. The view that started a like, delete or vote
     * is stored under the comment id (or the vote cid) and removed again when onSuccess looks it
     * up. Each stored entry can therefore be consumed once, and a second request for the same id
     * replaces the earlier view.
     */
    private HashMap<String,View> saveLikeViewMap;
    private String bId;     // 帮ID
    private String topicUid;         //楼主uid
    /**
     * Set only by initVoteView from the vote's tid. It is sent with the vote request and used to
     * build the "topic_" source string when a live-stream link is opened.
     */
    private String mTid;
    /**
     * Created lazily on the first long press and reused afterwards. Each press replaces its
     * content view.
     */
    private Dialog longPressDialog;
    private boolean isUserCanComment = false;   //用户是否有权限回复(楼主作答)
    /**
     * Read once in the constructor. isLoginMyself reads the uid again on every call, so the two
     * can differ if the login changes while the adapter lives.
     */
    private String mLoginUid;
    /**
     * Passed unchanged to ReplyTopicActivity when a reply is started from a row.
     */
    public TopicItem topicItem;
    /**帖子的类型ID*/
    public String topicTypeId;

    /**
     * Options for product thumbnails. The same placeholder is shown while loading, on an empty URI
     * and on failure. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
     * resetViewBeforeLoading clears the image a recycled row still shows.
     */
    private DisplayImageOptions options_goods_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.topic_goods_pic)
            .showImageOnLoading(R.drawable.topic_goods_pic).showImageOnFail(R.drawable.topic_goods_pic)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();
    /**
     * Same settings as options_goods_565 but with the group-head placeholder. initBangOrTopicData
     * uses it for group pictures.
     */
    private DisplayImageOptions options_userHeade_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.group_head_fang)
            .showImageOnLoading(R.drawable.group_head_fang).showImageOnFail(R.drawable.group_head_fang)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true).build();

    /**
     * Target display width for reply pictures, in pixels. -1 is replaced in the constructor.
     * setBigImageView re-measures it from the view only when it is still zero or negative.
     */
    private int picMeasureWidth = -1;

    public TopicDetailCommentsAdapter(LmbBaseActivity mActivity,List<TopicDetailCommentsItem> allCommentList,
                                      View.OnClickListener adoptListener) {
        this.mActivity = mActivity;
        this.allCommentList = allCommentList;
        this.adoptListener = adoptListener;
        mLoginUid = AppManagerWrapper.getInstance().getAppManger().getUid(mActivity);
        // Screen width minus 100dp. For example, a 1080 px screen at density 3 gives 1080 - 300 =
        // 780 px.
        picMeasureWidth = BaseTools.getScreenSize(mActivity).x - BaseTools.dip2px(mActivity, 100);
    }

    public void setTopicUid(String topicUid) {
        this.topicUid = topicUid;
    }

    /**
     * Grants reply permission when the logged-in user started the topic or when the server passes
     * 1. setTopicUid must be called first for the owner check to work. Nothing here resets the
     * flag to false, so once granted it stays granted for this adapter.
     */
    public void setPromiseComment(int isCanComment) {
        if (!BaseTools.isEmpty(topicUid) && topicUid.equals(mLoginUid)) {
            isUserCanComment = true;
        } else if (1 == isCanComment) {
            isUserCanComment = true;
        }
    }

    /**
     * 设置帮ID
     *
     * @param bid
     */
    public void setBangId(String bid) {
        this.bId = bid;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row when no list was given.
        return allCommentList == null ? 0 : allCommentList.size();
    }

    @Override
    public TopicDetailCommentsItem getItem(int position) {
        // Returns null for a null list. Otherwise List.get throws for an out-of-range position.
        return allCommentList == null ? null : allCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Compares the topic owner against the uid fetched fresh from the app manager, not against
     * mLoginUid. A null topicUid gives false.
     */
    private boolean isLoginMyself() {
        return topicUid != null && topicUid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(mActivity));
    }

    /**
     * True only when both uids are non-empty and equal. It is used to stop the topic owner from
     * accepting their own reply.
     */
    private boolean isCommentMyself(String commentUid) {
        return !BaseTools.isEmpty(commentUid) && !BaseTools.isEmpty(topicUid) && topicUid.equals(commentUid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is fetched before the topicTypeId check, so a bad position throws even when a
        // blank view would be returned.
        TopicDetailCommentsItem commentsItem = allCommentList.get(position);
        ViewHolder holder;
        // Without a topic type no layout can be chosen, so an empty placeholder View is returned.
        // It carries no ViewHolder tag.
        if (BaseTools.isEmpty(topicTypeId)) {
            return new View(mActivity);
        }
        // The layout is chosen only when a row is first inflated. A recycled convertView keeps the
        // layout and holder it was built with, so the rows must all share one topicTypeId.
        if (convertView == null) {
            // Type "15" uses the answer layout, type "21" the help layout, and every other type
            // the full layout. Only the full layout gets vote-area skin colours here.
            if ("15".equals(topicTypeId)) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.topic_detail_answer_item, null);
                SkinUtil.setTextColor(convertView.findViewById(R.id.title1), "gray_5");
            } else if ("21".equals(topicTypeId)) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.topic_detail_help_item, null);
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.topic_detail_all_item, null);
                SkinUtil.setBackground(convertView.findViewById(R.id.include_vote_item), "vote_bg");
                SkinUtil.setTextColor(convertView.findViewById(R.id.tv_vote_title), "gray_2");
                SkinUtil.setTextColor(convertView.findViewById(R.id.tv_max_count), "gray_5");
                SkinUtil.setTextColor(convertView.findViewById(R.id.tv_end_time), "gray_9");
                SkinUtil.setTextColor(convertView.findViewById(R.id.tv_in_total), "gray_9");
                ((Button) convertView.findViewById(R.id.btn_vote)).setTextColor(SkinUtil.getColorByName("bg_white"));
            }
            // The holder looks up every child view once and is stored as the row's tag. Later
            // binds of the recycled row reuse it through getTag.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            //皮肤替换
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_name), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_baby_older), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_be_replied_baby_older), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_be_replied_name), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_be_replied_content), "gray_9");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_user_reply_content), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.tv_skip_link_text), "red_1");
            SkinUtil.setBackgroundNinePatch(convertView.findViewById(R.id.qipao), "tzxq_air");
            // Runs after the per-view colours above so that skin attributes declared in the layout
            // are applied to the new row too.
            SkinManager.getInstance().injectSkin(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type-specific parts are bound first and the shared comment data after, since both write
        // into the same holder.
        if ("15".equals(topicTypeId)) {
            initExpertTopicData(commentsItem, holder);
        } else if ("21".equals(topicTypeId)) {
            // The accept button appears only when the comment is visible, the server allows
            // accepting it, the viewer owns the topic, and the comment is not the owner's own. In
            // every other case it is hidden, so a recycled row never keeps a stale button.
            if (1 == commentsItem.visible && 1 == commentsItem.is_can_accept && isLoginMyself() && !isCommentMyself(commentsItem.uid)) {
                holder.tvDetailItemAccept.setVisibility(View.VISIBLE);
                setComponentListener(holder.tvDetailItemAccept, commentsItem);
            }else {
                holder.tvDetailItemAccept.setVisibility(View.GONE);
            }
        }
        initCommentListData(commentsItem, holder);

        return convertView;
    }

    /**
     * 专家问答数据初始化
     */
    private void initExpertTopicData(TopicDetailCommentsItem commentsItem, ViewHolder holder) {
        // Answer rows always hide the extra-label container. The question picture shows only when
        // floorimage is set. Its address is the fixed prefix, then floorimage, then ".png", loaded
        // with the image loader's default options.
        holder.llAnsRequestOtherParent.setVisibility(View.GONE);
        if (BaseTools.isEmpty(commentsItem.floorimage)) {
            holder.ivAnsRequestionPic.setVisibility(View.GONE);
        } else {
            holder.ivAnsRequestionPic.setVisibility(View.VISIBLE);
            String url = "http://img.example/static/images/app/" + commentsItem.floorimage + ".png";
            imageLoader.displayImage(url, holder.ivAnsRequestionPic);
        }
    }

    /**
     * 回复列表数据初始化
     *
     * @param commentsItem
     * @param holder
     */
    private void initCommentListData(TopicDetailCommentsItem commentsItem, ViewHolder holder) {
        // Both arguments are checked because this is the entry point for the shared binding. A
        // null item or holder leaves the row as it was.
        if (commentsItem == null || holder == null)
            return;
        holder.tvUserBabyAge.setText(commentsItem.birth_desc);
        // Prefixing "" makes the int floornum a string. Passing the int straight to setText would
        // be read as a string resource id.
        holder.tvUserFloor.setText("" + commentsItem.floornum);
        holder.tvUserName.setText(commentsItem.nickname);

        // Goes through the activity's emoji helper rather than plain setText, so emoji codes in
        // the content are rendered.
        mActivity.setEmojiTextView(holder.tvUserReplyContent, commentsItem.content);

        imageLoader.displayImage(commentsItem.lvicon, holder.ivUserLevel, OptionsManager.optionsUserLv);
        imageLoader.displayImage(commentsItem.face, holder.ivUserHeadPic, OptionsManager.roundedOptions);

        holder.tvDetailItemLike.setText(commentsItem.likenum);
        holder.tvDetailItemPublishTime.setText(commentsItem.dateline_desc);

        // is_like 1 selects the highlighted praise icon and any other value the grey one. The skin
        // drawable is tried first, with setTextviewLeftIcon falling back to the bundled resource.
        // setBounds is required because setCompoundDrawables draws nothing without bounds.
        if (1 == commentsItem.is_like) {
            Drawable drawable1 = SkinUtil.getdrawableByName("tzxq_praise_high_lmb");
            if (drawable1 != null) {
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvDetailItemLike.setCompoundDrawables(drawable1, null, null, null);
            } else {
                setTextviewLeftIcon(holder.tvDetailItemLike, R.drawable.tzxq_praise_high_lmb);
            }
        } else {
            Drawable drawable1 = SkinUtil.getdrawableByName("tzxq_praise_grey");
            if (drawable1 != null) {
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.tvDetailItemLike.setCompoundDrawables(drawable1, null, null, null);
            } else {
                setTextviewLeftIcon(holder.tvDetailItemLike, R.drawable.tzxq_praise_grey);

            }
        }

        // These three views share one listener. setComponentListener stores the item as each
        // view's tag, and topicComponentListener reads the tag back and branches on the view id.
        setComponentListener(holder.tvDetailItemLike, commentsItem);
        setComponentListener(holder.tvDetailItemReplyNum, commentsItem);
        setComponentListener(holder.ivUserHeadPic, commentsItem);
        // The content is copied into copyContent on every bind. The long-press copy button reads
        // that field.
        commentsItem.copyContent = commentsItem.content;
        setOnlongListener(holder.tvUserReplyContent, commentsItem);
        // The click goes to BigTextDoubleClickListener with the same content. The long-press
        // listener set just above sits on the same view.
        holder.tvUserReplyContent.setOnClickListener(new BigTextDoubleClickListener(mActivity, commentsItem.content));

        // Report shows only for comments by someone else. A null mLoginUid also hides it.
        if (mLoginUid != null && !mLoginUid.equals(commentsItem.uid)) {
            holder.ivDetailItemReport.setVisibility(View.VISIBLE);
            setComponentListener(holder.ivDetailItemReport, commentsItem);
        } else {
            holder.ivDetailItemReport.setVisibility(View.GONE);
        }

        // Chooses between the normal and long picture, sizes the view, and shows or hides the
        // long-picture marker.
        setTopicCommentPic(commentsItem, holder.ivReplyPic, holder.rlReplyLongPicParent, holder.ivReplyLongPicIcon);
        // The tap target always opens commentsItem.picture, even when the long picture is the one
        // displayed. No listener is set when picture is empty.
        setBigImgListener(holder.ivReplyPic, commentsItem.picture);

        // The quoted floor shows only when qvisible is "1" and the item reports non-empty quote
        // content. Otherwise the whole block is hidden.
        if ("1".equals(commentsItem.qvisible) && !commentsItem.isQuoteContentEmpty()) {
            holder.llUserRepliedParent.setVisibility(View.VISIBLE);
            holder.tvUserRepliedBabyAge.setText(commentsItem.quote.birth_desc);
            mActivity.setEmojiTextView(holder.tvUserRepliedContent, commentsItem.quote.content);
            holder.tvUserRepliedFloor.setText(commentsItem.quote.floor);
            holder.tvUserRepliedName.setText(commentsItem.quote.nickname);
        } else {
            //被回复内容为空不显示被回复层级
            holder.llUserRepliedParent.setVisibility(View.GONE);

        }

        // auth_type is passed, but only auth_icon decides what setUserIdentify shows.
        setUserIdentify(holder.ivUserIdentityPic, commentsItem.auth_type, commentsItem.auth_icon);
        // setSkipTypeData hides every link card first and then shows at most one, based on typeid.
        setSkipTypeData(commentsItem, holder);

        // A missing voting_info hides the vote include. The null check matters because the answer
        // and help layouts may lack that include.
        if (commentsItem.voting_info != null) {
            initVoteView(commentsItem.voting_info, holder);
        } else {
            if (holder.mVoteView != null)
                holder.mVoteView.setVisibility(View.GONE);
        }
    }

    /**
     * 回复图片显示
     */
    private void setTopicCommentPic(TopicDetailCommentsItem commentItem, ImageView ivReplyPic, RelativeLayout rlReplyLongPicParent,
                                    ImageView ivReplyLongPicIcon) {
        String picUrl;      //图片url
        int picWidth;
        int picHeight;
        // is_long_pic 1 switches URL, width and height to the long_picture fields and shows the
        // long-picture marker. Any other value uses the plain picture fields.
        if (1 == commentItem.is_long_pic) {
            ivReplyLongPicIcon.setVisibility(View.VISIBLE);
            picUrl = commentItem.long_picture;
            picWidth = commentItem.long_picture_width;
            picHeight = commentItem.long_picture_height;
        } else {
            ivReplyLongPicIcon.setVisibility(View.GONE);
            picUrl = commentItem.picture;
            picWidth = commentItem.width;
            picHeight = commentItem.height;
        }
        // With no URL both the picture and the marker are hidden, whichever branch chose the URL.
        if (BaseTools.isEmpty(picUrl)) {
            //回复内容没有图片
            ivReplyPic.setVisibility(View.GONE);
            ivReplyLongPicIcon.setVisibility(View.GONE);
        } else {
            ivReplyPic.setVisibility(View.VISIBLE);
            // Server sizes are used only when both are positive. Example with picMeasureWidth 780:
            // a 1560x1200 picture becomes 780 wide and 780*1200/1560 = 600 high. A 500x300 picture
            // is narrower than 780 and keeps 500x300. The parent container width follows the
            // picture width.
            if (picWidth > 0 && picHeight > 0) {
                //宽高都大于0表示服务器返回有宽高
                ViewGroup.LayoutParams params = ivReplyPic.getLayoutParams();
                ViewGroup.LayoutParams parentParams = rlReplyLongPicParent.getLayoutParams();
                //按服务器返回的宽高比例进行适配
                if (picWidth > picMeasureWidth) {
                    // Height is computed before width with integer maths, so the result rounds
                    // down.
                    params.height = picMeasureWidth * picHeight / picWidth;
                    params.width = picMeasureWidth;
                    parentParams.width = picMeasureWidth;
                } else {
                    params.height = picHeight;
                    params.width = picWidth;
                    parentParams.width = picWidth;
                }
                // Options are picked by the server size. The layout params were already set, so
                // the row does not change size when the bitmap arrives.
                imageLoader.displayImage(picUrl, ivReplyPic, OptionsManager.getDisplayImageOptionsBySize(picWidth, picHeight));
            } else {
                //服务器没有返回图片的宽高
                setBigImageView(picUrl, ivReplyPic, false);
            }
        }
    }

    /**
     * 用户身份标识
     */
    private void setUserIdentify(ImageView ivIdentify, int identifyType, final String identifyUrl) {
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not a
        // badge is shown.
        if (!BaseTools.isEmpty(identifyUrl)) {
            ivIdentify.setVisibility(View.VISIBLE);
            imageLoader.displayImage(identifyUrl, ivIdentify);
        } else {
            ivIdentify.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 根据跳转类型设置相关属性值
     */
    private void setSkipTypeData(TopicDetailCommentsItem commentItem, final ViewHolder holder) {
        // All six link containers are hidden first because a recycled row may still show the
        // previous comment's card.
        holder.rlSkipGoodsBuyParent.setVisibility(View.GONE);
        holder.rlSkipGroupOrTopicParent.setVisibility(View.GONE);
        holder.rlSkipMallEspecialParent.setVisibility(View.GONE);
        holder.rlSkipTryoutParent.setVisibility(View.GONE);
        holder.rlSkipVedioParent.setVisibility(View.GONE);
        holder.tvSkipLinkText.setVisibility(View.GONE);
        // A null attr_info or empty typeid leaves every card hidden.
        if (commentItem == null || commentItem.attr_info == null || BaseTools.isEmpty(commentItem.typeid)) {
            return;
        }
        // typeid is parsed as a decimal integer. A non-numeric value makes Integer.valueOf throw
        // NumberFormatException, which is not caught here. Types with no case below leave all
        // cards hidden.
        int typeId = Integer.valueOf(commentItem.typeid);
        switch (typeId) {
            // Types 1 and 20 show the goods card, 2, 3, 5, 6, 10 and 100 the text link, 4, 7 and 8
            // the group or topic card, 9 the video card and 11 the mall cards.
            case 1:
            case 20:
                initTaoBaoOrHehuaData(holder, commentItem);
                break;
            case 2:
            case 3:
            case 5://拼团
            case 6:
            case 10://Wap圈子
            case 100://Native直播
                initLinkTextViewData(holder, commentItem.attr_info, typeId);
                break;
            case 4:
            case 7:
            case 8://圈子
                initBangOrTopicData(holder, commentItem.attr_info, typeId);
                break;
            case 9://视频
                holder.rlSkipVedioParent.setVisibility(View.VISIBLE);
                // isBackShow is true, so a video without a cover still shows the placeholder
                // background instead of vanishing.
                setBigImageView(commentItem.attr_info.picture, holder.ivSkipVedioPic, true);
                AnalyticsEvent.collectTopicLinkClick(mActivity, "9");
                holder.rlSkipVedioParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty vid opens the video detail page. Otherwise the raw video
                        // field goes to the player. setNotPostStopAndNotUpdateTime is then called
                        // on the activity before the analytics event.
                        if (!BaseTools.isEmpty(commentItem.attr_info.vid)) {
                            AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(mActivity, commentItem.attr_info.vid, "13");
                        } else {
                            AppManagerWrapper.getInstance().getAppManger().startVideoPlayerAct(mActivity, commentItem.attr_info.video);
                        }
                        TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
                        AnalyticsEvent.collectTopicLinkClick(mActivity, "10");
                    }
                });
                break;
            case 11:
                initMallData(commentItem, holder);
                break;
        }
    }

    /**
     * 商品推荐数据,点击在系统或淘宝H5中打开链接
     *
     * @param commentItem 回复信息
     */
    private void initTaoBaoOrHehuaData(final ViewHolder holder, TopicDetailCommentsItem commentItem) {
        // Fills the goods card with price, emoji-rendered text and thumbnail, and records a view
        // event on every bind.
        final TopicDetailAttrInfoItem attrInfoItem = commentItem.attr_info;
        holder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
        holder.tvSkipGoodsBuyPrice.setText("¥" + attrInfoItem.price);
        mActivity.setEmojiTextView(holder.tvSkipGoodsBuyDesc, attrInfoItem.text);
        setImageViewSrc(attrInfoItem.picture, holder.ivSkipGoodsPic);
        AnalyticsEvent.collectTopicLinkClick(mActivity, "1");
        holder.rlSkipGoodsBuyParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicDetailActivity.postTopicTime(mActivity,"9");
                // A non-empty url is opened as is. Otherwise a product page address is built from
                // product_id. Both go through BaseTools.viewUri.
                if (!TextUtils.isEmpty(attrInfoItem.url)) {
                    BaseTools.viewUri(mActivity, attrInfoItem.url);
                } else {
                    String tao_url = "http://item.taobao.com/item.htm?id=" + attrInfoItem.product_id;
                    BaseTools.viewUri(mActivity, tao_url);
                }
                AnalyticsEvent.collectTopicLinkClick(mActivity, "2");
            }
        });
    }

    /**
     * 设置大图点击跳转
     *
     * @param ivBigImg 大图控件
     * @param imgUrl   大图Url
     */
    private void setBigImgListener(ImageView ivBigImg, final String imgUrl) {
        // No listener is set for a null view or an empty URL. The tap opens the full-size viewer
        // and tells the activity not to record a stop for this navigation.
        if (ivBigImg != null && !BaseTools.isEmpty(imgUrl)) {
            ivBigImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewImage.startViewImage(mActivity, imgUrl);
                    TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
                }
            });
        }
    }

    /**
     * 设置产品图片
     */
    private void setImageViewSrc(String picUrl, ImageView ivPic) {
        // Product thumbnails all share options_goods_565, so the same placeholder appears for
        // empty, loading and failed images.
        imageLoader.displayImage(picUrl, ivPic, options_goods_565);
    }

    /**
     * 设置大图和其它图片,根据图片大图大小布局,防止闪动
     *
     * @param picUrl       图片Url
     * @param ivPic        图片对应显示控件
     * @param options      图片显示选项
     * @param isBackShow   图片为空时是否要显示
     */
    private void setBigImageView(String picUrl, final ImageView ivPic, DisplayImageOptions options,
                                 boolean isBackShow) {
        // A non-empty URL shows the view and loads with a listener that resizes it to
        // picMeasureWidth once the bitmap is known. This is the path for pictures whose size the
        // server did not send.
        if (!BaseTools.isEmpty(picUrl)) {
            ivPic.setVisibility(View.VISIBLE);
            imageLoader.displayImage(picUrl, ivPic, options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                    if (loadedImage != null) {
                        // When no width is known yet, the resize is posted to the view's queue,
                        // which runs after layout so getMeasuredWidth has a value. The measured
                        // width is then kept in the field for later rows.
                        if (picMeasureWidth <= 0) {
                            ivPic.post(new Runnable() {
                                @Override
                                public void run() {
                                    picMeasureWidth = ivPic.getMeasuredWidth();
                                    setScaleImageView(ivPic, loadedImage);
                                }
                            });
                        } else {
                            setScaleImageView(ivPic, loadedImage);
                        }
                    } else {
                        // A completed load with no bitmap clears the image and shows the default
                        // head background instead.
                        ivPic.setImageDrawable(null);
                        ivPic.setBackgroundResource(R.drawable.default_user_head);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure only the background is set. The image, if any, is left as the
                    // loader left it.
                    ivPic.setBackgroundResource(R.drawable.default_user_head);
                }


            });
        } else {
            // With an empty URL, isBackShow chooses between a visible placeholder (video cover)
            // and removing the view from layout (reply picture).
            if (isBackShow) {
                ivPic.setVisibility(View.VISIBLE);
                ivPic.setBackgroundResource(R.drawable.default_user_head);
            } else {
                ivPic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Convenience overload using the large-picture options. Reply pictures and video covers go
     * through it, and the mall card calls the four-argument form directly.
     */
    private void setBigImageView(String picUrl, ImageView ivPic, boolean isBackShow) {
        setBigImageView(picUrl, ivPic, OptionsManager.optionsPicLarge, isBackShow);
    }

    /**
     * 根据图片原始尺寸等比布局相应大小
     */
    private void setScaleImageView(ImageView ivPic, Bitmap loadedImage) {
        // The old drawable is cleared first, then width is fixed to picMeasureWidth and height is
        // scaled to the bitmap's aspect. The params object is edited in place and the new bitmap
        // is then set.
        ivPic.setImageDrawable(null);
        ViewGroup.LayoutParams params = ivPic.getLayoutParams();
        // Example: a 400x300 bitmap with picMeasureWidth 780 gives height 780*300/400 = 585.
        // Integer division rounds down.
        params.height = picMeasureWidth * loadedImage.getHeight() / loadedImage.getWidth();
        params.width = picMeasureWidth;
        ivPic.setImageBitmap(loadedImage);
    }

    /**
     * 设置对应控件的点击监听器
     *
     * @param v
     * @param commentsItem
     */
    private void setComponentListener(View v, TopicDetailCommentsItem commentsItem) {
        // The tag carries the item to the shared listener. Binding again replaces both tag and
        // listener, so a recycled row always acts on its current item.
        v.setTag(commentsItem);
        v.setOnClickListener(topicComponentListener);
    }

    /**
     * One listener instance for every row. It reads the item from the clicked view's tag and
     * branches on the view id, so only the ids handled here do anything.
     */
    private View.OnClickListener topicComponentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) v.getTag();
            // The head picture opens the author's profile by uid, posts topic time with code "4"
            // and records a detail click.
            if (v.getId() == R.id.iv_user_head_pic) {
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, commentsItem.uid);
                TopicDetailActivity.postTopicTime(mActivity, "4");
                //点击用户头像统计
                AnalyticsEvent.collectTopicDetailClick(mActivity, "" + commentsItem.tid, "18");
            } else if (v.getId() == R.id.tv_detail_item_like) {
                // A tourist login is sent to the login screen instead. Otherwise the like view is
                // saved under the comment id so updateLikeData can find it, and the request uses
                // the current is_like to choose like or unlike.
                if (!isJumpLoginAct()) {
                    saveViewById(commentsItem.id, v);
                    requestLike(bId, "" + commentsItem.tid, commentsItem.id, "" + commentsItem.floornum,
                            commentsItem.is_like);
                    AnalyticsEvent.collectTopicDetailClick(mActivity, "" + commentsItem.tid, "16");
                }
            } else if (v.getId() == R.id.tv_detail_item_reply) {
                // Logged-in users reach the reply screen only when isUserCanComment is set.
                // Otherwise a toast explains that the owner has closed replies. The reply screen
                // is started for a result with request code 12.
                if (!isJumpLoginAct()) {
                    if (isUserCanComment) {
                        TopicDetailActivity.setNotPostStopAndNotUpdateTime(mActivity);
                        ReplyTopicActivity.startActForResult(mActivity, topicItem, commentsItem, bId,
                                commentsItem.floornum, 12);
                    } else {
                        LmbToast.makeText(mActivity,"楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。",Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (v.getId() == R.id.tv_detail_item_accept) {
                // Accept asks for confirmation in requestAccept before any request is sent. Unlike
                // like and reply, no login check is made here.
                requestAccept(commentsItem.id, "" + commentsItem.tid);
            } else if (v.getId() == R.id.iv_detail_item_report) {
                // The report also goes through a confirm dialog before the request is sent.
                reportDialog(commentsItem);
            }
        }
    };

    /**
     * 判断是否要登陆
     *
     * @return true为跳转到登陆界面，false为不要跳转到登陆界面
     */
    private boolean isJumpLoginAct() {
        // Has a side effect: when the session is a tourist login it starts the login screen as
        // well as returning true. Callers skip their action in that case.
        boolean jumped;
        if (AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)) {
            AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
            jumped = true;
        } else {
            jumped = false;
        }
        return jumped;
    }

    /**
     * 举报楼层的对话框
     *
     * @param commentsItem
     */
    private void reportDialog(final TopicDetailCommentsItem commentsItem) {
        // The request and its analytics event fire only when the positive button is pressed.
        BaseTools.showConfirmDialog(mActivity, "你确定要举报该楼层吗？", R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestReport(commentsItem.id, "" + commentsItem.tid, commentsItem.floornum);
                        AnalyticsEvent.collectTopicDetailClick(mActivity, "" + commentsItem.tid, "17");
                    }
                }, false);
    }

    /**
     * 帖子或圈子数据初始化
     *
     * @param attrInfoItem 帖子或圈子数据
     * @param typeId
     */
    private void initBangOrTopicData(final ViewHolder holder, final TopicDetailAttrInfoItem attrInfoItem, final int typeId) {
        // Shows the group or topic card with the label "进入". Type 4 shows the nickname and
        // mid-size picture options. Types 7 and 8 show the member count with "人" appended and use
        // the group-head options.
        if (attrInfoItem != null) {
            holder.rlSkipGroupOrTopicParent.setVisibility(View.VISIBLE);
            holder.tvSkipGroupOrTopicAct.setText("进入");
            if (4 == typeId) {
                holder.tvSkipGroupOrTopicName.setText(attrInfoItem.nickname);
                imageLoader.displayImage(attrInfoItem.picture, holder.ivSkipGroupOrTopicPic, OptionsManager.optionsPicMidle);
            } else {
                holder.tvSkipGroupOrTopicName.setText(attrInfoItem.members + "人");
                imageLoader.displayImage(attrInfoItem.picture, holder.ivSkipGroupOrTopicPic, options_userHeade_565);
            }
            mActivity.setEmojiTextView(holder.tvSkipGroupOrTopicTitle, attrInfoItem.title);
            // The picture opens the full-size viewer and the rest of the card opens the target,
            // since the picture has its own listener.
            setBigImgListener(holder.ivSkipGroupOrTopicPic, attrInfoItem.picture);
            holder.rlSkipGroupOrTopicParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailActivity.postTopicTime(mActivity,"9");
                    // Type 4 opens the linked topic at the given floor. Types 7 and 8 act only
                    // when is_join is known: "1" opens the group chat and anything else opens the
                    // group member detail screen. A null is_join does nothing beyond
                    // postTopicTime.
                    switch (typeId) {
                        case 4://帖子
                            TopicDetailActivity.startTopicDetailAct(mActivity, "" + attrInfoItem.tid, attrInfoItem.floor, 3);
                            AnalyticsEvent.collectTopicLinkClick(mActivity, "8");
                            break;
                        case 7:
                        case 8://圈子
                            if (attrInfoItem.is_join != null) {
                                if ("1".equals(attrInfoItem.is_join)) {
                                    AppManagerWrapper.getInstance().getAppManger().startGroupChatActivity(mActivity, attrInfoItem.gid, attrInfoItem.title, "4");

                                } else {
                                    AppManagerWrapper.getInstance().getAppManger().startGroupChatDetailMemberNewFroResult(mActivity, attrInfoItem.gid, 0);
                                }
                                AnalyticsEvent.collectTopicLinkClick(mActivity, "8");
                            }
                            break;
                    }
                }
            });

            //入口统计
            if (4 == typeId) {
                AnalyticsEvent.collectTopicLinkClick(mActivity, "5");
            } else if (7 == typeId || 8 == typeId) {
                AnalyticsEvent.collectTopicLinkClick(mActivity, "7");
            }
        }
    }

    /**
     * 链接文字跳转数据
     *
     * @param attrInfoItem
     * @param typeId
     */
    private void initLinkTextViewData(ViewHolder holder, final TopicDetailAttrInfoItem attrInfoItem, final int typeId) {
        // Type 10 shows group_text and all other types show text. Analytics codes "3" and "4" are
        // both recorded on every bind, around the listener setup.
        if (attrInfoItem != null) {
            holder.tvSkipLinkText.setVisibility(View.VISIBLE);
            if (10 == typeId) {
                holder.tvSkipLinkText.setText(attrInfoItem.group_text);
            } else {
                holder.tvSkipLinkText.setText(attrInfoItem.text);
            }
            AnalyticsEvent.collectTopicLinkClick(mActivity, "3");
            holder.tvSkipLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicDetailActivity.postTopicTime(mActivity,"9");
                    // Types 2 and 3 both open the url in the in-app web view. Type 5 opens group
                    // buying with the grouponid, type 6 hands the url to the system, and type 100
                    // opens live content. Type 10 matches no case, so a tap only runs
                    // postTopicTime.
                    switch (typeId) {
                        case 2:
                            Intent intent2 = new Intent();
                            intent2.putExtra("url", attrInfoItem.url);
                            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(mActivity, intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent();
                            intent3.putExtra("url", attrInfoItem.url);
                            AppManagerWrapper.getInstance().getAppManger().startInsideWebView(mActivity, intent3);
                            break;
                        case 5:
                            Intent groupBuyIntent = new Intent();
                            groupBuyIntent.putExtra("group_buying_id", attrInfoItem.grouponid);
                            groupBuyIntent.putExtra("from_class", "topic");
                            AppManagerWrapper.getInstance().getAppManger().startGroupBuyingConfirmNewsActivity(mActivity, groupBuyIntent);
                            break;
                        case 6:
                            BaseTools.viewUri(mActivity, attrInfoItem.url);
                            break;
                        case 100://native 直播
                            // value格式为 "跳转类型:跳转id"
                            if (!TextUtil.isEmpty(attrInfoItem.value) && attrInfoItem.value.contains(":")) {
                                String[] array_url = attrInfoItem.value.split(":");
                                String jumptype = array_url[0];
                                String jumpid = array_url[1];
                                if ("1".equals(jumptype)) {
                                    AppManagerWrapper.getInstance().getAppManger().startLiveMainListActivity(mActivity,jumpid);
                                } else if ("2".equals(jumptype)) {
                                    AppManagerWrapper.getInstance().getAppManger().startLivePlayerActivity(mActivity, jumpid, "topic_" + mTid);
                                } else if ("3".equals(jumptype)) { // 回看
                                    AppManagerWrapper.getInstance().getAppManger().startLivePlaybackActivity(mActivity, jumpid, "topic_" + mTid);
                                } else if ("4".equals(jumptype)) {
                                    AppManagerWrapper.getInstance().getAppManger().startActivityPlayerByRoomId(mActivity, jumpid, "topic_" + mTid);
                                }
                            }
                            break;
                    }
                }
            });
            AnalyticsEvent.collectTopicLinkClick(mActivity, "4");
        }
    }

    /**
     * 商城相关的数据初始化
     */
    private void initMallData(TopicDetailCommentsItem commentItem, final ViewHolder holder) {
        // The whole bind is inside a catch-all, so any exception is printed and leaves whichever
        // card fields were already set.
        try {
            final String mallType = commentItem.attr_info.mall_type;
            // The empty check covers null, and the explicit null test comes first either way. An
            // empty mall_type leaves all cards hidden.
            if (mallType == null || BaseTools.isEmpty(mallType)) return;

            // Mall types 27 and 28 use the trial card with name, countdown, limited quantity,
            // price and thumbnail. The card's tag and click go to MallComponentListener.
            if ("27".equals(mallType) || "28".equals(mallType)) {
                holder.rlSkipTryoutParent.setVisibility(View.VISIBLE);
                mActivity.setEmojiTextView(holder.tvSkipTryoutName, commentItem.attr_info.goods_name);
                setEndTime(commentItem.attr_info.currtime, commentItem.attr_info.goods_endtime, holder.tvSkipTryoutEndTime);
                holder.tvSkipTryoutNums.setText("限量" + commentItem.attr_info.goods_amount + "份");
                holder.tvSkipTryoutPrice.setText("￥" + commentItem.attr_info.goods_price);
                setImageViewSrc(commentItem.attr_info.goods_thumb, holder.ivSkipTryoutPic);
                initMallListener(holder.rlSkipTryoutParent, commentItem.attr_info);
            } else if ("5".equals(mallType)) {
                // Type 5 shows the special-sale card only when is_promote is "1". Its picture goes
                // through setBigImageView with goods options, so it is sized after loading and
                // hidden when the thumbnail is empty.
                if ("1".equals(commentItem.attr_info.is_promote)) {
                    holder.rlSkipMallEspecialParent.setVisibility(View.VISIBLE);
                    mActivity.setEmojiTextView(holder.tvSkipMallEspecialName, commentItem.attr_info.goods_name);
                    setEndTime(commentItem.attr_info.currtime, commentItem.attr_info.goods_endtime, holder.tvSkipMallEspecialEndTime);

                    setBigImageView(commentItem.attr_info.goods_thumb, holder.ivSkipMallPic, OptionsManager.optionsTopicGoods,
                            false);
                    initMallListener(holder.rlSkipMallEspecialParent, commentItem.attr_info);
                } else {
                    holder.rlSkipMallEspecialParent.setVisibility(View.GONE);
                }
            } else if ("4".equals(mallType)) {
                // Mall types 4 and 6 reuse the goods card that typeid 1 uses, but with goods_price
                // and goods_name. Its click goes to the mall listener rather than a URL.
                holder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
                holder.tvSkipGoodsBuyPrice.setText("¥" + commentItem.attr_info.goods_price);
                mActivity.setEmojiTextView(holder.tvSkipGoodsBuyDesc, commentItem.attr_info.goods_name);
                setImageViewSrc(commentItem.attr_info.goods_thumb, holder.ivSkipGoodsPic);
                initMallListener(holder.rlSkipGoodsBuyParent, commentItem.attr_info);
            } else if ("6".equals(mallType)) {
                holder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
                holder.tvSkipGoodsBuyPrice.setText("¥" + commentItem.attr_info.goods_price);
                mActivity.setEmojiTextView(holder.tvSkipGoodsBuyDesc, commentItem.attr_info.goods_name);
                setImageViewSrc(commentItem.attr_info.goods_thumb, holder.ivSkipGoodsPic);
                initMallListener(holder.rlSkipGoodsBuyParent, commentItem.attr_info);
            } else {
                // Any other mall type becomes a plain text link. The mall listener still decides
                // where it goes from mall_type.
                holder.tvSkipLinkText.setVisibility(View.VISIBLE);
                holder.tvSkipLinkText.setText(commentItem.attr_info.text);
                initMallListener(holder.tvSkipLinkText, commentItem.attr_info);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置结束时间
     */
    private void setEndTime(long currtime, long goods_endtime, TextView tvSkipTryoutEndTime) {
        // The remaining time is the end time minus the server's current time. Zero or less shows
        // "已结束".
        long timeStamp = goods_endtime - currtime;
        if (0 >= timeStamp) {
            tvSkipTryoutEndTime.setText("已结束");
        } else {
            long day = Tools.calDay(timeStamp);
            String hour = Tools.calHour(timeStamp);
            String minute = Tools.calMinute(timeStamp);
            String sec = Tools.calSecond(timeStamp);
            String text = "距离结束:";
            // The largest non-empty unit decides the format, and missing higher units are filled
            // with "00". Example: day 0, empty hour, minute "05", second "09" gives
            // "距离结束:00:05:09". If all are empty only the prefix is shown.
            if (0 != day) {
                text += (day + "天") + hour + ":" + minute + ":" + sec;
            } else if (!BaseTools.isEmpty(hour)) {
                text += hour + ":" + minute + ":" + sec;
            } else if (!BaseTools.isEmpty(minute)) {
                text += "00:" + minute + ":" + sec;
            } else if (!BaseTools.isEmpty(sec)) {
                text += "00:00:" + sec;
            }
            tvSkipTryoutEndTime.setText(text);
        }
    }

    /**
     * One shared instance handles every mall card. It reads the TopicDetailAttrInfoItem that
     * initMallListener stored as the tag and opens a screen chosen by mall_type. Types with no
     * branch only run postTopicTime. Exceptions, including a wrong tag type, are printed and
     * swallowed.
     */
    private class MallComponentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                TopicDetailAttrInfoItem attrInfoItem = (TopicDetailAttrInfoItem) v.getTag();
                // postTopicTime is reached only when the tag holds an item with a mall_type.
                if (attrInfoItem != null && attrInfoItem.mall_type != null) {
                    TopicDetailActivity.postTopicTime(mActivity,"9");
                    if ("1".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MallMainActivity.class);
                        intent.putExtra("JumpMallRefer", "Topic");

                        mActivity.startActivity(intent);
                    } else if ("2".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, MallSpecialStore.class);
                        intent.putExtra("special_id", attrInfoItem.goods_id);

                        mActivity.startActivity(intent);
                    } else if ("3".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsListActivity.class);
                        Action action = new Action();
                        action.put("id", attrInfoItem.cid);

                        // The title extra is the keyword hint string. The Action carries the
                        // category id under "id".
                        intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(
                                R.string.goodslist_please_input_keyword));
                        intent.putExtra("android.intent.extra.ACTION", action);

                        mActivity.startActivity(intent);
                    } else if ("4".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("mallrefer", "topic");
                        intent.putExtra("goodsId", attrInfoItem.goods_id);

                        mActivity.startActivity(intent);
                    } else if ("5".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent(mActivity, SpecialListActivity.class);
                        intent.putExtra("id", attrInfoItem.goods_id);
                        intent.putExtra("mallrefer", "topic");

                        mActivity.startActivity(intent);
                    } else if ("6".equals(attrInfoItem.mall_type)) {
                        // Mall type 6 opens the same goods detail screen as type 4, but adds the
                        // seckill id as refId and secondKill true.
                        Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("refId", "" + attrInfoItem.skill_id);
                        intent.putExtra("mallrefer", "topic");
                        intent.putExtra("secondKill", true);
                        intent.putExtra("goodsId", attrInfoItem.goods_id);

                        mActivity.startActivity(intent);
                    } else if ("22".equals(attrInfoItem.mall_type)) {
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailActivity(mActivity,attrInfoItem.goods_id);
                    } else if ("23".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppManagerWrapper.getInstance().getAppManger().startTryoutIndexActivity(mActivity,intent);
                    } else if("25".equals(attrInfoItem.mall_type)){
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppManagerWrapper.getInstance().getAppManger().startTryoutSecGrabActivity(mActivity,intent);
                    } else if("26".equals(attrInfoItem.mall_type)){
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppManagerWrapper.getInstance().getAppManger().startTryoutApplyListActivity(mActivity,intent);
                    } else if("27".equals(attrInfoItem.mall_type)){
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("goodsid",attrInfoItem.goods_id);
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailSecondGrabAct(mActivity,intent);
                    } else if("28".equals(attrInfoItem.mall_type)){
                        AppManagerWrapper.getInstance().getAppManger().startTryOutGoodsDetailApplyTryOut(mActivity,attrInfoItem.goods_id);
                    } else if("29".equals(attrInfoItem.mall_type)){
                        AppManagerWrapper.getInstance().getAppManger().startTryoutEssenceActivity(mActivity,null);
                    } else if("30".equals(attrInfoItem.mall_type)){
                        AppManagerWrapper.getInstance().getAppManger().startTryoutReportListActivity(mActivity,attrInfoItem.trycenter_id,attrInfoItem.trycenter_typeid);
                    } else if("31".equals(attrInfoItem.mall_type)) {
                        Intent intent = new Intent( mActivity, IntegralPointSeckill.class );
                        intent.putExtra( "seckillId", attrInfoItem.skill_id );
                        intent.putExtra( "goods_id", attrInfoItem.goods_id );
                        mActivity.startActivity( intent );
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Created with the adapter so all rows share one listener object and binding allocates nothing
     * new.
     */
    private MallComponentListener mallSkipComponentListener = new MallComponentListener();

    /**
     * Tag and listener are replaced together, so a recycled view always opens its current item.
     */
    private void initMallListener(View view, TopicDetailAttrInfoItem mallAttrInfoItem) {
        view.setTag(mallAttrInfoItem);
        view.setOnClickListener(mallSkipComponentListener);
    }


    /**
     * Created once per inflated row and reused through the row's tag. Any view absent from the
     * chosen layout stays null here. Besides view references it holds the row's vote selection
     * state, which lasts as long as the holder.
     */
    static class ViewHolder {
        private TextView tvUserFloor;
        private TextView tvUserBabyAge, tvUserName;
        private ImageView ivUserLevel, ivUserHeadPic;
        private ImageView ivAnsRequestionPic;      //问答问题图片
        private LinearLayout llAnsRequestOtherParent; //问答其他标签数据父容器
        private TextView tvUserReplyContent;
        private ImageView ivReplyPic;       //回复图
        private ImageView ivReplyLongPicIcon;    //长图标识
        private ImageView ivUserIdentityPic;     //用户身份标识
        private RelativeLayout rlReplyLongPicParent;   //长图控件的父容器


        private LinearLayout llUserRepliedParent;       //被回复楼层内容区
        private TextView tvUserRepliedFloor;            //被回复楼层
        private TextView tvUserRepliedBabyAge;          //被回复宝宝年龄
        private TextView tvUserRepliedName;             //被回复宝妈昵称
        private TextView tvUserRepliedContent;          //被回复楼层内容

        private TextView tvDetailItemPublishTime;       //回复发表时间
        private ImageView ivDetailItemReport;           //举报
        private TextView tvDetailItemLike;              //顶
        private TextView tvDetailItemReplyNum;          //回复数
        private TextView tvDetailItemAccept;            //采纳为答案

        private RelativeLayout rlSkipGoodsBuyParent;//商品推荐
        private ImageView ivSkipGoodsPic;
        private TextView tvSkipGoodsBuyDesc;
        private TextView tvSkipGoodsBuyPrice;
        private TextView tvSkipGoodsClickBuy;


        private RelativeLayout rlSkipGroupOrTopicParent;    //跳帖子或圈子布局
        private ImageView ivSkipGroupOrTopicPic;    //跳帖子或圈子图片
        private TextView tvSkipGroupOrTopicTitle;   //跳帖子或圈子标题
        private TextView tvSkipGroupOrTopicAct;
        private TextView tvSkipGroupOrTopicName;

        //--------------商城--------------
        private RelativeLayout rlSkipTryoutParent;//试用
        private ImageView ivSkipTryoutPic;
        private TextView tvSkipTryoutName;
        private TextView tvSkipTryoutNums;
        private TextView tvSkipTryoutPrice;
        private TextView tvSkipTryoutEndTime;

        private RelativeLayout rlSkipMallEspecialParent;    //限时特卖
        private ImageView ivSkipMallPic;
        private TextView tvSkipMallEspecialName;
        private TextView tvSkipMallEspecialEndTime;


        private RelativeLayout rlSkipVedioParent;   //跳视频布局
        private ImageView ivSkipVedioPic;

        private TextView tvSkipLinkText;
        /**
         * A bordered white box built once per holder. The same Drawable instance backs both the
         * group card and the trial card.
         */
        private Drawable bg_box;
        /**
         * May be null for layouts without the vote include. Its tag becomes Boolean true once
         * results have been shown in it.
         */
        private View mVoteView;




        /**
         * In single-choice votes, the option image currently marked selected. Its tag holds the
         * option value so the previous choice can be unmarked.
         */
        private ImageView mOldSingleImg;
        private boolean isSingleVote = false;       //是否为单选投票
        private Button mBtnVote;                    //投票按钮
        private String mCid;                  //回复ID
        /**
         * Defaults to 1 until initVoteView copies max_count from the server.
         */
        private int mVoteMaxCount = 1;          //最大选择数限制
        private String mVoteMaxCountText;  //最大该选择数文本
        /**
         * Option values picked so far, in tap order. clickDoVote joins them with commas.
         */
        private ArrayList<String> mVoteSelectItems = new ArrayList<>();  //保存选择的数组


        public ViewHolder(View convertView) {
            // Colours come from the current skin when the holder is built, so later skin changes
            // affect only newly inflated rows.
            bg_box = BaseTools.getBorder(1, 0, SkinUtil.getColorByName("card_edge"),
                    SkinUtil.getColorByName("bg_white"), 0, 0);
            tvUserFloor = (TextView) convertView.findViewById(R.id.tv_user_floor);
            tvUserBabyAge = (TextView) convertView.findViewById(R.id.tv_user_baby_older);
            tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);

            ivUserLevel = (ImageView) convertView.findViewById(R.id.iv_user_level);
            ivUserHeadPic = (ImageView) convertView.findViewById(R.id.iv_user_head_pic);
            ivAnsRequestionPic = (ImageView) convertView.findViewById(R.id.iv_answer_requestion_pic);
            llAnsRequestOtherParent = (LinearLayout) convertView.findViewById(R.id.ll_answer_other_parent);

            tvUserReplyContent = (TextView) convertView.findViewById(R.id.tv_user_reply_content);
            ivReplyPic = (ImageView) convertView.findViewById(R.id.iv_user_reply_pic);
            ivReplyLongPicIcon = (ImageView) convertView.findViewById(R.id.iv_user_reply_long_pic_tip);

            ivUserIdentityPic = (ImageView) convertView.findViewById(R.id.iv_topic_user_identify);
            rlReplyLongPicParent = (RelativeLayout) convertView.findViewById(R.id.rl_reply_long_pic_parent);

            SkinUtil.setBackgroudAndColor(tvUserFloor, "tzxq_lou_bj_lmb", "gray_f");

            llUserRepliedParent = (LinearLayout) convertView.findViewById(R.id.ll_user_be_replied_content_parent);
            tvUserRepliedFloor = (TextView) convertView.findViewById(R.id.tv_user_be_replied_floor);
            tvUserRepliedBabyAge = (TextView) convertView.findViewById(R.id.tv_user_be_replied_baby_older);
            tvUserRepliedName = (TextView) convertView.findViewById(R.id.tv_user_be_replied_name);
            tvUserRepliedContent = (TextView) convertView.findViewById(R.id.tv_user_be_replied_content);
            SkinUtil.setBackground(llUserRepliedParent, "bg_3");
            SkinUtil.setBackgroudAndColor(tvUserRepliedFloor, "tzxq_lou_bj_lmb", "gray_f");
            SkinUtil.setTextColor(tvUserRepliedBabyAge, "gray_d5");
            SkinUtil.setTextColor(tvUserRepliedName, "gray_9");
            SkinUtil.setTextColor(tvUserRepliedContent, "gray_9");

            tvDetailItemPublishTime = (TextView) convertView.findViewById(R.id.tv_detail_item_publish_time);
            ivDetailItemReport = (ImageView) convertView.findViewById(R.id.iv_detail_item_report);
            tvDetailItemLike = (TextView) convertView.findViewById(R.id.tv_detail_item_like);
            tvDetailItemReplyNum = (TextView) convertView.findViewById(R.id.tv_detail_item_reply);
            tvDetailItemAccept = (TextView) convertView.findViewById(R.id.tv_detail_item_accept);
            SkinUtil.setTextColor(tvDetailItemPublishTime, "gray_9");
            SkinUtil.setTextColor(tvDetailItemLike, "gray_9");
            Drawable drawable = SkinUtil.getdrawableByName("tzxq_reply");
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvDetailItemReplyNum.setCompoundDrawables(drawable, null, null, null);
            }
            SkinUtil.setImageSrc(ivDetailItemReport, "tzxq_report");

            //商品推荐布局
            rlSkipGoodsBuyParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_goods_buy_parent);
            ivSkipGoodsPic = (ImageView) convertView.findViewById(R.id.iv_skip_goods_pic);
            tvSkipGoodsBuyDesc = (TextView) convertView.findViewById(R.id.tv_skip_goods_buy_desc);
            tvSkipGoodsBuyPrice = (TextView) convertView.findViewById(R.id.tv_skip_goods_buy_price);
            tvSkipGoodsClickBuy = (TextView) convertView.findViewById(R.id.tv_skip_goods_click_buy);
            SkinUtil.setBackground(rlSkipGoodsBuyParent, "bg_3");
            SkinUtil.setTextColor(tvSkipGoodsBuyDesc, "gray_5");
            SkinUtil.setTextColor(tvSkipGoodsBuyPrice, "red_1");
            SkinUtil.setTextColor(tvSkipGoodsClickBuy, "gray_f");

            //帖子或圈子布局
            rlSkipGroupOrTopicParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_group_parent);
            ivSkipGroupOrTopicPic = (ImageView) convertView.findViewById(R.id.iv_skip_group_pic);
            tvSkipGroupOrTopicTitle = (TextView) convertView.findViewById(R.id.tv_skip_group_title);
            tvSkipGroupOrTopicAct = (TextView) convertView.findViewById(R.id.tv_skip_group_act);
            tvSkipGroupOrTopicName = (TextView) convertView.findViewById(R.id.tv_skip_group_name);
            rlSkipGroupOrTopicParent.setBackgroundDrawable(bg_box);
            SkinUtil.setTextColor(tvSkipGroupOrTopicTitle, "gray_5");
            SkinUtil.setTextColor(tvSkipGroupOrTopicAct, "gray_f");
            SkinUtil.setTextColor(tvSkipGroupOrTopicName, "gray_9");
            // The nine-patch is applied to both buttons only when the skin provides it. Otherwise
            // the layout's own background stays.
            if (SkinUtil.getNinePatchDrawable("tzxq_button") != null) {
                SkinUtil.setBackgroundNinePatch(tvSkipGroupOrTopicAct, "tzxq_button");
                SkinUtil.setBackgroundNinePatch(tvSkipGoodsClickBuy, "tzxq_button");
            }

            //-------------试用-----------
            rlSkipTryoutParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_tryout_parent);
            ivSkipTryoutPic = (ImageView) convertView.findViewById(R.id.iv_skip_tryout_pic);
            tvSkipTryoutName = (TextView) convertView.findViewById(R.id.tv_skip_tryout_name);
            tvSkipTryoutNums = (TextView) convertView.findViewById(R.id.tv_skip_tryout_nums);
            tvSkipTryoutPrice = (TextView) convertView.findViewById(R.id.tv_skip_tryout_price);
            tvSkipTryoutEndTime = (TextView) convertView.findViewById(R.id.tv_skip_tryout_end_time);
            rlSkipTryoutParent.setBackgroundDrawable(bg_box);
            SkinUtil.setTextColor(tvSkipTryoutName, "gray_5");
            SkinUtil.setTextColor(tvSkipTryoutNums, "red_1");
            SkinUtil.setTextColor(tvSkipTryoutPrice, "gray_d5");
            SkinUtil.setTextColor(tvSkipTryoutEndTime, "gray_9");

            //限时特卖布局
            rlSkipMallEspecialParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_mall_parent);
            ivSkipMallPic = (ImageView) convertView.findViewById(R.id.iv_skip_mall_pic);
            tvSkipMallEspecialName = (TextView) convertView.findViewById(R.id.tv_skip_mall_name);
            tvSkipMallEspecialEndTime = (TextView) convertView.findViewById(R.id.tv_skip_mall_end_time);
            SkinUtil.setBackground(rlSkipMallEspecialParent, "bg_3");
            SkinUtil.setTextColor(tvSkipMallEspecialName, "red_1");
            SkinUtil.setTextColor(tvSkipMallEspecialEndTime, "gray_9");

            rlSkipVedioParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_vedio_parent);
            ivSkipVedioPic = (ImageView) convertView.findViewById(R.id.iv_skip_vedio_pic);

            tvSkipLinkText = (TextView) convertView.findViewById(R.id.tv_skip_link_text);
            Drawable drawableLeft = SkinUtil.getdrawableByName("tzxq_link");
            // setBounds is required for setCompoundDrawables to draw the link icon. With no skin
            // drawable the text view keeps whatever the layout gave it.
            if (drawableLeft != null) {
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tvSkipLinkText.setCompoundDrawables(drawableLeft, null, null, null);
            }

            mVoteView = convertView.findViewById(R.id.include_vote_item);

        }
    }


    /**
     * 初始化投票布局,未投票时显示可选项,已投票或已过期时显示结果
     */
    private void initVoteView(VoteDataInfo voting_info, final ViewHolder holder) {
        // Shows the vote only when the info and its options exist. Otherwise the include is hidden
        // when it exists.
        if (voting_info != null && voting_info.options != null) {
            holder.mVoteView.setVisibility(View.VISIBLE);
            // A Boolean true tag means this view already showed results, from a finished vote or
            // an earlier results bind. Such a view goes straight to the results branch.
            Object tagVoted = holder.mVoteView.getTag();
            boolean isTagVoted = false;
            if (tagVoted != null) {
                isTagVoted = (Boolean) tagVoted;
            }
            AnalyticsEvent.collectTopicLinkClick(mActivity, "11");
            // The selectable form is shown only when the view has not shown results and the server
            // reports the vote as neither cast nor expired. The vote's tid, choice mode, limit,
            // limit text and cid are copied into shared and holder state for the click handlers.
            if (!isTagVoted && !voting_info.isVoted() && !voting_info.isOutDate()) {
                mTid = voting_info.tid;
                holder.isSingleVote = voting_info.isSingleSelection();
                holder.mVoteMaxCount = voting_info.max_count;
                holder.mVoteMaxCountText = voting_info.max_count_text;
                holder.mCid = voting_info.cid;
                TextView tv_vote_title = (TextView) holder.mVoteView.findViewById(R.id.tv_vote_title);
                TextView tv_max_count = (TextView) holder.mVoteView.findViewById(R.id.tv_max_count);
                TextView tv_end_time = (TextView) holder.mVoteView.findViewById(R.id.tv_end_time);
                TextView tv_in_total = (TextView) holder.mVoteView.findViewById(R.id.tv_in_total);
                holder.mBtnVote = (Button) holder.mVoteView.findViewById(R.id.btn_vote);
                holder.mBtnVote.setVisibility(View.VISIBLE);
                holder.mVoteView.findViewById(R.id.lay_recent_user).setVisibility(View.GONE);
                tv_vote_title.setText(voting_info.title);
                tv_max_count.setText(voting_info.max_count_text);
                tv_end_time.setText(voting_info.end_time_text);
                tv_in_total.setText(voting_info.total + " 人参与");
                if (voting_info.options != null) {
                    LinearLayout layItemVoteChice = (LinearLayout) holder.mVoteView.findViewById(R.id.lay_vote_chice);
                    // Option rows are rebuilt on every bind, so a recycled view never shows
                    // another vote's options.
                    layItemVoteChice.removeAllViews();
                    for (int i = 0; i < voting_info.options.size(); i++) {
                        VoteDataInfo.Options info = voting_info.options.get(i);
                        View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, null);
                        item_view.setTag(info);
                        layItemVoteChice.addView(item_view);
                        ImageView iv_vote_pic = (ImageView) item_view.findViewById(R.id.iv_vote_pic);
                        ImageView iv_vote_select = (ImageView) item_view.findViewById(R.id.iv_vote_select);
                        TextView tv_vote_content = (TextView) item_view.findViewById(R.id.tv_vote_content);
                        tv_vote_content.setText(info.text);
                        if (!TextUtil.isEmpty(info.img)) {
                            iv_vote_pic.setVisibility(View.VISIBLE);
                            imageLoader.displayImage(info.img, iv_vote_pic);
                        }
                        // The option value is stored as the select image's tag.
                        // clickItemSelectVote reads it back as a String.
                        iv_vote_select.setTag(info.val);
                        iv_vote_select.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clickItemSelectVote((ImageView) v, holder);
                            }
                        });
                        SkinUtil.setTextColor(item_view.findViewById(R.id.tv_vote_content), "gray_2");
                        SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_count), "gray_9");
                        SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_percent), "vote_text");
                        SkinUtil.setBackground(item_view.findViewById(R.id.item_bg), "vote2");
                        SkinManager.getInstance().injectSkin(item_view);
                    }
                }
                // The vote button reads the holder's selection when tapped, so it always submits
                // the latest picks.
                holder.mBtnVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickDoVote(holder);
                    }
                });
            } else {
                // Expired, already cast, or previously shown results all render the read-only
                // results view.
                initIsVotedView(voting_info, holder.mVoteView);
            }
        } else if (holder.mVoteView != null) {
            holder.mVoteView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示投票结果
     */
    private void initIsVotedView(VoteDataInfo voting_info, View mVoteView) {
        // Hides the vote button and sets the view's tag to true before filling it, so later binds
        // of this view skip the selectable form. Options are rebuilt with progress bar, count and
        // percent, and a tick on options with is_selected 1.
        TextView tv_vote_title = (TextView) mVoteView.findViewById(R.id.tv_vote_title);
        TextView tv_max_count = (TextView) mVoteView.findViewById(R.id.tv_max_count);
        TextView tv_end_time = (TextView) mVoteView.findViewById(R.id.tv_end_time);
        TextView tv_in_total = (TextView) mVoteView.findViewById(R.id.tv_in_total);
        mVoteView.findViewById(R.id.btn_vote).setVisibility(View.GONE);
        mVoteView.setTag(Boolean.valueOf(true));
        tv_vote_title.setText(voting_info.title);
        tv_max_count.setText(voting_info.max_count_text);
        tv_end_time.setText(voting_info.end_time_text);
        tv_in_total.setText(voting_info.total + " 人参与");
        if (voting_info.options != null) {
            LinearLayout mLayVoteChice = (LinearLayout) mVoteView.findViewById(R.id.lay_vote_chice);
            mLayVoteChice.removeAllViews();
            for (int i = 0; i < voting_info.options.size(); i++) {
                VoteDataInfo.Options info = voting_info.options.get(i);
                View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_vote, null);
                item_view.setTag(info);
                mLayVoteChice.addView(item_view);
                ImageView iv_vote_pic = (ImageView) item_view.findViewById(R.id.iv_vote_pic);
                TextView tv_vote_content = (TextView) item_view.findViewById(R.id.tv_vote_content);
                item_view.findViewById(R.id.iv_vote_select).setVisibility(View.GONE);
                VoteProgressBar pb_vote = (VoteProgressBar) item_view.findViewById(R.id.pb_vote);
                item_view.findViewById(R.id.lay_vote_select_result).setVisibility(View.VISIBLE);
                ImageView iv_vote_is_select = (ImageView) item_view.findViewById(R.id.iv_vote_is_select);
                TextView tv_option_count = (TextView) item_view.findViewById(R.id.tv_option_count);
                TextView tv_option_percent = (TextView) item_view.findViewById(R.id.tv_option_percent);
                tv_vote_content.setText(info.text);
                pb_vote.setProgress(info.percent);
                tv_option_count.setText(info.count + " 票");
                tv_option_percent.setText(info.percent + "%");
                if (!TextUtil.isEmpty(info.img)) {
                    iv_vote_pic.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(info.img, iv_vote_pic);
                }
                if (1 == info.is_selected) {
                    iv_vote_is_select.setVisibility(View.VISIBLE);
                }
                SkinUtil.setTextColor(item_view.findViewById(R.id.tv_vote_content), "gray_2");
                SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_count), "gray_9");
                SkinUtil.setTextColor(item_view.findViewById(R.id.tv_option_percent), "vote_text");
                SkinUtil.setBackground(item_view.findViewById(R.id.item_bg), "vote2");
                SkinManager.getInstance().injectSkin(item_view);
            }
        }
        if (voting_info.recently_users != null) {
            LinearLayout mLayRecentlyUser = (LinearLayout) mVoteView.findViewById(R.id.lay_recent_user);
            mLayRecentlyUser.setVisibility(View.VISIBLE);
            mLayRecentlyUser.removeAllViews();
            // The bound i <= 6 allows indexes 0 to 6, so at most seven avatars appear. For
            // example, ten recent users show the first seven.
            for (int i = 0; i < voting_info.recently_users.size() && i <= 6; i++) {
                VoteDataInfo.Recently_users info = voting_info.recently_users.get(i);
                View item_view = LayoutInflater.from(mActivity).inflate(R.layout.item_recently_user, null);
                item_view.setTag(info);
                mLayRecentlyUser.addView(item_view);
                ImageView iv_user = (ImageView) item_view.findViewById(R.id.iv_user);
                imageLoader.displayImage(info.face, iv_user, OptionsManager.roundedGroup_headOptions);
                item_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is read back from the avatar row's tag, and the numeric uid is
                        // turned into a string for the profile screen.
                        VoteDataInfo.Recently_users user = (VoteDataInfo.Recently_users) v.getTag();
                        AppManagerWrapper.getInstance().getAppManger().startUserActivity(mActivity, null, "" + user.uid);
                        AnalyticsEvent.collectTopicLinkClick(mActivity, "13");
                    }
                });
            }
        }
    }

    /**
     * 点击投票选项
     */
    private void clickItemSelectVote(ImageView v, ViewHolder holder) {
        // Toggles one option's selection for this holder and repaints its image. Multi-choice adds
        // or removes the value. Single-choice swaps the previous pick for the new one. The vote
        // button's enabled look is then refreshed.
        String val = (String) v.getTag();
        if (!holder.isSingleVote) {//不是单选
            boolean is_select = false;
            for (String select_id : holder.mVoteSelectItems) {
                if (select_id.equals(val)) {
                    is_select = true;
                    break;
                }
            }
            if (is_select) {
                holder.mVoteSelectItems.remove(val);
                v.setImageResource(R.drawable.vote_normal);
            } else if (!holder.isSingleVote && holder.mVoteMaxCount == holder.mVoteSelectItems.size()) {
                mActivity.showShortToast(holder.mVoteMaxCountText);
            } else {
                holder.mVoteSelectItems.add(val);
                if (SkinUtil.getdrawableByName("vote_select") != null) {
                    v.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                } else {
                    v.setImageResource(R.drawable.vote_select);
                }
            }
        } else {
            // Tapping the only picked value clears it. Any other tap first unmarks and removes the
            // previous pick through mOldSingleImg, so at most one value stays selected.
            if (holder.mVoteSelectItems.size() == 1 && val.equals(holder.mVoteSelectItems.get(0))) {
                holder.mVoteSelectItems.remove(val);
                v.setImageResource(R.drawable.vote_normal);
                holder.mOldSingleImg = null;
            } else {
                if (holder.mOldSingleImg != null) {
                    String old_val = (String) holder.mOldSingleImg.getTag();
                    holder.mVoteSelectItems.remove(old_val);
                    holder.mOldSingleImg.setImageResource(R.drawable.vote_normal);
                }

                holder.mVoteSelectItems.add(val);
                if (SkinUtil.getdrawableByName("vote_select") != null) {
                    v.setImageDrawable(SkinUtil.getdrawableByName("vote_select"));
                } else {
                    v.setImageResource(R.drawable.vote_select);
                }
                holder.mOldSingleImg = v;
            }
        }

        // An empty selection makes the button unclickable with the grey background. Any selection
        // enables it with the skin's red drawable or the bundled fallback.
        if (holder.mVoteSelectItems.isEmpty()) {
            holder.mBtnVote.setClickable(false);
            holder.mBtnVote.setBackgroundResource(R.drawable.btn_vote_gray);
        } else {
            holder.mBtnVote.setClickable(true);
            if (SkinUtil.getdrawableByName("btn_vote_red") != null) {
                holder.mBtnVote.setBackgroundDrawable(SkinUtil.getdrawableByName("btn_vote_red"));
            } else {
                holder.mBtnVote.setBackgroundResource(R.drawable.btn_vote_red);
            }
        }
    }

    /**
     * 点击立即投票
     */

    private void clickDoVote(ViewHolder holder) {
        // The empty case only shows a toast, since the button may still be clickable. For example,
        // picks "2" and "5" are sent as "2,5".
        if (holder.mVoteSelectItems.size() == 0) {
            mActivity.showShortToast("请选择投票选项");
        } else {
            StringBuilder option_builder = new StringBuilder();
            for (int i = 0; i < holder.mVoteSelectItems.size(); i++) {
                option_builder.append(holder.mVoteSelectItems.get(i));
                if (i < holder.mVoteSelectItems.size() - 1) {
                    option_builder.append(",");
                }
            }
            // The vote view is parked under the cid so respVoteResult can redraw it as results
            // when the response arrives.
            saveViewById(holder.mCid, holder.mVoteView);
            actionReqVoteResult(mLoginUid, mTid, holder.mCid, option_builder.toString());
            AnalyticsEvent.collectTopicLinkClick(mActivity, "12");

        }
    }

    /**
     * 提交投票请求
     */
    private void actionReqVoteResult(String uid, String tid, String cid, String opition) {
        // Queues the vote on the shared executor with REQ_TYPE_VOTE_RESULT. Unlike requestNetWork
        // it runs without the connectivity check.
        String url = BaseDefine.host + "/topic-vote/result";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("mvc", "1");
        params.put("uid", uid);
        params.put("tid", tid);
        params.put("cid", cid);
        params.put("options", opition);
        executorService.execute(new LmbRequestRunabel(mActivity, REQ_TYPE_VOTE_RESULT, url, params, this));
    }

    /**
     * 处理投票结果
     */
    private void respVoteResult(String result, String cid) {
        // The response is parsed into a VoteDataInfo. ret "0" redraws the parked view as results,
        // and any other ret shows the server message.
        LmbRequestResult<VoteDataInfo> dataResult = GsonDealWith.parseLmbResult(result, VoteDataInfo.class);
        if ("0".equals(dataResult.ret)) {
            View mVoteView = getViewById(cid);
            initIsVotedView(dataResult.data, mVoteView);
        } else {
            mActivity.showShortToast(dataResult.msg);
        }
    }

    /**
     * 设置并开启请求对应任务
     *
     * @param url   请求地址
     * @param params    请求参数
     * @param flag      请求标识(需区分开)
     * @param isUseOldInterface 是否使用老接口
     */
    private void requestNetWork(String url, LinkedHashMap<String, String> params, int flag, boolean isUseOldInterface) {
        // Without a network only a toast is shown and no request or loading dialog starts.
        // Otherwise the request runs on the shared executor and reports back to this adapter with
        // the given flag.
        if (!BaseTools.isNetworkAvailable(mActivity)) {
            LmbToast.makeText(mActivity, R.string.network_no_available, Toast.LENGTH_SHORT).show();
        } else {
            executorService.execute(new LmbRequestRunabel(mActivity, flag, url, params, this, isUseOldInterface));
        }
    }

    /**
     * 标记或取消标注请求参数整合
     * @param tid       帖子ID
     * @param replyId   回复ID
     * @param floor     楼层
     * @return  返回对应的参数
     */
    public LinkedHashMap<String, String> getMarkTopicHashMap(String tid, String replyId, int floor) {
        // Floor 0 always sends cid "0" whatever replyId is. Example: tid "88", reply "501", floor
        // 0 gives tid=88, floor=0, cid=0, while floor 3 gives cid=501.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tid", tid);
        params.put("floor", "" + floor);
        if (floor == 0) {
            params.put("cid", "0");
        } else {
            params.put("cid", replyId);
        }
        return params;
    }
    /**
     * 请求标记或标注主题帖
     *
     * @param tid
     * @param replyId
     * @param floor
     */
    private void reqMarkTopic(String tid, String replyId, int floor) {
        // Sent with type 3. onSuccess shows the server message or a default marked notice.
        LinkedHashMap<String, String> params = getMarkTopicHashMap(tid, replyId, floor);
        requestNetWork(BaseDefine.host + "/user/mark/comment", params, 3, false);

    }

    /**
     * 删除回复
     *
     * @param replyId
     */
    private void reqDeleteTopicReply(final String replyId, final String tid) {
        // The request is sent only on confirmation, with type 2. onSuccess then finds the view
        // parked under the same cid and removes its tagged item from the list.
        BaseTools.showConfirmDialog(mActivity, "您确定删除该回复？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("tid", tid);
                params.put("cid", replyId);
                requestNetWork(BaseDefine.host + "/user/request/delcomment", params, 2, false);
            }
        }, false);
    }

    /**
     * On confirmation, sends the accept request with type 5. On success onSuccess calls
     * adoptListener with a null view.
     */
    protected void requestAccept(final String id, final String tid) {
        BaseTools.showConfirmDialog(mActivity, "您确定要采纳此回复为答案吗？", R.string.dialog_confirm,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        LinkedHashMap<String, String> params = new LinkedHashMap<>();
                        params.put("tid", tid);
                        params.put("cid", id);
                        params.put("mvc", "1");
                        requestNetWork(BaseDefine.host + "/topic-detail/accept", params, 5, false);
                    }
                }, false);
    }


    /**
     * 圈子或话题帖举报
     */
    private void requestReport(String cid, String tid, int floor) {
        // Uses the same floor-0 rule as getMarkTopicHashMap: floor 0 reports with cid "0".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("tid", tid);
        if (floor == 0) {
            params.put("cid", "0");
        } else {
            params.put("cid", cid);
        }
        params.put("floor", "" + floor);
        requestNetWork(BaseDefine.host + "/topic/report", params, 1, false);
    }

    /**
     * 点赞或取消点赞请求
     */
    private void requestLike(String bid, String tid, String cid, String floor, int isLike) {
        String url;
        // isLike 0 calls the add endpoint and any other value the unlike endpoint. An empty or "0"
        // cid sends an empty floor.
        if (isLike == 0) {// 0表示没有赞 1表示已经赞过
            url = BaseDefine.host + "/like/add";
        } else {
            url = BaseDefine.host + "/like/unlike";
        }
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<>();
        hashMap.put("bid", bid);
        hashMap.put("pid", tid);
        hashMap.put("cid", cid);
        if (TextUtils.isEmpty(cid) || "0".equals(cid))
            hashMap.put("floor", "");
        else
            hashMap.put("floor", floor);

        // Type 4, with the old-interface flag set to true, unlike the other actions. It runs
        // without the connectivity check in requestNetWork.
        executorService.execute(new LmbRequestRunabel(mActivity, 4, url, hashMap, this, true));
    }

    @Override
    public void onStart(int type) {
        // Every request type shows the same loading dialog, so overlapping requests share it.
        mActivity.showLoadingDialog(mActivity);
    }

    @Override
    public void onFault(int type, String url, String result) {
        // A failed request only hides the loading dialog. No toast is shown and any view parked
        // for it stays in saveLikeViewMap.
        mActivity.dismissLoading(mActivity);
    }

    @Override
    public void onSuccess(int type, String url, Map<String, String> params, String result) {
        mActivity.dismissLoading(mActivity);
        // The loading dialog is hidden first for every type. The result is then parsed
        // generically, and only ret "0" dispatches by type. Any other ret shows the server message
        // when there is one.
        LmbRequestResult retData = com.lanravo.domain.GsonDealWith.parseReqRetData(mActivity, result, false);
        if ("0".equals(retData.ret)) {
            switch (type) {
                case 1:
                    LmbToast.makeText(mActivity, "感谢您的举报，我们会核实情况后做出严肃处理", Toast.LENGTH_SHORT).show();
                    break;
                case 2://删除回复
                    // The removal broadcast is sent before the list changes. If the parked view or
                    // its tagged item is missing, the list is left as is.
                    TopicDetailBaseFragment.sendDeleteCommentAnimBroadcast(mActivity, TipsInfo.getTipsMsg(result));
                    View view = getViewById(params.get("cid"));
                    if (view != null) {
                        TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) view.getTag();
                        if (commentsItem != null) {
                            allCommentList.remove(commentsItem);
                            notifyDataSetChanged();
                        }
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(retData.msg))
                        LmbToast.makeText(mActivity, retData.msg, Toast.LENGTH_SHORT).show();
                    else
                        LmbToast.makeText(mActivity, "已标记，请到个人主页-记录查看", Toast.LENGTH_SHORT).show();
                    break;
                case 4://点赞
                    updateLikeData(params, result);
                    break;
                case 5://采纳问题
                    LmbToast.makeText(mActivity, "采纳成功", Toast.LENGTH_SHORT).show();
                    // The listener receives null, so its handler must not depend on the view
                    // argument.
                    adoptListener.onClick(null);
                    break;
                case REQ_TYPE_VOTE_RESULT://投票后的结果
                    String cid = params.get("cid");
                    respVoteResult(result, cid);
                    break;
            }
        } else if (!TextUtils.isEmpty(retData.msg)) {
            LmbToast.makeText(mActivity, retData.msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新点赞数据及界面
     *
     * @param params
     * @param result
     */
    private void updateLikeData(Map<String, String> params, String result) {
        // The view comes from saveLikeViewMap by the request's cid and must be a TextView. Its tag
        // is the item set by setComponentListener.
        View view = getViewById(params.get("cid"));
        if (view != null && view instanceof TextView) {
            TextView tvLike = (TextView) view;
            TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) view.getTag();
            try {
                // The new count comes from the text already shown, not from the server. Example:
                // "12" becomes 13 on like or 11 on unlike. Non-numeric text throws, is caught, and
                // leaves both the item and the icon unchanged.
                int likeNum = Integer.valueOf(tvLike.getText().toString());
                if (commentsItem.is_like == 0) {
                    commentsItem.is_like = 1;
                    likeNum++;

                    Drawable drawable1 = SkinUtil.getdrawableByName("tzxq_praise_high_lmb");
                    if (drawable1 != null) {
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable1, null, null, null);
                    } else {
                        setTextviewLeftIcon(tvLike, R.drawable.tzxq_praise_high_lmb);
                    }
                    TopicDetailBaseFragment.sendLikeAnimBroadcast(mActivity, TipsInfo.getTipsMsg(result), true);
                } else {
                    commentsItem.is_like = 0;
                    likeNum--;
                    Drawable drawable1 = SkinUtil.getdrawableByName("tzxq_praise_grey");
                    if (drawable1 != null) {
                        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                        tvLike.setCompoundDrawables(drawable1, null, null, null);
                    } else {
                        setTextviewLeftIcon(tvLike, R.drawable.tzxq_praise_grey);
                    }
                    TopicDetailBaseFragment.sendLikeAnimBroadcast(mActivity, TipsInfo.getTipsMsg(result), false);
                }
                tvLike.setText("" + likeNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置TextView的左边图片
     *
     * @param textView
     * @param drawableResId
     */
    private void setTextviewLeftIcon(TextView textView, int drawableResId) {
        // Loads the bundled drawable as the left compound icon with its intrinsic bounds. Any
        // failure is swallowed, the icon is left as it was, and a garbage collection is requested.
        try {
            Drawable drawable = mActivity.getResources().getDrawable(drawableResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } catch (Exception e) {
            System.gc();
        }
    }

    /**
     * Returning false leaves the long press unconsumed, so Android still delivers the click on
     * release to the listener set on the same view.
     */
    private void setOnlongListener(View v, final TopicDetailCommentsItem commentsItem) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(commentsItem, v);
                return false;
            }
        });
    }

    /**
     * 长按显示的对话框
     *
     * @param commentsItem
     * @param v
     */
    private void showLongPressDialog(TopicDetailCommentsItem commentsItem, View v) {
        // The single dialog is created once. A fresh content view is inflated on every press, and
        // the bottom position, animation and full width are applied each time.
        if (longPressDialog == null) {
            longPressDialog = new Dialog(mActivity, R.style.dialog);
        }
        View dialogview = View.inflate(mActivity, R.layout.topic_detail_item_dialog, null);
        longPressDialog.setContentView(dialogview);
        Window window = longPressDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialog_animation_style); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT; // 宽度
        window.setAttributes(lp);
        lp.alpha = 1.0f;

        longPressDialog.setCancelable(true);
        longPressDialog.setCanceledOnTouchOutside(true);
        longPressDialog.show();
        // The buttons are wired after show. They belong to the content view inflated just above,
        // so each press binds them to the pressed comment.
        initDialogView(dialogview, commentsItem, v);
    }

    private void initDialogView(View dialogview, final TopicDetailCommentsItem commentsItem,
                                final View v) {
        if (dialogview != null) {
            Button btnCopy = (Button) dialogview.findViewById(R.id.btn_copy);
            Button btndelItem = (Button) dialogview.findViewById(R.id.btn_delete);
            // The delete row is made visible only for the commenter's own reply. Otherwise it
            // keeps its layout default.
            if (mLoginUid != null && mLoginUid.equals(commentsItem.uid)) {
                dialogview.findViewById(R.id.lay_delete).setVisibility(View.VISIBLE);
            }
            Button btnMark = (Button) dialogview.findViewById(R.id.btn_mark);

            LinearLayout lin_mark = (LinearLayout) dialogview.findViewById(R.id.lin_mark);
            // The mark row is hidden unless BaseDefine reports the "lmbang" client flag.
            if (!BaseDefine.isClientFlag("lmbang")) {
                lin_mark.setVisibility(View.GONE);
            }

            Button btnCancel = (Button) dialogview.findViewById(R.id.btn_cancel);
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longPressDialog.cancel();
                    try {
                        ClipboardManager cbm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies copyContent, which initCommentListData set from the content on
                        // bind. Any clipboard error becomes a failure toast.
                        cbm.setPrimaryClip(ClipData.newPlainText("", commentsItem.copyContent));
                        LmbToast.makeText(mActivity, "已经拷贝到剪切版", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LmbToast.makeText(mActivity, "拷贝失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            btndelItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longPressDialog.cancel();
                    // The delete button itself carries the item as its tag and is parked under the
                    // comment id. onSuccess for type 2 reads the item from it to remove it from
                    // the list.
                    v.setTag(commentsItem);
                    saveViewById(commentsItem.id, v);
                    reqDeleteTopicReply(commentsItem.id, ""+commentsItem.tid);
                    AnalyticsEvent.collectTopicDetailClick(mActivity, "" + commentsItem.tid, "23");
                }
            });
            btnMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    longPressDialog.cancel();
                    reqMarkTopic("" + commentsItem.tid, commentsItem.id, commentsItem.floornum);
                    // 统计点击"标注"次数
                    AnalyticsEvent.collectTopicDetailClick(mActivity, "" + commentsItem.tid, "24");
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longPressDialog.cancel();
                }
            });
        }
    }

    /**
     * 储存View
     * @param id    请求ID
     * @param v     View
     */
    private void saveViewById(String id, View v) {
        // The map is created on first use. A later save under the same id replaces the earlier
        // view.
        if (saveLikeViewMap == null) {
            saveLikeViewMap = new HashMap<>();
        }
        saveLikeViewMap.put(id, v);
    }

    /**
     * 根据View的key Id获得缓存View
     * @param keyId     唯一的键Id
     * @return  对应View
     */
    private View getViewById(String keyId) {
        View view = null;
        if (saveLikeViewMap != null && !BaseTools.isEmpty(keyId)) {
            // Looking up removes the entry, so each parked view serves one response. An empty key
            // or an unused map returns null.
            view = saveLikeViewMap.remove(keyId);
        }
        return view;
    }

    /**
     * Kept apart from the 1–5 flags used for the other requests so onSuccess can tell vote
     * responses apart.
     */
    private static final int REQ_TYPE_VOTE_RESULT = 150;

}
