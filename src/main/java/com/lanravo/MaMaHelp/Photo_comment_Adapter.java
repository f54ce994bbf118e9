/*
 * Binds comment rows for a list. SimpleAdapter first fills the mapped fields; getView then reads
 * the row's map again to set the title, name, date, a coloured status line chosen by bbtype, and
 * the avatar. Avatars load asynchronously through the shared ImageLoader. Each avatar view is
 * tagged with cid plus "_comment", and the load callback looks that tag up in the list passed to
 * the constructor rather than holding the view directly.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Photo_comment_Adapter extends SimpleAdapter{

    /**
     * The same list passed to super; getView reads rows from it by position, so each map must hold
     * String values for the keys read there.
     */
    private List<? extends Map<String, ?>> al = new ArrayList<Map<String, ?>>();
	private Context mContext;
	/**
	 * The list searched by tag when an avatar finishes loading.
	 */
	private PullToRefreshListView lv;

	public Photo_comment_Adapter(Context context,
			List<? extends Map<String, ?>> data, PullToRefreshListView prl, int resource,
			String[] from, int[] to) 
	{
		super(context, data, resource, from, to);
		al = data;
		mContext = context;
		lv = prl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// SimpleAdapter creates or recycles the row and binds the from/to fields first; any of
		// these views also listed in to is overwritten below.
		View view = super.getView(position, convertView, parent);
		
		String nickname = (String) al.get(position).get("nickname");
		final String content = (String) al.get(position).get("content");
		String uid = (String) al.get(position).get("uid");
		final String cid = (String) al.get(position).get("cid");
		final String face = (String) al.get(position).get("face");
		final String bbtype = (String) al.get(position).get("bbtype");//1 备孕 2 怀孕 3 宝宝 4 未婚 0 其他
		final String bbbirthday = (String) al.get(position).get("bbbirthday");
		String dateline = (String) al.get(position).get("dateline");
		
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
		TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
		TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobao_month_tv);
		TextView date_tv = (TextView) view.findViewById(R.id.date_tv);
		
		title_tv.setText(content);
		name_tv.setText(nickname);
		date_tv.setText(dateline);
		
		// Types 3 and 2 parse bbbirthday with Long.parseLong and format it through different Tools
		// methods and prefixes. Without a birthday they clear the text but keep the colour from an
		// earlier bind. Types 1, 4 and 0 show fixed text, and any other value clears it.
		if (bbtype.equals("3"))
		{
			int name_color = mContext.getResources().getColor(R.color.fense);	
			if(bbbirthday !=null && bbbirthday.length() > 0)
			{
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("宝宝" + Tools.formatBaoBaoStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				baobao_month_tv.setText("");
			}
		}
		else if (bbtype.equals("2"))
		{
			int name_color = mContext.getResources().getColor(R.color.lanse);	
			if(bbbirthday !=null && bbbirthday.length() > 0)
			{
				baobao_month_tv.setTextColor(name_color);
				baobao_month_tv.setText("怀孕" + Tools.formatYuChangStampString(mContext, Long.parseLong(bbbirthday), false));
			}
			else
			{
				baobao_month_tv.setText("");
			}
		}
		else if (bbtype.equals("1"))
		{
			int name_color = mContext.getResources().getColor(R.color.luse);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("备孕中");
		}
		else if (bbtype.equals("4"))
		{
			int name_color = mContext.getResources().getColor(R.color.depthBlack);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("未婚");
		}
		else if (bbtype.equals("0"))
		{
			int name_color = mContext.getResources().getColor(R.color.depthBlack);
			baobao_month_tv.setTextColor(name_color);
			baobao_month_tv.setText("其他");
		}
		else
		{
			baobao_month_tv.setText("");
		}
		
		final ImageView touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
		final ProgressBar ProgressBar1 = (ProgressBar) view.findViewById(R.id.ProgressBar);
		// A face that is null, empty or equal to Define.host gets the default avatar and starts no
		// request.
		if (face != null && face.length() > 0 && !face.equals(Define.host))
		{
			// the tag lets the async callback find the avatar view still showing this row
			touXiang.setTag(cid + "_comment");
			ProgressBar1.setVisibility(View.VISIBLE);
			
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.loadImage(face, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					
					// If no view in the list carries the tag any more, the bitmap is dropped and
					// the spinner is left as it is.
					ImageView imageViewByTag = (ImageView) lv.findViewWithTag(cid + "_comment");
					if (imageViewByTag != null) {
						// A null bitmap falls back to the default avatar.
						if (loadedImage != null) {
							imageViewByTag.setImageBitmap(loadedImage);
						}
						else
						{
							imageViewByTag.setImageResource(R.drawable.default_user_head);
						}
					
						ProgressBar1.setVisibility(View.GONE);
					}
				}
				
			});
		}
		else
		{
			// Retagging with cid alone, without the suffix, means a load still pending for this
			// recycled view can no longer find it.
			touXiang.setTag(cid);
			touXiang.setImageResource(R.drawable.default_user_head);
			ProgressBar1.setVisibility(View.GONE);
		}
		
		// Each bind installs a listener with an empty body.
		view.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
			}
		});

		return view;

	}
}
