/*
 * Binds GrouponBrand entries to list rows that show a brand logo, a large brand picture, a like
 * count and an action button whose look depends on expiry and type. getView reuses rows through a
 * ViewHolder, then starts up to three asynchronous loads through the inherited imageLoader: the
 * logo, the button background and the picture. Logo and picture loads are skipped while
 * GrouponFollowDetailActivity.mBusy is set, which leaves the load_color placeholder. The picture
 * callback sizes its ImageView and the neighbouring brandIV from temp_wdith.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GrouponFollowDetailActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GrouponBrand;

import java.util.List;

public class GrouponFollowDetailAdapter extends BaseAdapter{
	private int screenWidth;
	private int screenHeight;
	/**
	 * Width left for the picture: screenWidth minus 110 dp, set in getView and read later by
	 * picture-load callbacks.
	 */
	private int temp_wdith;
	List<GrouponBrand> grouponBrands;
	private Context context;
	private Activity activity;
	public GrouponFollowDetailAdapter(Context context, Activity activity,List<GrouponBrand> grouponBrands, int screenWidth, int screenHeight) {
		this.context = context;
		this.activity = activity;
		this.grouponBrands = grouponBrands;
		this.screenHeight = screenHeight;
		this.screenWidth = screenWidth;
	}

	@Override
	public int getCount() {
		return grouponBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return grouponBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if(convertView == null){
			view = View.inflate(context, R.layout.groupon_current_lv_item, null);
			holder = new ViewHolder();
			holder.brandLogoIV = (ImageView) view.findViewById(R.id.brand_logo_iv);
			holder.brandPicIV = (ImageView) view.findViewById(R.id.brand_pic_iv);
			holder.brandIV = (ImageView) view.findViewById(R.id.brand_iv);
			holder.brandLikecountTV = (TextView) view.findViewById(R.id.brand_likecount_tv);
			holder.brand_btn = (Button) view.findViewById(R.id.brand_btn);
			holder.brand_rl = (RelativeLayout) view.findViewById(R.id.brand_rl);
			// Computed only on the inflation path; screenWidth never changes after construction,
			// so the value is the same on every computation.
			temp_wdith = screenWidth - Tools.dip2px(activity, 110);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		GrouponBrand grouponBrand = grouponBrands.get(position);
		holder.brandLikecountTV.setText(grouponBrand.like_count);
		final String brand_pic = grouponBrand.brand_pic;
			// The logo load sits outside the try block, so it is still attempted when the button
			// or picture steps below throw.
			if(brand_pic != null && !"".equals(brand_pic) && !brand_pic.equals(Define.host) && !GrouponFollowDetailActivity.mBusy){
					holder.brandLogoIV.setTag(brand_pic);
					final ImageView imageView = holder.brandLogoIV;
					imageLoader.loadImage(brand_pic, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if(loadedImage != null){
								imageView.setImageBitmap(loadedImage);
							}else{
								imageView.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
							}
						}
					});
			}else{
				holder.brandLogoIV.setTag(brand_pic);
				holder.brandLogoIV.setImageResource(com.lanravo.lib_adv.R.color.load_color);
			}
				try {
					// The server-supplied text is shown first and is replaced only in the expired
					// case.
					holder.brand_btn.setText(grouponBrand.button_text);
					String button_pic = "";
					// end_time is read as seconds and scaled to milliseconds: "1500000000" becomes
					// 1500000000000, and the row counts as expired once the clock passes that. A
					// null or non-numeric end_time throws NumberFormatException, which is caught
					// below and leaves the button image and picture unbound for this row.
					if(System.currentTimeMillis() > (Long.parseLong(grouponBrand.end_time) * 1000)){
						button_pic = "http://s03.cdn.example/static/app/groupon/expired.png";
						holder.brand_btn.setText("已过期");
					}else if("1".equals(grouponBrand.type)){
						button_pic = "http://s03.cdn.example/static/app/groupon/freebtn.png";
					}else if("2".equals(grouponBrand.type)){
						button_pic = "http://s03.cdn.example/static/app/groupon/feebtn.png";
					}
					if(button_pic != null && !"".equals(button_pic) && !button_pic.equals(Define.host)){
						final Button brand_btn = holder.brand_btn;
						holder.brand_btn.setTag(button_pic);
						imageLoader.loadImage(button_pic, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if(loadedImage != null){
									brand_btn.setBackgroundDrawable(new BitmapDrawable(loadedImage));
								}else{
									brand_btn.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
								}
							}
						});
				}else{
					holder.brand_btn.setTag(button_pic);
					holder.brand_btn.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
				}
				final String pic = grouponBrand.picture;
				if(pic != null && !"".equals(pic) && !pic.equals(Define.host) && !GrouponFollowDetailActivity.mBusy){
						holder.brandPicIV.setTag(pic);
						final ImageView imageView = holder.brandPicIV;
						final ImageView brandIV = holder.brandIV;
						imageLoader.loadImage(pic, new SimpleImageLoadingListener(){
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if(loadedImage != null){
									int myWidth = loadedImage.getWidth();
									int myHeight = loadedImage.getHeight();
									// Keeps the aspect ratio at width temp_wdith using integer
									// arithmetic: with temp_wdith 500 and a 400 by 300 bitmap,
									// height = 500*300/400 = 375.
									int height = (temp_wdith * myHeight)/ myWidth;
									RelativeLayout.LayoutParams brandRLParams = (android.widget.RelativeLayout.LayoutParams) imageView.getLayoutParams();
									RelativeLayout.LayoutParams brandIVParams = (android.widget.RelativeLayout.LayoutParams) brandIV.getLayoutParams();
									// brandIV is made 9 dp taller than the picture, for example
									// 375 plus dip2px(9). Both params objects are edited in place
									// rather than replaced.
									brandIVParams.height = Tools.dip2px(activity, 9) + height;
									brandRLParams.width = temp_wdith;
									brandRLParams.height = height;
									imageView.setImageBitmap(loadedImage);
								}else{
									imageView.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
								}
							}
						});
				}else{
					holder.brandPicIV.setTag(pic);
					// A skipped picture gets load_color as its background colour, not as its
					// image.
					holder.brandPicIV.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
				}
			} catch (OutOfMemoryError e) {
				// Memory exhaustion while decoding is absorbed after a collection request, so the
				// row is still returned.
				System.gc();
			}catch(Exception e){
				e.printStackTrace();
			}
		return view;
	}
	
	static class ViewHolder {
		ImageView brandLogoIV;
		ImageView brandPicIV;
		ImageView brandIV;
		TextView brandLikecountTV;
		Button brand_btn;
		RelativeLayout brand_rl;
	}
}
