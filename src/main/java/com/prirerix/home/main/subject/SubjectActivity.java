/*
 * Shows a subject detail page: it fetches the page for one subject id and fills a title, an
 * optional choice subtitle, a baby guide banner and a RecyclerView list, and it lets the user
 * change the subject's choice. Control runs onCreate → initView → getData, whose SubjectCallBack
 * parses the reply into mSubjectBean and then calls setupContent. The choice popup posts the
 * picked option and, on success, calls getData(true), so the reloaded page also broadcasts a
 * home-index update event. The callback and setupTitle write mSubjectBean and mChoice, and the
 * popup and click handlers read them.
 */
package com.prirerix.home.main.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.subject.adapter.SubjectAdapter;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.main.subject.entities.SubjectSelectBean;
import com.prirerix.home.main.subject.view.SubjectSelectPopupWindow;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.base.widget.drawable.ArrowDrawable;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.TitleHeaderBar;

import okhttp3.Call;
import okhttp3.Response;

public class SubjectActivity extends LmbBaseActivity implements View.OnClickListener {
	private ClickScreenToReload mClickToReload;
	private ImageView ivBack;
	private TextView tvTitle, tvSubTitle;
	private LinearLayout llSubTitle;
	private SubjectSelectPopupWindow mSubjectSelectPopupWindow;
	private View layoutBabyGuide;
	/**
	 * Read once from the launch intent, then sent as subject_id in the page request, handed to the
	 * adapter and put into the analytics strings.
	 */
	private String mSubjectId;
	private SubjectAdapter mSubjectAdapter;
	private SubjectBean mSubjectBean;
	/**
	 * Choice block of the last loaded page. It stays null until setupTitle finds one, and the
	 * popup will not open while it is null.
	 */
	private SubjectBean.SelectBean.ChoiceBean mChoice;

	public static void start(Context context, String subjectId, String from) {
		// A null or empty subject id makes the call do nothing, so the activity never starts
		// without an id.
		if (TextUtils.isEmpty(subjectId)) return;
		Intent intent = new Intent(context, SubjectActivity.class);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setUnAutoShowReload();
		setContentView(R.layout.activity_subject);
		mSubjectId = getIntent().getStringExtra("subjectId");
		initView();
		getData(false);
		// Sent once per creation, before the data arrives, with the subject id as the first
		// pipe-separated field.
		ToolCollecteData.collectStringData(this, "21777", mSubjectId + "| | | | ");
	}

