/*
 * Shows a fixed-height single-row bar with the first announcement from the list given to
 * onCreateView and, when the list holds more than one entry, rotates through them every three
 * seconds. A runnable posted on an AnimatorHandler re-posts itself and sends a message whose
 * handling calls verticalRun. verticalRun slides the text up out of the row, swaps in the next
 * entry and slides it back in. The fields tvDes, bars, itemHeight and time are shared between
 * onCreateView, the animation listener and the click listener, so onCreateView must run before any
 * rotation.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.List;

public class SpecialSellingAnnouncementBarDataHolder extends DataHolder {

	private TextView tvDes;
	/**
	 * Row height in pixels, read in onCreateView and used by verticalRun to work out how far the
	 * text moves.
	 */
	private int itemHeight;
	/**
	 * Index count of the next announcement to show; it starts at 1 because entry 0 is shown at
	 * creation, and it grows by one after each slide-in ends.
	 */
	private int time = 1;
	private List<SpecialSelling.AnnouncementBar> bars;

	public SpecialSellingAnnouncementBarDataHolder(Object item) {
		super(item);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {

		bars = (List<SpecialSelling.AnnouncementBar>) data;

		View view = LayoutInflater.from(context).inflate(
				R.layout.lmall_specialselling_announcementbar_item, null);

		// 设置条目高度
		itemHeight = context.getResources().getDimensionPixelSize(
				R.dimen.lmall_specialselling_announcementbar_item_height);
		view.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

		tvDes = (TextView) view.findViewById(R.id.tvDes);
		SpecialSelling.AnnouncementBar bar = bars.get(0);
		tvDes.setText(bar.content);
		// The tag holds the entry currently on screen, so the click listener opens whichever
		// announcement is visible rather than the first one.
		tvDes.setTag(bar);
		if (bars.size() != 1) {
			// The handler is created on the thread that calls onCreateView, and the runnable
			// re-posts itself so a rotation message is sent every 3000 ms.
			final AnimatorHandler handler = new AnimatorHandler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
					handler.postDelayed(this, 3000);
				}
			}, 3000);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpecialSelling.AnnouncementBar bar = (SpecialSelling.AnnouncementBar) tvDes
						.getTag();
				// Entries without a jump type do nothing on click.
				if (!TextUtils.isEmpty(bar.jump_type)) {
					GotoPageUtil.mallGotoPage(context, bar.jump_type, bar.url,
							null);
					String type = bar.jump_type.equals("6") ? "live" : "post";
					// 流量统计
					if ("lmbang".equals("lamall")) {
						Tools.collectMamaMallAdStringData(context, type + "|"
								+ bar.title + "|1|" + bar.url);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onUpdateView(Context context, int position, View convertView,
			Object data) {

	}

	@Override
	public int getType() {
		return 11;
	}

	@SuppressLint("NewApi")
	public void verticalRun(final TextView tvDes) {

		int viewH = tvDes.getHeight(); // 高度
		// Distance from the text's resting place to just past the row edge; itemHeight 40 and
		// viewH 20 give (40-20)/2+20 = 30 px.
		int moveOutDistance = (itemHeight - viewH) / 2 + viewH; // 让动画移出显示区域

		AnimatorSet animSet = new AnimatorSet();
		animSet.setInterpolator(new LinearInterpolator());
		ValueAnimator anOut = ValueAnimator.ofFloat(0, -moveOutDistance);
		anOut.setTarget(tvDes);
		anOut.setDuration(300);
		anOut.setInterpolator(new LinearInterpolator());
		anOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tvDes.setTranslationY((Float) animation.getAnimatedValue());
			}
		});

		// Starts the same distance below the row and slides up to rest at 0.
		ValueAnimator anIn = ValueAnimator.ofFloat(moveOutDistance, 0);
		anIn.setTarget(tvDes);
		anIn.setDuration(300);
		anIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				tvDes.setTranslationY((Float) animation.getAnimatedValue());

			}
		});

		anIn.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The text is swapped when the slide-in starts, while it sits below the row out of
				// view. Both branches equal time % size; with 3 entries, time 1, 2, 3, 4 picks
				// indexes 1, 2, 0, 1.
				int size = bars.size();
				int index;
				if (time < size) {
					index = time % size;
				} else {
					index = (time - size) % size;
				}
				SpecialSelling.AnnouncementBar bar = bars.get(index);
				tvDes.setText(bar.content);
				tvDes.setTag(bar);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				time++;
				tvDes.clearAnimation();

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animSet.play(anOut);
		// anIn waits for anOut to finish, so each rotation takes 600 ms.
		animSet.play(anIn).after(anOut);
		animSet.start();
	}

	@SuppressLint("HandlerLeak")
	private class AnimatorHandler extends Handler {

		/**
		 * Each message triggers one out-and-in rotation of the shared tvDes.
		 */
		public void handleMessage(Message msg) {
			verticalRun(tvDes);
		}
	};

}
