/*
 * Places a draggable feedback button on a RelativeLayout in most activities, and a tap on it opens
 * the feedback screen. addView builds a helper bound to the activity and checks the activity type.
 * It then either attaches a fully wired ImageView or returns a bare, detached one. The button
 * starts at a saved position or at a default bottom-right spot. Its touch listener moves it by raw
 * finger deltas, keeps it inside a screen size cached in static fields, and on release saves its
 * top-left corner so later screens place it there again.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanravo.MaMaHelp.EmailFindPwdActivity;
import com.lanravo.MaMaHelp.FeedBackActivity;
import com.lanravo.MaMaHelp.GestateKnowledgeTabAct;
import com.lanravo.MaMaHelp.GestateMainActivity;
import com.lanravo.MaMaHelp.LoadingActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.PhoneFindPwdActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.RegisteActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.WelfareActivity;
import com.lanravo.MaMaHelp.lib_home.HomeActivity;
import com.lanravo.db.SharePersistent;
import com.lanravo.lib_message.NewsActivity;

public class ImageViewFeedback {

	private Context context;
	/** 手触摸屏幕与原点的距离 */
	private int startDownX, startDownY;
	/** 手触摸屏幕当前位置与与原点的距离 */
	private int lastMoveX, lastMoveY;
	/**
	 * Static, so only the first instance measures the screen and all later instances reuse it. The
	 * stored height has the status bar subtracted, and the bottom clamp uses that height.
	 */
	private static int mScreenHeight = -1;
	private static int mScreenWidth = -1;
	private static int statusBarHeight = -1;
	/**
	 * Set on each release to true when the finger ended somewhere other than where it went down.
	 * The touch listener returns this value, so a drag consumes the release and is not taken as a
	 * tap. A release at the exact start point returns false.
	 */
	private boolean isIntercept = false;

	private ImageViewFeedback(Context context) {
		this.context = context;
		setScreenHW();
	}

	/**
	 * Callers always get an ImageView back, so they need no null check. On excluded screens it is
	 * a fresh view that is never added to the container.
	 */
	public static ImageView addView(Context context,
			RelativeLayout mViewContainer) {
		ImageViewFeedback feedbackInstance = new ImageViewFeedback(context);
		ImageView feedBackView;
		if (feedbackInstance.isShowFeedBackView()) {
			feedBackView = feedbackInstance.getFeedBackView();
			mViewContainer.addView(feedBackView);
		} else {
			feedBackView = new ImageView(context);
		}
		return feedBackView;
	}

	private void setScreenHW() {
		// A negative height means the screen has not been measured yet.
		if (mScreenHeight < 0) {
			Point screen = Tools.getScreenSize(context);
			mScreenWidth = screen.x;
			mScreenHeight = screen.y - Tools.getStatusBarHeight(context);
		}
	}

	/**
	 * Because the check uses instanceof, subclasses of the listed activities also hide the button;
	 * every other context shows it.
	 */
	private boolean isShowFeedBackView() {
		return (!(context instanceof LoadingActivity)
				&& !(context instanceof Login)
				&& !(context instanceof RegisteActivity)
				&& !(context instanceof EmailFindPwdActivity)
				&& !(context instanceof PhoneFindPwdActivity)
				&& !(context instanceof FeedBackActivity)
				&& !(context instanceof GestateKnowledgeTabAct)
				&& !(context instanceof MineActivity)
				&& !(context instanceof WelfareActivity)
				&& !(context instanceof GestateMainActivity)
				&& !(context instanceof HomeActivity) && !(context instanceof NewsActivity));
	}

	private ImageView getFeedBackView() {
		ImageView ivFeedback = new ImageView(context);
		ivFeedback.setImageResource(R.drawable.fuli_feedback);
		setFeeBackParams(ivFeedback);
		ivFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.startInstance(context);
			}
		});
		// Drag handling is attached after the click listener; whether the click fires depends on
		// what the touch listener returns on release.
		setFeedBackViewDragTouch(ivFeedback);
		return ivFeedback;
	}

	private void setFeeBackParams(View ivFeedback) {
		int moveX = SharePersistent.getInstance().getFeedBackViewPosition(
				context, "feedbackviewX");
		int moveY = SharePersistent.getInstance().getFeedBackViewPosition(
				context, "feedbackviewY");
		// A saved (0,0) stands for "no saved position", so the default bottom-right placement with
		// 20 right and 218 bottom margins is used. A button released exactly at the top-left
		// corner therefore comes back at the default spot.
		if (moveX == 0 && moveY == 0) {
			RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpFeedback.setMargins(0, 0, 20, 218);
			lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpFeedback.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivFeedback.setLayoutParams(lpFeedback);
		} else {
			RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// A saved position becomes left and top margins with no alignment rules, which is the
			// same form the release handler stores.
			lpFeedback.setMargins(
					moveX,
					moveY, 0, 0);
			ivFeedback.setLayoutParams(lpFeedback);
		}
	}

	private void setFeedBackViewDragTouch(ImageView ivFeedBack) {
		ivFeedBack.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Both points are reset on down. The start point is kept for the tap-or-drag
					// decision on release, and the last point is used for the deltas between move
					// events.
					lastMoveX = startDownX = (int) event.getRawX();
					lastMoveY = startDownY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE: {
					// 滑动偏移量
					int dx = (int) event.getRawX() - lastMoveX;
					int dy = (int) event.getRawY() - lastMoveY;
					// Moves by the travel since the previous move event, not since the down, so
					// each step adds only the new finger movement.
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// The clamps keep the whole view on screen. With a width of 1080 and a
					// 150-wide view, a move giving left 1000 makes right 1150, so right becomes
					// 1080 and left becomes 930.
					if (left < 0) {
						left = 0;
						right = left + v.getWidth();
					}
					if (right > mScreenWidth) {
						right = mScreenWidth;
						left = right - v.getWidth();
					}
					if (top < 0) {
						top = 0;
						bottom = top + v.getHeight();
					}
					if (bottom > mScreenHeight) {
						bottom = mScreenHeight;
						top = bottom - v.getHeight();
					}
					// layout() moves the view at once but leaves its layout params unchanged, so a
					// later layout pass would put it back; the release step restores consistency.
					v.layout(left, top, right, bottom);
					// 记录当前触摸位置
					lastMoveX = (int) event.getRawX();
					lastMoveY = (int) event.getRawY();
					break;
				}
				case MotionEvent.ACTION_UP:
					int lastMoveDx = Math.abs((int) event.getRawX() - startDownX);
					int lastMoveDy = Math.abs((int) event.getRawY() - startDownY);
					if (lastMoveDx == 0 && lastMoveDy == 0) {
						isIntercept = false;
					} else {
						isIntercept = true;
					}
					// Turning the current bounds into top-left margins, with no bottom/right
					// rules, keeps the button where it was dropped through later layouts. The same
					// values are saved for setFeeBackParams to read next time.
					RelativeLayout.LayoutParams lpFeedback = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lpFeedback.setMargins(v.getLeft(), v.getTop(), 0, 0);
					v.setLayoutParams(lpFeedback);
					SharePersistent.getInstance().saveFeedBackViewPosition(
							context, "feedbackviewX", v.getLeft());
					SharePersistent.getInstance().saveFeedBackViewPosition(
							context, "feedbackviewY", v.getTop());
					break;
				}
				return isIntercept;
			}
		});
	}
}
