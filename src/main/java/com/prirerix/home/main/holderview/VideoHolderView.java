/*
 * Binds a video model bean to a home-list card. The card shows the section title, a cover image,
 * the video title, its duration and the view count. Tapping "more" opens the video list for the
 * topic, and tapping the card opens the video's detail page. Both taps go through
 * PPMainModelLauncher and record two analytics events. setTitleTextDrawable adds or clears a
 * status icon after the title.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainModelBean;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.view.SelectableRoundedImageView;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.HashMap;

/**
 *	视频
 *
 */
public class VideoHolderView extends MainItemHolderView {

	//影片状态设置
	public static final int STATE_FINISH =1 ;// 已完成
	/**
	 * The three state values accepted by setTitleTextDrawable.
	 */
	public static final int STATE_UN_FINISH =0 ;// 未完成
	public static final int STATE_GONE =2 ;// 全都不显示

	private SelectableRoundedImageView mVideoImage = null;

	TextView mTitle;

	private TextView mVideoTitle;
	private TextView mVideoTime;
	private TextView mVideoNum;
	private RelativeLayout mVideoLayout;
	private TextView pp_main_model_all_more;

	/**
	 * Bean from the last bind. onClick reads it, and its try block absorbs any exception raised
	 * while reading it.
	 */
	PPFetusMainModelBean videoinfo;

	public VideoHolderView(Context context) {
		super(context);
		initUI(LayoutInflater.from(context).inflate(R.layout.listitem_main_video, this));
	}

	@Override
	void initUI(View view) {
		mTitle = (TextView) view.findViewById(R.id.pp_main_model_all_title);
		pp_main_model_all_more = (TextView)view.findViewById(R.id.pp_main_model_all_more);
		mVideoLayout = (RelativeLayout) view.findViewById(R.id.pp_main_model_video_layout);
		mVideoImage = (SelectableRoundedImageView) view.findViewById(R.id.pp_main_model_video_image);
		mVideoTitle = (TextView) view.findViewById(R.id.pp_main_model_video_title);
		mVideoTime = (TextView) view.findViewById(R.id.pp_main_model_video_time);
		mVideoNum = (TextView) view.findViewById(R.id.pp_main_model_video_play_num);
		pp_main_model_all_more.setOnClickListener(this);
		mVideoLayout.setOnClickListener(this);
	}

	@Override
	public void bindData(Object object) {
		if(object instanceof PPFetusMainModelBean){
			try {
				videoinfo = (PPFetusMainModelBean)object;
				// title is shown first and replaced by column_name when that is non-empty. For
				// example, title "A" with column_name "B" shows "B".
				mTitle.setText(videoinfo.title);
				// The image is loaded only for a non-empty picture; otherwise the image view keeps
				// whatever it showed before.
				if (!TextUtil.isEmpty(videoinfo.detail.picture)) {
					ImageLoader.getInstance().displayImage(videoinfo.detail.picture, mVideoImage);
				}
				if(!TextUtils.isEmpty(videoinfo.column_name)){
					mTitle.setText(videoinfo.column_name);
				}
				mVideoTitle.setText(videoinfo.detail.title);
				mVideoTime.setText(videoinfo.detail.duration);
				// The formatted play count is shown with the " 次播放" suffix appended.
				mVideoNum.setText(videoinfo.detail.view_times_format+" 次播放");
			}catch (Exception e){

			}
		}
	}
	@Override
	public void onClick(View v) {
		try {
			if(v==pp_main_model_all_more){
				PPMainModelLauncher.startVideoAudioAGraphicList(mActivity, videoinfo.subject_id, videoinfo.sub_title_id, videoinfo.content_type);
				// The topic's subject_id goes in the second field of the pipe-separated event
				// string.
				ToolCollecteData.collectStringData(mActivity, "21051", " |"+videoinfo.subject_id +"| | | ");

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sub_title", videoinfo.title);
				map.put("sub_id", videoinfo.subject_id);
				AnalyticsEvent.collectWeightData(mActivity,"YQ10150", map);
			}else if(v == mVideoLayout){
				// The detail page is opened with the bean's content_id, while the analytics below
				// record detail.id.
				PPMainModelLauncher.startVideoDetail(mActivity, videoinfo.content_id, videoinfo.subject_id, videoinfo.sub_title_id);
				// 点击视频埋点：专题ID与内容ID
				ToolCollecteData.collectStringData(mActivity, "21052", " |"+videoinfo.subject_id +"|2| |"+videoinfo.detail.id);

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("sub_title", videoinfo.title);
				map.put("sub_id", videoinfo.subject_id);
				// The fixed content_tab 2 matches the third field of the 21052 string above.
				map.put("content_tab", 2+"");
				map.put("content_title", videoinfo.detail.title);
				map.put("content_id", videoinfo.detail.id);
				AnalyticsEvent.collectWeightData(mActivity,"YQ10151", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTitleTextDrawable(int state){
		// Icons appear only when PregHomeTools reports the pregnancy state; otherwise they are
		// always cleared. A state value outside the three constants leaves the drawables
		// unchanged.
		if(PregHomeTools.isStateOfPregnancy(mActivity)){
			switch (state) {
				case STATE_UN_FINISH:
					// Sets a 14-pixel gap between the title text and the icon on its end side.
					mTitle.setCompoundDrawablePadding(14);
					mTitle.setCompoundDrawablesWithIntrinsicBounds(null,null, mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_unfinish), null);
					break;
				case STATE_FINISH:
					mTitle.setCompoundDrawablePadding(14);
					mTitle.setCompoundDrawablesWithIntrinsicBounds(null,null, mActivity.getResources().getDrawable(R.drawable.pp_fetus_task_item_finish), null);
					break;
				case STATE_GONE:
					mTitle.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
					break;


			}
		}else {
			mTitle.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
		}
	}

}
