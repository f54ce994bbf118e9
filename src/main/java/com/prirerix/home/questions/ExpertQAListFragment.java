/*
 * Shows a paged list of expert Q&A items for one department, with a header that holds tag chips
 * and a sort dropdown. getData builds a GET request from the current department, tag and sort
 * LiveData values and a page number. It posts each response as a ListData (items, page, last-page
 * flag or error) into pageData. Observers of pageData drive the empty view, reload page, refresh
 * layout, adapter and header spacer, and send one page-view report per refresh. createInstance can
 * seed the first page so that onCreate makes no request.
 */
package com.prirerix.home.questions;

import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseFragment;
import com.prirerix.home.questions.adapter.ExpertQAAdapter;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.prirerix.home.questions.entities.ExpertQAListBean;
import com.prirerix.home.questions.ui.QAOrderPopWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.base.widget.ext.AdapterExt;
import com.lanravo.base.widget.ext.ClickScreenToReloadExt;
import com.lanravo.base.widget.ext.SmartRefreshLayoutExt;
import com.lanravo.utils.ToolCollecteData;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;
import com.yalantis.ucrop.rxbus2.Subscribe;
import com.yalantis.ucrop.rxbus2.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Holds all list state in LiveData fields, so header and list observers react to the same values
 * that getData reads when it builds the next request.
 */
public class ExpertQAListFragment extends BaseFragment {
	
	/**
	 * Sent as page_size with every request.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * Holds only the most recently loaded page, not the whole list; the next page number is
	 * derived from its page field.
	 */
	private MutableLiveData<ListData> pageData = new MutableLiveData<>();
	private MutableLiveData<ExpertQAListBean.Department> departmentData = new MutableLiveData<>();
	private MutableLiveData<ExpertQAListBean.Tag> tagData = new MutableLiveData<>();
	private MutableLiveData<List<ExpertQAListBean.Tag>> tagListData = new MutableLiveData<>();
	/**
	 * A mediator so the popup's current-order LiveData, added as a source in initHeader, feeds a
	 * value that getData reads for the sort parameter.
	 */
	private MediatorLiveData<QAOrderPopWindow.Order> orderData = new MediatorLiveData<>();
	/**
	 * Shared from outside through setUpVipCardData and filled from the first page's vip_card;
	 * while it is null, that step is skipped.
	 */
	private MutableLiveData<ExpertQAListBean.VipCard> vipCard;
	private View root;
	/**
	 * Taken from the first item's btn.is_vip on each successful response with items; stays empty
	 * until then.
	 */
	private String isVip = "";
	/**
	 * Lets collectPv report at most once between refreshes; getData(true) clears it.
	 */
	private AtomicBoolean pvFlag = new AtomicBoolean(false);
	private boolean isVisibleToUser;
	
	/**
	 * With no seeded items, pageData stays null, so onCreate requests page 1.
	 */
	public static ExpertQAListFragment createInstance(ExpertQAListBean.Department department) {
		return createInstance(department, null, null, null, 0);
	}

	public static ExpertQAListFragment createInstance(ExpertQAListBean.Department department,
													  List<ExpertQAListBean.Tag> tagList,
													  ExpertQAListBean.Tag tag,
													  List<ExpertQAListBean.Item> items,
													  int isLastPage) {
		ExpertQAListFragment fragment = new ExpertQAListFragment();
		fragment.departmentData.setValue(department);
		fragment.tagListData.setValue(tagList);
		fragment.tagData.setValue(tag);
		// Seeded items count as page 1; isLastPage of 1 later makes observers treat the list as
		// having no more pages.
		if (items != null) {
			ListData listData = new ListData();
			listData.list = items;
			listData.page = 1;
			listData.ls_last_page = isLastPage;
			fragment.pageData.setValue(listData);
		}
		return fragment;
	}
	
