/*
 * Runs a pregnancy-content search screen: on creation it requests hot tags for the "bbtype" extra
 * and lays them out as clickable tag chips. Submitting a keyword by the IME search key, the
 * cancel/search button or pull-to-refresh goes through startSearch, which resets paging and sends
 * a keyword request. That response fills a list header with matching tags and at most three
 * videos, and fills the list with article rows. Reaching the list bottom while hasMoreInfo is set
 * sends an article-only request for the next page, which addMoreArticle appends. All three
 * requests run on executorService and report back to onStart, onSuccess and onFault by task id,
 * while page, hasMoreInfo, isRequestData and isPullToRefresh carry state between them.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.ArticleResultInfo;
import com.lanravo.base.domain.CommentInfo;
import com.lanravo.base.domain.SearchResultInfo;
import com.lanravo.base.domain.TagInfo;
import com.lanravo.base.domain.TagListPreg;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.jsons.VideoInfo;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.ClickScreenToReload.Reload;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView.OnRefreshListener;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 孕育页搜索
 */
public class PregSearchActivity extends LmbBaseActivity implements LmbRequestCallBack{
	/**
	 * Task ids passed to LmbRequestRunabel and matched again in onStart, onSuccess and onFault to
	 * route each response.
	 */
	private static final int REQ_TAG = 0;// 热门标签
	private static final int REQ_KEYWORD = 1;// 搜索关键字
	private static final int REQ_ARTICLE = 2;// 搜索更多文章内容
	private TextView mCancel;
	private EditText mKeyword;
	/**
	 * Keyword of the last search started, kept so that reload, article paging and the all-videos
	 * link all use the same term even after the edit box changes.
	 */
	private String sKeyword;
	private ImageView mClose;
	private String bbtype;
	private FlowLayout mFlowLayou;
	private PregKnowlegeAdapter mAdapter;
	private ArrayList<CommentInfo> cDatas = new ArrayList<CommentInfo>();
	private ClickScreenToReload mClickScreenToReload;
	private LinearLayout allVideoLl;
	/**
	 * Live text of the edit box, updated on every keystroke; the cancel button reads it to choose
	 * between closing the screen and searching.
	 */
	private String tempKey;
	private LMBPullToRefreshListView mListView;
	private TextView tvFootRetry;
	private RelativeLayout rlFootNoMoreParent;
    private LinearLayout llFootLoadingParent;
    private View mFootView;
    private View mListHeadView;
    /**
     * Next page number to request; startSearch sets it to 1 and each full page of results moves it
     * on by one.
     */
    private int page = 1;
    private int pageCount = 25;
    /**
     * Set by onScroll when the last adapter position, which includes the header and footer views,
     * is on screen.
     */
    private boolean isScrollToLastItem = false;
    protected boolean isPullToRefresh = false;
    private boolean isRequestData = false; 
    /**
     * True only after a page arrives with exactly pageCount items, so a short or empty page stops
     * further loading.
     */
    private boolean hasMoreInfo = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preg_search_act);
		
		Intent iIntent = getIntent();
		if(iIntent != null){
			// bbtype stays null when the extra is missing, and requestTag then omits that
			// parameter.
			bbtype = iIntent.getStringExtra("bbtype");
		}
		initViews();
		requestTag();
	}

	@Override
	protected void initViews() {
		mKeyword = (EditText) findViewById(R.id.keyword);
		mCancel = (TextView) findViewById(R.id.cancel);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		mFlowLayou = (FlowLayout) findViewById(R.id.tag_flowLayout);
		changeSkin();
		// Returning true only for the search action marks the key as handled; other editor actions
		// keep their default behaviour.
		mKeyword.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v,int actionId, KeyEvent event) {
				boolean rBoolean = false; 
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					startSearch();
					Tools.hideInputBoard(PregSearchActivity.this);
					rBoolean = true;
				}
				return rBoolean;
			}
		});
		mKeyword.addTextChangedListener(new TextWatcher() {
			
			// Switches the right-hand button between its cancel and search labels and toggles the
			// clear icon as the box becomes empty or non-empty.
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tempKey = s.toString();
				if (TextUtils.isEmpty(s)) {
					mCancel.setText("取消");
					mClose.setVisibility(View.GONE);
				} else {
					mCancel.setText("搜索");
					mClose.setVisibility(View.VISIBLE);
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void afterTextChanged(Editable s) {
				
			}
		});
		mListView =  (LMBPullToRefreshListView) findViewById(R.id.listView);
		mAdapter = new PregKnowlegeAdapter(PregSearchActivity.this,cDatas);
		mListView.setAdapter(mAdapter);
		mCancel.setOnClickListener(this);
		mClickScreenToReload =  (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		mClickScreenToReload.setVisibility(View.VISIBLE);
		mListView.setonRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh() {				
				// An empty box has nothing to refresh, so the refresh spinner is closed at once.
				if(TextUtils.isEmpty(mKeyword.getText().toString())){
					mListView.onRefreshComplete();
					return;
				}				
				// The isPullToRefresh flag stops a second pull from starting another search before
				// setOnRefreshComplete clears it.
				if(!isPullToRefresh){
					isPullToRefresh = true;
					startSearch();
				}
			}
		});
		mListView.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Next-page loading needs all four: the scroll has stopped, the last row is
				// visible, more pages exist and no request is in flight; it shows the footer in
				// its loading state first.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && isScrollToLastItem && hasMoreInfo && !isRequestData) {
					setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
					requestMoreArticle();
				}
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					Tools.hideInputBoard(PregSearchActivity.this);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 20 plus 8 visible equals a total of 28, so the last item
				// is showing.
				isScrollToLastItem = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		
		// The footer is inflated with the list as parent but not attached, so its layout params
		// fit the list; it starts hidden until paging needs it.
		mFootView = getLayoutInflater().inflate(
				R.layout.lmall_my_tryout_foot, mListView, false);
		rlFootNoMoreParent = (RelativeLayout) mFootView
				.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView
				.findViewById(R.id.ll_loading_parent);
		tvFootRetry = (TextView) mFootView
				.findViewById(R.id.btnRetry);
		mFootView.setVisibility(View.GONE);
		mListView.addFooterView(mFootView);
		mClickScreenToReload.setReloadClick(new Reload() {						
			public void OnReloadClick(View v) {
				reLoadData();
			}
		});
	}
	
	/**
	 * Repeats the keyword request for the last started search with the current page value.
	 */
	private void reLoadData() {
		requestKeyWord(sKeyword);
	}

	@Override
	public void onClick(View v) {
		int rID = v.getId();
		if (rID == R.id.cancel) {
			// With an empty box the button acts as cancel and closes the screen; otherwise it runs
			// the search.
			if(TextUtils.isEmpty(tempKey)){
				finish();
			} else {
				startSearch();
			}
		} else if (rID == R.id.close) {
			// Clearing the text fires onTextChanged, which hides this icon and resets the button
			// label.
			mKeyword.setText("");
		} else if (rID == R.id.all_video_ll) {
			VideoListAct.openActByKeyword(this, sKeyword);
		}
	}

	// tagType:1=热门标签 2=搜索结果标签
	private void initTagView(final ArrayList<TagInfo> taginfo,
			FlowLayout flowlayout, final int tagType) {
		// An empty or missing tag list hides the whole flow layout instead of leaving stale chips.
		if(taginfo == null || taginfo.size() == 0){
			flowlayout.setVisibility(View.GONE);
			return ;
		}
		// Old chips are removed so that repeated calls replace the tags instead of adding to them.
		flowlayout.removeAllViews();
		flowlayout.setVisibility(View.VISIBLE);
		int padding = Tools.dip2px(this, 12);
		for (int i = 0; i < taginfo.size(); i++) {
			TextView  tv = new TextView(PregSearchActivity.this);		
			// A tag with a null name still gets a chip, showing a fixed placeholder label.
			tv.setText((taginfo.get(i).name != null) ? taginfo.get(i).name : "未知");
			tv.setGravity(Gravity.CENTER);
			Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
			if(drawable != null){
				ToolSource.setBackground(tv, drawable);
			}else{
				tv.setBackgroundResource(R.drawable.tag_button);
			}
			tv.setTextSize(13);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Each chip carries its TagInfo as view tag, set below, so one listener design
					// serves every chip.
					TagInfo tag = (TagInfo)v.getTag();
					if(tag == null){
						return;
					}
					// tagType 1 (hot tags) and 2 (result tags) open the same detail screen but
					// pass "2" or "3" as its source argument.
					if(tagType == 1){
						KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(PregSearchActivity.this, tag.id, tag.name, "2","BREED_SEARCH");
					} else {
						KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(PregSearchActivity.this, tag.id, tag.name, "3","BREED_SEARCH");
					}
					//搜索页点击标签流量统计
					BaseTools.collectStringData(PregSearchActivity.this, "10196", "3| | | | ");
				}
			});
			tv.setTextColor(SkinUtil.getColorByName("gray_5"));
			flowlayout.addView(tv);
			tv.setPadding(padding, 0, padding, 0);
			// Padding is applied after the chip is added to the layout, and the TagInfo tag is
			// stored for the click handler.
			tv.setTag(taginfo.get(i));
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void initVedioResultView(ArrayList<VideoInfo> vedioList, int videoNum) {
		// A zero count or an empty list hides the video block, so the header shows no empty
		// section.
		if(videoNum <= 0 || vedioList == null || vedioList.size() < 1){
			mListHeadView.findViewById(R.id.video_ll).setVisibility(View.GONE);
			return;
		}
		
		mListHeadView.findViewById(R.id.video_ll).setVisibility(View.VISIBLE);
		LinearLayout container = (LinearLayout) mListHeadView.findViewById(R.id.video_container);
		container.removeAllViews();
		int count = vedioList.size();
		// At most three rows are drawn: a total over three caps the count at 3, otherwise every
		// item in the list is drawn; for example a total of 7 draws 3 rows and shows the
		// all-videos link with 7.
		if(videoNum > 3){
			count = 3;
		}else{
			count = vedioList.size();
		}
		for(int i=0; i < count ; i++){
			View view = View.inflate(this, R.layout.preg_search_video_item, null);
			container.addView(view);
			ImageView iv = (ImageView) view.findViewById(R.id.thumb);
			imageLoader.displayImage(vedioList.get(i).thumb, iv);
			TextView title = (TextView) view.findViewById(R.id.title); 
			title.setText(vedioList.get(i).title);
			// The divider line is hidden on the last row only.
			if(i == count-1){
				view.findViewById(R.id.video_line).setVisibility(View.GONE);
			}
			
			view.setTag(vedioList.get(i));
			view.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					VideoInfo videoInfo = (VideoInfo)v.getTag();
					if(videoInfo == null){
						return;
					}
					VideoDetailAct.openAct(PregSearchActivity.this, videoInfo.id, "4");
				}
			});
		}
		
		// The all-videos link appears only when the server reports more videos than the three
		// drawn here.
		if(videoNum > 3){
			mListHeadView.findViewById(R.id.all_video_ll).setVisibility(View.VISIBLE);
			TextView all_video_tv = (TextView) mListHeadView.findViewById(R.id.all_video_tv);
			all_video_tv.setText("全部视频  ( "+videoNum+"个 )");
		}else{
			mListHeadView.findViewById(R.id.all_video_ll).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Appends one article page. A non-empty page always advances page, and exactly pageCount items
	 * (25) means more may follow; for example 25 items hide the footer and keep paging on, while
	 * 12 items show the no-more footer and stop.
	 */
	private void addMoreArticle(ArrayList<CommentInfo> articleList){
		if (null != articleList && articleList.size() != 0) {
			page++;
			if (articleList.size() == pageCount) {
				setFootVisible(View.GONE, View.GONE, View.GONE, View.GONE);
				hasMoreInfo = true;
			} else {
				hasMoreInfo = false;
				setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
			}
			cDatas.addAll(articleList);
			mAdapter.notifyDataSetChanged();
		} else {
			setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
			hasMoreInfo = false; 
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initSearchResultView(SearchResultInfo info) {
		
		// Only when articles, videos and tags are all missing does the overlay show the empty
		// state, with its reload button hidden.
		if(info == null || 
			((info.list_knowledge == null || info.list_knowledge.size()== 0) && (info.list_vedio == null || info.list_vedio.size()== 0) && (info.tags == null || info.tags.size()== 0))){
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setloadEmpty();
			mClickScreenToReload.setShowButtonGone();
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		mFlowLayou.setVisibility(View.GONE);
		// The header is inflated and added once and then reused, so repeated searches do not stack
		// extra headers above the list.
		if(mListHeadView == null){
			mListHeadView = View.inflate(this, R.layout.preg_search_result_item, null);
			mListView.addHeaderView(mListHeadView);
		}
		// The all-videos click is routed to onClick, which opens the video list for sKeyword.
		allVideoLl = (LinearLayout) mListHeadView.findViewById(R.id.all_video_ll);
		allVideoLl.setOnClickListener(this);
		if(info.tags != null && info.tags.size() > 0){
			mListHeadView.findViewById(R.id.tag_ll).setVisibility(View.VISIBLE);
			FlowLayout tagFlowLayou = (FlowLayout) mListHeadView.findViewById(R.id.tag_flowLayout_search);
			initTagView(info.tags, tagFlowLayou, 2);
		}else{
			mListHeadView.findViewById(R.id.tag_ll).setVisibility(View.GONE);
		}
		
		initVedioResultView(info.list_vedio, info.vedio_count);
		// A new search replaces the previous articles instead of appending to them.
		cDatas.clear();
		if(info.list_knowledge != null && info.list_knowledge.size() > 0){
			// Example: a first page of 25 items moves page from 1 to 2 so the next article request
			// asks for page 2; fewer items leave page at 1 and stop paging.
			if (info.list_knowledge.size() == pageCount) {
				page++;
				hasMoreInfo = true; 
			} else {
				hasMoreInfo = false;
				
			}
			
			mListHeadView.findViewById(R.id.wenzhang).setVisibility(View.VISIBLE);
			cDatas.addAll(info.list_knowledge);
		}else{
			mListHeadView.findViewById(R.id.wenzhang).setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	private void requestTag(){
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		// Hot tags are fetched once in onCreate; their result goes to the top-level flow layout as
		// type 1 chips.
		String requestUrl = BaseDefine.host + "/knowledge-vedio/searchTags";
		if(bbtype != null)
			param.put("bbtype", bbtype);
		
		executorService.execute(new LmbRequestRunabel(this, REQ_TAG,requestUrl,param,this));
	}
	
	private void requestKeyWord(String keyWord){
		// An empty keyword sends nothing, which also covers a reload before any search has run.
		if(TextUtils.isEmpty(keyWord)){
			return;
		}
		isRequestData = true;
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String requestUrl = BaseDefine.host + "/knowledge-vedio/search";
		try {
			// The keyword is URL-encoded as UTF-8; if that charset were unsupported the raw text
			// would be sent.
			keyWord = URLEncoder.encode(keyWord,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		param.put("kw", keyWord);
		// Page number and page size travel as decimal strings, since the params map holds only
		// strings.
		param.put("p", ""+page);
		param.put("ps", ""+pageCount);
		executorService.execute(new LmbRequestRunabel(this, REQ_KEYWORD,requestUrl,param,this));
	}
	
	/**
	 * Loads the next article page for sKeyword from a separate endpoint; isRequestData blocks
	 * further scroll triggers until onSuccess clears it.
	 */
	private void requestMoreArticle(){
		isRequestData = true;
		LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
		String requestUrl = BaseDefine.host + "/knowledge-article/search";
		param.put("kw", sKeyword);
		param.put("p", ""+page); 
		param.put("ps", ""+pageCount);
		executorService.execute(new LmbRequestRunabel(this, REQ_ARTICLE,requestUrl,param,this));
	}
	
	// 开始搜索
	private void startSearch(){
		// Hides the keyboard first so the results are not covered even when the keyword is
		// rejected.
		Tools.hideInputBoard(PregSearchActivity.this);
		String keyWord = mKeyword.getText().toString();
		if(TextUtils.isEmpty(keyWord)){
			showShortToast("搜索关键字不能为空");
			// On empty input the pull-to-refresh state is cleared and the spinner closed, or the
			// list would stay in refreshing mode.
			isPullToRefresh = false;
			mListView.onRefreshComplete();
			return;
		}
		// Freezes the keyword for paging and restarts at page 1 with the footer hidden, because a
		// new search discards the old paging.
		sKeyword = keyWord;
		page = 1;
		mFootView.setVisibility(View.GONE);
		requestKeyWord(keyWord);
	}

	/**
	 * Adapter over the shared cDatas list, so changes made by the activity show after
	 * notifyDataSetChanged.
	 */
	private class PregKnowlegeAdapter extends BaseAdapter implements View.OnClickListener{
		private Context mContext ;
		private ArrayList<CommentInfo> mDatas;
		
		private PregKnowlegeAdapter(Context context,ArrayList<CommentInfo> datas){
			mContext = context;
			mDatas = datas;
		}
		
		public int getCount() {
			return (null != mDatas) ? mDatas.size() : 0;
		}

		/**
		 * Returns null; rows read mDatas directly and clicks read the view tag, so nothing here
		 * uses getItem.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.preg_search_knowlege_item, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			SkinUtil.setTextColor(title, "gray_2");
			if(mDatas.get(position).title != null){
				title.setText(mDatas.get(position).title);
			}else{
				title.setText("");
			}
			// The row's CommentInfo is stored as tag so the shared click listener can open the
			// right article.
			convertView.setTag(mDatas.get(position));
			convertView.setOnClickListener(this);
			SkinUtil.injectSkin(convertView);
			return convertView;
		}
		
		public void onClick(View v) {
			CommentInfo commentInfo = (CommentInfo) v.getTag();
			PregBabyKnowledgeActivity.startPregBabyKnowledgeAct(mContext, commentInfo.id, "4");
		}
	}
	
	
	/**
	 * Starts this screen with the given bbtype; returns false if launching throws, true otherwise.
	 */
	public static boolean startActivity(Context mContext,String bbtype){
		try {
			Intent iPregSearchIntent = new Intent(mContext,PregSearchActivity.class);
			iPregSearchIntent.putExtra("bbtype", bbtype);
			mContext.startActivity(iPregSearchIntent);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
		
	}

	public void onFault(int TaskID, String strMessage, String msg) {
		// Task 0 is the tag request, whose failure only hides the overlay; an article failure
		// shows the footer retry state; a keyword failure turns the overlay into a failed state
		// with its reload button.
		if (TaskID==0) {
			mClickScreenToReload.setVisibility(View.GONE);
		}else if (TaskID == REQ_ARTICLE) {
			setFootVisible(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
		}else{
			mClickScreenToReload.setShowButonVisible();
			mClickScreenToReload.setloadfail();
		}
		Tools.hideInputBoard(PregSearchActivity.this);
	}

	public void onStart(int TaskID) {
		// Article paging shows loading in the footer, so only tag and keyword requests cover the
		// screen with the loading overlay.
		if (REQ_ARTICLE != TaskID) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setLoading();
		}
	}

	public void onSuccess(int TaskID, String strJson,
			Map<String, String> lastModify, String rawMessage) {
		// Every success hides the overlay and clears isRequestData so scrolling can request the
		// next page again.
		mClickScreenToReload.setVisibility(View.GONE);
		isRequestData = false;
		Gson sGson = new Gson();
		try {
			// Each task id is parsed into its own result type; any parse or null-data exception is
			// caught and printed, leaving the shown results as they were.
			if(TaskID == 0) {
				Type resultTyle = new TypeToken<LmbRequestResult<TagListPreg>>() {
				}.getType();
				LmbRequestResult<TagListPreg> sResult = sGson
						.fromJson(rawMessage, resultTyle);
				TagListPreg tagList = sResult.data;
				initTagView(tagList.list, mFlowLayou, 1);
			} else if(TaskID == 1) {
				// Runs before parsing, so after a pull refresh page is back at 1 before
				// initSearchResultView may move it to 2.
				setOnRefreshComplete();
				Type resultTyle = new TypeToken<LmbRequestResult<SearchResultInfo>>() {
				}.getType();
				LmbRequestResult<SearchResultInfo> sResult = sGson
						.fromJson(rawMessage, resultTyle);
				SearchResultInfo result = sResult.data;
				initSearchResultView(result);
			} else if (TaskID == REQ_ARTICLE) {
				Type resultTyle = new TypeToken<LmbRequestResult<ArticleResultInfo>>() {}.getType();
				LmbRequestResult<ArticleResultInfo> sResult = sGson.fromJson(rawMessage, resultTyle);
				ArticleResultInfo result  = sResult.data;
				addMoreArticle(result.list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Ends a pull-to-refresh only if one is running; ordinary searches leave page untouched here.
	 */
	protected void setOnRefreshComplete() {
		if (isPullToRefresh) {
			isPullToRefresh = false;
			mListView.onRefreshComplete();
			page = 1;
		} 
	}
	
	/**
	 * Arguments are visibilities for the whole footer, the no-more row, the loading row and the
	 * retry button, in that order.
	 */
	private void setFootVisible(int parent, int noMore, int loading,
			int errorBtn) {
		mFootView.setVisibility(parent);
		tvFootRetry.setVisibility(errorBtn);
		rlFootNoMoreParent.setVisibility(noMore);
		llFootLoadingParent.setVisibility(loading);
	}
	
	private void changeSkin() {
		SkinUtil.setEditTextColorHint(mKeyword, "gray_9");
		SkinUtil.setTextColor(mKeyword, "gray_2");
		SkinUtil.setTextColor(mCancel, "gray_5");
		SkinUtil.setBackgroundNinePatch(findViewById(R.id.search_common_edite_bg),"search_input_lmb");
		// Uses the skin's top background image when it has one, otherwise falls back to the plain
		// bar colour.
		if(SkinUtil.getdrawableByName("top_background")!=null){
			SkinUtil.setBackground(findViewById(R.id.search_common_fl), "top_background");
		}else{
			SkinUtil.setBackground(findViewById(R.id.search_common_fl), "bar_bg_color");
		}
	}

	/**
	 * Besides the search bar, re-applies text colour and background to each hot-tag chip in
	 * mFlowLayou, since those chips were styled once when created.
	 */
	@Override
	public void onSkinChangeListener() {
		super.onSkinChangeListener();
		changeSkin();
		if (mFlowLayou != null) {
			int count = mFlowLayou.getChildCount();
			for (int i=0; i<count; i++) {
				View child = mFlowLayou.getChildAt(i);
				if (child instanceof TextView) {
					TextView tv = (TextView)child;
					tv.setTextColor(SkinUtil.getColorByName("gray_5"));
					Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
					if(drawable != null){
						ToolSource.setBackground(tv, drawable);
					}else{
						tv.setBackgroundResource(R.drawable.tag_button);
					}
				}
			}
		}
	}
}
