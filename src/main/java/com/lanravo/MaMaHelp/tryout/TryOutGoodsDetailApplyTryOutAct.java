/*
 * Shows one try-out product by its id and lets the user apply for it, set or clear a purchase
 * reminder, comment on it and open related pages. onCreate binds the views, wires the listeners,
 * reads the id from the intent and starts the first load. getDatasApplyTryOut fetches the detail
 * on executorService, parses it with Gson into tryoutGoodsDetail and posts it to handler, which
 * fills the page on the main thread. The server timestamp, start and end times set onLine, which
 * drives mCountDownHandler and the onCountDown callbacks. The numeric status in goodState picks
 * which bottom panel appears and where a tap on it leads.
 */
package com.lanravo.MaMaHelp.tryout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.tryout.TryoutGoodsDetailParser.Comments;
import com.lanravo.MaMaHelp.tryout.TryoutGoodsDetailParser.GoodsThumb;
import com.lanravo.MaMaHelp.tryout.TryoutGoodsDetailParser.SuccessUsers;
import com.lanravo.MaMaHelp.tryout.tryoutController.CountDownHandler;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.mallLib.Mall.adapter.AdPagerAdapter;
import com.lanravo.mallLib.view.ClickScreenToReload;
import com.lanravo.mallLib.view.EmojiUtils;
import com.lanravo.mallLib.view.MyGridView;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.ShareMaster;
import com.lanravo.view.LamaScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请试用商品详情页面
 */
public class TryOutGoodsDetailApplyTryOutAct extends BaseActivity implements TryoutRefreshableView.RefreshListener, CountDownHandler.CountDownCallback {

	private Activity activity;

	@SuppressWarnings("deprecation")
	private LamaScrollView scrollView1;
	/**
	 * Launch intent, kept so initData can read the "tryId" extra that startThisAct puts in.
	 */
	private Intent intent;
	/**
	 * Id of the product on show; it is sent as "id" or "try_id" in every request on this page and
	 * forwarded to the apply and success screens.
	 */
	private String tryoutGoodsId;

	/**
	 * apply_btn_rl holds the action button and apply_sucess_rl holds the status text panel;
	 * handler shows one of them and hides the other, depending on goodState.
	 */
	private RelativeLayout apply_rl, apply_btn_rl, apply_sucess_rl, old_price_rl;//申请按钮所在布局,申请成功布局
	private LinearLayout apply_condition_ll, lay_tryout_second_step_ll, commment_content_ll, llPoint, user_comment_all_ll, apply_sucess_user_title_ll, goods_detail_content_ll, user_look_more_ll;
	private TextView sucess_tv0, sucess_tv1, see_goods, process_tv, looked_num, commitment_num, apply_num_tv, comment_user_num_tv, sucess_user_title_tv, more_commitment_tv;
	private Button apply_btn, commit_btn;
	private ImageView ivShare, iv_tryout_seond_step, sucess_arrow_iv, ivFreePay, mBusinessLoadMore;

	private List<ImageView> dotList;
	private ViewPager viewpager;
	private ImageView btnBack;
	private TryOutMyViewGroup my_group;
	private TryoutRefreshableView refresh_root;
	private MyGridView gridView;
	private ClickScreenToReload clickScreenToReload1;
	private TextView goods_name_tv, remain_tv, remain_num_tv, old_price_tv, count_down_time, goods_detail_tv, click_more_tv;
	/**
	 * Calls back into onCountDown and onCountDownFinished; it is stopped before each new start so
	 * a reload does not leave an older countdown running.
	 */
	private CountDownHandler mCountDownHandler = new CountDownHandler(this);
	private EditText comments_et;
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * Successful applicants from the last load; it is cleared and refilled on each load and the
	 * same list object backs UserAdapter.
	 */
	ArrayList<SuccessUsers> sucessList = new ArrayList<SuccessUsers>();
	/**
	 * Tag texts for the apply conditions, built on the worker thread in getDatasApplyTryOut and
	 * turned into coloured labels by handler.
	 */
	private ArrayList<String> conditionList;

	/**
	 * onLine is 0 before the start time, 1 while the activity runs and 2 after it ends; goodState
	 * is the parsed server status that selects the bottom panel.
	 */
	private int onLine, goodState;
	/**
	 * Server times; the code multiplies their differences by 1000 before it starts the countdown,
	 * so they are read as seconds.
	 */
	private long endTime, nowTime, startTime;
	private TextView count_down_time_not_start_tv;

	private AdPagerAdapter adapter;
	private TryoutGoodsDetailParser tryoutGoodsDetail;

	private LayoutInflater inflater;

	private Tencent mTencent;
	private View vertical_line_view;

