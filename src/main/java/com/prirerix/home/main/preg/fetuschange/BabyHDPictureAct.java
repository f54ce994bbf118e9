/*
 * Shows one pregnancy week's baby picture with a text hint that can be toggled, an optional ad
 * link, a guide overlay shown until first dismissed, and an entry to a 3D model viewer.
 * startInstance puts a PregWeekBabyInfo into the intent, and onCreate reads it back before
 * initView, which binds the views and fills them from it. onClick routes taps by comparing the
 * tapped view with the stored view fields. Statistics reports go through postStatistics on the
 * base class's executorService. Umeng events are sent with a user-info map that has its profile
 * keys removed.
 */
package com.prirerix.home.main.preg.fetuschange;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class BabyHDPictureAct extends BaseActivity {
	
	
	private ImageView hint_iv;
	private ImageView show_3d_iv;
	private ImageView pic_iv;
	private ImageView close_iv;
	
	private TextView hint_content_tv;
	private TextView ad_tv;
	
	private RelativeLayout guide_rl;
	/**
	 * Stays null when the intent has no "pregInfo" extra; initView then leaves every view at its
	 * layout default, and the 3D tap only logs.
	 */
	PregWeekBabyInfo babyInfo;
	
	/**
	 * The "pregInfo" key must match the one onCreate reads; the info travels as a Serializable
	 * extra, so PregWeekBabyInfo must stay serializable.
	 */
	public static void startInstance(Context context,PregWeekBabyInfo pregInfo){
		Intent intent=new Intent();
		intent.setClass(context, BabyHDPictureAct.class);
		intent.putExtra("pregInfo", pregInfo);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_hd_picture_act);
		
		// Must run before initView, because initView decides what to show from babyInfo.
		if(getIntent().hasExtra("pregInfo")){
			babyInfo=(PregWeekBabyInfo) getIntent().getSerializableExtra("pregInfo");
		}
		initView();
		
		// Sent each time onCreate runs, so a recreated activity reports again.
		postStatistics("902011");
		
	}
	
	/**
	 * Builds a one-entry form holding only log_type and queues it for the statistics report path
	 * on the shared executor. Any exception while building or queuing is only printed, so a
	 * reporting failure never interrupts the screen.
	 */
	private void postStatistics(String log_type){
  		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("log_type", log_type); 
		
			executorService.execute(new LmbRequestRunabel(this, 1, PregDefine.host + "/preg/statistics/report", params, null));
			
 		} catch (Exception e) {
 			e.printStackTrace();
 		}	
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==close_iv){
			finish();
		}else if(v==show_3d_iv){
			//友盟
			HashMap<String, String> users = PregHomeTools.getUserInfoForUM(this);
			// The same six profile keys are removed here and in initView before the Umeng event,
			// so both events carry the same reduced user map.
			users.remove("login");
			users.remove("nick");
			users.remove("head");
			users.remove("city");
			users.remove("fans");
			users.remove("follow");
			MobclickAgent.onEvent(this, "YQ10015",users);
			
			
			postStatistics("902012");
			
			// The 3D viewer needs babyInfo with a non-empty week; otherwise the tap is only
			// logged.
			if(babyInfo!=null && !TextUtils.isEmpty(babyInfo.getWeek())){
				final String down_3d=babyInfo.getDown_3durl();
				// Three cases: with no network a toast says no network is available; on Wi-Fi the
				// viewer opens directly; on any other network a dialog warns that the model is
				// several MB, and the viewer opens only from its continue button.
				if(!PregHomeTools.isNetworkAvailable(this)){
					showShortToast("无可用网络，请检查网络设置。");
				}else if(PregHomeTools.isWiFiNetworkAvailable(this)){
					//wifi网络可用，直接进行3D的展现
					ModelViewerActivity.viewModel(this, down_3d);
				}else{
					//非WIFI下先确认再查看3D
					ModelViewerActivity.showConfirmDialog(BabyHDPictureAct.this, "", "3D模型数M大小，建议wifi下查看", R.string.dialog_goon, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// down_3d is final so this listener can still read it when the dialog
							// button is pressed later.
							ModelViewerActivity.viewModel(BabyHDPictureAct.this, down_3d);
						}
					} );
				}
			}
		}else if(v==hint_iv){
			// A visible hint fades out over 1000 ms and the icon returns to its normal background.
			// A hidden hint is made visible first and then fades in over 1500 ms with the selected
			// background.
			if(hint_content_tv.getVisibility()==View.VISIBLE){
				 hint_iv.setBackgroundResource(R.drawable.baby_hd_picture_hint_normal);

			     Animation out = new AlphaAnimation(1.0f, 0.1f);
                 out.setDuration(1000);
                 
                 AnimationSet animationSet = new AnimationSet(true);
                 animationSet.addAnimation(out);
                 hint_content_tv.startAnimation(animationSet);
                 hint_content_tv.setVisibility(View.GONE);
				
			}else{
				 hint_iv.setBackgroundResource(R.drawable.baby_hd_picture_hint_select);
				 hint_content_tv.setVisibility(View.VISIBLE);
				 
				Animation in = new AlphaAnimation(0.1f, 1.0f);
		        in.setDuration(1500);
		            
		        AnimationSet animationSet = new AnimationSet(true);
		        animationSet.addAnimation(in);
		        hint_content_tv.startAnimation(animationSet);
				
			}
		}
	}
	
	
	private void initView(){
		hint_iv=(ImageView) findViewById(R.id.hint_iv);
		show_3d_iv=(ImageView) findViewById(R.id.show_3d_iv);
		pic_iv=(ImageView) findViewById(R.id.pic_iv);
		close_iv=(ImageView) findViewById(R.id.close_iv);
		
		hint_content_tv=(TextView) findViewById(R.id.hint_content_tv);
		ad_tv=(TextView) findViewById(R.id.ad_tv);
		
		guide_rl=(RelativeLayout) findViewById(R.id.guide_rl);
		
		
		// These three views are the only ones routed to onClick; pic_iv and ad_tv take no part in
		// it.
		show_3d_iv.setOnClickListener(this);
		close_iv.setOnClickListener(this);
		hint_iv.setOnClickListener(this);
		
		
		if(babyInfo!=null){
			
			// Screens narrower than 1080 px load the small picture and wider ones the big one; for
			// example, a 720 px screen loads getPicture_small. An empty URL skips loading and
			// leaves pic_iv as the layout defines it.
			if(LocalDisplay.SCREEN_WIDTH_PIXELS<1080){
				if (!"".equals(babyInfo.getPicture_small())) {
					imageLoader.displayImage(babyInfo.getPicture_small(), pic_iv, PregImageOption.albumPicOptions);
				}
			}else{
				if (!"".equals(babyInfo.getPicture_big())) {
					imageLoader.displayImage(babyInfo.getPicture_big(), pic_iv, PregImageOption.albumPicOptions);
				}
			}
			
			hint_content_tv.setText(babyInfo.getBbchange());
			
			
			// The ad shows only when ad_show is exactly "1"; null or any other value hides it. The
			// title and link are final so the click listener can pass them to WebViewAct as
			// "title" and "urlStr".
			final String ad_show=babyInfo.getAd_show();   // 1显示
			final String ad_title=babyInfo.getAd_title();
			final String ad_link=babyInfo.getAd_link();
			if("1".equals(ad_show)){
				ad_tv.setVisibility(View.VISIBLE);
				ad_tv.setText(ad_title);
				ad_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent();
						intent.setClass(BabyHDPictureAct.this, WebViewAct.class);
						intent.putExtra("title", ad_title);
						intent.putExtra("urlStr", ad_link);
						startActivity(intent);
						
					}
				});
			}else{
				ad_tv.setVisibility(View.GONE);
			}
			  
			// Only "0" hides the 3D button. Any other value, null included, shows it and sends a
			// Umeng impression event.
			if("0".equals(babyInfo.getIs_round())){        //0 不显示模型 1显示模型
				show_3d_iv.setVisibility(View.GONE);
			}else{
				
				//友盟
				HashMap<String, String> users = PregHomeTools.getUserInfoForUM(this);
				users.remove("login");
				users.remove("nick");
				users.remove("head");
				users.remove("city");
				users.remove("fans");
				users.remove("follow");
				MobclickAgent.onEvent(this, "YQ10014",users);
				
				show_3d_iv.setVisibility(View.VISIBLE);
			}
			
			final PreferenceUtil preferenctUtil=PreferenceUtil.getInstance(this);
			// The guide appears until the "sp_guide_babyHDPicture" flag is saved as true, so users
			// see it only until their first touch on it.
			if(!preferenctUtil.getBoolean("sp_guide_babyHDPicture", false)){
				guide_rl.setVisibility(View.VISIBLE);
			}else{
				guide_rl.setVisibility(View.GONE);
			}
			
			//点击引导层消失
			guide_rl.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					guide_rl.setVisibility(View.GONE);
					preferenctUtil.saveBoolean("sp_guide_babyHDPicture", true);
					// Returning true consumes the touch, so it does not reach the views beneath
					// the guide.
					return true;
				}
			});
			
		}
		
	}
	
	
	
	

}
