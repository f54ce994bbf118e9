/*
 * Binds a list of MallAddress records to the rows of an address picker. The row whose address_id
 * equals the previously chosen id gets a check icon, and a default address gets a colored "[默认]"
 * prefix. Tapping a row passes its position to the hosting MallSelectAddress through
 * finishActivity. A long press opens a popup whose update and delete buttons call updateAddress or
 * deleteAddress on that activity. Rows are recycled through a ViewHolder kept in the view's tag,
 * so each getView call sets every visibility and drawable again rather than relying on the row's
 * previous state.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanravo.MaMaMall.MallSelectAddress;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class MallSelectAddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MallAddress> address_list;
	private Context context;
	/**
	 * Id of the address already chosen; each row's address_id is compared against it, and a null
	 * value means no row gets the check icon.
	 */
	private String old_address_id;
	private MallSelectAddress mActivity;
	
	public MallSelectAddressAdapter(ArrayList<MallAddress> address_list, Context context, String old_address_id, MallSelectAddress mActivity) {
		this.address_list = address_list;
		this.context = context;
		this.old_address_id = old_address_id;
		this.mActivity = mActivity;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list yields an empty list view instead of an exception.
		return address_list != null ? address_list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return address_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list contents change.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row must be inflated; otherwise the cached holder from
		// the tag avoids repeated findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lmall_mall_address_list_item, null);
			holder.account_name_tv =(TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_number_tv = (TextView) convertView.findViewById(R.id.phone_number_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.address_select_iv = (ImageView) convertView.findViewById(R.id.address_select_iv);
			holder.right_arrow_iv = (ImageView) convertView.findViewById(R.id.right_arrow_iv);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 弹出窗口的定位控件
		final TextView temp_content_tv=holder.phone_number_tv;
		// Province, city, district and details are joined with fixed runs of spaces into one
		// address line.
		String prov = address_list.get(position).prov;
		String city = address_list.get(position).city;
		String district = address_list.get(position).district;
		String details = address_list.get(position).details;
		final String is_default = address_list.get(position).default_setting;
		// A default_setting of "1" marks the default address; Html.fromHtml is used so only the
		// prefix takes the pink color while the rest stays plain.
		if ("1".equals(is_default)) {
			holder.address_tv.setText(Html.fromHtml("<font color=\"#FF6F84\">[默认]</font>"+prov+"    "+city+"  "+district+"  "+details));
		} else {
			holder.address_tv.setText(prov+"    "+city+"  "+district+"  "+details);
		}
		holder.phone_number_tv.setText(address_list.get(position).phone);
		holder.account_name_tv.setText(address_list.get(position).name);

		// 标记当前选中的地址
		String address_id = address_list.get(position).address_id;
		// Both branches set both icons because a recycled row may still show the previous row's
		// check mark; the right arrow is hidden either way.
		if (address_id.equals(old_address_id)) {
			holder.address_select_iv.setVisibility(View.VISIBLE);
			holder.right_arrow_iv.setVisibility(View.GONE);
		} else {
			holder.address_select_iv.setVisibility(View.GONE);
			holder.right_arrow_iv.setVisibility(View.GONE);
		}
		String is_idcard = address_list.get(position).is_idcard;
		// An is_idcard of "1" or "2" shows the ID-card icon; any other value, including null,
		// shows the gray one.
		if ("1".equals(is_idcard) || "2".equals(is_idcard)) {
			Drawable d = context.getResources().getDrawable(R.drawable.lmall_idcard_yes_icon);
			holder.account_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,d, null);
		} else {
			Drawable d = context.getResources().getDrawable(R.drawable.lmall_idcard_icon_gray);
			holder.account_name_tv.setCompoundDrawablesWithIntrinsicBounds(null, null,d, null);
		}
		
		/**
		 * 长按选项框
		 */
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v1) {
				// A new popup is built on every long press and lives only until dismissed.
				final PopupWindow popupWindow = new PopupWindow(context);
				popupWindow.setTouchInterceptor(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// Taps outside the popup window arrive as ACTION_OUTSIDE and close it;
						// returning true consumes that event.
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popupWindow.dismiss();
							return true;
						}
						return false;
					}
				});
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// 获取屏幕的宽度和高度
				int phoneScreenWidth = wm.getDefaultDisplay().getWidth();
				int phoneScreenHeight = wm.getDefaultDisplay().getHeight();

				int[] location = new int[2];
				temp_content_tv.getLocationOnScreen(location);// 获取控件在屏幕上的坐标
				// Screen-absolute bounds of the phone number view, used as the anchor when placing
				// the popup.
				Rect anchorRect = new Rect(location[0], location[1], location[0] + temp_content_tv.getWidth(),
						location[1] + temp_content_tv.getHeight());// 用此坐标构造一个Rect

				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// 箭头在上方和下方的两种弹窗布局
				final View qaBarRoot_1 = inflater.inflate(R.layout.lmall_mall_address_pup1, null);
				final View qaBarRoot_2 = inflater.inflate(R.layout.lmall_mall_address_pup2, null);

				// 获取布局的宽和高
				int rootWidth = Tools.dip2px(context, 131);
				// Subtraction binds tighter than the shift, so xPos is (screenWidth - rootWidth) /
				// 2; for a 1080-pixel screen and a rootWidth of 393, xPos is 343.
				int rootHeight = Tools.dip2px(context, 55);

				// 计算X轴显示的位置
				int xPos = phoneScreenWidth - rootWidth >> 1;
				// 计算Y轴显示的位置, 默认先显示在控件的下方
				int yPos = anchorRect.bottom;
				// offsetY starts at 0, so negating it below leaves it 0 and the final y is just
				// yPos.
				int offsetY = 0;
				boolean arrowOnTop = true;
				// 如果控件下方的显示区域不足弹出窗口的高度 将popupwindow显示在anchorView控件上方
				// 同时将小三角移到上方,并且对yPos进行调整
				if ((anchorRect.bottom + offsetY + rootHeight) > phoneScreenHeight) {
					// With anchor bottom 1800, rootHeight 165 and screen height 1920, 1800 + 165
					// exceeds 1920, so the popup moves to anchor top minus 165 and uses the
					// arrow-below layout.
					arrowOnTop = false;
					yPos = anchorRect.top - rootHeight;
					offsetY = -offsetY;
				}

				// 设置背景图片
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置好参数之后再show
				popupWindow.setWidth(Tools.dip2px(context, 262));
				popupWindow.setHeight(Tools.dip2px(context, 55));
				// 设置触摸
				popupWindow.setTouchable(true);
				// 设置为获得焦点
				popupWindow.setFocusable(true);
				// 设置可在外侧点击,这个需要设置_底下背景后外侧点击才有效果
				popupWindow.setOutsideTouchable(true);
				// The choice must follow the placement above, because each layout draws its arrow
				// on a different side.
				if (arrowOnTop) {
					popupWindow.setContentView(qaBarRoot_1);
				} else {
					popupWindow.setContentView(qaBarRoot_2);
				}
				// Both popup layouts must contain delete_btn and update_btn, because whichever one
				// was set is searched here.
				Button delete_btn = (Button) popupWindow.getContentView().findViewById(R.id.delete_btn);
				Button update_btn = (Button) popupWindow.getContentView().findViewById(R.id.update_btn);

				update_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// The popup is closed before handing control to the activity; position is
						// the final value captured when this row was bound.
						popupWindow.dismiss();
						mActivity.updateAddress(position);
					}
				});

				delete_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The default flag goes along with the position, so the activity can tell
						// whether the default address is being deleted.
						mActivity.deleteAddress(position,is_default);
					}
				});
				// The view argument only supplies a window token; xPos and yPos are absolute
				// screen coordinates because NO_GRAVITY is used.
				popupWindow.showAtLocation((View) temp_content_tv, Gravity.NO_GRAVITY, xPos, yPos + offsetY);
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A plain tap hands the chosen row's position to the activity.
				mActivity.finishActivity(position);
			}
		});
		
		return convertView;
	}

	/**
	 * Caches one row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView account_name_tv;
		TextView phone_number_tv;
		TextView address_tv;
		ImageView address_select_iv;
		ImageView right_arrow_iv;
	}

}
