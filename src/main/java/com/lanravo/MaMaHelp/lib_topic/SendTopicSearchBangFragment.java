/*
 * Shows paged search results of bangs for the keyword held by the host activity. onCreateView
 * builds the list and its footer, then runs the first search. searchAction resets to page 1 and
 * reqSearchBang fetches the current page; respSearchData replaces the list on page 1 and appends
 * on later pages. Scrolling to the last row while idle requests the next page, guarded by
 * isReqLoading and isLastPage. The fragment must be attached to SendTopicSelectBangActivity, whose
 * keyword it reads and whose loading, reload and empty views it drives.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_topic.model.SendBangData;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_message.adapter.SelectBangAdapter;
import com.lanravo.lib_topic.R;
import com.lanravo.skin.SkinUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SendTopicSearchBangFragment extends LmbBaseFragment {

	/**
	 * Set in onAttach by a cast, so attaching this fragment to any other activity throws
	 * ClassCastException.
	 */
	private SendTopicSelectBangActivity mActivity;
	private SelectBangAdapter mAdapter;
	private ListView mListView;
	/**
	 * Page sent with the next request: reset to 1 by searchAction and incremented only after a
	 * successful page that is not the last, e.g. page 1 with is_last_page 0 leaves mPage at 2.
	 */
	private int mPage = 1;
	private View mFooterLoadingView;
	private View mFooterNotMoreView;
	/**
	 * Set by the scroll listener before a load-more request and cleared in onAfter, so only one
	 * scroll-triggered request runs at a time.
	 */
	private boolean	isReqLoading = false;
	/**
	 * While true the scroll listener requests nothing; it returns to false only when a later
	 * response reports is_last_page other than 1.
	 */
	private boolean	isLastPage = false;

	public static SendTopicSearchBangFragment getFragment(String searchKeyword) {
		SendTopicSearchBangFragment fragment = new SendTopicSearchBangFragment();
		Bundle bundle = new Bundle();
		bundle.putString("keyword", searchKeyword);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = (SendTopicSelectBangActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.select_bang_listview, null);
		initView(contentView);
		// The first search runs as soon as the view exists, using whatever keyword the activity
		// holds at that moment.
		searchAction(mActivity.mSearchKeyword);
		SkinUtil.injectSkin(contentView);
		return contentView;
	}

	private void initView(View contentView) {
		mListView = (ListView) contentView.findViewById(R.id.listView);
		View mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.get_more, null);

		mListView.addFooterView(mFooterView);
		mFooterLoadingView = mFooterView.findViewById(R.id.ll_loading_parent);
		mFooterNotMoreView = mFooterView.findViewById(R.id.rl_no_more_parent);
		Button loadBtn = (Button)mFooterView.findViewById(R.id.bt_load);
		SkinUtil.setTextColor(loadBtn, "gray_9");
		SkinUtil.injectSkin(mFooterView);

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (isLastPage) {
					return;
				}

				// getCount includes the footer row, so this is the footer's position: with 20
				// results the count is 21 and loading starts once row 20 is visible and scrolling
				// has stopped.
				int lastItemIndex = absListView.getCount() - 1;
				int lastVisiblePosition = absListView.getLastVisiblePosition();
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisiblePosition == lastItemIndex) {
					if (!isReqLoading) {
						isReqLoading = true;
						reqSearchBang(mActivity.mSearchKeyword);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});

		ClickScreenToReload clickToReloadPage = (ClickScreenToReload) contentView.findViewById(R.id.clickScreenToReload);
		// Hands this layout's reload view to the activity, so the activity's loading, reload and
		// empty-result calls act on this fragment.
		mActivity.setLoadingView(clickToReloadPage);
		mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				searchAction(mActivity.mSearchKeyword);
			}
		});

	}

	public void searchAction(String searchKeyword) {
		// A new keyword always starts from page 1, whose response replaces the adapter's contents
		// instead of appending.
		mPage = 1;
		reqSearchBang(searchKeyword);
	}

	private void reqSearchBang(String searchKeyword) {
		String url = BaseDefine.host + "/bang-recommend/search";
		OkGo.get(url)
				.params("mvc", "1")
				.params("kw", searchKeyword)
				.params("page", mPage)
				.execute(new StringCallback() {
					@Override
					public void onBefore(BaseRequest request) {
						super.onBefore(request);
						// Page 1 hides the list behind the full-screen loading view and scrolls
						// back to the top; later pages keep the list and show a dialog plus the
						// footer spinner.
						if (1 == mPage) {
							if (mActivity != null) {
								mActivity.setLoadingVisiable();
							}
							mListView.setVisibility(View.GONE);
							mListView.smoothScrollToPosition(0);
						} else {
							showLoadingDialog(mActivity);
							mFooterLoadingView.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onSuccess(String s, Call call, Response response) {
						respSearchData(s);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// The reload view's click runs searchAction again, restarting from page 1.
						mActivity.setReloadVisiable();
					}

					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Runs after success or error, so the footer spinner and isReqLoading are
						// always reset and scrolling can request again.
						dismissLoading();
						mFooterLoadingView.setVisibility(View.GONE);
						isReqLoading = false;
					}
				});
	}

	private void respSearchData(String resp) {
		// An empty body shows the no-results message only on page 1; on later pages the rows
		// already listed stay.
		if (TextUtils.isEmpty(resp)) {
			if (1 == mPage) {
				mActivity.setLoadDataSearchNull("sorry，暂时没有找到相关帮");
				mListView.setVisibility(View.GONE);
			}
			return;
		}

		if (1 == mPage) {
			mListView.setVisibility(View.VISIBLE);
			mActivity.setclickToReloadGone();
		}

		try {
			LmbRequestResult result = BaseTools.getJsonResult(resp, JSONObject.class);
			if (result == null) {
				return;
			}
			// Only ret "0" is handled as data; any other value shows the server's message as a
			// toast.
			if ("0".equals(result.ret)) {
				SendBangData sendBangData = SendBangData.respJsonObj((JSONObject) result.data);
				if (mAdapter == null) {
					mAdapter = new SelectBangAdapter(mActivity);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.mSearchKw = mActivity.mSearchKeyword;
				// An empty bang_list hides the whole list and shows the no-results message, on
				// later pages as well as page 1.
				if (sendBangData.bang_list == null || sendBangData.bang_list.isEmpty()) {
					mActivity.setLoadDataSearchNull("sorry，暂时没有找到相关帮");
					mListView.setVisibility(View.GONE);
				} else {
					if (1 == mPage) {
						mAdapter.changeAllList(sendBangData.bang_list);
					} else {
						mAdapter.addDataList(sendBangData.bang_list);
					}
				}
				// A value of 1 marks the final page: further scroll loading stops and the no-more
				// footer appears; any other value advances mPage.
				if (1 == sendBangData.is_last_page) {
					isLastPage = true;
					mFooterLoadingView.setVisibility(View.GONE);
					mFooterNotMoreView.setVisibility(View.VISIBLE);
				} else {
					isLastPage = false;
					mPage++;
				}
			} else {
				showShortToast(result.msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
