/*
 * Binds a list of expert post entries to list rows. getCount reports the list size, or 0 when the
 * list is null. getView builds each row from the entry at that position, loading the face image by
 * URL and filling in the name and profession.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;

import java.util.List;

public class NursingItemExpertPostAdapter extends BaseAdapter {
	private List<NursingItemExpertPostSubBean> mData;
	private Activity activity;

	public NursingItemExpertPostAdapter(Activity activity,
			List<NursingItemExpertPostSubBean> mData) {
		this.activity = activity;
		this.mData = mData;
	}

	/**
	 * getItem always returns null and getItemId always returns 0, so row data has to be read from
	 * mData rather than through these methods.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		if (mData != null) {
			return mData.size();
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NursingItemExpertPostSubBean bean = mData.get(position);
		// A new row is inflated on every call, and convertView is not reused.
		View mContnetView = LayoutInflater.from(activity).inflate(
				R.layout.nursing_content_item_post_expert_preg_item, null);
		ImageView iv_face_img = (ImageView) mContnetView.findViewById(
				R.id.face_img);
		ImageLoader.getInstance().displayImage(bean.face, iv_face_img,	
				PregImageOption.expertFaceOptions);
		TextView tv_expert_name_tv = (TextView) mContnetView.findViewById(
				R.id.expert_name_tv);
		// Null or empty text is shown as an empty string.
		tv_expert_name_tv.setText(TextUtils.isEmpty(bean.name) ? "":bean.name);
		TextView tv_profession_tv = (TextView) mContnetView
				.findViewById(R.id.profession_tv);
		tv_profession_tv.setText(TextUtils.isEmpty(bean.profession) ? "":bean.profession);
		return mContnetView;
	}

}
