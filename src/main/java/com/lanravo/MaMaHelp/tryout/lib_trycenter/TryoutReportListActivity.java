/*
 * Shows a paged, pull-to-refresh list of reports for one trial item, with a header image that
 * opens the item's detail page. loadData runs each page request on the inherited executorService
 * and posts the outcome to updateHandler. A message with what 1 carries the rows, and what 0 means
 * an empty page or a failure. The scroll listener, the refresh listener and the handler share
 * currentPage, isLoadMore and isLastPage, and arrayList is the same list the adapter reads.
 * initViews must run before loadData, because the handler touches the list, the reload screen and
 * the footer that initViews creates.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

public class TryoutReportListActivity extends LmbBaseActivity {
	private Context context;
	private ImageView headImg;
	private String try_id,catid;
	public static final String TAG = "TryOutCenterEssenceFragment";
	TryoutReportListAdapter tryoutadpter;
	LMBPullToRefreshListView listView;
	ClickScreenToReload clickScreenToReload;
	boolean isRefreshing;
	private ArrayList<TryoutReport> arrayList = new ArrayList<TryoutReport>();
	LayoutInflater mInflater;
	private boolean isLoadMore;
	LinearLayout loading, llpreLoading, llLoadingFailed, nomoreload;
	private int pageSize = 20;
	private boolean isLastPage = false;
    private int currentPage = 1;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler updateHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
            // Every result first clears the busy flags and hides all loading states, so each
            // branch below starts from the same view state.
            isRefreshing = false;
            isLoadMore = false;
			clickScreenToReload.setloadEnd();
			clickScreenToReload.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete();

            loading.setVisibility(View.GONE);
            llpreLoading.setVisibility(View.GONE);
            llLoadingFailed.setVisibility(View.GONE);

			switch (msg.what) {
                case 0:
                    if (currentPage == 1){//第一页加载失败才用这个
                        clickScreenToReload.setloadEmpty();
                        clickScreenToReload.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        listView.onRefreshComplete();

                        clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {

                            @Override
                            public void OnReloadClick(View view) {
                                currentPage = 1;
                                loadData();
                            }
                        });
                    }else {
                        // On later pages, an empty page and a failed request both land here and
                        // show the failure row in the footer. Tapping that row calls loadData with
                        // currentPage unchanged, so the same page is requested again.
                        loading.setVisibility(View.VISIBLE);
                        llpreLoading.setVisibility(View.GONE);
                        llLoadingFailed.setVisibility(View.VISIBLE);
                        TextView tvRefresh = (TextView) llLoadingFailed.findViewById(R.id.tvLoadingFailed);
                        tvRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }
				break;
				case 1:
	                ArrayList<TryoutReport> arraycache = (ArrayList<TryoutReport>) msg.obj;
	                if (currentPage == 1) {//数据是刷新
	                    // With pageSize 20, a first page of 13 rows sets isLastPage and shows the
	                    // no-more row. A full page of 20 leaves paging on, and if the next page
	                    // comes back empty it goes to what 0 instead.
	                    isLastPage = arraycache.size() < pageSize;
	                    arrayList.clear();
	                    arrayList.addAll(arraycache);
	                    tryoutadpter.notifyDataSetChanged();
	                } else if (currentPage > 1) {
	                    isLastPage = arraycache.size() < pageSize;
	                    arrayList.addAll(arraycache);
	                    if (tryoutadpter != null)
	                        tryoutadpter.notifyDataSetChanged();
	                }
	                if (isLastPage) {
	                    loading.setVisibility(View.VISIBLE);
	                    llpreLoading.setVisibility(View.GONE);
	                    llLoadingFailed.setVisibility(View.GONE);
	                    nomoreload.setVisibility(View.VISIBLE);
	                }
				break;
				
			}
		}
	};
	/**
	 * Does nothing on a null context. Only try_id and catid go into the intent, not goods_name or
	 * img, so onCreate sets the default title until page 1's info replaces it.
	 */
	public static void startIntance(Context context, String try_id, String catid) {
		if (context != null) {
			Intent intent = new Intent(context, TryoutReportListActivity.class);
			intent.putExtra("try_id", try_id);
			intent.putExtra("catid", catid);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.lmall_tryout_essence_report_list);
		try_id = getIntent().getStringExtra("try_id");
		if(TextUtils.isEmpty(try_id)){
			showShortToast("try_id 为空!");
			finish();
		}
		catid = getIntent().getStringExtra("catid");
		String goodsname = getIntent().getStringExtra("goods_name");
		initGoodsNameTitle(goodsname);
		initViews();
		loadData();
	}

	private void loadData(){
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Message msg = new Message();
					final TryoutReportList reportData = TryoutNetManager.loadEssenceReports(TryoutReportListActivity.this, try_id, catid, currentPage, pageSize);
					//上部的用品信息
					if (currentPage == 1) {
						// Header info is applied only for page 1, and through runOnUiThread
						// because this code runs off the main thread. The image and title change
						// only when the server sends non-empty values.
						if (reportData.info != null){
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									TryoutReportInfo info = reportData.info;
									if (!TextUtils.isEmpty(info.img)){
										imageLoader.displayImage(info.img, headImg);
									}
									if (!TextUtils.isEmpty(info.goods_name)){
										initGoodsNameTitle(info.goods_name);
									}
								}
							});
						}
					}
					ArrayList<TryoutReport> arraycache = reportData.goods;
					
					// A null or empty goods list is treated like a failure and sent as what 0.
					if (arraycache != null && arraycache.size() > 0) {
						msg.what = 1;
						msg.obj = arraycache;
						updateHandler.sendMessage(msg);
					} else {

						updateHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					updateHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void initViews() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		listView = (LMBPullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mInflater = getLayoutInflater();
		initHeadView();
		tryoutadpter = new TryoutReportListAdapter(this, arrayList);
		listView.setAdapter(tryoutadpter);
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when the scroll state changes while the last row is showing, a count that
				// includes the header and footer, and more pages remain. isLoadMore blocks a
				// second request until the handler clears it.
				if (view.getLastVisiblePosition() == (view.getCount() - 1) && !isLastPage) {
					if (isLoadMore)
						return;
					currentPage++;
					isLoadMore = true;
					loadData();
					loading.setVisibility(View.VISIBLE);
					llpreLoading.setVisibility(View.VISIBLE);
					llLoadingFailed.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		listView.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
                // Pull to refresh restarts at page 1, so the handler replaces rows instead of
                // appending them.
                currentPage = 1;
				loadData();
				isRefreshing = true;
			}
		});
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// The footer holds the preloading, loading-failed and no-more rows, which the scroll
		// listener and the handler show and hide.
		loading = (LinearLayout) mInflater.inflate(R.layout.lmall_generic_loading, null);
		llpreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
		llLoadingFailed = (LinearLayout) loading.findViewById(R.id.llLoadingFailed);
		nomoreload = (LinearLayout)loading.findViewById(R.id.foot_layout_no_more);
		listView.addFooterView(loading);
	}

	private void initHeadView() {
		View headView = mInflater
				.inflate(R.layout.lmall_tryout_essence_report_head_item, null);
		headImg = (ImageView) headView.findViewById(R.id.ivGoods);
		listView.addHeaderView(headView);

		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A catid of "2" opens one detail screen with the id as tryId, and any other value
				// opens the other screen with it as goodsid. Each branch sends its own analytics
				// code, and then both send a shared one.
				if ("2".equals(catid)) {
					AnalyticsEvent.myAppliedAnalyticsEvent(context, "4");
					Intent intent = new Intent(context,
							TryOutGoodsDetailApplyTryOutAct.class);
					intent.putExtra("tryId", try_id);
					context.startActivity(intent);
				} else {

					AnalyticsEvent.myAppliedAnalyticsEvent(context, "3");
					Intent intent = new Intent(context,
							TryOutGoodsDetailSecondGrabAct.class);
					intent.putExtra("goodsid", try_id);// 商品ID
					context.startActivity(intent);

				}
				AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "6");
			}
		});
		// The first header image comes from the intent's img extra; page 1's info may replace it
		// later.
		String img = getIntent().getStringExtra("img");
		imageLoader.displayImage(img, headImg);
	}

	private void initGoodsNameTitle(String goodsname) {
		// An empty name gives the plain title; otherwise the name goes in front, so "X" becomes
		// "X试用报告".
		if(TextUtils.isEmpty(goodsname)){
			getTitleHeaderBar().setTitle("试用报告");
		}else{
			getTitleHeaderBar().setTitle(goodsname + "试用报告");
		}
	}
}
