/*
 * Decides when to show a guide bubble anchored on a view, keyed by a numeric position type,
 * through one shared instance. show7302GuidView counts calls per type in preferences. When the
 * count reaches the type's target and the view is on screen, reqShow7303GuideView parks the view
 * in targetViewSArr and asks the server's /user-guide/index whether to show it. If the answer has
 * show_guide 1, show7302GuideView takes the view back out, picks a layout, animation, gravity and
 * margins for the type, and shows the guide through Guide, replacing the current one.
 * showTopicGuide and showRecordGuide skip both the counter and the request; show and click events
 * are reported through collectGuideViewData.
 */
package com.lanravo.guide;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.ralbero.activity.R;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GuideManager {

	private int closeTag = -1;
	/**
	 * Eagerly created single instance returned by getInstance, so all callers share its view map,
	 * activity reference and current guide.
	 */
	private static GuideManager guideManager = new GuideManager();
	/**
	 * The guide this manager currently has on screen, or null; cleanUp dismisses it before a new
	 * one is shown.
	 */
	private Guide guide;
	/**
	 * Views waiting for the server's answer, keyed by position type; a later call for the same
	 * type replaces the earlier view.
	 */
	SparseArray<View> targetViewSArr = new SparseArray<View>();
	/**
	 * The most recent activity passed in, held weakly so the manager does not keep it reachable;
	 * it is read again when the guide is built and when a click is reported, so it may be null by
	 * then.
	 */
	WeakReference<Activity> wfActivity;

	public static GuideManager getInstance() {
		return guideManager;
	}

	/**
	 * Counts one more call for the type and requests the guide only on the call where the count
	 * equals the type's target. Types missing from the switch leave targetCount at -1 and return.
	 * For example, type 101 has a target of 5: calls one to four save counts 1 to 4, and the fifth
	 * call, with the view on screen, sends the request and saves 5. From then on the computed
	 * count is 6, above the target, so nothing is requested or saved again.
	 */
	public void show7302GuidView(final Activity activity, int type, final View view) {
		if (activity == null || view == null) return;
		int targetCount = -1;
		String guidetid = null;
		switch (type) {
		case 100:
		case 103:
		case 106:
		case 108:
		case 111:
		case 113:
		case 114:
			targetCount = 1;
			break;
		case 101:
			targetCount = 5;
			break;
		case 1020:
		case 105:
		case 107:
			targetCount = 3;
			break;
		case 1021:
			targetCount = 10;
			break;
		case 104: {
			// The view's tag must hold a topic id as a String, and the type is counted only for
			// ids not yet in the comma-joined "guidetid" list. The id is prepended so the list is
			// saved with the count below, while an empty tag or an id already in the list keeps
			// targetCount at -1.
			String topicTid = (String) view.getTag();
			guidetid = PreferenceUtil.getInstance(activity).getString("guidetid", "");
			if (!ToolString.isEmpty(topicTid) && !guidetid.contains(topicTid)) {
				guidetid = topicTid + "," + guidetid;
				targetCount = 5;
			}
		}
			break;
		case 110:
		case 112:
			targetCount = 2;
			break;
		case 109: {
			// A stored count of 1, or of 5 and above, stops here. A stored 0 is first raised to 2,
			// so the first call computes count 3 below and saves it, the second computes 4, and
			// the third reaches 5 and sends the request.
			int count = PreferenceUtil.getInstance(activity).getInt(type + "", 0);
			if (1 == count || count >= 5) { return; }
			if (count == 0) {
				PreferenceUtil.getInstance(activity).saveInt(type + "", 2);
			}
		}
			targetCount = 5;
			break;
		}
		if (-1 == targetCount) return;
		wfActivity = new WeakReference<Activity>(activity);
		// The stored count plus one for this call; the type is the preference key, so each type
		// keeps its own counter, and type 104 shares one counter across topics.
		int count = PreferenceUtil.getInstance(activity).getInt(type + "", 0) + 1;
		Logcat.dLog("count  = " + count + " targetCount = " + targetCount);
		// 判断推送位置
		if (count == targetCount && !isLocationOk(view)) {
			return;
		}
		reqShow7303GuideView(type, view, targetCount, count);
		// Counts stop being saved once the target is reached, which keeps every later call above
		// the target.
		if (count <= targetCount) {
			PreferenceUtil.getInstance(activity).saveInt(type + "", count);
			if (null != guidetid) {
				PreferenceUtil.getInstance(activity).saveString("guidetid", guidetid);
			}
		}
	}

	/**
	 * 判断view位置
	 */
	private boolean isLocationOk(View view) {
		// A view counts as placed when it is not GONE and its on-screen x or y is positive, so a
		// view at the top-left corner (0,0) fails.
		if (view != null && android.view.View.GONE != view.getVisibility()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			if (location[0] > 0 || location[1] > 0) return true;
		}
		return false;
	}

	/**
	 * Does nothing unless count equals targetCount. It stores the view first so the asynchronous
	 * callback can find it by type, then sends mvc=1 and the type as position_id.
	 */
	private void reqShow7303GuideView(final int type, View view, final int targetCount, int count) {
		if (targetCount == count) {
			targetViewSArr.put(type, view);
			GetRequest getRequest = OkGo.get(BaseDefine.host + "/user-guide/index");
			getRequest.params("mvc", "1", new boolean[0]);
			getRequest.params("position_id", type + "", new boolean[0]);
			getRequest.execute(new StringCallback() {

				@Override
				public void onBefore(BaseRequest request) {
					super.onBefore(request);
				}

				@Override
				public void onSuccess(String s, Call call, Response response) {
					try {
						LmbRequestResult<JSONObject> rr = BaseTools.getJsonResult(s, JSONObject.class);
						// Only a parsed result with ret "0" is acted on; parse errors are caught
						// and printed.
						if (rr != null && "0".equals(rr.ret)) {
							JSONObject jgData = rr.data;
							// 由7303接口判断是否需要展示新手引导
							if (1 == jgData.optInt("show_guide")) {
								show7302GuideView(type);
							} else {
								// The parked view is dropped when the server says not to show and,
								// in onError, when the request fails.
								targetViewSArr.remove(type);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					targetViewSArr.remove(type);
				}

			});
		}
	}

	/**
	 * Builds and shows the guide for the view stored under the type, removing the entry before any
	 * check so it does not linger. The defaults are gravity 8 (GuideView.RIGHT_BELOW_ALIGN) and a
	 * Y margin of -10 in dp, since GuideView multiplies margins by screen density. Each case
	 * overrides what it needs, and a type without a case keeps guideView at -1 and shows nothing.
	 */
	private void show7302GuideView(int type) {
		int guideView = -1;
		int guideAnim = -1;
		int gravity = 8;
		int mMarginY = -10;
		int mMarginX = 0;
		boolean disableSlideDismiss = true;
		View view = targetViewSArr.get(type);
		targetViewSArr.remove(type);
		if (view == null || !isLocationOk(view)) return;
		switch (type) {
		case 100:
			guideView = R.layout.guide_intr_bang_item;
			guideAnim = R.anim.guide_left_to_right_scale;
			gravity = 5;
			disableSlideDismiss = false;
			break;
		case 101:
			guideView = R.layout.guide_home_stopic_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			mMarginY = 10;
			break;
		case 1020:
			guideView = R.layout.guide_expert_stopic_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			gravity = 7;
			break;
		case 1021:
			guideView = R.layout.guide_bang_stopic_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			gravity = 7;
			break;
		case 103:
			guideView = R.layout.guide_topic_like_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			gravity = 7;
			break;
		case 104:
			guideView = R.layout.guide_topic_reply_item;
			guideAnim = R.anim.guide_left_to_right_scale;
			gravity = 5;
			break;
		case 105:
			gravity = 6;
			guideView = R.layout.guide_welfare_item;
			guideAnim = R.anim.guide_left_to_right_scale;
			mMarginY = 10;
			disableSlideDismiss = false;
			break;
		case 106:
			guideView = R.layout.guide_switch_baby_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			mMarginY = 10;
			break;
		case 107:
			guideView = R.layout.guide_remind_day_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			// A quarter of the measured width in pixels, which buildMarginX then scales by density
			// like the dp values: a width of 200 at density 2 gives 50, then 100.
			mMarginX = view.getMeasuredWidth() / 4;
			gravity = 7;
			mMarginY = -14;
			disableSlideDismiss = false;
			break;
		case 108:
			guideView = R.layout.guide_notice_comment_item;
			guideAnim = R.anim.guide_center_to_buttom_scale;
			gravity = 4;
			mMarginY = 0;
			disableSlideDismiss = false;
			break;
		case 109:
			guideView = R.layout.guide_favs_item;
			guideAnim = R.anim.guide_center_to_buttom_scale;
			gravity = 4;
			mMarginY = 0;
			disableSlideDismiss = false;
			break;
		case 110:
			guideView = R.layout.guide_send_inlet_layout;
			guideAnim = R.anim.guide_right_to_left_scale;
			mMarginX = -5;
			// Type 110 reports its own event here, before the activity check below.
			ToolCollecteData.collectStringData(wfActivity.get(), "10354");
			break;
		case 111:
			guideView = R.layout.guide_personal_data_item;
			guideAnim = R.anim.guide_right_to_left_scale;
			mMarginY = 10;
			break;
		case 112:
			guideView = R.layout.guide_my_record_item;
			guideAnim = R.anim.guide_left_to_right_scale;
			gravity = 4;
			mMarginY = 5;
			break;
		case 113:
			guideView = R.layout.guide_record_time_taix_layout;
			guideAnim = R.anim.guide_left_to_right_scale;
			gravity = 4;
			mMarginY = 5;
			break;
		case 114:
			guideView = R.layout.guide_topic_like_new_loc;
			guideAnim = R.anim.guide_right_to_left_scale;
			gravity = 7;
			break;
		}
		Activity activity = wfActivity.get();
		if (-1 == guideView || activity == null) { return; }
		GuideView buildGuideView = GuideView.newInstace(activity).buildGuideView(guideView, gravity).buildMarginY(mMarginY).buildMarginX(mMarginX)
				.buildType(type).buildFHoleAnimDrawable(R.drawable.guide_circle_anim)
				.buildFHoleViewListener(new CollectGuideClickListener(type));
		if (-1 != guideAnim) {
			buildGuideView.buildGuideAnimation(guideAnim);
		}
		// Dismisses any guide already showing, so only the new one stays referenced in guide.
		cleanUp();
		// The slide-dismiss flag comes from the case above, 5000 is the duration passed to Guide,
		// and usedOn anchors the guide on the target view.
		guide = Guide.with(activity).setInterceptHViewBrother(false).setDisableSlideDismiss(disableSlideDismiss).setUpGuideView(buildGuideView)
				.showGuideDurations(5000).usedOn(view);
		// Reports the show event, which is sent only for types that have a collect id.
		collectGuideViewData(activity, type, "10234");
	}

	/**
	 * Shows the type 101 guide right away, without the counter or the server check. It returns
	 * true whenever activity and view are non-null, even if the view's position then stops the
	 * guide from showing.
	 */
	public boolean showTopicGuide(Activity activity, View view, int closeTag) {
		if (activity == null || view == null) return false;
		wfActivity = new WeakReference<Activity>(activity);
		targetViewSArr.put(101, view);
		show7302GuideView(101);
		this.closeTag = closeTag;
		return true;
	}

	/**
	 * Works like showTopicGuide, but for type 110.
	 */
	public boolean showRecordGuide(Activity activity, View view, int closeTag) {
		if (activity == null || view == null) return false;
		wfActivity = new WeakReference<Activity>(activity);
		targetViewSArr.put(110, view);
		show7302GuideView(110);
		this.closeTag = closeTag;
		return true;
	}

	/**
	 * Forwards to the current guide so it can follow its moved target; it does nothing when no
	 * guide is shown.
	 */
	public void updateFViewLocation() {
		if (guide != null) {
			guide.updateFViewLocation();
		}
	}

	public void cleanUp() {
		if (guide != null) {
			guide.cleanUp();
			guide = null;
		}
	}

	/**
	 * 收集引导打开信息
	 */
	private void collectGuideViewData(Context context, int type, String dataType) {
		// Maps types 100, 101, 1020, 1021 and 103 to 107 to collect ids and sends "id| | | | "
		// under dataType; every other type returns at the collectId check.
		if (context == null) return;
		int collectId = 0;
		switch (type) {
		case 100:
			collectId = 7;
			break;
		case 101:
			collectId = 1;
			break;
		case 1020:
			collectId = 3;
			break;
		case 1021:
			collectId = 2;
			break;
		case 103:
			collectId = 4;
			break;
		case 104:
			collectId = 5;
			break;
		case 105:
			collectId = 6;
			break;
		case 106:
			collectId = 8;
			break;
		case 107:
			collectId = 9;
			break;
		}
		if (collectId <= 0) return;
		Logcat.dLog("DATA_LOG collectId = " + collectId + " eventId = " + dataType);
		ToolCollecteData.collectStringData(context, dataType, collectId + "| | | | ");
	}

	/**
	 * Reports event "10235" for its type when the hole view is clicked. It reads wfActivity at
	 * click time, so a collected activity ends the report at the null check.
	 */
	class CollectGuideClickListener implements View.OnClickListener {
		private int type;

		public CollectGuideClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Logcat.dLog("onClick = " + type);
			collectGuideViewData(wfActivity.get(), type, "10235");
		}
	}
}
