/*
 * Shows one content item's detail page: a header picture, an HTML body in a WebView, avatars of
 * users who completed it, expert and book info, and a list of related items. startInstance packs
 * the ids into the Intent, and onCreate binds views and listeners before initData reads the extras
 * and sends the detail request with request code 0. onSuccess routes replies by request code: 0
 * fills the header, WebView and expert block, and once the page finishes or fails the related
 * list, status and book info follow after a 300 ms delay. Codes 1, 2 and 3 (collect, complete,
 * cancel collect) update the shared detailItem flags in place, and onFault shows the error page,
 * whose retry button re-sends the detail request.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.expert.ExpertIndexActivity;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.prirerix.home.widget.TextViewIcon;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 【孕期应用】通用模板 -- 通用资讯详情页面
 */

public class PregTemplateArticleDetailAct extends BaseActivity
{

	public static final String		ARTICLE_DETAIL_UPDATE_TASK	= "updateTask";

	/**
	 * Assigned to this in initData; setArticleList and the click handlers use it to inflate views
	 * and start other screens.
	 */
	private Context					mContext;
	/* ************************************* 业务Data ****************************************** */
	private String					articleId; // 资讯ID
	private String					subjectId; // 科目ID
	private String					tabTypeId; // Tab Type ID
	/**
	 * Filled from the response's content_type after each successful detail parse, so it stays null
	 * until the first reply; the collect and complete requests send this value.
	 */
	private String					contentType;
	/**
	 * Replaced on each successful detail parse; the favorite and complete handlers read its flags,
	 * and parseFavoriteOrStatus changes them after a successful reply.
	 */
	private PregTemplateArticleDetailItem	detailItem;
	private String					sub_title_id;
	/**
	 * Taken from the Intent extra and sent with every detail request; cancel collect falls back to
	 * it when contentType is empty.
	 */
	private String					content_type;
	// 校验是否是新样式模板
	private int is_new; // 1是新样式模板

	/* ************************************* 业务Views ****************************************** */
	// 资讯详情
	private ScrollView	svArticleDetail;			// 整个滚动的布局
	private LinearLayout	llHeadContainer;			// 头像的列表容器
	private LinearLayout	llArticleListContainer;	  	// item列表容器
	private RelativeLayout	rlHeadParent;				// 头像列表父布局
	private LinearLayout	llArticleListParent;		// item 列表父布局
	private TextView		tvArticleStatus;			// 完成/ 已完成
	private TextView		tvArticleMore;				// "更多视频、音频、图片"
	private TextView		tvArticleCompletedRead;		// ”完成阅读“文字
	private ImageView		ivArticleFavorite;			// 收藏
	private ImageView		ivArticleFoodPic;			// 食物图片
	private RelativeLayout	rlFoodPicParent;			// 食物图片父布局
	private TextView		tvArticleFoodDesc;			// 食物图片说明
	private WebView			wvArticleDetail;			// 详情Webview
	private LinearLayout	llArticleDetailHeadParent;	// 详情Webview头部
	private ErrorPagerView	llErrorPage;				// error page

	// 作者信息
	private LinearLayout	llAuthorParent;		// 作者信息的父布局
	private ImageView		ivAuthorHeadpic;	// 头像
	private TextView		tvAuthorName;		// 姓名
	private TextView 		tvAuthorPost;	    // 职称

	// 图书部分
	private LinearLayout	llBookInfoParent;	// 图书部分父布局
	private ImageView		ivBookArrow;		// 指向箭头
	private ImageView		ivBookPic;			// 封面
	private TextView		tvBookName;			// 书名
	private TextView 		tvBookAuthor;	    // 作者
	private TextView 		tvBookAuthorName;	// 作者名
	private TextView 		tvBookPublish;	    // 出版
	private TextView 		tvBookCompany;	    // 出版公司
	private TextView		tvBookIntroduce;	// 图书简介
	private TextView		tvBookStretch;		// 图书简介展开

	// 简介折叠行数
	private final int BOOK_INTRODUCE_MAX_LINE = 3;

