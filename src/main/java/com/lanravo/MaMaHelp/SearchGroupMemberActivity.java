/*
 * Searches the members of one group chat by nickname and returns the picked member to the caller.
 * The first search downloads the whole member list for the gid from the intent and caches it in
 * mAllReuslt. Each later search filters that cache locally without a request. Matches are copied
 * into mSearchResult, the list the adapter reads. A tap on a selectable row ends the screen with
 * RESULT_OK and the member under "data".
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.adapter.RemoveGroupMemberAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.GroupMember;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索群成员
 * 
 */
public class SearchGroupMemberActivity extends BaseActivity implements LmbRequestCallBack {
	/**
	 * Stays null if the intent has no "gid" extra, and is sent as-is as the gid parameter.
	 */
	private String mGid;
	private PullToRefreshListView mListView;
	private RemoveGroupMemberAdapter mAdapter;
	/**
	 * Null until the first successful download. Once set, searches filter it locally with no
	 * network check. onDestroy clears it.
	 */
	private List<GroupMember>mAllReuslt;
	/**
	 * The same instance is passed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<GroupMember> mSearchResult = new ArrayList<GroupMember>();
	private ClickScreenToReload mClickScreenToReload;
	private EditText mKeyword;
	private ImageView mClose;
	/**
	 * Starts empty, so the cancel button closes the screen before anything is typed.
	 */
	private String tempKey = "";
	private TextView txtSearchCancel;

	public static void openAct(Activity mActivity, int requestCode, String gid) {
		Intent intent = new Intent(mActivity, SearchGroupMemberActivity.class);
		intent.putExtra("gid", gid);
		// The caller receives RESULT_OK with the chosen member in the "data" extra under this
		// requestCode.
		mActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_my_fans);

		Intent intent = getIntent();
		if (intent.hasExtra("gid")) {
			mGid = intent.getStringExtra("gid");
		}
		initViews();
	}

	@Override
	protected void initViews() {
		mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenToReload);

		mKeyword = (EditText)findViewById(R.id.keyword);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		txtSearchCancel = (TextView) findViewById(R.id.cancel);
		txtSearchCancel.setOnClickListener(this);
		mKeyword.setHint("输入昵称");
		mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH){
					startSearch();
					Tools.hideInputBoard(SearchGroupMemberActivity.this);
					return true;
				}
				return false;
			}
		});

		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tempKey = s.toString();
				if (TextUtils.isEmpty(s)) {
					txtSearchCancel.setText("取消");
					mClose.setVisibility(View.GONE);
				}else {
					txtSearchCancel.setText("搜索");
					mClose.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				startSearch();
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mAdapter = new RemoveGroupMemberAdapter(this, mSearchResult, null);
		mListView.setAdapter(mAdapter);
	}

	private void requestGroupMember() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("gid", mGid);
		String url = Define.group_chat_host + "/group/members";
		// The tag 1 is not checked in onSuccess.
		executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel:
				if (TextUtils.isEmpty(tempKey)) {
					finish();
				}else {
					startSearch();
					Tools.hideInputBoard(SearchGroupMemberActivity.this);
				}
				break;
			case R.id.close:
				mKeyword.setText("");
				break;
		}
	}

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// Old matches are cleared first, so an empty keyword, an offline check or a failed request
		// never leaves earlier rows visible.
		if(!mSearchResult.isEmpty()){
			mSearchResult.clear();
			mAdapter.notifyDataSetChanged();
		}
		mClickScreenToReload.setVisibility(View.GONE);
		String keyString = mKeyword.getText().toString();
		if(TextUtils.isEmpty(keyString)){
			// An empty keyword shows a prompt and starts neither a request nor the loading dialog.
			Toast.makeText_2(this,"请输入关键字",0).show();
		} else {
			showLoadingDialog(this);
			if(mAllReuslt == null){
				// When nothing is cached and the device is offline, the failure view is shown. Its
				// reload click calls startSearch again.
				if (!Tools.isNetworkAvailable(this)) {
					dismissLoading(SearchGroupMemberActivity.this);
					mClickScreenToReload.setVisibility(View.VISIBLE);
					mClickScreenToReload.setloadfail();
				}else {
					requestGroupMember();
				}
			}else{
				filterAndSetResult(keyString);
			}
		}
	}

	/**
	 * 筛选并设置结果集
	 */
	private void filterAndSetResult(String keyWords) {
		// The loading dialog was shown by startSearch, so it is closed here for both the cached
		// path and the downloaded path.
		dismissLoading(this);
		List<GroupMember>result = new ArrayList<GroupMember>();
		for(GroupMember item:mAllReuslt){
			// Case-sensitive substring match: "ab" matches "xabc" but not "AB".
			if(item.nickname.contains(keyWords)){
				result.add(item);
			}
		}
		if (result.isEmpty()) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setSearchNull("搜索不到相关群成员");
		}else{
			mClickScreenToReload.setVisibility(View.GONE);
			mSearchResult.addAll(result);
			mAdapter.notifyDataSetChanged();
			// The listener is set again after each non-empty search.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The list position is lowered by one before the adapter is read. For example,
					// position 1 reads adapter item 0.
					GroupMember item = mAdapter.getItem(position-1);
					// Rows the adapter does not accept are ignored and the screen stays open.
					if(mAdapter.checkSelectable(item)){
						Intent intent = new Intent();
						intent.putExtra("data", item);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onStart(int type) {

	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(SearchGroupMemberActivity.this);
		if (result == null) {
			mClickScreenToReload.setSearchNull("搜索不到相关群成员");
		} else {
			LmbRequestResult<JSONObject> data = null;
			try {
				// Parse errors are only printed. A null result then just closes the loading dialog
				// and shows nothing.
				data = Tools.getJsonResult(result, JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (data == null) {
				dismissLoading(this);
			} else if ("0".equals(data.ret)) {
				if (data.data != null) {
					JSONArray dataArr = data.data.optJSONArray("member");
					mAllReuslt = GroupMember.parseResultDataList(dataArr);
					String keyString = mKeyword.getText().toString();
					filterAndSetResult(keyString);
				} else {
					dismissLoading(this);
				}

			} else {
				dismissLoading(this);
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// The cache stays null after a failure, so the next search downloads the list again.
		dismissLoading(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cached member list is emptied and dropped when the screen is destroyed.
		if(mAllReuslt != null){
			mAllReuslt.clear();
			mAllReuslt = null;
		}
	}

}