	/**
	 * Requires onCreateView to have run first, because root is null before then.
	 */
	public void scrollToTop() {
		RecyclerView recyclerView = root.findViewById(R.id.rv_data_list);
		recyclerView.scrollToPosition(0);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetches only when createInstance did not seed a page.
		if (pageData.getValue() == null) {
			getData(true);
		}
		RxBus.getDefault().registerLifeOwner(this, this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshVipStatusChanged(BusData data) {
		// Any other bus id is ignored; a VIP status change reloads from page 1.
		if ("vip_status_change".equals(data.getId())) {
			getData(true);
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view and all its observers are built once; later calls reuse the cached root, so
		// listeners are not registered twice.
		if (root == null) {
			root = inflater.inflate(R.layout.fragment_expert_qa_list, container, false);
			RecyclerView recyclerView = root.findViewById(R.id.rv_data_list);
			recyclerView.setLayoutManager(new LinearLayoutManager(root.getContext()));
			ExpertQAAdapter adapter = new ExpertQAAdapter();
			// The container height sizes the empty-state spacer; with no container, 0 leaves the
			// layout's own height.
			View headerView = initHeader(adapter, container != null ? container.getHeight() : 0);
			recyclerView.setAdapter(adapter);
			SmartRefreshLayout smartRefreshLayout = root.findViewById(R.id.sl_data_list);
			smartRefreshLayout.setEnableLoadMore(true);
			smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
			smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh(@NonNull RefreshLayout refreshLayout) {
					getData(true);
				}
			});
			// Loading more requests page current+1 through getData(false).
			SmartRefreshLayoutExt.setLoadMoreWrapperListener(smartRefreshLayout, recyclerView, new OnLoadMoreListener() {
				@Override
				public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
					getData(false);
				}
			});
			ClickScreenToReload reload = headerView.findViewById(R.id.status_page);
			View emptyView = headerView.findViewById(R.id.empty_container);
			reload.setReloadClick(new ClickScreenToReload.Reload() {
				@Override
				public void OnReloadClick(View view) {
					getData(true);
				}
			});
			observeData(smartRefreshLayout, reload, emptyView, adapter);
		}
		// Runs on every call, so the adapter gets the department id even when the root is reused.
		RecyclerView recyclerView = root.findViewById(R.id.rv_data_list);
		if (recyclerView.getAdapter() instanceof ExpertQAAdapter) {
			ExpertQAAdapter adapter = (ExpertQAAdapter) recyclerView.getAdapter();
			if (departmentData.getValue() != null) {
				adapter.setDepartmentId(String.valueOf(departmentData.getValue().office_id));
			}
		}
		return root;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The flag is stored before collectPv reads it, so becoming visible after data has arrived
		// still reports.
		this.isVisibleToUser = isVisibleToUser;
		collectPv();
	}

	private void collectPv() {
		// Reporting waits for a context, visibility and a loaded page; whichever of these comes
		// last triggers the report.
		if (getContext() == null) {
			return;
		}
		if (!isVisibleToUser) {
			return;
		}
		if (pageData.getValue() == null) {
			return;
		}
		// compareAndSet lets only the first caller after a reset pass, even if visibility and data
		// arrive together.
		if (!pvFlag.compareAndSet(false, true)) {
			return;
		}
		// A single space stands in for a missing department or tag.
		String departmentId = departmentData.getValue() != null ? String.valueOf(departmentData.getValue().office_id) : " ";
		String tagId = tagData.getValue() != null ? tagData.getValue().tag_id : " ";
		String isVip;
		// Traces: empty isVip with a vipCard value gives "2", empty isVip with no card gives "1",
		// isVip "2" gives "1", and isVip "0" gives "2".
		if (TextUtils.isEmpty(this.isVip)) {
			if (vipCard == null || vipCard.getValue() == null) {
				isVip = "1";
			} else {
				isVip = "2";
			}
		} else if ("1".equals(this.isVip) || "2".equals(this.isVip)) {
			isVip = "1";
		} else {
			isVip = "2";
		}
		// For example, department 12, tag "34" and flag "1" give "12|34|1| | ".
		String param = departmentId + "|" + tagId + "|" + isVip + "| | ";
		ToolCollecteData.collectStringData(getContext(), "21739", param);
	}

