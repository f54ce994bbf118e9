/*
 * Displays the pictures of a message board post in a grid, one ImageView per MessageBoardPicture.
 * Unlike the other adapters here, it extends the platform BaseAdapter directly. Rows are inflated
 * once with a ViewHolder tag. Each bind loads the picture URL through ImageLoaderNew unless the
 * URL is null, empty or just BaseDefine.host.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.MessageBoardPicture;

import java.lang.ref.WeakReference;
import java.util.List;

public class FreshPublishPhotoAdapter extends BaseAdapter{
	

	private Context mContext;
	private List<MessageBoardPicture> freshPicList;

    WeakReference<Bitmap> mBitmapWeak;


	public FreshPublishPhotoAdapter(Context context,
			List<MessageBoardPicture> freshPicList) {
		super();
		this.mContext = context;
		this.freshPicList = freshPicList;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list throws here.
		return freshPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return freshPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.message_board_photo_gv_items, null);
			holder = new ViewHolder();
			holder.photoIV = (ImageView) convertView.findViewById(com.prirerix.home.R.id.message_board_photo_iv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBoardPicture pic = freshPicList.get(position);

        try {
            String picurl = pic.picture;
            if(picurl != null && !"".equals(picurl) && !picurl.equals(BaseDefine.host)){
                // The URL is stored as the view's tag in both branches, so the tag reflects the
                // current item.
                holder.photoIV.setTag(picurl);
                ImageLoaderNew.loadStringRes( holder.photoIV, picurl);
            } else {
                holder.photoIV.setTag(picurl);
            }
        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while loading only requests a garbage collection, and the row is
            // still returned.
            System.gc();
        }catch (Exception e){
            // Other failures are printed and the row is returned as is.
            e.printStackTrace();
        }

		return convertView;
	}

	static class ViewHolder{
		ImageView photoIV;
	}
	
}
