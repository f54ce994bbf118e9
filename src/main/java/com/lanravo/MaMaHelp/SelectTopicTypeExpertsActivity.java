/*
 * Lets the user pick an expert to ask, or pick the header option instead, and returns that choice
 * to the calling activity as a result. onCreate reads the office extra and builds a list whose
 * header shows the zhiban_experts group and whose rows come from SelectTopicTypeExpertsAdapter. It
 * then posts a request carrying the office to the getexperts endpoint. onSuccess fills the header
 * and the adapter from the parsed data. A missing network or a failed request shows the reload or
 * empty view, and OnReloadClick repeats the request. The header button and the row callback set
 * mExpert and selectFlag, and the OK button reads both to choose the result code.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpert;
import com.lanravo.MaMaHelp.model.SelectTopicTypeExpertData;
import com.lanravo.adapter.SelectTopicTypeExpertsAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.widget.ClickScreenToReload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选择提问专家
 */
public class SelectTopicTypeExpertsActivity extends BaseActivity implements LmbRequestCallBack, SelectTopicTypeExpertsAdapter.SelectBtnClickListener, ClickScreenToReload.Reload {
	/**
	 * Result code sent with an "expert" parcelable when a row's expert was chosen.
	 */
	public static final int RESULT_CODE_FULL = 101;
	/**
	 * Result code sent with a "coin" extra when the header option was chosen, which leaves mExpert
	 * null.
	 */
	public static final int RESULT_CODE_EMPTY = 102;

	@ViewInject(R.id.select_topic_type_expert_question_department_list)
	private ListView mList;
	@ViewInject(R.id.ok_button)
	private Button ok_button;
	private SelectTopicTypeExpertsAdapter mAdapter = null;
	private SelectTopicTypeExpertData mData = null;
	private SelectTopicTypeExpertsHeader mHeader = null;
	private SelectTopicTypeExpert mExpert = null;

	private String office = null;
	private boolean hasLoad = false;// 判断是否发过数据出去 或当前页存活时 已经请求过一次数据

	/**
	 * The caller reads the outcome in onActivityResult as RESULT_CODE_FULL or RESULT_CODE_EMPTY
	 * under requsetCode.
	 */
	public static void startInstanceForResult(Activity activity, int requsetCode, String office) {
		Intent intent = new Intent();
		intent.putExtra("office", office);
		intent.setClass(activity, SelectTopicTypeExpertsActivity.class);
		activity.startActivityForResult(intent, requsetCode);
	}

	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic_type_expert_question_department);
		ViewInjectUtils.inject(this);
		setContentTitle("选择提问专家");
		
		Intent intent = getIntent();
		office = intent.getStringExtra("office");
		
		 ok_button.setVisibility(View.VISIBLE);
		 ok_button.setText("确定");
		 ok_button.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		 ok_button.setTextColor(getResources().getColor(R.color.red_1));
		
		ok_button.setOnClickListener(this);
		initViews();
		setClickToReloadListener(this);

		requesetMineDetail();
	}

	@Override
	public void OnReloadClick(View v) {
		requesetMineDetail();
	}

	/**
	 * 加载可选的提问专家
	 */
	private void requesetMineDetail() {
		if (!Tools.isNetworkAvailable(this)) {
			setReloadVisiable();
		} else {

			// The flag alternates between calls. The first call after creation only sets it, so no
			// dialog is shown. The next call clears it and shows the loading dialog, and so on.
			if (hasLoad) {
				hasLoad = false;
				showLoadingDialog(this);// 正在加载数据
			} else {
				hasLoad = true;
			}
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			hashmap.put("mvc", "1");
			hashmap.put("office", office);

			String myurl = Define.host + "/topic-add/getexperts";
			// Action 0 is the only code used, and the callbacks below never branch on it.
			LmbRequestRunabel loadRun = new LmbRequestRunabel(this, 0, //
					myurl, hashmap, this);
			// The request runs on executorService, and its outcome returns through this activity's
			// onSuccess or onFault.
			executorService.execute(loadRun);
		}
	}

	@Override
	@SuppressLint("InflateParams") protected void initViews() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.select_topic_type_expert_question_expert_header, null); // 科室-专家主页头部
		mHeader = new SelectTopicTypeExpertsHeader(this, headerView);
		// 科室-专家主页选择专家item
		mAdapter = new SelectTopicTypeExpertsAdapter(this, null);

		// The header is added before setAdapter, as older ListView versions require for header
		// views.
		mList.addHeaderView(mHeader.mRootView);
		mList.setAdapter(mAdapter);

		mHeader.mHeaderSelectBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Choosing the header clears any row selection and mExpert, so only one kind of choice is
		// active at a time.
		if (v == mHeader.mHeaderSelectBtn) { // 请求不选专家 - 头部item
			mAdapter.clearSelect();
			mHeader.setSelectBtn(true);
			mExpert = null;
			selectFlag = true;
		} else if (v == ok_button) { // 确定
			// A chosen row expert takes priority over selectFlag.
			if (mExpert != null) { // 提问 - 请求选择专家
				Bundle bundle = new Bundle();
				bundle.putParcelable("expert", mExpert);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_CODE_FULL, intent);
				finish();
			} else {// 请求or不选专家
				if (selectFlag) {// 请求不选专家
					Intent intent = new Intent();
					// The coin comes from mData, so this path relies on onSuccess having parsed a
					// response.
					intent.putExtra("coin", mData.zhiban_experts.coin);
					setResult(RESULT_CODE_EMPTY, intent);
					finish();
				} else {
					// With neither a row nor the header chosen, the screen stays open and shows a
					// hint.
					showShortToast("请求选择专家");
				}
			}
		}
	}
	
	@Override
	public void onSelectBtnClick(int position, SelectTopicTypeExpert experts) {
		// This mirrors the header branch of onClick. A row choice clears the header mark and
		// selectFlag.
		mHeader.setSelectBtn(false);
		mExpert = experts;
		selectFlag = false;
	}

	@Override
	public void onStart(int action) {
	}

	@Override
	public void onSuccess(int action, String url, Map<String, String> requestParams, String result) {
		dismissLoading(this);
		// A null body shows the empty view instead of the list.
		if (result == null) {
			setLoadDataEmpty();
		} else {
			setclickToReloadGone();
			mData = GsonDealWith.parseLmbResultData(result, SelectTopicTypeExpertData.class);
			// If parsing returns null, the header and list keep their previous contents.
			if (mData != null) {
				mHeader.setData(mData.zhiban_experts);
				mAdapter.changeData(mData.invite_experts.list);
			}
		}
	}

	@Override
	public void onFault(int action, String url, String result) {
		dismissLoading(this);
		// Failures show the empty view. The reload listener set in onCreate lets the user retry.
		setLoadDataEmpty();
	}
	/**
	 * True only while the header option is the current choice. It is set in onClick and cleared in
	 * onSelectBtnClick.
	 */
	boolean selectFlag = false;

}