	/**
	 * Image options that fall back to the default head drawable for an empty URI and to the error
	 * drawable on failure, cached on disk but not in memory.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_head)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(false).cacheOnDisk(true).build();

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		activity = this;
		setContentView(R.layout.lmall_tryout_goods_detail_apply_act);
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
		inflater = LayoutInflater.from(this);
		// bindViews must run before initViews, because initViews sets listeners on the views that
		// bindViews finds.
		bindViews();
		initViews();
		// initData has to come before the load, since the request needs tryoutGoodsId.
		initData();
		// false means a full load: the reload overlay covers the page until handler has filled it.
		getDatasApplyTryOut(false);
	}

	private void bindViews() {
		mBusinessLoadMore = (ImageView)findViewById(R.id.mBusinessLoadMore);
		user_look_more_ll = (LinearLayout)findViewById(R.id.user_look_more_ll);
		vertical_line_view = findViewById(R.id.vertical_line_view);
		ivFreePay = (ImageView) findViewById(R.id.iv_detail_free_pay);

		scrollView1 = (LamaScrollView)findViewById(R.id.scrollView1);
		// Swaps the back and share icons once the page has scrolled past 300 pixels, so they stay
		// readable against the content below.
		scrollView1.setOnScrollListener(new LamaScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				if(scrollY > 300) {
					btnBack.setBackgroundResource(R.drawable.lmall_tryout_new_goods_back);
					ivShare.setBackgroundResource(R.drawable.lmall_tryout_new_goods_share);
				} else {
					btnBack.setBackgroundResource(R.drawable.lmall_tryout_new_goods_back_normal);
					ivShare.setBackgroundResource(R.drawable.lmall_tryout_new_goods_share_normal);
				}
			}
		});
		apply_condition_ll = (LinearLayout) findViewById(R.id.apply_condition_ll);
		more_commitment_tv = (TextView) findViewById(R.id.more_commitment_tv);
		sucess_user_title_tv = (TextView) findViewById(R.id.sucess_user_title_tv);

		btnBack = (ImageView) findViewById(R.id.btnBack);
		process_tv = (TextView) findViewById(R.id.process_tv);
		ivShare = (ImageView) findViewById(R.id.ivShare);

		apply_rl = (RelativeLayout) findViewById(R.id.apply_rl);
		apply_btn_rl = (RelativeLayout) findViewById(R.id.apply_btn_rl);
		apply_btn = (Button) findViewById(R.id.apply_btn);
		apply_sucess_rl = (RelativeLayout) findViewById(R.id.apply_sucess_rl);
		sucess_arrow_iv = (ImageView) findViewById(R.id.sucess_arrow_iv);
		sucess_tv0 = (TextView) findViewById(R.id.sucess_tv0);//状态文字第一行
		sucess_tv1 = (TextView) findViewById(R.id.sucess_tv1);//状态文字其余行

		refresh_root = (TryoutRefreshableView) findViewById(R.id.refresh_root);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		llPoint = (LinearLayout) findViewById(R.id.llPoint);
		count_down_time_not_start_tv = (TextView) findViewById(R.id.count_down_time_not_start_tv);//活动状态没有开始的时候显示的时间
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);//商品名称
		remain_tv = (TextView) findViewById(R.id.remain_tv);//商品数量标题
		remain_num_tv = (TextView) findViewById(R.id.remain_num_tv);//商品数量
		old_price_rl = (RelativeLayout) findViewById(R.id.old_price_rl);
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);//旧的价格
		count_down_time = (TextView) findViewById(R.id.count_down_time);//时间倒计时
		see_goods = (TextView) findViewById(R.id.see_goods);//查看商品
		looked_num = (TextView) findViewById(R.id.looked_num);
		commitment_num = (TextView) findViewById(R.id.commitment_num);
		apply_num_tv = (TextView) findViewById(R.id.apply_num_tv);
		lay_tryout_second_step_ll = (LinearLayout) findViewById(R.id.lay_tryout_second_step_ll);//申请流程
		iv_tryout_seond_step = (ImageView) findViewById(R.id.iv_tryout_seond_step);//申请流程图
		my_group = (TryOutMyViewGroup) findViewById(R.id.my_group);//标签
		user_comment_all_ll = (LinearLayout) findViewById(R.id.user_comment_all_ll);
		comment_user_num_tv = (TextView) findViewById(R.id.comment_user_num_tv);//用户评论数量
		commment_content_ll = (LinearLayout) findViewById(R.id.commment_content_ll);//用户评论列表
		comments_et = (EditText) findViewById(R.id.comments_et);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		apply_sucess_user_title_ll = (LinearLayout) findViewById(R.id.apply_sucess_user_title_ll);//已申领人数
		gridView = (MyGridView) findViewById(R.id.gridView);//已申领用户gridview
		goods_detail_content_ll = (LinearLayout)findViewById(R.id.goods_detail_content_ll);//商品详情图片
		goods_detail_tv = (TextView)findViewById(R.id.goods_detail_tv);//商品详情顶部描述
		click_more_tv = (TextView)findViewById(R.id.click_more_tv);//商品详情中间的描述
		clickScreenToReload1 = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);//比如网络异常显示界面等
	}

	/**
	 * 加载完成后是否滚动到评论区
	 */
	private static boolean isScroll = false;

	/**
	 * Static entry point; nothing is started when tryId is empty or the context is null. The
	 * scroll flag is kept in a static field because the new activity instance does not exist yet
	 * when it is set.
	 */
	public static void startThisAct(Context mContext,String tryId, boolean scroll) {
		if(!TextUtils.isEmpty(tryId) && mContext != null) {
			Intent mIntent = new Intent(mContext, TryOutGoodsDetailApplyTryOutAct.class);
			mIntent.putExtra("tryId", tryId);
			mContext.startActivity(mIntent);
			// Read by getLocation after the first successful load, which then clears it so later
			// reloads do not jump again.
			isScroll = scroll;
		}
	}

	/**
	 * Runs from the end of handler. The post defers the scroll until the filled views have been
	 * laid out, so user_comment_all_ll reports its real position.
	 */
	protected void getLocation() {
		if(isScroll) {
			scrollView1.post(new Runnable() {
				@Override
				public void run() {
					int[] location = new int[2];
					// Screen coordinates of the comment block are passed to scrollTo as the target
					// offset.
					user_comment_all_ll.getLocationOnScreen(location);
					int x = location[0];
					int y = location[1];
					scrollView1.scrollTo(x, y);
					isScroll = false;
				}
			});
		}
	}

	/**
	 * 以下是设置预约提醒的按钮点亮操作
	 */
	protected void hasAppointmentRemainer() {
		// Shows the reminder as set: greyed text on the set-reminder background. The button stays
		// clickable, so a tap clears the reminder again.
		apply_btn.setText("已预约");
		apply_btn.setBackgroundResource(R.drawable.lmall_tryout_has_appointment_remainer);
		apply_btn.setTextColor(getResources().getColor(R.color.lmall_tryout_gray3));
	}

	/**
	 * 预约提醒
	 */
	protected void appointmentRemainer() {
		// Shows the reminder as not set, with white text, so the next tap on the button sets it.
		apply_btn.setText("预约提醒");
		apply_btn.setBackgroundResource(R.drawable.lmall_tryout_appointment_remainer);
		apply_btn.setTextColor(getResources().getColor(android.R.color.white));
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Leaves tryoutGoodsId null when the activity was started without an intent extra.
		intent = getIntent();
		if (intent != null) {
			tryoutGoodsId = intent.getStringExtra("tryId");
		}
	}

