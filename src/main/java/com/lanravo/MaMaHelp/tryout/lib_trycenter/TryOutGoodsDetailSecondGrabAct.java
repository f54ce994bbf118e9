/*
 * Shows one flash-grab (秒抢) tryout item and lets the user grab it, comment on it and share it.
 * onCreate binds views and wires listeners, then getDatasSecondGrab fetches the detail on
 * executorService, parses it with Gson and posts it to handler, which fills the banner, countdown,
 * condition tags, comments, success avatars and grab button on the UI thread. The online state
 * kept in goodState drives the CountDownHandler callbacks and a Timer whose MyTimerTask polls a
 * lighter refresh endpoint at the server-given interval. A grab press calls fastbuy and returns
 * its result through handler as message 1; polling stops in onStop, and the countdown also stops
 * in onDestroy.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ValueAnimator;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.tryout.TryOutMyViewGroup;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.tryout.tryoutController.CountDownHandler;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.AdPagerAdapter;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.base.view.ClickScreenToReload;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试用中心 (试用详情--秒抢)
 */
public class TryOutGoodsDetailSecondGrabAct extends LmbBaseActivity implements TryoutRefreshableView.RefreshListener, CountDownHandler.CountDownCallback {
	
	/**
	 * Static, so it is shared by every instance: startThisAct sets it before the screen opens, and
	 * getLocation reads it after a load and clears it once it has scrolled.
	 */
	private static boolean isScroll;
	private AdPagerAdapter adapter;
	private Button apply_btn, commit_btn;
	private RelativeLayout apply_btn_rl;
	private RelativeLayout apply_sucess_rl;
	private LinearLayout apply_sucess_user_title_ll;
	private ImageView sucess_arrow_iv;
	private TextView sucess_tv0, sucess_tv1, sucess_user_title_tv;
	private TextView more_commitment_tv;
	private TryoutRefreshableView refresh_root;
	private ViewPager viewpager;
	private LinearLayout llPoint;
	private TextView count_down_time,count_down_time_not_start_tv, goods_name_tv, remain_num_tv, remain_tv, old_price_tv, looked_num, commitment_num;
	private TextView see_goods;  //秒抢特惠
	private LinearLayout user_comment_all_ll;
	private ImageView iv_tryout_seond_step;
	/**
	 * Sends onCountDown ticks and onCountDownFinished back to this activity. Callers stop it
	 * before each start so a reload never leaves two countdowns running.
	 */
	private CountDownHandler mCountDownHandler = new CountDownHandler(this);
	private EditText comments_et;
	private LinearLayout apply_condition_ll;
	private TryOutMyViewGroup my_group; //申请条件原件集合
	private LinearLayout commment_content_ll;
	private LinearLayout lay_tryout_second_step_ll;        //试用流程
	private TextView click_more_tv;  //立即浏览更多
	/**
	 * Banner pages for the ViewPager. iniBanner clears and rebuilds this list on every load, in
	 * the same order as dotList.
	 */
	ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	/**
	 * Filled on the worker thread in getDatasSecondGrab just before message 0 is posted, then read
	 * on the UI thread to build the tags in my_group.
	 */
	private ArrayList<String> conditionList;
	/**
	 * One indicator dot per banner image, with the same index as the matching entry in
	 * imageViewList.
	 */
	private List<ImageView> dotList;
	private LayoutInflater inflater;
	private LinearLayout user_look_more_ll;
	private RelativeLayout apply_rl;
	private ClickScreenToReload clickScreenToReload1;
	private ScrollView scrollView1;
	private ImageView mBusinessLoadMore;
	private ImageView ivShare, btnBack;                          // 分享,返回按钮
	private Tencent mTencent;
	private View vertical_line_view;
	private TextView process_tv;
	private TextView comment_user_num_tv;//评论用户名数目
	/**
	 * Polling interval in seconds that was last scheduled. timeTaskStart compares a new interval
	 * against it to pick the first delay, and MyTimerTask compares the server's timing against it
	 * to decide whether to reschedule.
	 */
	long lastFreshTime = 1;//上一次的刷新间隔(秒)
	/**
	 * Replaced rather than reused on each timeTaskStart, because java.util.Timer refuses to
	 * schedule on a cancelled timer or with a cancelled task.
	 */
	private Timer timer;
	MyTimerTask myTimerTask;

	/**
	 * Read from the "goodsid" extra and sent as "id" to the detail, fastbuy and refresh endpoints.
	 */
	String goodsid = "";// 商品id
	/**
	 * Backing list shared with UserAdapter. It is cleared and refilled in place on each load.
	 */
	ArrayList<TryoutGoodsDetailSecondGrabParser.Success> sucessList = new ArrayList<TryoutGoodsDetailSecondGrabParser.Success>();
	/**
	 * Latest parsed detail, assigned on the worker thread. Share, navigation, commenting and the
	 * countdown handoff all read it.
	 */
	TryoutGoodsDetailSecondGrabParser tryoutGoodsDetailSecondGrabParser;
	UserAdapter userAdapter;
	boolean userFaceOpen = false;

	/**
	 * Threshold in seconds from the server's "light" field. Once the remaining time falls to
	 * light*1000 ms or less, the button turns into a red, clickable "马上抢". For example, with light
	 * "30" and 25 s left, 25000 ≤ 30000. With the default "-1" the limit is -1000, so no positive
	 * time ever qualifies.
	 */
	private String light  = "-1"; // 倒计时剩余秒数不超过此值时显示抢购按钮
	private MyGridView gridView;

	/**
	 * Set from parser.online in message 0. onCountDownFinished moves it from 1 to 2, and
	 * MyTimerTask sets it to 1 when the server reports the item as not started.
	 */
	private int goodState;// 商品的上下线状态；1表示未开始，2表示进行中，3表示已完结
	
