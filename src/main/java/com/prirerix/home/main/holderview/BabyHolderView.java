/*
 * Shows the baby header on the home page: avatar, nickname, gender icon, description, day text, a
 * tip bubble over the avatar, a face decoration (static image or GIF), and a floating bubble that
 * prompts setting the birthday. `bindData` fills all of these from `PPFetusMainBean.preg_info` and
 * keeps that object in `fetusInfo`, which `onClick` and the broadcast receiver later read and
 * update. `initUI` registers the receiver on the activity, and `onDetachedFromWindow` unregisters
 * it. Two fields carry state across binds: `showPopup` records whether the birthday bubble has
 * already popped in, and `mAnimation` blocks a new avatar tip while one is still on screen.
 */
package com.prirerix.home.main.holderview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainFetusInfoBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.UpdateBabyNameDialog;
import com.prirerix.home.widget.view.GifView;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;

/*
 * Bb里面的view
 * */
public class BabyHolderView extends MainItemHolderView {

	/**
	 * Action the avatar receiver filters on; the intent may carry `pic_url`, `bbid` and
	 * `bb_nickname` extras.
	 */
	public static final String UPDATE_BABYICON = "com.prirerix.update.babyicon";

	public ImageView mBabyIcon = null;
	/**
	 * 宝宝昵称、性别
	 */
	private TextView mBabyName,pp_holder_baby_description,txt_baby_day,txt_click_birth;
	private ImageView mBabyGender,iv_up_jiantou;
	/**
	 * Created and registered in `initUI`, then unregistered and nulled in `onDetachedFromWindow`.
	 */
	private UpdateBabyIconReceiver mReceiver = null;
	private Context mContext=null;
	private TextView mBabyIconPop = null;
	private View mBabyIconPopLayout = null;
	private ImageView mBabyDecorate = null;
	private GifView mBabyDecorateGif=null;
    private ImageView mBabyFaceGuide = null;

	/**
	 * Non-null from the moment a tip is shown until its 5-second hide runs; while set, `bindData`
	 * skips showing another tip.
	 */
	private ScaleAnimation mAnimation = null;

	private ConstraintLayout constraint_bg_click_birth;
	private ConstraintLayout constra_layout;


