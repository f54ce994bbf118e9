/*
 * Fills a grid of talent_recommend_gv_item cells with each recommended user's nickname, avatar and
 * up to five doyen badge icons parsed from a JSON string. Every getView inflates a new cell, so
 * the holder is built and used within that single call. Images are fetched with loadImage and a
 * listener that writes the bitmap straight into the captured holder view. Tapping a cell starts
 * MineActivity with the user's uid.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.TalentRecommend;

import java.util.List;

import org.json.JSONArray;

public class TalentRecommendAdapter extends BaseAdapter{
	
	Context mContext;
	Activity activity;
	private List<TalentRecommend> talentRecommends;
	private int columnWidth = 0;
	
	public TalentRecommendAdapter(Context context,Activity activity,List<TalentRecommend> talentRecommends,int columnWidth){
		mContext = context;
		this.activity=activity;
		this.talentRecommends = talentRecommends;
		this.columnWidth = columnWidth;
	}
	
	@Override
	public int getCount() {
		return talentRecommends.size();
	}

	@Override
	public Object getItem(int position) {
		return talentRecommends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is always replaced by a fresh inflate, so no state carries over from a
		// recycled cell.
		convertView = View.inflate(mContext, R.layout.talent_recommend_gv_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.talentIV = (ImageView) convertView.findViewById(R.id.talent_iv);
		holder.talentTV = (TextView) convertView.findViewById(R.id.talent_tv);
		holder.doyen1IV = (ImageView) convertView.findViewById(R.id.doyen1_iv);
		holder.doyen2IV = (ImageView) convertView.findViewById(R.id.doyen2_iv);
		holder.doyen3IV = (ImageView) convertView.findViewById(R.id.doyen3_iv);
		holder.doyen4IV = (ImageView) convertView.findViewById(R.id.doyen4_iv);
		holder.doyen5IV = (ImageView) convertView.findViewById(R.id.doyen5_iv);
	
		convertView.setTag(holder);
		
		final TalentRecommend talentRecommend = talentRecommends.get(position);
		holder.talentTV.setText(talentRecommend.nickname);
		
		try {
			String face = talentRecommend.face;
			
			// The avatar is requested only for a non-empty face that is not just Define.host;
			// otherwise the view gets the load_color background.
			if(face!=null && !"".equals(face) && !face.equals(Define.host)){
				
				holder.talentIV.setTag(face);
				imageLoader.loadImage(face, new SimpleImageLoadingListener(){
					
					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// A null bitmap leaves the load_color background in place of a picture.
						if(loadedImage!=null){
							holder.talentIV.setImageBitmap(loadedImage);
						}else{
							holder.talentIV.setBackgroundColor(activity.getResources().getColor(R.color.load_color));
						}
					}
				});
			}else{
				holder.talentIV.setTag(face);
				holder.talentIV.setBackgroundColor(activity.getResources().getColor(R.color.load_color));
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			ImageView []iv = {holder.doyen1IV,holder.doyen2IV,holder.doyen3IV,holder.doyen4IV,holder.doyen5IV};
			// doyen holds a JSON string; a malformed or null value throws here, is caught below,
			// and leaves the badge views as the layout sets them.
			JSONArray doyenJSONArray = new JSONArray(talentRecommend.doyen);
			for(int j=0;j<doyenJSONArray.length();j++){
				// Only the first five entries get a slot: an array of 7 fills slots 0 to 4 and
				// ignores the rest.
				if(j<5){
					iv[j].setVisibility(View.VISIBLE);
					String doyen_icon = "http://cdn.example/static/images/daren/"+doyenJSONArray.optString(j)+".png";
					if(doyen_icon!=null && !"".equals(doyen_icon) && !doyen_icon.equals(Define.host)){
						
						iv[j].setTag(doyen_icon);
						// A final copy of the index lets the listener reach the right slot after
						// the loop moves on.
						final int k = j;
						imageLoader.loadImage(doyen_icon,  new SimpleImageLoadingListener(){
							
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if(loadedImage!=null){
									// Only a decoded bitmap is set; a failed load leaves the slot
									// visible but empty.
									iv[k].setImageBitmap(loadedImage);
								}
							}
						});
					}
					
					
				}
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mContext, MineActivity.class);
					intent.putExtra("uid", talentRecommend.uid);
					// The new-task flag lets the start succeed even when mContext is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return convertView;
	}

	static class ViewHolder {

		ImageView talentIV;
		TextView talentTV;
		ImageView doyen1IV;
		ImageView doyen2IV;
		ImageView doyen3IV;
		ImageView doyen4IV;
		ImageView doyen5IV;
	}

}
