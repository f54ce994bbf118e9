/*
 * Builds the inside page of one group (identified by bid) from a server config.
 * onCreateViewComplete reads the arguments, sends the page-config request and sets up two ad
 * pagers. The request callbacks (onStart, onSuccess, onFault) branch on the request code to show
 * loading, reload or content. On success the body is parsed into bangInside, sortUI stacks the
 * section views in the server's rank order inside sort_layout, and initBangInner then fills or
 * hides each section. A receiver registered at view creation and unregistered in onDestroy passes
 * group-change broadcasts to the group section.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.TabBaseFragment;
import com.lanravo.MaMaHelp.base.model.BangInnerLama;
import com.lanravo.MaMaHelp.base.model.BangInside;
import com.lanravo.MaMaHelp.lib_adv.observablescrollview.ObservableScrollView;
import com.lanravo.MaMaHelp.lib_adv.ui.AdvPagerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class BangInsideFragment extends TabBaseFragment implements
		LmbRequestCallBack {

	/**
	 * Request code for the page-config call; onStart, onSuccess and onFault compare against it to
	 * choose their branch.
	 */
	private static final int GET_BANG_INNER = 1;

	/**
	 * Request code for refreshing the headline section: its onStart shows the loading dialog, and
	 * its onSuccess re-parses the body into contentView.
	 */
	private static final int GET_BANG_INNER_CONTENT = 4;

	/**
	 * Set in onAttach and used as the context for the loading dialog and ad tracking, so onAttach
	 * must run before onCreateViewComplete.
	 */
	Activity activity;

	/**
	 * Parsed page config; null until the first successful load, and also null when parsing fails,
	 * which sortUI and initBangInner both check.
	 */
	BangInside bangInside;
	 
	private ObservableScrollView scrollView1;

	private BangInnerAskView bangInnerAskView;

	private HospitalDoctorView hospitalDoctorView;

	private BangInnerKnowledgeView knowledgeView;

	private LamaHeadlinesView contentView;

	private BangInsideOneWeekView readView;

	private BangInsideCityActiveView activeView;

	private BangInsideDarenView vogueView;

	private BangInsideLikeToView liketoView;

	private BangInsideAboutGroupView aboutgroupView;

	/**
	 * Column that sortUI fills with every section, each followed by its own divider.
	 */
	private LinearLayout sort_layout;

	private AdvPagerView bang_inner_head_ad;

	private AdvPagerView bang_inner_foot_ad;

	View view;

	private String bid;

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Taken from the "isForMoreExper" argument; when true, every successful callback scrolls to
	 * the expert section.
	 */
	private boolean mIsForMoreExper;
	/**
	 * Created after the first request has been queued, so the callbacks check it for null before
	 * using it.
	 */
	Dialog loadingDialog;

	@Override
	public void onAttach(Activity act) {

		super.onAttach(act);

		activity = act;

	}

	@Override
	public View onCreateViewComplete(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = inflater.getContext();
		this.inflater = inflater;

		view = inflater.inflate(R.layout.banginside, container, false);

		scrollView1 = (ObservableScrollView) view.findViewById(R.id.scroll);

		bang_inner_head_ad = (AdvPagerView) view
				.findViewById(R.id.bang_inner_head_ad);

		bang_inner_foot_ad = (AdvPagerView) view
				.findViewById(R.id.bang_inner_foot_ad);

		sort_layout = (LinearLayout) view.findViewById(R.id.sort_layout);

		// Keeps the section column tall even when few sections are visible.
		sort_layout.setMinimumHeight(LocalDisplay.SCREEN_HEIGHT_DP
						- LocalDisplay.dp2px(150));

		// The host must be a BangDetailActivity, or this cast throws; the activity receives the
		// scroll callbacks.
		scrollView1.setScrollViewCallbacks((BangDetailActivity) getActivity());

		// The host activity's layout must contain R.id.container, which receives touch events the
		// scroll view hands off.
		scrollView1.setTouchInterceptionViewGroup((ViewGroup) getActivity()
				.findViewById(R.id.container));

		// Arguments must be set and carry "bid"; otherwise this line throws.
		bid = getArguments().getString("bid");

		mIsForMoreExper = getArguments().getBoolean("isForMoreExper");

		initUI();

		loadingDialog = LoadingDialog.createLoadingDialog(activity,
				"请稍候...");
		registerGroupReceiver();
		return view;
	}

	private void initUI() {

		getBangInnerData();

		getAdvData();
	}

	/**
	 * Sends bid with mvc=1 to /bang-index/inter on executorService; the reply comes back through
	 * this class's callbacks under GET_BANG_INNER. The reload handler also calls it.
	 */
	private void getBangInnerData() {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("bid", bid);

		params.put("mvc", "1");

		String url = BaseDefine.host + "/bang-index/inter";

		LmbRequestRunabel runable = new LmbRequestRunabel(mContext,
				GET_BANG_INNER, url, params, this);

		executorService.execute(runable);

	}

	/**
	 * Sets up the head and foot ad pagers, each with its own pid chosen by client flag; if neither
	 * flag matches, no pid is sent.
	 */
	private void getAdvData() {

		bang_inner_head_ad.setAdSize(2);

		bang_inner_head_ad.hasClose(true);

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("mvc", "1");
		if (BaseDefine.isClientFlag("lmbang")) {
			params.put("pid", "150");
		} else if (BaseDefine.isClientFlag("preg")) {
			params.put("pid", "213");
		}

		try {
			// ext_data is the URL-encoded JSON {"bid":<bid>} with bid unquoted; for bid 123 it
			// becomes %7B%22bid%22%3A123%7D. If encoding fails, only the stack trace is printed
			// and ext_data is left out.
			params.put("ext_data",
					URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		bang_inner_head_ad.setAdListener(new AdvPagerView.AdListener() {

			@Override
			public void onExposure(int index, Banner banner) {
				// index+1 is added as an int before the string joins, so index 0, pid 150 and id 7
				// give "1|150|7| | ".
				ToolCollecteData.collectStringData(activity, "10291",index+1 + "|" + banner.pid
						+ "|" + banner.id + "| | ");
			}

			@Override
			public void onClick(int index, Banner banner) {
				ToolCollecteData.collectStringData(activity, "10292",index+1 + "|" + banner.pid
						+ "|" + banner.id + "| | ");
			}
		});

		bang_inner_head_ad.setUrl(BaseDefine.host + "/ad-lmb/adshow", params);

		// The foot pager is set up the same way but gets no exposure or click listener.
		bang_inner_foot_ad.setAdSize(2);

		bang_inner_foot_ad.hasClose(true);

		LinkedHashMap<String, String> params_adv_next = new LinkedHashMap<String, String>();

		params_adv_next.put("mvc", "1");
		if (BaseDefine.isClientFlag("lmbang")) {
			params_adv_next.put("pid", "151");
		} else if (BaseDefine.isClientFlag("preg")) {
			params_adv_next.put("pid", "210");
		}
		try {
			params_adv_next.put("ext_data",
					URLEncoder.encode("{\"bid\":" + bid + "}", "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		bang_inner_foot_ad.setUrl(BaseDefine.host + "/ad-lmb/adshow",
				params_adv_next);
	}

	@Override
	public void onStart(int requestCode) {

		// The first load hides the content and shows the base loading state until onSuccess or
		// onFault arrives.
		if (requestCode == GET_BANG_INNER) {

			setLoadingVisiable();

			scrollView1.setVisibility(View.GONE);

		} else if (requestCode == GET_BANG_INNER_CONTENT) {

			// The isShowing check stops a second show when requests overlap.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.show();
			}

		}

	}

	String result;

	@Override
	public void onSuccess(int requestCode, String url,
			Map<String, String> headers, String result) {

		// Any exception from parsing or view setup is printed and swallowed, so the scroll step
		// below still runs.
		try {

			if (requestCode == GET_BANG_INNER) {

				this.result = result;

				initBangInner(result);

			} else if (requestCode == GET_BANG_INNER_CONTENT) {

				// The dialog is dismissed before parsing, so it closes even when the body is not
				// valid JSON.
				dismissLoadingDialog();

				JSONObject obj = null;

				try {

					obj = new JSONObject(result);

				} catch (Exception e) {

					e.printStackTrace();

				}

				// Invalid JSON leaves obj null and the headline section unchanged. contentView
				// exists only after sortUI has run.
				if (obj != null) {

					BangInnerLama lama_content = BangInnerLama.parseData(obj);

					contentView.initLMcontent(lama_content);
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// This runs after every successful callback of either request code, not only the first.
		if (mIsForMoreExper) {
			scrollToExperAsk();
		}

	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onFault(int requestCode, String url, String result) {

		// A page-config failure hides the content and shows the reload screen. A tap re-sends the
		// request, which passes through onStart again.
		if (requestCode == GET_BANG_INNER) {

			scrollView1.setVisibility(View.GONE);

			setReloadVisiable();

			setReloadListener(new ClickScreenToReload.Reload() {

				@Override
				public void OnReloadClick(View view) {

					getBangInnerData();
				}
			});

		} else if (requestCode == GET_BANG_INNER_CONTENT) {

			// The error toast appears only if the dialog was open, so a failure while it was
			// closed is silent.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				showShortToast(HttpUtils.generateErrCode(-2));
			}

		}

	}

	/**
	 * Appends a section and then a skinned divider, and stores the divider as the section's tag so
	 * initBangInner can hide the divider together with a hidden section.
	 */
	private void addView(View view) {
		sort_layout.addView(view);
		View divider = inflater.inflate(R.layout.gap_and_divier, sort_layout,
				false);
		sort_layout.addView(divider);
		SkinUtil.injectSkin(divider);
		view.setTag(divider);
	}

	private BangInnerQuestionView questionView;

	/**
	 * Creates all ten section views anew on each call. Sections named in bang_inter_conf_rank
	 * whose is_show is 1 go first, in rank order, and the rest follow in the default order of
	 * notShowSortList. For example, rank [SHOW_LAMA, SHOW_DOCTOR] with both shown gives
	 * contentView, hospitalDoctorView, then questionView, bangInnerAskView and the remaining
	 * sections.
	 */
	private void sortUI() {

		bangInnerAskView = new BangInnerAskView(getActivity());

		hospitalDoctorView = new HospitalDoctorView(getActivity());

		knowledgeView = new BangInnerKnowledgeView(getActivity());

		contentView = new LamaHeadlinesView(getActivity());

		readView = new BangInsideOneWeekView(getActivity());

		activeView = new BangInsideCityActiveView(getActivity());

		vogueView = new BangInsideDarenView(getActivity());

		liketoView = new BangInsideLikeToView(getActivity());

		aboutgroupView = new BangInsideAboutGroupView(getActivity());

		questionView = new BangInnerQuestionView(getActivity());

		// Sections not yet placed; the rank loop removes each one it adds, and whatever is left is
		// appended afterwards.
		List<View> notShowSortList = new ArrayList<View>();

		notShowSortList.add(questionView);
		notShowSortList.add(bangInnerAskView);

		notShowSortList.add(hospitalDoctorView);

		notShowSortList.add(knowledgeView);

		notShowSortList.add(contentView);
		notShowSortList.add(readView);
		notShowSortList.add(activeView);
		notShowSortList.add(vogueView);
		notShowSortList.add(liketoView);
		notShowSortList.add(aboutgroupView);

		SkinUtil.injectSkin(hospitalDoctorView);
		SkinUtil.injectSkin(bangInnerAskView);
		SkinUtil.injectSkin(knowledgeView);
		SkinUtil.injectSkin(contentView);
		SkinUtil.injectSkin(readView);
		SkinUtil.injectSkin(activeView);
		SkinUtil.injectSkin(vogueView);
		SkinUtil.injectSkin(liketoView);
		SkinUtil.injectSkin(aboutgroupView);

		// When bangInside or its rank list is null, the loop does not run and every section goes
		// in default order.
		for (int i = 0; bangInside != null
				&& bangInside.bang_inter_conf_rank != null
				&& i < bangInside.bang_inter_conf_rank.size(); i++) {

			// A rank entry places its section only when that section's is_show equals 1; otherwise
			// the section stays in the leftover list.
			if (BangInside.SHOW_BANG.equals(bangInside.bang_inter_conf_rank
					.get(i)) && bangInside.bang.is_show == 1) {
				addView(liketoView);
				notShowSortList.remove(liketoView);
			} else if (BangInside.SHOW_DOCTOR
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.doctor.is_show == 1) {
				addView(hospitalDoctorView);
				notShowSortList.remove(hospitalDoctorView);
			} else if (BangInside.SHOW_CITY_ACTIVITY
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.city_activity.is_show == 1) {
				addView(activeView);
				notShowSortList.remove(activeView);
			} else if (BangInside.SHOW_DOYEN
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.daren.is_show == 1) {
				addView(vogueView);
				notShowSortList.remove(vogueView);
			} else if (BangInside.SHOW_EXPERT
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.expert.is_show == 1) {
				addView(bangInnerAskView);
				notShowSortList.remove(bangInnerAskView);
			} else if (BangInside.SHOW_KNOWLEDGE
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.knowledge.is_show == 1) {
				addView(knowledgeView);
				notShowSortList.remove(knowledgeView);
			} else if (BangInside.SHOW_LAMA
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.lama.is_show == 1) {
				addView(contentView);
				notShowSortList.remove(contentView);

			} else if (BangInside.SHOW_QUN
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.qun.is_show == 1) {
				addView(aboutgroupView);
				notShowSortList.remove(aboutgroupView);
			} else if (BangInside.SHOW_RANK
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.rank.is_show == 1) {
				addView(readView);
				notShowSortList.remove(readView);
			} else if (BangInside.SHOW_FAST_ANSWER
					.equals(bangInside.bang_inter_conf_rank.get(i))
					&& bangInside.fast_answer != null
					&& bangInside.fast_answer.is_show == 1) {
				addView(questionView);
				notShowSortList.remove(questionView);
			}
		}

		// Leftover sections are appended in the order they were added to the list, still each with
		// a divider.
		for (int i = 0; i < notShowSortList.size(); i++) {
			addView(notShowSortList.get(i));
		}
		// Skins the column once all of its children are attached.
		SkinUtil.injectSkin(sort_layout);
	}

	/**
	 * Shows the content, parses the body, rebuilds the sections, and then either fills and shows
	 * each section or hides it together with its divider (its tag).
	 */
	private void initBangInner(String result) {

		scrollView1.setVisibility(View.VISIBLE);

		// A null parse result hides every section, because each check below starts with bangInside
		// != null.
		bangInside = BangInside.parseData(result);

		sortUI();

		if (bangInside != null && bangInside.knowledge != null
				&& bangInside.knowledge.is_show == 1) {

			knowledgeView.setKnowledgeData(bid, bangInside.knowledge);

			knowledgeView.setVisibility(View.VISIBLE);

		} else {

			knowledgeView.setVisibility(View.GONE);
			if (knowledgeView.getTag() != null
					&& knowledgeView.getTag() instanceof View) {
				((View) knowledgeView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.lama != null
				&& bangInside.lama.is_show == 1) {

			contentView.setVisibility(View.VISIBLE);

			BangInnerLama recommdata = bangInside.lama;

			// With a null list the headline section is shown but not filled.
			if (recommdata.list != null) {

				contentView.initLMcontent(recommdata);

			}

		} else {

			contentView.setVisibility(View.GONE);

			if (contentView.getTag() != null
					&& contentView.getTag() instanceof View) {
				((View) contentView.getTag()).setVisibility(View.GONE);
			}
		}

		if (bangInside != null && bangInside.rank != null
				&& bangInside.rank.is_show == 1) {

			readView.setVisibility(View.VISIBLE);

			readView.initOneWeek(bangInside.rank);

		} else {

			readView.setVisibility(View.GONE);
			if (readView.getTag() != null
					&& readView.getTag() instanceof View) {
				((View) readView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.city_activity != null
				&& bangInside.city_activity.is_show == 1) {

			activeView.setVisibility(View.VISIBLE);

			activeView.initCityActive(bangInside.city_activity);

		} else {

			activeView.setVisibility(View.GONE);
			if (activeView.getTag() != null
					&& activeView.getTag() instanceof View) {
				((View) activeView.getTag()).setVisibility(View.GONE);
			}

		}

		// The expert section also needs a non-empty list; showing it logs event 10122.
		if (bangInside != null && bangInside.expert != null
				&& bangInside.expert.is_show == 1
				&& bangInside.expert.list != null
				&& bangInside.expert.list.size() > 0) {

			bangInnerAskView.setVisibility(View.VISIBLE);

			bangInnerAskView.initExpertList(bangInside.expert);
			ToolCollecteData.collectStringData(getActivity(), "10122");
		} else {

			bangInnerAskView.setVisibility(View.GONE);
			if (bangInnerAskView.getTag() != null
					&& bangInnerAskView.getTag() instanceof View) {
				((View) bangInnerAskView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.doctor != null
				&& bangInside.doctor.is_show == 1) {

			hospitalDoctorView.setVisibility(View.VISIBLE);

			hospitalDoctorView.initExpertList(bangInside.doctor);
			// Showing the doctor section logs event 10121.
			ToolCollecteData.collectStringData(getActivity(), "10121");
		} else {

			hospitalDoctorView.setVisibility(View.GONE);
			if (hospitalDoctorView.getTag() != null
					&& hospitalDoctorView.getTag() instanceof View) {
				((View) hospitalDoctorView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.daren != null
				&& bangInside.daren.is_show == 1
				&& bangInside.daren.list != null
				&& bangInside.daren.list.size() > 0) {

			vogueView.setVisibility(View.VISIBLE);

			vogueView.initVogueList(bangInside.daren);

		} else {

			vogueView.setVisibility(View.GONE);
			if (vogueView.getTag() != null
					&& vogueView.getTag() instanceof View) {
				((View) vogueView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.bang != null
				&& bangInside.bang.is_show == 1) {

			liketoView.setVisibility(View.VISIBLE);

			liketoView.initRelative(bangInside.bang);

		} else {

			liketoView.setVisibility(View.GONE);
			if (liketoView.getTag() != null
					&& liketoView.getTag() instanceof View) {
				((View) liketoView.getTag()).setVisibility(View.GONE);
			}

		}

		if (bangInside != null && bangInside.qun != null
				&& bangInside.qun.is_show == 1) {

			aboutgroupView.setVisibility(View.VISIBLE);

			aboutgroupView.initAboutGroup(bid, bangInside.qun);

		} else {

			aboutgroupView.setVisibility(View.GONE);
			if (aboutgroupView.getTag() != null
					&& aboutgroupView.getTag() instanceof View) {
				((View) aboutgroupView.getTag()).setVisibility(View.GONE);
			}

		}
		
		
		
		if (bangInside != null && bangInside.fast_answer != null
				&& bangInside.fast_answer.is_show == 1) {

			questionView.setVisibility(View.VISIBLE);

			questionView.setData(bangInside.fast_answer);
			// Unlike the other sections, the quick-answer section hides its divider even when
			// shown.
			if (questionView.getTag() != null
					&& questionView.getTag() instanceof View) {
				((View) questionView.getTag())
						.setVisibility(View.GONE);
			}
		} else {

			questionView.setVisibility(View.GONE);
			if (questionView.getTag() != null
					&& questionView.getTag() instanceof View) {
				((View) questionView.getTag())
						.setVisibility(View.GONE);
			}

		}

		// Skins the whole page after the data is bound, so the newly filled views are covered.
		SkinUtil.injectSkin(view);

		// Hides the reload screen that a previous fault may have shown.
		setClickToReloadGone();
	}

	/**
	 * 滚动到精问点
	 */
	public void scrollToExperAsk() {

		// Waits 1000 ms so the layout can settle. scrollBy moves relative to the current position,
		// by the section's top inside sort_layout.
		bangInnerAskView.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (bangInnerAskView != null
						&& bangInnerAskView.getVisibility() == View.VISIBLE) {

					scrollView1.scrollBy(0, bangInnerAskView.getTop());

				}
			}
		}, 1000);

	}

	/**
	 * Passes skin changes to the expert and doctor sections only; both are null until sortUI runs.
	 */
	public void changeSkin() {

		if (bangInnerAskView != null) {

			bangInnerAskView.changeSkin();

		}

		if (hospitalDoctorView != null) {

			hospitalDoctorView.changeSkin();

		}

	}
	
	/**
	 * Passes "action_modify_group_info" broadcasts to the group section once it exists.
	 */
	private BroadcastReceiver mGroupAddOrQuitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_modify_group_info".equals(action)
					&& aboutgroupView != null) {
				aboutgroupView.onReceive(intent);
			}
		}
	};
	
	/**
	 * Registers on the host activity; registration is skipped if the fragment is not attached.
	 */
	private void registerGroupReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_modify_group_info");
		if (getActivity() != null) {
			getActivity().registerReceiver(mGroupAddOrQuitReceiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		 
		// Unregisters from the activity it was registered on, as long as the fragment is still
		// attached.
		if(mGroupAddOrQuitReceiver!=null&&getActivity()!=null){
			getActivity().unregisterReceiver(mGroupAddOrQuitReceiver);
		}
	}


}
