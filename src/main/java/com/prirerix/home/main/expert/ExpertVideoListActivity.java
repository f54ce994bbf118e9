/*
 * Shows a paged list of one expert's videos: startActivity passes the expert id as an intent
 * extra, and onCreate reads it, wires the pull-to-refresh list and the reload screen, then
 * requests page 1 through ExpertDataController. Results arrive at ListDataCallBack, which appends
 * each page's videos to a list the adapter holds by reference, so later pages only need
 * notifyDataSetChanged. The page field is shared by the load-more listener, the reload click and
 * the callback: it is raised before a load-more request, lowered again if that request fails, and
 * checked against 1 to choose full-screen states over list footer states. Tapping a row opens the
 * video player for that row's id.
 */
package com.prirerix.home.main.expert;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.main.preg.mediamodule.VideoPlayerDetailActivity;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ExpertVideoListActivity extends BaseActivity {

    LMBPullToRefreshListView pullToRefreshListView;
    ExpertDataController expertDataController;
    ListDataCallBack listDataCallBack;

    private VideoListAdapter videoListAdapter;

    private String expertId;
    /**
     * 1-based page number sent with every request; the callback treats page 1 as the first screen
     * load.
     */
    private int page = 1;
    /**
     * The adapter is built on this same list object, so appending here is what changes what the
     * list shows.
     */
    private ArrayList<ExpertVideoListBean.VideoListBean> listBeen = new ArrayList<>();

    ClickScreenToReload clickScreenToReload;


    /**
     * Callers must go through this so the expertId extra is set; without it getStringExtra returns
     * null and null is sent as the expert id.
     */
    public static void startActivity(Context context, String expertId) {

        Intent intent = new Intent(context, ExpertVideoListActivity.class);
        intent.putExtra("expertId", expertId);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleHeaderBar().setVisibility(View.VISIBLE);

        setContentView(R.layout.activity_expert_video_list);

        // Must be set before initEvent, which registers the reload click on it.
        clickScreenToReload = getClickToReload();
        expertId = getIntent().getStringExtra("expertId");

        pullToRefreshListView = (LMBPullToRefreshListView) findViewById(R.id.prls_expert_video_list);
        expertDataController = new ExpertDataController(this);
        listDataCallBack = new ListDataCallBack();

        // Listeners are registered before the first request so a quick result or load-more event
        // finds them in place.
        initEvent();

        reqData();

        BaseTools.collectStringData(this, "21274");


    }

    private void reqData() {
        if (expertDataController != null) {
            expertDataController.getExpertVideoList(expertId, page, listDataCallBack);
        }
    }

    private void initEvent() {

        pullToRefreshListView.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore(AbsListView view, int lastVisibleItem) {

                // The page is raised before the request; onFail lowers it again, so a failed
                // request for page 3 is retried as page 3, not 4.
                page++;
                reqData();
            }
        });

        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
            @Override
            public void OnReloadClick(View v) {

                // Retries the current page unchanged; the reload screen is only put into its
                // loading, empty or failed states while page is 1.
                reqData();

            }
        });

    }


    class ListDataCallBack implements ExpertDataController.DataCallBack<ExpertVideoListBean> {

        @Override
        public void onStart() {
            // Only the first page covers the screen with the loading state; later pages use the
            // list's own load-more footer.
            if (page == 1) {
                clickScreenToReload.setVisibility(View.VISIBLE);
                clickScreenToReload.setLoading();
            }

        }

        @Override
        public void onSuccess(ExpertVideoListBean videoListBean) {
            if (videoListBean != null) {
                getTitleHeaderBar().setTitle(videoListBean.page_title);
                if (page == 1) {
                    clickScreenToReload.setVisibility(View.GONE);
                }

                // An is_last_page of 1 stops further load-more; any other value, including 0 from
                // a missing key, keeps it enabled.
                if (videoListBean.is_last_page == 1) {
                    pullToRefreshListView.setOnLoadingMoreCompelete(true);
                } else {
                    pullToRefreshListView.setOnLoadingMoreCompelete(false);
                }

                if (videoListBean.video_list != null) {
                    // Appends rather than replaces, and nothing in this class clears listBeen, so
                    // pages accumulate in request order.
                    listBeen.addAll(videoListBean.video_list);
                }
                // The adapter is created on the first success only; later successes just refresh
                // it, since it already holds listBeen.
                if (videoListAdapter == null) {
                    videoListAdapter = new VideoListAdapter(listBeen, ExpertVideoListActivity.this);
                    pullToRefreshListView.setAdapter(videoListAdapter);
                } else {
                    videoListAdapter.notifyDataSetChanged();
                }

            } else {
                // A null result on page 1 shows the empty state; on a later page it ends load-more
                // instead.
                if (page == 1) {
                    clickScreenToReload.setloadEmpty();
                } else {
                    pullToRefreshListView.setOnLoadingMoreCompelete(true);
                }

            }


        }

        @Override
        public void onFail(String errCode) {
            if (page == 1) {
                clickScreenToReload.setloadfail();
            } else {
                // Undoes the increment from onLoadingMore so the next scroll asks for the same
                // page again.
                page--;
                pullToRefreshListView.setOnLoadingMoreCompelete(false, true);
            }

        }
    }

    class VideoListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        ImageLoader imageLoader = ImageLoader.getInstance();
        List<ExpertVideoListBean.VideoListBean> beanList;


        public VideoListAdapter(List<ExpertVideoListBean.VideoListBean> list, Context context1) {
            this.beanList = list;
            this.context = context1;
            layoutInflater = LayoutInflater.from(context1);
        }

        @Override
        public int getCount() {
            return beanList == null ? 0 : beanList.size();
        }

        @Override
        public ExpertVideoListBean.VideoListBean getItem(int i) {
            return beanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            // A new row view is inflated only when none is recycled; its ViewHolder is stored as
            // the tag so recycled views skip the findViewById lookups.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.expert_video_list_item, null);
                holder = new ViewHolder(view);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            ExpertVideoListBean.VideoListBean bean =  getItem(i);
            imageLoader.displayImage(bean.picture, holder.ivVagVideoPic, PregImageOption.customImageOptions(R.drawable.default_pic, 8));
            // The server-formatted count gets the 次播放 suffix, so a view_times_format of 120 shows
            // as 120次播放.
            holder.tvVagVideoPlayTimes.setText(bean.view_times_format + "次播放");
            holder.tvVagVideoTimeLong.setText(bean.duration);
            holder.tvVagVideoTitle.setText(bean.title);

            // Copied into a final local for the listener; the listener is replaced on every bind,
            // so a recycled view never keeps an earlier row's id.
            final String videoId = bean.id;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoPlayerDetailActivity.startVideoPlayerDetailActivity(context, videoId, "", "");
                }
            });

            return view;
        }


        class ViewHolder {

            public RelativeLayout rlVideoPicParent;
            public ImageView ivVagVideoPic;
            public TextView tvVagVideoPlayTimes;
            public TextView tvVagVideoTitle;
            public TextView tvVagVideoTimeLong;

            public ViewHolder(View view) {

                rlVideoPicParent = (RelativeLayout) view.findViewById(R.id.rl_video_pic_parent);
                ivVagVideoPic = (ImageView) view.findViewById(R.id.iv_vag_video_pic);
                tvVagVideoPlayTimes = (TextView) view.findViewById(R.id.tv_vag_video_play_times);
                tvVagVideoTitle = (TextView) view.findViewById(R.id.tv_vag_video_title);
                tvVagVideoTimeLong = (TextView) view.findViewById(R.id.tv_vag_video_time_long);

            }
        }

    }

}
