/*
 * Renders ExpertIntroductionMoreList entries as rows with title, keywords, an optional picture and
 * a video badge. Content type decides the statistics events sent during binding and the screen a
 * row click opens through the app manager. Events are sent from getView, so they repeat whenever
 * the list re-binds a row. Types with no matching branch show normally but send nothing and ignore
 * clicks.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertIntroductionMoreList;
import com.prirerix.home.main.preg.fetuschange.CourseArticleCollectData;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class RelevantKnowledgeItemListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<ExpertIntroductionMoreList> moreList;

	public RelevantKnowledgeItemListAdapter(Context context, List<ExpertIntroductionMoreList> moreList) {
		this.context = context;
		this.moreList = moreList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return moreList == null ? 0 : moreList.size();
	}

	@Override
	public Object getItem(int position) {
		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.relevant_knowledge_item_child_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExpertIntroductionMoreList em = moreList.get(position);
		// With no picture URL the whole image container collapses instead of leaving a blank
		// frame.
		if (!TextUtils.isEmpty(em.picture)) {
			holder.rl_image_layout.setVisibility(View.VISIBLE);
			ImageLoaderNew.loadStringRes(holder.mPicture_img, em.picture, DefaultImageLoadConfig.defConfigMidle());
		} else {
			holder.rl_image_layout.setVisibility(View.GONE);
		}
		holder.mTv_title.setText(em.title);
		holder.mTxt_title_lable.setText(em.keywords);

		// Maps content_type to the source code used in event 21573: "7"→2, "2"→3, "10"→4, anything
		// else stays 0. For content_type "2" and id "55" the payload becomes "3|3|55| | ".
		int from = 0;
		if ("7".equals(em.content_type)) {
			from = 2;
		} else if ("2".equals(em.content_type)) {
			from = 3;
		} else if ("10".equals(em.content_type)) {
			from = 4;
		}

		// Types mapping to 0, including "3", send no 21573 event.
		if (0 != from) {
			String collectStr2 = "3|" + from + "|" + em.id + "| | ";
			ToolCollecteData.collectStringData(context, "21573", collectStr2);
		}

		// The video badge shows only for content_type "2" and is hidden otherwise, so recycled
		// rows do not keep it.
		if ("2".equals(em.content_type)) {
			holder.mIv_video.setVisibility(View.VISIBLE);
		} else {
			holder.mIv_video.setVisibility(View.GONE);
		}

		// Routes by content_type: "7" and "10" also record a collect event before opening their
		// screen, while "2" and "3" open directly. Type "3" opens via em.url rather than em.id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("7".equals(em.content_type)) {
					CourseArticleCollectData.articleCollectStringData(context, 5, "", em.id);
					AppManagerWrapper.getInstance().getAppManger().startExpertIntroductionAct(context, em.id);
				} else if ("2".equals(em.content_type)) {
					AppManagerWrapper.getInstance().getAppManger().startVideoDetailAct(context, em.id, "-1");
				}else if ("10".equals(em.content_type)) {
					CourseArticleCollectData.courseCollectStringData(context, 8, -1, em.id, "", em.course_vip_status);
					AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(context, em.url, 8);
				} else if ("3".equals(em.content_type)) {
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, em.url, 0);
				}
			}
		});
		// Course rows send a second event carrying the course VIP status on every bind.
		if ("10".equals(em.content_type)) {
			ToolCollecteData.collectStringData(context, "21571", "8|1|" + em.id + "| |" + em.course_vip_status);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView mTv_title;
		private TextView mTxt_title_lable;
		private RoundAngleImageView mPicture_img;
		private ImageView mIv_video;
		private RelativeLayout rl_image_layout;
		public ViewHolder(View view) {
			mTv_title = (TextView) view.findViewById(R.id.tv_title);
			mTxt_title_lable = (TextView) view.findViewById(R.id.txt_title_lable);
			mPicture_img = (RoundAngleImageView) view.findViewById(R.id.picture_img);
			mIv_video = (ImageView) view.findViewById(R.id.iv_video);
			rl_image_layout = (RelativeLayout) view.findViewById(R.id.rl_image_layout);
		}
	}
}
