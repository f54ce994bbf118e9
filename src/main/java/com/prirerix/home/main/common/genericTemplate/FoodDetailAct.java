/*
 * Shows the detail page for one food. It fetches the food by the id passed in the "fid" extra and
 * parses the reply into a FoodDetail. A Handler message then rebuilds each section of the page
 * from that object. Request callbacks fill the shared fields foodDetail and expCount before they
 * post message 0, so the handler renders from the latest reply. Users can post an eating
 * experience, like or unlike listed experiences, and open recipe or experience lists. A successful
 * post may send the "refresh_food_detail" broadcast, and the inner receiver answers it by fetching
 * the detail again.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.FoodDetail;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.utils.EmojiLoadTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 食物详情
 */
public class FoodDetailAct extends BaseActivity {
	/**
	 * Request type codes passed to the request runnable for the like and cancel-like calls; the
	 * callbacks here ignore the code they get back.
	 */
	private static final int HTTP_TYPE_LIKE = 1;
	private static final int HTTP_TYPE_UNLIKE = 2;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only lives as long as the
	 * activity.
	 */
	private RefreshFoodDetail receiver;
	/**
	 * Stays the empty string when the launching intent has no "fid" extra, and that empty id is
	 * then sent as the "id" parameter.
	 */
	String fid = "";
	/**
	 * Replaced whole on each successful detail reply; the handler and addExperience read it, so it
	 * is null until the first reply has been parsed.
	 */
	private FoodDetail foodDetail;
	private LayoutInflater mInflater;
	private ImageView img_iv;
	private LinearLayout desc_content_ll;
	private LinearLayout eating_experience_content_ll;
	private Button more_dot_btn;
	private RelativeLayout about_recipes_rl;
	private LinearLayout about_recipes_content_ll;
	private Button more_recipes_dot_btn;
	private Button send_btn;
	// 评论
	private RelativeLayout send_rl;//发布评论
	private TextView hint_tv;
	private EditText content_et;
	/**
	 * Raw "exp_count" string from the last detail reply; the experience header only shows a count
	 * when it is non-empty.
	 */
	private String expCount;
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	private TextView eating_experience_title_txt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_detail_act);
		AndroidBug5497Workaround.assistActivity(this);
		initView();
		mInflater = LayoutInflater.from(this);
		// initView must run before this point, because the request started just below reaches
		// error_page_ll and progress_ll from its callbacks.
		if (getIntent().hasExtra("fid")) {
			fid = getIntent().getStringExtra("fid");
		}
		// The fetch starts before the receiver is registered, so a refresh broadcast can only
		// trigger later fetches, not this first one.
		getFoodDetail();
		receiver = new RefreshFoodDetail();
		IntentFilter filter = new IntentFilter();
		filter.addAction("refresh_food_detail");
		registerReceiver(receiver, filter);
	}

	/**
	 * Created in a field initializer, so it binds to the looper of the thread that builds the
	 * activity, which is the main thread; request callbacks post here so that all view rebuilding
	 * runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is ever sent, and only after foodDetail has been assigned in
			// getFoodDetail.
			if (msg.what == 0) {
				error_page_ll.hideErrorPage();
				send_rl.setVisibility(View.VISIBLE);
				getTitleHeaderBar().setTitle(foodDetail.getFname());
				// 显示详情的item
				// 填充图片
				if (!"".equals(foodDetail.getPicture()) && foodDetail.getPicture().length() > 0) {
					imageLoader.displayImage(foodDetail.getPicture(), img_iv, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {
								int imgHeight = loadedImage.getHeight();
								int imgWidth = loadedImage.getWidth();
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img_iv.getLayoutParams(); // 取图片控件当前的布局参数
								// Scales the image to the content width (screen width minus 24 dp)
								// while keeping its aspect ratio. For example, on a 1080 px wide
								// screen at density 3, 24 dp is 72 px, so a 600x400 image gives
								// 1008 * 400 / 600 = 672 px of height.
								float getHeight = ((LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(24)) * imgHeight) / imgWidth;
								linearParams.height = (int) getHeight;// 按图片宽高比设置控件高度
								// The bitmap is set as the background, not as the image source, so
								// it stretches to the height set on the layout params above.
								img_iv.setBackgroundDrawable(new BitmapDrawable(loadedImage));
							}
						}
					});
				}

				// Each section is cleared before it is filled, so a refetch after the refresh
				// broadcast replaces rows instead of adding duplicates.
				desc_content_ll.removeAllViews();

				// Exactly four fixed rows: pregnancy, postpartum confinement, breastfeeding and
				// baby. Each row pairs a question title with the matching "case" text and verdict
				// code.
				for (int i = 0; i < 4; i++) {
					View convertView = mInflater.inflate(R.layout.food_detail_content_item, null);

					TextView title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
					TextView item_eat_hint_tv = (TextView) convertView.findViewById(R.id.item_eat_hint_tv);
					ImageView eat_iv = (ImageView) convertView.findViewById(R.id.eat_iv);
					TextView content_tv = (TextView) convertView.findViewById(R.id.item_content_tv);

					switch (i) {
					case 0:
						title_tv.setText("孕妇能吃" + foodDetail.getFname() + "吗？");
						content_tv.setText(foodDetail.getPreg_case());
						setContent(foodDetail.getPregid(), item_eat_hint_tv, eat_iv);
						break;
					case 1:
						title_tv.setText("坐月子能吃" + foodDetail.getFname() + "吗？");
						content_tv.setText(foodDetail.getYue_case());
						setContent(foodDetail.getYueid(), item_eat_hint_tv, eat_iv);
						break;
					case 2:
						title_tv.setText("哺乳期能吃" + foodDetail.getFname() + "吗？");
						content_tv.setText(foodDetail.getLactation_case());
						setContent(foodDetail.getLactationid(), item_eat_hint_tv, eat_iv);
						break;
					case 3:
						title_tv.setText("婴儿能吃" + foodDetail.getFname() + "吗？");
						content_tv.setText(foodDetail.getBb_case());
						setContent(foodDetail.getBbid(), item_eat_hint_tv, eat_iv);
						break;
					}

					desc_content_ll.addView(convertView);

				}

				// 显示 经验的item
				if (foodDetail.getRecommend().size() > 0) {
					// The experience list is rebuilt from foodDetail.getRecommend(), while the
					// count in the header comes from expCount, so the two can differ.
					if(!TextUtils.isEmpty(expCount)){
						eating_experience_title_txt.setText("饮食经验("+expCount+"条)");
					}
					eating_experience_content_ll.removeAllViews();
					more_dot_btn.setClickable(true);
					for (int i = 0; i < foodDetail.getRecommend().size(); i++) {
						View convertView = mInflater.inflate(R.layout.preg_experience_list_item, null);

						TextView nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
						TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
						TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
						TextView zan_num_tv = (TextView) convertView.findViewById(R.id.zan_num_tv);
						ImageView face_iv = (ImageView) convertView.findViewById(R.id.face_iv);
						ImageView zan_iv = (ImageView) convertView.findViewById(R.id.zan_iv);
						ImageView auth_iv = (ImageView) convertView.findViewById(R.id.auth_iv);
						View slip_view = convertView.findViewById(R.id.slip_view);

						nickname_tv.setText(foodDetail.getRecommend().get(i).get("nickname"));
						EmojiLoadTools.getInstance(FoodDetailAct.this).setEmojiTextView(title_tv, foodDetail.getRecommend().get(i).get("content"));
						time_tv.setText(foodDetail.getRecommend().get(i).get("dateline"));
						
						// An empty like_num leaves the counter text at its layout value, and
						// likeExperience and unlikeExperience then skip updating it.
						String like_num = foodDetail.getRecommend().get(i).get("like_num");
						
						if(!TextUtils.isEmpty(like_num)){
							zan_num_tv.setText(like_num);
						}
						// The server flag is stored as the string "1" when liked; any other value
						// keeps the layout's default unliked look and leaves the state tag unset.
						if("1".equals(foodDetail.getRecommend().get(i).get("is_like"))){
							zan_num_tv.setTextColor(Color.parseColor("#fe983d"));
							zan_iv.setBackgroundResource(R.drawable.zan_ok);
							zan_iv.setTag(R.id.zan_iv, "1");
						}
						// The row's data lives in three tags: the untagged slot holds
						// experience_id, R.id.zan_iv holds the like state, and R.id.zan_num_tv
						// holds the counter view. The click handler and the like/unlike callbacks
						// read them back.
						zan_iv.setTag(foodDetail.getRecommend().get(i).get("experience_id"));
						zan_iv.setTag(R.id.zan_num_tv, zan_num_tv);
						zan_iv.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								String experience_id = (String) v.getTag();
								String zan_state = (String) v.getTag(R.id.zan_iv);
								if(!TextUtils.isEmpty(experience_id)){
									// State "1" means liked, so a click unlikes. Any other state,
									// including the "2" written after an unlike, or no tag at all,
									// sends a like.
									if("1".equals(zan_state)){
										unlikeExperience(v,experience_id);
									}else{
										likeExperience(v,experience_id);
									}
								}
								
							}

							
						});

						String face = foodDetail.getRecommend().get(i).get("face");
						// An empty face URL falls back to the bundled round default head.
						if (!"".equals(face) && face.length() > 0) {
							imageLoader.displayImage(foodDetail.getRecommend().get(i).get("face"), face_iv, PregImageOption.roundedBlueOptions);
						}else{
							face_iv.setImageResource(R.drawable.default_user_head_round);
						}
						
						PregHomeTools.setAuthBackground(auth_iv, foodDetail.getRecommend().get(i).get("localauth"));
						
						
						// Captured as a final local so that each row's click listener opens its
						// own author's profile.
						final String uid = foodDetail.getRecommend().get(i).get("uid");
						face_iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								IPregManager.launcher().startUserAct(FoodDetailAct.this, uid);
							}
						});
						// The divider under the last experience row is hidden, not removed, so the
						// row keeps its height.
						if (i == foodDetail.getRecommend().size() - 1)
							slip_view.setVisibility(View.INVISIBLE);
						eating_experience_content_ll.addView(convertView);
					}

				} else {
					// 没有经验时显示分享提示，点击切换输入法
					eating_experience_content_ll.removeAllViews();
					// With no experiences, the "more" button is hidden and made unclickable.
					// addExperience makes it visible and clickable again after a successful post.
					more_dot_btn.setVisibility(View.GONE);
					more_dot_btn.setClickable(false);
					eating_experience_title_txt.setText("饮食经验");
					TextView tv = new TextView(FoodDetailAct.this);
					tv.setText("分享您这方面的经验给孕期姐妹吧");
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tv.setLayoutParams(linearParams);
					tv.setPadding(0, LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(20));
					tv.setTextColor(getResources().getColor(R.color.text_color_mid));
					tv.setTextSize(16f);
					tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					// Tapping the prompt toggles the soft keyboard so the user can start typing
					// into the fixed send bar.
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						}
					});
					eating_experience_content_ll.addView(tv);
				}
				// 显示食谱
				if (foodDetail.getCookbook().size() > 0) {
					about_recipes_rl.setVisibility(View.VISIBLE);
					about_recipes_content_ll.removeAllViews();
					for (int i = 0; i < foodDetail.getCookbook().size(); i++) {
						View convertView = mInflater.inflate(R.layout.food_detail_recommend_recipes, null);

						// This local img_iv hides the field of the same name inside the loop, so
						// the tile's own image view is sized here, not the food picture.
						ImageView img_iv = (ImageView) convertView.findViewById(R.id.img_iv);
						TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);
						RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) img_iv.getLayoutParams(); // 取图片控件当前的布局参数
						int getHeight = 0;
						// Three square tiles fit in a row: the screen width, minus 48 dp for
						// margins, divided by three. On a 1080 px screen at density 3, 48 dp is
						// 144 px, so each tile is (1080 - 144) / 3 = 312 px square with a 12 dp
						// left and top margin.
						getHeight = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(48)) / 3;
						linearParams.height = getHeight;// 一行三张，宽高相等
						linearParams.width = getHeight;
						linearParams.leftMargin = linearParams.topMargin = LocalDisplay.dp2px(12);

						String thumb = foodDetail.getCookbook().get(i).get("thumb");
						if (!"".equals(thumb) && thumb.length() > 0) {
							imageLoader.displayImage(thumb, img_iv);
						}

						name_tv.setText(foodDetail.getCookbook().get(i).get("title"));
						// The recipe id is stored under "cid" in getFoodDetail and is passed on as
						// the "id" extra of RecipesDetailAct.
						final String rid = foodDetail.getCookbook().get(i).get("cid");
						
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//由菜跳转
								HashMap<String, String> map = PregHomeTools.getUserInfoForUM(FoodDetailAct.this);
								map.remove("login");
								map.remove("nick");
								map.remove("head");
								map.remove("city");
								map.remove("follow");
								map.remove("fans");
								map.put("toDish", "4");
								MobclickAgent.onEvent(FoodDetailAct.this, "YQ10022",map);
								
								Intent mIntent = new Intent();
								mIntent.setClass(FoodDetailAct.this, RecipesDetailAct.class);
								mIntent.putExtra("id", rid);
								startActivity(mIntent);
							}
							
						});
						about_recipes_content_ll.addView(convertView);

					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == send_btn) {
			//发布饮食经验
			String content = content_et.getText().toString();
			// Only an empty field is rejected; whitespace-only text is still posted.
			if (content.length() < 1 || "".equals(content)) {
				showShortToast("请输入内容");
			} else {
				addExperience(fid, content);
			}
		} else if (v == more_recipes_dot_btn) {
			Intent mIntent = new Intent();
			mIntent.putExtra("flag", "recipes");
			mIntent.setClass(FoodDetailAct.this, EatWhatAct.class);
			startActivity(mIntent);
		}else if(v == more_dot_btn){
			//更多经验
			HashMap<String, String> map = PregHomeTools.getUserInfoForUM(FoodDetailAct.this);
			map.remove("login");
			map.remove("nick");
			map.remove("head");
			map.remove("city");
			map.put("FoodID",fid);
			map.put("toYSJY", "1");
			MobclickAgent.onEvent(FoodDetailAct.this, "YQ10020",map);
			
			Intent mIntent = new Intent();
			mIntent.putExtra("fid", fid);
			mIntent.setClass(FoodDetailAct.this, FoodExperienceListAct.class);
			startActivity(mIntent);
			
		}

	}

	// 获取食物详情
	private void getFoodDetail() {
		LinkedHashMap<String, String> valuepairs = new LinkedHashMap<String, String>();

		valuepairs.put("id", fid);
		// POSTs the food id through the inherited executor. onStart hides any error page and shows
		// the progress view, which finally or onFault hide again.
		executorService.execute(new LmbRequestRunabel(FoodDetailAct.this, 1, PregDefine.host + "/preg/food/detail", 1, valuepairs, new LmbRequestCallBack() {
			@Override
			public void onStart(int what) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int what, String url, Map<String, String> headers, String returnString) {
				try {
					JSONObject jsonObject = new JSONObject(returnString);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					// Only ret "0" counts as success; any other value shows the server's msg as a
					// toast and leaves the page as it was.
					if ("0".equals(ret)) {
						JSONObject jsonData = jsonObject.optJSONObject("data");
						// A missing "data", "food", "recommend" or "cookbook" value makes the
						// optJSON calls return null. The dereference that follows then throws
						// inside the try, so nothing is rendered and only the progress view is
						// hidden.
						JSONObject foodJson = jsonData.optJSONObject("food");
						String id = foodJson.optString("id");
						String fname = foodJson.optString("name");
						String same = foodJson.optString("same");
						String catid = foodJson.optString("catid");
						String picture = foodJson.optString("picture");
						String pregid = foodJson.optString("pregid");
						String preg_case = foodJson.optString("preg_case");
						String yueid = foodJson.optString("yueid");
						String yue_case = foodJson.optString("yue_case");
						String lactationid = foodJson.optString("lactationid");
						String lactation_case = foodJson.optString("lactation_case");
						String bbid = foodJson.optString("bbid");
						String bb_case = foodJson.optString("bb_case");
						String recipeids = foodJson.optString("recipeids");
						String dateline = foodJson.optString("dateline");
						
						// Written before message 0 is posted, so the handler reads the count that
						// belongs to this reply.
						expCount = foodJson.optString("exp_count");
						// 经验
						JSONArray recommend = jsonData.optJSONArray("recommend");
						ArrayList<HashMap<String, String>> recommendList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < recommend.length(); i++) {
							JSONObject tempJson = recommend.optJSONObject(i);
							String experience_id = tempJson.optString("experience_id");
							String uid = tempJson.optString("uid");
							String content = tempJson.optString("content");
							String getdateline = tempJson.optString("dateline");
							String nickname = tempJson.optString("nickname");
							String face = tempJson.optString("face");
							String localauth = tempJson.optString("localauth");
							String like_num = tempJson.optString("like_num");
							// optInt turns a missing or non-numeric "is_like" into 0, so the
							// stored flag is "0" unless the server sends 1.
							String is_like = tempJson.optInt("is_like")+"";
							HashMap<String, String> temp = new HashMap<String, String>();
							temp.put("experience_id", experience_id);
							temp.put("uid", uid);
							temp.put("content", content);
							temp.put("dateline", getdateline);
							temp.put("nickname", nickname);
							temp.put("face", face);
							temp.put("localauth", localauth);
							temp.put("is_like", is_like);
							temp.put("like_num", like_num);
							recommendList.add(temp);
						}
						// 食谱
						JSONArray cookbook = jsonData.optJSONArray("cookbook");
						ArrayList<HashMap<String, String>> cookbookList = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < cookbook.length(); i++) {
							JSONObject tempJson = cookbook.optJSONObject(i);
							// The recipe's "id" is renamed to "cid" in the map; the handler reads
							// it under that key.
							String cid = tempJson.optString("id");
							String title = tempJson.optString("title");
							String thumb = tempJson.optString("thumb");
							String shortdesc = tempJson.optString("shortdesc");
							String days = tempJson.optString("days");
							String week = tempJson.optString("week");
							HashMap<String, String> temp = new HashMap<String, String>();
							temp.put("cid", cid);
							temp.put("title", title);
							temp.put("thumb", thumb);
							temp.put("shortdesc", shortdesc);
							temp.put("days", days);
							temp.put("week", week);
							cookbookList.add(temp);
						}
						// foodDetail is assigned before the message is sent, so the handler never
						// sees an earlier object for this reply.
						foodDetail = new FoodDetail(id, fname, same, catid, picture, pregid, preg_case, yueid, yue_case, lactationid, lactation_case, bbid, bb_case, recipeids, dateline, recommendList, cookbookList);
						Message msg1 = handler.obtainMessage();
						msg1.what = 0;
						handler.sendMessage(msg1);
					}else{
						showShortToast(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFault(int what, String url, String returnString) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				// A failed detail fetch replaces the content with the network error page, and its
				// retry button calls getFoodDetail again (see initView).
				error_page_ll.showNotNetWorkError();
			}
		}));
	}

	/**
	 * Maps a verdict code to a label, colour and icon: "1" can eat, "2" cannot eat, "3" eat with
	 * care. Any other code, including empty, hides both views.
	 */
	private void setContent(String pregid, TextView item_eat_hint_tv, ImageView eat_iv) {
		if ("1".equals(pregid)) {
			item_eat_hint_tv.setText("能吃");
			item_eat_hint_tv.setTextColor(getResources().getColor(R.color.text_color_2));
			eat_iv.setImageResource(R.drawable.yes_eat_mid);
		} else if ("2".equals(pregid)) {
			item_eat_hint_tv.setText("不能吃");
			item_eat_hint_tv.setTextColor(getResources().getColor(R.color.text_color_3));
			eat_iv.setImageResource(R.drawable.no_eat_mid);
		} else if ("3".equals(pregid)) {
			item_eat_hint_tv.setText("慎吃");
			item_eat_hint_tv.setTextColor(getResources().getColor(R.color.text_color_1));
			eat_iv.setImageResource(R.drawable.careful_eat_mid);
		} else {
			item_eat_hint_tv.setVisibility(View.GONE);
			eat_iv.setVisibility(View.GONE);
		}

	}

	// 增加饮食经验
	private void addExperience(final String fid, String content) {
		LinkedHashMap<String, String> valuepairs = new LinkedHashMap<String, String>();

		valuepairs.put("fid", fid);
		valuepairs.put("content", content);
		executorService.execute(new LmbRequestRunabel(FoodDetailAct.this, 1, PregDefine.host + "/preg/food/addExp", 1, valuepairs, new LmbRequestCallBack() {
			@Override
			public void onStart(int what) {
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(int what, String url, Map<String, String> headers, String returnString) {
				try {
					JSONObject jsonObject = new JSONObject(returnString);
					String ret = jsonObject.optString("ret");
					String msg = jsonObject.optString("msg");
					if ("0".equals(ret)) {
						//吃什么 发布吃什么经验
						HashMap<String, String> map = PregHomeTools.getUserInfoForUM(FoodDetailAct.this);
						map.remove("login");
						map.remove("nick");
						map.remove("head");
						map.remove("city");
						map.put("FoodID", fid);
						
						MobclickAgent.onEvent(FoodDetailAct.this, "YQ10021",map);  
						// On success, the input is cleared and the "more" button is restored,
						// because the no-experience branch of the handler may have hidden it.
						content_et.setText("");
						more_dot_btn.setVisibility(View.VISIBLE);
						more_dot_btn.setClickable(true);
						showShortToast("感谢您的分享");
						Intent mIntent = new Intent();
						mIntent.setClass(FoodDetailAct.this, FoodExperienceListAct.class);
						mIntent.putExtra("fid", fid);
						startActivity(mIntent);
						// When the page showed fewer than two experiences, the detail is refetched
						// through the broadcast so the new post can appear here. With two or more,
						// the page is left as it is.
						if(foodDetail.getRecommend().size()<2)
							sendBroadcast(new Intent("refresh_food_detail"));
					}else{
						showShortToast(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					progress_ll.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFault(int what, String url, String returnString) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
			}
		}));
	}

	private void likeExperience(final View v, String experience_id) {
		String urlString = PregDefine.host + "/preg/food/like";
		LinkedHashMap<String, String> valuepairs = new LinkedHashMap<String, String>();
		valuepairs.put("id", experience_id);
		// Runs through the inherited requestData, not executorService. A failure here shows the
		// same network error page as a failed detail fetch.
		requestData(new LmbRequestRunabel(this, HTTP_TYPE_LIKE, urlString, 1, valuepairs, new LmbRequestCallBack() {

			@Override
			public void onStart(int requestType) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFault(int requestType, String url, String returnString) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				error_page_ll.showNotNetWorkError();
			}

			@Override
			public void onSuccess(int requestType, String url, Map<String, String> headers, String returnString) {
				progress_ll.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(returnString);
					// jsonObject.get returns the raw value, so this matches only when "ret" is the
					// JSON string "0"; a numeric 0 does not match and the row stays unchanged.
					if (jsonObject.has("ret") && "0".equals(jsonObject.get("ret"))) {
						((ImageView)v).setTag(R.id.zan_iv, "1");
						TextView zan_num_tv = (TextView) v.getTag(R.id.zan_num_tv);
						String likeString = zan_num_tv.getText().toString();
						if(!TextUtils.isEmpty(likeString)){
							// Increments the displayed number locally instead of refetching. For
							// example, "12" becomes "13" and turns orange.
							int like = Integer.parseInt(likeString);
							zan_num_tv.setText(""+(++like));
							zan_num_tv.setTextColor(Color.parseColor("#fe983d"));
							((ImageView)v).setBackgroundResource(R.drawable.zan_ok);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}
	private void unlikeExperience(final View v, String experience_id) {
		String urlString = PregDefine.host + "/preg/food/cancelLike";
		LinkedHashMap<String, String> valuepairs = new LinkedHashMap<String, String>();
		valuepairs.put("id", experience_id);
		requestData(new LmbRequestRunabel(this, HTTP_TYPE_UNLIKE, urlString, 1, valuepairs, new LmbRequestCallBack() {

			@Override
			public void onStart(int requestType) {
				error_page_ll.hideErrorPage();
				progress_ll.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFault(int requestType, String url, String returnString) {
				progress_ll.setVisibility(View.GONE);
				showShortToast(R.string.request_failed);
				error_page_ll.showNotNetWorkError();
			}

			@Override
			public void onSuccess(int requestType, String url, Map<String, String> headers, String returnString) {
				progress_ll.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(returnString);
					if (jsonObject.has("ret") && "0".equals(jsonObject.get("ret"))) {
						((ImageView)v).setTag(R.id.zan_iv, "2");
						TextView zan_num_tv = (TextView) v.getTag(R.id.zan_num_tv);
						String likeString = zan_num_tv.getText().toString();
						if(!TextUtils.isEmpty(likeString)){
							int like = Integer.parseInt(likeString);
							// Decrements the displayed number locally. For example, "13" becomes
							// "12" and returns to grey with the unliked icon.
							zan_num_tv.setText(""+(--like));
							zan_num_tv.setTextColor(Color.parseColor("#8e8e93"));
							((ImageView)v).setBackgroundResource(R.drawable.zan_no);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}));
	}

	private void initView() {
		img_iv = (ImageView) findViewById(R.id.img_iv);
		desc_content_ll = (LinearLayout) findViewById(R.id.desc_content_ll);
		eating_experience_content_ll = (LinearLayout) findViewById(R.id.eating_experience_content_ll);
		eating_experience_title_txt = (TextView) findViewById(R.id.eating_experience_title_txt);
		more_dot_btn = (Button) findViewById(R.id.more_dot_btn);
		about_recipes_rl = (RelativeLayout) findViewById(R.id.about_recipes_rl);
		about_recipes_content_ll = (LinearLayout) findViewById(R.id.about_recipes_content_ll);
		more_recipes_dot_btn = (Button) findViewById(R.id.more_recipes_dot_btn);
		send_btn = (Button) findViewById(R.id.send_btn);
		send_rl = (RelativeLayout) findViewById(R.id.send_rl);
		hint_tv = (TextView) findViewById(R.id.hint_tv);
		content_et = (EditText) findViewById(R.id.content_et);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// The title bar is shown here; the handler later sets the food name on it as the title.
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		send_btn.setOnClickListener(this);
		more_recipes_dot_btn.setOnClickListener(this);
		more_dot_btn.setOnClickListener(this);
		content_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length out of 140, for example "25/140". The watcher only
				// updates this label.
				hint_tv.setText(s.length() + "/" + "140");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The retry button on the error page repeats the detail fetch with the current fid.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				getFoodDetail();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so no broadcast reaches this activity
		// after it is destroyed.
		unregisterReceiver(receiver);
	}
	
	/**
	 * Non-static inner receiver, so a received "refresh_food_detail" broadcast calls this
	 * activity's getFoodDetail and rebuilds the page through the handler.
	 */
	public class RefreshFoodDetail extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("refresh_food_detail"))
				getFoodDetail();
		}
		
	}
}
