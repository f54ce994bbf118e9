/*
 * Shows the experts that can take a question, each row with avatar, name, optional coin amount,
 * intro and either a full marker or a select button. One selected position lives in mSelectIndex.
 * Tapping a select button stores that row's position, redraws the list so only that row shows the
 * selected drawable, and reports the choice to the hosting Context if it implements
 * SelectBtnClickListener. Tapping an avatar opens that user's page.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpert;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题专家提问选择专家列表适配器
 */

public class SelectTopicTypeExpertsAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<SelectTopicTypeExpert> mList = new ArrayList<SelectTopicTypeExpert>();
	/**
	 * -1 means nothing is selected; the value is a list position, and changeData leaves it as is,
	 * while clearSelect resets it.
	 */
	private int mSelectIndex = -1;
	
	private SelectBtnClickListener mListener = null;
	
	public SelectTopicTypeExpertsAdapter(Context context, List<SelectTopicTypeExpert> experts) {
		this.mContext = context;
		if (null != experts) {
			this.mList.addAll(experts);
		}
		if (context instanceof SelectBtnClickListener) {
        	this.mListener = (SelectBtnClickListener)context;
        }
	}

	/**
	 * A null list keeps the current rows.
	 */
	public void changeData(List<SelectTopicTypeExpert> experts) {
		if (null != experts) {
			this.mList.clear();
			this.mList.addAll(experts);
			this.notifyDataSetChanged();
		}
	}
	
	public void clearSelect() {
		this.mSelectIndex = -1;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public SelectTopicTypeExpert getItem(int position) {
		return this.mList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SelectTopicTypeExpertHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.select_topic_type_expert_question_expert_item, null);
			holder = new SelectTopicTypeExpertHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SelectTopicTypeExpertHolder)convertView.getTag();
		}

		final  SelectTopicTypeExpert item = this.getItem(position);
		
		// 设置头像
		if (!Tools.isEmpty(item.face)) {
			imageLoader.displayImage(item.face, holder.mFace);	
		}
		holder.mFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Requires a uid and casts the Context to Activity, so the adapter must be built
				// with an Activity for MineActivity to start.
				if (!StringUtils.isEmpty(item.uid) && null != mContext) {
				    MineActivity.startInstance((Activity)mContext, item.uid);
				}
			}
		});
		
		// 设置名称
		if (!Tools.isEmpty(item.name)) {
            holder.mName.setText(item.name);
		}
		
		// 设置辣豆
		if (!Tools.isEmpty(item.coin)) {
			// The coin text and its icon are shown together and hidden together when coin is
			// empty.
			holder.mLaDou.setText(item.coin + "辣豆");
			holder.mLaDou.setVisibility(View.VISIBLE);
			holder.ladou_iv.setVisibility(View.VISIBLE);
		}else{
			holder.mLaDou.setVisibility(View.GONE);
			holder.ladou_iv.setVisibility(View.GONE);
		}
		// 设置简介
		if (!Tools.isEmpty(item.intro)) {
			holder.mDescription.setText(item.intro);
		}
		
		// 设置左侧标记：选择标记还是已满标记
		if ("1".equals(item.is_full)) {
			holder.mFull.setVisibility(View.VISIBLE);
			holder.mSelectBtn.setVisibility(View.GONE);
		} else {
			holder.mFull.setVisibility(View.GONE);
			holder.mSelectBtn.setVisibility(View.VISIBLE);
			if (position == this.mSelectIndex) {
				holder.mSelectBtn.setImageResource(R.drawable.department_expert_select);
			} else {
				holder.mSelectBtn.setImageResource(R.drawable.department_expert_normal);
			}
			
			holder.mSelectBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					mSelectIndex = position;
					// Redraws every visible row so the previously selected one switches back to
					// the normal drawable.
					notifyDataSetChanged();
					if (null != mListener) {
						mListener.onSelectBtnClick(mSelectIndex, item);
					}
				}
			});
		}
		
		return convertView;
	}

	public interface SelectBtnClickListener {
		public void onSelectBtnClick(int position, SelectTopicTypeExpert expert);
	}
}
