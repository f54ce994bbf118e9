/*
 * Grid adapter that shows subject beans from its own private copy of a list, at most six of them.
 * Each tile is tinted, shows the bean's title and its comment count, and opens the subject detail
 * screen when tapped. SubjectIndexAct creates it with the first list and passes later lists
 * through changeValues. A tile's colour is set once, when its holder is created, from the position
 * that view was first inflated for.
 */
package com.prirerix.home.subject;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.subject.bean.SubjectBean;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;

public class EssenceGridAdapter extends BaseAdapter {
	
	private SubjectIndexAct indexAct;
	
	public EssenceGridAdapter(SubjectIndexAct indexAct,ArrayList<SubjectBean> choice) {
		super();
		// Field initializers run before the constructor body, so the list declared below already
		// exists when addAll is called here.
		this.indexAct = indexAct;
		if(choice != null)
			this.choice.addAll(choice);
	}

	private ArrayList<SubjectBean> choice = new ArrayList<SubjectBean>();
	
	 public void changeValues(ArrayList<SubjectBean> choice) {
		 // A null or empty list keeps the current items on screen instead of clearing the grid.
		 if(choice == null || choice.size() == 0)
			 return;
		this.choice.clear();
		this.choice.addAll(choice);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(choice != null){
			// The cap of six matches the six colour cases in ViewHolder; with more beans, the ones
			// after index 5 are never shown.
			if(choice.size() > 6){
				return 6;
			}
			return choice.size();
		}
			
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(indexAct).inflate(R.layout.subject_index_head_item, null);
			// The holder takes the position only to pick a colour; a recycled view keeps that
			// colour even when it is later bound to another position.
			holder = new ViewHolder(convertView,position);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SubjectBean subjectBean = choice.get(position);
		holder.subject_index_head_title.setText(TextUtils.isEmpty(subjectBean.title) ? "" : subjectBean.title);
		holder.subject_index_head_views.setText(!TextUtils.isEmpty(subjectBean.views) ? "评论 " + subjectBean.views : "");
		// The bean travels as the view's tag, so the click handler reads the item currently bound
		// to this tile rather than a captured position.
		holder.subject_index_head_bg.setTag(subjectBean);
		holder.subject_index_head_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SubjectBean s = (SubjectBean) v.getTag();
				if(null == s) 
					return;
				SubjectDetailAct.start(indexAct, s.rid);
			}
		});
		
		return convertView;
	}
	private class ViewHolder{
		public ViewHolder(View v,int position){
			subject_index_head_bg = (ImageView) v.findViewById(R.id.subject_index_head_bg);
			subject_index_head_title = (TextView) v.findViewById(R.id.subject_index_head_title);
			subject_index_head_views = (TextView) v.findViewById(R.id.subject_index_head_views);
			// The image's drawable must be a GradientDrawable for this cast to succeed; it is
			// recoloured by position and set back on the image.
			GradientDrawable sd = (GradientDrawable) subject_index_head_bg.getDrawable();
			switch (position) {
			case 0:
				sd.setColor(Color.parseColor("#9ccd55"));
				break;
			case 1:
				sd.setColor(Color.parseColor("#87b0fe"));
				break;
			case 2:
				sd.setColor(Color.parseColor("#fe7a57"));
				break;
			case 3:
				sd.setColor(Color.parseColor("#ffbe72"));
				break;
			case 4:
				sd.setColor(Color.parseColor("#ff987b"));
				break;
			case 5:
				sd.setColor(Color.parseColor("#f7c50b"));
				break;

			default:
				break;
			}
			subject_index_head_bg.setImageDrawable(sd);
		}
		public ImageView subject_index_head_bg;
		public TextView subject_index_head_title;
		public TextView subject_index_head_views;
	}

}
