/*
 * Shows one try-out item and lets the user apply for it, reserve it, claim it or share it. Each
 * onResume starts GetDetailTask, which fetches the detail JSON for tryId on a worker thread and
 * parses it into a TryOutGoodsDetail; onPostExecute stores it in goodsDetail and builds the page
 * from it: gallery, status texts, apply button, countdown, condition and topic lists, and the
 * optional H5 section. The apply button acts on goodsDetail.status. Status 1 runs judgeJump, whose
 * reply reaches getDataHandler; that either submits directly through commitApply and
 * commitHandler, which then reloads the detail, or opens the apply form. Sharing runs
 * GetShareInfoTask, which fills goodsShareContent and the bitmap bm before showShareDialog lists
 * the channels.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.content.pm.PackageMgr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.WBShareResponseListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.EmojiTextView;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.MaMaHelp.GroupChatMy;
import com.lanravo.lib_share.MaMaHelp.Share_list;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.lib_tryoutcenter.TryoutCenterDefine;
import com.lanravo.mallLib.MaMaHelp.base.domain.ShareContent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.domain.Topic;
import com.lanravo.mallLib.Mall.adapter.ShareAdapter;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.mallLib.base.view.MyGallery;
import com.lanravo.mallLib.domain.Share;
import com.lanravo.utils.ToolBitmap;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolIntent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that onCreate can register this activity on most buttons; onClick
 * then picks the branch by comparing the clicked view with each field.
 */
public class TryOutGoodsDetailActivity extends LmbBaseActivity implements OnClickListener {

	/**
	 * Set only when the launch intent carries a "tryoutcenterdayitem" extra; its id then replaces
	 * tryId, and it is passed on to the apply form, the history screen and the claim screen.
	 */
	TryoutCenterDay.TryoutCenterDayItem dayItem;

	/**
	 * The one countdown timer for the page; each detail render cancels the previous one before
	 * starting a new one, and onDestroy cancels the last one.
	 */
	MyCounter counter;

	/**
	 * Address parsed from the apply-check reply when reback_type is "1"; commitApply sends its
	 * fields so the user skips the form.
	 */
	MallAddress mallAddress;

	private String mFrom = null;

	/**
	 * The item id sent as "id" or "try_id" in every request; onCreate resolves it from the extras,
	 * and a later extra overrides an earlier one.
	 */
	private String tryId;

	private Activity activity;

	TextView error_show_tv;
	TextView tvTitle;
	TextView goodsPrice;
	TextView startTime, endTime;
	TextView tvTotalNum, tvApplyNum, tvTipTitle, tvTipContent, tvTip;
	ListView conditionListView, relative_topicListView;
	ConditionAdapter conditionAdapter;
	RelativeTopicAdapter relativeTopicAdapter;

	TextView tvEndtime, application_title_tv, relative_topic_title_tv;
	View goToMall, share_button, conditionArea, tipArea, agreeArea;
	Button apply;
	TextView moreCondition;
	/**
	 * Static, so it is shared by every instance; it is set to "weixin" or "friendCycle" just
	 * before a WeChat share, as is shareToWeixin below.
	 */
	public static String tname;
	public static String shareToWeixin = "";
	TextView tryouttitleTextView, tryoutcontentTextView;

	MyGallery galleryPicture;

	LinearLayout llPoint;
	/**
	 * Last detail whose ret was "0"; it stays null until the first successful load, which is why
	 * the click and back-stack handlers read it with care.
	 */
	TryOutGoodsDetail goodsDetail;
	RelativeLayout goodsImagesRL;
	TextView moreTopic;

	ScrollView scrollView;
	TextView showruleTextView;
	TextView agreeBox;

	public LinearLayout share_tx_weibo_ll, share_msm_ll, share_qq_space_ll, share_qq_friends_ll, share_circle_friends_ll, share_weixin_ll, share_friends_ll, share_groupchat_ll, share_sian_ll, share_topic_ll;
	public Button share_cancle_btn;
	RelativeLayout application_rl;
	View relative_topic_rl, moreTopicRL, tryout_goods_detail, good_detail_rl, error_page_rl, showBtn, loading;
	private String desc;
	private String shareLink;
	private IUiListener qqlistener;
	private Tencent mTencent;
	/**
	 * content2 is a field because initSinaWeiBo reads it instead of a parameter; showShareDialog
	 * refreshes it on every channel click.
	 */
	private String content1, content2, content3;
	private static final String TAG = TryOutGoodsDetailActivity.class.getSimpleName();
	private String mRaw_url;

