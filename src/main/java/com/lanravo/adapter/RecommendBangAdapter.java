/*
 * Lists recommended BangInfo entries, each with a picture, name, member and topic counts,
 * description and a join/exit button. A click passes the item's isjoin, the adapter's categoryId
 * and the bid to the inherited requestJoinOrExitBang. When onReqSuccess later reports a result,
 * the item is moved out of or back into this list, the JoinOrExitBangListener is told which way,
 * and the list redraws. Rows are hidden while the inherited isEditMode is set, and only the first
 * row shows the ll_recommend_bang_parent block.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TabMyBangFragment;
import com.lanravo.MaMaHelp.model.BangInfo;

import java.util.ArrayList;

/**
 * 推荐的帮适配器
 */
public class RecommendBangAdapter extends TabBangBaseAdapter {

	private ArrayList<BangInfo> recommendBangList;
	private Context mContext;
	private int categoryId;
	private TabMyBangFragment.JoinOrExitBangListener joinOrExitBangListener;

	public RecommendBangAdapter(Context context, ArrayList<BangInfo> recommendBangList, int categoryId, TabMyBangFragment.JoinOrExitBangListener joinOrExitBangListener) {
		super(context);
		mContext = context;
		this.categoryId = categoryId;
		this.recommendBangList = recommendBangList;
		this.joinOrExitBangListener = joinOrExitBangListener;
	}

	@Override
	public int getCount() {
		return recommendBangList == null ? 0 : recommendBangList.size();
	}

	@Override
	public BangInfo getItem(int position) {
		// There is no null check here, so this relies on callers passing only positions below
		// getCount.
		return recommendBangList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.recommended_bang_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// In edit mode each row is still bound and returned but set to GONE. The else branch
		// restores visibility on a recycled row.
		if(isEditMode) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		// The parent block is shown only for position 0. It is hidden again on recycled rows so
		// that it never repeats further down.
		if(position == 0) {
			holder.llRecommendedParent.setVisibility(View.VISIBLE);
		} else {
			holder.llRecommendedParent.setVisibility(View.GONE);
		}

		final BangInfo bangItem = getItem(position);

		imageLoader.displayImage(bangItem.bpic, holder.ivBangPic, options_565);
		holder.tvBangName.setText(bangItem.bname);
		// members is passed as it is, while btopics is joined with "" to make a String before
		// numericConversions. Both are shown after the "成员" and "话题" labels.
		holder.tvBangIntroduce.setText("成员" + numericConversions(bangItem.members) + " " + "话题" + numericConversions(bangItem.btopics + ""));
		holder.tvBangTopic.setText(bangItem.descript);

		// Only isjoin == 1 gets the exit icon. Any other value, 0 included, shows the join icon.
		if(1 == bangItem.isjoin) {
			holder.ivBangJoinOrExit.setImageResource(R.drawable.bang_exit_selector);
		} else {
			holder.ivBangJoinOrExit.setImageResource(R.drawable.bang_join_selector);
		}

		holder.ivBangJoinOrExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bangItem is stored on the clicked view right before the request, and
				// requestJoinOrExitBang receives that same view.
				v.setTag(bangItem);
				requestJoinOrExitBang(bangItem.isjoin, categoryId, bangItem.bid, v);
			}
		});

		return convertView;
	}

	@Override
	public void onReqSuccess(int bid, BangInfo bangItem) {
		// If the BangInfo reported on success has isjoin 1, it is removed from this list and
		// reported with true. Any other value appends it to the end of the list and reports false.
		if(bangItem.isjoin == 1){
			recommendBangList.remove(bangItem);
			joinOrExitBangListener.notifyJoinOrExitBang(bangItem, true);
		} else {
			recommendBangList.add(bangItem);
			joinOrExitBangListener.notifyJoinOrExitBang(bangItem, false);
		}
		// The redraw runs after both the list change and the listener call, so the rows match the
		// updated list.
		notifyDataSetChanged();
	}

	static class ViewHolder {
		private TextView tvBangName;
		private TextView tvBangIntroduce;
		private TextView tvBangTopic;
		private ImageView ivBangPic;
		private ImageView ivBangJoinOrExit;
		private LinearLayout llRecommendedParent;

		public ViewHolder(View convertView) {
			tvBangName = ((TextView) convertView.findViewById(R.id.tv_recommend_bang_name));
			tvBangIntroduce = ((TextView) convertView.findViewById(R.id.tv_recommend_bang_introduce));
			tvBangTopic = ((TextView) convertView.findViewById(R.id.tv_recommend_bang_topic));
			ivBangPic = ((ImageView) convertView.findViewById(R.id.iv_recommend_bang_pic));
			ivBangJoinOrExit = ((ImageView) convertView.findViewById(R.id.iv_recommend_bang_join_or_exit));
			llRecommendedParent = ((LinearLayout) convertView.findViewById(R.id.ll_recommend_bang_parent));
		}
	}
}
