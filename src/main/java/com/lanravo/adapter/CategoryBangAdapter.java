/*
 * Binds the BangInfo rows of one category to the category_bang_item layout for a list view.
 * getView recycles each row through a ViewHolder kept as the view tag. It fills in the picture,
 * name, member and topic counts and description, with fallbacks for null data. It also wires the
 * join/exit button to the inherited requestJoinOrExitBang, passing the row's current join state,
 * the adapter's categoryId and the item's bid.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.BangInfo;

import java.util.ArrayList;

public class CategoryBangAdapter extends TabBangBaseAdapter {

	private Context mContext;
	/** 分类bang列表 */
	private ArrayList<BangInfo> categoryBangList;
	/** 分类id */
	private int categoryId;

	public CategoryBangAdapter(Context context,
			ArrayList<BangInfo> categoryBangList, int categoryId) {
		super(context);
		this.mContext = context;
		this.categoryId = categoryId;
		this.categoryBangList = categoryBangList;
	}

	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return categoryBangList == null ? 0 : categoryBangList.size();
	}

	/**
	 * Reads the list directly, so it relies on getCount having kept the position in range.
	 */
	public BangInfo getItem(int position) {
		return categoryBangList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.category_bang_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the top bar. The else branch is needed because a recycled view
		// may have been row 0 before.
		if (position == 0) {
			holder.vTopBar.setVisibility(View.VISIBLE);
		} else {
			holder.vTopBar.setVisibility(View.GONE);
		}
		final BangInfo bangItem = getItem(position);
		// 显示图片
		if (bangItem!=null && !TextUtils.isEmpty(bangItem.bpic)) {
			imageLoader.displayImage(bangItem.bpic, holder.ivBangPic,
					options_565);
		} else {
			holder.ivBangPic.setImageResource(R.drawable.default_normal_pic);
		}

		holder.tvBangName.setText((bangItem != null&& bangItem.bname != null) ? bangItem.bname : "");
		// A missing member count falls back to "0". btopics is made a string by concatenation, so
		// both values pass through numericConversions as text.
		String members = (bangItem != null&& bangItem.members != null) ? bangItem.members : "0";
		holder.tvBangTopic.setText("成员 " + numericConversions(members)+ "   话题 "
						+ numericConversions(bangItem != null ? bangItem.btopics + "" : "0"));
		holder.tvBangIntroduce.setText((bangItem != null&& bangItem.descript != null) ? bangItem.descript : "");
		// isjoin equal to 1 shows the exit drawable. Any other value, or a null item, shows the
		// join drawable.
		if (bangItem != null && 1 == bangItem.isjoin) {
			holder.ivBangJoinOrExit
					.setImageResource(R.drawable.bang_exit_selector);
		} else {
			holder.ivBangJoinOrExit
					.setImageResource(R.drawable.bang_join_selector);
		}
		// A new listener is set on every bind, so a recycled button acts on the item it now shows
		// and not on the one it showed before.
		holder.ivBangJoinOrExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bangItem != null) {
					// The item rides on the clicked view's tag, and that same view is passed on,
					// so the request handling can reach the item through it.
					v.setTag(bangItem);
					requestJoinOrExitBang(bangItem.isjoin, categoryId,
							bangItem.bid, v);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {

		private View vTopBar;

		private ImageView ivBangPic;

		private ImageView ivBangJoinOrExit;

		private TextView tvBangName;

		private TextView tvBangTopic;

		private TextView tvBangIntroduce;

		public ViewHolder(View convertView) {
			tvBangName = (TextView) convertView
					.findViewById(R.id.tv_categ_bang_name);
			tvBangTopic = (TextView) convertView
					.findViewById(R.id.tv_categ_bang_topic);
			tvBangIntroduce = (TextView) convertView
					.findViewById(R.id.tv_categ_bang_description);
			ivBangPic = (ImageView) convertView
					.findViewById(R.id.iv_categ_bang_pic);
			ivBangJoinOrExit = (ImageView) convertView
					.findViewById(R.id.iv_categ_bang_join_or_exit);
			vTopBar = convertView.findViewById(R.id.v_top_bar);
		}
	}

}
