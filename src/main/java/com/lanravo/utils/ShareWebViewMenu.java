/*
 * Shows a bottom share menu for web page content and starts the chosen share. showDialog sets
 * shareType to "11", passes the ShareBase share fields to setShareContent when shareId is present,
 * closes any open menu and calls createDialog. createDialog builds a fresh themed instance into
 * mDialog, fills it via initDialogView and loads the thumbnail into mLogoBm in the background.
 * initDialogView turns config items into LmbShareInfo entries that ShareItemsAdapter shows in a
 * horizontal list; tapping one closes the menu, calls actionShare and sends a share callback task.
 * Cancel and outside taps close the menu through onClick.
 */
package com.lanravo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.LmbShareInfo;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 来自妈妈帮网页的分享，下面的分享
 * 
 */
public final class ShareWebViewMenu extends ShareBase implements View.OnClickListener {

	/**
	 * Second, themed instance of this class that is actually shown; the outer instance built by
	 * the public constructor only drives it, and every findViewById below goes through this field.
	 */
	private ShareWebViewMenu		mDialog;

	/**
	 * Cancels and drops any previous dialog before building a new one, so at most one instance
	 * made here is open at a time.
	 */
	private ShareWebViewMenu getDialog(Activity context, int style) {
		if (mDialog != null) {
			mDialog.cancel();
			mDialog = null;
		}
		mDialog = new ShareWebViewMenu(context, style);
		return mDialog;
	}

	public ShareWebViewMenu(BaseActivity activity, Tencent mTencent) {
		super(activity, mTencent);
		this.mActivity = activity;
		this.mTencent = mTencent;
	}

	private ShareWebViewMenu(Activity context, int theme) {
		super(context, theme);
	}

	/**
	 * Expects the ShareBase share fields (shareId, shareTitle, shareLink and the rest) to be
	 * filled first; an empty shareId only shows a toast, and the menu still opens below.
	 */
	public void showDialog() {
		super.showDialog();
		shareType = "11";
		if (TextUtils.isEmpty(shareId)) {
			Toast.makeText_2(mActivity, "shareId不能为空", 1).show();
		} else {
			// 设置分享的内容
			setShareContent(shareType, shareTitle, shareLink, shareContent, shareThumb, shareFrom);
		}
		// Closes whatever is showing before createDialog replaces mDialog.
		cancelDialog();
		createDialog(true, shareTitle, shareContent, shareLink, shareThumb);
	}

