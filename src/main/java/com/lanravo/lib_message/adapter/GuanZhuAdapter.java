/*
 * Overrides SimpleAdapter's row binding to show a nickname and avatar read from each map by the
 * keys "nickname", "uid" and "face". The avatar loads asynchronously without a target view. When
 * it finishes, the row is looked up again in the list by its uid tag, so a row recycled for
 * another user in the meantime does not receive the wrong image. A face that is empty, null or
 * equal to BaseDefine.host gets the default head.
 */
package com.lanravo.lib_message.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_message.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注与被关注基类
 */
public class GuanZhuAdapter extends SimpleAdapter {
	/**
	 * This holds the caller's data list itself, and getView indexes it directly by position.
	 */
	private List<? extends Map<String, ?>> memberMaps = new ArrayList<Map<String, ?>>();
	private Context mContext;
	private LMBPullToRefreshListView listView;
	private LayoutInflater mlayoutInflater;
	private String authentication_url = "";

	public GuanZhuAdapter(Context context,
			List<? extends Map<String, ?>> data, LMBPullToRefreshListView v,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.memberMaps = data;
		this.mContext = context;
		this.listView = v;
		mlayoutInflater = LayoutInflater.from(context);
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// There is no holder, so the child views are found again on every bind.
		if (convertView == null) {
			convertView = mlayoutInflater.inflate(
					R.layout.groupchat_member_list_item, parent, false);
		}
		TextView nickTV = (TextView) convertView.findViewById(R.id.nick_name);
		ImageView haedIV = (ImageView) convertView
				.findViewById(R.id.group_touXiang_iv);
		final String nickname = (String) memberMaps.get(position).get(
				"nickname");
		final String uid = (String) memberMaps.get(position).get("uid");
		String face = (String) memberMaps.get(position).get("face");
		nickTV.setText(nickname);
		// An empty face, or one equal to the bare host, counts as having no avatar.
		if (face != null && face.length() > 0
				&& !face.equals(BaseDefine.host)) {
			// The uid tag is what the load callback searches for, so it must be set before loading
			// starts.
			haedIV.setTag(uid);
			imageLoader.loadImage(face, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);

					// The row is found through the list view instead of holding haedIV, because by
					// now the view may show another uid. The lookup returns null if no row with
					// this uid is on screen.
					ImageView imageView = (ImageView) listView
							.findViewWithTag(uid);
					if (loadedImage != null && imageView != null) {
						imageView.setImageBitmap(loadedImage);
					} else {
						if (imageView != null) {
							imageView
									.setImageResource(R.drawable.default_user_head);
						}
					}
				}
			});
		} else {
			// The tag is still updated here so a pending load for the row's previous uid cannot
			// find this view.
			haedIV.setTag(uid);
			haedIV.setImageResource(R.drawable.default_user_head);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView haedIV;
		TextView nickTV;
	}

}