	/* ************************************* Override Activity Methods ****************************************** */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout must be set before initViews looks up views, and initListener needs those
		// views, so initData runs last: it sends the first request, whose reply writes into every
		// view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_template_article_detail_act);
		initViews();
		initListener();
		initData(savedInstanceState);
		BaseTools.collectStringData(this, "21263");
	}

	/* ************************************* 初始化方法 ****************************************** */
	// startInstance
	public static void startInstance(Context context, String subjectId, String typeId, String contentId, String subTitleId, String contentType)
	{
		// Subject, type and content ids must all be non-empty; subTitleId and contentType may be
		// empty or null. With a null context nothing happens, not even the toast.
		if(null != context && !PregHomeTools.isEmpty(subjectId) && !PregHomeTools.isEmpty(typeId) && !PregHomeTools.isEmpty(contentId))
		{
			context.startActivity(new Intent(context, PregTemplateArticleDetailAct.class).putExtra("subject_id", subjectId).putExtra("type_id", typeId).putExtra("content_id", contentId).putExtra("sub_title_id",subTitleId).putExtra("content_type",contentType));
		}
		else
		{
			if(null != context)
			{
				LmbToast.makeText(context, "参数不能为空！", 1).show();
			}
		}
	}

	// startInstance
	public static void startInstance(Context context, String contentId, String contentType) {
		// Needs only a content id. It also sets is_new to 1, so the request carries is_new and the
		// detail header block is hidden.
		if(null != context && !PregHomeTools.isEmpty(contentId))
            context.startActivity(new Intent(context, PregTemplateArticleDetailAct.class).putExtra("content_id", contentId).putExtra("content_type", contentType).putExtra("is_new", 1));
		else if(null != context) BaseTools.showShortToast(context, "参数不能为空!");
	}

	// initData
	private void initData(Bundle savedInstanceState)
	{
		mContext = this ;
		Intent intent = getIntent();
		subjectId = intent.getStringExtra("subject_id");
		tabTypeId = intent.getStringExtra("type_id");
		articleId = intent.getStringExtra("content_id");
		sub_title_id = intent.getStringExtra("sub_title_id");
		content_type = intent.getStringExtra("content_type");
		// Without the extra, as when the first startInstance is used, is_new is 0 and the detail
		// request sends no is_new parameter.
		is_new = intent.getIntExtra("is_new", 0);
		requestArticleDetailData();
	}

	// initViews
	@Override
	protected void initViews()
	{
		svArticleDetail = (ScrollView) findViewById(R.id.sv_article_detail_scrollview);
		llHeadContainer = (LinearLayout) findViewById(R.id.ll_article_detail_head_container);
		llArticleListContainer = (LinearLayout) findViewById(R.id.ll_artcle_detail_list_container);
		rlHeadParent = (RelativeLayout) findViewById(R.id.rl_article_detail_head_parent);
		llArticleListParent = (LinearLayout) findViewById(R.id.ll_article_detail_list_parent);
		// Both lists stay hidden until reply data fills them; setHeadList and setArticleList make
		// them visible.
		rlHeadParent.setVisibility(View.GONE);
		llArticleListParent.setVisibility(View.GONE);

		tvArticleStatus = (TextView) findViewById(R.id.tv_article_detail_status);
		// The complete button stays hidden until setArticleDetail has a detail item to set its
		// text.
		tvArticleStatus.setVisibility(View.GONE);
		tvArticleMore = (TextView) findViewById(R.id.tv_article_detail_more);
		tvArticleCompletedRead = (TextView) findViewById(R.id.tv_article_detail_completed_num);
		ivArticleFavorite = (ImageView) findViewById(R.id.iv_article_detail_favorite);
		ivArticleFoodPic = (ImageView) findViewById(R.id.iv_article_detail_food_pic);
		rlFoodPicParent = (RelativeLayout) findViewById(R.id.rl_rticle_detail_food_pic_parent);
		tvArticleFoodDesc = (TextView) findViewById(R.id.tv_article_detail_food_desc);
		wvArticleDetail = (WebView) findViewById(R.id.wv_article_detail);
		llErrorPage = (ErrorPagerView) findViewById(R.id.ll_template_art_detail_error_page);

		llAuthorParent = (LinearLayout) findViewById(R.id.ll_article_author_info_parent);
		ivAuthorHeadpic = (ImageView) findViewById(R.id.iv_article_author_head);
		tvAuthorName = (TextView) findViewById(R.id.tv_article_author_name);
		tvAuthorPost = (TextView) findViewById(R.id.tv_article_author_post);

		llBookInfoParent = (LinearLayout) findViewById(R.id.ll_article_book_info_parent);
		ivBookArrow = (ImageView) findViewById(R.id.iv_book_arrow);
		ivBookPic = (ImageView) findViewById(R.id.iv_article_book_pic);
		tvBookName = (TextView) findViewById(R.id.tv_article_book_name);
		tvBookAuthor = (TextView) findViewById(R.id.tv_article_book_author);
		tvBookAuthorName = (TextView) findViewById(R.id.tv_article_book_author_name);
		tvBookPublish = (TextView) findViewById(R.id.tv_article_book_publish);
		tvBookCompany = (TextView) findViewById(R.id.tv_article_book_publish_company);
		tvBookIntroduce = (TextView) findViewById(R.id.tv_article_book_introduce);
		tvBookStretch = (TextView) findViewById(R.id.tv_article_book_stretch);

		llArticleDetailHeadParent = (LinearLayout) findViewById(R.id.ll_article_detail_head_parent);
	}

	// initListener
	private void initListener()
	{
		// The activity is the shared listener, and onClick tells these views apart by id or by
		// reference.
		findViewById(R.id.btnLeft).setOnClickListener(this);
		findViewById(R.id.fl_article_detail_more_parent).setOnClickListener(this);
		tvArticleStatus.setOnClickListener(this);
		ivArticleFavorite.setOnClickListener(this);
		tvBookStretch.setOnClickListener(this);

		llErrorPage.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener()
		{
			@Override
			public void onButtonClickListener()
			{
				// Retries with the current articleId, which may be a related item's id if the user
				// tapped one.
				requestArticleDetailData();
			}
		});

		wvArticleDetail.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});

		// 点击作者进入个人详情
		llAuthorParent.setOnClickListener(this);
	}

	// Click
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		final int viewID = v.getId();

		// Toggles by the current flag: when is_collected is 1 it sends cancel (code 3), otherwise
		// collect (code 1).
		if(viewID == R.id.iv_article_detail_favorite)
		{
			if(1 == detailItem.is_collected)
			{
				requestCancelFavoritedData();
			}
			else
			{
				requestFavoritedOrReadedData(1);
			}
		}
		else if(viewID == R.id.tv_article_detail_status)
		{
			// An item already marked complete ignores further taps, so no duplicate completion
			// request is sent.
			if(1 != detailItem.is_completed)
			{
				requestFavoritedOrReadedData(2);
			}
		}
		else if(viewID == R.id.btnLeft)
		{
			finish();
		}
		else if(viewID == R.id.fl_article_detail_more_parent)
		{
            PPMainModelLauncher.startVideoAudioAGraphicList(mContext, subjectId, sub_title_id, content_type);
		}
		else if(v == tvBookStretch)
		{
			// Expanding is one-way: the button hides and the line limit is removed.
			// StrecthRunnable collapses the text again when the book info is set anew.
			tvBookStretch.setVisibility(View.GONE);
			tvBookIntroduce.setMaxLines(Integer.MAX_VALUE);
			tvBookIntroduce.requestLayout();
		}
		else if(v == llAuthorParent)
		{
			// The tap does nothing unless the reply gave an expert uid.
			if(null != detailItem && !StringUtils.isEmpty(detailItem.expert_uid))
			{
				ExpertIndexActivity.startActivity(mContext, detailItem.expert_uid);
				// 运营数据统计
				BaseTools.collectStringData(this, "21264");
			}
		}
	}

	/* ************************************* Services Tools ****************************************** */

	// setArticleList
	@SuppressLint("InflateParams")
	private void setArticleList(List<PregVAGListItem> list)
	{
		// A non-empty list rebuilds the container from scratch. Clearing first stops a reload from
		// adding the items a second time; a null or empty list hides the whole section.
		if(!PregHomeTools.isListEmpty(list))
		{
			llArticleListContainer.removeAllViews();
			llArticleListParent.setVisibility(View.VISIBLE);

			LayoutInflater layoutInflater = LayoutInflater.from(mContext);
			PregVAGListItem item;
			int length = list.size();
			for(int i = 0; i < length; i++)
			{
				item = list.get(i);
				final View view = layoutInflater.inflate(R.layout.pp_template_vag_article_list_item, null);
				TextViewIcon tvTitle = (TextViewIcon) view.findViewById(R.id.tv_article_title);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_article_content);
				TextView tvReadTimes = (TextView) view.findViewById(R.id.tv_article_reply_num);
				ImageView ivHeadPic = (ImageView) view.findViewById(R.id.iv_article_pic);

				tvReadTimes.setText(item.view_times_format + " 次浏览");

				if(PregHomeTools.isEmpty(item.title))
				{
					tvTitle.setVisibility(View.GONE);
					// With no title the content may take 4 lines instead of 2.
					tvContent.setMaxLines(4);
				}
				else
				{
					tvTitle.setVisibility(View.VISIBLE);
					tvTitle.setEmojiText(item.title);
					tvContent.setMaxLines(2);
				}

				// Summary wins over content; content is shown only when summary is empty.
				if(PregHomeTools.isEmpty(item.summary))
					tvContent.setText(item.content);
				else
					tvContent.setText(item.summary);

				// Prefers the thumbnail and falls back to the full picture. Example: thumb empty
				// and picture "p" gives "p"; both empty gives null and the image is hidden.
				String url = PregHomeTools.isEmpty(item.picture_thumb) ? (PregHomeTools.isEmpty(item.picture) ? null : item.picture) : item.picture_thumb;
				if(null != url)
				{
					ivHeadPic.setVisibility(View.VISIBLE);
					imageLoader.displayImage(url, ivHeadPic, PregImageOption.getCornerDefualtOptions(mContext));
				}
				else
				{
					ivHeadPic.setVisibility(View.GONE);
				}

				// Copied into a final local so each row's listener keeps its own item's id.
				final String articleId = item.id;
				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Loads the tapped item in place: only the id field changes, so the
						// subject, type and sub-title ids of the first launch go out with the new
						// request.
						PregTemplateArticleDetailAct.this.articleId = articleId;
						requestArticleDetailData();
					}
				});

				llArticleListContainer.addView(view);
			}
		}
		else
		{
			llArticleListParent.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams")
	private void setHeadList(List<String> list)
	{
		// Only null hides the avatar row. An empty list shows the row with no avatars in it.
		if(list == null)
		{
			rlHeadParent.setVisibility(View.GONE);
		}
		else
		{
			rlHeadParent.setVisibility(View.VISIBLE);
			llHeadContainer.removeAllViews();

			// Each avatar is 22 dp square, centred vertically, with a 5 dp gap to its right; the
			// same params object is passed to every ImageView.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = LocalDisplay.dp2px(5);
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			layoutParams.width = layoutParams.height = LocalDisplay.dp2px(22);
			for(int i = 0, length = list.size(); i < length; i++)
			{
				llHeadContainer.addView(createHeadImageView(list.get(i), layoutParams));
			}
		}
	}

	// 创建头像
	private ImageView createHeadImageView(String imageUrl, LinearLayout.LayoutParams layoutParams)
	{
		ImageView ivReturn = new ImageView(this);
		if(null != layoutParams)
		{
			ivReturn.setLayoutParams(layoutParams);
		}
		// Each avatar loads its URL asynchronously through the shared imageLoader with the rounded
		// image options.
		imageLoader.displayImage(imageUrl, ivReturn, PregImageOption.roundedBlueOptions);
		return ivReturn;
	}

	/* ************************************* Data Methods(请求网络获取数据 && 数据解析) ****************************************** */

	// 请求收藏或者完成状态
	private void requestFavoritedOrReadedData(int requestType)
	{
		// 创建参数
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		// requestType also serves as the request code, so onSuccess sends collect (1) and complete
		// (2) replies to parseFavoriteOrStatus.
		paramsMap.put("content_type", contentType);
		paramsMap.put("content_id", articleId);

		if(1 == requestType)
		{
			// 请求收藏
			requestData(new LmbRequestRunabel(this, requestType, PregDefine.host + "/preg-template/collect", paramsMap, this));
		}
		else
		{
			// 完成阅读
			requestData(new LmbRequestRunabel(this, requestType, PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL, paramsMap, this));
		}
	}

	// 请求取消收藏
	private void requestCancelFavoritedData()
	{
		// 创建参数
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();

		// Falls back to the content_type from the Intent when no reply has set contentType yet, or
		// when the reply left it empty.
		if(StringUtils.isEmpty(contentType)){
            paramsMap.put("content_type", content_type);
        }else{
			paramsMap.put("content_type", contentType);
		}
		paramsMap.put("content_id", articleId);

		// Code 3 routes the reply to parseFavoriteOrStatus, which flips is_collected like code 1
		// does.
		requestData(new LmbRequestRunabel(this, 3, PregDefine.host + "/preg-template/cancelCollect", paramsMap, this));
	}

	// 查询详情
	private void requestArticleDetailData()
	{
		// The dialog is dismissed in onSuccess or onFault, whichever ends the request.
		showLoadingDialog();
		// 创建参数
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();

		// Optional ids go in only when non-empty; content_id and content_type are always put, even
		// when null.
		if(!StringUtils.isEmpty(subjectId)) paramsMap.put("subject_id", subjectId);
		if(!StringUtils.isEmpty(tabTypeId)) paramsMap.put("type_id",   tabTypeId);
		if(!StringUtils.isEmpty(sub_title_id)) paramsMap.put("sub_title_id",  sub_title_id);
		paramsMap.put("content_id", articleId);
		paramsMap.put("content_type", content_type);
		if (is_new == 1){
			// Sent only when is_new is 1. A reply can change is_new, so later requests may add or
			// drop this parameter.
			paramsMap.put("is_new","" + is_new);
		}

		// Code 0 tells onSuccess to parse the reply as the detail container.
		requestData(new LmbRequestRunabel(this, 0, PregDefine.host + "/preg-template/getContentDetail", paramsMap, this));
	}

	// setArticleDetail
	private void setArticleDetail(final PregTemplateArticleDetailItem detailItem)
	{
		// The parameter hides the field of the same name; showViewAfterWebview passes the field's
		// value as it is when the delayed task runs.
		if(null != detailItem)
		{
			// 强制ScrollView滚动到最顶层
			svArticleDetail.scrollTo(0, 0);

			// 完成用户头像列表
			setHeadList(detailItem.complete_user_list);
			tvArticleCompletedRead.setText(detailItem.completed_user_num);

			// 是否已收藏
			if(1 == detailItem.is_collected)
				ivArticleFavorite.setImageResource(R.drawable.favorites_select);
			else
				ivArticleFavorite.setImageResource(R.drawable.favorites_normal);

			// 是否已完成
			if(1 == detailItem.is_completed)
			{
				tvArticleStatus.setText("已完成");
				tvArticleStatus.setBackgroundResource(R.drawable.pp_gray_corner_selected_shape);
				// Padding is set again after the background change because a new background
				// drawable can change the view's padding.
				tvArticleStatus.setPadding(LocalDisplay.dp2px(60), LocalDisplay.dp2px(10), LocalDisplay.dp2px(60), LocalDisplay.dp2px(10));
			}
			else
			{
				tvArticleStatus.setText("完成");
				tvArticleStatus.setBackgroundResource(R.drawable.pp_blue_corner_selected_shape);
				tvArticleStatus.setPadding(LocalDisplay.dp2px(60), LocalDisplay.dp2px(10), LocalDisplay.dp2px(60), LocalDisplay.dp2px(10));
			}
			tvArticleStatus.setVisibility(View.VISIBLE);
			// is_new may have been updated from the reply, so this follows the reply's style
			// rather than only the launch extra.
			if (is_new == 1){
				llArticleDetailHeadParent.setVisibility(View.GONE);
			}else{
				llArticleDetailHeadParent.setVisibility(View.VISIBLE);
			}
		}
	}

	// setExpertInfo
	private void setExpertInfo(PregTemplateArticleDetailItem item)
	{
		if(null != item && null != item.author_info)
		{
			llAuthorParent.setVisibility(View.VISIBLE);
			// The expert picture falls back to default_pic while loading or when it cannot be
			// shown.
			imageLoader.displayImage(item.author_info.expert_picture, ivAuthorHeadpic, PregImageOption.customImageOptions(R.drawable.default_pic, 360));
			tvAuthorName.setText(item.author_info.expert_truename);
			tvAuthorPost.setText(item.author_info.expert_position);  // 职称
		}
		else
		{
			llAuthorParent.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads detailItem without a null check; parserArticleDataResult calls it inside a try block.
	 */
	private void setHeadPic(PregTemplateArticleDetailItem detailItem)
	{
		rlFoodPicParent.setVisibility(View.VISIBLE);
		tvArticleFoodDesc.setText(detailItem.title);

		// Keeps a 750:400 ratio to the screen width, multiplying before dividing so integer
		// division loses less. Example: 1080 px wide gives 1080 * 400 / 750 = 576 px high.
		final int newHeight = LocalDisplay.SCREEN_WIDTH_PIXELS * 400 / 750;
		// 动态设置图片高宽
		ViewGroup.LayoutParams parentParams = rlFoodPicParent.getLayoutParams();
		// Both the parent and the image get the same size, so the picture fills its container edge
		// to edge.
		parentParams.height = newHeight;
		parentParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS;

		ViewGroup.LayoutParams params = ivArticleFoodPic.getLayoutParams();
		params.height = newHeight;
		params.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		imageLoader.displayImage(detailItem.picture, ivArticleFoodPic, PregImageOption.albumDefaultPic9Options);
	}

	// webview
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebview(final PregTemplateArticleDetailContainer detailContainer) {
		String url = detailContainer.detail.h5_url;

		// Passes the URL through FullScreenWebViewActivity.addCookie2Url before loading.
		url = FullScreenWebViewActivity.addCookie2Url(PregTemplateArticleDetailAct.this, url);
		// 展示详情
		WebSettings settings = wvArticleDetail.getSettings();
		// JavaScript is enabled for the page body, and zoom is allowed.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		wvArticleDetail.requestFocus();
		wvArticleDetail.loadUrl(url);
		// 重写WebViewClient监听
		wvArticleDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				showViewAfterWebview(detailContainer);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showViewAfterWebview(detailContainer);
			}
		});
	}

	// webview加载结束后延迟展示其余内容
	private void showViewAfterWebview(final PregTemplateArticleDetailContainer detailContainer)
	{
		// Posts the update on the scroll view 300 ms after the callback. The Runnable reads the
		// detailItem field when it runs, not when it is posted.
		svArticleDetail.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 相关资讯列表
				setArticleList(detailContainer.list);
				setArticleDetail(detailItem);
				setArticleBookInfo(detailItem); //图书信息
			}
		}, 300);
	}

	// setArticleBookInfo
	private void setArticleBookInfo(PregTemplateArticleDetailItem detailItem)
	{
		if(null != detailItem && null != detailItem.book_info)
		{
			// The arrow and the book block are shown and hidden together.
			ivBookArrow.setVisibility(View.VISIBLE);
			llBookInfoParent.setVisibility(View.VISIBLE);

			PregTemplateArticleDetailBookItem book_info = detailItem.book_info;

			// 加载图书图片
			imageLoader.displayImage(book_info.cover, ivBookPic, PregImageOption.customImageOptions(R.drawable.wzxq_wfm, 0));

			// 书名
			tvBookName.setText("《" + book_info.title + "》");

			// 作者
			tvBookAuthor.setText(book_info.author_name);

			// 作者名
			tvBookAuthorName.setText(book_info.author);

			// 出版
			tvBookPublish.setText(book_info.press_name);

			// 出版公司
			tvBookCompany.setText(book_info.press);

			// 简介
			StringBuilder stringBuilder = new StringBuilder();
			// Records the label's length so only that prefix is coloured. Example: a 3-character
			// label plus the description colours characters 0 to 2 grey.
			int descriptionNameLength = 0;
			if(book_info.description_name != null)
			{
				stringBuilder.append(book_info.description_name);
				descriptionNameLength = book_info.description_name.length();
			}
			if(book_info.description != null)
				stringBuilder.append(book_info.description);

			// Any exception while building or setting the introduction is swallowed, and the
			// introduction view keeps its previous text.
			try
			{
				int textColor = getResources().getColor(R.color.text_color_999);
				setBookIntroduceView(tvBookIntroduce, getTextSpannableString(textColor, stringBuilder.toString(), descriptionNameLength));
			}
			catch(Exception e)
			{
			}
		}
		else
		{
			ivBookArrow.setVisibility(View.GONE);
			llBookInfoParent.setVisibility(View.GONE);
		}
	}

	// 更改字体颜色
	private SpannableString getTextSpannableString(int color, String strtext, int length)
	{
		SpannableString spantext = new SpannableString(strtext);
		// Colours the range from 0 up to, but not including, length; the rest of the text keeps
		// the TextView's default colour.
		spantext.setSpan(new ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spantext;
	}

	// 图书简介
	private void setBookIntroduceView(TextView tvBookDescription, CharSequence response)
	{
		tvBookDescription.setText(response);
		// The line count is known only after layout, so the collapse check is posted to run after
		// the text has been measured.
		tvBookDescription.post(new StrecthRunnable(tvBookDescription));
	}

	// 图书简介展开或者收起
	private boolean isStrecthShrink(TextView tvBookDescription)
	{
		// getLineCount returns 0 until the TextView has been laid out, which is why this runs from
		// a posted Runnable.
		int lines = tvBookDescription.getLineCount();
		Logcat.dLog("lines =" + lines);
		// Text longer than 3 lines gets collapsed; exactly 3 lines stays fully shown with no
		// expand button.
		return lines > BOOK_INTRODUCE_MAX_LINE;
	}

	@Override
	public void onSuccess(int requestCode, String serviceCode, Map<String, String> headers, String response)
	{
        // The title bar is shown only while the error page is up (see onFault) and is hidden on
        // any success.
        getTitleHeaderBar().setVisibility(View.GONE);
		dismissLoadingDialog();
		llErrorPage.hideErrorPage();
		// Request codes: 0 is the detail load; 1 collect, 2 complete and 3 cancel collect share
		// one parser. Other codes are ignored.
		switch(requestCode)
		{
		case 0:
			parserArticleDataResult(response);
			break;
		case 1:
		case 2:
		case 3:
			parseFavoriteOrStatus(requestCode, response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFault(int requestCode, String ret, String msg)
	{
        // Failure of any request, including collect or complete, shows the no-network page over
        // the content.
        getTitleHeaderBar().setVisibility(View.VISIBLE);
		dismissLoadingDialog();
		llErrorPage.showNotNetWorkError();
	}

	/* ************************************* 数据解析方法 ****************************************** */
	// parser Article Data Result
	@SuppressWarnings("unchecked")
	private void parserArticleDataResult(String response)
	{
		// 解析数据
		LmbRequestResult<PregTemplateArticleDetailContainer> result = (LmbRequestResult<PregTemplateArticleDetailContainer>) GsonDealWith.parseLmbResult(response, PregTemplateArticleDetailContainer.class);
		try
		{
			// A reply counts as successful only when ret is the string "0"; a success with null
			// data changes nothing on screen.
			if(result != null && "0".equals(result.ret))
			{
				if(result.data != null)
				{
					// 内容类型
					contentType = result.data.content_type;
					// Updates the shared state first, because the WebView callbacks and the click
					// handlers read detailItem and is_new later.
					detailItem = result.data.detail;
					is_new = result.data.is_new;

					// The header picture, body and expert block are set now; the related list,
					// status button and book info wait for the WebView callbacks.
					setHeadPic(detailItem);

					// 展示详情
					setWebview((PregTemplateArticleDetailContainer) result.data);

					// 专家信息
					setExpertInfo(detailItem);
				}
			}
			else
			{
				// Failure only shows a toast: with the server's msg if the reply parsed, otherwise
				// a generic retry message.
				if(result != null)
					setLoadingFail(result.msg);
				else
					setLoadingFail("请求失败，请点击重试");
			}
		}
		catch(Exception e)
		{
			// Exceptions such as a null detail reaching setHeadPic are printed and skipped, and
			// the finally block dismisses the dialog.
			e.printStackTrace();
		}
		finally
		{
			dismissLoadingDialog();
		}
	}

	@SuppressWarnings("unchecked")
	private void parseFavoriteOrStatus(int requestType, String httpStr)
	{
		// The reply data is parsed as the completed-item type for all three codes; only code 2
		// reads it.
		LmbRequestResult<PregTemplateArticleDetailCompletedItem> result = (LmbRequestResult<PregTemplateArticleDetailCompletedItem>) GsonDealWith.parseLmbResult(httpStr, PregTemplateArticleDetailCompletedItem.class);
		try
		{
			if(result != null && "0".equals(result.ret))
			{
				// Completion marks the item done locally and refreshes the avatars and count from
				// the reply's data when present.
				if(2 == requestType)
				{
					tvArticleStatus.setText("已完成");
					detailItem.is_completed = 1;
					// This uses a different grey drawable from the completed state set in
					// setArticleDetail.
					tvArticleStatus.setBackgroundResource(R.drawable.pp_fetus_home_analysis_gray);
					tvArticleStatus.setPadding(LocalDisplay.dp2px(60), LocalDisplay.dp2px(10), LocalDisplay.dp2px(60), LocalDisplay.dp2px(10));

					PregTemplateArticleDetailCompletedItem item = result.data;
					if(null != item)
					{
						setHeadList(result.data.complete_user_list);
						tvArticleCompletedRead.setText(item.completed_user_num);
					}
				}
				else
				{
					// Codes 1 and 3 both flip the current flag instead of setting it from the
					// request type, so the icon follows the local state.
					if(1 == detailItem.is_collected)
					{
						detailItem.is_collected = 0;
						ivArticleFavorite.setImageResource(R.drawable.favorites_normal);
					}
					else
					{
						detailItem.is_collected = 1;
						ivArticleFavorite.setImageResource(R.drawable.favorites_select);
					}
				}
			}
			else
			{
				// A failed collect or complete shows the server message; a reply that could not be
				// parsed shows nothing.
				if(result != null)
					showShortToast(result.msg);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setLoadingFail(String msg)
	{
		// Shows a toast only; the error page is left as it is.
		showShortToast(msg);
	}

	/**
	 * Posted by setBookIntroduceView so that it runs after the introduction has been laid out and
	 * its line count is known.
	 */
	class StrecthRunnable implements Runnable
	{
		private TextView tvBookDescription;

		public StrecthRunnable(TextView tvBookDescription)
		{
			this.tvBookDescription = tvBookDescription;
		}

		@Override
		public void run()
		{
			// Over 3 lines the text is cut to 3 with a trailing ellipsis and the expand button
			// appears; otherwise the button is hidden.
			if(isStrecthShrink(tvBookDescription))
			{
				tvBookDescription.setMaxLines(BOOK_INTRODUCE_MAX_LINE);
				tvBookDescription.setEllipsize(TextUtils.TruncateAt.END);
				tvBookStretch.setVisibility(View.VISIBLE);
			}
			else
			{
				tvBookStretch.setVisibility(View.GONE);
			}
		}
	}
}
