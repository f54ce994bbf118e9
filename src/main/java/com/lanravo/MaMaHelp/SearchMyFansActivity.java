/*
 * Lets the user search their own fans by nickname and hand one back to the calling screen as an
 * activity result. The full fan list is fetched only when a search runs and no list is cached yet,
 * from the fans group endpoint, optionally scoped to the passed gid. The response is cached in
 * mAllReuslt, and later searches filter that cached list locally. A search can start from the
 * keyboard search action, the cancel/search text button or the reload view. Tapping a fan who is
 * not already in the group returns that fan under "data" with RESULT_OK.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.adapter.InviteFansSearchAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.domain.ContactedOrFans;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMyFansActivity extends BaseActivity implements LmbRequestCallBack{
	private EditText mKeyword;
	private ImageView mClose;
	private TextView txtSearchCancel;
	private PullToRefreshListView mListView;
	private ClickScreenToReload mClickScreenToReload;
	private InviteFansSearchAdapter mAdapter;
	private List<ContactedOrFans> mAllReuslt;
	/**
	 * Set on every text change; onClick uses it to choose between closing the screen and
	 * searching.
	 */
	private String tempKey;
	private String mGid;
	
	/**
	 * The caller gets the chosen ContactedOrFans under the "data" extra only when the result code
	 * is RESULT_OK.
	 */
	public static void openAct(Activity mActivity,int requestCode,String gid){
		Intent intent = new Intent(mActivity, SearchMyFansActivity.class);
		intent.putExtra("gid", gid);
		mActivity.startActivityForResult(intent,  requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
         setContentView(R.layout.search_my_fans);
         Intent intent = getIntent();
         if (intent.hasExtra("gid")) {
			mGid= intent.getStringExtra("gid");
		}
         initViews();
	}

	@Override
	protected void initViews() {
		mClickScreenToReload =  (ClickScreenToReload) findViewById(R.id.clickScreenToReload);
		mKeyword = (EditText) findViewById(R.id.keyword);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		txtSearchCancel = (TextView) findViewById(R.id.cancel);
		txtSearchCancel.setOnClickListener(this);
		mKeyword.setHint("输入昵称");
		mKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// 3 is the value of EditorInfo.IME_ACTION_SEARCH. Returning true consumes that
				// action, while any other action falls through to default handling.
				if(3 == actionId) {
					// 搜索
					startSearch();
					Tools.hideInputBoard(SearchMyFansActivity.this);
					flag = true;
				}
				return flag;
			}
		});
		mKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tempKey = s.toString();
				if(TextUtils.isEmpty(s)) {
					mClose.setVisibility(View.GONE);
					// Empty text makes the button read "取消" and close the screen, and any text
					// makes it read "搜索" and search, matching the two branches in onClick.
					txtSearchCancel.setText("取消");
				} else {
					txtSearchCancel.setText("搜索");
					mClose.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.listView);
		mAdapter = new InviteFansSearchAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The subtraction assumes one row sits before the adapter items in the list, so
				// clicked position 1 maps to adapter item 0.
				ContactedOrFans item = (ContactedOrFans) mAdapter.getItem(position - 1);
				// A fan already in the group ("1") just closes the screen with no result set, so
				// the caller sees the default RESULT_CANCELED.
				if ("1".equals(item.is_in_group)) {
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("data", item);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				startSearch();
			}
		});
	}
	
	private void requestUserFansCreateGroup() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("uid", Login.getUid(this));
		params.put("mvc", "1");
		params.put("p", "1");
		// Only page 1 of up to 500 fans is requested, and that list is the whole space later
		// searches filter.
		params.put("ps", "500");
		if (mGid != null) {
			params.put("gid",mGid);
		}
		String url = Define.host + "/user-fans/group";
		// Request type 1 comes back through onSuccess or onFault on this activity.
		executorService.execute(new LmbRequestRunabel(this, 1, url, params, this));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancel:
			if(TextUtils.isEmpty(tempKey)) {
				finish();
			} else {
				startSearch();
				Tools.hideInputBoard(this);
			}
			break;
        case R.id.close:
            mKeyword.setText("");
			break;
		}
	}
	
	private void startSearch()
	{
		// Clearing first means an empty keyword, a missing network or a failed request all leave
		// the list empty.
		mAdapter.clearDatas();
		mClickScreenToReload.setVisibility(View.GONE);
		String keyString = mKeyword.getText().toString();
		if (TextUtils.isEmpty(keyString)) {
			Toast.makeText_2(this, "请输入关键字", 0).show();
		}else{
			showLoadingDialog(this);
			// A null cache means no successful fetch has happened yet. Once it is filled, this
			// activity never hits the network again.
			if ( mAllReuslt == null) {
				if (!Tools.isNetworkAvailable(this)) {
					dismissLoading(this);
					mClickScreenToReload.setVisibility(View.VISIBLE);
					mClickScreenToReload.setloadfail();
				}else {
					requestUserFansCreateGroup();
				}
			}else {
				filterAndSetResult(keyString);
			}
		}
	}
	
	private void filterAndSetResult(String keyWords){
		dismissLoading(this);
		//筛选
		List<ContactedOrFans> fansList = new ArrayList<ContactedOrFans>();
		for (ContactedOrFans item : mAllReuslt) {
			// Case-sensitive substring match, so keyword "ma" matches nickname "Emma" but not
			// "MAMA".
			if (item.nickname.contains(keyWords)) {
				fansList.add(item);
			}
		}
		if (fansList.isEmpty()) {
			mClickScreenToReload.setVisibility(View.VISIBLE);
			mClickScreenToReload.setSearchNull();
		}else {
			mClickScreenToReload.setVisibility(View.GONE);
			//显示结果
			mAdapter.changeFansList(fansList);
		}	
	}
	
	@Override
	public void onStart(int type) {
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		dismissLoading(this);
		// A null body shows the no-result state and leaves the cache null, so the next search
		// requests again.
		if(result == null) {
			mClickScreenToReload.setSearchNull();
			return;
		}
		LmbRequestResult<JSONObject> data = null;
		try {
			data = Tools.getJsonResult(result,JSONObject.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(data == null) {
			dismissLoading(this);
        } else {
			// Any ret other than "0", or missing data, leaves mAllReuslt null, so the next search
			// fetches again.
			if("0".equals(data.ret)) {
				if(data.data != null) {
					JSONArray dataArr = data.data.optJSONArray("fans_list");
					mAllReuslt = ContactedOrFans.parseResultDataList(dataArr);
					// Filters by the text present when the response arrives, which may differ from
					// the text when the request was sent.
					String keyString = mKeyword.getText().toString();
					filterAndSetResult(keyString);
				}else {
					dismissLoading(this);
				}
			} else {
				dismissLoading(this);
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A failure only closes the loading dialog. The list stays empty and the cache stays null.
		dismissLoading(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the cached fans releases the list when the screen is destroyed.
		if (mAllReuslt != null) {
			mAllReuslt.clear();
			mAllReuslt= null;
		}
	}
}
