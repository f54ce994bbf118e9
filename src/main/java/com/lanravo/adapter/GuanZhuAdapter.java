/*
 * Renders a list of users held as maps with the keys "nickname", "uid" and "face", each row
 * showing a nickname and a head image. It extends SimpleAdapter for its data handling, but getView
 * is overridden without calling super, so the from/to binding given to the constructor doesn't
 * draw these rows. Head images are fetched without a target view and applied later by finding the
 * image view tagged with the row's uid inside the PullToRefreshListView.
 */
package com.lanravo.adapter;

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
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GuanZhuAdapter extends SimpleAdapter{

public static DisplayImageOptions options =new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true).build();
	/**
	 * Holds the same list passed to the superclass, read directly by position in getView.
	 */
	private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	private String authentication_url ="";
	private LayoutInflater mlayoutInflater;
	private Context mContext;
	private PullToRefreshListView lv;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public GuanZhuAdapter(Context mContext, List<? extends Map<String, ?>> data,
			PullToRefreshListView prl,int resource, String[] from, int[] to) {
		super(mContext, data, resource, from, to);
		this.al = data;
		this.mContext = mContext;
		this.lv = prl;
		mlayoutInflater = LayoutInflater.from(mContext);

	}

	

	class ViewHolder {

		ImageView haedIV;
		TextView nickTV;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
		// Inflating against the parent with attachToRoot false keeps the layout's own parameters
		// without adding the view to the list twice.
		convertView=mlayoutInflater.inflate(R.layout.groupchat_member_list_item, parent, false);
		}
		TextView nickTV=(TextView)convertView.findViewById(R.id.nick_name);
		ImageView haedIV=(ImageView)convertView.findViewById(R.id.group_touXiang_iv);
		final String nick=(String)al.get(position).get("nickname");
		final String uid=(String)al.get(position).get("uid");
		String headImage=(String)al.get(position).get("face");
		nickTV.setText(nick);
		// A null or empty face, or one equal to Define.host alone, counts as no image and gets the
		// default head.
		if (headImage != null
				&& headImage.length() > 0
				&& !headImage.equals(Define.host)) {
			haedIV.setTag(uid);
			// 图片加载完成后按 uid 查找当前仍对应的头像控件
			imageLoader.loadImage(headImage, new SimpleImageLoadingListener(){

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Looking the view up by uid instead of keeping a reference means a row
					// recycled for another user no longer matches, so the finished bitmap is
					// dropped rather than painted onto the wrong row.
					ImageView iv=(ImageView) lv.findViewWithTag(uid);
					if(loadedImage!=null&&iv!=null){
						iv.setImageBitmap(loadedImage);
					}
					else if(iv!=null){
						iv.setImageResource(R.drawable.default_user_head);
					}
				}
				});
		} else {
			haedIV.setTag(uid);
			haedIV.setImageResource(R.drawable.default_user_head);
		}
		
		return convertView;
	}

}
