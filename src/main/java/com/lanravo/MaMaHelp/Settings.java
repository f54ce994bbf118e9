/*
 * Builds the settings screen: it reads and writes toggles in the default shared preferences,
 * drives the system screen brightness from a seek bar, shows and clears the image cache folder,
 * and sends the user to password, privacy, guide, about, feedback and update screens. Work that
 * blocks runs on the inherited executorService, and results come back through runOnUiThread;
 * hideProgress hides the shared progress_ll overlay after each background task. Each onResume asks
 * the server for the shop-binding state and rebinds the click handler of taobao_rl to match. An
 * authorization result under request code tao_bao_auth leads on through seller and shop lookups to
 * a binding upload. The logout method clears stored credentials and then either broadcasts a
 * return to login at once or after a logout request.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.taobao.top.android.api.WebUtils;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.Tao_Bao_Info_Upload;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.update.UpdateManager_manual;
import com.lanravo.utils.HttpRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是设置页面
 * 
 */
public class Settings extends LmbBaseActivity implements OnClickListener{
	
	/**
	 * Written to CrashHandler.current_classname in onCreate and again in onResume, so crash
	 * reports carry this screen's name.
	 */
	private String tag = "Settings";
	
	/**
	 * Request code that onActivityResult matches to handle the shop authorization result.
	 */
	public static final int  tao_bao_auth=1237;
	
	private RelativeLayout private_settings_rl;
	private RelativeLayout taobao_rl;
	private Button back;
	private RelativeLayout clear_cache_rl;
	private TextView cache_size_tv;
	private RelativeLayout feedback_rl;
	private RelativeLayout about_rl;
	private RelativeLayout guide_rl;
	private SharedPreferences sp;
	private LinearLayout progress_ll;
	private RelativeLayout update_rl;

	private LinearLayout select_yes_no_ll;
	private Button cancel_select_btn;
	private RelativeLayout push_voice_rl;
	private TextView push_voice_tv;
	private Button select_on_btn;
	private Button select_off_btn;
	private ScrollView sv;
	private TextView show_tv;
	private ImageView offSoundBtn;
	private boolean sound_flag;
	private boolean msg_ggregation_flag;
	private ImageView msgggregationBtn;
	private boolean vibrate_flag;
	private ImageView offVibrateBtn;
	private TextView verify_tv;
	/**
	 * Static, so the value outlives this activity; setPwdContent reads it to choose between the
	 * modify label and the visitor checks.
	 */
	public static boolean isSettedPwd=false;
	private TextView tvPassword;
	private RelativeLayout rlPassword;
	private String nick;
	private String userId;
	private String sid;
	private String title;
	
	private SeekBar seekBar;  
	
	/**
	 * Matches the platform value for automatic brightness mode in
	 * Settings.System.SCREEN_BRIGHTNESS_MODE.
	 */
	private static final int MODE_AUTOMATIC = 1; 
	
	/**
	 * Matches the platform value for manual brightness mode; a write of this value lets the
	 * SCREEN_BRIGHTNESS value take effect.
	 */
	private static final int MODE_MANUAL = 0; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Must come before super.onCreate and setContentView, because a window feature can't be
		// requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		CrashHandler.current_classname = tag;
		
		setContentView(R.layout.settings);

