/*
 * Lists hospital search results as rows with an image, name and optional level, recycling each row
 * through a ViewHolder built from the row view. A tap sends an analytics event and then, depending
 * on the setCallBind flag, either asks DataController to show the bind dialog for that hospital or
 * opens HospitalHomeActivity for it. The flag is read when a tap happens, so changing it affects
 * existing rows on their next tap.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.SearchHospital;
import com.prirerix.home.main.hospital.DataController;
import com.prirerix.home.main.hospital.HospitalHomeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHospitalAdapter extends BaseAdapter {

	
	private LayoutInflater mInflater;
	private ArrayList<SearchHospital> hospital_list;
	private Context context;
	private DataController dataController;
	/**
	 * False by default, so taps open the hospital page unless setCallBind(true) is called.
	 */
	private boolean isCallBind = false;
	public SearchHospitalAdapter(Context context,ArrayList<SearchHospital> hospital_list){
		this.hospital_list = hospital_list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dataController = new DataController(context);
	}
	public void setCallBind(boolean isCallBind){
		this.isCallBind = isCallBind;
	}
	@Override
	public int getCount() {
		return hospital_list.size();
	}

	@Override
	public Object getItem(int position) {
		return hospital_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.hospital_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Held in final locals so the click listener below acts on this row's hospital.
		final String face = hospital_list.get(position).getThumb();
		final String name = hospital_list.get(position).getTitle();
		String level = hospital_list.get(position).getLevel();
		
		final String hospital_id = hospital_list.get(position).getId();
		hospital_list.get(position).getJingdu();
		hospital_list.get(position).getWeidu();
		
		// The image is requested only for a non-empty address, so a recycled row with an empty
		// thumb keeps the image it showed before.
		if(!"".equals(face) && face.length()>0)
		ImageLoader.getInstance().displayImage(face, holder.face_iv);
		
		// An empty name likewise leaves a recycled row's previous name in place.
		if(!TextUtils.isEmpty(name))
		holder.hospital_name_tv.setText(name);
		
		// With a level the rank label is shown; without one it is hidden and the name is centred
		// vertically.
		if(!TextUtils.isEmpty(level)){
			holder.hospital_rank_tv.setVisibility(View.VISIBLE);
			holder.hospital_rank_tv.setText(level);
		}else{
			holder.hospital_rank_tv.setVisibility(View.GONE);
			holder.hospital_name_tv.setGravity(Gravity.CENTER_VERTICAL);//当只有医院名称时，使名称垂直居中
		}
		

		convertView.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				HashMap<String, String> maps = new HashMap<String, String>();
				maps.put("toyyxq", "3");
				MobclickAgent.onEvent(context, "YQ10050", maps);  
				
				if(isCallBind){
					dataController.showBindDialog(context,name,hospital_id);
				}else{
					HospitalHomeActivity.startActivity(context, hospital_id);
				}
			}
		});
		return convertView;
	}
	
	
	/**
	 * Non-static holder that finds the three row views once, in its constructor.
	 */
	class ViewHolder{
		
		private ImageView face_iv;
		private TextView hospital_name_tv;
		private TextView hospital_rank_tv;
		
		public ViewHolder(View convertView){
			face_iv = (ImageView) convertView.findViewById(R.id.face_iv);
			hospital_name_tv = (TextView) convertView.findViewById(R.id.hospital_name_tv);
			hospital_rank_tv = (TextView) convertView.findViewById(R.id.hospital_rank_tv);
		}
	}

}
