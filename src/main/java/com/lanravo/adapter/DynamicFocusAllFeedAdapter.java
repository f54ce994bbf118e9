/*
 * Feeds a list of DynamicBean feed items into an Android list and picks a row layout from each
 * item's dtype: 1 and 3 share the focus layout, 7 uses the forwarded-topic layout, and any other
 * value gets a blank View. getView inflates a layout and a view holder only when no recycled view
 * is passed, keeps the holder in the view's tag, then hands it to one of the do...Affair methods
 * to bind the item. Those methods fill text through the activity's setEmojiTextView and load
 * images through imageLoader. They also attach click listeners that open a profile, a topic, a
 * fresh-detail page or the big-image viewer. Because rows are recycled, each optional part gets
 * its visibility set in both branches, so a reused row does not keep an earlier item's state.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.DynamicAllFeedActivity;
import com.lanravo.MaMaHelp.FreshDetailActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.DynamicBean;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态,我的关注和everyone's say
 */
@SuppressLint("SetJavaScriptEnabled")
public class DynamicFocusAllFeedAdapter extends BaseAdapter{
	/**
	 * Backing list held by reference; getCount, getItem and every bind method index straight into
	 * it, so positions must lie within its current size.
	 */
	private ArrayList<DynamicBean> arrayList;
	/**
	 * Typed as the activity, not a plain Context, so binds can call its setEmojiTextView helper
	 * and start activities from it.
	 */
	private DynamicAllFeedActivity context;
	private LayoutInflater layoutInflater;
	/**
	 * View-type codes returned by getItemViewType; code 0 serves dtype 1 and 3, code 1 serves
	 * dtype 7.
	 */
	public static final int DYNAMIC_OLD_ITEM_FOCUS=0;
	public static final int DYNAMIC_TRANSMIT_TOPIC=1;
	public static final int DYNAMIC_CONCERN = 2;
	/**
	 * Reported to the list as the number of row layouts it keeps separate recycle pools for.
	 */
	private static final int TOTAL_TYPE = 2;
	
	public DynamicFocusAllFeedAdapter(ArrayList<DynamicBean> arrayList,DynamicAllFeedActivity context,LayoutInflater layoutInflater){
		this.arrayList=arrayList;
		this.context=context;
		this.layoutInflater=layoutInflater;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public DynamicBean getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		// Maps dtype to a layout code: 1 and 3 give 0, 7 gives 1, and anything else gives -1. For
		// example, dtype 5 yields -1, which getView turns into a blank View.
		long itemType=arrayList.get(position).dtype;
		return itemType==1L?DYNAMIC_OLD_ITEM_FOCUS:(itemType==3L ? DYNAMIC_OLD_ITEM_FOCUS : 
			(itemType == 7L ? DYNAMIC_TRANSMIT_TOPIC : -1));
	}
	
	@Override
    public int getViewTypeCount()
    {
		return TOTAL_TYPE;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;
		int itemType=getItemViewType(position);
		ViewHolderFocusFresh viewHolderFreshTopic;
		ViewHolderTransmitTopic viewHolderTransmitTopic;
		ViewHolderConcern viewHolderConcern;

		// With no recycled view, the layout for the code is inflated and a new holder is stored as
		// its tag; the second switch then reads the tag back, so fresh and recycled rows take the
		// same bind path.
		if(convertView==null){
			switch (itemType) {
				case DYNAMIC_OLD_ITEM_FOCUS:
					view=layoutInflater.inflate(R.layout.dynamic_all_feed_concern, null);
					viewHolderFreshTopic=new ViewHolderFocusFresh(view);
					view.setTag(viewHolderFreshTopic);
					break;
				case DYNAMIC_TRANSMIT_TOPIC:
					view=layoutInflater.inflate(R.layout.dynamic_all_feed_transmit_topic_item, null);
					viewHolderTransmitTopic=new ViewHolderTransmitTopic(view);
					view.setTag(viewHolderTransmitTopic);
					break;
				case DYNAMIC_CONCERN:
					view=layoutInflater.inflate(R.layout.dynamic_all_feed_fresh_topic, null);
					viewHolderConcern = new ViewHolderConcern(view);
					view.setTag(viewHolderConcern);
					break;
				default:
					// Unknown codes get an empty View that carries no holder and is never bound.
					return new View(context);
			}
		}else{
			// A recycled view comes from this code's pool, so its tag can be cast to the matching
			// holder below.
			view=convertView;
		}
		switch (itemType) {
			case DYNAMIC_OLD_ITEM_FOCUS:
				viewHolderFreshTopic=(ViewHolderFocusFresh) view.getTag();
				doFocusAffair(viewHolderFreshTopic,position);
				break;
			case DYNAMIC_TRANSMIT_TOPIC:
				viewHolderTransmitTopic=(ViewHolderTransmitTopic) view.getTag();
				doTransmitTopicAffair(viewHolderTransmitTopic, position);
				break;
			case DYNAMIC_CONCERN:
				viewHolderConcern = (ViewHolderConcern) view.getTag();
				doConcernAffair(viewHolderConcern, position);
				break;
			default:
				return new View(context);
		}
		return view;
	}
	//添加转发话题
	private void doTransmitTopicAffair(ViewHolderTransmitTopic viewHolderTransmitTopic,int position){
		// Captured as final so the click listeners created below refer to this row's item.
		final DynamicBean dynamicBean=arrayList.get(position);
		// The nested forwarded block is shown only when the item carries a forward; otherwise it
		// is hidden so a reused row does not show another item's topic.
		if(dynamicBean.forward!=null){
			viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.VISIBLE);
			viewHolderTransmitTopic.tvTransmitedTopicNickname.setText(dynamicBean.forward.nickname);
			context.setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicTitle, dynamicBean.forward.ttitle);
			context.setEmojiTextView(viewHolderTransmitTopic.tvTransmitedTopicContent, dynamicBean.forward.tcontent);
			
