/*
 * Builds one row per video item, showing its cover image, a play-count text, its duration and its
 * title, and sends a tap both to analytics and to the video detail screen. Rows are recycled. A
 * new view gets a VideoViewHolder stored as its tag, and a reused view gets its holder back from
 * that tag. The subject, sub-title and ID strings given to the constructor are kept only for those
 * tap calls.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;

/**
 * 视频列表适配器
 */
public class PregVAGTemplateVideoListAdapter extends PregVAGTemplateListBaseAdapter {

	private String vagSubjectId;
	private String tabTypeId;
	private String subTitle;
	private String sub_title_id;
	private String content_type;

	public PregVAGTemplateVideoListAdapter(Context context, String subTitle, ArrayList<PregVAGListItem> vagTypes,
										   String vagSubjectId, String tabTypeId, String sub_title_id, String content_type) {
		super(context, vagTypes);
		this.vagSubjectId = vagSubjectId;
		this.tabTypeId = tabTypeId;
		this.subTitle = subTitle;
		this.sub_title_id = sub_title_id;
		this.content_type = content_type;
	}

	/**
	 * getView ，优化
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row pays for the findViewById lookups; a reused row keeps its
		// holder in its tag.
		VideoViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pp_template_vag_video_list_item, null);
			holder = new VideoViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		final PregVAGListItem video = vagList.get(position);

		//图片
		imageLoader.displayImage(video.picture,
				holder.ivVideoPic, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));
		// Appends a fixed suffix to the formatted count, e.g. "12" is shown as "12次播放".
		holder.tvVideoPlayTimes.setText(video.view_times_format + "次播放");
		holder.tvVideoTimeLong.setText(video.duration);
		holder.tvVideoTitle.setText(video.title);

		// 设置点击事件
		final String videoId = video.id;
		final String title = video.title;
		// The listener is replaced on every bind, so a recycled row always reports the video it
		// now shows. Analytics is sent first, with type "2", then the detail screen starts.
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				collectListItemData(subTitle,vagSubjectId,"2",title,videoId);
				PPMainModelLauncher.startVideoDetail(context, videoId, vagSubjectId, sub_title_id);
			}
		});

		return convertView;
	}

	/**
	 * 视频ViewHolder
	 */
	public class VideoViewHolder {
	    /**
	     * Filled once from the row layout's ids in the constructor and reused on every later bind
	     * of that row.
	     */
	    private TextView tvVideoTitle;
	    private ImageView ivVideoPic;
	    private TextView tvVideoTimeLong;
	    private TextView tvVideoPlayTimes;

		public VideoViewHolder(View contentView) {
			tvVideoTitle = (TextView) contentView.findViewById(R.id.tv_vag_video_title);
            tvVideoTimeLong = (TextView) contentView.findViewById(R.id.tv_vag_video_time_long);
            tvVideoPlayTimes = (TextView) contentView.findViewById(R.id.tv_vag_video_play_times);
            ivVideoPic = (ImageView) contentView.findViewById(R.id.iv_vag_video_pic);
		}
	}
}
