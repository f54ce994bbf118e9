/*
 * Turns a topic's comment list into list rows, choosing one of three row layouts by topicTypeId,
 * and wires each row to profile, reply, like, report, accept, copy, delete and mark actions.
 * getView reuses rows through a ViewHolder and fills the author, content, picture and quote fields
 * in initCommentListData. setSkipTypeData then shows at most one "skip" card, chosen by the
 * comment's typeid and, for mall cards, by mall_type. Network actions carry an integer request
 * type, and this adapter is their callback, so onSuccess switches on that type. Like and delete
 * store the tapped view in a map keyed by comment id, so the reply can find the row's item and
 * update or remove it.
 */
package com.lanravo.adapter;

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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.BigTextDoubleClickListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GroupBuyingConfirmNewsActivity;
import com.lanravo.MaMaHelp.GroupChatActivity;
import com.lanravo.MaMaHelp.GroupChatDetailMemberNew;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ReplyTopicActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.TopicDetailBaseFragment;
import com.lanravo.MaMaHelp.VideoDetailAct;
import com.lanravo.MaMaHelp.VideoPlayerAct;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.WebActivity;
import com.lanravo.MaMaHelp.model.TopicDetailAttrInfoItem;
import com.lanravo.MaMaHelp.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.model.TopicItem;
import com.lanravo.MaMaHelp.tryout.TryOutGoodsDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailApplyTryOutAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryOutGoodsDetailSecondGrabAct;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutApplyListActivity;
import com.lanravo.MaMaHelp.tryout.TryoutEssenceActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutIndexActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutSecGrabActivity;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.utils.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is its own request callback: each LmbRequestRunabel started here receives this, so
 * onStart, onFault and onSuccess see every request's integer type.
 */
