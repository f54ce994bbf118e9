/*
 * Builds one scrolling list for a mall special-sale page and keeps it paged, sorted and animated.
 * doBackgroundLoad fetches the first page of sale data. onCreateViewCompletely turns it into data
 * holders through getData and feeds them to a lazy-loading adapter. The adapter's callback fetches
 * later pages and, for sort type "1", moves on to a hot-goods list once a sale page comes back
 * short. A floating tag bar (llTags) mirrors the tag row inside the list. Tapping either row runs
 * loadSellingItems, which swaps the item holders in place and updates both rows and mType.
 * Broadcasts and the lifecycle methods start and stop the banner slider and the seckill countdown
 * held by holders.
 */
package com.lanravo.MaMaMall;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.util.AsyncWeakTask;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingAdDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingAnnouncementBarDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingEntranceDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingGapDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingHottestGoodsDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingOneEntranceDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingSecKillDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingTagsDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.SpecialSellingTwoSpecialDataHolder;
import com.lanravo.mallLib.MaMaHelp.DataHolder.TodayHottestGoodsTitleDataHolder;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SellingItem;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.ui.GenericAutoRefreshAdapter;
import com.lanravo.mallLib.MaMaMall.ui.LMListView;
import com.lanravo.mallLib.view.Utilities;
import com.lanravo.mallLib.view.slider.SliderLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialSellingFragment extends BaseLoadFragment {
	public static final String TAG = SpecialSellingFragment.class.getSimpleName();
	/**
	 * Broadcast action that hides the floating tag bar and smooth-scrolls the list back to its
	 * first row; handled by the receiver built in initReceiver.
	 */
	public static final String ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT = "android.intent.action.ListBackTopForSpecialSellingFragment";
	public static final String ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING = "android.intent.action.Current_Fragment_Is_SpecialSelling"; // 当前fragment是SpecialSellingFragment的Action
	private LMListView lv;
	private GenericAutoRefreshAdapter mAdapter;
	/**
	 * Image display options shared by every holder built in this fragment, for both the first page
	 * and later loads.
	 */
	private DisplayImageOptions mDefalutOptions = Utilities.createNoRoundedDisplayImageOptions(R.drawable.lmall_goodspicloadinglit, true, true);
	private BroadcastReceiver mReceiver;
	private ImageView ivBackTop;
	/**
	 * Floating copy of the tag row, found in initTags; the scroll listener shows it while the row
	 * just above the first visible one is the tags holder or a sale item.
	 */
	private View llTags;
	/**
	 * Set from the boolean "isShow" extra of the current-fragment broadcast; onResume only
	 * restarts the banner slider while this is true.
	 */
	private boolean isShowCurFragment = true; // 当前fragment是否显示
	/**
	 * Holds "1", "2" or "3", matching the three tags. Only "1" chains into the hot-goods list in
	 * onLoad. It changes only when a tag load finishes, in either its success or its failure path.
	 */
	private String mType = "1"; // 列表排序类型
	/**
	 * True while pages come from the sale list. It is cleared when a sale page returns fewer than
	 * 20 items, so later loads go to the hot-goods list. A loadType 0 load or a successful switch
	 * to tag "1" sets it again.
	 */
	public boolean isLoadSelling = true; // 判断是否加载远商品列表
	/**
	 * Filled in doBackgroundLoad and broadcast in onCreateViewCompletely; it stays null if the
	 * car-number request threw.
	 */
	private String mCarNum;

	/**
	 * Receives the SpecialSelling returned by doBackgroundLoad and builds the page from it. The
	 * first page's holders come straight from that result, and later pages come through the
	 * adapter's load callback.
	 */
	@Override
	protected View onCreateViewCompletely(Serializable result, final LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		final SpecialSelling selling = (SpecialSelling) result;
		View view = inflater.inflate(R.layout.lmall_specialselling, null);
		lv = (LMListView) view.findViewById(R.id.listView);
		ivBackTop = (ImageView) view.findViewById(R.id.ivBackTop);
		// The back-top button jumps to row 0 without animation. The broadcast path scrolls
		// smoothly instead. Both paths hide the floating tag bar.
		ivBackTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llTags.setVisibility(View.GONE);
				((ListView)lv.getRefreshableView()).setSelection(0);
			}
		});
		// The anonymous subclass overrides the success, failure and before-load hooks so the
		// footer state follows the number of item holders each load returned.
		mAdapter = new GenericAutoRefreshAdapter(getActivity(), new GenericAutoRefreshAdapter.LoadCallback() {

			// Builds the holders for one load. When loadType is 0, or the sale list is still being
			// paged, it fetches sale page `page` with the current mType and converts it with
			// getData. After that, for sort "1" only, it may append hot goods.
			@Override
			public List<DataHolder> onLoad(int page, int loadType) throws Exception {
				List<DataHolder> holders = null;
				int curPage = 0;
				if (loadType == 0 || isLoadSelling) {
					isLoadSelling = true;
					SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), String.valueOf(page), "main", loadType, mType);
					// A sale page counts as the last one when it holds fewer than 20 items. The
					// adapter page is then reset to 0 and hot goods start at page 1 in this same
					// call. Example: page 3 returns 12 items, so 12 item holders are followed by
					// the hot-goods title and the first hot-goods page.
					if (selling.sellingItems == null || selling.sellingItems.isEmpty() || selling.sellingItems.size() < 20) {
						mAdapter.setPage(0);
						isLoadSelling = false;
						curPage = 1;
					}
					holders = getData(selling, page);
				} else {
					// Once the sale list is exhausted, the adapter's page number is used directly
					// as the hot-goods page number.
					curPage = page;
				}
				
				// Hot goods are only appended for sort "1". With sorts "2" and "3", an exhausted
				// sale list yields null here on later loads.
				if (!isLoadSelling && "1".equals(mType)) {
					if (holders == null) {
						holders = new ArrayList<DataHolder>();
					}
					// A failing hot-goods request is caught, so the sale holders already built in
					// this call are still returned.
					try {
						ArrayList<SpecialSelling.TodayHotGoods> goodses = MallNetManager.loadTodayHottestGoodses(getActivity(), curPage + "");
						// The hot-goods title holder is added only with the first hot-goods page,
						// so it appears once in the list.
						if (curPage == 1) {
							holders.add(new TodayHottestGoodsTitleDataHolder());
						}
						int i = 0;
						for(SpecialSelling.TodayHotGoods goods : goodses) {
							i++;
							holders.add(new SpecialSellingHottestGoodsDataHolder(goods, mDefalutOptions));
							if ("lmbang".equals("lamall")) {
								String title = "hot|" + i + "|" + goods.goods_id + "|0";
								Tools.collectMamaMallPageStringData(AppManagerWrapper.getInstance().getmApplication(), title);
							} 
						}
					}catch(Exception e) {
						
					}
				}
				// Null is possible only when loadType is not 0, the sale list is exhausted and
				// mType is not "1"; onSuccess treats that as no more data.
				return holders;
			}
		}, 14) {
			
			// Counts only sale-item and hot-goods holders, because the page-1 headers (banner,
			// entrance, bar, seckill, ads, tags) must not affect paging. Fewer than 20 counted
			// holders shows the no-more footer. Example: 12 sale items plus 20 hot goods counts
			// 32, so paging stays open.
			@Override
			protected void onSuccess(int loadType, int loadCount, List<DataHolder> dataHolders) {
				if (loadType == 0) {
					int count = 0;
					for(DataHolder holder : dataHolders) {
						if (holder instanceof SpecialSellingDataHolder) {
							count += 1;
						}else if (holder instanceof SpecialSellingHottestGoodsDataHolder) {
							count += 1;
						}
					}
					
					if (count < 20) {
						setNoMore(true);
						lv.showFootViewWhenNoMore("木有更多了哟");
					}else {
						setNoMore(false);
						lv.showFootView();
					}
				}else {
					// On non-zero load types, a null or empty result ends paging immediately, with
					// no counting.
					if (dataHolders == null || dataHolders.isEmpty()) {
						setNoMore(true);
						lv.showFootViewWhenNoMore("木有更多了哟");
					}else {
						int count = 0;
						for(DataHolder holder : dataHolders) {
							if (holder instanceof SpecialSellingDataHolder) {
								count += 1;
							}else if (holder instanceof SpecialSellingHottestGoodsDataHolder) {
								count += 1;
							}
						}
						if (count < 20) {
							setNoMore(true);
							lv.showFootViewWhenNoMore("木有更多了哟");
						}else {
							setNoMore(false);
							lv.showFootView();
						}
					}
				}
			}
			
			// Only loadType 1 gets a retry footer, which is wired back to this adapter. Other load
			// types fail without any footer change.
			@Override
			protected void onFailure(int loadType) {
				if (loadType == 1) {
					lv.showFootViewRetryLoad(this);
				}
			}

			// Before a loadType 0 load, stops the countdown of the first seckill holder found.
			// getData adds at most one seckill holder per first-page result, so breaking after the
			// first match is enough.
			@Override
			protected void onBeforeLoad(int loadType) {
				if (loadType == 0) {
					int count = getCount();
					for(int i = 0; i < count; i++) {
						DataHolder holder = queryDataHolder(i);
							if (holder instanceof SpecialSellingSecKillDataHolder) {
								SpecialSellingSecKillDataHolder sHolder = (SpecialSellingSecKillDataHolder) holder;
								sHolder.stopCountDownTimer();
								break;
							}
					}
					
				}
			}
			
		};
		// Lazy loading is bound with 20 as its size argument and pull-to-refresh disabled.
		// Pull-from-start is enabled two seconds later by the postDelayed below.
		mAdapter.bindLazyLoading(lv, 20, PullToRefreshBase.Mode.DISABLED);
		// Page 1 was already fetched by doBackgroundLoad, so the adapter's counter is set to 1
		// before its holders are added.
		mAdapter.setPage(1);
		List<DataHolder> holders = getData(selling, 1);
		
		mAdapter.addDataHolders(holders);
		lv.setAdapter(mAdapter);
		
		if (!"lmbang".equals("lamall")) {
			// Passes the car number fetched in doBackgroundLoad to whichever receiver handles the
			// RefreshCarNum action; the value may be null.
			Intent intent = new Intent();
			intent.putExtra("carnum", mCarNum);
			intent.setAction("android.intent.action.RefreshCarNum");
			getActivity().sendBroadcast(intent);
		}
		
		// The receiver registered here is unregistered in onDestroyView. initTags must run after
		// lv is assigned, because it installs lv's scroll listener.
		initReceiver();
		initTags(view);
		view.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}, 2000L);
		return view;
	}
	
	/**
	 * Converts one SpecialSelling into holders in display order. On page 1 the order is: banner,
	 * entrance, announcement bar, tops, seckill with a gap, and type-"6" ads each followed by a
	 * gap. Pages 0 and 1 then get the tags holder, and every page gets one holder per sale item.
	 */
	private List<DataHolder> getData(SpecialSelling selling, int page) {
		List<DataHolder> holders = new ArrayList<DataHolder>();
		if (page == 1) { // 第一页带轮播广告，入口，专栏，秒杀，活动
			// 轮播广告位
			if (selling.banners != null && selling.banners.size() > 0) {
				// The banner holder is the first holder added, so it sits at adapter position 0.
				// onPause, onResume, onDestroyView and the receiver look for it there to drive the
				// slider. Without banners, those slider calls do nothing.
				holders.add(new SpecialSellingAdDataHolder(selling.banners, mDefalutOptions));
			}
			// 入口
			if (selling.entrance != null && selling.entrance.size() == 5) {
				// 添加入口
				holders.add(new SpecialSellingEntranceDataHolder(selling.entrance, mDefalutOptions));
			}
			  // The announcement bar needs a non-empty list; an empty or null bars list adds
			  // nothing.
			  if (selling.bars != null && !selling.bars.isEmpty()) {
				  holders.add(new SpecialSellingAnnouncementBarDataHolder(selling.bars));
			  }
                // Tops are only null-checked, so an empty tops collection still adds a holder.
                if (selling.tops != null){
                    holders.add(new SpecialSellingTwoSpecialDataHolder(selling.tops, mDefalutOptions));
                }
			// 秒杀
			if (selling.seckill != null && selling.seckill.info != null && !selling.seckill.info.isEmpty()) {
				// Seckill needs a non-empty info list. The gap holder after it separates it from
				// the ads.
				holders.add(new SpecialSellingSecKillDataHolder(selling.seckill, mDefalutOptions));
				holders.add(new SpecialSellingGapDataHolder(null));
			}
			// 活动，只显示曾经感动过
			if (selling.ads != null && !selling.ads.isEmpty()) {
				// Only ads whose ad_type is "6" are shown. i counts matched ads only, so each
				// holder gets a 1-based position among those ads.
				int i = 0;
				for (SpecialSelling.SpecialSellingAd ad : selling.ads) {
					if ("6".equals(ad.ad_type)) { // 曾经感动过A
						i++;
						if ("lmbang".equals("lamall")) {
						}
						holders.add(new SpecialSellingOneEntranceDataHolder(ad, mDefalutOptions, i));
						holders.add(new SpecialSellingGapDataHolder(null));
					}
				}
			}
		}
		
		if (selling.sellingItems != null && selling.sellingItems.size() > 0) {
			// Page 0 occurs after onLoad resets the adapter page. In that case the tags holder is
			// rebuilt above the first items, just as on page 1.
			if (page == 0 || page == 1) {
				// 标签
				SpecialSellingTagsDataHolder holder = new SpecialSellingTagsDataHolder(new SpecialSellingTagsDataHolder.OnTabClickListener() {
					
					@Override
					public void onTabClick(String clickType, View[] views) {
						// The in-list row passes its own views array, so loadSellingItems can
						// restyle both this row and the floating bar.
						loadSellingItems(llTags, views, clickType);
					}
				});
				// Copies the current sort so the in-list row highlights the tag that matches the
				// loaded items.
				holder.type = mType;
				holders.add(holder);
			}
			int i = 0;
			for(SellingItem sellingItem : selling.sellingItems) {
				if ("lmbang".equals("lamall")) {
				}
				// Item indices here are 0-based per page, while loadSellingItems numbers its
				// replacement items from 1.
				SpecialSellingDataHolder holder = new SpecialSellingDataHolder(sellingItem, mDefalutOptions, i);
				// The first item after the tags holder hides its top divider; later pages keep
				// every divider.
				if ((page == 0 || page == 1) && i == 0) {
					holder.isHideTopLine = true;
				}
				holders.add(holder);
				i++;
			}
		}
		return holders;
	}			
		
	/**
	 * Fetches the car number first; a failure is only logged. It then requests sale page "1" with
	 * loadType 0 and sort "1", whatever mType holds. A null result or an empty item list throws
	 * instead of returning, so an empty page is never built.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable input) throws Exception {
		if (!"lmbang".equals("lamall")) {
			try {
				mCarNum = MallNetManager.getCarNum(getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), "1", "main", 0, "1");
		if (selling != null) {
			if (selling.sellingItems != null && !selling.sellingItems.isEmpty()) {
				return selling;
			}
		}
		throw new Exception("data is error");
	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {
		
	}
	
	/**
	 * 初始化广播接收者
	 */
	private void initReceiver() {
		// A single receiver handles both actions. The current-fragment action toggles the banner
		// slider only when position 0 holds the banner holder.
		mReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Hides the floating tag bar before scrolling, because the tags holder will be
				// visible at the top again.
				if (ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT.equals(action)) {
					llTags.setVisibility(View.GONE);
					((ListView)lv.getRefreshableView()).smoothScrollToPosition(0);
				}else if (ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING.equals(action)) {
					// A missing extra reads as false, which stops the slider.
					isShowCurFragment = intent.getBooleanExtra("isShow", false);
					if (mAdapter != null) {
						DataHolder holder = mAdapter.queryDataHolder(0);
						if (holder instanceof SpecialSellingAdDataHolder) {
							SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
							SliderLayout mDemoSlider = adHolder.mDemoSlider;
							if (mDemoSlider != null) {
								if (isShowCurFragment) {
									mDemoSlider.startAutoCycle();
								}else {
									mDemoSlider.stopAutoCycle();
								}
							}
						}
					}
				}
			}
		};
		// Both actions are registered on the activity, so the receiver lives until onDestroyView
		// unregisters it.
		IntentFilter carFilter = new IntentFilter();
		carFilter.addAction(ACTION_LIST_BACK_TOP_SPECIALSELLINGFRAGMENT);
		carFilter.addAction(ACTION_CURRENT_FRAGMENT_IS_SPECIALSELLING);
		getActivity().registerReceiver(mReceiver, carFilter);
	}
	
	/**
	 * Wires the floating bar's three tags to sorts "1", "2" and "3". The listeners pass the string
	 * "NULL" instead of a view array, so the task's instanceof View[] checks fail and only the
	 * floating bar plus the tags holder's type are updated.
	 */
	private void initTags(View view) {
		llTags = view.findViewById(R.id.llTags);
		TextView tvTagNew = (TextView) view.findViewById(R.id.tvTagNew);
		TextView tvTagLast = (TextView) view.findViewById(R.id.tvTagLast);
		TextView tvTagSoon = (TextView) view.findViewById(R.id.tvTagSoon);
		tvTagNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSellingItems(llTags, "NULL", "1");
			}
		});
		tvTagLast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSellingItems(llTags, "NULL", "2");
			}
		});
		tvTagSoon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadSellingItems(llTags, "NULL", "3");
			}
		});
		
		// Keeps the floating tag bar and the back-top button in step with scroll position.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Checks the holder one position before the first visible row. Sale items and the
				// tags holder show the bar; anything else, including hot goods, hides it. When
				// firstVisibleItem is 0 the bar is left as it was.
				if (firstVisibleItem - 1 >= 0) {
					DataHolder holder = mAdapter.queryDataHolder(firstVisibleItem - 1);
					if (holder instanceof SpecialSellingTagsDataHolder || holder instanceof SpecialSellingDataHolder) {
						llTags.setVisibility(View.VISIBLE);
					}else {
						llTags.setVisibility(View.GONE);
					}
				}
				
				// The back-top button appears once the last visible position passes 20. Example:
				// firstVisibleItem 15 with 8 visible rows gives 23, so it is shown; 10 plus 8
				// gives 18, so it is hidden. Visibility is only set when it actually changes.
				if (firstVisibleItem + visibleItemCount > 20) {
					if (ivBackTop.getVisibility() != View.VISIBLE) {
						ivBackTop.setVisibility(View.VISIBLE); 
					}
				}else {
					if (ivBackTop.getVisibility() != View.GONE) {
						ivBackTop.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * Reloads page 1 of the sale list for clickType and swaps it into the adapter. Clicking the
	 * tag that is already active returns without a request. The seven task arguments are read back
	 * by index (0 adapter, 1 activity, 2 llTags, 3 views, 4 clickType, 5 lv, 6 fragment), so their
	 * order must stay fixed.
	 */
	private void loadSellingItems(final View llTags, final Object views, final String clickType) {
		if (mType.equals(clickType)) {
			return ;
		}
		new AsyncWeakTask<String, Object, ArrayList<SellingItem>>(mAdapter, getActivity(), llTags, views, clickType, lv, SpecialSellingFragment.this) {

			// isCanceled turns true whenever the dialog is dismissed. If the user closes the
			// dialog before the result arrives, the result is dropped and mType keeps its old
			// value.
			Dialog dialog = null;
			boolean isCanceled = false;
			
			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[1];
				dialog = LoadingDialog.createLoadingDialog(context, context.getString(R.string.lmall_specialselling_loading_text));
				dialog.show();
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						isCanceled = true;
					}
				});
			}
			
			@Override
			protected ArrayList<SellingItem> doInBackgroundImpl(String... params) throws Exception {
				String clickType = params[0];
				SpecialSelling selling = MallNetManager.loadSpecialSellingList(getActivity(), "1", "main", 1, clickType);
				return selling.sellingItems;
			}
			
			@Override
			protected void onPostExecute(Object[] objs, ArrayList<SellingItem> result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					dialog.dismiss();
					String clickType = (String) objs[4];
					GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[0];
					SpecialSellingTagsDataHolder tagsHolder = null;
					
					// Walks backwards from the last holder down to index 1, removing sale items,
					// hot goods and the hot-goods title; going backwards keeps the remaining
					// indices valid. lastPos ends at the lowest removed sale-item index. Example:
					// [banner, entrance, tags, item, item, hot] removes 5, 4 and 3, giving lastPos
					// 3 and tagsHolder at 2.
					int count = mAdapter.getCount();
					int lastPos = 0;
					for(int i = count - 1; i > 0; i--) {
						DataHolder holder = mAdapter.queryDataHolder(i);
						if (holder instanceof SpecialSellingDataHolder) {
							mAdapter.removeDataHolder(i);
							lastPos = i;
						}else if (holder instanceof SpecialSellingTagsDataHolder) {
							tagsHolder = (SpecialSellingTagsDataHolder) holder;
						}else if (holder instanceof SpecialSellingHottestGoodsDataHolder) {
							mAdapter.removeDataHolder(i);
						}else if (holder instanceof TodayHottestGoodsTitleDataHolder) {
							mAdapter.removeDataHolder(i);
						}
					}
					
					// Replacement items are appended after the remaining header holders and
					// numbered from 1.
					int i = 0;
					if (result != null && !result.isEmpty()) {
						for(SellingItem sellingItem : result) {
							i++;
							SpecialSellingDataHolder holder = new SpecialSellingDataHolder(sellingItem, mDefalutOptions, i);
							mAdapter.addDataHolder(holder);
							if ("lmbang".equals("lamall") && clickType.equals("1")) { // 装逼统计
								String title = "deal|" + i + "|" + sellingItem.spec_id + "|0|" + sellingItem.ad_link;
								Tools.collectMamaMallAdStringData(getActivity(), title);
							}
						}
					}
					
					TextView tvTagItemNew = null,tvTagItemLast = null,tvTagItemSoon = null;
					ImageView ivTagItemLineNew = null,ivTagItemLineLast = null,ivTagItemLineSoon = null;
					View llTags = (View) objs[2];
					// A View[] arrives only from the in-list tags holder. Its order is the new,
					// last and soon texts, then the new, last and soon underlines.
					if (objs[3] instanceof View[]) {
						View[] views = (View[]) objs[3];
						tvTagItemNew = (TextView) views[0];
						tvTagItemLast = (TextView) views[1];
						tvTagItemSoon = (TextView) views[2];
						ivTagItemLineNew = (ImageView) views[3];
						ivTagItemLineLast = (ImageView) views[4];
						ivTagItemLineSoon = (ImageView) views[5];
					}
					ImageView ivTagLineNew = (ImageView) llTags.findViewById(R.id.ivTagLineNew);
					ImageView ivTagLineLast = (ImageView) llTags.findViewById(R.id.ivTagLineLast);
					ImageView ivTagLineSoon = (ImageView) llTags.findViewById(R.id.ivTagLineSoon);
					TextView tvTagNew = (TextView) llTags.findViewById(R.id.tvTagNew);
					TextView tvTagLast = (TextView) llTags.findViewById(R.id.tvTagLast);
					TextView tvTagSoon = (TextView) llTags.findViewById(R.id.tvTagSoon);
					SpecialSellingFragment f = (SpecialSellingFragment) objs[6];
					// Highlights the chosen tag in pink and dims the other two, in the floating
					// bar and, when given, in the in-list row. It then records the sort on the
					// fragment. A clickType other than "1" to "3" changes nothing here.
					if ("1".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.VISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.VISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType = "1";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "lastest_dealss");
						}
					}else if ("2".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.VISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.VISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType = "2";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "end_immediately");
						}
					}else if ("3".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.VISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.VISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						}
						
						f.mType = "3";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "comming_soon");
						}
					}

					LMListView lv = (LMListView) objs[5];
					
					// Scrolls to where the first removed item was, so the new items start at the
					// top of the view; lastPos stays 0 if no items were removed.
					lv.getRefreshableView().setSelection(lastPos);
					mAdapter.setPage(1);
					// Sort "1" keeps paging open and sets isLoadSelling, so onLoad resumes the
					// sale list and later the hot goods. Other sorts close paging when fewer than
					// 20 items came back.
					if ("1".equals(f.mType)) {
						mAdapter.setNoMore(false);
						lv.showFootView();
						SpecialSellingFragment sf = (SpecialSellingFragment) objs[6];
						sf.isLoadSelling = true;
					}else {
						if (result == null || result.size() < 20) {
							mAdapter.setNoMore(true);
							lv.showFootViewWhenNoMore("木有更多了哟");
						}else {
							mAdapter.setNoMore(false);
							lv.showFootView();
						}
					}
					
					// Updating the tags holder's type and notifying redraws the in-list row to
					// match the new sort.
					if (tagsHolder != null) {
						tagsHolder.type = clickType;
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			protected void onException(Object[] objs, Exception exception) {
				super.onException(objs, exception);
				if (!isCanceled) {
					dialog.dismiss();
					String clickType = (String) objs[4];
					GenericAutoRefreshAdapter mAdapter = (GenericAutoRefreshAdapter) objs[0];
					SpecialSellingTagsDataHolder tagsHolder = null;

					int count = mAdapter.getCount();
					for(int i = count - 1; i > 0; i--) {
						DataHolder holder = mAdapter.queryDataHolder(i);
						if (holder instanceof SpecialSellingDataHolder) {
							mAdapter.removeDataHolder(i);
						}else if (holder instanceof SpecialSellingTagsDataHolder) {
							tagsHolder = (SpecialSellingTagsDataHolder) holder;
						}else if (holder instanceof SpecialSellingHottestGoodsDataHolder) {
							mAdapter.removeDataHolder(i);
						}else if (holder instanceof TodayHottestGoodsTitleDataHolder) {
							mAdapter.removeDataHolder(i);
						}
					}
					
					TextView tvTagItemNew = null,tvTagItemLast = null,tvTagItemSoon = null;
					ImageView ivTagItemLineNew = null,ivTagItemLineLast = null,ivTagItemLineSoon = null;
					View llTags = (View) objs[2];
					if (objs[3] instanceof View[]) {
						View[] views = (View[]) objs[3];
						tvTagItemNew = (TextView) views[0];
						tvTagItemLast = (TextView) views[1];
						tvTagItemSoon = (TextView) views[2];
						ivTagItemLineNew = (ImageView) views[3];
						ivTagItemLineLast = (ImageView) views[4];
						ivTagItemLineSoon = (ImageView) views[5];
					}
					ImageView ivTagLineNew = (ImageView) llTags.findViewById(R.id.ivTagLineNew);
					ImageView ivTagLineLast = (ImageView) llTags.findViewById(R.id.ivTagLineLast);
					ImageView ivTagLineSoon = (ImageView) llTags.findViewById(R.id.ivTagLineSoon);
					TextView tvTagNew = (TextView) llTags.findViewById(R.id.tvTagNew);
					TextView tvTagLast = (TextView) llTags.findViewById(R.id.tvTagLast);
					TextView tvTagSoon = (TextView) llTags.findViewById(R.id.tvTagSoon);
					SpecialSellingFragment f = (SpecialSellingFragment) objs[6];
					if ("1".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.VISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.VISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType = "1";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "lastest_dealss");
						}
					}else if ("2".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.VISIBLE);
						ivTagLineSoon.setVisibility(View.INVISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_pink));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.VISIBLE);
							ivTagItemLineSoon.setVisibility(View.INVISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_pink));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						}
						
						f.mType = "2";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "end_immediately");
						}
					}else if ("3".equals(clickType)) {
						
						ivTagLineNew.setVisibility(View.INVISIBLE);
						ivTagLineLast.setVisibility(View.INVISIBLE);
						ivTagLineSoon.setVisibility(View.VISIBLE);
						tvTagNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
						tvTagSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						
						if (objs[3] instanceof View[]) {
							
							ivTagItemLineNew.setVisibility(View.INVISIBLE);
							ivTagItemLineLast.setVisibility(View.INVISIBLE);
							ivTagItemLineSoon.setVisibility(View.VISIBLE);
							tvTagItemNew.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemLast.setTextColor(getResources().getColor(R.color.lmall_specialselling_tags_text_color));
							tvTagItemSoon.setTextColor(getResources().getColor(R.color.lmall_pink));
						}
						
						f.mType = "3";
						if ("lmbang".equals("lamall")) { // 装逼统计
							Tools.collectMamaMallButtonStringData(getActivity(), "deals_list", "null", "comming_soon");
						}
					}

					if (tagsHolder != null) {
						tagsHolder.type = clickType;
						mAdapter.notifyDataSetChanged();
					}
					
					lv.showFootViewWhenNoMore("暂无活动");
				}
			}
		}.execute(new String[]{clickType});
	}
	
	/**
	 * Stops the banner slider while the fragment is paused, if position 0 holds the banner holder.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null && mAdapter.getCount() > 0) {
			DataHolder holder = mAdapter.queryDataHolder(0);
			if (holder instanceof SpecialSellingAdDataHolder) {
				SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
				SliderLayout mDemoSlider = adHolder.mDemoSlider;
				if (mDemoSlider != null) {
					mDemoSlider.stopAutoCycle();
				}
			}
		}
	}
	
	/**
	 * Restarts the slider only when the last current-fragment broadcast marked this fragment as
	 * shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isShowCurFragment) {
			if (mAdapter != null && mAdapter.getCount() > 0) {
				DataHolder holder = mAdapter.queryDataHolder(0);
				if (holder instanceof SpecialSellingAdDataHolder) {
					SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
					SliderLayout mDemoSlider = adHolder.mDemoSlider;
					if (mDemoSlider != null) {
						mDemoSlider.startAutoCycle();
					}
				}
			}
		}
	}
	
	/**
	 * Unregisters the receiver added in initReceiver and nulls the field, so a second call skips
	 * it. It then stops the banner slider and the countdown of the first seckill holder found.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		
		if (mAdapter != null && mAdapter.getCount() > 0) {
			DataHolder holder = mAdapter.queryDataHolder(0);
			if (holder instanceof SpecialSellingAdDataHolder) {
				SpecialSellingAdDataHolder adHolder = (SpecialSellingAdDataHolder) holder;
				SliderLayout mDemoSlider = adHolder.mDemoSlider;
				if (mDemoSlider != null) {
					mDemoSlider.stopAutoCycle();
				}
			}
			
			int count = mAdapter.getCount();
			for(int i = 0; i < count; i++) {
				holder = mAdapter.queryDataHolder(i);
					if (holder instanceof SpecialSellingSecKillDataHolder) {
						SpecialSellingSecKillDataHolder sHolder = (SpecialSellingSecKillDataHolder) holder;
						sHolder.stopCountDownTimer();
						break;
					}
			}
			
		}
	}
}
