/*
 * Binds Timeline entries into diary list rows whose layout depends on the parsed picture count.
 * Zero shows an audio panel or a text-only panel, one shows a single large image, two show a pair,
 * and three or more show three thumbnails plus a total. Each row formats the entry's second-based
 * timestamp as yyyy.MM.dd, and it starts no image loads while the static MicroDiaryActivity.mBusy
 * flag is set. A tap opens the large photo screen for single-picture entries and the details
 * screen for all others. Rows are reused through a ViewHolder in the view tag, and the context
 * must be an LmbBaseActivity for emoji text.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.MicroDiaryActivity;
import com.lanravo.MaMaHelp.MicroDiaryDetailsActivity;
import com.lanravo.MaMaHelp.MicroDiaryPhotoBigActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Timeline;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.widget.UnderlineTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DiaryContentsAdapter extends BaseAdapter {
	/**
	 * Holds every child view of a row. Each getView branch sets the visibility of most of them,
	 * since a recycled row may have been laid out for a different picture count.
	 */
	static class ViewHolder {
		public ImageView photo1IV;
		public ImageView photo2IV;
		public ImageView photo3IV;
		public ImageView photo4IV;
		public ImageView photo5IV;//这个是大图的
		public RelativeLayout diaryAudioRL;
		public EmojiTextView contentTV;
		public UnderlineTextView textContentTV;
		public RelativeLayout contentsPhotoRL;
		public RelativeLayout diaryTextRL;
		public TextView dayTV;
		public TextView audioTimeTV;
		public TextView numTV;
		public TextView textDayTV;
	}
	private LayoutInflater mInflater;
	private List<Timeline> timelines;
	private Context context;

	public DiaryContentsAdapter(Context context, List<Timeline> timelines) {
		this.context = context;
		this.timelines = timelines;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return timelines.size();
	}

	@Override
	public Object getItem(int position) {
		return  timelines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Timeline timeline = timelines.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.micro_diary_contents_item_lv, parent, false);
			holder = new ViewHolder();
			holder.photo1IV = (ImageView) convertView.findViewById(R.id.micro_diary_photo1_iv);
			holder.photo2IV = (ImageView) convertView.findViewById(R.id.micro_diary_photot2_iv);
			holder.photo3IV = (ImageView) convertView.findViewById(R.id.micro_diary_photo3_iv);
			holder.photo4IV = (ImageView) convertView.findViewById(R.id.micro_diary_photo4_iv);
			holder.photo5IV = (ImageView) convertView.findViewById(R.id.micro_diary_photot5_iv);
			holder.diaryAudioRL = (RelativeLayout) convertView.findViewById(R.id.micro_diary_audio_rl);
			holder.dayTV = (TextView) convertView.findViewById(R.id.cmicro_diary_day_tv);
			holder.numTV = (TextView) convertView.findViewById(R.id.cmicro_diary_num_tv);
			holder.textDayTV = (TextView) convertView.findViewById(R.id.micro_diary_text_day_tv);
			holder.contentTV = (EmojiTextView) convertView.findViewById(R.id.cmicro_diary_contents_tv);
			holder.textContentTV = (UnderlineTextView) convertView.findViewById(R.id.micro_diary_text_contents_tv);
			holder.contentsPhotoRL = (RelativeLayout) convertView.findViewById(R.id.micro_diary_contents_photo_rl);
			holder.diaryTextRL = (RelativeLayout) convertView.findViewById(R.id.micro_diary_text_rl);
			holder.audioTimeTV = (TextView) convertView.findViewById(R.id.cmicro_diary_audio_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	// pic_num must be a numeric string or this throws. The value is final because the click
	// listener below reads it to choose the screen.
	final int num = Integer.parseInt(timeline.pic_num);	
// dateline is in seconds and Date takes milliseconds, so a value of 60 becomes 60000.
long ms = Long.parseLong(timeline.dateline)*1000;
final Date date=new Date(ms);	
// A new formatter is built per row using the default locale. The same string t goes into either
// the photo-panel day label or the text-panel day label.
SimpleDateFormat  format = new  SimpleDateFormat ("yyyy.MM.dd",Locale.getDefault());
String t = format.format(date); 
		// With no pictures, all five image views and the count are hidden, and audio decides which
		// panel appears. A negative count matches none of the branches, so the row's views keep
		// their previous settings.
		if(num==0){
			holder.photo1IV.setVisibility(View.GONE);
			holder.photo2IV.setVisibility(View.GONE);
			holder.photo3IV.setVisibility(View.GONE);
			holder.photo4IV.setVisibility(View.GONE);
			holder.photo5IV.setVisibility(View.GONE);
			holder.numTV.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(timeline.audio)){
				
				// Audio entries reuse the photo panel with its audio section shown and the
				// text-only panel hidden. Text, if any, goes under it in the emoji view.
				holder.contentsPhotoRL.setVisibility(View.VISIBLE);
				holder.diaryAudioRL.setVisibility(View.VISIBLE);
				holder.audioTimeTV.setVisibility(View.GONE);
				holder.diaryTextRL.setVisibility(View.GONE);
			holder.audioTimeTV.setText(String.valueOf(12));
			
			holder.dayTV.setText(t);
			if(timeline.text!=null&& !"".equals(timeline.text)){
				holder.contentTV.setVisibility(View.VISIBLE);
			((LmbBaseActivity)context).setEmojiTextView(holder.contentTV, timeline.text);
			}else {
				holder.contentTV.setVisibility(View.GONE);
			}
			}else {
				// Without audio, the text-only panel is used instead, and only when there is text;
				// its own day label receives the date.
				if(timeline.text!=null&& !"".equals(timeline.text)){
			holder.diaryAudioRL.setVisibility(View.GONE);
			holder.audioTimeTV.setVisibility(View.GONE);
			holder.contentsPhotoRL.setVisibility(View.GONE);
			holder.diaryTextRL.setVisibility(View.VISIBLE);
			holder.textContentTV.setVisibility(View.VISIBLE);
			holder.textDayTV.setVisibility(View.VISIBLE);
			((LmbBaseActivity)context).setEmojiTextView(holder.textContentTV, timeline.text);
			holder.textDayTV.setText(t);
				}
		}
		}else  if (num == 1) {
			// A single picture uses the large fifth image view, scaled to 290 by 290.
			holder.contentsPhotoRL.setVisibility(View.VISIBLE);
			holder.diaryTextRL.setVisibility(View.GONE);
			holder.photo1IV.setVisibility(View.GONE);
			holder.photo2IV.setVisibility(View.GONE);
			holder.photo3IV.setVisibility(View.GONE);
			holder.photo4IV.setVisibility(View.GONE);
			holder.diaryAudioRL.setVisibility(View.GONE);
			holder.audioTimeTV.setVisibility(View.GONE);
			holder.photo5IV.setVisibility(View.VISIBLE);
			holder.numTV.setVisibility(View.VISIBLE);
			holder.numTV.setText("共" + num + "张");
			if(timeline.text!=null&& !"".equals(timeline.text)){
				holder.contentTV.setVisibility(View.VISIBLE);
			((LmbBaseActivity)context).setEmojiTextView(holder.contentTV, timeline.text);
			}else {
				holder.contentTV.setVisibility(View.GONE);
			}
			holder.dayTV.setText(t);
		
				// pictures is read without a size check here, so it must hold at least one entry
				// when pic_num is 1.
				String pic_url1 = timeline.pictures.get(0).pics;
				Log.v("tag", pic_url1 + "pic_url1");
				if((pic_url1 !=null)&& !"".equals(pic_url1)&&!pic_url1.equals(BaseDefine.host)){
					// While the busy flag is true, no load starts and the image view keeps
					// whatever bitmap it already shows. The URL is stored as the view tag before
					// loading.
					if (!MicroDiaryActivity.mBusy) {
						holder.photo5IV.setTag(pic_url1);
						imageLoader.loadImage(pic_url1,new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								holder.photo5IV.setImageBitmap(Tools.deflate(loadedImage, 290, 290));
							}
						});

					}
				}
			}else if(num==2){
				// Two pictures fill the first and fourth image views, each scaled to 141 by 290.
				holder.contentsPhotoRL.setVisibility(View.VISIBLE);
				holder.diaryTextRL.setVisibility(View.GONE);
				holder.photo1IV.setVisibility(View.VISIBLE);
				holder.photo2IV.setVisibility(View.GONE);
				holder.photo3IV.setVisibility(View.GONE);
				holder.photo4IV.setVisibility(View.VISIBLE);
				holder.diaryAudioRL.setVisibility(View.GONE);
				holder.audioTimeTV.setVisibility(View.GONE);
				holder.photo5IV.setVisibility(View.GONE);
				holder.numTV.setVisibility(View.VISIBLE);
				holder.numTV.setText("共" + num + "张");
				if(timeline.text!=null&& !"".equals(timeline.text)){
					holder.contentTV.setVisibility(View.VISIBLE);
				((LmbBaseActivity)context).setEmojiTextView(holder.contentTV, timeline.text);
				}else {
					holder.contentTV.setVisibility(View.GONE);
				}
				holder.dayTV.setText(t);
					String pic_url1 = timeline.pictures.get(0).pics;
					if((pic_url1 !=null)&& !"".equals(pic_url1)&&!pic_url1.equals(BaseDefine.host)){
						if (!MicroDiaryActivity.mBusy) {
							holder.photo1IV.setTag(pic_url1);
							imageLoader
									.loadImage(
											pic_url1,new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													holder.photo1IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));

												}
											});

						}
						
					}
				
					// The second entry is also read unchecked, so pictures needs at least two
					// entries for this branch.
					String pic_url2 = timeline.pictures.get(1).pics;
					if((pic_url2 !=null)&& !"".equals(pic_url2)&&!pic_url2.equals(BaseDefine.host)){
						if (!MicroDiaryActivity.mBusy) {
							holder.photo4IV.setTag(pic_url2);
							imageLoader
									.loadImage(
											pic_url2,new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													holder.photo4IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));

												}
											});

						}
						
					}
				
				
				
				
			}else if(num>=3){
				// Three or more pictures fill the first three image views. Only the first three
				// entries are loaded, while the count label shows the full number, so a count of 7
				// reads 共7张 over three thumbnails.
				holder.contentsPhotoRL.setVisibility(View.VISIBLE);
				holder.diaryTextRL.setVisibility(View.GONE);
				holder.photo1IV.setVisibility(View.VISIBLE);
				holder.photo2IV.setVisibility(View.VISIBLE);
				holder.photo3IV.setVisibility(View.VISIBLE);
				holder.photo4IV.setVisibility(View.GONE);
				holder.diaryAudioRL.setVisibility(View.GONE);
				holder.audioTimeTV.setVisibility(View.GONE);
				holder.photo5IV.setVisibility(View.GONE);
				holder.numTV.setVisibility(View.VISIBLE);
				holder.numTV.setText("共" + num + "张");
				if(timeline.text!=null&& !"".equals(timeline.text)){
					holder.contentTV.setVisibility(View.VISIBLE);
				((LmbBaseActivity)context).setEmojiTextView(holder.contentTV, timeline.text);
				}else {
					holder.contentTV.setVisibility(View.GONE);
				}
				holder.dayTV.setText(t);			
					// Unlike the one- and two-picture branches, each index here is read only after
					// a null and size check, so a shorter pictures list just leaves that slot
					// unloaded.
					String pic_url1 = null;
					if (timeline.pictures != null
							&& timeline.pictures.size() > 0) {
						pic_url1 = timeline.pictures.get(0).pics;
					}
					Log.v("tag", pic_url1 + "pic_url1");
					if((pic_url1 !=null)&& !"".equals(pic_url1)&&!pic_url1.equals(BaseDefine.host)){
						if (!MicroDiaryActivity.mBusy) {
							holder.photo1IV.setTag(pic_url1);
							imageLoader
									.loadImage(
											pic_url1,new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													holder.photo1IV.setImageBitmap(Tools.deflate(loadedImage, 141, 290));
												
												}
											});

						}
					
					}
					String pic_url2 = null;
					if (timeline.pictures != null&& timeline.pictures.size() > 1) {
						pic_url2 = timeline.pictures.get(1).pics;
					}
					if((pic_url2 !=null)&& !"".equals(pic_url2)&&!pic_url2.equals(BaseDefine.host)){
						if (!MicroDiaryActivity.mBusy) {
							// The second and third thumbnails are scaled to 150 by 150, unlike the
							// 141 by 290 first one.
							holder.photo2IV.setTag(pic_url2);
							imageLoader
									.loadImage(
											pic_url2,new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													holder.photo2IV.setImageBitmap(Tools.deflate(loadedImage, 150, 150));
												
												}
											});

						}
					}
					String pic_url3 = null;
					if (timeline.pictures != null
							&& timeline.pictures.size() > 2) {
						pic_url3 = timeline.pictures.get(2).pics;
					}
					if((pic_url3 !=null)&& !"".equals(pic_url3)&&!pic_url3.equals(BaseDefine.host)){
						if (!MicroDiaryActivity.mBusy) {
							holder.photo3IV.setTag(pic_url3);
							imageLoader
									.loadImage(
											pic_url3,new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view,
														Bitmap loadedImage) {
													super.onLoadingComplete(
															imageUri, view,
															loadedImage);
													holder.photo3IV.setImageBitmap(Tools.deflate(loadedImage, 150, 150));
												
												}
											});

						}
						
					}
				}
		
		
		// The listener is replaced on every bind so it captures this row's num and timeline. One
		// picture opens the large photo screen with the diary id, text and flag "3"; anything
		// else, including zero pictures, opens the details screen.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
try{
		if (num==1) {
			Intent intent=new Intent(context,MicroDiaryPhotoBigActivity.class);
			intent.putExtra("diary_id",timeline.diary_id);
			intent.putExtra("text", timeline.text);
			intent.putExtra("flag", "3");
			context.startActivity(intent);
		}else {
			Intent intent=new Intent(context,MicroDiaryDetailsActivity.class);
			intent.putExtra("diary_id",timeline.diary_id);
			context.startActivity(intent);

		}
}catch (Exception e) {
	// Failures while starting the activity are swallowed, and printed only when BaseDefine.DEBUG
	// is true.
	if (BaseDefine.DEBUG) {
		e.printStackTrace();
	}
}
	}
});
		return convertView;
	}

}
