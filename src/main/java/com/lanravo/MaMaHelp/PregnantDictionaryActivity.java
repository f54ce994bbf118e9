/*
 * Shows a pregnancy knowledge page: a header with a row of category tabs, a grid of video entries
 * and a flow of tags, above a pull-to-refresh list of articles with a paging footer. A full load
 * for the current tab type either reuses a cached response or is fetched on executorService. A
 * further page of articles is fetched the same way when the list is scrolled to its end.
 * Background threads only turn responses into Messages for mHandler; on the main thread the
 * handler parses the JSON into the tab, video, tag and article lists, caches the response per tab
 * type and rebuilds the header and the article adapter. isPullToRefresh blocks a second refresh
 * and any page load while a refresh runs, and isLoadingMore blocks a second page load.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.LabelKnowledgeArticleItem;
import com.lanravo.MaMaHelp.model.AllKnowledgeTabItem;
import com.lanravo.MaMaHelp.model.AllKnowledgeVedioItem;
import com.lanravo.MaMaHelp.model.TagItem;
import com.lanravo.adapter.PregnantDicArticleAdapter;
import com.lanravo.adapter.PregnantDicVedioAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PregnantDictionaryActivity extends LmbBaseActivity implements
		View.OnClickListener {
	private Activity mContext;
	private ImageView ivBack,ivSearch;
	private Button btnRetry;
	private LinearLayout llTabContainer,llVedioParent,llTagParent;
	private LMBPullToRefreshListView lvAllKnowledge;
	private MyGridView gvVedioList;
	private TextView tvFootRetry,tvErrorPage;
	private FlowLayout tagLinkView;
	private PregnantDicArticleAdapter articleAdapter;
	private RelativeLayout rlFootNoMoreParent,rlEmptyView;
	private LinearLayout llFootLoadingParent;
	private TextView tv_being_loaded;
	View headView;
	private View mFootView;
	
	/**
	 * Full-load "data" objects keyed by tab type. On the first load the key is the empty string,
	 * and addTabListView moves that entry to the server's default tab type. Pull-to-refresh
	 * empties the map so the next load goes to the network.
	 */
	private Map<String,JSONObject> cacheSrcDataJsonObjMap;
	
	private List<AllKnowledgeTabItem> tabList;
	private ArrayList<TagItem> tagList;
	private ArrayList<AllKnowledgeVedioItem> vedioList;
	private ArrayList<LabelKnowledgeArticleItem> articleList;
	
	/**
	 * Values for Message.what sent to mHandler: a full load succeeded or failed, or a further page
	 * succeeded or failed.
	 */
	public final int REQ_PREGNANT_DIC_OK = 0x01;
	public final int REQ_PREGNANT_DIC_FAIL = 0x02;
	public final int REQ_PREGNANT_DIC_MORE_OK = 0x03;
	public final int REQ_PREGNANT_DIC_MORE_FAIL = 0x04;
	
	/**
	 * Set when a further page is requested and cleared by both load-more handler cases, so the
	 * scroll listener starts at most one page request at a time.
	 */
	protected boolean isLoadingMore;
	protected boolean isPullToRefresh = false;
	private String curTabType = "";//该字段控制所默认显示的tab标签
	/**
	 * Page number of the last article page shown. It is reset to 1 by a tab switch, a cached load
	 * or the end of a refresh, raised before a page request and lowered again if that request
	 * fails.
	 */
	private int curArticlePage = 1;
	/**
	 * 跳转到当前的界面
	 * @param context
	 */
	public static void startPregDictionary(Context context) {
		Intent intent = new Intent(context, PregnantDictionaryActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pregnant_dictionary_layout);
		initViews();
		initListener();
		initData();
	}
	
	
	/**
	 * mContext and the cache map are set here, after the listeners are installed. Nothing reads
	 * them until a listener fires or the request below runs.
	 */
	private void initData() {
		mContext = PregnantDictionaryActivity.this;
		cacheSrcDataJsonObjMap = new HashMap<String, JSONObject>();
		requestAllKnowledgeDetail(curTabType);
	}
	
	
	@Override
	protected void initViews() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		ivBack = getTitleHeaderBar().setLeftImage(R.drawable.sq_back);
		ivSearch = getTitleHeaderBar().setRightImage(R.drawable.search_icon_lmb);
		SkinUtil.setImageSrc(ivSearch, "button_search_selector");
		getTitleHeaderBar().setTitle("孕育百科");
		
		lvAllKnowledge = (LMBPullToRefreshListView) findViewById(R.id.lv_dictionary_list);
		headView = View.inflate(this, R.layout.pregnant_dictionary_head, null);
		initAllKnowledgeHead(headView);
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_dictionary_vedio_title), "gray_9");
		SkinUtil.setTextColor(headView.findViewById(R.id.tv_dictionary_label_title), "gray_9");
		ImageView iv_dictionary_label_title = (ImageView) headView.findViewById(R.id.iv_dictionary_label_title);
		ImageView iv_dictionary_vedio_title = (ImageView) headView.findViewById(R.id.iv_dictionary_vedio_title);
		SkinUtil.setImageSrc(iv_dictionary_label_title, "label_title_mark");
		SkinUtil.setImageSrc(iv_dictionary_vedio_title, "label_title_mark");
		SkinUtil.injectSkin(headView);
		lvAllKnowledge.addHeaderView(headView);
		
		rlEmptyView = (RelativeLayout) findViewById(R.id.error_page_rl);
		btnRetry = (Button) findViewById(R.id.show_btn);
		tvErrorPage = (TextView) findViewById(R.id.error_show_tv);
		
		// The footer is inflated against the list without being attached, then hidden. It appears
		// only as a loading row during a page request or as the no-more row after an empty page.
		mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, lvAllKnowledge, false);
		rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
		llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
		tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
		tv_being_loaded = (TextView) mFootView.findViewById(R.id.tv_being_loaded);
		SkinUtil.setTextColor(tv_being_loaded, "gray_2");
		mFootView.setVisibility(View.GONE);
		SkinUtil.injectSkin(mFootView);
		lvAllKnowledge.addFooterView(mFootView);
	}
	
	

	@Override
	public void onSkinChangeListener() {
		super.onSkinChangeListener();
		SkinUtil.injectSkin(headView);
		SkinUtil.injectSkin(lvAllKnowledge.getHeadView());
		SkinUtil.injectSkin(lvAllKnowledge.getFootView());
		tv_being_loaded.setTextColor(SkinUtil.getColorByName("gray_2"));
		if (llTabContainer != null) {
			for (int i = 0; i < llTabContainer.getChildCount(); i++) {
				if (llTabContainer.getChildAt(i) instanceof TextView) {
					TextView llchild = (TextView) llTabContainer.getChildAt(i);
					AllKnowledgeTabItem tabItem = (AllKnowledgeTabItem) llchild.getTag();
					// An option of 1 marks the server-selected tab. It keeps the red highlight and
					// every other tab is drawn gray.
					if (1 == tabItem.option) {
						llchild.setTextColor(SkinUtil.getColorByName("red_1"));
					}else {
						llchild.setTextColor(SkinUtil.getColorByName("gray_5"));
					}
				}
			}
		}
		if (tagLinkView != null) {
			for (int i = 0; i < tagLinkView.getChildCount(); i++) {
				if (tagLinkView.getChildAt(i) instanceof TextView) {
					TextView llchild = (TextView) tagLinkView.getChildAt(i);
					llchild.setTextColor(SkinUtil.getColorByName("gray_5"));
					Drawable ninePatchDrawable = SkinUtil.getNinePatchDrawable("tag_button");
					if (ninePatchDrawable != null) {
						ToolSource.setBackground(llchild, ninePatchDrawable);
					}else {
						llchild.setBackgroundResource(R.drawable.tag_button);
					}
				}
			}
		}
	}
	
	private void initAllKnowledgeHead(View headView) {
		llTabContainer = (LinearLayout) headView.findViewById(R.id.ll_dictionary_tab_container);
		llVedioParent = (LinearLayout) headView.findViewById(R.id.ll_dictionary_vedio_parent);
		gvVedioList = (MyGridView) headView.findViewById(R.id.gv_dictionary_vedio);
		llTagParent = (LinearLayout) headView.findViewById(R.id.ll_dictionary_tag_parent);
		tagLinkView = (FlowLayout) headView.findViewById(R.id.linkview_dictionary_tag);
	}
	
	
	private void initListener() {
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		btnRetry.setOnClickListener(this);
		initLvAllKnowledgeListener();
		initGvVedioListener();
	}
	
	private void initGvVedioListener() {
		gvVedioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes vedioList directly, because the grid's adapter is built
				// from that same list in setVedioAdapter.
				AllKnowledgeVedioItem vedioItem = vedioList.get(position);
				VideoListAct.openAct(mContext, vedioItem.tagid);
			}
		});
	}
	
	private void initLvAllKnowledgeListener() {
		lvAllKnowledge.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Ignores a pull while a refresh is still in flight; setOnRefreshComplete clears
				// the flag when the OK or FAIL message arrives.
				if (!isPullToRefresh) {
					isPullToRefresh = true;
					// Dropping every cached tab forces requestAllKnowledgeDetail onto the network
					// path instead of replaying a stored response.
					cacheSrcDataJsonObjMap.clear();
					requestAllKnowledgeDetail(curTabType);
				}
			}
		});
		
		lvAllKnowledge.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A page load starts only when the no-more row is hidden, the last item (the
				// footer) is visible, and neither a page load nor a refresh is running. Once an
				// empty page shows the no-more row, scrolling stops triggering requests until a
				// full load hides it again.
				if(View.GONE == rlFootNoMoreParent.getVisibility() && view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoadingMore && !isPullToRefresh){//表明是加载更多
					isLoadingMore = true;
					setFootVisible(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE);
					// The page is raised before the request is sent. For example, with page 1
					// shown, page 2 is requested, and if it fails the MORE_FAIL case puts the
					// value back to 1 so the next scroll asks for page 2 again.
					curArticlePage++;
					requestLoadMoreArticle(curTabType, curArticlePage);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	
	/**
	 * 加载更多教育文章
	 * @param type
	 * @param curPage
	 */
	protected void requestLoadMoreArticle(final String type,final int curPage) {
		// With no tab type known yet (the first load has not set curTabType), no page request is
		// made.
		if (Tools.isEmpty(type)) {
			return;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String url = BaseDefine.host + "/knowledge-all/knowledge";
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("type", "" + type);
				params.put("p", ""+curPage);
				String result = null;
				try {
					// This runs on an executor thread. The finally block passes a null result on
					// to parsing when the request throws, which produces a MORE_FAIL message.
					result = HttpRequest.sendGetRequestWithMd5NEW(mContext, url, params);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					parseArticleMoreResult(result);
				}
			}
		});
	}
	
	/**
	 * 教育百科详细加载更多借囗
	 * @param dateJsonSrc
	 */
	protected void parseArticleMoreResult(String dateJsonSrc) {
		if (!Tools.isEmpty(dateJsonSrc)) {
			try {
				JSONObject jsonObject = new JSONObject(dateJsonSrc);
				int ret = jsonObject.optInt("ret");
				String msg = jsonObject.optString("msg");
				Message message = new Message();
				if (ret != 0) {
					message.what = REQ_PREGNANT_DIC_MORE_FAIL;
					message.obj = msg;
				}else {
					JSONObject dataJsonObj = jsonObject.optJSONObject("data");
					message.what = REQ_PREGNANT_DIC_MORE_OK;
					// curArticlePage is read here on the background thread and travels in arg1 to
					// the handler, which passes it on to parseArticleList as the value compared
					// against REQ_PREGNANT_DIC_OK.
					message.arg1 = curArticlePage;
					// Only the "knowledges" substring is forwarded. The handler parses it into
					// articleList.
					message.obj = dataJsonObj.optString("knowledges");
				}
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				e.printStackTrace();
				Message message = new Message();
				message.what = REQ_PREGNANT_DIC_MORE_FAIL;
				message.obj = "解析内容失败";
				mHandler.sendMessage(message);
			}
		}else {
			Message message = new Message();
			message.what = REQ_PREGNANT_DIC_MORE_FAIL;
			message.obj = "请求结果为空";
			mHandler.sendMessage(message);
		}
	}
	
	
	/**
	 * 重置数据
	 */
	protected void setOnRefreshComplete() {
		// Only a refresh resets the page to 1 here. Tab switches and cached loads reset it on
		// their own paths.
		if(isPullToRefresh){
			isPullToRefresh = false;
			lvAllKnowledge.onRefreshComplete();
			curArticlePage = 1;
		}
	}
	
	/**
	 * The argument order is: whole footer, no-more row, loading row, retry text.
	 */
	private void setFootVisible(int footParentVisible,int noMoreVisible,int loadingParentVisible,int retryVisible){
		mFootView.setVisibility(footParentVisible);
		tvFootRetry.setVisibility(retryVisible);
		rlFootNoMoreParent.setVisibility(noMoreVisible);
		llFootLoadingParent.setVisibility(loadingParentVisible);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivBack) {
			finish();
		}else if (v == ivSearch) {
			// The current tab type is handed to the search screen.
			PregSearchActivity.startActivity(mContext,curTabType);
		}else if (v == btnRetry) {
			// Retry hides the error page and repeats the full load for the current tab, which may
			// be served from the cache.
			setLoadingVisiable();
			rlEmptyView.setVisibility(View.GONE);
			requestAllKnowledgeDetail(curTabType);
		}
	}
	
	
	private void showTips(Object obj) {
		if (obj != null && obj instanceof String) {
			showShortToast((String)obj);
		}
	}
	
	/**
	 * Tabs are built first because addTabListView sets curTabType from the server's selected tab.
	 * Videos, tags and the article adapter follow.
	 */
	protected void updateView() {
		
		addTabListView();
		
		setVedioAdapter();
		setTagLinkView();
		
		setArticleAdapter();
		
	}
	
	private void setArticleAdapter() {
		// A new adapter is set on every full load, so the list shows the replaced articleList from
		// the first page.
		articleAdapter = new PregnantDicArticleAdapter(mContext, articleList);
		lvAllKnowledge.setAdapter(articleAdapter);
	}
	
	private void setVedioAdapter() {
		if (!ToolOthers.isListEmpty(vedioList)) {
			llVedioParent.setVisibility(View.VISIBLE);
			PregnantDicVedioAdapter vedioAdapter = new PregnantDicVedioAdapter(mContext, vedioList);
			gvVedioList.setAdapter(vedioAdapter);
		}else {
			llVedioParent.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 设置标签集合数据
	 */
	private void setTagLinkView() {
		if (!ToolOthers.isListEmpty(tagList)) {
			tagLinkView.removeAllViews();
			llTagParent.setVisibility(View.VISIBLE);
			// The horizontal padding for each tag is 12 dp, converted to pixels once and applied
			// to each tag after it is added.
			int padding = Tools.dip2px(PregnantDictionaryActivity.this, 12);
			for (int i = 0; i < tagList.size(); i++) {
				TextView tagTv = new TextView(PregnantDictionaryActivity.this);
				String text = tagList.get(i).text;
				tagTv.setText(text);
				tagTv.setGravity(Gravity.CENTER);
				Drawable ninePatchDrawable = SkinUtil.getNinePatchDrawable("tag_button");
				if (ninePatchDrawable != null) {
					ToolSource.setBackground(tagTv, ninePatchDrawable);
				}else {
					tagTv.setBackgroundResource(R.drawable.tag_button);
				}
				tagTv.setTextSize(13);
				tagTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TagItem tagItem = (TagItem) v.getTag();
						// The TagItem is read back from the view tag set below, so the click
						// handler needs no index into tagList.
						KnowledgeLabelDetailActivity.startKnowledgeLabelDetailAct(mContext, tagItem.id+"", tagItem.text,"2","Breed_INDEX");
						BaseTools.collectStringData(mContext, "10196", "2| | | | ");
					}
				});
				tagTv.setTextColor(SkinUtil.getColorByName("gray_5"));
				tagLinkView.addView(tagTv);
				tagTv.setPadding(padding, 0, padding, 0);
				tagTv.setTag(tagList.get(i));
			}
		}else {
			llTagParent.setVisibility(View.GONE);
		}
	}
	
	
	private void addTabListView() {
		if (!ToolOthers.isListEmpty(tabList)) {
			llTabContainer.setVisibility(View.VISIBLE);
			llTabContainer.removeAllViews();
			
			int count = tabList.size();
			// A zero width with weight 1 and a weight sum equal to the tab count gives each tab an
			// equal share. For example, with 4 tabs each tab takes a quarter of the row. One
			// params object is shared by all tabs.
			llTabContainer.setWeightSum(count);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			for (int i = 0; i < count; i++) {
				AllKnowledgeTabItem allKnowledgeTabItem = tabList.get(i);
				TextView categoryTv = buildTagTextView(allKnowledgeTabItem,params,i,count);
				final String tabType = allKnowledgeTabItem.type;
				categoryTv.setTag(allKnowledgeTabItem);
				if (1 == allKnowledgeTabItem.option) {
					AnalyticsEvent.collectPregnantDicActTagsData(mContext, curTabType);
					// Example: the first load with curTabType "" is cached under "". When the
					// server marks tab type "x" with option 1, that entry is moved to key "x" and
					// curTabType becomes "x", so a later click back to "x" is served from the
					// cache.
					if (Tools.isEmpty(curTabType) && !cacheSrcDataJsonObjMap.containsKey(tabType)) {//当未传tabType则默认使用取服务器默认的tabtype
						cacheSrcDataJsonObjMap.put(tabType, cacheSrcDataJsonObjMap.remove(curTabType));
					}
					curTabType = tabType;
					categoryTv.setTextColor(SkinUtil.getColorByName("red_1"));
				}
				
				categoryTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Clicking the tab already shown does nothing but the analytics call.
						// Otherwise the page is reset and the new tab is loaded, from the cache if
						// present, with a loading dialog shown until the result arrives.
						if (curTabType != null && !curTabType.equals(tabType)) {
							curTabType = tabType;
							curArticlePage = 1;
							showLoadingDialog(mContext);
							requestAllKnowledgeDetail(tabType);
						}
						AnalyticsEvent.collectPregnantDicActTagsData(mContext, curTabType);
					}
				});
				SkinUtil.injectSkin(llTabContainer);
				llTabContainer.addView(categoryTv);
			}
		}else {
			llTabContainer.setVisibility(View.GONE);
		}
	}

	
	private TextView buildTagTextView(AllKnowledgeTabItem allKnowledgeTabItem,LinearLayout.LayoutParams params,int index,int count) {
		TextView categoryTv = new TextView(PregnantDictionaryActivity.this);
		categoryTv.setText(allKnowledgeTabItem.name);
		categoryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		categoryTv.setPadding(20, 15, 15, 20);
		categoryTv.setTextColor(SkinUtil.getColorByName("gray_5"));
		// The first tab is aligned to the start, the last to the end and the rest centred. A
		// single tab has index 0 and is aligned to the start.
		if (index == 0) {
			categoryTv.setGravity(Gravity.START);
		}else if (index == (count-1)) {
			categoryTv.setGravity(Gravity.END);
		}else {
			categoryTv.setGravity(Gravity.CENTER);
		}
		if (params!=null) {
			categoryTv.setLayoutParams(params);
		}
		return categoryTv;
	}
	
	
	/**
	 * 请示所有教育百科详细内容
	 * @param type 当前的tabType
	 */
	private void requestAllKnowledgeDetail(final String type) {
		// A cached response is replayed through mHandler as an OK message, so it takes the same
		// rendering path as a network result.
		if (cacheSrcDataJsonObjMap.containsKey(type)) {
			Message msg = new Message();
			msg.what = REQ_PREGNANT_DIC_OK;
			curArticlePage = 1;
			msg.arg1 = 1;
			msg.obj = cacheSrcDataJsonObjMap.get(type);
			mHandler.sendMessage(msg);
		}else {
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					String url = BaseDefine.host + "/knowledge-all/list";
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("type", "" + type);
					String result = null;
					try {
						result = HttpRequest.sendGetRequestWithMd5NEW(mContext, url, params);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// A null or empty result after an exception still reaches parsing, which
						// turns it into a FAIL message.
						parseAllKnowledgeResult(result);
					}
				}
			});
		}
	}
	
	private void parseAllKnowledgeResult(String dataJsonSrc) {
		if (Tools.isEmpty(dataJsonSrc)) {
			Message message = new Message();
			message.what = REQ_PREGNANT_DIC_FAIL;
			message.obj = "请求结果为空";
			mHandler.sendMessage(message);
			return;
		}
		// Exactly one message is sent through the finally block whatever the outcome. If ret is 0
		// but "data" is absent, the OK message carries null, and parseLabelDetailJson then returns
		// without changing the lists.
		Message message = new Message();
		try {
			JSONObject jsonObject = new JSONObject(dataJsonSrc);
			int ret = jsonObject.optInt("ret");
			String msg = jsonObject.optString("msg");
			if (ret != 0) {
				message.what = REQ_PREGNANT_DIC_FAIL;
				message.obj = msg;
			}else {
				JSONObject dataJsonObj = jsonObject.optJSONObject("data");
				message.what = REQ_PREGNANT_DIC_OK;
				message.arg1 = 1;
				message.obj = dataJsonObj;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			message.what = REQ_PREGNANT_DIC_FAIL;
			message.obj = "请求结果为空";
		}finally {
			mHandler.sendMessage(message);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A full load hides the error page, hides the footer with its loading row primed, ends
			// any refresh, then parses and redraws.
			case REQ_PREGNANT_DIC_OK:
				
				dismissLoading(mContext);
				setclickToReloadGone();
				rlEmptyView.setVisibility(View.GONE);
				setFootVisible(View.GONE,View.GONE,View.VISIBLE,View.GONE);
				setOnRefreshComplete();
				
				parseLabelDetailJson(msg.obj,msg.what);
				updateView();
				
				break;
			// A failure shows the error page with its retry button; the lists from the previous
			// load are left untouched.
			case REQ_PREGNANT_DIC_FAIL:
				
				dismissLoading(mContext);
				setclickToReloadGone();
				tvErrorPage.setText("网络不给力或没有孕育知识");
				rlEmptyView.setVisibility(View.VISIBLE);
				setOnRefreshComplete();
				break;
			case REQ_PREGNANT_DIC_MORE_OK:
				if (msg.obj != null) {
					// arg1 carries the page number set in parseArticleMoreResult. A page with no
					// items, or one that cannot be parsed, returns a count below 1 and shows the
					// no-more row.
					int articleSize = parseArticleList((String)msg.obj,msg.arg1);
					if (isNoMoreList(articleSize)) {
						setFootVisible(View.VISIBLE,View.VISIBLE,View.GONE,View.GONE);
					}else {
						mFootView.setVisibility(View.GONE);
					}
					articleAdapter.notifyDataSetChanged();
				}
				isLoadingMore = false;
				break;
			case REQ_PREGNANT_DIC_MORE_FAIL:
				// The page is rolled back so the next scroll requests the same page again. The
				// toast is shown only when the message object is a String.
				curArticlePage--;
				isLoadingMore = false;
				showTips(msg.obj);
				break;

			default:
				break;
			}
		}

	};
	
	
	/**
	 * 解析标签详细内容
	 * 
	 * @param obj
	 * @param msgWhat
	 */
	protected void parseLabelDetailJson(Object obj, int msgWhat) {
		// Parsing runs on the main thread. Tabs, videos and tags replace their lists, articles are
		// cleared or appended depending on msgWhat, and the response is cached under curTabType.
		// At this point curTabType is still "" on the first load, because addTabListView runs
		// afterward in updateView.
		if(obj==null || !(obj instanceof JSONObject)){
			return;
		}
		try {
			JSONObject responseJsonObj = (JSONObject) obj;
			String tabSrc = responseJsonObj.optString("tab");
			parseTabList(tabSrc);
			String vedioSrc = responseJsonObj.optString("videos");
			// parseVedioList and parseTagList throw on bad JSON. The catch below then skips every
			// later step, including caching, so one bad section leaves the rest of the response
			// unparsed and uncached.
			parseVedioList(vedioSrc);
			String tagSrc = responseJsonObj.optString("tags");
			parseTagList(tagSrc);
			String articleSrc = responseJsonObj.optString("knowledges");
			parseArticleList(articleSrc,msgWhat);
			// An existing cache entry is never overwritten here; only a refresh, which empties the
			// map, replaces it.
			if (!cacheSrcDataJsonObjMap.containsKey(curTabType)) {
				cacheSrcDataJsonObjMap.put(curTabType, responseJsonObj);
			}
		} catch (Exception e) {
			if(BaseDefine.DEBUG){
				e.printStackTrace();
			}
		}
	}

	private void parseTagList(String tagSrc) throws Exception {
		if (!Tools.isEmpty(tagSrc)) {
			JSONArray tagArray = new JSONArray(tagSrc);
			int tagCount = tagArray.length();
			// The same list object is reused and cleared so views built from it keep a valid
			// reference. If the source string is empty, the old contents are kept.
			if (tagList == null) {
				tagList = new ArrayList<TagItem>();
			}else {
				tagList.clear();
			}
			for (int i = 0; i < tagCount; i++) {
				JSONObject tagObj = tagArray.getJSONObject(i);
				TagItem tagItem = new TagItem();
				tagItem.id = tagObj.optInt("tagid");
				tagItem.text = tagObj.optString("tag");
				tagList.add(tagItem);
			}
		}
	}

	private void parseTabList(String tabSrc) {
		if (!Tools.isEmpty(tabSrc)) {
			try {
				JSONArray tabArray = new JSONArray(tabSrc);
				if (tabList == null) {
					tabList = new ArrayList<AllKnowledgeTabItem>();
				}else {
					tabList.clear();
				}
				int tabCount = tabArray.length();
				for (int i = 0; i < tabCount; i++) {
					JSONObject tabObj = tabArray.getJSONObject(i);
					AllKnowledgeTabItem tabItem = new AllKnowledgeTabItem();
					tabItem.tabid = tabObj.optString("tabid");
					tabItem.name = tabObj.optString("name");
					tabItem.option = tabObj.optInt("option");
					tabItem.type = tabObj.optString("type");
					tabList.add(tabItem);
				}
			} catch (Exception e) {
				if(BaseDefine.DEBUG){
					e.printStackTrace();
				}
			}
		}
	}

	private void parseVedioList(String vedioSrc) throws Exception {
		if (!Tools.isEmpty(vedioSrc)) {
			JSONArray vedioArray = new JSONArray(vedioSrc);
			
			if (vedioList == null) {
				vedioList = new ArrayList<AllKnowledgeVedioItem>();
			}else {
				vedioList.clear();
			}
			int vedioCount = vedioArray.length();
			for (int i = 0; i < vedioCount; i++) {
				JSONObject vedioObj = vedioArray.getJSONObject(i);
				AllKnowledgeVedioItem vedioItem = new AllKnowledgeVedioItem();
				vedioItem.tagid = vedioObj.optString("tagid");
				vedioItem.tag = vedioObj.optString("tag");
				vedioItem.nums = vedioObj.optInt("nums");
				vedioItem.thumb = vedioObj.optString("cover");
				vedioList.add(vedioItem);
			}
			
		}
	}

	/**
	 * Returns -1 when the source is empty or fails to parse, and otherwise the number of items in
	 * "list", which may be 0. Items are cleared first only when msgWhat equals
	 * REQ_PREGNANT_DIC_OK. A full load passes msg.what, so the list is replaced; a page load
	 * passes the page number, which is 2 or more after the increment, so items are appended.
	 */
	private int parseArticleList(String articleSrc,int msgWhat) {
		int articleSize = -1;
		if (!Tools.isEmpty(articleSrc)) {
			try {
				JSONObject listJsonObj = new JSONObject(articleSrc);
				JSONArray listJsonArray = listJsonObj.getJSONArray("list");
				if (listJsonArray != null){
					if (articleList == null) {
						articleList = new ArrayList<LabelKnowledgeArticleItem>();
					}else {
						if (REQ_PREGNANT_DIC_OK == msgWhat) {
							articleList.clear();
						}
					}
					articleSize = listJsonArray.length();
					for (int i = 0; i < articleSize; i++) {
						JSONObject articleObj = listJsonArray.getJSONObject(i);
						LabelKnowledgeArticleItem articleItem = new LabelKnowledgeArticleItem();
						articleItem.id = articleObj.optString("id");
						articleItem.title = articleObj.optString("title");
						articleList.add(articleItem);
					}
				}
			} catch (Exception e) {
				if(BaseDefine.DEBUG){
					e.printStackTrace();
				}
			}
		}
		return articleSize;
	}
	
	/**
	 * Both -1 (the parse failed) and 0 (an empty page) count as the end of the list.
	 */
	protected boolean isNoMoreList(int count){
		return count<1?true:false;
	}
}
