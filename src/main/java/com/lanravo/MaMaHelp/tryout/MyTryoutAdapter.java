/*
 * Binds the user's list of tryout records to list rows. getView reuses or inflates a row through
 * MyTryoutViewHolder, fills the thumbnail, title, quota line, report count, status and a pickup
 * tag, and wires the clicks that open the detail, report-list or report-edit screens. Records
 * whose fromtype is "2" get their own quota text, tag image and detail screen. startReportEditAct
 * stores the tapped position in the static startItemIndex and starts the edit screen for a result
 * (request code 11). notifyUpdateTryoutGoodsStatus marks a record's report as submitted, adds one
 * to its report count and refreshes the list.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;

/**
 * 试用中心的 我的试用
 * 
 */
public class MyTryoutAdapter extends BaseAdapter {

	/**
	 * Static, so one value is shared by every adapter instance; -1 means no position has been
	 * stored yet, and notifyUpdateTryoutGoodsStatus returns early for any negative position.
	 */
	public static int startItemIndex = -1;		//标记跳转值

	/**
	 * Held by reference, so changes made to the records show up on the next notifyDataSetChanged.
	 */
	private ArrayList<TryoutCenterMyTryout> arrayList;
	private BaseActivity mActivity;

	public MyTryoutAdapter(LayoutInflater inflater,
			ArrayList<TryoutCenterMyTryout> arrayList, BaseActivity activity) {
		this.arrayList = arrayList;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public TryoutCenterMyTryout getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final TryoutCenterMyTryout tryout = arrayList.get(position);
		final MyTryoutViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.lmall_tryout_center_mytryout_item, null);
			holder = new MyTryoutViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyTryoutViewHolder) convertView.getTag();
		}
		
		// Only the first row hides its divider; both branches set visibility because a recycled
		// row keeps whatever state it had before.
		if(position == 0){
			holder.viewSplitLine.setVisibility(View.GONE);
		} else {
			holder.viewSplitLine.setVisibility(View.VISIBLE);
		}

		// A record without a thumbnail gets the placeholder drawable, which also replaces any
		// image left over from the row's earlier use.
		String iconUrl = tryout.goods_thumb;
		if (!TextUtils.isEmpty(iconUrl)) {
			imageLoader.displayImage(iconUrl, holder.ivIcon);
		} else {
			holder.ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}

		String title = tryout.goods_name;
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		holder.tvTitle.setText(title);


		String amount = "";
		if (!TextUtils.isEmpty(tryout.amount)) {
			amount = tryout.amount;
		}else{
			amount = "0";
		}
		// For fromtype "2" the template's {1} and {2} take amount and apply_nums, each "0" when
		// empty; amount "20" and apply_nums "135" put 20 and 135 into the template. Other types
		// show a fixed line, such as "名额: 20份".
		if ("2".equals(tryout.fromtype)) {
			String apply_nums = "";
			if(!TextUtils.isEmpty(tryout.apply_nums)){
				apply_nums = tryout.apply_nums;
			}else{
				apply_nums = "0";
			}
			String applyNumText = mActivity.getResources().getString(R.string.tryout_center_day_num_text)
					.replace("{1}",amount)
					.replace("{2}",apply_nums);
			holder.tvApplyNum.setText(applyNumText);
		} else {
			holder.tvApplyNum.setText("名额: " + amount + "份");
		}

		// The whole condition comes down to this: the edit button shows whenever btn_title is
		// non-empty, whatever the status, or when status is "14".
		if ((!TextUtils.isEmpty(tryout.btn_title) && "1".equals(tryout.status))
				|| "14".equals(tryout.status) || (!TextUtils.isEmpty(tryout.btn_title))) {
			holder.btnEdit.setVisibility(View.VISIBLE);
			holder.btnEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startReportEditAct(mActivity,tryout,position);
				}
			});
		} else {
			holder.btnEdit.setVisibility(View.GONE);
		}

		// When the count is positive, it is wrapped in a pink font tag, put in for {1} and
		// rendered through Html.fromHtml, and the check button opens the report list with try_id
		// and fromtype as catid. Otherwise "0" goes in as plain text and the not-uploaded hint is
		// shown.
		long report_num = tryout.getReportNum();
		if (report_num > 0) {
			holder.tvReportText.setVisibility(View.GONE);
			StringBuffer reportBuffer =new StringBuffer("<font color='#ff6f84'>");
			reportBuffer.append(report_num);
			reportBuffer.append("</font>");
			Resources res = mActivity.getResources();
			holder.tvReportNum.setText(Html.fromHtml(res.getString(R.string.tryout_center_mytryout_report_num_text)
					.replace("{1}", reportBuffer.toString())));
			holder.btnCheck.setVisibility(View.VISIBLE);
			holder.btnCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsEvent.myAppliedAnalyticsEvent(mActivity	, "6");
					Intent intent = new Intent(mActivity, TryoutReportListActivity.class);
					intent.putExtra("android.intent.extra.TITLE_NAME", "报告列表");
					intent.putExtra("try_id", tryout.try_id);
					intent.putExtra("catid", tryout.fromtype);
					mActivity.startActivity(intent);
				}
			});
		} else {
			holder.btnCheck.setVisibility(View.GONE);
			Resources res = mActivity.getResources();
			holder.tvReportNum.setText(res.getString(R.string.tryout_center_mytryout_report_num_text).replace("{1}", "0"));
			holder.tvReportText.setVisibility(View.VISIBLE);
			holder.tvReportText.setText(res.getString(R.string.tryout_center_unupload_report_text));
		}

		String statusMsg = "";
		if (!TextUtils.isEmpty(tryout.status_msg)) {
			statusMsg = tryout.status_msg;
		}
		holder.tvStatus.setText(statusMsg);
		
		// Tag image and logistics block are reset first so a recycled row doesn't keep the
		// previous record's logistics. isneedbuy "1" shows the courier and tracking number and
		// takes priority over the fromtype tag.
		holder.ivReceiveIcon.setVisibility(View.VISIBLE);
		holder.llLogisticsParent.setVisibility(View.GONE);
		/** 领取标签 */
		if("1".equals(tryout.isneedbuy)){
			holder.llLogisticsParent.setVisibility(View.VISIBLE);
			holder.ivReceiveIcon.setImageResource(R.drawable.lmall_tryout_noneedbuy);
			holder.tvOrderCompany.setText(tryout.express);
			holder.tvOrderNum.setText(tryout.express_num);
			// Long-pressing the tracking number copies its text to the system clipboard and shows
			// a toast.
			holder.tvOrderNum.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				@SuppressLint("NewApi")
				public boolean onLongClick(View v) {
					ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE); // 获取系统剪贴板
					cm.setText(holder.tvOrderNum.getText());
					mActivity.showShortToast("已复制到剪切板");
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}else if("2".equals(tryout.fromtype)){
			holder.ivReceiveIcon.setImageResource(R.drawable.my_tryout_apply_tag);
		}else{
			holder.ivReceiveIcon.setImageResource(R.drawable.my_tryout_sec_tag);
		}

		// fromtype "2" opens the apply detail screen with the id under "tryId"; every other type
		// opens the second-grab screen under "goodsid". Both pass try_id and log analytics codes
		// "4" and "3" respectively.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("2".equals(tryout.fromtype)) {
					
					AnalyticsEvent.myAppliedAnalyticsEvent(mActivity, "4");
					
					Intent intent = new Intent(mActivity,
							TryOutGoodsDetailApplyTryOutAct.class);
					intent.putExtra("tryId", tryout.try_id);
					mActivity.startActivity(intent);
				} else {
					
					AnalyticsEvent.myAppliedAnalyticsEvent(mActivity, "3");
					
					Intent intent = new Intent(mActivity,
							TryOutGoodsDetailSecondGrabAct.class);
					intent.putExtra("goodsid", tryout.try_id);
					mActivity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/** 更新状态 */
	public void notifyUpdateTryoutGoodsStatus(int smPosition){
		
		// A negative position, such as the initial startItemIndex of -1, changes nothing.
		if(smPosition < 0){
			return;
		}
		
        // getItem indexes the list directly, so the position must lie within it.
        TryoutCenterMyTryout tryoutGood = getItem(smPosition);
        if(tryoutGood != null){
            tryoutGood.status = "16";
            tryoutGood.status_msg="试用报告已提交 ";
            
            // report_nums is a numeric string: "3" becomes "4", and an empty value becomes "1". A
            // non-numeric value makes Integer.valueOf throw NumberFormatException before the list
            // is refreshed.
            int reportCount = 0;
            if(!Tools.isEmpty(tryoutGood.report_nums)){
            	reportCount = Integer.valueOf(tryoutGood.report_nums) + 1 ;
            	tryoutGood.report_nums = reportCount + "";
            } else {
                tryoutGood.report_nums  = "1";
            }
            
            notifyDataSetChanged();
        }
    }
	
	/** 启动编写报告页 */
    protected void startReportEditAct(Activity activity, TryoutCenterMyTryout tryoutGood, int smPosition) {
        
        // The position is stored before launching so it outlasts this call, since the result comes
        // back to the activity and not to the adapter.
        startItemIndex = smPosition;
        
        AnalyticsEvent.myAppliedAnalyticsEvent(activity, "5");
        
        Intent intent = new Intent(activity, TryoutReportEditActivity.class);
        intent.putExtra("tryoutid",tryoutGood.try_id);
        intent.putExtra("catid",tryoutGood.fromtype);
        // Request code 11 is what marks this result in the activity's onActivityResult.
        activity.startActivityForResult(intent,11);
    }


	/**
	 * Looks up each child view once per inflated row; getView keeps the holder in the row's tag
	 * and takes it back out for recycled rows.
	 */
	class MyTryoutViewHolder {

		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvApplyNum;
		private TextView tvStatus;
		private TextView tvReportNum;
		private Button btnCheck;
		private Button btnEdit;
		private ImageView ivReceiveIcon;
		private TextView tvReportText;
		private View viewSplitLine;
		private TextView tvOrderCompany;
		private TextView tvOrderNum;
		private LinearLayout llLogisticsParent;

		public MyTryoutViewHolder(View convertView) {
			ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			tvApplyNum = (TextView) convertView.findViewById(R.id.tvApplyNum);
			tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			tvReportNum = (TextView) convertView.findViewById(R.id.tvReportNum);
			btnCheck = (Button) convertView.findViewById(R.id.btnCheck);
			btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
			
			ivReceiveIcon = (ImageView) convertView.findViewById(R.id.ivReceiveIcon);
			tvReportText = (TextView) convertView.findViewById(R.id.tvReportText);
			viewSplitLine = (View) convertView.findViewById(R.id.view_split_line);
			
			tvOrderCompany = (TextView) convertView.findViewById(R.id.tv_loginstics_company);
			tvOrderNum = (TextView) convertView.findViewById(R.id.tv_loginstics_order_num);
			llLogisticsParent = (LinearLayout) convertView.findViewById(R.id.ll_logistics_parent);
		}
	}
}
