/*
 * Lets the user compose and publish a message-board post with text, chosen photos and an optional
 * share to Weibo or WeChat. On creation it opens the album picker at once, and the chosen images
 * live in a list shared with the App object through imageChose. Publishing needs at least one
 * image and runs as a chain: the release click gets a location, locationSuccess resets the upload
 * state, and getQiNiuToken fetches an upload token on a background thread. qiniuHandler then
 * uploads the first image, and each completed upload sends message 382 to handler, which uploads
 * the next image by index. Once notUploadNum reaches zero, handler calls sendContent with the
 * collected picture JSON. sendContent posts text, coordinates and pictures; on success it runs the
 * chosen shares and closes the page.
 */
package com.lanravo.MaMaHelp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.UriUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.utils.HttpUtils;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.WBShareResponseListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SaveDraft;
import com.lanravo.adapter.MessageBoardPhotoAddAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.Picture;
import com.lanravo.base.picture_upload.LmbFileUploader;
import com.lanravo.base.utils.BaiduMapLocation;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.utils.LMLocationListener;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.EmojiView;
import com.lanravo.domain.MyPicture;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.mallLib.MaMaHelp.base.domain.Images;
import com.lanravo.mallLib.MaMaHelp.base.domain.Thumbnails;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBoardPostActivity extends LmbBaseActivity implements View.OnClickListener {
	private ImageView backIV;
	private TextView releaseIV;
	private ImageView speechIV;//语音图标
	private ImageView photoAddIV;//添加图片图标
	private ImageView shareWeiboIV;
	private ImageView shareWechatIV;
	private GridView photoGV;
	private Button photoNumBtn;
	private EditText editET;
	private ImageView expressionIV;
	private EmojiView emoji_ll;
	
	private TextView promptTV;//上传提示
	private RelativeLayout promptRL;
	
	private int font_size;
	private MessageBoardPhotoAddAdapter messageBoardPhotoAddAdapter;
	private String shareUrl = "";
	public int screenWidth;
	public int screenHeight;
	/**
	 * Screen width in pixels less 105 dp converted to pixels; set once in onCreate.
	 */
	private int temp_wdith;
	private Context context;
	private String key_name;
	private String filePath;
	/**
	 * Upload token for image uploads; onCreate replaces it with the copy cached under the
	 * qiniu_token preference (empty string when none is cached), and a successful getQiNiuToken
	 * call overwrites it before the handlers persist it again.
	 */
	public  String uptoken="<token>";


	/**
	 * Coordinates filled by locationSuccess and sent with the post as the long and lat parameters;
	 * they stay 0.0 until a location arrives.
	 */
	private double curLat;
	private double curLon;
	/**
	 * Trimmed text captured when the release button is tapped; read later by sendContent and by
	 * both share methods.
	 */
	private String commentContent;
	/**
	 * Toggled by the share icons; sendContent reads them after a successful post to decide which
	 * shares to run and whether to close the page.
	 */
	private boolean isShareToSian = false;// 分享到新浪微博
	private boolean isShareToWeChat = false;
	/**
	 * Number of chosen images still to upload: set to the list size in locationSuccess and
	 * decremented by each completed upload, which drives the progress text and the next upload
	 * index.
	 */
	private int notUploadNum = 0;

	SharedPreferences sp;
	private App app;
	private List<MyPicture> myPictures;
	/**
	 * Request code for the SaveDraft screen; a canceled result (0) from it closes this page.
	 */
	public static final int draft=7;
	private List<Picture> pictures;

	Uri uri;
	/**
	 * Collects one {picture, width, height} object per uploaded image; recreated in
	 * locationSuccess so a new publish attempt starts empty, then sent as a string by sendContent.
	 */
	JSONArray jSONArray;

	/**
	 * Request codes for the album picker and the camera; their results pass through the 346 and
	 * 347 preview steps in onActivityResult.
	 */
	public static int select_photo_from_album = 991;//相册
	public static int select_photo_from_camera = 993;//相机
	/**
	 * Chosen images; usually the same list object as app.imageChose, reassigned from it in onStart
	 * and after the picker returns.
	 */
	private List<Images> imageChose;
	public static String bucketName = "lmbang.u";
	
	/**
	 * Runs on the main thread and advances the upload chain: 382 follows each successful upload,
	 * 383 follows an upload error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 329:
				// Persists the current token so the next launch starts with it.
				sp.edit().putString("qiniu_token",uptoken).commit();
				Logcat.v("UI_EVENT_GET_QINIU_SUCCESS");
				break;
			case 330://token失败
				Logcat.v("UI_EVENT_GET_QINIU_FAILURE");
				break;
			// Sent by doUploadImgFile after notUploadNum was decremented, so the counts below
			// already include the image just finished.
			case 382:
				Tools.hideInputBoard(MessageBoardPostActivity.this);//隐藏软键盘
				promptRL.setVisibility(View.VISIBLE);
				// Clamps the remaining count so the uploaded total never exceeds the list size.
				if(notUploadNum<0){
					notUploadNum=0;
				}
				// Uploaded count, which is also the index of the next image to upload; e.g. with 3
				// images and notUploadNum 2, pnum is 1 and image 1 goes next.
				pnum = app.imageChose.size()-notUploadNum;
			
				// The ratio is rounded to two decimals before scaling; for 1 of 3 uploaded, 0.3333
				// becomes 0.33 and the text shows 33%, and for 2 of 3 it shows 67%.
				float percent = (float)pnum/(app.imageChose.size());
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数
				String percentStr = df.format(percent);//返回的是String类型的
				percent = Float.parseFloat(percentStr);
				promptTV.setText("已上传"+pnum+"/"+(app.imageChose.size())+","+"总进度"+(int)(percent*100)+"%");
				if(notUploadNum > 0) {

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
					// A fresh key per image: the timestamp in yyyyMMdd_hhmmss form with the
					// remaining count appended, later hashed with the user id in doUploadImgFile.
					key_name = sdf.format(new Date(System.currentTimeMillis()))+notUploadNum;
					String imagePath= imageChose.get(pnum)._data;		      
					getMyImage(imagePath);
					// The upload proceeds only when Tools.compressBitmap returns a bitmap for the
					// path; the file is then uploaded from its original path.
					Bitmap result = Tools.compressBitmap(imagePath);
					if(result!=null){
						File file = new File(imagePath);
						doUploadImgFile(file,key_name);
					}
				}else{
					// All images are uploaded: publish the text with the collected picture list,
					// replacing null text with an empty string first.
					if(commentContent!=null&&!commentContent.equals("")){
						show_tv.setText("上传文本...");
						sendContent(commentContent,jSONArray);
					}else{
						commentContent = "";
						sendContent(commentContent,jSONArray);
					}

				}
				// Hides the progress overlay after a 500 ms delay; the percentage prompt stays
				// until sendContent removes it.
				hideProgress();
				break;
			case 383:
				// Upload failed: removes both the progress overlay and the prompt, which ends the
				// chain with no post sent.
				hideProgress();
				promptRL.setVisibility(View.GONE);
				break;
			}
		};
	};
	private String myPath="";
	private LinearLayout progress_ll;
	private TextView show_tv;
	private Button scoreTipsBtn;
	/**
	 * Reacts to getQiNiuToken on the main thread; what happens depends on the flag that call was
	 * given.
	 */
	private Handler qiniuHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent when the token response has no usable data block for flag 0: uploads the first
			// image with the token already held.
			case 0:	
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
				key_name = sdf.format(new Date(System.currentTimeMillis()));
				String imagePath= imageChose.get(0)._data;		      
				getMyImage(imagePath);
				Bitmap result = Tools.compressBitmap(imagePath);
				if(result!=null){
					File file = new File(imagePath);
					doUploadImgFile(file,key_name);
				}
				break;
			// Fresh token for a publish: cache it and upload image 0, whose completion then hands
			// over to the 382 chain in handler.
			case 1://获取token成功
				sp.edit().putString("qiniu_token",uptoken).commit();	
				String str = new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()))+notUploadNum;
				key_name=str;
				String imagePath1= imageChose.get(0)._data;
				// The upload starts only when getMyImage can decode the file.
				if(getMyImage(imagePath1)!=null){
					File file = new File(imagePath1);
					doUploadImgFile(file,key_name);
				}
				break;
			// Token refresh only, from flag 2 in the camera flow: cache it and start no upload.
			case 2:
				sp.edit().putString("qiniu_token",uptoken).commit();	
				break;
			}
		};
	};
	/**
	 * Keeps the count badge in step with the adapter; num only decides visibility, while the text
	 * shows the size of app.imageChose.
	 */
	MessageBoardPhotoAddAdapter.OnButtonChangeListener mListener = new MessageBoardPhotoAddAdapter.OnButtonChangeListener() {

		@Override
		public void onButtonChange(int num) {
			if(num>0){
				photoNumBtn.setVisibility(View.VISIBLE);
				photoNumBtn.setText("" + app.imageChose.size());
			}else{
				photoNumBtn.setVisibility(View.GONE);
			}
			
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_board_post);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		backIV = getTitleHeaderBar().getmLeftImageView();//返回按钮
		getTitleHeaderBar().setTitle("发布新鲜事");
		releaseIV = getTitleHeaderBar().showRightText("发布");
		
		Display display_height = this.getWindow().getWindowManager()
				.getDefaultDisplay();
		screenWidth = display_height.getWidth();
		screenHeight = display_height.getHeight();
		temp_wdith = screenWidth-Tools.dip2px(this, 105);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Starts from the cached token so an upload can use it before a new one is fetched.
		uptoken = sp.getString("qiniu_token", "");
		app = (App) getApplication();
		context = this;
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initViews();
		// Optional list of pictures from the caller; when present, it replaces the current
		// selection.
		pictures = (List<Picture>) getIntent().getSerializableExtra("pictures");
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Builds one Images entry per picture, pointing both the image and its thumbnail at
			// lmbang/tempPic/<index> on external storage, e.g. the third picture maps to
			// .../tempPic/2; nothing is rebuilt when storage is not mounted.
			if(pictures!=null){
				app.imageChose.clear();
				imageChose.clear();
				for (int i = 0; i < pictures.size(); i++) {
					Images images = new Images();
					String imagePath = Environment.getExternalStorageDirectory()
							+ "/lmbang/tempPic" + "/" + i;
					images._data = imagePath;
					images.thumbnails = new Thumbnails();
					images.thumbnails._data = imagePath;
					imageChose.add(images);
				}
				// Publishes the rebuilt list as the shared selection so onStart and the adapter
				// see it.
				app.imageChose = imageChose;
			}
			
			}
		
		// Lets other screens close this page by broadcasting close_messageboard_activity_action;
		// unregistered in onDestroy.
		IntentFilter filter01 = new IntentFilter();
		filter01.addAction("close_messageboard_activity_action");
		mReceiver01 = new closeActivity();
		registerReceiver(mReceiver01, filter01);
		
		// Opens the album picker as soon as the page is created; its result (request 384) either
		// closes this page or refreshes the grid.
		Intent intent = new Intent(this,BucketListActivity.class);
		intent.putExtra("flag", "MessageBoardPhotoAdd");
		startActivityForResult(intent, 384);
		

	}


	
	/**
	 * Uses the location cached by BaiduMapLocation when present, otherwise asks for one; only a
	 * non-null location reaches locationSuccess, while a null result shows a toast and the failure
	 * callback does nothing, so no upload starts in those cases.
	 */
	private void getPostion(Context context) {
		//定位操作
		BDLocation bdLocation = BaiduMapLocation.getInstance().mLocation;
		if (bdLocation!=null) {
			locationSuccess(bdLocation);
		}else {
			BaiduMapLocation.getInstance().getPosition(context, new LMLocationListener() {
				
				@Override
				public void getLocationSuccess(BDLocation location) {
					if (location!=null) {
						locationSuccess(location);
					}else {
						showShortToast("定位失败..");
					}
					
				}
				
				@Override
				public void getLocationFail(BDLocation location) {
					
				}
			});
		}

		

	}

	/**
	 * Entry point of the publish chain once coordinates are known.
	 */
	private void locationSuccess(BDLocation location) {

		curLat = location.getLatitude();
		curLon = location.getLongitude();
		
		// Resets the collected picture list and the remaining count before any upload, so a
		// repeated publish does not reuse results of an earlier attempt.
		jSONArray= new JSONArray();
		notUploadNum = imageChose.size();
		show_tv.setText("上传中...");
		// With images, the chain starts by fetching a token with flag 0; without any, the text is
		// posted straight away.
		if(app.imageChose.size()>0){
			getQiNiuToken(0);
		}else{
			sendContent(commentContent,jSONArray);
		}
	}

	@Override
	protected void initViews() {
		scoreTipsBtn = (Button) findViewById(R.id.score_tips_btn);//发布鲜事加分提示
		// Images passed by the caller are appended to the shared list and kept as a separate list;
		// without the extra, imageChose is the shared list itself, so changes through either name
		// are seen by both.
		if(getIntent().getSerializableExtra("imageChose")!=null){
			imageChose = (List<Images>) getIntent().getSerializableExtra("imageChose");
			app.imageChose.addAll(imageChose);
		}else{
			imageChose = app.imageChose;
		}
		
		myPictures = new ArrayList<MyPicture>();		
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		progress_ll.setVisibility(View.GONE);
		// Consumes every touch while the progress overlay is shown, so views underneath cannot be
		// used during an upload.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				return true;
			}
		});
		show_tv = (TextView)progress_ll.findViewById(R.id.show_tv);
		show_tv.setText("上传中...");

		font_size = Tools.dip2px(this, 20);
		
		backIV.setOnClickListener(this);//返回按钮
		
		promptRL = (RelativeLayout)findViewById(R.id.message_board_prompt_rl);
		// Alpha 100 of 255 makes the upload prompt background see-through.
		promptRL.getBackground().setAlpha(100);
		promptRL.setOnClickListener(this);
		promptTV = (TextView)findViewById(R.id.prompt_tv);
		
		releaseIV.setOnClickListener(this);//发布
		speechIV = (ImageView)findViewById(R.id.speech_iv);//语音图标
		speechIV.setOnClickListener(this);
		photoAddIV = (ImageView)findViewById(R.id.photo_add_iv);//添加图片
		photoAddIV.setOnClickListener(this);
		shareWeiboIV = (ImageView)findViewById(R.id.share_weibo_iv);//分享到新浪微博
		shareWeiboIV.setOnClickListener(this);
		shareWechatIV = (ImageView)findViewById(R.id.share_wechat_iv);//分享到微信
		shareWechatIV.setOnClickListener(this);
		photoGV = (GridView)findViewById(R.id.message_board_photo_gv);
		photoGV.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				
				if(pos<imageChose.size()){
					ArrayList<String> urls = new ArrayList<String>();
					for (int i = 0; i < imageChose.size(); i++) {
						urls.add("file://"+imageChose.get(i)._data);
					}
					DressUpBean dressUpBean = new DressUpBean();
					dressUpBean.pic=urls;
					Intent intent = new Intent(context,
							DressUpDetailBigImgActivity.class);
					intent.putExtra("dressUpBean", dressUpBean);
					intent.putExtra("currSelectIndex", pos);
					context.startActivity(intent);
				}else if(pos==imageChose.size()){
					Intent intent = new Intent(MessageBoardPostActivity.this,BucketListActivity.class);
					intent.putExtra("flag", "MessageBoardPhotoAdd");
					startActivity(intent);
				}
				
			}
		});
		photoNumBtn = (Button)findViewById(R.id.photo_add_num_btn);//添加图片数量按钮
		photoNumBtn.setOnClickListener(this);
		editET = (EditText)findViewById(R.id.edit_et);
		editET.setOnClickListener(this);
		// Losing focus collapses the photo grid and the emoji panel, the same as tapping the text
		// box.
		editET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (!hasFocus) {
					photoGV.setVisibility(View.GONE);
					if (emoji_ll.getVisibility()==View.VISIBLE) {
						emoji_ll.setVisibility(View.GONE);
					}
				}
				
			}
		});
		expressionIV = (ImageView) findViewById(R.id.expression_add_iv);
		emoji_ll = (EmojiView) findViewById(R.id.emoji_container);
		emoji_ll.setVisibility(View.GONE);
		expressionIV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if(v == backIV){
			Tools.hideInputBoard(this);
			// Unsaved text sends the user to SaveDraft (request draft) instead of closing at once;
			// onKeyDown treats the hardware back key the same way.
			if(!TextUtils.isEmpty(editET.getText().toString())){
				startActivityForResult(new Intent(MessageBoardPostActivity.this,SaveDraft.class), draft);
			}else{
				this.finish();
			}		
		}else if(v == releaseIV){			
			// Captured here because the upload chain runs later, after the location and token
			// requests.
			commentContent = editET.getText().toString().trim();
			// Publishing needs at least one image; otherwise only a toast is shown.
			if(app!=null&&app.imageChose!=null&&app.imageChose.size()>0){
				promptRL.setVisibility(View.VISIBLE);
				show_tv.setText("上传中...");
				
				try {
					// Failures while checking or opening GPS are swallowed, so publishing still
					// goes on to the location request.
					boolean isOPen = ToolPhoneInfo.isOPen(MessageBoardPostActivity.this);
					if(!isOPen){
						ToolPhoneInfo.openGPS(MessageBoardPostActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				getPostion(this);
				// Analytics payload for event 30003: user info without the AAB and BAC keys, plus
				// a text length bucket and a picture count bucket.
				HashMap<String, String> map = Login.getUserInfoForUM(this);				
				map.remove("AAB");
				map.remove("BAC");
				if(!commentContent.equals(null)){
					   // Length buckets: up to 5 characters is 1, 6 to 20 is 2, 21 to 140 is 3,
					   // over 140 is 4; e.g. a 30-character post reports 3.
					   int size= commentContent.length();
					   if(size<=5){
						   map.put("AAM", "1");
					   }else if(size>5&&size<=20){
						   map.put("AAM", "2");
					   }else if(size>20&&size<=140){
						   map.put("AAM", "3");
					   }else if(size>140){
						   map.put("AAM", "4");
					   }else{
						   map.put("AAM", "0");
					   }
				}
				// The picture count bucket is ten times the count for 1 to 6 images, e.g. 4 images
				// report 40; any other count reports 0.
				switch (app.imageChose.size()) {
				case 1:
					map.put("BAH", "10");
					break;
				case 2:
					map.put("BAH", "20");
					break;
				case 3:
					map.put("BAH", "30");
					break;
				case 4:
					map.put("BAH", "40");
					break;
				case 5:
					map.put("BAH", "50");
					break;
				case 6:
					map.put("BAH", "60");
					break;
				default:
					map.put("BAH", "0");
					break;
				}
				MobclickAgent.onEvent(this, "30003", map);
			}else{
				Toast.makeText(MessageBoardPostActivity.this,"女王,留下张图片吧！",Toast.LENGTH_SHORT).show();
			}			
		}else if(v == speechIV){
			Tools.hideInputBoard(this);
		}else if(v == photoAddIV){
			Tools.hideInputBoard(this);
			expressionIV.setBackgroundResource(R.drawable.liaotian_bq);
			photoAddIV.setBackgroundResource(R.drawable.message_board_photo_press);
			if (emoji_ll.getVisibility()==View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			}
			photoGV.setVisibility(View.VISIBLE);
		}else if(v == shareWeiboIV){
			if(isShareToSian){
				isShareToSian = false;
				shareWeiboIV.setBackgroundResource(R.drawable.sina_dark);
			}else{
				isShareToSian = true;
				shareWeiboIV.setBackgroundResource(R.drawable.sina_highlight);

			}
		}else if(v == shareWechatIV){
			if(isShareToWeChat){
				isShareToWeChat = false;
				shareWechatIV.setBackgroundResource(R.drawable.wechat_dark);
			}else{
				isShareToWeChat = true;
				shareWechatIV.setBackgroundResource(R.drawable.wechat_highlight);

			}
		}else if(v==editET){//点击编辑框，隐藏 图片GridView，表情
			photoGV.setVisibility(View.GONE);
			if (emoji_ll.getVisibility()==View.VISIBLE) {
				emoji_ll.setVisibility(View.GONE);
			}
		}else if(v==expressionIV){//点击表情图标
			photoGV.setVisibility(View.GONE);
            // A second tap on the emoji icon hides the panel again.
            if (emoji_ll.getVisibility()==View.VISIBLE) {//已经显示表情,隐藏表情
            	emoji_ll.setVisibility(View.GONE);
            	expressionIV.setBackgroundResource(R.drawable.liaotian_bq);
            }else {//加载表情
				expressionIV.setBackgroundResource(R.drawable.liaotian_bq);
				photoAddIV.setBackgroundResource(R.drawable.message_board_photo);
				Tools.hideInputBoard(this);
				// Shows the panel 150 ms after the keyboard was asked to hide, so the keyboard has
				// time to go first.
				new Handler().postDelayed(new Runnable() {				
				@Override
				public void run() {
					emoji_ll.setVisibility(View.VISIBLE);
				}
				}, 150);
				
			    // Binds the emoji panel to the text box so picked emoji go into it.
			    emoji_ll.setEditText(editET);
			}
		}
		else {
			// The prompt overlay and the count badge fall through to the base class handler.
			super.onClick(v);
		}

	}
	//收到关闭广播时结束页面
	private closeActivity mReceiver01;
	/**
	 * Receiver for the close broadcast; it passes the received intent back as the OK result before
	 * finishing.
	 */
	public class closeActivity extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("close_messageboard_activity_action")){
                        Intent i = new Intent();
                        MessageBoardPostActivity.this.setResult(RESULT_OK, intent);
                        MessageBoardPostActivity.this.finish();
                }
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mReceiver01!=null){
	        unregisterReceiver(mReceiver01);
	        mReceiver01=null;
		}
		// Empties the selection shared through App, so the next instance of this page starts with
		// no images.
		if(app.imageChose!=null){
			app.imageChose.clear();
		}
		// Detaches drawables across the whole view tree under R.id.rl before the activity goes
		// away.
		unbindDrawables(findViewById(R.id.rl));
		System.gc();
	}

	/**
	 * Walks the tree depth first: clears each background's callback, recurses into the children,
	 * then removes them.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		// The empty catch absorbs exceptions from removeAllViews; AdapterView subclasses such as
		// the GridView throw UnsupportedOperationException there, and the walk of sibling views
		// carries on.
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Re-reads the shared selection each time the page becomes visible, since other screens may
	 * have changed it, then rebuilds the badge and adapter.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		imageChose = app.imageChose;
		if(imageChose.size()>0){
			photoNumBtn.setVisibility(View.VISIBLE);
			photoNumBtn.setText("" + imageChose.size());
		}else{
			photoNumBtn.setVisibility(View.GONE);
		}
		messageBoardPhotoAddAdapter = new MessageBoardPhotoAddAdapter(context,this,imageChose,mListener);
		photoGV.setAdapter(messageBoardPhotoAddAdapter);

	}
	/**
	 * Writes the list back to App so screens opened from here see the current selection.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		app.imageChose = imageChose;

	}


	/**
	 * Set while a doUploadImgFile request is in flight and cleared by either callback.
	 */
	private boolean  uploading=false;
	Bitmap mBitmap = null;
	private int pnum = 0;
	/**
	 * Decodes the image at reduced size in two passes: a bounds-only pass gives the source size,
	 * then the pixels are decoded in RGB_565 (2 bytes per pixel) with a sample size from
	 * Tools.getFitSample for a 480 by 800 target.
	 */
	public Bitmap getMyImage(String url) {
		try{
			Log.v("tag", "url"+url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高。并不把图片加载到内存中
			// With bounds only, decodeFile returns null, so mBitmap stays null unless the second
			// decode succeeds; a missing file or a failed decode therefore yields null.
			mBitmap = BitmapFactory.decodeFile(url, options);
			int srcWidth = options.outWidth; 
			int srcHeight = options.outHeight;
			
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;//这里一定要将其设置回false，因为之前我们将其设置成了true
			options.inSampleSize = Tools.getFitSample(srcWidth,srcHeight, 480, 800);
			
			FileInputStream stream1 = null;
			try {
				stream1 = new FileInputStream(new File(url));
				mBitmap = BitmapFactory.decodeStream(stream1,
						null, options);
				stream1.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				try {
					if (stream1 != null)
						stream1.close();
				} catch (IOException e) {
				}
			}
		}catch (OutOfMemoryError e) {			
			// Out of memory is caught here, and the method returns what mBitmap holds at that
			// point.
			System.gc();			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mBitmap;
	}
	
	/**
	 * Uploads one image and reports back through handler: a completion adds its record to
	 * jSONArray, decrements notUploadNum and sends 382; an error sends 383.
	 */
	public void doUploadImgFile(File imgFile, String imgFileName) {
		uploading = true;
		String username = Login.getUid(MessageBoardPostActivity.this);
		// The stored name is the MD5 of the key plus the user id with .jpg appended, so the same
		// key gives different names for different users.
		imgFileName = MD5.md5(imgFileName+username) + ".jpg";
		
		// Read before uploading; its outWidth and outHeight go into the picture record.
		final BitmapFactory.Options opts = FileUtils.getImageOption(imgFile.getAbsolutePath());
		LmbFileUploader.upload(imgFileName, imgFile.getAbsolutePath(), new LmbFileUploader.OnUploadCallback() {
			
			@Override
			public void onError(String err_msg) {
				uploading = false;
				Toast.makeText(MessageBoardPostActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
				progress_ll.setVisibility(View.GONE);
				
				// Message 383 removes the prompt; no further image is tried.
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 383;
				handler.sendMessage(msg);
			}
			
			@Override
			public void onComplete(String msg) {
				uploading = false;
				JSONObject jObject = new JSONObject();
				try {
					// The string passed to onComplete becomes the picture value of the record.
					jObject.put("picture", msg);
					jObject.put("width", opts.outWidth);
					jObject.put("height", opts.outHeight);
					
					jSONArray.put(jObject);
					Logcat.v("myjSONArray"+jSONArray);
					
					// Decrements before sending 382 so the handler computes the uploaded count and
					// the next index from the new value.
					notUploadNum--;
					android.os.Message message = android.os.Message.obtain();
					message.what = 382;
					handler.sendMessage(message);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				progress_ll.setVisibility(View.GONE);

			}
		});
	}

	
	/**
	 * Callable from the background request threads: it moves to the main thread and then hides the
	 * overlay after 500 ms.
	 */
	private void hideProgress() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 500);
				
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the emoji panel first if it is open; otherwise it follows the same
		// draft-or-finish rule as the back icon.
		if(event.getKeyCode()== event.KEYCODE_BACK){
			Tools.hideInputBoard(this);
			if(emoji_ll.getVisibility()==View.VISIBLE){
				emoji_ll.setVisibility(View.GONE);
				return true;
			}
			if(!TextUtils.isEmpty(editET.getText().toString())){
				startActivityForResult(new Intent(MessageBoardPostActivity.this,SaveDraft.class), draft);
				return true;
			}else{
				this.finish();
				return super.onKeyDown(keyCode, event);
			}
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Album pick: the chosen image is saved under Define.msgfileName as <timestamp>.jpg and
		// shown in GroupChatMsgImageActivity for confirmation (request 346).
		if (resultCode == RESULT_OK && requestCode == select_photo_from_album) {
			uri = data.getData();			
			try {
				// Being offline only shows a toast here; the image is still saved and previewed.
				if (!Tools.isNetworkAvailable(this)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(MessageBoardPostActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
				} 
				File file = new File(Define.msgfileName);
				if(!file.exists())
					file.mkdirs();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
				// filePath is kept in a field because the 346 and 347 results read it later.
				key_name = sdf.format(new Date(System.currentTimeMillis()));
				filePath = Define.msgfileName + "/"+ key_name + ".jpg";
				String returnFilePath = Tools.saveBitmapAndGetPath2(this,filePath,uri);
				Intent intent = new Intent(this,GroupChatMsgImageActivity.class);
				intent.putExtra("path", returnFilePath);
				startActivityForResult(intent, 346);
				
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else if (resultCode == RESULT_OK && requestCode == select_photo_from_camera) {
			// Camera result: the photo was written through EXTRA_OUTPUT, so filePath must still
			// hold the path given to the camera.
			if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MessageBoardPostActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
			}
			String returnFilePath = "";
			try {
				returnFilePath = Tools.saveBitmapAndGetPath(this,filePath);
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this,GroupChatMsgImageActivity.class);
			intent.putExtra("path", returnFilePath);
			startActivityForResult(intent, 347);
		} else if (resultCode == RESULT_OK && requestCode == 346) {
			try{			
				String flag = data.getStringExtra("flag");
				// back returns to the system album picker for another choice; ok requests a token
				// with flag 0 when the saved file decodes.
				if("back".equals(flag)){
					Intent intent3 = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//从系统相册选择图片来源
					startActivityForResult(intent3,
							select_photo_from_album);
				} else if("ok".equals(flag)) {
					String thumPath = System.currentTimeMillis()+"";
					if(getMyImage(filePath)!=null){						
						File file = new File(filePath);
						getQiNiuToken(0);
					}
				}	
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == RESULT_OK && requestCode == 347) {
			String flag = data.getStringExtra("flag");
			// back relaunches the camera writing to the same filePath; ok saves the image and
			// requests a token with flag 2, which only refreshes the cached token.
			if("back".equals(flag)){
				Intent intent2 = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent2.putExtra("scale", true);
				intent2.putExtra("noFaceDetection", true);
				intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent2.putExtra(MediaStore.EXTRA_OUTPUT,
						UriUtils.file2Uri(new File(filePath)));
				startActivityForResult(intent2, select_photo_from_camera);
			}else if("ok".equals(flag)) {
				String thumPath = System.currentTimeMillis()+"";
				try {
					Bitmap result = Tools.saveBitmapAndGetPath2(this,filePath);
					if(result!=null){
						getQiNiuToken(2);
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}else if(requestCode == draft&&resultCode==0){
				this.finish();
		}else if(requestCode == 384){
			String flag="";
			try {
				if(data!=null){
					flag = data.getStringExtra("flag");
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("finish".equals(flag)){
				this.finish();
			}else{
				imageChose = app.imageChose;
				if(imageChose.size()>0){
					photoNumBtn.setVisibility(View.VISIBLE);
					photoNumBtn.setText("" + imageChose.size());
				}else{
					photoNumBtn.setVisibility(View.GONE);
				}
				messageBoardPhotoAddAdapter = new MessageBoardPhotoAddAdapter(context,this,imageChose,mListener);
				photoGV.setAdapter(messageBoardPhotoAddAdapter);
			}
			
		}

	}
	/**
	 * Fetches an upload token on executorService and hands the outcome to qiniuHandler: flag 0
	 * continues the publish chain, and any other flag only caches the token.
	 */
	public void getQiNiuToken(final int flag) {
		// When offline this shows a toast, and the request below is still sent.
		if (!Tools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MessageBoardPostActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
		} 		
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String url = BaseDefine.group_chat_host+"/third/token";

				try {
					String dstrResult = "";
					// A missing response or body leaves an empty string, which fails JSON parsing
					// and ends the call without any message.
					Response response = OkGo.<String>get(url).execute();
					
					if (response !=null) {
						ResponseBody body = response.body();
						if(body !=null){
							dstrResult=body.string();
							body.close();
						}
					}	
					Logcat.v("dstrResult"+dstrResult);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(dstrResult);
					} catch (JSONException e) {
						return;
					}
					
					final String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");
					String timestamp = jsonObject.getString("timestamp");
					// ret 0 means success; the token is read from data.upload_token.
					if(ret.equalsIgnoreCase("0")){//如果返回值是0(sucess)
						try {
							JSONObject data = jsonObject.getJSONObject("data");
							uptoken = data.getString("upload_token");
							if(flag==0){
								qiniuHandler.sendEmptyMessage(1);
							}else{
								qiniuHandler.sendEmptyMessage(2);
							}
							Logcat.v("uptoken"+uptoken);
						} catch (JSONException e) {
							// A data block without upload_token falls back to uploading with the
							// token already held, for flag 0 only.
							if(flag==0){
								qiniuHandler.sendEmptyMessage(0);
							}
							e.printStackTrace();
						}						
					}else if(ret.equals("261101")){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageBoardPostActivity.this, "没有登录或登录超时", Toast.LENGTH_LONG)
								.show();
							
							}
						});	
						finish();
						Intent intent  = new Intent(MessageBoardPostActivity.this,Login.class);
						startActivity(intent);
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageBoardPostActivity.this, msg, Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MessageBoardPostActivity.this, "请求超时", Toast.LENGTH_LONG)
							.show();
							
						}
					});
					
				} catch (UnknownHostException e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(MessageBoardPostActivity.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					});
					
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showShortToast(HttpUtils.generateErrCode(-2));
							
						}
					});
					
				}
			}
		});
	}
	
	
	/**
	 * 发布新鲜事
	 * 
	 * @param content
	 *            内容
	 * @param jSONArray
	 *            已上传图片信息
	 */
	public boolean sendContent(final String content,final JSONArray jSONArray) {					
		// When offline it returns false before any request; otherwise the request runs on
		// executorService and reports back through the main thread.
		if (!Tools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(MessageBoardPostActivity.this,R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String url = BaseDefine.host + "/board/main/add";
				try {
					PostRequest postRequest = OkGo.<String>post(url);
					postRequest.params("long",curLon);
					postRequest.params("lat",curLat);
					// The JSON array of uploaded picture records, one {picture, width, height}
					// object each.
					postRequest.params("pictures",jSONArray.toString());

					postRequest.params("content",content);
					String dstrResult = "";

					Response response = postRequest.execute();
					if (response !=null) {
						ResponseBody body = response.body();
						if(body !=null){
							dstrResult=body.string();
							body.close();
						}
					}
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(dstrResult);
					} catch (JSONException e) {
						runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								Toast.makeText(MessageBoardPostActivity.this,"网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
								hideProgress();
							}
						});
						
					}
					
					final String ret = jsonObject.optString("ret");
					final String msg = jsonObject.optString("msg");
					// On success the new post id from data.id is used to build the WeChat share
					// link.
					if ("0".equalsIgnoreCase(ret)) {
						JSONObject data = jsonObject.getJSONObject("data");
						final String id = data.getString("id");
						runOnUiThread(new Runnable() {
													
							@Override
							public void run() {			

								try {
									// Each share runs in its own try, so a failure clears just
									// that flag while the other share and the success UI still
									// run.
									if (isShareToSian) {
										try {
											upload();
										} catch (Exception e) {
											isShareToSian = false;
											e.printStackTrace();
										}
									}
									if (isShareToWeChat) {
										try {
											shareToWeChat(id);
										} catch (Exception e) {
											isShareToWeChat = false;
											e.printStackTrace();
										}
									}

									app.isShareToWeChat = isShareToWeChat;

									promptTV.setText("上传成功");
									promptRL.setVisibility(View.GONE);
									editET.setText("");								
									if(messageBoardPhotoAddAdapter!=null){
										messageBoardPhotoAddAdapter.notifyDataSetChanged();
									}
									// Shows the score for a post from ScoreConfigUtil in an
									// animated badge; closing the page waits for the animation to
									// end.
									scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
									scoreTipsBtn.setText(ScoreConfigUtil.getBoardAdd(context));
									Tools.scoreTipsAnimation(MessageBoardPostActivity.this, scoreTipsBtn, new ToolWidget.AnimationExeListener() {									
										@Override
										public void onAnimationStart() {								
										}								
										@Override
										public void onAnimationEnd() {
											// shareToWeChat clears isShareToWeChat, so after a
											// WeChat share only a pending Weibo share keeps the
											// page open; the Weibo success and failure callbacks
											// close it instead.
											if (!isShareToSian&&!isShareToWeChat) {//没有分享时直接关闭
												Intent intent = new Intent();
												MessageBoardPostActivity.this.setResult(RESULT_OK,intent);
												hideProgress();
												MessageBoardPostActivity.this.finish();
											}
											
										}
									});			
								} catch (Exception e) {
									e.printStackTrace();
								}
								

							}
						});
					} else {
						// The server rejected the post: its msg is shown and the prompt is removed
						// so the user can try again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MessageBoardPostActivity.this, msg,
										Toast.LENGTH_LONG).show();
								hideProgress();
								if(promptRL!=null){
									promptRL.setVisibility(View.GONE);
								}
								
							}
						});
					}

				}catch (ClientProtocolException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortToast(HttpUtils.generateErrCode(-2));
							hideProgress();
							if(promptRL!=null){
								promptRL.setVisibility(View.GONE);
							}
						}
					});
				}catch (ConnectTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MessageBoardPostActivity.this, "请求超时",
									Toast.LENGTH_LONG).show();
							hideProgress();
							if(promptRL!=null){
								promptRL.setVisibility(View.GONE);
							}
						}
					});
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MessageBoardPostActivity.this, "发布失败",Toast.LENGTH_LONG).show();
							hideProgress();
							if(promptRL!=null){
								promptRL.setVisibility(View.GONE);
							}
						}
					});
				}

			}
		});

		// Returns false on this path as well; the outcome of the post is reported only through the
		// UI.
		return false;
	}


	/**
	 * Shares through ShareFunctionUtil.shareToWxCycle, using the text (or a default line) as both
	 * title and body, the first chosen image as the picture and a detail link built from the post
	 * id.
	 */
	protected void shareToWeChat(String id){
		String smsContent;
		if(!TextUtils.isEmpty(commentContent)){
			smsContent = commentContent;
		}else{
			smsContent = "来自辣妈帮附近新鲜事";
		}
		String shareTitle;
		if(!TextUtils.isEmpty(commentContent)){
			shareTitle = commentContent;
		}else{
			shareTitle = "来自辣妈帮附近新鲜事";
		}
		String imagePath = "";
		if(app.imageChose.size()>0){
			imagePath = app.imageChose.get(0)._data;
		}
		// Falls back to the app icon when there is no image or it cannot be decoded; an empty path
		// decodes to null.
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if(bitmap==null){
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
		}
		String link = "http://m.board-share.example/board/detail?id="+id;

		ShareFunctionUtil.shareToWxCycle(this,false, shareTitle, smsContent, link, bitmap);
		// Cleared after sharing so the close check in sendContent treats this share as done.
		isShareToWeChat = false;
	}
	/**
	 * 上传分享到新浪微博
	 */
	private void upload() {
		// Posts the text and the first chosen image through WBActionManage; the listener closes
		// the page on success or failure and only shows a toast on cancel.
		String strPath = "";// 图片路径
		if (app.imageChose.size() > 0) {
			strPath = app.imageChose.get(0)._data;
		}
		
		String content = commentContent;
		// Blank text is replaced by a default line, and text over 140 characters is cut to its
		// first 139, e.g. 200 characters send 139.
		if (TextUtils.isEmpty(content.trim())) {
			content = "辣妈帮";
		}else {
            if (content.length()>140) {
                content = content.substring(0,139);
            }
        }
			
		String imagePath = "";
		// The image path is passed only when the file still exists; otherwise an empty path goes
		// to weiBoShare.
		if (!BaseTools.isListEmpty(app.imageChose)) {
			File filePic = new File(strPath);
			if (filePic.exists()) {
				imagePath = strPath;
			}
			strPath = "";
		}
		
		WBActionManage.getInstance(this).weiBoShare(content, imagePath).addmWbShareResponseListener(new WBShareResponseListener() {
			
			@Override
			public void shareSuccess() {
				MessageBoardPostActivity.this.setResult(RESULT_OK);
				MessageBoardPostActivity.this.finish();
				Toast.makeText(MessageBoardPostActivity.this, "分享成功", 0).show();
			}
			
			@Override
			public void shareCancel() {
				Toast.makeText(MessageBoardPostActivity.this, "分享取消", 0).show();
				
			}
			
			@Override
			public void shareFail() {
				MessageBoardPostActivity.this.setResult(RESULT_OK);
				MessageBoardPostActivity.this.finish();
				Toast.makeText(MessageBoardPostActivity.this, "分享失败", 0).show();
			}
		});
		
		
		
		return ;
	}

    /**
     * Reads a whole file into a byte array sized from available(); when the share file name is
     * requested, the asset is first copied out with Tools.copyAssets.
     */
    public static byte[] readFileImage(String filename,Context context)
    		throws IOException {
    	if(filename.equalsIgnoreCase(Define.app_share_fileName)){
	    	Tools.copyAssets(context,filename,"share_photo.jpg");
    	}
    	BufferedInputStream bufferedInputStream=new BufferedInputStream(new FileInputStream(filename));
    	int len=bufferedInputStream.available();
    	byte[] bytes=new byte[len];
    	int r=bufferedInputStream.read(bytes);
    	// A short read throws IOException instead of returning a partly filled array.
    	if (len!=r) {
    		   bytes=null;
    		   throw new IOException("读取文件不正确");
		}
    	bufferedInputStream.close();
    	return bytes;
    }
    

}
