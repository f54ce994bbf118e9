/*
 * Shows video items as rows of a thumbnail and a title. The title is highlighted around an
 * optional search keyword, the same way as in the article list. A null list is replaced by an
 * empty one. Thumbnails load through the inherited image loader with the RGB_565 options, which
 * use less memory.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.LabelKnowledgeVedioItem;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class BangInsideVideoAdapter  extends BaseAdapter{

	private ArrayList<LabelKnowledgeVedioItem> vedioList;
	/**
	 * Thumbnail size in pixels. -1 means not computed, and getView then keeps the layout's own
	 * size.
	 */
	private int imgWidth = -1;
	private int imgHeight = -1;
	private Context context;
	private String mKeyword;
	
	public BangInsideVideoAdapter(ArrayList<LabelKnowledgeVedioItem> vedioList,Context mContext) {
		this.vedioList=vedioList;
		context=mContext;
		setVedioList(vedioList);
	}
	
	public BangInsideVideoAdapter(ArrayList<LabelKnowledgeVedioItem> vedioList,Context mContext,String keyword) {
		this.vedioList=vedioList;
		context=mContext;
		setVedioList(vedioList);
		this.mKeyword=keyword;
	}
	
	/**
	 * Null becomes a new empty list, so getCount returns 0 instead of failing.
	 */
	private void setVedioList(ArrayList<LabelKnowledgeVedioItem> vedioList) {
		if(vedioList==null){
			this.vedioList=new ArrayList<LabelKnowledgeVedioItem>();
		}else{
			this.vedioList=vedioList;
		}
	}

	// 按屏幕宽度计算两列16:9图片的尺寸
	private void calculatePicHeight() {
		Point size = Tools.getScreenSize(context);
		int sw = size.x;
		// Takes 36 dp and 16 dp off the screen width and halves the rest for two columns. For
		// example, a 1080 px screen at density 3 gives (1080-108-48)/2 = 462 px wide and 462*9/16
		// = 259 px high. A non-positive width leaves both sizes at -1.
		int width = (sw - Tools.dip2px(context, 36) - Tools
				.dip2px(context, 16)) / 2;
		if (width > 0) {
			imgWidth = width;
			imgHeight = width * 9 / 16;
		}
	}

	@Override
	public int getCount() {
		return vedioList.size();
	}

	@Override
	public Object getItem(int position) {
		return vedioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.banginnervideoitem,
					null);
			holder = new ViewHodler();
			holder.ivVedioPic = (ImageView) convertView
					.findViewById(R.id.iv_vedio_pic);
			holder.tvVedioTitle = (TextView) convertView
					.findViewById(R.id.bang_vedio_textView);
			holder.llVedioParent = (RelativeLayout) convertView
					.findViewById(R.id.ll_vedio_parent);
			holder.bang_vedio_play_imageView=(ImageView) convertView
					.findViewById(R.id.bang_vedio_play_imageView);

			convertView.setTag(holder);
			// The size is applied only when a row is first inflated; recycled rows keep the layout
			// params set at that time.
			if (imgHeight > -1) {
				ViewGroup.LayoutParams params = holder.ivVedioPic
						.getLayoutParams();
				params.height = imgHeight;
				params.width = imgWidth;
			}
		} else {
			holder = (ViewHodler) convertView.getTag();
		}

		LabelKnowledgeVedioItem vedioItem = vedioList.get(position);
		if(!StringUtils.isEmpty(mKeyword)){
			SpannableStringBuilder ssb = com.lanravo.MaMaHelp.Tools.parseSpannableString(null, vedioItem.title,
					context, ((BaseActivity) context)
					.getImageGetter(holder.tvVedioTitle),mKeyword,R.style.font_keyword,R.style.font_gray_7);
			holder.tvVedioTitle.setText(ssb);
		}else{
			holder.tvVedioTitle.setText(vedioItem.title);
		}
		
		// options565 resets the view before loading and shows the default image while loading, for
		// empty URIs and on failure. A recycled row therefore does not keep its previous thumbnail
		// while the new one loads.
		imageLoader.displayImage(vedioItem.thumb,
				holder.ivVedioPic, options565);
		
		return convertView;
	}

	class ViewHodler {
		ImageView ivVedioPic;
		TextView tvVedioTitle;
		RelativeLayout llVedioParent;
		ImageView bang_vedio_play_imageView;
	}
}
