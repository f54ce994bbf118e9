/*
 * Lists the users matching a search keyword passed in the Intent, in a pull-to-refresh list.
 * onCreate reads the keyword, builds a UserListController and requests the first page; pull-down,
 * load-more and the reload screen all call loadListData. The controller answers through
 * UsersDataUpdated or CompleteRequestNoResult. These dismiss the loading dialog, store the page
 * and first-load flag the controller returns, and bind the list or stop the list's refresh and
 * load-more states.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.SearchResultInfo;
import com.lanravo.MaMaHelp.controller.UserListController;
import com.lanravo.adapter.UserListAdapter;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;

/**
* 描述：用户搜索结果
*
*/
public class UserListActivity extends LmbBaseActivity implements UserListController.UserListEvent {

	private LmbBaseActivity mActivity;
	private UserListAdapter userListAdapter;

	@ViewInject(R.id.user_lv)
	private LMBPullToRefreshListView user_lv;

	private UserListController mController;// 当前页面Controller

	private String mKeyword;// 搜索关键词
	private SearchResultInfo.UserListInfo mUserListInfo;// UserListInfo对象
	/**
	 * Both are overwritten by each UsersDataUpdated with values from the controller, and
	 * loadListData sends mPage back with the next request.
	 */
	private boolean mIsInit = true;// 是否是第一次加载，默认为true
	private int mPage = 1;// 页码

	/**
	 * 启动用户搜索结果页
	 * 
	 * @param context 启动当前页的context
	 * @param keyword 搜索的关键词
	 */
	public static void startInstance(Context context, String keyword) {

		Intent intent = new Intent();
		intent.setClass(context, UserListActivity.class);
		// onCreate reads this under the same key; without it mKeyword stays null.
		intent.putExtra("keyword", keyword);
		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("用户搜索结果");
		mActivity = this;
		// Android 注解
		ViewInjectUtils.inject(mActivity);
		// 获取传值
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("keyword")) {
			mKeyword = intent.getStringExtra("keyword");
		}

		mController = new UserListController(mActivity, executorService, this);
		// The first load passes loadMore false. The listeners set below use user_lv, which the
		// inject call above assigned from its ViewInject annotation.
		loadListData(false);// 加载数据

		// 设置监听
		user_lv.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadListData(false);
			}
		});
		user_lv.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int firstVisibleItem) {
				loadListData(true);
			}
		});
		mActivity.setClickToReloadListener(new ClickScreenToReload.Reload() {

			@Override
			public void OnReloadClick(View view) {
				loadListData(false);
			}
		});

	}

	@Override
	protected void initViews() {

	}

	/**
	 * 加载用户列表数据
	 * @param loadMore 是否是加载更多
	 **/
	private void loadListData(boolean loadMore) {
		// While mPage is 1, as on the first load, no dialog is shown; later pages show one that
		// either callback dismisses.
		if (mPage != 1) {
			showLoadingDialog(mActivity);
		}
		// Refresh and reload pass false and load-more passes true; the page sent is the one the
		// last callback stored.
		mController.requestSearchResultUserData(mKeyword, mPage, loadMore);
	}

	/**
	 * 绑定UserListInfo用户列表对象
	 */
	private void bindUsersData() {
		if (mUserListInfo == null) {
			return;
		}

		// A null list is replaced by an empty one and the method returns before onRefreshComplete.
		// A non-null empty list shows the empty-data view instead.
		if (mUserListInfo.list == null) {
			mUserListInfo.list = new ArrayList<>();
			return;
		}
		if (mUserListInfo.list.size() > 0) {
			// On a first load a new adapter is attached; later loads only update the keyword and
			// notify the existing adapter.
			if (mIsInit) {
				userListAdapter = new UserListAdapter(mActivity, mUserListInfo.list, mKeyword);
				user_lv.setAdapter(userListAdapter);
			} else {
				if (userListAdapter != null) {
					userListAdapter.setKeyword(mKeyword);
					userListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			mActivity.setLoadDataEmpty();
		}
		user_lv.onRefreshComplete();
	}

	/**
	 * 用户列表数据更新之后回调的方法
	 * @param userListInfo 用户列表数据
	 * @param isInit 是否是第一次加载
	 * @param page 当前的页码
	 **/
	@Override
	public void UsersDataUpdated(SearchResultInfo.UserListInfo userListInfo, boolean isInit, int page) {
		dismissLoading(mActivity);
		mUserListInfo = userListInfo;
		// 刷新页码
		this.mIsInit = isInit;
		this.mPage = page;

		bindUsersData();// 绑定数据

		// This callback passes false, while CompleteRequestNoResult passes true to the same call.
		user_lv.setOnLoadingMoreCompelete(false);
		user_lv.hiddenReload();
	}

	/**
	 * 加载请求结束，无新数据时回调方法
	 **/
	@Override
	public void CompleteRequestNoResult(String errMsg) {
		dismissLoading(mActivity);
		user_lv.onRefreshComplete();
		user_lv.setOnLoadingMoreCompelete(true);
		// A toast appears only when the controller supplies a non-empty message.
		if (!TextUtils.isEmpty(errMsg)) {
			showShortToast(errMsg);
		}
	}

}