		// 判断是否已经登录
		if (Login.getUid(getApplicationContext()) == null) 
		{
			// When no uid is stored, none of the views below are looked up, so the click and
			// brightness handlers stay unbound for this short-lived instance.
			Toast.makeText(Settings.this, "您还没有登录，或者登录超时", Toast.LENGTH_LONG).show();
			// 1、跳转到登录界面
			sendBroadcast(new Intent("Back_To_Login_Activity"));
			// 2、finish本页面避免出现依然显示出界面的情况
			this.finish();
		}
		else
		{
			
			/*----------------------------推送夜间免打扰时段--------------------------------*/
			push_voice_tv = (TextView)findViewById(R.id.push_voice_tv);
			select_yes_no_ll = (LinearLayout)findViewById(R.id.select_yes_no_ll);
			// Returns true to consume every touch on the panel, so taps inside it never fall
			// through to the rows behind it.
			select_yes_no_ll.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
	        cancel_select_btn = (Button)findViewById(R.id.cancel_select_btn);
	        cancel_select_btn.setOnClickListener(this);
	        select_on_btn = (Button)findViewById(R.id.select_on_btn);
	        select_on_btn.setOnClickListener(this);
	        select_off_btn = (Button)findViewById(R.id.select_off_btn);
	        select_off_btn.setOnClickListener(this);
			push_voice_rl = (RelativeLayout)findViewById(R.id.push_voice_rl);
			push_voice_rl.setOnClickListener(this);
			
			
			/*----------------------------------隐私设置界面---------------------------------*/
			//判断淘宝是否认证
			verify_tv = (TextView)findViewById(R.id.verify_tv);
			//获取缓存大小
			cache_size_tv=(TextView)findViewById(R.id.cache_size_tv);
			
			taobao_rl=(RelativeLayout)findViewById(R.id.taobao_rl);
			
			private_settings_rl = (RelativeLayout)findViewById(R.id.private_settings_rl);
			private_settings_rl.setOnClickListener(this);
			
			
			/*----------------------------------园子使用说明-------------------------------------*/
			guide_rl = (RelativeLayout)findViewById(R.id.guide_rl);
			guide_rl.setOnClickListener(this);
			
			
			/*----------------------------------本地保存图片质量-------------------------------------*/
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			// Read here but not used anywhere in the shown code.
			Boolean isHalfSizePic = sp.getBoolean("isHalfSizePic", true);
			
			
			/*----------------------------------软件版本更新-------------------------------------*/
			update_rl = (RelativeLayout)findViewById(R.id.update_rl);
			update_rl.setOnClickListener(this);
			
			
			back = (Button)findViewById(R.id.back_);
			back.setOnClickListener(this);
			feedback_rl = (RelativeLayout)findViewById(R.id.feedback_rl);
			about_rl = (RelativeLayout)findViewById(R.id.about_rl);
			feedback_rl.setOnClickListener(this);
			clear_cache_rl = (RelativeLayout)findViewById(R.id.clear_cache_rl);
			clear_cache_rl.setOnClickListener(this);
			about_rl.setOnClickListener(this);

			
			/*--------------------------登录密码设置或修改--------------------------------*/
			tvPassword  = (TextView) findViewById(R.id.tv_pwd_setting_or_modify);
			rlPassword = (RelativeLayout) findViewById(R.id.rl_pwd_setting_or_modify);
			rlPassword.setOnClickListener(this);
			// Must run after tvPassword and rlPassword are assigned, because it sets the label
			// text or hides the row.
			setPwdContent();
			sv = (ScrollView)findViewById(R.id.sv);
			
			Login.drawable_repeat(Settings.this, R.drawable.repeat_background,sv);
			
			progress_ll = (LinearLayout)findViewById(R.id.progress_ll);
			show_tv = (TextView)findViewById(R.id.show_tv);
			
			
			msgggregationBtn = (ImageView) findViewById(R.id.msg_aggregation_btn);
			offSoundBtn = (ImageView)findViewById(R.id.open_sound_btn);
			offVibrateBtn = (ImageView)findViewById(R.id.open_vibrate_btn);
			offSoundBtn.setOnClickListener(this);
			offVibrateBtn.setOnClickListener(this);
			
			msgggregationBtn.setOnClickListener(this);
			// A true off_sound (the default) shows the skinned "off" drawable, and false shows the
			// on drawable; onClick flips both the field and the stored value together.
			sound_flag = sp.getBoolean("off_sound", true);
			if(!sound_flag){
				offSoundBtn.setBackgroundResource(R.drawable.on);
			}else{
				offSoundBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}
			
			vibrate_flag = sp.getBoolean("off_vibrate", true);
			if(!vibrate_flag){
				
				offVibrateBtn.setBackgroundResource(R.drawable.on);
				
			}else{
				offVibrateBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}
			
			// Unlike sound and vibrate, this key defaults to false, and true shows the on
			// drawable.
			msg_ggregation_flag = sp.getBoolean("off_msg_ggregation", false);
			if(msg_ggregation_flag){
				
				msgggregationBtn.setBackgroundResource(R.drawable.on);
			}else{
				msgggregationBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}
			
			// Consumes all touches while the progress overlay is shown, so the screen beneath
			// can't be tapped during background work.
			progress_ll.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			
			Boolean push_night_mode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("push_night_mode", false);
			if(push_night_mode)
			{
				push_voice_tv.setText("开");
			}
			else
			{
				push_voice_tv.setText("关");
			}
			
	        // Also assigns the seekBar field and attaches seekListener, so it has to run after
	        // setContentView.
	        updateToggles();


			if (Tools.hasSD()) 
			{				
				try {
					// Sums the lmbang folder on external storage. The size is divided as a long
					// before the cast to double, so only whole megabytes are shown: 5,767,168
					// bytes gives 5 and the text "5M".
					File file = new File(Environment.getExternalStorageDirectory() + "/lmbang");
					if (file.exists()) {
						DecimalFormat df = new DecimalFormat("#.##");
						long size = Tools.getFileSize(file);
						Logcat.v("1size"+size);
						Logcat.v("1df.format((double)(size / 1024))"+df.format((double)(size / 1024 / 1024)));
						
						cache_size_tv.setText(df.format((double)(size / 1024 / 1024)) + "M");
						
					} else {
						cache_size_tv.setText("0M");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			else 
			{
				Toast.makeText(Settings.this, "SD卡不存在，请插入SD卡", Toast.LENGTH_LONG).show();
			}
				
		}
	}
	
    /**
     * Only user drags act. If the system is in automatic mode it is switched to manual first; then
     * the progress is written as the system brightness, read back, and applied to this window's
     * attributes.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {  
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {  
            if (fromUser) {  
                try {
					// getInt without a default throws when the setting is missing; the catch just
					// logs it and the brightness write still follows.
					int oldScrennMode = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);
					if(oldScrennMode == MODE_AUTOMATIC){
						Logcat.v("自动"); 
						android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, MODE_MANUAL);
					}else{ 
						Logcat.v("手动"); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
				Logcat.v("getScreenMode()getScreenMode()"+getScreenMode());
                	
                	Integer tmpInt =seekBar.getProgress();   
                    System.out.println(tmpInt);  
                    // Clamps the value to at least 1: progress 0 is written as 1.
                    if(tmpInt <=1)  
                    {  
                        tmpInt =1;  
                    }  
                    android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS,tmpInt);  
                     //获取当前的亮度   
                    tmpInt = android.provider.Settings.System.getInt(getContentResolver(),   
                     android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
                    Log.v("tag",tmpInt+"tmpInt");  
                   //获取当前Window的属性   
                   WindowManager.LayoutParams lp = getWindow().getAttributes();  
                   Log.v("tag",tmpInt /225f+"tmpInt/225f");  
                   //0-255之间取值，只在20到255之间修改
                   if(20 <= tmpInt && tmpInt <=255){  
                         lp.screenBrightness = (tmpInt /225f);
                      }
                 
                   //应用属性   
                  getWindow().setAttributes(lp); 
	        }  
            
		  }

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
 
   /**
    * The progress is set before the listener is attached, so this first setProgress never reaches
    * seekListener; a missing brightness setting shows as 255.
    */
   private void updateToggles() {   
         seekBar = (SeekBar)findViewById(R.id.MySeekBar);  
       //获取亮度   
        int i = android.provider.Settings.System.getInt(getContentResolver(),   
                android.provider.Settings.System.SCREEN_BRIGHTNESS,   
                255);
        //设置当前的亮度   
        seekBar.setProgress(i);
        //设置亮度改变的监听事件   
       seekBar.setOnSeekBarChangeListener(seekListener); 

   }  
   

   /**
    * Returns the current system brightness mode, or 0 (MODE_MANUAL) if the read throws.
    */
   private int getScreenMode() {   
       int screenMode = 0;   
      try{   
            screenMode = android.provider.Settings.System.getInt(getContentResolver(),   
                  android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);   
     }catch (Exception localException){   
     
      }   
     return screenMode;   
  }   
   
   /**
    * Writes the opposite of the given mode: MODE_AUTOMATIC stores manual, and any other value
    * stores automatic. Write failures are only logged.
    */
   private void setScreenMode(int paramInt) {   
     try {
    	 if(paramInt==MODE_AUTOMATIC){
    		 android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, MODE_MANUAL);
    	 }else{   
    		 android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, MODE_AUTOMATIC);
    	 }   
    } catch (Exception ex) {   
       ex.printStackTrace();   
     }   
 }   

