/*
 * Builds the panel for choosing what kind of post to create. At construction it picks a coin
 * layout or a normal layout from HomeAbGroupController.confBean, and fills a top and a bottom row
 * with item views tagged by their drawable ID. The items stay invisible until startAnim reveals
 * them one after another. Clicks reach the ItemChildOnClick callback. setItemChildOnClick must run
 * after construction because it attaches listeners to the children that exist at that moment. The
 * close button reads the callback only when clicked.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.base.robot.HomeAbGroupController;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

public class SelectTopicTypeView extends ConstraintLayout {

	public ImageView mCloseView;
	private Context mContext;
	public LinearLayout mLl_top_layout;
	public LinearLayout mLl_bottom_layout;

	/**
	 * Parallel arrays: index i's title pairs with index i's drawable, so both arrays must keep the
	 * same length and order.
	 */
	private String[] itemCoinTitleType = {"提问专家","求助辣妈","发布印记","同城活动"};
	private int[] itemCoinResType = {R.drawable.icon_twzj,R.drawable.icon_lmqz,R.drawable.icon_recordj,R.drawable.icon_tchd};

	/**
	 * Same pairing rule as the coin arrays; this set has no expert item, because the normal layout
	 * puts that item in the top row.
	 */
	private String[] itemNormalTitleType = {"求助辣妈","发布印记","同城活动"};
	private int[] itemNormalResType = {R.drawable.icon_lmqz,R.drawable.icon_recordj,R.drawable.icon_tchd};

	/**
	 * 	条目点击回调
	 */
	private ItemChildOnClick mItemChildOnClick;

	public SelectTopicTypeView(Context context) {
		this(context, null);
	}

	public SelectTopicTypeView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflate(context, R.layout.select_topic_type_view, this);
		mLl_top_layout = (LinearLayout) findViewById(R.id.ll_top_layout);
		mLl_bottom_layout = (LinearLayout) findViewById(R.id.ll_bottom_layout);

		mCloseView = (ImageView) findViewById(R.id.iv_x_close);
		SkinUtil.setImageSrc(mCloseView, "lmb_7520_fbrk_gb");

		// The layout is chosen once, here; a confBean that changes later does not rebuild the
		// rows.
		if (HomeAbGroupController.confBean != null && HomeAbGroupController.confBean.add_topic_coin != null) {
			setCoinLayout();
		}else {
			setNormalLayout();
		}

		// The callback is read when the button is clicked, so closing works even if
		// setItemChildOnClick runs after this.
		mCloseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mItemChildOnClick != null){
					mItemChildOnClick.onClose();
				}
			}
		});
	}

	/**
	 * 发帖送金币
	 */
	private void setCoinLayout(){
		SelectTopicTypeCoinChildItemView coinChildItemView = new SelectTopicTypeCoinChildItemView(getContext());
		coinChildItemView.setItemData(HomeAbGroupController.confBean.add_topic_coin.coins,
				HomeAbGroupController.confBean.add_topic_coin.tips,
				R.drawable.icon_fbht);
		// The drawable ID serves as the item's identifier: the click handler unboxes this tag and
		// passes it to onItemClick.
		coinChildItemView.setTag(R.drawable.icon_fbht);
		// INVISIBLE, not GONE, keeps the item's space in the row so the reveal in startAnim does
		// not shift the layout.
		coinChildItemView.setVisibility(INVISIBLE);
		mLl_top_layout.addView(coinChildItemView);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 with the same params object for every child shares the bottom row equally; with
		// four items, each gets a quarter.
		layoutParams.weight = 1.0f;

		for (int i = 0; i < itemCoinTitleType.length; i++) {
			SelectTopicTypeChildItemView itemView = new SelectTopicTypeChildItemView(getContext());
			itemView.setVisibility(INVISIBLE);
			itemView.setItemData(itemCoinTitleType[i], itemCoinResType[i]);
			itemView.setTag(itemCoinResType[i]);

			mLl_bottom_layout.addView(itemView,layoutParams);
		}
	}

	/**
	 * 	默认布局
	 */
	private void setNormalLayout(){
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams1.weight = 1.0f;
		// The two top items get mirrored 20dp margins, outer side and top, so the pair sits evenly
		// inside the row.
		layoutParams1.setMargins(LocalDisplay.dp2px(20),LocalDisplay.dp2px(20),0,0);
		SelectTopicTypeChildItemView itemView1 = new SelectTopicTypeChildItemView(getContext());
		itemView1.setVisibility(INVISIBLE);
		itemView1.setItemData("发布帖子",R.drawable.icon_fbht);
		itemView1.setImageLayout();
		itemView1.setTag(R.drawable.icon_fbht);

		mLl_top_layout.addView(itemView1,layoutParams1);

		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams2.weight = 1.0f;
		layoutParams2.setMargins(0,LocalDisplay.dp2px(20),LocalDisplay.dp2px(20),0);
		SelectTopicTypeChildItemView itemView2 = new SelectTopicTypeChildItemView(getContext());
		itemView2.setVisibility(INVISIBLE);
		itemView2.setImageLayout();
		itemView2.setItemData("提问专家",R.drawable.icon_twzj);
		itemView2.setTag(R.drawable.icon_twzj);
		mLl_top_layout.addView(itemView2,layoutParams2);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 1.0f;

		for (int i = 0; i < itemNormalTitleType.length; i++) {
			SelectTopicTypeChildItemView itemView = new SelectTopicTypeChildItemView(getContext());
			itemView.setVisibility(INVISIBLE);
			itemView.setItemData(itemNormalTitleType[i], itemNormalResType[i]);
			itemView.setTag(itemNormalResType[i]);

			mLl_bottom_layout.addView(itemView,layoutParams);
		}
	}

	/**
	 * 带动画的显示
	 */
	public void startAnim(){
		// Each child is revealed 80ms after the previous one, and the delay carries on from the
		// top row into the bottom row. Normal layout: top items at 0 and 80ms, bottom items at
		// 160, 240 and 320ms. Coin layout: top item at 0, bottom items at 80 to 320ms.
		int top_count = mLl_top_layout.getChildCount();
		int bottom_count = mLl_bottom_layout.getChildCount();

		int summary = 0;

		for (int i = 0; i < top_count; i++) {
			final View child = mLl_top_layout.getChildAt(i);
			child.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.grid_animation);
					// Repeat count 0 makes each item's entry animation play once.
					anim.setRepeatCount(0);
					child.startAnimation(anim);
				}
			}, summary);
			summary +=80;
		}

		for (int i = 0; i < bottom_count; i++) {
			final View child = mLl_bottom_layout.getChildAt(i);
			child.postDelayed(new Runnable() {
				@Override
				public void run() {
					child.setVisibility(VISIBLE);
					Animation anim = AnimationUtils.loadAnimation(mContext,R.anim.grid_animation);
					anim.setRepeatCount(0);
					child.startAnimation(anim);
				}
			}, summary);
			summary +=80;
		}
	}



	public void setItemChildOnClick(ItemChildOnClick itemChildOnClick) {
		// A null callback is ignored, so any earlier callback and its listeners stay in place.
		if(itemChildOnClick == null){
			return;
		}
		this.mItemChildOnClick = itemChildOnClick;

		int count = mLl_top_layout.getChildCount();
		int count1 = mLl_bottom_layout.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = mLl_top_layout.getChildAt(i);

			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds a boxed drawable ID set during layout building; the (int) cast
					// unboxes it.
					if(child.getTag() != null ){
						mItemChildOnClick.onItemClick(child,(int)child.getTag());
					}
				}
			});
		}

		for (int i = 0; i < count1; i++) {
			final View child = mLl_bottom_layout.getChildAt(i);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(child.getTag() != null ){
						mItemChildOnClick.onItemClick(child,(int)child.getTag());
					}
				}
			});
		}
	}


	/**
	 * onItemClick receives the clicked view and the drawable resource ID stored in its tag, not
	 * its text; onClose fires from the close icon.
	 */
	public interface ItemChildOnClick{
		public void onItemClick(View view,int name);
		public void onClose();
	}


}
