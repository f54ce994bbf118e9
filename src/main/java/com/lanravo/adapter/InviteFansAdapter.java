/*
 * Builds a sectioned list of two groups of people, each headed by a title row, for choosing who to
 * add to a group. getCount, getItemViewType and getItem all share one layout. When the first list
 * has entries, its title is at position 0 and its entries follow at 1..n, and the second list then
 * starts with its own title at n+1. A null or empty list adds no rows at all. Row taps go through
 * checkSelected, which asks the listener before marking a person selected, sets the flag on the
 * first entry with the same uid in each list, then redraws.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.domain.ContactedOrFans;
import com.lanravo.mallLib.utils.Toast;

import java.util.List;

public class InviteFansAdapter extends BaseAdapter{

	private List<ContactedOrFans> mContactedList;
	private List<ContactedOrFans> mFansList;
	private Context mContext;
	private OnDataSelectedChangeListener mListener;
	private DisplayImageOptions mRoundedOptions;

	private static final int TYPE_TITLE=0;
	private static final int TYPE_NORMAL=1;
	/**
	 * This person's row gets the fixed icon and cannot be tapped. When this is null, no row is
	 * treated this way.
	 */
	private ContactedOrFans mDefaultUserInfo;
	public InviteFansAdapter(Context context,List<ContactedOrFans> contactedList,List<ContactedOrFans> fansList,ContactedOrFans defaultUserInfo,OnDataSelectedChangeListener listener) {
		this.mContext=context;
		this.mContactedList=contactedList;
		this.mFansList=fansList;
		this.mListener=listener;
		this.mDefaultUserInfo=defaultUserInfo;
		mRoundedOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_user_head_round)
				.showImageOnLoading(R.drawable.default_user_head_round)
				.showImageOnFail(R.drawable.default_user_head_round).build();
	}
	@Override
	public int getCount() {
		int count=0;
		if(mContactedList!=null&&mContactedList.size()>0){
			// Each non-empty list adds its size plus one title row, so 3 recent entries and 5 fans
			// give 4 + 6 = 10 rows.
			count+=mContactedList.size()+1;
		}
		if(mFansList!=null&&mFansList.size()>0){
			count+=mFansList.size()+1;
		}
		return count;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// A position is a title when it is 0 and the first list has entries, when it equals the
		// first list's size + 1 and both lists have entries, or when it is 0 and only the second
		// list has entries. With 3 and 5 entries, the titles sit at 0 and 4.
		if((mContactedList!=null&&mContactedList.size()>0&&position==0)||
				(mContactedList!=null&&mContactedList.size()>0&&mFansList!=null&&mFansList.size()>0&&position==mContactedList.size()+1)
				||(mContactedList==null||mContactedList.size()==0)&&(mFansList!=null&&mFansList.size()>0&&position==0)){
			return TYPE_TITLE;
		}else{
			return TYPE_NORMAL;
		}

	}
	@Override
	public Object getItem(int position) {
		if(mContactedList!=null&&mContactedList.size()>0){
			if(position==0){
				return "最近聊天";
			}else if (position<=mContactedList.size()) {
				return mContactedList.get(position-1);
			}else if(position==mContactedList.size()+1){
				return "我的粉丝";
			}
			// Past the second title, the index drops by the first list's size plus both title
			// rows, so with 3 recent entries position 5 maps to fans index 0.
			return mFansList.get(position-mContactedList.size()-2);
		}else{
			if(position==0){
				return "我的粉丝";
			}
			// With no first section only one title comes before the fans, so the index shifts by
			// one.
			return mFansList.get(position-1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type= getItemViewType(position);
		return type==TYPE_TITLE?createTitleView(position, convertView, parent):createNormalView(position, convertView, parent);
	}
	private View createNormalView(int position,View convertView,ViewGroup parent){
		Holder holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.create_group_fans_item, null);
			holder=new Holder(convertView);

			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		if(getItem(position) instanceof ContactedOrFans){
			final ContactedOrFans data=(ContactedOrFans) getItem(position);
			holder.nick_name.setText(data.nickname!=null?data.nickname:"");
			// The face URL kept in the image view's tag lets a recycled row that already shows the
			// same picture skip the reload.
			if(holder.head_img.getTag()==null||!holder.head_img.getTag().equals(data.face)){
				imageLoader.displayImage(data.face, holder.head_img, mRoundedOptions);
				holder.head_img.setTag(data.face);
			}
			if("1".equals(data.is_in_group)){ //是群成员
				holder.state_img.setImageResource(R.drawable.yccy_icon_wxz_lmb); //设置已选中不可选的图标
				// The listener is cleared because convertView may still carry one from an earlier
				// row that was selectable.
				convertView.setOnClickListener(null);
			}else{ //非群成员
				/**判断是否是自己**/
				if(mDefaultUserInfo!=null&&data.uid.equals(mDefaultUserInfo.uid)){ //是自己
					holder.state_img.setImageResource(R.drawable.yccy_icon_wxz_lmb); //设置是自己 已选中不可选图标
					convertView.setOnClickListener(null);
				}else{
					holder.state_img.setImageResource(data.isSelected?R.drawable.fans_selected:R.drawable.fans_unselected);
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							checkSelected(data);
						}
					});
				}
			}
			// The divider is made visible first because a recycled row may have hidden it. It is
			// then hidden on the last row and on the row just before the next section title.
			holder.divider.setVisibility(View.VISIBLE);
			if(position==getCount()-1){
				holder.divider.setVisibility(View.GONE);
			}
			// position+1 is checked only when it is still inside the count, so getItemViewType is
			// never asked about a row past the end.
			if(position<=getCount()-2&&getItemViewType(position+1)==TYPE_TITLE){
				holder.divider.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	private View createTitleView(int position,View convertView,ViewGroup parent){
		// Title rows are inflated fresh on every call, and convertView is not reused.
		View view=LayoutInflater.from(mContext).inflate(R.layout.create_group_fans_title, null);
		TextView tv=(TextView) view.findViewById(R.id.title);
		if(getItem(position) instanceof String){
			tv.setText((String)getItem(position));
		}
		return view;
	}

	/**
	 * Deselecting always goes through, and the listener hears of it after the redraw. Selecting
	 * happens only when onDataSelected returns true; otherwise a toast is shown and no flag
	 * changes. Flags are matched by uid, so a person listed in both sections stays in step.
	 */
	public  void checkSelected(ContactedOrFans data){
		if(data.isSelected){
			for(ContactedOrFans selectedData:mFansList){
				if(selectedData.uid.equals(data.uid)){
					selectedData.isSelected=false;
					break;
				}
			}
			for(ContactedOrFans selectedData:mContactedList){
				if(selectedData.uid.equals(data.uid)){
					selectedData.isSelected=false;
					break;
				}
			}
			notifyDataSetChanged();
			mListener.onDataDeSelected(data);
		}else{
			if(mListener.onDataSelected(data)){
				for(ContactedOrFans fansData:mFansList){
					if(fansData.uid.equals(data.uid)){
						fansData.isSelected=true;
						break;
					}
				}
				for(ContactedOrFans fansData:mContactedList){
					if(fansData.uid.equals(data.uid)){
						fansData.isSelected=true;
						break;
					}
				}
				notifyDataSetChanged();
			}else{
				Toast.makeText_2(mContext, "本群最多可容纳50人哦", 0).show();
			}
		}
	}

	private static class Holder{

		@ViewInject(R.id.divider) public View divider;

		@ViewInject(R.id.head_img) public ImageView head_img;

		@ViewInject(R.id.state_img) public ImageView state_img;

		@ViewInject(R.id.nick_name) public TextView nick_name;
		public Holder(View view){
			ViewInjectUtils.inject(this, view);
		}
	}

	/**
	 * onDataSelected decides whether a selection is allowed, and returning false leaves the row
	 * unselected.
	 */
	public interface OnDataSelectedChangeListener{
		public boolean onDataSelected(ContactedOrFans data);
		public void onDataDeSelected(ContactedOrFans data);
	}
}