	/**
	 * Every clickable view in onCreate registers this activity, so each branch compares the
	 * clicked view against a field by identity.
	 */
	@Override
	public void onClick(View v){
		if(v == about_rl){
			Intent i = new Intent(Settings.this, About.class);
			startActivity(i);
		}else if (v == feedback_rl) {
			
			FeedBackActivity.startInstance(this);
			
		}else if (v == back) {
			finish();
		}else if(v == update_rl){
			// The check starts 100 ms later on executorService; only results 0 (failure) and 1
			// (already latest) show a toast, and the dialog is dismissed on the UI thread for any
			// result.
			final ProgressDialog pd = ProgressDialog.show(Settings.this, "检查更新", "正在检查版本更新");
			final UpdateManager_manual mUpdateManager = new UpdateManager_manual(Settings.this, this);
			Handler mhandler = new Handler();
			mhandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					executorService.execute(new Runnable() {
						public void run() {
							
							final int result = mUpdateManager.checkUpdateInfo(Tools.getAppVersionName(getApplicationContext()),Tools.getIMEI(getApplicationContext()));
			
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									if (result == 0) {
										Toast.makeText(Settings.this, "检查更新失败，请重试", Toast.LENGTH_LONG).show();
									}else if (result == 1) {
										Toast.makeText(Settings.this, "当前版本是最新版，无需更新", Toast.LENGTH_LONG).show();
									}
									pd.dismiss();
								}
							});
							
						}
					});
				}
			}, 100);
			
		}else if(v == private_settings_rl){
			
			Intent i = new Intent();
			i.setClass(this, Private.class);
            startActivity(i);
			
		}else if (v == push_voice_rl) {
			/*-------------------------动画------------------*/
			select_yes_no_ll.setVisibility(View.VISIBLE);
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1f, 
					Animation.RELATIVE_TO_SELF, 0f
					);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_yes_no_ll.startAnimation(animationSet);
		}
		else if(v == cancel_select_btn)
		{
			/*-------------------------动画------------------*/
			AnimationSet animationSet = new AnimationSet(true);
			// Slides from 0f down to one panel height; the view is then set GONE on the same call.
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0f, 
					Animation.RELATIVE_TO_SELF, 1f
					);
			translateAnimation.setDuration(500);
			animationSet.addAnimation(translateAnimation);
			select_yes_no_ll.startAnimation(animationSet);
			select_yes_no_ll.setVisibility(View.GONE);
		}
		else if(v == select_on_btn)
		{
			// Stores push_night_mode with a blocking commit, so the value is on disk before the
			// label changes; the select_off_btn branch mirrors this with false.
			SharedPreferences.Editor editor_clear = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor_clear.putBoolean("push_night_mode", true);
			editor_clear.commit();
			push_voice_tv.setText("开");
			select_yes_no_ll.setVisibility(View.GONE);
		}
		else if(v == select_off_btn)
		{
			SharedPreferences.Editor editor_clear = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor_clear.putBoolean("push_night_mode", false);
			editor_clear.commit();
			push_voice_tv.setText("关");
			select_yes_no_ll.setVisibility(View.GONE);
		}
		else if(v == guide_rl)
		{
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title","使用说明");
			intent.putExtra("url","http://www.helper.example/other/user_manual.html");
			startActivity(intent);
		}
		else if(v == offSoundBtn){
			// sound_flag holds the last stored off_sound value, so each tap writes the opposite,
			// updates the field, and switches the drawable (true shows "off", false shows on).
			if(!sound_flag){
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_sound", true);
				editor.commit();
				sound_flag = true;
				offSoundBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}else{
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_sound", false);
				editor.commit();
				sound_flag = false;
				offSoundBtn.setBackgroundResource(R.drawable.on);
			}
		}
		else if(v == offVibrateBtn){
			if(!vibrate_flag){
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_vibrate", true);
				editor.commit();
				vibrate_flag = true;
				offVibrateBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}
			else{
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_vibrate", false);
				editor.commit();
				vibrate_flag = false;
				// The "off" drawable is set and then replaced by the on resource, so after this
				// branch the button shows on.
				offVibrateBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
				
				offVibrateBtn.setBackgroundResource(R.drawable.on);
			}
		}
		else if (v == msgggregationBtn) {
			// Same toggle pattern as sound, but with the polarity reversed: a stored true shows
			// the on drawable.
			if (!msg_ggregation_flag) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_msg_ggregation", true);
				editor.commit();
				msg_ggregation_flag = true;

				msgggregationBtn.setBackgroundResource(R.drawable.on);
			} else {
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("off_msg_ggregation", false);
				editor.commit();
				msg_ggregation_flag = false;

				msgggregationBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
			}
		}
		else if (v == clear_cache_rl) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("友情提示");
			builder.setMessage("确定清除图片缓存？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The SD check runs when the user confirms, not when the dialog is
							// built, so removing the card while the dialog is open is still caught
							// here.
							if (Tools.hasSD()) 
							{
								progress_ll.setVisibility(View.VISIBLE);
								show_tv.setText("清除缓存中...");
								executorService.execute(new Runnable() {
									@Override
									public void run() {
										
										// Deletion runs on executorService. Both result paths go
										// back to the UI thread and call hideProgress, and
										// recreate the lmbang folder with mkdirs if it no longer
										// exists.
										if(Tools.deleteDirectory(Environment.getExternalStorageDirectory() + "/lmbang"))
										{
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													hideProgress();
													Toast.makeText(Settings.this, "缓存清除成功!",Toast.LENGTH_LONG).show();
													try {
														File file = new File(Environment.getExternalStorageDirectory() + "/lmbang");
														if (file.exists()) {
															DecimalFormat df = new DecimalFormat("#.##");
															long size = Tools.getFileSize(file);
															Logcat.v("size"+size);
															Logcat.v("df.format((double)(size / 1024))"+df.format((double)(size / 1024 / 1024)));
															
															cache_size_tv.setText(df.format((double)(size / 1024 / 1024)) + "M");
														} else{
															file.mkdirs();
															cache_size_tv.setText("0M");
														}
													}catch (OutOfMemoryError e) {
														System.gc();
													} catch (Exception e) {
														e.printStackTrace();
													}
													
												}
											});
										}
										else
										{
											runOnUiThread(new Runnable() {
												
												@Override
												public void run() {
													hideProgress();
													
													try {
														File file = new File(Environment.getExternalStorageDirectory() + "/lmbang");
														if (file.exists()) {
															// A failed delete that still leaves the folder shows
															// a failure toast; if the folder is gone it is
															// recreated and reported as cleared.
															Toast.makeText(Settings.this, "缓存清除失败!",
																	Toast.LENGTH_LONG).show();
														} else{
															file.mkdirs();
															Toast.makeText(Settings.this, "缓存已清除!",
																	Toast.LENGTH_LONG).show();
														}
														
													}catch (OutOfMemoryError e) {
														System.gc();
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
										}
									}
								});
							} 
							else 
							{
								Toast.makeText(Settings.this, "SD卡不存在，请插入SD卡",Toast.LENGTH_LONG).show();
							}
						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
		}
		/*---------------------点击修改密码------------------------------*/
		else if (v == rlPassword) {
           startSettingPwdActivity();
		}
	}
	
	/**
	 * 点击进入设置或者修改登陆密码界面
	 */
	private void startSettingPwdActivity(){
		String pwdContent = tvPassword.getText().toString();
		Logcat.dLog("pwdContent = "+pwdContent);
		if(pwdContent!=null){
			if(getString(R.string.pwd_modify).equals(pwdContent)){
				startActivity(new Intent(this , Change_password.class));
			}else{
				startActivity(new Intent(this ,SettingLoginPwdActivity.class));
			}
		}
	}
	/**
	 * 设置密码显示内容
	 */
	private void setPwdContent(){
		Logcat.dLog("isSettedPwd = "+isSettedPwd);
		if(isSettedPwd){
			tvPassword.setText(R.string.pwd_modify);
		}else{
			if(!Login.isVisitorLogin(this)){
				tvPassword.setText(R.string.pwd_modify);
			}else {
				if(!Login.isBindPhone(this)){
					rlPassword.setVisibility(View.GONE);
				}else {
					tvPassword.setText(R.string.pwd_setting);
				}
			}
		}
	}
	
	/**
	 * 退出登录
	 */
	public void logout(final Boolean needBackToLogin, final Activity mActivity,final Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isNeedAutoLogin", false);
		editor.putString("password", "");
		editor.putString("password", "");

		editor.putString("sina_uid", "");
		editor.putString("sina_token", "");
		editor.putString("sina_secret", "");
		editor.putString("sina_nickname", "");
		editor.putString("tencent_nickname", "");
		editor.putString("tencent_uid", "");
		editor.putString("tencent_accessToken", "");

		editor.putInt("loginType", -1);
		editor.commit();

		Login.setTaoBao_nickname(mActivity, "");
		// 清除qq相关信息
		SharedPreferences pres = getSharedPreferences("AccessToken", 0);
		SharedPreferences.Editor editor_private = pres.edit();
		editor_private.putString("accessToken", "");
		editor_private.putString("accessTokenSecret", "");
		editor_private.putString("fentalio_nickname", "");
		editor_private.putString("fentalio_uid", "");
		editor_private.commit();
		// 如果设备无网络就直接退出当前界面
		if (!Tools.isNetworkAvailable(context)) 
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					if(needBackToLogin)
					{
						Tools.clearCookie(getApplicationContext());
						// 1、跳转到登录界面
						sendBroadcast(new Intent("Back_To_Login_Activity"));
						// 2、finish本页面避免出现依然显示出界面的情况
						Settings.this.finish();
					}
				}
			});
		} 
		else 
		{
			// 访问服务器
			String uriAPI = Define.host + "/user/member/logout";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				// sendGetRequest is called directly on the calling thread, and its response is
				// ignored; reaching the next line is treated as success.
				HttpRequest.sendGetRequest(this, uriAPI, hashMap);
				// 跳转到登录页面
				if(needBackToLogin)
				{
					Tools.clearCookie(getApplicationContext());
					// 1、跳转到登录界面
					sendBroadcast(new Intent("Back_To_Login_Activity"));
					// 2、finish本页面避免出现依然显示出界面的情况
					this.finish();
				}
			} 
			catch (ConnectTimeoutException e) 
			{
				e.printStackTrace();
				// On a timeout or any other failure, mActivity is finished whatever
				// needBackToLogin is, and then the normal return-to-login steps follow when it is
				// set.
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() 
					{
						mActivity.finish();
						if(needBackToLogin)
						{
							Tools.clearCookie(getApplicationContext());
							// 1、跳转到登录界面
							sendBroadcast(new Intent("Back_To_Login_Activity"));
							// 2、finish本页面避免出现依然显示出界面的情况
							Settings.this.finish();
						}
					}
				});
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() 
					{
						mActivity.finish();
						if(needBackToLogin)
						{
							Tools.clearCookie(getApplicationContext());
							// 1、跳转到登录界面
							sendBroadcast(new Intent("Back_To_Login_Activity"));
							// 2、finish本页面避免出现依然显示出界面的情况
							Settings.this.finish();							
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Returns -1 when there is no network, the reply isn't JSON, ret isn't "0", or parsing throws;
	 * otherwise returns the is_verify number from the data field.
	 */
	private int cancel_verify()
	{
		int is_verify=-1; 
		if(!Tools.isNetworkAvailable(this))
		{
			
		}
		else
		{
			// 访问服务器
			String uriAPI = Define.host + "/taobao/cancel";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try 
				{
					jsonObject = new JSONObject(strResult);
				} 
				catch (JSONException e) 
				{
					return is_verify;
				}
				String ret = jsonObject.getString("ret");
				if (ret.equalsIgnoreCase("0")) 
				{
					// The label and click handler are reset to "unbound" before data is parsed, so
					// the UI shows unbound even if is_verify is missing and -1 is returned.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							verify_tv.setText("未绑定");
							taobao_rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) 
								{
									Intent i=new Intent(Settings.this,Tao_Bao_Info_Upload.class);
									i.putExtra("isNeedLoadInfo", false);
									startActivity(i);
								}
							});
						}
					});

					JSONObject field = jsonObject.getJSONObject("data");
					String number = field.getString("is_verify");
					is_verify=Integer.parseInt(number);

				}

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

		}
		return is_verify;
	}
	

	/**
	 * Same request and parse shape as cancel_verify, but against the verify/set path and with no
	 * UI changes; a missing or non-numeric is_verify keeps -1.
	 */
	private int get_verify()
	{
		int is_verify=-1; 
		if(!Tools.isNetworkAvailable(this))
		{
			
		}
		else
		{
			// 访问服务器
			String uriAPI = Define.host + "/taobao/verify/set";
			try {
				LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
				String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);

				JSONObject jsonObject = null;
				try 
				{
					jsonObject = new JSONObject(strResult);
				} 
				catch (JSONException e) 
				{
					return is_verify;
				}
				String ret = jsonObject.getString("ret");
				if (ret.equalsIgnoreCase("0")) 
				{
					try
					{
						JSONObject field = jsonObject.getJSONObject("data");
						String number = field.getString("is_verify");
						is_verify=Integer.parseInt(number);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return is_verify;
	}
	
	/**
	 * Runs get_verify on executorService and then, on the UI thread, sets verify_tv and the
	 * taobao_rl handler from the code: -1 fetch failed, 1 under review, 2 bound, 3 binding failed,
	 * and any other value unbound.
	 */
	private void getVerifyInfo()
	{
		executorService.execute(new Runnable() {
			
			@Override
			public void run() 
			{
				final int verify=get_verify();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						switch (verify) 
						{
						case -1:
							verify_tv.setText("获取绑定信息失败");
							// Clearing the handler makes the row inert while the state is unknown
							// or under review.
							taobao_rl.setOnClickListener(null);
							break;
						case 1:
							verify_tv.setText("审核中");
							taobao_rl.setOnClickListener(null);
							break;
						case 2:
							verify_tv.setText("已绑定");
							taobao_rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) 
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
									builder.setTitle("解除淘宝绑定");
									builder.setMessage("确定解除淘宝绑定？");
									builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) 
												{
													// The unbind call runs in the background, and
													// hideProgress is called from that worker; this
													// works because hideProgress goes through
													// runOnUiThread.
													progress_ll.setVisibility(View.VISIBLE);
													executorService.execute(new Runnable() {
														@Override
														public void run()
														{
															cancel_verify();
															
															hideProgress();
														}
													});
												}
											});
									builder.setNegativeButton("取消", null);
									builder.create().show();
								}
							});
							break;
						case 3:
							verify_tv.setText("绑定失败");
							taobao_rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) 
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
									builder.setTitle("淘宝绑定提示");
									builder.setMessage("上次绑定未通过审核，你可以解除绑定后重新绑定！");
									builder.setPositiveButton("解除绑定",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) 
												{
													progress_ll.setVisibility(View.VISIBLE);
													executorService.execute(new Runnable() {
														@Override
														public void run()
														{
															cancel_verify();
															
															hideProgress();
														}
													});
												}
											});
									builder.setNegativeButton("取消", null);
									builder.create().show();
								}
							});
							break;
						// Codes such as 0 fall here and offer a fresh binding with isNeedLoadInfo
						// set to false.
						default:
							verify_tv.setText("未绑定");
							taobao_rl.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View arg0) 
								{
									Intent i=new Intent(Settings.this,Tao_Bao_Info_Upload.class);
									i.putExtra("isNeedLoadInfo", false);
									startActivity(i);
								}
							});
							break;
						}
					}
				});
			}
		});

	}


	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Called on every resume, so returning from the binding screen refreshes the label without
		// a manual reload.
		getVerifyInfo();
		MobclickAgent.onResume(this);
		CrashHandler.current_classname = tag;
		CmccDataStatistics.onStart(this);
	}
	/**
	 * Only tao_bao_auth with RESULT_OK is handled. The seller lookup needs has_shop and
	 * consumer_protection to both be true before the account is saved and the shop lookup starts.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		case tao_bao_auth:
			if(resultCode == RESULT_OK)
			{
				
				nick = data.getStringExtra("nick");
				userId = data.getStringExtra("userId");
				String accessToken=data.getStringExtra("accessToken");
				
				Map<String,String>  param = new HashMap<String, String>();
				param.put("method", "taobao.user.seller.get");
				param.put("access_token", accessToken);
				param.put("format", "json");
				param.put("v", "2.0");
				param.put("fields", "consumer_protection,has_shop");
				
				
				if(userId!= null){
					try 
					{
						// doPost is called directly inside the result callback, so this network
						// call runs on the thread that delivers the result.
						String responseJson = WebUtils.doPost(this, "https://eco.taobao.com/router/rest", param,null, null, 3000, 3000);
						  JSONObject json = new JSONObject(responseJson);
						  
						  // An error_response object in the reply shows its sub_msg and ends the
						  // handler before the seller fields are read.
						  if(json.has("error_response")){
							  Toast.makeText(this, json.getJSONObject("error_response").getString("sub_msg"), Toast.LENGTH_LONG).show();
							  return;
						  } 
						  Boolean has_shop=json.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("has_shop");
						  Boolean consumer_protection=json.getJSONObject("user_seller_get_response").getJSONObject("user").getBoolean("consumer_protection");
						  
						  // has_shop is tested before consumer_protection, so a user missing both
						  // only sees the no-shop message.
						  if( has_shop && consumer_protection){
							  
							  Toast.makeText(this, "淘宝认证成功",Toast.LENGTH_LONG).show(); 
							  saveTaoBaoInfo(nick,accessToken,userId);
							  
							  Map<String,String>  Shop_param = new HashMap<String, String>();
							  Shop_param.put("method", "taobao.shop.get");
							  Shop_param.put("access_token", accessToken);
							  Shop_param.put("format", "json");
							  Shop_param.put("v", "2.0");
							  Shop_param.put("nick", nick);
							  Shop_param.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
							  
							  get_Shop_info(Shop_param);
						  } else if(!has_shop){
							  Toast.makeText(Settings.this, "淘宝认证失败，该用户没有店铺", Toast.LENGTH_LONG).show();
						  }else if(!consumer_protection){
							  Toast.makeText(Settings.this, "淘宝认证失败，该用户没有参加消保", Toast.LENGTH_LONG).show();
						  }
					}catch(Exception eg)
					{
						// Any exception, including a missing field, is only logged and the user
						// gets no toast.
						Log.d("淘宝认证","ERROR:"+eg.getMessage());
						
					}

				} 
				else
				{
					Toast  t=Toast.makeText(this,"请先授权", Toast.LENGTH_SHORT);
					t.show();;
				}
			}
			break;

		default:
			break;
		}
		
	}
	/**
	 * Fills the sid and title fields from the shop reply before the upload task starts;
	 * postTaoBaoInfo reads those fields, so this order must stay. A failure is ignored, and the
	 * overlay is then never shown.
	 */
	private void get_Shop_info(Map<String,String>  param){
		try{
			String responseJson = WebUtils.doPost(this, "https://eco.taobao.com/router/rest", param,null, null, 3000, 3000);
			JSONObject json = new JSONObject(responseJson);
			sid = json.getJSONObject("shop_get_response").getJSONObject("shop").getString("sid");
			title = json.getJSONObject("shop_get_response").getJSONObject("shop").getString("title");
			progress_ll.setVisibility(View.VISIBLE);
			show_tv.setText("提交资料中...");
			executorService.execute(new Runnable() {
				
				@Override
				public void run() 
				{
					// The first three arguments are the literal strings shown, and the nickname
					// comes from the nick field that onActivityResult set.
					postTaoBaoInfo("name", "phone","id_card",nick);
					hideProgress();
				}
			});
					
		}catch(Exception eg) {
			
		}
	}
	/**
	 * Writes a new list with the new account first, followed by stored entries whose nickname
	 * differs. For example, stored [A, B] with a new A becomes [new A, B], and a new C becomes [C,
	 * A, B].
	 */
	private void saveTaoBaoInfo(String nick, String access_token,String userId)
	{
		try
		{
			// 获取已经存储的淘宝信息
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			// An empty store falls back to a JSON object with an empty array, so the loop below
			// runs zero times.
			String TaoBaoInfo = sp.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
			// 如果已经存在淘宝信息则进行比对
			JSONArray rawJson = new JSONObject(TaoBaoInfo).getJSONArray("TaoBaoInfo");
			// 创建对象
			JSONObject root = new JSONObject();
			JSONArray json = new JSONArray();
			// 新加数据放到第一个位置
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("taobao_token", access_token);
			jsonObject.put("taobao_nickname", nick);
			jsonObject.put("taobao_uid", userId);
			jsonObject.put("uid", Login.uid);
			json.put(jsonObject);

			// 验证当前淘宝账号和已存储的账号是否一致，不同就添加，相同则做自动替换
			for (int i = 0; i < rawJson.length(); i++) 
			{
				// 重新获取存储本地的数据
				String taobao_nickname = ((JSONObject) rawJson.get(i)).getString("taobao_nickname");
				String taobao_token = ((JSONObject) rawJson.get(i)).getString("taobao_token");
				String taobao_uid = ((JSONObject) rawJson.get(i)).getString("taobao_uid");
				String uid = ((JSONObject) rawJson.get(i)).getString("uid");
				if (!taobao_nickname.equals(nick)) 
				{
					JSONObject local_jsonObject = new JSONObject();
					local_jsonObject.put("taobao_token", taobao_token);
					local_jsonObject.put("taobao_nickname", taobao_nickname);
					local_jsonObject.put("taobao_uid", taobao_uid);
					local_jsonObject.put("uid", uid);
					json.put(local_jsonObject);
				}
			}
			root.put("TaoBaoInfo", json);
			// 本地存储
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("TaoBaoInfo", root.toString());
			editor.commit();
			// 更新登录页显示为最新绑定的淘宝号
			Login.setTaoBao_nickname(getApplicationContext(), nick);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	/**
	 * Safe to call from any thread: it moves to the UI thread, then waits 200 ms before hiding
	 * progress_ll and resetting show_tv to its default loading text.
	 */
	private void hideProgress()
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() 
			{
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	progress_ll.setVisibility(View.GONE);
							show_tv.setText("加载中...");
		                }
		            }, 200);
				
			}
		});
		
	}
	
	/**
	 * Every return path gives false, so callers can't use the return value to tell success from
	 * failure; results are shown as toasts. On ret "0" it refreshes the binding state through
	 * getVerifyInfo.
	 */
	private Boolean postTaoBaoInfo(String name, final String phone, String id_card,String tao_bao_nick)
	{
    	if(!Tools.isNetworkAvailable(this))
		{
    		// The no-network path also calls hideProgress, and the calling task calls it again
    		// afterwards; both just schedule the same hide.
    		runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					Toast.makeText(Settings.this, R.string.network_no_available,Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
    	else
    	{
    		// 访问服务器
    		String uriAPI = Define.host + "/taobao/verify";
    		try 
    		{
    			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
    			hashMap.put("username", name);
    			hashMap.put("mobile", phone);
    			hashMap.put("cart", id_card);
    			// sid and title are the fields that get_Shop_info set just before this task was
    			// submitted.
    			hashMap.put("shop_id", sid);
    			hashMap.put("shop_name", title);
    			hashMap.put("nickname", tao_bao_nick);
    			
    			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);

    			JSONObject jsonObject = null;
    			try 
    			{
    				jsonObject = new JSONObject(strResult);
    			}
    			catch (JSONException e) 
    			{
    				runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							Toast.makeText(Settings.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
    				return false;
    			}
    			String ret = jsonObject.getString("ret");
    			// Read before ret is checked, so a reply without msg throws here and ends in the
    			// generic failure branch, even when ret is "0".
    			final String msg = jsonObject.getString("msg");
    			if (ret.equalsIgnoreCase("0")) 
    			{
    				runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							 hideProgress();
							 getVerifyInfo();
							
						}
					});
    			}
    			else 
    			{
    				runOnUiThread(new Runnable() {
						
						@Override
						public void run() 
						{
							// Passes 1 as the duration, the value of Toast.LENGTH_LONG.
							Toast.makeText(Settings.this, msg, 1).show();
							hideProgress();
						}
					});
    			}
    		} 
    		catch (ClientProtocolException e) 
    		{
    			
    			e.printStackTrace();
    			runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						Toast.makeText(Settings.this, R.string.network_request_faild,Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
    		}
    		catch (ConnectTimeoutException e)
    		{
    			e.printStackTrace();
    			runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						Toast.makeText(Settings.this, "请求超时",Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
    		}
    		catch (Exception e) 
    		{
    			e.printStackTrace();
    			runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						Toast.makeText(Settings.this, "发布失败",Toast.LENGTH_LONG).show();
						hideProgress();
					}
				});
    		}

    	}
    	return false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	
	/*---* 一个Activity显示过多的图片时会引起OutOfMemory。在Activity被finish时，应当释放其使用的Bitmap对象*-----*/
	@Override
	protected void onDestroy() { 
		super.onDestroy();
		// Starts from the layout root with id rl: it detaches drawable callbacks and empties view
		// groups so bitmaps can be freed after the activity ends.
		unbindDrawables(findViewById(R.id.rl)); 
		System.gc(); 
	} 

	/**
	 * Recurses depth first. Each view's background callback is cleared, and then a ViewGroup's
	 * children are processed before removeAllViews, so no child is skipped by index shifting.
	 * Exceptions while walking are ignored.
	 */
	private void unbindDrawables(View view) {

		if (view.getBackground() != null){ 
			view.getBackground().setCallback(null); 
		} 
		
		try{
			if(view instanceof ViewGroup) {
				for(int i = 0 ; i < ((ViewGroup) view).getChildCount();i++){
					unbindDrawables(((ViewGroup)view).getChildAt(i));
				}
				((ViewGroup)view).removeAllViews();
		 	}
		}catch(Exception eg){}
		}

	/**
	 * Left empty; this screen sets up its views inside onCreate.
	 */
	@Override
	protected void initViews() {
		
	}

	@Override
	protected void onPause() { 
		super.onPause();
		MobclickAgent.onPause(this);
		/**获取前一个焦点View*/
		View view = getCurrentFocus();
		/**取消该View的焦点*/
		if (view != null) {
			view.clearFocus();
		}
	}

	
}
