/*
 * Shows a paged, pull-to-refresh list of the replies of the user whose uid arrives in the
 * launching intent, and can ask the server to hide or show those replies. Requests run on
 * executorService and come back to this activity's callbacks: type 2 loads page currPage, and type
 * 1 toggles visibility. currPage starts at 1, goes back to 1 on pull-to-refresh and increments
 * after each non-empty page. isRefreshing blocks a second pull while one is pending and tells
 * whether the list's spinner must be stopped. isHiddenReply follows the server's hide flag, which
 * is read from page 1 and flipped after a successful toggle, and it sets the header text.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.UserReplyInfo;
import com.lanravo.MaMaHelp.model.UserReplyListItem;
import com.lanravo.adapter.UserReplyAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserReplyAct extends LmbBaseActivity implements LmbRequestCallBack, ClickScreenToReload.Reload {

	private LMBPullToRefreshListView lvUserReply;
	private TextView tvSetReplyVisiable;
	private UserReplyAdapter userReplyAdapter;
	private ArrayList<UserReplyInfo> userReplyList;
	/**
	 * Picks the endpoint in reqHiddenOrOpenMyReply and the header text in setReplyTitleStatus.
	 */
	private boolean isHiddenReply=false;
	private int currPage=1;// 当前页数
	private String uid;

	/**
	 * True from a pull-to-refresh until its response or failure, and cleared only by
	 * setRefreshComplete.
	 */
	private boolean isRefreshing;
    private ClickScreenToReload mClickScreenToReload;

    /**
     * Returns at once for a null context or an empty uid, so the screen is never opened without a
     * user id.
     */
    protected static void startUserReplyAct(Context context, String uid){
    	if(null == context || Tools.isEmpty(uid)){
    		return;
    	}
    	Intent lmb = new Intent(context, UserReplyAct.class);
    	lmb.putExtra("uid", uid);
    	context.startActivity(lmb);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUnAutoShowReload();
		setContentView(R.layout.user_reply_act);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		// initViews has to run first, because initListener and initData use the views it looks up.
		initViews();
		initListener();
		initData(savedInstanceState);

	}

	@Override
	protected void initViews() {
		tvSetReplyVisiable = getTitleHeaderBar().showRightText("隐藏");
		lvUserReply = (LMBPullToRefreshListView) findViewById(R.id.lv_user_reply);
        mClickScreenToReload = getClickToReload();
        mClickScreenToReload.setReloadClick(this);
        
        // These two fields are declared at the bottom of the class and are used only by
        // showDeleteAnimation.
        mTsCancelView=findViewById(R.id.lay_ts_cancel);
		mTsCancelTv=(TextView) findViewById(R.id.tv_ts_cancel);

	}

	private void initData(Bundle savedInstanceState) {
		uid = getIntent().getStringExtra("uid");
		if (Login.getUid(this).equals(uid)) {
			getTitleHeaderBar().setTitle("我的回复");
			tvSetReplyVisiable.setVisibility(View.GONE);
		} else {
			getTitleHeaderBar().setTitle("她的回复");
			tvSetReplyVisiable.setVisibility(View.GONE);
		}
		userReplyList = new ArrayList<UserReplyInfo>();
		userReplyAdapter = new UserReplyAdapter(this, userReplyList);
		lvUserReply.setAdapter(userReplyAdapter);
		requestUserReply();
	}

	private void initListener() {
		tvSetReplyVisiable.setOnClickListener(this);
		lvUserReply.setLoadingMoreEnable(new LMBPullToRefreshListView.OnLoadingMoreListener() {

			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				requestUserReply();
			}
		});
		lvUserReply.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull that arrives while a refresh is pending is ignored, so page 1 is not
				// requested twice.
				if (!isRefreshing) {
					currPage=1;
					isRefreshing = true;
					requestUserReply();
				}
			}
		});
	}

	/**
	 * Stops the spinner only if a pull started it; after a first load or a load-more this does
	 * nothing.
	 */
	private void setRefreshComplete() {
		if (isRefreshing) {
			isRefreshing = false;
			lvUserReply.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tvSetReplyVisiable) {
			reqHiddenOrOpenMyReply();
		}
	}

	private void setReplyTitleStatus() {
		if (!isHiddenReply) {
			tvSetReplyVisiable.setText("隐藏");
		} else {
			tvSetReplyVisiable.setText("公开");
		}
	}

	private void reqHiddenOrOpenMyReply() {
		LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
		String url = "";
		// The endpoint follows the current state: shown replies get the hide request, and hidden
		// replies get the show request.
		if (!isHiddenReply) {
			url = Define.host + "/user-detail/myinfohide";
		} else {
			url = Define.host + "/user-detail/myinfoshow";
		}
		keyValues.put("mvc", "1");
		keyValues.put("type", "1");
		executorService.execute(new LmbRequestRunabel(this, 1, url, keyValues, this));
	}

	private void requestUserReply() {
		// The full-screen loading state appears only for a first page not started by a pull,
		// because during a pull the list shows its own spinner.
		if (1 == currPage && !isRefreshing) {
			mClickScreenToReload.setLoading();
			mClickScreenToReload.setVisibility(View.VISIBLE);
		}
		String url = Define.host + "/user-detail/mycomment";
		LinkedHashMap<String, String> keyValues = new LinkedHashMap<String, String>();
		keyValues.put("mvc", "1");
		keyValues.put("uid", uid);
		keyValues.put("p", currPage + "");
		executorService.execute(new LmbRequestRunabel(this, 2, url, keyValues, this));
	}

	@Override
	public void onStart(int type) {
	}

	@Override
	public void onFault(int type, String url, String result) {
		// Used for both request types; setLoadingComplete then picks the reload screen (page 1) or
		// the footer failure state (later pages).
		showShortToast("请求失败，请点击重试");
		setLoadingComplete(false);
		setRefreshComplete();
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> keyValues, String result) {
		// Hidden on any success before parsing; for page 1, setLoadingComplete brings it back as
		// the empty or reload screen.
		mClickScreenToReload.setVisibility(View.GONE);
		if (2 == type) {
			parseUserReplyResult(result);
			setRefreshComplete();
		} else {
			parseReplySettingResult(result);
		}
	}

	/**
	 * Unparsable JSON returns without changing any state, and a ret other than "0" counts as
	 * failure. Missing or empty comment_data counts as no more data. Otherwise, page 1 replaces
	 * the list and reads to_uid_check and the hide flag, then the rows are appended and currPage
	 * advances. Any exception after the JSON is parsed is treated as a failure.
	 */
	private void parseUserReplyResult(String result) {
		try {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return;
			}
			String ret = jsonObject.optString("ret");
			jsonObject.optString("msg");
			JSONObject jData = jsonObject.optJSONObject("data");
			UserReplyListItem userReplyListItem = UserReplyListItem.parseJsonData(jData);

			if (jsonObject == null || !"0".equals(ret)) {
				setLoadingComplete(false);
				return;
			}
			if (userReplyListItem == null || Tools.isListEmpty(userReplyListItem.comment_data)) {
				setLoadingComplete(true);
				return;
			}
			if (1 == currPage) {
				userReplyAdapter.setDelReply(userReplyListItem.to_uid_check);
				userReplyList.clear();
				if ("1".equals(userReplyListItem.is_hide_comment)) {
					isHiddenReply = true;
					tvSetReplyVisiable.setText("公开");
				} else {
					isHiddenReply = false;
					tvSetReplyVisiable.setText("隐藏");
				}

			}
			lvUserReply.setOnLoadingMoreCompelete();
			currPage++;
			userReplyList.addAll(userReplyListItem.comment_data);
			userReplyAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			setLoadingComplete(false);
			e.printStackTrace();
		}
	}

	/**
	 * For empty data, page 1 shows the empty screen and later pages end load-more, so an empty
	 * page 3 calls setOnLoadingMoreCompelete(true). For a failure, page 1 shows the reload screen
	 * and later pages get the footer failure state.
	 */
	private void setLoadingComplete(boolean isDataEmpty) {
		if (isDataEmpty) {
			if (1 == currPage) {
				mClickScreenToReload.setloadEmpty();
				mClickScreenToReload.setVisibility(View.VISIBLE);
			} else {
				lvUserReply.setOnLoadingMoreCompelete(true);
			}
		} else {
			if (1 == currPage) {
				setReloadVisiable();
			} else {
				lvUserReply.setOnLoadingMoreCompelete(false, true);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> void parseReplySettingResult(String result) {
		try {
			LmbRequestResult<T> retsult = GsonDealWith.parseReqRetData(this, result, false);
			// The state flips only when ret is "0", so a refused toggle leaves the header text as
			// it was.
			if ("0".equals(retsult.ret)) {
				if (!TextUtils.isEmpty(retsult.msg)) {
					showShortToast(retsult.msg);
				}
				isHiddenReply = isHiddenReply ? false : true;// 显示状态取反
				setReplyTitleStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnReloadClick(View view) {
		// Asks for currPage as it stands; the paths in this class that show the reload screen do
		// so only while currPage is 1.
		requestUserReply();
	}
	
    // 显示删除提示动画，无提示文字时使用配置中的默认文字
    public void showDeleteAnimation(String del_msg){
	    if (TextUtil.isEmpty(del_msg)) {
			del_msg = ScoreConfigUtil.getDelComment(this);
		}
		mTsCancelTv.setText(del_msg);
        Tools.scoreTipsAnimation(this,mTsCancelView);
    }
    /**
     * These views are looked up in initViews, so showDeleteAnimation must not be called before
     * that.
     */
    private View mTsCancelView;
    private TextView mTsCancelTv;
}
