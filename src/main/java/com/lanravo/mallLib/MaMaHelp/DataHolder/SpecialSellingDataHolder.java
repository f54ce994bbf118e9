/*
 * Builds and refreshes list rows for sale events (SellingItem). Each row has a banner image scaled
 * to the screen width, a title with a status suffix when isSecond() is true, a discount label, and
 * either a sold count for started events or a reminder button for upcoming ones. onCreateView
 * inflates the layout, stores six child views in a ViewHolder tag and hands off to onUpdateView,
 * which reads them back in the same order. Row clicks on started events go through specialJump,
 * which picks a target screen from the item's typeid. Reminder clicks call loadRemind, which
 * toggles the reminder on the server in a background task and restyles the button when it returns.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaMall.GoodsListActivity;
import com.lanravo.MaMaMall.MallMainActivity;
import com.lanravo.MaMaMall.MallSpecialStore;
import com.lanravo.MaMaMall.R;
import com.lanravo.MaMaMall.SecKillListActivity;
import com.lanravo.MaMaMall.SpecialListActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.domain.Action;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class SpecialSellingDataHolder extends DataHolder {
	/**
	 * Button labels: set a reminder, set a reminder for isSecond() items, and cancel a reminder.
	 */
	private final static String STRING_TIP = "开卖提醒";
	private final static String STRING_SECKILL_TIP = "开抢提醒";
	private final static String STRING_CANCEL_TIP = "取消提醒";
	/**
	 * true表示隐藏 item顶部的横线
	 */
	public boolean isHideTopLine;

	/**
	 * Position value given by the creator, used only in the statistics string built on click.
	 */
	private int index;
	/**
	 * Context from the most recent onUpdateView; mListener reads it to get the screen width when
	 * an image finishes loading.
	 */
	private Context context;
	public SpecialSellingDataHolder(Object item, DisplayImageOptions options,int index) {
		super(item, options);
		this.index=index;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_specialselling_item, null);
		ImageView selling = (ImageView) view.findViewById(R.id.selling);
		
		TextView timeTv = (TextView) view.findViewById(R.id.timeTv);
		TextView sellTimeTv = (TextView) view.findViewById(R.id.sellTimeTv);
		TextView name = (TextView) view.findViewById(R.id.nameTv);
		TextView price = (TextView) view.findViewById(R.id.priceTv);
		View ivTopLine = view.findViewById(R.id.ivTopLine); // item顶部的横线 以区别item之间
		// The order of views here is the index order that onUpdateView reads back from getParams.
		ViewHolder holder = new ViewHolder(selling, timeTv, sellTimeTv, name,
				price, ivTopLine);
		
		view.setTag(holder);
		this.onUpdateView(context, position, view, data);
		return view;
	}

	@Override
	public void onUpdateView(final Context context, int position,
			final View convertView, Object data) {
		this.context = context;
		final SellingItem sell = (SellingItem) data;

		// convertView must carry the ViewHolder tag set in onCreateView.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		View[] views = holder.getParams();
		final ImageView selling = (ImageView) views[0];
		final TextView timeTv = (TextView) views[1];
		TextView sellTimeTv = (TextView) views[2];
		TextView name = (TextView) views[3];
		TextView price = (TextView) views[4];
		View ivTopLine = views[5];
		// isHideTopLine is read on every update, so it must be set before rows are bound.
		if (isHideTopLine) { // 隐藏顶部线
			ivTopLine.setVisibility(View.GONE);
		} else {
			ivTopLine.setVisibility(View.VISIBLE);
		}

		String title = sell.spec_name;
		// Suffix for isSecond() items covers three cases: started and not finished, not started
		// yet (the notice text is shown), and finished.
		if (sell.isSecond()) {
			if (sell.is_start && !sell.is_fin) {
				title += "　火热进行中";
			} else if (!sell.is_fin) {
				title += "　" + sell.notice;
			} else {
				title += "　已抢完";
			}
		}
		name.setText(title);

		String discount;
		// A missing discount falls back to "0折起".
		if (!TextUtils.isEmpty(sell.discount)) {
			discount = sell.discount + "折起";
		} else {
			discount = "0折起";
		}
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				discount);
		// Only the last two characters, the "折起" suffix, get the smaller size; for "8.5折起" (length
		// 5) the span covers indexes 3 to 5.
		spanBuilder.setSpan(new AbsoluteSizeSpan(context.getResources()
				.getDimensionPixelOffset(R.dimen.snormalSize)),
				discount.length() - 2, discount.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		price.setText(spanBuilder);

		// Without a banner URL no load starts, so the ImageView keeps whatever drawable it already
		// has.
		if (sell.banner != null) {
			ImageLoader.getInstance().displayImage(sell.banner, selling,
					getDisplayImageOptions()[0],mListener);
		}

		// Started events show the sold count and notice, and a click anywhere on the row jumps
		// through specialJump.
		if (sell.is_start) {
			sellTimeTv.setVisibility(View.GONE);
			timeTv.setVisibility(View.VISIBLE);
			timeTv.setText("已售" + sell.sold_total_nums + "   " + sell.notice);
			timeTv.setTextColor(context.getResources().getColor(
					R.color.lmall_apply_return_text_color_1));
			timeTv.setBackgroundColor(context.getResources().getColor(
					R.color.lmall_white));
			timeTv.setPadding(2, 3, 3, 3);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {

					int type = 0;
					String link = sell.ad_link;
					// A typeid that is empty or not a number leaves type at 0, the list-page case
					// in specialJump.
					if (!TextUtils.isEmpty(sell.typeid)) {
						try {
							type = Integer.parseInt(sell.typeid);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if ("lmbang".equals("lamall")) {
						Tools.collectMamaMallAdStringData(context, "deal|"
								+ index + "|" + sell.spec_id + "|1|"
								+ sell.ad_link);

					}
					specialJump(sell, context, type, link);
				}

			};
			convertView.setOnClickListener(listener);
		} else {
			// For upcoming events the notice line is hidden on isSecond() items, and timeTv
			// becomes the reminder toggle, styled by the current is_remind state.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.lmall_time_no_tip);
			sellTimeTv.setVisibility(sell.isSecond()?View.GONE:View.VISIBLE);
			sellTimeTv.setText(sell.notice);

			timeTv.setVisibility(View.VISIBLE);
			timeTv.setPadding(8, 8, 8, 8);
			if (sell.is_remind) {
				timeTv.setText(STRING_CANCEL_TIP);
				timeTv.setTextColor(Color.WHITE);
				timeTv.setBackgroundResource(R.drawable.lmall_black_roundcorner_bg);
				drawable = context.getResources().getDrawable(
						R.drawable.lmall_time_tip);
				timeTv.setCompoundDrawablePadding(5);
				timeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);
				drawable = context.getResources().getDrawable(
						R.drawable.lmall_time_tiped);
			} else {
				timeTv.setText(sell.isSecond() ? STRING_SECKILL_TIP : STRING_TIP);
				timeTv.setTextColor(Color.WHITE);
				timeTv.setBackgroundResource(R.drawable.lmall_pink_roundcorner_bg);
				drawable = context.getResources().getDrawable(
						R.drawable.lmall_time_tip);
				timeTv.setCompoundDrawablePadding(5);
				timeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
						null, null);
				drawable = context.getResources().getDrawable(
						R.drawable.lmall_time_no_tip);
			}

			timeTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sell.is_start) {
					} else {
						// Toggling a reminder needs a logged-in user; otherwise a toast is shown
						// and the login screen opens.
						if (MallNetManager.isLogin(context)) {
							loadRemind(context, timeTv, sell);
						} else {
							LmbToast.makeText(context, R.string.please_login, Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context, Login.class);
							context.startActivity(intent);
						}
					}

				}
			});
			// For upcoming events, only isSecond() items open their list page; other items show a
			// not-started toast.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {

					if (sell.isSecond()) {
						Intent intent = new Intent(context,SecKillListActivity.class);
						intent.putExtra("id", sell.spec_id);
						intent.putExtra("title", sell.spec_name);
						intent.putExtra("start", sell.is_start);
						intent.putExtra("soldOut", sell.is_fin);
						intent.putExtra("mallrefer", "special");
						context.startActivity(intent);
					} else {
						LmbToast.makeText(context,"该活动还未开始",Toast.LENGTH_SHORT).show();
					}
				}
			};
			convertView.setOnClickListener(listener);
		}
		
		// Runs after both branches, so a finished isSecond() item always shows 已抢完 in place of the
		// reminder or sold-count line.
		if(sell.isSecond() && sell.is_fin){  //秒杀且已售罄
			sellTimeTv.setVisibility(View.VISIBLE);
			timeTv.setVisibility(View.GONE);
			sellTimeTv.setText("已抢完");
		}
	}

	@Override
	public int getType() {
		return 1;
	}

	/**
	 * Resizes the banner to the full screen width while keeping the bitmap's aspect ratio; a width
	 * of 1080 and a 750x400 bitmap give a height of 1080*400/750 = 576.
	 */
	ImageLoadingListener mListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String paramString, View paramView) {
		}
		
		@Override
		public void onLoadingFailed(String paramString, View paramView,
				FailReason paramFailReason) {
		}
		
		@Override
		public void onLoadingComplete(String paramString, View paramView,
				Bitmap paramBitmap) {
			// The width check also guards the division below against zero.
			if (paramView != null && paramBitmap != null && paramBitmap.getWidth() > 0) {
				Point pt = Tools.getScreenSize(context);
				int width = pt.x;
				ImageView img = (ImageView)paramView;
				ViewGroup.LayoutParams lp = paramView.getLayoutParams();
				// Existing layout params are changed in place; a view without params gets new
				// RelativeLayout params.
				if (lp != null) {
					lp.width = width;
					lp.height = width * paramBitmap.getHeight()
							/ paramBitmap.getWidth();
				} else {
					int height = width * paramBitmap.getHeight()
							/ paramBitmap.getWidth();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
					img.setLayoutParams(params);
				}
				img.requestLayout();
			}
		}
		
		@Override
		public void onLoadingCancelled(String paramString, View paramView) {
		}
	};

	/**
	 * Maps the numeric type to a target screen, and adLink carries the target id or URL for types
	 * 2 to 6. Any value outside 0 to 6 does nothing.
	 */
	private void specialJump(SellingItem selling, Context context, int typeid,
			String adLink) throws Resources.NotFoundException {
		switch (typeid) {
		case 0: {
			if(selling.isSecond()){
				Intent intent = new Intent(context,SecKillListActivity.class);
				intent.putExtra("id", selling.spec_id);
				intent.putExtra("title", selling.spec_name);
				intent.putExtra("start", selling.is_start);
				intent.putExtra("soldOut", selling.is_fin);
				intent.putExtra("mallrefer", "special");
				context.startActivity(intent);
			}else{
				Intent intent = new Intent(context, SpecialListActivity.class);
				intent.putExtra("id", selling.spec_id);
				intent.putExtra("title", selling.spec_name);
				intent.putExtra("start", selling.is_start);
				intent.putExtra("mallrefer", "special");
				context.startActivity(intent);
			}
			break;
		}
		case 1: {
			// Case 1 casts context to Activity so it can finish the current screen, so this case
			// needs an Activity context.
			Intent intent = new Intent();
			intent.setClass(context, MallMainActivity.class);
			context.startActivity(intent);
			((Activity) context).finish();
			break;
		}
		case 2: { // 专区
			Intent intent = new Intent();
			intent.setClass(context, MallSpecialStore.class);
			intent.putExtra("special_id", adLink);
			context.startActivity(intent);
			break;
		}
		case 3: {
			Intent intent = new Intent();
			intent.setClass(context, GoodsListActivity.class);
			Action action = new Action();
			action.put("id", adLink);
			intent.putExtra("android.intent.extra.TITLE_NAME", context.getResources()
					.getString(R.string.goodslist_please_input_keyword));
			intent.putExtra("android.intent.extra.ACTION", action);
			context.startActivity(intent);
			break;
		}
		case 4: { // 商品详情
			Intent intent = new Intent();
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtra("mallrefer", "ad");
			intent.putExtra("goodsId", adLink);
			context.startActivity(intent);
			break;
		}
		case 5: { // 专题
			Intent intent = new Intent();
			intent.setClass(context, SpecialListActivity.class);
			intent.putExtra("id", adLink);
			context.startActivity(intent);
			break;
		}

		case 6: { // 直播
			Intent intent = new Intent(context, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("urlStr", adLink);
			intent.putExtras(bundle);
			context.startActivity(intent);
			break;
		}

		}
	}

	/**
	 * Sends the reminder request off the UI thread. context, timeTv and selling are handed to
	 * AsyncWeakTask and come back as objs[0], objs[1] and objs[2] in the callbacks.
	 */
	private void loadRemind(Context context, TextView timeTv, SellingItem selling) {
		new AsyncWeakTask<SellingItem, String, String>(context, timeTv,
				selling) {

			@Override
			protected String doInBackgroundImpl(SellingItem... params)
					throws Exception {
				SellingItem sell = params[0];
				String state;
				// State "0" cancels an existing reminder and "1" sets one, based on the flag
				// before it is toggled.
				if (sell.is_remind) {
					state = "0";
				} else {
					state = "1";
				}
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", "" + sell.spec_id);
				pms.put("state", state);
				// isSecond() items use the seckill endpoint, and other items use the special
				// endpoint.
				String url = Define.mall_host+(sell.isSecond()?"/api-seckill/remind":"/api-special/remind");
				String strResult = HttpRequest.sendGetRequestWithMd5(context,
						url, pms);

				if (strResult != null) {
					JSONObject js = new JSONObject(strResult);
					String ret = js.optString("ret");
					// A non-zero ret is raised with the server message, which onException then
					// shows as a toast.
					if (!"0".equals(ret)) {
						String msg = js.optString("msg");
						throw new NullPointerException(msg);
					}
					String remindNum = js.optJSONObject("data").optString(
							"remind_num");
					return remindNum;
				} else {
					return null;
				}

			}

			@SuppressLint("ResourceAsColor")
			@SuppressWarnings("deprecation")
			@Override
			protected void onPostExecute(Object[] objs, String result) {
				super.onPostExecute(objs, result);
				Context context = (Context) objs[0];
				SellingItem selling = (SellingItem) objs[2];
				// The local flag flips only here, after the request returns, and remind_num from
				// the response is stored in hits.
				selling.is_remind = !selling.is_remind;
				selling.hits = result;

				final TextView timeTv = (TextView) objs[1];
				if (selling.is_remind) {
					timeTv.setText(STRING_CANCEL_TIP);
					timeTv.setBackgroundResource(R.drawable.lmall_black_roundcorner_bg);
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.lmall_time_tip);
					timeTv.setCompoundDrawablePadding(5);
					timeTv.setCompoundDrawablesWithIntrinsicBounds(drawable,
							null, null, null);
				} else {
					timeTv.setText(selling.isSecond() ? STRING_SECKILL_TIP : STRING_TIP);
					timeTv.setBackgroundResource(R.drawable.lmall_pink_roundcorner_bg);
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.lmall_time_tip);
					timeTv.setCompoundDrawablePadding(5);
					timeTv.setCompoundDrawablesWithIntrinsicBounds(drawable,
							null, null, null);
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				Context context = (Context) objs[0];
				String msg = e.getMessage();
				if (!TextUtils.isEmpty(msg)) {
					LmbToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				} else {
					// is_remind still holds the value from before the click, since it flips only
					// in onPostExecute, so true means a cancel attempt failed.
					SellingItem selling = (SellingItem) objs[2];
					if (selling.is_remind) {
						LmbToast.makeText(context, "取消提醒失败", Toast.LENGTH_SHORT).show();
					} else {
						LmbToast.makeText(context, "提醒失败", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.execute(selling);
	}
}
