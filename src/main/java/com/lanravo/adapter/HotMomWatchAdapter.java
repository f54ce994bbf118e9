/*
 * Binds HotMomWatch posts to list rows that show the title, nickname, board name, reply count,
 * relative date, pin and featured markers, a status label or user-type badge, and an avatar.
 * getView reuses rows through a ViewHolder, and all binding after that runs inside one try block.
 * An exception on one field therefore leaves the rest of the row as the recycled view had it.
 * Avatar and badge images load asynchronously through the inherited imageLoader. The badge view is
 * found again by tag in the list view passed to the constructor.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.HotMomWatchActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.domain.HotMomWatch;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.widget.EmojiUtils;

import java.util.List;

public class HotMomWatchAdapter extends BaseAdapter{
	private List<HotMomWatch> hotMomWatchLists;
	private Context context;
	private Activity activity;
	/**
	 * Resolves the img tags that Html.fromHtml meets in the converted title and nickname.
	 */
	private Html.ImageGetter emojiGetter;
	/**
	 * Searched by tag when a badge bitmap arrives, because the badge callback holds no direct
	 * reference to its ImageView.
	 */
	private LMBPullToRefreshListView lv;
	
	public HotMomWatchAdapter(Context context, Activity activity,List<HotMomWatch> hotMomWatchLists, Html.ImageGetter emojiGetter, LMBPullToRefreshListView lv) {
		this.context = context;
		this.activity = activity;
		this.hotMomWatchLists = hotMomWatchLists;
		this.emojiGetter = emojiGetter;
		this.lv = lv;
	}
	
	@Override
	public int getCount() {
		return hotMomWatchLists.size();
	}

	@Override
	public Object getItem(int position) {
		return hotMomWatchLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View view = convertView;
		if (convertView == null) {
			view = View.inflate(context, R.layout.hot_mom_watch_lv_items, null);
			holder = new ViewHolder();
			holder.nicknameTV = (TextView) view.findViewById(com.lanravo.lib_adv.R.id.nickname_tv);
			holder.baobaoMonthTV = (TextView) view.findViewById(com.lanravo.lib_adv.R.id.baobao_month_tv);
			holder.postNameTV = (TextView) view.findViewById(R.id.post_name_tv);
			holder.bangNameTV = (TextView) view.findViewById(com.lanravo.lib_web.R.id.bang_name_tv);
			holder.dateTV = (TextView) view.findViewById(com.lanravo.lib_adv.R.id.date_tv);
			holder.replyCountTV = (TextView) view.findViewById(R.id.reply_count_tv);
			holder.headPortraitIV = (ImageView) view.findViewById(com.lanravo.lib_adv.R.id.head_portrait_iv);
			holder.topIV = (ImageView) view.findViewById(R.id.top_iv);
			holder.replyCountPicIV = (ImageView) view.findViewById(R.id.reply_count_pic_iv);
			holder.essenceIV = (ImageView) view.findViewById(R.id.essence_iv);
			holder.usertypeIV = (ImageView) view.findViewById(com.lanravo.lib_adv.R.id.usertype_iv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		try {
			final HotMomWatch hotMomWatch = hotMomWatchLists.get(position);
			// The title and nickname first pass through EmojiUtils.convertTag, then Html.fromHtml
			// renders the markup and asks emojiGetter for each image.
			String postEjs = EmojiUtils
					.convertTag(context, hotMomWatch.title);
			String nicknameEjs = EmojiUtils
					.convertTag(context, hotMomWatch.nickname);
			CharSequence postName = Html.fromHtml(postEjs, 
					emojiGetter, null);
			CharSequence nickname = Html.fromHtml(nicknameEjs, 
					emojiGetter, null);

			holder.postNameTV.setText(postName);
			holder.nicknameTV.setText(nickname);
			holder.bangNameTV.setText(hotMomWatch.bname);
			holder.replyCountTV.setText(hotMomWatch.comments);
			//置顶
			if ("1".equals(hotMomWatch.istop)) {
				// Only an istop of exactly "1" shows the pin marker; null or any other value hides
				// it. typeid is handled the same way for the featured marker below.
				holder.topIV.setVisibility(View.VISIBLE);
			} else {
				holder.topIV.setVisibility(View.GONE);
			}
			//加精
			if ("1".equals(hotMomWatch.typeid)) {
				holder.essenceIV.setVisibility(View.VISIBLE);
			} else {
				holder.essenceIV.setVisibility(View.GONE);
			}
			// dateline must parse as a long. A null or non-numeric value throws, and through the
			// catch below it skips every later step for the row, including the badge, avatar and
			// click listener.
			holder.dateTV.setText(Tools.getDiffByTimeStampString(Long.parseLong(hotMomWatch.dateline)));
			
			/**
			 * 显示宝宝
			 */
			final String bbtype = hotMomWatch.bbtype;
			String str_baobao_month = hotMomWatch.bbbirthday;
			
			// bbtype.equals throws on null, which ends the binding the same way. "3" and "2"
			// prefix a formatted bbbirthday timestamp, "1", "4" and "0" show fixed text, and
			// unknown codes clear the label.
			if (bbtype.equals("3")) {
				//粉色宝宝
				int name_color = context.getResources().getColor(
						com.lanravo.lib_adv.R.color.fense);
				if (str_baobao_month != null
						&& str_baobao_month.length() > 0) {
					holder.baobaoMonthTV.setTextColor(name_color);
					holder.baobaoMonthTV.setText("宝宝"
							+ Tools.formatBaoBaoStampString(context,
									Long.parseLong(str_baobao_month),
									false));
				}else{
					// With no birthday the label is cleared and its colour is left unchanged,
					// which does not show on empty text.
					holder.baobaoMonthTV.setText("");
				}
			} else if (bbtype.equals("2")) {
				//蓝色宝宝
				int name_color = context.getResources().getColor(
						R.color.lanse);
				if (str_baobao_month != null
						&& str_baobao_month.length() > 0) {
					holder.baobaoMonthTV.setTextColor(name_color);
					holder.baobaoMonthTV.setText("怀孕"
							+ Tools.formatYuChangStampString(context,
									Long.parseLong(str_baobao_month),
									false));
				}else{
					holder.baobaoMonthTV.setText("");
				}
			} else if (bbtype.equals("1")) {
				//绿色宝宝
				int name_color = context.getResources().getColor(
						R.color.luse);
				holder.baobaoMonthTV.setTextColor(name_color);
				holder.baobaoMonthTV.setText("备孕中");
			} else if (bbtype.equals("4")) {
				//未婚
				int name_color = context.getResources().getColor(
						com.lanravo.lib_adv.R.color.depthBlack);
				holder.baobaoMonthTV.setTextColor(name_color);
				holder.baobaoMonthTV.setText("未婚");
			} else if (bbtype.equals("0")) {
				//其他
				int name_color = context.getResources().getColor(
						com.lanravo.lib_adv.R.color.depthBlack);
				holder.baobaoMonthTV.setTextColor(name_color);
				holder.baobaoMonthTV.setText("其他");
			} else{
				holder.baobaoMonthTV.setText("");
			}
			/**
			 * 显示用户类型
			 */
			final String usertype = hotMomWatch.usertype;
			// A usertype of "0" shows the status label. Any other value hides it and shows a badge
			// whose image name is built from usertype, so "5" fetches 5.png.
			if ("0".equals(usertype)) {
				holder.usertypeIV.setVisibility(View.GONE);
				holder.baobaoMonthTV.setVisibility(View.VISIBLE);
			} else {
				holder.usertypeIV.setVisibility(View.VISIBLE);
				holder.baobaoMonthTV.setVisibility(View.GONE);
				final String url = "http://s01.cdn.example/static/images/usertype/"+usertype+".png";
				if(url != null && url.length() > 0 && !url.equals(Define.host)){
					// The callback looks the view up in lv by this exact suffixed tag. The bitmap
					// goes to the visible badge that carries it, and nothing happens when none
					// does or the bitmap is null.
					holder.usertypeIV.setTag(url+"_bang");
					imageLoader.loadImage(url, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ImageView imageViewByTag = (ImageView) lv.findViewWithTag(url+"_bang");
							if(imageViewByTag != null && loadedImage != null){
								imageViewByTag.setImageBitmap(loadedImage);
							}
						}
					});
				}
			}
			final String face = hotMomWatch.face;
			// The avatar is fetched only when face is present, differs from Define.host and
			// HotMomWatchActivity.mBusy is clear; otherwise a load_color drawable stands in.
			if(face != null && !"".equals(face) && !face.equals(Define.host) && !HotMomWatchActivity.mBusy){
				holder.headPortraitIV.setTag(face);
				final ViewHolder viewHolder = holder;
				imageLoader.loadImage(face, new SimpleImageLoadingListener(){
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null){
							viewHolder.headPortraitIV.setImageBitmap(loadedImage);
						}else{
							viewHolder.headPortraitIV.setImageResource(com.lanravo.lib_adv.R.color.load_color);
						}
					}
				});
			}else{
				holder.headPortraitIV.setTag(face);
				holder.headPortraitIV.setImageDrawable(new ColorDrawable(activity.getResources().getColor(com.lanravo.lib_adv.R.color.load_color)));
			}
			// The listener is replaced on each bind that gets this far, so a recycled row opens
			// the post it currently shows.
			view.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					TopicDetailActivity.startTopicDetailAct(context, hotMomWatch.id, 21);
				}
			});
		} catch (OutOfMemoryError e) {
			// Memory exhaustion is absorbed after a collection request, and the view is returned
			// with whatever was bound before the error.
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}
	
	static class ViewHolder {
		TextView nicknameTV;
		TextView postNameTV;
		TextView baobaoMonthTV;
		TextView bangNameTV;
		TextView dateTV;
		TextView replyCountTV;
		ImageView headPortraitIV;
		ImageView topIV;
		ImageView replyCountPicIV;
		ImageView essenceIV;
		ImageView usertypeIV;
	}
}
