/*
 * Binds a list of groupon brands to rows showing a like count, a logo, a wide picture and a button
 * whose background image depends on the brand's type. Rows are recycled through convertView, with
 * a ViewHolder kept as each row's tag. Images come from the inherited imageLoader. The logo and
 * picture are requested only while the static GrouponCurrentActivity.mBusy flag is false;
 * otherwise a placeholder color is shown. When the picture loads, its view is sized to a width
 * derived from the screen width, with a height that keeps the bitmap's aspect ratio.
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
import com.lanravo.MaMaHelp.GrouponCurrentActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.GrouponBrand;

import java.util.List;

public class GrouponCurrentAdapter extends BaseAdapter{
	private List<GrouponBrand> grouponBrands;
	private Context context;
	/**
	 * Target picture width in px: screenWidth minus 105 dp, recomputed whenever a new row is
	 * inflated.
	 */
	private int temp_wdith;
	private int screenHeight;
	private int screenWidth;
	private Activity activity;
	
	/**
	 * screenWidth is used as a pixel count, since 105 dp is converted to pixels and subtracted
	 * from it.
	 */
	public GrouponCurrentAdapter(Context context,Activity activity,List<GrouponBrand> grouponBrands,int screenWidth,int screenHeight) {
		this.context=context;
		this.activity=activity;
		this.screenHeight=screenHeight;
		this.screenWidth=screenWidth;
		this.grouponBrands=grouponBrands;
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
		View view=null;
		ViewHolder holder;
		// A null convertView means a new row: its views are looked up once and the holder is
		// stored as the tag. A recycled row takes its holder back from the tag.
		if (convertView == null) {
			view=View.inflate(context, R.layout.groupon_current_lv_item, null);
			holder=new ViewHolder();
			
			holder.brandLogoIV=(ImageView) view.findViewById(R.id.brand_logo_iv);
			holder.brandPicIV=(ImageView) view.findViewById(R.id.brand_pic_iv);
			holder.brandIV=(ImageView) view.findViewById(R.id.brand_iv);
			holder.brandLikecountTV=(TextView) view.findViewById(R.id.brand_likecount_tv);
			holder.brand_btn=(Button) view.findViewById(R.id.brand_btn);
			holder.brand_rl=(RelativeLayout) view.findViewById(R.id.brand_rl);
			temp_wdith=screenWidth-Tools.dip2px(activity, 105.0F);
			
			view.setTag(holder);
		}else{
			view = convertView;
			holder=(ViewHolder) view.getTag();
		}
		
		GrouponBrand grouponBrand=grouponBrands.get(position);
		holder.brandLikecountTV.setText(grouponBrand.like_count);
		
		//设置logo
		String brand_pic=grouponBrand.brand_pic;
		// The logo loads only for a non-empty URL other than the bare Define.host, and only while
		// mBusy is false; otherwise it shows load_color. A failed load falls back to the default
		// user head.
		if(brand_pic!=null&&!"".equals(brand_pic)&&!brand_pic.equals(Define.host)&&!GrouponCurrentActivity.mBusy){
			holder.brandLogoIV.setTag(brand_pic);
			imageLoader.loadImage(brand_pic, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage != null){
						holder.brandLogoIV.setImageBitmap(loadedImage);
					}else{
						//原来是默认图片
						holder.brandLogoIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
					}
				}
			});	
		}else{
			holder.brandLogoIV.setTag(brand_pic);
			holder.brandLogoIV.setImageResource(com.lanravo.lib_adv.R.color.load_color);
		}
		
		try {
			String button_pic="";
			// Types "1" and "2" pick fixed button images; any other type leaves button_pic empty,
			// so the else branch gives the button a plain load_color background.
			if("1".equals(grouponBrand.type)){//类型，1=免费，2=收费
				button_pic="http://static.example/app/groupon/freebtn.png";
			}else if("2".equals(grouponBrand.type)){//类型，1=免费，2=收费
				button_pic="http://static.example/app/groupon/feebtn.png";
			}
			if(button_pic!=null&&!"".equals(button_pic)&&!button_pic.equals(Define.host)){
				holder.brand_btn.setTag(button_pic);
				imageLoader.loadImage(button_pic, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							holder.brand_btn.setBackgroundDrawable(new BitmapDrawable(loadedImage));
						}else{
							//原来是默认图片
							holder.brand_btn.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
						}
					}
				});	
			}else{
				holder.brand_btn.setTag(button_pic);
				holder.brand_btn.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
			}
			
			final String pic=grouponBrand.picture;
			if(pic!=null&&!"".equals(pic)&&!pic.equals(Define.host)&&!GrouponCurrentActivity.mBusy){
				holder.brandPicIV.setTag(pic);
				imageLoader.loadImage(pic, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							//重新适应图片界面
							int myWidth=loadedImage.getWidth();
							int myHeight=loadedImage.getHeight();
							// The height keeps the bitmap's aspect ratio at width temp_wdith, and
							// multiplying before dividing keeps integer precision. Example:
							// temp_wdith 600 and a 300 x 200 bitmap give 600*200/300 = 400.
							int height=temp_wdith*myHeight/myWidth;
							
							RelativeLayout.LayoutParams brandRLParams=(android.widget.RelativeLayout.LayoutParams)holder.brandPicIV.getLayoutParams();
							RelativeLayout.LayoutParams brandIVParams=(android.widget.RelativeLayout.LayoutParams)holder.brandIV.getLayoutParams();
							
							// brandIV is made 9 dp taller than the picture; in the example above
							// its height becomes dip2px(9) + 400.
							brandIVParams.height=Tools.dip2px(activity,9.0F)+height;
							
							brandRLParams.width=temp_wdith;
							brandRLParams.height=height;
							
							holder.brandPicIV.setImageBitmap(loadedImage);
						}else{
							//原来是默认图片
							holder.brandPicIV.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
						}
					}
				});	
			}else{
				holder.brandPicIV.setTag(pic);
				holder.brandPicIV.setBackgroundColor(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color));
			}
			// A non-empty button_text replaces the caption; otherwise whatever caption the layout
			// or a recycled row already had stays.
			if(grouponBrand.button_text!=null&&!"".equals(grouponBrand.button_text)){
				holder.brand_btn.setText(grouponBrand.button_text);
			}
		} catch(OutOfMemoryError memoryError){
			// An OutOfMemoryError while binding is swallowed after requesting garbage collection,
			// so the row is returned partly bound.
			System.gc();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}
	
	/**
	 * Views found once per inflated row and reused through the row's tag when the row is recycled.
	 */
	static class ViewHolder {
		ImageView brandLogoIV;
		ImageView brandPicIV;
		ImageView brandIV;
		TextView brandLikecountTV;
		Button brand_btn;
		RelativeLayout brand_rl;
	}
}