	private View initHeader(final ExpertQAAdapter adapter, int bottomHeight) {
		View headerView = LayoutInflater.from(root.getContext()).inflate(R.layout.layout_expert_qa_list_header, null, false);
		final View spacePlaceHolder = headerView.findViewById(R.id.space_place_holder);
		// 0 keeps the spacer's inflated height.
		if (bottomHeight != 0) {
			ViewGroup.LayoutParams params = spacePlaceHolder.getLayoutParams();
			params.height = bottomHeight;
			spacePlaceHolder.setLayoutParams(params);
		}
		pageData.observe(this, new Observer<ListData>() {
			@Override
			public void onChanged(@Nullable ListData listData) {
				if (listData == null) {
					return;
				}
				List<ExpertQAListBean.Item> datas = listData.list;
				boolean isFirst = listData.page <= 1;
				boolean isError = listData.error != null;
				boolean isEmpty = datas == null || datas.isEmpty();
				// Page 1 with an error or no items shows the spacer; page 2 with no items hides
				// it.
				spacePlaceHolder.setVisibility(isFirst && (isError || isEmpty) ? View.VISIBLE : View.GONE);
			}
		});
		adapter.addHeaderView(headerView);

		final TextView tvOrder = headerView.findViewById(R.id.tv_order);
		final QAOrderPopWindow qaOrderPopWindow = new QAOrderPopWindow(root.getContext());
		QAOrderPopWindow.Order currentOrder = orderData.getValue();
		// Falls back to order id 2 when no order has been chosen yet.
		qaOrderPopWindow.setSelectedOrder(currentOrder != null ? currentOrder.id : 2);
		qaOrderPopWindow.setOnOrderClickListener(new QAOrderPopWindow.onOrderClickListener() {
			@Override
			public void onSelected(QAOrderPopWindow.Order order) {
				// Picking an order reloads from page 1; getData reads the sort from orderData.
				getData(true);
			}
		});
		orderData.addSource(qaOrderPopWindow.getCurrentOrderData(), new Observer<QAOrderPopWindow.Order>() {
			@Override
			public void onChanged(@Nullable QAOrderPopWindow.Order order) {
				orderData.setValue(order);
			}
		});
		//设置两个箭头drawable
		final ArrowDrawable arrowDrawableDown = new ArrowDrawable(Color.parseColor("#FF555555"), 3);
		// setCompoundDrawables draws nothing without bounds, so both arrows get a fixed 9x5 dp
		// box.
		arrowDrawableDown.setBounds(0, 0, SizeUtils.dp2px(9), SizeUtils.dp2px(5));
		final ArrowDrawable arrowDrawableUp = new ArrowDrawable(Color.parseColor("#FF555555"), 0);
		arrowDrawableUp.setBounds(0, 0, SizeUtils.dp2px(9), SizeUtils.dp2px(5));
		tvOrder.setCompoundDrawables(null, null, arrowDrawableDown, null);
		//监听PopWindow显示监听，并修改箭头
		qaOrderPopWindow.getIsShowData().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				if (aBoolean != null && aBoolean) {
					tvOrder.setCompoundDrawables(null, null, arrowDrawableUp, null);
				} else {
					tvOrder.setCompoundDrawables(null, null, arrowDrawableDown, null);
				}
			}
		});
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the popup 5 dp left of and 5 dp below the order label.
				qaOrderPopWindow.showAsDropDown(tvOrder, -SizeUtils.dp2px(5), SizeUtils.dp2px(5));
			}
		});

		final FlexboxLayout tagContainer = headerView.findViewById(R.id.tag_list);
		tagListData.observe(this, new Observer<List<ExpertQAListBean.Tag>>() {
			@Override
			public void onChanged(@Nullable List<ExpertQAListBean.Tag> tagList) {
				// Chips are rebuilt from scratch on every tag list change; an empty or null list
				// hides the whole row.
				tagContainer.removeAllViews();
				if (tagList == null || tagList.size() == 0) {
					tagContainer.setVisibility(View.GONE);
					return;
				}
				tagContainer.setVisibility(View.VISIBLE);
				for (int i = 0; i < tagList.size(); i++) {
					final TextView text = createTagView(tagContainer);
					final ExpertQAListBean.Tag tag = tagList.get(i);
					text.setText(tag.title);
					text.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the chip that is already selected does nothing, which avoids
							// a needless reload.
							if (v.isSelected()) {
								return;
							}
							ExpertQAListFragment.this.tagData.setValue(tag);
							getData(true);
						}
					});
					// When no tag is selected, the first chip's tag becomes the selection; getData
					// sends it in later requests.
					if (ExpertQAListFragment.this.tagData.getValue() == null && i == 0) {
						ExpertQAListFragment.this.tagData.setValue(tag);
					}
					// Each chip tracks tagData to set its own selected state; the parent check
					// skips chips removed by a later rebuild. The chip's tag_id must not be null
					// for equals.
					ExpertQAListFragment.this.tagData.observe(ExpertQAListFragment.this, new Observer<ExpertQAListBean.Tag>() {
						@Override
						public void onChanged(@Nullable ExpertQAListBean.Tag tag2) {
							if (text.getParent() != null) {
								String tagId = tag2 != null ? tag2.tag_id : "";
								text.setSelected(tag.tag_id.equals(tagId));
							}
						}
					});
				}
			}
		});
		orderData.observe(this, new Observer<QAOrderPopWindow.Order>() {
			@Override
			public void onChanged(@Nullable QAOrderPopWindow.Order order) {
				// A null order clears the label text.
				String value = order != null ? order.value : "";
				tvOrder.setText(value);
			}
		});
		return headerView;
	}

	/**
	 * Builds one chip whose outline and text color follow the view's selected state, adds it to
	 * parent with 10 dp right and 5 dp vertical margins, and returns it.
	 */
	private TextView createTagView(FlexboxLayout parent) {
		TextView text = new TextView(parent.getContext());
		text.setTextSize(11);
		int padding_horizontal = SizeUtils.dp2px(14);
		int padding_vertical = SizeUtils.dp2px(6);
		text.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);
		int radius = SizeUtils.dp2px(14);
		int strokeWidth = SizeUtils.dp2px(0.5f);

		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable selectedDrawable = new GradientDrawable();
		selectedDrawable.setCornerRadius(radius);
		selectedDrawable.setStroke(strokeWidth, Color.parseColor("#FFF76045"));
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setCornerRadius(radius);
		normalDrawable.setStroke(strokeWidth, Color.parseColor("#FFCCCCCC"));
		// The selected state is added before the empty state set, because the empty set matches
		// every state and would otherwise always win.
		drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
		drawable.addState(new int[]{}, normalDrawable);
		text.setBackgroundDrawable(drawable);

		// As with the background, the selected color comes first so the catch-all empty state does
		// not hide it.
		ColorStateList colorStateList = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
				new int[]{Color.parseColor("#FFF76045"), Color.parseColor("#FF222222")}
		);
		text.setTextColor(colorStateList);
		FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = SizeUtils.dp2px(10);
		params.bottomMargin = SizeUtils.dp2px(5);
		params.topMargin = SizeUtils.dp2px(5);
		parent.addView(text, params);
		return text;
	}

	public void setUpVipCardData(MutableLiveData<ExpertQAListBean.VipCard> vipCard) {
		this.vipCard = vipCard;
	}

	/**
	 * Routes each posted page to the empty view, reload page, refresh layout and adapter, based on
	 * whether it is a first page, failed, empty or last.
	 */
	private void observeData(final SmartRefreshLayout layout, final ClickScreenToReload reload, final View empty, final ExpertQAAdapter adapter) {
		pageData.observe(this, new Observer<ListData>() {
			@Override
			public void onChanged(final @Nullable ListData datas) {
				if (datas == null) {
					return;
				}
				final List<ExpertQAListBean.Item> list = datas.list;
				boolean isFirst = datas.page <= 1;
				boolean isError = datas.error != null;
				boolean isEmpty = list == null || list.isEmpty();
				// noMore needs a non-null list and ls_last_page of 1; an error result leaves list
				// null, so it is never noMore.
				boolean noMore = datas.list != null && datas.ls_last_page == 1;
				// Only a successful first page counts as a page view.
				if (isFirst && !isError) {
					collectPv();
				}
				ClickScreenToReloadExt.setUpEmptyStatus(empty, isFirst, isError, isEmpty);
				ClickScreenToReloadExt.setUpStatus(reload, isFirst, isError);
				SmartRefreshLayoutExt.setUpStatus(layout, isFirst, isError, isEmpty, noMore);
				// Each ListData carries its own updateFlag, created as true.
				AdapterExt.setUpAdapter(adapter, datas.updateFlag, list, isFirst, isError, isEmpty);
			}
		});
	}

	private void getData(final boolean refresh) {
		if (refresh) {
			// Clearing the flag lets the next successful first page report again.
			pvFlag.set(false);
		}
		ListData listData = pageData.getValue();
		// For example, with stored page 3, load-more asks for page 4, while a refresh or an empty
		// pageData asks for page 1.
		final int page = refresh || listData == null ? 1 : listData.page + 1;
		if (refresh && listData != null) {
			// Resetting the stored page means a load-more started before the refresh reply asks
			// for page 2, not old page+1.
			listData.page = 1;
		}
		// An unset department, tag or order is sent as an empty string.
		String departmentId = departmentData.getValue() != null ? departmentData.getValue().office_id + "" : "";
		String tagId = tagData.getValue() != null ? tagData.getValue().tag_id : "";
		String sort = orderData.getValue() != null ? orderData.getValue().id + "" : "";
		OkGo.get(BaseDefine.host + "/diagnose-index/qualitylist")
				.params("mvc", "1")
				.params("office_id", departmentId)
				.params("tag_id", tagId)
				.params("page", page)
				.params("page_size", PAGE_SIZE)
				.params("sort", sort)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						LmbRequestResult<JsonObject> result = GsonDealWith.parseLmbResult(s, JsonObject.class);
						ListData datas = new ListData();
						if (result != null) {
							// Only ret "0" is treated as success; any other ret becomes an error
							// result.
							if ("0".equals(result.ret)) {
								ExpertQAListBean data = GsonDealWith.getGson().fromJson(result.data, ExpertQAListBean.class);
								datas.list = data.list;
								if (data.list != null && data.list.size() > 0) {
									ExpertQAFeaturesBean.Ext ext = data.list.get(0).btn;
									if (ext != null) {
										// The VIP flag is read from the first item only, and only
										// when that item has a btn.
										isVip = ext.is_vip;
									}
								}
								datas.ls_last_page = data.is_last_page;
								datas.page = page;
								// The VIP card and tag list are updated only from page 1, so
								// load-more never rebuilds the chips.
								if (datas.page <= 1) {
									if (vipCard != null) {
										vipCard.setValue(data.vip_card);
									}
									List<ExpertQAListBean.Tag> tagList = data.tags;
									tagListData.setValue(tagList);
								}
							} else {
								// Error results keep page 0, so observers treat them as first-page
								// results.
								datas.error = new Throwable("没有数据");
							}
						} else {
							// A null parse result is reported the same way as a network failure.
							datas.error = new Throwable("请求失败");
						}
						pageData.setValue(datas);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						ListData datas = new ListData();
						// page stays 0 here as well, so a failed load-more is also handled as a
						// first-page failure.
						datas.error = new Throwable("请求失败");
						pageData.setValue(datas);
					}
				});
	}

	/**
	 * One response snapshot: items, requested page, last-page flag (1 means last) and an optional
	 * error.
	 */
	private static class ListData {
		private AtomicBoolean updateFlag = new AtomicBoolean(true);
		public List<ExpertQAListBean.Item> list;
		public int ls_last_page;
		private Throwable error;
		private int page;
	}
}
