/*
 * Shows a paged, pull-to-refresh list of reports for one try_id and catid, with a header image and
 * a goods title. startIntance puts both ids into the Intent, and onCreate reads them and builds
 * the views before calling loadData. loadData fetches one page on executorService and posts the
 * outcome to updateHandler, which runs on the UI thread. The handler fills arrayList, the same
 * list the adapter reads, and switches between the empty, failed, loading and no-more states.
 * currentPage, isLoadMore and isLastPage are the shared paging state: reaching the bottom raises
 * currentPage, pulling down resets it to 1, and each result decides isLastPage.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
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

import com.lanravo.MaMaHelp.PullToRefreshListView;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;

/**
 * 精华帖子 试用报告 列表表
 */
public class TryoutReportListActivity extends BaseActivity{
	public static final String TAG = "TryOutCenterEssenceFragment";
	private ImageView headImg;
	PullToRefreshListView listView;
	private ArrayList<TryoutReport> arrayList = new ArrayList<TryoutReport>();
	TryoutReportListAdapter tryoutadpter;
	
	private Context context;
	
	/**
	 * Rows requested per page; the handler treats a page with fewer than 20 rows as the last one.
	 */
	private final int pageSize = 20;
	/**
	 * True while a next-page request is in flight, so a second scroll to the bottom does not start
	 * another; every handler message clears it.
	 */
	private boolean isLoadMore;
	private boolean isLastPage = false;
	/**
	 * 1-based page number, read by loadData on the worker thread; page 1 replaces the list and
	 * higher pages append to it.
	 */
	private int currentPage = 1;
	LinearLayout loading;
	LinearLayout llpreLoading;
	LinearLayout llLoadingFailed;
	LinearLayout nomoreload;
	ClickScreenToReload clickScreenToReload;
	boolean isRefreshing;
	LayoutInflater mInflater;
	
	private String try_id;
	private String catid;
	
