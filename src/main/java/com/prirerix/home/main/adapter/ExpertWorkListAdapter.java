/*
 * Binds expert entries to rows that show a face image, name, title, specialty, tips and a work
 * table built from the entry's morning and afternoon values. Rows are recycled through a tag-held
 * holder, so each call rewrites every bound view. Tapping the specialty text or the unfold area
 * flips the entry's open flag and switches the specialty text between three and thirty lines. The
 * expand state lives on the model, not on the row.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertWorkListModel;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.WorkTableView;

import java.util.ArrayList;

public class ExpertWorkListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * The list is kept by reference, so changes the caller makes to it show here after
	 * notifyDataSetChanged.
	 */
	private ArrayList<ExpertWorkListModel> mList;
	
	public ExpertWorkListAdapter(Context context,ArrayList<ExpertWorkListModel> mList){
		this.context=context;
		this.mList=mList;
		this.mInflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listeners below can read and flip this entry's open flag.
		final ExpertWorkListModel elm=mList.get(position);
		ExpertWorkListViewHolder viewHolder;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.expertwork_list_item, null);
	 		 viewHolder=new ExpertWorkListViewHolder();
	 		 viewHolder.iv_img=(ImageView) convertView.findViewById(R.id.iv_img);
	 		 viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
	 		 viewHolder.tv_job=(TextView) convertView.findViewById(R.id.tv_job);
	 		 viewHolder.tv_spe=(TextView) convertView.findViewById(R.id.tv_spe);
	 		 viewHolder.tv_tips=(TextView) convertView.findViewById(R.id.tv_tips);
	 		 viewHolder.layout_unfold=(LinearLayout) convertView.findViewById(R.id.layout_unfold);
	 		 viewHolder.iv_unfold=(ImageView) convertView.findViewById(R.id.iv_unfold);
	 		 viewHolder.layout_talbe=(LinearLayout) convertView.findViewById(R.id.layout_talbe);
	 		convertView.setTag(viewHolder);
		}else{
			viewHolder=(ExpertWorkListViewHolder) convertView.getTag();
		}
		 				
	 	imageLoader.displayImage(elm.getThumb(),viewHolder.iv_img,PregImageOption.expertFaceOptions);
		
		viewHolder.tv_name.setText(elm.getName());
		// Concatenating with an empty string turns whatever getJob_title returns into text; a null
		// becomes the text "null".
		viewHolder.tv_job.setText(""+elm.getJob_title());
		viewHolder.tv_spe.setText(elm.getSpecialty());
		viewHolder.tv_tips.setText(elm.getTips());
		
		WorkTableView wtv = new WorkTableView(context);
		wtv.showView(elm.getAm(), elm.getPm());
		// The container is emptied first so a recycled row carries only the table for its current
		// entry, not one per past binding.
		viewHolder.layout_talbe.removeAllViews();
		viewHolder.layout_talbe.addView(wtv);
		
		// The unfold control appears only for entries the model flags as long text.
		if(elm.isLongText()){
			viewHolder.layout_unfold.setVisibility(View.VISIBLE);
		}else{
			viewHolder.layout_unfold.setVisibility(View.GONE);
		}
		
		// An open entry collapses to three lines and shows zhankai_img; a closed one expands to
		// thirty lines and shows shouqi_img. The flag flips to match.
		viewHolder.tv_spe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(elm.isOpen()){
					viewHolder.tv_spe.setMaxLines(3);
					viewHolder.iv_unfold.setImageResource(R.drawable.zhankai_img);
					elm.setOpen(false);
				}else{
					viewHolder.tv_spe.setMaxLines(30);
					viewHolder.iv_unfold.setImageResource(R.drawable.shouqi_img);
					elm.setOpen(true);
				}
			}
		});
		
		// Same toggle as on the specialty text, so either view expands or collapses the entry.
		viewHolder.layout_unfold.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(elm.isOpen()){
					viewHolder.tv_spe.setMaxLines(3);
					viewHolder.iv_unfold.setImageResource(R.drawable.zhankai_img);
					elm.setOpen(false);
				}else{
					viewHolder.tv_spe.setMaxLines(30);
					viewHolder.iv_unfold.setImageResource(R.drawable.shouqi_img);
					elm.setOpen(true);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	public static class ExpertWorkListViewHolder {
		ImageView iv_img,iv_unfold;
		LinearLayout layout_talbe,layout_unfold;
		TextView tv_name,tv_job,tv_spe,tv_tips;
	}

}