			imageLoader.displayImage(dynamicBean.forward.face, viewHolderTransmitTopic.rivTransmitedTopicUserHead,roundedOptions);
			viewHolderTransmitTopic.rivTransmitedTopicUserHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Taps on the forwarded author's head do nothing when that author has no uid.
					if(!TextUtils.isEmpty(dynamicBean.forward.uid)){
						startGeRenZiLiao(dynamicBean.forward.uid+"");
					}
					
				}
			});
			viewHolderTransmitTopic.comments.setText(dynamicBean.forward.comments+" 回复");
			if(!TextUtils.isEmpty(dynamicBean.forward.auth_icon)){
				viewHolderTransmitTopic.identity_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dynamicBean.forward.auth_icon, viewHolderTransmitTopic.identity_img);
			}else{
				viewHolderTransmitTopic.identity_img.setVisibility(View.GONE);
			}
			// The photo is shown only when the picture list has a first entry with a non-empty
			// URL, and only that first picture is loaded.
			if(dynamicBean.forward.picture!=null && dynamicBean.forward.picture.size()>0 && !Tools.isEmpty(dynamicBean.forward.picture.get(0).picture)){
				viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.VISIBLE);
				imageLoader.displayImage(dynamicBean.forward.picture.get(0).picture, viewHolderTransmitTopic.ivTransmitedTopicPhoto,optionsNormalPic);
			}else{
				viewHolderTransmitTopic.ivTransmitedTopicPhoto.setVisibility(View.GONE);
			}
			// Tapping the outer block opens the forwarded topic by its tid, not the feed item's
			// own.
			viewHolderTransmitTopic.llTransmitTopicParent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startTopic(dynamicBean.forward.tid);
					
				}
			});
			
		}else{
			viewHolderTransmitTopic.llTransmitedTopicParent.setVisibility(View.GONE);
		}

	}
	//老版的关注
	private void doFocusAffair(ViewHolderFocusFresh viewHolderFreshTopic,int position){
		final DynamicBean dynamicBean=arrayList.get(position);
		viewHolderFreshTopic.nicknameEmojiTextView.setText(dynamicBean.nickname);
		// Kept as final so the row click listener can branch on it later.
		final long type = dynamicBean.dtype;
		// dtype 1 is a post: title and content each appear only when non-empty.
		if(type==1L){//帖子
			if(!StringUtils.isEmpty(dynamicBean.ttitle)){
				context.setEmojiTextView(viewHolderFreshTopic.titleTextView, dynamicBean.ttitle);
				viewHolderFreshTopic.titleTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolderFreshTopic.titleTextView.setVisibility(View.GONE);
			}
			if(!StringUtils.isEmpty(dynamicBean.tcontent)){
				context.setEmojiTextView(viewHolderFreshTopic.contentTextView, dynamicBean.tcontent);
				viewHolderFreshTopic.contentTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolderFreshTopic.contentTextView.setVisibility(View.GONE);
			}
			
			viewHolderFreshTopic.contentTextView.setTextSize(14);
		}else if(type==3L){//圈子信息
			viewHolderFreshTopic.contentTextView.setTextSize(14);
			if(!StringUtils.isEmpty(dynamicBean.content)){
				context.setEmojiTextView(viewHolderFreshTopic.titleTextView, dynamicBean.content);
				viewHolderFreshTopic.titleTextView.setVisibility(View.VISIBLE);
			} else {
				viewHolderFreshTopic.titleTextView.setVisibility(View.GONE);
			}
			viewHolderFreshTopic.contentTextView.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(dynamicBean.auth_icon)){
			viewHolderFreshTopic.identity_img.setVisibility(View.VISIBLE);
			imageLoader.displayImage(dynamicBean.auth_icon, viewHolderFreshTopic.identity_img);
		}else{
			viewHolderFreshTopic.identity_img.setVisibility(View.GONE);
		}
		
		// Chooses between the single photo and the photo grid according to dtype.
		loadTopicPic(viewHolderFreshTopic,position);
		
		// A row tap opens the fresh-detail page with the title 我的关注 for dtype 3, and the topic
		// detail by tid for any other type.
		viewHolderFreshTopic .viewparent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//圈子
				if(type == 3){
					startFreshDetailActivity(dynamicBean,"我的关注");
				} else {
					startTopic(dynamicBean.tid+"");
				}
			}
		});
		viewHolderFreshTopic.commentTextView.setText(dynamicBean.comments+" 回复");
		imageLoader.displayImage(dynamicBean.face, viewHolderFreshTopic.iconImageView,roundedOptions);
		viewHolderFreshTopic.rlHeadPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGeRenZiLiao(dynamicBean.uid+"");
			}
		});

	}
	//人气关注
	private void doConcernAffair(final ViewHolderConcern viewHolderFreshTopic,int position){
		final DynamicBean dynamicBean=arrayList.get(position);
		viewHolderFreshTopic.nicknameEmojiTextView.setText(dynamicBean.nickname);
		final long type = dynamicBean.dtype;
		
		viewHolderFreshTopic.contentTextView.setTextSize(14);
		if(!StringUtils.isEmpty(dynamicBean.content)){
			context.setEmojiTextView(viewHolderFreshTopic.titleTextView, dynamicBean.content);
			viewHolderFreshTopic.titleTextView.setVisibility(View.VISIBLE);
		} else {
			viewHolderFreshTopic.titleTextView.setVisibility(View.GONE);
		}
		viewHolderFreshTopic.contentTextView.setVisibility(View.GONE);
		
		viewHolderFreshTopic.contentTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFreshDetailActivity(dynamicBean,"我的关注");
			}
		});
		
		// Same routing as the focus row: dtype 3 opens fresh detail, and other types open the
		// topic by tid.
		viewHolderFreshTopic.viewparent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//圈子
				if(type == 3){
					startFreshDetailActivity(dynamicBean,"我的关注");
				} else {
					startTopic(dynamicBean.tid+"");
				}
			}
		});
		viewHolderFreshTopic.commentTextView.setText(dynamicBean.comments+" 回复");
		
		// A null or empty picture list hides the photo; otherwise only the first picture's URL is
		// loaded.
		if(dynamicBean.picture==null||dynamicBean.picture.isEmpty()||dynamicBean.picture.size()<=0){
			viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.GONE);
		}else {
			viewHolderFreshTopic.ivTopicPhoto.setVisibility(View.VISIBLE);
			String url = dynamicBean.picture.get(0).picture;
			imageLoader.displayImage(url, viewHolderFreshTopic.ivTopicPhoto,optionsNormalPic);
		}
		
		imageLoader.displayImage(dynamicBean.face, viewHolderFreshTopic.iconImageView,roundedOptions);
		viewHolderFreshTopic.rlHeadPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGeRenZiLiao(dynamicBean.uid+"");
			}
		});

	}
	
	//我的关注 帖子
	private void loadTopicPic(ViewHolderFocusFresh viewHolderFocusFresh,int position){
		DynamicBean dynamicBean=arrayList.get(position);
		if(dynamicBean.dtype == 1L){
			viewHolderFocusFresh.gridView.setVisibility(View.GONE);
			if(dynamicBean.picture != null && !dynamicBean.picture.isEmpty() && dynamicBean.picture.size() > 0){
				viewHolderFocusFresh.ivTopicPhoto.setVisibility(View.VISIBLE);
				String thumb_url = dynamicBean.picture.get(0).picture;
				imageLoader.displayImage(thumb_url, viewHolderFocusFresh.ivTopicPhoto,optionsNormalPic);
			} else {
				viewHolderFocusFresh.ivTopicPhoto.setVisibility(View.GONE);
			}
		}else{
			viewHolderFocusFresh.ivTopicPhoto.setVisibility(View.GONE);
			viewHolderFocusFresh.contentTextView.setVisibility(View.GONE);
			viewHolderFocusFresh.gridView.setVisibility(View.VISIBLE);
			gvLoadPic(viewHolderFocusFresh.gridView,dynamicBean.picture, dynamicBean.dtype);
		}
	}
	
	/**
	 * 动态圈子gridview显示图片
	 */
	private void gvLoadPic(MyGridView gridView,final ArrayList<DynamicBean.Picture> picArrayList, final long type){
		if(picArrayList!=null&&!picArrayList.isEmpty()){
			DynamicImageAdapter dynamicImageAdapter=new DynamicImageAdapter(context, picArrayList);
			gridView.setVisibility(View.VISIBLE);
			gridView.setAdapter(dynamicImageAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Only circle items (dtype 3) record the analytics event when a grid image is
					// opened.
					if (3 == type) {
						AnalyticsEvent.dynamicCollect(context, "10"); // 10 代表大图页
					}

					// The URL list is rebuilt on each tap in picture-list order, so the tapped
					// cell's position is also its index in the viewer.
					ArrayList<String> urlArrayList = new ArrayList<String>();
					for (int i = 0; i < picArrayList.size(); i++) {
						urlArrayList.add(picArrayList.get(i).picture);
					}
					showBigImg(urlArrayList, position);
				}
			});
		}else{
			gridView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wraps one non-empty URL in a one-element list and opens it at index 0; an empty URL does
	 * nothing.
	 */
	public void showSingleBigImg(String picUrl) {
		if(!Tools.isEmpty(picUrl)){
			ArrayList<String> urlArrayList = new ArrayList<String>();
			urlArrayList.add(picUrl);
			showBigImg(urlArrayList, 0);
		}
	}

	/**
	 * Packs the URLs into a DressUpBean and passes it with the start index. For example, 3 URLs
	 * with position 3 fail the bound check and show the 数据异常 toast instead of starting the viewer;
	 * a null or empty list does the same.
	 */
	public void showBigImg(ArrayList<String> urlArrayList, int position){
		if(urlArrayList != null && !urlArrayList.isEmpty()){
			DressUpBean dressupbean = new DressUpBean();
			dressupbean.pic = urlArrayList;
			if(position < urlArrayList.size()){
				Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
				intent.putExtra("dressUpBean", dressupbean);
				intent.putExtra("currSelectIndex", position);
				context.startActivity(intent);
			} else {
				Toast.makeText_2(context, "数据异常", 0).show();
			}
		} else {
			Toast.makeText_2(context, "数据异常", 0).show();
		}
	}
	
	// 昵称下的等级标识
		
		@SuppressLint("ResourceAsColor")
		public void addIdentifyView(LinearLayout llIdentifyParent,List<DynamicBean.DynamicIdentifyItem>identifyUrlList){
			// A null or empty list returns at once, leaving any existing children of the parent as
			// they are.
			if(identifyUrlList==null||identifyUrlList.isEmpty()){
				return;
			}
			// -2 is WRAP_CONTENT for both sizes; this one params object, with its 5px right
			// margin, is shared by every badge.
			android.widget.LinearLayout.LayoutParams layoutParams=new android.widget.LinearLayout.LayoutParams(-2, -2);
			layoutParams.rightMargin=5;
			// Clears the old badges first so rebinding a row does not pile them up.
			llIdentifyParent.removeAllViews();
			for (DynamicBean.DynamicIdentifyItem identifyItem:identifyUrlList) {

				TextView tvIdentify=new TextView(context);
				tvIdentify.setText(identifyItem.name);
				tvIdentify.setTextSize(10);
				tvIdentify.setTextColor(R.color.lmall_tryout_gray1);
				tvIdentify.setGravity(Gravity.CENTER);
				tvIdentify.setBackgroundResource(R.drawable.textview_shape_bg);
				tvIdentify.setLayoutParams(layoutParams);
				// The background is cast to GradientDrawable so each badge can be tinted with its
				// own color parsed by Tools.parseColor; this depends on textview_shape_bg
				// inflating to a shape drawable.
				GradientDrawable mGrad = (GradientDrawable) tvIdentify.getBackground();
				mGrad.setColor(Tools.parseColor(identifyItem.color));
				
				llIdentifyParent.addView(tvIdentify);
				
			}
		}
	
	protected void startGeRenZiLiao(String uid) {
		
		// Opens the profile page for the given uid, which callers pass as a string.
		MineActivity.startInstance(context,uid);
		
	}
	
	private void startFreshDetailActivity(DynamicBean dynamicBean,String title){
		// Records analytics event 9 before the whole bean is handed over as the freshDetailVO
		// extra, along with the page title.
		AnalyticsEvent.dynamicCollect(context, "9");

		Intent intent = new Intent(context, FreshDetailActivity.class);
		intent.putExtra("freshDetailVO", dynamicBean);
		intent.putExtra("title", title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	private void startTopic(String tid){
		// Opens the topic detail for tid; the fixed third argument is the same on every call from
		// this adapter.
		TopicDetailActivity.startTopicDetailAct(context, tid, "21");
	}
	//老版本
	static class ViewHolderFocusFresh{//我的关注新鲜事(所谓圈子信息和帖子)
		ImageView iconImageView;
		EmojiTextView nicknameEmojiTextView;
		EmojiTextView titleTextView;
		EmojiTextView contentTextView;
		ImageView identity_img;
		TextView commentTextView;
		ImageView commentImageView;
		/**帖子图片*/
		ImageView ivTopicPhoto;
		MyGridView gridView;
		View viewparent;
		RelativeLayout rlHeadPortrait;
		
		/**
		 * Each child is found once, at inflation, so binding a recycled row does no further view
		 * lookups.
		 */
		public ViewHolderFocusFresh(View view) {
			iconImageView = (ImageView)view.findViewById(R.id.fresh_news_head_iv);
			ivTopicPhoto = (ImageView) view.findViewById(R.id.iv_topic_photo);
			identity_img = (ImageView)view.findViewById(R.id.identity_img);
			nicknameEmojiTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_nickname_tv);
			titleTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_title_tv);
			contentTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_content_tv);
			commentTextView = (TextView)view.findViewById(R.id.comment_count_tv);
			gridView = (MyGridView)view.findViewById(R.id.fresh_news_photo_gv);
			viewparent = view.findViewById(R.id.viewparent);
			rlHeadPortrait=(RelativeLayout) view.findViewById(R.id.rl_head_portrait);
		}
	}
	//人气关注
	static class ViewHolderConcern {
		ImageView iconImageView;
		EmojiTextView nicknameEmojiTextView;
		EmojiTextView titleTextView;
		EmojiTextView contentTextView;
		TextView commentTextView;
		/**帖子图片*/
		ImageView ivTopicPhoto;
		MyGridView gridView;
		View viewparent;
		RelativeLayout rlHeadPortrait;
		LinearLayout llContentParent;
		ImageView ivDynamicTopic;
		public ViewHolderConcern(View view) {
			iconImageView = (ImageView)view.findViewById(R.id.fresh_news_head_iv);
			ivTopicPhoto = (ImageView) view.findViewById(R.id.iv_topic_photo);
			ivDynamicTopic = (ImageView) view.findViewById(R.id.iv_dynamic_topic);
			nicknameEmojiTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_nickname_tv);
			titleTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_title_tv);
			contentTextView = (EmojiTextView)view.findViewById(R.id.fresh_news_content_tv);
			commentTextView = (TextView)view.findViewById(R.id.comment_count_tv);
			gridView = (MyGridView)view.findViewById(R.id.fresh_news_photo_gv);
			viewparent = view.findViewById(R.id.viewparent);
			rlHeadPortrait=(RelativeLayout) view.findViewById(R.id.rl_head_portrait);
			llContentParent = (LinearLayout) view.findViewById(R.id.ll_content_parent);
		}
	}
	//转发话题
	static class ViewHolderTransmitTopic{
		TextView tvTransmitedTopicNickname;
		TextView tvTransmitedTopicContent;
		LinearLayout llTransmitedTopicParent;
		TextView tvTransmitedTopicTitle;
		TextView comments;
		ImageView rivTransmitedTopicUserHead;
		ImageView ivTransmitedTopicPhoto;
		ImageView identity_img;
		LinearLayout llTransmitTopicParent;
		public ViewHolderTransmitTopic(View view){
			tvTransmitedTopicNickname=(TextView) view.findViewById(R.id.tv_transmited_topic_nickname);
			tvTransmitedTopicContent=(TextView) view.findViewById(R.id.tv_transmited_topic_content);
			tvTransmitedTopicTitle=(TextView) view.findViewById(R.id.tv_transmited_topic_title);
			comments=(TextView) view.findViewById(R.id.comments);
			rivTransmitedTopicUserHead=(ImageView) view.findViewById(R.id.riv_transmited_topic_head);
			llTransmitedTopicParent=(LinearLayout) view.findViewById(R.id.ll_transmited_topic_parent);
			llTransmitTopicParent=(LinearLayout) view.findViewById(R.id.ll_transmit_topic_parent);
			ivTransmitedTopicPhoto=(ImageView) view.findViewById(R.id.iv_transmited_topic_photo);
			identity_img = (ImageView) view.findViewById(R.id.identity_img);
		}
	}
	
}
