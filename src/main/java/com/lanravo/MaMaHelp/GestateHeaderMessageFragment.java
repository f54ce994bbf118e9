/*
 * Shows a header block with four sections: a question list, a video grid, up to four expert cards
 * and an ad grid. onCreateView must run first, because it injects the views, attaches the adapters
 * and click listeners, applies skin colors and registers a skin-change receiver. setData then
 * copies each non-null incoming list into the fragment's own list and sets the title color.
 * showData pushes those lists to the adapters and hides any section whose list is empty. Taps open
 * other screens and log a jump code through collectMessageJumpData, while the "all videos" tap
 * starts a request whose onSuccess replaces the video list.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.GestateAdGrid;
import com.lanravo.MaMaHelp.model.GestateExpert;
import com.lanravo.MaMaHelp.model.GestateExpertQuestion;
import com.lanravo.MaMaHelp.model.GestateHomePage;
import com.lanravo.MaMaHelp.model.GestateVideo;
import com.lanravo.adapter.GestateAdGridAdapter;
import com.lanravo.adapter.GestateTopicListAdapter;
import com.lanravo.adapter.GestateVedioAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.mallLib.base.view.MyListView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class GestateHeaderMessageFragment extends LmbBaseFragment implements
		AdapterView.OnItemClickListener, LmbRequestCallBack, View.OnClickListener {

	@ViewInject(R.id.gestate_main_header_message_question_layout)
	private View mQuestionLayout;
	@ViewInject(R.id.gestate_main_header_message_question_title)
	private TextView mQuestionTitle;
	@ViewInject(R.id.gestate_main_header_message_question_title_all)
	private TextView mQuestionAll;
	@ViewInject(R.id.gestate_main_header_message_question_ask)
	private ImageView mQuestionAsk;
	@ViewInject(R.id.gestate_main_header_message_question_list)
	private MyListView mQuestionListView;
	private List<GestateExpertQuestion> mQuestionList = new ArrayList<GestateExpertQuestion>();

	@ViewInject(R.id.gestate_main_header_message_video_layout)
	private View mVideoLayout;
	@ViewInject(R.id.gestate_main_header_message_video_title)
	private TextView mVideoTitle;
	@ViewInject(R.id.gestate_main_header_message_video_title_all)
	private TextView mVideoAll;
	@ViewInject(R.id.gestate_main_header_message_video_grid)
	private MyGridView mVideoGrid;
	private List<GestateVideo> mVideoList = new ArrayList<GestateVideo>();

	@ViewInject(R.id.gestate_main_header_message_expert_layout)
	private View mExpertLayout;
	@ViewInject(R.id.gestate_main_header_message_expert_title)
	private TextView mExpertTitle;
	@ViewInject(R.id.gestate_main_header_message_expert_layout_1)
	private View mExpert1;
	@ViewInject(R.id.gestate_main_header_message_expert_layout_2)
	private View mExpert2;
	@ViewInject(R.id.gestate_main_header_message_expert_layout_3)
	private View mExpert3;
	@ViewInject(R.id.gestate_main_header_message_expert_layout_4)
	private View mExpert4;
	private List<GestateExpert> mExpertList = new ArrayList<GestateExpert>();
	/**
	 * Filled once in onCreateView with the four expert card views in order, so index i of this
	 * list shows expert i of mExpertList.
	 */
	private List<View> mExpertViews = new ArrayList<View>();

	@ViewInject(R.id.gestate_main_header_message_topic_title)
	private TextView mTopicTitle;

	@ViewInject(R.id.mg_squared_grid)
	private MyGridView mg_squared_grid;
	@ViewInject(R.id.rl_squared)
	private LinearLayout rl_squared;
	// 广告位
	public List<GestateAdGrid> config_bottom_data = new ArrayList<GestateAdGrid>();
	/**
	 * Stays -1 until setData runs while an activity is attached; as an ARGB int, -1 is opaque
	 * white (0xFFFFFFFF).
	 */
	private int mCurrentColor = -1;
	private GestateTopicListAdapter mQustionAdapter = null;
	private GestateVedioAdapter mVideoAdapter = null;
	private GestateAdGridAdapter mAdGridAdapter = null;
	@ViewInject(R.id.i_line_card)
	private View i_line_card;
	/**
	 * Kept so the skin receiver can look up child views after onCreateView has returned.
	 */
	private View view = null;

	/**
	 * Callers pass "1" for a question item, "2" for all questions, "3" for ask, and "4" for a
	 * video item.
	 */
	public void collectMessageJumpData(String type) {
		// An empty or null type sends nothing to either channel.
		if (Tools.isEmpty(type)) {
			return;
		}
		// Event "10054" is sent twice: as a pipe-delimited string with the type in the fourth
		// slot, and as a key/value map under "Breed_Tap".
		ToolCollecteData.collectStringData(activity, "10054", " | | |" + type
				+ "| ");
		HashMap<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("Breed_Tap", type);
		AnalyticsEvent.collectData_V7(activity, "10054", keyValues);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.gestate_main_header_message_fragment, container,
				false);
		ViewInjectUtils.inject(this, view);
		mQuestionAll.setOnClickListener(this);
		mQuestionAsk.setOnClickListener(this);
		mVideoAll.setOnClickListener(this);
		mExpertLayout.setOnClickListener(this);
		mQustionAdapter = new GestateTopicListAdapter(
				activity, GestateTopicListAdapter.TYPE_QUESTION);
		mQuestionListView.setAdapter(mQustionAdapter);
		mQuestionListView.setOnItemClickListener(this);
		mVideoAdapter = new GestateVedioAdapter(activity);
		mVideoGrid.setAdapter(mVideoAdapter);
		mVideoGrid.setOnItemClickListener(this);
		mAdGridAdapter = new GestateAdGridAdapter(activity);
		SkinUtil.setBackground(mg_squared_grid, "card_line_v");
		mg_squared_grid.setAdapter(mAdGridAdapter);
		// The ad grid has its own listener, so its taps never reach the fragment's onItemClick.
		mg_squared_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > config_bottom_data.size())
					return;
				// The exposure URL is reported on every tap; the web page opens only when the
				// entry has a non-empty url.
				BrushAd.expoSureUrl(activity, config_bottom_data.get(position).brushurl);
				if (!TextUtils.isEmpty(config_bottom_data.get(position).url)) {
					WebActivity.startInstance(activity, config_bottom_data.get(position).url);
				}
			}
		});
		// changeSkin sets colors by skin name first, then injectSkin runs over the whole inflated
		// tree.
		changeSkin(view);
		SkinUtil.injectSkin(view);
		// 专家视图list
		mExpertViews.add(mExpert1);
		mExpertViews.add(mExpert2);
		mExpertViews.add(mExpert3);
		mExpertViews.add(mExpert4);
		// skinBroadCast refreshes backgrounds and icons each time this action is broadcast.
		IntentFilter filter = new IntentFilter("com.lanravo.skinchange");
		activity.registerReceiver(skinBroadCast, filter);
		return view;
	}

	public void setData(String bbtype,
			List<GestateExpertQuestion> questionList,
			List<GestateVideo> videoList, List<GestateExpert> expertList,List<GestateAdGrid> config_bottom_data) {
		// A null list leaves the previous contents in place, while an empty list clears them so
		// showData hides that section; for example, setData(type, null, emptyList, ...) keeps the
		// old questions and hides the videos.
		if (questionList != null) {
			mQuestionList.clear();
			mQuestionList.addAll(questionList);
		}
		if (videoList != null) {
			mVideoList.clear();
			mVideoList.addAll(videoList);
		}
		if (expertList != null) {
			mExpertList.clear();
			mExpertList.addAll(expertList);
		}
		if(config_bottom_data !=null){
			this.config_bottom_data.clear();
			this.config_bottom_data.addAll(config_bottom_data);
		}
		// All three bbtype branches look up the same "red_1" skin color; with no activity, the
		// previous mCurrentColor is kept.
		if (activity != null) {
			if ("2".equals(bbtype)) {
				mCurrentColor = SkinUtil
						.getColorByName("red_1");
			} else if ("3".equals(bbtype)) {
				mCurrentColor = SkinUtil
						.getColorByName("red_1");
			} else {
				mCurrentColor = SkinUtil
						.getColorByName("red_1");
			}
		}
		// Touches injected views directly, so it must not run before onCreateView.
		showData();
	}

	private void showData() {
		mQuestionTitle.setTextColor(mCurrentColor);
		mVideoTitle.setTextColor(mCurrentColor);
		mExpertTitle.setTextColor(mCurrentColor);
		mTopicTitle.setTextColor(mCurrentColor);
		// 问题列表
		if (mQuestionList != null && mQuestionList.size() > 0) {
			mQustionAdapter.changeQuestionData(mQuestionList);
			mQuestionLayout.setVisibility(View.VISIBLE);
		} else {
			mQuestionLayout.setVisibility(View.GONE);
		}
		// 视频列表
		if (mVideoList != null && mVideoList.size() > 0) {
			mVideoAdapter.changeData(mVideoList);
			mVideoLayout.setVisibility(View.VISIBLE);
		} else {
			mVideoLayout.setVisibility(View.GONE);
		}
		// 专家列表
		if (mExpertList != null && mExpertList.size() > 0) {
			mExpertLayout.setVisibility(View.VISIBLE);
			// The loop stops at the shorter list; six experts fill all four cards, and two experts
			// fill only the first two.
			for (int i = 0; i < mExpertViews.size() && i < mExpertList.size(); i++) {
				GestateExpert tempData = mExpertList.get(i);
				// A null entry is skipped, and its card keeps whatever it showed before.
				if (tempData == null) {
					continue;
				}
				ImageView faceImg = (ImageView) mExpertViews.get(i)
						.findViewById(R.id.gestate_main_header_message_expert_face);
				TextView nameText = (TextView) mExpertViews.get(i)
						.findViewById(R.id.gestate_main_header_message_expert_name);
				TextView departmentText = (TextView) mExpertViews.get(i)
						.findViewById(R.id.gestate_main_header_message_expert_department);
				// Empty fields are not written, so the card keeps its previous image or text.
				if (!Tools.isEmpty(tempData.picture)) {
					ImageLoader.getInstance().displayImage(tempData.picture,
							faceImg, OptionsManager.roundedOptions);
				}
				if (!Tools.isEmpty(tempData.truename)) {
					nameText.setText(tempData.truename);
				}
				if (!Tools.isEmpty(tempData.position)) {
					departmentText.setText(tempData.position);
				}
			}
		} else {
			mExpertLayout.setVisibility(View.GONE);
		}
		//广告位
		if(config_bottom_data !=null && config_bottom_data.size() >0){
			rl_squared.setVisibility(View.VISIBLE);
			// The card divider is hidden while ads are shown, and the else branch does not make it
			// visible again.
			i_line_card.setVisibility(View.GONE);
			mAdGridAdapter.changeData(config_bottom_data);
		}else{
			rl_squared.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mQuestionAll) {
			collectMessageJumpData("2");
			BangDetailActivity.startBangAct(activity, "10311", "5_13");
		} else if (v == mQuestionAsk) {
			// Tourist users are sent to login instead, and no analytics event is logged.
			if (Login.isTouristLogin(activity)) {
				Login.startLogin(activity);
			} else {
				collectMessageJumpData("3");
				AppManagerWrapper.getInstance().getAppManger()
						.startExpertList(activity, -1, "", "54");
			}
		} else if (v == mVideoAll) {
			LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
			keyValues.put("mvc", "1");
			keyValues.put("p", "2");
			// The request runs on executorService with request id 0 and the parameters mvc=1, p=2;
			// the result comes back through onSuccess or onFault.
			String url = BaseDefine.host + "/knowledge-index/getvideos";
			executorService.execute(new LmbRequestRunabel(activity, 0, url, keyValues, this));
		} else if (v == mExpertLayout) {
			GestateExpertListActivity.startExpertListAct(activity);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The question list and the video grid share this listener and are told apart by the
		// parent's widget type.
		if (parent instanceof ListView) {
			collectMessageJumpData("1");
			AppManagerWrapper.getInstance()
					.getAppManger()
					.startTopicDetail(activity,
							mQuestionList.get(position).tid, 17);
		} else if (parent instanceof GridView) {
			collectMessageJumpData("4");
			VideoDetailAct.openAct(activity, mVideoList.get(position).id, "14");
		}
	}

	@Override
	public void onStart(int what) {

	}

	@Override
	public void onSuccess(int what, String statusCode,
			Map<String, String> headers, String content) {
		// A null body or an unparsable result leaves the current videos unchanged.
		if (content == null) {
			return;
		}
		GestateHomePage data = GsonDealWith.parseLmbResultData(content,
				GestateHomePage.class);
		if (data == null) {
			return;
		}
		// Replaces the video list wholesale but does not change mVideoLayout visibility.
		mVideoList.clear();
		mVideoList.addAll(data.video_data);
		mVideoAdapter.changeData(mVideoList);
	}

	@Override
	public void onFault(int what, String statusCode, String error) {

	}

	/**
	 * 换肤
	 * 
	 * @param view
	 */
	private void changeSkin(View view) {
		// Section titles get "red_1", the "all" links get "gray_9", and the ask button and the
		// video "all" link get skinned icons.
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_question_title),
				"red_1");
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_video_title),
				"red_1");
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_expert_title),
				"red_1");
		SkinUtil.setTextColor(mTopicTitle, "red_1");// 话题
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_question_title_all),
				"gray_9");
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_video_title_all),
				"gray_9");
		SkinUtil.setTextColor(
				view.findViewById(R.id.gestate_main_header_message_expert_title_all),
				"gray_9");
		SkinUtil.setImageSrc(mQuestionAsk, "question_ask");
		// 视频查看更多图标换肤
		Drawable drawable = SkinUtil.getdrawableByName("bang_refresh");
		if (drawable != null) {
			// setCompoundDrawables draws nothing without bounds, so the bounds are set from the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			((TextView) view
					.findViewById(R.id.gestate_main_header_message_video_title_all))
					.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Reapplies backgrounds and icons when a "com.lanravo.skinchange" broadcast arrives. Title
	 * colors are not reapplied here.
	 */
	private class SkinBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only backgrounds and icons are refreshed here; the title colors set by changeSkin
			// and showData are left as they are.
			mQuestionLayout.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			mVideoLayout.setBackgroundColor(SkinUtil.getColorByName("bg_white"));
			SkinUtil.setImageSrc(mQuestionAsk, "question_ask");
			// 视频查看更多图标换肤
			Drawable drawable = SkinUtil.getdrawableByName("bang_refresh");
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				((TextView) view
						.findViewById(R.id.gestate_main_header_message_video_title_all))
						.setCompoundDrawables(drawable, null, null, null);
			}
		}

	}

	/**
	 * Created together with the fragment, so it already exists when onCreateView registers it.
	 */
	public SkinBroadCast skinBroadCast = new SkinBroadCast();
}