	/**
	 * Central click handler for the views that initViews registers with this; apply_btn and
	 * apply_sucess_rl have their own listeners.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View paramView) {
		super.onClick(paramView);
		switch (paramView.getId()) {
		case R.id.ivShare:
			showShareDialog();
			AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "11");
			break;
		case R.id.btnBack:
			finish();
			break;
		case R.id.lay_business_registration:
			intentBusinessRegistration();
			break;
		case R.id.see_goods:
			intentGoodsDetail();
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(activity, "7");
			TryoutTools.collectTryoutBtnStringDataWithSource(this,"SYZXB_APPLYDETAIL",null,"CHECKGOODS","1");
			break;
		case R.id.lay_tryout_second_step://申请流程标题栏
		case R.id.iv_tryout_seond_step://申请流程图
			intentTryoutStep();
			break;
		case R.id.more_commitment_tv://更多评论
			// tid of the loaded detail names the discussion topic that holds this product's
			// comments.
			TopicDetailActivity.startTopicDetailAct(activity, tryoutGoodsDetail.tid,"21");
			AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "6");
			break;
		case R.id.commit_btn://提交评论
			// Emoji tags are converted and the text is trimmed before the empty check, so input
			// made only of spaces shows the empty-input toast and sends nothing.
			String replyStr = comments_et.getText().toString();
			replyStr = com.lanravo.widget.EmojiUtils.convertTag4(replyStr,getAssets());
			replyStr = replyStr.trim();
			if(!TextUtils.isEmpty(replyStr)){
				commit(replyStr);
			} else {
				showShortToast("输入框不能为空");
			}
			break;
		case R.id.user_look_more_ll://点击查看更多申请的用户头像
			openOrCollapeUserFace();
			AnalyticsEvent.applyDetailAnalyticsEventNew(activity,"8");
			break;
		case R.id.click_more_ll:
			intentGoodsDetail();
			AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "9");
			TryoutTools.collectTryoutBtnStringDataWithSource(this,"SYZXB_APPLYDETAIL",null,"CHECKGOODS","1");
			break;
		}
	}

	/**
	 * Does nothing until a load has set tryoutGoodsDetail; the first product image, if any,
	 * becomes the share thumbnail.
	 */
	private void showShareDialog() {
		if(tryoutGoodsDetail != null) {
			ShareMaster shareMaster = new ShareMaster(this, mTencent);
			shareMaster.shareTitle = tryoutGoodsDetail.goods_name;
			shareMaster.shareLink = tryoutGoodsDetail.share_url;
			if(tryoutGoodsDetail.goods_thumb != null && tryoutGoodsDetail.goods_thumb.size() > 0) {
				shareMaster.shareThumb = tryoutGoodsDetail.goods_thumb.get(0).picture;
			}
			shareMaster.shareType = "11";
			shareMaster.setShowType(2);
			shareMaster.showDialog();
		}
	}

