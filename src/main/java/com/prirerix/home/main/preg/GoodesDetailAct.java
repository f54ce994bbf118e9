/*
 * Shows the detail page for one goods item. The page loads the item by id from the detail endpoint
 * and parses the nested "goods_detail" string with Gson into PregGoodsDetail. From that it builds
 * the picture, the title, the content blocks, a horizontal related-topic list and two
 * recommendation rows. This activity's onStart, onFault and onSuccess callbacks share progress_ll,
 * an overlay that swallows touches while a request runs. A pop-up menu sends a remark request that
 * marks the item ready or not ready. Other screens force a reload by broadcasting
 * "refresh_goodsDetailList" with a matching goods_id. The receiver for that broadcast is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.prirerix.home.main.preg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.adapter.CommonAdapter;
import com.prirerix.home.main.adapter.ViewHolder;
import com.prirerix.home.utils.Common;
import com.prirerix.home.widget.view.MallHomePageScrollView;
import com.prirerix.home.widget.view.ScrollViewListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.base.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodesDetailAct extends BaseActivity {
	private RelativeLayout about_topic_all_rl;
	private HorizontalListView horizontalListView;
	private LinearLayout recommend_ll,mama_buy_ll;
	private LinearLayout progress_ll;
	private LayoutInflater mInflater;
	private LinearLayout content_ll;
	private MallHomePageScrollView scroll;
	private TextView more_btn,back_btn;
	private LinearLayout more_list_ll;
	private LinearLayout more_ll_01,more_ll_02,more_ll_03;
	/**
	 * Parsed result of the last successful TYPE_1 response; null until one arrives, and replaced
	 * on every reload.
	 */
	private PregGoodsDetail goodsDetail;
	/**
	 * These four lists are copied out of goodsDetail by initUiData; topicList is also indexed by
	 * position in the topic click handler.
	 */
	private ArrayList<PregGoodsDetailContent> contendList;
	private ArrayList<PregGoodsDeatilTopic> topicList;
	private ArrayList<Recommend> recommendList;
	private ArrayList<Recommend> mamaRecommendList;

	private ImageView goods_iv;
	private TextView goods_title_tv;

	private LinearLayout recommend_all_ll;

	private LinearLayout mama_buy_all_ll;

	private LinearLayout recommend_title_ll;

	private LinearLayout mama_buy_title_ll;
	//请求类型 :: 商品详情
	private static final int TYPE_1 = 1;
	private static final int TYPE_11 = 11;
	//请求类型 :: 添加到物品箱
	private static final int TYPE_3 = 3;
	/**
	 * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private RefreshGoodsDetailList mReceiver01;
	private RelativeLayout see_more_rl;
	/**
	 * Used when the starting intent has no goods_id extra; also the id that refresh broadcasts are
	 * compared against.
	 */
	private String goods_id = "1";//默认1
	private ImageView back_to_top_iv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		
		//初始化界面控件
		initView();
		
		// The action string must match the one sent by sengRefreshGoodDetailReceiver and checked
		// in RefreshGoodsDetailList.
		IntentFilter mFilter01 = new IntentFilter("refresh_goodsDetailList");
        mReceiver01 = new RefreshGoodsDetailList();
        this.registerReceiver(mReceiver01, mFilter01);
		
		// Assigned before getDatas is called, because initUiData inflates every content and ad row
		// through mInflater.
		mInflater = LayoutInflater.from(this);
		
		if(getIntent().hasExtra("goods_id")){
			goods_id = getIntent().getStringExtra("goods_id");
		}
		
		//获取数据
		getDatas(goods_id);
	}
	
	/**
	 * Binds the views and routes their clicks to this activity's onClick. Also shows back-to-top
	 * only past one screen of scrolling, and makes the loading overlay eat touches.
	 */
	private void initView() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		
		about_topic_all_rl = (RelativeLayout) findViewById(R.id.about_topic_all_rl);
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		recommend_ll = (LinearLayout) findViewById(R.id.recommend_ll);
		mama_buy_ll = (LinearLayout) findViewById(R.id.mama_buy_ll);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		more_btn = (TextView) findViewById(R.id.more_btn);
		back_btn = (TextView) findViewById(R.id.back_btn);
		more_list_ll = (LinearLayout) findViewById(R.id.more_list_ll);
		more_ll_01 = (LinearLayout) findViewById(R.id.more_ll_01);
		more_ll_02 = (LinearLayout) findViewById(R.id.more_ll_02);
		more_ll_03 = (LinearLayout) findViewById(R.id.more_ll_03);
		recommend_all_ll = (LinearLayout) findViewById(R.id.recommend_all_ll);
		recommend_title_ll = (LinearLayout) findViewById(R.id.recommend_title_ll);
		mama_buy_all_ll = (LinearLayout) findViewById(R.id.mama_buy_all_ll);
		mama_buy_title_ll = (LinearLayout) findViewById(R.id.mama_buy_title_ll);
		see_more_rl = (RelativeLayout) findViewById(R.id.see_more_rl);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
		goods_iv = (ImageView) findViewById(R.id.goods_iv);
		goods_title_tv = (TextView) findViewById(R.id.goods_title_tv);
		back_to_top_iv = (ImageView)findViewById(R.id.back_to_top_iv);
		scroll = (MallHomePageScrollView) findViewById(R.id.scroll);
		
		more_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		more_ll_01.setOnClickListener(this);
		more_ll_02.setOnClickListener(this);
		more_ll_03.setOnClickListener(this);
		back_to_top_iv.setOnClickListener(this);
		see_more_rl.setOnClickListener(this);
		about_topic_all_rl.setOnClickListener(this);
		
		scroll.setScrollViewListener(new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(MallHomePageScrollView scrollView,
					int x, int y, int oldx, int oldy) {
				// Example: with a 1920 px screen height, scrolling to y=2000 shows the button, and
				// scrolling back to y=1500 hides it again.
				if (y > LocalDisplay.SCREEN_HEIGHT_PIXELS) {
					back_to_top_iv.setVisibility(View.VISIBLE);
				}else{
					back_to_top_iv.setVisibility(View.GONE);
				}
			}
		});
		
		//加载中拦截触摸事件
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Consuming every touch keeps controls under the overlay from reacting while a
				// request is in flight.
				return true;
			}
		});
	}


	/**广播更新数据*/
    class RefreshGoodsDetailList extends BroadcastReceiver{
    	
        /**
         * Reloads only when the broadcast's goods_id equals the one on screen. Broadcasts for
         * other items are ignored, and a missing extra compares as unequal, so it is ignored too.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("refresh_goodsDetailList")){
            	
				//获取数据
				Logcat.dLog("goods_id = " + goods_id);
				Logcat.dLog("data = " + intent.getStringExtra("goods_id"));
				
            	if(goods_id.equals(intent.getStringExtra("goods_id"))){
            		getDatas(goods_id);
            	}
            }
            
        }
    }
    

	@Override
	protected void onDestroy() {
		
		// Pairs with the registerReceiver call in onCreate, which is where mReceiver01 is
		// assigned.
		if (null != mReceiver01) {
			this.unregisterReceiver(mReceiver01);
		}
		
		super.onDestroy();
	}

	protected int statusBarHeight;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_btn) {//返回按钮
			finish();
		} else if (id == R.id.more_btn) {//更多点击列表
			// The more button toggles the pop-up menu between shown and hidden.
			if(more_list_ll.getVisibility() == View.GONE){
				more_list_ll.setVisibility(View.VISIBLE);
			}else{
				more_list_ll.setVisibility(View.GONE);
			}
		} else if (id == R.id.more_ll_01) {//更多点击物品箱列表
			
			Intent intent = new Intent();
			// is_ready is forwarded only when it is non-null and non-empty; umFlag "2" is always
			// sent to GoodsListAct.
			if(goodsDetail.getIs_ready() != null && !goodsDetail.getIs_ready().equals("")){
				intent.putExtra("is_ready", goodsDetail.getIs_ready());
			}
			intent.setClass(GoodesDetailAct.this, GoodsListAct.class);
			intent.putExtra("umFlag", "2");
			startActivity(intent);
			
			more_list_ll.setVisibility(View.GONE);
		} else if (id == R.id.more_ll_02) {//所有添加到物品箱
			// "1" marks the item ready and "0" not ready, sent as the remark request's is_ready
			// parameter; the reply is handled in the TYPE_3 branch of onSuccess.
			remark(goods_id,"1");
		} else if (id == R.id.more_ll_03) {//未准备添加到物品箱
			remark(goods_id,"0");
		} else if (id == R.id.back_to_top_iv) {
			scroll.scrollTo(0, 0);
			// Hidden at once instead of waiting for onScrollChanged to see y back under a screen
			// height.
			back_to_top_iv.setVisibility(View.GONE);
		} else if (id == R.id.see_more_rl) {
			//【推荐】统计点击数据
			report("902065");
			// This entry only records a statistics report and an analytics event; no navigation
			// happens.
			MobclickAgent.onEvent(GoodesDetailAct.this, "YQ10071",new HashMap<String, String>());
		}
	}

	
	/**获取详细接口*/
	private void getDatas(String goods_id2) {
		
		// Sent with type TYPE_1, so onStart shows the overlay and the reply lands in the TYPE_1
		// branch of onSuccess, which calls initUiData.
		String url = PregDefine.host + "/preg/goodsstock/detail";
		
		LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
		
		requestParams.put("goods_id", goods_id2);
		
		LmbRequestRunabel req = new LmbRequestRunabel(GoodesDetailAct.this, TYPE_1, url, TYPE_1, requestParams, GoodesDetailAct.this);
		requestData(req);
	}
	
	private void remark(String goods_id2,String is_ready2) {
		
		String url = PregDefine.host + "/preg/goodsstock/remark";
		
		LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();
		
		requestParams.put("is_ready", is_ready2);
		requestParams.put("goods_id", goods_id2);
		
		// TYPE_3 routes the reply to the branch of onSuccess that hides the add options and marks
		// the item stored.
		LmbRequestRunabel req = new LmbRequestRunabel(GoodesDetailAct.this, TYPE_3, url, requestParams, GoodesDetailAct.this);
		requestData(req);
	}

	
	/**
	 * Rebuilds every section from goodsDetail after each successful TYPE_1 parse, including
	 * reloads triggered by broadcast. The removeAllViews calls on the three row containers stop a
	 * reload from appending duplicate rows.
	 */
	private void initUiData() {
		topicList = goodsDetail.getTopic_list();
		recommendList = goodsDetail.getRecommend_list();
		mamaRecommendList = goodsDetail.getLmbuy_list();
		contendList = goodsDetail.getContent_list();
		
		//初始化是否已经添加到物品箱
		if(goodsDetail.getHas_stored().equals("0")){
			// A has_stored value of "0" shows both add-to-box options; any other value hides them.
			more_ll_02.setVisibility(View.VISIBLE);
			more_ll_03.setVisibility(View.VISIBLE);
		}else{
			more_ll_02.setVisibility(View.GONE);
			more_ll_03.setVisibility(View.GONE);
		}
		
		imageLoader.displayImage(goodsDetail.getGoods_picture(), goods_iv);
		goods_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RelativeLayout.LayoutParams linearParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		linearParams2.height = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.SCREEN_HEIGHT_PIXELS;
		
		goods_iv.setLayoutParams(linearParams2);
		goods_title_tv.setText(goodsDetail.getGoods_title());
		
		// Cleared first so a reload replaces the content blocks instead of appending a second
		// copy.
		content_ll.removeAllViews();
		for (int i = 0; i < contendList.size(); i++) {
			View view = mInflater.inflate(R.layout.preg_goods_detail_content_item, null);
			TextView descriptonView = (TextView)view.findViewById(R.id.descripton_tv);
			
			TextView titleTv = (TextView)view.findViewById(R.id.title_tv);
			
			titleTv.setText(contendList.get(i).getTitle());
			
			// Content is parsed as HTML, so markup in the server text is rendered instead of shown
			// literally.
			descriptonView.setText(Html.fromHtml(contendList.get(i).getContent()));
			content_ll.addView(view);
		}
		
		if (topicList != null && topicList.size() > 0) {
			// The adapter is set only when topics exist; an empty or null list hides the whole
			// related-topic area instead.
			horizontalListView.setAdapter(new CommonAdapter<PregGoodsDeatilTopic>(GoodesDetailAct.this, topicList, R.layout.goods_detail_about_topic_item) {
				
				@Override
				public void convert(ViewHolder helper, PregGoodsDeatilTopic topic) {
					ImageView iv = (ImageView) helper.getView(R.id.iv);
					TextView title = (TextView) helper.getView(R.id.tv_title); 
					TextView tv_attention = (TextView) helper.getView(R.id.tv_attention);
					
					imageLoader.displayImage(topic.getPicture(), iv);
					title.setText(topic.getTitle());
					tv_attention.setText(topic.getComments() + "人关注");
				}
			});
			
			horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					PregGoodsDeatilTopic topic = topicList.get(position);
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(GoodesDetailAct.this, topic.getId(), 21);
					
					//【相关话题】相关话题cell统计数据
					try {
						// Analytics and report errors are swallowed here, after navigation has
						// already started.
						HashMap<String, String> paramMap = new HashMap<String, String>();
						MobclickAgent.onEvent(GoodesDetailAct.this, "YQ10068",paramMap);
						report("902063");
					} catch (Exception e) {
						
					}
					
				}
			});
		}else{
			about_topic_all_rl.setVisibility(View.GONE);
		}
		
		if(recommendList != null && recommendList.size() > 0){
			
			// Cleared before refilling, so repeated loads don't stack rows.
			recommend_ll.removeAllViews();
			
			for (int i = 0; i < recommendList.size(); i++) {
				LinearLayout item = (LinearLayout)mInflater.inflate(R.layout.goods_ad_item, null);
				
				ImageView goods_ad_item_iv = (ImageView)item.findViewById(R.id.goods_ad_item_iv);
				
				TextView goods_ad_item_tv = (TextView)item.findViewById(R.id.goods_ad_item_tv);
				goods_ad_item_tv.setText(recommendList.get(i).getTitle());
				
				imageLoader.displayImage(recommendList.get(i).getSurface_pic(), goods_ad_item_iv);
				recommend_ll.addView(item);
				
				// Copied into final locals per item, so each row's listener jumps to its own
				// item's target through Common.JumpFromAD.
				final String typeId = recommendList.get(i).getTypeid();
				final String typeValue = recommendList.get(i).getTypevalue();
				
				// The row index is stored as the tag and reported as the analytics value on click;
				// for example, the third row reports 2.
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle =new Bundle();
						bundle.putString("typeId", typeId);
						bundle.putString("typeValue", typeValue);
						Common.JumpFromAD(GoodesDetailAct.this, bundle);
						
						try {
							HashMap hash = new HashMap();
							hash.put("tothzctj", v.getTag());
							MobclickAgent.onEvent(GoodesDetailAct.this, "YQ10069", hash);
							report("902061");
						} catch (Exception e) {
							
						}
					}
				});
			}
			
		}else{
			recommend_all_ll.setVisibility(View.GONE);
		}
		
		// Same pattern as the recommended row, with its own container, analytics key and report
		// code.
		if(mamaRecommendList != null && mamaRecommendList.size() > 0){
			mama_buy_ll.removeAllViews();
			for (int i = 0; i < mamaRecommendList.size(); i++) {
				LinearLayout item = (LinearLayout)mInflater.inflate(R.layout.goods_ad_item, null);
				
				ImageView goods_ad_item_iv = (ImageView)item.findViewById(R.id.goods_ad_item_iv);
				
				TextView goods_ad_item_tv = (TextView)item.findViewById(R.id.goods_ad_item_tv);
				goods_ad_item_tv.setText(mamaRecommendList.get(i).getTitle());
				
				imageLoader.displayImage(mamaRecommendList.get(i).getSurface_pic(), goods_ad_item_iv);
				
				mama_buy_ll.addView(item);
				
				final String typeId = mamaRecommendList.get(i).getTypeid();
				final String typeValue = mamaRecommendList.get(i).getTypevalue();
				
				item.setTag(i);
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle =new Bundle();
						bundle.putString("typeId", typeId);
						bundle.putString("typeValue", typeValue);
						Common.JumpFromAD(GoodesDetailAct.this, bundle);
						
						try {
							HashMap hash = new HashMap();
							hash.put("tothmmdzm", v.getTag());
							MobclickAgent.onEvent(GoodesDetailAct.this, "YQ10070", hash);
							report("902062");
						} catch (Exception e) {
							
						}
						
					}
				});
			}
		}else{
			mama_buy_all_ll.setVisibility(View.GONE);
		}
		
		// The see-more entry is hidden only when both recommendation lists are null or empty.
		if((mamaRecommendList == null || mamaRecommendList.size() == 0) && (recommendList == null || recommendList.size() == 0)){
			see_more_rl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart(int type) {
		
		// Every request started with this activity as its callback shows the blocking overlay.
		progress_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFault(int type, String msg, String status) {

		// A failure only hides the overlay; nothing is shown to the user for these request types.
		progress_ll.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(int type, String status, Map<String, String> header,
			String data) {
		progress_ll.setVisibility(View.GONE);
		// The scroll view is made visible on any success, including a TYPE_3 reply.
		scroll.setVisibility(View.VISIBLE);
		if (TYPE_1 == type) {
			try{
				JSONObject jsonObject = new JSONObject(data);
				
				// goods_detail is read as a JSON string and handed to Gson; if that parse yields
				// null, the current page stays as it is.
				if (jsonObject.has("data") && jsonObject.optString("data") != null){
					JSONObject jsonObject2 = jsonObject.optJSONObject("data");
					String detail = jsonObject2.optString("goods_detail");
					
					Gson gson = new Gson();
					goodsDetail = gson.fromJson(detail, PregGoodsDetail.class);
					if(goodsDetail != null){
						initUiData();
					}
				}
				
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(TYPE_3 == type){
			try {
				JSONObject jsonObject = new JSONObject(data);
				
				String ret = jsonObject.optString("ret");
				String msg = jsonObject.optString("msg");
				
				// ret "0" is success. A non-empty my_manifest_count is taken as confirmation and
				// hides the add options and the menu. It also sets has_stored to "1" so the cached
				// detail agrees with the screen.
				if (ret.equals("0")) {
					if (jsonObject.has("data")) {
						JSONObject jsonObject2 = jsonObject.optJSONObject("data");
						
						String my_manifest_count = jsonObject2.optString("my_manifest_count");
						String is_ready_num = jsonObject2.optString("is_ready_num");
						String no_ready_num = jsonObject2.optString("no_ready_num");
						if(!my_manifest_count.equals("")){
							
							more_ll_02.setVisibility(View.GONE);
							more_ll_03.setVisibility(View.GONE);
							more_list_ll.setVisibility(View.GONE);
							
							goodsDetail.setHas_stored("1");
						}
						
					}
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
	}
	
	 /**
		 * 用于发送广播数据供其他地方刷新
		 * @param context
		 * @param goods_id
		 */
		public static void sengRefreshGoodDetailReceiver(Context context,String goods_id){
			// Every registered detail page whose goods_id matches the extra reloads itself.
			context.sendBroadcast(new Intent("refresh_goodsDetailList").putExtra("goods_id", goods_id));
			
		}
		
		/**
		 * 统计上报
		 * @param log_Type
		 */
		private void report(final String log_Type){
			// Posts log_type to the statistics endpoint on executorService with its own callback,
			// so the reply never reaches this activity's onSuccess despite the TYPE_1 argument. It
			// still shows and hides the shared overlay, and toasts the server msg when ret is not
			// "0".
			LinkedHashMap<String, String> requestMaps = new LinkedHashMap<String, String>();
			requestMaps.put("log_type", log_Type);
			String url = PregDefine.host + "/preg/statistics/report";
			LmbRequestRunabel thread = new LmbRequestRunabel(GoodesDetailAct.this, TYPE_1, url,requestMaps, new LmbRequestCallBack() {
				
				@Override
				public void onSuccess(int type, String status,
						Map<String, String> header, String data) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						String ret = jsonObject.optString("ret");
						String msg = jsonObject.optString("msg");
						if (!"0".equals(ret)) {
							showShortToast(msg);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Placed in finally so the overlay goes away even when the reply fails to
						// parse.
						progress_ll.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onStart(int type) {
					progress_ll.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFault(int type, String msg, String status) {
					showShortToast(R.string.request_failed);
					progress_ll.setVisibility(View.GONE);
				}
			});
			
			executorService.execute(thread);
		}

}
