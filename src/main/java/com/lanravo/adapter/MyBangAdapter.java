/*
 * Shows the user's joined bang items with a picture, name, description and new-post count, and
 * switches each row between a normal and an edit layout based on the inherited isEditMode flag. A
 * long press turns on edit mode, redraws and broadcasts the change through AllBangTabAct. In edit
 * mode rows offer pin or unpin and exit; a plain tap opens the detail screen only outside edit
 * mode. The list is shared with the caller and changed in place by notifyJoinOrExitBang and
 * onReqSuccess, and the latter switches the fragment to its empty state when the last item goes.
 * The pin button and onReqSuccess cast the activity to AllBangTabAct.
 */
package com.lanravo.adapter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.AllBangTabAct;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TabMyBangFragment;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.MaMaHelp.model.MyBangItem;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.utils.Toast;

import java.util.List;

/** 我的帮 当前帮适配器 */
public class MyBangAdapter extends TabBangBaseAdapter {
	private BaseActivity mActivity;
	/**
	 * Static, so every instance shares the pixel margins from the most recent constructor call;
	 * the static ViewHolder reads them from here.
	 */
	private static int margin15 = 0;
	private static int margin20 = 0;
	private List<MyBangItem> myBangList;

	public MyBangAdapter(BaseActivity activity, List<MyBangItem> myBangList) {
		super(activity);
		this.mActivity = activity;
		this.myBangList = myBangList;
		margin15 = Tools.dip2px(mActivity, 15);
		margin20 = Tools.dip2px(mActivity, 20);
	}

	@Override
	public int getCount() {
		return myBangList == null ? 0 : myBangList.size();
	}

	@Override
	public MyBangItem getItem(int position) {
		return myBangList.get(position);
	}