public class TopicDetailCommentsAdapter extends BaseAdapter implements LmbRequestCallBack {
    private BaseActivity mActivity;
    private List<TopicDetailCommentsItem> allCommentList;
    /**
     * Starts false, and setPromiseComment only ever sets it to true, so once replies are allowed
     * they stay allowed for this adapter's life.
     */
    private boolean isUserCanComment = false;
    /**
     * Called with a null view after an accept succeeds, so the listener must not use its view
     * argument.
     */
    private View.OnClickListener adoptListener;
    /**
     * Created lazily on the first long press and then reused; its content view is replaced on
     * every show.
     */
    private Dialog longPressDialog;
    /**
     * Passed unchanged to ReplyTopicActivity when a reply is started.
     */
    public TopicItem topicItem;
    private String topicUid;
    private String bId;
    /**
     * Must be set before rows are drawn: while it is empty, getView returns a blank view for every
     * position.
     */
    public String topicTypeId;
    /**
     * Read once in the constructor, unlike isLoginMyself, which reads the login uid again on each
     * call, so the two can differ if the login changes while the adapter lives.
     */
    private String mLoginUid;
    /**
     * Used for comment pictures and most skip-card pictures; the same default_normal_pic shows
     * while loading, on failure and for an empty URI, and RGB_565 stores two bytes per pixel
     * instead of four.
     */
    private DisplayImageOptions options_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_normal_pic)
            .showImageOnLoading(R.drawable.default_normal_pic)
            .showImageOnFail(R.drawable.default_normal_pic)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();
    /**
     * Same settings as options_565, but with topic_goods_pic as the placeholder for goods and
     * tryout thumbnails.
     */
    private DisplayImageOptions options_goods_565 = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.topic_goods_pic)
            .showImageOnLoading(R.drawable.topic_goods_pic)
            .showImageOnFail(R.drawable.topic_goods_pic)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();

    /**
     * Placeholder group_head_fang, used only for circle cards in initBangOrTopicData.
     */
    private DisplayImageOptions options_userHeade_565 = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
            .cacheOnDisk(true).showImageForEmptyUri(R.drawable.group_head_fang)
            .showImageOnLoading(R.drawable.group_head_fang)
            .showImageOnFail(R.drawable.group_head_fang).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .build();
    /**
     * Width in pixels that comment images are scaled to. The constructor sets it to screen width
     * minus 100dp, so if dip2px returns 300 on a 1080px-wide screen it becomes 780;
     * setBigImageView measures the view instead when it is not positive.
     */
    private int picMeasureWidth = -1;
    /**
     * Maps a comment id to the view last tapped for a like or delete; getView(String) removes the
     * entry when the server reply arrives.
     */
    private HashMap<String, View> saveLikeViewMap;

    public TopicDetailCommentsAdapter(BaseActivity activity, List<TopicDetailCommentsItem> allCommentList,
            View.OnClickListener adpoListener
    ) {
        // The list is kept by reference: rows removed in onSuccess after a delete come out of the
        // caller's list as well.
        this.mActivity = activity;
        this.allCommentList = allCommentList;
        this.adoptListener = adpoListener;
        mLoginUid = Login.getUid(mActivity);
        int screenWidth = Tools.getScreenSize(mActivity).x;
        int devidePadding = Tools.dip2px(mActivity, 100.0F);
        // A screen narrower than 100dp would give a value of zero or less here, which makes
        // setBigImageView take the measuring path.
        picMeasureWidth = screenWidth - devidePadding;
    }

    public void setTopicUid(String topicUid) {
        // Must come before setPromiseComment, whose owner check reads this field.
        this.topicUid = topicUid;
    }

    /**
     * The topic owner may always reply; anyone else may only when is_can_comment equals 1. Any
     * other value leaves the flag as it was, never resetting it to false.
     */
    public void setPromiseComment(int is_can_comment) {// 是否允许评论
        if (!Tools.isEmpty(topicUid) && topicUid.equals(mLoginUid))
            isUserCanComment = true;
        else if (1 == is_can_comment)
            isUserCanComment = true;
    }

    public void setBangId(String bid) {
        this.bId = bid;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called on it.
        return allCommentList == null ? 0 : allCommentList.size();
    }

    @Override
    public TopicDetailCommentsItem getItem(int position) {
        // Returns null for a null list; for a valid list the position must be in range, or
        // List.get throws IndexOutOfBoundsException.
        return allCommentList == null ? null : allCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions are used as ids, so a row's id changes when an earlier comment is removed.
        return position;
    }

    /**
     * True when the current logged-in uid owns the topic; a null topicUid always gives false.
     */
    private boolean isLoginMyself(){
    	return topicUid != null && topicUid.equals(Login.getUid(mActivity));
    }
    
	// 判断是否是评论的自己
	private boolean isCommentMyself(String auid) {
		// True when the comment's author uid equals the topic owner's uid; an empty value on
		// either side gives false.
		return !Tools.isEmpty(auid) && !Tools.isEmpty(topicUid)
				&& topicUid.equals(auid);
	}
    
    @Override
    public View getView(int position, View convertView, ViewGroup paramViewGroup) {
        final TopicDetailCommentsItem commentsItem = allCommentList.get(position);
        // No layout can be chosen without a topic type, so a bare View with no ViewHolder tag is
        // returned.
        if (Tools.isEmpty(topicTypeId)) {
            View emptyView  = new View(mActivity);
            return emptyView;
        }
        ViewHolder viewHolder ;
        // The layout is chosen only when a row is first inflated; a recycled row keeps its layout,
        // so all rows are assumed to share one topicTypeId.
        if (convertView == null) {
            if ("15".equals(topicTypeId)) {// 专家答疑
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.topic_detail_answer_item, null);
            } else if ("21".equals(topicTypeId)) {// 帮忙
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.topic_detail_help_item, null);
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.topic_detail_all_item, null);
            }
            // The holder finds each child view once per inflate and is stored as the tag, so
            // recycled rows skip the findViewById calls.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Type-specific setup runs first; initCommentListData below fills the fields shared by all
        // three layouts.
        if ("15".equals(topicTypeId)) {// 专家答疑
        	initExpertTopicData(commentsItem, viewHolder);
        } else if ("21".equals(topicTypeId)) {// 帮忙
        	// The accept button shows only when the comment is visible (1), can be accepted (1),
        	// the viewer owns the topic, and the comment was not written by the topic owner. Every
        	// other path sets GONE explicitly because a recycled row may still show the button
        	// from an earlier item.
        	if(1 == commentsItem.visible){ // 可见
        		if(1 == commentsItem.is_can_accept){//可以采纳
                	if(isLoginMyself()){
                		if(!isCommentMyself(commentsItem.uid)){
                			viewHolder.tvDetailItemAccept.setVisibility(View.VISIBLE);
                			setComponentListener(viewHolder.tvDetailItemAccept, commentsItem);
                		}else{
                			viewHolder.tvDetailItemAccept.setVisibility(View.GONE);
                		}
                	}else{
                		viewHolder.tvDetailItemAccept.setVisibility(View.GONE);
                	}
                }else{//不可以采纳
                	viewHolder.tvDetailItemAccept.setVisibility(View.GONE);
                }
        	}else{//不可见
        		viewHolder.tvDetailItemAccept.setVisibility(View.GONE);
        	}
        }
        
        initCommentListData(commentsItem, viewHolder);
        return convertView;
    }

    private void initExpertTopicData(TopicDetailCommentsItem commentsItem, ViewHolder viewHolder) {
        // Always hidden for expert rows. The floor image shows only when floorimage is set, and
        // its URL is built by appending that value and a .png suffix to a fixed static path.
        viewHolder.llAnsRequestOtherParent.setVisibility(View.GONE);
        if (Tools.isEmpty(commentsItem.floorimage)) {
        	viewHolder.ivAnsRequestionPic.setVisibility(View.GONE);
        } else {
        	viewHolder.ivAnsRequestionPic.setVisibility(View.VISIBLE);
        	String url = "http://s01.cdn.example/static/images/app/"
                    + commentsItem.floorimage + ".png";
            imageLoader.displayImage(url, viewHolder.ivAnsRequestionPic);
        }
    }

    private void initCommentListData(TopicDetailCommentsItem commentsItem, ViewHolder viewHolder) {
        // A null item or holder leaves the recycled row showing its previous content.
        if (commentsItem != null && viewHolder != null) {
        	viewHolder.tvUserBabyAge.setText(commentsItem.birth_desc);
        	// floornum is an int; appending "" makes it text, since TextView.setText(int) would
        	// treat the number as a string resource id.
        	viewHolder.tvUserFloor.setText(commentsItem.floornum + "");
        	viewHolder.tvUserName.setText(commentsItem.nickname);
        	mActivity.setEmojiTextView(viewHolder.tvUserReplyContent, commentsItem.content);
            imageLoader.displayImage(commentsItem.lvicon,
                    viewHolder.ivUserLevel);
            imageLoader.displayImage(commentsItem.face,
            		viewHolder.ivUserHeadPic, roundedOptions);
            // updateLikeData later parses this text back with Integer.valueOf, so it has to be
            // plain digits for a like toggle to update the count.
            viewHolder.tvDetailItemLike.setText(commentsItem.likenum);
            viewHolder.tvDetailItemPublishTime.setText(commentsItem.dateline_desc);
            // is_like equal to 1 shows the highlighted praise icon; any other value shows the
            // plain one.
            if (1 == commentsItem.is_like) {
            	setTextviewLeftIcon(viewHolder.tvDetailItemLike, R.drawable.tzxq_praise_high_lmb);
            } else {
            	setTextviewLeftIcon(viewHolder.tvDetailItemLike, R.drawable.tzxq_praise_lmb);

            }

            // Each view is tagged with this row's item, so the shared topicComponentListener can
            // tell which comment was tapped.
            setComponentListener(viewHolder.tvDetailItemLike, commentsItem);
            setComponentListener(viewHolder.tvDetailItemReplyNum, commentsItem);
            setComponentListener(viewHolder.ivUserHeadPic, commentsItem);
            // The copy button in the long-press dialog reads copyContent, so it is refreshed from
            // content on every bind.
            commentsItem.copyContent = commentsItem.content;
            // A long press opens the action dialog, and a tap goes to BigTextDoubleClickListener
            // with the full content.
            setOnlongListener(viewHolder.tvUserReplyContent, commentsItem);
            viewHolder.tvUserReplyContent.setOnClickListener(new BigTextDoubleClickListener(mActivity, commentsItem.content));
            // Hidden when nobody was logged in at construction (null uid) or when the viewer wrote
            // this comment; the report listener is attached only when it is visible.
            if (mLoginUid == null || mLoginUid.equals(commentsItem.uid)) { // 未登陆或自己
            	viewHolder.ivDetailItemReport.setVisibility(View.GONE);
            } else {
            	viewHolder.ivDetailItemReport.setVisibility(View.VISIBLE);
            	setComponentListener(viewHolder.ivDetailItemReport, commentsItem);
            }
            setTopicCommentPic(commentsItem, viewHolder.ivReplyPic,viewHolder.rlReplyLongPicParent,
            		viewHolder.ivReplyLongPicIcon);
            // The tap opens commentsItem.picture even when setTopicCommentPic is showing
            // long_picture.
            setBigImgListener(viewHolder.ivReplyPic, commentsItem.picture);
           
            // The quoted block shows only when qvisible is "1" and the quote has content;
            // otherwise it is hidden so a recycled row does not keep an old quote.
            if ("1".equals(commentsItem.qvisible)&&!commentsItem.isQuoteContentEmpty()) {
            	viewHolder.llUserRepliedParent.setVisibility(View.VISIBLE);
            	viewHolder.tvUserRepliedBabyAge.setText(commentsItem.quote.birth_desc);
            	mActivity.setEmojiTextView(viewHolder.tvUserRepliedContent, commentsItem.quote.content);
            	viewHolder.tvUserRepliedFloor.setText(commentsItem.quote.floor);
            	viewHolder.tvUserRepliedName.setText(commentsItem.quote.nickname);
            } else {
            	viewHolder.llUserRepliedParent.setVisibility(View.GONE);
            }
            
            setUserIdentify(viewHolder.ivUserIdentityPic, commentsItem.auth_type, commentsItem.auth_icon);
            
            setSkipTypeData(commentsItem, viewHolder);
        }
    }

    /**
     * Chooses long_picture with its size when is_long_pic is 1, and picture with width/height
     * otherwise. With a known size, wider images are scaled down to picMeasureWidth, keeping the
     * aspect ratio: 1200x900 at a measure width of 780 gives 780 wide and 780*900/1200 = 585 tall.
     * Multiplying before dividing keeps integer precision. Narrower images keep their own size,
     * and the parent is set to the same width so the long-picture icon lines up. Without a size,
     * setBigImageView scales after loading.
     */
    private void setTopicCommentPic(TopicDetailCommentsItem  commentItem,ImageView ivReplyPic,
    		RelativeLayout rlReplyLongPicParent,ImageView ivReplyLongPicIcon) {
		String picUrl;
		int picWidth;
		int picHeight;
	    if(1 == commentItem.is_long_pic){
	    	ivReplyLongPicIcon.setVisibility(View.VISIBLE);
	    	picUrl = commentItem.long_picture;
	    	picWidth = commentItem.long_picture_width;
	    	picHeight = commentItem.long_picture_height;
	    }else{
	    	ivReplyLongPicIcon.setVisibility(View.GONE);
	    	picUrl = commentItem.picture;
	    	picWidth = commentItem.width;
	    	picHeight = commentItem.height;
	    }
	    // An empty URL hides both the picture and the long-picture tip, even when is_long_pic is
	    // 1.
	    if(Tools.isEmpty(picUrl)){
	    	ivReplyPic.setVisibility(View.GONE);	
	    	ivReplyLongPicIcon.setVisibility(View.GONE);
	    }else{
	    	ivReplyPic.setVisibility(View.VISIBLE);
	    	if(picWidth > 0 && picHeight > 0){
                ViewGroup.LayoutParams lp = ivReplyPic.getLayoutParams();
                ViewGroup.LayoutParams parentLp = rlReplyLongPicParent.getLayoutParams();
                if (picWidth > picMeasureWidth) {
                    lp.height = picMeasureWidth * picHeight / picWidth;
                    lp.width = picMeasureWidth;
                    parentLp.width = picMeasureWidth;
                } else {
                    lp.height = picHeight;
                    lp.width = picWidth;
                    parentLp.width = picWidth;
                }
	    		imageLoader.displayImage(picUrl, ivReplyPic,options_565);
	    	}else{
	    		setBigImageView(picUrl, ivReplyPic, false);
	    	}
	    }
	}

	private void setSkipTypeData(TopicDetailCommentsItem commentItem, ViewHolder viewHolder) {
		// All skip cards are hidden first because rows are recycled; the switch below makes at
		// most one visible again.
		viewHolder.rlSkipGoodsBuyParent.setVisibility(View.GONE);
        viewHolder.rlSkipGroupOrTopicParent.setVisibility(View.GONE);
        viewHolder.rlSkipMallEspecialParent.setVisibility(View.GONE);
        viewHolder.rlSkipTryoutParent.setVisibility(View.GONE);
        viewHolder.rlSkipVedioParent.setVisibility(View.GONE);
        viewHolder.tvSkipLinkText.setVisibility(View.GONE);
		// Without attr_info or a typeid no card is shown; typeids outside the switch cases also
		// leave every card hidden.
		if(commentItem == null || commentItem.attr_info == null || Tools.isEmpty(commentItem.typeid))
			return;
		// typeid has to be numeric text; Integer.valueOf throws NumberFormatException for anything
		// else, and nothing in this method catches it.
		int typeId = Integer.valueOf(commentItem.typeid);
		switch (typeId) {
		case 9://文章视频互动跳转
			viewHolder.rlSkipVedioParent.setVisibility(View.VISIBLE);
			setBigImageView(commentItem.attr_info.picture, viewHolder.ivSkipVedioPic,true);
			viewHolder.rlSkipVedioParent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A video id opens the video detail screen; without one the raw video address
					// is handed to the player.
					if(!Tools.isEmpty(commentItem.attr_info.vid)){
						VideoDetailAct.openAct(mActivity, commentItem.attr_info.vid, "6");
					}else{
						VideoPlayerAct.startVideoPlayer(mActivity, commentItem.attr_info.video);
					}
				}
			});
			break;
		// Types 2, 3, 5, 6 and 10 all render as a single clickable line of text.
		case 2:
		case 3:// 图文链接跳转
		case 5:// 拼团跳转
		case 6:// 外链跳转
		case 10://链接自定义文字跳转
			initLinkTextViewData(viewHolder, commentItem.attr_info, typeId);
			break;
		// Type 4 renders as a blog card, and 7 and 8 as circle cards, in one shared layout.
		case 4:// 博客文章
		case 7:// 公开圈子
		case 8:// 设置隐私圈子
			initBangOrTopicData(viewHolder, commentItem.attr_info, typeId);
			break;
		// Types 1 and 20 both render as the goods card with price, text and thumbnail.
		case 1:// 淘宝跳转
		case 20:// 合话
			initTaoBaoOrHehuaData(viewHolder, commentItem);
			break;
		// Type 11 hands off to initMallData, which picks the card by mall_type.
		case 11://商城跳转
			initMallData(commentItem, viewHolder);
			break;
		}
	}

	/**
	 * auth_type is not used; only the presence of auth_icon decides the badge. INVISIBLE rather
	 * than GONE keeps the badge's space, so the row layout does not shift.
	 */
	private void setUserIdentify(ImageView ivIdentify, int auth_type, String auth_icon) {
		if(!Tools.isEmpty(auth_icon)){
			ivIdentify.setVisibility(View.VISIBLE);
			imageLoader.displayImage(auth_icon, ivIdentify);
		}else{
			ivIdentify.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * attr_info is non-null here because setSkipTypeData returns early when it is null.
	 */
	private void initTaoBaoOrHehuaData(ViewHolder viewHolder, final TopicDetailCommentsItem commentItem) {
		final TopicDetailAttrInfoItem attrInfoItem = commentItem.attr_info;
		viewHolder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
		// The price gets a currency sign in front; the mall goods card in initMallData builds its
		// price text the same way.
		viewHolder.tvSkipGoodsBuyPrice.setText("¥" + attrInfoItem.price);
		mActivity.setEmojiTextView(viewHolder.tvSkipGoodsBuyDesc, attrInfoItem.text);
		setImageViewSrc(attrInfoItem.picture, viewHolder.ivSkipGoodsPic);
		viewHolder.rlSkipGoodsBuyParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The explicit url is preferred; when it is empty, a product page URL is built
				// from product_id and opened the same way.
				if (!TextUtils.isEmpty(attrInfoItem.url)) {
					Tools.viewUri(mActivity, attrInfoItem.url);
				} else {
					String tao_url = "http://item.taobao.com/item.htm?id=" + attrInfoItem.product_id;
					Tools.viewUri(mActivity, tao_url);
				}
			}
		});
	}
	
	private void setBigImgListener(ImageView ivBigImg, final String imgUrl) {
        // The listener is attached only for a non-empty URL, so a tap on a placeholder does
        // nothing new.
        if (ivBigImg != null && !Tools.isEmpty(imgUrl)) {
            ivBigImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewImage.startViewImage(mActivity, imgUrl);
                }
            });
        }
    }
    
	private void setImageViewSrc(String picUrl, ImageView ivPic) {
		imageLoader.displayImage(picUrl, ivPic,options_goods_565);
		
	}
	
	/**
	 * Loads picUrl and, once loaded, rescales the view to picMeasureWidth. If that width is not
	 * yet positive, the resize is posted to the view's queue so it runs after layout, and the
	 * view's measured width is stored in the shared field for all later images. A null bitmap or a
	 * failed load shows default_user_head as the background. An empty URL shows that background
	 * when isBackgroundShow is true and hides the view otherwise.
	 */
	private void setBigImageView(String picUrl, final ImageView ivPic, final boolean isBackgroundShow) {
		if(!Tools.isEmpty(picUrl)){
			ivPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(picUrl, ivPic, options_565,new SimpleImageLoadingListener(){
		    	
				@Override
				public void onLoadingComplete(String imageUri, View view,
						final Bitmap loadedImage) {
					if (loadedImage != null) {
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
						ivPic.setImageDrawable(null);
						ivPic.setBackgroundResource(R.drawable.default_user_head);
					}
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					ivPic.setBackgroundResource(R.drawable.default_user_head);
				}
			});
		}else{
			if(isBackgroundShow){
				ivPic.setVisibility(View.VISIBLE);
				ivPic.setBackgroundResource(R.drawable.default_user_head);
			}else{
				ivPic.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Keeps the bitmap's aspect ratio at the fixed width: an 800x400 bitmap at a width of 780 gets
	 * 780*400/800 = 390 pixels of height. The drawable is cleared first, before the layout params
	 * change.
	 */
	private void setScaleImageView(ImageView ivPic, final Bitmap loadedImage) {
		ivPic.setImageDrawable(null);
		ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
		lp.height = picMeasureWidth * loadedImage.getHeight() / loadedImage.getWidth();
		lp.width = picMeasureWidth;
		ivPic.setImageBitmap(loadedImage);
	}
	
    private void setComponentListener(View v, TopicDetailCommentsItem commentsItem) {
        // Overwrites any earlier tag on the view; the shared listener casts the tag back to a
        // TopicDetailCommentsItem.
        v.setTag(commentsItem);
        v.setOnClickListener(topicComponentListener);
    }
    
    /**
     * Shared by every row; it finds the comment through the view's tag and the action through the
     * view's id.
     */
    private OnClickListener topicComponentListener = new OnClickListener() {

		@Override
        public void onClick(View v) {
			TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) v.getTag();
			switch (v.getId()) {
			case R.id.iv_user_head_pic:
				MineActivity.startInstance(mActivity,commentsItem.uid);
				break;
			case R.id.tv_detail_item_reply:
				// Tourists are sent to login first; when replies are closed a notice is shown, and
				// otherwise the reply screen starts with request code 12 and the comment's floor.
				if(!isJumpLoginAct()){
					if (!isUserCanComment) {
						Toast.makeText_2(mActivity, "楼主暂时关闭他人回复,可能她正在盖楼发表更多精彩内容,请耐心等待。", 0).show();
						return;
					}
					ReplyTopicActivity.startActForResult(mActivity, topicItem,commentsItem, bId,commentsItem.floornum, 12);
				}
				break;
			case R.id.tv_detail_item_like:
				// The like view is saved under the comment id before the request, so
				// updateLikeData can find and change it when the reply arrives; is_like decides
				// between liking and unliking.
				if(!isJumpLoginAct()){
					saveView(commentsItem.id, v);
					requestLike(bId, commentsItem.tid + "", commentsItem.id,commentsItem.floornum + "", commentsItem.is_like);
				}
				break;
			case R.id.iv_detail_item_report:
				reportDialog(commentsItem);
				break;
			// Unlike reply and like, accept has no tourist login check; the confirm dialog in
			// requestAccept comes first.
			case R.id.tv_detail_item_accept:
				requestAccept(commentsItem.id, commentsItem.tid+"");
				break;
			}
        }
    };
    
	/**
	 * For a tourist session, opens login with request code 123 and returns true so the caller
	 * skips its action; otherwise returns false.
	 */
	private boolean isJumpLoginAct(){
		if(Login.isTouristLogin(mActivity)){
			Login.startLoginForResult(mActivity, 123);
			return true;
		}else{
			return false;
		}
	}

    private void reportDialog(final TopicDetailCommentsItem commentsItem) {
		// The report request is sent only after the user confirms.
		Tools.showConfirmDialog(mActivity, "你确定要举报该楼层吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestReport(commentsItem.id, commentsItem.tid + "",commentsItem.floornum);
			}
		}, false);
	}

	/**
	 * Type 4 shows the author nickname and uses the normal placeholder; 7 and 8 show a member
	 * count and use the group-head placeholder. A tap on a blog card opens that topic at the given
	 * floor. A tap on a circle opens its chat when is_join is "1", the member screen for any other
	 * non-null value, and nothing when is_join is null.
	 */
	private void initBangOrTopicData(ViewHolder viewHolder,
			final TopicDetailAttrInfoItem attrInfoItem, final int typeId) {
		if (attrInfoItem == null)
			return;
		viewHolder.rlSkipGroupOrTopicParent.setVisibility(View.VISIBLE);
		// The action label is the same text for blog and circle cards.
		viewHolder.tvSkipGroupOrTopicAct.setText("进入");
		if (4 == typeId) {//博客
			viewHolder.tvSkipGroupOrTopicName.setText(attrInfoItem.nickname);
			imageLoader.displayImage(attrInfoItem.picture, viewHolder.ivSkipGroupOrTopicPic, options_565);
		} else {//圈子
			viewHolder.tvSkipGroupOrTopicName.setText(attrInfoItem.members+ "人");
			imageLoader.displayImage(attrInfoItem.picture, viewHolder.ivSkipGroupOrTopicPic, options_userHeade_565);
		}
		mActivity.setEmojiTextView(viewHolder.tvSkipGroupOrTopicTitle,attrInfoItem.title);
		setBigImgListener(viewHolder.ivSkipGroupOrTopicPic, attrInfoItem.picture);
		viewHolder.rlSkipGroupOrTopicParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switch (typeId) {
				case 4:// 博客
					TopicDetailActivity.startTopicDetailAct(mActivity, attrInfoItem.tid + "", attrInfoItem.floor, "3");
					break;
				case 7:// 圈子
				case 8:// 隐私圈子
					if (attrInfoItem.is_join != null) {
						if ("1".equals(attrInfoItem.is_join)) { // 确认加入
							GroupChatActivity.startInstance(mActivity, attrInfoItem.gid, attrInfoItem.title, "4");
						} else {// 未加入
							GroupChatDetailMemberNew.startInstanceFroResult(mActivity, attrInfoItem.gid, 0);
						}
					}
					break;
				}
			}
		});
	}

	/**
	 * Type 10 shows group_text and the other types show text. The click switch has branches for 6,
	 * 2, 3 and 5 only: 6 opens the url through Tools.viewUri, 2 and 3 open it in WebActivity, and
	 * 5 opens the group-buying screen with grouponid.
	 */
	private void initLinkTextViewData(ViewHolder viewHolder, final TopicDetailAttrInfoItem attrInfoItem,
			final int typeId) {
		if (attrInfoItem == null)
			return;
		viewHolder.tvSkipLinkText.setVisibility(View.VISIBLE);
		if(10 == typeId){
			viewHolder.tvSkipLinkText.setText(attrInfoItem.group_text);
		}else{
			viewHolder.tvSkipLinkText.setText(attrInfoItem.text);
		}
		viewHolder.tvSkipLinkText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				switch (typeId) {
				case 6:
					Tools.viewUri(mActivity, attrInfoItem.url);
					break;
				case 2:
					intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra("url", attrInfoItem.url);
					mActivity.startActivity(intent);
					break;
				case 3:
					intent = new Intent(mActivity, WebActivity.class);
					intent.putExtra("url", attrInfoItem.url);
					mActivity.startActivity(intent);
					break;
				case 5:
					intent = new Intent();
					intent.putExtra("group_buying_id", attrInfoItem.grouponid);
					intent.putExtra("from_class", "topic");
					intent.setClass(mActivity,	GroupBuyingConfirmNewsActivity.class);
					mActivity.startActivity(intent);
					break;
				}
			}
		});
	}
    
    // 商城跳转入口
    private void initMallData(TopicDetailCommentsItem commentItem, ViewHolder viewHolder) {
		// mall_type 27 or 28 shows the tryout card with countdown, amount and price; 5 shows the
		// promotion card only when is_promote is "1"; 4 and 6 share the goods card; any other
		// non-empty value shows the link line. Each card is tagged with attr_info for
		// MallComponentListener. An exception is printed, and the row keeps whatever was set
		// before it.
		try {
			String mallType = commentItem.attr_info.mall_type;
			if (mallType == null || Tools.isEmpty(mallType)) {
				return;
			}
			if ("27".equals(mallType) || "28".equals(mallType)) {// 试用
				viewHolder.rlSkipTryoutParent.setVisibility(View.VISIBLE);
				mActivity.setEmojiTextView(viewHolder.tvSkipTryoutName, commentItem.attr_info.goods_name);
				setEndTime(commentItem.attr_info.currtime,commentItem.attr_info.goods_endtime,viewHolder.tvSkipTryoutEndTime);// 试用结束时间
				viewHolder.tvSkipTryoutNums.setText("限量" + commentItem.attr_info.goods_amount + "份");
				viewHolder.tvSkipTryoutPrice.setText("￥" + commentItem.attr_info.goods_price);
				setImageViewSrc(commentItem.attr_info.goods_thumb, viewHolder.ivSkipTryoutPic);
				initMallListener(viewHolder.rlSkipTryoutParent, commentItem.attr_info);
			} else if ("5".equals(mallType)) {
				if ("1".equals(commentItem.attr_info.is_promote)) {
					viewHolder.rlSkipMallEspecialParent.setVisibility(View.VISIBLE);
					mActivity.setEmojiTextView(viewHolder.tvSkipMallEspecialName, commentItem.attr_info.goods_name);
					setEndTime(commentItem.attr_info.currtime,commentItem.attr_info.goods_endtime,viewHolder.tvSkipMallEspecialEndTime);// 结束时间
					setBigImageView(commentItem.attr_info.goods_thumb,viewHolder.ivSkipMallPic, true);
					initMallListener(viewHolder.rlSkipMallEspecialParent, commentItem.attr_info);
				}else{
					viewHolder.rlSkipMallEspecialParent.setVisibility(View.GONE);
				}
			} else if ("4".equals(mallType)) {// 商城商品跳转
				viewHolder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
				viewHolder.tvSkipGoodsBuyPrice.setText("¥" + commentItem.attr_info.goods_price);
				mActivity.setEmojiTextView(viewHolder.tvSkipGoodsBuyDesc, commentItem.attr_info.goods_name);
				setImageViewSrc(commentItem.attr_info.goods_thumb,viewHolder.ivSkipGoodsPic);
				initMallListener(viewHolder.rlSkipGoodsBuyParent, commentItem.attr_info);
			} else if("6".equals(mallType)){
				viewHolder.rlSkipGoodsBuyParent.setVisibility(View.VISIBLE);
				viewHolder.tvSkipGoodsBuyPrice.setText("¥" + commentItem.attr_info.goods_price);
				mActivity.setEmojiTextView(viewHolder.tvSkipGoodsBuyDesc, commentItem.attr_info.goods_name);
				setImageViewSrc(commentItem.attr_info.goods_thumb,viewHolder.ivSkipGoodsPic);
				initMallListener(viewHolder.rlSkipGoodsBuyParent, commentItem.attr_info);
			}else {
				viewHolder.tvSkipLinkText.setVisibility(View.VISIBLE);
				viewHolder.tvSkipLinkText.setText(commentItem.attr_info.text);
				initMallListener(viewHolder.tvSkipLinkText, commentItem.attr_info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEndTime(long currtime, long goods_endtime, TextView tvSkipTryoutEndTime) {
		// Remaining time is end minus current, in whatever unit both fields share; zero or less
		// shows the ended text.
		long timeStamp = goods_endtime - currtime;// 剩余时间
		if(0 >= timeStamp){
			tvSkipTryoutEndTime.setText("已结束");
		}else{
			long day = com.lanravo.mallLib.MaMaHelp.utils.Tools.calDay(timeStamp);
			String hour = com.lanravo.mallLib.MaMaHelp.utils.Tools.calHour(timeStamp);
			String minute = com.lanravo.mallLib.MaMaHelp.utils.Tools.calMinute(timeStamp);
			String sec = com.lanravo.mallLib.MaMaHelp.utils.Tools.calSecond(timeStamp);
			
			String text = "距离结束:";
			// The widest non-zero part picks the format: days give "d天h:m:s"; otherwise the empty
			// string returned for a part decides, padding with "00:" for each leading part that is
			// empty. If all parts are empty, only the prefix is shown.
			if(0 != day){
				text += day + "天" + hour + ":" + minute + ":" + sec;
			}else{
				if(!Tools.isEmpty(hour)){
					text += hour + ":" + minute + ":" + sec;
				}else{
					if(!Tools.isEmpty(minute)){
						text += "00:" + minute + ":" + sec;
					}else{
						if(!Tools.isEmpty(sec)){
							text += "00:00:" + sec;
						}
					}
				}
			}
			tvSkipTryoutEndTime.setText(text);
		}
	}

	private void initMallListener(View view, TopicDetailAttrInfoItem  mallAttrInfoItem) {
		// The attr item rides on the view's tag, so one shared listener can serve every mall card.
		view.setTag(mallAttrInfoItem);
		view.setOnClickListener(mallSkipComponentListener);
	}

	/**
	 * One instance serves all rows; it keeps no state of its own.
	 */
	private MallComponentListener mallSkipComponentListener = new MallComponentListener();
	/**
	 * Reads the tapped view's TopicDetailAttrInfoItem tag and opens the mall or tryout screen for
	 * its mall_type string. Values with no branch do nothing, and any exception is printed rather
	 * than thrown. For 23, 25, 26, 27 and 28, setFlags replaces all flags with
	 * FLAG_ACTIVITY_SINGLE_TOP, which reuses the activity when it is already at the top of the
	 * stack.
	 */
	private class MallComponentListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				TopicDetailAttrInfoItem attrInfoItem = (TopicDetailAttrInfoItem) v. getTag();
				if (attrInfoItem == null || attrInfoItem.mall_type == null)
					return;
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
					// The category id travels inside an Action extra, with the keyword hint string
					// as the title.
					action.put("id", attrInfoItem.cid);
					intent.putExtra("android.intent.extra.TITLE_NAME", mActivity.getResources().getString(R.string.goodslist_please_input_keyword));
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
					Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
					// skill_id is sent as text under refId together with the goods id.
					intent.putExtra("refId",attrInfoItem.skill_id + "");
					intent.putExtra("goodsId", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("22".equals(attrInfoItem.mall_type)) {// 试用商品详情
					Intent intent = new Intent(mActivity,TryOutGoodsDetailActivity.class);
					intent.putExtra("tryId", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("23".equals(attrInfoItem.mall_type)) {// 免费试用首页
					Intent intent = new Intent(mActivity, TryoutIndexActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				} else if ("25".equals(attrInfoItem.mall_type)) {
					Intent intent = new Intent(mActivity, TryoutSecGrabActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				} else if ("26".equals(attrInfoItem.mall_type)) {// 试用汇总
					Intent intent = new Intent(mActivity,TryoutApplyListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				} else if ("27".equals(attrInfoItem.mall_type)) {// 秒杀
					Intent intent = new Intent(mActivity,TryOutGoodsDetailSecondGrabAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("goodsid", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("28".equals(attrInfoItem.mall_type)) {// 申请试用
					Intent intent = new Intent(mActivity,TryOutGoodsDetailApplyTryOutAct.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("tryId", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				} else if ("29".equals(attrInfoItem.mall_type)) {// 精华集
					TryoutEssenceActivity.launchActivity(mActivity);
				} else if ("30".equals(attrInfoItem.mall_type)) {// 试用报告
					// trycenter_typeid is turned into a string before it is passed on.
					TryoutReportListActivity.startIntance(mActivity,attrInfoItem.trycenter_id, attrInfoItem.trycenter_typeid + "");
				} else if("31".equals(attrInfoItem.mall_type)){
					Intent intent = new Intent(mActivity, IntegralPointSeckill.class);
					intent.putExtra("seckillId", attrInfoItem.skill_id);
					intent.putExtra("goods_id", attrInfoItem.goods_id);
					mActivity.startActivity(intent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	};
   
    private void setOnlongListener(View v, final TopicDetailCommentsItem commentsItem) {
        // Returning false leaves the long press unconsumed, so Android can still deliver a click
        // to the content's click listener when the finger lifts.
        v.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongPressDialog(commentsItem, v);
                return false;
            }
        });

    }
    /**
     * The dialog is reused, but a fresh content view is inflated each time, so button listeners
     * from the previous comment are discarded. The window is placed at the bottom at full width.
     * The buttons are wired right after show, on the same UI thread call, before any tap can reach
     * them.
     */
    private void showLongPressDialog(TopicDetailCommentsItem commentsItem, View v) {
        if (longPressDialog == null) {
        	longPressDialog = new Dialog(mActivity, R.style.dialog);
        }
        View dialogview = View.inflate(mActivity, R.layout.topic_detail_item_dialog, null);
        longPressDialog.setContentView(dialogview);

        Window window = longPressDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
         window.setWindowAnimations(R.style.dialog_animation_style);

        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        lp.alpha = 1f;
        
        longPressDialog.setCancelable(true);
        longPressDialog.setCanceledOnTouchOutside(true);
        longPressDialog.show();

        initDialogView(dialogview, commentsItem, v);
    }

    private void initDialogView(View dialogview, final TopicDetailCommentsItem commentsItem, final View v) {
        if (dialogview != null) {
        	Button btnCopy = (Button) dialogview.findViewById(R.id.btn_copy);
        	Button btndelItem = (Button) dialogview.findViewById(R.id.btn_delete);
        	// The delete row is shown only when the viewer wrote the comment; its default
        	// visibility comes from the dialog layout.
        	if (mLoginUid != null && mLoginUid.equals(commentsItem.uid))
        	{
        		dialogview.findViewById(R.id.lay_delete).setVisibility(View.VISIBLE);
        	}
        	Button btnMark = (Button) dialogview.findViewById(R.id.btn_mark);
        	Button btnCancel = (Button) dialogview.findViewById(R.id.btn_cancel);
            btnCopy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Every button closes the dialog first, so the dialog is gone before any
                	// confirm dialog or toast appears.
                	longPressDialog.cancel();
                    try {
                        ClipboardManager cbm = (ClipboardManager) mActivity
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is empty; any failure, such as a null clipboard service,
                        // is caught and shown as a failure toast.
                        cbm.setPrimaryClip(ClipData.newPlainText("",
                                commentsItem.copyContent));
                        Toast.makeText_2(mActivity, "已经拷贝到剪切版", 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText_2(mActivity, "拷贝失败", 0).show();
                    }
                }
            });
            btndelItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	longPressDialog.cancel();
                	// Here v is the delete button (the parameter hides the outer v). Tagging it
                	// with the item and saving it under the comment id lets onSuccess case 2 find
                	// the item to remove.
                	v.setTag(commentsItem);
                	saveView(commentsItem.id, v);
                    reqDeleteTopicReply(commentsItem.id, commentsItem.tid+"");
                }
            });
            btnMark.setOnClickListener(new OnClickListener()
            {
                public void onClick(View paramView)
                {
                    longPressDialog.cancel();
                    // The mark request carries the comment's floor; getMarkTopicHashMap sends cid
                    // "0" when the floor is 0.
                    reqMarkTopic(commentsItem.tid + "", commentsItem.id, commentsItem.floornum);
                }
            });
            btnCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	longPressDialog.cancel();
                }
            });
        }
    }
    /**
     * Created on first use, so the field can be null until a like or delete happens.
     */
    private HashMap<String, View> getSaveLikeViewMap() {
        if (saveLikeViewMap == null) {
            saveLikeViewMap = new HashMap<String, View>();
        }
        return saveLikeViewMap;
    }
    /**
     * A later save for the same id replaces the earlier view; like and delete share this map, so
     * only the newest pending view per comment is kept.
     */
    private void saveView(String id, View v)
    {
        HashMap<String, View> map = getSaveLikeViewMap();
        map.put(id, v);
    }
    /**
     * An overload of the adapter's getView, keyed by comment id. It removes the entry so each
     * saved view answers one reply; an empty id or an id never saved gives null.
     */
    private View getView(String keyId)
    {
        HashMap<String, View> map = getSaveLikeViewMap();
        View retView = null;
        if (!Tools.isEmpty(keyId))
        {
            retView = map.remove(keyId);
        }
        return retView;
    }
	/**
	 * 向服务器发起请求
	 * @param url
	 * @param params
	 * @param callBackType
	 * @param isUseOldInterface 是否使用旧接口
	 */
	private void requestNetWork(String url, LinkedHashMap<String, String> params, int callBackType, boolean isUseOldInterface) {
		// When offline, only a toast is shown: no request runs, and neither onStart nor any other
		// callback fires. Otherwise the request runs on executorService with this adapter as the
		// callback.
		if (!Tools.isNetworkAvailable(mActivity)) {
			Toast.makeText_3(mActivity, R.string.network_no_available, 0).show();
		} else {
			executorService.execute(new LmbRequestRunabel(mActivity, callBackType, url, params, this, isUseOldInterface));
		}
	}
	/**
	 * Builds tid, floor, cid in insertion order. Floor 0 always sends cid "0"; for example floor 3
	 * with cid "812" sends tid, "3", "812", while floor 0 with cid "812" sends tid, "0", "0".
	 */
	public LinkedHashMap<String, String> getMarkTopicHashMap(String pid, String cid, int floor)
	{
	    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	    params.put("tid", pid);
	    params.put("floor", floor + "");
	    if (floor == 0)
	    {
	        params.put("cid", "0");
	    }
	    else
	    {
	        params.put("cid", cid);
	    }
	    return params;
	}
	private void reqMarkTopic(String pid, String cid, int floor)
	{
	    LinkedHashMap<String, String> params = getMarkTopicHashMap(pid,cid,floor);
	    String markuri = Define.host + "/user/mark/comment";
	    // Request type 3 makes onSuccess show the server message or the default "marked" text.
	    requestNetWork(markuri, params, 3, false);
	}
    /**
     * cid is the comment id and pid is sent as tid. The request, type 2, is sent only after the
     * user confirms.
     */
    private void reqDeleteTopicReply(final String cid,final String pid) {
        Tools.showConfirmDialog(mActivity, "您确定删除该回复？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("tid", pid);
                params.put("cid", cid);
                String deleteuri = Define.host + "/user/request/delcomment";
                requestNetWork(deleteuri, params, 2, false);
            }
        }, false);
    }
    /**
     * Sends type 5 with the extra mvc "1" after confirmation; on success onSuccess calls
     * adoptListener.
     */
    protected void requestAccept(final String cid,final String pid){
    	Tools.showConfirmDialog(mActivity, "您确定要采纳此回复为答案吗？", R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("tid", pid);
                params.put("cid", cid);
                params.put("mvc", "1");
                String deleteuri = Define.host + "/topic-detail/accept";
                requestNetWork(deleteuri, params, 5, false);
            }
        }, false);
    }
    /**
     * Follows the same floor-0 rule as the mark parameters, but in the order tid, cid, floor; type
     * 1 shows the thank-you toast on success.
     */
    private void requestReport(String cid, String tid, int floor) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("tid", tid);
        if (floor == 0){
        	params.put("cid", "0");
        }else{
        	params.put("cid", cid);
        }
        params.put("floor", floor + "");
        String url = Define.host + "/topic/report";
        requestNetWork(url, params, 1, false);
    }
    
    /**
     * is_like 0 calls the add endpoint and any other value calls unlike. floor is sent only when
     * cid is neither empty nor "0", and an empty string otherwise. This request skips
     * requestNetWork, so there is no network check, and it passes true for the old-interface flag.
     */
    private void requestLike(String bid, String tid, String cid, String floor,
            int is_like) {
        String url;
        if (is_like == 0) {
            url = Define.host + "/like/add";
        } else {
        	url = Define.host + "/like/unlike";
        }
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap.put("bid", bid);
        hashMap.put("pid", tid);
        hashMap.put("cid", cid);
        if (!TextUtils.isEmpty(cid) && !"0".equals(cid)) {
            hashMap.put("floor", floor);
        } else {
            hashMap.put("floor", "");
        }
        executorService.execute(new LmbRequestRunabel(mActivity, 4, url,
                hashMap, this, true));
    }
    
    @Override
    public void onStart(int requestType) {
        // Every request type shows the same loading dialog, so onFault and onSuccess must both
        // dismiss it.
        mActivity.showLoadingDialog(mActivity);
    }
    @Override
    public void onFault(int requestType, String url, String msg) {
    	// A fault only closes the loading dialog; no message is shown and saved views stay in the
    	// map.
    	mActivity.dismissLoading(mActivity);
    }
    @Override
    public void onSuccess(int requestType, String url,
            Map<String, String> params, String jsonResult) {
    	mActivity.dismissLoading(mActivity);
    	// The result's ret is "0" on success; any other value shows the server's msg when there is
    	// one.
    	LmbRequestResult retData = GsonDealWith.parseReqRetData(mActivity, jsonResult,false);
        if ("0".equals(retData.ret)) {
            switch (requestType) {
                case 1:// 举报
                	 Toast.makeText_2(mActivity,"感谢您的举报，我们会核实情况后做出严肃处理", 0).show();
                    break;
                case 4://点赞
                    updateLikeData(params, jsonResult);
                    break;
                case 5://采纳
        	        Toast.makeText_2(mActivity, "采纳成功", 0).show();
        	        // The null argument is why adoptListener must not touch its view parameter.
        	        adoptListener.onClick(null);
        	        break;
             // The view saved when delete was tapped carries the item as its tag;
             // List.remove(Object) finds it by equals, and notifyDataSetChanged redraws the rows.
             // With no saved view the list is unchanged, though the broadcast has already been
             // sent.
             case 2:// 删除
                String cid = params.get("cid");
                TopicDetailBaseFragment.sendDeleteCommentAnimBroadcast(mActivity);
                View view = getView(cid);
                if (view != null) {
                    TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) view.getTag();
                    if (commentsItem != null) {
                        allCommentList.remove(commentsItem);
                        notifyDataSetChanged();
                    }
                }
                break;
            case 3://标记
            	// The server's own msg wins over the default text when it is not empty.
            	if (!TextUtils.isEmpty(retData.msg))
                {
                    Toast.makeText_2(mActivity, retData.msg, 0).show();
                }
                else
                {
                    Toast.makeText_2(mActivity, "已标记，请到个人主页-记录查看", 0).show();
                }
                break;
            }
        } else {
            if (!TextUtils.isEmpty(retData.msg)) {
                Toast.makeText_2(mActivity, retData.msg, 0).show();
            }
        }
    }
    /**
     * The saved view must be the like TextView whose tag is the item. The count is read from its
     * text and is_like is toggled: text "7" with is_like 0 becomes "8" with is_like 1, the
     * highlighted icon and a true broadcast; the reverse subtracts one. Non-numeric text throws
     * inside the try before anything changes.
     */
    private void updateLikeData(Map<String, String> params, String jsonResult) {
        String cid = params.get("cid");
        View view = getView(cid);
        if (view != null && view instanceof TextView) {
            TextView tvLike = (TextView) view;
            TopicDetailCommentsItem commentsItem = (TopicDetailCommentsItem) view.getTag();
            try {
                int likeNum = Integer.valueOf(tvLike.getText().toString());
                if(commentsItem.is_like == 0){
                    commentsItem.is_like = 1;
                    likeNum++;
    				setTextviewLeftIcon(tvLike,
							R.drawable.tzxq_praise_high_lmb);
                    TopicDetailBaseFragment.sendLikeAnimBroadcast(mActivity, true);
                }else{
					commentsItem.is_like = 0;
					likeNum--;
					setTextviewLeftIcon(tvLike, R.drawable.tzxq_praise_lmb);

                    TopicDetailBaseFragment.sendLikeAnimBroadcast(mActivity, false);
                }
                tvLike.setText(likeNum + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * setCompoundDrawables draws using the drawable's current bounds, so they are set to its
	 * minimum size first. Any exception, such as running out of memory while loading, triggers
	 * System.gc() and leaves the icon unchanged.
	 */
	private void setTextviewLeftIcon(TextView textView,	int iconResId) {
		try {
			Drawable drawable = mActivity.getResources().getDrawable(iconResId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		} catch (Exception ex) {
			System.gc();
		}
	}
    /**
     * Holds the child views of one row. The three layouts share these ids, and findViewById
     * returns null for an id a layout does not contain, so code touching a field assumes the
     * current layout has that view.
     */
    static class ViewHolder {
        private TextView tvUserFloor;
        private TextView tvUserBabyAge;
        private TextView tvUserName;
        private ImageView ivUserLevel;
        private ImageView ivUserHeadPic;
        private ImageView ivAnsRequestionPic;
        private LinearLayout llAnsRequestOtherParent;
        private TextView tvUserReplyContent;
        private ImageView ivReplyPic;
        private ImageView ivReplyLongPicIcon;
        private ImageView ivUserIdentityPic;
        private RelativeLayout rlReplyLongPicParent;
        private LinearLayout llUserRepliedParent;
        private TextView tvUserRepliedFloor;
        private TextView tvUserRepliedBabyAge;
        private TextView tvUserRepliedName;
        private TextView tvUserRepliedContent;
        private TextView tvDetailItemPublishTime;
        private ImageView ivDetailItemReport;
        private TextView tvDetailItemLike;
        private TextView tvDetailItemReplyNum;
        private TextView tvDetailItemAccept;

        private RelativeLayout rlSkipGoodsBuyParent;
        private ImageView ivSkipGoodsPic;
        private TextView tvSkipGoodsBuyDesc;
        private TextView tvSkipGoodsBuyPrice;
        private TextView tvSkipGoodsClickBuy;

        private RelativeLayout rlSkipGroupOrTopicParent;
        private ImageView ivSkipGroupOrTopicPic;
        private TextView tvSkipGroupOrTopicTitle;
        private TextView tvSkipGroupOrTopicAct;
        private TextView tvSkipGroupOrTopicName;
        
        private RelativeLayout rlSkipTryoutParent;
        private ImageView ivSkipTryoutPic;
        private TextView tvSkipTryoutName;
        private TextView tvSkipTryoutNums;
        private TextView tvSkipTryoutPrice;
        private TextView tvSkipTryoutEndTime;
        
        private RelativeLayout rlSkipMallEspecialParent;
        private ImageView ivSkipMallPic;
        private TextView tvSkipMallEspecialName;
        private TextView tvSkipMallEspecialEndTime;
        
        private RelativeLayout rlSkipVedioParent;
        private ImageView ivSkipVedioPic;
        
        private TextView tvSkipLinkText;

        /**
         * Runs once per inflated row; later binds read these fields instead of searching the view
         * tree again.
         */
        public ViewHolder(View convertView) {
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
            
            llUserRepliedParent = (LinearLayout) convertView.findViewById(R.id.ll_user_be_replied_content_parent);
            tvUserRepliedFloor = (TextView) convertView.findViewById(R.id.tv_user_be_replied_floor);
            tvUserRepliedBabyAge = (TextView) convertView.findViewById(R.id.tv_user_be_replied_baby_older);
            tvUserRepliedName = (TextView) convertView.findViewById(R.id.tv_user_be_replied_name);
            tvUserRepliedContent = (TextView) convertView.findViewById(R.id.tv_user_be_replied_content);
           
            tvDetailItemPublishTime = (TextView) convertView.findViewById(R.id.tv_detail_item_publish_time);
            ivDetailItemReport = (ImageView) convertView.findViewById(R.id.iv_detail_item_report);
            tvDetailItemLike = (TextView) convertView.findViewById(R.id.tv_detail_item_like);
            tvDetailItemReplyNum = (TextView) convertView.findViewById(R.id.tv_detail_item_reply);
            tvDetailItemAccept = (TextView) convertView.findViewById(R.id.tv_detail_item_accept);
            
            rlSkipGoodsBuyParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_goods_buy_parent);
            ivSkipGoodsPic = (ImageView) convertView.findViewById(R.id.iv_skip_goods_pic);
            tvSkipGoodsBuyDesc = (TextView) convertView.findViewById(R.id.tv_skip_goods_buy_desc);
            tvSkipGoodsBuyPrice = (TextView) convertView.findViewById(R.id.tv_skip_goods_buy_price);
            tvSkipGoodsClickBuy = (TextView) convertView.findViewById(R.id.tv_skip_goods_click_buy);
            
            rlSkipGroupOrTopicParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_group_parent);
            ivSkipGroupOrTopicPic = (ImageView) convertView.findViewById(R.id.iv_skip_group_pic);
            tvSkipGroupOrTopicTitle = (TextView) convertView.findViewById(R.id.tv_skip_group_title);
            tvSkipGroupOrTopicAct = (TextView) convertView.findViewById(R.id.tv_skip_group_act);
            tvSkipGroupOrTopicName = (TextView) convertView.findViewById(R.id.tv_skip_group_name);
            
            rlSkipTryoutParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_tryout_parent);
            ivSkipTryoutPic = (ImageView) convertView.findViewById(R.id.iv_skip_tryout_pic);
            tvSkipTryoutName = (TextView) convertView.findViewById(R.id.tv_skip_tryout_name);
            tvSkipTryoutNums = (TextView) convertView.findViewById(R.id.tv_skip_tryout_nums);
            tvSkipTryoutPrice = (TextView) convertView.findViewById(R.id.tv_skip_tryout_price);
            tvSkipTryoutEndTime = (TextView) convertView.findViewById(R.id.tv_skip_tryout_end_time);
            
            rlSkipMallEspecialParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_mall_parent);
            ivSkipMallPic = (ImageView) convertView.findViewById(R.id.iv_skip_mall_pic);
            tvSkipMallEspecialName = (TextView) convertView.findViewById(R.id.tv_skip_mall_name);
            tvSkipMallEspecialEndTime = (TextView) convertView.findViewById(R.id.tv_skip_mall_end_time);
            rlSkipVedioParent = (RelativeLayout) convertView.findViewById(R.id.rl_skip_vedio_parent);
            ivSkipVedioPic = (ImageView) convertView.findViewById(R.id.iv_skip_vedio_pic);
            
            tvSkipLinkText = (TextView) convertView.findViewById(R.id.tv_skip_link_text);
         }
    }
}
