/*
 * Binds TryoutReport rows to the report item layout, reading the same ArrayList the activity
 * fills, so notifyDataSetChanged shows newly loaded pages. getView reuses rows through
 * EssenceViewHolder and passes each one to initItemView. initItemView sets the avatar, nickname
 * and emoji-rendered content, plus up to five pictures. Tapping a row opens the topic detail for
 * its tid, and tapping a picture opens the picture viewer at that picture's index.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailPicturesActivity;
import com.lanravo.mallLib.Mall.adapter.BaseAdapter;
import com.lanravo.mallLib.view.EmojiTextView;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.utils.AnalyticsEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class TryoutReportListAdapter extends BaseAdapter {
	/**
	 * Avatar options shared by all rows: cached in memory and on disk, with the round default head
	 * shown for a missing URL, while loading and on failure, and drawn rounded with radius 360.
	 */
	public static DisplayImageOptions mDefalutHeadOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageForEmptyUri(R.drawable.default_user_head_round)
			.showImageOnLoading(R.drawable.default_user_head_round)
			.showImageOnFail(R.drawable.default_user_head_round)
			.displayer(new RoundedBitmapDisplayer(360)).build();

	private Context context;
	private Html.ImageGetter emojiGetter;
	/**
	 * The activity's own list, stored without copying, so getCount follows every add and clear
	 * made there.
	 */
	private ArrayList<TryoutReport> arrayList;

	public TryoutReportListAdapter(Context context, Html.ImageGetter emojiGetter,
			ArrayList<TryoutReport> arrayList) {
		this.context = context;
		this.emojiGetter = emojiGetter;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EssenceViewHolder holder;
		// Inflates and caches the child views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lmall_tryout_essence_report_item, null);
			holder = new EssenceViewHolder();
			holder.ivUser1 = (ImageView) convertView.findViewById(R.id.ivUser1);
			holder.tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
			holder.tvDesc1 = (EmojiTextView) convertView
					.findViewById(R.id.tvDesc1);
			holder.ivReport1 = (ImageView) convertView
					.findViewById(R.id.ivReport1);
			holder.ivReport2 = (ImageView) convertView
					.findViewById(R.id.ivReport2);
			holder.ivReport3 = (ImageView) convertView
					.findViewById(R.id.ivReport3);
			holder.ivReport4 = (ImageView) convertView
					.findViewById(R.id.ivReport4);
			holder.ivReport5 = (ImageView) convertView
					.findViewById(R.id.ivReport5);
			convertView.setTag(holder);
		} else {
			holder = (EssenceViewHolder) convertView.getTag();
		}
		final TryoutReport tryoutReport = arrayList.get(position);
		initItemView(holder, tryoutReport);
		// A new listener on every bind captures this row's report, so a recycled view opens the
		// report it currently shows. It starts TopicDetailActivity with the report's tid and "21",
		// then logs event "7".
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    if ("lmbang".equals("lmbang")) {
			        TopicDetailActivity.startTopicDetailAct(context, tryoutReport.tid, "21");
                } else {
              		HashMap<String, Object> hashMap = new HashMap<String, Object>();
              		String url = "http://www.forum.example/topic/id-"+tryoutReport.tid+".html";
              		hashMap.put("url", url);
              		BaseWebView.startBy(context, hashMap);
                }
				AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "7");
			}
		});
		return convertView;
	}

	private void initItemView(EssenceViewHolder holder,
			final TryoutReport tryoutReport) {
		imageLoader.displayImage(tryoutReport.user_avatar, holder.ivUser1,
				mDefalutHeadOptions);
		holder.tvName1.setText(tryoutReport.nickname);
		// Emoji tags are converted first, so Html.fromHtml can resolve them into images through
		// emojiGetter.
		String content = EmojiUtils.convertTag(tryoutReport.content);
		CharSequence cs_content = Html.fromHtml(content, emojiGetter, null);
		holder.tvDesc1.setText(cs_content);
		// With no picture list, none of the five slots is touched. With 3 pictures, for example,
		// slots 1 to 3 are made visible and loaded.
		if (tryoutReport.allimg != null) {
			int size = tryoutReport.allimg.size();
			if (size >= 1) {
				holder.ivReport1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tryoutReport.allimg.get(0),
						holder.ivReport1);
			}
			if (size >= 2) {
				holder.ivReport2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tryoutReport.allimg.get(1),
						holder.ivReport2);
			}
			if (size >= 3) {
				holder.ivReport3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tryoutReport.allimg.get(2),
						holder.ivReport3);
			}
			if (size >= 4) {
				holder.ivReport4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tryoutReport.allimg.get(3),
						holder.ivReport4);
			}
			if (size >= 5) {
				holder.ivReport5.setVisibility(View.VISIBLE);
				imageLoader.displayImage(tryoutReport.allimg.get(4),
						holder.ivReport5);
			}
			// Whenever the list exists, all five slots get a listener; each passes the whole list
			// and its own index, so the viewer opens at that picture.
			holder.ivReport1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentViewImage(tryoutReport.allimg,0);
				}
			});
			holder.ivReport2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentViewImage(tryoutReport.allimg,1);
				}
			});
			holder.ivReport3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentViewImage(tryoutReport.allimg,2);
				}
			});
			holder.ivReport4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentViewImage(tryoutReport.allimg,3);
				}
			});
			holder.ivReport5.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intentViewImage(tryoutReport.allimg,4);
				}
			});
		}
	}

	/**
	 * Passes the full picture list as "pics" and the tapped index as "position" to the picture
	 * viewer.
	 */
	private void intentViewImage(ArrayList<String> pics, int position) {
		Intent intent = new Intent(context, GoodsDetailPicturesActivity.class);
		intent.putStringArrayListExtra("pics", pics);
		intent.putExtra("position", position);
		context.startActivity(intent);
	}

	/**
	 * Caches one row's avatar, name, content and five picture slots, so findViewById runs only at
	 * inflation.
	 */
	static class EssenceViewHolder {
		ImageView ivUser1;
		TextView tvName1;
		EmojiTextView tvDesc1;
		ImageView ivReport1;
		ImageView ivReport2;
		ImageView ivReport3;
		ImageView ivReport4;
		ImageView ivReport5;
	}

}