	/**
	 * Auto-advances the banner one page per message and wraps after the last page. With 3 pages on
	 * page 2, curr becomes 3, which is ≥ 3, so it resets to 0. It does nothing with one page or
	 * fewer. The next message is queued by onPageSelected, which setCurrentItem triggers.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (viewpager == null) {
				return;
			}
			int curr = viewpager.getCurrentItem();
			int count = viewpager.getAdapter().getCount();
			if (count <= 1) {
				return;
			}
			curr = curr + 1;
			if (curr >= count) {
				curr = 0;
			}
			viewpager.setCurrentItem(curr);
		};
	};

	/**
	 * Receives worker results on the UI thread. what 0 carries the full detail and what 1 carries
	 * the fastbuy result map. After either one, the loading view is hidden, the content is shown
	 * and getLocation runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean pullToFresh = false;
			// The pull flag ends the refresh animation here, and further down it keeps an already
			// running poll timer from being restarted.
			if (msg.getData()!=null&&msg.getData().containsKey("pullToFresh")){
				pullToFresh = msg.getData().getBoolean("pullToFresh");
				if (pullToFresh){
					refresh_root.finishRefresh();
				}
			}
			
			switch (msg.what) {
			case 0:
				TryoutGoodsDetailSecondGrabParser parser = (TryoutGoodsDetailSecondGrabParser) msg.obj;
				iniBanner(parser);
				// The share icon is shown only when is_show is exactly "1".
				if (TextUtils.isEmpty(parser.is_show)||!parser.is_show.equals("1")){
					ivShare.setVisibility(View.GONE);
				}else{
					ivShare.setVisibility(View.VISIBLE);
				}
				goods_name_tv.setText(parser.title);
				remain_tv.setText("限量");
				// The label shows the total here in every state. For state 2 only the label text
				// changes to "还剩" below; MyTimerTask later writes the live remaining count.
				remain_num_tv.setText(parser.total_num+"份");
				old_price_tv.setText("¥"+parser.product_price);
				looked_num.setText(parser.see+"次");
				commitment_num.setText(parser.reply_num+"条");
				if (!TextUtils.isEmpty(parser.see_text)){
					see_goods.setText(parser.see_text);
				}else{
					see_goods.setVisibility(View.GONE);
				}
				
				// Both values are server strings parsed directly. time is in seconds until the
				// next transition: until the start in state 1, until the end in state 2.
				goodState = Integer.parseInt(parser.online);
				long millisTime = Long.parseLong(parser.time) * 1000;
				switch (goodState) {
				case 1:// 未开始
					count_down_time.setVisibility(View.GONE);
					if (millisTime > 0) {
						count_down_time_not_start_tv.setVisibility(View.VISIBLE);
						mCountDownHandler.stop();
						// A one-second tick rate. stop() comes first so a reload restarts the
						// countdown from the new server time.
						mCountDownHandler.start(millisTime, 1000);
					}else{
						count_down_time_not_start_tv.setVisibility(View.GONE);
					}
					break;
				case 2:// 进行中
					count_down_time_not_start_tv.setVisibility(View.GONE);
					remain_tv.setText("还剩");//先确定剩余份数,因为就算是剩余为0进行中也可以显示还剩0份
					if (millisTime > 0) {
						count_down_time.setVisibility(View.VISIBLE);
						mCountDownHandler.stop();
						mCountDownHandler.start(millisTime, 1000);
					}else{
						count_down_time.setVisibility(View.GONE);
					}
										
					break;
				case 3:// 已结束
					count_down_time.setVisibility(View.GONE);
					count_down_time_not_start_tv.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				// Bitmap的加载
				if (!TextUtils.isEmpty(parser.spike_flow)){
					// Once the flow image loads, its height is scaled to the screen width minus
					// 30dp. For example, a 1080 px screen at 3x density gives 1080−90 = 990, and a
					// 990×495 bitmap then gets 990*495/990 = 495 px. Multiplying before dividing
					// keeps integer precision.
					imageLoader.displayImage(parser.spike_flow, iv_tryout_seond_step,
							new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}
						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason arg2) {
						}
						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap arg2) {
							if(arg2!=null){
								iv_tryout_seond_step.setScaleType(ImageView.ScaleType.CENTER_CROP);
								iv_tryout_seond_step.setImageBitmap(arg2);
								int height = arg2.getHeight();
								int width = arg2.getWidth();
								int pading = BaseTools.dip2px(TryOutGoodsDetailSecondGrabAct.this, 30);
								int layoutHeight = (LocalDisplay.SCREEN_WIDTH_PIXELS - pading) * height / width ;
								LinearLayout.LayoutParams  pamas = (LinearLayout.LayoutParams) iv_tryout_seond_step.getLayoutParams();
								pamas.height = layoutHeight;
								pamas.width = LinearLayout.LayoutParams.MATCH_PARENT;
							}
						}
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
						}
					});
				}else{
					lay_tryout_second_step_ll.setVisibility(View.GONE);
				}
				
				// Old tags are cleared first so a reload does not append a duplicate set.
				my_group.removeAllViews();
				// 申请条件标签
				if (conditionList!=null&&conditionList.size() > 0) {
					for (int i = 0; i < conditionList.size(); i++) {
						TextView mTagTextView = new TextView(TryOutGoodsDetailSecondGrabAct.this);
						mTagTextView.setText(conditionList.get(i));
						mTagTextView.setTextColor(Color.WHITE);
						mTagTextView.setTextSize(BaseTools.dip2px(TryOutGoodsDetailSecondGrabAct.this, 5));
						my_group.addView(mTagTextView);
						// Backgrounds cycle through four drawables: i=0 gives tag1, i=1 tag2, i=2
						// tag3, and i=3 gives (3+1)%4 = 0, which is tag4. The default case is
						// never reached.
						int position = (i + 1) % 4;
						switch (position) {
						case 0:
							mTagTextView.setBackgroundResource(R.drawable.lmall_tryout_tag4);
							break;
						case 1:
							mTagTextView.setBackgroundResource(R.drawable.lmall_tryout_tag1);
							break;
						case 2:
							mTagTextView.setBackgroundResource(R.drawable.lmall_tryout_tag2);
							break;
						case 3:
							mTagTextView.setBackgroundResource(R.drawable.lmall_tryout_tag3);
							break;
						default:
							break;
						}
					}
				} else {
					apply_condition_ll.setVisibility(View.GONE);
				}

				// The hint text comes from the server.
				comments_et.setHint(parser.comment_text);
				// 评论
				commment_content_ll.removeAllViews();
				// Existing comment rows are removed above so each load shows only the latest
				// reply_content.
				ArrayList<TryoutGoodsDetailSecondGrabParser.Comments> comments_list = parser.reply_content;
				if (comments_list != null && comments_list.size() > 0) {
					comment_user_num_tv.setText("评论"+parser.reply_num+"条");//评论的条数
					for (int i = 0; i < comments_list.size(); i++) {
						TryoutGoodsDetailSecondGrabParser.Comments comment = comments_list.get(i);
						View v = inflater.inflate(R.layout.lmall_tryout_goods_detail_comments_item, null);
						ImageView face_iv = (ImageView) v.findViewById(R.id.face_iv);
						TextView name_tv = (TextView) v.findViewById(R.id.name_tv);
						TextView time_tv = (TextView) v.findViewById(R.id.time_tv);
						TextView content_tv = (TextView) v.findViewById(R.id.content_tv);
						imageLoader.displayImage(comment.face, face_iv, OptionsManager.roundedOptions);
						name_tv.setText(comment.nickname);
						time_tv.setText(comment.dateline);
						// Emoji tags are converted to HTML first, so Html.fromHtml can render them
						// as images through emojiGetter.
						content_tv.setText(Html.fromHtml(
								EmojiUtils.convertTag(TryOutGoodsDetailSecondGrabAct.this, comment.content), emojiGetter, null));

						commment_content_ll.addView(v);
					}
				}else{
					comment_user_num_tv.setText("评论");//评论的条数
				}
				
				if (parser.success!=null&&parser.success.size()>0){
					// The title counts every successful user. The grid shows only the first 20
					// until it is expanded (see UserAdapter.getCount), so the expand row appears
					// only above 20.
					sucess_user_title_tv.setText("秒抢成功用户"+parser.success.size()+"人");//成功抢购的用户
					//获取抢购的用户头像
					sucessList.clear();
					sucessList.addAll(parser.success);
					if (sucessList.size()>20){
						user_look_more_ll.setVisibility(View.VISIBLE);
						
					}else{
						user_look_more_ll.setVisibility(View.GONE);
					}
					// A new adapter is built over the same list object on each load, which resets
					// the expanded state to collapsed.
					userAdapter = new UserAdapter(TryOutGoodsDetailSecondGrabAct.this,sucessList);
					gridView.setAdapter(userAdapter);
				}else{
					apply_sucess_user_title_ll.setVisibility(View.GONE);
				}
				//立即更多
				click_more_tv.setText(parser.click_text);
				process_tv.setText(parser.text_flow);
				// 进行中且不是下拉刷新时开启定时刷新
				if (goodState==2&&!pullToFresh){
					timeTaskStart(tryoutGoodsDetailSecondGrabParser.timing);
				}
				
				ArrayList<String> status_msg = parser.status_msg;
				// parseMessage returns the button text in slot 0 and the remaining lines joined
				// with newlines in slot 1.
				ArrayList<String> list = parseMessage(status_msg);
				String firstString = list.get(0);// 第一个为秒抢字样
				String secondString = list.get(1);// 第二个为剩余件数字样
				// 根据状态码来判断按钮状态
				
				//秒抢成功
				if (parser.status.equals("10")){
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv0.setText(firstString);
					sucess_tv1.setText(secondString);
				}else if (parser.status.equals("0") || parser.status.equals("4")) {// 可点击的秒抢按钮
					// 显示的确认申请布局
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setText(firstString);
					apply_btn.setClickable(true);
					apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
					// A not-started item overrides the red, clickable setting just applied.
					if (goodState==1){//未开始时按钮置灰不可点击
						apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
						apply_btn.setClickable(false);
					}
				} else if (parser.status.equals("11")||parser.status.equals("13")) {//秒抢结束,
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv1.setVisibility(View.GONE);//第二行消失
					sucess_tv0.setText(firstString);
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
				}else if (parser.status.equals("12")){
					apply_btn_rl.setVisibility(View.GONE);
					apply_sucess_rl.setVisibility(View.VISIBLE);
					sucess_tv0.setText(firstString);
					sucess_tv1.setText(secondString);
					sucess_tv0.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					sucess_tv1.setTextColor(getResources().getColor(R.color.lmall_tryout_gray2));
					apply_sucess_rl.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray5));
					apply_sucess_rl.setClickable(false);
					sucess_arrow_iv.setVisibility(View.GONE);
					
				} else {// 灰色，按钮不可点击
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_btn.setText(firstString);
					apply_btn.setClickable(false);
					apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
					apply_sucess_rl.setVisibility(View.GONE);
				}
				if (see_goods.getVisibility()==View.GONE){
					count_down_time.getVisibility();
				}
				//判断当前距离是不是小于灯号的数字
				if (millisTime > 0 && !BaseTools.isEmpty(light)) {
					if (millisTime <= Integer.valueOf(light) * 1000) {
						apply_btn_rl.setVisibility(View.VISIBLE);
						apply_sucess_rl.setVisibility(View.GONE);
						apply_btn.setClickable(true);
						apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
						apply_btn.setText("马上抢");
					}
				}
				break;
			case 1://申请的结果
				// This map is built by the apply_btn listener with the keys msg, num and status.
				// Status "1" opens the success page; any other value shows msg in a dialog.
				HashMap<String,String> hashMap= (HashMap<String, String>) msg.obj;
				String status = hashMap.get("status");
				if (status.equals("1")) {// 秒抢成功,跳转到 秒抢成功中间页
					Intent intent = new Intent(TryOutGoodsDetailSecondGrabAct.this,TryOutGoodsGetSucessSecondGrabAct.class);
					// The key here is "goodsId", which differs from the "goodsid" extra this
					// activity reads.
					intent.putExtra("goodsId", goodsid);
					startActivity(intent);
					AnalyticsEvent.secondGrabSucessAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "4");
				}else{
					new AlertDialog.Builder(TryOutGoodsDetailSecondGrabAct.this).setMessage(hashMap.get("msg")).setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
				break;
			default:
				break;
			}
			
			// Runs for both message types, so a fastbuy result also calls getLocation. getLocation
			// does nothing unless isScroll is set.
			clickScreenToReload1.setVisibility(View.GONE);
			clickScreenToReload1.setloadEnd();
			scrollView1.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
			getLocation();
		}
	};

	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_user_head)
			.showImageOnFail(R.drawable.ic_error).cacheInMemory(false).cacheOnDisk(true).build();
	
	/**
	 * Must run after setContentView and before initViews, which dereferences these fields.
	 */
	private void bindViews() {
		user_look_more_ll = (LinearLayout) findViewById(R.id.user_look_more_ll);
		mBusinessLoadMore = (ImageView) findViewById(R.id.mBusinessLoadMore);
		vertical_line_view = findViewById(R.id.vertical_line_view);
		apply_condition_ll = (LinearLayout) findViewById(R.id.apply_condition_ll);// 申请条件
		more_commitment_tv = (TextView) findViewById(R.id.more_commitment_tv);// 更多评论
		sucess_user_title_tv = (TextView) findViewById(R.id.sucess_user_title_tv);
		ivShare = (ImageView) findViewById(R.id.ivShare);
		btnBack = (ImageView) findViewById(R.id.btnBack);// 返回按钮
		process_tv = (TextView) findViewById(R.id.process_tv);
		comment_user_num_tv = (TextView) findViewById(R.id.comment_user_num_tv);
		commit_btn = (Button) findViewById(R.id.commit_btn);// 提交评论

		apply_rl = (RelativeLayout) findViewById(R.id.apply_rl);
		apply_btn_rl = (RelativeLayout) findViewById(R.id.apply_btn_rl);// 秒抢按钮
		apply_btn = (Button) findViewById(R.id.apply_btn);// 秒抢框
		apply_sucess_rl = (RelativeLayout) findViewById(R.id.apply_sucess_rl);// 秒抢成功框
		sucess_arrow_iv=(ImageView) findViewById(R.id.sucess_arrow_iv);
		sucess_tv0 = (TextView) findViewById(R.id.sucess_tv0);
		sucess_tv1= (TextView) findViewById(R.id.sucess_tv1);
		
		refresh_root = (TryoutRefreshableView) findViewById(R.id.refresh_root);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		llPoint = (LinearLayout) findViewById(R.id.llPoint);

		count_down_time_not_start_tv = (TextView) findViewById(R.id.count_down_time_not_start_tv);// 显示倒计时
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);// 商品标题
		remain_num_tv = (TextView) findViewById(R.id.remain_num_tv);// 商品剩余件数
		remain_tv = (TextView)findViewById(R.id.remain_tv);//剩余几个字样
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);// 商品原价
		count_down_time = (TextView) findViewById(R.id.count_down_time);
		see_goods = (TextView) findViewById(R.id.see_goods);//秒抢特惠,立即查看
		looked_num = (TextView) findViewById(R.id.looked_num);
		commitment_num = (TextView) findViewById(R.id.commitment_num);
		user_comment_all_ll = (LinearLayout) findViewById(R.id.user_comment_all_ll);

		iv_tryout_seond_step = (ImageView) findViewById(R.id.iv_tryout_seond_step);//绑定第二个步骤
		// 标签
		my_group = (TryOutMyViewGroup) findViewById(R.id.my_group);//申请条件那一组
		
		commment_content_ll = (LinearLayout)findViewById(R.id.commment_content_ll);
		lay_tryout_second_step_ll = (LinearLayout) findViewById(R.id.lay_tryout_second_step_ll);
		apply_sucess_user_title_ll = (LinearLayout) findViewById(R.id.apply_sucess_user_title_ll);
		gridView = (MyGridView) findViewById(R.id.gridView);
		clickScreenToReload1 = (ClickScreenToReload) findViewById(R.id.clickScreenToReload1);
		scrollView1 = (ScrollView)  findViewById(R.id.scrollView1);
		comments_et = (EditText) findViewById(R.id.comments_et);
		click_more_tv = (TextView) findViewById(R.id.click_more_tv);
	}
	
	/**
	 * 
	 * @param context
	 * @param goodsid 秒抢id
	 * @param isScroll   当值为true: 当界面加载完成,滑动到评论链
	 */
	public static void startThisAct(Context context,String goodsid,boolean isScroll){
	    // Returns without starting anything when the id is empty or the context is null, leaving
	    // isScroll unchanged.
	    if(TextUtils.isEmpty(goodsid)||context == null){	
	    	return;
	    }
	    Intent intent=new Intent(context, TryOutGoodsDetailSecondGrabAct.class);
	    intent.putExtra("goodsid",goodsid);
	    context.startActivity(intent);
	    // Set right after startActivity. The flag is only read by getLocation once data has
	    // loaded.
	    TryOutGoodsDetailSecondGrabAct.isScroll = isScroll;
	}
	
	/**
	 * Entry 0 becomes the first string. Later entries are joined with "\n", with no newline after
	 * the last. For example, ["马上抢","还剩3份","限1份"] gives "马上抢" and "还剩3份\n限1份". Null or empty input
	 * gives [null, null], a single entry gives [first, null], and an empty entry makes the method
	 * return null instead of a list.
	 */
	protected ArrayList<String> parseMessage(ArrayList<String> status_msg){
		
		ArrayList<String> list = new ArrayList<String>();
		StringBuffer stringBuffer = new StringBuffer("");
		String firstString = null;
		String secondString = null;
		if (status_msg!=null&&status_msg.size()>0){
			for (int j = 0; j < status_msg.size(); j++) {
				String statusString = status_msg.get(j);
				if (!TextUtils.isEmpty(statusString)) {
					if (j == 0) {
						firstString = statusString;
					} else {
						if (j != status_msg.size() - 1) {
							stringBuffer.append(statusString + "\n");
						} else {
							stringBuffer.append(statusString);
						}
						secondString = stringBuffer.toString();
					}
				}else{
					return null;
				}
			}
		}
		
		list.add(firstString);
		list.add(secondString);
		
		return list;
	}
	
	protected void getLocation(){
		if (isScroll){
			// Posted so the position is measured after the freshly filled content has been laid
			// out. Screen coordinates are used directly as the scroll offset, and clearing
			// isScroll stops later reloads from jumping again.
			scrollView1.post(new Runnable() {
				
				@Override
				public void run() {
					int[] pVlist = new int[2];
					user_comment_all_ll.getLocationOnScreen(pVlist);
					int l = pVlist[0];
					int t = pVlist[1];
					
					scrollView1.scrollTo(l, t);
					isScroll = false;
				}
			});
						
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_goods_detail_second_grab_act);
		inflater = LayoutInflater.from(this);
		Intent i = getIntent();
		// Read before bindViews and the first load, because every request sends it.
		goodsid = i.getStringExtra("goodsid");
		// The Tencent instance is passed to the share dialog.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",getApplicationContext());
        bindViews();
        initViews();
        getDatasSecondGrab(false);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Only polling stops here; the countdown keeps running until onDestroy.
		timeTaskStop();
	}
	
	/**
	 * 开启定时任务 
	 */
	protected void timeTaskStart(String timeSpan){
		// Any previous timer and task are always cancelled first. An empty or non-positive
		// interval therefore leaves polling stopped.
		if (timer == null){
			timer = new Timer();
		}else{
			timer.cancel();
			timer = new Timer();
		}
		if (myTimerTask == null){
			myTimerTask = new MyTimerTask();
		}else{
			myTimerTask.cancel();
			myTimerTask = new MyTimerTask();
		}
		if (!TextUtils.isEmpty(timeSpan)){
			long time = Long.parseLong(timeSpan);
			if (time>0){
				long delay = 0;
				// If the interval is unchanged, polling starts at once. If it changed, the first
				// run waits the old interval and the new one becomes the period. Example:
				// lastFreshTime 1 and "5" gives a 1 s delay, then a run every 5 s. A second call
				// with "5" gives delay 0 and a 5 s period.
				if (time!=lastFreshTime){
					// 间隔有变化时,首次执行延迟为上一次的间隔
					delay = lastFreshTime;
					lastFreshTime = time;
				}
				timer.schedule(myTimerTask, delay * 1000, lastFreshTime * 1000);
			}
		}
	}
	
	/**
	 * 停止定时任务
	 */
	protected void timeTaskStop(){
		// Both objects are cancelled but kept, and the next timeTaskStart replaces them.
		if (timer != null){
			timer.cancel();
		}
		if (myTimerTask!=null){
			myTimerTask.cancel();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeTaskStop();
		// Also stops the countdown so no more ticks reach this activity's views.
		mCountDownHandler.stop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// Hands the login or share result to the Tencent SDK with a null listener. Failures
			// are only printed.
			Tencent.onActivityResultData(requestCode, resultCode, data, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// btnBack and ivShare are matched by reference; every other view is matched by its id.
		super.onClick(v);
		int id = v.getId();
		// 返回
		if (v == btnBack) {
			finish();
		} 
		//点击第二个步骤流程
		else if(id == R.id.lay_tryout_second_step){
			intentTryoutStep();
		}else if(id == R.id.iv_tryout_seond_step){
			intentTryoutStep();
		}
		//商家报名
		else if(id == R.id.lay_business_registration){
			intentBusinessRegistration();
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "6");
		}
        //展开/收起成功用户头像
		else if(id == R.id.user_look_more_ll){
			openOrCollapeUserFace();
		}else if (id == R.id.click_more_ll){
			intentGoodsDetail();
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(this, "9");
			TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_MQ", null, "CHECKGOODS", "5");
		}else if (id == R.id.see_goods){
			intentGoodsDetail();
			AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "7");
			TryoutTools.collectTryoutBtnStringDataWithSource(this, "SYZXB_MQ", null, "CHECKGOODS", "5");
		}
		//确认提交评论
		else if (id == R.id.commit_btn) {
			String string = comments_et.getText().toString();
			// Emoji are converted before trimming. An input that is empty after trimming shows a
			// toast instead of posting.
			string = EmojiUtils.convertTag4(string,getAssets());
			string = string.trim();
			if(!TextUtils.isEmpty(string)){
				commit(string);
			}else{
				showShortToast("输入框不能为空");
			}
			
		}
		//分享
		else if (v == ivShare){
			showShareDialog();
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "11");
		}else if (id == R.id.more_commitment_tv){//点击查看更多用户评论
			AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, tryoutGoodsDetailSecondGrabParser.tid, 0, 21);
			AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "6");
		}
	}


	private void showShareDialog(){
		// Returns when no detail has loaded yet. The first banner image is used as the share
		// picture, or an empty string when there is none.
		if (tryoutGoodsDetailSecondGrabParser == null) return;
		String title = tryoutGoodsDetailSecondGrabParser.title;
		String shareURL = tryoutGoodsDetailSecondGrabParser.share_url;// 分享链接
		String shareImg = "";
		if(tryoutGoodsDetailSecondGrabParser.goods_img!=null&&tryoutGoodsDetailSecondGrabParser.goods_img.size()>0){
			shareImg = tryoutGoodsDetailSecondGrabParser.goods_img.get(0);
		}
		AppManagerWrapper.getInstance().getAppManger().shareMasterDialog(this, mTencent,title,shareURL, shareImg,"11",-1,"");
	}
	
	/**
	 * 评论
	 */
	private void commit(final String content) {
		// Posts tid and content to the comment endpoint off the UI thread. On ret "0" it clears
		// the box on the UI thread and reloads the whole detail with the loading screen shown.
		// Errors are only printed.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (this) {
					String url = BaseDefine.host + "/topic/comment/new";
					LinkedHashMap<String, String> lkhashMap = new LinkedHashMap<String, String>();
					lkhashMap.put("tid", tryoutGoodsDetailSecondGrabParser.tid);
					lkhashMap.put("content", content);
					try {
						String response = HttpRequest.sendPostRequest(TryOutGoodsDetailSecondGrabAct.this, url, lkhashMap);
						JSONObject jsonObject = new JSONObject(response);
						String ret = jsonObject.getString("ret");
						final String msg = jsonObject.getString("msg");
						if (ret.equals("0")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "5");
									comments_et.setText("");
									showShortToast("评论成功");
									getDatasSecondGrab(false);
								}
							});
							
						}else {
							showShortToast(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}

	private void getDatasSecondGrab(final boolean pullToFresh) {
		// A full load hides the content behind the loading view. A pull refresh keeps the content
		// visible while the refresh view spins.
		if (!pullToFresh) {
			clickScreenToReload1.setVisibility(View.VISIBLE);
			clickScreenToReload1.setLoading();
			scrollView1.setVisibility(View.GONE);
			apply_rl.setVisibility(View.GONE);
		}
		executorService.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = BaseDefine.host + "/trycenter-spike/detail" ;
                    LinkedHashMap<String, String> lkhashMap = new LinkedHashMap<String, String>();
                    lkhashMap.put("id", goodsid);
                    String response = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,url, lkhashMap);
                    JSONObject jsonObject = new JSONObject(response);
                    String ret = jsonObject.getString("ret");
                    String msg = jsonObject.getString("msg");
                    if (ret.equals("0") && jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        JSONObject infoJSONObject = dataObject.optJSONObject("info");

						// light is stored before the parse so it is already set when message 0 and
						// onCountDown read it.
						light = infoJSONObject.optString("light");

						// 申请条件数据
						conditionList = new ArrayList<String>();

						JSONObject conditionObject = infoJSONObject.optJSONObject("condition");
						String doyen_lv = conditionObject.optString("lv");
						if (!TextUtils.isEmpty(doyen_lv)) {
							conditionList.add(doyen_lv);
						}
						String doyen_type = conditionObject.optString("doyen_type");
						if (!TextUtils.isEmpty(doyen_type)) {
							conditionList.add(doyen_type);
						}
						String sex = conditionObject.optString("sex");
						if (!TextUtils.isEmpty(sex)) {
							conditionList.add(sex);
						}
						String fans = conditionObject.optString("fans");
						if (!TextUtils.isEmpty(fans)) {
							conditionList.add(fans);
						}
						String baby_age = conditionObject.optString("baby_age");
						if (!TextUtils.isEmpty(baby_age)) {
							conditionList.add(baby_age);
						}
						JSONArray babyJsonArray = conditionObject.optJSONArray("baby_type");
						for (int j = 0; j < babyJsonArray.length(); j++) {
							String babyType = babyJsonArray.getString(j);
							conditionList.add(babyType);
						}
                        //所有数据
						String dataString = infoJSONObject.toString();
						Gson gson = new Gson();
						// Gson maps the whole info object onto the parser. The field is set before
						// the message is posted, so handler can read it.
						tryoutGoodsDetailSecondGrabParser = gson.fromJson(dataString, TryoutGoodsDetailSecondGrabParser.class);

						Message message = handler.obtainMessage();
						message.obj = tryoutGoodsDetailSecondGrabParser ;
						message.what = 0;
						Bundle bundle = new Bundle();
						bundle.putBoolean("pullToFresh", pullToFresh);
						message.setData(bundle);
						handler.sendMessage(message);
						
					} else {
						// A non-zero ret or missing data shows the server msg and ends the loading
						// view, without showing the content.
						showShortToast(msg);
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								clickScreenToReload1.setloadEnd();
								clickScreenToReload1.setVisibility(View.GONE);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A thrown exception switches the view to its failed state, and
							// tapping it calls getDatasSecondGrab(false) again through
							// setReloadClick.
							clickScreenToReload1.setloadfail();
						}
					});
				}
				

			}
		});
	}

	private void iniBanner(TryoutGoodsDetailSecondGrabParser parser) {
		// 轮播图
		ArrayList<String> goods_img = parser.goods_img;
		// The 7dp value is the left margin between indicator dots.
		int dosWidth = (int) BaseTools.dip2px(TryOutGoodsDetailSecondGrabAct.this, 7);
		final int padding = BaseTools.dip2px(this, 60);
		llPoint.removeAllViews();
		dotList = new ArrayList<ImageView>();
		imageViewList.clear();
		// With a single image the dots are hidden, since there is nothing to page through.
		if (goods_img.size() == 1) {
			llPoint.setVisibility(View.GONE);
		}

		for (int i = 0; i < goods_img.size(); i++) {
			// 构建圆点
			ImageView dot = new ImageView(TryOutGoodsDetailSecondGrabAct.this);
			LinearLayout.LayoutParams dotparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dotparams.leftMargin = dosWidth;
			dot.setLayoutParams(dotparams);
			dot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.lmall_tryout_slide_on);
			} else {
				dot.setBackgroundResource(R.drawable.lmall_tryout_slide);
			}
			dotList.add(dot);
			llPoint.addView(dot);
			// 构建商品图片
			
			final ImageView imageView = new ImageView(TryOutGoodsDetailSecondGrabAct.this);
			android.support.v4.view.ViewPager.LayoutParams imageviewParams = new android.support.v4.view.ViewPager.LayoutParams();
			imageView.setLayoutParams(imageviewParams);
			String photo_url = goods_img.get(i);
			imageLoader.displayImage(photo_url, imageView,  new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					if(arg2!=null){
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imageView.setImageBitmap(arg2);
						// Each loaded image is sized to a square whose side is the screen width
						// minus 60dp. This matches the ViewPager height set in initViews.
						int width = LocalDisplay.SCREEN_WIDTH_PIXELS - padding;
						android.support.v4.view.ViewPager.LayoutParams imageviewParams = (android.support.v4.view.ViewPager.LayoutParams) imageView.getLayoutParams();
						imageviewParams.height = width;	
						imageviewParams.width = width;
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//跳转至商品详情页面
					intentGoodsDetail();
				}
			});
			
			imageViewList.add(imageView);
		}
		

		adapter = new AdPagerAdapter(imageViewList);

		viewpager.setAdapter(adapter);
		// Starts the 5-second auto-advance. Each page change then removes and requeues message 1.
		mhandler.sendEmptyMessageDelayed(1, 5000);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			int oldPositon = 0;

			@Override
			public void onPageSelected(int position) {
				if (dotList != null || dotList.size() != 0) {
					// 通知mhandler去处理 自动滚动
					mhandler.removeMessages(1);
					mhandler.sendEmptyMessageDelayed(1, 5000);
					// 动态改变正在选中的小点的背景图片
					try {
						// Modulo keeps both indices within the dot count. oldPositon records which
						// dot to switch off. With 3 dots, moving from page 2 to page 0 turns dot 0
						// on and dot 2 off.
						if (dotList.size()>position%dotList.size()){                                //当前画出来多少图片,就把对于下标设置选中状态颜色
							dotList.get(position % dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide_on);
							dotList.get(oldPositon % dotList.size()).setBackgroundResource(R.drawable.lmall_tryout_slide);
							oldPositon = position;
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

	@Override
	protected void initViews() {
		ivShare.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		more_commitment_tv.setOnClickListener(this);
		see_goods.setOnClickListener(this);
		refresh_root.setRefreshListener(this);
		commit_btn.setOnClickListener(this);
		user_look_more_ll.setOnClickListener(this);
		//viewPager高度设为屏幕宽度减去两边的边距
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
		// The ViewPager height equals the screen width minus 60dp, which gives the square banner
		// iniBanner sizes its images to.
		layoutParams.height = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(60);

		apply_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Calls fastbuy off the UI thread and forwards status, msg and num to handler as
				// message 1. A null response or a non-zero ret ends silently, and only
				// JSONException is caught. The analytics call below runs at once, without waiting
				// for the result.
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String url = BaseDefine.host + "/trycenter-spike/fastbuy" ;
							LinkedHashMap<String, String> lkhashMap = new LinkedHashMap<String, String>();
							lkhashMap.put("id", goodsid);
							String json = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,url, lkhashMap);
							if (json == null) {
								return;
							}
							JSONObject jsonObject = new JSONObject(json);
							String ret = jsonObject.getString("ret");
							if (ret.equals("0")) {
								if (jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
									JSONObject dataObject = jsonObject.optJSONObject("data");

									String status = dataObject.optString("status");
									String msg = dataObject.optString("msg");
									String num = dataObject.optString("num");

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("msg", msg);
									map.put("num", num);
									map.put("status", status);
									//秒抢结果交给handler处理
									Message message = handler.obtainMessage();
									message.obj = map;
									message.what = 1;
									handler.sendMessage(message);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "3");
			}
		});
		
		apply_sucess_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the success page. Whether this box accepts taps is switched per status in
				// handler.
				Intent intent = new Intent(TryOutGoodsDetailSecondGrabAct.this, TryOutGoodsGetSucessSecondGrabAct.class);
				intent.putExtra("goodsId", goodsid);
				startActivity(intent);
				AnalyticsEvent.secondGrabSucessAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "4");
			}
		});

		clickScreenToReload1.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getDatasSecondGrab(false);
			}
		});
		// These views are found here rather than in bindViews, because only their clicks are
		// needed.
		findViewById(R.id.lay_tryout_second_step).setOnClickListener(this);
		findViewById(R.id.iv_tryout_seond_step).setOnClickListener(this);
		findViewById(R.id.click_more_ll).setOnClickListener(this);
		findViewById(R.id.lay_business_registration).setOnClickListener(this);
	}
	
	private void intentTryoutStep(){
		// Opens the tutorial URL in the in-app web view, and does nothing before the first load.
		if (tryoutGoodsDetailSecondGrabParser == null) return;
		String url = tryoutGoodsDetailSecondGrabParser.tutorial;
		String title = "秒抢流程";
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		AppManagerWrapper.getInstance().getAppManger().startInsideWebView(this, intent);
		AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "2");
	}
	
	
	private void intentGoodsDetail(){
		// Opens the product page URL purl in the in-app web view. Banner taps, the "click more"
		// row and see_goods all lead here.
		if (tryoutGoodsDetailSecondGrabParser == null) return;
		AnalyticsEvent.collectGoodDetailData7_0(this,"3");
		
		String purl = tryoutGoodsDetailSecondGrabParser.purl;
		Intent intent = new Intent();
		intent.putExtra("url", purl);
		intent.putExtra("title","商品详情");
		AppManagerWrapper.getInstance().getAppManger().startInsideWebView(this, intent);
	}
	
	private void intentBusinessRegistration(){
		// Opens the merchant sign-up URL in the in-app web view.
		if (tryoutGoodsDetailSecondGrabParser == null) return;
		String url = tryoutGoodsDetailSecondGrabParser.business;
		String title = "商家报名";
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		AppManagerWrapper.getInstance().getAppManger().startInsideWebView(this, intent);
	}
	
	private synchronized void openOrCollapeUserFace() {
		AnalyticsEvent.secondGrabDetailAnalyticsEventNew(TryOutGoodsDetailSecondGrabAct.this, "8");
		ValueAnimator arrowAnimator = null;
		// The direction is read before the toggle: the arrow turns 0→90 when expanding and 90→0
		// when collapsing. The adapter toggle at the end changes getCount, and so how many avatars
		// are shown.
		if (!userAdapter.getIsShowAll()) {
			arrowAnimator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", 0, 90);
			
		} else {
			arrowAnimator = ObjectAnimator.ofFloat(mBusinessLoadMore, "rotation", 90, 0);
		}

		if (arrowAnimator != null) {
			arrowAnimator.setDuration(500);
			arrowAnimator.start();
		}
		
		userAdapter.isShowAll();
	}

	@Override
	public void onRefresh(TryoutRefreshableView view) {
		// A pull refresh reloads without the loading screen and leaves the poll timer untouched.
		getDatasSecondGrab(true);
	}
	
	/**
	 * 倒计时
	 */

	@Override
	public void onCountDown(int whereToJump, long millisUntilFinished) {
		String time = BaseTools.countDownTime(millisUntilFinished);
		// A tick whose formatted time is empty is skipped entirely.
		if (TextUtils.isEmpty(time)) return;
		// Before the start, the light threshold is rechecked on every tick. With light "60", the
		// tick at 59000 ms turns the button into "马上抢".
		if (goodState == 1){// 未开始
			count_down_time.setVisibility(View.GONE);
			count_down_time_not_start_tv.setVisibility(View.VISIBLE);
			count_down_time_not_start_tv.setText(time);// 商品开始时间
			//判断当前距离是不是小于灯号的数字
			if (!BaseTools.isEmpty(light)){
				if (millisUntilFinished <= Integer.valueOf(light) * 1000 ) {
					apply_btn_rl.setVisibility(View.VISIBLE);
					apply_sucess_rl.setVisibility(View.GONE);
					apply_btn.setText("马上抢");
					apply_btn.setClickable(true);
					apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
				}
			}
		}
		// While running, only the end countdown text is updated. State 3 ignores ticks.
		if (goodState == 2){// 进行中
			count_down_time.setVisibility(View.VISIBLE);
			count_down_time_not_start_tv.setVisibility(View.GONE);
			count_down_time.setText(time);// 商品结束时间
		}
	}

	@Override
	public void onCountDownFinished(long finishedMillisUntilFinished) {
		// The state-2 check comes before the 1→2 switch, so a countdown that has just reached the
		// start is not treated as the end.
		if (goodState == 2){// 进行中
			count_down_time.setVisibility(View.GONE);
		}
		if (goodState == 1){
			//距离开始的倒计时结束,商品进入进行中,开始结束倒计时
			goodState = 2;//进行中
			// The end countdown lasts endtime minus onlinetime seconds. For example, 1000 − 400 =
			// 600 s is passed as 600000 ms. Polling starts at the same time.
			long millisInFuture = Long.parseLong(tryoutGoodsDetailSecondGrabParser.endtime) - Long.parseLong(tryoutGoodsDetailSecondGrabParser.onlinetime);
			mCountDownHandler.start(millisInFuture*1000,1000);
			timeTaskStart(tryoutGoodsDetailSecondGrabParser.timing);
		}
		
	}
	
	/**
	 * Runs on the Timer's thread and passes the request to executorService. Views are changed only
	 * inside runOnUiThread.
	 */
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			executorService.execute(new Runnable() {                

				@Override
				public void run() {
					try{
						String url = BaseDefine.host + "/trycenter-spike/getrefreshdetaildata" ;
						LinkedHashMap<String, String> lkhashMap = new LinkedHashMap<String, String>();
						lkhashMap.put("id", goodsid);
						lkhashMap.put("pageName", "TryOutGoodsDetailSecondGrabAct");
						String json = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsDetailSecondGrabAct.this,url, lkhashMap);
						// An empty response skips this round, and the timer keeps running.
						if (BaseTools.isEmpty(json)){return;}
						JSONObject jsonObject = new JSONObject(json);
						String ret = jsonObject.getString("ret");
						if (ret.equals("0") && jsonObject.has("data") && jsonObject.optJSONObject("data") != null) {
								
								JSONObject dataObject = jsonObject.optJSONObject("data");
								final String online = dataObject.optString("online");//什么状态
								final String nums = dataObject.optString("num");//剩余份数
								final String time = dataObject.optString("time");//什么状态的倒计时
								//刷新时间
								final int nowFreshTime = dataObject.optInt("timing");//刷新时间
								JSONArray jsonArray = dataObject.optJSONArray("status_msg");
								ArrayList<String> statusMsgList = new ArrayList<String>();
								for (int j = 0; j < jsonArray.length(); j++) {
									statusMsgList.add(jsonArray.optString(j));
								}
								final ArrayList<String> list = parseMessage(statusMsgList);
								final String firstString = list.get(0);// 第一个为秒抢字样
								final String secondString = list.get(1);//第二个为剩余件数字样
								//刷新成功
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										//设置倒计时
										if (online.equals("1")) {//即将开始,
											// Not started: the start countdown restarts from the
											// server time and polling stops. onCountDownFinished
											// starts polling again at the start. An empty time
											// stops polling and returns before the interval check
											// below.
											if (TextUtils.isEmpty(time)){
												timeTaskStop();
												return;//后台返回的时间为空,直接终止刷新
											}
											goodState = 1;//即将开始
											long millisInFuture = Long.parseLong(time) * 1000;
											mCountDownHandler.stop();
											mCountDownHandler.start(millisInFuture, 1000);//用新传过来的时间重新开始计时
										    timeTaskStop();
										}else if (online.equals("2")){//秒抢中
											//特惠, 剩余份
											if (nums.equals("0")) {//剩余件数为0
												remain_tv.setText("限量");
												remain_num_tv.setText(tryoutGoodsDetailSecondGrabParser.total_num+"份");
												remain_num_tv.setTextColor(SkinUtil.getColorByName("red_1"));
												
												if (list!=null&&TextUtils.isEmpty(secondString)){
													apply_btn_rl.setVisibility(View.VISIBLE);
													apply_sucess_rl.setVisibility(View.GONE);
													apply_btn.setText(firstString);
													apply_btn.setClickable(true);
													apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
												} else {//有第二行提示时显示在秒抢成功框
													apply_btn_rl.setVisibility(View.GONE);
													apply_sucess_rl.setVisibility(View.VISIBLE);   //改变秒抢成功按钮的状态
													sucess_tv0.setText(firstString);
													sucess_tv1.setText(secondString);
												}
											}else{
												remain_tv.setText("还剩");
												remain_num_tv.setText(nums+"份");
												if (list!=null&&TextUtils.isEmpty(secondString)){
													apply_btn_rl.setVisibility(View.VISIBLE);
													apply_sucess_rl.setVisibility(View.GONE);
													apply_btn.setText(firstString);
													apply_btn.setClickable(true);
													apply_btn.setBackgroundColor(SkinUtil.getColorByName("red_1"));
												} else {//有第二行提示时显示在秒抢成功框
													apply_btn_rl.setVisibility(View.GONE);
													apply_sucess_rl.setVisibility(View.VISIBLE);    //改变秒抢成功按钮的状态
													sucess_tv0.setText(firstString);
													sucess_tv1.setText(secondString);
												}
											}
										}else {//秒抢成功,秒抢失败, 等各种失败因素
											timeTaskStop();
											if (list!=null&&TextUtils.isEmpty(secondString)){
												apply_btn_rl.setVisibility(View.VISIBLE);
												apply_sucess_rl.setVisibility(View.GONE);
												apply_btn.setText(firstString);
												apply_btn.setClickable(false);
												apply_btn.setBackgroundColor(getResources().getColor(R.color.lmall_tryout_gray3));
											} else {//有第二行提示时显示在秒抢成功框
												apply_btn_rl.setVisibility(View.GONE);
												apply_sucess_rl.setVisibility(View.VISIBLE);    //改变秒抢成功按钮的状态
												sucess_tv0.setText(firstString);
												sucess_tv1.setText(secondString);
											}
										}
										// This check runs after every branch above. A positive
										// timing that differs from lastFreshTime therefore
										// reschedules through timeTaskStart even after a branch
										// stopped polling.
										if (nowFreshTime<=0){//停止刷新
											timeTaskStop();
										}else{
											if (nowFreshTime != lastFreshTime){//开始刷新
												timeTaskStart(nowFreshTime+"");
											}
										}
										
									}
								});							
						} else {//请求失败或无数据
							// A non-zero ret or missing data stops polling. A JSONException is
							// only printed, and the timer keeps running.
							timeTaskStop();
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		}
	}
	
	/**
	 * Shows the avatars of successful users, capped at 20 until expanded. Each getView inflates a
	 * fresh item of fixed height, and a tap opens that user's page by uid.
	 */
	class UserAdapter extends BaseAdapter {
		private List<TryoutGoodsDetailSecondGrabParser.Success> list = new ArrayList<TryoutGoodsDetailSecondGrabParser.Success>();
		private LayoutInflater mInflater;
		private Context mContext;
		private boolean isShowAll = false;
		
		public UserAdapter(Context mContext,List<TryoutGoodsDetailSecondGrabParser.Success> sucessList) {
			this.mContext = mContext;
			this.list = sucessList;
			this.mInflater = LayoutInflater.from(mContext);
		}
		
		public void isShowAll(){
			// Toggles the expanded state and notifies the grid, so it queries getCount again.
			isShowAll = !isShowAll;
			notifyDataSetChanged();
		}
		
		public boolean getIsShowAll(){
			return isShowAll;
		}
		
		@Override
		public int getCount() {
			
			// With 25 users it returns 20 when collapsed and 25 when expanded. With 15 users it
			// returns 15 either way.
			if (list.size()>20){
				if (isShowAll){
				  return list.size();
				}else{
				  return 20;
				}
			}else{
				return list.size();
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
			 final TryoutGoodsDetailSecondGrabParser.Success success = list.get(position);
			 convertView = mInflater.inflate(R.layout.lmall_tryout_user, null);
			 ImageView userface = (ImageView) convertView.findViewById(R.id.user_face_iv);
			 imageLoader.displayImage(success.face, userface, OptionsManager.roundedOptions);
			 
			 convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AppManagerWrapper.getInstance().getAppManger().startUserActivity(mContext, null, success.uid, -1);
					AnalyticsEvent.secondGrabDetailAnalyticsEvent(TryOutGoodsDetailSecondGrabAct.this, "1");
				}
			});
			 
			 // The row height comes from a dimension resource so every avatar cell in the grid has
			 // the same height.
			 int itemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.lmall_tryout_user_height);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			
			
			return convertView;
		}
	 }
}
