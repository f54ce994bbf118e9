/*
 * Binds a day's diary entries to grid cells, showing each entry's time plus one of three looks.
 * The checks run in a fixed order: a cover picture wins over text, and text wins over audio.
 * Tapping an entry with exactly one picture opens the big-photo viewer; any other picture count
 * opens the diary details screen.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.MicroDiaryDetailsActivity;
import com.lanravo.MaMaHelp.MicroDiaryPhotoBigActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.DiaryDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DiaryMultiAdapter extends BaseAdapter{

	private List<DiaryDay> diaryDays;
	private Context context;
	private LayoutInflater mInflater;
	private Calendar timeCalendar;
	private String flag;
	
	
	/**
	 * Returns the context as given; getView casts it to LmbBaseActivity in the text branch.
	 */
	private Context getContext(){
		return context;
		
	}
	
	public DiaryMultiAdapter( Context context,List<DiaryDay> diaryDays){
		this.context = context;
		this.diaryDays = diaryDays;
	}
	
	@Override
	public int getCount() {
		
		return diaryDays.size();
	}

	@Override
	public Object getItem(int position) {
		return diaryDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final DiaryDay diaryDay = diaryDays.get(position);
		if(convertView == null){	
			convertView = View.inflate(context, R.layout.micro_diary_multi_gv_items, null);
			viewHolder = new ViewHolder();	
			viewHolder.timeTV          = (TextView)convertView.findViewById(R.id.cmicro_diary_multi_time_tv);
			viewHolder.textTV          = (TextView)convertView.findViewById(R.id.cmicro_diary_multi_text_tv);
			viewHolder.audioTimeTV     = (TextView)convertView.findViewById(R.id.cmicro_diary_multi_audio_time_tv);
			viewHolder.numTV           = (TextView)convertView.findViewById(R.id.cmicro_diary_multi_num_tv);
			viewHolder.photoIV         = (ImageView)convertView.findViewById(R.id.cmicro_diary_multi_photo_iv);
			viewHolder.audioIB         = (ImageView)convertView.findViewById(R.id.cmicro_diary_multi_audio_ib);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final String  text       = diaryDay.text;
		// dateline holds seconds since the epoch as a string, so it is multiplied to milliseconds;
		// "3600" becomes 3,600,000 ms, or 01:00 UTC. A non-numeric value makes parseLong throw out
		// of getView.
		Date date             = new Date(Long.parseLong(diaryDay.dateline) * 1000);
		// The formatter uses the device's default time zone, so the displayed hour follows the
		// local clock.
		SimpleDateFormat sdf  = new SimpleDateFormat("HH:mm");
		String str            = sdf.format(date);
		viewHolder.timeTV.setText(str);
		viewHolder.audioTimeTV.setVisibility(View.GONE);
		viewHolder.audioTimeTV.setText("12");
		// pic_num is a string and is shown exactly as received.
		viewHolder.numTV.setText(diaryDay.pic_num);
		String cover = diaryDay.cover;// 图片链接地址
		if(cover!=null&&!"".equals(cover)&&!cover.equals(BaseDefine.host)){
			final ViewHolder finalHolder = viewHolder;
			// loadImage fetches without binding a view; the callback places the deflated bitmap
			// into the holder captured at bind time.
			imageLoader.loadImage(cover,new SimpleImageLoadingListener() {
	        	
	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	    			super.onLoadingComplete(imageUri, view, bitmap);
	    			Bitmap rounded = null;
	    			rounded = Tools.deflate(bitmap, 150, 150);
	    			finalHolder.photoIV.setImageBitmap(rounded);
	    			
	            }
	        });
			viewHolder.textTV.setVisibility(View.GONE);
			// In the picture and text branches, the audio icon appears only when the entry has a
			// non-empty audio value.
			if(diaryDay.audio==null||"".equals(diaryDay.audio)){
				viewHolder.audioIB.setVisibility(View.GONE);
			}else{
				viewHolder.audioIB.setVisibility(View.VISIBLE);
			}
			
		}else if(text!=null&&!"".equals(text)){
			// Text entries get a fixed background, and the text is rendered through
			// setEmojiTextView; this requires the adapter's context to be an LmbBaseActivity, or
			// the cast throws.
			viewHolder.photoIV.setImageResource(R.drawable.pure_text_bg);
			String content =  diaryDay.text;
			((LmbBaseActivity)getContext()).setEmojiTextView(viewHolder.textTV, content);
		
			viewHolder.numTV.setVisibility(ImageView.GONE);
			if(diaryDay.audio==null||"".equals(diaryDay.audio)){
				viewHolder.audioIB.setVisibility(View.GONE);
			}else{
				viewHolder.audioIB.setVisibility(View.VISIBLE);
			}
		}else if(diaryDay.audio!=null&&!"".equals(diaryDay.audio)){
			// Audio-only entries hide both the count and the audio icon, and use a fixed audio
			// background instead.
			viewHolder.numTV.setVisibility(View.GONE);
			viewHolder.audioIB.setVisibility(View.GONE);
			viewHolder.photoIV.setImageResource(R.drawable.pure_audio_bg);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// A non-numeric pic_num throws here, the catch absorbs it, and the tap does
					// nothing.
					int num = Integer.parseInt(diaryDay.pic_num);
					if(num==1){
						// The single-picture path sends only the diary id, the text and flag "3";
						// it sends no picture list.
						Intent intent = new Intent(context,MicroDiaryPhotoBigActivity.class);
						intent.putExtra("diary_id", diaryDay.diary_id);
						intent.putExtra("text",diaryDay.text);
						intent.putExtra("flag", "3");
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context,MicroDiaryDetailsActivity.class);
						intent.putExtra("diary_id", diaryDay.diary_id);
						context.startActivity(intent);
					}
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});	
		return convertView;
	}

	static class ViewHolder{
		RelativeLayout diaryDayRL;
		TextView timeTV;
		TextView numTV;
		TextView textTV;
		TextView audioTimeTV;
		ImageView audioIB;
		ImageView photoIV;
	}
}
