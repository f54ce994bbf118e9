/*
 * A guide dialog pinned to the top-right of the window without background dimming, with an
 * animated pulse icon and a slide-in animation on its icon area. Tapping the icon or the guide
 * text logs a dismiss event and closes it. Callers log its display through showCollect.
 */
package com.prirerix.home.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirerix.home.R;
import com.lanravo.utils.ToolCollecteData;

/**
 * 切换宝宝提示框
 */
public class PregBabySwitchDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	public ImageView iv_animation;
	public RelativeLayout rl_guide_content, rl_icon;

	public PregBabySwitchDialog(Context context) {
		super(context, R.style.weight_nutrition_trip_dialog_style);
		mContext = context;
		setContentView(R.layout.guide_switch_baby_item);
		WindowManager.LayoutParams mParams = getWindow().getAttributes();
		// A dim amount of 0 leaves the screen behind the dialog undimmed.
		mParams.dimAmount = 0;
		getWindow().setAttributes(mParams);
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

		setCancelable(true);
		// Back and outside touches also close the dialog, but only the click path in onClick logs
		// the dismiss event.
		setCanceledOnTouchOutside(true);


		iv_animation = (ImageView) findViewById(R.id.iv_gcircular_pic);
		iv_animation.setVisibility(View.VISIBLE);
		rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
		rl_guide_content = (RelativeLayout) findViewById(R.id.rl_guide_content);
		// The layout must give this view an AnimationDrawable background or none; any other
		// drawable makes the cast throw.
		AnimationDrawable animation = (AnimationDrawable) iv_animation.getBackground();
		if (animation != null) {
			animation.start();
		}
		// 加载动画
		Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.guide_right_to_left_scale);
		// setAnimation only attaches the animation; it plays when the view is next drawn.
		rl_icon.setAnimation(mAnimation);

		rl_icon.setOnClickListener(this);
		rl_guide_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Logging happens before dismiss, so it runs even if the dialog is already going away.
		if (v == rl_icon || v == rl_guide_content) {
			dismissCollect();
			dismiss();
		}
	}

	/**
	 * Not called by the dialog itself; the code that shows it must call this to log the display.
	 */
	public void showCollect() {
		ToolCollecteData.collectStringData(mContext, "10234", "8| | | | ");
	}

	public void dismissCollect() {
		ToolCollecteData.collectStringData(mContext, "10235", "8| | | | ");
	}

}
