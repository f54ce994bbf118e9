/*
 * Shows a user's favourite goods in a pull-to-refresh list, and lets a long press delete one after
 * the user confirms. The list request, the delete requests and the adapter all share goodsList and
 * the currPage counter. A pull-down resets currPage to 1 and the next response replaces the list.
 * A load-more request reuses the counter, which each parsed response has already advanced.
 * Responses come back through onReqSuccess or onFault, and the type argument tells a list response
 * (1) apart from a delete, whose type is the numeric goods id.
 */
package com.lanravo.MaMaHelp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.model.FavoriteGoodsInfo;
import com.lanravo.MaMaHelp.model.FavoriteGoodsItem;
import com.lanravo.adapter.FavGoodsListAdapter;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.skin.SkinUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteGoodsFragment extends FavoriteBaseFragment implements FavGoodsListAdapter.OnItemLongClickListener {

	private LMBPullToRefreshListView lvGoodsFragment;

	private FavGoodsListAdapter goodsAdapter;
	private List<FavoriteGoodsInfo> goodsList;
	/**
	 * The next page to request. parseFavoriteGoodsList advances it after each response, so a
	 * load-more call asks for the page after the last one parsed.
	 */
	private int currPage = 1;
	/**
	 * Guards against overlapping pull-downs: a second pull is ignored until setRefreshComplete
	 * clears the flag.
	 */
	private boolean isRefreshing;
	/**
	 * Lets the first delete run without the loading dialog; every later delete shows it.
	 */
	boolean isFirst = true;

	public static FavoriteGoodsFragment newInstance(String uid) {
		FavoriteGoodsFragment bangFragment = new FavoriteGoodsFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putString("uid", uid);
		bangFragment.setArguments(argsBundle);
		return bangFragment;
	}

	@Override
	public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fav_fragment, null);
		mActivity = getActivity();
		initView(view);
		initListener();
		initData();
		SkinUtil.injectSkin(view);
		return view;
	}

	private void initView(View view) {
		lvGoodsFragment = (LMBPullToRefreshListView) view.findViewById(R.id.lv_my_fav_fragment);
		lvGoodsFragment.setBackgroundColor(SkinUtil.getColorByName("page_backgroud"));
	}

	/**
	 * The adapter wraps goodsList itself, so later changes to that list only need
	 * notifyDataSetChanged. initView must run first because this sets the adapter on the list
	 * view.
	 */
	public void initData() {
		Bundle argsBundle = getArguments();
		if (argsBundle != null) {
			uid = argsBundle.getString("uid");
		}
		goodsList = new ArrayList<FavoriteGoodsInfo>();
		goodsAdapter = new FavGoodsListAdapter(mActivity, goodsList, this);
		lvGoodsFragment.setAdapter(goodsAdapter);
		requesGoodsList();
	}

	private void initListener() {
		setReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				requesGoodsList();
			}
		});
		lvGoodsFragment.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int position) {
				requesGoodsList();
			}
		});
		// A refresh sets currPage back to 1, so the response clears goodsList before adding rows
		// instead of appending.
		lvGoodsFragment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!isRefreshing) {
					isRefreshing = true;
					currPage = 1;
					requesGoodsList();
				}
			}
		});
	}

	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvGoodsFragment.onRefreshComplete();
		}
	}

	private void delFavoriteGoodsDialog(final String goodsId) {
		Tools.showConfirmDialog(mActivity,"你确定要删除该收藏商品吗？",R.string.dialog_confirm,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestDelFavoriteGoods(goodsId);
			}
		},false);
	}

	protected void requestDelFavoriteGoods(String goodsId) {
		if (!Tools.isEmpty(goodsId)) {
			if (!isFirst) {
				showLoadingDialog(mActivity);
			}else{
				isFirst =false;
			}
			String url = com.lanravo.mallLib.MaMaHelp.Define.mall_host + "/api-favorite/del";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("id", goodsId);
			// The goods id doubles as the request type so onReqSuccess can tell which row to
			// remove. A goods id that is not numeric makes Integer.valueOf throw
			// NumberFormatException before anything is queued.
			executorService.execute(new LmbRequestRunabel(mActivity, Integer.valueOf(goodsId), url, 1, params, this));
		}
	}

	public void requesGoodsList() {
		// 1为商品列表
		requesMyFav(1, currPage);
	}

	@Override
	public void onFault(int type, String url, String result) {
		super.onFault(type, url, result);
		// Load-more failure is only signalled for later pages; a failed first page just ends any
		// pull-down refresh.
		if (currPage > 1) {
			lvGoodsFragment.setOnLoadingMoreCompelete(false, true);
		}
		setRefreshComplete();
	}

	@Override
	public void onReqSuccess(int type, String url, Map<String, String> params, String result) throws Exception {
		if (1 == type) {
			setRefreshComplete();
			parseFavoriteGoodsList(result);
		} else {
			// A delete response: the type is turned back into the goods id string and matched
			// against goods_id.
			String goodsId = "" + type;
			for (FavoriteGoodsInfo favoriteGoodsInfo : goodsList) {
				if (goodsId.equals(favoriteGoodsInfo.goods_id)) {
					goodsList.remove(favoriteGoodsInfo);
					goodsAdapter.notifyDataSetChanged();
					// Returning right after the removal stops the for-each loop before it can
					// touch the changed list, which would throw ConcurrentModificationException.
					// Only the first matching row is removed.
					return;
				}
			}
		}
	}

	private void parseFavoriteGoodsList(String result) {
		if (1 == currPage) {
			goodsList.clear();
		}
		// currPage is advanced before the body is examined, so an empty or unparseable page still
		// moves the counter on.
		currPage++;
		Type type = new TypeToken<LmbRequestResult<FavoriteGoodsItem>>() {
		}.getType();
		LmbRequestResult<FavoriteGoodsItem> r = new Gson().fromJson(result, type);
		if (r != null && r.data != null) {
			if (!Tools.isListEmpty(r.data.list)) {
				// Only the first non-empty response checks is_hide_fav and to_uid_check. If the
				// list is not to be shown, the view is hidden and the rows are dropped; later
				// pages are appended without the check.
				if (!hadSettedGoodsList && !isShowGoodsList(r.data.is_hide_fav,r.data.to_uid_check)) {
					lvGoodsFragment.setVisibility(View.GONE);
				} else {
					goodsList.addAll(r.data.list);
					goodsAdapter.notifyDataSetChanged();
					// A page with fewer than 10 rows is taken as the last one.
					if (r.data.list.size() < 10) {
						setLoadingComplete();
					}
					if (goodsList.size() <= 0) {
						lvGoodsFragment.removeFootView();
					}
				}
				hadSettedGoodsList = true;
			} else {
				setLoadingComplete();
			}
		} else {
			setLoadingComplete();
		}
		// The empty state is decided from the adapter's row count, so a hidden first page also
		// shows it.
		if (goodsAdapter != null && goodsAdapter.getCount() == 0) {
			setLoadDataEmpty();
			setShowButtonGone();
		}
	}

	private void setLoadingComplete() {
		// Because parseFavoriteGoodsList has already advanced currPage, a short first page arrives
		// here with currPage 2. It therefore marks load-more finished rather than showing the
		// empty state.
		if (1 == currPage) {
			setLoadDataEmpty();
		} else {
			lvGoodsFragment.setOnLoadingMoreCompelete(true);
		}

	}

	@Override
	public void onItemLongClick(String id) {
		delFavoriteGoodsDialog(id);

	}

}
