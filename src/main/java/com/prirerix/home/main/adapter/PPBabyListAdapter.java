/*
 * Binds a list of PPBabyListBean rows to a list view, each row showing an avatar, a name, a state
 * line and a current-row label. changeData copies new rows into the adapter's own list and asks
 * for a redraw. getView reuses rows through a ViewHolder stored as the view's tag, then fills the
 * row in steps, where later bbtype checks overwrite the name, state line and avatar set by earlier
 * steps.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPBabyListBean;
import com.prirerix.home.utils.PregImageOption;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PPBabyListAdapter extends BaseAdapter {
	/**
	 * The adapter's own list: changeData copies elements into it, so later edits to the caller's
	 * list do not reach the adapter.
	 */
	private List<PPBabyListBean> mList = new ArrayList<PPBabyListBean>();
	private Context mContext = null;

	public PPBabyListAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	public void changeData(List<PPBabyListBean> listData) {
		// A null or empty list is ignored, keeping the previous rows and skipping
		// notifyDataSetChanged, so this method can never empty the adapter.
		if (listData != null && listData.size() > 0) {
			mList.clear();
			mList.addAll(listData);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PPBabyListBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its four views in a holder set as the tag; a
		// reused row reads that holder back and skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pp_baby_list_item, null);
			holder.head = (ImageView) convertView.findViewById(R.id.pp_baby_list_item_head);
			holder.name = (TextView) convertView.findViewById(R.id.pp_baby_list_item_name);
			holder.state = (TextView) convertView.findViewById(R.id.pp_baby_list_item_state);
			holder.current = (TextView) convertView.findViewById(R.id.pp_baby_list_item_current);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		PPBabyListBean bean = getItem(position);
		// No image request is made here when baby_icon is empty; bbtype "3" picks a different
		// rounded option set from every other bbtype.
		if(!TextUtil.isEmpty(bean.baby_icon)){
			if("3".equals(bean.bbtype)){
				imageLoader.displayImage(bean.baby_icon,holder.head,PregImageOption.roundeBabyBirthOptions);
			}else {
				imageLoader.displayImage(bean.baby_icon,holder.head,PregImageOption.roundeBabyNotBirthOptions);
			}
		}
		holder.name.setText(bean.bb_nickname);
		// The state line first follows notice; the bbtype checks below may overwrite both its text
		// and its visibility.
		if (TextUtil.isEmpty(bean.notice)) {
			holder.state.setVisibility(View.GONE);
		} else {
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(TextUtils.isEmpty(bean.notice)?"":bean.notice);
		}
		
		// For bbtype "3" the state line shows baby_info_msg instead of notice, and is hidden when
		// that message is empty.
		if("3".equals(bean.bbtype)){
			if (!TextUtil.isEmpty(bean.baby_info_msg)) {
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setText(bean.baby_info_msg);
			}else{
				holder.state.setVisibility(View.GONE);
			}
		}
		
		// For bbtype "1" the name comes from the app manager's nickname rather than bb_nickname,
		// the state line is always shown with notice, and the avatar is loaded again through
		// ImageLoaderNew even when baby_icon is empty.
		if("1".equals(bean.bbtype)){
			String name = AppManagerWrapper.getInstance().getAppManger().getNickname(mContext);
			holder.name.setText(TextUtils.isEmpty(name)?"":name);
			holder.state.setVisibility(View.VISIBLE);
			holder.state.setText(TextUtils.isEmpty(bean.notice)?"":bean.notice);
			ImageLoaderNew.loadStringRes(holder.head,bean.baby_icon,DefaultImageLoadConfig.roundedOptions());
		}
		// is_default "1" shows the 当前 label; every other value sets empty text, so a reused row
		// never keeps the label from an earlier bean.
		if ("1".equals(bean.is_default)) {
			holder.current.setText("当前");
		}else {
			holder.current.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView current;
		TextView state;
	}
}
