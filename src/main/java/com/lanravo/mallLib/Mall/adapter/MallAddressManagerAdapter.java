/*
 * Lists saved delivery addresses and passes user actions back to the owning MallAddressManager.
 * Each row shows the name, the phone number and the joined province, city, district and detail
 * text. When default_setting is "1", a colored tag goes before that text. A tap calls
 * updateAddress with false. A long press opens a popup anchored to the row's phone field; its
 * buttons dismiss the popup, then call updateAddress with true or deleteAddress with the row's
 * default flag.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaMall.mine.MallAddressManager;

import java.util.ArrayList;

public class MallAddressManagerAdapter extends BaseAdapter {

	
	
	private ArrayList<MallAddress> address_list;
	private Context context;
	/**
	 * Receives every row action; each callback gets the position that getView was bound with.
	 */
	private MallAddressManager mActivity;
	private LayoutInflater mInflater;
	
	public MallAddressManagerAdapter(ArrayList<MallAddress> address_list, Context context,MallAddressManager MallAddressManager) {
		this.address_list = address_list;
		this.context = context;
		mActivity = MallAddressManager;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return address_list.size();
	}

	public Object getItem(int arg0) {
		return address_list.get(arg0);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView account_name_tv;//账号名称
		TextView phone_number_tv;//手机号
		TextView address_tv;//地址
		ImageView address_select_iv;//选择的图片
		ImageView right_arrow_iv;// 右箭头
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Views are looked up once per inflated row and reused through the tag afterwards.
			convertView = mInflater.inflate(R.layout.lmall_mall_address_list_item,null);

			viewHolder.account_name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			viewHolder.phone_number_tv = (TextView) convertView.findViewById(R.id.phone_number_tv);
			viewHolder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			viewHolder.address_select_iv = (ImageView) convertView.findViewById(R.id.address_select_iv);
			viewHolder.right_arrow_iv = (ImageView) convertView.findViewById(R.id.right_arrow_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final copy so the long-press listener can measure this row's phone field on screen when
		// the popup opens.
		final TextView temp_content_tv = viewHolder.phone_number_tv;
		
		String prov = this.address_list.get(position).prov;
		String city = this.address_list.get(position).city;
		String district = this.address_list.get(position).district;
		String details = this.address_list.get(position).details;
		viewHolder.account_name_tv.setText(this.address_list.get(position).name);
		final String is_default = this.address_list.get(position).default_setting;//是否是默认的
		if ("1".equals(is_default)) {
			// Only the tag is colored, with the color picked by the client flag check; the address
			// text after it stays plain.
			String color =BaseDefine.isClientFlag("preg")?"#50d0c6":"#FF6F84";
			viewHolder.address_tv.setText(Html.fromHtml("<font color=\""+color+"\">[默认]</font>"+prov+city+district+details));
		} else {
			viewHolder.address_tv.setText(prov+city+district+details);
		}
		viewHolder.phone_number_tv.setText(this.address_list.get(position).phone);
		viewHolder.address_select_iv.setVisibility(View.GONE);
		viewHolder.right_arrow_iv.setVisibility(View.VISIBLE);
		
		// Listeners are set again on every bind, so a recycled row acts on its current position
		// and default flag. Returning true consumes the long press, so the tap handler below does
		// not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final PopupWindow popupWindow = new PopupWindow(context);
				
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View view, MotionEvent event) {
						// A touch outside the popup closes it and is consumed.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				
				//获取当前触摸控件的坐标
				int[] location = new int[2];
				temp_content_tv.getLocationOnScreen(location);  	
				Rect r=new Rect(location[0],location[1],location[0]+temp_content_tv.getWidth(),location[1]+temp_content_tv.getHeight());				
				// By default the popup's top edge sits at the bottom of the phone field.
				int y = r.bottom;							//Y坐标
				
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View layoutPup1 = inflater.inflate(R.layout.lmall_mall_address_pup1, null);
				final View layoutPup2 = inflater.inflate(R.layout.lmall_mall_address_pup2, null);
				
				// If dp2px scales by 3 on a 1080px-wide screen, X is 393 and Y is 165, so xoff =
				// (1080 - 393) >> 1 = 343.
				int X = LocalDisplay.dp2px(131);				//pup显示对启始坐标
				int Y = LocalDisplay.dp2px(55);
				int xoff=width-X;										//水平居中的X偏移
				xoff=((int)xoff>>1);
			
				int paddingY=0;											//弹出view间隔
				boolean isShowDown=true;
				
				//判断pup是否超出屏幕
				if((y+paddingY+Y)>height){
					y=r.top-Y;
					isShowDown=false;
				}
				y+=paddingY;
				// A non-null background lets the outside-touch and dismiss handling take effect on
				// older Android versions.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(LocalDisplay.dp2px(262));
				popupWindow.setHeight(LocalDisplay.dp2px(55));
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				final View contentView;
				if(isShowDown){
					contentView=layoutPup1;
					popupWindow.setContentView(layoutPup1);
				}else{
					contentView=layoutPup2;
					popupWindow.setContentView(layoutPup2);
				}
				// Both layouts must hold buttons with these ids, because the lookups run against
				// whichever layout was chosen.
				Button delete_btn = (Button) contentView.findViewById(R.id.delete_btn);
				Button update_btn = (Button) contentView.findViewById(R.id.update_btn);
				update_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						mActivity.updateAddress(position, true);
					}
				});
				
				delete_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						mActivity.deleteAddress(position, is_default);
					}
				});
				popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, (int) xoff, (int)y);
				return true;
			}

		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.updateAddress(position, false);
			}
		});
		
		return convertView;
	}


}
