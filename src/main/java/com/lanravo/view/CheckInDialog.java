/*
 * A full-screen check-in prompt that shows a background image from the given CheckIn data, with
 * close, sign-in and don't-remind-again controls. The sign-in area opens SignInWebActivity and
 * notifies the optional OnClickCallBack. The hint control reports type 2 to the check-in tips
 * endpoint itself. Both of these clear isClose before dismissing, so the shared dismiss listener
 * sends type 1 only for other closes.
 */
package com.lanravo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.MaMaHelp.SignInWebActivity;
import com.lanravo.MaMaHelp.model.MineData;
import com.lanravo.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 签到弹窗
 */
public class CheckInDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Must be an Activity for a sign-in click, which casts it.
     */
    private Context                    context;
    /**
     * 信息展示区
     */
     private View                       view;
    /**
     * 关闭弹窗
     */
     private ImageView                  ivClose;
    /**
     * 签到
     */
     RelativeLayout rlSign;

    /**
     * 签到背景
     */
     ImageView ivSignBg;

    /**
     * 点击回调
     */
    private OnClickCallBack onClickCallBack;
    /**
     * 提示不再
     */
     private ImageView                  ivHint;

    /**
     * 为true时，弹窗关闭会以类型1调用关闭接口；点击提示不再以类型2调用
     */
     private boolean                    isClose = true;

     /**
      * May be null; only its picture is read, to choose the background.
      */
     private MineData.CheckIn checkIn;


	public CheckInDialog(Context mContext, MineData.CheckIn checkIn, OnClickCallBack onClickCallBack){
		super(mContext, R.style.dialog);
		this.context = mContext;
		this.checkIn = checkIn;
		this.onClickCallBack = onClickCallBack;
		view = View.inflate(mContext, com.lanravo.MaMaHelp.R.layout.mine_checkin_dialog_layout,null );
		setContentView(view);
		ivHint = (ImageView) view.findViewById(com.lanravo.record.R.id.iv_hint);
		ivClose = (ImageView) view.findViewById(R.id.iv_close);
		rlSign = (RelativeLayout) view.findViewById(com.lanravo.MaMaHelp.R.id.rl_sign);
		ivSignBg = (ImageView) view.findViewById(com.lanravo.MaMaHelp.R.id.iv_sign_bg);
		ivHint.setOnClickListener(this);
		rlSign.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		setOnDismissListener(this);
		//改变弹窗样式
		setSignBg(checkIn);
	}

	/**
	 * 设置签到背景
	 */
	private void setSignBg(MineData.CheckIn checkIn) {
	  // Null data or an empty picture falls back to the bundled default drawable; a picture URL
	  // ending in gif is loaded as an animation, anything else as a still image.
	  if (checkIn != null)
	  {
			if (!TextUtils.isEmpty(checkIn.picture))
			{
			  ImageLoadConfig config = new ImageLoadConfig.Builder()
						.setAsBitmap(true)
						.setCropType(1)
						.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
						.setSize(new ImageLoadConfig.OverrideSize(Integer.MIN_VALUE,Integer.MIN_VALUE))
						.setPrioriy(ImageLoadConfig.LoadPriority.HIGH)
						.build();
				if(checkIn.picture.endsWith("gif")){
					ImageLoaderNew.loadGif(ivSignBg,checkIn.picture,config,null);
				}else {
					ImageLoaderNew.loadStringRes(ivSignBg,checkIn.picture,config);
				}
			}else
			{
				ivSignBg.setImageResource(com.lanravo.MaMaHelp.R.drawable.lmb_v7532_qiandao_default_toast);
			}
	  }
	  else
	  {
		ivSignBg.setImageResource(com.lanravo.MaMaHelp.R.drawable.lmb_v7532_qiandao_default_toast);
	  }
	}

	/**
	 * Sends a GET with the given type and a fixed mvc parameter; the response body is not used.
	 */
	private void closeDialog(String type){
		GetRequest request = OkGo.get(BaseDefine.host + "/user-detail/setcheckintips");
		request.params("type",type,new boolean[0]);
		request.params("mvc","1",new boolean[0]);
		request.execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {

			}
		});
	}

	/**
	 * The layout parameters are applied after super.show, stretching the window to full screen and
	 * removing the decor view's padding.
	 */
	@Override
	public void show() {
		super.show();
		final Window window = getWindow();
		if (null != window) {
			final WindowManager.LayoutParams lp = window.getAttributes();
			lp.width=WindowManager.LayoutParams.MATCH_PARENT;
			lp.height=WindowManager.LayoutParams.MATCH_PARENT;
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == ivClose){
			dismiss();
		}else if (v == rlSign){
			// Cleared before dismiss so onDismiss does not also send a type 1 close.
			isClose = false;
			BaseTools.collectStringData(context,"10137");
			SignInWebActivity.goSignInWebActivity((Activity) context);
			if(onClickCallBack != null)
				onClickCallBack.gotoCheckIn();
			dismiss();
		}else if (v == ivHint){
			isClose = false;
			BaseTools.collectStringData(context,"10138");
			closeDialog("2");
			dismiss();
		}
	}

	/**
	 * Runs on any dismissal, not only the close button, so every close other than through the
	 * sign-in area or the hint reports type 1.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (isClose){
			closeDialog("1");
			BaseTools.collectStringData(context,"10139");
		}
	}

  /**
   * 供外界回调
   */
  public interface OnClickCallBack{
		void gotoCheckIn();
	}
}