	private void initView() {
		TitleHeaderBar titleHeaderBar = getTitleHeaderBar();
		titleHeaderBar.setVisibility(View.VISIBLE);
		titleHeaderBar.setCustomizedCenterView(R.layout.view_subject_title);
		ivBack = titleHeaderBar.getmLeftImageView();

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
		llSubTitle = (LinearLayout) findViewById(R.id.ll_sub_title);
		mClickToReload = getClickToReload();
		layoutBabyGuide = findViewById(R.id.layout_baby_guide);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		ImageView ivArrow = (ImageView) findViewById(R.id.iv_arrow);
		ivArrow.setImageDrawable(new ArrowDrawable(Color.BLACK, 3));

		ivBack.setOnClickListener(this);
		llSubTitle.setOnClickListener(this);
		// A retry from the reload screen repeats the first load with isEditChoice false, so it
		// sends no home-index update event.
		mClickToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View v) {
				getData(false);
			}
		});
		mSubjectAdapter = new SubjectAdapter();
		mSubjectAdapter.setSubjectId(mSubjectId);
		recyclerView.setAdapter(mSubjectAdapter);
	}

	/**
	 * isEditChoice is only passed on to SubjectCallBack, and it is true only after a confirmed
	 * choice change. Without a network the reload widget is shown in its failed state and no
	 * request is made.
	 */
	private void getData(boolean isEditChoice) {
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			mClickToReload.setVisibility(View.VISIBLE);
			mClickToReload.setloadfail();
			return;
		}
		OkGo.get(BaseDefine.host + "/subject/subject/pageDetail")
				.params("subject_id", mSubjectId)
				.execute(new SubjectCallBack(isEditChoice));
	}

	/**
	 * Called only after a successful parse with non-null data, so mSubjectBean is non-null here.
	 */
	private void setupContent() {
		setupTitle();
		setupBabyGuide();
		mSubjectAdapter.setNewData(mSubjectBean.list);
	}

	private void setupTitle() {
		if (mSubjectBean == null || mSubjectBean.selectBean == null) {
			llSubTitle.setVisibility(View.GONE);
			return;
		}
		tvTitle.setText(mSubjectBean.selectBean.subject_name);
		SubjectBean.SelectBean.ChoiceBean choice = mSubjectBean.selectBean.choise;
		if (choice == null) {
			llSubTitle.setVisibility(View.GONE);
			return;
		}
		mChoice = choice;
		tvSubTitle.setText(mChoice.title);
		// An is_show of 1 opens the choice popup automatically as a first show. Otherwise, when
		// is_select is 1 and select_id matches an option id, the subtitle shows that option's
		// title in place of the block title. For example, select_id "7" matching option {id "7",
		// title T} displays T, and no match leaves the block title.
		if (choice.is_show == 1) {
			subjectSelectPopupWindow(true);
		} else if (choice.list != null && choice.is_select == 1 && choice.select_id != null) {
			for (SubjectSelectBean e : choice.list) {
				if (choice.select_id.equals(e.id)) {
					tvSubTitle.setText(e.title);
					break;
				}
			}
		}
	}

	/**
	 * The popup is built once and reused, but its listener is registered again on every call.
	 * isFirstShow is true when setupTitle opens the popup and false after a subtitle tap, and it
	 * is passed on to collectDataPV.
	 */
	private void subjectSelectPopupWindow(boolean isFirstShow) {
		if (mChoice == null) return;
		if (mSubjectSelectPopupWindow == null) {
			mSubjectSelectPopupWindow = new SubjectSelectPopupWindow(this);
		}
		mSubjectSelectPopupWindow.seOnClickListener(new SubjectSelectPopupWindow.OnClickListener() {
			@Override
			public void clickClose() {
				mSubjectSelectPopupWindow.hide();
				ToolCollecteData.collectStringData(SubjectActivity.this, "21790", mSubjectId + "|" + mSubjectBean.choices_method + "| | | ");
			}

			@Override
			public void clickConfirm(SubjectSelectBean subjectSelectBean) {
				if (subjectSelectBean == null) {
					// Confirming with nothing picked shows a prompt toast and leaves the popup
					// open.
					ToastUtils.showLong("请选择");
					return;
				}
				// The change is posted under selectBean.id, not mSubjectId, together with the
				// chosen option id.
				OkGo.get(BaseDefine.host + "/subject/subject/subjectItem")
						.params("subject_id", mSubjectBean.selectBean.id)
						.params("option_item", subjectSelectBean.id)
						.execute(new StringCallback() {
							@Override
							public void onBefore(BaseRequest request) {
								super.onBefore(request);
								showLoadingDialog(SubjectActivity.this);
							}

							@Override
							public void onSuccess(String s, Call call, Response response) {
								dismissLoading(SubjectActivity.this);
								mSubjectSelectPopupWindow.hide();
								// Reloads the whole page with isEditChoice true, so the new choice
								// is shown and the home-index event is sent.
								getData(true);
							}

							@Override
							public void onError(Call call, Response response, Exception e) {
								super.onError(call, response, e);
								dismissLoading(SubjectActivity.this);
							}
						});
				// Recorded right after the request is queued, before its outcome is known.
				ToolCollecteData.collectStringData(SubjectActivity.this, "21789", mSubjectId + "|" + mSubjectBean.choices_method + "|" + subjectSelectBean.title + "| | ");
			}
		});
		mSubjectSelectPopupWindow.show(mChoice.title, mChoice.tip, mChoice.list, mChoice.getSelectedPosition());
		mSubjectSelectPopupWindow.collectDataPV(mSubjectId, mSubjectBean.choices_method, isFirstShow);
	}

	private void setupBabyGuide() {
		// The guide becomes visible, and clickable, only when is_born is 1.
		if (mSubjectBean.is_born == 1) {
			layoutBabyGuide.setVisibility(View.VISIBLE);
			layoutBabyGuide.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivBack) {
			finish();
		} else if (v == llSubTitle) {
			subjectSelectPopupWindow(false);
		} else if (v == layoutBabyGuide) {
			ToolCollecteData.collectStringData(v.getContext(), "21384", "10| | | | ");
			// Passes the stored baby id, the stored birthday string converted to a Long and the
			// stored pregnancy day count, with defaults of empty, "0" and 0 when nothing is
			// stored.
			IPregManager.launcher().startSetBabyInfo(this, PreferenceUtil.getInstance(this).getString("loginUser_bbid", ""),
					"", Long.valueOf(PreferenceUtil.getInstance(this).getString("loginUser_bbbirthday", "0")),
					PreferenceUtil.getInstance(this).getInt("realPregDays", 0));
		}
	}

	/**
	 * Handles one page request, with isEditChoice fixed for that request.
	 */
	private class SubjectCallBack extends StringCallback {
		private boolean isEditChoice;

		public SubjectCallBack(boolean isEditChoice) {
			this.isEditChoice = isEditChoice;
		}

		@Override
		public void onBefore(BaseRequest request) {
			mClickToReload.setVisibility(View.VISIBLE);
			mClickToReload.setLoading();
		}

		@Override
		public void onSuccess(String s, Call call, Response response) {
			if (!TextUtils.isEmpty(s)) {
				LmbRequestResult<SubjectBean> result = GsonDealWith.parseLmbResult(s, SubjectBean.class);
				if (result != null) {
					// mSubjectBean is replaced before ret is checked, so an error reply also
					// overwrites the earlier page data.
					mSubjectBean = result.data;
					if ("0".equals(result.ret)) {
						if (mSubjectBean != null) {
							// modulesToItemBeans must run before setupContent, which hands
							// mSubjectBean.list to the adapter.
							mSubjectBean.modulesToItemBeans(mSubjectBean.modules);
							setupContent();
							if (isEditChoice) {
								CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_HOME_INDEX_SELECT_TYPE, null);
							}
							mClickToReload.setVisibility(View.GONE);
							return;
						}
					} else {
						// A non-zero ret shows the server message and then falls through to the
						// empty state below. An empty body, a null parse result and null data
						// reach the same empty state.
						ToolWidget.showShortToast(SubjectActivity.this, result.ret, result.msg);
					}
				}
			}
			mClickToReload.setloadEmpty();
		}

		@Override
		public void onError(Call call, Response response, Exception e) {
			super.onError(call, response, e);
			// super.onError runs before the widget switches to its failed state.
			mClickToReload.setloadfail();
		}
	}
}