	/**
	 * Keeps the list in step with a join or exit made elsewhere, and a null bangInfo changes
	 * nothing. An exit removes the first item with the same bid, and the break right after the
	 * removal stops the for-each from going on over the changed list. A join appends a new item
	 * built from bangInfo, with categoryid fixed at 1 and isjoin stored as text.
	 */
	public void notifyJoinOrExitBang(BangInfo bangInfo, boolean isJoinBang) {
		if (bangInfo == null)
			return;
		if (!isJoinBang) {
			// 当前帮中移除已退出的帮
			for (MyBangItem bangItem : myBangList) {
				if (bangInfo.bid.equals(bangItem.bid)) {
					myBangList.remove(bangItem);
					break;
				}
			}
		} else {
			// 加入新帮
			MyBangItem bangItem = new MyBangItem();
			bangItem.bid = bangInfo.bid;
			bangItem.bpic = bangInfo.bpic;
			bangItem.categoryid = 1;
			bangItem.isjoin = new StringBuilder(String.valueOf(bangInfo.isjoin))
					.toString();
			bangItem.title = bangInfo.bname;
			bangItem.daily_topics = bangInfo.daily_topics;
			myBangList.add(bangItem);

		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.my_bang_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The layout switches only when the delete area's visibility disagrees with isEditMode, so
		// rows already in the right layout are left alone on each bind.
		if (isEditMode && View.GONE == holder.layDelBang.getVisibility()) {
			holder.changeToEditModeView();
		} else if (!isEditMode && View.VISIBLE == holder.layDelBang.getVisibility()) {
			holder.changeToNormalModeView();
		}

		final MyBangItem myBangItem = myBangList.get(position);
		holder.tvBangName.setText(myBangItem.title);
		mActivity.setEmojiTextView(holder.tvBangDesc, myBangItem.descript);
		holder.tvNewTopicNum.setText(myBangItem.daily_topics + " 新帖");
		imageLoader
				.displayImage(myBangItem.bpic, holder.ivBangPic, options_565);
		// A top value of 1 marks a pinned item: it gets a pin icon before the name, and the button
		// offers to unpin.
		if (1 == myBangItem.top) {
			setTextviewLeftIcon(holder.tvBangName, R.drawable.my_bang_pin_top);
		} else {
			setTextviewLeftIcon(holder.tvBangName, 0);
		}
		if (1 == myBangItem.top) {
			holder.btnToTop.setText(R.string.top_cancel);
		} else {
			holder.btnToTop.setText(R.string.top_to);
		}

		// The item travels in the button's tag, so the click handler reads the item bound to that
		// button.
		holder.btnToTop.setTag(myBangItem);
		holder.btnToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyBangItem bangItem = (MyBangItem) v.getTag();
				// A pinned item sends "99999" and an unpinned one sends "1" to the fragment,
				// together with the row position.
				if (1 == bangItem.top) {
					((AllBangTabAct) mActivity).mTabMyBangFragment
							.requestBangTopOrCancel(bangItem.bid, position,
									"99999");
				} else {
					((AllBangTabAct) mActivity).mTabMyBangFragment
							.requestBangTopOrCancel(bangItem.bid, position, "1");
				}

			}
		});

		holder.layDelBang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is looked up by position again on each click, and again inside the
				// dialog callback, so it matches the list at that moment rather than at bind time.
				final MyBangItem bangItem = myBangList.get(position);
				Tools.showConfirmDialog(mActivity, "是否要退出" + bangItem.title, "退出",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								final MyBangItem bangItem = myBangList.get(position);
								// The inherited request receives the item's join flag parsed from
								// text to int, its category and its bid.
								requestJoinOrExitBang(StringUtils.toInt(bangItem.isjoin),
										bangItem.categoryid,
										bangItem.bid,null);
							}
						}, true);

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isEditMode) {
					BangDetailActivity.startBangAct(mActivity, myBangList
							.get(position).bid);
					TabMyBangFragment.collectIntoBangData(mActivity, "1");
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returns true only when this press turned on edit mode, so the click that follows
				// is not also treated as a tap. In edit mode the long press is not consumed.
				boolean consumeClick = false;
				if (!isEditMode) {
					isEditMode = true;
					MyBangAdapter.this.notifyDataSetChanged();
					AllBangTabAct.sendEditModeReceiver(mActivity);
					consumeClick = true;
				}
				return consumeClick;
			}
		});

		return convertView;
	}

	/**
	 * A resource id of 0 or less clears the left drawable. Otherwise the bounds are set to the
	 * drawable's minimum size, because setCompoundDrawables does not size drawables itself.
	 */
	private void setTextviewLeftIcon(TextView textView, int drawableResId) {
		Drawable drawable = null;
		if (drawableResId > 0) {
			drawable = mActivity.getResources().getDrawable(drawableResId);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
		}
		textView.setCompoundDrawables(drawable, null, null, null);
	}


	/**
	 * bids are compared as text, so the int bid is turned into a string before matching. The
	 * matching item is broadcast, removed and redrawn, and break ends the loop right after the
	 * removal. If the list is empty afterwards, the fragment hides its button, shows a tip message
	 * and goes to its empty state.
	 */
	@Override
	public void onReqSuccess(int bid, String msg) {
		// An empty msg falls back to a default success text.
		Toast.makeText_2(mActivity, TextUtils.isEmpty(msg) ? "成功" : msg, 0)
				.show();
		for (MyBangItem bangItem : myBangList) {
			if (bangItem.bid.equals(new StringBuilder(String.valueOf(bid)).toString())) {
				AllBangTabAct.sendJoinOrExitBangReceiver(mActivity, bangItem.bid);
				myBangList.remove(bangItem);
				notifyDataSetChanged();
				break;
			}
		}
		if(myBangList.size()==0){
			((AllBangTabAct) mActivity).mTabMyBangFragment
			.setShowButtonGone();
			((AllBangTabAct) mActivity).mTabMyBangFragment
			.setErrorTips("您还没有加入任何帮哦!");
			((AllBangTabAct) mActivity).mTabMyBangFragment.setLoadDataEmpty();
		}
	}

	private static class ViewHolder {
		ImageView ivBangPic;
		TextView tvBangName;
		TextView tvBangDesc;
		TextView tvNewTopicNum;
		Button btnToTop;
		View layDelBang;

		/**
		 * Layout params of the right-hand block; the mode switches change them in place to move
		 * its left margin.
		 */
		private RelativeLayout.LayoutParams paramsItemRight;

		public ViewHolder(View convertView) {
			ivBangPic = (ImageView) convertView.findViewById(R.id.iv_bang_pic);
			tvBangName = (TextView) convertView
					.findViewById(R.id.tv_bang_name);
			tvBangDesc = (TextView) convertView
					.findViewById(R.id.tv_bang_description);
			tvNewTopicNum = (TextView) convertView
					.findViewById(R.id.tv_new_topic_num);
			btnToTop = (Button) convertView.findViewById(R.id.btn_to_top);
			layDelBang = convertView.findViewById(R.id.lay_del_bang);

			RelativeLayout layBangRight = (RelativeLayout) convertView
					.findViewById(R.id.lay_bang_right);
			paramsItemRight = (RelativeLayout.LayoutParams) layBangRight.getLayoutParams();
		}

		/**
		 * 长按或者删除后，更改ui
		 */
		public void changeToEditModeView() {

			layDelBang.setVisibility(View.VISIBLE);
			btnToTop.setVisibility(View.VISIBLE);
			tvNewTopicNum.setVisibility(View.GONE);
			// Edit mode adds a 20dp left margin and normal mode sets it back to 0, both keeping
			// 15dp on the right.
			paramsItemRight.setMargins(margin20, 0, margin15, 0);
		}

		public void changeToNormalModeView() {
			layDelBang.setVisibility(View.GONE);
			btnToTop.setVisibility(View.GONE);
			tvNewTopicNum.setVisibility(View.VISIBLE);
			paramsItemRight.setMargins(0, 0, margin15, 0);
		}
	}
}
