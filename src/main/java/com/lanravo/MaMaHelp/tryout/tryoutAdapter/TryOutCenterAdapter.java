/*
 * Binds a two-group expandable list: group 0 holds SpikeItem rows and group 1 holds ApplyItem
 * rows. Both use one recycled row layout, and only the matching half of it is shown. While
 * binding, the adapter records in three maps which recycled TextView shows which item. This lets
 * notifySecNum, notifySecVieBtn and notifyTryOutTimer later rewrite those views in place from
 * RefreshData or a ticking counter, without rebinding the list. Taps go to the hosting context
 * through skipByType with a type code, and reply comments are rendered as emoji-converted HTML.
 */
package com.lanravo.MaMaHelp.tryout.tryoutAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplyItem;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RefreshData;
import com.lanravo.MaMaHelp.tryout.tryoutBean.RefreshDataItem;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ReplyContent;
import com.lanravo.MaMaHelp.tryout.tryoutBean.SpikeItem;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class TryOutCenterAdapter extends BaseExpandableListAdapter{

	/**
	 * The outer list holds one entry per group and each inner list holds that group's children;
	 * the constructor and changeCurrentData replace null with an empty list, so it is never null.
	 */
	private List<List<?>> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	/**
	 * Set only when the context implements WidgetInItemClickListener; otherwise it stays null.
	 */
	private WidgetInItemClickListener mListener = null;
	/**
	 * Non-null only when the context is an LmbBaseActivity; all reply rendering reads its
	 * emojiGetter.
	 */
	private LmbBaseActivity activity = null;
	
	// 通知数字刷新
	private Map<TextView, String> mSecVieNumMap = new HashMap<TextView, String>();
	// 通知按钮刷新
	private Map<TextView, String> mSecVieBtnMap = new HashMap<TextView, String>();
	// 试用倒计时view
	private Map<View, String> mViewCountDownMap = new HashMap<View, String>();
	/**
	 * imageConfig is used for product pictures; avatarConfig is for reply avatars.
	 */
	private ImageLoadConfig imageConfig,avatarConfig;
	/**
	 * The value is 86400, the number of seconds in a day, so notifyTryOutTimer treats the stored
	 * countdown as seconds.
	 */
	private final long ONE_DAY_MILL = 24 * 60 * 60;
	
	public TryOutCenterAdapter(Context context,List<List<?>> list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		if (list != null) {
			mList = list;
		}else {
			mList = new ArrayList<List<?>>();
		}
		
		if (mContext instanceof WidgetInItemClickListener) {
			mListener = (WidgetInItemClickListener)mContext;
		}
		if (mContext instanceof LmbBaseActivity) {
			activity = (LmbBaseActivity)mContext;
		}
		ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder()
				.setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
				.setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
				.setDiskCacheStrategy(ImageLoadConfig.DiskCache.RESULT);
		// Product images load at HIGH priority only from API level 24 upward; on 23 and below they
		// load at LOW.
		if (Build.VERSION.SDK_INT>23){
			builder.setPrioriy(ImageLoadConfig.LoadPriority.HIGH);
		}else {
			builder.setPrioriy(ImageLoadConfig.LoadPriority.LOW);
		}
		imageConfig = builder.build();
		// The builder is reused after imageConfig is built, so avatarConfig keeps the same
		// placeholder, error drawable and disk cache setting but adds circle cropping and low
		// priority.
		builder.setCropCircle(true);
		avatarConfig = builder.setPrioriy(ImageLoadConfig.LoadPriority.LOW).build();
		
	}
	
	/**
	 * Swaps in the whole group list and redraws it, and null clears the list. The view maps are
	 * not touched here, so a recycled view keeps its entry until it is bound again.
	 */
	public void changeCurrentData(List<List<?>> list) {
		if (list != null) {
			mList = list;
		}else {
			mList = new ArrayList<List<?>>();
		}
		notifyDataSetChanged();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Both indexes must be in range; List.get throws for an index outside it.
		return mList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Groups carry no data of their own; getGroupView picks the header by position.
		return "";
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group 0 gets a bare empty View, so spike items have no visible header, while group 1
		// inflates the header layout. For any other group, the convertView passed in is returned
		// unchanged.
		if (groupPosition == 0) {
			convertView = new View(mContext);
		}else if (1 == groupPosition) {
			convertView = mInflater.inflate(R.layout.lmall_tryout_center_index_list_parent_item,parent, false);
		}
		return convertView;
	}

	/**
	 * Holds the views of both halves of the shared row layout; getChildView shows one half and
	 * hides the other according to the group.
	 */
	private class TryOutViewHolder{
		// 秒杀
		LinearLayout secItemLayout;// 布局
		ImageView secItemImage;// 商品图片 
		TextView secItemTitle;// 商品标题
		TextView secFreeNum;// 剩余数量
		TextView secOriginalPrice;// 原价
		TextView secVieButton;// 按钮
		TextView secSeeNum;// 围观数量
		TextView secRecommendNum;// 推荐数量
		LinearLayout secRecommendLayout;// 推荐布局
		
		// 试用
		LinearLayout tryItemLayout;// 布局
		ImageView tryImageIsNew;// 新品
		ImageView tryImageIsNeedBuy;// 小礼盒
		ImageView tryItemImage;// 商品图片
		TextView tryItemTitle;// 商品标题
		RelativeLayout tryNumLayout;
		TextView tryFreeNum;// 剩余数量
		TextView trySeeNum;// 围观数量
		TextView tryRecommendNum;//推荐数量,
		TextView tryOutNum;//申请人数
		
		public TextView tryCountDown;//倒计时
		ListView tyrRecommendLayout;// 推荐布局
		LinearLayout tryLlBottom;//推荐评论列表底部
	}
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, final ViewGroup parent) {
		TryOutViewHolder holder = null;
		// A recycled view with no tag is inflated again, because the holder is read back from the
		// tag in the else branch.
		if (convertView == null || (convertView!=null && convertView.getTag()==null)) {
			
			holder = new TryOutViewHolder();
			convertView = mInflater.inflate(R.layout.lmall_tryout_list_item_contain_all,parent, false);
			holder.secItemLayout = (LinearLayout) convertView.findViewById(R.id.lmall_tryout_list_item_1);
			holder.secItemImage = (ImageView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_item_image);
			holder.secItemTitle = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_item_title);
			holder.secFreeNum = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_free_num);
			holder.secOriginalPrice = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_original_price);
			holder.secVieButton = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_btn);
			holder.secSeeNum = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_see_num);
			holder.secRecommendNum = (TextView) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_recommend_num);
			holder.secRecommendLayout = (LinearLayout) holder.secItemLayout.findViewById(R.id.lmall_tryout_second_vie_recommend_layout);
			
			holder.tryItemLayout = (LinearLayout) convertView.findViewById(R.id.lmall_tryout_list_item_2);
			holder.tryImageIsNew = (ImageView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_item_is_new);
			holder.tryImageIsNeedBuy = (ImageView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_item_is_need_buy);
			holder.tryItemImage = (ImageView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_item_image);
			holder.tryCountDown = (TextView)holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_item_count_down);
			holder.tryItemTitle = (TextView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_item_title);
			holder.tryNumLayout = (RelativeLayout)holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_num_layout);
			holder.tryFreeNum = (TextView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_free_num);
			holder.trySeeNum = (TextView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_see_num);
			holder.tryRecommendNum = (TextView)convertView.findViewById(R.id.lmall_tryout_try_out_recommend_num);
			holder.tryOutNum = (TextView)holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_num);
			holder.tyrRecommendLayout = (ListView) holder.tryItemLayout.findViewById(R.id.lmall_tryout_try_out_recommend_layout);
			holder.tryLlBottom = (LinearLayout) holder.tryItemLayout.findViewById(R.id.ll_bottom);

			// Skin setup runs once per inflated row, not on each rebind.
			SkinUtil.setImageSrc(holder.tryImageIsNew,"img_new");
			SkinUtil.injectSkin(convertView);
			convertView.setTag(holder);
		}else {
			holder = (TryOutViewHolder) convertView.getTag();
		}
		
		// Group 0 rows must be SpikeItem and group 1 rows must be ApplyItem, because the casts in
		// the two bind methods depend on this pairing.
		if (groupPosition == 0) {//秒杀
			holder.secItemLayout.setVisibility(View.VISIBLE);
			holder.tryItemLayout.setVisibility(View.GONE);
			convertView = this.getSecondVieView(holder,groupPosition,childPosition,isLastChild,convertView,parent);
		}else if (1 == groupPosition) {//试用
			holder.secItemLayout.setVisibility(View.GONE);
			holder.tryItemLayout.setVisibility(View.VISIBLE);
			convertView = this.getTryoutView(holder,groupPosition,childPosition,isLastChild,convertView,parent);
		}
		return convertView;
	}

	private View getSecondVieView(final TryOutViewHolder holder,final int groupPosition,final int childPosition,boolean isLastChild,
			View convertView,ViewGroup parent) {
		final SpikeItem spikeItem = (SpikeItem) this.getChild(groupPosition, childPosition);
		// spikeItem.picture
		ImageLoaderNew.loadStringRes(holder.secItemImage, spikeItem.picture, imageConfig);
		// spikeItem.title
		if (spikeItem.title!=null&&!"".equals(spikeItem.title)) {
			holder.secItemTitle.setText(spikeItem.title);
		}
		
		// Status 0 shows product_num as a remaining count in red, -2 and 2 show total_num in gray,
		// and any other status shows total_num in red. notifySecNum repeats these rules with the
		// refreshed num.
		if (spikeItem.status==0) {
			holder.secFreeNum.setTextColor(SkinUtil.getColorByName("red_1"));
			holder.secFreeNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_index_num_remain), spikeItem.product_num));
		}else if (-2==(spikeItem.status)) {
			holder.secFreeNum.setTextColor(mContext.getResources().getColor(R.color.lmall_tryout_gray3));
			holder.secFreeNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_index_num_totle), spikeItem.total_num));
		}else if (2==(spikeItem.status)) {
			holder.secFreeNum.setTextColor(mContext.getResources().getColor(R.color.lmall_tryout_gray3));
			holder.secFreeNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_index_num_totle), spikeItem.total_num));
		}else {
			holder.secFreeNum.setTextColor(SkinUtil.getColorByName("red_1"));
			holder.secFreeNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_index_num_totle), spikeItem.total_num));
		}
		// spikeItem.button_value
		holder.secVieButton.setText(spikeItem.button_value);
		// Only isshow 1 and 0 change visibility; any other value leaves the button as the recycled
		// view had it.
		if (spikeItem.isshow==1) {
			holder.secVieButton.setVisibility(View.VISIBLE);
		}else if (spikeItem.isshow==0) {
			holder.secVieButton.setVisibility(View.INVISIBLE);
		}
		
		// Status 0 gets the highlighted button drawable with light text; every other status uses
		// the normal drawable with red text.
		if (spikeItem.status==0) {
			holder.secVieButton.setBackgroundResource(R.drawable.lmall_tryout_second_vie_item_btn);
			holder.secVieButton.setTextColor(mContext.getResources().getColor(R.color.lmall_generic_text_light));
		}else {
			holder.secVieButton.setBackgroundResource(R.drawable.lmall_tryout_second_vie_item_btn_normal);
			holder.secVieButton.setTextColor(SkinUtil.getColorByName("red_1"));
		}
		
		// Each recycled view keys exactly one entry, so putting it again points it at the fid of
		// the item it now shows. The refresh methods then update this view for that fid.
		if (mSecVieNumMap.containsKey(holder.secFreeNum)) {
			mSecVieNumMap.remove(holder.secFreeNum);
		}
		mSecVieNumMap.put(holder.secFreeNum, spikeItem.fid);
		if (mSecVieBtnMap.containsKey(holder.secVieButton)) {
			mSecVieBtnMap.remove(holder.secVieButton);
		}
		mSecVieBtnMap.put(holder.secVieButton, spikeItem.fid);
		// spikeItem.product_price
		holder.secOriginalPrice.setText(String.format(
				mContext.getResources().getString(R.string.tryout_center_index_product_price), spikeItem.product_price));
		holder.secOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// spikeItem.see
		holder.secSeeNum.setText(String.format(
				mContext.getResources().getString(R.string.tryout_center_index_see_num), spikeItem.see));
		// spikeItem.reply_num
		holder.secRecommendNum.setText(String.format(
				mContext.getResources().getString(R.string.tryout_center_index_reply_num), spikeItem.reply_num));
		// spikeItem.reply_content.size()
		holder.secRecommendLayout.removeAllViews();
		// The old reply rows were removed just above, so a recycled view shows only this item's
		// replies; with no replies the section is hidden.
		if (spikeItem.reply_content.size()<=0) {
			holder.secRecommendLayout.setVisibility(View.GONE);
		}else {
			holder.secRecommendLayout.setVisibility(View.VISIBLE);
		}
		// A fresh row is inflated for every reply on every bind, with the avatar loaded through
		// avatarConfig.
		for (int i=0;i<spikeItem.reply_content.size();i++) {
			View view = mInflater.inflate(R.layout.lmall_tryout_list_item_recommend,parent, false);
			// 用户头像 ---String
			ImageView image = (ImageView)view.findViewById(R.id.lmall_tryout_second_vie_list_item_recommend_face);
			ImageLoaderNew.loadStringRes(image,spikeItem.reply_content.get(i).face,avatarConfig);
			// 推荐内容 ---String
			TextView textView = (TextView)view.findViewById(R.id.lmall_tryout_second_vie_list_item_recommend_content);
			// Reply text passes through EmojiUtils.convertTag and is then parsed as HTML, with
			// emoji images resolved by activity.emojiGetter. This requires the context to be an
			// LmbBaseActivity.
			CharSequence cs = Html.fromHtml(EmojiUtils.convertTag(activity,spikeItem.reply_content.get(i).content),
					activity.emojiGetter, null);
			textView.setText(cs);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			holder.secRecommendLayout.addView(view, params);

		}
		
		// The listener is replaced on each bind, so a tap always reports the positions and item of
		// the latest binding.
		holder.secVieButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// jump 1 maps to type 1 and jump 2 to type 0. For any other jump value, the
				// statistics call still runs but nothing is opened.
				if (mListener != null) {
					TryoutTools.collectTryoutBtnStringData(mContext,"SYZX_MAINPAGE",null,"SYZXB_MQLIST_MAINPAGE-DETAIL");
					if (spikeItem.jump==1) {
						mListener.skipByType(1, groupPosition, childPosition,spikeItem);
					}else if (spikeItem.jump==2) {
						mListener.skipByType(0, groupPosition, childPosition,spikeItem);
					}
				}
			}
		});
		
		holder.secRecommendLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps on the reply section send type 2 with the spike item.
				mListener.skipByType(2, groupPosition, childPosition,spikeItem);
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	private View getTryoutView(final TryOutViewHolder holder,final int groupPosition,final int childPosition,boolean isLastChild,
			View convertView,ViewGroup parent) {
		// The cast holds only while group 1 contains ApplyItem objects.
		final ApplyItem item = (ApplyItem) this.getChild(groupPosition, childPosition);
		// The new badge takes precedence: the gift-box badge shows only when isnew is not 1 and
		// isneedbuy is 1.
		if (1 == item.isnew) {
			holder.tryImageIsNew.setVisibility(View.VISIBLE);
			holder.tryImageIsNeedBuy.setVisibility(View.GONE);
		}else {
			holder.tryImageIsNew.setVisibility(View.GONE);
			if (1 == item.isneedbuy) {
				holder.tryImageIsNeedBuy.setVisibility(View.VISIBLE);
			}else {
				holder.tryImageIsNeedBuy.setVisibility(View.GONE);
			}
		}
		// try_goods_type "1" hides the bottom block; any other value, including null, shows it.
		if("1".equals(item.try_goods_type)){
			holder.tryLlBottom.setVisibility(View.GONE);
		}else {
			holder.tryLlBottom.setVisibility(View.VISIBLE);
		}
		ImageLoaderNew.loadStringRes(holder.tryItemImage, item.goods_thumb, imageConfig);
		holder.tryItemTitle.setText(item.goods_name);
		holder.tryFreeNum.setTextColor(SkinUtil.getColorByName("red_1"));
		holder.tryFreeNum.setText(String.format(
				mContext.getResources().getString(R.string.tryout_center_index_num_totle), String.valueOf(item.amount)));
		if (item.see>0) {
			holder.trySeeNum.setVisibility(View.VISIBLE);
			holder.trySeeNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_index_see_num),
					String.valueOf(item.see)));
		}else {
			holder.trySeeNum.setVisibility(View.GONE);
		}
		// The reply count's visibility follows item.see, not reply_num, so it hides together with
		// the see count.
		if (item.see>0) {
			holder.tryRecommendNum.setVisibility(View.VISIBLE);
			holder.tryRecommendNum.setText(String.format(
					mContext.getResources().getString(R.string.tryout_center_index_reply_num), item.reply_num));
		}else {
			holder.tryRecommendNum.setVisibility(View.GONE);
		}

		holder.tryOutNum.setText(String.format(mContext.getResources().getString(R.string.tryout_center_try_out_num),item.apply_nums));
		if (item.reply_content.size()<=0) {
			holder.tyrRecommendLayout.setVisibility(View.GONE);
		}else {
			holder.tyrRecommendLayout.setVisibility(View.VISIBLE);
			
			// A ListView that already has an adapter comes from a recycled row, so its
			// CommentAdapter is refilled instead of replaced. The cast relies on no other adapter
			// ever being set on this ListView.
			ListAdapter ada = holder.tyrRecommendLayout.getAdapter();
			CommentAdapter adapter = null;
			if(ada != null) {
				adapter = (CommentAdapter) ada;
				adapter.updateByAddAll(item.reply_content);
			}else {
				adapter = new CommentAdapter(item.reply_content);
				holder.tyrRecommendLayout.setAdapter(adapter);
				
			}
				
			ViewGroup.LayoutParams lp = holder.tyrRecommendLayout.getLayoutParams();
			// Gives the ListView 28dp per comment so every row fits; for example, three comments
			// give 84dp converted to pixels.
			int height = adapter.mComments.size() * LocalDisplay.dp2px(28);
			if(height != lp.height)
				lp.height = height;
			holder.tyrRecommendLayout.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Tapping any comment sends type 3 with the whole ApplyItem; the tapped
					// position is not passed on.
					mListener.skipByType(3, groupPosition, childPosition,item);
				}
				
			});
			
		}

		if (mViewCountDownMap.containsKey(holder.tryCountDown)) {
			mViewCountDownMap.remove(holder.tryCountDown);
		}
		// item.time is stored as text; from here on notifyTryOutTimer parses it back and lowers it
		// on each call.
		mViewCountDownMap.put(holder.tryCountDown, String.valueOf(item.time));

		return convertView;
	}

	/**
	 * Each call renders every tracked countdown and then lowers its stored value by one, so one
	 * call per second counts seconds. A value above a day shows whole days: for example, 90000
	 * gives 90000 / 86400 = 1 day. Otherwise the value is turned into milliseconds and formatted
	 * by TryoutTools.subtractDateLong as "hh:mm:ss".
	 */
	@SuppressLint("SimpleDateFormat")
	public void notifyTryOutTimer() {
		long t0 = System.currentTimeMillis();
		
		Set<Entry<View, String>> entrys = mViewCountDownMap.entrySet();
		for (Entry<View, String> entry : entrys) {
			TextView view = (TextView) entry.getKey();
			String timeStr = entry.getValue();

			// Long.valueOf throws NumberFormatException if the stored text is not a whole number.
			long timeMillis = Long.valueOf(timeStr);
            String timeShowStr = "";
            // A value of exactly 86400 is not above a day, so it goes to the clock format.
            if(timeMillis > ONE_DAY_MILL){
                timeShowStr = String.valueOf(timeMillis / ONE_DAY_MILL) + "天";
            }else{
                timeShowStr = TryoutTools.subtractDateLong(timeMillis * 1000, "hh:mm:ss");
            }

			view.setText(String.format(mContext.getResources().getString(R.string.tryout_center_try_out_count_down),
					timeShowStr));
			// put on a key that is already present only replaces its value, so the entry set being
			// iterated keeps its size.
			mViewCountDownMap.put(view, String.valueOf(timeMillis - 1));
		}
		
		// Logs how many milliseconds the pass took.
		Log.i("test-------------", "notifyTryOutTimer time = "+(System.currentTimeMillis()-t0));
	}
	
	/**
	 * For each tracked count view, scans every refreshed spike entry with the same fid and
	 * reapplies the status rules from getSecondVieView using item.num. The cost is views times
	 * entries, and a view whose fid is absent keeps its text.
	 */
	public void notifySecNum(RefreshData refreshData) {
		long t0 = System.currentTimeMillis();
		
		Set<Entry<TextView, String>> entrys = mSecVieNumMap.entrySet();
		for (Entry<TextView, String> entry : entrys) {
			TextView view = entry.getKey();
			String fid = entry.getValue();

			for (RefreshDataItem item : refreshData.spike_data) {
				// equals is called on item.fid, so every refreshed entry needs a non-null fid.
				if (!item.fid.equals(fid)) {
					continue;
				}
				if (item.status == 0) {
					view.setTextColor(SkinUtil.getColorByName("red_1"));
					view.setText(String.format(mContext.getResources()
							.getString(R.string.tryout_center_index_num_remain), item.num));
				} else if (-2 == (item.status)) {
					view.setTextColor(mContext.getResources().getColor(R.color.lmall_tryout_gray3));
					view.setText(String.format(mContext.getResources()
							.getString(R.string.tryout_center_index_num_totle), item.num));
				} else if (2 == (item.status)) {
					view.setTextColor(mContext.getResources().getColor(R.color.lmall_tryout_gray3));
					view.setText(String.format(mContext.getResources()
							.getString(R.string.tryout_center_index_num_totle), item.num));
				} else {
					view.setTextColor(SkinUtil.getColorByName("red_1"));
					view.setText(String.format(mContext.getResources()
							.getString(R.string.tryout_center_index_num_totle),
							item.num));
				}
			}

		}
		
		Log.i("test-------------", "notifySecNum time = "+(System.currentTimeMillis()-t0));
	}
	
	/**
	 * Matches views by fid the same way as notifySecNum but restyles the button. Unlike binding,
	 * any isshow other than 1 makes the button invisible.
	 */
	public void notifySecVieBtn(RefreshData refreshData) {
		Set<Entry<TextView, String>> entrys = mSecVieBtnMap.entrySet();
		for (Entry<TextView, String> entry : entrys) {
			TextView view = entry.getKey();
			String fid = entry.getValue();
			for (RefreshDataItem item : refreshData.spike_data) {
				if (!item.fid.equals(fid)) {
					continue;
				}
				if (item.status == 0) {
					view.setBackgroundResource(R.drawable.lmall_tryout_second_vie_item_btn);
					view.setTextColor(mContext.getResources().getColor(
							R.color.lmall_generic_text_light));
				} else {
					view.setBackgroundResource(R.drawable.lmall_tryout_second_vie_item_btn_normal);
					view.setTextColor(SkinUtil.getColorByName("red_1"));
				}
				view.setText(item.button_value);
				view.setVisibility(item.isshow == 1 ? View.VISIBLE : View.INVISIBLE);
			}

		}
	}

	/**
	 * Feeds a tryout row's reply ListView from the adapter's own copy of the comment list. Later
	 * changes to the item's list reach it only through updateByAddAll.
	 */
	private class CommentAdapter extends BaseAdapter {
		private List<ReplyContent> mComments;
		
		public CommentAdapter(List<ReplyContent> comments) {
			mComments = new ArrayList<ReplyContent>();
			if(comments != null) {
				mComments.addAll(comments);
			}
		}
		
		/**
		 * A null or empty list is ignored and the current comments stay; getTryoutView calls this
		 * only when the item has replies.
		 */
		public void updateByAddAll(List<ReplyContent> comments) {
			if(comments != null && comments.size() > 0) {
				mComments.clear();
				mComments.addAll(comments);
				notifyDataSetChanged();
			}
		}
		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public ReplyContent getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hodler hodler = null;
			// A row is inflated only when none is recycled; the holder kept in the tag saves the
			// view lookups on reuse.
			if(convertView == null) {
				hodler = new Hodler();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.lmall_tryout_list_item_recommend, parent, false);
				hodler.image = (ImageView) convertView.findViewById(R.id.lmall_tryout_second_vie_list_item_recommend_face);
				hodler.content= (TextView) convertView.findViewById(R.id.lmall_tryout_second_vie_list_item_recommend_content);
				convertView.setTag(hodler);
			}else {
				hodler = (Hodler) convertView.getTag();
			}
			 
			ReplyContent entity = getItem(position);
			
			// The avatar load is skipped when face is null or empty.
			if(!TextUtils.isEmpty(entity.face)) {			
				ImageLoaderNew.loadStringRes(
						hodler.image,
						entity.face, avatarConfig);
			}
			// Uses the same emoji and HTML conversion as the inline reply rows in
			// getSecondVieView, so it also depends on activity being set.
			CharSequence cs = Html.fromHtml(EmojiUtils.convertTag(activity,entity.content),
					activity.emojiGetter, null);
			
			hodler.content.setText(cs);
			return convertView;
		}
		
		private class Hodler{
			ImageView image;
			TextView  content;
		}
	}

}