	public void createDialog(boolean cancelable, final String title, final String desc_content, final String link,
			final String thumb) {
		mDialog = getDialog(mActivity, R.style.dialog);
		Window win = mDialog.getWindow();
		// Anchored bottom-left and given the full screen width through the layout params, so the
		// menu spans the bottom edge.
		win.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		win.setWindowAnimations(R.style.dialog_animation_style);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.webview_share_menu, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Tools.getScreenSize(mActivity).x,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setContentView(view, params);
		setCanceledOnTouchOutside(true);
		// 初始化dialog里的view
		initDialogView(mActivity, mShowType, title, desc_content, link, thumb);
		mDialog.show();
		// 获取分享缩略图的Bitmap
		ImageLoader.getInstance().loadImage(shareThumb, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				mLogoBm = loadedImage;
			}
		});

	}

	// 初始化dialog里的view
	@Override
	public void initDialogView(final Context context, final int show_to_type, final String title,
			final String desc_content, final String link, final String thumb) {
		// Each config item is a "name#icon" string; for "X#42" the entry gets name "X", icon
		// resource 42 and type "X#42", the whole string, which is what actionShare later receives.
		// An item without '#' or with a non-numeric icon part throws.
		ArrayList<String> items = getConfigItemsData();
		final List<LmbShareInfo> shareList = new ArrayList<LmbShareInfo>();
		for (int i = 0; i < items.size(); i++) {
			LmbShareInfo info = new LmbShareInfo();
			info.type = items.get(i);
			String[] strItem = items.get(i).split("#");
			info.name = strItem[0];
			info.icon = Integer.parseInt(strItem[1]);
			shareList.add(info);
		}

		// Views are only wired when mDialog exists; if called before createDialog builds it, the
		// items are parsed and nothing else happens.
		if (mDialog != null) {
			HorizontalListView hListView = (HorizontalListView) mDialog.findViewById(R.id.horizontal_list);
			ShareItemsAdapter adapter = new ShareItemsAdapter(shareList);
			hListView.setAdapter(adapter);
			hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Closes the menu first, then shares; show_to_type here shadows the parameter
					// and carries the tapped item's full type string.
					cancelDialog();
					LmbShareInfo share = shareList.get(position);
					String show_to_type = share.type;
					// After the share is started, SendShareCallbackTask reports shareReturnValue
					// together with the type converted by turnoverLmbShareType.
					actionShare(context, show_to_type, title, desc_content, link, thumb);
					// 发送分享的回调
					new FullScreenWebViewActivity.SendShareCallbackTask(mActivity).execute(shareReturnValue,
							turnoverLmbShareType(show_to_type));
				}
			});

			// Cancel button and outside area close the menu through onClick; web_refresh and
			// web_open clicks go to the activity, which must therefore be a click listener.
			mDialog.findViewById(R.id.lay_cancel).setOnClickListener(this);
			mDialog.findViewById(R.id.v_outside).setOnClickListener(this);
			mDialog.findViewById(R.id.web_refresh).setOnClickListener(mActivity);
			mDialog.findViewById(R.id.web_open).setOnClickListener(mActivity);

		}
	}

	/**
	 * Cancels the base state and the shown instance; mDialog keeps its reference, so getDialog
	 * cancels it again before replacing it.
	 */
	public void cancelDialog() {
		super.cancelDialog();
		if (mDialog != null) {
			mDialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		cancelDialog();
	}

	/**
	 * dialog里的HorizontalListView的adapter
	 */
	private class ShareItemsAdapter extends BaseAdapter {
		private List<LmbShareInfo>	mShareList;
		private int					itemPaddingLR	= 0;

		public ShareItemsAdapter(List<LmbShareInfo> shareList) {
			mShareList = shareList;
			// 8.5dp edge padding converted to pixels once, used only for the first and last items.
			itemPaddingLR = Tools.dip2px(mActivity, 8.5f);
		}

		@Override
		public int getCount() {
			return mShareList == null ? 0 : mShareList.size();
		}

		@Override
		public LmbShareInfo getItem(int index) {
			mShareList.get(index);
			return null;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			EncryptionViewHolder mHolder;
			// The holder caches the TextView so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_share, null);
				mHolder = new EncryptionViewHolder();
				mHolder.shareItem = (TextView) convertView.findViewById(R.id.tv_share_item);
				convertView.setTag(mHolder);
			} else {
				mHolder = (EncryptionViewHolder) convertView.getTag();
			}
			// 设置 第一项、中间项、最后一项的view的padding值
			if (position == 0) {
				// Only the outer edges get padding; with a single item position 0 wins, so it gets
				// left padding only. Middle rows are reset to zero so a recycled edge view drops
				// its old padding.
				convertView.setPadding(itemPaddingLR, 0, 0, 0);
			} else if (position == mShareList.size() - 1) {
				convertView.setPadding(0, 0, itemPaddingLR, 0);
			} else {
				convertView.setPadding(0, 0, 0, 0);
			}
			// 设置 item view的名字和图标
			LmbShareInfo share = mShareList.get(position);
			mHolder.shareItem.setText(share.name);
			setTvDrawableTop(mHolder.shareItem, share.icon);
			return convertView;
		}

		private void setTvDrawableTop(TextView tv, int resId) {
			Drawable drawable = mActivity.getResources().getDrawable(resId);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size here; without bounds the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv.setCompoundDrawables(null, drawable, null, null);
		}

	};

	// 这里定义一个类用来存放item里的view
	private static class EncryptionViewHolder {
		TextView	shareItem;
	}

}
