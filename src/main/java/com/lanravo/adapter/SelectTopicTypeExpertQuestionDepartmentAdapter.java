/*
 * Renders a list of departments, each row showing an icon and a colored title and subtitle for
 * three known office names, plus a grid of that department's tags filled by the nested
 * DepartmentAdapter. Data enters through the constructor or changeData, and getView reuses rows
 * through a DepartmentHolder kept in the view tag. Tag cells are padded to whole rows of three. A
 * tap on a real tag cell is passed to the hosting Context when it implements
 * DepartmentItemClickListener.
 */
package com.lanravo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.model.ExpertQuestionDepartmentTag;
import com.lanravo.mallLib.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择话题专家提问科室列表适配器
 */

public class SelectTopicTypeExpertQuestionDepartmentAdapter extends BaseAdapter {

	private Context mContext = null;
	/**
	 * Holds the adapter's own list; callers' lists are copied in, so later changes to them show
	 * only after changeData.
	 */
	private List<ExpertQuestionDepartment> mList = new ArrayList<ExpertQuestionDepartment>();
    
	/**
	 * Stays null unless the Context passed in implements DepartmentItemClickListener, in which
	 * case grid taps are ignored.
	 */
	private DepartmentItemClickListener mListener = null;
	
	public SelectTopicTypeExpertQuestionDepartmentAdapter(Context context, List<ExpertQuestionDepartment> departments) {
		this.mContext = context;
        if (null != departments) {
        	this.mList.addAll(departments);
        }
        
        if (context instanceof DepartmentItemClickListener) {
        	this.mListener = (DepartmentItemClickListener)context;
        }
	}
	
	/**
	 * A null list is ignored and keeps the current rows; an empty list clears them.
	 */
	public void changeData(List<ExpertQuestionDepartment> departments) {
		if (null != departments) {
			this.mList.clear();
			this.mList.addAll(departments);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public ExpertQuestionDepartment getItem(int position) {
		return this.mList.get(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		DepartmentHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(this.mContext)
					                    .inflate(R.layout.select_topic_type_expert_question_department_item, null);
		    holder = new DepartmentHolder(convertView);
		    convertView.setTag(holder);
		} else {
			holder = (DepartmentHolder)convertView.getTag();
		}
		
		final ExpertQuestionDepartment department = this.getItem(position);
		// Only these three office names get an icon, a color and an English subtitle; any other
		// office only has its title text set below.
		if ("妇科".equals(department.office)) {
			holder.mIcon.setImageResource(R.drawable.department_expert_gynaecology);
			holder.mName.setTextColor(mContext.getResources().getColor(R.color.red1));
			holder.mSubName.setTextColor(mContext.getResources().getColor(R.color.red1));
			holder.mSubName.setText("Gynaecology");
		} else if ("产科".equals(department.office)) {
			holder.mIcon.setImageResource(R.drawable.department_expert_obstetrics);
			holder.mName.setTextColor(mContext.getResources().getColor(R.color.green_1));
			holder.mSubName.setTextColor(mContext.getResources().getColor(R.color.green_1));
			holder.mSubName.setText("Obstetrics");
		} else if ("儿科".equals(department.office)) {
			holder.mIcon.setImageResource(R.drawable.department_expert_pediatrics);
			holder.mName.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.mSubName.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.mSubName.setText("Pediatrics");
		}
		holder.mName.setText(department.office);
		
		DepartmentAdapter adapter = null;
		// The grid keeps its DepartmentAdapter across row reuse, so one is created only when a row
		// is first inflated and is refilled afterwards.
		if (null != holder.mDepartments.getAdapter()) {
			adapter = (DepartmentAdapter)holder.mDepartments.getAdapter();
		} else {
			adapter = new DepartmentAdapter(mContext, null);
			holder.mDepartments.setAdapter(adapter);
		}
		
		// 补齐空标签，使每行都是3个
		List<ExpertQuestionDepartmentTag> tympList = new ArrayList<ExpertQuestionDepartmentTag>();
		tympList.clear();
		tympList.addAll(department.list);
		// Example: 4 tags give 4 % 3 = 1, so 3 - 1 = 2 blank tags are added for 6 cells; 3 or 6
		// tags add none.
		if (department.list.size()%3 != 0) {
			for (int i=0; i<(3-department.list.size()%3); i++) {
				tympList.add(new ExpertQuestionDepartmentTag());
			}
		}
		adapter.changeData(tympList);

		// The listener is set again on every bind so the click uses the department at the current
		// position, not the one a recycled row showed before.
		holder.mDepartments.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Padded blank cells sit at positions at or past the real tag count, so taps on
				// them are dropped; with 4 tags, positions 4 and 5 do nothing.
				if (null == mListener || position >= department.list.size()) {
					return;
				}
				
				mListener.departmentItemClick(position, department);
			}
		});

		return convertView;
	}
	
	public class DepartmentHolder {
		
		@ViewInject(R.id.select_topic_type_expert_question_department_item_icon)
		public ImageView mIcon;
		@ViewInject(R.id.select_topic_type_expert_question_department_item_title)
		public TextView mName;
		@ViewInject(R.id.select_topic_type_expert_question_department_item_sub_title)
		public TextView mSubName;
		@ViewInject(R.id.select_topic_type_expert_question_department_item_departments)
		public MyGridView mDepartments;
		
		public DepartmentHolder(View view) {
			ViewInjectUtils.inject(this, view);
		}
	}
	
	public interface DepartmentItemClickListener {
		public void departmentItemClick(int position, ExpertQuestionDepartment department);
	}
	
	/**
	 * Supplies the tag cells for one department's grid; it starts with no data and is refilled
	 * through changeData on each outer bind.
	 */
	public class DepartmentAdapter extends BaseAdapter {
		
		private Context mContext = null;
		private List<ExpertQuestionDepartmentTag> mDepartmentList = new ArrayList<ExpertQuestionDepartmentTag>();

		public DepartmentAdapter(Context context, List<ExpertQuestionDepartmentTag> tags) {
			this.mContext = context;
			if (null != tags) {
				this.mDepartmentList.addAll(tags);
			}
		}
		
		public void changeData(List<ExpertQuestionDepartmentTag> tags) {
			if (null != tags) {
				this.mDepartmentList.clear();
				this.mDepartmentList.addAll(tags);
				this.notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return this.mDepartmentList.size();
		}

		@Override
		public ExpertQuestionDepartmentTag getItem(int position) {
			return this.mDepartmentList.get(position);
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new cell is inflated on every call and convertView is not reused.
			View view = LayoutInflater.from(this.mContext)
					                  .inflate(R.layout.select_topic_type_expert_question_department_grid_item, null);
			
			TextView content = (TextView)view.findViewById(R.id.select_topic_type_expert_question_department_grid_item_text);
            ExpertQuestionDepartmentTag tag = this.getItem(position);
            // Blank padding tags carry no text, so their cell shows an empty string.
            if (Tools.isEmpty(tag.tag)) {
            	content.setText("");
            } else {
            	content.setText(this.getItem(position).tag);
            }
            
            
			return view;
		}
	}
}
