/*
 * Shows a grid of task entries, each with a title, an icon, an optional corner badge and a lock
 * state. changeData copies the caller's entries into the adapter's own list and pads it with nulls
 * to a multiple of five. getView turns each null into a blank white 75dp cell. For real entries it
 * fills a recycled ViewHolder: entry id 4 also gets a time tip or a month/day label, images load
 * through imageLoader, and locked entries get a state icon and a different title colour.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainTopNamesBean;
import com.prirerix.home.utils.PregImageOption;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;

import java.util.ArrayList;
import java.util.List;

public class PPFetusTodayTaskAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Adapter-owned list that changeData clears and refills in place rather than replacing, so it
     * may end with null padding entries that getView draws as blanks.
     */
    private List<PPFetusMainTopNamesBean> mList = new ArrayList<>();

    public PPFetusTodayTaskAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty input is ignored entirely, so the previous contents stay on screen and no
     * refresh is sent.
     */
    public void changeData(List<PPFetusMainTopNamesBean> mList) {
        if(mList != null && mList.size() > 0) {
            this.mList.clear();
            this.mList.addAll(mList);
            // Pads the list up to the next multiple of five so the last row of cells is full; for
            // example 7 entries give mod 2 and diff 3, making 10 entries with 3 trailing nulls,
            // while 10 entries get no padding.
            int mod = mList.size()%5;
            if(mod != 0) {
                int diff = 5-mod;
                for(int i = 0; i < diff; i++) {
                    this.mList.add(null);
                }
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PPFetusMainTopNamesBean getItem(int position) {
        if (position > mList.size()) {
            return null;
        } else {
            return mList.get(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pp_fetus_today_task_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Padding slots yield null here, which selects the blank-cell branch below.
        final PPFetusMainTopNamesBean bean = getItem(position);
        if (bean == null) {
            // The blank cell is a fresh ImageView built for this position and returned in place of
            // convertView, sized to full width and 75dp high with a white background.
            ImageView iView = new ImageView(mContext);
            iView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(75)));
            iView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            return iView;
        }

        // Only entry id 4 shows the month/day label; all other ids hide both text views.
        if(bean.id == 4 ) {
            // A non-empty time_tip wins and is shown at size 10 in the day view; this branch
            // leaves both views' visibility as the last binding set it.
            if(!TextUtils.isEmpty(bean.time_tip)){
                viewHolder.pp_fetus_day.setTextSize(10);
                viewHolder.pp_fetus_day.setText(bean.time_tip);
            }else if(bean.next_time != null &&  bean.next_time.contains("-")){
                String [] times = bean.next_time.split("-");
                viewHolder.pp_fetus_day.setTextSize(13);
                if(times != null && times.length==2){
                    viewHolder.pp_fetus_month.setVisibility(View.VISIBLE);
                    viewHolder.pp_fetus_day.setVisibility(View.VISIBLE);
                    viewHolder.pp_fetus_month.setText(times[0]+"月");
                    viewHolder.pp_fetus_day.setText(times[1]);
                }else{
                    viewHolder.pp_fetus_month.setVisibility(View.GONE);
                    viewHolder.pp_fetus_day.setVisibility(View.GONE);
                }
            }
        }else{
            viewHolder.pp_fetus_month.setVisibility(View.GONE);
            viewHolder.pp_fetus_day.setVisibility(View.GONE);
        }

        // Any exception while binding text, images or lock state is swallowed, and the row is
        // returned as far as it got.
        try {

            if (bean.name != null) {
                viewHolder.mTitle.setText(bean.name);
            }

            imageLoader.displayImage(bean.icon, viewHolder.mIcon, PregImageOption.noImageOptions);

            //右上角 角标
            if (!TextUtil.isEmpty(bean.bevel_icon)) {
                final ViewHolder holder2 = viewHolder;
                // The badge bitmap is loaded asynchronously; the callback writes into the captured
                // holder, and only a non-null bitmap changes the badge view.
                imageLoader.loadImage(bean.bevel_icon, OptionsManager.optionsPicAd, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(loadedImage != null) {
                            try {
                                int w = LocalDisplay.dp2px(45);
                                holder2.pp_fetus_today_task_jiao_icon.getLayoutParams().width = w;
                                // Fixes the badge width at 45dp and scales the height by the
                                // bitmap's aspect ratio; for example a 90x60 bitmap on a screen
                                // where 45dp is 135px gets 60*135/90 = 90px height.
                                holder2.pp_fetus_today_task_jiao_icon.getLayoutParams().height = loadedImage.getHeight()*w/loadedImage.getWidth();
                                holder2.pp_fetus_today_task_jiao_icon.setImageBitmap(loadedImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            // is_lock equal to 1 shows the uncompleted state icon and the color_line_ccc title
            // colour; any other value hides the icon and uses text_color_555.
            if(bean.is_lock == 1) {
                viewHolder.mState.setVisibility(View.VISIBLE);
                viewHolder.mState.setImageResource(R.drawable.pp_task_list_item_uncompleted);
                viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.color_line_ccc));
            } else {
                viewHolder.mState.setVisibility(View.GONE);
                viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.text_color_555));

            }
        } catch (Exception e) {}

        return convertView;
    }

    private class ViewHolder {
        public TextView mTitle;
        public ImageView mState;
        public ImageView mIcon;
        public ImageView pp_fetus_today_task_jiao_icon;
        public TextView pp_fetus_month;
        public TextView pp_fetus_day;

        /**
         * Looks up the six child views once per inflated row so recycled rows skip findViewById.
         */
        public ViewHolder(View convertView) {
            mTitle = (TextView) convertView.findViewById(R.id.pp_fetus_today_task_item_text);
            mState = (ImageView) convertView.findViewById(R.id.pp_fetus_today_task_item_state);
            mIcon = (ImageView) convertView.findViewById(R.id.pp_fetus_today_task_item_icon);
            pp_fetus_today_task_jiao_icon = (ImageView) convertView.findViewById(R.id.pp_fetus_today_task_jiao_icon);
            pp_fetus_month = (TextView) convertView.findViewById(R.id.pp_fetus_month);
            pp_fetus_day = (TextView) convertView.findViewById(R.id.pp_fetus_day);
        }
    }
}
