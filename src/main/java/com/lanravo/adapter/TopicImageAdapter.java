/*
 * Shows a topic's pictures as a thumbnail grid capped at eight cells, using a shared ImageLoader
 * with default_normal_pic placeholders. Each cell prefers the thumbnail URL and falls back to the
 * full picture. Tapping a cell copies topicInfo's original pictures, or its picture list if there
 * are none, into a DressUpBean. It then opens DressUpDetailBigImgActivity at that cell's position,
 * so the index used for pics is also the index into the topic's lists.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.model.TopicListInfo;
import com.lanravo.domain.DressUpBean;
import com.lanravo.domain.MessageBoardPicture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TopicImageAdapter extends android.widget.BaseAdapter{
	
	Context mContext;
	Activity activity;
	private List<MessageBoardPicture> pics;
	WeakReference<Bitmap> mBitmapWeak;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	TopicListInfo.TopicListItemInfo topicInfo;
	
	public TopicImageAdapter(Context context,Activity activity,List<MessageBoardPicture> pics,TopicListInfo.TopicListItemInfo information){
		mContext = context;
		this.activity=activity;
		this.pics = pics;
		
		this.imageLoader = ImageLoader.getInstance();
		
		// Placeholder drawable covers loading, failure and empty URIs; RGB_565 halves bitmap
		// memory, and the reset stops a recycled cell from showing its old picture.
		options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_normal_pic)
			.showImageOnLoading(R.drawable.default_normal_pic)
			.showImageOnFail(R.drawable.default_normal_pic)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.build();
		
		this.topicInfo = information;
	}
	
	@Override
	public int getCount() {
		
		// Caps the grid: 12 pictures give 8 cells, 3 give 3.
		return pics.size() <= 8 ? pics.size() : 8;
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.message_board_photo_gv_items, null);
			holder = new ViewHolder();
			holder.photoIV = (ImageView) convertView.findViewById(R.id.message_board_photo_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBoardPicture messageBoardPicture = pics.get(position);
		
		try {
			String picture = messageBoardPicture.thumd;
			// An empty or null thumbnail falls back to the full-size picture URL.
			if(TextUtils.isEmpty(picture)){
				picture = messageBoardPicture.picture;
			}
			
			holder.photoIV.setTag(picture);
			imageLoader.displayImage(picture, holder.photoIV, options);
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//跳转到大图显示页面
				DressUpBean dressupbean = new DressUpBean();
				dressupbean.pic=new ArrayList<String>();
				//如果原图列表不为空，将原图显示到全屏大图页
				if(topicInfo.original_picture!=null && !topicInfo.original_picture.isEmpty()){
				
					for(String picture:topicInfo.original_picture){
					
						dressupbean.pic.add(picture);
					}
					
				}else if(topicInfo.picture!=null && !topicInfo.picture.isEmpty()){

					for(String picture:topicInfo.picture){
						
						dressupbean.pic.add(picture);
					}
					
				}
				// If the chosen list is shorter than the tapped position (for example, both lists
				// empty gives size 0), a "数据异常" toast is shown instead of opening the viewer.
				if(position < dressupbean.pic.size()){
					Intent bigImgIntent = new Intent(activity, DressUpDetailBigImgActivity.class);
					bigImgIntent.putExtra("dressUpBean", dressupbean);
					bigImgIntent.putExtra("currSelectIndex",position);
					activity.startActivity(bigImgIntent);
				}else{
					Tools.showShortToast(activity, "数据异常");
				}
				
			}
		});

		return convertView;
	}

	static class ViewHolder{
		ImageView photoIV;
	}
}
