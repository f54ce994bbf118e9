/*
 * Binds one tryout item row in the day list and lets the user toggle a start reminder for it.
 * onCreateView inflates the row, stores its six child views in a ViewHolder tag and hands off to
 * onUpdateView. onUpdateView restyles a new or recycled row from a TryoutCenterDayItem: an empty
 * status gives the started look with counts and an end date, and any other status gives the
 * upcoming look with a remind button. The button carries the item as its tag. remind sends the
 * current status and item id in a background task and, on success, flips both the button and the
 * item's status between "0" and "1".
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.Toast;

import org.xmlpull.v1.XmlPullParser;

public class TryOutCenterIndexDayDataHolder extends DataHolder
{
	Activity activity;
	/**
	 * Set by the fragment on the last row of each section to hide the separator line under that
	 * row.
	 */
	public boolean hideBottomLine;

	public TryOutCenterIndexDayDataHolder(Object data, DisplayImageOptions option, Activity activity)
	{
		super(data, option);
		this.activity = activity;
	}

	@Override
	public int getType()
	{
		// Returns 1, while the section title holder returns 0, which keeps the two row kinds
		// apart.
		return 1;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data)
	{
		View item = LayoutInflater.from(context).inflate(
				R.layout.lmall_tryout_center_index_day_item, null);

		ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
		TextView tvNum = (TextView) item.findViewById(R.id.tvNum);
		TextView tvDate = (TextView) item.findViewById(R.id.tvDate);
		ImageView line = (ImageView) item.findViewById(R.id.line);
		Button btnRemind = (Button) item.findViewById(R.id.btnRemind);

		// The order of views here fixes the indexes 0 to 5 that onUpdateView reads back, so both
		// must change together.
		ViewHolder holder = new ViewHolder(ivIcon, tvTitle, tvNum, tvDate, line, btnRemind);
		item.setTag(holder);

		// The first bind goes through the same path that recycled rows use.
		onUpdateView(context, position, item, data);
		return item;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view, Object data)
	{
		final TryoutCenterDay.TryoutCenterDayItem day = (TryoutCenterDay.TryoutCenterDayItem) data;
		Resources resources = context.getResources();

		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		TextView tvTitle = (TextView) views[1];
		TextView tvNum = (TextView) views[2];
		TextView tvDate = (TextView) views[3];
		ImageView line = (ImageView) views[4];
		Button btnRemind = (Button) views[5];

		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's setting.
		if (hideBottomLine)
		{
			line.setVisibility(View.INVISIBLE);
		} else
		{
			line.setVisibility(View.VISIBLE);
		}

		// image
		String icon = day.goods_thumb;
		// Without a thumbnail URL the placeholder drawable is set directly; otherwise the first
		// entry of the holder's display options controls loading.
		if (!TextUtils.isEmpty(icon))
		{
			ImageLoader.getInstance().displayImage(icon, ivIcon,
					getDisplayImageOptions()[0]);
		} else
		{
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		// title
		String title = day.goods_name;
		if (!TextUtils.isEmpty(title))
		{
			tvTitle.setText(title);
		} else
		{
			// Cleared explicitly so a reused row does not keep the previous item's title.
			tvTitle.setText("");
		}

		String amount = day.amount;
		final String status = day.status;
		// An empty status selects the started style; any other value selects the upcoming style,
		// where "1" means a reminder is on.
		if (TextUtils.isEmpty(status) )
		{
			tvTitle.setTextColor(resources.getColor(R.color.lmall_tryout_center_index_day_item_text_two_color));
			tvNum.setTextColor(resources.getColor(R.color.lmall_tryout_center_index_day_item_text_one_color));

			String apply_nums = day.apply_nums;
			// Both counts must be present; if either is empty, both placeholders become "0". For
			// example, amount "20" with apply_nums null shows 0 and 0.
			if ( !TextUtils.isEmpty(apply_nums) && !TextUtils.isEmpty(amount) )
			{
				tvNum.setText(
						resources.getString(R.string.tryout_center_day_num_text)
							.replace("{1}", amount)
							.replace("{2}", apply_nums)
						);
			}else
			{
				tvNum.setText(
						resources.getString(R.string.tryout_center_day_num_text)
							.replace("{1}", "0")
							.replace("{2}", "0")
						);
			}

			// time
			StringBuffer date = new StringBuffer("<font color='#ff6f84'>");
			// Only the date sits inside the font tag, so after Html.fromHtml the date takes that
			// color and the end text that follows does not.
			date.append(day.getDate());
			date.append("</font>");
			date.append(resources.getString(R.string.tryout_center_day_end_text));
			tvDate.setText( Html.fromHtml(date.toString()) );

			// remind
			btnRemind.setVisibility(View.GONE);

			// 这里不需要点击事件
		} else
		{
			tvTitle.setTextColor(resources.getColor(R.color.lmall_tryout_center_index_day_item_text_three_color));
			tvNum.setTextColor(resources.getColor(R.color.lmall_tryout_center_index_day_item_text_three_color));
			// Upcoming items show only the amount, in the {1} slot.
			tvNum.setText(
					resources.getString(R.string.tryout_center_day_only_num_text)
						.replace("{1}", amount)
					);

			// time
			StringBuffer date = new StringBuffer(day.getDate());
			date.append(
					resources.getString(R.string.tryout_center_day_start_text)
					);
			tvDate.setText(date.toString());
			
			// remind
			btnRemind.setVisibility(View.VISIBLE);
			// Status "1" shows the cancel-reminder label, colors and background; any other value
			// shows the set-reminder ones.
			if ("1".equals(status))
			{
				btnRemind.setText(
						resources.getString(R.string.tryout_center_day_cancel_remind_text)
						);
				XmlPullParser xrp = resources.getXml( R.color.lmall_tryout_center_button_cancel_remind_color_selector );
				try
				{
					 // The text colors come from a selector resource parsed into a ColorStateList;
					 // if parsing throws, getColor on the same id is used instead.
					 ColorStateList csl = ColorStateList.createFromXml(resources, xrp);
					 btnRemind.setTextColor( csl );
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					btnRemind.setTextColor( 
							resources.getColor(R.color.lmall_tryout_center_button_cancel_remind_color_selector) 
							);
				}
				btnRemind.setBackgroundResource(
						R.drawable.lmall_tryout_center_button_cancel_remind_bg_selector
						);
			}else
			{
				btnRemind.setText(
						resources.getString(R.string.tryout_center_day_remind_text)
						);
				XmlPullParser xrp = resources.getXml( R.color.lmall_tryout_center_button_remind_color_selector );
				try
				{
					 ColorStateList csl = ColorStateList.createFromXml(resources, xrp);
					 btnRemind.setTextColor( csl );
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					btnRemind.setTextColor( resources.getColor(R.color.lmall_tryout_center_button_remind_color_selector) );
				}
				btnRemind.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg_selector);
			}
			// The item is stored on the button so remind and its callbacks can read it back from
			// the view.
			btnRemind.setTag(day);
			btnRemind.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The statistics code below is chosen from the status captured when this row
					// was bound: "8" when it was "1", "7" otherwise.
					remind(context, v, activity);
					
					if ( "1".equals(status) )
					{
						//通知中心-取消提醒（不提醒）
						Tools.collectLMBPushStringData(activity, activity.getIntent(), "8");
					}else
					{
						//通知中心-提醒
						Tools.collectLMBPushStringData(activity, activity.getIntent(), "7");
					}
				}
			});
		}

		// item click
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Opens the detail screen with the whole item, its id and this list's tag as the
				// source, and forwards any pushCollect extra from the hosting activity's intent.
				Intent intent = new Intent(context,
						TryOutGoodsDetailActivity.class);
				intent.putExtra("tryoutcenterdayitem", day);
				intent.putExtra("tryId", day.id);
				intent.putExtra("from", TryOutCenterIndexDayFragment.TAG);
				
				//记录试用日历的统计
				Tools.collectStringData(activity, "10015", "140701");
				
				intent.putExtra("pushCollect", activity.getIntent().getSerializableExtra("pushCollect"));
				context.startActivity(intent);
			}
		});
	}

	//点击提醒按钮
	private void remind(final Context context, final View btnRemind, final Activity activity)
	{
		// The item and its status come from the button's tag, which is set during binding.
		final TryoutCenterDay.TryoutCenterDayItem day = (TryoutCenterDay.TryoutCenterDayItem) btnRemind.getTag();
		final String status = day.status;
		// The context and button are handed to the task and read back in its callbacks as objs[0]
		// and objs[1].
		new AsyncWeakTask<String, Object, String[]>(context, btnRemind)
		{
			Dialog mDialog;
			
			@Override
			protected void onPreExecute(Object[] objs) 
			{
				super.onPreExecute(objs);
				
				Context mContext = (Context) objs[0];
				// A loading dialog is shown before the request and is dismissed in both
				// onPostExecute and onException.
				mDialog = LoadingDialog.createLoadingDialog(mContext, 
						mContext.getResources().getString(R.string.tryout_center_dialog_tip_doing_text )
						);
				mDialog.show();
			}
			
			@Override
			protected String[] doInBackgroundImpl(String... params)
					throws Exception
			{
				// params holds the arguments given to execute: the current status first, then the
				// item id.
				return TryoutNetManager.loadTryoutCenterRemind(activity, params[0], params[1]);
			}

			@Override
			protected void onPostExecute(Object[] objs, String[] result)
			{
				super.onPostExecute(objs, result);
				mDialog.dismiss();
				Context mContext = (Context)objs[0]; 
				Button btnRemind = (Button)objs[1]; 

				// The item is read again from the button's tag at completion instead of reusing
				// the one captured at click time.
				final TryoutCenterDay.TryoutCenterDayItem day = (TryoutCenterDay.TryoutCenterDayItem) btnRemind.getTag();
				final String status = day.status; 
				// A null or empty result counts as a failure. Otherwise result[0] equal to "0"
				// means success, and on any other code result[1] is shown as the message.
				if ( result!=null && result.length!=0 )
				{
					String ret = result[0];
					if ( "0".equals(ret) )
					{
						String tip;
						// On success the state flips. With status "1" the button returns to
						// "remind" and status becomes "0"; otherwise the button becomes "cancel"
						// and status becomes "1". For example, status "0" with reply {"0"} gives a
						// cancel button, status "1" and the remind success toast.
						if ( "1".equals(status) )
						{
							btnRemind.setText(
									mContext.getResources().getString(R.string.tryout_center_day_remind_text)
									);
							
							XmlPullParser xrp = mContext.getResources().getXml( R.color.lmall_tryout_center_button_remind_color_selector );
							try
							{
								 ColorStateList csl = ColorStateList.createFromXml(mContext.getResources(), xrp);
								 btnRemind.setTextColor( csl );
							}
							catch (Exception e) 
							{
								e.printStackTrace();
								btnRemind.setTextColor( mContext.getResources().getColor(R.color.lmall_tryout_center_button_remind_color_selector) );
							}
							
							btnRemind.setBackgroundResource(
									R.drawable.lmall_tryout_center_button_remind_bg_selector
									);
							// Updating the item keeps later binds and the next click in step with
							// the server.
							day.status = "0";
							tip = mContext.getResources().getString(R.string.tryout_center_day_cancel_remind_success_tip_text);
						}else
						{
							btnRemind.setText(
									mContext.getResources().getString(R.string.tryout_center_day_cancel_remind_text)
									);
							XmlPullParser xrp = mContext.getResources().getXml( R.color.lmall_tryout_center_button_cancel_remind_color_selector );
							try
							{
								 ColorStateList csl = ColorStateList.createFromXml(mContext.getResources(), xrp);
								 btnRemind.setTextColor( csl );
							}
							catch (Exception e) 
							{
								e.printStackTrace();
								btnRemind.setTextColor( 
										mContext.getResources().getColor(R.color.lmall_tryout_center_button_cancel_remind_color_selector) 
										);
							}
							btnRemind.setBackgroundResource(
									R.drawable.lmall_tryout_center_button_cancel_remind_bg_selector
									);
							day.status = "1"; 
							
							tip = mContext.getResources().getString(R.string.tryout_center_day_remind_success_tip_text);
						}
						Toast.makeText_2(mContext, tip, 0).show();
					}else
					{
						String msg = result[1];
						if ( TextUtils.isEmpty(msg) )
						{
							// A missing message becomes an empty toast text.
							msg = "";
						}
						Toast.makeText_2(mContext, msg, 0).show();
					}
				}else
				{
					String msg;
					// The failure text matches the action that was attempted: cancelling when
					// status was "1", setting a reminder otherwise.
					if ( "1".equals(status) )
					{
						msg = mContext.getResources().getString(R.string.tryout_center_day_cancel_remind_failed_text);
					}else
					{
						msg = mContext.getResources().getString(R.string.tryout_center_day_remind_failed_text);
					}
					Toast.makeText_2(mContext, msg, 0).show();
				}
			}

			// Exceptions from the request end here instead of in onPostExecute; the dialog is
			// closed and the same failure texts are used.
			@Override
			protected void onException(Object[] objs, Exception e)
			{
				super.onException(objs, e);
				
				Context mContext = (Context)objs[0]; 
				mDialog.dismiss();
				Button btnRemind = (Button)objs[1]; 

				final TryoutCenterDay.TryoutCenterDayItem day = (TryoutCenterDay.TryoutCenterDayItem) btnRemind.getTag();
				final String status = day.status; 
				
				String msg;
				if ( "1".equals(status) )
				{
					msg = mContext.getResources().getString(R.string.tryout_center_day_cancel_remind_failed_text);
				}else
				{
					msg = mContext.getResources().getString(R.string.tryout_center_day_remind_failed_text);
				}
				Toast.makeText_2(mContext, msg, 0).show();
			}
			
		}.execute(status, day.id);
	}
	
}
