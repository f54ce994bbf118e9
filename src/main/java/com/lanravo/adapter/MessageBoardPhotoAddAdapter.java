/*
 * Backs a fixed six-cell grid for attaching photos to a message board post. Cells below the
 * picture count show a chosen image with a delete button, and the remaining cells show an add
 * button that opens the album picker for a result. Deleting removes the image from the app-wide
 * imageChose collection, reports the new size to the listener and redraws the grid. Tapping a
 * photo opens a full-screen viewer over all the chosen photos, starting at the tapped one.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.App;
import com.lanravo.MaMaHelp.BucketListActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardPhotoAddAdapter extends BaseAdapter {
	Context mContext;
	Activity activity;
	private List<Images> myPictures;
	private OnButtonChangeListener mListener;
	private App app;
	private List<MessageBoardPicture> pics;
	
	public MessageBoardPhotoAddAdapter(Context context, Activity mActivity, List<Images> myPictures, OnButtonChangeListener listener){
		this.mContext = context;
		this.activity = mActivity;
		this.myPictures = myPictures;
		this.mListener = listener;
		this.app = (App) mActivity.getApplication();
		this.pics = new ArrayList<MessageBoardPicture>();
	}

	@Override
	public int getCount() {
		// Always six cells, whatever the picture count; cells at or past myPictures.size() become
		// add buttons.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		// Picture cells return their Images; add cells return the position itself, boxed as an
		// Integer.
		if (position<myPictures.size()) {
			return myPictures.get(position);
		} else {
			return position;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (null == convertView) {
			view = View.inflate(mContext, R.layout.message_board_photo_add_gv_items, null);
			holder = new ViewHolder();
			holder.photoIV = (ImageView) view.findViewById(com.prirerix.home.R.id.photo_iv);
			holder.photoDeleteIV = (ImageView) view.findViewById(com.prirerix.home.R.id.photo_delete_iv);
			holder.photoDeleteIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the picture from app.imageChose, then reports the collection's new
					// size; the listener is optional.
					app.imageChose.remove(myPictures.get(position));
					if (mListener!=null && app!=null && app.imageChose!=null) {
						mListener.onButtonChange(app.imageChose.size());
					}
					notifyDataSetChanged();
				}
			});
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		// The delete button's visibility is set on every bind, because cells are recycled between
		// picture and add states.
		if (position < myPictures.size()) {
			holder.photoDeleteIV.setVisibility(View.VISIBLE);
			Images tempPic = myPictures.get(position);
			if (tempPic!=null) {
				ImageLoaderNew.loadStringRes(holder.photoIV, tempPic._data);
			}
		} else {
			holder.photoDeleteIV.setVisibility(View.GONE);
			holder.photoIV.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_msgboard_add));
		}

		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception while building or starting these intents is printed, and the tap
				// has no other effect.
				try {
					if (position<myPictures.size()) {
						ArrayList<String> aa = new ArrayList<String>();
						for (int i=0; i<myPictures.size(); i++) {
							aa.add("file://"+myPictures.get(i)._data);
						}
						DressUpBean bean = new DressUpBean();
						bean.pic = aa;
						Intent intent = new Intent(activity, DressUpDetailBigImgActivity.class);
						intent.putExtra("dressUpBean", bean);
						intent.putExtra("currSelectIndex", position);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(activity, BucketListActivity.class);
						intent.putExtra("flag", "MessageBoardPhotoAdd");
						// The picker's result returns to the hosting activity's onActivityResult
						// with this request code; the "flag" extra tells the picker which screen
						// asked.
						activity.startActivityForResult(intent, 384);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return view;
	}
	
	static class ViewHolder{
		ImageView photoIV;
		ImageView photoDeleteIV;
	}
	
	/**
	 * Receives the chosen-picture count after each deletion.
	 */
	public interface OnButtonChangeListener{
		public void onButtonChange(int choseSize);
	}
	
}
