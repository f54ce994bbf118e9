/*
 * Renders one activity-notice row in a list. onCreateView inflates the row, fills it from a
 * DynamicNotice and stores its child views in a ViewHolder tag; onUpdateView refills a recycled
 * row through that tag. Both paths show the other user's avatar, a "nickname:act_text" line and
 * the date, then pick the second line's text by act_type "1" to "6". The self icon is hidden first
 * and shown only for type "2", so a recycled row does not keep an earlier row's icon. The view
 * order stored in the holder in onCreateView is the index contract that onUpdateView reads back.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.domain.ActionData;
import com.lanravo.mallLib.MaMaHelp.domain.DynamicNotice;
import com.lanravo.mallLib.view.Utilities;

public class DynamicNoticeDataHolder extends DataHolder {

	/**
	 * Built once per holder with the default-head drawable; both avatars use it instead of the
	 * options array passed to the constructor.
	 */
	private DisplayImageOptions mDefalutImageOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_default_user_head);
	
	public DynamicNoticeDataHolder(Object data, DisplayImageOptions[] displayImageOptions) {
		super(data, displayImageOptions);
	}

	@Override
	public View onCreateView(Context context, int position, Object data) {

		View view = LayoutInflater.from(context).inflate(R.layout.lmall_dynamic_notice_item, null);
		DynamicNotice notice = (DynamicNotice) data;
		
		RoundedImageView ivOtherUserIcon = (RoundedImageView) view.findViewById(R.id.ivOtherUserIcon);
		TextView tvOtherName = (TextView)view.findViewById(R.id.tvOtherName);
		TextView tvDate = (TextView)view.findViewById(R.id.tvDate);
		ImageView ivMySelfIcon = (ImageView) view.findViewById(R.id.ivMySelfIcon);
		TextView tvMySelfNameOrConetent =(TextView) view.findViewById(R.id.tvMySelfNameOrConetent);
		
		// notice.user must be non-null, since its face and nickname are read here and on the next
		// line.
		ImageLoader.getInstance().displayImage(notice.user.face, ivOtherUserIcon, mDefalutImageOptions);
		tvOtherName.setText(notice.user.nickname + ":" + notice.act_text);
		tvDate.setText(notice.getDateline());
		
		// Reset before the branch so that only type "2" ends with a visible self icon.
		ivMySelfIcon.setVisibility(View.GONE);
		
		// The constant is the receiver of each equals call, so a null or unknown act_type matches
		// no branch and leaves tvMySelfNameOrConetent as it was.
		final String act_type = notice.act_type;
		// Types "1" and "6" show actData.content, "3" shows desc, "5" shows goods_name, "4"
		// repeats act_text without reading action data, and "2" shows the nickname plus the face
		// image.
		if("1".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		} else if("2".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			tvMySelfNameOrConetent.setText(actData.nickname);
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(actData.face, ivMySelfIcon, mDefalutImageOptions);
		} else if("3".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String desc = actData.desc;
			tvMySelfNameOrConetent.setText(desc);
		} else if("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.act_text);
		} else if("5".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String goods_name = actData.goods_name;
			tvMySelfNameOrConetent.setText(goods_name);
		} else if("6".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		}

		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		// Index order is 0 avatar, 1 and 2 the name view, 3 date, 4 self icon, 5 second-line text;
		// onUpdateView depends on this order.
		ViewHolder holder = new ViewHolder(ivOtherUserIcon, tvOtherName, tvOtherName, tvDate, ivMySelfIcon, tvMySelfNameOrConetent);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data) {
		DynamicNotice notice = (DynamicNotice) data;
		// The view must come from onCreateView, or the tag is not a ViewHolder and the cast fails.
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		RoundedImageView ivOtherUserIcon = (RoundedImageView) views[0];
		TextView tvOtherName = (TextView)views[1];
		// Index 3, not 2, holds the date, because the name view was stored at both 1 and 2.
		TextView tvDate = (TextView)views[3];
		ImageView ivMySelfIcon = (ImageView) views[4];
		TextView tvMySelfNameOrConetent =(TextView) views[5];
		ImageLoader.getInstance().displayImage(notice.user.face, ivOtherUserIcon, mDefalutImageOptions);
		tvOtherName.setText(notice.user.nickname + ":" + notice.act_text);
		tvDate.setText(notice.getDateline());
		
		// Same reset as in onCreateView; without it a recycled type "2" row would keep its icon
		// for other types.
		ivMySelfIcon.setVisibility(View.GONE);
		
		final String act_type = notice.act_type;
		if("1".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		} else if("2".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			tvMySelfNameOrConetent.setText(actData.nickname);
			ivMySelfIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(actData.face, ivMySelfIcon, mDefalutImageOptions);
		} else if("3".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String desc = actData.desc;
			tvMySelfNameOrConetent.setText(desc);
		} else if("4".equals(act_type)) {
			tvMySelfNameOrConetent.setText(notice.act_text);
		} else if("5".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String goods_name = actData.goods_name;
			tvMySelfNameOrConetent.setText(goods_name);
		} else if("6".equals(act_type)) {
			ActionData actData = notice.getRealActionData();
			String content = actData.content;
			tvMySelfNameOrConetent.setText(content);
		}

		ivOtherUserIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
}
