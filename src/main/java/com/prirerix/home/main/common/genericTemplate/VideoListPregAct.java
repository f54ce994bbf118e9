/*
 * Shows a week-by-week list of pregnancy videos: onCreate requests the list with the activity as
 * callback, and onSuccess turns the JSON into VideoListNew sections and a ToolsBean before handing
 * both to VideoPregAdapter. Each adapter row holds a group of videos, shown through a nested
 * VideoListThreeListAdapter, and the row whose first video is marked today gets a highlight and an
 * ad slot. getTodayIndex turns that row into a flat list position. goToday and onScroll use it to
 * jump there and to toggle the floating gotoday button. Favorite add and cancel requests use the
 * adapter itself as callback, with isRequest letting only one run at a time.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.VideoInfo;
import com.prirerix.home.entity.VideoListNew;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.PinnedHeaderListView;
import com.prirerix.home.widget.SectionedBaseAdapter;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.ToolsBean;
import com.lanravo.base.view.AdvertisementView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家视频列表
 */
public class VideoListPregAct extends BaseActivity implements ErrorPagerView.OnButtonClickListener {

    private LinearLayout progress_ll;
    private ErrorPagerView error_page_ll;
    private PinnedHeaderListView listView;
    private TextView gotoday;
    private VideoPregAdapter mAdapter;
    private TextView coyeright;
    private static final int TYPE_LIST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preg_video_preg_list);

        if (getIntent() != null && "unite".equals(getIntent().getStringExtra("from"))) {
            getTitleHeaderBar().setVisibility(View.GONE);
        } else {
            getTitleHeaderBar().setVisibility(View.VISIBLE);
            getTitleHeaderBar().setTitle("专家视频");
            BaseTools.collectStringData(this, "21318");
        }
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        listView = (PinnedHeaderListView) findViewById(R.id.listView);
        gotoday = (TextView) findViewById(R.id.gotoday);
        gotoday.setOnClickListener(this);
        // The adapter is both the list adapter and its scroll listener, so onScroll can compare
        // the visible range with the today position it computed.
        mAdapter = new VideoPregAdapter(this, listView);
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(mAdapter);

        // A BB type of "1" hides the jump-to-today button here, and onScroll keeps it hidden on
        // every scroll.
        if ("1".equals(AppManagerWrapper.getInstance().getAppManger().getBBType(this))) {
            gotoday.setVisibility(View.GONE);
        } else {
            gotoday.setVisibility(View.VISIBLE);
        }

        View footer = LayoutInflater.from(this).inflate(R.layout.video_copyright, null);
        listView.addFooterView(footer);
        coyeright = (TextView) footer.findViewById(R.id.coyeright);
        error_page_ll.setOnButtonClickListener(this);
        LinkedHashMap<String, String> clientParams = new LinkedHashMap<>();
        clientParams.put("type", "3");
        // The activity is the callback here, so its own onStart, onFault and onSuccess handle this
        // load, not the adapter's favorite callbacks.
        requestData(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/video/newindex", 1, clientParams, this));
    }

    public void onClick(View v) {
        if (v.getId() == R.id.gotoday) {
            mAdapter.goToday();
        }
    }

    /**
     * 展示进度条view
     *
     * @param property 进度条状态
     */
    public void setProgressVisible(int property) {
        this.progress_ll.setVisibility(property);
    }

    /**
     * Binds one row's group of videos inside the nested list; a null group counts as empty.
     */
    class VideoListThreeListAdapter extends BaseAdapter {

        Context context;
        List<VideoInfo> videoInfos;
        LayoutInflater layoutInflater;

        public VideoListThreeListAdapter(Context context, List<VideoInfo> videoInfos) {
            this.context = context;
            this.videoInfos = videoInfos;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return videoInfos != null ? videoInfos.size() : 0;
        }

        @Override
        public VideoInfo getItem(int position) {
            return videoInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A view is inflated only when there is none to recycle; otherwise the ViewHolder
                // stored in its tag is reused.
                convertView = layoutInflater.inflate(R.layout.preg_video_list_item3, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VideoInfo videoInfo = getItem(position);
            // With no thumbnail URL, a rounded default drawable is set directly, so a recycled
            // view never keeps an older video's image.
            if (!TextUtils.isEmpty(videoInfo.thumb)) {
                imageLoader.displayImage(videoInfo.thumb, holder.contentImge, PregImageOption.customImageOptions(R.drawable.pp_defualt_pic_new_small, 8));

            } else {
                holder.contentImge.setImageDrawable(PregImageOption.getDefualtCornerDrawable(context, R.drawable.pp_defualt_pic_new_small, LocalDisplay.px2dp(8)));
            }
            setTextView(holder.contentTitle, videoInfo.title);
            // The listener is set on every bind because recycled views otherwise keep the
            // listener, and so the video id, of an earlier row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context, videoInfo.id, "", "");
                }
            });
            return convertView;
        }

        class ViewHolder {
            private LinearLayout videoLl;
            private TextView contentTitle;
            private ImageView contentImge;

            public ViewHolder(View view) {
                this.videoLl = (LinearLayout) view.findViewById(R.id.video_ll);
                this.contentTitle = (TextView) view.findViewById(R.id.content_title);
                this.contentImge = (ImageView) view.findViewById(R.id.content_imge);

            }

        }

    }

    private class VideoPregAdapter extends SectionedBaseAdapter implements LmbRequestCallBack, View.OnClickListener, AbsListView.OnScrollListener {

        private List<VideoListNew.VideoListItem> mData = new ArrayList<VideoListNew.VideoListItem>();
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private PinnedHeaderListView listView;
        protected ImageLoader imageLoader;

        private static final int TYPE_VIDEO_ADD_FAV = 1;
        private static final int TYPE_VIDEO_CANCEL_FAV = 2;
        private boolean isRequest = false;
        /**
         * Position of today's row in the flattened list, where every section header takes one slot
         * before its rows; 0 means no row is marked today.
         */
        private int todayIndex;
        /**
         * Section index and row index of today's row, used by getItemView to decide which row gets
         * the ad.
         */
        private int todaySection;
        private int todayIndexInSection;
        /**
         * Video whose favorite request is in flight, so onSuccess knows which isfav flag to flip.
         */
        private VideoInfo temp;
        private ToolsBean toolsBean;

        public VideoPregAdapter(Context context, PinnedHeaderListView listView2) {
            this.mContext = context;
            todayIndex = 0;
            todaySection = 0;
            todayIndexInSection = 0;
            mLayoutInflater = LayoutInflater.from(mContext);
            this.listView = listView2;
            imageLoader = ImageLoader.getInstance();
        }

        /**
         * 设置列表数据
         *
         * @param videoListData 视频数据
         */
        public void setData(List<VideoListNew.VideoListItem> videoListData) {
            // An empty, non-null list shows the no-content page and keeps the old data and today
            // position.
            if (videoListData != null && videoListData.size() < 1) {
                error_page_ll.showNoContentError("暂无视频");
                return;
            }
            error_page_ll.setVisibility(View.GONE);
            mData.clear();
            mData.addAll(videoListData);
            // The today position is computed before notifyDataSetChanged and goToday, so both the
            // ad placement and the scroll target use the new data.
            getTodayIndex();
            this.notifyDataSetChanged();
            goToday();
        }

        public void goToday() {
            // The offset is 43dp turned into pixels, so today's row ends up that far below the top
            // of the list rather than flush with it.
            int ph = (int) PregHomeTools.dip2px2(mContext, 43);
            if (todayIndex > 0) {
                listView.setSelectionFromTop(todayIndex, ph);
            } else {
                listView.setSelection(0);
            }
        }

        /**
         * Finds the first row whose first video has today equal to "1" and records its flat
         * position. Example: sections of 2 and 3 rows, today being section 1 row 1: section 0
         * leaves temp at 2, section 1 row 0 raises it to 3, and then todayIndex = 3 + 2 headers =
         * 5.
         */
        private void getTodayIndex() {
            int temp = 0;
            int sectionCount = 0;
            // Empty data returns before anything is reset, so the earlier today values stay in
            // place.
            if (mData == null || mData.size() == 0) {
                return;
            }
            todayIndex = 0;
            for (int x = 0; x < mData.size(); x++) {
                VideoListNew.VideoListItem vList = mData.get(x);
                // Sections with no rows do not count toward sectionCount, and so add no header
                // slot to the result.
                if (vList.video == null || vList.video.size() == 0) {
                    continue;
                }
                sectionCount++;
                for (int y = 0; y < vList.video.size(); y++) {
                    List<VideoInfo> videoList = vList.video.get(y);
                    // Empty row groups are skipped without raising temp, so they add no slot to
                    // the flat position.
                    if (videoList == null || videoList.size() <= 0) {
                        continue;
                    }
                    if ("1".equals(videoList.get(0).today)) {
                        // sectionCount already counts the current section, so every header up to
                        // and including this section's is added.
                        todayIndex = temp + sectionCount;
                        todaySection = x;
                        todayIndexInSection = y;
                        return;
                    }
                    temp++;
                }
            }
        }

        @Override
        public int getSectionCount() {

            // Each VideoListItem in mData is one section, headed by its week.
            return mData != null && mData.size() > 0 ? mData.size() : 0;
        }

        @Override
        public int getCountForSection(int section) {
            // Each entry of video is one row, which is itself a list of videos.
            return mData.get(section).video != null ? mData.get(section).video.size() : 0;
        }

        @Override
        public VideoInfo getItem(int section, int position) {
            return null;
        }

        @Override
        public long getItemId(int section, int position) {
            return 0;
        }

        @Override
        public View getItemView(int section, int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.preg_video_list_item_new, null);
                holder = new ViewHolder();
                holder.content_day = (TextView) convertView.findViewById(R.id.content_day);
                holder.dian = (ImageView) convertView.findViewById(R.id.dian);
                holder.video_ll = (WrapContentListView) convertView.findViewById(R.id.wlv_video);
                holder.v = convertView.findViewById(R.id.v);
                holder.adv_view = (AdvertisementView) convertView.findViewById(R.id.adv_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            List<List<VideoInfo>> videos = mData.get(section).video;
            // The first video of the row group decides the day label and the today styling for the
            // whole row.
            VideoInfo videoInfo = videos.get(position).get(0);
            // A fresh nested adapter is set on each bind, so the inner list always shows this
            // row's videos.
            holder.video_ll.setAdapter(new VideoListThreeListAdapter(VideoListPregAct.this, videos.get(position)));
            // With no days value the text is left as it was, so a recycled view can still show an
            // older row's day label.
            if (!TextUtils.isEmpty(videoInfo.days)) {
                holder.content_day.setText("+" + videoInfo.days + "天");
            }
            // The divider view v is shown only under the last row of a section.
            if (position == videos.size() - 1) {
                holder.v.setVisibility(View.VISIBLE);
            } else {
                holder.v.setVisibility(View.GONE);
            }
            // Ads are bound only on today's row and only once a ToolsBean has arrived; every other
            // row gets null so a recycled view drops any old ad.
            if (todaySection == section && todayIndexInSection == position && toolsBean != null) {
                holder.adv_view.bindData(toolsBean.ads);
            } else {
                holder.adv_view.bindData(null);
            }
            if ("1".equals(videoInfo.today)) {
                holder.dian.setImageResource(R.drawable.dian_yellow);
                holder.content_day.setBackgroundResource(R.drawable.video_time_dialog_yellow);
            } else {
                holder.dian.setImageResource(R.drawable.dian);
                holder.content_day.setBackgroundResource(R.drawable.video_time_dialog);
            }

            return convertView;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.preg_video_list_header, null);
            }

            TextView headerWeek = ((TextView) convertView.findViewById(R.id.header_title));
            // A null or empty week still gives a header text, built from the two fixed parts
            // around it.
            setTextView(headerWeek, "孕" + mData.get(section).week + "周");
            TextView headerDate = ((TextView) convertView.findViewById(R.id.header_date));
            setTextView(headerDate, mData.get(section).preg_date);
            if (!TextUtils.isEmpty(mData.get(section).week)) {
                try {
                    int w = Integer.parseInt(mData.get(section).week);
                    // Weeks below 13 get the early icon, 13 to 25 the interim icon and 26 to 40
                    // the late icon. At 41 and above no icon is set, so a recycled header keeps
                    // its old one.
                    if (w < 13) {
                        ((ImageView) convertView.findViewById(R.id.header_img)).setImageResource(R.drawable.preg_icon_early);
                    } else if (w < 26) {
                        ((ImageView) convertView.findViewById(R.id.header_img)).setImageResource(R.drawable.preg_icon_interim);
                    } else if (w < 41) {
                        ((ImageView) convertView.findViewById(R.id.header_img)).setImageResource(R.drawable.preg_icon_late);
                    }
                } catch (NumberFormatException e) {
                    // A week that is not a number leaves the header image unchanged and only logs
                    // the exception.
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        private class ViewHolder {
            WrapContentListView video_ll;
            TextView content_day;
            ImageView dian;
            AdvertisementView adv_view;
            View v;
        }

        /**
         * Must be called before setData so the rebuild triggered there already has the ads.
         */
        public void setToolsBean(ToolsBean toolsBean) {
            this.toolsBean = toolsBean;
        }

        @Override
        public void onClick(View v) {
            // Clicks on the view with id video_ll are ignored; any other clicked view must carry
            // its VideoInfo as its tag.
            if (v.getId() != R.id.video_ll) {
                // While a favorite request is in flight further clicks are dropped, so temp cannot
                // be overwritten before onSuccess reads it.
                if (isRequest) {
                    return;
                }
                VideoInfo info = (VideoInfo) v.getTag();
                isRequest = true;
                temp = info;
                // isfav "1" means already favorited, so the click cancels; any other value adds.
                if ("1".equals(info.isfav)) {
                    cancelFavorit(info);
                } else {
                    addFavorite(info);
                }
            }

        }

        /**
         * 添加收藏
         *
         */
        private void addFavorite(VideoInfo info) {
            LinkedHashMap<String, String> clientParams = new LinkedHashMap<String, String>();
            clientParams.put("id", info.id);
            // Type "16" is the same for add and cancel; the endpoint and the request id tell the
            // two apart.
            clientParams.put("type", "16");
            requestData(new LmbRequestRunabel(VideoListPregAct.this, TYPE_VIDEO_ADD_FAV, PregDefine.host + "/preg/favorite/addfavorite", 1, clientParams, this));
        }

        /**
         * 取消收藏
         *
         */
        private void cancelFavorit(VideoInfo info) {
            LinkedHashMap<String, String> clientParams = new LinkedHashMap<String, String>();
            clientParams.put("id", info.id);
            clientParams.put("type", "16");
            requestData(new LmbRequestRunabel(VideoListPregAct.this, TYPE_VIDEO_CANCEL_FAV, PregDefine.host + "/preg/favorite/cancelfavorite", 1, clientParams, this));
        }

        @Override
        public void onStart(int id) {
            // Also set here so the guard holds from the moment the request starts; onFault and
            // onSuccess both clear it.
            isRequest = true;
            ((VideoListPregAct) mContext).setProgressVisible(View.VISIBLE);
        }

        @Override
        public void onFault(int id, String errCode, String errMessage) {
            isRequest = false;
            ((VideoListPregAct) mContext).setProgressVisible(View.GONE);
            // Every failure, add or cancel, shows the same toast, and isfav stays unchanged.
            Toast.makeText(mContext, "收藏失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int id, String url, Map<String, String> requestParams, String jsonString) {
            isRequest = false;
            ((VideoListPregAct) mContext).setProgressVisible(View.GONE);
            try {
                JSONObject json = new JSONObject(jsonString);
                // Only ret "0" flips the flag; any other ret shows the server's msg text instead.
                if (json.has("ret") && "0".equals(json.optString("ret"))) {
                    if (id == TYPE_VIDEO_ADD_FAV) {
                        temp.isfav = "1";
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        temp.isfav = "0";
                        Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    // Refreshes the list so views bound to temp pick up the new isfav value.
                    notifyDataSetChanged();
                    return;
                }
                Toast.makeText(mContext, json.optString("msg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //section position转为全部列表的position
        private int convertFirstVisibleItem(int firstVisibleItem) {
            int firstSectionVisibleItem = firstVisibleItem;
            if (mData == null || mData.size() == 0) {
                return firstSectionVisibleItem;
            }
            int sectionCount = mData.size();
            int counter = 0;
            for (int section = 0; section < sectionCount; section++) {
                // A section whose video list is null adds no slots, not even the extra one.
                if (mData.get(section).video != null) {
                    int size = mData.get(section).video.size();
                    for (int x = 0; x < size; x++) {
                        if (counter == firstVisibleItem) {
                            firstSectionVisibleItem = counter - section;
                            return firstSectionVisibleItem;
                        }
                        counter++;
                    }
                    counter++;
                }
            }
            // If firstVisibleItem lies past every counted slot it is returned unchanged.
            return firstSectionVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            Log.d("VideoPregAdapter", "firstVisibleItem:" + firstVisibleItem);
            Log.d("VideoPregAdapter", "todayIndex:" + todayIndex);
            // The same BB type check as onCreate, repeated so that scrolling never shows the
            // button for type "1".
            if ("1".equals(AppManagerWrapper.getInstance().getAppManger().getBBType(VideoListPregAct.this))) {
                gotoday.setVisibility(View.GONE);
            } else {
                // Hides the button while today's flat position is on screen. Example:
                // firstVisibleItem 4 and visibleItemCount 3 cover 4 to 6, so todayIndex 5 hides it
                // and 7 shows it. With no today row, todayIndex 0 hides it only at the very top.
                if (todayIndex >= firstVisibleItem && todayIndex < (firstVisibleItem + visibleItemCount)) {
                    gotoday.setVisibility(View.GONE);
                } else {
                    gotoday.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStart(int id) {
        progress_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFault(int id, String errCode, String errMessage) {
        progress_ll.setVisibility(View.GONE);
        // Any fault on the list load shows the no-network page, whose button retries through
        // onButtonClickListener.
        error_page_ll.showNotNetWorkError();
    }

    @Override
    public void onSuccess(int id, String url, Map<String, String> requestParams, String jsonString) {
        progress_ll.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // opt returns the raw value, so ret must be the string "0"; data must also exist.
                if (json.has("ret") && "0".equals(json.opt("ret")) && json.has("data")) {
                    JSONObject data = json.getJSONObject("data");
                    // getJSONObject throws if preg is missing; the catch below only logs it, and
                    // the list stays as it was.
                    JSONObject preg = data.getJSONObject("preg");
                    Gson gson = new Gson();
                    VideoListNew newVideoList = gson.fromJson(preg.toString(), VideoListNew.class);
                    // tools is optional; without it toolsBean stays null and getItemView binds no
                    // ads.
                    JSONObject tools = data.optJSONObject("tools");
                    ToolsBean toolsBean = null;
                    if (tools != null) {
                        toolsBean = gson.fromJson(tools.toString(), ToolsBean.class);
                    }
                    // Set before setData so today's row is drawn with its ads on the first
                    // rebuild.
                    mAdapter.setToolsBean(toolsBean);
                    // A missing list shows no-content here, while an empty list is handled inside
                    // setData.
                    if (newVideoList != null && newVideoList.list != null) {
                        mAdapter.setData(newVideoList.list);
                        if (newVideoList.list.size() > 0) {
                            this.coyeright.setVisibility(View.VISIBLE);
                            //将版权方名称以深色突出显示
                            String coyeright = this.coyeright.getText().toString();
                            // Finds where the company name sits in the footer text, so that span
                            // alone is drawn in the darker color.
                            int companyIndex = coyeright.indexOf("示例科技有限公司");
                            int companyLength = "示例科技有限公司".length();
                            SpannableStringBuilder spannableString = new SpannableStringBuilder(coyeright);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), companyIndex, companyIndex + companyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            this.coyeright.setText(spannableString);
                        }
                    } else {
                        error_page_ll.showNoContentError("暂无视频");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onButtonClickListener() {
        error_page_ll.setVisibility(View.GONE);
        LinkedHashMap<String, String> clientParams = new LinkedHashMap<>();
        // Retries the list load with the activity as callback again, so the same onStart, onFault
        // and onSuccess handle the result.
        requestData(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/video/newindex", 1, clientParams, this));
    }

    /**
     * Null or empty values show an empty string, so a recycled view drops its old text; other
     * values go through PregHomeTools.stringFilter first.
     */
    private void setTextView(TextView tv, String value) {
        if (TextUtils.isEmpty(value)) {
            tv.setText("");//没有默认显示空字符串
        } else {
            tv.setText(PregHomeTools.stringFilter(value));
        }
    }
}
