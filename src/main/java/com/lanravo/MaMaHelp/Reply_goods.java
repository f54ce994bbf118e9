/*
 * Screen for replying to a topic with an attached Taobao product. Tapping the picture or camera
 * icon first makes sure the current user has a stored Taobao authorization, running the
 * Tao_Bao_Auth flow if not. It then opens Select_TaoBao_Goods, which fills product_price,
 * product_id, the reply text and a local image in filePath. Sending requires text, a product and
 * the bean check that GetBeansCountTask refreshes on every resume. After a confirm dialog, a
 * background thread optionally shares to Sina and Tencent Weibo, then postTopic uploads a
 * multipart reply. Its result goes back through the handler, which records the tourist reply count
 * and closes the screen.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.service.Weibo;
import com.taobao.top.android.api.WebUtils;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.Select_TaoBao_Goods;
import com.lanravo.MaMaHelp.lib_topic.Tao_Bao_Auth;
import com.lanravo.mallLib.MaMaHelp.WebViewActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.view.EmojiView;
import com.lanravo.db.dao.TouristReplyNumDao;
import com.lanravo.lib_share.utils.SinaWeiboTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.HttpRequest;
import com.lanravo.widget.EmojiUtils;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Everything the screen holds lives in this activity's fields. That includes the selected product,
 * the attached image path, the duplicate-send timestamp and the Weibo OAuth tokens. The click
 * handler, activity results and the send thread all read and write these fields.
 */
public class Reply_goods extends LmbBaseActivity implements View.OnClickListener {
    /**
     * Read from the default preferences in onCreate. When false, replaynum comes from the intent,
     * and a successful send stores replaynum + 1 for the current uid through touristReplyNumDao.
     */
    private boolean tourist_binding;
    private TouristReplyNumDao touristReplyNumDao;
    private SharedPreferences sp;
    private String tag = "Reply_goods";
    /**
     * Request code for Select_TaoBao_Goods. Its result carries the extras price, num_iid,
     * file_name and title.
     */
    public static final int select_goods_result=557;//选取淘宝商品
    /**
     * Request code for Tao_Bao_Auth. Its result carries nick, userId and accessToken, which are
     * verified against the seller API before being stored.
     */
    private static final int tao_bao_auth=12371;//淘宝授权
	private Button send;//发送
	private EditText content;
	private String tid;
	private String cid;
	private String floor;
	private Button back;
	// 操作Button条的按钮
	private ImageView camera;// 图片显示
	private ImageView insert_pic;
    private ImageView sina_weibo;
    private ImageView qq_weibo;
    private ImageView yuying_iv;
    private boolean isShareToSian = false;
	private boolean isShareToQQ = false;

	private String[] smail = null;
	private String product_price;//商品价格
	private String product_id;//宝贝ID
	private LinearLayout progress_ll;
	private ImageView emoji_iv;
	private EmojiView emoji_ll;
	private  LinearLayout rotate_ll;
	private  Button rotate_left;
	private  Button rotate_right;
	private  LinearLayout select_pic_ll;
	private  Button select_pic_from_album_btn;
	private  Button select_pic_from_camera_btn;
	private  Button cancel_select_pic_btn;
	/**
	 * Reply text from the previous postTopic call, after emoji conversion. The next call compares
	 * against it to decide whether client_time is reused.
	 */
	private  String content_str;
	private  String title_str;
    private ImageView share_to;
    private String bang_tou_xiang_url;
    private AlertDialog insertPic_dialog;
    /**
     * requestToken and requestTokenSecret are set by startWebView and consumed by getAccessToken
     * together with verifier, which comes back from the authorization web page.
     */
    private String requestToken;//腾讯微博
	private String requestTokenSecret;//腾讯微博
	private String verifier;//腾讯微博授权码
	/**
	 * Filled by getAccessToken and read by the send thread when Tencent Weibo sharing is selected.
	 */
	String accessToken;//腾讯微博
	String accessTokenSecret;//腾讯微博
	public static final int select_bang = 4;
	/**
	 * TAKE_PICTURE is not used as a request code in the shown class; the camera intent uses 3001
	 * and the album intent uses 1.
	 */
	public final static int TAKE_PICTURE = 3;// 拍照
	public static final int qqAuth = 8;//腾讯微博

	/**
	 * Millisecond timestamp sent as client_time. Zero means no reply has been attempted yet on
	 * this screen.
	 */
	private long client_time = 0L;
	/**
	 * Only read from the intent when tourist_binding is false; otherwise it stays 0.
	 */
	private int replaynum = 0;
	private int font_size;
	