	public BabyHolderView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.pp_holder_baby, this);
		mContext=context;
		// `initUI` uses `mActivity` from the base class to register the receiver.
		initUI(view);
	}

	@Override
	void initUI(View v) {
		// 宝宝头像
		mBabyIcon = (ImageView) v.findViewById(R.id.pp_holder_baby_image);
		mBabyDecorate = (ImageView) v.findViewById(R.id.pp_holder_baby_decorate);
		mBabyDecorateGif = (GifView) v.findViewById(R.id.pp_holder_baby_decorate_gif);
		mBabyIconPop = (TextView) v.findViewById(R.id.pp_holder_baby_tv_tip);
		mBabyIconPopLayout = v.findViewById(R.id.pp_holder_baby_tv_tip_layout);
        mBabyFaceGuide = (ImageView) v.findViewById(R.id.pp_holder_baby_guide);
        mBabyIconPopLayout.setVisibility(View.GONE);
        mBabyFaceGuide.setVisibility(View.GONE);

		mBabyName = (TextView) v.findViewById(R.id.baby_name);
		mBabyGender = (ImageView) v.findViewById(R.id.baby_gender);
		pp_holder_baby_description = (TextView) v.findViewById(R.id.pp_holder_baby_description);
		txt_baby_day = (TextView) v.findViewById(R.id.txt_baby_day);
		iv_up_jiantou = (ImageView) v.findViewById(R.id.iv_up_jiantou);
		constraint_bg_click_birth = (ConstraintLayout) v.findViewById(R.id.constraint_bg_click_birth);
		txt_click_birth = (TextView) v.findViewById(R.id.txt_click_birth);
		constra_layout = (ConstraintLayout) v.findViewById(R.id.constra_layout);

		// These five views route to this class's `onClick`; `constraint_bg_click_birth` gets its
		// own listener below.
		pp_holder_baby_description.setOnClickListener(this);
		mBabyName.setOnClickListener(this);
		mBabyIcon.setOnClickListener(this);
		txt_baby_day.setOnClickListener(this);
		mBabyIconPopLayout.setOnClickListener(this);

		/**
		 * 注册广播
		 */
		mReceiver = new UpdateBabyIconReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(UPDATE_BABYICON);
		// Registered on the activity, and only once per construction, so after
		// `onDetachedFromWindow` unregisters it a re-attached view no longer receives avatar
		// updates.
		mActivity.registerReceiver(mReceiver, iFilter);

		// On API 19 and above, the top padding adds the status bar height plus 44dp and 8dp; below
		// that it is 44dp alone. Left padding is 20dp and bottom is 10dp in both cases.
		if (Build.VERSION.SDK_INT >= 19 ){
			constra_layout.setPadding(LocalDisplay.dp2px(20),LocalDisplay.STATUS_BAR_HEIGHT + LocalDisplay.dp2px(44)+ LocalDisplay.dp2px(8),0,LocalDisplay.dp2px(10));
		}else{
			constra_layout.setPadding(LocalDisplay.dp2px(20),LocalDisplay.dp2px(44),0,LocalDisplay.dp2px(10));
		}


		constraint_bg_click_birth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolCollecteData.collectStringData(getContext(), "21860");

				// Reads the stored bbid (default "") and birthday string (default "0").
				// `Long.valueOf` throws `NumberFormatException` on a non-numeric birthday, and
				// unlike `onClick` this listener has no catch.
				IPregManager.launcher().startSetBabyInfo(getContext(), PreferenceUtil.getInstance(getContext()).getString("loginUser_bbid", ""), "", Long.valueOf(PreferenceUtil.getInstance(getContext()).getString("loginUser_bbbirthday", "0")), 0, true);
			}
		});




	}

	/**
	 * Shows the avatar guide, starts its background frame animation when the background is
	 * non-null, then restarts the scale animation from the start.
	 */
	private void startAnim() {
		mBabyFaceGuide.setVisibility(View.VISIBLE);
		AnimationDrawable frameAnim = (AnimationDrawable) mBabyFaceGuide.getBackground();
		if (frameAnim != null) {
			frameAnim.start();
		}
		Animation scaleAnim = AnimationUtils.loadAnimation(mActivity, R.anim.guide_right_to_left_scale);
		mBabyFaceGuide.clearAnimation();
		mBabyFaceGuide.startAnimation(scaleAnim);

	}

	// 绑定数据
	private PPFetusMainFetusInfoBean fetusInfo;
	/**
	 * Also gates `txt_baby_day` taps in `onClick`; it is set to true after the first pop-in and
	 * reset when the description is empty.
	 */
	private boolean showPopup = false;//控制是否显示气泡view，有内容时才进行相应展示

	@Override
	public void bindData(Object obj) {
		// Every step runs inside one `try`. An exception, such as a null `preg_info` or `bbInfo`,
		// stops all later steps and leaves those views unchanged; the error is only printed.
		try {
			fetusInfo = ((PPFetusMainBean) obj).preg_info;
			/**
			 * 宝宝头像
			 */
			ImageLoaderNew.loadStringRes(mBabyIcon, fetusInfo.baby_icon,
					DefaultImageLoadConfig.getRoundedOptionsPic(
							mContext.getResources().getDrawable(R.drawable.bb_camera_default), 360));
			/**
			 * 宝宝昵称
			 */

			mBabyName.setText(TextUtils.isEmpty(fetusInfo.bb_nickname) ? "宝宝" : fetusInfo.bb_nickname );
            // A gender of "0" picks the first icon; any other value, including null, picks the
            // second.
            mBabyGender.setImageResource("0".equals(fetusInfo.bbInfo.bbgender) ? R.drawable.pp_5700_hone_b_icon : R.drawable.pp_5700_hone_g_icon );
			// A null `education` leaves the description's visibility as it was.
			if(fetusInfo.education != null){
				if(fetusInfo.education.bbdesc != null && !fetusInfo.education.bbdesc.equals("")) {
					pp_holder_baby_description.setVisibility(VISIBLE);
					pp_holder_baby_description.setText(fetusInfo.education.bbdesc);
				}else{
					pp_holder_baby_description.setVisibility(GONE);
				}
			}

			txt_baby_day.setText(fetusInfo.cur_preg); //宝宝的天龄，可点击

            if (!TextUtils.isEmpty(fetusInfo.set_bbbirthday_desc)){ //设置宝宝的生日描述
				txt_click_birth.setText(fetusInfo.set_bbbirthday_desc);
				if (showPopup){   //气泡已展示过：直接上下浮动
					scaleAnim(iv_up_jiantou,constraint_bg_click_birth);
				} else {
					minToMaxView(constraint_bg_click_birth); //首次展示：弹出缩放动画
					showPopup = true;

				}
			} else { //隐藏气泡view，图片、动画、展示、显示状态
				// Resetting the flag makes the next non-empty description pop in again rather than
				// just float.
				showPopup = false;
				constraint_bg_click_birth.clearAnimation();
				iv_up_jiantou.clearAnimation();
                iv_up_jiantou.setVisibility(GONE);
				constraint_bg_click_birth.setVisibility(GONE);
			}



			/**
			 * 宝宝头像上方的pop
			 */
			if (!ToolString.isEmpty(fetusInfo.baby_tips) && mAnimation == null) {
				ToolCollecteData.collectStringData(mActivity, "21466");

				mBabyIconPop.setText(fetusInfo.baby_tips);

				// Grows from zero to full size over 500 ms, pivoting on the left edge at half
				// height.
				mAnimation = getScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, .5f);
				mBabyIconPopLayout.setAnimation(mAnimation);
                mBabyIconPopLayout.setVisibility(View.VISIBLE);
                startAnim();
				// After 5000 ms, hides the tip and guide and clears `mAnimation` so a later bind
				// can show a new tip.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						mBabyIconPopLayout.setVisibility(View.GONE);
                        mBabyFaceGuide.setVisibility(View.GONE);
						mAnimation = null;
					}
				}, 5000);
			}
			
	  		/**
			 * 宝宝头像装饰
			 */
			if (!ToolString.isEmpty(fetusInfo.baby_face_decorate)) {
				//判断是否含有 gif动图
				if (fetusInfo.baby_face_decorate.endsWith("gif")) {
					mBabyDecorate.setVisibility(View.INVISIBLE);
					mBabyDecorateGif.setVisibility(View.VISIBLE);
					mBabyDecorateGif.setMovieResourceUrl(fetusInfo.baby_face_decorate);
				} else {
					mBabyDecorate.setVisibility(View.VISIBLE);
					mBabyDecorateGif.setVisibility(View.INVISIBLE);

					ImageLoadConfig build = new ImageLoadConfig.Builder()
							.setAsBitmap(true)
							.setPlaceHolderDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
							.setErrorDrawable(SkinUtil.getdrawableByName("sq_loading_large"))
							.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
							.setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
							.setCropType(1)
							.build();
					// Derived from `build` with the placeholder and error drawables set to null;
					// only this config is used, so nothing is shown while loading or after a
					// failure.
					ImageLoadConfig requestManager = ImageLoadConfig.parseBuilder(build).
							setPlaceHolderDrawable(null).setErrorDrawable(null).build();

					ImageLoaderNew.loadStringRes(mBabyDecorate, fetusInfo.baby_face_decorate,
							requestManager, null);
				}

			} else {
				// No decoration URL: both decoration views are set INVISIBLE.
				mBabyDecorate.setVisibility(View.INVISIBLE);
				mBabyDecorateGif.setVisibility(View.INVISIBLE);
			}



		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try{

			// A tap on the avatar or its tip first hides the tip and guide. A tourist login inside
			// an `LmbBaseActivity` gets the login dialog of type 26 and stops there; otherwise a
			// local broadcast is sent.
			if (v == mBabyIcon || v == mBabyIconPopLayout) {
				mBabyIconPopLayout.setVisibility(GONE);
				mBabyFaceGuide.setVisibility(View.GONE);

				if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity) && mActivity instanceof LmbBaseActivity){
					((LmbBaseActivity)mActivity).mLoginDialog.setType(26).showDialog();
					return;
				}
				LocalBroadcastManager.getInstance(mActivity).sendBroadcast(
						new Intent("com.prirerix.babyicon.onclickchange"));

			} else if (v == pp_holder_baby_description) {
                // A `jump_type` of "1" opens the day summary; any other value opens the
                // evaluation. A null `education` or `jump_type` throws, and the catch below
                // absorbs it.
                if (fetusInfo.education.jump_type.equals("1")){
                    PregHomeTools.collectSDkStringData(mActivity,"21026", null);
                    PPMainLauncher.babyDaySummarize(mActivity);
                }else {
                    AppManagerWrapper.getInstance().getAppManger().startEvaluationActivity(mActivity, fetusInfo.bbid);
                    ToolCollecteData.collectStringData(mActivity, "10161", " | | |" + fetusInfo.bbid + "| ");
                }

			} else if (v == mBabyName) {
				ToolCollecteData.collectStringData(mActivity, "21310");
				UpdateBabyNameDialog dialog = new UpdateBabyNameDialog(mActivity, R.style.dialog);
				dialog.setDefName(mBabyName.getText().toString());
				dialog.setOnResultCallBack(new UpdateBabyNameDialog.OnResultCallBack() {
					@Override
					public void onName(String text) {
						// With no bound data the entered name is dropped. The label changes only
						// in `onSuccess`; a failure keeps the old name.
						if (fetusInfo != null) {
							//请求接口改名
							String bbid = fetusInfo.bbid;
							String bbtype = fetusInfo.bbtype + "";
							String newBabyName = text;
							UpdateBabyNameDialog.updateBabyName(bbid, bbtype, newBabyName, new UpdateBabyNameDialog.OnUpdateCallBack() {
								@Override
								public void onSuccess(String name) {
									mBabyName.setText(name);
								}

								@Override
								public void onfail(String msg) {
								}
							});
						}
					}
				});
				dialog.show();

			} else if (v == txt_baby_day && showPopup) {//有气泡时才处理点击
				ToolCollecteData.collectStringData(mActivity, "21861");

				IPregManager.launcher().startSetBabyInfo(getContext(), PreferenceUtil.getInstance(getContext()).getString("loginUser_bbid", ""), "", Long.valueOf(PreferenceUtil.getInstance(getContext()).getString("loginUser_bbbirthday", "0")), 0, true);
			}


		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 更换宝宝头像的广播
	 *
	 */
	private class UpdateBabyIconReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// While in the pregnancy state, every update broadcast is ignored.
			if(PregHomeTools.isStateOfPregnancy(mActivity)){
				return;
			}
			// 更新宝宝头像广播
			if (intent.getAction().equals(UPDATE_BABYICON)) {
				String pic_url = intent.getStringExtra("pic_url");
				// The avatar changes only when `pic_url` is present and the `bbid` extra matches
				// the bound baby. The new URL is written back into `fetusInfo` as well.
				if(pic_url!=null && intent.hasExtra("bbid") && fetusInfo.bbid.equals(intent.getStringExtra("bbid"))){
					fetusInfo.baby_icon = pic_url;

					// 加载服务器图片
					ImageLoaderNew.loadStringRes(mBabyIcon, pic_url, DefaultImageLoadConfig.getRoundedOptionsPic(
							mContext.getResources().getDrawable(R.drawable.bb_camera_default), 360));
				}
				//修改名字
				if (intent.getStringExtra("bb_nickname") != null) {
					fetusInfo.bb_nickname = intent.getStringExtra("bb_nickname");
					mBabyName.setText(fetusInfo.bb_nickname);
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The null check plus nulling the field makes a second detach do nothing.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * The pivot values are fractions of the view's own size. The duration is 500 ms, and `start`
	 * is called here, before the caller attaches the animation.
	 */
	private ScaleAnimation getScaleAnimation(float fromX, float toX, float fromY, float toY, float px, float py) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, px, Animation.RELATIVE_TO_SELF, py);
		scaleAnimation.setDuration(500);
		scaleAnimation.start();
		return scaleAnimation;
	}

	/**
	 * 气泡与箭头上下往复平移动画
	 * @param mView 箭头或气泡
	 * @param t 另一个同步移动的view
	 */
	private void scaleAnim(View mView,View t) {
		// Type 1 is `Animation.RELATIVE_TO_SELF`. X stays at 0 while Y moves from 0 to 1.4 times
		// the view height over 1500 ms, then reverses, repeating forever at constant speed.
		TranslateAnimation mHiddenAction = new TranslateAnimation(1, 0.0f, 1,
				0.0f, 1, 0.000f, 1, 1.4f);
		mHiddenAction.setDuration(1500);//时间
		mHiddenAction.setRepeatMode(Animation.REVERSE);
		mHiddenAction.setRepeatCount(Animation.INFINITE);//循环
		mHiddenAction.setInterpolator(new LinearInterpolator());
		mView.clearAnimation();
		t.clearAnimation();

		mView.setAnimation(mHiddenAction);
		// The same animation instance is set on both views, so they move in step.
		t.setAnimation(mHiddenAction);
		mHiddenAction.start();
	}

	/**
	 * 气泡弹出缩放效果
	 * @param mView 气泡view
	 */
	private void minToMaxView(View mView) {
		// The six values are spread evenly over 1000 ms, about 200 ms per step: 0 to 1, overshoot
		// to 1.15, back to 1, then 1.08, settling at 1.
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f,1.15f, 1.0f,1.08f, 1.0f);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float scale = (float) animation.getAnimatedValue();
				// The bubble and the arrow are scaled together on each frame.
				mView.setScaleX(scale);
				mView.setScaleY(scale);
				iv_up_jiantou.setScaleX(scale);
				iv_up_jiantou.setScaleY(scale);
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Floating starts only after the pop-in finishes, so the two animations never
				// overlap.
				scaleAnim(mView,iv_up_jiantou);//弹出结束后开始上下浮动
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start, since the empty-description branch in `bindData` sets
				// both views to GONE.
				mView.setVisibility(View.VISIBLE);
				iv_up_jiantou.setVisibility(View.VISIBLE);
				super.onAnimationStart(animation);
			}
		});
		valueAnimator.setDuration(1000);
		valueAnimator.start();
	}
}
