/*
 * Lets the user pick recent contacts and fans, then either invites them into an existing group
 * (when a gid extra is given) or creates a new secret group from them. onCreate reads the launch
 * extras and sends two list requests; onSuccess and onFault handle both replies and tell them
 * apart by request type. The list adapter reports checks through onDataSelected and
 * onDataDeSelected, which keep mSelectedFans and the horizontal strip in step. The confirm button
 * sends the comma-joined uids to the invite or create endpoint, and the reply to that call closes
 * the screen.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.adapter.FansSelectedAdapter;
import com.lanravo.adapter.InviteFansAdapter;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.db.SharePersistent;
import com.lanravo.domain.ContactedOrFans;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaMall.ui.HorizontalListView;
import com.lanravo.mallLib.utils.Toast;
import com.lanravo.widget.ClickScreenToReload;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteFansToGroupActivity extends BaseActivity implements View.OnClickListener, LmbRequestCallBack, InviteFansAdapter.OnDataSelectedChangeListener{
	/**
	 * Request type tags given to LmbRequestRunabel and matched in onSuccess and onFault to tell
	 * which reply arrived, so the three values must stay distinct.
	 */
	private final static int TYPE_REQUEST_USER_CONTACTED = 0;
	private final static int TYPE_REQUEST_USER_FANS_GROUP = 1;
	private final static int TYPE_REQUEST_COMMITE = 2;
	@ViewInject(R.id.back_img) private ImageView mBackImg;
	@ViewInject(R.id.sure_text) private TextView mSureText;
	@ViewInject(R.id.pullToRefreshListView) private PullToRefreshListView mPullToRefreshListView;
	@ViewInject(R.id.search) private ImageView mSeachView;
	@ViewInject(R.id.horizontal_list) private HorizontalListView mHorizontalListView;
	@ViewInject(R.id.clickScreenToReload) private ClickScreenToReload mClickScreenToReload;
	@ViewInject(R.id.bottom_layout) private LinearLayout bottom_layout;

	private InviteFansAdapter mAdapter;
	private FansSelectedAdapter mSelectedAdapter;
	/**
	 * The selection cap is one less than this value: with 49, at most 48 users can be selected.
	 */
	private int mMaxMemberNums = 0;
	private List<ContactedOrFans> mContactedList = new ArrayList<ContactedOrFans>();
	private List<ContactedOrFans> mFansList = new ArrayList<ContactedOrFans>();
	/**
	 * Shared with mSelectedAdapter, so any change followed by notifyDataSetChanged updates the
	 * strip; its order also sets the order of getUids and getTitleStr.
	 */
	private List<ContactedOrFans> mSelectedFans = new ArrayList<ContactedOrFans>();
	/**
	 * Optional preselected user passed by startInstanceFromChatDetail; it is put in mSelectedFans
	 * at start and also handed to InviteFansAdapter.
	 */
	private ContactedOrFans mDefaultUserInfo; 
	/**
	 * Set to true when the matching list request succeeds or fails; both must be true before the
	 * empty-state view is decided.
	 */
	private boolean isFansRequestReturn = false;
	private boolean isContactedRequestReturn = false;
	/**
	 * Next fans page to request; it is reset to 1 on refresh and incremented after each successful
	 * page that has data.
	 */
	private int mCurrentPageIndex = 1;
	private boolean isSecreteGroup = true;
	private boolean isManager = true;
	/**
	 * Null means create-new-group mode. Non-null means invite into this group, and it is also sent
	 * with both list requests.
	 */
	private String mGid;
	private String form = null;
	/**
	 * 邀请常聊团成员 私密群
	 * @param context
	 * @param memberNumsLeft 则是还差余下的人数（含站长）
	 */
	public static void startInstanceForResult(Activity context, String gid, int requestCode, int memberNumsLeft, int maxMemberNums, boolean isSecreteGroup, boolean isManager){
		// onCreate reads these extras back under the same keys, so the key strings here and there
		// must match; a successful invite returns RESULT_OK to the caller.
		Intent intent = new Intent(context, InviteFansToGroupActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("memberNumsLeft", memberNumsLeft);
		intent.putExtra("maxMemberNuns", maxMemberNums);
		intent.putExtra("isSecreteGroup", isSecreteGroup);
		intent.putExtra("isManager", isManager);
		
		context.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * 邀请常聊团成员 私密群
	 * @param context
	 * @param from 来自私信的页面
	 */
	public static void startInstanceFromChatDetail(Activity context, ContactedOrFans userInfo, String from){
		// No gid is passed, so confirming creates a new group. userInfo becomes the preselected
		// member, and a non-empty from makes creation send a broadcast.
		Intent intent = new Intent(context, InviteFansToGroupActivity.class);
		intent.putExtra("memberNumsLeft", 49);
		intent.putExtra("maxMemberNuns", 49);
		intent.putExtra("isSecreteGroup", true);
		intent.putExtra("isManager", true);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_gourp_layout);
		initViews();
		Intent intent = getIntent();
		mGid = intent.getStringExtra("gid");
		form = intent.getStringExtra("from");
		// Defaults to 49 when the extra is absent.
		mMaxMemberNums = intent.getIntExtra("maxMemberNuns", 49);
		isSecreteGroup = intent.getBooleanExtra("isSecreteGroup", true);
		isManager = intent.getBooleanExtra("isManager", true);
		mDefaultUserInfo = (ContactedOrFans) intent.getSerializableExtra("userInfo");
		// With a preselected user, confirming is possible at once, so the confirm text and bottom
		// bar are shown without waiting for a selection.
		if(mDefaultUserInfo != null){
			mSelectedFans.add(mDefaultUserInfo);
			mSureText.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
		}
		mAdapter = new InviteFansAdapter(this, mContactedList, mFansList,mDefaultUserInfo,this);
		mPullToRefreshListView.setAdapter(mAdapter);
		// Load-more passes false, so the page index carries on instead of resetting to 1.
		mPullToRefreshListView.setLoadingMoreEnable(new PullToRefreshListView.OnLoadingMoreListener() {
			@Override
			public void onLoadingMore(AbsListView view, int scrollState) {
				requestUserFansCreateGroup(false);
			}
		});

		mSelectedAdapter = new FansSelectedAdapter(this, mSelectedFans);
		mHorizontalListView.setAdapter(mSelectedAdapter);

		// When offline, the failure view is shown, and its reload click sends both requests again
		// as a refresh.
		if (!Tools.isNetworkAvailable(this)) {
			mClickScreenToReload.setloadfail();
			mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
				
				@Override
				public void OnReloadClick(View view) {
					requestUserContacted();
					requestUserFansCreateGroup(true);
				}
			});
		}else {
			requestUserContacted();
			requestUserFansCreateGroup(true);
		}
	}
	@Override
	protected void initViews() {
		// Injection must run before the listeners are set, because the fields are null until then;
		// onCreate relies on it having run before it shows mSureText for a preselected user.
		ViewInjectUtils.inject(this);
		mSeachView.setOnClickListener(this);
		mSureText.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
	}
	
	/**
	 * The reply comes back to onSuccess as TYPE_REQUEST_COMMITE and is handled by the branch where
	 * mGid is non-null.
	 */
	private void inviteFansToGroup(){
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(InviteFansToGroupActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", 0).show();
			return;
		}else{
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
			parameterMap.put("gid", mGid);
			parameterMap.put("touid", getUids());
			String mUrl = new StringBuilder(String.valueOf(Define.group_chat_host)).append("/admin/multiinvite").toString();
			executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, mUrl, 1, parameterMap, this));
		}
	}
	
	/**
	 * The title is the UTF-8 URL-encoded nickname list, and the location comes from the stored
	 * preferences "lon" and "lat". If encoding throws, the exception is printed and no request is
	 * sent.
	 */
	private void createSecretGroup() {
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(InviteFansToGroupActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", 0).show();
			return;
		}else{
			try {
				String lon = SharePersistent.getInstance().getPerference(this, "lon");
				String lat = SharePersistent.getInstance().getPerference(this, "lat");
				LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
				parameterMap.put("title", URLEncoder.encode(getTitleStr(), "utf-8"));
				parameterMap.put("uids", getUids());
				parameterMap.put("lon", lon);
				parameterMap.put("lat", lat);
				String mUrl = new StringBuilder(String.valueOf(Define.group_chat_host)).append("/group/createnew").toString();
				executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_COMMITE, mUrl, parameterMap, this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取最近联系人
	 */
	private void requestUserContacted(){
		// Clearing the flag makes the empty-state check wait for this reply.
		isContactedRequestReturn = false;
		LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
		if(mGid != null){
			parameterMap.put("gid", mGid);//获取最新联系非本群人
		}
		String mUrl = new StringBuilder(String.valueOf(Define.group_chat_host)).append("/user/contacted").toString();
		executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_USER_CONTACTED, mUrl, parameterMap, this));
	}
	/**
	 * 获取粉丝团，排除已经在群里的
	 */
	private void requestUserFansCreateGroup(boolean isRefresh){
		// Only a refresh resets the page and the fans flag; load-more keeps both as they are.
		if(isRefresh){
			mCurrentPageIndex = 1;
			isFansRequestReturn = false;
		}
		LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
		parameterMap.put("uid", Login.getUid(this));
		parameterMap.put("mvc", "1");
		parameterMap.put("p",mCurrentPageIndex+"");
		// Page size is 25.
		parameterMap.put("ps","25" );
		if(mGid != null)parameterMap.put("gid", mGid);//粉丝团，非本群人
		String mUrl = new StringBuilder(String.valueOf(Define.host)).append("/user-fans/group").toString();
		executorService.execute(new LmbRequestRunabel(this, TYPE_REQUEST_USER_FANS_GROUP, mUrl, parameterMap, this));
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Taps that come too quickly after the previous one are ignored, which keeps a double tap
		// from submitting twice.
		if(!Tools.isFastDoubleClick()){
			if(mSeachView == v){
				SearchMyFansActivity.openAct(this, 1, mGid);
			}else if (mSureText == v) {
				// The presence of a gid decides between inviting and creating.
				if(mGid != null){
					inviteFansToGroup();
				}else{
					createSecretGroup();
				}
			}else if (mBackImg == v){
				finish();
			}
		}
	}
	@Override
	public void onStart(int type) {
	}
	@Override
	public void onSuccess(int type, String url, Map<String, String> paramsMap, String content) {
		if(type == TYPE_REQUEST_USER_CONTACTED){
			// The flag is set before the null and parse checks, so even an unusable reply counts
			// as returned.
			isContactedRequestReturn = true;
			if(content == null){
				return;
			}
			LmbRequestResult<JSONArray> data = null;
			try {
				data = Tools.getJsonResult(content, JSONArray.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(data == null){
				return;
			}
			// ret "0" marks success; the whole contacted list is replaced, not appended to.
			if("0".equals(data.ret)){
				List<ContactedOrFans> list = ContactedOrFans.parseResultDataList(data.data);
				mContactedList.clear();
				mContactedList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}else if(type == TYPE_REQUEST_USER_FANS_GROUP){
			isFansRequestReturn = true;
			if(content == null){
				return;
			}
			LmbRequestResult<JSONObject> data = null;
			try {
				data = Tools.getJsonResult(content, JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(data == null){
				return;
			}
			if("0".equals(data.ret)){
				if(data.data != null){
					JSONArray dataArr = data.data.optJSONArray("fans_list");
					int fans_count = data.data.optInt("fans_count");
					List<ContactedOrFans> list = ContactedOrFans.parseResultDataList(dataArr);
					// Page 1 replaces the list; later pages append to it.
					if(mCurrentPageIndex == 1){
						mFansList.clear();
					}
					mFansList.addAll(list);
					// Load-more is marked complete when this page holds at least fans_count items
					// or none at all. For example, fans_count 60 with a page of 25 leaves it open
					// and moves the index from 1 to 2.
					mPullToRefreshListView.setOnLoadingMoreCompelete(list.size() >= fans_count || list.size() == 0);
					mCurrentPageIndex++;
				}
				mAdapter.notifyDataSetChanged();
			}
		}else if(type == TYPE_REQUEST_COMMITE){
			// Create mode: on success, open the new group chat, then close this screen.
			if(mGid == null){//创建群
				if(content == null){
					Toast.makeText_2(InviteFansToGroupActivity.this, "\u8bf7\u6c42\u5931\u8d25", 0).show();
					return;
				}
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(content, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data == null){
					return;
				}
				if("0".equals(data.ret)){
					if(data.data != null){
						JSONObject groupObj = data.data.optJSONObject("group");
						// A non-empty from, set only by the chat-detail launch, sends a broadcast
						// before the group chat opens.
						if(!TextUtils.isEmpty(form)){
							Intent intent = new Intent("com.lmbang.secretsms");
							sendBroadcast(intent);
						}
						if(groupObj != null){
							String gid = groupObj.optString("gid");
							String title = groupObj.optString("title");
							GroupChatActivity.startInstance(this, gid, title, "4");
						}
					}
					finish();
				}else{
					Toast.makeText_2(InviteFansToGroupActivity.this, data.msg != null ? data.msg : "\u521b\u5efa\u5931\u8d25", 0).show();
				}
			}else{
				if(content == null){
					Toast.makeText_2(InviteFansToGroupActivity.this, "\u8bf7\u6c42\u5931\u8d25", 0).show();
					return;
				}
				LmbRequestResult<JSONObject> data = null;
				try {
					data = Tools.getJsonResult(content, JSONObject.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(data == null){
					return;
				}
				if("0".equals(data.ret)){
					// The confirmation toast appears only when the group is neither secret nor
					// managed by this user; in every success case the caller still receives
					// RESULT_OK.
					if(!isSecreteGroup && !isManager){
						Toast.makeText_2(InviteFansToGroupActivity.this, "\u5df2\u53d1\u9001\u9080\u8bf7", 0).show();
					}
					setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText_2(InviteFansToGroupActivity.this, data.msg != null ? data.msg : "\u9080\u8bf7\u5931\u8d25", 0).show();
				}
			}
		}
		// Runs only for list replies once both flags are true. It shows the empty message if both
		// lists are empty and hides the reload view otherwise.
		if((type == TYPE_REQUEST_USER_CONTACTED || type == TYPE_REQUEST_USER_FANS_GROUP) && isContactedRequestReturn && isFansRequestReturn){
			if(mContactedList.size() == 0 && mFansList.size() == 0){
				mClickScreenToReload.setShowButtonGone();
				mClickScreenToReload.setloadEmpty("\u591a\u591a\u7ed3\u8bc6\u8fa3\u5988\uff0c\u597d\u53cb\u6210\u7fa4\u6307\u65e5\u53ef\u5f85\u54e6");
			}else{
				mClickScreenToReload.setVisibility(View.GONE);
			}
		}
	
	}
	

	@Override
	public void onFault(int type, String url, String content) {
		// Failures only mark the list as returned and do not evaluate the empty-state view here; a
		// failed commit shows a toast.
		if(type == TYPE_REQUEST_USER_CONTACTED){
			isContactedRequestReturn = true;
		}else if(type == TYPE_REQUEST_USER_FANS_GROUP){
			isFansRequestReturn = true;
		}else if(type == TYPE_REQUEST_COMMITE){
			Toast.makeText_2(InviteFansToGroupActivity.this, "\u521b\u5efa\u5931\u8d25", 0).show();
		}
	
	}
	@Override
	public boolean onDataSelected(ContactedOrFans data) {
		// Returning false tells the adapter the pick was refused. With mMaxMemberNums 49, a pick
		// is rejected once 48 are already selected.
		if(mSelectedFans.size() >= (mMaxMemberNums - 1)){
			Toast.makeText_2(InviteFansToGroupActivity.this, "\u672c\u7fa4\u6700\u591a\u53ef\u5bb9\u7eb3"+mMaxMemberNums+"\u4eba\u54e6", 0).show();
			return false;
		}
		mSelectedFans.add(data);
		mSelectedAdapter.notifyDataSetChanged();
		// Scrolls the strip to its end, using the summed child widths as the offset.
		mHorizontalListView.scrollTo(getAbsListViewWidthBasedOnChildren(mHorizontalListView));
		if(mSelectedFans.size()>0){
			mSureText.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onDataDeSelected(ContactedOrFans data) {
		// Entries are matched by uid rather than by identity; the loop breaks right after the
		// remove, so the iterator is not advanced after the list changes.
		boolean removed = false;
		for(ContactedOrFans selectedData : mSelectedFans){
			if(data.uid.equals(selectedData.uid)){
				mSelectedFans.remove(selectedData);
				removed = true;
				break;
			}
		}
		if(removed){
			mSelectedAdapter.notifyDataSetChanged();
			if(mSelectedFans.size() == 0){
				mSureText.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
			}
			return;
		}
		mHorizontalListView.scrollTo(getAbsListViewWidthBasedOnChildren(mHorizontalListView));
	}
	
	/**
	 * Joins the uids with commas and no trailing comma: uids 7 and 9 give "7,9", and an empty
	 * selection gives "".
	 */
	private String getUids(){
		String uids = "";
		int i = -1;
		for(ContactedOrFans data : mSelectedFans){
			i++;
			uids += data.uid;
			if(i < mSelectedFans.size() - 1){
				uids += ",";
			}
		}
		return uids;
	}
	/**
	 * Uses at most the first three nicknames with a separator between them: five selections give
	 * three names and two separators, and one selection gives just that name.
	 */
	private String getTitleStr(){
		String title = "";
		for(int i = 0; i < 3;i++){
			if(i >= mSelectedFans.size()){
				break;
			}
			title += mSelectedFans.get(i).nickname;
			if(i+1 < 3 && i+1 < mSelectedFans.size()){
				title += "\u3001";
			}
		}
		return title;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the SearchMyFansActivity launch in onClick. A user who is already
		// selected (same uid) is ignored; otherwise the pick goes to the adapter's checkSelected.
		if(requestCode == 1 && resultCode == RESULT_OK){
			ContactedOrFans tmp = (ContactedOrFans) data.getSerializableExtra("data");
			boolean isAdd = false;
			for(ContactedOrFans selectedData : mSelectedFans){
				if(selectedData.uid.equals(tmp.uid)){
					isAdd = true;
					break;
				}
			}
			if(!isAdd){
				mAdapter.checkSelected(tmp);
			}
		}
	}
	
	/**
	 * getView is called with a null convertView for each position, each item is measured with
	 * measure(0, 0), and the measured widths are added together with the horizontal padding. A
	 * null view or adapter gives 0.
	 */
	private static int getAbsListViewWidthBasedOnChildren(HorizontalListView absListView) {
		if (absListView != null) {
			ListAdapter listAdapter = absListView.getAdapter();
			if (listAdapter == null) {
				// pre-condition
				return 0;
			}
			int totalWidth = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, absListView);
				if (listItem instanceof ViewGroup) {
					// ViewGroup items are given wrap_content layout params before measuring.
					listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				}
				listItem.measure(0, 0);
				totalWidth += listItem.getMeasuredWidth();

			}
			totalWidth += absListView.getPaddingLeft()+absListView.getPaddingRight();
			return totalWidth;
		}
		return 0;
	}
}
