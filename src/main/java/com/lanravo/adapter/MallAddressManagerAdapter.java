/*
 * Lists saved shipping addresses for the address manager screen. Each row shows the name, the
 * phone number and the joined address, with a coloured tag in front when it is the default address
 * and an ID-card icon beside the name. A tap asks the owning LMBAddressManager to edit that
 * address. A long press opens a popup with edit and delete buttons, placed below the phone number,
 * or above it when it would run past the bottom of the screen. Both actions reach the activity by
 * list position.
 */
package com.lanravo.adapter;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.lanravo.MaMaHelp.LMBAddressManager;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class MallAddressManagerAdapter extends BaseAdapter {
	private LMBAddressManager mActivity;
	
	private LayoutInflater mInflater;
	
	/**
	 * Held by reference and not null-checked, so a null list makes getCount throw.
	 */
	private ArrayList<MallAddress> address_list;
	
	public MallAddressManagerAdapter(ArrayList<MallAddress> address_list,LMBAddressManager activity){
		this.address_list = address_list;
		mActivity = activity;
		mInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public int getCount() {
		return address_list.size();
	}

	@Override
	public Object getItem(int position) {
		return address_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		// Skin colours and the arrow image are applied only when a row is first inflated; recycled
		// rows keep them.
		if(null == convertView){
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.sq_addr_item, null);
			holder.account_name_tv = (TextView) view.findViewById(com.welvirel.spicy.R.id.name_tv);
			holder.phone_number_tv = (TextView)view.findViewById(com.welvirel.spicy.R.id.phone_number_tv);
			holder.address_tv = (TextView) view.findViewById(com.prirerix.home.R.id.address_tv);
			holder.address_select_iv = (ImageView) view.findViewById(com.prirerix.home.R.id.address_select_iv);
			holder.right_arrow_iv = (ImageView) view.findViewById(com.prirerix.home.R.id.right_arrow_iv);
			view.setTag(holder);
			SkinUtil.setImageSrc(holder.right_arrow_iv,"jump_30_30");
			SkinUtil.setTextColor(holder.account_name_tv,"gray_2");
			SkinUtil.setTextColor(holder.phone_number_tv,"gray_2");
			SkinUtil.setTextColor(holder.address_tv,"gray_5");
			SkinUtil.injectSkin(view);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Final copy so the long-press listener can use the phone number view as the popup's
		// anchor.
		final TextView temp_content_tv = holder.phone_number_tv;
		String prov = address_list.get(position).prov;
		String city = address_list.get(position).city;
		String district = address_list.get(position).district;
		String details = address_list.get(position).details;
		holder.account_name_tv.setText(address_list.get(position).name);
		final String is_default = address_list.get(position).default_setting;
		// default_setting "1" marks the default address. Only the HTML font span around the tag is
		// coloured, and province, city, district and details are concatenated with no separators.
		if("1".equals(is_default)){
			holder.address_tv.setText(Html.fromHtml("<font color=\"#FF6F84\">[默认]</font>"+prov+city+district+details));
		}else {
			holder.address_tv.setText(prov+city+district+details);
		}
		holder.phone_number_tv.setText(address_list.get(position).phone);
		// In this manager list the select mark is always hidden and the arrow always shown.
		holder.address_select_iv.setVisibility(View.GONE);
		holder.right_arrow_iv.setVisibility(View.VISIBLE);
		String is_idcard = address_list.get(position).is_idcard;
		// is_idcard "1" or "2" shows the ID-card-present icon to the right of the name. Any other
		// value, null included, shows the gray icon.
		if("1".equals(is_idcard)||"2".equals(is_idcard)){
			Drawable ididcardDrawable= mActivity.getResources().getDrawable(com.lanravo.R.drawable.lmall_idcard_yes_icon);
			holder.account_name_tv.setCompoundDrawablesWithIntrinsicBounds(null,  null, ididcardDrawable, null);
		}else {
			Drawable ididcardDrawable= mActivity.getResources().getDrawable(com.lanravo.R.drawable.lmall_idcard_icon_gray);
			holder.account_name_tv.setCompoundDrawablesWithIntrinsicBounds(null,  null, ididcardDrawable, null);
		}
		// A new popup is built on every long press. Returning true consumes the event, so the
		// row's click listener does not also fire.
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				final PopupWindow popupWindow = new PopupWindow(mActivity);
				// Dismisses the popup on a touch outside it and lets all other touches through to
				// its buttons.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});

				WindowManager windowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
				// Screen size in pixels, used to centre the popup and to test for clipping at the
				// bottom.
				int screenWidth = windowManager.getDefaultDisplay().getWidth();
				int screenHeight = windowManager.getDefaultDisplay().getHeight();


				int[] location = new int[2];

				temp_content_tv.getLocationOnScreen(location);

				// Screen rectangle of the phone number view, from its on-screen position and its
				// size.
				Rect anchorRect = new Rect(location[0], location[1], location[0]
						+ temp_content_tv.getWidth(), location[1]
								+ temp_content_tv.getHeight());

				LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
				View contentView = inflater.inflate(com.prirerix.home.R.layout.lmall_mall_address_pup1,
						null);
				View contentView2 = inflater.inflate(com.prirerix.home.R.layout.lmall_mall_address_pup2,
						null); 

				int PopWindowWidth = LocalDisplay.dp2px(131);
				int PopWindowHeight = LocalDisplay.dp2px(55);// 弹出菜单高度
				// Centred horizontally by halving the spare width. For example, with a 1080 px
				// screen and a 393 px popup width, xPos is (1080 - 393) >> 1 = 343.
				int xPos = (screenWidth - PopWindowWidth) >> 1;
				int yPos = anchorRect.bottom;    

				//纵向是否被截断
				boolean isClippedVertical = false;
				// If the popup would run past the bottom of the screen, it is placed above the
				// anchor instead. For example, with an anchor bottom of 1800, a popup height of
				// 165 and a screen height of 1920, 1965 > 1920, so yPos becomes top - 165.
				if ((anchorRect.bottom + 0 + PopWindowHeight) > screenHeight) {
					isClippedVertical = true;
					yPos = anchorRect.top - PopWindowHeight;
				}

				// A non-null background lets PopupWindow dismiss on outside touches and the back
				// key.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setWidth(LocalDisplay.dp2px(262));
				popupWindow.setHeight(LocalDisplay.dp2px(55));
				popupWindow.setTouchable(true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);

				// shown above the anchor when clipped below, otherwise below it
				View shownView;
				if (isClippedVertical) {
					shownView = contentView2;
				} else {
					shownView = contentView;
				}
				popupWindow.setContentView(shownView);

				// Both popup layouts must contain delete_btn and update_btn, or these lookups
				// return null and setOnClickListener throws.
				Button delete_btn = (Button)shownView.findViewById(com.prirerix.home.R.id.delete_btn);
				Button update_btn = (Button)shownView.findViewById(com.prirerix.home.R.id.update_btn);
				update_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						mActivity.updateAddress(position);
					}
				});

				delete_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Passes the default flag along with the position, so the activity knows
						// whether the default address is being deleted.
						mActivity.deleteAddress(position,is_default);
					}
				});
				popupWindow.showAtLocation(temp_content_tv, Gravity.NO_GRAVITY, xPos, yPos);
				return true;
			}
		});
		// A plain tap opens the same edit flow as the popup's update button.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mActivity.updateAddress(position);
			}
		});
		return view;
	}
	
	class ViewHolder{
		TextView account_name_tv;
		TextView phone_number_tv;
		TextView address_tv;
		ImageView address_select_iv;
		ImageView right_arrow_iv;
	}

}
