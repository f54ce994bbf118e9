/*
 * Shows the user's joined groups in a list placed inside a header view, above a pull-to-refresh
 * list of recommended groups. As in the category tab, the root view is cached and built once from
 * the fragment arguments. Two request types share one callback. Type 1 loads both lists and
 * replaces their contents in place. Type 2 pins or unpins one joined group, then either reorders
 * it locally or reloads everything. When the recommendation adapter reports a join or exit, this
 * is forwarded to the joined-groups adapter and the empty placeholder is updated. isRefreshing
 * keeps pull-to-refresh from sending a second load while one is pending.
 */
package com.lanravo.MaMaHelp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.model.AllBangItem;
import com.lanravo.MaMaHelp.model.BangInfo;
import com.lanravo.MaMaHelp.model.MyBangItem;
import com.lanravo.adapter.MyBangAdapter;
import com.lanravo.adapter.RecommendBangAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.view.MyListView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 我的帮页面
 */
public class TabMyBangFragment extends TabBaseFragment implements LmbRequestCallBack {

	public PullToRefreshListView lvBangFragment;
	public MyListView lvMyBang;
	private BaseActivity mActivity;

	private View cacheFragmentView;

	private int categoryId;
	private boolean hadRequest;

	/**
	 * Set only by the pull-to-refresh path. It is cleared by setRefreshComplete, which runs at the
	 * end of every type-1 parse and on every fault.
	 */
	private boolean isRefreshing = false;

	private ArrayList<MyBangItem> myBangList;
	private ArrayList<BangInfo> recommendBangList;

	public MyBangAdapter myBangAdapter;
	public RecommendBangAdapter recommendBangAdapter;
	private LinearLayout llMyBangEmptyParent;

	private Dialog dynamicDialog;

	public static TabMyBangFragment newInstance(int categoryId, boolean hadRequest, ArrayList<MyBangItem> myBangList,
			ArrayList<BangInfo> recommendBangList) {
		TabMyBangFragment bangFragment = new TabMyBangFragment();
		Bundle argsBundle = new Bundle();
		argsBundle.putInt("categoryId", categoryId);
		argsBundle.putBoolean("hadRequest", hadRequest);
		argsBundle.putSerializable("myBangList", myBangList);
		argsBundle.putSerializable("recommendBangList", recommendBangList);
		bangFragment.setArguments(argsBundle);
		return bangFragment;
	}

	@Override
	public View onCreateViewComplete(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (null == cacheFragmentView) {
			cacheFragmentView = inflater.inflate(R.layout.my_bang_fragment, null);
			// The host activity must be a BaseActivity; any other host makes this cast throw.
			mActivity = (BaseActivity) getActivity();
			initView(cacheFragmentView);
			initListener();
			initData();
		}
		return cacheFragmentView;
	}

	private void initView(View view) {

		lvBangFragment = (PullToRefreshListView) view.findViewById(R.id.lv_my_bang_fragment);
		View headView = View.inflate(mActivity, R.layout.my_bang_head, null);
		initMyBangHead(headView);
		// initView runs before initData, so this header is attached before setAdapter is called.
		lvBangFragment.addHeaderView(headView);
	}

	private void initMyBangHead(View headView) {

		lvMyBang = (MyListView) headView.findViewById(R.id.lv_my_bang);
		llMyBangEmptyParent = (LinearLayout) headView.findViewById(R.id.ll_data_empty_parent);
	}

	public void initData() {

		Bundle argsBundle = getArguments();
		if (null != argsBundle) {
			categoryId = argsBundle.getInt("categoryId", 1);
			hadRequest = argsBundle.getBoolean("hadRequest", false);
			myBangList = (ArrayList<MyBangItem>) argsBundle.getSerializable("myBangList");
			recommendBangList = (ArrayList<BangInfo>) argsBundle.getSerializable("recommendBangList");
		}
		if (Tools.isListEmpty(recommendBangList)) {
			recommendBangList = new ArrayList<BangInfo>();
		}
		if (Tools.isListEmpty(myBangList)) {
			myBangList = new ArrayList<MyBangItem>();
		}

		setMyBangAdapter();
		// Whenever a recommended group is joined or left, the joined-groups adapter is told and
		// the empty placeholder is re-checked against myBangList.
		recommendBangAdapter = new RecommendBangAdapter(mActivity, recommendBangList, categoryId, new JoinOrExitBangListener() {

			@Override
			public void notifyJoinOrExitBang(BangInfo bangInfo, boolean isJoinBang) {
				myBangAdapter.notifyJoinOrExitBang(bangInfo, isJoinBang);
				setMyBangEmptyViewVisiable();
			}
		});
		lvBangFragment.setAdapter(recommendBangAdapter);

		// Only the first view creation reaches here, because of the cache guard, so at most one
		// automatic load is sent per instance.
		if (!hadRequest) {
			requesMyBang();
		}
	}

