/*
 * Binds each trial report to a row showing avatar, nickname, emoji-rendered text and up to five
 * thumbnails. arrayList is the same list the report activity fills and then notifies about, and
 * this adapter only reads it. A row tap opens the report's topic by tid, natively for one client
 * flag value and in an in-app web view otherwise. A thumbnail tap opens the picture viewer on the
 * whole image list at that thumbnail's index.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;

import java.util.ArrayList;

public class TryoutReportListAdapter extends BaseAdapter {
	private LmbBaseActivity context;
	private ArrayList<TryoutReport> arrayList;
	/**
	 * Shared avatar options: cached in memory and on disk, with the same placeholder for an empty
	 * address, while loading and on failure, and drawn with RoundedBitmapDisplayer at 360.
	 */
	public static DisplayImageOptions mDefalutHeadOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_user_head_round)
			.showImageOnLoading(R.drawable.default_user_head_round)
			.showImageOnFail(R.drawable.default_user_head_round)
			.displayer(new RoundedBitmapDisplayer(360)).build();
	public TryoutReportListAdapter(LmbBaseActivity context,
			ArrayList<TryoutReport> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the report; getView reads rows straight from arrayList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EssenceViewHolder holder;

		// Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
		// them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lmall_tryout_essence_report_item, null);
			holder = new EssenceViewHolder();
			holder.ivUser1 = (ImageView) convertView.findViewById(R.id.ivUser1);
			holder.tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
			holder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDesc1);
			holder.ivReport1 = (ImageView) convertView.findViewById(R.id.ivReport1);
			holder.ivReport2 = (ImageView) convertView.findViewById(R.id.ivReport2);
			holder.ivReport3 = (ImageView) convertView.findViewById(R.id.ivReport3);
			holder.ivReport4 = (ImageView) convertView.findViewById(R.id.ivReport4);
			holder.ivReport5 = (ImageView) convertView.findViewById(R.id.ivReport5);
			convertView.setTag(holder);

		} else {
			holder = (EssenceViewHolder) convertView.getTag();

		}
		
		final TryoutReport tryoutReport = arrayList.get(position);
		initItemView(holder, tryoutReport);
		
		// The listener is set on every bind because a recycled row now stands for another report,
		// and the closure holds that report.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseDefine.CLIENT_FLAG.equals("lmbang")) {
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, tryoutReport.tid, 0, 21);
				} else {
					Intent intentweb = new Intent();
					intentweb.putExtra("url", "http://www.forum.example/topic/id-" + tryoutReport.tid + ".html");
					AppManagerWrapper.getInstance().getAppManger().startInsideWebView(context, intentweb);
				}
				AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "7");
			}
		});
		
		return convertView;
	}
	
	static class EssenceViewHolder {
		ImageView ivUser1;
		ImageView ivReport1;
		ImageView ivReport2;
		ImageView ivReport3;
		ImageView ivReport4;
		ImageView ivReport5;
		TextView tvDesc1;
		TextView tvName1;
	}
	
	private void initItemView(EssenceViewHolder holder, TryoutReport tryoutReport){
		imageLoader.displayImage(tryoutReport.user_avatar, holder.ivUser1, mDefalutHeadOptions);
		holder.tvName1.setText(tryoutReport.nickname);
		context.setEmojiTextView(holder.tvDesc1, tryoutReport.content);
		// With no image list, the method returns before showing thumbnails or setting their
		// listeners.
		if (tryoutReport.allimg==null) return;
		int size = tryoutReport.allimg.size();
		// Only thumbnails that have an image are made visible and loaded. With three images,
		// ivReport1 to 3 get images 0 to 2, and ivReport4 and 5 are left as they are.
		if (size>=1){
			holder.ivReport1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tryoutReport.allimg.get(0), holder.ivReport1);
		}
		if (size>=2){
			holder.ivReport2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tryoutReport.allimg.get(1), holder.ivReport2);
		}
		if (size>=3){
			holder.ivReport3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tryoutReport.allimg.get(2), holder.ivReport3);
		}
		if (size>=4){
			holder.ivReport4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tryoutReport.allimg.get(3), holder.ivReport4);
		}
		if (size>=5){
			holder.ivReport5.setVisibility(View.VISIBLE);
			imageLoader.displayImage(tryoutReport.allimg.get(4), holder.ivReport5);
		}
		// Each thumbnail listener passes the full list and a fixed index from 0 to 4 to
		// intentViewImage.
		holder.ivReport1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				intentViewImage(tryoutReport.allimg,0);
			}
		});
		holder.ivReport2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				intentViewImage(tryoutReport.allimg,1);
			}
		});
		holder.ivReport3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				intentViewImage(tryoutReport.allimg,2);
			}
		});
		holder.ivReport4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				intentViewImage(tryoutReport.allimg,3);
			}
		});
		holder.ivReport5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				intentViewImage(tryoutReport.allimg,4);
			}
		});
	}


	/**
	 * Starts the picture viewer with the whole list under "pics" and the start index under
	 * "position".
	 */
	private void intentViewImage(ArrayList<String> allimg,int position) {
		Intent intent = new Intent(context,
				GoodsDetailPicturesActivity.class);
		intent.putStringArrayListExtra("pics", allimg);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}
}
