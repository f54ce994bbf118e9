/*
 * Lists expert departments loaded from the server. When a row is picked, it opens the expert
 * question screen with the passed-in bang, a number for the office and a code for the calling
 * screen. startInstance stores the caller code and puts the bang into the intent. onCreate sets up
 * an empty adapter and sends one request, whose reply fills the adapter. departmentItemClick maps
 * the office name to a number and reads the bang back from the intent.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.model.ExpertQuestionDepartment;
import com.lanravo.MaMaHelp.model.ExpertQuestionDepartmentList;
import com.lanravo.MaMaHelp.model.SelectTypeBang;
import com.lanravo.adapter.SelectTopicTypeExpertQuestionDepartmentAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GsonDealWith;
import com.lanravo.widget.ClickScreenToReload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 专家提问中的科别部门搜索
 */
public class SelectTopicTypeExpertQuestionDepartment extends BaseActivity
		implements LmbRequestCallBack,
		SelectTopicTypeExpertQuestionDepartmentAdapter.DepartmentItemClickListener,
		ClickScreenToReload.Reload {

	@ViewInject(R.id.select_topic_type_expert_question_department_list)
	private ListView mDepartmentList;

	private ExpertQuestionDepartmentList mDepartment = null;
	private SelectTopicTypeExpertQuestionDepartmentAdapter mAdapter = null;
	/**
	 * Static so the value set in startInstance is still there in the new instance. Each launch
	 * overwrites it.
	 */
	private static String mFrom;

	public static void startInstance(Context context, SelectTypeBang bang) {
		// A null context starts nothing. Known callers map to "1" to "4", and any other caller to
		// an empty string.
		if (context != null) {
			if(context instanceof SelectTopicTypeActivity) {
				mFrom = "2";
			} else if (context instanceof BangDetailActivity) {
				mFrom = "1";
			} else if (context instanceof PregExpertDetailActivity) {
				mFrom = "3";
			} else if (context instanceof GestateMainActivity) {
				mFrom = "4";
			} else {
				mFrom = "";
			}
			Intent intent = new Intent();
			intent.setClass(context,
					SelectTopicTypeExpertQuestionDepartment.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bang", bang);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_topic_type_expert_question_department);
		ViewInjectUtils.inject(this);

		setContentTitle("选择类别");

		// Starts with no data; onSuccess fills it through changeData.
		mAdapter = new SelectTopicTypeExpertQuestionDepartmentAdapter(this, null);
		mDepartmentList.setAdapter(mAdapter);
		setClickToReloadListener(this);
		requesetDepartmentList();
		registerCloseReceiver("close_send_topic_activity_action");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mCloseReceiver);
	}

	/**
	 * 重新加载
	 */
	@Override
	public void OnReloadClick(View view) {
		requesetDepartmentList();
	}

	/**
	 * 请求教授及科别
	 * 
	 */
	private void requesetDepartmentList() {
		// When offline, the reload view is shown instead of sending the request, and OnReloadClick
		// retries the same check.
		if (!Tools.isNetworkAvailable(this)) {
			setReloadVisiable();
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mvc", "1");
			String url = Define.host + "/topic-add/getexperttags";
			executorService.execute(new LmbRequestRunabel(this, 0, url, params,
					this));
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		setLoadDataEmpty();
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		// A null reply shows the empty state. A reply that parses to null leaves the list as it
		// was.
		if (result == null) {
			setLoadDataEmpty();
		} else {
			setclickToReloadGone();
			mDepartment = GsonDealWith.parseLmbResultData(result,
					ExpertQuestionDepartmentList.class);
			if (mDepartment != null) {
				mAdapter.changeData(mDepartment.tags_data);
			}
		}
	}

	@Override
	public void departmentItemClick(int position,
			ExpertQuestionDepartment department) {
		int type = -1;
		// The three known office names map to 1, 2 and 3; any other office keeps -1.
		if ("妇科".equals(department.office)) {
			type = 1;
		} else if ("产科".equals(department.office)) {
			type = 2;
		} else if ("儿科".equals(department.office)) {
			type = 3;
		}

		// Reads the bang that startInstance put under "bang". The clicked row position is also
		// used as the index into department.list.
		SelectTypeBang bang = getIntent().getParcelableExtra("bang");
		SendTopicExpertActivity.startInstance(this, type, bang.bid,
				department.list.get(position), mFrom);
		finish();
	}
}