	/**
	 * Does nothing when context is null; only the two ids are passed, so the goods_name and img
	 * extras read later stay unset.
	 */
	public static void startIntance(Context context, String tryId, String catId)
	{
	    if (context != null)
	    {
	        Intent intent = new Intent(context, TryoutReportListActivity.class);
	        intent.putExtra("try_id", tryId);
	        intent.putExtra("catid", catId);
	        context.startActivity(intent);
	    }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.lmall_tryout_essence_report_list);
		try_id = getIntent().getStringExtra("try_id");
		if(TextUtils.isEmpty(try_id))
		{
			showShortToast("try_id 为空!");
			finish();
		}
		catid = getIntent().getStringExtra("catid");
		String goods_name = getIntent().getStringExtra("goods_name");
		initGoodsNameTitle(goods_name); 
		// initViews must run before loadData, because updateHandler and the header callback touch
		// the views it creates.
		initViews();
		loadData();
	}
	
	/**
	 * Created on the UI thread, so messages sent from the worker are handled there. Each message
	 * first ends any refresh or load-more and hides every footer row; what 0 then means no rows or
	 * an error, and what 1 carries the page's list in obj.
	 */
	private Handler updateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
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
				// With nothing on screen yet, the full-screen reload view replaces the list and a
				// tap reloads from page 1; on later pages the footer shows the failed row, whose
				// tap retries the same currentPage.
				if(currentPage == 1){
					clickScreenToReload.setloadEmpty();
					clickScreenToReload.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					listView.onRefreshComplete();
					clickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
						
						@Override
						public void OnReloadClick(View v) {
							currentPage = 1;
							loadData();
						}
					});
				} else {
					loading.setVisibility(View.VISIBLE);
					llpreLoading.setVisibility(View.GONE);
					llLoadingFailed.setVisibility(View.VISIBLE);
					TextView textView = (TextView) llLoadingFailed
							.findViewById(R.id.tvLoadingFailed);
					textView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loadData();
						}
					});
				}
				break;
			case 1:
				ArrayList<TryoutReport> tryoutarrayList = (ArrayList<TryoutReport>) msg.obj;
				if(currentPage == 1){
					// Example: 13 rows gives isLastPage true and 20 rows gives false, so a full
					// final page leads to one more request, which comes back empty and lands in
					// case 0.
					isLastPage = tryoutarrayList.size() >= 20 ? false : true;
					// Clearing first makes a refresh replace the old rows instead of duplicating
					// them.
					arrayList.clear();
					arrayList.addAll(tryoutarrayList);
					tryoutadpter.notifyDataSetChanged();
				}else if (currentPage > 1){
					isLastPage = tryoutarrayList.size() >= 20 ? false : true;
					arrayList.addAll(tryoutarrayList);
					if (tryoutadpter != null) {
						tryoutadpter.notifyDataSetChanged();
					}
				}
				// Leaves the footer visible with only the no-more row, so no further loads are
				// offered.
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
	private void loadData() {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					Message message = new Message();
					// Blocking call on the worker thread; any exception here, including a null
					// reportData, falls to the catch and is reported as what 0.
					final TryoutReportList reportData = TryoutNetManager.loadEssenceReports(TryoutReportListActivity.this, try_id, catid, currentPage, pageSize);
					// Only the first page updates the header image and title, and only when info
					// is present; the view changes go through runOnUiThread.
					if(currentPage == 1 && reportData.info != null){//设置头部信息
						TryoutReportListActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(!TextUtils.isEmpty(reportData.info.img)){
									imageLoader.displayImage(reportData.info.img,headImg);
								}
								if(!TextUtils.isEmpty(reportData.info.goods_name)){
									initGoodsNameTitle(reportData.info.goods_name);
								}
							}
						});
					}
					ArrayList<TryoutReport> reportarrayList = reportData.goods;
					// A null or empty goods list is reported the same way as an error.
					if (reportarrayList!=null && reportarrayList.size()>0) {
						message.what = 1;
						message.obj = reportarrayList;
						updateHandler.sendMessage(message);
					}else{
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
		// Stores the screen size in the inherited width and height fields.
		Point screen = Tools.getScreenSize(context);
		mScreenWidth = screen.x;
		mScreenHeight = screen.y;
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mInflater = getLayoutInflater();
		// initHeadView needs mInflater and listView, so both are set just before it runs.
		initHeadView();
		tryoutadpter = new TryoutReportListAdapter(context,emojiGetter, arrayList);
		listView.setAdapter(tryoutadpter);
		clickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on any scroll-state change while the last position is visible, and that
				// position counts the header and footer rows. The page number is raised before
				// loadData, so the worker asks for the next page.
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&&!isLastPage && !isLoadMore) {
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
		listView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Back to page 1, so the handler replaces the list rather than appending to it.
				currentPage = 1;

				loadData();
				isRefreshing = true;
			}
		});
		// The full-screen loading view covers the list until the first handler message swaps the
		// list back in.
		clickScreenToReload.setLoading();
		clickScreenToReload.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// The footer's rows are inflated once here and only toggled by the handler and the scroll
		// listener.
		loading = (LinearLayout) mInflater.inflate(
				R.layout.lmall_generic_loading, null);
		llpreLoading = (LinearLayout) loading.findViewById(R.id.llPreLoading);
		llLoadingFailed = (LinearLayout) loading
				.findViewById(R.id.llLoadingFailed);
		nomoreload = (LinearLayout) loading
				.findViewById(R.id.foot_layout_no_more);
		listView.addFooterView(loading);
	}
	private void initHeadView(){
		View headLayout = mInflater.inflate(R.layout.lmall_tryout_essence_report_head_item, null);
		headImg = (ImageView)headLayout.findViewById(R.id.ivGoods);
		listView.addHeaderView(headLayout);
		// When catid is "2", opens the apply screen with the extra tryId and logs "4"; otherwise
		// it opens the second-grab screen with goodsid and logs "3". Event "6" is logged in both
		// cases.
		headLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//4本期商品申请试用  3二元购 
				if("2".equals(catid)){
					AnalyticsEvent.myAppliedAnalyticsEvent(context, "4");
					Intent intent = new Intent(context,TryOutGoodsDetailApplyTryOutAct.class);
					intent.putExtra("tryId", try_id);
					context.startActivity(intent);
				}else{
					AnalyticsEvent.myAppliedAnalyticsEvent(context, "3");
					Intent intent = new Intent(context,TryOutGoodsDetailSecondGrabAct.class);
					intent.putExtra("goodsid", try_id);
					context.startActivity(intent);
				}
				AnalyticsEvent.tryoutESSENCEAnalyticsEvent(context, "6");
			}
		});
		// Shows the img extra at once; page 1's info.img replaces it when present.
		String img_url = getIntent().getStringExtra("img");
		imageLoader.displayImage(img_url, headImg);
	}
	/**
	 * Example: "Cream" gives "Cream试用报告", while null or empty gives just "试用报告".
	 */
	private void initGoodsNameTitle(String goods_name) {
		if(TextUtils.isEmpty(goods_name)){
			initTitle("试用报告");
		}else{
			initTitle(goods_name+"试用报告");
		}
	}
}
