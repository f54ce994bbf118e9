/*
 * Binds a list of VideoCourseBean items to course_list_item rows and makes each row open the
 * matching detail screen when tapped. The adapter keeps a reference to the caller's list, which
 * addMore grows in place, and getView reads it by position. getView reuses recycled rows through a
 * ViewHolder stored in the view tag. Every bind rewrites the image, the texts, the video badge and
 * the click listener, so nothing from an item shown earlier survives on a recycled row.
 */
package com.prirerix.home.main.hospital;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.main.preg.mediamodule.CourseVideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.List;

/**
 * 课程列表的Adapter
 *
 */
public class CourseListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held by reference, not copied; getCount treats a null list as zero
     * rows.
     */
    private List<VideoCourseBean> videoCourseBeanList;
    private LayoutInflater layoutInflater;
    private ImageLoader imageLoader;

    public CourseListAdapter(Context context, List<VideoCourseBean> courseList) {
        this.context = context;
        this.videoCourseBeanList = courseList;
        layoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Appends the next page to the same list instance that the constructor received, so the
     * caller's list grows too.
     */
    public void addMore(List<VideoCourseBean> courseList) {
        videoCourseBeanList.addAll(courseList);
    }

    @Override
    public int getCount() {
        return videoCourseBeanList == null ? 0 : videoCourseBeanList.size();
    }

    @Override
    public VideoCourseBean getItem(int position) {
        return videoCourseBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids only match items while the list is not
        // reordered or trimmed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a fresh row is inflated and its
        // child views are cached in a ViewHolder tag. Later binds then skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.course_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final VideoCourseBean videoCourseBean = getItem(position);
        // With a picture URL, the loader fetches the image asynchronously into the icon with
        // rounded corners (argument 8). While it loads, a placeholder chosen by the client flag is
        // shown: def_big_bg for "preg", sq_loading_large for any other client.
        if (!StringUtils.isEmpty(videoCourseBean.picture)) {
            if ("preg".equals(BaseDefine.CLIENT_FLAG)) {
                imageLoader.displayImage(videoCourseBean.picture, holder.ivCourseIcon,
                        PregImageOption.getCustomCornerDefualtOptions(context, R.drawable.def_big_bg, 8));
            } else {
                imageLoader.displayImage(videoCourseBean.picture, holder.ivCourseIcon,
                        PregImageOption.getCustomCornerDefualtOptions(context, R.drawable.sq_loading_large, 8));
            }

        } else {
            // Without a URL, the same placeholder is set directly as a rounded drawable, so a
            // recycled row never keeps the previous item's picture.
            if ("preg".equals(BaseDefine.CLIENT_FLAG)) {
                //默认的图片是一个圆角的图片。
                holder.ivCourseIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context,
                        R.drawable.def_big_bg, LocalDisplay.px2dp(8.0F)));
            } else {
                holder.ivCourseIcon.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context,
                        R.drawable.sq_loading_large, LocalDisplay.px2dp(8.0F)));
            }
        }

        holder.tvCourseTitle.setText(videoCourseBean.title);
        holder.tvCourseProgress.setTextColor(context.getResources().getColor(R.color.text_color_52d0c6));
        holder.tvCourseProgress.setText(videoCourseBean.complete_msg);
        // A missing age range is cleared to an empty string rather than left alone; otherwise a
        // recycled row would still show the earlier item's text.
        if(!TextUtils.isEmpty(videoCourseBean.age_range)){
            holder.txt_preg_week.setText(videoCourseBean.age_range);
        }else{
            holder.txt_preg_week.setText("");
        }
        // Only typeid "2" shows the video badge; any other type hides it with GONE, so the badge
        // takes no space.
        if("2".equals(videoCourseBean.typeid)){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
        }else{
            holder.iv_video_icon.setVisibility(View.GONE);
        }

        // A new listener is created on every bind and captures this row's bean, replacing whatever
        // listener a recycled row carried.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // typeid "1" opens the album detail screen and "2" opens the video player, both
                // keyed by the bean id. Any other typeid does nothing on tap.
                if("1".equals(videoCourseBean.typeid)){ //课程
                    AppManagerWrapper.getInstance().getAppManger().startAlbumDetailActivity(context,videoCourseBean.id,"");
                }else if("2".equals(videoCourseBean.typeid)){ //视频
                    CourseVideoPlayerDetailActivity.startActivity(context, "", videoCourseBean.id);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView ivCourseIcon;
        private TextView tvCourseProgress;
        private TextView tvCourseTitle;
        private TextView txt_preg_week; //孕周
        private ImageView iv_video_icon; //视频标签

        public ViewHolder(View view) {
            ivCourseIcon = view.findViewById(R.id.iv_course_icon);
            tvCourseProgress = view.findViewById(R.id.tv_course_progress);
            tvCourseTitle = view.findViewById(R.id.tv_course_title);
            txt_preg_week = view.findViewById(R.id.txt_preg_week);
            iv_video_icon = view.findViewById(R.id.iv_video_icon);
        }
    }
}
