/*
 * Searches for groups by keyword through a paged HTTP request and shows the hits in a
 * pull-to-refresh list with a footer for loading, no-more and retry states. startSearch fixes the
 * keyword, resets page to 1 and sends a REQ_KEYWORD request. Scrolling to the end sends a
 * REQ_ARTICLE request for the same keyword and the current page. onSuccess routes by tag:
 * setRefreshData replaces the list and addMoreData appends to it. Both advance page and set
 * hasMoreInfo, and isRequestData stops a second load-more while one is pending.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.manager.entity.BangData;
import com.lanravo.MaMaHelp.manager.entity.SearchBangInfo;
import com.lanravo.adapter.SearchBangAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.widget.ClickScreenToReload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索帮页面
 */


public class SearchBangAct extends BaseActivity implements LmbRequestCallBack{
	private ImageView mClose;
	private EditText mKeyword;
	private TextView txtSearchCancel;
	private ClickScreenToReload mClickScreenToReload;
	private PullToRefreshListView mListView;


	/**
	 * Request tags passed to LmbRequestRunabel and handed back as the type in onStart, onSuccess
	 * and onFault.
	 */
	private final int REQ_KEYWORD = 1;
	private final int REQ_ARTICLE = 2;

	private View mFootView;
	private LinearLayout llFootLoadingParent;
	private RelativeLayout rlFootNoMoreParent;
	private TextView tvFootRetry;
	private SearchBangAdapter mAdapter;



	/**
	 * Page number sent in the next request. It is set to 1 for each new search and increased by
	 * one after every non-empty response.
	 */
	private int page=1;
	/**
	 * Must match the ps value sent in requestData, because only a response of exactly this many
	 * rows sets hasMoreInfo.
	 */
	private final int pageCount=25;
	private String sKeyword;//搜索的关键字
	/**
	 * Follows the live text of the field, while sKeyword changes only when startSearch runs, so
	 * load-more and reload reuse the keyword that was submitted.
	 */
	private String tempKey;
	/**listview滑动到最后一个item*/
	private boolean isScrollToLastItem= false;
	protected boolean isPullToRefresh = false;

	/**
	 * Set true when a request is sent and cleared in onSuccess. While it is true, reaching the end
	 * of the list starts no further load-more.
	 */
	private boolean isRequestData = false;
	private boolean hasMoreInfo = false;

	/**
	 * Static and overwritten from the intent extra each time the screen is created.
	 */
	public static String cid ;

	/**
	 * 跳转到当前Activity
	 * @param mActivity
	 */
	public static void openAct(Activity mActivity,String cid){
		Intent intent = new Intent(mActivity,SearchBangAct.class);
		// The key "cid" is read back in onCreate.
		intent.putExtra("cid",cid);
		mActivity.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.act_search_bang);
		cid = getIntent().getStringExtra("cid");

