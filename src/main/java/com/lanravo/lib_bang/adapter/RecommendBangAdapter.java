/*
 * Binds a list of recommended bangs to rows showing picture, name, member and post counts,
 * description and a join button, on top of TabBangBaseAdapter, whose image loader, edit-mode flag
 * and join/exit request it uses. A tap on the button hands the row's bang, its join state and
 * categoryId to requestJoinOrExitBang. onReqSuccess then moves the bang out of or back into the
 * list and tells the JoinOrExitBangListener. The list is the caller's own ArrayList, so both sides
 * see these changes.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.BangInfo;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.TabMyBangFragment;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 推荐邦邦
 */
public class RecommendBangAdapter extends TabBangBaseAdapter {

	private Context mContext;
	/**
	 * Category id passed unchanged to every join or exit request made from these rows.
	 */
	private int categoryId = 0;
	/**
	 * Caller's list, held by reference; onReqSuccess removes and appends items in it.
	 */
	private ArrayList<BangInfo> recommendBangList;
	private TabMyBangFragment.JoinOrExitBangListener joinOrExitBangListener;

	public RecommendBangAdapter(Context context, ArrayList<BangInfo> recommendBangList, int cid,TabMyBangFragment.JoinOrExitBangListener joinOrExitBangListener) {
		super(context);
		this.mContext = context;
		this.categoryId = cid;
		this.recommendBangList = recommendBangList;
		this.joinOrExitBangListener = joinOrExitBangListener;
	}

	@Override
	public int getCount() {
		// A null list shows as empty. getItem has no such guard, so it relies on the list only
		// asking for positions below getCount.
		if (recommendBangList == null) {
			return 0;
		}

		return recommendBangList.size();
	}

	@Override
	public BangInfo getItem(int position) {
		return recommendBangList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.recommended_bang_item, null);
			holder = new ViewHolder(convertView);
			// Skin colours and injection run only when a row view is first inflated; recycled
			// views keep what was applied then.
			SkinUtil.setTextColor(convertView.findViewById(R.id.title), "gray_2");
			SkinUtil.setTextColor(convertView.findViewById(R.id.tv_recommend_bang_name), "gray_2");
			SkinUtil.setTextColor(convertView.findViewById(R.id.tv_recommend_bang_introduce), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.tv_recommend_bang_topic), "gray_9");
			convertView.setTag(holder);
			SkinUtil.injectSkin(convertView);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// In edit mode every row is hidden but still counted, so the adapter's size does not
		// change.
		if (isEditMode) {
			convertView.setVisibility(View.GONE);
		} else
			convertView.setVisibility(View.VISIBLE);

		// The section header inside the row shows only on the first row. It is reset on each bind
		// because a recycled first-row view can be reused at any position.
		if (position == 0) {
			holder.llRecommendedParent.setVisibility(View.VISIBLE);
		} else {
			holder.llRecommendedParent.setVisibility(View.GONE);
		}

		final BangInfo bangItem = getItem(position);

		imageLoader.displayImage(bangItem.bpic, holder.ivBangPic,
				OptionsManager.optionsPicMidle);

		holder.tvBangName.setText(bangItem.bname);
		// Both counts go through numericConversions; btopics is first turned into a String by
		// concatenation.
		holder.tvBangIntroduce.setText("成员" + BaseTools.numericConversions(bangItem.members) + " 帖子" + BaseTools.numericConversions(bangItem.btopics + ""));
		holder.tvBangTopic.setText(bangItem.descript);

		if (1 == bangItem.isjoin) // 已经加入
		{
			// A skin drawable, when the skin has one, takes priority over the bundled resource of
			// the same name.
			if(SkinUtil.getdrawableByName("button_joined_hig")!=null){
				holder.ivBangJoinOrExit.setImageDrawable(SkinUtil.getdrawableByName("button_joined_hig"));
			}else{
				holder.ivBangJoinOrExit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_joined_hig));
			}
		} else // 加入邦邦
		{
			if(SkinUtil.getdrawableByName("bang_join_selector")!=null){
				holder.ivBangJoinOrExit.setImageDrawable(SkinUtil.getdrawableByName("bang_join_selector"));
			}else{
				holder.ivBangJoinOrExit.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bang_join_selector));
			}
		}

		holder.ivBangJoinOrExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The bang is stored as the clicked view's tag, and that view is passed along with
				// the request.
				v.setTag(bangItem);
				requestJoinOrExitBang(bangItem.isjoin, categoryId, bangItem.bid, v);
			}
		});

		return convertView;
	}

	@Override
	public void onReqSuccess(int bangId, BangInfo banginfo) {
		// isjoin 1 is treated as joined: the bang leaves the recommended list and the listener
		// gets true. Any other value appends it at the end and passes false. remove(Object)
		// matches by equals, so nothing is removed unless the list holds an equal BangInfo.
		if(banginfo.isjoin == 1){
			recommendBangList.remove(banginfo);
			joinOrExitBangListener.notifyJoinOrExitBang(banginfo, true);
		}else{
			recommendBangList.add(banginfo);
			joinOrExitBangListener.notifyJoinOrExitBang(banginfo, false);
		}
		notifyDataSetChanged();
	}

	static class ViewHolder {

		private TextView tvBangName;
		private TextView tvBangIntroduce;
		private TextView tvBangTopic;
		private ImageView ivBangPic;
		private ImageView ivBangJoinOrExit;
		private LinearLayout llRecommendedParent;

		public ViewHolder(View view) {
			tvBangName = (TextView) view.findViewById(R.id.tv_recommend_bang_name);
			tvBangIntroduce = (TextView) view.findViewById(R.id.tv_recommend_bang_introduce);
			tvBangTopic = (TextView) view.findViewById(R.id.tv_recommend_bang_topic);
			ivBangPic = (ImageView) view.findViewById(R.id.iv_recommend_bang_pic);
			ivBangJoinOrExit = (ImageView) view.findViewById(R.id.iv_recommend_bang_join_or_exit);
			llRecommendedParent = (LinearLayout) view.findViewById(R.id.ll_recommend_bang_parent);
		}
	}
}
