/*
 * Runs a three-page trial-report editor, tracked by editStep: a title with text and four photos,
 * then text with three or four photos, then closing text, followed by a success page. On start it
 * fetches the goods details and then the report template on worker threads. One main-thread
 * Handler applies the goods, template and submit replies by message code. Leaving page 1 or 2
 * scales that page's photos, stacks them into one image and uploads it; each 382 message then
 * starts the next single-photo upload until no photo with a local path lacks a url. Submitting
 * page 3 posts a JSON comment built from the texts, the rating and the uploaded urls, and success
 * deletes the temporary image files.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.BucketListActivity;
import com.lanravo.mallLib.MaMaHelp.CustomerHttpClient;
import com.lanravo.mallLib.MaMaHelp.GroupChatMsgImageActivity;
import com.lanravo.mallLib.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.domain.Bucket;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.domain.MyPicture;
import com.lanravo.mallLib.MaMaHelp.domain.Thumbnails;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.ImageManager;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.domain.Picture;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.mallLib.view.EmojiView;
import com.lanravo.mallLib.view.MyRatingBar;
import com.lanravo.utils.AnalyticsEvent;
import com.lanravo.utils.FileUtils;
import com.lanravo.view.LmbLoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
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
 * 试用报告编辑
 *
 */
public class TryoutReportEditActivity extends BaseActivity {
	private Uri uri;
	/**
	 * Pages 1 to 3 are the three report sections and 4 is the success page; showPageAsStep,
	 * checkCommitData, doBack and onClick all branch on this value.
	 */
	private int editStep = 1;//编辑步骤
	private List<Picture> pictures = new ArrayList<Picture>();//其他页面传过来的图片集合
	/**
	 * Set to this activity in onCreate and used by the worker-thread runnables and dialogs below.
	 */
	private static Context _context = null;//上下文
	/**
	 * Target path for a picked photo, set by the album branch of onActivityResult and reused as
	 * the camera output for request 347.
	 */
	private String filePath="";
	private String key_name = "";
	/**
	 * Each successful upload appends to it a comma followed by the server's data array without its
	 * outer brackets.
	 */
	private String myPictureStr = "";
	private String tryoutid = "";
	private String catid = "";
	private Dialog requestDialog;
	private Handler handler;
	/**
	 * Optional entry from the intent; only its id is read, to seed tryoutid.
	 */
	private TryoutCenterDay.TryoutCenterDayItem day;
	/**
	 * Passed to setResult after a successful submit.
	 */
	public static int resultCode=1;//返回上级页面ResultCode
	private TextView backBtn,nextBtn,editModelShowBtn;
	private ImageView backIV,emoji_iv,insert_pic;
	private MyRatingBar ratingBarReport;
	private EditText report_edit_a_titile,report_edit_a_content,report_edit_b_content,report_edit_e_content;
	private GridView report_edit_a_img_gv,report_edit_b_img_gv;
	private TryoutReportEditGridAdapter adapterA,adapterB;
	private RefreshListener refreshListenerA,refreshListenerB;
	/**
	 * Photos for page 1. imageChoseA_old holds the _data paths recorded after the last
	 * scale-and-join, which lets scaleAndJoinImages tell which entries were picked since.
	 */
	private List<Images> imageChoseA=new ArrayList<Images>();
	private List<String> imageChoseA_old=new ArrayList<String>();
	private TextView report_edit_a_tips,report_edit_b_tips,report_edit_e_tips;
	private RelativeLayout topRL;
	private LinearLayout bottom_btn_ll,pic_ll;
	private LinearLayout page_edit_a,page_edit_b,page_edit_e,page_edit_succ;
	private EmojiView emoji_container;
	private InputMethodManager imm;
	private String title = "";
	private String contentA = "";
	/**
	 * imageA is the local path of the stacked page-1 image and imageUrlA is the url the server
	 * returned for it; postPicture compares an upload path against imageA to tell the stacked
	 * image from single photos.
	 */
	private String imageA = "";
	private String imageUrlA = "";
	/**
	 * Minimum page-1 length counted after whitespace removal; it defaults to 50 and the template's
	 * onefloorlength can replace it.
	 */
	private int minFontLengthA = 50;
	private List<Images> imageChoseB=new ArrayList<Images>();
	private List<String> imageChoseB_old=new ArrayList<String>();
	private String contentB = "";
	private String imageB = "";
	private String imageUrlB = "";
	private int minFontLengthB = 30;//最小字数
	private String contentE = "";
	private int minFontLengthC = 30;//最小字数
	/**
	 * Read from the rating bar in checkCommitData and sent as a quoted string, e.g. 5 becomes
	 * "5.0".
	 */
	private float rating = 0;
	/**
	 * tid of the sample report from the template reply; while it is empty the sample button only
	 * shows a toast.
	 */
	private String reportModelTid = "";
	private TextView TryoutReportSee,TryoutReportSeeMore;
	/**
	 * tid of the submitted report, returned on success and opened by TryoutReportSee.
	 */
	private String reportTid = "";
	private ProgressDialog progDialog = null;//进度条
	/**
	 * uploadTotal counts the photos on the page being uploaded and uploadNot those still without a
	 * url; the progress bar shows their difference. Example: 4 photos with 1 newly picked give 4
	 * and 1, so the bar starts at 3 of 4.
	 */
	private int uploadTotal = 0;
	private int uploadNot = 0;
	/**
	 * Progress before the latest update, used to turn the absolute target into the increment that
	 * incrementProgressBy expects.
	 */
	private int lastProg = 0;
	/**
	 * Marker put in a 382 message when the stacked image finishes uploading, so the handler does
	 * not count it as one of the single photos; its text is only compared.
	 */
	private String postScaleNow = "isPostScaleNow=ture";
	
	/**
	 * Handler codes for the submit reply; 0, 1, 2 and 382 are the other codes handled below.
	 */
	private static final int COMMITREPORTSUCCESS = 338;
	private static final int COMMITREPORTFAUILE = 339;
	
