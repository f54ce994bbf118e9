/*
 * Binds one row of the day's tryout list: goods image, title, counts, date and a remind button,
 * and lets the user open the goods detail or toggle a reminder. onCreateView inflates the row,
 * stores its six child views in a ViewHolder tag, and then onUpdateView fills them from the item.
 * An item with an empty status is shown as finished; otherwise the button offers remind or cancel,
 * depending on whether status is "1". remind runs the network call in an AsyncWeakTask and, on
 * success, flips the item's status and the button's look in place.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutCenterDay.TryoutCenterDayItem;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

public class TryOutCenterIndexDayDataHolder extends DataHolder
{
	/**
	 * The fragment sets this for the last row of each group, so that row shows no divider.
	 */
	public boolean hideBottomLine;
	Activity activity;

	public TryOutCenterIndexDayDataHolder(Object data,
			DisplayImageOptions option, Activity activity)
	{
		super(data, option);
		this.activity = activity;
	}

	@Override
	public View onCreateView(final Context context, int position,
			Object myResources)
	{

		View layout = LayoutInflater.from(context).inflate(
				R.layout.lmall_tryout_center_index_day_item, null);

		ImageView ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
		TextView tvNum = (TextView) layout.findViewById(R.id.tvNum);
		TextView tvDate = (TextView) layout.findViewById(R.id.tvDate);
		ImageView line = (ImageView) layout.findViewById(R.id.line);
		Button btnRemind = (Button) layout.findViewById(R.id.btnRemind);

		// Order matters: onUpdateView reads these views back by index 0 to 5 in this same order.
		ViewHolder vh = new ViewHolder(ivIcon, tvTitle, tvNum, tvDate, line,
				btnRemind);
		layout.setTag(vh);
		// Filling right after inflation lets a new row and an already bound row share one binding
		// path.
		this.onUpdateView(context, position, layout, myResources);
		return layout;
	}

	@Override
	public void onUpdateView(final Context context, int position, View view,
			Object myResources)
	{

		// The item comes from myResources, not from the data given to the constructor.
		final TryoutCenterDayItem day = (TryoutCenterDayItem) myResources;

		Resources resources = context.getResources();
		ViewHolder vh = (ViewHolder) view.getTag();
		View[] list = vh.getParams();
		ImageView ivIcon = (ImageView) list[0];
		TextView tvTitle = (TextView) list[1];
		TextView tvNum = (TextView) list[2];
		TextView tvDate = (TextView) list[3];
		ImageView line = (ImageView) list[4];
		Button btnRemind = (Button) list[5];

		// Both branches set visibility because onUpdateView can run again on a view already bound
		// to another item.
		if (hideBottomLine)
		{
			line.setVisibility(View.INVISIBLE);
		}
		else
		{
			line.setVisibility(View.VISIBLE);
		}

		// 1、加载商品图标
		String img = day.goods_thumb;
		// An empty URL falls back to the local loading picture instead of keeping whatever image
		// was there.
		if (!TextUtils.isEmpty(img))
		{
			ImageLoader.getInstance().displayImage(img, ivIcon,
					super.getDisplayImageOptions()[0]);
		}
		else
		{
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		// 2、商品标题
		String name = day.goods_name;
		if (!TextUtils.isEmpty(name))
		{
			tvTitle.setText(name);
		}
		else
		{
			tvTitle.setText("");
		}

		// 3、试用商品数量、申请num
		String amount = day.amount;
		final String status = day.status;
		// An empty status marks an item that has ended: muted colours, a count of offered and
		// applied units, an end date and no remind button.
		if (TextUtils.isEmpty(status))
		{
			// 已经结束
			tvTitle.setTextColor(resources
					.getColor(R.color.lmall_tryout_center_index_day_item_text_two_color));
			tvNum.setTextColor(resources
					.getColor(R.color.lmall_tryout_center_index_day_item_text_one_color));
			String apply_nums = day.apply_nums;
			// Both counts are needed; if either is empty, both placeholders become 0. For example,
			// amount 5 with no apply_nums shows 0 and 0 rather than 5.
			if (!TextUtils.isEmpty(apply_nums) && !TextUtils.isEmpty(amount))
			{

				tvNum.setText(resources
						.getString(R.string.tryout_center_day_num_text)
						.replace("{1}", amount).replace("{2}", apply_nums));
			}
			else
			{
				tvNum.setText(resources
						.getString(R.string.tryout_center_day_num_text)
						.replace("{1}", "0").replace("{2}", "0"));
			}

			StringBuffer buffer = new StringBuffer();
			// Html.fromHtml renders only the date part in the pink colour, followed by the plain
			// end text.
			buffer.append("<font color='#ff6f84'>");
			buffer.append(day.getDate());
			buffer.append("</font>");
			buffer.append(resources
					.getString(R.string.tryout_center_day_end_text));
			tvDate.setText(Html.fromHtml(buffer.toString()));
			btnRemind.setVisibility(View.GONE);
		}
		else
		{
			tvTitle.setTextColor(resources
					.getColor(R.color.lmall_tryout_center_index_day_item_text_three_color));
			tvNum.setTextColor(resources
					.getColor(R.color.lmall_tryout_center_index_day_item_text_three_color));

			tvNum.setText(resources
					.getString(R.string.tryout_center_day_only_num_text)
					.replace("{1}", amount));
			StringBuffer date = new StringBuffer(day.getDate());
			date.append(resources
					.getString(R.string.tryout_center_day_start_text));
			tvDate.setText(date.toString());

			btnRemind.setVisibility(View.VISIBLE);
			// "1" means a reminder is already set, so the button offers to cancel it; any other
			// status offers to set one.
			if ("1".equals(status))
			{// 已预约
				btnRemind
						.setText(resources
								.getString(R.string.tryout_center_day_cancel_remind_text));
				btnRemind
						.setTextColor(resources
								.getColor(R.color.lmall_tryout_center_button_cancel_remind_color_selector));
				btnRemind
						.setBackgroundResource(R.drawable.lmall_tryout_center_button_cancel_remind_bg_selector);
			}
			else
			{
				btnRemind
						.setText(resources
								.getString(R.string.tryout_center_day_remind_text));
				btnRemind
						.setTextColor(resources
								.getColor(R.color.lmall_tryout_center_button_remind_color_selector));
				btnRemind
						.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg_selector);
			}

			// remind and the task callbacks read the item back from this tag, so it must be set
			// before any click.
			btnRemind.setTag(day);
			// 点击预约提醒、取消提醒
			btnRemind.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					TryOutCenterIndexDayDataHolder.this.remind(context, v,
							activity);

                    // status here is the value captured when the row was bound: "1" records event
                    // 8, and anything else records event 7.
                    if ("1".equals(status)) {//取消提醒
                        Tools.collectLMBPushStringData(activity,
                                activity.getIntent(), "8");
                    } else//进行提醒
                    {
                        Tools.collectLMBPushStringData(activity,
                                activity.getIntent(), "7");
                    }
				}
			});

		}

		view.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Opens the detail screen with the whole item, its id, the source name and any
				// pushCollect extra carried over from the hosting activity's intent.
				Intent intent = new Intent(context,
						TryOutGoodsDetailActivity.class);
				intent.putExtra("tryoutcenterdayitem", day);
				intent.putExtra("tryId", day.id);
				intent.putExtra("from", "TryOutCenterIndexDayFragment");

				Tools.collectStringData(activity, "10015", "140701");
				intent.putExtra("pushCollect", activity.getIntent()
						.getSerializableExtra("pushCollect"));
				context.startActivity(intent);
			}
		});

	}

	@Override
	public int getType()
	{
		return 1;
	}

	private void remind(final Context context, View v, Activity activity)
	{

		final TryoutCenterDayItem day = (TryoutCenterDayItem) v.getTag();
		String status = day.status;

		// The two constructor arguments come back to the callbacks as params: params[0] is the
		// Context and params[1] is the clicked Button. execute passes status and id on to
		// doInBackgroundImpl.
		new AsyncWeakTask<String, Object, String[]>(context, v)
		{
			Dialog mDialog;

			@Override
			protected void onPreExecute(Object[] params)
			{
				super.onPreExecute(params);
				Context context = (Context) params[0];
				// The loading dialog covers the request and is dismissed in both onPostExecute and
				// onException.
				mDialog = LoadingDialog
						.createLoadingDialog(
								context,
								context.getResources()
										.getString(
												R.string.tryout_center_dialog_tip_doing_text));
				mDialog.show();
			}

			@Override
			protected String[] doInBackgroundImpl(String... params)
					throws Exception
			{
				// params[0] is the status and params[1] is the item id, in the order given to
				// execute.
				String[] result = TryoutNetManager.loadTryoutCenterRemind(
						activity, params[0], params[1]);
				return result;
			}

			@Override
			protected void onPostExecute(Object[] params, String[] result)
			{
				super.onPostExecute(params, result);
				mDialog.dismiss();
				Context context = (Context) params[0];
				Button button = (Button) params[1];
				TryoutCenterDayItem day = (TryoutCenterDayItem) button.getTag();
				// The status is read again from the button's item; on success below it becomes the
				// flipped value, so the next click sends the new state.
				String status = day.status;
				// A null or empty result means no usable answer; the failure text depends on
				// whether a cancel or a set was attempted.
				if (result == null || result.length == 0)
				{// 预约失败

					String tip;
					if ("1".equals(status))
					{// 已预约
						tip = context
								.getResources()
								.getString(
										R.string.tryout_center_day_cancel_remind_failed_text);
					}
					else
					{
						tip = context
								.getResources()
								.getString(
										R.string.tryout_center_day_remind_failed_text);
					}
					Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
					return;
				}

				String ret = result[0];
				// A ret of "0" is success: status "1" becomes "0" with the remind look, any other
				// status becomes "1" with the cancel look, and a matching success toast is shown.
				if ("0".equals(ret))
				{// 返回成功
					String tip;
					if ("1".equals(status))
					{// 已预约
						button.setText(context.getResources().getString(
								R.string.tryout_center_day_remind_text));
						button.setTextColor(context
								.getResources()
								.getColor(
										R.color.lmall_tryout_center_button_remind_color_selector));
						button.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg_selector);
						day.status = "0";
						tip = context
								.getResources()
								.getString(
										R.string.tryout_center_day_cancel_remind_success_tip_text);
					}
					else
					{
						button.setText(context
								.getResources()
								.getString(
										R.string.tryout_center_day_cancel_remind_text));
						button.setTextColor(context
								.getResources()
								.getColor(
										R.color.lmall_tryout_center_button_cancel_remind_color_selector));
						button.setBackgroundResource(R.drawable.lmall_tryout_center_button_cancel_remind_bg_selector);
						day.status = "1";
						tip = context.getResources()
								.getString(
										R.string.tryout_center_day_remind_success_tip_text);
					}
					Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
				}
				else
				{// 预约失败
					// Any other ret shows the text in result[1], or an empty toast when that text
					// is empty.
					String tip = result[1];
					if (TextUtils.isEmpty(tip))
					{
						tip = "";
					}
					Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
					return;
				}
			}

			protected void onException(java.lang.Object[] params,
					java.lang.Exception e)
			{
				super.onException(params, e);
				Context context = (Context) params[0];
				mDialog.dismiss();
				Button button = (Button) params[1];
				TryoutCenterDayItem day = (TryoutCenterDayItem) button.getTag();
				String status = day.status;
				String tip;
				// Exceptions from the request end here, with the same failure tips as an empty
				// result.
				if ("1".equals(status))
				{// 取消预约失败
					tip = context
							.getResources()
							.getString(
									R.string.tryout_center_day_cancel_remind_failed_text);
				}
				else
				{// 预约失败
					tip = context.getResources().getString(
							R.string.tryout_center_day_remind_failed_text);
				}
				Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
			};
		}.execute(status, day.id);
	}
}
