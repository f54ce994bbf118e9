/*
 * Feeds a list view of favorited topics from a mixed list of MineCollectionInvitationList items
 * and at most one NewTagType marker, which addType places after the run of is_new entries each
 * time data is added. When isMyself is true, position 0 holds a supplied header view, so getCount
 * adds one and getItem shifts every index down by one; with no data the header is hidden too.
 * getItemViewType maps header, topic and marker to types 0, 1 and 2, and getView builds each kind.
 * Taps open topic detail and report a click statistic once per tid; long presses pass the tid to
 * OnDelTopicListener, and removeItem drops an entry by tid.
 */
package com.lanravo.MaMaHelp.favorite;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.MineCollectionInvitationList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.PictureCustomGridView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesAdapter extends BaseAdapter {

	private LmbBaseActivity mContext = null;
	/**
	 * Holds topic items plus at most one NewTagType marker, so its size can exceed getListDataSize
	 * by one.
	 */
	private List<Object> mList = new ArrayList<Object>();
	private LayoutInflater mInflater;
	private boolean isMyself;
	private View mSortView;
	/**
	 * keywords and pageNum are set from outside and only read into the click statistic string
	 * built in getView.
	 */
	public String keywords="";
	public String pageNum="";
	/**
	 * Tids already reported by the click statistic; it is never cleared, so each tid is reported
	 * at most once for the life of the adapter.
	 */
	private List<String> mUploadTid=new ArrayList<String>();
	private OnDelTopicListener delTopicListener ;
	/**
	 * One marker instance reused for every insertion; addType finds and removes it by this same
	 * reference.
	 */
	private MineCollectionInvitationList.NewTagType newTagType = new MineCollectionInvitationList.NewTagType();
	public MyFavoritesAdapter(LmbBaseActivity paramContext, List<MineCollectionInvitationList> paramList, OnDelTopicListener listener,boolean isMyself,View mSortView) {
		mContext = paramContext;
		this.mSortView = mSortView;
		this.mInflater = LayoutInflater.from(paramContext);
		delTopicListener =listener;
		this.isMyself = isMyself;
		// A null list leaves the adapter empty; otherwise the marker is inserted at once, before
		// the first layout.
		if (paramList != null) {
			mList.addAll(paramList);
			addType(mList);
		}
	}

	public interface OnDelTopicListener {
		public void onDelTopic(String tid);
	}

	/**
	 * Replaces all entries; a null list returns early, keeping the old data and skipping
	 * notifyDataSetChanged.
	 */
	public void updateByChange(List<MineCollectionInvitationList> paramList) {
		if (paramList == null) {
			return;
		}
		mList.clear();

		updateByAdd(paramList);
	}

	/**
	 * Appends, then re-runs addType over the whole list, including a marker already present; the
	 * view is notified even when paramList is null.
	 */
	public void updateByAdd(List<MineCollectionInvitationList> paramList) {
		if (paramList != null) {
			mList.addAll(paramList);
			addType(mList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (isMyself) {
			//加1:考虑默认的分割view
			if (mList != null && mList.size() > 0) {
				return mList.size() + 1;
			}else {
				return 0;
			}
		}else{
			if (mList != null) {
				return mList.size();
			}

			return 0;
		}
	}

	/**
	 * 获取实际的列表内容长度
	 * */
	public int getListDataSize() {
		// Counts only topic items, leaving out the marker and the header row that getCount
		// includes. Example: isMyself with three topics and a marker gives getCount 5 and this
		// method 3.
		int size = 0;
		if (mList != null && mList.size() > 0) {
			int mSize = mList.size();
			for (int i = 0; i < mSize; i++) {

				if (mList.get(i) instanceof MineCollectionInvitationList) {
					size++;
				}
			}
		}
		return size;
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	/**
	 * 删除
	 * */
	public boolean removeItem(String tid) {
		if (StringUtils.isEmpty(tid)) {
			return false;
		}
		// Only the first entry with a matching tid is removed and the method returns at once, so
		// the cached size is never used after the change; marker entries are not touched.
		int mSize = mList.size();
		for(int i = 0; i < mSize; i++) {
			Object object = mList.get(i);
			if (object instanceof MineCollectionInvitationList) {
				MineCollectionInvitationList data = (MineCollectionInvitationList)object;
				if(tid.equals(data.tid)){
					mList.remove(i);
					notifyDataSetChanged();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 is checked first so the header never reaches the instanceof checks below;
		// when isMyself is false, position 0 is always treated as a topic.
		if(position==0){
			if(isMyself){//首位显示分割view
				return 0;
			}else{
				return 1;
			}
		}
		if (getItem(position) instanceof MineCollectionInvitationList) {
			return 1;
		}else if(getItem(position) instanceof MineCollectionInvitationList.NewTagType){
			return 2;
		}

		return super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover all three types returned by getItemViewType so header, topic and marker rows
		// are recycled separately.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		// The header ignores convertView and always returns the same instance, falling back to an
		// empty View when none was supplied.
		if (viewType == 0) {
			if(mSortView==null){
				mSortView = new View(mContext);
			}
			return mSortView;
		}else if (viewType == 1) {
			// 邀请样式
			InvitationViewHolder holder = null;
			// Skin colors and drawables are applied only when a row is inflated; recycled rows
			// keep them and get their holder back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mine_collection_invitation_list_item, parent,
						false);
				holder = new InvitationViewHolder(convertView);
				convertView.setTag(holder);

				SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_title), "gray_2");
				SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_content), "gray_5");
				SkinUtil.setTextColor(convertView.findViewById(R.id.bang_name), "gray_9");
				SkinUtil.setTextColor(convertView.findViewById(R.id.star_num), "gray_9");
				SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_review), "gray_9");
				SkinUtil.setTextColor(convertView.findViewById(R.id.mine_collectin_invitation_time), "gray_9");
				SkinUtil.setDrawableLeftAndColor(holder.star_num,"lmb_7300_sc",3,"gray_9");
				SkinUtil.setDrawableLeftAndColor(holder.mReview,"lmb_7_2_02_huifu",3,"gray_9");
				SkinUtil.setDrawableLeftAndColor(holder.tv_like_num,"lmb_7_2_02_zan",3,"gray_9");
				SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.ll_collectin__parent),"skin_bg_white_selector","bg_white","click_press");
			} else {
				holder = (InvitationViewHolder) convertView.getTag();
			}
			final MineCollectionInvitationList item = (MineCollectionInvitationList) getItem(position);
			if (!ToolString.isEmpty(item.title)) {
				// Cleared first so setEmojiTextView and addTagText start from an empty view
				// instead of the recycled row's text; tag icons from getTags are appended after
				// the title.
				holder.mTitle.setText("");
				mContext.setEmojiTextView(holder.mTitle, item.title,false);
				List<Integer> resId = getTags(item);
				BaseTools.addTagText(holder.mTitle, resId);
			}else{
				holder.mTitle.setText("");
			}
			if (!ToolString.isEmpty(item.content)) {
				mContext.setEmojiTextView(holder.mContent, item.content,false);
			}else{
				holder.mContent.setText("");
			}
			// Reply count falls back to 0 when blank; the like count is always hidden and the
			// favorite count always shown.
			if (!ToolString.isEmpty(item.comments)) {
				holder.mReview.setText(item.comments);
			}else{
				holder.mReview.setText("0");
			}
			holder.star_num.setVisibility(View.VISIBLE);
			holder.tv_like_num.setVisibility(View.GONE);
			holder.bang_name.setText(item.bname != null ? item.bname : "");
			holder.star_num.setText(!BaseTools.isEmpty(item.fav_num) ? item.fav_num : "0");

			if (!ToolString.isEmpty(item.time)) {
				holder.mTime.setText(item.time);
			}else{
				holder.mTime.setText("");
			}
			// The listener captures this row's item and position, so it is replaced on every bind
			// rather than kept from a recycled row.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The third argument is 60 from the user's own list and 61 otherwise.
					if (isMyself) {
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, item.tid, 60);
					}else{
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, item.tid, 61);
					}
					if(!mUploadTid.contains(item.tid)){
						// Fields are joined with |, and position+1 is the adapter position, which
						// in isMyself mode already counts the header. Example: keywords "", tid
						// 88, position 2, pageNum "1" gives "|88|3|1| ".
						BaseTools.collectStringData(mContext, "10251", keywords+"|"+item.tid+"|"+(position+1)+"|"+pageNum+"| ");
						mUploadTid.add(item.tid);
					}
				}
			});
			// 删除
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Consumes the long press and leaves removal to the listener, which receives
					// only the tid.
					delTopicListener.onDelTopic(item.tid);
					return true;
				}
			});

			// Hidden for a null or empty picture list so a recycled row does not keep another
			// item's images.
			if (item.picture != null && item.picture.size() > 0) {
				holder.mPicturesGrid.setVisibility(View.VISIBLE);
				holder.mPicturesGrid.setmImgUrls(item.picture,item.picture);
			} else {
				holder.mPicturesGrid.setVisibility(View.GONE);
			}
			SkinUtil.injectSkin(convertView);
		}else if (viewType == 2) {
			// 新标签
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.my_fav_new_tag_layout, parent, false);
			}
		}
		return convertView;
	}

	/**
	 * Builds drawable ids in display order: essence, recommend, solved, typeid 1, excellent, then
	 * at most one of typeid 17, 20 or 21, then active. Example: choice 1 with typeid 20 gives
	 * essence followed by group.
	 */
	private List<Integer> getTags(MineCollectionInvitationList item) {
		List<Integer> tagResIds = new ArrayList<Integer>();
		if (item.choice == 1) {
			tagResIds.add(R.drawable.icon_essence);
		}
		if (item.recom == 1) {
			tagResIds.add(R.drawable.icon_recommend);
		}
		if (item.is_solve == 1) {
			tagResIds.add(R.drawable.icon_solved_lmb);
		}
		if (item.typeid == 1) {
			tagResIds.add(R.drawable.icon_wash_lmb);
		}
		if(item.is_ques_yz == 1) {
			tagResIds.add(R.drawable.icon_excellent_lmb);
		}
		if (item.typeid == 17) {
			tagResIds.add(R.drawable.icon_activity_lmb);
		}else if (item.typeid == 20) {
			tagResIds.add(R.drawable.icon_group_lmb);
		}else if (item.typeid == 21) {
			tagResIds.add(R.drawable.icon_recour_lmb);
		}

		if (item.is_active==1) {
			tagResIds.add(R.drawable.lmb_7300_icon_tzxq_yj);
		}
		return tagResIds;
	}

	@Override
	public Object getItem(int position) {
		if(isMyself){
			 // Position 0 in isMyself mode maps to an empty string, which matches neither
			 // instanceof check; getView never reads it because that position is the header.
			 return position ==0 ? "" : mList.get(position-1);
		}
		return mList.get(position);
	}

	private class InvitationViewHolder {
		public TextView mTitle;
		public TextView mContent;
		public PictureCustomGridView mPicturesGrid;
		public TextView mReview;	// 回复数
		public TextView mTime;		// 发布时间
		public TextView star_num,tv_like_num,bang_name;

		/**
		 * 设置view
		 */
		public InvitationViewHolder(View convertView) {
			// Each child is looked up once per inflated row; later binds read these fields instead
			// of calling findViewById again.
			mTitle = (TextView) convertView.findViewById(R.id.mine_collectin_invitation_title);
			mContent = (TextView) convertView.findViewById(R.id.mine_collectin_invitation_content);
			mPicturesGrid = (PictureCustomGridView) convertView.findViewById(R.id.mine_collectin_invitation_pictures);
			mReview = (TextView) convertView.findViewById(R.id.mine_collectin_invitation_review);
			star_num = (TextView) convertView.findViewById(R.id.star_num);
			bang_name = (TextView) convertView.findViewById(R.id.bang_name);
			mTime = (TextView) convertView.findViewById(R.id.mine_collectin_invitation_time);
			tv_like_num = (TextView)convertView.findViewById(R.id.tv_like_num);
		}
	}

	/**
	 * Rebuilds the list in place through a temporary copy, inserting newTagType before the first
	 * item whose is_new is not 1 once some earlier item had is_new 1. Example: new, new, old, old
	 * becomes new, new, marker, old, old; all-old or all-new lists get no marker. A marker left
	 * from an earlier call is kept if new items precede it, the contains check blocks a second
	 * one, and the remove below drops a marker that comes before any new item.
	 */
	private void addType(List<Object> paramList) {
		List<Object> mTempList = new ArrayList<>();
		if (paramList != null&&!paramList.isEmpty()) {
			int is_newCount = 0;
			int mSize = paramList.size();
			for (int i = 0; i < mSize; i++) {
				Object object = paramList.get(i);
				if (object instanceof MineCollectionInvitationList) {
					MineCollectionInvitationList item = (MineCollectionInvitationList) object;
					if(item.is_new==1){
						is_newCount++;
					}
					if(is_newCount > 0 && item.is_new != 1 && !mTempList.contains(newTagType)){
						mTempList.add(newTagType);
					}
				}
				mTempList.add(object);

				if(is_newCount <= 0){
					mTempList.remove(newTagType);
				}
			}
			paramList.clear();
			paramList.addAll(mTempList);
		}
	}
}
