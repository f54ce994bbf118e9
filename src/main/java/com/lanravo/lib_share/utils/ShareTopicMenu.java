/*
 * Shows a bottom-anchored share and action menu for a forum topic. setShareData stores the topic
 * fields, passes them to the base class through setShareContent, and shows the dialog. onCreate
 * inflates the layout, stretches the window to screen width, and wires click handlers and
 * skin-aware icons. onClick dispatches by view id to a share target, going home, the day/night
 * toggle, a recommend request, recently viewed, or report. Most branches log analytics and then
 * cancel the dialog. show() registers this instance as the singleton share-result receiver, and
 * callback() forwards one result and unregisters it.
 */
package com.lanravo.lib_share.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.R;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.skin.callback.ISkinChangingCallback;
import com.lanravo.skin.utils.PrefUtils;
import com.lanravo.utils.ToolCollecteData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareTopicMenu extends ShareBase implements
		View.OnClickListener, ShareCallBcak.OnShareCallback {
	/**
	 * 分享结果回调
	 */
	private OnShareCallBack onShareCallBack;
	/**
	 * Root of the menu layout. Skin injection targets it here, and forceChangeSkin targets it
	 * later; it stays null until onCreate runs.
	 */
	private LinearLayout lay_menu;
	/**
	 * The cancel row. Its pressed/normal background is rebuilt from skin colours both in
	 * initDialogView and in forceChangeSkin.
	 */
	private TextView cancleText;
	private LinearLayout tvModeDayOrNight;
	/**
	 * Icon and label of the day/night toggle. The label text always names the mode a tap will
	 * switch to, and changeModeDayOrNight reads it to decide the direction.
	 */
	private ImageView img_day_or_night;
	private TextView text_day_or_night;
	private ImageView zuijinliulan;
	private ImageView jubao_img;

	/**
	 * 论坛举报事件
	 */
	private OnJuBaoClickListener mOnJuBaoClickListener;

	/**
	 * Without a report listener (the report entry does nothing) and share type 0.
	 */
	public ShareTopicMenu(LmbBaseActivity activity, Tencent mTencent) {
		this(activity, mTencent, null, 0);
	}

	/**
	 * fromType and typeValues go straight to the base constructor. The share methods below later
	 * read them back as mTypeId and mTypeValues.
	 */
	public ShareTopicMenu(LmbBaseActivity activity, Tencent mTencent,
			OnJuBaoClickListener onJuBaoClickListener, int fromType,
			String... typeValues) {
		super(activity, R.style.attr_dialog, fromType, typeValues);
		this.mTencent = mTencent;
		// Fixed to "10" after super() runs, and passed on by setShareData to setShareContent.
		shareType = "10";
		mOnJuBaoClickListener = onJuBaoClickListener;
		// Lets a tap outside the menu close it, in addition to the cancel row.
		this.setCanceledOnTouchOutside(true);
	}

	public void setShareData(String shareId, String shareTitle,
			String shareContent, String shareThumb, String shareFrom,
			String shareLink) {

		// These fields are what every share branch, the report analytics and the recommend request
		// read. Share actions fired before this method runs would use unset values.
		this.shareId = shareId;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareThumb = shareThumb;
		this.shareFrom = shareFrom;
		this.shareLink = shareLink;

		this.setShareContent(shareType, shareTitle, shareId, shareContent,
				shareThumb, shareFrom);
		// Each call both updates the content and shows the dialog, so there is no separate show
		// step for callers.
		showDialog();
	}

	/**
	 * 设置界面的回调
	 * 
	 * @param onShareCallBack
	 */
	public void setOnShareCallBack(OnShareCallBack onShareCallBack) {
		this.onShareCallBack = onShareCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_menu);
		Window window = getWindow();
		// If there is no window, initDialogView is skipped, so no click listener or skin drawable
		// is ever set.
		if (window == null) {
			return;
		}

		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full screen width combined with BOTTOM gravity makes the menu span the bottom edge.
		lp.width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		window.setAttributes(lp);
		initDialogView();
	}

	@Override
	public void show() {
		super.show();
		// ShareCallBcak holds a single receiver, so the most recently shown menu gets share
		// results. callback() clears it again, which is why registration happens on every show.
		ShareCallBcak.getInstance().setShareCallback(this);
	}

	/**
	 * After this, the report entry still logs analytics and closes the menu, but notifies no one.
	 */
	public void onRemoveJuBaoClickListener() {
		if (mOnJuBaoClickListener != null) {
			mOnJuBaoClickListener = null;
		}
	}

	/**
	 * Intentionally empty overrides. This menu builds its views in the no-argument initDialogView
	 * instead.
	 */
	@Override
	public void initDialogView(Context context, int resTitle, String title,
			String message, String onClick, String onCancel) {
	}

	@Override
	public void createDialog(boolean oneButton, String title, String message,
			String onClick, String onCancel) {
	}

	/**
	 * Must run after setContentView, because every lookup here relies on the topic_menu layout
	 * being inflated.
	 */
	public void initDialogView() {
		lay_menu = (LinearLayout) findViewById(R.id.lay_menu);
		cancleText = (TextView) findViewById(R.id.lay_cancel);
		cancleText.setOnClickListener(this);
		findViewById(R.id.share_to_lmb_friend).setOnClickListener(this);
		findViewById(R.id.share_to_lmb_group).setOnClickListener(this);
		findViewById(R.id.share_to_wx_friend).setOnClickListener(this);
		findViewById(R.id.share_to_wx_circle).setOnClickListener(this);
		findViewById(R.id.share_to_qq).setOnClickListener(this);
		findViewById(R.id.share_to_sina).setOnClickListener(this);
		findViewById(R.id.go_home).setOnClickListener(this);
		findViewById(R.id.recommended_lmb).setOnClickListener(this);
		findViewById(R.id.recently_viewed).setOnClickListener(this);

		tvModeDayOrNight = (LinearLayout) findViewById(R.id.mode_day_or_night);
		img_day_or_night = (ImageView) findViewById(R.id.img_day_or_night);
		text_day_or_night = (TextView) findViewById(R.id.text_day_or_night);

		zuijinliulan = (ImageView) findViewById(R.id.zuijinliulan);
		jubao_img = (ImageView) findViewById(R.id.jubao_img);
		
		findViewById(R.id.jubao).setOnClickListener(this);
		// 日夜模式切换仅在该客户端显示
		if (BaseDefine.isClientFlag("lmbang")) {
			tvModeDayOrNight.setVisibility(View.VISIBLE);
		} else {
			tvModeDayOrNight.setVisibility(View.GONE);
		}
		tvModeDayOrNight.setOnClickListener(this);

		final Resources res = mActivity.getResources();
		// Night mode is recognised by the current skin name "skin", the same name
		// changeModeDayOrNight passes to changeSkin.
		final boolean isNightMode = "skin".equals(SkinManager.getInstance()
				.getCurrentUserSkin());

		// In night mode the label offers day mode, and the reverse in day mode. For each icon, a
		// drawable from the active skin is tried first, and the bundled resource is used when the
		// skin has none. The two drawables become the normal/pressed states of a selector.
		if (isNightMode) {
			text_day_or_night.setText("日间模式");
			Drawable dMode1 = SkinUtil.getdrawableByName("btn_share_rj");
			if (null == dMode1) {
				dMode1 = res.getDrawable(R.drawable.btn_share_rj);
			}
			Drawable dMode2 = SkinUtil.getdrawableByName("btn_share_rj_pre");
			if (null == dMode2) {
				dMode2 = res.getDrawable(R.drawable.btn_share_rj_pre);
			}
			img_day_or_night.setImageDrawable(BaseTools.getSelectorDrawable(
					dMode1, dMode2));
		} else {
			text_day_or_night.setText("夜间模式");
			Drawable dMode1 = SkinUtil.getdrawableByName("btn_share_yj");
			if (null == dMode1) {
				dMode1 = res.getDrawable(R.drawable.btn_share_yj);
			}
			Drawable dMode2 = SkinUtil.getdrawableByName("btn_share_yj_pre");
			if (null == dMode2) {
				dMode2 = res.getDrawable(R.drawable.btn_share_yj_pre);
			}
			img_day_or_night.setImageDrawable(BaseTools.getSelectorDrawable(
					dMode1, dMode2));
		}

		/* 最近浏览 */
		Drawable dll1 = SkinUtil.getdrawableByName("btn_share_ll");
		if (null == dll1) {
			dll1 = mActivity.getResources().getDrawable(R.drawable.btn_share_ll);
		}
		Drawable dll2 = SkinUtil.getdrawableByName("btn_share_ll_press");
		if (null == dll2) {
			dll2 = mActivity.getResources().getDrawable(
					R.drawable.btn_share_ll_press);
		}
		zuijinliulan.setImageDrawable(BaseTools.getSelectorDrawable(dll1, dll2));
		/*举报*/
		Drawable dbg1 = SkinUtil.getdrawableByName("btn_share_jb");
		if (null == dbg1) {
			dbg1 = mActivity.getResources().getDrawable(R.drawable.btn_share_jb);
		}
		Drawable dbg2 = SkinUtil.getdrawableByName("btn_share_jb_pre");
		if (null == dbg2) {
			dbg2 = mActivity.getResources().getDrawable(
					R.drawable.btn_share_jb_pre);
		}
		jubao_img.setImageDrawable(BaseTools.getSelectorDrawable(dbg1, dbg2));

		// The cancel background uses skin colours looked up by name, so it follows the active
		// skin.
		int white = SkinUtil.getColorByName("bg_white");
		int press = SkinUtil.getColorByName("click_press");
		Drawable dw = new ColorDrawable(white);
		Drawable dp = new ColorDrawable(press);
		cancleText.setBackgroundDrawable(BaseTools.getSelectorDrawable(dw, dp));

		// Applies the active skin to everything under the menu root after the manual drawables
		// above are set.
		SkinUtil.injectSkin(lay_menu);
	}

	@Override
	public void cancelDialog() {
		cancel();
	}

	/**
	 * Delegates straight to ShareWxMenu, without the broadcast that shareToWxFriend sends first.
	 */
	public void shareToWxFriendImmediate() {
		ShareWxMenu.shareToWxFriendImmediate(mActivity, shareId, shareTitle,
				shareContent, shareThumb, shareFrom, shareLink, mTypeId,
				mTypeValues);
	}

	public void shareToWxFriend() {
		// Each share helper broadcasts action_topic_not_post_stop_and_not_update_time before
		// handing off to the base-class share call.
		setNotPostStopAndNotUpdateTime();
		this.shareToWxFriend(mActivity, shareTitle, shareContent, shareLink);
	}

	public void shareToWxCircle() {
		setNotPostStopAndNotUpdateTime();
		this.shareToWxCycle(mActivity, shareTitle, shareContent, shareLink);
	}

	public void shareToQQ() {
		setNotPostStopAndNotUpdateTime();
		this.shareToQQFriend(mActivity, shareTitle, shareContent, shareLink,
				shareThumb);
	}

	@Override
	protected void collectWxData(String callBackStr) {
	}

	@Override
	public void onClick(View v) {
		// Each share branch logs a topic-detail code (6–11) and a "21567" record shaped
		// "shareId|n| | | ". For example, shareId "123" shared to a WeChat friend gives "123|1| |
		// | ".
		if (v.getId() == R.id.share_to_lmb_friend) {
			setNotPostStopAndNotUpdateTime();
			this.shareToLmbFriend(mActivity);
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "6");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "4" + "| | | ");

		} else if (v.getId() == R.id.share_to_lmb_group) {
			setNotPostStopAndNotUpdateTime();
			this.shareToLmb(mActivity);
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "7");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "5" + "| | | ");

		} else if (v.getId() == R.id.share_to_wx_friend) {
			shareToWxFriend();
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "8");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "1" + "| | | ");

		} else if (v.getId() == R.id.share_to_wx_circle) {
			shareToWxCircle();
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "9");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "2" + "| | | ");

		} else if (v.getId() == R.id.share_to_qq) {
			shareToQQ();
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "10");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "3" + "| | | ");

		} else if (v.getId() == R.id.share_to_sina) {
			setNotPostStopAndNotUpdateTime();
			topicShareToSina();
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "11");
			ToolCollecteData.collectStringData(mActivity, "21567", shareId + "|"
					+ "6" + "| | | ");

		} else if (v.getId() == R.id.go_home) {
			// Unlike the share branches, going home broadcasts the post-time action instead of the
			// not-post-stop one.
			goHome();
			// 添加数据收集
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "12");
			postTopicTime();

		} else if (v.getId() == R.id.mode_day_or_night) {
			changeModeDayOrNight();
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "31");
		} else if (v.getId() == R.id.recommended_lmb) {
			asctionRecommend();
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "13");
		} else if (v.getId() == R.id.recently_viewed) {
			//游客登录时点击最近浏览提示登录
			if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mActivity)){
				mActivity.mLoginDialog.setType(68).showDialog();
				return;
			}
			AppManagerWrapper.getInstance().getAppManger()
					.showRoamController(mActivity);
		} else if (v.getId() == R.id.jubao){
			AnalyticsEvent.collectTopicDetailClick(mActivity, shareId, "35");
			// The listener may be null, either from the short constructor or after
			// onRemoveJuBaoClickListener.
			if (mOnJuBaoClickListener != null) {
				mOnJuBaoClickListener.onJuBaoClick();
			}
			// dismiss() runs here, and then the shared cancelDialog() below runs as well.
			dismiss();
		}
		// Reached by every branch except the tourist return above, so most taps close the menu.
		cancelDialog();
	}

	/**
	 * 设置不发送返回广播，不修改时间
	 */
	private void setNotPostStopAndNotUpdateTime() {
		mActivity.sendBroadcast(new Intent(
				"action_topic_not_post_stop_and_not_update_time"));
	}

	/**
	 * 发送返回首页时的帖子时间广播
	 */
	private void postTopicTime() {
		mActivity.sendBroadcast(new Intent(
				"action_topic_post_time_type_home"));
	}

	/**
	 * Builds the Weibo text from a hashtag, the emoji-converted title, the content and a mention
	 * plus link, keeping it within 140 characters. Any exception is caught and printed, and then
	 * nothing is shared.
	 */
	private void topicShareToSina() {
		try {
			String contentString = "#示例热议帖子#"
					+ "【"
					+ EmojiUtils.convertTag3(shareTitle, mActivity)
					+ "】" + shareContent;
			String link = "，@示例社区 详情" + shareLink;
			// For example, 150 characters of content with a 20-character link gives 170, which is
			// over 140. The content is cut to substring(0, 119), making 119 + 20 = 139 in total.
			if(contentString.length() + link.length() > 140) {
				contentString = contentString.substring(0, 139 - link.length());
			}
			this.shareToSina(mActivity, contentString, link, shareThumb);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 推荐帖子
	 */
	private void asctionRecommend() {
		// Without a topic id, no request is sent and no loading dialog appears.
		if (TextUtils.isEmpty(shareId)) {
			return;
		}
		// The request sends the topic id as "tid" to host + /topic/recommend/add.
		// LmbRequestRunabel runs it on a new thread, and the callbacks below show and hide the
		// loading dialog.
		String url = BaseDefine.host + "/topic/recommend/add";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tid", shareId);
		LmbRequestCallBack callBack = new LmbRequestCallBack() {

			@Override
			public void onStart(int requestCode) {
				mActivity.showLoadingDialog(mActivity);
			}

			@Override
			public void onSuccess(int requestCode, String url,
					Map<String, String> params, String content) {
				if (TextUtils.isEmpty(content)) {
					LmbToast.makeText(mActivity, "推荐失败", Toast.LENGTH_SHORT)
							.show();

				} else {
					try {
						JSONObject jsonObject = new JSONObject(content);
						String ret = jsonObject.optString("ret");
						String msg = jsonObject.optString("msg");
						// A ret of "0" means success. Otherwise the server's msg is shown, or a
						// generic failure text when msg is empty.
						if ("0".equals(ret)) {
							LmbToast.makeText(mActivity, "推荐成功",
									Toast.LENGTH_SHORT).show();
						} else if (TextUtils.isEmpty(msg)) {
							LmbToast.makeText(mActivity, "推荐失败",
									Toast.LENGTH_SHORT).show();
						} else {
							LmbToast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
									.show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This sits outside the try, so the loading dialog closes even after a JSON parse
				// error.
				mActivity.dismissLoading(mActivity);
			}

			@Override
			public void onFault(int requestCode, String url, String strMsg) {
				// A failed request only closes the loading dialog and shows no message.
				mActivity.dismissLoading(mActivity);
			}
		};
		new Thread(new LmbRequestRunabel(mActivity, 0, url, params, callBack))
				.start();
	}

	/**
	 * 切换日夜模式
	 */
	private void changeModeDayOrNight() {

		// The direction comes from the label rather than SkinManager. "夜间模式" on the label means
		// the app is currently in day mode. The label flips at once, before the skin change
		// finishes.
		if (text_day_or_night.getText().equals("夜间模式")) {
			// 切换成夜间模式
			text_day_or_night.setText("日间模式");
			mActivity.skinNight();
			// Only the switch to night passes a listener, so only it disables the toggle and
			// persists the night flag on completion.
			SkinManager.getInstance().changeSkin("skin", new SkinListion());
			BaseTools.collectStringData(mActivity, "10130");
		} else {
			// 切换成日间模式
			text_day_or_night.setText("夜间模式");
			mActivity.skinDay();
			PrefUtils pf = new PrefUtils(mActivity);

			// The stored user skin is cleared and then read back, so changeSkin runs only if
			// PrefUtils still returns a non-empty name. Otherwise every skin is removed.
			pf.setCurrentUserSkin("");
			pf.setNightSkin(false);

			if (!TextUtils.isEmpty(pf.getCurrentUserSkin())) {
				SkinManager.getInstance().changeSkin(pf.getCurrentUserSkin(),
						null);
			} else {
				SkinManager.getInstance().removeAnySkin();
			}
		}
	}

	/**
	 * 分享结果回调
	 * */
	@Override
	public void callback(String state, String platform) {
		if (onShareCallBack != null) {
			onShareCallBack.callback(state, platform);
		}
		ShareCallBcak.getInstance().setShareCallback(null);
	}

	public interface OnShareCallBack {
		public void callback(String state, String platform);

	}

	/**
	 * Disables the toggle while the skin loads to block repeated taps, and re-enables it on error
	 * or completion. The night flag is saved only when getUid returns a non-empty value.
	 */
	private class SkinListion implements ISkinChangingCallback {
		@Override
		public void onStart() {
			tvModeDayOrNight
					.setEnabled(false);
		}

		@Override
		public void onError(Exception e) {
			tvModeDayOrNight
					.setEnabled(true);
			mActivity.showShortToast("换肤失败!");
		}

		@Override
		public void onComplete() {
			tvModeDayOrNight
					.setEnabled(true);
			if (TextUtil.isEmpty(AppManagerWrapper
					.getInstance().getAppManger().getUid(mActivity))) {
				return;
			}
			new PrefUtils(mActivity)
					.setNightSkin(true);
		}
	}

	/**
	 * Re-applies the current skin to an existing menu. The null checks let it be called before
	 * onCreate has built the views.
	 */
	public void forceChangeSkin() {
		if (lay_menu != null) {
			SkinUtil.forceChange(lay_menu);
		}

		int white = SkinUtil.getColorByName("bg_white");
		int press = SkinUtil.getColorByName("click_press");
		Drawable dw = new ColorDrawable(white);
		Drawable dp = new ColorDrawable(press);
		if (cancleText != null) {
			cancleText.setBackgroundDrawable(BaseTools.getSelectorDrawable(dw,
					dp));
		}
	}

	/**
	 * 论坛举报
	 * 
	 */
	public interface OnJuBaoClickListener {
		/**
		 * Called when the report entry is tapped, just before the menu is dismissed.
		 */
		public void onJuBaoClick();

	}

}
