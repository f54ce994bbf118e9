/*
 * Shows video search results two to a row. Each list item is a KnowledgeVideoList.dataLeftRight
 * holding a left video and an optional right one. Callers append rows with addData and empty them
 * with clearAllData. getView binds covers and titles, sizing the covers from a height computed
 * once in the constructor, and reports every row it shows through collectShowPositionData. Tapping
 * either play area goes through startPregVedioDetailAct, which checks the network, opens the video
 * detail screen and reports the click with the same row position.
 */
package com.lanravo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.KnowledgeVideoList;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

/**
 * 搜索结果 - 视频列表Adapter
 * 
 * @see SearchBaseResultAdapter
 */
public class SearchResultVideoListAdapter extends SearchBaseResultAdapter {

	public ArrayList<KnowledgeVideoList.dataLeftRight> mDataList = new ArrayList<>();
	private LmbBaseActivity mActivity;
	/**
	 * Cover height in pixels, shared by every row. It stays -1 when the computed cover width is
	 * not positive, and getView then leaves the layout's own height in place.
	 */
	private int imgHeight = -1;

	public SearchResultVideoListAdapter(LmbBaseActivity activity) {
		mActivity = activity;
		// 计算图片封面的高度
		int width = (BaseTools.getScreenSize(activity).x / 2)
				- BaseTools.dip2px(activity, 16);
		if (width > 0) {
			imgHeight = width * 9 / 16;
		}
	}

	public void addData(ArrayList<KnowledgeVideoList.dataLeftRight> list) {
		// A null list is ignored with no refresh. New rows are always appended after the existing
		// ones and never replace them.
		if (mDataList == null || list == null) {
			return;
		}

		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public void clearAllData() {
		mDataList.clear();
		// The local rows are emptied before the base class runs its own clearing.
		super.clearAllData();
	}
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_video_list, null);
			viewHolder = new ViewHolder();
			viewHolder.layLeft = convertView.findViewById(R.id.layLeft);
			viewHolder.ivVideoLeft = (ImageView) convertView
					.findViewById(R.id.ivVideoLeft);
			viewHolder.flVideoPlayLeft = (FrameLayout) convertView
					.findViewById(R.id.fl_search_vedio_play_left);
			viewHolder.tvTitleLeft = (TextView) convertView
					.findViewById(R.id.tvVideoTitleLeft);
			viewHolder.layRight = convertView.findViewById(R.id.layRight);
			viewHolder.ivVideoRight = ((ImageView) convertView
					.findViewById(R.id.ivVideoRight));
			viewHolder.flVideoPlayRight = (FrameLayout) convertView
					.findViewById(R.id.fl_search_vedio_play_right);
			viewHolder.tvTitleRight = (TextView) convertView
					.findViewById(R.id.tvVideoTitleRight);

			// 重新计算图片的高度
			if (imgHeight > -1) {
				viewHolder.ivVideoLeft.getLayoutParams().height = imgHeight;
				viewHolder.ivVideoRight.getLayoutParams().height = imgHeight;
			}

			convertView.setTag(viewHolder);

			// Skin colours and backgrounds are applied once per inflated view, and injectSkin then
			// applies the skin to the whole row.
			SkinUtil.setTextColor(viewHolder.tvTitleLeft, "gray_2");
			SkinUtil.setTextColor(viewHolder.tvTitleRight, "gray_2");
			SkinUtil.setBackground(viewHolder.layLeft,"bg_3");
			SkinUtil.setBackground(viewHolder.layRight,"bg_3");
			SkinUtil.injectSkin(convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		KnowledgeVideoList.dataLeftRight dataLeftRight = mDataList.get(position);
		displayImg(dataLeftRight.dataLeft.thumb, viewHolder.ivVideoLeft);
		mActivity.setEmojiTextView(viewHolder.tvTitleLeft,
				dataLeftRight.dataLeft.title, false);

		// 视频1
		String tempTitle = viewHolder.tvTitleLeft.getText() != null ? viewHolder.tvTitleLeft.getText().toString() : "";
		final String title = tempTitle;
		final String vedioId = dataLeftRight.dataLeft.id;
		// Both videos in a row take is_new from the row itself, not from the individual video.
		final int is_new = dataLeftRight.is_new;
		viewHolder.flVideoPlayLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startPregVedioDetailAct(vedioId, title, is_new, position);
			}

		});

		// 视频2
		if (dataLeftRight.dataRight == null) {
			// INVISIBLE rather than GONE keeps the right half's space, so a lone left video stays
			// at half width. Recycled rows are switched back to VISIBLE in the other branch.
			viewHolder.layRight.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.layRight.setVisibility(View.VISIBLE);
			displayImg(dataLeftRight.dataRight.thumb, viewHolder.ivVideoRight);
			mActivity.setEmojiTextView(viewHolder.tvTitleRight,
					dataLeftRight.dataRight.title, false);

			String tempTitleR = viewHolder.tvTitleRight.getText() != null ? viewHolder.tvTitleRight.getText().toString() : "";
			final String titleR = tempTitleR;
			final String vedioIdR = dataLeftRight.dataRight.id;
			final int isNew = dataLeftRight.is_new;
			viewHolder.flVideoPlayRight
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startPregVedioDetailAct(vedioIdR, titleR, isNew, position);
						}
					});
		}

		// The shown-position value joins both ids with a comma, so a left id a1 and a right id b2
		// give a1,b2. With no right video it is the left id alone.
		String valL = dataLeftRight.dataLeft.id;
		String valR =
				dataLeftRight.dataRight != null ? valL + "," + dataLeftRight.dataRight.id: valL;
		valR = SearchDefine.getCollectParam5(7, valR);
		collectShowPositionData(mActivity, 7, position, valR);
		return convertView;
	}

	private void startPregVedioDetailAct(String vedioId, String title,
			int is_new, int position) {
		// With no network only a toast is shown; no screen is opened and no click is collected.
		if(!BaseTools.isNetworkAvailable(mActivity)){
			LmbToast.makeText(mActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
			return;
		}
		AppManagerWrapper.getInstance().getAppManger().startPregVideoDetailAct(mActivity, vedioId, title,is_new,"3_2");
		
		BaseTools.dataStatV7(mActivity, "10062", "Search_Results_To", "15", " | | |15| ");
		
		// The click value carries only the tapped video's id, while the position passed alongside
		// it is the row's, shared by both of its videos.
		String val = SearchDefine.getCollectParam5(7, vedioId);
		collectClickData(mActivity, 7, position, val);
	}

	private void displayImg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				OptionsManager.optionsPicMidle);
	}

	/**
	 * Holds one row's views so recycled rows skip findViewById; it is stored as the row view's
	 * tag.
	 */
	private static class ViewHolder {
		View layLeft;
		ImageView ivVideoLeft;
		TextView tvTitleLeft;
		public FrameLayout flVideoPlayLeft;
		View layRight;
		ImageView ivVideoRight;
		TextView tvTitleRight;
		public FrameLayout flVideoPlayRight;
	}
}
