/*
 * Builds the screen for creating a new group chat and sends it to the server. The caller passes an
 * "al" array of group-size options; each option with a positive count becomes a button in a
 * slide-up size panel. Category, place and introduction come back from other activities through
 * onActivityResult, and the request codes must match the ones used in onClick. Picking a picture
 * uploads it at once on a background thread and keeps the server's "data" JSON in picture_json.
 * The OK button checks the fields, then posts a multipart create request on another thread; the
 * reply either closes the screen, sends the user to Login, or shows the server message.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.domain.GroupChatNewCount;
import com.lanravo.mallLib.MaMaHelp.utils.Logcat;
import com.lanravo.mallLib.utils.Toast;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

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
import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatNew extends BaseActivity implements View.OnClickListener{
	private Button okBtn;
	private String tag = "GroupChatNew";
	private RelativeLayout pictureRl;
	private ImageView pictureIv;
	public static final int CROP_FROM_CAMERA = 10001;
	public static final int PICK_FROM_CAMERA = 10002;
	/**
	 * JSON text of the "data" object from a successful upload; while it is empty, no "icon" part
	 * is sent on create.
	 */
	private String picture_json = "";
	private Uri imageUri;	
	private TextView descEt;
	public static final int SELECT_CLASSIFY_CODE = 10003;
	private RelativeLayout classitfRl;
	public static final int SELECT_PLACE_CODE = 10004;
	/**
	 * Stays empty until the category picker returns, and the OK button refuses to submit while it
	 * is empty.
	 */
	private String select_tagid = "";
	private RelativeLayout placeRl;
	private ImageButton circleBtn;
	private TextView showCityTv;
	/**
	 * Place name and coordinates stay null until the place picker returns; the coordinates are
	 * sent only when both are non-empty.
	 */
	private String cityPlace;
	private String cityLong;
	private String cityLati;
	private Button backBtn;
	/**
	 * The level string of the chosen group size; initView preselects one, so it is usually already
	 * set before the user opens the panel.
	 */
	private String group_scale = "";
	/**
	 * Filled in onCreate from the "al" extra; each entry's scale, level and count drive the size
	 * buttons.
	 */
	private ArrayList<GroupChatNewCount> groupCounts = new ArrayList<GroupChatNewCount>();
    private TextView uploadIconTv;//上传图片
    private LinearLayout group_setting_scale_ll;//选择群规模
    private RelativeLayout scaleRl;
    private LinearLayout scale_ll;
    private Button cleanbtn;
    private TextView showScaleTv;
    private boolean isChangePicture = false;
    private EditText nameEt;
    private LinearLayout progress_ll;
    private SharedPreferences sp;
    private Button scoreTipsBtn;
	private RelativeLayout group_shortdesc_rl;
	private Animation mAnimation;
	private TextView showClassify;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_new);
		// When no external storage is mounted, getSDPath shows a toast and returns "", so the path
		// starts right after the scheme.
		imageUri = Uri.parse("file:///" + getSDPath() + "/lmbang/qun_temp.jpg");
		
		// The "al" extra must be an Object[] whose elements are GroupChatNewCount; if it is
		// missing, cobjs is null and the loop throws.
		Object[] cobjs =(Object[])getIntent().getSerializableExtra("al");
		for(int i=0;i<cobjs.length;i++){
    		GroupChatNewCount gpc = (GroupChatNewCount)cobjs[i];
    		groupCounts.add(gpc);
    		}	
		// Must run after groupCounts is filled, because initView builds the size buttons from it.
		initView();
	}
	private void initView() {
	    sp = PreferenceManager.getDefaultSharedPreferences(this);
	    scoreTipsBtn = (Button)findViewById(R.id.score_tips_btn);
		showScaleTv=(TextView) findViewById(R.id.show_scale_tv);
		pictureRl = (RelativeLayout)findViewById(R.id.group_picture_rl);
		scaleRl=(RelativeLayout) findViewById(R.id.group_scale_rl);
		classitfRl = (RelativeLayout)findViewById(R.id.group_classitf_rl);
		placeRl = (RelativeLayout)findViewById(R.id.group_place_rl);
		nameEt = (EditText) findViewById(R.id.group_name_et);
	        // The watcher only warns: the text is not cut back, so the OK handler checks the
	        // length again.
	        nameEt.addTextChangedListener(new TextWatcher() {
	            int previousLength = 0;
	            int location = 0;
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	            
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                previousLength = s.length();
	                location = nameEt.getSelectionStart();
	            }
	            
	            @Override
	            public void afterTextChanged(Editable s) {
	                // Any edit that leaves more than 10 characters shows the warning; for example,
	                // typing an 11th and then a 12th character shows it twice.
	                if(s.toString().length() > 10) {
	                    com.lanravo.mallLib.utils.Toast.makeText_2(GroupChatNew.this, "群名称长度不能多于10的汉字..", 1).show();
	                }
	            }
	        });
	        
		descEt = (TextView)findViewById(R.id.group_chat_shortdesc_et);
		okBtn = (Button)findViewById(R.id.group_new_ok_btn);
		okBtn.setOnClickListener(this);
		pictureRl.setOnClickListener(this);
		scaleRl.setOnClickListener(this);
		classitfRl.setOnClickListener(this);
		placeRl.setOnClickListener(this);
		pictureIv = (ImageView)findViewById(R.id.new_group_picture_iv);
		showClassify = (TextView)findViewById(R.id.show_classify);
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
		// Returning true consumes every touch, so while the progress overlay is visible, taps
		// never reach the views beneath it.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		circleBtn = (ImageButton)findViewById(R.id.circle_btn);
		circleBtn.setOnClickListener(this);
		showCityTv = (TextView)findViewById(R.id.groupchat_place_show_tv);
		backBtn = (Button)findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		uploadIconTv = (TextView)findViewById(R.id.shangchuan_tup_tv); 
		group_setting_scale_ll = (LinearLayout)findViewById(R.id.group_setting_scale_ll);
		scale_ll = (LinearLayout)findViewById(R.id.scale_max_ll);
		cleanbtn = (Button)findViewById(R.id.scale_cancel_btn);
		cleanbtn.setOnClickListener(this);
		// Only options with a positive count get a button. For counts [0, 2, 1] on scales 100, 200
		// and 500, the panel shows buttons for 200 and 500.
		for(int i = 0;i < groupCounts.size();i++){
			Button btn = new Button(this);
			LinearLayout.LayoutParams params = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 25, 10, 10);
			btn.setLayoutParams(params);
			btn.setTextColor(getResources().getColor(R.color.black));
			btn.setText(groupCounts.get(i).scale+"人");
			btn.setBackgroundResource(R.drawable.normal_btn);
			// Copied into a final local so that each listener reads its own option rather than the
			// loop variable.
			final int index = i;
			// Each qualifying option overwrites the preselection, so the last one with a positive
			// count ends up shown and stored. In the example above, that is 500.
			if(groupCounts.get(i).count>0){
				group_scale = groupCounts.get(i).level;
				showScaleTv.setText(groupCounts.get(i).scale+"人");
				showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));
				btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {	
						group_setting_scale_ll.setVisibility(View.GONE);
						group_scale = groupCounts.get(index).level;
						Logcat.v(group_scale);
						showScaleTv.setText(groupCounts.get(index).scale+"人");
						showScaleTv.setTextColor(getResources().getColor(R.color.depthBlack));
					}
					
				});
				scale_ll.addView(btn);
				}
		}	
		group_shortdesc_rl=(RelativeLayout) findViewById(R.id.group_shortdesc_rl);
		group_shortdesc_rl.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The checks run in order (name present, name at most 10 characters, category, size,
		// introduction at most 50 characters), and only the first failing one shows a toast.
		if(v == okBtn){
			final String groupName = nameEt.getText().toString();
			final String desc = descEt.getText().toString();
			if(groupName.length() > 0 && groupName != null){	
				if(groupName.length() > 10){
					com.lanravo.mallLib.utils.Toast.makeText_2(this, "群名称不能超过10个字..", 1).show();
				}
				else if("".equals(select_tagid)){
					com.lanravo.mallLib.utils.Toast.makeText_2(this, "请选择群分类...", 1).show();
				}
				else if("".equals(group_scale)){
					com.lanravo.mallLib.utils.Toast.makeText_2(this, "请选择群规模...", 1).show();
				}
				else if(desc.length() > 50){
					com.lanravo.mallLib.utils.Toast.makeText_2(this, "群简介的长度不能超过50个字...", 1).show();
				}
				else{
					// The request runs off the UI thread; createGroupChat posts every UI change
					// back with runOnUiThread.
					new Thread(new Runnable() {
								
						@Override
						public void run() {
							Logcat.v("select_tagid"+select_tagid);
								
							// picture_json is read when the thread runs, so if the picture upload
							// has not finished yet, the group is created without an icon.
							createGroupChat(groupName, group_scale, select_tagid, "1", cityLong, cityLati, cityPlace,picture_json, desc);
						}
					}).start();
				}
			}
			else{
				com.lanravo.mallLib.utils.Toast.makeText_2(this, "请输入群名称.", 1).show();
			}
		}
		else if(v == pictureRl){
			// Request code 1 is handled by the picture branch of onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK);   
			intent.setType("image/*");   
			startActivityForResult(intent, 1);
		}
		else if(v==scaleRl){
			group_setting_scale_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet1 = new AnimationSet(true);
			// Slides the panel up from one full own-height below its resting place over 500 ms.
			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation1.setDuration(500);
			animationSet1.addAnimation(translateAnimation1);
			group_setting_scale_ll.startAnimation(animationSet1);
		}
		else if(v==classitfRl){
			Intent claIntent = new Intent();
			claIntent.setClass(this, GroupChatClassifyActivity.class);
			// 367 must match the category case in onActivityResult.
			startActivityForResult(claIntent, 367);
		}
		else if(v==placeRl){		
			Intent claIntent = new Intent();
			claIntent.setClass(this, GroupChatPlace.class);
			// The result arrives with the keys city_name, city_long and city_lati.
			startActivityForResult(claIntent, SELECT_PLACE_CODE);
		}
		else if(v == backBtn){
			finish();
		}
		else if(v ==cleanbtn){	
			AnimationSet animationSet1 = new AnimationSet(true);
			// The reverse of the opening slide: it moves the panel down by its own height.
			TranslateAnimation translateAnimation1 = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation1.setDuration(500);
			animationSet1.addAnimation(translateAnimation1);
			group_setting_scale_ll.startAnimation(animationSet1);
			group_setting_scale_ll.setVisibility(View.GONE);

		}else if(v==group_shortdesc_rl){
			Intent intent = new Intent();
			intent.setClass(GroupChatNew.this, GroupChatSetIntroduction.class);
			// The "flag" extra tells the introduction editor which screen called it; the text
			// returns under "input_desc" with code 374.
			intent.putExtra("flag", "GroupChatNew");
			intent.putExtra("title", "群简介");
			startActivityForResult(intent, 374);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so earlier selections stay as they were.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 1:	
				// Set before the try, so the upload label is hidden even if reading the picture
				// fails below.
				isChangePicture = true;
				uploadIconTv.setVisibility(View.GONE);
				try {
					Uri originalUri = data.getData();
					// The bitmap is not kept; this call throws if the URI cannot be opened, which
					// skips the preview and the upload.
					MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
					 String[] proj = {MediaStore.Images.Media.DATA}; 
					// Queries the DATA column to turn the content URI into a file path, which both
					// the preview and the upload need.
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String path = cursor.getString(column_index);
					pictureIv.setImageDrawable(Drawable.createFromPath(path));
					pictureIv.setVisibility(View.VISIBLE);
					// The upload starts as soon as a picture is picked, and picture_json is
					// updated only when the server returns success.
					new Thread(new Runnable() {
										
						@Override
						public void run() {
							postPicture(GroupChatNew.this, path);
						}
					}).start();
				} catch (Exception e) {
				}
				break;
			case 367:
				String city_name=data.getStringExtra("classify_name");
				select_tagid = data.getStringExtra("classify_id");
				Logcat.v(select_tagid+"classify_id");
				showClassify.setText(city_name);
				showClassify.setTextColor(getResources().getColor(R.color.depthBlack));
				break;
			case SELECT_PLACE_CODE:
				cityPlace = data.getStringExtra("city_name");
				String cityAddress = data.getStringExtra("city_address");
				
				cityLong = data.getStringExtra("city_long");
				cityLati = data.getStringExtra("city_lati");
				showCityTv.setText(cityPlace);		
				showCityTv.setTextColor(getResources().getColor(R.color.depthBlack));
				break;			
			case 374:
				String descStr = data.getStringExtra("input_desc");
				// Clears the field before setting the returned text, so a null result leaves it
				// empty.
				descEt.setText(""); 
				descEt.setText(descStr);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Returns the external storage root, or "" after a toast when no storage is mounted.
	 */
	public String getSDPath(){ 
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	        if(sdCardExist) {                               
	        	return Environment.getExternalStorageDirectory().toString();   //获取根目录
	        } else {
	    		com.lanravo.mallLib.utils.Toast.makeText_2(this, "请插入sd卡! ", 1).show();
	    		return "";
	    	}
		}
	
	
	@Override
	protected void initViews() {
		
	}	
	
	/**
	 * Returns false on every path, including success; the outcome reaches the user only through
	 * toasts, finish or Login.
	 */
	private boolean createGroupChat(final String title, final String level, final String tag,
			final String visible, final String lon, final String lat, final String place, final String picture,final String introduction){
		// Without a network, no request is made and only the overlay is hidden.
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText_3(GroupChatNew.this, R.string.network_no_available, 0).show();
			    	hideProgress();
			    }
			});
		}else{
			//请求数据string
			String uriAPI = Define.group_chat_host+"/group/create";

			DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();	
			HttpPost httpRequest = new HttpPost(uriAPI);
			// Both the read timeout and the connect timeout are 60000 ms, so a stalled call can
			// hold the background thread for up to a minute each.
			httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);  
			httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
			try {
				MultipartEntity entity = new MultipartEntity();
				// The title, place and introduction are encoded as UTF-8 because they can hold
				// Chinese text; the other parts use StringBody's default charset.
				if(title != null && title.length() > 0)entity.addPart("title", new StringBody(title,Charset.forName("UTF-8")));
				if(level != null && level.length() > 0)entity.addPart("level", new StringBody(level));
				if(tag != null && tag.length() > 0)entity.addPart("tagid", new StringBody(tag));
				// visible is always sent as "1", whatever the visible argument holds.
				entity.addPart("visible", new StringBody("1"));
				// lon and lat are sent together or not at all, so the server never gets half a
				// coordinate.
				if(lon != null && lon.length() > 0 && lat != null && lat.length() > 0){
					entity.addPart("lon", new StringBody(lon));
					entity.addPart("lat", new StringBody(lat));
				}
				if(place != null && place.length() > 0)entity.addPart("place", new StringBody(place,Charset.forName("UTF-8")));
				if(picture != null && picture.length() > 0){
					entity.addPart("icon", new StringBody(picture));
					Logcat.v(picture);
				}
				if(introduction != null && introduction.length() > 0)entity.addPart("introduction", new StringBody(introduction,Charset.forName("UTF-8")));
				httpRequest.setEntity(entity);
				// Attaches the stored cookies so that the server sees the logged-in session.
				httpclient.setCookieStore(BaseTools.getCookie(getApplicationContext()));
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				Logcat.v(strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e) {
					runOnUiThread(new Runnable() {
					    public void run() {
					    	    Toast.makeText_2(GroupChatNew.this, "网络繁忙,请稍后再试!", 0).show();
							hideProgress();
					    }
					});
					return false;
				}
				// If ret or msg is missing, getString throws a JSONException, which the generic
				// catch below reports.
				final String ret = jsonObject.getString("ret");
				final String msg =jsonObject.getString("msg");
				// A ret of "0" means the group was created: a score tip is shown, using the
				// "add_group" preference text when it is present, and the screen closes.
				if(ret.equalsIgnoreCase("0")){//建群成功
					runOnUiThread(new Runnable() {
						public void run() {
							scoreTipsBtn.setBackgroundResource(R.drawable.tips_red_bg);
							scoreTipsBtn.setText(sp.getString("add_group", "建群成功"));					
						    Tools.scoreTipsAnimation(GroupChatNew.this, scoreTipsBtn);
							finish();						
						}
					});	
				}else if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
					    public void run() {
					    	    Toast.makeText_3(GroupChatNew.this, R.string.network_not_log_or_log_timeout, 1).show();
					    }
					});
					finish();
					startActivity(new Intent(this, Login.class));
				}else{
					runOnUiThread(new Runnable() {
					    public void run() {
					    	    Toast.makeText_2(GroupChatNew.this, msg, 1).show();
					    	hideProgress();
					    }
					});
				}
				// Runs after every ret branch, so the overlay is hidden even after success or a
				// login redirect.
				runOnUiThread(new Runnable() {
				    public void run() {
				    	hideProgress();
				    }
				});
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				    public void run() {
				    	    Toast.makeText_2(GroupChatNew.this, "请求超时", 1).show();
				    	hideProgress();
				    }
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
				    public void run() {
				    	
						if(e.getMessage() == null || e.getMessage().toString() == null){
							Toast.makeText_3(GroupChatNew.this, R.string.network_request_faild, 1).show();
						}else{
							Toast.makeText_2(GroupChatNew.this, e.getMessage().toString(), 1).show();
						}
				    	hideProgress();
				    }
				});
			}
		}
		return false;
	}
	/**
	 * Safe to call from any thread. The Handler is created inside the UI runnable, so it binds to
	 * the main looper, and the overlay disappears 200 ms later.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
		    public void run() {   
				Handler x=new Handler();
				x.postDelayed(new Runnable(){  
				public void run() {    
					progress_ll.destroyDrawingCache();
					progress_ll.setVisibility(View.GONE);
					}   
				},200); 
		    }
		});
	}
	/**
	 * Uploads the chosen file and returns true only when ret is "0"; on success it stores the
	 * reply's data object in picture_json, which later becomes the group icon.
	 */
	private boolean postPicture(final Context context, final String myPath){
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
			    public void run() {
			    	Toast.makeText_3(GroupChatNew.this, R.string.network_no_available, 0).show();
			    }
			});
		}else{
		String uriAPI = Define.host+"/upload/picture";

		DefaultHttpClient httpclient = CustomerHttpClient.getHttpClient();	
		HttpPost httpRequest = new HttpPost(uriAPI);
		
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 60000);  
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 60000);
		try {
			//参数
			MultipartEntity entity = new MultipartEntity();
			// Fixed metadata parts; timestamp is the current time in milliseconds, such as
			// "1700000000000".
			entity.addPart("category", new StringBody("group"));
			entity.addPart("os", new StringBody("android"));
			entity.addPart("timestamp", new StringBody(System.currentTimeMillis()+""));
			entity.addPart("client_flag", new StringBody("lmbang"));
			String versionName = Tools.getAppVersionName(this);
			if(versionName != null)entity.addPart("client_ver", new StringBody(versionName));
			// The file part is sent only for a non-empty path, so an empty path still posts the
			// metadata.
			if(myPath != null && myPath.length() > 0)entity.addPart("file", new FileBody(new File(myPath)));
			httpRequest.setEntity(entity);
			httpclient.setCookieStore(BaseTools.getCookie(getApplicationContext()));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			String strResult = EntityUtils.toString(httpResponse.getEntity());
			Logcat.v(strResult+"strResult12");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
				    public void run() {
				    	    Toast.makeText_2(GroupChatNew.this, "网络繁忙,请稍后再试！", 0).show();
				    }
				});
				return false;
			}
			final String ret = jsonObject.getString("ret");
			final String msg =jsonObject.getString("msg");
			String timestamp = jsonObject.getString("timestamp");
			if(ret.equalsIgnoreCase("0")){//成功				
					 // If success comes without "data", picture_json keeps its earlier value,
					 // which may be from a previous picture.
					 if(jsonObject.has("data")) {
				    	 JSONObject data = jsonObject.getJSONObject("data");
						picture_json = data.toString();	
				     }
					 return true;
			}else{
				runOnUiThread(new Runnable() {
				    public void run() {
				    	    Toast.makeText_2(context, msg, 1).show();
				    }
				});
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
			    public void run() {
			    	
					if(e.getMessage() == null || e.getMessage().toString() == null){
						Toast.makeText_3(GroupChatNew.this, R.string.network_request_faild, 1).show();
					}else{
						Toast.makeText_2(GroupChatNew.this, e.getMessage().toString(), 1).show();
					}
			    }
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
			    public void run() {
			    	    Toast.makeText_2(GroupChatNew.this, "请求超时", 1).show();
			    }
			});
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
			    public void run() {

					// Falls back to a fixed send-failed text when the exception has no message.
					if(e == null || e.getMessage() == null || e.getMessage().toString() == null){
						Toast.makeText_2(context, "发送图片失败！", 1).show();
					}else{
						Toast.makeText_2(context, e.getMessage().toString(), 1).show();
					}
			    }
			});
		}
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Detaches background drawables and removes child views from the root layout so that they
		 // no longer refer to this activity after it is destroyed.
		 unbindDrawables(findViewById(R.id.rl));//将背景图片解绑定
         System.gc();
	}
	/**
	 * Walks the view tree depth-first. It clears each background's callback, recurses into the
	 * children, and then removes them from their parent.
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
        	view.getBackground().setCallback(null);
        }
        // An AdapterView throws UnsupportedOperationException from removeAllViews, and the empty
        // catch lets teardown finish anyway.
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
}