	private void setMyBangAdapter() {
		myBangAdapter = new MyBangAdapter(mActivity, myBangList);
		lvMyBang.setAdapter(myBangAdapter);
		setMyBangEmptyViewVisiable();
	}

	/**
	 * Exactly one of the two views is visible: the placeholder when myBangList is empty, otherwise
	 * the list.
	 */
	private void setMyBangEmptyViewVisiable() {

		if (Tools.isListEmpty(myBangList)) {
			llMyBangEmptyParent.setVisibility(View.VISIBLE);
			lvMyBang.setVisibility(View.GONE);
		} else {
			llMyBangEmptyParent.setVisibility(View.GONE);
			lvMyBang.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {

		setReloadListener(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View v) {
				requesMyBang();
			}
		});

		lvBangFragment.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// While the joined-groups adapter is in edit mode, the pull gesture is ended at
				// once with no request. Otherwise a pull is ignored while a refresh is still
				// pending.
				if (myBangAdapter.isEditMode) {
					lvBangFragment.onRefreshComplete();
				} else {
					if (!isRefreshing) {
						isRefreshing = true;
						requesMyBang();
					}
				}
			}
		});

		lvBangFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two positions are not recommendation rows; position 2 maps to
				// recommendBangList index 0.
				if (position == 0 || 1 == position) {
					return;
				}
				BangDetailActivity.startBangAct(mActivity, recommendBangList.get((position - 2)).bid);
				collectIntoBangData(mActivity, "2");
			}
		});
	}

	/**
	 * Static and given its context explicitly, so it can be called without a fragment instance.
	 * Tag "2" with bangNumber 5 records " | | |2|5".
	 */
	public static void collectIntoBangData(Context context, String collectTag) {
		Tools.collectStringData(context, "10044", " | | |" + collectTag + "|" + AllBangTabAct.bangNumber);
		HashMap<String, String> analyMap = new HashMap<String, String>();
		analyMap.put("MYBANGLIST_To", collectTag);
		analyMap.put("BangNnmber", AllBangTabAct.bangNumber + "");
		AnalyticsEvent.collectData_V7(context, "10044", analyMap);
	}

	/**
	 * 显示我加入的帮置顶对话框
	 * @param context
	 * @param position
	 */
	public void showBangTopDialog(Context context, final int position) {

		if (null == dynamicDialog) {
			dynamicDialog = new Dialog(context, R.style.dialog);
		}
		View dialogview = View.inflate(context, R.layout.my_bang_top_dialog, null);
		dynamicDialog.setContentView(dialogview);
		Window window = dynamicDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation_style);
		android.view.WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		lp.alpha = 1.0f;
		dynamicDialog.setCancelable(true);
		dynamicDialog.setCanceledOnTouchOutside(true);
		dynamicDialog.show();
		initDialogView(dialogview, position);
	}

	private void initDialogView(View dialogview, final int position) {

		if (dialogview != null) {

			Button btnBangTop = (Button) dialogview.findViewById(R.id.btn_bang_cancel_Or_top);
			Button btnDismiss = (Button) dialogview.findViewById(R.id.btn_bang_dismiss);
			// get throws if position is out of range. A top value of 1 marks a pinned group, so
			// the button offers to unpin it; any other value offers to pin.
			final MyBangItem bangItem = myBangList.get(position);
			if (1 == bangItem.top) {
				btnBangTop.setText(R.string.top_cancel);
			} else {
				btnBangTop.setText(R.string.top_to);
			}

			final String bid = bangItem.bid;
			// The bid and pin state are captured when the dialog is built, so the click acts on
			// the state shown at that moment.
			final int isTop = bangItem.top;
			btnBangTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dynamicDialog.cancel();
					// A pinned group sends "99999" as pend; an unpinned one sends "1".
					if (1 == isTop) {
						requestBangTopOrCancel(bid, position, "99999");
					} else {
						requestBangTopOrCancel(bid, position, "1");
					}
				}
			});

			btnDismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dynamicDialog.cancel();
				}
			});
		}
	}

	/**
	 * 请求帮置顶或取消置顶
	 * @param bid
	 * @param position
	 */
	public void requestBangTopOrCancel(String bid, int position, String isTop) {

		// Sends request type 2. pstart carries the list position, which parseBangTopData reads
		// back from the returned params to find the item.
		showLoadingDialog(mActivity);
		String url = Define.host + "/bang/update/sort";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("bid", bid);
		params.put("pstart", position + "");
		params.put("pend", isTop);
		executorService.execute(new LmbRequestRunabel(mActivity, 2, url, params, this));
	}

	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvBangFragment.onRefreshComplete();
		}
	}

	/**
	 * 请求我的帮
	 */
	public void requesMyBang() {
		// Type 1 takes no parameters; onSuccess routes its reply to parseMyBangData.
		showLoadingDialog(mActivity);
		String url = Define.host + "/bang/mybang/new";
		executorService.execute(new LmbRequestRunabel(mActivity, 1, url, null, this));
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onFault(int type, String url, String result) {

		// Shared by both request types: a failed pin request also shows the reload view, and that
		// view's click always reloads the whole list.
		dismissLoading(mActivity);
		setRefreshComplete();
		setReloadVisiable();
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {

		// Each parse method dismisses the loading dialog itself.
		if (1 == type) {
			parseMyBangData(result);
		} else if (2 == type) {
			parseBangTopData(result, params);
		}
	}

	private void parseBangTopData(String result, Map<String, String> params) {

		dismissLoading(mActivity);
		String repCode = GsonDealWith.parseRetData(mActivity, result, false);
		// Only a ret of "0" changes the list. With pstart "3", the item at index 3 is removed. If
		// it was pinned, the full list is reloaded from the server. Otherwise it is marked top = 1
		// and moved to the front, so [A,B,C,D] becomes [D,A,B,C]. The adapter is notified in both
		// cases.
		if ("0".equals(repCode)) {
			if (params != null) {
				String bangPosition = params.get("pstart");
				if (!Tools.isEmpty(bangPosition)) {
					int position = Integer.valueOf(bangPosition);
					MyBangItem bangItem = myBangList.remove(position);
					if (null != bangItem) {
						if (1 == bangItem.top) {
							requesMyBang();
						} else {
							bangItem.top = 1;
							myBangList.add(0, bangItem);
						}
						myBangAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private void parseMyBangData(String result) {

		try {
			LmbRequestResult<AllBangItem> lmbResult = AllBangItem.parseBangData(result);
			// After a successful parse, the empty-state message is shown only when both lists are
			// empty; otherwise the reload view is hidden. A non-"0" ret or any exception shows the
			// no-signal tip and the reload view.
			if ("0".equals(lmbResult.ret)) {
				parserFirstMyBangResult(lmbResult);
				if (Tools.isListEmpty(myBangList) && Tools.isListEmpty(recommendBangList)) {
					setShowButtonGone();
					setErrorTips("您还没有加入任何帮哦!");
					setLoadDataEmpty();
				} else {
					setClickToReloadGone();
				}
			} else {
				setErrorTips("没有网络信号哦!");
				setReloadVisiable();
			}
		} catch (Exception e) {
			e.printStackTrace();
			setErrorTips("没有网络信号哦!");
			setReloadVisiable();
		} finally {
			// Runs on every path, so the loading dialog is closed and any pending pull-to-refresh
			// is ended even if parsing throws.
			dismissLoading(mActivity);
			setRefreshComplete();
		}
	}

	/**
	 * 解析我的帮数据
	 * @param r
	 * @throws Exception
	 */
	private void parserFirstMyBangResult(LmbRequestResult<AllBangItem> r) throws Exception {

		// Null data leaves both lists untouched. Otherwise each list is cleared first, so a
		// missing or empty server list empties it. The placeholder is re-checked before the
		// adapter is notified.
		AllBangItem allBangTabItem = r.data;
		if (null != allBangTabItem) {
			myBangList.clear();
			if (!Tools.isListEmpty(allBangTabItem.bang_list)) {
				myBangList.addAll(allBangTabItem.bang_list);
			}
			setMyBangEmptyViewVisiable();
			myBangAdapter.notifyDataSetChanged();

			recommendBangList.clear();
			if (!Tools.isListEmpty(allBangTabItem.bang)) {
				recommendBangList.addAll(allBangTabItem.bang);
			}
			recommendBangAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Implemented in initData and passed to RecommendBangAdapter; isJoinBang tells the receiver
	 * whether the group was joined or left.
	 */
	public interface JoinOrExitBangListener {
		public abstract void notifyJoinOrExitBang(BangInfo bangInfo, boolean isJoinBang);
	}
}
