/*
 * Binds a list of MyCalendar day entries into grid cells. Each cell shows the day of the month and
 * one of three looks, checked in this order: a cover photo with a picture count, a text preview,
 * or an audio placeholder. Cells are recycled through a ViewHolder kept in the view tag. Each tap
 * reads the entry's diary and picture counts to pick which diary screen to open. The text branch
 * casts the context to LmbBaseActivity, so the adapter must be built with that kind of activity.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.MicroDiaryDetailsActivity;
import com.lanravo.MaMaHelp.MicroDiaryMultiActivity;
import com.lanravo.MaMaHelp.MicroDiaryPhotoBigActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.domain.MyCalendar;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.List;

class CalendarWallPhotoAdapter extends BaseAdapter{
	/**
	 * Caches the five child views found once per inflated cell, so recycled cells skip
	 * findViewById.
	 */
	static class ViewHolder {
		public ImageView photo1IV;
		public ImageView audio1IB;
		public TextView text1TV;
		public TextView time1TV;
		public TextView num1TV;
	}
	private Context context;
	private List<MyCalendar> calendars;
	private Context getContext() {
		return context;
	}

	CalendarWallPhotoAdapter(Context context, List<MyCalendar> calendars) {
		this.context = context;
		this.calendars = calendars;
	}
	
	
	@Override
	public int getCount() {
		return calendars.size();
	}

	@Override
	public Object getItem(int position) {
		return calendars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyCalendar calendar1 = calendars.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.micro_diary_day_gv_items, null);
			holder = new ViewHolder();
			holder.text1TV = (TextView) convertView.findViewById(R.id.cmicro_diary_text1_tv);
			holder.time1TV = (TextView) convertView.findViewById(R.id.cmicro_diary_time1_tv);
			holder.num1TV = (TextView) convertView.findViewById(R.id.cmicro_diary_num1_tv);
			holder.photo1IV = (ImageView) convertView.findViewById(R.id.cmicro_diary_photo1_iv);
			holder.audio1IB = (ImageView) convertView.findViewById(R.id.cmicro_diary_audio1_ib);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

			String text1 = calendar1.text;
			String imgdate = calendar1.date;
			Log.v("tag", "imgdate" + imgdate);
			// Takes everything from index 8 of the date string and parses it as an int, which
			// drops a leading zero: a suffix of "07" shows as "7". A string of 8 characters or
			// fewer, or a non-numeric suffix, throws and stops the whole getView call.
			String date = 	""+ Integer.parseInt(imgdate.substring(8));
			Logcat.v("date"+date);
			holder.time1TV.setText(date);
		
			String pic1 = calendar1.cover;
			// A cover counts only when it is non-null, non-empty and not equal to BaseDefine.host.
			// Any other cover falls through to the text and audio checks.
			if(pic1!=null&& !"".equals(pic1)&&!pic1.equals(BaseDefine.host)){
				
				holder.num1TV.setVisibility(View.VISIBLE);
				holder.num1TV.setText(calendar1.pic_num);
			
		  // The bitmap arrives asynchronously and is scaled to 150 by 150 with Tools.deflate
		  // before it is set on the holder's photo view.
		  imageLoader.loadImage(pic1, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					holder.photo1IV.setImageBitmap(Tools.deflate(loadedImage, 150, 150));
				}
			});
		    holder.text1TV.setVisibility(View.GONE);
			if(calendar1.audio!=null&& !"".equals(calendar1.audio)){
				holder.audio1IB.setVisibility(View.VISIBLE);
			}else{
				holder.audio1IB.setVisibility(View.GONE);
			}
			
			
		}else  if (text1 != null && !"".equals(text1)) {
			
			    // Text-only entries get a fixed background instead of a photo, and the picture
			    // count is hidden.
			    holder.photo1IV.setImageResource(R.drawable.pure_text_bg);
					
				String text11= calendar1.text;
				((LmbBaseActivity)getContext()).setEmojiTextView(holder.text1TV,
						text11);
				holder.num1TV.setVisibility(View.GONE);
				if(calendar1.audio!=null&& !"".equals(calendar1.audio)){
					holder.audio1IB.setVisibility(View.VISIBLE);
				}else{
					holder.audio1IB.setVisibility(View.GONE);
				}
			
			
		}else if(calendar1.audio!=null&& !"".equals(calendar1.audio)){
			
			// Reached only when there is no usable cover and no text. The audio badge is hidden
			// here because this branch shows the audio background instead.
			holder.num1TV.setVisibility(View.GONE);
			holder.audio1IB.setVisibility(View.GONE);
			holder.photo1IV.setImageResource(R.drawable.pure_audio_bg);
		
		}
		
		
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// diaries and pic_num are numeric strings. One diary with one picture opens
					// the large photo view with flag "3", one diary with more pictures opens its
					// details, and more than one diary opens the day view keyed by date. A count
					// of zero or less opens nothing, and a parse failure is caught and printed.
					if (Integer.parseInt(calendar1.diaries) == 1) {
						
						if ((Integer.parseInt(calendar1.pic_num)) == 1) {

								Intent intent = new Intent(context,
										MicroDiaryPhotoBigActivity.class);
								intent.putExtra("diary_id", calendar1.diary_id);
								intent.putExtra("text", calendar1.text);
								intent.putExtra("flag", "3");
								context.startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										MicroDiaryDetailsActivity.class);
								intent.putExtra("diary_id", calendar1.diary_id);
								context.startActivity(intent);
							}
					} else if (Integer.parseInt(calendar1.diaries) > 1) {

						Intent intent = new Intent(context,
								MicroDiaryMultiActivity.class);
						intent.putExtra("date", calendar1.date);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		
		return convertView;
	}

}
