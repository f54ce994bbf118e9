package com.lanravo.lib_topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.lib_topic.model.ExpertQuestionDepartmentTag;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseQuickAdapter where each row is one department. A row shows the department's icon and a
 * grid of its tags, which the inner DepartmentAdapter renders. Before binding, the tag list is
 * copied and padded with empty tags so its length is a multiple of 3. Clicks on padding cells are
 * ignored. A click on a real tag is forwarded to the ItemClickListener with the tag position and
 * the department.
 */
public class SelectTopicTypeExpertQuestionDepartmentAdapter extends BaseQuickAdapter<ExpertQuestionDepartment, BaseViewHolder> {


	/**
	 * This stays null until setOnItemClickListener is called. Until then, tag clicks are dropped.
	 */
	private ItemClickListener listener;

	public SelectTopicTypeExpertQuestionDepartmentAdapter() {
		super(R.layout.select_topic_type_expert_question_department_item);
	}

	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		// The skin is applied once, when the holder is created, rather than on every convert call.
		BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
		SkinUtil.setBackground(baseViewHolder.getView(R.id.select_topic_type_expert_question_department_item_departments),"card_line_v");
		SkinUtil.injectSkin(baseViewHolder.itemView);
		return baseViewHolder;
	}

	@Override
	protected void convert(BaseViewHolder helper, ExpertQuestionDepartment item) {
		// 科室图标
		ImageView departmentIconIv = helper.getView(R.id.select_topic_type_expert_question_department_item_icon);

		// 科室标签网格
		MyGridView departmentGrid = helper.getView(R.id.select_topic_type_expert_question_department_item_departments);

		ImageLoaderNew.loadStringRes(departmentIconIv, item.icon);

		DepartmentAdapter departmentAdapter;
		// Rebound rows reuse their grid's DepartmentAdapter. The cast relies on this class being
		// the only code that sets the grid's adapter.
		if(departmentGrid.getAdapter()!=null) departmentAdapter = (DepartmentAdapter) departmentGrid.getAdapter();
    	else {
			departmentAdapter = new DepartmentAdapter(mContext,null);
			departmentGrid.setAdapter(departmentAdapter);
		}

		List<ExpertQuestionDepartmentTag> list = new ArrayList<>();
		list.clear();
		// A null item.list leaves the list empty. changeData then clears the grid.
		if(item.list!=null){
			// Example: 7 tags gives 7 % 3 = 1, so the loop adds 3 − 1 = 2 empty tags, for 9 cells.
			// The loop bound stays fixed because item.list itself is never modified, only the
			// copy.
			if(item.list.size()%3 !=0) {
				list.addAll(item.list);
				// 补足空标签，使每行填满 3 个
				for(int i = 0; i < 3 - (item.list.size() % 3); i++) {
					list.add(new ExpertQuestionDepartmentTag());
				}
			}else  list.addAll(item.list);
		}

		departmentAdapter.changeData(list);
		// 科室标签点击
		departmentGrid.setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override public void onItemClick(AdapterView<?> parent, View view,
								final int position, long id) {
							if(listener == null) return;
							// Positions at or past the real tag count are padding cells.
							if(position >= item.list.size()) return;
							listener.onClick(position,item);
						}
					}
			);
	}


	/** 科室标签列表里 Item 点击监听 */
	public interface ItemClickListener {

		/**
		 * Item 点击
		 *
		 * @param tagPosition  科室标签列表里 Position
		 */

		void onClick(int tagPosition,ExpertQuestionDepartment department);
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	/** 科室列表 Adapter */
	private class DepartmentAdapter extends BaseAdapter {

		/**
		 * This field shadows the outer adapter's mContext. The inner adapter uses the context it
		 * was given.
		 */
		private Context mContext = null;

		private List<ExpertQuestionDepartmentTag> mDepartmentList = new ArrayList<>();

		private DepartmentAdapter(Context context, List<ExpertQuestionDepartmentTag> departmentList) {

			mContext = context;

			if (departmentList != null) {
				// The incoming list is copied, so later changes to the caller's list do not affect
				// the grid.
				mDepartmentList.addAll(departmentList);
			}
		}

		public void changeData(List<ExpertQuestionDepartmentTag> departmentList) {

			// A null list is ignored and the previous data stays. An empty list clears the grid.
			if (departmentList != null) {
				mDepartmentList.clear();
				mDepartmentList.addAll(departmentList);

				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {

			return mDepartmentList.size();
		}

		@Override
		public ExpertQuestionDepartmentTag getItem(int position) {

			return mDepartmentList.get(position);
		}


		@SuppressLint({"ViewHolder", "InflateParams"})
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh view is inflated on every call and convertView is not reused. This is why
			// the skin calls below run on each view returned.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.select_topic_type_expert_question_department_grid_item, null);

			TextView departmentTv = (TextView) view.findViewById(
					R.id.select_topic_type_expert_question_department_grid_item_text);

			ExpertQuestionDepartmentTag departmentTag = getItem(position);
			// Tag text that ToolString.isEmpty reports as empty is shown as a blank cell.
			if(ToolString.isEmpty(departmentTag.tag)){
				departmentTv.setText("");
			}else{
				departmentTv.setText(getItem(position).tag);
			}
			SkinUtil.setTextColor(departmentTv,"gray_2");
			SkinUtil.injectSkin(view);
			return view;
		}
	}
}