	/**
	 * The result goes to the Tencent instance first, the same one that showShareDialog hands to
	 * ShareMaster.
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
		if (mTencent != null) {
			mTencent.onActivityResult(requestcode, resultcode, intent);
		}
		// Result of the apply form started by apply(); on success the button shows the
		// pending-review text and is disabled until the next load replaces it.
		if (requestcode == JUMPTOPRONOUNCE && resultcode == RESULT_OK) {
			apply_btn_rl.setVisibility(View.VISIBLE);
			apply_sucess_rl.setVisibility(View.GONE);

			apply_btn.setText("您已提交申请，待审核");
			apply_btn.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
			apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
			apply_btn.setClickable(false);
		}
	}

	/**
	 * Posts the comment to the topic named by tryoutGoodsDetail.tid. On ret "0" it clears the
	 * input and reloads the whole page, so the new comment and the updated count come from the
	 * server.
	 */
	private void commit(final String content) {
		executorService.execute(new Runnable() {
			public void run() {
				synchronized (this) {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("tid", tryoutGoodsDetail.tid);
					params.put("content", content);
					try{
						String httpStr = HttpRequest.sendPostRequest(TryOutGoodsDetailApplyTryOutAct.this, Define.host + "/topic/comment/new", params);
						if (!(httpStr == null || "".equals(httpStr))) {
							JSONObject jsonObject = new JSONObject(httpStr);
							final String ret = jsonObject.optString("ret");
							final String msg = jsonObject.optString("msg");
							// Any other ret shows the server message; an empty response switches
							// the reload overlay to its failed state.
							if (ret.equals("0")) {
								runOnUiThread(new Runnable() {
									public void run() {
										comments_et.setText("");
										showShortToast("评论成功");
										getDatasApplyTryOut(false);
										AnalyticsEvent.applyDetailAnalyticsEventNew(activity, "5");
									}
								});
							} else {
								showShortToast(msg);
							}
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									clickScreenToReload1.setloadfail();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * true 展开 flase 折叠
	 */
	private synchronized void openOrCollapeUserFace() {
		// The arrow rotates from 0 to 90 degrees when the grid expands and back when it collapses,
		// over 500 ms; the state is read before the toggle below flips it.
		ValueAnimator anim = null;
		if (!userAdapter.getIsShowAll()) {
			anim = ObjectAnimator.ofFloat(mBusinessLoadMore,"rotation", 0f, 90f);
		} else {
			anim = ObjectAnimator.ofFloat(mBusinessLoadMore,"rotation", 90f, 0f);
		}
		if(anim != null) {
			anim.setDuration(500);
			anim.start();
		}
		// Flips the adapter between the first 20 users and all users, and refreshes the grid.
		userAdapter.isShowAll();
	}

	UserAdapter userAdapter;

	/**
	 * Loads the detail on executorService and hands the parsed result to handler as message 0.
	 * pullToFresh is carried in the message bundle so handler can end the pull-to-refresh gesture.
	 */
	private void getDatasApplyTryOut(final boolean pullToFresh) {
		// A full load hides the content and the bottom bar behind the loading overlay; a pull
		// refresh keeps the current page visible.
		if (!pullToFresh) {
			clickScreenToReload1.setVisibility(View.VISIBLE);
			clickScreenToReload1.setLoading();
			refresh_root.setVisibility(View.GONE);
			apply_rl.setVisibility(View.GONE);
		}
		executorService.execute(new Runnable() {
			public void run() {
				try {
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("id", tryoutGoodsId);

					String httpStr = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailApplyTryOutAct.this, Define.host + "/trycenter-goods/detail", params);

					if (!(httpStr == null || "".equals(httpStr))) {

						JSONObject jsonObject = new JSONObject(httpStr);
						String ret = jsonObject.optString("ret");
						String msg = jsonObject.optString("msg");

						// Server time of this response. handler reads it as nowTime, so the
						// countdown is based on server time and not on the device clock.
						timeStamp = jsonObject.optString("timestamp");

						// Only ret "0" with a non-null data object counts as success; otherwise
						// the server message is toasted and the overlay is hidden.
						if ("0".equals(ret) && jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {

							JSONObject dataObject = jsonObject.optJSONObject("data");
							JSONObject conditionObj = dataObject.optJSONObject("condition");
							// The list is rebuilt on every load. Each of lv, doren, fansnum and
							// baby_age that is not empty adds one tag, in that order.
							conditionList = new ArrayList<String>();
							String lv = conditionObj.optString("lv");
							if (!TextUtils.isEmpty(lv)) {
								conditionList.add(lv);
							}
							String doren = conditionObj.optString("doren");
							if (!TextUtils.isEmpty(doren)) {
								conditionList.add(doren);
							}
							String fansnum = conditionObj.optString("fansnum");
							if (!TextUtils.isEmpty(fansnum)) {
								conditionList.add(fansnum);
							}
							String baby_age = conditionObj.optString("baby_age");
							if (!TextUtils.isEmpty(baby_age)) {
								conditionList.add(baby_age);
							}
							String data = dataObject.toString();
							Gson gson = new Gson();
							// The same parsed object is stored in the field and sent as msg.obj,
							// so handler and later clicks read the same data.
							tryoutGoodsDetail = gson.fromJson(data, TryoutGoodsDetailParser.class);

							Message message = handler.obtainMessage();
							message.obj = tryoutGoodsDetail;
							message.what = 0;
							Bundle bundle = new Bundle();
							// Lets handler call finishRefresh only for loads that began as a pull
							// refresh.
							bundle.putBoolean("pullToFresh", pullToFresh);
							message.setData(bundle);
							handler.sendMessage(message);
						} else {
							showShortToast(msg);
							runOnUiThread(new Runnable() {
								public void run() {
									clickScreenToReload1.setloadEnd();
									clickScreenToReload1.setVisibility(View.GONE);
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								clickScreenToReload1.setloadfail();
							}
						});
					}
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							clickScreenToReload1.setloadfail();
						}
					});
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Raw server timestamp of the last detail response, parsed in handler as nowTime.
	 */
	String timeStamp;//时间戳

	/**
	 * 初始化广告位
	 */
	private void iniBanner(TryoutGoodsDetailParser data) {

		// Builds one indicator dot and one image page for each product picture, then starts
		// auto-advance with a 5 second delay.
		ArrayList<GoodsThumb> adLists = data.goods_thumb;

		// The dot spacing is 7dp. The 60dp padding makes the page a square of mScreenWidth minus
		// 60dp; for a 1080 px screen at 3x density that is 1080 - 180 = 900 px.
		int dotWidth = Tools.dip2px(this, 7);
		int padding = Tools.dip2px(this, 60);
		llPoint.removeAllViews();
		dotList = new ArrayList<ImageView>();

		// With a single picture there is nothing to page through, so the dot row is hidden.
		if (adLists.size() == 1) {
			llPoint.setVisibility(View.GONE);
		}
		for (int i = 0; i < adLists.size(); i++) {
			final ImageView dotIv = new ImageView(TryOutGoodsDetailApplyTryOutAct.this);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dotParams.leftMargin = dotWidth;
			dotIv.setLayoutParams(dotParams);
			dotIv.setScaleType(ScaleType.CENTER_CROP);
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				dotIv.setBackgroundResource(R.drawable.lmall_tryout_slide_on);
			} else {
				dotIv.setBackgroundResource(R.drawable.lmall_tryout_slide);
			}
			dotList.add(dotIv);
			llPoint.addView(dotIv);

			final ImageView imageView = new ImageView(TryOutGoodsDetailApplyTryOutAct.this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			imageView.setLayoutParams(params);
			String pic_url = adLists.get(i).picture;

			imageLoader.displayImage(pic_url, imageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					if (arg2 != null) {
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageView.setImageBitmap(arg2);

						// The image is set to a square of the padded screen width once its bitmap
						// arrives; a failed or cancelled load keeps the default layout params.
						int imageHight = mScreenWidth - padding;
						ViewPager.LayoutParams params = (ViewPager.LayoutParams) imageView.getLayoutParams();
						params.width = imageHight;
						params.height = imageHight;
					}
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			});

			// Tapping any banner image opens the same product page as the view-goods link.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					intentGoodsDetail();
				}
			});
			imageViewList.add(imageView);
		}
		adapter = new AdPagerAdapter(imageViewList);
		viewpager.setAdapter(adapter);

		//handler 循环滚动
		mhandler.sendEmptyMessageDelayed(1, 5000);
		// Each page change restarts the 5 second auto-advance timer and moves the highlight from
		// the old dot to the new one.
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			int oldPosition = 0;

			@Override
			public void onPageSelected(int postion) {
				if (dotList != null || dotList.size() != 0) {
					//handler 循环滚动
					mhandler.removeMessages(1);
					mhandler.sendEmptyMessageDelayed(1, 5000);
					try {
						// Positions are taken modulo the dot count; with 3 dots, position 4 lights
						// dot 1.
						if (dotList.size() > postion % dotList.size()) {
							dotList.get(postion % dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide_on);
							dotList.get(oldPosition % dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide);
							oldPosition = postion;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Auto-advance for the banner: each message 1 moves one page forward.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (viewpager != null) {
				int pos = viewpager.getCurrentItem();
				int size = viewpager.getAdapter().getCount();
				if (size > 1) {
					pos += 1;
					// Wraps back to the first page; with 3 pages, a current item of 2 gives 3,
					// which resets to 0.
					if (pos >= size) {
						pos = 0;
					}
					viewpager.setCurrentItem(pos);
				}
			}
		}
	};
	/**
	 * Runs on the main thread and fills the page from a parsed detail (what 0) or handles an apply
	 * result map (what 1). After either case it hides the loading overlay, shows the content and
	 * bottom bar, and calls getLocation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			// Ends the pull-to-refresh gesture only for loads started from onRefresh.
			if(bundle != null && bundle.containsKey("pullToFresh") && bundle.getBoolean("pullToFresh")) {
				refresh_root.finishRefresh();
			}
			switch (msg.what) {
			case 0:
				// An empty status is taken as an invalid product: a toast is shown and the rest of
				// the page setup is skipped.
				final TryoutGoodsDetailParser data = (TryoutGoodsDetailParser) msg.obj;
				if(TextUtils.isEmpty(data.status)) {
					showShortToast("商品已失效");
					clickScreenToReload1.setVisibility(View.GONE);
					clickScreenToReload1.setloadEnd();
					return;
				}
				goodState = Integer.parseInt(data.status);

				// Times and status are parsed as numbers here; they come from the server as
				// strings.
				endTime = Long.parseLong(data.end_time);
				nowTime = Long.parseLong(timeStamp);
				startTime = Long.parseLong(data.start_time);
				// When nowTime equals startTime or endTime exactly, none of the three checks
				// matches and onLine keeps its earlier value, which is 0 on the first load.
				if (nowTime < startTime) {
					onLine = 0;
				}
				if (nowTime > endTime) {
					onLine = 2;
				}
				if (nowTime > startTime && nowTime < endTime) {
					onLine = 1;
				}
				switch (onLine) {
				case 0:
					// 未开始
					long countTime = startTime - nowTime;
					// Counts down to the start, in milliseconds, ticking once per second. For
					// example, start 1000 and now 940 give 60 s, so start(60000, 1000).
					mCountDownHandler.stop();
					mCountDownHandler.start(countTime * 1000, 1000);
					break;
				case 1:
					// 活动中
					long countTime1 = endTime - nowTime;
					// Counts down to the end; onCountDownFinished hides the timer when it reaches
					// zero.
					mCountDownHandler.stop();
					mCountDownHandler.start(countTime1 * 1000, 1000);
					break;
				case 2:
					// 已结束
					count_down_time.setVisibility(View.GONE);
					count_down_time_not_start_tv.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				// The first status_msg entry becomes text1 and the rest are joined with newlines
				// into text2. For ["A","B","C"], text1 is "A" and text2 is "B\nC".
				StringBuffer stringBuffer = new StringBuffer("");
				String text1 = null;
				String text2 = null;
				if (tryoutGoodsDetail.status_msg != null && tryoutGoodsDetail.status_msg.size() > 0) {
					for (int i = 0; i < tryoutGoodsDetail.status_msg.size(); i++) {
						String text = tryoutGoodsDetail.status_msg.get(i);
						if (TextUtils.isEmpty(text)) {
							return;
						}
						if (i == 0) {
							text1 = text;
						} else {
							if (i != tryoutGoodsDetail.status_msg.size() - 1) {
								stringBuffer.append(text + "\n");
							} else {
								stringBuffer.append(text);
							}
							text2 = stringBuffer.toString();
						}
					}
				}

				if (!TextUtils.isEmpty(text1)) {
					sucess_tv0.setText(text1);
				}
				if (!TextUtils.isEmpty(text2)) {
					sucess_tv1.setText(text2);
				}

				// goodState picks the bottom panel. States 1, 3 and 6 show the action button.
				// States 4, 7, 10 and 20 show a tappable status panel with an arrow. States 2, 5,
				// 8, 9, 21 and 25 show a grey, untappable status panel. Other values leave the
				// panels as they were.
				switch (goodState) {
				case 1:
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setText(text1);
					break;

				case 2:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_arrow_iv.setVisibility(View.GONE);
					apply_sucess_rl.setClickable(false);
					break;

				// Shows the reminder button. iszeroremind "0" means no reminder is set and "1"
				// means one is set; the click listener in initViews reads the same field to choose
				// between set and clear.
				case 3:
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_btn.setText(text1);
					apply_sucess_rl.setVisibility(View.GONE);
					if (TextUtils.isEmpty(tryoutGoodsDetail.iszeroremind)) {
						return;
					}
					// 未预约
					if (tryoutGoodsDetail.iszeroremind.equals("0")) {
						appointmentRemainer();
						// 已预约
					} else if (tryoutGoodsDetail.iszeroremind.equals("1")) {
						hasAppointmentRemainer();
					}
					break;

				case 4:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_arrow_iv.setVisibility(View.VISIBLE);
					break;

				case 5:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					break;
				// Disables the button on a grey background and hides the original price row.
				case 6:
					apply_btn.setText(text1);
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
					apply_btn.setClickable(false);
					old_price_rl.setVisibility(View.GONE);
					break;

				case 7:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_arrow_iv.setVisibility(View.VISIBLE);
					break;

				case 8:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					break;

				case 9:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					break;

				case 10:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_arrow_iv.setVisibility(View.VISIBLE);
					break;

				case 20:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_arrow_iv.setVisibility(View.VISIBLE);
					break;

				case 21:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					break;

				case 25:
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					break;

				default:
					break;
				}

				// Built again on each load, so the dots and the pager adapter match the latest
				// picture list.
				iniBanner(data);
				if("1".equals(data.isneedbuy)){
					ivFreePay.setVisibility(View.VISIBLE);
				} else {
					ivFreePay.setVisibility(View.GONE);
				}
				if (data.is_show != null&&data.is_show.equals("1")) {
					ivShare.setVisibility(View.VISIBLE);
				} else {
					ivShare.setVisibility(View.GONE);
				}
				goods_name_tv.setText(data.goods_name);
				// apply_nums is parsed only when it is not empty, and the count line is shown only
				// when it is positive.
				if (!TextUtils.isEmpty(data.apply_nums) && Integer.parseInt(data.apply_nums) > 0) {
					apply_num_tv.setText("已有"+data.apply_nums+"人申请");
				} else {
					apply_num_tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(data.see_text)) {
					see_goods.setText(data.see_text);
				} else {
					see_goods.setVisibility(View.GONE);
				}
				// Before the start, the applicant count is hidden even if it was shown above; in
				// every state the amount line reads as a limited number of portions.
				switch (onLine) {
				case 0:
					remain_tv.setText("限量");
					remain_num_tv.setText(data.amount+"份");
					apply_num_tv.setVisibility(View.GONE);
					break;
				case 1:
				case 2:
					// 限量
					remain_tv.setText("限量");
					remain_num_tv.setText(data.amount+"份");
					break;

				default:
					break;
				}

				old_price_tv.setText(("\u00a5" + data.goods_price));
				// "0" makes the view and reply counters INVISIBLE rather than GONE, so they keep
				// their space in the row.
				if("0".equals(data.see)){
					looked_num.setVisibility(View.INVISIBLE);
				}else{
					looked_num.setText(data.see+"次");
					looked_num.setVisibility(View.VISIBLE);
				}
				if("0".equals(data.reply_num)){
					commitment_num.setVisibility(View.INVISIBLE);
				}else{
					commitment_num.setVisibility(View.VISIBLE);
					commitment_num.setText(data.reply_num+"条");
				}
				// The apply-flow image is scaled to the screen width minus 30dp, keeping its
				// aspect ratio. For a 1080 px screen at 3x density and a 750x300 bitmap: (1080 -
				// 90) * 300 / 750 = 396 px tall.
				if (!TextUtils.isEmpty(data.apply_flow)) {
					imageLoader.displayImage(data.apply_flow, iv_tryout_seond_step, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							if (arg2 != null) {
								iv_tryout_seond_step.setScaleType(ScaleType.CENTER_CROP);
								iv_tryout_seond_step.setImageBitmap(arg2);
								int hight = arg2.getHeight();
								int width = arg2.getWidth();

								int padding = Tools.dip2px(TryOutGoodsDetailApplyTryOutAct.this, 30);
								int imageHight = (mScreenWidth - padding) * hight / width;
								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_tryout_seond_step.getLayoutParams();
								params.height = imageHight;
								params.width = LayoutParams.MATCH_PARENT;
							}
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				} else {
					lay_tryout_second_step_ll.setVisibility(View.GONE);
				}
				// Old tags are removed first so a reload does not add them twice. With no
				// conditions the whole condition row is hidden.
				my_group.removeAllViews();
				if (conditionList != null && conditionList.size() > 0) {
					for (int i = 0; i < conditionList.size(); i++) {
						TextView tv = new TextView(TryOutGoodsDetailApplyTryOutAct.this);
						tv.setText(conditionList.get(i));
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(Tools.dip2px(TryOutGoodsDetailApplyTryOutAct.this, 5));
						my_group.addView(tv);

						// Backgrounds repeat every four tags: i = 0, 1, 2 and 3 get tag1, tag2,
						// tag3 and tag4, then i = 4 starts again at tag1.
						switch ((i + 1) % 4) {
						case 0:
							tv.setBackgroundResource(R.drawable.lmall_tryout_tag4);
							break;
						case 1:
							tv.setBackgroundResource(R.drawable.lmall_tryout_tag1);
							break;
						case 2:
							tv.setBackgroundResource(R.drawable.lmall_tryout_tag2);
							break;
						case 3:
							tv.setBackgroundResource(R.drawable.lmall_tryout_tag3);
							break;
						}
					}
				} else {
					apply_condition_ll.setVisibility(View.GONE);
				}
				comments_et.setHint(data.comment_text);
				
				// The comment list is rebuilt from scratch on each load.
				commment_content_ll.removeAllViews();

				ArrayList<Comments> commentsList = data.reply_content;
				if (commentsList != null && commentsList.size() > 0) {
					String commentnum = "评论";
					// Adds the reply count after the label unless it is "0"; with no comments at
					// all the label stands alone.
					if(!"0".equals(data.reply_num)){
						commentnum = commentnum + data.reply_num + "条";
					}
					comment_user_num_tv.setText(commentnum);

					for (int i = 0; i < commentsList.size(); i++) {
						final Comments comments = commentsList.get(i);
						View view = inflater.inflate(R.layout.lmall_tryout_goods_detail_comments_item, null);
						ImageView face_iv = (ImageView) view.findViewById(R.id.face_iv);
						TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
						TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
						TextView content_tv = (TextView) view.findViewById(R.id.content_tv);

						imageLoader.displayImage(comments.face, face_iv, roundedOptions);
						name_tv.setText(comments.nickname);
						time_tv.setText(comments.dateline);
						// Emoji tags are converted first and the result is rendered as HTML, with
						// emojiGetter supplying the images for img tags.
						String content = EmojiUtils.convertTag(comments.content);
						CharSequence cs = Html.fromHtml(content, emojiGetter, null);
						content_tv.setText(cs);
						commment_content_ll.addView(view);
					}
				} else {
					comment_user_num_tv.setText("评论");
				}

				// 初始化申请成功用户的gridview
				if (data.successUsers != null && data.successUsers.size() > 0) {
					// A new adapter on each load resets the grid to its collapsed 20-user view;
					// the expand control appears only when there are more than 20 users.
					sucess_user_title_tv.setText("申请成功用户"+ data.successUsers.size() +"人");
					sucessList.clear();
					sucessList.addAll(data.successUsers);
					if(sucessList.size() > 20) {
						user_look_more_ll.setVisibility(View.VISIBLE);
					} else {
						user_look_more_ll.setVisibility(View.GONE);
					}

					userAdapter = new UserAdapter(TryOutGoodsDetailApplyTryOutAct.this, sucessList);
					gridView.setAdapter(userAdapter);
				} else {
					apply_sucess_user_title_ll.setVisibility(View.GONE);
				}
				click_more_tv.setText(data.click_text);
				process_tv.setText(data.text_flow);
				// The divider sits between the view-goods link and the countdown, so it is hidden
				// when both of them are gone.
				if(see_goods.getVisibility() == View.GONE && count_down_time.getVisibility() == View.GONE) {
					vertical_line_view.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(data.goods_sub_name)) {
					goods_detail_tv.setText(data.goods_sub_name);
				}
				// Type "3" shows the description as one native image; any other type hides that
				// area and loads h5url into the WebView.
				if(data.type.equals("3")) {
					goods_detail_content_ll.removeAllViews();
					if(!TextUtils.isEmpty(data.goods_des_img)) {
						final ImageView image_1 = new ImageView(TryOutGoodsDetailApplyTryOutAct.this);
						image_1.setScaleType(ScaleType.FIT_XY);
						LinearLayout.LayoutParams params_1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						image_1.setLayoutParams(params_1);
						// The image is loaded first and then set on image_1, which is already in
						// the layout.
						imageLoader.loadImage(data.goods_des_img, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}

							@Override
							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							@Override
							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
								if (arg2 != null) {
									// The bitmap is compressed before display, and the view's
									// height is set from the compressed size: mScreenWidth *
									// height / width. For 1080 px and a 600x1200 bitmap that gives
									// 2160 px.
									arg2 = TryoutTools.bitmapCompressStretch(arg2, 0, 0, 100);
									image_1.setImageBitmap(arg2);
									int hight = arg2.getHeight();
									int width = arg2.getWidth();
									LinearLayout.LayoutParams params_1 = (LinearLayout.LayoutParams) image_1.getLayoutParams();
									params_1.height = mScreenWidth * hight / width;
								}
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
						goods_detail_content_ll.addView(image_1);
						goods_detail_content_ll.setVisibility(View.VISIBLE);
					} else {
						goods_detail_content_ll.setVisibility(View.GONE);
					}
				} else {
					goods_detail_content_ll.setVisibility(View.GONE);
					// 加载 h5 详情网页
					if(!TextUtils.isEmpty(tryoutGoodsDetail.h5url)) {
						initSecondDetail(tryoutGoodsDetail.h5url);
					}
				}

				break;
			case 1:
				// An apply result whose status is "1" opens the success page for this product and
				// shows the server message.
				HashMap<String, String> resultMap = (HashMap<String, String>) msg.obj;
				if (resultMap.get("status").equals("1")) {
					Intent mIntent = new Intent(TryOutGoodsDetailApplyTryOutAct.this, TryOutGoodsGetSucessApplyTryOutAct.class);
					mIntent.putExtra("tryoutGoodsId", tryoutGoodsId);
					startActivity(mIntent);
					showShortToast(resultMap.get("msg"));
				}
				break;

			default:
				break;
			}
			// Reached after every message unless an earlier return skipped it; this is the point
			// where the loading overlay gives way to the content.
			clickScreenToReload1.setVisibility(View.GONE);
			clickScreenToReload1.setloadEnd();
			refresh_root.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
			getLocation();
		}

	};

	@Override
	protected void initViews() {
		// Views registered here are routed through onClick.
		ivShare.setOnClickListener(this);
		more_commitment_tv.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		see_goods.setOnClickListener(this);
		refresh_root.setRefreshListener(this);
		commit_btn.setOnClickListener(this);
		user_look_more_ll.setOnClickListener(this);

		// The pager is made as tall as the square banner images that iniBanner sizes, mScreenWidth
		// minus 60dp.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewpager.getLayoutParams();
		params.height = mScreenWidth - Tools.dip2px(this, 60);
		// Reads tryoutGoodsDetail, so a tap before the first successful load has no detail to
		// read. In status "3" the button toggles the reminder; in any other status it starts the
		// application.
		apply_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if(tryoutGoodsDetail.status.equals("3")) {
					// Disabled until the server confirms the reminder change, so one tap sends
					// only one request.
					v.setClickable(false);
					if (tryoutGoodsDetail.iszeroremind.equals("0")) {
						appointment(v);
						AnalyticsEvent.applyDetailAnalyticsEvent(activity, "8");
					} else if (tryoutGoodsDetail.iszeroremind.equals("1")) {
						unAppointment(v);
					}
				} else {
					apply();
					AnalyticsEvent.applyDetailAnalyticsEvent(TryOutGoodsDetailApplyTryOutAct.this, "1");
				}
			}

			// Calls the delete-reminder endpoint. On ret "0" the button returns to the not-set
			// look, the cached iszeroremind becomes "0" and setMyResult reports it back to the
			// caller.
			private void unAppointment(final View v) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						String url = Define.host+"/trycenter-zero/delremind";
						try {
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("try_id", tryoutGoodsId);

							String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailApplyTryOutAct.this, url, params);
							if(strResult != null && !"".equals(strResult)) {
								JSONObject jObject = new JSONObject(strResult);
								String ret = jObject.optString("ret");
								if("0".equals(ret)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											appointmentRemainer();
											v.setClickable(true);
										}
									});
									tryoutGoodsDetail.iszeroremind = "0";
									setMyResult();
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										clickScreenToReload1.setloadfail();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			// Mirror of unAppointment: it calls the set-reminder endpoint and, on ret "0", marks
			// the reminder as set.
			private void appointment(final View v) {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						String url = Define.host+"/trycenter-zero/buyremind";
						try {
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("try_id", tryoutGoodsId);

							String strResult = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailApplyTryOutAct.this, url, params);
							if(strResult != null && !"".equals(strResult)) {
								JSONObject jObject = new JSONObject(strResult);
								String ret = jObject.optString("ret");
								if("0".equals(ret)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											hasAppointmentRemainer();
											v.setClickable(true);
										}
									});
									tryoutGoodsDetail.iszeroremind = "1";
									setMyResult();
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										clickScreenToReload1.setloadfail();
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			// Asks the mall host whether this user may apply. On ret "0" with data, it opens the
			// apply form with the goods and address fields, and the form's result returns to
			// onActivityResult.
			@SuppressWarnings("deprecation")
			private void apply() {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String url = Define.mall_host + "/api-trycenter-goods/apply";
							LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
							hashMap.put("id", tryoutGoodsId);
							String result = HttpRequest.sendGetRequestWithMd5(TryOutGoodsDetailApplyTryOutAct.this, url, hashMap);
							if (result != null && !"".equals(result)) {
								JSONObject jsonObject = new JSONObject(result);
								String ret = jsonObject.optString("ret");
								final String msg = jsonObject.optString("msg");
								if (ret.equals("0")) {
									final JSONObject dataObject = jsonObject.optJSONObject("data");
									if (dataObject != null) {
										final JSONObject addressObject = dataObject.optJSONObject("address");
										final JSONObject goodsObject = dataObject.optJSONObject("goods");
										final Intent intent = new Intent(TryOutGoodsDetailApplyTryOutAct.this, ApplyTryoutGoodsActivity.class);
										// CLEAR_TOP removes any activities above an existing copy
										// of the form instead of stacking a second one.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										intent.putExtra("tryId",tryoutGoodsId);
										if (goodsObject != null) {
											intent.putExtra("isneedbuy", goodsObject.optString("isneedbuy"));
											intent.putExtra("goods_thumb",goodsObject.optString("goods_thumb"));
										}
										if (addressObject != null) {
											intent.putExtra("prov", addressObject.optString("prov"));
											intent.putExtra("city", addressObject.optString("city"));
											intent.putExtra("district", addressObject.optString("district"));
											intent.putExtra("details", addressObject.optString("details"));
											intent.putExtra("phone", addressObject.optString("phone"));
											intent.putExtra("name", addressObject.optString("name"));
										}
										startActivityForResult(intent, JUMPTOPRONOUNCE);
									}
								} else {
									showShortToast(msg);
								}
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										clickScreenToReload1.setloadfail();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		// States 20 and 7 open the order list; the other tappable states open the success page for
		// this product.
		apply_sucess_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(goodState == 20 || goodState == 7) {
					Intent mIntent1 = new Intent(TryOutGoodsDetailApplyTryOutAct.this,MallOrderList.class);
					startActivity(mIntent1);
				} else {
					Intent mIntent = new Intent(TryOutGoodsDetailApplyTryOutAct.this, TryOutGoodsGetSucessApplyTryOutAct.class);
					mIntent.putExtra("tryoutGoodsId", tryoutGoodsId);
					startActivity(mIntent);
				}
				AnalyticsEvent.applyDetailAnalyticsEvent(TryOutGoodsDetailApplyTryOutAct.this, "4");
				AnalyticsEvent.applySucessAnalyticsEvent(TryOutGoodsDetailApplyTryOutAct.this, "2");
			}
		});
		// The overlay's reload tap repeats a full load, not a pull refresh.
		clickScreenToReload1.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				getDatasApplyTryOut(false);
			}
		});

		findViewById(R.id.lay_tryout_second_step).setOnClickListener(this);
		findViewById(R.id.iv_tryout_seond_step).setOnClickListener(this);
		findViewById(R.id.click_more_ll).setOnClickListener(this);
		findViewById(R.id.lay_business_registration).setOnClickListener(this);
	}

	/**
	 * Returns the current reminder state to the caller with RESULT_OK after each successful
	 * change.
	 */
	protected void setMyResult() {
		Intent data = new Intent();
		data.putExtra("iszeroremind",tryoutGoodsDetail.iszeroremind);
		setResult(RESULT_OK, data);
	}

	/**
	 * 打开申请流程网页
	 */
	private void intentTryoutStep() {
		// Opens the about page as a web view titled with the apply-flow caption; it does nothing
		// before the detail has loaded.
		if (tryoutGoodsDetail != null) {
			HashMap<String , Object> paras = new HashMap<String, Object>();
			paras.put("url", tryoutGoodsDetail.about);
			paras.put("title", "申请流程");
			BaseWebView.startBy(this, paras);
			AnalyticsEvent.applyDetailAnalyticsEvent(this, "2");
		}
	}

	/**
	 * Grid adapter for the successful applicants' avatars. It shows at most 20 unless expanded,
	 * and each cell opens that user's page.
	 */
	class UserAdapter extends BaseAdapter {

		private Context mContext;
		private List<SuccessUsers> list;
		private LayoutInflater mInflater;

		// 默认显示前20个用户
		private boolean isShowAll = false;

		public UserAdapter(Context context, List<SuccessUsers> list) {
			this.mContext = context;
			this.list = list;
			mInflater = LayoutInflater.from(mContext);
		}

		/**
		 * Toggles the expanded flag and redraws the grid at once.
		 */
		public void isShowAll() {
			isShowAll = !isShowAll;
			notifyDataSetChanged();
		}

		public boolean getIsShowAll() {
			return isShowAll;
		}

		@Override
		public int getCount() {

			// With 25 users this returns 20 when collapsed and 25 when expanded; with 12 users it
			// returns 12 in both states.
			int i = 20;

			if (list.size() > i) {
				if (isShowAll) {
					i = list.size();
				}
			} else {
				i = list.size();
			}
			return i;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {

			final SuccessUsers successUsers = list.get(arg0);
			// A new cell is inflated on every call and the recycled view is not reused; the cell
			// height comes from a dimension resource.
			View view = mInflater.inflate(R.layout.lmall_tryout_user, null);
			ImageView face = (ImageView) view.findViewById(R.id.user_face_iv);
			imageLoader.displayImage(successUsers.face, face, roundedOptions);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MineActivity.startInstance(mContext, successUsers.uid);
					AnalyticsEvent.applyDetailAnalyticsEvent(TryOutGoodsDetailApplyTryOutAct.this, "3");
				}
			});
			int h = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_tryout_user_height);
			view.setLayoutParams(new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, h));
			return view;
		}
	}

	/**
	 * 跳转商品详情
	 */
	private void intentGoodsDetail() {
		// Type "3" products open goods_link in a web view; all other types open the native goods
		// detail with goods_id.
		if (tryoutGoodsDetail != null) {
			if("3".equals(tryoutGoodsDetail.type)){
				AnalyticsEvent.collectGoodDetailData7_0(this,"4");
				HashMap<String , Object> paras = new HashMap<String, Object>();
				paras.put("url", tryoutGoodsDetail.goods_link);
				paras.put("title", "商品详情");
				BaseWebView.startBy(this, paras);
				AnalyticsEvent.applyDetailAnalyticsEvent(this, "7");
			} else {
				Intent mIntent1 = new Intent(this,GoodsDetailActivity.class);
				mIntent1.putExtra("goodsId",tryoutGoodsDetail.goods_id);
				startActivity(mIntent1);
			}
		}
	}

	/**
	 * Detail web view, set up and loaded by initSecondDetail.
	 */
	WebView webView;

	/**
	 * Sets up the WebView with JavaScript and zoom enabled and a progress bar that disappears once
	 * progress reaches its maximum. The page loads only for non-"3" types with a URL that is not
	 * empty.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initSecondDetail(String url) {

		final ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.pb);
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// Clears the cache so every load fetches the detail page fresh.
		webView.clearCache(true);

		webView.setWebChromeClient(new WebChromeClient() {

			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			};
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgressBar.setProgress(newProgress);
				if(newProgress == mProgressBar.getMax()){
					mProgressBar.setVisibility(View.GONE);
				}else{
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
				if (url.contains("http://taobao//")) {
					url = url.replace("http://taobao//", "http://");
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// The type check is repeated here, so the WebView and progress bar are hidden even if this
		// method is called for a type "3" product.
		if(tryoutGoodsDetail.type.equals("3")) {
			webView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			if (StringUtils.isEmpty(url)) {
				webView.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.GONE);
			} else {
				webView.loadUrl(url);
				webView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the business registration page from the loaded detail in a web view; it does nothing
	 * before the first load.
	 */
	private void intentBusinessRegistration() {
		if(tryoutGoodsDetail != null) {
			HashMap<String , Object> paras = new HashMap<String, Object>();
			paras.put("url", tryoutGoodsDetail.business);
			paras.put("title", "商家报名");
			BaseWebView.startBy(this, paras);
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(activity, "6");
		}
	}

	/**
	 * Request code that links apply() with onActivityResult.
	 */
	private final int JUMPTOPRONOUNCE = 1003;
	@Override
	protected void onResume() {
		super.onResume();
		TryoutTools.collectTryoutPageStringData(this, "SYZX_APPLYLIST_DETAIL", null, null);
	}

	/**
	 * A pull refresh reloads the data with the current page still visible; handler ends the
	 * gesture when the data arrives.
	 */
	@Override
	public void onRefresh(TryoutRefreshableView view) {
		getDatasApplyTryOut(true);
	}

	/**
	 * Called on each countdown tick. The remaining time is formatted as text, and an empty result
	 * leaves the views unchanged.
	 */
	@Override
	public void onCountDown(int executeTimes, long l) {
		String text = com.lanravo.MaMaHelp.Tools.countDownTime(l);
		if(!TextUtils.isEmpty(text)){
			// Before the start, the text goes to the not-started view; while the activity runs, it
			// goes to the main countdown view.
			if(onLine==0){
				count_down_time.setVisibility(View.GONE);
				count_down_time_not_start_tv.setVisibility(View.VISIBLE);
				count_down_time_not_start_tv.setText(text);
			}
			if(onLine==1){
				count_down_time.setVisibility(View.VISIBLE);
				count_down_time_not_start_tv.setVisibility(View.GONE);
				count_down_time.setText(text);
			}
		}
	}

	/**
	 * When the running countdown ends, the timer is hidden. When the pre-start countdown ends, the
	 * page switches to the running state and counts down the whole activity length.
	 */
	@Override
	public void onCountDownFinished(long l) {
		if(onLine == 1){
			count_down_time.setVisibility(View.GONE);
		}
		if (onLine == 0) {
			onLine = 1;
			// The running length is end_time - start_time from the loaded detail. For example,
			// start 1000 and end 4600 give 3600 s, so start(3600000, 1000).
			long countTime2 = Long.parseLong(tryoutGoodsDetail.end_time) - Long.parseLong(tryoutGoodsDetail.start_time);
			mCountDownHandler.start(countTime2 * 1000, 1000);
		}
	}
	
}