	/**
	 * Request codes for the gallery and camera pickers; onActivityResult also uses 346 and 347 for
	 * the preview screen and 384 to rebind images.
	 */
	public static final int select_photo_from_album = 0x3df;
	public static final int select_photo_from_camera = 0x3e1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_report_edit);
		// With ADJUST_PAN the window is shifted to keep the focused field visible instead of being
		// resized when the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		_context = this;
		requestDialog = LmbLoadingDialog.createLoadingDialog(_context, "请稍后....");
		// One horizontal determinate bar serves both image processing and uploading; only its
		// title changes between the two.
		progDialog = new ProgressDialog(_context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setIndeterminate(false);
		imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// maxsize is checked in onClick before the picker opens, capping each page at 4 photos.
		maxsize = 4;
		isNeedSaveImages = true;
		// Both extras can set tryoutid; a plain tryoutid string, when present, wins over the
		// item's id because it is read second.
		if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null) {
			day = (TryoutCenterDay.TryoutCenterDayItem)getIntent().getSerializableExtra("tryoutcenterdayitem");
			tryoutid = day.id;
		}

		if (getIntent().getStringExtra("tryoutid") != null) {
			tryoutid = getIntent().getStringExtra("tryoutid");
		}
		
		if (getIntent().getStringExtra("catid") != null) {
			catid = getIntent().getStringExtra("catid");
		}
		
		// Created on the main thread, so every branch below runs there and may touch views; worker
		// threads reach it only through sendMessage. Each message first dismisses the loading
		// dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (requestDialog != null && requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				switch (msg.what) {
				// Goods details reply. A non-empty data object fills dayItem, prefills the title
				// and requests the report template with the goods id and name; otherwise the
				// server msg is shown and confirming closes the activity.
				case 1:
					String result = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ret = jsonObject.optString("ret");
						JSONObject dataJson = jsonObject.optJSONObject("data");
						String errmsg = jsonObject.optString("msg");
						if (dataJson != null && dataJson.length() > 0) {
							dayItem = new TryoutGoodsBaseInfo();
							dayItem.id = dataJson.optString("id");
							dayItem.goods_id = dataJson.optString("goods_id");
							dayItem.goods_name = dataJson.optString("goods_name");
							dayItem.goods_thumb = dataJson.optString("goods_thumb");
							dayItem.goods_price = dataJson.optString("goods_price");
							dayItem.goods_link = dataJson.optString("goods_link");
							dayItem.end_time = (Long)TryoutTools.parseSimpleObject(dataJson.optString("end_time"), 0L);
							dayItem.amount = dataJson.optString("amount");
							dayItem.apply_nums = dataJson.optString("apply_nums");
							dayItem.topic_number = dataJson.optString("topic_number");

							// When goods_thumb arrives as an array, the first element's thumb
							// replaces the string read above; for a plain string optJSONArray
							// returns null and the string stays.
							JSONArray array = dataJson.optJSONArray("goods_thumb");
							if (array != null && array.length() > 0) {
								JSONObject jsonObject2 = array.getJSONObject(0);
								dayItem.goods_thumb = jsonObject2.optString("thumb");
							}
							report_edit_a_titile.setText("[试用报告]"+dayItem.goods_name);	
							getReportModel(dayItem.id,dayItem.goods_id,dayItem.goods_name);
						}
						else {
							Tools.showOneButtonDialog(_context,errmsg,"确定",
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 商品信息处理后继续按报告模板数据解析
				case 2:
					// Template reply: tid is kept only when ret is "0", while tips and minimum
					// lengths are applied whenever present. If data is missing, optJSONObject
					// returns null, the chained call throws, and the catch leaves the defaults in
					// place.
					String resultReportModel = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(resultReportModel);
						String ret = jsonObject.optString("ret");
						String errmsg = jsonObject.optString("msg");
						if (!TextUtils.isEmpty(ret) && ret.equals("0")) {// 请求成功
							reportModelTid = jsonObject.optJSONObject("data").optString("tid");
						}
						
						//试用报告填写 提示
						String fFirstTips = jsonObject.optJSONObject("data").optString("onefloor");
						if (!TextUtils.isEmpty(fFirstTips)) {
							report_edit_a_tips.setText(fFirstTips);
						}
						
						String fSecondTips = jsonObject.optJSONObject("data").optString("twofloor");
						if (!TextUtils.isEmpty(fSecondTips)) {
							report_edit_b_tips.setText(fSecondTips);
						}

						String fThirdTips = jsonObject.optJSONObject("data").optString("threefloor");
						if (!TextUtils.isEmpty(fThirdTips)) {
							report_edit_e_tips.setText(fThirdTips);
						}
						
						String fFirstFontLength = jsonObject.optJSONObject("data").optString("onefloorlength");
						if (!TextUtils.isEmpty(fFirstFontLength)) {
							// Example: onefloorlength "80" raises the page-1 minimum from 50 to 80
							// and changes the hint to match.
							minFontLengthA = (Integer) TryoutTools.parseSimpleObject(fFirstFontLength, 50);
							report_edit_a_content.setHint("请输入"+minFontLengthA+"字以上的描述");
						}

						String fSecondFontLength = jsonObject.optJSONObject("data").optString("twofloorlength");
						if (!TextUtils.isEmpty(fSecondFontLength)) {
							minFontLengthB = (Integer) TryoutTools.parseSimpleObject(fSecondFontLength, 30);
							report_edit_b_content.setHint("请输入"+minFontLengthB+"字以上的描述");
						}
						
						String fThirdFontLength = jsonObject.optJSONObject("data").optString("threefloorlength");
						if (!TextUtils.isEmpty(fThirdFontLength)) {
							minFontLengthC = (Integer) TryoutTools.parseSimpleObject(fThirdFontLength, 30);
							report_edit_e_content.setHint("请输入"+minFontLengthC+"字以上的描述");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Submit succeeded: temporary images are removed, the caller gets resultCode 1,
				// and the reply's tid is kept for the see-report button before the success page is
				// shown.
				case COMMITREPORTSUCCESS:
					deleteUpdatedImgs();
					showLongToast("上传报告成功!");
					setResult(resultCode);
					reportTid = msg.obj.toString();
					editStep = 4;
					showPageAsStep();
					break;
				case COMMITREPORTFAUILE:
					String commitReportMsg = (String)TryoutTools.parseSimpleObject(msg.obj,"");
					showShortToast(commitReportMsg);
					break;
				// Sent after each successful upload. A message without the postScaleNow marker
				// means one single photo is done, so uploadNot drops by one. Then the first photo
				// in A, then in B, that has a local path but no url is uploaded and the method
				// returns; when none remains the bar and the keyboard are hidden.
				case 382://上传单个
					String postTips = (String)TryoutTools.parseSimpleObject(msg.obj, "");
					if (uploadNot > 0 && !postTips.equals(postScaleNow)) {
						uploadNot--;
					}
					progDialog.setMax(uploadTotal);
					lastProg = progDialog.getProgress();
					// Example: total 4, remaining 0 and the bar at 3 give an increment of 1, so
					// the bar reaches 4 of 4.
					progDialog.incrementProgressBy(uploadTotal-uploadNot-lastProg);
					if (imageChoseA != null && imageChoseA.size() > 0) {
						for (Images img : imageChoseA) {
							if (img != null) {
								String _imgpath = img._data;
								String _imgurl = img.url;
								if (!TextUtils.isEmpty(_imgpath) && TextUtils.isEmpty(_imgurl)) {
									postPicture(_context,_imgpath);
									return;
								}
							}
						}
					}
					if (imageChoseB != null && imageChoseB.size() > 0) {
						for (Images img : imageChoseB) {
							if (img != null) {
								String _imgpath = img._data;
								String _imgurl = img.url;
								if (!TextUtils.isEmpty(_imgpath) && TextUtils.isEmpty(_imgurl)) {
									postPicture(_context,_imgpath);
									return;
								}
							}
						}
					}
					hideProgressDialog();
					Tools.hideInputBoard(TryoutReportEditActivity.this);
					
					break;
				case 0:
						break;

				}
			};
		};
		
		// initViews also starts the goods request; its reply is queued to the handler and cannot
		// run before onCreate returns, so the views found there are ready by then.
		initViews();
		//从相册选取的图片会跳到这里
		pictures = (List<Picture>) getIntent().getSerializableExtra("pictures");
		
		// Each passed-in picture becomes one Images entry pointing at lmbang/tempPic/<index> on
		// external storage, e.g. index 0 gives .../lmbang/tempPic/0. The same object goes into
		// both page lists, so a url set through one list shows in the other.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if(pictures!=null){
				BaseActivity.imageChose.clear();
				imageChoseA.clear();
				imageChoseB.clear();
				//根据picture的数量产生image
				for (int i = 0; i < pictures.size(); i++) {
					Images image = new Images();
					image._data = Environment.getExternalStorageDirectory() + "/lmbang/tempPic/" + i;
					Thumbnails thumbnails = new Thumbnails();
					image.thumbnails = thumbnails;
					image.thumbnails._data = Environment.getExternalStorageDirectory() + "/lmbang/tempPic/" + i;
					imageChoseA.add(image);
					imageChoseB.add(image);
				}
			}
		}
		showPageAsStep();//根据当前步骤显示不同页面内容
	}

	@Override
	protected void initViews() {
		// Either intent extra leads to the same request with tryoutid.
		if (day != null || !TextUtils.isEmpty(tryoutid)) {
			getGoodsInfo(tryoutid);
		}
		topRL = (RelativeLayout) findViewById(R.id.topRL);
		backIV = (ImageView) findViewById(R.id.backIV);
		backIV.setOnClickListener(this);
		backBtn = (TextView) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		nextBtn = (TextView) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		insert_pic = (ImageView) findViewById(R.id.insert_pic);
		insert_pic.setOnClickListener(this);
		emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
		emoji_iv.setOnClickListener(this);
		page_edit_a = (LinearLayout) findViewById(R.id.page_edit_a);
		page_edit_b = (LinearLayout) findViewById(R.id.page_edit_b);
		page_edit_e = (LinearLayout) findViewById(R.id.page_edit_e);
		page_edit_succ = (LinearLayout) findViewById(R.id.page_edit_succ);
		//发布成功页面的高度设为屏幕高度减去顶栏高度
		Point screenPoint = Tools.getScreenSize(_context); 
		// Example: a 1920-pixel-high screen with a 144-pixel top bar gives the success page 1776
		// pixels. Screens 480 pixels high or less keep the layout's height.
		if (screenPoint != null && screenPoint.y > 480) {
			LinearLayout.LayoutParams topLP = (LinearLayout.LayoutParams)topRL.getLayoutParams();
			RelativeLayout.LayoutParams succLP = (RelativeLayout.LayoutParams)page_edit_succ.getLayoutParams();
			succLP.height = screenPoint.y-topLP.height;
			page_edit_succ.setLayoutParams(succLP);
		}
		
		bottom_btn_ll = (LinearLayout) findViewById(R.id.bottom_btn_ll);
		pic_ll = (LinearLayout) findViewById(R.id.pic_ll);
		emoji_container = (EmojiView)findViewById(R.id.emoji_container);
		editModelShowBtn = (TextView) findViewById(R.id.editModelShowBtn);
		editModelShowBtn.setOnClickListener(this);
		ratingBarReport = (MyRatingBar) findViewById(R.id.ratingBarReport);
		ratingBarReport.setRating(5);
		report_edit_a_titile = (EditText) findViewById(R.id.report_edit_a_titile);
		report_edit_a_titile.setOnFocusChangeListener(new onFocusChanged());
		report_edit_a_titile.setOnClickListener(this);
		report_edit_a_content = (EditText) findViewById(R.id.report_edit_a_content);
		report_edit_a_content.setOnFocusChangeListener(new onFocusChanged());
		report_edit_a_content.setOnClickListener(this);
		report_edit_a_img_gv=(GridView)findViewById(R.id.report_edit_a_img_gv);
		refreshListenerA=new RefreshListener();
		// New lists replace the ones made by the field initialisers; onCreate fills them after
		// this call returns.
		imageChoseA=new ArrayList<Images>();
		report_edit_a_tips = (TextView) findViewById(R.id.report_edit_a_tips);
		report_edit_b_content = (EditText) findViewById(R.id.report_edit_b_content);
		report_edit_b_content.setOnFocusChangeListener(new onFocusChanged());
		report_edit_b_content.setOnClickListener(this);
		report_edit_b_img_gv=(GridView)findViewById(R.id.report_edit_b_img_gv);
		refreshListenerB=new RefreshListener();
		imageChoseB=new ArrayList<Images>();
		report_edit_b_tips = (TextView) findViewById(R.id.report_edit_b_tips);
		report_edit_e_content = (EditText) findViewById(R.id.report_edit_e_content);
		report_edit_e_content.setOnFocusChangeListener(new onFocusChanged());
		report_edit_e_content.setOnClickListener(this);
		report_edit_e_tips = (TextView) findViewById(R.id.report_edit_e_tips);
		TryoutReportSee = (TextView) findViewById(R.id.TryoutReportSee);
		TryoutReportSee.setOnClickListener(this);
		TryoutReportSeeMore = (TextView) findViewById(R.id.TryoutReportSeeMore);
		TryoutReportSeeMore.setOnClickListener(this);
	}
	
	/**
	 * Hides both input surfaces: the soft keyboard, through nextBtn's window token, and the emoji
	 * panel.
	 */
	private void setLLGone(){
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(nextBtn.getWindowToken(), 0);
		}
		if (emoji_container != null) {
			emoji_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handed to each grid adapter; when the adapter fires it, the gallery buckets are reloaded and
	 * the current page's grid is rebuilt.
	 */
	public class RefreshListener implements View.OnClickListener {
		public RefreshListener() {
		}
		//刷新gridadapter
		@Override
		public void onClick(View v) {
			loadBucketList();
			bindPageImages(true);
		}
	}
	
	/**
	 * Rebuilds ImageManager.bucketList on a worker thread and filters it in place. Both loops run
	 * from the end, so a removal never shifts an index still to be visited. Null buckets and
	 * buckets reporting no images are dropped; inside a bucket, null entries, entries without a
	 * path and images under 50 pixels wide or high are dropped, and a bucket left empty is dropped
	 * too.
	 */
	public void loadBucketList() {
		executorService.execute(new Runnable() {
			public void run() {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					ImageManager.bucketList = ImageManager.loadAllBucketList(_context);	
					if (ImageManager.bucketList != null) {
						for (int i = ImageManager.bucketList.size(); i > 0; i--) {
							int _index = i-1;
							if (ImageManager.bucketList != null && _index < ImageManager.bucketList.size()) {
								Bucket bucket = ImageManager.bucketList.get(_index);
								if (bucket == null) {
									if (ImageManager.bucketList != null && ImageManager.bucketList.size() > _index) {
										ImageManager.bucketList.remove(_index);
									}									
									continue;
								}
								if (bucket.getImageCount() <= 0) {
									if (ImageManager.bucketList != null && ImageManager.bucketList.size() > _index) {
										ImageManager.bucketList.remove(_index);
									}
									continue;
								}
								
								List<Images> imgs = bucket.images;
								if (imgs != null && imgs.size() > 0) {
									for (int j = imgs.size(); j > 0; j--) {
										int _indexImage = j-1;
										Images img = imgs.get(_indexImage);
										if (img == null) {
											imgs.remove(_indexImage);
											continue;
										}
										if (TextUtils.isEmpty(img._data)) {
											imgs.remove(_indexImage);
											continue;
										}
										// Images whose EXIF cannot be read are kept unchecked.
										// Example: an EXIF size of 40 x 300 fails the 50-pixel
										// test and is removed, while 50 x 50 is kept.
										ExifInterface exif = TryoutTools.readPicExifInterface(img._data);
										if (exif == null) {
											continue;
										}
										String widthStr = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
										String heightStr = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
										int _width = (Integer) TryoutTools.parseSimpleObject(widthStr, 0);
										int _height = (Integer) TryoutTools.parseSimpleObject(heightStr, 0);
										if (_width < 50 || _height < 50) {
											imgs.remove(_indexImage);
										}
									}	
								}
								if (imgs == null 
										|| (imgs != null && imgs.size() == 0)) {//有些文件夹里的图片全小于50 * 50被remove后剩0张
									if (ImageManager.bucketList != null && ImageManager.bucketList.size() > _index) {
										ImageManager.bucketList.remove(_index);
									}
								}
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 返回: 第一步询问后退出, 成功页直接退出, 其余步骤回到上一步
	 */
	private void doBack(){
		// title and contentA are filled only by checkCommitData, so before the first Next tap this
		// test rests on the photo list alone.
		if (editStep == 1) {
			if (TextUtils.isEmpty(title) 
					&& TextUtils.isEmpty(contentA) 
					&& (imageChoseA == null || (imageChoseA != null && imageChoseA.size() <= 0))) {
				finish();				
			}else {
				new AlertDialog.Builder(this).setMessage("确定返回上一步？您填写的内容将不会被保存，请再次确认").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								finish();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						dialog.dismiss();
					}
				}).create().show();
			}
		}else if (editStep == 4) {
			// Leaving from the success page is logged with analytics value 3; the see-report and
			// see-more buttons log 2 and 1.
			AnalyticsEvent.collectTryoutReportEdit(_context,"3");
			finish();	
		}
		else if (editStep > 1) {
			// On pages 2 and 3 Back moves one page back; the texts and photos stay in their fields
			// and lists.
			editStep--;
			showPageAsStep();
		}
	}
	
	/**
	 * Opens a report topic by tid, passing the source value "21" to TopicDetailActivity.
	 */
	private void showTopic(String tid) {
		if ("lmbang".equals("lmbang")) {
			TopicDetailActivity.startTopicDetailAct(this, tid, "21");
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("url", "http://www.topics.example/topic/id-" + tid + ".html");
			BaseWebView.startBy(this, hashMap);
		}
	}
	/**
	 * 按步骤(1-3步为报告的三段编辑,4步为提交成功)显示相应的ui
	 */
	private void showPageAsStep(){
		// Everything is reset first and one branch then shows its page, so a call with step 1 to 4
		// leaves exactly one page visible.
		page_edit_a.setVisibility(View.GONE);
		page_edit_b.setVisibility(View.GONE);
		page_edit_e.setVisibility(View.GONE);
		page_edit_succ.setVisibility(View.GONE);
		bottom_btn_ll.setVisibility(View.VISIBLE);
		pic_ll.setVisibility(View.VISIBLE);
		nextBtn.setVisibility(View.VISIBLE);
		if (editStep == 1) {
			page_edit_a.setVisibility(View.VISIBLE);
			backIV.setVisibility(View.GONE);
			backBtn.setText("取消");
			nextBtn.setText("下一步");
			// The shared BaseActivity.imageChose now points at this page's list; bindPageImages
			// reads it back, so the grid and the photo limit in onClick both use page 1's photos.
			imageChose = imageChoseA;
		}
		else if (editStep == 2) {
			page_edit_b.setVisibility(View.VISIBLE);
			backIV.setVisibility(View.VISIBLE);
			backBtn.setText("上一步");
			nextBtn.setText("下一步");
			imageChose = imageChoseB;
		}
		else if (editStep == 3) {
			page_edit_e.setVisibility(View.VISIBLE);
			backIV.setVisibility(View.VISIBLE);
			backBtn.setText("上一步");
			nextBtn.setText("提交");
			// Page 3 has no photos, so the insert-picture bar is hidden; imageChose still points
			// at page 2's list.
			pic_ll.setVisibility(View.GONE);
		}
		else if (editStep == 4)
		{
			page_edit_succ.setVisibility(View.VISIBLE);
			bottom_btn_ll.setVisibility(View.GONE);
			backIV.setVisibility(View.VISIBLE);
			backBtn.setText("上一步");
			nextBtn.setVisibility(View.GONE);
		}
		//绑定当前步骤的图片
		bindPageImages(false);
	}
	
	/**
	 * 有新选的图片时,缩小全部图片并竖向拼合成一张后上传
	 */
	private void scaleAndJoinImages(final int step) {
		// Only pages 1 and 2 carry photos; other steps and empty lists return without touching the
		// progress bar.
		if (step < 1 || step > 2) return;
		
		List<Images> _images_temp = new ArrayList<Images>();
		List<String> _images_temp_old = new ArrayList<String>();
		switch (step) {
		case 1:
			_images_temp = imageChoseA;
			_images_temp_old = imageChoseA_old;
			break;
		case 2:
			_images_temp = imageChoseB;
			_images_temp_old = imageChoseB_old;
			break;
		default:
			break;
		}
		
		if (_images_temp == null) {
			_images_temp = new ArrayList<Images>();
		}
		if (_images_temp_old == null) {
			_images_temp_old = new ArrayList<String>();
		}
		
		if (_images_temp.size() == 0) {
			return;
		}
		
		boolean needScale = false;
		
		if (_images_temp != null) {
			uploadTotal = 0;
			uploadNot = 0;
			// An entry whose path differs from the path recorded at the same index last time
			// counts as newly picked, and its url is cleared so it will be uploaded again.
			// Example: old [p0,p1,p2,p3] and current [p0,p1,x,p3] give uploadTotal 4 and uploadNot
			// 1.
			for (int i = 0; i < _images_temp.size(); i++) {
				uploadTotal++;
				Images _img_temp = _images_temp.get(i);
				if (_img_temp != null) {
					String _oldPath = "";
					if (_images_temp_old.size() > i) {
						_oldPath = _images_temp_old.get(i);
					}
					if (!_img_temp._data.equals(_oldPath)) {//路径不同,说明用户又选了
						needScale = true;
						switch (step) {
						case 1:
							uploadNot++;
							imageChoseA.get(i).url = "";
							break;
						case 2:
							uploadNot++;
							imageChoseB.get(i).url = "";
							break;
						default:
							break;
						}
					}
				}
			}
		}
		if (needScale) {
			progDialog.setMax(uploadTotal);
			lastProg = progDialog.getProgress();
			// Moves the bar to the count already uploaded, e.g. 4 - 1 - 0 = 3 for the example
			// above.
			progDialog.incrementProgressBy(uploadTotal-uploadNot-lastProg);
			showProgressDialog("正在处理图片");
			// Once any photo is new, every photo of the page is rescaled and the stacked image
			// rebuilt, not only the new ones.
			final List<Images> _images = _images_temp;
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					int totalwidth = 0;
					int totalheight = 0;
					
					List<Bitmap> _bitmaps = new ArrayList<Bitmap>();
					if (_images != null && _images.size() > 0) {

						for (int i = 0; i < _images.size(); i++) {
							Images img = _images.get(i);
							if (img != null) {
								String fpath = img._data;
								// Each photo is reduced with a requested size of 320 and saved as
								// PNG under Define.msgfileName, named by the second-resolution
								// time and its index. The entry's _data then points at that copy,
								// which later uploads and deleteUpdatedImgs use.
								Bitmap _bitmap = com.lanravo.mallLib.MaMaHelp.utils.Tools.getSmallBitmap(fpath,320,0);
								if (_bitmap != null) {
									if (_bitmap.getWidth() > totalwidth) {
										totalwidth = _bitmap.getWidth();
									}
									totalheight += _bitmap.getHeight();
									_bitmaps.add(_bitmap);
									
									String imgPath = Define.msgfileName + "/"
											+ Tools.getDate(new Date().getTime(), "yyyyMMddHHmmss") + "_" + i + ".png";
									
									try {
										FileOutputStream out = new FileOutputStream(imgPath);
										_bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
										out.flush();
										out.close();
										img._data = imgPath;//当前Images的data值改为缩小后的图片路径
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
					
					// The stacked image is as wide as the widest photo and as tall as all of them
					// together. Example: 320x240, 320x427 and 300x400 give 320x1067, drawn
					// left-aligned at y 0, 240 and 667.
					Bitmap result = Bitmap.createBitmap(totalwidth,totalheight, Bitmap.Config.ARGB_8888);
					int currentHeight = 0;
					for (int j = 0; j < _bitmaps.size(); j++) {
						Bitmap _bitmap = _bitmaps.get(j);
						if (_bitmap != null) {
							Canvas canvas = new Canvas(result);
							canvas.drawBitmap(_bitmap, 0, currentHeight, null);
							currentHeight += _bitmap.getHeight();
						}
					}
					// Saved without an index suffix, so its name differs from the per-photo names
					// written above in the same second.
					String resultPath = Define.msgfileName + "/"
							+ Tools.getDate(new Date().getTime(), "yyyyMMddHHmmss") + ".png";

					File resultFile = new File(resultPath);
					try {
						FileOutputStream out = new FileOutputStream(resultFile);
						result.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						
						// The new paths become the page's old list, so a later pass marks only
						// photos picked after this one as new.
						List<String> _temp_imgs = new ArrayList<String>();
						for (int i = 0; i < _images.size(); i++) {
							Images _img_temp = _images.get(i);
							if (_img_temp != null) {
								_temp_imgs.add(_img_temp._data);//imgs 的 data值 都存进old 队列
							}
						}

						switch (step) {
						case 1:
							imageA = resultPath;
							imageChoseA = _images;
							imageChoseA_old = _temp_imgs;
							break;
						case 2:
							imageB = resultPath;
							imageChoseB = _images;
							imageChoseB_old = _temp_imgs;
							break;
						default:
							break;
						}
						
						// Starts the upload chain: postPicture matches this path to imageA or
						// imageB, and its 382 message then triggers the single-photo uploads.
						postPicture(_context,resultPath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/*
	 * 绑定图片显示数据
	 * 根据不同的页面,显示不同的图片集合
	 */
	private void bindPageImages(boolean isFresh){
		//每次回来都得loadBucketList,放在onresume中
		if (isFresh) {
			// isFresh first reloads the gallery buckets on a worker thread, so that reload may
			// finish after the grid has been rebuilt.
			loadBucketList();			
		}
		if (editStep == 1) {
			// The page list is replaced by the shared BaseActivity.imageChose list, and each call
			// builds a new adapter on it; steps 3 and 4 bind nothing.
			imageChoseA=BaseActivity.imageChose;
			adapterA = new TryoutReportEditGridAdapter(getApplicationContext(), TryoutReportEditActivity.this, imageChoseA, refreshListenerA,4);
			report_edit_a_img_gv.setAdapter(adapterA);
			if (isFresh) {				
				adapterA.notifyDataSetChanged();
				report_edit_a_img_gv.invalidate();
			}
		}
		else if (editStep == 2) {
			imageChoseB=BaseActivity.imageChose;
			adapterB = new TryoutReportEditGridAdapter(getApplicationContext(), TryoutReportEditActivity.this, imageChoseB, refreshListenerB,4);
			report_edit_b_img_gv.setAdapter(adapterB);
			if (isFresh) {				
				adapterB.notifyDataSetChanged();
				report_edit_b_img_gv.invalidate();
			}
		}
	}
	
	/**
	 * 去除空白字符(空格,制表,回车,换行)
	 * @param str 带空白的字符串
	 */
	private String replaceBlank(String str) {
		// The pattern removes every whitespace run anywhere in the text, so the minimum-length
		// checks count only non-space characters. Example: "a b\n c" becomes "abc", length 3, and
		// null gives "".
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	/*
	 * 是否可以提交报告了
	 */
	private boolean checkCommitData(){
		// All four fields and the rating are read on every call, whatever the step, so
		// commitReport later sends the latest text of every page.
		rating = ratingBarReport.getRating();
		title = replaceBlank(report_edit_a_titile.getText().toString());
		contentA = replaceBlank(report_edit_a_content.getText().toString());
		contentB = replaceBlank(report_edit_b_content.getText().toString());
		contentE = replaceBlank(report_edit_e_content.getText().toString());
		if (TextUtils.isEmpty(title)) {
			title = "";
		}
		if (TextUtils.isEmpty(contentA)) {
			contentA = "";
		}
		if (TextUtils.isEmpty(contentB)) {
			contentB = "";
		}
		if (TextUtils.isEmpty(contentE)) {
			contentE = "";
		}
		if (imageChoseA == null) {
			imageChoseA = new ArrayList<Images>();
		}
		if (imageChoseB == null) {
			imageChoseB = new ArrayList<Images>();
		}
		
		if (editStep == 1) {
			if (title.length() == 0) {
				showShortToast("请输入标题");
				return false;
			}
			if (contentA.length() < minFontLengthA) {
				showShortToast("请输入"+minFontLengthA+"字以上的描述");
				return false;
			}
			// Example: page 1 with 3 photos fails here even when its text is long enough; page 2
			// needs at least 3.
			if (imageChoseA.size() < 4) {
				showShortToast("上传图片数量需为4张");
				return false;
			}
		}
		else if (editStep == 2) {
			if (contentB.length() < minFontLengthB) {
				showShortToast("请输入"+minFontLengthB+"字以上的描述");
				return false;
			}
			if (imageChoseB.size() < 3) {
				showShortToast("上传图片数量需为3-4张");
				return false;
			}
		}
		else if (editStep == 3) {
			if (contentE.length() < minFontLengthC) {
				showShortToast("请输入"+minFontLengthC+"字以上的描述");
				return false;
			}
		}
		else
		{
			// Step 4 has nothing to check, so Next does nothing there; the button is also hidden
			// on that page.
			return false;
		}
		return true;
	}

	/**
	 * 获取商品信息
	 * */
	private TryoutGoodsBaseInfo dayItem;
	/**
	 * Requests the goods details on a worker thread. A non-empty reply reaches the handler as code
	 * 1, and an empty one as code 0, which only dismisses the loading dialog.
	 */
	private void getGoodsInfo(final String tryoutid) {
		if (requestDialog != null && !requestDialog.isShowing()) {
			requestDialog.show();
		}
		executorService.execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", tryoutid);
				pms.put("catid", catid);
				String url = Define.mall_host + "/api-trycenter-goods/detail";
				String result = HttpRequest.sendGetRequestWithMd5(_context, url, pms);
				Message message = new Message();
				if (!StringUtils.isEmpty(result)) {
					message.what = 1;
					message.obj = result;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * 获取编写报告模板
	 * */
	private void getReportModel(final String try_id,final String goods_id,final String goods_name) {
		// Same pattern as getGoodsInfo against the template endpoint; a non-empty reply arrives as
		// code 2.
		if (requestDialog != null && !requestDialog.isShowing()) {
			requestDialog.show();
		}
		executorService.execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("try_id", try_id);
				pms.put("goods_id", goods_id);
				pms.put("goods_name", goods_name);
				String url = Define.host + "/trycenter-report/example";
				String result=HttpRequest.sendGetRequestWithMd5(_context, url, pms);
				Message message = new Message();
				if (!StringUtils.isEmpty(result)) {
					message.what = 2;
					message.obj = result;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Uploads one file as multipart form data on a worker thread and records the returned url. An
	 * empty path or no network only hides the progress bar, and no 382 message follows.
	 */
	private void postPicture(final Context context,final String fPath) {
		if (TextUtils.isEmpty(fPath)) {
			hideProgressDialog();
			return;
		}

		if (!Tools.isNetworkAvailable(this)) {
			hideProgressDialog();
			showShortToast(R.string.network_no_available);
			return;
		}

		showProgressDialog("正在上传图片");

		executorService.execute(new Runnable() {
			public void run() {
				String uriAPI = Define.host + "/upload/picture";
				DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();
				HttpPost httpRequest = new HttpPost(uriAPI);
				// Both timeouts are 60000 ms, that is 60 seconds, set on the client returned by
				// CustomerHttpClient.
				httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);
				httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
				try {
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("category", new StringBody("diary"));// 表示日志贴
					entity.addPart("os", new StringBody("android"));

					// timestamp
					String mtimestamp = System.currentTimeMillis() + "";
					entity.addPart("timestamp", new StringBody(mtimestamp));
					entity.addPart("client_flag", new StringBody("lmbang"));
					// 制作md5
					String versionName = Tools.getAppVersionName(_context);
					if (versionName != null) {
						entity.addPart("client_ver", new StringBody(versionName));
					}
					if (fPath != null && fPath.length() > 0) {
						String newPath;
						try {
							// The file is compressed first; if that throws, the original path is
							// sent instead.
							newPath = FileUtils.compressPic7_0_1(_context, fPath, null);
						} catch (Exception e) {
							newPath = fPath;
						}
						entity.addPart("file", new FileBody(new File(newPath)));
					}

					Hashtable t = new Hashtable();
					t.put("category", "diary");
					t.put("os", "android");
					t.put("timestamp", mtimestamp);
					t.put("client_flag", "lmbang");
					t.put("client_ver", versionName);
					// The sign covers the text fields sorted by key and joined as key=value&, then
					// key= and HttpRequest.myKey, hashed with MD5. Example:
					// category=diary&client_flag=lmbang&client_ver=V&os=android&timestamp=T&key=K.
					// The file part is not signed.
					Map.Entry[] set = Tools.getSortedHashtableByKey(t);
					String md5 = "";
					for (int i = 0; i < set.length; i++) {
						md5 += set[i].getKey().toString() + "=" + set[i].getValue().toString() + "&";
					}
					entity.addPart("sign", new StringBody(MD5.md5(md5 + "key=" + HttpRequest.myKey)));

					httpRequest.setEntity(entity);
					// Stored cookies go out with the request, and the cookies held after the reply
					// are saved back both to Login.cookiestore and through Tools.saveCookie.
					httpclient.setCookieStore(Login.getCookie(getApplicationContext()));
					HttpResponse httpResponse = httpclient.execute(httpRequest);

					Login.cookiestore = httpclient.getCookieStore();
					Tools.saveCookie(_context, httpclient.getCookieStore());

					String strResult = EntityUtils.toString(httpResponse.getEntity());

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strResult);
					} catch (JSONException e) {
						showShortToast(R.string.network_busy_wait);
						return;
					}

					String ret = jsonObject.getString("ret");
					final String msg = jsonObject.getString("msg");

					if ("0".equalsIgnoreCase(ret)) {
						try {
							MyPicture myPicture = new MyPicture();
							JSONArray dataArray;

							dataArray = jsonObject.getJSONArray("data");
							String str = dataArray.toString();
							// Example: a data array [{...}] appends ",{...}", the array text
							// without its outer brackets.
							myPictureStr += "," + str.substring(1, str.length() - 1);

							for (int i = 0; i < dataArray.length(); i++) {
								Message message = Message.obtain();
								JSONObject temp_jsonObject = dataArray.getJSONObject(i);
								String _url = temp_jsonObject.optString("original");
								myPicture.width = temp_jsonObject.getInt("width");
								myPicture.height = temp_jsonObject.getInt("height");
								myPicture.original = _url;
								myPicture.thumb = temp_jsonObject.getString("thumb");
								myPicture.picture = temp_jsonObject.getString("picture");
								myPicture.file_name = temp_jsonObject.getString("file_name");
								myPicture.merror = temp_jsonObject.getInt("error");
								// The stacked image is recognised by a path equal to imageA or
								// imageB; its url goes to imageUrlA or imageUrlB and the message
								// carries the postScaleNow marker. Any other path is matched to
								// the first entry in A, then in B, whose _data equals it.
								if (fPath.equals(imageA)) {
									imageUrlA = _url;
									message.obj = postScaleNow;
								}
								else if (fPath.equals(imageB)) {
									imageUrlB = _url;
									message.obj = postScaleNow;
								}
								else {
									boolean isFind = false;
									if (imageChoseA != null && imageChoseA.size() > 0) {
										for (Images img:imageChoseA) {
											if (!isFind) {
												if (img != null && fPath.equals(img._data)) {
													img.url = _url;
													isFind = true;
												}
											}
										}
									}
									if (imageChoseB != null && imageChoseB.size() > 0) {
										for (Images img:imageChoseB) {
											if (!isFind) {
												if (img != null && fPath.equals(img._data)) {
													img.url = _url;
													isFind = true;
												}
											}
										}
									}
								}
								// One 382 message is sent per element of data; the handler then
								// starts the next pending upload.
								message.what = 382;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A ret other than "0" shows the server msg and hides the bar; no 382
						// message follows, so the chain stops here.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText_2(context, msg, 1).show();
								hideProgressDialog();
							}
						});
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(_context, "请求失败", 1).show();
							hideProgressDialog();
						}
					});
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(_context, "请求超时", 1).show();
							hideProgressDialog();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_2(context, "发送图片失败！", 1).show();
							hideProgressDialog();
						}
					});
				}
			}
		});
	}
	
	/**
	 * 提交报告
	 * */
	private void commitReport() {
		// Submitting needs the goods id from the details reply and a network; otherwise a toast is
		// shown and nothing is sent.
		if (dayItem == null) {
			showShortToast("没有获取到商品信息！");
			return;
		}
		if (TextUtils.isEmpty(dayItem.id)) {
			showShortToast("没有获取到商品信息！");
			return;
		}
		if (!Tools.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			return;
		}
		if (requestDialog != null && !requestDialog.isShowing()) {
			requestDialog.show();
		}
		executorService.execute(new Runnable() {
			public void run() {
				try {
					// The comment JSON is built by hand: the title and texts go through
					// JSONObject.quote, while urls are put between quotes as they are. Example
					// shape:
					// {"title":"...","star":"5.0","floor":{"floor1":{"content":"...","images":["u"],"pictures":["p1","p2"]},"floor2":{...},"floor3":{"content":"..."}}}.
					char _char = '"';
					StringBuffer sb = new StringBuffer();
					sb.append("{");
					sb.append(_char+"title"+_char+":" + JSONObject.quote(title));
					sb.append("," + _char + "star" + _char + ":" + _char + rating +_char);
					sb.append("," + _char + "floor" + _char + ":");
					sb.append("{");
					sb.append(_char+"floor1"+_char+":");
					sb.append("{");
					sb.append(_char + "content" + _char + ":" + JSONObject.quote(contentA));
					sb.append("," + _char + "images" + _char + ":");
					// images holds the stacked image's url and pictures the single photos' urls;
					// entries without a url are left out.
					sb.append("[" + _char + imageUrlA + _char + "]");
					sb.append("," + _char + "pictures" + _char + ":");
					sb.append("[");
					if (imageChoseA != null && imageChoseA.size() > 0) {
						for (int i = 0; i < imageChoseA.size(); i++) {
							Images img = imageChoseA.get(i);
							if (img != null && !TextUtils.isEmpty(img.url)) {
								if (i > 0) {
									sb.append(",");
								}
								sb.append(_char + img.url + _char);
							}
						}
					}
					sb.append("]");
					sb.append("}");
					sb.append("," + _char + "floor2" + _char + ":");
					sb.append("{");
					sb.append(_char + "content" + _char + ":" + JSONObject.quote(contentB));
					sb.append("," + _char + "images" + _char + ":");
					sb.append("[" + _char + imageUrlB + _char + "]");
					sb.append("," + _char + "pictures" + _char + ":");
					sb.append("[");
					if (imageChoseB != null && imageChoseB.size() > 0) {
						for (int i = 0; i < imageChoseB.size(); i++) {
							Images img = imageChoseB.get(i);
							if (img != null && !TextUtils.isEmpty(img.url)) {
								if (i > 0) {
									sb.append(",");
								}
								sb.append(_char + img.url + _char);
							}
						}
					}
					sb.append("]");
					sb.append("}");
					sb.append("," + _char + "floor3" + _char + ":");
					sb.append("{");
					sb.append(_char + "content" + _char + ":" + JSONObject.quote(contentE));
					sb.append("}");
					sb.append("}");
					sb.append("}");

					Logcat.v("log", sb.toString());
					String comment = sb.toString();
					// Sent together with the ids and goods name from the details reply and the
					// intent's catid through HttpRequest.sendPostRequestWithMd5NEW.
					LinkedHashMap<String, String> hashMap2 = new LinkedHashMap<String, String>();
					hashMap2.put("comment", comment);
					hashMap2.put("try_id", dayItem.id);
					hashMap2.put("catid", catid);
					hashMap2.put("goods_id", dayItem.goods_id);
					hashMap2.put("goods_name", dayItem.goods_name);
					String resutString = HttpRequest.sendPostRequestWithMd5NEW(TryoutReportEditActivity.this,Define.host + "/trycenter-report/add", hashMap2);
					
					Message message = new Message();
					// ret "0" with a data object means success, and the message carries the new
					// tid; any other reply is a failure whose toast text is the server msg. An
					// empty reply sends no message.
					if (!StringUtils.isEmpty(resutString)) {
						JSONObject jsonObject = new JSONObject(resutString);
						String ret = jsonObject.optString("ret");
						message.obj = jsonObject.optString("msg");
						
						JSONObject dataObject = jsonObject.optJSONObject("data");
						if (dataObject != null) {
							String tid = jsonObject.optJSONObject("data").optString("tid");
							if (ret.equals("0")) {
								message.obj = tid;
								message.what = COMMITREPORTSUCCESS;
							}
							else
							{
								message.what = COMMITREPORTFAUILE;
							}
						}
						else
						{
							message.what = COMMITREPORTFAUILE;
						}
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 提交成功后删除缩放及拼合后的图片
	 */
	private void deleteUpdatedImgs(){
		// Runs on a worker thread after a successful submit. It deletes the stacked files and the
		// file that each photo entry's _data names at that moment, which after scaleAndJoinImages
		// is the scaled copy.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(imageA)) {
					File f = new File(imageA);
					if (f.exists()) {
						f.delete();						
					}
				}
				if (imageChoseA != null && imageChoseA.size() > 0) {
					for (Images img : imageChoseA) {
						if (img != null && !TextUtils.isEmpty(img._data)) {
							File f = new File(img._data);
							if (f.exists()) {
								f.delete();
							}
						}
					}
				}
				if (!TextUtils.isEmpty(imageB)) {
					File f = new File(imageB);
					if (f.exists()) {
						f.delete();						
					}
				}
				if (imageChoseB != null && imageChoseB.size() > 0) {
					for (Images img : imageChoseB) {
						if (img != null && !TextUtils.isEmpty(img._data)) {
							File f = new File(img._data);
							if (f.exists()) {
								f.delete();
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v == backIV || v == backBtn) {
			setLLGone();
			doBack();
		}
		else if (v == nextBtn) {
			setLLGone();
			// Next validates the current page first. On pages 1 and 2 the photos are scaled and
			// uploaded in the background while the view already moves on; on page 3 the report is
			// submitted.
			if (checkCommitData()) {
				if (editStep == 3) {
					commitReport();//下一步换成提交了
				}
				else if (editStep < 3) {
					scaleAndJoinImages(editStep);
					editStep++;
					showPageAsStep();
				}
			}
		}
		//添加图片
		else if (v == insert_pic) {
			// Example: with maxsize 4 and 4 photos on the page, a toast is shown and the picker
			// does not open.
			if (imageChose != null && imageChose.size() >= maxsize) {
				TryoutTools.showShortToast(this,"只能选择"+maxsize+"张图片");
				return;
			}
			Intent intent = new Intent(_context, BucketListActivity.class);	
			intent.putExtra("flag", "TryoutReportAdd");	
			startActivity(intent);
		}
		else if (v == emoji_iv) {
			// The emoji button toggles the panel; opening it hides the keyboard and binds the
			// panel to whichever text field has focus.
			if (emoji_container.getVisibility() == View.VISIBLE) {
				emoji_container.setVisibility(View.GONE);
			}
			else {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				emoji_container.setVisibility(View.VISIBLE);
				if (report_edit_a_titile.isFocused()) {
					emoji_container.init(report_edit_a_titile);
				}
				else if (report_edit_a_content.isFocused()) {
					emoji_container.init(report_edit_a_content);
				}
				else if (report_edit_b_content.isFocused()) {
					emoji_container.init(report_edit_b_content);
				}
				else if (report_edit_e_content.isFocused()) {
					emoji_container.init(report_edit_e_content);
				}
			}
		}
		//看试用报告范例
		else if (v == editModelShowBtn) {
			// reportModelTid is filled only by a template reply with ret "0".
			if (TextUtils.isEmpty(reportModelTid)) {
				showShortToast("该商品没有试用报告范例");
			}else {
				showTopic(reportModelTid);			
			}
		}
		
		else if (v ==  report_edit_a_titile || v == report_edit_a_content || v == report_edit_b_content || v == report_edit_e_content) {
			// A tap on any of the four text fields hides the emoji panel.
			emoji_container.setVisibility(View.GONE);
		}
		else if (v == TryoutReportSee) {
			// Both success-page buttons close the editor after opening their target and logging
			// analytics value 2 or 1.
			showTopic(reportTid);		
			AnalyticsEvent.collectTryoutReportEdit(_context,"2");
			finish();
		}
		else if (v == TryoutReportSeeMore) {
			Intent intent = new Intent(_context, TryoutIndexActivity.class);	
			startActivity(intent);
			AnalyticsEvent.collectTryoutReportEdit(_context,"1");
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		emoji_container.setVisibility(View.GONE);
		// Gallery result: the chosen photo is copied to Define.msgfileName/<time>.jpg and shown in
		// GroupChatMsgImageActivity with request 346. The pattern's hh is a 12-hour hour, so the
		// same clock time in the morning and afternoon gives the same name. Without network only a
		// toast appears and the copy still proceeds.
		if (resultCode == RESULT_OK && requestCode == select_photo_from_album) {
			uri = data.getData();
			try {
				if (!Tools.isNetworkAvailable(_context)) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(_context, R.string.network_no_available, 0).show();
						}
					});
				}

				File file = new File(Define.msgfileName);
				if (!file.exists()) {
					file.mkdirs();
				}

				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_hhmmss");
				key_name = sd.format(new Date(System.currentTimeMillis()));
				filePath = Define.msgfileName + "/" + key_name + ".jpg";
				String path = Tools.saveBitmapAndGetPath2(_context, filePath, uri);
				Intent viewImageIntent = new Intent(this, GroupChatMsgImageActivity.class);
				viewImageIntent.putExtra("path", path);
				startActivityForResult(viewImageIntent, 346);
			} catch (OutOfMemoryError e) {
				// Running out of memory while copying is absorbed after asking for a garbage
				// collection, and no preview opens.
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && requestCode == 346) {
			try {
				String flag = data.getStringExtra("flag");
				// "back" from the preview reopens the gallery picker; "ok" needs no action here.
				if ("back".equals(flag)) {
					Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, select_photo_from_album);
				} else if ("ok".equals(flag)) {
				}
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (resultCode == RESULT_OK && requestCode == 347) {
			String flag = data.getStringExtra("flag");
			// "back" from request 347 opens the camera, whose output goes to filePath, the path
			// last set by the album branch.
			if ("back".equals(flag)) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("scale", true);
				intent.putExtra("noFaceDetection", true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
				startActivityForResult(intent, select_photo_from_camera);
			} else if ("ok".equals(flag)) {
			}
		}
		else if (requestCode == 384) {
			// Request 384 is handled whatever the result code, and rebinds the current page's
			// grid.
			bindPageImages(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Rebinding on every start picks up changes made to the shared image list while another
		// screen was in front.
		bindPageImages(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The gallery buckets are reloaded on each resume, on a worker thread.
		loadBucketList();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key; otherwise doBack runs and
		// the event still goes on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (emoji_container.getVisibility() == View.VISIBLE) {
				setLLGone();
				return true;
			}
			else {
				doBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Both dialog helpers post to the UI thread, so worker threads such as the upload runnable can
	 * call them.
	 */
	private void showProgressDialog(final String tips) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progDialog != null) {
					progDialog.setTitle(tips);
					if (!progDialog.isShowing()) {
						progDialog.show();								
					}
				}
			}
		});
	}
	
	private void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progDialog != null && progDialog.isShowing()) {
					progDialog.dismiss();
				}
			}
		});
	}
	
    /**
     * On every focus change the emoji panel is rebound to whichever of the four fields has focus,
     * so the picked emoji go into that field.
     */
    class onFocusChanged implements View.OnFocusChangeListener{  
    	  
        @Override  
        public void onFocusChange(View view, boolean focused) {  
			if (report_edit_a_titile.isFocused()) {
				emoji_container.init(report_edit_a_titile);
			}
			else if (report_edit_a_content.isFocused()) {
				emoji_container.init(report_edit_a_content);
			}
			else if (report_edit_b_content.isFocused()) {
				emoji_container.init(report_edit_b_content);
			}
			else if (report_edit_e_content.isFocused()) {
				emoji_container.init(report_edit_e_content);
			}
        }  
    }  
}