	/**
	 * Posted by the send thread. Only LOAD_TIMELINE_FINSISH is acted on; on LOAD_TIMELINE_ERROR
	 * nothing happens here because postTopic has already shown a toast and hidden the overlay.
	 */
	protected static final int LOAD_TIMELINE_FINSISH=50;
    protected static final int LOAD_TIMELINE_ERROR=51;
    
    private InputMethodManager imm;

	// 回复成功后记录游客回复数并关闭页面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_TIMELINE_FINSISH:
				// The DAO write runs on its own thread so it stays off the UI thread. finish() is
				// called right away and does not wait for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (!tourist_binding) {
							touristReplyNumDao.add(Login.getUid(Reply_goods.this), replaynum + 1);
						}
					}
				}).start();
				finish();
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press only closes an open emoji panel and consumes the event; with the
		// panel hidden, Back falls through to the default behaviour.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 表情是否显示中
			if (emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The same assignment is repeated in onResume, so the crash handler names this screen
		// again when the user returns to it.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.reply_goods);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		tourist_binding = sp.getBoolean("tourist_binding", false);
		touristReplyNumDao = new TouristReplyNumDao(this);
		cancel_select_pic_btn=(Button) findViewById(R.id.cancel_select_pic_btn);
		cancel_select_pic_btn.setOnClickListener(this);
		select_pic_from_album_btn=(Button) findViewById(R.id.select_pic_from_album_btn);
		select_pic_from_album_btn.setOnClickListener(this);
		select_pic_from_camera_btn=(Button) findViewById(R.id.select_pic_from_camera_btn);
		select_pic_from_camera_btn.setOnClickListener(this);
		select_pic_ll=(LinearLayout) findViewById(R.id.select_pic_ll);
		rotate_ll=(LinearLayout) findViewById(R.id.rotate_ll);
		rotate_left=(Button) findViewById(R.id.rotate_left);
		rotate_right=(Button) findViewById(R.id.rotate_right);
		rotate_left.setOnClickListener(this);
		rotate_right.setOnClickListener(this);
		font_size = Tools.dip2px(this, 20);
		back=(Button) findViewById(R.id.back_);
		back.setOnClickListener(this);
		emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
		emoji_ll = (EmojiView) findViewById(R.id.emoji_container);
		emoji_ll.setVisibility(View.GONE);
		emoji_iv.setOnClickListener(this);
		//分享到
		sina_weibo=(ImageView) findViewById(R.id.sina_weibo);
		qq_weibo=(ImageView) findViewById(R.id.qq_weibo);
		sina_weibo.setOnClickListener(this);
		qq_weibo.setOnClickListener(this);
		//帮图标
		share_to=(ImageView) findViewById(R.id.member_touXiang);
		bang_tou_xiang_url=getIntent().getStringExtra("bang_tou_xiang_url");
		yuying_iv = (ImageView) findViewById(R.id.yuying_iv);
		yuying_iv.setOnClickListener(this);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
		Login.drawable_repeat(this,R.drawable.repeat_background,rl);
		//内容编辑框
		content=(EditText) findViewById(R.id.content);
		content.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		        
		    }
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    	
		    }
		    @Override
		    public void afterTextChanged(Editable arg0) {
		    }
		});
		// Gaining focus or being tapped closes the emoji panel and image picker and hides the
		// keyboard through setLLGone, then asks for the keyboard again, so only the keyboard is
		// left showing.
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setLLGone();
					imm.showSoftInput(content, 0);
				}
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLLGone();
				imm.showSoftInput(content, 0);
			}
		});
		
		//pic
		insert_pic=(ImageView) findViewById(R.id.insert_pic);
		camera=(ImageView) findViewById(R.id.camera);
		send=(Button) findViewById(R.id.send);
		send.setOnClickListener(this);//发送
		insert_pic.setOnClickListener(this);
		camera.setOnClickListener(this);
		 // tid is always sent; cid and floor are optional and are only sent when non-empty.
		 tid=getIntent().getStringExtra("tid");
		 cid=getIntent().getStringExtra("cid");
		 floor=getIntent().getStringExtra("floor");

		if (!tourist_binding) {
			replaynum = getIntent().getIntExtra("replaynum", 0);
		}
		progress_ll=(LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch on the progress overlay, so views underneath can't
		// be tapped while a send is in progress.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// A URL that is null, empty or exactly Define.host is treated as having no icon and gets
		// default_bang_icon. Otherwise the image is loaded asynchronously, and the default is used
		// if the bitmap comes back null.
		if(bang_tou_xiang_url!=null&&bang_tou_xiang_url.length()>0&&!bang_tou_xiang_url.equals(Define.host)){
			imageLoader.loadImage(bang_tou_xiang_url, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(loadedImage!=null){
						share_to.setImageBitmap(loadedImage);
					}else{
						share_to.setImageResource(R.drawable.default_bang_icon);
					}
				}
			});
		}else{
			share_to.setImageResource(R.drawable.default_bang_icon);
		}
	}

	/**
	 * Posts to the UI thread, so it is safe to call from the send thread inside postTopic.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progress_ll.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Runs on the send thread and blocks on the HTTP call. It returns true only when the server
	 * answers ret "0"; a missing network, unparseable JSON, any other ret or an exception each
	 * show a toast and return false.
	 */
	private boolean postTopic(Context context) {
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			hideProgress();
			return false;
		}
		String replyStr = content.getText().toString();
        // Conversion happens before the comparison with content_str, so both sides of that
        // comparison are in the converted form.
        replyStr = EmojiUtils.convertTag4(replyStr, getAssets());
		String uriAPI = Define.host+"/topic/comment/new";

		// 创建HttpPost对象。
		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
		HttpPost httpRequest = new HttpPost(uriAPI);
		// Both the socket read timeout and the connect timeout are set to 60 * 1000 = 60000 ms on
		// the shared client.
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60 * 1000);// 请求超时
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60 * 1000);
		try {
			MultipartEntity entity = new MultipartEntity();;
			entity.addPart("tid", new StringBody(tid));
			if (cid != null && cid.length() > 0) {
				entity.addPart("cid", new StringBody(cid));
			}
			if (floor != null && floor.length() > 0) {
				entity.addPart("floor", new StringBody(floor));
			}
			// The send path in onClick rejects an empty product_price before this runs. product_id
			// is set together with it from the same goods result.
			entity.addPart("product_price", new StringBody(product_price));
			entity.addPart("product_id", new StringBody(product_id));
			entity.addPart("ptype", new StringBody("1"));
			
			// 内容未变时重发沿用同一个client_time
			if (client_time > 0) {
				if (replyStr.equals(content_str)) {
					entity.addPart("client_time", new StringBody(client_time + ""));
				} else {
					client_time = new Date().getTime();
					entity.addPart("client_time", new StringBody(client_time + ""));
				}
				
			} else {
				client_time = new Date().getTime();
				entity.addPart("client_time", new StringBody(client_time + ""));
			}
			// Updated after the timestamp decision, so the next call compares against the text
			// sent in this call.
			content_str = replyStr;
			// Content is encoded explicitly as UTF-8; the other string parts use StringBody's
			// default charset.
			entity.addPart("content", new StringBody(replyStr, Charset.forName("UTF-8")));
			// filePath is set by the album, camera and goods results. In each case the image is
			// also marked with thumb=1.
			if (filePath != null) {
				entity.addPart("picture", new FileBody(new File(filePath)));				
				entity.addPart("thumb", new StringBody("1"));					
			}
			httpRequest.setEntity(entity);
			// The stored cookies are attached on every call, so the server sees the logged-in
			// session.
			httpclient.setCookieStore(BaseTools.getCookie(getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Reply_goods.this, "数据解析失败!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("ret");	
			final String msg = jsonObject.optString("msg");
			// ret "0" means success and "100001" means the login is missing or expired, which
			// closes this screen and opens Login. Any other value shows the server's msg.
			if (ret.equalsIgnoreCase("0")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, "回复成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						// Broadcasts refresh_my_topic_action so any receivers registered for it
						// can reload.
						intent.setAction("refresh_my_topic_action");
						sendBroadcast(intent);
						hideProgress();
					}
				});
				return true;
			} else if(ret.equals("100001")){
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Reply_goods.this, R.string.network_not_log_or_log_timeout, Toast.LENGTH_LONG).show();
					}});
				finish();
				startActivity(new Intent(this, Login.class));
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
			}
		} catch (ConnectTimeoutException e1) {
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Reply_goods.this, "请求超时", Toast.LENGTH_LONG).show();
					hideProgress();
				}
			});
		} catch(Exception e1){
			e1.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					// Shows the exception's own message when there is one, otherwise the generic
					// reply-failed text.
					if(e1.getMessage() != null && e1.getMessage().toString() != null){
						Toast.makeText(Reply_goods.this, e1.getMessage().toString(), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Reply_goods.this, "回复失败", Toast.LENGTH_LONG).show();						
					}
					hideProgress();
				}
			});
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		// Views are matched by identity against the stored fields, and each branch handles one
		// control.
		if (v == send) {//
			// Send checks run in order: text present, product chosen, enough beans, then a confirm
			// dialog. Each failing check stops the send with a message.
			if(content.getText().toString()!=null&&content.getText().toString().length()>0){
				if (TextUtils.isEmpty(product_price)) {
	            	showShortToast("请添加商品");
	            	return;
	            }
				
				// Defaults to true and is only lowered by GetBeansCountTask, so a send before the
				// task finishes is allowed.
				if (!hasEnoughBeanToPublishGoods) {
					Tools.showOneButtonDialog(Reply_goods.this,
							getString(R.string.publish_good_beans_less_10_tip),
							R.string.back, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					return;
				}
				
				String tips = getString(R.string.publish_good_beans_use_tip);
				Tools.showConfirmDialog(Reply_goods.this, tips,
						R.string.dialog_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Before starting the background work, hides the emoji panel and keyboard
						// and shows the touch-blocking progress overlay.
						if (emoji_ll != null) {
							emoji_ll.setVisibility(View.GONE);
						}
						InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						progress_ll.setVisibility(View.VISIBLE);
						new Thread(new Runnable() {
							public void run() {
								// Shares run before postTopic on the same thread, so a selected
								// Weibo share is attempted even if the reply itself then fails.
								if (isShareToSian) {
									sendSinaWeiBo();
								}
								if (isShareToQQ) {
									// Uses the tokens stored by getAccessToken, and includes the
									// image path only when one is attached.
									Weibo weibo = new Weibo();
									if (filePath == null) {// 不带图片
										 weibo.add(accessToken, accessTokenSecret, "json", content.getText().toString(), "127.0.0.1");
									}else{
										String[] picsPath = {filePath};
										weibo.addWithPic(accessToken, accessTokenSecret, "json", content.getText().toString(), "127.0.0.1", picsPath);
									}
								}
								// The outcome is passed to the handler, which runs on the main
								// thread, rather than touching the UI from this thread.
								if (postTopic(Reply_goods.this)) {
									Message msg = Message.obtain();
									msg.what = LOAD_TIMELINE_FINSISH;
									handler.sendMessage(msg);
								} else {// 回帖失败
									Message msg = Message.obtain();
									msg.what = LOAD_TIMELINE_ERROR;
									handler.sendMessage(msg);
								}
							}
						}).start();
					}
					
				}, false);
				
		    	
			}else{
				Toast.makeText(this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
			}

		} else if (v == insert_pic || v == camera) {
			// 已授权淘宝则选取商品，否则先进行淘宝授权
			boolean isHaveTaoBaoToken = false;
			// Stored data has the form {"TaoBaoInfo":[...]}, defaulting to an empty array, and is
			// written by saveTaoBaoInfo. A match is an entry whose uid equals the current login
			// uid.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			String userInfo = sp.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
			try {
				JSONArray rawJson = new JSONObject(userInfo).getJSONArray("TaoBaoInfo");
				// getString throws JSONException if an entry lacks any of these four keys. That
				// ends the loop in the catch with isHaveTaoBaoToken still false, which leads into
				// the authorization flow.
				for (int i = 0; i < rawJson.length(); i++) {
					((JSONObject) rawJson.get(i)).getString("taobao_nickname");
					((JSONObject) rawJson.get(i)).getString("taobao_token");
					((JSONObject) rawJson.get(i)).getString("taobao_uid");
					String uid = ((JSONObject) rawJson.get(i)).getString("uid");
					if (uid.equals(Login.getUid(this))) {
						isHaveTaoBaoToken = true;
						break;
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (isHaveTaoBaoToken) {
				Intent intent = new Intent(this, Select_TaoBao_Goods.class);
				startActivityForResult(intent, select_goods_result);
			} else {
				Intent intent = new Intent(this, Tao_Bao_Auth.class);
				startActivityForResult(intent, tao_bao_auth);
			}
		}else if(v == cancel_select_pic_btn){// 关闭相册
			// Slides the picker down by its own height (Y from 0 to 1.0 relative to itself) over
			// 500 ms. Visibility is set to GONE right after the animation starts.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF,0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_pic_ll.startAnimation(animationSet);
			select_pic_ll.setVisibility(View.GONE);
		}else if(v == select_pic_from_album_btn){

			// Request code 1 is handled in onActivityResult, which copies the picked image to
			// Define.fileName.
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);
			select_pic_ll.setVisibility(View.GONE);
		}else if(v == select_pic_from_camera_btn){
			Intent intent = new Intent(
            		MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true);
            // EXTRA_OUTPUT makes the camera write the photo to Define.fileName, which request 3001
            // reads back in onActivityResult.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Define.fileName)));
            startActivityForResult(intent, 3001);
			select_pic_ll.setVisibility(View.GONE);
		}else if(v == yuying_iv){
		}else if (v == sina_weibo) {// 新浪微博
			// Each tap flips isShareToSian. Turning it on starts Sina authorization, whose
			// listener resets the icon if authorization errors or is cancelled.
			if (isShareToSian) {
				sina_weibo.setImageResource(R.drawable.sina_weibo_unselect);
			} else {
				sina_weibo.setImageResource(R.drawable.sina_weibo_select);
				com.weibo.net.Weibo weibo = com.weibo.net.Weibo.getInstance();
				weibo.setupConsumerConfig("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET");
				 weibo.mRedirectUrl = "http://baidu.com";
				weibo.authorize(Reply_goods.this, new AuthDialogListener()); 
			}
			isShareToSian = !isShareToSian;
		} else if (v == qq_weibo) {// 腾讯微博
			// Turning Tencent sharing on starts the OAuth web flow, and its result arrives as
			// request code qqAuth.
			if (isShareToQQ) {
				qq_weibo.setImageResource(R.drawable.qq_weibo_unselect);
			} else {
				qq_weibo.setImageResource(R.drawable.qq_weibo_select);
				authorization();
			}
			isShareToQQ = !isShareToQQ;
		} else if (v == emoji_iv) {// 表情
			// 判断是否打开表情
			if (emoji_ll.getVisibility() == View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Tools.hideInputBoard(Reply_goods.this);
						emoji_ll.setVisibility(View.VISIBLE);
					}
				}, 150);
				emoji_ll.init(content);
			}
		}else if(v == back){
			finish();
		}else if(v == rotate_left){
			// Rotates the file at filePath by -90 degrees, then redisplays the image decoded from
			// Define.fileName. RGB_565 uses 2 bytes per pixel, half of ARGB_8888. An
			// OutOfMemoryError leaves the previous preview in place.
			if(filePath != null){
		    	BitmapFactory.Options options = new BitmapFactory.Options();
				FileInputStream is;
				try {
					Tools.rotateImg(filePath, -90);
					
					is = new FileInputStream(new File(Define.fileName));
					options.inPreferredConfig = Config.RGB_565;
	        		options.inPurgeable = true;
	        		options.inInputShareable = true;
					Bitmap d = BitmapFactory.decodeStream(is,null,options);
					camera.setImageBitmap(d);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e){
				}
		    }
		}else if(v == rotate_right){
			// Same as rotate_left, but turns the image by +90 degrees.
			if(filePath != null){
		    	BitmapFactory.Options options = new BitmapFactory.Options();
				FileInputStream is;
				try {
					Tools.rotateImg(filePath, 90);
					is = new FileInputStream(new File(Define.fileName));
					options.inPreferredConfig = Config.RGB_565;
	        		options.inPurgeable = true;
	        		options.inInputShareable = true;
					Bitmap d = BitmapFactory.decodeStream(is,null,options);
					camera.setImageBitmap(d);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e){
				}
			}
		}
	}
	
	private  static int select_category=0;
	/**
	 * A non-null value means an image is attached. It is set by the album, camera and goods
	 * results, and read by postTopic, the Weibo shares and the rotate buttons.
	 */
	private String filePath;//本地图片路径

	protected void authorization() {
		startWebView();
	}

	/**
	 * Calls Weibo.getRequestToken synchronously from the click handler and keeps the token and
	 * secret for getAccessToken. It then opens WebViewActivity at the authorize page with
	 * oauth_token appended as a query parameter, expecting the verifier back under request code
	 * qqAuth.
	 */
	protected void startWebView() {
		String urlStr = "https://open.t.qq.com/cgi-bin/authorize";
		String tokenParam;
		String findOauthToken = "oauth_token";

		Weibo weibo = new Weibo();
		Map<String, String> map = weibo.getRequestToken();
		
		requestToken = map.get("oauth_token");
		requestTokenSecret = map.get("oauth_token_secret");
		tokenParam = findOauthToken + "=" + requestToken;
		
		Intent intent = new Intent(this, WebViewActivity.class);
		// 传送数据
		Bundle bundle = new Bundle();
		bundle.putString("urlStr", urlStr + "?" + tokenParam);

		intent.putExtras(bundle);
		startActivityForResult(intent, qqAuth);
	}

	/**
	 * With an image the text is uploaded unchanged. Without one it is cut with substring(0, 139),
	 * so a 200-character reply is posted as its first 139 characters. Exceptions are printed and
	 * swallowed so the reply post that follows still runs.
	 */
	private void sendSinaWeiBo() {
		try {
			if (!TextUtils.isEmpty(filePath)) { // 带图发微博
				String content_str = content.getText().toString();
				SinaWeiboTools.upload(this, content_str, filePath);
			} else {
				String content_str = content.getText().toString();
				if (content_str.length() > 140) content_str = content_str.substring(0, 139);
				SinaWeiboTools.upload(this, content_str, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * onComplete stores an AccessToken built from access_token and expires_in in the shared
     * com.weibo.net.Weibo instance. The error, cancel and exception callbacks toast and reset the
     * Sina icon to unselected.
     */
    class AuthDialogListener implements WeiboDialogListener {

        @Override
        public void onComplete(Bundle values) {
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            AccessToken accessToken = new AccessToken(token, "YOUR_SINA_APP_SECRET");
            accessToken.setExpiresIn(expires_in);
            com.weibo.net.Weibo.getInstance().mAccessToken = accessToken;
        }

        @Override
        public void onError(DialogError e) {
            Toast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            sina_weibo.setImageResource(R.drawable.sina_weibo_unselect);
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
            sina_weibo.setImageResource(R.drawable.sina_weibo_unselect);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
            sina_weibo.setImageResource(R.drawable.sina_weibo_unselect);
        }

    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles five request codes: 1 (album), 3001 (camera), qqAuth, select_goods_result and
		// tao_bao_auth. Any other code is ignored.
		Bitmap d;
		FileInputStream is;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:  //相册
			 if(resultCode == RESULT_OK){
				 	Uri uri = data.getData();
				try {
					// Copies the picked image into Define.fileName. The preview is decoded from
					// that file, first reading only its bounds, then decoding for real; the rotate
					// bar appears only if a bitmap results.
					filePath = Tools.saveBitmapAndGetPath(this, Define.fileName, uri);
					if (filePath != null) {
						is = new FileInputStream(new File(Define.fileName));  
				        BitmapFactory.Options opt = new BitmapFactory.Options();  
				        opt.inJustDecodeBounds = true;
				        BitmapFactory.decodeFile(Define.fileName, opt);
				        Tools.getFitSample1(opt.outWidth, opt.outHeight, 100, 100); 
				        opt.inJustDecodeBounds =false;
						d = BitmapFactory.decodeStream(is,null,opt);
						if (d != null) {
							camera.setImageBitmap(d);
							rotate_ll.setVisibility(View.VISIBLE);
						}
					}
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (OutOfMemoryError e){
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 3001: 
			if (resultCode == RESULT_OK) {
				// The camera already wrote to Define.fileName through EXTRA_OUTPUT; this stores
				// the resulting path and previews it the same way as the album case.
				filePath = Tools.saveBitmapAndGetPath(this, Define.fileName);
				if (filePath != null) {
					  try { 
						  is = new FileInputStream(new File(Define.fileName));  
					        BitmapFactory.Options opt = new BitmapFactory.Options();  
					        opt.inJustDecodeBounds = true;
					        BitmapFactory.decodeFile(Define.fileName, opt);
					        Tools.getFitSample1(opt.outWidth, opt.outHeight, 100, 100); 
					        opt.inJustDecodeBounds =false;
							d = BitmapFactory.decodeStream(is,null,opt);
							if (d != null) {
								camera.setImageBitmap(d);
								rotate_ll.setVisibility(View.VISIBLE);
							}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e){
					}
				}
			}
			break;
		case qqAuth:
			// WebViewActivity reports success with resultCode 1 and a verifier extra. A non-empty
			// verifier is exchanged for an access token; any other result reverts the Tencent
			// icon.
			if(resultCode==1){
				Bundle extras = data.getExtras();
                verifier = extras.getString("verifier");
				if (!StringUtils.isEmpty(verifier)) {
					getAccessToken();
				}
			}else{
				qq_weibo.setImageResource(R.drawable.qq_weibo_unselect);
			}
			break;
		case select_goods_result:
			if(resultCode==RESULT_OK&& data!=null){
				//获取商品的价格、编号、图片地址
				product_price = data.getStringExtra("price");
				product_id =data.getStringExtra("num_iid");
				String goods_pic_filePath=data.getStringExtra("file_name");
				String tao_bao_title=data.getStringExtra("title");
				content.setText(tao_bao_title);
				filePath = Tools.saveBitmapAndGetPath(this, goods_pic_filePath, Define.fileName);
				if (filePath != null) {
					try {
						d = BitmapFactory.decodeStream(new FileInputStream(new File(Define.fileName)));
						camera.setImageBitmap(d);
						if (d != null) {
							camera.setImageBitmap(d);
							rotate_ll.setVisibility(View.VISIBLE);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case tao_bao_auth:
			if(resultCode==RESULT_OK){
				//获取淘宝授权与淘宝昵称返回放在预存里
				String nick=data.getStringExtra("nick")	;
				// getLongExtra returns 0 when userId is absent, and the value is autoboxed into a
				// Long.
				Long   userId=data.getLongExtra("userId", 0);
				String accessToken=data.getStringExtra("accessToken");
				Map<String, String> param=new HashMap<String, String>();
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");
				param.put("fields","consumer_protection,has_shop");
				
				if(userId==null){
					Toast t=Toast.makeText(this,"授权失败",Toast.LENGTH_SHORT);
					t.show();
				}else{
					try {
						// Synchronous call to the Taobao router with 3000 ms connect and read
						// timeouts, made from onActivityResult. Both has_shop and
						// consumer_protection must be true for the authorization to be accepted.
						String responseJson = WebUtils.doPost(this, "https://eco.taobao.com/router/rest", param, null, null, 3000, 3000);
						JSONObject json = new JSONObject(responseJson);
						Boolean has_shop = json.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("has_shop");
						Boolean consumer_protection = json.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("consumer_protection");
						//判断认证是否成功
						if(has_shop&&consumer_protection){
							Toast.makeText(this,"认证成功",Toast.LENGTH_LONG).show();
							// Accepted credentials are saved before goods selection opens, so the
							// next picture tap goes straight to Select_TaoBao_Goods.
							saveTaoBaoInfo(nick, accessToken, userId+"");
							/*
							 * 获取用户店铺信息
							 */
							Map<String, String> Shop_param=new HashMap<String, String>();
							Shop_param.put("method", "taobao.shop.get");
							Shop_param.put("access_token", accessToken);
							Shop_param.put("format", "json");
							Shop_param.put("v", "2.0");
							Shop_param.put("nick", nick);
							Shop_param.put("fields","sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
									Intent intent = new Intent(this,Select_TaoBao_Goods.class);
									startActivityForResult(intent, select_goods_result);
						}else{
							if(!has_shop){
								Toast.makeText(this,"认证失败，该用户没有店铺",Toast.LENGTH_LONG).show();
							}else if(!consumer_protection){
								Toast.makeText(this,"认证失败，该用户没有参加消保",Toast.LENGTH_LONG).show();;
							}
						}
						System.out.println(responseJson);
					} catch (Exception eg) {
						// Any network or JSON failure, including missing user_seller_get_response
						// fields, is only logged, and the user sees no toast.
						Log.d("淘宝认证", "ERROR:" + eg.getMessage());
					   }
				}
			}
			break;
		}
	}
	
	/**
	 * Exchanges the request token, secret and verifier for access credentials, which the send
	 * thread reads from the fields. They are also written to the private AccessToken preferences,
	 * but only when the token is non-empty.
	 */
	protected void getAccessToken() {
		Weibo weibo = new Weibo();

		SharedPreferences pres = getSharedPreferences("AccessToken", MODE_PRIVATE);
		
		Map<String, String> map = weibo.getAccessToken(requestToken, requestTokenSecret, verifier);
		// 取得accessToken用于取得用户的信息
		accessToken = map.get("oauth_token");
		accessTokenSecret = map.get("oauth_token_secret");
		if (!StringUtils.isEmpty(accessToken)) {
			SharedPreferences.Editor editor = pres.edit();
		    editor.putString("accessToken", accessToken);
		    editor.putString("accessTokenSecret", accessTokenSecret);
		    editor.commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		// 中国移动拿流量接口
		CmccDataStatistics.onStart(this);
		
		//查看豆数是否足够发布商品
	    new GetBeansCountTask(this).execute();
	}
	
	private boolean hasEnoughBeanToPublishGoods = true;
	
	/**
	 * Fetches the user profile from /task/profile and decides whether at least 10 goldcoin are
	 * available. Any failure to decide counts as enough.
	 */
	class GetBeansCountTask extends AsyncTask<String, Void, Boolean> {
		private static final String TAG = "GetBeansCountTask";
		/**
		 * The weak reference lets the task check whether the activity is still referenced before
		 * writing the result.
		 */
		private WeakReference<Activity> activityRef = null;
		public GetBeansCountTask(Activity activity){
			activityRef = new WeakReference<Activity>(activity);
		}
        @Override
        protected Boolean doInBackground(String... params) {
        	Activity activity = null;
        	if (activityRef != null) {
        		activity = activityRef.get();
        	}
			try {
				LinkedHashMap<String, String> par = new LinkedHashMap<String, String>();
				String strResult = null;
				int reTryCount = 3;
				// Tries up to three times, stopping at the first non-empty response. After three
				// empty responses, strResult is empty or null.
				while (reTryCount > 0 && TextUtils.isEmpty(strResult)) {
					strResult = HttpRequest.sendPostRequestWithMd5(activity, Define.host+"/task/profile", par);
					reTryCount--;
				}
				if (strResult != null) {
					JSONObject jsonObject = new JSONObject(strResult);
					if (jsonObject != null) {
						//返回数据
						String ret = jsonObject.getString("ret");
						if ("0".equals(ret)) {
							JSONObject dataObject = jsonObject.optJSONObject("data");
							if (dataObject != null) {
								dataObject = dataObject.optJSONObject("userinfo");
								if (dataObject != null) {
									String goldNum = dataObject.optString("goldcoin");
									// For example, "7" gives false and "25" gives true. An
									// unparseable value such as "" keeps the default of 10, which
									// gives true.
									int count = 10;
									try {
										count = Integer.parseInt(goldNum);
									} catch (Exception e) {
										e.printStackTrace();
									}
									return count >= 10;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // Reached on missing data, a ret other than "0" or any exception, so the send is not
            // blocked in those cases.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
        	Activity activity = null;
        	if (activityRef != null) {
        		activity = activityRef.get();
        	}
        	// Only writes the flag if the activity reference still resolves and the result is
        	// non-null.
        	if (activity != null && result != null) {
        		hasEnoughBeanToPublishGoods = result;
        	}
        }
    }
	
	/**
	 * 释放视图及其子视图的背景引用
	 * @param view
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 中国移动拿流量接口
		CmccDataStatistics.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Starts the recursive release at the layout's fl view after the activity is destroyed.
		unbindDrawables(findViewById(R.id.fl));
		System.gc();
	}

	@Override
	protected void initViews() {
		
	}
	//存储淘宝认证信息
	private void saveTaoBaoInfo(String nick,String access_token,String userId){
		try{
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			String TaoBaoInfo = sp.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
			JSONArray rawJson = new JSONObject(TaoBaoInfo).getJSONArray("TaoBaoInfo");
			JSONObject jsonObject_1 = new JSONObject(); // {"TaoBaoInfo":[]}
			JSONArray json = new JSONArray(); //{"TaoBaoInfo":["taobao_uid":"","taobao_nickname":"","taobao_token":"","uid":""]}
			JSONObject jsonObject = new JSONObject(); // {"taobao_uid":"","taobao_nickname":"","taobao_token":"","uid":""}
			//先将授权信息存入预存中
			jsonObject.put("taobao_token", access_token);
			jsonObject.put("taobao_nickname", nick);
			jsonObject.put("taobao_uid", userId);
			jsonObject.put("uid", Login.uid);
			json.put(jsonObject);
			//取出原有的淘宝授权信息并拼接到json中
			for(int i = 0 ;i<rawJson.length();i++){	
				String taobao_nickname  = ((JSONObject)rawJson.get(i)).getString("taobao_nickname");
				String taobao_token        = ((JSONObject)rawJson.get(i)).getString("taobao_token");
				String taobao_uid          = ((JSONObject)rawJson.get(i)).getString("taobao_uid");
				String uid                 = ((JSONObject)rawJson.get(i)).getString("uid");
				if(!taobao_nickname.equals(nick)){
					JSONObject local_jsonObject = new JSONObject();
					local_jsonObject.put("taobao_token", taobao_token);
					local_jsonObject.put("taobao_nickname", taobao_nickname);
					local_jsonObject.put("taobao_uid", taobao_uid);
					local_jsonObject.put("uid", uid);
					json.put(local_jsonObject);
				}
			}
			jsonObject_1.put("TaoBaoInfo", json);
			Editor editor  = sp.edit();
			editor.putString("TaoBaoInfo",jsonObject_1.toString());
			editor.commit();
			}catch(Exception e){
				e.printStackTrace();
			}
	}

	/**
	 * Pages a fixed list of views. instantiateItem adds the view itself and returns it as the page
	 * key, so isViewFromObject is an identity check, and destroyItem removes that view. A null
	 * list reports zero pages.
	 */
	public class ViewPagerAdapter extends PagerAdapter{
		
	  
	  //界面列表
		private List<View> views;
	  public ViewPagerAdapter (List<View> views){
	   this.views = views;
	  }
	    
	  //销毁arg1位置的界面
	  @Override
	  public void destroyItem(View arg0, int arg1, Object arg2) {
	   ((ViewPager) arg0).removeView(views.get(arg1));
	    
	  }
	 
	  @Override
	  public void finishUpdate(View arg0) {
	    
	  }
	 
	  //获得当前界面数
	  @Override
	  public int getCount() {
	   if (views != null){
	    return views.size();
	   }
	    
	   return 0;
	  }
	 
	  //初始化arg1位置的界面
	  @Override
	  public Object instantiateItem(View arg0, int arg1) {
	    
	   ((ViewPager) arg0).addView(views.get(arg1), 0);
	   
	   return views.get(arg1);
	  }
	 
	  //判断是否由对象生成界面
	  @Override
	  public boolean isViewFromObject(View arg0, Object arg1) {
	   return (arg0 == arg1);
	  }
	 
	  @Override
	  public void restoreState(Parcelable arg0, ClassLoader arg1) {
	    
	  }
	 
	  @Override
	  public Parcelable saveState() {
	   return null;
	  }
	 
	  @Override
	  public void startUpdate(View arg0) {
	    
	  }
	 
	 }
	/**
	 * 收起键盘，隐藏表情，选择图片
	 */
	private void setLLGone() {
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		emoji_ll.setVisibility(View.GONE);
		select_pic_ll.setVisibility(View.GONE);
		
	}
}
