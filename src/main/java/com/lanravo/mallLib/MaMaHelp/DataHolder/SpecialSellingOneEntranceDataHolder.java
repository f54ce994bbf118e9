/*
 * Shows one full-width banner ad in a row of fixed height. The data is a
 * SpecialSelling.SpecialSellingAd. onCreateView inflates the row, stores the image view in a
 * ViewHolder and hands binding to onUpdateView. onUpdateView loads ad_new_img, or a placeholder
 * when it is empty, and sets a click listener that opens the ad through GotoPageUtil using typeid
 * and ad_link.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

/**
 *  专场大图入口
 */
public class SpecialSellingOneEntranceDataHolder extends DataHolder{

	/**
	 * Position given by whoever creates the holder; it is read only inside the click handler.
	 */
	private int index=0;
	public SpecialSellingOneEntranceDataHolder(Object data, DisplayImageOptions options, int index) {
	    super(data, options);
	    this.index = index;
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_oneentrance_item, null);
		// 设置item的高度
		int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_oneentrance_item_height);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, height);
		item.setLayoutParams(lp);
		ImageView icon = (ImageView) item.findViewById(R.id.ivIcon);
		// 保存子view引用
		ViewHolder holder = new ViewHolder(icon);
		item.setTag(holder);
		// Create and update share one binding path, so a new row and a reused row show the same
		// content.
		onUpdateView(context, position, item, data);
		return item;
	}
	
	@Override
	public void onUpdateView(final Context context, int position, View view, Object data) {
		// Unchecked cast: data must be a SpecialSellingAd, or a ClassCastException is thrown here.
		final SpecialSelling.SpecialSellingAd ad = (SpecialSelling.SpecialSellingAd) data;
		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView icon = (ImageView) views[0];
		if (!TextUtils.isEmpty(ad.ad_new_img)) {
			ImageLoader.getInstance().displayImage(ad.ad_new_img, icon, getDisplayImageOptions()[0]);
		} else {
			// An empty image URL shows the placeholder instead, so a reused view does not keep the
			// previous ad's picture.
			icon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		// The listener is set again on every update, so a reused row opens the ad it is currently
		// showing.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    if("lmbang".equals("lamall")){
                    Tools.collectMamaMallAdStringData(context,"banner|"+index+"|"+ad.ad_id+"|"+1+"|"+ad.ad_link);
			    }
				GotoPageUtil.mallGotoPage(context, ad.typeid, ad.ad_link, null);
			}
		});
	}

	@Override
	public int getType() {
		return 5;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}
}
