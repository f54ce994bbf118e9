/*
 * Builds a full-size list in the inherited content container and fetches the bank list on the
 * inherited executor. The raw JSON goes to a main-thread handler, which refills the list and
 * refreshes the adapter. A tap hands the tapped bank back to the caller.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanravo.base.BaseDefine;
import com.lanravo.lib_tryoutcenter.TryoutCenterDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 试用中心
 *
 * 选择银行: lists the banks of /trycenter-bank/list; a tap returns result code 102 with the
 * picked TryoutBankInfo as the "TryoutBankInfo" extra.
 */
public class TryoutChoiceBankCardActivity extends MallTryoutBaseActivity {
	ListView bankListView;
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * replaced.
	 */
	ArrayList<TryoutBankInfo> bankList = new ArrayList<TryoutBankInfo>();
	TryoutReportBankChoiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("选择银行");
		initViews();
		loadData();
	}

	@Override
	protected void initViews() {
		bankListView = new ListView(this);
		getContentContainer().addView(bankListView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		adapter = new TryoutReportBankChoiceAdapter(this, bankList);
		bankListView.setAdapter(adapter);
		bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position indexes bankList directly; no header views are added to the list, so
				// the two stay aligned.
				intent.putExtra("TryoutBankInfo", bankList.get(position));
				setResult(102, intent);
				finish();
			}
		});
	}

	private void loadData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String url = BaseDefine.host + TryoutCenterDefine.tryout_bank_info;
					String jsonString = HttpRequest.sendGetRequestWithMd5NEW(
							TryoutChoiceBankCardActivity.this, url, new LinkedHashMap<String, String>());
					Message msg = updateUIHandler.obtainMessage(1, jsonString);
					updateUIHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the adapter. An empty or null answer leaves the current rows unchanged.
	 */
	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String json = (String) msg.obj;
			if (!StringUtils.isEmpty(json)) {
				bankList.clear();
				bankList.addAll(TryoutBankInfo.parseInfo(json));
				adapter.notifyDataSetChanged();
			}
		}
	};
}