	private GoodsShareContent goodsShareContent;
	private String sharePic;
	/**
	 * Thumbnail loaded by GetShareInfoTask at 100x100 for WeChat shares; the WeChat paths put a
	 * placeholder resource here when it is still null.
	 */
	private Bitmap bm;
	private String mtopicTitle;
	/**
	 * One progress dialog shared by the reserve flow, judgeJump and commitApply; each handler path
	 * dismisses it when its request ends.
	 */
	Dialog loadingDialog;
	/**
	 * Runs on the main thread with the reply from judgeJump: what 1 carries the response body, and
	 * what 0 means an empty reply or an exception.
	 */
	private Handler getDataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				String data = (String) msg.obj;
				try {
					// 更新内容
					JSONObject jobj = new JSONObject(data);
					String ret = jobj.getString("ret");

					// Only ret "0" moves on; for any other ret value, or a parse exception,
					// nothing more happens here apart from the stack trace.
					if (ret.equals("0")) {

						try {
							JSONObject dataObj = jobj.getJSONObject("data");
							JSONObject goods = dataObj.getJSONObject("goods");
							JSONObject addressObj = dataObj.optJSONObject("address");
							// Defaults to 0 when ext_data is missing; optInt also gives 0 when
							// tips_words_num is missing, and the form receives this as its word
							// minimum.
							int minWordsNum = 0;
							JSONObject ext_data = dataObj.optJSONObject("ext_data");
							if (ext_data != null) {
								minWordsNum = ext_data.optInt("tips_words_num");
								String type = ext_data.optString("type");
								if ("h5".equalsIgnoreCase(type)) {
									String type_value=ext_data.optString("type_value");
								}
							}

							//reback_type 为1且返回了地址时直接提交申请
							String rebackType=goods.getString("reback_type");
							if (dataObj.has("address") && rebackType.equals("1")) {
								// commitApply posts asynchronously, and commitHandler dismisses
								// loadingDialog, so the same dialog stays up across both requests
								// on this path.
								mallAddress = MallAddress.parseinfo(dataObj.getString("address"));
								if (mallAddress != null) {
									commitApply();
								}
							} else {
								// 不用填写
								loadingDialog.dismiss();
								// The apply form gets dayItem when present, otherwise the bare
								// tryId, plus the purchase flag, prefilled province, city and
								// district, and the push-tracking extra from this activity's own
								// intent.
								Intent intent = new Intent(TryOutGoodsDetailActivity.this, ApplyTryoutGoodsActivity.class);
								if (dayItem!=null){
									intent.putExtra("tryoutcenterdayitem",dayItem);
								}else{
									intent.putExtra("tryId", tryId);
								}
								intent.putExtra("isneedbuy", goods.optString("isneedbuy"));
								intent.putExtra("prov", addressObj.optString("prov"));
								intent.putExtra("city", addressObj.optString("city"));
								intent.putExtra("minWordsNum", minWordsNum);
								intent.putExtra("district", addressObj.optString("district"));
								intent.putExtra("isCreateTopic", goods.optString("is_create_topic"));
								intent.putExtra("pushCollect", getIntent().getSerializableExtra("pushCollect"));
								// goods_type is copied into an ArrayList of strings; when it is
								// missing or empty the extra is left out altogether.
								JSONArray goods_type = goods.optJSONArray("goods_type");
								if (goods_type != null && goods_type.length() > 0) {
									ArrayList<String> types = new ArrayList<String>();
									for (int i = 0; i < goods_type.length(); i++) {
										types.add(goods_type.optString(i));
									}
									intent.putExtra("goods_type", types);
								}
								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			// Failure from judgeJump: the request returned nothing or threw, so the dialog is
			// closed and a retry toast is shown.
			case 0: {
				loadingDialog.dismiss();
				showShortToast("申请失败,请重试!");
				break;
			}
			}
		}
	};
	/**
	 * Handles the reply from commitApply. It dismisses the dialog first for every message, then
	 * shows the server's msg. A reload through GetDetailTask happens only when msg is non-empty
	 * and ret is "0", so a success with an empty msg leaves the page as it was.
	 */
	private Handler commitHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 1: {

				String data = (String) msg.obj;
				try {
					// 更新内容
					JSONObject jobj = new JSONObject(data);
					String ret = jobj.getString("ret");
					String message = jobj.getString("msg");

					if (!StringUtils.isEmpty(message)) {
						showLongToast("" + message);
						if (ret.equals("0")) {
							new GetDetailTask(TryOutGoodsDetailActivity.this).execute(new String[] {});
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			case 0: {

				showShortToast("申请失败，请重试!");
				break;
			}
			}
		}
	};

	/**
	 * Sends a GET to the goodsdetail endpoint with id and an optional rf tag on a new thread: "1"
	 * from a gallery tap, "2" from the detail row and the closed statuses. The reply is not read;
	 * the click statistic is recorded right after the thread starts, whatever the request's
	 * outcome.
	 */
	private void goToGoodsDetail(final String refer, boolean isTagency) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
				mParams.put("id", tryId);

				if (refer != null) {
					mParams.put("rf", refer);
				}
				HttpRequest.sendGetRequestWithMd5(TryOutGoodsDetailActivity.this, BaseDefine.mall_host + "/api-trycenter-main/goodsdetail", mParams);

			}
		}).start();
		// 统计商品点击
		ToolCollecteData.collectStringData(this, "30013", "13");

	}

	/**
	 * When the activity was started with a "ref" extra, back finishes it at once and skips super,
	 * so no fragment back-stack pop happens on that path.
	 */
	@Override
	public void onBackPressed() {
		String ref = getIntent().getStringExtra("ref");
		if (ref != null) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	WebView webView;
	/**
	 * Fallback H5 address; secondHandler appends goods_id and ".html", so goods_id "123" gives
	 * this prefix followed by "123.html".
	 */
	String goodsh5url = BaseDefine.mall_host + "/goods/content/id-";

	// 详情补充信息
	private Handler secondHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1: {
				String body = (String) msg.obj;
				try {
					TryoutGoodsSecondBean secondBean = TryoutGoodsSecondBean.parseData(body);
					if (!StringUtils.isEmpty(secondBean.h5url)) {
						initSecondDetail(secondBean.h5url);
					} else {
						if (!TextUtils.isEmpty(goodsDetail.goods_id)) {
							initSecondDetail(goodsh5url + goodsDetail.goods_id + ".html");
						}
					}
					tryoutcontentTextView.setText(secondBean.goods_sub_name);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 0: {
				if (!TextUtils.isEmpty(goodsDetail.goods_id)) {
					initSecondDetail(goodsh5url + goodsDetail.goods_id + ".html");
				}
				break;
			}
			default:
				break;
			}

		}
	};

	/**
	 * 加载详情 h5
	 * 
	 * @param secondUrl
	 */
	private void initSecondDetail(String secondUrl) {

		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSupportMultipleWindows(true);

		webView.clearCache(true);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				// The bar hides once progress reaches its max, which is 100 for a default
				// ProgressBar, and shows again for any lower value on a later navigation.
				if (newProgress == mProgressBar.getMax()) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String newUrl = url;
				if (url.contains("http://taobao//")) {
					newUrl = url.replace("http://taobao//", "http://");
				}
				return super.shouldOverrideUrlLoading(view, newUrl);
			}

		});
		// Type "3" items never show the H5 section, whatever URL is given; for those items the
		// detail row opens goods_link in a browser instead.
		if (goodsDetail.type.equals("3")) {
			webView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			if (StringUtils.isEmpty(secondUrl)) {
				webView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
			} else {
				webView.loadUrl(secondUrl);
				webView.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Convenience launcher that sets only "tryId", so onCreate takes that id unless another extra
	 * overrides it.
	 */
	public static void startDetailAct(Context context, String tryId) {
		Intent intent = new Intent(context, TryOutGoodsDetailActivity.class);
		intent.putExtra("tryId", tryId);
		context.startActivity(intent);
	}

	/**
	 * Only binds views and listeners; the data is fetched in onResume, which runs right after
	 * onCreate and on every return to this screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_activity_trial_goods_detail);

		// 标题
		tryouttitleTextView = (TextView) findViewById(R.id.tyouttitletextView1);
		tryoutcontentTextView = (TextView) findViewById(R.id.tryoutcontenttextView2);

		activity = this;
		tryout_goods_detail = findViewById(R.id.tryout_goods_detail);
		error_page_rl = findViewById(R.id.error_page_rl);
		error_show_tv = (TextView) error_page_rl.findViewById(R.id.error_show_tv);
		showBtn = findViewById(R.id.show_btn);
		showBtn.setOnClickListener(this);
		loading = findViewById(R.id.init_progress_ll);
		// The full-page loader is visible from the start; only a successful
		// GetDetailTask.onPostExecute hides it.
		loading.setVisibility(View.VISIBLE);

		showruleTextView = (TextView) findViewById(R.id.showruleTextView);
		showruleTextView.setOnClickListener(this);

		tipArea = findViewById(R.id.tipArea);
		agreeArea = findViewById(R.id.agreeArea);
		agreeBox = (TextView) findViewById(R.id.agree_checkbox);
		goodsImagesRL = (RelativeLayout) findViewById(R.id.goodsImagesRL);
		galleryPicture = (MyGallery) findViewById(R.id.galleryPicture);

		llPoint = (LinearLayout) findViewById(R.id.llPoint);

		// Gallery taps record a visit with rf "1", and only once a detail has loaded.
		galleryPicture.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (goodsDetail != null) {
					goToGoodsDetail("1", false);
				}
			}

		});

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		startTime = (TextView) findViewById(R.id.startTime);
		endTime = (TextView) findViewById(R.id.endTime);
		tvTotalNum = (TextView) findViewById(R.id.tvTotalNum);
		tvApplyNum = (TextView) findViewById(R.id.tvApplyNum);
		tvTipTitle = (TextView) findViewById(R.id.tvTipTitle);
		tvTipContent = (TextView) findViewById(R.id.tvTipContent);
		tvTip = (TextView) findViewById(R.id.tvTip);

		conditionListView = (ListView) findViewById(R.id.conditionListView);
		relative_topicListView = (ListView) findViewById(R.id.relative_topicListView);

		goToMall = findViewById(R.id.goToMall);
		goToMall.setOnClickListener(this);

		share_button = findViewById(R.id.share_button);
		share_button.setOnClickListener(this);

		apply = (Button) findViewById(R.id.apply);
		apply.setOnClickListener(this);

		application_rl = (RelativeLayout) findViewById(R.id.application_rl);
		// The history screen receives the id under the lowercase key "tryid", together with
		// dayItem when present.
		application_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 申请记录
				Intent intent = new Intent(TryOutGoodsDetailActivity.this, TryoutHistoryActivity.class);
				if (tryId != null) {
					intent.putExtra("tryid", tryId);
				}
				if(dayItem!=null){
					intent.putExtra("tryoutcenterdayitem", dayItem);
				}
				startActivity(intent);
			}
		});

		relative_topicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (relativeTopicAdapter != null) {
					// The adapter shows a leading slice of its list, so the tapped position is
					// also the index into the full topic list.
					Topic tmpItem = (Topic) relativeTopicAdapter.getItem(position);
					if (tmpItem != null) {
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(TryOutGoodsDetailActivity.this, tmpItem.id, 0, 21);
					}
				}
			}

		});
		good_detail_rl = findViewById(R.id.good_detail_rl);
		good_detail_rl.setOnClickListener(this);

		conditionArea = findViewById(R.id.conditionArea);
		moreCondition = (TextView) findViewById(R.id.moreCondition);
		moreCondition.setOnClickListener(this);

		relative_topic_rl = findViewById(R.id.relative_topic_rl);
		relative_topic_rl.setOnClickListener(this);

		moreTopicRL = findViewById(R.id.moreTopicRL);
		moreTopicRL.setOnClickListener(this);

		moreTopic = (TextView) findViewById(R.id.moreTopic);
		moreTopic.setOnClickListener(this);

		tvEndtime = (TextView) findViewById(R.id.tvEndtime);

		application_title_tv = (TextView) findViewById(R.id.application_title_tv);

		relative_topic_title_tv = (TextView) findViewById(R.id.relative_topic_title_tv);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);

		/* 分享 */
		share_topic_ll = (LinearLayout) findViewById(R.id.share_topic_ll);
		share_cancle_btn = (Button) findViewById(R.id.share_cancle_btn);
		share_cancle_btn.setOnClickListener(this);

		// Order of resolution: "tryId" extra first, then dayItem.id, then "tid"; the last one
		// present wins.
		final Intent intent = getIntent();
		if (intent != null) {
			tryId = intent.getStringExtra("tryId");
			mFrom = intent.getStringExtra("from");
		}
		if (getIntent().getSerializableExtra("tryoutcenterdayitem")!=null){
			dayItem=(TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra("tryoutcenterdayitem");
			tryId=dayItem.id;
		}
		if (getIntent().getStringExtra("tid") != null) {
			tryId = getIntent().getStringExtra("tid");
		}

		final Handler handler = new Handler();
		if (scrollView != null) {
			// Scrolls to the top 500 ms later, after the first layout pass, so the page opens at
			// its top edge.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 500);

		}
		findViewById(R.id.back_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button pops a fragment off the back stack when there is one, and only
				// finishes the activity when the stack is empty.
				if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
					getSupportFragmentManager().popBackStackImmediate();
				} else {
					finish();
				}
			}
		});

		getSupportFragmentManager().addOnBackStackChangedListener(new OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// When the last fragment is popped, the title goes back to the goods name; this
				// reads goodsDetail, so it needs a loaded detail.
				if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
					// 更换成原来标题
					tvTitle.setText(goodsDetail.goods_name);
					tryouttitleTextView.setText(goodsDetail.goods_name);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (good_detail_rl == v) {

			// Type "3" items open goods_link in an external browser; other types record a visit
			// with rf "2".
			if (goodsDetail.type.equals("3")) {

				BaseTools.openUrlwithBrowsable(this, goodsDetail.goods_link);
			} else {
				if (goodsDetail != null) {
					goToGoodsDetail("2", false);
				} else if (goodsDetail != null && !TextUtils.isEmpty(goodsDetail.goods_link)) {
					ToolIntent.openUrlwithBrowsable(this, goodsDetail.goods_link);
				}

			}

		} else if (moreCondition == v) {// 更多条件
			// switchCondition returns the new expanded state, and the link text follows it:
			// collapse text when expanded, show-all text when collapsed.
			if (conditionAdapter != null) {
				if (conditionAdapter.switchCondition()) {
					moreCondition.setText("收起");
				} else {
					moreCondition.setText("查看全部条件");
				}
			}

		} else if (goToMall == v) {// 进入商城
			// Sends the mall request on the base class's executorService; the reply is not read
			// here.
			executorService.execute(new Runnable() {

				@Override
				public void run() {
					final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
					HttpRequest.sendGetRequestWithMd5(TryOutGoodsDetailActivity.this, BaseDefine.mall_host + "/api-trycenter-main/mall", mParams);
				}
			});

		} else if (share_button == v) {// 分享
			// Fetches share data for tryId; the share dialog only opens after the task finishes
			// and a detail is loaded.
			new GetShareInfoTask(this).execute(new String[] { tryId });
		} else if (share_cancle_btn == v) {// 分享取消
			TranslateAnimation animate = null;
			AnimationSet animationSet = new AnimationSet(true);
			// Slides the share panel down by its own full height (Y goes from 0 to 1.0 of itself)
			// over 500 ms.
			animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			animate.setDuration(500);
			animationSet.addAnimation(animate);
			share_topic_ll.startAnimation(animationSet);
			share_topic_ll.setVisibility(View.GONE);

		} else if (apply == v) {// 申请

			// 防止双击申请
			long now = System.currentTimeMillis();
			if (now - lastclick < 1000) {
				return;
			}
			lastclick = now;

			if (goodsDetail != null) {
				int status = goodsDetail.status;
				switch (status) {
				case 1: // 申请 立即申请
					// 广告推送点击统计
					ToolCollecteData.collectLMBPushStringData(this, getIntent(), "6");
					BaseTools.collectStringData(this, "10015", "140702");
					// Status 1 records two statistics, then asks the server through judgeJump
					// whether the form is needed before going anywhere.
					judgeJump();// 先请求接口 在跳转
					break;
				case 3: { // 预约、取消预约
					loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
					loadingDialog.setCancelable(true);
					loadingDialog.show();

					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								// Sends the current is_remind, so the server toggles the reminder.
								// On success the local flag flips and the button changes on the UI
								// thread without a reload.
								String[] results = TryoutNetManager.loadTryoutCenterRemind(TryOutGoodsDetailActivity.this, goodsDetail.is_remind + "", tryId);
								// Success needs a non-empty result whose first element is "0";
								// null or an empty array counts as failure.
								boolean success = (results != null && results.length > 0 && "0".equals(results[0]));
								if (success) {
									if (goodsDetail.is_remind == 0) {
										// 预约成功
										goodsDetail.is_remind = 1;
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (loadingDialog != null) {
													loadingDialog.dismiss();
												}
												apply.setText("取消预约");
												apply.setBackgroundResource(R.drawable.lmall_gray_press_button);
											}
										});

										showShortToast(R.string.tryout_center_day_remind_success_tip_text);
									} else {
										// 取消预约
										goodsDetail.is_remind = 0;

										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (loadingDialog != null) {
													loadingDialog.dismiss();
												}
												apply.setText("预约");

												apply.setBackgroundResource(R.drawable.lmall_btn_login);
											}
										});
										showShortToast(R.string.tryout_center_day_cancel_remind_success_tip_text);
									}
								} else {
									// 预约失败
									if (goodsDetail.is_remind == 1) {
										showShortToast(R.string.tryout_center_day_cancel_remind_failed_text);
									} else {
										showShortToast(R.string.tryout_center_day_remind_failed_text);
									}
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (loadingDialog != null) {
												loadingDialog.dismiss();
											}
										}
									});
								}
							} catch (Exception e1) {
								// On an exception the dialog is closed and the button goes back to
								// the reserve label, whatever is_remind was before.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (loadingDialog != null) {
											loadingDialog.dismiss();
										}
										apply.setText("预约");
									}
								});
								e1.printStackTrace();
							}
						}
					}).start();
				}
					break;
				case 4: {
					// 领取宝贝
					Intent intent = new Intent(this, ReceiveTreasureFlowActivity.class);
					if (dayItem != null) {
						intent.putExtra("tryoutcenterdayitem", dayItem);
					}
					if (detail != null) {
						intent.putExtra("goodsid", detail.goods_id);
						intent.putExtra("detail", detail);
					}
					if (tryId != null) {
						intent.putExtra("tryId", tryId);
					}
					startActivity(intent);
				}
					break;
				// Statuses 5 to 8 each record a visit with rf "2" and do nothing else.
				case 5: // 不符合申请条件
					goToGoodsDetail("2", false);
					break;
				case 6: // 申请已经结束
					goToGoodsDetail("2", false);
					break;
				case 7: // 领取有效期已过
					goToGoodsDetail("2", false);
					break;
				case 8: // 审核不通过
					goToGoodsDetail("2", false);
					break;
				case 10: {
					// 领取宝贝
					Intent intent = new Intent(this, ReceiveTreasureFlowActivity.class);
					if (dayItem != null){
						intent.putExtra("tryoutcenterdayitem", dayItem);
					}
					if (detail != null) {
						intent.putExtra("goodsid", detail.goods_id);
						intent.putExtra("detail", detail);
					}
					if (tryId != null) {
						intent.putExtra("tryId", tryId);
					}
					startActivity(intent);
				}
					break;

				default:
					break;
				}
			}

		} else if (goodsImagesRL == v) {

		} else if (v == showruleTextView) {
			// Opens the rules page from detail.about in the in-app web view, through the app
			// manager.
			if (detail != null && detail.about != null) {
				Intent intent = new Intent();
				intent.putExtra("url", detail.about);
				AppManagerWrapper.getInstance().getAppManger().startInsideWebView(this, intent);
			}

		} else if (v == showBtn) {
			// Retry button on the error page; it runs the same reload as onResume.
			new GetDetailTask(this).execute(new String[] {});
		} else if (v == relative_topic_rl || v == moreTopicRL) {

		} else if (v == moreTopic) {

		}
	}

	/**
	 * Time of the last accepted apply tap in ms; it starts at 0, so the first tap always passes
	 * (now - 0 is well above 1000).
	 */
	private long lastclick = 0;

	/**
	 * Shows a cancelable dialog, then runs a GET to the apply endpoint on the executor; "id" is
	 * left out when tryId is empty. The result always reaches getDataHandler: what 1 with the
	 * body, or 0.
	 */
	private void judgeJump() {

		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
		loadingDialog.setCancelable(true);
		loadingDialog.show();

		executorService.execute(new Runnable() {

					@Override
					public void run() {
						String result = null;
						// A new Message has what 0, so any path that doesn't set 1 is reported as
						// failure.
						Message msg = new Message();

						try {
							String url = BaseDefine.mall_host + "/api-trycenter-goods/apply";
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							if (!StringUtils.isEmpty(tryId)) {
								params.put("id", tryId);
							}

							result = HttpRequest.sendGetRequestWithMd5(TryOutGoodsDetailActivity.this, url, params);
							if (!StringUtils.isEmpty(result)) {
								msg.obj = result;
								msg.what = 1;
							} else {
								msg.what = 0;
							}
						} catch (Exception e) {
							msg.what = 0;
							e.printStackTrace();
						}
						getDataHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * POSTs the apply with the parsed address fields, with "default" fixed at "0", and hands the
	 * body (what 1) or an empty reply (what 0) to commitHandler. Address fields are only added
	 * when mallAddress is set.
	 */
	private void commitApply() {
		executorService.execute(new Runnable() {

					@Override
					public void run() {
						final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
						mParams.put("id", tryId);
						if (mallAddress != null) {
							mParams.put("prov", mallAddress.prov);
							mParams.put("city", mallAddress.city);
							mParams.put("district", mallAddress.district);
							mParams.put("details", mallAddress.details);
							mParams.put("phone", mallAddress.phone);
							mParams.put("name", mallAddress.name);
							mParams.put("default", "0");
						}

						String result = HttpRequest.sendPostRequestWithMd5(TryOutGoodsDetailActivity.this, BaseDefine.mall_host + "/api-trycenter-goods/doapply", mParams);

						if (!StringUtils.isEmpty(result)) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = result;
							commitHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 0;
							commitHandler.sendMessage(msg);
						}
					}
				});

	}

	/**
	 * 查询详情补充信息
	 */
	private void getDetailSecond() {

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
				String fullUrl = BaseDefine.host + "/trycenter-goods/getGoodsInfo";
				mParams.put("try_id", tryId);
				String getLong = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailActivity.this, fullUrl, mParams);
				Message msg = new Message();
				if (!StringUtils.isEmpty(getLong)) {
					msg.what = 1;
					msg.obj = getLong;
					secondHandler.sendMessage(msg);
				} else {
					secondHandler.sendEmptyMessage(0);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		// Reloads on every resume, so returning from the apply, claim or reserve screens refreshes
		// the status and the button.
		new GetDetailTask(this).execute(new String[] {});
		MobclickAgent.onResume(this);
		super.onResume();

	}

	/**
	 * 统计
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Takes a Unix time in seconds and multiplies by 1000 before formatting; 86400 becomes
	 * 86,400,000 ms. An invalid pattern throws inside the try, so the method returns null. It
	 * formats in the default time zone and locale.
	 */
	public static String getDateFromSecond(long unixTime, String pattern) {
		/*
		 * 这里的unixTime 指的是秒数，某些语言的unix 时间戳是以毫秒计算，在转换这之前，要对数据 进行过滤，要不会时间日期会不对。
		 */
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			String date = formatter.format(Long.valueOf(unixTime * 1000));
			return date;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its ticks stop writing to the text view once the activity is gone.
		if (counter != null) {
			counter.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Written on GetDetailTask's worker thread. Unlike goodsDetail it is replaced even when ret is
	 * not "0", and the claim and rules actions read it.
	 */
	TryOutGoodsDetail detail = null;

	/**
	 * Inner task that reads the activity through a weak reference and also touches outer fields
	 * directly (detail, counter, llPoint, galleryPicture). Instances are single-use, so each
	 * reload creates a new one.
	 */
	class GetDetailTask extends AsyncTask<String, Void, TryOutGoodsDetail> {

		private WeakReference<TryOutGoodsDetailActivity> activityRef = null;

		public GetDetailTask(TryOutGoodsDetailActivity act) {
			activityRef = new WeakReference<TryOutGoodsDetailActivity>(act);
		}

		@Override
		protected TryOutGoodsDetail doInBackground(String... arg0) {
			// With the activity gone it returns null, and onPostExecute then does nothing.
			if (activityRef == null) {
				return null;
			}
			final TryOutGoodsDetailActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}
			final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();
			mParams.put("id", activity.tryId + "");
			String fullUrl = BaseDefine.host + "/trycenter-goods/detail";

			try {
				String getLong = HttpRequest.sendGetRequestWithMd5NEW(activity, fullUrl, mParams);
				JSONObject obj = null;
				// A null reply leaves obj null, so detail is not replaced and the previous object
				// (null on the first load) is returned; a failed refresh therefore redraws the
				// earlier data.
				if (getLong != null) {
					obj = new JSONObject(getLong);
					Log.e(TAG, getLong);
				}
				if (obj != null) {
					String ret = obj.optString("ret");
					String message = obj.optString("msg");

					// A new detail is created whenever the reply parses as JSON, carrying ret and
					// msg so the error page can show the server message.
					detail = new TryOutGoodsDetail();
					detail.ret = ret;
					detail.msg = message;

					if ("0".equals(ret)) {
						JSONObject dataObj = obj.getJSONObject("data");

						// topicList is always non-null for ret "0", even when the topic array is
						// missing.
						detail.topicList = new ArrayList<Topic>();
						if (dataObj != null) {
							JSONArray topicArray = dataObj.optJSONArray("topic");
							detail.goods_link = dataObj.optString("goods_link");
							detail.goods_name = dataObj.optString("goods_name");
							detail.about = dataObj.optString("about");
							JSONArray goodsthumbArray = dataObj.optJSONArray("goods_thumb");
							JSONObject currobj = null;

							// goods_thumb stays null when the array is missing; each entry
							// contributes its "thumb" string, and an empty value is kept as an
							// empty URL.
							if (goodsthumbArray != null) {
								detail.goods_thumb = new ArrayList<String>();
								for (int i = 0; i < goodsthumbArray.length(); i++) {
									currobj = goodsthumbArray.getJSONObject(i);
									if (currobj != null) {
										String thumb = currobj.optString("thumb");
										detail.goods_thumb.add(thumb);
									}
								}
							}
							detail.goods_price = dataObj.optString("goods_price");
							detail.end_time = dataObj.optString("end_time");
							detail.start_time = dataObj.optString("start_time");
							detail.goods_id = dataObj.optString("goods_id");
							// A missing status gives 0, which has no case in onPostExecute and
							// falls to the default branch with the error label.
							detail.status = dataObj.optInt("status");
							detail.type = dataObj.optString("type");
							detail.h5url = dataObj.optString("h5url");
							JSONArray optionArray = null;
							try {
								optionArray = dataObj.optJSONArray("option");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// option stays null when the array is missing; onPostExecute then
							// hides the condition area.
							if (optionArray != null) {
								detail.option = new ArrayList<String>();
								for (int i = 0; i < optionArray.length(); i++) {
									detail.option.add(optionArray.optString(i));
								}
							}
							detail.goods_sub_name = dataObj.optString("goods_sub_name");
							detail.amount = dataObj.optString("amount");
							detail.apply_nums = dataObj.optString("apply_nums");
							detail.topic_number = dataObj.optString("topic_number");
							detail.is_remind = dataObj.optInt("is_remind");

							if (topicArray != null && topicArray.length() > 0) {
								for (int i = 0; i < topicArray.length(); i++) {
									JSONObject topicobj = null;
									// A topic entry that isn't an object is skipped after its
									// stack trace, and the remaining entries are still parsed.
									try {
										topicobj = topicArray.getJSONObject(i);

									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (topicobj != null) {
										Topic topic = new Topic();
										topic.id = topicobj.optString("id");
										topic.uid = topicobj.optString("uid");
										topic.title = topicobj.optString("title");
										topic.comments = topicobj.optString("comments");
										topic.dateline = topicobj.optString("dateline");
										topic.picture = topicobj.optString("picture");
										topic.content = topicobj.optString("content");
										topic.nickname = topicobj.optString("nickname");
										topic.face = topicobj.optString("face");
										topic.bbtype = topicobj.optString("bbtype");
										topic.bbbirthday = topicobj.optString("bbbirthday");
										detail.topicList.add(topic);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return detail;
		}

		@Override
		protected void onPostExecute(TryOutGoodsDetail result) {

			if (activityRef == null) {
				return;
			}
			final TryOutGoodsDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			if (result != null) {

				// A non-"0" ret shows the error page with the server msg and returns before
				// goodsDetail is assigned, so goodsDetail keeps its last good value.
				if (!"0".equals(result.ret)) {
					activity.error_page_rl.setVisibility(View.VISIBLE);
					activity.error_show_tv.setText(result.msg);
					return;
				}

				ArrayList<String> galleryImages = new ArrayList<String>();
				if (result.goods_thumb != null) {
					galleryImages.addAll(result.goods_thumb);
				}
				// Dots are rebuilt on each render, one per image, and only when there are two or
				// more images; with one image the selection loop finds no children.
				llPoint.removeAllViews();
				if (galleryImages.size() > 1) {
					ImageView imageView;
					for (String image : galleryImages) {
						imageView = new ImageView(activity);
						imageView.setPadding(4, 0, 4, 0);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView.setImageResource(R.drawable.lmall_current_page_unselect);

						llPoint.addView(imageView);
					}
				}
				ImagesAdatper imagesAdatper = new ImagesAdatper(activity, galleryImages);
				galleryPicture.setAdapter(imagesAdatper);
				// Highlights the dot whose index equals the selected gallery position and resets
				// the rest, which keeps the dots in step with swipes.
				galleryPicture.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
						int total = llPoint.getChildCount();
						ImageView currImageView = null;
						for (int i = 0; i < total; i++) {
							currImageView = (ImageView) llPoint.getChildAt(i);
							if (position == i) {
								currImageView.setImageResource(R.drawable.lmall_current_pic_select);
							} else {
								currImageView.setImageResource(R.drawable.lmall_current_pic_unselect);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
				// goodsDetail is replaced only here, after the success check, so the click
				// handlers always see a parsed, successful detail.
				activity.goodsDetail = result;

				// 状态
				String applyBtnStr = "领取宝贝";
				String statusText = "申请成功，您已获得试用机会";
				String statusText2 = null;
				String statusText3 = "温馨提示：填写报告可获得奖励并提高下次审核通过的成功率哦~";
				int statusImage = R.drawable.lmall_apply_success;

				// Only chooses the button background, red or gray; it doesn't disable the button,
				// and onClick still acts on status.
				boolean canCommitApply = false;
				activity.agreeArea.setVisibility(View.GONE);
				int status = result.status;
				switch (status) {
				case 1: // 申请 立即申请
					activity.agreeArea.setVisibility(View.VISIBLE);
					applyBtnStr = "申请试用";
					statusText3 = "温馨提示：在商城的购买记录会提高申请成功的可能性哦";
					statusText2 = null;
					statusText = null;
					canCommitApply = true;
					break;
				case 2: // 已申请 等待审核
					statusText = "提交成功，等待审核";
					statusText2 = "您已成功申请该商品，同一次商品不能申请两次哦~审核结果将于1周后公布，请耐心等待审核结果，届时将会公布在商品的详情页面并且进行私信通知，请注意查看结果以及查收私信";
					applyBtnStr = "已申请，等待审核";
					statusText3 = "温馨提示：对未开始的试用进行预约不会漏掉好东西哦~";
					canCommitApply = false;
					break;
				case 3: // 预约、取消预约
				{
					// A non-zero is_remind means a reminder is already set, so the button offers
					// to cancel it; the countdown for this status runs to start_time.
					if (result.is_remind != 0) {// 取消
						applyBtnStr = "取消预约";
						canCommitApply = false;
					} else {
						applyBtnStr = "预约";
						canCommitApply = true;
					}
					activity.endTime.setText("活动倒计时:");
					statusText3 = "温馨提示：在商城的购买记录会提高申请成功的可能性哦";
					statusText2 = null;
					statusText = null;
				}

					break;
				case 4: // 领取宝贝
					statusText2 = "恭喜您获得领取宝贝的机会，我们会赠送你一张只用于该宝贝的等额优惠券，赶快去购买该宝贝然后开始试用吧";
					canCommitApply = true;
					break;
				case 5: // 不符合申请条件
					statusImage = R.drawable.lmall_apply_failed;
					statusText = "申请失败，您不符合申请条件";
					statusText2 = "因为您不满足申请条件，所以您申请不成功，您可以多回帖，多登录，努力争取积分，成为达人，说不定你下次就能申请成功了哦~";
					statusText3 = "温馨提示：在商城的购买记录会提高申请成功的可能性哦";
					applyBtnStr = "购买宝贝";
					canCommitApply = true;
					break;
				case 6: // 申请已经结束
					statusImage = R.drawable.lmall_apply_failed;
					statusText = "申请试用已经结束";
					statusText2 = "对不起，你来晚啦，试用申请已结束，您可以时刻来试用中心逛一下，也可以对未开始的试用进行预约不会漏掉好东西哦";
					statusText3 = "温馨提示：对未开始的试用进行预约不会漏掉好东西哦~";
					applyBtnStr = "购买宝贝";
					canCommitApply = true;
					break;
				case 7: // 领取有效期已过
					statusImage = R.drawable.lmall_apply_failed;
					statusText = "领取有效期已过";
					statusText2 = "亲，因为你不及时购买，已经超过领取有效期了噢，下次申请后经常过来试用中心逛一下，这样就不会漏掉能领取的商品了哦~";
					applyBtnStr = "购买宝贝";
					canCommitApply = true;
					break;
				case 8: // 审核不通过
					statusImage = R.drawable.lmall_apply_failed;
					statusText = "对不起，审核不通过，请继续努力哦~";
					statusText2 = "对不起，你审核不通过，因为申请人数过多，我们从中选择了在辣妈帮更为活跃的用户，您可以多回帖，多登录，努力争取积分，成为达人，说不定你下次就能申请成功了哦~";
					statusText3 = "温馨提示：多回帖，多登录，努力争取积分会提高申请成功的可能性哦";
					applyBtnStr = "购买宝贝";
					canCommitApply = true;
					break;
				case 9: // 已领取待付款
					statusText = "你已成功领取，如未付款请赶紧去付款哦";
					statusText2 = "亲，你已成功购买该商品了，如未付款请赶紧去付款哦，如果不付款过了有效期的话就不能免费试用了哦~";
					applyBtnStr = "已领取宝贝";
					canCommitApply = false;
					break;
				case 10: // 领取宝贝
					statusText2 = "恭喜您获得领取宝贝的机会，购买后我们将会将等额款项返至你的财付通账户，赶快去购买该宝贝然后开始试用吧";
					canCommitApply = true;
					break;
				// Unknown statuses, including 0 from a missing field, clear every text and show
				// the error label on a gray button.
				default:
					applyBtnStr = "状态错误";
					statusText2 = null;
					statusText = null;
					statusText3 = null;
					canCommitApply = false;
					break;
				}

				activity.apply.setText(applyBtnStr);
				activity.tipArea.setVisibility(View.VISIBLE);

				// 申请资格
				if (statusText != null) {
					activity.tvTipTitle.setVisibility(View.VISIBLE);
					activity.tvTipTitle.setText(statusText);
					activity.tvTipTitle.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(statusImage), null, null, null);
				} else {
					activity.tvTipTitle.setVisibility(View.GONE);
				}

				// 申请资格说明
				if (statusText2 != null) {
					activity.tvTipContent.setVisibility(View.VISIBLE);
					activity.tvTipContent.setText(statusText2);
				} else {
					activity.tvTipContent.setVisibility(View.GONE);
				}

				// A null statusText3 (default branch) shows as empty text in the TextView.
				activity.tvTip.setText(statusText3);

				if (canCommitApply) {
					// 背景红
					activity.apply.setBackgroundResource(R.drawable.lmall_btn_login);
				} else {
					// 背景灰
					activity.apply.setBackgroundResource(R.drawable.lmall_gray_press_button);
				}

				// The target is end_time for every status except 3, which counts down to
				// start_time. Multiplying by 1000L keeps the product in long, so end_time
				// "2000000000" gives 2,000,000,000,000 ms without int overflow. A parse failure
				// leaves time at 0.
				long time = 0;
				try {
					if (result.status != 3) {
						time = Integer.parseInt(result.end_time) * 1000L;
					} else {
						time = Integer.parseInt(result.start_time) * 1000L;
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}

				activity.tvEndtime.setText(ToolDate.cal(time - System.currentTimeMillis()));
				// Any earlier timer is cancelled before a new one starts, so repeated reloads
				// don't leave two timers writing to tvEndtime.
				if (counter != null) {
					counter.cancel();
				}
				// Despite the name, this holds a difference in milliseconds, which MyCounter takes
				// directly as its duration.
				long seconds = time - System.currentTimeMillis();
				// Status 6 always shows the ended text. Otherwise a positive remainder starts a
				// 1000 ms countdown; a zero or negative one shows the ended text, except for
				// status 3, which keeps the text set just above.
				if (6 == result.status) {
					activity.tvEndtime.setText("活动已结束");
				} else if (seconds > 0) {
					counter = new MyCounter(seconds, 1000, activity.tvEndtime);
					counter.start();
				} else {
					if (result.status != 3) {
						activity.tvEndtime.setText("活动已结束");
					}

				}

				activity.tvTitle.setText(result.goods_name);

				tryouttitleTextView.setText(result.goods_name);
				activity.goodsPrice.setText("￥" + result.goods_price);

				// An unparsable start_time falls back to the current time in seconds, so the start
				// date shows today instead of failing.
				long longTime = 0;
				try {
					longTime = Long.parseLong(result.start_time);
				} catch (NumberFormatException e) {
					longTime = System.currentTimeMillis() / 1000;
					e.printStackTrace();
				}
				activity.startTime.setText(getDateFromSecond(longTime, "yyyy年MM月dd号"));

				activity.tvTotalNum.setText(result.amount);
				activity.tvApplyNum.setText(Html.fromHtml("已有<font color='#FF6F84'>" + result.apply_nums + "</font>人申请"));

				// Each condition gets its zero-based index, which ConditionAdapter uses to pick
				// the numbered icon.
				if (result.option != null && result.option.size() > 0) {
					ArrayList<Condition> list = new ArrayList<Condition>();
					Condition tmp = null;
					int i = 0;
					for (String condStr : result.option) {
						tmp = new Condition();
						tmp.num = i;
						tmp.condition = condStr;
						list.add(tmp);
						i++;
					}

					conditionAdapter = new ConditionAdapter(activity, list);
				} else {
					conditionAdapter = null;
					activity.conditionArea.setVisibility(View.GONE);

					moreCondition.setVisibility(View.GONE);
				}
				if (conditionAdapter != null) {
					// The show-all link is hidden when there are three conditions or fewer,
					// because the adapter already shows up to three; with 5 conditions it shows 3
					// and the link expands to 5.
					if (result.option == null || result.option.size() <= 3) {
						activity.moreCondition.setVisibility(View.GONE);
					}
					activity.conditionListView.setAdapter(conditionAdapter);
				}
				// The topic section is hidden when there are no topics; with three or more the
				// "more" row shows.
				if (result.topicList != null && result.topicList.size() > 0) {
					relativeTopicAdapter = new RelativeTopicAdapter(activity, result.topicList);
				} else {
					relativeTopicAdapter = null;
					activity.relative_topic_rl.setVisibility(View.GONE);
				}
				if (relativeTopicAdapter != null) {
					activity.relative_topicListView.setAdapter(relativeTopicAdapter);
				}
				if (result.topicList != null && result.topicList.size() >= 3) {
					activity.moreTopicRL.setVisibility(View.VISIBLE);
				} else {
					activity.moreTopicRL.setVisibility(View.GONE);
				}

				// A non-numeric apply_nums leaves 0, so the title has no count; e.g. "12" adds a
				// colored "(12)".
				int apply_nums = 0;
				try {
					apply_nums = Integer.parseInt(result.apply_nums);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (apply_nums > 0) {
					activity.application_title_tv.setText(Html.fromHtml("申请记录<font color='#FF6F84' >(" + apply_nums + ")</font>"));
				} else {
					activity.application_title_tv.setText("申请记录");
				}

				int topic_number = 0;
				try {
					if (!StringUtils.isEmpty(result.topic_number)) {
						topic_number = Integer.parseInt(result.topic_number);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				if (topic_number > 0) {
					activity.relative_topic_title_tv.setText(Html.fromHtml("相关帖子<font color='#FF6F84' >(" + topic_number + ")</font>"));
				} else {
					activity.relative_topic_title_tv.setText("相关帖子");
				}
				// The H5 section loads from the detail's own h5url only when the type isn't "3"
				// and the URL is non-empty; otherwise the WebView is left as it was.
				if (!activity.goodsDetail.type.equals("3") && !TextUtils.isEmpty(activity.goodsDetail.h5url)) {
					initSecondDetail(activity.goodsDetail.h5url);
				}
				activity.tryoutcontentTextView.setText(activity.goodsDetail.goods_sub_name);
				activity.loading.setVisibility(View.GONE);

			}
		}

		@Override
		protected void onPreExecute() {
			final TryOutGoodsDetailActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// The loader only comes back for a first load or after an error, so reloads over good
			// data don't flash the full-page spinner.
			if (activity.goodsDetail == null || !"0".equals(activity.goodsDetail.ret)) {
				activity.loading.setVisibility(View.VISIBLE);
				activity.error_page_rl.setVisibility(View.GONE);
			}
			super.onPreExecute();
		}
	}

	/**
	 * Countdown that writes the remaining time into a weakly held TextView every interval;
	 * onFinish reads goodsDetail.status when it ends, so status 3 gets the started message and
	 * every other status gets the ended one.
	 */
	class MyCounter extends CountDownTimer {

		private WeakReference<TextView> textViewRef;

		public MyCounter(long millisInFuture, long countDownInterval, TextView textView) {
			super(millisInFuture, countDownInterval);
			textViewRef = new WeakReference<TextView>(textView);
		}

		@Override
		public void onFinish() {
			if (textViewRef != null) {
				TextView textView = textViewRef.get();
				if (goodsDetail != null && goodsDetail.status == 3) {

					if (textView != null) {
						textView.setText("活动已经开始!");
					}

				} else if (textView != null) {
					textView.setText("活动已结束");
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (textViewRef != null) {
				TextView textView = textViewRef.get();
				if (textView != null) {
				 // ToolDate.cal turns the remaining milliseconds into display text, the same call
				 // used for the first value in onPostExecute.
				 String timeStr = ToolDate.cal(millisUntilFinished);
					textView.setText(Html.fromHtml("<font>" + timeStr + "</font>"));
				}
			}

		}
	}

	/**
	 * Shows the first showCount conditions; showCount starts at the smaller of 3 and the list
	 * size, and the toggle methods change it and notify the list.
	 */
	class ConditionAdapter extends BaseAdapter {
		ArrayList<Condition> list = new ArrayList<Condition>();
		boolean showAll = false;
		private Context context;
		int showCount = 3;

		public ConditionAdapter(Context context, ArrayList<Condition> list) {
			this.context = context;
			this.list = list;
			if (list != null && list.size() < showCount) {
				showCount = list.size();
			}
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			} else {
				return showCount;
			}
		}

		/**
		 * Flips between all and the first three, and returns the new showAll so the caller can set
		 * the link text.
		 */
		public boolean switchCondition() {
			if (!showAll) {
				showAllCondition();
			} else {
				showThreeCondition();
			}

			return showAll;
		}

		/**
		 * Expanding sets showCount to the full size, and only notifies when the count actually
		 * changes.
		 */
		private void showAllCondition() {
			showAll = true;

			if (list != null && list.size() < showCount) {
				showCount = list.size();
				notifyDataSetChanged();
			}
			if (list != null && list.size() > showCount) {
				showCount = list.size();
				notifyDataSetChanged();
			}

		}

		/**
		 * Collapsing returns to 3 and notifies only if the count changed; from 5 shown, tmp is 3,
		 * so showCount becomes 3.
		 */
		private void showThreeCondition() {
			showAll = false;
			int tmp = 3;
			if (list != null && list.size() < showCount) {
				tmp = list.size();
			}
			if (tmp != showCount) {
				showCount = tmp;
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Condition ems = list.get(position);

			// A new row is inflated for every position and convertView is not reused, so each call
			// costs one inflation.
			View view = LayoutInflater.from(context).inflate(R.layout.lmall_activity_tryout_goods_detail_item, parent, false);
			TextView textViewCondition = (TextView) view.findViewById(R.id.textViewCondition);
			textViewCondition.setText(ems.condition);
			int drawable = R.drawable.lmall_top_10;
			// Indexes 0 to 8 get their own numbered icon; anything later falls back to
			// lmall_top_10.
			switch (ems.num) {
			case 0:
				drawable = R.drawable.lmall_task_desc1;
				break;
			case 1:
				drawable = R.drawable.lmall_task_desc2;
				break;
			case 2:
				drawable = R.drawable.lmall_task_desc3;
				break;
			case 3:
				drawable = R.drawable.lmall_task_desc_four;
				break;
			case 4:
				drawable = R.drawable.lmall_task_desc_five;
				break;
			case 5:
				drawable = R.drawable.lmall_task_desc_six;
				break;
			case 6:
				drawable = R.drawable.lmall_task_desc_seven;
				break;
			case 7:
				drawable = R.drawable.lmall_task_desc_eight;
				break;
			case 8:
				drawable = R.drawable.lmall_task_desc_nine;
				break;
			default:
				drawable = R.drawable.lmall_top_10;
				break;
			}

			textViewCondition.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawable), null, null, null);

			return view;
		}

	}

	/**
	 * Topic list adapter with the same first-three counting as ConditionAdapter; each row shows
	 * title, relative date, author, reply count, baby-stage text and a rounded avatar.
	 */
	class RelativeTopicAdapter extends BaseAdapter {

		ArrayList<Topic> list = new ArrayList<Topic>();
		/**
		 * The default avatar stands in while loading, on failure and for an empty URL; images are
		 * cached on disk, not in memory, with 10-pixel rounded corners.
		 */
		private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.lmall_default_user_head).showImageForEmptyUri(R.drawable.lmall_default_user_head)
				.showImageOnLoading(R.drawable.lmall_default_user_head).cacheOnDisk(true).cacheInMemory(false).displayer(new RoundedBitmapDisplayer(10)).build();

		boolean showAll = false;
		private Context context;
		int showCount = 3;

		public RelativeTopicAdapter(Context context, ArrayList<Topic> list) {
			this.context = context;
			this.list = list;
			if (list != null && list.size() < showCount) {
				showCount = list.size();
			}
		}

		@Override
		public int getCount() {
			if (list == null) {
				return 0;
			} else {
				return showCount;
			}
		}

		public boolean switchCondition() {
			if (!showAll) {
				showAllCondition();
			} else {
				showThreeCondition();
			}

			return showAll;
		}

		private void showAllCondition() {
			showAll = true;

			if (list != null && list.size() < showCount) {
				showCount = list.size();
				notifyDataSetChanged();
			}
			if (list != null && list.size() > showCount) {
				showCount = list.size();
				notifyDataSetChanged();
			}

		}

		private void showThreeCondition() {
			showAll = false;
			int tmp = 3;
			if (list != null && list.size() < showCount) {
				tmp = list.size();
			}
			if (tmp != showCount) {
				showCount = tmp;
				notifyDataSetChanged();
			}
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Topic topic = list.get(position);

			View view = LayoutInflater.from(context).inflate(R.layout.lmall_subject_list_item, null);
			EmojiTextView titleTv = (EmojiTextView) view.findViewById(R.id.title_tv);
			TextView store_count = (TextView) view.findViewById(R.id.store_count);
			TextView reply_count = (TextView) view.findViewById(R.id.reply_count);
			TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
			TextView date_tv = (TextView) view.findViewById(R.id.date_tv);

			ImageView store_count_pic = (ImageView) view.findViewById(R.id.store_count_pic);
			TextView baobao_month_tv = (TextView) view.findViewById(R.id.baobao_month_tv);
			ImageView member_touXiang = (ImageView) view.findViewById(R.id.member_touXiang);
			ImageView pic_count = (ImageView) view.findViewById(R.id.pic_count);
			ImageView unread_iv = (ImageView) view.findViewById(R.id.unread_iv);
			ImageView jinghua_iv = (ImageView) view.findViewById(R.id.jinghua_iv);
			ImageView tao_bao_iv = (ImageView) view.findViewById(R.id.tao_bao_iv);
			ImageView bang_top_iv = (ImageView) view.findViewById(R.id.bang_top_iv);
			ImageView bang_recom_iv = (ImageView) view.findViewById(R.id.bang_recom_iv);
			ImageView iv_bang_expert_solved = (ImageView) view.findViewById(R.id.bang_expert_solved);
			ImageView usertype_iv = (ImageView) view.findViewById(R.id.usertype_iv);

			// Tags in the title are first turned into emoji markup, then rendered by Html.fromHtml
			// with emojiGetter supplying the images.
			titleTv.setText(Html.fromHtml(EmojiUtils.convertTag(context, topic.title), emojiGetter, null));
			// dateline must be a numeric timestamp string because it goes through Long.parseLong
			// before formatting as a relative time.
			date_tv.setText(BaseTools.getDiffByTimeStampString(Long.parseLong(topic.dateline)));
			name_tv.setText(topic.nickname);
			reply_count.setText(topic.comments);

			tao_bao_iv.setVisibility(View.GONE);
			pic_count.setVisibility(View.GONE);

			LamaLogic.setBbtypeTextView(context, topic.bbtype, null, baobao_month_tv);
			imageLoader.displayImage(topic.face, member_touXiang, mOptions);

			return view;
		}

	}

	/**
	 * One condition row: its text and its zero-based position, which selects the icon.
	 */
	class Condition {
		String condition;
		int num;
	}

	/**
	 * Gallery adapter over image URLs; getItem returns the position, not the URL, and each call
	 * builds a new ImageView that shows a placeholder until the async load completes.
	 */
	class ImagesAdatper extends BaseAdapter {
		private ArrayList<String> images = new ArrayList<String>();
		private Context context;

		public ImagesAdatper(Context context, ArrayList<String> images) {
			super();
			this.context = context;
			this.images = images;
		}

		/**
		 * RGB_565 with in-sample scaling and no memory cache keeps large product images light; the
		 * same placeholder covers loading, failure and an empty URL.
		 */
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.lmall_goodspicloadinglit).showImageForEmptyUri(R.drawable.lmall_goodspicloadinglit)
				.showImageOnLoading(R.drawable.lmall_goodspicloadinglit).cacheOnDisk(true).cacheInMemory(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(R.drawable.lmall_goodspicloadinglit);
			imageLoader.displayImage(images.get(position), imageView, mOptions);
			return imageView;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return images.size();
		}

	}

	/**
	 * Left empty because every view is bound in onCreate.
	 */
	@Override
	protected void initViews() {

	}

	/**
	 * One reused share object; initShareContent overwrites its fields for each internal share and
	 * returns the same instance.
	 */
	private ShareContent share_content = new ShareContent();

	// 获取分享内容
	class GetShareInfoTask extends AsyncTask<String, Void, TryOutShareInfo> {
		private WeakReference<TryOutGoodsDetailActivity> activityRef = null;

		public GetShareInfoTask(TryOutGoodsDetailActivity activity) {
			activityRef = new WeakReference<TryOutGoodsDetailActivity>(activity);
		}

		@Override
		protected TryOutShareInfo doInBackground(String... params) {
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			if (params != null && params.length >= 1) {
				String tryid = params[0];

				try {
					final LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
					paramsMap.put("id", tryid + "");
					String result = null;
					int i = 3;
					// The post-decrement test allows three attempts: i goes 3, 2, 1 through the
					// check and stops at 0, and the loop also stops at the first non-empty reply.
					while (i-- > 0 && TextUtils.isEmpty(result)) {
						result = HttpRequest.sendGetRequestWithMd5(activity, BaseDefine.mall_host + "/api-trycenter-main/share", paramsMap);
					}

					if (result != null) {
						Gson gson = new Gson();
						// Gson maps the whole reply onto TryOutShareInfo; any parse error is
						// caught by the outer catch, and the task returns null.
						TryOutShareInfo shareInfo = gson.fromJson(result, new TypeToken<TryOutShareInfo>() {
						}.getType());
						try {
							// The thumbnail is loaded synchronously at 100x100 inside its own try,
							// so a failed image still lets the share info through; bm then keeps
							// its previous value.
							Bitmap bm = ImageLoader.getInstance().loadImageSync(shareInfo.data.image, new ImageSize(100, 100));
							TryOutGoodsDetailActivity.this.bm = bm;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return shareInfo;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(TryOutShareInfo result) {
			Activity activity = null;
			if (activityRef != null) {
				activity = activityRef.get();
			}
			if (activity != null) {
				// The dialog only opens when a detail is loaded too, because the internal share
				// types read goodsDetail.goods_id.
				if (result != null && goodsDetail != null) {
					TryOutShareInfo.Data data = result.data;

					goodsShareContent = new GoodsShareContent();
					goodsShareContent.title = data.title;
					goodsShareContent.thumb = data.image;
					goodsShareContent.link = data.link;
					goodsShareContent.content = data.desc;
					goodsShareContent.content1 = data.desc;
					// content2 joins the description and the link, and is the text used for SMS
					// and Weibo; the other variants are the bare description.
					goodsShareContent.content2 = data.desc + data.link;
					goodsShareContent.content3 = data.desc;

					showShareDialog();

				}
			}

		}
	}

	/**
	 * Makes the share panel visible, then slides it up from one full height below its place (Y
	 * from 1.0 to 0) over 500 ms.
	 */
	public void initSharell() {
		share_topic_ll.setVisibility(View.VISIBLE);
		TranslateAnimation animate = null;
		AnimationSet animationSet = new AnimationSet(true);
		animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animate.setDuration(500);
		animationSet.addAnimation(animate);
		share_topic_ll.startAnimation(animationSet);
	}

	// 分享
	public void initShareView1(View parentView, final Activity activity, final String title, final String thumb, final String link, String content1, final String content2, final String content3) {

		View shareLayout = parentView.findViewById(R.id.lmall_sharelayout);
		View lmall_sharelayoutsecond = parentView.findViewById(R.id.lmall_sharelayoutsecond);

		// Only one of the two share layouts is visible at a time, chosen by the "lamall" client
		// flag.
		if (BaseDefine.isClientFlag("lamall")) {
			shareLayout.setVisibility(View.VISIBLE);
			lmall_sharelayoutsecond.setVisibility(View.GONE);
		} else {
			shareLayout.setVisibility(View.GONE);
			lmall_sharelayoutsecond.setVisibility(View.VISIBLE);

		}

		mtopicTitle = mtopicTitle;

		this.content2 = content2;
		shareLink = link;

		mtopicTitle = title;
		share_topic_ll = (LinearLayout) parentView.findViewById(R.id.share_topic_ll);
		this.activity = activity;
		initSharell();

		qqlistener = new TopicUiListener() {

			@Override
			protected void doComplete(JSONObject values) { // 分享QQ好友成功

				Logcat.v("分享QQ好友");
			}
		};
		// 发送到群组
		share_groupchat_ll = (LinearLayout) parentView.findViewById(R.id.share_groupchat_ll);
		share_groupchat_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		// 发送到 朋友
		share_friends_ll = (LinearLayout) parentView.findViewById(R.id.share_friends_ll);
		share_friends_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		// 新浪微博
		share_sian_ll = (LinearLayout) parentView.findViewById(R.id.share_sian_ll);
		share_sian_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Weibo shares content2 with the cached local copy of the thumbnail when one
				// exists, then slides the panel away.
				upload(thumb, content2, activity);
				TranslateAnimation animate = null;
				AnimationSet animationSet = new AnimationSet(true);
				animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animate.setDuration(500);
				animationSet.addAnimation(animate);
				share_topic_ll.startAnimation(animationSet);
				share_topic_ll.setVisibility(View.GONE);
			}
		});

		// 微信朋友
		share_weixin_ll = (LinearLayout) parentView.findViewById(R.id.share_weixin_ll);
		share_weixin_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A WeChat share needs the app installed, otherwise a toast is shown. bm falls
				// back to the placeholder resource, and emoji tags in the title and description go
				// through convertTag3 before sending.
				IWXAPI api = WXAPIFactory.createWXAPI(TryOutGoodsDetailActivity.this, Constant.getWX_APP_ID(), true);
				if (api.isWXAppInstalled()) {
					tname = "weixin";
					// 微信的分享
					if (bm == null) {

						bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lmall_goodspicloadinglit);
					}

					ShareFunctionUtil.shareToWxFriend(activity, EmojiUtils.convertTag3(title, activity), EmojiUtils.convertTag3(content3, activity), link, bm, "", "");
					TranslateAnimation animate = null;
					AnimationSet animationSet = new AnimationSet(true);
					animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
					animate.setDuration(500);
					animationSet.addAnimation(animate);
					share_topic_ll.startAnimation(animationSet);
					share_topic_ll.setVisibility(View.GONE);
					TryOutGoodsDetailActivity.shareToWeixin = "weixin_freind";
				} else {
					Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 微信朋友圈
		share_circle_friends_ll = (LinearLayout) parentView.findViewById(R.id.share_circle_friends_ll);
		share_circle_friends_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.getWX_APP_ID(), true);
				if (api.isWXAppInstalled()) {
					tname = "friendCycle";
					ShareFunctionUtil.shareToWxCycle(TryOutGoodsDetailActivity.this, false, title, content3, link, bm);
					TranslateAnimation animate = null;
					AnimationSet animationSet = new AnimationSet(true);
					animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
					animate.setDuration(500);
					animationSet.addAnimation(animate);
					share_topic_ll.startAnimation(animationSet);
					share_topic_ll.setVisibility(View.GONE);
					TryOutGoodsDetailActivity.shareToWeixin = "weixin_friendCycle";

				} else {
					Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// QQ 好友
		share_qq_friends_ll = (LinearLayout) parentView.findViewById(R.id.share_qq_friends_ll);
		share_qq_friends_ll.setOnClickListener(new OnClickListener() {// 好友

					@Override
					public void onClick(View v) {
						if (!BaseDefine.isClientFlag("lamall") && !BaseDefine.isClientFlag("lmbang")) {
							BaseDefine.isClientFlag("preg");
						}

						// A Tencent instance is created per click; when the session is invalid a
						// login starts first, and the share call follows at once with the
						// targetUrl, title, imageUrl and summary keys.
						mTencent = Tencent.createInstance(Constant.getQQAppID(), activity.getApplicationContext());
						if (!mTencent.isSessionValid()) {
							mTencent.login(activity, Constant.TENCENT_SCOPE, qqlistener);
						}
						final Bundle bundle = new Bundle();
						mRaw_url = "http://connect.qq.com/";
						bundle.putString("targetUrl", link);
						bundle.putString("title", title);
						bundle.putString("imageUrl", thumb);
						bundle.putString("summary", content3);
						mTencent.shareToQQ(activity, bundle, qqlistener);
						TranslateAnimation animate = null;
						AnimationSet animationSet = new AnimationSet(true);
						animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
						animate.setDuration(500);
						animationSet.addAnimation(animate);
						share_topic_ll.startAnimation(animationSet);
						share_topic_ll.setVisibility(View.GONE);
					}
				});

		// QQ 空间
		share_qq_space_ll = (LinearLayout) parentView.findViewById(R.id.share_qq_space_ll);
		share_qq_space_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 短信
		share_msm_ll = (LinearLayout) parentView.findViewById(R.id.share_msm_ll);
		share_msm_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// SENDTO with a bare "smsto:" opens a message composer with no recipient,
				// prefilled with content2.
				Uri uri = Uri.parse("smsto:");
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", content2);
				startActivity(it);
				share_topic_ll.setVisibility(View.GONE);
			}
		});
		// Returning true consumes every touch on the panel, so touches don't reach the views
		// beneath it while it is open.
		share_topic_ll.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		// This listener replaces the one set in onCreate, so after this method runs, cancel taps
		// no longer reach the activity's onClick; the slide-down is the same.
		share_cancle_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TranslateAnimation animate = null;
				AnimationSet animationSet = new AnimationSet(true);
				animate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				animate.setDuration(500);
				animationSet.addAnimation(animate);
				share_topic_ll.startAnimation(animationSet);
				share_topic_ll.setVisibility(View.GONE);

			}

		});

	}

	/**
	 * IUiListener whose callbacks all do nothing, so QQ share results are ignored; subclasses here
	 * only override doComplete.
	 */
	private class TopicUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}

	// 微博分享
	private void upload(String pic, String content, final Activity actvity) {


		// The cached image path is the external storage directory, then pic_path, then the MD5 of
		// the image URL; it is only attached when a file exists there.
		String result_photo_name = Environment.getExternalStorageDirectory() + TryoutCenterDefine.pic_path + MD5.md5(pic);
		String parthFinal = "";
		if (!BaseTools.isEmpty(pic)) {
			File file2 = new File(result_photo_name);
			// 本地有缓存图片时一并分享
			if (file2.exists()) {
				parthFinal = result_photo_name;
			}

		}

		String textFinal = content;
		if (!BaseTools.isEmpty(content)) {
			// Text longer than 140 characters is cut to its first 139; a 200-character text goes
			// out as 139 characters.
			if (content.length() > 140) {
				textFinal = content.substring(0, 139);
			}
		}

		// The share result only produces a toast: success, cancel or failure.
		WBActionManage.getInstance(actvity).weiBoShare(textFinal, parthFinal).addmWbShareResponseListener(new WBShareResponseListener() {

			@Override
			public void shareSuccess() {
				Toast.makeText(actvity, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void shareCancel() {
				Toast.makeText(actvity, "分享取消", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void shareFail() {

				Toast.makeText(actvity, "分享失败", Toast.LENGTH_SHORT).show();

			}

		});
	}

	/**
	 * Reads a whole file into memory. When the name matches the configured share file, the asset
	 * is copied out first. available() is taken as the file length and a single read must fill the
	 * array; a shorter read throws IOException.
	 */
	public static byte[] readFileImage(String filename, Context context) throws IOException {

		if (filename.equalsIgnoreCase(TryoutCenterDefine.app_share_fileName)) {
			ToolBitmap.copyAssets(context, filename, "share_photo.jpg");
		}

		BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(filename));
		int len = bufferedInputStream.available();
		byte[] bytes = new byte[len];
		int r = bufferedInputStream.read(bytes);
		if (len != r) {
			bytes = null;
			throw new IOException("读取文件不正确");
		}
		bufferedInputStream.close();

		return bytes;
	}

	/**
	 * Unique-ish tag from the current time: type "img" at 1000 ms gives "img1000"; a null type
	 * gives just the digits.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	// 分享列表
	private void showShareDialog() {

		// Bottom-aligned dialog sized to the full screen width; a tap outside or the cancel button
		// closes it.
		final Dialog mDialog = new Dialog(this, R.style.dialog);
		mDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		mDialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(R.layout.lmall_share_dialog, null);
		view.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});
		GridView mGv = (GridView) view.findViewById(R.id.gv);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		final List<Share> shares = new ArrayList<Share>();

		// The "lmbang" and "preg" flags get seven channels, types 1 to 7; any other client gets
		// five, types 3 to 7. names and icons are parallel arrays and must keep the same length.
		if (BaseDefine.isClientFlag("lmbang")) {
			String[] names = { "辣妈帮@1", "辣妈帮好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
					R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			for (int i = 0, len = names.length; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				// Each entry is "label@type"; "QQ好友@7" splits into the label and type "7", which
				// the click handler dispatches on.
				String[] temp = names[i].split("@");
				share.name = temp[0];
				share.type = temp[1];
				shares.add(share);
			}
		} else if (BaseDefine.isClientFlag("preg")) {
			String[] names = { "我的群组@1", "我的好友@2", "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_share_groupchat, R.drawable.lmall_share_friends, R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin,
					R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			for (int i = 0, len = names.length; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] temp = names[i].split("@");
				share.name = temp[0];
				share.type = temp[1];
				shares.add(share);
			}
		} else {
			String[] names = { "短信@3", "新浪微博@4", "微信好友@5", "微信朋友圈@6", "QQ好友@7" };
			int[] icons = { R.drawable.lmall_sharetosms, R.drawable.lmall_share_xinlang, R.drawable.lmall_share_weixin, R.drawable.lmall_share_circle_friends, R.drawable.lmall_share_qq_friends };
			for (int i = 0, len = names.length; i < len; i++) {
				Share share = new Share();
				share.icon = icons[i];
				String[] temp = names[i].split("@");
				share.name = temp[0];
				share.type = temp[1];
				shares.add(share);
			}
		}

		mGv.setAdapter(new ShareAdapter(this, shares));
		mGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// The dialog closes before acting. The values come from goodsShareContent, which
				// GetShareInfoTask filled before opening the dialog, and content2 is copied into
				// the field that initSinaWeiBo reads.
				mDialog.dismiss();

				content2 = goodsShareContent.content2;
				String title = goodsShareContent.title;// 标题
				String thumb = goodsShareContent.thumb;// 分享图片
				String content1 = goodsShareContent.content1;// 分享说明
				String content3 = goodsShareContent.content3;// 分享描述内容
				String link = goodsShareContent.link;// 分享的网页或连接

				String type = shares.get(position).type;

				// Types 1 and 2 share inside the app with share_content. With the "lmbang" flag
				// they open the chat or friend list as a new task; otherwise they start an
				// activity by class name, with share_content as the only extra.
				if ("1".equals(type)) {
					share_content = initShareContent(title, thumb, content1, link);
					if (BaseDefine.isClientFlag("lmbang")) {

						Intent intent = new Intent();
						intent.setClass(TryOutGoodsDetailActivity.this, GroupChatMy.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("uid", AppManagerWrapper.getInstance().getAppManger().getUid(TryOutGoodsDetailActivity.this));
						intent.putExtra("flag", "Topic");
						intent.putExtra("shareContent", share_content);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(TryOutGoodsDetailActivity.this, "com.lanravo.pregnancypartner.ShareToGroupChatAct");
						startActivity(intent);

					}
				} else if ("2".equals(type)) {
					share_content = initShareContent(title, thumb, content1, link);
					if (BaseDefine.isClientFlag("lmbang")) {
						Intent intent = new Intent();
						intent.setClass(TryOutGoodsDetailActivity.this, Share_list.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("goods", "" + goodsDetail.goods_id);
						intent.putExtra("type", 13);
						intent.putExtra("shareContent", share_content);
						startActivity(intent);
					} else {
						Intent intent = new Intent();
						intent.putExtra("shareContent", share_content);
						intent.setClassName(TryOutGoodsDetailActivity.this, "com.lanravo.pregnancypartner.ShareToFriendsAct");
						startActivity(intent);

					}
				} else if ("3".equals(type)) {
					Uri uri = Uri.parse("smsto:");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", content2);
					startActivity(it);
				} else if ("4".equals(type)) {
					sharePic = goodsShareContent.thumb;
					initSinaWeiBo(goodsShareContent.thumb, goodsShareContent.title);
				} else if ("5".equals(type)) {
					initWXFriend(content3, link, title);
				} else if ("6".equals(type)) {
					initWXFriends(content3, link, title);
				} else if ("7".equals(type)) {
					initQQFriend(goodsShareContent.content3, goodsShareContent.link, goodsShareContent.title, goodsShareContent.thumb);
				}

			}
		});
	}

	private void initSinaWeiBo(String thumb, String title) {

		PreferenceManager.getDefaultSharedPreferences(TryOutGoodsDetailActivity.this);

		// Posts the content2 field together with the locally cached thumbnail when one exists.
		upload(thumb, content2, TryOutGoodsDetailActivity.this);

	}

	/**
	 * Callers pass the title as the third argument, so content1 here is sent as the WeChat title
	 * and content as the description.
	 */
	private void initWXFriend(String content, String link, String content1) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);

		if (api.isWXAppInstalled()) {
			tname = "weixin";
			if (bm == null) {
				// Uses the activity field, which onCreate sets to this unless initShareView1 has
				// replaced it.
				bm = BitmapFactory.decodeResource(activity.getResources(), R.drawable.lmall_goodspicloadinglit);
			}

			ShareFunctionUtil.shareToWxFriend(activity, EmojiUtils.convertTag3(content1, activity), EmojiUtils.convertTag3(content, activity), link, bm, "", "");
			TryOutGoodsDetailActivity.shareToWeixin = "weixin_freind";
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Moments share: requires WeChat installed, uses the placeholder when bm is null, and records
	 * the moments marker in the static fields.
	 */
	private void initWXFriends(String content, String link, String title) {

		IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.getWX_APP_ID(), true);

		if (api.isWXAppInstalled()) {
			tname = "friendCycle";
			if (bm == null) {
				bm = BitmapFactory.decodeResource(getResources(), R.drawable.lmall_goodspicloadinglit);
			}
			ShareFunctionUtil.shareToWxCycle(this, false, title, content, link, bm);

			TryOutGoodsDetailActivity.shareToWeixin = "weixin_friendCycle";
		} else {
			Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
		}

	}

	private void initQQFriend(String summary, String url, String title, String imgurl) {

		if (!BaseDefine.isClientFlag("lamall") && !BaseDefine.isClientFlag("lmbang")) {
			BaseDefine.isClientFlag("preg");
		}

		// Checks that the QQ package is installed and returns with a toast when it is not, so no
		// Tencent instance is created in that case.
		if (PackageMgr.getInstalledApplication(this, "com.tencent.mobileqq") == null) {
			Toast.makeText(this, "请安装QQ", Toast.LENGTH_SHORT).show();
			return;
		}
		qqlistener = new TopicUiListener() {

			@Override
			protected void doComplete(JSONObject values) {
			}
		};
		mTencent = Tencent.createInstance(Constant.getQQAppID(), getApplicationContext());
		final Bundle bundle = new Bundle();
		bundle.putString("targetUrl", url);
		bundle.putString("title", title);
		bundle.putString("imageUrl", imgurl);
		bundle.putString("summary", summary);
		mTencent.shareToQQ(this, bundle, qqlistener);
	}

	/**
	 * Fills the reused share_content: type "14", id from goodsDetail.goods_id, pic empty when
	 * thumb is null or empty, a fixed 300x300 size and the source label. It returns the same
	 * instance, so goodsDetail must already be loaded.
	 */
	private ShareContent initShareContent(String title, String thumb, String cont, String linkurl) {

		share_content.type = "14";
		share_content.title = title;
		share_content.id = "" + goodsDetail.goods_id;
		share_content.desc = cont;
		if (thumb != null && !"".equals(thumb)) {
			share_content.pic = thumb;
		} else {
			share_content.pic = "";
		}

		share_content.width = 300;
		share_content.height = 300;
		share_content.from = "试用中心";
		return share_content;
	}
}
