/*
 * Binds a list of video items to grid cells that show cover image, title, duration and play count,
 * and opens the video detail screen when a cell is tapped. Row views are reused through a
 * ViewHolder stored in the view's tag, so each getView call only rebinds data. The subject and
 * sub-title ids given to the constructor are forwarded on each click together with the tapped
 * item's id.
 */
package com.prirerix.home.main.preg.mediamodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.main.common.genericTemplate.PPMainModelLauncher;
import com.prirerix.home.main.common.genericTemplate.PregVAGListItem;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.view.SelectableRoundedImageView;

import java.util.HashMap;
import java.util.List;

public class VideoMoreGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<PregVAGListItem> moreList;
	private HashMap<Integer, Boolean> isSelected;
	private String subject_id;
    private String type_id;
    private String content_type;
    private String sub_title_id;

	public VideoMoreGridAdapter(Context context,String subject_id,String type_id,String sub_title_id,String content_type,List<PregVAGListItem> moreList) {
        super(context);
		this.mContext = context;
		// The list is held by reference, not copied. Later changes to it are seen by getCount and
		// getView on the next refresh.
		this.moreList = moreList;
		mInflater = LayoutInflater.from(context);
        this.subject_id = subject_id;
        this.type_id = type_id;
        this.content_type = content_type;
        this.sub_title_id = sub_title_id;
    }

	public void setSelect(HashMap<Integer, Boolean> map) {
		this.isSelected = map;
	}

	@Override
	public int getCount() {
		return moreList.size();
	}

	@Override
	public Object getItem(int position) {
		return moreList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if earlier items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent leaves the layout root's params unapplied. The holder
			// is stored as the tag so recycled views skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.pp_video_other_item, null);
			holder =  new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        final PregVAGListItem item = moreList.get(position);
        // The cover loads asynchronously with the shared album display options. A recycled
        // ImageView is simply rebound to the new item's URL.
        ImageLoader.getInstance().displayImage(item.picture,holder.iv_vag_video_pic, PregImageOption.albumPicOptions);

        holder.tv_vag_video_title.setText(item.title);

        holder.tv_vag_video_time_long.setText(item.duration);

        // The play count gets a fixed suffix appended. For example, a view_times_format of "1.2万"
        // shows as "1.2万次播放".
        holder.tv_vag_video_play_times.setText(item.view_times_format+"次播放");
        // A fresh listener is set on every bind, so a recycled cell opens the item now at this
        // position, captured as final.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PPMainModelLauncher.startVideoDetail(mContext, item.id,subject_id,sub_title_id);

            }
        });

        return convertView;
	}

    private class ViewHolder{
        SelectableRoundedImageView iv_vag_video_pic;
        TextView tv_vag_video_title;
        TextView tv_vag_video_time_long;
        TextView tv_vag_video_play_times;

        public ViewHolder(View view){
            iv_vag_video_pic = (SelectableRoundedImageView)view.findViewById(R.id.iv_vag_video_pic);
            tv_vag_video_time_long = (TextView)view.findViewById(R.id.tv_vag_video_time_long);
            tv_vag_video_play_times = (TextView)view.findViewById(R.id.tv_vag_video_play_times);
            tv_vag_video_title = (TextView)view.findViewById(R.id.tv_vag_video_title);
        }
    }

}