		initViews();

	}

	@Override
	protected void initViews() {
		mKeyword = (EditText)findViewById(R.id.keyword);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		txtSearchCancel = (TextView) findViewById(R.id.cancel);
		txtSearchCancel.setOnClickListener(this);
		mKeyword.setHint("输入所在的城市或帮名称");
		mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard search key starts the search and hides the keyboard. Returning true
				// consumes the action; other actions fall through.
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					startSearch();
					Tools.hideInputBoard(SearchBangAct.this);
					return true;
				}
				return false;
			}
		});

		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit updates tempKey and switches the cancel button between 取消 and 搜索.
				// onClick relies on this to choose between finishing and searching.
				tempKey = s.toString();
				if (TextUtils.isEmpty(s)) {
					txtSearchCancel.setText("取消");
					mClose.setVisibility(View.GONE);
				}else {
					txtSearchCancel.setText("搜索");
					mClose.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pending pull refresh blocks a second one. The flag is reset by
				// setOnRefreshComplete when the keyword response succeeds.
				if(!isPullToRefresh){
					isPullToRefresh = true;
					startSearch();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load-more starts only when scrolling stops at the end, the last page was full
				// and no request is pending. The footer then shows its loading part.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollToLastItem) {
					if(hasMoreInfo && !isRequestData){
						setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
						requestData(sKeyword,REQ_ARTICLE);
					}

				}

				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Tools.hideInputBoard(SearchBangAct.this);
				}

			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				// The end is reached when the visible range covers the last item. For example,
				// first 20 plus 6 visible equals a total of 26.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isScrollToLastItem = true;
				} else {
					isScrollToLastItem = false;
				}
			}
		});

		// The footer is inflated once, hidden and added here, before setRefreshData sets any
		// adapter. setFootVisible later switches its parts.
		mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, null);
		rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
		tvFootRetry= (TextView) mFootView.findViewById(R.id.btnRetry);
		mFootView.setVisibility(View.GONE);
		mListView.addFooterView(mFootView);


		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				// Reload repeats the last submitted keyword as a fresh keyword search.
				requestData(sKeyword,REQ_KEYWORD);
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				// With an empty field the button reads 取消 and closes the screen; otherwise it
				// reads 搜索 and runs the search.
				if (TextUtils.isEmpty(tempKey)) {
					finish();
				}else {
					startSearch();
					Tools.hideInputBoard(SearchBangAct.this);
				}
				break;
			case R.id.close:
				mKeyword.setText("");
				break;
		}
	}


	private void startSearch(){
		sKeyword = mKeyword.getText().toString();
		page = 1;
		// The footer is hidden until the new first page decides between the no-more state and the
		// load-more state.
		mFootView.setVisibility(View.GONE);
		requestData(sKeyword,REQ_KEYWORD);
	}

	/**
	 * 请求搜索的接口
	 */
	private void requestData(String Keyword,int tag){
		// An empty keyword sends nothing, so no loading dialog appears and isRequestData stays
		// unchanged.
		if (!TextUtils.isEmpty(Keyword)) {
			isRequestData = true;
			String url = Define.host +"/find/";
			try {
				// If encoding fails, the keyword is sent as typed.
				Keyword = URLEncoder.encode(Keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
			params.put("t","2");
			params.put("s", Keyword);
			// p is the current page and ps the page size. For example, the second load-more after
			// a full first page sends p=3.
			params.put("p",page+"");
			params.put("ps","25");

			// The request runs on executorService. The tag comes back as the type in the callbacks
			// below.
			executorService.execute(new LmbRequestRunabel(SearchBangAct.this,tag, url, params, this));

		}
	}

	/**
	 * 下拉刷新结束,设置page=1
	 */
	private void setOnRefreshComplete(){
		// Runs only if a pull refresh was pending. It resets page to 1, and setRefreshData then
		// raises it to 2 when results arrive.
		if(isPullToRefresh){
			isPullToRefresh = false;
			mListView.onRefreshComplete();
			page = 1;
		}
	}

	/**
	 * 设置Listview的FootView各部分是否显示
	 */
	private void setFootVisible(int mFootParent, int footNoMoreParent, int footLoadingParent, int
			footRetry) {
		// Arguments in order: whole footer, no-more row, loading row, retry button.
		mFootView.setVisibility(mFootParent);
		tvFootRetry.setVisibility(footRetry);
		rlFootNoMoreParent.setVisibility(footNoMoreParent);
		llFootLoadingParent.setVisibility(footLoadingParent);

	}
	@Override
	public void onStart(int type) {
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(SearchBangAct.this);
		mClickScreenToReload.setVisibility(View.GONE);
		Tools.showInputBoard(this);
		isRequestData = false;
		// Keyword results replace the list, and load-more results are appended to the current
		// adapter.
		if (type == REQ_KEYWORD) {
			setOnRefreshComplete();
			LmbRequestResult<BangData> dataInfo = GsonDealWith.parseLmbResult(result, BangData.class);
			setRefreshData(dataInfo.data);
		}else if (type == REQ_ARTICLE) {
			LmbRequestResult<BangData> dataInfo = GsonDealWith.parseLmbResult(result, BangData.class);
			addMoreData(dataInfo.data.data_list);
		}

	}
	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		// A failed load-more keeps the list and shows the retry button in the footer. A failed
		// keyword search uses the full-screen reload view instead.
		if (type == REQ_ARTICLE) {
			setFootVisible(View.VISIBLE,View.GONE,View.GONE,View.VISIBLE);
		}else {
			mClickScreenToReload.setShowButonVisible();
			mClickScreenToReload.setloadfail();
		}
		Tools.hideInputBoard(this);
	}


	/**
	 *刷新搜索数据
	 * @param data
	 */
	private void setRefreshData(BangData data){

		// A full page of 25 hides the footer and allows load-more. A shorter page, such as 10
		// rows, shows the no-more footer. An empty or null result hides the list and shows the
		// empty message without a reload button.
		if(null != data && null != data.data_list && data.data_list.size() != 0){
			page++;
			if(data.data_list.size() == pageCount){
				setFootVisible(View.GONE,View.GONE,View.GONE,View.GONE);

				hasMoreInfo = true;
			}else{
				setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);

				hasMoreInfo = false;
			}
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created on the first non-empty result and reused for later searches
			// by replacing its data.
			if (null == mAdapter) {
				mAdapter = new SearchBangAdapter(this,data.data_list);
		
				mListView.setAdapter(mAdapter);

			}else {
				mAdapter.changeAllDataList(data.data_list);

			}
			mAdapter.setKeyword(sKeyword);
		}else{
			mListView.setVisibility(View.GONE);
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setloadEmpty();
			mClickScreenToReload.setShowButtonGone();
			mClickScreenToReload.setSearchNull(getResources().getString(R.string.no_data_search));
		}
	}

	/**
	 * 添加搜索更多的数据
	 * @param data_list
	 */
	private void addMoreData(ArrayList<SearchBangInfo> data_list){

		// An empty page ends paging with the no-more footer and leaves page unchanged.
		if(null != data_list && data_list.size() != 0){
			page++;
			if(data_list.size() == pageCount){
				setFootVisible(View.GONE,View.GONE,View.GONE,View.GONE);
				hasMoreInfo = true;

			}else{
				setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
				hasMoreInfo = false;
			}
			mAdapter.addList(data_list);
		}else{
			setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
			hasMoreInfo = false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both the request code and the result code must equal JOIN_OR_EXIT_BANG_FLAG. The group
		// id and isJoin (default 0) are then passed to the adapter to update that row.
		if (AllBangTabAct.JOIN_OR_EXIT_BANG_FLAG == requestCode && AllBangTabAct.JOIN_OR_EXIT_BANG_FLAG == resultCode && intent != null){
			//加入退出了某个帮，同时更改界面上帮的状态
			String bid = intent.getStringExtra("bid");
			mAdapter.changeJoinOrExitBangStatus(bid,intent.getIntExtra("isJoin",0));
		}
	}
}
